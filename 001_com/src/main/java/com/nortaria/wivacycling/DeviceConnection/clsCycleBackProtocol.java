/*
 * Turns one interval of raw inertial samples held in SensorData into pedalling metrics and records
 * them. The thread scales the accelerometer and gyroscope arrays in place for the reported device
 * type and low-pass filters them. It then removes offsets taken from the first second of the first
 * interval and runs CycleProtocolLibrary's orientation and pedalling-phase steps in a fixed order.
 * From the results it derives pedal counts and average speed, appends a text block to the result
 * file, and posts status codes to LiveActivity.h_run. It also stores each value in
 * SummaryDataContainer and wakes a thread waiting on LiveActivity.synchObj. All state is shared
 * through static fields, so Frequency, Interval_Number, Interval_Time and Update_Interval must be
 * set before the thread starts.
 */
package com.nortaria.wivacycling.DeviceConnection;

import TelsaRex.CycleProtocolLibrary;
import TelsaRex.FilterLibrary;
import TelsaRex.SensorData;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.LiveActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public class clsCycleBackProtocol {

	//Variable
	public static float Interval_Distance = 0.0f;
	/**
	 * Chooses how RPM is turned into a pedal count in run. Only values 1 to 5 are handled; any
	 * other value leaves Pedals_Number at the 0 set at the start of run.
	 */
	public static int Update_Interval = 5;
	/**
	 * Samples per second. run uses it as the number of leading samples averaged for the offsets
	 * and as the rate passed to the library steps, and writes it into the report header.
	 */
	public static int Frequency;
	public static int userId;
	/**
	 * Inserted into the result file name and into each interval header.
	 */
	public static int environment;
	/**
	 * The value 0 marks the first interval. It triggers the offset calculation and the choice of a
	 * new result file name, and it is the key under which SummaryDataContainer stores this
	 * interval.
	 */
	public static int Interval_Number;
	/**
	 * Divisor for Average_Speed. If distance is in metres and time in seconds, the factor 3.6
	 * gives km/h: 500 m over 100 s gives 18.
	 */
	public static float Interval_Time;
	public static double Average_Speed;
	public static double Pedals_Number = 0.0; //# pedals on the t_etap
	/**
	 * Summed over every run and never reset in this class, so it counts pedals across all
	 * intervals.
	 */
	public static double Pedals_Number_Overall = 0.0; //# pedals in overall
	public static float prevRot = 0;
	public static String timeOriginalSignal;
	public static String globalScore;
	public static float actualDistance, zbrojDist;
	//Costants
	public static final int ERROR_MAX_MIN_ACC_X = 1;
	public static final int ERROR_MIN_ACC_Z = 2;
	public static final int ERROR_HEEL_STRIKE = 3;
	public static final int ERROR_TOE_OFF = 4;
	public static final int ERROR_STEPS_LIST = 5; 
	public static final int FILE_CREATED = 6;
	public static final int PROTOCOL_END_CORRECTLY = 7;
	public static final int PROTOCOL_ERROR = 8;

	/**
	 * Each start processes the current SensorData buffer once. The arrays are rescaled in place,
	 * so running it twice on the same buffer would scale the values twice.
	 */
	public static class CycleProtocolThread extends Thread{

		double AcqFrequency; 
		float XZStaticAngle = 0;
		float XYStaticAngle = 0;
		Context context;
		
		/**
		 * The context is needed to find the app's external files directory on API 19 and above.
		 */
		public CycleProtocolThread (Context cont){
			context = cont;
		}
		
		@Override

		public void run() {

			// Clears the library results and the per-interval pedal count so values from the
			// previous interval cannot carry into this one if a step leaves them unset.
			CycleProtocolLibrary.RPM_Min_avg = 0;
			CycleProtocolLibrary.Pedalling_Cycle_avg = 0; 
			Pedals_Number = 0;
			CycleProtocolLibrary.Number_Rising_Upright = 0;
			CycleProtocolLibrary.Number_Upright_Pedalling = 0;
			CycleProtocolLibrary.Upright_Pedalling_Sec_tot = 0;
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);			
			// Local double copy of Frequency, used as the bound of the offset loop and cast to
			// float for the library calls.
			double AcqFrequency = Double.valueOf(Frequency);

			if (SensorData.DeviceDescription.equalsIgnoreCase("L2SensB") || SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-adaptation")){	
				float AccConversionFactor=0.8f;
				float GyroConversionFactor=0;

				// Sensitivity indices outside the listed cases keep the defaults of 0.8 and 0.
				// Gyro index 0 multiplies every gyro sample by 0.
				switch (SensorData.AccSensibility)
				{
				case 0:
					AccConversionFactor=0.8f;
					break;
				case 1:
					AccConversionFactor=0.2f;
					break;
				}
				switch (SensorData.GyroSensibility)
				{
				case 0:
					GyroConversionFactor=0;
					break;		
				case 1:
					GyroConversionFactor=3;
					break;		
				}	

				//A converto dati in [?]
				for (int i=0; i<SensorData.Acc_X.length; i++)
				{
					// Acceleration is multiplied by a fixed factor and then divided by the
					// sensitivity factor. Gyro is only multiplied.
					SensorData.Acc_X[i]=(float)((SensorData.Acc_X[i]*0.00322265625/AccConversionFactor));
					SensorData.Acc_Y[i]=(float)((SensorData.Acc_Y[i]*0.00322265625/AccConversionFactor));
					SensorData.Acc_Z[i]=(float)((SensorData.Acc_Z[i]*0.00322265625/AccConversionFactor));
					SensorData.Gyro_X[i]=SensorData.Gyro_X[i]*GyroConversionFactor;
					SensorData.Gyro_Y[i]=SensorData.Gyro_Y[i]*GyroConversionFactor;
					SensorData.Gyro_Z[i]=SensorData.Gyro_Z[i]*GyroConversionFactor;			

					//Swap X and Y gyro axes and change sign
					float app = SensorData.Gyro_X[i];
					SensorData.Gyro_X[i] = -1*SensorData.Gyro_Y[i];
					SensorData.Gyro_Y[i] = -1*app;
					SensorData.Gyro_Z[i] = -1*SensorData.Gyro_Z[i];
				}
			}

			// For these 16-bit devices the raw counts are divided by a per-sensitivity divisor.
			// Unknown indices keep 16384 and 131.
			if (SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit") || SensorData.DeviceDescription.equalsIgnoreCase("LA040_REV6-16bit")){				
				float AccConversionFactor=16384.0f;
				float GyroConversionFactor=131;

				switch (SensorData.AccSensibility)
				{
				case 0:
					AccConversionFactor=16384.0f;
					break;
				case 1:
					AccConversionFactor=8192.0f;
					break;
				case 2:
					AccConversionFactor=4096.0f;
					break;
				case 3:
					AccConversionFactor=2048.0f;
					break;
				}
				switch (SensorData.GyroSensibility)
				{
				case 0:
					GyroConversionFactor=131;
					break;
				case 1:
					GyroConversionFactor=65.5f;
					break;
				case 2:
					GyroConversionFactor=32.8f;
					break;
				case 3:
					GyroConversionFactor=16.4f;
					break;
				}

				//A converto dati in [°?]
				for(int i=0; i<SensorData.Acc_X.length; i++){
					// Reinterprets unsigned 16-bit readings as signed two's complement, for
					// example 40000 becomes -25536. The magnetometer arrays are converted here but
					// not scaled.
					if(SensorData.Acc_X[i]>=32768f){
						SensorData.Acc_X[i]=SensorData.Acc_X[i]-65536;
					}
					if(SensorData.Acc_Y[i]>=32768f){
						SensorData.Acc_Y[i]=SensorData.Acc_Y[i]-65536;
					}
					if(SensorData.Acc_Z[i]>=32768f){
						SensorData.Acc_Z[i]=SensorData.Acc_Z[i]-65536;
					}
					if(SensorData.Gyro_X[i]>=32768f){
						SensorData.Gyro_X[i]=SensorData.Gyro_X[i]-65536;
					}
					if(SensorData.Gyro_Y[i]>=32768f){
						SensorData.Gyro_Y[i]=SensorData.Gyro_Y[i]-65536;
					}
					if(SensorData.Gyro_Z[i]>=32768f){
						SensorData.Gyro_Z[i]=SensorData.Gyro_Z[i]-65536;
					}
					if(SensorData.Mag_X[i]>=32768f){
						SensorData.Mag_X[i]=SensorData.Mag_X[i]-65536;
					}
					if(SensorData.Mag_Y[i]>=32768f){
						SensorData.Mag_Y[i]=SensorData.Mag_Y[i]-65536;
					}
					if(SensorData.Mag_Z[i]>=32768f){
						SensorData.Mag_Z[i]=SensorData.Mag_Z[i]-65536;
					}
					// With index 0 a signed count of 8192 becomes 8192/16384 = 0.5.
					SensorData.Acc_X[i] = SensorData.Acc_X[i]/AccConversionFactor;
					SensorData.Acc_Y[i] = SensorData.Acc_Y[i]/AccConversionFactor;
					SensorData.Acc_Z[i] = SensorData.Acc_Z[i]/AccConversionFactor;
					SensorData.Gyro_X[i] = SensorData.Gyro_X[i]/GyroConversionFactor;
					SensorData.Gyro_Y[i] = SensorData.Gyro_Y[i]/GyroConversionFactor;
					SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i]/GyroConversionFactor;
				}
			}	

			// Filters the six acceleration and gyro arrays in place before the magnitude is built,
			// so the magnitude uses the filtered values.
			FilterLibrary.LowPassFiltFilt (4, 3,SensorData.AcquisitionFrequency,SensorData.Acc_X,SensorData.Acc_Y,SensorData.Acc_Z,SensorData.Gyro_X, SensorData.Gyro_Y, SensorData.Gyro_Z);

			// Sized TotalFrame+1 while the loop runs to Acc_X.length, so Acc_X.length must not
			// exceed TotalFrame+1.
			CycleProtocolLibrary.Magnitude=new float[SensorData.TotalFrame+1];
			for(int s=0; s <SensorData.Acc_X.length; s++){
				// Euclidean norm of the three axes: (0.6, 0, 0.8) gives 1.0.
				CycleProtocolLibrary.Magnitude[s]=(float)Math.sqrt((Math.pow(SensorData.Acc_X[s], 2)+Math.pow(SensorData.Acc_Y[s], 2)+Math.pow(SensorData.Acc_Z[s], 2)));
			}

			//Calculate the initial offset from the first second
			if (Interval_Number==0){

				CycleProtocolLibrary.OffsetMagnitude=0;
				CycleProtocolLibrary.OffsetAcc_X=0;
				CycleProtocolLibrary.OffsetAcc_Y=0;
				CycleProtocolLibrary.OffsetAcc_Z=0;
				CycleProtocolLibrary.OffsetGyro_X=0;
				CycleProtocolLibrary.OffsetGyro_Y=0;
				CycleProtocolLibrary.OffsetGyro_Z=0;
				int Counter=0;

				for (int i=0;i<AcqFrequency;i++) {
					CycleProtocolLibrary.OffsetMagnitude=CycleProtocolLibrary.OffsetMagnitude+CycleProtocolLibrary.Magnitude[i]; 
					CycleProtocolLibrary.OffsetAcc_X=CycleProtocolLibrary.OffsetAcc_X+SensorData.Acc_X[i];
					CycleProtocolLibrary.OffsetAcc_Y=CycleProtocolLibrary.OffsetAcc_Y+SensorData.Acc_Y[i];
					CycleProtocolLibrary.OffsetAcc_Z=CycleProtocolLibrary.OffsetAcc_Z+SensorData.Acc_Z[i];
					CycleProtocolLibrary.OffsetGyro_X=CycleProtocolLibrary.OffsetGyro_X+SensorData.Gyro_X[i];
					CycleProtocolLibrary.OffsetGyro_Y=CycleProtocolLibrary.OffsetGyro_Y+SensorData.Gyro_Y[i];
					CycleProtocolLibrary.OffsetGyro_Z=CycleProtocolLibrary.OffsetGyro_Z+SensorData.Gyro_Z[i];
					Counter++;
				}
				// Counter equals the number of loop passes, so each sum becomes a mean.
				CycleProtocolLibrary.OffsetMagnitude=CycleProtocolLibrary.OffsetMagnitude/Counter;
				CycleProtocolLibrary.OffsetAcc_X=CycleProtocolLibrary.OffsetAcc_X/Counter;
				CycleProtocolLibrary.OffsetAcc_Y=CycleProtocolLibrary.OffsetAcc_Y/Counter;
				CycleProtocolLibrary.OffsetAcc_Z=CycleProtocolLibrary.OffsetAcc_Z/Counter;
				CycleProtocolLibrary.OffsetGyro_X=CycleProtocolLibrary.OffsetGyro_X/Counter;
				CycleProtocolLibrary.OffsetGyro_Y=CycleProtocolLibrary.OffsetGyro_Y/Counter;
				CycleProtocolLibrary.OffsetGyro_Z=CycleProtocolLibrary.OffsetGyro_Z/Counter;
			}

			//Offset subtraction
			for (int i=0; i<SensorData.Acc_X.length; i++){
				CycleProtocolLibrary.Magnitude[i]=CycleProtocolLibrary.Magnitude[i]-CycleProtocolLibrary.OffsetMagnitude;
				SensorData.Gyro_X[i]=SensorData.Gyro_X[i]-CycleProtocolLibrary.OffsetGyro_X;
				SensorData.Gyro_Y[i]=SensorData.Gyro_Y[i]-CycleProtocolLibrary.OffsetGyro_Y;			
				SensorData.Gyro_Z[i]=SensorData.Gyro_Z[i]-CycleProtocolLibrary.OffsetGyro_Z;
			}
			//Calculate euler angles (Roll, Yaw, Pith) on every movement axes
			boolean result1=CycleProtocolLibrary.Magdwick_Quaternion_Calculation (4, 0.005f, (float)AcqFrequency);

			//Filter the Roll
			FilterLibrary.HighPassFiltFilt_Roll(4,0.3f,SensorData.AcquisitionFrequency,CycleProtocolLibrary.Roll);

			// Reference subtraction on selected movement axes for the current analysis
			boolean result2=CycleProtocolLibrary.OffsetSubtractionFromEulerAngle();
			boolean result4=CycleProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromMagnitude(100);
			boolean result5=CycleProtocolLibrary.IdentifyStartEndUprightPedallingPhasesFromMagnitude((float)AcqFrequency);
			boolean result6=CycleProtocolLibrary.IdentifyCreate_Upright_pedalling_Array();

			boolean result7=CycleProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromYaw();
			boolean result8=CycleProtocolLibrary.IdentifyPedallingPhasesFromYaw((float)AcqFrequency);
			boolean result9=CycleProtocolLibrary.MaxMinRangePelvisRotations();

			boolean result10=CycleProtocolLibrary.Cycle_Parameter_Calculation();

			//Calcolo distanza
			Interval_Distance = LiveActivity.Current_Distance;	
			// Distance is read from LiveActivity when this interval is processed. isNext is then
			// set for LiveActivity.
			Average_Speed = (Interval_Distance / Interval_Time ) * 3.6;
			LiveActivity.isNext = true;

			float RPM_pom = 0;
			// A NaN RPM is only logged and leaves RPM_pom at 0, which gives 0 pedals for this
			// interval.
			if(!Double.isNaN(CycleProtocolLibrary.RPM_Min_avg)){
				RPM_pom = CycleProtocolLibrary.RPM_Min_avg;
			}else if(Double.isNaN(CycleProtocolLibrary.RPM_Min_avg)){
				Log.e("NUlaje", ""+CycleProtocolLibrary.RPM_Min_avg);
			}
			//Number of pedals in this interval, scaled by the update interval
			if (Update_Interval == 1){
				Pedals_Number = RPM_pom/ 4;
			}else if (Update_Interval == 2){
				Pedals_Number = RPM_pom/ 2;
			}else if (Update_Interval == 3){
				Pedals_Number = RPM_pom/ 1.33;
			}else if (Update_Interval == 4){
				Pedals_Number = RPM_pom*1;
			}else if (Update_Interval == 5){
				Pedals_Number = RPM_pom*2;
			}

			Log.e("Update_Interval", " "+Update_Interval);
			Pedals_Number_Overall += Pedals_Number;

			// The protocol status is posted before the file is written, with arg1 set to 8.
			if(result1 && result2 && result4 && result5 && result6 && result7 && result8 && result9 && result10){
				LiveActivity.h_run.obtainMessage(PROTOCOL_END_CORRECTLY,8,-1,"").sendToTarget();
			}else{
				LiveActivity.h_run.obtainMessage(PROTOCOL_ERROR,8,-1,"").sendToTarget();
			}

			//Adjust floating point number 
			while(Math.abs(CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Rotation)>70){
				CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Rotation = CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Rotation/(float)1.5;
			}
			while(CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Rotation>70){
				CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Rotation = CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Rotation/(float)1.5;
			}

			// The range is recomputed from the rescaled values so that it matches the written min
			// and max.
			CycleProtocolLibrary.Range_avg_Pedalling_Cycle_Rotation = CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Rotation - CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Rotation;

			// The pattern gives up to three decimals with no grouping, so 12.34567 is written as
			// "12.346".
			String COMMA_SEPERATED = "###.###";
			DecimalFormat decimalFormat = new DecimalFormat(COMMA_SEPERATED);

			FileOutputStream fos = null;
			try {
				File root = null;
				// From API 19 the app-specific external directory is used; older versions use the
				// shared external storage root.
				if (Build.VERSION.SDK_INT >= 19) { // 19 is ANDROID 4.4 - KITKAT
					root = context.getExternalFilesDir(null);
				} else {
					root = Environment.getExternalStorageDirectory();
				}
				File dir = new File(root.getAbsolutePath() + "/Cycling/");
				
				if (!dir.exists()) {
                    dir.mkdirs();
                }
				Time now = new Time();
	            now.setToNow();
	            String intervalHeader = null;
                // Only the first interval sets firstCurrentResultFile. Later intervals append to
                // that same name, so it must already be set when Interval_Number is above 0.
                if (Interval_Number == 0) {
               	 String isFirstInterval = "firstInterval";
               	 LiveActivity.firstCurrentResultFile = "Cycle_Result " + LiveActivity.nowTime + " Back " + environment + " *" + LiveActivity.scorePercentage + "- " + isFirstInterval+ " " + userId+".txt";
               	 intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Back" + environment + " " + Interval_Number + isFirstInterval;
                } else {
               	 intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Back" + environment + " " + Interval_Number;
                }
                
                Log.d("Cycle file: ", LiveActivity.firstCurrentResultFile);
                Log.d("intervalHeader: ", intervalHeader);
                //Write on file the features
	            File file = new File(dir, LiveActivity.firstCurrentResultFile);
	            // Opened in append mode, so each interval adds one block to the file.
	            fos = new FileOutputStream(file, true); 
	            OutputStreamWriter myOutWriter1 = new OutputStreamWriter(fos);	
	            //Write Data line by line
                String app_sens= "";
				// Each block has a header line, a timestamp with the device settings, the metric
				// lines, the header again followed by " end", and a blank line.
				app_sens = app_sens + intervalHeader + '\n';
				app_sens = app_sens + now.format("%Y.%m.%d %H.%M.%S");

				Log.e("duratapedalaat",  "duratapedalaat" + CycleProtocolLibrary.Pedalling_Cycle_avg);
				if(Interval_Number==0)
				{
				}
				app_sens = app_sens +"|" + "Back";
				app_sens = app_sens +"|" + "Frequency" + Frequency;
				app_sens = app_sens +"|" + "Sens Acc =" + SensorData.AccSensibility;
				app_sens = app_sens +"|" + "Sens Gyro =" + SensorData.GyroSensibility;
				app_sens = app_sens +"|" + "Total Frame =" + SensorData.TotalFrame;
				app_sens = app_sens + '\n';


				myOutWriter1.append(app_sens);
				
				app_sens= "";
				app_sens = app_sens + "Pedalling_Cycle_avg_back ="+ decimalFormat.format(CycleProtocolLibrary.Pedalling_Cycle_avg);
				app_sens = app_sens + "\t" + "RPM_BACK =" + decimalFormat.format(CycleProtocolLibrary.RPM_Min_avg);
				app_sens = app_sens + "\t" + "Upright_Pedalling_tot ="+ decimalFormat.format(CycleProtocolLibrary.Upright_Pedalling_Sec_tot);
				app_sens = app_sens + '\n';

				app_sens = app_sens + "Number_Upright_Pedalling ="+ decimalFormat.format(CycleProtocolLibrary.Number_Upright_Pedalling);
				app_sens = app_sens + '\n';

				app_sens = app_sens + "Pedals_Number =" + decimalFormat.format(Pedals_Number);
				app_sens = app_sens + '\n';
				app_sens = app_sens + "Number_Rising_Upright ="+ decimalFormat.format(CycleProtocolLibrary.Number_Rising_Upright);

				app_sens = app_sens + '\n';

				app_sens = app_sens +"Max_avg_Pedalling_Cycle_Tilt ="+ decimalFormat.format(CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Tilt);
				app_sens = app_sens +"\t" + "Min_avg_Pedalling_Cycle_Tilt ="+ decimalFormat.format(CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Tilt);
				app_sens = app_sens +"\t" + "Range_Pedalling_Cycle_Tilt ="+ decimalFormat.format(CycleProtocolLibrary.Range_avg_Pedalling_Cycle_Tilt);

				app_sens = app_sens + '\n';
				app_sens = app_sens + "Max_avg_Pedalling_Cycle_Obliquity ="+ decimalFormat.format(CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Obliquity);
				app_sens = app_sens +"\t" + "Min_avg_Pedalling_Cycle_Obliquity ="+ decimalFormat.format(CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Obliquity);
				app_sens = app_sens +"\t" + "Range_avg_Pedalling_Cycle_Obliquity ="+ decimalFormat.format(CycleProtocolLibrary.Range_avg_Pedalling_Cycle_Obliquity);
				app_sens = app_sens + '\n';
				app_sens = app_sens +"Max_avg_Pedalling_Cycle_Rotation ="+ decimalFormat.format(CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Rotation);
				app_sens = app_sens +"\t" + "Min_avg_Pedalling_Cycle_Rotation ="+ decimalFormat.format(CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Rotation);
				app_sens = app_sens +"\t" + "Range_avg_Pedalling_Cycle_Rotation ="+ decimalFormat.format(CycleProtocolLibrary.Range_avg_Pedalling_Cycle_Rotation);

				app_sens = app_sens + '\n';
				//write distance
				app_sens = app_sens + "Interval_Distance ="+ decimalFormat.format((Interval_Distance/1000));

				app_sens = app_sens + '\n';
				app_sens = app_sens + "Average_Speed =" + decimalFormat.format(Average_Speed);
				app_sens = app_sens + '\n';
				app_sens = app_sens + "Interval_Time =" + decimalFormat.format(Interval_Time);
				app_sens = app_sens + '\n' + intervalHeader + " end" ;

				app_sens = app_sens + '\n' + '\n';

				myOutWriter1.append(app_sens);
				Log.e("appSense", "appSenseWrite" + app_sens);
				// Closing the writer flushes it. The stream is then closed again here and in
				// finally.
				myOutWriter1.close();
				fos.flush();
				fos.close();
				
				// FILE_CREATED is posted only after the write completes. Exceptions are logged and
				// not rethrown, so the summary data below is still stored.
				LiveActivity.h_run.obtainMessage(FILE_CREATED,6,-1,"").sendToTarget();
				Log.d("Creazione File", "END CREATION RESULT FILE ANALYSIS");

			} catch (IOException e) {
				Log.d("CSV_Downlaod_Manager","Error: " + e);
			} catch (Exception e) {
				Log.d("CSV_Download_manager","Error: " + e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.d("CSV_Download_manager","Error: " + e);
					}
				}
			}

			
			// Write on DataContainer the results of the current interval
			SummaryDataContainer.addContainerData("Pedalling_Cycle_avg_back", Interval_Number, CycleProtocolLibrary.Pedalling_Cycle_avg);
			SummaryDataContainer.addContainerData("Number_Upright_Pedalling", Interval_Number, (float)CycleProtocolLibrary.Number_Upright_Pedalling);
			SummaryDataContainer.addContainerData("Pedalse_Number_Back", Interval_Number, (float)Pedals_Number);
			SummaryDataContainer.addContainerData("Upright_Pedalling_Tot", Interval_Number, CycleProtocolLibrary.Upright_Pedalling_Sec_tot);
			SummaryDataContainer.addContainerData("Number_Rising_Upright", Interval_Number, (float)CycleProtocolLibrary.Number_Rising_Upright);
			SummaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Tilt", Interval_Number, CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Tilt);
			SummaryDataContainer.addContainerData("Min_avg_Pedalling_Cycle_Tilt", Interval_Number, CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Tilt);
			SummaryDataContainer.addContainerData("Range_avg_Pedalling_Cycle_Tilt", Interval_Number, CycleProtocolLibrary.Range_avg_Pedalling_Cycle_Tilt);
			SummaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Obliquity", Interval_Number, CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Obliquity);
			SummaryDataContainer.addContainerData("Min_avg_Pedalling_Cycle_Obliquity", Interval_Number, CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Obliquity);
			SummaryDataContainer.addContainerData("Range_avg_Pedalling_Cycle_Obliquity", Interval_Number, CycleProtocolLibrary.Range_avg_Pedalling_Cycle_Obliquity);
			SummaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Rotation", Interval_Number, CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Rotation);
			SummaryDataContainer.addContainerData("Min_avg_Pedalling_Cycle_Rotation", Interval_Number, CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Rotation);
			SummaryDataContainer.addContainerData("Range_avg_Pedalling_Cycle_Rotation", Interval_Number, CycleProtocolLibrary.Range_avg_Pedalling_Cycle_Rotation);
			SummaryDataContainer.addContainerData("RPM_BACK", Interval_Number, CycleProtocolLibrary.RPM_Min_avg);
			SummaryDataContainer.addContainerData("Average_Speed", Interval_Number, (float) Average_Speed); 
			SummaryDataContainer.addContainerData("Interval_Distance", Interval_Number, (Interval_Distance/1000));
			SummaryDataContainer.addContainerData("Interval_Time", Interval_Number, Interval_Time);
			SummaryDataContainer.addContainerData("Score", 0, LiveActivity.scorePercentage);
			
			// Clears the monitor flag and then wakes one thread waiting on synchObj, while holding
			// its lock as notify requires.
			if(LiveActivity.monitor){
				LiveActivity.monitor = false;
				synchronized (LiveActivity.synchObj) {  	
					LiveActivity.synchObj.notify();
				}	
			}
		}
	}
	/**
	 * Logs the value under the given tag, preceded by a space.
	 */
	private static void print(String add,float value) {
		Log.e(add," "+value);
	}
}
