/*
 * Hosts a swipeable pager of sensor-placement pages (back, crank, knee, foot, head) and starts a
 * live session for the one shown. Each page change goes through changeSwipeDot, which stores the
 * position in the setup table and posts a message to handler. The handler lights the matching dot
 * and, the first time each page is reached, shows an info dialog, recording that it was seen in
 * the default SharedPreferences. onClickGo checks that a device address is stored, then passes it
 * and the page position to LiveActivity. The head page is passed as position 0 with an isHelmet
 * flag. Back actions return to CycleSetup.
 */
package com.nortaria.wivacycling.MainActivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivacycling.Fragments.Preferences;
import com.nortaria.wivacycling.Fragments.TabPagerAdapter;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

public class TypeSetupActivity extends FragmentActivity {

    private GlobalFooterButtons footerButtons;
    private SetupTableSQLiteHelper db;

    /**
     * TabAdapter supplies the setup pages; Tab is the pager whose current item drives the dots,
     * the info dialogs and onClickGo.
     */
    TabPagerAdapter TabAdapter;
    ViewPager Tab;
    ImageView SwipeDot1,SwipeDot2,SwipeDot3,SwipeDot4,SwipeDot5;
    TextView headerTitle;
    Button backButton;
    private SharedPreferences sharedPreferences;
    /**
     * These are pager positions and, at the same time, the message codes the handler switches on;
     * the two must stay aligned.
     */
    final int SWIPE_DOT_1 = 0, SWIPE_DOT_2 = 1, SWIPE_DOT_3 = 2, SWIPE_DOT_4 = 3,SWIPE_DOT_5 = 4;

    Handler handler;

    /**
     * Starts from the intent's isHelmet extra (false if absent) and is set to true when the head
     * page is launched.
     */
    boolean isHelmet = false;

    /**
     * Kept so that anonymous listeners, where this means the listener, can still reach the
     * activity.
     */
    private Context context;

    /**
     * Intent extra key under which the selected device address is handed to LiveActivity.
     */
    final String STR_ADDRESS = "STR_ADDRESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, so this call stays first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.type_setup);

        context = this;

        // The app-wide default preferences, so the seen-dialog flags, selectedDevice and isHelmet
        // are shared with other screens.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //connecting to the database
        db = new SetupTableSQLiteHelper(getApplicationContext());
        backButton = (Button) findViewById(R.id.type_setup_back_btn);

        //Get the starting fragment position
        int current_position= 0;
        // getExtras must not be null here; an intent without an "id" extra still opens on page 0.
        Bundle bundle = getIntent().getExtras();
        current_position = bundle.getInt("id");

        //get the boolean to visualize just the hemlet textual description (coming from the prev. layout)
        isHelmet = getIntent().getExtras().getBoolean("isHelmet",false);

        SwipeDot1 = (ImageView)findViewById(R.id.type_setup_swipe_dot_1);
        SwipeDot2 = (ImageView)findViewById(R.id.type_setup_swipe_dot_2);
        SwipeDot3 = (ImageView)findViewById(R.id.type_setup_swipe_dot_3);
        SwipeDot4 = (ImageView)findViewById(R.id.type_setup_swipe_dot_4);
        SwipeDot5 = (ImageView)findViewById(R.id.type_setup_swipe_dot_5);

        headerTitle = (TextView) findViewById(R.id.header_title_cycle_setup);

        //*********splunk management*************
        Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");


        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/VeneerTwo.otf");
        headerTitle.setTypeface(font);
        backButton.setTypeface(font);

        TabAdapter = new TabPagerAdapter(getSupportFragmentManager(),this);
        Tab = (ViewPager) findViewById(R.id.pager);
        Tab.setAdapter(TabAdapter);

        Log.e("startPoint", current_position+"");

        // The page-change listener is attached only later, so this jump does not reach
        // changeSwipeDot; the explicit call at the end of onCreate covers the opening page.
        Tab.setCurrentItem(current_position);

        footerButtons = new GlobalFooterButtons(this);

        // Built on the main thread, so messages run there after onCreate returns; it must exist
        // before changeSwipeDot is first called.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // A fresh dialog builder is prepared for every message, though it is shown only on
                // a first visit.
                AlertDialog.Builder info = new AlertDialog.Builder(TypeSetupActivity.this);

                info.setTitle(R.string.type_setup_info_title);

                info.setPositiveButton(R.string.ok_popup,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });

                switch (msg.what){

                    case SWIPE_DOT_1: //back
                        SwipeDot1.setImageResource(R.drawable.swipe_dot_active);
                        SwipeDot2.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot3.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot4.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot5.setImageResource(R.drawable.swipe_dot_passive);

                        // Only the key's presence counts; the stored 0 has no meaning, so each
                        // page's dialog appears once until preferences are cleared.
                        if(!sharedPreferences.contains("seenInformationBack")) {
                            info.setMessage(R.string.type_setup_info_back);
                            info.show();

                            // apply writes in the background, but contains sees the new key at
                            // once for the next swipe.
                            sharedPreferences.edit().putInt("seenInformationBack",0).apply();
                        }

                        break;

                    case SWIPE_DOT_2: //crank
                        SwipeDot1.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot2.setImageResource(R.drawable.swipe_dot_active);
                        SwipeDot3.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot4.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot5.setImageResource(R.drawable.swipe_dot_passive);

                        if(!sharedPreferences.contains("seenInformationCrank")) {
                            info.setMessage(R.string.type_setup_info_crank);
                            info.show();

                            sharedPreferences.edit().putInt("seenInformationCrank",0).apply();
                        }

                        break;

                    case SWIPE_DOT_3: //knee
                        SwipeDot1.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot2.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot3.setImageResource(R.drawable.swipe_dot_active);
                        SwipeDot4.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot5.setImageResource(R.drawable.swipe_dot_passive);

                        if(!sharedPreferences.contains("seenInformationKnee")) {
                            info.setMessage(R.string.type_setup_info_knee);
                            info.show();

                            sharedPreferences.edit().putInt("seenInformationKnee",0).apply();
                        }

                        break;

                    case SWIPE_DOT_4: //foot
                        SwipeDot1.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot2.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot3.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot4.setImageResource(R.drawable.swipe_dot_active);
                        SwipeDot5.setImageResource(R.drawable.swipe_dot_passive);

                        if(!sharedPreferences.contains("seenInformationFoot")) {
                            info.setMessage(R.string.type_setup_info_foot);
                            info.show();

                            sharedPreferences.edit().putInt("seenInformationFoot",0).apply();
                        }

                        break;
                    case SWIPE_DOT_5: //head
                        SwipeDot1.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot2.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot3.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot4.setImageResource(R.drawable.swipe_dot_passive);
                        SwipeDot5.setImageResource(R.drawable.swipe_dot_active);

                        if(!sharedPreferences.contains("seenInformationHead")) {
                            info.setMessage(R.string.type_setup_info_helmet);
                            info.show();

                            sharedPreferences.edit().putInt("seenInformationHead",0).apply();
                        }

                        break;
                }




                // Returning true marks the message as handled.
                return true;
            }
        });

        //Change Summary Tab Icons when swiping
        Tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                changeSwipeDot();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });



        // Handles the opening page, which the listener never reported.
        changeSwipeDot();
    }

    /**
     * Both the table update and the dot message use the pager's current item, so they always
     * agree.
     */
    public void changeSwipeDot(){
        int position = Tab.getCurrentItem();
        // Column names and values are parallel arrays: type_location gets the position as text,
        // e.g. "2" for the knee page.
        String[] setup = {"type_location"};
        String[] currentSetupSettings = {String.valueOf(position)};

        db.updateSingleSetup(setup, currentSetupSettings);

        // Positions outside 0 to 4 are still stored but send no message, so the dots stay as they
        // were.
        switch (position){

            case SWIPE_DOT_1: //back
                // Only msg.what is read by the handler; the args and empty object are unused.
                handler.obtainMessage(SWIPE_DOT_1, 0, 0, "").sendToTarget();
                break;

            case SWIPE_DOT_2: //crank
                handler.obtainMessage(SWIPE_DOT_2, 0, 0, "").sendToTarget();
                break;

            case SWIPE_DOT_3: //knee
                handler.obtainMessage(SWIPE_DOT_3, 0, 0, "").sendToTarget();
                break;

            case SWIPE_DOT_4: //foot
                handler.obtainMessage(SWIPE_DOT_4, 0, 0, "").sendToTarget();
                break;
            case SWIPE_DOT_5: //head
                handler.obtainMessage(SWIPE_DOT_5, 0, 0, "").sendToTarget();
                break;
        }

    }

    @Override
    public void onBackPressed() {

        Intent i = new Intent(this, CycleSetup.class);
        startActivity(i);
        finish();
    }

    /**
     * An overload taking a View so a layout onClick attribute can reach the same back behaviour.
     */
    public void onBackPressed(View view) {

        Intent i = new Intent(this, CycleSetup.class);
        startActivity(i);
        finish();
    }

    public void onClickBack(View view){

        Intent i = new Intent(this, CycleSetup.class);
        startActivity(i);
        finish();
    }

    /**
     * Unlike the handler, this shows the page's info every time, whatever the seen flags say.
     */
    public void onClickInfo(View view){

        AlertDialog.Builder info = new AlertDialog.Builder(this);

        info.setTitle(R.string.type_setup_info_title);

        info.setPositiveButton(R.string.ok_popup,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });

        switch (Tab.getCurrentItem()){
            case SWIPE_DOT_1: //back
                info.setMessage(R.string.type_setup_info_back);
                info.show();
                break;

            case SWIPE_DOT_2: //crank
                info.setMessage(R.string.type_setup_info_crank);
                info.show();
                break;

            case SWIPE_DOT_3: //knee
                info.setMessage(R.string.type_setup_info_knee);
                info.show();
                break;

            case SWIPE_DOT_4: //foot
                info.setMessage(R.string.type_setup_info_foot);
                info.show();
                break;
            case SWIPE_DOT_5: //head
                info.setMessage(R.string.type_setup_info_helmet);
                info.show();
                break;

        }

    }

    /**
     * Launching needs a stored device address; without one, the user is offered a way to the
     * preferences screen instead.
     */
    public void onClickGo(View view){
        final int fragNum = Tab.getCurrentItem();

        // Only the key's presence is checked, so a stored empty string passes.
        if (!sharedPreferences.contains("selectedDevice")) {

            // ask the user to select a device in the preferences
            AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(this);

            proPlanPopup.setTitle(R.string.device_not_selected);

            proPlanPopup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            }).setPositiveButton(R.string.preferences, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Uses the saved context, because inside this listener this is the click
                    // listener.
                    Intent liveActivityToPreferences = new Intent(context, Preferences.class);
                    startActivity(liveActivityToPreferences);
                }
            });

            proPlanPopup.show();

        } else {

            Intent liveActivity = new Intent(this, LiveActivity.class);

            liveActivity.putExtra(STR_ADDRESS, sharedPreferences.getString("selectedDevice", ""));

            //if the hemlet sensor is selected just activate the normal processing related to the "back" sensor
            if (fragNum == 4) {

                // Page 4 is sent as position 0, and the helmet choice travels in the isHelmet
                // preference instead.
                isHelmet = true;
                liveActivity.putExtra("current_position", 0);

                sharedPreferences.edit().putBoolean("isHelmet",true).apply();

            } else {

                sharedPreferences.edit().putBoolean("isHelmet",false).apply();

                liveActivity.putExtra("current_position", fragNum);
            }

            // The frequency is passed as the string "100", not as a number.
            liveActivity.putExtra("Frequency", "100");
            startActivity(liveActivity);
            // Finishes so that leaving the live screen does not come back to this pager.
            finish();
        }
    }



    /**
     * These footer actions keep this activity open, unlike onClickGo.
     */
    public void live_footer_button(View view) {
        footerButtons.live();
    }
    public void live_run_footer_button(View view) {
        footerButtons.run();
    }
    public void setup_footer_button(View view) {
        footerButtons.setup();
    }

}
