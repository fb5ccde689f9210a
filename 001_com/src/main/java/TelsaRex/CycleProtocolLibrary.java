/*
 * Turns the inertial frames held in SensorData's static arrays into cycle timing and angle
 * measures. Orientation angles come from the shared FunctionIMUupdate instance. Alternating peak
 * and trough indices are found on several signals, grouped into bouts and single cycles, and
 * measured per cycle and over the whole recording. Every result is a public static field, and each
 * method reads what earlier methods left there, so calls must follow the data: the quaternion pass
 * fills Yaw, Pitch and Roll, the peak finders fill index arrays, the phase finders turn them into
 * cycle bounds, and the metric methods read those bounds. Magnitude is only read here, so it must
 * be set from outside before any magnitude method runs. Almost every method swallows exceptions
 * and returns only a boolean, so a false return can leave fields partly rewritten.
 */
package TelsaRex;

public class CycleProtocolLibrary 
{
     /**
      * Holds the array returned by the latest IMUUpdate call. The methods below read slots 0 to 2
      * as angles and slots 3 to 6 as the quaternion carried into the next frame. The seven-slot
      * array allocated here is replaced by the first call's return.
      */
     public static float[] yprq0q1q2q3 = new float[7];

     /**
      * One entry per frame, reallocated by each quaternion method. Which result slot lands in
      * Pitch and which in Roll differs between the three quaternion methods, so any code reading
      * Pitch or Roll depends on which of them ran last.
      */
     public static float[] q0, q1, q2, q3, Yaw, Pitch, Roll;
     
     public static float[] ypr = new float[3];
     
     /**
      * These offsets hold running sums. Only OffsetSubtractionFromEulerAngle divides them by
      * TotFrameAngoloOffset and applies them. The helmet quaternion method refills them but leaves
      * them as undivided sums.
      */
     private static float OffsetAngoloYaw = 0f, OffsetAngoloPitch = 0f, OffsetAngoloRoll = 0f;
     
     /**
      * Number of frames added into the offset sums; it is the divisor in
      * OffsetSubtractionFromEulerAngle.
      */
     private static int TotFrameAngoloOffset = 0;
        
     /**
      * Index arrays of alternating peaks and troughs, one pair per source signal. Each array grows
      * by one slot per append, so its length matches the Number_ counter declared next to it. A
      * null array with a zero counter means nothing was found or kept.
      */
     public static int[] Array_Points_Max_Magnitude, Array_Points_Min_Magnitude, Array_Points_Max_GyroX, Array_Points_Min_GyroX, Array_Points_Max_GyroZ = null, Array_Points_Min_GyroZ = null, Array_Points_Max_AccX = null, Array_Points_Min_AccX = null;
     
     public static int  Number_Points_Max_Magnitude, Number_Points_Min_Magnitude, Number_Points_Max_GyroX, Number_Points_Min_GyroX, Number_Points_Max_GyroZ = 0,Number_Points_Min_GyroZ = 0, Number_Points_Max_AccX = 0, Number_Points_Min_AccX = 0;
    
     /**
      * Bout bounds (Start/End_Pedalling), single-cycle bounds (the _Cycle arrays) and the signal
      * zero crossings near each bout bound. Several methods overwrite these same fields, so the
      * last one run decides their content, and later metric methods read whatever they hold then.
      */
     public static int[] Array_Points_Start_Pedalling, Array_Points_Start_Pedalling_Cycle, Array_Points_End_Pedalling, Array_Points_End_Pedalling_Cycle, Array_Points_Start_Pedalling_Zero_Crossing,Array_Points_End_Pedalling_Zero_Crossing;
    
     public static int Number_Points_Start_Pedalling, Number_Points_Start_Pedalling_Cycle, Number_Points_End_Pedalling, Number_Points_End_Pedalling_Cycle, Number_Points_Start_Pedalling_Zero_Crossing,Number_Points_End_Pedalling_Zero_Crossing;
    
     /**
      * Upright phase bounds found from the magnitude extremes, the zero crossings next to those
      * bounds, and the magnitude troughs lying inside each phase.
      */
     public static int[] Array_Points_Start_Upright, Array_Points_End_Upright, Array_Points_Start_Upright_Zero_Crossing, Array_Points_End_Upright_Zero_Crossing, Array_Upright_Pedalling;
    
     public static int Number_Points_Start_Upright, Number_Points_End_Upright, Number_Points_Start_Upright_Zero_Crossing, Number_Points_End_Upright_Zero_Crossing, Number_Upright_Pedalling;
     
     /**
      * One CBP, RHP and LHP sample index per cycle, set by CBPLHPRHPFromMagnitude. The foot angle
      * method samples Roll at these indices, and the duration method measures from cycle bounds to
      * the CBP.
      */
     public static int[] Array_Points_CBP, Array_Points_RHP, Array_Points_LHP;
    
     public static int Number_Points_CBP, Number_Points_RHP, Number_Points_LHP;
     
     public static float[] ArrayAccelerationPlan_XZ;
     
     /**
      * Written by MaxMinRangeMedLatDisplacement. The averaged lateral and medial displacement
      * extremes are multiplied by 100 before they are stored, and the range is lateral minus
      * medial.
      */
     public static double Max_avg_Pedalling_Cycle_Lat = 0.0f;
     
     public static double Max_avg_Pedalling_Cycle_Med = 0.0f;
     
     public static double Range_avg_Pedalling_Cycle_MedLat = 0;

     public static float[] Angle_Gyro_Z, Angle_Gyro_Z_Filter;
     
     /**
      * Written by MaxMinRangePelvisRotations: tilt comes from Pitch, obliquity from
      * Yaw_Integration and rotation from Roll. Each holds an extreme taken across cycles, not a
      * mean.
      */
     public static float Max_avg_Pedalling_Cycle_Tilt, Min_avg_Pedalling_Cycle_Tilt, Range_avg_Pedalling_Cycle_Tilt;
    
     public static float Max_avg_Pedalling_Cycle_Obliquity, Min_avg_Pedalling_Cycle_Obliquity, Range_avg_Pedalling_Cycle_Obliquity;
    
     public static float Max_avg_Pedalling_Cycle_Rotation, Min_avg_Pedalling_Cycle_Rotation, Range_avg_Pedalling_Cycle_Rotation;
    
     /**
      * Pedalling_Cycle_avg is written by both Cycle_Parameter_Calculation and
      * Crank_Parameter_Calculation. The RPM mean, spread and extremes come only from
      * Crank_Parameter_Calculation.
      */
     public static float Pedalling_Cycle_avg, RPM_avg, RPM_std, MAX_RPM, MIN_RPM;
    
     /**
      * Mean percentage speed drops at TDC and BDC, relative to the absolute average Gyro_Z, set by
      * Crank_Parameter_Calculation.
      */
     public static float Perc_Drop_Vel_TDC_avg, Perc_Drop_Vel_BDC_avg;
     
     /**
      * Number_Rising_Upright is set by Cycle_Parameter_Calculation. Number_Pedalling_Cycle is
      * written there and also by Crank_Parameter_Calculation.
      */
     public static int Number_Rising_Upright, Number_Pedalling_Cycle;
     
     public static float Upright_Pedalling_Sec_tot;
     
     /**
      * These fields hold summed seconds while PedallingCycleCharacteristicPointsDistances runs its
      * loop. They become milliseconds only after the final multiply by 1000.
      */
     public static float CPT_CBP_Duration_MilliSec_avg, CBP_CPT_Duration_MilliSec_avg;
    
     /**
      * Per-cycle durations in seconds, from cycle start to CBP and from CBP to cycle end.
      */
     public static float[] CPT_CBP_Duration_Sec, CBP_CPT_Duration_Sec;
    
     public static float CBP_CPT_Duration_perc_avg, CPT_CBP_Duration_perc_avg;
     
     /**
      * Mean Roll value sampled at the cycle starts (CPT) and at the CBP, RHP and LHP indices.
      */
     public static float CPT_Foot_Angle_avg, CBP_Foot_Angle_avg, RHP_Foot_Angle_avg, LHP_Foot_Angle_avg;

     /**
      * Helmet extremes and ranges, measured from frame 3*AcquisitionFrequency onward by
      * MaxMinRangeHelmetRotations.
      */
     public static float Max_Helmet_Rotation;

     public static float Min_Helmet_Tilt, Max_Helmet_Tilt, Range_Helmet_Tilt, Max_Helmet_Obliquity, Min_Helmet_Obliquity, Range_Helmet_Obliquity,Min_Helmet_Rotation, Range_Helmet_Rotation;
     
     /**
      * Per-cycle or per-phase arrays. The three helmet angle arrays are per-frame copies set by
      * HelmetAnglesDefinition with Pitch and Roll exchanged.
      */
     public static float[] Upright_Pedalling_Sec, Roll_Helmet, Yaw_Helmet, Pitch_Helmet, RPM, Pedalling_Cycle_sec, Perc_Drop_Vel_TDC,Perc_Drop_Vel_BDC;
    
     public static float[] CBP_Foot_Angle, CPT_Foot_Angle, RHP_Foot_Angle, LHP_Foot_Angle;
    
     /**
      * Disp_int_MedLat is the working integral. Displacement_MedLat receives its values after the
      * FilterLibrary call. Array_Points_Distance_Max holds the gaps, in samples, between
      * consecutive kept Gyro_Z peaks.
      */
     public static float[] Disp_int_MedLat, Displacement_MedLat, Array_Points_Distance_Max;
     
     /**
      * Mean position of the lateral and medial displacement extremes within a cycle, in degrees
      * from 0 to 360.
      */
     public static double Dist_avg_Pedalling_Cycle_MaxLat = 0;
     
     public static double Dist_avg_Pedalling_Cycle_MaxMed = 0;
     
     /**
      * Magnitude is never assigned in this class, so it has to be filled from outside before any
      * magnitude method. Yaw_Integration is a separate copy of Yaw made by
      * IdentifyCreateMaxAndMinPointArrayFromYaw, and it is what the pelvis obliquity reads.
      */
     public static float[] Velocity_int_MedLat, Speed_MedLat, Yaw_Integration, Magnitude;
     
     /**
      * Yaw peak and trough indices, and the cycle bounds shifted to displacement zero crossings.
      */
     public static int[] Array_Points_Max_Yaw_Integration, Array_Points_Min_Yaw_Integration, Array_Points_Start_Pedalling_Cycle_Disp, 
             Array_Points_End_Pedalling_Cycle_Disp;
     
     public static int Number_Points_Max_Yaw_Integration, Number_Points_Min_Yaw_Integration, Number_Points_Start_Pedalling_Cycle_Disp, Number_Points_End_Pedalling_Cycle_Disp;
     
     /**
      * RPM per cycle from Cycle_Parameter_Calculation. A zero-length cycle keeps 0 here.
      */
     public static float[] RPM_Min;
     
     /**
      * Distance_Max is the widest gap between kept Gyro_Z peaks and is a spacing limit in
      * IdentifyPedallingPhasesFromGyroZ. AverageAngularVelocity is the mean Gyro_Z whose absolute
      * value divides the percentage drops.
      */
     public static float RPM_Min_avg, AverageAngularVelocity, Distance_Max, OffsetGyro_Z, OffsetAcc_X, OffsetGyro_X, OffsetGyro_Y, OffsetPlan_XZ, OffsetMagnitude, OffsetAcc_Y, OffsetAcc_Z;
     
     /**
      * Gyro_Z values and frame indices of the local minima found after each Acc_X peak by
      * TDCPointsDetection.
      */
     public static float[] Array_Val_Drop_Vel_TDC = null;
     
     public static int[] Array_Points_Drop_Vel_TDC = null;
     
     /**
      * The peak count can end below the drop count when a peak search finds no local maximum
      * before its limit.
      */
     public static int Number_Points_Drop_Vel_TDC = 0, Number_Points_Peak_Vel_TDC = 0;
    
     /**
      * Gyro_Z values of the local maxima following each TDC drop. Only the values are kept.
      */
     public static float[] Array_Val_Peak_Vel_TDC = null;
     
     /**
      * No method assigns this array a non-null value; the detection method only resets it to null.
      */
     public static int[] Array_Points_Peak_Vel_TDC = null;
     
     /**
      * BDC counterparts of the TDC arrays above, built from the Acc_X troughs.
      */
     public static float[] Array_Val_Drop_Vel_BDC = null;
     
     public static int[] Array_Points_Drop_Vel_BDC = null;
     
     public static int Number_Points_Drop_Vel_BDC = 0, Number_Points_Peak_Vel_BDC = 0;
    
     public static float[] Array_Val_Peak_Vel_BDC = null;
     
     public static int[] Array_Points_Peak_Vel_BDC = null;
    
     /**
      * One filter object shared by all three quaternion methods. Each call passes the previous
      * frame's quaternion explicitly as its last four arguments.
      */
     public static FunctionIMUupdate AngoliIMU = new FunctionIMUupdate();
    
     /**
      * Sentinels that seed the running max and min searches. A running maximum starts at -700000
      * and a minimum at 700000, so any sample inside that range replaces them. A search over no
      * samples leaves these values in the result.
      */
     private static double MAX_VALUE = 700000;
     private static double MIN_VALUE = -700000;
     
     /**
      * Matches the first six entries of firm against fixed patterns and returns the label of the
      * last pattern that matches, or null when none does. The checks are not exclusive: they run
      * in order, and a later match overwrites an earlier one. Nothing here catches exceptions, so
      * an array too short for the entries being compared throws ArrayIndexOutOfBoundsException to
      * the caller.
      */
     public static String SensorDiscriminationByFirmware(int[] firm) {
        String SensorType = null;

        if(firm[0]==48 && firm[1]==49 && firm[2]==48 && firm[3]==48 && firm[4]==48 && firm[5]==54)
        {
            SensorType="L2SensB";
        }
        if(firm[0]==48 && firm[1]==49 && firm[2]==48 && firm[3]==49 && firm[4]==48 && firm[5]==49)
        {
            SensorType="LA032.04-adaptation";
        }
        if(firm[0]==48 && firm[1]==49 && firm[2]==48 && firm[3]==50 && firm[4]==48 && firm[5]==49)
        {
            SensorType="LA032.04-16bit";
        }
        // This pattern yields the same label as the exact pattern above it.
        if(firm[0]==48 && firm[1]==51 && firm[2]==48 && firm[3]==48 && firm[4]==48 && firm[5]==48)
        {
            SensorType="LA032.04-16bit";
        }
        if(firm[0]==48 && firm[1]==51 && firm[2]==49 && firm[3]==54 && firm[4]==48 && firm[5]==55)
        {
            SensorType="LA040_REV6-16bit";
        }
        // This is a lower-bound test on the first five entries only. The exact pattern just above
        // also passes it, while none of the earlier exact patterns do, because each has an entry
        // below its bound. Example: {48, 52, 49, 54, 48, 0} fails every exact test but passes this
        // one.
        if(firm[0]>=48 && firm[1]>=51 && firm[2]>=49 && firm[3]>=54 && firm[4]>=48)
        {
            SensorType="LA040_REV6-16bit";
        }
         
        return SensorType;
    } 
    
    /**
     * This function finds the local maxima and minima of the Magnitude array.
     * @return true if everything happened correctly, otherwise false.
     */
    public static boolean IdentifyCreateMaxAndMinPointArrayFromMagnitude(int Freq_Hz)
    {
        // Finds alternating peak and trough indices of Magnitude with a hysteresis threshold, then
        // keeps only peak/trough pairs whose values clear fixed levels. Magnitude and
        // SensorData.TotalFrame must already be set. The method returns true even when the
        // threshold test clears both lists. It returns false only when an exception is thrown.
        boolean ok = false;
        
        try
        {
            double MaxV = MIN_VALUE;
            double MinV = MAX_VALUE;

            int PosMaxV = 0;
            int PosMinV = 0;

            // 1 while tracking a peak, 0 while tracking a trough. Starting at 1 means the first
            // recorded extreme is a peak, so the lists alternate peak, trough, peak, and peak i
            // comes before trough i.
            int MaxFindState = 1;

            int i;

            // f is the hysteresis: how far the signal must move back from a running extreme before
            // that extreme is recorded.
            float f;

            //Find the maximum and the minimum value of the whole array. This will give us an idea of the signal as a whole
            for (i = Freq_Hz; i < (SensorData.TotalFrame - Freq_Hz); i++)
                {
                // This range scan leaves out the first and last Freq_Hz samples, so edge
                // transients do not set the threshold. The detection loop further down still
                // covers every frame.
                if (Magnitude[i] > MaxV)
                {
                    MaxV = Magnitude[i];
                }
                if (Magnitude[i] < MinV)
                {
                    MinV = Magnitude[i];
                }
            }
            
            //based on the the maximum and the absolute value of the minimum I set up a threshold, over which points will be taken into consideration.
            f = (float)((Math.abs(MinV) + MaxV) * 35) / 100;

            //if the threshold is an appropriate value (higher than 1) I use it otherwise the arrays are just cleared
            if (f > 1)
            {
                // Example: a range-scan max of 2.0 and min of -1.0 give f = (1.0 + 2.0) * 35 / 100
                // = 1.05, which is above 1, so detection runs. A max of 1.2 and min of -1.0 give f
                // = 0.77, and both lists are cleared. The running extremes are reset here because
                // the range scan left them at the global values.
                MaxV = MIN_VALUE;
                MinV = MAX_VALUE;

                // Fixed levels for the pair filter further down: a peak must exceed 0.2 and its
                // trough must be below -0.245.
                double CycleThreshold = 0.2;
                double CycleThreshold_min = 0.245;

                // The lists are rebuilt from scratch on every call. The counters track the filled
                // length while they grow.
                Array_Points_Max_Magnitude = null;
                Array_Points_Min_Magnitude = null;
                
                Number_Points_Max_Magnitude = 0;
                Number_Points_Min_Magnitude = 0;
                
                // Every sample updates both running extremes whatever the state. The state only
                // decides which extreme is tested against f.
                for (i = 0; i < SensorData.TotalFrame; i++)
                {
                    if (Magnitude[i] > MaxV)
                    {
                        MaxV = Magnitude[i];
                        PosMaxV = i;
                    }

                    if (Magnitude[i] < MinV)
                    {
                        MinV = Magnitude[i];
                        PosMinV = i;
                    }

                    if (MaxFindState == 1)
                    {
                        // A sample more than f below the running peak confirms that peak. Example
                        // with f = 1.05: a peak of 2.0 at frame 40, then a sample of 0.9 at frame
                        // 55 (below 0.95), records 40 and starts trough tracking from frame 55.
                        if (Magnitude[i] < MaxV - f)
                        {
                            //Save Index maximum value after that a value was more than the threshold
                            if (Array_Points_Max_Magnitude == null)
                            {
                                Array_Points_Max_Magnitude = new int[1];

                                Array_Points_Max_Magnitude[0] = PosMaxV;
                            }
                            else
                            {
                                // Appending copies the list into an array one slot longer, so each
                                // append costs time proportional to the current length.
                                int[] ArrayApp = new int[Number_Points_Max_Magnitude + 1];

                                System.arraycopy(Array_Points_Max_Magnitude, 0, ArrayApp, 0, Array_Points_Max_Magnitude.length);

                                Array_Points_Max_Magnitude = ArrayApp.clone();

                                Array_Points_Max_Magnitude[Number_Points_Max_Magnitude] = PosMaxV;
                            }

                            // The trough search restarts from the confirming sample. A lower value
                            // that occurred between the peak and this sample cannot be picked as
                            // the next trough.
                            MinV = Magnitude[i];
                            PosMinV = i;

                            MaxFindState = 0;

                            Number_Points_Max_Magnitude++;
                        }
                    }
                    else
                    {
                        // Mirror of the peak test: a sample more than f above the running trough
                        // confirms that trough and hands tracking back to peaks from this sample.
                        if (Magnitude[i] > MinV + f)
                        {
                            //Save Index minimum value after that a value was more than the threshold
                            if (Array_Points_Min_Magnitude == null)
                            {
                                Array_Points_Min_Magnitude = new int[1];

                                Array_Points_Min_Magnitude[0] = PosMinV;
                            }
                            else
                            {
                                int[] ArrayApp = new int[Number_Points_Min_Magnitude + 1];

                                System.arraycopy(Array_Points_Min_Magnitude, 0, ArrayApp, 0, Array_Points_Min_Magnitude.length);

                                Array_Points_Min_Magnitude = ArrayApp.clone();

                                Array_Points_Min_Magnitude[Number_Points_Min_Magnitude] = PosMinV;
                            }

                            MaxV = Magnitude[i];
                            PosMaxV = i;

                            MaxFindState = 1;

                            Number_Points_Min_Magnitude++;
                        }
                    }
                }

                //Adjustment to avoid unequal lengths of the two arrays
                int limit;
                
                // If no peak or no trough was confirmed, that list is null and reading its length
                // throws. The method then returns false with whatever the detection loop left in
                // the fields.
                if (Array_Points_Min_Magnitude.length < Array_Points_Max_Magnitude.length) limit = Array_Points_Min_Magnitude.length;
                else
                limit = Array_Points_Max_Magnitude.length;

                // Pair i is peak i with trough i. Both filter loops use the same test, so they
                // keep the same pairs and the two filtered lists end equal in length. Example: 0.5
                // at peak i and -0.3 at trough i pass (0.5 > 0.2 and -0.3 < -0.245). A trough at
                // -0.2 drops the whole pair.
                int[] RealMinPoint = null;
                int count = 0;
                for (i = 0; i < limit; i++)
                {
                    if (Magnitude[Array_Points_Min_Magnitude[i]] < -CycleThreshold_min && Magnitude[Array_Points_Max_Magnitude[i]] > CycleThreshold)
                    {
                        if (RealMinPoint == null)
                        {
                            RealMinPoint = new int[1];
                        }
                        else
                        {
                            int[] ArrayApp = new int[count + 1];

                            System.arraycopy(RealMinPoint, 0, ArrayApp, 0, RealMinPoint.length);

                            RealMinPoint = ArrayApp.clone();
                        }

                        RealMinPoint[count] = Array_Points_Min_Magnitude[i];

                        count++;
                    }
                }

                // Same pair test as above, repeated to collect the peak side of each kept pair.
                int[] RealMaxPoint = null;
                int count_max = 0;
                for (i = 0; i < limit; i++)
                {
                    if (Magnitude[Array_Points_Max_Magnitude[i]] > CycleThreshold && Magnitude[Array_Points_Min_Magnitude[i]] < -CycleThreshold_min)
                    {
                        if (RealMaxPoint == null)
                        {
                            RealMaxPoint = new int[1];
                        }
                        else
                        {
                            int[] ArrayApp = new int[count_max + 1];

                            System.arraycopy(RealMaxPoint, 0, ArrayApp, 0, RealMaxPoint.length);

                            RealMaxPoint = ArrayApp.clone();
                        }

                        RealMaxPoint[count_max] = Array_Points_Max_Magnitude[i];

                        count_max++;
                    }
                }

                /* Eliminate points if no more than the threshold */
                if (RealMinPoint != null)
                {
                    Array_Points_Min_Magnitude = RealMinPoint.clone();
                    
                    Number_Points_Min_Magnitude = count;
                }
                else
                {
                    //If noone of the points has a value more than the Threshold, then the array is cleared
                    Array_Points_Min_Magnitude = null;
                    
                    Number_Points_Min_Magnitude = 0;
                }

                if (RealMaxPoint != null)
                {
                    Array_Points_Max_Magnitude = RealMaxPoint.clone();
                    
                    Number_Points_Max_Magnitude = count_max;
                }
                else
                {
                    //If noone of the points has a value more than the Threshold, then the array is cleared
                    Array_Points_Max_Magnitude = null;
                    
                    Number_Points_Max_Magnitude = 0;
                }
              
            }

            else
            {
                //If the threshold is not higher than 1 I clear the two arrays
                Array_Points_Max_Magnitude = null;

                Array_Points_Min_Magnitude = null;

                Number_Points_Max_Magnitude = 0;
                Number_Points_Min_Magnitude = 0;
            }
            // Reached both after detection and after the cleared branch, so true does not mean any
            // extremes were found.
            ok = true;
        }
        catch (Exception ex) { }

        return ok;
    }
    
    public static boolean IdentifyStartEndUprightPedallingPhasesFromMagnitude(float Freq_Hz)
    {
        // Finds upright phases from the filtered magnitude extremes. A start is a trough that
        // opens a dense run of troughs after a long gap. An end is a peak that closes a dense run
        // of peaks before a pause. Each bound is then moved to the nearest magnitude zero
        // crossing. Needs IdentifyCreateMaxAndMinPointArrayFromMagnitude or its _Foot form to have
        // run. The end and zero-crossing fields are reset only inside the branch below, so when
        // either list has one entry or fewer, their earlier values remain.
        boolean ok = false;
        
        try
        {
            Number_Points_Start_Upright = 0;
            Array_Points_Start_Upright = null;
            
            int i;
            // Both lists need at least two entries, because the start test measures the gap
            // between trough 0 and trough 1. Trough 0 opens a phase when trough 1 follows within
            // Freq_Hz samples.
            if (Number_Points_Min_Magnitude > 1 && Number_Points_Max_Magnitude > 1)
            {
                //Create the starting points for the standing up
                
                if ((Array_Points_Min_Magnitude[1] - Array_Points_Min_Magnitude[0]) < Freq_Hz)
                {
                    if (Array_Points_Start_Upright == null)
                    {
                        Array_Points_Start_Upright = new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[Number_Points_Start_Upright + 1];

                        System.arraycopy(Array_Points_Start_Upright, 0, ArrayApp, 0, Array_Points_Start_Upright.length);

                        Array_Points_Start_Upright = ArrayApp.clone();
                    }

                    Array_Points_Start_Upright[Number_Points_Start_Upright] = Array_Points_Min_Magnitude[0];
                    
                    Number_Points_Start_Upright++;
                }
                
                // An interior trough i starts a phase when more than 3*Freq_Hz samples separate it
                // from trough i-1 and trough i+1 follows within Freq_Hz. Example with Freq_Hz 100
                // and troughs at 50, 120, 600, 650: 50 starts (120-50 = 70 < 100). At i = 1 the
                // gap of 70 is not above 300. At i = 2 the gap of 480 is above 300 and 650-600 =
                // 50 < 100, so 600 starts. The last trough is never tested, because it has no
                // successor.
                for (i = 1; i < Number_Points_Min_Magnitude - 1; i++)
                {
                    if ((Array_Points_Min_Magnitude[i] - Array_Points_Min_Magnitude[i - 1]) > (3 * Freq_Hz) && (Array_Points_Min_Magnitude[i+1] - Array_Points_Min_Magnitude[i]) < Freq_Hz)
                    {
                        if (Array_Points_Start_Upright == null)
                        {
                            Array_Points_Start_Upright = new int[1];
                        }
                        else
                        {
                            int[] ArrayApp = new int[Number_Points_Start_Upright + 1];

                            System.arraycopy(Array_Points_Start_Upright, 0, ArrayApp, 0, Array_Points_Start_Upright.length);

                            Array_Points_Start_Upright = ArrayApp.clone();
                        }

                        Array_Points_Start_Upright[Number_Points_Start_Upright] = Array_Points_Min_Magnitude[i];
                        
                        Number_Points_Start_Upright++;
                    }
                }
                
               Number_Points_End_Upright = 0;
               Array_Points_End_Upright = null;
               int k;
               
               // The end search runs only when at least one start was found.
               if (Array_Points_Start_Upright != null)
               {
                    //Create ending points for the standing phases
                                        
                    if (Number_Points_Start_Upright == 1)
                    {
                        //if there is one point for the beginning stage, it means that it is the only standing up stage so I need to find the corresponding ending point 
                        for (i = Number_Points_Max_Magnitude - 1; i > 1; i--)
                        {
                            // With a single start, the scan runs backward from the last peak and
                            // takes the latest peak after the start whose gap to the previous peak
                            // is under Freq_Hz, which is the last peak of a dense run. Peaks at
                            // index 0 and 1 are never tested.
                            if (Array_Points_Max_Magnitude[i] > Array_Points_Start_Upright[0] && (Array_Points_Max_Magnitude[i] - Array_Points_Max_Magnitude[i - 1]) < Freq_Hz)
                            {
                                if (Array_Points_End_Upright == null)
                                {
                                    Array_Points_End_Upright = new int[1];
                                }
                                else
                                {
                                    int[] ArrayApp = new int[Number_Points_End_Upright + 1];

                                    System.arraycopy(Array_Points_End_Upright, 0, ArrayApp, 0, Array_Points_End_Upright.length);

                                    Array_Points_End_Upright = ArrayApp.clone();

                                }

                                Array_Points_End_Upright[Number_Points_End_Upright] = Array_Points_Max_Magnitude[i];
                                
                                Number_Points_End_Upright++;
                                
                                break;
                            }
                        }
                    }
                   
                    
                    // For each pair of neighbouring starts, the first peak between them that ends
                    // a dense run closes phase k. It must be less than Freq_Hz after the previous
                    // peak and followed by more than 2*Freq_Hz before the next. Example with
                    // Freq_Hz 100 between starts 50 and 900: peaks at 400, 470, 800 give 470 (70 <
                    // 100 and 330 > 200).
                    for (k = 0; k < Number_Points_Start_Upright-1; k++)
                    {
                        //From the starting points to the following starting points, searching for a max followed by a gap over 2*Freq_Hz
                        for (i = 1; i < Number_Points_Max_Magnitude; i++)
                        {
                            if (Array_Points_Max_Magnitude[i] > Array_Points_Start_Upright[k]  && Array_Points_Max_Magnitude[i] < Array_Points_Start_Upright[k + 1] && (Array_Points_Max_Magnitude[i] - Array_Points_Max_Magnitude[i - 1]) < Freq_Hz && (Array_Points_Max_Magnitude[i+1] - Array_Points_Max_Magnitude[i]) > 2*Freq_Hz)
                            {
                                if (Array_Points_End_Upright == null)
                                {
                                    Array_Points_End_Upright = new int[1];
                                }
                                else
                                {
                                    int[] ArrayApp = new int[Number_Points_End_Upright + 1];

                                    System.arraycopy(Array_Points_End_Upright, 0, ArrayApp, 0, Array_Points_End_Upright.length);

                                    Array_Points_End_Upright = ArrayApp.clone();

                                }

                                Array_Points_End_Upright[Number_Points_End_Upright] = Array_Points_Max_Magnitude[i];

                                Number_Points_End_Upright++;

                                break;
                            }
                        }
                    }
                   

                    // The same test closes the last phase using peaks after the last start. When
                    // no peak has qualified by index Number_Points_Max_Magnitude - 2, the final
                    // peak is used instead. With a single start, both this loop and the backward
                    // scan above may append, so the end list can then hold two entries for one
                    // start.
                    for (i = 1; i < Number_Points_Max_Magnitude - 1; i++)
                    {
                        //here if it exists another point for the ending stages, I include that too
                        if (Array_Points_Max_Magnitude[i] > Array_Points_Start_Upright[Number_Points_Start_Upright-1] && (Array_Points_Max_Magnitude[i] - Array_Points_Max_Magnitude[i - 1]) < Freq_Hz && (Array_Points_Max_Magnitude[i+1] - Array_Points_Max_Magnitude[i]) > 2*Freq_Hz)
                        {
                            if (Array_Points_End_Upright == null)
                            {
                                Array_Points_End_Upright = new int[1];
                            }
                            else
                            {
                                int[] ArrayApp = new int[Number_Points_End_Upright + 1];

                                System.arraycopy(Array_Points_End_Upright, 0, ArrayApp, 0, Array_Points_End_Upright.length);

                                Array_Points_End_Upright = ArrayApp.clone();

                            }

                            Array_Points_End_Upright[Number_Points_End_Upright] = Array_Points_Max_Magnitude[i];
                            
                            Number_Points_End_Upright++;
                            
                            break;
                        }
                        else if (i == Number_Points_Max_Magnitude - 2)
                        {
                            if (Array_Points_End_Upright == null)
                            {
                                Array_Points_End_Upright = new int[1];
                            }
                            else
                            {
                                int[] ArrayApp = new int[Number_Points_End_Upright + 1];

                                System.arraycopy(Array_Points_End_Upright, 0, ArrayApp, 0, Array_Points_End_Upright.length);

                                Array_Points_End_Upright = ArrayApp.clone();

                            }

                            Array_Points_End_Upright[Number_Points_End_Upright] = Array_Points_Max_Magnitude[Number_Points_Max_Magnitude - 1];
                            
                            Number_Points_End_Upright++;
                        }
                    }
                    
                    
                }               

                // The zero-crossing lists are rebuilt here. A bound whose search finds no crossing
                // adds nothing, so these lists can be shorter than the bound lists.
                Array_Points_Start_Upright_Zero_Crossing = null;
                Number_Points_Start_Upright_Zero_Crossing = 0;
                Array_Points_End_Upright_Zero_Crossing = null;
                Number_Points_End_Upright_Zero_Crossing = 0;
                
                if (Array_Points_Start_Upright != null)
                {
                //Search for the zero crossing points for every standing up phase (starting point) 
                    for (k = 0; k < Number_Points_Start_Upright; k++)
                    {
                        // Walks backward from the start to the last positive-to-negative crossing
                        // before it, and keeps whichever of the two straddling samples is closer
                        // to zero. Example: Magnitude[i-1] = 0.3 and Magnitude[i] = -0.1 gives i,
                        // while 0.1 and -0.3 gives i-1. A tie picks i-1. The walk stops before i
                        // reaches 1, so frame 0 is never reported.
                        i = Array_Points_Start_Upright[k];
                        while (i > 1)
                        {
                            if (Magnitude[i] < 0 && Magnitude[i - 1] > 0)
                            {
                                if (Math.abs(Magnitude[i]) < Math.abs(Magnitude[i - 1]))
                                {
                                    if (Array_Points_Start_Upright_Zero_Crossing == null)
                                    {
                                        Array_Points_Start_Upright_Zero_Crossing = new int[1];
                                    }
                                    else
                                    {
                                        int[] ArrayApp = new int[Number_Points_Start_Upright_Zero_Crossing + 1];

                                        System.arraycopy(Array_Points_Start_Upright_Zero_Crossing, 0, ArrayApp, 0, Array_Points_Start_Upright_Zero_Crossing.length);

                                        Array_Points_Start_Upright_Zero_Crossing = ArrayApp.clone();
                                    }

                                    Array_Points_Start_Upright_Zero_Crossing[Number_Points_Start_Upright_Zero_Crossing] = i;
                                    
                                    Number_Points_Start_Upright_Zero_Crossing++;
                                }
                                else
                                {
                                    if (Array_Points_Start_Upright_Zero_Crossing == null)
                                    {
                                        Array_Points_Start_Upright_Zero_Crossing = new int[1];
                                    }
                                    else
                                    {
                                        int[] ArrayApp = new int[Number_Points_Start_Upright_Zero_Crossing + 1];

                                        System.arraycopy(Array_Points_Start_Upright_Zero_Crossing, 0, ArrayApp, 0, Array_Points_Start_Upright_Zero_Crossing.length);

                                        Array_Points_Start_Upright_Zero_Crossing = ArrayApp.clone();
                                    }

                                    Array_Points_Start_Upright_Zero_Crossing[Number_Points_Start_Upright_Zero_Crossing] = i - 1;
                                    
                                    Number_Points_Start_Upright_Zero_Crossing++;
                                }
                                break;
                            }
                            i--;
                        }
                    }                    
                    

                         //Search for the zero crossing points for every standing up phase (ending points)
                    for (k = 0; k < Number_Points_End_Upright; k++)
                    {
                        // Walks forward from each end to the first positive-to-negative crossing
                        // after it, with the same closer-to-zero choice. A tie picks i+1. The walk
                        // stops at the second-to-last frame, so an end with no later crossing adds
                        // nothing.
                        i = Array_Points_End_Upright[k];
                        while (i < Magnitude.length -1)
                        {
                            if (Magnitude[i] > 0 && Magnitude[i + 1] < 0)
                            {
                                if (Math.abs(Magnitude[i]) < Math.abs(Magnitude[i + 1]))
                                {
                                    if (Array_Points_End_Upright_Zero_Crossing == null)
                                    {
                                        Array_Points_End_Upright_Zero_Crossing = new int[1];
                                    }
                                    else
                                    {
                                        int[] ArrayApp = new int[Number_Points_End_Upright_Zero_Crossing + 1];

                                        System.arraycopy(Array_Points_End_Upright_Zero_Crossing, 0, ArrayApp, 0, Array_Points_End_Upright_Zero_Crossing.length);

                                        Array_Points_End_Upright_Zero_Crossing = ArrayApp.clone();

                                    }

                                    Array_Points_End_Upright_Zero_Crossing[Number_Points_End_Upright_Zero_Crossing] = i;
                                    
                                    Number_Points_End_Upright_Zero_Crossing++;
                                }
                                else
                                {
                                    if (Array_Points_End_Upright_Zero_Crossing == null)
                                    {
                                        Array_Points_End_Upright_Zero_Crossing = new int[1];
                                    }
                                    else
                                    {
                                        int[] ArrayApp = new int[Number_Points_End_Upright_Zero_Crossing + 1];

                                        System.arraycopy(Array_Points_End_Upright_Zero_Crossing, 0, ArrayApp, 0, Array_Points_End_Upright_Zero_Crossing.length);

                                        Array_Points_End_Upright_Zero_Crossing = ArrayApp.clone();

                                    }

                                    Array_Points_End_Upright_Zero_Crossing[Number_Points_End_Upright_Zero_Crossing] = i + 1;
                                    
                                    Number_Points_End_Upright_Zero_Crossing++;
                                }
                                break;
                            }
                            i++;
                        }
                    }
               }
                
            }
            
            // True whenever no exception occurred, including when no phase was found.
            ok=true;
        }
        catch (Exception ex) { }
        
        return ok;
    }
    
    public static boolean IdentifyCreate_Upright_pedalling_Array()
    {
        // Collects, for each upright phase, every magnitude trough lying strictly between that
        // phase's start and end zero crossings, in phase order. Start and end crossings are paired
        // by the same index, so the end-crossing list must have at least as many entries as the
        // start-crossing list. A shorter one throws, and the method returns false.
        boolean ok = false;
        
        try
        { 
            Number_Upright_Pedalling = 0;
            Array_Upright_Pedalling = null;
            
            // The guard checks the start-bound list, but the loop runs over the zero-crossing
            // count, so a phase without a start crossing contributes nothing. Example: crossings
            // 40 and 700 with troughs at 50, 120, 600 and 800 give 50, 120 and 600.
            if (Array_Points_Start_Upright != null && Number_Points_Min_Magnitude >= 1 && Number_Points_Max_Magnitude >= 1)
            {
                for (int k = 0; k < Number_Points_Start_Upright_Zero_Crossing; k++)
                {
                    for (int i = 0; i < Number_Points_Min_Magnitude; i++)
                    {
                        if ((Array_Points_Min_Magnitude[i] > Array_Points_Start_Upright_Zero_Crossing[k]) && Array_Points_Min_Magnitude[i] < Array_Points_End_Upright_Zero_Crossing[k])
                        {
                            if (Array_Upright_Pedalling == null)
                            {
                                Array_Upright_Pedalling = new int[1];
                            }
                            else
                            {
                                int[] ArrayApp = new int[Number_Upright_Pedalling + 1];

                                System.arraycopy(Array_Upright_Pedalling, 0, ArrayApp, 0, Array_Upright_Pedalling.length);

                                Array_Upright_Pedalling = ArrayApp.clone();
                            }

                            Array_Upright_Pedalling[Number_Upright_Pedalling] = Array_Points_Min_Magnitude[i];
                            
                            Number_Upright_Pedalling++;
                        }
                    }
                }
            }
            ok = true;
        }
        catch (Exception ex){ }
            
        return ok;
    }
    
    /**
     * This function defines the local maxima and minima of the Yaw array.
     * 
     * @return true if everything happened correctly, otherwise false.
     */
    
    public static boolean IdentifyCreateMaxAndMinPointArrayFromYaw()
    {
            // Copies Yaw into Yaw_Integration and finds its alternating peaks and troughs, with a
            // hysteresis of 30% of the full range and no level filter afterwards. Everything
            // before the try block runs unguarded, so a null Yaw, or a TotalFrame beyond Yaw's
            // length, throws to the caller instead of returning false.
            double MaxV = MIN_VALUE;
            double MinV = MAX_VALUE;

            int PosMaxV = 0;
            int PosMinV = 0;
            
            int MaxFindState = 1; //flag to detect the max value of the array
            
            int i;

            float f;

            /*
             * The maximum and minimum obtainable is found during this cycle
             */
            
            Yaw_Integration = Yaw.clone();
            
            // This range scan covers every frame, unlike the magnitude version that skips the
            // edges. After the clone, Yaw_Integration is a separate array from Yaw, so later
            // changes to Yaw by OffsetSubtractionFromEulerAngle do not reach it.
            for (i = 0; i < SensorData.TotalFrame; i++)
            {
                if (Yaw_Integration[i] > MaxV)
                    MaxV = Yaw_Integration[i];
                
                if (Yaw_Integration[i] < MinV)
                    MinV = Yaw_Integration[i];
            }
                        
            /*
             * Based on the minimum and maximum value I define a threshold, based on which peaks will be defined
             * The threshold value is 30% of the sum of the maximum value and the absolute minimum value.
             */
            
            f = (float)((Math.abs(MinV) + MaxV) * 30)/100;

            // Example: a range max of 20 and min of -10 give f = (10 + 20) * 30 / 100 = 9, so a
            // peak is confirmed once yaw falls more than 9 below it.
            MaxV = MIN_VALUE;
            MinV = MAX_VALUE;

            boolean ok = false;
          
            try
            {

                Array_Points_Max_Yaw_Integration = null;
                Array_Points_Min_Yaw_Integration = null;

                Number_Points_Max_Yaw_Integration= 0;
                Number_Points_Min_Yaw_Integration= 0;

                // Same two-state detector as the magnitude version, starting in peak state, so the
                // lists alternate starting with a peak.
                for (i = 0; i < SensorData.TotalFrame ; i++)
                {
                    if (Yaw_Integration[i] > MaxV)
                    {
                        MaxV = Yaw_Integration[i];
                        PosMaxV = i;
                    }

                    if (Yaw_Integration[i] < MinV)
                    {
                        MinV = Yaw_Integration[i];
                        PosMinV = i;
                    }
                    /*
                     * In this cycle the maximum and minimum values are found
                     */

                     if (MaxFindState == 1) 
                     {
                         if (Yaw_Integration[i] < MaxV - f)
                         {

                             if (Array_Points_Max_Yaw_Integration == null) 
                             {
                                 Array_Points_Max_Yaw_Integration = new int[1];

                                 Array_Points_Max_Yaw_Integration[0] = PosMaxV; 
                             }
                             else
                             {
                                 int[] ArrayApp = new int[Number_Points_Max_Yaw_Integration + 1];

                                 System.arraycopy(Array_Points_Max_Yaw_Integration, 0, ArrayApp, 0, Array_Points_Max_Yaw_Integration.length);

                                 Array_Points_Max_Yaw_Integration = ArrayApp.clone();

                                 Array_Points_Max_Yaw_Integration[Number_Points_Max_Yaw_Integration] = PosMaxV; 
                             }
        
                             MinV = Yaw_Integration[i];
                             PosMinV = i;      
                             MaxFindState = 0;
                             
                             Number_Points_Max_Yaw_Integration++;
                         }
                     }
                     /* If I am looking for the minimum value*/
                     else
                     {
                         if (Yaw_Integration[i] > MinV + f)
                         {
                             if (Array_Points_Min_Yaw_Integration == null)
                             {
                                 Array_Points_Min_Yaw_Integration = new int[1];
                                 
                                 Array_Points_Min_Yaw_Integration[0] = PosMinV;
                             }
                             else
                             {
                                 int[] ArrayApp = new int[Number_Points_Min_Yaw_Integration + 1];

                                 System.arraycopy(Array_Points_Min_Yaw_Integration, 0, ArrayApp, 0, Array_Points_Min_Yaw_Integration.length);

                                 Array_Points_Min_Yaw_Integration = ArrayApp.clone();

                                 Array_Points_Min_Yaw_Integration[Number_Points_Min_Yaw_Integration] = PosMinV; 
                             }
        
                             MaxV = Yaw_Integration[i];
                             PosMaxV = i;      
                             MaxFindState = 1;
                             
                             Number_Points_Min_Yaw_Integration++;
                         }
                     }
                }
               
                // True even when both lists stay empty.
                ok = true;
            }
            catch (Exception ex)
            {

            }

        return ok;
    }
    
    /**
     * This function defines the start and ending points for every pedalling cycle based on the yaw signal
     * @return true if everything happened correctly, no matter the correctness of the data, otherwise it returns false.
     */
    public static boolean IdentifyPedallingPhasesFromYaw(float Freq_Hz)
    {
        // Groups yaw troughs into bouts, closes each bout with a yaw peak, and splits every bout
        // into single cycles running from one yaw trough to the next. Reads the lists from
        // IdentifyCreateMaxAndMinPointArrayFromYaw. The bout fields are reset first. The cycle
        // fields are reset after the bout step, so they are rebuilt even when fewer than two
        // extremes exist.
        boolean ok = false;
        
        try
        {
            Number_Points_Start_Pedalling = 0;
            Array_Points_Start_Pedalling = null;
            
            Number_Points_End_Pedalling = 0;
            Array_Points_End_Pedalling = null;
            
            int i,k;

            if (Number_Points_Max_Yaw_Integration > 1 && Number_Points_Min_Yaw_Integration > 1)
            {
                // The first minimum opens a bout when the second and third minima are fewer than
                // 2*Freq_Hz samples apart. With only two minima this test is skipped.
                if (Number_Points_Min_Yaw_Integration > 2 && (Array_Points_Min_Yaw_Integration[2] - Array_Points_Min_Yaw_Integration[1]) < (2*Freq_Hz))
                {
                    if (Array_Points_Start_Pedalling == null)
                    {
                        Array_Points_Start_Pedalling = new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];

                        System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);

                        Array_Points_Start_Pedalling = ArrayApp.clone();
                    }

                    Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_Yaw_Integration[0];
                    
                    Number_Points_Start_Pedalling++;
                }

                // Trough i+1 opens a further bout when more than 3*Freq_Hz samples separate it
                // from trough i and trough i+2 follows within 1.5*Freq_Hz. Example with Freq_Hz
                // 100 and troughs 100, 180, 700, 790: i = 0 fails (80 is not above 300). At i = 1,
                // 700-180 = 520 > 300 and 790-700 = 90 < 150, so 700 starts a bout.
                for (i = 0; i < Number_Points_Min_Yaw_Integration - 2; i++)
                {
                    if ((Array_Points_Min_Yaw_Integration[i + 1] - Array_Points_Min_Yaw_Integration[i]) > (3 * Freq_Hz) && (Array_Points_Min_Yaw_Integration[i + 2] - Array_Points_Min_Yaw_Integration[i + 1]) < (1.5) * Freq_Hz)
                    {
                        if (Array_Points_Start_Pedalling == null)
                        {
                            Array_Points_Start_Pedalling = new int[1];
                        }
                        else
                        {
                            int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];

                            System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);

                            Array_Points_Start_Pedalling = ArrayApp.clone();
                        }

                        Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_Yaw_Integration[i + 1];

                        Number_Points_Start_Pedalling++;
                    }
                }
                
                // A lone bout closes at the latest peak after its start that lies less than
                // 1.5*Freq_Hz after the previous peak. The backward scan skips peak indices 0 and
                // 1.
                if (Number_Points_Start_Pedalling == 1)
                {
                    for (i = Number_Points_Max_Yaw_Integration - 1; i > 1; i--)
                    {
                        if (Array_Points_Max_Yaw_Integration[i] > Array_Points_Start_Pedalling[0] && (Array_Points_Max_Yaw_Integration[i] - Array_Points_Max_Yaw_Integration[i - 1]) < 1.5*Freq_Hz)
                        {
                            if (Array_Points_End_Pedalling == null)
                            {
                                Array_Points_End_Pedalling = new int[1];
                            }
                            else
                            {
                                int[] ArrayApp = new int[Number_Points_End_Pedalling + 1];

                                System.arraycopy(Array_Points_End_Pedalling, 0, ArrayApp, 0, Array_Points_End_Pedalling.length);

                                Array_Points_End_Pedalling = ArrayApp.clone();

                            }

                            Array_Points_End_Pedalling[Number_Points_End_Pedalling] = Array_Points_Max_Yaw_Integration[i];
                            
                            Number_Points_End_Pedalling++;
                            
                            break;
                        }
                    }
                }

                /*The end point of each phase is the last maximum between the previous start and the next start minus Freq_Hz*/
                
                for (k = 1; k < Number_Points_Start_Pedalling; k++)
                {
                    // Bout k-1 closes at the latest peak that lies after start k-1 and more than
                    // Freq_Hz samples before start k. Example with Freq_Hz 100, starts 100 and
                    // 900, and peaks at 600, 780 and 850: 850 fails (not below 800), so 780 closes
                    // the first bout.
                    for (i = Number_Points_Max_Yaw_Integration - 1; i > 1; i--)
                    {
                        if (Array_Points_Max_Yaw_Integration[i] < Array_Points_Start_Pedalling[k] - Freq_Hz && Array_Points_Max_Yaw_Integration[i] > Array_Points_Start_Pedalling[k - 1])
                        {

                            if (Array_Points_End_Pedalling == null)
                            {
                                Array_Points_End_Pedalling = new int[1];
                            }
                            else
                            {
                                int[] ArrayAppEnd = new int[Number_Points_End_Pedalling + 1];

                                System.arraycopy(Array_Points_End_Pedalling, 0, ArrayAppEnd, 0, Array_Points_End_Pedalling.length);

                                Array_Points_End_Pedalling = ArrayAppEnd.clone();
                            }

                            Array_Points_End_Pedalling[Number_Points_End_Pedalling] = Array_Points_Max_Yaw_Integration[i];
                            
                            Number_Points_End_Pedalling++;
                            
                            break;
                            
                        }
                    }
                }
                
                // The last bout is closed with the last peak only when that peak comes within
                // 1.5*Freq_Hz after the last trough. The new value is written into the final slot
                // before the earlier entries are copied into the slots in front of it.
                if (Number_Points_Start_Pedalling > 1 && ((Array_Points_Max_Yaw_Integration[Number_Points_Max_Yaw_Integration - 1] - Array_Points_Min_Yaw_Integration[Number_Points_Min_Yaw_Integration - 1]) < 1.5 * Freq_Hz))
                {

                    int[] ArrayApp2 = new int[Number_Points_End_Pedalling + 1];

                    ArrayApp2[Number_Points_End_Pedalling] = Array_Points_Max_Yaw_Integration[Number_Points_Max_Yaw_Integration - 1];

                    System.arraycopy(Array_Points_End_Pedalling, 0, ArrayApp2, 0, Array_Points_End_Pedalling.length);

                    Array_Points_End_Pedalling = ArrayApp2.clone();
                    
                    Number_Points_End_Pedalling++;
                }

                // A start without an end is dropped. Only the final start is removed, and only
                // once, so the counts match afterwards only when they differed by at most one.
                if (Number_Points_Start_Pedalling > Number_Points_End_Pedalling)
                {
                    int[] ArrayApp3 = new int[Number_Points_Start_Pedalling - 1];
                    
                    System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp3, 0, Array_Points_Start_Pedalling.length - 1);

                    Array_Points_Start_Pedalling = ArrayApp3.clone();
                    
                    Number_Points_Start_Pedalling--;
                    
                }
            }
            
            /*Pedalling Points based on Yaw*/
            Array_Points_Start_Pedalling_Cycle = null;
            // Rebuilt on every call, even when no bouts were found, so stale cycles from an
            // earlier signal do not survive.
            Number_Points_Start_Pedalling_Cycle = 0;
            Array_Points_End_Pedalling_Cycle = null;
            Number_Points_End_Pedalling_Cycle = 0;
            
            if (Array_Points_Start_Pedalling != null && Array_Points_End_Pedalling != null)
            {
                // Each neighbouring pair of yaw troughs inside bout k becomes one cycle from the
                // first trough to the second. The first must be at or after the bout start, and
                // both must be before the bout end. The start and end lists grow together and stay
                // equal in length. Example: bout 700 to 1500 with troughs 700, 790, 880, 1550
                // yields cycles 700-790 and 790-880. The pair 880-1550 is rejected because 1550 is
                // past the end.
                for (k = 0; k < Number_Points_Start_Pedalling; k++)
                {
                    for (i = 0; i < Number_Points_Min_Yaw_Integration - 1; i++)
                    {
                        if (Array_Points_Min_Yaw_Integration[i] >= Array_Points_Start_Pedalling[k] && Array_Points_Min_Yaw_Integration[i] < Array_Points_End_Pedalling[k] && Array_Points_Min_Yaw_Integration[i + 1] < Array_Points_End_Pedalling[k])
                        {
                            if (Array_Points_Start_Pedalling_Cycle == null)
                            {
                                Array_Points_Start_Pedalling_Cycle = new int[1];
                            }
                            else
                            {
                                int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Cycle + 1];

                                System.arraycopy(Array_Points_Start_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Cycle.length);

                                Array_Points_Start_Pedalling_Cycle = ArrayAppZero.clone();
                                
                            }

                            Array_Points_Start_Pedalling_Cycle[Number_Points_Start_Pedalling_Cycle] = Array_Points_Min_Yaw_Integration[i];
                            
                            Number_Points_Start_Pedalling_Cycle++;
                            
                            if (Array_Points_End_Pedalling_Cycle == null)
                            {
                                Array_Points_End_Pedalling_Cycle = new int[1];
                            }
                            else
                            {
                                int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Cycle + 1];

                                System.arraycopy(Array_Points_End_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Cycle.length);

                                Array_Points_End_Pedalling_Cycle = ArrayAppZero.clone();
                                
                            }

                            Array_Points_End_Pedalling_Cycle[Number_Points_End_Pedalling_Cycle] = Array_Points_Min_Yaw_Integration[i + 1];

                            Number_Points_End_Pedalling_Cycle++;
                        }
                    }
                }
            }
            
            ok = true;  
        }     
        catch (Exception ex){}
        
        return ok;
    }
    
    /**
     * This function defines the maximum value, minimum value and range of pelvis rotations: obliquity, tilt angle and pelvis rotation.
     * @return true/false if everything happened correctly or not.
     */
    public static boolean MaxMinRangePelvisRotations()
    {
        // For every cycle, finds the extremes of Pitch (tilt), Yaw_Integration (obliquity) and
        // Roll (rotation) over the cycle's samples. It then stores, for each angle, the largest
        // per-cycle maximum, the smallest per-cycle minimum and their difference; nothing is
        // averaged. It returns true with all nine fields at 0 when no cycle bounds exist.
        // Yaw_Integration must come from the yaw peak finder and cover the cycle indices.
        boolean ok = false;
        
        try
        {
            Max_avg_Pedalling_Cycle_Tilt = 0;
            Min_avg_Pedalling_Cycle_Tilt = 0;
            Range_avg_Pedalling_Cycle_Tilt = 0;
            Max_avg_Pedalling_Cycle_Obliquity = 0;
            Min_avg_Pedalling_Cycle_Obliquity = 0;
            Range_avg_Pedalling_Cycle_Obliquity = 0;
            Max_avg_Pedalling_Cycle_Rotation = 0;
            Min_avg_Pedalling_Cycle_Rotation = 0;
            Range_avg_Pedalling_Cycle_Rotation = 0;

            if (Array_Points_Start_Pedalling_Cycle != null && Array_Points_End_Pedalling_Cycle != null)
            {   
                int k,i,Number_of_Interval;
                
                // One slot per cycle for each extreme. A slot that is skipped keeps Java's default
                // 0.
                float[] ArrayMaxTilt = new float[Number_Points_Start_Pedalling_Cycle];
                float[] ArrayMinTilt = new float[Number_Points_Start_Pedalling_Cycle];
                float[] ArrayMaxObliquity = new float[Number_Points_Start_Pedalling_Cycle];
                float[] ArrayMinObliquity = new float[Number_Points_Start_Pedalling_Cycle];
                float[] ArrayMaxRotation = new float[Number_Points_Start_Pedalling_Cycle];
                float[] ArrayMinRotation = new float[Number_Points_Start_Pedalling_Cycle];
                
                double MaxAngleTilt;
                double MinAngleTilt;
                double MaxAngleObliquity;
                double MinAngleObliquity;
                double MaxAngleRotation;
                double MinAngleRotation;

                Number_of_Interval = 0; // Number of Pedalling cycle

                for (k = 0; k < Number_Points_Start_Pedalling_Cycle; k++)
                {
                    MaxAngleTilt = MIN_VALUE;
                    MinAngleTilt = MAX_VALUE;
                    MaxAngleObliquity = MIN_VALUE;
                    MinAngleObliquity = MAX_VALUE;
                    MaxAngleRotation = MIN_VALUE;
                    MinAngleRotation = MAX_VALUE;

                    // The end index is exclusive. A cycle whose start equals its end leaves the
                    // sentinels in its slots, and these cannot win the cross-cycle search unless
                    // every cycle is like that.
                    for (i = Array_Points_Start_Pedalling_Cycle[k]; i < Array_Points_End_Pedalling_Cycle[k]; i++)
                    {
                        if (Pitch[i] > MaxAngleTilt) MaxAngleTilt = Pitch[i];

                        if (Pitch[i] < MinAngleTilt) MinAngleTilt = Pitch[i];

                        if (Yaw_Integration[i] > MaxAngleObliquity) MaxAngleObliquity = Yaw_Integration[i];

                        if (Yaw_Integration[i] < MinAngleObliquity) MinAngleObliquity = Yaw_Integration[i];

                        if (Roll[i] > MaxAngleRotation) MaxAngleRotation = Roll[i];

                        if (Roll[i] < MinAngleRotation) MinAngleRotation = Roll[i];
                    }

                    // Counts the cycles processed; the check after the loop returns false when
                    // this is still 0.
                    Number_of_Interval++;

                    ArrayMaxTilt[k] = (float)MaxAngleTilt;
                    ArrayMinTilt[k] = (float)MinAngleTilt;

                    // A cycle's max obliquity is kept only when it is below 30. Its min is kept
                    // only when it exceeds -30. A skipped slot keeps its default 0,
                    // which still takes part in the cross-cycle max and min below.
                    if (MaxAngleObliquity < 30) ArrayMaxObliquity[k] = (float)MaxAngleObliquity;
                    if (MinAngleObliquity > -30) ArrayMinObliquity[k] = (float)MinAngleObliquity;

                    ArrayMaxRotation[k] = (float)MaxAngleRotation;
                    ArrayMinRotation[k] = (float)MinAngleRotation;
                    
                    //reset the values for the next pedalling cycle
                    MaxAngleTilt = MIN_VALUE;
                    MinAngleTilt = MAX_VALUE;
                    MaxAngleObliquity = MIN_VALUE;
                    MinAngleObliquity = MAX_VALUE;
                    MaxAngleRotation = MIN_VALUE;
                    MinAngleRotation = MAX_VALUE;
                }
                
                // Returns false only when no cycle was processed. The nine fields then stay at 0.
                if (Number_of_Interval <= 0) return false;
                
                /*
                 * If Number_of_Interval > 0
                 */

                MaxAngleTilt = MIN_VALUE;
                MinAngleTilt = MAX_VALUE;
                MaxAngleObliquity = MIN_VALUE;
                MinAngleObliquity = MAX_VALUE;
                MaxAngleRotation = MIN_VALUE;
                MinAngleRotation = MAX_VALUE;

                // Example with two cycles whose Pitch maxima are 5 and 8 and minima -2 and -4:
                // tilt max 8, min -4, range 12.
                for (k = 0; k < Number_Points_Start_Pedalling_Cycle; k++)
                {
                    if (ArrayMaxTilt[k] > MaxAngleTilt)
                    {
                        MaxAngleTilt = ArrayMaxTilt[k];
                    }
                    if (ArrayMinTilt[k] < MinAngleTilt)
                    {
                        MinAngleTilt = ArrayMinTilt[k];
                    }

                    if (ArrayMaxObliquity[k] > MaxAngleObliquity)
                    {
                        MaxAngleObliquity = ArrayMaxObliquity[k];
                    }
                    if (ArrayMinObliquity[k] < MinAngleObliquity)
                    {
                        MinAngleObliquity = ArrayMinObliquity[k];
                    }

                    if (ArrayMaxRotation[k] > MaxAngleRotation)
                    {
                        MaxAngleRotation = ArrayMaxRotation[k];
                    }
                    if (ArrayMinRotation[k] < MinAngleRotation)
                    {
                        MinAngleRotation = ArrayMinRotation[k];
                    }
                }
                
                Max_avg_Pedalling_Cycle_Tilt = (float)MaxAngleTilt;
                Min_avg_Pedalling_Cycle_Tilt = (float)MinAngleTilt;
                Range_avg_Pedalling_Cycle_Tilt = Max_avg_Pedalling_Cycle_Tilt - Min_avg_Pedalling_Cycle_Tilt;
                
                Max_avg_Pedalling_Cycle_Obliquity = (float)MaxAngleObliquity;
                Min_avg_Pedalling_Cycle_Obliquity = (float)MinAngleObliquity;
                Range_avg_Pedalling_Cycle_Obliquity = Max_avg_Pedalling_Cycle_Obliquity - Min_avg_Pedalling_Cycle_Obliquity;
                
                Max_avg_Pedalling_Cycle_Rotation = (float)MaxAngleRotation;
                Min_avg_Pedalling_Cycle_Rotation = (float)MinAngleRotation;
                Range_avg_Pedalling_Cycle_Rotation = Max_avg_Pedalling_Cycle_Rotation - Min_avg_Pedalling_Cycle_Rotation;
            }
            
            ok = true;
        }
        catch (Exception ex)
        {
        
        }    
        
        return ok;
    }
    
 /**
 * This function calculates :
 * - the average and the seconds of a cycle.
 * - the seconds and the total of standing up phases.
 * - the number of standing up phases.
 * - the RPM - Revolutions per minute
 * 
 * @return true if everything happened correctly
 * @return false if an exception occurred
 */
    public static boolean Cycle_Parameter_Calculation()
    { 
        // Turns cycle bounds into durations in seconds, a mean duration and a per-cycle RPM. It
        // also turns upright phase bounds into durations and their total. It reads the pedalling
        // cycle lists and the upright zero-crossing lists, so the phase methods must have run
        // first. It returns false only on an exception.
        int i;
        
        boolean ok;
        
        try
        {   
            ok = true;
            
            Pedalling_Cycle_avg = 0;
            
            Upright_Pedalling_Sec_tot = 0;
            Upright_Pedalling_Sec = null;
            RPM_Min = null;
            RPM_Min_avg = 0;
            Number_Rising_Upright = 0;
            Number_Pedalling_Cycle = 0;
            
            // The arrays are sized before the count checks. With one cycle or none they stay
            // allocated but all zero, and Pedalling_Cycle_avg and Number_Pedalling_Cycle stay 0.
            Pedalling_Cycle_sec = new float[Number_Points_Start_Pedalling_Cycle];
            Upright_Pedalling_Sec = new float[Number_Points_Start_Upright_Zero_Crossing];
            
            if (Number_Points_Start_Pedalling_Cycle > 1 && Number_Points_End_Pedalling_Cycle > 1)
            {
                for (i = 0; i < Number_Points_Start_Pedalling_Cycle; i++)
                {
                    // Example: a cycle from frame 100 to frame 190 at 100 Hz lasts 90 / 100 = 0.9
                    // s, which gives 60 / 0.9 ≈ 66.7 RPM below. The float cast keeps the division
                    // fractional.
                    Pedalling_Cycle_sec[i] = ((float)(Array_Points_End_Pedalling_Cycle[i] - Array_Points_Start_Pedalling_Cycle[i]) / SensorData.AcquisitionFrequency);
                    Pedalling_Cycle_avg += Pedalling_Cycle_sec[i];
                }
                
                // This mean includes zero-length cycles, unlike the RPM mean below.
                Pedalling_Cycle_avg = Pedalling_Cycle_avg / (float)(Number_Points_Start_Pedalling_Cycle);
                
                RPM_Min = new float[Pedalling_Cycle_sec.length];
                int Number_Valid_Cycles = 0;
                
                for (i = 0; i < Pedalling_Cycle_sec.length; i++)
                {                    
                    // A zero-length cycle keeps 0 in RPM_Min instead of receiving an infinite
                    // value, and it is left out of the count.
                    if(Pedalling_Cycle_sec[i]!=0)
                    {   
                        RPM_Min[i] =  (60 / Pedalling_Cycle_sec[i]);
                        RPM_Min_avg += RPM_Min[i];
                        Number_Valid_Cycles++;
                    }
                }
                
                // The divisor leaves out skipped cycles. RPM 60, a zero-length cycle and RPM 50
                // average to (60 + 50) / 2 = 55.
                if (Number_Valid_Cycles > 0) RPM_Min_avg = RPM_Min_avg / Number_Valid_Cycles;
                
                Number_Pedalling_Cycle = Number_Points_Start_Pedalling_Cycle;
            }
            
            // Start and end crossings are paired by index, so there must be at least as many end
            // crossings as start crossings.
            if (Number_Points_Start_Upright_Zero_Crossing > 0 && Number_Points_End_Upright_Zero_Crossing > 0)
            {
               for (i = 0; i < Number_Points_Start_Upright_Zero_Crossing; i++)
               {
                   // Example: crossings at 400 and 1400 at 100 Hz give 10 s for that phase, added
                   // to the total.
                   Upright_Pedalling_Sec[i] = ((float)(Array_Points_End_Upright_Zero_Crossing[i] - Array_Points_Start_Upright_Zero_Crossing[i]) / SensorData.AcquisitionFrequency);
                   Upright_Pedalling_Sec_tot = Upright_Pedalling_Sec_tot + Upright_Pedalling_Sec[i];                   
               }
               
              // Taken from the start-bound count, not the crossing count, so a start without a
              // crossing is still counted here.
              Number_Rising_Upright=Number_Points_Start_Upright;
            }
        }
        catch (Exception ex) 
        { 
            ok = false;
        }
        
        return ok;
    }
    
    /**
     * This function calculates the three angles and the quaternions with the IMU update filter
     */
    public static boolean Magdwick_Quaternion_Calculation(float kp, float ki, float Freq_Hz)
    {
        // Runs the shared IMUUpdate filter once per frame and chains the quaternion from frame to
        // frame. Gyro rates are converted from degrees to radians, and the X and Y axes are
        // swapped for both gyro and acceleration. Slot 0 of each result goes to Yaw, slot 1 to
        // Roll, slot 2 to Pitch, and slots 3 to 6 to q0..q3. Overwrites q0..q3, Yaw, Pitch and
        // Roll in full.
        boolean ok = false;
        
        try
        {               
            q0 = new float[SensorData.TotalFrame];
            q1 = new float[SensorData.TotalFrame];
            q2 = new float[SensorData.TotalFrame];
            q3 = new float[SensorData.TotalFrame];

            // Identity seed. Frame 0's own result overwrites it in the loop, and the first call
            // receives the same seed as literal arguments.
            q0[0] = 1.0f;
            q1[0] = 0.0f;
            q2[0] = 0.0f;
            q3[0] = 0.0f;
            
            Yaw = new float[SensorData.TotalFrame];
            Pitch = new float[SensorData.TotalFrame];
            Roll = new float[SensorData.TotalFrame];
             
                for(int i = 0; i < SensorData.TotalFrame;i++)
                {
                    if(i==0)
                    {
                        // Frame 0 has no previous quaternion, so it starts from (1, 0, 0, 0). The
                        // ninth argument is 1/(2*Freq_Hz), for example 0.005 when Freq_Hz is 100.
                        yprq0q1q2q3 = AngoliIMU.IMUUpdate(
                                (float) (SensorData.Gyro_Y[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_X[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_Z[i] * (Math.PI/180)),
                                SensorData.Acc_Y[i],
                                SensorData.Acc_X[i],
                                SensorData.Acc_Z[i],
                                kp,
                                ki,
                                1.0f/(2*Freq_Hz),
                                1,
                                0,
                                0,
                                0);
                    }
                    else
                    {
                        // Every later frame continues from the quaternion stored for frame i-1, so
                        // the frames must be processed in order.
                        yprq0q1q2q3 = AngoliIMU.IMUUpdate(
                                (float) (SensorData.Gyro_Y[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_X[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_Z[i] * (Math.PI/180)),
                                SensorData.Acc_Y[i],
                                SensorData.Acc_X[i],
                                SensorData.Acc_Z[i],
                                kp,
                                ki,
                                1.0f/(2*Freq_Hz),
                                q0[i-1],
                                q1[i-1],
                                q2[i-1],
                                q3[i-1]);
                    }
                    
                    // This mapping puts result slot 1 in Roll and slot 2 in Pitch. The foot and
                    // helmet methods map these slots differently.
                    Roll[i] = yprq0q1q2q3[1];
                    Pitch[i] = yprq0q1q2q3[2];
                    Yaw[i] = yprq0q1q2q3[0];
                                         
                    q0[i] = yprq0q1q2q3[3];
                    q1[i] = yprq0q1q2q3[4];
                    q2[i] = yprq0q1q2q3[5];
                    q3[i] = yprq0q1q2q3[6];
                }
            
            ok=true;
        }
        catch (Exception ex) { }
        
        return ok;
    }
    
    public static boolean OffsetSubtractionFromEulerAngle()
    {
        // Averages Yaw, Pitch and Roll over frames AcquisitionFrequency up to, but not including,
        // 3*AcquisitionFrequency. It then subtracts the Yaw and Roll means from every frame; Pitch
        // is summed but left unchanged. Example at 100 Hz: frames 100 to 299 give 200 samples, and
        // a Yaw mean of 4 shifts every Yaw value down by 4. A recording shorter than
        // 3*AcquisitionFrequency throws in the summing loop and returns false before any angle
        // changes. With AcquisitionFrequency 0 no frames are summed, and 0/0f turns every Yaw and
        // Roll into NaN.
        boolean ok = false;
        
        try
        {   
            // Reset so that sums from an earlier call, or from the helmet pass, do not leak in.
            OffsetAngoloYaw = 0; 
            OffsetAngoloPitch = 0; 
            OffsetAngoloRoll = 0;
            TotFrameAngoloOffset = 0;
            
            // the offset is the mean angle between the first and the third second of recording

             for(int i=SensorData.AcquisitionFrequency; i<(SensorData.AcquisitionFrequency*3); i++)
             {
                 OffsetAngoloYaw += Yaw[i];
                 OffsetAngoloPitch += Pitch[i];
                 OffsetAngoloRoll += Roll[i];
                 
                 TotFrameAngoloOffset++;
             }
            
            //Cycle for to start subtracting the offset
            
            for(int i=0; i< SensorData.TotalFrame; i++)
            {
                Yaw[i] = Yaw[i] - (OffsetAngoloYaw/(float)TotFrameAngoloOffset);
                Roll[i] = Roll[i] - (OffsetAngoloRoll/(float)TotFrameAngoloOffset);
            }

             ok=true;
        }
        catch (Exception ex) { }
        
        return ok;
    }
    
    public static boolean Magdwick_Quaternion_Calculation_Foot(float kp, float ki, float Freq_Hz)
    {
        // Same frame-by-frame filter pass as Magdwick_Quaternion_Calculation, but the X, Y and Z
        // axes are passed in their own order. Result slot 1 is stored in Pitch and slot 2 in Roll.
        // The foot angle methods read Roll as set by this mapping.
        boolean ok = false;
        
        try
        {               
            q0 = new float[SensorData.TotalFrame];
            q1 = new float[SensorData.TotalFrame];
            q2 = new float[SensorData.TotalFrame];
            q3 = new float[SensorData.TotalFrame];

            q0[0] = 1.0f;
            q1[0] = 0.0f;
            q2[0] = 0.0f;
            q3[0] = 0.0f;
            
            Yaw = new float[SensorData.TotalFrame];
            Pitch = new float[SensorData.TotalFrame];
            Roll = new float[SensorData.TotalFrame];
             
                for(int i = 0; i < SensorData.TotalFrame;i++)
                {
                    if(i==0)
                    {
                        yprq0q1q2q3 = AngoliIMU.IMUUpdate(
                                (float) (SensorData.Gyro_X[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_Y[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_Z[i] * (Math.PI/180)),
                                SensorData.Acc_X[i],
                                SensorData.Acc_Y[i],
                                SensorData.Acc_Z[i],
                                kp,
                                ki,
                                1.0f/(2*Freq_Hz),
                                1,
                                0,
                                0,
                                0);
                    }
                    else
                    {
                        yprq0q1q2q3 = AngoliIMU.IMUUpdate(
                                (float) (SensorData.Gyro_X[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_Y[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_Z[i] * (Math.PI/180)),
                                SensorData.Acc_X[i],
                                SensorData.Acc_Y[i],
                                SensorData.Acc_Z[i],
                                kp,
                                ki,
                                1.0f/(2*Freq_Hz),
                                q0[i-1],
                                q1[i-1],
                                q2[i-1],
                                q3[i-1]);
                    }
                    
                    Roll[i] = yprq0q1q2q3[2];
                    Pitch[i] = yprq0q1q2q3[1];
                    Yaw[i] = yprq0q1q2q3[0];
                                         
                    q0[i] = yprq0q1q2q3[3];
                    q1[i] = yprq0q1q2q3[4];
                    q2[i] = yprq0q1q2q3[5];
                    q3[i] = yprq0q1q2q3[6];
                }
                        
            ok=true;
        }
        catch (Exception ex) { }
        
        return ok;
    }
   
    
    public static boolean IdentifyCreateMaxAndMinPointArrayFromGyroX()
    {
        // Finds alternating Gyro_X peaks and troughs with a fixed hysteresis of 150, then keeps
        // only troughs below 0 and peaks above 0. Unlike the magnitude version, the two filters
        // run separately. The kept lists can therefore differ in length, and peak i need not
        // belong to trough i afterwards.
        double MaxV = MIN_VALUE;
        double MinV = MAX_VALUE;

        int PosMaxV = 0;
        int PosMinV = 0;

        int MaxFindState = 1;

        int i;

        float f;

        /*
         * The maximum and minimum obtainable is found during this cycle
         */
         
        for (i = 0; i < SensorData.TotalFrame; i++)
        {
            if (SensorData.Gyro_X[i] > MaxV)
                MaxV = SensorData.Gyro_X[i];
            
            if (SensorData.Gyro_X[i] < MinV)
                MinV = SensorData.Gyro_X[i];
        }

        /*
         * Fixed threshold between a maximum and the following minimum
        */
        f = 150;

        // f is a fixed 150 in Gyro_X units: a peak is confirmed once the rate falls more than 150
        // below it. For example, a peak of 400 is recorded when a sample under 250 arrives. The
        // running extremes are reset before the detection pass.
        MaxV = MIN_VALUE;
        MinV = MAX_VALUE;

        boolean ok = false;

        // Level for both filters: kept troughs must be negative and kept peaks positive.
        double CycleThreshold = 0;
      
        try
        {
            Array_Points_Max_GyroX = null;
            Array_Points_Min_GyroX = null;

            Number_Points_Max_GyroX = 0;
            Number_Points_Min_GyroX = 0;

            for (i = 0; i < SensorData.TotalFrame; i++)
            {
                if (SensorData.Gyro_X[i] > MaxV)
                {
                    MaxV = SensorData.Gyro_X[i];
                    PosMaxV = i;
                }

                if (SensorData.Gyro_X[i] < MinV)
                {
                    MinV = SensorData.Gyro_X[i];
                    PosMinV = i;
                }
                /*
                 * In this cycle the maximum and minimum values are found
                 */

                 if (MaxFindState == 1) 
                 {
                     if (SensorData.Gyro_X[i] < MaxV - f )
                     {
                         //Save Index maximum value after that a value was more than the threshold

                         if (Array_Points_Max_GyroX == null)
                         {
                             Array_Points_Max_GyroX = new int[1];

                             Array_Points_Max_GyroX[0] = PosMaxV;
                         }
                         else
                         {
                             int[] ArrayApp = new int[Number_Points_Max_GyroX + 1];

                             System.arraycopy(Array_Points_Max_GyroX, 0, ArrayApp, 0, Array_Points_Max_GyroX.length);

                             Array_Points_Max_GyroX = ArrayApp.clone();

                             Array_Points_Max_GyroX[Number_Points_Max_GyroX] = PosMaxV;
                         }
    
                         MinV = SensorData.Gyro_X[i];
                         PosMinV = i;
                         
                         MaxFindState = 0;

                         Number_Points_Max_GyroX++;
                     }
                 }
                 /*
                 * If I am looking for the minimum value
                 */
                 else
                 {
                     if (SensorData.Gyro_X[i] > MinV + f )
                     {
                         //Save Index minimum value after that a value was more than the threshold

                         if (Array_Points_Min_GyroX == null)
                         {
                             Array_Points_Min_GyroX = new int[1];

                             Array_Points_Min_GyroX[0] = PosMinV;                             
                         }
                         else
                         {
                             int[] ArrayApp = new int[Number_Points_Min_GyroX + 1];

                             System.arraycopy(Array_Points_Min_GyroX, 0, ArrayApp, 0, Array_Points_Min_GyroX.length);

                             Array_Points_Min_GyroX = ArrayApp.clone();

                             Array_Points_Min_GyroX[Number_Points_Min_GyroX] = PosMinV;
                         }
    
                         MaxV = SensorData.Gyro_X[i];
                         PosMaxV = i;      
                        
                         MaxFindState = 1;
                         
                         Number_Points_Min_GyroX++;
                        
                     }
                 }
            }

              /* Filter out all those points that do not have a value of angular velocity beyond the threshold */
            
            int[] RealMinPoint = null;
            int count = 0;

            // If no trough was recorded, the list is null and reading its length throws. If none
            // passes, RealMinPoint stays null and the clone throws. Either way the method returns
            // false.
            for (i = 0; i < Array_Points_Min_GyroX.length; i++)
            {
                if (SensorData.Gyro_X[Array_Points_Min_GyroX[i]] < CycleThreshold)
                {
                    if (RealMinPoint == null)
                    {
                        RealMinPoint = new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[count + 1];

                        System.arraycopy(RealMinPoint, 0, ArrayApp, 0, RealMinPoint.length);

                        RealMinPoint = ArrayApp.clone();
                        
                    }

                    RealMinPoint[count] = Array_Points_Min_GyroX[i];
                    count++;
                }
            }

            Array_Points_Min_GyroX = RealMinPoint.clone();
            
            Number_Points_Min_GyroX = count;

            int[] RealMaxPoint= null;
            int count_max = 0;

            // Peaks are filtered on their own level only, independently of the trough filter
            // above.
            for (i = 0; i < Array_Points_Max_GyroX.length; i++)
            {
                if (SensorData.Gyro_X[Array_Points_Max_GyroX[i]] > CycleThreshold)
                {
                    if (RealMaxPoint== null)
                    {
                        RealMaxPoint= new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[count_max + 1];

                        System.arraycopy(RealMaxPoint, 0, ArrayApp, 0, RealMaxPoint.length);

                        RealMaxPoint = ArrayApp.clone();
                    }

                    RealMaxPoint[count_max] = Array_Points_Max_GyroX[i];
                    count_max++;
                }
            }
            
            Array_Points_Max_GyroX = RealMaxPoint.clone();
            
            Number_Points_Max_GyroX = count_max;

            ok = true;
        }
        
        catch (Exception ex) { }

        return ok;
    }
    
    /**
    * This function defines the start and ending points for every pedalling cycle based on the Max and Min points of angular velocity calculated by IdentifyCreateMaxAndMinPointArrayFromGyroX.
     * @return true if everything happened correctly, no matter the correctness of the data, otherwise it returns false.
     */
    public static boolean IdentifyPedallingPhasesFromGyroX(float Freq_Hz)
    {
        // Builds bouts from the filtered Gyro_X extremes, then moves each bout start and end to
        // the nearest Gyro_X zero crossing. Needs IdentifyCreateMaxAndMinPointArrayFromGyroX
        // first. It does not build single cycles.
        // IdentifyCreateStartEndPedallingCycleFromMagnitude uses the zero crossings set here to do
        // that.
        boolean ok = false;
        
        try
        {
            Number_Points_Start_Pedalling = 0;
            Array_Points_Start_Pedalling = null;
            
            int i,k;

            /*Calculate the pedalling phases*/
            
            for (i = 0; i < Number_Points_Min_GyroX - 1; i++)
            {
                // Only the first trough whose successor follows within Freq_Hz samples opens the
                // first bout; the break stops the scan there.
                if ((Array_Points_Min_GyroX[i + 1] - Array_Points_Min_GyroX[i]) < Freq_Hz)
                {
                    if (Array_Points_Start_Pedalling == null)
                    {
                        Array_Points_Start_Pedalling = new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];

                        System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);

                        Array_Points_Start_Pedalling = ArrayApp.clone();
                    }

                    Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroX[i];
                    Number_Points_Start_Pedalling++;
                 
                    break;
                }
            }
            
            // Trough i+1 opens a further bout when more than 2*Freq_Hz separates it from trough i
            // and the peak stored at index i+2 lies less than Freq_Hz after it. The scan starts at
            // i = 1, so the gap between troughs 0 and 1 is never tested, and the last trough is
            // never a candidate. Example with Freq_Hz 100: troughs at 900 and 1150, with peak 1200
            // at index i+2, give a start at 1150 (250 > 200 and 50 < 100).
            for (i = 1; i < Number_Points_Min_GyroX - 2; i++)
            {
                if ((Array_Points_Min_GyroX[i + 1] - Array_Points_Min_GyroX[i]) > (2 * Freq_Hz) && (Array_Points_Max_GyroX[i + 2] - Array_Points_Min_GyroX[i + 1]) < Freq_Hz)
                {
                    if (Array_Points_Start_Pedalling == null)
                    {
                        Array_Points_Start_Pedalling = new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];

                        System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);

                        Array_Points_Start_Pedalling = ArrayApp.clone();

                    }

                    Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroX[i + 1];
                    Number_Points_Start_Pedalling++;
                }
            }
            
                    
            Number_Points_End_Pedalling = 0;
            Array_Points_End_Pedalling = null;

            // A lone bout closes at the latest peak after its start that lies less than Freq_Hz
            // after the previous peak.
            if (Number_Points_Start_Pedalling == 1)
            {
                for (i = Number_Points_Max_GyroX - 1; i > 1; i--)
                {
                    if (Array_Points_Max_GyroX[i] > Array_Points_Start_Pedalling[0] && (Array_Points_Max_GyroX[i] - Array_Points_Max_GyroX[i - 1]) < Freq_Hz)
                    {
                        if (Array_Points_End_Pedalling == null)
                        {
                            Array_Points_End_Pedalling = new int[1];
                        }
                        else
                        {
                            int[] ArrayApp = new int[Number_Points_End_Pedalling + 1];

                            System.arraycopy(Array_Points_End_Pedalling, 0, ArrayApp, 0, Array_Points_End_Pedalling.length);

                            Array_Points_End_Pedalling = ArrayApp.clone();

                        }

                        Array_Points_End_Pedalling[Number_Points_End_Pedalling] = Array_Points_Max_GyroX[i];
                        Number_Points_End_Pedalling++;
                        
                        break;
                    }
                }
            }
            //The end point of each phase is the last maximum between the previous start and the next start minus Freq_Hz
            
            for (k = 1; k < Number_Points_Start_Pedalling; k++)
            {
                // Bout k-1 closes at the latest peak after start k-1 that lies more than Freq_Hz
                // before start k, the same rule as in the yaw version.
                for (i = Number_Points_Max_GyroX - 1; i > 1; i--)
                {
                    if (Array_Points_Max_GyroX[i] < Array_Points_Start_Pedalling[k] - Freq_Hz && Array_Points_Max_GyroX[i] > Array_Points_Start_Pedalling[k - 1])
                    {
                        if (Array_Points_End_Pedalling == null)
                        {
                            Array_Points_End_Pedalling = new int[1];
                        }
                        else
                        {
                            int[] ArrayAppEnd = new int[Number_Points_End_Pedalling + 1];

                            System.arraycopy(Array_Points_End_Pedalling, 0, ArrayAppEnd, 0, Array_Points_End_Pedalling.length);

                            Array_Points_End_Pedalling = ArrayAppEnd.clone();

                        }

                        Array_Points_End_Pedalling[Number_Points_End_Pedalling] = Array_Points_Max_GyroX[i];

                        Number_Points_End_Pedalling++;

                        break;
                    }
                }
            }
            
            // The last bout is closed with the last peak only when that peak comes within Freq_Hz
            // after the last trough.
            if (Number_Points_Start_Pedalling > 1 && (Array_Points_Max_GyroX[Number_Points_Max_GyroX - 1] - Array_Points_Min_GyroX[Number_Points_Min_GyroX - 1]) < Freq_Hz)
            {
                int[] ArrayApp2 = new int[Number_Points_End_Pedalling + 1];

                ArrayApp2[Number_Points_End_Pedalling] = Array_Points_Max_GyroX[Number_Points_Max_GyroX - 1];

                System.arraycopy(Array_Points_End_Pedalling, 0, ArrayApp2, 0, Array_Points_End_Pedalling.length);

                Array_Points_End_Pedalling = ArrayApp2.clone();
                
                Number_Points_End_Pedalling++;                
            }

            //If Number_Points_Start_Pedalling is bigger than Number_Points_End_Pedalling  then have to remove the last points from the first array.
            if (Number_Points_Start_Pedalling > Number_Points_End_Pedalling)
            {
                int[] ArrayApp3 = new int[Number_Points_Start_Pedalling - 1];

                System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp3, 0, Array_Points_Start_Pedalling.length - 1);

                Array_Points_Start_Pedalling = ArrayApp3.clone();

                Number_Points_Start_Pedalling--;                
            }
            
            /*Identify ZERO-CROSSING POINTS for every pedalling beginning and ending*/
            
            Array_Points_Start_Pedalling_Zero_Crossing = new int[Number_Points_Start_Pedalling];
            // The crossing lists are sized to the bout counts. A bound whose search finds no
            // crossing keeps 0 in its slot, and the check further down relies on that 0.
            Number_Points_Start_Pedalling_Zero_Crossing = Number_Points_Start_Pedalling;
            Array_Points_End_Pedalling_Zero_Crossing = new int[Number_Points_End_Pedalling];
            Number_Points_End_Pedalling_Zero_Crossing = Number_Points_End_Pedalling;
            
            for (k = 0; k < Number_Points_Start_Pedalling; k++)
            {
                // Backward walk to the last positive-to-negative Gyro_X crossing before the start,
                // keeping the sample closer to zero. A tie picks i-1.
                i = Array_Points_Start_Pedalling[k];
                while (i > 1)
                {
                    if (SensorData.Gyro_X[i] < 0 && SensorData.Gyro_X[i - 1] > 0)
                    {
                        if (Math.abs(SensorData.Gyro_X[i]) < Math.abs(SensorData.Gyro_X[i - 1]))
                        {
                            Array_Points_Start_Pedalling_Zero_Crossing[k] = i;
                        }
                        else
                        {
                            Array_Points_Start_Pedalling_Zero_Crossing[k] = i - 1;
                        }
                        break;
                    }
                    i--;
                }
            }
            
                // Forward walk to the first positive-to-negative crossing after each end. A tie
                // picks i+1.
                for (k = 0; k < Number_Points_End_Pedalling; k++)
                {
                    i = Array_Points_End_Pedalling[k];
                    while (i < SensorData.Gyro_X.length - 1)
                    {
                        if (SensorData.Gyro_X[i] > 0 && SensorData.Gyro_X[i + 1] < 0)
                        {
                            if (Math.abs(SensorData.Gyro_X[i]) < Math.abs(SensorData.Gyro_X[i + 1]))
                            {
                                Array_Points_End_Pedalling_Zero_Crossing[k] = i;
                            }
                            else
                            {
                                Array_Points_End_Pedalling_Zero_Crossing[k] = i + 1;
                            }
                            break;
                        }
                        i++;
                    }
                }

            
            // When the last end found no crossing ahead of it (its slot is still 0), the search
            // runs backward from that end instead and takes the last positive-to-negative crossing
            // before it. Example: if Gyro_X stays positive from the last end to the end of the
            // recording, the crossing just before that end is used.
            if (Number_Points_End_Pedalling_Zero_Crossing > 0 && Array_Points_End_Pedalling_Zero_Crossing[Number_Points_End_Pedalling_Zero_Crossing - 1] == 0)
            {
                for (i = Array_Points_End_Pedalling[Number_Points_End_Pedalling_Zero_Crossing - 1]; i > 1 ; i--)
                {
                    if (SensorData.Gyro_X[i] < 0 && SensorData.Gyro_X[i - 1] > 0)
                    {
                        if (Math.abs(SensorData.Gyro_X[i]) < Math.abs(SensorData.Gyro_X[i - 1]))
                        {
                            Array_Points_End_Pedalling_Zero_Crossing[Number_Points_End_Pedalling_Zero_Crossing - 1] = i;
                        }
                        else
                        {
                            Array_Points_End_Pedalling_Zero_Crossing[Number_Points_End_Pedalling_Zero_Crossing - 1] = i - 1;
                        }
                        break;
                    }
                }
            }
            ok=true;
        }
         
        catch (Exception ex){ }
        
        return ok;
    }
    
    //Function which works based on the local minimum and maximum of the magnitude.
    public static boolean IdentifyCreateMaxAndMinPointArrayFromMagnitude_Foot(int Freq_Hz)
    {
        // Same detector and pair filter as IdentifyCreateMaxAndMinPointArrayFromMagnitude, with
        // three differences. The range scan covers every frame. f is used without the above-1
        // check. Both pair levels are 0.25, so a peak must exceed 0.25 and its trough be below
        // -0.25. Example: a range max of 1.0 and min of -0.6 give f = 1.6 * 35 / 100 = 0.56.
        boolean ok = false;
        
        try
        {
            double MaxV = MIN_VALUE;
            double MinV = MAX_VALUE;

            int PosMaxV = 0;
            int PosMinV = 0;

            int MaxFindState = 1;

            int i;

            float f;

            /*
             * The maximum and minimum obtainable is found during this cycle
             */
         

            for (i = 0; i < SensorData.TotalFrame; i++)
            {
                if (Magnitude[i] > MaxV)
                {
                    MaxV = Magnitude[i];
                }
                
                if (Magnitude[i] < MinV)
                {
                    MinV = Magnitude[i];
                }
            }

            /*
             * Based on the minimum and maximum value I define a threshold, based on which peaks will be defined
             */
            
            f = (float)((Math.abs(MinV) + MaxV) * 35)/100;

            MaxV = MIN_VALUE;
            MinV = MAX_VALUE;

            // Symmetric levels, unlike the 0.2 and 0.245 of the other magnitude method.
            double CycleThreshold = 0.25;
            double CycleThreshold_min = 0.25;

            Array_Points_Max_Magnitude = null;
            Array_Points_Min_Magnitude = null;

            Number_Points_Max_Magnitude = 0;
            Number_Points_Min_Magnitude = 0;

            for (i = 0; i < SensorData.TotalFrame; i++)
            {
                if (Magnitude[i] > MaxV)
                {
                    MaxV = Magnitude[i];
                    PosMaxV = i;
                }

                if (Magnitude[i] < MinV)
                {
                    MinV = Magnitude[i];
                    PosMinV = i;
                }
                /*
                 * In this cycle the maximum and minimum values are found
                 */

                 if (MaxFindState == 1) 
                 {
                     if (Magnitude[i] < MaxV - f)
                     {
                         //Save Index maximum value after that a value was more than the threshold

                         if (Array_Points_Max_Magnitude == null)
                         {
                             Array_Points_Max_Magnitude = new int[1];

                             Array_Points_Max_Magnitude[0] = PosMaxV;
                         }
                         else
                         {
                             int[] ArrayApp = new int[Number_Points_Max_Magnitude + 1];

                             System.arraycopy(Array_Points_Max_Magnitude, 0, ArrayApp, 0, Array_Points_Max_Magnitude.length);

                             Array_Points_Max_Magnitude = ArrayApp.clone();

                             Array_Points_Max_Magnitude[Number_Points_Max_Magnitude] = PosMaxV;
                         }
    
                         MinV = Magnitude[i];
                         PosMinV = i;
                         
                         MaxFindState = 0;

                         Number_Points_Max_Magnitude++;
                     }
                 }
                 /*
                 * If I am looking for the minimum value
                 */
                 else
                 {
                     if (Magnitude[i] > MinV + f)
                     {
                         //Save Index minimum value after that a value was more than the threshold

                         if (Array_Points_Min_Magnitude == null)
                         {
                             Array_Points_Min_Magnitude = new int[1];

                             Array_Points_Min_Magnitude[0] = PosMinV;                             
                         }
                         else
                         {
                             int[] ArrayApp = new int[Number_Points_Min_Magnitude + 1];

                             System.arraycopy(Array_Points_Min_Magnitude, 0, ArrayApp, 0, Array_Points_Min_Magnitude.length);

                             Array_Points_Min_Magnitude = ArrayApp.clone();

                             Array_Points_Min_Magnitude[Number_Points_Min_Magnitude] = PosMinV;
                         }
    
                         MaxV = Magnitude[i];
                         PosMaxV = i;      
                        
                         MaxFindState = 1;
                         
                         Number_Points_Min_Magnitude++;
                     }
                 }
            }

              /* Filter out all those points that do not have a value of magnitude beyond the threshold */
            int limit;
            // If either list is null because nothing was confirmed, reading its length throws and
            // the method returns false.
            if (Array_Points_Min_Magnitude.length < Array_Points_Max_Magnitude.length) limit = Array_Points_Min_Magnitude.length;
            else
            limit = Array_Points_Max_Magnitude.length;

            int[] RealMinPoint = null;
            int count = 0;

            for (i = 0; i < limit; i++)
            {
                if (Magnitude[Array_Points_Min_Magnitude[i]] < -CycleThreshold_min && Magnitude[Array_Points_Max_Magnitude[i]] > CycleThreshold)
                {
                    if (RealMinPoint == null)
                    {
                        RealMinPoint = new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[count + 1];

                        System.arraycopy(RealMinPoint, 0, ArrayApp, 0, RealMinPoint.length);

                        RealMinPoint = ArrayApp.clone();
                        
                    }

                    RealMinPoint[count] = Array_Points_Min_Magnitude[i];
                    count++;
                }
            }

            int[] RealMaxPoint = null;
            int count_max = 0;

            for (i = 0; i < limit; i++)
            {
                if (Magnitude[Array_Points_Max_Magnitude[i]] > CycleThreshold && Magnitude[Array_Points_Min_Magnitude[i]] < -CycleThreshold_min)
                {
                    if (RealMaxPoint == null)
                    {
                        RealMaxPoint = new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[count_max + 1];

                        System.arraycopy(RealMaxPoint, 0, ArrayApp, 0, RealMaxPoint.length);

                        RealMaxPoint = ArrayApp.clone();
                    }

                    RealMaxPoint[count_max] = Array_Points_Max_Magnitude[i];
                    count_max++;
                }
            }

            if (RealMinPoint != null)
            {
                Array_Points_Min_Magnitude = RealMinPoint.clone();
                
                Number_Points_Min_Magnitude = count;
            }
            else
            {
                Array_Points_Min_Magnitude = null;
                
                Number_Points_Min_Magnitude = 0;
            }

            if (RealMaxPoint != null)
            {
                Array_Points_Max_Magnitude = RealMaxPoint.clone();
                
                Number_Points_Max_Magnitude = count_max;
            }
            else
            {
                Array_Points_Max_Magnitude = null;
                
                Number_Points_Max_Magnitude = 0;
            }
            
            ok = true;
        }
        catch (Exception ex) { }

        return ok;
    }
    
    /**
     * This function defines the start/end array of the pedalling cycles for foot angles
     */
    public static boolean IdentifyCreateStartEndPedallingCycleFromMagnitude()
    {
        // Splits each bout window, taken from the pedalling zero-crossing lists, into cycles
        // between consecutive magnitude troughs. A trough pair counts when the first trough is
        // strictly after the window start and both are before the window end. The start and end
        // lists grow together. This needs the magnitude extremes and a method that sets the
        // pedalling zero crossings, and the end-crossing list must be at least as long as the
        // start-crossing list.
        boolean ok = false;
        
        try
        {
            Array_Points_Start_Pedalling_Cycle = null;
            Number_Points_Start_Pedalling_Cycle = 0;

            Array_Points_End_Pedalling_Cycle = null;
            Number_Points_End_Pedalling_Cycle = 0;

            int i,k;

            for (k = 0; k < Number_Points_Start_Pedalling_Zero_Crossing; k++)
            {
                for (i = 0; i < Number_Points_Min_Magnitude - 1; i++)
                {
                    // Example: a window from 100 to 800 with troughs 100, 180, 270 and 820 yields
                    // only 180-270. Trough 100 is not strictly after the start, and 820 is past
                    // the end.
                    if (Array_Points_Min_Magnitude[i] > Array_Points_Start_Pedalling_Zero_Crossing[k] && Array_Points_Min_Magnitude[i] < Array_Points_End_Pedalling_Zero_Crossing[k] && Array_Points_Min_Magnitude[i + 1] < Array_Points_End_Pedalling_Zero_Crossing[k])
                    {
                        if (Array_Points_Start_Pedalling_Cycle == null)
                        {
                            Array_Points_Start_Pedalling_Cycle = new int[1];
                        }
                        else
                        {
                            int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Cycle + 1];

                            System.arraycopy(Array_Points_Start_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Cycle.length);

                            Array_Points_Start_Pedalling_Cycle = ArrayAppZero.clone();
                        }

                        Array_Points_Start_Pedalling_Cycle[Number_Points_Start_Pedalling_Cycle] = Array_Points_Min_Magnitude[i];
                        
                        Number_Points_Start_Pedalling_Cycle++;
                        
                        if (Array_Points_End_Pedalling_Cycle == null)
                        {
                            Array_Points_End_Pedalling_Cycle = new int[1];
                        }
                        else
                        {
                            int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Cycle + 1];

                            System.arraycopy(Array_Points_End_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Cycle.length);

                            Array_Points_End_Pedalling_Cycle = ArrayAppZero.clone();                            
                        }

                        Array_Points_End_Pedalling_Cycle[Number_Points_End_Pedalling_Cycle] = Array_Points_Min_Magnitude[i + 1];

                        Number_Points_End_Pedalling_Cycle++;
                    }
                }
            }
            
            ok = true;
        }
        catch (Exception ex){ }
        
        return ok;
    }
    
    /**
     * This function defines the CBP, LHP and RHP points of each pedalling cycle:
     * CBP is the magnitude maximum, RHP the midpoint between cycle start and CBP, LHP the midpoint between CBP and cycle end.
     * @return true or false if everything happen correctly or not
     */
    public static boolean CBPLHPRHPFromMagnitude()
    {
        // For each cycle, the CBP is the index of the largest Magnitude in [start, end). RHP lies
        // halfway from the start to the CBP, and LHP halfway from the CBP to the end. Overwrites
        // the three lists, each sized to the cycle count.
        boolean ok = false;
        
        try
        {
            Number_Points_CBP = 0;
            Number_Points_RHP = 0;
            Number_Points_LHP = 0;
            
            Array_Points_CBP = new int[Number_Points_Start_Pedalling_Cycle];
            Array_Points_RHP = new int[Number_Points_Start_Pedalling_Cycle];
            Array_Points_LHP = new int[Number_Points_Start_Pedalling_Cycle];
            
            int posMaxAngleMagn;
            
            for (int k = 0; k < Number_Points_Start_Pedalling_Cycle; k++)
            {
                double MaxAngleMagn = MIN_VALUE;
                // If start equals end, the inner loop never runs and the CBP stays 0.
                posMaxAngleMagn=0;

                for (int i = Array_Points_Start_Pedalling_Cycle[k]; i < Array_Points_End_Pedalling_Cycle[k]; i++)
                {
                    if (Magnitude[i] > MaxAngleMagn)
                    {
                        MaxAngleMagn = Magnitude[i];
                        posMaxAngleMagn = i;    
                    }
                }
                
                Array_Points_CBP[k] = posMaxAngleMagn;
                
                Number_Points_CBP++;
                
                // The halving is integer division, so Math.round receives a value that is already
                // truncated. Example: start 100, CBP 151 and end 200 give RHP 100 + 51/2 = 125 and
                // LHP 49/2 + 151 = 175.
                Array_Points_RHP[k] = Array_Points_Start_Pedalling_Cycle[k] + Math.round((posMaxAngleMagn - Array_Points_Start_Pedalling_Cycle[k])/2);
                
                Number_Points_RHP++;
                
                Array_Points_LHP[k] = Math.round((Array_Points_End_Pedalling_Cycle[k] - posMaxAngleMagn)/2) + posMaxAngleMagn;
                
                Number_Points_LHP++;
            }
            
            ok = true;
        }
        catch (Exception ex){  }
        
        return ok;
    }
    
    /**
     * This function defines the duration of CPT_CBP and CBP_CPT in milliseconds and as a percentage of the complete cycle
     * @return true or false if everything happen correctly or not
     */
    public static boolean PedallingCycleCharacteristicPointsDistances()
    {
        // Measures each cycle's time from start to CBP and from CBP to end, and averages both in
        // milliseconds. Each average is then expressed as a percentage of Pedalling_Cycle_avg,
        // which Cycle_Parameter_Calculation or Crank_Parameter_Calculation must have set. Needs
        // CBPLHPRHPFromMagnitude for the CBP list and reads the cycle bounds that list was built
        // from.
        boolean ok = false;
        
        try
        {
            CPT_CBP_Duration_MilliSec_avg = 0;
            CPT_CBP_Duration_Sec = new float[Array_Points_CBP.length];
            CBP_CPT_Duration_MilliSec_avg = 0;
            CBP_CPT_Duration_Sec = new float[Array_Points_CBP.length];
            
            CBP_CPT_Duration_perc_avg = 0;
            CPT_CBP_Duration_perc_avg = 0;
            
            // The loop stops one cycle short, so the last cycle's slots stay 0 and the averages
            // divide by length - 1. With a single cycle that divisor is 0, and the float averages
            // become NaN.
            for (int i = 0; i < Array_Points_CBP.length - 1; i++)
            {
                CPT_CBP_Duration_Sec[i] = ((float)(Array_Points_CBP[i] - Array_Points_Start_Pedalling_Cycle[i])/(float)(SensorData.AcquisitionFrequency));
                CPT_CBP_Duration_MilliSec_avg += CPT_CBP_Duration_Sec[i];

                CBP_CPT_Duration_Sec[i] = ((float)(Array_Points_End_Pedalling_Cycle[i] - Array_Points_CBP[i])/(float)(SensorData.AcquisitionFrequency));
                CBP_CPT_Duration_MilliSec_avg += CBP_CPT_Duration_Sec[i];
            }

            CBP_CPT_Duration_MilliSec_avg = ((CBP_CPT_Duration_MilliSec_avg / (Array_Points_CBP.length - 1)) * 1000);
            CPT_CBP_Duration_MilliSec_avg = ((CPT_CBP_Duration_MilliSec_avg / (Array_Points_CBP.length - 1)  )* 1000);
            
            // Example: a 0.9 s mean cycle and a 300 ms start-to-CBP average give 300 * 100 / 900 ≈
            // 33.3%.
            CBP_CPT_Duration_perc_avg = (((CBP_CPT_Duration_MilliSec_avg * 100) /(Pedalling_Cycle_avg * 1000)));
            CPT_CBP_Duration_perc_avg = (((CPT_CBP_Duration_MilliSec_avg * 100) /(Pedalling_Cycle_avg * 1000)));
            
            ok = true;
        }
        catch (Exception ex){ }
        
        return ok;
    }
    
    /**
     * This function defines the angle value on CBP,CPT,LHP and RHP
     * @return true or false if everything happen correctly or not
     */
    public static boolean PedallingCycleFootAngleCharacteristicPoints()
    {
        // Samples Roll at each CBP, cycle start, RHP and LHP index and averages each set. Roll
        // must come from the foot quaternion pass for these to be foot angles. An empty list makes
        // its average 0/0, which is NaN for these floats.
        boolean ok = false;
        
        try
        {
            CBP_Foot_Angle = new float[Array_Points_CBP.length];
            CBP_Foot_Angle_avg = 0;
           
            for (int i = 0; i < Array_Points_CBP.length; i++)
            {
                CBP_Foot_Angle[i] = Roll[Array_Points_CBP[i]];
                CBP_Foot_Angle_avg += CBP_Foot_Angle[i];
            }
            
            // Example: Roll values 10, 12 and 14 at three CBPs average to 12.
            CBP_Foot_Angle_avg = CBP_Foot_Angle_avg / Array_Points_CBP.length;
            
            CPT_Foot_Angle = new float[Array_Points_Start_Pedalling_Cycle.length];
            CPT_Foot_Angle_avg = 0;
          
            for (int i = 0; i < Array_Points_Start_Pedalling_Cycle.length; i++)
            {
                CPT_Foot_Angle[i] = Roll[Array_Points_Start_Pedalling_Cycle[i]];
                CPT_Foot_Angle_avg += CPT_Foot_Angle[i];
            }
            
            CPT_Foot_Angle_avg = CPT_Foot_Angle_avg / Array_Points_Start_Pedalling_Cycle.length;             
            
            RHP_Foot_Angle = new float[Array_Points_RHP.length];
            RHP_Foot_Angle_avg=0;
           
            for (int i = 0; i < Array_Points_RHP.length; i++)
            {
                RHP_Foot_Angle[i] = Roll[Array_Points_RHP[i]];
                RHP_Foot_Angle_avg += RHP_Foot_Angle[i] ;
            }
            
            RHP_Foot_Angle_avg = RHP_Foot_Angle_avg / Array_Points_RHP.length;
           
            LHP_Foot_Angle = new float[Array_Points_LHP.length];
            LHP_Foot_Angle_avg=0;
            
            for (int i = 0; i < Array_Points_LHP.length; i++)
            {
                LHP_Foot_Angle[i] = Roll[Array_Points_LHP[i]] ;
                LHP_Foot_Angle_avg += LHP_Foot_Angle[i] ;
            }
            
            LHP_Foot_Angle_avg = LHP_Foot_Angle_avg / Array_Points_LHP.length;

            ok = true;
        }
        catch (Exception ex){ }
        
        return ok;
    }
    
    /**
     * This function defines the Array of the maximum and minimum points of the angular velocity
     */
    
    public static boolean IdentifyCreateMaxAndMinPointArrayFromGyroZ()
    {   
        // Finds alternating Gyro_Z peaks and troughs with a hysteresis of 32% of the full range,
        // and keeps the peak/trough pairs whose peak exceeds 5. It then records the gaps between
        // consecutive kept peaks and stores the widest of them in Distance_Max.
        double MaxV = MIN_VALUE;
        double MinV = MAX_VALUE;

        int PosMaxV = 0;
        int PosMinV = 0;

        int MaxFindState = 1;

        int i;

        float f;

        /*
         * The maximum and minimum obtainable is found during this cycle
         */
         
        for (i = 0; i < SensorData.TotalFrame; i++)
        {
            if (SensorData.Gyro_Z[i] > MaxV)
                MaxV = SensorData.Gyro_Z[i];
            
            if (SensorData.Gyro_Z[i] < MinV)
                MinV = SensorData.Gyro_Z[i];
        }

        /*
         * Based on the minimum and maximum value I define a threshold, based on which peaks will be defined
         */
        
        f = (float)((Math.abs(MinV) + MaxV) * 32)/100;

        // Example: a range max of 300 and min of -100 give f = 400 * 32 / 100 = 128.
        MaxV = MIN_VALUE;
        MinV = MAX_VALUE;

        boolean ok = false;

        int CycleThreshold = 5;
      
        try
        {
            Array_Points_Max_GyroZ = null;
            Array_Points_Min_GyroZ = null;

            Number_Points_Max_GyroZ = 0;
            Number_Points_Min_GyroZ = 0;

            // Detection skips frame 0 and the last five frames.
            for (i = 1; i < SensorData.TotalFrame-5; i++)
            {
                if (SensorData.Gyro_Z[i] > MaxV)
                {
                    MaxV = SensorData.Gyro_Z[i];
                    PosMaxV = i;
                }

                if (SensorData.Gyro_Z[i] < MinV)
                {
                    MinV = SensorData.Gyro_Z[i];
                    PosMinV = i;
                }
                /*
                 * In this cycle the maximum and minimum values are found
                 */

                 if (MaxFindState == 1) 
                 {
                     if (SensorData.Gyro_Z[i] < MaxV - f )
                     {
                         //Save Index maximum value after that a value was more than the threshold

                         if (Array_Points_Max_GyroZ == null)
                         {
                             Array_Points_Max_GyroZ = new int[1];

                             Array_Points_Max_GyroZ[0] = PosMaxV;
                         }
                         else
                         {
                             int[] ArrayApp = new int[Number_Points_Max_GyroZ + 1];

                             System.arraycopy(Array_Points_Max_GyroZ, 0, ArrayApp, 0, Array_Points_Max_GyroZ.length);

                             Array_Points_Max_GyroZ = ArrayApp.clone();

                             Array_Points_Max_GyroZ[Number_Points_Max_GyroZ] = PosMaxV;
                         }
    
                         MinV = SensorData.Gyro_Z[i];
                         PosMinV = i;
                         
                         MaxFindState = 0;

                         Number_Points_Max_GyroZ++;
                     }
                 }
                 /*
                 * If I am looking for the minimum value
                 */
                 else
                 {
                     if (SensorData.Gyro_Z[i] > MinV + f )
                     {
                         //Save Index minimum value after that a value was more than the threshold

                         if (Array_Points_Min_GyroZ == null)
                         {
                             Array_Points_Min_GyroZ = new int[1];

                             Array_Points_Min_GyroZ[0] = PosMinV;                             
                         }
                         else
                         {
                             int[] ArrayApp = new int[Number_Points_Min_GyroZ + 1];

                             System.arraycopy(Array_Points_Min_GyroZ, 0, ArrayApp, 0, Array_Points_Min_GyroZ.length);

                             Array_Points_Min_GyroZ = ArrayApp.clone();

                             Array_Points_Min_GyroZ[Number_Points_Min_GyroZ] = PosMinV;
                         }
    
                         MaxV = SensorData.Gyro_Z[i];
                         PosMaxV = i;      
                        
                         MaxFindState = 1;
                         
                         Number_Points_Min_GyroZ++;
                        
                     }
                 }
            }
            
            int[] RealMaxPoint = null;
            int[] RealMinPoint = null;
            int count_max = 0;
            
            // Peak i is paired with trough i, and both are kept on the peak's level only; the last
            // peak is never tested. The detector starts in peak state, so trough i is the one that
            // follows peak i. One counter indexes both kept lists, so they end equal in length.
            for (i = 0; i < Array_Points_Max_GyroZ.length - 1; i++)
            {
                if (SensorData.Gyro_Z[Array_Points_Max_GyroZ[i]] > CycleThreshold)
                {
                    if (RealMaxPoint == null)
                    {
                        RealMaxPoint = new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[count_max + 1];

                        System.arraycopy(RealMaxPoint, 0, ArrayApp, 0, RealMaxPoint.length);

                        RealMaxPoint = ArrayApp.clone();
                    }
                    RealMaxPoint[count_max] = Array_Points_Max_GyroZ[i];

                    if (RealMinPoint == null)
                    {
                        RealMinPoint = new int[1];
                    }
                    else
                    {
                        int[] ArrayApp = new int[count_max + 1];

                        System.arraycopy(RealMinPoint, 0, ArrayApp, 0, RealMinPoint.length);

                        RealMinPoint = ArrayApp.clone();
                    }
                    RealMinPoint[count_max] = Array_Points_Min_GyroZ[i];
                    count_max++;
                }
            }
            
            // If no pair passes, cloning null throws and the method returns false.
            Array_Points_Max_GyroZ = RealMaxPoint.clone();
            Number_Points_Max_GyroZ = count_max;
            Array_Points_Min_GyroZ = RealMinPoint.clone();
            Number_Points_Min_GyroZ = count_max;

            //maximum distance between two max points calculation               
            Array_Points_Distance_Max = new float[Array_Points_Max_GyroZ.length - 1];
            double MaxDist = MIN_VALUE;

            // Example: kept peaks at 100, 190 and 300 give gaps of 90 and 110, so Distance_Max is
            // 110. With a single kept peak there are no gaps, and Distance_Max gets the -700000
            // sentinel.
            for (i = 0; i < Array_Points_Max_GyroZ.length - 1; i++)
            {
                Array_Points_Distance_Max[i] = Array_Points_Max_GyroZ[i + 1] - Array_Points_Max_GyroZ[i];            
                if (Array_Points_Distance_Max[i] > MaxDist) MaxDist = Array_Points_Distance_Max[i];
            }            
            Distance_Max = (float)MaxDist;

            ok = true;
        }
        
        catch (Exception ex) { }

        return ok;
    }
    
    /**
    * This function defines the start and end points for every pedalling cycle.
    * @return true if everything happened correctly, no matter the correctness of the data, otherwise it returns false.
     */
    public static boolean IdentifyPedallingPhasesFromGyroZ(float Freq_Hz)
    {
        // Builds bouts from the Gyro_Z extremes, moves the bout bounds to Gyro_Z zero crossings,
        // and splits each crossing window into cycles between consecutive Gyro_Z troughs. Needs
        // IdentifyCreateMaxAndMinPointArrayFromGyroZ first, since Distance_Max sets two of the
        // limits. Fewer than two troughs throws at the first read, and the method returns false.
        boolean ok = false;
        
        try
        {            
            Number_Points_Start_Pedalling = 0;
            Array_Points_Start_Pedalling = null;
            
            int i,k;

            // If the first two troughs lie within 1.7*Freq_Hz, trough 0 opens the first bout and
            // the scan for later starts begins at i = 1. Otherwise the scan begins at i = 0. Both
            // scans use the same start test.
            if (Array_Points_Min_GyroZ[1] - Array_Points_Min_GyroZ[0] < (1.7 * Freq_Hz))
            {               
                if (Array_Points_Start_Pedalling == null)
                {
                    Array_Points_Start_Pedalling = new int[1];                              
                }
                else
                {
                    int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                    System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                    Array_Points_Start_Pedalling = ArrayApp.clone();
                
                }
                Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroZ[0];
                

                Number_Points_Start_Pedalling++;

                for (i = 1; i < Number_Points_Min_GyroZ - 2; i++)
                {
                    // Trough i+1 starts a bout when it follows trough i by more than 2*Freq_Hz and
                    // the peak at index i+2 comes within 1.5*Freq_Hz after it. Example with
                    // Freq_Hz 100: troughs at 500 and 800, with a peak at 900, give a start at 800
                    // (300 > 200 and 100 < 150).
                    if ((Array_Points_Min_GyroZ[i + 1] - Array_Points_Min_GyroZ[i]) > (2 * Freq_Hz) && (Array_Points_Max_GyroZ[i + 2] - Array_Points_Min_GyroZ[i + 1]) < (1.5) * Freq_Hz)
                    {                                            
                        if (Array_Points_Start_Pedalling == null)
                        {
                            Array_Points_Start_Pedalling = new int[1];                              
                        }
                        else
                        {
                            int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                            System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                            Array_Points_Start_Pedalling = ArrayApp.clone();

                        }

                        Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroZ[i + 1];

                        Number_Points_Start_Pedalling++;
                        
                    }
                }
            }
            else
            {
                for (i = 0; i < Number_Points_Min_GyroZ - 2; i++)
                {
                    if ((Array_Points_Min_GyroZ[i + 1] - Array_Points_Min_GyroZ[i]) > (2 * Freq_Hz) && (Array_Points_Max_GyroZ[i + 2] - Array_Points_Min_GyroZ[i + 1]) < (1.5) * Freq_Hz)
                    {                                               
                        if (Array_Points_Start_Pedalling == null)
                        {
                            Array_Points_Start_Pedalling = new int[1];                              
                        }
                        else
                        {
                            int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                            System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                            Array_Points_Start_Pedalling = ArrayApp.clone();

                        }

                        Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroZ[i + 1];
                        Number_Points_Start_Pedalling++;
                    }
                }
            }
            
            Number_Points_End_Pedalling = 0;
            Array_Points_End_Pedalling = null;
            
            if (Number_Points_Start_Pedalling == 1)
            {
                for (i = Number_Points_Max_GyroZ - 1; i > 1; i--)
                {
                    // With one bout, the closing peak is the latest one after the start whose gap
                    // to the previous peak is smaller than Distance_Max, the widest gap between
                    // kept peaks.
                    if (Array_Points_Max_GyroZ[i] > Array_Points_Start_Pedalling[0] && (Array_Points_Max_GyroZ[i] - Array_Points_Max_GyroZ[i - 1]) < Distance_Max)
                    {
                        if (Array_Points_End_Pedalling == null)
                        {
                            Array_Points_End_Pedalling = new int[1];
                        }
                        else
                        {
                            int[] ArrayApp = new int[Number_Points_End_Pedalling + 1];

                            System.arraycopy(Array_Points_End_Pedalling, 0, ArrayApp, 0, Array_Points_End_Pedalling.length);

                            Array_Points_End_Pedalling = ArrayApp.clone();

                        }

                        Array_Points_End_Pedalling[Number_Points_End_Pedalling] = Array_Points_Max_GyroZ[i];
                        Number_Points_End_Pedalling++;
                        
                        break;
                    }
                }
            }

            //The end point of each phase is the last maximum between the previous start and the next start minus Freq_Hz
            for (k = 1; k < Number_Points_Start_Pedalling; k++)
            {
                for (i = Number_Points_Max_GyroZ - 1; i > 1; i--)
                {
                    // Bout k-1 closes at the latest peak after start k-1 that lies more than
                    // Freq_Hz before start k.
                    if (Array_Points_Max_GyroZ[i] < Array_Points_Start_Pedalling[k] - Freq_Hz && Array_Points_Max_GyroZ[i] > Array_Points_Start_Pedalling[k - 1])
                    {                                             
                        if (Array_Points_End_Pedalling == null)
                        {
                            Array_Points_End_Pedalling = new int[1];
                        }
                        else
                        {
                            int[] ArrayAppEnd = new int[Number_Points_End_Pedalling + 1];

                            System.arraycopy(Array_Points_End_Pedalling, 0, ArrayAppEnd, 0, Array_Points_End_Pedalling.length);
                            Array_Points_End_Pedalling = ArrayAppEnd.clone();

                        }

                        Array_Points_End_Pedalling[Number_Points_End_Pedalling] = Array_Points_Max_GyroZ[i];

                        Number_Points_End_Pedalling++;
                        break;
                    }
                }
            }
            
            // The last bout is closed with the last peak only when that peak lies less than
            // Distance_Max after the last trough.
            if (Number_Points_Start_Pedalling > 1 && (Array_Points_Max_GyroZ[Number_Points_Max_GyroZ - 1] - Array_Points_Min_GyroZ[Number_Points_Min_GyroZ - 1]) < Distance_Max)
            {
                int[] ArrayApp2 = new int[Number_Points_End_Pedalling + 1];
                ArrayApp2[Number_Points_End_Pedalling] = Array_Points_Max_GyroZ[Number_Points_Max_GyroZ - 1];
                System.arraycopy(Array_Points_End_Pedalling, 0, ArrayApp2, 0, Array_Points_End_Pedalling.length);
                Array_Points_End_Pedalling = ArrayApp2.clone();
                
                Number_Points_End_Pedalling++;                
            }                       
            
            if (Number_Points_Start_Pedalling > Number_Points_End_Pedalling)
            {
                int[] ArrayApp3 = new int[Number_Points_Start_Pedalling - 1];

                System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp3, 0, Array_Points_Start_Pedalling.length - 1);

                Array_Points_Start_Pedalling = ArrayApp3.clone();

                Number_Points_Start_Pedalling--;            
            }
            
            /* Identify ZERO-CROSSING POINTS for every beginning and ending of pedalling on Z axis 
             *  Detect for each start/end pedaling on angular speed the zero crossing of the angular velocity
             */
            
            Array_Points_Start_Pedalling_Zero_Crossing = null;
            // These lists grow only when a crossing is found, so they can be shorter than the bout
            // lists.
            Number_Points_Start_Pedalling_Zero_Crossing = 0;
            Array_Points_End_Pedalling_Zero_Crossing = null;
            Number_Points_End_Pedalling_Zero_Crossing = 0;
            
            for (k = 0; k < Number_Points_Start_Pedalling; k++)
            {
                i = Array_Points_Start_Pedalling[k];
                while (i > 1)
                {
                    // Start crossings use -0.01 rather than 0. The backward walk stops where
                    // Gyro_Z goes from above -0.01 at i-1 to below -0.01 at i, then keeps
                    // whichever sample has the smaller absolute value. Example: -0.005 at i-1 and
                    // -0.2 at i gives i-1.
                    if (SensorData.Gyro_Z[i] < -0.01 && SensorData.Gyro_Z[i-1] > -0.01 )
                    {
                        if (Math.abs(SensorData.Gyro_Z[i]) < Math.abs(SensorData.Gyro_Z[i-1]))
                        {
                            if (Array_Points_Start_Pedalling_Zero_Crossing == null)
                            {
                                Array_Points_Start_Pedalling_Zero_Crossing = new int[1];
                            }
                            else
                            {
                                int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Zero_Crossing + 1];

                                System.arraycopy(Array_Points_Start_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Zero_Crossing.length);

                                Array_Points_Start_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }

                            Array_Points_Start_Pedalling_Zero_Crossing[Number_Points_Start_Pedalling_Zero_Crossing] = i;
                            Number_Points_Start_Pedalling_Zero_Crossing++;
                        }
                        else
                        {
                            if (Array_Points_Start_Pedalling_Zero_Crossing == null)
                            {
                                Array_Points_Start_Pedalling_Zero_Crossing = new int[1];
                            }
                            else
                            {
                                int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Zero_Crossing + 1];

                                System.arraycopy(Array_Points_Start_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Zero_Crossing.length);

                                Array_Points_Start_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }

                            Array_Points_Start_Pedalling_Zero_Crossing[Number_Points_Start_Pedalling_Zero_Crossing] = i-1;
                            Number_Points_Start_Pedalling_Zero_Crossing++;
                        }
                        break;
                    }
                    i--;
                }
            }
            
            for (k = 0; k < Number_Points_End_Pedalling; k++)
            {
                i = Array_Points_End_Pedalling[k];
                // End crossings use plain 0: the first positive-to-negative step after the end,
                // with a tie picking i+1.
                while (i < SensorData.Gyro_Z.length-1)
                {
                    if (SensorData.Gyro_Z[i] > 0 && SensorData.Gyro_Z[i+1] < 0 )
                    {
                        if (Math.abs(SensorData.Gyro_Z[i]) < Math.abs(SensorData.Gyro_Z[i+1]))
                        {
                            if (Array_Points_End_Pedalling_Zero_Crossing == null)
                            {
                                Array_Points_End_Pedalling_Zero_Crossing = new int[1];
                            }
                            else
                            {
                                int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Zero_Crossing + 1];

                                System.arraycopy(Array_Points_End_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Zero_Crossing.length);

                                Array_Points_End_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }

                            Array_Points_End_Pedalling_Zero_Crossing[Number_Points_End_Pedalling_Zero_Crossing] = i;
                            Number_Points_End_Pedalling_Zero_Crossing++;
                        }
                        else
                        {
                            if (Array_Points_End_Pedalling_Zero_Crossing == null)
                            {
                                Array_Points_End_Pedalling_Zero_Crossing = new int[1];
                            }
                            else
                            {
                                int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Zero_Crossing + 1];

                                System.arraycopy(Array_Points_End_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Zero_Crossing.length);

                                Array_Points_End_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }

                            Array_Points_End_Pedalling_Zero_Crossing[Number_Points_End_Pedalling_Zero_Crossing] = i+1;
                            Number_Points_End_Pedalling_Zero_Crossing++;                            
                        }
                        break;
                    }
                    i++;
                }
            }
            
            Array_Points_Start_Pedalling_Cycle = null;
            Number_Points_Start_Pedalling_Cycle = 0;
            
            Array_Points_End_Pedalling_Cycle = null;
            Number_Points_End_Pedalling_Cycle = 0;
            
            // Each neighbouring pair of Gyro_Z troughs inside crossing window k becomes a cycle.
            // The first trough must be strictly after the window start, and both must be before
            // the window end.
            for (k = 0; k < Number_Points_Start_Pedalling_Zero_Crossing; k++)
            {
                for (i = 0; i < Number_Points_Min_GyroZ - 1; i++)
                {
                    if (Array_Points_Min_GyroZ[i] > Array_Points_Start_Pedalling_Zero_Crossing[k] && Array_Points_Min_GyroZ[i] < Array_Points_End_Pedalling_Zero_Crossing[k] && Array_Points_Min_GyroZ[i + 1] < Array_Points_End_Pedalling_Zero_Crossing[k])
                    {
                        if (Array_Points_Start_Pedalling_Cycle == null)
                        {
                            Array_Points_Start_Pedalling_Cycle = new int[1];
                        }
                        else
                        {
                            int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Cycle + 1];

                            System.arraycopy(Array_Points_Start_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Cycle.length);

                            Array_Points_Start_Pedalling_Cycle = ArrayAppZero.clone();
                        }

                        Array_Points_Start_Pedalling_Cycle[Number_Points_Start_Pedalling_Cycle] = Array_Points_Min_GyroZ[i];
                        Number_Points_Start_Pedalling_Cycle++;

                        if (Array_Points_End_Pedalling_Cycle == null)
                        {
                            Array_Points_End_Pedalling_Cycle = new int[1];
                        }
                        else
                        {
                            int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Cycle + 1];

                            System.arraycopy(Array_Points_End_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Cycle.length);

                            Array_Points_End_Pedalling_Cycle = ArrayAppZero.clone();
                        }

                        Array_Points_End_Pedalling_Cycle[Number_Points_End_Pedalling_Cycle] = Array_Points_Min_GyroZ[i + 1];
                        
                        Number_Points_End_Pedalling_Cycle++;
                        
                    }
                }                                   
            }
            ok = true;
        }
        catch (Exception ex){ }
        return ok;
    }   

    /**
     * This function calculates the medio-lateral speed by integrating the acceleration along Z and high-pass filtering the result.
     * 
     * @return true if everything happened correctly, otherwise false.
     */
    public static boolean Speed_Calculation_With_Integration_Acceleration_Signal()
    {
        // Integrates Acc_Z as a running sum of sample times sample period and passes the result to
        // FilterLibrary.HighPassFiltFilt. It then copies the array, as it stands after that call,
        // into Speed_MedLat. Both arrays are allocated before the try block, with one slot per
        // frame.
        boolean ok = false;
        
        Velocity_int_MedLat = new float[SensorData.TotalFrame];
        Speed_MedLat = new float[SensorData.TotalFrame];
        
        try
        {   
            Velocity_int_MedLat[0] = 0;            
            // Example at 100 Hz: the period is 0.01 s, and Acc_Z of 2 at frames 1 and 2 gives 0.02
            // and then 0.04. Acc_Z[0] never enters the sum, because frame 0 is fixed at 0.
            float sample_period = 1 /(float)SensorData.AcquisitionFrequency;
            
            for (int i = 1; i < SensorData.TotalFrame; i++)
            {
                Velocity_int_MedLat[i] = Velocity_int_MedLat[i-1] + SensorData.Acc_Z[i]*sample_period;
            }
            
            // The arguments are 4, 0.5f and the sampling rate, applied to the integrated array.
            FilterLibrary.HighPassFiltFilt(4, 0.5f, SensorData.AcquisitionFrequency, Velocity_int_MedLat);    
            
            for (int i = 0; i < (Velocity_int_MedLat.length); i++)  Speed_MedLat[i] = Velocity_int_MedLat[i];
            
            ok = true;
        }
        catch (Exception ex)
        {
           
        }
        return ok;
    }
    
    /**
     * This function calculates the medio-lateral displacement by integrating the medio-lateral speed and high-pass filtering the result.
     * 
     * @return true if everything happened correctly, otherwise false.
     */
    public static boolean Displacement_Calculation_With_Integration_Speed_Signal()
    {
        // Same integration and FilterLibrary call applied to Speed_MedLat, so
        // Speed_Calculation_With_Integration_Acceleration_Signal must run first.
        boolean ok = false;
        
        Disp_int_MedLat = new float[SensorData.TotalFrame];
        Displacement_MedLat = new float[SensorData.TotalFrame];
        
        try
        {   
            Disp_int_MedLat[0] = 0;            
            float sample_period = 1 /(float)SensorData.AcquisitionFrequency;
            
            for (int i = 1; i < SensorData.TotalFrame; i++)
            {
                Disp_int_MedLat[i] = Disp_int_MedLat[i-1] + Speed_MedLat[i]*sample_period;
            }
            
            FilterLibrary.HighPassFiltFilt(4, 0.5f, SensorData.AcquisitionFrequency, Disp_int_MedLat);    
            
            for (int i = 0; i < (Disp_int_MedLat.length); i++)  Displacement_MedLat[i] = Disp_int_MedLat[i];
            
            ok = true;
        }
        catch (Exception ex)
        {
           
        }
        return ok;
    }

/**
 * This function re-defines the starting and ending point of each pedalling cycle based on the zero-crossing values of the displacement array.
 * 
 * @return true if everything happened correctly, otherwise false.
 */
    public static boolean StartEndPedallingCycleDetectionFromDisplacementSignal()
    {
        // Moves each cycle start and end to a positive-to-negative zero crossing of
        // Displacement_MedLat. From a point where displacement is negative it searches backward
        // for the last crossing before it; otherwise it searches forward for the first crossing
        // after it. It keeps the straddling sample closer to zero. The results go into the _Disp
        // lists, and the original cycle lists stay unchanged until MaxMinRangeMedLatDisplacement
        // copies these over them. ok starts true and turns false only on an exception.
        boolean ok = true;
        
        try
        {   
            Array_Points_Start_Pedalling_Cycle_Disp = new int[Number_Points_Start_Pedalling_Cycle];
            
            Array_Points_End_Pedalling_Cycle_Disp = new int[Number_Points_End_Pedalling_Cycle];            
            
            Number_Points_Start_Pedalling_Cycle_Disp = 0;
            Number_Points_End_Pedalling_Cycle_Disp = 0;  
            
            int i,k;
        
            // When the recording starts below zero, the first start is set to frame 1 without a
            // search, and the loop begins at the second cycle.
            if (Displacement_MedLat[0] < 0)
            {
                Array_Points_Start_Pedalling_Cycle_Disp[0] = 1;
                Number_Points_Start_Pedalling_Cycle_Disp++;
                
                // Each counter counts successful searches, but each result is written at slot k. A
                // cycle whose search finds nothing keeps 0 in its slot, so the counter can end
                // below the number of slots in use.
                for (k = 1; k < Number_Points_Start_Pedalling_Cycle; k++)
                {
                    if (Displacement_MedLat[Array_Points_Start_Pedalling_Cycle[k]] < 0)
                    {
                        // Example: displacement 0.2 at i-1 and -0.05 at i gives i; 0.05 and -0.2
                        // gives i-1.
                        for (i = Array_Points_Start_Pedalling_Cycle[k]; i > 0; i--)
                        {
                            if (Displacement_MedLat[i] < 0 && Displacement_MedLat[i - 1] > 0)
                            {
                                if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i - 1]))
                                {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                else
                                {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i - 1;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                break;
                            }
                        }
                    }
                    else
                    {
                        for (i = Array_Points_Start_Pedalling_Cycle[k]; i < Displacement_MedLat.length - 1; i++)
                        {
                            if (Displacement_MedLat[i] > 0 && Displacement_MedLat[i + 1] < 0)
                            {
                                if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i + 1]))
                                {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                else
                                {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i + 1;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                break;
                            }
                        }                            
                    }
                }
            }
            
            else
            {
                for (k = 0; k < Number_Points_Start_Pedalling_Cycle; k++)
                {
                    if (Displacement_MedLat[Array_Points_Start_Pedalling_Cycle[k]] < 0)
                    {
                        for (i = Array_Points_Start_Pedalling_Cycle[k]; i > 0; i--)
                        {
                            if (Displacement_MedLat[i] < 0 && Displacement_MedLat[i - 1] > 0)
                            {
                                if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i - 1]))
                                {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                else
                                {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i - 1;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                break;
                            }
                        }
                    }
                    else
                    {
                        for (i = Array_Points_Start_Pedalling_Cycle[k]; i < Displacement_MedLat.length - 1; i++)
                        {
                            if (Displacement_MedLat[i] > 0 && Displacement_MedLat[i + 1] < 0)
                            {
                                if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i + 1]))
                                {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                else
                                {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i + 1;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                break;
                            }
                        }
                    }
                }
            }       
            
            // Ends follow the same rule as starts, with no special case for frame 0.
            for (k = 0; k < Number_Points_End_Pedalling_Cycle; k++)
            {
                if (Displacement_MedLat[Array_Points_End_Pedalling_Cycle[k]] < 0)
                {
                    for (i = Array_Points_End_Pedalling_Cycle[k]; i > 0; i--)
                    {
                        if (Displacement_MedLat[i] < 0 && Displacement_MedLat[i - 1] > 0)
                        {
                            if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i - 1]))
                            {
                                Array_Points_End_Pedalling_Cycle_Disp[k] = i;
                                Number_Points_End_Pedalling_Cycle_Disp++;
                            }
                            else
                            {
                                Array_Points_End_Pedalling_Cycle_Disp[k] = i - 1;
                                Number_Points_End_Pedalling_Cycle_Disp++;
                            }
                            break;
                        }
                    }
                }
                else
                {
                    for (i = Array_Points_End_Pedalling_Cycle[k]; i < Displacement_MedLat.length - 1; i++)
                    {
                        if (Displacement_MedLat[i] > 0 && Displacement_MedLat[i + 1] < 0)
                        {
                            if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i + 1]))
                            {
                                Array_Points_End_Pedalling_Cycle_Disp[k] = i;
                                Number_Points_End_Pedalling_Cycle_Disp++;
                            }
                            else
                            {
                                Array_Points_End_Pedalling_Cycle_Disp[k] = i + 1;
                                Number_Points_End_Pedalling_Cycle_Disp++;
                            }
                            break;
                        }
                    }
                }
            }                    
        }
        catch (Exception ex)
        {
           ok = false;
        }
        return ok;
    }
        
    /**
    * This function defines the maximum values and range of medio-lateral displacement over the pedalling cycles:
    * - Average maximum lateral displacement 
    * - Average maximum medial displacement 
    * - Range of medio-lateral displacements
    * - The average position (in degrees of the cycle) of the lateral and medial maxima.
    * @return true if everything happened correctly, otherwise false.
    */

    public static boolean MaxMinRangeMedLatDisplacement()
    {
        // For each displacement-based cycle, finds the largest (lateral) and smallest (medial)
        // Displacement_MedLat value and where each falls in the cycle, in degrees from 0 to 360.
        // It then averages the extremes, scaled by 100, and their positions over the cycles that
        // qualify. On success it replaces the pedalling cycle bound lists with the
        // displacement-based ones, so methods run afterwards use those; the cycle counters are not
        // changed.
        boolean ok = false;
        
        try
        {   
            Max_avg_Pedalling_Cycle_Lat = 0;
            Max_avg_Pedalling_Cycle_Med = 0;
            Range_avg_Pedalling_Cycle_MedLat = 0;
            Dist_avg_Pedalling_Cycle_MaxLat = 0;
            Dist_avg_Pedalling_Cycle_MaxMed = 0;
            
            double SumDispMaxLat = 0;
            double SumDispMaxMed = 0;
            
            double SumDistMaxLat = 0;
            double SumDistMaxMed = 0;
            
            double MaxDispMedLat;
            double MinDispMedLat;
            
            double posMaxLat;
            double posMaxMed;
            
            int i,k,Number_of_Interval=0,count_dist_MaxLat=0,count_dist_MaxMed=0;
            
            for (k = 0; k < Number_Points_Start_Pedalling_Cycle_Disp; k++)
            {
                MaxDispMedLat = MIN_VALUE;
                MinDispMedLat = MAX_VALUE;
                
                posMaxLat = 0;
                posMaxMed = 0;

                    // The position is (i - start) * 360 / (end - start) in integer arithmetic.
                    // Example: start 100, end 190 and a maximum at 145 give 45 * 360 / 90 = 180
                    // degrees. Ties keep the first sample, since only a strictly larger or smaller
                    // value updates.
                    for (i = Array_Points_Start_Pedalling_Cycle_Disp[k]; i < Array_Points_End_Pedalling_Cycle_Disp[k]; i++)
                    {
                        if (Displacement_MedLat[i] < MinDispMedLat)
                        {
                            MinDispMedLat = Displacement_MedLat[i];
                            
                            if ((Array_Points_End_Pedalling_Cycle_Disp[k] - Array_Points_Start_Pedalling_Cycle_Disp[k]) != 0)
                                posMaxMed =((i - Array_Points_Start_Pedalling_Cycle_Disp[k]) * 360 / (Array_Points_End_Pedalling_Cycle_Disp[k] - Array_Points_Start_Pedalling_Cycle_Disp[k]));
                        } 
                        
                        if (Displacement_MedLat[i] > MaxDispMedLat)
                        {
                            MaxDispMedLat = Displacement_MedLat[i];
                            
                            if ((Array_Points_End_Pedalling_Cycle_Disp[k] - Array_Points_Start_Pedalling_Cycle_Disp[k]) != 0)
                                posMaxLat = ((i - Array_Points_Start_Pedalling_Cycle_Disp[k]) * 360 / (Array_Points_End_Pedalling_Cycle_Disp[k] - Array_Points_Start_Pedalling_Cycle_Disp[k]));
                        }
                    }                
                    Number_of_Interval++;
                    
                    // A cycle adds to the lateral average only when its maximum's position is not
                    // 0. That excludes a maximum at the cycle's first sample, or one early enough
                    // that the integer position truncates to 0. The medial side applies the same
                    // rule independently, so the two averages can cover different cycles.
                    if (posMaxLat != 0)
                    {
                        SumDispMaxLat = SumDispMaxLat + MaxDispMedLat;
                        SumDistMaxLat = SumDistMaxLat + posMaxLat;
                        count_dist_MaxLat++;
                    }                   
                    if(posMaxMed != 0)
                    {
                        SumDispMaxMed = SumDispMaxMed + MinDispMedLat;
                        SumDistMaxMed = SumDistMaxMed + posMaxMed;
                        count_dist_MaxMed++;
                    }
            }
            // If no cycle qualifies on one side, that side's count is 0 and the double division
            // makes its averages NaN. Example: lateral maxima of 0.02 and 0.04 average to 0.03,
            // which is stored as 3.
            if (Number_of_Interval > 0)
            {
                Max_avg_Pedalling_Cycle_Lat = (float)(SumDispMaxLat/count_dist_MaxLat)*100;
                Max_avg_Pedalling_Cycle_Med = (float)(SumDispMaxMed/count_dist_MaxMed)*100;

                // The medial average is built from minima, and the range is lateral minus medial:
                // 3 and -2 give 5.
                Range_avg_Pedalling_Cycle_MedLat = Max_avg_Pedalling_Cycle_Lat - Max_avg_Pedalling_Cycle_Med;
                
                Dist_avg_Pedalling_Cycle_MaxLat = (float)(SumDistMaxLat/count_dist_MaxLat);
                Dist_avg_Pedalling_Cycle_MaxMed = (float)(SumDistMaxMed/count_dist_MaxMed);
                
                // From here on, per-cycle methods see the displacement-based bounds.
                Array_Points_Start_Pedalling_Cycle = Array_Points_Start_Pedalling_Cycle_Disp.clone();
                Array_Points_End_Pedalling_Cycle = Array_Points_End_Pedalling_Cycle_Disp.clone();
                ok = true;
            }
            else
            {
               Max_avg_Pedalling_Cycle_Lat = 0;
               Max_avg_Pedalling_Cycle_Med = 0;
               Range_avg_Pedalling_Cycle_MedLat = 0;
               Dist_avg_Pedalling_Cycle_MaxLat = 0;
               Dist_avg_Pedalling_Cycle_MaxMed = 0;
                
               // No cycle was processed, so every field stays 0 and false is returned.
               ok = false;  
            }
        }
        catch (Exception ex){ }

        return ok;
    }
    
    /**
     * This function defines the Array of the local maxima and minima of the acceleration along the X axis
     * @return true if everything happen correctly
     * @return false when there is an exception (bug)
    */
    public static boolean IdentifyCreateMaxAndMinPointArrayFromAccX()
    {
        // Finds alternating Acc_X peaks and troughs with a fixed hysteresis of 1 and no level
        // filter. The lists start with a peak and alternate. Returns true even when nothing is
        // found.
        double previousMax = MIN_VALUE;
        double previousMin = MAX_VALUE;

        int PosMaxV = 0;
        int PosMinV = 0;

        int MaxFindState = 1;

        float f;

       
       // Example: a peak of 3.0 is recorded once a sample below 2.0 arrives.
       f = 1; //minimum distance between max and min values
        
       double MaxV = MIN_VALUE;
       double MinV = MAX_VALUE;

        boolean ok = false;

        

        try
        {
            Array_Points_Max_AccX = null;
            Array_Points_Min_AccX = null;

            Number_Points_Max_AccX = 0;
            Number_Points_Min_AccX = 0;

            for (int i = 0; i < SensorData.TotalFrame; i++)
            {
                if (SensorData.Acc_X[i] > MaxV)
                {
                    MaxV = SensorData.Acc_X[i];
                    PosMaxV = i;
                }

                if (SensorData.Acc_X[i] < MinV)
                {
                    MinV = SensorData.Acc_X[i];
                    PosMinV = i;
                }
                /*
                 * In this cycle the maximum and minimum values are found
                 */

                 if (MaxFindState == 1) 
                 {
                     if (SensorData.Acc_X[i] < MaxV - f )
                     {
                         //Save Index maximum value after that a value was more than the threshold

                         if (Array_Points_Max_AccX == null)
                         {
                             Array_Points_Max_AccX = new int[1];

                             Array_Points_Max_AccX[0] = PosMaxV;
                         }
                         else
                         {
                             int[] ArrayApp = new int[Number_Points_Max_AccX + 1];

                             System.arraycopy(Array_Points_Max_AccX, 0, ArrayApp, 0, Array_Points_Max_AccX.length);

                             Array_Points_Max_AccX = ArrayApp.clone();

                             Array_Points_Max_AccX[Number_Points_Max_AccX] = PosMaxV;
                         }
    
                         MinV = SensorData.Acc_X[i];
                         PosMinV = i;
                         
                         MaxFindState = 0;

                         Number_Points_Max_AccX++;
                     }
                 }
                 /*
                 * If I am looking for the minimum value
                 */
                 else
                 {
                     if (SensorData.Acc_X[i] > MinV + f )
                     {
                         //Save Index minimum value after that a value was more than the threshold

                         if (Array_Points_Min_AccX == null)
                         {
                             Array_Points_Min_AccX = new int[1];

                             Array_Points_Min_AccX[0] = PosMinV;                             
                         }
                         else
                         {
                             int[] ArrayApp = new int[Number_Points_Min_AccX + 1];

                             System.arraycopy(Array_Points_Min_AccX, 0, ArrayApp, 0, Array_Points_Min_AccX.length);

                             Array_Points_Min_AccX = ArrayApp.clone();

                             Array_Points_Min_AccX[Number_Points_Min_AccX] = PosMinV;
                         }
    
                         MaxV = SensorData.Acc_X[i];
                         PosMaxV = i;      
                        
                         MaxFindState = 1;
                         
                         Number_Points_Min_AccX++;
                        
                     }
                 }
            }

            ok = true;
        }
        catch (Exception ex) { }

        return ok;
    }
    
    /**
     * This function defines the average angular velocity between the third and the last maximum of the acceleration along X.
     * If the average is negative, the sign of the angular velocity along Z is inverted.
     * 
     * @return true if everything happened correctly, otherwise false.
     */
   
    public static boolean AverageAngularVelocityCalculation()
    {
        // Takes the mean Gyro_Z from the third Acc_X peak up to, but not including, the last one.
        // If the mean is negative, it flips the sign of every Gyro_Z sample in SensorData, so
        // later methods see a positive mean. The stored mean keeps its sign, and
        // Crank_Parameter_Calculation uses its absolute value. Running the method again after a
        // flip finds a positive mean and changes nothing.
        int i, Counter = 0;
        boolean ok = false;
        
        AverageAngularVelocity = 0;
        
        try
        {          
            // Example: peaks at 50, 130, 210 and 290 average Gyro_Z over frames 210 to 289. Fewer
            // than three peaks throws and returns false with the mean at 0.
            for (i = Array_Points_Max_AccX[2]; i < Array_Points_Max_AccX[Number_Points_Max_AccX - 1]; i++)
            {
                AverageAngularVelocity = AverageAngularVelocity + SensorData.Gyro_Z[i];
                
                Counter++;
            }
            // When the third peak is also the last, no frames are summed, 0/0 gives NaN, the sign
            // test fails and nothing is flipped.
            AverageAngularVelocity = AverageAngularVelocity / Counter;
            
            if (AverageAngularVelocity < 0)
            {
                for (i = 0; i < SensorData.TotalFrame; i++) SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] * -1;                               
                ok =  true;  
            }
            else 
            {
                ok =  true;
            }
        }
        catch (Exception ex) {  }
         
        return ok;
    }
    
    /**
     * This function defines the Array of the Top Dead Center Points 
     * @return true or false if everything happen correctly or not
     */
    public static boolean TDCPointsDetection()
    {
        // For each Acc_X peak k from the second to the second-to-last, finds the first local
        // minimum of Gyro_Z from 10 frames before peak k up to 10 frames before peak k+1, and
        // records its value and index as a drop. It then finds, after each drop, the first local
        // maximum before the next drop, and after the last drop the first local maximum before the
        // recording's end. Only the value of each such maximum is recorded, as the matching peak.
        // Needs IdentifyCreateMaxAndMinPointArrayFromAccX.
        boolean ok = false;
        
        try
        {
            Number_Points_Drop_Vel_TDC = 0;
            Array_Val_Drop_Vel_TDC = null;
            Array_Points_Drop_Vel_TDC = null;

            Number_Points_Peak_Vel_TDC = 0;
            Array_Val_Peak_Vel_TDC = null;
            Array_Points_Peak_Vel_TDC = null;
             
            for (int k = 1; k < Number_Points_Max_AccX - 1; k++)
            {
                // Example: Acc_X peaks at 100 and 180 give the window from 90 to 169. Reading i-1
                // needs peak k at frame 11 or later; otherwise the read throws and the method
                // returns false.
                int i = Array_Points_Max_AccX[k] - 10;
                while (i < Array_Points_Max_AccX[k + 1] - 10)
                {
                    // Non-strict comparisons, so a sample equal to both neighbours counts as a
                    // minimum. The break keeps at most one drop per window.
                    if (SensorData.Gyro_Z[i] <= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] <= SensorData.Gyro_Z[i + 1])
                    {
                        if (Array_Val_Drop_Vel_TDC == null)
                        {
                            Array_Val_Drop_Vel_TDC = new float[1];
                            Array_Points_Drop_Vel_TDC = new int[1];
                        }
                        else
                        {
                            float[] ArrayAppEnd = new float[Number_Points_Drop_Vel_TDC + 1];

                            System.arraycopy(Array_Val_Drop_Vel_TDC, 0, ArrayAppEnd, 0, Array_Val_Drop_Vel_TDC.length);

                            Array_Val_Drop_Vel_TDC = ArrayAppEnd.clone();

                            int[] ArrayAppEnd2 = new int[Number_Points_Drop_Vel_TDC + 1];

                            System.arraycopy(Array_Points_Drop_Vel_TDC, 0, ArrayAppEnd2, 0, Array_Points_Drop_Vel_TDC.length);

                            Array_Points_Drop_Vel_TDC = ArrayAppEnd2.clone();

                        }

                        Array_Val_Drop_Vel_TDC[Number_Points_Drop_Vel_TDC] = SensorData.Gyro_Z[i];

                        Array_Points_Drop_Vel_TDC[Number_Points_Drop_Vel_TDC] = i;

                        Number_Points_Drop_Vel_TDC++;
                        
                        break;
                    }
                    i++;
                }
            }
            
            // Peak j is searched between drop j and drop j+1, so peak values line up with drop
            // values by index as long as each search succeeds.
            for (int j = 0; j < Number_Points_Drop_Vel_TDC - 1; j++)
            {
                int i = Array_Points_Drop_Vel_TDC[j];
                while (i < Array_Points_Drop_Vel_TDC[j + 1])
                {
                    if (SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i + 1])
                    {
                    
                        if (Array_Val_Peak_Vel_TDC == null)
                        {
                            Array_Val_Peak_Vel_TDC = new float[1];
                        }
                        else
                        {
                            float[] ArrayAppEnd3 = new float[Number_Points_Peak_Vel_TDC + 1];

                            System.arraycopy(Array_Val_Peak_Vel_TDC, 0, ArrayAppEnd3, 0, Array_Val_Peak_Vel_TDC.length);

                            Array_Val_Peak_Vel_TDC = ArrayAppEnd3.clone();
                        }

                        Array_Val_Peak_Vel_TDC[Number_Points_Peak_Vel_TDC] = SensorData.Gyro_Z[i];

                        Number_Points_Peak_Vel_TDC++;  

                        break; 
                    }
                    i++;
                }
            }
            
            // When no drop was found, the counter is 0 and this read uses index -1 on a null
            // array. It throws, so the method returns false with the drop fields empty.
            int i = Array_Points_Drop_Vel_TDC[Number_Points_Drop_Vel_TDC - 1];
            while (i < SensorData.TotalFrame - 1)
            {
                if (SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i + 1])
                {
                    if (Array_Val_Peak_Vel_TDC == null)
                    {
                        Array_Val_Peak_Vel_TDC = new float[1];
                    }
                    else
                    {
                        float[] ArrayAppEnd4 = new float[Number_Points_Peak_Vel_TDC + 1];

                        System.arraycopy(Array_Val_Peak_Vel_TDC, 0, ArrayAppEnd4, 0, Array_Val_Peak_Vel_TDC.length);

                        Array_Val_Peak_Vel_TDC = ArrayAppEnd4.clone();
                    }

                    Array_Val_Peak_Vel_TDC[Number_Points_Peak_Vel_TDC] = SensorData.Gyro_Z[i];

                    Number_Points_Peak_Vel_TDC++;
                    
                    break;
                }
                i++;
            }
            ok=true;
        }
        
        catch (Exception ex) { }
        
        return ok;
    }
    
    /**
     * This function defines the Array of the Bottom Dead Center Points for the angular velocity 
     * @return true or false if everything happen correctly or not
     */
    public static boolean BDCPointsDetection()
    {
        // Same two-step search as TDCPointsDetection, but on the Acc_X troughs. The outer loop
        // stops one trough earlier: k runs from 1 to Number_Points_Min_AccX - 3, so the last two
        // troughs never open a window.
        boolean ok = false;

        try
        {
            Number_Points_Drop_Vel_BDC = 0;
            Array_Val_Drop_Vel_BDC = null;
            Array_Points_Drop_Vel_BDC = null;

            Number_Points_Peak_Vel_BDC = 0;
            Array_Val_Peak_Vel_BDC = null;
            Array_Points_Peak_Vel_BDC = null;
            
            for (int k = 1; k < Number_Points_Min_AccX - 2; k++)
            {
                int i = Array_Points_Min_AccX[k] - 10;
                while (i < Array_Points_Min_AccX[k + 1] - 10)
                {
                    if (SensorData.Gyro_Z[i] <= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] <= SensorData.Gyro_Z[i + 1])
                    {
                        if (Array_Val_Drop_Vel_BDC == null)
                        {
                            Array_Val_Drop_Vel_BDC = new float[1];
                            Array_Points_Drop_Vel_BDC = new int[1];
                        }
                        else
                        {
                            float[] ArrayAppEnd = new float[Number_Points_Drop_Vel_BDC + 1];

                            System.arraycopy(Array_Val_Drop_Vel_BDC, 0, ArrayAppEnd, 0, Array_Val_Drop_Vel_BDC.length);

                            Array_Val_Drop_Vel_BDC= ArrayAppEnd.clone();

                            int[] ArrayAppEnd2 = new int[Number_Points_Drop_Vel_BDC + 1];

                            System.arraycopy(Array_Points_Drop_Vel_BDC, 0, ArrayAppEnd2, 0, Array_Points_Drop_Vel_BDC.length);

                            Array_Points_Drop_Vel_BDC = ArrayAppEnd2.clone();

                        }

                        Array_Val_Drop_Vel_BDC[Number_Points_Drop_Vel_BDC] = SensorData.Gyro_Z[i];

                        Array_Points_Drop_Vel_BDC[Number_Points_Drop_Vel_BDC] = i;

                        Number_Points_Drop_Vel_BDC++;
                        
                        break;
                    }
                    i++;
                }
            }
            
            for (int j = 0; j < Number_Points_Drop_Vel_BDC - 1; j++)
            {
                int i = Array_Points_Drop_Vel_BDC[j];
                while (i < Array_Points_Drop_Vel_BDC[j + 1])
                {
                    if (SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i + 1])
                    {
                        if (Array_Val_Peak_Vel_BDC == null)
                        {
                            Array_Val_Peak_Vel_BDC = new float[1];
                        }
                        else
                        {
                            float[] ArrayAppEnd3 = new float[Number_Points_Peak_Vel_BDC + 1];

                            System.arraycopy(Array_Val_Peak_Vel_BDC, 0, ArrayAppEnd3, 0, Array_Val_Peak_Vel_BDC.length);

                            Array_Val_Peak_Vel_BDC = ArrayAppEnd3.clone();
                        }

                        Array_Val_Peak_Vel_BDC[Number_Points_Peak_Vel_BDC] = SensorData.Gyro_Z[i];

                        Number_Points_Peak_Vel_BDC++;
                        
                        break;
                    }
                     i++;
                }                
            }

            int i = Array_Points_Drop_Vel_BDC[Number_Points_Drop_Vel_BDC - 1];
            while (i < SensorData.TotalFrame - 1)
            {
                if (SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i + 1])
                {
                
                    if (Array_Val_Peak_Vel_BDC == null)
                    {
                        Array_Val_Peak_Vel_BDC = new float[1];
                    }
                    else
                    {
                        float[] ArrayAppEnd4 = new float[Number_Points_Peak_Vel_BDC + 1];

                        System.arraycopy(Array_Val_Peak_Vel_BDC, 0, ArrayAppEnd4, 0, Array_Val_Peak_Vel_BDC.length);

                        Array_Val_Peak_Vel_BDC = ArrayAppEnd4.clone();
                    }

                    Array_Val_Peak_Vel_BDC[Number_Points_Peak_Vel_BDC] = SensorData.Gyro_Z[i];
                    Number_Points_Peak_Vel_BDC++;
                    
                    break;
                }
                 i++;
            }
            ok=true;
        }
        catch (Exception ex){ }
        
        return ok;
    }
    
    /**
     * This function calculates, using the maximum points of the acceleration along X and the angular velocity:
     * - the average and seconds of a cycle.
     * - the number of pedalling cycles.
     * - the average RPM.
     * - the standard deviation of RPM.
     * - the maximum RPM.
     * - the minimum RPM.
     * - the average percentage velocity drop at TDC.
     * - the average percentage velocity drop at BDC.
     */
    
    public static boolean Crank_Parameter_Calculation()
    {       
        // Derives cycle durations from the gaps between consecutive Acc_X peaks. From those it
        // computes RPM per cycle, with its mean, population standard deviation, maximum and
        // minimum, plus the percentage speed drops at TDC and BDC relative to
        // |AverageAngularVelocity|. It overwrites Pedalling_Cycle_avg, Pedalling_Cycle_sec and
        // Number_Pedalling_Cycle, which Cycle_Parameter_Calculation also writes, so the later of
        // the two decides them. Needs the Acc_X peaks, TDCPointsDetection, BDCPointsDetection and
        // AverageAngularVelocityCalculation first.
        boolean ok = false;
        
        try
        {          
            int i;
            double temp;
            
            Pedalling_Cycle_avg = 0;
            Pedalling_Cycle_sec = new float[Number_Points_Max_AccX - 1];
            
            for (i = 0; i < Number_Points_Max_AccX - 1; i++)
            {
                // Example at 100 Hz: peaks at 120 and 200 give 0.8 s, and 60 / 0.8 = 75 RPM below.
                // With a single peak the arrays are empty and the averages become 0/0, which is
                // NaN.
                Pedalling_Cycle_sec[i] = ((float)(Array_Points_Max_AccX[i + 1] - Array_Points_Max_AccX[i])) / SensorData.AcquisitionFrequency;
                Pedalling_Cycle_avg = Pedalling_Cycle_avg + Pedalling_Cycle_sec[i];
            }
            
            Pedalling_Cycle_avg = Pedalling_Cycle_avg / (float)(Number_Points_Max_AccX - 1);
            
            //RPM
            
            RPM = new float[Pedalling_Cycle_sec.length];
            RPM_avg = 0;
            
            for (i = 0; i < Pedalling_Cycle_sec.length; i++)
            {
                RPM[i] = 60 / Pedalling_Cycle_sec[i];
                RPM_avg = RPM_avg + RPM[i];
            }
            
            RPM_avg = RPM_avg / Pedalling_Cycle_sec.length;
            
            //Max RPM
            double MaxRPM = MIN_VALUE;
            //Min RPM
            double MinRPM = MAX_VALUE;
            MAX_RPM = 0;
            MIN_RPM = 0;
            
            for (i = 0; i < RPM.length; i++)
            {
                if (RPM[i] > MaxRPM) MaxRPM = RPM[i];
                if (RPM[i] < MinRPM) MinRPM = RPM[i];
            }
            
            MAX_RPM = (float)MaxRPM;
            MIN_RPM = (float)MinRPM;
            
            //RPM std            
            temp = 0.0;
            RPM_std = 0.0f;

            for(i = 0; i < RPM.length; i++ ){
                
                temp += (RPM_avg - RPM[i]) * (RPM_avg - RPM[i]) ;
            }

            // Divides by the number of values, not one less. Example: RPM values of 70 and 80 have
            // a mean of 75 and std sqrt((25 + 25) / 2) = 5.
            RPM_std = (float)Math.sqrt((temp/(RPM.length)));  
            
            
       // One cycle fewer than the number of Acc_X peaks, since each cycle spans two peaks.
       Number_Pedalling_Cycle = Number_Points_Max_AccX - 1;
       
       //Perc_Drop_Vel_TDC
       
       Perc_Drop_Vel_TDC_avg = 0;
               
       Perc_Drop_Vel_TDC = new float[Number_Points_Drop_Vel_TDC];
       
       for (i = 0; i < Number_Points_Drop_Vel_TDC; i++)
       {
           // Peak i is paired with drop i. Example: peak 320, drop 280 and average speed 300 give
           // (320 - 280) * 100 / 300 ≈ 13.3%. The loop reads as many peak values as there are
           // drops.
           Perc_Drop_Vel_TDC[i] = (((Math.abs(Array_Val_Peak_Vel_TDC[i])) - (Math.abs(Array_Val_Drop_Vel_TDC[i]))) * 100) / (Math.abs(AverageAngularVelocity));  
           Perc_Drop_Vel_TDC_avg =  Perc_Drop_Vel_TDC_avg + Perc_Drop_Vel_TDC[i];
       }

       //Drop in velocity at TDC with respect to the average speed -- in percentage
       Perc_Drop_Vel_TDC_avg = Perc_Drop_Vel_TDC_avg / Number_Points_Drop_Vel_TDC;
       
       //Perc_Drop_Vel_BDC       
       
       Perc_Drop_Vel_BDC_avg = 0;
       
       Perc_Drop_Vel_BDC = new float[Number_Points_Drop_Vel_BDC];
       
       for (i = 0; i < Number_Points_Drop_Vel_BDC; i++)
       {
            // Same formula for BDC, pairing BDC peak i with BDC drop i.
            Perc_Drop_Vel_BDC [i] = (((Math.abs(Array_Val_Peak_Vel_BDC[i])) - (Math.abs(Array_Val_Drop_Vel_BDC[i]))) * 100) / (Math.abs(AverageAngularVelocity));
            Perc_Drop_Vel_BDC_avg =  Perc_Drop_Vel_BDC_avg + Perc_Drop_Vel_BDC [i];
       }      

       //Drop in velocity at BDC with respect to the average speed -- in percentage
       
       Perc_Drop_Vel_BDC_avg = Perc_Drop_Vel_BDC_avg / Number_Points_Drop_Vel_BDC;  
        
       ok = true;
        }
       catch (Exception ex) { }

       return ok;
   }
    
    /**
     * This function calculates the three angles for IMUs attached to the Helmet
     */
    public static boolean Magdwick_Quaternion_Calculation_Helmet(float kp, float ki, float Freq_Hz)
    {
        // Same frame-by-frame filter pass as Magdwick_Quaternion_Calculation, with three
        // differences. The signs of Gyro_X and Acc_X are flipped before they are passed. Result
        // slots 0, 1 and 2 are stored in Yaw, Pitch and Roll in that order. The offset fields are
        // reset and then summed over frames 1 to the end. Nothing in this method divides the sums
        // or applies them to the angles.
        boolean ok = false;
        
        try
        {               
            q0 = new float[SensorData.TotalFrame];
            q1 = new float[SensorData.TotalFrame];
            q2 = new float[SensorData.TotalFrame];
            q3 = new float[SensorData.TotalFrame];

            q0[0] = 1.0f;
            q1[0] = 0.0f;
            q2[0] = 0.0f;
            q3[0] = 0.0f;               
            
            OffsetAngoloYaw = 0; 
            OffsetAngoloPitch = 0; 
            OffsetAngoloRoll = 0; 
            TotFrameAngoloOffset = 0;
            
            Yaw = new float[SensorData.TotalFrame];
            Pitch = new float[SensorData.TotalFrame];
            Roll = new float[SensorData.TotalFrame];
             
                for(int i = 0; i < SensorData.TotalFrame;i++)
                {
                    if(i==0)
                    {
                        yprq0q1q2q3 = AngoliIMU.IMUUpdate(
                                (float) (SensorData.Gyro_Y[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_X[i] * (-Math.PI/180)),
                                (float) (SensorData.Gyro_Z[i] * (Math.PI/180)),
                                SensorData.Acc_Y[i],
                                -SensorData.Acc_X[i],
                                SensorData.Acc_Z[i],
                                kp,
                                ki,
                                1.0f/(2*Freq_Hz),
                                1,
                                0,
                                0,
                                0);
                    }
                    else
                    {
                        yprq0q1q2q3 = AngoliIMU.IMUUpdate(
                                (float) (SensorData.Gyro_Y[i] * (Math.PI/180)),
                                (float) (SensorData.Gyro_X[i] * (-Math.PI/180)),
                                (float) (SensorData.Gyro_Z[i] * (Math.PI/180)),
                                SensorData.Acc_Y[i],
                                -SensorData.Acc_X[i],
                                SensorData.Acc_Z[i],
                                kp,
                                ki,
                                1.0f/(2*Freq_Hz),
                                q0[i-1],
                                q1[i-1],
                                q2[i-1],
                                q3[i-1]);
                    }
                    
                    Yaw[i] = yprq0q1q2q3[0];
                    Pitch[i] = yprq0q1q2q3[1];
                    Roll[i] = yprq0q1q2q3[2];
                                         
                    q0[i] = yprq0q1q2q3[3];
                    q1[i] = yprq0q1q2q3[4];
                    q2[i] = yprq0q1q2q3[5];
                    q3[i] = yprq0q1q2q3[6];
                    
                    // The upper bound always holds inside the loop, so every frame except frame 0
                    // adds to the sums.
                    if (i > 0 && i < SensorData.TotalFrame)
                    {
                        OffsetAngoloYaw += Yaw[i];
                        OffsetAngoloPitch += Pitch[i];
                        OffsetAngoloRoll += Roll[i];

                        TotFrameAngoloOffset++;
                    }
                }
                
            ok=true;
        }
        catch (Exception ex) { }
        
        return ok;
    }
    
    /**
     * This function defines the three angles of the helmet
     * @return true or false if everything happen correctly or not
     */
    public static boolean HelmetAnglesDefinition()
    {
        // Copies the angles into the helmet arrays with Pitch and Roll exchanged: Roll_Helmet
        // takes Pitch and Pitch_Helmet takes Roll. After the helmet quaternion pass, result slot 1
        // therefore ends in Roll_Helmet and slot 2 in Pitch_Helmet.
        boolean ok = false;
        
        try
        {
            Yaw_Helmet = new float[SensorData.TotalFrame];
            Roll_Helmet = new float[SensorData.TotalFrame];
            Pitch_Helmet = new float[SensorData.TotalFrame];
            
            for (int i = 0; i < SensorData.TotalFrame; i++)
            {
                Yaw_Helmet[i] = Yaw[i];
                Roll_Helmet[i] = Pitch[i];
                Pitch_Helmet[i] = Roll[i];
            }
            ok=true;
        }
        catch (Exception ex) { }
        
        return ok;
    }
    
    /**
     * This function defines the maximum/minimum values and the range of helmet's rotations: obliquity, tilt angle and roll.
     * @return true or false if everything happen correctly or not
    */
    
    public static boolean MaxMinRangeHelmetRotations()
    {
        // Finds the extremes and ranges of Pitch_Helmet (tilt), Yaw_Helmet (obliquity) and
        // Roll_Helmet (rotation) from frame 3*AcquisitionFrequency to the end.
        // HelmetAnglesDefinition must have filled the helmet arrays first.
        boolean ok = false;
        
        try
        {
            Max_Helmet_Tilt = 0;
            Min_Helmet_Tilt = 0;
            Range_Helmet_Tilt = 0;
            Max_Helmet_Obliquity = 0;
            Min_Helmet_Obliquity = 0;
            Range_Helmet_Obliquity = 0;
            Max_Helmet_Rotation = 0;
            Min_Helmet_Rotation = 0;
            Range_Helmet_Rotation = 0;
            
            double MaxAngleTilt = MIN_VALUE;
            double MinAngleTilt = MAX_VALUE;
            double MaxAngleObliquity = MIN_VALUE;
            double MinAngleObliquity = MAX_VALUE;
            double MaxAngleRotation = MIN_VALUE;
            double MinAngleRotation = MAX_VALUE;            
            
            // Example at 100 Hz: the scan starts at frame 300. If the recording is no longer than
            // that, the loop never runs and the sentinels are stored, giving each maximum -700000,
            // each minimum 700000 and each range -1400000. The bound is Roll's length while the
            // reads use the helmet arrays, which HelmetAnglesDefinition sizes to TotalFrame.
            for(int i = (SensorData.AcquisitionFrequency*3); i<Roll.length; i++)
            {
                if (Pitch_Helmet[i] > MaxAngleTilt) MaxAngleTilt = Pitch_Helmet[i];
                if (Pitch_Helmet[i] < MinAngleTilt) MinAngleTilt = Pitch_Helmet[i];
                
                if (Yaw_Helmet[i] > MaxAngleObliquity) MaxAngleObliquity = Yaw_Helmet[i];
                if (Yaw_Helmet[i] < MinAngleObliquity) MinAngleObliquity = Yaw_Helmet[i];
                
                if (Roll_Helmet[i]> MaxAngleRotation) MaxAngleRotation = Roll_Helmet[i];
                if (Roll_Helmet[i] < MinAngleRotation) MinAngleRotation = Roll_Helmet[i];
                
            }
            
            Max_Helmet_Tilt = (float)MaxAngleTilt;
            Min_Helmet_Tilt = (float)MinAngleTilt;
            Range_Helmet_Tilt = Max_Helmet_Tilt - Min_Helmet_Tilt;
            
            Max_Helmet_Obliquity = (float)MaxAngleObliquity;
            Min_Helmet_Obliquity = (float)MinAngleObliquity;
            Range_Helmet_Obliquity = Max_Helmet_Obliquity - Min_Helmet_Obliquity;
            
            Max_Helmet_Rotation = (float)MaxAngleRotation;
            Min_Helmet_Rotation = (float)MinAngleRotation;
            Range_Helmet_Rotation = Max_Helmet_Rotation - Min_Helmet_Rotation;
           
            ok=true;
        }
        catch (Exception ex) { }
        
        return ok;
    } 
}
