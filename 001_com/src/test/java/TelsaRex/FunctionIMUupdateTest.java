package TelsaRex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FunctionIMUupdateTest {

    /** Runs the filter at 100 Hz for the given seconds from the identity and returns its last output. */
    private static float[] run(float seconds, float gz, float ax, float ay, float az) {
        FunctionIMUupdate imu = new FunctionIMUupdate();
        float[] out = {0, 0, 0, 1, 0, 0, 0};
        for (int i = 0; i < seconds * 100; i++) {
            out = imu.IMUUpdate(0, 0, gz, ax, ay, az, 4f, 0.005f, 0.005f, out[3], out[4], out[5], out[6]);
        }
        return out;
    }

    @Test
    public void gravityGivesRollAndPitchAndTheGyroGivesYaw() {
        double a = Math.toRadians(30);
        assertEquals(30, run(5, 0, 0, (float) Math.sin(a), (float) Math.cos(a))[2], 1);
        assertEquals(-30, run(5, 0, (float) Math.sin(a), 0, (float) Math.cos(a))[1], 1);
        float[] turn = run(1, (float) Math.toRadians(90), 0, 0, 1);
        assertEquals(90, turn[0], 1);
        // the quaternion stays a unit one
        assertEquals(1, turn[3] * turn[3] + turn[4] * turn[4] + turn[5] * turn[5] + turn[6] * turn[6], 1e-5);
    }
}
