package com.nortaria.wivacycling.MainActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Fragments.SetupKneeFragment;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryHelmet;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;

import TelsaRex.CycleProtocolLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.bluetooth.MotionSensor;
import standin.bluetooth.StandInBluetooth;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * Public so that RideSetupTest pairs the same address.
     */
    public static final String SENSOR = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 1000 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(met);
    }

    @After
    public void unpair() {
        // Clears the static pairing so that the next test's sensor is the only one known.
        StandInBluetooth.unpairAll();
    }

    /** Goes from the setup page to the live screen, with the sensor paired and chosen. */
    private LiveActivity live(int page, MotionSensor.Mount mount, double pace) {
        // The 85 passed here comes back as RPM_BACK within 3 in the back test; rides that must
        // finish intervals pass 40 as the last argument, while the ride stopped at once passes 1.
        StandInBluetooth.pair(SENSOR, new MotionSensor("Motion sensor", mount, 85, pace));
        // selectedDevice is the address the setup screen forwards, and userId 42 ends every result
        // file name.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("selectedDevice", SENSOR).putInt("userId", 42).commit();
        // The "id" extra picks the setup page: 0 back, 2 knee, 4 helmet, in the same order as
        // CycleSetup's position views.
        TypeSetupActivity setup = Robolectric.buildActivity(TypeSetupActivity.class, new Intent().putExtra("id", page)).setup().get();
        setup.onClickGo(null);
        Intent go = shadowOf(setup).getNextStartedActivity();
        assertEquals(SENSOR, go.getStringExtra(LiveActivity.STR_ADDRESS));
        // Builds the live screen from exactly the intent the setup screen started.
        return Robolectric.buildActivity(LiveActivity.class, go).setup().get();
    }

    /** Starts the ride, lets it run for the given number of analysed intervals, stops it. */
    private Intent ride(final LiveActivity live, final int intervals) throws InterruptedException {
        // The start button turns clickable only once the live screen is ready to ride; a click
        // before then would not start anything.
        final Button start = live.findViewById(R.id.live_start_button);
        await(start::isClickable);
        start.performClick();
        final ListView list = live.findViewById(R.id.live_list);
        // The list gets one row per analysed interval, so the row count tells how many intervals
        // have finished.
        await(() -> list.getAdapter().getCount() >= intervals);
        start.performClick();
        // One-element array so that the lambda can hand back the intent it found.
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(live).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void backRideWritesTheResultAndOpensTheOverallScreen() throws Exception {
        // false means an indoor ride, which shows up as "Back false" in the result name.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("typeOfEnvironment", false).commit();
        LiveActivity live = live(0, MotionSensor.Mount.BACK, 40);
        // the goal: pelvis obliquity within 10 degrees
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("positionSelect", 1).putFloat("BackPositionDegLimit", 10f).commit();
        Intent overall = ride(live, 2);

        assertEquals(OverallBackActivity.class.getName(), overall.getComponent().getClassName());
        String nowTime = overall.getStringExtra("nowTime");
        // The Date extra is the date part of nowTime.
        assertEquals(nowTime.split(" ")[0], overall.getStringExtra("Date"));
        // Expected name: nowTime, Back, indoor flag false, score "+100.0-", firstInterval and user
        // 42; the failure message lists the folder's files.
        assertTrue(java.util.Arrays.toString(new File(app.getExternalFilesDir(null), "Cycling").list()), new File(app.getExternalFilesDir(null), "Cycling/Cycle_Result " + nowTime + " Back false +100.0- firstInterval 42.txt").exists());
        File signal = new File(app.getExternalFilesDir(null), "Cycle_Original/Original_Signal " + nowTime + ".txt");
        // Two intervals of raw signal come to more than 3000 lines.
        assertTrue(Files.readAllLines(signal.toPath()).size() > 3000);
        assertSame(SummaryDataContainer.dataContainer, ((RequestApp) app).dataContainer);
        assertEquals(1, SplashScreen.flagSec);

        // the history reads the ride back from the file
        Map<String, Float> result = CurrentCycleFiles.processCurrentRunFile(nowTime, app);
        // processCurrentRunFile parses the result file into a map of named values.
        assertEquals(100f, result.get("Score"), 0);
        assertEquals(85f, result.get("RPM_BACK"), 3);
        assertEquals(30f, result.get("Interval_Time"), 0);
        assertEquals(10f, SummaryDataContainer.GOAL_BACK, 0);
        assertEquals(1, SummaryDataContainer.GOAL_BACK_TYPE);
        assertFalse(SummaryDataContainer.type_of_environment);

        // the overall screen opens on the ride's data
        OverallBackActivity back = Robolectric.buildActivity(OverallBackActivity.class, overall).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100.0", ((TextView) back.findViewById(R.id.back_total_score)).getText().toString());
    }

    @Test
    public void kneePastTheMedialLimitIsOutOfGoal() throws Exception {
        // Page 2 is the knee setup.
        LiveActivity live = live(2, MotionSensor.Mount.KNEE, 40);
        // the stand-in's knee sways about 6 mm each way: inside the lateral limit, past the medial one
        SetupKneeFragment.latLimitNum = 10;
        SetupKneeFragment.medLimitNum = 5;
        Intent overall = ride(live, 1);
        assertEquals(OverallKneeActivity.class.getName(), overall.getComponent().getClassName());
        // The score is +0.0 because the sway passes the medial limit of 5.
        assertTrue(new File(app.getExternalFilesDir(null), "Cycling/Cycle_Result " + overall.getStringExtra("nowTime") + " Knee false +0.0- firstInterval 42.txt").exists());
        // the sway averages take every counted pedal stroke, also when the sway starts on the medial side
        assertEquals(CycleProtocolLibrary.Number_Pedalling_Cycle, CycleProtocolLibrary.Number_Points_Start_Pedalling_Cycle_Disp);
    }

    @Test
    public void outdoorHelmetRideKeepsTheDistanceAndTheMap() throws Exception {
        // An outdoor ride needs the fine-location permission and an enabled GPS provider before
        // the GPS fixes below reach it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setLocationEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("typeOfEnvironment", true).commit();
        final LiveActivity live = live(4, MotionSensor.Mount.HELMET, 40);
        final Button start = live.findViewById(R.id.live_start_button);
        await(start::isClickable);
        start.performClick();
        // Two fixes 0.001 degrees of latitude apart, about 111 m, which comes back below as an
        // Interval_Distance of 0.111 km within 0.002; the timestamps are (45.001 - 45) * 2e12 =
        // 2e9 ns.
        for (double latitude : new double[]{45.0, 45.001}) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(latitude);
            here.setLongitude(7.0);
            here.setElapsedRealtimeNanos((long) ((latitude - 45) * 2e12)); // 2 s apart
            shadowOf(gps).simulateLocation(here);
        }
        final ListView list = live.findViewById(R.id.live_list);
        await(() -> list.getAdapter().getCount() >= 1);
        start.performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(live).getNextStartedActivity()) != null);

        // A helmet ride opens YourStoryHelmet rather than an Overall screen.
        assertEquals(YourStoryHelmet.class.getName(), next[0].getComponent().getClassName());
        String nowTime = next[0].getStringExtra("nowTime");
        assertTrue(new File(app.getExternalFilesDir(null), "Cycling/Cycle_Result " + nowTime + " Helmet true +0.0- firstInterval 42.txt").exists());
        // The map name is nowTime with its spaces turned into underscores, followed by
        // "_Helmet.kml".
        String map = new String(Files.readAllBytes(new File(app.getExternalFilesDir(null),
                "CyclingKML/Map_" + nowTime.replace(' ', '_') + "_Helmet.kml").toPath()));
        // KML writes coordinates as longitude,latitude, hence "7.0,45.001" for the second fix.
        assertTrue(map, map.contains("7.0,45.001"));
        assertEquals(0.111f, CurrentCycleFiles.processCurrentRunFile(nowTime, app).get("Interval_Distance"), 0.002f);
        assertTrue(SummaryDataContainer.type_of_environment);
    }

    @Test
    public void rideStoppedBeforeItsFirstIntervalHasNoResult() throws Exception {
        // Start and stop are clicked straight after each other, so no interval can finish.
        LiveActivity live = live(0, MotionSensor.Mount.BACK, 1);
        Button start = live.findViewById(R.id.live_start_button);
        await(start::isClickable);
        start.performClick();
        start.performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(live).getNextStartedActivity()) != null);
        assertEquals(CycleSetup.class.getName(), next[0].getComponent().getClassName());
        String[] results = new File(app.getExternalFilesDir(null), "Cycling").list();
        // With no result, the Cycling folder may not even exist, and list() then returns null.
        assertTrue(results == null || results.length == 0);
    }

    @Test
    public void sensorOutOfReachOffersToConnectAgain() throws Exception {
        // The sensor is paired at SENSOR, but the intent asks for another address, so the
        // connection cannot succeed.
        StandInBluetooth.pair(SENSOR, new MotionSensor("Motion sensor", MotionSensor.Mount.BACK, 85, 1));
        // The extras are given directly, bypassing TypeSetupActivity.
        Intent intent = new Intent(app, LiveActivity.class).putExtra(LiveActivity.STR_ADDRESS, "00:00:00:00:00:01")
                .putExtra("current_position", 0).putExtra("Frequency", "100");
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        final Button start = live.findViewById(R.id.live_start_button);
        await(start::isClickable);
        assertEquals(app.getString(R.string.connect), start.getText().toString());
        assertEquals(app.getString(R.string.Connection_Fail), ((TextView) live.findViewById(R.id.live_state)).getText().toString());
    }
}
