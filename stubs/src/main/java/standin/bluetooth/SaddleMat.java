// Stand-in for the saddle pressure mat (the 12x7 model with 58 sensors and the 14x8 model with 68):
// answers the firmware query and the saddle start and stop commands as WivaFirmwareCommands sends
// them, and streams pressure frames computed from a rider who sits down on the saddle and shifts on it.
package standin.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Commands are ESC, opcode, CR. The firmware query (0x20) is answered with six ASCII digits: rows,
 * columns and sensor count, "120758" or "140868". Start ('t' or 0x7B) begins the stream, stop (0x25)
 * ends it and is acknowledged with ESC ACK CR.
 * <p>
 * A frame is 230, 231, then one 16-bit little-endian value in mBar per cell of the squared matrix,
 * rows sent from the rear of the saddle to the nose (inverted), columns left to right. Cells outside
 * the saddle's outline carry no sensor and read 0; each sensor reads a small offset when unloaded.
 */
public class SaddleMat extends SimulatedDevice {

    public static final int FRAMES_PER_SECOND = 20;
    /** Seconds after the start command when the rider sits down, and how long that takes. */
    public static final double SITS_DOWN_AT = 0.8, SITTING_DOWN = 0.4;

    private static final int ESC = 27, ACK = 6, CR = 13;
    private static final int FIRMWARE = 0x20, STOP = 0x25, START_12X7 = 't', START_14X8 = 0x7B;
    private static final double SADDLE_LENGTH = 0.28, SADDLE_WIDTH = 0.14; // m
    private static final double RIDER_MASS = 75, SADDLE_SHARE = 0.45, G = 9.81;
    private static final double CADENCE = 1.5; // pedal turns per second: the pelvis rocks with them
    private static final double SLIDE_PERIOD = 6; // s: the rider slides onto the nose and back
    private static final double ISCHIAL_RADIUS = 0.035, FRONT_RADIUS = 0.04; // contact patches, m

    private final int rows, columns;
    private final int[] rowWidths; // sensors per row, centred, nose first: the saddle's outline

    public SaddleMat(boolean is14x8) {
        super(is14x8 ? "Saddle mat 14x8" : "Saddle mat 12x7");
        rows = is14x8 ? 14 : 12;
        columns = is14x8 ? 8 : 7;
        rowWidths = is14x8 ? new int[]{2, 2, 2, 2, 4, 4, 4, 6, 6, 6, 8, 8, 8, 6}
                : new int[]{3, 3, 3, 3, 3, 5, 5, 5, 7, 7, 7, 7};
    }

    @Override
    protected void serve(InputStream fromApp, OutputStream toApp) throws IOException {
        boolean streaming = false;
        long start = 0;
        int frame = 0;
        while (true) {
            if (!streaming || fromApp.available() > 0) {
                int b = fromApp.read();
                if (b < 0) {
                    return;
                }
                if (b != ESC) {
                    continue;
                }
                int opcode = fromApp.read();
                fromApp.read(); // CR
                if (opcode == FIRMWARE) {
                    toApp.write(String.format("%02d%02d%02d", rows, columns, sensors()).getBytes("US-ASCII"));
                } else if (opcode == START_12X7 || opcode == START_14X8) {
                    streaming = true;
                    start = System.nanoTime();
                    frame = 0;
                } else if (opcode == STOP) {
                    streaming = false;
                    toApp.write(new byte[]{ESC, ACK, CR});
                }
                toApp.flush();
                continue;
            }
            long due = start + frame * 1_000_000_000L / FRAMES_PER_SECOND;
            long wait = (due - System.nanoTime()) / 1_000_000L;
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
            toApp.write(frame((due - start) / 1e9));
            toApp.flush();
            frame++;
        }
    }

    private int sensors() {
        int count = 0;
        for (int width : rowWidths) {
            count += width;
        }
        return count;
    }

    /** The frame sent t seconds after the start command. */
    private byte[] frame(double t) {
        double seated = Math.max(0, Math.min(1, (t - SITS_DOWN_AT) / SITTING_DOWN));
        double load = seated * RIDER_MASS * G * SADDLE_SHARE;
        double forward = 0.5 - 0.5 * Math.cos(2 * Math.PI * t / SLIDE_PERIOD); // 0 back .. 1 on the nose
        double front = load * (0.12 + 0.18 * forward);
        double rock = 0.15 * Math.sin(2 * Math.PI * CADENCE * t);
        double back = load - front;
        double ischialY = SADDLE_LENGTH * (0.75 - 0.1 * forward);
        double middle = SADDLE_WIDTH / 2;

        byte[] out = new byte[2 + 2 * rows * columns];
        out[0] = (byte) 230;
        out[1] = (byte) 231;
        for (int r = 0; r < rows; r++) {
            int first = (columns - rowWidths[r]) / 2;
            for (int c = first; c < first + rowWidths[r]; c++) {
                double y = (r + 0.5) * SADDLE_LENGTH / rows;
                double x = (c + 0.5) * SADDLE_WIDTH / columns;
                double pascal = contact(back * (0.5 + rock), ISCHIAL_RADIUS, x - (middle - 0.05), y - ischialY)
                        + contact(back * (0.5 - rock), ISCHIAL_RADIUS, x - (middle + 0.05), y - ischialY)
                        + contact(front, FRONT_RADIUS, x - middle, y - SADDLE_LENGTH * 0.25);
                int mbar = (int) Math.min(65535, Math.round(pascal / 100 + 10 + 3 * ((r * 5 + c * 3) % 4)));
                int at = 2 + 2 * ((rows - 1 - r) * columns + c);
                out[at] = (byte) mbar;
                out[at + 1] = (byte) (mbar >> 8);
            }
        }
        return out;
    }

    /** Hertz pressure (Pa) at offset (dx, dy) from the centre of a round contact carrying force. */
    private static double contact(double force, double radius, double dx, double dy) {
        double ratio = (dx * dx + dy * dy) / (radius * radius);
        return ratio >= 1 ? 0 : 3 * force / (2 * Math.PI * radius * radius) * Math.sqrt(1 - ratio);
    }
}
