/*
 * Opens one recorded session, picked by the Date and Time extras of the launching intent, and
 * shows its back data through a ViewPager fed by PelvisPagerAdapter. onCreate first passes the
 * joined date and time to CurrentCycleFiles.processCurrentRunFile. It then copies
 * SummaryDataContainer.dataContainer onto the RequestApp application object and picks the outdoor
 * or indoor label from SummaryDataContainer.type_of_environment. Before building the adapter it
 * writes static flags on OverallBackActivity and PelvisPagerAdapter, and it publishes the date and
 * time in static fields. Back navigation starts YourStory and finishes this activity, while the
 * footer buttons delegate to GlobalFooterButtons.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivacycling.Fragments.PelvisPagerAdapter;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.OverallBackActivity;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.util.concurrent.ConcurrentHashMap;

public class YourStoryBackActivity extends FragmentActivity {
    public static ConcurrentHashMap<String, Float> processedData;
    Context context;
    /**
     * backDate and backTime are public static, so code can read them without a reference to this
     * activity. They keep the extras from the most recent onCreate, and they stay set after this
     * activity finishes.
     */
    public static String backDate;
    public static String backTime;
    PelvisPagerAdapter TabAdapter;
    ViewPager Tab;
    private GlobalFooterButtons footerButtons;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.your_story_back);

        context = getApplicationContext();
        Mint.initAndStartSession(YourStoryBackActivity.this, "YOUR_MINT_API_KEY");
        OverallBackActivity.flag = false;
        intent = getIntent();
        footerButtons = new GlobalFooterButtons(this);
        // The key is the Date extra followed by the Time extra with no separator, so Date "D" and
        // Time "T" give "DT". A missing extra becomes the text "null" inside the key. This call
        // runs before dataContainer and type_of_environment are read below, so those reads see
        // whatever state the call leaves.
        CurrentCycleFiles.processCurrentRunFile(intent.getStringExtra("Date") + intent.getStringExtra("Time"), YourStoryBackActivity.this);
        RequestApp application = (RequestApp) getApplication();
        application.dataContainer = SummaryDataContainer.dataContainer;

        Button backButton = (Button) findViewById(R.id.your_story_back_back_btn);
        TextView mHeaderTxt = (TextView) findViewById(R.id.your_story_back_title);
        TextView mEnvirementType = (TextView) findViewById(R.id.your_story_outdoor);
        TextView mDateTxt = (TextView) findViewById(R.id.your_story_back_date);
        TextView mName = (TextView) findViewById(R.id.your_story_back_text);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        backButton.setTypeface(font);
        mHeaderTxt.setTypeface(font);
        mEnvirementType.setTypeface(font);
        mDateTxt.setTypeface(font);
        mName.setTypeface(font);

        // This flag is set before the adapter is constructed a few lines below, so it is already
        // true when the adapter is created.
        PelvisPagerAdapter.flag = true;
        intent = getIntent();
        backDate = intent.getStringExtra("Date");
        backTime = intent.getStringExtra("Time");
        String dateAndTime = intent.getStringExtra("Date") + intent.getStringExtra("Time");
        mDateTxt.setText(intent.getStringExtra("Date"));

        if (SummaryDataContainer.type_of_environment){

            mEnvirementType.setText(getResources().getString(R.string.outdoor));
        } else {

            mEnvirementType.setText(getResources().getString(R.string.indoor));

        }
        TabAdapter = new PelvisPagerAdapter(
                getSupportFragmentManager());
        Tab = (ViewPager) findViewById(R.id.pager);
        Tab.setAdapter(TabAdapter);
        Tab.setCurrentItem(0);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, YourStory.class);
        startActivity(intent);
        finish();
        return;
    }
    public void onClickInfo(View view){
    }

    public void onClickBack(View view) {
        Intent intent = new Intent(this, YourStory.class);
        startActivity(intent);
        finish();
    }
    /**
     * Only the live action finishes this activity; the run and setup actions leave it on the back
     * stack.
     */
    public void live_footer_button(View view) {
        footerButtons.live();
        finish();
    }
    public void live_run_footer_button(View view) {
        footerButtons.run();
    }

    public void setup_footer_button(View view) {
        footerButtons.setup();
    }
}
