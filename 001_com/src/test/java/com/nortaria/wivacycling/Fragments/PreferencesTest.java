/*
 * Robolectric test of the motion sensor choice. TypeSetupActivity is opened with id 0; pressing Go
 * with no sensor chosen shows a dialog, and confirming it opens Preferences. Preferences lists the
 * paired sensor, and clicking the sensor stores its address under "selectedDevice" and closes the
 * screen. The setup footer opens the same Preferences screen.
 */
package com.nortaria.wivacycling.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivacycling.MainActivities.TypeSetupActivity;
import com.nortaria.wivacycling.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.bluetooth.MotionSensor;
import standin.bluetooth.StandInBluetooth;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Pairings are static, so they are cleared after each test.
     */
    @After
    public void unpair() {
        StandInBluetooth.unpairAll();
    }

    @Test
    public void pickTheSensorWhenGoFindsNone() {
        StandInBluetooth.pair("00:11:22:33:44:55", new MotionSensor("Motion sensor", MotionSensor.Mount.BACK, 85, 1));
        // The "id" extra of 0 selects the setup type that Go acts on.
        TypeSetupActivity setup = Robolectric.buildActivity(TypeSetupActivity.class, new Intent().putExtra("id", 0)).setup().get();
        setup.onClickGo(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the work posted by the dialog button has run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), next.getComponent().getClassName());

        Preferences preferences = Robolectric.buildActivity(Preferences.class, next).setup().get();
        ListView devices = preferences.findViewById(R.id.preferences_device_list);
        // populateItems makes the shadow list build its row views, so getChildAt(0) returns a row.
        shadowOf(devices).populateItems();
        assertEquals(1, devices.getCount());
        assertEquals("Motion sensor", ((TextView) devices.getChildAt(0).findViewById(R.id.name_textView_detail)).getText().toString());
        // Clicking position 0 must store the sensor's address and finish Preferences.
        shadowOf(devices).performItemClick(0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("00:11:22:33:44:55", prefs.getString("selectedDevice", null));
        assertTrue(preferences.isFinishing());

        // the setup footer opens the same choice
        setup.setup_footer_button(null);
        assertEquals(Preferences.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}
