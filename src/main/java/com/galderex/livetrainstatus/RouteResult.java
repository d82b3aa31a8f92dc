package com.galderex.livetrainstatus;
public class RouteResult extends android.support.v7.app.AppCompatActivity {}
