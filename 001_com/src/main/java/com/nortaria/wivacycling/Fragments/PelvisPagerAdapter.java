/*
 * Supplies the pages of the pelvis summary pager. In the normal build, positions 0 to 3 return the
 * general, obliquity, rotation and tilt pages. When GlobalTestVersion.isForTest is true, an
 * OverallPercentage page takes position 0 and the other four move up by one. getCount mirrors this
 * with 4 or 5, so the pager never asks for a position that reaches the null return.
 */
package com.nortaria.wivacycling.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nortaria.wivacycling.GlobalTestVersion;

public class PelvisPagerAdapter extends FragmentStatePagerAdapter {

    public PelvisPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * Read by the obliquity and rotation pages when their views are created; while false they
     * leave their statistics and interval lists empty.
     */
    public static boolean flag = true;

    @Override
    public Fragment getItem(int i) {


        if (GlobalTestVersion.isForTest == false) {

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
        return null;
    }

    @Override
    public int getCount() {
        return GlobalTestVersion.isForTest ? 5 : 4;
    }
}
