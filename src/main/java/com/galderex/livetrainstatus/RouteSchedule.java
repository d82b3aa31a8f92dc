/*
 * Lets the user pick a train and opens its route schedule. At start, a background task fills the
 * train field's suggestions from the local database, and each resume reloads the saved recent
 * searches, which can be tapped or cleared. Submitting accepted text, or tapping a recent entry,
 * stores it as the "traincode" preference before RouteResult starts, so the next screen reads the
 * choice from there.
 */
package com.galderex.livetrainstatus;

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

import com.railway.galderex_db.DataAdapter;
import com.galderex.livetrainstatus.galderex_History_DB.galderex_History_RouteSchedule;
import com.galderex.livetrainstatus.galderex_Utility.galderex_NonScrollListView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RouteSchedule extends AppCompatActivity {

    protected static final String TAG = "RouteSchedule";
    AutoCompleteTextView trainname;
    SharedPreferences prefs;
    /**
     * Stores past accepted searches; submit adds to it and loadRecentSearch reads it back.
     */
    galderex_History_RouteSchedule history_routeSchedule;
    LinearLayout recent_search_ll;
    galderex_NonScrollListView recent_search_lv;
    /**
     * The recent list's items in display order; the click listener indexes it by position.
     */
    private ArrayList<String> allData;
    TextView clear_search;
    /**
     * True between onStart/onResume and onPause/onStop.
     */
    boolean isActive;
    @Override
    protected void onDestroy() {
        isActive=false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isActive=true;

        super.onResume();

        // Reloading on every resume shows searches added by submit once the user comes back, and
        // reflects any clearing.
        loadRecentSearch();
    }

    @Override
    protected void onStart() {
        isActive=true;

        super.onStart();
    }

    @Override
    protected void onStop() {
        isActive=false;

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive=false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galderex_searchtrainshedule);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow that onOptionsItemSelected handles.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.rs_details));


        prefs = getSharedPreferences("com.galderex.livetrainstatus", MODE_PRIVATE);

        history_routeSchedule =new galderex_History_RouteSchedule(this);

        recent_search_ll=(LinearLayout)findViewById(R.id.recent_search_ll);

        clear_search=(TextView)findViewById(R.id.clear_search);

        trainname = (AutoCompleteTextView) findViewById(R.id. trainname);

        // Restores the last accepted search text, or leaves the field empty.
        trainname.setText(prefs.getString("src5", ""));

        trainname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. A press at x at or
                // beyond the field's width minus the drawable's width clears the text and consumes
                // the touch.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(event.getX() >= ( trainname.getWidth() -  trainname.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        //clear text
                        trainname.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });


        try {
            // The train names are read off the UI thread. If the database fails, the list stays
            // empty and the field offers no suggestions.
            new AsyncTask<Void, Void, Void>() {
                List<String> station = new ArrayList<String>();

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        DataAdapter df = new DataAdapter(
                                RouteSchedule.this);
                        df.createDatabase();
                        df.open();
                        station = df.getTrainname();
                        df.close();
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                RouteSchedule.this,
                                android.R.layout.simple_dropdown_item_1line,
                                station);
                        // Suggestions appear after one typed character.
                        trainname.setThreshold(1);
                        trainname.setAdapter(adapter);
                    } catch (Exception e) {
                    }
                }
            }.execute();
        } catch (Exception e) {
        }

    }

    /**
     * Binds the history to the list and sets both click handlers. It reruns after each resume and
     * after clearing, and hides the section when the history is empty.
     */
    private void loadRecentSearch() {

        allData=history_routeSchedule.getAllData();

        if(allData.size()>0)
            recent_search_ll.setVisibility(View.VISIBLE);
        else
            recent_search_ll.setVisibility(View.GONE);

        recent_search_lv=(galderex_NonScrollListView) findViewById(R.id.recent_search_lv);

        recent_search_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.galderex_list_item_simple,R.id.textid,allData));

        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(RouteSchedule.this,RouteResult.class);
                // The tapped history text becomes "traincode", as in submit; "src5" is left as it
                // was.
                prefs.edit().putString("traincode", allData.get(position)).commit();
                startActivity(in);
            }
        });

        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On success the list is reloaded, which hides the section once the history is
                // empty; otherwise an error toast is shown.
                if(history_routeSchedule.deleteAllData())
                    loadRecentSearch();
                else
                    Toasty.error(RouteSchedule.this,"Data was not deleted. Please try again.",Toast.LENGTH_LONG).show();


            }
        });

    }

    public void submit(View v) {
        Intent in = new Intent(RouteSchedule.this, RouteResult.class);

        // Text of one character or none gets only this warning. Otherwise only text containing
        // "-" is accepted, matching the "<name> - <code>" split done when the route is loaded.
        // "src5" and "traincode" get the same trimmed text.
        if (trainname.getText().toString().length() <= 1) {
            Toasty.warning(RouteSchedule.this,
                    getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
        } else if (trainname.getText().toString().trim().contains("-")) {
            prefs.edit().putString("src5", trainname.getText().toString().trim()).commit();

            prefs.edit().putString("traincode", trainname.getText().toString().trim()).commit();

            // Only text not already in the history is added, so a repeated search leaves one
            // entry. A JSONException from adding is printed, and navigation still goes ahead.
            if(!history_routeSchedule.ifAlreadyExists(trainname.getText().toString().trim())) {
                try {
                    history_routeSchedule.addData(trainname.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            startActivity(in);

        } else {

            Toasty.warning(RouteSchedule.this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
        }
    }
  

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The toolbar's up arrow finishes this activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
