/*
 * Loads a sequence of fixed-size float matrices from a text file in a Saddle folder on external
 * storage. readMatrixFromFile returns the whole file as newline-joined text.
 * readOriginalAndFillMatrixFromApp splits that text into lines, skips the header, parses each data
 * line into one matrix row and closes a matrix at each line containing Total. The constructor
 * fixes the grid size, 14x8 or 12x7, which is then used for every matrix.
 */
package com.nortaria.wivacycling.Utility.SaddleUtility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class MatrixReader {

	/**
	 * The constructor always overwrites both sizes, so each parsed matrix has rows rows of columns
	 * floats.
	 */
	private int rows = 14;
	private int columns = 8;
	Context context;

	public MatrixReader(boolean is14x8, Context applicationContext) {

		this.context = applicationContext;

		if (is14x8) {
			this.rows = 14;
			this.columns = 8;
		} else {
			this.rows = 12;
			this.columns = 7;
		}
	}

	public Vector<float[][]> readOriginalAndFillMatrixFromApp(String filename) {

		// get matrix from file
		String matrixAsString = readMatrixFromFile(filename);

		Vector<float[][]> allOriginalMatrix = new Vector<float[][]>();

		float[][] miniMatrix = new float[rows][columns];

		// separe row by row
		String[] rowSaddle = matrixAsString.split("\n");

		// The loop stops one short of the split length, so the last line of the text is never
		// read. An empty file gives one empty string and no iterations, so the result is an empty
		// vector.
		int linesNumber = rowSaddle.length - 1;

		int columnCounter = 0;

		for (int i = 0; i < linesNumber; i++) {

			// An empty line, even among the three header lines, adds the current matrix to the
			// result without allocating a new one or resetting the row counter.
			if (!rowSaddle[i].isEmpty()) {

				// skip first lines
				if (i > 2) {

					// split string into element
					if (!rowSaddle[i].contains("Total")) {

						// Values are separated by exactly three tab characters. Float.valueOf
						// throws NumberFormatException on any piece that is not a number, and more
						// than columns pieces overflow miniMatrixRow. Fewer pieces leave the
						// trailing entries at 0.
						String[] data = rowSaddle[i].split("\t\t\t");

						float[] miniMatrixRow = new float[columns];

						int m;
						for (m = 0; m < data.length; m++) {

							float newVal = Float.valueOf(data[m]);
							miniMatrixRow[m] = newVal;
						}
						// columnCounter is the next row index in the current matrix, so a data
						// line beyond rows before the next Total line throws
						// ArrayIndexOutOfBoundsException.
						miniMatrix[columnCounter] = miniMatrixRow;
						columnCounter++;

					} else {

						allOriginalMatrix.add(miniMatrix);
						miniMatrix = new float[rows][columns];
						columnCounter = 0;

					}
				}
			} else {

				allOriginalMatrix.add(miniMatrix);

			}
		}
		return allOriginalMatrix;
	}

	@SuppressLint("NewApi")
	private String readMatrixFromFile(String fName) {

		final File root;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// From KitKat on, the app-specific external directory is used; older versions fall
			// back to the shared external storage root.
			root = context.getExternalFilesDir(null);
		} else{
			root = Environment.getExternalStorageDirectory();
		}

		File dir = new File(root.getAbsolutePath() + "/Saddle/");

		StringBuilder sb_rules = new StringBuilder();

		// Only the folder is created here; if the file itself is absent, opening it fails below.
		if (!dir.exists()){
			dir.mkdirs();
		}

		// Get the text file
		try {
			FileReader fileReaderInput = new FileReader(dir+"/"+fName);
			BufferedReader newBufferedReader = new BufferedReader(fileReaderInput);
			String line ;
			while ((line = newBufferedReader.readLine()) != null){

				sb_rules.append(line);
				// Re-adding the newline that readLine strips lets the caller split the text back
				// into the same lines.
				sb_rules.append("\n");
			}
			newBufferedReader.close();
		} catch (IOException e) {
			// Any read failure, including a missing file, is only logged, and the text read so
			// far, possibly empty, is returned and parsed as usual.
			Log.e("eror",""+e.toString());

		}

		return sb_rules.toString();
	}
}
