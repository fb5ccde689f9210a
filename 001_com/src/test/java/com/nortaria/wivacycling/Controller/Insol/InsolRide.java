package com.nortaria.wivacycling.Controller.Insol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.nortaria.wivacycling.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.bluetooth.SimulatedInsole;
import standin.bluetooth.StandInBluetooth;

/**
 * Two stand-in insoles, paired and stored as the insole picker stores them, and a rider logged in;
 * the main looper is run at the pace of the real clock while they stream.
 */
final class InsolRide {
    static final String LEFT = "00:11:22:33:44:01", RIGHT = "00:11:22:33:44:02";
    final SimulatedInsole left = new SimulatedInsole("Insole L", true);
    final SimulatedInsole right = new SimulatedInsole("Insole R", false);
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    final File runs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "InsolCycle");

    InsolRide() {
        StandInBluetooth.pair(LEFT, left);
        StandInBluetooth.pair(RIGHT, right);
        prefs.edit().putInt("NumberSensorPassed", 2)
                .putString("Sensor_Address0", LEFT).putString("Sensor_Name0", "Insole L")
                .putString("Sensor_Address1", RIGHT).putString("Sensor_Name1", "Insole R")
                .putBoolean("userLoggedIn", true).putInt("userId", 7).commit();
    }

    /** Runs the main looper in step with the real clock until the condition holds, at most ms. */
    static boolean until(BooleanSupplier condition, long ms) {
        long last = System.nanoTime(), end = last + ms * 1000000;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
        }
        return true;
    }

    static void run(long ms) {
        until(() -> false, ms);
    }

    /** Opens the live screen from the insole menu and waits until both insoles are connected. */
    InsolLive openLive() {
        MainInsolVC menu = Robolectric.buildActivity(MainInsolVC.class).setup().get();
        menu.goToLiveInsol(null);
        InsolLive live = Robolectric.buildActivity(InsolLive.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertTrue(until(() -> live.findViewById(R.id.loadingViewId).getVisibility() == View.GONE, 5000));
        return live;
    }

    /** Calibrates at rest and waits until both insoles have stopped again. */
    static void calibrate(InsolLive live) {
        live.findViewById(R.id.start_stop_calibrate_button).performClick();
        assertTrue(until(() -> live.findViewById(R.id.loadingViewId).getVisibility() == View.GONE, 5000));
        run(500);
    }

    /** Records for ms, stops, and waits until both insoles have stopped and the file is queued. */
    void recordAndStop(InsolLive live, long ms) {
        View button = live.findViewById(R.id.start_stop_calibrate_button);
        prefs.edit().remove("leftoverFiles").commit();
        button.performClick();
        run(ms);
        button.performClick();
        assertTrue(until(() -> prefs.getBoolean("leftoverFiles", false), 5000));
    }

    void end() {
        left.switchOff();
        right.switchOff();
        StandInBluetooth.unpairAll();
    }
}
