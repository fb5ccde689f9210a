/*
 * Exposes the app's maps-receive permission name as a constant.
 */
package com.nortaria.wivacycling;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "application.com.nortaria.wivacycling.permission.MAPS_RECEIVE";
    }
}
