/*
 * Shows a one-ride summary of pedalling and foot-angle figures. onCreateView inflates the layout
 * and takes the application-wide dataContainer from RequestApp. It condenses the data with
 * SummaryDataContainer.processDataContainer and writes each value as formatted text into the
 * views. The static OverallFootActivity.flag picks one of two branches that fill the same fields;
 * only the flag-true branch attaches the info dialog to the info image. The average
 * top-dead-centre angle turns green when it lies within ±10% of the "FootPositionTDCRegular"
 * preference and red otherwise. The ride time is shown as HH:mm:ss.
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
import com.nortaria.wivacycling.MainActivities.OverallFootActivity;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryFootActivity;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * View fields are assigned in onCreateView; views needed only while the layout is being built stay
 * local variables there.
 */
public class FootUpFragment extends Fragment {

    //Global instance variable for holding all user captured data
    public ConcurrentHashMap<String,ConcurrentHashMap<Integer, Float>> dataContainer;

    View rootView;
    /**
     * Set in onCreateView before any time is formatted; both branches read it.
     */
    int mGMTOffset;

    TextView regularValueVal;
    TextView highValueVal;
    TextView rpmVal;
    TextView speedVal;
    TextView distanceVal;
    TextView pedalDurationVal;
    TextView pedalsNumberVal;
    TextView tdcBdcSecVal;
    TextView bdcTdcSecVal;
    TextView tdcBdcPerVal;
    TextView bdcTdcPerVal;
    TextView liveAlt;
    TextView timeBox;
    TextView TotalScore;
    TextView liveRpm;
    /**
     * Default preferences, read for the "FootPositionTDCRegular" reference angle, which falls back
     * to 0 when it has never been stored.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_foot_up, container, false);
        // The cast needs the app's Application class to be RequestApp, or it throws
        // ClassCastException; the field then points at the same map the application holds.
        RequestApp application=(RequestApp)getActivity().getApplication();
        dataContainer= application.dataContainer;

        // Starts the Mint crash-reporting session each time this view is created.
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        //Populate page based off of data set analysed.
        ImageView info = (ImageView) rootView.findViewById(R.id.lhp_info_id);
        TextView regularValueTxt = (TextView) rootView.findViewById(R.id.foot_regular_value_txt);
        TextView highValueTxt = (TextView) rootView.findViewById(R.id.foot_high_value_txt);
        regularValueVal = (TextView) rootView.findViewById(R.id.foot_regular_value_val);
        highValueVal = (TextView) rootView.findViewById(R.id.foot_high_value_val);
        TextView distance = (TextView) rootView.findViewById(R.id.distance_foot);
        TextView speed= (TextView) rootView.findViewById(R.id.speed_foot);
        TextView rpm= (TextView) rootView.findViewById(R.id.rpm_foot);
        TextView pedalDuration= (TextView) rootView.findViewById(R.id.pedal_duration_foot);
        TextView pedalsNumber= (TextView) rootView.findViewById(R.id.pedals_number_foot);
        TextView tdcBdcSec= (TextView) rootView.findViewById(R.id.tdc_bdc_duration_foot);
        TextView bdcTdcSec= (TextView) rootView.findViewById(R.id.bdc_tdc_duration_foot);
        TextView tdcBdcPer= (TextView) rootView.findViewById(R.id.tdc_bdc_duration_per_foot);
        TextView bdcTdcPer= (TextView) rootView.findViewById(R.id.bdc_tdc_duration_per_foot);
        distanceVal = (TextView) rootView.findViewById(R.id.distance_foot_val);
        speedVal= (TextView) rootView.findViewById(R.id.speed_foot_val);
        rpmVal= (TextView) rootView.findViewById(R.id.rpm_foot_val);
        pedalDurationVal= (TextView) rootView.findViewById(R.id.pedal_duration_foot_val);
        pedalsNumberVal= (TextView) rootView.findViewById(R.id.pedals_number_foot_val);
        tdcBdcSecVal= (TextView) rootView.findViewById(R.id.tdc_bdc_duration_foot_val);
        bdcTdcSecVal= (TextView) rootView.findViewById(R.id.bdc_tdc_duration_foot_val);
        tdcBdcPerVal= (TextView) rootView.findViewById(R.id.tdc_bdc_duration_per_foot_val);
        bdcTdcPerVal= (TextView) rootView.findViewById(R.id.bdc_tdc_duration_per_foot_val);
        timeBox = (TextView) rootView.findViewById(R.id.time_cycling_live);
        TotalScore = (TextView) rootView.findViewById(R.id.foot_total_score);


        //Style fonts appropriately
        Typeface veneerTwo = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");

        // Every label and value view, including timeBox and TotalScore, gets the same asset font.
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
        TotalScore.setTypeface(veneerTwo);


        // The reference angle is shown with no decimals; for example 87.6 displays as "TDC 88°",
        // and an unset preference displays "TDC 0°".
        regularValueVal.setText("TDC " + String.format("%.0f", sharedPreferences.getFloat("FootPositionTDCRegular", 0)) + "\u00B0");

        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // Local zone's raw offset from UTC in milliseconds. It is subtracted from durations so
        // that formatting them as clock times in a zone with that offset shows elapsed time.
        mGMTOffset = mTimeZone.getRawOffset();

        // The two branches compute and display the same values; the flag only decides whether the
        // info image gets a click listener.
        if (!OverallFootActivity.flag) {

            // String.format prints "null" for a missing Float key, but the unboxing of
            // "CPT_Foot_Angle_avg" and the longValue call on "Time" below throw
            // NullPointerException if those keys are absent.
            ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);

            TotalScore.setText(String.format("%.1f", processedData.get("Score")));
            distanceVal.setText( String.format("%.2f", processedData.get("Interval_Distance")));
            speedVal.setText( String.format("%.2f", processedData.get("Average_Speed")));
            rpmVal.setText( String.format("%.2f", processedData.get("RPM_FOOT")));
            pedalDurationVal.setText( String.format("%.3f", processedData.get("Pedalling_Cycle_avg")));
            pedalsNumberVal.setText( String.format("%.0f", processedData.get("Number_Pedalling_Cycle_Foot")));
            tdcBdcSecVal.setText( String.format("%.2f", processedData.get("CPT_CBP_Duration_MilliSec_avg")));
            bdcTdcSecVal.setText( String.format("%.2f", processedData.get("CBP_CPT_Duration_MilliSec_avg")));
            tdcBdcPerVal.setText( String.format("%.2f", processedData.get("CPT_CBP_Duration_perc_avg")));
            bdcTdcPerVal.setText( String.format("%.2f", processedData.get("CBP_CPT_Duration_perc_avg")));
            float hval = processedData.get("CPT_Foot_Angle_avg");
            float hvalR = sharedPreferences.getFloat("FootPositionTDCRegular", 0);
            highValueVal.setText("TDC " + String.format("%.2f", hval) + "\u00B0");
            // Both bounds are strict. With a reference of 90 the text is green only for 81 < hval
            // < 99. With an unset reference of 0 both bounds are 0, so the text is always red.
            // With a negative reference the upper bound falls below the lower one, so it is never
            // green.
            if (hval < hvalR * 1.1 && hval > hvalR * 0.90) {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_green));
            } else {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_red));
            }

            long time = processedData.get("Time").longValue();
            // The cast applies to time before the subtraction, so it is narrowed to int first.
            // With a +1 h zone (3,600,000 ms), 90,000 - 3,600,000 = -3,510,000; formatting in a
            // zone with that raw offset adds the hour back and shows "00:01:30".
            int timeWOH = (int) time - mGMTOffset;
            // "HH" is the 24-hour field, so a duration of 24 hours or more wraps back to 00.
            SimpleDateFormat  outFmt = new SimpleDateFormat("HH:mm:ss");
            // SimpleTimeZone built from the raw offset alone has no daylight-saving rule. The
            // offset it adds back therefore matches exactly the one subtracted above, at any time
            // of year.
            outFmt.setTimeZone(new SimpleTimeZone(mGMTOffset, mTimeZone.getID()));
            String dateString = outFmt.format(timeWOH);
            timeBox.setText(dateString);

        } else if (OverallFootActivity.flag) {
            String footDate = YourStoryFootActivity.footDate;
            String footTime = YourStoryFootActivity.footTime;

            // Same summary pass as the other branch; processDataContainer is run once per view
            // creation.
            ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);

            TotalScore.setText(String.format("%.1f", processedData.get("Score")));
            distanceVal.setText(String.format("%.2f", processedData.get("Interval_Distance")));
            speedVal.setText( String.format("%.2f", processedData.get("Average_Speed")));
            rpmVal.setText( String.format("%.2f", processedData.get("RPM_FOOT")));
            pedalDurationVal.setText(String.format("%.3f", processedData.get("Pedalling_Cycle_avg")));
            pedalsNumberVal.setText( String.format("%.0f", processedData.get("Number_Pedalling_Cycle_Foot")));
            tdcBdcSecVal.setText( String.format("%.2f", processedData.get("CPT_CBP_Duration_MilliSec_avg")));
            bdcTdcSecVal.setText( String.format("%.2f", processedData.get("CBP_CPT_Duration_MilliSec_avg")));
            tdcBdcPerVal.setText( String.format("%.2f", processedData.get("CPT_CBP_Duration_perc_avg")));
            bdcTdcPerVal.setText( String.format("%.2f", processedData.get("CBP_CPT_Duration_perc_avg")));
            float hval = processedData.get("CPT_Foot_Angle_avg");
            float hvalR = sharedPreferences.getFloat("FootPositionTDCRegular", 0);
            highValueVal.setText("TDC " + String.format("%.2f", hval) + "\u00B0");
            // Same ±10% tolerance test as the other branch, with the same strict bounds and
            // zero-reference case.
            if (hval < hvalR * 1.1 && hval > hvalR * 0.90) {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_green));
            } else {
                highValueVal.setTextColor(getResources().getColor(R.color.dark_red));
            }

            long time = processedData.get("Time").longValue();
            // Same offset removal as above, so the raw-offset format shows elapsed time.
            int timeWOH = (int) time - mGMTOffset;
            SimpleDateFormat  outFmt = new SimpleDateFormat("HH:mm:ss");
            outFmt.setTimeZone(new SimpleTimeZone(mGMTOffset, mTimeZone.getID()));
            String dateString = outFmt.format(timeWOH);
            timeBox.setText(dateString);


            // Only in this branch does tapping the info image open the explanatory dialog.
            info.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    //Alert dialog for information on button click
                    AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(getActivity());

                    // Add the title, message and OK button
                    proPlanPopup.setTitle(R.string.information);
                    // The message is the R.string.top_tdc text shown under the shared information
                    // title.
                    proPlanPopup.setMessage(R.string.top_tdc);
                    // The handler is empty because an AlertDialog button dismisses the dialog on
                    // its own.
                    proPlanPopup.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //User clicked OK button
                        }
                    });

                    // Show the AlertDialog
                    proPlanPopup.show();

                }
            });
        }

        // The returned view already has all texts, colours and, where set, the click listener in
        // place.
        return rootView;
    }
}
