/*
 * Holds mutable static values shared app-wide; maxBar starts at 500, the others zero or false.
 */
package com.nortaria.wivacycling.Utility;

public class ReferenceGlobalValue {

    public   static Double actualMaxBar =0.0;
    public static  float maxBar =500f;
    public static Double leftMaxBar=0.0;
    public static Double rightMaxBar=0.0;

    public static boolean clientIsSelected=false;

}
