/*
 * Hosts the alarm fragment and keeps the public flag in step with the fine-location grant.
 * onResume rechecks it each time the screen returns, and callpermission starts the system prompt.
 * The answer to that prompt lands in onRequestPermissionsResult.
 */
package com.galderex.livetrainstatus;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Station alarm: hosts AlarmSet_Tab1 and asks for the location permission it needs.
 */
public class galderex_AlarmActivity extends galderex_BaseActivity {

    /**
     * This code ties the permission answer back to this request.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * True while ACCESS_FINE_LOCATION is granted.
     */
    public boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.galderex_activity_alarm, getString(R.string.set_alarm));
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AlarmSet_Tab1()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grant is rechecked on each resume because it can be revoked in settings while the
        // screen is away.
        flag = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void callpermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // An interrupted request returns an empty grantResults, which counts as not granted.
            flag = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }
}
