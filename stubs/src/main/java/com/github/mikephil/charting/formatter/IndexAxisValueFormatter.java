// Stand-in for the MPAndroidChart chart library, which no registry serves.
package com.github.mikephil.charting.formatter;

/** Labels x value n with values[n]; x values outside the array get an empty label. */
public class IndexAxisValueFormatter {
    private final String[] values;

    public IndexAxisValueFormatter(String[] values) {
        this.values = values;
    }

    public String getLabel(float x) {
        int index = Math.round(x);
        if (index < 0 || index >= values.length || values[index] == null) {
            return "";
        }
        return values[index];
    }
}
