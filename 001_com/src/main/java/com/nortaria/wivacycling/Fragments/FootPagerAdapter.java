/*
 * Gives a view pager four foot result pages, making a new fragment each time a position from 0 to
 * 3 is asked for.
 */
package com.nortaria.wivacycling.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of the foot result screen: statistics, summary, then the left and right hand positions.
 */
public class FootPagerAdapter extends FragmentStatePagerAdapter {

    public FootPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // Each position maps to one fragment: 0 down, 1 up, 2 left, 3 right. Any other position
        // falls through to null.
        switch (i) {
            case 0:
                return new FootDownFragment();
            case 1:
                return new FootUpFragment();
            case 2:
                return new FootLeftFragment();
            case 3:
                return new FootRightFragment();
            default:
                break;
        }
        return null;
    }

    @Override
    public int getCount() {
        // This count must equal the number of cases in getItem. A larger count would hand the
        // pager a null page.
        return 4;
    }
}
