/*
 * Turns raw inertial frames held in SensorData into cycling measures: a sensor type from firmware
 * digits, orientation angles from an AHRS filter, pedalling and upright phases, single-cycle
 * windows, cadence, characteristic points within each cycle, medio-lateral displacement, crank
 * speed drops and helmet angle ranges. Every method is static and works through shared static
 * fields, so a caller must run them in dependency order: for example an angle step, then a peak
 * search on one signal, then the matching phase finder, then the averaging steps. Most signals go
 * through the same hysteresis peak picker, which alternately commits a maximum and a minimum once
 * the signal retreats from the running extreme by a set distance. The phase finders then compare
 * the frame spacing of those extrema with multiples of Freq_Hz. Apart from the firmware check,
 * each method wraps most of its work in a catch that turns any exception into a false return,
 * which can leave fields partly rewritten.
 */
package TelsaRex;

import com.nortaria.wivacycling.MahonyAHRS;

public class CycleProtocolLibrary {
    static {
        // Runs once, when the class is first initialised and before the AngoliIMU field at the
        // bottom is created, because static initialisers run in textual order. If the native
        // library cannot be loaded, class initialisation fails and none of these methods can be
        // called.
        System.loadLibrary("com_nortaria_wivacycling_MahonyAHRS");
    }

    //Sensor Discrimination  By Firmware--------------------
    public static String SensorDiscriminationByFirmware(int[] firm) {
        // Stays null when no pattern matches. The tests are independent ifs rather than an else
        // chain, so when several match, the last one wins; "031607" satisfies both of the last two
        // tests and ends as the same type either way.
        String SensorType = null;

        // Each element is a character code, 48 being the digit 0, so the six entries are compared
        // with the characters of the firmware string. The array needs at least six elements; no
        // try block surrounds this method, so a shorter array makes an index exception escape to
        // the caller.
        if (firm[0] == 48 && firm[1] == 49 && firm[2] == 48 && firm[3] == 48 && firm[4] == 48 && firm[5] == 54) {             //firmware "010006"
            SensorType = "L2SensB";
        }

        if (firm[0] == 48 && firm[1] == 49 && firm[2] == 48 && firm[3] == 49 && firm[4] == 48 && firm[5] == 49) {             //firmware "010101"
            SensorType = "LA032.04-adaptation";
        }
        if (firm[0] == 48 && firm[1] == 49 && firm[2] == 48 && firm[3] == 50 && firm[4] == 48 && firm[5] == 49) {             //firmware "010201"
            SensorType = "LA032.04-16bit";
        }
        if (firm[0] == 48 && firm[1] == 51 && firm[2] == 48 && firm[3] == 48 && firm[4] == 48 && firm[5] == 48) {             //firmware "030000"
            SensorType = "LA032.04-16bit";
        }

        if (firm[0] == 48 && firm[1] == 51 && firm[2] == 49 && firm[3] == 54 && firm[4] == 48 && firm[5] == 55) {             //firmware "031607"
            SensorType = "LA040_REV6-16bit";
        }
        // Compares position by position, not as a number, and never looks at firm[5]. For example
        // "031700" passes because 0, 3, 1, 7, 0 each reach 0, 3, 1, 6, 0.
        if (firm[0] >= 48 && firm[1] >= 51 && firm[2] >= 49 && firm[3] >= 54 && firm[4] >= 48) {             //each of the first five digits at least "03160"
            SensorType = "LA040_REV6-16bit";
        }
        return SensorType;
    }

    //----------Algorithm protocol pedalling cycle-----------
    //Identify max and min in magnitude signal----------------
    public static int[] Array_Points_Max_Magnitude, Array_Points_Min_Magnitude;
    /**
     * After the magnitude peak search each count equals the length of its array, or is 0 when that
     * array is null because no pair passed the amplitude test.
     */
    public static int Number_Points_Max_Magnitude, Number_Points_Min_Magnitude;

    /**
     * Hysteresis peak picker over Magnitude. It tracks a running maximum and commits it once the
     * signal falls a set distance below it, then does the same for a minimum, so committed points
     * alternate and begin with a maximum. Afterwards only maximum/minimum pairs with large enough
     * swings survive. Magnitude must hold at least SensorData.TotalFrame values. Freq_Hz only
     * trims the range used to size the hysteresis distance.
     */
    public static boolean IdentifyCreateMaxAndMinPointArrayFromMagnitude(int Freq_Hz) {
        double MaxV = MIN_VALUE;
        double MinV = MAX_VALUE;
        int PosMaxV = 0, PosMinV = 0, MaxFindState = 1;
        float MinimumValueDistanceBetweenMaxAndMin;

        // The amplitude scan skips Freq_Hz samples at each end. With 1000 frames at 100 Hz it
        // reads indices 100 to 899, so the first and last second do not affect the distance
        // computed next.
        for (int i = Freq_Hz; i < SensorData.TotalFrame - Freq_Hz; i++) {
            if (Magnitude[i] > MaxV)
                MaxV = Magnitude[i];
            if (Magnitude[i] < MinV)
                MinV = Magnitude[i];
        }
        // Sets the hysteresis to 35% of max plus |min|. For example, a max of 1.2 and a min of
        // -0.8 give (1.2 + 0.8) * 35 / 100 = 0.7. The sum equals the peak-to-peak span only while
        // the minimum is negative.
        MinimumValueDistanceBetweenMaxAndMin = (float) ((MaxV + Math.abs(MinV)) * 35) / 100;

        // Resetting to the ±700000 sentinels lets the first sample of the main scan become both
        // the running maximum and the running minimum; the signal must stay inside those bounds
        // for that to happen.
        MaxV = MIN_VALUE;
        MinV = MAX_VALUE;

        // These are the acceptance levels for the pairing pass after the scan: a minimum must lie
        // below -0.245 and its paired maximum above 0.20.
        double RunThreshold_max = 0.20;
        double RunThreshold_min = 0.245;

        try {
            // The outputs are reset inside the try. If an exception is thrown later, they can be
            // left null or half-built while the method returns false.
            Array_Points_Max_Magnitude = null;
            Array_Points_Min_Magnitude = null;
            Number_Points_Max_Magnitude = 0;
            Number_Points_Min_Magnitude = 0;
            for (int i = 0; i < SensorData.TotalFrame; i++) {
                // The running extremes and their frames are updated on every sample in both
                // states; the state only decides which of the two may be committed on this sample.
                if (Magnitude[i] > MaxV) {
                    MaxV = Magnitude[i];
                    PosMaxV = i;
                }
                if (Magnitude[i] < MinV) {
                    MinV = Magnitude[i];
                    PosMinV = i;
                }

                // State 1 waits for a drop of the hysteresis distance below the running maximum.
                // With a distance of 0.7, a running max of 1.0 at frame 50 and a sample of 0.25 at
                // frame 58 (below 0.3), frame 50 is stored as a maximum and the search switches to
                // minima.
                if (MaxFindState == 1) {
                    if (Magnitude[i] < MaxV - MinimumValueDistanceBetweenMaxAndMin) {
                        if (Array_Points_Max_Magnitude == null) {
                            Array_Points_Max_Magnitude = new int[1];
                            Array_Points_Max_Magnitude[0] = PosMaxV;
                        } else {
                            // Appends by copying into a buffer one element longer and writing the
                            // new frame at the old count, so the array length always equals
                            // Number_Points_Max_Magnitude after the increment below; each append
                            // costs a full copy.
                            int[] ArrayApp = new int[Number_Points_Max_Magnitude + 1];
                            System.arraycopy(Array_Points_Max_Magnitude, 0, ArrayApp, 0, Array_Points_Max_Magnitude.length);
                            Array_Points_Max_Magnitude = ArrayApp.clone();
                            Array_Points_Max_Magnitude[Number_Points_Max_Magnitude] = PosMaxV;
                        }
                        // The minimum search is seeded from the current sample, not from the old
                        // running minimum, which could lie before the maximum just stored.
                        MinV = Magnitude[i];
                        PosMinV = i;
                        MaxFindState = 0;
                        Number_Points_Max_Magnitude++;
                    }
                } else if (Magnitude[i] > MinV + MinimumValueDistanceBetweenMaxAndMin) {
                    // Reached only in state 0, once the signal has risen the hysteresis distance
                    // above the running minimum. The minimum's frame is stored, and the maximum
                    // search restarts from this sample.
                    if (Array_Points_Min_Magnitude == null) {
                        Array_Points_Min_Magnitude = new int[1];
                        Array_Points_Min_Magnitude[0] = PosMinV;
                    } else {
                        int[] ArrayApp = new int[Number_Points_Min_Magnitude + 1];
                        System.arraycopy(Array_Points_Min_Magnitude, 0, ArrayApp, 0, Array_Points_Min_Magnitude.length);
                        Array_Points_Min_Magnitude = ArrayApp.clone();
                        Array_Points_Min_Magnitude[Number_Points_Min_Magnitude] = PosMinV;
                    }
                    // Seeding the running maximum here mirrors the minimum seeding above, so the
                    // next maximum committed always lies at or after this frame.
                    MaxV = Magnitude[i];
                    PosMaxV = i;
                    MaxFindState = 1;
                    Number_Points_Min_Magnitude++;
                }
            }
            int i;
            int limit = 0;
            // Pairs are formed by index: because detection starts with a maximum, minimum i
            // follows maximum i, and limit is the shorter list length. If no maximum or no minimum
            // was committed, the array is null, reading its length throws, and the method returns
            // false.
            if (Array_Points_Min_Magnitude.length < Array_Points_Max_Magnitude.length)
                limit = Array_Points_Min_Magnitude.length;
            else
                limit = Array_Points_Max_Magnitude.length;

            int[] RealMinPoint = null;
            int count = 0;
            // Keeps minimum i only when it dips below -0.245 and its partner maximum i rises above
            // 0.20. For example, a pair with min -0.30 and max 0.15 is dropped because the maximum
            // fails.
            for (i = 0; i < limit; i++) {
                if (Magnitude[Array_Points_Min_Magnitude[i]] < -RunThreshold_min)
                    if (Magnitude[Array_Points_Max_Magnitude[i]] > RunThreshold_max) {  // Scartamento
                        if (RealMinPoint == null) {
                            RealMinPoint = new int[1];
                        } else {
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
            // Applies the same two-part test to the same pairs, so the kept maxima line up
            // one-to-one with the kept minima and count_max ends equal to count.
            for (i = 0; i < limit; i++) {
                if (Magnitude[Array_Points_Max_Magnitude[i]] > RunThreshold_max)
                    if (Magnitude[Array_Points_Min_Magnitude[i]] < -RunThreshold_min) {// Scartamento
                        if (RealMaxPoint == null) {
                            RealMaxPoint = new int[1];
                        } else {
                            int[] ArrayApp = new int[count_max + 1];
                            System.arraycopy(RealMaxPoint, 0, ArrayApp, 0, RealMaxPoint.length);
                            RealMaxPoint = ArrayApp.clone();
                        }
                        RealMaxPoint[count_max] = Array_Points_Max_Magnitude[i];
                        count_max++;
                    }
            }

            // Replaces the raw lists with the filtered ones. When no pair passes, both lists
            // become null with count 0 and the method still returns true, so callers must check
            // the counts.
            if (RealMinPoint != null) {
                Array_Points_Min_Magnitude = RealMinPoint.clone();
                Number_Points_Min_Magnitude = count;
            } else {
                Array_Points_Min_Magnitude = null;
                Number_Points_Min_Magnitude = 0;
            }
            if (RealMaxPoint != null) {
                Array_Points_Max_Magnitude = RealMaxPoint.clone();
                Number_Points_Max_Magnitude = count_max;
            } else {
                Array_Points_Max_Magnitude = null;
                Number_Points_Max_Magnitude = 0;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //===============Protocol===================
    //get Points Rising_phase and Points Situated_phase in Magnitude Signal
    //----------------------------------------------------------------------
    public static int[] Array_Points_Start_Upright, Array_Points_Start_Upright_Zero_Crossing;
    /**
     * Start and end frames of upright phases picked from the magnitude extrema, and the zero
     * crossings found next to them. Each count tracks the length of its array.
     */
    public static int Number_Points_Start_Upright, Number_Points_Start_Upright_Zero_Crossing;
    public static int[] Array_Points_End_Upright, Array_Points_End_Upright_Zero_Crossing;
    public static int Number_Points_End_Upright, Number_Points_End_Upright_Zero_Crossing;
    /**
     * Holds the magnitude minima that lie between a start and an end upright zero crossing;
     * IdentifyCreate_Upright_pedalling_Array fills it.
     */
    public static int[] Array_Upright_Pedalling;
    public static int Number_Upright_Pedalling;

    /**
     * Locates upright phases from the spacing of the magnitude extrema, so the magnitude peak
     * search must run first. A start is a minimum close to the next minimum, taken either at the
     * beginning or after a long pause. An end is a maximum chosen by the spacing of neighbouring
     * maxima. Each start is then moved back, and each end forward, to the nearest
     * positive-to-negative step of Magnitude.
     */
    public static boolean IdentifyStartEndUprightPedallingPhasesFromMagnitude(float Freq_Hz) {
        try {
            //find Start Upright cycle from Magnitude
            Number_Points_Start_Upright = 0;
            // Only the start list is reset before the extrema test below. The end and
            // zero-crossing fields are reset inside that branch, so with fewer than two minima or
            // maxima they keep values from an earlier call while the method returns true.
            Array_Points_Start_Upright = null;

            if (Number_Points_Min_Magnitude > 1 && Number_Points_Max_Magnitude > 1) {
                // The recording counts as starting upright when the first two minima are less than
                // Freq_Hz frames apart. For example, minima at 40 and 110 at 100 Hz give 70 < 100,
                // so frame 40 becomes the first start.
                if (Array_Points_Min_Magnitude[1] - Array_Points_Min_Magnitude[0] < Freq_Hz) {
                    if (Array_Points_Start_Upright == null) {
                        Array_Points_Start_Upright = new int[1];
                    } else {
                        int[] ArrayApp = new int[Number_Points_Start_Upright + 1];
                        System.arraycopy(Array_Points_Start_Upright, 0, ArrayApp, 0, Array_Points_Start_Upright.length);
                        Array_Points_Start_Upright = ArrayApp.clone();
                    }
                    Array_Points_Start_Upright[Number_Points_Start_Upright] = Array_Points_Min_Magnitude[0];
                    Number_Points_Start_Upright++;
                }

                //PROBABLE Start Upright cycle from End and start Pedalling
                for (int i = 1; i < Number_Points_Min_Magnitude - 1; i++) {
                    // A minimum opens a start when the gap before it exceeds 3*Freq_Hz and the
                    // next minimum follows within Freq_Hz. At 100 Hz, minima at 500, 900 and 980
                    // make 900 a start (gap 400 > 300, next gap 80 < 100). The loop stops one
                    // short of the end so that i + 1 stays in range.
                    if (((Array_Points_Min_Magnitude[i] - Array_Points_Min_Magnitude[i - 1]) > 3 * Freq_Hz) && ((Array_Points_Min_Magnitude[i + 1]) - Array_Points_Min_Magnitude[i] < Freq_Hz)) {
                        if (Array_Points_Start_Upright == null) {
                            Array_Points_Start_Upright = new int[1];
                        } else {
                            int[] ArrayApp = new int[Number_Points_Start_Upright + 1];
                            System.arraycopy(Array_Points_Start_Upright, 0, ArrayApp, 0, Array_Points_Start_Upright.length);
                            Array_Points_Start_Upright = ArrayApp.clone();
                        }
                        Array_Points_Start_Upright[Number_Points_Start_Upright] = Array_Points_Min_Magnitude[i];
                        Number_Points_Start_Upright++;
                    }

                }


                //Identify end Upright from external end or start following Upright (Start) - Pedalling again
                Number_Points_End_Upright = 0;
                // The end list is rebuilt on every call that reaches this branch, and the three
                // searches below append to it in order.
                Array_Points_End_Upright = null;
                if (Array_Points_Start_Upright != null) {
                    // With a single start, walks the maxima backwards from the last one and takes
                    // the first that lies after the start and less than Freq_Hz after its
                    // predecessor. The loop stops before index 1, so maxima 0 and 1 are never
                    // chosen here.
                    if (Number_Points_Start_Upright == 1) {
                        //single upright phase: last maximum after the start that is close to the previous one
                        for (int i = Number_Points_Max_Magnitude - 1; i > 1; i--) {
                            if (Array_Points_Max_Magnitude[i] > Array_Points_Start_Upright[0]) {
                                if (Array_Points_Max_Magnitude[i] - Array_Points_Max_Magnitude[i - 1] < Freq_Hz) {
                                    if (Array_Points_End_Upright == null) {
                                        Array_Points_End_Upright = new int[1];
                                    } else {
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

                    }
                    // For each pair of consecutive starts, takes the first maximum strictly
                    // between them that lies within Freq_Hz of the previous maximum and is
                    // followed by a gap of more than 2*Freq_Hz, that is, the last maximum before a
                    // pause. At most one end is added per pair because of the break.
                    for (int k = 0; k < Number_Points_Start_Upright - 1; k++) {
                        for (int i = 1; i < Number_Points_Max_Magnitude; i++) {
                            if (Array_Points_Max_Magnitude[i] > Array_Points_Start_Upright[k] && Array_Points_Max_Magnitude[i] < Array_Points_Start_Upright[k + 1]) {
                                if ((Array_Points_Max_Magnitude[i] - Array_Points_Max_Magnitude[i - 1]) < Freq_Hz && ((Array_Points_Max_Magnitude[i + 1]) - Array_Points_Max_Magnitude[i]) > Freq_Hz * 2) {
                                    if (Array_Points_End_Upright == null) {
                                        Array_Points_End_Upright = new int[1];
                                    } else {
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
                    }
                    //EXTERNAL End Upright
                    for (int i = 1; i < Number_Points_Max_Magnitude - 1; i++) {
                        // Searches after the last start for the first maximum that is close to its
                        // predecessor and followed by a gap of more than 2*Freq_Hz. With a single
                        // start this search runs as well, so it can add a second end after the one
                        // found by the backward walk.
                        if (Array_Points_Max_Magnitude[i] > Array_Points_Start_Upright[Number_Points_Start_Upright - 1] && (Array_Points_Max_Magnitude[i] - Array_Points_Max_Magnitude[i - 1]) < Freq_Hz && ((Array_Points_Max_Magnitude[i + 1]) - Array_Points_Max_Magnitude[i]) > 2 * Freq_Hz) {
                            if (Array_Points_End_Upright == null) {
                                Array_Points_End_Upright = new int[1];
                            } else {
                                int[] ArrayApp = new int[Number_Points_End_Upright + 1];
                                System.arraycopy(Array_Points_End_Upright, 0, ArrayApp, 0, Array_Points_End_Upright.length);
                                Array_Points_End_Upright = ArrayApp.clone();
                            }
                            Array_Points_End_Upright[Number_Points_End_Upright] = Array_Points_Max_Magnitude[i];
                            Number_Points_End_Upright++;
                            break;
                        }
                        // Until the second-to-last maximum is reached, the loop just continues. If
                        // nothing matched by then, the last maximum of the recording becomes the
                        // end. For example, with 12 maxima the fallback fires at i = 10 and stores
                        // maximum 11.
                        if (i < Number_Points_Max_Magnitude - 2)
                            continue;
                        if (Array_Points_End_Upright == null) {
                            Array_Points_End_Upright = new int[1];

                        } else {
                            int[] ArrayApp = new int[Number_Points_End_Upright + 1];
                            System.arraycopy(Array_Points_End_Upright, 0, ArrayApp, 0, Array_Points_End_Upright.length);
                            Array_Points_End_Upright = ArrayApp.clone();
                        }
                        Array_Points_End_Upright[Number_Points_End_Upright] = Array_Points_Max_Magnitude[Number_Points_Max_Magnitude - 1];
                        Number_Points_End_Upright++;
                    }
                }

                //Zero crossing before each Start Upright point in magnitude
                Array_Points_Start_Upright_Zero_Crossing = null;
                Number_Points_Start_Upright_Zero_Crossing = 0;

                //Zero crossing after each End Upright point in magnitude
                Array_Points_End_Upright_Zero_Crossing = null;
                Number_Points_End_Upright_Zero_Crossing = 0;

                if (Array_Points_Start_Upright != null) {
                    int i;
                    for (int k = 0; k < Number_Points_Start_Upright; k++) {
                        i = Array_Points_Start_Upright[k];
                        // Walks back from each start until Magnitude goes from positive at i-1 to
                        // negative at i, then keeps whichever of the two samples is nearer zero.
                        // For example, 0.05 and -0.02 give i, while 0.01 and -0.04 give i-1. If no
                        // such step exists above frame 1, nothing is stored for that start, so the
                        // start and crossing lists can differ in length.
                        while (i > 1) {
                            if (Magnitude[i] < 0 && Magnitude[i - 1] > 0) {    //if previous Magnitude value greater than zero and present lower than zero I identify ZERO-CROSSING
                                if (Math.abs(Magnitude[i]) < Math.abs(Magnitude[i - 1])) {      // verify which of the two Points between present and previous is closer to zero
                                    if (Array_Points_Start_Upright_Zero_Crossing == null) {
                                        Array_Points_Start_Upright_Zero_Crossing = new int[1];
                                    } else {
                                        int[] ArrayApp = new int[Number_Points_Start_Upright_Zero_Crossing + 1];
                                        System.arraycopy(Array_Points_Start_Upright_Zero_Crossing, 0, ArrayApp, 0, Array_Points_Start_Upright_Zero_Crossing.length);
                                        Array_Points_Start_Upright_Zero_Crossing = ArrayApp.clone();
                                    }
                                    Array_Points_Start_Upright_Zero_Crossing[Number_Points_Start_Upright_Zero_Crossing] = i;
                                    Number_Points_Start_Upright_Zero_Crossing++;
                                } else {
                                    if (Array_Points_Start_Upright_Zero_Crossing == null) {
                                        Array_Points_Start_Upright_Zero_Crossing = new int[1];
                                    } else {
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

                    for (int k = 0; k < Number_Points_End_Upright; k++) {
                        i = Array_Points_End_Upright[k];
                        // Walks forward from each end to the first positive-to-negative step,
                        // bounded so that i + 1 stays inside Magnitude, and keeps i or i + 1 by
                        // the same nearest-to-zero rule. An end with no later crossing adds
                        // nothing.
                        while (i < Magnitude.length - 1) {
                            if (Magnitude[i] > 0 && Magnitude[i + 1] < 0) {    //if present Magnitude value greater than zero and following lower than zero identify ZERO-CROSSING

                                if (Math.abs(Magnitude[i]) < Math.abs(Magnitude[i + 1])) {      // verify which of the two Points between present and following is closer to zero
                                    if (Array_Points_End_Upright_Zero_Crossing == null) {
                                        Array_Points_End_Upright_Zero_Crossing = new int[1];
                                    } else {
                                        int[] ArrayApp = new int[Number_Points_End_Upright_Zero_Crossing + 1];
                                        System.arraycopy(Array_Points_End_Upright_Zero_Crossing, 0, ArrayApp, 0, Array_Points_End_Upright_Zero_Crossing.length);
                                        Array_Points_End_Upright_Zero_Crossing = ArrayApp.clone();
                                    }
                                    Array_Points_End_Upright_Zero_Crossing[Number_Points_End_Upright_Zero_Crossing] = i;
                                    Number_Points_End_Upright_Zero_Crossing++;
                                } else {
                                    if (Array_Points_End_Upright_Zero_Crossing == null) {
                                        Array_Points_End_Upright_Zero_Crossing = new int[1];
                                    } else {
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
                return true;
            }
            else return true;
        } catch (Exception e) {
            return false;
        }


    }

    /**
     * Collects every magnitude minimum lying strictly between the k-th start crossing and the k-th
     * end crossing, so IdentifyStartEndUprightPedallingPhasesFromMagnitude must run first. End
     * crossings are indexed by k as well; if there are fewer end than start crossings, the access
     * throws and the method returns false.
     */
    public static boolean IdentifyCreate_Upright_pedalling_Array() {
        int i, k;
        try {
            Number_Upright_Pedalling = 0;
            Array_Upright_Pedalling = null;


            // Without any upright start, the method returns true with the array left null and the
            // count at 0; a minimum falling inside two overlapping windows is added once for each.
            if (Array_Points_Start_Upright != null && Number_Points_Min_Magnitude >= 1 && Number_Points_Max_Magnitude >= 1) {
                for (k = 0; k < Number_Points_Start_Upright_Zero_Crossing; k++) {
                    for (i = 0; i < Number_Points_Min_Magnitude; i++) {
                        if (Array_Points_Min_Magnitude[i] > Array_Points_Start_Upright_Zero_Crossing[k]) {
                            if (Array_Points_Min_Magnitude[i] < Array_Points_End_Upright_Zero_Crossing[k]) {
                                if (Array_Upright_Pedalling == null) {
                                    Array_Upright_Pedalling = new int[1];
                                } else {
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
            } else return true;
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    //=======Pedalling Cycle Identification in Magnitude Signal=====
    //Pedalling Cycle (CPCC)------------------------------------------
    // Yaw (rotation along the vertical axis z).
    public static float[] Yaw;
    //The Pitch (rotation along the horizontal transverse axis x)
    public static float[] Pitch;
    //The Roll (rotation along the longitudinal axis y)
    public static float[] Roll;
    //MATRIX Quaternion Dimensions
    public static float[] q0, q1, q2, q3;
    /**
     * Receives each AHRS result. Slots 0 to 2 hold three angles and slots 3 to 6 the quaternion,
     * and each IMUupdate call replaces the reference held here.
     */
    public static float[] yprq0q1q2q3 = new float[7];
    public static float[] ypr = new float[3];
    //Variables for coordinate change
    private static float OffsetAngoloYaw = 0;
    /**
     * Together with the yaw sum above and the frame count below, these accumulate angle sums over
     * a window chosen by the quaternion method that ran last. OffsetSubtractionFromEulerAngle
     * divides sum by count to get the mean offset.
     */
    private static float OffsetAngoloPitch = 0;
    private static float OffsetAngoloRoll = 0;
    private static int TotFrameAngoloOffset = 0;

    // Yaw calculated through integration----------------
    public static float[] Yaw_Integration, Angle_Gyro_Z, Angle_Gyro_Z_Filter;

    // frame identification for "pedalling Cycle"-----------------------------------------------------------
    public static int[] Array_Points_Max_Yaw_Integration, Array_Points_Min_Yaw_Integration;
    public static int Number_Points_Max_Yaw_Integration, Number_Points_Min_Yaw_Integration;
    /**
     * Start and end frames of pedalling phases. Whichever finder ran last (yaw, Gyro_X or Gyro_Z)
     * owns them, and each finder drops its last start when starts outnumber ends.
     */
    public static int[] Array_Points_Start_Pedalling, Array_Points_End_Pedalling;
    public static int Number_Points_Start_Pedalling, Number_Points_End_Pedalling;
    public static int[] Array_Points_Start_Pedalling_Zero_Crossing;
    public static int Number_Points_Start_Pedalling_Zero_Crossing;
    public static int[] Array_Points_End_Pedalling_Zero_Crossing;
    public static int Number_Points_End_Pedalling_Zero_Crossing;
    /**
     * Single-cycle windows: start i and end i are consecutive minima of the signal that was used.
     * Several methods overwrite them, including MaxMinRangeMedLatDisplacement, which replaces them
     * with its displacement-based windows.
     */
    public static int[] Array_Points_Start_Pedalling_Cycle;
    public static int Number_Points_Start_Pedalling_Cycle;
    public static int[] Array_Points_End_Pedalling_Cycle;
    public static int Number_Points_End_Pedalling_Cycle;
    public static int[] Array_Points_Max_GyroZ=null, Array_Points_Min_GyroZ=null;
    public static int Number_Points_Max_GyroZ=0, Number_Points_Min_GyroZ=0;
    /**
     * Sentinels for the running max and min searches. A searched signal must lie strictly inside
     * ±700000 for its first sample to register.
     */
    private static double MAX_VALUE = 700000;
    private static double MIN_VALUE = -700000;
    public static float[] Array_Points_Distance_Max;      //Array which detects distances between maximum GyroZ
    public static float Distance_Max;               //Maximum distance between two maximum GyroZ

    //Variables relating to the "pedalling Cycle" cycle of the Protocol
    public static float Max_avg_Pedalling_Cycle_Tilt, Min_avg_Pedalling_Cycle_Tilt, Range_avg_Pedalling_Cycle_Tilt;
    public static float Max_avg_Pedalling_Cycle_Obliquity, Min_avg_Pedalling_Cycle_Obliquity, Range_avg_Pedalling_Cycle_Obliquity;
    public static float Max_avg_Pedalling_Cycle_Rotation, Min_avg_Pedalling_Cycle_Rotation, Range_avg_Pedalling_Cycle_Rotation;
    public static float[] Pedalling_Cycle_sec; //array con durate cicli
    public static float Pedalling_Cycle_avg;
    /**
     * Per-cycle cadence from Cycle_Parameter_Calculation, 60 divided by the cycle length in
     * seconds; a zero-length cycle keeps 0 here.
     */
    public static float[] RPM_Min;
    public static float RPM_Min_avg;
    public static float[] Upright_Pedalling_Sec;
    public static float Upright_Pedalling_Sec_tot;
    public static int Number_Rising_Upright;

    //Calculations on frame-----------------------------------
    // Charachteristic Points-------------------------------------------------------------------------------------
    public static int[] Array_Points_Max_GyroX, Array_Points_Min_GyroX, Array_Points_CBP;
    public static int Number_Points_Max_GyroX, Number_Points_Min_GyroX, Number_Points_CBP;

    /**
     * The per-cycle duration arrays paired with these averages hold seconds;
     * PedallingCycleCharacteristicPointsDistances multiplies the averages by 1000 when it stores
     * them.
     */
    public static float CBP_CPT_Duration_MilliSec_avg;
    public static float[] CBP_CPT_Duration_Sec;
    public static float CPT_CBP_Duration_MilliSec_avg;
    public static float[] CPT_CBP_Duration_Sec;
    public static int[] Array_Points_RHP, Array_Points_LHP;
    public static int Number_Points_RHP, Number_Points_LHP;
    public static float CBP_CPT_Duration_perc_avg, CPT_CBP_Duration_perc_avg;
    public static float[] CBP_Foot_Angle;
    public static float CBP_Foot_Angle_avg;
    public static float[] CPT_Foot_Angle;
    public static float CPT_Foot_Angle_avg;
    public static float[] RHP_Foot_Angle;
    public static float RHP_Foot_Angle_avg;
    public static float[] LHP_Foot_Angle;
    public static float LHP_Foot_Angle_avg;
    public static int Number_Pedalling_Cycle;

    //-------------------------------------------------------------------------

    //SIGNIFICANT VARIABLES
    public static float[] Magnitude;        //Signal x2(Magnitude)
    public static float[] ArrayAccelerationPlan_XZ;      //array che contiene i valori dell' accelerazione nel piano XZ
    // Offset variables---------------------------------
    public static float OffsetMagnitude;                 //offset effettivo
    public static float OffsetPlan_XZ;                   //offset effettivo
    public static float OffsetAcc_X;
    public static float OffsetAcc_Y;
    public static float OffsetAcc_Z;
    public static float OffsetGyro_X;
    public static float OffsetGyro_Y;
    public static float OffsetGyro_Z;

    //--------------------------------------------------------------------------------------------

    // Yaw calculation by integration of Gyro_Z followed by a high-pass filter
    public static boolean Yaw_Angle_Calculation_With_Integration() {
        // Integrates Gyro_Z with the rectangle rule: each frame adds Gyro_Z times the sample
        // period to the previous angle. At 100 Hz a constant 30 per second adds 0.3 per frame,
        // reaching 30 after 100 frames.
        int nframe;
        float sample_period;

        Angle_Gyro_Z = new float[SensorData.TotalFrame];
        Yaw_Integration = new float[SensorData.TotalFrame];
        try {
            Angle_Gyro_Z[0] = 0;
            sample_period = 1.0f / SensorData.AcquisitionFrequency;

            for (nframe = 1; nframe < SensorData.TotalFrame; nframe++) {
                // Frame 0 stays at 0, and Gyro_Z[0] is never added.
                Angle_Gyro_Z[nframe] = Angle_Gyro_Z[nframe - 1] + SensorData.Gyro_Z[nframe] * sample_period;
            }
            // introduction of the filter HP
            FilterLibrary.smoothData_Butterworth_HighPass_Filter_4order(Angle_Gyro_Z, 0.5, SensorData.AcquisitionFrequency);

            // The filter's return value is not used, so the filtering reaches Yaw_Integration only
            // through changes the filter makes to Angle_Gyro_Z. The element copy keeps the two
            // arrays separate. IdentifyCreateMaxAndMinPointArrayFromYaw later replaces
            // Yaw_Integration with a copy of the quaternion Yaw.
            for (int i = 0; i < Angle_Gyro_Z.length; i++) {
                Yaw_Integration[i] = Angle_Gyro_Z[i];
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //===============================================================
    //  Identify Create MaxAndMin Point Array From Yaw Function
    //===============================================================
    public static boolean IdentifyCreateMaxAndMinPointArrayFromYaw() throws CloneNotSupportedException {
        // Runs the same hysteresis peak picker used for Magnitude on the quaternion yaw, with a
        // fixed distance of 0.5. There is no amplitude filtering afterwards, so every committed
        // extremum is kept and the minima count is equal to or one less than the maxima count.
        double MaxV = MIN_VALUE;
        double MinV = MAX_VALUE;
        int PosMaxV = 0, PosMinV = 0, MaxFindState = 1;
        float MinimumValueDistanceBetweenMaxAndMin;

        // Overwrites Yaw_Integration with a copy of Yaw, so any integrated yaw stored earlier is
        // discarded and later obliquity values come from the quaternion yaw. This line is outside
        // the try: if Yaw was never computed, the exception escapes the method instead of
        // producing false.
        Yaw_Integration = Yaw.clone();
        for (int i = 0; i < SensorData.TotalFrame; i++) {
            if (Yaw_Integration[i] > MaxV)
                MaxV = Yaw_Integration[i];
            if (Yaw_Integration[i] < MinV)
                MinV = Yaw_Integration[i];
        }
        // With this fixed distance, a running maximum of 10.0 is committed once a sample falls
        // below 9.5, and a running minimum of -3.0 once a sample rises above -2.5.
        MinimumValueDistanceBetweenMaxAndMin = 0.5f;

        MaxV = MIN_VALUE;
        MinV = MAX_VALUE;
        int RunThreshold = 0;

        try {
            Array_Points_Max_Yaw_Integration = null;
            Array_Points_Min_Yaw_Integration = null;
            Number_Points_Max_Yaw_Integration = 0;
            Number_Points_Min_Yaw_Integration = 0;

            for (int i = 0; i < SensorData.TotalFrame; i++) {
                if (Yaw_Integration[i] > MaxV) {
                    MaxV = Yaw_Integration[i];
                    PosMaxV = i;
                }
                if (Yaw_Integration[i] < MinV) {
                    MinV = Yaw_Integration[i];
                    PosMinV = i;
                }

                if (MaxFindState == 1) {
                    if (Yaw_Integration[i] < MaxV - MinimumValueDistanceBetweenMaxAndMin) {
                        if (Array_Points_Max_Yaw_Integration == null) {
                            Array_Points_Max_Yaw_Integration = new int[1];
                            Array_Points_Max_Yaw_Integration[0] = PosMaxV;
                        } else {
                            int[] ArrayApp = new int[Number_Points_Max_Yaw_Integration + 1];
                            System.arraycopy(Array_Points_Max_Yaw_Integration, 0, ArrayApp, 0, Array_Points_Max_Yaw_Integration.length);
                            Array_Points_Max_Yaw_Integration = ArrayApp.clone();
                            Array_Points_Max_Yaw_Integration[Number_Points_Max_Yaw_Integration] = PosMaxV;
                        }
                        MinV = Yaw_Integration[i];
                        PosMinV = i;
                        MaxFindState = 0;   // searching for a new min
                        Number_Points_Max_Yaw_Integration++;
                    }
                } else if (Yaw_Integration[i] > (MinV + MinimumValueDistanceBetweenMaxAndMin)) {
                    if (Array_Points_Min_Yaw_Integration == null) {
                        Array_Points_Min_Yaw_Integration = new int[1];
                        Array_Points_Min_Yaw_Integration[0] = PosMinV;
                    } else {
                        int[] ArrayApp = new int[Number_Points_Min_Yaw_Integration + 1];
                        System.arraycopy(Array_Points_Min_Yaw_Integration, 0, ArrayApp, 0, Array_Points_Min_Yaw_Integration.length);
                        Array_Points_Min_Yaw_Integration = ArrayApp.clone();
                        Array_Points_Min_Yaw_Integration[Number_Points_Min_Yaw_Integration] = PosMinV;
                    }
                    MaxV = Yaw_Integration[i];
                    PosMaxV = i;
                    MaxFindState = 1; // searching for a new max
                    Number_Points_Min_Yaw_Integration++;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //Identify Pedalling Phases From Yaw Function
    //-------------------------------------------------------------
    public static boolean IdentifyPedallingPhasesFromYaw(float Freq_Hz) {
        // Derives pedalling phases from the spacing of the yaw extrema found by
        // IdentifyCreateMaxAndMinPointArrayFromYaw, then lists each pair of consecutive minima
        // inside a phase as one cycle. All thresholds scale with Freq_Hz, so spacings are measured
        // in frames; at 100 Hz, 3*Freq_Hz is 300 frames, or 3 s.
        int i, k;
        try {
            Number_Points_Start_Pedalling = 0;
            Array_Points_Start_Pedalling = null;

            // The recording counts as starting mid-pedalling when minima 1 and 2 are less than 2 *
            // Freq_Hz apart; minimum 0 is then taken as the first start. With only two minima this
            // test is skipped.
            if (Number_Points_Min_Yaw_Integration > 2 && Array_Points_Min_Yaw_Integration[2] - Array_Points_Min_Yaw_Integration[1] < 2.0f * Freq_Hz) {
                if (Array_Points_Start_Pedalling == null) {
                    Array_Points_Start_Pedalling = new int[1];
                } else {
                    int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                    System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                    Array_Points_Start_Pedalling = ArrayApp.clone();
                }
                Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_Yaw_Integration[0];
                Number_Points_Start_Pedalling++;
            }

            // Minimum i+1 starts a phase when it follows a pause of more than 3*Freq_Hz and the
            // next minimum comes within 1.5*Freq_Hz. At 100 Hz, minima at 200, 700 and 820 give a
            // start at 700 (500 > 300, 120 < 150). The bound keeps i + 2 in range.
            for (i = 0; i < Number_Points_Min_Yaw_Integration - 2; i++) {
                if ((Array_Points_Min_Yaw_Integration[i + 1] - Array_Points_Min_Yaw_Integration[i] > 3.0f * Freq_Hz) && Array_Points_Min_Yaw_Integration[i + 2] - Array_Points_Min_Yaw_Integration[i + 1] < 1.5 * Freq_Hz) {
                    if (Array_Points_Start_Pedalling == null) {
                        Array_Points_Start_Pedalling = new int[1];
                    } else {
                        int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                        System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                        Array_Points_Start_Pedalling = ArrayApp.clone();
                    }
                    Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_Yaw_Integration[i + 1];
                    Number_Points_Start_Pedalling++;
                }
            }

            // Find End Pedalling
            // =========================================================
            Number_Points_End_Pedalling = 0;
            Array_Points_End_Pedalling = null;
            // With a single start, walks the maxima backwards and takes the first that lies after
            // the start and less than 1.5*Freq_Hz after its predecessor; maxima 0 and 1 are never
            // examined.
            if (Number_Points_Start_Pedalling == 1) {
                for (i = Number_Points_Max_Yaw_Integration - 1; i > 1; i--) {
                    if (Array_Points_Max_Yaw_Integration[i] > Array_Points_Start_Pedalling[0]) {
                        if (Array_Points_Max_Yaw_Integration[i] - Array_Points_Max_Yaw_Integration[i - 1] < 1.5 * Freq_Hz) {
                            if (Array_Points_End_Pedalling == null) {
                                Array_Points_End_Pedalling = new int[1];
                            } else {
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
            }
            // For each later start k, walks the maxima backwards and takes the latest one that
            // lies after start k-1 and more than Freq_Hz frames before start k. With starts at 700
            // and 3000 at 100 Hz, the latest maximum strictly between 700 and 2900 closes the
            // first phase.
            for (k = 1; k < Number_Points_Start_Pedalling; k++) {
                for (i = Number_Points_Max_Yaw_Integration - 1; i > 1; i--) {
                    if (Array_Points_Max_Yaw_Integration[i] < (Array_Points_Start_Pedalling[k] - Freq_Hz)) {
                        if (Array_Points_Max_Yaw_Integration[i] > Array_Points_Start_Pedalling[k - 1]) {

                            if (Array_Points_End_Pedalling == null) {
                                Array_Points_End_Pedalling = new int[1];
                            } else {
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
            }
            // With several starts, the last phase gets an end only when the final maximum comes
            // within 1.5*Freq_Hz after the final minimum. The new element is written before the
            // old ones are copied in; the copy fills only the lower indices, so it does not
            // overwrite it. If no end was found yet, the old array is null, the copy throws, and
            // the method returns false.
            if (Number_Points_Start_Pedalling > 1) {
                if (Array_Points_Max_Yaw_Integration[Number_Points_Max_Yaw_Integration - 1] - Array_Points_Min_Yaw_Integration[Number_Points_Min_Yaw_Integration - 1] < 1.5 * Freq_Hz) {
                    int[] ArrayApp2 = new int[Number_Points_End_Pedalling + 1];
                    ArrayApp2[Number_Points_End_Pedalling] = Array_Points_Max_Yaw_Integration[Number_Points_Max_Yaw_Integration - 1];
                    System.arraycopy(Array_Points_End_Pedalling, 0, ArrayApp2, 0, Array_Points_End_Pedalling.length);
                    Array_Points_End_Pedalling = ArrayApp2.clone();

                    Number_Points_End_Pedalling++;
                }
            }

            // drop the last start if it has no matching end
            if (Number_Points_Start_Pedalling > Number_Points_End_Pedalling) {
                // Exactly one start is removed per call. An unmatched start with one start and no
                // ends leaves an empty array and a count of 0.
                int[] ArrayApp3 = new int[Number_Points_Start_Pedalling - 1];
                System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp3, 0, Array_Points_Start_Pedalling.length - 1);
                Array_Points_Start_Pedalling = ArrayApp3.clone();
                Number_Points_Start_Pedalling--;
            }

            // Identify Start End Pedalling Cycle From Yaw minima
            // ====================================================================
            Array_Points_Start_Pedalling_Cycle = null;
            Number_Points_Start_Pedalling_Cycle = 0;
            Array_Points_End_Pedalling_Cycle = null;
            Number_Points_End_Pedalling_Cycle = 0;

            // For phase k, each minimum at or after its start whose successor also lies before its
            // end becomes one cycle from minimum i to minimum i+1. For example, a phase from 700
            // to 2900 with minima at 700, 820, 940 and so on yields 700-820, 820-940 and further
            // cycles until a successor reaches 2900. The inclusive test lets a start that is
            // itself a minimum open the first cycle.
            for (k = 0; k < Number_Points_Start_Pedalling; k++) {
                for (i = 0; i < Number_Points_Min_Yaw_Integration - 1; i++) {
                    if (Array_Points_Min_Yaw_Integration[i] >= Array_Points_Start_Pedalling[k]) {
                        if (Array_Points_Min_Yaw_Integration[i] < Array_Points_End_Pedalling[k]) {
                            if (Array_Points_Min_Yaw_Integration[i + 1] < Array_Points_End_Pedalling[k]) {
                                if (Array_Points_Start_Pedalling_Cycle == null) {
                                    Array_Points_Start_Pedalling_Cycle = new int[1];
                                } else {
                                    int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Cycle + 1];
                                    System.arraycopy(Array_Points_Start_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Cycle.length);
                                    Array_Points_Start_Pedalling_Cycle = ArrayAppZero.clone();
                                }
                                Array_Points_Start_Pedalling_Cycle[Number_Points_Start_Pedalling_Cycle] = Array_Points_Min_Yaw_Integration[i];
                                Number_Points_Start_Pedalling_Cycle++;

                                if (Array_Points_End_Pedalling_Cycle == null) {
                                    Array_Points_End_Pedalling_Cycle = new int[1];
                                } else {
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
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //========================================================
    // Average maximum, minimum and range of the angles over the pedalling cycles (first cycle excluded)
    //========================================================
    public static boolean MaxMinRangePelvisRotations() {
        // Averages the per-cycle maximum and minimum of Pitch (tilt), Yaw_Integration (obliquity)
        // and Roll (rotation), and the difference of those averages. The cycle windows and all
        // three angle arrays must exist.
        int i, k;
        double MaxAngleTilt, MinAngleTilt, MaxAngleObliquity, MinAngleObliquity, MaxAngleRotation, MinAngleRotation;
        double SumAngleMaxTilt, SumAngleMinTilt, SumAngleMaxObliquity, SumAngleMinObliquity, SumAngleMaxRotation, SumAngleMinRotation;
        int Number_of_Interval;

        try {
            Max_avg_Pedalling_Cycle_Tilt = 0;
            Min_avg_Pedalling_Cycle_Tilt = 0;
            Range_avg_Pedalling_Cycle_Tilt = Max_avg_Pedalling_Cycle_Tilt - Min_avg_Pedalling_Cycle_Tilt;
            Max_avg_Pedalling_Cycle_Obliquity = 0;
            Min_avg_Pedalling_Cycle_Obliquity = 0;
            Range_avg_Pedalling_Cycle_Obliquity = Max_avg_Pedalling_Cycle_Obliquity - Min_avg_Pedalling_Cycle_Obliquity;
            Max_avg_Pedalling_Cycle_Rotation = 0;
            Min_avg_Pedalling_Cycle_Rotation = 0;
            Range_avg_Pedalling_Cycle_Rotation = Max_avg_Pedalling_Cycle_Rotation - Min_avg_Pedalling_Cycle_Rotation;

            SumAngleMaxTilt = 0;
            SumAngleMinTilt = 0;
            SumAngleMaxObliquity = 0;
            SumAngleMinObliquity = 0;
            SumAngleMaxRotation = 0;
            SumAngleMinRotation = 0;
            Number_of_Interval = 0;

            // k starts at 1, so the first cycle window is left out and n windows give n-1
            // intervals.
            for (k = 1; k < Number_Points_Start_Pedalling_Cycle; k++) {
                MaxAngleTilt = MIN_VALUE;
                MinAngleTilt = MAX_VALUE;
                MaxAngleObliquity = MIN_VALUE;
                MinAngleObliquity = MAX_VALUE;
                MaxAngleRotation = MIN_VALUE;
                MinAngleRotation = MAX_VALUE;

                // Each window is half-open: the start frame is included and the end frame
                // excluded. An empty window leaves the ±700000 sentinels in its extremes, and they
                // are added to the sums.
                for (i = Array_Points_Start_Pedalling_Cycle[k]; i < Array_Points_End_Pedalling_Cycle[k]; i++) {
                    //tilt evaluation
                    if (Pitch[i] > MaxAngleTilt)
                        MaxAngleTilt = Pitch[i];
                    if (Pitch[i] < MinAngleTilt)
                        MinAngleTilt = Pitch[i];

                    //obliquity evaluation
                    if (Yaw_Integration[i] > MaxAngleObliquity)
                        MaxAngleObliquity = Yaw_Integration[i];
                    if (Yaw_Integration[i] < MinAngleObliquity)
                        MinAngleObliquity = Yaw_Integration[i];

                    //rotation evaluation
                    if (Roll[i] > MaxAngleRotation)
                        MaxAngleRotation = Roll[i];
                    if (Roll[i] < MinAngleRotation)
                        MinAngleRotation = Roll[i];
                }

                Number_of_Interval++;
                SumAngleMaxTilt += MaxAngleTilt;
                SumAngleMinTilt += MinAngleTilt;
                SumAngleMaxObliquity += MaxAngleObliquity;
                SumAngleMinObliquity += MinAngleObliquity;
                SumAngleMaxRotation += MaxAngleRotation;
                SumAngleMinRotation += MinAngleRotation;
            }

            // With fewer than two cycles nothing is averaged; the method returns false with all
            // nine results at 0. For example, tilt maxima of 4.0 and 6.0 over two intervals
            // average to 5.0.
            if (Number_of_Interval > 0) {
                Max_avg_Pedalling_Cycle_Tilt = (float) (SumAngleMaxTilt / Number_of_Interval);
                Min_avg_Pedalling_Cycle_Tilt = (float) (SumAngleMinTilt / Number_of_Interval);
                Range_avg_Pedalling_Cycle_Tilt = Max_avg_Pedalling_Cycle_Tilt - Min_avg_Pedalling_Cycle_Tilt;

                Max_avg_Pedalling_Cycle_Obliquity = (float) (SumAngleMaxObliquity / Number_of_Interval);
                Min_avg_Pedalling_Cycle_Obliquity = (float) (SumAngleMinObliquity / Number_of_Interval);
                Range_avg_Pedalling_Cycle_Obliquity = Max_avg_Pedalling_Cycle_Obliquity - Min_avg_Pedalling_Cycle_Obliquity;

                Max_avg_Pedalling_Cycle_Rotation = (float) (SumAngleMaxRotation / Number_of_Interval);
                Min_avg_Pedalling_Cycle_Rotation = (float) (SumAngleMinRotation / Number_of_Interval);
                Range_avg_Pedalling_Cycle_Rotation = Max_avg_Pedalling_Cycle_Rotation - Min_avg_Pedalling_Cycle_Rotation;
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    // -----------------------------------------------------
    // Pedalling cycle durations, RPM and upright phase durations
    // -----------------------------------------------------
    public static boolean Cycle_Parameter_Calculation() {
        // Converts the cycle windows and upright zero crossings into seconds and cadence. It needs
        // the pedalling cycle arrays and the upright crossing arrays from earlier steps, and it
        // resets every output first.
        int i;
        try {
            Pedalling_Cycle_avg = 0;
            Upright_Pedalling_Sec_tot = 0;
            Upright_Pedalling_Sec = null;
            RPM_Min = null;
            RPM_Min_avg = 0;
            Number_Rising_Upright = 0;
            Number_Pedalling_Cycle = 0;

            Pedalling_Cycle_sec = new float[Number_Points_Start_Pedalling_Cycle];
            for (i = 0; i < Number_Points_Start_Pedalling_Cycle; i++) {
                // A frame difference divided by the acquisition rate: a cycle from frame 300 to
                // 420 at 100 Hz lasts 1.2 s. The cast makes the division floating-point.
                Pedalling_Cycle_sec[i] = (float) (Array_Points_End_Pedalling_Cycle[i] - Array_Points_Start_Pedalling_Cycle[i]) / SensorData.AcquisitionFrequency;
                Pedalling_Cycle_avg += Pedalling_Cycle_sec[i];
            }
            // With no cycles this is a float 0/0, which gives NaN without throwing.
            Pedalling_Cycle_avg = Pedalling_Cycle_avg / Number_Points_Start_Pedalling_Cycle;

            Upright_Pedalling_Sec = new float[Number_Points_Start_Upright_Zero_Crossing];
            for (i = 0; i < Number_Points_Start_Upright_Zero_Crossing; i++) {
                // Pairs start and end upright crossings by index and accumulates the durations in
                // seconds. If there are fewer end than start crossings, the access throws and the
                // method returns false.
                Upright_Pedalling_Sec[i] = (float) (Array_Points_End_Upright_Zero_Crossing[i] - Array_Points_Start_Upright_Zero_Crossing[i]) / SensorData.AcquisitionFrequency;
                Upright_Pedalling_Sec_tot += Upright_Pedalling_Sec[i];
            }

            RPM_Min = new float[Pedalling_Cycle_sec.length];
            int Number_Valid_Cycles = 0;
            for (i = 0; i < Pedalling_Cycle_sec.length; i++) {
                if (Pedalling_Cycle_sec[i] != 0) {
                    // Example: 1.2 s gives 60 / 1.2 = 50 RPM. A zero-length cycle is left at 0 and
                    // skipped in the sum and in the divisor below.
                    RPM_Min[i] = 60 / Pedalling_Cycle_sec[i];
                    RPM_Min_avg += RPM_Min[i];
                    Number_Valid_Cycles++;
                }
            }
            if (Number_Valid_Cycles > 0) RPM_Min_avg = RPM_Min_avg / Number_Valid_Cycles;

            Number_Rising_Upright = Number_Points_Start_Upright;
            Number_Pedalling_Cycle = Number_Points_Start_Pedalling_Cycle;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //=======Quaternion algorithm===============
    //================================================================================================================================================================================================
    // 'Start Function Magdqwick Quaternion_Calculation()' caculation of orientation angles according to AHRS algorithm.
    //================================================================================================================================================================================================

    public static boolean Magdwick_Quaternion_Calculation(float kp, float ki, float Freq_Hz) {
        try {
            int i;

            q0 = new float[SensorData.TotalFrame]; //crea la matrice
            q1 = new float[SensorData.TotalFrame]; //crea la matrice
            q2 = new float[SensorData.TotalFrame]; //crea la matrice
            q3 = new float[SensorData.TotalFrame]; //crea la matrice

            // Identity quaternion. The call for frame 0 also receives 1, 0, 0, 0 directly, and its
            // output then replaces these stored values.
            q0[0] = 1;
            q1[0] = 0;
            q2[0] = 0;
            q3[0] = 0;
            //Variables needed to reference the initial angle
            OffsetAngoloYaw = 0;
            OffsetAngoloPitch = 0;
            OffsetAngoloRoll = 0;
            TotFrameAngoloOffset = 0;

            Yaw = new float[SensorData.TotalFrame];
            Pitch = new float[SensorData.TotalFrame];
            Roll = new float[SensorData.TotalFrame];

            for (i = 0; i < SensorData.TotalFrame; i++) {
                if (i == 0) {
                    // Gyro values are multiplied by PI/180 to turn degrees into radians. The time
                    // argument is 1/(2*Freq_Hz), half the sample period: 0.005 at 100 Hz.
                    yprq0q1q2q3 = AngoliIMU.IMUupdate((float) (SensorData.Gyro_X[i] * (Math.PI / 180)), (float) (SensorData.Gyro_Y[i] * (Math.PI / 180)), (float) (SensorData.Gyro_Z[i] * (Math.PI / 180)), SensorData.Acc_X[i], SensorData.Acc_Y[i], SensorData.Acc_Z[i], kp, ki, 1 / (Freq_Hz * 2), 1, 0, 0, 0);
                } else {
                    // Later frames pass the quaternion stored for frame i-1, so frames must be
                    // processed in order. Output slots 0 to 2 land in Roll, Pitch and Yaw here,
                    // whereas the helmet variant stores them as Yaw, Pitch and Roll.
                    yprq0q1q2q3 = AngoliIMU.IMUupdate((float) (SensorData.Gyro_X[i] * (Math.PI / 180)), (float) (SensorData.Gyro_Y[i] * (Math.PI / 180)), (float) (SensorData.Gyro_Z[i] * (Math.PI / 180)), SensorData.Acc_X[i], SensorData.Acc_Y[i], SensorData.Acc_Z[i], kp, ki, 1 / (Freq_Hz * 2), q0[i - 1], q1[i - 1], q2[i - 1], q3[i - 1]);
                }
                //Variable in quaternion
                Roll[i] = yprq0q1q2q3[0]; //mah_q_x
                Pitch[i] = yprq0q1q2q3[1]; //mah_q_y
                Yaw[i] = yprq0q1q2q3[2]; //mah_q_z

                // The quaternion is kept for every frame because the next iteration reads it back
                // at i-1.
                q0[i] = yprq0q1q2q3[3];
                q1[i] = yprq0q1q2q3[4];
                q2[i] = yprq0q1q2q3[5];
                q3[i] = yprq0q1q2q3[6];

                //Sums the angles between the first and the third second of acquisition
                if (i > SensorData.AcquisitionFrequency && i < SensorData.AcquisitionFrequency * 3) {
                    // The window is strictly between 1 s and 3 s: at 100 Hz, frames 101 to 299, or
                    // 199 frames. A recording of at most AcquisitionFrequency+1 frames leaves the
                    // count at 0.
                    OffsetAngoloYaw = OffsetAngoloYaw + Yaw[i];                       //reported to Yaw
                    OffsetAngoloPitch = OffsetAngoloPitch + Pitch[i];                 //reported to Pitch
                    OffsetAngoloRoll = OffsetAngoloRoll + Roll[i];                    //reported to Roll
                    TotFrameAngoloOffset++;                                           //counter

                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //================================================================================================================================================================================================
    //'End Function Magdqwick_Quaternion_Calculation()'
    //================================================================================================================================================================================================

    //================================================================================================================================================================================================
    // Removes the mean offset from Yaw and Roll and inverts Pitch and Roll
    //================================================================================================================================================================================================
    public static boolean OffsetSubtractionFromEulerAngle() {
        // Subtracts the mean yaw and roll from the last quaternion run, then negates Pitch and
        // Roll. The roll offset is removed before the sign flip, so the flipped roll is also
        // centred. Running it twice subtracts the offsets again and flips the signs back.
        int i;
        try {
            for (i = 0; i < SensorData.TotalFrame; i++) {
                // The sums are floats and the count an int, so the division is floating-point; a
                // zero count gives NaN or infinity rather than an exception.
                Yaw[i] = Yaw[i] - OffsetAngoloYaw / TotFrameAngoloOffset;
                Roll[i] = Roll[i] - OffsetAngoloRoll / TotFrameAngoloOffset;

                // Pitch is only negated, without any offset, although its sum is collected
                // alongside the others.
                Pitch[i] = Pitch[i] * -1;
                Roll[i] = Roll[i] * -1;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //===============================================================
    //  Identify Create MaxAndMin Point Array From GyroX Function
    //===============================================================
    public static boolean IdentifyCreateMaxAndMinPointArrayFromGyroX() {
        // Runs the hysteresis peak picker on Gyro_X with a fixed distance of 150, then keeps only
        // minima where Gyro_X is negative and maxima where it is positive. Unlike the magnitude
        // version, the two lists are filtered separately, so their counts can differ.
        double MaxV = MIN_VALUE;
        double MinV = MAX_VALUE;
        int PosMaxV = 0, PosMinV = 0, MaxFindState = 1;

        float MinimumValueDistanceBetweenMaxAndMin = 10f;

        //MinimumValueDistanceBetweenMaxAndMin per peaks (amplitude of two consecutive peaks)
        for (int i = 0; i < SensorData.TotalFrame; i++) {
            if (SensorData.Gyro_X[i] > MaxV)
                MaxV = SensorData.Gyro_X[i];
            if (SensorData.Gyro_X[i] < MinV)
                MinV = SensorData.Gyro_X[i];
        }
        // This fixed value is the distance in effect, in Gyro_X units: a running maximum of 200 is
        // committed once a sample falls below 50.
        MinimumValueDistanceBetweenMaxAndMin = 150f;

        MaxV = MIN_VALUE;
        MinV = MAX_VALUE;
        int CycleThreshold = 0;

        try {
            Array_Points_Max_GyroX = null;
            Array_Points_Min_GyroX = null;
            Number_Points_Max_GyroX = 0;
            Number_Points_Min_GyroX = 0;

            for (int i = 0; i < SensorData.TotalFrame; i++) {
                if (SensorData.Gyro_X[i] > MaxV) {
                    MaxV = SensorData.Gyro_X[i];
                    PosMaxV = i;              //i for sample and frame number point
                }
                if (SensorData.Gyro_X[i] < MinV) {
                    MinV = SensorData.Gyro_X[i];
                    PosMinV = i;
                }

                // The state logic matches the magnitude version: committing a maximum seeds the
                // minimum search from the current sample, and the reverse also holds.
                if (MaxFindState == 1) {
                    if (SensorData.Gyro_X[i] < MaxV - MinimumValueDistanceBetweenMaxAndMin) {
                        if (Array_Points_Max_GyroX == null) {
                            Array_Points_Max_GyroX = new int[1];
                            Array_Points_Max_GyroX[0] = PosMaxV;
                        } else {
                            int[] ArrayApp = new int[Number_Points_Max_GyroX + 1];
                            System.arraycopy(Array_Points_Max_GyroX, 0, ArrayApp, 0, Array_Points_Max_GyroX.length);
                            Array_Points_Max_GyroX = ArrayApp.clone();
                            Array_Points_Max_GyroX[Number_Points_Max_GyroX] = PosMaxV;
                        }
                        MinV = SensorData.Gyro_X[i];
                        PosMinV = i;
                        MaxFindState = 0;	// searching for a new min
                        Number_Points_Max_GyroX++;
                    }
                } else if (SensorData.Gyro_X[i] > (MinV + MinimumValueDistanceBetweenMaxAndMin)) {
                    if (Array_Points_Min_GyroX == null) {
                        Array_Points_Min_GyroX = new int[1];
                        Array_Points_Min_GyroX[0] = PosMinV;
                    } else {
                        int[] ArrayApp = new int[Number_Points_Min_GyroX + 1];
                        System.arraycopy(Array_Points_Min_GyroX, 0, ArrayApp, 0, Array_Points_Min_GyroX.length);
                        Array_Points_Min_GyroX = ArrayApp.clone();
                        Array_Points_Min_GyroX[Number_Points_Min_GyroX] = PosMinV;
                    }
                    MaxV = SensorData.Gyro_X[i];
                    PosMaxV = i;
                    MaxFindState = 1; // searching for a new max
                    Number_Points_Min_GyroX++;
                }
            }

            //Identify threshold crossing
            int i, count;
            int[] RealMinPoint = null;
            count = 0;

            // CycleThreshold is 0, so a minimum is kept only where Gyro_X is below zero. If no
            // minimum was committed, reading the array length throws; if none is negative,
            // RealMinPoint stays null and its clone throws. Either way the method returns false.
            for (i = 0; i < Array_Points_Min_GyroX.length; i++) {
                if (SensorData.Gyro_X[Array_Points_Min_GyroX[i]] < (CycleThreshold)) {
                    if (RealMinPoint == null) {
                        RealMinPoint = new int[1];
                    } else {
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

            int[] RealMaxPoint = null;
            int count_max = 0;

            // Maxima are kept only where Gyro_X is above zero, and the same null cases end in
            // false.
            for (i = 0; i < Array_Points_Max_GyroX.length; i++) {
                if (SensorData.Gyro_X[Array_Points_Max_GyroX[i]] > (CycleThreshold)) {
                    if (RealMaxPoint == null) {
                        RealMaxPoint = new int[1];
                    } else {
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
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    //======================
    // Protocol implementation
    //=======================
    //Identify Pedalling Phases From Gyro_X Function
    //-------------------------------------------------------------
    public static boolean IdentifyPedallingPhasesFromGyroX(float Freq_Hz) {
        // Gyro_X counterpart of the yaw phase finder, reading the Gyro_X extrema. It picks starts
        // and ends from extremum spacing, drops an unmatched last start, then moves starts back
        // and ends forward to nearby Gyro_X zero crossings. It builds no cycle windows;
        // IdentifyCreateStartEndPedallingCycleFromMagnitude uses its crossings for that.
        int i, k;
        try {
            Number_Points_Start_Pedalling = 0;
            Array_Points_Start_Pedalling = null;

            // The first start is the first minimum whose successor comes within Freq_Hz frames,
            // and the break limits this to one. For example, minima at 10, 400 and 470 at 100 Hz
            // give a start at 400.
            for (k = 0; k < Number_Points_Min_GyroX - 1; k++) {
                if (Array_Points_Min_GyroX[k + 1] - Array_Points_Min_GyroX[k] < Freq_Hz) {
                    if (Array_Points_Start_Pedalling == null) {
                        Array_Points_Start_Pedalling = new int[1];
                    } else {
                        int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                        System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                        Array_Points_Start_Pedalling = ArrayApp.clone();
                    }
                    Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroX[k];
                    Number_Points_Start_Pedalling++;
                    break;
                }
            }

            // Later starts need a pause of more than 2*Freq_Hz before minimum i+1 and maximum i+2
            // within Freq_Hz after it. Because the two lists are indexed together, the maxima list
            // needs at least i+3 entries; a shorter one throws and the method returns false.
            for (i = 1; i < Number_Points_Min_GyroX - 2; i++) {
                if ((Array_Points_Min_GyroX[i + 1] - Array_Points_Min_GyroX[i] > 2.0f * Freq_Hz) && Array_Points_Max_GyroX[i + 2] - Array_Points_Min_GyroX[i + 1] < Freq_Hz) {
                    if (Array_Points_Start_Pedalling == null) {
                        Array_Points_Start_Pedalling = new int[1];
                    } else {
                        int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                        System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                        Array_Points_Start_Pedalling = ArrayApp.clone();
                    }
                    Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroX[i + 1];
                    Number_Points_Start_Pedalling++;
                }
            }

            // Find End Pedalling
            // =========================================================
            Number_Points_End_Pedalling = 0;
            Array_Points_End_Pedalling = null;
            // The end rules follow the yaw version, but with Freq_Hz instead of 1.5*Freq_Hz as the
            // maximum spacing for a single phase.
            if (Number_Points_Start_Pedalling == 1) {
                for (i = Number_Points_Max_GyroX - 1; i > 1; i--) {
                    if (Array_Points_Max_GyroX[i] > Array_Points_Start_Pedalling[0]) {
                        if (Array_Points_Max_GyroX[i] - Array_Points_Max_GyroX[i - 1] < Freq_Hz) {
                            if (Array_Points_End_Pedalling == null) {
                                Array_Points_End_Pedalling = new int[1];
                            } else {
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
            }
            // For each later start, the latest maximum after the previous start and more than
            // Freq_Hz frames before this start becomes the previous phase's end.
            for (k = 1; k < Number_Points_Start_Pedalling; k++) {
                for (i = Number_Points_Max_GyroX - 1; i > 1; i--) {
                    if (Array_Points_Max_GyroX[i] < (Array_Points_Start_Pedalling[k] - Freq_Hz)) {
                        if (Array_Points_Max_GyroX[i] > Array_Points_Start_Pedalling[k - 1]) {

                            if (Array_Points_End_Pedalling == null) {
                                Array_Points_End_Pedalling = new int[1];
                            } else {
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
            }
            // The final phase is closed only when the last maximum comes within Freq_Hz after the
            // last minimum; the element is written first and the old ends are then copied below
            // it.
            if (Number_Points_Start_Pedalling > 1) {
                if (Array_Points_Max_GyroX[Number_Points_Max_GyroX - 1] - Array_Points_Min_GyroX[Number_Points_Min_GyroX - 1] < Freq_Hz) {
                    int[] ArrayApp2 = new int[Number_Points_End_Pedalling + 1];
                    ArrayApp2[Number_Points_End_Pedalling] = Array_Points_Max_GyroX[Number_Points_Max_GyroX - 1];
                    System.arraycopy(Array_Points_End_Pedalling, 0, ArrayApp2, 0, Array_Points_End_Pedalling.length);
                    Array_Points_End_Pedalling = ArrayApp2.clone();

                    Number_Points_End_Pedalling++;
                }
            }

            // drop the last start if it has no matching end
            if (Number_Points_Start_Pedalling > Number_Points_End_Pedalling) {
                int[] ArrayApp3 = new int[Number_Points_Start_Pedalling - 1];
                System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp3, 0, Array_Points_Start_Pedalling.length - 1);
                Array_Points_Start_Pedalling = ArrayApp3.clone();
                Number_Points_Start_Pedalling--;
            }

            //Zero crossing before each Start Pedalling point in Gyro_X
            // =========================================================
            Array_Points_Start_Pedalling_Zero_Crossing = null;
            Number_Points_Start_Pedalling_Zero_Crossing = 0;

            //Zero crossing after each End Pedalling point in Gyro_X
            // =========================================================
            Array_Points_End_Pedalling_Zero_Crossing = null;
            Number_Points_End_Pedalling_Zero_Crossing = 0;

            // Searches raw Gyro_X backwards from each start for a positive-to-negative step and
            // keeps the sample nearer zero. For example, 3.0 at i-1 and -1.0 at i give i. A start
            // with no step above frame 1 adds nothing.
            for (k = 0; k < Number_Points_Start_Pedalling; k++) {
                i = Array_Points_Start_Pedalling[k];
                while (i > 1) {
                    if (SensorData.Gyro_X[i] < 0 && SensorData.Gyro_X[i - 1] > 0) {     //if previous value greater than zero and present lower than zero identify ZERO-CROSSING
                        if (Math.abs(SensorData.Gyro_X[i]) < Math.abs(SensorData.Gyro_X[i - 1])) {       // verify which of the two Points between present and previous is closer to zero
                            if (Array_Points_Start_Pedalling_Zero_Crossing == null) {
                                Array_Points_Start_Pedalling_Zero_Crossing = new int[1];
                            } else {
                                int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Zero_Crossing + 1];
                                System.arraycopy(Array_Points_Start_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Zero_Crossing.length);
                                Array_Points_Start_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }
                            Array_Points_Start_Pedalling_Zero_Crossing[Number_Points_Start_Pedalling_Zero_Crossing] = i;
                            Number_Points_Start_Pedalling_Zero_Crossing++;
                        } else {
                            if (Array_Points_Start_Pedalling_Zero_Crossing == null) {
                                Array_Points_Start_Pedalling_Zero_Crossing = new int[1];
                            } else {
                                int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Zero_Crossing + 1];
                                System.arraycopy(Array_Points_Start_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Zero_Crossing.length);
                                Array_Points_Start_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }
                            Array_Points_Start_Pedalling_Zero_Crossing[Number_Points_Start_Pedalling_Zero_Crossing] = i - 1;
                            Number_Points_Start_Pedalling_Zero_Crossing++;
                        }

                        break;
                    }
                    i--;
                }
            }

            // Searches forwards from each end, bounded so that i + 1 stays in range, using the
            // same nearest-to-zero rule; an end with no later step adds nothing.
            for (k = 0; k < Number_Points_End_Pedalling; k++) {
                i = Array_Points_End_Pedalling[k];
                while (i < SensorData.Gyro_X.length - 1) {
                    if (SensorData.Gyro_X[i] > 0 && SensorData.Gyro_X[i + 1] < 0) {    //if present value greater than zero and following lower than zero identify ZERO-CROSSING
                        if (Math.abs(SensorData.Gyro_X[i]) < Math.abs(SensorData.Gyro_X[i + 1])) {      // verify which of the two Points between present and following is closer to zero
                            if (Array_Points_End_Pedalling_Zero_Crossing == null) {
                                Array_Points_End_Pedalling_Zero_Crossing = new int[1];
                            } else {
                                int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Zero_Crossing + 1];
                                System.arraycopy(Array_Points_End_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Zero_Crossing.length);
                                Array_Points_End_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }
                            Array_Points_End_Pedalling_Zero_Crossing[Number_Points_End_Pedalling_Zero_Crossing] = i;
                            Number_Points_End_Pedalling_Zero_Crossing++;
                        } else {
                            if (Array_Points_End_Pedalling_Zero_Crossing == null) {
                                Array_Points_End_Pedalling_Zero_Crossing = new int[1];
                            } else {
                                int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Zero_Crossing + 1];
                                System.arraycopy(Array_Points_End_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Zero_Crossing.length);
                                Array_Points_End_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }
                            Array_Points_End_Pedalling_Zero_Crossing[Number_Points_End_Pedalling_Zero_Crossing] = i + 1;
                            Number_Points_End_Pedalling_Zero_Crossing++;
                        }
                        break;
                    } else i++;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    // Identify Create Start End Pedalling Cycle From Magnitude Function
    // ====================================================================
    public static boolean IdentifyCreateStartEndPedallingCycleFromMagnitude() {
        // Builds cycle windows from consecutive Magnitude minima inside each Gyro_X crossing
        // phase, so the magnitude peak search and a Gyro_X phase finder must both have run. A
        // cycle needs minimum i strictly after the start crossing, and both minima i and i+1
        // strictly before the end crossing.
        int i, k;

        try {
            Array_Points_Start_Pedalling_Cycle = null;
            Number_Points_Start_Pedalling_Cycle = 0;

            Array_Points_End_Pedalling_Cycle = null;
            Number_Points_End_Pedalling_Cycle = 0;
            //Identifying the minimums, relative to the Pedalling Phase
            for (k = 0; k < Number_Points_Start_Pedalling_Zero_Crossing; k++) {
                // End crossings are indexed by k like the starts; if there are fewer end than
                // start crossings, the access throws and the method returns false. A minimum can
                // be listed once per phase window that contains it.
                for (i = 0; i < Number_Points_Min_Magnitude - 1; i++) {
                    if (Array_Points_Min_Magnitude[i] > Array_Points_Start_Pedalling_Zero_Crossing[k]) {
                        if (Array_Points_Min_Magnitude[i] < Array_Points_End_Pedalling_Zero_Crossing[k]) {
                            if (Array_Points_Min_Magnitude[i + 1] < Array_Points_End_Pedalling_Zero_Crossing[k]) {
                                if (Array_Points_Start_Pedalling_Cycle == null) {
                                    Array_Points_Start_Pedalling_Cycle = new int[1];
                                } else {
                                    int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Cycle + 1];
                                    System.arraycopy(Array_Points_Start_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Cycle.length);
                                    Array_Points_Start_Pedalling_Cycle = ArrayAppZero.clone();
                                }
                                Array_Points_Start_Pedalling_Cycle[Number_Points_Start_Pedalling_Cycle] = Array_Points_Min_Magnitude[i];
                                Number_Points_Start_Pedalling_Cycle++;

                                if (Array_Points_End_Pedalling_Cycle == null) {
                                    Array_Points_End_Pedalling_Cycle = new int[1];
                                } else {
                                    int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Cycle + 1];
                                    System.arraycopy(Array_Points_End_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Cycle.length);
                                    Array_Points_End_Pedalling_Cycle = ArrayAppZero.clone();
                                }
                                Array_Points_End_Pedalling_Cycle[Number_Points_End_Pedalling_Cycle] = Array_Points_Min_Magnitude[i + 1];
                                Number_Points_End_Pedalling_Cycle++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // ====================================================================
    //  Function -Identify Create PointsCBP And LPH RHP From Magnitude
    // ====================================================================
    public static boolean CBPLHPRHPFromMagnitude() {
        // For each cycle window, takes the frame of largest Magnitude as CBP and the midpoints
        // before and after it as RHP and LHP. The arrays are sized from the cycle count, so the
        // three counts end equal to it.
        int i, k;
        double MaxAngleMagn;

        try {
            Number_Points_CBP = 0;

            Number_Points_RHP = 0;

            Number_Points_LHP = 0;

            // Sized from Number_Points_Start_Pedalling_Cycle. If that count exceeds the current
            // window arrays' length, the window access below throws and the method returns false.
            Array_Points_CBP = new int[Number_Points_Start_Pedalling_Cycle];
            Array_Points_RHP = new int[Number_Points_Start_Pedalling_Cycle];
            Array_Points_LHP = new int[Number_Points_Start_Pedalling_Cycle];

            for (k = 0; k < Number_Points_Start_Pedalling_Cycle; k++) {
                MaxAngleMagn = MIN_VALUE;
                int posMaxAngleMagn = 0;

                // The window is half-open. An empty window leaves the position at 0, so CBP
                // becomes frame 0 and the two midpoints are derived from it.
                for (i = Array_Points_Start_Pedalling_Cycle[k]; i < Array_Points_End_Pedalling_Cycle[k]; i++)
                    if (Magnitude[i] > MaxAngleMagn) {             //Calculates the maximum magnitude in each cycle of pedal
                        MaxAngleMagn = Magnitude[i];
                        posMaxAngleMagn = i;
                    }
                Array_Points_CBP[k] = posMaxAngleMagn;
                Number_Points_CBP++;

                // Integer division happens before Math.round, so the half is truncated and round
                // returns it unchanged. For example, a start at 300 and a peak at 355 give 300 +
                // 27 = 327.
                Array_Points_RHP[k] = Array_Points_Start_Pedalling_Cycle[k] + Math.round((posMaxAngleMagn - Array_Points_Start_Pedalling_Cycle[k]) / 2);
                Number_Points_RHP++;

                // Same truncation for the second half: a peak at 355 and an end at 420 give 355 +
                // 32 = 387.
                Array_Points_LHP[k] = posMaxAngleMagn + Math.round((Array_Points_End_Pedalling_Cycle[k] - posMaxAngleMagn) / 2);
                Number_Points_LHP++;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    // ====================================================================
    //  Function - Pedalling Cycle Characteristic Points Distances
    // ====================================================================

    public static boolean PedallingCycleCharacteristicPointsDistances() {
        // Averages the time from cycle start to CBP and from CBP to cycle end, converts them to
        // milliseconds, and expresses each as a percentage of Pedalling_Cycle_avg, which must
        // already hold the mean cycle length in seconds.
        int i;
        try {
            CPT_CBP_Duration_MilliSec_avg = 0;
            CPT_CBP_Duration_Sec = new float[Array_Points_CBP.length];
            CBP_CPT_Duration_MilliSec_avg = 0;
            CBP_CPT_Duration_Sec = new float[Array_Points_CBP.length];

            CBP_CPT_Duration_perc_avg = 0;
            CPT_CBP_Duration_perc_avg = 0;

            // The last cycle is left out of both sums, and its slots in the two arrays stay 0.
            for (i = 0; i < Array_Points_CBP.length - 1; i++) {
                // CPT CBP calculates the duration
                CPT_CBP_Duration_Sec[i] = (float) (Array_Points_CBP[i] - Array_Points_Start_Pedalling_Cycle[i]) / SensorData.AcquisitionFrequency;
                CPT_CBP_Duration_MilliSec_avg += CPT_CBP_Duration_Sec[i];

                // calculate the length of CBP-CPT
                CBP_CPT_Duration_Sec[i] = (float) (Array_Points_End_Pedalling_Cycle[i] - Array_Points_CBP[i]) / SensorData.AcquisitionFrequency;
                CBP_CPT_Duration_MilliSec_avg += CBP_CPT_Duration_Sec[i];
            }
            // Segments of 0.5 s and 0.7 s over two cycles average 0.6 s and are stored as 600.
            // With a single cycle the divisor is 0 and the float result is NaN.
            CBP_CPT_Duration_MilliSec_avg = (CBP_CPT_Duration_MilliSec_avg / (Array_Points_CBP.length - 1)) * 1000;
            CPT_CBP_Duration_MilliSec_avg = (CPT_CBP_Duration_MilliSec_avg / (Array_Points_CBP.length - 1)) * 1000;

            // Example: 600 ms against a 1.2 s mean cycle gives 600 * 100 / 1200 = 50 percent. The
            // two percentages use the same denominator but cover one cycle fewer than
            // Pedalling_Cycle_avg, so they need not add up to 100.
            CBP_CPT_Duration_perc_avg = (CBP_CPT_Duration_MilliSec_avg * 100) / (Pedalling_Cycle_avg * 1000);
            CPT_CBP_Duration_perc_avg = (CPT_CBP_Duration_MilliSec_avg * 100) / (Pedalling_Cycle_avg * 1000);


        } catch (Exception e) {
            return false;
        }
        return true;
    }
    // ====================================================================
    //  Function -Pedalling Cycle Foot Angle Characteristic Points
    // ====================================================================

    public static boolean PedallingCycleFootAngleCharacteristicPoints() {
        // Reads negated Roll at each CBP, cycle start, RHP and LHP frame, and averages each set.
        // After OffsetSubtractionFromEulerAngle, this double negation gives back the
        // offset-removed roll in the filter's own sign.
        int i;

        try {
            CBP_Foot_Angle = new float[Array_Points_CBP.length];
            CBP_Foot_Angle_avg = 0;
            for (i = 0; i < Array_Points_CBP.length; i++) {
                // A CBP at frame 0, left by an empty window, reads Roll at frame 0.
                CBP_Foot_Angle[i] = Roll[Array_Points_CBP[i]] * -1;
                CBP_Foot_Angle_avg += CBP_Foot_Angle[i];
            }
            CBP_Foot_Angle_avg = CBP_Foot_Angle_avg / Array_Points_CBP.length;

            // The array length equals the cycle count because the list grows one slot per cycle.
            // With no cycles the list is null, the access throws, and the method returns false
            // after the CBP average has already become NaN.
            CPT_Foot_Angle = new float[Array_Points_Start_Pedalling_Cycle.length];
            CPT_Foot_Angle_avg = (float) 0.0;
            for (i = 0; i < Array_Points_Start_Pedalling_Cycle.length; i++) {
                CPT_Foot_Angle[i] = Roll[Array_Points_Start_Pedalling_Cycle[i]] * -1;
                CPT_Foot_Angle_avg += CPT_Foot_Angle[i];

            }
            CPT_Foot_Angle_avg = CPT_Foot_Angle_avg / Array_Points_Start_Pedalling_Cycle.length;


            RHP_Foot_Angle = new float[Array_Points_RHP.length];
            RHP_Foot_Angle_avg = (float) 0.0;
            for (i = 0; i < Array_Points_RHP.length; i++) {
                RHP_Foot_Angle[i] = Roll[Array_Points_RHP[i]] * -1;
                RHP_Foot_Angle_avg += RHP_Foot_Angle[i];
            }
            RHP_Foot_Angle_avg = RHP_Foot_Angle_avg / Array_Points_RHP.length;

            LHP_Foot_Angle = new float[Array_Points_LHP.length];
            LHP_Foot_Angle_avg = (float) 0.0;
            for (i = 0; i < Array_Points_LHP.length; i++) {
                LHP_Foot_Angle[i] = Roll[Array_Points_LHP[i]] * -1;
                LHP_Foot_Angle_avg += LHP_Foot_Angle[i];
            }
            LHP_Foot_Angle_avg = LHP_Foot_Angle_avg / Array_Points_LHP.length;

        } catch (Exception e) {
            return false;
        }
        return true;
    }
    // ====================================================================

    // Peak Identification  GyroZ  Array Points GyroZ Max from GyroZ
    //================================================
    public static boolean IdentifyCreateMaxAndMinPointArrayFromGyroZ() {
        // Gyro_Z peak picker. The hysteresis is 32% of max plus |min| over the whole recording.
        // The scan skips frame 0 and the last five frames. Afterwards a maximum is kept only where
        // Gyro_Z exceeds 5, together with the minimum of the same index. It also stores the
        // spacing of the kept maxima and the largest spacing, Distance_Max, which
        // IdentifyPedallingPhasesFromGyroZ uses as its end tolerance.
        double MaxV = MIN_VALUE;
        double MinV = MAX_VALUE;
        int PosMaxV = 0, PosMinV = 0, MaxFindState = 1;

        float MinimumValueDistanceBetweenMaxAndMin = 10.0f;

        //MinimumValueDistanceBetweenMaxAndMin per peaks (amplitude of two consecutive peaks)
        for (int i = 0; i < SensorData.TotalFrame; i++) {
            if (SensorData.Gyro_Z[i] > MaxV)
                MaxV = SensorData.Gyro_Z[i];
            if (SensorData.Gyro_Z[i] < MinV)
                MinV = SensorData.Gyro_Z[i];
        }

        // A max of 300 and a min of -100 give (300 + 100) * 32 / 100 = 128.
        MinimumValueDistanceBetweenMaxAndMin = (float) ((MaxV + Math.abs(MinV)) * 32) / 100;

        MaxV = MIN_VALUE;
        MinV = MAX_VALUE;
        int CycleThreshold = 5;


        try {
            Array_Points_Max_GyroZ = null;
            Array_Points_Min_GyroZ = null;
            Number_Points_Max_GyroZ = 0;
            Number_Points_Min_GyroZ = 0;

            // Frame 0 and the last five frames are not scanned: with 1000 frames, indices 1 to
            // 994.
            for (int i = 1; i < SensorData.TotalFrame - 5; i++) {
                if (SensorData.Gyro_Z[i] > MaxV) {
                    MaxV = SensorData.Gyro_Z[i];
                    PosMaxV = i;              //i for sample and frame number point
                }
                if (SensorData.Gyro_Z[i] < MinV) {
                    MinV = SensorData.Gyro_Z[i];
                    PosMinV = i;
                }
                if (MaxFindState == 1) {
                    if (SensorData.Gyro_Z[i] < MaxV - MinimumValueDistanceBetweenMaxAndMin) {
                        if (Array_Points_Max_GyroZ == null) {
                            Array_Points_Max_GyroZ = new int[1];
                            Array_Points_Max_GyroZ[0] = PosMaxV;
                        } else {
                            int[] ArrayApp = new int[Number_Points_Max_GyroZ + 1];
                            System.arraycopy(Array_Points_Max_GyroZ, 0, ArrayApp, 0, Array_Points_Max_GyroZ.length);
                            Array_Points_Max_GyroZ = ArrayApp.clone();
                            Array_Points_Max_GyroZ[Number_Points_Max_GyroZ] = PosMaxV;
                        }
                        MinV = SensorData.Gyro_Z[i];
                        PosMinV = i;
                        MaxFindState = 0;   // searching for a new min
                        Number_Points_Max_GyroZ++;
                    }
                } else if (SensorData.Gyro_Z[i] > (MinV + MinimumValueDistanceBetweenMaxAndMin)) {
                    if (Array_Points_Min_GyroZ == null) {
                        Array_Points_Min_GyroZ = new int[1];
                        Array_Points_Min_GyroZ[0] = PosMinV;
                    } else {
                        int[] ArrayApp = new int[Number_Points_Min_GyroZ + 1];
                        System.arraycopy(Array_Points_Min_GyroZ, 0, ArrayApp, 0, Array_Points_Min_GyroZ.length);
                        Array_Points_Min_GyroZ = ArrayApp.clone();
                        Array_Points_Min_GyroZ[Number_Points_Min_GyroZ] = PosMinV;
                    }
                    MaxV = SensorData.Gyro_Z[i];
                    PosMaxV = i;
                    MaxFindState = 1; // searching for a new max
                    Number_Points_Min_GyroZ++;
                }
            }

            int i, count;
            int[] RealMaxPoint = null;
            int[] RealMinPoint = null;
            count = 0;

            // Only maxima before the last are tested, and minimum i is kept with maximum i, so
            // both filtered lists get the same count. A maxima list of one entry yields no point,
            // the clone of null throws, and the method returns false; a minima list shorter than
            // the maxima list throws as well.
            for (i = 0; i < Array_Points_Max_GyroZ.length - 1; i++) {
                if (SensorData.Gyro_Z[Array_Points_Max_GyroZ[i]] > CycleThreshold) {
                    if (RealMaxPoint == null) {
                        RealMaxPoint = new int[1];
                    } else {
                        int[] ArrayApp = new int[count + 1];
                        System.arraycopy(RealMaxPoint, 0, ArrayApp, 0, RealMaxPoint.length);
                        RealMaxPoint = ArrayApp.clone();
                    }
                    RealMaxPoint[count] = Array_Points_Max_GyroZ[i];

                    if (RealMinPoint == null) {
                        RealMinPoint = new int[1];
                    } else {
                        int[] ArrayApp = new int[count + 1];
                        System.arraycopy(RealMinPoint, 0, ArrayApp, 0, RealMinPoint.length);
                        RealMinPoint = ArrayApp.clone();
                    }
                    RealMinPoint[count] = Array_Points_Min_GyroZ[i];
                    count++;
                }
            }
            Array_Points_Max_GyroZ = RealMaxPoint.clone();
            Number_Points_Max_GyroZ = count;

            Array_Points_Min_GyroZ = RealMinPoint.clone();
            Number_Points_Min_GyroZ = count;

            // One spacing in frames per neighbouring pair: kept maxima at 100, 190 and 300 give 90
            // and 110, so Distance_Max is 110. With a single kept maximum the array is empty and
            // Distance_Max stays at the -700000 sentinel.
            Array_Points_Distance_Max = new float[Array_Points_Max_GyroZ.length - 1];
            double MaxDist = MIN_VALUE;
            for (i = 0; i < Array_Points_Max_GyroZ.length - 1; i++) {
                Array_Points_Distance_Max[i] = Array_Points_Max_GyroZ[i + 1] - Array_Points_Max_GyroZ[i];
                if (Array_Points_Distance_Max[i] > MaxDist) {
                    MaxDist = Array_Points_Distance_Max[i];
                }
            }
            Distance_Max = (float) MaxDist;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // ====================================================================
    //  Identify Pedalling Phases From GyroZ ----------------------------------
    // ====================================================================
    public static boolean IdentifyPedallingPhasesFromGyroZ(float Freq_Hz) {
        // Gyro_Z phase finder that also builds the cycle windows. It derives starts from minima
        // spacing, ends from maxima spacing bounded by Distance_Max, zero crossings on Gyro_Z, and
        // cycles as consecutive Gyro_Z minima inside each crossing pair.
        // IdentifyCreateMaxAndMinPointArrayFromGyroZ must run first to supply the lists and
        // Distance_Max.
        int i, k;
        try {
            Number_Points_Start_Pedalling = 0;
            Array_Points_Start_Pedalling = null;

            // When the first two minima are less than 1.7*Freq_Hz apart, minimum 0 becomes the
            // first start. For example, 40 and 150 at 100 Hz give 110 < 170. With fewer than two
            // minima this access throws and the method returns false.
            if (Array_Points_Min_GyroZ[1] - Array_Points_Min_GyroZ[0] < 1.7 * Freq_Hz) {
                if (Array_Points_Start_Pedalling == null) {
                    Array_Points_Start_Pedalling = new int[1];
                } else {
                    int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                    System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                    Array_Points_Start_Pedalling = ArrayApp.clone();
                }
                //first minimum is a Start_Pedalling
                Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroZ[0];
                Number_Points_Start_Pedalling++;
                // Further starts need a pause of more than 2*Freq_Hz before minimum i+1 and
                // maximum i+2 within 1.5*Freq_Hz after it. This branch starts at i = 1, while the
                // else branch below starts at 0.
                for (i = 1; i < Number_Points_Min_GyroZ - 2; i++) {
                    if ((Array_Points_Min_GyroZ[i + 1] - Array_Points_Min_GyroZ[i] > 2.0f * Freq_Hz) && Array_Points_Max_GyroZ[i + 2] - Array_Points_Min_GyroZ[i + 1] < 1.5 * Freq_Hz) {
                        if (Array_Points_Start_Pedalling == null) {
                            Array_Points_Start_Pedalling = new int[1];
                        } else {
                            int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                            System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                            Array_Points_Start_Pedalling = ArrayApp.clone();
                        }
                        Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroZ[i + 1];
                        Number_Points_Start_Pedalling++;
                    }
                }
            } else {
                // Used when the first two minima are far apart; then only the pause rule can
                // produce starts, and with no match the start list stays null with count 0.
                for (i = 0; i < Number_Points_Min_GyroZ - 2; i++) {
                    if ((Array_Points_Min_GyroZ[i + 1] - Array_Points_Min_GyroZ[i] > 2.0f * Freq_Hz) && Array_Points_Max_GyroZ[i + 2] - Array_Points_Min_GyroZ[i + 1] < 1.5 * Freq_Hz) {
                        if (Array_Points_Start_Pedalling == null) {
                            Array_Points_Start_Pedalling = new int[1];
                        } else {
                            int[] ArrayApp = new int[Number_Points_Start_Pedalling + 1];
                            System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp, 0, Array_Points_Start_Pedalling.length);
                            Array_Points_Start_Pedalling = ArrayApp.clone();
                        }
                        Array_Points_Start_Pedalling[Number_Points_Start_Pedalling] = Array_Points_Min_GyroZ[i + 1];
                        Number_Points_Start_Pedalling++;
                    }
                }
            }
            // Find End Pedalling
            // =========================================================
            Number_Points_End_Pedalling = 0;
            Array_Points_End_Pedalling = null;
            // With a single start, the backward walk takes the first maximum after it whose gap to
            // the previous maximum is below Distance_Max.
            if (Number_Points_Start_Pedalling == 1) {
                for (i = Number_Points_Max_GyroZ - 1; i > 1; i--) {
                    if (Array_Points_Max_GyroZ[i] > Array_Points_Start_Pedalling[0]) {
                        // A gap qualifies when it is strictly shorter than the largest kept
                        // spacing, so every gap passes except those equal to the largest.
                        if (Array_Points_Max_GyroZ[i] - Array_Points_Max_GyroZ[i - 1] < Distance_Max) {
                            if (Array_Points_End_Pedalling == null) {
                                Array_Points_End_Pedalling = new int[1];
                            } else {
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
            }
            // For each later start, the latest maximum after the previous start and more than
            // Freq_Hz frames before this start ends the previous phase.
            for (k = 1; k < Number_Points_Start_Pedalling; k++) {
                for (i = Number_Points_Max_GyroZ - 1; i > 1; i--) {
                    if (Array_Points_Max_GyroZ[i] < (Array_Points_Start_Pedalling[k] - Freq_Hz)) {
                        if (Array_Points_Max_GyroZ[i] > Array_Points_Start_Pedalling[k - 1]) {

                            if (Array_Points_End_Pedalling == null) {
                                Array_Points_End_Pedalling = new int[1];
                            } else {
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
            }
            if (Number_Points_Start_Pedalling > 1) {
                // The final phase is closed with the last maximum when it comes less than
                // Distance_Max after the last minimum.
                if (Array_Points_Max_GyroZ[Number_Points_Max_GyroZ - 1] - Array_Points_Min_GyroZ[Number_Points_Min_GyroZ - 1] < Distance_Max) {
                    int[] ArrayApp2 = new int[Number_Points_End_Pedalling + 1];
                    ArrayApp2[Number_Points_End_Pedalling] = Array_Points_Max_GyroZ[Number_Points_Max_GyroZ - 1];
                    System.arraycopy(Array_Points_End_Pedalling, 0, ArrayApp2, 0, Array_Points_End_Pedalling.length);
                    Array_Points_End_Pedalling = ArrayApp2.clone();

                    Number_Points_End_Pedalling++;
                }
            }
            // drop the last start if it has no matching end
            if (Number_Points_Start_Pedalling > Number_Points_End_Pedalling) {
                int[] ArrayApp3 = new int[Number_Points_Start_Pedalling - 1];
                System.arraycopy(Array_Points_Start_Pedalling, 0, ArrayApp3, 0, Array_Points_Start_Pedalling.length - 1);
                Array_Points_Start_Pedalling = ArrayApp3.clone();
                Number_Points_Start_Pedalling--;
            }
            //Zero crossing before each Start Pedalling point in Gyro_Z
            // =========================================================
            Array_Points_Start_Pedalling_Zero_Crossing = null;
            Number_Points_Start_Pedalling_Zero_Crossing = 0;

            //Zero crossing after each End Pedalling point in Gyro_Z
            // =========================================================
            Array_Points_End_Pedalling_Zero_Crossing = null;
            Number_Points_End_Pedalling_Zero_Crossing = 0;

            // Start crossings use a level of -0.01 rather than 0: the step runs from above -0.01
            // at i-1 to below it at i, and the sample nearer zero is kept. The end search below
            // uses a strict 0 level.
            for (k = 0; k < Number_Points_Start_Pedalling; k++) {
                i = Array_Points_Start_Pedalling[k];
                while (i > 1) {
                    if (SensorData.Gyro_Z[i] < -0.01 && SensorData.Gyro_Z[i - 1] > -0.01) {     //if previous value above -0.01 and present below -0.01 identify ZERO-CROSSING
                        if (Math.abs(SensorData.Gyro_Z[i]) < Math.abs(SensorData.Gyro_Z[i - 1])) {       // verify which of the two Points between present and previous is closer to zero
                            if (Array_Points_Start_Pedalling_Zero_Crossing == null) {
                                Array_Points_Start_Pedalling_Zero_Crossing = new int[1];
                            } else {
                                int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Zero_Crossing + 1];
                                System.arraycopy(Array_Points_Start_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Zero_Crossing.length);
                                Array_Points_Start_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }
                            Array_Points_Start_Pedalling_Zero_Crossing[Number_Points_Start_Pedalling_Zero_Crossing] = i;
                            Number_Points_Start_Pedalling_Zero_Crossing++;
                        } else {
                            if (Array_Points_Start_Pedalling_Zero_Crossing == null) {
                                Array_Points_Start_Pedalling_Zero_Crossing = new int[1];
                            } else {
                                int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Zero_Crossing + 1];
                                System.arraycopy(Array_Points_Start_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Zero_Crossing.length);
                                Array_Points_Start_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }
                            Array_Points_Start_Pedalling_Zero_Crossing[Number_Points_Start_Pedalling_Zero_Crossing] = i - 1;
                            Number_Points_Start_Pedalling_Zero_Crossing++;
                        }
                        break;
                    }
                    i--;
                }
            }

            // Searches forward from each end to the first positive-to-negative step, bounded by i
            // + 1 < length, and keeps the sample nearer zero.
            for (k = 0; k < Number_Points_End_Pedalling; k++) {
                i = Array_Points_End_Pedalling[k];
                while (i < SensorData.Gyro_Z.length - 1) {
                    if (SensorData.Gyro_Z[i] > 0 && SensorData.Gyro_Z[i + 1] < 0) {    //if present value greater than zero and following lower than zero identify ZERO-CROSSING
                        if (Math.abs(SensorData.Gyro_Z[i]) < Math.abs(SensorData.Gyro_Z[i + 1])) {      // verify which of the two Points between present and following is closer to zero
                            if (Array_Points_End_Pedalling_Zero_Crossing == null) {
                                Array_Points_End_Pedalling_Zero_Crossing = new int[1];
                            } else {
                                int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Zero_Crossing + 1];
                                System.arraycopy(Array_Points_End_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Zero_Crossing.length);
                                Array_Points_End_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }
                            Array_Points_End_Pedalling_Zero_Crossing[Number_Points_End_Pedalling_Zero_Crossing] = i;
                            Number_Points_End_Pedalling_Zero_Crossing++;
                        } else {
                            if (Array_Points_End_Pedalling_Zero_Crossing == null) {
                                Array_Points_End_Pedalling_Zero_Crossing = new int[1];
                            } else {
                                int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Zero_Crossing + 1];
                                System.arraycopy(Array_Points_End_Pedalling_Zero_Crossing, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Zero_Crossing.length);
                                Array_Points_End_Pedalling_Zero_Crossing = ArrayAppZero.clone();
                            }
                            Array_Points_End_Pedalling_Zero_Crossing[Number_Points_End_Pedalling_Zero_Crossing] = i + 1;
                            Number_Points_End_Pedalling_Zero_Crossing++;
                        }
                        break;
                    } else i++;
                }
            }
            // Identify Create Start End Pedalling Cycle From GyroZ
            // ====================================================================
            Array_Points_Start_Pedalling_Cycle = null;
            Number_Points_Start_Pedalling_Cycle = 0;
            Array_Points_End_Pedalling_Cycle = null;
            Number_Points_End_Pedalling_Cycle = 0;

            //Identifying the minimums, relative to the Pedalling Phase
            for (k = 0; k < Number_Points_Start_Pedalling_Zero_Crossing; k++) {
                // Same windowing as the magnitude version, but on Gyro_Z minima. Because the
                // crossing lists are indexed together, fewer end than start crossings throw and
                // the method returns false.
                for (i = 0; i < Number_Points_Min_GyroZ - 1; i++) {
                    if (Array_Points_Min_GyroZ[i] > Array_Points_Start_Pedalling_Zero_Crossing[k]) {
                        if (Array_Points_Min_GyroZ[i] < Array_Points_End_Pedalling_Zero_Crossing[k]) {
                            if (Array_Points_Min_GyroZ[i + 1] < Array_Points_End_Pedalling_Zero_Crossing[k]) {
                                if (Array_Points_Start_Pedalling_Cycle == null) {
                                    Array_Points_Start_Pedalling_Cycle = new int[1];
                                } else {
                                    int[] ArrayAppZero = new int[Number_Points_Start_Pedalling_Cycle + 1];
                                    System.arraycopy(Array_Points_Start_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_Start_Pedalling_Cycle.length);
                                    Array_Points_Start_Pedalling_Cycle = ArrayAppZero.clone();
                                }
                                Array_Points_Start_Pedalling_Cycle[Number_Points_Start_Pedalling_Cycle] = Array_Points_Min_GyroZ[i];
                                Number_Points_Start_Pedalling_Cycle++;

                                if (Array_Points_End_Pedalling_Cycle == null) {
                                    Array_Points_End_Pedalling_Cycle = new int[1];
                                } else {
                                    int[] ArrayAppZero = new int[Number_Points_End_Pedalling_Cycle + 1];
                                    System.arraycopy(Array_Points_End_Pedalling_Cycle, 0, ArrayAppZero, 0, Array_Points_End_Pedalling_Cycle.length);
                                    Array_Points_End_Pedalling_Cycle = ArrayAppZero.clone();
                                }
                                Array_Points_End_Pedalling_Cycle[Number_Points_End_Pedalling_Cycle] = Array_Points_Min_GyroZ[i + 1];
                                Number_Points_End_Pedalling_Cycle++;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }


    // ----------------------------------- Section on medio lateral -----------------------------------------

    public static float[] Velocity_int_MedLat, Speed_MedLat, Displacement_MedLat, Disp_int_MedLat;
    /**
     * Results of MaxMinRangeMedLatDisplacement: mean extreme displacements scaled by 100, their
     * difference, and the mean position of each extreme in the cycle in whole degrees from 0 to
     * 360.
     */
    public static double Max_avg_Pedalling_Cycle_Lat, Max_avg_Pedalling_Cycle_Med, Range_avg_Pedalling_Cycle_MedLat, Dist_avg_Pedalling_Cycle_MaxLat, Dist_avg_Pedalling_Cycle_MaxMed;
    /**
     * Cycle windows moved onto displacement zero crossings, one slot per cycle window; a slot with
     * no crossing found stays 0.
     */
    public static int[] Array_Points_Start_Pedalling_Cycle_Disp, Array_Points_End_Pedalling_Cycle_Disp;
    public static int Number_Points_Start_Pedalling_Cycle_Disp, Number_Points_End_Pedalling_Cycle_Disp;
    /**
     * Acc_X extremum frames, read by the angular velocity average, the TDC and BDC searches, and
     * Crank_Parameter_Calculation.
     */
    public static int[] Array_Points_Max_AccX = null, Array_Points_Min_AccX = null;
    public static int Number_Points_Max_AccX = 0, Number_Points_Min_AccX = 0;

    // Calculation of the speed of the med-lat signal of the Acceleration by integration
    public static boolean Speed_Calculation_With_Integration_Acceleration_Signal() {
        // Integrates Acc_Z into a velocity with the rectangle rule, filters it with
        // FilterLibrary.HighPassFiltFilt (order 4, 0.5 Hz), and copies the result into
        // Speed_MedLat.
        int nframe;
        float sample_period;

        Velocity_int_MedLat = new float[SensorData.TotalFrame];
        Speed_MedLat = new float[SensorData.TotalFrame];
        try {
            Velocity_int_MedLat[0] = 0;
            sample_period = 1.0f / SensorData.AcquisitionFrequency;

            for (nframe = 1; nframe < SensorData.TotalFrame; nframe++) {
                // At 100 Hz each frame adds Acc_Z/100 to the previous value, and frame 0 stays 0.
                Velocity_int_MedLat[nframe] = Velocity_int_MedLat[nframe - 1] + SensorData.Acc_Z[nframe] * sample_period;
            }
            // introduction of the filter HP
            FilterLibrary.HighPassFiltFilt(4, 0.5f, SensorData.AcquisitionFrequency, Velocity_int_MedLat);

            // The filter's return value is not used, so any filtering reaches Speed_MedLat only
            // through changes made to Velocity_int_MedLat; the copy keeps the two arrays separate.
            for (int i = 0; i < Velocity_int_MedLat.length; i++) {
                Speed_MedLat[i] = Velocity_int_MedLat[i];
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }// end function

    // Function that calculates the displacement of the med-lat signal of speed by integration
    public static boolean Displacement_Calculation_With_Integration_Speed_Signal() {
        // Integrates Speed_MedLat, so Speed_Calculation_With_Integration_Acceleration_Signal must
        // run first. The same rectangle rule and 0.5 Hz high-pass step produce
        // Displacement_MedLat.
        int nframe;
        float sample_period;

        Disp_int_MedLat = new float[SensorData.TotalFrame];
        Displacement_MedLat = new float[SensorData.TotalFrame];
        try {
            Disp_int_MedLat[0] = 0;
            sample_period = 1.0f / SensorData.AcquisitionFrequency;

            for (nframe = 1; nframe < SensorData.TotalFrame; nframe++) {
                // Each frame adds Speed_MedLat times the sample period; frame 0 stays 0.
                Disp_int_MedLat[nframe] = Disp_int_MedLat[nframe - 1] + Speed_MedLat[nframe] * sample_period;
            }

            // introduction of the filter HP
            FilterLibrary.HighPassFiltFilt(4, 0.5f, SensorData.AcquisitionFrequency, Disp_int_MedLat);

            // Same as for speed: the filtered values reach Displacement_MedLat only through
            // Disp_int_MedLat, which is then copied element by element.
            for (int i = 0; i < Disp_int_MedLat.length; i++) {
                Displacement_MedLat[i] = Disp_int_MedLat[i];
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }// end function
    // ====================================================
    // Start/end detection of the pedalling cycle based on the zero crossings of the med-lat displacement signal
    // ====================================================

    public static boolean StartEndPedallingCycleDetectionFromDisplacementSignal() {

        // Moves each cycle start and end to a positive-to-negative zero crossing of
        // Displacement_MedLat. The search goes backwards when the signal is negative at the point
        // and forwards otherwise, and keeps the sample nearer zero. The cycle windows and
        // Displacement_MedLat must already exist.
        int i, k;
        Number_Points_Start_Pedalling_Cycle_Disp = 0;
        Number_Points_End_Pedalling_Cycle_Disp = 0;

        try {
            // Preallocated with one slot per cycle window, so a point with no crossing found
            // leaves its slot at 0.
            Array_Points_Start_Pedalling_Cycle_Disp = new int[Number_Points_Start_Pedalling_Cycle];
            Array_Points_End_Pedalling_Cycle_Disp = new int[Number_Points_End_Pedalling_Cycle];

            //searching for the cycle start time of the displacement signal
            if (Displacement_MedLat[0] < 0) {
                // When the displacement starts negative, the first cycle start is fixed at frame 1
                // instead of being searched, and the loop below begins at cycle 1.
                Array_Points_Start_Pedalling_Cycle_Disp[0] = 1;
                Number_Points_Start_Pedalling_Cycle_Disp++;

                // Later starts follow the same rule as the else branch: backward search from a
                // negative value, forward search from a non-negative one.
                for (k = 1; k < Number_Points_Start_Pedalling_Cycle; k++) {
                    if (Displacement_MedLat[Array_Points_Start_Pedalling_Cycle[k]] < 0) {
                        // The backward search stops at i = 1, so i - 1 stays in range. For
                        // example, 0.4 at i-1 and -0.1 at i give i.
                        for (i = Array_Points_Start_Pedalling_Cycle[k]; i > 0; i--) {
                            if (Displacement_MedLat[i] < 0 && Displacement_MedLat[i - 1] > 0) {     //if previous Signal value greater than zero and present lower than zero identify ZERO-CROSSING
                                if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i - 1])) {       // verify which of the two Points between present and previous is closer to zero
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;

                                } else {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i - 1;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                break;
                            }
                        }
                    } else {
                        // The forward search stops one frame before the end so that i + 1 stays in
                        // range; a value of exactly 0 at the point also takes this branch.
                        for (i = Array_Points_Start_Pedalling_Cycle[k]; i < Displacement_MedLat.length - 1; i++) {
                            if (Displacement_MedLat[i] > 0 && Displacement_MedLat[i + 1] < 0) {    //if present Signal value greater than zero and following lower than zero identify ZERO-CROSSING

                                if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i + 1])) {      // verify which of the two Points between present and following is closer to zero
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;

                                } else {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i + 1;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                break;
                            }
                        }
                    }
                }
            } else {

                // With a non-negative first sample, every start, cycle 0 included, is searched.
                for (k = 0; k < Number_Points_Start_Pedalling_Cycle; k++) {
                    if (Displacement_MedLat[Array_Points_Start_Pedalling_Cycle[k]] < 0) {
                        for (i = Array_Points_Start_Pedalling_Cycle[k]; i > 0; i--) {
                            if (Displacement_MedLat[i] < 0 && Displacement_MedLat[i - 1] > 0) {     //if previous Signal value greater than zero and present lower than zero identify ZERO-CROSSING
                                if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i - 1])) {       // verify which of the two Points between present and previous is closer to zero
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;

                                } else {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i - 1;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                break;
                            }
                        }
                    } else {
                        for (i = Array_Points_Start_Pedalling_Cycle[k]; i < Displacement_MedLat.length - 1; i++) {
                            if (Displacement_MedLat[i] > 0 && Displacement_MedLat[i + 1] < 0) {    //if present Signal value greater than zero and following lower than zero identify ZERO-CROSSING

                                if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i + 1])) {      // verify which of the two Points between present and following is closer to zero
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;

                                } else {
                                    Array_Points_Start_Pedalling_Cycle_Disp[k] = i + 1;
                                    Number_Points_Start_Pedalling_Cycle_Disp++;
                                }
                                break;
                            }
                        }
                    }
                }
            }

            //search for the cycle end time of the displacement signal
            for (k = 0; k < Number_Points_End_Pedalling_Cycle; k++) {
                // Ends use the same search as starts, with no special case for the first cycle.
                if (Displacement_MedLat[Array_Points_End_Pedalling_Cycle[k]] < 0) {
                    for (i = Array_Points_End_Pedalling_Cycle[k]; i > 0; i--) {

                        if (Displacement_MedLat[i] < 0 && Displacement_MedLat[i - 1] > 0) {     //if previous Signal value greater than zero and present lower than zero identify ZERO-CROSSING
                            if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i - 1])) {       // verify which of the two Points between present and previous is closer to zero
                                Array_Points_End_Pedalling_Cycle_Disp[k] = i;
                                Number_Points_End_Pedalling_Cycle_Disp++;

                            } else {
                                Array_Points_End_Pedalling_Cycle_Disp[k] = i - 1;
                                Number_Points_End_Pedalling_Cycle_Disp++;
                            }
                            break;
                        }
                    }
                } else {
                    for (i = Array_Points_End_Pedalling_Cycle[k]; i < Displacement_MedLat.length - 1; i++) {

                        if (Displacement_MedLat[i] > 0 && Displacement_MedLat[i + 1] < 0) {    //if present Signal value greater than zero and following lower than zero identify ZERO-CROSSING

                            if (Math.abs(Displacement_MedLat[i]) < Math.abs(Displacement_MedLat[i + 1])) {      // verify which of the two Points between present and following is closer to zero
                                Array_Points_End_Pedalling_Cycle_Disp[k] = i;
                                Number_Points_End_Pedalling_Cycle_Disp++;

                            } else {
                                Array_Points_End_Pedalling_Cycle_Disp[k] = i + 1;
                                Number_Points_End_Pedalling_Cycle_Disp++;
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;

    }

    // ===========================================================
    // Function that calculates the MED-lat range of the position
    // =============================================================
    public static boolean MaxMinRangeMedLatDisplacement() {
        // For each displacement window, finds the largest and smallest Displacement_MedLat and the
        // position of each in the cycle as an angle from 0 to 360. It averages them over the
        // windows where that angle is non-zero, then replaces the shared cycle window arrays with
        // the displacement windows.
        int i, k;
        double MaxDispMedLat, MinDispMedLat, SumDispMaxLat, SumDispMaxMed;
        double SumDistMaxLat, SumDistMaxMed, posMaxLat, posMaxMed;
        int Number_of_Interval, count_dist_MaxLat, count_dist_MaxMed;

        Number_of_Interval = 0;
        Max_avg_Pedalling_Cycle_Lat = 0;
        Max_avg_Pedalling_Cycle_Med = 0;
        Range_avg_Pedalling_Cycle_MedLat = 0;
        Dist_avg_Pedalling_Cycle_MaxLat = 0;
        Dist_avg_Pedalling_Cycle_MaxMed = 0;

        SumDispMaxLat = 0;
        SumDispMaxMed = 0;
        SumDistMaxLat = 0;
        SumDistMaxMed = 0;
        count_dist_MaxLat = 0;
        count_dist_MaxMed = 0;

        try {
            for (k = 0; k < Number_Points_Start_Pedalling_Cycle_Disp; k++) {
                MaxDispMedLat = MIN_VALUE;
                MinDispMedLat = MAX_VALUE;

                posMaxLat = 0;
                posMaxMed = 0;

                // The window is half-open over the displacement-based frames and runs
                // Number_Points_Start_Pedalling_Cycle_Disp times, reading the slots in order.
                for (i = Array_Points_Start_Pedalling_Cycle_Disp[k]; i < Array_Points_End_Pedalling_Cycle_Disp[k]; i++) {

                    if (Displacement_MedLat[i] < MinDispMedLat) {
                        MinDispMedLat = Displacement_MedLat[i];

                        // position of the point in the pedal stroke, in degrees
                        if ((Array_Points_End_Pedalling_Cycle_Disp[k] - Array_Points_Start_Pedalling_Cycle_Disp[k]) != 0) {
                            // Integer arithmetic: the multiply happens before the divide, and the
                            // int result is stored in a double, so angles are whole degrees
                            // rounded toward zero. For example, frame 30 into a 120-frame window
                            // gives 30 * 360 / 120 = 90.
                            posMaxMed = (((i - Array_Points_Start_Pedalling_Cycle_Disp[k]) * 360) / (Array_Points_End_Pedalling_Cycle_Disp[k] - Array_Points_Start_Pedalling_Cycle_Disp[k]));
                        }
                    }
                    if (Displacement_MedLat[i] > MaxDispMedLat) {
                        MaxDispMedLat = Displacement_MedLat[i];

                        if ((Array_Points_End_Pedalling_Cycle_Disp[k] - Array_Points_Start_Pedalling_Cycle_Disp[k]) != 0) {
                            posMaxLat = (((i - Array_Points_Start_Pedalling_Cycle_Disp[k]) * 360) / (Array_Points_End_Pedalling_Cycle_Disp[k] - Array_Points_Start_Pedalling_Cycle_Disp[k]));
                        }
                    }
                }

                Number_of_Interval++;

                // A position of exactly 0 means the extreme sat at the window start or the window
                // was empty; such windows are left out of both the displacement and the position
                // sums and of their count.
                if (posMaxLat != 0) {
                    SumDispMaxLat += MaxDispMedLat;
                    SumDistMaxLat = SumDistMaxLat + posMaxLat;
                    count_dist_MaxLat++;
                }

                if (posMaxMed != 0) {
                    SumDispMaxMed += MinDispMedLat;
                    SumDistMaxMed = SumDistMaxMed + posMaxMed;
                    count_dist_MaxMed++;
                }
            }

            // Values are multiplied by 100 before storing, so a mean maximum of 0.012 becomes 1.2.
            // If the position test skipped every window, that count is 0 and the double division
            // yields NaN or infinity without throwing.
            if (Number_of_Interval > 0){
                Max_avg_Pedalling_Cycle_Lat = (float) (SumDispMaxLat / count_dist_MaxLat) * 100;
                Max_avg_Pedalling_Cycle_Med = (float) (SumDispMaxMed / count_dist_MaxMed) * 100;

                Range_avg_Pedalling_Cycle_MedLat = (Max_avg_Pedalling_Cycle_Lat - Max_avg_Pedalling_Cycle_Med);
                Dist_avg_Pedalling_Cycle_MaxLat = (float) (SumDistMaxLat / count_dist_MaxLat);
                Dist_avg_Pedalling_Cycle_MaxMed = (float) (SumDistMaxMed / count_dist_MaxMed);

                // Overwrites the shared cycle window arrays with the displacement windows while
                // leaving their counts unchanged, so later readers of those arrays see
                // displacement-based frames.
                Array_Points_Start_Pedalling_Cycle = Array_Points_Start_Pedalling_Cycle_Disp.clone();
                Array_Points_End_Pedalling_Cycle = Array_Points_End_Pedalling_Cycle_Disp.clone();
                return true;

            } else {
                Max_avg_Pedalling_Cycle_Lat = 0;
                Max_avg_Pedalling_Cycle_Med = 0;
                Range_avg_Pedalling_Cycle_MedLat = 0;
                Dist_avg_Pedalling_Cycle_MaxLat = 0;
                Dist_avg_Pedalling_Cycle_MaxMed = 0;
                return false;
            }

        } catch (Exception e) {
            return false;

        }
    }
    // ====================================================================

    // Function -Identification of acceleration values on X PEAKS- Array Points AccX Max from AccX
    //================================================
    public static float AverageAngularVelocity; // calculated with angular velocity

    /**
     * Runs the hysteresis peak picker on Acc_X with a fixed distance of 1 and no filtering
     * afterwards. A running maximum of 9.8 is committed once a sample falls below 8.8. The result
     * feeds AverageAngularVelocityCalculation, the TDC and BDC searches, and
     * Crank_Parameter_Calculation.
     */
    public static boolean IdentifyCreateMaxAndMinPointArrayFromAccX() {
        double MaxV = MIN_VALUE;
        double MinV = MAX_VALUE;
        int PosMaxV = 0, PosMinV = 0, MaxFindState = 1;

        // A fixed distance, in Acc_X units; unlike the magnitude and Gyro_Z versions, it is not
        // scaled to the signal's range.
        float MinimumValueDistanceBetweenMaxAndMin = 1;

        MaxV = MIN_VALUE;
        MinV = MAX_VALUE;

        try {
            Array_Points_Max_AccX = null;
            Array_Points_Min_AccX = null;
            Number_Points_Max_AccX = 0;
            Number_Points_Min_AccX = 0;

            for (int i = 0; i < SensorData.TotalFrame; i++) {
                if (SensorData.Acc_X[i] > MaxV) {
                    MaxV = SensorData.Acc_X[i];
                    PosMaxV = i;              //i for sample and frame number point
                }
                if (SensorData.Acc_X[i] < MinV) {
                    MinV = SensorData.Acc_X[i];
                    PosMinV = i;
                }

                if (MaxFindState == 1) {
                    if (SensorData.Acc_X[i] < MaxV - MinimumValueDistanceBetweenMaxAndMin) {
                        if (Array_Points_Max_AccX == null) {
                            Array_Points_Max_AccX = new int[1];
                            Array_Points_Max_AccX[0] = PosMaxV;
                        } else {
                            int[] ArrayApp = new int[Number_Points_Max_AccX + 1];
                            System.arraycopy(Array_Points_Max_AccX, 0, ArrayApp, 0, Array_Points_Max_AccX.length);
                            Array_Points_Max_AccX = ArrayApp.clone();
                            Array_Points_Max_AccX[Number_Points_Max_AccX] = PosMaxV;
                        }
                        MinV = SensorData.Acc_X[i];
                        PosMinV = i;
                        MaxFindState = 0;	// searching for a new min
                        Number_Points_Max_AccX++;
                    }
                } else if (SensorData.Acc_X[i] > (MinV + MinimumValueDistanceBetweenMaxAndMin)) {
                    if (Array_Points_Min_AccX == null) {
                        Array_Points_Min_AccX = new int[1];
                        Array_Points_Min_AccX[0] = PosMinV;
                    } else {
                        int[] ArrayApp = new int[Number_Points_Min_AccX + 1];
                        System.arraycopy(Array_Points_Min_AccX, 0, ArrayApp, 0, Array_Points_Min_AccX.length);
                        Array_Points_Min_AccX = ArrayApp.clone();
                        Array_Points_Min_AccX[Number_Points_Min_AccX] = PosMinV;
                    }
                    MaxV = SensorData.Acc_X[i];
                    PosMaxV = i;
                    MaxFindState = 1; // searching for a new max
                    Number_Points_Min_AccX++;
                }
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // =======================================
    //Average Angular Velocity Calculation------------
    // ==========================================
    public static boolean AverageAngularVelocityCalculation() {
        // Averages Gyro_Z from the third Acc_X maximum up to, but not including, the last one. If
        // the mean is negative, it flips the sign of the whole Gyro_Z array in place. The flip
        // changes SensorData for every later step; a second call then finds a positive mean and
        // leaves the array alone.
        try {
            int i, Counter;
            AverageAngularVelocity = 0;
            Counter = 0;
            // Needs at least three Acc_X maxima; with fewer, the index throws and the method
            // returns false.
            for (i = Array_Points_Max_AccX[2]; i < Array_Points_Max_AccX[Number_Points_Max_AccX - 1]; i++) {
                AverageAngularVelocity += SensorData.Gyro_Z[i];
                Counter++;
            }
            // An empty range leaves Counter at 0 and gives a float NaN, which is not below 0, so
            // no flip happens.
            AverageAngularVelocity = AverageAngularVelocity / Counter;

            //negative mean velocity: invert the sign of Gyro_Z
            if (AverageAngularVelocity < 0) {
                // The whole array is flipped, not just the averaged range, so the TDC and BDC
                // searches see minima and maxima of the flipped signal.
                for (i = 0; i < SensorData.TotalFrame; i++) {
                    SensorData.Gyro_Z[i] = SensorData.Gyro_Z[i] * -1;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //===============================================================

    // Function for TDC (Break Drop-Top Peak)
    // ----------------------------------

    public static int Number_Points_Drop_Vel_TDC = 0;
    public static float[] Array_Val_Drop_Vel_TDC = null;
    public static int[] Array_Points_Drop_Vel_TDC = null;

    public static int Number_Points_Peak_Vel_TDC = 0;
    public static float[] Array_Val_Peak_Vel_TDC = null;
    public static int[] Array_Points_Peak_Vel_TDC = null;

    /**
     * Finds, for each span between consecutive Acc_X maxima, a local minimum of Gyro_Z (the drop),
     * then the first local maximum after each drop (the peak). The peak for the final drop is
     * searched up to the end of the recording. Drop values and frames are kept in parallel arrays,
     * and peak values in their own array.
     */
    public static boolean TDCPointsDetection() {
        int i, j;
        try {
            Number_Points_Drop_Vel_TDC = 0;
            Array_Val_Drop_Vel_TDC = null;
            Array_Points_Drop_Vel_TDC = null;

            Number_Points_Peak_Vel_TDC = 0;
            Array_Val_Peak_Vel_TDC = null;
            Array_Points_Peak_Vel_TDC = null;

            // k starts at 1, so the span before the second maximum is skipped, and the bound keeps
            // k + 1 in range.
            for (int k = 1; k < Number_Points_Max_AccX - 1; k++) {
                // The window is shifted 10 frames earlier at both ends: maxima at 300 and 420 give
                // frames 290 to 409. The non-strict local-minimum test matches a flat stretch at
                // its first frame. A maximum closer than 11 frames to the recording start would
                // read index -1, throw, and make the method return false.
                for (i = Array_Points_Max_AccX[k] - 10; i < Array_Points_Max_AccX[k + 1] - 10; i++) {
                    if (SensorData.Gyro_Z[i] <= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] <= SensorData.Gyro_Z[i + 1]) {
                        if (Array_Val_Drop_Vel_TDC == null) {
                            Array_Val_Drop_Vel_TDC = new float[1];
                            Array_Points_Drop_Vel_TDC = new int[1];
                        } else {
                            float[] ArrayAppEnd = new float[Number_Points_Drop_Vel_TDC + 1];
                            System.arraycopy(Array_Val_Drop_Vel_TDC, 0, ArrayAppEnd, 0, Array_Val_Drop_Vel_TDC.length);
                            Array_Val_Drop_Vel_TDC = ArrayAppEnd.clone();

                            int[] ArrayAppEnd2 = new int[Number_Points_Drop_Vel_TDC + 1];
                            System.arraycopy(Array_Points_Drop_Vel_TDC, 0, ArrayAppEnd2, 0, Array_Points_Drop_Vel_TDC.length);
                            Array_Points_Drop_Vel_TDC = ArrayAppEnd2.clone();
                        }

                        Array_Val_Drop_Vel_TDC[Number_Points_Drop_Vel_TDC] = SensorData.Gyro_Z[i]; //value of the Drop element
                        Array_Points_Drop_Vel_TDC[Number_Points_Drop_Vel_TDC] = i; // point of the Drop element
                        Number_Points_Drop_Vel_TDC++;
                        break;
                    }
                }
            }

            // between two consecutive drop points find the peak
            for (j = 0; j < Number_Points_Drop_Vel_TDC - 1; j++) {
                // The peak search between drop j and drop j+1 uses the same non-strict test. The
                // break keeps one peak per span, and a span without a local maximum adds no entry.
                for (i = Array_Points_Drop_Vel_TDC[j]; i < Array_Points_Drop_Vel_TDC[j + 1]; i++) {
                    if (SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i + 1]) {
                        if (Array_Val_Peak_Vel_TDC == null) {
                            Array_Val_Peak_Vel_TDC = new float[1];
                        } else {
                            float[] ArrayAppEnd3 = new float[Number_Points_Peak_Vel_TDC + 1];
                            System.arraycopy(Array_Val_Peak_Vel_TDC, 0, ArrayAppEnd3, 0, Array_Val_Peak_Vel_TDC.length);
                            Array_Val_Peak_Vel_TDC = ArrayAppEnd3.clone();
                        }
                        Array_Val_Peak_Vel_TDC[Number_Points_Peak_Vel_TDC] = SensorData.Gyro_Z[i];
                        Number_Points_Peak_Vel_TDC++;
                        break;
                    }
                }
            }

            //from the last drop point to the end of the acquisition find the last peak
            for (i = Array_Points_Drop_Vel_TDC[Number_Points_Drop_Vel_TDC - 1]; i < SensorData.TotalFrame - 1; i++) {
                // The search starts at the last drop. If no drop was found, that array is null,
                // the access throws, and the method returns false. The bound keeps i + 1 in range.
                if (SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i + 1]) {
                    if (Array_Val_Peak_Vel_TDC == null) {
                        Array_Val_Peak_Vel_TDC = new float[1];
                    } else {
                        float[] ArrayAppEnd4 = new float[Number_Points_Peak_Vel_TDC + 1];
                        System.arraycopy(Array_Val_Peak_Vel_TDC, 0, ArrayAppEnd4, 0, Array_Val_Peak_Vel_TDC.length);
                        Array_Val_Peak_Vel_TDC = ArrayAppEnd4.clone();
                    }
                    Array_Val_Peak_Vel_TDC[Number_Points_Peak_Vel_TDC] = SensorData.Gyro_Z[i];
                    Number_Points_Peak_Vel_TDC++;
                    break;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    // Function for BDC (Step Drop-Top Peak)
    // ----------------------------------
    public static int Number_Points_Drop_Vel_BDC = 0;
    public static float[] Array_Val_Drop_Vel_BDC = null;
    public static int[] Array_Points_Drop_Vel_BDC = null;

    public static int Number_Points_Peak_Vel_BDC = 0;
    public static float[] Array_Val_Peak_Vel_BDC = null;
    public static int[] Array_Points_Peak_Vel_BDC = null;

    /**
     * Same drop-and-peak search as TDCPointsDetection, but the spans run between Acc_X minima and
     * stop one span earlier.
     */
    public static boolean BDCPointsDetection() {
        int i, j;

        try {
            Number_Points_Drop_Vel_BDC = 0;
            Array_Val_Drop_Vel_BDC = null;
            Array_Points_Drop_Vel_BDC = null;

            Number_Points_Peak_Vel_BDC = 0;
            Array_Val_Peak_Vel_BDC = null;
            Array_Points_Peak_Vel_BDC = null;

            // The bound count - 2 leaves out the final span between the last two minima, while k =
            // 1 skips the first.
            for (int k = 1; k < Number_Points_Min_AccX - 2; k++) {
                //the search for the drop point starts 10 samples before each AccX minimum
                for (i = Array_Points_Min_AccX[k] - 10; i < Array_Points_Min_AccX[k + 1] - 10; i++) {
                    if (SensorData.Gyro_Z[i] <= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] <= SensorData.Gyro_Z[i + 1]) {
                        if (Array_Val_Drop_Vel_BDC == null) {
                            Array_Val_Drop_Vel_BDC = new float[1];
                            Array_Points_Drop_Vel_BDC = new int[1];
                        } else {
                            float[] ArrayAppEnd = new float[Number_Points_Drop_Vel_BDC + 1];
                            System.arraycopy(Array_Val_Drop_Vel_BDC, 0, ArrayAppEnd, 0, Array_Val_Drop_Vel_BDC.length);
                            Array_Val_Drop_Vel_BDC = ArrayAppEnd.clone();

                            int[] ArrayAppEnd2 = new int[Number_Points_Drop_Vel_BDC + 1];
                            System.arraycopy(Array_Points_Drop_Vel_BDC, 0, ArrayAppEnd2, 0, Array_Points_Drop_Vel_BDC.length);
                            Array_Points_Drop_Vel_BDC = ArrayAppEnd2.clone();
                        }
                        Array_Val_Drop_Vel_BDC[Number_Points_Drop_Vel_BDC] = SensorData.Gyro_Z[i];
                        Array_Points_Drop_Vel_BDC[Number_Points_Drop_Vel_BDC] = i;
                        Number_Points_Drop_Vel_BDC++;
                        break;
                    }
                }
            }

            // One peak per span between consecutive drops, with the same non-strict test and break
            // as the TDC search.
            for (j = 0; j < Number_Points_Drop_Vel_BDC - 1; j++) {
                for (i = Array_Points_Drop_Vel_BDC[j]; i < Array_Points_Drop_Vel_BDC[j + 1]; i++) {
                    if (SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i + 1]) {
                        if (Array_Val_Peak_Vel_BDC == null) {
                            Array_Val_Peak_Vel_BDC = new float[1];
                        } else {
                            float[] ArrayAppEnd3 = new float[Number_Points_Peak_Vel_BDC + 1];
                            System.arraycopy(Array_Val_Peak_Vel_BDC, 0, ArrayAppEnd3, 0, Array_Val_Peak_Vel_BDC.length);
                            Array_Val_Peak_Vel_BDC = ArrayAppEnd3.clone();
                        }
                        Array_Val_Peak_Vel_BDC[Number_Points_Peak_Vel_BDC] = SensorData.Gyro_Z[i];
                        Number_Points_Peak_Vel_BDC++;
                        break;
                    }
                }
            }

            // With no BDC drop the array is null, the access throws, and the method returns false.
            for (i = Array_Points_Drop_Vel_BDC[Number_Points_Drop_Vel_BDC - 1]; i < SensorData.TotalFrame - 1; i++) {
                if (SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i - 1] && SensorData.Gyro_Z[i] >= SensorData.Gyro_Z[i + 1]) {

                    if (Array_Val_Peak_Vel_BDC == null) {
                        Array_Val_Peak_Vel_BDC = new float[1];
                    } else {
                        float[] ArrayAppEnd4 = new float[Number_Points_Peak_Vel_BDC + 1];
                        System.arraycopy(Array_Val_Peak_Vel_BDC, 0, ArrayAppEnd4, 0, Array_Val_Peak_Vel_BDC.length);
                        Array_Val_Peak_Vel_BDC = ArrayAppEnd4.clone();
                    }
                    Array_Val_Peak_Vel_BDC[Number_Points_Peak_Vel_BDC] = SensorData.Gyro_Z[i];
                    Number_Points_Peak_Vel_BDC++;
                    break;
                }
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // -----------------------------------------------------
    // Calculation of the useful cadence parameters for better analysis of the cycle - Crank_Parameter_Calculation()
    // -----------------------------------------------

    // MAX pedalling Cycle (result)
    public static float MAX_RPM, MIN_RPM;

    // RPM pedalling Cycle (result)
    public static float[] RPM;
    public static float RPM_avg;
    public static float RPM_std;

    /**
     * Per-drop speed loss as a percentage of the mean Gyro_Z, with TDC and BDC kept separately.
     */
    public static float[] Perc_Drop_Vel_TDC;
    public static float Perc_Drop_Vel_TDC_avg;
    public static float[] Perc_Drop_Vel_BDC;
    public static float Perc_Drop_Vel_BDC_avg;

    /**
     * Computes cadence from the spacing of consecutive Acc_X maxima: each gap is one cycle,
     * converted to seconds and to RPM. It then derives the mean, maximum, minimum and population
     * standard deviation of RPM, and the TDC and BDC speed drops as percentages of
     * AverageAngularVelocity. It overwrites Pedalling_Cycle_sec, Pedalling_Cycle_avg and
     * Number_Pedalling_Cycle as set by Cycle_Parameter_Calculation.
     */
    public static boolean Crank_Parameter_Calculation() {
        try {
            Pedalling_Cycle_avg = 0;
            Pedalling_Cycle_sec = new float[Number_Points_Max_AccX - 1];

            for (int i = 0; i < Number_Points_Max_AccX - 1; i++) {
                // Maxima at 300 and 420 at 100 Hz give a cycle of 1.2 s.
                Pedalling_Cycle_sec[i] = (float) (Array_Points_Max_AccX[i + 1] - Array_Points_Max_AccX[i]) / SensorData.AcquisitionFrequency;
                Pedalling_Cycle_avg = Pedalling_Cycle_avg + Pedalling_Cycle_sec[i];
            }

            // With one maximum the divisor is 0 and the float average becomes NaN; with none, the
            // array size of -1 throws and the method returns false.
            Pedalling_Cycle_avg = Pedalling_Cycle_avg / (Number_Points_Max_AccX - 1);

            RPM = new float[Pedalling_Cycle_sec.length];
            RPM_avg = 0;
            for (int i = 0; i < Pedalling_Cycle_sec.length; i++) {
                // A 1.2 s cycle gives 60 / 1.2 = 50 RPM. Consecutive committed maxima are at
                // different frames, so each gap is at least one frame.
                RPM[i] = 60 / Pedalling_Cycle_sec[i];
                RPM_avg = RPM_avg + RPM[i];
            }
            RPM_avg = RPM_avg / (Pedalling_Cycle_sec.length);

            double MaxRPM = MIN_VALUE;
            double MinRPM = MAX_VALUE;
            MAX_RPM = 0;
            MIN_RPM = 0;

            for (int i = 0; i < RPM.length; i++) {
                if (RPM[i] > MaxRPM)
                    MaxRPM = RPM[i];
                if (RPM[i] < MinRPM)
                    MinRPM = RPM[i];
            }
            MAX_RPM = (float) MaxRPM;
            MIN_RPM = (float) MinRPM;

            double temp = 0;
            RPM_std = 0;
            for (int i = 0; i < RPM.length; i++) {
                temp = temp + ((RPM_avg - RPM[i]) * (RPM_avg - RPM[i]));
            }
            // The divisor is the number of cycles, not one less, so this is the population form:
            // RPMs of 50 and 60 give a mean of 55 and sqrt((25 + 25) / 2) = 5.
            RPM_std = (float) Math.sqrt(temp / (RPM.length));

            //Calculates the number of pedalling Cycle
            Number_Pedalling_Cycle = Number_Points_Max_AccX - 1;

            //Interruption calculation
            Perc_Drop_Vel_TDC_avg = 0;
            // Sized by the drop count. Peak k is paired with drop k, so there must be at least as
            // many peaks as drops, or the access throws and the method returns false.
            Perc_Drop_Vel_TDC = new float[Number_Points_Drop_Vel_TDC];
            for (int k = 0; k < Number_Points_Drop_Vel_TDC; k++) {
                // Peak magnitude minus drop magnitude, as a percentage of the mean speed: a peak
                // of 120, a drop of 90 and a mean of 100 give 30.
                Perc_Drop_Vel_TDC[k] = ((Math.abs(Array_Val_Peak_Vel_TDC[k]) - Math.abs(Array_Val_Drop_Vel_TDC[k])) * 100) / Math.abs(AverageAngularVelocity);
                Perc_Drop_Vel_TDC_avg += Perc_Drop_Vel_TDC[k];
            }
            // With no drops the average is a float 0/0 and becomes NaN.
            Perc_Drop_Vel_TDC_avg = Perc_Drop_Vel_TDC_avg / Number_Points_Drop_Vel_TDC;

            Perc_Drop_Vel_BDC_avg = 0;
            Perc_Drop_Vel_BDC = new float[Number_Points_Drop_Vel_BDC];
            for (int k = 0; k < Number_Points_Drop_Vel_BDC; k++) {
                Perc_Drop_Vel_BDC[k] = ((Math.abs(Array_Val_Peak_Vel_BDC[k]) - Math.abs(Array_Val_Drop_Vel_BDC[k])) * 100) / Math.abs(AverageAngularVelocity);
                Perc_Drop_Vel_BDC_avg += Perc_Drop_Vel_BDC[k];
            }
            // Same NaN outcome for BDC when no drop was found.
            Perc_Drop_Vel_BDC_avg = Perc_Drop_Vel_BDC_avg / Number_Points_Drop_Vel_BDC;
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    //===============================================
    //============Protocol Helmet====================
    //===============================================

    public static float[] Yaw_Helmet, Pitch_Helmet, Roll_Helmet;

    /**
     * Extremes and ranges of the helmet angles, filled by MaxMinRangeHelmetRotations.
     */
    public static float Max_Helmet_Tilt, Min_Helmet_Tilt, Range_Helmet_Tilt, Max_Helmet_Obliquity, Min_Helmet_Obliquity, Range_Helmet_Obliquity, Max_Helmet_Rotation, Min_Helmet_Rotation, Range_Helmet_Rotation;

    // From quaternion to the estimated Euler angles------------- Quaternion version
    public static boolean Magdwick_Quaternion_Calculation_Helmet(float kp, float ki, float Freq_Hz) {
        // Helmet variant of the AHRS loop. Axes are remapped before each call, and output slots 0
        // to 2 are stored as Yaw, Pitch and Roll in that order. The offset sums cover every frame
        // after frame 0 instead of the 1 to 3 s window.
        try {
            int i;

            q0 = new float[SensorData.TotalFrame]; //crea la matrice
            q1 = new float[SensorData.TotalFrame]; //crea la matrice
            q2 = new float[SensorData.TotalFrame]; //crea la matrice
            q3 = new float[SensorData.TotalFrame]; //crea la matrice

            q0[0] = 1;
            q1[0] = 0;
            q2[0] = 0;
            q3[0] = 0;
            //Variables needed to reference the initial angle
            OffsetAngoloYaw = 0;
            OffsetAngoloPitch = 0;
            OffsetAngoloRoll = 0;
            TotFrameAngoloOffset = 0;

            Yaw = new float[SensorData.TotalFrame];
            Pitch = new float[SensorData.TotalFrame];
            Roll = new float[SensorData.TotalFrame];

            for (i = 0; i < SensorData.TotalFrame; i++) {
                //X and Y axes are exchanged (X with inverted sign) for the helmet mounting
                if (i == 0) {
                    // Gyro_Y feeds the first axis and negated Gyro_X the second, matched by Acc_Y
                    // and -Acc_X, while the Z inputs are unchanged. The time argument is the same
                    // half period as in the cycling version.
                    yprq0q1q2q3 = AngoliIMU.IMUupdate((float) (SensorData.Gyro_Y[i] * (Math.PI / 180)), (float) (SensorData.Gyro_X[i] * (-Math.PI / 180)), (float) (SensorData.Gyro_Z[i] * (Math.PI / 180)), SensorData.Acc_Y[i], -SensorData.Acc_X[i], SensorData.Acc_Z[i], kp, ki, 1 / (Freq_Hz * 2), 1, 0, 0, 0);
                } else {
                    yprq0q1q2q3 = AngoliIMU.IMUupdate((float) (SensorData.Gyro_Y[i] * (Math.PI / 180)), (float) (SensorData.Gyro_X[i] * (-Math.PI / 180)), (float) (SensorData.Gyro_Z[i] * (Math.PI / 180)), SensorData.Acc_Y[i], -SensorData.Acc_X[i], SensorData.Acc_Z[i], kp, ki, 1 / (Freq_Hz * 2), q0[i - 1], q1[i - 1], q2[i - 1], q3[i - 1]);
                }
                //Variable in quaternion
                Yaw[i] = yprq0q1q2q3[0];
                Pitch[i] = yprq0q1q2q3[1];
                Roll[i] = yprq0q1q2q3[2];

                // The quaternion is stored for every frame because the next call reads it back at
                // i-1.
                q0[i] = yprq0q1q2q3[3];
                q1[i] = yprq0q1q2q3[4];
                q2[i] = yprq0q1q2q3[5];
                q3[i] = yprq0q1q2q3[6];

                //Sums the angles of all frames after the first one
                if (i > 0 && i < SensorData.TotalFrame) {
                    // The upper test always holds inside the loop, so frames 1 to TotalFrame-1 are
                    // summed: 999 frames of a 1000-frame recording.
                    OffsetAngoloYaw = OffsetAngoloYaw + Yaw[i];                       //reported to Yaw
                    OffsetAngoloPitch = OffsetAngoloPitch + Pitch[i];                 //reported to Pitch
                    OffsetAngoloRoll = OffsetAngoloRoll + Roll[i];                    //reported to Roll
                    TotFrameAngoloOffset++;                                           //counter
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //=========================================================
    //Helmet angles: Pitch and Roll are exchanged
    //==========================================================

    public static boolean HelmetAnglesDefinition() {
        // Copies the angle arrays into the helmet arrays, swapping Pitch and Roll: Roll_Helmet
        // gets Pitch and Pitch_Helmet gets Roll. If OffsetSubtractionFromEulerAngle ran in
        // between, the copied values are already offset and sign-adjusted.
        try {
            Yaw_Helmet = new float[SensorData.TotalFrame];
            Roll_Helmet = new float[SensorData.TotalFrame];
            Pitch_Helmet = new float[SensorData.TotalFrame];

            for (int i = 0; i < SensorData.TotalFrame; i++) {
                // Yaw is copied unchanged; only the other two angles trade places.
                Yaw_Helmet[i] = Yaw[i];
                Roll_Helmet[i] = Pitch[i];
                Pitch_Helmet[i] = Roll[i];
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //========================================================
    // Maximum, minimum and range of the helmet angles, skipping the first three seconds
    //========================================================

    public static boolean MaxMinRangeHelmetRotations() {
        // Reports the maximum, minimum and range of each helmet angle from 3 s onward.
        // Pitch_Helmet is reported as tilt, Yaw_Helmet as obliquity and Roll_Helmet as rotation.
        try {
            //azzero variabili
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

            // Starts at frame 300 at 100 Hz. The bound is Roll.length while the helmet arrays are
            // read; all of them are TotalFrame long when both helmet methods ran on the same
            // recording.
            for (int i = 3 * SensorData.AcquisitionFrequency; i < Roll.length; i++) {

                //Maximum and minimum pitch height assessment
                if (Pitch_Helmet[i] > MaxAngleTilt) {
                    MaxAngleTilt = Pitch_Helmet[i];
                }
                if (Pitch_Helmet[i] < MinAngleTilt) {
                    MinAngleTilt = Pitch_Helmet[i];
                }

                //yaw evaluation
                if (Yaw_Helmet[i] > MaxAngleObliquity) {
                    MaxAngleObliquity = Yaw_Helmet[i];
                }
                if (Yaw_Helmet[i] < MinAngleObliquity) {
                    MinAngleObliquity = Yaw_Helmet[i];
                }

                //roll assessment
                if (Roll_Helmet[i] > MaxAngleRotation) {
                    MaxAngleRotation = Roll_Helmet[i];
                }
                if (Roll_Helmet[i] < MinAngleRotation) {
                    MinAngleRotation = Roll_Helmet[i];
                }
            }

            // A recording of 3 s or less leaves the sentinels, so each maximum becomes -700000,
            // each minimum 700000, and each range negative.
            Max_Helmet_Tilt = (float) MaxAngleTilt;
            Min_Helmet_Tilt = (float) MinAngleTilt;
            Range_Helmet_Tilt = Max_Helmet_Tilt - Min_Helmet_Tilt;

            Max_Helmet_Obliquity = (float) MaxAngleObliquity;
            Min_Helmet_Obliquity = (float) MinAngleObliquity;
            Range_Helmet_Obliquity = Max_Helmet_Obliquity - Min_Helmet_Obliquity;

            Max_Helmet_Rotation = (float) MaxAngleRotation;
            Min_Helmet_Rotation = (float) MinAngleRotation;
            Range_Helmet_Rotation = Max_Helmet_Rotation - Min_Helmet_Rotation;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //AHRS algorithm used for the orientation angles
    public static MahonyAHRS AngoliIMU = new MahonyAHRS();

}
