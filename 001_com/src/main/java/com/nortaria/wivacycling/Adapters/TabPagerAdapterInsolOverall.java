/*
 * Supplies the three insole review pages to a view pager, building a new fragment each time the
 * pager asks for a page.
 */
package com.nortaria.wivacycling.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nortaria.wivacycling.Controller.Insol.InsolOverallThird;
import com.nortaria.wivacycling.Controller.Insol.InsollOverallFirst;
import com.nortaria.wivacycling.Controller.Insol.InsollOverallSecond;

/**
 * The three pages of an insole run's review.
 */
public class TabPagerAdapterInsolOverall extends FragmentStatePagerAdapter {

    public TabPagerAdapterInsolOverall(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // Page order: index 0 is InsollOverallFirst, 1 is InsollOverallSecond and 2 is
        // InsolOverallThird.
        switch (i) {
            case 0:
                return new InsollOverallFirst();
            case 1:
                return new InsollOverallSecond();
            case 2:
                return new InsolOverallThird();
            default:
                break;
        }
        // An index outside the page count returns null.
        return null;
    }

    @Override
    public int getCount() {
        // Has to stay equal to the number of cases in getItem, or the pager will ask for a page
        // that comes back null.
        return 3;
    }
}
