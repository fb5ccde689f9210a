/*
 * Loads one recorded insole session through FileResult and shows it on an InsolOverallFirstView.
 * The left and right average pressure matrices are scaled into the static slots of InsolLiveView,
 * and the same refresh also updates the direction arrows, the left/right pressure graph, the RPM
 * and the symmetry point. Two movie pointers store a start and end fraction of the recording, and
 * recalculateData re-averages over that range and refreshes again. The constructor sets the render
 * resolution from the "graphic" preference and configures the shared pixel, resizer and colour
 * statics. readFileAndFillMatrices must run first, because every other refresh path dereferences
 * fileResult.
 */
package com.nortaria.wivacycling.Models.InsolModels;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.MatrixResizer;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PixelHolder;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.ReferenceColorNumber;
import com.nortaria.wivacycling.Utility.DateGenerator;
import com.nortaria.wivacycling.Utility.InsolUtility.FileResult;
import com.nortaria.wivacycling.Utility.InsolUtility.MatrixContainerStruct;
import com.nortaria.wivacycling.Utility.InsolUtility.Structure;
import com.nortaria.wivacycling.View.InsolLiveView;
import com.nortaria.wivacycling.View.InsolOverallFirstView;

import java.util.Vector;

public class FirstOverallInsolModel {

    /**
     * Stays null until readFileAndFillMatrices runs, so recalculateData and restartData need a
     * prior load.
     */
    FileResult fileResult;
    /**
     * Static, so it is shared by every instance; it is set only after the first full refresh
     * finishes.
     */
    public static boolean  filesLoaded = false;
    float actualLeftMoviePosition =0;
    /**
     * Start and end of the selected range as fractions of the recording, from 0 to 1; the defaults
     * cover the whole session and are handed to getAverageMatrix.
     */
    double leftMoviePercentage =0;
    double rightMoviePercentage =1;
    /**
     * The base grid is 6 columns by 15 rows, and multiplikator sets how many rendered cells each
     * sensor cell becomes.
     */
    int multiplikator = 3, columns = 6, rows = 15;
    SharedPreferences prefs = null;
    MatrixResizer resizer;
    InsolOverallFirstView insolView;
    Context cx;
    /**
     * Static and replaced on every getGraphData call, so it holds only the most recent graph data.
     */
    public static Vector<Vector<Structure>> resultForGraph = new Vector<Vector<Structure>>();


    public FirstOverallInsolModel(InsolOverallFirstView insolView, Context cx){

        prefs = PreferenceManager.getDefaultSharedPreferences(cx);
        // "low" gives a factor of 3 and "medium" gives 5; any other stored value gives 7.
        String graphic = prefs.getString("graphic", "low");
        if(graphic.equals("low"))
            multiplikator = 3;
        else if ( graphic.equals("medium"))
            multiplikator = 5;
        else
            multiplikator = 7;

        int matrixSizeX = columns * multiplikator;
        int matrixSizeY = rows * multiplikator;
        // Splits a span of 2 into cells; on "low" the grid is 18 by 45, so sizeX is 2/18 ≈ 0.111
        // and sizeY is 2/45 ≈ 0.044.
        float sizeX = (float) 2 /(float)(matrixSizeX);
        float sizeY = (float) 2 /(float)(matrixSizeY);
        // Rows are passed before columns, in the same order MatrixResizer receives below.
        PixelHolder.fillSquare(matrixSizeY,matrixSizeX,sizeY,sizeX);
        resizer = new MatrixResizer(matrixSizeY,matrixSizeX,0, true);
        // These are static, so the values also apply to every other user of PressureGraphic and
        // ReferenceColorNumber.
        PressureGraphic.ACTUALCOLOR = 500;
        ReferenceColorNumber.maxColor = 1000;
        this.insolView = insolView;
        this.cx=cx;
    }

    public void readFileAndFillMatrices()
    {
        fileResult = new FileResult(cx);
        fileResult.readFileAndFillMatrices();
        Log.d("FileIsReaden","");
        // The refresh runs before the flag is set, so filesLoaded stays false if the refresh
        // throws.
        refreshMatrices();
        filesLoaded = true;
    }

    void refreshMatrices(){
        // The statics are written before insolView.set(), so the view reads the freshly resized
        // matrices.
        InsolLiveView.STATIC_LEFT_FOOT = this.resizer.resizeInsol(fileResult.calculus.leftAverageMatrix, multiplikator);
        InsolLiveView.STATIC_RIGHT_FOOT = this.resizer.resizeInsol(fileResult.calculus.rightAverageMatrix,multiplikator);
        insolView.set();
        setViewByCalculationsLeft();
        setViewByCalculationsRight();
        insolView.crateGraph(getGraphData());
        insolView.setRPM(fileResult.avgRPM);
        insolView.moveSimetryPoint(fileResult.calculus.getSymetryFromAverages());
    }

    public void recalculateData()
    {
        // Uses the fractions stored by the pointer methods, then redraws everything from the new
        // averages.
        fileResult.getAverageMatrix(leftMoviePercentage,rightMoviePercentage);
        refreshMatrices();
    }

    void setViewByCalculationsLeft()
    {
        // The value "left" or "right" picks the matching image, and any other value shows the
        // neutral state.
        String result = FileResult.leftSideArrow;

        if(result.equals("left") )
        {
            insolView.showLeftSide_leftImage();
        }
        else if("right".equals(result))
        {
            insolView.showLeftSide_rightImage();
        }
        else
        {
            insolView.showBothLeftSideNeutral();
        }
    }

    void setViewByCalculationsRight()
    {
        String result = FileResult.rightSideArrow;

        if("left".equals(result))
        {
            insolView.showRightSide_leftImage();
        }
        else if("right".equals(result))
        {
            insolView.showRightSide_rightImage();
        }
        else
        {
            insolView.showBothRightSideNeutral();
        }
    }


    private void setRightMovieToEnd()
    {
        // Places the pointer so its right edge meets the selector's right edge, labelled with the
        // elapsed time of the last record.
        float toMove =  insolView.movieSelectorHolderId.getWidth()-insolView.rightMoviePointer.getWidth();
        // Needs at least one record; an empty list gives index -1.
        int index = FileResult.arrayOfLeftAndRightMatrices.size()-1;
        String time = FileResult.arrayOfLeftAndRightMatrices.elementAt(index).timeString;
        int seconds = new DateGenerator().getSecondsInteger(FileResult.firstTime, time);
        String timeFormated = new DateGenerator().getStringTimeFormat(seconds);
        insolView.moveRightMoviePointer(toMove, timeFormated);
    }

    public void setRightPointerMovie(float x)
    {
        // Turns x into a fraction of the selector width, clamped to 0..1. For example, width 400 and x
        // 100 give 0.25; with 200 records the index is 50.
        float pressurePercentage = x/ (float) insolView.movieSelectorHolderId.getWidth();
        if (pressurePercentage> 1)
        {
            pressurePercentage =1;
        }

        if (pressurePercentage< 0)
        {
            pressurePercentage =0;
        }

        // Only the clamped fraction is stored, while the view receives the raw x.
        this.rightMoviePercentage = pressurePercentage;

        int index = (int) ((float)FileResult.arrayOfLeftAndRightMatrices.size()*pressurePercentage);
        // at 100% the index would point past the last element
        if (index >= FileResult.arrayOfLeftAndRightMatrices.size())
        {
            index = FileResult.arrayOfLeftAndRightMatrices.size() - 1;
        }
        String time = FileResult.arrayOfLeftAndRightMatrices.elementAt(index).timeString;
        int seconds = new DateGenerator().getSecondsInteger(FileResult.firstTime, time);
        String timeFormated = new DateGenerator().getStringTimeFormat(seconds);
        insolView.moveRightMoviePointer(x, timeFormated);
    }

    public void setTimeToRightMovie()
    {
        int index = FileResult.arrayOfLeftAndRightMatrices.size()-1;
        String time = FileResult.arrayOfLeftAndRightMatrices.elementAt(index).timeString;
        int seconds = new DateGenerator().getSecondsInteger(FileResult.firstTime, time);
        String timeFormated = new DateGenerator().getStringTimeFormat(seconds);
        insolView.setRightMoviePointerTime(timeFormated);
    }


    public void setLeftPointerMovie(float x)
    {
        // Uses the same mapping as the right pointer, but the fraction is stored as the range
        // start.
        float pressurePercentage = x/ (float) insolView.movieSelectorHolderId.getWidth();
        if (pressurePercentage> 1)
        {
            pressurePercentage =1;
        }

        if (pressurePercentage< 0)
        {
            pressurePercentage =0;
        }

        this.leftMoviePercentage = pressurePercentage;

        int index = (int) ((float)FileResult.arrayOfLeftAndRightMatrices.size()*pressurePercentage);
        // at 100% the index would point past the last element
        if (index >= FileResult.arrayOfLeftAndRightMatrices.size())
        {
            index = FileResult.arrayOfLeftAndRightMatrices.size() - 1;
        }
        String time = FileResult.arrayOfLeftAndRightMatrices.elementAt(index).timeString;
        int seconds = new DateGenerator().getSecondsInteger(FileResult.firstTime, time);
        String timeFormated = new DateGenerator().getStringTimeFormat(seconds);
        insolView.moveLeftMoviePointer(x, timeFormated);
    }

    public void moveColorPointer(float x)
    {
        // Fraction of the colour slider width, capped at 1 and passed to the view.
        float pressurePercentage = x/ (float) insolView.backgroundColorSlider.getWidth();
        if (pressurePercentage> 1)
        {
            pressurePercentage =1;
        }

        insolView.movePointerDependingOnColor(pressurePercentage);
    }


    public Vector<Vector<Structure>> getGraphData()
    {
        // Builds a fresh vector on each call instead of adding to the previous result.
        resultForGraph = new Vector<Vector<Structure>>();

        // Returns null when there are no records, so callers must handle the null.
        if (FileResult.arrayOfLeftAndRightMatrices.size()>0 )
        {
            // Graph times are measured from the first record of the whole recording, not from
            // startIndex.
            String startTime = FileResult.arrayOfLeftAndRightMatrices.elementAt(0).timeString;
            Vector<Structure> arrayOfLeftAvgInsoles = new Vector<Structure>();
            Vector<Structure> arrayOfRightAvgInsoles = new Vector<Structure>();

            // Covers startIndex inclusive to endIndex exclusive, both static values held by
            // FileResult.
            for (int i = FileResult.startIndex; i < FileResult.endIndex; i++) {
                MatrixContainerStruct value = FileResult.arrayOfLeftAndRightMatrices.elementAt(i);

                // Each record adds one entry to both series, so they stay the same length. For
                // records L(a), R(b), L(c), left becomes [a, a, c] and right becomes [0, b, b].
                if (value.isLeft) {
                    {
                        int time_to_convert_into_time_format = new DateGenerator().getSecondsInteger(value.timeString, startTime);
                        String timeFormated = new DateGenerator().getStringTimeFormat(time_to_convert_into_time_format);
                        Structure structure = new Structure((float) getAverageOfSignleMatrix(value.matrix), timeFormated);
                        arrayOfLeftAvgInsoles.add(structure);
                    }
                    // repeat the last right value so both series stay aligned
                    if(arrayOfRightAvgInsoles.size()>0)
                    {
                        // Adds the same Structure object again, so the repeated entry keeps the
                        // earlier time label.
                        arrayOfRightAvgInsoles.add(arrayOfRightAvgInsoles.elementAt(arrayOfRightAvgInsoles.size()-1));
                    }
                    else
                    {
                        int time_to_convert_into_time_format = new DateGenerator().getSecondsInteger(value.timeString, startTime);
                        String timeFormated = new DateGenerator().getStringTimeFormat(time_to_convert_into_time_format);
                        // A zero reading stands in until the right side gets its first real value.
                        Structure structure = new Structure(0,timeFormated);
                        arrayOfRightAvgInsoles.add(structure);
                    }

                } else
                {
                    {
                        int time_to_convert_into_time_format = new DateGenerator().getSecondsInteger(value.timeString, startTime);
                        String timeFormated = new DateGenerator().getStringTimeFormat(time_to_convert_into_time_format);
                        Structure structure = new Structure((float) getAverageOfSignleMatrix(value.matrix), timeFormated);
                        arrayOfRightAvgInsoles.add(structure);
                    }


                    // repeat the last left value so both series stay aligned
                    if(arrayOfLeftAvgInsoles.size()>0)
                    {
                        arrayOfLeftAvgInsoles.add(arrayOfLeftAvgInsoles.elementAt(arrayOfLeftAvgInsoles.size()-1));
                    }
                    else
                    {
                        int time_to_convert_into_time_format = new DateGenerator().getSecondsInteger(value.timeString, startTime);
                        String timeFormated = new DateGenerator().getStringTimeFormat(time_to_convert_into_time_format);
                        Structure structure = new Structure(0,timeFormated);
                        arrayOfLeftAvgInsoles.add(structure);
                    }
                }

            }
            // The left series is always index 0 and the right series index 1.
            resultForGraph.add(arrayOfLeftAvgInsoles);
            resultForGraph.add(arrayOfRightAvgInsoles);
            return resultForGraph;
        }
        else
        {
            return null;
        }

    }


    /**
     * Reads only the top 15 by 6 block, so the matrix needs at least that size; counter always
     * ends at 90, and a matrix of all 2.0 returns 2.0.
     */
    public double getAverageOfSignleMatrix(double[][] matrix)
    {
        double avgPressure = 0;
        double counter = 0;
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 6; j++) {
                avgPressure += matrix[i][j];
                counter ++;
            }
        }
        avgPressure = avgPressure / counter;
        return avgPressure;
    }

    public void restartData()
    {
        // The fractions are reset before recalculating because recalculateData reads them.
        this.leftMoviePercentage =0;
        this.rightMoviePercentage=1;
        recalculateData();
        // After the reset, the left pointer moves to x 0 and the right pointer moves to the far
        // end.
        setLeftPointerMovie(0);
        setRightMovieToEnd();
    }
}
