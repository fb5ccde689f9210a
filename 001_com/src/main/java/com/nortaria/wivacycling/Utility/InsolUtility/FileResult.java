/*
 * Reads a recorded insole session from a text file in the app's external "InsolCycle" folder and
 * cuts it into 15×6 pressure blocks. Each block is tagged left or right with a timestamp, and
 * session statistics are derived from them. readFileAndFillMatrices drives the whole pass: it
 * reads the file and fills arrayOfLeftAndRightMatrices, takes per-side push thresholds from the
 * mean block maxima, runs getAverageMatrix over the full range, then calls getCalculationOfValues.
 * getAverageMatrix can be called again with other fractions, but it relies on the session span and
 * thresholds that the full read set. Results live in public static fields shared by every
 * instance.
 */
package com.nortaria.wivacycling.Utility.InsolUtility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.ReferenceColorNumber;
import com.nortaria.wivacycling.Utility.DateGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Mixes static result fields, shared by every instance, with per-instance parsing state that lives
 * only for one read.
 */
public class FileResult  {


    /**
     * firstTime holds the seventh field of the file's second line and marks the session start; the
     * two arrow strings receive calculus.getPressureSide results at the end of getAverageMatrix.
     */
    public static String firstTime = "", leftSideArrow ="", rightSideArrow ="";
   /**
    * After getAverageMatrix finishes, the push and recover times hold rounded per-push averages of
    * getMSCompare differences, and forceLeft and forceRight hold rounded percentages that sum to
    * 100.
    */
   public static Double
            pushTimeLeft = (double) 0,
            pushTimeRight = (double) 0,
            recoverTimeLeft = (double) 0,
            recoverTimeRight = (double) 0,
            forceLeft = (double) 0,
            forceRight = (double) 0;
    /**
     * Inclusive bounds into arrayOfLeftAndRightMatrices used by the latest getAverageMatrix call.
     */
    public static int
            startIndex = 0 ;
    public  static int endIndex = 0;

    /**
     * Total pressure of each left or right block in the range, in list order; rebuilt on each
     * getAverageMatrix call.
     */
    public static Vector<Float> arrayOfSumsLeft = new Vector();
    public static Vector<Float> arrayOfSumsRight = new Vector();

    /**
     * Every parsed block in file order, each carrying its side flag and the time of the header
     * that opened it; replaced at the start of each readFileAndFillMatrices.
     */
    public static Vector<MatrixContainerStruct> arrayOfLeftAndRightMatrices = new Vector<>();
    Vector<Vector<Vector<Double>>> leftInsolMatricesContainer = new Vector<>();
    Vector<Vector<Vector<Double>>> rightInsolMatricesContainer = new Vector<>();
    /**
     * Set by the last side header seen, telling the loop which matrix the following data lines
     * belong to; both are false before the first header, so leading lines are not parsed as data.
     */
    boolean
            nextLineIsLeft =false,
            nextLineIsRight = false;
    /**
     * Blocks being filled while parsing; each data line fills one row of 6 values.
     */
    double[][]
            localLeftMatrix = new double[15][6],
            localRightMatrix = new double[15][6],
            averageLeftMatrix = new double[15][6],
            averageRightMatrix = new double[15][6];
    int numberOfRight= 0,numberOfLeft= 0;
    int
            rows= 15 ,
            columns= 6 ;

    Double
            maxValueInLeftAverage = (double)0,
            maxValueInRightAverage = (double)0;


    Double
            leftAverage =(double)0,
            leftMax=(double)0,
            leftSurface =(double)0,
            rightAverage =(double)0,
            rightMax=(double)0,
            rightSurface =(double)0,
            leftPercentage =(double)0,
            rightPercentage =(double)0;

    /**
     * Accumulates the paired left/right averages; getAverageMatrix replaces it with a fresh
     * instance so each range starts from zero.
     */
    public InsolCalculations calculus = new InsolCalculations();
    Double finalRPM = 0.0;
    String
            lastTime = "";
    Double
            secondsOfExercize =(double)0;
    public Double avgRPM =0.0;
    public   Double fileResultSimetry =0.0;
    /**
     * Push thresholds per side; they start at 200, but setValueForDetectPreassure overwrites them
     * with the mean block maximum before getAverageMatrix compares against them.
     */
    Double maxNumberForDetectPreassureLeft =(double)200;
    Double maxNumberForDetectPreassureRight =(double)200;
    String
            lastTimeMS= "",
            firstTimeMS= "",
            firstRightTime = "";
    Double
            leftPushesDetected =(double)0,
            rightPushesDetected = (double) 0;
    /**
     * Span between firstTime and lastTime from getMSCompare; recover time is this minus the summed
     * push time.
     */
    Double  totalMSFromExercize =(double)0;
    boolean
            isLeft = false,
            isRight = false;
    boolean userStartedPedaling = false;
    /**
     * Only the first header of either side sets one of these, so only that header seeds lastTime
     * with firstTime.
     */
    boolean
            firstTimeLeft = false,
            firstTimeRight = false;
    /**
     * Maximum cell of each block flushed at a header, per side; the block closed on the file's
     * final line is not added.
     */
    Vector<Double>
            maxLeftArray =new Vector<>(),
            maxRightArray =new Vector<>();
    /**
     * Next row to write per side; it wraps to 0 after row 14 instead of resetting at a header, so
     * blocks stay aligned only when each has exactly 15 data lines.
     */
    int
            rowPositionLeft = 0,
            rowPositionRight = 0;
    /**
     * True once any row has been written since the last flush, so a header flushes even a partly
     * written block.
     */
    boolean
            leftIsFull = false,
            rightIsFull = false;

    Context context;
    SharedPreferences sharedPref;

    /**
     * Because the result fields are static and outlive any instance, they are zeroed here so a new
     * instance does not show an earlier session's figures.
     */
    public FileResult(Context cx) {
        context=cx;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);


        pushTimeLeft = (double) 0;
        pushTimeRight = (double) 0;
        recoverTimeLeft = (double) 0;
        recoverTimeRight = (double) 0;
        forceLeft = (double) 0;
        forceRight = (double) 0;
        arrayOfSumsLeft = new Vector();
        arrayOfSumsRight = new Vector();
    }

//###################MAIN FUNCTION FOR CALCULATING### //#1
    public  void readFileAndFillMatrices() {

        // A fresh list keeps repeated reads from appending to an earlier session's blocks.
        arrayOfLeftAndRightMatrices = new Vector<>();


        String fileString = readFromFile();
        Log.d("file ", "file " + fileString);

        String[]
                linesOfData = fileString.split("\n");
        Log.d("linesOfData ", " " + linesOfData.length);

        // The start time is taken from the seventh field of the second line
        String line =  linesOfData[1];
        // Fields are separated by single spaces, so index 6 is the seventh token; it becomes the
        // start time and the stamp of the first block.
        String[] part = line.split(" ");
        firstTime = part[6];

        //MAIN HEART FOR READING
        for (int j = 0  ; j < linesOfData.length; j++ ) {
            String localLine =  linesOfData[j];
            // Parsing stops at the first line containing "@", and lines containing "Total" are
            // never written into a matrix.
            if(localLine.contains("@")) break;//to not get the second time

            if(!localLine.contains("Total")) {//to not get the last time
                // On the file's final line the block is stored here, since no later header will
                // flush it.
                if ( nextLineIsLeft) {
                    if (j== linesOfData.length -1) {
                        lastTime = linesOfData[linesOfData.length -16].split(" ")[6];
                        appendLineValuesToMatrix(localLeftMatrix, localLine, rowPositionLeft);
                        MatrixContainerStruct matrixStruct = new MatrixContainerStruct(localLeftMatrix,true,lastTime);
                        arrayOfLeftAndRightMatrices.add(matrixStruct);
                    }else {
                        appendLineValuesToMatrix(localLeftMatrix, localLine, rowPositionLeft);
                        leftIsFull = true;
                        rowPositionLeft++;
                        if (rowPositionLeft == rows) rowPositionLeft = 0;
                        Log.d("Local_M== ", " " + localLeftMatrix);
                    }
                }
                // Right-side data lines follow the same rules as the left ones above.
                if(nextLineIsRight) {
                    if (j== linesOfData.length -1) {
                        lastTime = linesOfData[linesOfData.length -16].split(" ")[6];
                        appendLineValuesToMatrix(localRightMatrix, localLine, rowPositionRight);
                        MatrixContainerStruct matrixStruct = new MatrixContainerStruct(localRightMatrix,false,lastTime);
                        arrayOfLeftAndRightMatrices.add(matrixStruct);
                        localRightMatrix = new double[rows][columns];
                    }else {
                        appendLineValuesToMatrix(localRightMatrix, localLine, rowPositionRight);
                        rightIsFull = true;
                        rowPositionRight++;
                        if (rowPositionRight == rows) rowPositionRight = 0;
                    }
                }
            }

             // A line with more than five space-separated fields and "R" or "L" as the fifth opens
             // a new block for that side. It switches the target matrix and flushes whichever
             // blocks hold rows, stamping them with lastTime before lastTime moves to this
             // header's time.
             part = localLine.split(" ");
            if (part.length>5) {
                // RIGHT SIDE
                if (part[4].equals("R")) {

                    nextLineIsRight = true;
                    nextLineIsLeft = false;

                    // Only the file's first header reaches this, so the first block is stamped
                    // with the start time.
                    if (firstTimeRight == false && firstTimeLeft == false) {
                        lastTime = firstTime;
                        firstTimeRight = true;
                    }

                    // Flush: store the block with its opening header's time, record its maximum
                    // for the threshold, then start a new array for the next block.
                    if(leftIsFull){
                        MatrixContainerStruct matrixStruct = new MatrixContainerStruct(localLeftMatrix,true,lastTime);
                        maxLeftArray.add(getMax(localLeftMatrix));
                        arrayOfLeftAndRightMatrices.add(matrixStruct);
                        localLeftMatrix = new double[rows][columns];
                        leftIsFull = false;
                        lastTime = part[6];
                    }
                    if(rightIsFull){
                        MatrixContainerStruct matrixStruct = new MatrixContainerStruct(localRightMatrix,false,lastTime);
                        maxRightArray.add(getMax(localRightMatrix));
                        arrayOfLeftAndRightMatrices.add(matrixStruct);
                        localRightMatrix = new double[rows][columns];
                        rightIsFull = false;
                        lastTime = part[6];
                    }

                }
                // LEFT SIDE
                if (part[4].equals("L")) {

                    nextLineIsRight = false;
                    nextLineIsLeft = true;
                    if (firstTimeRight == false && firstTimeLeft == false) {
                        lastTime = firstTime;
                        firstTimeLeft = true;
                    }


                    if(rightIsFull){
                        MatrixContainerStruct matrixStruct = new MatrixContainerStruct(localRightMatrix,false,lastTime);
                        maxRightArray.add(getMax(localRightMatrix));
                        arrayOfLeftAndRightMatrices.add(matrixStruct);
                        localRightMatrix = new double[rows][columns];
                        rightIsFull = false;
                        lastTime = part[6];
                    }
                    if(leftIsFull){
                        MatrixContainerStruct matrixStruct = new MatrixContainerStruct(localLeftMatrix,true,lastTime);
                        maxLeftArray.add(getMax(localLeftMatrix));
                        arrayOfLeftAndRightMatrices.add(matrixStruct);
                        localLeftMatrix = new double[rows][columns];
                        leftIsFull = false;
                        lastTime = part[6];
                    }

                }
            }



        }

        // Dumps every cell of the last stored block to the log.
        for(int i =0; i<15;i++)
        {
            for(int j=0;j<6;j++)
            {
                Log.d("FileResult.A"," "+arrayOfLeftAndRightMatrices.elementAt(arrayOfLeftAndRightMatrices.size()-1).matrix[i][j]);
            }
        }



        // Session length between start and end time as DateGenerator computes it; getAverageMatrix
        // uses the seconds for RPM and the total for recover time.
        secondsOfExercize = new DateGenerator().getSecondsCompare(firstTime,lastTime);

        totalMSFromExercize = new DateGenerator().getMSCompare(firstTime,lastTime);


        // Order matters: thresholds must exist before getAverageMatrix detects pushes, and
        // getCalculationOfValues reads what getAverageMatrix left in calculus; 0.0 to 1.0 covers
        // every block.
        setValueForDetectPreassure();
        getAverageMatrix(0.0,1.0);
        getCalculationOfValues();

    }

    /**
     * Unpacks {max, average, active sensors} per side, then splits surface as percentages:
     * surfaces 30 and 10 give left 75 and right 25.
     */
    void getCalculationOfValues(){
       Double[] leftValues = get_Max_Average_ActiveSensors(   calculus.leftAverageMatrix);
       Double[] rightValues =  get_Max_Average_ActiveSensors(   calculus.rightAverageMatrix);

        leftAverage =leftValues[1];
        leftMax=leftValues[0];
        leftSurface =leftValues[2];

       rightAverage =rightValues[1];
       rightMax=rightValues[0];
        rightSurface =rightValues[2];

        leftPercentage =leftSurface/(rightSurface+leftSurface)*100;
        rightPercentage =rightSurface/(rightSurface+leftSurface)*100;

    }
    // OBTAINING THE VALUES FROM THE FILE ========================================================
    String readFromFile() {

        // The file name comes from the default shared preferences key "fileName"; the folder sits
        // under the app's external files directory on KitKat and later, otherwise under the
        // external storage root.
        String
                fileName = sharedPref.getString("fileName",""),
                fileFolder = "InsolCycle";

        File root, dir;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            root = context.getExternalFilesDir(null);
        }
        else {
            root = Environment.getExternalStorageDirectory();
        }

        dir = new File(root.getAbsolutePath() + "/" + fileFolder + "/");

        StringBuilder sb_rules = new StringBuilder();
        // A missing folder is created, but a missing file still ends in the catch below.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {

            // Each line is rejoined with "\n" so the caller can split it again; on IOException the
            // error is logged and whatever was read so far, possibly nothing, is returned.
            FileReader fileReaderInput = new FileReader(dir + "/" + fileName);
            BufferedReader newBufferedReader = new BufferedReader(fileReaderInput);

            String line;
            while ((line = newBufferedReader.readLine()) != null) {

                sb_rules.append(line);
                sb_rules.append("\n");


            }
            newBufferedReader.close();

        } catch (IOException e) {
            Log.e("eror", "" + e.toString());
        }
        return sb_rules.toString();
    }

    // #UPDATE MATRIX  VALUES=======================================================================
    void appendLineValuesToMatrix(double[][] matrixToAppend, String localLine, int rowPosition){
        // Values are separated by three tabs; token i goes to column i of the given row, so a line
        // must hold at most 6 numeric tokens or parsing or indexing throws.
        String[]
                splittedLine = localLine.split("\t\t\t");
        for (int i =0 ; i < splittedLine.length; i++){
            String localValue = splittedLine[i];
            matrixToAppend[rowPosition][i] = Double.parseDouble(localValue);

        }
    }

    // ##GET MAX VALUE OF MATRIX=====================================================================
    Double getMax(double[][] matrix){
        // Starting from 0.0 means a block with no positive cell yields 0.0.
        Double max = 0.0;
        for(int j =0; j< rows; j++){
            for(int k = 0;k < columns;k++) {
                if(matrix[j][k] >max){
                    max = matrix[j][k];

                }
            }
        }
        return max;
    }


    // ## PUSH DETECTION THRESHOLD ====================================================================
    void setValueForDetectPreassure(){
        // Each threshold is the mean of that side's block maxima: maxima 150, 250 and 350 give
        // 250. With no blocks for a side the division is 0.0/0 = NaN, and no maximum compares
        // greater than NaN, so that side never opens a push.
        Double sum = 0.0;
        // LEFT
        for(int i = 0;i<maxLeftArray.size();i++){
            Double val = maxLeftArray.elementAt(i);
            sum += val;
        }
        maxNumberForDetectPreassureLeft = sum/(maxLeftArray.size());
        sum = 0.0;
        //RIGHT
        for(int i = 0;i<maxRightArray.size();i++){
            Double val = maxRightArray.elementAt(i);
            sum += val;
        }
        maxNumberForDetectPreassureRight = sum/(maxRightArray.size());
    }

//#MAIN AVERAGE FUNCTION =============================================================
    public void getAverageMatrix(Double start, Double end){

        pushTimeLeft = (double) 0;
        pushTimeRight = (double) 0;
        recoverTimeLeft = (double) 0;
        recoverTimeRight = (double) 0;
        forceLeft = (double) 0;
        forceRight = (double) 0;
        arrayOfSumsLeft = new Vector();
        arrayOfSumsRight = new Vector();

        isLeft = false;
        isRight = false;
        rightPushesDetected =  (double) 0;
        leftPushesDetected = (double) 0;




        calculus = new InsolCalculations();

        Double
                leftMatrixCounter = 0.0,
                rightMatrixCounter = 0.0;

        String  firstLeftTime = "",
                firstRightTime = "";

        double[][]
                actualLeftMatrix = new double[rows][columns],
                actualRightMatrix = new double[rows][columns];

        // Fractions map to inclusive indices by truncation: with 11 blocks, start 0.0 and end 0.5
        // give indices 0 and 5, six blocks.
        startIndex = (int) ( (arrayOfLeftAndRightMatrices.size()-1) * start);
        endIndex =  (int) ( (arrayOfLeftAndRightMatrices.size()-1) * end);

        for(int i = startIndex; i <= endIndex; i++)
        {
            MatrixContainerStruct structMatrix = arrayOfLeftAndRightMatrices.elementAt(i);
            // Once a left and a right block have both been seen, the latest of each goes to
            // setBothCalculations and the flags clear, so each pair is counted once and a run of
            // same-side blocks keeps only its latest.
            if (structMatrix.isLeft) {
                isLeft = true;
                actualLeftMatrix = structMatrix.matrix;
                FileResult.arrayOfSumsLeft.add(getSum(structMatrix.matrix));
                if (isLeft && isRight) {
                    setBothCalculations(actualLeftMatrix, actualRightMatrix );
                    isLeft = false;
                    isRight = false;
                }

                leftMatrixCounter += 1.0;
                // An empty firstLeftTime means no push is open. A block above the threshold opens
                // one at its time. The next left block adds the time from the opening block to
                // itself, counts one push, and reopens if it is also above. Blocks A above, B
                // below, C above, D above add B−A and D−C, two pushes.
                if(firstLeftTime == "") {
                    if (getMax(structMatrix.matrix) > maxNumberForDetectPreassureLeft) {
                        firstLeftTime = structMatrix.timeString;
                    }
                }else{// obtener otros parametros
                    pushTimeLeft = pushTimeLeft + new DateGenerator().getMSCompare( firstLeftTime, structMatrix.timeString);
                    leftPushesDetected =  leftPushesDetected + 1.0;
                    if (getMax(structMatrix.matrix) > maxNumberForDetectPreassureLeft) {
                        firstLeftTime = structMatrix.timeString;
                    } else firstLeftTime = "";

                }
            }else{ // IS RIGHT
                float sum = getSum(structMatrix.matrix);
                FileResult.arrayOfSumsRight.add(sum);
                actualRightMatrix = structMatrix.matrix;
                isRight = true;
                if (isRight && isLeft) {
                    setBothCalculations(actualLeftMatrix, actualRightMatrix);
                    isRight = false;
                    isLeft = false;
                }
                rightMatrixCounter += 1.0;

                // Right pushes are opened, measured and counted by the same rule as left ones.
                if (firstRightTime == "") {
                    if (getMax(structMatrix.matrix) > maxNumberForDetectPreassureRight) {
                        firstRightTime = structMatrix.timeString;
                    }
                }else{
                    rightPushesDetected =  rightPushesDetected + 1.0;
                    pushTimeRight = pushTimeRight + new DateGenerator().getMSCompare(firstRightTime,structMatrix.timeString);
                    if (getMax(structMatrix.matrix) > maxNumberForDetectPreassureRight) {
                        firstRightTime = structMatrix.timeString;
                    }else{
                        firstRightTime = "";
                    }

                }
            }
        }

        Double RPM = Double.valueOf(secondsOfExercize / 60.0);
        // Uses the whole session's seconds, not just the selected slice.
        avgRPM = calculus.getRPM(1.0, secondsOfExercize);
        // Recover time per push is the session span minus summed push time, divided by the push
        // count and rounded.
        recoverTimeLeft = totalMSFromExercize - pushTimeLeft;
        recoverTimeRight = totalMSFromExercize - pushTimeRight;
        recoverTimeLeft = (double) Math.round(recoverTimeLeft/leftPushesDetected );
        recoverTimeRight = (double) Math.round(recoverTimeRight/rightPushesDetected );



        Log.d(" PUSH ", " FileResult.pushTimeLeft " + pushTimeLeft);
        Log.d(" PUSH ", " FileResult.pushTimeRight " + pushTimeRight);
        Log.d(" PUSH ", " leftPushesDetected " + leftPushesDetected);
        Log.d(" PUSH ", "rightPushesDetected " + rightPushesDetected);
        // With no pushes on a side the average is 0/0 = NaN, and Math.round(NaN) gives 0.
        double rightPushAverage =   pushTimeRight/rightPushesDetected;
        double leftPushAverage =   pushTimeLeft/leftPushesDetected;

        Log.d(" PUSH ","rightPushAverage "+rightPushAverage );
        Log.d(" PUSH ","leftPushAverage "+leftPushAverage );

        pushTimeLeft = (double) Math.round(leftPushAverage);
        pushTimeRight = (double) Math.round(rightPushAverage );

        Log.d(" PUSH ", " AFTERFileResult.pushTimeLeft " + pushTimeLeft);
        Log.d(" PUSH ", " AFTERFileResult.pushTimeRight " + pushTimeRight);
        Log.d(" PUSH ", " AFTERleftPushesDetected " + leftPushesDetected);
        Log.d(" PUSH ", "AFTERrightPushesDetected " + rightPushesDetected);

        Double
                avgLeft = calculus.getAveragePreassure(calculus.leftAverageMatrix,true),
                avgRight = calculus.getAveragePreassure(calculus.rightAverageMatrix,false);

        // The colour reference takes the larger of the two maxima that calculus found.
        if(calculus.maxLeft > calculus.maxRight){
            ReferenceColorNumber.actualColor = calculus.maxLeft;
        }else ReferenceColorNumber.actualColor = calculus.maxRight;


        Double
                areaLeft = calculus.loadedAreaLeft,
                areaRight = calculus.loadedAreaRight;

        // Force per side is average pressure times loaded area over 100. Only the right share is
        // rounded and left is 100 minus it: forces 30 and 10 give 25 right and 75 left.
        forceLeft = (avgLeft*areaLeft)/100;
        forceRight = (avgRight*areaRight)/100;
        Log.d(" FORCE ", " FileResult.forceLeft " + forceLeft);
        Log.d(" FORCE ", " FileResult.forceRight " + forceRight);


        double sum = forceLeft+forceRight;
        forceRight = forceRight/sum;

        forceRight = (double) Math.round(forceRight*100);
        Log.d(" FORCE ", " FileResult.forceRightPerc " +forceRight);

        forceLeft = 100 -  (forceRight);
        Log.d(" FORCE ", " FileResult.forceRightRound " +Math.round(forceRight) );


        leftSideArrow = calculus.getPressureSide(true);
        rightSideArrow = calculus.getPressureSide(false);





    }

    /**
     * Totals all 90 cells in float precision; its results feed arrayOfSumsLeft and
     * arrayOfSumsRight.
     */
    private float getSum(double[][] matrix){
        float sum = 0;
        for(int k=0;k<15;k++)
        {
            for(int l=0;l<6;l++)
            {
                sum += matrix[k][l];

            }
        }
        return sum;
    }


    /**
     * matrix1 is the left block and matrix2 the right; the overall calculation runs first, then
     * each side's live average, with true marking left.
     */
    void setBothCalculations(double[][] matrix1, double[][] matrix2){
        calculus.calculatePedalsInOverall(matrix1,matrix2);
        calculus.fillLiveAverage(matrix1,true);
        calculus.fillLiveAverage(matrix2,false);
    }

    // Returns { max, average, active sensors }; the matrix is not evaluated
    public  Double[] get_Max_Average_ActiveSensors(
            double[][] matrix
    ){
        Double
                sum = 0.0,
                counter = 0.0,
                max = (double) 0,
                activeSensors = 0.0;


                Double
                    average = sum /counter;
                    Double[]
                    array = { max,
                                average,
                                activeSensors
                            };

        return array;

    }
    // AVERAGE OF A SINGLE MATRIX========================================================================

    public float getAverageOfSignleMatrix(Vector<Vector<Double>> matrix){
        // Averages all rows and columns, 90 cells.
        Double avg = 0.0, counter = 0.0;
        // Reads the first rows × columns cells, so the nested vector needs at least 15 rows of 6
        // elements; any extra elements are ignored.
        for(int i = 0; i<rows; i++){

                for(int j = 0; j<columns; j++){
                    avg+=matrix.elementAt(i).elementAt(j);
                    counter+=1.0;
                }
        }
        return (float) (avg/counter);
    }




}
