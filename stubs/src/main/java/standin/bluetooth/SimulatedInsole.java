// Stand-in for one pressure insole (left or right) of the cycling insole pair, under Robolectric.
package standin.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answers the insole start (ESC 0xAA CR) and stop (ESC 0x25 CR) commands as
 * WivaFirmwareCommands sends them. On start it sends the clock packet (230 231, the device clock
 * in ms as 4 bytes little-endian, 230 231), then streams 28-byte frames at 100 Hz, five at a time:
 * bytes 0-1 the frame counter, bytes 2-25 twelve 16-bit little-endian sensor readings, 26-27 zero.
 * The readings come from a rider who rests for the first 1.6 s of streaming (time to calibrate),
 * then pedals at 90 rpm: each foot pushes through the downstroke of its half of the crank turn,
 * so the load shifts from one foot to the other, moving from the heel to the ball of the foot,
 * more on the forefoot sensor at offset 2 than on the one at 16. Both insoles send the sensors
 * in the same anatomical order.
 */
public class SimulatedInsole extends SimulatedDevice {

    private static final int ESC = 27, CR = 13, START = 0xAA, STOP = 0x25;
    private static final int FRAME_SIZE = 28, FRAMES_PER_PACKET = 5, HZ = 100;
    private static final double REST_SECONDS = 1.6, CADENCE_HZ = 1.5;
    private static final double REST_LOAD = 100, PUSH_LOAD = 300; // newtons on one foot
    /** Share of the foot's load per sensor, by frame offset 2, 4, ..., 24. */
    private static final double[] REST_SHARE = {0.08, 0.08, 0.07, 0.07, 0.06, 0.12, 0.04, 0.07, 0.06, 0.07, 0.12, 0.16};
    private static final double[] PUSH_SHARE = {0.22, 0.18, 0.12, 0.12, 0.04, 0.02, 0.08, 0.12, 0.06, 0.02, 0.01, 0.01};

    private final boolean left;
    private volatile boolean on = true;
    private volatile boolean streaming;
    private long frame;

    public SimulatedInsole(String name, boolean left) {
        super(name);
        this.left = left;
    }

    /** True between a start command and the next stop command. */
    public boolean isStreaming() {
        return streaming;
    }

    /** Takes the insole off: its link ends within a few milliseconds. */
    public void switchOff() {
        on = false;
    }

    @Override
    protected void serve(InputStream fromApp, OutputStream toApp) throws IOException {
        int[] last = new int[3];
        while (on) {
            while (fromApp.available() > 0) {
                last[0] = last[1];
                last[1] = last[2];
                last[2] = fromApp.read();
                if (last[0] == ESC && last[2] == CR && last[1] == START) {
                    long clock = frame * 1000 / HZ;
                    send(toApp, new byte[]{(byte) 230, (byte) 231, (byte) clock, (byte) (clock >> 8),
                            (byte) (clock >> 16), (byte) (clock >> 24), (byte) 230, (byte) 231});
                    streaming = true;
                } else if (last[0] == ESC && last[2] == CR && last[1] == STOP) {
                    streaming = false;
                }
            }
            if (streaming) {
                byte[] packet = new byte[FRAME_SIZE * FRAMES_PER_PACKET];
                for (int v = 0; v < FRAMES_PER_PACKET; v++, frame++) {
                    fillFrame(packet, v * FRAME_SIZE);
                }
                send(toApp, packet);
            }
            pause(streaming ? 1000 / HZ * FRAMES_PER_PACKET : 10);
        }
    }

    /**
     * The app's pipe refuses bytes while the app thread that last read it has ended and the next
     * one has not read yet (after a stop and a new start): the bytes are offered again shortly.
     */
    private void send(OutputStream toApp, byte[] bytes) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                toApp.write(bytes);
                toApp.flush();
                return;
            } catch (IOException readerGone) {
                if (!on || tries == 200) {
                    throw readerGone;
                }
                pause(5);
            }
        }
    }

    private static void pause(long ms) throws IOException {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IOException("interrupted", e);
        }
    }

    /** One frame at the current frame count: the foot's load spread over the twelve sensors. */
    private void fillFrame(byte[] packet, int at) {
        double t = (double) frame / HZ;
        double push = 0;
        if (t > REST_SECONDS) {
            double crank = 2 * Math.PI * CADENCE_HZ * (t - REST_SECONDS) + (left ? 0 : Math.PI);
            push = Math.max(0, Math.sin(crank));
        }
        packet[at] = (byte) frame;
        packet[at + 1] = (byte) (frame >> 8);
        for (int s = 0; s < 12; s++) {
            double newtons = REST_LOAD * REST_SHARE[s] + PUSH_LOAD * push * PUSH_SHARE[s];
            int raw = (int) Math.min(4000, 150 + 25 * newtons);
            packet[at + 2 + 2 * s] = (byte) raw;
            packet[at + 3 + 2 * s] = (byte) (raw >> 8);
        }
    }
}
