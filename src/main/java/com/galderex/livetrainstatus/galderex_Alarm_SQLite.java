package com.galderex.livetrainstatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

/**
 * The station alarms the user has set.
 */
public class galderex_Alarm_SQLite extends SQLiteOpenHelper {

    private static final String DB_NAME = "galderex_alarm";
    static final String TABLE_ALARM = "alarm";

    public galderex_Alarm_SQLite(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ALARM + " (uuid TEXT PRIMARY KEY, station TEXT NOT NULL,"
                + " kms TEXT NOT NULL, lat TEXT NOT NULL, lng TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores an alarm: its geofence's id, the station ("Name - CODE"), the distance in km and the
     * station's place. True when stored. Its callers catch JSONException; nothing here throws it.
     */
    public boolean addAlarmData(String uuid, String station, String kms, String lat, String lng)
            throws JSONException {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("station", station);
        values.put("kms", kms);
        values.put("lat", lat);
        values.put("lng", lng);
        SQLiteDatabase db = getWritableDatabase();
        try {
            return db.insert(TABLE_ALARM, null, values) != -1;
        } finally {
            db.close();
        }
    }
}
