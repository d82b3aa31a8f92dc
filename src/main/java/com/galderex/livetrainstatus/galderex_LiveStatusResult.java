package com.galderex.livetrainstatus;

import android.os.Bundle;

/**
 * Opened by the Live Status button of a route list; this build holds none of its features, so it
 * shows only its title and the train it was opened for ("src").
 */
public class galderex_LiveStatusResult extends galderex_BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(R.string.live_status_result, getIntent().getStringExtra("src"));
    }
}
