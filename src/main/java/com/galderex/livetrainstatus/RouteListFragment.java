/*
 * Shows one train's timetable: the days it runs, tinted green, and a list of its stops.
 * onCreateView binds the views and calls networkconn, which either asks the user to retry while
 * neither mobile nor Wi-Fi is connected or starts ProgressAsyncTask. The task reads the stored
 * train value, splits it into name and code, and fetches JSON from the stored timetable link in
 * one of two formats. If that fetch completes without throwing but yields no rows, it reads the
 * local SQLite database instead. The background step fills the shared fields rowdata and data, and
 * onPostExecute binds them; on failure it offers a Retry that runs networkconn again.
 */
package com.galderex.livetrainstatus;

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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.galderex.livetrainstatus.galderex_Offline.SQLite.DataAdapter;
import com.galderex.livetrainstatus.galderex_Utility.Constants;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

public class RouteListFragment extends Fragment {

    /**
     * The seven day labels are only ever tinted green, one for each day found in data; train shows
     * "name - code" only when a name was parsed.
     */
    TextView live_status, train, mon, tue, wed, thu, fri, sat, sun;
    ListView list;

    /**
     * One map per stop, keyed by the KEY_ constants below and handed to RouteResultListData;
     * onPreExecute replaces it with a new list, and the offline fallback may replace it again.
     */
    List<HashMap<String, String>> rowdata;
    /**
     * Every row map uses these keys. KEY_DAY_POINTER holds "show" on the first stop of each new
     * day number and "hide" on the rest.
     */
    static final String KEY_STATION = "station";
    static final String KEY_ARRIVAL = "arrival";
    static final String KEY_DEPARTURE = "departure";
    static final String KEY_DISTANCE = "distance_str";
    static final String KEY_HALT = "halt";
    static final String KEY_PLATFORM = "platform";
    static final String KEY_DAY = "day";
    static final String KEY_DAY_POINTER = "day_pointer";

    AVLoadingIndicatorView progressBar;
    String train_name;
    RelativeLayout relativeLayout;
    SharedPreferences prefs;

    /**
     * Day abbreviations the train runs on, such as "MON". The background step or getDataOffline
     * fills it, and onPostExecute reads it to tint the labels.
     */
    ArrayList<String> data = new ArrayList<String>();
    /**
     * onPreExecute sets nameTrain and traincode from the "traincode" preference; traincode then
     * goes into the request URL and the offline query.
     */
    String nameTrain = "";
    Element table = null;
    String traincode = "";
    String trainname = null;
    Element tab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_route_list, container, false);
        // This preferences file supplies the "traincode" and "link_timetable" values read below.
        prefs =getActivity().getSharedPreferences("com.galderex.livetrainstatus", Context.MODE_PRIVATE);

        train = (TextView) rootView.findViewById(R.id.trainname);

        mon = (TextView) rootView.findViewById(R.id.mon);
        tue = (TextView) rootView.findViewById(R.id.tue);
        wed = (TextView) rootView.findViewById(R.id.wed);
        thu = (TextView) rootView.findViewById(R.id.thu);
        fri = (TextView) rootView.findViewById(R.id.fri);
        sat = (TextView) rootView.findViewById(R.id.sat);
        sun = (TextView) rootView.findViewById(R.id.sun);
        live_status = (TextView) rootView.findViewById(R.id.Live_Status);
        // The live-status screen gets the raw stored preference under "src", not the code parsed
        // in onPreExecute, falling back to "12963".
        live_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), galderex_LiveStatusResult.class);
                in.putExtra("src", prefs.getString("traincode", "12963"));
                startActivity(in);
            }
        });
        list = (ListView) rootView.findViewById(R.id.list);

        progressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.progressBar1);


        // Gives rowdata a non-null list before any task runs; each task run replaces it again in
        // onPreExecute.
        rowdata = new ArrayList<>();
        networkconn();

        return rootView;
    }


    /**
     * With no connection it shows a dialog that cannot be cancelled. "Yes" calls networkconn
     * again, so connectivity is checked afresh and the dialog may reappear, and "No" finishes the
     * host activity. Any exception thrown here is swallowed, so nothing loads and nothing is
     * shown.
     */
    public void networkconn() {
        try {


            if (!isNetworkConnected(getActivity().getApplicationContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.msg_connect_internet))
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                networkconn();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                // From Honeycomb on, the thread-pool executor lets the task run alongside other
                // AsyncTasks instead of on the serial default. The "" argument is never read by
                // doInBackground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new ProgressAsyncTask().execute();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns true only when the mobile or Wi-Fi NetworkInfo reports connected. Other network
     * types, a missing NetworkInfo, or a null context or manager all count as offline.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isMobileConnected = (mobileNetwork != null) ? mobileNetwork.isConnected() : false;
                boolean isWifiConnected = (wifiNetwork != null) ? wifiNetwork.isConnected() : false;

                return isMobileConnected || isWifiConnected;
            }
        }
        return false;
    }

    /**
     * Runs on the background thread from doInBackground. It looks up traincode, reads the running
     * days into data and builds one row per stop. Halt and platform are set to "-" on every row.
     * If no train details are found, it returns an empty list and leaves data untouched.
     */
    private List<HashMap<String, String>> getDataOffline() {
        List<HashMap<String, String>> fillMaps = new ArrayList<>();

        DataAdapter mDbHelper;

        mDbHelper = new DataAdapter(getActivity());
        mDbHelper.createDatabase();
        mDbHelper.open();

        ArrayList<String> train_details = new ArrayList<String>();
        ArrayList<ArrayList<String>> stationandtime = new ArrayList<>();
        ArrayList<ArrayList<String>> station = new ArrayList<>();
        // The details are read by position below, so any non-empty result must hold at least seven
        // entries; index 4 holds the run-days flags.
        train_details.addAll(mDbHelper.get_train_details(traincode));

        if (train_details.size() > 0) {
            String train_id = train_details.get(0);
            String train_code = train_details.get(1);
            String train_name = train_details.get(2);
            String train_from = train_details.get(3);
            String train_type = train_details.get(4);
            String train_to = train_details.get(5);
            String train_distance = train_details.get(6);

            // Running days are one Y/N flag per day, Monday first
            String run_days = train_type.trim();
            // Flags are read by position, Monday at 0 and Sunday at 6. A value with fewer than
            // seven flags throws here.
            String day_sun = run_days.substring(6, 7);
            String day_mon = run_days.substring(0, 1);
            String day_tue = run_days.substring(1, 2);
            String day_wed = run_days.substring(2, 3);
            String day_thu = run_days.substring(3, 4);
            String day_fri = run_days.substring(4, 5);
            String day_sat = run_days.substring(5, 6);

            // Empties data, dropping any days an online attempt added before it produced no rows,
            // so that days are not listed twice.
            data.removeAll(data);

            // Days are added from Sunday on. The order does not matter, because onPostExecute
            // matches each entry by name.
            if (day_sun.equals("Y")) {
                data.add("SUN");
            }
            if (day_mon.equals("Y")) {
                data.add("MON");
            }
            if (day_tue.equals("Y")) {
                data.add("TUE");
            }
            if (day_wed.equals("Y")) {
                data.add("WED");
            }
            if (day_thu.equals("Y")) {
                data.add("THU");
            }
            if (day_fri.equals("Y")) {
                data.add("FRI");
            }
            if (day_sat.equals("Y")) {
                data.add("SAT");
            }
            // Each entry is read by index: 0 station code, 1 arrival, 2 day number, 3 departure, 4
            // distance.
            stationandtime.addAll(mDbHelper.get_trainstationidAndTime(train_id));
            if (stationandtime.size() > 0) {
                // Starting at 0 makes the first stop "show" unless its day is 0; day numbers 1, 1,
                // 2 give show, hide, show.
                int temp_day = 0;
                for (int i = 0; i < stationandtime.size(); i++) {
                    // station is filled in the same order as stationandtime, so index i in both
                    // refers to the same stop; index 1 of each lookup is the station name.
                    station.add(mDbHelper.get_stationnameByCode(stationandtime.get(i).get(0)));
                }
                for (int i = 0; i < station.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(KEY_STATION, station.get(i).get(1));
                    map.put(KEY_ARRIVAL, stationandtime.get(i).get(1));
                    map.put(KEY_DEPARTURE, stationandtime.get(i).get(3));
                    map.put(KEY_DISTANCE, stationandtime.get(i).get(4));
                    map.put(KEY_HALT, "-");
                    map.put(KEY_PLATFORM, "-");
                    map.put(KEY_DAY, stationandtime.get(i).get(2));
                    // A day that is not a number throws NumberFormatException, which reaches
                    // doInBackground's outer catch and sets data_flag.
                    if (temp_day != Integer.parseInt(stationandtime.get(i).get(2).trim())) {
                        map.put(KEY_DAY_POINTER, "show");
                        temp_day = Integer.parseInt(stationandtime.get(i).get(2).trim());
                    } else {
                        map.put(KEY_DAY_POINTER, "hide");
                    }

                    fillMaps.add(map);
                }
            }
        }
        mDbHelper.close();
        return fillMaps;
    }

    /**
     * Fetches the route off the UI thread into the fragment's rowdata and data fields.
     * onPostExecute then binds them. Both lists start empty on each run, so a retry does not list
     * the route twice.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * data_flag marks any failed load; it makes onPostExecute show the error dialog instead of
         * binding rows.
         */
        boolean code = false;
        boolean data_flag = false;
        boolean flag = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the shared lists are reset before
            // the background step fills them.
            progressBar.setVisibility(View.VISIBLE);
            rowdata = new ArrayList<>();
            data.clear();
            // "12963" is used when no train has been stored.
            traincode = prefs.getString("traincode", "12963");
            // The name is everything before the last hyphen and the code everything after, so
            // "X Express - 12963" gives name "X Express" and code "12963". With no hyphen, as in
            // the default, the name is empty and the whole value is the code.
            nameTrain = traincode.substring(0, Math.max(0, traincode.lastIndexOf("-"))).trim();
            traincode = traincode.substring(traincode.lastIndexOf("-") + 1, traincode.length()).trim();
        }

        @Override
        protected String doInBackground(String... params) {

            String url = "";
            try {
                // The link decides the format. If it contains "confirmtkt", the request passes
                // trainNo, and the reply has DaysOfRun booleans and a "Schedule" array with
                // capitalised fields. Otherwise the request passes trainNum, and the reply has
                // "daysRunning" text and a "scheduleData" array.
                if(prefs.getString("link_timetable", "").contains("confirmtkt")) {
                    url = prefs.getString("link_timetable", "");
                    url = url + "?trainNo=" + traincode;

                    try {
                        System.out.println("ABC:: :: URL:: " + url);
                        String result = galderex_HttpHandler.get(getActivity().getApplicationContext(), url);
                        // A null reply counts as a failure: data_flag is set, but the empty-rows
                        // check below still runs the offline lookup.
                        if (result != null) {
                            JSONObject jsonObj = new JSONObject(result);
                            JSONObject daysOfRun = jsonObj.getJSONObject("DaysOfRun");

                            // getBoolean throws if a day key is missing; the inner catch then sets
                            // data_flag and returns before the offline fallback.
                            if (daysOfRun.getBoolean("Sun")) {
                                data.add("SUN");
                            }
                            if (daysOfRun.getBoolean("Mon")) {
                                data.add("MON");
                            }
                            if (daysOfRun.getBoolean("Tue")) {
                                data.add("TUE");
                            }
                            if (daysOfRun.getBoolean("Wed")) {
                                data.add("WED");
                            }
                            if (daysOfRun.getBoolean("Thu")) {
                                data.add("THU");
                            }
                            if (daysOfRun.getBoolean("Fri")) {
                                data.add("FRI");
                            }
                            if (daysOfRun.getBoolean("Sat")) {
                                data.add("SAT");
                            }

                            JSONArray schedule = jsonObj.getJSONArray("Schedule");

                            int temp_day = 0;

                            for (int i = 0; i < schedule.length(); i++) {
                                JSONObject scheduleObj = schedule.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<>();
                                map.put(KEY_STATION, scheduleObj.getString("StationName"));
                                map.put(KEY_ARRIVAL, scheduleObj.getString("ArrivalTime"));
                                map.put(KEY_DEPARTURE, scheduleObj.getString("DepartureTime"));
                                map.put(KEY_DISTANCE, scheduleObj.getString("Distance"));
                                map.put(KEY_HALT, scheduleObj.getString("departureDelay"));
                                map.put(KEY_PLATFORM, scheduleObj.getString("ExpectedPlatformNo"));
                                map.put(KEY_DAY, scheduleObj.getString("Day"));
                                // Same day-change marking as in getDataOffline: the first stop of
                                // each new day gets "show".
                                if (temp_day != Integer.parseInt(scheduleObj.getString("Day").trim())) {
                                    map.put(KEY_DAY_POINTER, "show");
                                    temp_day = Integer.parseInt(scheduleObj.getString("Day").trim());
                                } else {
                                    map.put(KEY_DAY_POINTER, "hide");
                                }
                                rowdata.add(map);
                            }
                        }
                        else {
                            data_flag = true;
                            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                            String screen_name = "ELSE 1 - JSON NULL - RouteListFragment" + " - " + url;
                        }
                    } catch (Exception e) {
                        data_flag = true;
                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                        String screen_name = "CATCH - RouteListFragment" + " - " + url + " - " + e.getMessage();
                        // Returning here skips the offline fallback, so any JSON error in this
                        // branch ends in the error dialog.
                        return null;
                    }

                }
                else {

                    url = prefs.getString("link_timetable", "");
                    url = url + "?trainNum=" + traincode;

                    System.out.println("ABC:: :: URL:: " + url);
                    String result = galderex_HttpHandler.get(getActivity().getApplicationContext(), url);
                    if (result != null) {
                        JSONObject jsonObj = new JSONObject(result);
                        // Keeps the text after the first ": " and splits it on spaces; "Days: MON
                        // WED FRI" gives MON, WED and FRI. Text without ": " throws
                        // ArrayIndexOutOfBoundsException, which is caught below.
                        String days = jsonObj.getString("daysRunning").split(": ")[1];
                        String splitDays[] = days.split(" ");
                        for(int i=0;i<splitDays.length;i++){
                            data.add(splitDays[i].trim());
                            // data.get(i) matches the item just added only because onPreExecute
                            // cleared data.
                            System.out.println("ABC:: :: data:::"+data.get(i));
                        }

                        System.out.println("ABC:: :: data.size(background)::: "+data.size());

                        JSONArray schedule = jsonObj.getJSONArray("scheduleData");

                        int temp_day = 0;

                        for (int i = 0; i < schedule.length(); i++) {
                            JSONObject scheduleObj = schedule.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();
                            map.put(KEY_STATION, scheduleObj.getString("stationName"));
                            map.put(KEY_ARRIVAL, scheduleObj.getString("arrivalTime"));
                            map.put(KEY_DEPARTURE, scheduleObj.getString("departureTime"));
                            map.put(KEY_DISTANCE, scheduleObj.getString("distance"));
                            map.put(KEY_HALT, scheduleObj.getString("avgDelay"));
                            map.put(KEY_PLATFORM, scheduleObj.getString("platform"));
                            map.put(KEY_DAY, scheduleObj.getString("day"));
                            if (temp_day != Integer.parseInt(scheduleObj.getString("day").trim())) {
                                map.put(KEY_DAY_POINTER, "show");
                                temp_day = Integer.parseInt(scheduleObj.getString("day").trim());
                            } else {
                                map.put(KEY_DAY_POINTER, "hide");
                            }
                            rowdata.add(map);
                        }

                    } else {
                        data_flag = true;
                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                        String screen_name = "ELSE 2 - JSON NULL - RouteListFragment" + " - " + url;
                    }
                }

                // Runs whenever the online step ends without throwing and gives no rows: after a
                // null reply or an empty schedule. After a null reply data_flag stays set, so the
                // offline rows are still not shown.
                if (rowdata.size() <= 0) {

                    rowdata = getDataOffline();

                }

                return null;
            } catch (Exception e) {

                data_flag = true;
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                String screen_name = "CATCH - RouteListFragment" + " - " + url + " - " + e.getMessage();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Retry calls networkconn, which checks connectivity again and starts a new task.
                // Cancel only closes the dialog and leaves the current list as it is.
                if (data_flag) {
                    new android.app.AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.server_error)).setMessage(getResources().getString(R.string.msg_server_error)).setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            networkconn();
                        }
                    }).create().show();
                } else {
                    // When no name was parsed, the label keeps its current text.
                    if (!nameTrain.equals(""))
                        train.setText(nameTrain + " - " + traincode);

                    // Matches ignore case, and any entry that names no day is skipped. Labels are
                    // never reset, so a day tinted by an earlier run stays green.
                    for(int i=0;i<data.size();i++){
                        if (data.get(i).equalsIgnoreCase("MON")) {
                            mon.setTextColor(getResources().getColor(R.color.green));
                        } else if (data.get(i).equalsIgnoreCase("TUE")) {
                            tue.setTextColor(getResources().getColor(R.color.green));
                        } else if (data.get(i).equalsIgnoreCase("WED")) {
                            wed.setTextColor(getResources().getColor(R.color.green));
                        } else if (data.get(i).equalsIgnoreCase("THU")) {
                            thu.setTextColor(getResources().getColor(R.color.green));
                        } else if (data.get(i).equalsIgnoreCase("FRI")) {
                            fri.setTextColor(getResources().getColor(R.color.green));
                        } else if (data.get(i).equalsIgnoreCase("SAT")) {
                            sat.setTextColor(getResources().getColor(R.color.green));
                        } else if (data.get(i).equalsIgnoreCase("SUN")) {
                            sun.setTextColor(getResources().getColor(R.color.green));
                        }
                    }

                    // A new adapter on each successful run replaces the whole list rather than
                    // adding to it.
                    RouteResultListData adapter = new RouteResultListData(getActivity(),
                            rowdata);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Errors while binding are swallowed; the progress indicator is still hidden
                // below.
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                String screen_name = "CATCH - RouteScheduleResult - onPostExecute - " + e.getMessage();
            }
            // Reached after both branches and after a caught exception, so the indicator always
            // goes away once the task has finished.
            progressBar.setVisibility(View.GONE);
        }

    }

}
