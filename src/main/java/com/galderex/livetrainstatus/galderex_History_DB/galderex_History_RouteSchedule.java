/*
 * Keeps RouteSchedule's recent searches in their own preferences file, apart from the other
 * screens' histories.
 */
package com.galderex.livetrainstatus.galderex_History_DB;

import android.content.Context;

/**
 * Recent searches of RouteSchedule.
 */
public class galderex_History_RouteSchedule extends galderex_History {

    public galderex_History_RouteSchedule(Context context) {
        super(context, "com.galderex.livetrainstatus.history_route_schedule");
    }
}
