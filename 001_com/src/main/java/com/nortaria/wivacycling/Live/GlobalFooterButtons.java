package com.nortaria.wivacycling.Live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortaria.wivacycling.Fragments.Preferences;
import com.nortaria.wivacycling.MainActivities.CycleSetup;
import com.nortaria.wivacycling.MainActivities.MainActivity;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SQLite.SetupTableSQLiteHelper;
import com.nortaria.wivacycling.Utility.CheckIfGpsIsEnabled;

import java.util.HashMap;

/**
 * Handling of Actionbar icons for live view
 * 
 */
public class GlobalFooterButtons {

	/** Data for Setup Device **/
	private HashMap<String, String> setupSettings;
	private SetupTableSQLiteHelper db;

	private SharedPreferences sharedPreferences;
	final String FREQUENCY_BACK = "100",
			ACCELEROMETER_SENSITIVITY_BACK = "3",
			GYROSCOPE_SENSITIVITY_BACK = "3";
	final String FREQUENCY_FOOT = "100",
			ACCELEROMETER_SENSITIVITY_FOOT = "3",
			GYROSCOPE_SENSITIVITY_FOOT = "3";
	final String STR_ADDRESS = "STR_ADDRESS";
	boolean finish = false;

	private final Context context;

	/** Constructor of class */
	public GlobalFooterButtons(final Context context) {
		/** Hook to SharedPreferences */
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		/** The Context of the parent Activity **/
		this.context = context;

	}

	/** The methods for every button of the action bar **/

	/**
	 * Called whenever the Live button is pressed
	 * */
	public void live(boolean finish) {
		// setupSettings is loaded only here. performFirstActivitys and performActivitys read it,
		// so they need live() to have run first.
		db = new SetupTableSQLiteHelper(context.getApplicationContext());

		/** Get the setup settings from the database **/
		setupSettings = db.getSetup();

		// Only the key's presence is checked, so a stored empty address still counts as a selected
		// device.
		if (!sharedPreferences.contains("selectedDevice")) {

			AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(context);

			proPlanPopup.setTitle(R.string.device_not_selected);
			proPlanPopup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton(R.string.preferences, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent liveActivityToPreferences = new Intent(context,
							Preferences.class);
					context.startActivity(liveActivityToPreferences);
					
				}
			});
			proPlanPopup.show();
			return;
		} else {

			// In this overload typeOfEnvironment defaults to false, so the GPS check is skipped
			// when the preference was never stored.
			if (sharedPreferences.getBoolean("typeOfEnvironment", false)) {
				CheckIfGpsIsEnabled gps = new CheckIfGpsIsEnabled(context);
				if (!gps.isGpsEnabled()) {
					gps.buildAlertMessageNoGps();
					return;
				} else {
					performFirstActivitys();
				}

			} else {
				performFirstActivitys();
			}

		}
		// This runs only after the live activity has been started. When finish is
		// true, context must be an Activity.
		if (finish) {
			((Activity) context).finish();
		}
	}

	/** Start the Live Activity **/
	public void performFirstActivitys() {
		Intent liveActivity = new Intent(context, CycleSetup.class);
		liveActivity.putExtra(STR_ADDRESS,
				sharedPreferences.getString("selectedDevice", ""));
		// Integer.parseInt throws NumberFormatException if type_location is absent or not a whole
		// number. In that case position 0 is used.
		try {
			liveActivity.putExtra("current_position",
					Integer.parseInt(setupSettings.get("type_location")));
		} catch (NumberFormatException e) {
			liveActivity.putExtra("current_position", 0);
		}
		// NO_HISTORY keeps CycleSetup off the back stack once the user leaves it.
		liveActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		liveActivity.putExtra("Frequency", FREQUENCY_BACK);
		context.startActivity(liveActivity);

	}

	public void live() {
		db = new SetupTableSQLiteHelper(context.getApplicationContext());

		/** Get the setup settings from the database **/
		setupSettings = db.getSetup();
		/** Check if device is selected **/
		if (!sharedPreferences.contains("selectedDevice")) {

			AlertDialog.Builder proPlanPopup = new AlertDialog.Builder(context);

			proPlanPopup.setTitle(R.string.device_not_selected);
			proPlanPopup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton(R.string.preferences, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent liveActivityToPreferences = new Intent(context,
							Preferences.class);
					context.startActivity(liveActivityToPreferences);
					
				}
			});
			proPlanPopup.show();
			return;
		} else {
			// Here typeOfEnvironment defaults to true, so the GPS check runs unless the preference
			// is stored as false.
			if (sharedPreferences.getBoolean("typeOfEnvironment", true)) {
				CheckIfGpsIsEnabled gps = new CheckIfGpsIsEnabled(context);
				if (!gps.isGpsEnabled()) {
					gps.buildAlertMessageNoGps();
					return;
				} else {
					performActivitys();
				}

			} else {
				performActivitys();
			}
		}

	}

	/** Start the Live Activity **/
	public void performActivitys() {
		Intent liveActivity = new Intent(context, CycleSetup.class);
		liveActivity.putExtra(STR_ADDRESS,
				sharedPreferences.getString("selectedDevice", ""));

		/**
		 * This could throw a NumberFormatException because the type_location is
		 * a string and it is read as an integer
		 */
		try {
			liveActivity.putExtra("current_position",
					Integer.parseInt(setupSettings.get("type_location")));
		} catch (NumberFormatException e) {
			// A non-numeric type_location falls back to position 0.
			liveActivity.putExtra("current_position", 0);
		}
		liveActivity.putExtra("isShown", true);
		liveActivity.putExtra("Frequency", FREQUENCY_BACK);
		context.startActivity(liveActivity);

		((Activity) context).finish();
	}

	/**
	 * Called whenever the Run button is pressed
	 * */
	public void run() {

		Intent setup = new Intent(context, MainActivity.class);
		context.startActivity(setup);

		// The caller is compared by simple class name, so MainActivity stays open when it calls
		// this. Any other caller is finished and must be an Activity.
		if (!context.getClass().getSimpleName().equals("MainActivity")) {
			((Activity) context).finish();
		}
	}

	/**
	 * Called whenever the Setup button is pressed
	 * */
	public void setup() {

		Intent setup = new Intent(context, Preferences.class);
		context.startActivity(setup);
	}

}
