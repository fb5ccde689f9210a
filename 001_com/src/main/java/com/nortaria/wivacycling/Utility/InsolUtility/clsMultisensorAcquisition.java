package com.nortaria.wivacycling.Utility.InsolUtility;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Manages multi-sensor insole acquisition.
 * The online recording sessions create the output files and writers, launch
 * the acquisition threads and the sync thread, and notify the handler.
 */
public class clsMultisensorAcquisition {
    /**
     * Device slots run from 0 to 6. In Start_Online, slot i pairs Name_Sensor i, file i, fos i,
     * myOutWriter i, is_WivaFirmwareCommands i and is_AcquisitionThread i, so at most seven
     * devices are recorded.
     */
    private WivaFirmwareCommands is_WivaFirmwareCommands0;
    private WivaFirmwareCommands is_WivaFirmwareCommands1;
    private WivaFirmwareCommands is_WivaFirmwareCommands2;
    private WivaFirmwareCommands is_WivaFirmwareCommands3;

    private WivaFirmwareCommands is_WivaFirmwareCommands4;
    private WivaFirmwareCommands is_WivaFirmwareCommands5;
    private WivaFirmwareCommands is_WivaFirmwareCommands6;

    private HandlerMessages is_HandlerMessages;
    /////ONLINE ACQUISITION //////////////////////////////////////////////////////////////////////////////////////////



    private int NumberSensorPassed;

    private String Name_Sensor0;
    private String Name_Sensor1;
    private String Name_Sensor2;
    private String Name_Sensor3;
    private String Name_Sensor4;
    private String Name_Sensor5;
    private String Name_Sensor6;



    FileOutputStream fos0;
    FileOutputStream fos1;
    FileOutputStream fos2;
    FileOutputStream fos3;
    FileOutputStream fos4;
    FileOutputStream fos5;
    FileOutputStream fos6;

    FileOutputStream fosInsoleLeft;
    FileOutputStream fosInsoleRight;
    FileOutputStream fosWivaLeft;
    FileOutputStream fosWivaRight;

    File fileInsoleLeft;
    File fileInsoleRight;
    File fileWivaLeft;
    File fileWivaRight;

    File file0;
    File file1;
    File file2;
    File file3;
    File file4;
    File file5;
    File file6;

    OutputStreamWriter myOutWriter0;
    OutputStreamWriter myOutWriter1;
    OutputStreamWriter myOutWriter2;
    OutputStreamWriter myOutWriter3;
    OutputStreamWriter myOutWriter4;
    OutputStreamWriter myOutWriter5;
    OutputStreamWriter myOutWriter6;

    OutputStreamWriter myOutWriterInsoleLeft;
    OutputStreamWriter myOutWriterInsoleRight;
    OutputStreamWriter myOutWriterWivaLeft;
    OutputStreamWriter myOutWriterWivaRight;

    private MultiAcquisitionThread is_AcquisitionThread0;
    private MultiAcquisitionThread is_AcquisitionThread1;
    private MultiAcquisitionThread is_AcquisitionThread2;
    private MultiAcquisitionThread is_AcquisitionThread3;
    private MultiAcquisitionThread is_AcquisitionThread4;
    private MultiAcquisitionThread is_AcquisitionThread5;
    private MultiAcquisitionThread is_AcquisitionThread6;

    long startTime = 0L;
    Handler customHandler;

    /**
     * Every start method sends one message on this handler, and only after a successful start; a
     * start that returns 0 sends nothing.
     */
    public Handler h_message;

    private SyncThreadForInsole is_SyncThreadForInsole;

    public int TotalFrameDevice0;
    public int TotalFrameDevice1;
    public int TotalFrameDevice2;
    public int TotalFrameDevice3;
    public int TotalFrameDevice4;
    public int TotalFrameDevice5;
    public int TotalFrameDevice6;
    public int TotalFrameInsoleLeft;
    public int TotalFrameInsoleRight;

    private Acquisition_Insole_LEFT_15x6_65Sensors is_AcquisitionThread_Science_Insole_Left;
    private Acquisition_Insole_RIGHT_15x6_65Sensors is_AcquisitionThread_Science_Insole_Right;

    private Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle is_AcquisitionThread_Insole_Left;
    private Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle is_AcquisitionThread_Insole_Right;

    private Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data is_Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data;
    private Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data is_Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data;


    private SharedPreferences sharedPrefs;
    /**
     * Starts one recording per device for the first NumberSensorPassed slots and returns 1. It
     * returns 0 if any file cannot be created. customHandler and h_message must be assigned before
     * the call.
     */
    public int Start_Online(String Path_File,Context context) {
        File checkFolder;

        // From KitKat on, the app-specific external folder is used; the insole start methods
        // always use the shared external storage root instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            checkFolder=context.getExternalFilesDir(null);
        }
        else
        {
            checkFolder=Environment.getExternalStorageDirectory();
        }

        File root = checkFolder;
        // Path_File is joined by plain string concatenation, so it needs a leading separator: root
        // "/sdcard" plus "/Acq" gives "/sdcard/Acq", but "Acq" would give "/sdcardAcq".
        File dir = new File(root.getAbsolutePath() + Path_File);
        if (!dir.exists())
        {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws and the method returns 0.
            dir.mkdirs();
        }

        // One timestamp with second resolution is shared by every file of the session. If a
        // session starts again in the same second with the same names, FileOutputStream truncates
        // the earlier files.
        Time now = new Time();
        now.setToNow();

        // Only the per-device counters are reset here; the insole counters are reset by the insole
        // start methods.
        TotalFrameDevice0=0;
        TotalFrameDevice1=0;
        TotalFrameDevice2=0;
        TotalFrameDevice3=0;
        TotalFrameDevice4=0;
        TotalFrameDevice5=0;
        TotalFrameDevice6=0;

        // With NumberSensorPassed 3, only slots 0, 1 and 2 get files and threads. A value of 0 or
        // less creates none, but the timer and the message still start.
        if(NumberSensorPassed>=1)
        {

            try {
                // The name is prefix, then sensor name, then timestamp, with no separator between
                // them: "Original_Signal_Sens_0_" + "S1" + "<timestamp>" + ".txt".
                String TitoloFile = "Original_Signal_Sens_0_" + Name_Sensor0 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                file0 = new File(dir, TitoloFile);
                fos0 = new FileOutputStream(file0);
                myOutWriter0= new OutputStreamWriter(fos0);
            }
            catch(Exception ex)
            {
                // This return happens before any acquisition thread is started, so a failed start
                // never leaves a thread writing.
                Log.d("ONLINE-ACQ", "Crash in file creation");
                //exception return 0
                return 0;
            }

        }

        if(NumberSensorPassed>=2)
        {

            try {
                String TitoloFile = "Original_Signal_Sens_1_" + Name_Sensor1 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";

                file1 = new File(dir, TitoloFile);
                fos1 = new FileOutputStream(file1);
                myOutWriter1= new OutputStreamWriter(fos1);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                return 0;
            }

        }

        if(NumberSensorPassed>=3) {
            try {
                String TitoloFile = "Original_Signal_Sens_2_" + Name_Sensor2 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";

                file2 = new File(dir, TitoloFile);
                fos2 = new FileOutputStream(file2);
                myOutWriter2= new OutputStreamWriter(fos2);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                return 0;
            }

        }
        if(NumberSensorPassed>=4) {

            try
            {
                String TitoloFile = "Original_Signal_Sens_3_" + Name_Sensor3 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";

                file3 = new File(dir, TitoloFile);
                fos3 = new FileOutputStream(file3);
                myOutWriter3= new OutputStreamWriter(fos3);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                return 0;
            }

        }

        if(NumberSensorPassed>=5) {

            try
            {
                String TitoloFile = "Original_Signal_Sens_4_" + Name_Sensor4 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";

                file4 = new File(dir, TitoloFile);
                fos4 = new FileOutputStream(file4);
                myOutWriter4= new OutputStreamWriter(fos4);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                return 0;
            }

        }

        if(NumberSensorPassed>=6) {

            try
            {
                String TitoloFile = "Original_Signal_Sens_5_" + Name_Sensor5 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                file5 = new File(dir, TitoloFile);
                fos5 = new FileOutputStream(file5);
                myOutWriter5= new OutputStreamWriter(fos5);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                return 0;
            }

        }

        if(NumberSensorPassed>=7) {

            try
            {
                String TitoloFile = "Original_Signal_Sens_6_" + Name_Sensor6 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                file6 = new File(dir, TitoloFile);
                fos6 = new FileOutputStream(file6);
                myOutWriter6= new OutputStreamWriter(fos6);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                return 0;
            }

        }


        // Threads are started only after every file has been opened, so a thread never starts for
        // a session that later fails.
        if(NumberSensorPassed>=1)
        {
            is_AcquisitionThread0 = new MultiAcquisitionThread(0,file0,myOutWriter0,fos0,is_WivaFirmwareCommands0);
            is_AcquisitionThread0.start();
        }

        if(NumberSensorPassed>=2) {

            is_AcquisitionThread1 = new MultiAcquisitionThread(1,file1,myOutWriter1,fos1,is_WivaFirmwareCommands1);
            is_AcquisitionThread1.start();
        }

        if(NumberSensorPassed>=3) {
            is_AcquisitionThread2 = new MultiAcquisitionThread(2,file2,myOutWriter2,fos2,is_WivaFirmwareCommands2);
            is_AcquisitionThread2.start();
        }

        if(NumberSensorPassed>=4) {
            is_AcquisitionThread3 = new MultiAcquisitionThread(3,file3,myOutWriter3,fos3,is_WivaFirmwareCommands3);

            is_AcquisitionThread3.start();
        }

        if(NumberSensorPassed>=5) {
            is_AcquisitionThread4 = new MultiAcquisitionThread(4,file4,myOutWriter4,fos4,is_WivaFirmwareCommands4);
            is_AcquisitionThread4.start();
        }

        if(NumberSensorPassed>=6) {
            is_AcquisitionThread5 = new MultiAcquisitionThread(5,file5,myOutWriter5,fos5,is_WivaFirmwareCommands5);
            is_AcquisitionThread5.start();
        }

        if(NumberSensorPassed>=7) {
            is_AcquisitionThread6 = new MultiAcquisitionThread(6,file6,myOutWriter6,fos6,is_WivaFirmwareCommands6);
            is_AcquisitionThread6.start();
        }


        // startTime is taken just before the timer runnable is posted with zero delay, so the
        // elapsed time counts from the moment the threads are running.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);


        h_message.obtainMessage(9, 5, -1, "").sendToTarget();

        return 1;
    }

    /**
     * Writes a single cycle file for both insoles. The file is created even when
     * NumberSensorPassed is 0. Frame counters for both sides are reset first.
     */
    public int Start_Online_Insole_12x2_REV2(String Path_File){
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + Path_File);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Time now = new Time();
        now.setToNow();
        TotalFrameInsoleLeft = 0;
        TotalFrameInsoleRight = 0;
        try {
            // sharedPrefs must be assigned before this call. A missing "userId" becomes 0. For id
            // 42 the name is "InsolCycle <timestamp> Insol false 0.0 firstInterval 42 .txt", with
            // a space before ".txt".
            String TitoloFile = "InsolCycle " + now.format("%Y.%m.%d %H.%M.%S") + " Insol false 0.0 firstInterval "+ String.valueOf(this.sharedPrefs.getInt("userId", 0))+" .txt" ;
            this.file0 = new File(dir, TitoloFile);
            this.fos0 = new FileOutputStream(this.file0);
            this.myOutWriter0 = new OutputStreamWriter(this.fos0);
        }
        catch(Exception ex){
            Log.d("ONLINE-ACQ", "Crash in file creation");
            return 0;
        }

        // The header is written before either thread starts, so it comes before any frame in the
        // file.
        writeCycleInsolHeader(this.myOutWriter0);
        if(NumberSensorPassed>=1) {
            this.is_AcquisitionThread_Insole_Left = new Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle(0, this.file0, this.myOutWriter0, this.fos0, this.is_WivaFirmwareCommands0);
            this.is_AcquisitionThread_Insole_Left.start();
        }
        if(NumberSensorPassed>=2) {
            // The right thread gets myOutWriter0 as well, so left and right frames go to the one
            // file created above.
            this.is_AcquisitionThread_Insole_Right = new Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle(1, this.file1, this.myOutWriter0, this.fos1, this.is_WivaFirmwareCommands1);
            this.is_AcquisitionThread_Insole_Right.start();
        }
        // The sync thread is started after the acquisition threads and is started even when none
        // were.
        this.is_SyncThreadForInsole = new SyncThreadForInsole();
        this.is_SyncThreadForInsole.start();
        this.startTime = SystemClock.uptimeMillis();
        this.customHandler.postDelayed(this.updateTimerThread, 0);
        this.h_message.obtainMessage(9, 5, -1, "").sendToTarget();

        return 1;
    }
    /**
     * Opens one file per insole, the left for slot 0 and the right for slot 1, then starts their
     * threads and the sync thread. Returns 0 on the first file that cannot be created.
     */
    public int Start_Online_Insole_15x6_65_Sensors(String Path_File)
    {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + Path_File);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Time now = new Time();
        now.setToNow();
        TotalFrameInsoleLeft = 0;
        TotalFrameInsoleRight = 0;
        //Sensore sinistro
        if(NumberSensorPassed>=1) {
            try
            {
                String TitoloFile = "Original_Signal_Science_Insole_Left_" + Name_Sensor0 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                file0 = new File(dir, TitoloFile);
                fos0 = new FileOutputStream(file0);
                myOutWriter0 = new OutputStreamWriter(fos0);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                //exception return 0
                return 0;
            }

        }

        if(NumberSensorPassed>=2) {
            try
            {
                String TitoloFile = "Original_Signal_Science_Insole_Right_" + Name_Sensor1 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";

                file1 = new File(dir, TitoloFile);
                fos1 = new FileOutputStream(file1);
                myOutWriter1 = new OutputStreamWriter(fos1);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                //exception return 0
                return 0;
            }

        }

        // As in Start_Online, threads start only after both files are open.
        if(NumberSensorPassed>=1) {
            is_AcquisitionThread_Science_Insole_Left = new Acquisition_Insole_LEFT_15x6_65Sensors(0,false,file0,myOutWriter0,fos0,is_WivaFirmwareCommands0);
            is_AcquisitionThread_Science_Insole_Left.start();
        }

        if(NumberSensorPassed>=2) {
            is_AcquisitionThread_Science_Insole_Right = new Acquisition_Insole_RIGHT_15x6_65Sensors(1,false,file1,myOutWriter1,fos1,is_WivaFirmwareCommands1);
            is_AcquisitionThread_Science_Insole_Right.start();
        }

        //Start Sync Thread
        is_SyncThreadForInsole = new SyncThreadForInsole();
        is_SyncThreadForInsole.start();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        h_message.obtainMessage(9, 5, -1, "").sendToTarget();

        return 1;
    }

    /**
     * Each insole gets two files: an insole signal file and a Wiva file. The left side uses slot 0
     * and the right side uses slot 1.
     */
    public int Start_Online_Insole_15x6_65_Sensors_Plus_Inertial_Data(String Path_File)
    {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + Path_File);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Time now = new Time();
        now.setToNow();
        TotalFrameInsoleLeft = 0;
        TotalFrameInsoleRight = 0;
        //Sensore sinistro
        if(NumberSensorPassed>=1) {
            try
            {
                String TitoloFile = "Original_Signal_Science_Insole_Left_" + Name_Sensor0 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                fileInsoleLeft = new File(dir, TitoloFile);
                fosInsoleLeft = new FileOutputStream(fileInsoleLeft);
                myOutWriterInsoleLeft = new OutputStreamWriter(fosInsoleLeft);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                //exception return 0
                return 0;
            }

            try
            {
                String TitoloFile = "Original_Signal_Wiva_Left_" + Name_Sensor0 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                fileWivaLeft = new File(dir, TitoloFile);
                fosWivaLeft = new FileOutputStream(fileWivaLeft);
                myOutWriterWivaLeft = new OutputStreamWriter(fosWivaLeft);

                // The header is written only to the Wiva file, and it is inside the try, so a
                // failure while writing it also makes the method return 0.
                Write_File_Header(0,fileWivaLeft,fosWivaLeft,myOutWriterWivaLeft,now);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                //exception return 0
                return 0;
            }

        }

        if(NumberSensorPassed>=2) {
            try
            {
                String TitoloFile = "Original_Signal_Science_Insole_Right_" + Name_Sensor1 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";

                fileInsoleRight = new File(dir, TitoloFile);
                fosInsoleRight = new FileOutputStream(fileInsoleRight);
                myOutWriterInsoleRight = new OutputStreamWriter(fosInsoleRight);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                //exception return 0
                return 0;
            }

            try
            {
                String TitoloFile = "Original_Signal_Wiva_Right_" + Name_Sensor1 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                fileWivaRight = new File(dir, TitoloFile);
                fosWivaRight = new FileOutputStream(fileWivaRight);
                myOutWriterWivaRight = new OutputStreamWriter(fosWivaRight);

                Write_File_Header(0,fileWivaRight,fosWivaRight,myOutWriterWivaRight,now);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                //exception return 0
                return 0;
            }
        }

        // Each thread receives both writers for its side: first the insole writer, file and
        // stream, then the Wiva ones.
        if(NumberSensorPassed>=1) {
            is_Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data = new Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data(0,myOutWriterInsoleLeft,fileInsoleLeft,fosInsoleLeft,myOutWriterWivaLeft,fileWivaLeft,fosWivaLeft,is_WivaFirmwareCommands0);
            is_Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data.start();
        }

        if(NumberSensorPassed>=2) {
            is_Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data = new Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data(0,myOutWriterInsoleRight,fileInsoleRight,fosInsoleRight,myOutWriterWivaRight,fileWivaRight,fosWivaRight,is_WivaFirmwareCommands1);
            is_Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data.start();
        }

        //Start Sync Thread
        is_SyncThreadForInsole = new SyncThreadForInsole();
        is_SyncThreadForInsole.start();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        h_message.obtainMessage(9, 5, -1, "").sendToTarget();

        return 1;
    }
}
