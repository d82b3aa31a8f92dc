/*
 * Lets the user choose a train by typing with suggestions from a local database, or by tapping an
 * earlier search, and then opens galderex_TimeTable. Train names load on a background thread and
 * become the AutoCompleteTextView's adapter once they are ready. The recent-search list is rebuilt
 * on every resume from galderex_History_TimeTable, so an entry saved by submit shows when the user
 * comes back. The "src5" preference keeps the last submitted text so onCreate can refill the
 * field.
 */
package com.galderex.livetrainstatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.railway.galderex_db.DataAdapter;
import com.galderex.livetrainstatus.galderex_History_DB.galderex_History_TimeTable;
import com.galderex.livetrainstatus.galderex_Utility.Constants;
import com.galderex.livetrainstatus.galderex_Utility.galderex_NonScrollListView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Search screen for a train timetable. The chosen train is passed to galderex_TimeTable through
 * the "traincode" preference, not through Intent extras.
 */
public class TimeTable_Activity extends AppCompatActivity {


    /**
     * Set true in onStart and onResume, and false in onPause, onStop and onDestroy; nothing in
     * this class reads it.
     */
    boolean isActive;
    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }
    @Override
    public void onResume() {
        isActive = true;
        super.onResume();

        // The list is rebuilt here rather than in onCreate so that searches saved on the way to
        // the timetable appear after the user returns. This also attaches the list's click
        // listeners.
        loadRecentSearch();
    }
    @Override
    protected void onStart() {
        isActive = true;
        super.onStart();
    }
    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
    }
    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    protected static final String TAG = "TimeTable_Activity";
    AutoCompleteTextView trainname;
    SharedPreferences prefs;
    galderex_History_TimeTable history_timeTable;
    TextView clear_search;
    LinearLayout recent_search_ll;
    galderex_NonScrollListView recent_search_lv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galderex_searchtrainshedule);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.time_table1));


        // This is the preference file that "src5" and "traincode" are written to; the other
        // classes here open the same file name.
        prefs = getSharedPreferences("com.galderex.livetrainstatus", Context.MODE_PRIVATE);

        history_timeTable = new galderex_History_TimeTable(this);

        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);

        final LinearLayout ads_ll = (LinearLayout) findViewById(R.id.ads_ll);
        trainname = (AutoCompleteTextView) findViewById(R.id.trainname);
        // An empty string on first run, otherwise the text from the last submit, even if that text
        // was rejected.
        trainname.setText(prefs.getString("src5", ""));


        // Tapping the right-hand drawable clears the field
        trainname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables() returns left, top, right and bottom in that order, so
                // index 2 is the right-hand drawable.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The layout must give the field a right-hand drawable, because that array
                    // slot is null otherwise. The x value is measured from the view's left edge,
                    // so with width 600 and an icon 48 wide, any touch at x 552 or more clears the
                    // field.
                    if (event.getX() >= (trainname.getWidth() - trainname.getCompoundDrawables()[DRAWABLE_RIGHT]
                            .getBounds().width())) {
                        trainname.getText().clear();
                        // Returning true consumes the touch, so the field does not also move the
                        // cursor or open the keyboard.
                        return true;
                    }
                }
                return false;
            }
        });


        try {
            // Opening and reading the database happens in doInBackground, off the UI thread. The
            // adapter is only attached in onPostExecute, which runs on the UI thread.
            new AsyncTask<Void, Void, Void>() {
                ArrayAdapter<String> adapter;

                // Starts as an empty list, so if the database step throws, the adapter is built on
                // no names and the field simply offers no suggestions.
                List<String> station = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... params) {

                    try {
                        DataAdapter mDbHelper = new DataAdapter(TimeTable_Activity.this);
                        mDbHelper.createDatabase();
                        mDbHelper.open();
                        station = mDbHelper.getTrainname();
                        mDbHelper.close();
                    } catch (Exception ignored) {
                    }
                    return null;
                }


                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try {
                        adapter = new ArrayAdapter<String>(TimeTable_Activity.this,
                                android.R.layout.simple_dropdown_item_1line, station);
                        // A threshold of 1 makes suggestions appear after the first typed
                        // character.
                        trainname.setThreshold(1);
                        trainname.setAdapter(adapter);
                    } catch (Exception ignored) {
                    }
                }
            }.execute();
        } catch (Exception e) {
            new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - TimeTable_Activity - onCreate - DataAdapter - ").append(e.getMessage());

        }
    }

    private ArrayList<String> allData;
    private void loadRecentSearch() {

        allData = history_timeTable.getAllData();
        // The whole section, header and clear button included, is hidden when there is no history.
        if ( allData.size()>0){
            recent_search_ll.setVisibility(View.VISIBLE);
        }else{
            recent_search_ll.setVisibility(View.GONE);
        }

        recent_search_lv = (galderex_NonScrollListView) findViewById(R.id.recent_search_lv);
        ArrayAdapter<String> mArrayAdapter;
        // A fresh adapter is created on each call, because allData is replaced by a new list from
        // getAllData.
        mArrayAdapter = new ArrayAdapter<String>(this, R.layout.galderex_list_item_simple, R.id.textid, allData);
        recent_search_lv.setAdapter(mArrayAdapter);
        // Handle click on the items
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent in = new Intent(TimeTable_Activity.this,galderex_TimeTable.class);
                // commit() writes synchronously, so the value is stored before the started
                // activity reads it. trim() removes surrounding spaces from the stored entry.
                prefs.edit().putString("traincode", allData.get(i).trim()).commit();
                startActivity(in);
            }
        });


        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the reload finds an empty history and hides the section. On failure
                // the list stays as it was.
                if ( history_timeTable.deleteAllData() ){
                    loadRecentSearch();
                }else{
                    Toasty.error(TimeTable_Activity.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });


    }



    /**
     * Takes a View so that it can serve as a click handler.
     */
    public void submit(View v) {
        Intent intent = new Intent(TimeTable_Activity.this,galderex_TimeTable.class);

        // Both keys are written before the text is checked, so rejected text is still shown in the
        // field the next time this screen opens.
        prefs.edit().putString("src5",  trainname.getText().toString().trim() ).commit();
        prefs.edit().putString("traincode",  trainname.getText().toString().trim() ).commit();

        // Text of one character or none gets only this warning. Otherwise only text containing
        // "-" is accepted, matching the "name - number" form that picked entries use. Free text
        // without it stays on this screen.
        if (trainname.getText().toString().length() <= 1) {
            Toasty.warning(this,getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
        } else if (!trainname.getText().toString().trim().contains("-")){
            Toasty.warning(this,getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
        }else {
            // ifAlreadyExists keeps each entry in the history only once. For example, submitting
            // the same train twice adds a single row.
            if (!history_timeTable.ifAlreadyExists(trainname.getText().toString().trim())) {
                try {
                    history_timeTable.addData( trainname.getText().toString().trim() );
                } catch (JSONException e) {
                    new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - TimeTable_Activity - submit - ").append(e.getMessage());
                    e.printStackTrace();
                }
            }
            // The timetable opens even when addData threw, so a failed history write does not
            // block the search.
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow finishes this activity, which returns to whatever screen launched
                // it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
