/*
 * Builds and drives an Android pressure heat-map overlay. The constructor reads a graphic level
 * from default shared preferences to pick a multiplier and scales the sensor grid by it. It then
 * measures the main view, adds a bitmap canvas, marker views and a color slider, and fills
 * PixelHolder for either the video or the normal surface. Incoming matrices pass through
 * MatrixResizer and are published into static fields, with their allow flags set to true. Later
 * calls move markers, draw barycenter paths on the canvas and place the color pointer. All sizes
 * come from getWidth/getHeight at construction, so the views must already be laid out.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.OverallCompareVC;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallFirstStruct;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.SaddleUtility.TermoColor;

public class PressureGraphic {


    //define the main surface used on canvas
    LinearLayout mainView;
    TextView[] arrayOfPixels;
    public static boolean isIsobar;

    /**
     * Static; the constructor sets it to 0 whatever the row count.
     */
    public static float frontBackWhiteLineModification = 0f;


    /**
     * Static, so it is shared by every instance: the most recent setViewGraphic call on any
     * instance overwrites it with its resized matrix.
     */
    public static float[][] STATIC_MATRIX;
    public static Square[][] arrayOfSquares;


    TextView baricenterPointer, colorPointer;
    /**
     * Set to true by setMovieGraphic; nothing in this class resets it.
     */
    public static boolean allowVideo = false;
    public GLSurfaceView mGLView;

    ImageView baricenterPressureFront, baricenterPressureMain, baricenterPressureLeft, baricenterPressureRight;
    public static int RENDER_COUNTER = 0;
    /**
     * Set to true only after STATIC_MATRIX has been assigned, so a reader checking the flag finds
     * the matrix already filled.
     */
    public static boolean isAllowed = false;
    /**
     * Current color-scale value, static and shared. The constructor resets it to (int) 4000.0 / 2
     * = 2000, and the slider label and pointer position are derived from it.
     */
    public static int ACTUALCOLOR = 3800;

    RelativeLayout baricenterHolder;


    /**
     * Pixel size of mainView as read once in getViewData; later resizes of the view are not picked
     * up.
     */
    private float WIDTH_main, HEIGHT_main;

    double[][] matrixB;
    public static int GL_COUNTER = 0;

    public static boolean SHOULD_CLEAN = false;
    /**
     * Static scaled grid size: unscaled count times the multiplier, e.g. 7 columns × 3 = 21.
     */
    public static float matrixSizeX = 0;
    public static float matrixSizeY = 0;


    /**
     * Pixel size of one scaled cell, e.g. 420 px / 21 columns = 20 px; the marker-moving methods
     * multiply it back by the multiplier.
     */
    float width = 0;
    float height = 0;
    /**
     * Scaled counts, i.e. the sensor count times graphicMultiplikator, assigned in the
     * constructor.
     */
    int xNumberOfColumns = 0;
    int yNumberOfRows = 0;

    TermoColor termoColor = new TermoColor();
    //------main image container
    ImageView mainImageContainer;
    /**
     * Draws into the ARGB bitmap shown by mainImageContainer; barycenter lines end up there.
     */
    Canvas canvas;
    Paint paint;
    int counter = 0;

    /**
     * Starts at 1; setGraphicLvlOfMatrix replaces it with 3, 5, 7 or 11, and the overall
     * high-resolution option adds 2 more.
     */
    public int graphicMultiplikator = 1;

    public LinearLayout colorTextHolder;
    TextView labelOfColor;
    /**
     * Width of baricenterHolder captured at construction; moveBaricenterPointer uses it as the
     * full travel of the pointer.
     */
    float baricenterWidth = 0;
    double baicenterPointerWidth = 0;

    /**
     * Marker side in pixels. addPointOfMaxPressure sets width/10 and addBaricenterImages sets
     * width/8; whichever ran last is what the move methods use for centering.
     */
    int maxPointPressureImageSize = 0;

    public boolean alreadySet = false;

    /**
     * Unscaled sensor grid size; the 7 × 12 defaults are replaced by the constructor arguments and
     * used to turn grid coordinates into fractions of the view.
     */
    float matrixColumns = 7;
    float matrixRows = 12;

    public boolean is14x8 = false;

    RelativeLayout colorSlider;

    public MyGLRendererDinamic myGl;

    Context context;

    MatrixResizer matrixResizer;

    boolean setVideoToTrue = false;

    /**
     * Order matters: context must be set before the preference lookup, the multiplier must be
     * final before the scaled counts are computed, and those counts must exist before getViewData
     * divides by them. colorSlider is assigned before any slider method reads it.
     */
    public PressureGraphic(
            boolean setVideoToTrue,
            boolean setHigherResolutionForwViewOnly,
            boolean showColorGraph,
            MyGLRendererDinamic myGl,
            boolean isOverall,
            RelativeLayout baricenterHolder,
            LinearLayout colorTextHolder,
            RelativeLayout colorSlider,
            LinearLayout mainView,
            int xNumberOfColumns,
            int yNumberOfRows,
            Context context) {

        this.myGl = myGl;
        this.baricenterHolder = baricenterHolder;
        this.context = context;
        this.setVideoToTrue = setVideoToTrue;

        // The cast binds to maxColor only, so this is 4000 / 2 = 2000, not a truncated quotient.
        ACTUALCOLOR = (int) ReferenceColorNumber.maxColor / 2;

        //graphic multiplikator lvl such as low, medium, heigh, ultra_heigh
        setGraphicLvlOfMatrix();

        // Applied after the preference, e.g. "low" gives 3, which becomes 5 for an overall view.
        if (setHigherResolutionForwViewOnly) {
            setResolutionForOverall(isOverall);
        }

        this.matrixColumns = xNumberOfColumns; //how much columns does have a matrix
        this.matrixRows = yNumberOfRows;//how much rows does have a matrix

        if (matrixRows == 14) {
            frontBackWhiteLineModification = 0f;
        } else {
            frontBackWhiteLineModification = 0f;
        }

        this.colorTextHolder = colorTextHolder;
        this.mainView = mainView;
        // Scaled grid, e.g. 12 rows × 3 = 36 rows and 7 × 3 = 21 columns.
        this.yNumberOfRows = graphicMultiplikator * yNumberOfRows;
        this.xNumberOfColumns = graphicMultiplikator * xNumberOfColumns;

        // Gets the unscaled dimensions plus the multiplier, which matches the per-call multiplier
        // passed to mat_multi_12x7.
        matrixResizer = new MatrixResizer(matrixRows, matrixColumns, graphicMultiplikator);

        // One slot per scaled cell, e.g. 36 × 21 = 756.
        arrayOfPixels = new TextView[this.yNumberOfRows * this.xNumberOfColumns];

        // Reads view sizes here; with the counts still at 0 the cell sizes would come out as
        // infinity or NaN.
        getViewData();
        this.colorSlider = colorSlider;
        // Creates the canvas bitmap at mainView's current size; Bitmap.createBitmap throws for a
        // zero width or height, so mainView must be laid out first.
        addContainerForBaricenter();// setBaricenterContainer

        // Non-overall screens get the barycenter pointer, the four barycenter markers and the
        // color slider.
        if (!isOverall) //when it is overall than do not charge these elements
        {
            addBaricenterPointer();//add acticle of the baricenter line
            addBaricenterImages();//addBaricenterImages
            // Read after addBaricenterPointer so moveBaricenterPointer can clamp against it.
            baricenterWidth = baricenterHolder.getWidth();
            functionSetColorSlider();
            addColorSliderPointer(colorTextHolder);
            calculatePositionOfColorPointer(false);
        }

        // Overall screens show only the color slider, and only when asked.
        if (isOverall && showColorGraph) {
            functionSetColorSlider();
            addColorSliderPointer(colorTextHolder);
            calculatePositionOfColorPointer(false);
        }

        //set size of the hitmap
        matrixSizeX = matrixColumns * graphicMultiplikator;
        matrixSizeY = matrixRows * graphicMultiplikator;
        // A span of 2 divided among the cells, e.g. 2 / 21 ≈ 0.095 per column and 2 / 36 ≈ 0.056
        // per row.
        float sizeX = 2f / (matrixSizeX);
        float sizeY = 2f / (matrixSizeY);

        // The video flag selects which PixelHolder fill routine receives the sizes.
        if (setVideoToTrue) {
            PixelHolder.fillSquareVideo(matrixSizeY, matrixSizeX, sizeY, sizeX);

        } else {
            PixelHolder.fillSquare(matrixSizeY, matrixSizeX, sizeY, sizeX);
        }
    }


    /**
     * Adds 2 to whatever level the preference already chose.
     */
    private void setResolutionForOverall(boolean isOverall) {
        if (isOverall) {
            graphicMultiplikator += 2;
        }
    }

    /**
     * Adds a white bar 5% as wide as the holder and its full height, starting at the middle; e.g.
     * a 400 px holder gives a 20 px bar at x = 200.
     */
    private void addBaricenterPointer() {

        baricenterPointer = new TextView(context);
        baricenterPointer.setLayoutParams(new LinearLayout.LayoutParams(new
                RelativeLayout.LayoutParams(
                (int) (baricenterHolder.getWidth() * 0.05), baricenterHolder.getHeight())));
        baricenterPointer.setGravity(Gravity.CENTER);
        baricenterPointer.setX((float) (baricenterHolder.getWidth() * 0.5));
        baricenterPointer.setY(0.0f);
        // Kept so moveBaricenterPointer can stop the bar at the right edge.
        baicenterPointerWidth = baricenterHolder.getWidth() * 0.05;
        baricenterPointer.setBackgroundColor(Color.WHITE);
        baricenterHolder.addView(baricenterPointer);
    }

    /**
     * Pointer width is 6% of the slider and the label is twice that; both are twice the slider
     * height. The label starts at the slider's right edge and is repositioned by the call at the
     * end.
     */
    private void addColorSliderPointer(LinearLayout colorTextHolder) {


        int colorSliderWidth = colorSlider.getWidth();
        int colorSliderHeight = colorSlider.getHeight();
        int pointerWidth = (int) (colorSlider.getWidth() * 0.06);


        labelOfColor = new TextView(context);
        labelOfColor.setLayoutParams(new LinearLayout.LayoutParams(new
                RelativeLayout.LayoutParams(pointerWidth * 2, colorSliderHeight + colorSliderHeight)));
        labelOfColor.setGravity(Gravity.CENTER);
        labelOfColor.setX(colorSliderWidth);
        labelOfColor.setY(0.0f);
        labelOfColor.setTextSize(9);
        labelOfColor.setTextColor(Color.rgb(0, 0, 0));
        colorTextHolder.addView(labelOfColor);
        labelOfColor.setText(String.valueOf(ACTUALCOLOR));

        colorPointer = new TextView(context);
        colorPointer.setLayoutParams(new LinearLayout.LayoutParams(new
                RelativeLayout.LayoutParams(pointerWidth, colorSliderHeight + colorSliderHeight)));
        colorPointer.setGravity(Gravity.CENTER);
        colorPointer.setX((float) (colorSliderWidth * 0.5));
        colorPointer.setY(0f);
        colorPointer.setBackgroundColor(Color.WHITE);
        colorSlider.addView(colorPointer);

        // int divided by double gives a double, so 2000 / 4000 yields 0.5 rather than 0.
        float perc = (float) (ACTUALCOLOR / ReferenceColorNumber.maxColor);
        movePointerDependingOnColor(perc, ACTUALCOLOR);
    }

    /**
     * Cell size is view size over the scaled count, e.g. 420 / 21 = 20 px wide and 720 / 36 = 20
     * px high.
     */
    private void getViewData() {

        WIDTH_main = mainView.getWidth();
        HEIGHT_main = mainView.getHeight();
        width = WIDTH_main / xNumberOfColumns;
        height = HEIGHT_main / yNumberOfRows;

        Log.e("widthCheck ", " " + width);
        Log.e("heightCheck ", " " + height);
    }


    /**
     * Resizes the raw sensor matrix by the multiplier and publishes it statically before raising
     * the flag.
     */
    public void setViewGraphic(float[][] matrix) {
        STATIC_MATRIX = matrixResizer.mat_multi_12x7(matrix, graphicMultiplikator);
        isAllowed = true;
    }


    /**
     * Same resize as setViewGraphic, but the result goes to OverallCompareVC's static second
     * matrix and flag.
     */
    public void setMovieGraphic(float[][] matrix) {
        allowVideo = true;
        OverallCompareVC.SECOND_MATRIX = matrixResizer.mat_multi_12x7(matrix, graphicMultiplikator);
        OverallCompareVC.isAllowed = true;


    }

    /**
     * A missing key counts as "low" (3); any unrecognized string leaves the multiplier at its
     * field default of 1.
     */
    private void setGraphicLvlOfMatrix() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String graphic = prefs.getString("graphicLevel", "low");
        if (graphic.equals("low")) {
            graphicMultiplikator = 3;
        } else if (graphic.equals("medium")) {
            graphicMultiplikator = 5;
        } else if (graphic.equals("high")) {
            graphicMultiplikator = 7;
        } else if (graphic.equals("ultra_high")) {
            graphicMultiplikator = 11;
        }
    }

    /**
     * Steps p from 0 toward 1 in 0.01 increments, adding a strip at x = width × p colored for
     * value 1275 × p out of 1275; e.g. p = 0.5 on a 200 px slider puts a strip at 100 px with
     * color value 637.5. The local 1275 is independent of ReferenceColorNumber.maxColor.
     */
    public void functionSetColorSlider() {

        int width = colorSlider.getWidth();
        int height = colorSlider.getHeight();
        double maxColor = 1275;
        for (double counterPercentage = 0; counterPercentage < 1.01; counterPercentage = counterPercentage + 0.01) {
            TextView msg = new TextView(context);
            msg.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int) (width * counterPercentage), height)));
            msg.setGravity(Gravity.CENTER);
            msg.setX((float) (width * counterPercentage));
            msg.setY(0.0f);
            msg.setBackgroundColor(termoColor.getScaleColor(maxColor * counterPercentage, maxColor));
            colorSlider.addView(msg);
        }
    }

    /**
     * Covers mainView with an image whose bitmap the canvas draws into, so lines appear without
     * extra views.
     */
    private void addContainerForBaricenter() {
        mainImageContainer = new ImageView(context);
        mainImageContainer.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                mainView.getWidth(), mainView.getHeight())));
        mainImageContainer.setX(0);
        mainImageContainer.setY(0);
        mainView.addView(mainImageContainer);
        Bitmap bitmap = android.graphics.Bitmap.createBitmap(mainView.getWidth(), mainView.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        mainImageContainer.setImageBitmap(bitmap);
        paint = new Paint();
    }

    /**
     * Color 0 under MULTIPLY zeroes every pixel, which clears the previous lines; then each
     * enabled path is drawn on top, up to four.
     */
    public void addBaricenterLines(boolean isBaricenterAll, boolean isBaricenterFront, boolean isBaricenterLeft, boolean isBaricenterRight, float[][] baricenterRight, float[][] baricenterLeft, float[][] baricenterFront, float[][] baricenterValues) {

        canvas.drawColor(0, PorterDuff.Mode.MULTIPLY);

        if (isBaricenterAll) {
            addBaricenterFromAray(baricenterValues);
        }

        if (isBaricenterFront) {
            addBaricenterFromAray(baricenterFront);
        }

        if (isBaricenterLeft) {
            addBaricenterFromAray(baricenterLeft);
        }

        if (isBaricenterRight) {
            addBaricenterFromAray(baricenterRight);
        }
    }

    /**
     * Each row is a point in unscaled grid units: element 0 over the row count times the view
     * height becomes x, and element 1 over the column count times the width becomes y. E.g. [6,
     * 3.5] on 12 × 7 in a 420 × 720 view gives x = 360, y = 210. The first point draws a
     * zero-length line; each later point is joined to the previous one. An empty array draws
     * nothing.
     */
    private void addBaricenterFromAray(float[][] baricenterValues) {

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        int size = baricenterValues.length;

        for (int i = 0; i < size; i++) {
            float startx, starty, endx, endy;

            if (i == 0) {

                float percentageOfValue = baricenterValues[i][0] / matrixRows;
                startx = (percentageOfValue * mainView.getHeight());
                percentageOfValue = (baricenterValues[i][1] / matrixColumns);
                starty = (percentageOfValue * mainView.getWidth());
                percentageOfValue = baricenterValues[i][0] / matrixRows;
                endx = (percentageOfValue * mainView.getHeight());
                percentageOfValue = (baricenterValues[i][1] / matrixColumns);
                endy = (percentageOfValue * mainView.getWidth());
            } else {

                float percentageOfValue = baricenterValues[i - 1][0] / matrixRows;
                startx = (percentageOfValue * mainView.getHeight());
                percentageOfValue = (baricenterValues[i - 1][1] / matrixColumns);
                starty = (percentageOfValue * mainView.getWidth());
                percentageOfValue = baricenterValues[i][0] / matrixRows;
                endx = (percentageOfValue * mainView.getHeight());
                percentageOfValue = (baricenterValues[i][1] / matrixColumns);
                endy = (percentageOfValue * mainView.getWidth());
            }


            canvas.drawLine(startx, starty,
                    endx, endy,
                    paint);
        }
    }

    /**
     * Position is slider width × ACTUALCOLOR / 4000. With isIntegral and
     * OverallFirstStruct.isIntegral both true, 2000 is passed and shown as "2 K"; with isIntegral
     * true but the struct flag false, the integer 2 is passed.
     */
    public void calculatePositionOfColorPointer(boolean isIntegral) {

        float percentage = (float) (ACTUALCOLOR / ReferenceColorNumber.maxColor);

        float actualPosition;

        actualPosition = colorSlider.getWidth() * percentage;

        if (isIntegral) {
            moveSliderToPosition(actualPosition, String.valueOf(OverallFirstStruct.isIntegral ? ACTUALCOLOR : ACTUALCOLOR / 1000));
        } else {
            moveSliderToPosition(actualPosition, String.valueOf(ACTUALCOLOR));
        }
    }


    /**
     * If the label would run past colorTextHolder's right edge, both views shift left by their own
     * widths so they end at x. When OverallFirstStruct.isIntegral is set, labelText must parse as
     * an integer or Integer.valueOf throws.
     */
    public void moveSliderToPosition(float x, String labelText) {

//sprawdz na krawedzi czy wychodzi poza
        if (labelOfColor.getWidth() + x > colorTextHolder.getWidth()) {
            colorPointer.setX(x - colorPointer.getWidth());
            labelOfColor.setX(x - labelOfColor.getWidth());
        } else {
            colorPointer.setX(x);
            labelOfColor.setX(x);
        }

        if (OverallFirstStruct.isIntegral) {
            int val = Integer.valueOf(labelText);
            val = val / 1000;
            labelOfColor.setText(String.valueOf(val) + " K");
        } else {
            labelOfColor.setText(labelText);
        }
    }

    /**
     * percentageX is a fraction of the holder width. The result is capped at width minus bar
     * width, e.g. 400 and 20 give a cap of 380, so 0.98 (392) becomes 380.
     */
    public void moveBaricenterPointer(float percentageX) {
        Log.e("baricenterWIdth ", "baricenterWIdth " + baicenterPointerWidth);
        double lastPos = baricenterWidth - baicenterPointerWidth;
        double position;
        position = baricenterWidth * percentageX;
        if (position > lastPos) {
            position = lastPos;
        }
        Log.e("LastPos ", "position " + position + "lastPos " + lastPos);
        baricenterPointer.setX((float) position);
    }

    /**
     * Created only by addPointOfMaxPressure, which must run before movePointOfMaxPressure.
     */
    ImageView imageMaxPressureRight, imageMaxPressureLeft;

    /**
     * Two markers one tenth of the view width in size, both parked at the origin until moved.
     */
    public void addPointOfMaxPressure() {
        imageMaxPressureLeft = new ImageView(context);
        imageMaxPressureLeft.setImageDrawable(context.getResources().getDrawable(R.drawable.sniper_image));
        maxPointPressureImageSize = mainView.getWidth() / 10;
        imageMaxPressureLeft.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                maxPointPressureImageSize, maxPointPressureImageSize)));
        imageMaxPressureLeft.setX(0);
        imageMaxPressureLeft.setY(0);
        mainView.addView(imageMaxPressureLeft);


        imageMaxPressureRight = new ImageView(context);
        imageMaxPressureRight.setImageDrawable(context.getResources().getDrawable(R.drawable.sniper_image));
        imageMaxPressureRight.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                maxPointPressureImageSize, maxPointPressureImageSize)));
        imageMaxPressureRight.setX(0);
        imageMaxPressureRight.setY(0);
        mainView.addView(imageMaxPressureRight);
    }

    /**
     * Four markers one eighth of the view width in size. The constructor creates them only for
     * non-overall screens, and the moveBaricenter methods need them to exist.
     */
    public void addBaricenterImages() {
        baricenterPressureLeft = new ImageView(context);
        baricenterPressureLeft.setImageDrawable(context.getResources().getDrawable(R.drawable.sniper_image));
        maxPointPressureImageSize = mainView.getWidth() / 8;
        baricenterPressureLeft.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                maxPointPressureImageSize, maxPointPressureImageSize)));
        baricenterPressureLeft.setX(0);
        baricenterPressureLeft.setY(0);
        mainView.addView(baricenterPressureLeft);


        baricenterPressureRight = new ImageView(context);
        baricenterPressureRight.setImageDrawable(context.getResources().getDrawable(R.drawable.sniper_image));
        baricenterPressureRight.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                maxPointPressureImageSize, maxPointPressureImageSize)));
        baricenterPressureRight.setX(0);
        baricenterPressureRight.setY(0);
        mainView.addView(baricenterPressureRight);


        baricenterPressureMain = new ImageView(context);
        baricenterPressureMain.setImageDrawable(context.getResources().getDrawable(R.drawable.sniper_image));
        baricenterPressureMain.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                maxPointPressureImageSize, maxPointPressureImageSize)));
        baricenterPressureMain.setX(0);
        baricenterPressureMain.setY(0);
        mainView.addView(baricenterPressureMain);

        baricenterPressureFront = new ImageView(context);
        baricenterPressureFront.setImageDrawable(context.getResources().getDrawable(R.drawable.sniper_image));
        baricenterPressureFront.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                maxPointPressureImageSize, maxPointPressureImageSize)));
        baricenterPressureFront.setX(0);
        baricenterPressureFront.setY(0);
        mainView.addView(baricenterPressureFront);
    }

    /**
     * maxY drives the horizontal position and maxX the vertical one, each in unscaled cells ×
     * multiplier × cell size, plus half a block minus half a marker to center it. E.g. a 20 px
     * cell, multiplier 3 and a 52 px marker give 30 − 26 = 4, so maxX = 2 puts the marker at y =
     * 124.
     */
    public void moveBaricenterMain(float maxY, float maxX) {

        float XImageCalibration = (width * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);
        float YImageCalibration = (height * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);

        baricenterPressureMain.setY((graphicMultiplikator * maxX * width) + XImageCalibration);
        baricenterPressureMain.setX((graphicMultiplikator * maxY * height) + YImageCalibration);
    }

    /**
     * Same placement formula as moveBaricenterMain, applied to the left marker.
     */
    public void moveBaricenterLeft(float maxY, float maxX) {

        float XImageCalibration = (width * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);
        float YImageCalibration = (height * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);

        baricenterPressureLeft.setY((graphicMultiplikator * maxX * width) + XImageCalibration);
        baricenterPressureLeft.setX((graphicMultiplikator * maxY * height) + YImageCalibration);
    }

    /**
     * Same placement formula, applied to the right marker.
     */
    public void moveBaricenterRight(float maxY, float maxX) {

        float XImageCalibration = (width * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);
        float YImageCalibration = (height * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);

        baricenterPressureRight.setY((graphicMultiplikator * maxX * width) + XImageCalibration);
        baricenterPressureRight.setX((graphicMultiplikator * maxY * height) + YImageCalibration);
    }

    /**
     * Same placement formula, applied to the front marker.
     */
    public void moveBaricenterFront(float maxY, float maxX) {

        float XImageCalibration = (width * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);
        float YImageCalibration = (height * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);

        baricenterPressureFront.setY((graphicMultiplikator * maxX * width) + XImageCalibration);
        baricenterPressureFront.setX((graphicMultiplikator * maxY * height) + YImageCalibration);
    }

    /**
     * Several earlier setX/setY calls here are overwritten later in the method; only the
     * percentage-based assignments at the end decide where the markers rest.
     */
    public void movePointOfMaxPressure(float maxRightCordY, float maxLeftCordY, float maxRightX, float maxLeftX) {
        Log.e("TESTMAXVALUES - LEFT ", "maxLeftCordY " + maxLeftCordY + " maxLeftX " + maxLeftX);
        Log.e("TESTMAXVALUES - RIGHT ", "maxRightCordY " + maxRightCordY + " maxRightX " + maxRightX);
        float XImageCalibration = (width * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);
        float YImageCalibration = (height * graphicMultiplikator) / 2 - (maxPointPressureImageSize / 2);

        imageMaxPressureLeft.setY((graphicMultiplikator * maxLeftX * width) + XImageCalibration);
        imageMaxPressureLeft.setX((graphicMultiplikator * maxLeftCordY * height) + YImageCalibration);

        imageMaxPressureRight.setY((graphicMultiplikator * maxRightX * height) + (maxPointPressureImageSize * 2));
        imageMaxPressureLeft.setY((graphicMultiplikator * maxLeftX * height) + (maxPointPressureImageSize * 2));
        imageMaxPressureRight.setX((graphicMultiplikator * maxRightCordY * width) + (maxPointPressureImageSize));
        imageMaxPressureLeft.setX((graphicMultiplikator * maxLeftCordY * width) + (maxPointPressureImageSize));

        //get percentage position in relation to main view

        //RIGHT
        float xRightPerc = (maxRightCordY / matrixColumns);
        // Column coordinate over the column count times view width, plus half the left marker's
        // height, minus one cell. E.g. 3.5 of 7 in a 420 px view with a 42 px marker and 20 px
        // cells gives 210 + 21 − 20 = 211.
        float yRightPerc = (maxRightX / matrixRows);
        float maxRightXT = (mainView.getWidth()) * xRightPerc;
        float maxRightYT = (mainView.getHeight()) * yRightPerc;
        imageMaxPressureRight.setX((imageMaxPressureLeft.getHeight() / 2) + (maxRightXT) - width);
        imageMaxPressureRight.setY((imageMaxPressureLeft.getHeight() / 2) + (maxRightYT) - height);

        //LEFT
        float xLeftPerc = (maxLeftCordY / matrixColumns);
        // Same mapping for the left marker, also offset by the left marker's height.
        float yLeftPerc = (maxLeftX / matrixRows);
        float maxLeftXT = (mainView.getWidth()) * xLeftPerc;
        float maxLeftYT = (mainView.getHeight()) * yLeftPerc;
        Log.e("CHECKLEFT ", " " + maxLeftCordY);
        imageMaxPressureLeft.setX((imageMaxPressureLeft.getHeight() / 2) + (maxLeftXT) - width);
        imageMaxPressureLeft.setY((imageMaxPressureLeft.getHeight() / 2) + (maxLeftYT) - height);
    }


    /**
     * Places the pointer at holder width × percentage, shifting it left by its own width near the
     * right edge. The label always sits two pointer widths left of the unshifted position. The
     * float text shows as "2000.0"; in the constructor calculatePositionOfColorPointer then
     * replaces it with "2000".
     */
    public void movePointerDependingOnColor(float percentage, float color) {

        float actualPosition = colorTextHolder.getWidth() * percentage;
        if (labelOfColor.getWidth() + actualPosition > colorTextHolder.getWidth()) {
            colorPointer.setX(actualPosition - colorPointer.getWidth());
            labelOfColor.setX(actualPosition - (colorPointer.getWidth() * 2));
        } else {
            colorPointer.setX(actualPosition);
            labelOfColor.setX(actualPosition - (colorPointer.getWidth() * 2));
        }

        labelOfColor.setText(String.valueOf(color));
    }

    /**
     * Delegates the reset to the resizer, which holds the working buffer.
     */
    public void clearMatrix() {
        matrixResizer.resetB3();
    }

    public void setMainBaricenter(float xAll, float yAll) {
    }
}
