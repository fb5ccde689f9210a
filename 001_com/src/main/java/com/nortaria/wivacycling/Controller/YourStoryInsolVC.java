/*
 * Lists the insole runs stored under /InsolCycle/, newest first, and lets the user either send
 * pending files or compare selected runs. fillAdapter turns each file name into a YourStoryModel
 * colored from a per-file preference and sorts the models by the date and time parsed from the
 * name. It then adds them to a YourStoryCustomAdapter kept in a static field. The compare/send
 * button reads the adapter's compareStatus, counters and bothSame to choose its action. The send
 * path schedules a timer whose message to updateHandler rebuilds the list on the UI thread.
 */
package com.nortaria.wivacycling.Controller;

import SendFile.SendLeftOverFiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.Adapters.YourStoryCustomAdapter;
import com.nortaria.wivacycling.Controller.Insol.MainInsolVC;
import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Live.InsolFooterButtons;
import com.nortaria.wivacycling.Models.YourStoryModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivacycling.Utility.FileNameReader;
import com.splunk.mint.Mint;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class YourStoryInsolVC extends Activity {
   public static ListView listView;
    YourStoryModel[] arrayModel;
    Handler updateHandler;

    public boolean[] checkBoxBools;
    boolean[] checkBoxPattern;
    SharedPreferences prefs;

    Button back_header;
    public static YourStoryCustomAdapter adapter;
    TextView header;
    TextView day;
    SetupTableSQLiteHelper db;
    TextView compare;
    TextView compareHeader;
    TextView score;
    TextView mainPercent;

    ArrayList<YourStoryModel> dataStory = new ArrayList<YourStoryModel>();
    HashMap<String, String> setupSettings;
    ArrayList<YourStoryModel> arrayOfRuns = new ArrayList<YourStoryModel>();
    int[] color;
    ListView list;
    ListView runDetailsList;
    public static String firstFileName;
    public static String secondFileName;
    String[] runScore;
    String[] runTimes;
    String[] runResult;
    String[] runScoreInt;
    public static Button compare_send;
    public static Vector<String> filesToSend = new Vector<String>();
    private Context context;
    private String[] allFiles;
    DecimalFormat df;
    int[] environmentStates;
    InsolFooterButtons footerButtons;

    Typeface veneerTwo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.your_story_insol);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        adapter = new YourStoryCustomAdapter(this, arrayOfRuns);

        listView = (ListView) findViewById(R.id.list);

        listView.setAdapter(adapter);

        footerButtons = new InsolFooterButtons(this);

        adapter.notifyDataSetChanged();


        compare_send = (Button) findViewById(R.id.compare_send_button_id);


        // Sets two static SplashScreen flags to fixed values each time this screen is created.
        SplashScreen.flagSec = 0;
        SplashScreen.CHECKOVERALL = 1;
        veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");


        back_header = (Button) findViewById(R.id.type_setup_back_btn);
        header = (TextView) findViewById(R.id.your_story_header);
        day = (TextView) findViewById(R.id.your_story_header_day_text);
        compareHeader = (TextView) findViewById(R.id.your_story_header_compare_text);
        score = (TextView) findViewById(R.id.your_story_header_score_text);


        compare_send.setTypeface(veneerTwo);
        header.setTypeface(veneerTwo);
        day.setTypeface(veneerTwo);
        compareHeader.setTypeface(veneerTwo);
        score.setTypeface(veneerTwo);
        back_header.setTypeface(veneerTwo);


        // reloads the list after the left-over files were sent
        updateHandler = new Handler(new Handler.Callback() {
            // The handler is created on the UI thread in onCreate, so this callback runs there
            // even though the message is sent from a Timer thread. setEmpty and clear must come
            // first, because fillAdapter only adds and would otherwise list every run twice. The
            // message's what, arguments and object are ignored.
            @Override
            public boolean handleMessage(Message msg) {
                adapter.setEmpty();
                adapter.clear();
                fillAdapter();
                return true;
            }
        });

        fillAdapter();

    }

    /**
     * Expects "yyyy.MM.dd HH.mm.ss": dots inside each part and one space between the two parts. A
     * string with no space or with a non-numeric field throws. Month 3 is stored as Calendar index
     * 2, because Calendar months start at 0.
     */
    private long getTimeMilis(String dateStringTotal) {

        String[] splitInTwo = dateStringTotal.split(" ");

        String[] dateStringSplitted = splitInTwo[0].split("\\.");
        String[] timeStringSplitted = splitInTwo[1].split("\\.");

        int month = Integer.parseInt(dateStringSplitted[1]);
        int day = Integer.parseInt(dateStringSplitted[2]);
        int year = Integer.parseInt(dateStringSplitted[0]);

        int hour = Integer.parseInt(timeStringSplitted[0]);
        int min = Integer.parseInt(timeStringSplitted[1]);
        int sec = Integer.parseInt(timeStringSplitted[2]);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);

        return cal.getTimeInMillis();
    }

    /**
     * Joins the second and third space-separated tokens with a space, so the name "A B C D" gives
     * "B C", the form getTimeMilis parses. A name with fewer than three tokens throws
     * ArrayIndexOutOfBoundsException.
     */
    String getDateFromFileName(String fileName) {

        String[] splitedFile = fileName.split(" ");


        String date = splitedFile[1] + " " + splitedFile[2];

        return date;

    }

    public void goToBluetooth(View v) {
        footerButtons.goToBluetooth();
    }

    public void goToGraphic(View v) {
        footerButtons.goToGraphic();
    }

    public void goToInsol(View v) {
        footerButtons.goToInsol();
    }

    /**
     * When compareStatus is false the button sends, but only if counterOfBox equals colorCounter.
     * The pending list comes from the "failedOrNotUploaded" preference and is empty when that is
     * unset. When compareStatus is true, OverallCompareVC opens only if bothSame holds.
     */
    public void goToCompare(View v) {
        if (!adapter.compareStatus) {
            if(adapter.counterOfBox == adapter.colorCounter){
                SendLeftOverFiles sendLeftFiles =  new SendLeftOverFiles(prefs.getString("failedOrNotUploaded", ""), this, true);
                sendLeftFiles.execute(new URL[0]);
                // The list is rebuilt once, 5000 ms later, whether or not sending has finished.
                // Cancelling the Timer inside run ends its background thread after this single
                // run.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        updateHandler.obtainMessage(1, 5, -1, "").sendToTarget();
                        timer.cancel();
                    }
                }, 5000);

            }else{
                Toast.makeText(YourStoryInsolVC.this, R.string.please_select_only_non_sent, Toast.LENGTH_SHORT).show();
            }


        } else {
            if (adapter.bothSame) {
                Intent intent = new Intent(YourStoryInsolVC.this, OverallCompareVC.class);
                startActivity(intent);
            } else {
                Toast.makeText(YourStoryInsolVC.this, getResources().getString(R.string.select_same_device_runs), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only adds to the adapter and never clears it, so every caller after the first onCreate call
     * must empty it first, as updateHandler does. checkBoxBools is resized to the file count and
     * left all false here.
     */
    void fillAdapter() {
        dataStory.clear();
        FileNameReader fileNameReader = new FileNameReader();
        Vector<String> fileNames = fileNameReader.getFileNames("/InsolCycle/", this);

        checkBoxBools = new boolean[fileNames.size()];
        int counterOfData = fileNames.size() - 1;
        // counterOfData counts down from the last index to 0, so models are built in the reverse
        // of the reader's order before the sort below. The per-file preference defaults to true: a
        // file with no stored value gets dark blue rgb(0, 0, 100), and only a file stored as false
        // gets grey rgb(121, 116, 116).
        for (int i = 0; i < fileNames.size(); i++) {
            String fileName = fileNames.elementAt(counterOfData);
            YourStoryModel m = new YourStoryModel();
            if (prefs.getBoolean(fileName, true)) {
                m.setSelectedColor(Color.rgb(0, 0, 100));
            } else {
                m.setSelectedColor(Color.rgb(121, 116, 116));
            }
            m.setDateTime(getDateFromFileName(fileName));
            m.setFileName(fileName);
            m.setStoryType(6);
            m.setComparedCheck(false);

            dataStory.add(m);
            counterOfData--;

        }
        // sort newest first
        for (int j = 0; j < dataStory.size(); j++) {

            // Each pass j swaps any later, newer run into slot j. Times 10, 30, 20 become 30, 10,
            // 20 after j = 0 and 30, 20, 10 after j = 1. Both date strings are parsed again on
            // every comparison, so the cost grows with the square of the run count.
            for (int k = j; k < dataStory.size(); k++) {
                if (getTimeMilis(dataStory.get(j).getDateTime()) < getTimeMilis(dataStory.get(k).getDateTime())) {
                    YourStoryModel temp = dataStory.get(k);
                    dataStory.set(k, dataStory.get(j));
                    dataStory.set(j, temp);

                }
            }
        }

        for (int i = 0; i < dataStory.size(); i++) {
            adapter.add(dataStory.get(i));
        }
    }

    public void onClickBack(View v) {
        Intent i = new Intent(this, MainInsolVC.class);
        startActivity(i);
    }

}
