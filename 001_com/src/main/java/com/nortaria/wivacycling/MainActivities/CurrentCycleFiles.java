/*
 * Finds the files a finished cycling run left under the app's external storage, each by a name
 * that starts with a type prefix and the run's date and time, and either uploads them or queues
 * them for later. The send methods take the date, time, sensor type, score and indoor or outdoor
 * setting from the file name. For a logged-in user with wifi they start SendFile_2, SendMap and
 * SendOriginal; without wifi they append PARAMSPLITTER-joined records to queue strings in the
 * default shared preferences. getKML supplies the map path for outdoor runs and reads the context
 * given to the constructor, while the send methods use the context passed to them.
 * processCurrentRunFile parses a Cycle_Result file block by block into the static
 * SummaryDataContainer and returns its processed values, adding the static GlobalScore that the
 * send methods set.
 */
package com.nortaria.wivacycling.MainActivities;

import SendFile.CheckWifi;
import SendFile.SendFile_2;
import SendFile.SendMap;
import SendFile.SendOriginal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.Utility.RenameFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Although it extends Application, it is built with a Context and used as a helper; the send
 * methods are instance methods because their outdoor branches call getKML.
 */
public class CurrentCycleFiles extends Application {
	/**
	 * Shared score text. sendToServerInsol and sendToServerSaddle set it to "0.0", and
	 * sendToServerCycle sets it to the score parsed from the file name. processCurrentRunFile adds
	 * its parsed value as Global_Score. SendToServer only logs it and uploads its own locally
	 * parsed score.
	 */
	public static String GlobalScore;
	public static String currentRunDateTime;
	Context context;
	/**
	 * Static, so each constructor call replaces the map seen through every reference to this
	 * field.
	 */
	public static ConcurrentHashMap<Integer, String> currentRunFileList;
	/**
	 * Created by processCurrentRunFile when it meets the first type header of a file, and kept
	 * between calls. fillAllWithDummies and the score and goal lines write into whatever container
	 * it holds at that moment.
	 */
	private static SummaryDataContainer summaryDataContainer;
	private static boolean isFootRun;
	/**
	 * Reassigned from the given context at the start of each send method; every queue flag and
	 * queue string used below lives in these default preferences.
	 */
	private static SharedPreferences sharedPreferences;

	public CurrentCycleFiles(Context cx) {
		// Because the map is static, this drops the entries any earlier instance had put in it.
		currentRunFileList = new ConcurrentHashMap<>();
		// getKML reads this field, not the context passed to the send methods, so outdoor uploads
		// and map records depend on it being set.
		context=cx;
	}


	/**
	 * Looks up the KML map file recorded for the given date and time.
	 */
	public File getKML(String dateAndTime) {
		File rootKML;
		// From API 19 the app-specific external directory is used, and older devices fall back to
		// the shared external storage root. Every method below makes the same choice, so all of
		// them look in the same tree.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rootKML = context.getExternalFilesDir(null);
		} else {
			rootKML = Environment.getExternalStorageDirectory();
		}
		File dirKML = new File(rootKML.getAbsolutePath() + "/CyclingKML/");
		// Creating the directory means listFiles below returns an empty array rather than null
		// when no map was ever saved.
		if (!dirKML.exists())
			dirKML.mkdirs();
		// The date and time must be separated by a space, while the map names join them with an
		// underscore, so "D T" is searched as "Map_D_T". A value without a space makes index 1
		// throw ArrayIndexOutOfBoundsException, which nothing here catches.
		String[] dateAndTimeConc = dateAndTime.split(" ");
		String DateAndTimeModified = dateAndTimeConc[0] + "_" + dateAndTimeConc[1];
		File fKML = new File(dirKML.getPath());
		File[] fileKML = fKML.listFiles();
		String wantedRunResult = "";
		StringBuilder searchFor = new StringBuilder();
		searchFor.append("Map_").append(DateAndTimeModified);
		Log.d("SearchforKML", " " + searchFor.toString());

		// The first name with the prefix is taken. listFiles gives no defined order, so with
		// several maps for the same date and time the choice is not fixed.
		for (File aFile : fileKML) {
			if (aFile.getName().startsWith(searchFor.toString())) {
				wantedRunResult = aFile.getName();
				if (wantedRunResult.contains("null")) {
				}
				break;
			}
		}
		Log.e("wantedResultMap", "result" + wantedRunResult);
		// With no match the run has no map: the directory is returned, and an upload skips what
		// is not a file.
		if (wantedRunResult.isEmpty()) {
			return dirKML;
		}
		// java.io.File drops the trailing separator from the path it was given, so the slash has
		// to be added back here.
		String TitoloFile = dirKML + "/" + wantedRunResult;
		Log.d("TitoloMap ", TitoloFile);
		// Nothing is read from the map; a reader is opened on it and closed straight away.
		FileReader inputFile = null;
		try {
			inputFile = new FileReader(TitoloFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		BufferedReader bufferReader = new BufferedReader(inputFile);
		try { bufferReader.close(); } catch (IOException e) { e.printStackTrace(); }

		File file = new File(TitoloFile);

		String wholeFileName = file.getName();
		// Splitting "Map_D_T..." on underscores puts the date at index 1 and the time at index 2,
		// matching the prefix searched above.
		String fileDate = wholeFileName.split("_")[1];
		String fileTime = wholeFileName.split("_")[2];
		String fileType = "";
		// The sensor type is the first of Back, Crank, Knee, Foot and Helmet found anywhere in the
		// path, tested in that order, and it stays empty when none occurs. Here these values only
		// feed the log.
		if (TitoloFile.contains("Back")) {
			fileType = "back";
		} else if (TitoloFile.contains("Crank")) {
			fileType = "crank";
		} else if (TitoloFile.contains("Knee")) {
			fileType = "knee";
		} else if (TitoloFile.contains("Foot")) {
			fileType = "foot";
		} else if (TitoloFile.contains("Helmet")) {
			fileType = "helmet";
		}


		Log.e("fileType", fileType + "");
		Log.e("fileDate", fileDate + "");
		Log.e("fileTime", fileTime + "");
		Log.e("fileGetName", file.getName() + "");
		Log.e("fileGetAbsolutePath", file.getAbsolutePath() + "");

		// Callers use only the absolute path, which SendMap receives and the queued map records
		// store.
		return file;
	}

	/**
	 * Sends the cycle result, the original signal and, for outdoor runs, the map;
	 * without wifi the files are queued in the shared preferences.
	 */
	public void SendToServer(String dateAndTime, Context context, String duration) {

		/** Shared pref to check the customer type **/
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Only FileNotFoundException is caught. A name that fails to parse further down ends the
		// call with an unchecked exception, and since that happens before any upload or queue
		// write, nothing is sent or queued then.
		try {
			File root;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				root = context.getExternalFilesDir(null);
			} else {
				root = Environment.getExternalStorageDirectory();
			}
			// Results and original signals live in sibling directories under the same root. Both
			// are created so that listing them gives arrays rather than null.
			File dir = new File(root.getAbsolutePath() + "/Cycling/");
			File dirOrig = new File(root.getAbsolutePath() + "/Cycle_Original/");
			if(!dir.exists())
				dir.mkdirs();
			if(!dirOrig.exists())
				dirOrig.mkdirs();
			File f = new File(dir.getPath());
			File fOr=new File(dirOrig.getPath());
			File[] file = f.listFiles();
			File[] fileOrig=fOr.listFiles();
			String wantedRunResult = "";
			String wantedOriginalFile ="";
			// These prefixes are space-separated, unlike the underscore form of the map names:
			// "Cycle_Result D T" and "Original_Signal D T".
			StringBuilder searchFor = new StringBuilder("Cycle_Result " + dateAndTime);
			StringBuilder searchForSignal=new StringBuilder("Original_Signal " + dateAndTime);
			Log.d("Searchfor", " " + searchFor.toString());
			Log.d("SearchForOriginal", searchForSignal.toString());
			// Both branches of the inner check break, so the first matching name is kept whatever
			// it contains.
			for (File aFile : file) {
				if (aFile.getName().startsWith(searchFor.toString())) {
					wantedRunResult = aFile.getName();
					if (wantedRunResult.contains("null"))
						break;
					break;
				}

			}
			// The original signal is matched on its own. When none matches, wantedOriginalFile
			// stays empty and the path built below names the directory itself.
			for (File aFile : fileOrig) {
				if (aFile.getName().startsWith(searchForSignal.toString())) {
					wantedOriginalFile = aFile.getName();
					if (wantedRunResult.contains("null"))
						break;
					break;
				}

			}
			// With no matching result this path is the directory. FileReader throws
			// FileNotFoundException for a directory, so the call ends in the catch below without
			// sending or queuing anything.
			String TitoloFile = dir + "/" + wantedRunResult;
			String TitoloFileSignal = dirOrig + "/" + wantedOriginalFile;
			FileReader inputFile = null;
			// The reader only makes a missing file throw at this point; it is closed at once
			// without reading.
			inputFile = new FileReader(TitoloFile);
			BufferedReader bufferReader = new BufferedReader(inputFile);
			try { bufferReader.close(); } catch (IOException e) { e.printStackTrace(); }
			File file1 = new File(TitoloFile);
			File originalFile= new File(TitoloFileSignal);
			Log.e("File", "" + file1);
			String wholeFileName = file1.getName();
			// Splitting "Cycle_Result D T ..." on spaces puts the date at index 1 and the time at
			// index 2. This lines up only when dateAndTime itself holds exactly one space.
			String fileDate = wholeFileName.split(" ")[1];
			String fileTime = wholeFileName.split(" ")[2];
			// The score is the text between the first "+" (or "*" if there is no "+") and the first
			// "-" of the file name, so "Cycle_Result D T Back false *82.5- x" gives "82.5". A name
			// with no "-", or with a "-" before the "+", makes subSequence throw, and only
			// FileNotFoundException is caught below.
			int indexFirst=wholeFileName.indexOf("+") >= 0 ? wholeFileName.indexOf("+") : wholeFileName.indexOf("*");
			int indexLast=wholeFileName.indexOf("-");
			String globScore= (String) wholeFileName.subSequence(indexFirst+1, indexLast);
			String fileType = "";
			String environment="";
			// "false" is tested before "true", so a path holding both counts as Indoor. A path
			// holding neither leaves the environment empty, which skips every map step below.
			if (TitoloFile.contains("false")) {
				environment="Indoor";
			} else if (TitoloFile.contains("true")) {
				environment="Outdoor";
			}
			// Lower-case type names are sent, picked as in getKML from the first sensor word found
			// in the path.
			if (TitoloFile.contains("Back")) {
				fileType = "back";
			} else if (TitoloFile.contains("Crank")) {
				fileType = "crank";
			} else if (TitoloFile.contains("Knee")) {
				fileType = "knee";
			} else if (TitoloFile.contains("Foot")) {
				fileType = "foot";
			} else if (TitoloFile.contains("Helmet")) {
				fileType = "helmet";
			}
			Log.e("DURATIONCHECK ", " " + duration);
			Log.e("userId", "-1" + "");
			Log.e("fileType", fileType + "");
			Log.e("fileDate", fileDate + "");
			Log.e("fileTime", fileTime + "");
			Log.e("globalScore", GlobalScore + "");
			Log.e("fileGetName", file1.getName() + "");
			Log.e("fileGetAbsolutePath", file1.getAbsolutePath() + "");
			Log.e("originalsignalDIr", originalFile.getAbsolutePath()+"");
			Log.e("context", context+"");

			Log.e("userId", "-1" + "");
			Log.e("fileType", fileType + "");
			/** INITIALIZE USER TYPE BASED ON SHAREDPREF**/
			boolean checkCustomerType;
			// centerUser defaults to false and is passed to every upload and stored at the end of
			// each map record.
			checkCustomerType = sharedPreferences.getBoolean("centerUser", false);
			Log.e("shareCustomer", "Cus: " + checkCustomerType);

			// Without the userLoggedIn flag the run is neither sent nor queued, and the file stays
			// where it is.
			if (sharedPreferences.getBoolean("userLoggedIn", false)) {
				// The id comes from preferences and defaults to -1, which would then be sent as
				// "-1".
				int userId = sharedPreferences.getInt("userId", -1);

				CheckWifi checkWifi = new CheckWifi();
				// With wifi, uploads are started for the result, then the map for outdoor runs,
				// then the original signal, and nothing is queued.
				if (checkWifi.checkWifiState(context)) {
					SendFile_2 sendFile=new SendFile_2(String.valueOf(userId), fileType, fileDate, fileTime,
							globScore, file1.getName(), file1.getAbsolutePath(), context, checkCustomerType, duration, environment);
					sendFile.execute();
					// The map path is looked up only for outdoor runs, through getKML and the
					// context this instance was built with.
					if (environment == "Outdoor") {
						SendMap sendMap = new SendMap(String.valueOf(userId), fileType, fileDate, fileTime, getKML(dateAndTime).getAbsolutePath(), context, checkCustomerType);
						sendMap.execute();
					}
					// If no original signal matched above, the directory path is what is passed
					// here.
					SendOriginal sendOriginal= new SendOriginal(String.valueOf(userId), fileType, fileDate, fileTime, originalFile.getAbsolutePath(), context,checkCustomerType);
					sendOriginal.execute();
				}else{
					/** If is not connected to wifi the file is not sent and is kept on device **/
					file1=new RenameFile().notSent(file1.getName(),context);
					Log.e("CurentCycle", "CurentCycleCheck " + file1.getName());
					/** Check share preference if the file is the first file that is not sent (LEFTOVERFILES, FALSE) or (LEFTOVERFILES, TRUE) **/
					if (sharedPreferences.getBoolean("leftoverFiles", false)) {
						/** If there are already filed that were not correctly sent concatenate the new one **/
						StringBuilder filesToSend = new StringBuilder();
						// apply updates the in-memory preferences at once, so the next run that
						// fails reads this extended string even before it reaches disk.
						filesToSend.append(sharedPreferences.getString("failedOrNotUploaded", ""));
						String userID = "RUNSPLITTER" + userId + "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						String score = globScore + "PARAMSPLITTER";
						String name = file1.getName() + "PARAMSPLITTER";
						String path = file1.getAbsolutePath() + "PARAMSPLITTER";
						String durationRun = duration + "PARAMSPLITTER";
						String env = environment;
						// An appended record starts with RUNSPLITTER and its user id. With user 7,
						// a second run adds "RUNSPLITTER7PARAMSPLITTERback..." after the first
						// record, which began "7PARAMSPLITTERback...".
						filesToSend.append(userID + type + date + time + score + name + path + durationRun + env);
						/** Put the string with information of all the files not sent **/
						sharedPreferences.edit().putString("failedOrNotUploaded", filesToSend.toString()).apply();
						Log.d("LEFTOVER FILES: ", filesToSend.toString());

					}else{
						/**If is the first file that is not uploaded for the participant**/
						String userID = "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						String score = globScore + "PARAMSPLITTER";
						String name = file1.getName() + "PARAMSPLITTER";
						String path = file1.getAbsolutePath() + "PARAMSPLITTER";
						String durationRun = duration + "PARAMSPLITTER";
						String env = environment;
						/** Put the string with information of the failed file**/
						sharedPreferences.edit().putString("failedOrNotUploaded", userId + userID + type + date + time + score + name + path + durationRun + env).apply();
						/** It starts being true, indicating that there is a leftover file that was not uploaded **/
						sharedPreferences.edit().putBoolean("leftoverFiles", true).apply();

					}
					/** Do the same thing for original Files**/

					if (sharedPreferences.getBoolean("leftoverOriginal", false)) {
						// Original-signal records use their own key and flag, failedOriginalSignal
						// and leftoverOriginal, with five fields: user id, type, date, time and
						// path. The path is the last field, so no separator follows it.
						StringBuilder filesToSend = new StringBuilder();
						filesToSend.append(sharedPreferences.getString("failedOriginalSignal", ""));
						String userID = "RUNSPLITTER" + userId + "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						String path = originalFile.getAbsolutePath();
						filesToSend.append(userID + type + date + time + path);
						sharedPreferences.edit().putString("failedOriginalSignal", filesToSend.toString()).apply();
						Log.d("LEFTOVER FILES: ", filesToSend.toString());
					}else{
						// As with the result queue, the first record puts the numeric id in front
						// of the leading PARAMSPLITTER and sets leftoverOriginal after the string
						// is stored.
						String userID = "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						String path = originalFile.getAbsolutePath();
						sharedPreferences.edit().putString("failedOriginalSignal", userId + userID + type + date + time + path).apply();
						sharedPreferences.edit().putBoolean("leftoverOriginal", true).apply();
					}

					/** Outdoor runs also queue their map file **/
					if (environment == "Outdoor") {
						// Map records go to failedMap under the leftoverMap flag and are written
						// only for outdoor runs; indoor runs queue just the result and the
						// original signal.
						if (sharedPreferences.getBoolean("leftoverMap", false)) {
							// Map records have six fields, ending with the customer flag. Both
							// branches give the same layout: here the separator before the flag
							// travels with the flag, while the first-record branch puts it after
							// the path. getKML runs again here; with no map the record names the
							// map directory, which the later upload skips.
							StringBuilder filesToSend = new StringBuilder();
							filesToSend.append(sharedPreferences.getString("failedMap", ""));
							String userID = "RUNSPLITTER" + userId + "PARAMSPLITTER";
							String type = fileType + "PARAMSPLITTER";
							String date = fileDate + "PARAMSPLITTER";
							String time = fileTime + "PARAMSPLITTER";
							String name = getKML(dateAndTime).getAbsolutePath();
							String customer = "PARAMSPLITTER" + checkCustomerType;
							filesToSend.append(userID + type+date + time + name + customer);
							sharedPreferences.edit().putString("failedMap", filesToSend.toString()).apply();
							Log.d("CHECKCUSTOMTYPE: ", " " + checkCustomerType);

						}else{
							// With user 7 who is not a center user, this writes
							// "7PARAMSPLITTERbackPARAMSPLITTER..." ending in the map path,
							// PARAMSPLITTER and "false".
							String userID="PARAMSPLITTER";
							String type = fileType + "PARAMSPLITTER";
							String date = fileDate + "PARAMSPLITTER";
							String time = fileTime + "PARAMSPLITTER";
							String path = getKML(dateAndTime).getAbsolutePath() + "PARAMSPLITTER";
							String customer=""+checkCustomerType;
							sharedPreferences.edit().putString("failedMap", userId  + userID + type+date + time + path + customer).apply();
							sharedPreferences.edit().putBoolean("leftoverMap", true).apply();
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			// A missing result file lands here. The FileReader call comes before any upload, so by
			// then nothing has been sent or queued.
			e.printStackTrace();
			Log.e("SendFileCatch", e.toString() + "");
		}
	}


	/**
	 * Sends the insole file (and the map for outdoor runs); without wifi the file is queued.
	 */
	public void sendToServerInsol(String dateAndTime, Context context, String duration) {

		/** Shared pref to check the customer type **/
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Same flow as SendToServer, but for the insole directory and a single file: no original
		// signal is looked up, and without wifi no map is queued.
		try {
			File root;
			if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
				root = context.getExternalFilesDir(null);
			} else {
				root = Environment.getExternalStorageDirectory();
			}
			// Insole runs are stored under InsolCycle with names that begin "InsolCycle " followed
			// by the date and time.
			File dir = new File(root.getAbsolutePath() + "/InsolCycle/");
			if(!dir.exists())
				dir.mkdirs();
			File f = new File(dir.getPath());
			File[] file = f.listFiles();

			String wantedRunResult = "";
			StringBuilder searchFor = new StringBuilder("InsolCycle "+ dateAndTime);
			// The first name with the prefix wins. Without one, the directory path reaches
			// FileReader, which throws and ends the call in the catch.
			for (File aFile : file) {
				if (aFile.getName().startsWith(searchFor.toString())) {
					wantedRunResult = aFile.getName();
					if (wantedRunResult.contains("null"))
						break;
					break;
				}
			}
			String TitoloFile = dir + "/" + wantedRunResult;
			FileReader inputFile = null;
			inputFile = new FileReader(TitoloFile);
			BufferedReader bufferReader = new BufferedReader(inputFile);
			File file1 = new File(TitoloFile);
			String wholeFileName = file1.getName();
			// Indexes 1 and 2 of the space-split name are the date and time, as for the cycle
			// results.
			String fileDate = wholeFileName.split(" ")[1];
			String fileTime = wholeFileName.split(" ")[2];
			String fileType = "";
			String environment="";
			if (TitoloFile.contains("false")) {
				environment="Indoor";
			} else if (TitoloFile.contains("true")) {
				environment="Outdoor";
			}
			// The type is fixed here rather than picked from words in the path.
			fileType="Insol";
			try { bufferReader.close(); } catch (IOException e) { e.printStackTrace(); }
			// Setting the static score to "0.0" also changes what a later processCurrentRunFile
			// call adds as Global_Score.
			GlobalScore="0.0";
			Log.e("userId", -1 + "");
			Log.e("fileType", fileType + "");
			Log.e("fileDate", fileDate + "");
			Log.e("fileTime", fileTime + "");
			Log.e("globalScore", GlobalScore + "");
			Log.e("fileGetName", file1.getName() + "");
			Log.e("fileGetAbsolutePath", file1.getAbsolutePath() + "");
			Log.e("context", context+"");

			Log.e("userId", -1 + "");
			Log.e("fileType", fileType + "");

			/** INITIALIZE USER TYPE BASED ON SHAREDPREF**/
			boolean checkCustomerType;
			checkCustomerType = sharedPreferences.getBoolean("centerUser", false);
			Log.e("shareCustomer", "Cus: " + checkCustomerType);

			if (sharedPreferences.getBoolean("userLoggedIn", false)) {
				int userId = sharedPreferences.getInt("userId", -1);
				CheckWifi checkWifi= new CheckWifi();
				// With wifi the file is sent, and for outdoor runs the map as well; unlike
				// SendToServer there is no original-signal upload.
				if (checkWifi.checkWifiState(context)) {
					SendFile_2 sendFile= new SendFile_2(String.valueOf(userId), fileType, fileDate, fileTime,
							GlobalScore, file1.getName(), file1.getAbsolutePath(), context, checkCustomerType, duration, environment);
					Log.e("SENDFILE ", "String.valueOf(userId) " + String.valueOf(userId) + " fileType " + fileType + " fileDate " +
							fileDate + " fileTime " + fileTime + " GlobalScore " + GlobalScore + "file1.getName()" + file1.getName() +
							" file1.getAbsolutePath() " + file1.getAbsolutePath() + " checkCustomerType " + checkCustomerType +
							" duration " + duration + " environment " + environment);
					sendFile.execute();
					if (environment == "Outdoor") {
						SendMap sendMap = new SendMap(String.valueOf(userId), fileType, fileDate, fileTime, getKML(dateAndTime).getAbsolutePath(), context, checkCustomerType);
						sendMap.execute();
					}
				} else {
					// The preference keyed by the file's own name is set to false to mark it
					// unsent. The file is not renamed here, so the queued name and path are the
					// ones found above.
					sharedPreferences.edit().putBoolean(file1.getName(), false).apply();
					Log.e("fileNotSent ", " " + file1.getName());
					/** Check share preference if the file is the first file that is not sent (LEFTOVERFILES, FALSE) or (LEFTOVERFILES, TRUE) **/
					Log.e("CurentCycle", "CurentCycleCheck " + file1.getName());
					// Records share the failedOrNotUploaded queue and the leftoverFiles flag with
					// SendToServer, so result, insole and saddle entries sit in one string in the
					// order the runs were queued.
					if (sharedPreferences.getBoolean("leftoverFiles", false)) {
						StringBuilder filesToSend = new StringBuilder();
						filesToSend.append(sharedPreferences.getString("failedOrNotUploaded", ""));
						String userID = "RUNSPLITTER" + userId + "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						String score = GlobalScore + "PARAMSPLITTER";
						String name = file1.getName() + "PARAMSPLITTER";
						String path = file1.getAbsolutePath() + "PARAMSPLITTER";
						String durationRun = duration + "PARAMSPLITTER";
						String env = environment;
						filesToSend.append(userID + type + date + time + score + name + path + durationRun + env);
						sharedPreferences.edit().putString("failedOrNotUploaded", filesToSend.toString()).apply();
						Log.d("LEFTOVER FILES: ", filesToSend.toString());

					} else {
						String userID = "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						// The first record writes a score of 0 while appended ones write
						// GlobalScore, "0.0"; both parse as zero.
						String score = 0 + "PARAMSPLITTER";
						String name = file1.getName() + "PARAMSPLITTER";
						String path = file1.getAbsolutePath() + "PARAMSPLITTER";
						String durationRun = duration + "PARAMSPLITTER";
						String env = environment;
						sharedPreferences.edit().putString("failedOrNotUploaded", userId + userID + type + date + time + score + name + path + durationRun + env).apply();
						sharedPreferences.edit().putBoolean("leftoverFiles", true).apply();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("SendFileCatch", e.toString() + "");
		}
	}
	/**
	 * Sends the saddle file (and the map for outdoor runs); without wifi the file is queued.
	 */
	public void sendToServerSaddle(String dateAndTime, Context context, String duration) {

		/** Shared pref to check the customer type **/
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Mirrors sendToServerInsol for the Saddle directory; only the directory, the prefix and
		// the fixed type differ.
		try {
			File root;
			if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
				root = context.getExternalFilesDir(null);
			} else {
				root = Environment.getExternalStorageDirectory();
			}
			File dir = new File(root.getAbsolutePath() + "/Saddle/");
			if(!dir.exists())
				dir.mkdirs();
			File f = new File(dir.getPath());
			File[] file = f.listFiles();
			String wantedRunResult = "";
			// File names here must start with "Seadle " followed by the date and time to be found.
			StringBuilder searchFor = new StringBuilder("Seadle "+ dateAndTime);
			for (File aFile : file) {
				Log.i("fileDate@@",wantedRunResult+"");
				Log.i("fileDate@@",searchFor +" "+ aFile.getName());
				if (aFile.getName().startsWith(searchFor.toString())) {
					wantedRunResult = aFile.getName();
					Log.i("fileDate@@22","Seadle "+ dateAndTime+" "+ aFile.getName());
					if (wantedRunResult.contains("null"))
						break;
					break;
				}
			}
			String TitoloFile = dir + "/" + wantedRunResult;
			FileReader inputFile = null;
			inputFile = new FileReader(TitoloFile);
			BufferedReader bufferReader = new BufferedReader(inputFile);
			File file1 = new File(TitoloFile);
			String wholeFileName = file1.getName();
			String fileDate = wholeFileName.split(" ")[1];
			String fileTime = wholeFileName.split(" ")[2];
			String fileType = "";
			String environment="";
			if (TitoloFile.contains("false")) {
				environment="Indoor";
			} else if (TitoloFile.contains("true")) {
				environment="Outdoor";
			}
			// The fixed type "Seat" is what SendFile_2 receives and what the queued record stores.
			fileType="Seat";
			try { bufferReader.close(); } catch (IOException e) { e.printStackTrace(); }
			// Like the insole path, this resets the shared score, so the value
			// processCurrentRunFile adds next is 0.0.
			GlobalScore="0.0";
			Log.e("userId", -1 + "");
			Log.e("fileType", fileType + "");
			Log.e("fileDate", fileDate + "");
			Log.e("fileTime", fileTime + "");
			Log.e("globalScore", GlobalScore + "");
			Log.e("fileGetName", file1.getName() + "");
			Log.e("fileGetAbsolutePath", file1.getAbsolutePath() + "");
			Log.e("context", context+"");

			Log.e("userId", -1 + "");
			Log.e("fileType", fileType + "");

			/** INITIALIZE USER TYPE BASED ON SHAREDPREF**/
			boolean checkCustomerType;
			checkCustomerType = sharedPreferences.getBoolean("centerUser", false);
			Log.e("shareCustomer", "Cus: " + checkCustomerType);

			if (sharedPreferences.getBoolean("userLoggedIn", false)) {
				int userId = sharedPreferences.getInt("userId", -1);
				CheckWifi checkWifi= new CheckWifi();
				if (checkWifi.checkWifiState(context)) {
					SendFile_2 sendFile= new SendFile_2(String.valueOf(userId), fileType, fileDate, fileTime,
							GlobalScore, file1.getName(), file1.getAbsolutePath(), context, checkCustomerType, duration, environment);
					Log.e("SENDFILE ", "String.valueOf(userId) " + String.valueOf(userId) + " fileType " + fileType + " fileDate " +
							fileDate + " fileTime " + fileTime + " GlobalScore " + GlobalScore + "file1.getName()" + file1.getName() +
							" file1.getAbsolutePath() " + file1.getAbsolutePath() + " checkCustomerType " + checkCustomerType +
							" duration " + duration + " environment " + environment);
					sendFile.execute();
					if (environment == "Outdoor") {
						SendMap sendMap = new SendMap(String.valueOf(userId), fileType, fileDate, fileTime, getKML(dateAndTime).getAbsolutePath(), context, checkCustomerType);
						sendMap.execute();
					}
				} else {
					// Marks the file unsent under a preference keyed by its name, then queues it
					// in the shared result queue without renaming it.
					sharedPreferences.edit().putBoolean(file1.getName(), false).apply();
					Log.e("fileNotSent ", " " + file1.getName());
					/** Check share preference if the file is the first file that is not sent (LEFTOVERFILES, FALSE) or (LEFTOVERFILES, TRUE) **/
					Log.e("CurentCycle", "CurentCycleCheck " + file1.getName());
					if (sharedPreferences.getBoolean("leftoverFiles", false)) {
						StringBuilder filesToSend = new StringBuilder();
						filesToSend.append(sharedPreferences.getString("failedOrNotUploaded", ""));
						String userID = "RUNSPLITTER" + userId + "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						String score = GlobalScore + "PARAMSPLITTER";
						String name = file1.getName() + "PARAMSPLITTER";
						String path = file1.getAbsolutePath() + "PARAMSPLITTER";
						String durationRun = duration + "PARAMSPLITTER";
						String env = environment;
						filesToSend.append(userID + type + date + time + score + name + path + durationRun + env);
						sharedPreferences.edit().putString("failedOrNotUploaded", filesToSend.toString()).apply();
						Log.d("LEFTOVER FILES: ", filesToSend.toString());

					} else {
						String userID = "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						String score = 0 + "PARAMSPLITTER";
						String name = file1.getName() + "PARAMSPLITTER";
						String path = file1.getAbsolutePath() + "PARAMSPLITTER";
						String durationRun = duration + "PARAMSPLITTER";
						String env = environment;
						sharedPreferences.edit().putString("failedOrNotUploaded", userId + userID + type + date + time + score + name + path + durationRun + env).apply();
						sharedPreferences.edit().putBoolean("leftoverFiles", true).apply();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("SendFileCatch", e.toString() + "");
		}
	}

	/**
	 * Uploads or queues the run's Cycle_Result file like the other send methods, but takes the
	 * position, score and user id from the file name instead of from path words and preferences.
	 */
	public void sendToServerCycle(String dateAndTime, Context context, String duration) {

		/** Shared pref to check the customer type **/
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		try {
			File root;
			if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
				root = context.getExternalFilesDir(null);
			} else {
				root = Environment.getExternalStorageDirectory();
			}
			File dir = new File(root.getAbsolutePath() + "/Cycling/");
			if(!dir.exists())
				dir.mkdirs();
			File f = new File(dir.getPath());
			File[] file = f.listFiles();

			String wantedRunResult = "";
			// Uses the same prefix and the same Cycling directory as SendToServer; the "Seadle"
			// text in the log below is only a label.
			StringBuilder searchFor = new StringBuilder("Cycle_Result "+ dateAndTime);
			for (File aFile : file) {
				Log.i("fileDate@@",wantedRunResult+"");
				Log.i("fileDate@@",searchFor +" "+ aFile.getName());
				if (aFile.getName().startsWith(searchFor.toString())) {
					wantedRunResult = aFile.getName();
					Log.i("fileDate@@22","Seadle "+ dateAndTime+" "+ aFile.getName());
					if (wantedRunResult.contains("null"))
						break;
					break;
				}
			}
			String TitoloFile = dir + "/" + wantedRunResult;
			FileReader inputFile = null;
			// A missing file makes FileReader throw, and the catch handles it, so nothing is sent
			// or queued then.
			inputFile = new FileReader(TitoloFile);
			BufferedReader bufferReader = new BufferedReader(inputFile);
			File file1 = new File(TitoloFile);
			String wholeFileName = file1.getName();

			// The name must have at least eight space-separated tokens. "Cycle_Result D T Back
			// false +82.5- x 42.txt" gives position "Back", score token "+82.5-" and, after
			// cutting at the first dot, user id "42". Fewer tokens throw
			// ArrayIndexOutOfBoundsException, which the FileNotFoundException catch does not
			// handle.
			String fileDate = wholeFileName.split(" ")[1];
			String fileTime = wholeFileName.split(" ")[2];
			String position = wholeFileName.split(" ")[3];
			String score = wholeFileName.split(" ")[5];
			String useridstring = wholeFileName.split(" ")[7];
			useridstring = useridstring.split("\\.")[0];
			// Every "+", "-" and "*" is removed, so "+82.5-" becomes "82.5"; a minus sign in front
			// of the number is removed as well.
			score = score.replace("+", "");
			score = score.replace("-", "");
			score = score.replace("*", "");
			String fileType = "";
			String environment="";
			if (TitoloFile.contains("false")) {
				environment="Indoor";
			} else if (TitoloFile.contains("true")) {
				environment="Outdoor";
			}
			// The position word is sent as spelled in the name, for example "Back", not in the
			// lower-case form SendToServer uses.
			fileType=position;
			try { bufferReader.close(); } catch (IOException e) { e.printStackTrace(); }
			// The parsed score also becomes the static value that processCurrentRunFile later adds
			// as Global_Score.
			GlobalScore=score;
			Log.e("userId", -1 + "");
			Log.e("fileType", fileType + "");
			Log.e("fileDate", fileDate + "");
			Log.e("fileTime", fileTime + "");
			Log.e("globalScore", GlobalScore + "");
			Log.e("fileGetName", file1.getName() + "");
			Log.e("fileGetAbsolutePath", file1.getAbsolutePath() + "");
			Log.e("context", context+"");

			Log.e("userId", -1 + "");
			Log.e("fileType", fileType + "");

			/** INITIALIZE USER TYPE BASED ON SHAREDPREF**/
			boolean checkCustomerType;
			checkCustomerType = sharedPreferences.getBoolean("centerUser", false);
			Log.e("shareCustomer", "Cus: " + checkCustomerType);

			// Login still gates the call, but the id sent is the one taken from the file name, not
			// the userId preference.
			if (sharedPreferences.getBoolean("userLoggedIn", false)) {

				CheckWifi checkWifi= new CheckWifi();
				if (checkWifi.checkWifiState(context)) {
					// String.valueOf on a String returns the same text, so the id goes out
					// unchanged.
					SendFile_2 sendFile= new SendFile_2(String.valueOf(useridstring), fileType, fileDate, fileTime,
							GlobalScore, file1.getName(), file1.getAbsolutePath(), context, checkCustomerType, duration, environment);
					Log.e("SENDFILE ", "String.valueOf(userId) " + String.valueOf(useridstring) + " fileType " + fileType + " fileDate " +
							fileDate + " fileTime " + fileTime + " GlobalScore " + GlobalScore + "file1.getName()" + file1.getName() +
							" file1.getAbsolutePath() " + file1.getAbsolutePath() + " checkCustomerType " + checkCustomerType +
							" duration " + duration + " environment " + environment);
					sendFile.execute();
					if (environment == "Outdoor") {
						SendMap sendMap = new SendMap(String.valueOf(useridstring), fileType, fileDate, fileTime, getKML(dateAndTime).getAbsolutePath(), context, checkCustomerType);
						sendMap.execute();
					}
				} else {
					// As for the insole and saddle files, the name-keyed preference marks the file
					// unsent without renaming it.
					sharedPreferences.edit().putBoolean(file1.getName(), false).apply();
					Log.e("fileNotSent ", " " + file1.getName());
					/** Check share preference if the file is the first file that is not sent (LEFTOVERFILES, FALSE) or (LEFTOVERFILES, TRUE) **/
					Log.e("CurentCycle", "CurentCycleCheck " + file1.getName());
					if (sharedPreferences.getBoolean("leftoverFiles", false)) {
						StringBuilder filesToSend = new StringBuilder();
						filesToSend.append(sharedPreferences.getString("failedOrNotUploaded", ""));
						// Appended records carry the id from the file name after RUNSPLITTER, in
						// the same nine-field layout as SendToServer's records.
						String userID = "RUNSPLITTER" + useridstring + "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						String score2 = GlobalScore + "PARAMSPLITTER";
						String name = file1.getName() + "PARAMSPLITTER";
						String path = file1.getAbsolutePath() + "PARAMSPLITTER";
						String durationRun = duration + "PARAMSPLITTER";
						String env = environment;
						filesToSend.append(userID + type + date + time + score2 + name + path + durationRun + env);
						sharedPreferences.edit().putString("failedOrNotUploaded", filesToSend.toString()).apply();
						Log.d("LEFTOVER FILES: ", filesToSend.toString());

					} else {
						String userID = "PARAMSPLITTER";
						String type = fileType + "PARAMSPLITTER";
						String date = fileDate + "PARAMSPLITTER";
						String time = fileTime + "PARAMSPLITTER";
						String score2 = GlobalScore + "PARAMSPLITTER";
						String name = file1.getName() + "PARAMSPLITTER";
						String path = file1.getAbsolutePath() + "PARAMSPLITTER";
						String durationRun = duration + "PARAMSPLITTER";
						String env = environment;
						sharedPreferences.edit().putString("failedOrNotUploaded", useridstring + userID + type + date + time + score2 + name + path + durationRun + env).apply();
						sharedPreferences.edit().putBoolean("leftoverFiles", true).apply();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("SendFileCatch", e.toString() + "");
		}
	}

	/**
	 * Reads the "Cycle_Result" file of the given run into the shared summary container, one
	 * interval per result block, and returns the container's processed values. Returns null when
	 * the matched name contains "null", or when the file cannot be opened before any type is read.
	 */
	public static ConcurrentHashMap<String, Float> processCurrentRunFile(String dateAndTime, Context cx) {
		// Holds one block's key-value pairs while they are copied into the container, and is
		// cleared after each block. At the end it is replaced by the processed map.
		ConcurrentHashMap<String, Float> runDetailsMap = new ConcurrentHashMap<String,Float>();
		// Stays -1 until the first header line names a sensor. It decides which keys are copied
		// and whether a read error returns null.
		int cycleType = -1;
		// All five values start at zero and are added to the result only when isFootRun is set.
		float[] footGraphPoints = new float[5];
		Log.d("Parameter ", dateAndTime);
		try {
			File root;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				root = cx.getExternalFilesDir(null);
			} else {
				root = Environment.getExternalStorageDirectory();
			}
			File dir = new File(root.getAbsolutePath() + "/Cycling/");
			if (!dir.exists())
				dir.mkdirs();
			File f = new File(dir.getPath());
			// The directory was just created if it was missing, so listFiles returns an array
			// here.
			File[] file = f.listFiles();
			String ss[] = new String[file.length];
			String wantedRunResult = "";
			StringBuilder searchFor = new StringBuilder("Cycle_Result "+ dateAndTime);
			// Names with a leading "@" before the usual prefix are matched too, so such a file is
			// still found.
			String searchForLeftOver= "@Cycle_Result "+dateAndTime;

			for (File aFile : file) {
				// The first name with either prefix is used; a matched name containing "null"
				// makes the method return null before any reading.
				if (aFile.getName().startsWith(searchFor.toString())|| aFile.getName().startsWith(searchForLeftOver)) {
					wantedRunResult = aFile.getName();
					if (wantedRunResult.contains("null")) {
						return null;
					}
					break;
				}
			}

			Log.d("Wanted ", wantedRunResult);
			String TitoloFile = dir + "/" + wantedRunResult;
			

			Log.d("Titolo ", TitoloFile);

			FileReader inputFile = null;
			// With no match the path is the directory, so FileReader throws FileNotFoundException
			// and the outer catch returns null, since no type has been read yet.
			inputFile = new FileReader(TitoloFile);
			BufferedReader bufferReader = new BufferedReader(inputFile);
			String allData = "";

			// Only the last name segment of this File is used below.
			File file1 = new File(dir, TitoloFile);
			Log.e("File", "" + file1);
			String wholeFileName = file1.getName();

			String fileDate = wholeFileName.split(" ")[1];
			String fileTime = wholeFileName.split(" ")[2];
			try {
				// Counts completed blocks; each block's values are stored under this index,
				// starting at 0.
				int relativeInterval = 0;
				String line = "";
				while ((line = bufferReader.readLine()) != null) {
					// Header lines map Back to 0, Crank to 1, Knee to 2, Foot to 3 and Helmet to
					// 4. Each branch needs cycleType to be -1, so only the first header makes a
					// container, and a later header falls through to the branches below. The line
					// read inside the branch is overwritten by the loop's next read, so the line
					// right after a header is never parsed.
					if (line.contains("Back") && line.contains("firstInterval") && cycleType==-1) {
						cycleType = 0;
						summaryDataContainer = new SummaryDataContainer(0);
						line = bufferReader.readLine();
						continue; // End of if for Back
					} else if (line.contains("Crank") && line.contains("firstInterval") && cycleType == -1) {
						cycleType = 1;
						summaryDataContainer = new SummaryDataContainer(1);
						line = bufferReader.readLine();
						continue; // End of if for Crank
					} else if (line.contains("Knee") && line.contains("firstInterval") && cycleType == -1) {
						cycleType = 2;
						summaryDataContainer = new SummaryDataContainer(2);
						line = bufferReader.readLine();
						continue; // End of if for Knee
					} else if (line.contains("Foot") && line.contains("firstInterval") && cycleType == -1) {
						cycleType = 3;
						summaryDataContainer = new SummaryDataContainer(3);
						line = bufferReader.readLine();
						continue; // End of if for Foot
					} else if (line.contains("Helmet") && line.contains("firstInterval") && cycleType == -1) {
						cycleType = 4;
						summaryDataContainer = new SummaryDataContainer(4);
						line = bufferReader.readLine();
						continue; // End of if for Helmet
					}
					else if (line.contains("Cycle_Result") && line.contains("end")) {
						// putting in the hashmap every key and every value
						allData = allData.replace(",", ".");

						// split drops the trailing empty piece left by the last tab, so "RPM
						// =85.5\tInterval_Time =60\t" gives two entries.
						String splitString[] = allData.split("\\t");

						for (String aSplitString : splitString) {
							// Each piece must read "key =value". A piece without " =", or with a
							// value parseFloat rejects, throws, and the catch below then stops
							// reading the file while keeping the blocks already stored.
							String tempSplitOfSplitString[] = aSplitString.split(" =");
							runDetailsMap.put(tempSplitOfSplitString[0], Float.parseFloat(tempSplitOfSplitString[1]));
							Log.e("details", "details  " + tempSplitOfSplitString[0]);
							Log.e("details2", "details2  " + tempSplitOfSplitString[1]);
						}
						// Each type copies its own keys under container names, some renamed: for
						// Crank, Pedal_duration_s is stored as Pedalling_Cycle_avg, and for Knee,
						// RPM as Average_RPM. A key missing from the block is looked up as null.
						switch (cycleType) {
							case 0:
								summaryDataContainer.addContainerData("Pedalling_Cycle_avg_back",relativeInterval,runDetailsMap.get("Pedalling_Cycle_avg_back"));
								summaryDataContainer.addContainerData("RPM_BACK",relativeInterval, runDetailsMap.get("RPM_BACK"));
								summaryDataContainer.addContainerData("Upright_Pedalling_Tot",relativeInterval,runDetailsMap.get("Upright_Pedalling_tot"));
								summaryDataContainer.addContainerData("Pedalse_Number_Back",relativeInterval, runDetailsMap.get("Pedals_Number"));
								summaryDataContainer.addContainerData("Number_Upright_Pedalling",relativeInterval, runDetailsMap.get("Number_Upright_Pedalling"));
								summaryDataContainer.addContainerData("Number_Rising_Upright",relativeInterval, runDetailsMap.get("Number_Rising_Upright"));
								summaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Tilt",relativeInterval, runDetailsMap.get("Max_avg_Pedalling_Cycle_Tilt"));
								summaryDataContainer.addContainerData("Min_avg_Pedalling_Cycle_Tilt",relativeInterval, runDetailsMap.get("Min_avg_Pedalling_Cycle_Tilt"));
								summaryDataContainer.addContainerData("Range_avg_Pedalling_Cycle_Tilt",relativeInterval, runDetailsMap.get("Range_Pedalling_Cycle_Tilt"));
								summaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Obliquity",relativeInterval,runDetailsMap.get("Max_avg_Pedalling_Cycle_Obliquity"));
								summaryDataContainer.addContainerData("Min_avg_Pedalling_Cycle_Obliquity",relativeInterval,runDetailsMap.get("Min_avg_Pedalling_Cycle_Obliquity"));
								summaryDataContainer.addContainerData("Range_avg_Pedalling_Cycle_Obliquity",relativeInterval,runDetailsMap.get("Range_avg_Pedalling_Cycle_Obliquity"));
								summaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Rotation",relativeInterval,runDetailsMap.get("Max_avg_Pedalling_Cycle_Rotation"));
								summaryDataContainer.addContainerData("Min_avg_Pedalling_Cycle_Rotation",relativeInterval,runDetailsMap.get("Min_avg_Pedalling_Cycle_Rotation"));
								summaryDataContainer.addContainerData("Range_avg_Pedalling_Cycle_Rotation",relativeInterval, runDetailsMap.get("Range_avg_Pedalling_Cycle_Rotation"));
								summaryDataContainer.addContainerData("Average_Speed",relativeInterval, runDetailsMap.get("Average_Speed"));
								summaryDataContainer.addContainerData("Interval_Distance",relativeInterval, runDetailsMap.get("Interval_Distance"));
								summaryDataContainer.addContainerData("Interval_Time",relativeInterval, runDetailsMap.get("Interval_Time"));
								break;
							case 1:
								summaryDataContainer.addContainerData("Pedalling_Cycle_avg",relativeInterval,runDetailsMap.get("Pedal_duration_s"));
								summaryDataContainer.addContainerData("Pedals_Number_crank",relativeInterval,runDetailsMap.get("Pedals_Number_crank"));
								summaryDataContainer.addContainerData("RPM_std",relativeInterval,runDetailsMap.get("RPM_std"));
								summaryDataContainer.addContainerData("MAX_RPM",relativeInterval, runDetailsMap.get("MAX_RPM"));
								summaryDataContainer.addContainerData("MIN_RPM",relativeInterval, runDetailsMap.get("MIN_RPM"));
								summaryDataContainer.addContainerData("Perc_Drop_Vel_BDC_avg",relativeInterval,runDetailsMap.get("Perc_Drop_Vel_BDC_avg"));
								summaryDataContainer.addContainerData("Perc_Drop_Vel_TDC_avg",relativeInterval,runDetailsMap.get("Perc_Drop_Vel_TDC_avg"));
								summaryDataContainer.addContainerData("RPM",relativeInterval, runDetailsMap.get("RPM"));
								summaryDataContainer.addContainerData("Average_Speed",relativeInterval, runDetailsMap.get("Average_Speed"));
								summaryDataContainer.addContainerData("Interval_Distance",relativeInterval, runDetailsMap.get("Interval_Distance"));
								summaryDataContainer.addContainerData("Interval_Time",relativeInterval, runDetailsMap.get("Interval_Time"));
								break;
							case 2:
								summaryDataContainer.addContainerData("Pedalling_Cycle_avg",relativeInterval,runDetailsMap.get("Pedalling_Cycle_avg"));
								summaryDataContainer.addContainerData("Average_RPM",relativeInterval, runDetailsMap.get("RPM"));
								summaryDataContainer.addContainerData("Number_Pedalling_Cycle_Knee",relativeInterval,runDetailsMap.get("Number_Pedalling_Cycle"));
								summaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Lat", relativeInterval,runDetailsMap.get("Max_avg_Pedalling_Cycle_Lat"));
								summaryDataContainer.addContainerData("Max_avg_Pedalling_Cycle_Med",relativeInterval, runDetailsMap.get("Max_avg_Pedalling_Cycle_Med"));
								summaryDataContainer.addContainerData("Dist_avg_Pedalling_Cycle_MaxLat",relativeInterval, runDetailsMap.get("Dist_avg_Pedalling_Cycle_MaxLat"));
								summaryDataContainer.addContainerData("Dist_avg_Pedalling_Cycle_MaxMed",relativeInterval, runDetailsMap.get("Dist_avg_Pedalling_Cycle_MaxMed"));
								summaryDataContainer.addContainerData("Average_Speed",relativeInterval, runDetailsMap.get("Average_Speed"));
								summaryDataContainer.addContainerData("Interval_Time",relativeInterval, runDetailsMap.get("Interval_Time"));
								summaryDataContainer.addContainerData("Interval_Distance",relativeInterval, runDetailsMap.get("Interval_Distance"));
								break;
							case 3:
								summaryDataContainer.addContainerData("CPT_CBP_Duration_MilliSec_avg",relativeInterval, runDetailsMap.get("CPT_CBP_Duration_MilliSec_avg"));
								summaryDataContainer.addContainerData("CBP_CPT_Duration_MilliSec_avg",relativeInterval, runDetailsMap.get("CBP_CPT_Duration_MilliSec_avg"));
								summaryDataContainer.addContainerData("CPT_CBP_Duration_perc_avg",relativeInterval,runDetailsMap.get("CPT_CBP_Duration_perc_avg"));
								summaryDataContainer.addContainerData("CBP_CPT_Duration_perc_avg",relativeInterval,runDetailsMap.get("CBP_CPT_Duration_perc_avg"));
								summaryDataContainer.addContainerData("CPT_Foot_Angle_avg",relativeInterval,runDetailsMap.get("CPT_Foot_Angle_avg"));
								summaryDataContainer.addContainerData("RHP_Foot_Angle_avg",relativeInterval,runDetailsMap.get("RHP_Foot_Angle_avg"));
								summaryDataContainer.addContainerData("CBP_Foot_Angle_avg",relativeInterval,runDetailsMap.get("CBP_Foot_Angle_avg"));
								summaryDataContainer.addContainerData("LHP_Foot_Angle_avg",relativeInterval,runDetailsMap.get("LHP_Foot_Angle_avg"));
								summaryDataContainer.addContainerData("Average_Speed",relativeInterval,runDetailsMap.get("Average_Speed"));
								summaryDataContainer.addContainerData("Interval_Distance",relativeInterval, runDetailsMap.get("Interval_Distance"));
								summaryDataContainer.addContainerData("Interval_Time",relativeInterval, runDetailsMap.get("Interval_Time"));
								summaryDataContainer.addContainerData("RPM_FOOT",relativeInterval, runDetailsMap.get("RPM_FOOT"));
								summaryDataContainer.addContainerData("Pedalling_Cycle_avg",relativeInterval, runDetailsMap.get("Pedalling_Cycle_avg"));
								summaryDataContainer.addContainerData("Number_Pedalling_Cycle_Foot",relativeInterval,runDetailsMap.get("Number_Pedalling_Cycle_Foot"));
								break;
							case 4:
								summaryDataContainer.addContainerData("Max_Helmet_Tilt",relativeInterval,runDetailsMap.get("Max_Helmet_Tilt"));
								summaryDataContainer.addContainerData("Min_Helmet_Tilt",relativeInterval,runDetailsMap.get("Min_Helmet_Tilt"));
								summaryDataContainer.addContainerData("Range_Helmet_Tilt",relativeInterval,runDetailsMap.get("Range_Helmet_Tilt"));
								summaryDataContainer.addContainerData("Max_Helmet_Obliquity",relativeInterval,runDetailsMap.get("Max_Helmet_Obliquity"));
								summaryDataContainer.addContainerData("Min_Helmet_Obliquity",relativeInterval,runDetailsMap.get("Min_Helmet_Obliquity"));
								summaryDataContainer.addContainerData("Range_Helmet_Obliquity",relativeInterval,runDetailsMap.get("Range_Helmet_Obliquity"));
								summaryDataContainer.addContainerData("Max_Helmet_Rotation",relativeInterval,runDetailsMap.get("Max_Helmet_Rotation"));
								summaryDataContainer.addContainerData("Min_Helmet_Rotation",relativeInterval,runDetailsMap.get("Min_Helmet_Rotation"));
								summaryDataContainer.addContainerData("Range_Helmet_Rotation",relativeInterval,runDetailsMap.get("Range_Helmet_Rotation"));
								summaryDataContainer.addContainerData("Average_Speed",relativeInterval,runDetailsMap.get("Average_Speed"));
								summaryDataContainer.addContainerData("Interval_Distance",relativeInterval,runDetailsMap.get("Interval_Distance"));
								summaryDataContainer.addContainerData("Interval_Time",relativeInterval,runDetailsMap.get("Interval_Time"));
								break;

						}
						// The index advances only at a block end, so with three complete blocks
						// the values sit at intervals 0, 1 and 2.
						relativeInterval++;
						runDetailsMap.clear();
						// As in the header branches, the line read here is overwritten by the
						// loop's next read without being parsed.
						line = bufferReader.readLine();
					} else if (line.contains("Cycle_Result") ) {
						// start of a new interval block
						allData = "";
						// Opening a block clears the collected text; the line read here is not
						// parsed either.
						line = bufferReader.readLine();

					} else if (line.contains("Indoor")) {
						// The environment is a static flag on SummaryDataContainer, so it stays
						// set for later readers until another file changes it.
						SummaryDataContainer.type_of_environment = false; /** Indoor */
						continue;
					} else if (line.contains("Outdoor")) {
						SummaryDataContainer.type_of_environment = true; /** Outdoor */
						continue;
                    }else if(line.contains("Score")){
                        // The Score line must be followed directly by a "Time =" line, and both
                        // values are stored at interval 0 of the current container. If no header
                        // was read in this call, they go into whatever container an earlier call
                        // left.
                        String score=line.split(" =")[1];
                       Log.e("scoreInCurrent","scoreInCurrent"+score);
                        summaryDataContainer.addContainerData("Score",0,Float.parseFloat(score));
                        line = bufferReader.readLine();
                        String time=line.split(" =")[1];
                        summaryDataContainer.addContainerData("Time",0,Float.parseFloat(time));

                         Log.e("timeSet","tajming"+time);
                        // The line after Time is read here and then overwritten by the loop's next
                        // read.
                        line= bufferReader.readLine();
                        continue;

                    }else if(line.contains("external_mm_lat")){

                        // Goal lines set fields on the current container instead of interval data.
                        // They are tested after the Cycle_Result and Score branches, so a line
                        // matching one of those never reaches them.
                        String external_lat=line.split(" =")[1];
                        Log.e("externalStringlat","externalStringlat"+external_lat);
                        summaryDataContainer.EXTERNAL_GOAL_LAT=Float.parseFloat(external_lat);
                        continue;
                    }else if(line.contains("internal_mm_med")){
                        String internal_med=line.split(" =")[1];
                        Log.e("intervalString","internalString"+internal_med);
                        summaryDataContainer.INTERNAL_GOAL_MED=Float.parseFloat(internal_med);
                        continue;
                    }else if(line.contains("obliquity_target")){
                        // GOAL_BACK holds the target and GOAL_BACK_TYPE says which kind it is: 1
                        // obliquity, 2 rotation, 3 tilt. They are tested in that order, so a line
                        // naming more than one takes the first.
                        summaryDataContainer.GOAL_BACK=Float.parseFloat(line.split(" =")[1]);
                        summaryDataContainer.GOAL_BACK_TYPE=1;
                        continue;
                    }else if(line.contains("rotation_target")){
                        summaryDataContainer.GOAL_BACK=Float.parseFloat(line.split(" =")[1]);
                        summaryDataContainer.GOAL_BACK_TYPE=2;
                        continue;
                    }else if(line.contains("tilt_target")){
                        summaryDataContainer.GOAL_BACK=Float.parseFloat(line.split(" =")[1]);
                        summaryDataContainer.GOAL_BACK_TYPE=3;
                        continue;
                    }
					else {
						// collects "key =value" lines separated by tabs until the block end
						allData += line + "\t";
					}
				} // end of while loop
			} catch (Exception e) {
				e.printStackTrace();
			}
			bufferReader.close();
		} catch (IOException e1) {
			if (cycleType == -1) return null;
			fillAllWithDummies(cycleType);
		}
		// The processed map of the static container is returned. This needs a container: either
		// one made by a header in this call or one left by an earlier call.
		runDetailsMap=SummaryDataContainer.processDataContainer(summaryDataContainer.dataContainer);
		try{
			// GlobalScore comes from whichever send method set it last; a null or non-numeric
			// value fails to parse, and Global_Score is then left out.
			runDetailsMap.put("Global_Score",Float.parseFloat(String.valueOf(GlobalScore)));
		}catch(Exception e){}
		// The five foot entries are added only when the static isFootRun flag is set, and they
		// carry the values of footGraphPoints.
		if(isFootRun){
			runDetailsMap.put("FootStrike",footGraphPoints[0]);
			runDetailsMap.put("FootSupport",footGraphPoints[1]);
			runDetailsMap.put("Effectiveness",footGraphPoints[2]);
			runDetailsMap.put("Endurance",footGraphPoints[3]);
			runDetailsMap.put("Speed",footGraphPoints[4]);
		}
		return runDetailsMap;

	}
	/**
	 * Fills the summary container with zero values for the given type when the result file cannot be read.
	 * @param cycleType
	 */
	private static void fillAllWithDummies(int cycleType){

		// Each placeholder goes to interval 0 with value 0.0. Only types 0 and 1 have lists; types
		// 2 to 4 reach the default and add nothing, so their container keeps only what was read
		// before the error.
		switch (cycleType) {
			case 0:
				summaryDataContainer.addContainerData("Stride_Left_avg",0,0.0F);
				summaryDataContainer.addContainerData("Stride_Right_avg",0,0.0F);
				summaryDataContainer.addContainerData("Stride_TOT_sec_avg",0,0.0F);
				summaryDataContainer.addContainerData("Step_Left_avg",0,0.0F);
				summaryDataContainer.addContainerData("Step_Right_avg",0,0.0F);
				summaryDataContainer.addContainerData("Step_TOT_sec_avg",0,0.0F);
				summaryDataContainer.addContainerData("Stance_Left_avg",0,0.0F);
				summaryDataContainer.addContainerData("Stance_Right_avg",0,0.0F);
				summaryDataContainer.addContainerData("Stance_TOT_sec_avg",0,0.0F);
				summaryDataContainer.addContainerData("Swing_Left_avg",0,0.0F);
				summaryDataContainer.addContainerData("Swing_Right_avg",0,0.0F);
				summaryDataContainer.addContainerData("Swing_TOT_sec_avg",0,0.0F);
				summaryDataContainer.addContainerData("Double_Swing_avg",0,0.0F);
				summaryDataContainer.addContainerData("Cadency_sx",0,0.0F);
				summaryDataContainer.addContainerData("Cadency_dx",0,0.0F);
				summaryDataContainer.addContainerData("Cadency_avg",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_sx",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_dx",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_Step_tot",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_Stance_sx",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_Stance_dx",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_Stance_TOT_sec_avg",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_Swing_sx",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_Swing_dx",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_Swing_TOT_sec_avg",0,0.0F);
				summaryDataContainer.addContainerData("PercentageL5_Double_Swing",0,0.0F);
				summaryDataContainer.addContainerData("Pelvis_Displacement_avg",0,0.0F);
				summaryDataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroX",0,0.0F);
				summaryDataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroX",0,0.0F);
				summaryDataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroX",0,0.0F);
				summaryDataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroY",0,0.0F);
				summaryDataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroY",0,0.0F);
				summaryDataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroY",0,0.0F);
				summaryDataContainer.addContainerData("Max_Array_avg_Gait_Cycle_Angle_GyroZ",0,0.0F);
				summaryDataContainer.addContainerData("Min_Array_avg_Gait_Cycle_Angle_GyroZ",0,0.0F);
				summaryDataContainer.addContainerData("Range_Array_avg_Gait_Cycle_Angle_GyroZ",0,0.0F);
				summaryDataContainer.addContainerData("Step_Number",0,0.0F);
				summaryDataContainer.addContainerData("Interval_Distance",0,0.0F);
				summaryDataContainer.addContainerData("Interval_Time",0,0.0F);
				summaryDataContainer.addContainerData("Average_Speed",0,0.0F);
				summaryDataContainer.addContainerData("Average_Pace",0,0.0F);
				break;
			case 1:
				summaryDataContainer.addContainerData("HeelStriker_Percentage",0,0.0F);
				summaryDataContainer.addContainerData("MidFootStriker_Percentage",0,0.0F);
				summaryDataContainer.addContainerData("ToeStriker_Percentage",0,0.0F);
				summaryDataContainer.addContainerData("Step_Number",0,0.0F);
				summaryDataContainer.addContainerData("Running_Time",0,0.0F);
				summaryDataContainer.addContainerData("Contact_Pronation_Angle_avg",0,0.0F);
				summaryDataContainer.addContainerData("Toe_Off_Pronation_Angle_avg",0,0.0F);
				summaryDataContainer.addContainerData("Stance_Pronation_ROM_avg",0,0.0F);
				summaryDataContainer.addContainerData("Pronation_Percentage",0,0.0F);
				summaryDataContainer.addContainerData("Neutral_Percentage",0,0.0F);
				summaryDataContainer.addContainerData("Supination_Percentage",0,0.0F);
				summaryDataContainer.addContainerData("Interval_Distance",0,0.0F);
				summaryDataContainer.addContainerData("Interval_Time",0,0.0F);
				summaryDataContainer.addContainerData("Average_Speed",0,0.0F);
				summaryDataContainer.addContainerData("Average_Pace",0,0.0F);
				summaryDataContainer.addContainerData("Contact_Time_MilliSec_avg",0,0.0F);
				summaryDataContainer.addContainerData("Stride_Rate_Min_avg",0,0.0F);
				summaryDataContainer.addContainerData("Stride_Duration_MilliSec_avg",0,0.0F);
				summaryDataContainer.addContainerData("Fly_Time_MilliSec_avg",0,0.0F);
				break;
			default:
				break;
		}
	}
}
