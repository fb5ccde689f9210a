/*
 * Reads "selectedDevice" to show the current choice and fills a list from the bonded devices. A
 * tap overwrites that key, shows a toast and closes the screen. Only the address is stored, not
 * the name.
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
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.DeviceConnection.CustomAdapter;
import com.nortaria.wivacycling.DeviceConnection.Device;
import com.nortaria.wivacycling.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Bluetooth devices paired with the phone; the one the user picks becomes the sensor of
 * the rides, its MAC address stored as "selectedDevice" in the default preferences.
 */
public class Preferences extends Activity {

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Shows an empty text when no device has been picked yet.
        TextView selected = (TextView) findViewById(R.id.preferences_selected_device);
        selected.setText(sharedPreferences.getString("selectedDevice", ""));

        // Final so the click listener can read it; list positions index it directly.
        final List<Device> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // On a phone without Bluetooth the list stays empty and nothing can be picked.
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(new Device(device.getName(), device.getAddress()));
            }
        }
        ListView list = (ListView) findViewById(R.id.preferences_device_list);
        list.setAdapter(new CustomAdapter(this, devices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites any earlier choice; apply saves in the background and the screen
                // closes right after.
                sharedPreferences.edit().putString("selectedDevice", devices.get(position).getmac()).apply();
                Toast.makeText(getApplicationContext(), R.string.preferences_selected, Toast.LENGTH_SHORT).show();
                // No result is set before finish; the choice is passed on only through the
                // preferences.
                finish();
            }
        });
    }
}
