/*
 * Hosts the pages that show the insole overall data kept on the device, in a ViewPager that the
 * next and previous buttons and swipes both drive. currentPage is the shared state: the buttons
 * step it one page at a time between 0 and 2, hide the button at either end, and move the pager to
 * it. A swipe reaches the same code through the page listener, so buttons and pager stay in step.
 * The footer buttons hand off to InsolFooterButtons.
 */
package com.nortaria.wivacycling.Controller.Insol;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortaria.wivacycling.Adapters.TabPagerAdapterInsolOverall;
import com.nortaria.wivacycling.Live.InsolFooterButtons;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.FontChangeCrawler;

//activity hosting the pages associated to the overall information saved in the device
public class InsolOverallContainerVC extends FragmentActivity{

    TabPagerAdapterInsolOverall TabAdapter;
    ViewPager Tab;
    int currentPage = 0;
    Button next;
    Button previous;
    InsolFooterButtons footerButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.insole_overall_container);

        // Clears the shared static PressureGraphic flag before the pages are built. Each page
        // fragment clears it again in its own onCreateView.
        PressureGraphic.isAllowed = false;
        footerButtons = new InsolFooterButtons(this);

        TabAdapter = new TabPagerAdapterInsolOverall(getSupportFragmentManager());
        Tab = (ViewPager)findViewById(R.id.pager);
        Tab.setAdapter(TabAdapter);

        // If the adapter holds pages 0 to 2, as the buttons assume, a limit of 2 keeps every
        // page's fragment alive from any position.
        Tab.setOffscreenPageLimit(2);  // keeps the neighboring pages (if present) in memory to improve speed.
        Tab.setCurrentItem(currentPage);

        next = (Button)findViewById(R.id.nextId);
        previous = (Button) findViewById(R.id.previousId);
        // A swipe moves one page, so stepping currentPage once in the same direction brings it to
        // the selected position and updates the buttons. A null view is passed because the
        // handlers never read it.
        Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position > currentPage) {
                    nextAction(null);
                } else if (position < currentPage) {
                    previousAction(null);
                }
            }
        });

        // Runs after setContentView, so the crawl over the content view reaches every inflated
        // child.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),"fonts/VeneerTwo.otf");
        fontChanger.replaceFonts((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Layout click handlers; the view argument is not used.
     */
    public void goToBluetooth(View view)
    {
        footerButtons.goToBluetooth();
    }

    public void goToGraphic(View view) {
        footerButtons.goToGraphic();
    }

    public void goToInsol(View view){
        footerButtons.goToInsol();
    }


    /**
     * Example: from page 1, currentPage becomes 0, previous is hidden and next is shown. On page 0
     * only the visibility of next changes, and the pager is set to 0 again.
     */
    public void previousAction(View view)
    {
        next.setVisibility(View.VISIBLE);
        if (currentPage!=0)
        {
            currentPage--;
            if (currentPage == 0) {
                previous.setVisibility(View.INVISIBLE);
            }
            else {
                previous.setVisibility(View.VISIBLE);
            }
        }
        Tab.setCurrentItem(currentPage);
    }

    /**
     * Example: from page 1, currentPage becomes 2 and next is hidden. On page 2 the index stays at
     * 2 and the pager is set to it again.
     */
    public void nextAction(View view)
    {
        previous.setVisibility(View.VISIBLE);
        if (currentPage!=2)
        {
            currentPage++;
            if (currentPage == 2) {
                next.setVisibility(View.INVISIBLE);
            }
            else {
                next.setVisibility(View.VISIBLE);
            }
        }
        Tab.setCurrentItem(currentPage);
    }


}
