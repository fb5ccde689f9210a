/*
 * Declares an empty class with no fields or methods.
 */
package com.nortaria.wivacycling.DeviceConnection;

public class MultisensorGlobalData{
}
