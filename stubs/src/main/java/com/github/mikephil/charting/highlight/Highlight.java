// Stand-in for the MPAndroidChart chart library, which no registry serves.
package com.github.mikephil.charting.highlight;

/** An x value to mark on a chart, drawn in the colour of the data set at dataSetIndex; y is unused. */
public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
