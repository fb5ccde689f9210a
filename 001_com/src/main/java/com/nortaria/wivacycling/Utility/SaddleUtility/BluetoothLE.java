package com.nortaria.wivacycling.Utility.SaddleUtility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.ReferenceColorNumber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The saddle mat's acquisition thread. It connects to the mat stored under "saddleAddress" (up to
 * five attempts), learns its layout from the firmware answer, then streams live runs on request
 * until the link is closed. Each frame goes to matrixForView and, while memorizing, to a
 * "/Saddle/Seadle ..." file in the format MatrixReader reads.
 * <p>
 * The mat answers the firmware query with six ASCII digits, rows, columns and sensors ("120758" or
 * "140868"). A frame is 230, 231 and one 16-bit little-endian value in mBar per cell, rows sent from
 * the rear of the saddle to the nose.
 */
public class BluetoothLE extends Thread {

    /** Frames averaged as the unloaded baseline when the user asks for calibration. */
    static final int CALIBRATION_FRAMES = 10;

    public boolean is14x8;
    public volatile boolean userWantToCalibrate;
    /** 0 stopped, 1 frames for the view, 2 calibrating (frames not shown). */
    public volatile int STATO_ACQUISIZIONE = 0;
    public volatile float[][] matrixForView;
    public volatile boolean memorizeIsActive;
    public WivaFirmwareCommands is_WivaFirmwareCommands;
    public String startDate;

    private final Context context;
    private final Handler h_message;
    private final SharedPreferences prefs;
    private volatile boolean liveRequested, stopRequested, disconnected;
    private int rows = 12, columns = 7;
    private String firmware;
    private OutputStreamWriter writer;
    private int savedFrames;
    private long memorizeStart;

    public BluetoothLE(Context context, Handler handler, WivaFirmwareCommands wivaFirmwareCommands) {
        this.context = context;
        this.h_message = handler;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        is_WivaFirmwareCommands = wivaFirmwareCommands != null ? wivaFirmwareCommands
                : new WivaFirmwareCommands(prefs.getString("saddleAddress", ""));
    }

    @Override
    public void run() {
        boolean connected = false;
        for (int i = 1; i <= 5 && !connected && !disconnected; i++) {
            try {
                connected = is_WivaFirmwareCommands.CONNECT() && readLayout(is_WivaFirmwareCommands.FIRMWARE_COMMAND());
            } catch (Exception e) {
                // a malformed or missing address fails this attempt
                Log.d("BluetoothLE", "attempt " + i + ": " + e);
            }
            if (!connected) {
                is_WivaFirmwareCommands.CLOSE();
                h_message.obtainMessage(HandlerMessages.FAILED_ATTEMPT).sendToTarget();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (!connected) {
            h_message.obtainMessage(HandlerMessages.DEVICE_NOT_FOUND).sendToTarget();
            return;
        }
        h_message.obtainMessage(HandlerMessages.CONNECTION_COMPLETE).sendToTarget();

        // The thread stays with the link, so one thread reads it all along; it ends when the link
        // is closed, by disconnectBluetooth or by the model after a recording.
        while (waitForLive()) {
            acquire();
        }
        is_WivaFirmwareCommands.CLOSE();
    }

    /** Takes "RRCCSS" (rows, columns, sensors); only the 12x7 and 14x8 mats are known. */
    private boolean readLayout(int[] answer) {
        if (answer == null) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        for (int b : answer) {
            digits.append((char) b);
        }
        firmware = digits.toString();
        if (firmware.startsWith("1408")) {
            is14x8 = true;
        } else if (!firmware.startsWith("1207")) {
            return false;
        }
        rows = is14x8 ? 14 : 12;
        columns = is14x8 ? 8 : 7;
        return true;
    }

    private synchronized boolean waitForLive() {
        while (!liveRequested && !disconnected && is_WivaFirmwareCommands.ReturnSocket().isConnected()) {
            try {
                wait(200);
            } catch (InterruptedException e) {
                return false;
            }
        }
        liveRequested = false;
        return !disconnected && is_WivaFirmwareCommands.ReturnSocket().isConnected();
    }

    private void acquire() {
        int frameSize = 2 + 2 * rows * columns;
        int calibrationFrames = userWantToCalibrate ? CALIBRATION_FRAMES : 0;
        float[][] baseline = new float[rows][columns];
        STATO_ACQUISIZIONE = calibrationFrames > 0 ? 2 : 1;
        is_WivaFirmwareCommands.START_ONLINE_Sellino_12x7_58sensori_invertito_squadrato(is14x8);

        int frame = 0;
        while (!stopRequested && !disconnected) {
            int[] bt = is_WivaFirmwareCommands.READ(frameSize);
            if (bt == null || bt[0] != 230 || bt[1] != 231) {
                // the link dropped or the stream lost its frame boundary
                h_message.obtainMessage(HandlerMessages.CONNECTION_ERROR).sendToTarget();
                break;
            }
            float[][] matrix = new float[rows][columns];
            for (int k = 0; k < rows; k++) {
                for (int c = 0; c < columns; c++) {
                    int at = 2 + 2 * (k * columns + c);
                    matrix[rows - 1 - k][c] = bt[at] + bt[at + 1] * 256;
                }
            }
            if (frame < calibrationFrames) {
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        baseline[i][j] += matrix[i][j] / calibrationFrames;
                    }
                }
                if (++frame == calibrationFrames) {
                    STATO_ACQUISIZIONE = 1;
                }
                continue;
            }
            // A reading at or below the unloaded baseline is 0, never negative.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    matrix[i][j] = Math.max(0, matrix[i][j] - baseline[i][j]);
                }
            }
            matrixForView = matrix;
            writeFrame(matrix);
            h_message.obtainMessage(HandlerMessages.FILL_VIEW).sendToTarget();
            frame++;
        }
        STATO_ACQUISIZIONE = 0;
        is_WivaFirmwareCommands.stopBluetoothSaddle();
        closeFile();
        h_message.obtainMessage(HandlerMessages.STOP_BATCH).sendToTarget();
    }

    public synchronized void runLive() {
        stopRequested = false;
        liveRequested = true;
        notifyAll();
    }

    /**
     * Opens "/Saddle/Seadle yyyy.MM.dd HH.mm.ss Seat false 0.0 userId RxC calibrated|raw maxColor
     * is14x8:bool.txt" and stores its name under "fileName", where the analysis reads it. The tenth
     * token is the colour scale and the eleventh the layout, as FirstOverallModel expects.
     */
    public synchronized void startMemorize() {
        startDate = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss", Locale.US).format(new Date());
        String name = "Seadle " + startDate + " Seat false 0.0 " + prefs.getInt("userId", 0) + " "
                + rows + "x" + columns + " " + (userWantToCalibrate ? "calibrated" : "raw") + " "
                + ReferenceColorNumber.maxColor + " is14x8:" + is14x8 + ".txt";
        File root;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            root = context.getExternalFilesDir(null);
        } else {
            root = Environment.getExternalStorageDirectory();
        }
        File dir = new File(root.getAbsolutePath() + "/Saddle/");
        dir.mkdirs();
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name)), "UTF-8");
            // MatrixReader skips the first three lines.
            writer.write("Seadle " + startDate + "\n");
            writer.write("maping = " + rows + "x" + columns + " firmware = " + firmware + " unit = mBar\n");
            writer.write("calibrated = " + userWantToCalibrate + "\n");
        } catch (IOException e) {
            Log.e("BluetoothLE", "cannot create " + name, e);
            writer = null;
            return;
        }
        savedFrames = 0;
        memorizeStart = System.currentTimeMillis();
        prefs.edit().putString("fileName", name).apply();
        memorizeIsActive = true;
    }

    /** One frame: rows lines of values each followed by three tabs, then its "Total Frame" line. */
    private synchronized void writeFrame(float[][] matrix) {
        if (writer == null) {
            return;
        }
        StringBuilder block = new StringBuilder();
        for (float[] row : matrix) {
            for (float value : row) {
                block.append(value).append("\t\t\t");
            }
            block.append("\n");
        }
        block.append("Total Frame = ").append(savedFrames++).append(" time: ")
                .append(System.currentTimeMillis() - memorizeStart).append(" ms\n");
        try {
            writer.write(block.toString());
        } catch (IOException e) {
            Log.e("BluetoothLE", "frame not written", e);
            stopRequested = true;
            h_message.obtainMessage(HandlerMessages.CONNECTION_ERROR).sendToTarget();
        }
    }

    /** The closing line keeps the last "Total Frame" line from being the last line, which MatrixReader leaves out. */
    private synchronized void closeFile() {
        if (writer == null) {
            return;
        }
        try {
            writer.write("End frames = " + savedFrames + "\n");
            writer.close();
        } catch (IOException e) {
            Log.e("BluetoothLE", "file not closed", e);
        }
        writer = null;
    }

    /** The running acquisition sends the stop command, closes any recording and reports STOP_BATCH. */
    public void stopBluetooth() {
        stopRequested = true;
    }

    public synchronized void disconnectBluetooth() {
        disconnected = true;
        stopRequested = true;
        notifyAll();
    }
}
