/*
 * Performs Butterworth filtering of sensor channels, either zero-phase over a whole channel or as
 * a single causal high-pass pass that rewrites an array in place. LowPassFiltFilt and
 * HighPassFiltFilt work out coefficients from the ratio of cutoff to sampling rate, along with a
 * steady-state starting filter state. They send each channel through FfOneChanCat, which pads both
 * ends, runs MyFilter forward and then backward, and trims the padding; the results go into static
 * fields of SensorData and CycleProtocolLibrary. GetCoeffsAndInitialConditions finds the order-4
 * state by inverting a small matrix through Cofactor, Determinant and Transpose. The smoothData
 * methods rewrite one array in place with a fourth-order high-pass recurrence, and MyFilter2 and
 * MyFilter3 are fixed second- and first-order recurrences over floats.
 */
package TelsaRex;

public class FilterLibrary {

  
    /**
     * Zero-phase low-pass of three accelerometer and three gyroscope channels, all sharing one
     * coefficient set and one unit starting state. Each result replaces the matching static
     * SensorData field, and the input arrays are not modified. Only orders 2 and 4 build
     * coefficients: any other order leaves aCoef null, so computing nFact throws
     * NullPointerException. Every channel needs more than nFact samples, that is more than 6 for
     * order 2 and more than 12 for order 4, for the end padding done in FfOneChanCat.
     */
    public static void LowPassFiltFilt(int order, float HzFreqCutOff, float HzFreqAcq, float[] AccX, float[] AccY, float[] AccZ,
            float[] GyroX, float[] GyroY, float[] GyroZ) throws CloneNotSupportedException {
        double[] aCoef = null;
        double[] bCoef = null;
        double[] zi = null;

        if (order == 2) {
            aCoef = new double[3];
            bCoef = new double[3];

            // c is the cotangent of pi times the cutoff-to-sampling ratio, the bilinear prewarp
            // for a low-pass. A ratio between 0 and 0.5 keeps it positive and finite. Example: a
            // 25 Hz cutoff at 100 Hz gives ratio 0.25 and c = 1.
            double c = (Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)));
            double Param0_high = 1f;
            // 1.4142136 is the middle coefficient of the second-order Butterworth polynomial 1 +
            // sqrt(2)s + s^2.
            double Param1_high = 1.4142136d;
            double Param2_high = 1f;

            // Normalizing gain. With c = 1 it is 1/(1 + 1.4142136 + 1) ≈ 0.29289, so the numerator
            // a0*[1, 2, 1] comes to about [0.29289, 0.58579, 0.29289].
            double a0_high = 1d / (Param0_high + (Param1_high * c) + (Param2_high * Math.pow(c, 2)));
            double a1_high = 2d * a0_high;
            double a2_high = a0_high;

            // These feedback terms go straight into aCoef, and MyFilter subtracts them. With c =
            // 1, b1 = 0 and b2 = (2 − 1.4142136) × 0.29289 ≈ 0.17157. The numerator sum 1.17157
            // then equals 1 + b1 + b2, so the DC gain is exactly 1.
            double b1_high = (2 * Param0_high - 2 * Param2_high * Math.pow(c, 2)) * a0_high;
            double b2_high = (Param0_high - Param1_high * c + Param2_high * Math.pow(c, 2)) * a0_high;

            bCoef[0] = a0_high;
            bCoef[1] = a1_high;
            bCoef[2] = a2_high;

            aCoef[0] = 1d;
            aCoef[1] = b1_high;  //-b1
            aCoef[2] = b2_high;   //-b2

            // State left by a long run of input 1. Each channel scales it by its first padded
            // sample in FfOneChanCat.
            zi = new double[2];
            // These come from solving MyFilter's update equations with input and output held at 1:
            // z1 = b2 − a2, and z0 = b1 + z1 − a1, which reduces to 1 − b0 because the DC gain is
            // 1. With c = 1 this gives about 0.70711 and 0.12132.
            zi[0] = 1d - bCoef[0];
            zi[1] = bCoef[2] - aCoef[2];
        }


        if (order == 4) {

            aCoef = new double[5];
            bCoef = new double[5];
            double c_low = Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq));
            double Param0_low = 1d;
            // The Param values are the symmetric coefficients of the fourth-order Butterworth
            // polynomial: 1, 2.6131259, 3.4142136, 2.6131259, 1.
            double Param1_low = 2.6131259d;
            double Param2_low = 3.4142136d;
            double Param3_low = 2.6131259d;
            double Param4_low = 1d;

            // With c = 1 the denominator is the sum of the polynomial's coefficients, 10.6404654.
            // That makes a0 ≈ 0.093981, and the numerator a0*[1, 4, 6, 4, 1] sums to 16 a0 ≈
            // 1.5037.
            double a0_low = 1 / ((Param0_low * Math.pow(c_low, 0)) + (Param1_low * Math.pow(c_low, 1)) + (Param2_low * Math.pow(c_low, 2)) + (Param3_low * Math.pow(c_low, 3)) + (Param4_low * Math.pow(c_low, 4)));
            double a1_low = 4 * a0_low;
            double a2_low = 6 * a0_low;
            double a3_low = 4 * a0_low;
            double a4_low = 1 * a0_low;

            // Bilinear-transform feedback terms. With c = 1, b1 and b3 cancel to 0, b2 ≈ 5.1716 a0
            // ≈ 0.48603 and b4 ≈ 0.18798 a0 ≈ 0.017667. So 1 + b2 + b4 ≈ 1.5037 matches the
            // numerator sum, and the DC gain is 1.
            double b1_low = (4 * Param0_low + 2 * (Param1_low) * c_low - 2 * (Param3_low) * Math.pow(c_low, 3) - 4 * (Param4_low) * Math.pow(c_low, 4)) * a0_low;
            double b2_low = (6 * Param0_low - 2 * (Param2_low) * Math.pow(c_low, 2) + 6 * (Param4_low) * Math.pow(c_low, 4)) * a0_low;
            double b3_low = (4 * Param0_low - 2 * (Param1_low) * c_low + 2 * (Param3_low) * Math.pow(c_low, 3) - 4 * (Param4_low) * Math.pow(c_low, 4)) * a0_low;
            double b4_low = (Param0_low - Param1_low * c_low + Param2_low * Math.pow(c_low, 2) - Param3_low * Math.pow(c_low, 3) + Param4_low * Math.pow(c_low, 4)) * a0_low;

            bCoef[0] = a0_low;
            bCoef[1] = a1_low;
            bCoef[2] = a2_low;
            bCoef[3] = a3_low;
            bCoef[4] = a4_low;

            aCoef[0] = 1d;
            aCoef[1] = b1_low;
            aCoef[2] = b2_low;
            aCoef[3] = b3_low;
            aCoef[4] = b4_low;

            int nPts = AccX.length;
            // With four delays the steady state comes from a 4×4 linear system rather than the
            // closed form used for order 2. As there, it is the state for a unit input and is
            // scaled per channel later.
            zi = GetCoeffsAndInitialConditions(aCoef, bCoef, nPts);  //the zi is a vector

        }
        // The pad length is three times the filter order: 6 samples at each end for order 2, 12
        // for order 4.
        int nFact = 3 * (aCoef.length - 1);

        // Every channel receives the same zi. FfOneChanCat scales it into a fresh array, so the
        // shared array is unchanged from one call to the next.
        SensorData.Acc_X = FfOneChanCat(bCoef, aCoef, AccX, zi, nFact);

        SensorData.Acc_Y = FfOneChanCat(bCoef, aCoef, AccY, zi, nFact);

        SensorData.Acc_Z = FfOneChanCat(bCoef, aCoef, AccZ, zi, nFact);

        SensorData.Gyro_X = FfOneChanCat(bCoef, aCoef, GyroX, zi, nFact);

        SensorData.Gyro_Y = FfOneChanCat(bCoef, aCoef, GyroY, zi, nFact);

        SensorData.Gyro_Z = FfOneChanCat(bCoef, aCoef, GyroZ, zi, nFact);


    }

    /**
     * Zero-phase filtering of one channel. It pads both ends by odd reflection, filters forward,
     * reverses, filters again, then drops the padding and reverses back. The result has
     * Vett.length samples and no phase shift. Vett must hold more than nFact samples, because the
     * padding reads Vett[nFact] and Vett[Vett.length − 1 − nFact].
     */
    public static float[] FfOneChanCat(double[] bCoef, double[] aCoef, float[] Vett, double[] zi, int nFact) throws CloneNotSupportedException {
        double[] v0 = new double[nFact];
        double[] v1 = new double[nFact];
        int count = 0;

        // The front padding reflects the signal through its first sample: v0 runs from 2*x[0] −
        // x[nFact] to 2*x[0] − x[1]. Example with x = [1, 2, 3, 4, 5] and nFact 2: v0 = [−1, 0].
        for (int i = nFact; i > 0; i--) {
            v0[count] = 2F * Vett[0] - Vett[i];
            count += 1;
        }

        count = 0;
        // The back padding reflects through the last sample, nearest sample first. For the same x,
        // v1 = [2*5 − 4, 2*5 − 3] = [6, 7], so the padded series runs from −1 to 7 and extends the
        // straight line.
        for (int i = Vett.length - 2; i >= (Vett.length - 1) - nFact; i--) {
            v1[count] = 2F * Vett[Vett.length - 1] - Vett[i];
            count += 1;
        }

        double[] temp = new double[v0.length + v1.length + Vett.length]; //to concatenate v0, vett and v1 
        for (int i = 0; i < v0.length; i++) temp[i] = v0[i];
        for (int i = 0; i < Vett.length; i++) temp[i + (v0.length)] = Vett[i];
        for (int i = 0; i < v1.length; i++) temp[i + (v0.length) + (Vett.length)] = v1[i];


        double[] y = temp.clone();
        double[] ziMoltiplicato = new double[zi.length]; //I multiply every element of zi for the first element of y
        // Scaling the unit steady state by the first padded value starts the filter as if that
        // value had been held forever. This keeps the start-up transient small.
        for (int i = 0; i < zi.length; i++) {
            ziMoltiplicato[i] = zi[i] * y[0];
        }
        // MyFilter works on its own copy of the state, so ziMoltiplicato can be reused for the
        // second pass.
        y = MyFilter(bCoef, aCoef, y, ziMoltiplicato);


        // The reversal reads from a copy, because reversing y in place would overwrite values that
        // are still to be read.
        double[] app = new double[y.length]; //reverse the array
        app = y.clone();
        for (int i = 0; i < y.length; i++) {
            y[i] = app[y.length - i - 1];
        }

        // After the reversal, y[0] is the last forward output, so the backward pass starts from a
        // state matched to that value.
        for (int i = 0; i < zi.length; i++) {
            ziMoltiplicato[i] = zi[i] * y[0];
        }
        y = MyFilter(bCoef, aCoef, y, ziMoltiplicato);

        // The output length is the padded length minus both pads, which is Vett.length again; in
        // the example that is 9 − 4 = 5.
        float[] yFinal = new float[y.length - nFact * 2];

        count = 0;
        for (int i = (y.length - 1) - nFact; i >= nFact; i--) {//Discard the first nFact and final nFact data points and reverse the sequence again
            yFinal[count] = (float) y[i];
            count += 1;
        }

        return yFinal;

    }

    /**
     * Direct form II transposed IIR filter: each output is b0*x + zi[0], then each delay element
     * is updated from the next one, the input and the output. aCoef[0] is taken to be 1 and is
     * never divided by, so callers must pass normalized coefficients. bCoef needs at least
     * aCoef.length entries and zi at least aCoef.length − 1. The caller's zi array is not changed.
     */
    public static double[] MyFilter(double[] bCoef, double[] aCoef, double[] x, double[] zi) throws CloneNotSupportedException {
        int n;
        double[] ArrayApp;
        double Ym;
        int i;
        // assume the first filter coefficient is 1, pare a[1:end] and b[1:end]
        n = aCoef.length - 1;
        ArrayApp = new double[n + 1];
        // The state is copied into a buffer one slot longer than needed, with a trailing 0. The
        // update for the last delay (i = n) therefore reads zi[n] as 0 and reduces to b[n]*x −
        // a[n]*y.
        System.arraycopy(zi, 0, ArrayApp, 0, n);
        zi = ArrayApp.clone();
        zi[n] = 0;
        // compute filter output y
        double[] y = new double[x.length];
        for (int m = 0; m < y.length; m++) {
            double Xm = x[m];
            Ym = bCoef[0] * Xm + zi[0];
            y[m] = Ym;
            for (i = 1; i <= n; i++) {
                // The updates must run in ascending order, since zi[i − 1] is built from zi[i]
                // before zi[i] is overwritten. Example, order 2 with c = 1, state [0.70711,
                // 0.12132] and input 1: y = 0.29289 + 0.70711 = 1, and the state comes out
                // unchanged.
                zi[i - 1] = bCoef[i] * Xm + zi[i] - aCoef[i] * Ym;
            }
        }

        ArrayApp = new double[n];
        System.arraycopy(zi, 0, ArrayApp, 0, ArrayApp.length);
        zi = ArrayApp.clone();

        return y;
    }

         /**
          * Fixed second-order direct form II transposed filter over floats. Z is the two-element
          * delay state and is updated in place, so after the call the caller's array holds the
          * state following the last sample. bCoef and aCoef need at least three entries, and
          * aCoef[0] is taken to be 1.
          */
         public static float[] MyFilter2(float[] bCoef, float[] aCoef, float[] X, float[] Z) {
		
		int order	= 2;
		int i		= 0;

		final float[] Y = new float[X.length] ;
				
		
		int R = i + X.length;
		
		while( i < R )
		{
			double Xi = X[i];					
			// The arithmetic runs in double; only the stored state and outputs are rounded to
			// float.
			double Yi = bCoef[0]*Xi + Z[0];

			for( int j = 1; j < order; j++ )
				Z[j-1] = (float) (bCoef[j]*Xi + Z[j] - aCoef[j]*Yi);
				
			// The last delay has no later element to add, so it takes only the input and output
			// terms.
			Z[order-1] = (float) (bCoef[order]*Xi - aCoef[order]*Yi);
				
			Y[i++] = (float) Yi;
		}
		
		return Y;
	}

        //First-order equivalent of the Matlab filter function
        public static float[] MyFilter3(float[] bCoef, float[] aCoef, float[] x, float[] Z) {
            // Computes y[n] = b0*x[n] + b1*x[n−1] − a1*y[n−1]. The first sample uses only b0*x[0],
            // as if all earlier inputs and outputs were 0. Example with b = [0.5, 0.5], a = [1, 0]
            // and x = [2, 4]: y = [1, 3].
            float[] y = new float[x.length];
            for (int n = 0; n < y.length; n++) {
                if (n - 1 < 0) {
                    y[n] = bCoef[0] * x[n];
                } else {
                    y[n] = bCoef[0] * x[n] + bCoef[1] * x[n - 1] - aCoef[1] * y[n - 1];
                }
            }
            return y;
        }

    /**
     * Computes the delay state that a constant input of 1 leaves in steady state. Let C be the
     * companion matrix, whose first row is −a[1..] and whose subdiagonal is 1, and let B = b[1..]
     * − a[1..]*b0. The method forms I − C and multiplies B by the transpose of its inverse. The
     * result has aCoef.length − 1 entries, and bCoef must be at least as long as aCoef.
     */
    public static double[] GetCoeffsAndInitialConditions(double[] aCoef, double[] bCoef, int nPts) {
        int nFilt = aCoef.length;

        // zeros keeps its default 0 values and becomes the last column of tmp.
        double[] zeros = new double[nFilt - 2];
        double[][] eye = new double[nFilt - 2][nFilt - 2];
        double[][] tmp = new double[nFilt - 2][nFilt - 1];
        double[] a2 = new double[nFilt - 1];
        double[][] tmp2 = new double[nFilt - 1][nFilt - 1];
        double[][] eye2 = new double[nFilt - 1][nFilt - 1];
        double[][] aFinal = new double[nFilt - 1][nFilt - 1];
        double[] a3 = new double[nFilt - 1];
        double[] b2 = new double[nFilt - 1];
        double[] bFinal = new double[nFilt - 1];
        double[] zi = new double[nFilt - 1];

        double[][] aFinalInv = new double[nFilt - 1][nFilt - 1];

        if (nFilt > 1) {



            for (int i = 0; i < nFilt - 2; i++) {
                for (int j = 0; j < nFilt - 2; j++) {
                    if (i == j) {
                        eye[i][j] = 1;
                    } else {
                        eye[i][j] = 0;
                    }
                }
            }

            // tmp is [I | 0], the shifting part of the companion matrix: row r has a single 1 at
            // column r.
            for (int i = 0; i < nFilt - 2; i++) {
                for (int j = 0; j < nFilt - 2; j++) {
                    tmp[i][j] = eye[i][j];
                }
            }
            for (int i = 0; i < nFilt - 2; i++) {
                tmp[i][nFilt - 2] = zeros[i];
            }


            // a2 holds the negated feedback coefficients, which form the companion matrix's first
            // row.
            for (int i = 0; i < nFilt - 1; i++) {
                a2[i] = -1 * aCoef[i + 1];
            }

            // tmp2 is the companion matrix: first row −a[1..], then tmp shifted down one row, so
            // row i has its 1 at column i − 1.
            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    if (i == 0) {
                        tmp2[i][j] = a2[j];
                    } else {
                        tmp2[i][j] = tmp[i - 1][j];
                    }
                }
            }

            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    if (i == j) {
                        eye2[i][j] = 1;
                    } else {
                        eye2[i][j] = 0;
                    }
                }
            }

            // aFinal = I − C. Its determinant is 1 + a1 + ... + an, about 1.5037 for the c = 1
            // low-pass example. This is the value Transpose divides by, so it must be nonzero.
            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    aFinal[i][j] = eye2[i][j] - tmp2[i][j];
                }
            }

            // a3 is a[1..]*b0 because a2 is already negated, so bFinal becomes b[1..] − a[1..]*b0.
            for (int i = 0; i < nFilt - 1; i++) {
                a3[i] = -a2[i] * bCoef[0];
            }

            for (int i = 0; i < nFilt - 1; i++) {
                b2[i] = bCoef[i + 1];
            }

            for (int i = 0; i < nFilt - 1; i++) {
                bFinal[i] = b2[i] - a3[i];
            }



            // Cofactor returns the inverse, computed as the adjugate divided by the determinant.
            aFinalInv = Cofactor(aFinal, nFilt - 1);

            // zi[i] sums column i of the inverse against bFinal, which multiplies by the
            // transposed inverse. That equals solving (I − Cᵀ) zi = bFinal, which are MyFilter's
            // delay updates with input fixed at 1 and y replaced by b0 + zi[0].
            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    zi[i] = zi[i] + aFinalInv[j][i] * bFinal[j];
                }
            }



        } else {

            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    zi[i] = 0;
                }
            }
        }

        return (zi);
    }

    /**
     * Builds the cofactors of the f×f matrix num. For each row q and column p it copies num
     * without that row and column into minor, row by row, and takes (−1)^(q+p) times its
     * determinant. It then passes num and the cofactors to Transpose, so the returned value is the
     * inverse, not the cofactor matrix.
     */
    private static double[][] Cofactor(double[][] num, int f) {
        double[][] minor = new double[f][f];
        double[][] fac = new double[f][f];
        int p, q, m, n, i, j;
        for (q = 0; q < f; q++) {
            for (p = 0; p < f; p++) {
                m = 0;
                n = 0;
                for (i = 0; i < f; i++) {
                    for (j = 0; j < f; j++) {
                        if (i != q && j != p) {
                            minor[m][n] = num[i][j];
                            // n steps through the f − 1 minor columns and wraps to the next minor
                            // row after the last one.
                            if (n < (f - 2)) {
                                n++;
                            } else {
                                n = 0;
                                m++;
                            }
                        }
                    }
                }
                fac[q][p] = Math.pow(-1, q + p) * Determinant(minor, f - 1);
            }
        }
        return Transpose(num, fac, f);
    }

    /**
     * Recursive Laplace expansion along row 0 of the leading k×k block, with s alternating the
     * sign from column to column. minor is allocated k×k, but only its leading (k−1)×(k−1) block
     * is filled and read. The cost grows as k factorial, which stays small for the 4×4 matrix
     * built for order 4.
     */
    private static double Determinant(double[][] matrix, int k) {
        double s = 1;
        double det = 0;
        double[][] minor = new double[k][k];
        if (k == 1) {
            return (matrix[0][0]);
        } else {
            det = 0;
            for (int c = 0; c < k; c++) {
                int m = 0;
                int n = 0;
                for (int i = 0; i < k; i++) {
                    for (int j = 0; j < k; j++) {
                        // Clearing each cell does not disturb copied values: while row i is
                        // scanned, the copy fills row i − 1 of the minor.
                        minor[i][j] = 0;
                        if (i != 0 && j != c) {
                            minor[m][n] = matrix[i][j];
                            if (n < (k - 2)) {
                                n++;
                            } else {
                                n = 0;
                                m++;
                            }
                        }
                    }
                }
                det = det + s * (matrix[0][c] * Determinant(minor, k - 1));
                s = -1 * s;
            }
        }
        return (det);
    }

    /**
     * Transposes the cofactors into the adjugate and divides every entry by det(num), giving the
     * inverse of num. Because this is double division, a zero determinant yields infinite or NaN
     * entries rather than an exception.
     */
    private static double[][] Transpose(double[][] num, double[][] fac, int r) {
        int i, j;
        double[][] transposed = new double[r][r];
        double[][] inverse = new double[r][r];
        double d;

        for (i = 0; i < r; i++) {
            for (j = 0; j < r; j++) {
                transposed[i][j] = fac[j][i];
            }
        }
        d = Determinant(num, r);
        for (i = 0; i < r; i++) {
            for (j = 0; j < r; j++) {
                inverse[i][j] = (transposed[i][j]) / d;
            }
        }
        return inverse;
    }

    /**
     * Zero-phase fourth-order high-pass of one channel through FfOneChanCat. Two separately
     * computed arrays, from the same input and coefficients, are stored in
     * CycleProtocolLibrary.Velocity_int_MedLat and Disp_int_MedLat. Only order 4 fills the
     * coefficients and zi, and the input must have more than 12 samples.
     */
    public static void HighPassFiltFilt(int order, float HzFreqCutOff, float HzFreqAcq, float[] Angle_on_Z) throws CloneNotSupportedException {
        double[] aCoef = null;
        double[] bCoef = null;
        double[] zi = null;

        if (order == 2) {
            // coefficients for order 2 are not computed
            aCoef = new double[3];
            bCoef = new double[3];
        }

        if (order == 4) {

            aCoef = new double[5];
            bCoef = new double[5];
            // For a high-pass the prewarp uses the tangent, the reciprocal of the low-pass c; at
            // ratio 0.25 it is also 1.
            double c_high = Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq));
            double Param0_high = 1d;
            double Param1_high = 2.6131259d;
            double Param2_high = 3.4142136d;
            double Param3_high = 2.6131259d;
            double Param4_high = 1d;

            double a0_high = 1 / ((Param0_high) + ((Param1_high) * c_high) + ((Param2_high) * Math.pow(c_high, 2)) + ((Param3_high) * Math.pow(c_high, 3)) + (Param4_high * Math.pow(c_high, 4)));
            // The numerator a0*[1, −4, 6, −4, 1] sums to 0, so a constant input is removed
            // entirely.
            double a1_high = -4 * a0_high;
            double a2_high = 6 * a0_high;
            double a3_high = -4 * a0_high;
            double a4_high = 1 * a0_high;

            // Negating the odd low-pass terms mirrors the filter from z to −z. With c = 1 those
            // terms are 0 anyway, leaving the same b2 ≈ 0.48603 and b4 ≈ 0.017667 as the low-pass
            // example.
            double b1_high = -(4 * Param0_high + 2 * (Param1_high) * c_high - 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
            double b2_high = (6 * Param0_high - 2 * (Param2_high) * Math.pow(c_high, 2) + 6 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
            double b3_high = -(4 * Param0_high - 2 * (Param1_high) * c_high + 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
            double b4_high = (Param0_high - Param1_high * c_high + Param2_high * Math.pow(c_high, 2) - Param3_high * Math.pow(c_high, 3) + Param4_high * Math.pow(c_high, 4)) * a0_high;

            bCoef[0] = a0_high;
            bCoef[1] = a1_high;
            bCoef[2] = a2_high;
            bCoef[3] = a3_high;
            bCoef[4] = a4_high;

            aCoef[0] = 1d;
            aCoef[1] = b1_high;
            aCoef[2] = b2_high;
            aCoef[3] = b3_high;
            aCoef[4] = b4_high;

            int nPts = Angle_on_Z.length;
            // zi is the state after a long run of input 1; here that input gives output 0, because
            // the numerator sums to 0.
            zi = GetCoeffsAndInitialConditions(aCoef, bCoef, nPts);  //the zi is a vector

        }
        int nFact = 3 * (aCoef.length - 1);


        // FfOneChanCat leaves Angle_on_Z untouched, so the next call repeats the same computation
        // into a new array.
        CycleProtocolLibrary.Velocity_int_MedLat = FfOneChanCat(bCoef, aCoef, Angle_on_Z, zi, nFact);

        CycleProtocolLibrary.Disp_int_MedLat = FfOneChanCat(bCoef, aCoef, Angle_on_Z, zi, nFact);


    }

    /**
     * Causal single-pass fourth-order Butterworth high-pass applied in place. The raw copy feeds
     * the input terms, while the feedback terms read samples already rewritten in Angle_Gyro_Z.
     * Samples 0 to 4 keep their raw values and serve as the starting output history, so the output
     * lags and has a start-up transient. An array of five or fewer samples comes back unchanged.
     */
    public static void smoothData_Butterworth_HighPass_Filter_4order(float[] Angle_Gyro_Z, double HzFreqCutOff, double HzFreqAcq) throws CloneNotSupportedException {


        // The copy is needed because the loop overwrites each sample before later steps read it as
        // input I−1 to I−4.
        float[] OriAngleGyro_Z = Angle_Gyro_Z.clone();

        //Butterworth highpass 
        //the cut-off frequency is HzFreqCutOff 
        //the sampling frequency is HzFreqAcq


        double c_high = Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq));
        double Param0_high = 1d;
        double Param1_high = 2.6131259d;
        double Param2_high = 3.4142136d;
        double Param3_high = 2.6131259d;
        double Param4_high = 1d;

        double a0_high = 1 / ((Param0_high) + ((Param1_high) * c_high) + ((Param2_high) * Math.pow(c_high, 2)) + ((Param3_high) * Math.pow(c_high, 3)) + (Param4_high * Math.pow(c_high, 4)));
        double a1_high = -4 * a0_high;
        double a2_high = 6 * a0_high;
        double a3_high = -4 * a0_high;
        double a4_high = 1 * a0_high;

        double b1_high = -(4 * Param0_high + 2 * (Param1_high) * c_high - 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b2_high = (6 * Param0_high - 2 * (Param2_high) * Math.pow(c_high, 2) + 6 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b3_high = -(4 * Param0_high - 2 * (Param1_high) * c_high + 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b4_high = (Param0_high - Param1_high * c_high + Param2_high * Math.pow(c_high, 2) - Param3_high * Math.pow(c_high, 3) + Param4_high * Math.pow(c_high, 4)) * a0_high;

        int I = 0;

        // Here a*_high are the input weights and b*_high the output weights, the reverse of how
        // the aCoef and bCoef arrays above are filled.
        for (I = 5; I < Angle_Gyro_Z.length; I++) {

            Angle_Gyro_Z[I] = (float) (a0_high * OriAngleGyro_Z[I]
                    + a1_high * OriAngleGyro_Z[I - 1]
                    + a2_high * OriAngleGyro_Z[I - 2]
                    + a3_high * OriAngleGyro_Z[I - 3]
                    + a4_high * OriAngleGyro_Z[I - 4]
                    - b1_high * Angle_Gyro_Z[I - 1]
                    - b2_high * Angle_Gyro_Z[I - 2]
                    - b3_high * Angle_Gyro_Z[I - 3]
                    - b4_high * Angle_Gyro_Z[I - 4]);
        }

    }

    /**
     * The same in-place causal high-pass, applied to a magnitude array; the coefficients are
     * recomputed on every call from the two rates.
     */
    public static void smoothData_Butterworth_HighPass_Filter_4order_Magnitude(float[] Magnitude, double HzFreqCutOff, double HzFreqAcq) throws CloneNotSupportedException {


        float[] OriMagnitude = Magnitude.clone();

        //Butterworth highpass 
        //the cut-off frequency is HzFreqCutOff 
        //the sampling frequency is HzFreqAcq


        double c_high = Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq));
        double Param0_high = 1d;
        double Param1_high = 2.6131259d;
        double Param2_high = 3.4142136d;
        double Param3_high = 2.6131259d;
        double Param4_high = 1d;

        double a0_high = 1 / ((Param0_high) + ((Param1_high) * c_high) + ((Param2_high) * Math.pow(c_high, 2)) + ((Param3_high) * Math.pow(c_high, 3)) + (Param4_high * Math.pow(c_high, 4)));
        double a1_high = -4 * a0_high;
        double a2_high = 6 * a0_high;
        double a3_high = -4 * a0_high;
        double a4_high = 1 * a0_high;

        double b1_high = -(4 * Param0_high + 2 * (Param1_high) * c_high - 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b2_high = (6 * Param0_high - 2 * (Param2_high) * Math.pow(c_high, 2) + 6 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b3_high = -(4 * Param0_high - 2 * (Param1_high) * c_high + 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b4_high = (Param0_high - Param1_high * c_high + Param2_high * Math.pow(c_high, 2) - Param3_high * Math.pow(c_high, 3) + Param4_high * Math.pow(c_high, 4)) * a0_high;

        int I = 0;

        // Example with c = 1 and a constant input k: samples 0 to 4 stay k, and sample 5 is 0 from
        // the input terms minus (b2 + b4)k ≈ −0.5037k. The output then settles toward 0.
        for (I = 5; I < Magnitude.length; I++) {

            Magnitude[I] = (float) (a0_high * OriMagnitude[I]
                    + a1_high * OriMagnitude[I - 1]
                    + a2_high * OriMagnitude[I - 2]
                    + a3_high * OriMagnitude[I - 3]
                    + a4_high * OriMagnitude[I - 4]
                    - b1_high * Magnitude[I - 1]
                    - b2_high * Magnitude[I - 2]
                    - b3_high * Magnitude[I - 3]
                    - b4_high * Magnitude[I - 4]);
        }

    }

    /**
     * The same in-place causal high-pass, applied to the velocity array passed in; whatever array
     * the caller owns is overwritten.
     */
    public static void smoothData_Butterworth_HighPass_Filter_4order_Speed(float[] Velocity_int_MedLat, double HzFreqCutOff, double HzFreqAcq) throws CloneNotSupportedException {

        float[] OriVelocity_int_MedLat = Velocity_int_MedLat.clone();

        //Butterworth highpass 
        //the cut-off frequency is HzFreqCutOff 
        //the sampling frequency is HzFreqAcq


        double c_high = Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq));
        double Param0_high = 1d;
        double Param1_high = 2.6131259d;
        double Param2_high = 3.4142136d;
        double Param3_high = 2.6131259d;
        double Param4_high = 1d;

        double a0_high = 1 / ((Param0_high) + ((Param1_high) * c_high) + ((Param2_high) * Math.pow(c_high, 2)) + ((Param3_high) * Math.pow(c_high, 3)) + (Param4_high * Math.pow(c_high, 4)));
        double a1_high = -4 * a0_high;
        double a2_high = 6 * a0_high;
        double a3_high = -4 * a0_high;
        double a4_high = 1 * a0_high;

        double b1_high = -(4 * Param0_high + 2 * (Param1_high) * c_high - 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b2_high = (6 * Param0_high - 2 * (Param2_high) * Math.pow(c_high, 2) + 6 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b3_high = -(4 * Param0_high - 2 * (Param1_high) * c_high + 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b4_high = (Param0_high - Param1_high * c_high + Param2_high * Math.pow(c_high, 2) - Param3_high * Math.pow(c_high, 3) + Param4_high * Math.pow(c_high, 4)) * a0_high;

        int I = 0;

        // Each output uses the four previous outputs already stored in the array, so the loop must
        // run in increasing I.
        for (I = 5; I < Velocity_int_MedLat.length; I++) {

            Velocity_int_MedLat[I] = (float) (a0_high * OriVelocity_int_MedLat[I]
                    + a1_high * OriVelocity_int_MedLat[I - 1]
                    + a2_high * OriVelocity_int_MedLat[I - 2]
                    + a3_high * OriVelocity_int_MedLat[I - 3]
                    + a4_high * OriVelocity_int_MedLat[I - 4]
                    - b1_high * Velocity_int_MedLat[I - 1]
                    - b2_high * Velocity_int_MedLat[I - 2]
                    - b3_high * Velocity_int_MedLat[I - 3]
                    - b4_high * Velocity_int_MedLat[I - 4]);
        }

    }

    /**
     * The same in-place causal high-pass, applied to the displacement array passed in.
     */
    public static void smoothData_Butterworth_HighPass_Filter_4order_Displacement(float[] Disp_int_MedLat, double HzFreqCutOff, double HzFreqAcq) throws CloneNotSupportedException {


        float[] OriDisp_int_MedLat = Disp_int_MedLat.clone();

        //Butterworth highpass 
        //the cut-off frequency is HzFreqCutOff 
        //the sampling frequency is HzFreqAcq


        double c_high = Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq));
        double Param0_high = 1d;
        double Param1_high = 2.6131259d;
        double Param2_high = 3.4142136d;
        double Param3_high = 2.6131259d;
        double Param4_high = 1d;

        double a0_high = 1 / ((Param0_high) + ((Param1_high) * c_high) + ((Param2_high) * Math.pow(c_high, 2)) + ((Param3_high) * Math.pow(c_high, 3)) + (Param4_high * Math.pow(c_high, 4)));
        double a1_high = -4 * a0_high;
        double a2_high = 6 * a0_high;
        double a3_high = -4 * a0_high;
        double a4_high = 1 * a0_high;

        double b1_high = -(4 * Param0_high + 2 * (Param1_high) * c_high - 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b2_high = (6 * Param0_high - 2 * (Param2_high) * Math.pow(c_high, 2) + 6 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b3_high = -(4 * Param0_high - 2 * (Param1_high) * c_high + 2 * (Param3_high) * Math.pow(c_high, 3) - 4 * (Param4_high) * Math.pow(c_high, 4)) * a0_high;
        double b4_high = (Param0_high - Param1_high * c_high + Param2_high * Math.pow(c_high, 2) - Param3_high * Math.pow(c_high, 3) + Param4_high * Math.pow(c_high, 4)) * a0_high;

        int I = 0;

        // Without the copy taken above, the a1 to a4 terms would read filtered values instead of
        // raw ones.
        for (I = 5; I < Disp_int_MedLat.length; I++) {

            Disp_int_MedLat[I] = (float) (a0_high * OriDisp_int_MedLat[I]
                    + a1_high * OriDisp_int_MedLat[I - 1]
                    + a2_high * OriDisp_int_MedLat[I - 2]
                    + a3_high * OriDisp_int_MedLat[I - 3]
                    + a4_high * OriDisp_int_MedLat[I - 4]
                    - b1_high * Disp_int_MedLat[I - 1]
                    - b2_high * Disp_int_MedLat[I - 2]
                    - b3_high * Disp_int_MedLat[I - 3]
                    - b4_high * Disp_int_MedLat[I - 4]);
        }

    }

}
