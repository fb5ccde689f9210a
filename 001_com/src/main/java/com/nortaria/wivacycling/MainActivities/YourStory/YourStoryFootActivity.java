/*
 * Shows the foot data of one recorded session, picked by the Date and Time extras of the launching
 * intent, through a ViewPager fed by FootPagerAdapter. onCreate passes the joined date and time to
 * CurrentCycleFiles.processCurrentRunFile, stores the date and time in static fields, and sets
 * OverallFootActivity.flag. After that it reads SummaryDataContainer for the environment label and
 * for the data container copied onto RequestApp. Back navigation starts YourStory and finishes
 * this activity, and the footer buttons delegate to GlobalFooterButtons.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivacycling.Fragments.FootPagerAdapter;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.OverallFootActivity;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

public class YourStoryFootActivity extends FragmentActivity {	
	FootPagerAdapter TabAdapter;
	ViewPager Tab;
	TextView mEnvirementType, mName, mDateTxt;
	/**
	 * footDate and footTime are public static and keep the extras from the most recent onCreate,
	 * even after this activity finishes.
	 */
	public static String footDate;
	public static String footTime;
	private GlobalFooterButtons footerButtons;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.your_story_foot);

		Intent intent = getIntent();
		TextView mHeaderTxt = (TextView) findViewById(R.id.your_story_foot_title);

		String dateAndTime = intent.getStringExtra("Date") + intent.getStringExtra("Time");
		Log.e("dateFoot", "dateFoot"+dateAndTime);

		Button backButton = (Button) findViewById(R.id.your_story_foot_back_btn);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
		Mint.initAndStartSession(YourStoryFootActivity.this, "YOUR_MINT_API_KEY");
		backButton.setTypeface(font);

		mDateTxt = (TextView) findViewById(R.id.your_story_date);
		mEnvirementType = (TextView) findViewById(R.id.your_story_foot);

		// Set to true here, while YourStoryBackActivity sets its own OverallBackActivity.flag to
		// false.
		OverallFootActivity.flag = true;
		intent = getIntent();
		// The key is Date followed by Time with no separator, so "D" and "T" give "DT". It runs
		// before type_of_environment and dataContainer are read below, so those reads see the
		// state this call leaves.
		CurrentCycleFiles.processCurrentRunFile(intent.getStringExtra("Date") + intent.getStringExtra("Time"), YourStoryFootActivity.this);

		mName = (TextView) findViewById(R.id.your_story_text);
		mName.setTypeface(font);
		mEnvirementType.setTypeface(font);


		footDate = intent.getStringExtra("Date");
		footTime = intent.getStringExtra("Time");
		dateAndTime = intent.getStringExtra("Date") + intent.getStringExtra("Time");
		mDateTxt.setText(footDate);
		mDateTxt.setTypeface(font);
		mHeaderTxt.setTypeface(font);

		if (SummaryDataContainer.type_of_environment){

			mEnvirementType.setText(getResources().getString(R.string.outdoor));
		} else {

			mEnvirementType.setText(getResources().getString(R.string.indoor));

		}

		RequestApp application = (RequestApp) getApplication();
		application.dataContainer = SummaryDataContainer.dataContainer;

		TabAdapter = new FootPagerAdapter(
				getSupportFragmentManager());
		Tab = (ViewPager) findViewById(R.id.pager);
		Tab.setAdapter(TabAdapter);
		// footerButtons is created only at this point, so the footer handlers below rely on
		// onCreate having finished before any click.
		footerButtons = new GlobalFooterButtons(this);
		Tab.setCurrentItem(0);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, YourStory.class);
		startActivity(intent);
		finish();
	    return;
	}
	public void onClickBack(View v) {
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
