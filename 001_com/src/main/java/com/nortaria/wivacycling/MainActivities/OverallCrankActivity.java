/*
 * Shows the summary screen for a crank-sensor cycling session in one of two modes, chosen by the
 * static SplashScreen.flagSec. With flag 1 it reduces the live SummaryDataContainer data to a map
 * of named figures, fills the views and, on first creation only, passes the date and formatted
 * duration to CurrentCycleFiles.SendToServer. With flag 0 it reads the same keys from a map
 * rebuilt from the stored session file named by the Date and Time extras, and only displays them.
 * SplashScreen.CHECKOVERALL decides whether the back actions return to YourStory or CycleSetup,
 * and the footer handlers delegate to GlobalFooterButtons.
 */
package com.nortaria.wivacycling.MainActivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStory;
import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity whose views are all filled once in onCreate; no later method updates the figures.
 */
public class OverallCrankActivity extends Activity {

    private GlobalFooterButtons footerButtons;
    Boolean checkOverall;
    /**
     * Value views written from the processed map; the label views without values are local to
     * onCreate because they only get a font.
     */
    TextView pedalsNumberVal, pedalDurationVal, timeBox, rpmVal, speedVal, TDCDropVal, BDCdropVal, TotalScore,
            MAX_RPM, MIN_RPM, MAX_RPM_val, MIN_RPM_val,RPM_AVG, title, overall_type,distanceVal, sd_rpm_value;
    private int mGMTOffset;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.type_setup_overall_data_crank);
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();

        mGMTOffset = mTimeZone.getRawOffset();

        // A Mint session is started on every creation of this screen, including recreation after
        // rotation.
        Mint.initAndStartSession(this.getApplication(),"YOUR_MINT_API_KEY");

        MAX_RPM = (TextView)findViewById(R.id.max_rpm_id);
        MIN_RPM = (TextView)findViewById(R.id.min_rpm_id);
        Button backButon=(Button)findViewById(R.id.back_button);
        TextView headerTitle=(TextView)findViewById(R.id.header_cycling_overall_data);
        TextView dateTxt=(TextView)findViewById(R.id.type_setup_date);
        TextView titleTxt=(TextView)findViewById(R.id.type_setup_text);
        TextView BDCtxt=(TextView)findViewById(R.id.overall_bdc_drop);
        TextView TDCtxt=(TextView)findViewById(R.id.overall_tdc_drop);
        TextView SDRpmTxt=(TextView)findViewById(R.id.sd_rpm);
        TextView distance = (TextView)findViewById(R.id.distance_pelvis_general);
        TextView speed = (TextView)findViewById(R.id.speed_pelvis_general);
        TextView rpm = (TextView)findViewById(R.id.crank_rpm);
        TextView pedalDuration = (TextView)findViewById(R.id.pedal_duration_pelvis_general);
        TextView pedalsNumber = (TextView)findViewById(R.id.pedals_number_pelvis_general);
        overall_type = (TextView)findViewById(R.id.overall_type);
        MAX_RPM_val = (TextView)findViewById(R.id.max_rpm_val);
        MIN_RPM_val = (TextView)findViewById(R.id.min_rpm_val);
        RPM_AVG = (TextView)findViewById(R.id.rpm_pelvis_general_val);
        TotalScore = (TextView)findViewById(R.id.crank_total_score);
        distanceVal = (TextView)findViewById(R.id.distance_id);
        speedVal = (TextView)findViewById(R.id.speed_pelvis_general_val);
        rpmVal = (TextView)findViewById(R.id.rpm_pelvis_general_val);
        pedalDurationVal = (TextView)findViewById(R.id.pedal_duration_pelvis_general_val);
        pedalsNumberVal = (TextView)findViewById(R.id.pedals_number_pelvis_general_val);
        sd_rpm_value = (TextView)findViewById(R.id.sd_rpm_value);


        timeBox = (TextView)findViewById(R.id.time_cycling_live);
        BDCdropVal = (TextView)findViewById(R.id.overall_bdc_drop_number);
        sd_rpm_value = (TextView)findViewById(R.id.sd_rpm_value);
        TDCDropVal = (TextView)findViewById(R.id.overall_tdc_drop_number);
        // One Typeface loaded from the assets folder is shared by every label, so the font file is
        // read once per creation.
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(),"fonts/VeneerTwo.otf");
        backButon.setTypeface(veneerTwo);
        overall_type.setTypeface(veneerTwo);
        MIN_RPM.setTypeface(veneerTwo);
        MAX_RPM.setTypeface(veneerTwo);
        MIN_RPM_val.setTypeface(veneerTwo);
        MAX_RPM_val.setTypeface(veneerTwo);
        speedVal.setTypeface(veneerTwo);
        pedalDurationVal.setTypeface(veneerTwo);
        RPM_AVG.setTypeface(veneerTwo);
        dateTxt.setTypeface(veneerTwo);
        titleTxt.setTypeface(veneerTwo);
        headerTitle.setTypeface(veneerTwo);
        pedalsNumberVal.setTypeface(veneerTwo);
        distance.setTypeface(veneerTwo);
        speed.setTypeface(veneerTwo);
        rpm.setTypeface(veneerTwo);
        pedalDuration.setTypeface(veneerTwo);
        pedalsNumber.setTypeface(veneerTwo);
        BDCdropVal.setTypeface(veneerTwo);
        sd_rpm_value.setTypeface(veneerTwo);
        TDCDropVal.setTypeface(veneerTwo);
        TotalScore.setTypeface(veneerTwo);
        timeBox.setTypeface(veneerTwo);
        BDCtxt.setTypeface(veneerTwo);
        TDCtxt.setTypeface(veneerTwo);
        SDRpmTxt.setTypeface(veneerTwo);
        distanceVal.setTypeface(veneerTwo);
        // Built here because the footer click handlers at the end use it and would fail if
        // onCreate had not run.
        footerButtons = new GlobalFooterButtons(this);

        // Summary of the session that was just recorded
        if (SplashScreen.flagSec == 1)
        {
            // Live mode: the static SummaryDataContainer.dataContainer is reduced to Float values
            // under keys such as "RPM", "Score" and "Time".
            ConcurrentHashMap<String, Float> processedData=SummaryDataContainer.processDataContainer(SummaryDataContainer.dataContainer);
            // The nowTime extra is only passed to the upload; the date shown on screen comes from
            // the Date extra instead.
            String date=intent.getStringExtra("nowTime");
            CurrentCycleFiles currentFiles=new CurrentCycleFiles(this);
           // Each figure gets fixed decimals, for example 87.456 becomes "87.46", and %.0f rounds
           // the pedal count to a whole number. String.format uses the default locale, so the
           // decimal mark can be a comma.
           MIN_RPM_val.setText(String.format("%.2f",processedData.get("MIN_RPM")));
            MAX_RPM_val.setText(String.format("%.2f",processedData.get("MAX_RPM")));
            rpmVal.setText(String.format("%.2f",processedData.get("RPM")));
            distanceVal.setText(String.format("%.2f", processedData.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f",processedData.get("Average_Speed")));
            TotalScore.setText(String.format("%.1f",processedData.get("Score")));
            Log.e("totalScore", "score" + TotalScore);
            pedalDurationVal.setText(String.format("%.3f",processedData.get("Pedalling_Cycle_avg")));
            pedalsNumberVal.setText(String.format("%.0f",processedData.get("Pedals_Number_crank")));
            BDCdropVal.setText(String.format("%.2f",processedData.get("Perc_Drop_Vel_BDC_avg")));
            TDCDropVal.setText(String.format("%.2f",processedData.get("Perc_Drop_Vel_TDC_avg")));
            sd_rpm_value.setText(String.format("%.2f",processedData.get("RPM_std")));

            Log.e("SummaryDataContainer", "EnvirementState" + SummaryDataContainer.type_of_environment);
            // type_of_environment true selects the outdoor label, false the indoor one.
            if (SummaryDataContainer.type_of_environment) {
                overall_type.setText(getResources().getString(R.string.outdoor));
            } else {
                overall_type.setText(getResources().getString(R.string.indoor));
            }
            // Time is a duration in milliseconds and must be present in the map, because longValue
            // is called on it directly.
            long time = processedData.get("Time").longValue();
            float scoreTotal = processedData.get("Score");
            // For example, 3,725,000 ms gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1
            // hour, shown as "01:02:05".
            int seconds_interval = (int)(time/1000 % 60);
            int minutes_interval = (int)(time/(1000*60) % 60);
            // Hours wrap at 24, so a 25-hour session shows as 01.
            int hours_interval = (int)(time/(1000*60*60) % 24);
            String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds_interval);
            TotalScore.setText(String.format("%.1f", scoreTotal));
            Log.e("scoreTotal", "scoreTotal" + scoreTotal);
            Log.e("Time", "time" + time);
            timeBox.setText(dateString);
            dateTxt.setText(intent.getStringExtra("Date"));

            Log.e("checkOverall", "checkOverall" + SplashScreen.CHECKOVERALL);
            // The bundle is null only on a first creation, so recreating the activity, for example
            // on rotation, does not upload the session again.
            if (savedInstanceState == null) {
                currentFiles.SendToServer(date,getApplicationContext(),dateString);
            }
        }

        // Summary of a stored session opened from the history
        if (SplashScreen.flagSec == 0){
            // History mode: the header switches to the your_story title.
            headerTitle.setText(R.string.your_story);
            String date=intent.getStringExtra("Date") + intent.getStringExtra("Time");
            Log.e("dateCrank", "dateCrank" + date);
            // The stored run is looked up by the Date and Time extras joined with no separator,
            // the same string logged above.
            ConcurrentHashMap<String, Float> processedData=CurrentCycleFiles.processCurrentRunFile(intent.getStringExtra("Date") + intent.getStringExtra("Time"),this);

            Log.e("bla", "bla");
            Log.e("datecrank", "timecrank " + " " +intent.getStringExtra("Date") +  intent.getStringExtra("Time"));


            // The view filling mirrors the live branch, so any new figure has to be added in both
            // branches.
            MIN_RPM_val.setText(String.format("%.2f",processedData.get("MIN_RPM")));
            MAX_RPM_val.setText(String.format("%.2f",processedData.get("MAX_RPM")));
            rpmVal.setText(String.format("%.2f",processedData.get("RPM")));
            distanceVal.setText(String.format("%.2f", processedData.get("Interval_Distance")));
            speedVal.setText(String.format("%.2f",processedData.get("Average_Speed")));
            TotalScore.setText(String.format("%.1f",processedData.get("Score")));
            Log.e("totalScore", "score" + TotalScore);
            pedalDurationVal.setText(String.format("%.3f",processedData.get("Pedalling_Cycle_avg")));
            pedalsNumberVal.setText(String.format("%.0f",processedData.get("Pedals_Number_crank")));
            BDCdropVal.setText(String.format("%.2f",processedData.get("Perc_Drop_Vel_BDC_avg")));
            TDCDropVal.setText(String.format("%.2f",processedData.get("Perc_Drop_Vel_TDC_avg")));
            sd_rpm_value.setText(String.format("%.2f",processedData.get("RPM_std")));

            Log.e("SummaryDataContainer", "EnvirementState" + SummaryDataContainer.type_of_environment);
            // The environment label still comes from the static SummaryDataContainer flag, not
            // from the stored file.
            if (SummaryDataContainer.type_of_environment) {
                overall_type.setText(getResources().getString(R.string.outdoor));
            } else {
                overall_type.setText(getResources().getString(R.string.indoor));
            }
            // The duration is formatted the same way as in live mode, for example 3,725,000 ms
            // becomes "01:02:05".
            long time = processedData.get("Time").longValue();
            float scoreTotal = processedData.get("Score");
            int seconds_interval = (int)(time/1000 % 60);
            int minutes_interval = (int)(time/(1000*60) % 60);
            int hours_interval = (int)(time/(1000*60*60) % 24);
            String dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds_interval);
            TotalScore.setText(String.format("%.1f", scoreTotal));
            Log.e("scoreTotal", "scoreTotal" + scoreTotal);
            Log.e("Time", "time" + time);
            timeBox.setText(dateString);
            dateTxt.setText(intent.getStringExtra("Date"));

            // Nothing is uploaded in this branch. If flagSec is neither 0 nor 1, neither branch
            // runs and the views keep their layout defaults.
            Log.e("checkOverall", "checkOverall" + SplashScreen.CHECKOVERALL);
        }



    }

    /**
     * Back button handler: CHECKOVERALL 1 returns to YourStory and 0 returns to CycleSetup. Any
     * other value starts nothing and leaves this activity open.
     */
    public void onClickBack(View view){
        if (SplashScreen.CHECKOVERALL == 1) {
            Intent i = new Intent(this, YourStory.class);
            startActivity(i);
            finish();
        }
        else if (SplashScreen.CHECKOVERALL == 0){
            Intent i = new Intent(this, CycleSetup.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike onClickBack, finish runs for every CHECKOVERALL value, so this screen closes even
        // when no target is started.
        if (SplashScreen.CHECKOVERALL == 1) {
            Intent i = new Intent(this, YourStory.class);
            startActivity(i);
        }
        else if (SplashScreen.CHECKOVERALL == 0){
            Intent i = new Intent(this, CycleSetup.class);
            startActivity(i);
        }
            finish();

    }

    /**
     * The live and run footer actions close this summary after delegating.
     */
    public void live_footer_button(View view) {
        footerButtons.live();
        finish();
    }

    public void live_run_footer_button(View view){
        footerButtons.run();
        finish();
    }

    /**
     * The setup action does not call finish, so this summary stays on the back stack.
     */
    public void setup_footer_button(View view){
        footerButtons.setup();
    }

}
