package com.galderex.livetrainstatus.galderex_Offline.SQLite;

import android.content.Context;

import java.util.ArrayList;

/**
 * The bundled railway database as the offline route list reads it.
 */
public class DataAdapter extends com.railway.galderex_db.DataAdapter {

    public DataAdapter(Context context) {
        super(context);
    }

    /**
     * [id, number, name, from, run-day flags (Y/N, Monday first), to, distance].
     */
    public ArrayList<String> get_train_details(String number) {
        return get_trainDetails(number);
    }

    /**
     * The station's row: [code, name, lat, lng], empty for a code the data lacks.
     */
    public ArrayList<String> get_stationnameByCode(String code) {
        ArrayList<ArrayList<String>> found = rows("SELECT code, name, lat, lng FROM station WHERE code = ?", code);
        return found.isEmpty() ? new ArrayList<String>() : found.get(0);
    }
}
