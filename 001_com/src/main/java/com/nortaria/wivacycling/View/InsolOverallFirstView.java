/*
 * Extends the live view through the fragment-view constructor and adds a movie selector strip with
 * two white pointers, each holding a time label that callers update and move sideways.
 * createPointersForMovie must run after the selector has been laid out and before any move or time
 * setter, because those setters use the pointers and labels it creates.
 */
package com.nortaria.wivacycling.View;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaria.wivacycling.R;

public class InsolOverallFirstView extends InsolLiveView {
    public RelativeLayout movieSelectorHolderId,  leftMoviePointer, rightMoviePointer;
    /**
     * Shadows the parent's loadingView: this one comes from the fragment view and is used by
     * hideLoadingView, while the inherited hideLoading uses the parent field.
     */
    RelativeLayout loadingView;
    public InsolOverallFirstView(View fragmentView, Context context) {
        super(fragmentView, context);

        movieSelectorHolderId = (RelativeLayout)  fragmentView.findViewById(R.id.movieSelectorHolderId);
        loadingView  = (RelativeLayout) fragmentView.findViewById(R.id.loadingViewId) ;

    }
    public void hideLoadingView(){
        loadingView.setVisibility(View.GONE);
    }

    private TextView leftMovieTime,rightMovieTime;
    /**
     * Each pointer is 15% of the selector width and as tall as the inherited symmetry holder. The
     * left pointer starts at x = 0 and the right one flush with the end; for a 500 px selector
     * each is 75 px wide and the right one sits at 425. The time labels match the pointer size at
     * 0,0, so each fills its pointer, centred, starting at 00:00:00.
     */
    public void createPointersForMovie(){

        leftMoviePointer = new RelativeLayout(context);
        leftMoviePointer.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int) (movieSelectorHolderId.getWidth()*0.15), simmetryHolder.getHeight())));
        leftMoviePointer.setX((float) (0));
        leftMoviePointer.setY((float) (0));
        leftMoviePointer.setBackgroundColor(Color.WHITE);
        movieSelectorHolderId.addView(leftMoviePointer);

         rightMoviePointer = new RelativeLayout(context);
        rightMoviePointer.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int) (movieSelectorHolderId.getWidth()*0.15), simmetryHolder.getHeight())));
        rightMoviePointer.setX((float) (movieSelectorHolderId.getWidth()-movieSelectorHolderId.getWidth()*0.15));
        rightMoviePointer.setY((float) (0));
        rightMoviePointer.setBackgroundColor(Color.WHITE);
        movieSelectorHolderId.addView(rightMoviePointer);

         leftMovieTime = new TextView(context);
        leftMovieTime.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int) (movieSelectorHolderId.getWidth()*0.15), simmetryHolder.getHeight())));
        leftMovieTime.setGravity(Gravity.CENTER);
        leftMovieTime.setX((float) (0));
        leftMovieTime.setY((float) (0));
        leftMovieTime.setText("00:00:00");
        leftMovieTime.setTextSize(12);
        leftMovieTime.setTextColor(Color.rgb(0,0,0));
        leftMoviePointer.addView(leftMovieTime);

        rightMovieTime = new TextView(context);
        rightMovieTime.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams((int) (movieSelectorHolderId.getWidth()*0.15), simmetryHolder.getHeight())));
        rightMovieTime.setGravity(Gravity.CENTER);
        rightMovieTime.setX((float) (0));
        rightMovieTime.setY((float) (0));
        rightMovieTime.setText("00:00:00");
        rightMovieTime.setTextSize(12);
        rightMovieTime.setTextColor(Color.rgb(0,0,0));
        rightMoviePointer.addView(rightMovieTime);
    }

    /**
     * Changes only the right label's text, without moving its pointer.
     */
    public void setRightMoviePointerTime(String time){rightMovieTime.setText(time);}

    float leftPointerLastPosition=-1;
    int counter =0;
    /**
     * The percentage argument is passed straight to setX, so callers must give an x offset in
     * pixels within the selector, not a 0–1 fraction.
     */
    public void moveLeftMoviePointer(float percentage, String time){

        leftMovieTime.setText(time);
        leftMoviePointer.setX(percentage);


    }

    /**
     * As with the left pointer, the argument is applied as a pixel x offset.
     */
    public void moveRightMoviePointer(float percentage, String time){
        rightMovieTime.setText(time);
        rightMoviePointer.setX(percentage);
    }


}
