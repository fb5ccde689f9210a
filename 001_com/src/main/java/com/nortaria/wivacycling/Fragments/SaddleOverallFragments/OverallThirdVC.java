/*
 * Shows a playback screen run by ThirdOverallModel. Its struct and model are built only when a
 * message arrives on OverallFirstVC.handlerForThordW, which this fragment installs in
 * onCreateView. Once built, play, stop, frame steps and taps on the color scale go to the model.
 * Attaching clears OverallFirstVC.isFirstOverall, so the first fragment skips its next refresh.
 */
package com.nortaria.wivacycling.Fragments.SaddleOverallFragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.ThirdOverallModel;
import com.nortaria.wivacycling.R;

public class OverallThirdVC extends Fragment {
    View fragmentView;
    OveralThirdStruct overallStruct;
    ThirdOverallModel saddleModel;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        OverallFirstVC.isFirstOverall = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PressureGraphic.isAllowed = false;
        fragmentView = inflater.inflate(R.layout.saddle_overall_third, container, false);

        //GLOBAL ACCESS
        OverallFirstVC.handlerForThordW = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message rebuilds the struct, the model and all listeners, so onPause stops
                // whichever model was created last.
                setInitialValues();
                return true;
            }
        });

        fragmentView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        return fragmentView;
    }

    /**
     * Set by play and cleared by stop or onPause, so repeated play taps call the model once until
     * playback is stopped.
     */
    boolean playClicked = false;

    private void setInitialValues(){
        PressureGraphic.isAllowed = false;
        overallStruct = new OveralThirdStruct(fragmentView, getContext());
        saddleModel = new ThirdOverallModel(overallStruct, getContext());



        //CLICK VALUES
        overallStruct.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!playClicked) {
                    saddleModel.play();
                    playClicked = !playClicked;
                }
            }
        });

        overallStruct.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.stop();
                playClicked = false;
            }
        });

        overallStruct.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.goNextFrame();
            }
        });
        overallStruct.backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saddleModel.goPreviousFrame();
            }
        });

        //TOUCH ON THE COLOR SCALE
        overallStruct.colorTextHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               // Only ACTION_DOWN sends the x position to the model; returning true consumes the
               // rest of the gesture.
               if(event.getAction() == MotionEvent.ACTION_DOWN){
                   saddleModel.onMovieGraphClick(event.getX());
               }
                return true;
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
        // saddleModel is null until the first message reaches handlerForThordW, hence the check
        // before stopping.
        if (saddleModel != null) {
            saddleModel.stop();
        }
        playClicked = false;
    }
}
