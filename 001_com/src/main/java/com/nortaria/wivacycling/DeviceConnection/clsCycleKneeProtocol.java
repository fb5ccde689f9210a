/*
 * Post-processes one interval of buffered knee sensor samples on a background thread and records
 * the resulting pedalling metrics. CycleProtocolThread.run converts the raw SensorData arrays to
 * physical units for the recognised device types, low-pass filters them, removes each axis's mean
 * and then calls seven CycleProtocolLibrary steps in a fixed order. It zeroes out-of-range medial,
 * lateral and RPM results and keeps running totals and averages in static fields shared across
 * runs. It then signals success or failure to LiveActivity.h_run, appends a text block to a
 * per-session result file and stores the interval values in SummaryDataContainer. Finally it wakes
 * a thread waiting on LiveActivity.synchObj when LiveActivity.monitor is set.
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

public class clsCycleKneeProtocol {

	/**
	 * Message codes sent to LiveActivity.h_run as the message's what value: 6 after the result
	 * file is written, 7 or 8 after the library steps depending on whether all of them returned
	 * true.
	 */
	public static final int 		FILE_CREATED	= 6;
	public static final int			PROTOCOL_END_CORRECTLY = 7;
	public static final int 		PROTOCOL_ERROR = 8;
	/**
	 * Error codes, numbered separately from the handler message codes above.
	 */
	public static final int			ERROR_MAX_MIN_ACC_X	= 1;
	public static final int 		ERROR_MIN_ACC_Z	= 2;
	public static final int 		ERROR_HEEL_STRIKE = 3;
	public static final int 		ERROR_TOE_OFF = 4;
	public static final int 		ERROR_STEPS_LIST = 5;
	
	/**
	 * Static state read by run and shared by every CycleProtocolThread; the totals and overall
	 * counters below keep growing across runs until something resets them.
	 */
	public static int 				environment;
	public static double 			Average_Speed;
	public static int 				Interval_Number;
	public static int 				Interval_Time;
	public static float 			Interval_Distance;
	public static float 			Average_Pace;
	public static int 				userId;
	public static int 				Frequency;
	public static String 			position;
	public static float 			internalMed = 0;
	public static float 			externalLat = 0;
	public static float				TotalleftKneeRound;
	public static float 			TotalrightKneeRound;
	public static float 			internalMed_total = 0;
	public static float 			externalLat_total = 0;
	public static float 			AverageOfInternal = 0;
	public static float 			AverageOfExternal = 0;
	/**
	 * Interval_Number + 1, used as the divisor for the running averages.
	 */
	public static int 				intervalNumberReal = 1;
	public static float 			Pedals_Number_Overall_Knee = 0;
	public static float 			RPM_avg_mod = 0;
	/**
	 * 1 when the medial or lateral result of the latest run was out of range, otherwise 0; it
	 * decides whether that run's pedal count is added to Pedals_Number_Overall_Knee.
	 */
	public static int 		checkIfError = 0;

	
	Context context;
	
public clsCycleKneeProtocol(Context context){
		
		this.context	=		context;
	}
	
	/**
	 * Worker thread that processes the samples currently held in SensorData; the static inputs
	 * Frequency, Interval_Number, Interval_Time, environment and userId must be set before start()
	 * because run reads them directly.
	 */
	public static class CycleProtocolThread extends Thread {

		Context context;
		float XZStaticAngle= 0;
		float XYStaticAngle = 0;
		double AcqFrequency;
		
		public CycleProtocolThread(	Context context){
			
			this.context	=		context;
			
		}
		
		public void run(){

			// Negative values are higher than the default Android thread priority of 0, so the
			// processing gets more CPU time than ordinary background threads.
			android.os.Process.setThreadPriority(-8);
			// Used only for the pedalling-phase step; the filter below reads
			// SensorData.AcquisitionFrequency instead.
			AcqFrequency= Double.valueOf(Frequency);

			// The two device branches are separate ifs with distinct names, so at most one
			// applies; an unrecognised description leaves the arrays in raw units.
			if (	SensorData.DeviceDescription.equalsIgnoreCase("L2SensB")
					|| SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-adaptation") ){

				float AccConversionFactor = 0.8f;
				float GyroConversionFactor =0.0f;
				//convert values
				switch(SensorData.AccSensibility) {
				case 0: // = 0.8;
					AccConversionFactor = 0.8f;
					break;
				case 1: // = 0.2;
					AccConversionFactor = 0.2f;
					break;
				default: break;
				} //switch

				switch(SensorData.GyroSensibility) {
				case 0:
					GyroConversionFactor = 0.0f;
					break;
				case 1:
					GyroConversionFactor =3.0f;
					break;
				default: break;
				} //switch

				for (int i=0; i< SensorData.Acc_X.length; i++){

					SensorData.Acc_X[i] = (float) (SensorData.Acc_X[i] * 0.0316142578125 / AccConversionFactor);
					SensorData.Acc_Y[i] = (float) (SensorData.Acc_Y[i] * 0.0316142578125 / AccConversionFactor);
					SensorData.Acc_Z[i] = (float) (SensorData.Acc_Z[i] * 0.0316142578125 / AccConversionFactor);

					SensorData.Gyro_X[i]    = SensorData.Gyro_X[i] * GyroConversionFactor;
					SensorData.Gyro_Y[i]    = SensorData.Gyro_Y[i] * GyroConversionFactor;
					SensorData.Gyro_Z[i]    = SensorData.Gyro_Z[i] * GyroConversionFactor;
					// The old X is saved first because Gyro_X is overwritten before Gyro_Y is
					// computed from it: new X = -old Y, new Y = -old X, and Z is only negated.
					float tempGyroX = SensorData.Gyro_X[i];

					// swap and invert the gyroscope axes
					SensorData.Gyro_X[i] = (float) -1 * SensorData.Gyro_Y[i];
					SensorData.Gyro_Y[i] = (float) -1 * tempGyroX;
					SensorData.Gyro_Z[i] = (float) -1 * SensorData.Gyro_Z[i];

				} // for i

			} // if: L2SensB OR LA032.04-Adapatation

			// Sixteen-bit devices deliver unsigned counts that are first made signed, then divided
			// by counts-per-unit for the chosen range.
			if (	SensorData.DeviceDescription.equalsIgnoreCase("LA032.04-16bit")
					|| SensorData.DeviceDescription.equalsIgnoreCase("LA040_REV6-16bit") ){

				float AccConversionFactor = 16384f;
				float GyroConversionFactor =131f;

				//convert values
				switch(SensorData.AccSensibility) {
				case 0: // = +2g;
					AccConversionFactor = 16384f;
					break;
				case 1: // = +4g;
					AccConversionFactor = 8192f;
					break;
				case 2: // = +8g;
					AccConversionFactor = 4096f;
					break;
				case 3: // = +16g;
					AccConversionFactor = 2048f;
					break;
				default: break;
				} //switch

				switch(SensorData.GyroSensibility) {
				case 0:  //GyroFs = 0: // = 250°/s; 131 LBS/°/sec)
					GyroConversionFactor =131f;
					break;
				case 1:  //GyroFs = 1: // = 500°/s; 65.5 LBS/°/sec)
					GyroConversionFactor =65.5f;
					break;
				case 2:  //GyroFs = 2: // = 1000°/s; 32.8 LBS/°/sec)
					GyroConversionFactor =32.8f;
					break;
				case 3: //GyroFs = 3: // = 2000°/s; 16.4 LBS/°/sec)
					GyroConversionFactor =16.4f;
					break;
				default: break;
				} //switch

				for (int i=0; i< SensorData.Acc_X.length; i++){

					// convert unsigned 16-bit raw values to signed
					if (SensorData.Acc_X[i]>=32768)
						SensorData.Acc_X[i] = SensorData.Acc_X[i]-65536;

					if (SensorData.Acc_Y[i]>=32768)
						SensorData.Acc_Y[i] = SensorData.Acc_Y[i]-65536;

					if (SensorData.Acc_Z[i]>=32768)
						SensorData.Acc_Z[i] =SensorData.Acc_Z[i]-65536;

					if (SensorData.Gyro_X[i]>=32768 )
						SensorData.Gyro_X[i] = SensorData.Gyro_X[i]- 65536;

					if (SensorData.Gyro_Y[i]>=32768)
						SensorData.Gyro_Y[i] =  SensorData.Gyro_Y[i]- 65536;

					if (SensorData.Gyro_Z[i]>=32768)
						SensorData.Gyro_Z[i] =  SensorData.Gyro_Z[i]- 65536;

					if (SensorData.Mag_X[i]>=32768)
						SensorData.Mag_X[i] =  SensorData.Mag_X[i]- 65536;

					if (SensorData.Mag_Y[i]>=32768)
						SensorData.Mag_Y[i] =  SensorData.Mag_Y[i]- 65536;

					if (SensorData.Mag_Z[i]>=32768)
						SensorData.Mag_Z[i] =  SensorData.Mag_Z[i]- 65536;

					// Counts to m/s² via g = 9.81: at the ±2g setting a reading of 16384 gives
					// 16384 / 16384 * 9.81 = 9.81.
					SensorData.Acc_X[i] = (float) (SensorData.Acc_X[i]  / AccConversionFactor * (1 * 9.81));
					SensorData.Acc_Y[i] = (float) (SensorData.Acc_Y[i]   / AccConversionFactor * (1 * 9.81));
					SensorData.Acc_Z[i] = (float) (SensorData.Acc_Z[i]   / AccConversionFactor * (1 * 9.81));

					// Counts to degrees per second: at the 250°/s setting a reading of 262 gives
					// 262 / 131 = 2.
					SensorData.Gyro_X[i]  = SensorData.Gyro_X[i] / GyroConversionFactor ;
					SensorData.Gyro_Y[i]  = SensorData.Gyro_Y[i] / GyroConversionFactor ;
					SensorData.Gyro_Z[i]  = SensorData.Gyro_Z[i] / GyroConversionFactor ;

				} // for i

			} // if: LA032.04-16bit OR LA040_REV6-16bit


			// Applies the library low-pass filter to the six acceleration and gyroscope arrays;
			// the offsets below are computed from the arrays as they stand after this call.
			FilterLibrary.LowPassFiltFilt(4,
					1.5f,
					SensorData.AcquisitionFrequency,
					SensorData.Acc_X,
					SensorData.Acc_Y,
					SensorData.Acc_Z,
					SensorData.Gyro_X,
					SensorData.Gyro_Y,
					SensorData.Gyro_Z);


			// remove the mean offset from every axis
			CycleProtocolLibrary.OffsetMagnitude =0;
			CycleProtocolLibrary.OffsetAcc_X =0;
			CycleProtocolLibrary.OffsetAcc_Y  =0;
			CycleProtocolLibrary.OffsetAcc_Z =0;
			CycleProtocolLibrary.OffsetGyro_X =0;
			CycleProtocolLibrary.OffsetGyro_Y=0;
			CycleProtocolLibrary.OffsetGyro_Z=0;
			int Counter = 0;

			for (int i=0; i< SensorData.Acc_X.length; i++){

				CycleProtocolLibrary.OffsetAcc_X = CycleProtocolLibrary.OffsetAcc_X + SensorData.Acc_X[i];
				CycleProtocolLibrary.OffsetAcc_Y = CycleProtocolLibrary.OffsetAcc_Y + SensorData.Acc_Y[i];
				CycleProtocolLibrary.OffsetAcc_Z = CycleProtocolLibrary.OffsetAcc_Z + SensorData.Acc_Z[i];
				CycleProtocolLibrary.OffsetGyro_X = CycleProtocolLibrary.OffsetGyro_X + SensorData.Gyro_X[i];
				CycleProtocolLibrary.OffsetGyro_Y = CycleProtocolLibrary.OffsetGyro_Y + SensorData.Gyro_Y[i];
				CycleProtocolLibrary.OffsetGyro_Z = CycleProtocolLibrary.OffsetGyro_Z + SensorData.Gyro_Z[i];
				Counter++;
			}

			// Mean of each axis over all samples, for example 1, 2 and 3 give 2 and become -1, 0
			// and 1 after the subtraction below.
			CycleProtocolLibrary.OffsetAcc_X = CycleProtocolLibrary.OffsetAcc_X /Counter;
			CycleProtocolLibrary.OffsetAcc_Y = CycleProtocolLibrary.OffsetAcc_Y /Counter;
			CycleProtocolLibrary.OffsetAcc_Z = CycleProtocolLibrary.OffsetAcc_Z /Counter;
			CycleProtocolLibrary.OffsetGyro_X = CycleProtocolLibrary.OffsetGyro_X /Counter;
			CycleProtocolLibrary.OffsetGyro_Y = CycleProtocolLibrary.OffsetGyro_Y /Counter;
			CycleProtocolLibrary.OffsetGyro_Z = CycleProtocolLibrary.OffsetGyro_Z /Counter;

			for (int i=0; i< SensorData.Acc_X.length; i++){

				SensorData.Acc_X[i] =  SensorData.Acc_X[i] - CycleProtocolLibrary.OffsetAcc_X ;
				SensorData.Acc_Y[i] =  SensorData.Acc_Y[i] - CycleProtocolLibrary.OffsetAcc_Y ;
				SensorData.Acc_Z[i] =  SensorData.Acc_Z[i] - CycleProtocolLibrary.OffsetAcc_Z ;
				SensorData.Gyro_X[i] =  SensorData.Gyro_X[i] - CycleProtocolLibrary.OffsetGyro_X ;
				SensorData.Gyro_Y[i] =  SensorData.Gyro_Y[i] - CycleProtocolLibrary.OffsetGyro_Y ;
				SensorData.Gyro_Z[i] =  SensorData.Gyro_Z[i] - CycleProtocolLibrary.OffsetGyro_Z ;

			}


			// Library steps run in this order; the run counts as correct only if every one returns
			// true (see the handler message further down).
			boolean Error_1 = CycleProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromGyroZ();
			boolean Error_2 = CycleProtocolLibrary.IdentifyPedallingPhasesFromGyroZ((float) AcqFrequency);
			boolean Error_3 = CycleProtocolLibrary.Speed_Calculation_With_Integration_Acceleration_Signal();
			boolean Error_4 = CycleProtocolLibrary.Displacement_Calculation_With_Integration_Speed_Signal();
			boolean Error_5 = CycleProtocolLibrary.StartEndPedallingCycleDetectionFromDisplacementSignal();
			boolean Error_6 = CycleProtocolLibrary.MaxMinRangeMedLatDisplacement();
			boolean Error_7 = CycleProtocolLibrary.Cycle_Parameter_Calculation();
			clsCycleKneeProtocol.Interval_Distance = LiveActivity.Current_Distance;
			// Float divided by int gives a float result, so an Interval_Time of 0 yields infinity
			// or NaN rather than an exception. With distance in metres and time in seconds, 1000 /
			// 200 * 3.6 = 18 km/h.
			clsCycleKneeProtocol.Average_Speed =Interval_Distance/Interval_Time *3.6;
			LiveActivity.isNext = true;
			Log.e("checkForErrors", "Med"+ CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Med);
			Log.e("checkForErrors", "Lat"+ CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Lat);
			Log.e("checkForErrors", "RPM"+ CycleProtocolLibrary.RPM_Min_avg);

			// A medial result above 30 is treated as invalid: it is stored as 0 and flags the run,
			// e.g. 35 gives internalMed 0 and checkIfError 1.
			if(CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Med > 30){
				checkIfError = 1;
				internalMed = 0;
			}else{
				checkIfError = 0;
				internalMed  = (float) CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Med;
			}
			
			// The lateral check only raises the flag and never clears it, so a run is flagged when
			// either side is out of range; below -10 the lateral value is stored as 0.
			if(CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Lat < -10){
				checkIfError = 1;
				externalLat  = 0;
			}else{
				externalLat = (float) CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Lat;
			}
			
			// Pedal cycles are added to the overall count only when both medial and lateral
			// results were in range.
			if(checkIfError == 0){
				Pedals_Number_Overall_Knee += CycleProtocolLibrary.Number_Pedalling_Cycle;
			}else if(checkIfError == 1){
				Pedals_Number_Overall_Knee += 0;
			}
			
			// NaN or more than 400 RPM is recorded as 0 in the file and summary.
			if( Float.isNaN(CycleProtocolLibrary.RPM_Min_avg) || CycleProtocolLibrary.RPM_Min_avg >400){
				RPM_avg_mod = 0;
			}else{
				RPM_avg_mod = CycleProtocolLibrary.RPM_Min_avg;
			}	
			
			
			// Rounds to one decimal before adding to the totals, e.g. 12.34 → round(123.4) = 123 →
			// 12.3; an invalid side adds 0.
			float leftRound = (float) Math.round(internalMed*10.0)/10;
			float rightRound = (float) Math.round(externalLat*10.0)/10;
			internalMed_total = internalMed_total + leftRound;	
			externalLat_total = externalLat_total + rightRound;
			
			// intervalNumberReal is set to Interval_Number + 1 on every run. Intervals 0, 1
			// and 2 give 1, 2 and 3.
			intervalNumberReal = Interval_Number + 1;
			Log.e("Intervl", "Intervl"+ Interval_Number);
			Log.e("Intervl_numb", "Intervl_numb"+ intervalNumberReal);
			// Both branches give the same value on the first interval because intervalNumberReal
			// is 1 there; for interval 2, totals of 30.6 give 30.6 / 3 = 10.2.
			if(Interval_Number != 0){
			AverageOfInternal = internalMed_total/intervalNumberReal;	
			AverageOfExternal = externalLat_total/intervalNumberReal;
			}else{
				AverageOfInternal = internalMed_total*1;	
				AverageOfExternal = externalLat_total*1;
			}
			
			if (Error_1 && Error_2 && Error_3 && Error_4 && Error_5 && Error_6 && Error_7){
				// Sent before the file is written, so the handler can see the result message
				// before FILE_CREATED or without it if writing fails.
				LiveActivity.h_run.obtainMessage(PROTOCOL_END_CORRECTLY, 8, -1, "").sendToTarget();
			}
			else{
				LiveActivity.h_run.obtainMessage(PROTOCOL_ERROR, 8, -1, "").sendToTarget();
			} // else
			// ----------------- WRITE RESULT FILE -------------------------------
			File root;
			String app_sens;
			FileOutputStream fos = null;
			OutputStreamWriter myOutWriter = null;


			// Up to three decimals with trailing zeros dropped, e.g. 2.50 is written as 2.5.
			String COMMA_SEPERATED = "###.###";
			DecimalFormat decimalFormat2 = new DecimalFormat(COMMA_SEPERATED);


			try{

				// From KitKat the app-specific external folder is used, otherwise the shared
				// external storage root; both get a Cycling subfolder.
				if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
					root = context.getExternalFilesDir(null);
				else
					root = Environment.getExternalStorageDirectory();

				File root_file = new File(root.getAbsolutePath() + "/Cycling/");
				if (!root_file.exists()){
					root_file.mkdirs();
				} // if


//					Recupero data e ora della creazione del file
				Time now = new Time();
				now.setToNow();
				String intervalHeader;
				// Only interval 0 sets the session file name in
				// LiveActivity.firstCurrentResultFile; later intervals reuse that name, so
				// interval 0 must be processed first for a session's blocks to land in one file.
				if(Interval_Number == 0){
					String isFirstInterval = "firstInterval";
					LiveActivity.firstCurrentResultFile = "Cycle_Result " + LiveActivity.nowTime + " Knee " + environment + " *" + LiveActivity.scorePercentage + "- " + isFirstInterval + " " + userId + ".txt";
					// Header timestamps use dots as separators (year.month.day
					// hour.minute.second).
					intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Knee" + environment + " " + Interval_Number + isFirstInterval;
				}else{
					intervalHeader = "Cycle_Result " + now.format("%Y.%m.%d %H.%M.%S") + " Knee" + environment + " " + Interval_Number;

				}
            	Log.d("Cycle file: ", LiveActivity.firstCurrentResultFile);
				Log.d("intervalHeader: ", intervalHeader);


				File file = new File(root_file, LiveActivity.firstCurrentResultFile);

				// Opened in append mode, so each interval adds its block below the earlier ones
				// instead of replacing the file.
				fos = new FileOutputStream(file, true);
				myOutWriter =  new OutputStreamWriter(fos);

				//				Dati della sessione di pedalata
				app_sens = "";
				app_sens += intervalHeader+"\n";
				app_sens += now.format("%Y.%m.%d %H.%M.%S");
				if(Interval_Number == 0){
				}

				app_sens += "|";
				app_sens += "Knee";
				app_sens += "|";
				app_sens += "Frequency"+Frequency;
				app_sens += "|";
				app_sens += "Sens Acc ="+SensorData.AccSensibility;
				app_sens += "|";
				app_sens += "Sens Gyro ="+SensorData.GyroSensibility;
				app_sens += "|";
				app_sens += "Total Frame ="+SensorData.TotalFrame;
				app_sens += "\n";
				myOutWriter.append(app_sens);

				app_sens = "";
				app_sens += "Pedalling_Cycle_avg ="+decimalFormat2.format(CycleProtocolLibrary.Pedalling_Cycle_avg);
				app_sens += "\t";
				app_sens += "RPM ="+decimalFormat2.format(RPM_avg_mod);
				app_sens += "\t";
				app_sens += "Number_Pedalling_Cycle ="+decimalFormat2.format(CycleProtocolLibrary.Number_Pedalling_Cycle);
				Log.e("PEDALS", " "+CycleProtocolLibrary.Number_Pedalling_Cycle);
				app_sens += "\n";
				app_sens += "Max_avg_Pedalling_Cycle_Lat ="	+decimalFormat2.format(externalLat);
				app_sens += "\t";
				app_sens += "Max_avg_Pedalling_Cycle_Med =" +decimalFormat2.format(internalMed);
				app_sens += "\t";
				// Range values beyond ±500 are reset to 0 in the library field itself before being
				// written.
				if(CycleProtocolLibrary.Range_avg_Pedalling_Cycle_MedLat > 500){
					CycleProtocolLibrary.Range_avg_Pedalling_Cycle_MedLat = 0;
				}

				if(CycleProtocolLibrary.Range_avg_Pedalling_Cycle_MedLat < -500){
					CycleProtocolLibrary.Range_avg_Pedalling_Cycle_MedLat = 0;
				}
				
				
				app_sens += "Range_avg_Pedalling_Cycle_MedLat ="	+decimalFormat2.format(CycleProtocolLibrary.Range_avg_Pedalling_Cycle_MedLat);
				app_sens += "\n";
				app_sens += "Dist_avg_Pedalling_Cycle_MaxLat ="	+decimalFormat2.format(CycleProtocolLibrary.Dist_avg_Pedalling_Cycle_MaxLat);
				app_sens += "\t";
				app_sens += "Dist_avg_Pedalling_Cycle_MaxMed ="	+decimalFormat2.format(CycleProtocolLibrary.Dist_avg_Pedalling_Cycle_MaxMed);
				app_sens += "\n";
				// Distance is divided by 1000 for the file and the summary, while Average_Speed
				// above used the undivided value.
				app_sens += "Interval_Distance =" +decimalFormat2.format(Interval_Distance / 1000);
				app_sens += "\n";
				app_sens += "Average_Speed ="	+decimalFormat2.format(Average_Speed);
				app_sens += "\n";
				app_sens += "Interval_Time ="	+decimalFormat2.format(Interval_Time);
				app_sens += "\n";

				app_sens += intervalHeader+" "+"end";
				app_sens += "\n\n";
				myOutWriter.append(app_sens);

				myOutWriter.close();
				fos.flush();
				fos.close();
				// Sent only after the file is closed; any exception skips it but the summary and
				// wake-up below still run.
				LiveActivity.h_run.obtainMessage(FILE_CREATED, FILE_CREATED, -1, "").sendToTarget();

				Log.d("Creazione File", "END CREATION RESULT FILE ANALYSIS");

			} // try
			catch (IOException e) {
				Log.d("CSV_Downlaod_Manager","Error: "+e);
			} // catch
			catch (Exception e) {
				Log.d("CSV_Download_manager","Error: "+e);
			} // catch
			finally {
				try {
					if (myOutWriter != null) myOutWriter.close();
					else if (fos != null) fos.close();
				} catch (IOException e) {
					Log.d("CSV_Download_manager","Error: "+e);
				}
			} // finally

			// Stores the clamped values (RPM_avg_mod, externalLat, internalMed) keyed by metric
			// name and interval number, not the raw library results.
			SummaryDataContainer.addContainerData("Average_RPM", Interval_Number, RPM_avg_mod);
			SummaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Lat", Interval_Number, externalLat);
			SummaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Med", Interval_Number, internalMed);
			SummaryDataContainer.addContainerData("Pedalling_Cycle_avg", Interval_Number, CycleProtocolLibrary.Pedalling_Cycle_avg);
			SummaryDataContainer.addContainerData("Number_Pedalling_Cycle_Knee", Interval_Number, (float) CycleProtocolLibrary.Number_Pedalling_Cycle);
			SummaryDataContainer.addContainerData("Dist_avg_Pedalling_Cycle_MaxLat", Interval_Number, (float) CycleProtocolLibrary.Dist_avg_Pedalling_Cycle_MaxLat);
			SummaryDataContainer.addContainerData("Dist_avg_Pedalling_Cycle_MaxMed", Interval_Number, (float) CycleProtocolLibrary.Dist_avg_Pedalling_Cycle_MaxMed);
			SummaryDataContainer.addContainerData("Average_Speed", Interval_Number, (float) Average_Speed);
			SummaryDataContainer.addContainerData("Interval_Distance", Interval_Number, (Interval_Distance / 1000));
			SummaryDataContainer.addContainerData("Interval_Time", Interval_Number, (float) Interval_Time);

			// The flag is cleared before notify so the wake-up happens once per run; with monitor
			// unset no thread is woken.
			if (LiveActivity.monitor){
				LiveActivity.monitor = false;
				synchronized (LiveActivity.synchObj) {
					LiveActivity.synchObj.notify();
				} // synchronized
			} // if: Monitor

		} // run method


	} // CycleProtocolThread class
	
} // clsCycleKneeProtocol class
