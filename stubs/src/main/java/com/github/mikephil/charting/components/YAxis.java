// Stand-in for the MPAndroidChart chart library, which no registry serves.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A vertical axis (left or right): the colour of its value labels. */
public class YAxis {
    private int textColor = Color.DKGRAY;

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
