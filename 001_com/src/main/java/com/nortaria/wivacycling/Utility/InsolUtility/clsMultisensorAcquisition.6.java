package com.nortaria.wivacycling.Utility.InsolUtility;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class clsMultisensorAcquisition {

    private HandlerMessages is_HandlerMessages;

    public Handler h_message;

    /**
     * 1 while the reader thread is acquiring, 0 once it has stopped.
     */
    public int STATO_ACQUISIZIONE = 0;

    public boolean memorizeIsActive = false;

    public boolean Cable_235_64_4ply_HC_B = false;
    public boolean Cable_235_64_4ply_HC_B_Solette_similpedana = true;

    /**
     * Multipliers applied to every raw reading. Both default to 1, which leaves raw values
     * unchanged.
     */
    float CoefMolt_external_edge = 1;
    float CoefMolt = 1;

    int TestTotalFrame = 0;

    boolean STOP_PRESSED = false;

    boolean ACK_Insole_LEFT = false;
    double Timestamp_ACK_Insole_LEFT = 0;
    double CLK_Net_LEFT_Insole=0;

    boolean SYNC_INSOLE = false;

    public int TotalFrameInsoleLeft;
    public int TotalFrameInsoleRight;

    public double[][] MatrixLeft;

    /**
     * Worker thread for the left insole. It starts streaming, decodes each sample into the 15 x 6
     * MatrixLeft, applies the selected calibration and optionally appends to the output file.
     * is_WivaFirmwareCommands, myOutWriter and fos must be set before start(), since they are used
     * without checks.
     */
    private class Acquisition_Insole_LEFT_15x6_65Sensors extends Thread {

        int SensorIndex = 0;
        int rows = 15;
        int columns = 6;
        boolean is8Bit = false;

        WivaFirmwareCommands is_WivaFirmwareCommands;

        File file;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;

        @Override
        public void run() {
            // Raised priority so the blocking reads keep pace with the incoming stream.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // Set before the start command so the read loop below sees the running state.
            STATO_ACQUISIZIONE = 1;
            TelsaRex.SensorData.FrameIndex = 0;

            try {
                is_WivaFirmwareCommands.START_ONLINE_Insole_15x6_65Sensors_science();
            } catch (Exception e2) {
                errorExit("Error", "In START() failed to write socket." + e2.getMessage() + ".");
            }

            // A fresh matrix is allocated on each run, so any reference taken from an earlier run
            // keeps pointing at the old array.
            MatrixLeft = new double[rows][columns];
            int bt[] = new int[1300];
            int FrameSize; //134

            if (is8Bit == true) {
                // 8-bit frame is 2 * 33 + 3 = 69 bytes. The 67 slots below, zeroed cells included,
                // run from offset 2 to offset 68, the last byte of the frame.
                FrameSize = 2 * 33 + 3;
            } else {
                // 16-bit frame is 2 * 64 + 6 = 134 bytes. The 65 cells below use 130 bytes at
                // offsets 2..131 of each frame, so offsets 0, 1, 132 and 133 are never read.
                FrameSize = 2 * 64 + 6;
            }

            // Per-run sample counter, reset so each acquisition starts from 0.
            TotalFrameInsoleLeft = 0;

            {
                // ACK
                int clk_array[] = new int[8];
                // ACK packet is 8 bytes: marker pair 230, 231, then four clock bytes, then the
                // marker pair again.
                clk_array = is_WivaFirmwareCommands.READ(8);
                if (bt[0] == 230 && bt[1] == 231 && bt[6] == 230 && bt[7] == 231) {
                    int clk_value = 0;
                    // Four clock bytes, least significant first. Bytes 1, 2, 0, 0 give 1 + 512 =
                    // 513. If the top byte is 128 or more, the int sum wraps to a negative value.
                    clk_value = clk_array[2] + clk_array[3] * 256 + clk_array[4] * 65536 + clk_array[5] * 16777216;
                    String appoggio_sens = "";
                    appoggio_sens += "Clk Value Sens " + String.valueOf(SensorIndex) + " = ";
                    appoggio_sens += String.valueOf(clk_value);
                    appoggio_sens += "\n";

                    ACK_Insole_LEFT = true;
                    // Uptime in milliseconds taken when the ACK is decoded, stored beside the
                    // device clock value for later alignment.
                    Timestamp_ACK_Insole_LEFT = SystemClock.uptimeMillis();
                    CLK_Net_LEFT_Insole=clk_value;
                    try {
                        myOutWriter.append(appoggio_sens);
                    } catch (IOException e) {
                        // A failed append of the clock line is reported as message 26, and
                        // acquisition continues.
                        h_message.obtainMessage(26, 5, -1, "").sendToTarget();
                    }
                }
            }

            // Runs until STATO_ACQUISIZIONE is set to 0, either by the stop branch below or by any
            // other code writing the public field.
            while (STATO_ACQUISIZIONE == 1) {
                try {
                    // One read carries five consecutive frames: 670 bytes in 16-bit mode, 345 in
                    // 8-bit mode. The array returned replaces the 1300-entry buffer.
                    bt = is_WivaFirmwareCommands.READ(5 * FrameSize);
                    for (int v = 0; v < 5; v++) {   //// devo mettere per prendere 5 campioni per frame
                        if (is8Bit == true) {
                            // sensor bytes start at offset 2 of each frame
                            int ind_sensor = 0;

                            // Byte offset is FrameSize * v + 2 + ind_sensor. For example, the
                            // first 8-bit cell of the second sample (v = 1) is bt[71].
                            MatrixLeft[3][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //3 0
                            MatrixLeft[4][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[5][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[6][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[7][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[8][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;  //8  0

                            // zeroed cells still take up a byte in the frame
                            MatrixLeft[0][1] = 0; ind_sensor++; /*0  1*/
                            MatrixLeft[1][1] = 0; ind_sensor++; /*1  1*/
                            MatrixLeft[2][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //2  1
                            MatrixLeft[3][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[4][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[5][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[6][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[7][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[8][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //8  1
                            MatrixLeft[9][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[10][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[11][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[12][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[13][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //13 1

                            MatrixLeft[0][2] = 0; ind_sensor++; /*0 2*/
                            MatrixLeft[1][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //1  2
                            MatrixLeft[2][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //2  2
                            MatrixLeft[3][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[4][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[5][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[6][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[7][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[8][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //8  2
                            MatrixLeft[9][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[10][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[11][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[12][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[13][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //13  2
                            MatrixLeft[14][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //14  2

                            MatrixLeft[0][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //0 3
                            MatrixLeft[1][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[2][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[3][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[4][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[5][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[6][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[7][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[8][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //8 3
                            MatrixLeft[9][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[10][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[11][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[12][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[13][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //13  3
                            MatrixLeft[14][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //14  3

                            MatrixLeft[0][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //0 4
                            MatrixLeft[1][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[2][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[3][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[4][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[5][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[6][4] = 0; ind_sensor++; //6  4
                            MatrixLeft[7][4] = 0; ind_sensor++; //7  4
                            MatrixLeft[8][4] = 0; ind_sensor++; //8  4
                            MatrixLeft[9][4] = 0; ind_sensor++; //9  4
                            MatrixLeft[10][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[11][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[12][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[13][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //13  4

                            MatrixLeft[2][5] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //2 5
                            MatrixLeft[3][5] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //3  5
                            MatrixLeft[4][5] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;//4  5
                        } else {  //16 bit
                            // each sensor is two bytes, low byte first, starting at offset 2 of each frame
                            int ind_sensor = 0;

                            // Java evaluates operands left to right, so the first ind_sensor++
                            // picks the low byte and the second the high byte. For v = 0 this
                            // reads bt[2] + bt[3] * 256, so bytes 16 and 2 give 528 before
                            // CoefMolt. Reordering the two terms would swap the bytes.
                            MatrixLeft[13][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[0][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[12][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[1][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[2][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[11][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[3][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[4][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[10][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[9][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[8][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[7][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[6][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[5][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;

                            // Column 5 here, and column 0 further down, also take
                            // CoefMolt_external_edge. With both factors at their default of 1 the
                            // raw value passes through unchanged.
                            MatrixLeft[2][5] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt * CoefMolt_external_edge;
                            MatrixLeft[3][5] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt * CoefMolt_external_edge;
                            MatrixLeft[4][5] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt * CoefMolt_external_edge;

                            MatrixLeft[14][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[13][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[0][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[12][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[1][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[2][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[11][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[3][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[4][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[10][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[9][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[8][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[7][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[6][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[5][2] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;

                            MatrixLeft[13][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[12][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[1][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[2][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[11][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[3][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[4][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[10][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[9][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[8][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[7][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[6][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[5][1] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;

                            MatrixLeft[3][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt * CoefMolt_external_edge;
                            MatrixLeft[4][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt * CoefMolt_external_edge;
                            MatrixLeft[7][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt * CoefMolt_external_edge;
                            MatrixLeft[6][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt * CoefMolt_external_edge;
                            MatrixLeft[5][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt * CoefMolt_external_edge;

                            MatrixLeft[14][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[13][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[0][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[12][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[1][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[2][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[11][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[3][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[4][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[10][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[9][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[8][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[7][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[6][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                            MatrixLeft[5][3] = (bt[FrameSize * v + 1 + ind_sensor++ + 1] + bt[FrameSize * v + 1 + ind_sensor++ + 1] * 256) * CoefMolt;
                        }

                        // Stop is honoured only on the fifth sample, so a block is never abandoned
                        // halfway. That last sample is decoded but not calibrated, counted or
                        // written, because the break comes first.
                        if (STOP_PRESSED == true && v == 4) {
                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            TestTotalFrame = 0;
                            break;
                        }
                        ///multisensor start
                        if (Cable_235_64_4ply_HC_B == true) {
                            for (int i = 0; i < rows; i++) {
                                for (int j = 0; j < columns; j++) {
                                    // Readings under 200 are forced to 0. Cells the active layout
                                    // never writes start at 0 and are mapped back to 0 on every
                                    // pass, so they stay 0 even though calibration rewrites the
                                    // matrix in place.
                                    if (MatrixLeft[i][j] < 200) {
                                        MatrixLeft[i][j] = 0;
                                    } else {
                                        double pres;
                                        // Example: raw 1000 gives 53 - 260 + 710 - 100 = 403. Raw
                                        // 200 gives about 32, so the output jumps from 0 to about
                                        // 32 at the threshold.
                                        pres = 5.3 * Math.pow(10, -8) * Math.pow(MatrixLeft[i][j], 3);
                                        pres = pres - 0.00026 * Math.pow(MatrixLeft[i][j], 2);
                                        pres = pres + 0.71 * MatrixLeft[i][j] - 100;
                                        // The result is narrowed to float precision before being
                                        // stored back into the double matrix.
                                        MatrixLeft[i][j] = (float) pres;
                                    }
                                }
                            }
                        }

                        // If both calibration flags are true, this curve runs on values the first
                        // curve has already converted, and any of those below 200 become 0. With
                        // the defaults only this curve runs.
                        if (Cable_235_64_4ply_HC_B_Solette_similpedana == true) {

                            for (int i = 0; i < rows; i++) {
                                for (int j = 0; j < columns; j++) {
                                    if (MatrixLeft[i][j] < 200) {
                                        MatrixLeft[i][j] = 0;
                                    } else {
                                        double pres;
                                        // Example: raw 1000 gives 3.643 - 28.72 + 34.89 + 213.4 -
                                        // 21.45 = 201.763. Raw 200 gives about 22.4, so the output
                                        // jumps from 0 to about 22 at the threshold.
                                        pres = 3.643 * Math.pow(10, -12) * Math.pow(MatrixLeft[i][j], 4);
                                        pres = pres - 2.872 * Math.pow(10, -8) * Math.pow(MatrixLeft[i][j], 3);
                                        pres = pres + 3.489 * Math.pow(10, -5) * Math.pow(MatrixLeft[i][j], 2);
                                        pres = pres + 0.2134 * MatrixLeft[i][j] - 21.45;
                                        MatrixLeft[i][j] = (float) pres;
                                    }
                                }
                            }
                        }

                        // Counts every decoded, calibrated sample, whether or not it is written to
                        // the file.
                        TotalFrameInsoleLeft++;

                        // Samples are written only once both memorizing and insole sync are on.
                        // Samples before that are still decoded and counted. The arguments are
                        // passed as 6 columns, then 15 rows.
                        if (memorizeIsActive && SYNC_INSOLE) {
                            writeToFile(myOutWriter, MatrixLeft, 6, 15, TotalFrameInsoleRight);
                        }
                    }
                } catch (Exception e) {
                    // Any exception drops the rest of the current five-frame block and reports
                    // message 16. The loop then carries on with the next read, leaving the matrix
                    // as partly updated.
                    h_message.obtainMessage(16, 5, 2, "").sendToTarget();
                }
                // Reports the end of acquisition once, on the pass where the state reaches 0, just
                // before the loop exits.
                if (STATO_ACQUISIZIONE == 0) {
                    h_message.obtainMessage(20, 5, 4, "").sendToTarget();
                }
            }
            //chiudo il file

            try {
                // Closing the writer first pushes its buffered characters into fos and closes it.
                // The flush and close that follow then have nothing left to do.
                myOutWriter.close();

                fos.flush();
                fos.close();
            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                // On any failure while closing, the file reference is cleared.
                file = null;
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
                file = null;
            }
        }
    }

}
