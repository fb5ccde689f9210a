/*
 * Shows the summary of a just-recorded foot-sensor session. It reduces the application-wide
 * RequestApp.dataContainer through SummaryDataContainer.processDataContainer, formats the session
 * duration, and on first creation passes the nowTime extra and that duration to
 * CurrentCycleFiles.SendToServer. The per-metric figures sit in pages supplied by FootPagerAdapter
 * inside a ViewPager, while this activity sets only the date, environment label and fonts. Back
 * actions always return to CycleSetup, and the footer handlers delegate to GlobalFooterButtons.
 */
package com.nortaria.wivacycling.MainActivities;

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
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class OverallFootActivity extends FragmentActivity {
	public static boolean flag = false;

	FootPagerAdapter TabAdapter;
	ViewPager Tab;

	private GlobalFooterButtons footerButtons;
	TextView overall_type;
	public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>> dataContainer;

	CurrentCycleFiles currentCycleFiles = new CurrentCycleFiles(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_setup_overall_data_foot);
		overall_type = (TextView) findViewById(R.id.overall_type);

		Intent intent = getIntent();

		Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");

		String date=intent.getStringExtra("nowTime");
		Log.e("dateFromFoot", "dateFromFoot" + date);

		RequestApp application=(RequestApp)getApplication();
		// The container is read from the application object rather than from
		// SummaryDataContainer's static field, so it outlives this activity.
		dataContainer=application.dataContainer;
		ConcurrentHashMap<String, Float> processedData=SummaryDataContainer.processDataContainer(dataContainer);

		TextView headerTitle=(TextView)findViewById(R.id.header_cycling_overall_data);
		TextView dateTxt=(TextView)findViewById(R.id.type_setup_date);
		TextView titleTxt=(TextView)findViewById(R.id.type_setup_text);

		Typeface veneerTwo = Typeface.createFromAsset(getAssets(),"fonts/VeneerTwo.otf");

		footerButtons = new GlobalFooterButtons(this);

		Button backButon=(Button)findViewById(R.id.back_button);

		dateTxt.setTypeface(veneerTwo);
		headerTitle.setTypeface(veneerTwo);
		titleTxt.setTypeface(veneerTwo);
		dateTxt.setText(intent.getStringExtra("Date"));
		backButon.setTypeface(veneerTwo);
		overall_type.setTypeface(veneerTwo);

		// The support FragmentManager hosts the pages; setCurrentItem(0) at the end opens the
		// first one.
		this.TabAdapter=new FootPagerAdapter(this.getSupportFragmentManager());
		this.Tab=(ViewPager)findViewById(R.id.pager);
		this.Tab.setAdapter(this.TabAdapter);

		Calendar mCalendar = new GregorianCalendar();
		TimeZone mTimeZone = mCalendar.getTimeZone();

		// Time is a duration in milliseconds and must be present in the map, because longValue is
		// called on it directly.
		long time = processedData.get("Time").longValue();
		int mGMTOffset = mTimeZone.getOffset(time);

		// Shift by the zone's offset at that instant so the local-time formatter shows the elapsed duration
		int timeWOH = (int) time - mGMTOffset;
		// SimpleDateFormat applies the zone offset again, cancelling the subtraction. For example,
		// 3,725,000 ms in a UTC+1 zone becomes 125,000 and formats as "01:02:05". Hours wrap at
		// 24.
		SimpleDateFormat outFmt = new SimpleDateFormat("HH:mm:ss");

		String dateString = outFmt.format(timeWOH);
		Log.e("datestring ", dateString);

		// Sent once: a recreated activity does not send the session again.
		if (savedInstanceState == null) {
			currentCycleFiles.SendToServer(date,getApplicationContext(),dateString);
		}


		Log.e("typeOfEnv", "TE " + SummaryDataContainer.type_of_environment);
		// type_of_environment true selects the outdoor label, false the indoor one.
		if (SummaryDataContainer.type_of_environment){
			overall_type.setText(getResources().getString(R.string.outdoor));
		}
		else{
			overall_type.setText(getResources().getString(R.string.indoor));
		}

		Tab.setCurrentItem(0);
	}

	/**
	 * Back button handler: unlike the crank summary, it always goes to CycleSetup and does not
	 * check CHECKOVERALL.
	 */
	public void onClickBack(View view)
	{
		Intent i=new Intent(this,CycleSetup.class);
		startActivity(i);
		finish();
	}

	@Override 
	public void onBackPressed()	{
		Intent i=new Intent(this,CycleSetup.class);
		startActivity(i);
		finish();
	}


	/**
	 * The live and run footer actions close this summary; the setup action leaves it on the back
	 * stack.
	 */
	public void live_footer_button (View view){
		footerButtons.live();
		finish();
	}

	public void live_run_footer_button (View view){
		footerButtons.run();
		finish();
	}

	public void setup_footer_button (View view){
		footerButtons.setup();
	}
	
}
