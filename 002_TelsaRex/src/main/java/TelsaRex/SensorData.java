/*
 * Holds sensor recordings and acquisition settings in static fields, so every instance and caller
 * shares one copy. Per-axis accelerometer, magnetometer and gyroscope arrays and four quaternion
 * component arrays stay null until something fills them. Constructing an instance clears the
 * arrays, the frame counters and the device description. It leaves Acquisition_Time,
 * AcquisitionFrequency and both sensitivities unchanged.
 */
package TelsaRex;

public class SensorData {

    public static float[] Acc_X = null ;
    public static float[] Acc_Y = null ;
    public static float[] Acc_Z = null ;
    public static float[] Acc_X_No_Offset = null ;
    public static float[] Acc_Y_No_Offset = null ;
    public static float[] Acc_Z_No_Offset = null ;
    public static float[] Mag_X = null ;
    public static float[] Mag_Y = null ;
    public static float[] Mag_Z = null ;
    public static float[] Gyro_X = null ;
    public static float[] Gyro_Y = null ;
    public static float[] Gyro_Z = null ;
    public static float[] Quat1 = null;
    public static float[] Quat2 = null;
    public static float[] Quat3 = null;
    public static float[] Quat4 = null;


    public static int FrameIndex = 0;

    public static int TotalFrame = 0 ;
    public static float Acquisition_Time = 0;
    public static String DeviceDescription = null;
    public static int AcquisitionFrequency = 0; // exprimée en Hz
    public static int AccSensibility = 0;
    public static int GyroSensibility = 0;

    /**
     * Because all fields are static, new SensorData() resets the data seen by every reader, not
     * only by the new object.
     */
    public SensorData(){
        Acc_X = null;
        Acc_Y = null;
        Acc_Z = null;
        Acc_X_No_Offset = null;
        Acc_Y_No_Offset = null;
        Acc_Z_No_Offset = null;
        Mag_X = null;
        Mag_Y = null;
        Mag_Z = null;
        Gyro_X = null;
        Gyro_Y = null;
        Gyro_Z = null;
        Quat1 = null;
        Quat2 = null;
        Quat3 = null;
        Quat4 = null;
        FrameIndex = 0;
        TotalFrame = 0;
        DeviceDescription = null;
    }
}
