/*
 * Gathers an inflated layout's widgets into fields inherited from OverallFirstStruct and sizes the
 * per-index result arrays. The constructor runs only the parent's no-argument constructor, so only
 * the parent's field initializers (ha, handleMessages, maxColor, entries) take effect before the
 * lookups here. Every widget field that the parent's two-argument constructor fills but this one
 * skips stays null. initTheBaricenterArrayAndGraphs must run before anything writes into the
 * baricenter or pressure arrays, because they start null.
 */
package com.nortaria.wivacycling.Fragments.SaddleOverallFragments;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.GLRendererCompareSecond;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.TypeFace;

public class OveralThirdStruct extends OverallFirstStruct
{
    /**
     * This field is static, so all instances share one renderer reference; nothing in this class
     * assigns it, so it stays null until other code sets it.
     */
    public static GLRendererCompareSecond myGlSecond;

    /**
     * Only this subclass has this field, and the constructor fills it from redLoadingLayoutId.
     */
    public LinearLayout redBar;
    /**
     * Hides the inherited final ha. Code typed as OveralThirdStruct reads this field, which
     * starts as the parent's Handler. Code inside OverallFirstStruct still reads the parent's Handler.
     */
    public Handler ha = super.ha;

    /**
     * The constructor looks up these playback controls, but no listener is attached to them in
     * this class.
     */
    ImageButton playButton;
    ImageButton stopButton;
    ImageButton forwardButton;
    ImageButton backwardButton;

    public OveralThirdStruct(View fView, Context context)
    {
        this.fragmentView = fView;
        this.context = context;

        // The parent fills colorTextHolder from actualColorValueId, but this constructor reads
        // loadingBarId, so colorTextHolder holds a different widget depending on which class built
        // the struct.
        colorTextHolder = (LinearLayout) fragmentView.findViewById(R.id.loadingBarId);

        startStopButton = (Button) fragmentView.findViewById(R.id.startButtonId);


        // Only this subclass fills baricenterCheckBox; the parent's two-argument constructor
        // leaves it null. Each cast throws ClassCastException if the layout's widget at that id is
        // of another type.
        baricenterCheckBox = (Switch) fragmentView.findViewById(R.id.baricenterCheckBoxId);
        baricenterLeftCheckBox = (Switch) fragmentView.findViewById(R.id.baricenterLeftCheckBoxId);
        baricenterRightCheckBox = (Switch) fragmentView.findViewById(R.id.baricenterRightCheckBoxId);
        baricenterFrontCheckBox = (Switch) fragmentView.findViewById(R.id.baricenterFrontCheckBoxId);


        graphPercentageLeft = (TextView) fragmentView.findViewById(R.id.leftLabelPercValueId);
        graphPercentageRight = (TextView) fragmentView.findViewById(R.id.rightLabelPercValueId);
        graphPercentageFront = (TextView) fragmentView.findViewById(R.id.frontLabelPercValueId);


        playButton=(ImageButton)fView.findViewById(R.id.playId);
        stopButton=(ImageButton)fView.findViewById(R.id.stopId);
        forwardButton=(ImageButton)fView.findViewById(R.id.forwardId);
        backwardButton=(ImageButton)fView.findViewById(R.id.backWardId);




        redBar=(LinearLayout)fView.findViewById((R.id.redLoadingLayoutId));



        redGraph = (LinearLayout) fragmentView.findViewById(R.id.redGraphId);
        blueGraph = (LinearLayout) fragmentView.findViewById(R.id.blueGraphId);
        greenGraph = (LinearLayout) fragmentView.findViewById(R.id.greenGraphId);


        redGraphHolder = (LinearLayout) fragmentView.findViewById(R.id.redGraphHolder);
        blueGraphHolder = (LinearLayout) fragmentView.findViewById(R.id.blueGraphHolder);
        greenGraphHolder = (LinearLayout) fragmentView.findViewById(R.id.greenGraphHolder);


        baricenterText = (TextView) fragmentView.findViewById(R.id.baricenterId);
        baricenterFrontText = (TextView) fragmentView.findViewById(R.id.baricenterFrontId);
        baricenterLeftText = (TextView) fragmentView.findViewById(R.id.baricenterLeftId);
        baricenterRightText = (TextView) fragmentView.findViewById(R.id.baricenterRightId);

        averageButton = (Button) fragmentView.findViewById(R.id.mediaButtonId);
        maxButton = (Button) fragmentView.findViewById(R.id.maxButtonId);
        integralButton = (Button) fragmentView.findViewById(R.id.integralButtonId);

        // mainMatrixContainer is static, so this assignment replaces the container seen by every
        // instance of both classes, and the constructor that runs last decides its value.
        mainMatrixContainer = (LinearLayout) fragmentView.findViewById(R.id.mainMatrixContainerId);
        loadingView =(ConstraintLayout)fragmentView.findViewById(R.id.loadingViewId);

        progressBar= (ProgressBar)fragmentView.findViewById(R.id.progressBar);

        maxFrontLabel = (TextView) fragmentView.findViewById(R.id.maxFrontId);
        maxLeftLabel = (TextView) fragmentView.findViewById(R.id.maxLeftId);
        maxRightLabel = (TextView) fragmentView.findViewById(R.id.maxRIghtId);

        maxLeftLabelValue = (TextView) fragmentView.findViewById(R.id.maxLeftValueId);
        maxRightLabelValue = (TextView) fragmentView.findViewById(R.id.maxRightValueId);
        maxFrontLabelValue = (TextView) fragmentView.findViewById(R.id.maxFrontValueId);

        mediaFrontLabel = (TextView) fragmentView.findViewById(R.id.mediaFrontLabelId);
        mediaLeftLabel = (TextView) fragmentView.findViewById(R.id.mediaLeftLabelId);
        mediaRightLabel = (TextView) fragmentView.findViewById(R.id.mediaRightLabelId);

        frontMediaValue = (TextView) fragmentView.findViewById(R.id.mediaFrontValueId);
        leftMediaValue = (TextView) fragmentView.findViewById(R.id.mediaLeftValueId);
        rightMediaValue = (TextView) fragmentView.findViewById(R.id.mediaRightValueId);

        // Only the average, max and button widgets get the typeface here, and the baricenter
        // labels keep their layout font. If an id is missing, findViewById returns null and the
        // first setTypeface on that widget throws NullPointerException.
        TypeFace typeFace = new TypeFace(context);
        mediaFrontLabel.setTypeface(typeFace.veenerTwo);
        mediaLeftLabel.setTypeface(typeFace.veenerTwo);
        mediaRightLabel.setTypeface(typeFace.veenerTwo);


        frontMediaValue.setTypeface(typeFace.veenerTwo);
        leftMediaValue.setTypeface(typeFace.veenerTwo);
        rightMediaValue.setTypeface(typeFace.veenerTwo);

        maxFrontLabelValue.setTypeface(typeFace.veenerTwo);
        maxLeftLabelValue.setTypeface(typeFace.veenerTwo);
        maxRightLabelValue.setTypeface(typeFace.veenerTwo);

        maxFrontLabel.setTypeface(typeFace.veenerTwo);
        maxLeftLabel.setTypeface(typeFace.veenerTwo);
        maxRightLabel.setTypeface(typeFace.veenerTwo);


        averageButton.setTypeface(typeFace.veenerTwo);
        maxButton.setTypeface(typeFace.veenerTwo);
        integralButton.setTypeface(typeFace.veenerTwo);

    }

    /**
     * The body matches the parent's method. Each call allocates fresh zero-filled arrays and drops
     * earlier data without resetting the baric counters. For 100 entries that is four 100-by-2
     * arrays plus six arrays of 100 floats, 1,400 floats in all. A size of zero gives empty
     * arrays, and a negative size throws NegativeArraySizeException.
     */
    public void initTheBaricenterArrayAndGraphs(int matrixListLongSize)
    {

        baricenterAll = new float[matrixListLongSize][2];
        baricenterFront = new float[matrixListLongSize][2];
        baricenterLeft = new float[matrixListLongSize][2];
        baricenterRight = new float[matrixListLongSize][2];

        averagePressureFrontGraph = new float[matrixListLongSize];
        averagePressureLeftGraph = new float[matrixListLongSize];
        averagePressureRightGraph = new float[matrixListLongSize];

        maxPressureFrontGraph = new float[matrixListLongSize];
        maxPressureLeftGraph = new float[matrixListLongSize];
        maxPressureRightGraph = new float[matrixListLongSize];

    }

}
