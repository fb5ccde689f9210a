/*
 * Builds the summary page for a finished ride. It inflates the layout and sets one font on every
 * label and value view. It then asks SummaryDataContainer.processDataContainer to reduce the
 * application-wide per-interval data to one value per metric name, and writes those values as
 * text. The total ride time becomes an hh:mm:ss string that is both shown and passed to
 * CurrentCycleFiles.SendToServer. All reading, formatting and sending sits in one try block, so a
 * failure partway leaves the remaining value views with their layout text and skips the upload.
 */
package com.nortaria.wivacycling.Fragments;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.OverallBackActivity;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class PelvisGeneralFragment extends Fragment {
    /**
     * Same map object the RequestApp application holds, keyed first by metric name and then by
     * interval index; this fragment only reads it, and only through processDataContainer.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;
    View rootView;
    TextView distanceVal;
    TextView speedVal;
    TextView rpmVal, timeBox;
    TextView TotalScore;
    TextView pedalDurationVal;
    TextView pedalsNumberVal;
    TextView risingUprightNumberVal;
    TextView uprightPedallingTimeVal;
    TextView uprightPedalsNumberVal;
    /**
     * Offset of the default time zone from GMT in milliseconds; TimeZone.getRawOffset excludes
     * daylight saving, so a zone at +1 h reads 3600000 all year.
     */
    public int mGMTOffset;
    /**
     * Created anew for each view from the current activity, so the upload below runs against the
     * activity that owns this view.
     */
    CurrentCycleFiles curentFilesSendData;
    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pelvis_general, container, false);
        curentFilesSendData = new CurrentCycleFiles(getActivity());
        TimeZone mTimeZone = TimeZone.getDefault();
        // Splunk
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        RequestApp application = (RequestApp) getActivity().getApplication();
        dataContainer = application.dataContainer;
        mGMTOffset = mTimeZone.getRawOffset();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());


        //show parameters title
        TextView distance = (TextView) rootView.findViewById(R.id.distance_pelvis_general);
        TextView speed = (TextView) rootView.findViewById(R.id.speed_pelvis_general);
        TextView rpm = (TextView) rootView.findViewById(R.id.rpm_pelvis_general);
        TextView pedalDuration = (TextView) rootView.findViewById(R.id.pedal_duration_pelvis_general);
        TextView pedalsNumber = (TextView) rootView.findViewById(R.id.pedals_number_pelvis_general);
        TextView risingUprightNumber = (TextView) rootView.findViewById(R.id.rising_upright_number_pelvis_general);
        TextView uprightPedallingTime = (TextView) rootView.findViewById(R.id.upright_pedalling_time_pelvis_general);
        TextView uprightPedalsNumber = (TextView) rootView.findViewById(R.id.upright_pedals_number_pelvis_general);
        timeBox = (TextView) rootView.findViewById(R.id.time_cycling_live);
        TotalScore = (TextView) rootView.findViewById(R.id.back_total_score);


        // show numeric Value of parameters
        distanceVal = (TextView) rootView.findViewById(R.id.distance_pelvis_general_val);
        speedVal = (TextView) rootView.findViewById(R.id.speed_pelvis_general_val);
        rpmVal = (TextView) rootView.findViewById(R.id.rpm_pelvis_general_val);
        pedalDurationVal = (TextView) rootView.findViewById(R.id.pedal_duration_pelvis_general_val);
        pedalsNumberVal = (TextView) rootView.findViewById(R.id.pedals_number_pelvis_general_val);
        risingUprightNumberVal = (TextView) rootView.findViewById(R.id.rising_upright_number_pelvis_general_val);
        uprightPedallingTimeVal = (TextView) rootView.findViewById(R.id.upright_pedalling_time_pelvis_general_val);
        uprightPedalsNumberVal = (TextView) rootView.findViewById(R.id.upright_pedals_number_pelvis_general_val);

        // Loaded once per view and reused by all eighteen title and value views set below.
        Typeface panchTypeface = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");
        distance.setTypeface(panchTypeface);
        speed.setTypeface(panchTypeface);
        rpm.setTypeface(panchTypeface);
        pedalDuration.setTypeface(panchTypeface);
        pedalsNumber.setTypeface(panchTypeface);
        risingUprightNumber.setTypeface(panchTypeface);
        uprightPedallingTime.setTypeface(panchTypeface);
        uprightPedalsNumber.setTypeface(panchTypeface);
        TotalScore.setTypeface(panchTypeface);
        timeBox.setTypeface(panchTypeface);

        distanceVal.setTypeface(panchTypeface);
        speedVal.setTypeface(panchTypeface);
        rpmVal.setTypeface(panchTypeface);
        pedalDurationVal.setTypeface(panchTypeface);
        pedalsNumberVal.setTypeface(panchTypeface);
        risingUprightNumberVal.setTypeface(panchTypeface);
        uprightPedallingTimeVal.setTypeface(panchTypeface);
        uprightPedalsNumberVal.setTypeface(panchTypeface);


        try {
            // Yields one float per metric key. Decimals differ by metric: distance, speed and rpm
            // get two places, pedal duration three, score one, and the three counts none, so 41.6
            // pedals shows as "42".
            ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);
            distanceVal.setText(String.format("%.2f", processedData.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f", processedData.get("Average_Speed")));
            TotalScore.setText(String.format("%.1f", processedData.get("Score")));
            rpmVal.setText(String.format("%.2f", processedData.get("RPM_BACK")));
            pedalDurationVal.setText(String.format("%.3f", processedData.get("Pedalling_Cycle_avg_back")));
            pedalsNumberVal.setText(String.format("%.0f", processedData.get("Pedalse_Number_Back")));
            risingUprightNumberVal.setText(String.format("%.0f", processedData.get("Number_Rising_Upright")));
            // Not passed through a format pattern like its neighbours, so 12.5f shows as "12.5"
            // and 12.0f as "12.0". Unboxing a missing entry throws and lands in the catch below.
            uprightPedallingTimeVal.setText(Float.toString(processedData.get("Upright_Pedalling_Tot")));
            uprightPedalsNumberVal.setText(String.format("%.0f", processedData.get("Number_Upright_Pedalling")));

            //put dash if user doesn't want to use indoor parameter
            if (SummaryDataContainer.type_of_environment == false) {
                // Runs after the distance was written above, so it replaces the formatted number
                // with a dash while every other value stays shown.
                distanceVal.setText("-");
            }


            Log.e("SummaryDataContainer", "EnvirementState" + SummaryDataContainer.type_of_environment);
            // longValue needs a "Time" entry. Without one, the NullPointerException jumps to the
            // catch, so neither the clock nor the upload happens. The value is treated as
            // milliseconds.
            long time = processedData.get("Time").longValue();
            // Worked example: 3,725,000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2 and
            // hours 1, shown as "01:02:05". Hours are taken modulo 24, so 90,000,000 ms (25 h)
            // shows as "01:00:00".
            int seconds_interval = (int) ((time / 1000) % 60);
            int minutes_interval = (int) ((time / (1000 * 60)) % 60);
            int hours_interval = (int) ((time / (1000 * 60 * 60)) % 24);

            String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds_interval);

            float scoreTotal = processedData.get("Score").floatValue();

            TotalScore.setText(String.format("%.1f", scoreTotal));


            Log.e("scoreTotal", "scoreTotal" + scoreTotal);

            Log.e("Time", "time" + time);
            timeBox.setText(dateString);


            // Sends only when flagSec is 1, and not again when the page is restored.
            if (SplashScreen.flagSec == 1 && savedInstanceState == null) {
                // Receives the same formatted duration that timeBox shows. It is reached only if
                // every value above was read without an exception.
                curentFilesSendData.SendToServer(OverallBackActivity.date, getActivity().getApplicationContext(), dateString);


            }


        } catch (Exception e) {
            // Only a fixed message is logged; the exception itself is discarded, and views not yet
            // filled keep whatever the layout gave them.
            Log.e("problem loading data", "problem loading data");

        }


        return rootView;
    }
}
