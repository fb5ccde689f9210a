/*
 * Extends the first overview view with a horizontal fill bar inside a holder, sized by setBar as a
 * fraction of the holder's measured width, so it needs layout to have run first.
 */
package com.nortaria.wivacycling.View;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortaria.wivacycling.R;

public class InsolOverallThirdView extends InsolOverallFirstView{
    LinearLayout percentageMovieBarHolder;
    LinearLayout imageBarMovie;
    public InsolOverallThirdView(View fragmentView, Context context) {
        super(fragmentView, context);
        percentageMovieBarHolder = (LinearLayout) fragmentView.findViewById(R.id.percentageMovieBarHolderId);
        imageBarMovie = (LinearLayout) fragmentView.findViewById(R.id.imageBarMovieId);
    }

    /**
     * perc is a fraction of the holder width: with a 600 px holder, 0.25 gives 150 px. The height
     * matches the holder, and the layout params are replaced on each call.
     */
    public void setBar(float perc){
        Log.d("CheckWidth",""+((int)(percentageMovieBarHolder.getWidth()*perc)));
        int width = (int) (percentageMovieBarHolder.getWidth()*perc);

        imageBarMovie.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(width, percentageMovieBarHolder.getHeight())));
    }
}
