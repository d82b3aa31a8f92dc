package com.galderex.livetrainstatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Base of the app's screens: the toolbar's Up arrow finishes the screen.
 */
public class galderex_BaseActivity extends AppCompatActivity {

    /**
     * Shows the layout, whose toolbar becomes the action bar with the given title and Up.
     */
    protected void showScreen(int layout, CharSequence title) {
        setContentView(layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Shows the shared plain layout: a toolbar with the given title and Up, and a line of text.
     * Used by the screens whose features this build does not hold.
     */
    protected void showPlainScreen(int title, String text) {
        showScreen(R.layout.galderex_plain_screen, getString(title));
        ((TextView) findViewById(R.id.title)).setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
