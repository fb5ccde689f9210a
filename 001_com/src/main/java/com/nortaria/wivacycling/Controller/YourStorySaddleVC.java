/*
 * Lists the saved saddle recordings newest first and lets the user either upload runs or open a
 * comparison of two runs. fillAdapter reads file names from the "/Saddle/" folder, builds one
 * YourStoryModel per file, colours it from a per-file boolean preference, sorts by the date and
 * time taken from the name, and adds the models to the static adapter. goToCompare picks sending
 * or comparing from the adapter's state. After a send, a one-shot Timer waits five seconds and
 * posts to the UI-thread handler, which empties the adapter and arrayData and calls fillAdapter
 * again to rebuild the list.
 */
package com.nortaria.wivacycling.Controller;

import SendFile.SendLeftOverFiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Live.SaddleFooterButtons;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStory;
import com.nortaria.wivacycling.Models.YourStoryModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivacycling.Utility.FileNameReader;
import com.splunk.mint.Mint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class YourStorySaddleVC extends Activity{
    public static Vector<String> filesToSend = new Vector<>();
    public static		ListView listView;
    TextView mainPercent,header,day, compareHeader, score;
    int[] color;
    Button back_header;
    DecimalFormat df;
    public static String secondFileName;
    public static String firstFileName;
    ListView runDetailsList;
    SetupTableSQLiteHelper db;
    SharedPreferences prefs;
    String[] runScore,runScoreInt;
    /**
     * Static, so other classes reach the adapter currently shown; each onCreate replaces it.
     */
    public static YourStoryCustomAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.your_story_saddle);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // arrayOfRuns is declared further down, but field initialisers run before onCreate, so the
        // list already exists here.
        adapter = new YourStoryCustomAdapter(this,arrayOfRuns);
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
        footerButtons=new SaddleFooterButtons(this);
		adapter.notifyDataSetChanged();
		compare_send= (Button) findViewById(R.id.compare_send_button_id);
        SplashScreen.flagSec=0;
        SplashScreen.CHECKOVERALL=1;
		veneerTwo= Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
		back_header=(Button)findViewById(R.id.type_setup_back_btn);
		header=(TextView)findViewById(R.id.your_story_header);
		day=(TextView)findViewById(R.id.your_story_header_day_text);
		compareHeader=(TextView)findViewById(R.id.your_story_header_compare_text);
		score=(TextView)findViewById(R.id.your_story_header_score_text);
		compare_send.setTypeface(veneerTwo);
		header.setTypeface(veneerTwo);
		day.setTypeface(veneerTwo);
		compareHeader.setTypeface(veneerTwo);
		score.setTypeface(veneerTwo);
		back_header.setTypeface(veneerTwo);
        // Created on the UI thread inside onCreate, so a message sent from a Timer thread is
        // handled on the UI thread, where adapter changes are made. The message's fields are
        // ignored; any message triggers a full rebuild.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                adapter.setEmpty();
                adapter.clear();
                adapter.notifyDataSetChanged();
                // fillAdapter appends to arrayData, so without this clear every refresh would add
                // each run a second time.
                arrayData.clear();
                fillAdapter();
                return true;
            }
        });
        fillAdapter();
	}
	
	/**
	 * arrayOfRuns backs the adapter; arrayData is the staging list that is sorted before being
	 * copied into the adapter.
	 */
	ArrayList<YourStoryModel> arrayOfRuns=new ArrayList<>();
    ArrayList<YourStoryModel> arrayData = new ArrayList<>();
    public boolean[] checkBoxBools;
    YourStoryModel[] arrayModel;
    private String[] allFiles;
    int[] environmentStates;
    boolean[] checkBoxPattern;
    String[] runResult;
    String[] runTimes;
    Handler handler;
    HashMap<String, String> setupSettings;
    Typeface veneerTwo;
    SaddleFooterButtons footerButtons;
    private Context context;
    TextView compare;


    ListView list;
    public static Button compare_send;
    /**
     * For a name shaped "<prefix> <date> <time>", returns "<date> <time>", the form getTimeMilis
     * parses. A name with fewer than three space-separated tokens throws
     * ArrayIndexOutOfBoundsException.
     */
    String getDateFromFileName(String fileName){
        String[] splitedFile = fileName.split(" ");
        return splitedFile[1] + " " + splitedFile[2];
    }

    public void goToSaddle(View v) {
        footerButtons.goToMain();
    }
    public void goToOptions(View v) {
        footerButtons.setup();
    }
    public void goToCompare(View view){
        // When the adapter is not in compare state the button sends files; otherwise it opens a
        // comparison.
        if (!adapter.compareStatus){
            // When the two adapter counters match, leftover files are sent at once. Otherwise a
            // dialog asks whether to upload files already marked as sent.
            if ((adapter.counterOfBox == adapter.colorCounter)){
                // Passes the "failedOrNotUploaded" preference, or an empty string when it is
                // missing, along with this activity.
                SendLeftOverFiles sendLeftOverFiles = new SendLeftOverFiles(prefs.getString("failedOrNotUploaded", ""), this, true);
                sendLeftOverFiles.execute();
                // The task fires once after 5000 ms and cancels its own Timer, ending that thread.
                // The refresh comes after that fixed delay, whether or not the upload has
                // finished.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.obtainMessage(1, 5, -1, "").sendToTarget();
                        timer.cancel();
                    }
                }, 5000);
            }
            else {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.file_sent))
                        .setMessage(getResources().getString(R.string.file_already_marked_as_sent_send_anyway))
                        .setPositiveButton(R.string.upload, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Drains YourStory.filesToSend from the end. Each entry is split
                                // on two spaces: "A  B" is sent as file "A B" with "B" as the last
                                // argument. An entry of any other shape is dropped without
                                // sending. Both branches remove the entry, so the loop always
                                // ends.
                                while (YourStory.filesToSend.size()!=0){
                                    String date = YourStory.filesToSend.lastElement();
                                    Log.d("DATETES", " " + date);
                                    String[] res = date.split("  ");
                                    if (res.length==2) {
                                        new CurrentCycleFiles(getApplicationContext()).sendToServerSaddle(res[0] + " " + res[1], getApplicationContext(), res[1]);
                                        YourStory.filesToSend.remove(date);
                                    } else {
                                        YourStory.filesToSend.remove(date);
                                    }
                                }
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.obtainMessage(1, 5, -1, "").sendToTarget();
                                        timer.cancel();
                                    }
                                }, 5000);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
                }
        else {
            // In compare state, OverallCompareVC opens only when the adapter reports both selected
            // runs as the same kind; otherwise a toast asks for such runs.
            if (adapter.bothSame){
                Intent i = new Intent(this, OverallCompareVC.class);
                startActivity(i);
            }
            else {
                Toast.makeText(this, getResources().getString(R.string.select_same_device_runs), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Parses "year.month.day hour.minute.second" into epoch milliseconds in the default time zone.
     * Month 3, for example, becomes Calendar.MONTH 2. The milliseconds keep the value
     * Calendar.getInstance took from the current time.
     */
    private long getTimeMilis(String dateStringTotal){

        String[] splitInTwo = dateStringTotal.split(" ");
        String dateString = splitInTwo[0];
        String timeString = splitInTwo[1];
        String[] dateStringSplitted = dateString.split("\\.");
        String[] timeStringSplitted = timeString.split("\\.");
        // A non-numeric part throws NumberFormatException, and a missing part throws
        // ArrayIndexOutOfBoundsException.
        int month = Integer.parseInt(dateStringSplitted[1]);
        int day = Integer.parseInt(dateStringSplitted[2]);
        int year = Integer.parseInt(dateStringSplitted[0]);
        int hour = Integer.parseInt(timeStringSplitted[0]);
        int min = Integer.parseInt(timeStringSplitted[1]);
        int sec = Integer.parseInt(timeStringSplitted[2]);
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        return cal.getTimeInMillis();
    }

    void fillAdapter() {
        FileNameReader fileNameReader = new FileNameReader();
        Vector<String> fileNames = fileNameReader.getFileNames("/Saddle/", this);
        checkBoxBools = new boolean[fileNames.size()];
        int fileNamesSize = fileNames.size();
        // Reads the names from last to first, so arrayData starts in reverse file order before
        // sorting.
        int counterOfData = fileNamesSize - 1;
        for (int i = 0; i < fileNamesSize; i++) {
            String fileName = fileNames.elementAt(counterOfData);
            YourStoryModel model = new YourStoryModel();
            // Preference keyed by the file name, defaulting to true: true gives rgb(0,0,100),
            // false gives rgb(121,116,116).
            if (prefs.getBoolean(fileName, true)) {
                model.setSelectedColor(Color.rgb(0, 0, 100));
            } else {
                model.setSelectedColor(Color.rgb(121, 116, 116));
            }
            model.setDateTime(getDateFromFileName(fileName));
            model.setFileName(fileName);
            model.setStoryType(5);
            model.setComparedCheck(false);
            arrayData.add(model);
            counterOfData--;
        }
        YourStoryModel temp;
        // For each i, any later entry with a later time is swapped into position i, so the list
        // ends up newest first. Times 1,3,2 become 3,1,2 at i=0 and then 3,2,1 at i=1. Each
        // comparison parses both strings again.
        for (int i = 0; i < arrayData.size(); i++) {
            for (int j = i; j < arrayData.size(); j++) {
                if (getTimeMilis(arrayData.get(i).getDateTime()) < getTimeMilis(arrayData.get(j).getDateTime())) {
                    temp = arrayData.get(j);
                    arrayData.set(j, arrayData.get(i));
                    arrayData.set(i, temp);
                }
            }
        }
        // Copied in sorted order so the list shows the newest run at the top.
        for(int i=0;i<arrayData.size();i++) {
            adapter.add(arrayData.get(i));
        }
    }


    public void onClickBack(View view)
    {
        // Starts SaddleMainActivity on top of this activity without finishing it.
        Intent i = new Intent(YourStorySaddleVC.this, SaddleMainActivity.class);
        startActivity(i);
    }
}
