/*
 * Fragment showing foot-position pedalling statistics: score, distance, speed, RPM, pedal-cycle
 * timings, TDC/BDC split durations, and the average BDC foot angle measured against the user's
 * stored regular angle. onCreateView inflates the layout, takes the application's shared
 * dataContainer, applies one font to every label and value, and fills the values from a map of
 * named floats. SplashScreen.CHECKOVERALL picks the source: 0 summarises the live container
 * through SummaryDataContainer, and 1 loads a saved run through CurrentCycleFiles using the date
 * and time held in YourStoryFootActivity's static fields. Any other value leaves the layout's own
 * text. The info icon opens a one-button dialog.
 */
package com.nortaria.wivacycling.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryFootActivity;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class FootDownFragment extends Fragment
{
    private SharedPreferences sharedPreferences;
    /**
     * Same map instance the RequestApp application holds, so readings stored there are what the
     * live summary in onCreateView reads.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;
    /**
     * Raw offset of the default time zone from GMT in milliseconds, without daylight-saving time;
     * set in onCreateView.
     */
    public int mGMTOffset;
    TextView TotalScore;
    View rootView;
    ImageView infoButton;
    /**
     * Value fields are kept as members so both data modes can set them; label TextViews stay local
     * because only their font is set.
     */
    TextView regularValueVal,highValueVal,distanceVal,speedVal,rpmVal,pedalDurationVal,pedalsNumberVal,tdcBdcSecVal,bdcTdcSecVal,tdcBdcPerVal,bdcTdcPerVal,liveRpm,liveAlt,timeBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");

        // GregorianCalendar takes the device's default time zone, so the offset follows the
        // phone's setting; e.g. UTC+1 gives 3,600,000.
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        mGMTOffset = mTimeZone.getRawOffset();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_foot_down, container, false);

        // The cast requires the hosting activity's application to be RequestApp; any other type
        // throws ClassCastException.
        RequestApp application = ((RequestApp) getActivity().getApplication());
        dataContainer = application.dataContainer;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());


        infoButton =(ImageView)rootView.findViewById(R.id.bdc_info_id);


        TextView regularValueTxt =(TextView)rootView.findViewById(R.id.foot_regular_value_txt);
        TextView highValueTxt =(TextView)rootView.findViewById(R.id.foot_high_value_txt);
        regularValueVal =(TextView)rootView.findViewById(R.id.foot_regular_value_val);
        highValueVal =(TextView)rootView.findViewById(R.id.foot_high_value_val);

        TextView distance =(TextView)rootView.findViewById(R.id.distance_foot);
        TextView speed =(TextView)rootView.findViewById(R.id.speed_foot);
        TextView rpm =(TextView)rootView.findViewById(R.id.rpm_foot);
        TextView pedalDuration =(TextView)rootView.findViewById(R.id.pedal_duration_foot);
        TextView pedalsNumber =(TextView)rootView.findViewById(R.id.pedals_number_foot);
        TextView tdcBdcSec =(TextView)rootView.findViewById(R.id.tdc_bdc_duration_foot);
        TextView bdcTdcSec =(TextView)rootView.findViewById(R.id.bdc_tdc_duration_foot);
        TextView tdcBdcPer =(TextView)rootView.findViewById(R.id.tdc_bdc_duration_per_foot);
        TextView bdcTdcPer =(TextView)rootView.findViewById(R.id.bdc_tdc_duration_per_foot);
        TotalScore =(TextView)rootView.findViewById(R.id.foot_total_score);

        distanceVal =(TextView)rootView.findViewById(R.id.distance_foot_val);
        speedVal =(TextView)rootView.findViewById(R.id.speed_foot_val);
        rpmVal =(TextView)rootView.findViewById(R.id.rpm_foot_val);
        pedalDurationVal =(TextView)rootView.findViewById(R.id.pedal_duration_foot_val);
        pedalsNumberVal =(TextView)rootView.findViewById(R.id.pedals_number_foot_val);
        tdcBdcSecVal =(TextView)rootView.findViewById(R.id.tdc_bdc_duration_foot_val);
        bdcTdcSecVal =(TextView)rootView.findViewById(R.id.bdc_tdc_duration_foot_val);
        tdcBdcPerVal =(TextView)rootView.findViewById(R.id.tdc_bdc_duration_per_foot_val);
        bdcTdcPerVal =(TextView)rootView.findViewById(R.id.bdc_tdc_duration_per_foot_val);
        timeBox =(TextView)rootView.findViewById(R.id.time_cycling_live);


        // The font is loaded from assets once per view creation and shared by every label and
        // value below.
        Typeface veneerTwo = Typeface.createFromAsset(rootView.getResources().getAssets(),"fonts/VeneerTwo.otf");
        regularValueTxt.setTypeface(veneerTwo);
        highValueTxt.setTypeface(veneerTwo);
        regularValueVal.setTypeface(veneerTwo);
        highValueVal.setTypeface(veneerTwo);
        TotalScore.setTypeface(veneerTwo);
        distance.setTypeface(veneerTwo);
        speed.setTypeface(veneerTwo);
        rpm.setTypeface(veneerTwo);
        pedalDuration.setTypeface(veneerTwo);
        pedalsNumber.setTypeface(veneerTwo);
        tdcBdcSec.setTypeface(veneerTwo);
        bdcTdcSec.setTypeface(veneerTwo);
        tdcBdcPer.setTypeface(veneerTwo);
        bdcTdcPer.setTypeface(veneerTwo);
        timeBox.setTypeface(veneerTwo);


        distanceVal.setTypeface(veneerTwo);
        speedVal.setTypeface(veneerTwo);
        rpmVal.setTypeface(veneerTwo);
        pedalDurationVal.setTypeface(veneerTwo);
        pedalsNumberVal.setTypeface(veneerTwo);
        tdcBdcSecVal.setTypeface(veneerTwo);
        bdcTdcSecVal.setTypeface(veneerTwo);
        tdcBdcPerVal.setTypeface(veneerTwo);
        bdcTdcPerVal.setTypeface(veneerTwo);



        // The click handler only opens the information dialog and changes no displayed value.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProInfo();
            }
        });

        // The regular BDC angle is the user's stored reference, shown rounded to whole degrees in
        // both modes; 172.6 shows as "BDC 173°", and 0 is shown when none was saved.
        regularValueVal.setText("BDC "+String.format("%.0f",sharedPreferences.getFloat("FootPositionBDCRegular",0f))+"\u00B0");
        /** This is used for checking if we are on Overall or just the cycling show **/
        if(SplashScreen.CHECKOVERALL==0)
        {
            // Live mode: the summary is computed once from the live container when the view is
            // created.
            ConcurrentHashMap<String,Float>processedData = SummaryDataContainer.processDataContainer(dataContainer);
            // String.format uses the default locale, so the decimal separator may be a comma; a
            // score of 7.25 shows as 7.3 or 7,3.
            TotalScore.setText(String.format("%.1f",processedData.get("Score")));

            distanceVal.setText(String.format("%.2f",processedData.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f",processedData.get("Average_Speed")));

            rpmVal.setText(String.format("%.2f",processedData.get("RPM_FOOT")));
            pedalDurationVal.setText(String.format("%.3f",processedData.get("Pedalling_Cycle_avg")));
            pedalsNumberVal.setText(String.format("%.0f",processedData.get("Number_Pedalling_Cycle_Foot")));
            tdcBdcSecVal.setText(String.format("%.2f",processedData.get("CPT_CBP_Duration_MilliSec_avg")));
            bdcTdcSecVal.setText(String.format("%.2f",processedData.get("CBP_CPT_Duration_MilliSec_avg")));
            tdcBdcPerVal.setText(String.format("%.2f",processedData.get("CPT_CBP_Duration_perc_avg")));
            bdcTdcPerVal.setText(String.format("%.2f",processedData.get("CBP_CPT_Duration_perc_avg")));
            highValueVal.setText("BDC "+String.format("%.2f",processedData.get("CBP_Foot_Angle_avg"))+"\u00B0");

            // Unboxing the Float needs the key to be present in the map; a missing entry throws
            // NullPointerException here.
            float hval = processedData.get("CBP_Foot_Angle_avg");
            float hvalR =sharedPreferences.getFloat("FootPositionBDCRegular",0);

            // Green only when the average lies strictly within 5 degrees of the regular angle;
            // with a regular angle of 170, an average of 173 is green and 175 is red.
            if(hval < (hvalR+5) && (hval > (hvalR-5)))
            {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_green));
            }else
            {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_red));
            }
            // Time is held in milliseconds and truncated to a long before it is split into hours,
            // minutes and seconds.
            long time = (processedData.get("Time")).longValue();

            int seconds_interval = (int) ((time / 1000) % 60);
            int minutes_interval = (int) ((time / (1000 * 60)) % 60);
            // Each part is taken modulo its unit: 3,725,000 ms gives 1 h, 2 min and 5 s, shown as
            // 01:02:05. Hours wrap at 24.
            int hours_interval = (int) ((time / (1000 * 60 * 60)) % 24);

            String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds_interval);
            timeBox.setText(dateString);
        }else if(SplashScreen.CHECKOVERALL==1)
        {
            // Saved-run mode: the run is picked by the date and time strings held in
            // YourStoryFootActivity's static fields, which must be set before this fragment is
            // created.
            String date1 = YourStoryFootActivity.footDate;
            String time1 = YourStoryFootActivity.footTime;
            // The two strings are joined with no separator to form the key passed to
            // processCurrentRunFile.
            String totalTime = date1+time1;
            ConcurrentHashMap<String,Float>processedData = CurrentCycleFiles.processCurrentRunFile(totalTime,this.getActivity());

            // Both values are only logged; the text fields below read the same keys again.
            float pedalsNumberString = processedData.get("Number_Pedalling_Cycle_Foot");
            float bdcTdcSecValString = processedData.get("CBP_CPT_Duration_MilliSec_avg");
            Log.e("pedalsTest","pedalsTest "+pedalsNumberString);
            Log.e("bdcTdc","bdcTdc "+bdcTdcSecValString);
            TotalScore.setText(String.format("%.1f",processedData.get("Score")));

            distanceVal.setText(String.format("%.2f",processedData.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f",processedData.get("Average_Speed")));
            pedalDurationVal.setText(String.format("%.3f",processedData.get("Pedalling_Cycle_avg")));
            pedalsNumberVal.setText(String.format("%.0f",processedData.get("Number_Pedalling_Cycle_Foot")));
            tdcBdcSecVal.setText(String.format("%.2f",processedData.get("CPT_CBP_Duration_MilliSec_avg")));
            rpmVal.setText(String.format("%.2f",processedData.get("RPM_FOOT")));
            bdcTdcSecVal.setText(String.format("%.2f",processedData.get("CBP_CPT_Duration_MilliSec_avg")));
            tdcBdcPerVal.setText(String.format("%.2f",processedData.get("CPT_CBP_Duration_perc_avg")));
            bdcTdcPerVal.setText(String.format("%.2f",processedData.get("CBP_CPT_Duration_perc_avg")));
            highValueVal.setText("BDC "+String.format("%.2f",processedData.get("CBP_Foot_Angle_avg"))+"\u00B0");

            float hval = processedData.get("CBP_Foot_Angle_avg");
            float hvalR =sharedPreferences.getFloat("FootPositionBDCRegular",0);

            // Same strict ±5 degree window as in live mode.
            if(hval < (hvalR+5) && (hval > (hvalR-5)))
            {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_green));
            }else
            {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_red));

            }
            // Same millisecond split as in live mode, so a saved run's duration is formatted the
            // same way.
            long time = (processedData.get("Time")).longValue();

            int seconds_interval = (int) ((time / 1000) % 60);
            int minutes_interval = (int) ((time / (1000 * 60)) % 60);
            int hours_interval = (int) ((time / (1000 * 60 * 60)) % 24);

            String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds_interval);
            timeBox.setText(dateString);

        }

        return rootView;
    }
    /**
     * Builds an information dialog whose title, message and button text come from string
     * resources. The OK listener is empty, so pressing the button only closes the dialog, as
     * AlertDialog buttons dismiss by default.
     */
    public void showProInfo() {

        AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(getActivity());
        proPlanPopup.setTitle(getActivity().getResources().getString(R.string.information));
        proPlanPopup.setMessage(getActivity().getResources().getString(R.string.top_bdc));
        proPlanPopup.setNegativeButton(getActivity().getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
        // show() both creates and displays the dialog; the fragment must be attached, since
        // getActivity() supplies the context.
        proPlanPopup.show();
    }
}
