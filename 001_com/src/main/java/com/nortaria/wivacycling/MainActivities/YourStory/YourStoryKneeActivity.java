/*
 * Shows the stored results of one knee cycling session. onCreate joins the Date and Time intent
 * extras into a key, and CurrentCycleFiles.processCurrentRunFile turns that key into a map of
 * named float measurements. Those values are formatted into labelled TextViews that all share one
 * asset font. The same map feeds updateKneeBarGraph, which builds an HTML bar chart with
 * IntExtBar, flags each bar against the goal limits taken from SummaryDataContainer, and loads the
 * chart into a WebView. Back navigation and the footer buttons leave the screen through YourStory
 * or GlobalFooterButtons.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivacycling.Graphs.IntExtBar;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class YourStoryKneeActivity extends Activity {

    TextView dateText;
    TextView TotalScore;
    TextView timeBox;
    TextView envirementText;
    private WebView graph;

    /*
    Handler for the footer buttons of the page
     */
    private GlobalFooterButtons footerButtons;

    /*
    Goal limits used for the graph
     */
    float internal_med_limit;
    /**
     * Both limits are copied from SummaryDataContainer in onCreate. The medial limit is negated
     * before it reaches the graph, while the lateral one is passed unchanged.
     */
    float external_lat_limit;

    /*
    Raw GMT offset of the device time zone
     */
    private int mGMTOffset;

    //TextView displaying the values on the single graph
    TextView internalPeakVal;
    TextView externalPeakVal;

    /**
     * These show the medial and lateral averages of per-cycle maxima, multiplied by ten.
     */
    TextView maxInternalVal;
    TextView maxExternalVal;

    /**
     * The external value repeats the figure in maxExternalVal, while the internal value shows the
     * medial figure negated.
     */
    TextView overviewExternalVal;
    TextView overviewInternalVal;

    /**
     * Session summary values: pedalsNumberVal shows a whole number, and the others show two
     * decimals.
     */
    TextView distanceVal;
    TextView speedVal;
    TextView rpmVal;
    TextView pedalDurationVal;
    TextView pedalsNumberVal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.your_story_knee);
        dateText = (TextView) findViewById(R.id.your_story_knee_date);
        Button back = (Button) findViewById(R.id.your_story_knee_back_btn);

        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // getRawOffset gives milliseconds from UTC for the device's default zone and leaves out
        // daylight saving.
        mGMTOffset = mTimeZone.getRawOffset();
        envirementText = (TextView) findViewById(R.id.your_story_outdoor);
        Intent resIntent = getIntent();
        Mint.initAndStartSession(YourStoryKneeActivity.this, "YOUR_MINT_API_KEY");
        // The key is Date followed directly by Time with no separator, so Date A and Time B give
        // the key AB. Every key later read through arithmetic or unboxing (the Max_avg values and
        // Time) must be present in the returned map, otherwise unboxing throws
        // NullPointerException.
        ConcurrentHashMap<String, Float> controller = CurrentCycleFiles.processCurrentRunFile(resIntent.getStringExtra("Date") + resIntent.getStringExtra("Time"), this);
        String date12 = resIntent.getStringExtra("Date");
        String time12 = resIntent.getStringExtra("Time");
        dateText.setText(date12);
        Log.e("time12", "time12" + date12 + time12);
        String date = resIntent.getStringExtra("Date") + resIntent.getStringExtra("Time");
        Log.e("dateKnee", "dateKnee" + date);
        new CurrentCycleFiles(this);

        // These locals are labels whose only use here is to receive the font.
        TextView storyTittle = (TextView) findViewById(R.id.your_story_knee_title);
        TextView storyKneeDate = (TextView) findViewById(R.id.your_story_knee_date);
        TextView storyKneeText = (TextView) findViewById(R.id.your_story_knee_text);
        TextView storyOutdoor = (TextView) findViewById(R.id.your_story_outdoor);
        TextView pelvisObliquity = (TextView) findViewById(R.id.distance);
        TextView speedPelvis = (TextView) findViewById(R.id.speed);
        TextView rpmPelvis = (TextView) findViewById(R.id.rpm);
        TextView pedalDuration = (TextView) findViewById(R.id.pedal_duration);
        TextView numberPedal = (TextView) findViewById(R.id.pedals_number);
        TextView maxInternal = (TextView) findViewById(R.id.max_internal_displacement);
        TextView maxExternal = (TextView) findViewById(R.id.max_external_displacement);
        TextView internalPeak = (TextView) findViewById(R.id.internal_peak_position);
        TextView externalPeak = (TextView) findViewById(R.id.external_peak_position);
        TextView overviewInternal = (TextView) findViewById(R.id.live_knee_internal_txt);
        TextView overviewExternaltxt= (TextView) findViewById(R.id.live_knee_external_txt);
        // This id is also looked up for overviewExternalVal below, so both names refer to the same
        // TextView.
        TextView overviewExternal = (TextView) findViewById(R.id.live_knee_external_val);


        TotalScore = (TextView) findViewById(R.id.knee_total_score);
        distanceVal = (TextView) findViewById(R.id.distance_val);
        speedVal = (TextView) findViewById(R.id.speed_val);
        rpmVal = (TextView) findViewById(R.id.rpm_val);
        pedalDurationVal = (TextView) findViewById(R.id.pedal_duration_val);
        pedalsNumberVal = (TextView) findViewById(R.id.pedals_number_val);
        timeBox = (TextView) findViewById(R.id.timer);

        maxInternalVal = (TextView) findViewById(R.id.max_internal_displacement_text);
        maxExternalVal = (TextView) findViewById(R.id.max_external_displacement_text);
        internalPeakVal = (TextView) findViewById(R.id.internal_peak_position_text);
        externalPeakVal = (TextView) findViewById(R.id.external_peak_position_text);
        overviewExternalVal=(TextView) findViewById(R.id.live_knee_external_val);
        overviewInternalVal =(TextView) findViewById(R.id.live_knee_internal_val);
        footerButtons = new GlobalFooterButtons(this);

        // The font is loaded once from the app assets and shared by every text view below, so the
        // file must exist at assets/fonts.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        overviewExternaltxt.setTypeface(font);
        TotalScore.setTypeface(font);
        storyTittle.setTypeface(font);
        storyKneeDate.setTypeface(font);
        storyKneeText.setTypeface(font);
        storyOutdoor.setTypeface(font);
        pelvisObliquity.setTypeface(font);
        rpmPelvis.setTypeface(font);
        speedPelvis.setTypeface(font);
        pedalDuration.setTypeface(font);
        numberPedal.setTypeface(font);
        maxInternal.setTypeface(font);
        maxExternal.setTypeface(font);
        internalPeak.setTypeface(font);
        externalPeak.setTypeface(font);
        overviewInternal.setTypeface(font);
        overviewExternal.setTypeface(font);
        back.setTypeface(font);
        timeBox.setTypeface(font);
        distanceVal.setTypeface(font);
        speedVal.setTypeface(font);
        rpmVal.setTypeface(font);
        pedalDurationVal.setTypeface(font);
        pedalsNumberVal.setTypeface(font);
        maxInternalVal.setTypeface(font);
        maxExternalVal.setTypeface(font);
        internalPeakVal.setTypeface(font);
        externalPeakVal.setTypeface(font);
        overviewExternalVal.setTypeface(font);
        overviewInternalVal.setTypeface(font);

        graph = (WebView) findViewById(R.id.graph);

        // Values passed to String.format without arithmetic are not unboxed, so a missing key
        // prints the text null instead of failing. The default locale decides the decimal
        // separator.
        rpmVal.setText(String.format("%.2f", controller.get("Average_RPM")));
        pedalDurationVal.setText(String.format("%.2f", controller.get("Pedalling_Cycle_avg")));
        pedalsNumberVal.setText(String.format("%.0f", controller.get("Number_Pedalling_Cycle_Knee")));

         internal_med_limit = SummaryDataContainer.INTERNAL_GOAL_MED;
         external_lat_limit = SummaryDataContainer.EXTERNAL_GOAL_LAT;
        Log.e("internal_med", "internal_med" + internal_med_limit);
        Log.e("external_lat", "internal_med" + external_lat_limit);

        //these are average max
        maxInternalVal.setText(String.format("%.2f", controller.get("Max_avg_Pedalling_Cycle_Med")*10));
        maxExternalVal.setText(String.format("%.2f", controller.get("Max_avg_Pedalling_Cycle_Lat")*10));
        // The score is shown with one decimal, so 7.25 becomes 7.3 under half-up rounding.
        TotalScore.setText(String.format("%.1f", controller.get("Score")));
        internalPeakVal.setText(String.format("%.2f", controller.get("Dist_avg_Pedalling_Cycle_MaxMed")));
        externalPeakVal.setText(String.format("%.2f", controller.get("Dist_avg_Pedalling_Cycle_MaxLat")));
        // This value is negated and scaled by ten, so a medial value of -0.35 shows as 3.50 here
        // and as -3.50 in maxInternalVal.
        overviewInternalVal.setText(String.format("%.2f", -controller.get("Max_avg_Pedalling_Cycle_Med")*10));
        overviewExternalVal.setText(String.format("%.2f", controller.get("Max_avg_Pedalling_Cycle_Lat")*10));
        distanceVal.setText(String.format("%.2f", controller.get("Interval_Distance")));
        speedVal.setText(String.format("%.2f", controller.get("Average_Speed")));
        /**
         set env text
         */
        if (SummaryDataContainer.type_of_environment == true) {
            // type_of_environment is a static flag: true selects the outdoor string and false
            // selects the indoor one.
            envirementText.setText(getResources().getString(R.string.outdoor));
        } else {
            envirementText.setText(getResources().getString(R.string.indoor));
        }

        // The graph receives the raw values before the ×10 scaling. The medial goal is negated
        // here, and updateKneeBarGraph compares it directly with the medial value.
        updateKneeBarGraph(controller.get("Max_avg_Pedalling_Cycle_Med"), controller.get("Max_avg_Pedalling_Cycle_Lat"), -internal_med_limit, external_lat_limit);

        // Time is read as milliseconds, and each unit is taken modulo its range. For example,
        // 3725000 ms gives 1 h, 2 min and 5 s, which displays as 01:02:05. A 25-hour session would
        // show 01 hours.
        long time = controller.get("Time").longValue();
        int seconds_interval = (int) (time / 1000 % 60);
        int minutes_interval = (int) ((time / (1000 * 60)) % 60);
        int hours_interval = (int) ((time / (1000 * 60 * 60)) % 24);

        String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds_interval);
        timeBox.setText(dateString);

    }

    @Override
    public void onBackPressed() {
        // This replaces the default back behaviour: it opens YourStory as a new activity and
        // finishes this one.
        Intent i = new Intent(this, YourStory.class);
        startActivity(i);
        finish();
    }

    /**
     * This repeats the onBackPressed navigation. A public void method taking a View is the
     * signature an android:onClick layout attribute needs.
     */
    public void onClickBack(View view) {
        Intent i = new Intent(this, YourStory.class);
        startActivity(i);
        finish();
    }

    /**
     * Method to handle when the footer menu is clicked
     */
    public void live_footer_button(View v) {
        // This is the only footer handler that also finishes the activity. The run and setup
        // handlers leave it on the back stack.
        footerButtons.live();
        finish();
    }

    /**
     * Method to handle when the footer menu is clicked
     */
    public void live_run_footer_button(View v) {
        footerButtons.run();
    }

    /**
     * Method to handle when the footer menu is clicked
     */
    public void setup_footer_button(View v) {
        footerButtons.setup();
    }

    /**
     * Updates the values on the single rectangle graph
     *
     * @param internal values of the internal
     * @param external values of the external
     * @param goalInt  goal for Internal
     * @param goalExt  goal for External
     */
    private void updateKneeBarGraph(float internal, float external, float goalInt, float goalExt) {


        /*
        HTML Graph
         */
        graph.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled on the WebView before this page is loaded, so scripts in the
        // generated HTML can run.
        IntExtBar barGraph = new IntExtBar();

        boolean extCol = false;
        boolean intCol = false;
        Log.e("internalGr", "internalGr" + internal);
        Log.e("goalIntGr", "goalIntGr" + goalInt);

        // intCol is set when internal lies below the negated medial goal, for example internal -3
        // against a goal of -2. extCol is set when external exceeds the lateral goal. Equal values
        // leave both flags false.
        if (internal < goalInt) {
            intCol = true;
        }

        Log.e("externalGr", "extrenalGr" + external);
        Log.e("externalGr12", "externalGr12" + goalExt);

        if (external > goalExt) {
            extCol = true;
        }


        // pom is half the symmetric axis span. It takes |external| when external > -internal and
        // |internal| otherwise, then multiplies by 1.5 so the longer bar fills two thirds of its
        // half. For internal -2 and external 1, the test 1 > 2 fails, so pom = 2 × 1.5 = 3 and the
        // axis runs from -3 to 3.
        float pom;
        if (external > -internal)
            pom = Math.abs(external);
        else pom = Math.abs(internal);

        pom = pom * 1.5f;


        // Returning true consumes every touch event, so the WebView never scrolls or zooms the
        // chart.
        graph.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                return true;
            }
        });

        // The base URL makes relative references in the generated HTML resolve inside assets/html.
        // The last empty argument is the history URL.
        graph.loadDataWithBaseURL("file:///android_asset/html/", barGraph.getGraph(intCol, extCol, internal, external, -pom, pom).toString(), "text/html", "UTF-8", "");
        // 0x01000000 is black with alpha 1 out of 255, which is nearly transparent. Below API 11,
        // a fully transparent 0 is used instead.
        if (Build.VERSION.SDK_INT >= 11)
            graph.setBackgroundColor(0x01000000);
        else
            graph.setBackgroundColor(0);

    }


}
