/*
 * Applies Butterworth filters to float sensor arrays, either with zero phase (forward and
 * backward) or in a single causal pass. LowPassFiltFilt, HighPassFiltFilt and
 * HighPassFiltFilt_Roll build coefficients from the ratio of cutoff to sampling frequency and get
 * unit-step initial conditions from GetCoeffsAndInitialConditions, which inverts a small matrix
 * through Cofactor, Determinant and Transpose. Each channel then goes through FfOneChanCat, which
 * pads both ends, filters with MyFilter forward, reverses, filters again and trims. Results are
 * stored in static fields of SensorData and CycleProtocolLibrary instead of being returned. The
 * smoothData methods overwrite the caller's array with a one-pass fourth-order high-pass
 * recursion, while MyFilter2 and MyFilter3 are separate float-precision filters.
 */
package TelsaRex;

public class FilterLibrary {

            /**
             * Designs one low-pass filter and runs it with zero phase over all six motion
             * channels, storing the results in SensorData. The order must be 2 or 4: for any other
             * value a stays null and reading a.length throws NullPointerException. The input
             * arrays are only read, because FfOneChanCat copies them into a padded buffer. Every
             * channel must have more than 3*order samples for the end padding.
             */
            public static void LowPassFiltFilt(int order, float HzFreqCutOff,float HzFreqAcq, float[] AccX, float[] AccY, float[] AccZ,float[] GyroX, float[] GyroY, float[] GyroZ){

                double a0_low,a1_low,a2_low,a3_low,a4_low,c_low,b1_low,b2_low,b3_low,b4_low;
                double  a[] = null;
                double b[] = null;
                double [] zi = null;
                int nFilt;
                int nFact;

                // The second-order design gives numerator a0*[1,2,1] and feedback a = [1, b1_low,
                // b2_low]. For example, with a cutoff of a quarter of the sampling rate, c_low =
                // 1, a0 = 1/3.4142136 ≈ 0.292893, b = [0.2929, 0.5858, 0.2929] and a = [1, 0,
                // 0.171573].
                if(order==2){

                    a  = new double[3];
                    b  = new double[3];

                    // c_low is the cotangent of pi*fc/fs. It grows as the cutoff drops, so a low
                    // cutoff gives a small a0. A cutoff equal to zero makes the sine zero and
                    // c_low infinite.
                    c_low = Math.cos(Math.PI * (HzFreqCutOff/HzFreqAcq)) / Math.sin(Math.PI * (HzFreqCutOff/HzFreqAcq));

                    double Param_20_low;
                    double Param_21_low;
                    double Param_22_low;
                    //Parametri di default, Butterworth
                    Param_20_low = 1;
                    Param_21_low = 1.4142136; //sqrt(2)
                    Param_22_low = 1;

                    //Parameters coefficients
                    a0_low = 1  / (Param_20_low+Param_21_low*c_low+Param_22_low*(Math.pow( c_low,2.00)));
                    // The numerator taps follow the binomial row 1,2,1 scaled by a0, so sum(b) =
                    // 4*a0, which equals sum(a) and gives unity gain at zero frequency. In the
                    // c_low = 1 example both sums are 1.171573.
                    a1_low = 2  * a0_low;
                    a2_low = 1  * a0_low;
                    // These are the feedback terms of the denominator, normalised by the same a0
                    // so that a[0] can be stored as exactly 1.
                    b1_low = (2 * Param_20_low-2*Param_22_low*(Math.pow(c_low,2.00))) * a0_low;
                    b2_low = (Param_20_low-Param_21_low*c_low+Param_22_low*(Math.pow(c_low,2.00)))* a0_low;

                    b[0] = a0_low;
                    b[1] =  a1_low;
                    b[2] = a2_low;

                    // a[0] must be 1 because MyFilter never divides by a[0] and uses a[1..n]
                    // directly as recursion weights.
                    a[0] = 1;
                    a[1] = b1_low;
                    a[2] = b2_low;

                    // Initial conditions for the second order filter, from the coefficients
                    zi = GetCoeffsAndInitialConditions(a,b,AccX.length);
                }

                // The fourth-order design uses the existing Butterworth parameters, with numerator
                // a0*[1,4,6,4,1]. With c_low = 1, the denominator sum is 10.6404654, so a0 ≈
                // 0.093981. The feedback terms are then b1 = 0, b2 ≈ 0.486029, b3 = 0 and b4 ≈
                // 0.017665. sum(a) ≈ 1.503695, which matches 16*a0, so the gain at zero frequency
                // is 1.
                if(order == 4){
                    a  = new double[5];
                    b  = new double[5];

                    c_low = Math.cos(Math.PI * (HzFreqCutOff/HzFreqAcq)) / Math.sin(Math.PI * (HzFreqCutOff/HzFreqAcq));

                    //Parametri di default, Butterworth
                    double Param_40_low;
                    double Param_41_low;
                    double Param_42_low;
                    double Param_43_low;
                    double Param_44_low;

                    Param_40_low = 1;
                    Param_41_low = 2.6131259;
                    Param_42_low = 3.4142136;
                    Param_43_low = 2.6131259;
                    Param_44_low = 1;

                    //Parameters coefficients
                    a0_low = 1  / (Param_40_low*Math.pow(c_low,0)+
                            Param_41_low*Math.pow(c_low,1)+
                            Param_42_low*Math.pow(c_low,2)+
                            Param_43_low*Math.pow(c_low,3)+
                            Param_44_low*Math.pow(c_low,4));

                    // Binomial numerator taps for order 4. Their sum is 16*a0.
                    a1_low = 4*a0_low;
                    a2_low = 6*a0_low;
                    a3_low = 4*a0_low;
                    a4_low = 1*a0_low;

                    // Each feedback term groups the powers of c_low from the bilinear substitution
                    // and is divided by the same normaliser a0.
                    b1_low = (4*Param_40_low + 2*Param_41_low*c_low      - 2*Param_43_low*Math.pow(c_low,3) -4*Param_44_low*Math.pow(c_low,4) ) * a0_low;
                    b2_low = (6*Param_40_low      -2*Param_42_low*Math.pow(c_low,2)                           +6*Param_44_low*Math.pow(c_low,4) ) * a0_low;
                    b3_low = (4*Param_40_low - 2*Param_41_low*c_low     + 2*Param_43_low*Math.pow(c_low,3) -4*Param_44_low*Math.pow(c_low,4) ) * a0_low;
                    b4_low = (  Param_40_low         -  Param_41_low*c_low   + Param_42_low*Math.pow(c_low,2)  - Param_43_low*Math.pow(c_low,3)+ Param_44_low*Math.pow(c_low,4) )* a0_low;

                    b[0] = a0_low;
                    b[1] =  a1_low;
                    b[2] = a2_low;
                    b[3] = a3_low;
                    b[4] = a4_low;

                    a[0] = 1;
                    a[1] = b1_low;
                    a[2] = b2_low;
                    a[3] = b3_low;
                    a[4] = b4_low;

                    int nPts = AccX.length;
                    // zi holds the filter states for a constant input of 1. FfOneChanCat scales it
                    // by each pass's first sample, so one array can serve all six channels.
                    zi = GetCoeffsAndInitialConditions(a,b,nPts);
                }

                // Filter order
                nFilt = (a.length - 1);
                // Compute the number of points to duplicate on either end of the data
                nFact = 3 * nFilt;

                // The same b, a, zi and nFact are reused for every channel. Each call returns a
                // new array that replaces the previous SensorData field.
                SensorData.Acc_X = FfOneChanCat(b, a, AccX, zi,nFact);
                SensorData.Acc_Y = FfOneChanCat(b, a, AccY, zi,nFact);
                SensorData.Acc_Z = FfOneChanCat(b, a, AccZ, zi,nFact);

                SensorData.Gyro_X = FfOneChanCat(b, a, GyroX, zi,nFact);
                SensorData.Gyro_Y = FfOneChanCat(b, a, GyroY, zi,nFact);
                SensorData.Gyro_Z = FfOneChanCat(b, a, GyroZ, zi,nFact);

            }

            /**
             * Zero-phase filtering of one channel. The data is extended by nFact reflected samples
             * at each end, filtered forward with MyFilter, reversed, filtered again and trimmed
             * back to Vett.length samples. Reversing makes the phase shifts of the two passes
             * cancel, and the padding absorbs the start-up transients of each pass. Vett.length
             * must be at least nFact+1, or the reflection loops index outside the array. zi must
             * have at least a.length-1 entries.
             */
            public static float[] FfOneChanCat(double[] b,double[] a,float[] Vett,double[] zi,int nFact){

                 //Duplicazioni di punti prima dell'inizio e dopo la fine. Valori anti-simmetrici rispetto al punto di duplicazione.

                 try {
                     //left duplication
                     double[] v0 = new double[nFact];

                     int count = 0;
                     // The left pad is an odd reflection about the first sample: v0[k] = 2*Vett[0]
                     // - Vett[nFact-k]. For nFact = 6 and Vett = [10, 11, 12, ...], the pad ends
                     // with 2*10-11 = 9, continuing the local slope instead of jumping.
                     for(int i = nFact ; i >0 ; i--) {

                         v0[count] = 2 * (Vett[0]) - Vett[i];
                         count++;
                     }

                     //right duplication
                     double[] v1 = new double[nFact];
                     count = 0;
                     // The right pad reflects about the last sample, stepping inward from
                     // Vett.length-2 for nFact values. The pad closest to the data comes first, so
                     // the slope continues smoothly past the end.
                     for(int i = Vett.length-2 ; i >= Vett.length-1-nFact ; i--) {

                         v1[count] = 2 * (Vett[Vett.length-1]) - Vett[i];
                         count++;
                     }

                     // The buffer holds the left pad, the original samples and the right pad. For
                     // 10 samples and nFact = 6 it holds 22 values.
                     double[] temp = new double[v0.length + v1.length + Vett.length];
                     for (int i = 0; i < v0.length; i++) {


                         temp[i] = v0[i];
                     }

                     for (int i = 0; i < Vett.length; i++) {


                         temp[v0.length + i] = Vett[i];
                     }

                     for (int i = 0; i < v1.length; i++) {

                         temp[v0.length + i + Vett.length] = v1[i];
                     }

                     double[] y = temp.clone();

                     // Scaling the unit-step states by the first padded value starts the filter as
                     // if that value had been constant forever. This avoids a jump that a zero
                     // initial state would cause.
                     double[] ziMoltiplicato = new double[zi.length];
                     for(int i = 0 ; i < zi.length ; i++){

                         ziMoltiplicato[i] = zi[i] * y[0];
                     }

                     //forward filtering
                     y = MyFilter(b, a, y, ziMoltiplicato);




                     //backward filtering
                     double[] ds = new double[y.length];
                     // The pass output is copied first so the reversal reads from an unchanged
                     // array while writing into y.
                     double[] app = y.clone();
                     //Ribalta i valori
                     for (int i = 0; i < y.length; i++) {

                         y[i] = app[y.length - i - 1];

                     }

                     // The states are rescaled with the first value of the reversed signal, which
                     // is the end of the forward output, so the backward pass also starts at
                     // steady state.
                     for (int i = 0; i < zi.length; i++) {

                         ziMoltiplicato[i] = zi[i] * y[0];
                     }

                     y = MyFilter(b, a, y, ziMoltiplicato);





                     //Elimina gli elementi duplicati aggiunti alla fine ed all'inizio
                     float[] yFinal = new float[y.length - (nFact * 2)];
                     count = 0;
                     // This loop trims and un-reverses in one step. Reading from index
                     // y.length-1-nFact down to nFact skips both pads and restores time order.
                     // With 22 values and nFact = 6, indices 15 down to 6 give 10 samples.
                     for (int i = y.length - 1 - nFact; i >= nFact; i = i - 1) {

                         yFinal[count] = (float) (y[i]);
                         count++;
                     }

                     return yFinal;
                 }catch(Throwable e){

                     // Any exception or error is rethrown unchanged, so it reaches the caller
                     // exactly as if there were no try block.
                     throw (e);
                 }
            }

            /**
             * Direct-form-II transposed IIR filter over x. It assumes a[0] = 1 and a.length ==
             * b.length, and uses the first a.length-1 entries of zi as initial states. It returns
             * a new array of the same length as x.
             */
            public static double[] MyFilter(double[] b, double[] a, double[] x, double[] zi){

                 try {

                     double[] zi1;
                     // n is the filter order, which is also the number of delay states. For a
                     // second-order filter, n = 2.
                     int n = a.length - 1;

                     double[] ArrayApp = new double[n + 1];
                     // zi must have at least n entries, or arraycopy throws
                     // IndexOutOfBoundsException.
                     System.arraycopy(zi, 0, ArrayApp, 0, n);
                     zi1 = ArrayApp.clone();
                     // The extra slot zi1[n] is kept at 0, so the last state update reduces to
                     // b[n]*x - a[n]*y without a separate case.
                     zi1[n] = 0;
                     double Ym;
                     double Xm;
                     int i;

                     double[] y = new double[x.length];
                     for (int m = 0; m < y.length; m++) {

                         Xm = x[m];
                         // Each output is the current input times b[0] plus the first delay state.
                         Ym = (b[0] * Xm) + zi1[0];
                         y[m] = Ym;

                         // The states shift left while adding this sample's feedforward and
                         // feedback terms. The updates must run in increasing i, because each one
                         // reads zi1[i] before that slot is overwritten.
                         for (i = 1; i <= n; i++) {
                             zi1[i - 1] = ((b[i] * Xm) + zi1[i]) - (a[i] * Ym);
                         }
                     }

                     double[] ArrayApp1 = new double[n];
                     for (i = 0; i < ArrayApp1.length; i++) {

                         ArrayApp1[i] = zi1[i];
                     }


                     double[] ds = ArrayApp1.clone();

                     return y;
                 }catch(Throwable e){
                       throw e;
                 }

            }

            /**
             * Float second-order direct-form-II transposed filter. It updates the two-element
             * state Z in place, so after the call Z holds the final states and can carry filtering
             * into the next block. b and a need at least three entries, and a[0] is taken as 1.
             */
            public static float[] MyFilter2(float[] b, float[] a, float[] X, float[] Z) {

                int i;
                float[] Y = new float[X.length];
                // Because order is fixed at 2, the inner loop runs only for j = 1, and the last
                // state is written separately at Z[1].
                int order = 2;

                for (i = 0; i < X.length; i++) {

                    double Xi = X[i];
                    double Yi = Z[0] + b[0] * Xi;
                    for (int j = 1; j < order; j++) {

                        Z[j - 1] = (float) ((Z[j]) + (b[j] * Xi) - (a[j] * Yi));
                    }
                    Z[1] = (float) (b[order] * Xi - a[order] * Yi);
                    Y[i] = (float) Yi;
                }

                return Y;
            }

            /**
             * First-order recursion y[n] = b[0]x[n] + b[1]x[n-1] - a[1]y[n-1], computed in float.
             * Earlier history is taken as zero.
             */
            public static float[] MyFilter3(float[] b, float[] a, float[] x, float[] Z) {

                int n;
                float[] y = new float[x.length];

                for (n = 0; n < y.length; n++) {
                    // The first sample has no predecessor, so only the b[0] term is used.
                    if (n - 1 < 0) {

                        y[n] = b[0] * x[n];

                    } else {

                        y[n] = b[0] * x[n] + b[1] * x[n - 1] - a[1] * y[n - 1];
                    }

                }

                return y;

            }
        
            public static double [] GetCoeffsAndInitialConditions(double[]a,double[]b, int nPts) {

                // Steady-state initial conditions of the filter for a step input,
                // computed as in MATLAB's filtfilt.

                int i,j;
                double []zi;

                double[] a_Conat = a;
                double[] b_Conat=b;

                int nFilt;
                // Here nFilt is the number of coefficients (order + 1), not the order the callers
                // store in their own nFilt.
                nFilt = a_Conat.length;

                double[] zeros;

                // zeros needs nFilt-2 entries, so a must have at least two coefficients; with
                // fewer, this allocation throws NegativeArraySizeException.
                zeros = new double[nFilt-2];

                double[][] eye;
                double [][] tmp;
                double[]a2; // a2 = -a(2:end)
                double[][] tmp2;
                double[][] eye2 = null;
                double[]a3;
                double[]b2;
                double[]bFinal;

                zi = new double[nFilt-1];

                if(nFilt>1){

                    double[][] aFinal;
                    eye = new double[nFilt-2][nFilt-2];

                    //eye=EYE(nFilt-2)
                    for(i=0;i<nFilt-2;i++){

                        for(j=0;j< nFilt-2;j++){

                            if(i==j){

                                eye[i][j]=1.0f;

                            }else{

                                eye[i][j]=0.0f;
                            }
                        }

                    }

                    // tmp is the identity padded with one zero column, giving the shifted identity
                    // used in the lower rows of the companion matrix.
                    tmp=new double[nFilt-2][nFilt-1];

                    //[eye,zeros(nFilt-2,1)]
                    for(i=0;i<nFilt-2;i++){

                        for(j=0;j<nFilt-2;j++){

                            tmp[i][j]=eye[i][j];
                        }
                    }

                    for(i=0;i<nFilt-2;i++){

                        tmp[i][nFilt-2]=zeros[i];
                    }

                    // a2 holds the negated feedback coefficients without a[0]. For the order-2
                    // example, a2 = [0, -0.171573].
                    a2=new double[nFilt-1];
                    for(i=0;i<nFilt-1;i++){
                        a2[i]=-a_Conat[i+1];
                    }

                    // The companion matrix has -a(2:end) as its first row and the shifted identity
                    // below. For the example it is [[0, -0.171573], [1, 0]].
                    tmp2 = new double[nFilt-1][nFilt-1];

                    for(i=0;i<nFilt-1;i++){

                        for(j=0;j<nFilt-1;j++){

                            if(i==0){

                                tmp2[i][j]=a2 [j];


                            }else{

                                //If its not the first row of matrix, fill it with the elements left concatenated from [eye,zeros(nFilt-2,1)]
                                //;tmp2=[a2;[eye,zeros(nFilt-2,1)]];
                                tmp2[i][j]=tmp[i-1][j];
                            }
                        }
                    }

                    eye2 = new double[nFilt-1][nFilt-1];

                    //;eye2=EYE(nFilt-1)
                    for(i=0;i<nFilt-1;i++){

                        for(j=0;j< nFilt-1;j++){

                            if(i==j){

                                eye2[i][j]=1.0f;


                            }else{

                                eye2[i][j]=0.0f;
                            }
                        }

                    }

                    // aFinal = I - companion. For the example this gives [[1, 0.171573], [-1, 1]].
                    aFinal=new double[nFilt-1][nFilt-1];

                    for(i=0;i<nFilt-1;i++){

                        for(j=0;j< nFilt-1;j++){

                            aFinal[i][j]=eye2[i][j]-tmp2[i][j];

                        }

                    }

                    //;zi = b(2:end).' - a(2:end).' * b(1) ;
                    a3=new double[nFilt-1];

                    // Since a2 is already negated, negating again gives a[i+1]*b[0].
                    for(i=0;i<nFilt-1;i++){

                        a3[i]=-a2[i]*b_Conat[0];
                    }

                    b2=new double[nFilt-1];

                    for(i=0;i<nFilt-1;i++){

                        b2[i]=b_Conat[i+1];
                    }

                    // bFinal[i] = b[i+1] - a[i+1]*b[0]. For the example this gives [0.585786,
                    // 0.242641].
                    bFinal = new double[nFilt-1];

                    for(i=0;i<nFilt-1;i++)

                        bFinal[i]=b2[i]-a3[i];

                    //Inverse of aFinal
                    double[][]aFinalInv=Cofactor(aFinal,nFilt-1);

                    // The indices are swapped (aFinalInv[j][i]), so this applies the inverse of
                    // aFinal's transpose. That equals the system with -a(2:end) placed as the
                    // first column. For the example, the transposed determinant is 1.171573, and
                    // it yields zi ≈ [0.707107, 0.121320].
                    for(i=0;i<nFilt-1;i++){

                        for(j=0;j<nFilt-1;j++){

                            zi[i]+=aFinalInv[j][i]*bFinal[j];


                        }  //end for

                    }//end for

                }else{

                    for(i=0;i<nFilt-1;i++){

                        for(j=0;j<nFilt-1;j++){

                            zi[i]=0;
                        }
                    }

                    return zi;

                };

                return zi;

            }

            /**
             * Returns the inverse of the f-by-f matrix num. It builds the matrix of signed
             * cofactors and hands it to Transpose, which forms the adjugate and divides by the
             * determinant. For [[p,q],[r,s]], the cofactors are [[s,-r],[-q,p]].
             */
            private static double[][] Cofactor(double[][]num,int f){

                double [][]b = new double[f][f];
                double [][]fac = new double[f][f];
                int p, q, m, n, i, j;

                for (q = 0; q < f; q++)
                {
                    for (p = 0; p < f; p++)
                    {
                        m = 0;
                        n = 0;

                        for (i = 0;i < f; i++) {

                            for (j = 0; j < f; j++) {

                                // The minor for position (q,p) is packed into b row by row,
                                // skipping row q and column p. n wraps after f-1 columns.
                                if (i != q && j != p) {

                                    b[m][n] = num[i][j];

                                    if (n < f - 2)
                                        n++;
                                    else
                                    {
                                        n = 0;
                                        m++;
                                    }
                                }
                            }

                        }
                        // The checkerboard sign (-1)^(q+p) turns each minor determinant into a
                        // cofactor.
                        fac[q][p] = Math.pow(-1, q + p) * Determinant(b, f - 1);
                    }
                }

                // Transpose recomputes the determinant of num itself, so no determinant is passed
                // in.
                return Transpose(num, fac, f);
            }

            /**
             * Determinant of the leading k-by-k block of a, by recursive Laplace expansion along
             * the first row. The work grows factorially with k, which stays small for the filter
             * sizes used here (at most 4). A k of 0 gives 0, since the loop does not run.
             */
            private static double Determinant(double [][] a,int k){
                double s = 1;

                int i,j,m,n,c;
                double det = 0;

                double [][] b = new double[k][k];

                // A 1-by-1 matrix is its only element, which ends the recursion.
                if (k == 1)
                {

                    return (a[0][0]);

                }
                else
                {

                    det = 0;

                    for (c = 0; c < k; c++)
                    {
                        m = 0;
                        n = 0;

                        for (i = 0; i < k; i++)
                        {
                            for (j = 0; j < k; j++)
                            {
                                b[i][j] = 0;

                                // The minor for column c leaves out row 0 and column c. Zeroing
                                // b[i][j] first does not erase filled values, because a minor row
                                // m = i-1 is always written after row i-1 was cleared.
                                if (i != 0 && j != c)
                                {
                                    b[m][n] = a[i][j];

                                    if (n < (k-2))
                                        n++;
                                    else
                                    {
                                        n = 0;
                                        m++;
                                    }
                                }

                            }
                        }

                        // The signs alternate along the first row, starting positive for column 0.
                        det += s * (a[0][c] * Determinant(b, k - 1));
                        s = -s;

                    }

                }

                return (det);
            }

            /**
             * Turns the cofactor matrix fac into the inverse of num: it transposes fac into the
             * adjugate and divides every entry by det(num). For [[p,q],[r,s]], the result is
             * [[s,-q],[-r,p]]/(ps-qr).
             */
            private static double[][] Transpose(double[][]num,double[][]fac,int r){

                double [][]b = new double[r][r];
                double [][] inverse = new double[r][r];
                int i, j;


                double d;
                for (i = 0; i < r; i++)
                {
                    for (j = 0; j < r; j++)
                    {
                        b[i][j] = fac[j][i];
                    }

                }

                // With a zero determinant, the double divisions below give infinite or NaN entries
                // instead of throwing.
                d = Determinant(num, r);

                //Inverse = transposed cofactors / determinant
                for (i = 0; i < r; i++)
                {
                    for (j = 0; j < r; j++)
                    {

                        inverse[i][j] = b[i][j] / d;
                    }
                }

                return inverse;

            }

            /**
             * Designs a fourth-order high-pass filter and runs it with zero phase over Angle_on_Z,
             * storing the result in two CycleProtocolLibrary fields. Only order 4 computes
             * coefficients and initial conditions. With order 2, zi stays null, so FfOneChanCat
             * fails when it reads zi.length. Any other order leaves a null and a.length throws.
             */
            public static void HighPassFiltFilt(int order, float HzFreqCutOff,float HzFreqAcq, float[] Angle_on_Z){

                double c_high,a0_high,a1_high,a2_high,a3_high,a4_high,b1_high,b2_high,b3_high,b4_high;
                double  a[] = null;
                double b[] = null;
                double [] zi = null;
                int nFilt;
                int nFact;

                if(order==2){
                    a  = new double[3];
                    b  = new double[3];


                }

                if(order == 4) {

                    a  = new double[5];
                    b  = new double[5];

                    // c_high is the tangent of pi*fc/fs, the reciprocal of the low-pass c. With
                    // the same Butterworth parameters, the high-pass denominator is the low-pass
                    // one at the reciprocal frequency ratio.
                    c_high = Math.sin(Math.PI * (HzFreqCutOff/HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff/HzFreqAcq));

                    double Param_40_high;
                    double Param_41_high;
                    double Param_42_high;
                    double Param_43_high;
                    double Param_44_high;


                    Param_40_high = 1;
                    Param_41_high = 2.6131259;
                    Param_42_high = 3.4142136;
                    Param_43_high = 2.6131259;
                    Param_44_high = 1;

                    //Parameters coefficients

                    a0_high = 1  / (Param_40_high*Math.pow(c_high,0)+Param_41_high*Math.pow(c_high,1)+Param_42_high*Math.pow(c_high,2)+Param_43_high*Math.pow(c_high,3)+Param_44_high*Math.pow(c_high,4));

                    // The numerator taps alternate in sign, a0*[1,-4,6,-4,1], and sum to 0, so a
                    // constant input is fully removed.
                    a1_high = -4*a0_high;
                    a2_high = 6*a0_high;
                    a3_high = -4*a0_high;
                    a4_high = 1*a0_high;

                    // The odd feedback terms are negated compared with the low-pass design, which
                    // mirrors the frequency response.
                    b1_high = -(4*Param_40_high + 2*Param_41_high*c_high   - 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b2_high = (6*Param_40_high       -2*Param_42_high*Math.pow(c_high,2) +6*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b3_high = -(4*Param_40_high  - 2*Param_41_high*c_high  + 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b4_high = (  Param_40_high   -  Param_41_high*c_high  + Param_42_high*Math.pow(c_high,2) -  Param_43_high*Math.pow(c_high,3)+ Param_44_high*Math.pow(c_high,4) )* a0_high;

                    b[0] = a0_high;
                    b[1] =  a1_high;
                    b[2] = a2_high;
                    b[3] = a3_high;
                    b[4] = a4_high;
                    a[0] = 1;
                    a[1] = b1_high;
                    a[2] = b2_high;
                    a[3] = b3_high;
                    a[4] = b4_high;

                    int nPts = Angle_on_Z.length;
                    zi = GetCoeffsAndInitialConditions(a,b,nPts);
                }

                // Filter order
                nFilt = (a.length - 1);
                // Compute the number of points to duplicate on either end of the data
                nFact = 3 * nFilt;

                // Both fields are filled by separate FfOneChanCat runs on the same input and
                // coefficients, so they receive equal values in distinct arrays.
                CycleProtocolLibrary.Velocity_int_MedLat = FfOneChanCat(b, a, Angle_on_Z, zi,nFact);

                CycleProtocolLibrary.Disp_int_MedLat = FfOneChanCat(b, a, Angle_on_Z, zi,nFact);

            }

            /**
             * Same fourth-order zero-phase high-pass as HighPassFiltFilt, with its result stored
             * only in CycleProtocolLibrary.Roll. The same order rule holds: only order 4 yields
             * coefficients and initial conditions.
             */
            public static void HighPassFiltFilt_Roll(int order, float HzFreqCutOff,float HzFreqAcq, float[] Angle_on_Z){

                double c_high,a0_high,a1_high,a2_high,a3_high,a4_high,b1_high,b2_high,b3_high,b4_high;
                double  a[] = null;
                double b[] = null;
                double [] zi = null;
                int nFilt;
                int nFact;

                if(order==2){

                    a  = new double[3];
                    b  = new double[3];
                }

                if(order == 4) {

                    a  = new double[5];
                    b  = new double[5];

                    c_high = Math.sin(Math.PI * (HzFreqCutOff/HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff/HzFreqAcq));

                    double Param_40_high;
                    double Param_41_high;
                    double Param_42_high;
                    double Param_43_high;
                    double Param_44_high;


                    Param_40_high = 1;
                    Param_41_high = 2.6131259;
                    Param_42_high = 3.4142136;
                    Param_43_high = 2.6131259;
                    Param_44_high = 1;

                    //Parameters coefficients

                    a0_high = 1  / (Param_40_high*Math.pow(c_high,0)+Param_41_high*Math.pow(c_high,1)+Param_42_high*Math.pow(c_high,2)+Param_43_high*Math.pow(c_high,3)+Param_44_high*Math.pow(c_high,4));

                    a1_high = -4*a0_high;
                    a2_high = 6*a0_high;
                    a3_high = -4*a0_high;
                    a4_high = 1*a0_high;

                    b1_high = -(4*Param_40_high + 2*Param_41_high*c_high   - 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b2_high = (6*Param_40_high       -2*Param_42_high*Math.pow(c_high,2) +6*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b3_high = -(4*Param_40_high  - 2*Param_41_high*c_high  + 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b4_high = (  Param_40_high   -  Param_41_high*c_high  + Param_42_high*Math.pow(c_high,2) -  Param_43_high*Math.pow(c_high,3)+ Param_44_high*Math.pow(c_high,4) )* a0_high;

                    b[0] = a0_high;
                    b[1] =  a1_high;
                    b[2] = a2_high;
                    b[3] = a3_high;
                    b[4] = a4_high;

                    a[0] = 1;
                    a[1] = b1_high;
                    a[2] = b2_high;
                    a[3] = b3_high;
                    a[4] = b4_high;

                    int nPts = Angle_on_Z.length;
                    zi = GetCoeffsAndInitialConditions(a,b,nPts);
                }

                // Filter order
                nFilt = (a.length - 1);
                // Compute the number of points to duplicate on either end of the data
                nFact = 3 * nFilt;

                CycleProtocolLibrary.Roll = FfOneChanCat(b, a, Angle_on_Z, zi,nFact);

            }

            /**
             * One-pass causal fourth-order high-pass, applied in place to Angle_Gyro_Z. Unlike the
             * filtfilt methods it introduces phase lag and uses no initial conditions, and it is
             * computed directly from the input. An array with 5 or fewer samples is returned
             * unchanged.
             */
            public static void smoothData_Butterworth_HighPass_Filter_4order(float[] Angle_Gyro_Z, double HzFreqCutOff,double HzFreqAcq){


                //Exceeding values take original values

                try {

                    // The copy keeps the unfiltered inputs for the feedforward terms, because the
                    // array itself is overwritten with outputs as the loop advances.
                    float[] OriAngleGyro_Z = Angle_Gyro_Z.clone();
                    double c_high, a0_high, a1_high, a2_high, a3_high, a4_high, b1_high, b2_high, b3_high, b4_high;
                    int nFilt;

                    // The same tangent-based coefficients as the filtfilt high-pass. Here the
                    // a*_high names are the feedforward taps and the b*_high names are the
                    // feedback weights.
                    c_high = Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq));

                    double Param_40_high;
                    double Param_41_high;
                    double Param_42_high;
                    double Param_43_high;
                    double Param_44_high;


                    Param_40_high = 1;
                    Param_41_high = 2.6131259;
                    Param_42_high = 3.4142136;
                    Param_43_high = 2.6131259;
                    Param_44_high = 1;

                    //Parameters coefficients
                    a0_high = 1  / (Param_40_high*Math.pow(c_high,0)+Param_41_high*Math.pow(c_high,1)+Param_42_high*Math.pow(c_high,2)+Param_43_high*Math.pow(c_high,3)+Param_44_high*Math.pow(c_high,4));

                    a1_high = -4*a0_high;
                    a2_high = 6*a0_high;
                    a3_high = -4*a0_high;
                    a4_high = 1*a0_high;

                    b1_high = -(4*Param_40_high + 2*Param_41_high*c_high   - 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b2_high = (6*Param_40_high       -2*Param_42_high*Math.pow(c_high,2) +6*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b3_high = -(4*Param_40_high  - 2*Param_41_high*c_high  + 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b4_high = (  Param_40_high   -  Param_41_high*c_high  + Param_42_high*Math.pow(c_high,2) -  Param_43_high*Math.pow(c_high,3)+ Param_44_high*Math.pow(c_high,4) )* a0_high;


                    int I = 0;
                    nFilt = 4;
                    // Filtering starts at index 5, so samples 0 through 4 keep their original
                    // values and act as the starting output history.
                    I = nFilt + 1;


                    for (; I < Angle_Gyro_Z.length; I = I + 1) {

                        // The recursion reads four past inputs from the copy and four past outputs
                        // from the array being written. Each output is rounded to float before it
                        // feeds back into later samples.
                        Angle_Gyro_Z[I] = (float) (OriAngleGyro_Z[I] * a0_high + OriAngleGyro_Z[I - 1] * a1_high + OriAngleGyro_Z[I - 2] * a2_high + OriAngleGyro_Z[I - 3] * a3_high + OriAngleGyro_Z[I - 4] * a4_high - Angle_Gyro_Z[I - 1] * b1_high - Angle_Gyro_Z[I - 2] * b2_high - Angle_Gyro_Z[I - 3] * b3_high - Angle_Gyro_Z[I - 4] * b4_high);

                    }
                }catch(Throwable t){

                    throw t;
                }
            }

            /**
             * Same in-place fourth-order causal high-pass as
             * smoothData_Butterworth_HighPass_Filter_4order, applied to Magnitude, with the first
             * five samples left unchanged.
             */
            public static void smoothData_Butterworth_HighPass_Filter_4order_Magnitude(float[] Magnitude,double HzFreqCutOff,double HzFreqAcq){


                //Exceeding values take original values

                try {
                    // The unfiltered copy supplies the feedforward terms while Magnitude receives
                    // the outputs.
                    float[] OriMagnitude = Magnitude.clone();


                    double c_high, a0_high, a1_high, a2_high, a3_high, a4_high, b1_high, b2_high, b3_high, b4_high;
                    int nFilt;

                    c_high = Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq));

                    double Param_40_high;
                    double Param_41_high;
                    double Param_42_high;
                    double Param_43_high;
                    double Param_44_high;


                    Param_40_high = 1;
                    Param_41_high = 2.6131259;
                    Param_42_high = 3.4142136;
                    Param_43_high = 2.6131259;
                    Param_44_high = 1;

                    //Parameters coefficients

                    a0_high = 1  / (Param_40_high*Math.pow(c_high,0)+Param_41_high*Math.pow(c_high,1)+Param_42_high*Math.pow(c_high,2)+Param_43_high*Math.pow(c_high,3)+Param_44_high*Math.pow(c_high,4));

                    a1_high = -4*a0_high;
                    a2_high = 6*a0_high;
                    a3_high = -4*a0_high;
                    a4_high = 1*a0_high;

                    b1_high = -(4*Param_40_high + 2*Param_41_high*c_high   - 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b2_high = (6*Param_40_high       -2*Param_42_high*Math.pow(c_high,2) +6*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b3_high = -(4*Param_40_high  - 2*Param_41_high*c_high  + 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b4_high = (  Param_40_high   -  Param_41_high*c_high  + Param_42_high*Math.pow(c_high,2) -  Param_43_high*Math.pow(c_high,3)+ Param_44_high*Math.pow(c_high,4) )* a0_high;

                    int I = 0;
                    nFilt = 4;
                    I = nFilt + 1;

                    // Indices below 5 are never written, which also keeps the reads at I-4 in
                    // range.
                    for (; I < Magnitude.length; I = I + 1) {

                        Magnitude[I] = (float) (OriMagnitude[I] * a0_high + OriMagnitude[I - 1] * a1_high + OriMagnitude[I - 2] * a2_high + OriMagnitude[I - 3] * a3_high + OriMagnitude[I - 4] * a4_high - Magnitude[I - 1] * b1_high - Magnitude[I - 2] * b2_high - Magnitude[I - 3] * b3_high - Magnitude[I - 4] * b4_high);

                    }

                }catch(Throwable t){

                    throw t;
                }
            }

            /**
             * Same in-place fourth-order causal high-pass, applied to Velocity_int_MedLat, with
             * the first five samples left as they are.
             */
            public static void smoothData_Butterworth_HighPass_Filter_4order_Speed(float[] Velocity_int_MedLat,double HzFreqCutOff,double HzFreqAcq){


                //Exceeding values take original values
                try {

                    // Past inputs come from this copy, and past outputs come from the array being
                    // overwritten.
                    float[] OriVelocity_int_MedLat = Velocity_int_MedLat.clone();
                    double a0_high, a1_high, a2_high, a3_high, a4_high, c_high, b1_high, b2_high, b3_high, b4_high;
                    int nFilt;

                    c_high = Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq));

                    double Param_40_high;
                    double Param_41_high;
                    double Param_42_high;
                    double Param_43_high;
                    double Param_44_high;


                    Param_40_high = 1;
                    Param_41_high = 2.6131259;
                    Param_42_high = 3.4142136;
                    Param_43_high = 2.6131259;
                    Param_44_high = 1;

                    //Parameters coefficients

                    a0_high = 1  / (Param_40_high*Math.pow(c_high,0)+Param_41_high*Math.pow(c_high,1)+Param_42_high*Math.pow(c_high,2)+Param_43_high*Math.pow(c_high,3)+Param_44_high*Math.pow(c_high,4));

                    a1_high = -4*a0_high;
                    a2_high = 6*a0_high;
                    a3_high = -4*a0_high;
                    a4_high = 1*a0_high;

                    b1_high = -(4*Param_40_high + 2*Param_41_high*c_high   - 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b2_high = (6*Param_40_high       -2*Param_42_high*Math.pow(c_high,2) +6*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b3_high = -(4*Param_40_high  - 2*Param_41_high*c_high  + 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b4_high = (  Param_40_high   -  Param_41_high*c_high  + Param_42_high*Math.pow(c_high,2) -  Param_43_high*Math.pow(c_high,3)+ Param_44_high*Math.pow(c_high,4) )* a0_high;


                    int I = 0;
                    nFilt = 4;
                    I = nFilt + 1;


                    for (; I < Velocity_int_MedLat.length; I = I + 1) {


                        Velocity_int_MedLat[I] = (float) (OriVelocity_int_MedLat[I] * a0_high + OriVelocity_int_MedLat[I - 1] * a1_high + OriVelocity_int_MedLat[I - 2] * a2_high + OriVelocity_int_MedLat[I - 3] * a3_high + OriVelocity_int_MedLat[I - 4] * a4_high - Velocity_int_MedLat[I - 1] * b1_high - Velocity_int_MedLat[I - 2] * b2_high - Velocity_int_MedLat[I - 3] * b3_high - Velocity_int_MedLat[I - 4] * b4_high);

                    }
                }catch(Throwable t){

                    throw t;
                }
            }

            /**
             * Same in-place fourth-order causal high-pass, applied to Disp_int_MedLat, with the
             * first five samples left as they are.
             */
            public static void smoothData_Butterworth_HighPass_Filter_4order_Displacement(float[] Disp_int_MedLat,double HzFreqCutOff,double HzFreqAcq){


                //Exceeding values take original values

                try {
                    // The copy keeps the original samples for the feedforward taps after the array
                    // has been overwritten.
                    float[] OriDisp_int_MedLat = Disp_int_MedLat.clone();


                    double a0_high, a1_high, a2_high, a3_high, a4_high, c_high, b1_high, b2_high, b3_high, b4_high;
                    int nFilt;

                    c_high = Math.sin(Math.PI * (HzFreqCutOff / HzFreqAcq)) / Math.cos(Math.PI * (HzFreqCutOff / HzFreqAcq));

                    double Param_40_high;
                    double Param_41_high;
                    double Param_42_high;
                    double Param_43_high;
                    double Param_44_high;


                    Param_40_high = 1;
                    Param_41_high = 2.6131259;
                    Param_42_high = 3.4142136;
                    Param_43_high = 2.6131259;
                    Param_44_high = 1;

                    //Parameters coefficients
                    a0_high = 1  / (Param_40_high*Math.pow(c_high,0)+Param_41_high*Math.pow(c_high,1)+Param_42_high*Math.pow(c_high,2)+Param_43_high*Math.pow(c_high,3)+Param_44_high*Math.pow(c_high,4));

                    a1_high = -4*a0_high;
                    a2_high = 6*a0_high;
                    a3_high = -4*a0_high;
                    a4_high = 1*a0_high;

                    b1_high = -(4*Param_40_high + 2*Param_41_high*c_high   - 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b2_high = (6*Param_40_high       -2*Param_42_high*Math.pow(c_high,2) +6*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b3_high = -(4*Param_40_high  - 2*Param_41_high*c_high  + 2*Param_43_high*Math.pow(c_high,3) -4*Param_44_high*Math.pow(c_high,4) ) * a0_high;
                    b4_high = (  Param_40_high   -  Param_41_high*c_high  + Param_42_high*Math.pow(c_high,2) -  Param_43_high*Math.pow(c_high,3)+ Param_44_high*Math.pow(c_high,4) )* a0_high;


                    int I = 0;
                    nFilt = 4;
                    I = nFilt + 1;

                    // Arrays of length 5 or less skip this loop entirely and stay unchanged.
                    for (; I < Disp_int_MedLat.length; I = I + 1) {

                        Disp_int_MedLat[I] = (float) (OriDisp_int_MedLat[I] * a0_high + OriDisp_int_MedLat[I - 1] * a1_high + OriDisp_int_MedLat[I - 2] * a2_high + OriDisp_int_MedLat[I - 3] * a3_high + OriDisp_int_MedLat[I - 4] * a4_high - Disp_int_MedLat[I - 1] * b1_high - Disp_int_MedLat[I - 2] * b2_high - Disp_int_MedLat[I - 3] * b3_high - Disp_int_MedLat[I - 4] * b4_high);

                    }

                }catch(Throwable t){

                    throw t;
                }
            }




}
