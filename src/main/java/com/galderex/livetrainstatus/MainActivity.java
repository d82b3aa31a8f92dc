package com.galderex.livetrainstatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.galderex.livetrainstatus.galderex_Fragments.FragmentLive;

/**
 * Launcher: the home grid (FragmentLive) under a toolbar, whose menu opens the rail news and the
 * booking tips.
 */
public class MainActivity extends AppCompatActivity {

    private static final int MENU_NEWS = Menu.FIRST;
    private static final int MENU_TIPS = Menu.FIRST + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The screens read the railway data servers' addresses from these prefs; unset ones
        // take the defaults from the string resources.
        SharedPreferences prefs = getSharedPreferences("com.galderex.livetrainstatus", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        putIfUnset(prefs, editor, "link_timetable", R.string.link_timetable);
        putIfUnset(prefs, editor, "link_station", R.string.link_station);
        putIfUnset(prefs, editor, "link_cancelled", R.string.link_cancelled);
        editor.commit();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FragmentLive.newInstance()).commit();
        }
    }

    private void putIfUnset(SharedPreferences prefs, SharedPreferences.Editor editor, String key, int link) {
        if (!prefs.contains(key)) {
            editor.putString(key, getString(link));
        }
    }

    /**
     * Ad stand-in: no ad network is part of this build, so no interstitial is shown.
     */
    public void showFBInterstitial() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_NEWS, Menu.NONE, R.string.alert_news);
        menu.add(Menu.NONE, MENU_TIPS, Menu.NONE, R.string.train_qna);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_NEWS:
                startActivity(new Intent(this, Alert.class));
                return true;
            case MENU_TIPS:
                startActivity(new Intent(this, galderex_BookingTips.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
