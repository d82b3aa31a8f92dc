/*
 * Keeps TimeTable_Activity's recent searches in their own preferences file, apart from the other
 * screens' histories.
 */
package com.galderex.livetrainstatus.galderex_History_DB;

import android.content.Context;

/**
 * Recent searches of TimeTable_Activity.
 */
public class galderex_History_TimeTable extends galderex_History {

    public galderex_History_TimeTable(Context context) {
        super(context, "com.galderex.livetrainstatus.history_timetable");
    }
}
