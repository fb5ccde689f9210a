/*
 * Shows pelvic obliquity for a finished ride. The overall left, range and right angles come from
 * processDataContainer. A list follows with one row per interval whose average obliquity range is
 * non-zero, each row carrying the cumulative time and distance up to the end of that interval. A
 * target value appears only when SummaryDataContainer.GOAL_BACK_TYPE is 1, and the data-driven
 * parts are filled only while PelvisPagerAdapter.flag is true; otherwise the list stays empty. An
 * info icon opens a dialog of explanatory text.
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
import android.widget.Toast;

import com.nortaria.wivacycling.Adapters.RangeArrayAdapter;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.Models.RangeModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class PelvisObiquityFragment extends Fragment {
    private ListView listView;
    TextView left;
    TextView range;
    TextView right;
    /**
     * Running sum of Interval_Distance up to the current interval. The first interval assigns it
     * rather than adds, so no separate reset is needed.
     */
    float distance;
    /**
     * Running total of interval seconds. It is reset each time the view is created.
     */
    int time2 = 0;
    View rootView;
    /**
     * Shared per-interval map from RequestApp, read by metric name and by interval index 0 to
     * size-1.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pelvis_obliquity, container, false);
        TextView targetText = (TextView) rootView.findViewById(R.id.target_id_txt);
        //splunk
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        TextView value_target = (TextView) rootView.findViewById(R.id.value_target);
        RequestApp application = (RequestApp) getActivity().getApplication();
        dataContainer = application.dataContainer;
        TextView title = (TextView) rootView.findViewById(R.id.live_obliquity_txt);
        TextView timeTxt = (TextView) rootView.findViewById(R.id.time_text);
        TextView distanceTxt = (TextView) rootView.findViewById(R.id.distance_text);
        TextView rangeTxt = (TextView) rootView.findViewById(R.id.range_text);
        ImageView info = (ImageView) rootView.findViewById(R.id.info_buton_id);
        left = (TextView) rootView.findViewById(R.id.left);
        range = (TextView) rootView.findViewById(R.id.range);
        right = (TextView) rootView.findViewById(R.id.right);
        Typeface panchTypeface = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");
        title.setTypeface(panchTypeface);
        targetText.setTypeface(panchTypeface);
        value_target.setTypeface(panchTypeface);
        left.setTypeface(panchTypeface);
        range.setTypeface(panchTypeface);
        targetText.setText(R.string.target);
        right.setTypeface(panchTypeface);
        timeTxt.setTypeface(panchTypeface);
        distanceTxt.setTypeface(panchTypeface);
        rangeTxt.setTypeface(panchTypeface);
        listView = (ListView) rootView.findViewById(R.id.list);
        // Starts empty and gets rows appended in interval order below. It is attached to the list
        // even when no row was added.
        ArrayAdapter<RangeModel> adapter = new RangeArrayAdapter(getActivity(), new ArrayList<RangeModel>());
        //check if target is obliquity
        if (SummaryDataContainer.GOAL_BACK_TYPE == 1) {
            // Only goal type 1 reveals the target here; the value gets two decimals, so 3.5 shows
            // as "3.50".
            targetText.setVisibility(View.VISIBLE);
            value_target.setVisibility(View.VISIBLE);
            value_target.setText(String.format("%.2f", SummaryDataContainer.GOAL_BACK));

        }
        if (PelvisPagerAdapter.flag == true) {

            try {
                // A failure here only raises a toast; the interval list below is still built
                // straight from the raw map.
                ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);
                // Each angle is the localized side label, a space, the value to two decimals and a
                // degree sign, e.g. "4.12°" for 4.1234.
                left.setText(getString(R.string.type_setup_left_text) + " " + String.format("%.2f", processedData.get("Min_avg_Pedalling_Cycle_Obliquity")) + "\u00b0");
                range.setText(getString(R.string.range) + " " + String.format("%.2f", processedData.get("Range_avg_Pedalling_Cycle_Obliquity")) + "\u00b0");
                right.setText(getString(R.string.type_setup_right_text) + " " + String.format("%.2f", processedData.get("Max_avg_Pedalling_Cycle_Obliquity")) + "\u00b0");
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Invalid file", Toast.LENGTH_SHORT).show();
            }
            Log.e("TIMECHECK", "TIMECK:Interval_Time");
            // Any missing key or index ends the loop silently through the empty catch; rows added
            // before the failure stay in the list.
            try {
                // Zeroed here so that a recreated view does not add to the total of an earlier
                // one.
                time2 = 0;
                for (int i = 0; i < dataContainer.get("Interval_Time").size(); i++) {
                    time2 = time2 + dataContainer.get("Interval_Time").get(i).intValue();
                    // Interval_Time entries count as whole seconds, with fractions dropped by
                    // intValue. Worked example: intervals of 30 and 45 give time2 75, so the
                    // second row reads 0 h, 1 min, 15 s.
                    int msec = time2 * 1000;
                    int seconds_interval = (msec / 1000) % 60;
                    int minutes_interval = ((msec / 1000) / 60) % 60;
                    int hours_interval = ((msec / 1000) / 60) / 60;
                    if (i == 0) {
                        this.distance = dataContainer.get("Interval_Distance").get(i);
                    } else {
                        this.distance = this.distance + dataContainer.get("Interval_Distance").get(i);
                    }//sum all data
                    //take values for interval, skipping those with zero range
                    if (dataContainer.get("Range_avg_Pedalling_Cycle_Obliquity").get(i) != 0) {
                        // A skipped zero-range interval still adds its time and distance above, so
                        // the next listed row includes them.
                        adapter.add(new RangeModel(seconds_interval, minutes_interval, hours_interval, this.distance, dataContainer.get("Range_avg_Pedalling_Cycle_Obliquity").get(i)));

                    }

                }

            } catch (Exception e) {

            }
        }
        listView.setAdapter(adapter);

        //add info

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The single OK button has an empty listener, so pressing it only dismisses the
                // dialog.
                AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(getActivity());
                getActivity();
                proPlanPopup.setTitle(R.string.information);
                proPlanPopup.setMessage(R.string.pelvis_obliquity);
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
