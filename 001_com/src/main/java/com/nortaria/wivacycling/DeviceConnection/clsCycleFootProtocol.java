/*
 * Runs the foot-sensor pedalling analysis for one interval on a background thread and reports what
 * it finds. The thread takes raw samples from the shared static SensorData arrays and overwrites
 * them with converted values chosen by device description and sensitivity index. It then filters
 * the samples, builds an acceleration magnitude, removes mean offsets and runs a fixed chain of
 * CycleProtocolLibrary steps whose outputs are that library's static fields. It signals success or
 * failure through LiveActivity.h_run, appends a block of averages to a result file, stores the
 * same values in SummaryDataContainer by interval number, and finally wakes a thread waiting on
 * LiveActivity.synchObj. All working state is static, so the configuration fields must be set
 * before start and two runs at once would share the same arrays.
 */
package com.nortaria.wivacycling.DeviceConnection;

import TelsaRex.CycleProtocolLibrary;
import TelsaRex.FilterLibrary;
import TelsaRex.SensorData;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.LiveActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public class  clsCycleFootProtocol {
    /**
     * Codes used as the what field of messages sent to LiveActivity.h_run; this thread sends
     * FILE_CREATED, PROTOCOL_END_CORRECTLY and PROTOCOL_ERROR.
     */
    public static final int ERROR_MAX_MIN_ACC_X = 1;
    public static final int ERROR_MIN_ACC_Z = 2;
    public static final int ERROR_HEEL_STRIKE =3;
    public static final int ERROR_TOE_OFF= 4;
    public static final int ERROR_STEPS_LIST = 5;
    public static final int FILE_CREATED = 6;
    public static final int PROTOCOL_END_CORRECTLY = 7;
    public static final int PROTOCOL_ERROR = 8;
    /**
     * Read at the start of run to set the frequency passed to the library steps, and written into
     * the file header; set it before starting the thread.
     */
    public static int Frequency;
    /**
     * Running total of pedalling cycles over every run in the process; it is added to and never
     * reset here.
     */
    public static float Pedals_Number_Overall_Foot = 0;
    /**
     * Divisor for the speed calculation and written to the file and summary; set per interval by
     * the caller.
     */
    public static int Interval_Time;
    /**
     * Both are reset to zero at the start of run and then recomputed from
     * LiveActivity.Current_Distance.
     */
    public static float Interval_Distance;
    public static double Average_Speed;
    public static int userId;
    /**
     * Interval 0 picks the result file name and the first-interval header; every interval's
     * summary values are keyed by this number.
     */
    public static int Interval_Number;
    public static int environment;

    /**
     * One instance processes one interval; construct it with a Context and start it after
     * SensorData holds the interval's samples.
     */
    public static class CycleProtocolThread extends Thread {
        float XZStaticAngle = (float) 0.0;
        float XYStaticAngle = (float) 0.0;
        /**
         * Comes from Frequency, not from SensorData.AcquisitionFrequency, which only the filter
         * call uses.
         */
        double AcqFrequency;
        Context context;

        /**
         * The context is used only to find the app-specific external files directory on API 19 and
         * above.
         */
        public CycleProtocolThread(Context context) {
            this.context=context;
        }

        @Override
        public void run() {
            // Clear last interval's speed and distance so a failure further down cannot leave
            // stale values from an earlier run.
            Average_Speed = 0;
            Interval_Distance=0;

            // A negative value asks Android for a higher-than-default scheduling priority for this
            // analysis thread.
            android.os.Process.setThreadPriority(-8);
            AcqFrequency = Double.valueOf(Frequency);
            // The four foot-angle averages are zeroed before the library steps that compute them
            // run.
            CycleProtocolLibrary.CPT_Foot_Angle_avg = (float) 0;
            CycleProtocolLibrary.RHP_Foot_Angle_avg = (float) 0;
            CycleProtocolLibrary.CBP_Foot_Angle_avg = (float) 0;
            CycleProtocolLibrary.LHP_Foot_Angle_avg = (float) 0;

            // Matching ignores case; a description that matches neither branch leaves the samples
            // unconverted.
            if (SensorData.DeviceDescription.equalsIgnoreCase("L2SensB")
                    || SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-adaptation")) {
                    float app;
                    // Sensitivity indices other than those listed keep these initial factors.
                    float AccConversionFactor = (float) 0.8;
                    float GyroConversionFactor = 0;
                    switch (SensorData.AccSensibility) {
                        case 0: AccConversionFactor = (float) 0.8;break;
                        case 1: AccConversionFactor = (float) 0.2;break;
                    }
                    switch (SensorData.GyroSensibility){
                        case 0:GyroConversionFactor=0;break;
                        case 1:GyroConversionFactor=3;break;
                    }
                    for (int i = 0; i < SensorData.Acc_X.length; i++) {
                        // Each raw value is scaled and then divided by the factor, e.g. raw 1000
                        // at index 0 gives 1000 * 0.00322265625 / 0.8 = 4.0283.
                        SensorData.Acc_X[i] = (float) (SensorData.Acc_X[i] * 0.00322265625 / AccConversionFactor);
                        SensorData.Acc_Y[i] = (float) (SensorData.Acc_Y[i]* 0.00322265625 / AccConversionFactor);
                        SensorData.Acc_Z[i] = (float) (SensorData.Acc_Z[i]* 0.00322265625 / AccConversionFactor);
                        SensorData.Gyro_X[i] = SensorData.Gyro_X[i] * GyroConversionFactor;
                        SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i] * GyroConversionFactor;
                        SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] * GyroConversionFactor;
                        //Foot
                        app = SensorData.Gyro_X[i];
                        SensorData.Gyro_X[i] = SensorData.Gyro_Y[i] * -1;
                        SensorData.Gyro_Y[i] = app * -1;
                        SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] * -1;
                    }
            }

            // Treats each sample as an unsigned 16-bit value and reinterprets it as a signed one
            // before scaling.
            if (SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit")
                    || SensorData.DeviceDescription.equalsIgnoreCase("LA040_REV6-16bit")) {
                    float AccConversionFactor = 16384.0f;
                    float GyroConversionFactor = 131.0f;
                    switch (SensorData.AccSensibility) {
                        case 0: AccConversionFactor = 16384.0f;break;
                        case 1: AccConversionFactor = 8192.0f;break;
                        case 2: AccConversionFactor = 4096.0f;break;
                        case 3: AccConversionFactor = 2048.0f;break;
                    }
                    switch (SensorData.GyroSensibility){
                        case 0:GyroConversionFactor = 131.0f;break;
                        case 1:GyroConversionFactor = 65.5f;break;
                        case 2:GyroConversionFactor = 32.8f;break;
                        case 3:GyroConversionFactor = 16.4f;break;
                    }
                    // Any value of 32768 or more has 65536 subtracted, e.g. 65535 becomes -1 and
                    // 40000 becomes -25536.
                    for (int i = 0; i < SensorData.Acc_X.length; i++) {
                        if (SensorData.Acc_X[i] >= 32768f)
                            SensorData.Acc_X[i]-=65536f;
                        if(SensorData.Acc_Y[i]>=32768f)
                            SensorData.Acc_Y[i]-=65536f;
                        if(SensorData.Acc_Z[i]>=32768f)
                            SensorData.Acc_Z[i]-=65536f;

                        if(SensorData.Gyro_X[i]>=32768f)
                            SensorData.Gyro_X[i]-=65536f;
                        if(SensorData.Gyro_Y[i]>=32768f)
                            SensorData.Gyro_Y[i]-=65536f;
                        if(SensorData.Gyro_Z[i]>=32768f)
                            SensorData.Gyro_Z[i]-=65536f;

                        // Magnetometer channels get only the sign correction here; no factor is
                        // applied to them.
                        if(SensorData.Mag_X[i]>=32768f)
                            SensorData.Mag_X[i]-=65536f;
                        if(SensorData.Mag_Y[i]>=32768f)
                            SensorData.Mag_Y[i]-=65536f;
                        if(SensorData.Mag_Z[i]>=32768f)
                            SensorData.Mag_Z[i]-=65536f;

                        // After the sign fix each value is divided by its factor, e.g. -25536 /
                        // 16384 at acceleration index 0 gives about -1.5586.
                        SensorData.Acc_X[i] = SensorData.Acc_X [i]/AccConversionFactor;
                        SensorData.Acc_Y[i] = SensorData.Acc_Y [i]/AccConversionFactor;
                        SensorData.Acc_Z[i] = SensorData.Acc_Z [i]/AccConversionFactor;
                        SensorData.Gyro_X[i] = SensorData.Gyro_X [i]/GyroConversionFactor;
                        SensorData.Gyro_Y[i] = SensorData.Gyro_Y [i]/GyroConversionFactor;
                        SensorData.Gyro_Z[i] = SensorData.Gyro_Z [i]/GyroConversionFactor;
                    }
            }

            // Filtering runs after unit conversion and before the magnitude and offsets, so those
            // are computed from whatever the filter leaves in the arrays.
            FilterLibrary.LowPassFiltFilt(4, (float) 5, SensorData.AcquisitionFrequency, SensorData.Acc_X, SensorData.Acc_Y, SensorData.Acc_Z, SensorData.Gyro_X, SensorData.Gyro_Y, SensorData.Gyro_Z);

            // Stored on the library because its later steps read it from there.
            CycleProtocolLibrary.Magnitude = new float[SensorData.TotalFrame + 1];
            for (int i = 0; i < SensorData.Acc_X.length; i++) {
                // Euclidean norm of the three acceleration axes, e.g. (0.6, 0, 0.8) gives 1.0.
                CycleProtocolLibrary.Magnitude[i] = (float) Math.sqrt(Math.pow(SensorData.Acc_X[i], 2) + Math.pow(SensorData.Acc_Y[i], 2) + Math.pow(SensorData.Acc_Z[i], 2));
            }
            // Offsets are zeroed before summing because they are static and would otherwise carry
            // totals over from the previous interval.
            CycleProtocolLibrary.OffsetMagnitude = 0;
            CycleProtocolLibrary.OffsetAcc_X = 0;
            CycleProtocolLibrary.OffsetAcc_Y = 0;
            CycleProtocolLibrary.OffsetAcc_Z = 0;
            CycleProtocolLibrary.OffsetGyro_X = 0;
            CycleProtocolLibrary.OffsetGyro_Y = 0;
            CycleProtocolLibrary.OffsetGyro_Z = 0;
            int Counter = 0;

            for (int i = 0; i < SensorData.Acc_X.length; i++) {
                CycleProtocolLibrary.OffsetMagnitude += CycleProtocolLibrary.Magnitude[i];
                CycleProtocolLibrary.OffsetAcc_X += SensorData.Acc_X[i];
                CycleProtocolLibrary.OffsetAcc_Y += SensorData.Acc_Y[i];
                CycleProtocolLibrary.OffsetAcc_Z += SensorData.Acc_Z[i];
                //gyro
                CycleProtocolLibrary.OffsetGyro_X += SensorData.Gyro_X[i];
                CycleProtocolLibrary.OffsetGyro_Y += SensorData.Gyro_Y[i];
                CycleProtocolLibrary.OffsetGyro_Z += SensorData.Gyro_Z[i];
                Counter++;
            }

            // Each sum becomes the mean over all samples, Counter being the sample count.
            CycleProtocolLibrary.OffsetMagnitude /= Counter;
            CycleProtocolLibrary.OffsetAcc_X /= Counter;
            CycleProtocolLibrary.OffsetAcc_Y /= Counter;
            CycleProtocolLibrary.OffsetAcc_Z /= Counter;
            //gyro
            CycleProtocolLibrary.OffsetGyro_X /= Counter;
            CycleProtocolLibrary.OffsetGyro_Y /= Counter;
            CycleProtocolLibrary.OffsetGyro_Z /= Counter;

            // Only the magnitude and the gyro axes are centred on their means; the acceleration
            // means are computed but the acceleration arrays are left unchanged here. E.g. gyro X
            // samples 1, 2, 3 have mean 2 and become -1, 0, 1.
            for (int i = 0; i < SensorData.Acc_X.length; i++) {
                CycleProtocolLibrary.Magnitude[i] -= CycleProtocolLibrary.OffsetMagnitude;
                //gyro
                SensorData.Gyro_X[i] -= CycleProtocolLibrary.OffsetGyro_X;
                SensorData.Gyro_Y[i] -= CycleProtocolLibrary.OffsetGyro_Y;
                SensorData.Gyro_Z[i] -= CycleProtocolLibrary.OffsetGyro_Z;
            }

            // The nine library steps always run in this order, each one even if an earlier one
            // returned false; their results are checked together only afterwards.
            boolean result1 = CycleProtocolLibrary.Magdwick_Quaternion_Calculation_Foot(4, (float) 0, (float) AcqFrequency);
            boolean result2 = CycleProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromGyroX();
            boolean result3 = CycleProtocolLibrary.IdentifyPedallingPhasesFromGyroX((float) AcqFrequency);
            boolean result4 = CycleProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromMagnitude_Foot(100);
            boolean result5 = CycleProtocolLibrary.IdentifyCreateStartEndPedallingCycleFromMagnitude();
            boolean result6 = CycleProtocolLibrary.Cycle_Parameter_Calculation();
            boolean result7 = CycleProtocolLibrary.CBPLHPRHPFromMagnitude();
            boolean result8 = CycleProtocolLibrary.PedallingCycleCharacteristicPointsDistances();
            boolean result9 = CycleProtocolLibrary.PedallingCycleFootAngleCharacteristicPoints();

            // Adds this interval's cycle count to the overall total.
            Pedals_Number_Overall_Foot += CycleProtocolLibrary.Number_Pedalling_Cycle;
            //distance from LiveActivity, average speed in km/h

            Interval_Distance = LiveActivity.Current_Distance;
            // With distance in metres (it is divided by 1000 for km below) and time in seconds,
            // multiplying metres per second by 3.6 gives km/h, e.g. 1500 m in 300 s gives 5 m/s,
            // or 18 km/h.
            Average_Speed = Interval_Distance/Interval_Time*3.6;

            // Set before the result message is sent.
            LiveActivity.isNext = true;

            Log.i("TEST_RES", "--1: " + result1 + " --2: " + result2 + " --3: " + result3 + " --4: " + result4 +
                    " --5: " + result5 + " --6: " + result6 + " --7: " + result7 + " --8: " + result8 + " --: " + result9 + " -- " + result9);
            // The what field is PROTOCOL_END_CORRECTLY only if all nine steps returned true, and
            // PROTOCOL_ERROR otherwise.
            if (result1 == true && result2 == true && result3 == true && result4 == true &&
                    result5 == true && result6 == true && result7 == true && result8 == true && result9 == true) {
                LiveActivity.h_run.obtainMessage(PROTOCOL_END_CORRECTLY, PROTOCOL_ERROR, -1, "").sendToTarget();
            } else {
                LiveActivity.h_run.obtainMessage(PROTOCOL_ERROR, PROTOCOL_ERROR, -1, "").sendToTarget();
            }

            //write the result file

           String COMMA_SEPERATED = "###.###";

            String intervalHeader;
            // Formats with up to three fractional digits and no trailing zeros, e.g. 2.50 prints
            // as 2.5.
            DecimalFormat decimalFormat = new DecimalFormat(COMMA_SEPERATED);
            try {

                File root;
                // From API 19 the app-specific external directory is used; older versions write
                // under the shared external storage root.
                if (Build.VERSION.SDK_INT >= 19) {
                    root = context.getExternalFilesDir(null);
                } else {
                    root = Environment.getExternalStorageDirectory();
                }

                // Result files go in a Cycling folder under that root, created with any missing
                // parents only when it does not exist yet.
                File dir = new File(root.getAbsolutePath() + "/Cycling/");
                if (!dir.exists())
                    dir.mkdirs();
                Time now = new Time();
                now.setToNow();
                String isFirstInterval;

                // The file name is built only for interval 0 and kept in LiveActivity, so every
                // later interval appends to the file named by the first one.
                if (Interval_Number == 0) {
                    isFirstInterval = "firstInterval";
                    LiveActivity.firstCurrentResultFile = "Cycle_Result " + LiveActivity.nowTime + " Foot " + environment + " *" + LiveActivity.scorePercentage + "- " + isFirstInterval + " " + userId + ".txt";
                    // The header joins interval number and suffix with no space, e.g. environment
                    // 2 and interval 0 give "Foot2 0firstInterval" after the timestamp.
                    intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Foot"+ environment + " " + Interval_Number + isFirstInterval;
                } else {
                    intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Foot"+ environment + " " + Interval_Number;
                }


                Log.d("Cycle file: ", LiveActivity.firstCurrentResultFile);
                Log.d("intervalHeader: ", intervalHeader);

                File file = new File(dir, LiveActivity.firstCurrentResultFile);
                // Append mode creates the file if it is absent and otherwise adds each interval's
                // block after the previous ones.
                FileOutputStream fos = new FileOutputStream(file, true);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fos);
                try {


                // Each block is the header line, a pipe-separated line of timestamp, Foot,
                // frequency, sensitivities and frame count, tab-separated lines of metrics, then
                // distance, speed and time, and the header plus " end" followed by a blank line.
                String app_sens = "";
                //header
                app_sens += intervalHeader + "\n";
                app_sens += now.format("%Y.%m.%d %H.%M.%S");
                if (Interval_Number == 0) {
                }
                app_sens += "|" + "Foot";
                app_sens += "|" + "Frequency" + Frequency;
                // Sensbility
                app_sens += "|" + "Sens Acc =" + SensorData.AccSensibility;
                app_sens += "|" + "Sens Gyro =" + SensorData.GyroSensibility;
                //Total Frame
                app_sens += "|" + "Total Frame =" + SensorData.TotalFrame;
                app_sens += "\n";
                myOutWriter.append(app_sens);


                app_sens = "";
                app_sens += "Pedalling_Cycle_avg =" + decimalFormat.format(CycleProtocolLibrary.Pedalling_Cycle_avg);
                app_sens += "\t";
                app_sens += "RPM_FOOT =" + decimalFormat.format(CycleProtocolLibrary.RPM_Min_avg);
                app_sens += "\t";
                app_sens += "Number_Pedalling_Cycle_Foot =" + decimalFormat.format(CycleProtocolLibrary.Number_Pedalling_Cycle);
                app_sens += "\n";
                app_sens += "CPT_CBP_Duration_MilliSec_avg =" + decimalFormat.format(CycleProtocolLibrary.CPT_CBP_Duration_MilliSec_avg);
                app_sens += "\t";
                app_sens += "CBP_CPT_Duration_MilliSec_avg =" + decimalFormat.format(CycleProtocolLibrary.CBP_CPT_Duration_MilliSec_avg);
                app_sens += "\t";
                app_sens += "CPT_CBP_Duration_perc_avg =" + decimalFormat.format(CycleProtocolLibrary.CPT_CBP_Duration_perc_avg);
                app_sens += "\t";
                app_sens += "CBP_CPT_Duration_perc_avg =" + decimalFormat.format(CycleProtocolLibrary.CBP_CPT_Duration_perc_avg);
                app_sens += "\n";
                app_sens += "CPT_Foot_Angle_avg =" + decimalFormat.format(CycleProtocolLibrary.CPT_Foot_Angle_avg);
                app_sens += "\t";
                app_sens += "RHP_Foot_Angle_avg =" + decimalFormat.format(CycleProtocolLibrary.RHP_Foot_Angle_avg);
                app_sens += "\t";
                app_sens += "CBP_Foot_Angle_avg =" + decimalFormat.format(CycleProtocolLibrary.CBP_Foot_Angle_avg);
                app_sens += "\t";
                app_sens += "LHP_Foot_Angle_avg =" + decimalFormat.format(CycleProtocolLibrary.LHP_Foot_Angle_avg);
                app_sens += "\n";
                //distance in km
                app_sens += "Interval_Distance =" + decimalFormat.format(Interval_Distance/1000);
                app_sens += "\n";
                app_sens += "Average_Speed =" + decimalFormat.format(Average_Speed);
                app_sens += "\n";
                app_sens += "Interval_Time =" + decimalFormat.format(Interval_Time);
                app_sens += "\n";
                app_sens += intervalHeader + " end";
                app_sens += "\n\n";

                myOutWriter.append(app_sens);

                } finally {
                // The writer is closed first so its buffered characters reach the stream before
                // the stream is flushed and closed; the finally block runs even when an append
                // throws.
                myOutWriter.close();
                fos.flush();
                fos.close();
                }
                // Sent only when the block was written and closed without an exception; arg1
                // repeats the FILE_CREATED value.
                LiveActivity.h_run.obtainMessage(FILE_CREATED, 6, -1, "").sendToTarget();
                Log.d("Creazione File", "END CREATION RESULT FILE ANALYSIS");
            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
            }catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
            }

            //store the interval results in the summary data container

            //"RPM_FOOT"
            SummaryDataContainer.addContainerData("RPM_FOOT", Interval_Number,  CycleProtocolLibrary.RPM_Min_avg) ;
            //"Pedalling_Cycle_avg"
            SummaryDataContainer.addContainerData("Pedalling_Cycle_avg", Interval_Number,  CycleProtocolLibrary.Pedalling_Cycle_avg) ;
            //"Number_Pedalling_Cycle_Foot"
            SummaryDataContainer.addContainerData("Number_Pedalling_Cycle_Foot", Interval_Number,  (float) CycleProtocolLibrary.Number_Pedalling_Cycle) ;
            //"CPT_CBP_Duration_MilliSec_avg"
            SummaryDataContainer.addContainerData("CPT_CBP_Duration_MilliSec_avg", Interval_Number,  CycleProtocolLibrary.CPT_CBP_Duration_MilliSec_avg) ;
            //"CBP_CPT_Duration_MilliSec_avg"
            SummaryDataContainer.addContainerData("CBP_CPT_Duration_MilliSec_avg", Interval_Number,  CycleProtocolLibrary.CBP_CPT_Duration_MilliSec_avg) ;
            //"CPT_CBP_Duration_perc_avg"
            SummaryDataContainer.addContainerData("CPT_CBP_Duration_perc_avg", Interval_Number,  CycleProtocolLibrary.CPT_CBP_Duration_perc_avg) ;
            //"CBP_CPT_Duration_perc_avg"
            SummaryDataContainer.addContainerData("CBP_CPT_Duration_perc_avg", Interval_Number,  CycleProtocolLibrary.CBP_CPT_Duration_perc_avg) ;
            //CPT_Foot_Angle_avg
            SummaryDataContainer.addContainerData("CPT_Foot_Angle_avg", Interval_Number,  CycleProtocolLibrary.CPT_Foot_Angle_avg) ;
            //RHP_Foot_Angle_avg
            SummaryDataContainer.addContainerData("RHP_Foot_Angle_avg", Interval_Number,  CycleProtocolLibrary.RHP_Foot_Angle_avg) ;
            //"CBP_Foot_Angle_avg"
            SummaryDataContainer.addContainerData("CBP_Foot_Angle_avg", Interval_Number,  CycleProtocolLibrary.CBP_Foot_Angle_avg) ;
            //"LHP_Foot_Angle_avg"
            SummaryDataContainer.addContainerData("LHP_Foot_Angle_avg", Interval_Number,  CycleProtocolLibrary.LHP_Foot_Angle_avg) ;
            //"Average_Speed"
            SummaryDataContainer.addContainerData("Average_Speed", Interval_Number,   (float)Average_Speed) ;
            //"Interval_Distance",
            SummaryDataContainer.addContainerData("Interval_Distance", Interval_Number,   Interval_Distance/1000) ;
            //"Interval_Time",
            SummaryDataContainer.addContainerData("Interval_Time", Interval_Number,  (float)Interval_Time) ;

            // The flag is cleared before notifying, and notify is called inside the synchronized
            // block because Java requires the monitor to be held; only one thread waiting on
            // synchObj is woken.
            if(LiveActivity.monitor){
                LiveActivity.monitor = false;
                synchronized (LiveActivity.synchObj) {
                    LiveActivity.synchObj.notify();
                }
            }
        }
    }


}
