/*
 * Drives a live saddle-pressure screen. The constructor wires the views, builds the message
 * handler and starts a BluetoothLE link that reports through that handler. CONNECTION_COMPLETE
 * sizes the grid and creates seatProtocol and pressureGraphic, and enables the start button.
 * FILL_VIEW then redraws barycenters, percentages and the matrix from
 * is_BluetoothLE.matrixForView. During memorize, a self-reposting runnable keeps dateString as the
 * elapsed HH:mm:ss. STOP_BATCH closes the session, sends it with that elapsed text and opens the
 * overall screen.
 */
package com.nortaria.wivacycling.Models.SaddleModels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;
import com.nortaria.wivacycling.MainActivities.CurrentCycleFiles;
import com.nortaria.wivacycling.MainActivities.YourStory.SaddleOverall;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.MyGLRendererDinamic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.ReferenceColorNumber;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.SaddleUtility.BluetoothLE;
import com.nortaria.wivacycling.Utility.SaddleUtility.HandlerMessages;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class SaddlePressureLiveModel {

    ProgressBar progressBar;
    BluetoothLE is_BluetoothLE;
    Handler messageHandler;
    Handler.Callback calback;
    HandlerMessages handleMessages = new HandlerMessages();
    public PressureGraphic pressureGraphic;
    Button startStop;
    RelativeLayout baricenterHolder;
    public RelativeLayout colorSlider;
    Context context;
    ConstraintLayout loadingView;

    public WivaFirmwareCommands wivaFirmwareCommands;

    MyGLRendererDinamic myGL;

    LinearLayout mainMatrixContainer;

    int seconds_interval = 0;
    int minutes_interval = 0;
    int hours_interval = 0;

    SeatProtocol seatProtocol;

    public long timeInMilliseconds = 0L;

    public String dateString = "";

    public int mGMTOffset;
    /**
     * Shared by FAILED_ATTEMPT and DEVICE_NOT_FOUND, and shown directly as progress. Nothing shown
     * here resets it.
     */
    private int bluetoothConnectionCounter = 0;

    float xAll = 0,yAll = 0;
    float actualColorNumber;
    int maxColor = 4000;

    private long startTime = 0L;

    private final Handler customHandler = new Handler();

    private boolean updateViewGraphic = false;
    Vector<double[][]> allMatrixCollection;

    int matrixCounter = 0;

    final Handler uiHandler = new Handler();

    int progressBarValue = 0;


    float colorSliderWidth = 0;
    int counterTest = 0;

    /**
     * These are defaults only; setGraphic overwrites them from the detected saddle type before any
     * drawing.
     */
    int rows = 14;
    int columns = 8;

    private final Runnable updateTimerThread = new Runnable() {
        public void run() {

            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY); //Priorità alla gestione UI
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

            // Elapsed time is measured on the uptime clock from startTime, which runMemorize sets.
            // For example, 3,725,000 ms gives 3725 s, so seconds 5, minutes 2 and hours 1, which
            // formats as "01:02:05".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            seconds_interval = (int) (timeInMilliseconds / 1000);
            int seconds = seconds_interval % 60;
            minutes_interval = (int) ((timeInMilliseconds / (1000 * 60)) % 60);
            // Hours wrap at 24, so a run of 25 hours shows as 01.
            hours_interval = (int) ((timeInMilliseconds / (1000 * 60 * 60)) % 24);

            dateString = String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds);

            // The runnable reposts itself every second until stopLive or STOP_BATCH removes it
            // from customHandler.
            customHandler.postDelayed(this, 1000);
        }
    };

    float baricenterXCalibration = 0;
    float baricenterYCalibration = 0;

    TextView maxColorLabel,frontMediaValue,leftMediaValue,rightMediaValue;
    LinearLayout colorTextHolder;

    public SaddlePressureLiveModel(MyGLRendererDinamic myGL, RelativeLayout baricenterHolder,  LinearLayout colorTextHolder, ConstraintLayout loadingView, ProgressBar progressBar,
                                   RelativeLayout colorSlider, Button startStop, Context context, TextView frontMediaValue, TextView leftMediaValue, TextView rightMediaValue, LinearLayout mainMatrixContainer, TextView maxColorLabel) {

        this.baricenterHolder = baricenterHolder;
        this.colorSlider = colorSlider;
        this.startStop = startStop;
        this.context = context;
        this.progressBar = progressBar;
        this.loadingView = loadingView;
        this.myGL = myGL;

        this.mainMatrixContainer = mainMatrixContainer;
        this.colorTextHolder = colorTextHolder;
        this.maxColorLabel = maxColorLabel;

        // The handler must exist before BluetoothLE is created, because BluetoothLE receives
        // messageHandler as it stands at that moment.
        runHandler();

        is_BluetoothLE = new BluetoothLE(this.context, messageHandler, this.wivaFirmwareCommands);
        is_BluetoothLE.start();
        
        // The loading view stays up and the button stays disabled until CONNECTION_COMPLETE
        // arrives.
        loadingView.setVisibility(View.VISIBLE);
        startStop.setEnabled(false);

        progressBar.setMax(100);
        progressBar.setProgress(progressBarValue);

        // The width is read once here, and the slider math in onColorGraphClick and
        // setColorSliderLabelToInitPosition uses this stored value.
        colorSliderWidth = (float)colorSlider.getWidth();

        this.frontMediaValue = frontMediaValue;
        this.leftMediaValue = leftMediaValue;
        this.rightMediaValue = rightMediaValue;


    }

    /**
     * Runs on CONNECTION_COMPLETE, once the saddle type is known: 14 rows by 8 columns, otherwise
     * 12 by 7. seatProtocol and pressureGraphic exist only after this call, and both use these sizes.
     */
    private void setGraphic(){


        maxColorLabel.setText(String.valueOf(ReferenceColorNumber.maxColor) + " mBar");

        if(is_BluetoothLE.is14x8){
            columns = 8;
            rows = 14;
        }else{
            columns = 7;
            rows = 12;
        }


        seatProtocol = new SeatProtocol(rows,columns);

        pressureGraphic = new PressureGraphic(false,false,true,myGL,false,baricenterHolder,colorTextHolder,colorSlider,mainMatrixContainer,columns,rows,context);
    }



    /**
     * This only sets a flag on the BluetoothLE instance, which reads it there.
     */
    public void userWantToCalibrate(boolean bool){
        is_BluetoothLE.userWantToCalibrate = bool;
    }

    /**
     * START LIVE RUN ON BLUETOOTH
     */
    public void runLiveBluetooth() {
        // This needs pressureGraphic, so it is usable only after CONNECTION_COMPLETE has run
        // setGraphic.
        pressureGraphic.clearMatrix();
        is_BluetoothLE.runLive();
        startStop.setText(R.string.stop);
    }

    public void runMemorize() {
        startTime = SystemClock.uptimeMillis();
        // With a delay of 0 the first tick runs as soon as the handler's looper gets to it, so
        // dateString starts at "00:00:00".
        customHandler.postDelayed(updateTimerThread, 0);
        is_BluetoothLE.startMemorize();
        Log.d("RunMemorize", " MM");
    }

    /**
     * STOP LIVE BLUETOOTH AND
     * RESET THE START/STOP BUTTON
     */
    public void stopLive() {
        updateViewGraphic=false;
        customHandler.removeCallbacks(updateTimerThread);
        is_BluetoothLE.stopBluetooth();

        startStop.setText(R.string.start);
        // isAllowed is static, so clearing it stops drawing in every PressureGraphic, not only
        // this model's.
        PressureGraphic.isAllowed=false;


    }

    public void onColorGraphClick(float x) {

        // The tap position is turned into a fraction of the slider width and capped at 1. For
        // example, x 100 on a 400-wide slider gives 0.25, so ACTUALCOLOR becomes a quarter of
        // ReferenceColorNumber.maxColor, cut down to an int.
        float val = x / colorSliderWidth;

        if (val > 1) {
            val = 1;
        }

        PressureGraphic.ACTUALCOLOR = (int) (ReferenceColorNumber.maxColor * val);
        pressureGraphic.moveSliderToPosition(x, String.valueOf(PressureGraphic.ACTUALCOLOR));
    }

    private void setColorSliderLabelToInitPosition() {
        // (w/2)/w is 0.5, so with maxColor 4000 the label reads 2000. A stored width of 0 makes
        // this 0/0, NaN, which the int cast turns into 0.
        actualColorNumber = maxColor * ((colorSliderWidth / 2) / colorSliderWidth);
        pressureGraphic.moveSliderToPosition(colorSliderWidth / 2, String.valueOf((int) actualColorNumber));
    }


    public void stopBluetoothWhileInAcquisition(){
        stopLive();
    }

    public void disconnectBluetooth(){
        is_BluetoothLE.disconnectBluetooth();
    }

    void runHandler() {

        // The callback runs on the looper of the thread that builds the model. Returning true
        // marks every message as consumed.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {


                switch (msg.what) {
                    case HandlerMessages.STOP_MESSAGE:
                        progressBar.setProgress(0);
                        loadingView.setVisibility(View.VISIBLE);
                        break;
                    case HandlerMessages.FILL_VIEW: //AGGIORNA LA VISUALIZZAZIONE
                        // Redraws happen only while BluetoothLE reports acquisition state 1.
                        // counterTest counts those redraws.
                        if (is_BluetoothLE.STATO_ACQUISIZIONE==1) {//Se sono in routine refresh
                            setViewOnLive();
                            counterTest++;
                        }
                        break;
                    case HandlerMessages.CONNECTION_COMPLETE:

                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // This creates seatProtocol and pressureGraphic sized to the saddle, and
                        // must come before any FILL_VIEW redraw can use them.
                        setGraphic();
                        startStop.setEnabled(true);
                        progressBar.setProgress(100);

                        /*
                         * ALL THE GRAPHICS SET
                         * WAIT UNTIL I FINISH
                         */
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                loadingView.setVisibility(View.INVISIBLE);

                            }
                        }, 2000);


                        break;
                    case HandlerMessages.START_BATCH:
                        startStop.setEnabled(false);
                        break;
                    case HandlerMessages.STOP_BATCH:
                        // Incoming line draws are refused once the batch stops.
                        PressureGraphic.isAllowed = false; //Don't accept new line draw incoming
                        startStop.setEnabled(true);
                        progressBar.setProgress(0); //Reset progress bar
                        loadingView.setVisibility(View.INVISIBLE);

                        // The close-and-send path runs only for a memorize session, and the flag
                        // is cleared so a later STOP_BATCH does not repeat it.
                        if(is_BluetoothLE.memorizeIsActive) {
                            is_BluetoothLE.is_WivaFirmwareCommands.CLOSE();
                            PressureGraphic.isAllowed = false; //Don't accept new line draw incoming

                            CurrentCycleFiles currentCycleFiles = new CurrentCycleFiles(context);

                            // dateString at this point holds the elapsed time last written by the
                            // timer runnable, which is still running until the line below.
                            currentCycleFiles.sendToServerSaddle(is_BluetoothLE.startDate, context,dateString);

                            is_BluetoothLE.memorizeIsActive=false;
                            customHandler.removeCallbacks(updateTimerThread);

                            Intent i1 = new Intent(context, SaddleOverall.class);
                            context.startActivity(i1);
                            ((Activity)context).finish();
                        }
                        break;
                    case HandlerMessages.CONNECTION_ERROR:
                        startStop.setEnabled(false);
                        break;
                    case HandlerMessages.FAILED_ATTEMPT: //Errore BluetoothConnection compare an Error Else proceed
                        // FAILED_ATTEMPT and DEVICE_NOT_FOUND share this counter, and each adds 20.
                        // The check is for exactly 100, so the toast shows only on the fifth failure
                        // counted across both.
                        bluetoothConnectionCounter += 20;
                        progressBar.setProgress(bluetoothConnectionCounter);

                        if (bluetoothConnectionCounter == 100) {
                            loadingView.setVisibility(View.INVISIBLE);
                            Toast.makeText(context,context.getResources().getString(R.string.bluetooth_problem),Toast.LENGTH_LONG).show();
                        }

                        break;
                    case HandlerMessages.DEVICE_NOT_FOUND: //Errore BluetoothConnection compare an Error Else proceed
                        bluetoothConnectionCounter += 20;
                        progressBar.setProgress(bluetoothConnectionCounter);

                        // Because the check is for equality, a sixth failure takes the counter to
                        // 120 and the toast does not appear again.
                        if (bluetoothConnectionCounter == 100) {
                            Toast.makeText(context,context.getResources().getString(R.string.bluetooth_problem),Toast.LENGTH_LONG).show();
                            loadingView.setVisibility(View.INVISIBLE);

                        }

                        break;

                }


                return true;
            }

        });
    }




    private void setViewOnLive() {

        // calcola_valori fills seatProtocol's barycenter and percentage fields from the latest
        // matrix. The moves and labels below read those fields, so this call has to come first.
        seatProtocol.calcola_valori(is_BluetoothLE.matrixForView);

        // Each move call gets the Baricentro1 value first and the Baricentro0 value second.
        pressureGraphic.moveBaricenterMain(seatProtocol.risValori0Baricentro1,seatProtocol.risValori0Baricentro0);             // MOVIMENTO BARICENTRO PRINCIPALE
        pressureGraphic.moveBaricenterLeft(seatProtocol.risValori1Baricentro1,seatProtocol.risValori1Baricentro0);            // MOVIMENTO BARICENTRO LATERALE SINISTRA
        pressureGraphic.moveBaricenterRight(seatProtocol.risValori2Baricentro1,seatProtocol.risValori2Baricentro0);           // MOVIMENTO BARICENTRO LATERALE DESTRA
        pressureGraphic.moveBaricenterFront(seatProtocol.risValori3Baricentro1,seatProtocol.risValori3Baricentro0);            // MOVIMENTO BARICENTRO FRONTALE


        pressureGraphic.setViewGraphic(is_BluetoothLE.matrixForView);

        // Percentages are cut to whole numbers for display.
        frontMediaValue.setText(String.valueOf((int)seatProtocol.pressurePercentageFront));
        leftMediaValue.setText(String.valueOf((int)seatProtocol.pressurePercentageLeft));
        rightMediaValue.setText(String.valueOf((int)seatProtocol.pressurePercentageRight));


        //BARICENTER POINTER MOVE TO PERCENTAGE POSITION
        float distance = seatProtocol.risValori0Baricentro1 / ((float)columns-1);
        // The pointer is left where it was whenever the fraction is NaN, for example when the
        // barycenter value itself is NaN.
        if(!Float.isNaN(distance)) {
            pressureGraphic.moveBaricenterPointer(distance);
        }


    }




}
