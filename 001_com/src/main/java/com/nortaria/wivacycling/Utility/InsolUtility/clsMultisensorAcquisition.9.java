package com.nortaria.wivacycling.Utility.InsolUtility;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Holds the acquisition settings and per-device frame counters shared by the connection and
 * acquisition threads. Frequency and sensibilities are kept as strings and parsed when the device
 * is configured.
 */
public class clsMultisensorAcquisition {

    String Frequency = "100";
    String SensAcc = "3";
    String SensGyro = "3";
    long startTime = 0;
    int TestTotalFrame = 0;
    public int TotalFrameDevice0;
    public int TotalFrameDevice1;
    public int TotalFrameDevice2;
    public int TotalFrameDevice3;
    public int TotalFrameDevice4;
    public int TotalFrameDevice5;
    public int TotalFrameDevice6;
    public int STATO_ACQUISIZIONE = 0;
    public Handler h_message;
    private HandlerMessages is_HandlerMessages;

    /**
     * Acquisition runs on one thread per sensor. Decoded frames are appended to the given writer,
     * and the samples are copied into MultiSensorData at the end.
     */
    private class MultiAcquisitionThread extends Thread{

        int SensorIndex = 0;
        File file;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;
        WivaFirmwareCommands is_WivaFirmwareCommands;

        public MultiAcquisitionThread(int SensorIndex,File file,OutputStreamWriter myOutWriter,FileOutputStream fos,WivaFirmwareCommands is_WivaFirmwareCommands){
            this.SensorIndex=SensorIndex;
            this.file = file;
            this.fos = fos;
            this.myOutWriter = myOutWriter;
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommands;
        }

        @Override
        public void run(){

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // Each thread sets the shared flag back to 1 when it starts, which also re-enables
            // acquisition for any thread still running.
            STATO_ACQUISIZIONE = 1;
            int FrameIndex = 0;
            try{
                is_WivaFirmwareCommands.START_ONLINE_16bit_12byteFrame_Multisensore();
            }
            catch(Exception ex){
                // A failure to start streaming is only reported (code 45). The thread still goes
                // on to read the clock value.
                h_message.obtainMessage(45, 5, SensorIndex, "").sendToTarget();
            }
            // Each frame is 18 bytes: 0-5 hold accelerometer X/Y/Z, 6-11 gyroscope X/Y/Z and 12-15
            // the timestamp, all little-endian. Bytes 16-17 are never read here.
            int FrameSize = 18;
            int FrameTimeStamp = 0;
            float[] Acc_X = null;
            float[] Acc_Y = null;
            float[] Acc_Z = null;
            float[] Mag_X = null;
            float[] Mag_Y = null;
            float[] Mag_Z = null;
            float[] Gyro_X = null;
            float[] Gyro_Y = null;
            float[] Gyro_Z = null;
            float[] ArrayApp = null;
            // These defaults apply when the device description is not one of the listed ones, or
            // when a sensibility is outside 0..3.
            float AccConversionFactor = 16384.0f;
            float GyroConversionFactor = 131.0f;

            if (MultiSensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit") || MultiSensorData.DeviceDescription.equalsIgnoreCase("LA040_REV6-16bit") || MultiSensorData.DeviceDescription.equalsIgnoreCase("LA041_REV0-16bit")) {
                switch (MultiSensorData.AccSensibility){
                    case 0:
                        AccConversionFactor = 16384.0f;
                        break;
                    case 1:
                        AccConversionFactor = 8192.0f;
                        break;
                    case 2:
                        AccConversionFactor = 4096.0f;
                        break;
                    case 3:
                        AccConversionFactor = 2048.0f;
                        break;
                }
                switch (MultiSensorData.GyroSensibility){
                    case 0:
                        GyroConversionFactor = 131.0f;
                        break;
                    case 1:
                        GyroConversionFactor = 65.5f;
                        break;
                    case 2:
                        GyroConversionFactor = 32.8f;
                        break;
                    case 3:
                        GyroConversionFactor = 16.4f;
                        break;
                }
            }

            // 4-byte little-endian clock value sent by the device
            int[] clk_array = is_WivaFirmwareCommands.READ(4);
            // Example: bytes 0x10, 0x27, 0x00, 0x00 give 16 + 39*256 = 10000.
            int clk_value=clk_array[0]+256*clk_array[1]+65536*clk_array[2]+16777216*clk_array[3];
            String appoggio_sens="";
            appoggio_sens=appoggio_sens+"Clk Value Sens "+String.valueOf(SensorIndex)+" = ";
            appoggio_sens=appoggio_sens+String.valueOf(clk_value);
            appoggio_sens=appoggio_sens+"\n";
            try {
                myOutWriter.append(appoggio_sens);
            } catch (IOException e) {
                h_message.obtainMessage(16, 5, -1, "").sendToTarget();
            }
            // The loop stops only when STATO_ACQUISIZIONE is set to a value other than 1 or an
            // exception occurs. The flag belongs to the outer class, so one change stops every
            // sensor thread.
            while (STATO_ACQUISIZIONE == 1) {

                try {
                    // 10 frames of 18 bytes each
                    int[] Lettura_IMU = is_WivaFirmwareCommands.READ(180);

                    // One READ(180) delivers 10 frames. FrameIndex keeps counting across reads, so
                    // it equals the total number of frames stored.
                    for (int j = 0; j < 10; j++) {
                        if (Acc_X == null) {
                            Acc_X = new float[1];
                        } else {
                            // Each array grows by one slot per frame, keeping earlier values, so
                            // after this step its length is FrameIndex + 1 and the new sample goes
                            // in the last slot.
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Acc_X, 0, ArrayApp, 0, Acc_X.length);
                            Acc_X = (float[]) ArrayApp.clone();
                        }
                        Acc_X[FrameIndex] = Lettura_IMU[j * FrameSize + 0] + Lettura_IMU[j * FrameSize + 1] * 256;
                        if (Acc_Y == null) {
                            Acc_Y = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Acc_Y, 0, ArrayApp, 0, Acc_Y.length);
                            Acc_Y = (float[]) ArrayApp.clone();
                        }
                        Acc_Y[FrameIndex] = Lettura_IMU[j * FrameSize + 2] + Lettura_IMU[j * FrameSize + 3] * 256;
                        if (Acc_Z == null) {
                            Acc_Z = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Acc_Z, 0, ArrayApp, 0, Acc_Z.length);
                            Acc_Z = (float[]) ArrayApp.clone();
                        }
                        Acc_Z[FrameIndex] = Lettura_IMU[j * FrameSize + 4] + Lettura_IMU[j * FrameSize + 5] * 256;
                        if (Mag_X == null) {
                            Mag_X = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Mag_X, 0, ArrayApp, 0, Mag_X.length);
                            Mag_X = (float[]) ArrayApp.clone();
                        }
                        // The frame carries no magnetometer data, so these columns are always
                        // written as 0.
                        Mag_X[FrameIndex] = 0;
                        if (Mag_Y == null) {
                            Mag_Y = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Mag_Y, 0, ArrayApp, 0, Mag_Y.length);
                            Mag_Y = (float[]) ArrayApp.clone();
                        }
                        Mag_Y[FrameIndex] = 0;
                        if (Mag_Z == null) {
                            Mag_Z = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Mag_Z, 0, ArrayApp, 0, Mag_Z.length);
                            Mag_Z = (float[]) ArrayApp.clone();
                        }
                        Mag_Z[FrameIndex] = 0;

                        if (Gyro_X == null) {
                            Gyro_X = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Gyro_X, 0, ArrayApp, 0, Gyro_X.length);
                            Gyro_X = (float[]) ArrayApp.clone();
                        }
                        Gyro_X[FrameIndex] = Lettura_IMU[j * FrameSize + 6] + Lettura_IMU[j * FrameSize + 7] * 256;
                        if (Gyro_Y == null) {
                            Gyro_Y = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Gyro_Y, 0, ArrayApp, 0, Gyro_Y.length);
                            Gyro_Y = (float[]) ArrayApp.clone();
                        }
                        Gyro_Y[FrameIndex] = Lettura_IMU[j * FrameSize + 8] + Lettura_IMU[j * FrameSize + 9] * 256;
                        if (Gyro_Z == null) {
                            Gyro_Z = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Gyro_Z, 0, ArrayApp, 0, Gyro_Z.length);
                            Gyro_Z = (float[]) ArrayApp.clone();
                        }
                        Gyro_Z[FrameIndex] = Lettura_IMU[j * FrameSize + 10] + Lettura_IMU[j * FrameSize + 11] * 256;
                        // Bytes 12-15 of the frame hold the device timestamp. It is assembled in
                        // the same order as the clock value.
                        FrameTimeStamp = Lettura_IMU[j * FrameSize + 12] + Lettura_IMU[j * FrameSize + 13] * 256 + Lettura_IMU[j * FrameSize + 14] * 65536 + Lettura_IMU[j * FrameSize + 15] * 16777216;

                        // convert unsigned 16-bit values to signed
                        if (Acc_X[FrameIndex] >= 32768) {
                            // Example: bytes 0xFF, 0xFF give 65535, which is stored as -1.
                            Acc_X[FrameIndex] = Acc_X[FrameIndex] - 65536;
                        }
                        if (Acc_Y[FrameIndex] >= 32768) {
                            Acc_Y[FrameIndex] = Acc_Y[FrameIndex] - 65536;
                        }
                        if (Acc_Z[FrameIndex] >= 32768) {
                            Acc_Z[FrameIndex] = Acc_Z[FrameIndex] - 65536;
                        }
                        if (Gyro_X[FrameIndex] >= 32768) {
                            Gyro_X[FrameIndex] = Gyro_X[FrameIndex] - 65536;
                        }
                        if (Gyro_Y[FrameIndex] >= 32768) {
                            Gyro_Y[FrameIndex] = Gyro_Y[FrameIndex] - 65536;
                        }
                        if (Gyro_Z[FrameIndex] >= 32768) {
                            Gyro_Z[FrameIndex] = Gyro_Z[FrameIndex] - 65536;
                        }
                        if (Mag_X[FrameIndex] >= 32768) {
                            Mag_X[FrameIndex] = Mag_X[FrameIndex] - 65536;
                        }
                        if (Mag_Y[FrameIndex] >= 32768) {
                            Mag_Y[FrameIndex] = Mag_Y[FrameIndex] - 65536;
                        }
                        if (Mag_Z[FrameIndex] >= 32768) {
                            Mag_Z[FrameIndex] = Mag_Z[FrameIndex] - 65536;
                        }
                        // Raw counts become physical units. With factor 2048 (sensibility 3), a
                        // raw 2048 gives 1.0. With gyro factor 16.4, a raw 164 gives 10.0.
                        Acc_X[FrameIndex] = Acc_X[FrameIndex] / AccConversionFactor;
                        Acc_Y[FrameIndex] = Acc_Y[FrameIndex] / AccConversionFactor;
                        Acc_Z[FrameIndex] = Acc_Z[FrameIndex] / AccConversionFactor;
                        Gyro_X[FrameIndex] = Gyro_X[FrameIndex] / GyroConversionFactor;
                        Gyro_Y[FrameIndex] = Gyro_Y[FrameIndex] / GyroConversionFactor;
                        Gyro_Z[FrameIndex] = Gyro_Z[FrameIndex] / GyroConversionFactor;
                        // Output line format, tab-separated: device timestamp, milliseconds since
                        // startTime, acc X/Y/Z, mag X/Y/Z, gyro X/Y/Z.
                        appoggio_sens = String.valueOf(FrameTimeStamp);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(SystemClock.uptimeMillis()-startTime);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Acc_X[FrameIndex]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Acc_Y[FrameIndex]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Acc_Z[FrameIndex]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Mag_X[FrameIndex]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Mag_Y[FrameIndex]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Mag_Z[FrameIndex]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Gyro_X[FrameIndex]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Gyro_Y[FrameIndex]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Gyro_Z[FrameIndex]);
                        appoggio_sens = appoggio_sens + "\n";

                        try {

                            myOutWriter.append(appoggio_sens);

                        } catch (IOException e) {
                            h_message.obtainMessage(16, 5, -1, "").sendToTarget();
                            // This break leaves only the 10-frame loop, and the while loop keeps
                            // reading. FrameIndex is not advanced, so the next frame reuses the
                            // same slot.
                            break;
                        }
                        FrameIndex++;
                        // Indexes 0-6 each have their own public counter. Any other index is
                        // counted in TestTotalFrame.
                        switch (SensorIndex) {
                            case 0:
                                TotalFrameDevice0++;
                                break;
                            case 1:
                                TotalFrameDevice1++;
                                break;
                            case 2:
                                TotalFrameDevice2++;
                                break;
                            case 3:
                                TotalFrameDevice3++;
                                break;
                            case 4:
                                TotalFrameDevice4++;
                                break;
                            case 5:
                                TotalFrameDevice5++;
                                break;
                            case 6:
                                TotalFrameDevice6++;
                                break;
                            default:
                                TestTotalFrame++;
                        }
                    }

                } catch (Exception e) {
                    // Any failure while reading or decoding ends acquisition for this sensor. The
                    // data collected so far is still published below.
                    h_message.obtainMessage(16, 5, -1, "").sendToTarget();
                    break;
                }
            }
            // Arrays of length FrameIndex are published first, so a sensor with no frames ends up
            // with empty arrays rather than stale data.
            MultiSensorData.Acc_X[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Acc_Y[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Acc_Z[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Gyro_X[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Gyro_Y[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Gyro_Z[SensorIndex] = new float[FrameIndex];
            // Gyro_Z is allocated last in a frame, so when it exists all other arrays exist too
            if (Gyro_Z != null) {
                MultiSensorData.Acc_X[SensorIndex] = (float[])Acc_X.clone();
                MultiSensorData.Acc_Y[SensorIndex] = (float[])Acc_Y.clone();
                MultiSensorData.Acc_Z[SensorIndex] = (float[])Acc_Z.clone();
                MultiSensorData.Gyro_X[SensorIndex] = (float[])Gyro_X.clone();
                MultiSensorData.Gyro_Y[SensorIndex] = (float[])Gyro_Y.clone();
                MultiSensorData.Gyro_Z[SensorIndex] = (float[])Gyro_Z.clone();
            }
            // TotalFrame and FrameIndex for this sensor both receive the final frame count.
            MultiSensorData.TotalFrame[SensorIndex] = FrameIndex;
            MultiSensorData.FrameIndex[SensorIndex] = FrameIndex;
            try {
                // This thread owns the writer and stream passed to it and closes them when
                // acquisition ends. If closing fails, only its own file reference is cleared.
                myOutWriter.close();

                fos.flush();
                fos.close();
            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                file = null;
            } catch (Exception ex) {
                Log.d("CSV_Download_manager", "Error: " + ex);
                file = null;
            }
        }
    }

    /**
     * Connects one device with up to 5 attempts. Inertial devices are also configured with the
     * frequency and the accelerometer and gyroscope sensibilities.
     */
    private class MultiConnectionThread extends Thread{

        WivaFirmwareCommands is_WivaFirmwareCommands;
        int SensorIndex = 0;
        boolean Inertial = false;

        public MultiConnectionThread(WivaFirmwareCommands is_WivaFirmwareCommands,int SensorIndex,boolean Inertial){
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommands;
            this.SensorIndex=SensorIndex;
            this.Inertial = Inertial;
        }

        @Override
        public void run(){

            boolean Connessione_Avvenuta=false;
            for(int i = 1; i <= 5; i++) {
                if (is_WivaFirmwareCommands.CONNECT()) {
                    // A non-inertial device counts as connected as soon as CONNECT succeeds, with
                    // no configuration.
                    if (!Inertial){
                        Connessione_Avvenuta=true;
                        Log.d("ConnessioneMult", "Connection done - not inertial");
                        break;
                    }
                    // Frequencies not listed below leave the value at 0 for the set-frequency
                    // command.
                    Integer Fre = Integer.valueOf(Frequency);
                    byte Frequenza_da_Impostare=0;
                    switch(Fre){
                        case 1:
                            Frequenza_da_Impostare=0x01;
                            break;
                        case 5:
                            Frequenza_da_Impostare=0x05;
                            break;
                        case 10:
                            Frequenza_da_Impostare=0xA;
                            break;
                        case 25:
                            Frequenza_da_Impostare=0x19;
                            break;
                        case 50:
                            Frequenza_da_Impostare=0x32;
                            break;
                        case 100:
                            Frequenza_da_Impostare=0x64;
                            break;
                        case 142:
                            // Rates above 127 do not fit a signed byte, so they are stored as
                            // value minus 256: 142 gives -114, 166 gives -90, 200 gives -56 and
                            // 250 gives -6. The device receives the same bit pattern.
                            Frequenza_da_Impostare=-114;
                            break;
                        case 166:
                            Frequenza_da_Impostare=-90;
                            break;
                        case 200:
                            Frequenza_da_Impostare=-56;
                            break;
                        case 250:
                            Frequenza_da_Impostare=-6;
                            break;
                    }

                    if (is_WivaFirmwareCommands.SET_FREQUENCY_COMMAND(Frequenza_da_Impostare) != null) {
                        // The sensibility is accepted only if element 3 of the response matches
                        // the requested value.
                        if (is_WivaFirmwareCommands.SET_ACC_SENSIBILITY_16bit(Byte.valueOf(SensAcc))[3] == Integer.valueOf(SensAcc)) {
                            if (is_WivaFirmwareCommands.SET_GYRO_SENSIBILITY_16bit(Byte.valueOf(SensGyro))[3] == Integer.valueOf(SensGyro)) {
                                Connessione_Avvenuta=true;
                                // These values are read later by the acquisition thread. The
                                // description is set to one of the names that select the
                                // conversion factors there.
                                MultiSensorData.AcquisitionFrequency = Integer.valueOf(Frequency);
                                MultiSensorData.AccSensibility = Integer.valueOf(SensAcc);
                                MultiSensorData.GyroSensibility = Integer.valueOf(SensGyro);
                                MultiSensorData.DeviceDescription = "LA040_REV6-16bit";
                                Log.d("ConnessioneMult", "gyro settato");
                                break;
                            }
                        }
                    }
                }
                // Reached only after a failed attempt, since success breaks out first and leaves
                // the connection open. The device is closed and a 50 ms pause follows before the
                // next try.
                try {
                    is_WivaFirmwareCommands.CLOSE();
                    if (!Connessione_Avvenuta) {
                        // Code 10 reports a single failed attempt. The final outcome is reported
                        // after the loop.
                        h_message.obtainMessage(10, 5, SensorIndex, "").sendToTarget();
                    }
                    Thread.sleep(50);
                } catch (Exception ex) {
                    h_message.obtainMessage(45, 5, SensorIndex, "").sendToTarget();
                    Log.d("ConnessioneMult", "Entrato nel catch");
                }
            }
            // Code 4 reports a connected device and code 6 reports that all 5 attempts failed.
            // arg2 carries the sensor index.
            if (Connessione_Avvenuta){
                h_message.obtainMessage(4, 5, SensorIndex, "").sendToTarget();
                Log.d("ConnessioneMult", "Connessione completata");
            }
            else {
                h_message.obtainMessage(6, 5, SensorIndex, "").sendToTarget();
                Log.d("ConnessioneMult", "dispositivo non trovato");
            }
        }
    }

}
