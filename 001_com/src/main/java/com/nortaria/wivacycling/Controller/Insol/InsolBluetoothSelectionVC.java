/*
 * Lets the user pick the two insoles from the phone's paired Bluetooth devices in two taps, left
 * then right, then saves both to the default preferences and opens MainInsolVC. The pick in
 * progress lives only in leftInsole, so nothing is saved until the second tap, and a screen
 * rebuilt between taps starts over. When MainApplicationSelectionVC.cameFromMain is set and two
 * sensors are already stored, the list is skipped.
 */
package com.nortaria.wivacycling.Controller.Insol;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.DeviceConnection.CustomAdapter;
import com.nortaria.wivacycling.DeviceConnection.Device;
import com.nortaria.wivacycling.Live.InsolFooterButtons;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.FontChangeCrawler;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices. The first tap picks the left insole (slot 0), the second the
 * right one (slot 1); both are stored as InsolLiveModel reads them, then the insole menu opens.
 * Coming from the app selection with both insoles already stored, the menu opens at once.
 */
public class InsolBluetoothSelectionVC extends Activity {

    SharedPreferences prefs;
    InsolFooterButtons footerButtons;
    ArrayList<Device> devices = new ArrayList<Device>();
    TextView hint;
    /**
     * Null until the first tap; it holds the left insole while the screen waits for the right one.
     */
    Device leftInsole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Returns before setContentView, so no layout, list or listeners are set up on this path.
        if (MainApplicationSelectionVC.cameFromMain && prefs.getInt("NumberSensorPassed", 0) == 2) {
            startActivity(new Intent(this, MainInsolVC.class));
            finish();
            return;
        }

        setContentView(R.layout.insol_bluetooth_selection);
        footerButtons = new InsolFooterButtons(this);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/VeneerTwo.otf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        hint = (TextView) findViewById(R.id.insoleHintId);

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or with Bluetooth off, a toast is shown and the list stays empty, so no
        // insole can be picked.
        if (btAdapter != null && btAdapter.isEnabled()) {
            for (BluetoothDevice device : btAdapter.getBondedDevices()) {
                devices.add(new Device(device.getName(), device.getAddress()));
            }
        } else {
            Toast.makeText(this, R.string.bluetooth_problem, Toast.LENGTH_LONG).show();
        }

        ListView list = (ListView) findViewById(R.id.insoleListId);
        list.setAdapter(new CustomAdapter(this, devices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was given.
                pickInsole(devices.get(position));
            }
        });
    }

    void pickInsole(Device device) {
        // First tap: only remembers the device and changes the hint to ask for the right insole.
        if (leftInsole == null) {
            leftInsole = device;
            hint.setText(R.string.insole_pick_right);
            return;
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // MainInsolVC already sees the count of 2 and both slots.
        prefs.edit().putInt("NumberSensorPassed", 2)
                .putString("Sensor_Address0", leftInsole.getmac()).putString("Sensor_Name0", leftInsole.getNome())
                .putString("Sensor_Address1", device.getmac()).putString("Sensor_Name1", device.getNome())
                .apply();
        startActivity(new Intent(this, MainInsolVC.class));
        finish();
    }

    /**
     * The footer buttons forward to the shared InsolFooterButtons helper.
     */
    public void goToBluetooth(View view) {
        footerButtons.goToBluetooth();
    }

    public void goToGraphic(View view) {
        footerButtons.goToGraphic();
    }

    public void goToInsol(View view) {
        footerButtons.goToInsol();
    }
}
