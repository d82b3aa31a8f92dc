package com.galderex.livetrainstatus.galderex_Utility;

/**
 * Analytics names shared by the screens' exception events.
 */
public class Constants {
    public static final String CATEGORY = "Indian Railways";
    public static final String ACTION_EXCEPTION = "EXCEPTION";
}
