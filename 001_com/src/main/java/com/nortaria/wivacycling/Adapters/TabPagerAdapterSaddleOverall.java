/*
 * Supplies the three saddle analysis pages to a view pager, building a new fragment each time the
 * pager asks for a page.
 */
package com.nortaria.wivacycling.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallFirstVC;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallSecondVC;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallThirdVC;

/**
 * The three pages of a saddle session's analysis.
 */
public class TabPagerAdapterSaddleOverall extends FragmentStatePagerAdapter {

    public TabPagerAdapterSaddleOverall(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // Page order: index 0 is OverallFirstVC, 1 is OverallSecondVC and 2 is OverallThirdVC.
        switch (i) {
            case 0:
                return new OverallFirstVC();
            case 1:
                return new OverallSecondVC();
            case 2:
                return new OverallThirdVC();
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
