/*
 * First overall page: a fragment that loads the saved recording and lets the user trim it with two
 * draggable movie pointers and pick a colour on a slider. Once the view is attached, a 100 ms
 * delayed task builds InsolOverallFirstView and FirstOverallInsolModel. It reads the file into
 * matrices, creates the pointers, attaches the touch listeners, sets the right movie time and
 * hides the loading view, in that order. A separate task two seconds later sets the colour label.
 * The recalculate and revert buttons call the model, which exists only after the delayed build.
 */
package com.nortaria.wivacycling.Controller.Insol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortaria.wivacycling.Models.InsolModels.FirstOverallInsolModel;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.FontChangeCrawler;
import com.nortaria.wivacycling.View.InsolOverallFirstView;

public class InsollOverallFirst extends Fragment {


    /**
     * Set in the delayed task. The touch listeners and the 2 s task use it.
     */
    InsolOverallFirstView insolOverallFirstView;
    /**
     * Assigned only in the delayed task, and not cleared when the view is created again.
     */
    FirstOverallInsolModel firstOverallInsolModel;


    private boolean viewAlreadyPresent = false;

    Button revertButton;
    Button recalculateButton;

    /**
     * Set once the view wrapper exists. Nothing in this class resets it.
     */
    public boolean viewIsSet = false;
    public static boolean isFirstOverall = true;

    public View fragmentView;

    public Context cx;


    float lastLeftPosition;
    boolean leftDown = false;
    /**
     * Horizontal offsets from the finger to each pointer's left edge, captured on ACTION_DOWN.
     * They keep a pointer from jumping to the finger while it is dragged.
     */
    float dXLeft = 0;
    float dXRight = 0;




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



        fragmentView = inflater.inflate(R.layout.overall_insol,container,false);
        // Re-arms the one-time build for the new view.
        viewAlreadyPresent = false;



        recalculateButton = (Button) fragmentView.findViewById(R.id.recalculateButtonId);
        revertButton = (Button) fragmentView.findViewById(R.id.revertButtonId);

        // These listeners call the model without checking it, so they need the delayed build to
        // have finished.
        recalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                firstOverallInsolModel.recalculateData();

            }
        });

        revertButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                firstOverallInsolModel.restartData();

            }
        });




        // Runs before the posted tasks, so fonts are applied to the layout's own views. Views the
        // wrapper adds later are not crawled here.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(),"fonts/VeneerTwo.otf");
        fontChanger.replaceFonts((ViewGroup)fragmentView);


        fragmentView.post(new Runnable() {
            @Override
            public void run() {



                // Guard is reset for each new view; a recreated view on the same instance runs this
                // block once.
                if (!viewAlreadyPresent) {
                    // Ensure you call it only once :
                    viewAlreadyPresent = true;


                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {



                            insolOverallFirstView = new InsolOverallFirstView(fragmentView, getContext());
                            viewIsSet = true;

                            firstOverallInsolModel = new FirstOverallInsolModel(insolOverallFirstView, getContext());
                            // Must run before createPointersForMovie and setTimeToRightMovie,
                            // which follow it in this task.
                            firstOverallInsolModel.readFileAndFillMatrices();

                            // Creates leftMoviePointer and rightMoviePointer. The listeners below
                            // are attached to these, so this call must come first.
                            insolOverallFirstView.createPointersForMovie();



                            // Drag example: a pointer at x 100 is touched at raw x 130, so dXLeft
                            // is -30. When the finger moves to raw x 180, 150 is passed to the
                            // model and the pointer keeps its 30 px grip offset. Raw screen
                            // coordinates are used so the pointer's own movement does not shift
                            // the reference.
                            insolOverallFirstView.leftMoviePointer.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent event) {

                                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                                    {
                                        leftDown = true;

                                        dXLeft = view.getX() - event.getRawX();

                                    }

                                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
                                    {
                                        firstOverallInsolModel.setLeftPointerMovie(event.getRawX() + dXLeft);
                                    }

                                    // Consuming the event, ACTION_DOWN included, is what makes the
                                    // following ACTION_MOVE events reach this listener.
                                    return true;
                                }
                            });

                            insolOverallFirstView.rightMoviePointer.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent event) {

                                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                                    {
                                        dXRight = view.getX() - event.getRawX();
                                    }

                                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
                                    {
                                        firstOverallInsolModel.setRightPointerMovie(event.getRawX() + dXRight);
                                    }

                                    return true;
                                }
                            });



                            // Only ACTION_DOWN is handled, so the colour follows taps, not drags.
                            // event.getX() is relative to the slider's own left edge.
                            insolOverallFirstView.backgroundColorSlider.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent event) {

                                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                                    {
                                        firstOverallInsolModel.moveColorPointer(event.getX());
                                    }

                                    return true;
                                }
                            });

                            firstOverallInsolModel.setTimeToRightMovie();

                            // Comes last, once data, pointers and listeners are all in place.
                            insolOverallFirstView.hideLoadingView();


                        }
                    }, 100);


                }
            }
        });


        // Outside the guard, so every new view schedules it. It expects the 100 ms build to have
        // set insolOverallFirstView within the 2 s delay.
        fragmentView.post(new Runnable() {
            @Override
            public void run() {


                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        insolOverallFirstView.setColorLabel(0.5);

                    }
                }, 2000);


            }
        });

        return fragmentView;
    }








}
