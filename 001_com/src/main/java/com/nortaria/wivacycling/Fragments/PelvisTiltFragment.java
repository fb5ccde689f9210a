/*
 * Shows the pelvis tilt results of a ride from the data container held by the application object.
 * onCreateView reads that container and fills three labels with the back tilt, the tilt range and
 * the front tilt produced by SummaryDataContainer.processDataContainer. When
 * PelvisPagerAdapter.flag is set, it also walks the per-interval series by index to build one list
 * row per interval, holding the running time, the running distance and that interval's tilt range.
 * An info icon opens a dialog that explains the screen.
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

public class PelvisTiltFragment extends Fragment {
    View rootView;
    TextView left, range, right;
    float distance;
    /**
     * Running total of whole seconds across intervals; reset to 0 before each walk of the series.
     */
    int time2 = 0;
    /**
     * Maps a series name to its per-interval values, keyed by interval index; the loop below reads
     * keys 0 to size-1.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;
    private ListView listView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pelvis_tilt, container, false);
        TextView targetText =(TextView)rootView.findViewById(R.id.target_id_txt);
        TextView valueOfTarget = (TextView)rootView.findViewById(R.id.value_target);
        //get Data
        RequestApp application = (RequestApp) getActivity().getApplication();
        dataContainer = application.dataContainer;

        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        TextView title = (TextView) rootView.findViewById(R.id.live_tilt_txt);
        TextView timeTxt = (TextView) rootView.findViewById(R.id.time_text);
        TextView distanceTxt = (TextView) rootView.findViewById(R.id.distance_text);
        TextView rangeTxt = (TextView) rootView.findViewById(R.id.range_text);
        left = (TextView) rootView.findViewById(R.id.left);
        range = (TextView) rootView.findViewById(R.id.range);
        right = (TextView) rootView.findViewById(R.id.right);
        Typeface veneerTwo = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");
        title.setTypeface(veneerTwo);
        ImageView info = (ImageView) rootView.findViewById(R.id.info_buton_id);
        left.setTypeface(veneerTwo);
        range.setTypeface(veneerTwo);
        right.setTypeface(veneerTwo);
        timeTxt.setTypeface(veneerTwo);
        distanceTxt.setTypeface(veneerTwo);
        rangeTxt.setTypeface(veneerTwo);
        targetText.setTypeface(veneerTwo);
        valueOfTarget.setTypeface(veneerTwo);

        listView = (ListView) rootView.findViewById(R.id.list);
        ArrayAdapter<RangeModel> adapter = new RangeArrayAdapter(getActivity(), new ArrayList<RangeModel>());
        //show target value

        if (SummaryDataContainer.GOAL_BACK_TYPE==3)
        {
            targetText.setVisibility(View.VISIBLE);
            valueOfTarget.setVisibility(View.VISIBLE);

            // The target is only shown when GOAL_BACK_TYPE equals 3, printed with two decimals,
            // e.g. 4.5 shows as "4.50".
            valueOfTarget.setText(String.format("%.2f", SummaryDataContainer.GOAL_BACK));

        }
        //set data to the text views
        if (PelvisPagerAdapter.flag) {

            // The three labels read the keys Min_, Range_ and Max_avg_Pedalling_Cycle_Tilt from
            // this processed map.
            ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);

            left.setText(getString(R.string.back_tilt) + " " +
                    String.format("%.2f", processedData.get("Min_avg_Pedalling_Cycle_Tilt")) + "°");

            range.setText(getString(R.string.range) + " " +
                    String.format("%.2f", processedData.get("Range_avg_Pedalling_Cycle_Tilt")) + "°");

            right.setText(getString(R.string.front_tilt) + " " +
                    String.format("%.2f", processedData.get("Max_avg_Pedalling_Cycle_Tilt")) + "°");

            time2 = 0;
            // Interval_Distance and Range_avg_Pedalling_Cycle_Tilt must hold an entry for every
            // index that Interval_Time has, or get(i) returns null and unboxing it throws.
            for (int i = 0; i < dataContainer.get("Interval_Time").size(); i++) {

                // intValue drops each interval's fraction before it is added, so two intervals of
                // 1.7 s add up to 2, not 3.
                time2 += dataContainer.get("Interval_Time").get(i).intValue();
                int time = time2 * 1000;
                int seconds = time / 1000;
                int minutes = seconds / 60;
                int hours = minutes / 60;

                // Splits the running total into clock parts, e.g. time2 = 3725 gives seconds 3725,
                // minutes 62 and hours 1, which become 1:02:05 after the two modulo steps.
                seconds %= 60;
                minutes %= 60;

                //distance calculates
                if (i == 0)
                    distance = dataContainer.get("Interval_Distance").get(i);
                else
                    distance += dataContainer.get("Interval_Distance").get(i);
                // Intervals with a zero tilt range get no row. Their time and distance still add
                // to the running totals above.
                if (dataContainer.get("Range_avg_Pedalling_Cycle_Tilt").get(i) != 0) {
                    // At this point distance holds the sum of intervals 0 to i, because index 0
                    // restarts it. Each row therefore shows cumulative distance, next to the tilt
                    // range of that single interval.
                    adapter.add(new RangeModel(seconds, minutes, hours, distance, dataContainer.get("Range_avg_Pedalling_Cycle_Tilt").get(i)));
                }
            }
        }


        // When the flag is not set, the adapter is attached with no rows, so the list shows empty.
        listView.setAdapter(adapter);

        //***********InFo***********
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(getActivity());
                proPlanPopup.setTitle(R.string.information);
                proPlanPopup.setMessage(R.string.pelvis_tilt);
                // The listener does nothing, so pressing OK only closes the dialog.
                proPlanPopup.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                proPlanPopup.show();
            }

        });
        return rootView;
    }
}
