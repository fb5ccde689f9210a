/*
 * Turns one pressure frame, a grid of rows by columns readings, into summary figures for the whole
 * seat and for front, left and right regions. The constructor fixes the grid size and how the back
 * half splits into left and right. calcola_valori scans the grid once, gathering sums, counts,
 * weighted coordinates and peaks per region. From these it derives centroids, means, percentages,
 * the angle and distance between the left and right peaks, scaled areas and forces. The fields it
 * fills describe only the most recent frame.
 */
package com.nortaria.wivacycling.Models.SaddleModels;

public class SeatProtocol {

    public float pressurePercentageFront = 0;
    public float pressurePercentageLeft =  0;
    public float pressurePercentageRight = 0;
    /**
     * Highest reading so far for the whole grid, left, right and front region; each restarts at 0
     * per frame, so only positive readings can set a peak.
     */
    float MaxP=0;
    float MaxPsx=0;
    float MaxPdx=0;
    float MaxPA=0;


    float loadedArea = 0;
    float loadedAreaLeft = 0;
    float loadedAreaRight = 0;
    float loadedAreaFront = 0;

    /**
     * Row and column of the lowest and highest nonzero reading, which feed calculationA and
     * calculationB.
     */
    float minXCord = 0;
    float minYCord = 0;

    float maxXCord = 0;
    float maxYCord = 0;

    /**
     * Row and column of the left and right region peaks, used for anglarCoefM and
     * distanzeBetweenLeftMaxAndRightMax.
     */
    float maxLeftCordinateX = 0;
    float maxLeftCordinateY = 0;

    float maxRightCordinateX = 0;
    float maxRightCordinateY = 0;


    /**
     * As calcola_valori fills them, the digit after risValori names the region: 0 is every loaded
     * cell, 1 front, 2 left, 3 right. In the centroid and peak-position fields a trailing 0 is the
     * row and 1 the column.
     */
    float risValori0Baricentro1=0;
    float risValori0Baricentro0=0;
    float risValori1Baricentro1=0;
    float risValori1Baricentro0=0;
    float risValori2Baricentro1=0;
    float risValori2Baricentro0=0;
    float risValori3Baricentro1=0;
    float risValori3Baricentro0=0;

    float risValori0PMaxPos0=0;
    float risValori0PMaxPos1=0;
    float risValori1PMaxPos0=0;
    float risValori1PMaxPos1=0;
    float risValori2PMaxPos0=0;
    float risValori2PMaxPos1=0;
    float risValori3PMaxPos0=0;
    float risValori3PMaxPos1=0;

    float risValori0PMax0=0;
    float risValori0PMax1=0;
    float risValori1PMax0=0;
    float risValori1PMax1=0;
    float risValori2PMax0=0;
    float risValori2PMax1=0;
    float risValori3PMax0=0;
    float risValori3PMax1=0;

    float risValori2Pmedia0=0;

    float risValori0Superficie0=0;
    float risValori0Superficie1=0;
    float risValori1Superficie0=0;
    float risValori1Superficie1=0;
    float risValori2Superficie0=0;
    float risValori2Superficie1=0;
    float risValori3Superficie0=0;
    float risValori3Superficie1=0;

    float risValori0Pmedia0=0;
    float risValori0Pmedia1=0;
    float risValori1Pmedia0=0;
    float risValori1Pmedia1=0;
    float risValori2Pmedia1=0;
    float risValori3Pmedia0=0;
    float risValori3Pmedia1=0;
    public float forceLeftCalc=0 ;
    public float forceRightCalc=0 ;
    public float forceFrontCalc=0 ;

    public float calculationA = 0;
    public float calculationB = 0;
    public float distanzeBetweenLeftMaxAndRightMax = 0;

    public float anglarCoefM = 0;
    /**
     * Grid size scanned by calcola_valori; a matrix with fewer rows or columns makes the scan
     * throw ArrayIndexOutOfBoundsException.
     */
    private int rows = 12;
    private int columns = 7;

    /**
     * Columns left out between the left and right regions: 1 unless the grid has 8 columns. With 7
     * columns halfY is 2, so left takes columns 0 to 2 and right takes 4 to 6, while column 3 of
     * the back rows counts only toward whole-seat totals.
     */
    int matrixTypeModification = 1;
    int matrixFrontBackModification = 0;

    public SeatProtocol(int rows, int columns)
    {

        this.columns = columns;
        this.rows = rows;
        if(columns == 8)
        {
            matrixTypeModification = 0;
            matrixFrontBackModification = 0;
        }
        else{
            matrixTypeModification = 1;
            matrixFrontBackModification = 0;
        }


    }

    /**
     * Cells holding 0 are skipped, so they add nothing to sums, counts, minima, peaks or
     * centroids.
     */
    public void calcola_valori (float [][] A){

        pressurePercentageFront = 0;
        pressurePercentageLeft =  0;
        pressurePercentageRight = 0;
        forceLeftCalc=0 ;
        forceRightCalc=0 ;
        forceFrontCalc=0 ;


        loadedArea = 0;
        loadedAreaLeft = 0;
        loadedAreaRight = 0;
        loadedAreaFront = 0;


        float SommaTotale=0,SommaTotSx=0,SommaTotdx=0, SommaTotA=0;
        float Xbartot=0,Ybartot=0,Xbartsx=0,Xbartdx=0,Nsenstot=0,Nsenstsx=0,Nsenstdx=0;
        float XbartA=0,YbartA=0,NsenstA=0,XMaxP=0,YMaxP=0, XmaxPsx=0,XMaxPdx=0,Ybartsx=0,Ybartdx=0,YMaxPsx=0,YMaxPdx=0,XmaxPA=0,YMaxPA=0;
        MaxP=0;MaxPsx=0;MaxPdx=0;MaxPA=0;
        // Peak and span coordinates start over, so an unloaded side keeps none of the last frame's
        maxLeftCordinateX=0;maxLeftCordinateY=0;maxRightCordinateX=0;maxRightCordinateY=0;
        minXCord=0;minYCord=0;maxXCord=0;maxYCord=0;
        // Integer division happens before the float conversion: 12 rows give 6, so rows 0 to 5
        // form the front region; 14 rows give 7. For halfY, 8 columns give 3 and 7 give 2.
        float halfX = rows / 2;
        float halfY = (columns / 2) - 1;
        float matrixLen = rows;
        float matrixDataLen = columns;

        float minValue = 0;
        boolean isFirstValue = false;

        for(int i=0; i<matrixLen; i++)
        {
            for(int j=0; j< matrixDataLen; j++)
            {

                if(A[i][j]!=0)
                {
                    // The first non-zero cell seeds the minimum value and its coordinates; a
                    // strictly smaller value found later replaces them.
                    if(!isFirstValue)
                    {
                        minValue = A[i][j];
                        minXCord = Float.valueOf(i);
                        minYCord = Float.valueOf(j);
                        isFirstValue = true;
                    }
                    loadedArea += 1;
                    SommaTotale+=A[i][j];
                    if(minValue > A[i][j])
                    {
                        minXCord = Float.valueOf(i);
                        minYCord = Float.valueOf(j);
                        minValue = A[i][j];
                    }
                    Xbartot+=i*A[i][j];
                    Ybartot+=j*A[i][j];
                    Nsenstot+=1;

                    // The strict comparison keeps the first of equal peaks in the row-by-row scan.
                    if (A[i][j]>MaxP){
                        MaxP=A[i][j];
                        XMaxP=Float.valueOf(i);
                        YMaxP=Float.valueOf(j);

                        maxXCord = Float.valueOf(i);
                        maxYCord = Float.valueOf(j);

                    }

                    // Rows at or past the boundary are the back, split by column; earlier rows
                    // form the front across all columns.
                    if(i>=(halfX + matrixFrontBackModification))
                    {

                        //Left First
                        if(j<=halfY) {
                            loadedAreaLeft +=1;

                            SommaTotSx += A[i][j];
                            Xbartsx += Float.valueOf(i) * A[i][j];
                            Ybartsx += Float.valueOf(j) * A[i][j];

                            if (A[i][j] != 0)
                                Nsenstsx += 1;
                            if (A[i][j] > MaxPsx) {
                                MaxPsx = A[i][j];
                                maxLeftCordinateX = Float.valueOf(i);
                                maxLeftCordinateY = Float.valueOf(j);
                                XmaxPsx = Float.valueOf(i);
                                YMaxPsx = Float.valueOf(j);
                            }
                        }
                        if(j>matrixTypeModification+halfY) {
                            SommaTotdx += A[i][j];
                            loadedAreaRight +=1;
                            Xbartdx += Float.valueOf(i) * A[i][j];
                            Ybartdx += Float.valueOf(j) * A[i][j];

                            if (A[i][j] != 0)
                                Nsenstdx += 1;
                            if (A[i][j] > MaxPdx) {
                                MaxPdx = A[i][j];
                                XMaxPdx = Float.valueOf(i);
                                YMaxPdx = Float.valueOf(j);

                                maxRightCordinateX = Float.valueOf(i);
                                maxRightCordinateY = Float.valueOf(j);
                            }
                        }
                    }
                    //Else is anteriore
                    else{
                        SommaTotA+=A[i][j];
                        loadedAreaFront +=1;
                        XbartA += Float.valueOf(i) * A[i][j];
                        YbartA += Float.valueOf(j) * A[i][j];

                        if (A[i][j] != 0)
                            NsenstA += 1;
                        if (A[i][j] > MaxPA) {
                            MaxPA = A[i][j];
                            XmaxPA = Float.valueOf(i);
                            YMaxPA = Float.valueOf(j);
                        }
                    }

                }
            }
        }
        // Each centroid is the cells' row and column weighted by their readings. The whole-seat
        // figures get no NaN guard, so an all-zero frame leaves this centroid and mean NaN.
        risValori0Baricentro0=Xbartot/SommaTotale;
        risValori0Baricentro1=Ybartot/SommaTotale;
        risValori0PMax0 = MaxP;
        risValori0PMaxPos0= (int)XMaxP;
        risValori0PMaxPos1= (int)YMaxP;
        risValori0Pmedia0 = SommaTotale /Nsenstot;
        // Surface is four times the count of nonzero cells, so 10 loaded cells give 40.
        risValori0Superficie0=4*Nsenstot;

        risValori1Baricentro0 = XbartA/SommaTotA;
        risValori1Baricentro1 = YbartA/SommaTotA;

        risValori1PMax0=MaxPA;
        risValori1PMaxPos0 = (int)XmaxPA;
        risValori1PMaxPos1 = (int)YMaxPA;

        risValori1Pmedia0 = SommaTotA/NsenstA;
        risValori1Superficie0 = 4*NsenstA;

        risValori2Baricentro0 = Xbartsx/SommaTotSx;
        risValori2Baricentro1 = Ybartsx/SommaTotSx;

        risValori2PMax0=MaxPsx;
        risValori2PMaxPos0 = (int)XmaxPsx;
        risValori2PMaxPos1 = (int)YMaxPsx;


        risValori2Pmedia0 = SommaTotSx/Nsenstsx;
        risValori2Superficie0 = 4*Nsenstsx;

        risValori3Baricentro0 = Xbartdx/SommaTotdx;
        risValori3Baricentro1 = Ybartdx/SommaTotdx;

        risValori3PMax0=MaxPdx;
        risValori3PMaxPos0 = (int)XMaxPdx;
        risValori3PMaxPos1 = (int)YMaxPdx;


        risValori3Pmedia0 = SommaTotdx/Nsenstdx;
        risValori3Superficie0 = 4*Nsenstdx;

        // Empty regions give NaN averages; treat them as zero
        if(Float.isNaN(risValori1Pmedia0))
            risValori1Pmedia0 = 0;

        if(Float.isNaN(risValori2Pmedia0))
            risValori2Pmedia0 = 0;

        if(Float.isNaN(risValori3Pmedia0))
            risValori3Pmedia0 = 0;

        // Holds the sum of the three regional means, so each percentage is a region's share of
        // that sum: means 40, 30 and 10 give 50, 37.5 and 12.5 percent.
        float avg = risValori1Pmedia0 + risValori2Pmedia0 + risValori3Pmedia0;

        // Regions with a zero mean keep a percentage of 0, and an all-empty frame does no 0 by 0
        // division here.
        if(risValori1Pmedia0 > 0)
        pressurePercentageFront = (risValori1Pmedia0 / avg) * 100;

        if(risValori2Pmedia0 > 0)
        pressurePercentageLeft = (risValori2Pmedia0 / avg) * 100;

            if(risValori3Pmedia0 > 0)
        pressurePercentageRight = (risValori3Pmedia0 / avg) * 100;

        if(Float.isNaN(pressurePercentageFront))
            pressurePercentageFront = 0;
        if(Float.isNaN(pressurePercentageLeft))
            pressurePercentageLeft = 0;
        if(Float.isNaN(pressurePercentageRight))
            pressurePercentageRight = 0;

        //SIZE OF A PIXEL is 1.62
        //SIZE OF PIXEL IS 1.80

        float Y = (float)Math.abs(maxLeftCordinateY*1.62 - maxRightCordinateY*1.62);
        // Y is the column distance between the left and right peaks scaled by 1.62, X the row
        // distance scaled by 1.8. An empty side's peak stays at 0, 0.
        float X = (float)Math.abs(maxLeftCordinateX*1.8 - maxRightCordinateX*1.8);

        // The angle is 90 minus atan(Y / X) in degrees. A left peak at row 7, column 1 and a right
        // peak at row 9, column 5 give Y 6.48 and X 3.6. atan(1.8) is about 60.9, so the angle is
        // about 29.1. Peaks sharing a row or a column give 0.
        if(X != 0 && Y != 0) {
            float App = (float) Math.atan(Math.abs((Y / X)));
            App = (float) ((180 * App) / Math.PI);
            anglarCoefM = 90 - App;
        }
        else{
            anglarCoefM = 0;
        }
        // Spread between the highest and the lowest loaded cell
        calculationA = Math.abs(maxYCord - minYCord)*18  / 5;
        // Spans between the strongest and weakest cell: 4 columns apart gives 4 * 18 / 5 = 14.4,
        // and 4 rows apart gives 4 * 16.2 / 5 = 12.96.
        calculationB = Math.abs(maxXCord - minXCord)*16.2f  / 5;
       // C=Distanza euclidea fra i punti più pesanti (non normalizzato sulla singola pressione)
        loadedAreaLeft = (float)(loadedAreaLeft *2.9160000000000004);
        loadedAreaRight = (float)(loadedAreaRight *2.9160000000000004);
        loadedAreaFront = (float)(loadedAreaFront *2.9160000000000004);
        // Adding 1 to each span means coincident peaks give sqrt(2) times 10, about 14.14, rather
        // than 0. The spans 6.48 and 3.6 from above become 7.48 and 4.6, giving about 87.8.
        Y=Y+1;
        X=X+1;
       distanzeBetweenLeftMaxAndRightMax = (float)(Math.pow(Y*Y + X*X, 0.5) * 10);

       if(Float.isInfinite(distanzeBetweenLeftMaxAndRightMax))
       {
           distanzeBetweenLeftMaxAndRightMax = 0;
       }

        // Force is a region's mean times its scaled area over 100: a mean of 50 on 10 left cells
        // gives 50 times 29.16 over 100, which is 14.58.
        forceLeftCalc = (risValori2Pmedia0 * loadedAreaLeft) / 100;
        forceRightCalc = (risValori3Pmedia0 * loadedAreaRight) / 100;
        forceFrontCalc = (risValori1Pmedia0 * loadedAreaFront) / 100;
    }



}
