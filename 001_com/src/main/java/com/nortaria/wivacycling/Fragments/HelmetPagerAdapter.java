package com.nortaria.wivacycling.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of the helmet result screen: tilt, rotation and obliquity.
 */
public class HelmetPagerAdapter extends FragmentStatePagerAdapter {

    public HelmetPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new HelmetTiltFragment();
            case 1:
                return new HelmetRotationFragment();
            case 2:
                return new HelmetObliquityFragment();
            default:
                break;
        }
        // An index outside the page count returns null.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
