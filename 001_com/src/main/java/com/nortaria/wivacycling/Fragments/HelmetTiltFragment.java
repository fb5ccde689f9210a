/*
 * Builds the helmet-tilt summary screen from the ride data shared through the application object.
 * It turns the per-interval data into headline figures with
 * SummaryDataContainer.processDataContainer, then shows the elapsed time, score, distance, speed
 * and the minimum, range and maximum tilt. It walks the raw interval maps in key order and adds a
 * list row for each interval with a non-zero tilt range. Each row carries the running time and
 * distance up to that interval. All of the work is done once in onCreateView, and afterwards only
 * the info button reacts.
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

public class HelmetTiltFragment extends Fragment {

    View rootView;
    TextView left;
    TextView range;
    TextView right;
    /**
     * Cumulative distance up to the current interval. The loop overwrites it at index 0 on every
     * build.
     */
    float distance;

    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>  dataContainer;

    private ListView listView;

    /**
     * Seconds summed over the intervals seen so far. It is cleared before the loop so that
     * rebuilding the view does not add onto the previous total.
     */
    int time2 = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_helmet_tilt,
                container, false);

        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // The raw offset leaves out daylight saving. The formatter below is given the same raw
        // offset, so the two offsets cancel.
        int mGMTOffset = mTimeZone.getRawOffset();

        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");

        

        TextView targetText = (TextView) rootView.findViewById(R.id.target_id_txt);
        TextView valueOfTarget = (TextView) rootView.findViewById(R.id.value_target);

        // The Application must be RequestApp. Its dataContainer maps each measurement name to a
        // map from interval index to value.
        RequestApp application = (RequestApp)getActivity().getApplication();
        dataContainer = application.dataContainer;

        Mint.initAndStartSession(this.getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");


        TextView TotalScore = (TextView) rootView.findViewById(R.id.total_score);
        TextView timeBox = (TextView) rootView.findViewById(R.id.time_cycling_live);
        TextView title = (TextView) rootView.findViewById(R.id.live_tilt_txt);
        TextView  timeTxt = (TextView) rootView.findViewById(R.id.time_text);
        TextView  distanceTxt = (TextView) rootView.findViewById(R.id.distance_text);
        TextView  rangeTxt = (TextView) rootView.findViewById(R.id.range_text);
        TextView distance_overall = (TextView) rootView.findViewById(R.id.distance_pelvis_general);
        TextView speed = (TextView) rootView.findViewById(R.id.speed_pelvis_general);
        TextView distanceVal = (TextView) rootView.findViewById(R.id.distance_pelvis_general_val);
        TextView speedVal = (TextView) rootView.findViewById(R.id.speed_pelvis_general_val);

        left = (TextView) rootView.findViewById(R.id.left);
        range = (TextView) rootView.findViewById(R.id.range);
        right = (TextView) rootView.findViewById(R.id.right);

        Typeface main_font = Typeface.createFromAsset(rootView.getResources().getAssets(),
                "fonts/VeneerTwo.otf");
        title.setTypeface(main_font);
        ImageView info = (ImageView) rootView.findViewById(R.id.info_buton_id);


        speedVal.setTypeface(main_font);
        distance_overall.setTypeface(main_font);
        speed.setTypeface(main_font);
        distanceVal.setTypeface(main_font);
        left.setTypeface(main_font);
        range.setTypeface(main_font);
        right.setTypeface(main_font);
        TotalScore.setTypeface(main_font);
        timeBox.setTypeface(main_font);
        timeTxt.setTypeface(main_font);
        distanceTxt.setTypeface(main_font);
        rangeTxt.setTypeface(main_font);
        targetText.setTypeface(main_font);
        valueOfTarget.setTypeface(main_font);


        listView = (ListView) rootView.findViewById(R.id.list);
        ArrayAdapter<RangeModel> adapter = new RangeArrayAdapter(getActivity(), new ArrayList<RangeModel>());


        // Goal type 3 is the tilt target. Only then are the target label and value made visible.
        if(SummaryDataContainer.GOAL_BACK_TYPE == 3) {
            targetText.setVisibility(View.VISIBLE);
            valueOfTarget.setVisibility(View.VISIBLE);
            valueOfTarget.setText(String.format("%.2f", SummaryDataContainer.GOAL_BACK));
        }
        // Every key read from this map below has to exist, because longValue and floatValue on a
        // missing entry throw.
        ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);


        long time1 = processedData.get("Time").longValue();
        // The time is a duration in milliseconds. Subtracting the raw offset undoes the shift that
        // formatting in a zone with that offset adds. For example, 7,200,000 ms in a +2 h zone
        // becomes 0, which formats as 02:00:00.
        int timeWOH = (int) time1 - mGMTOffset;

        float scoreTotal =  processedData.get("Score").floatValue();

        SimpleDateFormat outFmt = new SimpleDateFormat("HH:mm:ss");
        outFmt.setTimeZone(new SimpleTimeZone(mGMTOffset, mTimeZone.getID()));
        // HH counts hours within a day, so a ride of 24 hours or more shows only the remainder.
        String dateString = outFmt.format(timeWOH);

        TotalScore.setText(String.format("%.1f", scoreTotal));
        Log.e("scoreTotal", "scoreTotal" + scoreTotal);

        Log.e("Time","time"+ time1);
        timeBox.setText(dateString);


        distanceVal.setText(String.format("%.2f",processedData.get("Interval_Distance")));
        speedVal.setText(String.format("%.2f", processedData.get("Average_Speed")));
        // This replaces the text set a few lines above with the same score, formatted from the
        // Float in the map.
        TotalScore.setText(String.format("%.1f", processedData.get("Score")));

        // Each label is the localized prefix, the value to two decimal places and a degree sign.
        left.setText(getString(R.string.type_setup_left_text) + " " + String.format("%.2f", processedData.get("Min_Helmet_Tilt")) + "\u00B0");
        range.setText(getString(R.string.range) + " " + String.format("%.2f", processedData.get("Range_Helmet_Tilt")) + "\u00B0");
        right.setText(getString(R.string.type_setup_right_text) + " " + String.format("%.2f", processedData.get("Max_Helmet_Tilt")) + "\u00B0");

        time2 = 0;
        // Loops over the keys 0 to size minus 1 of Interval_Time. The distance and tilt maps must
        // hold those same keys, or unboxing a missing value throws.
        for (int i = 0; i < dataContainer.get("Interval_Time").size(); i++) {
            time2 = time2 + dataContainer.get("Interval_Time").get(i).intValue();
            // convert seconds to "hh:mm:ss"

            int time = time2 * 1000;
            // Multiplying by 1000 and dividing again returns time2 unchanged while time2 * 1000
            // fits in an int. For example, 4000 s gives 1 h, 6 min and 40 s, with hour left
            // unbounded.
            int sec = time / 1000;
            int min = sec / 60;
            int hour = min / 60;

            sec = sec % 60;
            min = min % 60;


            // Done Time Calculation.

            // Index 0 restarts the running distance. Intervals with zero tilt range get no row,
            // but their distance is still added.
            if (i == 0)
                distance = dataContainer.get("Interval_Distance").get(i);
            else
                distance = distance + dataContainer.get("Interval_Distance").get(i);

            if (dataContainer.get("Range_Helmet_Tilt").get(i) != 0) {

                // Each row holds the running time split into seconds, minutes and hours, the
                // running distance and this interval's tilt range.
                adapter.add(new RangeModel(sec,min,hour,distance,dataContainer.get("Range_Helmet_Tilt").get(i)));
            }

        }

        // The adapter is attached only once all rows are in it.
        listView.setAdapter(adapter);

        // Opens an information dialog. Its OK listener does nothing, so pressing it just dismisses
        // the dialog.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(getActivity());
                proPlanPopup.setTitle(R.string.information);
                proPlanPopup.setMessage(R.string.pelvis_tilt);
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
