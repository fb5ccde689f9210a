/*
 * Shows two stored cycling runs side by side, chosen through static fields on YourStory: their
 * dates, total times, scores, indoor or outdoor labels, and up to seven metric rows, each drawn as
 * a chart in a WebView. onCreate binds the views, applies one font and starts FillDataInAsync. The
 * task's background step loads both runs' metric maps and formats their times. Its UI-thread step
 * reads YourStory.positionForCompare to pick the rows, fills the labels and the left and right
 * value arrays, and loads one chart per row. The fields written in the background step are read
 * only after it finishes, in onPostExecute.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivacycling.Graphs.CompareBackGraph;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ConcurrentHashMap;

public class Compare extends Activity {
    /**
     * Per-row values of the first run, rounded to two decimals and turned into text. onPostExecute
     * sizes it to the row count of the chosen mode, and it is read by index alongside graphs and
     * arrayOfTxt.
     */
    String[] listArrayDetailsLeft;
    /**
     * Per-row values of the second run, passed as the right-hand value of each chart.
     */
    String[] listArrayDetailsRight;
    Button compare, back;
    /**
     * Row labels: index i titles graphs[i], so both arrays hold seven entries in the same order.
     */
    TextView[] arrayOfTxt;
    TextView score1, score2, time1, time2, firstText1, secondText2, thirdText3, fourthText4, fifthText5, sixthText6, seventhText7;
    TextView envirenment1, envirenment2;
    /**
     * Run durations as hh:mm:ss, written by the background step and shown in onPostExecute.
     */
    String dateString1 = "", dateString2 = "";
    /**
     * checkIfBoth counts the outdoor runs; the last row (distance) shows only when both are.
     */
    int position = 1, checkIfBoth = 0;

    /**
     * Localised indoor or outdoor label of each run, set from the environment flag after each
     * load.
     */
    String envirenment01, envirenemnt02;
    /**
     * Seven chart views, one for each possible row; only the first listArrayDetailsRight.length of
     * them get content.
     */
    private WebView[] graphs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Starts a Splunk MINT session for this activity before the layout is inflated.
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.compare);

        Log.e("CompreFirst00 ", "CompreFirstDate00 " + YourStory.first_Date + " SecondDate " + YourStory.second_Date);

        // One font, loaded from assets and applied to every button and text view below, including
        // the seven row labels.
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        compare = (Button) findViewById(R.id.compare);
        back = (Button) findViewById(R.id.back_button);
        envirenment1 = (TextView) findViewById(R.id.envirenment1);
        envirenment2 = (TextView) findViewById(R.id.envirenment2);
        envirenment1.setTypeface(veneerTwo);
        envirenment2.setTypeface(veneerTwo);
        TextView firstDate = (TextView) findViewById(R.id.date1);
        TextView secondDate = (TextView) findViewById(R.id.date2);
        // Only the text before the first space is shown, so a value like "A  B" shows "A", while a
        // value without spaces is shown whole.
        firstDate.setText(YourStory.first_Date.split(" ")[0]);
        secondDate.setText(YourStory.second_Date.split(" ")[0]);

        TextView text1 = (TextView) findViewById(R.id.text1);
        TextView text2 = (TextView) findViewById(R.id.text2);
        TextView text3 = (TextView) findViewById(R.id.text3);
        TextView text4 = (TextView) findViewById(R.id.text4);
        TextView text5 = (TextView) findViewById(R.id.textView5);
        TextView text6 = (TextView) findViewById(R.id.textView6);
        TextView text7 = (TextView) findViewById(R.id.textView7);

        // The assignments inside the array initializer are what set firstText1 to seventhText7.
        // The setTypeface calls below depend on this line running first; otherwise they would hit
        // null fields.
        arrayOfTxt = new TextView[]{firstText1 = text1, secondText2 = text2, thirdText3 = text3, fourthText4 = text4, fifthText5 = text5, sixthText6 = text6, seventhText7 = text7};

        score1 = (TextView) findViewById(R.id.score1);
        score2 = (TextView) findViewById(R.id.score2);
        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        compare.setTypeface(veneerTwo);
        back.setTypeface(veneerTwo);
        score1.setTypeface(veneerTwo);
        score2.setTypeface(veneerTwo);
        time1.setTypeface(veneerTwo);
        time2.setTypeface(veneerTwo);
        firstText1.setTypeface(veneerTwo);
        secondText2.setTypeface(veneerTwo);
        thirdText3.setTypeface(veneerTwo);
        fourthText4.setTypeface(veneerTwo);
        firstDate.setTypeface(veneerTwo);
        secondDate.setTypeface(veneerTwo);
        fifthText5.setTypeface(veneerTwo);
        sixthText6.setTypeface(veneerTwo);
        seventhText7.setTypeface(veneerTwo);


        WebView webView1 = (WebView) findViewById(R.id.webView1);
        WebView webView2 = (WebView) findViewById(R.id.webView2);
        WebView webView3 = (WebView) findViewById(R.id.webView3);
        WebView webView4 = (WebView) findViewById(R.id.webView4);
        WebView webView5 = (WebView) findViewById(R.id.webView5);
        WebView webView6 = (WebView) findViewById(R.id.webView6);
        WebView webView7 = (WebView) findViewById(R.id.webView7);


        // Same order as arrayOfTxt, so graphs[i] and arrayOfTxt[i] form one row on screen.
        graphs = new WebView[]{webView1, webView2, webView3, webView4, webView5, webView6, webView7};
        // Loading runs off the UI thread, so everything that needs the loaded data is done in the
        // task's onPostExecute, not here.
        FillDataInAsync task = new FillDataInAsync();
        task.execute();

    }

    /**
     * Rounds to two decimals by scaling: 3.14159 becomes 314.159, Math.round gives 314, and
     * dividing by 100.0 gives 3.14. The Float argument is unboxed, so a key missing from a run map
     * arrives as null and fails here with a NullPointerException.
     */
    private float Round(Float val) {
        float d = (float) val;
        d *= 100.0F;
        return (float) (Math.round(d) / 100.0);
    }

    /**
     * Returns to the run list by starting a new YourStory activity.
     */
    public void onClickBack(View view) {
        Intent i = new Intent(Compare.this, YourStory.class);
        startActivity(i);
    }

    /**
     * Loads both runs in doInBackground, then fills the screen in onPostExecute, which AsyncTask
     * runs on the UI thread after doInBackground returns.
     */
    class FillDataInAsync extends AsyncTask<Void, Void, Integer> {
        /**
         * Metric maps of the first and second run, keyed by metric name; every key read in
         * onPostExecute must be present in both.
         */
        ConcurrentHashMap<String, Float> processedData, processedData2;


        @Override
        protected Integer doInBackground(Void... params) {
            // The run key is the first two parts of first_Date split on two spaces, joined by one
            // space, so "A  B" becomes "A B". first_Date must contain a double space, or index 1
            // is out of bounds.
            processedData = CurrentCycleFiles.processCurrentRunFile(YourStory.first_Date.split("  ")[0] + " " + YourStory.first_Date.split("  ")[1], getApplication());
            // The static flag is read right after this load and before the second one, so this
            // label and the outdoor count follow the state left after loading the first run.
            if (SummaryDataContainer.type_of_environment) {
                envirenment01 = getResources().getString(R.string.outdoor);
                // Counts outdoor runs; onPostExecute treats a count of 2 as both runs outdoor.
                checkIfBoth++;
            } else {
                envirenment01 = getResources().getString(R.string.indoor);
            }


            // Same key building for the second run. This load must stay after the first flag read,
            // or both labels would come from the same state.
            processedData2 = CurrentCycleFiles.processCurrentRunFile(YourStory.second_Date.split("  ")[0] + " " + YourStory.second_Date.split("  ")[1], getApplication());
            if (SummaryDataContainer.type_of_environment) {
                envirenemnt02 = getResources().getString(R.string.outdoor);
                checkIfBoth++;
            } else {
                envirenemnt02 = getResources().getString(R.string.indoor);
            }


            Calendar mCalendar = new GregorianCalendar();
            mCalendar.getTimeZone();

            // Time is in milliseconds: 3,723,000 gives 3723 s, so seconds 3, minutes 62 % 60 = 2
            // and hours 1, shown as 01:02:03. Hours wrap at 24, so a 25-hour run shows 01.
            long timeAll = processedData.get("Time").longValue();
            int seconds_interval = (int) (timeAll / 1000 % 60);
            int minutes_interval = (int) ((timeAll / (1000 * 60)) % 60);
            int hours_interval = (int) ((timeAll / (1000 * 60 * 60)) % 24);
            dateString1 = String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds_interval);
            processedData.get("Score").floatValue();
            // Same conversion for the second run, reusing the same locals.
            timeAll = processedData2.get("Time").longValue();
            seconds_interval = (int) (timeAll / 1000 % 60);
            minutes_interval = (int) ((timeAll / (1000 * 60)) % 60);
            hours_interval = (int) ((timeAll / (1000 * 60 * 60)) % 24);
            dateString2 = String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds_interval);
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            time1.setText(dateString1);
            time2.setText(dateString2);
            // One decimal in the default locale's format, rounded half up, so a score of 7.25 is
            // shown as 7.3.
            score1.setText(String.format("%.1f", processedData.get("Score")));
            score2.setText(String.format("%.1f", processedData2.get("Score")));
            time1.setText(dateString1);
            time2.setText(dateString2);
            Log.e("Position", "position00 " + YourStory.positionForCompare);
            envirenment1.setText(envirenment01);
            envirenment2.setText(envirenemnt02);
            // Sets how many rows are visible and sizes the value arrays for the mode in
            // positionForCompare: 6, 5, 7, 7 or 4 rows for modes 0 to 4. Any other value leaves
            // the arrays null, and the chart loop below then fails.
            switch (YourStory.positionForCompare) {
                case 0: {
                    // With both runs outdoor, border stays 6. Otherwise it drops to 5 and the last
                    // row, distance, is not made visible, while the arrays still keep all 6
                    // entries.
                    int border = 6;
                    if (checkIfBoth != 2)
                        border--;
                    // Only rows below border are switched on; the other rows keep whatever
                    // visibility the layout gives them.
                    for (int i = 0; i < border; i++) {
                        graphs[i].setVisibility(View.VISIBLE);
                        arrayOfTxt[i].setVisibility(View.VISIBLE);
                    }
                    listArrayDetailsLeft = new String[6];
                    listArrayDetailsRight = new String[6];
                    break;
                }
                case 1: {
                    // Five rows, or four when at least one run is indoor.
                    int border = 5;
                    if (checkIfBoth != 2)
                        border--;
                    for (int i = 0; i < border; i++) {
                        graphs[i].setVisibility(View.VISIBLE);
                        arrayOfTxt[i].setVisibility(View.VISIBLE);
                    }

                    listArrayDetailsLeft = new String[5];
                    listArrayDetailsRight = new String[5];
                    break;
                }
                case 2: {

                    // Seven rows, or six when at least one run is indoor.
                    int border = 7;
                    if (checkIfBoth != 2)
                        border--;
                    for (int i = 0; i < border; i++) {
                        graphs[i].setVisibility(View.VISIBLE);
                        arrayOfTxt[i].setVisibility(View.VISIBLE);
                    }

                    listArrayDetailsLeft = new String[7];
                    listArrayDetailsRight = new String[7];
                    break;
                }
                case 3: {
                    // Same row count as mode 2, with its own metrics.
                    int border = 7;
                    if (checkIfBoth != 2)
                        border--;

                    for (int i = 0; i < border; i++) {
                        graphs[i].setVisibility(View.VISIBLE);
                        arrayOfTxt[i].setVisibility(View.VISIBLE);
                    }

                    listArrayDetailsLeft = new String[7];
                    listArrayDetailsRight = new String[7];
                    break;
                }
                case 4: {
                    // Four rows, or three when at least one run is indoor.
                    int border = 4;
                    if (checkIfBoth != 2)
                        border--;
                    for (int i = 0; i < border; i++) {
                        graphs[i].setVisibility(View.VISIBLE);
                        arrayOfTxt[i].setVisibility(View.VISIBLE);
                    }

                    listArrayDetailsLeft = new String[4];
                    listArrayDetailsRight = new String[4];
                    break;
                }
            }


            // A second switch on the same mode fills the labels and both value arrays. Index order
            // must match the rows made visible above, with distance always last, so that the
            // outdoor rule hides the distance row.
            switch (YourStory.positionForCompare) {
                case 0: {


                    firstText1.setText(R.string.pelvis_obliquity_text);
                    secondText2.setText(R.string.pelvis_rotation_text);
                    thirdText3.setText(R.string.pelvis_tilt_text);
                    fourthText4.setText(R.string.rpm);
                    fifthText5.setText(R.string.pedal_duration);
                    sixthText6.setText(R.string.distance);


                    // Each value goes through Round, so the chart gets text with at most two
                    // decimals, such as 3.14.
                    listArrayDetailsLeft[0] = String.valueOf(Round(processedData.get("Range_avg_Pedalling_Cycle_Obliquity")));
                    listArrayDetailsLeft[1] = String.valueOf(Round(processedData.get("Range_avg_Pedalling_Cycle_Rotation")));
                    listArrayDetailsLeft[2] = String.valueOf(Round(processedData.get("Range_avg_Pedalling_Cycle_Tilt")));
                    listArrayDetailsLeft[3] = String.valueOf(Round(processedData.get("RPM_BACK")));
                    listArrayDetailsLeft[4] = String.valueOf(Round(processedData.get("Pedalling_Cycle_avg_back")));
                    listArrayDetailsLeft[5] = String.valueOf(Round(processedData.get("Interval_Distance")));


                    listArrayDetailsRight[0] = String.valueOf(Round(processedData2.get("Range_avg_Pedalling_Cycle_Obliquity")));
                    listArrayDetailsRight[1] = String.valueOf(Round(processedData2.get("Range_avg_Pedalling_Cycle_Rotation")));
                    listArrayDetailsRight[2] = String.valueOf(Round(processedData2.get("Range_avg_Pedalling_Cycle_Tilt")));
                    listArrayDetailsRight[3] = String.valueOf(Round(processedData2.get("RPM_BACK")));
                    listArrayDetailsRight[4] = String.valueOf(Round(processedData2.get("Pedalling_Cycle_avg_back")));
                    listArrayDetailsRight[5] = String.valueOf(Round(processedData2.get("Interval_Distance")));

                    break;
                }
                case 1: {


                    // Mode 1 has no pelvis rows, and its RPM and cycle rows use the RPM and
                    // Pedalling_Cycle_avg keys rather than the _BACK keys of mode 0.
                    firstText1.setText(R.string.bdc_tdc_duration);
                    secondText2.setText(R.string.tdc_bdc_duration);
                    thirdText3.setText(R.string.rpm);
                    fourthText4.setText(R.string.pedal_duration);
                    fifthText5.setText(R.string.distance);
                    listArrayDetailsLeft[0] = String.valueOf(Round(processedData.get("Perc_Drop_Vel_BDC_avg")));
                    listArrayDetailsLeft[1] = String.valueOf(Round(processedData.get("Perc_Drop_Vel_TDC_avg")));
                    listArrayDetailsLeft[2] = String.valueOf(Round(processedData.get("RPM")));
                    listArrayDetailsLeft[3] = String.valueOf(Round(processedData.get("Pedalling_Cycle_avg")));
                    listArrayDetailsLeft[4] = String.valueOf(Round(processedData.get("Interval_Distance")));

                    listArrayDetailsRight[0] = String.valueOf(Round(processedData2.get("Perc_Drop_Vel_BDC_avg")));
                    listArrayDetailsRight[1] = String.valueOf(Round(processedData2.get("Perc_Drop_Vel_TDC_avg")));
                    listArrayDetailsRight[2] = String.valueOf(Round(processedData2.get("RPM")));
                    listArrayDetailsRight[3] = String.valueOf(Round(processedData2.get("Pedalling_Cycle_avg")));
                    listArrayDetailsRight[4] = String.valueOf(Round(processedData2.get("Interval_Distance")));

                    break;
                }
                case 2: {
                    firstText1.setText(R.string.internal_peak_possition);
                    secondText2.setText(R.string.external_peak_possition);
                    thirdText3.setText(R.string.max_interno_mm);
                    fourthText4.setText(R.string.max_externo_mm);
                    fifthText5.setText(R.string.rpm);
                    sixthText6.setText(R.string.pedal_duration);
                    seventhText7.setText(R.string.distance);

                    listArrayDetailsLeft[0] = String.valueOf(Round(processedData.get("Dist_avg_Pedalling_Cycle_MaxMed")));
                    listArrayDetailsLeft[1] = String.valueOf(Round(processedData.get("Dist_avg_Pedalling_Cycle_MaxLat")));
                    // Medial and lateral maxima are scaled by 10 before rounding. The medial value
                    // is also made positive, so -1.234 gives -12.34 and then 12.34, while the
                    // lateral value keeps its sign.
                    listArrayDetailsLeft[2] = String.valueOf(Math.abs(Round(processedData.get("Max_avg_Pedalling_Cycle_Med") * 10)));
                    listArrayDetailsLeft[3] = String.valueOf(Round(processedData.get("Max_avg_Pedalling_Cycle_Lat") * 10));
                    // Mode 2 takes its RPM from Average_RPM.
                    listArrayDetailsLeft[4] = String.valueOf(Round(processedData.get("Average_RPM")));
                    listArrayDetailsLeft[5] = String.valueOf(Round(processedData.get("Pedalling_Cycle_avg")));
                    listArrayDetailsLeft[6] = String.valueOf(Round(processedData.get("Interval_Distance")));


                    listArrayDetailsRight[0] = String.valueOf(Round(processedData2.get("Dist_avg_Pedalling_Cycle_MaxMed")));
                    listArrayDetailsRight[1] = String.valueOf(Round(processedData2.get("Dist_avg_Pedalling_Cycle_MaxLat")));
                    listArrayDetailsRight[2] = String.valueOf(Math.abs(Round(processedData2.get("Max_avg_Pedalling_Cycle_Med") * 10)));
                    listArrayDetailsRight[3] = String.valueOf(Round(processedData2.get("Max_avg_Pedalling_Cycle_Lat") * 10));
                    listArrayDetailsRight[4] = String.valueOf(Round(processedData2.get("Average_RPM")));
                    listArrayDetailsRight[5] = String.valueOf(Round(processedData2.get("Pedalling_Cycle_avg")));
                    listArrayDetailsRight[6] = String.valueOf(Round(processedData2.get("Interval_Distance")));

                    break;
                }
                case 3: {

                    firstText1.setText(R.string.tdc_bdc_duration);
                    secondText2.setText(R.string.bdc_tdc_duration);
                    thirdText3.setText(R.string.tdc_bdc_duration_per);
                    fourthText4.setText(R.string.bdc_tdc_duration_per);
                    fifthText5.setText(R.string.rpm);
                    sixthText6.setText(R.string.pedal_duration);
                    seventhText7.setText(R.string.distance);

                    // Mode 3 shows the two phase durations in milliseconds and as percentages,
                    // with RPM taken from RPM_FOOT.
                    listArrayDetailsLeft[0] = String.valueOf(Round(processedData.get("CPT_CBP_Duration_MilliSec_avg")));
                    listArrayDetailsLeft[1] = String.valueOf(Round(processedData.get("CBP_CPT_Duration_MilliSec_avg")));
                    listArrayDetailsLeft[2] = String.valueOf(Round(processedData.get("CPT_CBP_Duration_perc_avg")));
                    listArrayDetailsLeft[3] = String.valueOf(Round(processedData.get("CBP_CPT_Duration_perc_avg")));
                    listArrayDetailsLeft[4] = String.valueOf(Round(processedData.get("RPM_FOOT")));
                    listArrayDetailsLeft[5] = String.valueOf(Round(processedData.get("Pedalling_Cycle_avg")));
                    listArrayDetailsLeft[6] = String.valueOf(Round(processedData.get("Interval_Distance")));

                    listArrayDetailsRight[0] = String.valueOf(Round(processedData2.get("CPT_CBP_Duration_MilliSec_avg")));
                    listArrayDetailsRight[1] = String.valueOf(Round(processedData2.get("CBP_CPT_Duration_MilliSec_avg")));
                    listArrayDetailsRight[2] = String.valueOf(Round(processedData2.get("CPT_CBP_Duration_perc_avg")));
                    listArrayDetailsRight[3] = String.valueOf(Round(processedData2.get("CBP_CPT_Duration_perc_avg")));
                    listArrayDetailsRight[4] = String.valueOf(Round(processedData2.get("RPM_FOOT")));
                    listArrayDetailsRight[5] = String.valueOf(Round(processedData2.get("Pedalling_Cycle_avg")));
                    listArrayDetailsRight[6] = String.valueOf(Round(processedData2.get("Interval_Distance")));

                    break;
                }
                case 4: {


                    firstText1.setText(R.string.pelvis_obliquity_text);
                    secondText2.setText(R.string.pelvis_rotation_text);
                    thirdText3.setText(R.string.pelvis_tilt_text);
                    fourthText4.setText(R.string.distance);

                    // Mode 4 reads the helmet ranges but shows them under the three pelvis labels
                    // of mode 0, followed by distance.
                    listArrayDetailsLeft[0] = String.valueOf(Round(processedData.get("Range_Helmet_Obliquity")));
                    listArrayDetailsLeft[1] = String.valueOf(Round(processedData.get("Range_Helmet_Rotation")));
                    listArrayDetailsLeft[2] = String.valueOf(Round(processedData.get("Range_Helmet_Tilt")));
                    listArrayDetailsLeft[3] = String.valueOf(Round(processedData.get("Interval_Distance")));

                    listArrayDetailsRight[0] = String.valueOf(Round(processedData2.get("Range_Helmet_Obliquity")));
                    listArrayDetailsRight[1] = String.valueOf(Round(processedData2.get("Range_Helmet_Rotation")));
                    listArrayDetailsRight[2] = String.valueOf(Round(processedData2.get("Range_Helmet_Tilt")));
                    listArrayDetailsRight[3] = String.valueOf(Round(processedData2.get("Interval_Distance")));


                    break;
                }
            }

            score1.setText(String.format("%.1f", processedData.get("Score")));


            // One chart per value pair. The array length is at most 7, matching graphs, and it
            // includes the hidden distance row when a run is indoor, so that row's chart is loaded
            // but stays out of view.
            for (int i = 0; i < listArrayDetailsRight.length; i++) {
                // Set before loadDataWithBaseURL below, so the chart page is loaded with
                // JavaScript already enabled.
                graphs[i].getSettings().setJavaScriptEnabled(true);
                Log.e("ValuesFrominer ", "RIGHT " + listArrayDetailsRight[i]);
                Log.e("ValuesFrominer ", "LEFT " + listArrayDetailsLeft[i]);
                // CompareBackGraph builds an HTML page from the left and right values. The base
                // URL lets relative references in that page resolve against the app's html asset
                // folder.
                graphs[i].loadDataWithBaseURL("file:///android_asset/html/", new CompareBackGraph(listArrayDetailsLeft[i], listArrayDetailsRight[i], "").getGraph(), "text/html", "UTF-8", "");
                // Transparent, so the activity background shows through behind the chart.
                graphs[i].setBackgroundColor(Color.TRANSPARENT);
                Log.d("Graphsi:", "" + graphs.length);
                // consume move events so the graphs cannot be scrolled
                graphs[i].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only move events are consumed. Returning false for taps and all other
                        // events lets the WebView handle them as usual.
                        if (event.getAction() == MotionEvent.ACTION_MOVE)
                            return true;
                        return false;
                    }
                });

                graphs[i].getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                graphs[i].getSettings().setDomStorageEnabled(true);
                graphs[i].setWebChromeClient(new WebChromeClient());
                graphs[i].setSaveEnabled(true);
                graphs[i].setVerticalScrollBarEnabled(false);
                graphs[i].setHorizontalScrollBarEnabled(false);
                // Overview mode with a wide viewport scales the page to fit the view's width.
                // Scrollbars and the scroll container are turned off to match the blocked
                // dragging.
                graphs[i].getSettings().setLoadWithOverviewMode(true);
                graphs[i].getSettings().setUseWideViewPort(true);
                graphs[i].setScrollContainer(false);
                graphs[i].getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        }
    }
}
