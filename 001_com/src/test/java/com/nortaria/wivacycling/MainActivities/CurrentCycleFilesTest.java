/*
 * Checks how CurrentCycleFiles sends a finished ride's result and original-signal files to the
 * StandInBackend rule, and how it queues them when they cannot go. The setup signs in user 101 and
 * writes a result file and an original signal for the run RUN. Each test then calls SendToServer
 * or sendToServerSaddle. It checks the uploads the backend received, the "@"-prefixed copy of an
 * unsent result, and the queue records in default shared preferences. Uploads are awaited with
 * waitFor, which polls until the expected files appear.
 */
package com.nortaria.wivacycling.MainActivities;

import static com.nortaria.wivacycling.StandInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.StandInBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CurrentCycleFilesTest {
    private static final String RUN = "2024.05.01 10.20.30";
    /**
     * The name carries the run time, the mount "Back", the outdoor flag "false", the score
     * "*82.5-" and the user id 101; the queued record in the first test holds these same values
     * split out as back, 2024.05.01, 10.20.30 and 82.5.
     */
    private static final String RESULT = "Cycle_Result " + RUN + " Back false *82.5- firstInterval 101.txt";
    private static final String ORIGINAL = "Original_Signal " + RUN + ".txt";

    @Rule
    public StandInBackend backend = new StandInBackend();

    private Application app;
    private SharedPreferences prefs;

    /**
     * Writes a single "Score =82.5" line under the app's external files folder; the parent folder
     * is created first because a fresh test app has none.
     */
    private File write(String folder, String name) throws IOException {
        File file = new File(app.getExternalFilesDir(null), folder + "/" + name);
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write("Score =82.5\n");
        out.close();
        return file;
    }

    @Before
    public void signedInWithARun() throws IOException {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() stores the sign-in synchronously, so the values are there before the code under
        // test reads them.
        prefs.edit().putBoolean("userLoggedIn", true).putInt("userId", 101).commit();
        write("Cycling", RESULT);
        write("Cycle_Original", ORIGINAL);
    }

    @Test
    public void withoutWifiTheRunIsQueuedAndSentAtTheNextStart() throws Exception {
        // Wifi is never switched on here, so the run cannot be sent and must be queued instead.
        new CurrentCycleFiles(app).SendToServer(RUN, app, "00:10:00");
        final File queued = new File(app.getExternalFilesDir(null), "Cycling/@" + RESULT);
        assertTrue(queued.isFile());
        // The queued record joins its fields with PARAMSPLITTER: user 101, type back, date, time,
        // score 82.5, then the "@" file name.
        assertTrue(prefs.getString("failedOrNotUploaded", "").startsWith(
                "101PARAMSPLITTERbackPARAMSPLITTER2024.05.01PARAMSPLITTER10.20.30PARAMSPLITTER82.5PARAMSPLITTER@Cycle_Result"));
        assertTrue(prefs.getBoolean("leftoverFiles", false) && prefs.getBoolean("leftoverOriginal", false));

        StandInBackend.wifi(true);
        // A new start of SplashScreen with wifi on must send the leftovers; the wait also requires
        // the "@" file to be renamed back to RESULT.
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> backend.upload("upload_result", "101", RESULT).isFile() && backend.upload("upload_original", "101", ORIGINAL).isFile()
                && !queued.exists() && new File(queued.getParent(), RESULT).isFile());
        // Each key defaults to "x", so the empty concatenation proves both queues exist and are
        // both empty.
        assertEquals("", prefs.getString("failedOrNotUploaded", "x") + prefs.getString("failedOriginalSignal", "x"));
    }

    @Test
    public void anOutdoorRunWithoutAMapIsStillSent() throws Exception {
        // Flips the outdoor flag to true while no map file is written, so the send must not depend
        // on a map.
        final String outdoor = RESULT.replace("false", "true");
        // Removes the indoor result so that only the outdoor one is in the folder.
        new File(app.getExternalFilesDir(null), "Cycling/" + RESULT).delete();
        write("Cycling", outdoor);
        StandInBackend.wifi(true);
        new CurrentCycleFiles(app).SendToServer(RUN, app, "00:10:00");
        waitFor(() -> backend.upload("upload_result", "101", outdoor).isFile() && backend.upload("upload_original", "101", ORIGINAL).isFile());
    }

    @Test
    public void onWifiASaddleRunIsSentAndMarkedSent() throws Exception {
        final String saddle = "Seadle " + RUN + " false.txt";
        write("Saddle", saddle);
        StandInBackend.wifi(true);
        new CurrentCycleFiles(app).sendToServerSaddle(RUN, app, "00:10:00");
        // After a successful send, the saddle file's name is itself stored as a preference key set
        // to true.
        waitFor(() -> backend.upload("upload_result", "101", saddle).isFile() && prefs.getBoolean(saddle, false));
    }

    @Test
    public void aFailedUploadIsQueuedAgain() throws Exception {
        // Port 1 on loopback refuses connections, so the upload fails even with wifi on and the
        // run ends up queued.
        System.setProperty("wivacycling.backend", "http://127.0.0.1:1");
        StandInBackend.wifi(true);
        new CurrentCycleFiles(app).SendToServer(RUN, app, "00:10:00");
        waitFor(() -> prefs.getBoolean("leftoverFiles", false) && prefs.getBoolean("leftoverOriginal", false));
        assertTrue(new File(app.getExternalFilesDir(null), "Cycling/@" + RESULT).isFile());
        assertTrue(prefs.getString("failedOriginalSignal", "").endsWith("Cycle_Original/" + ORIGINAL));
    }
}
