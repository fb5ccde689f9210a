/*
 * Start screen where the user picks the cycle, saddle or insole part of the app, with shared
 * preferences as the common state. On first launch it migrates four measurement folders, guarded
 * by the isFilesMigrated flag, then shows the stored email and the app version. The cycle and
 * saddle buttons trust the cached entitlement flags userHaveCycle and userHaveSaddle. Without
 * them, getPassAndVerified posts the stored credentials, caches the sport ids the server returns
 * and routes through the no-argument goToSaddle or goToCycle, which check the flags again.
 */
package com.nortaria.wivacycling.Controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nortaria.wivacycling.Controller.Insol.InsolBluetoothSelectionVC;
import com.nortaria.wivacycling.FirstActivities.LoginScreenV;
import com.nortaria.wivacycling.MainActivities.MainActivity;
import com.nortaria.wivacycling.Models.StorageManager;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.AndroidPermissions;
import com.nortaria.wivacycling.Utility.CustomAlertDialog;
import com.nortaria.wivacycling.Utility.FontChangeCrawler;
import com.nortaria.wivacycling.Utility.RequestApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApplicationSelectionVC extends Activity {
	/**
	 * Set only by goToInsol, as a static flag that other screens can read after this one opens the
	 * insole screen.
	 */
	public static boolean cameFromMain = false;
	SharedPreferences prefs;
	String email;
	String password;
	TextView versionLablel;
	TextView emailLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_application_selection);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);


		Button wivaCycleButton = (Button)findViewById(R.id.wiva_selector_id);
		Button wivaSaddleButton = (Button)findViewById(R.id.saddle_selector_id);

		Typeface veneerTwo = Typeface.createFromAsset(getAssets(),"fonts/VeneerTwo.otf");

		wivaSaddleButton.setTypeface(veneerTwo);
		wivaCycleButton.setTypeface(veneerTwo);

		// One-time migration of the stored measurement files
		if(prefs.getBoolean("isFilesMigrated",false)==false){
			try{
				StorageManager sm = new StorageManager(MainApplicationSelectionVC.this);
				sm.migrateFiles("/Saddle/");

				sm = new StorageManager(MainApplicationSelectionVC.this);
				sm.migrateFiles("/InsolCycle/");

				sm = new StorageManager(MainApplicationSelectionVC.this);
				sm.migrateFiles("/Cycle_Original/");

				sm = new StorageManager(MainApplicationSelectionVC.this);
				sm.migrateFiles("/Cycling/");

				prefs.edit().putBoolean("isFilesMigrated", true).apply();

			}catch(Exception e){
				Log.e("MIGRATION", "File migration failed", e);


			}

		}

		emailLabel = (TextView) findViewById(R.id.email_customer_id);
		versionLablel = (TextView) findViewById(R.id.appVersionInfo);
		
		emailLabel.setTypeface(veneerTwo);
		versionLablel.setTypeface(veneerTwo);
		
		FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),
				"fonts/VeneerTwo.otf");
		fontChanger.replaceFonts((ViewGroup) this
				.findViewById(android.R.id.content));
		// Shows the stored email, or the literal key text when none is saved.
		emailLabel.setText(prefs.getString("emailUser", "emailUser"));
		
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		// Keeps the label's own layout text and appends a space and the package versionName.
		versionLablel.setText(versionLablel.getText() + " " + version);
		
		AndroidPermissions ap = new AndroidPermissions(this);
		ap.blueToothPermission();
		ap.gpsPermissions();
	}
	
	public void goToWivaCycle(View view) {

		// isSaddle is stored before the entitlement check, so it records the chosen side even when
		// the user is then sent to verification or login.
		prefs.edit().putBoolean("isSaddle", false).apply();
		// A cached userHaveCycle flag skips the network round trip; otherwise getPassAndVerified
		// asks the server and ends in goToCycle.
		if(prefs.getBoolean("userHaveCycle", false)){
			Intent i=new Intent(this,com.nortaria.wivacycling.MainActivities.MainActivity.class);
			startActivity(i);
		}else {
			getPassAndVerified("cycle");
		}
	}

	public void goToSaddle(View view) {
		prefs.edit().putBoolean("isSaddle", true).apply();
		if(prefs.getBoolean("userHaveSaddle", false)){
			Intent i=new Intent(this,SaddleMainActivity.class);
			startActivity(i);
		}else {
			getPassAndVerified("saddle");
		}
	}

	public void onClickBack(View view) {
		if (prefs.getBoolean("userLoggedIn", false)) {
			prefs.edit().putBoolean("userLoggedIn", false).apply();
			prefs.edit().putString("userUsername", "").apply();
			Toast.makeText(this, getString(R.string.you_are_now_logged_out), Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginScreenV.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, getString(R.string.you_are_not_logged), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts the stored email and password to the login endpoint and, on a parsable reply, caches
	 * which apps the account may use, then routes by appType ("saddle" or "cycle"). "-@" marks a
	 * value never saved; a missing email sends the user to the login screen with no request.
	 */
	public void getPassAndVerified(final String appType){
		final String url = "https://api.cycling.example/apps/volley/user_login.php";

		email = prefs.getString("email", "-@");
		password = prefs.getString("password", "-@");

		if(email.equals("-@")){
			Intent i = new Intent(this, LoginScreenV.class);
			startActivity(i);
			return;
		}

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.d("RESPONSE", " "+response);

						JSONArray sport_id_array;
						try {

							// get response
							JSONObject jObj = new JSONObject(response);

							sport_id_array = jObj.getJSONArray("sport_id_array");

							// Each entry "3" sets userHaveCycle and each "7" sets userHaveSaddle;
							// flags are only set true here, never cleared. E.g. ["3","7"] sets
							// both, so appType "saddle" opens SaddleMainActivity; ["3"] alone with
							// "saddle" shows the no-app dialog.
							for(int i=0; i<sport_id_array.length(); i++){
								if(sport_id_array.getString(i).equals("3")){
									// commit writes synchronously, so the flags are stored before
									// the routing below reads them.
									prefs.edit().putBoolean("userHaveCycle", true).commit();
								}
								if(sport_id_array.getString(i).equals("7")){
									prefs.edit().putBoolean("userHaveSaddle", true).commit();
								}
							}

							if(appType.equals("saddle")){
								goToSaddle();
							} else if(appType.equals("cycle")) {
								goToCycle();
							}

						} catch (JSONException e) {
							// A reply that is not valid JSON or lacks sport_id_array lands here;
							// nothing further is cached and the user stays on this screen.
							Log.e("RESPONSE", "Invalid server reply", e);
							Toast.makeText(MainApplicationSelectionVC.this, "Unable to verify your account, please try again", Toast.LENGTH_LONG).show();
						}

					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures only log and show a toast; no flag changes.
						Log.e("RESPONSE", "Request failed", error);
						Toast.makeText(MainApplicationSelectionVC.this, "Network error, please try again", Toast.LENGTH_LONG).show();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams()
			{
				// Volley builds the POST body from this map, reading the email and password fields
				// that getPassAndVerified set just before queuing.
				Map<String, String>  params = new HashMap<String, String>();
				params.put("Content-Type","application/x-www-form-urlencoded");
				params.put("email", email);
				params.put("password", password);
				params.put("sport_id", String.valueOf(3));

				return params;
			}
		};
		// The request goes on the app-wide queue; the listeners above run later, when the reply
		// arrives.
		RequestApp.getInstance().addToReqQueue(postRequest);

	}

	/**
	 * Second check after verification: opens the saddle screen if the reply granted access, else
	 * shows the no-app dialog; goToCycle does the same for the cycle flag.
	 */
	void goToSaddle(){
		if(prefs.getBoolean("userHaveSaddle", false)){
			Intent i=new Intent(this, SaddleMainActivity.class);
			startActivity(i);
		}else {
			new CustomAlertDialog().userDontHaveApp(MainApplicationSelectionVC.this);
		}
	}

	void goToCycle(){
		if(prefs.getBoolean("userHaveCycle", false)){
			Intent i=new Intent(this,MainActivity.class);
			startActivity(i);
		}else {
			new CustomAlertDialog().userDontHaveApp(MainApplicationSelectionVC.this);
		}
	}

	/**
	 * Sets cameFromMain before opening the insole Bluetooth selection screen; no entitlement check
	 * applies here.
	 */
	public void goToInsol(View view){
		cameFromMain = true;
		Intent i = new Intent(MainApplicationSelectionVC.this, InsolBluetoothSelectionVC.class);
		startActivity(i);
	}
}
