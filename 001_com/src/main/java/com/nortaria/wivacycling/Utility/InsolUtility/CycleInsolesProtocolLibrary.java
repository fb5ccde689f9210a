/*
 * Splits the pressure signal in SensorData.Insoles into pedalling cycles, averages them, and
 * supplies a zero-phase IIR filter that rewrites that signal in place.
 * IdentifyCreateMaxAndMinPointArrayFromIns, IdentifyStartEndCycleFromIns and AveragePressureCurve
 * must run in that order, because each reads the public static arrays and counts the previous one
 * left behind. LowPassFiltFiltPressure builds second- or fourth-order coefficients and derives
 * initial filter states through a small cofactor-based matrix inverse. It then passes reflected,
 * padded data forwards and backwards through MyFilter. SensorDiscriminationByFirmware separately
 * maps six firmware code values to a sensor label.
 */
package com.nortaria.wivacycling.Utility.InsolUtility;

import java.lang.reflect.Array;

/*
 //###### ###### SENSOR FIRMWARE DISCRIMINATION SECTION ###### ######

 1) "SensorDiscriminationByFirmware"

 //###### ###### FUNCTION EXECUTION SECTION FOR BASIC PROTOCOL ###### ######

 1) "IdentifyCreateMaxAndMinPointArrayFromIns"
 2) "IdentifyStartEndCycleFromIns"
 3) "AveragePressureCurve"
 4) "LowPassFiltFiltPressure"
 5) "FfOneChanCat"
 6) "MyFilter"
 */
public class CycleInsolesProtocolLibrary{
    /**
     * Sample indices of detected maxima and minima, stored in detection order; each array's length
     * equals its matching Number_Points count.
     */
    public static int[] Array_Points_Max_Ins ;
    public static int[] Array_Points_Min_Ins ;
    /**
     * Cycle boundaries at upward zero crossings; End_Cycle[k] is found with the same window as
     * Start_Cycle[k+1], so cycle k runs from one start to the next.
     */
    public static int[] Start_Cycle ; 
    public static int[] End_Cycle ; 
    public static int Number_Points_Max_Ins ; 
    public static int Number_Points_Min_Ins ; 
    public static int Number_Start_cycle;
    public static int Number_End_cycle;
    public static float OffsetInsoles;
    /**
     * Point-by-point mean of the rows of AvgPressureCurveInterp, 100 entries.
     */
    public static float[] PressureAvgCurve ;
    /**
     * One row per complete cycle, each resampled to 100 points.
     */
    public static float[][] AvgPressureCurveInterp;
    
    
    //funzione che restituisce il tipo di sensore a partire dalla versione firmware
    public static String SensorDiscriminationByFirmware (int[] firm) {
        // Stays null when no pattern matches. firm needs at least six entries, each compared with
        // a character code, so {'0','1','0','2','0','1'} yields "LA032.04-16bit".
        String SensorType = null;
        
        // Discriminazione del tipo di firmware del sensore 
        if ((firm[0] == (int)'0') && (firm[1] == (int)'1') && (firm[2] == (int)'0') && (firm[3] == (int)'0') && (firm[4] == (int)'0') && (firm[5] == (int)'6')) {
            SensorType = "L2SensB";
        }
        
        if ((firm[0] == (int)'0') && (firm[1] == (int)'1') && (firm[2] == (int)'0') && (firm[3] == (int)'1') && (firm[4] == (int)'0') && (firm[5] == (int)'1'))	{
            // type "LA032.04-adaptation" FIRMWARE
            SensorType = "LA032.04-adaptation";
        }
        if ((firm[0] == (int)'0') && (firm[1] == (int)'1') && (firm[2] == (int)'0') && (firm[3] == (int)'2') && (firm[4] == (int)'0') && (firm[5] == (int)'1')) {
            SensorType = "LA032.04-16bit";
        }
        // This pattern maps to the same label as the one above; the patterns exclude each other,
        // so at most one assignment fires.
        if ((firm[0] == (int)'0') && (firm[1] == (int)'3') && (firm[2] == (int)'0') && (firm[3] == (int)'0') && (firm[4] == (int)'0') && (firm[5] == (int)'0')) {
            SensorType = "LA032.04-16bit";
        }
        return SensorType;
    }

    /**
     * Sentinels for the running extremes: the max starts at MIN_VALUE and the min at MAX_VALUE, so
     * the first sample inside ±700000 replaces each.
     */
    private static double MAX_VALUE = 700000;
    private static double MIN_VALUE = -700000;
    
    /**
     * Returns true when the detection pass completes and false when it throws; Freq_Hz only sets
     * the margins left out of the threshold estimate.
     */
    public static boolean IdentifyCreateMaxAndMinPointArrayFromIns (int Freq_Hz){
        
        double MaxV=MIN_VALUE;
        double MinV=MAX_VALUE;
        int PosMaxV=0;
        int PosMinV=0;
        int MaxFindState=1;
        boolean ErrorFlow;
        
        //ricerca del massimo e minimo assoluti, escludendo i primi due secondi e l'ultimo secondo
        for (int i=Freq_Hz*2;i<(SensorData.TotalFrame-Freq_Hz);i++)
        {
            // This first scan runs outside the try, so an index error here propagates instead of
            // returning false; when TotalFrame ≤ 3·Freq_Hz it does not run at all.
            if (SensorData.Insoles[i] > MaxV)
            {
                MaxV=SensorData.Insoles[i];
            }
            if (SensorData.Insoles[i] < MinV)
            {
                MinV=SensorData.Insoles[i];
            }
        }
        
        //la variabile lunghezza window indica in % la distanza minima tra un punto di max e uno di min
        int LunghezzaWindow=30;
        
        // Threshold is (|min| + max)·30/100, e.g. max 100 and min −60 give 48. If the scan found
        // nothing, the sentinels give (700000 − 700000)·0.3 = 0, and every reversal then counts as
        // a point.
        float MinimumValueDistanceBetweenMaxAndMin = (float)((Math.abs(MinV) + MaxV)*((double)LunghezzaWindow))/100.0f;
        
        // Reset the extremes for the detection pass, which covers every frame, including the
        // margins trimmed above.
        MaxV=MIN_VALUE;
        MinV=MAX_VALUE;
        PosMaxV=0;
        PosMinV=0;
        
        
        //processo che identifica i massimi e i minimi nell'array di dati grezzi SensorData.Insoles
        try{
            // Clear earlier results so a rerun starts from empty arrays and zero counts.
            Array_Points_Max_Ins = null;
            Array_Points_Min_Ins = null;
            Number_Points_Max_Ins = 0;
            Number_Points_Min_Ins = 0;
            for (int i=0;i<SensorData.TotalFrame;i++)	{

                // Running extremes update on every sample whatever the state; the state only
                // decides which one is committed when the threshold is crossed.
                if (SensorData.Insoles[i] > MaxV)			{
                    MaxV=SensorData.Insoles[i];
                    PosMaxV=i;
                }

                if (SensorData.Insoles[i] < MinV)			{
                    MinV=SensorData.Insoles[i];
                    PosMinV=i;
                }

                // State 1 waits for a fall of more than the threshold below the running max.
                // Detection always begins with a maximum and then alternates, so
                // Array_Points_Max_Ins[k] precedes Array_Points_Min_Ins[k], and there are as many
                // minima as maxima or one fewer.
                if (MaxFindState==1)//cerca max
                {
                    if (SensorData.Insoles[i] < (MaxV-MinimumValueDistanceBetweenMaxAndMin))		{
                        // The first detection allocates one slot; later ones allocate one more and
                        // copy, so each insert costs time linear in the count.
                        if (Array_Points_Max_Ins==null)	{
                            Array_Points_Max_Ins= new int[1];
                            Array_Points_Max_Ins[0]=PosMaxV;
                        }	else	{
                            int[] ArrayApp = new int[Number_Points_Max_Ins+1];
                            System.arraycopy(Array_Points_Max_Ins, 0, ArrayApp, 0, Array_Points_Max_Ins.length);
                            Array_Points_Max_Ins=ArrayApp.clone();
                            Array_Points_Max_Ins[Number_Points_Max_Ins]=PosMaxV;
                        }

                        // Restart the min search at the current sample so the next minimum is
                        // taken after this maximum.
                        MinV=SensorData.Insoles[i];
                        PosMinV=i;
                        MaxFindState=0;
                        Number_Points_Max_Ins++;
                    }
                }	else	{ //cerca min
                    // Mirror of the max case: commit the minimum once the signal rises more than
                    // the threshold above it, then restart the max search here.
                    if (SensorData.Insoles[i] > (MinimumValueDistanceBetweenMaxAndMin+MinV)){
                        if (Array_Points_Min_Ins==null)	{
                            Array_Points_Min_Ins= new int[1];
                            Array_Points_Min_Ins[0]=PosMinV;
                        }	else		{
                                int[] ArrayApp = new int[Number_Points_Min_Ins+1];
                                System.arraycopy(Array_Points_Min_Ins, 0, ArrayApp, 0, Array_Points_Min_Ins.length);
                                Array_Points_Min_Ins=ArrayApp.clone();
                                Array_Points_Min_Ins[Number_Points_Min_Ins]=PosMinV;
                        }
                        MaxV = SensorData.Insoles[i];
                        PosMaxV=i;
                        MaxFindState=1;
                        Number_Points_Min_Ins++;
                    }
                }
            }
            ErrorFlow = true;
        }catch (Exception e) {
            ErrorFlow= false;
        }
        return ErrorFlow;
    }

    //########## TURN POINT IDENTIFY
    public static boolean IdentifyStartEndCycleFromIns (){
        boolean ErrorFlow;
        try{
            //posizione finale del ciclo, per poter fare la curva media
            int posizione_end = 0;
            //posizione iniziale del ciclo, per poter fare la curva media
            int posizione_start = 0;
            
            // One start per gap between consecutive maxima, searched from min[i−1] up to max[i].
            Start_Cycle=new int[Number_Points_Max_Ins-1];
            Number_Start_cycle=Number_Points_Max_Ins-1;
            for (int i=1;i<Number_Points_Max_Ins;i++)
            {
                posizione_start = Array_Points_Min_Ins[i-1];
                // Each upward crossing in the window overwrites the previous one, so the last
                // crossing before the maximum wins; with none, the minimum index is kept. j+1
                // stays in range because j ends below a max index.
                for(int j=Array_Points_Min_Ins[i-1];j<Array_Points_Max_Ins[i];j++)
                {
                    //loop da min a max per trovare il punto a cavallo dell'asse delle x
                    if (SensorData.Insoles[j] < 0 && SensorData.Insoles[j + 1] > 0)
                    {
                        // Keep whichever of the two samples is nearer zero, e.g. −2 then 5 gives
                        // j, while −6 then 1 gives j+1.
                        if (Math.abs(SensorData.Insoles[j]) < Math.abs(SensorData.Insoles[j + 1]))
                        {
                            posizione_start = j;
                        }
                        else
                        {
                            posizione_start = j + 1;
                        }

                    }
                }
                Start_Cycle[i-1]=posizione_start;
            }
            
            // Ends skip the first minimum: End_Cycle[i−1] searches min[i]..max[i+1], the same
            // window as Start_Cycle[i], so there is one fewer end than start.
            End_Cycle=new int[Number_Points_Max_Ins-2];
            Number_End_cycle=Number_Points_Max_Ins-2;
            
            //il primo minimo non serve, inizio da 1
            for (int i=1;i<(Number_Points_Max_Ins-1);i++)
            {
                posizione_end = Array_Points_Min_Ins[i];
                for(int j=Array_Points_Min_Ins[i];j<Array_Points_Max_Ins[i+1];j++)
                {
                    //loop da min a max per trovare il punto a cavallo dell'asse delle x
                    if (SensorData.Insoles[j] < 0 && SensorData.Insoles[j + 1] > 0)
                    {
                        if (Math.abs(SensorData.Insoles[j]) < Math.abs(SensorData.Insoles[j + 1]))
                        {
                            posizione_end = j;
                        }
                        else
                        {
                            posizione_end = j + 1;
                        }

                    }
                }
                End_Cycle[i-1]=posizione_end;
            }
            ErrorFlow= true;
        }catch(Exception e) {
            ErrorFlow= false;
        }
        return ErrorFlow;
    }

    
    /**
     * Exceptions are swallowed. The returned array may be partly filled, or it may be the previous
     * PressureAvgCurve if the first allocation throws.
     */
    public static float[] AveragePressureCurve()
    {
        try
        {
            // Number_Start_cycle − 1 equals Number_End_cycle, the count of complete cycles; with
            // zero cycles the averaging computes 0/0, and every point becomes NaN.
            AvgPressureCurveInterp = new float[Number_Start_cycle-1][100];

            PressureAvgCurve=new float[100];
            for (int d=0;d<(Number_Start_cycle-1);d++)
            {
                float[] AvgPressureCurve_app = null;
                //assegno tutti i campioni di SensorData.Insoles compresi tra inizio e fine pedalata
                int cont=0;
                // The end is inclusive, so a cycle from 10 to 14 copies five samples, and its last
                // sample is also the next cycle's first.
                for (int i=Start_Cycle[d];i<=End_Cycle[d];i++)
                {
                    if (AvgPressureCurve_app==null){
                        AvgPressureCurve_app = new float[1];
                    }else {
                        float[] ArrayApp = new float[cont+1];
                        System.arraycopy(AvgPressureCurve_app, 0, ArrayApp, 0, AvgPressureCurve_app.length);
                        AvgPressureCurve_app=ArrayApp.clone();
                    }
                    AvgPressureCurve_app[cont]=SensorData.Insoles[i];
                    cont++;
                }
                //con la funzione di interpolazione creo vettori di dimensione 100 punti
                float[] AvgPressureCurve_app2 = FunctionInterpol.Interpol(AvgPressureCurve_app, 100);
                //ogni riga della matrice contiene la curva interpolata di una pedalata
                for (int j=0;j<100;j++)
                {
                    AvgPressureCurveInterp[d][j]=AvgPressureCurve_app2[j];
                }
            }
            float[][] AvgPressureCurveInterpPrec=AvgPressureCurveInterp.clone();
            //somma delle pressioni di ogni pedalata per poi fare la media
            float AvgValue=0;
            // Column-wise mean: for each of the 100 resampled positions, sum across cycles, then
            // divide by the cycle count.
            for(int k=0;k<100;k++)
            {
                for (int j=0;j<(Number_Start_cycle-1);j++)
                {
                    AvgValue=AvgValue+AvgPressureCurveInterp[j][k];
                }
                PressureAvgCurve[k]=AvgValue/(Number_Start_cycle-1);
                AvgValue=0;
            }
        }catch(Exception e) {
        }
        return PressureAvgCurve;
    }


    //*********************************************************************************
    //*** SEZIONE x PARTE REALATIVA A LOW PASS FILT FIT PRESSURE  ********************
    //*********************************************************************************
    public static void LowPassFiltFiltPressure(int order, float HzFreqCutOff, float HzFreqAcq, float[] Insoles){
        // The result goes into SensorData.Insoles rather than being returned. Only orders 2 and 4
        // assign a, so the nFact line needs one of them.
        double[] a = null;
        double[] b = null;
        double[] zi = null;
        double Param0_high;
        double Param1_high;
        double Param2_high;
        double Param3_high;
        double Param4_high;
        double c;
        double a0_high,a1_high,a2_high,a3_high,a4_high;
        double b1_high,b2_high,b3_high,b4_high ;

        //Parametri del filtro passa alto di secondo ordine
        if (order ==2)	{
            //strutture dati
            a = new double[3];
            b = new double[3];
            // c is the cotangent of π·fc/fs, e.g. fc = fs/4 gives c = 1. The ratio is formed in
            // float before widening.
            c = Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq));
            Param0_high= 1;
            Param1_high= 1.4142136;
            Param2_high= 1;
            //creo i coefficienti del filtro passa alto
            a0_high = (1/(Param1_high*c + Param0_high + Param2_high*Math.pow(c, 2)));
            a1_high = (-2*a0_high*Math.pow(c, 2));
            a2_high = (1*a0_high*Math.pow(c, 2));
            // With c = 1: a0 = 1/(1 + 1.4142136 + 1) ≈ 0.2929, a[1] = 0 and a[2] ≈ 0.1716. The
            // numerator a0·c²·(1, −2, 1) sums to zero, so this branch blocks a constant input.
            b1_high = ((2* Param0_high-2*Param2_high*Math.pow(c,2))*a0_high);
            b2_high = ((Param0_high-Param1_high*c+ Param2_high*Math.pow(c,2))*a0_high);
            b[0]=a0_high*Math.pow(c, 2);
            b[1]=a1_high;
            b[2]=a2_high;
            // a[0] must be 1 because MyFilter never divides by it.
            a[0]=1;
            a[1]=b1_high;
            a[2]=b2_high;
            //condizioni iniziali del filtro
            // These initial conditions are computed from the coefficients above.
            zi=GetCoeffsAndInitialConditions(a,b,Insoles.length);
        }

        //Parametri del filtro passa-basso di quarto ordine
        if (order==4){
            //strutture dati
            a = new double[5];
            b = new double[5];
            c = Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq));
            Param0_high= 1.0;
            Param1_high= 2.6131259;
            Param2_high= 3.4142136;
            Param3_high= 2.6131259;
            Param4_high= 1.0;
            // With c = 1 the denominator is 1 + 2.6131259 + 3.4142136 + 2.6131259 + 1 ≈ 10.64, so
            // a0 ≈ 0.094.
            a0_high = (1.0/(Param0_high*Math.pow(c, 0)+ Param1_high*Math.pow(c, 1) + Param2_high*Math.pow(c, 2)+Param3_high*Math.pow(c, 3)+Param4_high*Math.pow(c, 4)));
            a1_high = (4*a0_high);
            a2_high = (6*a0_high);
            a3_high = (4*a0_high);
            a4_high = (1*a0_high);
            b1_high = ((4*Param0_high+ 2*Param1_high*c- 2*Param3_high*Math.pow(c, 3)- 4*Param4_high*Math.pow(c, 4))*a0_high);
            b2_high = ((6*Param0_high-2*Param2_high*Math.pow(c, 2)+ 6*Param4_high*Math.pow(c, 4))*a0_high);
            b3_high = ((4*Param0_high- 2*Param1_high*c+ 2*Param3_high*Math.pow(c, 3)- 4*Param4_high*Math.pow(c, 4))*a0_high);
            b4_high = ((Param0_high-Param1_high*c+ Param2_high*Math.pow(c, 2)- Param3_high*Math.pow(c, 3)+Param4_high*Math.pow(c, 4))*a0_high);
            // Numerator a0·(1, 4, 6, 4, 1) is a0·(1 + z⁻¹)⁴: every zero sits at the Nyquist
            // frequency, and the DC gain is not zero.
            b[0]=a0_high;
            b[1]=a1_high;
            b[2]=a2_high;
            b[3]=a3_high;
            b[4]=a4_high;
            a[0]=1;
            a[1]=b1_high;
            a[2]=b2_high;
            a[3]=b3_high;
            a[4]=b4_high;
            int nPts = Insoles.length;
            //calcolo delle condizioni iniziali zi
            zi=GetCoeffsAndInitialConditions(a,b,nPts);
        }
        //filtro filtfilt: doppia passata, in avanti e all'indietro; nFact = 3*(ordine del filtro)
        int nFact = 3*(a.length-1);
        // nFact is 6 for order 2 and 12 for order 4; the input needs at least nFact + 1 samples
        // for the reflections.
        if (order==2)
        {
            SensorData.Insoles=FfOneChanCat(b, a, Insoles, zi, nFact);
        }
        if (order == 4)
        {
            SensorData.Insoles = FfOneChanCat(b, a, Insoles, zi, nFact);
        }
    }

    //filtraggio a fase zero: estende il segnale per riflessione ai due estremi,
    //lo filtra in avanti e all'indietro e rimuove l'estensione
    public static float[] FfOneChanCat(double[] b, double[] a, float[] Vett, double[] zi, int nFact)
    {
        // Head padding: v0[k] = 2·x[0] − x[nFact − k], so v0 ends with 2·x[0] − x[1] next to the
        // signal, continuing its slope.
        double[] v0 = new double[nFact];
        double[] v1 = new double[nFact];
        int count = 0;
        for (int i=nFact;i>0;i--)
        {
            //punto di riferimento è a specchio rispetto al primo campione
            v0[count] = 2*Vett[0]-Vett[i];
            count++;
        }
        count = 0;
        // Tail padding reflects about the last sample, starting with 2·x[N−1] − x[N−2].
        for (int i=Vett.length-2;i>=(Vett.length-1-nFact);i--)
        {
            //punto di riferimento è a specchio rispetto all'ultimo campione
            v1[count] = 2*Vett[Vett.length-1]-Vett[i];
            count++;
        }

        // Padded length is N + 2·nFact, e.g. 100 samples with nFact 12 give 124.
        double[] temp = new double[v0.length + v1.length + Vett.length];
        for (int i=0;i<v0.length;i++)
        {
            temp[i] = v0[i];
        }
        for (int i=0;i<Vett.length;i++)
        {
            temp[v0.length + i] = Vett[i];
        }
        for (int i=0;i<v1.length;i++)
        {
            temp[v0.length + i + Vett.length]=v1[i];
        }

        double[] y = temp.clone();
        double[] ziMoltiplicato = new double[zi.length];
        for (int i=0;i<zi.length;i++)
        {
            // zi is scaled by the first padded sample, so the filter starts in the steady state of
            // a constant input at that value instead of from zero.
            ziMoltiplicato[i]=zi[i]*y[0];
        }
        y = MyFilter(b, a, y, ziMoltiplicato);
        double[] ds = new double[y.length];
        double[] app = y.clone();
        app=app;
        //inversione del segnale per la passata all'indietro
        for(int i=0;i<y.length;i++)
        {
            // Reverse for the backward pass; filtering the reversed output again cancels the
            // forward pass's phase shift.
            y[i]=app[(y.length - i - 1)];
        }

        for (int i=0;i<zi.length;i++)
        {
            // y[0] is now the last output of the forward pass, and it scales the backward pass's
            // initial state.
            ziMoltiplicato[i]=zi[i]*y[0];
        }
        y = MyFilter(b, a, y, ziMoltiplicato);
        float[] yFinal = new float[y.length-(nFact*2)];
        count = 0;
        // Reading the backward output from its end restores forward time order and drops nFact
        // padded samples at each side; the count is y.length − 2·nFact = N.
        for(int i=(y.length - 1 - nFact);i>=nFact;i--)
        {
            yFinal[count] = (float)y[i];
            count++;
        }

        return yFinal;
    }



    //filtro IIR in forma diretta trasposta con condizioni iniziali zi
    public static double[] MyFilter(double[] b, double[] a, double[] x, double[] zi)
    {
        // Transposed direct form: y[i] = b[0]·x[i] + ds[0], then ds[j−1] = b[j]·x[i] + ds[j] −
        // a[j]·y[i]. It assumes a[0] = 1, b at least as long as a, and zi with at least n entries;
        // x is not modified.
        int n = a.length - 1;
        //genero il vettore per le condizioni iniziali
        double[] ArrayApp1 = new double[n + 1];
        System.arraycopy(zi, 0, ArrayApp1, 0, n);
        double[] ds = ArrayApp1.clone();
        // The extra slot stays zero, so the j = n update reads ds[n] = 0 and the last state gets
        // no carried term.
        ds[n] = 0;

        double[] y = new double[x.length];      //x.length = y.length
        double Xm;
        double Ym;
        for (int i = 0; i < y.length; i++){
            Xm = x[i];

            Ym = b[0] * Xm + ds[0];
            y[i]=Ym;

            for (int j = 1; j <= n; j++){
                ds[j-1]= b[j] * Xm + ds[j] - a[j] * Ym;
            }
        }

        double[] ArrayApp2 = new double[n];

        for (int i = 0; i < ArrayApp2.length; i++){
            ArrayApp2[i] = ds[i];
        }

        ds = ArrayApp2.clone();

        return y;
    }


    public static float[] MyFilter2(float[] b, float[] a, float[] X, float[] Z){

        // Same transposed update fixed at second order on floats: Z[0] becomes b1·x + Z[1] − a1·y,
        // then Z[1] becomes b2·x − a2·y. Z is changed in place, so the caller's array ends holding
        // the final state; b and a need three entries.
        int order = 2;
        double Yi;
        double Xi;
        float[] Y = new float[X.length];
        int R = X.length;

        for (int i = 0; i < R; i += 1) {
            Xi = X[i];
            Yi = (b[0]*Xi + Z[0]);

            for (int j = 1; j < order; j++){
                Z[j - 1] = (float) ((b[j]*Xi + Z[j]) - a[j]*Yi);
            }
            Z[1] = (float) ((b[2]*Xi) - (a[2]*Yi));

            Y[i] = (float) Yi;
        }
        return Y;
    }


    public static float[] MyFilter3(float[] b, float[] a, float[] x, float[] Z){

        // First-order recurrence y[n] = b0·x[n] + b1·x[n−1] − a1·y[n−1]; the first sample treats
        // earlier input and output as zero, giving y[0] = b0·x[0].
        float[] y;
        y = new float[x.length];

        for (int n=0; n<y.length; n++)
        {
            if (n-1<0)
            {
                y[n] =(b[0]*x[n]);
            }
            else {
                y[n] =(b[0]*x[n] + b[1]*x[n-1]-a[1]*y[n-1]);
            }
        }
        return y;
    }

    //*********************************************************************************
    //*** End SEZIONE x PARTE REALATIVA A LOW PASS FILT FIT PRESSURE   *************
    //*********************************************************************************
    //calcola le condizioni iniziali zi del filtro: zi = (eye - A) \ (b(2:end) - a(2:end)*b(1))
    public static double[] GetCoeffsAndInitialConditions(double[] a, double[] b, int nPts)
    {
        // Builds M = I − T, where T's first row is −a[1..] and its lower rows are the shifted
        // identity with a zero last column. For order 2, a = (1, a1, a2) gives M = [[1+a1, a2],
        // [−1, 1]]. nPts is not read.
        int nFilt = a.length;
        double[] zeros = new double[nFilt - 2];
        double[][] eye = new double[nFilt - 2][nFilt - 2];
        //concatenazione di eye e zeros
        double[][] tmp = new double[nFilt - 2][nFilt - 1];
        double[] a2 = new double[nFilt-1];
        double[][] tmp2 = new double[nFilt-1][nFilt-1];
        double[][] eye2 = new double[nFilt-1][nFilt-1];
        double[][] aFinal = new double[nFilt-1][nFilt-1];
        double[] a3 = new double[nFilt-1];
        double[] b2 = new double[nFilt-1];
        double[] bFinal = new double[nFilt-1];
        double[] zi = new double[nFilt-1];
        double[][] ds= new double[nFilt-1][nFilt-1];
        if (nFilt>1) {
            //***** MatLab **** eye(nFilt-2)
            for (int i = 0; i < nFilt - 2; i++) {
                for (int j = 0; j < nFilt - 2; j++) {
                    if (i == j) {
                        eye[i][j] = 1;
                    } else {
                        eye[i][j] = 0;
                    }
                }
            }
            //***** MatLab **** cat() Concatenate arrays along specified dimension.
            for (int i = 0; i < nFilt - 2; i++) {
                for (int j = 0; j < nFilt - 2; j++) {
                    tmp[i][j] = eye[i][j];
                }
            }
            for (int i = 0; i < nFilt - 2; i++) {
                tmp[i][nFilt - 2] = zeros[i];
            }
            //***** MatLab **** -a(2:end)
            for (int i = 0; i < nFilt - 1; i++) {
                a2[i] = -a[i + 1];
            }
            //***** MatLab **** cat() Concatenate arrays along specified dimension.
            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    if (i == 0) {
                        tmp2[i][j] = a2[j];
                    } else {
                        tmp2[i][j] = tmp[i - 1][j];
                    }
                }
            }
            //*** MatLab **** eye(nFilt-1)
            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    if (i == j) {
                        eye2[i][j] = 1;
                    } else {
                        eye2[i][j] = 0;
                    }
                }
            }
            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    aFinal[i][j] = eye2[i][j] - tmp2[i][j];
                }
            }

            // a3[i] equals a[i+1]·b[0], so bFinal = b[1..] − b[0]·a[1..].
            for (int i = 0; i < nFilt - 1; i++) {
                a3[i] = -a2[i] * b[0];
            }

            //***** MatLab **** b(2:end)
            for (int i = 0; i < nFilt - 1; i++) {
                b2[i] = b[i + 1];
            }

            for (int i = 0; i < nFilt - 1; i++) {
                bFinal[i] = b2[i] - a3[i];
            }

            //inversa di aFinal tramite cofattori
            double[][] aFinalInv=Cofactor(aFinal,nFilt-1);
            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    // Summing aFinalInv[j][i] applies the inverse's transpose, so zi solves Mᵀ·zi
                    // = bFinal. That is the state a unit constant input leaves in steady state,
                    // which FfOneChanCat scales by the first sample.
                    zi[i] = zi[i] + aFinalInv[j][i] * bFinal[j];
                }
            }
        }
        else
        {
            for (int i = 0; i < nFilt - 1; i++) {
                for (int j = 0; j < nFilt - 1; j++) {
                    zi[i] = 0;
                }
            }
        }
        return zi;
    }

    private static double[][] Cofactor(double num[][], int f)
    {
        // For each (q, p) the minor without row q and column p is packed row by row into the
        // top-left of b, wrapping when n reaches f − 2. Each minor's determinant is signed by
        // (−1)^(q+p), and Transpose turns the result into the inverse.
        double[][] b= new double[f][f];
        double[][] fac= new double[f][f];
        int p, q, m, n, i, j;
        for (q = 0;q<f;q++){
            {
                for (p = 0;p<f;p++)
                {
                    m = 0;
                    n = 0;
                    for (i = 0;i<f;i++)
                    {
                        for (j = 0;j<f;j++)
                        {
                            if (i != q && j != p)
                            {
                                b[m][n] = num[i][j];
                                if (n < (f - 2))
                                    n++;
                                else
                                {
                                    n= 0;
                                    m++;
                                }
                            }
                        }
                    }
                    fac[q][p] = Math.pow(-1, q + p) * Determinant(b, f - 1);
                }
            }
        }
        return Transpose(num, fac, f);
    }
    private static double Determinant(double[][] a,int k)
    {
        // Laplace expansion along row 0 with alternating sign s, recursing on packed minors. For
        // [[p, q], [r, t]] it gives p·t − q·r; cost grows factorially with k, so it suits only
        // small systems like the 2×2 and 4×4 ones here.
        double s = 1, det= 0;
        double[][] b = new double[k][k];
        int m, n, i, j;
        if (k == 1)
        {
            return (a[0][0]);
        }
        else
        {
            det= 0;
            for (int c = 0; c < k; c++)
            {
                m = 0;
                n = 0;
                for (i = 0; i < k; i++)
                {
                    for (j = 0; j < k; j++)
                    {
                        b[i][j] = 0;
                        if (i != 0 && j != c)
                        {
                            b[m][n] = a[i][j];
                            if (n < (k - 2))
                                n++;
                            else
                            {
                                n= 0;
                                m++;
                            }
                        }
                    }
                }
                det= det + s * (a[0][c] * Determinant(b, k - 1));
                s = -1 * s;
            }
            return det;
        }
    }

    //calcola l'inversa: trasposta della matrice dei cofattori divisa per il determinante
    private static double[][] Transpose(double[][] num, double[][] fac, int r)
    {
        // Returns the inverse, not just a transpose: the transposed cofactors divided by det(num).
        int i, j;
        double[][] b = new double[r][r];
        double[][] inverse= new double[r][r];
        double d;
        for (i = 0; i < r;i++)
        {
            for (j = 0;j<r; j++)
            {
                b[i][j] = fac[j][i];
            }
        }
        // A singular matrix gives d = 0, so the entries become infinite or NaN rather than
        // throwing.
        d = Determinant(num, r);
        for (i = 0; i < r;i++){
            for (j = 0;j<r;j++)
            {
                inverse[i][j] = b[i][j] / d;
            }
        }
        return inverse;
    }

}
