/*
 * Drives a sensor device reached by its Bluetooth address from an Android screen. A connection
 * thread opens and configures the device. Start opens a timestamped text file and starts a thread
 * that reads frames, decodes them and appends one tab-separated line per frame; Stop halts the
 * device and closes the link. Worker threads reach the screen only through messages to the handler
 * h, and a timer runnable refreshes elapsed time and measured rate every two seconds. In "back"
 * mode each 6000 frames are copied into the static SensorData arrays and a
 * clsCycleKneeProtocol.CycleProtocolThread is started on them; next_activity runs that analysis on
 * a file already on storage.
 */
package com.nortaria.wivacycling.DeviceConnection;

import TelsaRex.CycleProtocolLibrary;
import TelsaRex.SensorData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * State here is shared between the main thread and the workers: Start opens the writer and the
 * workers append to it, while the workers advance the frame counters that the timer and the
 * handler read to fill the labels.
 */
public class BatchAcquisition extends Activity {
	/**
	 * Codes handled by h_run, each shown as a toast; their values overlap the message codes below,
	 * which is harmless because the two sets go to different handlers.
	 */
	public static final int ERROR_MAX_MIN_ACC_X=1;
	public static final int ERROR_MIN_ACC_Z=2;
	public static final int ERROR_HEEL_STRIKE=3;
	public static final int ERROR_TOE_OFF=4;
	public static final int ERROR_STEPS_LIST=5;
	public static final int FILE_CREATED=6;
	public static final int PROTOCOL_END_CORRECTLY=7;
	public static final int PROTOCOL_ERROR=8;
	public static final int END_WRITE = 9;
	public static final int ERROR_MAGDWICK = 10;
	
	private ConnectionThread is_ConnectionThread;
	private StopAndDownloadBatchDataThread is_StopAndDownloadBatchDataThread;
	private clsCycleKneeProtocol.CycleProtocolThread is_CycleKneeProtocolThread;
    /**
     * Created by ConnectionThread for each Connect press; the acquisition thread, the Stop button
     * and the download thread all send their commands through this one object.
     */
    private WivaFirmwareCommands is_WivaFirmwareCommands;
    private AcquisitionThread is_AcquisitionThread;
    
    private StringBuilder sb = new StringBuilder();
    
	Button btnStartOnline, btnStopOnline,btnSave,btnConnect;
	/**
	 * Built in onCreate on the main thread, so messages the worker threads post here run on the
	 * main thread, where views and toasts may be touched.
	 */
	Handler h;
    TextView txtIntervalNumber,txtFrameNumber,txtDeviceState,txtConnectionState,txtLastFrequency,txtTime;

	private String address;
	private String SensAcc, SensGyro,RunType,Frequency;
	
	/**
	 * Message codes for h; the arguments 5 and -1 sent with them are read only by the
	 * ERROR_MESSAGE case, which logs arg1.
	 */
	final int RECIEVE_MESSAGE = 1;        
	final int STOP_MESSAGE = 2;		
	final int ERROR_MESSAGE = 3;		
	final int CONNECTION_COMPLETE = 4;
	final int CONNECTION_ERROR = 5;
	final int DEVICE_NOT_FOUND = 6;
	final int SOUND = 7;
	final int SOUND_NEGATIV = 8;
	final int START_BATCH = 9;
	final int FAILED_ATTEMPT = 10;
	final int RECOGNITION_ERROR = 11;
	final int STOP_BATCH = 12;
	final int SEND_DATA_START = 13;
	final int UPDATE_DOWNLOAD_PERCENTAGE = 14;
	final int SEND_DATA_FINISH = 15;
	final int ERROR_DURING_DOWNLOAD = 16;
	final int DEVICE_FIRMWARE_NOT_RECOGNISED = 17;
	final int ERROR_DURING_BATCH_INTERVAL = 18;
	final int UPDATE_INTERVAL_SCREEN = 19;
	/**
	 * Public and static, so code outside this activity can post the error and status codes above;
	 * it is assigned in onCreate.
	 */
	static public Handler h_run;
	/**
	 * Count of intervals handed to the protocol thread; reset to 0 when acquisition starts and
	 * shown on screen as the interval number.
	 */
	public static int CycleIntervalNumber;
	/**
	 * Number of lines appended to the file by the download and acquisition loops; the download
	 * thread sets it to 0 before it begins.
	 */
	private int FrameCurrentlyDownload = 0;
	/**
	 * Opened by the Start button and closed at the end of AcquisitionThread or in the
	 * SEND_DATA_FINISH and ERROR_DURING_DOWNLOAD cases; set to null when a file step throws.
	 */
	File file;
	FileOutputStream  fos;
	OutputStreamWriter myOutWriter1;
	String appoggio;
	
    // Well known SPP UUID
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/* Wiva */
	int ByteNumberForEachFrame24=24;
	/**
	 * Frame sizes in bytes that can be passed to StopAndDownloadBatchDataThread, whose decoder
	 * reads entries 4 to 21 of each frame, so any size used must be at least 22.
	 */
	int ByteNumberForEachFrame32=32;
	private BluetoothAdapter btAdapter = null;

    /**
     * Counts connection attempts for the toasts; the Connect button and CONNECTION_COMPLETE set it
     * back to 0.
     */
    private int connect_attemp=0;

    private static final String TAG = "bluetooth_Cycling";
    private final int REQUEST_ENABLE_BLUETOOTH=1; //constant to pass to startActivityForResult
    /**
     * Set to 1 by AcquisitionThread and to 0 by Stop; the read loop runs only while it is 1, and
     * its catch block uses it to tell a stop from a failure.
     */
    private int STATO_ACQUISIZIONE;
	private String app_sens;

    /**
     * Timer values in milliseconds of SystemClock.uptimeMillis; timeInMilliseconds is time since
     * Start and feeds both the time label and the rate.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    long startTime = 0L;
    /**
     * Created at field initialisation on the main thread, so updateTimerThread posted here runs on
     * the main thread.
     */
    Handler customHandler = new Handler();
    Handler BatchIntervalHandler = new Handler();
    int StopThread =0;
	public DateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy"); 
	String TempoLeggibile;
	public static final String STR_ADDRESS = "STR_ADDRESS";
	/**
	 * Measured frames per second, TestTotalFrame divided by whole elapsed seconds, set by the
	 * timer and on Stop.
	 */
	float FrequenzaCalcolata;
	/**
	 * Frames decoded since the last Start; reset by Start and incremented once per frame by
	 * AcquisitionThread.
	 */
	int TestTotalFrame = 0;

    /**
     * Reads the device address and sensitivities from the launching intent, wires the buttons, and
     * creates both handlers; Start and Stop stay disabled until a CONNECTION_COMPLETE message
     * enables Start.
     */
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent newint = getIntent();
		
		setContentView(R.layout.activity_batch_acquisition);
 
		address = newint.getStringExtra(STR_ADDRESS);
		// Fixed at 200; ConnectionThread maps this string to the frequency byte it sends, and it
		// is written to the file header.
		Frequency = "200";
        // Either value may be replaced by ConnectionThread when the firmware identifies a device
        // with a known sensitivity.
        SensAcc = newint.getStringExtra("SensibilitaAcc");
		SensGyro = newint.getStringExtra("SensibilitaGyro");    
		RunType = newint.getStringExtra("RunType");
		
        btnConnect = (Button) findViewById(R.id.btnConnect);
		btnStartOnline = (Button) findViewById(R.id.btnStartOnline);
		btnStopOnline = (Button) findViewById(R.id.btnStopOnline);
		btnSave = (Button) findViewById(R.id.btnSalva);
		btnStartOnline.setEnabled(false);
		btnStopOnline.setEnabled(false);
		btnSave.setEnabled(true);
		
		txtConnectionState = (TextView) findViewById(R.id.txtConnectionState);
		txtDeviceState = (TextView) findViewById(R.id.txtDeviceState);
		txtLastFrequency = (TextView) findViewById(R.id.txtLastFrequency);
        txtIntervalNumber = (TextView) findViewById(R.id.txtIntervalNumber);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtFrameNumber = (TextView) findViewById(R.id.txtFrameNumber);

        
        btAdapter = BluetoothAdapter.getDefaultAdapter(); // get a handle on the bluetooth radio
        
        // Finishes the activity when there is no Bluetooth adapter, or asks the user to turn
        // Bluetooth on.
        checkBTState();
        
        // Starts a fresh ConnectionThread; Start and Stop are disabled while it runs and the
        // handler re-enables them from its result message.
        btnConnect.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				btnStartOnline.setEnabled(false);
				btnStopOnline.setEnabled(false);
				connect_attemp=0;
				is_ConnectionThread=new ConnectionThread();
				is_ConnectionThread.start();
			}
		});
        
        // Opens the output file before the acquisition thread starts, since that thread appends to
        // myOutWriter1 from its first frame.
        btnStartOnline.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				btnStartOnline.setEnabled(false);
				btnStopOnline.setEnabled(true);
				TestTotalFrame=0;			
				
		         // Create Downlaod File
		         try {
		             // The file goes under a Running folder in external storage, created with its
		             // parents when missing.
		             File root = Environment.getExternalStorageDirectory();
		             File dir = new File (root.getAbsolutePath() + "/Running/");
		             if(!dir.exists()) {
		                 dir.mkdirs();
		             }  
		             
		             Time now = new Time();
		             now.setToNow();
		             
		        	 // For a start at 14:05:09 on 3 March 2024 the name is
		        	 // Original_Signal_2024.03.03 14.05.09.txt.
		        	 String TitoloFile="Original_Signal_"+now.format("%Y.%m.%d %H.%M.%S")+".txt";
		        	 
		             file = new File(dir,TitoloFile);
		             fos = new FileOutputStream(file);
		             myOutWriter1 = new OutputStreamWriter(fos);       

		             
		             // Header line made of the timestamp, "Frequency200", the acc sensitivity and
		             // the gyro sensitivity, separated by "|"; for sensitivities 3 it ends with
		             // "Sens Acc =3|Sens Gyro =3".
		             app_sens="";
		             app_sens = now.format("%Y.%m.%d %H.%M.%S");
		             app_sens = app_sens + "|";
		             app_sens=app_sens + "Frequency" + Frequency ;
		             app_sens = app_sens + "|";
		             app_sens=app_sens + "Sens Acc =" + SensAcc ;
		             app_sens = app_sens + "|";
		             app_sens=app_sens + "Sens Gyro ="+ SensGyro ;	             
		             app_sens = app_sens + "\n";
		             myOutWriter1.append(app_sens);
		                  
		        
				     // Second line names the nine columns in the order each frame line is written:
				     // three accelerometer, three magnetometer and three gyroscope axes.
				     app_sens="";
				     app_sens = "AccX";
				     app_sens = app_sens + "\t";
				     app_sens = app_sens + "AccY";			     
				     app_sens = app_sens + "\t";
				     app_sens = app_sens + "AccZ";				     
				     app_sens = app_sens + "\t";
				     app_sens = app_sens + "MagX";
				     app_sens = app_sens + "\t";
				     app_sens = app_sens + "MagY";			     
				     app_sens = app_sens + "\t";
				     app_sens = app_sens + "MagZ";				     
				     app_sens = app_sens + "\t";
				     app_sens = app_sens + "GyroX";
				     app_sens = app_sens + "\t";
				     app_sens = app_sens +"GyroY";			     
				     app_sens = app_sens + "\t";
				     app_sens = app_sens + "GyroZ";				     
				     app_sens = app_sens + "\n";
				     myOutWriter1.append(app_sens);				    
		        
		             
					Log.d("Creazione File", "Creazione del file");
		         } 
		         catch(IOException e){
		            Log.d("CSV_Downlaod_Manager", "Error: " + e);
		            file= null;
		         }
		         catch(Exception e){
		            Log.d("CSV_Download_manager", "Error: " + e);     
					file= null;
		         } 

		         
				 // Sets the zero point for the elapsed time and runs the timer at once; it then
				 // reschedules itself every two seconds until Stop removes it.
				 startTime = SystemClock.uptimeMillis();
				 customHandler.postDelayed(updateTimerThread, 0);				
				
		         is_AcquisitionThread=new AcquisitionThread();
		         is_AcquisitionThread.start();
		         // Posted from the main thread itself, so the handler disables Start and shows the
		         // started state right after this listener returns.
		         h.obtainMessage(START_BATCH, 5, -1, "").sendToTarget();
			}
		});
        
        btnStopOnline.setOnClickListener(new View.OnClickListener() {	
			@SuppressLint("DefaultLocale") @Override
			public void onClick(View v) {
				// Time string as minutes:seconds:milliseconds; 75250 ms gives secs 75, so mins 1,
				// secs 15, milliseconds 250 and "1:15:250".
				timeSwapBuff = 0L;
				int secs = (int) (timeInMilliseconds / 1000);
     			int mins = secs / 60;
     			secs = secs % 60;
     			int milliseconds = (int) (timeInMilliseconds % 1000);
     			String Ritorno=mins + ":" + String.format("%02d", secs) + ":" + String.format("%03d", milliseconds);
     			TempoLeggibile = Ritorno;
     			
     			// The divisor is whole seconds as a long, so the division is done in float and only
     			// after one second. For example, 6000 frames over 30500 ms give 6000 / 30 = 200 Hz.
     			if (timeInMilliseconds >= 1000) {
     				FrequenzaCalcolata = (float) TestTotalFrame/(timeInMilliseconds / 1000);
     			}

				// Stops the timer first, so the rate and time computed above stay on screen and
				// are not overwritten two seconds later.
				customHandler.removeCallbacks(updateTimerThread);
	        	// Cleared before the stop command and the close, so the exception the closed link
	        	// raises in AcquisitionThread is read as a normal end and not reported as an
	        	// error.
	        	STATO_ACQUISIZIONE=0;
				int Esito;
				int kk=0;

				// retry the stop command while the device answers with a non-zero result
				while (kk<10) {
					try {
						// At most 10 sends; an exception finishes the activity through errorExit
						// and stops retrying.
						Esito = is_WivaFirmwareCommands.SEND_STOP_ACQ_ONLINE_COMMAND();
						
						if (Esito != 0) {
							kk=kk+1;
						} else {
							break;
						}
					} catch (Exception exception) {
						errorExit("Error","In STOP() and failed to close socket." + exception.getMessage() + ".");
						break;
					}	
				}
				
				// Closing the link ends a READ still waiting for frames, so AcquisitionThread
				// leaves its loop and saves the file.
				is_WivaFirmwareCommands.CLOSE();
				// Posted after the link is closed; the handler disables Stop, while Start is
				// enabled again only by STOP_MESSAGE, ERROR_MESSAGE or the download results.
				h.obtainMessage(STOP_BATCH, 5, -1, "").sendToTarget();
			}
		});

		// Runs each message on the main thread; every case returns true, and codes with no case,
		// such as UPDATE_DOWNLOAD_PERCENTAGE, are consumed with no effect.
		h = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message m) {
				switch (m.what) {
			            
			            // Has no action.
			            case RECIEVE_MESSAGE:			                
			            	break;	
			            case  STOP_MESSAGE:
			            	btnStopOnline.setEnabled(false);			 
		   					btnStartOnline.setEnabled(true);	
		   		            Toast.makeText(getApplicationContext(), getText(R.string.Stop_Acquisizione), Toast.LENGTH_LONG).show();
		   		            txtDeviceState.setText("Stop BATCH Done");		   		            
		   					break;
			            // Resets the buttons and logs the contents of sb with the message's arg1.
			            case ERROR_MESSAGE:		
			            	btnStopOnline.setEnabled(false);		   							 
						  	btnStartOnline.setEnabled(true);			  		
		   		          	Log.d(TAG, "STOP:"+sb.toString()+"Byte:"+m.arg1+"...");                 
		   					break;
			            // The counter is raised to number this attempt in the toast, then reset to
			            // 0 for the next Connect; Connect stays disabled after success.
			            case CONNECTION_COMPLETE:
			                btnStartOnline.setEnabled(true);
							btnStopOnline.setEnabled(false);
							btnConnect.setEnabled(false);
							connect_attemp=connect_attemp + 1;			
		
		   		          	Toast.makeText(getApplicationContext(), getText(R.string.Connessione_Ok)+String.valueOf(connect_attemp), Toast.LENGTH_LONG).show();

							connect_attemp=0;
							txtConnectionState.setText("Connesso"); 
							txtDeviceState.setText("Ready"); 
			            	break;	
			            // Disables Save as well as Start, unlike DEVICE_NOT_FOUND, which changes
			            // only Start, Stop and Connect.
			            case CONNECTION_ERROR:
						  	btnStartOnline.setEnabled(false);	
						  	btnStopOnline.setEnabled(false);
						  	btnConnect.setEnabled(true);
						  	btnSave.setEnabled(false);
						  	
		   		          	Toast.makeText(getApplicationContext(), getText(R.string.Connection_Fail), Toast.LENGTH_LONG).show();
			            	break;	
			            case DEVICE_NOT_FOUND:
						  	btnStartOnline.setEnabled(false);	
						  	btnStopOnline.setEnabled(false);
						  	btnConnect.setEnabled(true);
						  	
		   		          	Toast.makeText(getApplicationContext(), getText(R.string.Connection_Fail), Toast.LENGTH_LONG).show();
			            	break;	
			            // SOUND and SOUND_NEGATIV both play the same 500 ms DTMF tone at volume 50
			            // on the DTMF stream.
			            case SOUND:	
			            	ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_DTMF, 50);
			            	toneG.startTone(ToneGenerator.TONE_DTMF_1, 500);   
			            	break;	
			            case SOUND_NEGATIV:	
			            	ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_DTMF, 50);
			            	toneGen.startTone(ToneGenerator.TONE_DTMF_1, 500);   
			            	break;
			            case START_BATCH:
			            	btnStartOnline.setEnabled(false);
			                txtDeviceState.setText("Start BATCH Done"); 
			                break;
			            // Posted once for each failed pass of ConnectionThread, so the toast shows
			            // 1, 2 and so on up to 5.
			            case FAILED_ATTEMPT:
		                  	connect_attemp=connect_attemp + 1;			
		  		          	Toast.makeText(getApplicationContext(), getText(R.string.Attempt)+String.valueOf(connect_attemp), Toast.LENGTH_LONG).show();
		                  	break;
			            case RECOGNITION_ERROR:
		  		            btnSave.setEnabled(false);
		  		            Toast.makeText(getApplicationContext(), getText(R.string.Recognition_Error), Toast.LENGTH_LONG).show();
		                  	break;
			            case STOP_BATCH:
		                  	btnStopOnline.setEnabled(false);
			                txtDeviceState.setText("Stop BATCH Done"); 
			                Toast.makeText(getApplicationContext(), "Correct stop batch", Toast.LENGTH_LONG).show();
		                  	break;	
			            case SEND_DATA_START:
			                txtDeviceState.setText("Downloading Data..."); 
		                  	break;	
			            // Closes the writer and then the stream opened by Start; any failure is
			            // logged and file is set to null.
			            case SEND_DATA_FINISH:
			            	btnSave.setEnabled(true);
			                btnStartOnline.setEnabled(true);
			    			txtDeviceState.setText("Ready"); 
			                Toast.makeText(getApplicationContext(), "All data has been sent to pc", Toast.LENGTH_LONG).show();
			                try {
			                    myOutWriter1.close();
			                    fos.flush();
			                    fos.close();					
			                } 
			                catch(IOException e){
			                   Log.d("CSV_Downlaod_Manager", "Error: " + e);
			                   file= null;
			                }
			                catch(Exception e){
			                   Log.d("CSV_Download_manager", "Error: " + e);     
			  				file= null;
			                }
		                  	break;
			            // Also closes the file, so lines already written stay on storage, but Save
			            // is disabled.
			            case ERROR_DURING_DOWNLOAD:
			            	btnSave.setEnabled(false);
			                btnStartOnline.setEnabled(true);
			    			txtDeviceState.setText("Ready"); 
			                Toast.makeText(getApplicationContext(), "File error during download data", Toast.LENGTH_LONG).show();
			                try {
			                    myOutWriter1.close();
			                    fos.flush();
			                    fos.close();					
			                } 
			                catch(IOException e){
			                   Log.d("CSV_Downlaod_Manager", "Error: " + e);
			                   file= null;
			                }
			                catch(Exception e){
			                   Log.d("CSV_Download_manager", "Error: " + e);     
			  				file= null;
			                }
		                  	break;
			            case DEVICE_FIRMWARE_NOT_RECOGNISED:
		                  	btnSave.setEnabled(false);	  			          	
		  		            Toast.makeText(getApplicationContext(), getText(R.string.Firmware_Recognition_Error), Toast.LENGTH_LONG).show();
		                  	break;
			            // Posted by the timer every two seconds; it shows the last rate, the
			            // interval count, the elapsed time and the frames decoded since Start.
			            case UPDATE_INTERVAL_SCREEN:
			            	txtLastFrequency.setText("Last Frequency: "+String.valueOf(FrequenzaCalcolata)+ " Hz");
			            	txtIntervalNumber.setText("Interval Number: "+String.valueOf(CycleIntervalNumber));
                            txtTime.setText("Time: "+TempoLeggibile);
                            txtFrameNumber.setText("Frame Number: "+String.valueOf(TestTotalFrame));

		                  	break;
		                  	
			          case ERROR_DURING_BATCH_INTERVAL:
			                Toast.makeText(getApplicationContext(), "ERROR_DURING_BATCH_INTERVAL", Toast.LENGTH_LONG).show();
		                  	break;	
		                  	
				}
				return true;
			}
		});
		
		
		// Second handler on the main thread for the public error and status codes; each case only
		// shows a toast naming the code.
		h_run = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message m) {
				switch (m.what) {
					case ERROR_MAX_MIN_ACC_X: 
						           Toast.makeText(getApplicationContext(), "Error_Max_Min_Acc_X", Toast.LENGTH_LONG).show();
					               break;	
					case ERROR_MIN_ACC_Z:
							        Toast.makeText(getApplicationContext(), "Error_Min_Acc_Z", Toast.LENGTH_LONG).show();
							        break;							        
					case ERROR_HEEL_STRIKE:
							        Toast.makeText(getApplicationContext(), "Error_Heel_Strike", Toast.LENGTH_LONG).show();
							        break;			
					case ERROR_TOE_OFF:
							        Toast.makeText(getApplicationContext(), "Error_Toe_Off", Toast.LENGTH_LONG).show();
							        break;
					case ERROR_STEPS_LIST:
							        Toast.makeText(getApplicationContext(), "Error_Steps_List", Toast.LENGTH_LONG).show();
							        break;
					case FILE_CREATED:
									 Toast.makeText(getApplicationContext(), "FILE CREATED CORECTLY", Toast.LENGTH_LONG).show();
							        break;
					case PROTOCOL_END_CORRECTLY:
									 Toast.makeText(getApplicationContext(), "PROTOCOL_END_CORRECTLY", Toast.LENGTH_LONG).show();
								    break;
					case PROTOCOL_ERROR:
									 Toast.makeText(getApplicationContext(), "PROTOCOL_ERROR", Toast.LENGTH_LONG).show();
								    break;
					case END_WRITE:
						 			 Toast.makeText(getApplicationContext(), "END_WRITE_FILE_2", Toast.LENGTH_LONG).show();
						 			break;
									 
					case ERROR_MAGDWICK:
							 Toast.makeText(getApplicationContext(), "ERROR_MAGDICK", Toast.LENGTH_LONG).show();
							break;			
					
							}
				return true;
			}
		});
		
	}
	
	/**
	 * Loads a fixed text file from the Cycle folder into the SensorData arrays and starts the
	 * protocol thread on it; the View parameter fits a layout onClick binding.
	 */
	public void next_activity(View v) {
		String TitoloFile;

		         try {
		             File root = Environment.getExternalStorageDirectory();
		             File dir = new File (root.getAbsolutePath() + "/Cycle/");
		             if(!dir.exists()) {
		                 dir.mkdirs();
		             }  
		             
		             Time now = new Time();
		             now.setToNow();
		             
		            // The file path is fixed; the Time value set above is not used in it.
		            TitoloFile=dir+"/test_bici_ginocchio_140000_160000.txt";
		            

		            FileReader inputFile = new FileReader(TitoloFile);
					BufferedReader bufferReader = new BufferedReader(inputFile);
					String line;
					String[] signal;

					// All nine arrays are set to null and the index to 0, so the first line below
					// allocates each array afresh.
					SensorData.Acc_X=null;
					SensorData.Acc_Y=null;
					SensorData.Acc_Z=null;		
					SensorData.Mag_X=null;
					SensorData.Mag_Y=null;
					SensorData.Mag_Z=null;
					SensorData.Gyro_X=null;
					SensorData.Gyro_Y=null;
					SensorData.Gyro_Z=null;
					SensorData.FrameIndex=0;

					float[] ArrayApp;
					
					// each line holds the nine tab separated sensor values of one frame
					while ((line = bufferReader.readLine()) != null) {
					  
						signal=line.split("\t");

					    // Each line grows every array by one slot and copies the old contents
					    // over; at FrameIndex 2 a 2-element array becomes 3 elements and the new
					    // value goes into slot 2, so loading n lines costs time in proportion to n
					    // squared.
					    if (SensorData.Acc_X==null){						
							SensorData.Acc_X=new float[1];
					    } else {
					    	ArrayApp = new float[SensorData.FrameIndex+1];
					    	System.arraycopy(SensorData.Acc_X, 0,  ArrayApp, 0, SensorData.Acc_X.length);	
					    	SensorData.Acc_X = ArrayApp.clone();
					    }					    
					    SensorData.Acc_X[SensorData.FrameIndex] = Float.valueOf(signal[0]); 
					    
					    
					    if (SensorData.Acc_Y==null){						
							SensorData.Acc_Y=new float[1];
					    } else {
					    	ArrayApp = new float[SensorData.FrameIndex+1];
					    	System.arraycopy(SensorData.Acc_Y, 0,  ArrayApp, 0, SensorData.Acc_Y.length);	
					    	SensorData.Acc_Y = ArrayApp.clone();
					    }					    
					    SensorData.Acc_Y[SensorData.FrameIndex] = Float.valueOf(signal[1]); 
					    
					    
					    
					    if (SensorData.Acc_Z==null){						
							SensorData.Acc_Z=new float[1];
					    } else {
					    	ArrayApp = new float[SensorData.FrameIndex+1];
					    	System.arraycopy(SensorData.Acc_Z, 0,  ArrayApp, 0, SensorData.Acc_Z.length);	
					    	SensorData.Acc_Z = ArrayApp.clone();
					    }					    
					    SensorData.Acc_Z[SensorData.FrameIndex] = Float.valueOf(signal[2]); 			
					    
					    
					    if (SensorData.Mag_X==null){						
							SensorData.Mag_X=new float[1];
					    } else {
					    	ArrayApp = new float[SensorData.FrameIndex+1];
					    	System.arraycopy(SensorData.Mag_X, 0,  ArrayApp, 0, SensorData.Mag_X.length);	
					    	SensorData.Mag_X = ArrayApp.clone();
					    }					    
					    
					    SensorData.Mag_X[SensorData.FrameIndex] = Float.valueOf(signal[3]); 
					    
					    if (SensorData.Mag_Y==null){						
							SensorData.Mag_Y=new float[1];
					    } else {
					    	ArrayApp = new float[SensorData.FrameIndex+1];
					    	System.arraycopy(SensorData.Mag_Y, 0,  ArrayApp, 0, SensorData.Mag_Y.length);	
					    	SensorData.Mag_Y = ArrayApp.clone();
					    }					    
					      
					    SensorData.Mag_Y[SensorData.FrameIndex] = Float.valueOf(signal[4]); 
					    
					    if (SensorData.Mag_Z==null){						
							SensorData.Mag_Z=new float[1];
					    } else {
					    	ArrayApp = new float[SensorData.FrameIndex+1];
					    	System.arraycopy(SensorData.Mag_Z, 0,  ArrayApp, 0, SensorData.Mag_Z.length);	
					    	SensorData.Mag_Z = ArrayApp.clone();
					    }					    
					       
					    SensorData.Mag_Z[SensorData.FrameIndex] = Float.valueOf(signal[5]); 
					    
					    
					    if (SensorData.Gyro_X==null){						
							SensorData.Gyro_X=new float[1];
					    } else {
					    	ArrayApp = new float[SensorData.FrameIndex+1];
					    	System.arraycopy(SensorData.Gyro_X, 0,  ArrayApp, 0, SensorData.Gyro_X.length);	
					    	SensorData.Gyro_X = ArrayApp.clone();
					    }					    
					    
					    SensorData.Gyro_X[SensorData.FrameIndex] = Float.valueOf(signal[6]); 
					    
					    if (SensorData.Gyro_Y==null){						
							SensorData.Gyro_Y=new float[1];
					    } else {
					    	ArrayApp = new float[SensorData.FrameIndex+1];
					    	System.arraycopy(SensorData.Gyro_Y, 0,  ArrayApp, 0, SensorData.Gyro_Y.length);	
					    	SensorData.Gyro_Y = ArrayApp.clone();
					    }					    
					   
					    SensorData.Gyro_Y[SensorData.FrameIndex] = Float.valueOf(signal[7]); 
					    
					    if (SensorData.Gyro_Z==null){						
							SensorData.Gyro_Z=new float[1];
					    } else {
					    	ArrayApp = new float[SensorData.FrameIndex+1];
					    	System.arraycopy(SensorData.Gyro_Z, 0,  ArrayApp, 0, SensorData.Gyro_Z.length);	
					    	SensorData.Gyro_Z = ArrayApp.clone();
					    }					    
					       
					    SensorData.Gyro_Z[SensorData.FrameIndex] = Float.valueOf(signal[8]);  

					    // FrameIndex equals the number of lines loaded so far and is the next slot
					    // to fill.
					    SensorData.FrameIndex=SensorData.FrameIndex + 1 ;
					   
					}
					
					System.out.println("END FILE READ");								
					bufferReader.close();
		         }
		         catch(IOException e){
		            Log.d("CSV_Downlaod_Manager", "Error: " + e);
		            file= null;
		         }
		         catch(Exception e){
		            Log.d("CSV_Download_manager", "Error: " + e);     
					file= null;
		         }
				
	
				// The device settings are fixed here instead of taken from a connection: 200 Hz,
				// the 16-bit device description and sensitivity 3 for both sensors.
				SensorData.TotalFrame = SensorData.FrameIndex;
			    SensorData.AcquisitionFrequency = 200;
			    SensorData.DeviceDescription = "LA032.04-16bit";
			    SensorData.GyroSensibility = 3;
			    SensorData.AccSensibility = 3;
			    
				clsCycleKneeProtocol.Frequency=SensorData.AcquisitionFrequency;
				clsCycleKneeProtocol.Interval_Number = 0;
				SensorData.TotalFrame = SensorData.FrameIndex;
				  
				
				// A start failure only shows a toast; the counters below are updated either way.
				is_CycleKneeProtocolThread = new clsCycleKneeProtocol.CycleProtocolThread(this.getApplicationContext());
				try {
					is_CycleKneeProtocolThread.start();
				} catch (Exception exception) {
					Toast.makeText(this.getApplicationContext(), "Thread error", Toast.LENGTH_LONG).show();
				}		   
				// FrameIndex goes back to 0 once the thread is started; the total for this run is
				// kept in SensorData.TotalFrame.
				SensorData.FrameIndex = 0;
				CycleIntervalNumber = CycleIntervalNumber+1;
		
	}
	
	/**
	 * Timer refreshed every two seconds on the main thread; it recomputes elapsed time and rate
	 * from startTime and TestTotalFrame and asks h to redraw the labels.
	 */
	Runnable updateTimerThread = new Runnable() {
		@SuppressLint("DefaultLocale") public void run() {
			// Raises the priority of the thread it runs on, which is the main thread because
			// customHandler was created there.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
     		timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
     		updatedTime = timeSwapBuff + timeInMilliseconds;
	     		
     		// Minutes and seconds come from updatedTime, milliseconds from timeInMilliseconds;
     		// 125400 ms gives 2 minutes, 5 seconds and "2:05:400".
     		int secs = (int) (updatedTime / 1000);
     		int mins = secs / 60;
     		secs = secs % 60;
     		int milliseconds = (int) (timeInMilliseconds % 1000);
     		String Ritorno=mins + ":" + String.format("%02d", secs) + ":" + String.format("%03d", milliseconds);
     		TempoLeggibile = Ritorno;
     		// Elapsed whole seconds are 0 below 1000 ms, so the guard keeps the long divisor
     		// non-zero; with 4000 frames at 20100 ms the rate is 4000 / 20 = 200.0 Hz.
     		if (timeInMilliseconds>1000 ){ 
     			FrequenzaCalcolata = (float) TestTotalFrame/(timeInMilliseconds / 1000);
     		}
     		h.obtainMessage(UPDATE_INTERVAL_SCREEN , 5, -1, "").sendToTarget();
    		// Reschedules itself; Stop removes the pending run with removeCallbacks.
    		customHandler.postDelayed(this, 2000);
     	}
    };
	

	
    /**
     * Called once from onCreate; when Bluetooth is off it only launches the system request with
     * code REQUEST_ENABLE_BLUETOOTH and does not wait for the answer.
     */
    private void checkBTState() {
        if(btAdapter==null) { 
        	errorExit("Fatal Error", "Bluetooth not support");
        } else {
        	if (btAdapter.isEnabled()) {
        		Log.d(TAG, "...Bluetooth ON...");
        	} else {
        		//Prompt user to turn on Bluetooth
        		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
        	}
        }
    }
    
    /**
     * Shows the message, then finishes the activity, on the main thread: the worker threads call
     * this too, and a Toast needs a Looper.
     */
    private void errorExit(final String title, final String message){
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Toast.makeText(getBaseContext(), title + " - " + message, Toast.LENGTH_LONG).show();
    			finish();
    		}
    	});
    }    
    
    /**
     * Stops a batch recording on the device and downloads its stored frames into SensorData and
     * the open file; nbytes_Frame is the size in bytes of one stored frame.
     */
    private class StopAndDownloadBatchDataThread extends Thread {
    	int nbytes_Frame;
    	String appoggio_sens;
    	int[] bt;
    	
		public StopAndDownloadBatchDataThread(int nbytes_Frame) {
			this.nbytes_Frame = nbytes_Frame;
		}
		
    @Override
        public void run() {
	    	/***************************************************************************/
			/* Stop Batch                                                              */
    		/***************************************************************************/
    		FrameCurrentlyDownload = 0;
    		// Every reply must have the expected length of 11, 11 and 19 entries; on any other
    		// length the thread returns at once without posting any message.
    		int[] RispStop = is_WivaFirmwareCommands.STOP_BATCH();
    		if (RispStop.length!=11){
    	        return;
    		} 
		            		
    		// send read data to app
    		is_WivaFirmwareCommands.SEND_DATA_TO_APP();
    		if ( RispStop == null ){
    	        return; 
    		}
    		
    		/***************************************************************************/
    		/* Get Initial Question  (Send XON)                                        */
    	    /***************************************************************************/
    		int[] RispFrameNumberAndTime = is_WivaFirmwareCommands.SEND_XON_AND_READ(11);
    		if (RispFrameNumberAndTime.length!=11){
    	        return;
    		}
		            		
     	    /***************************************************************************/
    		/* Get Extra Info (Send XON)                                               */
    	    /***************************************************************************/
            int FrameNumber = RispFrameNumberAndTime[3]+RispFrameNumberAndTime[4] * 256+
		                      RispFrameNumberAndTime[5] * 256 *256 + RispFrameNumberAndTime[6] * 256 *256 *256;
    		
            // Only the length of this 19-entry reply is checked here.
            int[] RispInfoExtra = is_WivaFirmwareCommands.SEND_XON_AND_READ(19);
    		if (RispInfoExtra.length!=19){
    	        return;
    		}
    		
    		/***************************************************************************/
			/* Download BATCH DATA                                                     */
    		/***************************************************************************/
    		SensorData.TotalFrame = FrameNumber;
			SensorData.Acc_X = new float[SensorData.TotalFrame + 1];
			SensorData.Acc_Y = new float[SensorData.TotalFrame + 1];
			SensorData.Acc_Z = new float[SensorData.TotalFrame + 1];
			SensorData.Mag_X = new float[SensorData.TotalFrame + 1];
			SensorData.Mag_Y = new float[SensorData.TotalFrame + 1];
			SensorData.Mag_Z = new float[SensorData.TotalFrame + 1];
			SensorData.Gyro_X = new float[SensorData.TotalFrame + 1];
			SensorData.Gyro_Y = new float[SensorData.TotalFrame + 1];
			SensorData.Gyro_Z = new float[SensorData.TotalFrame + 1];
    		// Frames arrive in blocks of 50 with the remainder read separately; 1234 frames give
    		// BlockNumber 24 and ResidualDataBlock 34.
    		int BlockNumber = FrameNumber/50;
    		int ResidualDataBlock = FrameNumber%50;
    		int Download_Error = 0;
    		// Puts the download state on screen before the first XON asks the device to start
    		// sending.
    		h.obtainMessage(SEND_DATA_START, 5, -1, "").sendToTarget(); 	            		
    		is_WivaFirmwareCommands.SEND_XON_COMMAND_WITHOUT_ANSWER(200);
    		
    		
    		int[] is1 = new int[nbytes_Frame];
            // blocks of 50 frames
    		for (int i =1; i < BlockNumber; i++){
    			bt = is_WivaFirmwareCommands.READ(nbytes_Frame * 50);
    			is_WivaFirmwareCommands.SEND_XON_COMMAND_WITHOUT_ANSWER(1);
    			
    			if (bt==null){
    				Download_Error = 1;
    				h.obtainMessage(ERROR_DURING_DOWNLOAD, 5, -1, "").sendToTarget();
    				break;
    			}
						for (int ii = 0; ii < 50; ii++) {

							// Frames sit back to back in the block, so frame ii starts at entry
							// nbytes_Frame * ii.
							int Pointer = nbytes_Frame*ii;
							// Each axis is two entries, low then high; entries 16 and 2 give 16 +
							// 2 * 256 = 528, and when entries hold 0 to 255 the result ranges from
							// 0 to 65535 with no sign applied.
							SensorData.Acc_X[SensorData.FrameIndex] = bt[Pointer + 4]+ bt[Pointer + 5] * 256;
							SensorData.Acc_Y[SensorData.FrameIndex] = bt[Pointer + 6]+ bt[Pointer + 7] * 256;
							SensorData.Acc_Z[SensorData.FrameIndex] = bt[Pointer + 8]+ bt[Pointer + 9] * 256;
							SensorData.Mag_X[SensorData.FrameIndex] = bt[Pointer + 10]+ bt[Pointer + 11] * 256;
							SensorData.Mag_Y[SensorData.FrameIndex] = bt[Pointer + 12]+ bt[Pointer + 13] * 256;
							SensorData.Mag_Z[SensorData.FrameIndex] = bt[Pointer + 14]+ bt[Pointer + 15] * 256;
							SensorData.Gyro_X[SensorData.FrameIndex] = bt[Pointer + 16]+ bt[Pointer + 17] * 256;
							SensorData.Gyro_Y[SensorData.FrameIndex] = bt[Pointer + 18]+ bt[Pointer + 19] * 256;
							SensorData.Gyro_Z[SensorData.FrameIndex] = bt[Pointer + 20]+ bt[Pointer + 21] * 256;


			                // One line per frame, the nine values tab-separated in the column
			                // order of the file header.
			                appoggio_sens="";
			                appoggio_sens = String.valueOf(SensorData.Acc_X[SensorData.FrameIndex]);
			                appoggio_sens = appoggio_sens + "\t";
			                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Acc_Y[SensorData.FrameIndex]);			     
			                appoggio_sens = appoggio_sens + "\t";
			                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Acc_Z[SensorData.FrameIndex]);				     
			                appoggio_sens = appoggio_sens + "\t";
			                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Mag_X[SensorData.FrameIndex]);	
			                appoggio_sens = appoggio_sens + "\t";
			                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Mag_Y[SensorData.FrameIndex]);			     
			                appoggio_sens = appoggio_sens + "\t";
			                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Mag_Z[SensorData.FrameIndex]);				     
			                appoggio_sens = appoggio_sens + "\t";
			                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Gyro_X[SensorData.FrameIndex]);	
			                appoggio_sens = appoggio_sens + "\t";
			                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Gyro_Y[SensorData.FrameIndex]);			     
			                appoggio_sens = appoggio_sens + "\t";
			                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Gyro_Z[SensorData.FrameIndex]);				     
			                appoggio_sens = appoggio_sens + "\n";
			                try {
			                  myOutWriter1.append(appoggio_sens);
							  FrameCurrentlyDownload = FrameCurrentlyDownload + 1;
			                } catch (IOException e) {
			    				Download_Error = 1;
			    				h.obtainMessage(ERROR_DURING_DOWNLOAD, 5, -1, "").sendToTarget();
			    				break;
			                }
			                // Frames are stored from the current SensorData.FrameIndex, which this
			                // thread does not reset, so the caller must set it to 0 before
			                // starting.
			                SensorData.FrameIndex = SensorData.FrameIndex+1;



						}	
						// Sent once per block; h has no case for this code, so it only reaches the
						// handler.
						h.obtainMessage(UPDATE_DOWNLOAD_PERCENTAGE, 5, -1, "").sendToTarget();							
    		}
    		
    		/***************************************************************************/
			/* Download Residual Data                                                  */
    		/***************************************************************************/
    		if (ResidualDataBlock > 0 && Download_Error == 0) {
    			is_WivaFirmwareCommands.SEND_XON_COMMAND_WITHOUT_ANSWER(200);
    			bt = is_WivaFirmwareCommands.READ(nbytes_Frame*ResidualDataBlock);
    			if (bt!=null){
    				for (int ii = 0; ii < ResidualDataBlock - 1; ii++) {

						int Pointer = nbytes_Frame*ii;
						SensorData.Acc_X[SensorData.FrameIndex] = bt[Pointer + 4]+ bt[Pointer + 5] * 256;
						SensorData.Acc_Y[SensorData.FrameIndex] = bt[Pointer + 6]+ bt[Pointer + 7] * 256;
						SensorData.Acc_Z[SensorData.FrameIndex] = bt[Pointer + 8]+ bt[Pointer + 9] * 256;
						SensorData.Mag_X[SensorData.FrameIndex] = bt[Pointer + 10]+ bt[Pointer + 11] * 256;
						SensorData.Mag_Y[SensorData.FrameIndex] = bt[Pointer + 12]+ bt[Pointer + 13] * 256;
						SensorData.Mag_Z[SensorData.FrameIndex] = bt[Pointer + 14]+ bt[Pointer + 15] * 256;
						SensorData.Gyro_X[SensorData.FrameIndex] = bt[Pointer + 16]+ bt[Pointer + 17] * 256;
						SensorData.Gyro_Y[SensorData.FrameIndex] = bt[Pointer + 18]+ bt[Pointer + 19] * 256;
						SensorData.Gyro_Z[SensorData.FrameIndex] = bt[Pointer + 20]+ bt[Pointer + 21] * 256;

		                appoggio_sens="";
		                appoggio_sens = String.valueOf(SensorData.Acc_X[SensorData.FrameIndex]);
		                appoggio_sens = appoggio_sens + "\t";
		                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Acc_Y[SensorData.FrameIndex]);			     
		                appoggio_sens = appoggio_sens + "\t";
		                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Acc_Z[SensorData.FrameIndex]);				     
		                appoggio_sens = appoggio_sens + "\t";
		                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Mag_X[SensorData.FrameIndex]);	
		                appoggio_sens = appoggio_sens + "\t";
		                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Mag_Y[SensorData.FrameIndex]);			     
		                appoggio_sens = appoggio_sens + "\t";
		                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Mag_Z[SensorData.FrameIndex]);				     
		                appoggio_sens = appoggio_sens + "\t";
		                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Gyro_X[SensorData.FrameIndex]);	
		                appoggio_sens = appoggio_sens + "\t";
		                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Gyro_Y[SensorData.FrameIndex]);			     
		                appoggio_sens = appoggio_sens + "\t";
		                appoggio_sens = appoggio_sens + String.valueOf(SensorData.Gyro_Z[SensorData.FrameIndex]);				     
		                appoggio_sens = appoggio_sens + "\n";
		                try {
		                  myOutWriter1.append(appoggio_sens);
		                } catch (IOException e) {
			                h.obtainMessage(ERROR_DURING_DOWNLOAD, 5, -1, "").sendToTarget();
		    				break;
		                }
		                SensorData.FrameIndex = SensorData.FrameIndex+1;




					}
    				
    			} else {
	                h.obtainMessage(ERROR_DURING_DOWNLOAD, 5, -1, "").sendToTarget();
    			}
    		}
    		
    		// Posted on every path that reaches here, including after ERROR_DURING_DOWNLOAD, so
    		// the handler may close the file twice.
    		h.obtainMessage(SEND_DATA_FINISH, 5, -1, "").sendToTarget();
  
        }
    }
    
    /**
     * Streams frames while acquisition runs: it sends the start command, reads ten 12-byte frames
     * per pass, writes each as a file line and hands full intervals to the protocol thread until
     * Stop closes the link.
     */
    private class AcquisitionThread extends Thread {
    	
    	@Override
        public void run() {

	    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
	    	
	    	
	        // Set here and not in the Start listener, so a Stop pressed before this thread runs is
	        // overwritten.
	        STATO_ACQUISIZIONE=1;
  		  	CycleIntervalNumber=0;
  		    
  		  	
  		    SensorData.FrameIndex=0;
			int kk=0;			
			int Esito;
							
			  		// retry the start command while the device answers with a non-zero result
			  		while (kk<3) {
						try {
							// At most 3 sends; an exception finishes the activity through
							// errorExit, and the read loop below still begins.
							Esito = is_WivaFirmwareCommands.START_ONLINE_16bit_12byteFrame();
							if (Esito != 0) {
								kk=kk+1;
							} else {
								break;
							}
						} catch (Exception exception) {
							errorExit("Error","In STOP() and failed to close socket." + exception.getMessage() + ".");
							break;
						}	
					}
			  		
			  		

			  		// One-slot placeholders until the first interval is copied in.
			  		SensorData.Acc_X = new float[1];
					SensorData.Acc_Y = new float[1];
					SensorData.Acc_Z = new float[1];
					SensorData.Mag_X = new float[1];
					SensorData.Mag_Y = new float[1];		
					SensorData.Mag_Z = new float[1];
					SensorData.Gyro_X = new float[1];
					SensorData.Gyro_Y = new float[1];
					SensorData.Gyro_Z = new float[1];
					
					// 12 bytes per frame: six 16-bit values for accelerometer and gyroscope. At
					// the 200 Hz set in onCreate, 6000 frames span 30 s; Interval must stay a
					// multiple of the 10 frames read per pass, or FrameIndex steps past it and
					// overruns the 6001-slot buffers.
					int FrameSize=12;
					int Interval=6000;

					// Reused for every interval; the interval check below resets FrameIndex to 0,
					// so each new interval overwrites the previous one.
					float[] Acc_X_Buffer = new float[Interval+1];
					float[] Acc_Y_Buffer = new float[Interval+1];
					float[] Acc_Z_Buffer = new float[Interval+1];
					float[] Mag_X_Buffer = new float[Interval+1];
					float[] Mag_Y_Buffer = new float[Interval+1];		
					float[] Mag_Z_Buffer = new float[Interval+1];
					float[] Gyro_X_Buffer = new float[Interval+1];
					float[] Gyro_Y_Buffer = new float[Interval+1] ;
					float[] Gyro_Z_Buffer = new float[Interval+1];
					
					int[] bt;
	        		String appoggio_sens;
					
	        		// Stop sets the state to 0, but a pending READ holds the loop until the closed
	        		// link makes it throw and the catch block ends it.
	        		while(STATO_ACQUISIZIONE == 1){
	        		
		        		try {
		        			
						  	// ten frames of 12 bytes each; the magnetometer is not sent
						  	bt = is_WivaFirmwareCommands.READ(FrameSize*10);
						  	
						  	// If READ returns null, indexing it throws; the outer catch then posts
						  	// ERROR_DURING_DOWNLOAD, unless Stop was pressed, and stops reading.
						  	for (int j = 0; j < 10; j++) {
					              // Entries 0 to 5 hold the accelerometer and 6 to 11 the
					              // gyroscope, each axis low entry plus high entry times 256; the
					              // magnetometer columns are written as 0.
					              Acc_X_Buffer[SensorData.FrameIndex] =  bt[j * FrameSize + 0] + bt[j * FrameSize + 1] * 256;
					              Acc_Y_Buffer[SensorData.FrameIndex] =  bt[j * FrameSize + 2] + bt[j * FrameSize + 3] * 256;
					              Acc_Z_Buffer[SensorData.FrameIndex] =  bt[j * FrameSize + 4] + bt[j * FrameSize + 5] * 256;
					              Mag_X_Buffer[SensorData.FrameIndex] =  0;
					              Mag_Y_Buffer[SensorData.FrameIndex] =  0;
					              Mag_Z_Buffer[SensorData.FrameIndex] =  0;
					              Gyro_X_Buffer[SensorData.FrameIndex] =  bt[j * FrameSize + 6] + bt[j * FrameSize + 7] * 256;
					              Gyro_Y_Buffer[SensorData.FrameIndex] =  bt[j * FrameSize + 8] + bt[j * FrameSize + 9] * 256;
					              Gyro_Z_Buffer[SensorData.FrameIndex] =  bt[j * FrameSize + 10] + bt[j * FrameSize + 11] * 256;
							  
							  
				                // Same nine-column line as the download thread, so files from both
				                // paths share one layout.
				                appoggio_sens= String.valueOf(Acc_X_Buffer[SensorData.FrameIndex]);
				                appoggio_sens = appoggio_sens + "\t";
				                appoggio_sens = appoggio_sens + String.valueOf(Acc_Y_Buffer[SensorData.FrameIndex]);			     
				                appoggio_sens = appoggio_sens + "\t";
				                appoggio_sens = appoggio_sens + String.valueOf(Acc_Z_Buffer[SensorData.FrameIndex]);				     
				                appoggio_sens = appoggio_sens + "\t";
				                appoggio_sens = appoggio_sens + String.valueOf(Mag_X_Buffer[SensorData.FrameIndex]);	
				                appoggio_sens = appoggio_sens + "\t";
				                appoggio_sens = appoggio_sens + String.valueOf(Mag_Y_Buffer[SensorData.FrameIndex]);			     
				                appoggio_sens = appoggio_sens + "\t";
				                appoggio_sens = appoggio_sens + String.valueOf(Mag_Z_Buffer[SensorData.FrameIndex]);				     
				                appoggio_sens = appoggio_sens + "\t";
				                appoggio_sens = appoggio_sens + String.valueOf(Gyro_X_Buffer[SensorData.FrameIndex]);	
				                appoggio_sens = appoggio_sens + "\t";
				                appoggio_sens = appoggio_sens + String.valueOf(Gyro_Y_Buffer[SensorData.FrameIndex]);			     
				                appoggio_sens = appoggio_sens + "\t";
				                appoggio_sens = appoggio_sens + String.valueOf(Gyro_Z_Buffer[SensorData.FrameIndex]);				     
				                appoggio_sens = appoggio_sens + "\n";
				                try {
				                  myOutWriter1.append(appoggio_sens);
				                  FrameCurrentlyDownload = FrameCurrentlyDownload + 1;
				                } catch (IOException e) {
					                h.obtainMessage(ERROR_DURING_DOWNLOAD, 5, -1, "").sendToTarget();
				    				break;
				                }
				                
									// FrameIndex counts frames in the current interval and
									// TestTotalFrame frames since Start; the timer divides the
									// latter by elapsed seconds.
									SensorData.FrameIndex=SensorData.FrameIndex+1;
									TestTotalFrame = TestTotalFrame + 1;
							  
					          }
						  	
						  	
				            // a full interval has been collected
				            if (SensorData.FrameIndex==Interval){	
				     	       // Only the "back" run type is analysed; for other types the frames
				     	       // go to the file and the interval is discarded.
				     	       if (RunType.equalsIgnoreCase("back")) {
				     	    	   clsCycleKneeProtocol.Frequency=SensorData.AcquisitionFrequency;
				     	    	   clsCycleKneeProtocol.Interval_Number = CycleIntervalNumber;
				     	    	   SensorData.TotalFrame = SensorData.FrameIndex;
				     	    	   // Clones give the protocol thread arrays of its own, so the
				     	    	   // next interval written into the buffers does not change data
				     	    	   // under analysis; each clone has 6001 slots while TotalFrame is
				     	    	   // 6000.
				     	    	   SensorData.Acc_X = Acc_X_Buffer.clone();
				     	    	   SensorData.Acc_Y = Acc_Y_Buffer.clone();
				     	    	   SensorData.Acc_Z = Acc_Z_Buffer.clone();
				     	    	   SensorData.Mag_X = Mag_X_Buffer.clone();
				     	    	   SensorData.Mag_Y = Mag_Y_Buffer.clone();
				     	    	   SensorData.Mag_Z = Mag_Z_Buffer.clone();
				     	    	   SensorData.Gyro_X = Gyro_X_Buffer.clone();
				     	    	   SensorData.Gyro_Y = Gyro_Y_Buffer.clone();
				     	    	   SensorData.Gyro_Z = Gyro_Z_Buffer.clone();

				     	    	   // A failure to start is ignored and the interval count still
				     	    	   // advances.
				     	    	   is_CycleKneeProtocolThread = new clsCycleKneeProtocol.CycleProtocolThread(getApplicationContext());
				    				try {
				    					is_CycleKneeProtocolThread.start();
				    				} catch (Exception exception) {
				    					
				    				}		        			
				    				CycleIntervalNumber = CycleIntervalNumber+1;
				            	   }
				            	// Reset in every run type, so the buffers refill from slot 0.
				            	SensorData.FrameIndex=0;
				            }
		            	
		            } catch (Exception ex) {
      		          // After Stop, the closed link ending the pending read is the normal end.
      		          if (STATO_ACQUISIZIONE == 1) {
      		              h.obtainMessage(ERROR_DURING_DOWNLOAD, 5, -1, "").sendToTarget();
      		          }
  				      break;
					}	
	        		
	        		}
	        		
	        		// process the last partial interval when it is long enough
	        		if ((SensorData.FrameIndex>1*2000) && RunType.equalsIgnoreCase("back")){
	        	       // A leftover shorter than 2000 frames, 10 s at 200 Hz, is not analysed; a
	        	       // longer one is copied into arrays of exactly FrameIndex slots.
	        	       clsCycleKneeProtocol.Frequency=SensorData.AcquisitionFrequency;
	        	       clsCycleKneeProtocol.Interval_Number = CycleIntervalNumber;
	        	       SensorData.TotalFrame = SensorData.FrameIndex;
	        	       // arraycopy trims each buffer to the frames actually read, so no stale
	        	       // samples from an earlier interval reach the protocol thread.
	        	       SensorData.Acc_X = new float[SensorData.FrameIndex];
	        	       System.arraycopy(Acc_X_Buffer, 0, SensorData.Acc_X, 0, SensorData.FrameIndex);
	        	       SensorData.Acc_Y = new float[SensorData.FrameIndex];
	        	       System.arraycopy(Acc_Y_Buffer, 0, SensorData.Acc_Y, 0, SensorData.FrameIndex);
	        	       SensorData.Acc_Z = new float[SensorData.FrameIndex];
	        	       System.arraycopy(Acc_Z_Buffer, 0, SensorData.Acc_Z, 0, SensorData.FrameIndex);	        	  
	        	       
	        	       SensorData.Mag_X = new float[SensorData.FrameIndex];
	        	       System.arraycopy(Mag_X_Buffer, 0, SensorData.Mag_X, 0, SensorData.FrameIndex);
	        	       SensorData.Mag_Y = new float[SensorData.FrameIndex];
	        	       System.arraycopy(Mag_Y_Buffer, 0, SensorData.Mag_Y, 0, SensorData.FrameIndex);
	        	       SensorData.Mag_Z = new float[SensorData.FrameIndex];
	        	       System.arraycopy(Mag_Z_Buffer, 0, SensorData.Mag_Z, 0, SensorData.FrameIndex);	 
	        	       
	        	       SensorData.Gyro_X =new float[SensorData.FrameIndex];
	        	       System.arraycopy(Gyro_X_Buffer, 0, SensorData.Gyro_X, 0, SensorData.FrameIndex);
	        	       SensorData.Gyro_Y = new float[SensorData.FrameIndex];
	        	       System.arraycopy(Gyro_Y_Buffer, 0, SensorData.Gyro_Y, 0, SensorData.FrameIndex);
	        	       SensorData.Gyro_Z = new float[SensorData.FrameIndex];
	        	       System.arraycopy(Gyro_Z_Buffer, 0, SensorData.Gyro_Z, 0, SensorData.FrameIndex);
	        	     
	        	       is_CycleKneeProtocolThread = new clsCycleKneeProtocol.CycleProtocolThread(getApplicationContext());
	    				try {
	    					is_CycleKneeProtocolThread.start();
	    				} catch (Exception exception) {
	    					
	    				}		        			
	    				                            	    
	    				SensorData.FrameIndex=0;
		            	CycleIntervalNumber = CycleIntervalNumber+1;
		     	      
		            }
				  	// Closes the file when acquisition ends; errors are only logged and set file
				  	// to null.
				  	try {
						
						myOutWriter1.close();												
						fos.flush();
						fos.close();
					}
					catch(IOException e){
						Log.d("CSV_Downlaod_Manager", "Error: " + e);
						file= null;
					}
					catch(Exception e){
						Log.d("CSV_Download_manager", "Error: " + e);
						file= null;
					}
					
	        }
    	
    }
    	
    /**
     * Tries up to 5 times to connect, reset and identify the device and to set its frequency and
     * sensitivities, then posts CONNECTION_COMPLETE or DEVICE_NOT_FOUND to h.
     */
    private class ConnectionThread extends Thread {

        
	public ConnectionThread() {
		super();
		
	}

	@Override
        public void run() {

           	int Esito = 0;
           	boolean Connessione_Avvenuta;
			byte Frequenza_da_Impostare;
			
	     	Connessione_Avvenuta = false;
			
			// Cheack Compatibily
			is_WivaFirmwareCommands=new WivaFirmwareCommands(address);		
			
	     	// Each pass that does not end in success closes the link, posts FAILED_ATTEMPT and
	     	// waits 50 ms before the next.
	     	for (int i = 1; i <= 5; i++) {
	     		
	     		//START Cheack Compatibily with IF
	     		if (is_WivaFirmwareCommands.CONNECT()==true){
	     			// The rest of the setup runs only when the reset reply is 1.
	     			Esito = is_WivaFirmwareCommands.RESET_COMMAND();
	     			if (Esito == 1) {
	     				
						// The firmware string is mapped to a device description; null means an
						// unknown firmware.
						SensorData.DeviceDescription = CycleProtocolLibrary.SensorDiscriminationByFirmware(is_WivaFirmwareCommands.FIRMWARE_COMMAND());

						// These descriptions force both sensitivities, replacing the values from
						// the intent, to 1 or to 3 before they are sent below.
						if ("L2SensB".equalsIgnoreCase(SensorData.DeviceDescription) || "LA032.04-adaptation".equalsIgnoreCase(SensorData.DeviceDescription)){
							SensAcc = "1";
				    		SensGyro = "1";
						}
						
						if ("LA032.04-16bit".equalsIgnoreCase(SensorData.DeviceDescription)) {
							SensAcc = "3";
				    		SensGyro = "3";
						}
						
						// An unknown firmware ends the loop at once, skipping the close below, and
						// the final message is DEVICE_NOT_FOUND after the firmware toast.
						if(SensorData.DeviceDescription==null) {
							h.obtainMessage(DEVICE_FIRMWARE_NOT_RECOGNISED, 5, -1, "").sendToTarget();
							Connessione_Avvenuta = false;
							break;
						} 

						// Each byte is its case value in hex, 200 as 0xc8; values above 127 become
						// negative as a byte, and a frequency with no case leaves 0.
						Frequenza_da_Impostare=0;					
						
						Integer Fre=Integer.valueOf(Frequency);
						switch (Fre) { 

							case 10:  Frequenza_da_Impostare = (byte) 0x0a;
					                  break;		
							case 25:  Frequenza_da_Impostare = (byte) 0x19;
					                  break;		
							case 50:  Frequenza_da_Impostare = (byte) 0x32;
					                  break;		
							case 100:  Frequenza_da_Impostare = (byte) 0x64;
					                  break;				                  
							case 142:  Frequenza_da_Impostare = (byte) 0x8e;
					                  break;

							case 166:  Frequenza_da_Impostare = (byte) 0xa6;
			                  		break;
							case 200:  Frequenza_da_Impostare = (byte) 0xc8;
			                  		break;
							case 250:   Frequenza_da_Impostare = (byte) 0xfa;
			                  		break;
					default:
						break;
					 }
						
						// A non-null reply counts as accepted; each sensitivity reply must echo
						// the sent value in entry 3, so sending 3 needs Risposta_SensAcc[3] == 3.
						int[] RisPosta_Freq = is_WivaFirmwareCommands.SET_FREQUENCY_COMMAND(Frequenza_da_Impostare);
		     			if (RisPosta_Freq!=null) {

		     				int[] Risposta_SensAcc = is_WivaFirmwareCommands.SET_ACC_SENSIBILITY_16bit(Byte.valueOf(SensAcc));

		     				if (Risposta_SensAcc[3]== Integer.valueOf(SensAcc)) {
								int[] Risposta_SensGyro = is_WivaFirmwareCommands.SET_GYRO_SENSIBILITY_16bit(Byte.valueOf(SensGyro));
								
								if (Risposta_SensGyro[3]==Integer.valueOf(SensGyro)) {
		     		     			// The break leaves the retry loop before the close below, so
		     		     			// the link stays open for Start, and SensorData records the
		     		     			// settings in use.
		     		     			Connessione_Avvenuta = true;
		     		     			SensorData.AcquisitionFrequency = Integer.valueOf(Frequency);
		     				   		SensorData.AccSensibility = Integer.valueOf(SensAcc);
		     				   		SensorData.GyroSensibility = Integer.valueOf(SensGyro);		     
		     				   		// keep the connection open
		     				   		break;
				           		}
		     				}
		     			}
		     	
		     		}
	     		}
	     		// END Cheack Compatibily with IF	        

     			try {
                    // Reached only on a failed pass; an exception here finishes the activity
                    // through errorExit while the loop goes on.
                    is_WivaFirmwareCommands.CLOSE();
                    if (Connessione_Avvenuta == false) { 					
						h.obtainMessage(FAILED_ATTEMPT, 5, -1, "").sendToTarget();					
					}
                    Thread.sleep(50);               
                } catch (Exception exception) {
                	errorExit("Connection Error","Error in close connection." + exception.getMessage() + ".");
                    
                } 
	     	}

			// One final message tells the handler how the attempts ended; DEVICE_NOT_FOUND
			// re-enables Connect for another try.
			if (Connessione_Avvenuta==true) {
				h.obtainMessage(CONNECTION_COMPLETE, 5, -1, "").sendToTarget();	
			} else {
				h.obtainMessage(DEVICE_NOT_FOUND, 5, -1, "").sendToTarget();
			}

      }

   }

	
}
