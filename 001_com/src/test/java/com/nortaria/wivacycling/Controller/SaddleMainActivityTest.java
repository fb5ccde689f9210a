/*
 * Walks the saddle menu's buttons and checks the activity each one starts. The menu is reached
 * from the app selection with the saddle flag already stored. The live button goes straight to the
 * live screen while no customer is stored, and to the customer list once a customer id exists and
 * none is selected.
 */
package com.nortaria.wivacycling.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortaria.wivacycling.Fragments.SaddlePreferences;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaddleMainActivityTest {

    /**
     * Clicks the view and returns the class name of the activity that click started.
     * getNextStartedActivity removes that intent, so calls can follow one another.
     */
    private static String click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuLeadsToEachSaddleScreen() {
        MainApplicationSelectionVC selection = Robolectric.buildActivity(MainApplicationSelectionVC.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(selection);
        // Stored before goToSaddle; the intent it then starts is used to build the menu.
        prefs.edit().putBoolean("userHaveSaddle", true).commit();
        selection.goToSaddle(null);
        SaddleMainActivity menu = Robolectric.buildActivity(SaddleMainActivity.class,
                shadowOf(selection).getNextStartedActivity()).setup().get();

        // The static flag stays false for the live-button checks below, so only the stored
        // customer changes the outcome.
        ReferenceGlobalValue.clientIsSelected = false;
        assertEquals(SaddlePressureLive.class.getName(), click(menu, R.id.goToLiveSaddleId));
        prefs.edit().putInt("0id", 7).commit(); // a stored customer is picked first
        assertEquals(ClientList.class.getName(), click(menu, R.id.goToLiveSaddleId));
        assertEquals(YourStorySaddleVC.class.getName(), click(menu, R.id.your_story_button_main));
        assertEquals(SaddlePreferences.class.getName(), click(menu, R.id.saddle_options_id));
        // The tracks button starts the saddle menu again and leaves the current menu running.
        assertEquals(SaddleMainActivity.class.getName(), click(menu, R.id.saddle_tracks_id));
        assertFalse(menu.isFinishing());
        assertEquals(MainApplicationSelectionVC.class.getName(), click(menu, R.id.saddle_back_id));
    }
}
