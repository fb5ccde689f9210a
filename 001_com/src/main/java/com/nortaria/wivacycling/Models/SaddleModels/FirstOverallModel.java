/*
 * Reads the recording named by the "fileName" preference and turns its frames into summed, maximum
 * and average pressure matrices, then pushes the results into the shared OverallFirstStruct and
 * its views. The constructor does the loading. It parses the file name for the matrix shape and
 * the colour ceiling, then reads every frame through MatrixReader. It runs one SeatProtocol per
 * frame to build the per-frame graph arrays and baricenter lists, and a second SeatProtocol on the
 * maximum and average matrices. The public show methods later change struct.selectedMatrix and the
 * static mode flags, then call runProtocolAndDisplayView, which recomputes the zone values and
 * redraws the labels, the map and the bar graph.
 */
package com.nortaria.wivacycling.Models.SaddleModels;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallFirstStruct;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallFirstVC;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.ReferenceColorNumber;
import com.nortaria.wivacycling.Utility.SaddleUtility.MatrixReader;

/**
 * Loads a recorded saddle session and fills OverallFirstStruct with its results.
 */
public class FirstOverallModel {

    /**
     * Static, so one value holds for every instance; setMapingFromFileName overwrites it from each
     * file name, and it then fixes the matrix dimensions and is passed to MatrixReader.
     */
    public static boolean is14x8 = true;
    Context context;
    OverallFirstStruct struct;
    SharedPreferences prefs;
    float yOfBarGraph=0;
    int matrixSize=0;
    /**
     * Zone results kept between constructor steps: the max values come from the maximum matrix and
     * stay fixed afterwards, while the avg values come from the average matrix.
     */
    float avgFront = 0;
    float avgLeft = 0;
    float avgRight = 0;
    float maxFront = 0;
    float maxLeft = 0;
    float maxRight = 0;

    /**
     * Defaults for the 12x7 layout; setMatrixColumnsAndRows replaces them before any matrix object
     * is built.
     */
    int matrixColumns=7;
    int matrixRows=12;

    public FirstOverallModel(OverallFirstStruct struct, Context context){

        this.context = context;
        this.struct = struct;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // With the empty default, splitting yields one empty token, so setMapingFromFileName falls
        // back to the 12x7 layout.
        String fileName = prefs.getString("fileName", "");
        // Must run before setMatrixColumnsAndRows and before MatrixReader is built, because both
        // depend on the static is14x8 it sets.
        setMapingFromFileName(fileName);
        Log.d("FILENAME ", " " + fileName);
        setMatrixColumnsAndRows();
        // All matrix objects are sized from the columns and rows just chosen; seatProtocol handles
        // the combined matrices and the selected view, while
        // protocolForGraphAndBaricenterCalculations is used only for the per-frame pass, so the
        // loop leaves the shown values alone.
        struct.finalResult = new FinalResult(matrixColumns,matrixRows);
        struct.seatProtocol = new SeatProtocol(matrixRows,matrixColumns);
        struct.protocolForGraphAndBaricenterCalculations = new SeatProtocol(matrixRows,matrixColumns);
        struct.pressureGraphic = new PressureGraphic(false,true,true,OverallFirstStruct.myGl,true, struct.baricenterHolder, struct.colorTextHolder, struct.colorSlider, OverallFirstStruct.mainMatrixContainer, matrixColumns,matrixRows,context);
        struct.progressBar.setProgress(20);
        struct.colorSliderWidth = struct.colorSlider.getWidth();
        // The tenth space-separated token carries the colour ceiling; everything from its first
        // dot on is dropped, so a token "350.5" gives maxColor 350.
        String maxcolorString = fileName.split(" ")[9];
        struct.maxColor = Integer.parseInt(maxcolorString.split("\\.")[0]);
        OverallFirstStruct.allMatrixCollection = new MatrixReader(is14x8,context).readOriginalAndFillMatrixFromApp(fileName);
        struct.progressBar.setProgress(50);
        matrixSize = OverallFirstStruct.allMatrixCollection.size();
        // Sizes the per-frame graph arrays and the baricenter arrays from the frame count, which
        // has to happen before the loop writes index i into them.
        struct.initTheBaricenterArrayAndGraphs(matrixSize);
        struct.loadingView.setVisibility(View.INVISIBLE);
        struct.loadingBackground.setVisibility(View.INVISIBLE);
        struct.pressureGraphic.addPointOfMaxPressure();
        // One pass per frame: the frame's zone values are computed first, because
        // appendDataForGraph and calculateTheBaricenters read them from that protocol; then the
        // frame is added to the running sum and counted as a divisor for the average.
        for(int i=0;i<matrixSize;i++){
            float[][] matrix =  OverallFirstStruct.allMatrixCollection.elementAt(i);
            struct.protocolForGraphAndBaricenterCalculations.calcola_valori(matrix);
            appendDataForGraph(i);
            calculateTheBaricenters();
            struct.finalResult.sumMatrix(matrix);
            struct.maxCountOfAverage++;
        }
        // Runs after the loop, when every index up to matrixSize-1 has been filled.
        addDataFromGraphToString();
        struct.progressBar.setProgress(80);
        // maxInSum is taken from the finished sum; it later becomes the colour ceiling of the
        // integral view.
        struct.finalResult.getMaxInSum();
        struct.finalResult.setAverageMatrix(struct.maxCountOfAverage);
        // The same protocol object is run twice, so the max fields must be copied out now; the
        // following call on the average matrix overwrites them.
        struct.seatProtocol.calcola_valori(struct.finalResult.maximunValueMatrix);
        maxFront = struct.seatProtocol.risValori1PMax0;
        maxLeft = struct.seatProtocol.risValori2PMax0;
        maxRight = struct.seatProtocol.risValori3PMax0;
        struct.seatProtocol.calcola_valori(struct.finalResult.averageMatrixPreassure);

        avgFront = struct.seatProtocol.risValori1Pmedia0;
        avgLeft = struct.seatProtocol.risValori2Pmedia0;
        avgRight = struct.seatProtocol.risValori3Pmedia0;
        // Zeroes the second-view statics, then showAverage draws the average view, and only
        // afterwards does addDataForSecondView copy results, so the seatProtocol fields it reads
        // belong to the average matrix.
        cleanVariablesForSecondView();
        showAverage();
        struct.progressBar.setProgress(100);
        addDataForSecondView();
        // Places the max-pressure markers at the left and right peak coordinates from the most
        // recent protocol run.
        struct.pressureGraphic.movePointOfMaxPressure(struct.seatProtocol.maxRightCordinateY, struct.seatProtocol.maxLeftCordinateY, struct.seatProtocol.maxRightCordinateX, struct.seatProtocol.maxLeftCordinateX);

        // Notify the graph handler and the ThordW handler that the data is ready
        OverallFirstStruct.graphHandler.obtainMessage(1,5,4, "").sendToTarget();
        // Sent last, after every static and view above has been filled, so the receiving handlers
        // see complete results.
        OverallFirstVC.handlerForThordW.obtainMessage(0, 5,-1,"").sendToTarget();
    }

    private void setMatrixColumnsAndRows(){
        // The 14x8 layout means 14 rows and 8 columns; otherwise 12 rows and 7 columns.
        if(is14x8){
            matrixColumns=8;
            matrixRows=14;
        } else {
            matrixColumns=7;
            matrixRows=12;
        }
    }

    private void cleanVariablesForSecondView(){
        // Resets to 0.0 every static that addDataForSecondView fills, so values from an earlier
        // recording are not left in place while the average view is built.
        OverallFirstStruct.avgLeft = 0.0;
        OverallFirstStruct.avgRight = 0.0;
        OverallFirstStruct.avgFront = 0.0;
        OverallFirstStruct.maxLeft = 0.0;
        OverallFirstStruct.maxRight = 0.0;
        OverallFirstStruct.maxFront = 0.0;
        OverallFirstStruct.forceLeft = 0.0;
        OverallFirstStruct.forceRight = 0.0;
        OverallFirstStruct.forceFront = 0.0;
        OverallFirstStruct.rotationAngle = 0.0;
        OverallFirstStruct.maxMovementX = 0.0;
        OverallFirstStruct.maxMovementY = 0.0;
        OverallFirstStruct.ischialDistance = 0.0;
    }

    private void addDataForSecondView(){
        // Averages are read straight from seatProtocol, which showAverage has just run on the
        // average matrix, while the max values come from the fields saved from the maximum-matrix
        // run.
        OverallFirstStruct.avgLeft = struct.seatProtocol.risValori2Pmedia0;
        OverallFirstStruct.avgRight = struct.seatProtocol.risValori3Pmedia0;
        OverallFirstStruct.avgFront = struct.seatProtocol.risValori1Pmedia0;
        OverallFirstStruct.maxLeft = maxLeft;
        OverallFirstStruct.maxRight = maxRight;
        OverallFirstStruct.maxFront = maxFront;
        OverallFirstStruct.forceLeft = struct.seatProtocol.forceLeftCalc;
        OverallFirstStruct.forceRight = struct.seatProtocol.forceRightCalc;
        OverallFirstStruct.forceFront = struct.seatProtocol.forceFrontCalc;
        // Angle, movement and ischial distance are copied as SeatProtocol computed them in that
        // same average-matrix run.
        OverallFirstStruct.rotationAngle = struct.seatProtocol.anglarCoefM;
        OverallFirstStruct.maxMovementX = struct.seatProtocol.calculationA;
        OverallFirstStruct.maxMovementY = struct.seatProtocol.calculationB;
        OverallFirstStruct.ischialDistance = struct.seatProtocol.distanzeBetweenLeftMaxAndRightMax;
    }


    // Bar Graph
    private void setBarGraphData(){
        // Percentages become fractions of the holder height, e.g. a left share of 40% on a 300 px
        // holder gives a red bar 120 px tall; the text labels show rounded percentages, so 39.6
        // reads 40%.
        double bgfront = struct.seatProtocol.pressurePercentageFront/100.0F;
        double bgleft = struct.seatProtocol.pressurePercentageLeft/100.0F;
        double bgright = struct.seatProtocol.pressurePercentageRight/100.0F;
        struct.graphPercentageLeft.setText(String.valueOf(Math.round(struct.seatProtocol.pressurePercentageLeft)) + "%");
        struct.graphPercentageRight.setText(String.valueOf(Math.round(struct.seatProtocol.pressurePercentageRight)) + "%");
        struct.graphPercentageFront.setText(String.valueOf(Math.round(struct.seatProtocol.pressurePercentageFront)) + "%");
        // All three bar heights scale from redGraphHolder's height, so the bars share one vertical
        // scale; each bar keeps its current width.
        struct.redGraph.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(struct.redGraph.getWidth(),(int)(struct.redGraphHolder.getHeight()*bgleft))));
        struct.blueGraph.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(struct.blueGraph.getWidth(),(int)(struct.redGraphHolder.getHeight()*bgright))));
        struct.greenGraph.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(struct.greenGraphHolder.getWidth(),(int)(struct.redGraphHolder.getHeight()*bgfront))));
    }

    public void onColorGraphClick(float x) {
        // Maps the touch position linearly across the slider to a colour value, e.g. maxColor 400,
        // slider width 200 and x 50 give 100.
        OverallFirstStruct.actualColorNumber =(float) struct.maxColor*(x/struct.colorSliderWidth) ;
        // The slider label and ACTUALCOLOR both take the truncated integer, and then the current
        // matrix is redrawn with it.
        struct.pressureGraphic.moveSliderToPosition(x, String.valueOf((int)OverallFirstStruct.actualColorNumber));
        PressureGraphic.ACTUALCOLOR = (int)OverallFirstStruct.actualColorNumber;

        runProtocolAndDisplayView();
    }

    private void setColorSliderLabelToInitPosition(){
        // The width divided by itself cancels, which leaves half of maxColor, e.g. 400 gives 200.
        OverallFirstStruct.actualColorNumber =(float) struct.maxColor*(struct.colorSliderWidth/2F/struct.colorSliderWidth) ;
    }

    /**
     * Method for changing Color per Value
     */
    private void setColorWhenChangeMatrixType() {
        // Refreshes struct.maxColor for the current mode first, so the ratio passed to the pointer
        // is taken against that mode's ceiling; the second argument is ACTUALCOLOR in thousands.
        setColorDependingOfMatrixType();
        if(OverallFirstStruct.isIntegral){
            float perc = PressureGraphic.ACTUALCOLOR / struct.maxColor;
            struct.pressureGraphic.movePointerDependingOnColor(perc, PressureGraphic.ACTUALCOLOR / 1000);
        } else {
            float perc = PressureGraphic.ACTUALCOLOR / struct.maxColor;
            struct.pressureGraphic.movePointerDependingOnColor(perc, PressureGraphic.ACTUALCOLOR / 1000);
        }
    }

    private void setColorDependingOfMatrixType(){
        // Non-integral views use the shared ReferenceColorNumber ceiling; the integral view
        // replaces it with integralMaxColorVal, which runProtocolAndDisplayView sets from
        // maxInSum.
        struct.maxColor =(int) ReferenceColorNumber.maxColor;
        if(OverallFirstStruct.isIntegral)
            struct.maxColor =(int) struct.integralMaxColorVal;
    }

    /**
     * Stores the highest value of the selected matrix in PressureGraphic.ACTUALCOLOR
     */
    void getMax(){
        // Starting at 0 means a matrix with no positive cell leaves ACTUALCOLOR at 0; each larger
        // cell is truncated to an int, so a peak of 812.7 stores 812. Every row is scanned up to
        // the length of row 0.
        PressureGraphic.ACTUALCOLOR = 0;
        for(int i=0;i<struct.selectedMatrix.length;i++){
            for(int j=0;j<struct.selectedMatrix[0].length;j++){
                if(PressureGraphic.ACTUALCOLOR<struct.selectedMatrix[i][j])
                    PressureGraphic.ACTUALCOLOR = (int)struct.selectedMatrix[i][j];
            }
        }
        Log.d("actual_press"," " + PressureGraphic.ACTUALCOLOR);
    }


    private void runProtocolAndDisplayView(){
        //CHANGE MATRIX IN SECOND VIEW
        if(struct.matrixCounter<matrixSize){
            // Recomputes zone values for whichever matrix the calling show method selected; the
            // marker move and the labels below read these fields.
            struct.seatProtocol.calcola_valori(struct.selectedMatrix);
            struct.pressureGraphic.movePointOfMaxPressure(struct.seatProtocol.maxRightCordinateY, struct.seatProtocol.maxLeftCordinateY, struct.seatProtocol.maxRightCordinateX, struct.seatProtocol.maxLeftCordinateX);

            // In the integral view the colour ceiling becomes the peak of the summed matrix, and
            // ACTUALCOLOR becomes the zone maximum that is strictly above both others, tested
            // right, then left; otherwise the front value is taken, so right 900, left 900 and
            // front 100 yield 100.
            if (OverallFirstStruct.isIntegral) {
                struct.integralMaxColorVal = struct.finalResult.maxInSum;  // Set max color for integral matrix
                if (struct.seatProtocol.risValori3PMax0 > struct.seatProtocol.risValori2PMax0 && struct.seatProtocol.risValori3PMax0 > struct.seatProtocol.risValori1PMax0) {
                    ReferenceColorNumber.maxColor = struct.finalResult.maxInSum;
                    PressureGraphic.ACTUALCOLOR = (int) struct.seatProtocol.risValori3PMax0;
                } else if (struct.seatProtocol.risValori2PMax0 > struct.seatProtocol.risValori3PMax0 && struct.seatProtocol.risValori2PMax0 > struct.seatProtocol.risValori1PMax0) {
                    ReferenceColorNumber.maxColor = struct.finalResult.maxInSum;
                    PressureGraphic.ACTUALCOLOR = (int) struct.seatProtocol.risValori2PMax0;
                } else {
                    ReferenceColorNumber.maxColor = struct.finalResult.maxInSum;
                    PressureGraphic.ACTUALCOLOR = (int) struct.seatProtocol.risValori1PMax0;
                }
            }
            if (struct.isIsoBar) {
            }

            // Integral sums are shown in thousands; the value is cast to int before the integer
            // division, so 12345.6 becomes 12345 and then "12 K".
            if (OverallFirstStruct.isIntegral) {
                struct.maxFrontLabelValue.setText(String.valueOf((int) struct.seatProtocol.risValori1PMax0 / 1000) + " K");
                struct.maxLeftLabelValue.setText(String.valueOf((int) struct.seatProtocol.risValori2PMax0 / 1000) + " K");
                struct.maxRightLabelValue.setText(String.valueOf((int) struct.seatProtocol.risValori3PMax0 / 1000) + " K");
                struct.frontMediaValue.setText(String.valueOf((int) struct.seatProtocol.risValori1Pmedia0 / 1000) + " K");
                struct.leftMediaValue.setText(String.valueOf((int) struct.seatProtocol.risValori2Pmedia0 / 1000) + " K");
                struct.rightMediaValue.setText(String.valueOf((int) struct.seatProtocol.risValori3Pmedia0 / 1000) + " K");
            } else {
                // Max labels use maxFront, maxLeft and maxRight saved from the maximum matrix in
                // the constructor, so they stay the same whichever non-integral matrix is
                // selected; the average labels follow the current run.
                struct.maxFrontLabelValue.setText(String.valueOf((int) maxFront));
                struct.maxLeftLabelValue.setText(String.valueOf((int) maxLeft));
                struct.maxRightLabelValue.setText(String.valueOf((int) maxRight));
                struct.frontMediaValue.setText(String.valueOf((int) struct.seatProtocol.risValori1Pmedia0));
                struct.leftMediaValue.setText(String.valueOf((int) struct.seatProtocol.risValori2Pmedia0));
                struct.rightMediaValue.setText(String.valueOf((int) struct.seatProtocol.risValori3Pmedia0));
            }
            // The map and the bar graph are redrawn last, once the protocol values they depend on
            // are current.
            struct.pressureGraphic.setViewGraphic(struct.selectedMatrix);
            setBarGraphData();
        }
    }

    /**
     * Show Average  Matrix Pressure
     */
    public void showAverage(){
        // Clears the mode flags before the run, since runProtocolAndDisplayView branches on
        // isIntegral for the colour ceiling and the label format.
        OverallFirstStruct.isIntegral = false;
        struct.isIsoBar = false;
        PressureGraphic.isIsobar = false;
        struct.selectedMatrix = struct.finalResult.averageMatrixPreassure;
        // getMax follows the selection, so ACTUALCOLOR is the peak of the average matrix.
        getMax();
        runProtocolAndDisplayView();

        // The colour pointer is placed from the state just set, and the ceiling label shows
        // maxColor in mBar as an integer.
        struct.pressureGraphic.movePointOfMaxPressure(struct.seatProtocol.maxRightCordinateY, struct.seatProtocol.maxLeftCordinateY, struct.seatProtocol.maxRightCordinateX, struct.seatProtocol.maxLeftCordinateX);
        struct.pressureGraphic.calculatePositionOfColorPointer(false);
        struct.maxColorTextValue.setText(String.valueOf(struct.maxColor) + " mBar");

    }

    /**
     * Checker For Matrix it is Integral Matrix
     */
    void setSliderValueAndPosition(){
        // Only in integral mode: keeps the pointer's relative position on the summed scale, e.g.
        // actualColor 200 of maxColor 400 is 0.5, so with maxInSum 10000 the integral value
        // becomes 5000.
        if(OverallFirstStruct.isIntegral){
            struct.integralMaxColorVal = struct.finalResult.maxInSum;
            double perc = ReferenceColorNumber.actualColor/ReferenceColorNumber.maxColor;
            struct.integralActualColorVal = struct.finalResult.maxInSum*perc;
        }
    }

    /**
     * Show Max Matrix Pressure
     */
    public void showMax(){
        // Selects the per-cell maximum matrix built in the constructor; getMax then sets
        // ACTUALCOLOR from its peak before the redraw.
        PressureGraphic.isIsobar = false;
        OverallFirstStruct.isIntegral = false;
        setSliderValueAndPosition();
        struct.selectedMatrix = struct.finalResult.maximunValueMatrix;
        getMax();
        runProtocolAndDisplayView();

        struct.pressureGraphic.calculatePositionOfColorPointer(false);
        struct.maxColorTextValue.setText(String.valueOf(struct.maxColor) + " mBar");
    }

    /**
     * Show Integral Matrix Pressure
     */
    public void showIntegral(){
        // Selects the running sum of all frames; the ceiling label is written after
        // runProtocolAndDisplayView because that run sets ReferenceColorNumber.maxColor to
        // maxInSum.
        PressureGraphic.isIsobar = false;
        OverallFirstStruct.isIntegral = true;
        struct.selectedMatrix = struct.finalResult.sumMatrix;
        getMax();
        runProtocolAndDisplayView();
        struct.pressureGraphic.calculatePositionOfColorPointer(false);
        // Shown in thousands and truncated, e.g. a ceiling of 25600 reads "25 mBar".
        struct.maxColorTextValue.setText(String.valueOf((int)(ReferenceColorNumber.maxColor/1000.0))+ " mBar");
    }


    /**
     * Stores the valid baricenters of the current matrix
     */
    private void calculateTheBaricenters(){
        // A coordinate pair is stored only when neither coordinate is NaN, with Baricentro1 first
        // and Baricentro0 second; e.g. after 10 frames with 3 NaN front results, baricFrontCount
        // is 7 and slots 0 to 6 hold points. Each count grows by at most one per frame.
        if(!Double.isNaN(struct.protocolForGraphAndBaricenterCalculations.risValori1Baricentro1) && !Double.isNaN(struct.protocolForGraphAndBaricenterCalculations.risValori1Baricentro0)) {
            struct.baricenterFront[struct.baricFrontCount] = new float[]{struct.protocolForGraphAndBaricenterCalculations.risValori1Baricentro1, struct.protocolForGraphAndBaricenterCalculations.risValori1Baricentro0};
            struct.baricFrontCount++;
        }
        if(!Double.isNaN(struct.protocolForGraphAndBaricenterCalculations.risValori2Baricentro1) && !Double.isNaN(struct.protocolForGraphAndBaricenterCalculations.risValori2Baricentro0)){
            struct.baricenterLeft[struct.baricLeftCount] = new float[] {struct.protocolForGraphAndBaricenterCalculations.risValori2Baricentro1, struct.protocolForGraphAndBaricenterCalculations.risValori2Baricentro0};
            struct.baricLeftCount++;
        }

        if(!Double.isNaN(struct.protocolForGraphAndBaricenterCalculations.risValori3Baricentro1) && !Double.isNaN(struct.protocolForGraphAndBaricenterCalculations.risValori3Baricentro0)){
            struct.baricenterRight[struct.baricRightCount] = new float[] {struct.protocolForGraphAndBaricenterCalculations.risValori3Baricentro1, struct.protocolForGraphAndBaricenterCalculations.risValori3Baricentro0};
            struct.baricRightCount++;
        }

        // Index 0 results go to baricenterAll, which collects the whole-seat points next to the
        // three zone lists.
        if(!Double.isNaN(struct.protocolForGraphAndBaricenterCalculations.risValori0Baricentro1) && !Double.isNaN(struct.protocolForGraphAndBaricenterCalculations.risValori0Baricentro0)){
            struct.baricenterAll[struct.baricAllCount] = new float[] {struct.protocolForGraphAndBaricenterCalculations.risValori0Baricentro1, struct.protocolForGraphAndBaricenterCalculations.risValori0Baricentro0};
            struct.baricAllCount++;
        }

    }

    /**
     * Append Data Pressure Data for Creating Graph
     */
    private void appendDataForGraph(int i){
        // Index i is the frame number, so each array holds one value per frame in recording order;
        // result 1 feeds the front arrays, 2 the left arrays and 3 the right arrays.
        struct.averagePressureFrontGraph[i] = struct.protocolForGraphAndBaricenterCalculations.risValori1Pmedia0;
        struct.averagePressureLeftGraph[i] = struct.protocolForGraphAndBaricenterCalculations.risValori2Pmedia0;
        struct.averagePressureRightGraph[i] = struct.protocolForGraphAndBaricenterCalculations.risValori3Pmedia0;


        struct.maxPressureFrontGraph[i] = struct.protocolForGraphAndBaricenterCalculations.risValori1PMax0;
        struct.maxPressureLeftGraph[i] = struct.protocolForGraphAndBaricenterCalculations.risValori2PMax0;
        struct.maxPressureRightGraph[i] = struct.protocolForGraphAndBaricenterCalculations.risValori3PMax0;

    }

    /**
     * Convert the graph arrays to strings
     */
    private void addDataFromGraphToString(){
        // Each series becomes a bracketed, comma-separated list, e.g. values 1.5 and 2.0 give
        // "[1.5,2.0]"; with zero frames the loop never runs and every string is just "[".
        OverallFirstStruct.frontGraphAvg="[";
        OverallFirstStruct.leftGraphAvg="[";
        OverallFirstStruct.rightGraphAvg="[";

        OverallFirstStruct.frontGraphMax="[";
        OverallFirstStruct.leftGraphMax="[";
        OverallFirstStruct.rightGraphMax="[";
        StringBuilder frontAvgSB = new StringBuilder();
        StringBuilder leftAvgSB = new StringBuilder();
        StringBuilder rightAvgSB = new StringBuilder();
        StringBuilder frontMaxSB = new StringBuilder();
        StringBuilder leftMaxSB = new StringBuilder();
        StringBuilder rightMaxSB = new StringBuilder();
        frontAvgSB.append("[");
        leftAvgSB.append("[");
        rightAvgSB.append("[");
        frontMaxSB.append("[");
        leftMaxSB.append("[");
        rightMaxSB.append("[");

        for(int i=0;i<matrixSize;i++){
            // The last frame gets the closing bracket instead of a comma.
            if((i+1)==matrixSize) {
                //average
                frontAvgSB.append(struct.averagePressureFrontGraph[i]+"]");
                leftAvgSB.append(struct.averagePressureLeftGraph[i]+"]");
                rightAvgSB.append(struct.averagePressureRightGraph[i]+"]");
                //Maximum
                frontMaxSB.append(struct.maxPressureFrontGraph[i]+"]");
                leftMaxSB.append(struct.maxPressureLeftGraph[i]+"]");
                rightMaxSB.append(struct.maxPressureRightGraph[i]+"]");

            }
            else{
                //average
                frontAvgSB.append(struct.averagePressureFrontGraph[i]+",");
                leftAvgSB.append(struct.averagePressureLeftGraph[i]+",");
                rightAvgSB.append(struct.averagePressureRightGraph[i]+",");
                //Maximum
                frontMaxSB.append(struct.maxPressureFrontGraph[i]+",");
                leftMaxSB.append(struct.maxPressureLeftGraph[i]+",");
                rightMaxSB.append(struct.maxPressureRightGraph[i]+",");
            }
        }
        OverallFirstStruct.frontGraphAvg = frontAvgSB.toString();
        OverallFirstStruct.leftGraphAvg = leftAvgSB.toString();
        OverallFirstStruct.rightGraphAvg = rightAvgSB.toString();
        OverallFirstStruct.frontGraphMax = frontMaxSB.toString();
        OverallFirstStruct.leftGraphMax = leftMaxSB.toString();
        OverallFirstStruct.rightGraphMax = rightMaxSB.toString();
    }


    // BARIC CENTER SHOW

    public void showBaricenter() {
        // Toggles the whole-seat flag; all four flags and point arrays are passed on each call, so
        // lines are drawn for every enabled zone, and then the current matrix is redrawn.
        if(!struct.isBaricenterAll) {
            struct.isBaricenterAll = true;
        }
        else
            struct.isBaricenterAll = false;
        struct.pressureGraphic.addBaricenterLines(struct.isBaricenterAll, struct.isBaricenterFront, struct.isBaricenterLeft, struct.isBaricenterRight, struct.baricenterRight, struct.baricenterLeft, struct.baricenterFront, struct.baricenterAll);
        runProtocolAndDisplayView();
    }

    /**
     * Same toggle-and-redraw as showBaricenter, for the front flag.
     */
    public void showBaricenterFront() {
        if(!struct.isBaricenterFront)
            struct.isBaricenterFront= true;
        else
            struct.isBaricenterFront =false;
        struct.pressureGraphic.addBaricenterLines(struct.isBaricenterAll, struct.isBaricenterFront, struct.isBaricenterLeft, struct.isBaricenterRight, struct.baricenterRight, struct.baricenterLeft, struct.baricenterFront, struct.baricenterAll);
        runProtocolAndDisplayView();
    }

    public void showBaricenterLeft() {
        // Same toggle-and-redraw, for the left flag.
        if(!struct.isBaricenterLeft)
            struct.isBaricenterLeft = true;
        else
            struct.isBaricenterLeft = false;
        struct.pressureGraphic.addBaricenterLines(struct.isBaricenterAll, struct.isBaricenterFront, struct.isBaricenterLeft, struct.isBaricenterRight, struct.baricenterRight, struct.baricenterLeft, struct.baricenterFront, struct.baricenterAll);
        runProtocolAndDisplayView();
    }


    public void showBaricenterRight() {
        // Same toggle-and-redraw, for the right flag.
        if(!struct.isBaricenterRight)
            struct.isBaricenterRight = true;
        else
            struct.isBaricenterRight = false;
        struct.pressureGraphic.addBaricenterLines(struct.isBaricenterAll, struct.isBaricenterFront, struct.isBaricenterLeft, struct.isBaricenterRight, struct.baricenterRight, struct.baricenterLeft, struct.baricenterFront, struct.baricenterAll);
        runProtocolAndDisplayView();
    }

    // ISOBAR SHOW
    public void showIsobar() {
        // Integral mode is cleared and PressureGraphic's static isobar flag is set before the
        // redraw.
        OverallFirstStruct.isIntegral = false;
        PressureGraphic.isIsobar = true;
        // The average matrix is selected first, so getMax takes the peak of the matrix shown.
        struct.selectedMatrix = struct.finalResult.averageMatrixPreassure;
        getMax();
        // Runs after getMax, once the average matrix and its peak are in place.
        setSliderValueAndPosition();

        runProtocolAndDisplayView();

        struct.pressureGraphic.calculatePositionOfColorPointer(false);
        // The ceiling label shows maxColor in mBar, as in the average and max views.
        struct.maxColorTextValue.setText(String.valueOf(struct.maxColor) + " mBar");
    }


    /**
     * Reads from the file name whether the recording uses the 14x8 matrix
     */
    private void setMapingFromFileName(String fileName){
        // The eleventh token decides the layout: its part after the first colon is checked, or the
        // twelfth token when it has no colon, and only the exact text "true.txt" selects 14x8.
        // Names with ten or fewer tokens, including an empty name, select 12x7.
        String[] fileNameBrokenArray = fileName.split(" ");
        Log.d("fileNamesetMaping ",fileName);
        Log.d("fileNameBrokenArray ",fileNameBrokenArray[0]);
        if(fileNameBrokenArray.length>10) {
            String is14x8Checker = null;
            try {
                is14x8Checker = fileNameBrokenArray[10].split(":")[1];
            } catch(ArrayIndexOutOfBoundsException e){
                is14x8Checker=fileNameBrokenArray[11];
            }
            Log.d("is14x8Checker000 ",is14x8Checker);
            if(is14x8Checker.equals("true.txt"))
                is14x8=true;
            else
                is14x8=false;

        } else{
            is14x8=false;

        }
    }
}
