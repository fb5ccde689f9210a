package com.nortaria.wivacycling.Controller.Insol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.LeftInsolGraphic;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.View.InsolLiveView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InsolLiveTest {

    /**
     * Its constructor pairs both insoles and stores them with a logged-in user, all before any
     * activity is built.
     */
    private final InsolRide ride = new InsolRide();

    @After
    public void switchOffInsoles() {
        ride.end();
    }

    @Test
    public void calibrateThenRecordShowsTheFeetAndQueuesTheRunOnceBothInsolesStop() throws Exception {
        ride.runs.mkdirs();
        // This file exists before the session, so the new run can be told apart from it and the
        // file count after calibration can be checked.
        File earlier = new File(ride.runs, "InsolCycle 2020.01.01 10.00.00 Insol false 0.0 firstInterval 7 .txt");
        new FileWriter(earlier).close();

        InsolLive live = ride.openLive();
        InsolRide.calibrate(live);
        // calibration alone stops both insoles, records and uploads nothing
        assertFalse(ride.left.isStreaming() || ride.right.isStreaming());
        // Only the pre-existing file is present, so calibration wrote no run file.
        assertEquals(1, ride.runs.list().length);
        assertFalse(ride.prefs.contains("failedOrNotUploaded"));

        ride.recordAndStop(live, 3000);
        assertFalse(ride.left.isStreaming() || ride.right.isStreaming());

        // Three seconds of recording must yield at least one counted pedal stroke.
        assertTrue(Integer.parseInt(((TextView) live.findViewById(R.id.pedalNumberId)).getText().toString()) >= 1);
        assertNotEquals("00:00:00", ((TextView) live.findViewById(R.id.timeId)).getText().toString());
        assertEquals(45, InsolLiveView.STATIC_LEFT_FOOT.length);
        // the colour pointer at the slider's end shows the full scale, the max pointer at the bar's top 1000
        View slider = live.findViewById(R.id.background_color), bar = live.findViewById(R.id.centralBarId);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state, so this
        // presses at x equal to the slider's full width.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 0, 0));
        assertEquals("1200", ((TextView) live.findViewById(R.id.colorTextValueId)).getText().toString());
        assertEquals("1000", ((TextView) live.findViewById(R.id.maxBarValueId)).getText().toString());
        assertTrue(LeftInsolGraphic.isAllowed);

        // Whatever file is not the pre-existing one is taken as the run just recorded.
        File run = null;
        for (File f : ride.runs.listFiles()) {
            if (!f.equals(earlier)) run = f;
        }
        // The default true means a false result can only come from a stored false, in other words
        // this run is marked not uploaded.
        assertFalse(ride.prefs.getBoolean(run.getName(), true));
        assertTrue(ride.prefs.getBoolean(earlier.getName(), true));
        assertTrue(ride.prefs.getString("failedOrNotUploaded", "").contains(run.getName()));
        String text = new String(Files.readAllBytes(run.toPath()), "UTF-8");
        assertTrue(text.startsWith("freq = 25 maping = 15x6"));
        // Splitting on the left-sample marker into more than 100 pieces means the text holds at
        // least 100 left samples.
        assertTrue(text.split(" L time: ").length > 100);
        assertTrue(text.split(" R time: ").length > 100);
    }
}
