/*
 * Runs a live ride with one motion sensor, from connection to result. onCreate builds the row list
 * for the sensor position and starts a ConnectionThread, which reports back through h. The start
 * button then calls startRide, which resets the shared static state and starts an
 * AcquisitionThread. That thread copies each full interval into SensorData and starts the
 * position's protocol thread. Protocol messages reach h_run, which adds a row and updates the
 * score. Stopping ends the read loop; the thread analyses the tail and posts RIDE_ENDED, and
 * finishRide writes the result.
 */
package com.nortaria.wivacycling.MainActivities;

import TelsaRex.CycleProtocolLibrary;
import TelsaRex.SensorData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.Adapters.BackLiveArrayAdapter;
import com.nortaria.wivacycling.Adapters.CrankLiveArrayAdapter;
import com.nortaria.wivacycling.Adapters.FootLiveArrayAdapter;
import com.nortaria.wivacycling.Adapters.KneeLiveArrayAdapter;
import com.nortaria.wivacycling.DeviceConnection.WivaFirmwareCommands;
import com.nortaria.wivacycling.DeviceConnection.clsCycleBackProtocol;
import com.nortaria.wivacycling.DeviceConnection.clsCycleCrankProtocol;
import com.nortaria.wivacycling.DeviceConnection.clsCycleFootProtocol;
import com.nortaria.wivacycling.DeviceConnection.clsCycleHelmetProtocol;
import com.nortaria.wivacycling.DeviceConnection.clsCycleKneeProtocol;
import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.Fragments.SetupKneeFragment;
import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryHelmet;
import com.nortaria.wivacycling.Models.BackLiveModel;
import com.nortaria.wivacycling.Models.CrankLiveModel;
import com.nortaria.wivacycling.Models.FootLiveModel;
import com.nortaria.wivacycling.Models.KneeLiveModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.DateGenerator;
import com.nortaria.wivacycling.Utility.RequestApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The live ride with one motion sensor: connects to the sensor at STR_ADDRESS, streams its 12-byte
 * frames, hands every interval to the protocol of the sensor position and lists each analysed
 * interval with the running time, distance (outdoor, from GPS) and score. On stop it finishes the
 * result file, hands the ride's data on and opens the matching overall screen.
 */
public class LiveActivity extends Activity {

    /** The ride's data, filled by the protocols. */
    public static SummaryDataContainer dataContainer;
    /** Receives the protocols' FILE_CREATED, PROTOCOL_END_CORRECTLY and PROTOCOL_ERROR. */
    public static Handler h_run;
    /** The result file the protocols name on interval 0 and append every interval to. */
    public static String firstCurrentResultFile;
    /** A protocol clears monitor and notifies synchObj when it has stored its interval. */
    public static final Object synchObj = new Object();
    /**
     * analyse sets this to true just before it starts a protocol thread. awaitProtocol keeps
     * waiting while this or isNext is true.
     */
    public static volatile boolean monitor;
    /** The ride's start, "yyyy.MM.dd HH.mm.ss": the result, signal and map files are named by it. */
    public static String nowTime;
    /** Set by a protocol when its interval's results are ready to be shown. */
    public static volatile boolean isNext;
    /** Metres ridden (outdoor) in the interval a protocol is analysing. */
    public static float Current_Distance;
    /** Share of the analysed intervals within the goals, in percent. */
    public static float scorePercentage;

    /**
     * This is the Intent extra key under which the sensor's Bluetooth address arrives; onCreate
     * reads it.
     */
    public static final String STR_ADDRESS = "STR_ADDRESS";
    /**
     * An interval is this many seconds of frames. At 100 Hz that gives 100 × 15 = 1500 frames per
     * protocol run.
     */
    public static final int INTERVAL_SECONDS = 15;
    /**
     * Indexed by position: 0 back, 1 crank, 2 knee, 3 foot, 4 helmet. It names the header, the
     * result file and the map file, and the overall array in finishRide uses the same order.
     */
    static final String[] POSITIONS = {"Back", "Crank", "Knee", "Foot", "Helmet"};

    // messages of the connection and acquisition thread
    final int CONNECTION_COMPLETE = 4;
    final int DEVICE_NOT_FOUND = 6;
    final int DEVICE_FIRMWARE_NOT_RECOGNISED = 17;
    final int ERROR_DURING_DOWNLOAD = 16;
    /**
     * The acquisition thread posts this once it has closed the link, but only while the activity
     * is not finishing. The handler answers it with finishRide.
     */
    final int RIDE_ENDED = 20;

    private String address;
    /**
     * This index selects the row adapter, the protocol, the goal test and the overall screen. The
     * switches send every value other than 1 to 3 to the back branch or the helmet branch.
     */
    private int position;
    /**
     * Frames per second. Interval length, the tail threshold and the tail duration are all derived
     * by multiplying or dividing by this value.
     */
    private int frequency;
    private boolean outdoor;
    /**
     * Set to -1 when no user is stored. It is passed to the protocols and written into the result
     * file name.
     */
    private int userId;
    private SharedPreferences sharedPreferences;

    /**
     * Its state decides what onClickStart does. START is used while connecting and after a stop,
     * and clicks in that state do nothing.
     */
    private ConnectionButton connectionButton;
    private TextView timerText, distanceText, scoreText, stateText;
    /**
     * The concrete type follows position, and addInterval casts it back to that same type, so the
     * two switches must agree.
     */
    private ArrayAdapter<?> listAdapter;
    /**
     * Created on the main thread in onCreate, so messages from the connection and acquisition
     * threads are handled on the main thread, where views can be touched.
     */
    private Handler h;
    private final Handler customHandler = new Handler();

    private WivaFirmwareCommands is_WivaFirmwareCommands;
    /**
     * The acquisition loop runs while this is true. The stop button and onDestroy clear it from
     * the main thread, which is why it is volatile.
     */
    private volatile boolean riding;
    private long startTime, timeInMilliseconds;
    /**
     * These count the analysed intervals and the ones within the goals; scorePercentage is derived
     * from both.
     */
    private int intervals, intervalsInGoal;
    /**
     * rideDistance grows with every GPS fix. handedDistance is the part already given to earlier
     * intervals, so their difference is the distance of the interval being handed over.
     */
    private volatile float rideDistance, handedDistance;

    private LocationManager locationManager;
    private Location lastLocation;
    private final List<Location> track = new ArrayList<>();
    /**
     * The first fix only sets the starting point. Each later fix adds its straight-line distance
     * from the previous fix in metres, and every fix joins the track written to the map.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (lastLocation != null) {
                rideDistance += lastLocation.distanceTo(location);
            }
            lastLocation = location;
            track.add(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Intent intent = getIntent();
        address = intent.getStringExtra(STR_ADDRESS);
        // TypeSetupActivity sends the helmet as position 0 with "isHelmet" kept in preferences.
        position = sharedPreferences.getBoolean("isHelmet", false) ? 4 : intent.getIntExtra("current_position", 0);
        // A missing "Frequency" extra means 100 Hz; the extra is otherwise parsed as a decimal
        // integer.
        frequency = Integer.parseInt(intent.getStringExtra("Frequency") == null ? "100" : intent.getStringExtra("Frequency"));
        outdoor = sharedPreferences.getBoolean("typeOfEnvironment", false);
        userId = sharedPreferences.getInt("userId", -1);

        Typeface veneerTwo = Typeface.createFromAsset(getAssets(), "fonts/VeneerTwo.otf");
        TextView header = (TextView) findViewById(R.id.live_header);
        header.setText(POSITIONS[position]);
        header.setTypeface(veneerTwo);
        timerText = (TextView) findViewById(R.id.live_timer);
        distanceText = (TextView) findViewById(R.id.live_distance);
        scoreText = (TextView) findViewById(R.id.live_score);
        stateText = (TextView) findViewById(R.id.live_state);
        Button startButton = (Button) findViewById(R.id.live_start_button);
        startButton.setTypeface(veneerTwo);
        connectionButton = new ConnectionButton(startButton);

        ListView list = (ListView) findViewById(R.id.live_list);
        // Back and helmet share the back adapter and rows, because both report a maximum and a
        // minimum against a single limit.
        switch (position) {
            case 1:
                listAdapter = new CrankLiveArrayAdapter(this, new ArrayList<CrankLiveModel>());
                break;
            case 2:
                listAdapter = new KneeLiveArrayAdapter(this, new ArrayList<KneeLiveModel>());
                break;
            case 3:
                listAdapter = new FootLiveArrayAdapter(this, new ArrayList<FootLiveModel>());
                break;
            default: // back and helmet
                listAdapter = new BackLiveArrayAdapter(this, new ArrayList<BackLiveModel>());
                break;
        }
        list.setAdapter(listAdapter);

        // A successful connection enables the start button. A failure puts the button back to
        // CONNECT so the next click retries. A lost connection only updates the text, because the
        // acquisition thread then stops on its own and posts RIDE_ENDED.
        h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message m) {
                switch (m.what) {
                    case CONNECTION_COMPLETE:
                        stateText.setText(R.string.Connessione_Ok);
                        connectionButton.changeButtonState(ConnectionButton.STARTREADY);
                        break;
                    case DEVICE_NOT_FOUND:
                        stateText.setText(R.string.Connection_Fail);
                        connectionButton.changeButtonState(ConnectionButton.CONNECT);
                        break;
                    case DEVICE_FIRMWARE_NOT_RECOGNISED:
                        stateText.setText(R.string.Firmware_Recognition_Error);
                        connectionButton.changeButtonState(ConnectionButton.CONNECT);
                        break;
                    case ERROR_DURING_DOWNLOAD:
                        stateText.setText(R.string.live_connection_lost);
                        break;
                    case RIDE_ENDED:
                        finishRide();
                        break;
                }
                return true;
            }
        });

        // A row is added only when a protocol has set isNext. Clearing isNext here, on success or
        // on error, is what lets a waiting awaitProtocol go on, so an error does not hold the
        // acquisition back.
        h_run = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message m) {
                switch (m.what) {
                    case clsCycleBackProtocol.FILE_CREATED:
                        stateText.setText(R.string.live_interval_saved);
                        break;
                    case clsCycleBackProtocol.PROTOCOL_END_CORRECTLY:
                        if (isNext) {
                            isNext = false;
                            addInterval();
                        }
                        break;
                    case clsCycleBackProtocol.PROTOCOL_ERROR:
                        isNext = false;
                        stateText.setText(R.string.live_protocol_error);
                        break;
                }
                return true;
            }
        });

        // Called after both handlers exist, because the ConnectionThread posts to h.
        connect();
    }

    @Override
    protected void onDestroy() {
        // leaving the screen ends the ride without a result
        if (!riding && is_WivaFirmwareCommands != null) {
            is_WivaFirmwareCommands.CLOSE();
        }
        riding = false;
        customHandler.removeCallbacks(updateTimerThread);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /** The start button: connect again, start the ride, or stop it. */
    public void onClickStart(View view) {
        // A click in the START state matches no case and does nothing.
        switch (connectionButton.getCurrentState()) {
            case ConnectionButton.CONNECT:
                connect();
                break;
            case ConnectionButton.STARTREADY:
                startRide();
                break;
            // Clearing riding ends the read loop after its current read. The acquisition thread
            // then analyses the tail and posts RIDE_ENDED. The time fixed here is the one
            // finishRide stores and writes.
            case ConnectionButton.STOP:
                riding = false;
                connectionButton.changeButtonState(ConnectionButton.START);
                customHandler.removeCallbacks(updateTimerThread);
                timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                }
                break;
        }
    }

    /**
     * Setting START first makes clicks do nothing until the thread reports back. A new command
     * object is made for every attempt.
     */
    private void connect() {
        connectionButton.changeButtonState(ConnectionButton.START);
        stateText.setText(R.string.live_connecting);
        is_WivaFirmwareCommands = new WivaFirmwareCommands(address);
        new ConnectionThread().start();
    }

    private void startRide() {
        // This must be set before the acquisition thread opens the signal file, whose name is
        // built from it.
        nowTime = new DateGenerator().getDateAndTime();
        // These are static and outlive a ride, so each one is reset here before the first interval
        // can read a value left over from an earlier ride.
        firstCurrentResultFile = null;
        scorePercentage = 0;
        Current_Distance = 0;
        rideDistance = 0;
        handedDistance = 0;
        isNext = false;
        monitor = false;
        intervals = 0;
        intervalsInGoal = 0;
        dataContainer = new SummaryDataContainer(position);
        SummaryDataContainer.type_of_environment = outdoor;
        // Interval 0 is set up in advance. analyse sets the real number and length again before
        // each protocol run.
        setUpProtocol(0, INTERVAL_SECONDS);
        clsCycleBackProtocol.Update_Interval = 1;
        clsCycleBackProtocol.Pedals_Number_Overall = 0;
        clsCycleCrankProtocol.Pedals_Number_Overall_Crank = 0;
        clsCycleCrankProtocol.scorePercentage = 0;
        clsCycleKneeProtocol.Pedals_Number_Overall_Knee = 0;
        clsCycleKneeProtocol.internalMed_total = 0;
        clsCycleKneeProtocol.externalLat_total = 0;
        clsCycleKneeProtocol.intervalNumberReal = 1;
        clsCycleFootProtocol.Pedals_Number_Overall_Foot = 0;

        // Fixes are requested every 1000 ms with no minimum distance. Without location permission
        // the ride continues and the distance stays 0.
        if (outdoor) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
            } catch (SecurityException noPermission) {
                Log.e("LiveActivity", "no location permission", noPermission);
            }
        }
        // Set before the thread starts, otherwise its loop would find riding false and end at
        // once.
        riding = true;
        connectionButton.changeButtonState(ConnectionButton.STOP);
        startTime = SystemClock.uptimeMillis();
        // A delay of 0 shows the first tick right away. The runnable then re-posts itself every
        // second.
        customHandler.postDelayed(updateTimerThread, 0);
        new AcquisitionThread().start();
    }

    /** Sets the static inputs of the protocol of this position for its next interval. */
    private void setUpProtocol(int intervalNumber, int intervalTime) {
        // Protocols receive the environment as 1 for outdoor and 0 for indoor.
        int environment = outdoor ? 1 : 0;
        switch (position) {
            case 0:
                clsCycleBackProtocol.Frequency = frequency;
                clsCycleBackProtocol.Interval_Number = intervalNumber;
                clsCycleBackProtocol.Interval_Time = intervalTime;
                clsCycleBackProtocol.userId = userId;
                clsCycleBackProtocol.environment = environment;
                break;
            case 1:
                clsCycleCrankProtocol.Frequency = frequency;
                clsCycleCrankProtocol.Interval_Number = intervalNumber;
                clsCycleCrankProtocol.Interval_Time = intervalTime;
                clsCycleCrankProtocol.userId = userId;
                clsCycleCrankProtocol.environment = environment;
                break;
            case 2:
                clsCycleKneeProtocol.Frequency = frequency;
                clsCycleKneeProtocol.Interval_Number = intervalNumber;
                clsCycleKneeProtocol.Interval_Time = intervalTime;
                clsCycleKneeProtocol.userId = userId;
                clsCycleKneeProtocol.environment = environment;
                break;
            case 3:
                clsCycleFootProtocol.Frequency = frequency;
                clsCycleFootProtocol.Interval_Number = intervalNumber;
                clsCycleFootProtocol.Interval_Time = intervalTime;
                clsCycleFootProtocol.userId = userId;
                clsCycleFootProtocol.environment = environment;
                break;
            default:
                clsCycleHelmetProtocol.Frequency = frequency;
                clsCycleHelmetProtocol.Interval_Number = intervalNumber;
                clsCycleHelmetProtocol.Interval_Time = intervalTime;
                clsCycleHelmetProtocol.userId = userId;
                clsCycleHelmetProtocol.environment = environment;
                break;
        }
    }

    /**
     * Returns a new, unstarted thread on every call, because analyse starts a separate protocol
     * run for each interval.
     */
    private Thread protocolThread(Context context) {
        switch (position) {
            case 0:
                return new clsCycleBackProtocol.CycleProtocolThread(context);
            case 1:
                return new clsCycleCrankProtocol.CycleProtocolThread(context);
            case 2:
                return new clsCycleKneeProtocol.CycleProtocolThread(context);
            case 3:
                return new clsCycleFootProtocol.CycleProtocolThread(context);
            default:
                return new clsCycleHelmetProtocol.CycleProtocolThread(context);
        }
    }

    /** Shows the interval a protocol has just analysed and counts it for the score. */
    private void addInterval() {
        // Elapsed whole seconds at the moment the row is added, split for display. For example
        // 3725 s gives hr 1, m 62 % 60 = 2, s 5.
        int secs = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
        int s = secs % 60, m = secs / 60 % 60, hr = secs / 3600;
        boolean inGoal;
        switch (position) {
            case 1: {
                // The crank is in goal when both the TDC and the BDC velocity drops are at or
                // below their goals, each 2 when nothing is stored.
                float tdc = CycleProtocolLibrary.Perc_Drop_Vel_TDC_avg, bdc = CycleProtocolLibrary.Perc_Drop_Vel_BDC_avg;
                float tdcGoal = sharedPreferences.getFloat("tdcVal", 2), bdcGoal = sharedPreferences.getFloat("bdcVal", 2);
                inGoal = tdc <= tdcGoal && bdc <= bdcGoal;
                ((CrankLiveArrayAdapter) listAdapter).add(new CrankLiveModel(s, m, hr, tdc, bdc, tdcGoal, bdcGoal));
                break;
            }
            case 2: {
                // displacements in mm, as the knee limits
                float lat = clsCycleKneeProtocol.externalLat * 10, med = clsCycleKneeProtocol.internalMed * 10;
                // The medial value is negated before the test. For example internalMed -0.3 gives
                // med -3 and -med 3, which is in goal when medLimitNum is 5 or more.
                inGoal = lat <= SetupKneeFragment.latLimitNum && -med <= SetupKneeFragment.medLimitNum;
                ((KneeLiveArrayAdapter) listAdapter).add(new KneeLiveModel(s, m, hr, lat, -med, SetupKneeFragment.latLimitNum, -SetupKneeFragment.medLimitNum));
                break;
            }
            case 3: {
                // The foot is in goal when TDC and RHP are within 10 of their regular values and
                // BDC and LHP are within 5. For example tdc 35 against 27 differs by 8, which
                // passes.
                float lhp = CycleProtocolLibrary.LHP_Foot_Angle_avg, tdc = CycleProtocolLibrary.CPT_Foot_Angle_avg;
                float rhp = CycleProtocolLibrary.RHP_Foot_Angle_avg, bdc = CycleProtocolLibrary.CBP_Foot_Angle_avg;
                float lhpR = sharedPreferences.getFloat("FootPositionLHPRegular", 50), tdcR = sharedPreferences.getFloat("FootPositionTDCRegular", 27);
                float rhpR = sharedPreferences.getFloat("FootPositionRHPRegular", 2), bdcR = sharedPreferences.getFloat("FootPositionBDCRegular", 27);
                // the same windows the foot rows are coloured by
                inGoal = Math.abs(tdc - tdcR) <= 10 && Math.abs(bdc - bdcR) <= 5 && Math.abs(lhp - lhpR) <= 5 && Math.abs(rhp - rhpR) <= 10;
                ((FootLiveArrayAdapter) listAdapter).add(new FootLiveModel(s, m, hr, lhp, tdc, rhp, bdc, 0, 0, lhpR, tdcR, rhpR, bdcR));
                break;
            }
            default: {
                // The whole max to min range must lie inside ±limit. With the default 2.5, a max
                // of 2.0 passes, but a min of -3.0 puts the interval out of goal.
                float limit = sharedPreferences.getFloat("BackPositionDegLimit", 2.5f);
                float[] maxMin = backMaxMin(sharedPreferences.getInt("positionSelect", 1));
                inGoal = maxMin[0] <= limit && maxMin[1] >= -limit;
                ((BackLiveArrayAdapter) listAdapter).add(new BackLiveModel(s, m, hr, limit, maxMin[0], maxMin[1]));
                break;
            }
        }
        // intervals is at least 1 before the division, so the score is defined. For example 3 of 4
        // intervals in goal gives 75.0, and the crank protocol receives the truncated 75.
        intervals++;
        if (inGoal) {
            intervalsInGoal++;
        }
        scorePercentage = 100f * intervalsInGoal / intervals;
        clsCycleCrankProtocol.scorePercentage = (int) scorePercentage;
        scoreText.setText(String.format(Locale.US, "%.1f %%", scorePercentage));
    }

    /** Max and min of the chosen back or helmet measure: 1 obliquity, 2 rotation, 3 tilt. */
    private float[] backMaxMin(int measure) {
        // Helmet rides read the helmet values and back rides the pedalling-cycle averages. Any
        // measure other than 2 or 3, including the stored default 1, selects obliquity.
        boolean helmet = position == 4;
        switch (measure) {
            case 2:
                return helmet ? new float[]{CycleProtocolLibrary.Max_Helmet_Rotation, CycleProtocolLibrary.Min_Helmet_Rotation}
                        : new float[]{CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Rotation, CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Rotation};
            case 3:
                return helmet ? new float[]{CycleProtocolLibrary.Max_Helmet_Tilt, CycleProtocolLibrary.Min_Helmet_Tilt}
                        : new float[]{CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Tilt, CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Tilt};
            default:
                return helmet ? new float[]{CycleProtocolLibrary.Max_Helmet_Obliquity, CycleProtocolLibrary.Min_Helmet_Obliquity}
                        : new float[]{CycleProtocolLibrary.Max_avg_Pedalling_Cycle_Obliquity, CycleProtocolLibrary.Min_avg_Pedalling_Cycle_Obliquity};
        }
    }

    /**
     * After the last interval: ends the result file with the environment, the goals, the score and
     * the time, names it as the history and the upload read it, writes the map (outdoor), hands the
     * data on and opens the overall screen of the position.
     */
    private void finishRide() {
        // The result file is named by a protocol on interval 0, so null means no interval was ever
        // analysed.
        if (firstCurrentResultFile == null) {
            // not one interval was analysed: there is no result
            Toast.makeText(getApplicationContext(), R.string.live_no_result, Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, CycleSetup.class));
            finish();
            return;
        }
        // Locale.US gives a '.' decimal separator, so the score reads the same in the file trailer
        // and in the file name.
        String score = String.format(Locale.US, "%.1f", scorePercentage);
        dataContainer.addContainerData(SummaryDataContainer.TOTAL_SCORE, 0, scorePercentage);
        dataContainer.addContainerData(SummaryDataContainer.TIME, 0, (float) timeInMilliseconds);
        File dir = folder("/Cycling/");
        StringBuilder end = new StringBuilder(outdoor ? "Outdoor\n" : "Indoor\n");
        if (position == 0 || position == 4) {
            int measure = sharedPreferences.getInt("positionSelect", 1);
            SummaryDataContainer.GOAL_BACK = sharedPreferences.getFloat("BackPositionDegLimit", 2.5f);
            SummaryDataContainer.GOAL_BACK_TYPE = measure;
            // Measure 2 writes rotation_target, 3 writes tilt_target, and anything else writes
            // obliquity_target, matching the choice in backMaxMin.
            end.append(measure == 2 ? "rotation_target =" : measure == 3 ? "tilt_target =" : "obliquity_target =")
                    .append(SummaryDataContainer.GOAL_BACK).append('\n');
        } else if (position == 2) {
            SummaryDataContainer.EXTERNAL_GOAL_LAT = SetupKneeFragment.latLimitNum;
            SummaryDataContainer.INTERNAL_GOAL_MED = SetupKneeFragment.medLimitNum;
            end.append("external_mm_lat =").append(SetupKneeFragment.latLimitNum).append('\n')
                    .append("internal_mm_med =").append(SetupKneeFragment.medLimitNum).append('\n');
        }
        end.append("Score =").append(score).append('\n').append("Time =").append(timeInMilliseconds).append("\n\n");
        // The trailer is appended under the name the protocol gave the file, and only then is the
        // file renamed below.
        File result = new File(dir, firstCurrentResultFile);
        try {
            append(result, end.toString());
        } catch (IOException e) {
            Log.e("LiveActivity", "result file", e);
        }
        // For example an outdoor back ride scoring 75.0 for user 12 becomes "Cycle_Result
        // <nowTime> Back true +75.0- firstInterval 12.txt".
        firstCurrentResultFile = "Cycle_Result " + nowTime + " " + POSITIONS[position] + " " + outdoor + " +" + score
                + "- firstInterval " + userId + ".txt";
        result.renameTo(new File(dir, firstCurrentResultFile));
        if (outdoor) {
            writeMap();
        }

        ((RequestApp) getApplication()).dataContainer = SummaryDataContainer.dataContainer;
        SplashScreen.flagSec = 1;
        // Indexed by position, so this array must stay in the order of POSITIONS.
        Class<?>[] overall = {OverallBackActivity.class, OverallCrankActivity.class, OverallKneeActivity.class,
                OverallFootActivity.class, YourStoryHelmet.class};
        Intent intent = new Intent(this, overall[position]);
        // The part of nowTime before the space, that is the "yyyy.MM.dd" date.
        intent.putExtra("Date", nowTime.split(" ")[0]);
        intent.putExtra("nowTime", nowTime);
        startActivity(intent);
        finish();
    }

    /** The GPS track as a KML line, named "Map_<date>_<time>_<position>.kml" for the upload. */
    private void writeMap() {
        // KML puts longitude before latitude in a coordinate. Fixes are written one per line, in
        // the order they arrived.
        StringBuilder kml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n")
                .append("<Document><name>").append(nowTime).append("</name><Placemark><LineString><coordinates>\n");
        for (Location point : track) {
            kml.append(point.getLongitude()).append(',').append(point.getLatitude()).append(',').append(point.getAltitude()).append('\n');
        }
        kml.append("</coordinates></LineString></Placemark></Document>\n</kml>\n");
        File dir = folder("/CyclingKML/");
        try {
            // Spaces in nowTime become underscores, so the name holds no spaces.
            append(new File(dir, "Map_" + nowTime.replace(' ', '_') + "_" + POSITIONS[position] + ".kml"), kml.toString());
        } catch (IOException e) {
            Log.e("LiveActivity", "map file", e);
        }
    }

    /** A folder of the ride files, where CurrentCycleFiles looks for them. */
    private File folder(String name) {
        // From KitKat on, files go in the app's external files folder; on older versions they go
        // in the external storage root. mkdirs leaves an existing folder as it is.
        File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + name);
        dir.mkdirs();
        return dir;
    }

    private static void append(File file, String text) throws IOException {
        // Append mode adds to any existing file, and the finally block closes the writer even when
        // the write fails.
        Writer writer = new FileWriter(file, true);
        try {
            writer.append(text);
        } finally {
            writer.close();
        }
    }

    /** Every second: the running time and the distance. */
    Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Computed on each tick, so after a stop the value set in onClickStart is the last
            // one.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            int secs = (int) (timeInMilliseconds / 1000);
            timerText.setText(new DateGenerator().getStringTimeFormat(secs));
            // Metres are shown as kilometres with two decimals, so 1234 m displays as "1.23 km".
            distanceText.setText(String.format(Locale.US, "%.2f km", rideDistance / 1000));
            customHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Connects, resets the sensor, recognises its firmware and sets the frequency and the
     * sensitivities, in up to five attempts, as BatchAcquisition's connection thread does.
     */
    private class ConnectionThread extends Thread {
        @Override
        public void run() {
            boolean connected = false;
            // An attempt counts only when CONNECT succeeds and RESET_COMMAND returns 1. The loop
            // makes at most five attempts.
            for (int i = 1; i <= 5 && !connected; i++) {
                if (is_WivaFirmwareCommands.CONNECT() && is_WivaFirmwareCommands.RESET_COMMAND() == 1) {
                    SensorData.DeviceDescription = CycleProtocolLibrary.SensorDiscriminationByFirmware(is_WivaFirmwareCommands.FIRMWARE_COMMAND());
                    // An unrecognised firmware ends the thread at once, with no further attempts.
                    if (SensorData.DeviceDescription == null) {
                        is_WivaFirmwareCommands.CLOSE();
                        h.obtainMessage(DEVICE_FIRMWARE_NOT_RECOGNISED).sendToTarget();
                        return;
                    }
                    // the 16-bit sensors are read at sensitivity 3, the older ones at 1
                    String sensitivity = SensorData.DeviceDescription.endsWith("16bit") ? "3" : "1";
                    if (is_WivaFirmwareCommands.SET_FREQUENCY_COMMAND((byte) frequency) != null) {
                        int[] acc = is_WivaFirmwareCommands.SET_ACC_SENSIBILITY_16bit(Byte.valueOf(sensitivity));
                        // The gyro is set only after the accelerometer succeeds, so a null here
                        // covers a failure of either command.
                        int[] gyro = acc == null ? null : is_WivaFirmwareCommands.SET_GYRO_SENSIBILITY_16bit(Byte.valueOf(sensitivity));
                        if (gyro != null) {
                            SensorData.AcquisitionFrequency = frequency;
                            SensorData.AccSensibility = Integer.valueOf(sensitivity);
                            SensorData.GyroSensibility = Integer.valueOf(sensitivity);
                            connected = true;
                            // The break skips the CLOSE below, which keeps the link open for the
                            // acquisition.
                            break;
                        }
                    }
                }
                // After a failed attempt the link is closed, with a 50 ms pause before the next
                // one.
                is_WivaFirmwareCommands.CLOSE();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread without posting any message.
                    return;
                }
            }
            h.obtainMessage(connected ? CONNECTION_COMPLETE : DEVICE_NOT_FOUND).sendToTarget();
        }
    }

    /**
     * Streams the online frames while the ride lasts: writes each to the original signal file and
     * hands every full interval to the protocol, one at a time. On stop it stops the sensor,
     * analyses the last part when it lasted at least 10 s, and closes the link.
     */
    private class AcquisitionThread extends Thread {
        @Override
        public void run() {
            // START_ONLINE_16bit_12byteFrame is called at most three times while it returns 0.
            // Streaming is attempted afterwards whatever the result.
            int kk = 0;
            // up to three attempts, as BatchAcquisition
            while (kk < 3 && is_WivaFirmwareCommands.START_ONLINE_16bit_12byteFrame() == 0) {
                kk++;
            }
            // At 100 Hz, interval = 1500 frames. Since each read brings 10 frames, an interval
            // fills after 150 reads.
            int frameSize = 12, interval = frequency * INTERVAL_SECONDS, frameIndex = 0, intervalNumber = 0;
            float[][] buffer = new float[6][interval + 1];
            Writer signal = openSignalFile();
            try {
                while (riding) {
                    // Each read brings 120 bytes as ints, which is 10 frames of 12. A null result
                    // ends the loop with a connection-lost message.
                    int[] bt = is_WivaFirmwareCommands.READ(frameSize * 10);
                    if (bt == null) {
                        h.obtainMessage(ERROR_DURING_DOWNLOAD).sendToTarget();
                        break;
                    }
                    StringBuilder lines = new StringBuilder();
                    for (int j = 0; j < 10; j++) {
                        // six values, low byte first: acc X, Y, Z, gyro X, Y, Z
                        for (int v = 0; v < 6; v++) {
                            // Combines two bytes, low first: bytes 16 and 2 give 16 + 2 × 256 =
                            // 528.
                            buffer[v][frameIndex] = bt[j * frameSize + 2 * v] + bt[j * frameSize + 2 * v + 1] * 256;
                        }
                        // Zeros fill the three magnetometer columns, so each line matches the
                        // nine-column header.
                        lines.append(buffer[0][frameIndex]).append('\t').append(buffer[1][frameIndex]).append('\t').append(buffer[2][frameIndex])
                                .append("\t0.0\t0.0\t0.0\t").append(buffer[3][frameIndex]).append('\t').append(buffer[4][frameIndex])
                                .append('\t').append(buffer[5][frameIndex]).append('\n');
                        frameIndex++;
                    }
                    signal.append(lines);
                    if (frameIndex == interval) {
                        // Interval numbers start at 0, which is the run in which a protocol names
                        // the result file.
                        analyse(buffer, frameIndex, intervalNumber++, INTERVAL_SECONDS);
                        frameIndex = 0;
                    }
                }
            } catch (IOException e) {
                h.obtainMessage(ERROR_DURING_DOWNLOAD).sendToTarget();
            }
            kk = 0;
            // The stop command is sent at most ten times while it returns 0.
            while (kk < 10 && is_WivaFirmwareCommands.SEND_STOP_ACQ_ONLINE_COMMAND() == 0) {
                kk++;
            }
            // A tail is analysed only if it lasted at least 10 s. At 100 Hz, 1234 frames qualify
            // and give 1234 / 100 = 12 s as the interval time.
            if (frameIndex >= frequency * 10) {
                analyse(buffer, frameIndex, intervalNumber, frameIndex / frequency);
            }
            // Waiting here lets the last protocol store its results before RIDE_ENDED leads to
            // finishRide, which reads the result file name and the score.
            awaitProtocol();
            is_WivaFirmwareCommands.CLOSE();
            try {
                signal.close();
            } catch (IOException e) {
                Log.e("LiveActivity", "signal file", e);
            }
            // If the activity is already finishing, no ride end is posted, so finishRide does not
            // run.
            if (!isFinishing()) {
                h.obtainMessage(RIDE_ENDED).sendToTarget();
            }
        }

        /** Hands frames [0, frames) to the protocol once the previous interval is stored. */
        private void analyse(float[][] buffer, int frames, int intervalNumber, int intervalTime) {
            // Waiting first keeps the shared SensorData arrays from being replaced while a
            // protocol is still reading them.
            awaitProtocol();
            // Only the first frames columns are copied, so the extra buffer column and any older
            // values beyond the count are left out.
            SensorData.TotalFrame = frames;
            SensorData.Acc_X = copy(buffer[0], frames);
            SensorData.Acc_Y = copy(buffer[1], frames);
            SensorData.Acc_Z = copy(buffer[2], frames);
            SensorData.Gyro_X = copy(buffer[3], frames);
            SensorData.Gyro_Y = copy(buffer[4], frames);
            SensorData.Gyro_Z = copy(buffer[5], frames);
            // online frames carry no magnetometer
            SensorData.Mag_X = new float[frames];
            SensorData.Mag_Y = new float[frames];
            SensorData.Mag_Z = new float[frames];
            setUpProtocol(intervalNumber, intervalTime);
            // For example rideDistance 350 and handedDistance 200 hand over 150 m, and
            // handedDistance then becomes 350.
            Current_Distance = rideDistance - handedDistance;
            handedDistance += Current_Distance;
            // Set before the thread starts, so any later awaitProtocol waits for this run.
            monitor = true;
            protocolThread(getApplicationContext()).start();
        }

        private float[] copy(float[] values, int frames) {
            float[] copy = new float[frames];
            System.arraycopy(values, 0, copy, 0, frames);
            return copy;
        }

        /**
         * Waits, at most a minute, for the running protocol to store its interval and for the
         * screen to show it, so the next interval does not overwrite the results being read.
         */
        private void awaitProtocol() {
            synchronized (synchObj) {
                // The loop waits at most 600 times 100 ms, one minute. An interrupt ends the wait
                // early.
                for (int waits = 0; (monitor || isNext) && waits < 600; waits++) {
                    try {
                        synchObj.wait(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

        private Writer openSignalFile() {
            File dir = folder("/Cycle_Original/");
            try {
                // Opened without append, so the file is created or overwritten. It gets one
                // settings line and then the column header.
                Writer writer = new FileWriter(new File(dir, "Original_Signal " + nowTime + ".txt"));
                writer.append(nowTime + "|Frequency" + frequency + "|Sens Acc =" + SensorData.AccSensibility
                        + "|Sens Gyro =" + SensorData.GyroSensibility + "\n");
                writer.append("AccX\tAccY\tAccZ\tMagX\tMagY\tMagZ\tGyroX\tGyroY\tGyroZ\n");
                return writer;
            } catch (IOException e) {
                Log.e("LiveActivity", "signal file", e);
                // If the file cannot be opened, the stream still runs and its lines collect in
                // this in-memory writer.
                return new java.io.StringWriter();
            }
        }
    }
}
