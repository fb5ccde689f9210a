/*
 * Drives a live session for a pair of pressure insoles. It reads the sensor count, addresses and
 * names from default shared preferences and builds an InsoleAcquisition that reports back through
 * the static Handler h. Those messages become progress, timer and pressure updates on an
 * InsolLiveView. Connecting starts in the constructor, and startLiveAcquisition and calibrate then
 * start streaming with the flag true or false. Each matched left/right frame feeds
 * InsolCalculations averages and resized foot matrices, and every UPDATE_INTERVAL_SCREEN message
 * reads those averages out and clears them; two STOP_ONLINE messages trigger the upload of the
 * session.
 */
package com.nortaria.wivacycling.Models.InsolModels;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.LeftInsolGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.MatrixResizer;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PixelHolder;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.RightInsolGraphic;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.DateGenerator;
import com.nortaria.wivacycling.Utility.InsolUtility.HandlerMessages;
import com.nortaria.wivacycling.Utility.InsolUtility.InsolCalculations;
import com.nortaria.wivacycling.Utility.InsolUtility.InsoleAcquisition;
import com.nortaria.wivacycling.Utility.InsolUtility.MultiSensorData;
import com.nortaria.wivacycling.View.InsolLiveView;

import java.io.FileOutputStream;
import java.lang.reflect.Array;

/**
 * Building an instance has side effects: the constructor replaces the static Handler h,
 * reallocates the static MultiSensorData arrays, sets up PixelHolder and begins connecting.
 */
public class InsolLiveModel {
    // MESSAGE TYPE
    static final int ERROR_MESSAGE = 3;
    /**
     * These are msg.what codes handled by h. Their values must differ from each other and from the
     * HandlerMessages constants used in the same switch, since Java rejects duplicate case labels.
     */
    static final int CONNECTION_COMPLETE = 4;
    static final int CONNECTION_ERROR = 5;
    static final int DEVICE_NOT_FOUND = 6;

    static final int CONNECTION_COMPLETE1 = 22;
    static final int CONNECTION_COMPLETE2 = 23;
    static final int FAILED_ATTEMPT2 = 21;
    static final int DEVICE_NOT_FOUND2 = 25;

    static final int FAILED_ATTEMPT = 10;
    static final int RECOGNITION_ERROR = 11;
    static final int DEVICE_FIRMWARE_NOT_RECOGNISED = 17;

    static final int STOP_MESSAGE = 2;
    static final int START_BATCH = 9;
    static final int UPDATE_INTERVAL_SCREEN = 19;
    /**
     * Counts STOP_ONLINE messages since the last startLiveAcquisition; the upload runs only when
     * the count reaches exactly 2.
     */
    int stopRecived = 0;
    boolean startLive = false;

    FileOutputStream fos0;
    int connect_attemp = 0;

    /**
     * Captured when live acquisition starts and passed to the upload; it stays empty until
     * startLiveAcquisition runs.
     */
    String startDate = "";

    /**
     * Only the CONNECTION_COMPLETE path uses this count; the leftConnected and rightConnected
     * flags serve CONNECTION_COMPLETE1 and CONNECTION_COMPLETE2.
     */
    int connectionComplete = 0;
    /**
     * A left or right frame message sets its flag, and both flags are cleared together once both
     * are set, so processing waits for one frame from each side.
     */
    boolean leftAcquired = false;
    boolean rightAcquried = false;
    boolean leftConnected = false;
    boolean rightConnected = false;
    static final int STOP_ONLINE = 26;
    static final int STOP_BATCH = 12;
    static final int ERROR_DURING_BATCH_INTERVAL = 18;
    static final int START_BATCH_MULTISENSOR_ERROR = 40;
    static final int START_BATCH_MULTISENSOR = 41;

    Context context;

    MatrixResizer resizer;


    SharedPreferences sharedPreferences;

    /**
     * Public static 15x6 matrices, matching rows by columns below, and shared by every instance.
     */
    public static double[][] matrixLeftCalibratedReadyForView = new double[15][6];
    public static double[][] matrixRightCalibratedReadyForView = new double[15][6];


    public static String[] Name_Vector = new String[30];


    InsolLiveView insolLiveView;

    public static String Name_Sensor0;
    public static String Name_Sensor1;
    public static String Name_Sensor2;
    public static String Name_Sensor3;
    public static String Name_Sensor4;
    public static String Name_Sensor5;
    public static String Name_Sensor6;

    /**
     * Static and reassigned by each new instance, so code that posts to h reaches the most
     * recently built model.
     */
    public static Handler h;
    public static Handler h_run;


    private String Address0;
    private String Address1;
    private String Address2;
    private String Address3;
    private String Address4;
    private String Address5;
    private String Address6;

    int NumberSensorPassed = 0;

    /**
     * These arrays hold 30 slots, so a stored NumberSensorPassed above 30 would throw
     * ArrayIndexOutOfBoundsException in the constructor loops.
     */
    private String[] SharedPreferencesTag_Sensor_Order = new String[30];
    private String[] SharedPreferencesTag_Sensor_Address = new String[30];
    private String[] SharedPreferencesTag_Sensor_Name = new String[30];

    private String[] Address_Vector = new String[30];
    int[] FrameNumber_vector = new int[30];

    private int[] clk_value_vector = new int[30];
    private int[] SyncClsThreadVector = new int[30];

    InsoleAcquisition is_clsMultisensorAcquisition;

    InsolCalculations insolCalculations;

    /**
     * Insole grid size; each dimension of the resized display matrix is this value times
     * multiplikator.
     */
    int columns = 6;
    int rows = 15;
    int progress = 0;

    public InsolLiveModel(Context cx, InsolLiveView insolLiveView) {
        this.context = cx;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.insolLiveView = insolLiveView;
        insolCalculations = new InsolCalculations();
        // Picks the display resolution factor: "low" or a missing key gives 3, "medium" gives 5,
        // and any other value gives 7.
        String graphic = sharedPreferences.getString("graphic", "low");


        if (graphic.equals("low"))
            multiplikator = 3;
        else if (graphic.equals("medium"))
            multiplikator = 5;
        else multiplikator = 7;

        // With "low" the grid is 6*3=18 columns by 15*3=45 rows, so each cell spans 2.0/18 ≈ 0.111
        // wide and 2.0/45 ≈ 0.044 high.
        int matrixSizeX = columns * multiplikator;
        int matrixSizeY = rows * multiplikator;

        float sizeX = 2.0f / matrixSizeX;
        float sizeY = 2.0f / matrixSizeY;

        // PixelHolder and MatrixResizer both take rows first, then columns; keep them in step if
        // the factor or grid size changes.
        PixelHolder.fillSquare(matrixSizeY, matrixSizeX, sizeY, sizeX);
        resizer = new MatrixResizer(matrixSizeY, matrixSizeX, 0, true);

        NumberSensorPassed = sharedPreferences.getInt("NumberSensorPassed", 0);
        // For index i the preference keys are "Sensor_Order" + i, "Sensor_Address" + i and
        // "Sensor_Name" + i, for example Sensor_Address0.
        for (int i = 0; i < NumberSensorPassed; i++) {
            SharedPreferencesTag_Sensor_Order[i] = "Sensor_Order" + String.valueOf(i);
            SharedPreferencesTag_Sensor_Address[i] = "Sensor_Address" + String.valueOf(i);
            SharedPreferencesTag_Sensor_Name[i] = "Sensor_Name" + String.valueOf(i);
        }
        for (int i = 0; i < NumberSensorPassed; i++) {
            // A missing key reads as an empty string, not null.
            Address_Vector[i] = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[i], "");
            Name_Vector[i] = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[i], "");
        }

        // Copies the first N addresses and names into the numbered fields for N from 1 to 7; for 0
        // or more than 7 they stay null. Only indexes 0 and 1 are passed on to InsoleAcquisition
        // below.
        switch (NumberSensorPassed) {
            case 0:

                break;

            case 1:

                Address0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[0], "");
                Name_Sensor0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[0], "");

                break;

            case 2:

                Address0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[0], "");
                Name_Sensor0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[0], "");

                Address1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[1], "");
                Name_Sensor1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[1], "");

                Log.d("ADRESS_ZERO", "" + Address0);
                Log.d("ADRESS_ONE", "" + Address1);

                break;

            case 3:

                Address0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[0], "");
                Name_Sensor0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[0], "");

                Address1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[1], "");
                Name_Sensor1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[1], "");

                Address2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[2], "");
                Name_Sensor2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[2], "");

                break;

            case 4:

                Address0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[0], "");
                Name_Sensor0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[0], "");

                Address1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[1], "");
                Name_Sensor1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[1], "");

                Address2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[2], "");
                Name_Sensor2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[2], "");

                Address3 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[3], "");
                Name_Sensor3 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[3], "");

                break;

            case 5:

                Address0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[0], "");
                Name_Sensor0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[0], "");

                Address1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[1], "");
                Name_Sensor1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[1], "");

                Address2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[2], "");
                Name_Sensor2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[2], "");

                Address3 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[3], "");
                Name_Sensor3 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[3], "");

                Address4 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[4], "");
                Name_Sensor4 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[4], "");


                break;

            case 6:

                Address0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[0], "");
                Name_Sensor0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[0], "");

                Address1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[1], "");
                Name_Sensor1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[1], "");

                Address2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[2], "");
                Name_Sensor2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[2], "");

                Address3 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[3], "");
                Name_Sensor3 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[3], "");

                Address4 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[4], "");
                Name_Sensor4 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[4], "");

                Address5 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[5], "");
                Name_Sensor5 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[5], "");

                break;

            case 7:

                Address0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[0], "");
                Name_Sensor0 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[0], "");

                Address1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[1], "");
                Name_Sensor1 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[1], "");

                Address2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[2], "");
                Name_Sensor2 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[2], "");

                Address3 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[3], "");
                Name_Sensor3 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[3], "");

                Address4 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[4], "");
                Name_Sensor4 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[4], "");

                Address5 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[5], "");
                Name_Sensor5 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[5], "");

                Address6 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Address[6], "");
                Name_Sensor6 = sharedPreferences.getString(SharedPreferencesTag_Sensor_Name[6], "");

                break;


            default:
                break;
        }


        // Handler(Callback) binds to the Looper of the thread that runs the constructor, so the
        // model must be built on a thread with a Looper. Messages from InsoleAcquisition are then
        // handled on that thread, which is where this callback updates views and shows Toasts.
        h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int param2 = msg.arg2;
                switch (msg.what) {
                    case DEVICE_NOT_FOUND:
                        Toast.makeText(context, "Connection ok!", Toast.LENGTH_LONG).show();

                        break;

                    case CONNECTION_ERROR:
                        Toast.makeText(context, "Failed attempt!", Toast.LENGTH_LONG).show();

                        break;

                    // Each completion adds 50 to the progress bar, and the second completion
                    // forces 100 and closes the loading view. Example: one failed attempt and then
                    // two completions show 5, then 55, then 100.
                    case CONNECTION_COMPLETE:
                        connectionComplete++;
                        progress = progress + 50;
                        insolLiveView.setProgress(progress);
                        if (connectionComplete == 2) {
                            progress = 100;
                            insolLiveView.setProgress(progress);
                            insolLiveView.hideLoading();
                        }
                        // Any successful connection resets the retry count.
                        connect_attemp = 0;

                        break;
                    // Each failed attempt adds 5 to the progress bar, and this class puts no upper
                    // bound on that value.
                    case FAILED_ATTEMPT:
                        connect_attemp++;
                        progress = progress + 5;
                        insolLiveView.setProgress(progress);


                        break;
                    case FAILED_ATTEMPT2:
                        connect_attemp++;
                        progress = progress + 5;
                        insolLiveView.setProgress(progress);


                        break;
                    // Marks the left side as connected. If the right side is already connected,
                    // the bar is set to 100 and progress is reset to 0, so a later connection
                    // round starts counting from zero.
                    case CONNECTION_COMPLETE1:
                        connect_attemp++;
                        connect_attemp = 0;
                        progress = progress + 50;
                        insolLiveView.setProgress(progress);
                        leftConnected = true;
                        if (leftConnected == true && rightConnected == true) {
                            insolLiveView.setProgress(100);
                            progress = 0;
                            insolLiveView.hideLoading();
                        }

                        break;

                    // Mirrors the left case for the right insole; whichever of the two sides
                    // connects second closes the loading view.
                    case CONNECTION_COMPLETE2:
                        connect_attemp++;
                        connect_attemp = 0;
                        rightConnected = true;
                        progress = progress + 50;
                        insolLiveView.setProgress(progress);
                        if (leftConnected == true && rightConnected == true) {
                            insolLiveView.setProgress(100);
                            progress = 0;
                            insolLiveView.hideLoading();
                        }

                        break;

                    case DEVICE_NOT_FOUND2:
                        Toast.makeText(context, "Device not found!", Toast.LENGTH_LONG).show();


                        break;
                    case RECOGNITION_ERROR:
                        Toast.makeText(context, "Recogniiton error!", Toast.LENGTH_LONG).show();
                        break;

                    case DEVICE_FIRMWARE_NOT_RECOGNISED:
                        Toast.makeText(context, "Recogniiton error!", Toast.LENGTH_LONG).show();

                        break;

                    case START_BATCH_MULTISENSOR_ERROR:
                        Toast.makeText(context, "error!", Toast.LENGTH_LONG).show();

                        break;

                    case STOP_ONLINE:
                        // upload once both insoles have stopped
                        stopRecived++;
                        // The upload fires once per start: a third STOP_ONLINE leaves the count at
                        // 3 and does not upload again. The time string comes from the
                        // acquisition's timeString field.
                        if (stopRecived == 2)
                            new CurrentCycleFiles(context).sendToServerInsol(startDate, context, is_clsMultisensorAcquisition.timeString);
                        break;


                    case UPDATE_INTERVAL_SCREEN:

                        // Each interval message triggers a refresh of the side images, symmetry
                        // and RPM, and clears the averages.
                        calculateEvery5Seconds();

                        break;

                    // timer update
                    case HandlerMessages.UPDATE_TIMER:
                        // Shows the elapsed time as formatted by the acquisition object.
                        insolLiveView.setTime(is_clsMultisensorAcquisition.getTimeFormated());


                        break;
                    // left insole frame acquired
                    case HandlerMessages.FILL_VIEW_LEFT:
                        leftAcquired = true;
                        // Two left frames arriving before a right frame still count as one pair.
                        // The flags are cleared before processing, so the next pair starts fresh.
                        if (rightAcquried == true && leftAcquired == true) {
                            rightAcquried = false;
                            leftAcquired = false;
                            setBothViewsAndCalcs();

                        }
                        break;
                    // right insole frame acquired
                    case HandlerMessages.FILL_VIEW_RIGHT:
                        rightAcquried = true;
                        if (rightAcquried == true && leftAcquired == true) {
                            rightAcquried = false;
                            leftAcquired = false;
                            setBothViewsAndCalcs();

                        }
                        break;
                    // calibration complete
                    case HandlerMessages.CALIBRATION_DONE:
                        // Closes the loading view that calibrate shows.
                        insolLiveView.hideLoading();


                        break;


                }
                // Returning true marks every message as handled, including unknown codes, which do
                // nothing.
                return true;
            }
        });


        // Receives h so that it reports back here, along with only the first two addresses and
        // names; every remaining slot is passed as null.
        is_clsMultisensorAcquisition = new InsoleAcquisition(h, NumberSensorPassed, Address0, Name_Sensor0, Address1, Name_Sensor1, null, null, null, null, null, null, null, null, null, null, context);

        // These static per-sensor arrays are sized by NumberSensorPassed, and a count of 0 gives
        // empty arrays.
        MultiSensorData.TotalFrame = new int[NumberSensorPassed];
        MultiSensorData.FrameIndex = new int[NumberSensorPassed];


        // Only the outer array of each two-dimensional field is created, so every row is null at
        // this point.
        MultiSensorData.Acc_X = new float[NumberSensorPassed][];
        MultiSensorData.Acc_Y = new float[NumberSensorPassed][];
        MultiSensorData.Acc_Z = new float[NumberSensorPassed][];
        MultiSensorData.Gyro_X = new float[NumberSensorPassed][];
        MultiSensorData.Gyro_Y = new float[NumberSensorPassed][];
        MultiSensorData.Gyro_Z = new float[NumberSensorPassed][];

        MultiSensorData.Acc_X_No_Offset = new float[NumberSensorPassed][];
        MultiSensorData.Acc_Y_No_Offset = new float[NumberSensorPassed][];
        MultiSensorData.Acc_Z_No_Offset = new float[NumberSensorPassed][];

        MultiSensorData.OffsetAcc_X = new float[NumberSensorPassed];
        MultiSensorData.OffsetAcc_Y = new float[NumberSensorPassed];
        MultiSensorData.OffsetAcc_Z = new float[NumberSensorPassed];
        MultiSensorData.OffsetGyro_X = new float[NumberSensorPassed];
        MultiSensorData.OffsetGyro_Y = new float[NumberSensorPassed];
        MultiSensorData.OffsetGyro_Z = new float[NumberSensorPassed];

        MultiSensorData.CounterOffset = new int[NumberSensorPassed];

        MultiSensorData.q0 = new float[NumberSensorPassed][];
        MultiSensorData.q1 = new float[NumberSensorPassed][];
        MultiSensorData.q2 = new float[NumberSensorPassed][];
        MultiSensorData.q3 = new float[NumberSensorPassed][];

        MultiSensorData.Yaw = new float[NumberSensorPassed][];
        MultiSensorData.Pitch = new float[NumberSensorPassed][];
        MultiSensorData.Roll = new float[NumberSensorPassed][];

        MultiSensorData.OffsetAngoloYaw = new float[NumberSensorPassed];
        MultiSensorData.OffsetAngoloPitch = new float[NumberSensorPassed];
        MultiSensorData.OffsetAngoloRoll = new float[NumberSensorPassed];
        MultiSensorData.TotFrameAngoloOffset = new int[NumberSensorPassed];

        MultiSensorData.yprq0q1q2q3 = new float[NumberSensorPassed][];


        // Connecting starts as part of construction, after h and the MultiSensorData arrays exist.
        // Its progress comes back as the CONNECTION_* and FAILED_ATTEMPT* messages handled above.
        is_clsMultisensorAcquisition.Connect(false, false, false, false, false, false, false);

    }

    /**
     * Declared after the constructor, but as a field initializer it runs before the constructor
     * body, so the value set there from preferences is the one that stays.
     */
    int multiplikator = 3;


    /**
     * Starts streaming with the flag set to true; calibrate makes the same call with false.
     */
    public void startLiveAcquisition() {
        startLive = true;
        // Reset so that STOP_ONLINE counting for this session starts at zero.
        stopRecived = 0;
        // This timestamp is later passed to sendToServerInsol when both stop messages have
        // arrived.
        startDate = new DateGenerator().getDateAndTime();
        is_clsMultisensorAcquisition.Start_Online_Insole_12x2_REV2("/InsolCycle", true, context);

    }

    /**
     * Maps a touch x on the color slider to a fraction of its width; for example, x=150 on a
     * 300-wide slider gives 0.5. Values past the right edge are clamped to 1, while a negative x
     * passes through unchanged.
     */
    public void moveColorPointer(float x) {
        float pressurePercentage = x / insolLiveView.backgroundColorSlider.getWidth();
        if (pressurePercentage > 1)
            pressurePercentage = 1;
        insolLiveView.movePointerDependingOnColor(pressurePercentage);

    }

    /**
     * Asks the acquisition object to stop streaming; STOP_ONLINE messages then arrive through h.
     */
    public void stopBluetooth() {
        is_clsMultisensorAcquisition.stop_Online();
    }

    /**
     * Forwards the raw y to the view's max bar.
     */
    public void setMaxPointer(float y) {
        float pressurePercentage = y / insolLiveView.centralMaxBarPointer.getHeight();
        insolLiveView.setMaxBar(y);

    }

    /**
     * The order matters. The side images, symmetry and RPM read the averages collected since the
     * last interval, and only then does restartLiveAverageMatrices clear them, so each interval
     * reflects only its own frames.
     */
    private void calculateEvery5Seconds() {
        int minutes = is_clsMultisensorAcquisition.getMinutes();
        int secs = is_clsMultisensorAcquisition.getSeconds();

        setViewByCalculationsRight();
        setViewByCalculationsLeft();

        insolLiveView.moveSimetryPoint(insolCalculations.getSymetryFromAverages());
        // Passes the minutes plus one together with the seconds.
        insolLiveView.setRPM(insolCalculations.getRPM(minutes + 1, secs));
        insolCalculations.restartLiveAverageMatrices();
    }

    private void setBothViewsAndCalcs() {
        // Pedal detection runs only when either side's maximum exceeds 10. For example, maxLeft 12
        // with maxRight 3 is checked, but 8 with 9 is not.
        if (is_clsMultisensorAcquisition.maxLeft > 10 || is_clsMultisensorAcquisition.maxRight > 10) {
            insolCalculations.checkIfPedal(is_clsMultisensorAcquisition.maxLeft, is_clsMultisensorAcquisition.maxRight);
        }
        // Both calibrated matrices go into the running averages that calculateEvery5Seconds reads;
        // true marks the left side.
        insolCalculations.fillLiveAverage(InsoleAcquisition.MatrixLeftCalibrated, true);
        insolCalculations.fillLiveAverage(InsoleAcquisition.MatrixRightCalibrated, false);
        //setDisplays
        insolLiveView.setLeftPressureBar(insolCalculations.getBarPressurePercentage(InsoleAcquisition.MatrixLeftCalibrated, true));
        insolLiveView.setRightPressureBar(insolCalculations.getBarPressurePercentage(InsoleAcquisition.MatrixRightCalibrated, false));
        insolLiveView.setPedals(insolCalculations.getPedalsCount());

        // Both resized matrices are stored in the static view fields before either isAllowed flag
        // is set, so both new matrices are in place when the flags become true.
        InsolLiveView.STATIC_RIGHT_FOOT = resizer.resizeInsol(InsoleAcquisition.MatrixRightCalibrated, multiplikator);
        InsolLiveView.STATIC_LEFT_FOOT = resizer.resizeInsol(InsoleAcquisition.MatrixLeftCalibrated, multiplikator);
        LeftInsolGraphic.isAllowed = true;
        RightInsolGraphic.isAllowed = true;


    }

    /**
     * Chooses one of three right-insole images from getPressureSide(false): "left", "right", or
     * any other string for the neutral image.
     */
    private void setViewByCalculationsRight() {
        String result = insolCalculations.getPressureSide(false);

        if (result.equals("left"))
            insolLiveView.showRightSide_leftImage();
        else if (result.equals("right"))
            insolLiveView.showRightSide_rightImage();
        else
            insolLiveView.showBothRightSideNeutral();


    }

    /**
     * Applies the same mapping to the left insole, queried with true.
     */
    private void setViewByCalculationsLeft() {
        String result = insolCalculations.getPressureSide(true);

        if (result.equals("left"))
            insolLiveView.showLeftSide_leftImage();
        else if (result.equals("right"))
            insolLiveView.showLeftSide_rightImage();
        else
            insolLiveView.showBothLeftSideNeutral();
    }


    /**
     * Uses the same start call as live acquisition but with false. The loading view stays up until
     * CALIBRATION_DONE arrives.
     */
    public void calibrate() {
        // Reuses the loading view with the calibrating message.
        insolLiveView.loadingViewMessage.setText(R.string.calibrating);
        insolLiveView.showLoading();
        is_clsMultisensorAcquisition.Start_Online_Insole_12x2_REV2("/InsolCycle", false, context);
    }

}
