/*
 * Holds integer ids naming bindable properties; _all is zero.
 */
package com.nortaria.wivacycling;

public class BR {
    public static final int _all = 0;
    public static final int insolOverallSecondView = 1;
}
