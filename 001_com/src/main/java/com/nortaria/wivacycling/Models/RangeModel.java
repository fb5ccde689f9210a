/*
 * Holds one timestamped pair of distance and range floats, with getters and setters and the same
 * dotted time string as the other live models.
 */
package com.nortaria.wivacycling.Models;

public class RangeModel {

    private int seconds;
    private int minutes;
    private int hours;

    private float distance;
    private float range;

    public RangeModel(int seconds, int minutes, int hours, float distance, float range) {
        this.seconds = seconds;
        this.minutes = minutes;
        this.hours = hours;
        this.distance = distance;
        this.range = range;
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

    /**
     * Zero-pads each part to two digits, so 0 h 0 min 42 s gives 00.00.42. Values of 100 or more
     * print in full.
     */
    public String getTimeString() {
        return String.format("%02d",hours) + "." + String.format("%02d",minutes) + "." + String.format("%02d",seconds);
    }

    public float getDistance() {
        return distance;
    }

    /**
     * This setter takes an int that is widened into the float field, so a fractional distance can
     * only come from the constructor.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }




}
