/*
 * Holds one static, mutable flag that any code can change.
 */
package com.nortaria.wivacycling;

public class GlobalTestVersion {
    public static boolean isForTest=false;
}
