/*
 * Shows a session's overall data as pages in a ViewPager backed by PelvisPagerAdapter, starting on
 * the first page. The header shows the date passed in the intent and indoor or outdoor taken from
 * SummaryDataContainer. The nowTime extra is copied into the static date field, where other
 * classes can still read it after this screen closes. Back navigation returns to CycleSetup.
 */
package com.nortaria.wivacycling.MainActivities;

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

import com.nortaria.wivacycling.Fragments.PelvisPagerAdapter;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

public class OverallBackActivity extends FragmentActivity{

    public static boolean flag = false;
    /**
     * Overwritten on every onCreate with the nowTime extra, and null if the launching intent lacks
     * that extra.
     */
    public static String date = "";
    PelvisPagerAdapter TabAdapter;
    ViewPager Tab;
    private GlobalFooterButtons footerButtons;
    Context context;


    /**
     * Created while the activity object is constructed, with this activity as the argument, before
     * onCreate has run.
     */
    CurrentCycleFiles curentFilesSendData = new CurrentCycleFiles(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_setup_overall_data_back);
        context = this.getApplicationContext();
        Mint.initAndStartSession(getApplication(),
                "YOUR_MINT_API_KEY");

        footerButtons = new GlobalFooterButtons(this);

        Button back_Butt = (Button) findViewById(R.id.type_setup_back_btn);
        TextView  headerTitle = (TextView) findViewById(R.id.header_cycling_overall_data);
        TextView dateTxt = (TextView) findViewById(R.id.type_setup_date);
        TextView titleTxt = (TextView) findViewById(R.id.type_setup_text);
        TextView typeTxt = (TextView) findViewById(R.id.overall_type);
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(),
                "fonts/VeneerTwo.otf");
        dateTxt.setTypeface(veneerTwo);
        titleTxt.setTypeface(veneerTwo);
        headerTitle.setTypeface(veneerTwo);
        typeTxt.setTypeface(veneerTwo);
        back_Butt.setTypeface(veneerTwo);
        // Set date
        Intent intent = getIntent();
        dateTxt.setText(intent.getStringExtra("Date"));
        date = intent.getStringExtra("nowTime");
        Log.e("DATEANDTIME", "DT" + date);
        // true means outdoor, matching the value MainActivity's outdoor button stores.
        if(SummaryDataContainer.type_of_environment)
        {
           typeTxt.setText(getResources().getString(R.string.outdoor));
        }

        else{
            typeTxt.setText(getResources().getString(R.string.indoor));
        }



        TabAdapter = new PelvisPagerAdapter(getSupportFragmentManager());
        Tab = (ViewPager) findViewById(R.id.pager);
        Tab.setAdapter(TabAdapter);
        Tab.setCurrentItem(0);


    }

    public void onClickBack(View view) {
        Intent i = new Intent(this, CycleSetup.class);
        startActivity(i);
        finish();

    }

    public void onBackPressed() {
        Intent i = new Intent(this,CycleSetup.class);
        startActivity(i);
        finish(); // Lägg till den här annars studsar man tillbaka.
    }

    public void onClickInfo(View view){
    }
    /**
     * The live and run footers finish this screen after delegating, while the setup footer leaves
     * it open.
     */
    public void live_footer_button(View view) {
        footerButtons.live();
        finish();

    }

    public void live_run_footer_button(View view) {
        footerButtons.run();
        finish();
    }

    public void setup_footer_button(View view) {

       footerButtons.setup();

    }


}
