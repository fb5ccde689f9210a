package com.nortaria.wivacycling.MainActivities;

import android.app.Activity;
import android.os.Handler;

import com.nortaria.wivacycling.Live.SummaryDataContainer;

/** SKELETON (issue 4): compile-only placeholder, to be written for real. */
public class LiveActivity extends Activity {
    public static SummaryDataContainer dataContainer;
    public static Handler h_run;
    public static String firstCurrentResultFile;
    public static final Object synchObj = new Object();
    public static boolean monitor;
    public static String nowTime;
    public static boolean isNext;
    public static float Current_Distance;
    public static float scorePercentage;
}
