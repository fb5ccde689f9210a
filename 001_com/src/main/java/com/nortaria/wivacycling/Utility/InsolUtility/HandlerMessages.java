/*
 * Names the integer codes that identify messages about connection, batch and online acquisition,
 * data sending and download, sound cues, Bluetooth adapter state, crashes, timer updates,
 * calibration and view filling. The class holds only constants and no behaviour, so code compares
 * a received code against these names.
 */
package com.nortaria.wivacycling.Utility.InsolUtility;

/*
 *
 * Class which gives a manner to recognise the Handler Messages, instantiating NEW HandlerMessages class
 * (Utility class)
 *
 */

@SuppressWarnings("ALL")
public class HandlerMessages
{
    /**
     * Declared without static, so reading it needs a HandlerMessages instance, unlike every other
     * code here.
     */
    public final int CONNECTION_COMPLETE = 4;

    /**
     * Codes 1 to 25 cover receiving and stopping, errors, device lookup, sound cues, batch start
     * and stop, data sending with download progress, and numbered variants of attempts,
     * connections and device lookups.
     */
    public static final int RECIEVE_MESSAGE = 1;
    public static final int STOP_MESSAGE = 2;
    public static final int ERROR_MESSAGE = 3;
    public static final int CONNECTION_ERROR = 5;
    public static final int DEVICE_NOT_FOUND = 6;
    public static final int SOUND = 7;
    public static final int SOUND_NEGATIV = 8;
    public static final int START_BATCH = 9;
    public static final int FAILED_ATTEMPT = 10;
    public static final int RECOGNITION_ERROR = 11;
    public static final int STOP_BATCH = 12;
    public static final int SEND_DATA_START = 13;
    public static final int UPDATE_DOWNLOAD_PERCENTAGE = 14;
    public static final int SEND_DATA_FINISH = 15;
    public static final int ERROR_DURING_DOWNLOAD = 16;
    public static final int DEVICE_FIRMWARE_NOT_RECOGNISED = 17;
    public static final int ERROR_DURING_BATCH_INTERVAL = 18;
    public static final int UPDATE_INTERVAL_SCREEN = 19;
    public static final int FAILED_ATTEMPT1 = 20;
    public static final int FAILED_ATTEMPT2 = 21;
    public static final int CONNECTION_COMPLETE1 = 22;
    public static final int CONNECTION_COMPLETE2 = 23;
    public static final int DEVICE_NOT_FOUND1 = 24;
    public static final int DEVICE_NOT_FOUND2 = 25;
    public static final int ERROR_IN_ONLINE = 26;
    public static final int STOP_ONLINE = 26;
    /**
     * From here the numbering jumps to 40; codes 40 to 51 cover multisensor batch start, Bluetooth
     * adapter state, stopping online mode, crashes, the timer and file writing.
     */
    public static final int START_BATCH_MULTISENSOR_ERROR = 40;
    public static final int START_BATCH_MULTISENSOR = 41;
    public static final int BT_ADAPTER_NULL = 42;
    public static final int BT_ADAPTER_NOT_ENABLED = 43;
    public static final int ERROR_IN_STOP_ONLINE = 44;
    public static final int CRASH_IN_ACQUISITION = 45;
    public static final int CRASH_IN_FILE_WRITE = 46;
    public static final int CRASH_IN_CONNECTION = 45;
    public static final int UPDATE_TIMER = 50;
    public static final int WRITE_TO_FILE = 51;

    /**
     * Declared apart from the list above; FILL_VIEW_LEFT, FILL_VIEW_RIGHT and CALIBRATION_DONE
     * take 47 to 49, between the crash codes and UPDATE_TIMER.
     */
    public static final int END_ONLINE_ACQUISITION_THREAD = 20;
    public static final int FILL_VIEW = 21;
    public static final int FILL_VIEW_LEFT = 47;
    public static final int FILL_VIEW_RIGHT = 48;
    public static final int CALIBRATION_DONE = 49;

}
