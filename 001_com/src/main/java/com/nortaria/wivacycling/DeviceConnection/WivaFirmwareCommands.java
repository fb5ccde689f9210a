/*
 * Sends byte commands to a sensor board over a Bluetooth RFCOMM socket and reads back its
 * fixed-length replies. The constructor only stores the device address. CONNECT opens btSocket,
 * and each command or read method after that fetches the output and input streams from that socket
 * again and keeps them in the shared stream fields. Most commands are framed as ESC, an opcode and
 * CR, sometimes with a parameter or padding bytes; a few send one bare byte. After writing, most
 * methods pause, read a fixed number of bytes one at a time as values 0..255, check the ESC, ACK,
 * CR header and return the reply or null, or 1 or 0.
 */
package com.nortaria.wivacycling.DeviceConnection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

/**
        CONNECT : connect to bluetooth socket of the device
        CLOSE : close the socket and disconnect


        RESET_COMMAND
        FIRMWARE_COMMAND
        SET_FREQUENCY_COMMAND
        SET_ACC_SENSIBILITY
        SET_GYRO_SENSIBILITY

        START_BATCH
        START_BATCH_INTERVAL
        STOP_BATCH

        SEND_DATA_TO_APP (Manda il batch a App)
        SEND_DATA_TO_APP_INTERVAL (Invia il batch a App a intervalli)

        SEND_XON_AND_READ (Invia XON per tutti i comandi di receve data TRANNE XON) e richiede
                            alla scheda di inviare i dati
*/



public class WivaFirmwareCommands {


    /**
     * Service UUID passed to both socket-creation paths in createBluetoothSocket; the remote
     * device must offer a service record with this UUID for the connect attempt to find a channel.
     */
    public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");



    // Debugging
    private static final String TAG = "Wiva_bluetooth";
    /**
     * Set by CONNECT from the default adapter and null before that; CONNECT returns false when the
     * phone has no Bluetooth adapter at all.
     */
    private BluetoothAdapter btAdapter = null;
    /**
     * The single connection that every command method writes to and reads from; it is null until
     * CONNECT creates it, so CONNECT must succeed before any command is sent. CLOSE closes it but
     * leaves the reference in place.
     */
    private BluetoothSocket btSocket = null;
    /**
     * Hardware address given to the constructor and used only by CONNECT to look up the remote
     * device.
     */
    private String address = null;
    /**
     * Reassigned from btSocket.getOutputStream() at the start of each command method, so it always
     * follows the current socket.
     */
    private OutputStream mmOutStream;
    /**
     * Intermediate holder: each reading method clears it, fetches the socket's input stream into
     * it and copies that into mmInStream.
     */
    private InputStream tmpIn = null;
    /**
     * Input stream all reply reads go through; like mmOutStream it is refreshed from btSocket on
     * every call rather than cached once.
     */
    private InputStream mmInStream;


    // accelerometer calibration values
    public float Calibrazione_Acc_X_Sens_0 = 0;
    public float Calibrazione_Acc_Y_Sens_0 = 0;
    public float Calibrazione_Acc_Z_Sens_0 = 0;
    public float Calibrazione_Acc_X_Sens_1 = 0;
    public float Calibrazione_Acc_Y_Sens_1 = 0;
    public float Calibrazione_Acc_Z_Sens_1 = 0;

    private boolean stop_inviato = false;


    /**
     * Frame marker: most commands begin with this byte, and a reply is accepted only when its
     * first byte equals it.
     */
    private static final byte ESC = 0X1B;              // 27
    /**
     * Opcode used only by RESET_COMMAND.
     */
    private static final byte DLE = 0X10;              // 16
    /**
     * Terminator that closes each ESC-framed command and that replies must carry in their third
     * position.
     */
    private static final byte CR = 0X0D;                //13
    /**
     * Acknowledge byte expected in the second position of a reply; RESET_COMMAND also accepts a
     * zero there.
     */
    private static final byte ACK = 0X06;               //6
    private static final byte FIRMWARE = 0X20;          //32
    private static final byte READ_CALIB_ACC = 39;      //39
    private static final byte FREQ = 0x23;            //35
    private static final byte FREQ250 = (byte) 0XF9;              //249
    private static final byte FREQ200 = (byte) 0XC8;              //200
    private static final byte START = 0x24;            //36
    private static final byte STOP = 0x25;            //37
    private static final byte SET_SENS_ACC = 0x2D;    //45
    private static final byte SET_SENS_GYRO = 0x2E;    //46
    private static final byte START_BATCH = 0x33;    //51
    private static final byte STOP_BATCH = 0x34;    //52
    private static final byte START_BATCH_INTERVAL = 0x40;    //64
    private static final byte STOP_BATCH_INTERVAL = 0x41;    //65
    private static final byte SEND_DATA_TO_APP = 0x35;    //53
    private static final byte SEND_DATA_TO_APP_INTERVAL = 0x42;    //66
    /**
     * Sent alone, without ESC or CR framing, by SEND_XON_AND_READ and
     * SEND_XON_COMMAND_WITHOUT_ANSWER.
     */
    private static final byte XON = 0X36;               // 54

    private static final byte SET_SENS_ACC_16bit = 0x60; //96
    private static final byte SET_SENS_GYRO_16bit = 0x61; //97
    private static final byte START_16bit_12byteFrame = 'F';
    private static final byte START_16bit_12byteFrame_Multisensore = 'R';
    private static final byte START_16bit_36byteFrame = 'G';
    private static final byte START_BATCH_MULTISENSOR = 0x70;
    private static final byte STOP_BATCH_MULTISENSOR = 0x71;
    private static final byte SEND_DATA_TO_APP_MULTISENSOR = 0x72; //114
    private static final byte START_16bit_44byteFrame = 'H';
    private static final byte START_ONLINE_SOLETTA_15x6_65_sensori = (byte) 0xA1;
    private static final byte START_ONLINE_SOLETTA_12x2_ciclismo_rev_2 = (byte) 0xAA;
    /**
     * START_ONLINE_Sellino_12x7_58sensori_invertito_squadrato sends this opcode when its flag is
     * false and SensoreSellino14x8_68_sens_mediato when it is true.
     */
    private static final byte START_Sellino_12x7_58sensori_invertito_squadrato = (byte) 't';
    private static final byte SensoreSellino14x8_68_sens_mediato = (byte) 0x7B; //123
    private static final byte START_ONLINE_SOLETTA_15x6_65_sensori_piu_dati_inerziali = (byte) 0xA5;

    /**
     * Only records the address; no Bluetooth work happens until CONNECT is called.
     */
    public WivaFirmwareCommands(String Address) {
        address = Address;
        btSocket = null;
    }

                                                            //************** CONNECT ***************
    public boolean CONNECT() {
        // CONNECT returns false on every failure path and true only once btSocket.connect() has
        // returned without throwing; failures are logged, not rethrown.
        boolean ReturnVal = false;
        // Get local Bluetooth adapter
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (btAdapter == null) {
            // Returning here leaves btSocket untouched and no connection attempt is made.
            return ReturnVal;
        }

        Log.d(TAG, "...try connect...");

        // getRemoteDevice needs a valid Bluetooth hardware address string; it throws
        // IllegalArgumentException otherwise, and that exception is not caught here.
        BluetoothDevice device = btAdapter.getRemoteDevice(address);

        try {
            // Cleared first so that a failed socket creation leaves btSocket null instead of still
            // pointing at an earlier socket.
            btSocket = null;
            btSocket = createBluetoothSocket(device);
        } catch (IOException e) {
            String msg = "";
            msg = "Errore creazione socket: " + e.getMessage() + ".";
            String Title = "Fatal Error";
            Log.d(Title, msg);
            return ReturnVal;
        }

        // Any running device scan is cancelled first, because discovery slows down or disturbs an
        // RFCOMM connection attempt.
        btAdapter.cancelDiscovery();

        Log.d(TAG, "...Connecting...");
        try {
            // Blocks the calling thread until the link is up or the attempt fails with an
            // IOException.
            btSocket.connect();
            Log.d(TAG, "....Connection ok...");
        } catch (IOException e) {
            try {
                // After a failed connect the socket is closed and false returned; btSocket keeps
                // referring to that closed socket.
                btSocket.close();
                Log.d(TAG, "...Device not found...");
                return ReturnVal;
            } catch (Exception e2) {
                String msg = "Errore chiusura socket" + e2.getMessage() + ".";
                String Title = "Fatal Error";
                Log.d(Title, msg);
                return ReturnVal;
            }
        }

        Log.d(TAG, "...Create Socket...");
        return true;
    }

    /**
     * Creates an insecure RFCOMM socket through reflection, falling back to the secure one.
     * @param device
     * @return
     * @throws IOException
     */
    private BluetoothSocket createBluetoothSocket(BluetoothDevice device) throws IOException {
        // createInsecureRfcommSocketToServiceRecord exists from API level 10; looking it up by
        // reflection lets this code run on any SDK level, and the insecure socket does not require
        // an authenticated link key.
        if (Build.VERSION.SDK_INT >= 10) {
            try {
                final Method m = device.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", new Class[] { UUID.class });
                return (BluetoothSocket) m.invoke(device, MY_UUID);
            } catch (Exception e) {
                // Any reflection or invocation failure is logged and swallowed so control falls
                // through to the secure socket below.
                Log.e(TAG, "Could not create Insecure RFComm Connection",e);
            }
        }
        // Reached below API 10 or when the reflective path failed; an IOException here propagates
        // to CONNECT, which then returns false.
        return device.createRfcommSocketToServiceRecord(MY_UUID);


    }

    /**
     * Hands out the live socket, or null before CONNECT, so other code can work with the
     * connection directly.
     */
    public BluetoothSocket ReturnSocket() {
        return btSocket;
    }

    public int CLOSE() {
        try {
            // Returns 1 also when no socket was ever created; only an IOException from close gives
            // 0.
            if (btSocket != null) {
                btSocket.close();
            }
            Log.d(TAG, "Socket close correctly");
            return 1;
        } catch (IOException e2) {
            Log.e(TAG, "Error in Socket close", e2);
            return 0;
        }
    }


                                                            //****************** RESET COMMAND **********************
    public int RESET_COMMAND() {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Reset frame is ESC, DLE, CR with no parameter byte.
        byte[] Command = new byte[3];
        Command[0] = 0;
        Command[1] = 0;
        Command[2] = 0;

        Command[0] = ESC;
        Command[1] = DLE;
        Command[2] = CR;
        String strIncom = new String(Command, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom.getBytes() + "...");
            // A write failure returns 0 at once, so no reply is awaited.
            mmOutStream.write(Command);
        } catch (IOException e) {
            Log.d(TAG, "...Errore RESET_COMMAND " + e.getMessage() + "...");
            return 0;
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
            // The reply is exactly four bytes; each read blocks until a byte arrives, so a board
            // that answers with fewer bytes keeps this call waiting.
            Dim = 4;
            Risp = new int[Dim];

            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            // A one-byte buffer makes each read call take a single byte, which the loop stores in
            // order.
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                // The & 0xFF mask turns the signed byte into 0..255, e.g. 0xF9 becomes 249 instead
                // of -7. This is the range the comparisons with ESC, ACK and CR below expect.
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

        } catch (IOException e) {
            Log.d(TAG, "...Errore RESET_COMMAND " + e.getMessage() + "...");
            return 0;
        } catch (InterruptedException e) {
            Log.d(TAG, "...Errore RESET_COMMAND " + e.getMessage() + "...");
            e.printStackTrace();
            return 0;
        }

        if (Risp != null) {
            // Two reply shapes count as success: ESC, ACK, CR, 0, or ESC, 0, CR with any fourth
            // byte. Example: 27,6,13,0 and 27,0,13,5 both give 1, while 27,6,13,1 fails both tests
            // and gives 0.
            if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR && Risp[3] == 0) {
                return 1;
            } else if (Risp[0] == ESC && Risp[1] == 0 && Risp[2] == CR) {
                return 1;
            }
        }
        return 0;
    }


                                                            //****************** FIRMWARE COMMAND ********************
    public int[] FIRMWARE_COMMAND() {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Sends ESC, FIRMWARE, CR and hands back the six raw reply bytes without checking their
        // header; null means the write, the read or the pause failed.
        byte[] Command = new byte[3];
        Command[0] = 0;
        Command[1] = 0;
        Command[2] = 0;
        Command[0] = ESC;
        Command[1] = FIRMWARE;
        Command[2] = CR;

        String strIncom = new String(Command, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom.getBytes() + "...");
            mmOutStream.write(Command);
        } catch (IOException e) {
            Log.d(TAG, "...Errore FIRMWARE_COMMAND: " + e.getMessage() + "...");
            return null;
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
            // Six bytes are read one at a time, each read blocking until the board sends it.
            Dim = 6;
            Risp = new int[Dim];

            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }
            if (Risp != null) {
                if (Risp.length != Dim) {
                    Risp = null;
                }
            }
        } catch (IOException e) {
            // Any IO or interrupt failure turns the result into null, which callers must treat as
            // no firmware reply.
            Risp = null;
            Log.d(TAG, "...Errore FIRMWARE_COMMAND: " + e.getMessage() + "...");
        } catch (InterruptedException e) {
            Risp = null;
            Log.d(TAG, "...Errore FIRMWARE_COMMAND: ");
            e.printStackTrace();
        }
        return Risp;
    }


                                                        //******************** SET FREQUENCY COMMAND *****************
    public int[] SET_FREQUENCY_COMMAND(byte Freq) {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Frame is ESC, FREQ, CR followed by the requested frequency byte as a fourth, parameter
        // byte.
        byte[] cmdFREQ = new byte[4];
        cmdFREQ[0] = 0;
        cmdFREQ[1] = 0;
        cmdFREQ[2] = 0;
        cmdFREQ[0] = ESC;
        cmdFREQ[1] = FREQ;
        cmdFREQ[2] = CR;
        cmdFREQ[3] = Freq;
        String strIncom = new String(cmdFREQ, 0, 4);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom.getBytes() + "...");
            mmOutStream.write(cmdFREQ);
        } catch (IOException e) {
            // Unlike RESET_COMMAND, a write failure is only logged and the method still pauses and
            // tries to read a reply.
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            // Expected reply is four bytes: ESC, ACK, CR and the frequency value the board reports
            // back.
            Dim = 4;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

            if (Risp != null) {
                if (Risp.length == 4) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        // The fourth byte is accepted if it equals Freq or lies strictly between
                        // 10 and 255. Example: ESC, ACK, CR, 100 is returned whatever Freq was,
                        // while ESC, ACK, CR, 5 or a reply with a wrong header gives null.
                        if (Risp[3] == Freq) {
                            return Risp;
                        } else if (Risp[3] > 10 && Risp[3] < 255) {
                            return Risp;
                        } else {
                            Risp = null;
                        }
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (Exception e) {
            // Any exception while reading or checking the reply is logged and reported as null.
            Log.e(TAG, "Errore SET_FREQUENCY", e);
            Risp = null;
        }

        return Risp;
    }


                                                                //**************SET ACC SENSIBILITY ***************
    public int[] SET_ACC_SENSIBILITY(byte Sens) {

        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Same four-byte exchange as SET_FREQUENCY_COMMAND with SET_SENS_ACC as opcode and Sens as
        // parameter, but the reply counts only when its fourth byte equals Sens exactly.
        byte[] cmdFREQ = new byte[4];
        cmdFREQ[0] = 0;
        cmdFREQ[1] = 0;
        cmdFREQ[2] = 0;
        cmdFREQ[0] = ESC;
        cmdFREQ[1] = SET_SENS_ACC;
        cmdFREQ[2] = CR;
        cmdFREQ[3] = Sens;
        String strIncom = new String(cmdFREQ, 0, 4);
        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdFREQ);
        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Dim = 4;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

            if (Risp != null) {
                if (Risp.length == 4) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        // Example: Sens 3 answered with 27,6,13,3 returns that array; 27,6,13,2
                        // returns null because the echo differs.
                        if (Risp[3] == Sens) {
                            return Risp;
                        } else {
                            Risp = null;
                        }
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }


        } catch (Exception e) {
            Log.e(TAG, "Errore SET ACC SENSIBILITY", e);
            Risp = null;
        }

        return Risp;
    }


                                                            //**************SET GYRO SENSIBILITY ***************
    public int[] SET_GYRO_SENSIBILITY(byte Sens) {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Same exchange as SET_ACC_SENSIBILITY with the SET_SENS_GYRO opcode; success needs ESC,
        // ACK, CR and the echoed Sens.
        byte[] cmdFREQ = new byte[4];
        cmdFREQ[0] = 0;
        cmdFREQ[1] = 0;
        cmdFREQ[2] = 0;
        cmdFREQ[0] = ESC;
        cmdFREQ[1] = SET_SENS_GYRO;
        cmdFREQ[2] = CR;
        cmdFREQ[3] = Sens;
        String strIncom = new String(cmdFREQ, 0, 4);
        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdFREQ);
        } catch (IOException e) {
            // A failed write is only logged, so the method still waits and then reads whatever the
            // board sends.
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Dim = 4;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

            if (Risp != null) {
                if (Risp.length == 4) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        if (Risp[3] == Sens) {
                            return Risp;
                        } else {
                            Risp = null;
                        }
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (Exception e) {
            Log.e(TAG, "Errore SET GYRO SENSIBILITY", e);
            Risp = null;
        }

        return Risp;
    }


                                    //**************SET ACC 16bit SENSIBILITY ***************
    public int[] SET_ACC_SENSIBILITY_16bit(byte Sens) {

        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Same exchange with the SET_SENS_ACC_16bit opcode; the reply must be ESC, ACK, CR and the
        // echoed Sens, otherwise null is returned.
        byte[] cmdFREQ = new byte[4];
        cmdFREQ[0] = 0;
        cmdFREQ[1] = 0;
        cmdFREQ[2] = 0;
        cmdFREQ[0] = ESC;
        cmdFREQ[1] = SET_SENS_ACC_16bit;
        cmdFREQ[2] = CR;
        cmdFREQ[3] = Sens;
        String strIncom = new String(cmdFREQ, 0, 4);
        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom.getBytes() + "..sensibility.");
            mmOutStream.write(cmdFREQ);
        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Dim = 4;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

            if (Risp != null) {
                if (Risp.length == 4) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        if (Risp[3] == Sens) {
                            return Risp;
                        } else {
                            Risp = null;
                        }
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }


        } catch (Exception e) {
            // Logged with the same text as SET_ACC_SENSIBILITY, so the log line alone does not
            // show which of the two failed.
            Log.e(TAG, "Errore SET ACC SENSIBILITY", e);
            Risp = null;
        }

        return Risp;
    }



                                                            //**************SET GYRO 16bit SENSIBILITY ***************
    public int[] SET_GYRO_SENSIBILITY_16bit(byte Sens) {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Same exchange with the SET_SENS_GYRO_16bit opcode; the reply must be ESC, ACK, CR and
        // the echoed Sens.
        byte[] cmdFREQ = new byte[4];
        cmdFREQ[0] = 0;
        cmdFREQ[1] = 0;
        cmdFREQ[2] = 0;
        cmdFREQ[0] = ESC;
        cmdFREQ[1] = SET_SENS_GYRO_16bit;
        cmdFREQ[2] = CR;
        cmdFREQ[3] = Sens;
        String strIncom = new String(cmdFREQ, 0, 4);
        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdFREQ);
        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Dim = 4;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

            if (Risp != null) {
                if (Risp.length == 4) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        if (Risp[3] == Sens) {
                            return Risp;
                        } else {
                            Risp = null;
                        }
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (Exception e) {
            // Logged with the same text as SET_GYRO_SENSIBILITY, so the log line does not tell the
            // two apart.
            Log.e(TAG, "Errore SET GYRO SENSIBILITY", e);
            Risp = null;
        }

        return Risp;
    }


                                            //************** START BATCH **************
    public int[] START_BATCH() {

        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Seven-byte frame: ESC, START_BATCH, CR and four zero padding bytes.
        byte[] cmdFREQ = new byte[7];
        cmdFREQ[0] = 0;
        cmdFREQ[1] = 0;
        cmdFREQ[2] = 0;
        cmdFREQ[0] = ESC;
        cmdFREQ[1] = START_BATCH;
        cmdFREQ[2] = CR;
        cmdFREQ[3] = 0;
        cmdFREQ[4] = 0;
        cmdFREQ[5] = 0;
        cmdFREQ[6] = 0;
        String strIncom = new String(cmdFREQ, 0, 7);
        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdFREQ);
        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            // Reply is only three bytes, ESC, ACK, CR, with no echoed parameter; any other header
            // gives null.
            Dim = 3;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

            if (Risp != null) {
                if (Risp.length == 3) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        return Risp;
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (Exception e) {
            Log.e(TAG, "START BATCH ERROR", e);
            Risp = null;
        }

        return Risp;
    }


                                                    //************** START BATCH INTERVAL **************
    public int[] START_BATCH_INTERVAL() {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Same seven-byte frame and three-byte acknowledge as START_BATCH, with the
        // START_BATCH_INTERVAL opcode.
        byte[] cmdFREQ = new byte[7];
        cmdFREQ[0] = 0;
        cmdFREQ[1] = 0;
        cmdFREQ[2] = 0;
        cmdFREQ[0] = ESC;
        cmdFREQ[1] = START_BATCH_INTERVAL;
        cmdFREQ[2] = CR;
        cmdFREQ[3] = 0;
        cmdFREQ[4] = 0;
        cmdFREQ[5] = 0;
        cmdFREQ[6] = 0;
        String strIncom = new String(cmdFREQ, 0, 7);
        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdFREQ);
        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Dim = 3;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

            if (Risp != null) {
                if (Risp.length == 3) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        return Risp;
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (Exception e) {
            // Failures are logged under the same text as START_BATCH, so log lines alone do not
            // tell the two apart.
            Log.e(TAG, "START BATCH ERROR", e);
            Risp = null;
        }

        return Risp;
    }



    //************* START ONLINE COMMAND
    public int START_ONLINE() {

        // Send-only: writes ESC, START, CR and returns 1 without waiting for any reply, or 0 if
        // the write throws; reading the data that follows is left to the caller.
        byte[] cmdSTART = new byte[3];
        cmdSTART[0] = 0;
        cmdSTART[1] = 0;
        cmdSTART[2] = 0;
        cmdSTART[0] = ESC;
        cmdSTART[1] = START;
        cmdSTART[2] = CR;
        String strIncom = new String(cmdSTART, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTART);
        } catch (IOException e) {
            Log.d(TAG, "...Error START ONLINE COMMAND: " + e.getMessage() + "...");
            return 0;
        }

        return 1;
    }


//************* START ONLINE COMMAND
    public int START_ONLINE_16bit_12byteFrame() {

        // Same send-only pattern as START_ONLINE with the START_16bit_12byteFrame opcode; 1 means
        // the bytes were written, not that the board accepted them.
        byte[] cmdSTART = new byte[3];
        cmdSTART[0] = 0;
        cmdSTART[1] = 0;
        cmdSTART[2] = 0;
        cmdSTART[0] = ESC;
        cmdSTART[1] = START_16bit_12byteFrame;
        cmdSTART[2] = CR;
        String strIncom = new String(cmdSTART, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTART);
        } catch (IOException e) {
            Log.d(TAG, "...Error START ONLINE COMMAND: " + e.getMessage() + "...");
            return 0;
        }

        return 1;
    }


              //************* START ONLINE COMMAND
    public int START_ONLINE_16bit_12byteFrame_Multisensore() {

        // Same send-only pattern with the START_16bit_12byteFrame_Multisensore opcode; returns 0
        // only when the write throws.
        byte[] cmdSTART = new byte[3];
        cmdSTART[0] = 0;
        cmdSTART[1] = 0;
        cmdSTART[2] = 0;
        cmdSTART[0] = ESC;
        cmdSTART[1] = START_16bit_12byteFrame_Multisensore;
        cmdSTART[2] = CR;
        String strIncom = new String(cmdSTART, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTART);
        } catch (IOException e) {
            Log.d(TAG, "...Error START ONLINE COMMAND: " + e.getMessage() + "...");
            return 0;
        }

        return 1;
    }

    //************* START ONLINE COMMAND
    public int START_ONLINE_Insole_15x6_65Sensors_science() {

        // Same send-only pattern with the START_ONLINE_SOLETTA_15x6_65_sensori opcode, returning 1
        // or 0 for the write alone.
        byte[] cmdSTART = new byte[3];
        cmdSTART[0] = 0;
        cmdSTART[1] = 0;
        cmdSTART[2] = 0;
        cmdSTART[0] = ESC;
        cmdSTART[1] = START_ONLINE_SOLETTA_15x6_65_sensori;
        cmdSTART[2] = CR;
        String strIncom = new String(cmdSTART, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTART);
        } catch (IOException e) {
            Log.d(TAG, "...Error START ONLINE COMMAND: " + e.getMessage() + "...");
            return 0;
        }

        return 1;
    }

 //************* START ONLINE COMMAND
    public int START_ONLINE_SOLETTA_12x2_ciclismo_rev_2() {

        // Same send-only pattern with the START_ONLINE_SOLETTA_12x2_ciclismo_rev_2 opcode.
        byte[] cmdSTART = new byte[3];
        cmdSTART[0] = 0;
        cmdSTART[1] = 0;
        cmdSTART[2] = 0;
        cmdSTART[0] = ESC;
        cmdSTART[1] = START_ONLINE_SOLETTA_12x2_ciclismo_rev_2;
        cmdSTART[2] = CR;
        String strIncom = new String(cmdSTART, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTART);
        } catch (IOException e) {
            Log.d(TAG, "...Error START ONLINE COMMAND: " + e.getMessage() + "...");
            return 0;
        }

        return 1;
    }

//************* START ONLINE COMMAND
    public int START_ONLINE_SOLETTA_15x6_65_sensori_piu_dati_inerziali() {

        // Same send-only pattern with the START_ONLINE_SOLETTA_15x6_65_sensori_piu_dati_inerziali
        // opcode.
        byte[] cmdSTART = new byte[3];
        cmdSTART[0] = 0;
        cmdSTART[1] = 0;
        cmdSTART[2] = 0;
        cmdSTART[0] = ESC;
        cmdSTART[1] = START_ONLINE_SOLETTA_15x6_65_sensori_piu_dati_inerziali;
        cmdSTART[2] = CR;
        String strIncom = new String(cmdSTART, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTART);
        } catch (IOException e) {
            Log.d(TAG, "...Error START ONLINE COMMAND: " + e.getMessage() + "...");
            return 0;
        }

        return 1;
    }

    /**
     * Sends ESC, STOP, CR and inspects the acknowledge with no pause, so it only sees bytes that
     * were already waiting. It returns 1 when the first two waiting bytes are ESC and ACK, and 0
     * when nothing is waiting, the header differs or an IOException occurs.
     */
    public int SEND_STOP_ACQ_ONLINE_COMMAND() {

        int Dim;                    // Lunghezza risposta flash
        int[] Risp = null;

        byte[] cmdSTOP = new byte[3];
        cmdSTOP[0] = 0;
        cmdSTOP[1] = 0;
        cmdSTOP[2] = 0;
        cmdSTOP[0] = ESC;
        cmdSTOP[1] = STOP;
        cmdSTOP[2] = CR;
        String strIncom = new String(cmdSTOP, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTOP);


            //************** RISP STOP ACQ
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;

            int i = 0, v;                   // No of loops
            Dim = 3;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];

                  // Read the acknowledge only if something is already available
                  if (mmInStream.available()  > 0)
                    {
                       // Reply bytes are checked one at a time, and each further byte is read only
                       // after the previous one matched.
                       Risp[0] = 0; Risp[1] = 0; Risp[2] = 0; // Init
                       i = 0;

                        mmInStream.read(buffer);
                        v = buffer[0] & 0xFF;
                        Risp[i] = v; // Keep on asking for values

                        if(Risp[i] == ESC)
                        {
                            mmInStream.read(buffer);
                            v = buffer[0] & 0xFF;
                            Risp[i+1] = v; // Keep on asking for values

                            if(Risp[i+1] == ACK)
                            {
                                mmInStream.read(buffer);
                                v = buffer[0] & 0xFF;
                                Risp[i + 2] = v; // Keep on asking for values

                                // Dim goes 3 to 4 to 3 when the third byte is CR, and 3 to 2
                                // otherwise, which caps how many trailing bytes the drain below
                                // takes. Example: after ESC, ACK, CR with five more bytes waiting,
                                // three are read and two stay in the stream.
                                if(Risp[i+2] == CR)
                                    Dim = Dim + 1;

                                Dim = Dim - 1; // Decremento la lunghezza di guardia
                                stop_inviato = false;
                                i = 0;

                                // Overwrites Risp from index 0 with whatever follows, stopping as
                                // soon as available() reports nothing or Dim bytes are taken.
                                while (mmInStream.available() > 0 && i < Dim ) {
                                    mmInStream.read(buffer);
                                    v = buffer[0] & 0xFF;
                                    Risp[i] = v; // Keep on asking for values
                                    i = i + 1;
                                }

                            }
                            else
                                return 0;
                        }
                        else
                            return 0;
                    }
                    else {
                        stop_inviato = false;
                        return 0;
                    }
        } catch (IOException e) {
            Log.d(TAG, "...Errore STOP_COMMAND: " + e.getMessage() + "...");
            return 0;
        }

                       // Reached only after ESC and ACK matched; whether the third byte was CR
                       // does not change the result.
                       return 1;

    }

    /**
     * Sends the same ESC, STOP, CR frame as SEND_STOP_ACQ_ONLINE_COMMAND but, instead of checking
     * an acknowledge, reads and discards every byte already buffered after a 200 ms pause. Returns
     * 1 unless an IOException occurs.
     */
    public int stopBluetoothSaddle() {
        byte[] cmdSTOP = new byte[3];
        cmdSTOP[0] = 0;
        cmdSTOP[1] = 0;
        cmdSTOP[2] = 0;
        cmdSTOP[0] = ESC;
        cmdSTOP[1] = STOP;
        cmdSTOP[2] = CR;
        String strIncom = new String(cmdSTOP, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTOP);

            //Buffer reading
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            try {
                // The pause lets trailing frames and the acknowledge arrive before draining, since
                // the loop below stops as soon as available() reports zero.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e("STOP_READ_bytes", " " + mmInStream.available());

            byte[] buffer = new byte[1];
            // Each discarded byte is logged with the count still pending, so the log shows the
            // drain counting down to zero.
            while(mmInStream.available() > 0){
                mmInStream.read(buffer);
                Log.e("STOP_READ_bytes", " " + mmInStream.available());
            }

        } catch (IOException e) {
            Log.d(TAG, "...Errore STOP_COMMAND: " + e.getMessage() + "...");
            return 0;
        }

        return 1;
    }

    /**
     * Sends the bare STOP_BATCH byte with no ESC or CR framing, waits 200 ms and reads an
     * eleven-byte reply.
     */
    public int[] STOP_BATCH() {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        byte[] cmdFREQ = new byte[1];
        cmdFREQ[0] = 0;

        cmdFREQ[0] = STOP_BATCH;

        String strIncom = new String(cmdFREQ, 0, 1);
        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdFREQ);

        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            // Only the first three of the eleven bytes are checked for ESC, ACK, CR; the remaining
            // eight reach the caller unchecked.
            Dim = 11;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }
            if (Risp != null) {
                if (Risp.length == 11) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        return Risp;
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (Exception e) {
            // Logged under the START BATCH ERROR text shared with the batch start methods.
            Log.e(TAG, "START BATCH ERROR", e);
            Risp = null;
        }
        return Risp;
    }


                                                        //********* SEND DATA TO APP **************
    public int[] SEND_DATA_TO_APP() {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Frame is ESC, SEND_DATA_TO_APP, CR; the four-byte reply counts only when it reads ESC,
        // ACK, CR, 1.
        byte[] cmdFREQ = new byte[3];
        cmdFREQ[0] = 0;
        cmdFREQ[1] = 0;
        cmdFREQ[2] = 0;
        cmdFREQ[0] = ESC;
        cmdFREQ[1] = SEND_DATA_TO_APP;
        cmdFREQ[2] = CR;
        String strIncom = new String(cmdFREQ, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdFREQ);
        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Dim = 4;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

            if (Risp != null) {
                if (Risp.length == 4) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        // Example: 27,6,13,1 is returned; 27,6,13,0 gives null even though the
                        // header matched.
                        if (Risp[3] == 1) {
                            return Risp;
                        } else {
                            Risp = null;
                        }
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (Exception e) {
            // Also logged under the START BATCH ERROR text, so this failure looks like a batch
            // start failure in the log.
            Log.e(TAG, "START BATCH ERROR", e);
            Risp = null;
        }

        return Risp;
    }


                                     //********* SEND DATA BATCH INTERVAL **************
    public int[] SEND_DATA_TO_APP_INTERVAL() {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Sends the bare SEND_DATA_TO_APP_INTERVAL byte without framing; the reply must still be
        // ESC, ACK, CR, 1 to be returned.
        byte[] cmdFREQ = new byte[1];
        cmdFREQ[0] = 0;

        cmdFREQ[0] = SEND_DATA_TO_APP_INTERVAL;
        String strIncom = new String(cmdFREQ, 0, 1);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdFREQ);
        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Dim = 4;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }

            if (Risp != null) {
                if (Risp.length == 4) {
                    if (Risp[0] == ESC && Risp[1] == ACK && Risp[2] == CR) {
                        if (Risp[3] == 1) {
                            return Risp;
                        } else {
                            Risp = null;
                        }
                    } else {
                        Risp = null;
                    }
                } else {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (Exception e) {
            Log.e(TAG, "SEND DATA BATCH INTERVAL ERROR", e);
            Risp = null;
        }

        return Risp;
    }


                                    //********* OPEN DATA FLOW WITH XON and READ **************
    public int[] SEND_XON_AND_READ(int dim) {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;

        // Writes the bare XON byte, waits 1 ms and reads exactly dim bytes, logging each one; a
        // write failure is only logged and the read still happens.
        byte[] cmdFREQ = new byte[1];
        cmdFREQ[0] = 0;

        cmdFREQ[0] = XON;
        String strIncom = new String(cmdFREQ, 0, 1);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            mmOutStream.write(cmdFREQ);
            Log.d(TAG, "...Data to send: " + strIncom + " send XON and READ");
        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
        }

        // Prelevo risposta
        // Lunghezza risposta in Rx
        try {
            // Attendo
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Dim = dim;
            // A dim of 0 returns an empty array; a negative dim makes the allocation throw, and
            // the catch below turns that into null.
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
                // Logs one line per byte, such as Byte:0 Val:27, so a large dim produces that many
                // log lines.
                String Read_Val = "Byte:" + String.valueOf(i) + " Val:" + String.valueOf(Risp[i]);
                Log.d(TAG, Read_Val);
            }

            if (Risp != null) {
                if (Risp.length != dim) {
                    Risp = null;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "XON ERROR", e);
            Risp = null;
        }

        return Risp;
    }

                                                            //*************** READ INCOMING DATA **************
    public int[] READ(int Dim) {
        // Reads Dim bytes from the socket without sending anything first, one byte per read call.
        int i, v;               // Contatori per il ciclo, valore intero corrente
        int[] Risp = null;

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];

            for (i = 0; i < Dim; i++) {

            // A disconnected socket yields zero bytes instead of blocking
            if (btSocket.isConnected()) {
                mmInStream.read(buffer);
            } else {
                // The connection state is checked before each byte, so once the socket reports
                // disconnected the remaining entries are zeros. Example: Dim 4 on a disconnected
                // socket returns {0,0,0,0}, which looks the same as four received zero bytes.
                buffer[0] = 0;
            }
                v = buffer[0] & 0xFF;
                Risp[i] = v; // Keep on asking for values
            }


            if (Risp != null) {
                if (Risp.length != Dim) {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (IOException e1) {
            // Only IOException is handled here; a read failure yields null and no partial array.
            Log.e(TAG, "READ general dim error ", e1);
            Risp = null;
            return Risp;
        }
        return Risp;
    }

                                                    // *************** READ INCOMING BLOCK OF DATA **************
    public int[] READ_BLOCK(int Dim) {
        // Reads a block of Dim bytes using as few read calls as the stream allows, instead of one
        // call per byte.
        int i, v;               // Contatori per il ciclo, valore intero corrente
        int[] Risp = null;

        try {
            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            Risp = new int[Dim];
            byte[] buffer = new byte[Dim];

            i = 0;
            while (i < Dim) {
                    // Each call may return fewer bytes than asked, so the offset i advances by r
                    // until Dim bytes are in. Example: Dim 10, first read gives 6, second gives 4,
                    // and the loop ends with i at 10.
                    int r = mmInStream.read(buffer, i, Dim - i);
                    // A result of -1 means the stream ended; the thrown IOException is caught
                    // below and becomes null, so a partial block is never returned.
                    if (r < 0) {
                        throw new IOException("End of stream");
                    }
                    i = i + r;

                    // Copies the whole buffer after every read; entries past i are still zero from
                    // allocation, and only the copy made after the final read is what the caller
                    // gets.
                    for(int n = 0;n < Dim; n++){
                        v = buffer[n] & 0xFF;
                        Risp[n] = v; // Keep on asking for values
                    }
           }

            if (Risp != null) {
                if(Risp.length != Dim) {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (Exception e1) {
            // Every exception is caught here, so a negative Dim also ends as null, while a Dim of
            // 0 skips the loop and returns an empty array.
            Log.e(TAG, "READ general dim error ", e1);
            Risp = null;
            return Risp;
        }
        return Risp;
    }


                                                            //*************** SEND XON WITHOUT ANSWER **************
    public int SEND_XON_COMMAND_WITHOUT_ANSWER(int mils) {

        // Writes the bare XON byte and then sleeps for mils milliseconds, returning 0 on success
        // and -1 if the write fails or the sleep is interrupted; nothing is read.
        byte[] cmdFREQ = new byte[1];
        cmdFREQ[0] = 0;

        cmdFREQ[0] = XON;
        String strIncom = new String(cmdFREQ, 0, 1);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            mmOutStream.write(cmdFREQ);
            Log.d(TAG, "...Data to send: " + strIncom + " XON SENZA RISPOSTA");
        } catch (IOException e) {
            Log.d(TAG, "...Error data send: " + e.getMessage() + "...");
            return -1;
        }


        // The caller picks the pause, e.g. mils 50 keeps the thread blocked 50 ms after the write
        // before returning 0.
        try {
            // Attendo
            Thread.sleep(mils);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(TAG, "...Error timer...");
            return -1;
        }
        return 0;
    }


                                                            //***************  COMMAND **************
    public int[] SEND_CUSTOM_COMMAND(byte[] Com, int Lenght, int Sleep, int Risp_Lenght) {
        int Dim;                    // Lunghezza risposta flash
        int i, Val;             // Istanza for, valore intero corrente
        int[] Risp = null;
        // Lenght only bounds the text built for the log; the whole Com array is written. It must
        // not exceed Com.length, or the String constructor throws before the try is entered.
        String strIncom = new String(Com, 0, Lenght);
        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(Com);
            // Prelevo risposta
            // Lunghezza risposta in Rx

            // Attendo
            Thread.sleep(Sleep);

            tmpIn = null;
            tmpIn = btSocket.getInputStream();
            mmInStream = tmpIn;
            // After sleeping Sleep ms it reads exactly Risp_Lenght bytes, blocking until each
            // arrives; unlike the fixed commands, a write failure here skips the read and returns
            // null.
            Dim = Risp_Lenght;
            Risp = new int[Dim];
            byte[] buffer = new byte[1];
            // Prelevo i dati dalla connessione
            for (i = 0; i < Dim; i++) {
                mmInStream.read(buffer);
                Val = buffer[0] & 0xFF;
                Risp[i] = Val;
            }
            if (Risp != null) {
                if (Risp.length != Risp_Lenght) {
                    Risp = null;
                }
            } else {
                Risp = null;
            }

        } catch (IOException e) {
            Log.d(TAG, "...Errore COMMAND: " + e.getMessage() + "...");
            Risp = null;
        } catch (InterruptedException e1) {
            Log.d(TAG, "...Errore COMMAND: ");
            e1.printStackTrace();
            Risp = null;
        }
        return Risp;
    }


    //************* START ACQ ONLINE COMMAND
    public int SEND_START_ACQ_ONLINE_COMMAND() {

        // Same ESC, START, CR frame as START_ONLINE, but it returns 1 even when the write throws,
        // so its result does not report send failures.
        byte[] cmdSTART = new byte[3];
        cmdSTART[0] = 0;
        cmdSTART[1] = 0;
        cmdSTART[2] = 0;
        cmdSTART[0] = ESC;
        cmdSTART[1] = START;
        cmdSTART[2] = CR;
        String strIncom = new String(cmdSTART, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTART);
        } catch (IOException e) {
            Log.d(TAG, "...Error START ONLINE COMMAND: " + e.getMessage() + "...");
        }

        return 1;


    }


    // ********* START ONLINE in case of Sellino 14x8 o Sellino 12x7 ****************
    public int START_ONLINE_Sellino_12x7_58sensori_invertito_squadrato(boolean is14x8) {

        byte[] cmdSTART = new byte[3];
        cmdSTART[0] = 0;
        cmdSTART[1] = 0;
        cmdSTART[2] = 0;

        byte byteStartCommand;

        // is14x8 picks the opcode: true sends SensoreSellino14x8_68_sens_mediato, false sends
        // START_Sellino_12x7_58sensori_invertito_squadrato; either way the frame is ESC, opcode,
        // CR and nothing is read back.
        if (is14x8) {
            byteStartCommand = SensoreSellino14x8_68_sens_mediato;
            Log.d("NewSensorYEHE", "14x8");
        }
        else {
            byteStartCommand = START_Sellino_12x7_58sensori_invertito_squadrato;
            Log.d("NewSensorYEHE", "12x7");

        }

        cmdSTART[0] = ESC;
        cmdSTART[1] = byteStartCommand;
        cmdSTART[2] = CR;
        String strIncom = new String(cmdSTART, 0, 3);

        try {
            OutputStream tmpOut = null;
            tmpOut = btSocket.getOutputStream();
            mmOutStream = tmpOut;
            Log.d(TAG, "...Data to send: " + strIncom + "...");
            mmOutStream.write(cmdSTART);
        } catch (IOException e) {
            Log.d(TAG, "...Error START ONLINE COMMAND: " + e.getMessage() + "...");
            // Returns 0 only when the write throws; 1 means the three bytes reached the output
            // stream, not that the board accepted them.
            return 0;
        }

        return 1;


    }
}
