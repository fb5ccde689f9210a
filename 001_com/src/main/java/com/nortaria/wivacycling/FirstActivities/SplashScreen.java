/*
 * Launch screen that, on every start, stores a default sport id, retries pending uploads of saved
 * trips and then forwards to the next screen. When the leftover flags in the default
 * SharedPreferences are set, the user is logged in and CheckWifi reports Wi‑Fi, it hands the
 * stored payload strings to SendLeftOverFiles, SendLeftMap and SendLeftOverOriginal, clearing each
 * flag and string first. It then opens the main selection screen for logged-in users or the login
 * screen otherwise, and finishes itself. Its static CHECKOVERALL is read by FootDownFragment to
 * choose between live and saved-run data.
 */
package com.nortaria.wivacycling.FirstActivities;

import SendFile.CheckWifi;
import SendFile.SendLeftMap;
import SendFile.SendLeftOverFiles;
import SendFile.SendLeftOverOriginal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.Instructions.InstructionsPager;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SQLite.SetupTableSQLiteHelper;
import com.splunk.mint.Mint;

import java.net.URL;

public class SplashScreen extends Activity{
    private SharedPreferences sharedPreferences;
    private SetupTableSQLiteHelper db;

    /**
     * Read by FootDownFragment: 0 shows a summary of the live data container, 1 loads a saved run.
     */
    public static int CHECKOVERALL = 0;
    public static int flagSec = 0;
    public static int checkIfPro = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Overwritten with 3 on every launch, so an earlier sport choice does not survive a
        // restart.
        sharedPreferences.edit().putInt("sport_id", 3).apply();
        /** check if there are leftover files **/
        boolean isLeftOver = sharedPreferences.getBoolean("leftoverFiles",false);
        Log.e("CheckIfLeftOver"," "+isLeftOver);

        /** check if there are saved trips left to upload **/
        if(sharedPreferences.getBoolean("leftoverFiles",false) && sharedPreferences.getBoolean("leftoverOriginal",false) && sharedPreferences.getBoolean("userLoggedIn",false) && new CheckWifi().checkWifiState(this))
        {
            // Reached only when all four checks pass: leftoverFiles and leftoverOriginal set, user
            // logged in and Wi‑Fi on. With leftoverFiles set but leftoverOriginal clear, nothing
            // is retried on this launch. Each flag and its stored string are cleared before its
            // upload starts, so a later launch does not queue the same payload again from these
            // values.
            sharedPreferences.edit().putBoolean("leftoverFiles", false).apply();

                            SendLeftOverFiles sendLeftOverFiles = new SendLeftOverFiles(sharedPreferences.getString("failedOrNotUploaded",""), this,false);
                            sharedPreferences.edit().putString("failedOrNotUploaded", "").apply();
                            sendLeftOverFiles.execute(new URL[0]);


                            // The map upload is only tried inside the trip-upload branch, so a
                            // pending map waits until files and original signal are also pending.
                            if(sharedPreferences.getBoolean("leftoverMap",false))
                            {
                                sharedPreferences.edit().putBoolean("leftoverMap",false).apply();
                                SendLeftMap leftMap = new SendLeftMap(sharedPreferences.getString("failedMap", ""), this,false);
                                sharedPreferences.edit().putString("failedMap", "").apply();
                                leftMap.execute(new URL[0]);

                            }


            sharedPreferences.edit().putBoolean("leftoverOriginal", false).apply();
            SendLeftOverOriginal sendLeftOverOriginal = new SendLeftOverOriginal(sharedPreferences.getString("failedOriginalSignal", ""), this);
            sharedPreferences.edit().putString("failedOriginalSignal", "").apply();
            sendLeftOverOriginal.execute(new URL[0]);

        }

        sharedPreferences.edit().putInt("seenInstructions",1).apply();
        Log.d("SEEN_INSTRUCTIONS"," "+sharedPreferences.getInt("seenInstructions",0));
          if(sharedPreferences.getInt("seenInstructions",0) ==1 )
          {

                Intent Main;

                // Logged-in users skip the login screen. Finishing afterwards takes the splash off
                // the back stack.
                if(sharedPreferences.getBoolean("userLoggedIn",false))
                {
                    Log.e("sharedPrefsMain","SM" + sharedPreferences.getBoolean("userLoggedIn",false));
                    Log.e("sharedPrefsMain1","SM" + sharedPreferences.getInt("userId",-1));
                    Main = new Intent(this, MainApplicationSelectionVC.class);
                }else
                {
                    Main = new Intent(this, LoginScreenV.class);
                }

                startActivity(Main);
                this.finish();
                this.finish();
            }
              else {

                db.addDefaultRow();
                Intent mainIntent = new Intent(this, InstructionsPager.class);
                startActivity(mainIntent);


                this.finish();
            }
    }
}
