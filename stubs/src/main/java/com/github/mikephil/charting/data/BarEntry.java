// Stand-in for the MPAndroidChart chart library, which no registry serves.
package com.github.mikephil.charting.data;

/** A bar of a bar chart. The app only declares lists of it and never builds one. */
public class BarEntry {
}
