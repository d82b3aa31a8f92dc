package com.galderex.livetrainstatus;
public class CoachLocatorDetails extends android.support.v7.app.AppCompatActivity {}
