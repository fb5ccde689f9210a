/*
 * Robolectric test of SaddlePreferences, opened from the saddle menu. The graphic level starts at
 * low, and choosing ultra high writes "ultra_high" under "graphicLevel". The list shows the paired
 * SaddleMat, and picking it stores the mat's address under "saddleAddress" and also displays the
 * address on the screen.
 */
package com.nortaria.wivacycling.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.SaddleMainActivity;
import com.nortaria.wivacycling.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.bluetooth.SaddleMat;
import standin.bluetooth.StandInBluetooth;

@RunWith(RobolectricTestRunner.class)
public class SaddlePreferencesTest {

    @Test
    public void graphicLevelAndPairedMatAreStoredWhereTheSaddleCodeReadsThem() {
        // The paired mat must be listed by the settings screen under the name "Saddle mat 14x8".
        StandInBluetooth.pair("00:11:22:33:44:55", new SaddleMat(true));
        SaddleMainActivity menu = Robolectric.buildActivity(SaddleMainActivity.class).setup().get();
        menu.findViewById(R.id.saddle_options_id).performClick();
        SaddlePreferences settings = Robolectric.buildActivity(SaddlePreferences.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // With no stored level, the low radio button is the one checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.graphic_low_id)).isChecked());

        settings.findViewById(R.id.graphic_ultra_high_id).performClick();
        assertEquals("ultra_high", prefs.getString("graphicLevel", ""));

        ListView mats = settings.findViewById(R.id.saddleDevicesListId);
        // The list is filled by posted work, so the looper is idled before the first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saddle mat 14x8", ((TextView) mats.getChildAt(0).findViewById(R.id.name_textView_detail)).getText());
        // The item click passes row 0's view, position 0 and id 0, as the list itself would.
        mats.performItemClick(mats.getChildAt(0), 0, 0);
        assertEquals("00:11:22:33:44:55", prefs.getString("saddleAddress", ""));
        assertEquals("00:11:22:33:44:55", ((TextView) settings.findViewById(R.id.saddleAddressId)).getText());
    }

    /**
     * Pairings are static, so they are cleared after the test.
     */
    @After
    public void unpair() {
        StandInBluetooth.unpairAll();
    }
}
