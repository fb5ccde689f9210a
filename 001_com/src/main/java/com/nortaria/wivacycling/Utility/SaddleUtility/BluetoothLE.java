package com.nortaria.wivacycling.Utility.SaddleUtility;

import android.content.Context;
import android.os.Handler;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;

/** SKELETON (issue 6): compile-only placeholder, to be written for real. */
public class BluetoothLE extends Thread {
    public boolean is14x8;
    public boolean userWantToCalibrate;
    public int STATO_ACQUISIZIONE;
    public float[][] matrixForView;
    public boolean memorizeIsActive;
    public WivaFirmwareCommands is_WivaFirmwareCommands;
    public String startDate;

    public BluetoothLE(Context context, Handler handler, WivaFirmwareCommands wivaFirmwareCommands) {
        is_WivaFirmwareCommands = wivaFirmwareCommands;
    }

    public void runLive() {
    }

    public void startMemorize() {
    }

    public void stopBluetooth() {
    }

    public void disconnectBluetooth() {
    }
}
