/*
 * Checks CurrentCycleFiles.processCurrentRunFile against one Back ride written by Rides.write. The
 * ride has two interval blocks plus the closing lines, and it is asked for by the time stamp in
 * its name, even with the "@" prefix. The test expects the block values to be averaged, summed or
 * copied, and the goal and environment statics to be set from the tail.
 */
package com.nortaria.wivacycling.MainActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nortaria.wivacycling.Live.SummaryDataContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** How a stored run is read back: block by block into the ride data, with the lines that close the ride. */
@RunWith(RobolectricTestRunner.class)
public class StoredRunTest {
    final Context cx = RuntimeEnvironment.getApplication();

    @Test
    public void aStoredRunIsReadBlockByBlockIntoTheRideData() throws Exception {
        Rides.write("@" + Rides.name(0, "2020.05.04 10.00.00", "*82.5"), 0, new String[][]{
                {"RPM_BACK =80,5\tPedals_Number =20", "Interval_Distance =0.5", "Interval_Time =15"},
                {"RPM_BACK =79.5\tPedals_Number =22", "Interval_Distance =0.25", "Interval_Time =15"}},
                "tilt_target =5\nOutdoor\nScore =82.5\nTime =3725000\n\n");
        // The test expects 80,5 and 79.5 to average to 80, so the comma must be read as a decimal
        // point. Pedal counts 20+22=42, distances 0.5+0.25=0.75 and times 15+15=30 are summed. The
        // tail's tilt_target =5 is expected to become GOAL_BACK 5 of type 3.
        Map<String, Float> run = CurrentCycleFiles.processCurrentRunFile("2020.05.04 10.00.00", cx);
        assertEquals(80f, run.get("RPM_BACK"), 0.001f);
        assertEquals(42f, run.get("Pedalse_Number_Back"), 0.001f);
        assertEquals(0.75f, run.get("Interval_Distance"), 0.001f);
        assertEquals(30f, run.get("Interval_Time"), 0.001f);
        assertEquals(82.5f, run.get("Score"), 0.001f);
        assertEquals(3725000f, run.get("Time"), 1f);
        assertTrue(SummaryDataContainer.type_of_environment);
        assertEquals(3, SummaryDataContainer.GOAL_BACK_TYPE);
        assertEquals(5f, SummaryDataContainer.GOAL_BACK, 0f);
    }
}
