package com.nortaria.wivacycling.Utility.InsolUtility;

/*
 *
 *	Class for containing matrix values, matrix values are usually acquired via bluetooth (dependent on side)
 *	(Utility class)
 *
 */

public class MatrixContainerStruct
{
    public double[][] matrix = new double[15][6];
    public boolean isLeft = false;
    public String timeString = "";

    public MatrixContainerStruct(double[][] matrix, boolean isLeft, String timeString)
    {
        // Keeps the caller's array reference, not a copy, so later writes to that array show here.
        this.matrix = matrix;
        this.isLeft = isLeft;
        this.timeString = timeString;
    }
}
