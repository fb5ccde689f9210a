/*
 * Bike-setup menu screen: on a fresh start it can ask whether the session is indoor or outdoor and
 * saves the answer as a boolean preference. Each position button then opens TypeSetupActivity with
 * a numeric id and closes this screen. The knee, foot and crank positions depend on the pro flag
 * captured from SplashScreen, and non-pro users get an upgrade dialog instead, while the back and
 * helmet positions always open. Back navigation returns to MainActivity, and the footer handlers
 * delegate to one GlobalFooterButtons instance.
 */
package com.nortaria.wivacycling.MainActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

public class CycleSetup extends Activity {

    private GlobalFooterButtons footerButtons;

    // Checks if user is pro or not.
    private int checkifPro = SplashScreen.checkIfPro;

    SharedPreferences sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cycle_setup);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean isShown = false;
        // The question is asked only when the activity is created fresh and the launching intent
        // carries isShown set to true. A recreated activity, for example after rotation, gets a
        // non-null bundle and skips the dialog.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                isShown = extras.getBoolean("isShown");
            }

            if(isShown)
            {
                AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(this);
                proPlanPopup.setTitle(R.string.environment_title);

                // Outdoor is the negative button and stores true, and indoor is the positive
                // button and stores false, the same values MainActivity writes for this key.
                // Cancelling the dialog leaves the stored value unchanged.
                proPlanPopup.setNegativeButton(R.string.outdoor, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sharedPrefs.edit().putBoolean("typeOfEnvironment", true).apply();

                    }
                })
                        .setPositiveButton(R.string.indoor,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        sharedPrefs.edit().putBoolean("typeOfEnvironment", false).apply();

                                    }
                                }
                        );
                proPlanPopup.show();
            }
        }


        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY_SETUP");
        footerButtons = new GlobalFooterButtons(this);

        // Regular font.
        Typeface veneerTwo = Typeface.createFromAsset(getAssets(),
                "fonts/VeneerTwo.otf");

        TextView headerCycleSetup = (TextView) findViewById(R.id.header_title_cycle_setup);
        Button cycleBackBtn = (Button) findViewById(R.id.cycle_setup_back_btn);

        TextView setupFoot =(TextView) findViewById(R.id.setup_foot_position);
        TextView setupKnee =(TextView) findViewById(R.id.setup_knee_position);
        TextView setupCrank =(TextView) findViewById(R.id.setup_crank_position);
        TextView setupBack =(TextView) findViewById(R.id.setup_back_position);
        TextView view = (TextView) findViewById(R.id.helmet_text_id);


        setupKnee.setTypeface(veneerTwo);
        setupFoot.setTypeface(veneerTwo);
        cycleBackBtn.setTypeface(veneerTwo);
        setupCrank.setTypeface(veneerTwo);
        setupBack.setTypeface(veneerTwo);
        headerCycleSetup.setTypeface(veneerTwo);

        // Grays out the same three options that the click handlers below check against the pro
        // flag.
        if (checkifPro == 0) {
            //Change textcolor
           setupFoot.setTextColor(Color.GRAY);
            setupCrank.setTextColor(Color.GRAY);
            setupKnee.setTextColor(Color.GRAY);



        }
    }

    public void onClickKneePosition(View view) {
        // checkifPro is an int copied from SplashScreen.checkIfPro when this activity object was
        // built, so later changes to the static are not seen here. A value of 0 opens the upgrade
        // dialog, 1 opens knee setup with id 2, and any other value does nothing.
        if (checkifPro == 0) {
            showProInfo();
        } else if(checkifPro == 1){
            Intent newIndoor = new Intent(this, TypeSetupActivity.class);
            newIndoor.putExtra("id", 2);
            startActivity(newIndoor);
            finish();
        }
    }
    public void onClickFootPosition(View view) {
        if (checkifPro == 0) {
            showProInfo();
        } else if(checkifPro == 1) {
            Intent newIndoor = new Intent(this, TypeSetupActivity.class);
            newIndoor.putExtra("id", 3);
            startActivity(newIndoor);
            finish();
        }

    }
    public void onClickCrankPosition(View view) {
        if (checkifPro == 0) {
            showProInfo();
        }else if(checkifPro == 1) {
            Intent newIndoor = new Intent(this, TypeSetupActivity.class);
            newIndoor.putExtra("id", 1);
            startActivity(newIndoor);
            finish();
        }

    }
    /**
     * The back position does not check the pro flag. The ids used across the handlers are back 0,
     * crank 1, knee 2, foot 3 and helmet 4.
     */
    public void onClickBackPosition(View view) {
        Intent newIndoor = new Intent(this, TypeSetupActivity.class);
        newIndoor.putExtra("id", 0);
        startActivity(newIndoor);
        finish();

    }

    /**
     * Replaces default back handling by starting MainActivity explicitly and finishing this
     * screen, the same as onClickBack.
     */
    public void onBackPressed() {
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish(); // Lägg till den här annars studsar man tillbaka.
    }

    public void onClickBack(View view) {
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish(); // Lägg till den här annars studsar man tillbaka.
    }

    public void live_footer_button(View view) {

        footerButtons.live();
    }

    public void live_run_footer_button(View view) {
       footerButtons.run();

    }

    public void setup_footer_button(View view) {
      footerButtons.setup();
    }

    /**
     * The cancel button only closes the dialog, and the buy button shows a short toast without
     * leaving this screen.
     */
    public void showProInfo() {
        AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(this);
        proPlanPopup.setTitle(R.string.pro_plan_info_header);
        proPlanPopup.setMessage(R.string.pro_info_text);

         proPlanPopup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                 .setPositiveButton(R.string.buy_pro_plan,
                         new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(CycleSetup.this, "Go to play store pro account.", Toast.LENGTH_SHORT).show();

                    }
                });
        proPlanPopup.show();
    }

    /**
     * Helmet uses id 4, also passes isHelmet as true, and like the back position is open to every
     * user.
     */
    public void onClickHelmetPosition(View view) {

        Intent newIndoor = new Intent(this, TypeSetupActivity.class);
        newIndoor.putExtra("id", 4);
        newIndoor.putExtra("isHelmet", true);
        startActivity(newIndoor);
        finish();


    }

}
