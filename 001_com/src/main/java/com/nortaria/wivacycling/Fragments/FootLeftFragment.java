/*
 * Builds the left-foot (LPH) summary screen. It inflates the layout, gives every text view it
 * looks up the VeneerTwo font, and fills the values from one of two sources chosen by the static
 * OverallFootActivity.flag. When the flag is false, the metrics come from the application-wide
 * dataContainer reduced by SummaryDataContainer.processDataContainer. When it is true, they come
 * from CurrentCycleFiles.processCurrentRunFile, keyed by the date and time held in
 * YourStoryFootActivity. Both branches show the same keys, colour the measured angle against the
 * rider's stored regular angle, and render the elapsed time as HH:MM:SS, while the info icon opens
 * showProInfo's dialog.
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
 * this is the LPH fragment
 */
public class FootLeftFragment extends Fragment {
   /**
    * Shows the overall score with one decimal under HALF_UP rounding, so a score of 7.26 appears
    * as "7.3"; like every number here it follows the default locale, so some locales show a comma.
    */
   TextView TotalScore;

   /**
    * Holds the same map instance as RequestApp.dataContainer, since only the reference is assigned
    * in onCreateView. Writes made through the application are therefore seen here; inner maps go
    * from Integer to Float.
    */
   public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

    TextView regularValueVal, highValueVal, distanceVal, speedVal, rpmVal, pedalDurationVal, pedalsNumberVal,tdcBdcSecVal,bdcTdcSecVal,tdcBdcPerVal,bdcTdcPerVal,caloriesVal;

   View rootView;
    ImageView infoButton;
    private SharedPreferences sharedPreferences;
    /**
     * Raw offset of the device's default time zone in milliseconds, without any daylight-saving
     * adjustment, recomputed on every onCreateView.
     */
    public int mGMTOffset;
    TextView liveRpm,liveAlt,timeBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Starts a Splunk MINT session with the application context each time this view is
        // created.
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        mGMTOffset = mTimeZone.getRawOffset();
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here would leave the view with a parent and make that later add fail.
        rootView = inflater.inflate(R.layout.fragment_foot_left, container, false);
        infoButton=(ImageView)rootView.findViewById(R.id.lhp_info_id);
        RequestApp application = (RequestApp) getActivity().getApplication();
        dataContainer  = application.dataContainer;
        // The default preferences supply FootPositionLHPRegular, which is read here for the
        // regular-angle text and again for the colour check in whichever branch runs.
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
        TotalScore = (TextView) rootView.findViewById(R.id.foot_total_score);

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
        // Loads the font once and shares the Typeface across all views; createFromAsset throws if
        // fonts/VeneerTwo.otf is absent from the assets.
        Typeface veneerTwo =Typeface.createFromAsset(rootView.getResources().getAssets(),"fonts/VeneerTwo.otf");
        TotalScore.setTypeface(veneerTwo);
        regularValueTxt.setTypeface(veneerTwo);
        highValueTxt.setTypeface(veneerTwo);
        regularValueVal.setTypeface(veneerTwo);
        highValueVal.setTypeface(veneerTwo);
        timeBox.setTypeface(veneerTwo);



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

        // The regular angle is printed with no decimals, so a stored 42.6 shows "LPH 43°", and
        // with no stored preference the default 0 shows "LPH 0°".
        regularValueVal.setText("LPH " + String.format("%.0f", sharedPreferences.getFloat("FootPositionLHPRegular", 0f)) + "°");
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showProInfo();
            }
        });

        // The static flag is read only here, so changing it after the view exists has no effect
        // until the view is created again.
        if (OverallFootActivity.flag==false) {
            // Reduces the shared live map to one String-to-Float summary that every read below
            // uses; a missing key is formatted as the text "null" rather than throwing.
            ConcurrentHashMap<String, Float>  newMap = SummaryDataContainer.processDataContainer(dataContainer);
            TotalScore.setText(String.format("%.1f", newMap.get("Score")));
            distanceVal.setText(String.format("%.2f",  newMap.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f", newMap.get("Average_Speed")));
            rpmVal.setText(String.format("%.2f", newMap.get("RPM_FOOT")));
            pedalDurationVal.setText(String.format("%.3f", newMap.get("Pedalling_Cycle_avg")));
            pedalsNumberVal.setText(String.format("%.0f", newMap.get("Number_Pedalling_Cycle_Foot")));
            tdcBdcSecVal.setText(String.format("%.2f", newMap.get("CPT_CBP_Duration_MilliSec_avg")));
            bdcTdcSecVal.setText(String.format("%.2f", newMap.get("CBP_CPT_Duration_MilliSec_avg")));
            tdcBdcPerVal.setText(String.format("%.2f", newMap.get("CPT_CBP_Duration_perc_avg")));
            bdcTdcPerVal.setText(String.format("%.2f", newMap.get("CBP_CPT_Duration_perc_avg")));
            highValueVal.setText("LPH " + String.format("%.2f", newMap.get("LHP_Foot_Angle_avg")) + "°");

            // Auto-unboxing the Float throws NullPointerException if the summary lacks
            // LHP_Foot_Angle_avg, even though the text line above tolerated it.
            float hval = newMap.get("LHP_Foot_Angle_avg");
            float hvalR = sharedPreferences.getFloat("FootPositionLHPRegular", 0f);
            // Green only strictly inside ±5 degrees of the regular angle: with 40 stored, 35.5 and
            // 44.9 are green, while exactly 35 or 45 is red.
            if (hval < hvalR + 5 && hval > hvalR - 5) {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_green));

            } else {

                highValueVal.setTextColor(getResources().getColor(R.color.dark_red));

            }
            // Time is taken as milliseconds, with the Float truncated to long. Example: 3,725,000
            // ms gives 3725 s, so seconds = 5, minutes = 62 % 60 = 2 and hours = 1, shown as
            // "01:02:05". Hours wrap at 24, so a 25-hour ride shows "01".
            long time =  newMap.get("Time").longValue();
            int seconds_interval = (int) ((time/1000) % 60);
            int minutes_interval = (int) ((time/(1000*60)) % 60);
            int hours_interval = (int) ((time/(1000*60*60)) % 24);
            String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval ,seconds_interval);
            timeBox.setText(dateString);
        }
        else if (OverallFootActivity.flag==true) {

            // The stored-run key is the date string followed directly by the time string, with no
            // separator; if either static field is null, the key contains the text "null".
            String date1 = YourStoryFootActivity.footDate;
            String time1 = YourStoryFootActivity.footTime;
            String totalTime=date1+time1;

            // This local map shadows the dataContainer field for the rest of the branch, so the
            // shared live map is not consulted here.
            ConcurrentHashMap<String, Float> dataContainer = CurrentCycleFiles.processCurrentRunFile(totalTime,getActivity());

            TotalScore.setText(String.format("%.1f",dataContainer.get("Score")));

            distanceVal.setText(String.format("%.2f", dataContainer.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f", dataContainer.get("Average_Speed")));
            rpmVal.setText(String.format("%.2f", dataContainer.get("Average_RPM")));
            pedalDurationVal.setText(String.format("%.3f", dataContainer.get("Pedalling_Cycle_avg")));
            rpmVal.setText(String.format("%.2f", dataContainer.get("RPM_FOOT")));
            pedalsNumberVal.setText(String.format("%.0f", dataContainer.get("Number_Pedalling_Cycle_Foot")));
            tdcBdcSecVal.setText(String.format("%.2f", dataContainer.get("CPT_CBP_Duration_MilliSec_avg")));
            bdcTdcSecVal.setText(String.format("%.2f", dataContainer.get("CBP_CPT_Duration_MilliSec_avg")));
            tdcBdcPerVal.setText(String.format("%.2f", dataContainer.get("CPT_CBP_Duration_perc_avg")));
            bdcTdcPerVal.setText(String.format("%.2f", dataContainer.get("CBP_CPT_Duration_perc_avg")));
            highValueVal.setText("LPH " + String.format("%.2f", dataContainer.get("LHP_Foot_Angle_avg")) + "°");

            // Same unboxing rule and ±5 degree band as the live branch, compared against the same
            // stored preference.
            float hval = dataContainer.get("LHP_Foot_Angle_avg");
            float hvalR = sharedPreferences.getFloat("FootPositionLHPRegular", 0f);
            if (hval < hvalR + 5 && hval > hvalR - 5) {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_green));

            } else {

                highValueVal.setTextColor(getResources().getColor(R.color.dark_red));

            }
            // Same millisecond-to-HH:MM:SS split as the live branch, including the wrap at 24
            // hours.
            long time =  dataContainer.get("Time").longValue();
            int seconds_interval = (int) ((time/1000) % 60);
            int minutes_interval = (int) ((time/(1000*60)) % 60);
            int hours_interval = (int) ((time/(1000*60*60)) % 24);
            String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval ,seconds_interval);
            timeBox.setText(dateString);
        }

        return rootView;
    }

    /**
     * Shows a modal information dialog with the top_lhp text. It must run only while the fragment
     * is attached, because the builder needs the activity as its context. The OK listener is empty
     * because AlertDialog closes itself after a button click.
     */
    public void showProInfo(){
        AlertDialog.Builder proPlanPopup =  new AlertDialog.Builder(getActivity());
        getActivity();
        proPlanPopup.setTitle(R.string.information);
        proPlanPopup.setMessage(R.string.top_lhp);
        proPlanPopup.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        proPlanPopup.show();
    }


}
