/*
 * Covers the steps before a ride. MainApplicationSelectionVC leads to MainActivity, where indoor
 * or outdoor is chosen: this writes typeOfEnvironment, asks for GPS first for an outdoor ride, and
 * sends the user to ClientList when customers are stored and none is chosen. CycleSetup turns a
 * sensor position into the "id" and "isHelmet" extras for TypeSetupActivity, whose goal controls
 * write to shared preferences and to the setup table. Static pairing and the pro flag are reset
 * after each test, because tests change both.
 */
package com.nortaria.wivacycling.MainActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.nortaria.wivacycling.Controller.ClientList;
import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;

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
public class RideSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void reset() {
        StandInBluetooth.unpairAll();
        // One test sets checkIfPro to 0, and as a static field it would leak into later tests.
        SplashScreen.checkIfPro = 1;
    }

    /**
     * Robolectric removes each started intent as it is read, so repeated calls see the screens in
     * order, and null means nothing new was started.
     */
    private static String next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private MainActivity main() {
        StandInBluetooth.pair(LiveActivityTest.SENSOR, new MotionSensor("Motion sensor", MotionSensor.Mount.BACK, 85, 1));
        // userHaveCycle true makes goToWivaCycle open MainActivity.
        prefs.edit().putBoolean("userHaveCycle", true).commit();
        MainApplicationSelectionVC selection = Robolectric.buildActivity(MainApplicationSelectionVC.class).setup().get();
        selection.goToWivaCycle(null);
        assertEquals(MainActivity.class.getName(), next(selection));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the permission requests
        return main;
    }

    @Test
    public void chooseTheRide() {
        MainActivity main = main();
        main.findViewById(R.id.new_indoor_button).performClick();
        assertEquals(CycleSetup.class.getName(), next(main));
        // The default true proves indoor actually wrote false.
        assertFalse(prefs.getBoolean("typeOfEnvironment", true));

        // outdoor asks for the GPS first
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS off: the outdoor button must open no screen and show an alert instead.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.findViewById(R.id.new_outdoor_button).performClick();
        assertNull(next(main));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.new_outdoor_button).performClick();
        assertEquals(CycleSetup.class.getName(), next(main));
        // The default false proves true was written.
        assertTrue(prefs.getBoolean("typeOfEnvironment", false));

        // with customers stored, one is chosen first
        prefs.edit().putInt("0id", 5).commit();
        ReferenceGlobalValue.clientIsSelected = false;
        main.findViewById(R.id.new_indoor_button).performClick();
        assertEquals(ClientList.class.getName(), next(main));
    }

    @Test
    public void chooseTheSensorPosition() {
        // Index i of this array is the position the view must send as "id"; only the helmet at 4
        // sets isHelmet.
        int[] views = {R.id.setup_back_position, R.id.setup_crank_position, R.id.setup_knee_position,
                R.id.setup_foot_position, R.id.helmet_text_id};
        for (int position = 0; position < views.length; position++) {
            CycleSetup setup = Robolectric.buildActivity(CycleSetup.class).setup().get();
            setup.findViewById(views[position]).performClick();
            Intent next = shadowOf(setup).getNextStartedActivity();
            assertEquals(TypeSetupActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(position, next.getIntExtra("id", -1));
            assertEquals(position == 4, next.getBooleanExtra("isHelmet", false));
            // CycleSetup finishes itself after choosing.
            assertTrue(setup.isFinishing());
        }
        // knee, foot and crank are for the pro plan
        SplashScreen.checkIfPro = 0;
        CycleSetup setup = Robolectric.buildActivity(CycleSetup.class).setup().get();
        setup.findViewById(R.id.setup_knee_position).performClick();
        // Without the pro plan, the knee opens no screen and shows a dialog.
        assertNull(next(setup));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void setTheGoals() {
        TypeSetupActivity setup = Robolectric.buildActivity(TypeSetupActivity.class, new Intent().putExtra("id", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The plus control and the tilt selector store a 3.0 limit and positionSelect 3.
        setup.findViewById(R.id.setup_back_deg_plu).performClick();
        setup.findViewById(R.id.tilt_text_selector_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3.0f, prefs.getFloat("BackPositionDegLimit", 0), 0);
        assertEquals(3, prefs.getInt("positionSelect", 0));

        ((ViewPager) setup.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", new SetupTableSQLiteHelper(app).getSetup().get("type_location"));

        // the foot goals stay set when their page is opened again
        setup = Robolectric.buildActivity(TypeSetupActivity.class, new Intent().putExtra("id", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) setup.findViewById(R.id.type_setup_foot_tdc_val)).setText("30");
        setup = Robolectric.buildActivity(TypeSetupActivity.class, new Intent().putExtra("id", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30f, prefs.getFloat("FootPositionTDCRegular", 0), 0);
        assertEquals("30.0", ((EditText) setup.findViewById(R.id.type_setup_foot_tdc_val)).getText().toString());
    }

    @Test
    public void typingANegativeGoalResetsIt() {
        TypeSetupActivity setup = Robolectric.buildActivity(TypeSetupActivity.class, new Intent().putExtra("id", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText bdc = setup.findViewById(R.id.type_setup_crank_bdc_val);
        // Typed a character at a time, as a user would, so the lone minus is seen before -5; a
        // negative crank BDC goal resets to 2.
        bdc.setText("-");
        bdc.setText("-5");
        assertEquals(2f, prefs.getFloat("bdcVal", 0), 0);

        ((ViewPager) setup.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        EditText tdc = setup.findViewById(R.id.type_setup_foot_tdc_val);
        tdc.setText("-");
        tdc.setText("-5");
        assertEquals(27f, prefs.getFloat("FootPositionTDCRegular", 0), 0);
    }
}
