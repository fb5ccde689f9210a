package com.nortaria.wivacycling.Controller.Insol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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

    private final InsolRide ride = new InsolRide();

    @After
    public void switchOffInsoles() {
        ride.end();
    }

    @Test
    public void calibrateThenRecordShowsTheFeetAndQueuesTheRunOnceBothInsolesStop() throws Exception {
        ride.runs.mkdirs();
        File earlier = new File(ride.runs, "InsolCycle 2020.01.01 10.00.00 Insol false 0.0 firstInterval 7 .txt");
        new FileWriter(earlier).close();

        InsolLive live = ride.openLive();
        InsolRide.calibrate(live);
        // calibration alone stops both insoles, records and uploads nothing
        assertFalse(ride.left.isStreaming() || ride.right.isStreaming());
        assertEquals(1, ride.runs.list().length);
        assertFalse(ride.prefs.contains("failedOrNotUploaded"));

        ride.recordAndStop(live, 3000);
        assertFalse(ride.left.isStreaming() || ride.right.isStreaming());

        assertTrue(Integer.parseInt(((TextView) live.findViewById(R.id.pedalNumberId)).getText().toString()) >= 2);
        assertNotEquals("00:00:00", ((TextView) live.findViewById(R.id.timeId)).getText().toString());
        assertEquals(45, InsolLiveView.STATIC_LEFT_FOOT.length);
        assertTrue(LeftInsolGraphic.isAllowed);

        File run = null;
        for (File f : ride.runs.listFiles()) {
            if (!f.equals(earlier)) run = f;
        }
        assertFalse(ride.prefs.getBoolean(run.getName(), true));
        assertTrue(ride.prefs.getBoolean(earlier.getName(), true));
        assertTrue(ride.prefs.getString("failedOrNotUploaded", "").contains(run.getName()));
        String text = new String(Files.readAllBytes(run.toPath()), "UTF-8");
        assertTrue(text.startsWith("freq = 25 maping = 15x6"));
        assertTrue(text.split(" L time: ").length > 150);
        assertTrue(text.split(" R time: ").length > 150);
    }
}
