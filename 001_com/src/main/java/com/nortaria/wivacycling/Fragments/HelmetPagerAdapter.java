package com.nortaria.wivacycling.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of the helmet result screen: obliquity (the page that uploads the ride, so it is built
 * first), rotation and tilt, in the order of the pelvis pages.
 */
public class HelmetPagerAdapter extends FragmentStatePagerAdapter {

    public HelmetPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new HelmetObliquityFragment();
            case 1:
                return new HelmetRotationFragment();
            case 2:
                return new HelmetTiltFragment();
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
