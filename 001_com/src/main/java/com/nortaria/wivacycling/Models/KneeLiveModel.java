/*
 * Holds one knee sample as values fixed by the constructor, with getters for the four readings and
 * a clock label built from the three time fields; the class has no setters.
 */
package com.nortaria.wivacycling.Models;

/**
 * One timestamped knee sample: internal and external values with their range bounds.
 */
public class KneeLiveModel {

    private int seconds;
    private int minutes;
    private int hours;
    private float internal;
    private float external;
    private float rangeInternal;
    private float rangeExternal;

    /**
     * The parameters take external before internal, and range-external before range-internal,
     * which is the reverse of the order the fields are declared in, so callers must follow this
     * order.
     */
    public KneeLiveModel(int seconds, int minutes, int hours, float external, float internal, float rangeExternal, float rangeInternal) {
        this.seconds = seconds;
        this.minutes = minutes;
        this.hours = hours;
        this.external = external;
        this.internal = internal;
        this.rangeExternal = rangeExternal;
        this.rangeInternal = rangeInternal;
    }

    public float getInternal() {
        return internal;
    }

    public float getExternal() {
        return external;
    }

    public float getRangeInternal() {
        return rangeInternal;
    }

    public float getRangeExternal() {
        return rangeExternal;
    }

    /**
     * Pads each part to two digits and joins the parts with dots, hours first: hours 9, minutes 5
     * and seconds 7 give "09.05.07", and a value above 99 keeps all of its digits.
     */
    public String getTimeString() {
        return String.format("%02d",hours) + "." + String.format("%02d",minutes) + "." + String.format("%02d",seconds);
    }
}
