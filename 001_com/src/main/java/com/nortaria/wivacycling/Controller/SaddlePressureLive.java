/*
 * Runs the live saddle-pressure screen. Its views and a SaddlePressureLiveModel are wired up once,
 * on the first window focus; after that the start/stop button, a calibration prompt and a memorize
 * button drive the model's Bluetooth acquisition. The liveIsRunning flag is state that every exit
 * path reads to decide between stopping an acquisition in progress and only disconnecting
 * Bluetooth. Starting takes two taps: startLive(View) only shows the calibration prompt, and its
 * Ok/No buttons call startLive(boolean), which starts acquisition. onCreate also resets two static
 * flags, one of them the client selection that SaddleMainActivity reads.
 */
package com.nortaria.wivacycling.Controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaria.wivacycling.Live.SaddleFooterButtons;
import com.nortaria.wivacycling.MainActivities.MainActivity;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.MyGLRendererDinamic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.SaddlePressureLiveModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;
import com.nortaria.wivacycling.Utility.TypeFace;

public class SaddlePressureLive extends Activity {
    /**
     * Guards setInitialValues so the views are looked up and the model is built only on the first
     * focus gain; without it every later focus change would build a new model over the same views.
     */
    boolean viewIsSet = false;
    MyGLRendererDinamic MatriGL;
    LinearLayout actualColorNumber;
    Button startStopButton;
    public RelativeLayout baricenterHolder;
    boolean liveIsRunning = false;
    ConstraintLayout constraintLayout;
    public RelativeLayout colorSlider;
    ProgressBar progressBar;
    TextView frontMediaValue;
    TextView leftMediaValue;
    TextView rightMediaValue;

    LinearLayout mainMatrixContainer;
     SaddleFooterButtons saddleFooterButtons;
    SaddlePressureLiveModel saddleModel;
    TextView maxColorLabel;

    TextView calibrateTitle;
    TextView calibrateMsg;
    LinearLayout calibrationView;
    Button calibrateOk;
    Button calibrateNo;
    Button memorize;
    TextView mediaFrontLabel;
    TextView mediaLeftLabel;
    TextView mediaRightLabel;
    LinearLayout hideView_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        PressureGraphic.isIsobar = false;
        // Clearing the selection means that, while customers are stored, the next live-saddle tap
        // in SaddleMainActivity goes through ClientList again.
        ReferenceGlobalValue.clientIsSelected = false;
        setContentView(R.layout.saddle_pressure_live);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!viewIsSet) {
           this.setInitialValues();
            viewIsSet = true;
        }

    }
    /**
     * Every findViewById here depends on the layout set in onCreate. saddleModel is built from
     * these views, so the click handlers and the touch listener that use it work only after the
     * first focus has run this method.
     */
    private void setInitialValues(){

        hideView_id = (LinearLayout) findViewById(R.id.hideView_id);
        MatriGL = (MyGLRendererDinamic) findViewById(R.id.main_gl);
        actualColorNumber = (LinearLayout) findViewById(R.id.actualColorValueId);

        startStopButton = (Button) findViewById(R.id.startButtonId);

        baricenterHolder = (RelativeLayout) findViewById(R.id.barChartId);
        maxColorLabel = (TextView) findViewById(R.id.maxColorLabelId);

        calibrateTitle = (TextView) findViewById(R.id.calibration_options_id);
        calibrateMsg = (TextView) findViewById(R.id.calibration_msg_id);
        calibrationView = (LinearLayout) findViewById(R.id.calibrationWievId);
        calibrateOk = (Button) findViewById(R.id.calibration_Ok_id);
        calibrateNo = (Button) findViewById(R.id.calibration_no_id);

        memorize = (Button) findViewById(R.id.memorizeId);

        saddleFooterButtons = new SaddleFooterButtons(this);

        frontMediaValue = (TextView) findViewById(R.id.mediaFrontValueId);
        leftMediaValue = (TextView) findViewById(R.id.mediaLeftValueId);
        rightMediaValue = (TextView) findViewById(R.id.mediaRightValueId);

        mainMatrixContainer = (LinearLayout) findViewById(R.id.mainMatrixContainerId);

        colorSlider = (RelativeLayout) findViewById(R.id.videoButtonsHolderId);
        constraintLayout = (ConstraintLayout) findViewById(R.id.loadingViewId);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        /*************************Init model for live saddle*************************/
        saddleModel = new SaddlePressureLiveModel(MatriGL, baricenterHolder, actualColorNumber, constraintLayout, progressBar, colorSlider, startStopButton, this, frontMediaValue, leftMediaValue, rightMediaValue, mainMatrixContainer, maxColorLabel);
        /*************************Set TextViews for run memory*************************/
        mediaFrontLabel = (TextView) findViewById(R.id.mediaFrontLabelId);
        mediaLeftLabel = (TextView) findViewById(R.id.mediaLeftLabelId);
        mediaRightLabel = (TextView) findViewById(R.id.mediaRightLabelId);
        TypeFace typeface = new TypeFace(this);
        mediaFrontLabel.setTypeface(typeface.veenerTwo);
        mediaLeftLabel.setTypeface(typeface.veenerTwo);
        mediaRightLabel.setTypeface(typeface.veenerTwo);
        leftMediaValue.setTypeface(typeface.veenerTwo);
        rightMediaValue.setTypeface(typeface.veenerTwo);
        frontMediaValue.setTypeface(typeface.veenerTwo);


        /*************************Touch listener for color slider*************************/


        colorSlider.setOnTouchListener(new View.OnTouchListener() {

            // Only ACTION_DOWN passes its x coordinate to the model, so a tap picks a point on the
            // color slider and a drag does nothing. Returning true for every event consumes the
            // whole gesture, so its move and up events come to this listener rather than to parent
            // views.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    saddleModel.onColorGraphClick(event.getX());

                }
                return true;
            }
        });



    }




    /************Start live action**********************/
    public void startLive(View v){
        // When idle this only shows the calibration prompt, and acquisition starts from
        // calibrationOkAction or calibrationNoAction. When running it stops the model, hides
        // memorize and shows hideView_id again, undoing what startLive(boolean) did.
        if(!liveIsRunning){
            calibrationView.setVisibility(View.VISIBLE);
        }else{
            memorize.setVisibility(View.INVISIBLE);
            saddleModel.stopLive();
            liveIsRunning = false;
            hideView_id.setVisibility(View.VISIBLE);
        }
    }
    public void goToWivaCycle(View v){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }
    /***Footer menu**************************/
    public void goToSaddle(View v){
        // The stop call depends on liveIsRunning: a running acquisition uses
        // stopBluetoothWhileInAcquisition, and an idle screen only disconnects. goToOptions and
        // onBackPressed make the same choice before leaving, and finish() removes this screen from
        // the back stack.
        if(liveIsRunning){
            saddleModel.stopBluetoothWhileInAcquisition();
        }else{
            saddleModel.disconnectBluetooth();
        }
        saddleFooterButtons.goToMain();
        finish();
    }
    public void goToOptions(View v){
        if(liveIsRunning){
            saddleModel.stopBluetoothWhileInAcquisition();
        }else{
            saddleModel.disconnectBluetooth();
        }

        saddleFooterButtons.setup();
        finish();
    }
    /**
     * memorize is hidden after one use and shown again only by the next startLive(boolean), so
     * this button can be used at most once per run.
     */
    public void runMemorize(View v){
        saddleModel.runMemorize();
        memorize.setVisibility(View.INVISIBLE);
    }

    /**********************Calibration on start view***********************/
    public void calibrationOkAction(View v){
        startLive(true);
    }
    public void calibrationNoAction(View v){
        startLive(false);
    }
    /**
     * The calibration choice reaches the model before runLiveBluetooth is called. liveIsRunning is
     * set last, so the next start/stop tap takes the stop branch.
     */
    public void startLive(boolean userWantCalibrate){

        hideView_id.setVisibility(View.INVISIBLE);
         calibrationView.setVisibility(View.INVISIBLE);
        saddleModel.userWantToCalibrate(userWantCalibrate);
        memorize.setVisibility(View.VISIBLE);
        saddleModel.runLiveBluetooth();
        liveIsRunning = true;
    }
    @Override
    public void onBackPressed() {
        if(liveIsRunning){
            saddleModel.stopBluetoothWhileInAcquisition();
        }else{
            saddleModel.disconnectBluetooth();
        }
            // Back opens SaddleMainActivity with a new intent and finishes this screen, instead of
            // using the default back behaviour.
            Intent i = new Intent(this, SaddleMainActivity.class);
            startActivity(i);
            finish();
    }
}
