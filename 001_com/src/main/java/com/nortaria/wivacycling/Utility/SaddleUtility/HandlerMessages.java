/*
 * Defines twenty-one distinct integer message codes, numbered 1 through 21 with no gaps, named for
 * connection, batch, download and screen-update events.
 */
package com.nortaria.wivacycling.Utility.SaddleUtility;

public class HandlerMessages {

    /**
     * These are compile-time constants, so their values are copied into every class that reads
     * them, and changing a number means recompiling those classes. A new code should take an
     * unused value such as 22 so that comparisons stay unambiguous.
     */
    public final static int RECIEVE_MESSAGE = 1;
    public final static int STOP_MESSAGE = 2;
    public final static int ERROR_MESSAGE = 3;
    public final static int CONNECTION_COMPLETE = 4;
    public final static int CONNECTION_ERROR = 5;
    public final static int DEVICE_NOT_FOUND = 6;
    public final static int SOUND = 7;
    public final static int SOUND_NEGATIV = 8;
    public final static int START_BATCH = 9;
    public final static int FAILED_ATTEMPT = 10;
    public final static int RECOGNITION_ERROR = 11;
    public final static int STOP_BATCH = 12;
    public final static int SEND_DATA_START = 13;
    public final static int UPDATE_DOWNLOAD_PERCENTAGE = 14;
    public final static int SEND_DATA_FINISH = 15;
    public final static int ERROR_DURING_DOWNLOAD = 16;
    public final static int DEVICE_FIRMWARE_NOT_RECOGNISED = 17;
    public final static int ERROR_DURING_BATCH_INTERVAL = 18;
    public final static int UPDATE_INTERVAL_SCREEN = 19;
    public final static int END_ONLINE_ACQUISITION_THREAD = 20;
    public final static int FILL_VIEW = 21;
}
