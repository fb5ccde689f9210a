// Stand-in for the phone's Bluetooth under Robolectric (see the class comment).
package standin.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the phone's Bluetooth under Robolectric: turns the adapter on and pairs the
 * simulated devices, each under its address. Needs ShadowStandInDevice among Robolectric's shadows
 * (see robolectric.properties).
 */
public final class StandInBluetooth {

    private static final Map<String, SimulatedDevice> DEVICES = new ConcurrentHashMap<>();

    private StandInBluetooth() {
    }

    public static void pair(String address, SimulatedDevice device) {
        DEVICES.put(address, device);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        Set<BluetoothDevice> bonded = new HashSet<>();
        for (Map.Entry<String, SimulatedDevice> entry : DEVICES.entrySet()) {
            BluetoothDevice paired = adapter.getRemoteDevice(entry.getKey());
            ShadowBluetoothDevice shadowDevice = Shadow.extract(paired);
            shadowDevice.setName(entry.getValue().getName());
            bonded.add(paired);
        }
        shadowAdapter.setBondedDevices(bonded);
    }

    public static void unpairAll() {
        DEVICES.clear();
    }

    static SimulatedDevice device(String address) {
        return DEVICES.get(address);
    }
}
