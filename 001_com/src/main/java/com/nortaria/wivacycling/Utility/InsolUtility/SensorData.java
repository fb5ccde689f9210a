/*
 * Keeps one shared insole sample array and frame counters in static fields; clear() and the
 * constructor both reset them, while DeviceDescription alone belongs to each instance.
 */
package com.nortaria.wivacycling.Utility.InsolUtility;

public class SensorData
{
    public static float[] Insoles = null;
    public static int FrameIndex = 0;
    public static int TotalFrame = 0;
    public static int AcquisitionFrequency;
    public static int AccSensibility;
    public static int GyroSensibility;
    public String DeviceDescription = null;

    public static void clear()
    {
        Insoles = null;
        FrameIndex = 0;
        TotalFrame = 0;
    }

    public SensorData()
    {
        this.Insoles = null;
        this.FrameIndex = 0;
        this.TotalFrame = 0;
        this.DeviceDescription = null;
    }
}
