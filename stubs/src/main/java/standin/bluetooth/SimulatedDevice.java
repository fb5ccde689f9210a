// Stand-in for one of the app's Bluetooth devices: the base of the simulated devices (see the class comment).
package standin.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for one of the app's Bluetooth devices (sensor, saddle mat, insole): once the app opens
 * a socket to it, serve() runs on a thread of its own, reading what the app writes and writing what
 * the app reads, until the link closes.
 */
public abstract class SimulatedDevice {

    private final String name;
    private volatile BluetoothSocket socket;
    private volatile boolean connected;

    protected SimulatedDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void attach(BluetoothSocket socket, final InputStream fromApp, final OutputStream toApp) {
        this.socket = socket;
        connected = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    serve(fromApp, toApp);
                } catch (IOException closed) {
                    // the app closed the link
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** True until the app closes the socket it has connected (closing does not end the pipes). */
    protected boolean linkOpen() {
        if (socket.isConnected()) {
            connected = true;
        }
        return !connected || socket.isConnected();
    }

    protected abstract void serve(InputStream fromApp, OutputStream toApp) throws IOException;
}
