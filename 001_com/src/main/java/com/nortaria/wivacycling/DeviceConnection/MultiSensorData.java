/*
 * Keeps sensor-acquisition state entirely in public static fields, so all code shares one copy no
 * matter which instance it holds. The arrays for samples, offsets, orientation values and frame
 * counters start out null, and nothing here allocates them, so outside code must create them
 * before use. Calling the constructor clears that shared state for every user at once.
 */
package com.nortaria.wivacycling.DeviceConnection;

/**
 * La classe MultiSensorData è una raccolta di variabili statiche che rappresentano
 * diverse informazioni relative ai dati dei sensori raccolti da un dispositivo.
 * In altre parole, è una classe che contiene una serie di campi statici utilizzati per
 * memorizzare dati sensoriali.
 * */
public class MultiSensorData {

    /**
     * Scalar settings like this one are not touched by the constructor, so they keep their values
     * when a new instance is created.
     */
    public static int AcquisitionFrequency;
    public static float Acquisition_Time;
    /*
     *Variabili di appoggio
    */
    public static float [][] Acc_X;
    public static float [][] Acc_Y;
    public static float [][] Acc_Z;
    public static float [][] Acc_X_No_Offset;
    public static float [][] Acc_Y_No_Offset;
    public static float [][] Acc_Z_No_Offset;
    public static float [][] Mag_X;
    public static float [][] Mag_Y;
    public static float [][] Mag_Z;
    public static float [][] Gyro_X;
    public static float [][] Gyro_Y;
    public static float [][] Gyro_Z;
    public static float[] OffsetAcc_X = null,OffsetAcc_Y = null,OffsetAcc_Z = null,
            OffsetGyro_X = null, OffsetGyro_Y= null,OffsetGyro_Z= null;
    public static int[] CounterOffset = null;
    public static float [][] q0;
    public static float [][] q1;
    public static float [][] q2;
    public static float [][] q3;
    public static float [][] Yaw;
    public static float [][] Pitch;
    public static float [][] Roll;
    /**
     * Like the acquisition frequency and time, these two sensitivities survive the constructor's
     * reset.
     */
    public static int GyroSensibility;
    public static int AccSensibility;
    public static float [] OffsetAngoloYaw = null;
    public static float [] OffsetAngoloPitch = null;
    public static float [] OffsetAngoloRoll = null;
    public static int[] TotFrameAngoloOffset=null;
    public static float [][] yprq0q1q2q3 = null;
    public static int [] FrameIndex;
    public static int [] TotalFrame;
    public static String DeviceDescription;



    /**
     * Sets every array field and DeviceDescription back to null. Because the fields are static,
     * any later read through this class or another instance gets null until the arrays are
     * allocated again.
     */
    public MultiSensorData() {

        Acc_X = null;          Acc_Y = null;          Acc_Z = null;
        Acc_X_No_Offset = null;Acc_Y_No_Offset = null;Acc_Z_No_Offset = null;
        Mag_X = null;          Mag_Y = null;          Mag_Z = null;
        Gyro_X = null;         Gyro_Y = null;         Gyro_Z = null;

        OffsetAcc_X = null;
        OffsetAcc_Y = null;
        OffsetAcc_Z = null;
        OffsetGyro_X = null;
        OffsetGyro_Y = null;
        OffsetGyro_Z = null;
        CounterOffset = null;

        q0 = null; q1 = null; q2 = null; q3 = null;
        Yaw = null; Pitch = null; Roll = null;

        OffsetAngoloYaw = null;
        OffsetAngoloPitch = null;
        OffsetAngoloRoll = null;
        TotFrameAngoloOffset = null;
        yprq0q1q2q3 = null;
        FrameIndex       = null;
        TotalFrame = null;
        DeviceDescription = null;
    }

}
