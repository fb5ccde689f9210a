/*
 * Declares an empty public class with no fields or methods.
 */
package com.nortaria.wivacycling.Utility;

public class HandlerLive {
}
