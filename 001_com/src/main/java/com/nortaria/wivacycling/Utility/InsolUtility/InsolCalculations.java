/*
 * Computes statistics from 15 by 6 pressure matrices coming from a left and a right insole. Frames
 * fed to fillLiveAverage build per-cell running means that the symmetry and side queries read, and
 * restartLiveAverageMatrices starts those means over. Calibration adds resting frames to per-side
 * baseline sums, turns them into means once, then subtracts that baseline from later frames and
 * clamps at zero. Peak pressures from calibrated or raw frames go to checkIfPedal, which sets a
 * left or right flag and counts one pedal stroke once both flags are set; the RPM methods turn
 * that count into a rate.
 */
package com.nortaria.wivacycling.Utility.InsolUtility;

import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;

import java.util.Vector;

/*
 *
 * Class which contains methods to compute statistics from acquired matrices of each gait acquisition
 * (Utility class)
 *
 */

@SuppressWarnings({"ALL", "unused"})
public class InsolCalculations
{
    Double leftPressure = 0.0, rightPressure = 0.0;

    Double averageLeft = 0.0, averageRight = 0.0;
    Double leftMaxAvgSum = 0.0, rightMaxAvgSum = 0.0, leftAvgCounter = 0.0, rightAvgCounter = 0.0, maxLeft = 0.0, maxRight = 0.0;

    // Per-cell baseline for the left insole: summed by setCalibrationLeft, divided by
    // leftCalibratedCounter in setCalibrationFinalLeft, then subtracted from each left frame.
    Double[][] leftCalibrated = new Double[15][6];
    Double leftCalibratedCounter = 0.0;
    Double[][] rightCalibrated = new Double[15][6];
    Double rightCalibratedCounter = 0.0;

    Double maxBarReference = 2.5;

    Double pedalCounterLeft = 0.0, pedalCounterRight = 0.0;

    // A flag is set when that side's stroke is seen; once both are set, one pedal is counted and
    // both are cleared, so a stroke needs one left and one right sighting in either order.
    boolean isLeftPedal = false, isRightPedal = false;

    Double maxSumLeft = 0.0, maxSumRight = 0.0, minSumLeft = 0.0, minSumRight = 0.0;

    // One total per frame passed to fillLiveAverage, appended in arrival order; no method here
    // clears them.
    Vector<Double> sumOfLeft = new Vector<Double>();
    Vector<Double> sumOfRight = new Vector<Double>();

    Double pedalsCounter = 0.0;

    Double loadedAreaRight = 0.0;
    Double loadedAreaLeft = 0.0;


    // Running per-cell means kept by fillLiveAverage; restartLiveAverageMatrices replaces these
    // arrays rather than zeroing them, so a caller holding the old array keeps the old values.
    public double[][] leftAverageMatrix = new double[15][6];
    public double[][] rightAverageMatrix = new double[15][6];
    Double liveCounterOfAverageLeft = 0.0;
    Double liveCounterOfAverageRight = 0.0;

    public double[][] leftSumMatrix = new double[15][6];
    public double[][] rightSumMatrix = new double[15][6];

    Double averageNumberForDetectPedal = 100.0;

    // Elements of a new Double array start as null, so without this loop the += in
    // setCalibrationLeft and setCalibrationRight would unbox null and throw.
    public InsolCalculations()
    {
        // calibration sums start from zero
        for(int i = 0; i < 15; i++)
        {
            for(int j = 0; j < 6; j++)
            {
                leftCalibrated[i][j] = 0.0;
                rightCalibrated[i][j] = 0.0;
            }
        }
    }

    // Returns (right total − left total) / (both totals) over the live averages, from −1 with all
    // load on the left to 1 with all on the right for non-negative cells; left 30 and right 70
    // give 40 / 100 = 0.4. With both totals zero the division is 0/0, which is NaN and reported as
    // 0.
    public Double getSymetryFromAverages()
    {
        Double leftTotal = 0.0, rightTotal = 0.0, difference = 0.0, totalOfAll = 0.0;

        int i, j;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                leftTotal += leftAverageMatrix[i][j];
                rightTotal += rightAverageMatrix[i][j];
            }
        }

        difference = rightTotal - leftTotal;
        totalOfAll = rightTotal + leftTotal;

        Double result = difference / totalOfAll;

        if(result.isNaN())
            result = 0.0;

        return result;
    }

    // Bumps the side's frame counter before the loop, so each cell's mean divides by the frames
    // seen so far including this one: a cell reading 2 then 4 gives sums 2 and 6 and means 2 and
    // 3. The matrix must be at least 15 by 6.
    public void fillLiveAverage(double[][] matrixs, boolean isLeft)
    {
        int i, j;
        Double sumOfAll = 0.0;

        if(isLeft)
            liveCounterOfAverageLeft ++;
        else
            liveCounterOfAverageRight ++;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                sumOfAll += matrixs[i][j];

                if(isLeft)
                {
                    leftSumMatrix[i][j] += matrixs[i][j];
                    leftAverageMatrix[i][j] = leftSumMatrix[i][j] / liveCounterOfAverageLeft;
                }
                else
                {

                    rightSumMatrix[i][j] += matrixs[i][j];
                    rightAverageMatrix[i][j] = rightSumMatrix[i][j] / liveCounterOfAverageRight;
                }
            }
        }

        if(isLeft)
            sumOfLeft.add(sumOfAll);
        else
            sumOfRight.add(sumOfAll);
    }

    void setValueForCountingPedals()
    {

    }

    boolean userStartedPedaling()
    {
        boolean isPedaling = false;

        return isPedaling;
    }

    Double getAverageValue(Double[][] matrix)
    {
        int i, j;
        Double sum = 0.0;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j< 6; j++)
            {
                sum += matrix[i][j];
            }
        }

        return sum / 65;
    }

    // Resets only the live averages and their counters; pedal flags, pedal count and the per-frame
    // total lists keep their values.
    public void restartLiveAverageMatrices()
    {
        leftAverageMatrix = new double[15][6];
        rightAverageMatrix = new double[15][6];

        rightSumMatrix = new double[15][6];
        leftSumMatrix = new double[15][6];

        liveCounterOfAverageLeft = 0.0;
        liveCounterOfAverageRight = 0.0;
    }

    // Subtracts the left baseline from each cell and writes the result back into the caller's row
    // vectors, clamping below zero: raw 5 over baseline 7 becomes 0, raw 9 becomes 2. Run it after
    // setCalibrationFinalLeft so the baseline is a mean rather than a running sum.
    void calibrateLeft(Vector<Vector<Double>> matrix)
    {
        int i, j;
        Double max = 0.0;

        /*
         * left data
         */

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                Double val = matrix.elementAt(i).elementAt(j) - leftCalibrated[i][j];

                if(val < 0)
                {
                    Vector<Double> actual = matrix.elementAt(i);
                    actual.set(j, 0.0);
                    matrix.set(i, actual);
                }
                else
                {
                    Vector<Double> actual = matrix.elementAt(i);
                    actual.set(j, val);
                    matrix.set(i, actual);
                }

                if(matrix.elementAt(i).elementAt(j) > max)
                    max = matrix.elementAt(i).elementAt(j);
            }
        }
    }

    // Same subtraction and clamp as calibrateLeft, then treats the frame's peak as a right-side
    // stroke when it exceeds averageNumberForDetectPedal (100); if the left flag is already set,
    // the pair counts as one pedal and both flags clear.
    void calibrateRight(Vector<Vector<Double>> matrix)
    {
        int i, j;
        Double max = 0.0, average = 0.0;

		/*
		 * right data
		 */

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                Double val = matrix.elementAt(i).elementAt(j) - rightCalibrated[i][j];

                if(val < 0)
                {
                    Vector<Double> actual = matrix.elementAt(i);
                    actual.set(j, 0.0);
                    matrix.set(i, actual);
                }
                else
                {
                    Vector<Double> actual = matrix.elementAt(i);
                    actual.set(j, val);
                    matrix.set(i, actual);
                }

                if(matrix.elementAt(i).elementAt(j) > max)
                    max = matrix.elementAt(i).elementAt(j);
            }
        }

        average = rightMaxAvgSum / rightAvgCounter;

        if(max > averageNumberForDetectPedal)
        {
            isRightPedal = true;

            if(isRightPedal && isLeftPedal)
            {
                pedalsCounter++;
                isRightPedal = false;
                isLeftPedal = false;
            }
        }
    }

    // Position is (left − right) / (left + right), and going past 0.27 either way marks that side.
    // Left 80, right 20 gives 0.6 and sets the left flag; a later left 20, right 80 gives −0.6,
    // sets the right flag and counts one pedal. Left 60, right 40 gives 0.2, inside the dead band,
    // so nothing changes. Both zero yields NaN, which fails every comparison and is ignored.
    public void checkIfPedal(Double maxOfLeft, Double maxOfRight)
    {
        Double sumOfPedals = maxOfLeft + maxOfRight;
        Double positionOfPedal = maxOfLeft / sumOfPedals - maxOfRight / sumOfPedals; // values from -1 to 1. if < 0 = right, if > 0 then left

        if(positionOfPedal > 0)
        {
            if(positionOfPedal > 0.27)
            {
                isLeftPedal = true;

                if(isRightPedal && isLeftPedal)
                {
                    pedalsCounter++;
                    isRightPedal = false;
                    isLeftPedal = false;
                }
            }
        }
        else
        {
            if(Math.abs(positionOfPedal) > 0.27)
            {
                isRightPedal = true;

                if(isRightPedal && isLeftPedal)
                {
                    pedalsCounter++;
                    isRightPedal = false;
                    isLeftPedal = false;
                }
            }
        }

    }

    // isLeft selects the side: true stores loaded area (cells above 0) and peak into the left fields,
    // false into the right ones.
    Double getAveragePreassure(double[][] matrix, boolean isLeft)
    {
        int i, j;
        Double sum = 0.0, maxValue = 0.0, loadedArea = 0.0;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                sum += matrix[i][j];

                if(matrix[i][j] > maxValue)
                    maxValue = matrix[i][j];

                if(matrix[i][j] > 0)
                    loadedArea++;
            }
        }

        if(isLeft)
        {
            loadedAreaLeft = loadedArea;
            maxLeft = maxValue;
        }
        else
        {
            loadedAreaRight = loadedArea;
            maxRight = maxValue;
        }

        return sum / 65;
    }

    // Adds one resting frame to the left baseline sums and counts it; call it for every baseline
    // frame before setCalibrationFinalLeft.
    void setCalibrationLeft(Double[][] matrix)
    {
        int i, j;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                leftCalibrated[i][j] += matrix[i][j];
            }
        }

        leftCalibratedCounter++;
    }

    void setCalibrationRight(Double[][] matrix)
    {
        int i, j;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                rightCalibrated[i][j] += matrix[i][j];
            }
        }

        rightCalibratedCounter++;
    }

    // Turns the sums into means: three frames reading 3, 4 and 5 in a cell give 12 / 3 = 4. Called
    // with no frames added, it divides 0 by 0 and leaves NaN in every cell; called twice, it
    // divides again.
    void setCalibrationFinalLeft()
    {
        int i, j;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                leftCalibrated[i][j] = leftCalibrated[i][j] / leftCalibratedCounter;
            }
        }
    }

    void setCalibrationFinalRight()
    {
        int i, j;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                rightCalibrated[i][j] = rightCalibrated[i][j] / rightCalibratedCounter;
            }
        }
    }

    // Compares column 0 with column 5 over rows 3 and 4 of the chosen side's live average; isLeft =
    // true reads the left matrix.
    public String getPressureSide(boolean isLeft)
    {
        Double leftSumFirst = 0.0, rightSumFirst = 0.0;

        if(isLeft)
        {
            leftSumFirst = leftAverageMatrix[3][0] + leftAverageMatrix[4][0];
            rightSumFirst = leftAverageMatrix[3][5] + leftAverageMatrix[4][5];
        }
        else
        {
            leftSumFirst = rightAverageMatrix[3][0] + rightAverageMatrix[4][0];
            rightSumFirst = rightAverageMatrix[3][5] + rightAverageMatrix[4][5];
        }

        String res;

        // Ties, including all-zero averages before any frame or after a restart, return "equal";
        // column sums of 8 + 6 against 3 + 2 return "left".
        if(leftSumFirst > rightSumFirst)
            res = "left";
        else if(leftSumFirst < rightSumFirst)
            res = "right";
        else
            res = "equal";

        return res;
    }

    public Double getBarPressurePercentage(double[][] matrix, boolean isLeft)
    {
        int i, j;
        Double sum = 0.0;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                sum += matrix[i][j];
            }
        }

        // Frame total as a share of ReferenceGlobalValue.maxBar: a total of 50 against 200 gives
        // 0.25.
        Double result = sum / ReferenceGlobalValue.maxBar;

        if(result > 1)
            result = 1.0;

        // The cap runs first, so a positive total over a zero maxBar (infinity) ends as 1.0, while
        // 0 / 0 or a negative total over zero ends here as 0.
        if(result.isNaN() || result.isInfinite())
            result = 0.0;

        return result;
    }

    // Uses raw peaks with no baseline subtraction; the peaks start at 0, so a side with no
    // positive cell passes 0.
    void calculatePedalsInOverall(double[][] matrixLeft, double[][] matrixRight)
    {
        int i, j;
        Double maxValueLeft = 0.0, maxValueRight = 0.0;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                if(matrixLeft[i][j] > maxValueLeft)
                    maxValueLeft = matrixLeft[i][j];

                if(matrixRight[i][j] > maxValueRight)
                    maxValueRight = matrixRight[i][j];
            }
        }

        checkIfPedal(maxValueLeft, maxValueRight);
    }


    // Subtracts both baselines in place in the caller's arrays and clamps at zero, then checks for
    // a stroke only when either peak exceeds 10, so frames with both peaks at or below 10 never
    // touch the side flags.
    void calibrateLeftAndRight(Double[][] matrixLeft, Double[][] matrixRight)
    {
        int i, j;

        Double maxOfTheLeft = 0.0, maxOfTheRight = 0.0;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                Double valLeft = matrixLeft[i][j] - leftCalibrated[i][j];
                Double valRight = matrixRight[i][j] - rightCalibrated[i][j];

                if(valLeft < 0)
                    matrixLeft[i][j] = 0.0;
                else
                    matrixLeft[i][j] = valLeft;

                if(valRight < 0)
                    matrixRight[i][j] = 0.0;
                else
                    matrixRight[i][j] = valRight;

                if(matrixLeft[i][j] > maxOfTheLeft)
                    maxOfTheLeft = matrixLeft[i][j];

                if(matrixRight[i][j] > maxOfTheRight)
                    maxOfTheRight = matrixRight[i][j];
            }
        }

        if(!(maxOfTheLeft > 10 || maxOfTheRight > 10))
            return;
        else
            checkIfPedal(maxOfTheLeft, maxOfTheRight);
    }

    void setMaxMinSum(Double[][] matrixLeft, Double[][] matrixRight)
    {
        int i, j;

        Double maxSumLeftHere = 0.0, maxSumRightHere = 0.0;

        for(i = 0; i < 15; i++)
        {
            for(j = 0; j < 6; j++)
            {
                maxSumLeftHere += matrixLeft[i][j];
                maxSumRightHere += matrixRight[i][j];
            }
        }

        if(maxSumLeft < maxSumLeftHere)
            maxSumLeft = maxSumLeftHere;

        if(maxSumRight < maxSumRightHere)
            maxSumRight = maxSumRightHere;

        if(minSumLeft > maxSumLeftHere)
            minSumLeft = maxSumLeftHere;

        if(minSumRight > maxSumRightHere)
            minSumRight = maxSumRightHere;
    }

    Double getRPMLeft(Double minutes, Double seconds)
    {
        Double rpm = pedalCounterLeft / (seconds / (60 * minutes));

        return rpm;
    }

    Double getRPMRight(Double minutes, Double seconds)
    {
        Double rpm = pedalCounterRight / (seconds / (60 * minutes));

        return rpm;
    }

    // With minutes 1 and seconds 60 the divisor is 60 / 60 = 1, so 30 counted pedals give 30. Zero
    // seconds makes the divisor 0, giving infinity, or NaN with no pedals; both are reported as 0.
    public Double getRPM(double minutes, double seconds)
    {
        Double rpm = pedalsCounter / (seconds / (60 * minutes));

        if(rpm.isNaN() || rpm.isInfinite())
            rpm = 0.0;

        return rpm;
    }

    // Pedals per minute over the elapsed seconds: 45 pedals in 90 s give 45 / 1.5 = 30. Zero
    // seconds is reported as 0.
    Double getRPMOverall(Double seconds)
    {
        Double rpm = pedalsCounter / (seconds / 60);

        if(rpm.isNaN() || rpm.isInfinite())
            rpm = 0.0;

        return rpm;
    }

    // The counter only grows in whole steps, so rounding just converts it to int.
    public int getPedalsCount()
    {
        return (int)Math.round(pedalsCounter);
    }
}
