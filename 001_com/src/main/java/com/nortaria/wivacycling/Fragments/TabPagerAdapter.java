/*
 * Gives a view pager five sensor setup pages, making a new fragment for each position from 0 to 4.
 */
package com.nortaria.wivacycling.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.content.Context;

/**
 * Setup pages, one per sensor position, in the order of TypeSetupActivity's swipe dots.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The context is neither kept nor used; only the fragment manager reaches the superclass.
     */
    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // The page order is back, crank, knee, foot, helmet. A position outside 0 to 4 falls
        // through to null.
        switch (i) {
            case 0:
                return new SetupBackFragment();
            case 1:
                return new SetupCrankFragment();
            case 2:
                return new SetupKneeFragment();
            case 3:
                return new SetupFootFragment();
            case 4:
                return new SetupHelmetFragment();
            default:
                break;
        }
        return null;
    }

    @Override
    public int getCount() {
        // This count matches the five cases in getItem, so raising it without adding a case would
        // leave a null page.
        return 5;
    }
}
