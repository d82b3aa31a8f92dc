package com.galderex.livetrainstatus;

import android.os.Bundle;

/**
 * Opened from the home grid; this build holds none of its features, so it shows only its title.
 */
public class galderex_FareEnquiry extends galderex_BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainScreen(R.string.fare_enquiry, "");
    }
}
