/*
 * Lists the recorded runs found as result files in the app's Cycling folder and shows their
 * average score. The background task fetchAllRuns derives each run's date, time, device position,
 * colour and score from the file name, or from the file contents when the name has no score
 * marker. It stores these in parallel arrays indexed by scan order. When the scan finishes, it
 * posts a message to Handler h, whose callback from runHandler turns the arrays into models, sorts
 * them newest first and feeds the adapter. A refresh clears dataStory and the adapter, installs
 * the handler with runHandler and only then starts a new scan. The compare button either sends
 * files or opens the comparison screen, depending on flags held by the adapter.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import SendFile.SendLeftMap;
import SendFile.SendLeftOverFiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.Adapters.YourStoryCustomAdapter;
import com.nortaria.wivacycling.Controller.OverallCompareVC;
import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.MainActivity;
import com.nortaria.wivacycling.Models.YourStoryModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class YourStory extends Activity{


    private GlobalFooterButtons footerButtons;

    public static YourStoryCustomAdapter adapter;

    ArrayList<YourStoryModel> arrayOfRuns = new ArrayList<YourStoryModel>();

    public static ListView listView;

    Button back_header;
    ListView runDetailsList;
    ListView list;
    private String[] allFiles;
    String[] runScore;
    Handler h;
    String[] runResult;
    String[] runTimes;
    private boolean hasOldFiles = false;
    String[] runScoreInt;
    Float[] runsScorefloatp;
    /**
     * -1 means not yet computed. doInBackground sets it only when it still holds -1, so later
     * scans leave the header total as the first scan produced it.
     */
    float firstCalculatedScore = -1f;
    public static int positionForCompare;

    public static Vector<String> filesToSend = new Vector<String>();

    TextView header,day,compare,compareHeader,score,mainPercent;
    public static Button compare_send;
    public static boolean[] checkBoxBools;
    Typeface veneerTwo;
    SetupTableSQLiteHelper db;
    HashMap<String, String> setupSettings;
    int[] color, environmentStates;
    boolean[] checkBoxPattern;
    int[] devicePositionPattern;
    SharedPreferences sharedPreferences;
/**
 * Models built by the handler from the parsed arrays. runReload and goToCompare clear it before
 * reloading; otherwise models from the previous scan would be added again.
 */
ArrayList<YourStoryModel> dataStory = new ArrayList<YourStoryModel>();

    String scoreNN;

    public static String first_Date,second_Date;
    float scoreN,scoreSumAverage = (float)0.0;
    /**
     * Kept as a field, so it keeps growing across scans; only the first scan's total reaches the
     * display, because firstCalculatedScore is set once.
     */
    private float scoreSum;
    float scoreCalc = (float)0.0; boolean isRunning=true;

    DecimalFormat df ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        df = new DecimalFormat("0.0###");
        OverallCompareVC.isAllowed = false;
        Mint.initAndStartSession(YourStory.this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.your_story);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        adapter = new YourStoryCustomAdapter(this, arrayOfRuns);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        compare_send = (Button) findViewById(R.id.compare_send_button_id);
        SplashScreen.flagSec = 0; SplashScreen.CHECKOVERALL = 1;
        veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        back_header = (Button)findViewById(R.id.type_setup_back_btn);
        header = (TextView)findViewById(R.id.your_story_header); day = (TextView)findViewById(R.id.your_story_header_day_text);
        compareHeader =(TextView)findViewById(R.id.your_story_header_compare_text); score=(TextView)findViewById(R.id.your_story_header_score_text);
        compare_send.setTypeface(veneerTwo);header.setTypeface(veneerTwo);day.setTypeface(veneerTwo);compareHeader.setTypeface(veneerTwo);
        score.setTypeface(veneerTwo);back_header.setTypeface(veneerTwo);

        db = new SetupTableSQLiteHelper(getApplicationContext());
        setupSettings = db.getSetup();


        footerButtons = new GlobalFooterButtons(YourStory.this);
        // The list-building handler must be in place before a scan completes, because
        // onPostExecute sends its message to whatever h holds at that moment.
        runHandler();
        new fetchAllRuns().execute();
        // This reassignment happens before the first scan can finish, since onPostExecute is
        // delivered on the main thread only after onCreate returns. So the first completion
        // message lands here. The callback resets the adapter, reinstalls the list-building
        // handler and scans again, and the second scan's message builds the list.
        h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                adapter.setEmpty();
                adapter.clear();
                arrayOfRuns.clear();
                runHandler();
                new fetchAllRuns().execute();

                return true;
            }
        });

    }
    /**
     * Turns the dateTime string built in runHandler into epoch milliseconds in the default time
     * zone for sorting. The string is dot-separated year, month and day, a double space, then
     * dot-separated hour, minute and second. Fields not set here, such as milliseconds, keep the
     * values from Calendar.getInstance(). A string without the double space makes rString[1]
     * throw.
     */
    private long getTimeMilis(String dString) {
        String[] rString = dString.split("  ");
        String[] dateString = rString[0].split("\\.");
        String[] timeString = rString[1].split("\\.");

        int month = Integer.parseInt(dateString[1]);
        int day = Integer.parseInt(dateString[2]);
        int year = Integer.parseInt(dateString[0]);
        int hour = Integer.parseInt(timeString[0]);
        int min = Integer.parseInt(timeString[1]);
        int sec = Integer.parseInt(timeString[2]);

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);

        return cal.getTimeInMillis();
    }

    public void runHandler(){

         // Builds models only when a message arrives, which onPostExecute sends after the arrays
         // are filled; reading runResult before any scan would fail on a null array.
         h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Walks the slots from the last index down, once each. A null runTimes marks a
                // slot the scan never reached because an exception ended it, and that slot is
                // skipped. res is decremented by hand there because continue bypasses the
                // decrement at the end.
                int res = runResult.length - 1;
                for(int i= 0; i<runResult.length; i++){
                    if (runTimes[res] == null) { res--; continue; }
                    YourStoryModel m = new YourStoryModel();
                  m.setSelectedColor(color[res]);
                    m.setCheckBox(checkBoxBools[res]);
                    // runTimes begins with the character that follows the date in the file name,
                    // and the added space goes before it; getTimeMilis expects the two to form a
                    // double space.
                    m.setDateTime(runResult[res] + " " + runTimes[res]);
                    m.setStoryType(devicePositionPattern[res]);
                    Log.e("BUGED"," "+runScoreInt[i]+" = " + runResult[i] + " " + runTimes[i]);
                    // A comma decimal separator is swapped for a dot so parseFloat accepts it:
                    // "8,47" becomes "8.47", parses to 8.47 and is shown as "8.5" after the %.1f
                    // format. A null or unparseable score falls back to 0.
                    if(runScoreInt[res] != null && runScoreInt[res].contains(",")){
                        runScoreInt[res]= runScoreInt[res].replace(",",".");
                    }

                    try {
                        scoreN = Float.parseFloat(runScoreInt[res]);
                    } catch (Exception e) {
                        scoreN = 0f;
                        Log.e("exeption in score","score_exception");
                    }
                    scoreNN = String.format("%.1f", scoreN);
                    Log.e("ScoreTest ", " " +scoreN);
                    m.setScore(scoreNN);
                    m.setComparedCheck(false);
                    dataStory.add(m);
                    res--;

                }
                // sort runs newest first
                for (int i = 0; i < dataStory.size(); i++) {
                    // Each inner pass swaps any later, newer run into slot i, so slot i ends up
                    // holding the newest remaining run. Both times are reparsed on every
                    // comparison, so parsing work grows with the square of the run count.
                    for (int j = i; j < dataStory.size(); j++) {
                        if (getTimeMilis(dataStory.get(i).getDateTime()) < getTimeMilis(dataStory.get(j).getDateTime())) {
                            YourStoryModel temp = dataStory.get(j);
                            dataStory.set(j, dataStory.get(i));
                            dataStory.set(i, temp);
                        }
                    }
                }

                for (int i = 0; i < dataStory.size(); i++) {
                    adapter.add(dataStory.get(i));
                }
             return true;
            }
        });
    }

    /**
     * Every back path here starts MainActivity and finishes this activity instead of returning
     * through the back stack.
     */
    public void onClickBackPosition(View v) {
        Intent i = new Intent(YourStory.this, MainActivity.class);
        startActivity(i);
        finish();
    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(YourStory.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    public void onClickBack(View v) {
        Intent i = new Intent(YourStory.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    public void live_footer_button(View view){
        footerButtons.live();
    }

    /**
     * Called from the Timer thread in goToCompare. Creating the Handler in runHandler needs a
     * thread with a Looper, and the adapter must be changed on the main thread, so the work is
     * posted there. The steps follow the refresh order: clear the models, empty the adapter,
     * install the building handler, then scan.
     */
    void runReload(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dataStory.clear();
                runResult = null;
                adapter.setEmpty();
                adapter.clear();
                arrayOfRuns.clear();
                runHandler();
                new fetchAllRuns().execute();

            }
        });
    }

    public void live_run_footer_button(View view){
        footerButtons.run();
    }

    public void setup_footer_button(View view) {
        footerButtons.setup();
    }


    /**
     * Scans the Cycling folder on a background thread and fills the activity's parallel arrays, so
     * index k in every array describes the k-th matching file in listFiles order. Back on the main
     * thread, it signals h and shows the average score.
     */
    private class fetchAllRuns extends AsyncTask<String, Void, String> {
        TextView totalScore;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg0) {
            // The view is only looked up here; its text is set in onPostExecute on the main
            // thread.
            totalScore = (TextView) findViewById(R.id.your_story_main_percentage_text);
                try {
                    File root;
                    if(Build.VERSION.SDK_INT >=19){
                        root =getExternalFilesDir(null);
                    }else{
                        root = Environment.getExternalStorageDirectory();

                    }
                    //Create folder
                    File dir = new File(root.getAbsolutePath() + "/Cycling/");

                    if (!dir.exists())
                        dir.mkdirs();
                    File f = new File(dir.getPath());
                    File[] file = f.listFiles();
                    // listFiles returns null when the folder cannot be listed; an empty array lets
                    // the counting and allocation below proceed with zero runs.
                    if (file == null)
                        file = new File[0];
                    int fileLen = 0;
                    // This first pass only counts matching names so the arrays can be sized
                    // exactly. The second loop must use the same filter, or count would overrun or
                    // fall short of fileLen.
                    for (File aFile : file) {
                        if ((aFile.getName().startsWith("Cycle_Result") || aFile.getName().startsWith("@Cycle_Result")) && (aFile.getName().contains("firstInterval") || aFile.getName().contains("0firstInterval")))
                            fileLen++;
                    }
                    int count = 0;

                    checkBoxBools = new boolean[fileLen];
                    runScore = new String[fileLen];
                    runResult = new String[fileLen];
                    devicePositionPattern = new int[fileLen];
                    checkBoxPattern = new boolean[fileLen];
                    runTimes = new String[fileLen];
                    environmentStates = new int[fileLen];
                    allFiles = new String[fileLen];
                    runScoreInt = new String[fileLen];
                    runsScorefloatp = new Float[fileLen];
                    color = new int[fileLen];

                    for (int i = 0; i < file.length; i++) {
                        if ((file[i].getName().startsWith("@Cycle_Result") || file[i].getName().startsWith("Cycle_Result")) && (file[i].getName().contains("firstInterval") || file[i].getName().contains("0firstInterval"))) {
                            //reading all files
                            allFiles[count] = file[i].getName();
                            //if function that decide which is on which positon
                            if (file[i].getName().contains("Back")){
                                // Position codes: Back 0, Crank 1, Knee 2, Foot 3, Helmet 4. A
                                // name containing none of these keeps the array default 0, the
                                // same as Back.
                                devicePositionPattern[count] = 0;
                            }else if (file[i].getName().contains("Crank")){
                                devicePositionPattern[count] = 1;
                            }else if (file[i].getName().contains("Knee")){
                                devicePositionPattern[count] = 2;
                            }else if (file[i].getName().contains("Foot")){
                                devicePositionPattern[count] = 3;
                            }else if (file[i].getName().contains("Helmet")){
                                devicePositionPattern[count] = 4;
                            }

                            String tempFIle = file[i].getName();
                                Log.e("TEMPFILE ", "tempFIle " + tempFIle);
                            // Names containing "@" get the grey rgb(121,116,116) and all others
                            // dark blue rgb(0,0,100); the colour reaches the model through
                            // setSelectedColor.
                            if(tempFIle.contains("@")){
                                color[count] = Color.rgb(121,116,116);
                            }else{
                                color[count] = Color.rgb(0,0,100);
                            }
                            StringBuilder tempStr = new StringBuilder();
                            StringBuilder tempDate = new StringBuilder();
                            StringBuilder tempTimes = new StringBuilder();
                            StringBuilder tempScore = new StringBuilder();

                            tempStr.append(tempFIle);
                            // The name is sliced by position from its first space: the 10
                            // characters after it are the date and the next 9 are the time. With
                            // lastPart 12, for example, the date is characters 13 to 22 and the
                            // time 23 to 31. A name too short for these ranges throws, and the
                            // outer catch then ends the whole scan.
                            int lastPart = tempStr.indexOf(" ");
                            checkBoxBools[count] = false;
                            tempDate.append(tempStr.subSequence(lastPart + 1, lastPart + 11));
                            runResult[count] = tempDate.toString();
                            tempTimes.append(tempStr.subSequence(lastPart+11, lastPart + 11 +9));
                            runTimes[count] = tempTimes.toString();
                            // The score sits between a "+" (or, failing that, a "*") and the first
                            // "-" in the name. Names with neither marker set hasOldFiles and have
                            // their score read from the file itself.
                            int indexFirst = tempStr.indexOf("+");
                            Log.e("INDEXFISRT00"," "+indexFirst);
                            if(indexFirst < 0){
                                indexFirst = tempStr.indexOf("*");
                            }
                            if(indexFirst <0){
                                hasOldFiles = true;
                            }
                            int index = tempStr.indexOf("-");

                            Log.e("INDEX"," " + index);
                            Log.e("INDEXFISRT"," "+indexFirst);
                            if(indexFirst != -1){
                                // If the first "-" in the name comes before the marker, the end
                                // index is below the start, so subSequence throws and the scan
                                // stops.
                                tempScore.append(tempStr.subSequence(indexFirst + 1, index));
                                runScoreInt[count] = tempScore.toString();
                                Log.e("runscoreAppends","ra: "+runScoreInt[count]);
                            }else{
                                readFromFile(count);
                            }

                            Log.e("TEMPSCORE"," " + tempScore );
                            tempStr.delete(lastPart,lastPart+20);
                            tempStr.delete(0,11);
                            tempStr.toString();
                            count++;
                        }

                    }
                } catch (Exception ex) {
                    // Any exception stops the loop here; slots from count onward stay null, and
                    // both runHandler and the sum below pass over them.
                    Log.e("Reading", "" + ex.toString());
                } finally {
                    Log.d("Reading:", "Successful");
                }
                isRunning = false;
                // Null or unparseable entries throw, are logged and add nothing, yet still count
                // in the divisor below. With "7.0", "8,0" and one null, the sum is 15.0 and the
                // average is 15.0 / 3 = 5.0.
                for (int i = 0; i<runScoreInt.length;i++){
                    try {
                        scoreSum = scoreSum + Float.parseFloat(runScoreInt[i].replace(",", "."));
                    }catch (Exception ev){
                        Log.e("TotalSUmerror", "" + ev.toString());
                    }
                }
            // With no matching files, the float division is 0/0, which gives NaN; onPostExecute
            // therefore checks the array length before formatting.
            if(firstCalculatedScore == -1f){
                firstCalculatedScore = scoreSum/runScoreInt.length;
                scoreSumAverage = scoreSum/runScoreInt.length;

            }
                Log.e("lenght","" + runScore.length);
            return null;
        }

        /**
         * Used for names without a score marker. It takes the score from a line containing
         * "Score", using the text after " =". For "Score = 7.46" that text is " 7.46", which
         * parseFloat accepts despite the leading space, and it is stored as "7.5". If several
         * lines match, the last one wins; if none match, the score becomes "0.0". A parse failure
         * or a line missing " =" is not caught here and ends the whole scan in doInBackground.
         */
        public void readFromFile(int i) {
            File root;
            if (Build.VERSION.SDK_INT >= 19) {
                root = getExternalFilesDir(null);
            } else {
                root = Environment.getExternalStorageDirectory();

            }

            //Create folder
            File dir = new File(root.getAbsolutePath() + "/Cycling/");

            if (!dir.exists())
                dir.mkdirs();

            FileReader fileReaderInput = null;

            try {
                String line;
                boolean line_contains_score = false;
            fileReaderInput = new FileReader(dir+"/"+allFiles[i]);
                BufferedReader newBufferedReader = new BufferedReader(fileReaderInput);
                while ((line = newBufferedReader.readLine()) != null) {
                    if (line.contains("Score")) {
                        line_contains_score = true;
                        runScore[i] = line.split(" =")[1];
                        runsScorefloatp[i] = Float.parseFloat(runScore[i]);
                        runScoreInt[i] = String.format("%.1f", runsScorefloatp[i]);

                        if(runScoreInt[i].equals("0") || runScoreInt[i] == null || runScoreInt[i].isEmpty() || runScoreInt[i].equals("null")){
                            runScoreInt[i] = "0.0";
                            Log.e("Scoreis0",""+ runScoreInt[i]);
                        }
                    }

                }
                if (!line_contains_score) {
                    runScoreInt[i] = "0.0";
                    Log.e("Scoreis0",""+ runScoreInt[i]);
                }
                newBufferedReader.close();
            } catch (IOException e) {
                Log.e("eror",""+e.toString());
            } finally {
                if (fileReaderInput != null) {
                    try {
                        fileReaderInput.close();
                    } catch (IOException e) {
                        Log.e("eror",""+e.toString());
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String result) {
            // Signals h first, so the list is built from the freshly filled arrays. It then shows
            // the average, or "0" when no run files were found.
            h.obtainMessage(0, 0, 0, "").sendToTarget();
            totalScore.setTypeface(veneerTwo);
            if (runScore.length == 0) {
                totalScore.setText("0");
            }
            else
                totalScore.setText(String.format("%.1f", firstCalculatedScore));
        }
    }
    /**
     * The adapter's compareStatus decides the action. When it is false, the button sends files.
     * When it is true, the comparison screen opens only if bothSame is set; otherwise a toast asks
     * for runs from the same device.
     */
    public void goToCompare(View v){
        if(adapter.compareStatus == false){
            // When the two adapter counters match, it sends the file list stored under
            // failedOrNotUploaded, plus the map under failedMap when leftoverMap is set. It then
            // rebuilds the list at once, in the same order runReload uses.
            if(adapter.counterOfBox == adapter.colorCounter){
                SendLeftOverFiles sendLeftOverFiles = new SendLeftOverFiles(sharedPreferences.getString("failedOrNotUploaded", ""), this, true);
                sendLeftOverFiles.execute();

                if (sharedPreferences.getBoolean("leftoverMap", false)) {
                    SendLeftMap leftMap = new SendLeftMap(sharedPreferences.getString("failedMap", ""), this, true);
                    leftMap.execute();
                }

                dataStory.clear();runResult = null;
                adapter.setEmpty();adapter.clear();arrayOfRuns.clear();runHandler();  new fetchAllRuns().execute();
            }else {
                // Otherwise the user must confirm before the entries queued in filesToSend are
                // sent.
                new AlertDialog.Builder(YourStory.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.file_sent))
                        .setMessage(getResources().getString(R.string.file_already_marked_as_sent_send_anyway))
                        .setPositiveButton(R.string.upload,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Drains the queue from its end. Each entry is split on a
                                        // double space into date and time. A well-formed entry is
                                        // sent as "date time" with the time passed separately; a
                                        // malformed one is only dropped. remove(date) drops the
                                        // first equal entry, so each pass shrinks the vector by
                                        // one and the loop ends even with duplicates.
                                        while (filesToSend.size() != 0) {
                                            String date = filesToSend.lastElement();
                                            Log.d("DATETES"," "+date);
                                            String[] res = date.split("  ");
                                            if (res.length == 2) {
                                                new CurrentCycleFiles(getApplicationContext()).sendToServerCycle(res[0] +
                                                        " " + res[1], getApplicationContext(), res[1]);
                                                filesToSend.remove(date);
                                            } else {
                                                filesToSend.remove(date);
                                            }
                                        }
                                        // The list is reloaded 3000 ms later on the Timer's own
                                        // thread. runReload moves the work to the UI thread, and
                                        // the timer cancels itself after this single run.
                                        final Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                runReload();
                                                timer.cancel();
                                            }
                                        }, 3000);

                                    }

                                })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {



                            }
                        })
                        .show();
            }

        }else{
            if(adapter.bothSame == true){
                Intent i = new Intent(YourStory.this, Compare.class);
                startActivity(i);
            }else{
                Toast.makeText(this, getResources().getString(R.string.select_same_device_runs), Toast.LENGTH_LONG).show();
            }
        }

    }

}
