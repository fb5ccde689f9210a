/*
 * Holds one screen's widgets, renderer references, per-index result arrays and summary numbers as
 * a shared state container that other code reads and writes directly. The two-argument constructor
 * looks up views in an inflated layout and applies one typeface to many of them. The no-argument
 * constructor leaves every widget null and runs only the field initializers, and
 * OveralThirdStruct's constructor relies on that. initTheBaricenterArrayAndGraphs sizes the
 * baricenter and pressure arrays, which are null until it runs. Many fields are static, so their
 * values are shared by every instance and outlive any single screen.
 */
package com.nortaria.wivacycling.Fragments.SaddleOverallFragments;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;
import com.nortaria.wivacycling.Live.SaddleFooterButtons;
import com.nortaria.wivacycling.Models.SaddleModels.FinalResult;
import com.nortaria.wivacycling.Models.SaddleModels.FirstOverallModel;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.MyGLRendererDinamic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.SeatProtocol;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.SaddleUtility.HandlerMessages;
import com.nortaria.wivacycling.Utility.TypeFace;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Other classes read and write the fields directly; apart from its constructors, the class holds
 * only the array allocator.
 */
public class OverallFirstStruct
{
    public View fragmentView;
    public Context context;

    public LinearLayout colorTextHolder;
    public Button startStopButton;
    public ConstraintLayout constraintLayout;
    Button isobarAction;

    public TextView graphPercentageLeft;
    public TextView graphPercentageRight;
    public TextView graphPercentageFront;


    public  LinearLayout redGraphHolder;
    public  LinearLayout blueGraphHolder;
    public  LinearLayout greenGraphHolder;

    public TextView maxColorTextValue;

    public LinearLayout redGraph;
    public LinearLayout blueGraph;
    public LinearLayout greenGraph;

    TextView baricenterText;
    TextView baricenterFrontText;
    TextView baricenterLeftText;
    TextView baricenterRightText;

    Button averageButton;
    Button maxButton;
    Button integralButton;

    public LinearLayout loadingBackground;
    
    public SaddleFooterButtons saddleFooterButtons;

    /**
     * Because this field is static, every instance shares one renderer, and each two-argument
     * construction replaces it.
     */
    public static MyGLRendererDinamic myGl;

    /**
     * This static flag is shared across instances; it starts false and nothing in this class
     * changes it.
     */
    public static boolean isIntegral = false;


    public CheckBox barinceter;


    public boolean liveIsRunning = false;
    public boolean isIsoBar;


    int matrixSize = 0;
    /**
     * The field initializer creates this before any constructor body runs, so it exists even when
     * the no-argument constructor is used.
     */
    public HandlerMessages handleMessages = new HandlerMessages();

    /**
     * Starts at 4000 on every instance, and nothing in this class changes it.
     */
    public int maxColor = 4000;
    public int matrixCounter = 0;


    /**
     * Unlike ha, h is never created here and stays null until other code assigns it.
     */
    public Handler h;
    public double integralMaxColorVal;
    public double integralActualColorVal;
    public static float actualColorNumber;

    /**
     * Because this field is static, the constructors of this class and of OveralThirdStruct write
     * the same slot, and every instance sees the most recent value.
     */
    public static LinearLayout  mainMatrixContainer;

    public Button startStop;

    public RelativeLayout colorSlider;

    public  FinalResult finalResult;


    
    public ConstraintLayout loadingView;

    public ProgressBar progressBar;
    
    /**
     * Created when the instance is built, so it binds to the constructing thread's Looper; on a
     * thread without a Looper, construction throws RuntimeException. OveralThirdStruct hides this
     * field with its own field that holds the same object.
     */
    public final Handler ha = new Handler();
    
    public int progressBarValue = 0;
    public float colorSliderWidth = 0;

    /**
     * Each instance starts with an empty list, and nothing in this class adds to it.
     */
    public ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

    // MAX VALUE VIEW
    TextView maxFrontLabel;
    TextView maxLeftLabel;
    TextView maxRightLabel;

    public TextView maxLeftLabelValue;
    public TextView maxRightLabelValue;
    public TextView maxFrontLabelValue;

    // AVERAGE VALUE VIEW
    public TextView mediaFrontLabel;
    public TextView mediaLeftLabel;
    public TextView mediaRightLabel;

    public TextView frontMediaValue;
    public TextView leftMediaValue;
    public TextView rightMediaValue;

    public RelativeLayout baricenterHolder;

    public float[][] selectedMatrix;

    public FirstOverallModel saddleModel;

    /**
     * This static field is never created here, so it stays null until other code assigns a Vector,
     * and every instance then shares that one collection.
     */
    public static Vector<float[][]> allMatrixCollection;

    public int maxCountOfAverage = 0;

    public WivaFirmwareCommands wivaFirmwareCommands;

    public static Handler graphHandler;
    public PressureGraphic pressureGraphic;


    public  static LinearLayout mainMatrixContainerId2;
     LinearLayout mainMatrixContainerId1;

    /**
     * These counters start at zero, and initTheBaricenterArrayAndGraphs does not reset them when
     * it replaces the arrays.
     */
    public int baricFrontCount = 0;
    public int baricLeftCount = 0;
    public int baricRightCount = 0;
    public int baricAllCount = 0;

    /**
     * Each baricenter array holds two floats per index; initTheBaricenterArrayAndGraphs allocates
     * them, and they are null before it runs.
     */
    public float[][] baricenterAll;

    public float[][] baricenterLeft;
    public float[][] baricenterRight;
    public float[][] baricenterFront;

    public BarChart barChart;

    Switch baricenterSwitch;
    Switch baricenterLeftSwitch;
    Switch baricenterRightSwitch;
    Switch baricenterFrontSwitch;

    Switch baricenterCheckBox;
    Switch baricenterLeftCheckBox;
    Switch baricenterRightCheckBox;
    Switch baricenterFrontCheckBox;


    public boolean isBaricenterAll = false;
    public boolean isBaricenterLeft = false;
    public boolean isBaricenterRight = false;
    public boolean isBaricenterFront = false;

    /**
     * Each array holds one float per index and has the same length as the baricenter arrays; they
     * are null until initTheBaricenterArrayAndGraphs runs.
     */
    public float[] averagePressureFrontGraph;
    public float[] averagePressureLeftGraph;
    public float[] averagePressureRightGraph;
    public float[] maxPressureFrontGraph;
    public float[] maxPressureLeftGraph;
    public float[] maxPressureRightGraph;

    public  SeatProtocol seatProtocol;


    public SeatProtocol protocolForGraphAndBaricenterCalculations;

    /**
     * These static results are shared by all instances: the strings start empty and the numbers
     * start at zero. A value written by one screen stays visible to the next until something
     * overwrites it.
     */
    public static String frontGraphAvg = "";
    public static String leftGraphAvg = "";
    public static String rightGraphAvg = "";
    public static String frontGraphMax = "";
    public static String leftGraphMax = "";
    public static String rightGraphMax = "";
    public static double avgLeft = 0;
    public static double avgRight = 0;
    public static double avgFront = 0;
    public static double maxLeft = 0;
    public static double maxRight = 0;
    public static double maxFront = 0;
    public static double forceLeft = 0;
    public static double forceRight = 0;
    public static double forceFront = 0;
    public static double rotationAngle = 0;
    public static double maxMovementX = 0;
    public static double maxMovementY = 0;
    public static double ischialDistance = 0;

    /**
     * Leaves every widget field null, so only the field initializers run; OveralThirdStruct's
     * constructor calls this one implicitly and then does its own lookups.
     */
    public OverallFirstStruct(){}

    public OverallFirstStruct(View fView, Context context)
    {
        this.fragmentView = fView;
        this.context = context;

        // Each lookup searches fView's hierarchy. A missing id yields null, which fails only later
        // when a setTypeface call below dereferences it. A widget of another type throws
        // ClassCastException at the cast.
        colorTextHolder = (LinearLayout) fView.findViewById(R.id.actualColorValueId);

        startStopButton = (Button) fView.findViewById(R.id.startButtonId);
        // The left, right and front switches are filled here, but baricenterCheckBox, the overall
        // switch, is not looked up and stays null after this constructor.
        baricenterLeftCheckBox = (Switch) fView.findViewById(R.id.baricenterLeftCheckBoxId);
        baricenterRightCheckBox = (Switch) fView.findViewById(R.id.baricenterRightCheckBoxId);
        baricenterFrontCheckBox = (Switch) fView.findViewById(R.id.baricenterFrontCheckBoxId);

        isobarAction = (Button) fView.findViewById(R.id.isobar_id);


        graphPercentageLeft = (TextView) fView.findViewById(R.id.leftLabelPercValueId);
        graphPercentageRight = (TextView) fView.findViewById(R.id.rightLabelPercValueId);
        graphPercentageFront = (TextView) fView.findViewById(R.id.frontLabelPercValueId);


        redGraphHolder = (LinearLayout) fView.findViewById(R.id.redGraphHolder);
        blueGraphHolder = (LinearLayout) fView.findViewById(R.id.blueGraphHolder);
        greenGraphHolder = (LinearLayout) fView.findViewById(R.id.greenGraphHolder);

        maxColorTextValue = (TextView) fView.findViewById(R.id.maxColorLabelValueId);

        redGraph = (LinearLayout) fView.findViewById(R.id.redGraphId);
        blueGraph = (LinearLayout) fView.findViewById(R.id.blueGraphId);
        greenGraph = (LinearLayout) fView.findViewById(R.id.greenGraphId);

        baricenterText = (TextView) fView.findViewById(R.id.baricenterId);
        baricenterFrontText = (TextView) fView.findViewById(R.id.baricenterFrontId);
        baricenterLeftText = (TextView) fView.findViewById(R.id.baricenterLeftId);
        baricenterRightText = (TextView) fView.findViewById(R.id.baricenterRightId);

        averageButton = (Button) fView.findViewById(R.id.mediaButtonId);
        maxButton = (Button) fView.findViewById(R.id.maxButtonId);
        integralButton = (Button) fView.findViewById(R.id.integralButtonId);

        loadingBackground = (LinearLayout)fView.findViewById(R.id.loadingBackGroundId);

        // Each construction builds a new SaddleFooterButtons with the given context.
        saddleFooterButtons = new SaddleFooterButtons(context);
        // Because this field is static, this assignment replaces the container for all instances.
        mainMatrixContainer = (LinearLayout) fView.findViewById(R.id.mainMatrixContainerId);
        colorSlider = (RelativeLayout) fView.findViewById(R.id.videoButtonsHolderId);
        loadingView =(ConstraintLayout)fView.findViewById(R.id.loadingViewId);
        progressBar= (ProgressBar)fView.findViewById(R.id.progressBar);

        maxFrontLabel = (TextView) fView.findViewById(R.id.maxFrontId);
        maxLeftLabel = (TextView) fView.findViewById(R.id.maxLeftId);
        maxRightLabel = (TextView) fView.findViewById(R.id.maxRIghtId);

        maxLeftLabelValue = (TextView) fView.findViewById(R.id.maxLeftValueId);
        maxRightLabelValue = (TextView) fView.findViewById(R.id.maxRightValueId);
        maxFrontLabelValue = (TextView) fView.findViewById(R.id.maxFrontValueId);

        mediaFrontLabel = (TextView) fView.findViewById(R.id.mediaFrontLabelId);
        mediaLeftLabel = (TextView) fView.findViewById(R.id.mediaLeftLabelId);
        mediaRightLabel = (TextView) fView.findViewById(R.id.mediaRightLabelId);

        frontMediaValue = (TextView) fView.findViewById(R.id.mediaFrontValueId);
        leftMediaValue = (TextView) fView.findViewById(R.id.mediaLeftValueId);
        rightMediaValue = (TextView) fView.findViewById(R.id.mediaRightValueId);
            
            // This field is static, so every instance shares the one container found under
            // mainMatrixContainerId1.
            mainMatrixContainerId2 = (LinearLayout) fView.findViewById((R.id.mainMatrixContainerId1));

        // The typeface is applied after every lookup, and any of the widgets below that came back
        // null throws NullPointerException here.
        TypeFace typeFace = new TypeFace(context);
        mediaFrontLabel.setTypeface(typeFace.veenerTwo);
        mediaLeftLabel.setTypeface(typeFace.veenerTwo);
        mediaRightLabel.setTypeface(typeFace.veenerTwo);

        isobarAction.setTypeface(typeFace.veenerTwo);

        baricenterText.setTypeface(typeFace.veenerTwo);
        baricenterFrontText.setTypeface(typeFace.veenerTwo);
        baricenterLeftText.setTypeface(typeFace.veenerTwo);
        baricenterRightText.setTypeface(typeFace.veenerTwo);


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


        //Init the glesView Object
        myGl = (MyGLRendererDinamic)fView.findViewById(R.id.main_gl3);


    }

    /**
     * Allocates fresh zero-filled arrays sized to matrixListLongSize and discards any earlier
     * ones. Valid indexes run from 0 to matrixListLongSize minus 1. With 50, each baricenter array
     * has 50 rows of two floats and each graph array holds 50 floats. A size of zero yields empty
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
