/*
 * Builds the helmet-rotation summary screen from the ride data held by the application. It reduces
 * the shared per-interval data to headline figures through
 * SummaryDataContainer.processDataContainer, and fills in the elapsed time, score, distance, speed
 * and the minimum, range and maximum rotation. It then walks the raw interval maps in index order
 * and lists the cumulative time, cumulative distance and rotation range for each interval whose
 * range is non-zero. Everything happens in onCreateView, and the only later interaction is the
 * info button's dialog.
 */
package com.nortaria.wivacycling.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivacycling.Adapters.RangeArrayAdapter;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.Models.RangeModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class HelmetRotationFragment extends Fragment{

    View rootView;
    TextView left;
    TextView range;
    TextView right;
    /**
     * Running total of interval distances for the row being built. It is a field, so the loop
     * resets it at index 0 rather than relying on its starting value.
     */
    float distance;

    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>  dataContainer;

    private ListView listView;

    /**
     * Running total of interval time in seconds. It is set back to 0 before the loop so that a
     * second onCreateView on the same instance does not add onto the previous sum.
     */
    int time2 = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_helmet_rotation,
				container, false);
		
	    // The cast requires the hosting Application to be RequestApp. Its dataContainer maps each
	    // measurement name to an index-to-value map, with one entry per interval.
	    RequestApp application = (RequestApp)getActivity().getApplication();
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");

	   	dataContainer = application.dataContainer;

        Mint.initAndStartSession(this.getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");

        TextView timeBox = (TextView) rootView.findViewById(R.id.time_cycling_live);
        TextView TotalScore = (TextView) rootView.findViewById(R.id.total_score);
        TextView distance_overall = (TextView) rootView.findViewById(R.id.distance_pelvis_general);
        TextView speed = (TextView) rootView.findViewById(R.id.speed_pelvis_general);
        TextView distanceVal = (TextView) rootView.findViewById(R.id.distance_pelvis_general_val);
        TextView speedVal = (TextView) rootView.findViewById(R.id.speed_pelvis_general_val);
        TextView title = (TextView) rootView.findViewById(R.id.live_rotation_txt);
        TextView targetText = (TextView) rootView.findViewById(R.id.target_id_txt);
        TextView valueOfTarget = (TextView) rootView.findViewById(R.id.value_target);
        TextView  timeTxt = (TextView) rootView.findViewById(R.id.time_text);
        TextView  distanceTxt = (TextView) rootView.findViewById(R.id.distance_text);
        TextView  rangeTxt = (TextView) rootView.findViewById(R.id.range_text);
        ImageView info = (ImageView) rootView.findViewById(R.id.info_buton_id);
        left = (TextView) rootView.findViewById(R.id.left);
        range = (TextView) rootView.findViewById(R.id.range);
        right = (TextView) rootView.findViewById(R.id.right);

        Typeface main_font = Typeface.createFromAsset(rootView.getResources().getAssets(),
                        "fonts/VeneerTwo.otf");
        title.setTypeface(main_font);
        left.setTypeface(main_font);
        range.setTypeface(main_font);
        right.setTypeface(main_font);
        timeTxt.setTypeface(main_font);
        distanceTxt.setTypeface(main_font);
        rangeTxt.setTypeface(main_font);
        targetText.setTypeface(main_font);
        valueOfTarget.setTypeface(main_font);
        speedVal.setTypeface(main_font);
        distance_overall.setTypeface(main_font);
        speed.setTypeface(main_font);
        timeBox.setTypeface(main_font);
        distanceVal.setTypeface(main_font);
        TotalScore.setTypeface(main_font);


        listView = (ListView) rootView.findViewById(R.id.list);

        // Collapses the per-interval maps into one value per key. Each key read below must be
        // present, because longValue and floatValue on a missing entry throw a
        // NullPointerException.
        ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);

        // Get time difference between current timezone and GMT
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        int mGMTOffset = mTimeZone.getRawOffset();

        // "Time" is formatted as milliseconds. Subtracting the raw zone offset cancels the shift
        // SimpleDateFormat applies in a zone with that raw offset, so the duration prints as a
        // clock reading.
        // Example: 5,400,000 ms in a +1 h zone becomes 1,800,000, which formats as 01:30:00.
        long time1 = processedData.get("Time").longValue();
        // The cast applies to time1 before the subtraction, so the offset correction is done in
        // int arithmetic.
        int timeWOH = (int) time1 - mGMTOffset;

        float scoreTotal =  processedData.get("Score").floatValue();

        SimpleDateFormat outFmt = new SimpleDateFormat("HH:mm:ss");
        // A SimpleTimeZone built from the raw offset alone has no daylight-saving rules, so the
        // formatter adds back exactly mGMTOffset all year and the subtraction above cancels it.
        outFmt.setTimeZone(new SimpleTimeZone(mGMTOffset, mTimeZone.getID()));
        // HH is the hour of the day, so durations of a day or more wrap. For example, 25 hours
        // prints as 01:00:00.
        String dateString = outFmt.format(timeWOH);

        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        TotalScore.setText(String.format("%.1f", scoreTotal));
        Log.e("scoreTotal", "scoreTotal" + scoreTotal);

        Log.e("Time","time"+ time1);
        timeBox.setText(dateString);


        // Goal type 2 is the one this screen shows a target for. For any other type the target
        // views keep the visibility set in the layout.
        if(SummaryDataContainer.GOAL_BACK_TYPE == 2) {
            targetText.setVisibility(View.VISIBLE);
            valueOfTarget.setVisibility(View.VISIBLE);

            valueOfTarget.setText(String.format("%.2f", SummaryDataContainer.GOAL_BACK));
        }

        // Starts with an empty list. Rows are added inside the loop, and the adapter is attached
        // to the ListView only after the loop ends.
        ArrayAdapter<RangeModel> adapter = new RangeArrayAdapter(getActivity(), new ArrayList<RangeModel>());

        distanceVal.setText(String.format("%.2f",processedData.get("Interval_Distance")));
        speedVal.setText(String.format("%.2f", processedData.get("Average_Speed")));


        // Each label joins a localized prefix, the value to two decimals and a degree sign.
        left.setText(getString(R.string.type_setup_left_text) +" " +  String.format("%.2f", processedData.get("Min_Helmet_Rotation")) + "\u00B0");
        range.setText(getString(R.string.range) + " " + String.format("%.2f", processedData.get("Range_Helmet_Rotation")) + "\u00B0");
        right.setText(getString(R.string.type_setup_right_text) + " " + String.format("%.2f", processedData.get("Max_Helmet_Rotation")) + "\u00B0");


        time2 = 0;
        // The inner maps are read by Integer key i, from 0 to the size of Interval_Time minus 1.
        // Interval_Distance and Range_Helmet_Rotation therefore need an entry under every one of
        // those keys.
        for (int i = 0; i < dataContainer.get("Interval_Time").size(); i++) {
            time2 = time2 + dataContainer.get("Interval_Time").get(i).intValue();
            // convert seconds to "hh:mm:ss"

            int time = time2 * 1000;
            // For example, a running total of 3725 s gives sec 5, min 2 and hour 1. Hour is not
            // reduced modulo 24.
            int sec = time / 1000;
            int min = sec / 60;
            int hour = min / 60;

            sec = sec % 60;
            min = min % 60;


            // Done Time Calculation.

            // Index 0 restarts the running distance. Every later interval adds its own distance,
            // listed or not, so the cumulative figure matches the elapsed time.
            if (i == 0)
                distance = dataContainer.get("Interval_Distance").get(i);
            else
                distance = distance + dataContainer.get("Interval_Distance").get(i);

            // Intervals with no rotation range get no row. Their time and distance still count
            // toward the totals of later rows.
            if (dataContainer.get("Range_Helmet_Rotation").get(i) != 0) {

                // RangeModel takes seconds, minutes and hours in that order, followed by the
                // cumulative distance and the interval's range.
                adapter.add(new RangeModel(sec,min,hour,distance,dataContainer.get("Range_Helmet_Rotation").get(i)));
            }

        }

        listView.setAdapter(adapter);

        // The dialog's OK button has an empty listener, so tapping it only closes the dialog,
        // which an AlertDialog button does by default.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(getActivity());
                proPlanPopup.setTitle(R.string.information);
                proPlanPopup.setMessage(R.string.pelvis_rotation);
                proPlanPopup.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                proPlanPopup.show();
            }
        });
		return rootView;
	}

}
