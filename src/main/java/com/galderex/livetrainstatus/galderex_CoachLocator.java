/*
 * Screen that lets the user type or pick an entry and then opens CoachLocatorDetails for it.
 * Suggestions come from DataAdapter.getTrainname, which is read off the UI thread; the list is
 * attached to the field once that read finishes. Past submissions are stored through the history
 * helper and shown as a tappable list, which is rebuilt on every resume. The field's last
 * submitted text is saved in SharedPreferences and restored when the screen is created.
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

import com.google.android.gms.analytics.HitBuilders;
import com.railway.galderex_db.DataAdapter;
import com.galderex.livetrainstatus.galderex_History_DB.galderex_History_CoachLocator;
import com.galderex.livetrainstatus.galderex_Utility.Constants;
import com.galderex.livetrainstatus.galderex_Utility.galderex_NonScrollListView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class galderex_CoachLocator extends AppCompatActivity {

    /**
     * Input field whose text is restored from, and saved to, the "src_coach" preference.
     */
    AutoCompleteTextView src;
    galderex_History_CoachLocator history_coachLocator;

    LinearLayout recent_search_ll;
    TextView clear_search;
    galderex_NonScrollListView recent_search_lv;

    /**
     * The same list object is handed to the recent-search adapter, so a clicked position indexes
     * straight into it.
     */
    private ArrayList<String> allData;

    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galderex_coach_locator);
        // Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(myToolbar);
        // Now get the support ActionBar from this Toolbar
        ActionBar ab = getSupportActionBar();
        // Add the ActionBar's Back button
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        // Set title text
        getSupportActionBar().setTitle(getResources().getString(R.string.coach_locator));

        prefs = getSharedPreferences("com.galderex.livetrainstatus", MODE_PRIVATE);

        history_coachLocator = new galderex_History_CoachLocator(galderex_CoachLocator.this);
        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);
        src = (AutoCompleteTextView) findViewById(R.id.coach_no);

        // Puts back the text saved by the last submit, or leaves the field empty if nothing was
        // saved.
        src.setText(prefs.getString("src_coach", ""));

        // Tapping the right-hand drawable clears the text
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. With a width of
                    // 600 and a drawable 48 wide, a press at x of 552 or more clears the field,
                    // and returning true consumes that press.
                    if(event.getX() >= (src.getWidth() - src.getCompoundDrawables()[2].getBounds().width())) {
                        src.getText().clear();
                        return true;
                    }
                }
                // All other touches fall through to normal text editing.
                return false;
            }
        });

        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                // Starts empty, so if the database read fails, the adapter is built over an empty
                // list and shows no suggestions.
                List<String> station = new ArrayList<String>();
                private ArrayAdapter arrayAdapter;

                @Override
                protected Void doInBackground(Void... params) {

                    try {
                        DataAdapter mDbHelper = new DataAdapter(galderex_CoachLocator.this);
                        // The helper is prepared, opened, read and closed in that order on the
                        // background thread. Any exception is swallowed and leaves station
                        // unchanged.
                        mDbHelper.createDatabase();
                        mDbHelper.open();
                        station = mDbHelper.getTrainname();
                        mDbHelper.close();
                    }catch (Exception e){
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    try {
                        // onPostExecute runs on the UI thread, so the adapter is attached here. A
                        // threshold of 1 shows suggestions after the first typed character.
                        arrayAdapter = new ArrayAdapter(galderex_CoachLocator.this, android.R.layout.simple_dropdown_item_1line, station);
                        src.setThreshold(1);
                        src.setAdapter(arrayAdapter);
                    } catch (Exception e) {
                    }

                }
            };

            task.execute();
        }catch (Exception e) {
            new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - galderex_CoachLocator - onCreate - ").append(e.getMessage());
        }
    }

    /**
     * Reads every history row, shows the section only when there is at least one, and rebuilds the
     * adapter and both listeners on each call.
     */
    private void loadRecentSearch() {

        allData = history_coachLocator.getAllData();
        if(allData.size()>0){
            recent_search_ll.setVisibility(View.VISIBLE);
        }else{
            recent_search_ll.setVisibility(View.GONE);
        }
        recent_search_lv = (galderex_NonScrollListView) findViewById(R.id.recent_search_lv);

        recent_search_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.galderex_list_item_simple, R.id.textid, allData));
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String coach_no_name = allData.get(position);
                // The coach number is the text after the last hyphen. For example, "ABC - 12345"
                // gives " 12345", which is trimmed to "12345". With no hyphen, lastIndexOf returns
                // -1, so the whole string is used.
                String coach_no = coach_no_name.substring(coach_no_name.lastIndexOf("-") + 1, coach_no_name.length());
                Intent in = new Intent(galderex_CoachLocator.this, CoachLocatorDetails.class);
                in.putExtra("coach_no", coach_no.trim());
                in.putExtra("coach_name", coach_no_name.trim());
                startActivity(in);
            }
        });

        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On success the list is reloaded, which hides the now-empty section. On failure,
                // an error toast is shown and the list stays as it was.
                boolean deletion = history_coachLocator.deleteAllData();
                if(deletion) {
                    loadRecentSearch();
                }else{
                    Toasty.error(galderex_CoachLocator.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Handles three cases. Empty text shows a warning, text with a hyphen is recorded and opens
     * the details screen, and any other text shows a different warning.
     */
    public void submit_coach_no(View v){
        String coach_no_name = src.getText().toString().trim();
        System.out.println("Coach Name::: "+coach_no_name);

        if(coach_no_name.trim().isEmpty()){
            Toasty.warning(galderex_CoachLocator.this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
        }else if(coach_no_name.contains("-")){
            String coach_no = coach_no_name.substring(coach_no_name.lastIndexOf("-") + 1, coach_no_name.length());

            // The full text is stored only if it is not already in history, which prevents
            // duplicate rows. A JSONException from addData is printed, and navigation still goes
            // ahead.
            if(!history_coachLocator.ifAlreadyExists(coach_no_name)) {
                try {
                    history_coachLocator.addData(coach_no_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                    new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - galderex_CoachLocator - submit_coach_no - ").append(e.getMessage());
                }
            }

            Intent in = new Intent(galderex_CoachLocator.this, CoachLocatorDetails.class);
            in.putExtra("coach_no", coach_no.trim());
            in.putExtra("coach_name", coach_no_name.trim());
            startActivity(in);
        }else{
            Toasty.warning(galderex_CoachLocator.this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
        }

        // Runs in all three branches, so rejected or empty text is also saved. commit writes
        // synchronously.
        prefs.edit().putString("src_coach", src.getText().toString()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes an entry added by submit_coach_no appear when the user
        // comes back from the details screen.
        loadRecentSearch();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's back arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
