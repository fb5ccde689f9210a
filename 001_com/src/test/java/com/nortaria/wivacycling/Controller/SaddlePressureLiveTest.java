package com.nortaria.wivacycling.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 6000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From the saddle menu to the live screen, connected to the mat. */
    private SaddlePressureLive openLive(boolean is14x8) throws InterruptedException {
        StandInBluetooth.pair(MAT, new SaddleMat(is14x8));
        prefs.edit().putString("saddleAddress", MAT).commit();
        SaddleMainActivity menu = Robolectric.buildActivity(SaddleMainActivity.class).setup().get();
        menu.findViewById(R.id.goToLiveSaddleId).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        ActivityController<SaddlePressureLive> controller = Robolectric.buildActivity(SaddlePressureLive.class, intent).setup();
        controller.windowFocusChanged(true);
        final SaddlePressureLive live = controller.get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.loadingViewId).getVisibility());
        waitFor(() -> live.findViewById(R.id.startButtonId).isEnabled());
        return live;
    }

    private List<float[][]> record(boolean calibrate) throws InterruptedException {
        prefs.edit().putBoolean("userLoggedIn", true).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final SaddlePressureLive live = openLive(false);
        live.findViewById(R.id.startButtonId).performClick();
        live.findViewById(calibrate ? R.id.calibration_Ok_id : R.id.calibration_no_id).performClick();
        live.findViewById(R.id.memorizeId).performClick();
        final TextView left = live.findViewById(R.id.mediaLeftValueId);
        waitFor(() -> !left.getText().toString().matches("0?")); // the rider sits down
        long seated = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > seated);
        live.findViewById(R.id.startButtonId).performClick();
        waitFor(live::isFinishing);

        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(SaddleOverall.class.getName(), next.getComponent().getClassName());
        String name = prefs.getString("fileName", "");
        assertTrue(name, name.startsWith("Seadle ") && name.endsWith(" 4000.0 is14x8:false.txt"));
        assertTrue(new File(app.getExternalFilesDir(null), "Saddle/" + name).exists());
        // offline: the session is queued for a later upload and listed as not sent
        assertTrue(prefs.getString("failedOrNotUploaded", "").contains(name));
        assertTrue(!prefs.getBoolean(name, true));
        return new MatrixReader(false, app).readOriginalAndFillMatrixFromApp(name);
    }

    @Test
    public void liveMapShowsEachFrameAfterTheCalibrationPrompt() throws InterruptedException {
        prefs.edit().putString("graphicLevel", "medium").commit();
        final SaddlePressureLive live = openLive(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.loadingViewId).getVisibility());

        live.findViewById(R.id.startButtonId).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.calibrationWievId).getVisibility());
        live.findViewById(R.id.calibration_Ok_id).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.memorizeId).getVisibility());

        final TextView front = live.findViewById(R.id.mediaFrontValueId);
        final TextView left = live.findViewById(R.id.mediaLeftValueId);
        final TextView right = live.findViewById(R.id.mediaRightValueId);
        waitFor(() -> !left.getText().toString().matches("0?") && !right.getText().toString().matches("0?"));
        int shares = Integer.parseInt(front.getText().toString()) + Integer.parseInt(left.getText().toString())
                + Integer.parseInt(right.getText().toString());
        assertTrue("front+left+right = " + shares, shares >= 97 && shares <= 100);
        // the heat map handed to the renderer: 14x8 cells, five pixels each at the medium level
        assertTrue(PressureGraphic.isAllowed);
        assertEquals(70, PressureGraphic.STATIC_MATRIX.length);
        assertEquals(40, PressureGraphic.STATIC_MATRIX[0].length);

        View slider = live.findViewById(R.id.videoButtonsHolderId);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() / 4f, 1, 0));
        assertEquals(1000, PressureGraphic.ACTUALCOLOR);

        live.findViewById(R.id.startButtonId).performClick();
        waitFor(() -> ((TextView) live.findViewById(R.id.startButtonId)).getText().equals(live.getString(R.string.start)));
        assertEquals(View.VISIBLE, live.findViewById(R.id.hideView_id).getVisibility());
    }

    @Test
    public void recordingIsSavedQueuedAndOpenedInTheAnalysis() throws InterruptedException {
        List<float[][]> frames = record(true);
        float nose = 0, peak = 0;
        for (float[][] frame : frames) {
            assertEquals(12, frame.length);
            nose = Math.max(nose, frame[0][3]);
            for (float[] row : frame) {
                for (float value : row) {
                    peak = Math.max(peak, value);
                }
            }
        }
        // zeroed: the nose, never touched, reads 0; the seated rider loads the rear
        assertEquals(0, nose, 0);
        assertTrue(peak > 100);
    }

    @Test
    public void withoutCalibrationTheUnloadedOffsetsStay() throws InterruptedException {
        for (float[][] frame : record(false)) {
            assertTrue(frame[0][3] > 0);
        }
    }

    @Test
    public void noMatAtTheStoredAddressEndsInABluetoothProblem() throws InterruptedException {
        prefs.edit().putString("saddleAddress", "00:11:22:33:44:66").commit();
        ActivityController<SaddlePressureLive> controller = Robolectric.buildActivity(SaddlePressureLive.class).setup();
        controller.windowFocusChanged(true);
        final SaddlePressureLive live = controller.get();
        waitFor(() -> live.getString(R.string.bluetooth_problem).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.loadingViewId).getVisibility());
        assertTrue(!live.findViewById(R.id.startButtonId).isEnabled());
    }

    /** Closes every link the test opened and waits for the app's and then the mat's threads to end. */
    @After
    public void stopTheMat() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof BluetoothLE) {
                ((BluetoothLE) thread).disconnectBluetooth();
                thread.join(3000);
            }
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Saddle mat")) {
                thread.interrupt();
                thread.join(3000);
            }
        }
        StandInBluetooth.unpairAll();
    }
}
