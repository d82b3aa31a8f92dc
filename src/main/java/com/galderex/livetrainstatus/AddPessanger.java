package com.galderex.livetrainstatus;
public class AddPessanger extends android.support.v7.app.AppCompatActivity {}
