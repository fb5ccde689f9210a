package com.nortaria.wivacycling.Utility.InsolUtility;

/**
 * Resamples a closed loop of values: VAL2 repeats the first value at the end, so points past the
 * last input blend back toward VAL[0].
 */
public class FunctionInterpol {

    // THIS FUNCTION CREATE A ELEGANT CURVE FROM DOTS
    // VAL IS THE TABLE OF VALUES
    // NU IS THE NUMBER OF OUTPUT POINTS

    public static float[] Interpol(float[] VAL, int NU) {

        // Needs an NU of at least 1 and a non-empty VAL, or this throws.
        float INTER[] = new float[NU];
        // PREPARE INTERPOL MEDIAN ==========================================================

        int NF = VAL.length; // NUMBER OF INPUT VALUES
        float r = (float) NF / (float) NU;
        float x;

        INTER[0] = VAL[0];
        float[] VAL2 = new float[NF + 1];
        for (int j = 0; j < NF; j++) {
            VAL2[j] = VAL[j];
        }
        VAL2[NF] = VAL[0];
        // CHERCH ELEMENT FOR INTER POL MEDIANE=========================================
        for (int k = 2; k < NU + 1; k++) {
            // Sample k-1 lies at x = (k-1)*NF/NU; e.g. VAL {0,10,20,30} with NU 8 gives x 3.5 and
            // 15, halfway between 30 and 0.
            x = (float) (k - 1) * r;
            int i = (int) x;
            INTER[k - 1] = (x - (float) i) * VAL2[i + 1] + ((float) (i + 1) - x) * VAL2[i];
        }
        return INTER;
    }
}
