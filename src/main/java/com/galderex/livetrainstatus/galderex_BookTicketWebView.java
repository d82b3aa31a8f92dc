package com.galderex.livetrainstatus;
public class galderex_BookTicketWebView extends android.support.v7.app.AppCompatActivity {}
