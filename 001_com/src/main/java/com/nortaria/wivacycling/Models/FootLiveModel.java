/*
 * Holds one timestamped foot sample for the foot live page: elapsed time, four readings (lph, tdc,
 * rhp, bdc) with a second set suffixed R, and right and left range integers. Every field has a
 * getter and setter. Only the unsuffixed four also have one-decimal text getters for display, and
 * getTimeString gives the dotted time.
 */
package com.nortaria.wivacycling.Models;

/**
 * Model for Files being displayed on Foot Live Page
 */
public class FootLiveModel {

    private int seconds;
    private int minutes;
    private int hours;

    private float lph;
    private float tdc;
    private float rhp;
    private float bdc;

    private int rangeRight;
    private int rangeLeft;

    /**
     * This is the second set of the same four readings, filled from the constructor's R arguments.
     * It has no text getters.
     */
    private float lphR;
    private float tdcR;
    private float rhpR;
    private float bdcR;

    /**
     * The rph and rphR parameters are stored in the fields named rhp and rhpR. rangeRight comes
     * before rangeLeft in the parameter list, and since both are ints, swapping them still
     * compiles.
     */
    public FootLiveModel(int seconds, int minutes, int hours, float lph, float tdc, float rph, float bdc, int rangeRight, int rangeLeft, float lphR, float tdcR, float rphR, float bdcR) {
        this.seconds = seconds;
        this.minutes = minutes;
        this.hours = hours;
        this.lph = lph;
        this.tdc = tdc;
        this.rhp = rph;
        this.bdc = bdc;
        this.lphR = lphR;
        this.tdcR = tdcR;
        this.rhpR = rphR;
        this.bdcR = bdcR;
        this.rangeRight = rangeRight;
        this.rangeLeft = rangeLeft;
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

    public float getLph() {
        return lph;
    }

    public void setLph(float lph) {
        this.lph = lph;
    }

    public float getRhp() {
        return rhp;
    }

    public void setRhp(float rhp) {
        this.rhp = rhp;
    }

    /**
     *
     * @return Returns String value for LPH
     */
    public String getLphText() {
        // Rounds to one decimal using the default locale, so 12.34 gives 12.3, and a comma
        // separator is possible. The other three text getters follow the same rule.
        return  String.format("%.1f", lph);
    }

    /**
     *
     * @return Returns String value for TDC
     */
    public String getTdcText() {
        return  String.format("%.1f", tdc);
    }

    /**
     *
     * @return Returns String value for RHP
     */
    public String getRhpText() {
        return  String.format("%.1f", rhp);
    }

    /**
     *
     * @return Returns String value for BDC
     */
    public String getBdcText() {
        return  String.format("%.1f", bdc);
    }

    /**
     * Zero-pads each part to two digits, so 2 h 0 min 30 s gives 02.00.30.
     */
    public String getTimeString() {
        return String.format("%02d",hours) + "." + String.format("%02d",minutes) + "." + String.format("%02d",seconds);
    }

    public float getBdcR() {
        return bdcR;
    }

    public void setBdcR(float bdcR) {
        this.bdcR = bdcR;
    }

    public float getRhpR() {
        return rhpR;
    }

    public void setRhpR(float rhpR) {
        this.rhpR = rhpR;
    }

    public float getTdcR() {
        return tdcR;
    }

    public void setTdcR(float tdcR) {
        this.tdcR = tdcR;
    }

    public float getLphR() {
        return lphR;
    }

    public void setLphR(float lphR) {
        this.lphR = lphR;
    }
}
