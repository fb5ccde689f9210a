/*
 * Binds the widgets of an insole pressure screen and offers setters that move pointers, resize
 * pressure bars, update labels and fill a two-line left/right chart. One constructor looks views
 * up inside a fragment view (plus two from the host Activity); the other looks everything up from
 * the Activity, builds the pixel grid and sets starting bar and label positions. Most setters
 * derive pixel positions from widget widths and heights, so they only place things correctly once
 * layout has measured the views, since Android reports 0 before that. The colour label and max bar
 * write the static ReferenceColorNumber.actualColor and ReferenceGlobalValue.maxBar, which other
 * code shares.
 */
package com.nortaria.wivacycling.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.LeftInsolGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PixelHolder;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.ReferenceColorNumber;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.RightInsolGraphic;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.InsolUtility.Structure;
import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class InsolLiveView {
    public static double[][] STATIC_LEFT_FOOT;

    public static double[][] STATIC_RIGHT_FOOT;

    public static double[][] STATIC_LEFT_FOOT_MOVIE;

    public static double[][] STATIC_RIGHT_FOOT_MOVIE;

    /**
     * Pair of flags driven only by setBoth, tracking whether the left and right side have each
     * reported since the last reset.
     */
    boolean isLeftMat = false;
    boolean isRightMat = false;

    /**
     * Base grid size; the Activity constructor multiplies both by graphicMultiplikator, giving 18
     * columns by 45 rows for PixelHolder.fillSquare.
     */
    float cols =6;
    float rows =15;
    float graphicMultiplikator = 3f;
    public  RelativeLayout backgroundColorSlider, centralMaxBarPointer;
    ProgressBar progressBar;
    RelativeLayout simmetryHolder, simmetryPointer, loadingView;
    TextView rpmLabel,timeLabel;
    RelativeLayout centralMaxBar;
    LinearLayout rightMaxBar,leftMaxBar;

    TextView maxBarValueLabelId;
    public TextView loadingViewMessage;
    public Button start_stop_calibrate_button;

    ImageView greenSideLeftLeft,greenSideLeftRight,emptySideLeftLeft,emptySideLeftRight,greenSideRightLeft,greenSideRightRight,emptySideRightLeft,emptySideRightRight;

    LinearLayout leftMaxColorBar,rightMaxColorBar,colorValueMoveableId;

    TextView pedalNumber,timeValueTxt;

    TextView colorTextValueId;

    Context context;

    /**
     * Takes a fraction from 0 to 1, stores the scaled colour in the shared static, shows it
     * truncated to an int, and slides the marker to that fraction of the slider width; for example
     * 0.5 on a 600 px slider puts the marker's left edge at x = 300.
     */
    public void setColorLabel(double percentage){
        ReferenceColorNumber.actualColor = ReferenceColorNumber.maxColorInsol*percentage;
        colorTextValueId.setText(String.valueOf((int)  ReferenceColorNumber.actualColor));
        float position = (float) (backgroundColorSlider.getWidth()*percentage);
        colorValueMoveableId.setX(position);
    }

    public LineChart lineGraph;

    public void setPedals(int pedals){pedalNumber.setText(String.valueOf(pedals));}
    /**
     * Rounds the cadence up before display, so 72.1 shows as 73 and 72.0 stays 72.
     */
    public void setRPM(Double rpm){ rpmLabel.setText(String.valueOf((int) Math.ceil(rpm)));  }
    public  void setTime(String time){timeValueTxt.setText(time); }

    /**
     * Builds the symmetry scale from the holder's current width: a red band over 0–40%, green over
     * 40–60%, blue over 60–100%, then a white pointer 10% wide starting at 40%. The pointer is
     * added last so it draws above the bands. Sizes are fixed at call time, so a holder of width 0
     * gives zero-width bands; each call adds four more children.
     */
    private void createSimetryColors(){
        RelativeLayout colP = new RelativeLayout(context);
        colP.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int) (simmetryHolder.getWidth()*0.4), simmetryHolder.getHeight())));
        colP.setX((float) (0));
        colP.setY((float) (0));
        colP.setBackgroundColor(Color.RED);
        simmetryHolder.addView(colP);

        RelativeLayout colP1 = new RelativeLayout(context);
        colP1.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int) (simmetryHolder.getWidth()*0.2), simmetryHolder.getHeight())));
        colP1.setX((float) (simmetryHolder.getWidth()*0.4));
        colP1.setY((float) (0));
        colP1.setBackgroundColor(Color.GREEN);
        simmetryHolder.addView(colP1);

        RelativeLayout colP2 = new RelativeLayout(context);
        colP2.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int) (simmetryHolder.getWidth()*0.4), simmetryHolder.getHeight())));
        colP2.setX((float) (simmetryHolder.getWidth()*0.6));
        colP2.setY((float) (0));
        colP2.setBackgroundColor(Color.BLUE);
        simmetryHolder.addView(colP2);

        simmetryPointer = new RelativeLayout(context);
        simmetryPointer.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int) (simmetryHolder.getWidth()*0.1), simmetryHolder.getHeight())));
        simmetryPointer.setX((float) (simmetryHolder.getWidth()*0.4));
        simmetryPointer.setY((float) (0));
        simmetryPointer.setBackgroundColor(Color.WHITE);
        simmetryHolder.addView(simmetryPointer);
    }

    /**
     * Widens the float to double and hands it to setColorLabel, so the same 0–1 fraction rule
     * applies.
     */
    public void movePointerDependingOnColor(float percentage){
       setColorLabel(percentage);
    }



    private ArrayList<Entry> getLineEntriesData(ArrayList<Entry> yVals)
    {
        yVals.add(new Entry(1, 20));
        yVals.add(new Entry(2, 10));
        yVals.add(new Entry(3, 8));
        yVals.add(new Entry(4, 40));
        yVals.add(new Entry(5, 37));
        return  yVals;
    }

    /**
     * Expects at least two vectors, index 0 for the left side and index 1 for the right. Each
     * sample's x value is its position in its vector starting at 0, so both lines share an
     * index-based x axis. The x-axis labels come only from the right side's time strings, one per
     * right sample, and the formatter maps each x index to the label at that index.
     */
    public void crateGraph( Vector<Vector<Structure>> array){

        Vector<Structure> left = array.elementAt(0);
        Vector<Structure> right = array.elementAt(1);
        int counterTimes=0;

        String[] timeLabel = new String[right.size()];
        List<Entry> entriesLeft = new ArrayList<Entry>();
        List<Entry> entriesRight = new ArrayList<Entry>();



        Float counter = 0.0f;
        Float counterRight = 0.0f;
        for (Structure data : left) {
            // turn your data into Entry objects
            entriesLeft.add(new Entry(counter,data.value));
            counter++;
        }
        for (Structure data : right) {
            // turn your data into Entry objects
            entriesRight.add(new Entry(counterRight, data.value));
            timeLabel[counterTimes] = data.time;
            counterTimes++;

            counterRight++;
        }
        String[] values = new String[] { "212", "213" };

        LineDataSet dataSet;
        LineDataSet dataSetRight;
        // Circles are turned off so each side draws as a plain line in red (left) or blue (right).
        dataSet = new LineDataSet(entriesLeft, "Left");
        dataSet.setColor(Color.RED);
        dataSet.setDrawCircles(false);

        dataSetRight = new LineDataSet(entriesRight, "Right");
        dataSetRight.setColor(Color.BLUE);
        dataSetRight.setDrawCircles(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        dataSets.add(dataSetRight);

        LineData data = new LineData(dataSets);
        lineGraph.setData(data);
        lineGraph.getAxisLeft().setTextColor(context.getResources().getColor(R.color.red));
        lineGraph.getAxisRight().setTextColor(context.getResources().getColor(R.color.red));
        lineGraph.getXAxis().setTextColor(context.getResources().getColor(R.color.red));
        XAxis xAxis = lineGraph.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(timeLabel));

        lineGraph.setBackgroundColor(Color.BLACK);

        // invalidate makes the chart redraw with the new data set and formatter.
        lineGraph.invalidate(); // refresh


    }

    /**
     * Both flags are static, so this affects every user of the two insole graphic classes, not
     * only this view.
     */
    public void set(){
        LeftInsolGraphic.isAllowed=true;
        RightInsolGraphic.isAllowed=true;


    }


    /**
     * The context must be an Activity because of the casts below. This constructor binds only the
     * slider, chart, symmetry holder, side images, colour label, colour marker and rpm/time
     * labels. Setters that use the progress bar, loading view, max bars, pedal label or
     * timeValueTxt need the Activity-only constructor.
     */
    public InsolLiveView(View fragmentView, Context context){
        this.context = context;

        backgroundColorSlider = (RelativeLayout)  fragmentView.findViewById(R.id.background_color);
        lineGraph = (LineChart)  fragmentView.findViewById(R.id.chart1);
        simmetryHolder = (RelativeLayout)  fragmentView.findViewById(R.id.simetryHolderId);

        // Must run after simmetryHolder is bound, because it reads the holder's size and adds the
        // bands to it.
        createSimetryColors();
         greenSideLeftLeft =     fragmentView.findViewById(R.id.greenSideLeftLeftId);
         greenSideLeftRight  =     fragmentView.findViewById(R.id.greenSideLeftRightId);
         emptySideLeftLeft  =     fragmentView.findViewById(R.id.emptySideLeftLeftId);
         emptySideLeftRight  =     fragmentView.findViewById(R.id.emptySideLeftRightId);
         greenSideRightLeft  =     fragmentView.findViewById(R.id.greenSideRightLeftId);
         greenSideRightRight =     fragmentView.findViewById(R.id.greenSideRightRightId);
         emptySideRightLeft  =     fragmentView.findViewById(R.id.emptySideRightLeftId);
         emptySideRightRight=     fragmentView.findViewById(R.id.emptySideRightRightId);

        greenSideLeftLeft.setVisibility(View.VISIBLE);

        // These two views are taken from the host Activity rather than the fragment view.
        colorTextValueId =  (TextView)  ((Activity) context).findViewById(R.id.colorTextValueId);
        colorValueMoveableId= (LinearLayout) ((Activity) context).findViewById(R.id.colorValueMoveableId);
        rpmLabel =(TextView)fragmentView.findViewById(R.id.rpmId);
        timeLabel =(TextView)fragmentView.findViewById(R.id.timeId);
    }


    /**
     * The local cols and rows shadow the fields and hold the scaled grid, 6×3 = 18 and 15×3 = 45.
     * The steps split a span of 2 across that grid: 2/18 ≈ 0.111 per column and 2/45 ≈ 0.044 per
     * row.
     */
    public InsolLiveView(Context context1){
        context = context1;
        float cols = this.cols*graphicMultiplikator;
        float rows = this.rows*graphicMultiplikator;
        float x_step = 2f/cols;
        float y_step = 2f/rows;
        backgroundColorSlider = (RelativeLayout)  ((Activity) context).findViewById(R.id.background_color);
        progressBar =(ProgressBar) ((Activity) context).findViewById(R.id.progressBar);
        loadingView = (RelativeLayout) ((Activity) context).findViewById(R.id.loadingViewId);
        simmetryHolder = (RelativeLayout)  ((Activity) context).findViewById(R.id.simetryHolderId);
        rpmLabel =(TextView) ((Activity) context).findViewById(R.id.rpmId);
        timeLabel =(TextView) ((Activity) context).findViewById(R.id.timeId);
        centralMaxBar = (RelativeLayout) ((Activity) context).findViewById(R.id.centralBarId);
        rightMaxBar = (LinearLayout) ((Activity) context).findViewById(R.id.rightMaxBarId);
        leftMaxBar = (LinearLayout) ((Activity) context).findViewById(R.id.leftMaxBarId);

        // Overwritten a few lines later, when setColorLabel(0.5) recomputes actualColor from
        // maxColorInsol.
        ReferenceColorNumber.actualColor = 500;
        maxBarValueLabelId = (TextView) ((Activity) context).findViewById(R.id.maxBarValueId);
        centralMaxBarPointer = (RelativeLayout) ((Activity) context).findViewById(R.id.maxBarPointerId);
        loadingViewMessage = (TextView) ((Activity) context).findViewById(R.id.loadingViewMessageId);
        start_stop_calibrate_button  =  (Button) ((Activity) context).findViewById(R.id.start_stop_calibrate_button);

        // Rows and the row step come first, then columns and the column step.
        PixelHolder.fillSquare(rows,cols,y_step,x_step);

        createSimetryColors();

        greenSideLeftLeft =     (ImageView)   ((Activity) context).findViewById(R.id.greenSideLeftLeftId);
        greenSideLeftRight  =     (ImageView)   ((Activity) context).findViewById(R.id.greenSideLeftRightId);
        emptySideLeftLeft  =     (ImageView)   ((Activity) context).findViewById(R.id.emptySideLeftLeftId);
        emptySideLeftRight  =     (ImageView)   ((Activity) context).findViewById(R.id.emptySideLeftRightId);
        greenSideRightLeft  =     (ImageView)   ((Activity) context).findViewById(R.id.greenSideRightLeftId);
        greenSideRightRight =     (ImageView)   ((Activity) context).findViewById(R.id.greenSideRightRightId);
        emptySideRightLeft  =     (ImageView)   ((Activity) context).findViewById(R.id.emptySideRightLeftId);
        emptySideRightRight=     (ImageView)   ((Activity) context).findViewById(R.id.emptySideRightRightId);

        leftMaxColorBar = (LinearLayout) ((Activity) context).findViewById(R.id.leftMaxBarColorId);
        rightMaxColorBar= (LinearLayout) ((Activity) context).findViewById(R.id.rightMaxBarColorId);
        colorValueMoveableId= (LinearLayout) ((Activity) context).findViewById(R.id.colorValueMoveableId);
        pedalNumber= (TextView) ((Activity) context).findViewById(R.id.pedalNumberId);
        timeValueTxt= (TextView) ((Activity) context).findViewById(R.id.timeId);
        colorTextValueId =  (TextView)  ((Activity) context).findViewById(R.id.colorTextValueId);

        // Places the max pointer at half the bar height, which setMaxBar turns into 500. If the
        // bar is not measured yet, its height is 0 and the division in setMaxBar yields NaN, so
        // the label shows 0 and maxBar becomes NaN.
        setMaxBar(centralMaxBar.getHeight()/2);
        setColorLabel(0.5);
        // Starts both pressure bars at zero height.
        setLeftPressureBar(0.0);
        setRightPressureBar(0.0);
    }

    /**
     * Each pair of show methods makes at most one of that side's two green images visible; the
     * neutral variant hides both.
     */
    public void showLeftSide_leftImage(){
        greenSideLeftLeft.setVisibility(View.VISIBLE);
        greenSideLeftRight.setVisibility(View.INVISIBLE);
    }
    public void showLeftSide_rightImage(){
        greenSideLeftLeft.setVisibility(View.INVISIBLE);
        greenSideLeftRight.setVisibility(View.VISIBLE);
    }
    public void showBothLeftSideNeutral(){
        greenSideLeftLeft.setVisibility(View.INVISIBLE);
        greenSideLeftRight.setVisibility(View.INVISIBLE);
    }
    public void showRightSide_leftImage(){
        greenSideRightLeft.setVisibility(View.VISIBLE);
        greenSideRightRight.setVisibility(View.INVISIBLE);
    }
    public void showRightSide_rightImage(){
        greenSideRightLeft.setVisibility(View.INVISIBLE);
        greenSideRightRight.setVisibility(View.VISIBLE);
    }
    public void showBothRightSideNeutral(){
        greenSideRightLeft.setVisibility(View.INVISIBLE);
        greenSideRightRight.setVisibility(View.INVISIBLE);
    }
    // Marks one side as received; once both sides are marked, both flags are reset
    public void setBoth(boolean left){
        // Two left calls in a row keep isLeftMat true and reset nothing; the pair clears only when
        // the other side reports, in either order.
        if(left){
            isLeftMat = true;
            if(isLeftMat&&isRightMat){
                isLeftMat=false;
                isRightMat=false;
            }
        }
        else{
            isRightMat=true;
            if (isLeftMat && isRightMat) {
                isLeftMat = false;
                isRightMat = false;
            }
        }
    }
    /**
     * Maps a value from -1 to 1 onto the holder width, with half the width as the unit. With a 400
     * px holder, -1 gives x = 0, 0 gives 200 and 1 gives 400. The value sets the pointer's left
     * edge, so its centre sits 5% of the width further right.
     */
    public void moveSimetryPoint(Double postion){
        Log.d("percentageLive "," "+postion);
        float micro = (float) (simmetryHolder.getWidth()*0.5);
        simmetryPointer.setX((float)(micro+postion*micro));
        Log.d("simmetryPointer "," "+postion);
    }

    /**
     * y is measured from the top of the central bar, and the value is the pointer's height above
     * the bottom scaled to 1000. For a 300 px bar, y = 75 gives (300−75)/300×1000 = 750, and y = 0
     * gives 1000. A pointer below the bar gives a negative value that abs turns positive: y = 360
     * gives −200, stored as 200.
     */
    public void setMaxBar(float y){
        centralMaxBarPointer.setY(y);
        float value = ((centralMaxBar.getHeight()-centralMaxBarPointer.getY())/centralMaxBar.getHeight())*1000;
        float absValue = Math.abs(value);
        ReferenceGlobalValue.maxBar = absValue;
        maxBarValueLabelId.setText(String.valueOf(Math.round(absValue)));
    }


    /**
     * Replaces the right colour bar's layout params with the full bar width and the given fraction
     * of the bar height, truncated to int; 0.5 of a 400 px bar gives 200 px.
     */
    public void setRightPressureBar(Double percentual){
        Log.d("--Percentage--"," "+percentual);
        int height = (int) (rightMaxBar.getHeight()*percentual.floatValue());
        rightMaxColorBar.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(rightMaxBar.getWidth(), (int)(rightMaxBar.getHeight()*percentual))));
    }
    /**
     * Takes the fraction of rightMaxBar's height and truncates it to int, e.g. 0.25 of 400 px
     * gives 100. It then writes that height into the left colour bar's existing layout params
     * instead of replacing them.
     */
    public void setLeftPressureBar(Double percentual){
        Log.d("@@Percentage@@"," "+percentual);
        int height = (int) (rightMaxBar.getHeight()*percentual.floatValue());
        if(percentual>0) {
            Log.d("@@Percentage@@", " " + percentual);
            Log.d("@@rightMB.getHeight()@@", " " + rightMaxBar.getHeight());
        }
        leftMaxColorBar.getLayoutParams().height = height;
    }
    /**
     * progressBar is bound only by the Activity constructor.
     */
    public void setProgress(int perc){
        progressBar.setProgress(perc);
    }
    /**
     * loadingView is bound only by the Activity constructor; InsolOverallFirstView keeps its own
     * field for the fragment case.
     */
    public void hideLoading(){
        loadingView.setVisibility(View.GONE);
    }
    public void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
    }





}
