/*
 * Insole menu screen: it routes the user to live insole recording, the insole story screen, the
 * footer destinations, or back to the application selection screen. Live recording first counts
 * the clients saved in the default shared preferences. It shows the client list only when clients
 * exist and none is selected yet; otherwise it goes straight to InsolLive.
 */
package com.nortaria.wivacycling.Controller.Insol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.nortaria.wivacycling.Controller.ClientList;
import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.Controller.YourStoryInsolVC;
import com.nortaria.wivacycling.Live.InsolFooterButtons;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.FontChangeCrawler;
import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;

public class MainInsolVC extends Activity {

    SharedPreferences prefs;
    InsolFooterButtons footerButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_insol);

        footerButtons = new InsolFooterButtons(this);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),"fonts/VeneerTwo.otf");
        fontChanger.replaceFonts((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content));

        // Resets the shared static flag of MainApplicationSelectionVC now that this screen is
        // showing.
        MainApplicationSelectionVC.cameFromMain = false;

        // Read later by goToLiveInsol to count clients.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

    }

    public void goToLiveInsol(View view){

        // count the stored clients (keys "0id", "1id", ... until one is missing)
        int check = 1;
        // check starts at 1 so the loop runs at least once.
        int counter = 0;
        int counterClient = 0;
        // Example: 0id = 5, 1id = 7 and no 2id. The third read returns -1, so the loop ends with
        // counterClient at 2. A negative stored value ends the count the same way as a missing
        // key.
        while (check >= 0)
        {
            check = prefs.getInt(counter+"id", -1);
            if (check >= 0)
            {
                counterClient++;
            }
            counter++;
        }

        Intent i;

        // With clients saved and none selected, the client list opens. With a client selected, or
        // no clients at all, live recording opens directly.
        if (counterClient > 0) {

            if (!ReferenceGlobalValue.clientIsSelected) {

                i = new Intent(this, ClientList.class);
            } else {
                i = new Intent(this, InsolLive.class);
            }
        }
        else
        {
            i = new Intent(this, InsolLive.class);
        }

        startActivity(i);

    }

    public void goToYouStory(View view){

        Intent i = new Intent (this, YourStoryInsolVC.class);
        startActivity(i);

    }

    public void goToBluetooth(View view)
    {
        footerButtons.goToBluetooth();
    }

    public void goToGraphic(View view) {
        footerButtons.goToGraphic();
    }

    public void goToInsol(View view)
    {
        footerButtons.goToInsol();
    }


    /**
     * Starts a new MainApplicationSelectionVC activity instead of finishing this one.
     */
    public void onClickBack(View view) {
        Intent i = new Intent(this, MainApplicationSelectionVC.class);
        startActivity(i);
    }



}
