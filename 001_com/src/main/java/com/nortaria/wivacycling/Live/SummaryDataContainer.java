/*
 * Keeps per-interval measurement values for one ride sensor in a single static map keyed by metric
 * name, and reduces them to one summary figure per metric. The constructor that takes a device
 * position replaces that map. It then registers an empty inner map for the six shared metrics plus
 * the group that the position selects. addContainerData stores a value under an integer index, but
 * only in an inner map that is already registered. processDataContainer takes a map of the same
 * shape and turns each metric's series into a total or a mean. Because the map and position are
 * static, every construction replaces the map that addContainerData writes to, so a container must
 * be built before data is added.
 */
package com.nortaria.wivacycling.Live;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances carry no state of their own: every field is static, so calling either constructor acts
 * as a reset of the one shared container.
 */
public class SummaryDataContainer {

    /**
     * Chooses which metric group initialContainerFill registers: 0 back, 1 crank, 2 knee, 3 foot
     * and 4 helmet, following the groupings of the constants below. Any other value registers only
     * the shared metrics. Only the one-argument constructor assigns it, so the no-argument
     * constructor leaves the previous value in place.
     */
    private static int devicePosition;

    /**
     * These strings are the outer-map keys and also the switch labels in processDataContainer, so
     * the labels used there must stay distinct strings. PEDALING_CYCLE_AVG_CRANK and
     * PEDALLING_CYCLE_AVG share one value and so name the same entry. TYPE_OF_ENIRONMENT,
     * AVERAGE_RPM_CRANK, PEDALLING_CYCLE_AVG_CRANK and the two knee limit keys are never
     * registered by initialContainerFill. processDataContainer has no case for them either, so
     * they never appear in its result.
     */
    public static final String TIME = "Time"
    ,INTERVAL_DISTANCE = "Interval_Distance"
    ,TOTAL_SCORE = "Score"
    ,AVERAGE_SPEED = "Average_Speed"
    ,AVERAGE_RPM="Average_RPM"
    ,AVERAGE_RPM_CRANK="Average_rpm"




    ,INTERVAL_TIME = "Interval_Time"
    ,TYPE_OF_ENIRONMENT = "Type_of_Environment"



    ;
    //Crank variables;
    public static final String PEDAL_DURATION_S = "Pedal_duration_s"
            ,PEDALING_CYCLE_AVG_CRANK = "Pedalling_Cycle_avg"
            ,PEDALLING_CYCLE_AVG = "Pedalling_Cycle_avg"
            ,NUMBER_PEDALING_CYCLE = "Number_Pedalling_Cycle"
            ,PERC_DROP_VEL_BDC_AVG = "Perc_Drop_Vel_BDC_avg"
            ,PERC_DROP_VEL_TDC_AVG = "Perc_Drop_Vel_TDC_avg"

            ,RPM = "RPM"
            ,MAX_RPM = "MAX_RPM"
            ,MIN_RPM = "MIN_RPM"
            ,RPM_STD = "RPM_std"
            ,PEDALS_NUMBER_CRANK = "Pedals_Number_crank"

            ,KNEE_EXTERNAL_LIMIT_KEY="Knee_external_limit_key"
            ,KNEE_INTERNAL_LIMIT_KEY="Knee_internal_limit_key"


            ,PEDALLING_CYCLE_AVG_CRANK="Pedalling_Cycle_Duration"
    ;

    //Back variables
    public static final String
                PEDALS_NUMBER_BACK = "Pedalse_Number_Back"     //Back only - celkovy pocet pedalovani na jizde
                ,UPRIGHT_PEDALS_NUMBER = "Number_Upright_Pedalling" //Back only - Numberpedaloovani ve stoji i ve stoji a vysedu
                ,UPRIGHT_PEDDALING_TIME = "Upright_Pedalling_Tot"
                ,RISING_UPRIGHT_NUMBER ="Number_Rising_Upright"
                ,PEDALLING_CYCLE_AVG_BACK = "Pedalling_Cycle_avg_back"  //Back only
                ,RPM_BACK= "RPM_BACK"  //Back only
                ,MAX_AVG_PEDALLING_CYCLE_TILT = "Max_avg_Pedalling_Cycle_Tilt"
                ,MIN_AVG_PEDALLING_CYCLE_TILT = "Min_avg_Pedalling_Cycle_Tilt"
                ,RANGE_PEDALLING_CYCLE_TILT="Range_avg_Pedalling_Cycle_Tilt"
                ,MAX_AVG_PEDALLING_CYCLE_OBLIQUITY = "Max_avg_Pedalling_Cycle_Obliquity"
                ,MIN_AVG_PEDALLING_CYCLE_OBLIQUITY = "Min_avg_Pedalling_Cycle_Obliquity"
                ,RANGE_AVG_PEDALLING_CYCLE_OBLIQUITY = "Range_avg_Pedalling_Cycle_Obliquity"
                ,MAX_AVG_PEDALLING_CYCLE_ROTATION = "Max_avg_Pedalling_Cycle_Rotation"
                ,MIN_AVG_PEDALLING_CYCLE_ROTATION = "Min_avg_Pedalling_Cycle_Rotation"
                ,RANGE_AVG_PEDALLING_CYCLE_ROTATION = "Range_avg_Pedalling_Cycle_Rotation"

    ;

    //Knee variables
    public static final String
                MAX_AVG_PEDALLING_CYCLE_LAT = "Max_avg_Pedalling_Cycle_Lat"  //Max angle of the external movement of the knee(lat angle_max)
                ,MAX_AVG_PEDALLING_CYCLE_MED = "Max_avg_Pedalling_Cycle_Med"  //Max angle of the internal movement of the knee(med angle_max)
                ,NUMBER_PEDALLING_CYCLE_KNEE = "Number_Pedalling_Cycle_Knee"
                ,DIST_AVG_PEDALLING_CYCLE_MAXLAT = "Dist_avg_Pedalling_Cycle_MaxLat"
                ,DIST_AVG_PEDALLING_CYCLE_MAXMED = "Dist_avg_Pedalling_Cycle_MaxMed"
                ,RPM_KNEE="RPM_KNEE"
    ;

    //Foot variables
    public static final String
                CPT_CBP_DURATION_MILLISEC_AVG = "CPT_CBP_Duration_MilliSec_avg"
                ,NUMBER_PEDALLING_CYCLE_FOOT = "Number_Pedalling_Cycle_Foot"
                ,CBP_CPP_DURATION_MILLISEC_AVG = "CBP_CPT_Duration_MilliSec_avg"
                ,CPT_CBP_DURATION_PERC_AVG = "CPT_CBP_Duration_perc_avg"
                ,CBP_CPT_DURATION_PERC_AVG = "CBP_CPT_Duration_perc_avg"
                ,CPT_FOOT_ANGLE_AVG = "CPT_Foot_Angle_avg"
                ,RHP_FOOT_ANGLE_AVG = "RHP_Foot_Angle_avg"
                ,CBP_FOOT_ANGLE_AVG = "CBP_Foot_Angle_avg"
                ,LHP_FOOT_ANGLE_AVG = "LHP_Foot_Angle_avg"
                ,RPM_FOOT="RPM_FOOT"
    ;

    //Helmet variables

    public static final String
            MAX_HELMET_TILT = "Max_Helmet_Tilt",
            MIN_HELMET_TILT = "Min_Helmet_Tilt",
            RANGE_HELMET_TILT="Range_Helmet_Tilt",

            MAX_HELMET_OBLIQUITY = "Max_Helmet_Obliquity",
            MIN_HELMET_OBLIQUITY = "Min_Helmet_Obliquity",
            RANGE_HELMET_OBLIQUITY = "Range_Helmet_Obliquity",

            MAX_HELMET_ROTATION = "Max_Helmet_Rotation",
            MIN_HELMET_ROTATION = "Min_Helmet_Rotation",
            RANGE_HELMET_ROTATION = "Range_Helmet_Rotation"
    ;


    /**
     * Public mutable statics that start at zero. Nothing in this class reads or writes them after
     * declaration.
     */
    public static float INTERNAL_GOAL_MED=0,EXTERNAL_GOAL_LAT=0;

    public static int GOAL_BACK_TYPE=0;
    public static float GOAL_BACK=0.0f;


    /**
     * A boxed Boolean, so unlike a primitive it can be assigned null. It starts as false.
     */
    public static Boolean type_of_environment = false;

    /**
     * Maps a metric key to an inner map from index to value. ConcurrentHashMap rejects null keys
     * and values, so a null index or value throws on put. It stays null until a constructor runs,
     * and each constructor replaces it with a new map.
     */
    public static ConcurrentHashMap<String,ConcurrentHashMap<Integer,Float>> dataContainer;

    /**
     * Resets the shared container and registers the inner maps for the given position.
     */
    public SummaryDataContainer(int devicePosition){
        dataContainer = new ConcurrentHashMap<>();
        // Must come before initialContainerFill, whose switch reads this field. In the other order
        // the previous position's group would be registered.
        SummaryDataContainer.devicePosition=devicePosition;
        initialContainerFill();
    }

    /**
     * Resets the shared container to an empty map and registers no metric. Until inner maps are
     * put in directly, every addContainerData call is dropped, and devicePosition keeps whatever
     * value it had.
     */
    public SummaryDataContainer(){
        dataContainer = new ConcurrentHashMap<>();
    }

    /**
     * Writes into an existing inner map and never creates one.
     */
    public static void addContainerData(String key,Integer index, Float value){
        // An unregistered key makes get return null, and the resulting NullPointerException is
        // caught and ignored. The same happens with a null index or value, or when no constructor
        // has run yet. A repeated index keeps only the last value: putting 3.0 and then 5.0 at
        // index 2 leaves 5.0.
        try {
            dataContainer.get(key).put(index,value);
        }catch (Exception e){

        }
    }

    //Pri vytvoreni containeru je volana tato metoda
    private static void initialContainerFill(){
        // The six shared metrics are registered for every position, including positions that match
        // no case below. Each put replaces any inner map already under that key, so running this
        // again would empty those series.
        dataContainer.put(INTERVAL_DISTANCE, new ConcurrentHashMap<Integer, Float>());
        dataContainer.put(TOTAL_SCORE, new ConcurrentHashMap<Integer, Float>());
        dataContainer.put(TIME, new ConcurrentHashMap<Integer, Float>());
        dataContainer.put(INTERVAL_TIME, new ConcurrentHashMap<Integer, Float>());
        dataContainer.put(AVERAGE_SPEED, new ConcurrentHashMap<Integer, Float>());
        dataContainer.put(AVERAGE_RPM, new ConcurrentHashMap<Integer, Float>());

        // There is no default branch, so a position outside 0 to 4 leaves only the six shared
        // metrics registered.
        switch (devicePosition){

            // Crank group. It uses the shared PEDALLING_CYCLE_AVG key, which the knee and foot
            // groups also register, rather than a crank-specific string.
            case 1:
                dataContainer.put(PEDAL_DURATION_S, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RPM, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PEDALLING_CYCLE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(NUMBER_PEDALING_CYCLE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERC_DROP_VEL_TDC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PERC_DROP_VEL_BDC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MAX_RPM, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RPM_STD, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PEDALS_NUMBER_CRANK, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MIN_RPM, new ConcurrentHashMap<Integer, Float>());

                break;
            // Back group. Its cadence goes under RPM_BACK instead of RPM, so each group's cadence
            // stays under its own key.
            case 0:
                dataContainer.put(PEDALLING_CYCLE_AVG_BACK, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(UPRIGHT_PEDALS_NUMBER, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PEDALS_NUMBER_BACK, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(UPRIGHT_PEDDALING_TIME, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RISING_UPRIGHT_NUMBER, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MAX_AVG_PEDALLING_CYCLE_TILT, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MIN_AVG_PEDALLING_CYCLE_TILT, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RANGE_PEDALLING_CYCLE_TILT, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MAX_AVG_PEDALLING_CYCLE_OBLIQUITY, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MIN_AVG_PEDALLING_CYCLE_OBLIQUITY, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RANGE_AVG_PEDALLING_CYCLE_OBLIQUITY, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MAX_AVG_PEDALLING_CYCLE_ROTATION, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MIN_AVG_PEDALLING_CYCLE_ROTATION, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RANGE_AVG_PEDALLING_CYCLE_ROTATION, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RPM_BACK, new ConcurrentHashMap<Integer, Float>());
                break;
            // Knee group. It has the lateral and medial maxima with their distances, its own cycle
            // count and cadence, and the shared PEDALLING_CYCLE_AVG.
            case 2:
                dataContainer.put(MAX_AVG_PEDALLING_CYCLE_LAT, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(MAX_AVG_PEDALLING_CYCLE_MED, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PEDALLING_CYCLE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(NUMBER_PEDALLING_CYCLE_KNEE, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(DIST_AVG_PEDALLING_CYCLE_MAXLAT, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(DIST_AVG_PEDALLING_CYCLE_MAXMED, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RPM_KNEE,new ConcurrentHashMap<Integer, Float>());
                break;
            // Foot group. It also registers PEDAL_DURATION_S and PEDALLING_CYCLE_AVG, the same key
            // strings as the crank group.
            case 3:
                dataContainer.put(PEDAL_DURATION_S, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(PEDALLING_CYCLE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(NUMBER_PEDALLING_CYCLE_FOOT, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CPT_CBP_DURATION_MILLISEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CBP_CPP_DURATION_MILLISEC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CPT_CBP_DURATION_PERC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CBP_CPT_DURATION_PERC_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CPT_FOOT_ANGLE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RHP_FOOT_ANGLE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(CBP_FOOT_ANGLE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(LHP_FOOT_ANGLE_AVG, new ConcurrentHashMap<Integer, Float>());
                dataContainer.put(RPM_FOOT,new ConcurrentHashMap<Integer, Float>());
                break;

            // Helmet group. It has only tilt, obliquity and rotation, each as max, min and range,
            // and no cadence key of its own.
            case 4:
                dataContainer.put(MAX_HELMET_TILT,new ConcurrentHashMap<Integer,Float>());
                dataContainer.put(MIN_HELMET_TILT,new ConcurrentHashMap<Integer,Float>());
                dataContainer.put(RANGE_HELMET_TILT,new ConcurrentHashMap<Integer,Float>());

                dataContainer.put(MAX_HELMET_OBLIQUITY,new ConcurrentHashMap<Integer,Float>());
                dataContainer.put(MIN_HELMET_OBLIQUITY,new ConcurrentHashMap<Integer,Float>());
                dataContainer.put(RANGE_HELMET_OBLIQUITY,new ConcurrentHashMap<Integer,Float>());

                dataContainer.put(MAX_HELMET_ROTATION,new ConcurrentHashMap<Integer,Float>());
                dataContainer.put(MIN_HELMET_ROTATION,new ConcurrentHashMap<Integer,Float>());
                dataContainer.put(RANGE_HELMET_ROTATION,new ConcurrentHashMap<Integer,Float>());
                break;
        }




    }

    //Sums the non-zero, non-NaN values of each key and either keeps the sum or averages it; returns null on any failure
    public static ConcurrentHashMap<String,Float> processDataContainer(ConcurrentHashMap<String,ConcurrentHashMap<Integer, Float>> dataFromContainer){
        // The result uses the same metric names as keys. A key is absent when the switch below has
        // no case for it, or when its case skips a series that had no usable sample.
        ConcurrentHashMap<String,Float> hashMaptoReturn = new ConcurrentHashMap<>();
        // Starts as null so that a failure in the next try leaves it null rather than unassigned.
        Iterator dataContainerIT=null;
        // A null argument makes the iterator call throw. That is swallowed here, and then the
        // first hasNext below throws on the null iterator, so the method returns null.
        try{
            dataContainerIT= dataFromContainer.entrySet().iterator();
        }catch (Exception e){

        }

        try {
            // The argument is a ConcurrentHashMap, so its iterator is weakly consistent: it does
            // not throw if other threads add values during the loop, and the order of keys is
            // unspecified.
            while (dataContainerIT.hasNext()) {
                Map.Entry pair = (Map.Entry) dataContainerIT.next();
                // The inner map is fetched again by key instead of taken from pair.getValue(). If
                // the key was removed after the outer iterator returned it, get gives null and the
                // method returns null.
                Iterator dataContainerInnerIT = dataFromContainer.get(pair.getKey()).entrySet().iterator();
                // value is the running sum and index counts the samples that passed the filter. A
                // series with no usable sample ends with both at zero.
                float value = 0;
                int index = 0;

                String currentKey = pair.getKey().toString();

                while (dataContainerInnerIT.hasNext()) {
                    Map.Entry pairInner = (Map.Entry) dataContainerInnerIT.next();
                    // The cast unboxes the stored Float.
                    float pom = (float) pairInner.getValue();
                    // Zero and NaN samples are neither summed nor counted, so they never pull a
                    // mean down. For example, indexes 0 to 3 holding 4, 0, NaN and 8 give value 12
                    // and index 2, a mean of 6 rather than 3. Infinite samples pass this test and
                    // make the sum infinite.
                    if (Float.isNaN(pom) == false && pom != 0) {
                        value += pom;
                        index++;
                    }
                }

                // Each case either keeps the total or divides it by the count. A key with no
                // matching case falls through the switch and is left out of the result.
                switch (currentKey) {
                    // Distance is a total, present even when empty: 120 and 80 give 200, and an
                    // all-zero series gives 0.
                    case (INTERVAL_DISTANCE):
                        hashMaptoReturn.put(pair.getKey().toString(), value);
                        break;
                    // TIME is stored as a total and is always present, as 0 when every sample was
                    // zero or NaN.
                    case (TIME):
                        hashMaptoReturn.put(pair.getKey().toString(), value);
                        break;
                    // Unlike TIME, INTERVAL_TIME is left out of the result when no sample passed
                    // the filter, instead of being stored as 0.
                    case (INTERVAL_TIME):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // The score is the plain sum of its samples, so 5, 7 and 0 give 12.
                    case (TOTAL_SCORE):
                        hashMaptoReturn.put(pair.getKey().toString(), value);
                        // Logs a fixed message at error level; the score value itself is not
                        // written to the log.
                        Log.e("TOTALSCORE", "TOTALSCOREScore");
                        break;
                    // Mean over usable samples: 80, 90 and 0 give 170 / 2 = 85. With none, value
                    // is still 0, so the else branch stores 0 rather than dividing by zero.
                    case (AVERAGE_RPM):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                                Log.e("rpmContainer", "valueAverage_RPM");

                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                                Log.e("rpmContainer", "valueAverage_RPM");
                        }
                        break;
                    // Same rule as AVERAGE_RPM: the mean of non-zero samples, or 0 when there are
                    // none.
                    case (AVERAGE_SPEED):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // Averaged, but left out entirely when no sample passed, unlike most averaged
                    // keys, which fall back to 0.
                    case (PEDAL_DURATION_S):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        }
                        break;

                    // Because this one key string is shared by the crank, knee and foot groups,
                    // whichever group registered it gets the same averaging here.
                    case (PEDALLING_CYCLE_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // A sum that is stored only when at least one non-zero sample exists. Zeros
                    // are skipped, so an empty sum would be 0 anyway; the test only decides
                    // whether the key is present at all.
                    case (NUMBER_PEDALING_CYCLE):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // The drop percentages are averaged over non-zero samples: 10 and 20 give 15,
                    // and an all-zero series gives 0.
                    case (PERC_DROP_VEL_TDC_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (PERC_DROP_VEL_BDC_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // Each group's cadence key follows the same rule, so 60, 0 and 70 give 65
                    // under RPM_BACK, RPM_FOOT, RPM_KNEE or RPM alike.
                    case (RPM_BACK):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (RPM_FOOT):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (RPM_KNEE):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // The stored figure is the mean of the values under this key, not the largest
                    // of them: 100 and 120 give 110.
                    case (MAX_RPM):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;
                    // Also a mean rather than a minimum: 40 and 60 give 50.
                    case (MIN_RPM):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (RPM):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // Averaged arithmetically like the others: 2 and 4 give 3.
                    case (RPM_STD):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // Pedal counts are kept as totals, so per-index counts add up: 30 and 25 give
                    // 55. An empty series still stores 0.
                    case (PEDALS_NUMBER_BACK):
                        hashMaptoReturn.put(pair.getKey().toString(), value);
                        break;

                    case (PEDALS_NUMBER_CRANK):
                        hashMaptoReturn.put(pair.getKey().toString(), value);
                        break;

                    case (PEDALLING_CYCLE_AVG_BACK):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // Upright counts and upright time are plain totals, stored even when they are
                    // 0.
                    case (UPRIGHT_PEDALS_NUMBER):
                        hashMaptoReturn.put(pair.getKey().toString(), value);
                        break;

                    case (UPRIGHT_PEDDALING_TIME):
                        hashMaptoReturn.put(pair.getKey().toString(), value);
                        break;

                    case (RISING_UPRIGHT_NUMBER):
                        hashMaptoReturn.put(pair.getKey().toString(), value);
                        break;

                    // The back tilt, obliquity and rotation keys from here on are all means of
                    // their non-zero samples, with 0 when none exist.
                    case (MAX_AVG_PEDALLING_CYCLE_TILT):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MIN_AVG_PEDALLING_CYCLE_TILT):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // The range key is averaged from its own stored samples and is not computed
                    // from the max and min keys: ranges 6 and 10 give 8, whatever the max and min
                    // means are.
                    case (RANGE_PEDALLING_CYCLE_TILT):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MAX_AVG_PEDALLING_CYCLE_OBLIQUITY):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MIN_AVG_PEDALLING_CYCLE_OBLIQUITY):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (RANGE_AVG_PEDALLING_CYCLE_OBLIQUITY):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MAX_AVG_PEDALLING_CYCLE_ROTATION):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MIN_AVG_PEDALLING_CYCLE_ROTATION):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (RANGE_AVG_PEDALLING_CYCLE_ROTATION):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // The knee maxima are averaged over indexes: 12 and 14 give 13.
                    case (MAX_AVG_PEDALLING_CYCLE_LAT):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MAX_AVG_PEDALLING_CYCLE_MED):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // Summed and stored even when 0, unlike NUMBER_PEDALING_CYCLE, which is
                    // dropped when empty.
                    case (NUMBER_PEDALLING_CYCLE_KNEE):
                        hashMaptoReturn.put(pair.getKey().toString(), value);
                        break;

                    case (DIST_AVG_PEDALLING_CYCLE_MAXLAT):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (DIST_AVG_PEDALLING_CYCLE_MAXMED):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // The foot cycle count is summed like the knee one and is always present.
                    case (NUMBER_PEDALLING_CYCLE_FOOT):
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        break;

                    // The foot durations and percentages are averaged over non-zero samples. A
                    // percentage that is legitimately 0 at some index is treated as missing, so 0
                    // and 50 give 50, not 25.
                    case (CPT_CBP_DURATION_MILLISEC_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (CBP_CPP_DURATION_MILLISEC_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (CPT_CBP_DURATION_PERC_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (CBP_CPT_DURATION_PERC_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // The four foot angles follow the same mean-or-0 rule; a sample of exactly 0
                    // degrees is skipped as if absent.
                    case (CPT_FOOT_ANGLE_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (RHP_FOOT_ANGLE_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (CBP_FOOT_ANGLE_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (LHP_FOOT_ANGLE_AVG):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    // The helmet max, min and range keys are means of their per-index samples,
                    // with 0 when none exist. Range is not derived from max and min.
                    case (MAX_HELMET_TILT):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MIN_HELMET_TILT):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (RANGE_HELMET_TILT):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MAX_HELMET_OBLIQUITY):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MIN_HELMET_OBLIQUITY):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (RANGE_HELMET_OBLIQUITY):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MAX_HELMET_ROTATION):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (MIN_HELMET_ROTATION):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                    case (RANGE_HELMET_ROTATION):
                        if (index > 0) {
                            hashMaptoReturn.put(pair.getKey().toString(), value / index);
                        } else {
                            hashMaptoReturn.put(pair.getKey().toString(), value);
                        }
                        break;

                }
            }
        }catch (Exception e){
            // Any exception in the loop discards everything computed so far, so one failing key
            // yields null for the whole result.
            return null;
        }


        // Returned only when every key was processed; it may be empty if the input map was empty.
        return hashMaptoReturn;

    }

}
