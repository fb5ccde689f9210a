/*
 * Converts one interval of raw accelerometer and gyroscope samples from the shared SensorData
 * arrays into physical units, runs CycleProtocolLibrary's crank analysis on them and records the
 * results. The nested thread does the whole job in run(): scaling, low-pass filtering, the library
 * calls, clamping of invalid results, one appended text block per interval in a result file, and
 * one entry per metric in LiveActivity.dataContainer. Callers set the static fields Frequency,
 * Interval_Time, Interval_Number, environment, userId and scorePercentage before starting the
 * thread. Progress and outcome go to LiveActivity.h_run as messages, and a waiting thread is
 * released through LiveActivity.synchObj at the end.
 */
package com.nortaria.wivacycling.DeviceConnection;

import TelsaRex.CycleProtocolLibrary;
import TelsaRex.FilterLibrary;
import TelsaRex.SensorData;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.format.Time;
import android.util.Log;

import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.LiveActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

/**
 * Holds per-interval settings and results as static fields, so every CycleProtocolThread reads and
 * writes the same values; only the thread class does any processing.
 */
public class clsCycleCrankProtocol {
    /**
     * Stored under the "Score" key at index 0, so each run overwrites the same slot rather than
     * adding one per interval.
     */
    public static int scorePercentage;
    public static float Interval_Distance;
    public static int Interval_Time;
    public static double Average_Speed;
    public static int userId;
     public static int environment;
    public final static int ERROR_MAX_MIN_ACC_X = 1;
    public final static int ERROR_MIN_ACC_Z = 2;
    public final static int ERROR_HEEL_STRIKE = 3;
    public final static int ERROR_TOE_OFF = 4;
    public final static int ERROR_STEPS_LIST = 5;
    public final static int FILE_CREATED = 6;
    public final static int PROTOCOL_END_CORRECTLY = 7;
    public final static int PROTOCOL_ERROR = 8;
    /**
     * Selects the result file and header: 0 creates a new file name and a "firstInterval" header,
     * and any other value appends a numbered block to that file.
     */
    public static int Interval_Number;

    /**
     * Running total across intervals; it is never reset here, so each finished run adds its
     * pedalling-cycle count to the earlier ones.
     */
    public static float Pedals_Number_Overall_Crank=0;
    public static double Pedals_Number=0;
    /**
     * Copied into AcqFrequency and written to the file header; the filter call reads
     * SensorData.AcquisitionFrequency instead.
     */
    public static int Frequency;

    /**
     * Only stored by the outer constructor; the thread keeps its own Context for locating the
     * output directory.
     */
    Context context;
    String intervalHeader="";



    public clsCycleCrankProtocol(Context context) {
        this.context=context;

    }

    /**
     * Runs on a background thread because the analysis and file writing would otherwise block the
     * caller; results come back only through shared statics and Handler messages.
     */
    public static class CycleProtocolThread extends Thread{


        double AcqFrequency;
        float XZStaticAngle=0;
        float XYStaticAngle=0;
        Context context;
        public CycleProtocolThread(Context context){
            this.context=context;
        }

        /**
         * Order matters: raw values must be converted before filtering, and the library results
         * must be clamped before they are written to the file and to the container.
         */
        public void run()
        {


            // The cycle count and RPM statistics are reset before analysis, so values from a
            // previous interval are not carried over if a library step leaves them unset.
            CycleProtocolLibrary.Number_Pedalling_Cycle=0;

            // Raises this thread's scheduling priority so that processing is less likely to be
            // delayed by normal-priority work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
            this.AcqFrequency= Double.valueOf(Frequency);

            CycleProtocolLibrary.RPM_avg=0;

            CycleProtocolLibrary.RPM_std=0;

            CycleProtocolLibrary.MIN_RPM=0;

            CycleProtocolLibrary.MAX_RPM=0;


            // The conversion depends on the device type; for any other description the arrays
            // reach the filter unconverted. The arrays are changed in place, so running this
            // method twice on the same data would scale them twice.
            if(SensorData.DeviceDescription.equalsIgnoreCase("L2SensB") || SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-adaptation")){
                float g =(float) 0.8;
                float dps=0;
                // Any setting other than the listed cases keeps the initial divisor and factor, so
                // an unknown setting gives the same result as setting 0.
                switch(SensorData.AccSensibility)
                {
                    case 0 : g=(float) 0.8;
                        break;
                    case 1 : g=(float) 0.2;
                        break;
                    default:
                        break;
                }
                switch(SensorData.GyroSensibility)
                {
                    case 0 : dps=(float) (0);
                        break;
                    case 1 : dps=(float) 3;
                        break;
                    default :
                        break;
                }
                // Every array is indexed by Acc_X.length, so all nine SensorData arrays must be at
                // least that long or the loop throws ArrayIndexOutOfBoundsException.
                for (int i=0;i<SensorData.Acc_X.length;i++) {
                    // Convert raw accelerometer samples to g
                    SensorData.Acc_X[i] = (float) (SensorData.Acc_X[i] * 0.0316142578125 / g);
                    SensorData.Acc_Y[i] = (float) (SensorData.Acc_Y[i] * 0.0316142578125 / g);
                    SensorData.Acc_Z[i] = (float) (SensorData.Acc_Z[i] * 0.0316142578125 / g);

                    SensorData.Gyro_X[i] *= dps;
                    SensorData.Gyro_Y[i] *= dps;
                    SensorData.Gyro_Z[i] *= dps;

                    // Swap X/Y gyroscope axes and invert all of them
                    float temp_x = SensorData.Gyro_X[i];
                    SensorData.Gyro_X[i] = SensorData.Gyro_Y[i] * -1;
                    SensorData.Gyro_Y[i] = temp_x * -1;
                    SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] * -1;

                }
            }
            else if(SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit") || SensorData.DeviceDescription.equalsIgnoreCase("LA040_REV6-16bit")){
                // The divisors are picked from the sensitivity settings; an unknown setting falls
                // back to the values for setting 0.
                float g =(float) 16384;
                float dps=(float) 131;
                switch(SensorData.AccSensibility)
                {
                    case 0 : g=(float) 16384;
                        break;
                    case 1 : g=(float) 8192;
                        break;
                    case 2 : g=(float) 4096;
                        break;
                    case 3 : g=(float) 2048;
                        break;

                    default:
                        break;
                }
                switch(SensorData.GyroSensibility)
                {
                    case 0 : dps=(float) 131;
                        break;
                    case 1 : dps=(float) 65.5;
                        break;
                    case 2 : dps=(float) 32.8;
                        break;
                    case 3 : dps=(float) 16.4;
                        break;
                    default :
                        break;
                }
                // Values are treated as unsigned 16-bit numbers and mapped to signed ones. For
                // example, raw 40000 becomes 40000 − 65536 = −25536, which gives −25536 / 16384 ≈
                // −1.559 at acceleration setting 0. The magnetometer arrays get the sign fix only
                // and are not scaled.
                for (int i=0;i<SensorData.Acc_X.length;i++) {
                    // Interpret raw 16-bit values as signed
                    if(SensorData.Acc_X[i] >= 32768)
                        SensorData.Acc_X[i] -= 65536;
                    if(SensorData.Acc_Y[i] >= 32768)
                        SensorData.Acc_Y[i] -= 65536;
                    if(SensorData.Acc_Z[i] >= 32768)
                        SensorData.Acc_Z[i] -= 65536;
                    if(SensorData.Gyro_X[i] >= 32768)
                        SensorData.Gyro_X[i] -= 65536;
                    if(SensorData.Gyro_Y[i] >= 32768)
                        SensorData.Gyro_Y[i] -=65536;
                    if(SensorData.Gyro_Z[i] >= 32768)
                        SensorData.Gyro_Z[i] -= 65536;
                    if(SensorData.Mag_X[i] >= 32768)
                        SensorData.Mag_X[i] -= 65536;
                    if(SensorData.Mag_Y[i] >= 32768)
                        SensorData.Mag_Y[i] -= 65536;
                    if(SensorData.Mag_Z[i] >= 32768)
                        SensorData.Mag_Z[i] -= 65536;

                    // Scaling comes after the sign fix, because the 32768 threshold only holds for
                    // raw integer values.
                    SensorData.Acc_X[i] = SensorData.Acc_X[i]/g;
                    SensorData.Acc_Y[i] = SensorData.Acc_Y[i]/g;
                    SensorData.Acc_Z[i] = SensorData.Acc_Z[i]/g;
                    SensorData.Gyro_X[i] /= dps;
                    SensorData.Gyro_Y[i] /= dps;
                    SensorData.Gyro_Z[i] /= dps;
                }
            }
            /*****************************************************/
            /**LOW PASS FILTERING*********************************/
            FilterLibrary.LowPassFiltFilt(4, 5.0F, SensorData.AcquisitionFrequency, SensorData.Acc_X, SensorData.Acc_Y, SensorData.Acc_Z, SensorData.Gyro_X, SensorData.Gyro_Y, SensorData.Gyro_Z);
            /*****************************************************/

            /*****************************************************************/
            /**********PROTOCOL CALCULATION FUNCTION CALLS********************/
            /*****************************************************************/
            boolean TrueOrFalse=CycleProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromAccX();
            // The five library steps run in this order after low-pass filtering, and each returns
            // a success flag. The filter gets only the six accelerometer and gyroscope arrays. The
            // results are then read from CycleProtocolLibrary's static fields below.
            boolean TrueOrFalseAngularVel=CycleProtocolLibrary.AverageAngularVelocityCalculation();
            boolean TrueOrFalseTDCPoint=CycleProtocolLibrary.TDCPointsDetection();
            boolean TrueOrFalseBDCPoint=CycleProtocolLibrary.BDCPointsDetection();
            boolean TrueOrFalseCrankParameter =CycleProtocolLibrary.Crank_Parameter_Calculation();



            // A NaN result is replaced with 0, so the file, the formatter and the data container
            // all receive a number.
            if (Float.isNaN(CycleProtocolLibrary.RPM_avg))
                CycleProtocolLibrary.RPM_avg = 0;
            if (Float.isNaN(CycleProtocolLibrary.RPM_std))
                CycleProtocolLibrary.RPM_std = 0;
            if (Float.isNaN(CycleProtocolLibrary.MAX_RPM))
                CycleProtocolLibrary.MAX_RPM = 0;
            if (Float.isNaN(CycleProtocolLibrary.MIN_RPM))
                CycleProtocolLibrary.MIN_RPM = 0;
            if (Float.isNaN(CycleProtocolLibrary.Perc_Drop_Vel_BDC_avg))
                CycleProtocolLibrary.Perc_Drop_Vel_BDC_avg = 0;
            if (Float.isNaN(CycleProtocolLibrary.Perc_Drop_Vel_TDC_avg))
                CycleProtocolLibrary.Perc_Drop_Vel_TDC_avg = 0;


            // These bounds are one-sided: a negative MAX_RPM or a MIN_RPM above 600 is set to 0,
            // while other values pass through unchanged.
            if(CycleProtocolLibrary.MAX_RPM < 0) {
                CycleProtocolLibrary.MAX_RPM = 0;
            }
            if(CycleProtocolLibrary.MIN_RPM >600){
                CycleProtocolLibrary.MIN_RPM = 0;
            }

            // The distance is in metres; it is divided by 1000 to give kilometres when written
            // below.
            Interval_Distance = LiveActivity.Current_Distance;

            // The division uses float arithmetic because Interval_Distance is a float, and m/s
            // times 3.6 gives km/h. For example, 3000 m over 600 s is 5 m/s, which gives 18 km/h.
            Average_Speed=Interval_Distance/Interval_Time*3.6; // KM/H

            // This flag is set before the result message is posted, whether the analysis succeeded
            // or not.
            LiveActivity.isNext=true;
            Pedals_Number_Overall_Crank+= (float) CycleProtocolLibrary.Number_Pedalling_Cycle;


            // A single failed library step is enough to report PROTOCOL_ERROR, but the file and
            // the container are still written with whatever values were computed.
            if (TrueOrFalse && TrueOrFalseAngularVel && TrueOrFalseTDCPoint && TrueOrFalseBDCPoint && TrueOrFalseCrankParameter) {
                LiveActivity.h_run.obtainMessage(PROTOCOL_END_CORRECTLY, 8, -1, "").sendToTarget();
            } else {
                LiveActivity.h_run.obtainMessage(PROTOCOL_ERROR, 8, -1, "").sendToTarget();
            }

            String COMMA_SEPERATED="###.###";
            // Formats with up to three fraction digits and no grouping; for example, 72.45678
            // becomes "72.457" and 5.0 becomes "5".
            DecimalFormat DECIMAL_FORMATTER= new DecimalFormat(COMMA_SEPERATED);

            /*****************************************************************/
            /**********CREATING RESULT FILE ANALYSIS FROM PROTOCOL************/
            /*****************************************************************/
            FileOutputStream fos = null;
            OutputStreamWriter myOutWriter = null;
            try {

                File root;

                // On API 19 and later, the app-specific external directory is used;
                // getExternalFilesDir can return null, and the resulting exception is caught and
                // logged by the generic handler.
                if (Build.VERSION.SDK_INT >= 19) {
                    root = context.getExternalFilesDir(null);
                } else {
                    root = Environment.getExternalStorageDirectory();
                }

                // The folder is created on first use; the result of mkdirs is not checked, so a
                // failure only shows up when the file is opened.
                File dir = new File (root.getAbsolutePath() + "/"+"Cycling/");

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                Time now = new Time();
                now.setToNow();
                String intervalHeader;
                Log.e("intervalNumbCrank", "intervalNumbCrank"+Interval_Number);

                // Check if it is the first interval
                if (Interval_Number == 0) {
                    // The file name is fixed only on the first interval and kept in LiveActivity,
                    // so later intervals reuse it and all blocks of a session go into one file.
                    String isFirstInterval = "firstInterval";
                    LiveActivity.firstCurrentResultFile = "Cycle_Result " + LiveActivity.nowTime + " Crank " + environment + " *" + LiveActivity.scorePercentage + "- " + isFirstInterval+" "+userId+".txt" ;
                    intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Crank" + environment+" "+Interval_Number+isFirstInterval;
                } else {
                    // This local intervalHeader hides the instance field of the same name; each
                    // block starts with this header and ends with the header plus " end".
                    intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Crank" + environment+ " " + Interval_Number;
                }

                    Log.d("Cycle file: ", LiveActivity.firstCurrentResultFile);
                    Log.d("intervalHeader: ", intervalHeader);

                    File file = new File(dir, LiveActivity.firstCurrentResultFile);
                    // The stream is opened in append mode, so earlier interval blocks in the file
                    // are kept.
                    fos = new FileOutputStream(file, true);
                    myOutWriter = new OutputStreamWriter(fos);
                Log.e("duratapedalaat", "duratapedalaat"+CycleProtocolLibrary.Pedalling_Cycle_avg);

                if (Interval_Number==0) {
                }
                // The first line of the block records the settings used for conversion (frequency,
                // sensitivities, frame count), so the numbers that follow can be traced back to
                // them.
                String app_sens = "";
                app_sens += intervalHeader + "\n";

                app_sens += now.format("%Y.%m.%d %H.%M.%S");
                app_sens += "|";
                app_sens += "Crank";
                app_sens += "|";

                app_sens += "Frequency" + Frequency;
                app_sens += "|";
                app_sens += "Sens Acc =" + SensorData.AccSensibility;
                app_sens += "|";
                app_sens += "Sens Gyro =" + SensorData.GyroSensibility;
                app_sens += "|";
                app_sens += "Total Frame =" + SensorData.TotalFrame;

                app_sens += "\n";

                myOutWriter.append(app_sens);
                app_sens = "";

                // Each result is written as name=value, separated by tabs or newlines; the values
                // are the clamped ones from above.
                app_sens += "RPM =" + DECIMAL_FORMATTER.format(CycleProtocolLibrary.RPM_avg);
                app_sens += "\t";
                app_sens += "Perc_Drop_Vel_BDC_avg =" + DECIMAL_FORMATTER.format(CycleProtocolLibrary.Perc_Drop_Vel_BDC_avg);
                app_sens += "\n";
                app_sens += "Perc_Drop_Vel_TDC_avg =" + DECIMAL_FORMATTER.format(CycleProtocolLibrary.Perc_Drop_Vel_TDC_avg);
                app_sens += "\n";
                app_sens += "Pedals_Number_crank =" + DECIMAL_FORMATTER.format(CycleProtocolLibrary.Number_Pedalling_Cycle);
                app_sens += "\n";
                app_sens += "RPM_std =" + DECIMAL_FORMATTER.format(CycleProtocolLibrary.RPM_std);
                app_sens += "\t";
                app_sens += "MAX_RPM =" + DECIMAL_FORMATTER.format(CycleProtocolLibrary.MAX_RPM);
                app_sens += "\t";
                app_sens += "MIN_RPM =" + DECIMAL_FORMATTER.format(CycleProtocolLibrary.MIN_RPM);
                app_sens += "\t";
                app_sens += "Pedal_duration_s =" + DECIMAL_FORMATTER.format(CycleProtocolLibrary.Pedalling_Cycle_avg);
                app_sens += "\n";
                app_sens += "Min_avg_Pedalling_Cycle_Obliquity =" + DECIMAL_FORMATTER.format(CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Obliquity);
                app_sens += "\t";
                app_sens += "Interval_Distance =" + DECIMAL_FORMATTER.format((Interval_Distance/1000));
                app_sens += "\n";
                app_sens += "Average_Speed =" + DECIMAL_FORMATTER.format((Average_Speed));
                app_sens += "\n";
                app_sens += "Interval_Time =" + DECIMAL_FORMATTER.format(Interval_Time);

                app_sens += "\n";
                app_sens += intervalHeader + " end";
                app_sens += "\n\n";

                myOutWriter.append(app_sens);
                // Closing the writer flushes its buffered text into the stream; the finally block
                // closes both again, and the IOException from that second close is ignored.
                myOutWriter.close();
                fos.flush();
                fos.close();

                // FILE_CREATED is posted only when every write succeeded; on an exception only a
                // log line is written.
                LiveActivity.h_run.obtainMessage(FILE_CREATED, 6, -1, "").sendToTarget();
                Log.d("Creazione File", "END CREATION RESULT FILE ANALYSIS");
            }
            /*****************************************************************/
            /**********WRITING EXCEPTION: ERROR IN CREATING FILE**************/
            /*****************************************************************/
            catch (IOException e) {
                // File errors are logged and not rethrown, so the container updates and the notify
                // below still run.
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
            } finally {
                if (myOutWriter != null) {
                    try { myOutWriter.close(); } catch (IOException ignored) { }
                }
                if (fos != null) {
                    try { fos.close(); } catch (IOException ignored) { }
                }
            }

            // Each metric is stored under a string key and the interval index; "RPM" and
            // "Average_RPM" both receive RPM_avg.
            LiveActivity.dataContainer.addContainerData("Perc_Drop_Vel_BDC_avg",Interval_Number, CycleProtocolLibrary.Perc_Drop_Vel_BDC_avg);
            LiveActivity.dataContainer.addContainerData("Perc_Drop_Vel_TDC_avg",Interval_Number, CycleProtocolLibrary.Perc_Drop_Vel_TDC_avg);
            LiveActivity.dataContainer.addContainerData("RPM",Interval_Number, CycleProtocolLibrary.RPM_avg);
            LiveActivity.dataContainer.addContainerData("RPM_std",Interval_Number,CycleProtocolLibrary.RPM_std);
            LiveActivity.dataContainer.addContainerData("Average_RPM",Interval_Number, CycleProtocolLibrary.RPM_avg);
            LiveActivity.dataContainer.addContainerData("Pedalling_Cycle_avg",Interval_Number,Pedals_Number_Overall_Crank);
            LiveActivity.dataContainer.addContainerData("Pedalling_Cycle_avg",Interval_Number,CycleProtocolLibrary.Pedalling_Cycle_avg);
            LiveActivity.dataContainer.addContainerData("Average_Speed",Interval_Number, (float) Average_Speed);
            LiveActivity.dataContainer.addContainerData("Interval_Distance",Interval_Number,  Interval_Distance/1000);
            LiveActivity.dataContainer.addContainerData("Interval_Time",Interval_Number, (float) Interval_Time);
            // The score always goes to index 0 and is cast to float, as every value passed here
            // is.
            LiveActivity.dataContainer.addContainerData("Score", 0, (float) scorePercentage );
            LiveActivity.dataContainer.addContainerData("Pedals_Number_crank",Interval_Number, (float) CycleProtocolLibrary.Number_Pedalling_Cycle);
            LiveActivity.dataContainer.addContainerData("MIN_RPM",Interval_Number, CycleProtocolLibrary.MIN_RPM);
            LiveActivity.dataContainer.addContainerData("MAX_RPM",Interval_Number, CycleProtocolLibrary.MAX_RPM);

            // If another thread marked itself as waiting, the flag is cleared and one waiter on
            // synchObj is woken. The notify must be inside the synchronized block, otherwise it
            // throws IllegalMonitorStateException.
            if (LiveActivity.monitor) {
                LiveActivity.monitor = false;
                synchronized (LiveActivity.synchObj) {
                    LiveActivity.synchObj.notify();
                }
            }
        }
    }

}
