/*
 * Keeps a single row of numeric settings in the SQLite database setup.db. onCreate builds the
 * table and inserts the default row. getSetup reads that row by position into a map keyed by
 * column name, and updateSingleSetup writes chosen columns back into it. Both address only _id 1,
 * so that row must exist. resetTables empties the table and clears its id counter, after which
 * addDefaultRow makes the next row id 1 again.
 */
package com.nortaria.wivacycling.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class SetupTableSQLiteHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade run on existing installs, which drops every stored setting and
     * restores the defaults.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "setup.db";

    // Table name
    public static final String TABLE_SETUP= "setup";

    // Columns names
    public static final String COLUMN_ID="_id";
    /**
     * These names serve as column names in the DDL, as the keys of the map getSetup returns, and
     * as the names callers pass to updateSingleSetup.
     */
    public static final String COLUMN_PRONATION_PRONATION="pronation_pronation";
    public static final String COLUMN_PRONATION_NEUTRAL = "pronation_neutral";
    public static final String COLUMN_PRONATION_SUPINATION="pronation_supination";

    public static final String COLUMN_SPEEDTIME_SPEED="speedtime_speed";
    public static final String COLUMN_SPEEDTIME_TIME="speedtime_time";
    public static final String COLUMN_SPEEDTIME_TEMPO="speedtime_tempo";

    public static final String COLUMN_STEPDISTANCE_STEPS="stepdistance_steps";
    public static final String COLUMN_STEPDISTANCE_DISTANCE="stepdistance_distance";

    public static final String COLUMN_STRIDE_CONTACT="stride_contact";
    public static final String COLUMN_STRIDE_LENGHT="stride_lenght";
    public static final String COLUMN_STRIDE_RATE="stride_rate";

    public static final String COLUMN_STRIKING_HEEL="striking_heel";
    public static final String COLUMN_STRIKING_MIDFOOT="striking_midfoot";
    public static final String COLUMN_STRIKING_FOREFOOT="striking_forefoot";

    public static final String COLUMN_TYPE_WIVA_LOCATION="type_location";
    public static final String COLUMN_TYPE_ENVIRONMENT="type_environment";

    public static final String COLUMN_PELVIS_HEIGHT="pelvis_height";
    public static final String COLUMN_PELVIS_TILT ="pelvis_tilt";
    public static final String COLUMN_PELVIS_OBLIQUITY="pelvis_obliquity";
    public static final String COLUMN_PELVIS_ROTATION="pelvis_rotation";



    /**
     * SELECT * returns columns in this order, and getSetup reads them by position (index 0 is
     * _id), so inserting or reordering a column shifts every value it returns.
     */
    public static final String CREATE_SETUP_TABLE = "CREATE TABLE "
            + TABLE_SETUP + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

            + COLUMN_PRONATION_PRONATION + " INTEGER DEFAULT 10,"
            + COLUMN_PRONATION_NEUTRAL + " INTEGER DEFAULT 90,"
            + COLUMN_PRONATION_SUPINATION + " INTEGER DEFAULT 0,"

            + COLUMN_SPEEDTIME_SPEED + " INTEGER DEFAULT 12,"
            + COLUMN_SPEEDTIME_TIME + " INTEGER DEFAULT 70,"
            + COLUMN_SPEEDTIME_TEMPO + " INTEGER DEFAULT 1,"

            +COLUMN_STEPDISTANCE_STEPS + " INTEGER DEFAULT 32000,"
            +COLUMN_STEPDISTANCE_DISTANCE + " INTEGER DEFAULT 10,"

            +COLUMN_STRIDE_CONTACT + " INTEGER DEFAULT 12,"
            +COLUMN_STRIDE_LENGHT + " INTEGER DEFAULT 1,"
            +COLUMN_STRIDE_RATE + " INTEGER DEFAULT 101,"

            +COLUMN_STRIKING_HEEL + " INTEGER DEFAULT 90,"
            +COLUMN_STRIKING_MIDFOOT + " INTEGER DEFAULT 5,"
            +COLUMN_STRIKING_FOREFOOT + " INTEGER DEFAULT 5,"

            +COLUMN_TYPE_WIVA_LOCATION + " INTEGER DEFAULT 0,"
            +COLUMN_TYPE_ENVIRONMENT + " INTEGER DEFAULT 0,"

            +COLUMN_PELVIS_HEIGHT + " INTEGER DEFAULT 0,"
            +COLUMN_PELVIS_TILT + " INTEGER DEFAULT 0,"
            +COLUMN_PELVIS_OBLIQUITY + " INTEGER DEFAULT 0,"
            +COLUMN_PELVIS_ROTATION + " INTEGER DEFAULT 0"
            + ")";


    // Constructor
    public SetupTableSQLiteHelper (Context context) {
        // The database is opened on the first getReadableDatabase or getWritableDatabase call, and
        // onCreate runs then if the file has no table yet.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table creation comes before the insert, since the insert needs the table to exist.
        db.execSQL(CREATE_SETUP_TABLE);
        // Every read and update targets _id 1, so the table starts with that row.
        db.insert(TABLE_SETUP, null, defaultRow());
    }
    /**
     * Settings are not migrated: the table is dropped and rebuilt with one default row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETUP);
        // Create tables again
        onCreate(db);
    }

    public HashMap<String,String> getSetup () {
        HashMap<String,String> setup = new HashMap<String,String>();
        // This matches only _id 1. AUTOINCREMENT never reuses an id, so a row inserted after all
        // rows are deleted gets a higher id unless resetTables cleared the counter.
        String selectQuery = "SELECT * FROM "+TABLE_SETUP+" WHERE "+ COLUMN_ID+" = "+"'1'";
        SQLiteDatabase db = this.getReadableDatabase();
        // SQLite converts the text '1' to an integer for comparison with the INTEGER key, so this
        // matches id 1.
        Cursor cursor = db.rawQuery(selectQuery, null);
        // With no row 1 the map comes back empty; otherwise all 20 settings are returned as
        // strings, even though they are stored as integers.
        if(cursor != null && cursor.moveToFirst()){
            setup.put(COLUMN_PRONATION_PRONATION,cursor.getString(1));
            setup.put(COLUMN_PRONATION_NEUTRAL,cursor.getString(2));
            setup.put(COLUMN_PRONATION_SUPINATION,cursor.getString(3));

            setup.put(COLUMN_SPEEDTIME_SPEED,cursor.getString(4));
            setup.put(COLUMN_SPEEDTIME_TIME,cursor.getString(5));
            setup.put(COLUMN_SPEEDTIME_TEMPO,cursor.getString(6));

            setup.put(COLUMN_STEPDISTANCE_STEPS,cursor.getString(7));
            setup.put(COLUMN_STEPDISTANCE_DISTANCE,cursor.getString(8));

            setup.put(COLUMN_STRIDE_CONTACT,cursor.getString(9));
            setup.put(COLUMN_STRIDE_LENGHT,cursor.getString(10));
            setup.put(COLUMN_STRIDE_RATE,cursor.getString(11));

            setup.put(COLUMN_STRIKING_HEEL,cursor.getString(12));
            setup.put(COLUMN_STRIKING_MIDFOOT,cursor.getString(13));
            setup.put(COLUMN_STRIKING_FOREFOOT,cursor.getString(14));

            setup.put(COLUMN_TYPE_WIVA_LOCATION,cursor.getString(15));
            setup.put(COLUMN_TYPE_ENVIRONMENT,cursor.getString(16));

            setup.put(COLUMN_PELVIS_HEIGHT,cursor.getString(17));
            setup.put(COLUMN_PELVIS_TILT,cursor.getString(18));
            setup.put(COLUMN_PELVIS_OBLIQUITY,cursor.getString(19));
            setup.put(COLUMN_PELVIS_ROTATION,cursor.getString(20));
        }
        cursor.close();
        db.close();
        return setup;
    }

    public void addDefaultRow () {
        SQLiteDatabase db = this.getWritableDatabase();
        // inserting Row
        db.insert(TABLE_SETUP, null, defaultRow());
        db.close();
    }

    /**
     * Column DEFAULTs apply only to columns an insert leaves out. Every column is set here, so
     * these values win where they differ, for example environment 1 and pelvis height 5 instead of
     * 0.
     */
    private static ContentValues defaultRow() {
        ContentValues values = new ContentValues();

        values.put(COLUMN_PRONATION_PRONATION,10);
        values.put(COLUMN_PRONATION_NEUTRAL,90);
        values.put(COLUMN_PRONATION_SUPINATION,0);

        values.put(COLUMN_SPEEDTIME_SPEED,12);
        values.put(COLUMN_SPEEDTIME_TIME,70);
        values.put(COLUMN_SPEEDTIME_TEMPO,1);

        values.put(COLUMN_STEPDISTANCE_STEPS,32000);
        values.put(COLUMN_STEPDISTANCE_DISTANCE,10);

        values.put(COLUMN_STRIDE_CONTACT,12);
        values.put(COLUMN_STRIDE_LENGHT,1);
        values.put(COLUMN_STRIDE_RATE,101);

        values.put(COLUMN_STRIKING_HEEL,90);
        values.put(COLUMN_STRIKING_MIDFOOT,5);
        values.put(COLUMN_STRIKING_FOREFOOT,5);

        values.put(COLUMN_TYPE_WIVA_LOCATION,0);
        values.put(COLUMN_TYPE_ENVIRONMENT,1);

        values.put(COLUMN_PELVIS_HEIGHT,5);
        values.put(COLUMN_PELVIS_TILT,5);
        values.put(COLUMN_PELVIS_OBLIQUITY,0);
        values.put(COLUMN_PELVIS_ROTATION,0);
        return values;
    }

    public int getRowCount() {
        String countQuery = "SELECT * FROM " + TABLE_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts every row, not only id 1. It is 1 right after onCreate and 0 after resetTables.
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        return rowCount;
    }

    /**
     * The table survives but its AUTOINCREMENT counter is cleared, so the next inserted id is 1.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SETUP, null, null);
        // sqlite_sequence holds the AUTOINCREMENT counter for each table; deleting this table's
        // entry lets id 1 be issued again.
        db.delete("sqlite_sequence", "name = ?", new String[]{TABLE_SETUP});
        db.close();
    }

    /**
     * setup and currentSetupSettings are parallel arrays of column names and values; if their
     * lengths differ, nothing is written.
     */
    public void updateSingleSetup(String[] setup, String [] currentSetupSettings){
        ContentValues contentValues = new ContentValues();
        if(setup.length==currentSetupSettings.length) {
            for (int i = 0; i < setup.length; i++) {
                // Values are stored as text; INTEGER affinity turns numeric text such as "12" into
                // 12. An unknown column name makes the update throw.
                contentValues.put(setup[i], currentSetupSettings[i]);
            }
            SQLiteDatabase database = this.getWritableDatabase();
            // Only row 1 changes; if it is missing, no row is updated and none is inserted.
            database.update(TABLE_SETUP, contentValues, COLUMN_ID + " =1", null);
        }
    }
}
