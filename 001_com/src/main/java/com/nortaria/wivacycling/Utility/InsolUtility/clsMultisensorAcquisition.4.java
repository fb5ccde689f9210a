package com.nortaria.wivacycling.Utility.InsolUtility;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

// Acquisition of insole pressure frames and inertial sensor data.
public class clsMultisensorAcquisition {
    /**
     * Gates only the per-frame inertial and matrix writes; the sensitivity and clock lines are
     * written regardless.
     */
    public boolean memorizeIsActive = false;
    /**
     * If this and the next flag are both true, the two calibration polynomials are applied one
     * after the other.
     */
    public boolean Cable_235_64_4ply_HC_B = false;
    public boolean Cable_235_64_4ply_HC_B_Solette_similpedana = true;
    /**
     * Extra multiplier for the outer columns 0 and 5, applied on top of CoefMolt; the value 1
     * leaves them unchanged.
     */
    float CoefMolt_external_edge = 1;
    float CoefMolt = 1;

    public double[][] MatrixLeft;
    int TestTotalFrame = 0;
    public int TotalFrameInsoleLeft;
    public int FrameIndexLeft;
    /**
     * Set to 1 when the left loop starts; 0 makes it exit after the current block.
     */
    public int STATO_ACQUISIZIONE = 0;
    /**
     * Checked only at the fifth frame of each block, so a stop takes effect at a block boundary.
     */
    boolean STOP_PRESSED = false;
    boolean ACK_Insole_LEFT = false;
    double Timestamp_ACK_Insole_LEFT = 0;
    double CLK_Net_LEFT_Insole = 0;
    private HandlerMessages is_HandlerMessages;
    public Handler h_message;


    /**
     * Reads the left insole stream: one sensitivity line, one clock frame, then 172-byte frames
     * five at a time until stopped. Inertial samples go to one writer and pressure matrices to the
     * other.
     */
    private class Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data extends Thread {

        int SensorIndex = 0;
        File fileWiva;
        FileOutputStream fosWiva;
        OutputStreamWriter myOutWriterWiva;
        File fileInsole;
        FileOutputStream fosInsole;
        OutputStreamWriter myOutWriterInsole;
        WivaFirmwareCommands is_WivaFirmwareCommands;
        int rows = 15;
        int columns = 6;


        public void run() {
            // Raised priority so the read loop is scheduled ahead of ordinary threads while the
            // stream runs.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // The read loop below runs while this stays 1; setting it to 0 from elsewhere ends it
            // after the current block.
            STATO_ACQUISIZIONE = 1;
            TelsaRex.SensorData.FrameIndex = 0;
            float[] Acc_X = new float[2], Acc_Y = new float[2], Acc_Z = new float[2];
            float[] Mag_X = new float[2], Mag_Y = new float[2], Mag_Z = new float[2];
            float[] Gyro_X = new float[2], Gyro_Y = new float[2], Gyro_Z = new float[2];
            // ADC to physical unit factors, selected below by the configured sensitivity
            float AccConversionFactor = 16384;
            float GyroConversionFactor = 131;


            // The factors change only for the three 16-bit device descriptions listed; any other
            // device, or a sensitivity outside 0 to 3, keeps 16384 and 131. Each step halves the
            // counts per unit: a raw 16384 reads as 1.0 at setting 0 and as 8.0 at setting 3.
            if (MultiSensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit") || MultiSensorData.DeviceDescription.equalsIgnoreCase("LA040_REV6-16bit") || MultiSensorData.DeviceDescription.equalsIgnoreCase("LA041_REV1-16bit")) {

                switch (MultiSensorData.AccSensibility) {
                    case 0:
                        AccConversionFactor = 16384;
                        break;
                    case 1:
                        AccConversionFactor = 8192;
                        break;
                    case 2:
                        AccConversionFactor = 4096;
                        break;
                    case 3:
                        AccConversionFactor = 2048;
                        break;
                }

                switch (MultiSensorData.GyroSensibility) {
                    case 0:
                        GyroConversionFactor = 131;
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


            try {
                is_WivaFirmwareCommands.START_ONLINE_SOLETTA_15x6_65_sensori_piu_dati_inerziali();
            } catch (Exception e2) {

                //Mostro messaggio di errore
                errorExit("Error",
                        "In START() failed to write socket."
                                + e2.getMessage() + ".");
            }

            // A new array is allocated at each start, so anyone holding the previous MatrixLeft
            // reference stops seeing updates.
            MatrixLeft = new double[rows][columns];
            int[] readAll2 = new int[1300];
            int FrameSize = 172;
            int SizeToRead = FrameSize * 5;
            TotalFrameInsoleLeft = 0;
            TestTotalFrame = 0;
            FrameIndexLeft = 0;


            // Any failure in this step other than the write error is ignored, and acquisition goes
            // on without the adjustment line.
            try {
                //Read data from Sensori-Inerziali
                readAll2 = is_WivaFirmwareCommands.READ(12);

                // Four bytes form a little-endian value N, and the result is (N / 100000000 - 128)
                // * 0.5 / 128 + 1, so N = 0 gives 0.5. The three adjustments are only written out
                // as the first line of the inertial file, whether or not memorizing is on; later
                // samples do not use them.
                double SensAdjX = (((double) readAll2[0] + (double) (readAll2[1] * 256) + (double) (readAll2[2] * 65536) + readAll2[3] * 16777216) / 100000000 - 128) * 0.5 / 128 + 1;
                double SensAdjY = (((double) readAll2[4] + (double) (readAll2[5] * 256) + (double) (readAll2[6] * 65536) + readAll2[7] * 16777216) / 100000000 - 128) * 0.5 / 128 + 1;
                double SensAdjZ = (((double) readAll2[8] + (double) (readAll2[9] * 256) + (double) (readAll2[10] * 65536) + readAll2[11] * 16777216) / 100000000 - 128) * 0.5 / 128 + 1;

                String appoggio_sens = "";
                appoggio_sens = appoggio_sens + String.valueOf(SensAdjX);
                appoggio_sens = appoggio_sens + "\t";
                appoggio_sens = appoggio_sens + String.valueOf(SensAdjY);
                appoggio_sens = appoggio_sens + "\t";
                appoggio_sens = appoggio_sens + String.valueOf(SensAdjZ);
                appoggio_sens = appoggio_sens + "\n";

                try {
                    myOutWriterWiva.append(appoggio_sens);
                } catch (IOException e) {
                    h_message.obtainMessage(46, 5, -1, "").sendToTarget();
                }

            } catch (Exception e) {
            }


            int[] buff;
            int clk = 0;
            buff = is_WivaFirmwareCommands.READ(8);
            // clock frame: 230,231 marker, 4 clock bytes, 230,231 marker
            if (buff[0] == 230 && buff[1] == 231 && buff[6] == 230 && buff[7] == 231)
            {
                clk = buff[2] + buff[3] * 256 + buff[4] * 65536 + buff[5] * 16777216;
                String appoggio_sens = "";
                appoggio_sens = appoggio_sens + "Clk Value Sens " + String.valueOf(SensorIndex) + " = ";
                appoggio_sens = appoggio_sens + String.valueOf(clk);
                appoggio_sens = appoggio_sens + "\n";

                // ACK flag, local uptime and device clock are set together and only when both
                // markers match, so the uptime always pairs with that clock value. Otherwise they
                // keep their previous values and acquisition still starts.
                ACK_Insole_LEFT = true;
                clsMultisensorAcquisition.this.Timestamp_ACK_Insole_LEFT = SystemClock.uptimeMillis();
                clsMultisensorAcquisition.this.CLK_Net_LEFT_Insole = clk;

                //procedura per scrittura della stringa
                try {
                    // The clock line is written even when memorizing is off.
                    myOutWriterInsole.append(appoggio_sens);
                } catch (IOException e) { //errore durante la scrittura sulla memoria esterna
                    h_message.obtainMessage(26, 5, -1, "").sendToTarget();
                }
            }

            while (STATO_ACQUISIZIONE == 1) {//Ongoing Acquisition
                try {
                    //Read a Block of Data from Insole
                    readAll2 = is_WivaFirmwareCommands.READ(SizeToRead);

                    // Each block holds five 172-byte frames read in one call, so READ(SizeToRead)
                    // must return at least 860 values; the highest index used is 4 * 172 + 170 =
                    // 858. Within a frame, bytes 2 to 131 carry 65 little-endian pressure values,
                    // bytes 134 to 151 and 153 to 170 carry two inertial samples of nine values
                    // each, and bytes 0, 1, 132, 133, 152 and 171 are not read.
                    for (int v = 0; v < 5; v++) {
                        // Only 65 of the 90 cells are ever written; the other 25 keep the 0 they
                        // got at allocation, and the calibration passes map them to 0 again.
                        MatrixLeft[13][4] = (float) ((readAll2[FrameSize * v + 2] + readAll2[FrameSize * v + 3] * 256) * CoefMolt);
                        MatrixLeft[0][4] = (float) ((readAll2[FrameSize * v + 4] + readAll2[FrameSize * v + 5] * 256) * CoefMolt);
                        MatrixLeft[12][4] = (float) ((readAll2[FrameSize * v + 6] + readAll2[FrameSize * v + 7] * 256) * CoefMolt);
                        MatrixLeft[1][4] = (float) ((readAll2[FrameSize * v + 8] + readAll2[FrameSize * v + 9] * 256) * CoefMolt);
                        MatrixLeft[2][4] = (float) ((readAll2[FrameSize * v + 10] + readAll2[FrameSize * v + 11] * 256) * CoefMolt);
                        MatrixLeft[11][4] = (float) ((readAll2[FrameSize * v + 12] + readAll2[FrameSize * v + 13] * 256) * CoefMolt);
                        MatrixLeft[3][4] = (float) ((readAll2[FrameSize * v + 14] + readAll2[FrameSize * v + 15] * 256) * CoefMolt);
                        MatrixLeft[4][4] = (float) ((readAll2[FrameSize * v + 16] + readAll2[FrameSize * v + 17] * 256) * CoefMolt);
                        MatrixLeft[10][4] = (float) ((readAll2[FrameSize * v + 18] + readAll2[FrameSize * v + 19] * 256) * CoefMolt);
                        MatrixLeft[9][4] = (float) ((readAll2[FrameSize * v + 20] + readAll2[FrameSize * v + 21] * 256) * CoefMolt);
                        MatrixLeft[8][4] = (float) ((readAll2[FrameSize * v + 22] + readAll2[FrameSize * v + 23] * 256) * CoefMolt);
                        MatrixLeft[7][4] = (float) ((readAll2[FrameSize * v + 24] + readAll2[FrameSize * v + 25] * 256) * CoefMolt);
                        MatrixLeft[6][4] = (float) ((readAll2[FrameSize * v + 26] + readAll2[FrameSize * v + 27] * 256) * CoefMolt);
                        MatrixLeft[5][4] = (float) ((readAll2[FrameSize * v + 28] + readAll2[FrameSize * v + 29] * 256) * CoefMolt);


                        // Only cells in columns 0 and 5 are also scaled by CoefMolt_external_edge;
                        // every other cell uses CoefMolt alone.
                        MatrixLeft[2][5] = (float) ((readAll2[FrameSize * v + 30] + readAll2[FrameSize * v + 31] * 256) * CoefMolt * CoefMolt_external_edge);
                        MatrixLeft[3][5] = (float) ((readAll2[FrameSize * v + 32] + readAll2[FrameSize * v + 33] * 256) * CoefMolt * CoefMolt_external_edge);
                        MatrixLeft[4][5] = (float) ((readAll2[FrameSize * v + 34] + readAll2[FrameSize * v + 35] * 256) * CoefMolt * CoefMolt_external_edge);

                        MatrixLeft[14][2] = (float) ((readAll2[FrameSize * v + 36] + readAll2[FrameSize * v + 37] * 256) * CoefMolt);
                        MatrixLeft[13][2] = (float) ((readAll2[FrameSize * v + 38] + readAll2[FrameSize * v + 39] * 256) * CoefMolt);
                        MatrixLeft[0][2] = (float) ((readAll2[FrameSize * v + 40] + readAll2[FrameSize * v + 41] * 256) * CoefMolt);
                        MatrixLeft[12][2] = (float) ((readAll2[FrameSize * v + 42] + readAll2[FrameSize * v + 43] * 256) * CoefMolt);
                        MatrixLeft[1][2] = (float) ((readAll2[FrameSize * v + 44] + readAll2[FrameSize * v + 45] * 256) * CoefMolt);
                        MatrixLeft[2][2] = (float) ((readAll2[FrameSize * v + 46] + readAll2[FrameSize * v + 47] * 256) * CoefMolt);
                        MatrixLeft[11][2] = (float) ((readAll2[FrameSize * v + 48] + readAll2[FrameSize * v + 49] * 256) * CoefMolt);
                        MatrixLeft[3][2] = (float) ((readAll2[FrameSize * v + 50] + readAll2[FrameSize * v + 51] * 256) * CoefMolt);
                        MatrixLeft[4][2] = (float) ((readAll2[FrameSize * v + 52] + readAll2[FrameSize * v + 53] * 256) * CoefMolt);
                        MatrixLeft[10][2] = (float) ((readAll2[FrameSize * v + 54] + readAll2[FrameSize * v + 55] * 256) * CoefMolt);
                        MatrixLeft[9][2] = (float) ((readAll2[FrameSize * v + 56] + readAll2[FrameSize * v + 57] * 256) * CoefMolt);
                        MatrixLeft[8][2] = (float) ((readAll2[FrameSize * v + 58] + readAll2[FrameSize * v + 59] * 256) * CoefMolt);
                        MatrixLeft[7][2] = (float) ((readAll2[FrameSize * v + 60] + readAll2[FrameSize * v + 61] * 256) * CoefMolt);
                        MatrixLeft[6][2] = (float) ((readAll2[FrameSize * v + 62] + readAll2[FrameSize * v + 63] * 256) * CoefMolt);
                        MatrixLeft[5][2] = (float) ((readAll2[FrameSize * v + 64] + readAll2[FrameSize * v + 65] * 256) * CoefMolt);


                        MatrixLeft[13][1] = (float) ((readAll2[FrameSize * v + 66] + readAll2[FrameSize * v + 67] * 256) * CoefMolt);
                        MatrixLeft[12][1] = (float) ((readAll2[FrameSize * v + 68] + readAll2[FrameSize * v + 69] * 256) * CoefMolt);
                        MatrixLeft[1][1] = (float) ((readAll2[FrameSize * v + 70] + readAll2[FrameSize * v + 71] * 256) * CoefMolt);
                        MatrixLeft[2][1] = (float) ((readAll2[FrameSize * v + 72] + readAll2[FrameSize * v + 73] * 256) * CoefMolt);
                        MatrixLeft[11][1] = (float) ((readAll2[FrameSize * v + 74] + readAll2[FrameSize * v + 75] * 256) * CoefMolt);
                        MatrixLeft[3][1] = (float) ((readAll2[FrameSize * v + 76] + readAll2[FrameSize * v + 77] * 256) * CoefMolt);
                        MatrixLeft[4][1] = (float) ((readAll2[FrameSize * v + 78] + readAll2[FrameSize * v + 79] * 256) * CoefMolt);
                        MatrixLeft[10][1] = (float) ((readAll2[FrameSize * v + 80] + readAll2[FrameSize * v + 81] * 256) * CoefMolt);
                        MatrixLeft[9][1] = (float) ((readAll2[FrameSize * v + 82] + readAll2[FrameSize * v + 83] * 256) * CoefMolt);
                        MatrixLeft[8][1] = (float) ((readAll2[FrameSize * v + 84] + readAll2[FrameSize * v + 85] * 256) * CoefMolt);
                        MatrixLeft[7][1] = (float) ((readAll2[FrameSize * v + 86] + readAll2[FrameSize * v + 87] * 256) * CoefMolt);
                        MatrixLeft[6][1] = (float) ((readAll2[FrameSize * v + 88] + readAll2[FrameSize * v + 89] * 256) * CoefMolt);
                        MatrixLeft[5][1] = (float) ((readAll2[FrameSize * v + 90] + readAll2[FrameSize * v + 91] * 256) * CoefMolt);

                        MatrixLeft[3][0] = (float) ((readAll2[FrameSize * v + 92] + readAll2[FrameSize * v + 93] * 256) * CoefMolt * CoefMolt_external_edge);
                        MatrixLeft[4][0] = (float) ((readAll2[FrameSize * v + 94] + readAll2[FrameSize * v + 95] * 256) * CoefMolt * CoefMolt_external_edge);
                        MatrixLeft[7][0] = (float) ((readAll2[FrameSize * v + 96] + readAll2[FrameSize * v + 97] * 256) * CoefMolt * CoefMolt_external_edge);
                        MatrixLeft[6][0] = (float) ((readAll2[FrameSize * v + 98] + readAll2[FrameSize * v + 99] * 256) * CoefMolt * CoefMolt_external_edge);
                        MatrixLeft[5][0] = (float) ((readAll2[FrameSize * v + 100] + readAll2[FrameSize * v + 101] * 256) * CoefMolt * CoefMolt_external_edge);

                        MatrixLeft[14][3] = (float) ((readAll2[FrameSize * v + 102] + readAll2[FrameSize * v + 103] * 256) * CoefMolt);
                        MatrixLeft[13][3] = (float) ((readAll2[FrameSize * v + 104] + readAll2[FrameSize * v + 105] * 256) * CoefMolt);
                        MatrixLeft[0][3] = (float) ((readAll2[FrameSize * v + 106] + readAll2[FrameSize * v + 107] * 256) * CoefMolt);
                        MatrixLeft[12][3] = (float) ((readAll2[FrameSize * v + 108] + readAll2[FrameSize * v + 109] * 256) * CoefMolt);
                        MatrixLeft[1][3] = (float) ((readAll2[FrameSize * v + 110] + readAll2[FrameSize * v + 111] * 256) * CoefMolt);
                        MatrixLeft[2][3] = (float) ((readAll2[FrameSize * v + 112] + readAll2[FrameSize * v + 113] * 256) * CoefMolt);
                        MatrixLeft[11][3] = (float) ((readAll2[FrameSize * v + 114] + readAll2[FrameSize * v + 115] * 256) * CoefMolt);
                        MatrixLeft[3][3] = (float) ((readAll2[FrameSize * v + 116] + readAll2[FrameSize * v + 117] * 256) * CoefMolt);
                        MatrixLeft[4][3] = (float) ((readAll2[FrameSize * v + 118] + readAll2[FrameSize * v + 119] * 256) * CoefMolt);
                        MatrixLeft[10][3] = (float) ((readAll2[FrameSize * v + 120] + readAll2[FrameSize * v + 121] * 256) * CoefMolt);
                        MatrixLeft[9][3] = (float) ((readAll2[FrameSize * v + 122] + readAll2[FrameSize * v + 123] * 256) * CoefMolt);
                        MatrixLeft[8][3] = (float) ((readAll2[FrameSize * v + 124] + readAll2[FrameSize * v + 125] * 256) * CoefMolt);
                        MatrixLeft[7][3] = (float) ((readAll2[FrameSize * v + 126] + readAll2[FrameSize * v + 127] * 256) * CoefMolt);
                        MatrixLeft[6][3] = (float) ((readAll2[FrameSize * v + 128] + readAll2[FrameSize * v + 129] * 256) * CoefMolt);
                        MatrixLeft[5][3] = (float) ((readAll2[FrameSize * v + 130] + readAll2[FrameSize * v + 131] * 256) * CoefMolt);


                        //sensori inerziali (registri Accelerometro, Magnetometro, Giroscopio);
                        Acc_X[0] = readAll2[FrameSize * v + 134] + readAll2[FrameSize * v + 135] * 256;
                        Acc_Y[0] = readAll2[FrameSize * v + 136] + readAll2[FrameSize * v + 137] * 256;
                        Acc_Z[0] = readAll2[FrameSize * v + 138] + readAll2[FrameSize * v + 139] * 256;

                        Mag_X[0] = readAll2[FrameSize * v + 140] + readAll2[FrameSize * v + 141] * 256;
                        Mag_Y[0] = readAll2[FrameSize * v + 142] + readAll2[FrameSize * v + 143] * 256;
                        Mag_Z[0] = readAll2[FrameSize * v + 144] + readAll2[FrameSize * v + 145] * 256;

                        Gyro_X[0] = readAll2[FrameSize * v + 146] + readAll2[FrameSize * v + 147] * 256;
                        Gyro_Y[0] = readAll2[FrameSize * v + 148] + readAll2[FrameSize * v + 149] * 256;
                        Gyro_Z[0] = readAll2[FrameSize * v + 150] + readAll2[FrameSize * v + 151] * 256;

                        // Each raw word is an unsigned 16-bit value; values from 32768 up are
                        // folded to negative two's-complement values, e.g. 65535 becomes -1 and
                        // 32768 becomes -32768.
                        if (Acc_X[0] >= 32768)
                            Acc_X[0] = Acc_X[0] - 65536;
                        if (Acc_Y[0] >= 32768)
                            Acc_Y[0] = Acc_Y[0] - 65536;
                        if (Acc_Z[0] >= 32768)
                            Acc_Z[0] = Acc_Z[0] - 65536;

                        if (Gyro_X[0] >= 32768)
                            Gyro_X[0] = Gyro_X[0] - 65536;
                        if (Gyro_Y[0] >= 32768)
                            Gyro_Y[0] = Gyro_Y[0] - 65536;
                        if (Gyro_Z[0] >= 32768)
                            Gyro_Z[0] = Gyro_Z[0] - 65536;

                        if (Mag_X[0] >= 32768)
                            Mag_X[0] = Mag_X[0] - 65536;
                        if (Mag_Y[0] >= 32768)
                            Mag_Y[0] = Mag_Y[0] - 65536;
                        if (Mag_Z[0] >= 32768)
                            Mag_Z[0] = Mag_Z[0] - 65536;

                        // Conversione dei segnali inerziali in grandezze fisiche
                        Acc_X[0] = Acc_X[0] / AccConversionFactor;
                        Acc_Y[0] = Acc_Y[0] / AccConversionFactor;
                        Acc_Z[0] = Acc_Z[0] / AccConversionFactor;

                        // Magnetometer values are sign-folded but never divided by a factor; only
                        // accelerometer and gyroscope values are scaled.
                        Gyro_X[0] = Gyro_X[0] / GyroConversionFactor;
                        Gyro_Y[0] = Gyro_Y[0] / GyroConversionFactor;
                        Gyro_Z[0] = Gyro_Z[0] / GyroConversionFactor;

                        Acc_X[1] = readAll2[FrameSize * v + 153] + readAll2[FrameSize * v + 154] * 256;
                        Acc_Y[1] = readAll2[FrameSize * v + 155] + readAll2[FrameSize * v + 156] * 256;
                        Acc_Z[1] = readAll2[FrameSize * v + 157] + readAll2[FrameSize * v + 158] * 256;

                        Mag_X[1] = readAll2[FrameSize * v + 159] + readAll2[FrameSize * v + 160] * 256;
                        Mag_Y[1] = readAll2[FrameSize * v + 161] + readAll2[FrameSize * v + 162] * 256;
                        Mag_Z[1] = readAll2[FrameSize * v + 163] + readAll2[FrameSize * v + 164] * 256;

                        Gyro_X[1] = readAll2[FrameSize * v + 165] + readAll2[FrameSize * v + 166] * 256;
                        Gyro_Y[1] = readAll2[FrameSize * v + 167] + readAll2[FrameSize * v + 168] * 256;
                        Gyro_Z[1] = readAll2[FrameSize * v + 169] + readAll2[FrameSize * v + 170] * 256;


                        if (Acc_X[1] >= 32768)
                            Acc_X[1] = Acc_X[1] - 65536;
                        if (Acc_Y[1] >= 32768)
                            Acc_Y[1] = Acc_Y[1] - 65536;
                        if (Acc_Z[1] >= 32768)
                            Acc_Z[1] = Acc_Z[1] - 65536;

                        if (Gyro_X[1] >= 32768)
                            Gyro_X[1] = Gyro_X[1] - 65536;
                        if (Gyro_Y[1] >= 32768)
                            Gyro_Y[1] = Gyro_Y[1] - 65536;
                        if (Gyro_Z[1] >= 32768)
                            Gyro_Z[1] = Gyro_Z[1] - 65536;

                        if (Mag_X[1] >= 32768)
                            Mag_X[1] = Mag_X[1] - 65536;
                        if (Mag_Y[1] >= 32768)
                            Mag_Y[1] = Mag_Y[1] - 65536;
                        if (Mag_Z[1] >= 32768)
                            Mag_Z[1] = Mag_Z[1] - 65536;


                        // Conversione dei segnali inerziali in grandezze fisiche
                        Acc_X[1] = Acc_X[1] / AccConversionFactor;
                        Acc_Y[1] = Acc_Y[1] / AccConversionFactor;
                        Acc_Z[1] = Acc_Z[1] / AccConversionFactor;

                        Gyro_X[1] = Gyro_X[1] / GyroConversionFactor;
                        Gyro_Y[1] = Gyro_Y[1] / GyroConversionFactor;
                        Gyro_Z[1] = Gyro_Z[1] / GyroConversionFactor;


                        String appoggio_sens = "";
                        appoggio_sens = appoggio_sens + String.valueOf(Acc_X[0]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Acc_Y[0]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Acc_Z[0]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Mag_X[0]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Mag_Y[0]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Mag_Z[0]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Gyro_X[0]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Gyro_Y[0]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Gyro_Z[0]);
                        appoggio_sens = appoggio_sens + "\n";
                        appoggio_sens = appoggio_sens + String.valueOf(Acc_X[1]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Acc_Y[1]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Acc_Z[1]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Mag_X[1]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Mag_Y[1]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Mag_Z[1]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Gyro_X[1]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Gyro_Y[1]);
                        appoggio_sens = appoggio_sens + "\t";
                        appoggio_sens = appoggio_sens + String.valueOf(Gyro_Z[1]);
                        appoggio_sens = appoggio_sens + "\n";


                        //procedura per scrittura della stringa
                        if (memorizeIsActive) {
                            try {
                                myOutWriterWiva.append(appoggio_sens);
                            } catch (IOException e) { //errore durante la scrittura sulla memoria esterna
                                h_message.obtainMessage(46, 5, -1, "").sendToTarget();
                                // This drops only the rest of the current block;
                                // STATO_ACQUISIZIONE stays 1, so the outer loop goes on to read
                                // the next block.
                                break;
                            }
                        }

                        // The stop flag is honoured only on the fifth frame, so a block is never
                        // cut short by it. The break comes before calibration, counting and the
                        // insole write, so that last frame reaches the inertial file (when
                        // memorizing) but is neither counted nor written to the insole file.
                        if (STOP_PRESSED && v == 4) // stop after the last frame of the block
                        {
                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            break;
                        }

                        // Cells under 200 are cleared; the rest go through a cubic. Worked
                        // example: a raw 1000 gives 710 + 53 - 260 - 100 = 403.
                        if (Cable_235_64_4ply_HC_B) {
                            ////////////////////////////////////////////////////////////////////////////////////////////////////////////
                            //  Trasparenza per il cavo in uso
                            ////////////////////////////////////////////////////////////////////////////////////////////////////////
                            double[] Coeff;
                            for (int i = 0; i < rows; i++)
                                for (int j = 0; j < columns; j++) {
                                    if (MatrixLeft[i][j] < 200)
                                        MatrixLeft[i][j] = 0;
                                    else {
                                        Coeff = new double[3];
                                        Coeff[2] = 5.3 * Math.pow(10, -8) * Math.pow(MatrixLeft[i][j], 3);
                                        Coeff[1] = -0.00026 * Math.pow(MatrixLeft[i][j], 2);
                                        Coeff[0] = 0.71 * MatrixLeft[i][j] + (Coeff[2] + Coeff[1]) - 100;
                                        MatrixLeft[i][j] = (float) Coeff[0];
                                    }
                                }
                        }


                        // If both cable flags are true, this polynomial runs on the output of the
                        // previous one, not on raw values. Cells under 200 become 0. Worked
                        // example: a raw 1000 gives 213.4 + 3.643 - 28.72 + 34.89 - 21.45 ≈
                        // 201.76.
                        if (Cable_235_64_4ply_HC_B_Solette_similpedana) {
                            ////////////////////////////////////////////////////////////////////////////////////////////////////////////
                            // Calibration polynomial for the insole cable
                            ////////////////////////////////////////////////////////////////////////////////////////////////////////////
                            double[] Coeff;
                            for (int i = 0; i < rows; i++)
                                for (int j = 0; j < columns; j++) {
                                    if (MatrixLeft[i][j] < 200)
                                        MatrixLeft[i][j] = 0;
                                    else {
                                        Coeff = new double[4];
                                        Coeff[3] = 3.643 * Math.pow(10, -12) * Math.pow(MatrixLeft[i][j], 4);
                                        Coeff[2] = -2.872 * Math.pow(10, -8) * Math.pow(MatrixLeft[i][j], 3);
                                        Coeff[1] = 3.489 * Math.pow(10, -5) * Math.pow(MatrixLeft[i][j], 2);
                                        Coeff[0] = 0.2134 * MatrixLeft[i][j] + (Coeff[3] + Coeff[2] + Coeff[1]) - 21.45;
                                        MatrixLeft[i][j] = (float) Coeff[0];
                                    }
                                }
                        }


                        TotalFrameInsoleLeft++;
                        // Both counters start at 0 for the run, so after each counted frame this
                        // equals twice TotalFrameInsoleLeft.
                        FrameIndexLeft += 2;

                        // The matrix is passed with 6 then 15 and the running frame count, so each
                        // written matrix carries its frame number.
                        if (memorizeIsActive)
                            writeToFile(myOutWriterInsole, MatrixLeft, 6, 15, TotalFrameInsoleLeft);
                    }
                } catch (Exception e) {
                    // A failed read or a buffer too short for the block sends message 16 and drops
                    // the rest of that block; the loop then reads the next one.
                    h_message.obtainMessage(16, 5, 2, "").sendToTarget();
                }

                // Once the state is 0, whether from the stop above or set from outside, message 20
                // is sent and the loop ends.
                if (STATO_ACQUISIZIONE == 0) {
                    h_message.obtainMessage(20, 5, 4, "").sendToTarget();
                }
            }

            // Each file is closed in its own try, so a failure on the inertial file does not skip
            // closing the insole file; on failure the File reference is set to null.
            try {
                myOutWriterWiva.close();
                fosWiva.flush();
                fosWiva.close();

            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                fileWiva = null;
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
                fileWiva = null;
            }

            try {
                myOutWriterInsole.close();
                fosInsole.flush();
                fosInsole.close();

            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                fileInsole = null;
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
                fileInsole = null;
            }

        }
    }


    private class Acquisition_Insole_RIGHT_15x6_65Sensors extends Thread {
        boolean is8Bit = false;
        int SensorIndex = 0;

        File file;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;

        WivaFirmwareCommands is_WivaFirmwareCommands;

        int rows = 15;
        int columns = 6;


        public Acquisition_Insole_RIGHT_15x6_65Sensors(int SensorIndex, boolean is8bitPrecision, File file, OutputStreamWriter myOutWriter, FileOutputStream fos, WivaFirmwareCommands is_WivaFirmwareCommandsParam) {


            this.SensorIndex = SensorIndex;
            this.file = file;
            this.fos = fos;
            this.myOutWriter = myOutWriter;
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommandsParam;
            this.is8Bit = is8bitPrecision;
        }
    }
}
