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
 * Holds the acquisition state that is shared with the insole reader threads. MatrixRight is reused
 * and overwritten in place for every frame.
 */
public class clsMultisensorAcquisition {
    public boolean memorizeIsActive = false;
    /**
     * Picks which cable compensation polynomial is applied to each frame. Both flags are tested
     * independently.
     */
    public boolean Cable_235_64_4ply_HC_B = false;
    public boolean Cable_235_64_4ply_HC_B_Solette_similpedana = true;
    /**
     * Scale factors applied to raw samples. A value of 1.0 leaves the samples unchanged.
     */
    float CoefMolt_external_edge = 1.0F;
    float CoefMolt = (float) 1.00;
    int TestTotalFrame = 0;
    public int STATO_ACQUISIZIONE = 0;
    public Handler h_message;
    boolean STOP_PRESSED = false;
    public double[][] MatrixRight;
    public int TotalFrameInsoleRight;
    private HandlerMessages is_HandlerMessages;

    // Clock of the right insole
    boolean ACK_Insole_RIGHT = false;
    double Timestamp_ACK_Insole_RIGHT = 0;
    double CLK_Net_RIGHT_Insole = 0;
    boolean SYNC_INSOLE = false;

    /**
     * Reads the right insole as 15 rows by 6 columns, five frames per read, decoding each frame
     * into MatrixRight.
     */
    private class Acquisition_Insole_RIGHT_15x6_65Sensors extends Thread {

        //Attributi principali
        int SensorIndex = 0;
        int rows = 15;
        int columns = 6;
        boolean is8Bit = false;

        File file ;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;
        WivaFirmwareCommands is_WivaFirmwareCommands;

        public void run() {
            // High priority so the reads keep up with the device stream.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

            // The read loop runs while this stays 1. The stop branch or any other writer of 0 ends
            // it.
            STATO_ACQUISIZIONE = 1;
            int DIM_FRAME_SENSOR = 0;
            // Frame numbering restarts with each acquisition.
            TelsaRex.SensorData.FrameIndex = 0;

            try {
                is_WivaFirmwareCommands.START_ONLINE_Insole_15x6_65Sensors_science();
            } catch (Exception e) {
                // A failed start command is reported, but the thread still goes on to read.
                errorExit("Error", "In START() failed to write socket." + e.getMessage() + ".");
            }

            //Valorizzo Matrice Insole
            MatrixRight = new double[rows][columns];

            int[] bt = new int[1300];

            // Frame length in bytes: 69 with one byte per sample, 134 with two bytes per sample.
            if (is8Bit) {
                DIM_FRAME_SENSOR = 69;
            } else {
                DIM_FRAME_SENSOR = 134;
            }
            TotalFrameInsoleRight = 0;

            bt = is_WivaFirmwareCommands.READ(8);

            // Clock reply framed by 0xE6 0xE7 at both ends
            if ((bt != null) && (bt.length >= 8) && (bt[0] == 0xE6) && (bt[1] == 0xE7) && (bt[6] == 0xE6) && (bt[7] == 0xE7)) {
                int value_clk = 0;
                String appoggio_sens = "";

                //Clk received
                value_clk = bt[2] + (bt[3] * 256) + (bt[4] * 65536) + (bt[5] * 16777216);

                //Get position sensor
                appoggio_sens = appoggio_sens + "Clk Value Sens ";
                // SensorIndex labels the clock line in the output file.
                appoggio_sens = appoggio_sens + String.valueOf(SensorIndex) + " = ";

                //ClK value
                appoggio_sens = appoggio_sens + String.valueOf(value_clk);
                appoggio_sens = appoggio_sens + "\n";

                ACK_Insole_RIGHT = true;
                // Taken right after the reply is parsed, so the device clock can be matched with
                // the phone uptime at that moment.
                Timestamp_ACK_Insole_RIGHT = SystemClock.uptimeMillis();
                CLK_Net_RIGHT_Insole = value_clk;

                try {
                    myOutWriter.append(appoggio_sens);
                } catch (IOException ignored) {
                    // Message 26 means the clock line could not be written. Acquisition continues.
                    h_message.obtainMessage(26, 5, -1, "").sendToTarget();
                }
            }

            while (STATO_ACQUISIZIONE == 1) {
                //Read serial data
                try {
                    // Reads five frames per call: 5*134 = 670 bytes in 16-bit mode, 5*69 = 345 in
                    // 8-bit mode. Frame s starts at DIM_FRAME_SENSOR*s.
                    bt = is_WivaFirmwareCommands.READ(DIM_FRAME_SENSOR * 5);
                    //Inizio estrazione marice
                    for (int s = 0; s < 5; s++) {
                        // In 8-bit mode each cell is one byte. Cells with no sensor are written as
                        // 0 on every frame so they never keep a value.
                        if (is8Bit) {
                            MatrixRight[3][5] = bt[DIM_FRAME_SENSOR * s + 2] * CoefMolt;
                            MatrixRight[4][5] = bt[DIM_FRAME_SENSOR * s + 3] * CoefMolt;
                            MatrixRight[5][5] = bt[DIM_FRAME_SENSOR * s + 4] * CoefMolt;
                            MatrixRight[6][5] = bt[DIM_FRAME_SENSOR * s + 5] * CoefMolt;
                            MatrixRight[7][5] = bt[DIM_FRAME_SENSOR * s + 6] * CoefMolt;
                            MatrixRight[8][5] = bt[DIM_FRAME_SENSOR * s + 7] * CoefMolt;
                            MatrixRight[0][4] = 0;
                            MatrixRight[1][4] = 0;
                            MatrixRight[2][4] = bt[DIM_FRAME_SENSOR * s + 10] * CoefMolt;
                            MatrixRight[3][4] = bt[DIM_FRAME_SENSOR * s + 11] * CoefMolt;
                            MatrixRight[4][4] = bt[DIM_FRAME_SENSOR * s + 12] * CoefMolt;
                            MatrixRight[5][4] = bt[DIM_FRAME_SENSOR * s + 13] * CoefMolt;
                            MatrixRight[6][4] = bt[DIM_FRAME_SENSOR * s + 14] * CoefMolt;
                            MatrixRight[7][4] = bt[DIM_FRAME_SENSOR * s + 15] * CoefMolt;
                            MatrixRight[8][4] = bt[DIM_FRAME_SENSOR * s + 16] * CoefMolt;
                            MatrixRight[9][4] = bt[DIM_FRAME_SENSOR * s + 17] * CoefMolt;
                            MatrixRight[10][4] = bt[DIM_FRAME_SENSOR * s + 18] * CoefMolt;
                            MatrixRight[11][4] = bt[DIM_FRAME_SENSOR * s + 19] * CoefMolt;
                            MatrixRight[12][4] = bt[DIM_FRAME_SENSOR * s + 20] * CoefMolt;
                            MatrixRight[13][4] = bt[DIM_FRAME_SENSOR * s + 21] * CoefMolt;

                            MatrixRight[0][3] = 0;
                            MatrixRight[1][3] = bt[DIM_FRAME_SENSOR * s + 23] * CoefMolt;
                            MatrixRight[2][3] = bt[DIM_FRAME_SENSOR * s + 24] * CoefMolt;
                            MatrixRight[3][3] = bt[DIM_FRAME_SENSOR * s + 25] * CoefMolt;
                            MatrixRight[4][3] = bt[DIM_FRAME_SENSOR * s + 26] * CoefMolt;
                            MatrixRight[5][3] = bt[DIM_FRAME_SENSOR * s + 27] * CoefMolt;
                            MatrixRight[6][3] = bt[DIM_FRAME_SENSOR * s + 28] * CoefMolt;
                            MatrixRight[7][3] = bt[DIM_FRAME_SENSOR * s + 29] * CoefMolt;
                            MatrixRight[8][3] = bt[DIM_FRAME_SENSOR * s + 30] * CoefMolt;
                            MatrixRight[9][3] = bt[DIM_FRAME_SENSOR * s + 31] * CoefMolt;
                            MatrixRight[10][3] = bt[DIM_FRAME_SENSOR * s + 32] * CoefMolt;
                            MatrixRight[11][3] = bt[DIM_FRAME_SENSOR * s + 33] * CoefMolt;
                            MatrixRight[12][3] = bt[DIM_FRAME_SENSOR * s + 34] * CoefMolt;
                            MatrixRight[13][3] = bt[DIM_FRAME_SENSOR * s + 35] * CoefMolt;
                            MatrixRight[14][3] = bt[DIM_FRAME_SENSOR * s + 36] * CoefMolt;

                            MatrixRight[0][2] = bt[DIM_FRAME_SENSOR * s + 37] * CoefMolt;
                            MatrixRight[1][2] = bt[DIM_FRAME_SENSOR * s + 38] * CoefMolt;
                            MatrixRight[2][2] = bt[DIM_FRAME_SENSOR * s + 39] * CoefMolt;
                            MatrixRight[3][2] = bt[DIM_FRAME_SENSOR * s + 40] * CoefMolt;
                            MatrixRight[4][2] = bt[DIM_FRAME_SENSOR * s + 41] * CoefMolt;
                            MatrixRight[5][2] = bt[DIM_FRAME_SENSOR * s + 42] * CoefMolt;
                            MatrixRight[6][2] = bt[DIM_FRAME_SENSOR * s + 43] * CoefMolt;
                            MatrixRight[7][2] = bt[DIM_FRAME_SENSOR * s + 44] * CoefMolt;
                            MatrixRight[8][2] = bt[DIM_FRAME_SENSOR * s + 45] * CoefMolt;
                            MatrixRight[9][2] = bt[DIM_FRAME_SENSOR * s + 46] * CoefMolt;
                            MatrixRight[10][2] = bt[DIM_FRAME_SENSOR * s + 47] * CoefMolt;
                            MatrixRight[11][2] = bt[DIM_FRAME_SENSOR * s + 48] * CoefMolt;
                            MatrixRight[12][2] = bt[DIM_FRAME_SENSOR * s + 49] * CoefMolt;
                            MatrixRight[13][2] = bt[DIM_FRAME_SENSOR * s + 50] * CoefMolt;
                            MatrixRight[14][2] = bt[DIM_FRAME_SENSOR * s + 51] * CoefMolt;

                            MatrixRight[0][1] = bt[DIM_FRAME_SENSOR * s + 52] * CoefMolt;
                            MatrixRight[1][1] = bt[DIM_FRAME_SENSOR * s + 53] * CoefMolt;
                            MatrixRight[2][1] = bt[DIM_FRAME_SENSOR * s + 54] * CoefMolt;
                            MatrixRight[3][1] = bt[DIM_FRAME_SENSOR * s + 55] * CoefMolt;
                            MatrixRight[4][1] = bt[DIM_FRAME_SENSOR * s + 56] * CoefMolt;
                            MatrixRight[5][1] = bt[DIM_FRAME_SENSOR * s + 57] * CoefMolt;
                            MatrixRight[6][1] = 0;
                            MatrixRight[7][1] = 0;
                            MatrixRight[8][1] = 0;
                            MatrixRight[9][1] = 0;
                            MatrixRight[10][1] = bt[DIM_FRAME_SENSOR * s + 62] * CoefMolt;
                            MatrixRight[11][1] = bt[DIM_FRAME_SENSOR * s + 63] * CoefMolt;
                            MatrixRight[12][1] = bt[DIM_FRAME_SENSOR * s + 64] * CoefMolt;
                            MatrixRight[13][1] = bt[DIM_FRAME_SENSOR * s + 65] * CoefMolt;

                            MatrixRight[2][0] = bt[DIM_FRAME_SENSOR * s + 66] * CoefMolt;
                            MatrixRight[3][0] = bt[DIM_FRAME_SENSOR * s + 67] * CoefMolt;
                            MatrixRight[4][0] = bt[DIM_FRAME_SENSOR * s + 68] * CoefMolt;
                        } else {
                            // Each 16-bit sample is low byte then high byte: bytes 0x34, 0x12 give
                            // 0x34 + 0x12*256 = 4660. Bytes 0 and 1 of each frame are not read
                            // into the matrix.
                            MatrixRight[13][1] = ((bt[DIM_FRAME_SENSOR * s + 2] + (bt[DIM_FRAME_SENSOR * s + 3] * 256))) * CoefMolt;
                            MatrixRight[0][1] = ((bt[DIM_FRAME_SENSOR * s + 4] + (bt[DIM_FRAME_SENSOR * s + 5] * 256))) * CoefMolt;
                            MatrixRight[12][1] = ((bt[DIM_FRAME_SENSOR * s + 6] + (bt[DIM_FRAME_SENSOR * s + 7] * 256))) * CoefMolt;
                            MatrixRight[1][1] = ((bt[DIM_FRAME_SENSOR * s + 8] + (bt[DIM_FRAME_SENSOR * s + 9] * 256))) * CoefMolt;
                            MatrixRight[2][1] = ((bt[DIM_FRAME_SENSOR * s + 10] + (bt[DIM_FRAME_SENSOR * s + 11] * 256))) * CoefMolt;
                            MatrixRight[11][1] = ((bt[DIM_FRAME_SENSOR * s + 12] + (bt[DIM_FRAME_SENSOR * s + 13] * 256))) * CoefMolt;
                            MatrixRight[3][1] = ((bt[DIM_FRAME_SENSOR * s + 14] + (bt[DIM_FRAME_SENSOR * s + 15] * 256))) * CoefMolt;
                            MatrixRight[4][1] = ((bt[DIM_FRAME_SENSOR * s + 16] + (bt[DIM_FRAME_SENSOR * s + 17] * 256))) * CoefMolt;
                            MatrixRight[10][1] = ((bt[DIM_FRAME_SENSOR * s + 18] + (bt[DIM_FRAME_SENSOR * s + 19] * 256))) * CoefMolt;
                            MatrixRight[9][1] = ((bt[DIM_FRAME_SENSOR * s + 20] + (bt[DIM_FRAME_SENSOR * s + 21] * 256))) * CoefMolt;
                            MatrixRight[8][1] = ((bt[DIM_FRAME_SENSOR * s + 22] + bt[DIM_FRAME_SENSOR * s + 23] * 256) * CoefMolt);
                            MatrixRight[7][1] = ((bt[DIM_FRAME_SENSOR * s + 24] + bt[DIM_FRAME_SENSOR * s + 25] * 256)) * CoefMolt;
                            MatrixRight[6][1] = ((bt[DIM_FRAME_SENSOR * s + 26] + bt[DIM_FRAME_SENSOR * s + 27] * 256)) * CoefMolt;
                            MatrixRight[5][1] = ((bt[DIM_FRAME_SENSOR * s + 28] + bt[DIM_FRAME_SENSOR * s + 29] * 256)) * CoefMolt;

                            // Cells on the outer columns, 0 and 5, get the extra
                            // CoefMolt_external_edge factor in 16-bit mode only. The 8-bit branch
                            // scales them by CoefMolt alone.
                            MatrixRight[2][0] = ((bt[DIM_FRAME_SENSOR * s + 30] + bt[DIM_FRAME_SENSOR * s + 31] * 256)) * CoefMolt * CoefMolt_external_edge;
                            MatrixRight[3][0] = ((bt[DIM_FRAME_SENSOR * s + 32] + bt[DIM_FRAME_SENSOR * s + 33] * 256)) * CoefMolt * CoefMolt_external_edge;
                            MatrixRight[4][0] = ((bt[DIM_FRAME_SENSOR * s + 34] + bt[DIM_FRAME_SENSOR * s + 35] * 256)) * CoefMolt * CoefMolt_external_edge;

                            MatrixRight[14][3] = ((bt[DIM_FRAME_SENSOR * s + 36] + bt[DIM_FRAME_SENSOR * s + 37] * 256)) * CoefMolt;
                            MatrixRight[13][3] = ((bt[DIM_FRAME_SENSOR * s + 38] + bt[DIM_FRAME_SENSOR * s + 39] * 256)) * CoefMolt;
                            MatrixRight[0][3] = ((bt[DIM_FRAME_SENSOR * s + 40] + bt[DIM_FRAME_SENSOR * s + 41] * 256)) * CoefMolt;
                            MatrixRight[12][3] = ((bt[DIM_FRAME_SENSOR * s + 42] + bt[DIM_FRAME_SENSOR * s + 43] * 256)) * CoefMolt;
                            MatrixRight[1][3] = ((bt[DIM_FRAME_SENSOR * s + 44] + bt[DIM_FRAME_SENSOR * s + 45] * 256)) * CoefMolt;
                            MatrixRight[2][3] = ((bt[DIM_FRAME_SENSOR * s + 46] + bt[DIM_FRAME_SENSOR * s + 47] * 256)) * CoefMolt;
                            MatrixRight[11][3] = ((bt[DIM_FRAME_SENSOR * s + 48] + bt[DIM_FRAME_SENSOR * s + 49] * 256)) * CoefMolt;
                            MatrixRight[3][3] = ((bt[DIM_FRAME_SENSOR * s + 50] + bt[DIM_FRAME_SENSOR * s + 51] * 256)) * CoefMolt;
                            MatrixRight[4][3] = ((bt[DIM_FRAME_SENSOR * s + 52] + bt[DIM_FRAME_SENSOR * s + 53] * 256)) * CoefMolt;
                            MatrixRight[10][3] = ((bt[DIM_FRAME_SENSOR * s + 54] + bt[DIM_FRAME_SENSOR * s + 55] * 256)) * CoefMolt;
                            MatrixRight[9][3] = ((bt[DIM_FRAME_SENSOR * s + 56] + bt[DIM_FRAME_SENSOR * s + 57] * 256)) * CoefMolt;
                            MatrixRight[8][3] = ((bt[DIM_FRAME_SENSOR * s + 58] + bt[DIM_FRAME_SENSOR * s + 59] * 256)) * CoefMolt;
                            MatrixRight[7][3] = ((bt[DIM_FRAME_SENSOR * s + 60] + bt[DIM_FRAME_SENSOR * s + 61] * 256)) * CoefMolt;
                            MatrixRight[6][3] = ((bt[DIM_FRAME_SENSOR * s + 62] + bt[DIM_FRAME_SENSOR * s + 63] * 256)) * CoefMolt;
                            MatrixRight[5][3] = ((bt[DIM_FRAME_SENSOR * s + 64] + bt[DIM_FRAME_SENSOR * s + 65] * 256)) * CoefMolt;

                            MatrixRight[13][4] = ((bt[DIM_FRAME_SENSOR * s + 66] + bt[DIM_FRAME_SENSOR * s + 67] * 256)) * CoefMolt;
                            MatrixRight[12][4] = ((bt[DIM_FRAME_SENSOR * s + 68] + bt[DIM_FRAME_SENSOR * s + 69] * 256)) * CoefMolt;
                            MatrixRight[1][4] = ((bt[DIM_FRAME_SENSOR * s + 70] + bt[DIM_FRAME_SENSOR * s + 71] * 256)) * CoefMolt;
                            MatrixRight[2][4] = ((bt[DIM_FRAME_SENSOR * s + 72] + bt[DIM_FRAME_SENSOR * s + 73] * 256)) * CoefMolt;
                            MatrixRight[11][4] = ((bt[DIM_FRAME_SENSOR * s + 74] + bt[DIM_FRAME_SENSOR * s + 75] * 256)) * CoefMolt;
                            MatrixRight[3][4] = ((bt[DIM_FRAME_SENSOR * s + 76] + bt[DIM_FRAME_SENSOR * s + 77] * 256)) * CoefMolt;
                            MatrixRight[4][4] = ((bt[DIM_FRAME_SENSOR * s + 78] + bt[DIM_FRAME_SENSOR * s + 79] * 256)) * CoefMolt;
                            MatrixRight[10][4] = ((bt[DIM_FRAME_SENSOR * s + 80] + bt[DIM_FRAME_SENSOR * s + 81] * 256)) * CoefMolt;
                            MatrixRight[9][4] = ((bt[DIM_FRAME_SENSOR * s + 82] + bt[DIM_FRAME_SENSOR * s + 83] * 256)) * CoefMolt;
                            MatrixRight[8][4] = ((bt[DIM_FRAME_SENSOR * s + 84] + bt[DIM_FRAME_SENSOR * s + 85] * 256)) * CoefMolt;
                            MatrixRight[7][4] = ((bt[DIM_FRAME_SENSOR * s + 86] + bt[DIM_FRAME_SENSOR * s + 87] * 256)) * CoefMolt;
                            MatrixRight[6][4] = ((bt[DIM_FRAME_SENSOR * s + 88] + bt[DIM_FRAME_SENSOR * s + 89] * 256)) * CoefMolt;
                            MatrixRight[5][4] = ((bt[DIM_FRAME_SENSOR * s + 90] + bt[DIM_FRAME_SENSOR * s + 91] * 256)) * CoefMolt;

                            MatrixRight[3][5] = ((bt[DIM_FRAME_SENSOR * s + 92] + bt[DIM_FRAME_SENSOR * s + 93] * 256)) * CoefMolt * CoefMolt_external_edge;
                            MatrixRight[4][5] = ((bt[DIM_FRAME_SENSOR * s + 94] + bt[DIM_FRAME_SENSOR * s + 95] * 256)) * CoefMolt * CoefMolt_external_edge;
                            MatrixRight[7][5] = ((bt[DIM_FRAME_SENSOR * s + 96] + bt[DIM_FRAME_SENSOR * s + 97] * 256)) * CoefMolt * CoefMolt_external_edge;
                            MatrixRight[6][5] = ((bt[DIM_FRAME_SENSOR * s + 98] + bt[DIM_FRAME_SENSOR * s + 99] * 256)) * CoefMolt * CoefMolt_external_edge;
                            MatrixRight[5][5] = ((bt[DIM_FRAME_SENSOR * s + 100] + bt[DIM_FRAME_SENSOR * s + 101] * 256)) * CoefMolt * CoefMolt_external_edge;

                            MatrixRight[14][2] = ((bt[DIM_FRAME_SENSOR * s + 102] + bt[DIM_FRAME_SENSOR * s + 103] * 256)) * CoefMolt;
                            MatrixRight[13][2] = ((bt[DIM_FRAME_SENSOR * s + 104] + bt[DIM_FRAME_SENSOR * s + 105] * 256)) * CoefMolt;
                            MatrixRight[0][2] = ((bt[DIM_FRAME_SENSOR * s + 106] + bt[DIM_FRAME_SENSOR * s + 107] * 256)) * CoefMolt;
                            MatrixRight[12][2] = ((bt[DIM_FRAME_SENSOR * s + 108] + bt[DIM_FRAME_SENSOR * s + 109] * 256)) * CoefMolt;
                            MatrixRight[1][2] = ((bt[DIM_FRAME_SENSOR * s + 110] + bt[DIM_FRAME_SENSOR * s + 111] * 256)) * CoefMolt;
                            MatrixRight[2][2] = ((bt[DIM_FRAME_SENSOR * s + 112] + bt[DIM_FRAME_SENSOR * s + 113] * 256)) * CoefMolt;
                            MatrixRight[11][2] = ((bt[DIM_FRAME_SENSOR * s + 114] + bt[DIM_FRAME_SENSOR * s + 115] * 256)) * CoefMolt;
                            MatrixRight[3][2] = ((bt[DIM_FRAME_SENSOR * s + 116] + bt[DIM_FRAME_SENSOR * s + 117] * 256)) * CoefMolt;
                            MatrixRight[4][2] = ((bt[DIM_FRAME_SENSOR * s + 118] + bt[DIM_FRAME_SENSOR * s + 119] * 256)) * CoefMolt;
                            MatrixRight[10][2] = ((bt[DIM_FRAME_SENSOR * s + 120] + bt[DIM_FRAME_SENSOR * s + 121] * 256)) * CoefMolt;
                            MatrixRight[9][2] = ((bt[DIM_FRAME_SENSOR * s + 122] + bt[DIM_FRAME_SENSOR * s + 123] * 256)) * CoefMolt;
                            MatrixRight[8][2] = ((bt[DIM_FRAME_SENSOR * s + 124] + bt[DIM_FRAME_SENSOR * s + 125] * 256)) * CoefMolt;
                            MatrixRight[7][2] = ((bt[DIM_FRAME_SENSOR * s + 126] + bt[DIM_FRAME_SENSOR * s + 127] * 256)) * CoefMolt;
                            MatrixRight[6][2] = ((bt[DIM_FRAME_SENSOR * s + 128] + bt[DIM_FRAME_SENSOR * s + 129] * 256)) * CoefMolt;
                            MatrixRight[5][2] = ((bt[DIM_FRAME_SENSOR * s + 130] + bt[DIM_FRAME_SENSOR * s + 131] * 256)) * CoefMolt;

                        }

                        // Stop is only checked on the last frame of a five-frame block. That frame
                        // is decoded but the break skips its compensation, counting and writing.
                        // Setting STATO_ACQUISIZIONE to 0 also ends the outer loop.
                        if (STOP_PRESSED && (s == 4)) {
                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            TestTotalFrame = 0;
                            break;
                        }

                        // Cable compensation polynomial
                        if(Cable_235_64_4ply_HC_B) {
                            // Inputs below 200 become 0. For 1000: 53 - 260 + 710 - 100 = 403.
                            // Cells that are never decoded stay 0 because 0 < 200.
                            for (int i = 0; i < rows; i++)
                                for (int j = 0; j < columns; j++)
                                    if (MatrixRight[i][j] < 200) {
                                        MatrixRight[i][j] = 0;
                                    } else {
                                        MatrixRight[i][j] = (float) ((5.3 * Math.pow(10,-8) * (Math.pow(MatrixRight[i][j], 3)) - 0.00026 * Math.pow(MatrixRight[i][j], 2) + 0.71 * MatrixRight[i][j]) - 100);
                                    }
                        }


                        // Cable compensation polynomial for insoles
                        if(Cable_235_64_4ply_HC_B_Solette_similpedana) {
                            // Both compensation flags are checked on their own. If both are true,
                            // this polynomial runs on the output of the first one. Inputs below
                            // 200 become 0. For 1000: 3.643 - 28.72 + 34.89 + 213.4 - 21.45 ≈
                            // 201.76.
                            for (int i = 0; i < rows; i++)
                                for (int j = 0; j < columns; j++)
                                    if (MatrixRight[i][j] < 200) {
                                        MatrixRight[i][j] = 0;
                                    } else {
                                        MatrixRight[i][j] = (float) ((3.643 * Math.pow(10,-12) * Math.pow(MatrixRight[i][j], 4) - 2.872 * Math.pow(10,-8) * Math.pow(MatrixRight[i][j], 3) + 3.489 * Math.pow(10,-5) * Math.pow(MatrixRight[i][j], 2) + 0.2134 * MatrixRight[i][j]) - 21.450);
                                    }
                        }

                        // Counts every compensated frame, whether or not it is saved.
                        TotalFrameInsoleRight++;
                        // A frame is saved only when both memorizeIsActive and SYNC_INSOLE are
                        // set. The arguments give columns before rows, 6 then 15.
                        if ((memorizeIsActive) && (SYNC_INSOLE)) writeToFile(myOutWriter, MatrixRight, 6,15, TotalFrameInsoleRight);
                    }
                } catch (Exception e) {
                    // Any exception while reading or decoding a block drops the rest of that block
                    // and reports message 16. The loop retries as long as STATO_ACQUISIZIONE is
                    // still 1.
                    h_message.obtainMessage(16, 5, 2, "").sendToTarget();
                }
                // Sent once, on the pass where the stop was taken, just before the loop exits.
                if (STATO_ACQUISIZIONE == 0) h_message.obtainMessage(20, 5, 4, "").sendToTarget();
            }

            // Runs once the loop has ended, to release the output file for this acquisition.
            try {
                myOutWriter.close();
                fos.flush();
                fos.close();
            } catch (IOException e) {
                // On failure the file reference is dropped.
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                file = null;
            } catch (Exception ex) {
                Log.d("CSV_Download_manager", "Error: " + ex);
                file = null;
            }
        }
    }

    //Insole left
    private class Acquisition_Insole_LEFT_15x6_65Sensors extends Thread {

        int SensorIndex = 0;
        int rows = 15;
        int columns = 6;
        boolean is8Bit = false;
        File file;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;
        WivaFirmwareCommands is_WivaFirmwareCommands;

        /**
         * Sets the sensor index, the sample width and the output file, writer and stream this
         * reader uses, plus the command channel to the device.
         */
        public Acquisition_Insole_LEFT_15x6_65Sensors(int SensorIndex, boolean is8bitPrecision, File file, OutputStreamWriter myOutWriter,FileOutputStream fos,WivaFirmwareCommands is_WivaFirmwareCommands) {
            //Costruttore
            this.SensorIndex = SensorIndex;
            this.file = file;
            this.fos = fos;
            this.myOutWriter = myOutWriter;
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommands;
            this.is8Bit = is8bitPrecision;
        }
    }
}
