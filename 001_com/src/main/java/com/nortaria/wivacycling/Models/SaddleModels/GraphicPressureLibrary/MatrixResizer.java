/*
 * Enlarges a small grid of pressure readings into a finer grid for display. Each reading is placed
 * at the centre of a square block, and the gaps are filled by straight-line interpolation, first
 * along the data rows and then down every column. The outer cells are then scaled down from their
 * nearest filled cell. The float methods write into one shared field that is sized when allocated
 * and returned by reference, so a returned array is overwritten by later calls unless resetB3 or
 * the triplicate method reallocates the field first. The insole variant works on doubles and
 * builds a fresh array on each call.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import android.util.Log;

public class MatrixResizer {

    int graphicMultiplikator = 1;
    /**
     * Output grid shared by the float methods, allocated as rows*graphicMultiplikator by
     * columns*graphicMultiplikator.
     */
    float resizedMatrix[][];
    /**
     * Input grid size; every constructor replaces these defaults.
     */
    int columns = 7;
    int rows = 12;


    /**
     * Float sizes are truncated to int, so 12.9 rows becomes 12; with 12 rows, 7 columns and
     * multiplier 5 the output grid is 60 by 35.
     */
    public MatrixResizer(float sizeRow, float sizeColumn, int multiplikator) {
        columns = (int) sizeColumn;
        rows = (int) sizeRow;
        graphicMultiplikator = multiplikator;
        resizedMatrix = new float[rows * graphicMultiplikator][columns * graphicMultiplikator];
    }

    /**
     * Fixes the input grid at 15 rows by 6 columns, whatever sizes or flag are passed, which is
     * the shape resizeInsol relies on.
     */
    public MatrixResizer(float sizeRow, float sizeColumn, int multiplikator, boolean insol) {
        columns = 6;
        rows = 15;
        graphicMultiplikator = multiplikator;
        resizedMatrix = new float[rows * graphicMultiplikator][columns * graphicMultiplikator];
    }

    /**
     * Gives the shared field a new zeroed array, so an array returned earlier is no longer written
     * by later calls.
     */
    public void resetB3() {
        resizedMatrix = new float[rows * graphicMultiplikator][columns * graphicMultiplikator];
    }

    /**
     * Needs a grid of at least 60 by 35 and an input of at least 12 by 7; readings go to rows 2,
     * 7, …, 57 and columns 2, 7, …, 32, the centre of each 5-cell block.
     */
    public float[][] mat5_12x7(float[][] a) {
        int mPosX = 0;
        int mPosY = 0;

        for (int i = 2; i <= 57; i += 5) {
            for (int j = 2; j <= 32; j += 5) {
                resizedMatrix[i][j] = a[mPosX][mPosY];
                mPosY++;
            }
            mPosY = 0;
            mPosX++;
        }

        // Fills the four cells between neighbouring readings on each data row: readings 10 and 20
        // at columns 2 and 7 give 12, 14, 16, 18 at columns 3 to 6; j stops at 27 because j+5 must
        // be a reading.
        for (int i = 2; i <= 57; i += 5) {
            for (int j = 2; j <= 27; j += 5) {
                for (int m = 1; m < 5; m++) {
                    resizedMatrix[i][j + m] = ((((((m * (resizedMatrix[i][j + 5] - resizedMatrix[i][j])) / 5) + resizedMatrix[i][j]))));
                }
            }
        }

        // Runs after the row pass and over every column from 2 to 32, so cells between data rows
        // come from already filled rows, giving a bilinear result.
        for (int j = 2; j <= 32; j++) {
            for (int i = 2; i <= 52; i += 5) {
                for (int m = 1; m < 5; m++) {
                    resizedMatrix[i + m][j] = ((((((m * (resizedMatrix[i + 5][j] - resizedMatrix[i][j])) / 5) + resizedMatrix[i][j]))));
                }
            }
        }


        for (int j = 0; j <= 34; j++) {  //border rows fade out from the outermost data rows

            // Rows 1 and 0 take 4/5 and 3/5 of row 2, so 10 gives 8 and 6; rows 58 and 59 mirror
            // this from row 57. Columns 0, 1, 33 and 34 are still unfilled here and are
            // overwritten by the next loop.
            resizedMatrix[0][j] = resizedMatrix[2][j] - 2 * (resizedMatrix[2][j]) / 5;
            resizedMatrix[1][j] = resizedMatrix[2][j] - 1 * (resizedMatrix[2][j]) / 5;
            resizedMatrix[59][j] = resizedMatrix[57][j] - 2 * (resizedMatrix[57][j]) / 5;
            resizedMatrix[58][j] = resizedMatrix[57][j] - 1 * (resizedMatrix[57][j]) / 5;
        }


        for (int i = 0; i <= 59; i++) {  //border columns fade out from the outermost data columns

            // Runs after the border rows, so corners are scaled twice: a reading of 10 at (2,2)
            // leaves 6 at (0,2) and 3.6 at (0,0).
            resizedMatrix[i][0] = resizedMatrix[i][2] - 2 * (resizedMatrix[i][2]) / 5;
            resizedMatrix[i][1] = resizedMatrix[i][2] - 1 * (resizedMatrix[i][2]) / 5;
            resizedMatrix[i][34] = resizedMatrix[i][32] - 2 * (resizedMatrix[i][32]) / 5;
            resizedMatrix[i][33] = resizedMatrix[i][32] - 1 * (resizedMatrix[i][32]) / 5;
        }

        return (resizedMatrix);

    }

    /**
     * After reallocating, the grid must be at least 36 by 21, which a 12 by 7 grid with multiplier
     * 3 gives; readings go to rows 1, 4, …, 34 and columns 1, 4, …, 19.
     */
    public float[][] mat_12x7_triplicate(float[][] a) {                   //smooth algorithm

        resizedMatrix = new float[rows * graphicMultiplikator][columns * graphicMultiplikator]; //reset the matrix


        int mPosX = 0;
        int mPosY = 0;

        for (int i = 1; i <= 34; i = i + 3) {     //filling of matrix with data
            for (int j = 1; j <= 19; j = j + 3) {
                resizedMatrix[i][j] = a[mPosX][mPosY];
                mPosY++;
            }
            mPosY = 0;
            mPosX++;
        }


        for (int i = 1; i <= 34; i += 1) {  //interpolate the two values between data columns
            for (int j = 1; j <= 18; j += 3) {
                // Places the one-third and two-thirds points between readings, so 9 and 18 give 12
                // and 15; on rows without readings this works on zeros and is overwritten by the
                // pass below.
                resizedMatrix[i][j + 1] = ((resizedMatrix[i][j + 3] - resizedMatrix[i][j])) / 3 + resizedMatrix[i][j];
                resizedMatrix[i][j + 2] = 2 * ((resizedMatrix[i][j + 3] - resizedMatrix[i][j])) / 3 + resizedMatrix[i][j];
            }
        }


        for (int j = 1; j <= 19; j++) {  //interpolate the two values between data rows
            // i stops at 31 so that i+3 reaches the last data row, 34.
            for (int i = 1; i < 33; i += 3) {
                resizedMatrix[i + 1][j] = ((resizedMatrix[i + 3][j] - resizedMatrix[i][j])) / 3 + resizedMatrix[i][j];
                resizedMatrix[i + 2][j] = 2 * ((resizedMatrix[i + 3][j] - resizedMatrix[i][j])) / 3 + resizedMatrix[i][j];
            }
        }


        for (int j = 0; j <= 20; j++) { //first row
            // Edge cells are half their inner neighbour; the column edges are computed after the
            // row edges, so a corner ends up a quarter of the corner reading.
            resizedMatrix[0][j] = resizedMatrix[1][j] / 2;
        }


        for (int j = 0; j <= 20; j++) { //last row
            resizedMatrix[35][j] = resizedMatrix[34][j] / 2;
        }


        for (int i = 0; i <= 35; i++) {   //first column
            resizedMatrix[i][0] = resizedMatrix[i][1] / 2;
        }


        for (int i = 0; i <= 35; i++) {   //last column
            resizedMatrix[i][20] = resizedMatrix[i][19] / 2;
        }

        return (resizedMatrix);

    }

    /**
     * Same scheme as mat5_12x7 with blocks of 10: needs at least 120 by 70, puts readings at rows
     * 4, 14, …, 114 and columns 4, 14, …, 64, and fills nine cells between each pair, so 10 and 20
     * give 11, 12, …, 19.
     */
    public float[][] mat10_12x7(float[][] a) {
        int mPosX = 0;
        int mPosY = 0;

        for (int i = 4; i <= 114; i += 10) {
            for (int j = 4; j <= 64; j += 10) {
                resizedMatrix[i][j] = a[mPosX][mPosY];
                mPosY++;
            }
            mPosY = 0;
            mPosX++;
        }

        for (int i = 4; i <= 114; i += 10) {
            for (int j = 4; j <= 54; j += 10) {
                for (int m = 1; m < 10; m++) {
                    resizedMatrix[i][j + m] = ((((((m * (resizedMatrix[i][j + 10] - resizedMatrix[i][j])) / 10) + resizedMatrix[i][j]))));
                }
            }
        }

        for (int j = 4; j <= 64; j++) {
            for (int i = 4; i <= 104; i += 10) {
                for (int m = 1; m < 10; m++) {
                    resizedMatrix[i + m][j] = ((((((m * (resizedMatrix[i + 10][j] - resizedMatrix[i][j])) / 10) + resizedMatrix[i][j]))));
                }
            }
        }


        for (int j = 0; j <= 69; j++) {  //border rows fade out from the outermost data rows

            // Rows 0 to 3 take 4/10 to 7/10 of row 4 before row 4 itself is set to 8/10 on the
            // last of these lines, so the order of these assignments fixes the values; rows 115 to
            // 119 take 9/10 down to 5/10 of row 114.
            resizedMatrix[0][j] = resizedMatrix[4][j] - 6 * (resizedMatrix[4][j]) / 10;
            resizedMatrix[1][j] = resizedMatrix[4][j] - 5 * (resizedMatrix[4][j]) / 10;
            resizedMatrix[2][j] = resizedMatrix[4][j] - 4 * (resizedMatrix[4][j]) / 10;
            resizedMatrix[3][j] = resizedMatrix[4][j] - 3 * (resizedMatrix[4][j]) / 10;
            resizedMatrix[4][j] = resizedMatrix[4][j] - 2 * (resizedMatrix[4][j]) / 10;

            resizedMatrix[119][j] = resizedMatrix[114][j] - 5 * (resizedMatrix[114][j]) / 10;
            resizedMatrix[118][j] = resizedMatrix[114][j] - 4 * (resizedMatrix[114][j]) / 10;
            resizedMatrix[117][j] = resizedMatrix[114][j] - 3 * (resizedMatrix[114][j]) / 10;
            resizedMatrix[116][j] = resizedMatrix[114][j] - 2 * (resizedMatrix[114][j]) / 10;
            resizedMatrix[115][j] = resizedMatrix[114][j] - 1 * (resizedMatrix[114][j]) / 10;

        }


        for (int i = 0; i <= 119; i++) {  //border columns fade out from the outermost data columns

            // Columns 0 to 3 take 6/10 to 9/10 of column 4, and columns 65 to 69 take 9/10 down to
            // 5/10 of column 64; they read the already scaled border rows, so corners are scaled
            // twice.
            resizedMatrix[i][0] = resizedMatrix[i][4] - 4 * (resizedMatrix[i][4]) / 10;
            resizedMatrix[i][1] = resizedMatrix[i][4] - 3 * (resizedMatrix[i][4]) / 10;
            resizedMatrix[i][2] = resizedMatrix[i][4] - 2 * (resizedMatrix[i][4]) / 10;
            resizedMatrix[i][3] = resizedMatrix[i][4] - 1 * (resizedMatrix[i][4]) / 10;

            resizedMatrix[i][69] = resizedMatrix[i][64] - 5 * (resizedMatrix[i][64]) / 10;
            resizedMatrix[i][68] = resizedMatrix[i][64] - 4 * (resizedMatrix[i][64]) / 10;
            resizedMatrix[i][67] = resizedMatrix[i][64] - 3 * (resizedMatrix[i][64]) / 10;
            resizedMatrix[i][66] = resizedMatrix[i][64] - 2 * (resizedMatrix[i][64]) / 10;
            resizedMatrix[i][65] = resizedMatrix[i][64] - 1 * (resizedMatrix[i][64]) / 10;
        }


        return (resizedMatrix);

    }

    /**
     * General form for any block size multi, with readings at offset multi/2 in each block, so
     * multi 5 reproduces mat5_12x7 and multi 1 just copies. The shared grid must be at least
     * rows*multi by columns*multi and a at least rows by columns; multi is used as passed, not the
     * constructor's multiplier.
     */
    public float[][] mat_multi_12x7(float[][] a, int multi) {                   //smooth algorithm

        int mPosX = 0;
        int mPosY = 0;


        Log.d("CHECKMATRIXSIZE", " B3 " + resizedMatrix.length + " BCol " + resizedMatrix[0].length);
        Log.d("CHECKMATRIXSIZE", " A " + a.length + " BCol " + a[0].length);


        // The last data index is rows*multi - multi + multi/2, so 12 rows with multi 5 give 2 to
        // 57 in steps of 5.
        for (int i = multi / 2; i <= rows * multi - multi + multi / 2; i += multi) {     //fill the data
            for (int j = multi / 2; j <= (columns * multi - multi + multi / 2); j += multi) {
                Log.d("MATRIXLOOPB", " B3 " + resizedMatrix.length + " BCol " + resizedMatrix[0].length);
                Log.d("MATRIXLOOPB", " A " + a.length + " BCol " + a[0].length);
                resizedMatrix[i][j] = a[mPosX][mPosY];
                mPosY++;
            }
            mPosY = 0;
            mPosX++;
        }


        for (int i = multi / 2; i <= rows * multi - multi + multi / 2; i += multi) {  //COLUMN
            // The bound leaves out the last data column, since j+multi must still be a reading.
            for (int j = multi / 2; j <= (columns * multi - 2 * multi + multi / 2); j += multi) {
                for (int m = 1; m < multi; m++) {
                    resizedMatrix[i][j + m] = (((Float.valueOf(m) * (resizedMatrix[i][j + multi] - resizedMatrix[i][j])) / Float.valueOf(multi)) + resizedMatrix[i][j]);
                }
            }
        }


        for (int j = multi / 2; j <= columns * multi - multi + multi / 2; j++) {  //ROW
            for (int i = multi / 2; i <= (rows * multi - 2 * multi + multi / 2); i += multi) {
                for (int m = 1; m < multi; m++) {
                    resizedMatrix[i + m][j] = (((Float.valueOf(m) * (resizedMatrix[i + multi][j] - resizedMatrix[i][j])) / Float.valueOf(multi)) + resizedMatrix[i][j]);
                }
            }
        }


        // multi/2 is already integer division, so floor changes nothing: multi 5 and multi 4 both
        // give 2.
        int MiddlePos = (int) Math.floor(multi / 2);  //position of the first data value in a block
        int MiddlePosD = (int) Math.floor(multi / 2);


        for (int j = 0; j <= columns * multi - 1; j++) {
            for (int m = 0; m < (MiddlePos); m++) {
                // Top border row m gets the first data row scaled by 1 - (MiddlePos - m)/multi, so
                // with multi 5 rows 0 and 1 get 3/5 and 4/5. The bottom has multi-1-MiddlePos
                // border rows, never more than MiddlePos, so this loop reaches all of them; multi
                // 4 gives two top rows and one bottom row at 3/4.
                resizedMatrix[m][j] = resizedMatrix[MiddlePos][j] - (MiddlePosD - Float.valueOf(m)) * (resizedMatrix[MiddlePos][j]) / multi;
                if (m < multi - 1 - MiddlePos) {
                    resizedMatrix[rows * multi - m - 1][j] = resizedMatrix[rows * multi - multi + MiddlePos][j] - (multi - 1 - MiddlePos - Float.valueOf(m)) * (resizedMatrix[rows * multi - multi + MiddlePos][j]) / multi;
                }
            }
        }


        for (int i = 0; i <= rows * multi - 1; i++) {
            for (int m = 0; m < (multi / 2); m++) {
                // The same scaling for the columns; it runs after the rows, so corners take both
                // factors.
                resizedMatrix[i][m] = resizedMatrix[i][MiddlePos] - (MiddlePosD - Float.valueOf(m)) * (resizedMatrix[i][MiddlePos]) / multi;
                if (m < multi - 1 - MiddlePos) {
                    resizedMatrix[i][columns * multi - m - 1] = resizedMatrix[i][columns * multi - multi + MiddlePos] - (multi - 1 - MiddlePos - Float.valueOf(m)) * (resizedMatrix[i][columns * multi - multi + MiddlePos]) / multi;
                }

            }
        }

        return (resizedMatrix);

    }

    /**
     * Double version of mat_multi_12x7 that fills a new 15*multi by 6*multi array and returns it,
     * leaving the shared field untouched. The loop bounds use the rows and columns fields, which
     * match this array only when they hold 15 and 6, as the four-argument constructor sets; a must
     * then be at least 15 by 6.
     */
    public double[][] resizeInsol(double[][] a, int multi) {                   //smooth algorithm
        int mPosX = 0;
        int mPosY = 0;

        double[][] BM = new double[15 * multi][6 * multi];

        for (int i = multi / 2; i <= rows * multi - multi + multi / 2; i += multi) {     //filling of matrix with data
            for (int j = multi / 2; j <= (columns * multi - multi + multi / 2); j += multi) {
                BM[i][j] = a[mPosX][mPosY];
                mPosY++;
            }
            mPosY = 0;
            mPosX++;
        }


        for (int i = multi / 2; i <= rows * multi - multi + multi / 2; i += multi) {  //COLUMN
            for (int j = multi / 2; j <= (columns * multi - 2 * multi + multi / 2); j += multi) {
                for (int m = 1; m < multi; m++) {
                    BM[i][j + m] = ((((m * (BM[i][j + multi] - BM[i][j])) / multi) + BM[i][j]));
                }
            }
        }

        for (int j = multi / 2; j <= columns * multi - multi + multi / 2; j++) {  //ROW
            for (int i = multi / 2; i <= (rows * multi - 2 * multi + multi / 2); i += multi) {
                for (int m = 1; m < multi; m++) {
                    BM[i + m][j] = ((((m * (BM[i + multi][j] - BM[i][j])) / multi) + BM[i][j]));
                }
            }
        }


        double MiddlePos = Math.floor(multi / 2);  //position of the first data value in a block
        double MiddlePosD = Math.floor(multi / 2);


        for (int j = 0; j <= columns * multi - 1; j++) {
            for (int m = 0; m < ((int) MiddlePos); m++) {
                BM[m][j] = (BM[(int) MiddlePos][j] - (MiddlePosD - m) * (BM[(int) MiddlePos][j]) / multi);
                if (m < multi - 1 - (int) MiddlePos) {
                    BM[rows * multi - m - 1][j] = BM[rows * multi - multi + (int) MiddlePos][j] - (multi - 1 - MiddlePosD - m) * (BM[rows * multi - multi + (int) MiddlePos][j]) / multi;
                }
            }
        }


        for (int i = 0; i <= rows * multi - 1; i++) {
            for (int m = 0; m < (multi / 2); m++) {
                BM[i][m] = (BM[i][(int) (MiddlePos)] - (MiddlePosD - m) * (BM[i][(int) MiddlePos]) / multi);
                if (m < multi - 1 - (int) MiddlePos) {
                    BM[i][columns * multi - m - 1] = BM[i][columns * multi - multi + (int) MiddlePos] - (multi - 1 - MiddlePosD - m) * (BM[i][columns * multi - multi + (int) MiddlePos]) / multi;
                }

            }
        }
        return (BM);

    }


}
