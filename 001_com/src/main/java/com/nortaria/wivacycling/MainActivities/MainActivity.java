/*
 * Home screen of the cycling app. On creation it requests Bluetooth and GPS permissions, shows the
 * stored email and app version, asks to turn Bluetooth on if the adapter is off, and re-sends
 * earlier failed uploads when the user is logged in on Wi-Fi. The indoor and outdoor buttons
 * choose between ClientList and CycleSetup from the stored client ids and a global selection flag.
 * They record the chosen environment in three places: the static CHECKENV,
 * SummaryDataContainer.type_of_environment and the typeOfEnvironment preference. Footer buttons
 * delegate to GlobalFooterButtons, and onResume refreshes the email label.
 */
package com.nortaria.wivacycling.MainActivities;

import SendFile.CheckWifi;
import SendFile.SendLeftMap;
import SendFile.SendLeftOverFiles;
import SendFile.SendLeftOverOriginal;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.ClientList;
import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStory;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivacycling.Utility.AndroidPermissions;
import com.nortaria.wivacycling.Utility.CheckIfGpsIsEnabled;
import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;
import com.splunk.mint.Mint;

import java.net.URL;
import java.util.HashMap;

public class MainActivity extends Activity {



	TextView email;
	SetupTableSQLiteHelper db;
	HashMap<String, String> setupSettings;
	private Handler handler;
    /**
     * Static environment marker set by the start buttons: 0 until one is pressed, 1 for indoor and
     * 2 for outdoor, kept across activities for the life of the process.
     */
    public static int CHECKENV = 0;

	 private TextView appVersionInfo;
    private GlobalFooterButtons footerButtons;
    private SharedPreferences sharedPreferences;
    int permission_numb = 0;
    CheckIfGpsIsEnabled gps;
    AndroidPermissions ap;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     setContentView(R.layout.your_tracks_main);

        gps = new CheckIfGpsIsEnabled(this);
        Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY");

        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        ap = new AndroidPermissions(this);
        ap.blueToothPermission();
        ap.gpsPermissions();


		// Regular font.
		Typeface veneerTwo = Typeface.createFromAsset(getAssets(),
                "fonts/VeneerTwo.otf");
		email = (TextView) findViewById(R.id.email_customer_id);
		TextView yourTracks = (TextView) findViewById(R.id.your_tracks_button_main);
		TextView newIndoor = (TextView) findViewById(R.id.new_indoor_button);
		TextView newOutdoor = (TextView) findViewById(R.id.new_outdoor_button);
		TextView yourStory = (TextView) findViewById(R.id.your_story_button_main);
		Button backButton = (Button) findViewById(R.id.backButtonId);


		// Falls back to the literal text emailUser when no email has been stored.
		email.setText(sharedPreferences.getString("emailUser",
                "emailUser"));
        Log.e("EMAILTEXT", "" + sharedPreferences.getString("emailUser",
                "emailUser"));
		email.setTypeface(veneerTwo);
        // Pending uploads are retried only when all four conditions hold: both leftover flags are
        // set, the user is logged in and Wi-Fi is available. Otherwise the flags and stored
        // strings stay for a later launch.
        if(sharedPreferences.getBoolean("leftoverFiles", false) &&sharedPreferences.getBoolean("leftoverOriginal", false)
                 && sharedPreferences.getBoolean("userLoggedIn", false) && new CheckWifi().checkWifiState(this)) {

            // Each task receives the stored string before that preference is cleared, and its flag
            // and string are reset before the task runs. The next launch therefore does not start
            // the same retry again unless the flag is set again.
            sharedPreferences.edit().putBoolean("leftoverFiles", false).apply();
             SendLeftOverFiles sendLeftOverFiles =
                    new SendLeftOverFiles(sharedPreferences.getString("failedOrNotUploaded", ""), this, false);

            sharedPreferences.edit().putString("failedOrNotUploaded", ""
            ).apply();
            sendLeftOverFiles.execute(new URL[]{});
            // The map upload is only checked inside the outer condition, so a pending map on its
            // own starts no upload.
            if(sharedPreferences.getBoolean("leftoverMap", false)){
                sharedPreferences.edit().putBoolean("leftoverMap", false).apply();
                 SendLeftMap leftMap = new  SendLeftMap(sharedPreferences.getString("failedMap", ""), this, false);
                sharedPreferences.edit().putString("failedMap", ""
                ).apply();
                leftMap.execute(new URL[] {});

            }

            sharedPreferences.edit().putBoolean("leftoverOriginal", false).apply();
            SendLeftOverOriginal sendLeftOverOriginal = new SendLeftOverOriginal(sharedPreferences.getString("failedOriginalSignal", ""), this );
            sharedPreferences.edit().putString("failedOriginalSignal", ""
            ).apply();
           sendLeftOverOriginal.execute(new URL[] {});

        }


        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String version = pInfo.versionName;
        appVersionInfo = (TextView) findViewById(R.id.appVersionInfo);
        appVersionInfo.setTypeface(veneerTwo);
        appVersionInfo.setText(appVersionInfo.getText() + " " + version);


		newIndoor.setTypeface(veneerTwo);
		yourTracks.setTypeface(veneerTwo);
		newOutdoor.setTypeface(veneerTwo);
		yourStory.setTypeface(veneerTwo);
		backButton.setTypeface(veneerTwo);

        // Check if Bluetooth is activated, else message dialog
        BluetoothAdapter BA = BluetoothAdapter
                .getDefaultAdapter();
        // On devices without Bluetooth the default adapter is null and the enable prompt is
        // skipped.
        if (BA != null && !BA.isEnabled()) {
            Intent turnOn = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(turnOn, 0);
        }

        db = new SetupTableSQLiteHelper(getApplicationContext());
        setupSettings = db.getSetup();

        footerButtons = new GlobalFooterButtons(this);


	}

	/**
	 * Refreshes the email every time the screen returns to the foreground, so an email saved on
	 * another screen shows without recreating the activity.
	 */
	public void onResume() {
		super.onResume();
        email.setText(sharedPreferences.getString("emailUser",
                "emailUser"));
	}




	public void new_indoor_button(View view) {
        int total = 0;
        // check if already one customer exists.
        int j = 0;
        int count_equal_keys = 0;
        // Counts client ids stored under the keys 0id, 1id, 2id and so on, stopping at the first
        // key that is missing (read as -1) or holds a negative value. For example, with 0id=5,
        // 1id=7 and no 2id, three keys are read and count_equal_keys ends at 2. A gap in the
        // numbering hides every later key.
        while (total >= 0) {
            total = sharedPreferences.getInt(j + "id", -1);
            if (total >= 0)
                count_equal_keys++;
            j++;
        }

        Intent newIndoor;
        // With at least one stored client, the client list opens unless a client is already
        // selected globally. With no stored clients, setup opens directly.
        if (count_equal_keys > 0) {
            if (!ReferenceGlobalValue.clientIsSelected) {
                newIndoor = new Intent(this, ClientList.class);
            } else
                newIndoor = new Intent(this, CycleSetup.class);
        } else {
            newIndoor = new Intent(this, CycleSetup.class);
        }
        // Indoor is recorded as CHECKENV 1 and as false in both the summary container and the
        // preference, the same false that CycleSetup's indoor choice stores.
        CHECKENV  = 1;

        //Set indoor environment
        SummaryDataContainer.type_of_environment = false;
        sharedPreferences.edit().putBoolean("typeOfEnvironment", false).apply();

        startActivity(newIndoor);
	}
	public void new_outdoor_button(View view) {
		  // Outdoor needs GPS: when it is off, only the enable-GPS alert is shown, and CHECKENV,
		  // the environment flag and the preference stay unchanged.
		  if(!gps.isGpsEnabled())
          {
              gps.buildAlertMessageNoGps();
          }
        else{
              int total = 0;
              // check if already one customer exists.
              int j = 0;
              int count_equal_keys = 0;
              // Uses the same client-id count and destination choice as new_indoor_button.
              while (total >= 0) {
                  total = sharedPreferences.getInt(j + "id", -1);
                  if (total >= 0)
                      count_equal_keys++;
                  j++;
              }

              Intent newIndoor;
              if (count_equal_keys > 0) {
                  if (!ReferenceGlobalValue.clientIsSelected) {
                      newIndoor = new Intent(this, ClientList.class);
                  } else
                      newIndoor = new Intent(this, CycleSetup.class);
              } else {
                  newIndoor = new Intent(this, CycleSetup.class);
              }
              //Set outdoor environment
              SummaryDataContainer.type_of_environment = true;
              CHECKENV = 2;
              sharedPreferences.edit().putBoolean("typeOfEnvironment", true).apply();

              startActivity(newIndoor);

          }
	}
	/**
	 * Finishes the home screen after opening YourStory, unlike the indoor and outdoor buttons,
	 * which leave it on the back stack.
	 */
	public void your_story_button(View view) {

        Intent yourStory = new Intent(this,YourStory.class);
		startActivity(yourStory);
        finish();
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
      * Opens the application selection screen without finishing this one, so going back from there
      * returns here.
      */
     public void onClickBack(View view) {
         Intent i = new Intent(this,MainApplicationSelectionVC.class);
         startActivity(i);

     }
}
