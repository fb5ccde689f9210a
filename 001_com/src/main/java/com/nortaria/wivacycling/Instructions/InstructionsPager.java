/*
 * Shows the instruction layouts in a swipeable pager. When the user ends them, it stores in the
 * default shared preferences that they were seen and that the running type is 3, then opens the
 * login screen and closes itself. onCreate must run first, since it assigns the preferences handle
 * that the click handler writes through.
 */
package com.nortaria.wivacycling.Instructions;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortaria.wivacycling.FirstActivities.LoginScreenV;
import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

public class InstructionsPager extends Activity {

    /**
     * Assigned in onCreate; end_instructions_click depends on it already being set.
     */
    SharedPreferences sharedPreferences;
    boolean isFromNewRun = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions_pager);
       sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        Mint.initAndStartSession(this, "77cbe6ff");
        Mint.initAndStartSession(this.getApplication(), "2308e742");

        /**Adapter for the Swipe and Scroll Activity
         * This swipes the instruction layouts into the activity**/
        MyPagerAdapter adapter = new MyPagerAdapter();
        ViewPager myPager = (ViewPager) findViewById(R.id.instructions_pager);
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(0);
    }




    public void end_instructions_click(View view){
        //Store in the shared preferences that the instructions have been seen
        sharedPreferences.edit().putInt("seenInstructions", 1).apply();

        // The login screen is started before this activity finishes, so the user lands there and
        // cannot go back to the instructions.
        Intent firstActivities = new Intent(this, LoginScreenV.class);
        startActivity(firstActivities);

        sharedPreferences.edit().putInt("currentRunningType",3).apply();
        finish();
        finish();
    }
}
