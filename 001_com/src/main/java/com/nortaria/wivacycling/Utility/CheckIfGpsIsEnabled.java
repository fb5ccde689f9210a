/*
 * Reads the GPS provider state through the system LocationManager and, as a separate call, shows a
 * dialog that cannot be cancelled and whose OK button opens the system location settings.
 * isGpsEnabled never shows the dialog itself, so a caller that wants the prompt must call
 * buildAlertMessageNoGps. Nothing here checks GPS again after the user comes back from the
 * settings screen.
 */
package com.nortaria.wivacycling.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.nortaria.wivacycling.R;

/**
 * Outdoor rides need GPS: tells whether it is on, and asks the user to turn it on when it is not.
 */
public class CheckIfGpsIsEnabled {

    /**
     * Serves the service lookup, the dialog's owner and the settings launch.
     */
    private final Context context;

    public CheckIfGpsIsEnabled(Context context) {
        this.context = context;
    }

    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS being off, so the call does not throw.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void buildAlertMessageNoGps() {
        // Because setCancelable is false, the back key and taps outside the dialog do not close
        // it. Only OK, which opens the settings, or Cancel, whose null listener just dismisses the
        // dialog, closes it.
        new AlertDialog.Builder(context)
                .setMessage(R.string.gps_disabled_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the settings screen from the stored context, and the dialog
                        // closes without waiting for the user to return.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
