package com.nortaria.wivacycling.Utility.InsolUtility;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

/**
 * This class holds frame counts and computed sampling rates for up to seven devices and the left
 * and right insoles. It also drives stopping and closing those devices and writes the acquisition
 * text files.
 */
public class clsMultisensorAcquisition
{
    public float CalculatedFrequencyDevice0;
    public float CalculatedFrequencyDevice1;
    public float CalculatedFrequencyDevice2;
    public float CalculatedFrequencyDevice3;
    public float CalculatedFrequencyDevice4;
    public float CalculatedFrequencyDevice5;
    public float CalculatedFrequencyDevice6;
    public float CalculatedFrequencyInsoleLeft;
    public float CalculatedFrequencyInsoleRight;
    String TempoLeggibile;
    public int TotalFrameDevice0;
    public int TotalFrameDevice1;
    public int TotalFrameDevice2;
    public int TotalFrameDevice3;
    public int TotalFrameDevice4;
    public int TotalFrameDevice5;
    public int TotalFrameDevice6;
    public int TotalFrameInsoleLeft;
    public int TotalFrameInsoleRight;
    public boolean memorizeIsActive = false;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    boolean STOP_PRESSED = false;
    boolean FSSemaphore = false;
    boolean ACK_Insole_LEFT = false;
    boolean ACK_Insole_RIGHT = false;
    double Timestamp_ACK_Insole_LEFT = 0.0;
    double Timestamp_ACK_Insole_RIGHT = 0.0;
    boolean SYNC_INSOLE = false;
    int secs = 0;
    int mins = 0;
    public Handler h_message;
    Handler customHandler;
    private int NumberSensorPassed;
    private WivaFirmwareCommands is_WivaFirmwareCommands0;
    private WivaFirmwareCommands is_WivaFirmwareCommands1;
    private WivaFirmwareCommands is_WivaFirmwareCommands2;
    private WivaFirmwareCommands is_WivaFirmwareCommands3;
    private WivaFirmwareCommands is_WivaFirmwareCommands4;
    private WivaFirmwareCommands is_WivaFirmwareCommands5;
    private WivaFirmwareCommands is_WivaFirmwareCommands6;
    private HandlerMessages is_HandlerMessages;

    public int Stop_Online()
    {
            Log.d("Multisensor_Acq", "Click on STOP command");
        /* Reset della variabile di tempo */
        timeSwapBuff = 0L;
            /* Formattazione del tempo */
        int secs = (int) (timeInMilliseconds / 1000);
        int mins = secs / 60;
        secs = secs % 60;
        int milliseconds = (int) (timeInMilliseconds % 1000);
        String Ritorno = ("" + mins + ":"
                + String.format("%02d", secs) + ":"
                + String.format("%03d", milliseconds));
        TempoLeggibile = Ritorno;
            /* Calcolo frequenze di campionamento */
        CalculatedFrequencyInsoleLeft = (float) TotalFrameInsoleLeft / ((timeInMilliseconds) / 1000);
        CalculatedFrequencyInsoleRight = (float) TotalFrameInsoleRight / ((timeInMilliseconds) / 1000);
        CalculatedFrequencyDevice0 = (float) TotalFrameDevice0 / ((timeInMilliseconds) / 1000);
        CalculatedFrequencyDevice1 = (float) TotalFrameDevice1 / ((timeInMilliseconds) / 1000);
        CalculatedFrequencyDevice2 = (float) TotalFrameDevice2 / ((timeInMilliseconds) / 1000);
        CalculatedFrequencyDevice3 = (float) TotalFrameDevice3 / ((timeInMilliseconds) / 1000);
        CalculatedFrequencyDevice4 = (float) TotalFrameDevice4 / ((timeInMilliseconds) / 1000);
        CalculatedFrequencyDevice5 = (float) TotalFrameDevice5 / ((timeInMilliseconds) / 1000);
        CalculatedFrequencyDevice6 = (float) TotalFrameDevice6 / ((timeInMilliseconds) / 1000);

        // The timer callback is removed before the stop commands go out, so the UI timer stops
        // even when sending a command fails.
        customHandler.removeCallbacks(updateTimerThread);
        // Each check passes for every count at or above it, so the first NumberSensorPassed
        // devices are stopped in index order. Counts above 7 stop all seven.
        if (NumberSensorPassed >= 1)
            Send_Stop_Command(is_WivaFirmwareCommands0);
        if (NumberSensorPassed >= 2)
            Send_Stop_Command(is_WivaFirmwareCommands1);
        if (NumberSensorPassed >= 3)
            Send_Stop_Command(is_WivaFirmwareCommands2);
        if (NumberSensorPassed >= 4)
            Send_Stop_Command(is_WivaFirmwareCommands3);
        if (NumberSensorPassed >= 5)
            Send_Stop_Command(is_WivaFirmwareCommands4);
        if (NumberSensorPassed >= 6)
            Send_Stop_Command(is_WivaFirmwareCommands5);
        if (NumberSensorPassed >= 7)
            Send_Stop_Command(is_WivaFirmwareCommands6);
        // STOP_PRESSED is set before the UI is told, so the flag is already true when message 26
        // arrives.
        STOP_PRESSED = true;
        /* Mando un messaggio di stop alla UI */
        h_message.obtainMessage(26, 5, -1, "").sendToTarget();
        return 1;
    }

    public int Start_Batch()
    {
        return 1;
    }

    public int Memorize()
    {
        // This only sets the flag. Nothing in this class reads it.
        memorizeIsActive = true;
        return 1;
    }

    public int Stop_Batch()
    {
        return 1;
    }

    private void Write_File_Header(int Index, File file, FileOutputStream fos, OutputStreamWriter myOutWriter, Time today)
    {
        try
        {
            String app_sens = "";
            // The first line is a '|' separated summary that starts with the timestamp. The second
            // line holds eleven tab separated column names. Write errors are only logged, so a
            // failed header does not stop the caller.
            app_sens = app_sens + today.format("%Y.%m.%d %H.%M.%S");
            app_sens = app_sens + "|";
            app_sens = app_sens + "Frequency";
            app_sens = app_sens + "|";
            app_sens = app_sens + "Sens Acc =";
            app_sens = app_sens + "|";
            app_sens = app_sens + "Sens Gyro =";
            app_sens = app_sens + "\n";
            myOutWriter.append(app_sens);

            app_sens = "TimeStamp_Sensore";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "TimeStampAndroid";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "AccX";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "AccY";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "AccZ";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "MagX";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "MagY";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "MagZ";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "GyroX";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "GyroY";
            app_sens = app_sens + "\t";
            app_sens = app_sens + "GyroZ";
            app_sens = app_sens + "\n";
            myOutWriter.append(app_sens);
            Log.d("Creazione File", "Creazione del file");
        } catch (IOException e)
        {
            Log.d("CSV_Downlaod_Manager", "Error: " + e);
        } catch (Exception e)
        {
            Log.d("CSV_Download_manager", "Error: " + e);
        }
    }

    private void Send_Stop_Command(WivaFirmwareCommands is_WivaFirmwareCommands)
    {
        try
        {
            // The array is sized by NumberSensorPassed, but the loop fills only slot 0. Callers
            // invoke this only when NumberSensorPassed is at least 1, so that slot exists.
            int Esito[] = new int[NumberSensorPassed];
            for (int kk = 0; kk < 1; kk++)
            {
                Esito[kk] = is_WivaFirmwareCommands.SEND_STOP_ACQ_ONLINE_COMMAND();
            }
        } catch (Exception e)
        {
            // Any exception from the stop command goes to the UI as message 44 with arg1 5. It is
            // not rethrown, so the remaining devices still get their stop command.
            h_message.obtainMessage(44, 5, -1, "").sendToTarget();
        }
    }

    /**************************************************************************
     * Write to File
     **************************************************************************/
    private void writeToFile(OutputStreamWriter myOutWriter, double[][] Matrix, int columns, int rows, int testTotalFrame)
    {
        // FSSemaphore stays true for the whole write. It is cleared on both the success path and
        // the error path.
        FSSemaphore = true;

        try
        {
            // Each cell has at most one decimal, for example 3.14 becomes "3.1" and 2.0 becomes
            // "2". Matrix must have at least rows x columns entries, or the whole block is dropped
            // and only the error is logged.
            DecimalFormat df = new DecimalFormat("#.#");
            String Support = "";

            Support = Support + "Total Frame = " + String.valueOf(testTotalFrame) + "\n";

            for (int i = 0; i < rows; i++)
            {
                for (int j = 0; j < columns; j++)
                {
                    Support = Support + df.format(Matrix[i][j]);
                    if (j + 1 == columns)
                        Support = Support + "\n";
                    else
                        Support = Support + "\t\t\t";
                }
            }

            // The whole frame is built in memory and written in one call, so a failure part way
            // through the loop writes nothing for that frame.
            myOutWriter.write(Support);

        } catch (Exception e)
        {
            Log.e("DEBUG", "ERROR WRITE TO FILE " + e);
            e.printStackTrace();
            FSSemaphore = false;
        }
        FSSemaphore = false;
    }

    private void writeCycleInsolHeader(OutputStreamWriter myOutWriter)
    {
        FSSemaphore = true;

        try
        {
            DecimalFormat df = new DecimalFormat("#.#");
            String Support = "";

            // Every value in this header line is a constant, so the header is the same whatever
            // device is connected.
            Support = Support + "freq = " + String.valueOf(25) + " ";
            Support = Support + "maping = " + String.valueOf(15) + "x" + String.valueOf(6) + " ";
            Support = Support + "FirmVersion_Left= " + String.valueOf(0) + " ";
            Support = Support +"FirmVersion_Right = "+ String.valueOf(11111)+ " ";
            Support = Support + "InsoleNumberLeft = " + String.valueOf(1) + " ";
            Support = Support + "InsoleNumberRight = " + String.valueOf(2) + " \n";

            myOutWriter.write(Support);

        } catch (Exception e)
        {
            Log.e("DEBUG", "ERROR WRITE TO FILE " + e);
            e.printStackTrace();
            FSSemaphore = false;
        }
        FSSemaphore = false;
    }

    private void writeToFile_CycleInsole_12_Sensors(OutputStreamWriter myOutWriter, double[][] Matrix, int side, int frame,String time)
    {
        FSSemaphore = true;

        try
        {
            DecimalFormat df = new DecimalFormat("#.#");
            String Support = "";
            // A side of 0 is tagged "L" and any other value "R". No space is added after the frame
            // number, so frame 12 on the left prints "Total Frame = 12L time: ...".
            if(side==0) {
                Support = Support + "Total Frame = " + String.valueOf(frame) + "L time: " + time + "\n";
            }else{
                Support = Support + "Total Frame = " + String.valueOf(frame) + "R time: " + time + "\n";
            }

            // The 15x6 size is fixed here whatever Matrix holds, and it matches the "maping =
            // 15x6" header. Values are printed in full without df. Every row, including its last
            // cell, ends with three tabs before the newline.
            for (int i = 0; i < 15; i++)
            {
                for (int j = 0; j < 6; j++)
                {
                    Support = Support + Matrix[i][j] + "\t\t\t";
                }
                Support = Support + "\n";

            }

            myOutWriter.write(Support);

        } catch (Exception e)
        {
            Log.e("DEBUG", "ERROR WRITE TO FILE " + e);
            e.printStackTrace();
            FSSemaphore = false;
        }
        FSSemaphore = false;
    }

    /**************************************************************************
     * Funzione che chiude le porte aperte verso i sensori
     **************************************************************************/
    private void Free_Open_Socket(int NumberSensorPassed)
    {
        // The parameter shadows the field of the same name. Values 1 to 7 close that many handles,
        // starting from handle 0. Any other value, including 0 and negatives, closes all seven.
        // Null handles are skipped.
        switch (NumberSensorPassed)
        {
            case 1:
                if (is_WivaFirmwareCommands0 != null)
                    is_WivaFirmwareCommands0.CLOSE();
                break;
            case 2:
                if (is_WivaFirmwareCommands0 != null)
                    is_WivaFirmwareCommands0.CLOSE();
                if (is_WivaFirmwareCommands1 != null)
                    is_WivaFirmwareCommands1.CLOSE();
                break;
            case 3:
                if (is_WivaFirmwareCommands0 != null)
                    is_WivaFirmwareCommands0.CLOSE();
                if (is_WivaFirmwareCommands1 != null)
                    is_WivaFirmwareCommands1.CLOSE();
                if (is_WivaFirmwareCommands2 != null)
                    is_WivaFirmwareCommands2.CLOSE();
                break;
            case 4:
                if (is_WivaFirmwareCommands0 != null)
                    is_WivaFirmwareCommands0.CLOSE();
                if (is_WivaFirmwareCommands1 != null)
                    is_WivaFirmwareCommands1.CLOSE();
                if (is_WivaFirmwareCommands2 != null)
                    is_WivaFirmwareCommands2.CLOSE();
                if (is_WivaFirmwareCommands3 != null)
                    is_WivaFirmwareCommands3.CLOSE();
                break;
            case 5:
                if (is_WivaFirmwareCommands0 != null)
                    is_WivaFirmwareCommands0.CLOSE();
                if (is_WivaFirmwareCommands1 != null)
                    is_WivaFirmwareCommands1.CLOSE();
                if (is_WivaFirmwareCommands2 != null)
                    is_WivaFirmwareCommands2.CLOSE();
                if (is_WivaFirmwareCommands3 != null)
                    is_WivaFirmwareCommands3.CLOSE();
                if (is_WivaFirmwareCommands4 != null)
                    is_WivaFirmwareCommands4.CLOSE();
                break;
            case 6:
                if (is_WivaFirmwareCommands0 != null)
                    is_WivaFirmwareCommands0.CLOSE();
                if (is_WivaFirmwareCommands1 != null)
                    is_WivaFirmwareCommands1.CLOSE();
                if (is_WivaFirmwareCommands2 != null)
                    is_WivaFirmwareCommands2.CLOSE();
                if (is_WivaFirmwareCommands3 != null)
                    is_WivaFirmwareCommands3.CLOSE();
                if (is_WivaFirmwareCommands4 != null)
                    is_WivaFirmwareCommands4.CLOSE();
                if (is_WivaFirmwareCommands5 != null)
                    is_WivaFirmwareCommands5.CLOSE();
                break;
            case 7:
                if (is_WivaFirmwareCommands0 != null)
                    is_WivaFirmwareCommands0.CLOSE();
                if (is_WivaFirmwareCommands1 != null)
                    is_WivaFirmwareCommands1.CLOSE();
                if (is_WivaFirmwareCommands2 != null)
                    is_WivaFirmwareCommands2.CLOSE();
                if (is_WivaFirmwareCommands3 != null)
                    is_WivaFirmwareCommands3.CLOSE();
                if (is_WivaFirmwareCommands4 != null)
                    is_WivaFirmwareCommands4.CLOSE();
                if (is_WivaFirmwareCommands5 != null)
                    is_WivaFirmwareCommands5.CLOSE();
                if (is_WivaFirmwareCommands6 != null)
                    is_WivaFirmwareCommands6.CLOSE();
                break;
            default:
                if (is_WivaFirmwareCommands0 != null)
                    is_WivaFirmwareCommands0.CLOSE();
                if (is_WivaFirmwareCommands1 != null)
                    is_WivaFirmwareCommands1.CLOSE();
                if (is_WivaFirmwareCommands2 != null)
                    is_WivaFirmwareCommands2.CLOSE();
                if (is_WivaFirmwareCommands3 != null)
                    is_WivaFirmwareCommands3.CLOSE();
                if (is_WivaFirmwareCommands4 != null)
                    is_WivaFirmwareCommands4.CLOSE();
                if (is_WivaFirmwareCommands5 != null)
                    is_WivaFirmwareCommands5.CLOSE();
                if (is_WivaFirmwareCommands6 != null)
                    is_WivaFirmwareCommands6.CLOSE();
                break;
        }

    }

    public int getSeconds()
    {
        return secs;
    }

    public int getMinutes()
    {
        return mins;
    }

    //FUNZIONE THREAD SYNC
    private class SyncThreadForInsole extends Thread
    {
        double TimeDelay = 0.0;

        public SyncThreadForInsole()
        {
        }

        public void run()
        {
            // The thread runs at raised priority because it loops without sleeping until both
            // insoles acknowledge.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // SYNC_INSOLE is set inside the same pass that sees both acknowledgements, so the loop
            // runs that pass once and then exits.
            while (!SYNC_INSOLE)
            {
                if (ACK_Insole_LEFT && ACK_Insole_RIGHT)
                {
                    SYNC_INSOLE = true;
                    // TimeDelay is the absolute gap between the two acknowledgement timestamps.
                    // For example, 1520.0 and 1495.5 give 24.5 whichever side arrived first.
                    if (Timestamp_ACK_Insole_LEFT > Timestamp_ACK_Insole_RIGHT)
                    {
                        TimeDelay = Timestamp_ACK_Insole_LEFT - Timestamp_ACK_Insole_RIGHT;
                    } else
                    {
                        TimeDelay = Timestamp_ACK_Insole_RIGHT - Timestamp_ACK_Insole_LEFT;
                    }
                    Log.d("DEBUG", "Ritardo = " + TimeDelay);
                }
            }
        }
    }

    //THREAD per ACQUISIZIONI
    private class Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data extends Thread
    {
        OutputStreamWriter myOutWriterInsole;
        OutputStreamWriter myOutWriterWiva;
        FileOutputStream fosInsole, fosWiva;
        int SensorIndex = 0;
        File fileInsole, fileWiva;
        WivaFirmwareCommands is_WivaFirmwareCommands;
        /**
         * This 15 x 6 grid matches the fixed layout written by writeToFile_CycleInsole_12_Sensors.
         */
        int rows = 15;
        int columns = 6;

        public Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data(int SensorIndex, OutputStreamWriter myOutWriterInsole, File fileInsole, FileOutputStream fosInsole, OutputStreamWriter myOutWriterWiva, File fileWiva, FileOutputStream fosWiva, WivaFirmwareCommands is_WivaFirmwareCommands)
        {
            // The constructor only stores the writers, files and command handle. It opens nothing
            // and starts no work.
            this.SensorIndex = SensorIndex;
            this.myOutWriterInsole = myOutWriterInsole;
            this.myOutWriterWiva = myOutWriterWiva;
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommands;
            this.fileInsole = fileInsole;
            this.fileWiva = fileWiva;
            this.fosInsole = fosInsole;
            this.fosWiva = fosWiva;
        }
    }


}
