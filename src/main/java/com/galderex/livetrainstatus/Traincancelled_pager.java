package com.galderex.livetrainstatus;

import android.os.Bundle;

/**
 * Opened from the Cancelled tile on the home grid: shows TrainCancelled_Fully under a toolbar
 * with the title and Up.
 */
public class Traincancelled_pager extends galderex_BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.galderex_traincancelled_pager, getString(R.string.train_cancelled));
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TrainCancelled_Fully()).commit();
        }
    }
}
