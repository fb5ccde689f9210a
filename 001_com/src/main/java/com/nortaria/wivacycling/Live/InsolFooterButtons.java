/*
 * Switches between the insole screens: each go-to method starts its target activity and then
 * finishes the calling one. The context passed to the constructor must therefore be an Activity,
 * or the cast throws ClassCastException. goToBluetooth also clears a static flag on the
 * application selection controller before leaving.
 */
package com.nortaria.wivacycling.Live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortaria.wivacycling.Controller.Insol.GraphicSettingsVC;
import com.nortaria.wivacycling.Controller.Insol.InsolBluetoothSelectionVC;
import com.nortaria.wivacycling.Controller.Insol.MainInsolVC;
import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;

/**
 * Handling of Actionbar icons for live view
 * 
 */
public class InsolFooterButtons {


    private SharedPreferences sharedPreferences;


	/**
	 * Kept as given, because each go-to method casts it to Activity to finish it.
	 */
	private final Context context;

	/** Constructor of class */
	public InsolFooterButtons(final Context context) {
		/** Hook to SharedPreferences */
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

		/** The Context of the parent Activity **/
		this.context = context;
    }


	public void goToBluetooth(){
		// Cleared before the bluetooth screen is started, so that screen sees the flag as false
		// once it is created.
		MainApplicationSelectionVC.cameFromMain = false;

			Intent i = new Intent(context, InsolBluetoothSelectionVC.class);
			context.startActivity(i);
			((Activity) context).finish();

	}



	public void goToInsol(){

		Intent i = new Intent(context, MainInsolVC.class);
		context.startActivity(i);
		((Activity) context).finish();

	}

	public void goToGraphic(){

		Intent i = new Intent(context, GraphicSettingsVC.class);
		context.startActivity(i);
		((Activity) context).finish();

	}




}
