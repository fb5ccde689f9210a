/*
 * Holds inertial sensor data shared across the program: accelerometer samples with and without
 * offset, magnetometer and gyroscope samples, their offsets, quaternion and Euler angle arrays,
 * frame indices and acquisition settings. Every field is static, so all instances and callers see
 * one shared copy. No array is allocated here; each starts as null until other code assigns it.
 */
package com.nortaria.wivacycling.Utility.InsolUtility;

public class MultiSensorData
{

    /*
     * Vettori contenenti i dati delle imu.
    */
    public static float[][] Acc_X = null;
    public static float[][] Acc_Y = null;
    public static float[][] Acc_Z = null;

    public static float[][] Acc_X_No_Offset = null;
    public static float[][] Acc_Y_No_Offset = null;
    public static float[][] Acc_Z_No_Offset = null;

    public static float[][] Mag_X = null;
    public static float[][] Mag_Y = null;
    public static float[][] Mag_Z = null;

    public static float[][] Gyro_X = null;
    public static float[][] Gyro_Y = null;
    public static float[][] Gyro_Z = null;

    /*
     * Vettori contenenti gli offset delle imu.
    */
    public static float[] OffsetAcc_X = null;
    public static float[] OffsetAcc_Y = null;
    public static float[] OffsetAcc_Z = null;

    public static float[] OffsetGyro_X = null;
    public static float[] OffsetGyro_Y = null;
    public static float[] OffsetGyro_Z = null;

    public static int[] CounterOffset = null;

    /**
     * Vettori utili alla gestione dei quaternioni e degli angoli di Eulero
     */

    //quaternioni
    public static float[][] q0 = null;
    public static float[][] q1 = null;
    public static float[][] q2 = null;
    public static float[][] q3 = null;

    /**
     * Vettori contenenti gli angoli di Eulero
     */
    public static float[][] Yaw = null, Pitch = null, Roll = null;


    public static float[] OffsetAngoloYaw = null,
            OffsetAngoloPitch = null,
            OffsetAngoloRoll = null;

    public static int[] TotFrameAngoloOffset = null;

    public static float[][] yprq0q1q2q3 = null;

    public static int FrameIndex[] = null;

    public static int TotalFrame[] = null;

    /**
     * The four scalar settings here are not touched by the constructor, so they keep their last
     * values when an instance is created.
     */
    public static int AcquisitionFrequency;

    public static int AccSensibility;

    public static int GyroSensibility;

    public static float Acquisition_Time;

    public static String DeviceDescription = null;


    /**
     * Writes through this to static fields, so it clears the shared arrays for every user, not a
     * per-instance copy; the arrays must be assigned again before samples are stored, or indexing
     * them throws a NullPointerException.
     */
    public MultiSensorData()
    {
        this.Acc_X = null;
        this.Acc_Y = null;
        this.Acc_Z = null;

        this.Acc_X_No_Offset = null;
        this.Acc_Y_No_Offset = null;
        this.Acc_Z_No_Offset = null;

        this.Mag_X = null;
        this.Mag_Y = null;
        this.Mag_Z = null;

        this.Gyro_X = null;
        this.Gyro_Y = null;
        this.Gyro_Z = null;

        this.OffsetAcc_X = null;
        this.OffsetAcc_Y = null;
        this.OffsetAcc_Z = null;

        this.OffsetGyro_X = null;
        this.OffsetGyro_Y = null;
        this.OffsetGyro_Z = null;

        this.CounterOffset = null;

        this.q0 = null;
        this.q1 = null;
        this.q2 = null;
        this.q3 = null;

        this.Yaw = null;
        this.Pitch = null;
        this.Roll = null;

        this.OffsetAngoloYaw = null;
        this.OffsetAngoloPitch = null;
        this.OffsetAngoloRoll = null;

        this.TotFrameAngoloOffset = null;

        this.yprq0q1q2q3 = null;

        this.FrameIndex = null;

        this.TotalFrame = null;

        this.DeviceDescription = null;
    }
}
