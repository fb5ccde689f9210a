/*
 * Records live data from up to seven motion sensors, or from a pair of pressure insoles, into text
 * files. It also runs a once-per-second timer and reports progress to a UI handler as numbered
 * messages. A Start_Online* method opens the output files and starts one reader thread per
 * connected device; insole sessions also start a thread that waits until both insoles have
 * acknowledged their clocks. Stop_Online then computes rates and raises the flag that insole
 * readers check at the end of each five-frame block. The readers and the timer share state through
 * fields of the outer object: frame counters, the pressure matrices, the run flag
 * STATO_ACQUISIZIONE and the ACK and SYNC flags.
 */
package com.nortaria.wivacycling.Utility.InsolUtility;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;
import com.nortaria.wivacycling.Models.InsolModels.InsolLiveModel;
import com.nortaria.wivacycling.Utility.RequestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

/**
 * Manages multi-sensor insole acquisition.
 * The online recording sessions create the output files and writers, launch
 * the acquisition threads and the sync thread, and notify the handler.
 */
public class clsMultisensorAcquisition {
    /**
     * Command links for devices 0 to 6. Device k's link goes to the reader thread with index k.
     * Stop_Online and Free_Open_Socket use only the first NumberSensorPassed links, so a count of
     * 3 touches links 0, 1 and 2.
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

    /**
     * Names placed in each output file name, directly before the timestamp and with no separator.
     * A name "A" for device 0 gives "Original_Signal_Sens_0_A" followed by the time text and
     * ".txt".
     */
    private String Name_Sensor0;
    private String Name_Sensor1;
    private String Name_Sensor2;
    private String Name_Sensor3;
    private String Name_Sensor4;
    private String Name_Sensor5;
    private String Name_Sensor6;



    /**
     * Byte streams behind the per-device files. The 12x2 session and the 15x6 session without
     * inertial data reuse slots 0 and 1 for their own files.
     */
    FileOutputStream fos0;
    FileOutputStream fos1;
    FileOutputStream fos2;
    FileOutputStream fos3;
    FileOutputStream fos4;
    FileOutputStream fos5;
    FileOutputStream fos6;

    /**
     * Streams for the four-file session with inertial data: one pressure file and one inertial
     * file on each side.
     */
    FileOutputStream fosInsoleLeft;
    FileOutputStream fosInsoleRight;
    FileOutputStream fosWivaLeft;
    FileOutputStream fosWivaRight;

    /**
     * File handles for the inertial session; a reader sets its own copy to null if closing fails,
     * and these outer references are left as they are.
     */
    File fileInsoleLeft;
    File fileInsoleRight;
    File fileWivaLeft;
    File fileWivaRight;

    /**
     * File handles for slots 0 to 6, filled by the start methods and passed to the reader threads
     * together with their writer and stream.
     */
    File file0;
    File file1;
    File file2;
    File file3;
    File file4;
    File file5;
    File file6;

    /**
     * Writers that wrap fos0 to fos6 with the platform default charset. In Start_Online and the
     * 15x6 sessions, each writer goes to exactly one reader thread, which closes it when its loop
     * ends. In the 12x2 session, writer 0 is shared by both readers.
     */
    OutputStreamWriter myOutWriter0;
    OutputStreamWriter myOutWriter1;
    OutputStreamWriter myOutWriter2;
    OutputStreamWriter myOutWriter3;
    OutputStreamWriter myOutWriter4;
    OutputStreamWriter myOutWriter5;
    OutputStreamWriter myOutWriter6;

    /**
     * Writers for the inertial session; the reader of each side closes both of its writers after
     * its loop.
     */
    OutputStreamWriter myOutWriterInsoleLeft;
    OutputStreamWriter myOutWriterInsoleRight;
    OutputStreamWriter myOutWriterWivaLeft;
    OutputStreamWriter myOutWriterWivaRight;

    /**
     * References to the started motion-sensor reader threads. No method here joins them, so
     * Start_Online returns while they are still reading.
     */
    private MultiAcquisitionThread is_AcquisitionThread0;
    private MultiAcquisitionThread is_AcquisitionThread1;
    private MultiAcquisitionThread is_AcquisitionThread2;
    private MultiAcquisitionThread is_AcquisitionThread3;
    private MultiAcquisitionThread is_AcquisitionThread4;
    private MultiAcquisitionThread is_AcquisitionThread5;
    private MultiAcquisitionThread is_AcquisitionThread6;

    /**
     * Uptime in milliseconds at session start. The timer measures elapsed time from it, and
     * MultiAcquisitionThread writes each line's time relative to it. It is set only after the
     * reader threads have been started.
     */
    long startTime = 0L;
    /**
     * Handler that runs updateTimerThread. The start methods post the first tick with no delay,
     * and Stop_Online removes the pending one.
     */
    Handler customHandler;

    /**
     * Receives every status message sent here. The number in 'what' tells the event apart, arg1 is
     * 5 throughout, and arg2 carries a sensor index or a small code where one is given.
     */
    public Handler h_message;

    /**
     * Thread that waits for both insole acknowledgements; a new one is created and started by each
     * insole start method.
     */
    private SyncThreadForInsole is_SyncThreadForInsole;

    /**
     * Per-device frame counts. Start_Online resets them, and MultiAcquisitionThread adds one per
     * parsed frame. The timer and Stop_Online divide them by elapsed whole seconds to get frames
     * per second.
     */
    public int TotalFrameDevice0;
    public int TotalFrameDevice1;
    public int TotalFrameDevice2;
    public int TotalFrameDevice3;
    public int TotalFrameDevice4;
    public int TotalFrameDevice5;
    public int TotalFrameDevice6;
    /**
     * Insole frame counts, reset by each insole start method and again by each insole reader when
     * its run begins.
     */
    public int TotalFrameInsoleLeft;
    public int TotalFrameInsoleRight;

    /**
     * Readers for the 65-sensor mode without inertial data, one per side.
     */
    private Acquisition_Insole_LEFT_15x6_65Sensors is_AcquisitionThread_Science_Insole_Left;
    private Acquisition_Insole_RIGHT_15x6_65Sensors is_AcquisitionThread_Science_Insole_Right;

    /**
     * Readers for the 12-sensor mode that share one file.
     */
    private Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle is_AcquisitionThread_Insole_Left;
    private Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle is_AcquisitionThread_Insole_Right;

    /**
     * Readers for the 65-sensor mode with inertial samples, each owning two files.
     */
    private Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data is_Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data;
    private Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data is_Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data;


    /**
     * Filled by Start_Online_Insole_12x2_REV2 from the app's default preferences, to read the user
     * id for the file name.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Opens one file for each of the first NumberSensorPassed devices (at most seven), then starts
     * one MultiAcquisitionThread per file and then the timer. It returns 1 on success. It returns
     * 0 as soon as a file cannot be created, after closing the writers opened so far. All files
     * are created before any thread starts, so a 0 result leaves no reader running. Example: with
     * a count of 3, files 0 to 2 are made and then threads 0 to 2 start; a count of 9 acts like 7.
     */
    public int Start_Online(String Path_File,Context context) {
        File checkFolder;

        // From KitKat on, files go under the app's own external files directory; older versions
        // use the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            checkFolder=context.getExternalFilesDir(null);
        }
        else
        {
            // The other start methods always use this shared root, whatever the version.
            checkFolder=Environment.getExternalStorageDirectory();
        }

        File root = checkFolder;
        // Path_File is appended to the absolute path as plain text, so it needs its own leading
        // separator: root "/x" and "/Data" give "/x/Data". The result of mkdirs is not checked; a
        // folder that could not be made shows up as a FileOutputStream failure below, which
        // returns 0.
        File dir = new File(root.getAbsolutePath() + Path_File);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        // One timestamp serves every file name of this session, so all files opened by this call
        // carry the same time text.
        Time now = new Time();
        now.setToNow();

        // Counters restart at zero, so the rates the timer derives cover only this session.
        TotalFrameDevice0=0;
        TotalFrameDevice1=0;
        TotalFrameDevice2=0;
        TotalFrameDevice3=0;
        TotalFrameDevice4=0;
        TotalFrameDevice5=0;
        TotalFrameDevice6=0;
        // Cleared so that a stop from an earlier session does not carry over into this one.
        STOP_PRESSED = false;

        // Each block runs only when the count reaches its device. So when the block for device N
        // runs, the blocks for devices 0 to N-1 have all run and opened their writers.
        if(NumberSensorPassed>=1)
        {

            try {
                // The name is a fixed prefix with the device index, then the sensor name, then the
                // time as year.month.day hour.minute.second, then ".txt".
                String TitoloFile = "Original_Signal_Sens_0_" + Name_Sensor0 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                file0 = new File(dir, TitoloFile);
                fos0 = new FileOutputStream(file0);
                myOutWriter0= new OutputStreamWriter(fos0);
            }
            catch(Exception ex)
            {
                // Nothing is open yet when device 0 fails, so this path has nothing to close.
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
                // When device N fails, only the writers of devices 0 to N-1 are closed; those are
                // exactly the ones this call has opened. The later failure paths follow the same
                // rule with one more writer each.
                closeOnlineWriters(myOutWriter0);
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
                closeOnlineWriters(myOutWriter0, myOutWriter1);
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
                closeOnlineWriters(myOutWriter0, myOutWriter1, myOutWriter2);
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
                closeOnlineWriters(myOutWriter0, myOutWriter1, myOutWriter2, myOutWriter3);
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
                closeOnlineWriters(myOutWriter0, myOutWriter1, myOutWriter2, myOutWriter3, myOutWriter4);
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
                closeOnlineWriters(myOutWriter0, myOutWriter1, myOutWriter2, myOutWriter3, myOutWriter4, myOutWriter5);
                return 0;
            }

        }


        // Threads start only after every file exists, so an early return above never leaves a
        // reader behind.
        if(NumberSensorPassed>=1)
        {
            // Each thread gets its device index, which picks the TotalFrameDevice counter it
            // increments and the MultiSensorData slot it fills at the end, plus the writer, stream
            // and link of the same device.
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


        // Elapsed time is counted from here, just after the readers were started. The first tick
        // runs when customHandler's looper reaches it, and then every second.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);


        // Message 9 tells the handler that a session is running.
        h_message.obtainMessage(9, 5, -1, "").sendToTarget();

        return 1;
    }

    /**
     * Starts a two-insole session in which both sides write into one shared file, each frame
     * tagged L or R. It always uses the shared external storage root. It returns 0 only when the
     * file cannot be created. A count of 1 starts only the left reader; a count of 0 starts no
     * reader but still starts the sync thread and the timer. Returns 1 otherwise.
     */
    public int Start_Online_Insole_12x2_REV2(String Path_File){
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + Path_File);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Time now = new Time();
        now.setToNow();
        // Counters restart before either reader exists; each reader resets its own side again when
        // it starts.
        TotalFrameInsoleLeft = 0;
        TotalFrameInsoleRight = 0;
        // Cleared here before the file is made, unlike the 15x6 methods, which clear it after
        // their files exist.
        STOP_PRESSED = false;
        try {
            // The user id comes from the app's default preferences; a missing "userId" becomes 0.
            // For id 42 the name is "InsolCycle <timestamp> Insol false 0.0 firstInterval 42 .txt",
            // with a space before ".txt".
            this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RequestApp.getInstance());
            String TitoloFile = "InsolCycle " + now.format("%Y.%m.%d %H.%M.%S") + " Insol false 0.0 firstInterval "+ String.valueOf(this.sharedPrefs.getInt("userId", 0))+" .txt" ;
            this.file0 = new File(dir, TitoloFile);
            this.fos0 = new FileOutputStream(this.file0);
            this.myOutWriter0 = new OutputStreamWriter(this.fos0);
        }
        catch(Exception ex){
            Log.d("ONLINE-ACQ", "Crash in file creation");
            return 0;
        }

        // The header line is written before either reader starts, so it is the first line of the
        // file.
        writeCycleInsolHeader(this.myOutWriter0);
        if(NumberSensorPassed>=1) {
            // The left reader gets index 0 and link 0. Both readers receive the same file, writer
            // and stream, so every frame from both sides goes through one writer object.
            this.is_AcquisitionThread_Insole_Left = new Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle(0, this.file0, this.myOutWriter0, this.fos0, this.is_WivaFirmwareCommands0);
            this.is_AcquisitionThread_Insole_Left.start();
        }
        if(NumberSensorPassed>=2) {
            // The right reader is started only when a second device is counted, and it uses link
            // 1.
            this.is_AcquisitionThread_Insole_Right = new Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle(1, this.file0, this.myOutWriter0, this.fos0, this.is_WivaFirmwareCommands1);
            this.is_AcquisitionThread_Insole_Right.start();
        }
        // The sync thread sets SYNC_INSOLE once both readers have taken a valid clock packet. The
        // right reader of this mode writes frames only after that.
        this.is_SyncThreadForInsole = new SyncThreadForInsole();
        this.is_SyncThreadForInsole.start();
        // The clock base is taken after both readers were started, so the first frames may be read
        // before the timer has ticked.
        this.startTime = SystemClock.uptimeMillis();
        this.customHandler.postDelayed(this.updateTimerThread, 0);
        this.h_message.obtainMessage(9, 5, -1, "").sendToTarget();

        return 1;
    }
    /**
     * Starts a two-insole session with one file per side, read as 65-sensor frames in 16-bit form
     * because the 8-bit switch is passed as false. It returns 0 if a file cannot be created,
     * closing the left writer when only the right file fails. Readers, sync thread and timer start
     * only after both files exist. Returns 1 otherwise.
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
                // File names carry the side, the sensor name and the shared timestamp, as in
                // Start_Online.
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
                // Only the left writer can be open at this point, since the right file is the one
                // that failed.
                closeOnlineWriters(myOutWriter0);
                //exception return 0
                return 0;
            }

        }

        // Cleared only after both files exist, so an early return of 0 leaves the flag as the
        // previous session left it.
        STOP_PRESSED = false;
        if(NumberSensorPassed>=1) {
            // Both readers of this mode write frames only after SYNC_INSOLE is set, and that needs
            // each of them to have accepted a clock packet.
            is_AcquisitionThread_Science_Insole_Left = new Acquisition_Insole_LEFT_15x6_65Sensors(0,false,file0,myOutWriter0,fos0,is_WivaFirmwareCommands0);
            is_AcquisitionThread_Science_Insole_Left.start();
        }

        if(NumberSensorPassed>=2) {
            is_AcquisitionThread_Science_Insole_Right = new Acquisition_Insole_RIGHT_15x6_65Sensors(1,false,file1,myOutWriter1,fos1,is_WivaFirmwareCommands1);
            is_AcquisitionThread_Science_Insole_Right.start();
        }

        //Start Sync Thread
        is_SyncThreadForInsole = new SyncThreadForInsole();
        // Started after both readers, so it may find them already acknowledged at its first check.
        is_SyncThreadForInsole.start();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        h_message.obtainMessage(9, 5, -1, "").sendToTarget();

        return 1;
    }

    /**
     * Starts a two-insole session with four files. Each side has a pressure file and a file for
     * the sensitivity line and the inertial samples. Files are made in the order left pressure,
     * left inertial, right pressure, right inertial; a failure on any of them closes the writers
     * made before it and returns 0. The readers of this mode write while memorizeIsActive is set
     * and do not wait for SYNC_INSOLE, though the sync thread is still started.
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
                // Write_File_Header deals with its own errors, so this catch sees only failures in
                // making the file, stream or writer.
                String TitoloFile = "Original_Signal_Wiva_Left_" + Name_Sensor0 + now.format("%Y.%m.%d %H.%M.%S") + ".txt";
                fileWivaLeft = new File(dir, TitoloFile);
                fosWivaLeft = new FileOutputStream(fileWivaLeft);
                myOutWriterWivaLeft = new OutputStreamWriter(fosWivaLeft);

                // The inertial file gets its two header lines right away, before any reader writes
                // the sensitivity line below them.
                Write_File_Header(0,fileWivaLeft,fosWivaLeft,myOutWriterWivaLeft,now);
            }
            catch(Exception ex)
            {
                Log.d("ONLINE-ACQ", "Crash in file creation");
                closeOnlineWriters(myOutWriterInsoleLeft);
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
                // Both left writers are closed and nothing on the right side, because the right
                // pressure file is the one that failed.
                closeOnlineWriters(myOutWriterInsoleLeft, myOutWriterWivaLeft);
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
                // Three writers are open here: both left ones and the right pressure writer.
                closeOnlineWriters(myOutWriterInsoleLeft, myOutWriterWivaLeft, myOutWriterInsoleRight);
                //exception return 0
                return 0;
            }
        }

        // Cleared only once all files exist, as in the 15x6 method without inertial data.
        STOP_PRESSED = false;
        if(NumberSensorPassed>=1) {
            // For these readers the constructor takes each triple as writer, file, stream; the
            // other readers take file, writer, stream.
            is_Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data = new Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data(0,myOutWriterInsoleLeft,fileInsoleLeft,fosInsoleLeft,myOutWriterWivaLeft,fileWivaLeft,fosWivaLeft,is_WivaFirmwareCommands0);
            is_Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data.start();
        }

        if(NumberSensorPassed>=2) {
            is_Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data = new Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data(1,myOutWriterInsoleRight,fileInsoleRight,fosInsoleRight,myOutWriterWivaRight,fileWivaRight,fosWivaRight,is_WivaFirmwareCommands1);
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
    /**
     * Rates in frames per second. Each timer tick sets them once more than a second has passed,
     * and Stop_Online sets them once more.
     */
    public float CalculatedFrequencyDevice0;
    public float CalculatedFrequencyDevice1;
    public float CalculatedFrequencyDevice2;
    public float CalculatedFrequencyDevice3;
    public float CalculatedFrequencyDevice4;
    public float CalculatedFrequencyDevice5;
    public float CalculatedFrequencyDevice6;
    public float CalculatedFrequencyInsoleLeft;
    public float CalculatedFrequencyInsoleRight;
    /**
     * Elapsed time as minutes:seconds:milliseconds. For example, 61,500 ms gives "1:01:500".
     * Minutes are not wrapped, so 3,700,000 ms gives "61:40:000".
     */
    String TempoLeggibile;
    /**
     * Gates file output for every insole reader except the 12x2 left one, which writes all its
     * frames; the motion-sensor readers write whatever its value. Memorize sets it.
     */
    public boolean memorizeIsActive = false;
    /**
     * Elapsed milliseconds since startTime. Only the timer tick updates it, so between ticks it
     * lags by up to a second.
     */
    long timeInMilliseconds = 0L;
    /**
     * Added to elapsed time when whole seconds are worked out; Stop_Online sets it back to 0.
     */
    long timeSwapBuff = 0L;
      /**
       * Set by Stop_Online. Insole readers check it only at the fifth frame of each block, so they
       * finish the block in hand before stopping. MultiAcquisitionThread does not check it.
       */
      boolean STOP_PRESSED=false;
    /**
     * Set while one of the write helpers builds and writes its text; cleared on both the success
     * and the failure paths.
     */
    boolean FSSemaphore = false;

        /**
         * Set by a left insole reader when a clock packet with both marker pairs arrives; together
         * with ACK_Insole_RIGHT it releases the sync thread.
         */
        boolean ACK_Insole_LEFT=false;

    // Clock of the right insole
    boolean ACK_Insole_RIGHT = false;
    /**
     * Uptime in ms when each side's clock packet was accepted; the sync thread logs their absolute
     * difference.
     */
    double Timestamp_ACK_Insole_LEFT = 0.0;
    double Timestamp_ACK_Insole_RIGHT = 0.0;
    /**
     * Set once by the sync thread. The two 15x6 readers without inertial data and the 12x2 right
     * reader write frames only while it is set.
     */
    boolean SYNC_INSOLE = false;


    /**
     * Seconds within the minute and total minutes as of the last timer tick. getSeconds,
     * getMinutes and the 12x2 timestamp text read them.
     */
    int secs = 0;
    int mins = 0;

    /**
     * Computes the final time text and rates, cancels the timer, sends a stop command over each of
     * the first NumberSensorPassed links, then raises STOP_PRESSED and posts message 26. It does
     * not wait for the readers. Each insole reader leaves its loop at the end of its current block
     * and closes its own files. Always returns 1.
     */
    public int Stop_Online()
    {
            // Logged before anything else, so the log shows the stop even if a later step throws.
            Log.d("Multisensor_Acq", "Click on STOP command");
        /* Reset della variabile di tempo */
        timeSwapBuff = 0L;
            /* Formattazione del tempo */
        int secs = (int) (timeInMilliseconds / 1000);
        // These locals hide the fields secs and mins, so getSeconds and getMinutes keep the values
        // of the last timer tick. Example: 125,250 ms gives secs 125, then mins 2, secs 5,
        // milliseconds 250 and the text "2:05:250".
        int mins = secs / 60;
        secs = secs % 60;
        int milliseconds = (int) (timeInMilliseconds % 1000);
        String Ritorno = ("" + mins + ":"
                + String.format("%02d", secs) + ":"
                + String.format("%03d", milliseconds));
        TempoLeggibile = Ritorno;
            /* Calcolo frequenze di campionamento */
        if (timeInMilliseconds >= 1000) {
            // The divisor is elapsed whole seconds from long division, so 2,999 ms counts as 2 s
            // and 50 frames give 25.0. The 1000 ms guard keeps that divisor above 0.
            CalculatedFrequencyInsoleLeft = (float) TotalFrameInsoleLeft / ((timeInMilliseconds) / 1000);
            CalculatedFrequencyInsoleRight = (float) TotalFrameInsoleRight / ((timeInMilliseconds) / 1000);
            CalculatedFrequencyDevice0 = (float) TotalFrameDevice0 / ((timeInMilliseconds) / 1000);
            CalculatedFrequencyDevice1 = (float) TotalFrameDevice1 / ((timeInMilliseconds) / 1000);
            CalculatedFrequencyDevice2 = (float) TotalFrameDevice2 / ((timeInMilliseconds) / 1000);
            CalculatedFrequencyDevice3 = (float) TotalFrameDevice3 / ((timeInMilliseconds) / 1000);
            CalculatedFrequencyDevice4 = (float) TotalFrameDevice4 / ((timeInMilliseconds) / 1000);
            CalculatedFrequencyDevice5 = (float) TotalFrameDevice5 / ((timeInMilliseconds) / 1000);
            CalculatedFrequencyDevice6 = (float) TotalFrameDevice6 / ((timeInMilliseconds) / 1000);
        }

        // With the pending tick removed, the timer no longer overwrites the rates and time text
        // computed above.
        customHandler.removeCallbacks(updateTimerThread);
        // Stop commands go out one device at a time. A failing link gives message 44 inside
        // Send_Stop_Command, and the remaining links are still tried.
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
        // Raised after all stop commands were sent; insole readers see it at the fifth frame of
        // their next block end.
        STOP_PRESSED = true;
        /* Mando un messaggio di stop alla UI */
        h_message.obtainMessage(26, 5, -1, "").sendToTarget();
        return 1;
    }

    /**
     * Returns 1 without any other effect.
     */
    public int Start_Batch()
    {
        return 1;
    }

    /**
     * From this call on, insole readers that check memorizeIsActive write their frames to file.
     * Returns 1.
     */
    public int Memorize()
    {
        memorizeIsActive = true;
        return 1;
    }

    /**
     * Returns 1 without any other effect.
     */
    public int Stop_Batch()
    {
        return 1;
    }

    /**
     * Writes two lines to the given writer. The first is the session time followed by the labels
     * Frequency, Sens Acc = and Sens Gyro =, joined by '|'. The second is the tab-separated column
     * titles. Only the writer and the time are used. Errors are logged and swallowed, so the
     * caller cannot tell whether the header went out.
     */
    private void Write_File_Header(int Index, File file, FileOutputStream fos, OutputStreamWriter myOutWriter, Time today)
    {
        try
        {
            String app_sens = "";
            app_sens = app_sens + today.format("%Y.%m.%d %H.%M.%S");
            app_sens = app_sens + "|";
            app_sens = app_sens + "Frequency";
            app_sens = app_sens + "|";
            app_sens = app_sens + "Sens Acc =";
            app_sens = app_sens + "|";
            app_sens = app_sens + "Sens Gyro =";
            app_sens = app_sens + "\n";
            // append only hands the text to the writer's buffer; it reaches the file when the
            // writer is flushed or closed.
            myOutWriter.append(app_sens);

            // Column order: device timestamp, phone time, then acceleration, magnetic and rotation
            // X Y Z. MultiAcquisitionThread lines follow the same order.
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
            // The IOException branch and the general branch both only log, each under its own tag.
            Log.d("CSV_Downlaod_Manager", "Error: " + e);
        } catch (Exception e)
        {
            Log.d("CSV_Download_manager", "Error: " + e);
        }
    }

    /**
     * Closes each writer in turn. An IOException from one is logged and the rest are still closed.
     * Closing an OutputStreamWriter also closes the stream under it. Every writer a start method
     * passes here was opened earlier in that same call.
     */
    private void closeOnlineWriters(OutputStreamWriter... writers)
    {
        for (OutputStreamWriter writer : writers)
        {
            try
            {
                writer.close();
            } catch (IOException e)
            {
                Log.d("ONLINE-ACQ", "Error: " + e);
            }
        }
    }

    /**
     * Sends one stop command over the given link and keeps the reply in a local array. Any
     * exception becomes message 44 instead of reaching Stop_Online, so the other links are still
     * stopped.
     */
    private void Send_Stop_Command(WivaFirmwareCommands is_WivaFirmwareCommands)
    {
        try
        {
            int Esito[] = new int[NumberSensorPassed];
            for (int kk = 0; kk < 1; kk++)
            {
                Esito[kk] = is_WivaFirmwareCommands.SEND_STOP_ACQ_ONLINE_COMMAND();
            }
        } catch (Exception e)
        {
            h_message.obtainMessage(44, 5, -1, "").sendToTarget();
        }
    }

    /**************************************************************************
     * Write to File
     **************************************************************************/
    private void writeToFile(OutputStreamWriter myOutWriter, double[][] Matrix, int columns, int rows, int testTotalFrame)
    {
        // Builds one text block per frame: a "Total Frame = n" line, then rows lines of columns
        // values joined by three tabs. Each value has at most one decimal: 201.763 becomes "201.8"
        // and 0 becomes "0". All callers pass 6 columns and 15 rows, matching the 15 by 6 matrix.
        FSSemaphore = true;

        try
        {
            // DecimalFormat follows the default locale, so on some devices the decimal mark is a
            // comma.
            DecimalFormat df = new DecimalFormat("#.#");
            String Support = "";

            Support = Support + "Total Frame = " + String.valueOf(testTotalFrame) + "\n";

            for (int i = 0; i < rows; i++)
            {
                for (int j = 0; j < columns; j++)
                {
                    Support = Support + df.format(Matrix[i][j]);
                    // The last value of a row ends with a newline instead of the tab separator, so
                    // rows carry no trailing tabs.
                    if (j + 1 == columns)
                        Support = Support + "\n";
                    else
                        Support = Support + "\t\t\t";
                }
            }

            // The whole block goes out in a single write call after it has been built in memory.
            myOutWriter.write(Support);

        } catch (Exception e)
        {
            Log.e("DEBUG", "ERROR WRITE TO FILE " + e);
            e.printStackTrace();
            FSSemaphore = false;
        }
        FSSemaphore = false;
    }

    /**
     * Writes the single header line of the shared 12x2 file, built from fixed numbers. It begins
     * "freq = 25 maping = 15x6", then firmware versions and insole numbers for each side, and ends
     * with a space and a newline.
     */
    private void writeCycleInsolHeader(OutputStreamWriter myOutWriter)
    {
        FSSemaphore = true;

        try
        {
            DecimalFormat df = new DecimalFormat("#.#");
            String Support = "";

            Support = Support + "freq = " + String.valueOf(25) + " ";
            Support = Support + "maping = " + String.valueOf(15) + "x" + String.valueOf(6) + " ";
            Support = Support + "FirmVersion_Left= " + String.valueOf(0) + " ";
            Support = Support +"FirmVersion_Right = "+ String.valueOf(11111)+ " ";
            Support = Support + "InsoleNumberLeft = " + String.valueOf(1) + " ";
            Support = Support + "InsoleNumberRight = " + String.valueOf(2) + " \n";

            // Errors are logged and FSSemaphore cleared; the start method goes on to start the
            // readers either way.
            myOutWriter.write(Support);

        } catch (Exception e)
        {
            Log.e("DEBUG", "ERROR WRITE TO FILE " + e);
            e.printStackTrace();
            FSSemaphore = false;
        }
        FSSemaphore = false;
    }

    /**
     * Writes one frame of the shared 12x2 file. The first line is "Total Frame = n" with L for
     * side 0 or R for any other side right after the number, then " time: " and the given text. 15
     * lines of 6 values follow. For example, left frame 12 at "0-1-5-300" starts "Total Frame =
     * 12L time: 0-1-5-300".
     */
    private void writeToFile_CycleInsole_12_Sensors(OutputStreamWriter myOutWriter, double[][] Matrix, int side, int frame,String time)
    {
        FSSemaphore = true;

        try
        {
            DecimalFormat df = new DecimalFormat("#.#");
            String Support = "";
            if(side==0) {
                Support = Support + "Total Frame = " + String.valueOf(frame) + "L time: " + time + "\n";
            }else{
                Support = Support + "Total Frame = " + String.valueOf(frame) + "R time: " + time + "\n";
            }

            // Unlike writeToFile, values keep Java's default double text, and every value, the
            // last included, is followed by three tabs before the newline.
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
        // Closes the links of the first NumberSensorPassed devices, skipping any that are null;
        // for example, 3 closes links 0, 1 and 2. A count outside 1 to 7 takes the default branch
        // and closes all seven. The parameter hides the field of the same name, so the caller
        // supplies the count.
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

    /**
     * Seconds within the current minute, as of the last timer tick.
     */
    public int getSeconds()
    {
        return secs;
    }

    /**
     * Total minutes as of the last timer tick; not wrapped at 60.
     */
    public int getMinutes()
    {
        return mins;
    }

    /**
     * Timer tick on customHandler, every second until Stop_Online removes it: elapsed time and
     * frame rates (whole seconds), then message 50 to the UI.
     */
    private Runnable updateTimerThread = new Runnable() {
        // Each run refreshes the elapsed time, the whole seconds, minutes and hours, the time text
        // and, past one second, all nine rates.
        public void run() {
            // Uptime does not advance while the device is in deep sleep, so such pauses do not
            // count as elapsed time.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            // Example: 3,725,400 ms gives secs 3725, then mins 62, hours 1 and secs 5. mins stays
            // 62 here, which is why the 12x2 timestamps use mins % 60.
            secs = (int) ((timeSwapBuff + timeInMilliseconds) / 1000);
            mins = secs / 60;
            hours = mins / 60;
            secs = secs % 60;
            // The millisecond part is taken from elapsed time alone, without timeSwapBuff.
            TempoLeggibile = mins + ":" + String.format("%02d", secs) + ":"
                    + String.format("%03d", (int) (timeInMilliseconds % 1000));
            // This uses strictly more than 1000 ms where Stop_Online uses 1000 or more; both
            // divide by elapsed whole seconds.
            if (timeInMilliseconds > 1000) {
                CalculatedFrequencyInsoleLeft = (float) TotalFrameInsoleLeft / (timeInMilliseconds / 1000);
                CalculatedFrequencyInsoleRight = (float) TotalFrameInsoleRight / (timeInMilliseconds / 1000);
                CalculatedFrequencyDevice0 = (float) TotalFrameDevice0 / (timeInMilliseconds / 1000);
                CalculatedFrequencyDevice1 = (float) TotalFrameDevice1 / (timeInMilliseconds / 1000);
                CalculatedFrequencyDevice2 = (float) TotalFrameDevice2 / (timeInMilliseconds / 1000);
                CalculatedFrequencyDevice3 = (float) TotalFrameDevice3 / (timeInMilliseconds / 1000);
                CalculatedFrequencyDevice4 = (float) TotalFrameDevice4 / (timeInMilliseconds / 1000);
                CalculatedFrequencyDevice5 = (float) TotalFrameDevice5 / (timeInMilliseconds / 1000);
                CalculatedFrequencyDevice6 = (float) TotalFrameDevice6 / (timeInMilliseconds / 1000);
            }
            // Message 50 marks every tick.
            h_message.obtainMessage(50, 5, -1, "").sendToTarget();
            // The next tick is posted at the end of this one, so the interval is one second plus
            // the time this run took.
            customHandler.postDelayed(this, 1000);
        }
    };

    /**
     * A failed start command is logged; the thread goes on and its reads fail on the closed link.
     */
    private void errorExit(String title, String message) {
        Log.e(title, message);
    }

    //FUNZIONE THREAD SYNC
    private class SyncThreadForInsole extends Thread
    {
        /**
         * Absolute gap in ms between the two acknowledgement times; for example, left at 10,000
         * and right at 10,012 give 12.0.
         */
        double TimeDelay = 0.0;

        public SyncThreadForInsole()
        {
        }

        /**
         * Spins without sleeping until both readers have set their ACK flag, then sets
         * SYNC_INSOLE, records the gap and ends. If a side never accepts a clock packet, the loop
         * keeps going and the readers that wait for SYNC_INSOLE write no frames.
         */
        public void run()
        {
            // Same raised priority the readers use for themselves.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            while (!SYNC_INSOLE)
            {
                // Both flags must be set; either reader may get its packet first.
                if (ACK_Insole_LEFT && ACK_Insole_RIGHT)
                {
                    // Set before the gap is worked out, so waiting readers may begin writing while
                    // the log line is still being built.
                    SYNC_INSOLE = true;
                    // Whichever side acknowledged later gives the larger time; subtracting the
                    // smaller one keeps the gap positive.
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

    //endregion

    //Gestione thread di acquisizione
    private class Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data extends Thread
    {
        /**
         * The pressure writer takes the clock line and the frame blocks; the inertial writer takes
         * the sensitivity line and two sample lines per frame.
         */
        OutputStreamWriter myOutWriterInsole;
        OutputStreamWriter myOutWriterWiva;
        FileOutputStream fosInsole, fosWiva;
        int SensorIndex = 0;
        File fileInsole, fileWiva;
        WivaFirmwareCommands is_WivaFirmwareCommands;
        /**
         * Matrix shape is 15 rows by 6 columns; a frame fills 65 of the 90 cells, and the rest
         * stay 0.
         */
        int rows = 15;
        int columns = 6;

        /**
         * Stores the two writer, stream and file triples and the link; nothing is opened or read
         * until run.
         */
        public Acquisition_Insole_RIGHT_15x6_65Sensors_Plus_Inertial_Data(int SensorIndex, OutputStreamWriter myOutWriterInsole, File fileInsole, FileOutputStream fosInsole, OutputStreamWriter myOutWriterWiva, File fileWiva, FileOutputStream fosWiva, WivaFirmwareCommands is_WivaFirmwareCommands)
        {
            this.SensorIndex = SensorIndex;
            this.myOutWriterInsole = myOutWriterInsole;
            this.myOutWriterWiva = myOutWriterWiva;
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommands;
            this.fileInsole = fileInsole;
            this.fileWiva = fileWiva;
            this.fosInsole = fosInsole;
            this.fosWiva = fosWiva;
        }

        /**
         * Reads the right insole with inertial data until the shared run flag drops. It starts the
         * stream, reads a 12-byte sensitivity block and an 8-byte clock packet, then loops over
         * 860-byte reads of five 172-byte frames. Each frame fills MatrixRight, decodes two
         * inertial samples, writes them if enabled, applies the calibration curves and writes the
         * pressure block. Both files are closed when the loop ends.
         */
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // The run flag is shared by every reader, so a stop taken by any one reader ends the
            // loops of all of them.
            STATO_ACQUISIZIONE=1;
            // Resets the static SensorData.FrameIndex before reading, as each insole reader does
            // when it starts.
            TelsaRex.SensorData.FrameIndex=0;
            //Variabili per i sensori inerziali
            float[] Acc_X=new float[2];
            // Index 0 and index 1 hold the two inertial samples carried in every frame.
            float[] Acc_Y=new float[2];
            float[] Acc_Z=new float[2];
            float[] Mag_X=new float[2];
            float[] Mag_Y=new float[2];
            float[] Mag_Z=new float[2];
            float[] Gyro_X=new float[2];
            float[] Gyro_Y=new float[2];
            float[] Gyro_Z=new float[2];

            // Default divisors stay in force when the device description is none of the three
            // listed, or when a sensitivity is outside 0 to 3.
            float AccConversionFactor=16384;
            float GyroConversionFactor=131;
            if(MultiSensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit")||MultiSensorData.DeviceDescription.equalsIgnoreCase("LA040_REV6-16bit")||MultiSensorData.DeviceDescription.equalsIgnoreCase("LA041_REV1-16bit")) {

                //Conversion factors depend on the configured sensitivity
                switch (MultiSensorData.AccSensibility) {
                    case 0:
                        // Each step halves the acceleration divisor: 16384, 8192, 4096, 2048. With
                        // setting 2, a raw 8192 becomes 2.0.
                        AccConversionFactor=16384;
                        break;
                    case 1:
                        AccConversionFactor=8192;
                        break;
                    case 2:
                        AccConversionFactor=4096;
                        break;
                    case 3:
                        AccConversionFactor=2048;
                        break;
                }
                // Rotation divisors follow the same steps: 131, 65.5, 32.8, 16.4. With setting 1,
                // a raw 655 becomes 10.0.
                switch (MultiSensorData.GyroSensibility) {
                    case 0:
                        GyroConversionFactor=131;
                        break;
                    case 1:
                        GyroConversionFactor=65.5f;
                        break;
                    case 2:
                        GyroConversionFactor=32.8f;
                        break;
                    case 3:
                        GyroConversionFactor=16.4f;
                        break;
                }
            }
            try {
                is_WivaFirmwareCommands.START_ONLINE_SOLETTA_15x6_65_sensori_piu_dati_inerziali();
            } catch (Exception e) {
                errorExit("Error", "In START() failed to write socket." + e.getMessage() + ".");
            }

            //Qua dobbiamo leggere i dati dall'insola, con grandezza della fullframe
            MatrixRight = new double[rows][columns];
            // Each frame is 172 bytes and each read asks for five of them, 860 bytes. The
            // 1300-element array is replaced by whatever READ returns.
            int FrameSize=172;
            int[] ProvaRead=new int[1300];
            // This side's counter and frame index restart for the new session.
            TotalFrameInsoleRight=0;
            FrameIndexRight =0;

            //region Sensori Accelerazione Rotazione
            try {
                // Three 32-bit little-endian values are each divided by 100,000,000 and then
                // mapped by (x - 128) * 0.5 / 128 + 1. For example, a raw value of 1,000,000,000
                // gives 10, then 0.5390625.
                ProvaRead=is_WivaFirmwareCommands.READ(12);
                double SensAdjX,SensAdjY,SensAdjZ;
                SensAdjX=(ProvaRead[0]+ProvaRead[1]*256+ProvaRead[2]*65536+ProvaRead[3]*16777216)/100000000.0;
                SensAdjX=((SensAdjX-128)*(0.5/128))+1;
                SensAdjY=(ProvaRead[4]+ProvaRead[5]*256+ProvaRead[6]*65536+ProvaRead[7]*16777216)/100000000.0;
                SensAdjY=((SensAdjY-128)*(0.5/128))+1;
                SensAdjZ=(ProvaRead[8]+ProvaRead[9]*256+ProvaRead[10]*65536+ProvaRead[11]*16777216)/100000000.0;
                SensAdjZ=((SensAdjZ-128)*(0.5/128))+1;

                // Written as one tab-separated line of three values, the first line after the
                // inertial file's header.
                String appoggio_sens="";
                appoggio_sens+=String.valueOf(SensAdjX);
                appoggio_sens+='\t';
                appoggio_sens+=String.valueOf(SensAdjY);
                appoggio_sens+='\t';
                appoggio_sens+=String.valueOf(SensAdjZ);
                appoggio_sens+='\n';

                // A failed write here sends message 46, and the thread still goes on.
                try{
                    myOutWriterWiva.append(appoggio_sens);
                }catch (IOException e){
                    h_message.obtainMessage(46, 5,-1,"").sendToTarget();}

            }catch(Exception e){}

            // The clock packet is 8 bytes: a marker pair at 0-1 and 6-7 and a little-endian clock
            // in bytes 2 to 5. This marker test is written in hex; the other readers use the
            // decimal form of the same values.
            int[] ProvaRead2=is_WivaFirmwareCommands.READ(8);

            // The marker test and the clock both use ProvaRead2, the clock packet.
            if((ProvaRead2[0] == 0xE6) && (ProvaRead2[1] == 0xE7) && (ProvaRead2[6] == 0xE6) && (ProvaRead2[7] == 0xE7)){
                // For example, bytes 2 to 5 of 16, 39, 0, 0 give 16 + 39 * 256 = 10000.
                int NetTime=(ProvaRead2[2]+(ProvaRead2[3]*256)+(ProvaRead2[4]*65536)+(ProvaRead2[5]*16777216));
                String appoggio_sens="";
                appoggio_sens+="Clk Value Sens " +String.valueOf(SensorIndex)+" = ";
                appoggio_sens+=String.valueOf(NetTime);
                appoggio_sens+='\n';
                // Flag and uptime together let the sync thread compare the two sides; without a
                // valid packet, this side never acknowledges.
                ACK_Insole_RIGHT=true;
                Timestamp_ACK_Insole_RIGHT=SystemClock.uptimeMillis();
                // Kept in a shared field for the right side; nothing in these readers reads it
                // back.
                CLK_Net_RIGHT_Insole= (double)NetTime;

                try{
                    myOutWriterInsole.append(appoggio_sens);
                }catch (IOException e){
                    h_message.obtainMessage(26, 5,-1,"").sendToTarget();}

            }
            //endregion
            while (STATO_ACQUISIZIONE==1) {
                try {
                    // One read returns five frames, and frame k starts at k * 172.
                    ProvaRead = is_WivaFirmwareCommands.READ(FrameSize*5);
                    for(int k=0;k<5;k++) {
                        // Pressure values are two bytes, low byte first, at offsets 2 to 131 of
                        // the frame: 65 values. Cells are filled in the insole's wiring order, not
                        // row by row, and the edge cells also take CoefMolt_external_edge. Cells
                        // not listed are never written and stay 0.
                        MatrixRight[13][1]=(ProvaRead[FrameSize*(k)+2+0]+ProvaRead[FrameSize*(k)+2+1]*256)*CoefMolt;
                        MatrixRight[0][1]=(ProvaRead[FrameSize*(k)+4+0]+ProvaRead[FrameSize*(k)+4+1]*256)* CoefMolt;
                        MatrixRight[12][1]=(ProvaRead[FrameSize*(k)+6+0]+ProvaRead[FrameSize*(k)+6+1]*256)* CoefMolt;
                        MatrixRight[1][1]=(ProvaRead[FrameSize*(k) +8+0]+ProvaRead[FrameSize*(k)+8+1]*256)* CoefMolt;
                        MatrixRight[2][1]=(ProvaRead[FrameSize*(k) +10+0]+ProvaRead[FrameSize*(k)+10+1]*256)* CoefMolt;
                        MatrixRight[11][1]=(ProvaRead[FrameSize*(k)+12+0]+ProvaRead[FrameSize*(k)+12+1]*256)* CoefMolt;
                        MatrixRight[3][1]=(ProvaRead[FrameSize*(k)+14+0]+ProvaRead[FrameSize*(k)+14+1]*256)* CoefMolt;
                        MatrixRight[4][1]=(ProvaRead[FrameSize*(k)+16+0]+ProvaRead[FrameSize*(k)+16+1]*256)* CoefMolt;
                        MatrixRight[10][1]=(ProvaRead[FrameSize*(k)+18+0]+ProvaRead[FrameSize*(k)+18+1]*256)* CoefMolt;
                        MatrixRight[9][1]=(ProvaRead[FrameSize*(k)+20+0]+ProvaRead[FrameSize*(k)+20+1]*256)* CoefMolt;
                        MatrixRight[8][1]=(ProvaRead[FrameSize*(k)+22+0]+ProvaRead[FrameSize*(k)+22+1]*256)* CoefMolt;
                        MatrixRight[7][1]=(ProvaRead[FrameSize*(k)+24+0]+ProvaRead[FrameSize*(k)+24+1]*256)* CoefMolt;
                        MatrixRight[6][1]=(ProvaRead[FrameSize*(k)+26+0]+ProvaRead[FrameSize*(k)+26+1]*256)* CoefMolt;
                        MatrixRight[5][1]=(ProvaRead[FrameSize*(k)+28+0]+ProvaRead[FrameSize*(k)+28+1]*256)* CoefMolt;
                        // These three cells, and [3..7][5] further on, are the edge cells that get
                        // the extra factor.
                        MatrixRight[2][0]=(ProvaRead[FrameSize*(k)+30+0]+ProvaRead[FrameSize*(k)+30+1]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[3][0]=(ProvaRead[FrameSize*(k) +32+0]+ProvaRead[FrameSize*(k)+32+1]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[4][0]=(ProvaRead[FrameSize*(k)+34+0]+ProvaRead[FrameSize*(k)+34+1]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[14][3]=(ProvaRead[FrameSize*(k)+36+0]+ProvaRead[FrameSize*(k)+36+1]*256)* CoefMolt;
                        MatrixRight[13][3]=(ProvaRead[FrameSize*(k)+38+0]+ProvaRead[FrameSize*(k)+38+1]*256)* CoefMolt;
                        MatrixRight[0][3]=(ProvaRead[FrameSize*(k)+40+0]+ProvaRead[FrameSize*(k)+40+1]*256)* CoefMolt;
                        MatrixRight[12][3]=(ProvaRead[FrameSize*(k)+42+0]+ProvaRead[FrameSize*(k)+42+1]*256)* CoefMolt;
                        MatrixRight[1][3]=(ProvaRead[FrameSize*(k)+44+0]+ProvaRead[FrameSize*(k)+44+1]*256)* CoefMolt;
                        MatrixRight[2][3]=(ProvaRead[FrameSize*(k)+46+0]+ProvaRead[FrameSize*(k)+46+1]*256)* CoefMolt;
                        MatrixRight[11][3]=(ProvaRead[FrameSize*(k)+48+0]+ProvaRead[FrameSize*(k)+48+1]*256)* CoefMolt;
                        MatrixRight[3][3]=(ProvaRead[FrameSize*(k)+50+0]+ProvaRead[FrameSize*(k)+50+1]*256)* CoefMolt;
                        MatrixRight[4][3]=(ProvaRead[FrameSize*(k)+52+0]+ProvaRead[FrameSize*(k)+52+1]*256)* CoefMolt;
                        MatrixRight[10][3]=(ProvaRead[FrameSize*(k)+54+0]+ProvaRead[FrameSize*(k)+54+1]*256)* CoefMolt;
                        MatrixRight[9][3]=(ProvaRead[FrameSize*(k)+56+0]+ProvaRead[FrameSize*(k)+56+1]*256)* CoefMolt;
                        MatrixRight[8][3]=(ProvaRead[FrameSize*(k)+58+0]+ProvaRead[FrameSize*(k)+58+1]*256)* CoefMolt;
                        MatrixRight[7][3]=(ProvaRead[FrameSize*(k)+60+0]+ProvaRead[FrameSize*(k)+60+1]*256)* CoefMolt;
                        MatrixRight[6][3]=(ProvaRead[FrameSize*(k)+62+0]+ProvaRead[FrameSize*(k)+62+1]*256)* CoefMolt;
                        MatrixRight[5][3]=(ProvaRead[FrameSize*(k)+64+0]+ProvaRead[FrameSize*(k)+64+1]*256)* CoefMolt;
                        MatrixRight[13][4]=(ProvaRead[FrameSize*(k)+66+0]+ProvaRead[FrameSize*(k)+66+1]*256)* CoefMolt;
                        MatrixRight[12][4]=(ProvaRead[FrameSize*(k)+68+0]+ProvaRead[FrameSize*(k)+68+1]*256)* CoefMolt;
                        MatrixRight[1][4]=(ProvaRead[FrameSize*(k)+70+0]+ProvaRead[FrameSize*(k)+70+1]*256)* CoefMolt;
                        MatrixRight[2][4]=(ProvaRead[FrameSize*(k)+72+0]+ProvaRead[FrameSize*(k)+72+1]*256)* CoefMolt;
                        MatrixRight[11][4]=(ProvaRead[FrameSize*(k)+74+0]+ProvaRead[FrameSize*(k)+74+1]*256)* CoefMolt;
                        MatrixRight[3][4]=(ProvaRead[FrameSize*(k)+76+0]+ProvaRead[FrameSize*(k)+76+1]*256)* CoefMolt;
                        MatrixRight[4][4]=(ProvaRead[FrameSize*(k)+78+0]+ProvaRead[FrameSize*(k)+78+1]*256)* CoefMolt;
                        MatrixRight[10][4]=(ProvaRead[FrameSize*(k)+80+0]+ProvaRead[FrameSize*(k)+80+1]*256)* CoefMolt;
                        MatrixRight[9][4]=(ProvaRead[FrameSize*(k)+82+0]+ProvaRead[FrameSize*(k)+83]*256)* CoefMolt;
                        MatrixRight[8][4]=(ProvaRead[FrameSize*(k)+84+0]+ProvaRead[FrameSize*(k)+85]*256)* CoefMolt;
                        MatrixRight[7][4]=(ProvaRead[FrameSize*(k)+86+0]+ProvaRead[FrameSize*(k)+87]*256)* CoefMolt;
                        MatrixRight[6][4]=(ProvaRead[FrameSize*(k)+88+0]+ProvaRead[FrameSize*(k)+89]*256)* CoefMolt;
                        MatrixRight[5][4]=(ProvaRead[FrameSize*(k)+90+0]+ProvaRead[FrameSize*(k)+91]*256)* CoefMolt;
                        MatrixRight[3][5]=(ProvaRead[FrameSize*(k)+92+0]+ProvaRead[FrameSize*(k)+93]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[4][5]=(ProvaRead[FrameSize*(k)+94+0]+ProvaRead[FrameSize*(k)+95]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[7][5]=(ProvaRead[FrameSize*(k)+96+0]+ProvaRead[FrameSize*(k)+97]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[6][5]=(ProvaRead[FrameSize*(k)+98+0]+ProvaRead[FrameSize*(k)+99]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[5][5]=(ProvaRead[FrameSize*(k)+100+0]+ProvaRead[FrameSize*(k)+101]*256)* CoefMolt*CoefMolt_external_edge;
                        MatrixRight[14][2]=(ProvaRead[FrameSize*(k)+102+0]+ProvaRead[FrameSize*(k)+103]*256)* CoefMolt;
                        MatrixRight[13][2]=(ProvaRead[FrameSize*(k)+104+0]+ProvaRead[FrameSize*(k)+105]*256)* CoefMolt;
                        MatrixRight[0][2]=(ProvaRead[FrameSize*(k)+106+0]+ProvaRead[FrameSize*(k)+107]*256)* CoefMolt;
                        MatrixRight[12][2]=(ProvaRead[FrameSize*(k)+108+0]+ProvaRead[FrameSize*(k)+109]*256)* CoefMolt;
                        MatrixRight[1][2]=(ProvaRead[FrameSize*(k)+110+0]+ProvaRead[FrameSize*(k)+111]*256)* CoefMolt;
                        MatrixRight[2][2]=(ProvaRead[FrameSize*(k)+112+0]+ProvaRead[FrameSize*(k)+113]*256)* CoefMolt;
                        MatrixRight[11][2]=(ProvaRead[FrameSize*(k)+114+0]+ProvaRead[FrameSize*(k)+115]*256)* CoefMolt;
                        MatrixRight[3][2]=(ProvaRead[FrameSize*(k)+116+0]+ProvaRead[FrameSize*(k)+117]*256)* CoefMolt;
                        MatrixRight[4][2]=(ProvaRead[FrameSize*(k)+118+0]+ProvaRead[FrameSize*(k)+119]*256)* CoefMolt;
                        MatrixRight[10][2]=(ProvaRead[FrameSize*(k)+120+0]+ProvaRead[FrameSize*(k)+121]*256)* CoefMolt;
                        MatrixRight[9][2]=(ProvaRead[FrameSize*(k)+122+0]+ProvaRead[FrameSize*(k)+123]*256)* CoefMolt;
                        MatrixRight[8][2]=(ProvaRead[FrameSize*(k)+124+0]+ProvaRead[FrameSize*(k)+125]*256)* CoefMolt;
                        MatrixRight[7][2]=(ProvaRead[FrameSize*(k)+126+0]+ProvaRead[FrameSize*(k)+127]*256)* CoefMolt;
                        MatrixRight[6][2]=(ProvaRead[FrameSize*(k)+128+0]+ProvaRead[FrameSize*(k)+129]*256)* CoefMolt;
                        MatrixRight[5][2]=(ProvaRead[FrameSize*(k)+130+0]+ProvaRead[FrameSize*(k)+131]*256)* CoefMolt;
                        //Sensori Accelerazione Rotazione
                        Acc_X[0]=(float)ProvaRead[k*FrameSize+134]+(float)ProvaRead[k*FrameSize+135]*256;
                        // The first inertial sample uses offsets 134 to 151 and the second uses
                        // 153 to 170. Each sample is nine little-endian pairs in the order
                        // acceleration, magnetic, rotation, each X Y Z.
                        Acc_Y[0]=(float)ProvaRead[k*FrameSize+136]+(float)ProvaRead[k*FrameSize+137]*256;
                        Acc_Z[0]=(float)ProvaRead[k*FrameSize+138]+(float)ProvaRead[k*FrameSize+139]*256;

                        Mag_X[0]=(float)ProvaRead[k*FrameSize+140]+(float)ProvaRead[k*FrameSize+141]*256;
                        Mag_Y[0]=(float)ProvaRead[k*FrameSize+142]+(float)ProvaRead[k*FrameSize+143]*256;
                        Mag_Z[0]=(float)ProvaRead[k*FrameSize+144]+(float)ProvaRead[k*FrameSize+145]*256;

                        Gyro_X[0]=(float)ProvaRead[k*FrameSize+146]+(float)ProvaRead[k*FrameSize+147]*256;
                        Gyro_Y[0]=(float)ProvaRead[k*FrameSize+148]+(float)ProvaRead[k*FrameSize+149]*256;
                        Gyro_Z[0]=(float)ProvaRead[k*FrameSize+150]+(float)ProvaRead[k*FrameSize+151]*256;


                        // Values of 32768 or more are read as negative 16-bit numbers: 40000
                        // becomes 40000 - 65536 = -25536.
                        if(Acc_X[0]>= (float)32768){           //Conversione Acc + Gyro
                            Acc_X[0]= Acc_X[0]- (float)65536;}
                        if(Acc_Y[0]>= (float)32768){
                            Acc_Y[0]= Acc_Y[0]- (float)65536;}
                        if(Acc_Z[0]>= (float)32768){
                            Acc_Z[0]= Acc_Z[0]- (float)65536;}
                        if(Gyro_X[0]>= (float)32768){
                            Gyro_X[0]= Gyro_X[0]- (float)65536;}
                        if(Gyro_Y[0]>= (float)32768){
                            Gyro_Y[0]= Gyro_Y[0]- (float)65536;}
                        if(Gyro_Z[0]>= (float)32768){
                            Gyro_Z[0]= Gyro_Z[0]- (float)65536;}
                        if(Mag_X[0]>= (float)32768) {
                            Mag_X[0] = Mag_X[0] - (float)65536;
                        }
                        if(Mag_Y[0]>= (float)32768) {
                            Mag_Y[0] = Mag_Y[0] - (float)65536;
                        }
                        if(Mag_Z[0]>= (float)32768) {
                            Mag_Z[0] = Mag_Z[0] - (float)65536;
                        }
                        //CONVERSIONI
                        Acc_X[0]=Acc_X[0]/AccConversionFactor;
                        // Only acceleration and rotation are scaled; magnetic values stay as
                        // signed raw counts. For example, -25536 with divisor 16384 gives about
                        // -1.559.
                        Acc_Y[0]=Acc_Y[0]/AccConversionFactor;
                        Acc_Z[0]=Acc_Z[0]/AccConversionFactor;
                        Gyro_X[0]=Gyro_X[0]/GyroConversionFactor;
                        Gyro_Y[0]=Gyro_Y[0]/GyroConversionFactor;
                        Gyro_Z[0]=Gyro_Z[0]/GyroConversionFactor;

                        // The second sample starts one byte after the first one ends, so offset
                        // 152 is not read.
                        Acc_X[1]=(float)ProvaRead[k*FrameSize+153]+(float)ProvaRead[k*FrameSize+154]*256;
                        Acc_Y[1]=(float)ProvaRead[k*FrameSize+155]+(float)ProvaRead[k*FrameSize+156]*256;
                        Acc_Z[1]=(float)ProvaRead[k*FrameSize+157]+(float)ProvaRead[k*FrameSize+158]*256;
                        Mag_X[1]=(float)ProvaRead[k*FrameSize+159]+(float)ProvaRead[k*FrameSize+160]*256;
                        Mag_Y[1]=(float)ProvaRead[k*FrameSize+161]+(float)ProvaRead[k*FrameSize+162]*256;
                        Mag_Z[1]=(float)ProvaRead[k*FrameSize+163]+(float)ProvaRead[k*FrameSize+164]*256;

                        Gyro_X[1]=(float)ProvaRead[k*FrameSize+165]+(float)ProvaRead[k*FrameSize+166]*256;
                        Gyro_Y[1]=(float)ProvaRead[k*FrameSize+167]+(float)ProvaRead[k*FrameSize+168]*256;
                        Gyro_Z[1]=(float)ProvaRead[k*FrameSize+169]+(float)ProvaRead[k*FrameSize+170]*256;

                        // The second sample gets the same sign handling as the first.
                        if(Acc_X[1]>= (float)32768){           //Conversione Acc + Gyro
                            Acc_X[1]= Acc_X[1]- (float)65536;}
                        if(Acc_Y[1]>= (float)32768){
                            Acc_Y[1]= Acc_Y[1]- (float)65536;}
                        if(Acc_Z[1]>= (float)32768){
                            Acc_Z[1]= Acc_Z[1]- (float)65536;}
                        if(Gyro_X[1]>= (float)32768){
                            Gyro_X[1]= Gyro_X[1]- (float)65536;}
                        if(Gyro_Y[1]>= (float)32768){
                            Gyro_Y[1]= Gyro_Y[1]- (float)65536;}
                        if(Gyro_Z[1]>= (float)32768){
                            Gyro_Z[1]= Gyro_Z[1]- (float)65536;}
                        if(Mag_X[1]>= (float)32768) {
                            Mag_X[1] = Mag_X[1] - (float)65536;
                        }
                        if(Mag_Y[1]>= (float)32768) {
                            Mag_Y[1] = Mag_Y[1] - (float)65536;
                        }
                        if(Mag_Z[1]>= (float)32768) {
                            Mag_Z[1] = Mag_Z[1] - (float)65536;
                        }
                        //CONVERSIONI
                        Acc_X[1]=Acc_X[1]/AccConversionFactor;
                        // The second sample is scaled with the same divisors.
                        Acc_Y[1]=Acc_Y[1]/AccConversionFactor;
                        Acc_Z[1]=Acc_Z[1]/AccConversionFactor;
                        Gyro_X[1]=Gyro_X[1]/GyroConversionFactor;
                        Gyro_Y[1]=Gyro_Y[1]/GyroConversionFactor;
                        Gyro_Z[1]=Gyro_Z[1]/GyroConversionFactor;

                        // Two lines per frame, one per sample, with nine tab-separated values each
                        // and no timestamp.
                        String appoggio_sens="";
                        appoggio_sens+=String.valueOf(Acc_X[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Acc_Y[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Acc_Z[0]);
                        appoggio_sens+='\t';

                        appoggio_sens+=String.valueOf(Mag_X[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Mag_Y[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Mag_Z[0]);
                        appoggio_sens+='\t';


                        appoggio_sens+=String.valueOf(Gyro_X[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Gyro_Y[0]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Gyro_Z[0]);

                        appoggio_sens+='\n';
                        appoggio_sens+=String.valueOf(Acc_X[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Acc_Y[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Acc_Z[1]);
                        appoggio_sens+='\t';

                        appoggio_sens+=String.valueOf(Mag_X[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Mag_Y[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Mag_Z[1]);
                        appoggio_sens+='\t';


                        appoggio_sens+=String.valueOf(Gyro_X[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Gyro_Y[1]);
                        appoggio_sens+='\t';
                        appoggio_sens+=String.valueOf(Gyro_Z[1]);
                        appoggio_sens+='\n';


                        // Inertial lines are written only while memorizeIsActive is set. A failed
                        // write sends message 46, and the break leaves only this block's frame
                        // loop, so the next block is still read.
                        if(memorizeIsActive){

                            try{
                                myOutWriterWiva.append(appoggio_sens);
                            }catch (IOException e){
                                h_message.obtainMessage(46, 5,-1,"").sendToTarget();
                                break;
                                }

                        }

                        // The stop is acted on only at the fifth frame, so all five frames of the
                        // last block are parsed. The break skips calibration, counting and writing
                        // of that fifth frame.
                        if(STOP_PRESSED==true&&k==4){
                            STATO_ACQUISIZIONE=0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            break;
                        }

                        // Cubic curve, off by default. Raw values below 200 become 0; for example,
                        // 1000 gives 53 - 260 + 710 - 100 = 403. The loop passes over every cell,
                        // and cells the frame never fills start at 0 and stay 0.
                        if(Cable_235_64_4ply_HC_B==true){
                            for(int i=0;i<rows;i++){
                                for(int j=0;j<columns;j++){
                                    if(MatrixRight[i][j]<200){
                                        MatrixRight[i][j]=0;
                                    }
                                    else{
                                        double pres = 5.3 * Math.pow(10,-8) * Math.pow(MatrixRight[i][j],3);
                                        pres -= 0.00026 * Math.pow(MatrixRight[i][j],2);
                                        pres += 0.71 * MatrixRight[i][j];
                                        pres -= 100;
                                        MatrixRight[i][j]=(float)pres;
                                    }
                                }
                            }
                        }
                        // Quartic curve, on by default. For example, 1000 gives 3.643 - 28.72 +
                        // 34.89 + 213.4 - 21.45 = 201.763. When both flags are on, this curve
                        // works on the output of the cubic one, so their order matters.
                        if(Cable_235_64_4ply_HC_B_Solette_similpedana==true){
                            for(int i=0;i<rows;i++){
                                for(int j=0;j<columns;j++){
                                    if(MatrixRight[i][j]<200){
                                        MatrixRight[i][j]=0;
                                    }
                                    else{
                                        double pres = 3.643 * Math.pow(10,-12) * Math.pow(MatrixRight[i][j],4);
                                        pres -= 2.872 * Math.pow(10,-8) * Math.pow(MatrixRight[i][j],3);
                                        pres += 3.489 * Math.pow(10,-5) * Math.pow(MatrixRight[i][j],2);
                                        pres += 0.2134 * MatrixRight[i][j];
                                        pres -= 21.45;
                                        MatrixRight[i][j]=(float)pres;
                                    }
                                }
                            }
                        }
                        // Counted after calibration, so only frames that got past the stop check
                        // add to the rate.
                        TotalFrameInsoleRight++;
                        // The frame index moves by 2 per frame while the total moves by 1.
                        FrameIndexRight +=2;
                        if(memorizeIsActive) {
                            // The pressure block goes into the pressure file as "Total Frame = n"
                            // plus 15 rows of 6 values; this write is not tied to SYNC_INSOLE.
                            writeToFile(myOutWriterInsole, MatrixRight, 6, 15, TotalFrameInsoleRight);
                        }
                    }}
                catch (Exception e) {
                    // Any exception in the block sends message 16 with arg2 2, and the loop reads
                    // again while the run flag is still 1.
                    h_message.obtainMessage(16, 5,2,"").sendToTarget();


                }
                // Message 20 with arg2 4 is sent when a pass ends with the run flag at 0,
                // whichever reader cleared it.
                if(STATO_ACQUISIZIONE==0) {
                    h_message.obtainMessage(20, 5,4,"").sendToTarget();

                }
            }
            // The inertial file is closed before the pressure file. Each close has its own try, so
            // a failure on one does not skip the other, and a failure clears this thread's file
            // reference.
            try{
                myOutWriterWiva.close();
                //Close the streams
                fosWiva.flush();
                fosWiva.close();

            }
			catch (IOException e)
			{
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                fileWiva = null; // clear the file path
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
                fileWiva = null; // clear the file path
            }
            // The pressure writer is closed second, using the same error handling.
            try{
                myOutWriterInsole.close();
                //Close the streams
                fosInsole.flush();
                fosInsole.close();

            } catch (IOException e) {
                Log.d("CSV_Downlaod_Manager", "Error: " + e);
                fileInsole = null; // clear the file path
            } catch (Exception e) {
                Log.d("CSV_Download_manager", "Error: " + e);
                fileInsole = null; // clear the file path
            }
        }


    }

    //region Frame Management
      public int FrameIndexRight;
      /**
       * Latest right pressure frame, 15 by 6. Each right reader replaces it when it starts and
       * overwrites it cell by cell for every frame. It is public, so other code can read it while
       * a reader is filling it.
       */
      public double[][] MatrixRight;

    /**
     * Selects the cubic calibration curve; off by default.
     */
    public boolean Cable_235_64_4ply_HC_B = false;
      /**
       * Selects the quartic calibration curve. It is on by default and runs after the cubic one
       * when both are on.
       */
      public boolean Cable_235_64_4ply_HC_B_Solette_similpedana=true;
    /**
     * Extra factor for the edge cells only; with both factors at 1, raw values pass through
     * unscaled.
     */
    float CoefMolt_external_edge = 1;
    /**
     * Factor applied to every decoded pressure value; the 12x2 readers apply it again to each
     * averaged cell.
     */
    float CoefMolt = 1;

    /**
     * Run flag shared by all readers. Each reader sets it to 1 when it starts and loops while it
     * stays 1. The first insole reader that takes the stop at a block end sets it to 0.
     */
    public int STATO_ACQUISIZIONE = 0;
    /**
     * Clock value from the left clock packet, stored by every left insole reader.
     */
    double CLK_Net_LEFT_Insole = 0;

    /**
     * Left counterpart of the right reader with inertial data: same 172-byte frames, same inertial
     * offsets and the same curves. Its pressure cells go to mirrored columns. It also resets
     * TestTotalFrame at start and computes the sensitivity values in double arithmetic, one
     * expression each.
     */
    private class Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data extends Thread {
        int SensorIndex=0;
        WivaFirmwareCommands is_WivaFirmwareCommands;
        public Acquisition_Insole_LEFT_15x6_65Sensors_Plus_Inertial_Data( int SensorIndex,OutputStreamWriter myOutWriterInsole,File fileInsole,FileOutputStream fosInsole,OutputStreamWriter myOutWriterWiva, File fileWiva, FileOutputStream fosWiva, WivaFirmwareCommands is_WivaFirmwareCommandsParam)
        {
            this.SensorIndex=SensorIndex;
            this.myOutWriterInsole=myOutWriterInsole;
            this.myOutWriterWiva=myOutWriterWiva;
            this.is_WivaFirmwareCommands=is_WivaFirmwareCommandsParam;
            this.fileInsole=fileInsole;
            this.fileWiva=fileWiva;
            this.fosInsole=fosInsole;
            this.fosWiva=fosWiva;
        }
        OutputStreamWriter myOutWriterInsole;
        FileOutputStream fosInsole;
        File fileInsole;

        OutputStreamWriter myOutWriterWiva;
        FileOutputStream fosWiva;
        File fileWiva;

        int rows=15;
        int columns=6;



        /**
         * Same steps as the right side: start command, 12-byte sensitivity block, clock packet,
         * then five-frame reads until the run flag drops, and finally both files are closed.
         */
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            STATO_ACQUISIZIONE = 1;
            TelsaRex.SensorData.FrameIndex = 0;
            float[] Acc_X = new float[2], Acc_Y = new float[2], Acc_Z = new float[2];
            float[] Mag_X = new float[2], Mag_Y = new float[2], Mag_Z = new float[2];
            float[] Gyro_X = new float[2], Gyro_Y = new float[2], Gyro_Z = new float[2];
            // ADC to physical unit factors, selected below by the configured sensitivity
            float AccConversionFactor = 16384;
            float GyroConversionFactor = 131;


            // Only these three descriptions switch the divisors; any other keeps 16384 and 131.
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


            // A failed start is logged through errorExit, and the reads below still run.
            try {
                is_WivaFirmwareCommands.START_ONLINE_SOLETTA_15x6_65_sensori_piu_dati_inerziali();
            } catch (Exception e2) {

                //Mostro messaggio di errore
                errorExit("Error",
                        "In START() failed to write socket."
                                + e2.getMessage() + ".");
            }

            // A new matrix each run, so any earlier reference to MatrixLeft keeps the previous
            // session's last frame.
            MatrixLeft = new double[rows][columns];
            int[] readAll2 = new int[1300];
            int FrameSize = 172;
            // Five frames per read: 5 * 172 = 860 bytes.
            int SizeToRead = FrameSize * 5;
            TotalFrameInsoleLeft = 0;
            // Cleared here as well as by the stop paths of the readers without inertial data.
            TestTotalFrame = 0;
            FrameIndexLeft = 0;


            try {
                //Read data from Sensori-Inerziali
                readAll2 = is_WivaFirmwareCommands.READ(12);

                // The sum is formed in double and divided by 100,000,000, then mapped with (x -
                // 128) * 0.5 / 128 + 1; a raw 1,000,000,000 gives 0.5390625, as on the right side.
                double SensAdjX = (((double) readAll2[0] + (double) (readAll2[1] * 256) + (double) (readAll2[2] * 65536) + readAll2[3] * 16777216) / 100000000 - 128) * 0.5 / 128 + 1;
                double SensAdjY = (((double) readAll2[4] + (double) (readAll2[5] * 256) + (double) (readAll2[6] * 65536) + readAll2[7] * 16777216) / 100000000 - 128) * 0.5 / 128 + 1;
                double SensAdjZ = (((double) readAll2[8] + (double) (readAll2[9] * 256) + (double) (readAll2[10] * 65536) + readAll2[11] * 16777216) / 100000000 - 128) * 0.5 / 128 + 1;

                // The three values form one tab-separated line in the inertial file.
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
            // Clock packet with a marker pair at both ends; it is read outside any try, so an
            // exception here ends run before the loop.
            buff = is_WivaFirmwareCommands.READ(8);
            // clock frame: 230,231 marker, 4 clock bytes, 230,231 marker
            if (buff[0] == 230 && buff[1] == 231 && buff[6] == 230 && buff[7] == 231)
            {
                // Little-endian: bytes 16, 39, 0, 0 give 10000.
                clk = buff[2] + buff[3] * 256 + buff[4] * 65536 + buff[5] * 16777216;
                String appoggio_sens = "";
                appoggio_sens = appoggio_sens + "Clk Value Sens " + String.valueOf(SensorIndex) + " = ";
                appoggio_sens = appoggio_sens + String.valueOf(clk);
                appoggio_sens = appoggio_sens + "\n";

                // Marks the left side as acknowledged for the sync thread; this mode itself does
                // not wait for SYNC_INSOLE.
                ACK_Insole_LEFT = true;
                clsMultisensorAcquisition.this.Timestamp_ACK_Insole_LEFT = SystemClock.uptimeMillis();
                clsMultisensorAcquisition.this.CLK_Net_LEFT_Insole = clk;

                //procedura per scrittura della stringa
                try {
                    myOutWriterInsole.append(appoggio_sens);
                } catch (IOException e) { //errore durante la scrittura sulla memoria esterna
                    h_message.obtainMessage(26, 5, -1, "").sendToTarget();
                }
            }

            while (STATO_ACQUISIZIONE == 1) {//Ongoing Acquisition
                try {
                    //Read a Block of Data from Insole
                    readAll2 = is_WivaFirmwareCommands.READ(SizeToRead);

                    for (int v = 0; v < 5; v++) {
                        // Left layout: the same 65 offsets as the right reader fill mirrored
                        // columns, column j here matching column 5 - j there. For example, offset
                        // 2 goes to [13][4] here and to [13][1] on the right.
                        MatrixLeft[13][4] = (readAll2[FrameSize * v + 2] + readAll2[FrameSize * v + 3] * 256) * CoefMolt;
                        MatrixLeft[0][4] = (readAll2[FrameSize * v + 4] + readAll2[FrameSize * v + 5] * 256) * CoefMolt;
                        MatrixLeft[12][4] = (readAll2[FrameSize * v + 6] + readAll2[FrameSize * v + 7] * 256) * CoefMolt;
                        MatrixLeft[1][4] = (readAll2[FrameSize * v + 8] + readAll2[FrameSize * v + 9] * 256) * CoefMolt;
                        MatrixLeft[2][4] = (readAll2[FrameSize * v + 10] + readAll2[FrameSize * v + 11] * 256) * CoefMolt;
                        MatrixLeft[11][4] = (readAll2[FrameSize * v + 12] + readAll2[FrameSize * v + 13] * 256) * CoefMolt;
                        MatrixLeft[3][4] = (readAll2[FrameSize * v + 14] + readAll2[FrameSize * v + 15] * 256) * CoefMolt;
                        MatrixLeft[4][4] = (readAll2[FrameSize * v + 16] + readAll2[FrameSize * v + 17] * 256) * CoefMolt;
                        MatrixLeft[10][4] = (readAll2[FrameSize * v + 18] + readAll2[FrameSize * v + 19] * 256) * CoefMolt;
                        MatrixLeft[9][4] = (readAll2[FrameSize * v + 20] + readAll2[FrameSize * v + 21] * 256) * CoefMolt;
                        MatrixLeft[8][4] = (readAll2[FrameSize * v + 22] + readAll2[FrameSize * v + 23] * 256) * CoefMolt;
                        MatrixLeft[7][4] = (readAll2[FrameSize * v + 24] + readAll2[FrameSize * v + 25] * 256) * CoefMolt;
                        MatrixLeft[6][4] = (readAll2[FrameSize * v + 26] + readAll2[FrameSize * v + 27] * 256) * CoefMolt;
                        MatrixLeft[5][4] = (readAll2[FrameSize * v + 28] + readAll2[FrameSize * v + 29] * 256) * CoefMolt;


                        // Edge cells on this side sit in columns 5 and 0, mirrored from the right
                        // side's 0 and 5.
                        MatrixLeft[2][5] = (readAll2[FrameSize * v + 30] + readAll2[FrameSize * v + 31] * 256) * CoefMolt * CoefMolt_external_edge;
                        MatrixLeft[3][5] = (readAll2[FrameSize * v + 32] + readAll2[FrameSize * v + 33] * 256) * CoefMolt * CoefMolt_external_edge;
                        MatrixLeft[4][5] = (readAll2[FrameSize * v + 34] + readAll2[FrameSize * v + 35] * 256) * CoefMolt * CoefMolt_external_edge;

                        // Column 2 here takes the offsets that fill column 3 on the right,
                        // following the same mirroring.
                        MatrixLeft[14][2] = (readAll2[FrameSize * v + 36] + readAll2[FrameSize * v + 37] * 256) * CoefMolt;
                        MatrixLeft[13][2] = (readAll2[FrameSize * v + 38] + readAll2[FrameSize * v + 39] * 256) * CoefMolt;
                        MatrixLeft[0][2] = (readAll2[FrameSize * v + 40] + readAll2[FrameSize * v + 41] * 256) * CoefMolt;
                        MatrixLeft[12][2] = (readAll2[FrameSize * v + 42] + readAll2[FrameSize * v + 43] * 256) * CoefMolt;
                        MatrixLeft[1][2] = (readAll2[FrameSize * v + 44] + readAll2[FrameSize * v + 45] * 256) * CoefMolt;
                        MatrixLeft[2][2] = (readAll2[FrameSize * v + 46] + readAll2[FrameSize * v + 47] * 256) * CoefMolt;
                        MatrixLeft[11][2] = (readAll2[FrameSize * v + 48] + readAll2[FrameSize * v + 49] * 256) * CoefMolt;
                        MatrixLeft[3][2] = (readAll2[FrameSize * v + 50] + readAll2[FrameSize * v + 51] * 256) * CoefMolt;
                        MatrixLeft[4][2] = (readAll2[FrameSize * v + 52] + readAll2[FrameSize * v + 53] * 256) * CoefMolt;
                        MatrixLeft[10][2] = (readAll2[FrameSize * v + 54] + readAll2[FrameSize * v + 55] * 256) * CoefMolt;
                        MatrixLeft[9][2] = (readAll2[FrameSize * v + 56] + readAll2[FrameSize * v + 57] * 256) * CoefMolt;
                        MatrixLeft[8][2] = (readAll2[FrameSize * v + 58] + readAll2[FrameSize * v + 59] * 256) * CoefMolt;
                        MatrixLeft[7][2] = (readAll2[FrameSize * v + 60] + readAll2[FrameSize * v + 61] * 256) * CoefMolt;
                        MatrixLeft[6][2] = (readAll2[FrameSize * v + 62] + readAll2[FrameSize * v + 63] * 256) * CoefMolt;
                        MatrixLeft[5][2] = (readAll2[FrameSize * v + 64] + readAll2[FrameSize * v + 65] * 256) * CoefMolt;


                        // Offsets 66 to 91 fill column 1; [0][1] is not among them and stays 0.
                        MatrixLeft[13][1] = (readAll2[FrameSize * v + 66] + readAll2[FrameSize * v + 67] * 256) * CoefMolt;
                        MatrixLeft[12][1] = (readAll2[FrameSize * v + 68] + readAll2[FrameSize * v + 69] * 256) * CoefMolt;
                        MatrixLeft[1][1] = (readAll2[FrameSize * v + 70] + readAll2[FrameSize * v + 71] * 256) * CoefMolt;
                        MatrixLeft[2][1] = (readAll2[FrameSize * v + 72] + readAll2[FrameSize * v + 73] * 256) * CoefMolt;
                        MatrixLeft[11][1] = (readAll2[FrameSize * v + 74] + readAll2[FrameSize * v + 75] * 256) * CoefMolt;
                        MatrixLeft[3][1] = (readAll2[FrameSize * v + 76] + readAll2[FrameSize * v + 77] * 256) * CoefMolt;
                        MatrixLeft[4][1] = (readAll2[FrameSize * v + 78] + readAll2[FrameSize * v + 79] * 256) * CoefMolt;
                        MatrixLeft[10][1] = (readAll2[FrameSize * v + 80] + readAll2[FrameSize * v + 81] * 256) * CoefMolt;
                        MatrixLeft[9][1] = (readAll2[FrameSize * v + 82] + readAll2[FrameSize * v + 83] * 256) * CoefMolt;
                        MatrixLeft[8][1] = (readAll2[FrameSize * v + 84] + readAll2[FrameSize * v + 85] * 256) * CoefMolt;
                        MatrixLeft[7][1] = (readAll2[FrameSize * v + 86] + readAll2[FrameSize * v + 87] * 256) * CoefMolt;
                        MatrixLeft[6][1] = (readAll2[FrameSize * v + 88] + readAll2[FrameSize * v + 89] * 256) * CoefMolt;
                        MatrixLeft[5][1] = (readAll2[FrameSize * v + 90] + readAll2[FrameSize * v + 91] * 256) * CoefMolt;

                        // Offsets 92 to 101 fill the outer edge cells of column 0.
                        MatrixLeft[3][0] = (readAll2[FrameSize * v + 92] + readAll2[FrameSize * v + 93] * 256) * CoefMolt * CoefMolt_external_edge;
                        MatrixLeft[4][0] = (readAll2[FrameSize * v + 94] + readAll2[FrameSize * v + 95] * 256) * CoefMolt * CoefMolt_external_edge;
                        MatrixLeft[7][0] = (readAll2[FrameSize * v + 96] + readAll2[FrameSize * v + 97] * 256) * CoefMolt * CoefMolt_external_edge;
                        MatrixLeft[6][0] = (readAll2[FrameSize * v + 98] + readAll2[FrameSize * v + 99] * 256) * CoefMolt * CoefMolt_external_edge;
                        MatrixLeft[5][0] = (readAll2[FrameSize * v + 100] + readAll2[FrameSize * v + 101] * 256) * CoefMolt * CoefMolt_external_edge;

                        // Offsets 102 to 131 fill the 15 cells of column 3.
                        MatrixLeft[14][3] = (readAll2[FrameSize * v + 102] + readAll2[FrameSize * v + 103] * 256) * CoefMolt;
                        MatrixLeft[13][3] = (readAll2[FrameSize * v + 104] + readAll2[FrameSize * v + 105] * 256) * CoefMolt;
                        MatrixLeft[0][3] = (readAll2[FrameSize * v + 106] + readAll2[FrameSize * v + 107] * 256) * CoefMolt;
                        MatrixLeft[12][3] = (readAll2[FrameSize * v + 108] + readAll2[FrameSize * v + 109] * 256) * CoefMolt;
                        MatrixLeft[1][3] = (readAll2[FrameSize * v + 110] + readAll2[FrameSize * v + 111] * 256) * CoefMolt;
                        MatrixLeft[2][3] = (readAll2[FrameSize * v + 112] + readAll2[FrameSize * v + 113] * 256) * CoefMolt;
                        MatrixLeft[11][3] = (readAll2[FrameSize * v + 114] + readAll2[FrameSize * v + 115] * 256) * CoefMolt;
                        MatrixLeft[3][3] = (readAll2[FrameSize * v + 116] + readAll2[FrameSize * v + 117] * 256) * CoefMolt;
                        MatrixLeft[4][3] = (readAll2[FrameSize * v + 118] + readAll2[FrameSize * v + 119] * 256) * CoefMolt;
                        MatrixLeft[10][3] = (readAll2[FrameSize * v + 120] + readAll2[FrameSize * v + 121] * 256) * CoefMolt;
                        MatrixLeft[9][3] = (readAll2[FrameSize * v + 122] + readAll2[FrameSize * v + 123] * 256) * CoefMolt;
                        MatrixLeft[8][3] = (readAll2[FrameSize * v + 124] + readAll2[FrameSize * v + 125] * 256) * CoefMolt;
                        MatrixLeft[7][3] = (readAll2[FrameSize * v + 126] + readAll2[FrameSize * v + 127] * 256) * CoefMolt;
                        MatrixLeft[6][3] = (readAll2[FrameSize * v + 128] + readAll2[FrameSize * v + 129] * 256) * CoefMolt;
                        MatrixLeft[5][3] = (readAll2[FrameSize * v + 130] + readAll2[FrameSize * v + 131] * 256) * CoefMolt;


                        //sensori inerziali (registri Accelerometro, Magnetometro, Giroscopio);
                        Acc_X[0] = readAll2[FrameSize * v + 134] + readAll2[FrameSize * v + 135] * 256;
                        // Inertial layout matches the right side: the first sample at 134 to 151
                        // and the second at 153 to 170, acceleration, magnetic, rotation, each X Y
                        // Z.
                        Acc_Y[0] = readAll2[FrameSize * v + 136] + readAll2[FrameSize * v + 137] * 256;
                        Acc_Z[0] = readAll2[FrameSize * v + 138] + readAll2[FrameSize * v + 139] * 256;

                        Mag_X[0] = readAll2[FrameSize * v + 140] + readAll2[FrameSize * v + 141] * 256;
                        Mag_Y[0] = readAll2[FrameSize * v + 142] + readAll2[FrameSize * v + 143] * 256;
                        Mag_Z[0] = readAll2[FrameSize * v + 144] + readAll2[FrameSize * v + 145] * 256;

                        Gyro_X[0] = readAll2[FrameSize * v + 146] + readAll2[FrameSize * v + 147] * 256;
                        Gyro_Y[0] = readAll2[FrameSize * v + 148] + readAll2[FrameSize * v + 149] * 256;
                        Gyro_Z[0] = readAll2[FrameSize * v + 150] + readAll2[FrameSize * v + 151] * 256;

                        // Readings of 32768 or more become negative: 65535 becomes -1.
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
                        // Acceleration and rotation are divided by the chosen divisors; magnetic
                        // values stay raw.
                        Acc_Y[0] = Acc_Y[0] / AccConversionFactor;
                        Acc_Z[0] = Acc_Z[0] / AccConversionFactor;

                        Gyro_X[0] = Gyro_X[0] / GyroConversionFactor;
                        Gyro_Y[0] = Gyro_Y[0] / GyroConversionFactor;
                        Gyro_Z[0] = Gyro_Z[0] / GyroConversionFactor;

                        // The second sample starts at offset 153, leaving offset 152 unread.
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


                        // Nine tab-separated values per sample, one line per sample.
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
                            // A failed write sends message 46 and leaves only this block's frame
                            // loop; reading goes on with the next block.
                            try {
                                myOutWriterWiva.append(appoggio_sens);
                            } catch (IOException e) { //errore durante la scrittura sulla memoria esterna
                                h_message.obtainMessage(46, 5, -1, "").sendToTarget();
                                break;
                            }
                        }

                        if (STOP_PRESSED && v == 4) // stop after the last frame of the block
                        {
                            // Setting the shared flag to 0 also ends the loops of any other reader
                            // still running.
                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            break;
                        }

                        // Coeff holds the terms: [2] the cubic, [1] the square, and [0] the sum
                        // with the linear term and -100, which is what gets stored. It is the same
                        // curve as the right side's cubic, so 1000 gives 403.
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


                        // Coeff holds the quartic, cubic and square terms; [0] adds the linear
                        // term and -21.45 and is the stored value, so 1000 gives 201.763.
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


                        // Counted after calibration, so the stop frame is never counted.
                        TotalFrameInsoleLeft++;
                        // Moves by 2 per frame, as on the right side.
                        FrameIndexLeft += 2;

                        // This mode writes when memorizeIsActive is set, whatever the state of
                        // SYNC_INSOLE.
                        if (memorizeIsActive)
                            writeToFile(myOutWriterInsole, MatrixLeft, 6, 15, TotalFrameInsoleLeft);
                    }
                } catch (Exception e) {
                    // Message 16 with arg2 2 on any exception; the loop tries again while the run
                    // flag is 1.
                    h_message.obtainMessage(16, 5, 2, "").sendToTarget();
                }

                if (STATO_ACQUISIZIONE == 0) {
                    h_message.obtainMessage(20, 5, 4, "").sendToTarget();
                }
            }

            // Inertial file first, then pressure file, each in its own try.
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

    /**
     * Latest left pressure frame, shared and public in the same way as MatrixRight.
     */
    public double[][] MatrixLeft;
    /**
     * Reset by several insole readers at start or stop. MultiAcquisitionThread adds to it for a
     * sensor index outside 0 to 6.
     */
    int TestTotalFrame = 0;
    /**
     * Moves by 2 per left frame in the inertial mode.
     */
    public int FrameIndexLeft;



    /**
     * Reads the right insole in the 65-sensor mode without inertial data. The 8-bit or 16-bit form
     * is chosen at construction: 69 or 134 bytes per frame, five frames per read. Frames are
     * written only while memorizeIsActive and SYNC_INSOLE are both set.
     */
    private class Acquisition_Insole_RIGHT_15x6_65Sensors extends Thread {
        /**
         * Chooses one byte per sensor instead of two; the start methods shown here always pass
         * false.
         */
        boolean is8Bit = false;
        int SensorIndex = 0;

        File file;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;

        WivaFirmwareCommands is_WivaFirmwareCommands;

        int rows = 15;
        int columns = 6;


        /**
         * Stores the file triple, the link and the precision choice; reading starts in run.
         */
        public Acquisition_Insole_RIGHT_15x6_65Sensors(int SensorIndex, boolean is8bitPrecision, File file, OutputStreamWriter myOutWriter, FileOutputStream fos, WivaFirmwareCommands is_WivaFirmwareCommandsParam) {


            this.SensorIndex = SensorIndex;
            this.file = file;
            this.fos = fos;
            this.myOutWriter = myOutWriter;
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommandsParam;
            this.is8Bit = is8bitPrecision;
        }


        /**
         * Start command, clock packet, then the read loop until the shared run flag drops, then
         * the file is closed.
         */
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

            STATO_ACQUISIZIONE = 1;
            // The frame size is picked below, after the start command, from is8Bit.
            int DIM_FRAME_SENSOR = 0;
            TelsaRex.SensorData.FrameIndex = 0;

            try {
                is_WivaFirmwareCommands.START_ONLINE_Insole_15x6_65Sensors_science();
            } catch (Exception e) {
                errorExit("Error", "In START() failed to write socket." + e.getMessage() + ".");
            }

            //Valorizzo Matrice Insole
            MatrixRight = new double[rows][columns];

            int[] bt = new int[1300];

            // 8-bit frames carry one byte per sensor at offsets 2 to 68. 16-bit frames carry two
            // bytes per sensor at offsets 2 to 131.
            if (is8Bit) {
                DIM_FRAME_SENSOR = 69;
            } else {
                DIM_FRAME_SENSOR = 134;
            }
            TotalFrameInsoleRight = 0;

            // Clock packet: a marker pair at 0-1 and 6-7 and a little-endian clock in 2 to 5.
            bt = is_WivaFirmwareCommands.READ(8);

            // Clock reply framed by 0xE6 0xE7 at both ends
            if ((bt != null) && (bt.length >= 8) && (bt[0] == 0xE6) && (bt[1] == 0xE7) && (bt[6] == 0xE6) && (bt[7] == 0xE7)) {
                // This reader also checks that the packet is present and at least 8 long before
                // testing the markers.
                int value_clk = 0;
                String appoggio_sens = "";

                //Clk received
                value_clk = bt[2] + (bt[3] * 256) + (bt[4] * 65536) + (bt[5] * 16777216);

                //Get position sensor
                appoggio_sens = appoggio_sens + "Clk Value Sens ";
                appoggio_sens = appoggio_sens + String.valueOf(SensorIndex) + " = ";

                //ClK value
                appoggio_sens = appoggio_sens + String.valueOf(value_clk);
                appoggio_sens = appoggio_sens + "\n";

                // Acknowledges the right side for the sync thread; until both sides do, this
                // reader's frames are parsed but not written.
                ACK_Insole_RIGHT = true;
                Timestamp_ACK_Insole_RIGHT = SystemClock.uptimeMillis();
                CLK_Net_RIGHT_Insole = value_clk;

                try {
                    myOutWriter.append(appoggio_sens);
                } catch (IOException ignored) {
                    h_message.obtainMessage(26, 5, -1, "").sendToTarget();
                }
            }

            while (STATO_ACQUISIZIONE == 1) {
                //Read serial data
                try {
                    // Five frames per read: 345 bytes in 8-bit form, 670 in 16-bit form.
                    bt = is_WivaFirmwareCommands.READ(DIM_FRAME_SENSOR * 5);
                    //Inizio estrazione marice
                    for (int s = 0; s < 5; s++) {
                        // The 8-bit and 16-bit forms fill the cells in different orders; both end
                        // up in the same 15 by 6 matrix.
                        if (is8Bit) {
                            // 8-bit layout: one byte per cell, scaled by CoefMolt only. Cells with
                            // no sensor are set to 0 and their bytes are skipped; for example,
                            // offsets 8 and 9 are not read, nor are 22 and 58 to 61.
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
                            // 16-bit layout: low byte first. Edge cells also take
                            // CoefMolt_external_edge, which the 8-bit branch does not apply.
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

                            // Offsets 30 to 35 fill the outer edge cells [2..4][0].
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

                        // Stop at the fifth frame. It also resets TestTotalFrame, and the break
                        // skips calibration and writing of this frame.
                        if (STOP_PRESSED && (s == 4)) {
                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            TestTotalFrame = 0;
                            break;
                        }

                        // Cable compensation polynomial
                        if(Cable_235_64_4ply_HC_B) {
                            // Cubic curve in one expression: below 200 gives 0, and 1000 gives
                            // 403.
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
                            // Quartic curve in one expression: 1000 gives 201.763; when both flags
                            // are on, it runs on the cubic output.
                            for (int i = 0; i < rows; i++)
                                for (int j = 0; j < columns; j++)
                                    if (MatrixRight[i][j] < 200) {
                                        MatrixRight[i][j] = 0;
                                    } else {
                                        MatrixRight[i][j] = (float) ((3.643 * Math.pow(10,-12) * Math.pow(MatrixRight[i][j], 4) - 2.872 * Math.pow(10,-8) * Math.pow(MatrixRight[i][j], 3) + 3.489 * Math.pow(10,-5) * Math.pow(MatrixRight[i][j], 2) + 0.2134 * MatrixRight[i][j]) - 21.450);
                                    }
                        }

                        // Counted whether or not the frame is written, so rates include frames
                        // read before synchronisation.
                        TotalFrameInsoleRight++;
                        // Both conditions are needed: memorizeIsActive set by Memorize and
                        // SYNC_INSOLE set by the sync thread.
                        if ((memorizeIsActive) && (SYNC_INSOLE)) writeToFile(myOutWriter, MatrixRight, 6,15, TotalFrameInsoleRight);
                    }
                } catch (Exception e) {
                    // Message 16 with arg2 2 on any exception; reading goes on.
                    h_message.obtainMessage(16, 5, 2, "").sendToTarget();
                }
                // Sent when the pass ends with the run flag at 0.
                if (STATO_ACQUISIZIONE == 0) h_message.obtainMessage(20, 5, 4, "").sendToTarget();
            }

            // Closes this side's only file; a failure is logged and clears the file reference.
            try {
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
     * Clock value from the right clock packet, stored by every right insole reader.
     */
    double CLK_Net_RIGHT_Insole = 0;

    //Insole left

    private class Acquisition_Insole_LEFT_15x6_65Sensors extends Thread {

        /**
         * Index written into the clock line of the file, for example "Clk Value Sens 0 = 10000".
         */
        int SensorIndex = 0;
        int rows = 15;
        int columns = 6;
        /**
         * One byte per sensor when true; the start method shown passes false.
         */
        boolean is8Bit = false;
        File file;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;
        WivaFirmwareCommands is_WivaFirmwareCommands;

        /**
         * Stores the file triple, the link and the precision choice; reading starts in run.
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


        /**
         * Left counterpart of the 65-sensor reader without inertial data: same frame sizes,
         * mirrored columns, and writes only when memorizeIsActive and SYNC_INSOLE are both set.
         */
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            STATO_ACQUISIZIONE = 1;
            TelsaRex.SensorData.FrameIndex = 0;

            try {
                is_WivaFirmwareCommands.START_ONLINE_Insole_15x6_65Sensors_science();
            } catch (Exception e2) {
                errorExit("Error", "In START() failed to write socket." + e2.getMessage() + ".");
            }

            MatrixLeft = new double[rows][columns];
            int bt[] = new int[1300];
            // Frame size: 2 * 33 + 3 = 69 bytes in 8-bit form, 2 * 64 + 6 = 134 in 16-bit form,
            // matching the right reader.
            int FrameSize; //134

            if (is8Bit == true) {
                FrameSize = 2 * 33 + 3;
            } else {
                FrameSize = 2 * 64 + 6;
            }

            TotalFrameInsoleLeft = 0;

            {
                // ACK
                int clk_array[] = new int[8];
                // Same 8-byte clock packet as the right reader; only a packet with both marker
                // pairs sets the acknowledgement.
                clk_array = is_WivaFirmwareCommands.READ(8);
                if (clk_array[0] == 230 && clk_array[1] == 231 && clk_array[6] == 230 && clk_array[7] == 231) {
                    int clk_value = 0;
                    // For example, bytes 2 to 5 of 16, 39, 0, 0 give 10000.
                    clk_value = clk_array[2] + clk_array[3] * 256 + clk_array[4] * 65536 + clk_array[5] * 16777216;
                    String appoggio_sens = "";
                    appoggio_sens += "Clk Value Sens " + String.valueOf(SensorIndex) + " = ";
                    appoggio_sens += String.valueOf(clk_value);
                    appoggio_sens += "\n";

                    // Marks the left side as acknowledged for the sync thread.
                    ACK_Insole_LEFT = true;
                    Timestamp_ACK_Insole_LEFT = SystemClock.uptimeMillis();
                    CLK_Net_LEFT_Insole=clk_value;
                    try {
                        myOutWriter.append(appoggio_sens);
                    } catch (IOException e) {
                        h_message.obtainMessage(26, 5, -1, "").sendToTarget();
                    }
                }
            }

            while (STATO_ACQUISIZIONE == 1) {
                try {
                    // Reads five frames at once: 345 or 670 bytes.
                    bt = is_WivaFirmwareCommands.READ(5 * FrameSize);
                    for (int v = 0; v < 5; v++) {   //// devo mettere per prendere 5 campioni per frame
                        if (is8Bit == true) {
                            // sensor bytes start at offset 2 of each frame
                            int ind_sensor = 0;

                            // ind_sensor counts bytes from offset 2. The post-increment inside the
                            // index moves it on for the next cell, so cell n reads offset 2 + n.
                            MatrixLeft[3][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //3 0
                            MatrixLeft[4][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[5][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[6][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[7][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[8][0] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;  //8  0

                            // zeroed cells still take up a byte in the frame
                            MatrixLeft[0][1] = 0; ind_sensor++; /*0  1*/
                            // Zeroed cells still advance the counter by one, so their bytes,
                            // offsets 8 and 9 here, are skipped.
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

                            // Offset 22 is skipped for [0][2], as it is for [0][3] on the right
                            // side.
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

                            // Column 3 takes all 15 bytes from offset 37 to 51.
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
                            // The four cells [6..9][4] skip offsets 58 to 61.
                            MatrixLeft[6][4] = 0; ind_sensor++; //6  4
                            MatrixLeft[7][4] = 0; ind_sensor++; //7  4
                            MatrixLeft[8][4] = 0; ind_sensor++; //8  4
                            MatrixLeft[9][4] = 0; ind_sensor++; //9  4
                            MatrixLeft[10][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[11][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[12][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;
                            MatrixLeft[13][4] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //13  4

                            // The last byte read is offset 68, the final byte of a 69-byte frame.
                            MatrixLeft[2][5] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //2 5
                            MatrixLeft[3][5] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt; //3  5
                            MatrixLeft[4][5] = (bt[FrameSize * v + 1 + ind_sensor++ + 1]) * CoefMolt;//4  5
                        } else {  //16 bit
                            // each sensor is two bytes, low byte first, starting at offset 2 of each frame
                            int ind_sensor = 0;

                            // Within one expression, the low byte is read before the counter moves
                            // and the high byte after, so cell n uses offsets 2 + 2n and 3 + 2n.
                            // For example, bytes 100 and 2 give 100 + 512 = 612.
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

                            // Edge cells take both factors, as in the other 16-bit layouts.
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

                            // The five outer edge cells of column 0 come from offsets 92 to 101.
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

                        // Stop at the fifth frame; the break leaves the frame loop before
                        // calibration.
                        if (STOP_PRESSED == true && v == 4) {
                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            TestTotalFrame = 0;
                            break;
                        }
                        ///multisensor start
                        if (Cable_235_64_4ply_HC_B == true) {
                            // Cubic curve built term by term in pres: below 200 gives 0, and 1000
                            // gives 403.
                            for (int i = 0; i < rows; i++) {
                                for (int j = 0; j < columns; j++) {
                                    if (MatrixLeft[i][j] < 200) {
                                        MatrixLeft[i][j] = 0;
                                    } else {
                                        double pres;
                                        pres = 5.3 * Math.pow(10, -8) * Math.pow(MatrixLeft[i][j], 3);
                                        pres = pres - 0.00026 * Math.pow(MatrixLeft[i][j], 2);
                                        pres = pres + 0.71 * MatrixLeft[i][j] - 100;
                                        MatrixLeft[i][j] = (float) pres;
                                    }
                                }
                            }
                        }

                        // Quartic curve, on by default; 1000 gives 201.763.
                        if (Cable_235_64_4ply_HC_B_Solette_similpedana == true) {

                            for (int i = 0; i < rows; i++) {
                                for (int j = 0; j < columns; j++) {
                                    if (MatrixLeft[i][j] < 200) {
                                        MatrixLeft[i][j] = 0;
                                    } else {
                                        double pres;
                                        pres = 3.643 * Math.pow(10, -12) * Math.pow(MatrixLeft[i][j], 4);
                                        pres = pres - 2.872 * Math.pow(10, -8) * Math.pow(MatrixLeft[i][j], 3);
                                        pres = pres + 3.489 * Math.pow(10, -5) * Math.pow(MatrixLeft[i][j], 2);
                                        pres = pres + 0.2134 * MatrixLeft[i][j] - 21.45;
                                        MatrixLeft[i][j] = (float) pres;
                                    }
                                }
                            }
                        }

                        // Counted for every processed frame, written or not.
                        TotalFrameInsoleLeft++;

                        // Frames before synchronisation are parsed and counted but not written.
                        if (memorizeIsActive && SYNC_INSOLE) {
                            writeToFile(myOutWriter, MatrixLeft, 6, 15, TotalFrameInsoleLeft);
                        }
                    }
                } catch (Exception e) {
                    // Message 16 with arg2 2 on any exception; reading goes on.
                    h_message.obtainMessage(16, 5, 2, "").sendToTarget();
                }
                if (STATO_ACQUISIZIONE == 0) {
                    h_message.obtainMessage(20, 5, 4, "").sendToTarget();
                }
            }
            //chiudo il file

            try {
                // Closes this side's file; a failure clears the file reference.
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

    /**
     * Fourth part of the right 12x2 timestamp text.
     */
    int miliseconds = 0;
    /**
     * Whole hours from the timer tick, used in both 12x2 timestamp texts.
     */
    int hours = 0;

    //RIGHT
    private class Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle extends Thread {
        /**
         * Index written into the clock line of the shared file.
         */
        int SensorIndex = 0;
        /**
         * The 12 sensors are spread over a 15 by 6 matrix. Most fill a 2 by 2 block, and some gaps
         * are filled with averages of neighbours.
         */
        int rows = 15;
        int columns = 6;

        File file;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;
        WivaFirmwareCommands is_WivaFirmwareCommands;

        /**
         * Gets the shared file, writer and stream of the 12x2 session and link 1.
         */
        public Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle(int SensorIndex, File file, OutputStreamWriter myOutWriter, FileOutputStream fos, WivaFirmwareCommands is_WivaFirmwareCommands) {
            this.SensorIndex = SensorIndex;
            this.file = file;
            this.fos = fos;
            this.myOutWriter = myOutWriter;
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommands;

        }

        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            STATO_ACQUISIZIONE = 1;  //inizio ciclismo
            TelsaRex.SensorData.FrameIndex = 0;

            try {
                // A failed start is logged, and the clock read below still runs.
                is_WivaFirmwareCommands.START_ONLINE_SOLETTA_12x2_ciclismo_rev_2();
            } catch (Exception e2) {
                errorExit("Error", "In START() failed to write socket." + e2.getMessage() + ".");
            }
            // Written through the outer instance; it is the same field the other readers use
            // unqualified.
            clsMultisensorAcquisition.this.MatrixRight = new double[rows][columns];
            int[] bt = new int[1300];
            // 28 bytes per frame, five per read. Sensor values sit at offsets 2 to 25 as twelve
            // low-byte-first pairs.
            int FrameSize = 28;
            String appoggio_sens = "";
            TotalFrameInsoleRight = 0;
            //GET SYNC PACKET
            int[] clk_array = is_WivaFirmwareCommands.READ(8);
            // Same 8-byte clock packet as the other insole readers; for example, bytes 2 to 5 of
            // 16, 39, 0, 0 give 10000.
            if(clk_array[0]==230 && clk_array[1]==231 && clk_array[6]==230 && clk_array[7]==231){
                int clk_value = clk_array[2]+clk_array[3]*256+clk_array[4]*65536+clk_array[5]*16777216;
                appoggio_sens+="Clk Value Sens "+ SensorIndex +" = ";
                appoggio_sens+=clk_value;
                appoggio_sens+="\n";
                // Acknowledges the right side; this reader writes frames only after both sides
                // have done so.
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
                  // Reads 5 * 28 = 140 bytes per pass.
                  bt=is_WivaFirmwareCommands.READ(5*28);
                    for(int v = 0 ;v<5 ;v++) {
                        // Offset 14 fills the 2 by 2 block of rows 1-2, columns 2-3. The value is
                        // copied, not split, so all four cells hold the same number.
                        MatrixRight[1][2] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256)*CoefMolt;
                        MatrixRight[1][3] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256)*CoefMolt;
                        MatrixRight[2][2] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256)*CoefMolt;
                        MatrixRight[2][3] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256)*CoefMolt;

                        // Offset 2 fills three cells: [4][5], [3][4] and [4][4].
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

                        // Offset 8 fills rows 5-6 of columns 4-5.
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
                        // Each averaged cell reads only cells filled straight from the frame, so
                        // the order of these lines does not change the result. The average is
                        // multiplied by CoefMolt again. For example, [2][2] at 400 and [3][1] at
                        // 600 give [2][1] = 500.
                        MatrixRight[2][1] = (MatrixRight[2][2] + MatrixRight[3][1]) / 2.0 *CoefMolt;
                        // [8][5] gets half of its single neighbour: 800 gives 400.
                        MatrixRight[8][5] = MatrixRight[8][4] / 2.0*CoefMolt;
                        //lato esterno
                        MatrixRight[7][5] = (MatrixRight[5][5] + MatrixRight[7][4]) / 2.0*CoefMolt;
                        MatrixRight[9][4] = (MatrixRight[11][3] + MatrixRight[8][3]) / 2.0*CoefMolt;

                        // Three-cell averages: 300, 600 and 900 give 600.
                        MatrixRight[9][3] = (MatrixRight[10][3] + MatrixRight[8][3] + MatrixRight[9][2]) / 3.0 *CoefMolt;
                        MatrixRight[10][2] = (MatrixRight[9][2] + MatrixRight[11][2] + MatrixRight[10][3]) / 3.0 *CoefMolt;

                        MatrixRight[10][1] = (MatrixRight[9][1] + MatrixRight[11][2]) / 2.0 *CoefMolt;
                        //lato interno
                        MatrixRight[7][2] = (MatrixRight[9][1] + MatrixRight[8][3]+MatrixRight[6][2]) / 3.0*CoefMolt;
                        // [7][1] averages the offset-20 block and the offset-18 block.
                        MatrixRight[7][1] = (MatrixRight[9][1] +MatrixRight[6][0]) / 2.0 *CoefMolt;

                        // Averages between the offset-12 and offset-24 blocks fill the gaps in
                        // rows 12 and 13.
                        MatrixRight[12][4] = (MatrixRight[11][3] + MatrixRight[13][3]) / 2.0*CoefMolt;
                        MatrixRight[12][3] = (MatrixRight[13][3] + MatrixRight[11][3]+MatrixRight[12][2]) / 3.0*CoefMolt;
                        MatrixRight[13][4] = MatrixRight[13][3] / 2.0*CoefMolt;
                        MatrixRight[13][1] = (MatrixRight[13][2] + MatrixRight[12][1]) / 2.0 *CoefMolt;
                        // Stop at the fifth frame; the break comes before calibration and before
                        // the frame is counted.
                        if (STOP_PRESSED && v ==4) {
                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            TestTotalFrame = 0;
                            break;
                        }
                        // Cubic curve, off by default: below 200 gives 0, and 1000 gives 403.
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
                        // Quartic curve, on by default: 1000 gives 201.763.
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
                        // Message 48 is posted through InsolLiveModel.h after every processed
                        // right frame, written or not.
                        InsolLiveModel.h.obtainMessage(48).sendToTarget();
                        // Timestamp text from the last tick: hours, minutes within the hour,
                        // seconds and miliseconds joined by "-". For example, hours 0, mins 2,
                        // secs 5 and miliseconds 0 give "0-2-5-0".
                        String timeString = String.valueOf(hours)+"-"+
                                String.valueOf(mins % 60)+"-"+
                                String.valueOf(secs)+"-"+ String.valueOf(miliseconds);
                        // Counted whether or not the frame is written.
                        TotalFrameInsoleRight++;
                        // Written with side 1, so the frame line carries R, and only when
                        // memorizeIsActive and SYNC_INSOLE are both set.
                        if (memorizeIsActive && SYNC_INSOLE) {
                            writeToFile_CycleInsole_12_Sensors(myOutWriter, MatrixRight, 1, TotalFrameInsoleRight, timeString);
                        }
                    }
                } catch (Exception e) {
                    // Here an exception ends the loop at once, unlike the 15x6 readers, which keep
                    // reading. The shared writer is still flushed below.
                    Log.e("DEBUG","ERROR RIGHT "+e);
                    h_message.obtainMessage(16,5,2,"").sendToTarget();
                    break;
                }
                // Sent when a pass ends with the run flag at 0.
                if (STATO_ACQUISIZIONE == 0) {
                    h_message.obtainMessage(20,5,4,"").sendToTarget();
                }
            }
            // Runs however the loop ended. The shared writer is only flushed here; the left thread
            // closes it. A failure clears the file reference.
            try {
                myOutWriter.flush();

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

    /**
     * Left reader of the shared 12x2 file: same 28-byte frames and 2 by 2 blocks as the right
     * reader, with columns mirrored. It writes every processed frame whatever memorizeIsActive and
     * SYNC_INSOLE hold, and it closes the shared writer when it ends.
     */
    private class Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle extends Thread {

        /**
         * Index written into the clock line, 0 from the start method.
         */
        int SensorIndex = 0;

        int rows = 15;
        int columns = 6;

        OutputStreamWriter myOutWriter;
        FileOutputStream fos;
        File file;
        WivaFirmwareCommands is_WivaFirmwareCommands;

        /**
         * The parameter names differ, but the fields are set the same way as in the other readers.
         */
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
            // Same raised priority as the other readers.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            STATO_ACQUISIZIONE = 1;
            TelsaRex.SensorData.FrameIndex = 0;
            try {
                // A failed start is logged, and the clock read below still runs.
                is_WivaFirmwareCommands.START_ONLINE_SOLETTA_12x2_ciclismo_rev_2();
            } catch (Exception e2) {
                errorExit("Error", "In START() failed to write socket." + e2.getMessage() + ".");
            }
            // A fresh matrix each run; cells no sensor or average reaches stay 0.
            MatrixLeft = new double[rows][columns];
            int[] buffer_read = new int[1300];
            // 28 bytes per frame, five frames per read.
            int NumByteSensore = 28;
            TotalFrameInsoleLeft = 0;
            // Clock packet with a marker pair at both ends, little-endian clock in bytes 2 to 5.
            int[] clk_array = is_WivaFirmwareCommands.READ(8);
            if ((clk_array[0] == 230) && (clk_array[1] == 231) && (clk_array[6] == 230)
                    && (clk_array[7] == 231)) {
                int clk_value = clk_array[2] + clk_array[3] * 256 + clk_array[4] * 65536
                        + clk_array[5] * 16777216;

                String appoggio_sens = "";
                appoggio_sens += "Clk Value Sens " + String.valueOf(SensorIndex) + " = ";
                appoggio_sens += String.valueOf(clk_value);
                appoggio_sens += "\n";

                /* ATTIVO FLAG che indica che ho settato il clock */
                ACK_Insole_LEFT = true;
                Timestamp_ACK_Insole_LEFT = SystemClock.uptimeMillis();
                CLK_Net_LEFT_Insole = clk_value;
                try {
                    myOutWriter.append(appoggio_sens);
                } catch (IOException e) {
                    h_message.obtainMessage(26, 5, -1, "").sendToTarget();
                }
            }
            // Loops until any insole reader drops the shared run flag.
            while (STATO_ACQUISIZIONE == 1) {
                try {
                    // 5 frame da 28 byte per lettura
                    buffer_read = is_WivaFirmwareCommands
                            .READ(NumByteSensore * 5);
                    // Frame i starts at 28 * i. The same offsets as the right reader feed mirrored
                    // cells: offset 16 fills columns 4-5 of rows 3-4 here and columns 0-1 on the
                    // right.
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
                        // Offset 2 fills three cells, mirroring the right side's [4][5], [3][4]
                        // and [4][4].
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

                        // Offset 8 fills the 2 by 2 block of rows 5-6, columns 0-1.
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

                        // Offsets 10 and 12 fill blocks in columns 1-2 of rows 7-8 and 10-11.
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

                        // Offsets 20, 22 and 24 fill the blocks toward the higher rows.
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
                        // As on the right side, every average reads only directly filled cells.
                        // The divisions act on doubles, so 401 and 600 give 500.5.
                        MatrixLeft[2][4] = ((MatrixLeft[2][3] + MatrixLeft[3][4]) / 2) * CoefMolt;
                        // Half of the single neighbour: 800 gives 400.
                        MatrixLeft[8][0] = (MatrixLeft[8][1] / 2) * CoefMolt;
                        MatrixLeft[7][0] = ((MatrixLeft[5][0] + MatrixLeft[7][1]) / 2) * CoefMolt;
                        MatrixLeft[9][1] = ((MatrixLeft[11][2] + MatrixLeft[8][2]) / 2) * CoefMolt;
                        // Three-cell averages: 300, 600 and 900 give 600.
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

                        // Stop at the fifth frame; calibration, counting and writing of this frame
                        // are skipped.
                        if ((STOP_PRESSED) && (i == 4)) {

                            STATO_ACQUISIZIONE = 0;
                            is_WivaFirmwareCommands.stopBluetoothSaddle();
                            break;
                        }
                        // conversione del valore letto in pressione (curva di calibrazione)
                        if (Cable_235_64_4ply_HC_B) {
                            // Cubic curve, off by default. The result is stored as a double
                            // without a float cast, unlike the other readers.
                            for (int index_i = 0; index_i < rows; index_i++) {
                                for (int index_j = 0; index_j < columns; index_j++) {
                                    if (MatrixLeft[index_i][index_j] < 200) {
                                        MatrixLeft[index_i][index_j] = 0;
                                    } else {

                                        double temp = (5.3 * Math.pow(10, -8)
                                                * Math.pow(MatrixLeft[index_i][index_j], 3));
                                        temp -= (0.00026 * Math.pow(MatrixLeft[index_i][index_j], 2));
                                        temp = (0.71 * MatrixLeft[index_i][index_j]) + temp - 100;
                                        MatrixLeft[index_i][index_j] = temp;

                                    }
                                }
                            }
                        }
                        // Quartic curve, on by default, stored through a float, so 201.763 keeps
                        // float precision.
                        if (Cable_235_64_4ply_HC_B_Solette_similpedana) {
                            for (int index_i = 0; index_i < rows; index_i++) {
                                for (int index_j = 0; index_j < columns; index_j++) {

                                    if (MatrixLeft[index_i][index_j] < 200) {
                                        MatrixLeft[index_i][index_j] = 0;
                                    } else {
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

                        // Message 47 is posted through InsolLiveModel.h after every processed left
                        // frame.
                        InsolLiveModel.h.obtainMessage(47).sendToTarget();

                        // Counted after calibration for every processed frame.
                        TotalFrameInsoleLeft++;

                        //Timestamp
                        String datetime = hours + "-" + mins % 60 + "-" + secs + "-"
                                + timeInMilliseconds;
                        // The last part of this timestamp is the total elapsed ms from the last
                        // tick, not the ms within the second. For example, hours 0, mins 2, secs 5
                        // and 125,300 ms give "0-2-5-125300". The frame line carries L.
                        writeToFile_CycleInsole_12_Sensors(myOutWriter, MatrixLeft, 0, TotalFrameInsoleLeft, datetime);

                    }
                } catch (Exception e) {

                    // An exception ends the loop at once, as in the right 12x2 reader.
                    Log.e("DEBUG", "ERROR LEFT " + e);
                    h_message.obtainMessage(16, 5, 2, "").sendToTarget();
                    break;
                }

                // Sent when a pass ends with the run flag at 0.
                if (STATO_ACQUISIZIONE == 0) {
                    h_message.obtainMessage(20, 5, 4, "").sendToTarget();

                }
            }

            // Closes the writer that both readers share, and its stream with it.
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

    /**
     * Settings that MultiConnectionThread sends to inertial links: rate 100 and sensitivity step 3
     * for both. Step 3 maps to divisors 2048 and 16.4 in the readers.
     */
    String Frequency = "100";
    String SensAcc = "3";
    String SensGyro = "3";

    /**
     * Reads one motion sensor. It starts the stream, reads a 4-byte clock, then loops over
     * 180-byte reads of ten 18-byte frames, writing one line per frame and keeping every sample in
     * growing arrays. When the loop ends, by an exception or by the shared run flag, the arrays go
     * to MultiSensorData under this sensor's index and the file is closed.
     */
    private class MultiAcquisitionThread extends Thread{

        int SensorIndex = 0;
        File file;
        FileOutputStream fos;
        OutputStreamWriter myOutWriter;
        WivaFirmwareCommands is_WivaFirmwareCommands;

        /**
         * Stores the index, file triple and link; reading starts in run.
         */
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
            // Sets the shared run flag to 1. This reader never clears it, and it leaves its loop
            // when a read or parse throws.
            STATO_ACQUISIZIONE = 1;
            // Count of frames kept so far; it is also the index where the next sample goes.
            int FrameIndex = 0;
            try{
                is_WivaFirmwareCommands.START_ONLINE_16bit_12byteFrame_Multisensore();
            }
            catch(Exception ex){
                // A failed start sends message 45 with the sensor index in arg2; reading still
                // goes on.
                h_message.obtainMessage(45, 5, SensorIndex, "").sendToTarget();
            }
            // Frame layout: acceleration X Y Z at 0 to 5, rotation X Y Z at 6 to 11, device
            // timestamp at 12 to 15, all little-endian; bytes 16 and 17 are not parsed.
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
            // Scratch array used while growing the sample arrays.
            float[] ArrayApp = null;
            // Defaults for step 0; they are changed only for the descriptions listed below.
            float AccConversionFactor = 16384.0f;
            float GyroConversionFactor = 131.0f;

            // Divisors change only for these three descriptions; MultiConnectionThread sets the
            // description to one of them.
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
            // No markers are checked in this mode. For example, bytes 16, 39, 0, 0 give 10000.
            int clk_value=clk_array[0]+256*clk_array[1]+65536*clk_array[2]+16777216*clk_array[3];
            String appoggio_sens="";
            appoggio_sens=appoggio_sens+"Clk Value Sens "+String.valueOf(SensorIndex)+" = ";
            appoggio_sens=appoggio_sens+String.valueOf(clk_value);
            appoggio_sens=appoggio_sens+"\n";
            // The clock line is the first text written to the file.
            try {
                myOutWriter.append(appoggio_sens);
            } catch (IOException e) {
                // Message 16 if the clock line cannot be written; the loop still starts.
                h_message.obtainMessage(16, 5, -1, "").sendToTarget();
            }
            while (STATO_ACQUISIZIONE == 1) {

                try {
                    // 10 frames of 18 bytes each
                    int[] Lettura_IMU = is_WivaFirmwareCommands.READ(180);

                    // Ten frames per read: 10 * 18 = 180 bytes.
                    for (int j = 0; j < 10; j++) {
                        // Each array grows by one element per frame. A new array of FrameIndex + 1
                        // elements receives a copy of the old one, so after n frames each array
                        // holds n samples.
                        if (Acc_X == null) {
                            Acc_X = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Acc_X, 0, ArrayApp, 0, Acc_X.length);
                            Acc_X = ArrayApp.clone();
                        }
                        Acc_X[FrameIndex] = Lettura_IMU[j * FrameSize + 0] + Lettura_IMU[j * FrameSize + 1] * 256;
                        if (Acc_Y == null) {
                            Acc_Y = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Acc_Y, 0, ArrayApp, 0, Acc_Y.length);
                            Acc_Y = ArrayApp.clone();
                        }
                        Acc_Y[FrameIndex] = Lettura_IMU[j * FrameSize + 2] + Lettura_IMU[j * FrameSize + 3] * 256;
                        if (Acc_Z == null) {
                            Acc_Z = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Acc_Z, 0, ArrayApp, 0, Acc_Z.length);
                            Acc_Z = ArrayApp.clone();
                        }
                        Acc_Z[FrameIndex] = Lettura_IMU[j * FrameSize + 4] + Lettura_IMU[j * FrameSize + 5] * 256;
                        if (Mag_X == null) {
                            Mag_X = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Mag_X, 0, ArrayApp, 0, Mag_X.length);
                            Mag_X = ArrayApp.clone();
                        }
                        // Magnetic values are set to 0 in this mode, so they pass the sign test
                        // unchanged and are written as 0.0.
                        Mag_X[FrameIndex] = 0;
                        if (Mag_Y == null) {
                            Mag_Y = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Mag_Y, 0, ArrayApp, 0, Mag_Y.length);
                            Mag_Y = ArrayApp.clone();
                        }
                        Mag_Y[FrameIndex] = 0;
                        if (Mag_Z == null) {
                            Mag_Z = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Mag_Z, 0, ArrayApp, 0, Mag_Z.length);
                            Mag_Z = ArrayApp.clone();
                        }
                        Mag_Z[FrameIndex] = 0;

                        if (Gyro_X == null) {
                            Gyro_X = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Gyro_X, 0, ArrayApp, 0, Gyro_X.length);
                            Gyro_X = ArrayApp.clone();
                        }
                        // Rotation uses bytes 6 to 11, right after acceleration.
                        Gyro_X[FrameIndex] = Lettura_IMU[j * FrameSize + 6] + Lettura_IMU[j * FrameSize + 7] * 256;
                        if (Gyro_Y == null) {
                            Gyro_Y = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Gyro_Y, 0, ArrayApp, 0, Gyro_Y.length);
                            Gyro_Y = ArrayApp.clone();
                        }
                        Gyro_Y[FrameIndex] = Lettura_IMU[j * FrameSize + 8] + Lettura_IMU[j * FrameSize + 9] * 256;
                        if (Gyro_Z == null) {
                            Gyro_Z = new float[1];
                        } else {
                            ArrayApp = new float[FrameIndex + 1];
                            System.arraycopy(Gyro_Z, 0, ArrayApp, 0, Gyro_Z.length);
                            Gyro_Z = ArrayApp.clone();
                        }
                        Gyro_Z[FrameIndex] = Lettura_IMU[j * FrameSize + 10] + Lettura_IMU[j * FrameSize + 11] * 256;
                        // Device timestamp as a 32-bit little-endian value, written to the file as
                        // it is.
                        FrameTimeStamp = Lettura_IMU[j * FrameSize + 12] + Lettura_IMU[j * FrameSize + 13] * 256 + Lettura_IMU[j * FrameSize + 14] * 65536 + Lettura_IMU[j * FrameSize + 15] * 16777216;

                        // convert unsigned 16-bit values to signed
                        if (Acc_X[FrameIndex] >= 32768) {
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
                        // Acceleration and rotation are scaled; for example, -25536 with divisor
                        // 16384 gives about -1.559.
                        Acc_X[FrameIndex] = Acc_X[FrameIndex] / AccConversionFactor;
                        Acc_Y[FrameIndex] = Acc_Y[FrameIndex] / AccConversionFactor;
                        Acc_Z[FrameIndex] = Acc_Z[FrameIndex] / AccConversionFactor;
                        Gyro_X[FrameIndex] = Gyro_X[FrameIndex] / GyroConversionFactor;
                        Gyro_Y[FrameIndex] = Gyro_Y[FrameIndex] / GyroConversionFactor;
                        Gyro_Z[FrameIndex] = Gyro_Z[FrameIndex] / GyroConversionFactor;
                        // Line layout: device timestamp, ms since startTime, then nine values,
                        // tab-separated, in the column order Write_File_Header lists.
                        appoggio_sens = String.valueOf(FrameTimeStamp);
                        appoggio_sens = appoggio_sens + "\t";
                        // Phone time is measured at write time, not at read time, so the ten
                        // frames of one read differ only by processing time.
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
                            // A failed write sends message 16 and leaves only the ten-frame loop.
                            // FrameIndex is not advanced, so the next frame reuses that slot.
                            h_message.obtainMessage(16, 5, -1, "").sendToTarget();
                            break;
                        }
                        // Advanced only after a successful write, so the arrays and the file hold
                        // the same frames.
                        FrameIndex++;
                        // Each device index adds to its own counter, and any other index adds to
                        // TestTotalFrame.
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
                    // Any exception ends the loop, so the arrays and the file are finished off
                    // below.
                    h_message.obtainMessage(16, 5, -1, "").sendToTarget();
                    break;
                }
            }
            // Empty arrays are published first, so a sensor with no frames still ends up with
            // zero-length arrays.
            MultiSensorData.Acc_X[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Acc_Y[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Acc_Z[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Gyro_X[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Gyro_Y[SensorIndex] = new float[FrameIndex];
            MultiSensorData.Gyro_Z[SensorIndex] = new float[FrameIndex];
            // Gyro_Z is allocated last in a frame, so when it exists all other arrays exist too
            if (Gyro_Z != null) {
                // Clones are published, so later changes to the local arrays, if any, do not reach
                // MultiSensorData.
                MultiSensorData.Acc_X[SensorIndex] = Acc_X.clone();
                MultiSensorData.Acc_Y[SensorIndex] = Acc_Y.clone();
                MultiSensorData.Acc_Z[SensorIndex] = Acc_Z.clone();
                MultiSensorData.Gyro_X[SensorIndex] = Gyro_X.clone();
                MultiSensorData.Gyro_Y[SensorIndex] = Gyro_Y.clone();
                MultiSensorData.Gyro_Z[SensorIndex] = Gyro_Z.clone();
            }
            // Both counts are set to the number of frames kept.
            MultiSensorData.TotalFrame[SensorIndex] = FrameIndex;
            MultiSensorData.FrameIndex[SensorIndex] = FrameIndex;
            try {
                // Closes the writer and the stream under it; a failure clears the file reference.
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
     * Connects one device, retrying up to five times with a 50 ms pause. A plain link counts as
     * connected as soon as CONNECT succeeds. An inertial link must also accept the rate and both
     * sensitivity settings, each echoed in byte 3 of its reply. Message 4 reports success and 6
     * failure, with the sensor index in arg2.
     */
    private class MultiConnectionThread extends Thread{

        WivaFirmwareCommands is_WivaFirmwareCommands;
        int SensorIndex = 0;
        /**
         * Selects whether rate and sensitivities are set after connecting.
         */
        boolean Inertial = false;

        public MultiConnectionThread(WivaFirmwareCommands is_WivaFirmwareCommands,int SensorIndex,boolean Inertial){
            this.is_WivaFirmwareCommands = is_WivaFirmwareCommands;
            this.SensorIndex=SensorIndex;
            this.Inertial = Inertial;
        }

        @Override
        public void run(){

            // Stays false until an attempt passes every check.
            boolean Connessione_Avvenuta=false;
            // Attempts 1 to 5; a successful one breaks out before the close below.
            for(int i = 1; i <= 5; i++) {
                if (is_WivaFirmwareCommands.CONNECT()) {
                    // A plain link needs nothing more, so it breaks out with the link left open.
                    if (!Inertial){
                        Connessione_Avvenuta=true;
                        Log.d("ConnessioneMult", "Connection done - not inertial");
                        break;
                    }
                    // The Frequency text picks the rate byte, and an unlisted value leaves 0.
                    // Rates above 127 are stored as negative bytes with the same low 8 bits: 142
                    // becomes -114, because 142 - 256 = -114.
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
                            // The other large rates follow the same rule: 166 to -90, 200 to -56,
                            // 250 to -6.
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

                    // A null reply fails the attempt. Otherwise the acceleration sensitivity is
                    // sent, and its reply must echo the setting at index 3: setting 3 needs
                    // reply[3] == 3.
                    if (is_WivaFirmwareCommands.SET_FREQUENCY_COMMAND(Frequenza_da_Impostare) != null) {
                        if (is_WivaFirmwareCommands.SET_ACC_SENSIBILITY_16bit(Byte.valueOf(SensAcc))[3] == Integer.valueOf(SensAcc)) {
                            // The rotation sensitivity is checked the same way, after the
                            // acceleration one.
                            if (is_WivaFirmwareCommands.SET_GYRO_SENSIBILITY_16bit(Byte.valueOf(SensGyro))[3] == Integer.valueOf(SensGyro)) {
                                // Only after all three checks are the settings stored, and the
                                // readers later pick their divisors from them.
                                Connessione_Avvenuta=true;
                                MultiSensorData.AcquisitionFrequency = Integer.valueOf(Frequency);
                                MultiSensorData.AccSensibility = Integer.valueOf(SensAcc);
                                MultiSensorData.GyroSensibility = Integer.valueOf(SensGyro);
                                // The stored description is one of the three the readers accept
                                // for changing divisors.
                                MultiSensorData.DeviceDescription = "LA040_REV6-16bit";
                                Log.d("ConnessioneMult", "gyro settato");
                                break;
                            }
                        }
                    }
                }
                // Reached only after a failed attempt: the link is closed, message 10 is sent, and
                // the thread sleeps 50 ms before trying again.
                try {
                    is_WivaFirmwareCommands.CLOSE();
                    if (!Connessione_Avvenuta) {
                        h_message.obtainMessage(10, 5, SensorIndex, "").sendToTarget();
                    }
                    Thread.sleep(50);
                } catch (Exception ex) {
                    // An exception from closing or sleeping sends message 45, and the next attempt
                    // still follows.
                    h_message.obtainMessage(45, 5, SensorIndex, "").sendToTarget();
                    Log.d("ConnessioneMult", "Entrato nel catch");
                }
            }
            // After all attempts, exactly one of message 4 or message 6 is sent.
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
