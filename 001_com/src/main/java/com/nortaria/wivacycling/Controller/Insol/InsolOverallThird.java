/*
 * Third overall page: a fragment whose stop, play, previous-frame and next-frame buttons control a
 * ThirdOverallModel. The model and its InsolOverallThirdView are created only after the view has
 * been posted and a further 100 ms have passed. Until then the model is null, so every button
 * checks it first. When the view is created again, the old model is stopped and dropped, and a new
 * one is built for the new view.
 */
package com.nortaria.wivacycling.Controller.Insol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.nortaria.wivacycling.Models.InsolModels.ThirdOverallModel;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.FontChangeCrawler;
import com.nortaria.wivacycling.View.InsolOverallThirdView;

public class InsolOverallThird extends Fragment {


    /**
     * Wraps fragmentView. It is set inside the delayed task and passed to the model.
     */
    InsolOverallThirdView insolOverallFirstView;
    /**
     * Null from each onCreateView until the delayed task runs.
     */
    ThirdOverallModel firstOverallModel;


    /**
     * Per fragment view; reset for each new view in onCreateView, then true once the delayed build
     * has been scheduled for it.
     */
    private boolean viewAlreadyPresent = false;

    /**
     * Kept in a field so the posted tasks can reach the view from this call.
     */
    public View fragmentView;

    public Context cx;

    public boolean viewIsSet = false;
    public static boolean isFirstOverall = true;




    ImageButton stopButton;
    ImageButton playButton;
    ImageButton previousButton;
    ImageButton nextButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause(){
        super.onPause();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears the same shared flag that the container activity clears.
        PressureGraphic.isAllowed = false;

        fragmentView = inflater.inflate(R.layout.overall_insol_third,container,false);
        // Re-arms the one-time build for this new view, even when the fragment instance is reused.
        viewAlreadyPresent = false;
        // The old view's model is stopped before it is dropped, as its buttons are gone.
        if (firstOverallModel != null) firstOverallModel.stopVideo();
        firstOverallModel = null;

        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(),"fonts/VeneerTwo.otf");
        fontChanger.replaceFonts((ViewGroup)fragmentView);

        stopButton = (ImageButton) fragmentView.findViewById(R.id.stopButtonId);
        playButton = (ImageButton) fragmentView.findViewById(R.id.playButtonId);
        previousButton = (ImageButton) fragmentView.findViewById(R.id.previousButtonId);
        nextButton = (ImageButton) fragmentView.findViewById(R.id.nextButtonId);

        // The listeners are set up at once, but the model appears about 100 ms later. A press in
        // that gap does nothing.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstOverallModel != null) firstOverallModel.stopVideo();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstOverallModel != null) firstOverallModel.startVideo();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstOverallModel != null) firstOverallModel.goPreviousFrame();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstOverallModel != null) firstOverallModel.goNextFrame();
            }
        });

        // View.post holds the task until the view is attached. The guard keeps the build from
        // being scheduled more than once for this view.
        fragmentView.post(new Runnable() {
            @Override
            public void run() {



                if (!viewAlreadyPresent) {
                    setInitialValues();
                    // Ensure you call it only once :
                    viewAlreadyPresent = true;

                    // Handler() binds to the main looper because this runs on the UI thread. The
                    // view and model are therefore built on that thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {



                            insolOverallFirstView = new InsolOverallThirdView(fragmentView, getContext());
                            viewIsSet = true;

                            // Built after the view wrapper, because the model takes it as input.
                            firstOverallModel = new ThirdOverallModel(insolOverallFirstView, getContext());




                        }
                    }, 100);


                }
            }
        });

        return fragmentView;
    }

    private void setInitialValues()
    {

    }






}
