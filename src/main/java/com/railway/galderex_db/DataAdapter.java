package com.railway.galderex_db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The app's bundled railway database: stations, trains, their stops and coach order, loaded from
 * assets/galderex_db.sql when the database is first created.
 */
public class DataAdapter {

    private static final String DB_NAME = "galderex_db";
    private static final String DB_SQL = "galderex_db.sql";

    protected final Context mContext;
    protected SQLiteDatabase mDb;
    private final DataBaseHelper mDbHelper;

    public DataAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseHelper(context);
    }

    /**
     * Creates the database from the bundled SQL file on first run; later calls find it made.
     */
    public DataAdapter createDatabase() {
        mDbHelper.getWritableDatabase();
        return this;
    }

    public DataAdapter open() {
        mDb = mDbHelper.getReadableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Rows of [name, code, lat, lng], by name.
     */
    public ArrayList<ArrayList<String>> get_station_names() {
        return rows("SELECT name, code, lat, lng FROM station ORDER BY name");
    }

    /**
     * "Name - Number" of every train.
     */
    public ArrayList<String> getTrainname() {
        ArrayList<String> names = new ArrayList<>();
        for (ArrayList<String> row : rows("SELECT name || ' - ' || number FROM train ORDER BY number")) {
            names.add(row.get(0));
        }
        return names;
    }

    /**
     * [id, number, name, from, run-day flags (Y/N, Monday first), to, distance], or an empty list
     * for a number the data lacks.
     */
    public ArrayList<String> get_trainDetails(String number) {
        ArrayList<ArrayList<String>> found = rows("SELECT id, number, name, from_code, run_days, to_code, distance"
                + " FROM train WHERE number = ?", number);
        return found.isEmpty() ? new ArrayList<String>() : found.get(0);
    }

    /**
     * The train's stops in route order: [station code, arrival, day, departure, distance].
     */
    public ArrayList<ArrayList<String>> get_trainstationidAndTime(String trainId) {
        return rows("SELECT station_code, arrival, day, departure, distance FROM train_station"
                + " WHERE train_id = ? ORDER BY seq", trainId);
    }

    public String getStationnameByCode(String code) {
        ArrayList<ArrayList<String>> found = rows("SELECT name FROM station WHERE code = ?", code);
        return found.isEmpty() ? "" : found.get(0).get(0);
    }

    /**
     * The train's coaches from the engine on: [code, name].
     */
    public ArrayList<ArrayList<String>> get_coach_order(String number) {
        return rows("SELECT coach.code, coach.name FROM coach JOIN train ON train.id = coach.train_id"
                + " WHERE train.number = ? ORDER BY coach.seq", number);
    }

    protected ArrayList<ArrayList<String>> rows(String sql, String... args) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                ArrayList<String> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {
        private final Context context;

        DataBaseHelper(Context context) {
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                BufferedReader sql = new BufferedReader(new InputStreamReader(context.getAssets().open(DB_SQL), "UTF-8"));
                try {
                    for (String line; (line = sql.readLine()) != null; ) {
                        if (line.trim().length() > 0 && !line.startsWith("--")) {
                            db.execSQL(line);
                        }
                    }
                } finally {
                    sql.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + DB_SQL, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
