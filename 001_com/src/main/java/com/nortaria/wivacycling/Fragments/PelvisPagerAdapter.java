package com.nortaria.wivacycling.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nortaria.wivacycling.GlobalTestVersion;

/**
 * Pages of the pelvis screen. The test build puts OverallPercentage first and shifts the others by
 * one.
 */
public class PelvisPagerAdapter extends FragmentStatePagerAdapter {

    public PelvisPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * Shared by all instances. The obliquity and rotation pages read it before filling their data.
     */
    public static boolean flag = true;
    /**
     * Updated only inside getItem; getCount reads the test flag directly so the count is stable
     * from the start.
     */
    int numberOfViews =4;

    @Override
    public Fragment getItem(int i) {


        if (GlobalTestVersion.isForTest == false) {

            numberOfViews = 4;
            switch ( i ) {
                case 0:
                    return new PelvisGeneralFragment();
                case 1:
                    return new PelvisObiquityFragment();
                case 2:
                    return new PelvisRotationFragment();
                case 3:
                    return new PelvisTiltFragment();
                default:
                    break;
            }
        } else {
            numberOfViews = 5;
            switch (i) {
                case 0:
                    return new OverallPercentage();
                case 1:
                    return new PelvisGeneralFragment();
                case 2:
                    return new PelvisObiquityFragment();
                case 3:
                    return new PelvisRotationFragment();
                case 4:
                    return new PelvisTiltFragment();
                default:
                    break;
            }
        }
        // An index outside the page count returns null.
        return null;
    }

    @Override
    public int getCount() {
        return GlobalTestVersion.isForTest ? 5 : 4;
    }
}
