/*
 * Shows pelvic rotation for a finished ride in the same shape as the obliquity page. The overall
 * left, range and right angles come from processDataContainer, and a list has one row per interval
 * with non-zero average rotation range, labelled with cumulative time and distance. The target
 * value appears only when SummaryDataContainer.GOAL_BACK_TYPE is 2, and the data parts are filled
 * only while PelvisPagerAdapter.flag is true. No try block surrounds the data work, so an
 * exception there propagates out of onCreateView.
 */
package com.nortaria.wivacycling.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class PelvisRotationFragment extends Fragment {
    private ListView listView;
    TextView left;
    TextView range;
    TextView right;
    /**
     * Running sum of Interval_Distance up to the current interval; the first interval assigns it,
     * so stale values from an earlier view are overwritten.
     */
    float distance;
    /**
     * Running total of interval seconds, zeroed before each rebuild of the list.
     */
    int time2 = 0;
    View rootView;
    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pelvis_rotation, container, false);

        //Retrievedata
        RequestApp application = (RequestApp) getActivity().getApplication();
        // The same map the application shares with the other summary pages; keyed by metric name,
        // then interval index.
        dataContainer = application.dataContainer;
        //splunk
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");

        TextView title = (TextView) rootView.findViewById(R.id.live_rotation_txt);
        TextView targetText = (TextView) rootView.findViewById(R.id.target_id_txt);
        TextView value_target = (TextView) rootView.findViewById(R.id.value_target);
        TextView timeTxt = (TextView) rootView.findViewById(R.id.time_text);
        TextView distanceTxt = (TextView) rootView.findViewById(R.id.distance_text);
        TextView rangeTxt = (TextView) rootView.findViewById(R.id.range_text);
        ImageView info = (ImageView) rootView.findViewById(R.id.info_buton_id);
        left = (TextView) rootView.findViewById(R.id.left);
        range = (TextView) rootView.findViewById(R.id.range);
        right = (TextView) rootView.findViewById(R.id.right);
        Typeface panchTypeface = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");
        title.setTypeface(panchTypeface);
        left.setTypeface(panchTypeface);
        range.setTypeface(panchTypeface);
        right.setTypeface(panchTypeface);
        timeTxt.setTypeface(panchTypeface);
        distanceTxt.setTypeface(panchTypeface);
        rangeTxt.setTypeface(panchTypeface);
        targetText.setTypeface(panchTypeface);
        value_target.setTypeface(panchTypeface);

        listView = (ListView) rootView.findViewById(R.id.list);
        // Goal type 2 selects this page for the target display; the value gets two decimals, so 12
        // shows as "12.00".
        if (SummaryDataContainer.GOAL_BACK_TYPE == 2) {

            targetText.setVisibility(View.VISIBLE);
            value_target.setVisibility(View.VISIBLE);
            value_target.setText(String.format("%.2f", SummaryDataContainer.GOAL_BACK));

        }
        ArrayAdapter<RangeModel> adapter = new RangeArrayAdapter(getActivity(), new ArrayList<RangeModel>());
        if (PelvisPagerAdapter.flag == true) {

            // Unlike the obliquity page, nothing here is caught. A failure in
            // processDataContainer, or a missing key in the loop below, leaves the method by
            // exception.
            ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);
            // Each label is the localized side text, a space, the angle to two decimals and a
            // degree sign.
            left.setText(getString(R.string.type_setup_left_text) + " " + String.format("%.2f", processedData.get("Min_avg_Pedalling_Cycle_Rotation")) + "\u00b0");
            range.setText(getString(R.string.range) + " " + String.format("%.2f", processedData.get("Range_avg_Pedalling_Cycle_Rotation")) + "\u00b0");
            right.setText(getString(R.string.type_setup_right_text) + " " + String.format("%.2f", processedData.get("Max_avg_Pedalling_Cycle_Rotation")) + "\u00b0");

            ///creating range array
            time2 = 0;
            // Expects Interval_Distance and Range_avg_Pedalling_Cycle_Rotation to hold an entry
            // for every index below the size of Interval_Time.
            for (int i = 0; i < dataContainer.get("Interval_Time").size(); i++) {
                //take values for interval
                time2 = time2 + dataContainer.get("Interval_Time").get(i).intValue();
                // Worked example: intervals of 3600 and 125 seconds give time2 3725, so the second
                // row reads 1 h, 2 min, 5 s. Hours are not wrapped here, so 90000 s reads 25 h.
                int deltaTime = time2 * 1000;
                int seconds_interval = (deltaTime / 1000) % 60;
                int minutes_interval = ((deltaTime / 1000) / 60) % 60;
                int hours_interval = ((deltaTime / 1000) / 60) / 60;
                if (i == 0) {
                    this.distance = dataContainer.get("Interval_Distance").get(i);
                } else {
                    this.distance = this.distance + dataContainer.get("Interval_Distance").get(i);
                }//sum all data
                //skip intervals with zero range
                if (dataContainer.get("Range_avg_Pedalling_Cycle_Rotation").get(i) != 0) {
                    // A zero-range interval gets no row, but its time and distance were already
                    // added, so the next listed row includes them.
                    adapter.add(new RangeModel(seconds_interval, minutes_interval, hours_interval,
                            this.distance, dataContainer.get("Range_avg_Pedalling_Cycle_Rotation").get(i)));
                }

            }

        }
        // Attached even when empty, for instance while the pager flag is false.
        listView.setAdapter(adapter);

        //add info
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The single OK button has an empty listener, so pressing it only closes the
                // dialog.
                AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(getActivity());
                getActivity();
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
