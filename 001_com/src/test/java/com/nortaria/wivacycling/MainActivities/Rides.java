package com.nortaria.wivacycling.MainActivities;

import android.content.Context;

import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.Utility.RequestApp;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Ride data and result files made the way the protocols (and the end of a ride) make them. */
public final class Rides {
    public static final String[] KINDS = {"Back", "Crank", "Knee", "Foot", "Helmet"};

    /** The ride data of a live ride: two intervals holding the same values, Score and Time (ms) at 0. */
    public static void live(int type, float score, float timeMs, Object... keyValues) {
        new SummaryDataContainer(type);
        for (int i = 0; i < keyValues.length; i += 2)
            for (int interval = 0; interval < 2; interval++)
                SummaryDataContainer.addContainerData((String) keyValues[i], interval, (Float) keyValues[i + 1]);
        SummaryDataContainer.addContainerData("Score", 0, score);
        SummaryDataContainer.addContainerData("Time", 0, timeMs);
        ((RequestApp) RuntimeEnvironment.getApplication()).dataContainer = SummaryDataContainer.dataContainer;
    }

    /** LiveActivity.firstCurrentResultFile as the protocol of that kind names it (user 5, environment 0). */
    public static String name(int type, String nowTime, String score) {
        return "Cycle_Result " + nowTime + " " + KINDS[type] + " 0 " + score + "- firstInterval 5.txt";
    }

    /** Writes Cycling/name: one protocol block per interval ("key =value" lines), then the lines that close the ride. */
    public static File write(String name, int type, String[][] intervals, String tail) throws IOException {
        Context cx = RuntimeEnvironment.getApplication();
        File dir = new File(cx.getExternalFilesDir(null), "Cycling");
        dir.mkdirs();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < intervals.length; i++) {
            String header = "Cycle_Result 2020.05.04 10.00.00 " + KINDS[type] + "0 " + i + (i == 0 ? "firstInterval" : "");
            b.append(header).append("\n2020.05.04 10.00.00|").append(KINDS[type]).append("|Frequency100|Sens Acc =0|Sens Gyro =0|Total Frame =1500\n");
            for (String line : intervals[i]) b.append(line).append('\n');
            b.append(header).append(" end\n\n");
        }
        File f = new File(dir, name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(b + tail);
        }
        return f;
    }

    /** The end-of-ride lines: score, time in ms and environment. */
    public static String tail(float score, long timeMs, boolean outdoor) {
        return (outdoor ? "Outdoor" : "Indoor") + "\nScore =" + score + "\nTime =" + timeMs + "\n\n";
    }
}
