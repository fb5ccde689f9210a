/*
 * Compares two stored saddle pressure sessions, whose file names come from
 * YourStorySaddleVC.firstFileName and secondFileName. onCreate reads every frame of each session
 * with MatrixReader, sums and averages them in a FinalResult, and upsamples each average into the
 * static FIRST_MATRIX and SECOND_MATRIX for the two GL renderers. SeatProtocol turns each raw
 * average into front, left and right percentages, shown as rounded labels. The pixel grid and
 * matrices are built before isAllowed turns true. The bar heights are set later, in
 * onWindowFocusChanged, because they depend on measured view sizes.
 */
package com.nortaria.wivacycling.Controller;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaria.wivacycling.Models.SaddleModels.FinalResult;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.GLRendererCompare;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.GLRendererCompareSecond;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.MatrixResizer;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PixelHolder;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.SeatProtocol;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.SaddleUtility.MatrixReader;

import java.util.Vector;

public class OverallCompareVC extends Activity {
	/**
	 * Cleared at the start of onCreate and set true only at its end, once FIRST_MATRIX,
	 * SECOND_MATRIX and the pixel grid are ready.
	 */
	public static boolean isAllowed = false;
	/**
	 * Upsampling factor for the rendered grid; setGraphicLvlOfMatrix overwrites the default 1.
	 */
	int graphicMultiplikator = 1;
	SeatProtocol seatProtocolFirst, seatProtocolSecond;
	boolean viewIsSet = false;
	boolean is14x8 = true;
	GLRendererCompare myGlFirst;
	GLRendererCompareSecond myGlSecond;
	LinearLayout greenGraph1, blueGraph1, redGraph1,
				greenGraph2, blueGraph2, redGraph2,
				redGraphHolder;
	TextView leftPercLabel, rightPercLabel, frontPercLabel;
	TextView leftPercLabel2, rightPercLabel2, frontPercLabel2;
	/**
	 * Per-frame pressure matrices of each session as read by MatrixReader; onCreate sums and
	 * averages them.
	 */
	public static Vector<float[][]> allMatrixCollection;
	public static Vector<float[][]> allMatrixCollectionSecond;
	/**
	 * Upsampled average matrices, static so the renderers can read them; each is rows*factor by
	 * columns*factor.
	 */
	public static float FIRST_MATRIX[][];
	public static float SECOND_MATRIX[][];

	FinalResult finalResult;
	FinalResult finalResultSecond;

	private MatrixResizer matrixResizer;
	private MatrixResizer matrixResizerCompare;
	
	TextView firstTextLabel, secondTextLabel;


	/**
	 * Default 14x8 grid; onCreate resets rows and columns from the file names.
	 */
	int rows = 14;
	int columns = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before setContentView inflates the renderer views, and kept false until both
		// matrices are built.
		isAllowed=false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saddle_compare);

		// Two 12x7 sessions are compared on their own grid, so the front, left and right regions match their analysis.
		is14x8 = !(YourStorySaddleVC.firstFileName.endsWith("is14x8:false.txt") && YourStorySaddleVC.secondFileName.endsWith("is14x8:false.txt"));
		// The 12x7 grid is used only when both names carry the marker; e.g. one 12x7 file and one
		// 14x8 file are both read and analysed as 14x8.
		if (is14x8) {
			rows = 14;
			columns = 8;
		} else {
			rows = 12;
			columns = 7;
		}

		seatProtocolFirst = new SeatProtocol(rows, columns);
		seatProtocolSecond = new SeatProtocol(rows, columns);

		// FinalResult takes columns before rows, the reverse order of SeatProtocol.
		finalResult = new FinalResult(columns,rows);
		finalResultSecond = new FinalResult(columns,rows);

		myGlFirst = (GLRendererCompare) findViewById(R.id.main_gl_first_id);
		myGlSecond = (GLRendererCompareSecond) findViewById(R.id.main_gl_second_id);
		// Must run before the grid sizes below are computed from graphicMultiplikator.
		setGraphicLvlOfMatrix();


		redGraphHolder = (LinearLayout) findViewById(R.id.redGraphHolder);
		redGraph1 = (LinearLayout) findViewById(R.id.redGraphId);
		greenGraph1 = (LinearLayout) findViewById(R.id.greenGraphId);
		blueGraph1 = (LinearLayout) findViewById(R.id.blueGraphId);

		redGraph2 = (LinearLayout) findViewById(R.id.redGraphId2);
		greenGraph2 = (LinearLayout) findViewById(R.id.greenGraphId2);
		blueGraph2 = (LinearLayout) findViewById(R.id.blueGraphId2);



		leftPercLabel = (TextView) findViewById(R.id.leftLabelPercValueId);
		rightPercLabel = (TextView) findViewById(R.id.rightLabelPercValueId);
		frontPercLabel = (TextView) findViewById(R.id.frontLabelPercValueId);


		leftPercLabel2 = (TextView) findViewById(R.id.leftLabelPercValueId2);
		rightPercLabel2 = (TextView) findViewById(R.id.rightLabelPercValueId2);
		frontPercLabel2 = (TextView) findViewById(R.id.frontLabelPercValueId2);



		// Both sessions are read with the same is14x8 choice, so their matrices share one shape.
		allMatrixCollection = new MatrixReader(is14x8, this).readOriginalAndFillMatrixFromApp(YourStorySaddleVC.firstFileName);
		allMatrixCollectionSecond = new MatrixReader(is14x8, this).readOriginalAndFillMatrixFromApp(YourStorySaddleVC.secondFileName);

		firstTextLabel = (TextView) findViewById(R.id.firstDateId);
		secondTextLabel = (TextView) findViewById(R.id.secondDateId);

		// The date label is the second and third space-separated tokens of the file name, e.g. "a
		// b c d.txt" shows "b c"; a name with fewer than three tokens throws here.
		firstTextLabel.setText(YourStorySaddleVC.firstFileName.split(" ")[1]+" "+ YourStorySaddleVC.firstFileName.split(" ")[2]);
		secondTextLabel.setText(YourStorySaddleVC.secondFileName.split(" ")[1]+" "+ YourStorySaddleVC.secondFileName.split(" ")[2]);

		Log.e("FIRSTFILENAME",""+YourStorySaddleVC.firstFileName);

		int allMatrixNum = allMatrixCollection.size();

		int allMatrixNumSecond = allMatrixCollectionSecond.size();

		//~~~~~~~~~~~~~~~~~~~~FIRST SET~~~~~~~~~~~~~~~~~~~~
		//~~~~~~~~~~~~~~~~~~~~FIRST SET~~~~~~~~~~~~~~~~~~~~
		float[][] newMatrix;
		// Each frame is added into the running sum; averaging waits until every frame is summed.
		for (int i = 0; i < allMatrixNum; i++) {
			newMatrix = allMatrixCollection.elementAt(i);
			finalResult.sumMatrix(newMatrix);
		}

		//~~~~~~~~~~~~~~~~~~~~SECOND SET~~~~~~~~~~~~~~~~~~~~
		//~~~~~~~~~~~~~~~~~~~~SECOND SET~~~~~~~~~~~~~~~~~~~~
		float[][] newMatrixSecond;
		for (int i = 0; i < allMatrixNumSecond; i++) {
			newMatrixSecond = allMatrixCollectionSecond.elementAt(i);
			finalResultSecond.sumMatrix(newMatrixSecond);
		}

		//priprematorske operacije za grafiku, media, etc
		int MATRIX_COL_NUM = columns*graphicMultiplikator;
		int MATRIX_ROW_NUM = rows*graphicMultiplikator;

		// Cell size such that the grid spans 2.0 in each direction: with 8 columns and factor 21
		// there are 168 columns, each 2/168 ≈ 0.0119 wide.
		float PXL_WID_SIZE = (2.0f / MATRIX_COL_NUM);
		float PXL_HEI_SIZE = (2.0f / MATRIX_ROW_NUM);

		// Fills the shared cell geometry for the full upsampled grid before the renderers are
		// allowed to draw.
		PixelHolder.fillSquare(MATRIX_ROW_NUM, MATRIX_COL_NUM, PXL_HEI_SIZE,
				PXL_WID_SIZE);

		// Each result gets the frame count of its own session, since the two sessions may hold
		// different numbers of frames.
		finalResult.setAverageMatrix(allMatrixNum);
		finalResultSecond.setAverageMatrix(allMatrixNumSecond);

		matrixResizer = new MatrixResizer(rows, columns, graphicMultiplikator);
		matrixResizerCompare = new MatrixResizer(rows, columns, graphicMultiplikator);

		// Zero-filled first; factor 21 fills both, factors 3 and 5 fill only FIRST_MATRIX, and any
		// other factor leaves both zero.
		FIRST_MATRIX = new float[rows * graphicMultiplikator][columns * graphicMultiplikator];
		SECOND_MATRIX = new float[rows * graphicMultiplikator][columns * graphicMultiplikator];

		if (graphicMultiplikator == 3) {
			FIRST_MATRIX = matrixResizer.mat_12x7_triplicate(finalResult.averageMatrixPreassure);

		} else if (graphicMultiplikator == 5) {
			FIRST_MATRIX =  matrixResizer.mat5_12x7(finalResult.averageMatrixPreassure);

		} else if (graphicMultiplikator == 21) {

			//first set
			FIRST_MATRIX = matrixResizer.mat_multi_12x7(finalResult.averageMatrixPreassure, 21);

			//second set
			SECOND_MATRIX = matrixResizerCompare.mat_multi_12x7(finalResultSecond.averageMatrixPreassure, 21);
		}


		//~~~~~~~~~~~~~~~~~~~~FIRST SET~~~~~~~~~~~~~~~~~~~~
		//~~~~~~~~~~~~~~~~~~~~FIRST SET~~~~~~~~~~~~~~~~~~~~
		seatProtocolFirst.calcola_valori(finalResult.averageMatrixPreassure);

		//~~~~~~~~~~~~~~~~~~~~SECOND SET~~~~~~~~~~~~~~~~~~~~
		//~~~~~~~~~~~~~~~~~~~~SECOND SET~~~~~~~~~~~~~~~~~~~~
		seatProtocolSecond.calcola_valori(finalResultSecond.averageMatrixPreassure);

		// SeatProtocol works on the raw averaged matrix, not the upsampled one; its percentages
		// are shown rounded to whole numbers.
		leftPercLabel.setText(String.valueOf(Math.round(seatProtocolFirst.pressurePercentageLeft)) + "%");
		rightPercLabel.setText(String.valueOf(Math.round(seatProtocolFirst.pressurePercentageRight)) + "%");
		frontPercLabel.setText(String.valueOf(Math.round(seatProtocolFirst.pressurePercentageFront)) + "%");

		leftPercLabel2.setText(String.valueOf(Math.round(seatProtocolSecond.pressurePercentageLeft)) + "%");
		rightPercLabel2.setText(String.valueOf(Math.round(seatProtocolSecond.pressurePercentageRight)) + "%");
		frontPercLabel2.setText(String.valueOf(Math.round(seatProtocolSecond.pressurePercentageFront)) + "%");

		myGlFirst = new GLRendererCompare(this);
		myGlSecond = new GLRendererCompareSecond(this);
		// Both matrices are ready: the renderers may draw them, on the plain (not playback) grid.
		PressureGraphic.allowVideo = false;
		isAllowed = true;
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Bar sizes need measured views, which exist once the window gains focus after layout;
		// viewIsSet keeps later focus changes from resizing them again.
		if(viewIsSet == false){
			setBarGraphData();
			viewIsSet = true;
		}

	}

	/**
	 * Each bar's height is the holder height times its percentage divided by 100. Red shows left,
	 * blue right and green front. Green takes the holder's full width, while red and blue keep
	 * their current width.
	 */
	private void setBarGraphData() {

		//~~~~~~~~~~~~~~~~~~~~FIRST SET~~~~~~~~~~~~~~~~~~~~
		//~~~~~~~~~~~~~~~~~~~~FIRST SET~~~~~~~~~~~~~~~~~~~~
		double firstBar = seatProtocolFirst.pressurePercentageFront / 100;
		double secondBar = seatProtocolFirst.pressurePercentageLeft / 100;
		double thirdBar = seatProtocolFirst.pressurePercentageRight/ 100;

		Log.e("redGraph1.getWidth()", " "+ redGraph1.getWidth());
		Log.e("leftPercentage", " "+ secondBar);

		// The LinearLayout params copy RelativeLayout params built from the computed size; the int
		// cast truncates, e.g. a 400 px holder with a 0.375 fraction gives 150 px.
		redGraph1.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
				redGraph1.getWidth(), (int) (redGraphHolder.getHeight() * secondBar))));
		blueGraph1.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
				blueGraph1.getWidth(), (int) (redGraphHolder.getHeight() * thirdBar))));
		greenGraph1.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
				redGraphHolder.getWidth(), (int) (redGraphHolder.getHeight() * firstBar))));

		//~~~~~~~~~~~~~~~~~~~~SECOND SET~~~~~~~~~~~~~~~~~~~~
		//~~~~~~~~~~~~~~~~~~~~SECOND SET~~~~~~~~~~~~~~~~~~~~
		firstBar = seatProtocolSecond.pressurePercentageFront / 100;
		secondBar = seatProtocolSecond.pressurePercentageLeft / 100;
		thirdBar = seatProtocolSecond.pressurePercentageRight/ 100;

		redGraph2.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
				redGraph2.getWidth(), (int) (redGraphHolder.getHeight() * secondBar))));
		blueGraph2.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
				blueGraph2.getWidth(), (int) (redGraphHolder.getHeight() * thirdBar))));
		greenGraph2.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
				redGraphHolder.getWidth(), (int) (redGraphHolder.getHeight() * firstBar))));


	}

	/**
	 * Maps the saved graphicLevel (default "low") to a factor; each of the four listed levels
	 * gives 21, and any other value leaves the current factor in place.
	 */
	private void setGraphicLvlOfMatrix(){
		String graphicLvl = PreferenceManager.getDefaultSharedPreferences(this).getString("graphicLevel", "low");
		if(graphicLvl.equals("low")){
			graphicMultiplikator = 21;
		} else if(graphicLvl.equals("medium")){
			graphicMultiplikator = 21;
		} else if(graphicLvl.equals("high")){
			graphicMultiplikator = 21;
		} else if(graphicLvl.equals("ultra_high")){
			graphicMultiplikator = 21;
		}
	}

}
