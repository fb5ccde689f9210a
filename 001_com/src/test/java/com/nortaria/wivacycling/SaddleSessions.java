package com.nortaria.wivacycling;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Test data: saddle sessions in the recording format, with one loaded cell front, left and right per frame. */
public final class SaddleSessions {

    private SaddleSessions() {
    }

    /** Each frame is {front, left, right} in mBar; returns the file name, stored under Saddle/. */
    public static String write(Context context, String dateTime, boolean is14x8, float[]... frames) throws IOException {
        int rows = is14x8 ? 14 : 12, columns = is14x8 ? 8 : 7;
        String name = "Seadle " + dateTime + " Seat false 0.0 0 " + rows + "x" + columns + " calibrated 4000.0 is14x8:" + is14x8 + ".txt";
        File dir = new File(context.getExternalFilesDir(null), "Saddle");
        dir.mkdirs();
        StringBuilder text = new StringBuilder("Seadle " + dateTime + "\nmaping\ncalibrated = true\n");
        for (int n = 0; n < frames.length; n++) {
            float[][] matrix = new float[rows][columns];
            matrix[2][3] = frames[n][0];
            matrix[rows - 4][1] = frames[n][1];
            matrix[rows - 4][columns - 2] = frames[n][2];
            for (float[] row : matrix) {
                for (float value : row) {
                    text.append(value).append("\t\t\t");
                }
                text.append("\n");
            }
            text.append("Total Frame = ").append(n).append("\n");
        }
        try (FileWriter out = new FileWriter(new File(dir, name))) {
            out.write(text.append("End\n").toString());
        }
        return name;
    }
}
