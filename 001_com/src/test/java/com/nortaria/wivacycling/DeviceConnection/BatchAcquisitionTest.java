/*
 * Robolectric test of BatchAcquisition with a MotionSensor paired through StandInBluetooth. The
 * screen receives the address and sensitivity extras, connects, starts, and stops, and then the
 * first file in the external "Running" directory is checked for its header, its column line and
 * its first sample. The acquisition writes on its own thread, so each step polls with await
 * instead of asserting right away.
 */
package com.nortaria.wivacycling.DeviceConnection;

import static com.nortaria.wivacycling.MainActivities.LiveActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivacycling.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import standin.bluetooth.MotionSensor;
import standin.bluetooth.StandInBluetooth;

@RunWith(RobolectricTestRunner.class)
public class BatchAcquisitionTest {

    /**
     * Pairings are static, so they are cleared after each test to keep them out of the next one.
     */
    @After
    public void unpair() {
        StandInBluetooth.unpairAll();
    }

    /**
     * read gives the text of the first listed file, or an empty string when there is no directory,
     * no file or a read error, so the await conditions just keep polling.
     */
    private static String read(File dir) {
        try {
            File[] files = dir.listFiles();
            return files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()));
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void connectStartStopAndSave() throws Exception {
        StandInBluetooth.pair("00:11:22:33:44:55", new MotionSensor("Motion sensor", MotionSensor.Mount.BACK, 85, 2));
        // Both sensitivity extras are the string "3", and the header line is later checked for
        // them.
        Intent intent = new Intent().putExtra(BatchAcquisition.STR_ADDRESS, "00:11:22:33:44:55")
                .putExtra("SensibilitaAcc", "3").putExtra("SensibilitaGyro", "3").putExtra("RunType", "back");
        BatchAcquisition screen = Robolectric.buildActivity(BatchAcquisition.class, intent).setup().get();
        final Button start = screen.findViewById(R.id.btnStartOnline);
        screen.findViewById(R.id.btnConnect).performClick();
        // The start button becomes enabled only once the connection is ready.
        await(start::isEnabled);
        final TextView state = screen.findViewById(R.id.txtDeviceState);
        assertEquals("Ready", state.getText().toString());

        start.performClick();
        final File dir = new File(Environment.getExternalStorageDirectory(), "Running");
        // The test waits until data has been written, so stop is pressed while recording is in
        // progress.
        await(() -> read(dir).length() > 0);
        screen.findViewById(R.id.btnStopOnline).performClick();
        // the acquisition thread ends and closes the file
        final String[] saved = {""};
        // The test is done when the state text shows the stop, the file ends with a newline, and
        // two reads in a row give the same text, which means writing has stopped.
        await(() -> {
            String before = saved[0];
            saved[0] = read(dir);
            return "Stop BATCH Done".equals(state.getText().toString()) && saved[0].endsWith("\n") && saved[0].equals(before);
        });

        List<String> lines = Files.readAllLines(dir.listFiles()[0].toPath());
        assertTrue(lines.get(0).endsWith("|Frequency200|Sens Acc =3|Sens Gyro =3"));
        assertEquals("AccX\tAccY\tAccZ\tMagX\tMagY\tMagZ\tGyroX\tGyroY\tGyroZ", lines.get(1));
        // the rider sits still at first: 1 g on Z, 2048 counts at sensitivity 3
        assertEquals("0.0\t0.0\t2048.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0", lines.get(2));
        // More than 100 lines means samples kept arriving between start and stop.
        assertTrue(lines.size() > 100);
    }
}
