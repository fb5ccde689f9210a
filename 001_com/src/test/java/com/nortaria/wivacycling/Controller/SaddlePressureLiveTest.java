package com.nortaria.wivacycling.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nortaria.wivacycling.MainActivities.YourStory.SaddleOverall;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.SaddleUtility.BluetoothLE;
import com.nortaria.wivacycling.Utility.SaddleUtility.MatrixReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.bluetooth.SaddleMat;
import standin.bluetooth.StandInBluetooth;

@RunWith(RobolectricTestRunner.class)
public class SaddlePressureLiveTest {

    private static final String MAT = "00:11:22:33:44:55";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SaddlePressureLive live;

    /**
     * Polls every 20 ms and fails after 6 s. idle runs only the main-looper tasks that are already
     * due and does not move the looper's clock forward.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 6000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        live.findViewById(id).performClick();
    }

    /** From the saddle menu to the live screen, then through the calibration prompt. */
    private void startLive(boolean is14x8, int calibrationAnswer) throws InterruptedException {
        // The flag picks the mat's grid: true gives the 14 by 8 layout used by the heat-map test,
        // false is used for recording.
        StandInBluetooth.pair(MAT, new SaddleMat(is14x8));
        prefs.edit().putString("saddleAddress", MAT).commit();
        SaddleMainActivity menu = Robolectric.buildActivity(SaddleMainActivity.class).setup().get();
        menu.findViewById(R.id.goToLiveSaddleId).performClick();
        // windowFocusChanged(true) gives the activity's window focus after setup, like a screen a
        // user can see.
        live = Robolectric.buildActivity(SaddlePressureLive.class, shadowOf(menu).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.loadingViewId).getVisibility());
        // The start button is enabled first; the loading view is only expected to be invisible
        // after a further 2 s of looper time.
        waitFor(() -> live.findViewById(R.id.startButtonId).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.loadingViewId).getVisibility());
        click(R.id.startButtonId);
        assertEquals(View.VISIBLE, live.findViewById(R.id.calibrationWievId).getVisibility());
        // The answer is passed in as a view id, either the OK or the no button of the calibration
        // view.
        click(calibrationAnswer);
    }

    private void waitUntilSeated() throws InterruptedException {
        // The pattern "0?" matches both "" and "0", so each side must show a non-empty, non-zero
        // share. The rider is then given 700 ms more.
        waitFor(() -> !text(R.id.mediaLeftValueId).matches("0?") && !text(R.id.mediaRightValueId).matches("0?"));
        long seated = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > seated);
    }

    /** Records from the start of the run until the rider is seated, offline; returns the saved frames. */
    private List<float[][]> record(int calibrationAnswer) throws InterruptedException {
        // Logged in and with no active network, the run is saved and queued, but it cannot be
        // sent.
        prefs.edit().putBoolean("userLoggedIn", true).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startLive(false, calibrationAnswer);
        // Recording starts with memorize; the start button then ends the run, and the screen
        // finishes and opens the analysis.
        click(R.id.memorizeId);
        waitUntilSeated();
        click(R.id.startButtonId);
        waitFor(live::isFinishing);
        assertEquals(SaddleOverall.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        String name = prefs.getString("fileName", "");
        // The name is passed as the failure message. It has to start with "Seadle ", spelled
        // exactly as the code writes it, and end with the suffix for a non-14x8 mat.
        assertTrue(name, name.startsWith("Seadle ") && name.endsWith(" 4000.0 is14x8:false.txt"));
        // queued for a later upload, and listed as not sent
        assertTrue(prefs.getString("failedOrNotUploaded", "").contains(name));
        assertFalse(prefs.getBoolean(name, true));
        // The frames are read back from the stored file name, one float grid per saved frame.
        return new MatrixReader(false, app).readOriginalAndFillMatrixFromApp(name);
    }

    @Test
    public void liveMapShowsEachFrameAfterTheCalibrationPrompt() throws InterruptedException {
        // Stored before the screen starts, so the live map is built at the medium level.
        prefs.edit().putString("graphicLevel", "medium").commit();
        startLive(true, R.id.calibration_Ok_id);
        waitUntilSeated();
        int shares = Integer.parseInt(text(R.id.mediaFrontValueId)) + Integer.parseInt(text(R.id.mediaLeftValueId))
                + Integer.parseInt(text(R.id.mediaRightValueId));
        // Three rounded percentages may fall short of 100; 33 + 33 + 33 = 99 is allowed, anything
        // below 97 is not.
        assertTrue("front+left+right = " + shares, shares >= 97 && shares <= 100);
        // the heat map handed to the renderer: 14x8 cells of five pixels at the medium level
        assertTrue(PressureGraphic.isAllowed);
        // Worked: 14 cells times 5 pixels is 70 rows, and 8 cells times 5 is 40 columns.
        assertEquals(70, PressureGraphic.STATIC_MATRIX.length);
        assertEquals(40, PressureGraphic.STATIC_MATRIX[0].length);

        View slider = live.findViewById(R.id.videoButtonsHolderId);
        // A press a quarter of the way along the slider must set the colour scale to 1000.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() / 4f, 1, 0));
        assertEquals(1000, PressureGraphic.ACTUALCOLOR);

        click(R.id.startButtonId);
        // The button text going back to the start string shows that live streaming has stopped.
        waitFor(() -> text(R.id.startButtonId).equals(live.getString(R.string.start)));
        assertEquals(View.VISIBLE, live.findViewById(R.id.hideView_id).getVisibility());
    }

    @Test
    public void recordingIsSavedQueuedAndOpenedInTheAnalysis() throws InterruptedException {
        float peak = 0;
        // With calibration accepted, every saved frame is checked as the loop goes through them.
        for (float[][] frame : record(R.id.calibration_Ok_id)) {
            assertEquals(0, frame[0][3], 0); // zeroed, and the nose is never touched
            peak = Math.max(peak, frame[8][1] + frame[8][5]); // the seated rider's ischial bones
        }
        // The highest sum of those two cells over all frames must be above 100.
        assertTrue(peak > 100);
    }

    @Test
    public void withoutCalibrationTheUnloadedOffsetsStay() throws InterruptedException {
        for (float[][] frame : record(R.id.calibration_no_id)) {
            // Without calibration, the cell that the calibrated run reads as 0 stays positive in
            // every frame.
            assertTrue(frame[0][3] > 0);
        }
    }

    @Test
    public void noMatAtTheStoredAddressEndsInABluetoothProblem() throws InterruptedException {
        // No mat is paired at this address, so the connection attempt must fail.
        prefs.edit().putString("saddleAddress", "00:11:22:33:44:66").commit();
        live = Robolectric.buildActivity(SaddlePressureLive.class).setup().windowFocusChanged(true).get();
        waitFor(() -> live.getString(R.string.bluetooth_problem).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.loadingViewId).getVisibility());
        assertFalse(live.findViewById(R.id.startButtonId).isEnabled());
    }

    /** Closes the links; the app's threads end, then the mat's. */
    @After
    public void stopTheMat() throws InterruptedException {
        // The app's BluetoothLE threads are found among all live threads; each one is disconnected
        // and joined for at most 3 s, so teardown cannot hang.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof BluetoothLE) {
                ((BluetoothLE) thread).disconnectBluetooth();
                thread.join(3000);
            }
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The mat's threads are matched by their name prefix and interrupted after the app
            // side has closed.
            if (thread.getName().startsWith("Saddle mat")) {
                thread.interrupt();
            }
        }
        StandInBluetooth.unpairAll();
    }
}
