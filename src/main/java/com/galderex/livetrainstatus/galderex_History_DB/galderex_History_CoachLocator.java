/*
 * Keeps galderex_CoachLocator's recent searches in their own preferences file, apart from other
 * screens' histories.
 */
package com.galderex.livetrainstatus.galderex_History_DB;

import android.content.Context;

/**
 * Recent searches of galderex_CoachLocator.
 */
public class galderex_History_CoachLocator extends galderex_History {

    public galderex_History_CoachLocator(Context context) {
        super(context, "com.galderex.livetrainstatus.history_coach_locator");
    }
}
