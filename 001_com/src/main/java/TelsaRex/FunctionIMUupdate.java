package TelsaRex;

/** SKELETON (issue 4): compile-only placeholder, to be written for real. */
public class FunctionIMUupdate {
    public float[] IMUUpdate(float gx, float gy, float gz, float ax, float ay, float az, float kp, float ki, float halfT,
                             float q0, float q1, float q2, float q3) {
        return new float[7];
    }
}
