/*
 * Holds one timestamped crank sample for a live screen: elapsed time, tdc and bdc values with
 * their tdcPlus and bdcPlus companions, and left and right range integers. Every field has a
 * getter and setter, and getTimeString renders the time as a dotted string.
 */
package com.nortaria.wivacycling.Models;

public class CrankLiveModel {

    private int seconds;
    private int minutes;
    private int hours;
    private float tdc;
    private float bdc;
    private float tdcPlus;
    private float bdcPlus;
    /**
     * Neither range is a constructor argument, so both stay 0 until setRangeLeft or setRangeRight
     * is called.
     */
    private int rangeLeft;
    private int rangeRight;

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

    public float getTdc() {
        return tdc;
    }

    public void setTdc(float tdc) {
        this.tdc = tdc;
    }

    public float getBdc() {
        return bdc;
    }

    public void setBdc(float bdc) {
        this.bdc = bdc;
    }

    public int getRangeRight() {
        return rangeRight;
    }

    public void setRangeRight(int rangeRight) {
        this.rangeRight = rangeRight;
    }

    public int getRangeLeft() {
        return rangeLeft;
    }

    public void setRangeLeft(int rangeLeft) {
        this.rangeLeft = rangeLeft;
    }

    public float getBdcPlus() {
        return bdcPlus;
    }

    public void setBdcPlus(float bdcPlus) {
        this.bdcPlus = bdcPlus;
    }

    public float getTdcPlus() {
        return tdcPlus;
    }

    public void setTdcPlus(float tdcPlus) {
        this.tdcPlus = tdcPlus;
    }

    /**
     * The arguments are ordered tdc, bdc, tdcPlus, bdcPlus. Because all four are floats, swapping
     * any two still compiles.
     */
    public CrankLiveModel(int seconds, int minutes, int hours, float tdc, float bdc, float tdcPlus, float bdcPlus) {
        this.seconds = seconds;
        this.minutes = minutes;
        this.hours = hours;
        this.tdc = tdc;
        this.bdc = bdc;
        this.bdcPlus = bdcPlus;
        this.tdcPlus = tdcPlus;
    }

    /**
     * This uses the dotted, zero-padded format of the other live models, so 0 h 12 min 3 s gives
     * 00.12.03.
     */
    public String getTimeString() {
        return String.format("%02d",hours) + "." + String.format("%02d",minutes) + "." + String.format("%02d",seconds);
    }

}
