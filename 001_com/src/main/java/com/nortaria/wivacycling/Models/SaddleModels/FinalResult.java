/*
 * Accumulates pressure frames of a rows-by-columns grid: each sumMatrix call adds one frame cell
 * by cell and raises the per-cell maximum. After the last frame, setAverageMatrix divides the
 * totals by the frame count and getMaxInSum stores the largest total.
 * calculateAverageOfPressurePerc turns three zone totals into per-frame averages and percentage
 * shares.
 */
package com.nortaria.wivacycling.Models.SaddleModels;

public class FinalResult {


    float[][] sumMatrix;
    public float[][] averageMatrixPreassure;
    float[][] maximunValueMatrix;
    float[] AvgLeftPreassureArray;
    float AvgLeftPreassure = 0;

    float[] AvgRightPreassureArray;
    float AvgRightPreassure = 0;

    float[]  AvgFrontPreassureArray;
    float AvgFrontPreassure = 0;

    float maxAvgLeftPreassurePerc = 0;
    float maxAvgRightPreassurePerc = 0;
    float maxAvgFrontPreassurePerc = 0;

    float maxInSum = 0;
    float matrixFirstLimit = 0;
    float matrixSecondLimit = 0;

    float maxNumberInMaxIntegralMatrix = 0;

    int rows = 14;
    int columns = 8;

    /**
     * The arguments are columns first, then rows. rows must be at least 1, because the second
     * limit is read from sumMatrix[0].
     */
    public FinalResult(int columns, int rows) {
        this.rows = rows;
        this.columns = columns;
        sumMatrix = new float[rows][columns];
        maximunValueMatrix = new float[rows][columns];
        averageMatrixPreassure = new float[rows][columns];
        matrixFirstLimit = sumMatrix.length;
        matrixSecondLimit = sumMatrix[0].length;
    }

    public void setAverageMatrix(int totalFrame) {

        for (int i = 0; i < matrixFirstLimit; i++) {
            for (int j = 0; j < matrixSecondLimit; j++) {
                // This adds to the value the cell already holds, so one call after all frames
                // gives the mean: 10 frames summing to 50 give 5.
                averageMatrixPreassure[i][j] += sumMatrix[i][j] / totalFrame;
            }
        }
    }

    public void sumMatrix(float[][] M) {

        for (int i = 0; i < matrixFirstLimit; i++) {
            for (int j = 0; j < matrixSecondLimit; j++) {
                sumMatrix[i][j] += M[i][j];
                // The maximum starts at 0, so a cell changes only when a frame brings a value
                // above 0.
                if (maximunValueMatrix[i][j] < M[i][j]) {
                    maximunValueMatrix[i][j] = M[i][j];
                }
            }
        }
    }

    public void getMaxInSum() {
        for (int i = 0; i < matrixFirstLimit; i++) {
            for (int j = 0; j < matrixSecondLimit; j++) {
                if (sumMatrix[i][j] > maxInSum) {
                    maxInSum = sumMatrix[i][j];
                }
            }
        }
    }

    public void calculateAverageOfPressurePerc (int frameNumb){
        AvgLeftPreassure = AvgLeftPreassure/frameNumb;
        AvgRightPreassure = AvgRightPreassure/frameNumb;
        AvgFrontPreassure = AvgFrontPreassure/frameNumb;

        // The shares are taken of the sum of the three averages: averages 30, 30 and 40 give 30%,
        // 30% and 40%. A zero sum gives NaN.
        float max = AvgLeftPreassure + AvgRightPreassure + AvgFrontPreassure;

        maxAvgLeftPreassurePerc = AvgLeftPreassure/max*100;
        maxAvgRightPreassurePerc = AvgRightPreassure/max*100;
        maxAvgFrontPreassurePerc = AvgFrontPreassure/max*100;


    }

}
