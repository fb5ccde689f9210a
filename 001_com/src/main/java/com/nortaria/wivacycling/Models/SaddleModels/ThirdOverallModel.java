/*
 * Plays back the recorded pressure frames in OverallFirstStruct.allMatrixCollection. Each frame it
 * shows is run through SeatProtocol, and the resulting regional means, peaks and percentages go
 * into the views held by the OveralThirdStruct s. It also updates the pressure graphic and sizes a
 * progress bar by frame position. goNextFrame and goPreviousFrame step one frame, play and stop
 * drive timed playback on s.ha every 200 ms, and onMovieGraphClick seeks. All share
 * s.matrixCounter as the cursor, while wasInForward and wasInBackward record the last step
 * direction.
 */
package com.nortaria.wivacycling.Models.SaddleModels;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OveralThirdStruct;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallFirstStruct;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;

public class ThirdOverallModel {

    private int matrixCounterMax = 0;
    public Context context;
    private boolean wasInForward = false;
    private boolean wasInBackward = false;
    final Handler handler = new Handler();
    Runnable runable;


    public OveralThirdStruct s;
    int rows = 12;
    int columns = 7;

    /**
     * Uses a 14 by 8 grid when FirstOverallModel.is14x8 is set, else 12 by 7, for both
     * SeatProtocol and PressureGraphic. The Handler objects bind to the calling thread's Looper,
     * so construction needs a thread that has one.
     */
    public ThirdOverallModel(OveralThirdStruct overallStruct, Context context) {
        PressureGraphic.isAllowed = false;
        this.context = context;
        this.s = overallStruct;
        if(FirstOverallModel.is14x8)
        {
            rows = 14;
            columns = 8;
        }
        else{
            rows = 12;
            columns = 7;
        }

        this.s.seatProtocol = new SeatProtocol(rows, columns);
        this.s.pressureGraphic = new PressureGraphic(true, false, false, OveralThirdStruct.myGl, true, overallStruct.baricenterHolder, overallStruct.colorTextHolder, overallStruct.colorSlider, OveralThirdStruct.mainMatrixContainer, columns, rows, context);
        this.s.loadingView.setVisibility(View.INVISIBLE);
        // The frame count is read once here, so frames added to the collection later are not
        // reached.
        matrixCounterMax = OverallFirstStruct.allMatrixCollection.size();
        overallStruct.ha = new Handler();
    }


    //HAS NEXT

    public boolean goNextFrame()
    {
        // After a frame is shown, the counter moves one past it in the travel direction. Turning
        // around jumps by 2 so the frame is not repeated: going forward shows 5 and leaves 6, then
        // going back drops to 4, shows 4 and leaves 3.
        boolean result = true;
        if(s.matrixCounter < matrixCounterMax)
        {
            // The mirror case: going back shows 5 and leaves 4, then going forward raises it to 6
            // and shows 6.
            if(wasInBackward)
            {
                s.matrixCounter += 2;
                wasInBackward = false;
            }

            wasInForward = true;
            runProtocolAndDisplayView(true);
            s.matrixCounter++;
        }
        else{
            result = false;
        }



        return result;
    }

    //HAS PREV BOOL
    public boolean goPreviousFrame()
    {
        boolean result = true;
        if(s.matrixCounter  > 0)
        {
            if(wasInForward)
            {
                s.matrixCounter -= 2;
                wasInForward = false;
            }

            wasInBackward = true;
            runProtocolAndDisplayView(true);
            s.matrixCounter--;
        }
        else{
            result = false;
        }

        return result;
    }


    public void runProtocolAndDisplayView(boolean usingForwardBackward)
    {
        setBar();
        // An out-of-range counter, as at the end of playback, stops the timer and rewinds to frame
        // 0.
        if(s.matrixCounter < matrixCounterMax && s.matrixCounter > -1)
        {

            s.selectedMatrix = OverallFirstStruct.allMatrixCollection.elementAt(s.matrixCounter);

            s.seatProtocol.calcola_valori(s.selectedMatrix);

            s.frontMediaValue.setText(String.valueOf((int)s.seatProtocol.risValori1Pmedia0));
            s.leftMediaValue.setText(String.valueOf((int)s.seatProtocol.risValori2Pmedia0));
            s.rightMediaValue.setText(String.valueOf((int)s.seatProtocol.risValori3Pmedia0));

            s.maxFrontLabelValue.setText(String.valueOf((int)s.seatProtocol.risValori1PMax0));
            s.maxLeftLabelValue.setText(String.valueOf((int)s.seatProtocol.risValori2PMax0));
            s.maxRightLabelValue.setText(String.valueOf((int)s.seatProtocol.risValori3PMax0));
            s.pressureGraphic.setMovieGraphic(s.selectedMatrix);
            setBarGraphData();

            // Playback and seeking advance the counter here, while the stepping methods move it
            // themselves.
            if(!usingForwardBackward) {
                s.matrixCounter++;
                wasInForward = true;
                wasInBackward = false;
            }
        }
        else{
            Log.d("CHECKIFELSE", "");
            stop();
            s.matrixCounter = 0;
        }
    }

    private void setBar()
    {
        double counterM = s.matrixCounter;
        double matrixCounterM = matrixCounterMax;
        // The bar width is the share of frames passed times the holder width: counter 50 of 200 on
        // a 400 px holder gives 100 px.
        double perc = counterM / matrixCounterM;
        Log.e("PERCBSR ", "perc " + perc + "counterM " + counterM +  " matrixCounterM "+ matrixCounterM);
        Log.e("loadingView.getWidth() ", " " + s.colorTextHolder.getWidth());
        Log.e("lodingView.getHeight() ", " " + s.colorTextHolder.getHeight());
        s.redBar.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int)(s.colorTextHolder.getWidth() * perc), s.colorTextHolder.getHeight())));
    }

    private void setBarGraphData()
    {
        s.graphPercentageFront.setText(String.valueOf((int) s.seatProtocol.pressurePercentageFront) + "%");
        s.graphPercentageLeft.setText(String.valueOf((int) s.seatProtocol.pressurePercentageLeft) + "%");
        s.graphPercentageRight.setText(String.valueOf((int) s.seatProtocol.pressurePercentageRight) + "%");
        double frontPercentage = s.seatProtocol.pressurePercentageFront/100;
        double leftPercentage = s.seatProtocol.pressurePercentageLeft/100;
        double rightPercentage = s.seatProtocol.pressurePercentageRight/100;
        // Each bar's height is its percentage of redGraphHolder's height, so 37.5 percent of 400
        // px gives 150 px.
        s.redGraph.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(s.redGraph.getWidth(), (int)(s.redGraphHolder.getHeight() * leftPercentage))));
        s.blueGraph.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(s.blueGraph.getWidth(), (int)(s.redGraphHolder.getHeight() * rightPercentage))));
        s.greenGraph.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(s.greenGraphHolder.getWidth(),(int)(s.redGraphHolder.getHeight() * frontPercentage))));
    }



    public void  play() {
        runable =  new Runnable(){
            @Override
            public void run() {
                // Reposting before the display keeps a 200 ms cadence until stop removes the
                // callback, which the display call does once the counter passes the last frame.
                s.ha.postDelayed(this, 200);
                ThirdOverallModel.this.runProtocolAndDisplayView(false);
            }
        };
        s.ha.postDelayed(runable, 200);
    }


    public void stop() {
        // Removes only pending posts of the Runnable currently held in runable.
        s.ha.removeCallbacks(runable);
    }

    public void onMovieGraphClick(float x)
    {
        // The tap position as a fraction of the holder width picks the frame: x 300 on a 400 px
        // holder with 200 frames gives frame 150. That frame is shown and the counter moves to
        // 151.
        float percentageInHolder = x / s.colorTextHolder.getWidth();
        s.matrixCounter = (int) (matrixCounterMax * percentageInHolder);
        runProtocolAndDisplayView(false);
    }



}
