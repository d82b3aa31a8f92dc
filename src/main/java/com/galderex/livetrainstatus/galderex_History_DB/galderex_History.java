package com.galderex.livetrainstatus.galderex_History_DB;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Recent searches of one screen, kept in order as a JSON array in a preferences file of their
 * own, so they last across restarts. Each subclass names its file.
 */
public class galderex_History {

    private static final String KEY_DATA = "data";

    private final SharedPreferences store;

    protected galderex_History(Context context, String storeName) {
        store = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    public ArrayList<String> getAllData() {
        ArrayList<String> allData = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(store.getString(KEY_DATA, "[]"));
            for (int i = 0; i < data.length(); i++) {
                allData.add(data.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allData;
    }

    public boolean ifAlreadyExists(String entry) {
        return getAllData().contains(entry);
    }

    public void addData(String entry) throws JSONException {
        JSONArray data = new JSONArray(store.getString(KEY_DATA, "[]"));
        data.put(entry);
        store.edit().putString(KEY_DATA, data.toString()).commit();
    }

    public boolean deleteAllData() {
        return store.edit().remove(KEY_DATA).commit();
    }
}
