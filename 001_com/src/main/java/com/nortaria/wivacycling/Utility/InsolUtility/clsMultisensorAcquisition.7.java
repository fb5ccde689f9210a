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
 * Acquires right-insole frames over the firmware connection, maps sensor readings onto a 15x6
 * pressure grid, applies a calibration curve and optionally appends each frame to a file.
 */
public class clsMultisensorAcquisition {

    private HandlerMessages is_HandlerMessages;

    public boolean memorizeIsActive = false;

    public double[][] MatrixRight;

    public int TotalFrameInsoleRight;
    public boolean Cable_235_64_4ply_HC_B = false;
    public boolean Cable_235_64_4ply_HC_B_Solette_similpedana = true;

    float CoefMolt=1;

    int TestTotalFrame=0;

    public Handler h_message;

    /**
     * 1 keeps the acquisition loop running; the loop only leaves when this drops to 0 or an
     * exception is thrown.
     */
    public int STATO_ACQUISIZIONE = 0;  //stato == 0 fermo //stato == 1 acquisizione in corso

    boolean STOP_PRESSED = false;

    //insole sync
    boolean ACK_Insole_RIGHT = false;
    double Timestamp_ACK_Insole_RIGHT = 0;
    double CLK_Net_RIGHT_Insole = 0;

    boolean SYNC_INSOLE = false;

    int miliseconds = 0;
    int secs = 0;
    int mins = 0;
    int hours = 0;

    //RIGHT
    private class Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle extends Thread {
        /**
         * Grid size is 15 rows by 6 columns. Cells never assigned below stay 0 for the whole run,
         * because the matrix is allocated once per run.
         */
        int SensorIndex = 0;
        int rows = 15;
        int columns = 6;

        File file;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;
        WivaFirmwareCommands is_WivaFirmwareCommands;

        public Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle(int SensorIndex, File file, OutputStreamWriter myOutWriter, FileOutputStream fos, WivaFirmwareCommands is_WivaFirmwareCommands) {
            this.SensorIndex = SensorIndex;
            this.file = file;
            this.fos = fos;
            this.myOutWriter = myOutWriter;
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommands;

        }

        public void run() {
            // Raises the reading thread's priority so the read loop is scheduled ahead of
            // normal-priority threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            STATO_ACQUISIZIONE = 1;  //inizio ciclismo
            TelsaRex.SensorData.FrameIndex = 0;

            try {
                is_WivaFirmwareCommands.START_ONLINE_SOLETTA_12x2_ciclismo_rev_2();
            } catch (Exception e2) {
                errorExit("Error", "In START() failed to write socket." + e2.getMessage() + ".");
            }
            // Allocated once per run and reused for every frame. Each frame overwrites the same
            // cells in place, so readers of MatrixRight can see a frame that is only partly
            // written.
            clsMultisensorAcquisition.this.MatrixRight = new double[rows][columns];
            int[] bt = new int[1300];
            int FrameSize = 28;
            String appoggio_sens = "";
            // The frame counter restarts at 0 for each run.
            TotalFrameInsoleRight = 0;
            //GET SYNC PACKET
            int[] clk_array = is_WivaFirmwareCommands.READ(8);
            if(bt[0]==230 && bt[1]==231 && bt[6]==230 && bt[7]==231){
                int clk_value = clk_array[2]+clk_array[3]*256+clk_array[4]*65536+clk_array[5]*16777216;
                appoggio_sens+="Clk Value Sens "+ SensorIndex +" = ";
                appoggio_sens+=clk_value;
                appoggio_sens+="\n";
                ACK_Insole_RIGHT = true;
                Timestamp_ACK_Insole_RIGHT = SystemClock.uptimeMillis();
                CLK_Net_RIGHT_Insole = clk_value;
                try {
                    myOutWriter.append(appoggio_sens);  //append value to the file
                } catch (IOException e) {
                    h_message.obtainMessage(26,5,-1,"").sendToTarget();
                }
            }
            while(STATO_ACQUISIZIONE==1 )
            {
                try {
                  // One read returns five frames of 28 bytes (140 bytes). Frame v starts at byte
                  // 28*v, and only bytes 2..25 of each frame are used.
                  bt=is_WivaFirmwareCommands.READ(5*28);
                    for(int v = 0 ;v<5 ;v++) {
                        // Each sensor value is a little-endian 16-bit pair: low byte plus high
                        // byte times 256. For example, bytes 0x34,0x12 give 52 + 18*256 = 4660.
                        // Most sensors fill a 2x2 block of cells; a few fill only two cells.
                        MatrixRight[1][2] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256)*CoefMolt;
                        MatrixRight[1][3] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256)*CoefMolt;
                        MatrixRight[2][2] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256)*CoefMolt;
                        MatrixRight[2][3] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256)*CoefMolt;

                        MatrixRight[4][5] = (bt[FrameSize * v + 2] + bt[FrameSize * v + 3] * 256)*CoefMolt;
                        MatrixRight[3][4] = (bt[FrameSize * v + 2] + bt[FrameSize * v + 3] * 256)*CoefMolt;
                        MatrixRight[4][4] = (bt[FrameSize * v + 2] + bt[FrameSize * v + 3] * 256)*CoefMolt;

                        MatrixRight[3][3] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256)*CoefMolt;
                        MatrixRight[4][3] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256)*CoefMolt;

                        MatrixRight[3][2] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256)*CoefMolt;
                        MatrixRight[4][2] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256)*CoefMolt;

                        MatrixRight[3][1] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256)*CoefMolt;
                        MatrixRight[4][1] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256)*CoefMolt;
                        MatrixRight[3][0] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256)*CoefMolt;
                        MatrixRight[4][0] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256)*CoefMolt;

                        MatrixRight[5][5] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256)*CoefMolt;
                        MatrixRight[6][5] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256)*CoefMolt;
                        MatrixRight[5][4] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256)*CoefMolt;
                        MatrixRight[6][4] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256)*CoefMolt;

                        MatrixRight[5][3] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256)*CoefMolt;
                        MatrixRight[6][3] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256)*CoefMolt;
                        MatrixRight[5][2] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256)*CoefMolt;
                        MatrixRight[6][2] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256)*CoefMolt;

                        MatrixRight[5][1] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256)*CoefMolt;
                        MatrixRight[6][1] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256)*CoefMolt;

                        MatrixRight[5][0] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256)*CoefMolt;
                        MatrixRight[6][0] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256)*CoefMolt;

                        MatrixRight[7][4] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256)*CoefMolt;
                        MatrixRight[8][4] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256)*CoefMolt;
                        MatrixRight[7][3] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256)*CoefMolt;
                        MatrixRight[8][3] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256)*CoefMolt;

                        MatrixRight[10][4] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256)*CoefMolt;
                        MatrixRight[11][4] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256)*CoefMolt;
                        MatrixRight[10][3] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256)*CoefMolt;
                        MatrixRight[11][3] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256)*CoefMolt;

                        MatrixRight[8][2] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256)*CoefMolt;
                        MatrixRight[9][2] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256)*CoefMolt;

                        MatrixRight[8][1] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256)*CoefMolt;
                        MatrixRight[9][1] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256)*CoefMolt;

                        MatrixRight[11][2] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256)*CoefMolt;
                        MatrixRight[12][2] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256)*CoefMolt;
                        MatrixRight[11][1] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256)*CoefMolt;
                        MatrixRight[12][1] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256)*CoefMolt;

                        MatrixRight[13][3] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256)*CoefMolt;
                        MatrixRight[14][3] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256)*CoefMolt;
                        MatrixRight[13][2] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256)*CoefMolt;
                        MatrixRight[14][2] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256)*CoefMolt;

                        //HEEL
                        MatrixRight[2][4] = (MatrixRight[2][3] + MatrixRight[3][4]) / 2.0*CoefMolt;
                        MatrixRight[2][1] = (MatrixRight[2][2] + MatrixRight[3][1]) / 2.0 *CoefMolt;
                        MatrixRight[8][5] = MatrixRight[8][4] / 2.0*CoefMolt;
                        //lato esterno
                        MatrixRight[7][5] = (MatrixRight[5][5] + MatrixRight[7][4]) / 2.0*CoefMolt;
                        MatrixRight[9][4] = (MatrixRight[11][3] + MatrixRight[8][3]) / 2.0*CoefMolt;

                        MatrixRight[9][3] = (MatrixRight[10][3] + MatrixRight[8][3] + MatrixRight[9][2]) / 3.0 *CoefMolt;
                        MatrixRight[10][2] = (MatrixRight[9][2] + MatrixRight[11][2] + MatrixRight[10][3]) / 3.0 *CoefMolt;

                        MatrixRight[10][1] = (MatrixRight[9][1] + MatrixRight[11][2]) / 2.0 *CoefMolt;
                        //lato interno
                        MatrixRight[7][2] = (MatrixRight[9][1] + MatrixRight[8][3]+MatrixRight[6][2]) / 3.0*CoefMolt;
                        MatrixRight[7][1] = (MatrixRight[9][1] +MatrixRight[6][0]) / 2.0 *CoefMolt;

                        MatrixRight[12][4] = (MatrixRight[11][3] + MatrixRight[13][3]) / 2.0*CoefMolt;
                        MatrixRight[12][3] = (MatrixRight[13][3] + MatrixRight[11][3]+MatrixRight[12][2]) / 3.0*CoefMolt;
                        MatrixRight[13][4] = MatrixRight[13][3] / 2.0*CoefMolt;
                        MatrixRight[13][1] = (MatrixRight[13][2] + MatrixRight[12][1]) / 2.0 *CoefMolt;
                        // Stop is honoured only on the last frame of a batch. That fifth frame's
                        // raw values are already in the matrix but are not calibrated, counted or
                        // written. The break leaves only the for loop; the while condition then
                        // ends the run.
                        if (STOP_PRESSED && v ==4) {
                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            TestTotalFrame = 0;
                            break;
                        }
                        // Readings under 200 count as no pressure and become 0. Above that, the
                        // curve gives, for example, raw 1000 → 53 - 260 + 710 - 100 = 403.
                        if (Cable_235_64_4ply_HC_B) {
                            for (int i = 0; i < rows; i++) {
                                for (int j = 0; j < columns; j++) {

                                    if (MatrixRight[i][j] < 200) {
                                        MatrixRight[i][j] = 0;
                                    } else {
                                        double pres = 5.3 * Math.pow(10, -8) * Math.pow(MatrixRight[i][j], 3); //alto grado
                                        pres -= 0.00026 * Math.pow(MatrixRight[i][j], 2); //basso grado
                                        pres += 0.71 * MatrixRight[i][j];
                                        pres -= 100;
                                        MatrixRight[i][j] = (float) pres;
                                    }
                                }
                            }
                        }
                        // Same 200 cut-off with a fourth-degree curve. For example, raw 1000 →
                        // 3.643 - 28.72 + 34.89 + 213.4 - 21.45 ≈ 201.76. This flag is on by
                        // default. If both flags are on, this curve is applied to values the first
                        // curve already converted.
                        if (Cable_235_64_4ply_HC_B_Solette_similpedana) {
                            for (int i = 0; i < rows; i++) {
                                for (int j = 0; j < columns; j++) {
                                    if (MatrixRight[i][j] < 200) {
                                        MatrixRight[i][j] = 0;
                                    } else {
                                        double pres = 3.643 * Math.pow(10, -12) * Math.pow(MatrixRight[i][j],4); //alto grado
                                        pres -= 2.872 * Math.pow(10, -8) * Math.pow(MatrixRight[i][j], 3); //basso grado
                                        pres += 3.489 * Math.pow(10, -5) * Math.pow(MatrixRight[i][j], 2);
                                        pres += 0.2134 * MatrixRight[i][j];
                                        pres -= 21.45;
                                        MatrixRight[i][j] = (float) pres;
                                    }

                                }
                            }
                        }
                        InsolLiveModel.h.obtainMessage(48).sendToTarget();
                        // Joined with dashes, for example 0-1-5-250 for 0 h, 1 min, 5 s, 250 ms.
                        String timeString = String.valueOf(hours)+"-"+
                                String.valueOf(mins)+"-"+
                                String.valueOf(secs)+"-"+ String.valueOf(miliseconds);
                        // Counts every calibrated frame, whether or not it is written. The count
                        // passed to the file is this incremented value, so the first frame is 1.
                        TotalFrameInsoleRight++;
                        // Frames are written only while memorising is on and the insole is marked
                        // synced. Otherwise they still go live through message 48.
                        if (memorizeIsActive && SYNC_INSOLE) {
                            writeToFile_CycleInsole_12_Sensors(myOutWriter, MatrixRight, 1, TotalFrameInsoleRight, timeString);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the read or from indexing the buffer ends acquisition
                    // after message 16. In that case STATO_ACQUISIZIONE stays 1.
                    Log.e("DEBUG","ERROR RIGHT "+e);
                    h_message.obtainMessage(16,5,2,"").sendToTarget();
                    break;
                }
                // Reached after the stop path has set the state to 0, so message 20 is sent once,
                // just before the loop exits.
                if (STATO_ACQUISIZIONE == 0) {
                    h_message.obtainMessage(20,5,4,"").sendToTarget();
                }
            }
            // Runs however the loop ended. A failure while closing clears the file reference.
            try {
                myOutWriter.close();
                fos.flush();
                fos.close();

            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager", "Error: "+ e);
                file=null;
            }
            catch (Exception e)
            {
                Log.d("CSV_Download_manager","Error: "+e);
                file=null;
            }
        }
    }




}
