package com.nortaria.wivacycling.Utility.InsolUtility;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;
import com.nortaria.wivacycling.Models.InsolModels.InsolLiveModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Thread acquisizione Insoles: richiede la partenza dei moduli
 * e memorizza i dati in un File
 */
public class clsMultisensorAcquisition {
    public double[][] MatrixLeft;
    public int TotalFrameInsoleLeft;

    /**
     * Selects the first calibration curve. The flag below selects the second. Both are checked for
     * every frame, and only the second is on by default.
     */
    public boolean Cable_235_64_4ply_HC_B = false;
    public boolean Cable_235_64_4ply_HC_B_Solette_similpedana = true;
    public Handler h_message;
    /**
     * 1 while the read loop should run and 0 to end it.
     */
    public int STATO_ACQUISIZIONE = 0;
    /**
     * Scales every raw sensor value. Fill cells multiply by it again.
     */
    float CoefMolt = 1;
    long timeInMilliseconds = 0;


    /**
     * Read only at the fifth frame of each batch, so a stop can take up to one batch to act.
     */
    boolean STOP_PRESSED = false;
    boolean ACK_Insole_LEFT = false;
    double Timestamp_ACK_Insole_LEFT = 0;
    double CLK_Net_LEFT_Insole = 0;

    private HandlerMessages is_HandlerMessages;


    int secs = 0, mins = 0, hours = 0;

    /**
     * A worker thread for the left insole. It starts the module, reads frames in batches of five,
     * maps them onto a 15x6 pressure matrix, converts them with a calibration curve and appends
     * each frame to the given writer. It owns the writer and stream passed in and closes them when
     * it ends.
     */
    private class Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle extends Thread {

        int SensorIndex = 0;

        int rows = 15;
        int columns = 6;

        OutputStreamWriter myOutWriter;
        FileOutputStream fos;
        File file;
        WivaFirmwareCommands is_WivaFirmwareCommands;

        public Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle(int SensorIndex_input,
                                                                 File fileClicked, OutputStreamWriter myOutWriter_input, FileOutputStream fos_input, WivaFirmwareCommands is_WivaFirmwareCommands_input) {

            SensorIndex = SensorIndex_input;
            file = fileClicked;
            fos = fos_input;
            myOutWriter = myOutWriter_input;
            is_WivaFirmwareCommands = is_WivaFirmwareCommands_input;
        }

        @Override
        public void run() {
            // Runs at raised priority so reads keep pace with the incoming stream.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // Set before the start command so the read loop runs. The loop ends when this drops to
            // 0, either from the stop check below or from another thread.
            STATO_ACQUISIZIONE = 1;
            // The shared frame counter restarts at 0 for every acquisition.
            TelsaRex.SensorData.FrameIndex = 0;
            try {
                // A failed start is only reported. The thread still goes on to read from the
                // device.
                is_WivaFirmwareCommands.START_ONLINE_SOLETTA_12x2_ciclismo_rev_2();
            } catch (Exception e2) {
                errorExit("Error", "In START() failed to write socket." + e2.getMessage() + ".");
            }
            // A fresh matrix is allocated on every run and published through the public field.
            // Readers must fetch MatrixLeft again after a restart.
            MatrixLeft = new double[rows][columns];
            int[] buffer_read = new int[1300];
            int NumByteSensore = 28;
            // Counts frames written in this run, starting from 1 for the first frame.
            TotalFrameInsoleLeft = 0;
            int[] clk_array = is_WivaFirmwareCommands.READ(8);
            if ((buffer_read[0] == 230) && (buffer_read[1] == 231) && (buffer_read[6] == 230)
                    && (buffer_read[7] == 231)) {
                // The clock is 4 bytes, little-endian, at positions 2 to 5. For example, 1,0,0,0
                // gives 1 and 0,1,0,0 gives 256. If byte 5 is 128 or more, the int arithmetic
                // wraps to a negative value.
                int clk_value = clk_array[2] + clk_array[3] * 256 + clk_array[4] * 65536
                        + clk_array[5] * 16777216;

                String appoggio_sens = "";
                appoggio_sens += "Clk Value Sens " + String.valueOf(SensorIndex) + " = ";
                appoggio_sens += String.valueOf(clk_value);
                appoggio_sens += "\n";

                /* ATTIVO FLAG che indica che ho settato il clock */
                ACK_Insole_LEFT = true;
                // Stores the local uptime at the moment the clock value was accepted, together
                // with that value.
                Timestamp_ACK_Insole_LEFT = SystemClock.uptimeMillis();
                CLK_Net_LEFT_Insole = clk_value;
                try {
                    myOutWriter.append(appoggio_sens);
                } catch (IOException e) {
                    // A failure to write the clock line is reported with message 26, and
                    // acquisition still continues.
                    h_message.obtainMessage(26, 5, -1, "").sendToTarget();
                }
            }
            while (STATO_ACQUISIZIONE == 1) {
                try {
                    // 5 frame da 28 byte per lettura
                    buffer_read = is_WivaFirmwareCommands
                            .READ(NumByteSensore * 5);
                    // One READ returns 5 frames of 28 bytes, so frame i starts at 28*i. Each
                    // sensor is a 16-bit little-endian pair at offsets 2 to 25 of its frame. For
                    // example, bytes 16 and 2 give 16 + 2*256 = 528. Each value is copied into a
                    // block of cells, usually 2x2.
                    for (int i = 0; i < 5; i++) {
                        MatrixLeft[1][3] = (buffer_read[NumByteSensore * i + 14] + buffer_read[NumByteSensore
                                * i + 15] * 256)
                                * CoefMolt;
                        MatrixLeft[1][2] = (buffer_read[NumByteSensore * i + 14] + buffer_read[NumByteSensore
                                * i + 15] * 256)
                                * CoefMolt;
                        MatrixLeft[2][3] = (buffer_read[NumByteSensore * i + 14] + buffer_read[NumByteSensore
                                * i + 15] * 256)
                                * CoefMolt;
                        MatrixLeft[2][2] = (buffer_read[NumByteSensore * i + 14] + buffer_read[NumByteSensore
                                * i + 15] * 256)
                                * CoefMolt;
                        MatrixLeft[4][0] = (buffer_read[NumByteSensore * i + 2] + buffer_read[NumByteSensore
                                * i + 3] * 256)
                                * CoefMolt;
                        MatrixLeft[3][1] = (buffer_read[NumByteSensore * i + 2] + buffer_read[NumByteSensore
                                * i + 3] * 256)
                                * CoefMolt;
                        MatrixLeft[4][1] = (buffer_read[NumByteSensore * i + 2] + buffer_read[NumByteSensore
                                * i + 3] * 256)
                                * CoefMolt;
                        MatrixLeft[3][2] = (buffer_read[NumByteSensore * i + 4] + buffer_read[NumByteSensore
                                * i + 5] * 256)
                                * CoefMolt;
                        MatrixLeft[4][2] = (buffer_read[NumByteSensore * i + 4] + buffer_read[NumByteSensore
                                * i + 5] * 256)
                                * CoefMolt;
                        MatrixLeft[3][3] = (buffer_read[NumByteSensore * i + 4] + buffer_read[NumByteSensore
                                * i + 5] * 256)
                                * CoefMolt;
                        MatrixLeft[4][3] = (buffer_read[NumByteSensore * i + 4] + buffer_read[NumByteSensore
                                * i + 5] * 256)
                                * CoefMolt;
                        MatrixLeft[3][4] = (buffer_read[NumByteSensore * i + 16] + buffer_read[NumByteSensore
                                * i + 17] * 256)
                                * CoefMolt;
                        MatrixLeft[4][4] = (buffer_read[NumByteSensore * i + 16] + buffer_read[NumByteSensore
                                * i + 17] * 256)
                                * CoefMolt;
                        MatrixLeft[3][5] = (buffer_read[NumByteSensore * i + 16] + buffer_read[NumByteSensore
                                * i + 17] * 256)
                                * CoefMolt;
                        MatrixLeft[4][5] = (buffer_read[NumByteSensore * i + 16] + buffer_read[NumByteSensore
                                * i + 17] * 256)
                                * CoefMolt;

                        MatrixLeft[5][0] = (buffer_read[NumByteSensore * i + 8] + buffer_read[NumByteSensore
                                * i + 9] * 256)
                                * CoefMolt;
                        MatrixLeft[6][0] = (buffer_read[NumByteSensore * i + 8] + buffer_read[NumByteSensore
                                * i + 9] * 256)
                                * CoefMolt;
                        MatrixLeft[5][1] = (buffer_read[NumByteSensore * i + 8] + buffer_read[NumByteSensore
                                * i + 9] * 256)
                                * CoefMolt;
                        MatrixLeft[6][1] = (buffer_read[NumByteSensore * i + 8] + buffer_read[NumByteSensore
                                * i + 9] * 256)
                                * CoefMolt;
                        MatrixLeft[5][2] = (buffer_read[NumByteSensore * i + 6] + buffer_read[NumByteSensore
                                * i + 7] * 256)
                                * CoefMolt;
                        MatrixLeft[6][2] = (buffer_read[NumByteSensore * i + 6] + buffer_read[NumByteSensore
                                * i + 7] * 256)
                                * CoefMolt;
                        MatrixLeft[5][3] = (buffer_read[NumByteSensore * i + 6] + buffer_read[NumByteSensore
                                * i + 7] * 256)
                                * CoefMolt;
                        MatrixLeft[6][3] = (buffer_read[NumByteSensore * i + 6] + buffer_read[NumByteSensore
                                * i + 7] * 256)
                                * CoefMolt;
                        MatrixLeft[5][4] = (buffer_read[NumByteSensore * i + 18] + buffer_read[NumByteSensore
                                * i + 19] * 256)
                                * CoefMolt;
                        MatrixLeft[6][4] = (buffer_read[NumByteSensore * i + 18] + buffer_read[NumByteSensore
                                * i + 19] * 256)
                                * CoefMolt;
                        MatrixLeft[5][5] = (buffer_read[NumByteSensore * i + 18] + buffer_read[NumByteSensore
                                * i + 19] * 256)
                                * CoefMolt;
                        MatrixLeft[6][5] = (buffer_read[NumByteSensore * i + 18] + buffer_read[NumByteSensore
                                * i + 19] * 256)
                                * CoefMolt;

                        MatrixLeft[7][1] = (buffer_read[NumByteSensore * i + 10] + buffer_read[NumByteSensore
                                * i + 11] * 256)
                                * CoefMolt;
                        MatrixLeft[8][1] = (buffer_read[NumByteSensore * i + 10] + buffer_read[NumByteSensore
                                * i + 11] * 256)
                                * CoefMolt;
                        MatrixLeft[7][2] = (buffer_read[NumByteSensore * i + 10] + buffer_read[NumByteSensore
                                * i + 11] * 256)
                                * CoefMolt;
                        MatrixLeft[8][2] = (buffer_read[NumByteSensore * i + 10] + buffer_read[NumByteSensore
                                * i + 11] * 256)
                                * CoefMolt;
                        MatrixLeft[10][1] = (buffer_read[NumByteSensore * i + 12] + buffer_read[NumByteSensore
                                * i + 13] * 256)
                                * CoefMolt;
                        MatrixLeft[11][1] = (buffer_read[NumByteSensore * i + 12] + buffer_read[NumByteSensore
                                * i + 13] * 256)
                                * CoefMolt;
                        MatrixLeft[10][2] = (buffer_read[NumByteSensore * i + 12] + buffer_read[NumByteSensore
                                * i + 13] * 256)
                                * CoefMolt;
                        MatrixLeft[11][2] = (buffer_read[NumByteSensore * i + 12] + buffer_read[NumByteSensore
                                * i + 13] * 256)
                                * CoefMolt;

                        MatrixLeft[8][3] = (buffer_read[NumByteSensore * i + 20] + buffer_read[NumByteSensore
                                * i + 21] * 256)
                                * CoefMolt;
                        MatrixLeft[9][3] = (buffer_read[NumByteSensore * i + 20] + buffer_read[NumByteSensore
                                * i + 21] * 256)
                                * CoefMolt;
                        MatrixLeft[8][4] = (buffer_read[NumByteSensore * i + 20] + buffer_read[NumByteSensore
                                * i + 21] * 256)
                                * CoefMolt;
                        MatrixLeft[9][4] = (buffer_read[NumByteSensore * i + 20] + buffer_read[NumByteSensore
                                * i + 21] * 256)
                                * CoefMolt;
                        MatrixLeft[11][3] = (buffer_read[NumByteSensore * i + 22] + buffer_read[NumByteSensore
                                * i + 23] * 256)
                                * CoefMolt;
                        MatrixLeft[12][3] = (buffer_read[NumByteSensore * i + 22] + buffer_read[NumByteSensore
                                * i + 23] * 256)
                                * CoefMolt;
                        MatrixLeft[11][4] = (buffer_read[NumByteSensore * i + 22] + buffer_read[NumByteSensore
                                * i + 23] * 256)
                                * CoefMolt;
                        MatrixLeft[12][4] = (buffer_read[NumByteSensore * i + 22] + buffer_read[NumByteSensore
                                * i + 23] * 256)
                                * CoefMolt;

                        MatrixLeft[13][2] = (buffer_read[NumByteSensore * i + 24] + buffer_read[NumByteSensore
                                * i + 25] * 256)
                                * CoefMolt;
                        MatrixLeft[14][2] = (buffer_read[NumByteSensore * i + 24] + buffer_read[NumByteSensore
                                * i + 25] * 256)
                                * CoefMolt;
                        MatrixLeft[13][3] = (buffer_read[NumByteSensore * i + 24] + buffer_read[NumByteSensore
                                * i + 25] * 256)
                                * CoefMolt;
                        MatrixLeft[14][3] = (buffer_read[NumByteSensore * i + 24] + buffer_read[NumByteSensore
                                * i + 25] * 256)
                                * CoefMolt;

                        // --------------------------------------------------------------------
                        // COMPLETAR CELDAS: celle senza sensore = media delle vicine
                        // --------------------------------------------------------------------
                        MatrixLeft[2][1] = ((MatrixLeft[2][2] + MatrixLeft[3][1]) / 2) * CoefMolt;
                        // Fill cells are averages of neighbours written earlier in this same
                        // frame. These lines must stay after all the sensor assignments, or they
                        // would mix in values from the previous frame.
                        MatrixLeft[2][4] = ((MatrixLeft[2][3] + MatrixLeft[3][4]) / 2) * CoefMolt;
                        // Cells with a single neighbour take half of that neighbour's value rather
                        // than a plain copy.
                        MatrixLeft[8][0] = (MatrixLeft[8][1] / 2) * CoefMolt;
                        MatrixLeft[7][0] = ((MatrixLeft[5][0] + MatrixLeft[7][1]) / 2) * CoefMolt;
                        MatrixLeft[9][1] = ((MatrixLeft[11][2] + MatrixLeft[8][2]) / 2) * CoefMolt;
                        MatrixLeft[9][2] = ((MatrixLeft[10][2] + MatrixLeft[8][2] + MatrixLeft[9][3]) / 3)
                                * CoefMolt;
                        MatrixLeft[10][3] = ((MatrixLeft[9][3] + MatrixLeft[11][3] + MatrixLeft[10][2]) / 3)
                                * CoefMolt;
                        MatrixLeft[10][4] = ((MatrixLeft[9][4] + MatrixLeft[11][3]) / 2) * CoefMolt;
                        MatrixLeft[7][3] = ((MatrixLeft[9][4] + MatrixLeft[8][2] + MatrixLeft[6][3]) / 3)
                                * CoefMolt;
                        MatrixLeft[7][4] = ((MatrixLeft[9][4] + MatrixLeft[6][5]) / 2) * CoefMolt;
                        MatrixLeft[12][1] = ((MatrixLeft[11][2] + MatrixLeft[13][2]) / 2) * CoefMolt;
                        MatrixLeft[12][2] = ((MatrixLeft[13][2] + MatrixLeft[11][2] + MatrixLeft[12][3]) / 3)
                                * CoefMolt;
                        MatrixLeft[13][1] = (MatrixLeft[13][2] / 2) * CoefMolt;
                        MatrixLeft[13][4] = ((MatrixLeft[13][3] + MatrixLeft[12][4]) / 2) * CoefMolt;

                        // Stop is honoured only at the fifth frame of a batch, and the break comes
                        // before that frame is converted, counted or written. A stopped batch
                        // saves frames 0 to 3 and drops frame 4. The break leaves only the for
                        // loop; the while test then sees STATO_ACQUISIZIONE at 0.
                        if ((STOP_PRESSED) && (i == 4)) {

                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            break;
                        }
                        // conversione del valore letto in pressione (curva di calibrazione)
                        if (Cable_235_64_4ply_HC_B) {
                            for (int index_i = 0; index_i < rows; index_i++) {
                                for (int index_j = 0; index_j < columns; index_j++) {
                                    if (MatrixLeft[index_i][index_j] < 200) {
                                        MatrixLeft[index_i][index_j] = 0;
                                    } else {

                                        // At raw 1000 this gives 53 - 260 + 710 - 100 = 403.
                                        double temp = (5.3 * Math.pow(10, -8)
                                                * Math.pow(MatrixLeft[index_i][index_j], 3));
                                        temp -= (0.00026 * Math.pow(MatrixLeft[index_i][index_j], 2));
                                        temp = (0.71 * MatrixLeft[index_i][index_j]) + temp - 100;
                                        MatrixLeft[index_i][index_j] = temp;

                                    }
                                }
                            }
                        }
                        // Converting in place is fine because every sensor and fill cell is
                        // rewritten from raw bytes in the next frame. Cells that are never
                        // assigned stay 0 from allocation and stay 0 here. If both flags are true,
                        // this curve runs on the output of the first one.
                        if (Cable_235_64_4ply_HC_B_Solette_similpedana) {
                            for (int index_i = 0; index_i < rows; index_i++) {
                                for (int index_j = 0; index_j < columns; index_j++) {

                                    if (MatrixLeft[index_i][index_j] < 200) {
                                        MatrixLeft[index_i][index_j] = 0;
                                    } else {
                                        // Raw values below 200 become 0. At raw 1000 the result is
                                        // 3.643 - 28.72 + 34.89 + 213.4 - 21.45, about 201.76.
                                        // Just above the threshold it is about 22.4, so the output
                                        // jumps from 0.
                                        double temp = (3.643 * Math.pow(10, -12)
                                                * Math.pow(MatrixLeft[index_i][index_j], 4));
                                        temp -= (2.872 * Math.pow(10, -8)
                                                * Math.pow(MatrixLeft[index_i][index_j], 3));
                                        temp += (3.489 * Math.pow(10, -5)
                                                * Math.pow(MatrixLeft[index_i][index_j], 2));
                                        temp = (0.2134 * MatrixLeft[index_i][index_j]) + temp - 21.45;
                                        // Convert a double to float
                                        float toFloat = (float)temp;
                                        MatrixLeft[index_i][index_j] =  toFloat;
                                    }
                                }
                            }
                        }

                        // The UI is notified once per frame, before the frame is written to the
                        // file.
                        InsolLiveModel.h.obtainMessage(47).sendToTarget();

                        TotalFrameInsoleLeft++;

                        //Timestamp
                        String datetime = hours + "-" + mins + "-" + secs + "-"
                                + timeInMilliseconds;
                        // The timestamp comes from hours, mins, secs and timeInMilliseconds as
                        // they are at write time. This thread never updates them.
                        writeToFile_CycleInsole_12_Sensors(myOutWriter, MatrixLeft, 0, TotalFrameInsoleLeft, datetime);

                    }
                } catch (Exception e) {

                    Log.e("DEBUG", "ERROR LEFT " + e);
                    h_message.obtainMessage(16, 5, 2, "").sendToTarget();
                    break;
                }

                // Message 20 tells the handler that acquisition ended through the stop path. The
                // exception path breaks out earlier and does not send it.
                if (STATO_ACQUISIZIONE == 0) {
                    h_message.obtainMessage(20, 5, 4, "").sendToTarget();

                }
            }

            // The writer is closed first so its buffered characters reach fos before fos itself is
            // flushed and closed.
            try {
                myOutWriter.close();
                fos.flush();
                fos.close();
            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                file = null;
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
                file = null;
            }
        }
    }
}
