/*
 * Opens each result screen a finished ride leads to, on ride values and result files prepared by
 * Rides, and checks the texts shown. It also checks how the screen handles the upload: queued in
 * shared preferences with an "@" file when there is no wifi, or sent to StandInBackend when there
 * is. Before each test, the static flags are set as a ride would leave them, user 5 is signed in,
 * and the default time zone is fixed to UTC; afterwards the zone is restored. open() starts a
 * screen with the nowTime and Date extras every screen reads, then idles the looper so that posted
 * work has run.
 */
package com.nortaria.wivacycling.MainActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Fragments.FootLeftFragment;
import com.nortaria.wivacycling.Fragments.FootUpFragment;
import com.nortaria.wivacycling.Fragments.SetupKneeFragment;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryHelmet;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TimeZone;

/** The result screens a finished ride opens, on the ride data the protocols left behind. */
@RunWith(RobolectricTestRunner.class)
public class OverallResultsTest {
    /**
     * Its date and time are the fields the queued records and the map name must carry.
     */
    static final String NOW = "2020.05.04 10.00.00";
    /**
     * Captured when the test object is created, so that restoreZone can put it back.
     */
    final TimeZone zone = TimeZone.getDefault();

    @Rule
    public StandInBackend backend = new StandInBackend();

    @Before
    public void rideJustEnded() {
        // UTC keeps the shown ride lengths from shifting with the machine's zone, which the London
        // test shows can happen.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The same flag a real ride leaves behind, as LiveActivityTest checks.
        SplashScreen.flagSec = 1;
        SplashScreen.CHECKOVERALL = 0;
        // true makes the screens show the outdoor label, as the back test checks.
        SummaryDataContainer.type_of_environment = true;
        // userId 5 leads every queued record and names the backend's upload folders.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("userLoggedIn", true).putInt("userId", 5).commit();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private <T extends Activity> T open(Class<T> screen) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("nowTime", NOW).putExtra("Date", "2020.05.04");
        T a = Robolectric.buildActivity(screen, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen queued the ride's upload (no wifi here): the file is marked not sent and its record queued. */
    private void assertQueued(String name, String type, String score) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Cycling");
        assertTrue(new File(dir, "@" + name).exists());
        String queued = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("failedOrNotUploaded", "");
        assertTrue(queued, queued.startsWith("5PARAMSPLITTER" + type + "PARAMSPLITTER2020.05.04PARAMSPLITTER10.00.00PARAMSPLITTER" + score + "PARAMSPLITTER@" + name));
    }

    /** An outdoor ride's result name, with its map and original signal written beside it. */
    private static String outdoor(int type, String score) throws IOException {
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        new File(root, "CyclingKML").mkdirs();
        new File(root, "Cycle_Original").mkdirs();
        Files.write(new File(root, "CyclingKML/Map_2020.05.04_10.00.00_" + Rides.KINDS[type] + ".kml").toPath(), "<kml/>".getBytes());
        Files.write(new File(root, "Cycle_Original/Original_Signal " + NOW + ".txt").toPath(), "1 2 3\n".getBytes());
        return Rides.name(type, NOW, score).replace(" 0 ", " true ");
    }

    @Test
    public void backShowsThePelvisPagesAndQueuesTheRide() throws Exception {
        // The third argument is the ride length in ms: 3725000 ms is 3725 s, that is 1 h 2 min 5
        // s, shown as 01:02:05; the distance shows as 1.00, not the stored 0.5.
        Rides.live(0, 82.5f, 3725000f, "RPM_BACK", 80f, "Interval_Distance", 0.5f);
        String name = outdoor(0, "*82.5");
        Rides.write(name, 0, new String[][]{{"RPM_BACK =80"}}, "");
        OverallBackActivity a = open(OverallBackActivity.class);
        assertEquals("82.5", text(a, R.id.back_total_score));
        assertEquals("01:02:05", text(a, R.id.time_cycling_live));
        assertEquals("1.00", text(a, R.id.distance_pelvis_general_val));
        assertEquals("80.00", text(a, R.id.rpm_pelvis_general_val));
        assertEquals(a.getString(R.string.distance) + " " + a.getString(R.string.rpm), text(a, R.id.distance_pelvis_general) + " " + text(a, R.id.rpm_pelvis_general));
        assertEquals(a.getString(R.string.outdoor), text(a, R.id.overall_type));
        assertQueued(name, "back", "82.5");
        String map = PreferenceManager.getDefaultSharedPreferences(a).getString("failedMap", "");
        // The map is queued as its path, then PARAMSPLITTER, then false.
        assertTrue(map, map.endsWith("CyclingKML/Map_2020.05.04_10.00.00_Back.kmlPARAMSPLITTERfalse"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getString("failedOriginalSignal", "").endsWith("Original_Signal " + NOW + ".txt"));
    }

    @Test
    public void crankShowsItsValuesAndQueuesTheRide() throws Exception {
        // Crank is type 1; 60000 ms shows as 00:01:00, and Perc_Drop_Vel_BDC_avg 12 shows as
        // 12.00.
        Rides.live(1, 64f, 60000f, "RPM", 85f, "Perc_Drop_Vel_BDC_avg", 12f);
        String name = Rides.name(1, NOW, "*64.0");
        Rides.write(name, 1, new String[][]{{"RPM =85"}}, "");
        OverallCrankActivity a = open(OverallCrankActivity.class);
        assertEquals("64.0", text(a, R.id.crank_total_score));
        assertEquals("00:01:00", text(a, R.id.time_cycling_live));
        assertEquals("85.00", text(a, R.id.rpm_pelvis_general_val));
        assertEquals("12.00", text(a, R.id.overall_bdc_drop_number));
        assertQueued(name, "crank", "64.0");
    }

    @Test
    public void kneeShowsItsValuesAndHandsTheChartPageToItsWebView() throws Exception {
        // Knee is type 2; a stored medial value of 0.5 shows as 5.00, and the lateral 1.5 must
        // appear in the chart page.
        Rides.live(2, 70f, 120000f, "Average_RPM", 88f, "Max_avg_Pedalling_Cycle_Med", 0.5f, "Max_avg_Pedalling_Cycle_Lat", 1.5f);
        String name = Rides.name(2, NOW, "*70.0");
        Rides.write(name, 2, new String[][]{{"RPM =88"}}, "");
        OverallKneeActivity a = open(OverallKneeActivity.class);
        assertEquals("70.0", text(a, R.id.knee_total_score));
        assertEquals("00:02:00", text(a, R.id.timer));
        assertEquals("5.00", text(a, R.id.max_internal_displacement_text));
        // The chart is loaded as a string with the asset folder as its base URL, so the page can
        // reach highcharts.js.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) a.findViewById(R.id.graph)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/html/", page.baseUrl);
        assertTrue(page.data.contains("<script src=\"file:///android_asset/html/highcharts.js\"") && page.data.contains("1.5"));
        // open() throws if the asset is missing, so this proves the script the page refers to is
        // shipped.
        a.getAssets().open("html/highcharts.js").close();
        assertQueued(name, "knee", "70.0");

        // each bar is held to its own goal: medial 10 mm within 13 stays blue, lateral 10 mm past 8.5 turns red
        SetupKneeFragment.latLimitNum = 8.5f;
        SetupKneeFragment.medLimitNum = 13;
        // Stores new values before the second screen opens, so the chart is drawn on them.
        Rides.live(2, 70f, 120000f, "Max_avg_Pedalling_Cycle_Med", -10f, "Max_avg_Pedalling_Cycle_Lat", 10f);
        page = shadowOf((WebView) open(OverallKneeActivity.class).findViewById(R.id.graph)).getLastLoadDataWithBaseURL();
        // The blue colour must appear before the red in the page, the medial bar before the
        // lateral one.
        assertTrue(page.data.indexOf("#1e5195") >= 0 && page.data.indexOf("#1e5195") < page.data.indexOf("#E00000"));
    }

    @Test
    public void footShowsTheFootPagesAndQueuesTheRide() throws Exception {
        // Foot is type 3; 90000 ms shows as 00:01:30, and CBP_Foot_Angle_avg 14 shows as "BDC
        // 14.00°".
        Rides.live(3, 55f, 90000f, "RPM_FOOT", 77f, "CBP_Foot_Angle_avg", 14f);
        String name = Rides.name(3, NOW, "*55.0");
        Rides.write(name, 3, new String[][]{{"RPM_FOOT =77"}}, "");
        OverallFootActivity a = open(OverallFootActivity.class);
        assertEquals("55.0", text(a, R.id.foot_total_score));
        assertEquals("00:01:30", text(a, R.id.time_cycling_live));
        assertEquals("77.00", text(a, R.id.rpm_foot_val));
        assertEquals("BDC 14.00\u00B0", text(a, R.id.foot_high_value_val));
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : a.getSupportFragmentManager().getFragments())
            if (page instanceof FootLeftFragment)
                assertEquals("77.00", ((TextView) page.getView().findViewById(R.id.rpm_foot_val)).getText().toString());
        assertQueued(name, "foot", "55.0");
    }

    /** London's offset on 1 January 1970 was an hour, its raw offset is none. */
    @Test
    public void footRideLengthIsShownAndQueuedWithoutAnExtraHourInLondon() throws Exception {
        // Formatting 90000 ms as a time of day in London would give 01:01:30, so both the queued
        // record and FootUpFragment are checked for 00:01:30.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        Rides.live(3, 55f, 90000f, "RPM_FOOT", 77f, "CBP_Foot_Angle_avg", 14f);
        Rides.write(Rides.name(3, NOW, "*55.0"), 3, new String[][]{{"RPM_FOOT =77"}}, "");
        OverallFootActivity a = open(OverallFootActivity.class);
        String queued = PreferenceManager.getDefaultSharedPreferences(a).getString("failedOrNotUploaded", "");
        assertTrue(queued, queued.contains("PARAMSPLITTER00:01:30PARAMSPLITTER"));
        for (Fragment page : a.getSupportFragmentManager().getFragments())
            if (page instanceof FootUpFragment)
                assertEquals("00:01:30", ((TextView) page.getView().findViewById(R.id.time_cycling_live)).getText().toString());
    }

    @Test
    public void outdoorHelmetShowsTheHelmetPagesAndUploadsTheRideWithItsScore() throws Exception {
        // With wifi on, the screen sends the ride at once instead of queuing it.
        StandInBackend.wifi(true);
        Rides.live(4, 91f, 30000f, "Range_Helmet_Obliquity", 5f, "Range_Helmet_Rotation", 6f, "Range_Helmet_Tilt", 4f,
                "Interval_Distance", 0.1f, "Interval_Time", 15f);
        String name = outdoor(4, "*91.0");
        Rides.write(name, 4, new String[][]{{"Range_Helmet_Obliquity =5"}}, "");
        YourStoryHelmet a = open(YourStoryHelmet.class);
        assertEquals("91.0", text(a, R.id.total_score));
        assertEquals("00:00:30", text(a, R.id.time_cycling_live));
        assertEquals(a.getString(R.string.range) + " 5.00\u00B0", text(a, R.id.range));
        // The three uploads, result, original signal and map, each land under user 5.
        StandInBackend.waitFor(() -> backend.upload("upload_result", "5", name).isFile() && backend.upload("upload_original", "5", "Original_Signal " + NOW + ".txt").isFile()
                && backend.upload("upload_map", "5", "Map_2020.05.04_10.00.00_Helmet.kml").isFile());
        // The score is sent as its own form field, "91.0".
        assertEquals("91.0", backend.server.fields(backend.upload("upload_result", "5", name)).get("score"));
    }
}
