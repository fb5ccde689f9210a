/*
 * Turns one interval of buffered helmet IMU samples into head-motion results and shares them with
 * the live screen. The nested thread converts the raw accelerometer and gyroscope counts in the
 * shared SensorData arrays to physical units for the detected board, filters them and removes the
 * mean gyro rate. It then runs the three CycleProtocolLibrary steps and tells LiveActivity.h_run
 * whether they succeeded. Next it appends a summary block to a per-session result file, writes a
 * per-sample signal file and stores each result in LiveActivity.dataContainer. The caller sets the
 * static interval fields before starting the thread, and the thread may wake a waiter on
 * LiveActivity.synchObj at the end.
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

public class clsCycleHelmetProtocol {
    /**
     * Message codes sent to LiveActivity.h_run: FILE_CREATED after the result file is written, and
     * one of the other two after the analysis steps.
     */
    public final static int FILE_CREATED = 6;
    public final static int PROTOCOL_END_CORRECTLY = 7;
    public final static int PROTOCOL_ERROR = 8;

    /**
     * Per-interval inputs the caller sets before starting the thread; an Interval_Number of 0
     * makes the thread name a new result file, while other values append to the file already
     * named.
     */
    public static int Interval_Number;
    public static int Interval_Time;
    public static float Interval_Distance;
    public static double Average_Speed;

    /**
     * environment and userId are used only in file names and headers, and Frequency is the
     * acquisition rate passed to the quaternion step.
     */
    public static int environment;
    public static int Frequency;
    public static int userId;

    Context context;


    /**
     * Only stores the context; the thread class is static and keeps its own context.
     */
    public clsCycleHelmetProtocol(Context context){

        this.context = context;
    }


    /**
     * Works entirely on static state shared with SensorData, CycleProtocolLibrary and
     * LiveActivity, so only one run should touch those arrays at a time.
     */
    public static class CycleProtocolThread extends Thread {
        /************************************** GESTIONE PROTOCOLLO CICLISMO ***********************************************/
        double AcqFrequency;
        /**
         * Needed to find the external files directory where both output files are written.
         */
        Context context;

        public CycleProtocolThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Sets -8, the value of THREAD_PRIORITY_URGENT_DISPLAY, so this processing is
            // scheduled ahead of normal-priority threads.
            android.os.Process.setThreadPriority(-8);

            AcqFrequency = Double.valueOf(Frequency);

            // Conversion for the 10-bit style boards: each raw count is multiplied by a fixed
            // factor and divided by Acc_Res. For the same raw value, setting 1 (0.2) gives four
            // times the result of setting 0 (0.8).
            if (SensorData.DeviceDescription.equalsIgnoreCase("L2SensB") || SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-adaptation")) {
                float Acc_Res = 0.8f;
                float Ang_Res = 0;
                // Sensibility values other than those listed keep the initial 0.8 and 0.
                switch (SensorData.AccSensibility) {
                    case 0: Acc_Res = 0.8f; break;
                    case 1: Acc_Res = 0.2f; break;
                }
                switch (SensorData.GyroSensibility) {
                    case 0: Ang_Res = 0; break;
                    case 1: Ang_Res = 3; break;
                }
                for (int i = 0; i < SensorData.Acc_X.length; i++) {
                    SensorData.Acc_X[i] = (float) (SensorData.Acc_X[i]*0.00322265625/Acc_Res);
                    SensorData.Acc_Y[i] = (float) (SensorData.Acc_Y[i]*0.00322265625/Acc_Res);
                    SensorData.Acc_Z[i] = (float) (SensorData.Acc_Z[i]*0.00322265625/Acc_Res);

                    SensorData.Gyro_X[i] = SensorData.Gyro_X[i]*(Ang_Res);
                    SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i]*(Ang_Res);
                    SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i]*(Ang_Res);

                    // riallineo gli assi
                    float app = SensorData.Gyro_X[i];
                    SensorData.Gyro_X[i] = (float)(-1)* SensorData.Gyro_Y[i];
                    SensorData.Gyro_Y[i] = (float)(-1)* app;
                    SensorData.Gyro_Z[i] = (float)(-1)* SensorData.Gyro_Z[i];
                }
            }

            // 16-bit boards send unsigned counts, so each channel is first turned back into a
            // signed value and then divided by counts-per-unit for the chosen range.
            if (SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit")) {

                // Counts per g for each accelerometer setting: 16384 at setting 0 down to 2048 at
                // setting 3. A raw 4096 thus becomes 0.25 g at setting 0 and 2 g at setting 3.
                float Acc_Res = 16*1024;
                // Counts per deg/s for each gyro setting: 131 at setting 0, so a raw 131 becomes 1
                // deg/s, while 16.4 at setting 3 gives a wider range.
                float Ang_Res = (float) 131;
                switch (SensorData.AccSensibility) {
                    case 0: Acc_Res = 16*1024; break;
                    case 1: Acc_Res = 8*1024; break;
                    case 2: Acc_Res = 4*1024; break;
                    case 3: Acc_Res = 2*1024; break;
                }
                switch (SensorData.GyroSensibility) {
                    case 0: Ang_Res = (float) 131; break;
                    case 1: Ang_Res = (float) 65.5; break;
                    case 2: Ang_Res = (float) 32.8; break;
                    case 3: Ang_Res = (float) 16.4; break;
                }


                // Two's-complement fix-up: values from 32768 upward have 65536 subtracted, so
                // 65535 becomes -1 and 32768 becomes -32768. The magnetometer is made signed here
                // but is not scaled.
                for (int i = 0; i < SensorData.Acc_X.length; i++) {
                    if(SensorData.Acc_X[i]>=32768)
                        SensorData.Acc_X[i] = SensorData.Acc_X[i] - 65536;
                    if(SensorData.Acc_Y[i]>=32768)
                        SensorData.Acc_Y[i] = SensorData.Acc_Y[i] - 65536;
                    if(SensorData.Acc_Z[i]>=32768)
                        SensorData.Acc_Z[i] = SensorData.Acc_Z[i] - 65536;
                    if(SensorData.Gyro_X[i]>=32768)
                        SensorData.Gyro_X[i] = SensorData.Gyro_X[i] - 65536;
                    if(SensorData.Gyro_Y[i]>=32768)
                        SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i] - 65536;
                    if(SensorData.Gyro_Z[i]>=32768)
                        SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] - 65536;
                    if(SensorData.Mag_X[i]>=32768)
                        SensorData.Mag_X[i] = SensorData.Mag_X[i] - 65536;
                    if(SensorData.Mag_Y[i]>=32768)
                        SensorData.Mag_Y[i] = SensorData.Mag_Y[i] - 65536;
                    if(SensorData.Mag_Z[i]>=32768)
                        SensorData.Mag_Z[i] = SensorData.Mag_Z[i] - 65536;
                /**** conversione in g ****/
                    SensorData.Acc_X[i] = SensorData.Acc_X[i]/Acc_Res;
                    SensorData.Acc_Y[i] = SensorData.Acc_Y[i]/Acc_Res;
                    SensorData.Acc_Z[i] = SensorData.Acc_Z[i]/Acc_Res;
                /**** conversione in deg/s ****/
                    SensorData.Gyro_X[i] = SensorData.Gyro_X[i]/Ang_Res;
                    SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i]/Ang_Res;
                    SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i]/Ang_Res;
                }
            }

            // The low-pass step is called before the offsets are computed and before the
            // orientation steps read the same arrays.
            FilterLibrary.LowPassFiltFilt(4, 3.0f, SensorData.AcquisitionFrequency, SensorData.Acc_X, SensorData.Acc_Y, SensorData.Acc_Z, SensorData.Gyro_X, SensorData.Gyro_Y, SensorData.Gyro_Z);
            // The offsets are static in the library, so they are zeroed before summing; otherwise
            // the previous interval's totals would carry over.
            CycleProtocolLibrary.OffsetMagnitude = 0;
            CycleProtocolLibrary.OffsetAcc_X = 0;
            CycleProtocolLibrary.OffsetAcc_Y = 0;
            CycleProtocolLibrary.OffsetAcc_Z = 0;
            CycleProtocolLibrary.OffsetGyro_X = 0;
            CycleProtocolLibrary.OffsetGyro_Y = 0;
            CycleProtocolLibrary.OffsetGyro_Z = 0;
            int Counter = 0;
            // Sums every channel over all samples; only the gyro sums are divided by Counter below
            // to become means.
            for (int i = 0; i < SensorData.Acc_X.length; i++) {
                CycleProtocolLibrary.OffsetAcc_X += SensorData.Acc_X[i];
                CycleProtocolLibrary.OffsetAcc_Y += SensorData.Acc_Y[i];
                CycleProtocolLibrary.OffsetAcc_Z += SensorData.Acc_Z[i];
                CycleProtocolLibrary.OffsetGyro_X += SensorData.Gyro_X[i];
                CycleProtocolLibrary.OffsetGyro_Y += SensorData.Gyro_Y[i];
                CycleProtocolLibrary.OffsetGyro_Z += SensorData.Gyro_Z[i];
                Counter++;
            }

            CycleProtocolLibrary.OffsetGyro_X = CycleProtocolLibrary.OffsetGyro_X / (float) Counter;
            CycleProtocolLibrary.OffsetGyro_Y = CycleProtocolLibrary.OffsetGyro_Y / (float) Counter;
            CycleProtocolLibrary.OffsetGyro_Z = CycleProtocolLibrary.OffsetGyro_Z / (float) Counter;

            // Subtracting the mean gyro rate makes each axis average zero over the interval; with
            // a mean of 0.5 deg/s, a sample of 0.4 becomes -0.1.
            for (int i = 0; i < SensorData.Acc_X.length; i++) {
                SensorData.Gyro_X[i] =  SensorData.Gyro_X[i]-CycleProtocolLibrary.OffsetGyro_X;
                SensorData.Gyro_Y[i] =  SensorData.Gyro_Y[i]-CycleProtocolLibrary.OffsetGyro_Y;
                SensorData.Gyro_Z[i] =  SensorData.Gyro_Z[i]-CycleProtocolLibrary.OffsetGyro_Z;
            }
            // The quaternion step uses AcqFrequency, taken from the static Frequency, while the
            // filter above uses SensorData.AcquisitionFrequency.
            boolean result1 = CycleProtocolLibrary.Magdwick_Quaternion_Calculation_Helmet(4f, 0, (float) AcqFrequency);
            // The three steps are separate statements, so all of them run even when an earlier one
            // returns false. Their results are only combined afterwards.
            boolean result2 = CycleProtocolLibrary.HelmetAnglesDefinition();
            boolean result3 = CycleProtocolLibrary.MaxMinRangeHelmetRotations();

            // The outcome message is sent before any file is written. The UI therefore learns
            // success or failure even if the file writing below fails.
            LiveActivity.isNext = true;
            if (result1 && result2 && result3) {
                LiveActivity.h_run.obtainMessage(PROTOCOL_END_CORRECTLY, 8, -1, "").sendToTarget();
            } else {
                LiveActivity.h_run.obtainMessage(PROTOCOL_ERROR, 8, -1, "").sendToTarget();
            }

            // Speed is distance over time times 3.6, using float division because
            // Interval_Distance is a float. For example, 1000 over 200 gives 5, which becomes 18.
            Interval_Distance = LiveActivity.Current_Distance;
            Average_Speed = Interval_Distance/Interval_Time*(3.6);

            // Prints at most three decimals and drops trailing zeros, so 12.34567 prints as
            // "12.346" and 18.0 prints as "18".
            final String COMMA_SEPERATED = "###.###";
            DecimalFormat decimalFormat = new DecimalFormat(COMMA_SEPERATED);

            /**************** SCRITTURA SU FILE RISULTATO ANALISI ********************************/

            try {
                // From KitKat on, files go to the app's external files directory; on older
                // versions they go to the external storage root. The result files go under
                // "Cycling/".
                File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? context.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
                String Path = root.getAbsolutePath()+"/Cycling/";
                File dir = new File(Path);

                // mkdirs creates any missing parent folders too. Its return value is not checked,
                // so a failure shows up later as an exception when the file is opened.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Time now = new Time();
                now.setToNow();
                String intervalHeader;

                // Only the first interval chooses the result file name and stores it in
                // LiveActivity.firstCurrentResultFile. Later intervals reuse whatever name that
                // field holds, so one session's intervals share one file.
                if (Interval_Number == 0){
                    String isFirstInterval = "firstInterval";
                    // The name combines LiveActivity.nowTime, environment, the current score
                    // percentage and userId.
                    LiveActivity.firstCurrentResultFile = "Cycle_Result "+LiveActivity.nowTime+" Helmet "+environment+" *"+String.valueOf(LiveActivity.scorePercentage) +"- "+isFirstInterval+" "+userId+ ".txt";
                    // The header opens each interval's block and is repeated with " end" at its
                    // close, which separates blocks in the appended file. The first interval's
                    // header is also tagged "firstInterval".
                    intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Helmet" + environment + " " + Interval_Number + isFirstInterval;
                } else {
                    intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Helmet" + environment + " " + Interval_Number;
                }
                Log.d("Cycle file: ", LiveActivity.firstCurrentResultFile);
                Log.d("intervalHeader: ", intervalHeader);

                File file = new File(dir, LiveActivity.firstCurrentResultFile);
                // Opened in append mode so each new interval adds a block instead of replacing
                // earlier ones.
                FileOutputStream fos = new FileOutputStream(file, true);
                OutputStreamWriter myOutWriter1 = new OutputStreamWriter(fos);
                try {

                // The first line of the block records the timestamp, the sensor settings and the
                // frame count. The following lines hold the max, min and range of the three helmet
                // angles and the interval totals.
                String app_sens ="";
                app_sens += intervalHeader + "\n";
                app_sens += now.format("%Y.%m.%d %H.%M.%S");
                app_sens += "|";
                app_sens += "Helmet";
                app_sens += "|";
                app_sens += "Frequency" + Frequency;
                app_sens += "|";
                app_sens += "Sens Acc =" + SensorData.AccSensibility;
                app_sens += "|";
                app_sens += "Sens Gyro =" + SensorData.GyroSensibility;
                app_sens += "|";
                app_sens += "Total Frame =" + SensorData.TotalFrame;
                app_sens += "\n";
                myOutWriter1.append(app_sens);

                app_sens ="";
                app_sens += "Max_Helmet_Tilt ="+ decimalFormat.format(CycleProtocolLibrary.Max_Helmet_Tilt);
                app_sens += "\t";
                app_sens += "Min_Helmet_Tilt ="+ decimalFormat.format(CycleProtocolLibrary.Min_Helmet_Tilt);
                app_sens += "\t";
                app_sens += "Range_Helmet_Tilt ="+ decimalFormat.format(CycleProtocolLibrary.Range_Helmet_Tilt);
                app_sens += "\n";
                app_sens += "Max_Helmet_Obliquity ="+ decimalFormat.format(CycleProtocolLibrary.Max_Helmet_Obliquity);
                app_sens += "\t";
                app_sens += "Min_Helmet_Obliquity ="+ decimalFormat.format(CycleProtocolLibrary.Min_Helmet_Obliquity);
                app_sens += "\t";
                app_sens += "Range_Helmet_Obliquity ="+ decimalFormat.format(CycleProtocolLibrary.Range_Helmet_Obliquity);
                app_sens += "\n";
                app_sens += "Max_Helmet_Rotation ="+ decimalFormat.format(CycleProtocolLibrary.Max_Helmet_Rotation);
                app_sens += "\t";
                app_sens += "Min_Helmet_Rotation ="+ decimalFormat.format(CycleProtocolLibrary.Min_Helmet_Rotation);
                app_sens += "\t";
                app_sens += "Range_Helmet_Rotation ="+ decimalFormat.format(CycleProtocolLibrary.Range_Helmet_Rotation);
                app_sens += "\n";
                // Distance is divided by 1000 here and in the data container; speed and time are
                // written as computed.
                app_sens += "Interval_Distance ="+ decimalFormat.format(Interval_Distance/1000.00f);
                app_sens += "\n";
                app_sens += "Average_Speed ="+ decimalFormat.format(Average_Speed);
                app_sens += "\n";
                app_sens += "Interval_Time ="+ decimalFormat.format(Interval_Time);
                app_sens += "\n";
                app_sens += intervalHeader + " end";
                app_sens += "\n\n";
                myOutWriter1.append(app_sens);

                } finally {
                // Closing the writer also closes fos, and the flush and close calls that follow
                // run inside the same finally block.
                myOutWriter1.close();
                fos.flush();
                fos.close();
                }

                // Sent only when the result file was written without an exception, since any
                // failure jumps to the catch blocks.
                LiveActivity.h_run.obtainMessage(FILE_CREATED, 6, -1, "").sendToTarget();
                Log.d("Creazione File", "END CREATION RESULT FILE ANALYSIS");
            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager","Error: "+e);
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
            }


            // Writes the per-sample signals, one row per sample, to a separate "Cycle/" folder.
            try {
                File root;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    root = context.getExternalFilesDir(null);
                } else {
                    root = Environment.getExternalStorageDirectory();
                }
                String Path = root.getAbsolutePath()+"/Cycle/";
                File dir = new File(Path);

                if (!dir.exists()) {
                    dir.mkdirs(); // creo cartella
                }
                Time now = new Time();
                now.setToNow();
                // Named by the current time to the second and opened without append. A second run
                // within the same second would overwrite the earlier file.
                String TitoloFile = "Cycle_Signal_" + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                File file = new File(dir, TitoloFile);
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter myOutWriter1 = new OutputStreamWriter(fos);
                try {

                String app_sens ="";
                app_sens += now.format("%Y.%m.%d %H.%M.%S");
                app_sens += "|";
                app_sens += "Frequency" + Frequency;
                app_sens += "|";
                app_sens += "Sens Acc =" + SensorData.AccSensibility;
                app_sens += "|";
                app_sens += "Sens Gyro =" + SensorData.GyroSensibility;
                app_sens += "|";
                app_sens += "Total Frame =" + SensorData.TotalFrame;
                app_sens += "\n";
                myOutWriter1.append(app_sens);

                // There are twelve tab-separated columns: raw-axis accelerations, the library's
                // Roll/Pitch/Yaw, the offset-corrected gyro rates and the helmet angles.
                app_sens = "AccX";
                app_sens += "\t";
                app_sens += "AccY";
                app_sens += "\t";
                app_sens += "AccZ";
                app_sens += "\t";
                app_sens += "Roll";
                app_sens += "\t";
                app_sens += "Pitch";
                app_sens += "\t";
                app_sens += "Yaw";
                app_sens += "\t";
                app_sens += "GyroX";
                app_sens += "\t";
                app_sens += "GyroY";
                app_sens += "\t";
                app_sens += "GyroZ";
                app_sens += "\t";
                app_sens += "Roll_Helmet";
                app_sens += "\t";
                app_sens += "Pitch_Helmet";
                app_sens += "\t";
                app_sens += "Yaw_Helmet";
                app_sens += "\n";
                myOutWriter1.append(app_sens);

                for(int i = 0; i < SensorData.Acc_X.length; i++){
                    app_sens = decimalFormat.format(SensorData.Acc_X[i]);
                    app_sens += "\t";
                    app_sens += decimalFormat.format(SensorData.Acc_Y[i]);
                    app_sens += "\t";
                    app_sens += decimalFormat.format(SensorData.Acc_Z[i]);
                    app_sens += "\t";
                    // The angle arrays may be shorter than the sample arrays. For rows past their
                    // end, the cell is left empty but the tab is still written, so later columns
                    // stay aligned.
                    if (i<CycleProtocolLibrary.Roll.length)
                        app_sens += decimalFormat.format(CycleProtocolLibrary.Roll[i]);
                    app_sens += "\t";
                    if (i<CycleProtocolLibrary.Pitch.length)
                        app_sens += decimalFormat.format(CycleProtocolLibrary.Pitch[i]);
                    app_sens += "\t";
                    if (i<CycleProtocolLibrary.Yaw.length)
                        app_sens += decimalFormat.format(CycleProtocolLibrary.Yaw[i]);
                    app_sens += "\t";
                    app_sens += decimalFormat.format(SensorData.Gyro_X[i]);
                    app_sens += "\t";
                    app_sens += decimalFormat.format(SensorData.Gyro_Y[i]);
                    app_sens += "\t";
                    app_sens += decimalFormat.format(SensorData.Gyro_Z[i]);
                    app_sens += "\t";
                    if (i<CycleProtocolLibrary.Roll_Helmet.length)
                        app_sens += decimalFormat.format(CycleProtocolLibrary.Roll_Helmet[i]);
                    app_sens += "\t";
                    if (i<CycleProtocolLibrary.Pitch_Helmet.length)
                        app_sens += decimalFormat.format(CycleProtocolLibrary.Pitch_Helmet[i]);
                    app_sens += "\t";
                    if (i<CycleProtocolLibrary.Yaw_Helmet.length)
                        app_sens += decimalFormat.format(CycleProtocolLibrary.Yaw_Helmet[i]);
                    app_sens += "\n";

                    myOutWriter1.append(app_sens);
                }

                } finally {
                myOutWriter1.close();
                fos.flush();
                fos.close();
                }
            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager","Error: "+e);
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
            }


            /**** SALVATAGGIO DEI DATI SULLA CLASSE di supporto ****/

            SummaryDataContainer dataContainer = LiveActivity.dataContainer;
            // Each result is stored under its name and the current interval number. Re-reading
            // LiveActivity.dataContainer before each call picks up that field's current object.
            dataContainer.addContainerData("Max_Helmet_Tilt", Interval_Number, CycleProtocolLibrary.Max_Helmet_Tilt);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Min_Helmet_Tilt", Interval_Number, CycleProtocolLibrary.Min_Helmet_Tilt);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Range_Helmet_Tilt", Interval_Number, CycleProtocolLibrary.Range_Helmet_Tilt);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Max_Helmet_Obliquity", Interval_Number, CycleProtocolLibrary.Max_Helmet_Obliquity);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Min_Helmet_Obliquity", Interval_Number, CycleProtocolLibrary.Min_Helmet_Obliquity);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Range_Helmet_Obliquity", Interval_Number, CycleProtocolLibrary.Range_Helmet_Obliquity);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Max_Helmet_Rotation", Interval_Number, CycleProtocolLibrary.Max_Helmet_Rotation);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Min_Helmet_Rotation", Interval_Number, CycleProtocolLibrary.Min_Helmet_Rotation);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Range_Helmet_Rotation", Interval_Number, CycleProtocolLibrary.Range_Helmet_Rotation);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Average_Speed", Interval_Number, (float)Average_Speed);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Interval_Distance", Interval_Number, Interval_Distance/1000.00f);
            dataContainer = LiveActivity.dataContainer;
            dataContainer.addContainerData("Interval_Time", Interval_Number, (float) Interval_Time);

            dataContainer = LiveActivity.dataContainer;
            // The score is always stored under interval 0, whatever the current interval is.
            dataContainer.addContainerData("Score", 0, LiveActivity.scorePercentage);
            dataContainer = LiveActivity.dataContainer;
            // This entry is given the helmet obliquity maximum for the current interval.
            dataContainer.addContainerData("Max_avg_Pedalling_Cycle_Obliquity", Interval_Number, CycleProtocolLibrary.Max_Helmet_Obliquity);

            Log.e("helmet", " Max_Helmet_Tilt " + CycleProtocolLibrary.Max_Helmet_Tilt);
            Log.e("nonHelmet", " Max_avg_Pedalling_Cycle_Obliquity " + CycleProtocolLibrary.Max_Helmet_Tilt);

            // If another thread is waiting on LiveActivity.synchObj, the flag is cleared and one
            // waiter is woken. Clearing it first means later runs do not notify again unless the
            // flag is set anew.
            if (LiveActivity.monitor) {
                LiveActivity.monitor = false;
                synchronized(LiveActivity.synchObj) {
                    LiveActivity.synchObj.notify();
                }
            }
        }
    }
}
