/*
 * Displays the knee summary of a finished session. onCreate reads the session start text from the
 * launching intent and turns SummaryDataContainer's data into a map of named floats. It writes
 * distance, speed, cadence, pedalling-cycle and medial/lateral displacement figures into the
 * layout, and formats the elapsed time as hh:mm:ss. The medial and lateral averages, together with
 * limits read from SetupKneeFragment's static fields, feed updateKneeBarGraph, which renders an
 * HTML bar chart into a WebView. Back navigation returns to CycleSetup, and on first creation the
 * results are passed to CurrentCycleFiles.SendToServer.
 */
package com.nortaria.wivacycling.MainActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortaria.wivacycling.Fragments.SetupKneeFragment;
import com.nortaria.wivacycling.Graphs.IntExtBar;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class OverallKneeActivity extends Activity{


    TextView TotalScore;
    TextView timeBox;
    TextView distanceVal,speedVal,rpmVal,pedalDurationVal,pedalsNumberVal;
    TextView maxInternalVal,maxExternalVal,internalPeakVal,externalPeakVal;
    TextView overall_type;

    private GlobalFooterButtons footerButtons;

    private WebView graph;
    /**
     * Copied once in onCreate from SetupKneeFragment, so later changes there do not reach an open
     * summary.
     */
    private float internal_med_limit;
    private float external_lat_limit;
    /**
     * Standard offset of the device time zone in milliseconds, without any daylight-saving shift.
     */
    private int mGMTOffset;

    /**
     * Built at field initialisation with this activity, before onCreate runs; onCreate uses it
     * only for SendToServer.
     */
    CurrentCycleFiles currentCycleFiles = new CurrentCycleFiles(this);
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_setup_overall_data_knee);
        Intent i = getIntent();

        //Access Shared Preference File

        sharedPref = getPreferences(Context.MODE_PRIVATE);
        //*********splunk management*************
        Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
        String nowTime = i.getStringExtra("nowTime");

        //Obtain the current time zone and the offset
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        mGMTOffset = mTimeZone.getRawOffset();

        //upload from preferences thresholds values
        internal_med_limit = SetupKneeFragment.medLimitNum;
        external_lat_limit = SetupKneeFragment.latLimitNum;
        // UI view
        overall_type = (TextView) findViewById(R.id.overall_type);

        footerButtons = new GlobalFooterButtons(this);

        TextView headerTitle, dateTxt, titleTxt, internalVal, externalVal, internalTxt, externalTxt, distance,
                speed, rpm, pedalDuration, pedalsNumber, maxInternal, maxExternal, internalPeak, externalPeak;

        headerTitle = (TextView) findViewById(R.id.header_cycling_overall_data);
        dateTxt = (TextView) findViewById(R.id.type_setup_date);
        titleTxt = (TextView) findViewById(R.id.type_setup_text);
        internalVal = (TextView) findViewById(R.id.live_knee_internal_val);
        externalVal = (TextView) findViewById(R.id.live_knee_external_val);
        internalTxt = (TextView) findViewById(R.id.live_knee_internal_txt);
        externalTxt = (TextView) findViewById(R.id.live_knee_external_txt);

        distance = (TextView) findViewById(R.id.distance);
        speed = (TextView) findViewById(R.id.speed);
        rpm = (TextView) findViewById(R.id.rpm);
        pedalDuration = (TextView) findViewById(R.id.pedal_duration);
        pedalsNumber = (TextView) findViewById(R.id.pedals_number);
        maxInternal = (TextView) findViewById(R.id.max_internal_displacement);
        maxExternal = (TextView) findViewById(R.id.max_external_displacement);
        internalPeak = (TextView) findViewById(R.id.internal_peak_position);
        externalPeak = (TextView) findViewById(R.id.external_peak_position);
        timeBox = (TextView) findViewById(R.id.timer);

        graph = (WebView) findViewById(R.id.graph);

        TotalScore = (TextView) findViewById(R.id.knee_total_score);

        maxInternalVal = (TextView) findViewById(R.id.max_internal_displacement_text);
        maxExternalVal = (TextView) findViewById(R.id.max_external_displacement_text);
        internalPeakVal = (TextView) findViewById(R.id.internal_peak_position_val);
        externalPeakVal = (TextView) findViewById(R.id.external_peak_position_text);


        distanceVal = (TextView) findViewById(R.id.distance_knee_val);
        speedVal = (TextView) findViewById(R.id.speed_knee_val);
        rpmVal = (TextView) findViewById(R.id.rpm_knee_val);
        pedalDurationVal = (TextView) findViewById(R.id.pedal_duration_knee_val);
        pedalsNumberVal = (TextView) findViewById(R.id.pedals_number_knee_val);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");

        dateTxt.setTypeface(font);
        titleTxt.setTypeface(font);

        overall_type.setTypeface(font);

        headerTitle.setTypeface(font);
        internalTxt.setTypeface(font);
        externalVal.setTypeface(font);
        internalVal.setTypeface(font);
        externalTxt.setTypeface(font);
        maxInternal.setTypeface(font);
        maxExternal.setTypeface(font);
        internalPeak.setTypeface(font);
        externalPeak.setTypeface(font);

        distance.setTypeface(font);
        speed.setTypeface(font);
        rpm.setTypeface(font);
        pedalDuration.setTypeface(font);
        pedalsNumber.setTypeface(font);

        timeBox.setTypeface(font);

        headerTitle.setText(getResources().getString(R.string.header_cycling_overall_data_knee_text));

        TotalScore.setTypeface(font);

        maxInternalVal.setTypeface(font);
        maxExternalVal.setTypeface(font);
        internalPeakVal.setTypeface(font);
        externalPeakVal.setTypeface(font);

        distanceVal.setTypeface(font);
        speedVal.setTypeface(font);
        rpmVal.setTypeface(font);
        pedalDurationVal.setTypeface(font);
        pedalsNumberVal.setTypeface(font);





        // Keeps the text before the first space; a value with no space is shown whole.
        dateTxt.setText(nowTime.split(" ")[0]);
        // Every figure below comes from this one map. Keys that are multiplied, negated or turned
        // into a long must be present, because unboxing a missing (null) Float throws.
        ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(SummaryDataContainer.dataContainer);

        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        distanceVal.setText(String.format("%.2f", processedData.get("Interval_Distance")));
        speedVal.setText(String.format("%.2f",processedData.get("Average_Speed")));
        rpmVal.setText(String.format("%.2f",processedData.get("Average_RPM")));
        pedalDurationVal.setText(String.format("%.2f",processedData.get("Pedalling_Cycle_avg")));
        // %.0f rounds to a whole count, so 120.6 is shown as 121.
        pedalsNumberVal.setText(String.format("%.0f",processedData.get("Number_Pedalling_Cycle_Knee")));
        // The stored value is shown ten times larger: 0.35 becomes 3.50.
        maxInternalVal.setText(String.format("%.2f",processedData.get("Max_avg_Pedalling_Cycle_Med")*10));
        TotalScore.setText(String.format("%.1f",processedData.get("Score")));

        maxExternalVal.setText(String.format("%.2f",processedData.get("Max_avg_Pedalling_Cycle_Lat")*10));
        internalPeakVal.setText(String.format("%.2f",processedData.get("Dist_avg_Pedalling_Cycle_MaxMed")));
        externalPeakVal.setText(String.format("%.2f",processedData.get("Dist_avg_Pedalling_Cycle_MaxLat")));
        Log.e("typeOfEnv","TEKN "+SummaryDataContainer.type_of_environment);
         // true selects the outdoor label and false the indoor one.
         if(SummaryDataContainer.type_of_environment){
            overall_type.setText(getResources().getString(R.string.outdoor));
        }else{

            overall_type.setText(getResources().getString(R.string.indoor));
        }
        Log.d("checkValue ", " "+processedData.get("Max_avg_Pedalling_Cycle_Med"));
        // Unlike maxInternalVal, this view shows the medial value negated: 0.3 becomes -3.00.
        internalVal.setText(String.format("%.2f",-(processedData.get("Max_avg_Pedalling_Cycle_Med")*10)));
        externalVal.setText(String.format("%.2f",processedData.get("Max_avg_Pedalling_Cycle_Lat")*10));

        // goalInt receives the negated medial limit and goalExt the lateral limit; the bar colours
        // in updateKneeBarGraph depend on this exact pairing and sign.
        updateKneeBarGraph(processedData.get("Max_avg_Pedalling_Cycle_Med"), processedData.get("Max_avg_Pedalling_Cycle_Lat"), -internal_med_limit, external_lat_limit);


        // Time is in milliseconds, and its fraction is dropped by longValue.
        long time = (processedData.get("Time")).longValue();
        Log.e("timeKnee","kneeTIme"+time);
        // Here we convert milliseconds to hour, minute and seconds
        int seconds = (int) ((time / 1000) % 60);
        int minutes = (int) ((time / (1000 * 60)) % 60);

        // Hours wrap at 24. For example, 3,725,000 ms gives 3725 % 60 = 5 s, 62 % 60 = 2 min and 1
        // h, shown as 01:02:05.
        int hours   = (int) ((time / (1000 * 60 * 60)) % 24);

        // Now I create the output in a string format
        String timeFormatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        // Here is the point where you set the text in your UI element

        timeBox.setText(timeFormatted);

        // send data to server, once: a recreated activity does not send it again
        if (savedInstanceState == null) {
            currentCycleFiles.SendToServer(nowTime, getApplicationContext(), timeFormatted);
        }
    }

    /**
     * Starts CycleSetup and finishes, so this summary is not left on the back stack.
     */
    public void onClickBack(View view){
        Intent i = new Intent(this, CycleSetup.class);
        startActivity(i);
        finish();
    }

    public void onBackPressed() {
        Intent i = new Intent(this, CycleSetup.class);
        startActivity(i);
        finish();
    }

    /**
     * The live and run footer actions finish this activity; the setup action leaves it open.
     */
    public void live_footer_button(View view) {
        footerButtons.live();
        finish();
    }
    public void live_run_footer_button(View view) {
        footerButtons.run();
        finish();
    }
    public void setup_footer_button(View view) {
        footerButtons.setup();
    }

    /**
     * Updates the bar chart display.
     *
     * @param internal - Average maximum internal (medial) displacement
     * @param external - Average maximum external (lateral) displacement
     */
    private void updateKneeBarGraph(float internal,float external, float goalInt, float goalExt) {
        // Colours a bar when its value passes the goal, sets a symmetric scale from the larger
        // magnitude, and loads the chart HTML. goalInt and goalExt are the medial and lateral
        // limits. JavaScript has to be enabled before the page loads for its scripts to run.
        graph.getSettings().setJavaScriptEnabled(true);

        IntExtBar barGraph = new IntExtBar();
        boolean extCol = false;
        boolean intCol = false;

        Log.e("internalGr","internalGr"+internal);
        Log.e("goalIntGr","goalIntGr"+goalInt);
        // The comparison is strict. With goalInt -2, internal -3 sets intCol, while -2 or 0 leaves
        // it false.
        if(internal<goalInt)
        {
            intCol= true;
        }
        Log.e("externalGr","extrenalGr"+external);
        Log.e("externalGr12","externalGr12"+goalExt);

        // Also strict: with goalExt 2, only an external value above 2 sets extCol.
        if(external>goalExt)
        {
            extCol= true;
        }

        float vMax;
        // The scale follows |external| when it exceeds |internal|, otherwise |internal|. For
        // example, internal 2 and external 1 give 1 > 2, false, so 2.
        if (Math.abs(external) > Math.abs(internal)){
            vMax = Math.abs(external);
        } else{
            vMax = Math.abs(internal);
        }
        // The 50% headroom keeps the tallest bar inside the axis: a magnitude of 2 gives a range
        // from -3 to 3.
        vMax = (float) (vMax*1.5);

        // The asset base URL lets relative references in the generated HTML resolve inside
        // assets/html.
        graph.loadDataWithBaseURL("file:///android_asset/html/",
                barGraph.getGraph(intCol, extCol, internal,external, -vMax, vMax).toString(),
                "text/html", "UTF-8", "");

        // From API 11 the background is black at alpha 1 of 255; older versions get colour 0,
        // which is fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            graph.setBackgroundColor(0x01000000);
        }
        else {
            graph.setBackgroundColor(0);    // Transparent
        }
    }
}
