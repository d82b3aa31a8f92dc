/*
 * Lets the user choose a station, with autocomplete suggestions read from a local database on a
 * background task and a list of earlier searches read from a history store. Submitting checks the
 * typed text, adds it to history if it is new, and opens StationStatusResult with the text as the
 * "src" extra. The last text submitted is kept in shared preferences under "src4" and put back
 * into the field when the screen is created. Recent searches are reloaded in onResume, so an entry
 * added before the result screen opened appears on return.
 */
package com.galderex.livetrainstatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.railway.galderex_db.DataAdapter;
import com.galderex.livetrainstatus.galderex_History_DB.galderex_History_StationStatus;
import com.galderex.livetrainstatus.galderex_Utility.Constants;
import com.galderex.livetrainstatus.galderex_Utility.galderex_NonScrollListView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class galderex_StationStatus extends AppCompatActivity {
    TextView clear_search;
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy.
     */
    boolean isActive;
    LinearLayout recent_search_ll;
    galderex_History_StationStatus history_stationStatus;
    /**
     * The click listener looks up the clicked row by position in this list, so it must stay the
     * same list that was last given to the recent-search adapter.
     */
    private ArrayList<String> allData;
    galderex_NonScrollListView recent_search_lv;
    AutoCompleteTextView src;
    /**
     * Filled on the background thread and handed to the adapter only in onPostExecute, after all
     * rows have been added.
     */
    List<String> station = new ArrayList<>();
    SharedPreferences prefs;

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        isActive = true;
        super.onResume();
        // Runs on every resume, not just once, so history changes made while another screen was in
        // front are shown.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galderex_stationstatus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));

        }
        prefs = this.getSharedPreferences(
                "com.galderex.livetrainstatus", Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.live_station));
        history_stationStatus = new galderex_History_StationStatus(this);
        recent_search_ll = findViewById(R.id.recent_search_ll);
        clear_search = findViewById(R.id.clear_search);
        src = findViewById(R.id.livestatus);

        // Restores the value that submit writes under "src4"; on a first launch the default empty
        // string leaves the field blank.
        src.setText(prefs.getString("src4", ""));

        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touch on the right compound drawable clears the field
                    if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[2].getBounds().width())) {
                        src.getText().clear();
                        // Returning true consumes the touch, so the field does not go on to handle
                        // that press after the text is cleared.
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            // Any exception while reading the database is caught and ignored, leaving station
            // empty or partly filled, so the dropdown simply offers fewer or no suggestions.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... unused) {

                    try {
                        DataAdapter mDbHelper = new DataAdapter(galderex_StationStatus.this);
                        mDbHelper.createDatabase();
                        mDbHelper.open();
                        ArrayList<ArrayList<String>> stationRows = mDbHelper.get_station_names();
                        for (int i = 0; i < stationRows.size(); i++) {
                            // Each suggestion is "first column - second column", for example "Some
                            // Station" and "ABC" give "Some Station - ABC". The " - " separator is
                            // what submit's contains("-") check accepts.
                            station.add(stationRows.get(i).get(0) + " - " + stationRows.get(i).get(1));
                        }
                        mDbHelper.close();
                    } catch (Exception e) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    try {
                        final ArrayAdapter station_names = new ArrayAdapter(galderex_StationStatus.this, android.R.layout.simple_dropdown_item_1line, station);
                        src.setThreshold(1);//will start working from first character
                        src.setAdapter(station_names);//setting the adapter data into the AutoCompleteTextView
                    } catch (Exception e) {

                    }
                }
            }.execute();
        } catch (Exception e) {
            new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - galderex_StationStatus - onCreate - DataAdapter 1 - ").append(e.getMessage());
            e.printStackTrace();
        }
    }

    private void loadRecentSearch() {
        // Reads the full history each time, hides the recent-search section when there are no
        // rows, and rebinds the list and both listeners on every call.
        allData = history_stationStatus.getAllData();

        if (allData.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }

        recent_search_lv = findViewById(R.id.recent_search_lv);

        recent_search_lv.setAdapter(new ArrayAdapter(galderex_StationStatus.this, R.layout.galderex_list_item_simple, R.id.textid, allData));

        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(galderex_StationStatus.this, StationStatusResult.class);
                // Passes the saved history string unchanged, which has the same form as the text
                // submit stores and sends.
                intent.putExtra("src", allData.get(position));
                galderex_StationStatus.this.startActivity(intent);
            }
        });

        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful delete, reloading finds zero rows and hides the recent-search
                // section; a failed delete leaves the list as it was and shows an error toast.
                if (history_stationStatus.deleteAllData()) {
                    loadRecentSearch();
                } else {
                    Toasty.error(
                            galderex_StationStatus.this
                            , "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Takes a View so it can serve as a layout click handler. The length check uses the untrimmed
     * text but the dash check uses the trimmed text: two spaces pass the first check, trim to an
     * empty string, and get the select-from-list warning, while "Some Station - ABC" is accepted.
     */
    public void submit(View idView) {

        try {
            Intent intent = new Intent(galderex_StationStatus.this, StationStatusResult.class);
            if (src.getText().toString().length() < 2) {
                Toasty.warning(galderex_StationStatus.this, getResources().getString(R.string.toast_station_empty), Toast.LENGTH_LONG).show();
            } else if (src.getText().toString().trim().contains("-")) {
                intent.putExtra("src", src.getText().toString().trim());

                // Entries already in history are not added again, so repeated searches do not
                // create duplicate rows.
                if (!history_stationStatus.ifAlreadyExists(src.getText().toString().trim())) {
                    // A failure while saving to history is caught here, so the result screen still
                    // opens.
                    try {
                        history_stationStatus.addData(src.getText().toString().trim());
                    } catch (Exception e) {
                        new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                        new StringBuilder().append("CATCH - galderex_StationStatus - submit 1 - ").append(e.getMessage());
                        e.printStackTrace();
                    }
                }
                startActivity(intent);
            } else {
                Toasty.warning(galderex_StationStatus.this, getResources().getString(R.string.toast_select_station_list), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - galderex_StationStatus - submit 2 - ").append(e.getMessage());
        }
        // Runs after the checks whether or not they passed, saving the raw untrimmed text, so
        // invalid input is also restored the next time the screen is created; commit writes
        // synchronously.
        prefs.edit().putString("src4", src.getText().toString()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled on the toolbar in onCreate, and it closes this
        // screen.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
