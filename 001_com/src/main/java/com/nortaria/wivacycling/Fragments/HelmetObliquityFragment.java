/*
 * Shows a one-ride helmet obliquity summary. It condenses the application-wide dataContainer with
 * SummaryDataContainer.processDataContainer and displays elapsed time, score, distance, speed and
 * minimum, range and maximum helmet obliquity. On first creation with SplashScreen.flagSec equal
 * to 1, it hands the formatted time to CurrentCycleFiles.SendToServer. When
 * SummaryDataContainer.GOAL_BACK_TYPE is 1, it also shows the goal value. A ListView then gets one
 * RangeModel per interval with a nonzero obliquity range, each carrying cumulative time and
 * distance, and the info image opens an explanatory dialog.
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
import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryHelmet;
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

/**
 * All work happens in onCreateView; fields such as time2 and distance keep their values on this
 * instance between view creations.
 */
public class HelmetObliquityFragment extends Fragment {

    private ListView listView;
    View rootView;
    TextView left;
    TextView range;
    TextView right;
    /**
     * Created anew with the host activity every time the view is built.
     */
    CurrentCycleFiles curentFilesSendData;
    public ConcurrentHashMap<String,ConcurrentHashMap<Integer, Float>> dataContainer;
    /**
     * Running total of whole seconds over the intervals read so far; reset to 0 before the
     * interval loop.
     */
    int time2 = 0;
    /**
     * Running sum of Interval_Distance over every interval, including those the nonzero-range
     * filter leaves out of the list.
     */
    float distance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_helmet_obliquity, container, false);
        // Built before the send check below, which uses it.
        curentFilesSendData = new CurrentCycleFiles(getActivity());

        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // Starts the Mint crash-reporting session for this screen.
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        // Raw offset only, with no daylight-saving part, matching the SimpleTimeZone used for
        // formatting below.
        int mGMTOffset = mTimeZone.getRawOffset();

        final TextView timeBox = (TextView) rootView.findViewById(R.id.time_cycling_live);
        final TextView targetText = (TextView) rootView.findViewById(R.id.target_id_txt);
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");

        final TextView valueOfTarget = (TextView) rootView.findViewById(R.id.value_target);
        RequestApp application = (RequestApp) getActivity().getApplication();
        dataContainer = application.dataContainer;

        TextView title = (TextView) rootView.findViewById(R.id.live_obliquity_txt);
        TextView timeTxt = (TextView) rootView.findViewById(R.id.time_text);
        TextView distanceTxt = (TextView) rootView.findViewById(R.id.distance_text);
        TextView rangeTxt = (TextView) rootView.findViewById(R.id.range_text);
        TextView TotalScore = (TextView) rootView.findViewById(R.id.total_score);
        TextView distance_overall = (TextView) rootView.findViewById(R.id.distance_pelvis_general);
        TextView speed = (TextView) rootView.findViewById(R.id.speed_pelvis_general);
        TextView distanceVal = (TextView) rootView.findViewById(R.id.distance_pelvis_general_val);
        TextView speedVal = (TextView) rootView.findViewById(R.id.speed_pelvis_general_val);
        ImageView info = (ImageView) rootView.findViewById(R.id.info_buton_id);
        left = (TextView) rootView.findViewById(R.id.left);
        range = (TextView) rootView.findViewById(R.id.range);
        right = (TextView) rootView.findViewById(R.id.right);

        Typeface veneerTwo = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");
        speedVal.setTypeface(veneerTwo);
        distance_overall.setTypeface(veneerTwo);
        speed.setTypeface(veneerTwo);
        distanceVal.setTypeface(veneerTwo);
        title.setTypeface(veneerTwo);
        targetText.setTypeface(veneerTwo);
        valueOfTarget.setTypeface(veneerTwo);
        left.setTypeface(veneerTwo);
        range.setTypeface(veneerTwo);
        right.setTypeface(veneerTwo);
        targetText.setText(R.string.target);
        timeTxt.setTypeface(veneerTwo);
        distanceTxt.setTypeface(veneerTwo);
        rangeTxt.setTypeface(veneerTwo);
        timeBox.setTypeface(veneerTwo);
        TotalScore.setTypeface(veneerTwo);

        //Populate page based off of data set analysed.
        ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);
        // A missing "Time" key makes longValue throw NullPointerException here, outside any try
        // block.
        long time1 = processedData.get("Time").longValue();
        // The cast narrows time1 to int before the local raw offset is subtracted. Formatting in
        // a zone with that raw offset then adds it back and shows elapsed time, e.g. 90,000 ms as
        // "00:01:30".
        int  timeWOH = (int)time1 - mGMTOffset;

        // Unboxing "Score" also throws NullPointerException if the summary lacks that key.
        float scoreTotal =processedData.get("Score");
        // "HH" is the 24-hour field, so a ride of 24 hours or more wraps back to 00.
        SimpleDateFormat   outFmt = new SimpleDateFormat("HH:mm:ss");
        outFmt.setTimeZone(new SimpleTimeZone(mGMTOffset, mTimeZone.getID()));
        String  dateString = outFmt.format(timeWOH);

        TotalScore.setText(String.format("%.1f", scoreTotal));
        // Both values are written to the log at error level.
        Log.e("scoreTotal", "scoreTotal"+scoreTotal);
        Log.e("Time", "time"+time1);
        timeBox.setText(dateString);


        /*********** Send data to server when the flag is set **********/
        if(SplashScreen.flagSec==1 && savedInstanceState == null) {
            // Only when flagSec is 1, and not again when the page is restored. The string passed
            // is the formatted elapsed time, not a date.
            curentFilesSendData.SendToServer(YourStoryHelmet.dateForSendFile, getActivity().getApplicationContext(), dateString);
        }


        // The list gets its adapter only after the interval loop has filled it.
        listView = (ListView) rootView.findViewById(R.id.list);
        // The adapter starts empty; rows are added in the loop below and then shown.
        ArrayAdapter<RangeModel> adapter = new RangeArrayAdapter(getActivity(), new ArrayList<RangeModel>());

        // The goal views are shown only for type 1; otherwise they keep the visibility set in the
        // layout.
        if(SummaryDataContainer.GOAL_BACK_TYPE == 1){
            targetText.setVisibility(View.VISIBLE);
            valueOfTarget.setVisibility(View.VISIBLE);
            valueOfTarget.setText(String.format("%.2f", SummaryDataContainer.GOAL_BACK));
        }

        // Any exception while formatting shows an "Invalid file" toast; texts set before the
        // failing line keep their new values, and later ones keep the layout text.
        try{
            distanceVal.setText(String.format("%.2f", processedData.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f", processedData.get("Average_Speed")));
            TotalScore.setText((String.format("%.1f", processedData.get("Score"))));
            left.setText(getString(R.string.type_setup_left_text) + " " + String.format("%.2f", processedData.get("Min_Helmet_Obliquity")) + "\u00B0");
            range.setText(getString(R.string.range) + " " + String.format("%.2f", processedData.get("Range_Helmet_Obliquity")) + "\u00B0");
            right.setText(getString(R.string.type_setup_right_text) + " " + String.format("%.2f", processedData.get("Max_Helmet_Obliquity")) + "\u00B0");
        } catch(Exception e) {
            Toast.makeText(getActivity(), "Invalid file", Toast.LENGTH_SHORT).show();
        }

        Log.e("TIMECHECK", "TIMECK" + ":" + "Interval_Time");
        /*
        Iterate through the dataContainer, generating distance and time per interval
         as input into a listView
        */
        try{
            // Reset here because the field outlives a view recreation on the same fragment
            // instance and would otherwise keep adding to the old total.
            time2 = 0;
            // Indices 0 to size-1 are used as Integer keys in every per-interval map. A missing
            // key throws NullPointerException, which the empty catch swallows, so the loop stops
            // early and the rows added so far are still shown.
            for (int i = 0; i < dataContainer.get("Interval_Time").size(); i++){

                //Generate distance and time per interval and store within RangeModel Object
                time2 = time2 + dataContainer.get("Interval_Time").get(i).intValue();
                // The running total is scaled to milliseconds and divided back. For example, 3725
                // s gives seconds 5, minutes 62 % 60 = 2 and hour 1. The int product overflows
                // once the total passes 2,147,483 seconds.
                int time = time2*1000;
                int seconds = time/1000%60;
                int minutes = time/1000/60%60;
                int hour = time/1000/60/60;


                // The first interval assigns rather than adds, so distance from an earlier view
                // creation is not carried over.
                if (i ==0) {
                    distance = dataContainer.get("Interval_Distance").get(i);

                } else {
                    distance += dataContainer.get("Interval_Distance").get(i);

                }

                /*
                Populate list of dataContainer data but filter out the useless 0 interval data
                 */
                if (dataContainer.get("Range_Helmet_Obliquity").get(i) != 0){
                    // Intervals with zero range are not listed, but their time and distance were
                    // already added, so the next listed row's cumulative values include them.
                    adapter.add(new RangeModel(seconds, minutes, hour, distance, dataContainer.get("Range_Helmet_Obliquity").get(i)));
                }
            }
        }catch(Exception e){}

        //Populate the adapter
        listView.setAdapter(adapter);

        // Tapping the info image opens a dialog whose message is R.string.pelvis_obliquity; its OK
        // button only closes it.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Alert dialog using information button
                AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(getActivity());

                // Add the title, message and OK button
                proPlanPopup.setTitle(R.string.information);
                proPlanPopup.setMessage(R.string.pelvis_obliquity);
                proPlanPopup.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //User clicked OK button
                    }
                });

                // Show the AlertDialog
                proPlanPopup.show();

            }
        });

        // The returned view already has its texts, list adapter and info listener set.
        return rootView;
    }
}
