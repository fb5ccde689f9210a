/*
 * Drives the insole graphic-settings screen under Robolectric, opened from the insole menu's
 * intent. It checks that low quality starts checked, that a click on medium moves the check and
 * stores "medium" under the "graphic" preference, and that back returns to the menu. A live insole
 * screen set up afterwards must then size its static pixel matrix at five pixels per cell of the 6
 * by 15 grid.
 */
package com.nortaria.wivacycling.Controller.Insol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PixelHolder;
import com.nortaria.wivacycling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphicSettingsVCTest {

    @Test
    public void mediumQualityIsStoredAndTheLiveMapsAreDrawnFiveTimesFiner() {
        MainInsolVC menu = Robolectric.buildActivity(MainInsolVC.class).setup().get();
        menu.goToGraphic(null);
        GraphicSettingsVC settings = Robolectric.buildActivity(GraphicSettingsVC.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        CheckBox low = settings.findViewById(R.id.checkbox_low_id);
        CheckBox medium = settings.findViewById(R.id.checkbox_medium_id);
        assertTrue(low.isChecked());

        medium.performClick();

        assertTrue(medium.isChecked());
        assertFalse(low.isChecked());
        // The empty default makes a missing key fail the comparison as well as a wrong value.
        assertEquals("medium", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("graphic", ""));
        settings.findViewById(R.id.backButtonId).performClick();
        assertEquals(MainInsolVC.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The sizes are read only after a live screen has been set up with medium already stored.
        Robolectric.buildActivity(InsolLive.class).setup();
        // Worked: 6 columns times 5 is 30 and 15 rows times 5 is 75; the zero third argument picks
        // the double overload with no tolerance, so both sizes must match exactly.
        assertEquals(6 * 5, PixelHolder.matrixSizeX, 0);
        assertEquals(15 * 5, PixelHolder.matrixSizeY, 0);
    }
}
