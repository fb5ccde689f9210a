/*
 * Screen that inflates the your_story_crank layout and only offers navigation. Both the back
 * button and the system back key start YourStory and finish this activity, while the footer
 * buttons forward to GlobalFooterButtons.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

public class YourStoryCrankActivity extends Activity {
    
    private GlobalFooterButtons footerButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.your_story_crank);
        Mint.initAndStartSession(YourStoryCrankActivity.this, "YOUR_MINT_API_KEY");
        footerButtons = new GlobalFooterButtons(this);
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
     * Only the live action finishes this activity; the run and setup actions keep it on the back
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
