/*
 * Lets the user pick the graphic level with four radio buttons and the mat from the phone's bonded
 * Bluetooth devices, saving each choice to the default shared preferences as soon as it is made.
 * LEVELS and LEVEL_IDS are parallel arrays, so one index links a stored string to its radio button
 * in both directions. The saved address is echoed in a label that updates when a row is tapped.
 */
package com.nortaria.wivacycling.Fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortaria.wivacycling.DeviceConnection.CustomAdapter;
import com.nortaria.wivacycling.DeviceConnection.Device;
import com.nortaria.wivacycling.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Saddle settings: the graphic level stored as "graphicLevel" (low, medium, high, ultra_high), read
 * by PressureGraphic and OverallCompareVC, and the mat picked among the paired devices, stored as
 * "saddleAddress", where BluetoothLE reads it.
 */
public class SaddlePreferences extends Activity {

    /**
     * Both arrays must keep the same length and order, because both loops below translate by
     * shared index: "medium" is index 1, so it checks graphic_medium_id, and checking that button
     * stores "medium" again.
     */
    private static final String[] LEVELS = {"low", "medium", "high", "ultra_high"};
    private static final int[] LEVEL_IDS = {R.id.graphic_low_id, R.id.graphic_medium_id, R.id.graphic_high_id, R.id.graphic_ultra_high_id};

    SharedPreferences prefs;
    TextView addressLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saddle_preferences);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        RadioGroup levels = (RadioGroup) findViewById(R.id.graphicLevelGroupId);
        // A stored value that is not in LEVELS leaves every button unchecked. With nothing stored,
        // the default "low" checks the first button.
        String level = prefs.getString("graphicLevel", "low");
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(level)) {
                // This runs before the listener is attached, so restoring the saved choice does
                // not write it back to preferences.
                levels.check(LEVEL_IDS[i]);
            }
        }
        levels.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < LEVEL_IDS.length; i++) {
                    if (LEVEL_IDS[i] == checkedId) {
                        // An id that is not in LEVEL_IDS, such as -1 when the group is cleared,
                        // matches no index and stores nothing.
                        prefs.edit().putString("graphicLevel", LEVELS[i]).apply();
                    }
                }
            }
        });

        addressLabel = (TextView) findViewById(R.id.saddleAddressId);
        // Shows the saved address, or empty text when no mat has been chosen yet.
        addressLabel.setText(prefs.getString("saddleAddress", ""));

        final List<Device> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or with Bluetooth off, the list stays empty. Only devices that are
        // already bonded are listed, because no scan is started here.
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(new Device(device.getName(), device.getAddress()));
            }
        }
        ListView list = (ListView) findViewById(R.id.saddleDevicesListId);
        list.setAdapter(new CustomAdapter(this, devices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same devices list that was handed to CustomAdapter, so each
                // row maps to its own device. The value stored is the one getmac returns.
                String address = devices.get(position).getmac();
                prefs.edit().putString("saddleAddress", address).apply();
                addressLabel.setText(address);
            }
        });
    }
}
