package com.galderex.livetrainstatus;
public class Traincancelled_pager extends android.support.v7.app.AppCompatActivity {}
