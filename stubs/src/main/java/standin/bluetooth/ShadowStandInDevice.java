// Stand-in for the radio link to the app's Bluetooth devices under Robolectric (see the class comment).
package standin.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the radio link to the app's Bluetooth devices under Robolectric: a shadow of
 * BluetoothDevice that gives each address its own RFCOMM socket, wired to the simulated device that
 * StandInBluetooth registered for that address. Robolectric's own shadow hands one socket to all.
 */
@Implements(BluetoothDevice.class)
public class ShadowStandInDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice realDevice;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        SimulatedDevice device = StandInBluetooth.device(realDevice.getAddress());
        if (device == null) {
            throw new IOException("No device in range at " + realDevice.getAddress());
        }
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        device.attach(socket, shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        return socket;
    }

    /** The app asks for the insecure socket first; the stand-in device answers it the same way. */
    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return createRfcommSocketToServiceRecord(uuid);
    }
}
