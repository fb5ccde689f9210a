/*
 * Handles the saddle footer buttons: goToMain opens the saddle main screen and setup opens the
 * saddle preferences. goToMain finishes the caller unless its class's simple name is
 * SaddleMainActivity, so the main screen is not closed when it reopens itself; in every other case
 * the caller must be an Activity for the cast to hold. setup leaves the caller open, so pressing
 * back returns to it.
 */
package com.nortaria.wivacycling.Live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortaria.wivacycling.Controller.SaddleMainActivity;
import com.nortaria.wivacycling.Fragments.SaddlePreferences;
import com.nortaria.wivacycling.SQLite.SetupTableSQLiteHelper;

import java.util.HashMap;

/**
 * Handling of Actionbar icons for live view
 * 
 */
public class SaddleFooterButtons {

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
	public SaddleFooterButtons(final Context context) {
		/** Hook to SharedPreferences */
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		/** The Context of the parent Activity **/
		this.context = context;

	}


	public void goToMain() {

		Intent setup = new Intent(context, SaddleMainActivity.class);
		context.startActivity(setup);

		// Compared by simple name only, so any class named SaddleMainActivity in another package
		// also counts as the main screen and is left open.
		if (!context.getClass().getSimpleName().equals("SaddleMainActivity")) {
			((Activity) context).finish();
		}
	}

	/**
	 * Called whenever the Setup button is pressed
	 * */
	public void setup() {

		Intent setup = new Intent(context, SaddlePreferences.class);
		context.startActivity(setup);
	}

}
