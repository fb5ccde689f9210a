/*
 * Hosts a three-page ViewPager of saddle overview fragments with next and previous buttons, plus a
 * footer whose buttons are handled by SaddleFooterButtons. Button taps and swipes both go through
 * goNext and goPrevious, which move currentPage by one, set button visibility and move the pager.
 * Landing on the last page builds a new GLRendererCompareSecond inside the container that
 * OverallFirstStruct holds statically, and returning to the first page empties that container.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortaria.wivacycling.Adapters.TabPagerAdapterSaddleOverall;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OveralThirdStruct;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallFirstStruct;
import com.nortaria.wivacycling.Live.SaddleFooterButtons;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.GLRendererCompareSecond;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.R;

public class SaddleOverall extends FragmentActivity{

    TabPagerAdapterSaddleOverall TabAdapter;
    ViewPager Tab;
    /**
     * Page index mirrored from the pager and kept within 0 to 2 by goNext and goPrevious; the
     * swipe listener compares against it to decide which one to call.
     */
    int currentPage = 0;
Button next, previous;
    SaddleFooterButtons saddleFooterButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saddle_overall);
        PressureGraphic.isAllowed = false;
        saddleFooterButtons = new SaddleFooterButtons(SaddleOverall.this);

        TabAdapter = new TabPagerAdapterSaddleOverall(getSupportFragmentManager());

        Tab = (ViewPager)findViewById(R.id.pager);
        Tab.setAdapter(TabAdapter);
        // A limit of 4 exceeds the three pages reached here, so every page stays created while the
        // user moves between them.
        Tab.setOffscreenPageLimit(4);

        Tab.setCurrentItem(0);
        previous = (Button)findViewById(R.id.button4);
        next = (Button)findViewById(R.id.button3);
        Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The swipe has already moved the pager, so only the direction is used. A swipe
                // from page 0 to 1 gives position 1 > 0 and calls goNext.
                if (position > currentPage) {
                    goNext(null);
                } else if (position < currentPage) {
                    goPrevious(null);
                }
            }
        });
    }


    public void goToSaddle(View view){
        saddleFooterButtons.goToMain();
    }

    public void goToOptions(View view){
        saddleFooterButtons.setup();
    }

    public void goNext(View view){
        if(currentPage !=2){
                currentPage++;
            if(currentPage == 2){
                next.setVisibility(View.INVISIBLE);
            }else{
                next.setVisibility(View.VISIBLE);
            }
        }
        // Runs on every goNext that ends on page 2, including a tap while already there, so the
        // container is emptied and then holds one newly built renderer filling its parent.
        if(currentPage ==2){
            OverallFirstStruct.mainMatrixContainer.removeAllViews();
            OveralThirdStruct.myGlSecond= new GLRendererCompareSecond(SaddleOverall.this);
            OveralThirdStruct.myGlSecond.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            OverallFirstStruct.mainMatrixContainer.addView(OveralThirdStruct.myGlSecond);
        }

        previous.setVisibility(View.VISIBLE);
        Tab.setCurrentItem(currentPage);

    }

    public void goPrevious(View view){
        if(currentPage != 0){
            currentPage--;
            if(currentPage ==0){
                previous.setVisibility(View.INVISIBLE);
            }else{
                previous.setVisibility(View.VISIBLE);
                }
        }
        // Only the return to page 0 empties the shared container; stepping back from 2 to 1 leaves
        // the renderer in place.
        if(currentPage ==0){
            OverallFirstStruct.mainMatrixContainer.removeAllViews();
        }
        next.setVisibility(View.VISIBLE);
        Tab.setCurrentItem(currentPage);

    }
}
