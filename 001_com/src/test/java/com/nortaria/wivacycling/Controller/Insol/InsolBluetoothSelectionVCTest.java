package com.nortaria.wivacycling.Controller.Insol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.DeviceConnection.Device;
import com.nortaria.wivacycling.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.bluetooth.SimulatedInsole;
import standin.bluetooth.StandInBluetooth;

@RunWith(RobolectricTestRunner.class)
public class InsolBluetoothSelectionVCTest {

    /**
     * Default shared preferences of the Robolectric application; both tests read the picker's
     * stored results back from here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void pairInsoles() {
        // Paired under the address constants from InsolRide, so the stored addresses can be
        // compared with the same constants below.
        StandInBluetooth.pair(InsolRide.LEFT, new SimulatedInsole("Insole L", true));
        StandInBluetooth.pair(InsolRide.RIGHT, new SimulatedInsole("Insole R", false));
    }

    @After
    public void unpair() {
        // Unpairing after each test keeps one test's devices from showing up in the next test's
        // list count.
        StandInBluetooth.unpairAll();
    }

    /**
     * Clicks every row whose device name equals the given one. The loop does not stop at the first
     * match, so a duplicated name would be clicked twice. Each item is cast to Device, so the
     * list's adapter must hold Device objects.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((Device) list.getItemAtPosition(i)).getNome().equals(name)) {
                shadowOf(list).performItemClick(i);
            }
        }
    }

    @Test
    public void theLeftThenTheRightInsoleAreStoredAndTheMenuOpens() {
        MainApplicationSelectionVC apps = Robolectric.buildActivity(MainApplicationSelectionVC.class).setup().get();
        apps.goToInsol(null);
        InsolBluetoothSelectionVC picker = Robolectric.buildActivity(InsolBluetoothSelectionVC.class,
                shadowOf(apps).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.insoleListId);
        assertEquals(2, list.getCount());

        tap(list, "Insole L");
        // One tap is not enough: the count is still 0, so the picker stores nothing until both
        // insoles are chosen.
        assertEquals(0, prefs.getInt("NumberSensorPassed", 0));
        tap(list, "Insole R");

        // After the second tap, index 0 holds the insole tapped first (left) and index 1 the
        // second (right).
        assertEquals(2, prefs.getInt("NumberSensorPassed", 0));
        assertEquals(InsolRide.LEFT, prefs.getString("Sensor_Address0", ""));
        assertEquals("Insole L", prefs.getString("Sensor_Name0", ""));
        assertEquals(InsolRide.RIGHT, prefs.getString("Sensor_Address1", ""));
        assertEquals("Insole R", prefs.getString("Sensor_Name1", ""));
        assertEquals(MainInsolVC.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void storedInsolesSkipThePickerFromTheAppSelectionButNotFromTheFooter() {
        // commit writes synchronously, so the count is in place before the activity below reads
        // the preferences.
        prefs.edit().putInt("NumberSensorPassed", 2).commit();
        // This static flag is set directly, with no previous screen, to mimic entry from the app
        // selection.
        MainApplicationSelectionVC.cameFromMain = true;
        InsolBluetoothSelectionVC skipped = Robolectric.buildActivity(InsolBluetoothSelectionVC.class).setup().get();
        assertTrue(skipped.isFinishing());
        assertEquals(MainInsolVC.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());

        MainInsolVC menu = Robolectric.buildActivity(MainInsolVC.class).setup().get();
        // The footer route passes its own started intent to the picker; with that intent the
        // picker stays open even though two insoles are stored.
        menu.goToBluetooth(null);
        Intent footer = shadowOf(menu).getNextStartedActivity();
        InsolBluetoothSelectionVC picker = Robolectric.buildActivity(InsolBluetoothSelectionVC.class, footer).setup().get();
        assertFalse(picker.isFinishing());
        assertEquals(2, ((ListView) picker.findViewById(R.id.insoleListId)).getCount());
    }
}
