package TelsaRex;

/**
 * One step of the complementary (Mahony) orientation filter for a gyroscope and accelerometer:
 * the accelerometer's gravity direction corrects the gyroscope's drift through a proportional (kp)
 * and an integral (ki) term, then the quaternion is integrated over the half sample period halfT.
 * The integral of the error is kept between calls; a call seeded with the identity quaternion
 * starts a new analysis and clears it.
 */
public class FunctionIMUupdate {

    private static final float RAD_TO_DEG = (float) (180 / Math.PI);

    private float exInt, eyInt, ezInt;

    /**
     * Gyroscope in rad/s, accelerometer in any unit. Returns {yaw, pitch, roll} in degrees followed
     * by the updated quaternion {q0, q1, q2, q3}.
     */
    public float[] IMUUpdate(float gx, float gy, float gz, float ax, float ay, float az, float kp, float ki, float halfT,
                             float q0, float q1, float q2, float q3) {
        if (q0 == 1 && q1 == 0 && q2 == 0 && q3 == 0) {
            exInt = 0;
            eyInt = 0;
            ezInt = 0;
        }
        float norm = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (norm > 0) {
            ax /= norm;
            ay /= norm;
            az /= norm;
            // gravity direction as the current quaternion sees it
            float vx = 2 * (q1 * q3 - q0 * q2);
            float vy = 2 * (q0 * q1 + q2 * q3);
            float vz = q0 * q0 - q1 * q1 - q2 * q2 + q3 * q3;
            // error: cross product of the measured and the estimated gravity
            float ex = ay * vz - az * vy;
            float ey = az * vx - ax * vz;
            float ez = ax * vy - ay * vx;
            exInt += ex * ki;
            eyInt += ey * ki;
            ezInt += ez * ki;
            gx += kp * ex + exInt;
            gy += kp * ey + eyInt;
            gz += kp * ez + ezInt;
        }
        float n0 = q0 + (-q1 * gx - q2 * gy - q3 * gz) * halfT;
        float n1 = q1 + (q0 * gx + q2 * gz - q3 * gy) * halfT;
        float n2 = q2 + (q0 * gy - q1 * gz + q3 * gx) * halfT;
        float n3 = q3 + (q0 * gz + q1 * gy - q2 * gx) * halfT;
        norm = (float) Math.sqrt(n0 * n0 + n1 * n1 + n2 * n2 + n3 * n3);
        n0 /= norm;
        n1 /= norm;
        n2 /= norm;
        n3 /= norm;

        float yaw = (float) Math.atan2(2 * (n1 * n2 + n0 * n3), n0 * n0 + n1 * n1 - n2 * n2 - n3 * n3) * RAD_TO_DEG;
        float pitch = (float) Math.asin(Math.max(-1, Math.min(1, -2 * (n1 * n3 - n0 * n2)))) * RAD_TO_DEG;
        float roll = (float) Math.atan2(2 * (n2 * n3 + n0 * n1), n0 * n0 - n1 * n1 - n2 * n2 + n3 * n3) * RAD_TO_DEG;
        return new float[]{yaw, pitch, roll, n0, n1, n2, n3};
    }
}
