/*
 * Checks where each insole-menu action leads by reading the activity it started. It also checks
 * that, with customers stored, the live button goes to the customer list unless a customer is
 * already selected, with the static selection flag set and reset around the calls.
 */
package com.nortaria.wivacycling.Controller.Insol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.nortaria.wivacycling.Controller.ClientList;
import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.Controller.YourStoryInsolVC;
import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainInsolVCTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the activity
     * started by the action just before it.
     */
    private static void opens(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensLiveHistoryTheFooterScreensAndGoesBack() {
        MainInsolVC menu = Robolectric.buildActivity(MainInsolVC.class).setup().get();
        menu.goToLiveInsol(null);
        opens(menu, InsolLive.class);
        menu.goToYouStory(null);
        opens(menu, YourStoryInsolVC.class);
        menu.goToGraphic(null);
        opens(menu, GraphicSettingsVC.class);
        menu.goToInsol(null);
        opens(menu, MainInsolVC.class);
        menu.goToBluetooth(null);
        opens(menu, InsolBluetoothSelectionVC.class);
        // By this point the menu itself has been finished by one of the actions above.
        assertTrue(menu.isFinishing());
        // After the menu is finishing, back still starts the app selection.
        menu.onClickBack(null);
        opens(menu, MainApplicationSelectionVC.class);
    }

    @Test
    public void storedCustomersWithNoneSelectedAskForTheCustomerBeforeLive() {
        // Two customer ids stored under the keys "0id" and "1id" make the stored customer list
        // non-empty.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("0id", 4).putInt("1id", 9).commit();
        MainInsolVC menu = Robolectric.buildActivity(MainInsolVC.class).setup().get();
        // The static flag is set only after the menu is built, and right before each live call, so
        // every call sees the intended value.
        ReferenceGlobalValue.clientIsSelected = false;
        menu.goToLiveInsol(null);
        opens(menu, ClientList.class);
        ReferenceGlobalValue.clientIsSelected = true;
        menu.goToLiveInsol(null);
        opens(menu, InsolLive.class);
        // Reset to false so the static value does not carry over into other tests in the same
        // process.
        ReferenceGlobalValue.clientIsSelected = false;
    }
}
