package com.galderex.livetrainstatus;
public class galderex_AlarmActivity extends android.support.v7.app.AppCompatActivity { public boolean flag; public void callpermission() {} }
