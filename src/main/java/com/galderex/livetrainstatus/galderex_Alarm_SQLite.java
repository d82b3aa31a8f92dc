package com.galderex.livetrainstatus;
public class galderex_Alarm_SQLite { public galderex_Alarm_SQLite(android.content.Context c) {} public boolean addAlarmData(String a, String b, String c, String d, String e) throws org.json.JSONException { return false; } }
