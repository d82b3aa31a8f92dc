/*
 * Keeps galderex_StationStatus's recent searches in their own preferences file, apart from the
 * other screens' histories.
 */
package com.galderex.livetrainstatus.galderex_History_DB;

import android.content.Context;

/**
 * Recent searches of galderex_StationStatus.
 */
public class galderex_History_StationStatus extends galderex_History {

    public galderex_History_StationStatus(Context context) {
        super(context, "com.galderex.livetrainstatus.history_station_status");
    }
}
