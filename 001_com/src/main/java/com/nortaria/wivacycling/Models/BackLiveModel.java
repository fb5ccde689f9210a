/*
 * Holds one timestamped sample for a live back screen: elapsed hours, minutes and seconds,
 * internal and external readings, and several range bounds. Each field is read and written through
 * plain getters and setters, and getTimeString renders the time fields as a dotted string.
 */
package com.nortaria.wivacycling.Models;

public class BackLiveModel {

    private int seconds;
    private int minutes;
    private int hours;
    private float internal;
    private float external;
    private float rangeInternal;
    private float rangeExternal;
    private double rangeMin;
    private double rangeMax;
    /**
     * userRange can only be set through setUserRange, so it stays 0 after construction.
     */
    private float userRange;

    /**
     * These lower and upper bounds are doubles, like rangeMin and rangeMax, and they have their
     * own getter and setter pair.
     */
    private double minusRangeMin;
    private double minusRangeMax;

    public double getMinusRangeMin() {
        return minusRangeMin;
    }

    public void setMinusRangeMin(double minusRangeMin) {
        this.minusRangeMin = minusRangeMin;
    }

    public double getMinusRangeMax() {
        return minusRangeMax;
    }

    public void setMinusRangeMax(double minusRangeMax) {
        this.minusRangeMax = minusRangeMax;
    }

    /**
     * Only the time fields, external, internal and rangeMin receive arguments here. rangeInternal,
     * rangeExternal, rangeMax and both minus bounds keep their default 0 until a setter runs. In
     * the parameter list, external comes before internal.
     */
    public BackLiveModel(int seconds, int minutes, int hours, double rangeMin, float external, float internal) {
        this.seconds = seconds;
        this.minutes = minutes;
        this.hours = hours;
        this.external = external;
        this.internal = internal;
        this.rangeExternal = rangeExternal;
        this.rangeInternal = rangeInternal;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.minusRangeMin = minusRangeMin;
        this.minusRangeMax = minusRangeMax;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public float getInternal() {
        return internal;
    }

    public void setInternal(float internal) {
        this.internal = internal;
    }

    public float getExternal() {
        return external;
    }

    public void setExternal(float external) {
        this.external = external;
    }

    public float getRangeExternal() {
        return rangeExternal;
    }

    public void setRangeExternal(float rangeExternal) {
        this.rangeExternal = rangeExternal;
    }

    public double getRangeMin() {
        return rangeMin;
    }

    /**
     * setRangeMin and setRangeMax are each overloaded for float and double, and both store into
     * the double field. A float argument, or an int argument, picks the float overload.
     */
    public void setRangeMin(float rangeMin) {
        this.rangeMin = rangeMin;
    }

    public double getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(float rangeMax) {
        this.rangeMax = rangeMax;
    }

    public float getUserRange() {
        return userRange;
    }

    public void setUserRange(float userRange) {
        this.userRange = userRange;
    }

    public void setRangeMin(double rangeMin) {
        this.rangeMin = rangeMin;
    }

    public void setRangeMax(double rangeMax) {
        this.rangeMax = rangeMax;
    }

    public float getRangeInternal() {
        return rangeInternal;
    }

    public void setRangeInternal(float rangeInternal) {
        this.rangeInternal = rangeInternal;
    }

    /**
     * Each part is zero-padded to two digits, so 1 h 5 min 9 s gives 01.05.09. Values of 100 or
     * more print in full.
     */
    public String getTimeString() {
        return String.format("%02d",hours) + "." + String.format("%02d",minutes) + "." + String.format("%02d",seconds);
    }
}
