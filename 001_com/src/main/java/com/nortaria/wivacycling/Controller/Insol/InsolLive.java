package com.nortaria.wivacycling.Controller.Insol;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nortaria.wivacycling.Live.InsolFooterButtons;
import com.nortaria.wivacycling.Models.InsolModels.InsolLiveModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.FontChangeCrawler;
import com.nortaria.wivacycling.View.InsolLiveView;

/**
 * Live insole screen. Once laid out, the model connects both insoles. Its one button steps from
 * calibrate (feet at rest) to start (shows and records each frame) to stop (ends both insoles'
 * streams and uploads or queues the file), then start again. Touching the colour slider sets the
 * colour scale; touching the central bar sets the max pointer.
 */
public class InsolLive extends Activity {

    InsolLiveView insolLiveView;
    InsolLiveModel insolLiveModel;
    InsolFooterButtons footerButtons;
    boolean calibrated = false;
    boolean recording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insol_live);
        footerButtons = new InsolFooterButtons(this);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/VeneerTwo.otf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        // The view reads the bars' sizes, so it is built after the first layout.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                insolLiveView = new InsolLiveView(InsolLive.this);
                insolLiveModel = new InsolLiveModel(InsolLive.this, insolLiveView);

                insolLiveView.start_stop_calibrate_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startStopCalibrate();
                    }
                });
                insolLiveView.backgroundColorSlider.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        insolLiveModel.moveColorPointer(event.getX());
                        return true;
                    }
                });
                findViewById(R.id.centralBarId).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        insolLiveModel.setMaxPointer(event.getY());
                        return true;
                    }
                });
            }
        });
    }

    void startStopCalibrate() {
        if (!calibrated) {
            calibrated = true;
            insolLiveModel.calibrate();
            insolLiveView.start_stop_calibrate_button.setText(R.string.start);
        } else if (!recording) {
            recording = true;
            insolLiveModel.startLiveAcquisition();
            insolLiveView.start_stop_calibrate_button.setText(R.string.stop);
        } else {
            recording = false;
            insolLiveModel.stopBluetooth();
            insolLiveView.start_stop_calibrate_button.setText(R.string.start);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen while recording stops both insoles, as the stop button does.
        if (recording) {
            recording = false;
            insolLiveModel.stopBluetooth();
        }
        super.onDestroy();
    }

    public void goToBluetooth(View view) {
        footerButtons.goToBluetooth();
    }

    public void goToGraphic(View view) {
        footerButtons.goToGraphic();
    }

    public void goToInsol(View view) {
        footerButtons.goToInsol();
    }
}
