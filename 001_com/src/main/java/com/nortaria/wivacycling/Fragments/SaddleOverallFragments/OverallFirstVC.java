/*
 * Shows the first overall saddle screen: after the inflated layout has been through a layout pass,
 * it builds an OverallFirstStruct over the view and a FirstOverallModel over that struct, then
 * routes touches, buttons and four added checkboxes to model calls. A short delayed task then
 * shows the average view, hides the loading overlay and sets viewIsSet. After that, onAttach calls
 * showAverage again on each attach while the static isFirstOverall is true. OverallThirdVC clears
 * that flag when it attaches, so the next attach here skips one refresh. Static fields such as
 * isFirstOverall and handlerForThordW are shared with the sibling fragments.
 */
package com.nortaria.wivacycling.Fragments.SaddleOverallFragments;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortaria.wivacycling.Controller.OverallCompareVC;
import com.nortaria.wivacycling.Models.SaddleModels.FirstOverallModel;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.R;

/**
 * Fragment for the first overall saddle view. Its widgets and model are built once per view,
 * after layout, and its buttons and checkboxes forward to FirstOverallModel.
 */
public class OverallFirstVC extends Fragment{
    /**
     * OverallThirdVC assigns this handler in its onCreateView; a message sent to it makes that
     * fragment build its struct and model.
     */
    public static Handler handlerForThordW;
    GLSurfaceView surfaceView;
    public RelativeLayout mainMatrixContainerId1;
    public Context cx;
    public View fragmentView;
    public static float x=240, y=140;
    public static double matrixTest[][];
    double container;
    /**
     * Guards the posted runnable so widgets, checkboxes and listeners are built once for each
     * created view; onCreateView sets it back to false.
     */
    boolean viewAlreadyPresent = false;
    CheckBox baricenterCheckBox, baricenterLeftCheckBox, baricenterRightCheckBox, baricenterFrontCheckBox;
    LinearLayout baricenterLayout, baricenterLayoutLeft, baricenterLayoutRight, baricenterLayoutFront;
    double[][] matrica1 = {{2000,1000,3000,2000,1400},{2000,3000,2800,1900,2323}};
    double[][] matrica2 = {{1000,2000,1000,3000,3400},{3000,2000,1800,2900,3323}};
    double[][] matrica3 = {{2300,3100,1400,900,1100},{2230,1000,2300,1100,1323}};
    OverallFirstStruct struct;
    FirstOverallModel saddleModel;
    public static boolean isClear = false;

    /**
     * Becomes true only after the delayed task has run showAverage, so onAttach never reaches
     * saddleModel before setInitialValues has created it.
     */
    public boolean viewIsSet = false;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        OverallCompareVC.isAllowed = false;
        //ACTUALIZE ONLY WHEN THIS VC (FIRST OVERALL VC) CALL ATTACH METHOD
        if(viewIsSet&&isFirstOverall){
            saddleModel.showAverage();
        }
        // Setting the flag back to true after the check means a false written by
        // OverallThirdVC.onAttach suppresses exactly one refresh here.
        isFirstOverall = true;
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }


    /**
     * Shared with OverallThirdVC, which writes false to it in its own onAttach.
     */
    public static boolean isFirstOverall = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       PressureGraphic.isAllowed = false;
       fragmentView = inflater.inflate(R.layout.saddle_overall_first, container, false);
       // A new view gets its widgets built again by the posted runnable, because the previous
       // struct and model refer to the discarded view.
       viewAlreadyPresent = false;
    //INITIAL VALUES ARE SET ONCE THE VIEW HAS BEEN LAID OUT
        fragmentView.post(new Runnable() {
            @Override
            public void run() {
                //THIS IS VALUE FOR SETTING ONLY FIRST TIME...
                if(!viewAlreadyPresent) {
                    setInitialValues();
                    viewAlreadyPresent = true;
                    // The runnable runs on the main thread, so this Handler posts to it as well;
                    // the delayed task fires 100 ms later, when struct and saddleModel already
                    // exist.
                    Handler startHandler = new Handler();
                    startHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saddleModel.showAverage();
                            //BACKGROUND OF LOADING VIEW...
                            struct.loadingBackground.setVisibility(View.GONE);
                            //LOADING VIEW...
                            struct.loadingView.setVisibility(View.GONE);
                            //VIEW IS READY, onAttach MAY REFRESH IT FROM NOW ON
                            viewIsSet=true;
                        }
                    },100);
                }
            }
        });

        return fragmentView;
    }


    /**
     * Order matters: the struct is created first because the model is built over it, and the
     * loading views stay visible until the delayed task in onCreateView hides them. Each call
     * appends another checkbox to each of the four layouts, so it must run once per view, which
     * viewAlreadyPresent ensures.
     */
    private void setInitialValues(){
        struct = new OverallFirstStruct(fragmentView,getContext());
        saddleModel = new FirstOverallModel(struct,getContext());
        struct.loadingBackground.setVisibility(View.VISIBLE);
        struct.loadingView.setVisibility(View.VISIBLE);

        baricenterLayout = (LinearLayout)fragmentView.findViewById(R.id.baricenterLayoutId);
        baricenterLayoutLeft = (LinearLayout)fragmentView.findViewById(R.id.baricenterLeftLayoutId);
        baricenterLayoutRight = (LinearLayout)fragmentView.findViewById(R.id.baricenterRightLayoutId);
        baricenterLayoutFront = (LinearLayout)fragmentView.findViewById(R.id.baricenterFrontLayoutId);


        //BARICENTER CHECKBOX
        baricenterCheckBox = new CheckBox(getContext().getApplicationContext());
        // Each checkbox gets its own WRAP_CONTENT params, so it only takes its own size inside its
        // layout.
        LinearLayout.LayoutParams linLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        baricenterCheckBox.setLayoutParams(linLayParams);
        baricenterLayout.addView(baricenterCheckBox);

        //BARICENTER LEFT CHECKBOX
        baricenterLeftCheckBox = new CheckBox(getContext().getApplicationContext());
        LinearLayout.LayoutParams linLayParamsLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        baricenterLeftCheckBox.setLayoutParams(linLayParamsLeft);
        baricenterLayoutLeft.addView(baricenterLeftCheckBox);

        //BARICENTER RIGHT CHECKBOX
        baricenterRightCheckBox = new CheckBox(getContext().getApplicationContext());
        LinearLayout.LayoutParams linLayParamsRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        baricenterRightCheckBox.setLayoutParams(linLayParamsRight);
        baricenterLayoutRight.addView(baricenterRightCheckBox);

        //BARICENTER FRONT CHECKBOX
        baricenterFrontCheckBox = new CheckBox(getContext().getApplicationContext());
        LinearLayout.LayoutParams linLayParamsFront = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        baricenterFrontCheckBox.setLayoutParams(linLayParamsFront);
        baricenterLayoutFront.addView(baricenterFrontCheckBox);


        //GESTURE ACTION
        struct.colorSlider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN passes the touch x, in the slider's own coordinates, to the
                // model. Returning true claims the whole gesture, so the later move and up events
                // also come here and are ignored.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    saddleModel.onColorGraphClick(event.getX());
                }
                return true;
            }
        });

        struct.startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //AVERAGE BUTTON ACTION
        struct.averageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.showAverage();
            }
        });

        struct.maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.showMax();
            }
        });

        struct.integralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.showIntegral();
            }
        });

        // The listener fires on each tap, whether the box becomes checked or unchecked; the
        // checked state is not passed on, so the model is only told that a tap happened.
        baricenterCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.showBaricenter();
            }
        });
        baricenterLeftCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.showBaricenterLeft();
            }
        });
        baricenterRightCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.showBaricenterRight();
            }
        });
        baricenterFrontCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.showBaricenterFront();
            }
        });
        struct.isobarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.showIsobar();
            }
        });
    }





}
