/*
 * Shows the live schedule of trains at one station. onCreate takes the station name from the "src"
 * extra and calls networkconn. networkconn either asks the user to connect and try again, or
 * starts ProgressAsyncTask. That task builds a request URL from the stored "link_station" base and
 * the station's code, fetches it with galderex_HttpHandler and parses the JSON into the shared
 * fields title and rowdata. Its flag field tells onPostExecute whether to show a retry dialog or
 * bind ListData to the list. Each row shows scheduled, delay and estimated times, plus a route
 * button that stores "traincode" in preferences and opens RouteResult.
 */
package com.galderex.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.galderex.livetrainstatus.galderex_Utility.Constants;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationStatusResult extends AppCompatActivity {

    /**
     * Made visible in onPreExecute and hidden in onPostExecute, on both success and failure.
     */
    AVLoadingIndicatorView progressIndicator;
    TextView titleView;
    LinearLayout route;
    /**
     * title is filled from the response's "titleString"; src is the station name from the intent.
     */
    String title,src;
    SharedPreferences prefs;
    /**
     * Filled by doInBackground off the UI thread and read in onPostExecute on it. onPreExecute
     * puts a new list here before each run, and ListData keeps a reference to whichever list it
     * was given.
     */
    List<HashMap<String,String>> rowdata;
    ListView list;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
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

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alibaba_listview);

        // Coloring the status bar needs API 21; older versions keep the theme's default, and this
        // check is what makes the NewApi suppression on onCreate hold.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // update the color statusbar
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.live_station_result));

        progressIndicator=(AVLoadingIndicatorView)findViewById(R.id.progressBar1);
        titleView = (TextView) findViewById(R.id.title);
        list = (ListView) findViewById(R.id.list);

        try {

            // src is expected to end with the station code after its last '-'; doInBackground cuts
            // it out.
            src=getIntent().getStringExtra("src");
            System.out.println("src_name::: "+src);

            prefs =
                    getSharedPreferences("com.galderex.livetrainstatus",
                            Context.MODE_PRIVATE);

            rowdata = new ArrayList<>();

            Toasty.info(this,getResources().getString(R.string.toast_click_route),Toast.LENGTH_LONG).show();

            networkconn();

        }catch (Exception e){
            // Any exception in this block, including one thrown while starting the load, shows
            // this warning instead of ending the activity.
            Toasty.warning(this,getResources().getString(R.string.toast_select_station_list),Toast.LENGTH_LONG).show();
        }

    }

    @SuppressLint("NewApi")
    public void networkconn(){
        // When offline, the dialog cannot be dismissed with Back or an outside tap. Yes calls
        // networkconn again, which checks again and shows the dialog again if still offline; No
        // closes the screen.
        if(!isNetworkConnected(StationStatusResult.this)){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            networkconn();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }else{
            // From Honeycomb on, plain execute runs tasks one at a time on a shared thread, so the
            // thread pool executor is used to run this one in parallel. The "" argument is never
            // read by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProgressAsyncTask().executeOnExecutor(ProgressAsyncTask.THREAD_POOL_EXECUTOR,"");
            else
                new ProgressAsyncTask().execute();
        }
    }

    /**
     * One fetch per instance: onPreExecute and onPostExecute run on the UI thread, doInBackground
     * off it. Each retry makes a new instance, so flag starts false on every run.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String>
    {
        /**
         * Set to true on a null response or on any exception; onPostExecute reads it to choose
         * between the error dialog and the list.
         */
        boolean flag = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressIndicator.setVisibility(View.VISIBLE);
            // Each run starts from an empty list, so a retry does not list trains twice.
            rowdata = new ArrayList<>();
        }
        @Override
        protected String doInBackground(String... params) {
            String responseStr="";
            String url="";

            try{

                // For src "Some Town - STN", the text after the last '-' is " STN", which is
                // trimmed to "STN", giving link_station + "?station=STN". With no '-' in src,
                // lastIndexOf returns -1, so the whole name is used. A null src throws here, which
                // sets flag.
                url = prefs.getString("link_station","") + "?station=" + src.substring(src.lastIndexOf("-")+1, src.length()).trim();

                // A null result is handled in the else branch as a failure; a non-null body must
                // be the JSON described below.
                responseStr= galderex_HttpHandler.get(StationStatusResult.this, url);

                if (responseStr != null) {
                    System.out.println("HAHAHA: response:::::::::::::::::::::::::::"+responseStr);
                    // The response must be an object with "titleString" and a "scheduleData"
                    // array. Each entry needs all five string keys. A missing key throws
                    // JSONException, which sets flag, but rows parsed before it remain in rowdata
                    // until the next run.
                    JSONObject jObj = new JSONObject(responseStr);

                    title=jObj.getString("titleString");
                    JSONArray jArr = jObj.getJSONArray("scheduleData");

                    // Rows are appended in the response's order, which becomes the order of the
                    // list.
                    for(int i =0;i<jArr.length();i++)
                    {
                        HashMap<String,String> row = new HashMap<String,String>();
                        JSONObject scheduleData = jArr.getJSONObject(i);
                        row.put("trainNumber", scheduleData.getString("trainNumber"));
                        row.put("scheduledTime", scheduleData.getString("scheduledTime"));
                        row.put("delay", scheduleData.getString("delay"));
                        row.put("estimatedTime", scheduleData.getString("estimatedTime"));
                        row.put("platformNo", scheduleData.getString("platformNo"));


                        rowdata.add(row);
                    }
                } else {
                    // flag is set with no rows added, so onPostExecute shows the error dialog.
                    flag=true;

                    new HitBuilders.EventBuilder(Constants.CATEGORY,Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("ELSE - JSON NULL - StationStatusResult - ").append(url);
                }

            } catch(Exception e) {
                try
                {
                    flag=true;

                    new HitBuilders.EventBuilder(Constants.CATEGORY,Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - StationStatusResult - ").append(url).append(" - ").append(e.getMessage());


                }
                catch(Exception ex)
                {
                    flag=true;

                    new HitBuilders.EventBuilder(Constants.CATEGORY,Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - StationStatusResult - ").append(responseStr).append(" - ").append(ex.getMessage());


                }
            }

            // The return value is not used; the outcome reaches onPostExecute through flag, title
            // and rowdata.
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            try{
                progressIndicator.setVisibility(View.GONE);

                // Retry calls networkconn, which checks connectivity again and starts a fresh task
                // whose onPreExecute clears rowdata; Cancel closes the screen.
                if (flag) {

                    new AlertDialog.Builder(StationStatusResult.this).setTitle(getResources().getString(R.string.server_error)).setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            finish();
                                        }
                                    })
                            .setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            networkconn();
                                        }
                                    }).create().show();
                } else {
                    // A successful run builds a new adapter over the current rowdata list,
                    // replacing any adapter from an earlier run.
                    titleView.setText(title);
                    ListData listdata = new ListData(StationStatusResult.this, rowdata);
                    list.setAdapter(listdata);
                    listdata.notifyDataSetChanged();
                }
            }catch(Exception e){}
        }
    }

    /**
     * Adapter over the parsed schedule maps. It keeps the caller's list itself rather than a copy,
     * and uses prefs only to store the train chosen for the route screen.
     */
    public class ListData extends BaseAdapter{
        Context con;
        LayoutInflater inflater;
        List<HashMap<String,String>> row;
        SharedPreferences prefs;

        public ListData(Context con,List<HashMap<String,String>> row) {
            try{
                this.row=row;
                this.con=con;
                inflater = (LayoutInflater) con
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                prefs = this.con.getSharedPreferences("com.galderex.livetrainstatus",
                        Context.MODE_PRIVATE);
            }catch(Exception e){e.printStackTrace();}
        }
        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list offers one; a new row is inflated only when
            // none is available.
            View v = convertView;
            try{
                if (v == null) {
                    v = inflater.inflate(R.layout.galderex_stationstatus_row, null);
                }
            }catch(Exception e){
                System.out.println(position+":: vbsivsivsjvf::: "+e.getMessage());
                return v;
            }

            TextView trainNumber,scheduledArrival,scheduledDep,delayArrival,delayDep,estimatedArrival
                    ,estimatedDep,platformNo;
            LinearLayout routeBtn;
            String[] delayTimes, estimatedTimes;
            String scheduledArrivaa, scheduledDepar;
            try{
                trainNumber = (TextView) v.findViewById(R.id.trainNumber);
                scheduledArrival = (TextView) v.findViewById(R.id.scheduled_arrival);
                scheduledDep = (TextView) v.findViewById(R.id.scheduled_dep);
                delayArrival = (TextView) v.findViewById(R.id.delay_arrival);
                delayDep = (TextView) v.findViewById(R.id.delay_dep);
                estimatedArrival = (TextView) v.findViewById(R.id.estimated_arrival);
                estimatedDep = (TextView) v.findViewById(R.id.estimated_dep);
                platformNo = (TextView) v.findViewById(R.id.platformNo);

                routeBtn = (LinearLayout) v.findViewById(R.id.get_route);
                routeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(con,RouteResult.class);

                        // "trainNumber" holds the number, a space, then the train's code
                        String train_num = row.get(position).get("trainNumber");
                        // For "12345 ABC EXP", indexOf(" ") is 5, so the number is "12345". A
                        // value with no space gives -1, and substring throws inside the click
                        // handler.
                        train_num = train_num.substring(0, train_num.indexOf(" ")).trim();

                        String train_code = row.get(position).get("trainNumber");
                        // Starting at the space gives " ABC EXP", which trims to "ABC EXP".
                        train_code = train_code.substring(train_code.indexOf(" "), train_code.length()).trim();

                        // The value is stored as code, '-', number, e.g. "ABC EXP-12345". commit
                        // writes it synchronously, so the write is done before the route screen is
                        // started.
                        prefs.edit().putString("traincode",train_code+ "-" + train_num).commit();
                        System.out.println("train;;;;;;;;;;;;;;"+train_code+ "-" + train_num);

                        con.startActivity(i);
                    }
                });

                String delay = row.get(position).get("delay");
                String estimatedTime = row.get(position).get("estimatedTime");
                // scheduledTime, delay and estimatedTime each hold two space-separated parts,
                // arrival then departure, e.g. "10:05 10:10". A missing departure part shows empty.
                String[] scheduledTimes = row.get(position).get("scheduledTime").split(" ");
                // split works on single spaces, so a doubled space makes an empty part: "10:05
                // 10:10" gives "10:05", "" and "10:10", and the departure shows empty.
                delayTimes = delay.split(" ");
                estimatedTimes = estimatedTime.split(" ");
                scheduledArrivaa = scheduledTimes[0];
                scheduledDepar = scheduledTimes.length > 1 ? scheduledTimes[1] : "";
            }catch(Exception e){
                System.out.println(position+":: vbsivsivsjvf::: "+e.getMessage());
                return v;
            }

            try{
                // delayTimes and estimatedTimes are always assigned here, because the block above
                // returns early if anything in it fails.
                String delayArrivaa = delayTimes[0];
                String delayDepar = delayTimes.length > 1 ? delayTimes[1] : "";
                String estimatedArrivaa = estimatedTimes[0];
                String estimatedDepar = estimatedTimes.length > 1 ? estimatedTimes[1] : "";

                try{
                    // The full "trainNumber" value is shown, number and code together.
                    trainNumber.setText(row.get(position).get("trainNumber"));
                    scheduledArrival.setText(scheduledArrivaa);
                    scheduledDep.setText(scheduledDepar);
                    delayArrival.setText(delayArrivaa);
                    delayDep.setText(delayDepar);
                    estimatedArrival.setText(estimatedArrivaa);
                    estimatedDep.setText(estimatedDepar);
                    platformNo.setText(row.get(position).get("platformNo"));
                }catch(Exception e){
                    System.out.println(position+":: vbsivsivsjvf::: "+e.getMessage());
                }

            }catch(Exception e){
            }

            return v;
        }

    }



    /**
     * Returns true only when the mobile or the Wi-Fi network reports connected. A null context, a
     * missing ConnectivityManager, or both networks absent or down give false. No other network
     * type is checked.
     */
    public static final boolean isNetworkConnected(Context con) {
        if (con != null) {
            final ConnectivityManager connMgr = (ConnectivityManager) con
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr != null) {
                boolean isMobile = false, isWifi = false;
                final NetworkInfo networkInfoMobile = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                final NetworkInfo networkInfowifi = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfoMobile != null) {
                    isMobile = networkInfoMobile.isConnected();
                }
                if (networkInfowifi != null) {
                    isWifi = networkInfowifi.isConnected();
                }
                if (isMobile || isWifi) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
