/*
 * Shows the helmet data of one recorded session, picked by the Date and Time extras, through a
 * ViewPager fed by HelmetPagerAdapter. It reuses the type_setup_overall_data_back layout and fills
 * that layout's name text with the helmet string. The header switches to the your_story text only
 * when SplashScreen.flagSec is 0. onCreate passes the joined date and time to
 * CurrentCycleFiles.processCurrentRunFile and then copies SummaryDataContainer.dataContainer onto
 * RequestApp. Unlike the other story screens, back navigation goes to CycleSetup, and both the
 * live and run footer actions finish this activity.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Fragments.HelmetPagerAdapter;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.CycleSetup;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

public class YourStoryHelmet extends FragmentActivity {
    Context context;
    public static boolean flag = false;

    CurrentCycleFiles curentFilesSendData = new CurrentCycleFiles(this);
    HelmetPagerAdapter TabAdapter;
    ViewPager Tab;
    private GlobalFooterButtons footerButtons;
    /**
     * Starts as an empty string and is overwritten in each onCreate with the nowTime extra. That
     * extra is separate from the Date and Time extras used to pick the session, and the field
     * becomes null if the intent lacks it.
     */
    public static String dateForSendFile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_setup_overall_data_back);

        context = getApplicationContext();
        Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY_2");
        footerButtons = new GlobalFooterButtons(this);
        Button back_Butt = (Button) findViewById(R.id.type_setup_back_btn);
        TextView mHeaderTxt = (TextView) findViewById(R.id.header_cycling_overall_data);
        TextView mDateTxt = (TextView) findViewById(R.id.type_setup_date);
        TextView mName = (TextView) findViewById(R.id.type_setup_text);
        TextView mEnvirementType = (TextView) findViewById(R.id.overall_type);
        mName.setText(R.string.helmet);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        mDateTxt.setTypeface(font);
        mName.setTypeface(font);
        mHeaderTxt.setTypeface(font);
        mEnvirementType.setTypeface(font);
        back_Butt.setTypeface(font);
        Intent intent = getIntent();
        mDateTxt.setText(intent.getStringExtra("Date"));
        dateForSendFile = intent.getStringExtra("nowTime");
        // When flagSec is anything other than 0, the header keeps whatever text the layout
        // defines.
        if (SplashScreen.flagSec == 0) {
            mHeaderTxt.setText(R.string.your_story);
        }

        RequestApp application = (RequestApp) getApplication();
        // The key is Date followed by Time with no separator, so "D" and "T" give "DT". The call
        // comes before the dataContainer copy and the type_of_environment read just below.
        CurrentCycleFiles.processCurrentRunFile(intent.getStringExtra("Date") + intent.getStringExtra("Time"), YourStoryHelmet.this);
        application.dataContainer = SummaryDataContainer.dataContainer;
        Log.e("DateAndTime ", "date "+intent.getStringExtra("Date") + " time " +intent.getStringExtra("Time" ));
        if (SummaryDataContainer.type_of_environment){

            mEnvirementType.setText(getResources().getString(R.string.outdoor));
        } else {

            mEnvirementType.setText(getResources().getString(R.string.indoor));

        }

        TabAdapter = new HelmetPagerAdapter(
                getSupportFragmentManager());
        Tab = (ViewPager) findViewById(R.id.pager);
        Tab.setAdapter(TabAdapter);

        Tab.setCurrentItem(0);
    }

    /**
     * Starts a fresh CycleSetup rather than YourStory and finishes this activity; onBackPressed
     * takes the same path.
     */
    public void onClickBack(View view) {
        Intent intent = new Intent(this, CycleSetup.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, CycleSetup.class);
        startActivity(intent);
        finish();
        return;
    }

    public void onClickInfo(View view) {
    }

    public void live_footer_button(View view) {
        footerButtons.live();
        finish();
    }

    /**
     * Unlike the run action on the other story screens, this one also finishes the activity after
     * delegating.
     */
    public void live_run_footer_button(View view) {
        footerButtons.run();
        finish();
    }

    public void setup_footer_button(View view) {
        footerButtons.setup();
    }

}
