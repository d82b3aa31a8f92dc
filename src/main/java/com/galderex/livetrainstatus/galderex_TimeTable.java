package com.galderex.livetrainstatus;
public class galderex_TimeTable extends android.support.v7.app.AppCompatActivity {}
