package com.nortaria.wivacycling.Utility.InsolUtility;

/**
 * maxValue is a mutable static shared process-wide, defaulting to 500.
 */
public class GlobalInsol {


    // THIS CLASS CONTAIN ALL GLOBAL VARIABLES OF THE WIVACYCELING

    public static float maxValue = 500;
}
