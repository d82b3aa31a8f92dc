package com.galderex.livetrainstatus;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

/**
 * Opened from the Cancelled tile on the home grid: shows TrainCancelled_Fully under a toolbar
 * with the title and Up.
 */
public class Traincancelled_pager extends galderex_BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galderex_traincancelled_pager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.train_cancelled);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TrainCancelled_Fully()).commit();
        }
    }
}
