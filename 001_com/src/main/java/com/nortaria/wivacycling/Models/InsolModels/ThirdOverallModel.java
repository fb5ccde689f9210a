/*
 * Plays back the recorded insole pressure frames as a movie, extending the first overall insol
 * model with its fields and views. The constructor polls until the shared load flag is set, then
 * records the first frame's time and the last frame index and draws the graph. A 100 ms Handler
 * loop calls setView, which moves through FileResult.arrayOfLeftAndRightMatrices in steps of five
 * frames. Each frame holds one foot, so rendering waits until both a left and a right matrix have
 * been seen. From each rendered pair it updates the live averages, the resized foot images, the
 * graph highlight and the progress bar, and every five elapsed seconds the symmetry and RPM
 * values.
 */
package com.nortaria.wivacycling.Models.InsolModels;

import android.content.Context;
import android.os.Handler;

import com.github.mikephil.charting.highlight.Highlight;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.LeftInsolGraphicMovie;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.MatrixResizer;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.RightInsolGraphicMovie;
import com.nortaria.wivacycling.Utility.DateGenerator;
import com.nortaria.wivacycling.Utility.InsolUtility.FileResult;
import com.nortaria.wivacycling.Utility.InsolUtility.InsolCalculations;
import com.nortaria.wivacycling.View.InsolLiveView;
import com.nortaria.wivacycling.View.InsolOverallThirdView;

public class ThirdOverallModel extends FirstOverallInsolModel {

    InsolOverallThirdView thirdView;
    private int minutes, seconds;
    int index = 0;
    Handler ha = new Handler();
    Runnable runable;
    /**
     * Latest 15 × 6 pressure grid for each foot; the size matches the loops in
     * setBothViewsAndCalcs.
     */
    double[][] leftMatrix = new double[15][6];
    double[][] rightMatrix = new double[15][6];
    /**
     * Set when a side's matrix has been loaded since the last rendered pair; both are cleared once
     * the pair is drawn.
     */
    boolean isLeft = false;
    boolean isRight = false;
    boolean movieAlreadyRunning = false;
    Context cx;
    InsolCalculations insolCalculations = new InsolCalculations();
    /**
     * Index into the frame list; setView moves it forward by 5 after every call, so it always
     * points one step past the frame shown last.
     */
    int movieIndex = 0;
    MatrixResizer resizer;
    String startTime = "";
    /**
     * Index of the last frame, set once the files are loaded; it serves as the divisor for the
     * progress bar.
     */
    int maxSize=0;


    public ThirdOverallModel(InsolOverallThirdView view, Context cx) {
        super(view, cx);
        this.thirdView = view;
        this.cx = cx;

        int size_x = columns * multiplikator;
        int size_y = rows * multiplikator;
        // The resizer output is rows × multiplikator by columns × multiplikator, using sizes taken
        // from the superclass.
        resizer = new MatrixResizer(size_y, size_x, 0, true);

        // poll every 2 seconds until the files have been loaded
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filesLoaded) {
                    startTime = FileResult.arrayOfLeftAndRightMatrices.elementAt(0).timeString;
                    maxSize= FileResult.arrayOfLeftAndRightMatrices.size()-1;
                    handler.removeCallbacks(this);
                    insolView.crateGraph(resultForGraph);

                } else {
                    handler.postDelayed(this, 2000);
                }

            }
        }, 2000);
    }


    public void addGraphic(InsolOverallThirdView insolLiveView) {

    }


    public void startVideo() {

        // Acts as a play/pause toggle: a second call stops playback.
        if (!movieAlreadyRunning) {

            runable = new Runnable() {
                @Override
                public void run() {
                    setView();
                    // The runnable re-posts itself only while the flag is set, so clearing the
                    // flag ends the loop even if a post is already queued.
                    if (movieAlreadyRunning) ha.postDelayed(this, 100);
                }
            };
            ha.postDelayed(runable, 100);
            movieAlreadyRunning = true;
        } else {

            stopVideo();
            movieAlreadyRunning = false;
        }

    }

    public void stopVideo() {

        movieAlreadyRunning = false;
        ha.removeCallbacks(runable);


    }

    /** Stops playback and shows the frame one play step after the one shown last. */
    public void goNextFrame() {
        stopVideo();
        // movieIndex already points to the next step, so setView is called without changing it;
        // past the last frame nothing is shown.
        if (movieIndex <= maxSize) setView();
    }

    /** Stops playback and shows the frame one play step before the one shown last. */
    public void goPreviousFrame() {
        stopVideo();
        // Going back 10 undoes the +5 left by the last setView and then one more step. For
        // example, if frame 20 was shown last, movieIndex is 25, becomes 15, and frame 15 is
        // shown; the result is clamped at 0.
        movieIndex = Math.max(0, movieIndex - 10);
        setView();
    }

    public void setView() {

        // Running past the last frame stops playback; movieIndex still advances below.
        if (FileResult.arrayOfLeftAndRightMatrices.size() - 1 < movieIndex) {
            stopVideo();
        } else {

            if (FileResult.arrayOfLeftAndRightMatrices.elementAt(movieIndex).isLeft) {
                leftMatrix = FileResult.arrayOfLeftAndRightMatrices.elementAt(movieIndex).matrix;
                isLeft = true;
            } else {
                rightMatrix = FileResult.arrayOfLeftAndRightMatrices.elementAt(movieIndex).matrix;
                isRight = true;
            }

            if (isLeft && isRight) {
                setBothViewsAndCalcs();
                isLeft=false;
                isRight=false;
            }
            setLoadingBar();
        }
        movieIndex += 5;

    }

    private void setLoadingBar(){
        // The index of the frame just shown divided by the last index: 50 of 200 gives 0.25. A
        // single-frame recording shows a full bar instead of dividing by zero.
        float percentage= maxSize == 0 ? 1f : (float)movieIndex/maxSize;
        thirdView.setBar(percentage);

    }

    private void setBothViewsAndCalcs() {

        double maxLeft = 0;
        double maxRight = 0;
        // The maxima start at 0, so an all-negative grid leaves them at 0.
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 6; j++) {
                if (maxLeft < leftMatrix[i][j]) {
                    maxLeft = leftMatrix[i][j];
                }
                if (maxRight < rightMatrix[i][j]) {
                    maxRight = rightMatrix[i][j];
                }

            }
        }

        // Pedal detection runs only when either foot's peak cell is above 10.
        if(maxLeft>10||maxRight>10) {
            insolCalculations.checkIfPedal(maxLeft, maxRight);
        }
        // Both grids are added to the running averages that calculateEvery5Seconds reads and then
        // resets.
        insolCalculations.fillLiveAverage(leftMatrix, true);
        insolCalculations.fillLiveAverage(rightMatrix, false);
        InsolLiveView.STATIC_LEFT_FOOT_MOVIE = resizer.resizeInsol(leftMatrix,multiplikator);
        InsolLiveView.STATIC_RIGHT_FOOT_MOVIE = resizer.resizeInsol(rightMatrix,multiplikator);
        LeftInsolGraphicMovie.isAllowed = true;
        RightInsolGraphicMovie.isAllowed = true;

        // Highlights the graph at the current frame index in the first dataset, without firing the
        // chart's selection listener.
        Highlight highlight = new Highlight(movieIndex, movieIndex, 0);
        insolView.lineGraph.setHighlightPerTapEnabled(true);
        insolView.lineGraph.highlightValue(highlight, false);
        String actualTime =FileResult.arrayOfLeftAndRightMatrices.elementAt(movieIndex).timeString;
        int secondsLocal = new DateGenerator().getSecondsInteger(startTime,actualTime);

        // Because seconds starts at 0, the first calculation happens at 5 seconds. Each multiple
        // of 5 triggers only once. seconds is the whole elapsed time, so minutes stays 0 and the
        // RPM is the strokes per minute since the start.
        if(secondsLocal!=seconds&&secondsLocal%5==0){
            seconds=secondsLocal;
            calculateEvery5Seconds();

        }

    }

    private void calculateEvery5Seconds(){
        int minutes =getMinutes();
        int secs = getSeconds();
        setViewByCalculationsRight();
        setViewByCalculationsLeft();
        insolView.moveSimetryPoint(insolCalculations.getSymetryFromAverages());
        // Symmetry and RPM are read from the averages before they are reset, so the reset must
        // stay last.
        insolView.setRPM(insolCalculations.getRPM(minutes+1,secs));
        insolCalculations.restartLiveAverageMatrices();

    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }
}
