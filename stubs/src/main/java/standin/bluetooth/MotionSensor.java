/*
 * Stand-in for the app's Bluetooth motion sensor (a 16-bit accelerometer and gyroscope worn on the
 * back, crank, knee, foot or helmet). It answers the commands the app sends (reset, firmware,
 * frequency, sensitivities, start and stop of the online stream) and, once started, streams 12-byte
 * frames (acc X, Y, Z and gyro X, Y, Z, 16-bit signed, low byte first) computed from a rider
 * pedalling at a steady cadence with the sensor on the chosen mount.
 */
package standin.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MotionSensor extends SimulatedDevice {

    /** Where the sensor is worn; each moves its own way through the pedal stroke. */
    public enum Mount { BACK, CRANK, KNEE, FOOT, HELMET }

    private static final int ESC = 0x1B, ACK = 0x06, CR = 0x0D;
    private static final double G = 9.81, CRANK_RADIUS = 0.17, STEP = 1e-3;
    /** The rider sits still for REST seconds, then reaches the cadence within RAMP seconds. */
    private static final double REST = 2, RAMP = 1;
    /** Firmware "010201", a 16-bit sensor. */
    private static final byte[] FIRMWARE = {'0', '1', '0', '2', '0', '1'};
    private static final double[] GYRO_COUNTS_PER_DPS = {131, 65.5, 32.8, 16.4};

    private final Mount mount;
    private final double cadence;
    private final double pace;
    private int frequency = 100, accSensitivity, gyroSensitivity;

    /**
     * @param cadence pedal revolutions per minute
     * @param pace how many times faster than real time the frames are sent
     */
    public MotionSensor(String name, Mount mount, double cadence, double pace) {
        super(name);
        this.mount = mount;
        this.cadence = cadence;
        this.pace = pace;
    }

    @Override
    protected void serve(InputStream fromApp, OutputStream toApp) throws IOException {
        boolean streaming = false;
        long sent = 0;
        try {
            while (true) {
                if (streaming && fromApp.available() == 0) {
                    if (!linkOpen()) {
                        throw new IOException("link closed");
                    }
                    // a tick of 10 ms carries the frames of 10 ms times the pace
                    for (long tick = sent + Math.max(1, Math.round(frequency * pace / 100)); sent < tick; sent++) {
                        send(toApp, frame(sent / (double) frequency));
                    }
                    pause(10);
                    continue;
                }
                if (next(fromApp) != ESC) {
                    continue; // bare XON and batch bytes: no batch memory here
                }
                int opcode = next(fromApp);
                next(fromApp); // CR
                switch (opcode) {
                    case 0x10: // reset
                        streaming = false;
                        send(toApp, new byte[]{ESC, ACK, CR, 0});
                        break;
                    case 0x20: // firmware
                        send(toApp, FIRMWARE);
                        break;
                    case 0x23: // frequency
                        frequency = next(fromApp);
                        send(toApp, new byte[]{ESC, ACK, CR, (byte) frequency});
                        break;
                    case 0x2D:
                    case 0x60: // accelerometer sensitivity
                        accSensitivity = next(fromApp) & 3;
                        send(toApp, new byte[]{ESC, ACK, CR, (byte) accSensitivity});
                        break;
                    case 0x2E:
                    case 0x61: // gyroscope sensitivity
                        gyroSensitivity = next(fromApp) & 3;
                        send(toApp, new byte[]{ESC, ACK, CR, (byte) gyroSensitivity});
                        break;
                    case 'F': // start the online stream, 12-byte frames
                        streaming = true;
                        sent = 0;
                        break;
                    case 0x25: // stop the online stream
                        streaming = false;
                        send(toApp, new byte[]{ESC, ACK, CR});
                        break;
                    default:
                        break;
                }
            }
        } finally {
            toApp.close(); // an app read still waiting ends at once
        }
    }

    /**
     * The next byte from the app. The pipe fails while the app thread that wrote last has ended
     * (a connection thread handing over to an acquisition thread), so it is polled instead.
     */
    private int next(InputStream fromApp) throws IOException {
        while (fromApp.available() == 0) {
            if (!linkOpen()) {
                throw new IOException("link closed");
            }
            pause(2);
        }
        return fromApp.read();
    }

    /** Sends bytes to the app, offering each again while no app thread is there to read it. */
    private void send(OutputStream toApp, byte[] bytes) throws IOException {
        for (byte b : bytes) {
            while (true) {
                try {
                    toApp.write(b);
                    break;
                } catch (IOException readerGone) {
                    if (!linkOpen()) {
                        throw readerGone;
                    }
                    pause(2);
                }
            }
        }
        toApp.flush();
    }

    /** The frame sampled t seconds after the start. */
    byte[] frame(double t) {
        double[] before = pose(t - STEP), now = pose(t), after = pose(t + STEP);
        double[] force = up();
        for (int i = 0; i < 3; i++) {
            force[i] = (after[i] - 2 * now[i] + before[i]) / (STEP * STEP) + G * force[i];
        }
        force = toSensor(force, now[3], now[4], now[5]);
        double accCounts = (16384 >> accSensitivity) / G;
        double gyroCounts = GYRO_COUNTS_PER_DPS[gyroSensitivity] * 180 / Math.PI;
        byte[] frame = new byte[12];
        for (int i = 0; i < 3; i++) {
            put(frame, 2 * i, force[i] * accCounts);
            put(frame, 6 + 2 * i, (after[3 + i] - before[3 + i]) / (2 * STEP) * gyroCounts);
        }
        return frame;
    }

    /** Position (m) and angles about the sensor's X, Y, Z axes (rad) t seconds into the ride. */
    private double[] pose(double t) {
        double s = t < REST ? 0 : t < REST + RAMP ? (t - REST) * (t - REST) / (2 * RAMP) : t - REST - RAMP / 2;
        double c = 2 * Math.PI * cadence / 60 * s;
        c -= 0.01 * Math.sin(2 * c); // the crank slows a little through the dead centres
        double deg = Math.PI / 180;
        switch (mount) {
            case CRANK: // on the crank arm, turning about its Z axis (the axle)
                return new double[]{CRANK_RADIUS * Math.cos(c), CRANK_RADIUS * Math.sin(c), 0, 0, 0, c};
            case KNEE: // X forward, Y up, Z medio-lateral: the knee rises and falls and sways a little
                return new double[]{0.03 * Math.cos(c), 0.15 * Math.sin(c), 0.01 * Math.sin(c), 0, 0, 15 * deg * Math.sin(c)};
            case FOOT: // X lateral, Y forward, Z up: the pedal's circle, the ankle's swing about X
                return new double[]{0, CRANK_RADIUS * Math.cos(c), CRANK_RADIUS * Math.sin(c), 15 * deg * Math.sin(c + 1), 0, 0};
            case HELMET: // X forward, Y left, Z up: the head follows the pelvis, damped
                return new double[]{0, 0, 0.004 * Math.sin(2 * c), 1.5 * deg * Math.sin(c), 0.8 * deg * Math.sin(2 * c), 2 * deg * Math.sin(c + 1.2)};
            default: // BACK, X forward, Y lateral, Z up: the pelvis rocks, tilts and turns
                return new double[]{0, 0, 0.008 * Math.sin(2 * c), 3 * deg * Math.sin(c), 1.5 * deg * Math.sin(2 * c), 4 * deg * Math.sin(c + Math.PI / 2)};
        }
    }

    /** The upward direction in the sensor's resting axes. */
    private double[] up() {
        return mount == Mount.CRANK || mount == Mount.KNEE ? new double[]{0, 1, 0} : new double[]{0, 0, 1};
    }

    /** v given in the resting axes, seen from the sensor turned by x, y, z (applied Z, Y, X). */
    private static double[] toSensor(double[] v, double x, double y, double z) {
        double cz = Math.cos(z), sz = Math.sin(z), cy = Math.cos(y), sy = Math.sin(y), cx = Math.cos(x), sx = Math.sin(x);
        double a = cz * v[0] + sz * v[1], b = -sz * v[0] + cz * v[1], c = v[2];
        double d = cy * a - sy * c, e = sy * a + cy * c;
        return new double[]{d, cx * b + sx * e, -sx * b + cx * e};
    }

    private static void put(byte[] frame, int at, double value) {
        int v = (int) Math.max(-32768, Math.min(32767, Math.round(value)));
        frame[at] = (byte) v;
        frame[at + 1] = (byte) (v >> 8);
    }

    private static void pause(long ms) throws IOException {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IOException("interrupted", e);
        }
    }
}
