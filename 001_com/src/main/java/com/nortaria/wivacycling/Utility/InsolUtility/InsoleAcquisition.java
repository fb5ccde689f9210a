/*
 * Drives a pair of pressure-sensing insoles over Bluetooth. The long constructor checks the
 * adapter and builds the command objects. Connect opens each link on its own thread and reports
 * only through the caller's handler. Start_Online_Insole_12x2_REV2 then starts a left reader on
 * device 0 and a right reader on device 1. Each reader unpacks five 28-byte frames per read into a
 * 15x6 grid, fills cells that have no sensor, and converts counts to pressure. It then either logs
 * a baseline-subtracted grid or averages 150 frames into that baseline. A one-second Handler timer
 * keeps the time and rates, and stop_Online ends the run.
 */
package com.nortaria.wivacycling.Utility.InsolUtility;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;
import com.nortaria.wivacycling.Models.InsolModels.InsolLiveModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public class InsoleAcquisition {

	/**
	 * Number of devices to use. Every per-device step tests it with >= k, so a value of 2 enables
	 * slots 0 and 1, and any value above 7 behaves like 7.
	 */
	private int NumberSensorPassed;
	/**
	 * Each address and name pair is stored only when both values passed for that slot are
	 * non-null; otherwise the slot stays null.
	 */
	private String Address0;
	private String Name_Sensor0;
	private String Address1;
	private String Name_Sensor1;
	private String Address2;
	private String Name_Sensor2;
	private String Address3;
	private String Name_Sensor3;
	private String Address4;
	private String Name_Sensor4;
	private String Address5;
	private String Name_Sensor5;
	private String Address6;
	private String Name_Sensor6;

	int GyroSensibility = 0;

	/**
	 * One command object per device slot, created by the constructor only when checkBTState
	 * reports an enabled adapter. The connection thread and the reading thread of a slot share the
	 * same object, so the link opened by Connect is the one the reader uses.
	 */
	private WivaFirmwareCommands is_WivaFirmwareCommands0;
	private WivaFirmwareCommands is_WivaFirmwareCommands1;
	private WivaFirmwareCommands is_WivaFirmwareCommands2;
	private WivaFirmwareCommands is_WivaFirmwareCommands3;
	private WivaFirmwareCommands is_WivaFirmwareCommands4;
	private WivaFirmwareCommands is_WivaFirmwareCommands5;
	private WivaFirmwareCommands is_WivaFirmwareCommands6;

	private Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle is_AcquisitionThread_Insole_Right;
	private Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle is_AcquisitionThread_Insole_Left;

	private MultiConnectionThread is_ConnectionThread0;
	private MultiConnectionThread is_ConnectionThread1;
	private MultiConnectionThread is_ConnectionThread2;
	private MultiConnectionThread is_ConnectionThread3;
	private MultiConnectionThread is_ConnectionThread4;
	private MultiConnectionThread is_ConnectionThread5;
	private MultiConnectionThread is_ConnectionThread6;

	private HandlerMessages is_HandlerMessages;

	/**
	 * Left working grid of 15 rows by 6 columns, rewritten in place by the left reader for every
	 * frame. Cells the reader never assigns keep their earlier value, which is 0 from the start.
	 */
	public double[][] MatrixLeft = new double[15][6];
	/**
	 * Right working grid, allocated anew each time the right reader starts.
	 */
	public double[][] MatrixRight;

	int leftCalibrationCounter = 0;
	int rightCalibrationCounter = 0;
	public boolean showView = false;
	boolean stopJustClicked = false;

	int TotalFrameInsoleRight = 0;
	boolean stopRight = false;
	boolean stopLeft = false;

	/**
	 * Acquisition rate as text. It is parsed here and again by each inertial connection thread to
	 * choose the byte sent to the device.
	 */
	String Frequency = "100";
	boolean memorizeIsActive = true;
	public float FrequenzaCalcolata;
	public float CalculatedFrequencyInsoleRight;
	public float CalculatedFrequencyInsoleLeft;

	private BluetoothAdapter btAdapter = null;
	/**
	 * Set to 1 by each reader as it starts; both reading loops run while it stays 1.
	 */
	public int STATO_ACQUISIZIONE = 0;
	boolean FSSemaphore = false;

	boolean ACK_Insole_LEFT = false;
	/**
	 * Filled by each reader when its start-up clock packet matches: the ACK flag, the uptime at
	 * that moment and the device clock value.
	 */
	double Timestamp_ACK_Insole_LEFT = 0;
	double Timestamp_ACK_Insole_RIGHT = 0;
	double CLK_Net_RIGHT_Insole = 0;
	double CLK_Net_LEFT_Insole = 0;
	boolean SYNC_INSOLE = false;
	int TestTotalFrame = 0;
	int TotalFrameInsoleLeft = 0;

	int AcquisitionFrequency = Integer.valueOf(Frequency);

	/**
	 * Sensitivity codes sent during inertial setup. The device's reply must echo the same number
	 * at index 3 for the attempt to count.
	 */
	String SensAcc = "3";

	public float CalculatedFrequencyDevice0;
	public float CalculatedFrequencyDevice1;
	public float CalculatedFrequencyDevice2;
	public float CalculatedFrequencyDevice3;
	public float CalculatedFrequencyDevice4;
	public float CalculatedFrequencyDevice5;
	public float CalculatedFrequencyDevice6;

	public int TotalFrameDevice0;
	public int TotalFrameDevice1;
	public int TotalFrameDevice2;
	public int TotalFrameDevice3;
	public int TotalFrameDevice4;
	public int TotalFrameDevice5;
	public int TotalFrameDevice6;

	String SensGyro = "3";
	int miliseconds = 0;
	int secs = 0;
	int mins = 0;
	int hours = 0;
	long startTime = 0;
	String TempoLeggibile;

	public boolean JamaicanCable18k = false;
	public boolean Cable_235_64_4ply_HC_B = false;
	public boolean Cable_235_64_4ply_HC_B_Solette_similpedana = true;

	float CoefMolt_internal_edge = 1;
	float CoefMolt_external_edge = 1;
	float[] CoefMoltRows = { 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f };

	File file0;

	boolean STOP_PRESSED = false;

	SharedPreferences sharedPrefs;

	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;

	boolean leftIsCalibrated = false;
	boolean rightIsCalibrated = false;

	/**
	 * Latest baseline-subtracted frames, published for the view. They are static, so all instances
	 * share them. Each frame replaces the reference with a new array instead of filling the old
	 * one, so code holding the previous array still has one whole frame.
	 */
	public static double[][] MatrixLeftCalibrated = new double[15][6];
	public static double[][] MatrixRightCalibrated = new double[15][6];

	/**
	 * Per-cell zero-load baseline. A run without view sums the first 150 frames into it and then
	 * divides by 150 to get a mean. It belongs to this instance and is subtracted in later view
	 * runs of the same object. Until a calibration completes it is all zero, so the subtraction
	 * only clamps negatives.
	 */
	double[][] calibrationValueLeft = new double[15][6];
	double[][] calibrationValueRight = new double[15][6];

	/**
	 * Scale applied to every raw reading and again to every interpolated cell. At 1 both
	 * multiplications leave the values unchanged.
	 */
	float CoefMolt = 1;

	StringBuilder stringBuilder = new StringBuilder();

	/**
	 * Peak baseline-subtracted cell of the last frame on each side, set by getCalibratedMatrix and
	 * never below 0.
	 */
	public double maxLeft = 0;
	public double maxRight = 0;

	public String timeStringRight = "";
	public String timeStringLeft = "";

	boolean ACK_Insole_RIGHT = false;

	/**
	 * Caller's handler for connection outcomes, timer ticks and reader errors. Every message
	 * posted to it here carries arg1 5; arg2 is the slot index or a fixed code.
	 */
	public Handler h_message;

	/**
	 * Elapsed time as HH:MM:SS, refreshed once per timer tick and empty until the first tick.
	 */
	public String timeString = "";

	public boolean stopWriteToFile = false;

	/**
	 * Loads preferences only. The handlers, adapter and command objects that Connect, start and
	 * stop depend on are not created by this constructor.
	 */
	public InsoleAcquisition(Context cx) {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
	}

	public InsoleAcquisition(Handler h, int SensorToConnect, String Address0, String SensorName0, String Address1,
			String SensorName1, String Address2, String SensorName2, String Address3, String SensorName3,
			String Address4, String SensorName4, String Address5, String SensorName5, String Address6,
			String SensorName6, Context cx) {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cx);

		h_message = h;
		// Handler() binds to the Looper of the constructing thread and throws if that thread has
		// none. The timer's ticks run on that thread.
		customHandler = new Handler();

		NumberSensorPassed = SensorToConnect;

		memorizeIsActive = true;

		// & evaluates both null checks. Either way, a slot is kept only when both values are
		// present.
		if (Address0 != null & SensorName0 != null) {
			this.Address0 = Address0;
			Name_Sensor0 = SensorName0;
		}
		if (Address1 != null & SensorName1 != null) {
			this.Address1 = Address1;
			Name_Sensor1 = SensorName1;
		}
		if (Address2 != null & SensorName2 != null) {
			this.Address2 = Address2;
			Name_Sensor2 = SensorName2;
		}
		if (Address3 != null & SensorName3 != null) {
			this.Address3 = Address3;
			Name_Sensor3 = SensorName3;
		}
		if (Address4 != null & SensorName4 != null) {
			this.Address4 = Address4;
			Name_Sensor4 = SensorName4;
		}
		if (Address5 != null & SensorName5 != null) {
			this.Address5 = Address5;
			Name_Sensor5 = SensorName5;
		}
		if (Address6 != null & SensorName6 != null) {
			this.Address6 = Address6;
			Name_Sensor6 = SensorName6;
		}
		Log.d("ADRESS0", " " + Address1);
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		// Must come after h_message is assigned, because checkBTState posts its failure messages
		// through it. When it returns 0, every command object stays null.
		int status = checkBTState();

		if (status != 0) {
			if (NumberSensorPassed >= 1) {
				is_WivaFirmwareCommands0 = new WivaFirmwareCommands(Address0);
			}
			if (NumberSensorPassed >= 2) {
				Log.d("ADRESS1", " " + Address1);
			}
			is_WivaFirmwareCommands1 = new WivaFirmwareCommands(Address1);
			if (NumberSensorPassed >= 3) {
				is_WivaFirmwareCommands2 = new WivaFirmwareCommands(Address2);
			}
			if (NumberSensorPassed >= 4) {
				is_WivaFirmwareCommands3 = new WivaFirmwareCommands(Address3);
			}
			if (NumberSensorPassed >= 5) {
				is_WivaFirmwareCommands4 = new WivaFirmwareCommands(Address4);
			}
			if (NumberSensorPassed >= 6) {
				is_WivaFirmwareCommands5 = new WivaFirmwareCommands(Address5);
			}
			if (NumberSensorPassed >= 7) {
				is_WivaFirmwareCommands6 = new WivaFirmwareCommands(Address6);
			}
		}

		is_HandlerMessages = new HandlerMessages();

		AcquisitionFrequency = Integer.valueOf(Frequency);

		Integer.valueOf(SensAcc).intValue();
		GyroSensibility = Integer.valueOf(SensGyro).intValue();

		// Writes a default description into the shared MultiSensorData only when none has been
		// set, so an earlier value is kept.
		if (MultiSensorData.DeviceDescription == null) {
			MultiSensorData.DeviceDescription = "LA040_REV6-16bit";
		}

	}

	// Returns 1 when Bluetooth is available and enabled, 0 otherwise
	private int checkBTState() {
		int RITORNO = 0;
		// BT_ADAPTER_NULL means there is no adapter, and BT_ADAPTER_NOT_ENABLED means the adapter
		// is off. Both use arg1 5.
		if (btAdapter == null) {
			h_message.obtainMessage(HandlerMessages.BT_ADAPTER_NULL, 5, -1, "").sendToTarget();
		} else {
			if (btAdapter.isEnabled()) {
				RITORNO = 1;
			} else {
				h_message.obtainMessage(HandlerMessages.BT_ADAPTER_NOT_ENABLED, 5, -1, "").sendToTarget();
			}
		}
		return RITORNO;
	}

	/**
	 * Starts one connection thread per enabled slot and returns at once. Each outcome arrives
	 * later on h_message as 4 or DEVICE_NOT_FOUND. The readers use the same command objects, so
	 * acquisition should follow the success messages for slots 0 and 1. InertialN chooses whether
	 * slot N also gets rate and sensitivity setup.
	 */
	public void Connect(boolean Inertial0, boolean Inertial1, boolean Inertial2, boolean Inertial3, boolean Inertial4,
			boolean Inertial5, boolean Inertial6) {

		if (NumberSensorPassed >= 1) {
			is_ConnectionThread0 = new MultiConnectionThread(is_WivaFirmwareCommands0, 0, Inertial0);
			is_ConnectionThread0.start();
		}
		if (NumberSensorPassed >= 2) {
			is_ConnectionThread1 = new MultiConnectionThread(is_WivaFirmwareCommands1, 1, Inertial1);
			is_ConnectionThread1.start();
		}
		if (NumberSensorPassed >= 3) {
			is_ConnectionThread2 = new MultiConnectionThread(is_WivaFirmwareCommands2, 2, Inertial2);
			is_ConnectionThread2.start();
		}
		if (NumberSensorPassed >= 4) {
			is_ConnectionThread3 = new MultiConnectionThread(is_WivaFirmwareCommands3, 3, Inertial3);
			is_ConnectionThread3.start();
		}
		if (NumberSensorPassed >= 5) {
			is_ConnectionThread4 = new MultiConnectionThread(is_WivaFirmwareCommands4, 4, Inertial4);
			is_ConnectionThread4.start();
		}
		if (NumberSensorPassed >= 6) {
			is_ConnectionThread5 = new MultiConnectionThread(is_WivaFirmwareCommands5, 5, Inertial5);
			is_ConnectionThread5.start();
		}
		if (NumberSensorPassed >= 7) {
			is_ConnectionThread6 = new MultiConnectionThread(is_WivaFirmwareCommands6, 6, Inertial6);
			is_ConnectionThread6.start();

		}
	}

	/**
	 * Connects one device with up to five attempts and, for an inertial device, also configures
	 * its rate and sensitivities. It reports only through h_message, with arg2 set to its slot
	 * index.
	 */
	private class MultiConnectionThread extends Thread {
		int SensorIndex = 0;
		boolean Inertial = false;

		WivaFirmwareCommands is_WivaFirmwareCommands;

		public MultiConnectionThread(WivaFirmwareCommands HCC, int SensorIndex, boolean Inertial) {
			is_WivaFirmwareCommands = HCC;
			this.SensorIndex = SensorIndex;
			this.Inertial = Inertial;
		}

		public void run() {
			boolean Connessione_Avvenuta = false;

			// Up to five connection attempts
			for (int i = 1; i <= 5; i++) {

				if (is_WivaFirmwareCommands.CONNECT() == true) {
					if (Inertial == false) {
						Connessione_Avvenuta = true;
						Log.d("ConnessioneMult", "Connection done - not inertial");
						break;
					} else {
						Integer Fre = Integer.valueOf(Frequency);
						// Frequencies above 127 Hz are sent as the unsigned byte value
						byte Frequenza_da_Impostare = 0;
						// Rates not listed leave the byte at 0. Example: 200 does not fit a signed
						// byte, so it is sent as 200 - 256 = -56, which has the same bit pattern
						// 0xC8.
						switch (Fre) {
						case 1:
							Frequenza_da_Impostare = 1;
							break;
						case 5:
							Frequenza_da_Impostare = 5;
							break;
						case 10:
							Frequenza_da_Impostare = 10;
							break;
						case 25:
							Frequenza_da_Impostare = 25;
							break;
						case 50:
							Frequenza_da_Impostare = 50;
							break;
						case 100:
							Frequenza_da_Impostare = 100;
							break;
						case 142:
							Frequenza_da_Impostare = -114;
							break;
						case 166:
							Frequenza_da_Impostare = -90;
							break;
						case 200:
							Frequenza_da_Impostare = -56;
							break;
						case 250:
							Frequenza_da_Impostare = -6;
							break;
						}

						// The order matters because && short-circuits. The sensitivity commands go
						// out only if the rate command returned a reply, and the gyro command only
						// after the accelerometer reply echoed 3. Any mismatch falls through to
						// close and retry.
						if (is_WivaFirmwareCommands.SET_FREQUENCY_COMMAND(Frequenza_da_Impostare) != null
								&& is_WivaFirmwareCommands.SET_ACC_SENSIBILITY_16bit(
										Byte.valueOf(SensAcc).byteValue())[3] == Integer.valueOf(SensAcc)
												.intValue()
								&& is_WivaFirmwareCommands.SET_GYRO_SENSIBILITY_16bit(
										Byte.valueOf(SensGyro).byteValue())[3] == Integer.valueOf(SensGyro)
												.intValue()) {
							Connessione_Avvenuta = true;
							Log.d("ConnessioneMult", "gyro settato");
							break;
						}

					}
				}
				// Both success paths break before reaching here, so the link is closed only after
				// a failed attempt and stays open for acquisition. Each failure posts FAILED_ATTEMPT and
				// waits 50 ms before the next try.
				try {

					is_WivaFirmwareCommands.CLOSE();

					if (Connessione_Avvenuta == false)
						h_message.obtainMessage(HandlerMessages.FAILED_ATTEMPT, 5, SensorIndex, "").sendToTarget();
					Thread.sleep(50);
				} catch (Exception e) {
					// An exception from closing or sleeping posts message 45 instead of
					// FAILED_ATTEMPT, and the loop goes on to the next attempt.
					h_message.obtainMessage(45, 5, SensorIndex, "").sendToTarget();
					Log.d("ConnessioneMult", "Entrato nel catch");
				}
			}

			// DEVICE_NOT_FOUND is sent after five failed attempts, and 4 otherwise.
			if (Connessione_Avvenuta == true) {
				h_message.obtainMessage(4, 5, SensorIndex, "").sendToTarget();
				Log.d("ConnessioneMult", "Connessione completata");
			} else {
				h_message.obtainMessage(HandlerMessages.DEVICE_NOT_FOUND, 5, SensorIndex, "").sendToTarget();
				Log.d("ConnessioneMult", "dispositivo non trovato");
			}
		}
	}

	/**
	 * Resets the stop flags. With showView it opens a new log under the app's external files
	 * directory (the external storage root before KitKat) and writes its header. directory is
	 * appended to that path as given, so it should begin with a separator. Returns 0 without
	 * starting readers if the log cannot be created. Otherwise it starts the readers allowed by
	 * NumberSensorPassed, runs the timer only when logging, posts START_BATCH and returns 1.
	 */
	public int Start_Online_Insole_12x2_REV2(String directory, boolean showView, Context context) {

		this.showView = showView;

		stopJustClicked = false;
		STOP_PRESSED = false;

		if (showView == true) {

			File root;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				root = context.getExternalFilesDir(null);
	        } else {
	        	root = Environment.getExternalStorageDirectory();
	        }

			File dir = new File (root.getAbsolutePath() + directory);
            if(!dir.exists()) {
                dir.mkdirs();
            } 

			Time now = new Time();
			now.setToNow();

			// Each reader resets its own counter again as it starts, so frame numbering in the log
			// begins at 0 on each side.
			TotalFrameInsoleLeft = 0;
			TotalFrameInsoleRight = 0;

			try {
				// The name carries the start time and the stored userId preference, which is 0
				// when unset. A second start within the same second gets the same name, and the
				// new stream truncates that file.
				String TitoloFile = "InsolCycle " + now.format("%Y.%m.%d %H.%M.%S") + " Insol false 0.0 "
						+ "firstInterval " + String.valueOf(sharedPrefs.getInt("userId",0)) + " " + ".txt";

				file0 = new File(dir, TitoloFile);
				fos0 = new FileOutputStream(file0);
				myOutWriter = new OutputStreamWriter(fos0);

			} catch (Exception e) {
				Log.d("ONLINE-ACQ", "Crash in file creation");
				return 0;
			}

			writeCycleInsolHeader();
		}

		// the first frames are stamped before the first timer tick
		timeInMilliseconds = 0;
		secs = mins = hours = 0;

		if (NumberSensorPassed >= 1) {
			is_AcquisitionThread_Insole_Left = new Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle(0,
					is_WivaFirmwareCommands0);

			is_AcquisitionThread_Insole_Left.start();
		}
		if (NumberSensorPassed >= 2) {
			is_AcquisitionThread_Insole_Right = new Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle(1,
					is_WivaFirmwareCommands1);

			is_AcquisitionThread_Insole_Right.start();

		}

		// startTime is taken after the readers are started, and the timer measures elapsed time
		// from this point.
		startTime = SystemClock.uptimeMillis();

		if (showView == true) {
			// Without view the timer never runs and timeInMilliseconds stays 0, so stop_Online
			// then skips its rate update.
			customHandler.postDelayed(updateTimerThread, 0);
		}

		h_message.obtainMessage(HandlerMessages.START_BATCH, 5, -1, "").sendToTarget();
		return 1;
	}

	// Runs every second: updates the elapsed time and the measured frame rates
	private Runnable updateTimerThread = new Runnable() {

		// Runs on the customHandler thread, so setThreadPriority raises that thread's priority,
		// not the readers'. Example: 3,725,400 ms gives secs 3725, mins 62 and hours 1, then mins
		// 2 and secs 5. timeString becomes 01:02:05 and TempoLeggibile :2:05:400.
		public void run() {
			android.os.Process.setThreadPriority(-8);

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			// timeSwapBuff is 0 on every shown path, so updatedTime equals timeInMilliseconds.
			updatedTime = timeSwapBuff + timeInMilliseconds;

			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			hours = mins / 60;
			mins = mins % 60;
			secs = secs % 60;
			int milliseconds = (int) (timeInMilliseconds % 1000);

			String Ritorno = ":" + mins + ":" + String.format("%02d", secs) + ":"
					+ String.format("%03d", milliseconds);

			timeString = String.format("%02d:%02d:%02d", hours, mins, secs);

			TempoLeggibile = Ritorno;

			// The divisor is whole seconds in long arithmetic: 2,999 ms counts as 2, so 300 frames
			// give 150 Hz. Below 1,000 ms the divisor would be 0 and the float result infinite or
			// NaN, which this check keeps out.
			if (timeInMilliseconds > 1000) {
				FrequenzaCalcolata = ((float) TestTotalFrame / (timeInMilliseconds / 1000));

				CalculatedFrequencyInsoleLeft = ((float) TotalFrameInsoleLeft / (timeInMilliseconds / 1000));
				CalculatedFrequencyInsoleRight = ((float) TotalFrameInsoleRight / (timeInMilliseconds / 1000));

				CalculatedFrequencyDevice0 = ((float) TotalFrameDevice0 / (timeInMilliseconds / 1000));
				CalculatedFrequencyDevice1 = ((float) TotalFrameDevice1 / (timeInMilliseconds / 1000));
				CalculatedFrequencyDevice2 = ((float) TotalFrameDevice2 / (timeInMilliseconds / 1000));
				CalculatedFrequencyDevice3 = ((float) TotalFrameDevice3 / (timeInMilliseconds / 1000));
				CalculatedFrequencyDevice4 = ((float) TotalFrameDevice4 / (timeInMilliseconds / 1000));
				CalculatedFrequencyDevice5 = ((float) TotalFrameDevice5 / (timeInMilliseconds / 1000));
				CalculatedFrequencyDevice6 = ((float) TotalFrameDevice6 / (timeInMilliseconds / 1000));

			}

			// secs is already reduced modulo 60 here, so UPDATE_INTERVAL_SCREEN fires on seconds 0, 5,
			// ..., 55 of every minute, including the very first tick.
			if ((secs % 5) == 0) {
				h_message.obtainMessage(HandlerMessages.UPDATE_INTERVAL_SCREEN, 5, -1, "").sendToTarget();

			}

			h_message.obtainMessage(HandlerMessages.UPDATE_TIMER, 5, -1, "").sendToTarget();
			// Reschedules itself one second later, so the ticks continue until stop_Online removes
			// this runnable.
			customHandler.postDelayed(this, 1000);
		}
	};

	Handler customHandler;

	/**
	 * Reads the left insole through its command object until stopped. rows and columns bound every
	 * grid loop to 15x6.
	 */
	private class Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle extends Thread {
		int SensorIndex = 0;
		int rows = 15;
		int columns = 6;

		WivaFirmwareCommands is_WivaFirmwareCommands;

		public Acquisition_Insole_LEFT_12x2_REV2_12Sensors_cycle(int T, WivaFirmwareCommands T2) {
			SensorIndex = T;
			is_WivaFirmwareCommands = T2;
		}

		public void run() {

			android.os.Process.setThreadPriority(-8);
			// The loop below tests this value, and the thread ends through the returns inside the
			// loop, on stop or on an exception.
			STATO_ACQUISIZIONE = 1;
			TelsaRex.SensorData.FrameIndex = 0;

			leftIsCalibrated = false;

			// An exception from the start command is ignored. The clock read below consumes its 8
			// bytes whether or not the packet matches.
			try {
				is_WivaFirmwareCommands.START_ONLINE_SOLETTA_12x2_ciclismo_rev_2();
			} catch (Exception e) {

			}

			// Every byte offset below assumes 28-byte frames.
			int FrameSize = 28;
			TotalFrameInsoleLeft = 0;

			// Clock packet: 230 231 header, 4-byte little-endian value, 230 231 trailer
			int[] clk_array = is_WivaFirmwareCommands.READ(8);
			int clk_value = 0;

			if (clk_array[0] == 230 & clk_array[1] == 231 && clk_array[6] == 230 & clk_array[7] == 231) {
				clk_value = (clk_array[2] + clk_array[3] * 256 + clk_array[4] * 65536
						+ clk_array[5] * 16777216);

				String appoggio_sens = "";
				appoggio_sens += "Clk Value Sens " + String.valueOf(SensorIndex) + " = ";
				appoggio_sens += String.valueOf(clk_value);
				appoggio_sens += "\n";
				ACK_Insole_LEFT = true;
				Timestamp_ACK_Insole_LEFT = SystemClock.uptimeMillis();
				CLK_Net_LEFT_Insole = clk_value;
			}

			while (STATO_ACQUISIZIONE == 1) {

				try {
					// Each read holds five frames of FrameSize bytes
					int[] bt = is_WivaFirmwareCommands.READ(FrameSize*5);

					for (int v = 0; v < 5; v++) {

						// Each frame carries twelve little-endian 16-bit readings at offsets 2 to
						// 25, and each reading is copied into a block of three or four cells.
						// Bytes 0, 1, 26 and 27 of a frame are not used. Example: in frame v=1,
						// bytes 42 and 43 holding 100 and 3 give 100 + 3*256 = 868, stored in
						// [1][2], [1][3], [2][2] and [2][3].
						MatrixLeft[1][3] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256) * CoefMolt;
						MatrixLeft[1][2] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256) * CoefMolt;
						MatrixLeft[2][3] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256) * CoefMolt;
						MatrixLeft[2][2] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256) * CoefMolt;
						MatrixLeft[4][0] = (bt[FrameSize * v + 2] + bt[FrameSize * v + 3] * 256) * CoefMolt;
						MatrixLeft[3][1] = (bt[FrameSize * v + 2] + bt[FrameSize * v + 3] * 256) * CoefMolt;
						MatrixLeft[4][1] = (bt[FrameSize * v + 2] + bt[FrameSize * v + 3] * 256) * CoefMolt;
						MatrixLeft[3][2] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256) * CoefMolt;
						MatrixLeft[4][2] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256) * CoefMolt;
						MatrixLeft[3][3] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256) * CoefMolt;
						MatrixLeft[4][3] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256) * CoefMolt;
						MatrixLeft[3][4] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256) * CoefMolt;
						MatrixLeft[4][4] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256) * CoefMolt;
						MatrixLeft[3][5] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256) * CoefMolt;
						MatrixLeft[4][5] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256) * CoefMolt;
						MatrixLeft[5][0] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256) * CoefMolt;
						MatrixLeft[6][0] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256) * CoefMolt;
						MatrixLeft[5][1] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256) * CoefMolt;
						MatrixLeft[6][1] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256) * CoefMolt;
						MatrixLeft[5][2] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256) * CoefMolt;
						MatrixLeft[6][2] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256) * CoefMolt;
						MatrixLeft[5][3] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256) * CoefMolt;
						MatrixLeft[6][3] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256) * CoefMolt;
						MatrixLeft[5][4] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256) * CoefMolt;
						MatrixLeft[6][4] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256) * CoefMolt;
						MatrixLeft[5][5] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256) * CoefMolt;
						MatrixLeft[6][5] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256) * CoefMolt;
						MatrixLeft[7][1] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256) * CoefMolt;
						MatrixLeft[8][1] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256) * CoefMolt;
						MatrixLeft[7][2] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256) * CoefMolt;
						MatrixLeft[8][2] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256) * CoefMolt;
						MatrixLeft[10][1] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256) * CoefMolt;
						MatrixLeft[11][1] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256) * CoefMolt;
						MatrixLeft[10][2] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256) * CoefMolt;
						MatrixLeft[11][2] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256) * CoefMolt;
						MatrixLeft[8][3] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256) * CoefMolt;
						MatrixLeft[9][3] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256) * CoefMolt;
						MatrixLeft[8][4] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256) * CoefMolt;
						MatrixLeft[9][4] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256) * CoefMolt;
						MatrixLeft[11][3] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256) * CoefMolt;
						MatrixLeft[12][3] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256) * CoefMolt;
						MatrixLeft[11][4] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256) * CoefMolt;
						MatrixLeft[12][4] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256) * CoefMolt;
						MatrixLeft[13][2] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256) * CoefMolt;
						MatrixLeft[14][2] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256) * CoefMolt;
						MatrixLeft[13][3] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256) * CoefMolt;
						MatrixLeft[14][3] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256) * CoefMolt;

						// The stop check runs only after the fifth frame of a read, so a stop
						// takes effect at a read boundary. Each side's thread sends the stop to its
						// own insole and ends there, so the frame that sees the stop is neither
						// interpolated, converted, written nor counted.
						if (STOP_PRESSED == true && v == 4) {

							if (showView == false) {

								is_WivaFirmwareCommands.stopBluetoothSaddle();
								return;

							} else {

								is_WivaFirmwareCommands.stopBluetoothSaddle();
								InsolLiveModel.h.obtainMessage(26).sendToTarget();
								return;
							}

						} else {
							// Cells without a sensor are interpolated from their neighbours
							MatrixLeft[2][1] = ((MatrixLeft[2][2] + MatrixLeft[3][1]) / 2) * CoefMolt;
							// Example: with [2][3] = 868 and [3][4] = 400, [2][4] becomes 634.
							// These averages run before the pressure fit, so filled cells are
							// converted like measured ones. [8][0] and [13][1] take half of a
							// single neighbour.
							MatrixLeft[2][4] = ((MatrixLeft[2][3] + MatrixLeft[3][4]) / 2) * CoefMolt;
							MatrixLeft[8][0] = (MatrixLeft[8][1] / 2) * CoefMolt;
							MatrixLeft[7][0] = ((MatrixLeft[5][0] + MatrixLeft[7][1]) / 2) * CoefMolt;
							MatrixLeft[9][1] = ((MatrixLeft[11][2] + MatrixLeft[8][2]) / 2) * CoefMolt;
							MatrixLeft[9][2] = ((MatrixLeft[10][2] + MatrixLeft[8][2] + MatrixLeft[9][3]) / 3)
									* CoefMolt;
							MatrixLeft[10][3] = ((MatrixLeft[9][3] + MatrixLeft[11][3] + MatrixLeft[10][2]) / 3)
									* CoefMolt;
							MatrixLeft[10][4] = ((MatrixLeft[9][4] + MatrixLeft[11][3]) / 2) * CoefMolt;
							MatrixLeft[7][3] = ((MatrixLeft[9][4] + MatrixLeft[8][2] + MatrixLeft[6][3]) / 3)
									* CoefMolt;
							MatrixLeft[7][4] = ((MatrixLeft[9][4] + MatrixLeft[6][5]) / 2) * CoefMolt;
							MatrixLeft[12][1] = ((MatrixLeft[11][2] + MatrixLeft[13][2]) / 2) * CoefMolt;
							MatrixLeft[12][2] = ((MatrixLeft[13][2] + MatrixLeft[11][2] + MatrixLeft[12][3]) / 3)
									* CoefMolt;
							MatrixLeft[13][1] = (MatrixLeft[13][2] / 2) * CoefMolt;
							MatrixLeft[13][4] = ((MatrixLeft[13][3] + MatrixLeft[12][4]) / 2) * CoefMolt;

						}

						// Raw values are converted to pressure with the fit of the sensor type in use
						if(Cable_235_64_4ply_HC_B){

							// Counts under 200 become 0, including cells never assigned. With this
							// fit a count of 200 gives about 32.0 (0.424 - 10.4 + 142 - 100).
							for (int i = 0; i < rows; i++) {
								for (int j = 0; j < columns; j++) {

									if (MatrixLeft[i][j] < 200F) {
										MatrixLeft[i][j] = 0.0;
									} else {
										double pres = 5.3 * Math.pow(10.0, -8.0)
												* Math.pow((MatrixLeft[i][j]), 3.0)
												- 0.00026 * Math.pow((MatrixLeft[i][j]), 2.0)
												+ 0.71 * (MatrixLeft[i][j]) - 100.0;
										MatrixLeft[i][j] = (float) pres;
									}

								}
							}
						}

						if(Cable_235_64_4ply_HC_B_Solette_similpedana){
							// The two flags are tested separately; with the field defaults only
							// this fit runs. Example: a count of 200 gives about 22.4 (0.006 -
							// 0.230 + 1.396 + 42.68 - 21.45), and 199 gives 0.
							for (int i = 0; i < rows; i++) {
								for (int j = 0; j < columns; j++) {

									if (MatrixLeft[i][j] < 200F) {
										MatrixLeft[i][j] = 0.0;
									} else {
										double pres = 3.643 * Math.pow(10.0, -12.0)
												* Math.pow((MatrixLeft[i][j]), 4.0)
												- 2.872 * Math.pow(10.0, -8.0)
												* Math.pow((MatrixLeft[i][j]), 3.0)
												+ 3.489 * Math.pow(10.0, -5.0)
												* Math.pow((MatrixLeft[i][j]), 2.0)
												+ 0.2134 * (MatrixLeft[i][j]) - 21.45;
										MatrixLeft[i][j] = (float) pres;
									}
								}
							}

						}

						if (showView == true) {

							// The stamp joins the timer's hour, minute and second fields, which
							// are already reduced modulo 60, with the total elapsed ms. These
							// change only on a tick, so all frames within one second share a
							// stamp, such as 0-0-3-3250.
							timeStringLeft = String.valueOf(hours)+"-"+String.valueOf(mins)+"-"+String.valueOf(secs)+"-"+String.valueOf(timeInMilliseconds);

							// This call also updates maxLeft. The log receives the calibrated
							// copy, not MatrixLeft.
							double[][] calibratedMatrixFinal = getCalibratedMatrix(MatrixLeft, calibrationValueLeft, true);
							MatrixLeftCalibrated = calibratedMatrixFinal;
							writeToFile_CycleInsole_12_Sensors(calibratedMatrixFinal, 0, TotalFrameInsoleLeft,
									timeStringLeft);

							// Tested before the increment at the end of the frame, so the view is
							// notified on frames 0, 5, 10 and so on.
							if (TotalFrameInsoleLeft % 5 == 0) {

								InsolLiveModel.h.obtainMessage(HandlerMessages.FILL_VIEW_LEFT).sendToTarget();
							}
						} else {
							// Without view the first 150 frames build the zero-load baseline
							if (TotalFrameInsoleLeft < 150){
								// Frames 0 to 149 are summed. Frame 150 itself is not added, and
								// at that frame each sum is divided by 150 to give the cell's
								// mean. Frames after 150 do nothing here until the stop arrives.
								for (int i = 0; i < rows; i++) {
									for (int j = 0; j < columns; j++) {
										calibrationValueLeft[i][j]=calibrationValueLeft[i][j] + MatrixLeft[i][j];
									}
								}
							} else if (TotalFrameInsoleLeft == 150){
								for (int i = 0; i < rows; i++) {
									for (int j = 0; j < columns; j++) {
										calibrationValueLeft[i][j] = calibrationValueLeft[i][j] / 150.0;
									}
								}
								// Each side marks itself when its own count reaches 150. Only the
								// side that completes the pair gets true. Here that posts
								// CALIBRATION_DONE and calls stop_Online, whose STOP_PRESSED ends
								// both readers at their next read boundary.
								if(markCalibrated(true)){
									InsolLiveModel.h.obtainMessage(HandlerMessages.CALIBRATION_DONE).sendToTarget();
									stop_Online();
								}
							}
						}

						// Counts the frames handled on this side; the timer and stop_Online divide
						// it by elapsed seconds.
						TotalFrameInsoleLeft++;
					}

				} catch (Exception e) {
					Log.e("DEBUG", "ERROR LEFT " + e);
					// A read or parse exception, such as too short an array, posts message 16 with
					// arg2 2 and ends only this reader.
					h_message.obtainMessage(16, 5, 2, "").sendToTarget();
					return;
				}

				// Checked once per read, after all five frames.
				if (STATO_ACQUISIZIONE == 0) {
					h_message.obtainMessage(20, 5, 4, "").sendToTarget();

				}
			}
		}
	}

	/**
	 * Mirror of the left reader for slot 1, with the same frame layout. Each reading fills the
	 * horizontally mirrored cells, so column j on the left becomes 5 - j, and the interpolation
	 * follows the same mirror. The fit, stop and calibration steps are the same but use the
	 * right-side fields.
	 */
	private class Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle extends Thread {
		File file;
		FileOutputStream fos;
		int SensorIndex = 0;
		int rows = 15;
		int columns = 6;

		WivaFirmwareCommands is_WivaFirmwareCommands;

		public Acquisition_Insole_RIGHT_12x2_REV2_12Sensors_cycle(int T, WivaFirmwareCommands T2) {
			SensorIndex = T;
			is_WivaFirmwareCommands = T2;
		}

		public void run() {

			android.os.Process.setThreadPriority(-8);
			STATO_ACQUISIZIONE = 1;
			TelsaRex.SensorData.FrameIndex = 0;

			rightIsCalibrated = false;

			try {
				is_WivaFirmwareCommands.START_ONLINE_SOLETTA_12x2_ciclismo_rev_2();
			} catch (Exception e) {

			}

			int FrameSize = 28;
			// A fresh all-zero grid on each run, so cells this reader never assigns start at 0.
			MatrixRight = new double[rows][columns];
			TotalFrameInsoleRight = 0;

			// Clock packet: 230 231 header, 4-byte little-endian value, 230 231 trailer
			int[] clk_array = is_WivaFirmwareCommands.READ(8);
			int clk_value = 0;

			if (clk_array[0] == 230 & clk_array[1] == 231 && clk_array[6] == 230 & clk_array[7] == 231) {
				clk_value = (clk_array[2] + clk_array[3] * 256 + clk_array[4] * 65536
						+ clk_array[5] * 16777216);

				String appoggio_sens = "";
				appoggio_sens += "Clk Value Sens " + String.valueOf(SensorIndex) + " = ";
				appoggio_sens += String.valueOf(clk_value);
				appoggio_sens += "\n";
				ACK_Insole_RIGHT = true;
				Timestamp_ACK_Insole_RIGHT = SystemClock.uptimeMillis();
				CLK_Net_RIGHT_Insole = clk_value;
			}

			while (STATO_ACQUISIZIONE == 1) {

				try {
					// Each read holds five frames of FrameSize bytes
					int[] bt = is_WivaFirmwareCommands.READ(FrameSize * 5);

					for (int v = 0; v < 5; v++) {

						MatrixRight[1][2] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256) * CoefMolt;
						MatrixRight[1][3] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256) * CoefMolt;
						MatrixRight[2][2] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256) * CoefMolt;
						MatrixRight[2][3] = (bt[FrameSize * v + 14] + bt[FrameSize * v + 15] * 256) * CoefMolt;
						MatrixRight[4][5] = (bt[FrameSize * v + 2] + bt[FrameSize * v + 3] * 256) * CoefMolt;
						MatrixRight[3][4] = (bt[FrameSize * v + 2] + bt[FrameSize * v + 3] * 256) * CoefMolt;
						MatrixRight[4][4] = (bt[FrameSize * v + 2] + bt[FrameSize * v + 3] * 256) * CoefMolt;
						MatrixRight[3][3] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256) * CoefMolt;
						MatrixRight[4][3] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256) * CoefMolt;
						MatrixRight[3][2] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256) * CoefMolt;
						MatrixRight[4][2] = (bt[FrameSize * v + 4] + bt[FrameSize * v + 5] * 256) * CoefMolt;

						MatrixRight[3][1] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256) * CoefMolt;
						MatrixRight[4][1] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256) * CoefMolt;
						MatrixRight[3][0] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256) * CoefMolt;
						MatrixRight[4][0] = (bt[FrameSize * v + 16] + bt[FrameSize * v + 17] * 256) * CoefMolt;

						MatrixRight[5][5] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256) * CoefMolt;
						MatrixRight[6][5] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256) * CoefMolt;
						MatrixRight[5][4] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256) * CoefMolt;
						MatrixRight[6][4] = (bt[FrameSize * v + 8] + bt[FrameSize * v + 9] * 256) * CoefMolt;
						MatrixRight[5][3] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256) * CoefMolt;
						MatrixRight[6][3] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256) * CoefMolt;
						MatrixRight[5][2] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256) * CoefMolt;
						MatrixRight[6][2] = (bt[FrameSize * v + 6] + bt[FrameSize * v + 7] * 256) * CoefMolt;
						MatrixRight[5][1] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256) * CoefMolt;
						MatrixRight[6][1] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256) * CoefMolt;
						MatrixRight[5][0] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256) * CoefMolt;
						MatrixRight[6][0] = (bt[FrameSize * v + 18] + bt[FrameSize * v + 19] * 256) * CoefMolt;
						MatrixRight[7][4] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256) * CoefMolt;
						MatrixRight[8][4] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256) * CoefMolt;
						MatrixRight[7][3] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256) * CoefMolt;
						MatrixRight[8][3] = (bt[FrameSize * v + 10] + bt[FrameSize * v + 11] * 256) * CoefMolt;
						MatrixRight[10][4] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256) * CoefMolt;
						MatrixRight[11][4] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256) * CoefMolt;
						MatrixRight[10][3] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256) * CoefMolt;
						MatrixRight[11][3] = (bt[FrameSize * v + 12] + bt[FrameSize * v + 13] * 256) * CoefMolt;
						MatrixRight[8][2] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256) * CoefMolt;
						MatrixRight[9][2] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256) * CoefMolt;
						MatrixRight[8][1] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256) * CoefMolt;
						MatrixRight[9][1] = (bt[FrameSize * v + 20] + bt[FrameSize * v + 21] * 256) * CoefMolt;
						MatrixRight[11][2] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256) * CoefMolt;
						MatrixRight[12][2] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256) * CoefMolt;
						MatrixRight[11][1] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256) * CoefMolt;
						MatrixRight[12][1] = (bt[FrameSize * v + 22] + bt[FrameSize * v + 23] * 256) * CoefMolt;
						MatrixRight[13][3] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256) * CoefMolt;
						MatrixRight[14][3] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256) * CoefMolt;
						MatrixRight[13][2] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256) * CoefMolt;
						MatrixRight[14][2] = (bt[FrameSize * v + 24] + bt[FrameSize * v + 25] * 256) * CoefMolt;

						if (STOP_PRESSED == true && v == 4) {

							if (showView == false) {

								is_WivaFirmwareCommands.stopBluetoothSaddle();

								return;

							} else {

								is_WivaFirmwareCommands.stopBluetoothSaddle();
								InsolLiveModel.h.obtainMessage(26).sendToTarget();
								return;
							}

						} else {
							// Cells without a sensor are interpolated from their neighbours
							MatrixRight[2][4] = ((MatrixRight[2][3] + MatrixRight[3][4]) / 2) * CoefMolt;
							MatrixRight[2][1] = ((MatrixRight[2][2] + MatrixRight[3][1]) / 2) * CoefMolt;

							MatrixRight[8][5] = (MatrixRight[8][4] / 2) * CoefMolt;
							MatrixRight[7][5] = ((MatrixRight[5][5] + MatrixRight[7][4]) / 2) * CoefMolt;
							MatrixRight[9][4] = ((MatrixRight[11][3] + MatrixRight[8][3]) / 2) * CoefMolt;
							MatrixRight[9][3] = ((MatrixRight[10][3] + MatrixRight[8][3] + MatrixRight[9][2]) / 3)
									* CoefMolt;
							MatrixRight[10][2] = ((MatrixRight[9][2] + MatrixRight[11][2] + MatrixRight[10][3]) / 3)
									* CoefMolt;
							MatrixRight[10][1] = ((MatrixRight[9][1] + MatrixRight[11][2]) / 2) * CoefMolt;
							MatrixRight[7][2] = ((MatrixRight[9][1] + MatrixRight[8][3] + MatrixRight[6][2]) / 3)
									* CoefMolt;
							MatrixRight[7][1] = ((MatrixRight[9][1] + MatrixRight[6][0]) / 2) * CoefMolt;
							MatrixRight[12][4] = ((MatrixRight[11][3] + MatrixRight[13][3]) / 2) * CoefMolt;
							MatrixRight[12][3] = ((MatrixRight[13][3] + MatrixRight[11][3] + MatrixRight[12][2]) / 3)
									* CoefMolt;
							MatrixRight[13][4] = (MatrixRight[13][3] / 2) * CoefMolt;
							MatrixRight[13][1] = ((MatrixRight[13][2] + MatrixRight[12][1]) / 2) * CoefMolt;

						}

						// Raw values are converted to pressure with the fit of the sensor type in use
						if (Cable_235_64_4ply_HC_B) {

							for (int i = 0; i < rows; i++) {
								for (int j = 0; j < columns; j++) {

									if (MatrixRight[i][j] < 200F) {
										MatrixRight[i][j] = 0.0;
									} else {
										double pres = 5.3 * Math.pow(10.0, -8.0)
												* Math.pow((MatrixRight[i][j]), 3.0)
												- 0.00026 * Math.pow((MatrixRight[i][j]), 2.0)
												+ 0.71 * (MatrixRight[i][j]) - 100.0;
										MatrixRight[i][j] = (float) pres;
									}

								}
							}
						}
						if (Cable_235_64_4ply_HC_B_Solette_similpedana) {
							for (int i = 0; i < rows; i++) {
								for (int j = 0; j < columns; j++) {

									if (MatrixRight[i][j] < 200F) {
										MatrixRight[i][j] = 0.0;
									} else {
										double pres = 3.643 * Math.pow(10.0, -12.0)
												* Math.pow((MatrixRight[i][j]), 4.0)
												- 2.872 * Math.pow(10.0, -8.0) * Math.pow((MatrixRight[i][j]), 3.0)
												+ 3.489 * Math.pow(10.0, -5.0) * Math.pow((MatrixRight[i][j]), 2.0)
												+ 0.2134 * (MatrixRight[i][j]) - 21.45;
										MatrixRight[i][j] = (float) pres;
									}

								}
							}
						}

						if (showView == true) {

							// Updates maxRight and publishes the frame before FILL_VIEW_RIGHT is
							// posted on frames 0, 5, 10 and so on.
							MatrixRightCalibrated = getCalibratedMatrix(MatrixRight, calibrationValueRight, false);

							if (TotalFrameInsoleRight % 5 == 0) {
								InsolLiveModel.h.obtainMessage(HandlerMessages.FILL_VIEW_RIGHT).sendToTarget();
							}

							timeStringRight = String.valueOf(hours) + "-" + String.valueOf(mins) + "-"
									+ String.valueOf(secs) + "-" + String.valueOf(timeInMilliseconds);

							// WRITE_TO_FILE goes out for every right frame, and FILL_VIEW_RIGHT only for
							// every fifth one.
							InsolLiveModel.h.obtainMessage(HandlerMessages.WRITE_TO_FILE).sendToTarget();
							writeToFile_CycleInsole_12_Sensors(MatrixRightCalibrated, 1, TotalFrameInsoleRight,
									timeStringRight);

						} else {
							// Without view the first 150 frames build the zero-load baseline
							if (TotalFrameInsoleRight < 150) {
								// Same baseline rule as the left side: frames 0 to 149 are summed,
								// then divided by 150 at frame 150.
								for (int i = 0; i < rows; i++) {
									for (int j = 0; j < columns; j++) {
										calibrationValueRight[i][j] = calibrationValueRight[i][j]
												+ MatrixRight[i][j];
									}
								}
							} else if (TotalFrameInsoleRight == 150) {
								for (int i = 0; i < rows; i++) {
									for (int j = 0; j < columns; j++) {
										calibrationValueRight[i][j] = calibrationValueRight[i][j] / 150.0;
									}
								}
								// When the right side completes the pair, this branch calls
								// stop_Online and posts no message of its own.
								if(markCalibrated(false)){
									stop_Online();
								}
							}
						}
						TotalFrameInsoleRight++;
					}

				} catch (Exception e) {
					Log.e("DEBUG", "ERROR RIGHT " + e);
					h_message.obtainMessage(16, 5, 2, "").sendToTarget();

					return;
				}
				if (STATO_ACQUISIZIONE == 0) {

					h_message.obtainMessage(20, 5, 4, "").sendToTarget();

				}

			}
		}

	}

	/**
	 * Log writer shared by both readers, opened by a start with view and closed by stop_Online.
	 * Each frame block goes out in a single write call, so left and right blocks appear in arrival
	 * order.
	 */
	OutputStreamWriter myOutWriter;

	// Marks one side as calibrated; only the call that completes the pair returns true.
	private synchronized boolean markCalibrated(boolean left) {
		// Synchronized so that exactly one of the two readers sees the pair complete. Example:
		// left first returns false because right is still unset, and right later returns true. Any
		// later call sees wasBoth and returns false, so stop_Online is triggered once.
		boolean wasBoth = leftIsCalibrated && rightIsCalibrated;
		if (left) {
			leftIsCalibrated = true;
		} else {
			rightIsCalibrated = true;
		}
		return !wasBoth && leftIsCalibrated && rightIsCalibrated;
	}

	/**
	 * Returns the HH:MM:SS text of the last timer tick, or an empty string before the first tick.
	 */
	public String getTimeFormated(){
		return timeString;
	}

	// Subtracts the baseline from the matrix, clamps at zero and stores the peak value for the side
	double[][] getCalibratedMatrix(double[][] matrixToBeCalibrated, double[][] calibrationValue, boolean sensSide) {

		// Example: a cell of 30 with baseline 12.5 gives 17.5, while 10 gives -2.5, which is
		// clamped to 0. A new array is returned each call and the input is left unchanged. Both
		// inputs must be at least 15x6. maxTemp starts at 0, so an all-zero frame sets that side's
		// peak to 0.
		double maxTemp = 0;
		double[][] handlerCalibratedMatrix = new double[15][6];

		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 6; j++) {
				double calibrationV = calibrationValue[i][j];
				double originalV = matrixToBeCalibrated[i][j];
				double finalV = originalV - calibrationV;
				if (finalV < 0) {
					finalV = 0;
				} 
				handlerCalibratedMatrix[i][j] = finalV;

				if (maxTemp < handlerCalibratedMatrix[i][j]) {
					maxTemp = handlerCalibratedMatrix[i][j];
				}
			}
		}

		if (sensSide) {
			maxLeft = maxTemp;
		} else {
			maxRight = maxTemp;
		}

		return handlerCalibratedMatrix;
	}

	/**
	 * Appends one block: a header such as Total Frame = 10 L time: 0-0-3-3250, then 15 rows of 6
	 * values, each followed by three tabs. side 0 is tagged L and any other value R. Needs
	 * myOutWriter opened by a start with view. On IOException the block is dropped after a log
	 * entry, and FSSemaphore is still lowered.
	 */
	public void writeToFile_CycleInsole_12_Sensors(double[][] Matrix, int side, int Frame, String RecordTime) {

		FSSemaphore = true;
		DecimalFormat df = new DecimalFormat("#.#");

		StringBuilder Support = new StringBuilder();
		if(side==0){
			Support.append("Total Frame = " + String.valueOf(Frame)+" L" + " time: "+RecordTime + "\n");
		}else{
			Support.append("Total Frame = " + String.valueOf(Frame)+" R" + " time: "+RecordTime + "\n");
		}

		int rows = 15;
		int columns = 6;

		for (int i = 0; i < rows; i++) {

			for (int j = 0; j < columns; j++) {
				Support.append(String.valueOf(Matrix[i][j]) +"\t\t\t");
			}
			
			Support.append("\n");
		}

		try {
			myOutWriter.write(Support.toString());
		} catch (IOException e) {
			Log.d("BUG_IN_WRITE_FILE ", "");

		}

		FSSemaphore = false;
	}

	/**
	 * Called once per logging start, right after the writer opens. It writes a fixed first row
	 * whose values are not taken from any field.
	 */
	private void writeCycleInsolHeader() {
		try {
			DecimalFormat df = new DecimalFormat("#.#");
			
			String Support = "freq" + " = 25" + " maping" + " = 15x6" + " FirmVersion_Left=" + " 0" + " FirmVersion_Right"
					+ " = 11111" + " InsoleNumberLeft = 1" + " InsoleNumberRight = 2" + " " + "\n";

			myOutWriter.write(Support);

		} catch (Exception e) {
			Log.e("DEBUG", "ERROR WRITE TO FILE " + e);
			e.printStackTrace();
			FSSemaphore = false;
		}
	}
	
	FileOutputStream fos0;
	/**
	 * Stops the timer and sets STOP_PRESSED. Each reading thread acts on it at the end of its
	 * current five-frame read and tells the view (26) once its insole is stopped; the next start
	 * clears it. Rates are recomputed from the last timer reading once it covers a whole second.
	 */
	public int stop_Online(){

		if (showView == true) {

			try {

				// Closing the writer first pushes its buffered text through to fos0.
				myOutWriter.close();
				fos0.flush();
				fos0.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Posted on every stop, whether or not logging was on, including the stop that ends a
		// calibration.
		InsolLiveModel.h.obtainMessage(49).sendToTarget();

		timeSwapBuff = 0;

		// These locals shadow the fields, so getSeconds and getMinutes keep the last timer values.
		// This text has no hours part: 3,725,400 ms gives 62:05:400.
		int secs = (int) (timeInMilliseconds / 1000);
		int mins = secs / 60;
		secs = secs % 60;
		int milliseconds = (int) (timeInMilliseconds % 1000);
		String Ritorno = mins + ":" + String.format("%02d", secs) + ":" + String.format("%03d", milliseconds);
		TempoLeggibile = Ritorno;
		// Uses the timer's whole-second divisor but also accepts exactly 1,000 ms. The
		// TestTotalFrame rate is not recomputed here.
		if (timeInMilliseconds >= 1000) {
			CalculatedFrequencyInsoleLeft = ((float) TotalFrameInsoleLeft / (timeInMilliseconds / 1000));
			CalculatedFrequencyInsoleRight = ((float) TotalFrameInsoleRight / (timeInMilliseconds / 1000));

			CalculatedFrequencyDevice0 = ((float) TotalFrameDevice0 / (timeInMilliseconds / 1000));
			CalculatedFrequencyDevice1 = ((float) TotalFrameDevice1 / (timeInMilliseconds / 1000));
			CalculatedFrequencyDevice2 = ((float) TotalFrameDevice2 / (timeInMilliseconds / 1000));
			CalculatedFrequencyDevice3 = ((float) TotalFrameDevice3 / (timeInMilliseconds / 1000));
			CalculatedFrequencyDevice4 = ((float) TotalFrameDevice4 / (timeInMilliseconds / 1000));
			CalculatedFrequencyDevice5 = ((float) TotalFrameDevice5 / (timeInMilliseconds / 1000));
			CalculatedFrequencyDevice6 = ((float) TotalFrameDevice6 / (timeInMilliseconds / 1000));
		}

		customHandler.removeCallbacks(updateTimerThread);

		STOP_PRESSED = true;

		return 1;

	}

	/**
	 * Seconds within the current minute, 0 to 59, as of the last timer tick.
	 */
	public int getSeconds() {
		return secs;
	}

	/**
	 * Minutes within the current hour as of the last tick. Hours are available only inside
	 * timeString.
	 */
	public int getMinutes() {
		return mins;
	}

}
