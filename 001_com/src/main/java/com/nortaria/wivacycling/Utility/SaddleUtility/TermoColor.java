/*
 * Turns a reading and its maximum into a heat-map colour. The two continuous methods scale
 * value/maxValue onto 0..1275, a ramp of five 255-wide segments running black, blue, cyan, green,
 * yellow and red. getScaleColor packs the result into an Android colour int, while getScaleColorGl
 * returns RGBA floats in 0..1. getIsoBarColor instead picks one of eighteen fixed colours by
 * percentage band, and both float methods write into the same array and return it.
 */
package com.nortaria.wivacycling.Utility.SaddleUtility;

import android.graphics.Color;

public class TermoColor {

    /**
     * This is the shared RGBA buffer returned by getScaleColorGl and getIsoBarColor. Every call to
     * either method overwrites it, so a caller that keeps a returned colour must copy it first.
     */
    private float[] colorResult = {0.0f,0.0f,0.0f,1.0f};
    //return the heat maps color int using the sensor value and the max value
    public int getScaleColor(double value, double maxValue) {
        int r = 0, g = 0, b = 0;

        // percent is not clamped here. A maxValue of 0 gives Infinity or NaN; both fail every
        // range test and land in the last branch, giving red, because NaN cast to int is 0.
        // Example: value 30 and max 100 give colour 382.5, which falls in the blue-to-cyan segment
        // with newcol 127.5, so rgb(0, 127, 255).
        double percent = value / maxValue;
        double colour = 1275 * percent;

        //Black to blue
        if (colour <= 255) {
            r = 0;
            g = 0;
            // Casting truncates, so each channel is an integer 0..255. Each segment's upper bound
            // is inclusive, so colour exactly 255 stays pure blue.
            b = (int) colour;
        }
        //Blue to cyan
        else if (colour > 255 && colour <= 510) {
            double newcol = colour - 255;

            r = 0;
            g = (int) newcol;
            b = 255;
        }

        //Cyan to green
        else if (colour > 510 && colour <= 765) {
            //shift the color value back to 0 for easy conversion
            double newcol = colour - 510;

            //Blue goes from 255 to 0
            double bnew = 255 - newcol;

            r = 0;
            g = 255;
            b = (int) bnew;
        }
        //Green to yellow

        else if (colour > 765 && colour <= 1020) {

            // NOTE: in this Range the value of Green remains constant at 255
            double newcol = colour - 765;
            //value for r = 0->255
            double rnew = newcol;

            r = (int) rnew;
            g = 255;
            b = 0;
        }

        //Yellow to red
        else {

            //Subtract 1020 because the range is now 0-255 for g.
            double newcol = colour - 1020;
            // 255 - newcol= so that the value goes from 255=>0
            double gnew = 255 - newcol;

            //The value may exceed the max value, so make sure there are no negative values
            if (gnew < 0) gnew = 0;

            r = 255;
            g = (int) gnew;
            b = 0;

        }

        // Color.rgb yields an opaque packed ARGB int with alpha 255.
        int color = Color.rgb(r,g,b);
        return color;
    }

    public float[] getScaleColorGl(double value, double maxValue) {

        // Clamping percent to 1 caps colour at 1275, so values above maxValue give pure red
        // instead of running past the ramp. Values below zero are not clamped.
        float percent = (float) (value / maxValue);
        if(percent>1){
            percent = 1;
        }
        float colour = 1275 * percent;
        //Black to blue
        if (colour <= 255) {
            colorResult[0] = 0f;
            colorResult[1] = 0f;
            // Dividing by 255 turns the 0..255 ramp position into the 0..1 float range of the
            // returned RGBA, and alpha is always 1. Example: value 10 and max 100 give colour
            // 127.5, so the result is (0, 0, 0.5, 1).
            colorResult[2] = colour / 255;
            colorResult[3] = 1f;
            return colorResult;

        }
        //Blue to cyan
        else if (colour > 255 && colour <= 510) {
            float newcol = colour - 255;

            colorResult[0] = 0f;
            colorResult[1] = newcol/255;
            colorResult[2] = 1f;
            colorResult[3] = 1f;
            return colorResult;

        }

        //Cyan to green
        else if (colour > 510 && colour <= 765) {
            //shift the color value back to 0 for easy conversion
            float newcol = colour - 510;

            //Blue goes from 255 to 0
            float bnew = 255 - newcol;

            // Example: value 50 and max 100 give colour 637.5, newcol 127.5 and bnew 127.5, so the
            // result is (0, 1, 0.5, 1).
            colorResult[0] = 0f;
            colorResult[1] = 1f;
            colorResult[2] = bnew/255;
            colorResult[3] = 1f;

            return colorResult;

        }
        //Green to yellow

        else if (colour > 765 && colour <= 1020) {

            // NOTE: in this Range the value of Green remains constant at 255
            float newcol = colour - 765;
            //value for r = 0->255
            float rnew = newcol;

            colorResult[0] = rnew / 255;
            colorResult[1] = 1f;
            colorResult[2] = 0;
            colorResult[3] = 1f;
            return colorResult;

        }

        //Yellow to red
        else {

            //Subtract 1020 because the range is now 0-255 for g.
            float newcol = colour - 1020;
            // 255 - newcol= so that the value goes from 255=>0
            float gnew = 255 - newcol;

            //Make sure there are no negative values
            if (gnew < 0) gnew = 0;

            colorResult[0] = 1f;
            colorResult[1] = gnew / 255;
            colorResult[2] = 0;
            colorResult[3] = 1f;
            return colorResult;
        }

    }

    public float[] getIsoBarColor(float value, float maxValue){

        // colour is the unclamped percentage of maxValue. Bands are 5 points wide up to 50 and 7
        // points wide from 50 to 92, each with an inclusive upper bound. Anything at or below 2,
        // negatives included, is black.
        float percent = value / maxValue;
        float colour = 100 * percent;

        if (colour <= 2) {
            // Each channel is a 0..255 component divided by 255f, a float division, so it stores a
            // fraction 0..1; alpha stays 1 in every band.
            colorResult[0]= 0 / 255f;
            colorResult[1]= 0 / 255f;
            colorResult[2]= 0 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 2 && colour <= 5) {
            colorResult[0]= 190 / 255f;
            colorResult[1]= 0 / 255f;
            colorResult[2]= 7 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 5 && colour <= 10) {
            colorResult[0]= 0 / 255f;
            colorResult[1]= 3 / 255f;
            colorResult[2]= 148 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 10 && colour <= 15) {
            colorResult[0]= 0 / 255f;
            colorResult[1]= 25 / 255f;
            colorResult[2]= 148 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 15 && colour <= 20) {
            colorResult[0]= 0 / 255f;
            colorResult[1]= 66 / 255f;
            colorResult[2]= 154 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 20 && colour <= 25) {
            colorResult[0]= 0 / 255f;
            colorResult[1]= 180 / 255f;
            colorResult[2]= 193 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 25 && colour <= 30) {
            // Example: value 27 and max 100 give colour 27, so this band returns (0, 184/255,
            // 169/255, 1).
            colorResult[0]= 0 / 255f;
            colorResult[1]= 184 / 255f;
            colorResult[2]= 169 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 30 && colour <= 35) {
            colorResult[0]= 0 / 255f;
            colorResult[1]= 186 / 255f;
            colorResult[2]= 138 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 35 && colour <= 40) {
            colorResult[0]= 0 / 255f;
            colorResult[1]= 183 / 255f;
            colorResult[2]= 77 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 40 && colour <= 45) {
            colorResult[0]= 0 / 255f;
            colorResult[1]= 192 / 255f;
            colorResult[2]= 1 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 45 && colour <= 50) {
            colorResult[0]= 82 / 255f;
            colorResult[1]= 251 / 255f;
            colorResult[2]= 0 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 50 && colour <= 57) {
            colorResult[0]= 182 / 255f;
            colorResult[1]= 255 / 255f;
            colorResult[2]= 0 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 57 && colour <= 64) {
            colorResult[0]= 216 / 255f;
            colorResult[1]= 252 / 255f;
            colorResult[2]= 0 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 64 && colour <= 71) {
            colorResult[0]= 251 / 255f;
            colorResult[1]= 230 / 255f;
            colorResult[2]= 0 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 71 && colour <= 78) {
            colorResult[0]= 1f;
            colorResult[1]= 205 / 255f;
            colorResult[2]= 0 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 78 && colour <= 85) {
            colorResult[0]= 1f;
            colorResult[1]= 170 / 255f;
            colorResult[2]= 0 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else if (colour > 85 && colour <= 92) {
            colorResult[0]= 1f;
            colorResult[1]= 140 / 255f;
            colorResult[2]= 0 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }

        else  {
            // This branch is reached above 92 percent, including values over maxValue. It is also
            // reached when maxValue is 0, because the resulting Infinity or NaN fails every
            // earlier test.
            colorResult[0]= 1f;
            colorResult[1]= 0 / 255f;
            colorResult[2]= 0 / 255f;
            colorResult[3]= 1f;
            return colorResult;
        }
    }
}
