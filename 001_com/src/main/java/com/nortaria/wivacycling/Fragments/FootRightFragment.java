/*
 * Builds the right-foot (RPH) summary screen, laid out and sourced like FootLeftFragment. The
 * static OverallFootActivity.flag chooses between a stored run, loaded through
 * CurrentCycleFiles.processCurrentRunFile with YourStoryFootActivity's date and time, and the
 * shared live map reduced by SummaryDataContainer.processDataContainer. The measured angle is
 * coloured by a ±10 % band around the stored regular angle, not a fixed number of degrees. In the
 * stored-run branch, the score text and the angle read sit inside try blocks, so a failure there
 * leaves a default instead of stopping the screen. The info icon opens showProInfo's dialog.
 */
package com.nortaria.wivacycling.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.OverallFootActivity;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryFootActivity;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each instance fills all its text in onCreateView; nothing in this class refreshes the values
 * afterwards.
 */
public class FootRightFragment extends Fragment {
    /**
     * this is the RPH fragment
     */
        View rootView;
    /**
     * Holds the application's shared map by reference, assigned from RequestApp in onCreateView,
     * so its contents are whatever the application holds when the view is created.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;
    TextView TotalScore;
    TextView regularValueVal, highValueVal, distanceVal, speedVal, rpmVal, pedalDurationVal, pedalsNumberVal,tdcBdcSecVal,bdcTdcSecVal,tdcBdcPerVal,bdcTdcPerVal;
    private SharedPreferences sharedPreferences;
    TextView liveRpm,liveAlt,timeBox;
    ImageView infoButton;

    /**
     * Raw offset of the default time zone in milliseconds, ignoring daylight saving, recomputed on
     * each onCreateView.
     */
    public int mGMTOffset;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container.
        rootView = inflater.inflate(R.layout.fragment_foot_right, container, false);

        // Starts a Splunk MINT session with the application context on every view creation.
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        RequestApp application = (RequestApp) getActivity().getApplication();
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        mGMTOffset = mTimeZone.getRawOffset();
        infoButton=(ImageView)rootView.findViewById(R.id.rhp_info_id);
        dataContainer  = application.dataContainer;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        TextView regularValueTxt = (TextView) rootView.findViewById(R.id.foot_regular_value_txt);
        TextView highValueTxt = (TextView) rootView.findViewById(R.id.foot_high_value_txt);
        regularValueVal = (TextView) rootView.findViewById(R.id.foot_regular_value_val);
        highValueVal = (TextView) rootView.findViewById(R.id.foot_high_value_val);

        TextView distance = (TextView) rootView.findViewById(R.id.distance_foot);
        TextView speed = (TextView) rootView.findViewById(R.id.speed_foot);
        TextView rpm = (TextView) rootView.findViewById(R.id.rpm_foot);
        TextView pedalDuration = (TextView) rootView.findViewById(R.id.pedal_duration_foot);
        TextView pedalsNumber = (TextView) rootView.findViewById(R.id.pedals_number_foot);
        TextView tdcBdcSec = (TextView) rootView.findViewById(R.id.tdc_bdc_duration_foot);
        TextView bdcTdcSec = (TextView) rootView.findViewById(R.id.bdc_tdc_duration_foot);
        TextView tdcBdcPer = (TextView) rootView.findViewById(R.id.tdc_bdc_duration_per_foot);
        TextView bdcTdcPer = (TextView) rootView.findViewById(R.id.bdc_tdc_duration_per_foot);

        distanceVal = (TextView) rootView.findViewById(R.id.distance_foot_val);
        speedVal = (TextView) rootView.findViewById(R.id.speed_foot_val);
        rpmVal = (TextView) rootView.findViewById(R.id.rpm_foot_val);
        pedalDurationVal = (TextView) rootView.findViewById(R.id.pedal_duration_foot_val);
        pedalsNumberVal = (TextView) rootView.findViewById(R.id.pedals_number_foot_val);
        tdcBdcSecVal = (TextView) rootView.findViewById(R.id.tdc_bdc_duration_foot_val);
        bdcTdcSecVal = (TextView) rootView.findViewById(R.id.bdc_tdc_duration_foot_val);
        tdcBdcPerVal = (TextView) rootView.findViewById(R.id.tdc_bdc_duration_per_foot_val);
        bdcTdcPerVal = (TextView) rootView.findViewById(R.id.bdc_tdc_duration_per_foot_val);

        timeBox = (TextView) rootView.findViewById(R.id.time_cycling_live);
        TotalScore = (TextView) rootView.findViewById(R.id.foot_total_score);
        // One Typeface is shared by all views; createFromAsset throws if the font asset is
        // missing.
        Typeface veneerTwo =Typeface.createFromAsset(rootView.getResources().getAssets(),"fonts/VeneerTwo.otf");
        TotalScore.setTypeface(veneerTwo);
        regularValueTxt.setTypeface(veneerTwo);
        highValueTxt.setTypeface(veneerTwo);
        regularValueVal.setTypeface(veneerTwo);
        highValueVal.setTypeface(veneerTwo);
        distance.setTypeface(veneerTwo);
        speed.setTypeface(veneerTwo);
        rpm.setTypeface(veneerTwo);
        pedalDuration.setTypeface(veneerTwo);
        pedalsNumber.setTypeface(veneerTwo);
        tdcBdcSec.setTypeface(veneerTwo);
        bdcTdcSec.setTypeface(veneerTwo);
        tdcBdcPer.setTypeface(veneerTwo);
        bdcTdcPer.setTypeface(veneerTwo);

        distanceVal.setTypeface(veneerTwo);
        speedVal.setTypeface(veneerTwo);
        rpmVal.setTypeface(veneerTwo);
        pedalDurationVal.setTypeface(veneerTwo);
        pedalsNumberVal.setTypeface(veneerTwo);
        tdcBdcSecVal.setTypeface(veneerTwo);
        bdcTdcSecVal.setTypeface(veneerTwo);
        tdcBdcPerVal.setTypeface(veneerTwo);
        bdcTdcPerVal.setTypeface(veneerTwo);
        timeBox.setTypeface(veneerTwo);



        // The click handler only opens the information dialog; it reads no metrics.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showProInfo();
            }
        });

        // The stored regular angle is shown with no decimals, so 42.6 becomes "RPH 43°", and a
        // missing preference shows "RPH 0°".
        regularValueVal.setText("RPH " + String.format("%.0f", sharedPreferences.getFloat("FootPositionRHPRegular", 0f)) + "°");


        // The true branch is tested first here, but since the flag is a boolean, exactly one of
        // the two branches runs.
        if (OverallFootActivity.flag==true) {
            String date1 = YourStoryFootActivity.footDate;
            String time1 = YourStoryFootActivity.footTime;
            // The stored-run key is the date immediately followed by the time; a null part becomes
            // the text "null" in the key.
            String totalTime=date1+time1;
            // This local map shadows the dataContainer field for the rest of this branch.
            ConcurrentHashMap<String, Float> dataContainer = CurrentCycleFiles.processCurrentRunFile(totalTime,getActivity());
            // Any exception while formatting the score is caught and ignored, so the score view
            // keeps its layout text and the remaining values are still filled.
            try {
                TotalScore.setText(String.format("%.1f",dataContainer.get("Score")));
            }catch(Exception e){

            }
            // A key absent from the stored-run map formats as "null" instead of throwing.
            distanceVal.setText(String.format("%.2f", dataContainer.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f", dataContainer.get("Average_Speed")));

            pedalDurationVal.setText(String.format("%.3f", dataContainer.get("Pedalling_Cycle_avg")));
            pedalsNumberVal.setText(String.format("%.0f", dataContainer.get("Number_Pedalling_Cycle_Foot")));

            rpmVal.setText(String.format("%.2f", dataContainer.get("RPM_FOOT")));

            tdcBdcSecVal.setText(String.format("%.2f", dataContainer.get("CPT_CBP_Duration_MilliSec_avg")));
            bdcTdcSecVal.setText(String.format("%.2f", dataContainer.get("CBP_CPT_Duration_MilliSec_avg")));
            tdcBdcPerVal.setText(String.format("%.2f", dataContainer.get("CPT_CBP_Duration_perc_avg")));
            bdcTdcPerVal.setText(String.format("%.2f", dataContainer.get("CBP_CPT_Duration_perc_avg")));
            highValueVal.setText("RPH " + String.format("%.2f", dataContainer.get("RHP_Foot_Angle_avg")) + "°");

            // hval starts at 0, so if the angle is missing and unboxing throws, the catch leaves
            // 0. A 0 angle can never fall inside the band below, so a missing angle always shows
            // red.
            float hval=0;
            try {
              hval= dataContainer.get("RHP_Foot_Angle_avg");
            }catch(Exception e){

            }
            float hvalR = sharedPreferences.getFloat("FootPositionRHPRegular", 0f);
            // Green only strictly between 90 % and 110 % of the regular angle: with 40 stored,
            // 36.5 and 43.9 are green, while 36 and 44 are red. For a stored value of zero or
            // below, the band is empty and the text is always red, including the default 0 when no
            // preference exists.
            if (hval < 1.1 * hvalR && hval > 0.9 * hvalR) {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_green));

            } else {

                highValueVal.setTextColor(getResources().getColor(R.color.dark_red));

            }

            // Milliseconds are split into wrapped fields: 3,725,000 ms gives hours 1, minutes 2
            // and seconds 5, shown as "01:02:05", and hours wrap at 24.
            long time =  dataContainer.get("Time").longValue();
            int seconds_interval = (int) ((time/1000) % 60);
            int minutes_interval = (int) ((time/(1000*60)) % 60);
            int hours_interval = (int) ((time/(1000*60*60)) % 24);
            String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval ,seconds_interval);
            timeBox.setText(dateString);
        }
        else if (OverallFootActivity.flag==false) {
            // Reduces the shared live map to a String-to-Float summary; every read in this branch
            // uses it.
            ConcurrentHashMap<String, Float>  newMap = SummaryDataContainer.processDataContainer(dataContainer);
            TotalScore.setText(String.format("%.1f", newMap.get("Score")));
            distanceVal.setText(String.format("%.2f",  newMap.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f", newMap.get("Average_Speed")));
            rpmVal.setText(String.format("%.2f", newMap.get("Average_RPM")));
            pedalDurationVal.setText(String.format("%.3f", newMap.get("Pedalling_Cycle_avg")));
            pedalsNumberVal.setText(String.format("%.0f", newMap.get("Number_Pedalling_Cycle_Foot")));
            rpmVal.setText(String.format("%.2f", newMap.get("RPM_FOOT")));
            tdcBdcSecVal.setText(String.format("%.2f", newMap.get("CPT_CBP_Duration_MilliSec_avg")));
            bdcTdcSecVal.setText(String.format("%.2f", newMap.get("CBP_CPT_Duration_MilliSec_avg")));
            tdcBdcPerVal.setText(String.format("%.2f", newMap.get("CPT_CBP_Duration_perc_avg")));

            bdcTdcPerVal.setText(String.format("%.2f", newMap.get("CBP_CPT_Duration_perc_avg")));
            highValueVal.setText("RPH " + String.format("%.2f", newMap.get("RHP_Foot_Angle_avg")) + "°");

            // Explicit floatValue throws NullPointerException if RHP_Foot_Angle_avg is missing,
            // because this branch has no try block around the read.
            float hval = newMap.get("RHP_Foot_Angle_avg").floatValue();
            float hvalR = sharedPreferences.getFloat("FootPositionRHPRegular", 0f);
            // Same ±10 % band as the stored-run branch, so a zero or negative stored angle always
            // gives red.
            if (hval < 1.1 * hvalR && hval > 0.9 * hvalR) {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_green));

            } else {

                highValueVal.setTextColor(getResources().getColor(R.color.dark_red));

            }
            // Truncates the Float to whole milliseconds before splitting into hours, minutes and
            // seconds, with hours wrapping at 24.
            long time =  newMap.get("Time").longValue();
            int seconds_interval = (int) ((time/1000) % 60);
            int minutes_interval = (int) ((time/(1000*60)) % 60);
            int hours_interval = (int) ((time/(1000*60*60)) % 24);
            String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval ,seconds_interval);
            timeBox.setText(dateString);
        }
        return rootView;
    }

    /**
     * Shows a modal dialog with the top_rhp text and must be called only while the fragment is
     * attached, since the builder uses the activity as its context. The empty OK listener is
     * enough because AlertDialog dismisses itself on any button click.
     */
    public void showProInfo(){
        AlertDialog.Builder proPlanPopup =  new AlertDialog.Builder(getActivity());
        getActivity();
        proPlanPopup.setTitle(R.string.information);
        proPlanPopup.setMessage(R.string.top_rhp);
        proPlanPopup.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        proPlanPopup.show();
    }


}
