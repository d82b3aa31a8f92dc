/*
 * Shows a train's route on a Google map. Once the map is ready, it checks for a mobile or Wi-Fi
 * connection, then a background task collects the route's stations. The task first asks a
 * timetable service for the schedule of the train code stored in shared preferences; if that
 * yields nothing or fails, it rebuilds the station list from the local database. Each station is
 * matched by code to database coordinates. The UI thread then adds a marker per station, joins
 * consecutive stations with red segments and fits the camera to them.
 */
package com.galderex.livetrainstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.railway.galderex_db.DataAdapter;
import com.galderex.livetrainstatus.galderex_Utility.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteMapFragment extends Fragment implements OnMapReadyCallback {

    final String TAG = "RouteMapFragment";
    GoogleMap mMap;
    /**
     * Station entries for the current run. The local-database path stores them as "Name(CODE)",
     * and the code between the parentheses is what later finds the coordinates.
     */
    ArrayList<String> data = new ArrayList<String>();
    /**
     * One [latitude, longitude, title] triple per station that was found, in route order;
     * onPostExecute draws markers and segments from it.
     */
    ArrayList<ArrayList<String>> lat_long = new ArrayList<>();
    SharedPreferences prefs;
    private DataAdapter dataAdapter;
    /**
     * Both are set from the stored "traincode" preference in onPreExecute.
     */
    String traincode,nameTrain;
    private SupportMapFragment map;


    public RouteMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootview = inflater.inflate(R.layout.fragment_route_map, container, false);
        prefs = getActivity().getSharedPreferences("com.galderex.livetrainstatus", Context.MODE_PRIVATE);

        // The map lives in a child fragment of the inflated layout, so it is looked up with the
        // child fragment manager; onMapReady is called back once the map can be used.
        map = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        map.getMapAsync(this);

        return rootview;
    }


    /**
     * Runs the station task when a connection exists. Otherwise it shows a dialog that cannot be
     * dismissed without a choice: "Yes" runs this method again, so the dialog reappears until a
     * connection is found, and "No" finishes the host activity. Any exception here is swallowed.
     */
    public void networkconn() {
        try {
            if (!isNetworkConnected(getActivity().getApplicationContext())) {


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage(getResources().getString(R.string.msg_connect_internet)).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()

                {
                    public void onClick(final DialogInterface dialog, final int id) {
                        networkconn();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener()

                {
                    public void onClick(final DialogInterface dialog, final int id) {
                        getActivity().finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {

                // From Honeycomb on, AsyncTasks run one after another by default; the thread-pool
                // executor lets this one run alongside others. The empty argument is never read by
                // doInBackground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    new getStations().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new getStations().execute();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * True only when the mobile or the Wi-Fi network reports connected; no other network type is
     * checked, and a null context or missing connectivity service gives false.
     */
    public static final boolean isNetworkConnected(Context mContext) {
        if (mContext == null) return false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isMobileNetwork = (null != mobile) && mobile.isConnected();
            boolean isWifiNetwork = (null != wifi) && wifi.isConnected();
            return isMobileNetwork || isWifiNetwork;
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // A fixed starting view at zoom 4.1, shown until the route's bounds replace it.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.792585, 80.626257), 4.1f));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // The map is stored before networkconn starts the task, because onPostExecute draws on
        // mMap.
        mMap = googleMap;
        networkconn();
    }


    /**
     * Loads and draws one train's route. onPreExecute and onPostExecute run on the UI thread,
     * while doInBackground fills the fragment's data and lat_long lists that onPostExecute then
     * reads.
     */
    public class getStations extends AsyncTask<String, Integer, String> {

        /**
         * Set when the server path gives no response or fails; this switches doInBackground to the
         * local-database station list.
         */
        boolean data_flag = false;
        /**
         * Kept as a field so the exception messages can include the request address.
         */
        String url = "";
        private LatLng[] routePoints;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run starts with no stations, so a reloaded view does not draw them twice.
            data.clear();
            lat_long.clear();

            // The stored value is read as "<name> - <code>". Text before the last hyphen becomes
            // nameTrain and text after it becomes traincode, e.g. "Some Express - 12345" gives
            // "Some Express" and "12345". With no hyphen, as in the default, all of it is the code.
            traincode = prefs.getString("traincode", "12963");


            nameTrain = traincode.substring(0, Math.max(0, traincode.lastIndexOf("-"))).trim();
            traincode = traincode.substring(traincode.lastIndexOf("-") + 1, traincode.length()).trim();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The database is opened before the request because both the fallback station list
                // and the coordinate lookup read from it.
                dataAdapter = new DataAdapter(getActivity());

                try {
                    dataAdapter.createDatabase();
                    dataAdapter.open();

                    // The request address is the stored "link_timetable" base with the train
                    // number added as a query, e.g. code "12345" appends "?trainNum=12345".
                    url = prefs.getString("link_timetable", "") + "?trainNum=" + traincode;
                    System.out.println("svjskvsjvbbsivbskvjbsjbssvsv:::: URL:: " + url);

                    String response = galderex_HttpHandler.get(getActivity(), url);
                    System.out.println("svjskvsjvbbsivbskvjbsjbssvsv:::: response:: " + response);

                    if (response == null) {
                        data_flag = true;
                    } else {
                        JSONObject jo = new JSONObject(response);
                        JSONArray jarray = jo.getJSONArray("scheduleData");

                        // Each schedule entry adds its "stationName" as it is; such a name is
                        // matched to coordinates later only if it carries a "(CODE)" part.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jo1 = jarray.getJSONObject(i);
                            data.add(jo1.getString("stationName"));
                        }
                    }
                } catch (Exception e) {
                    data_flag = true;
                    // The exception event is built but never sent
                    new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH 1 - ").append(TAG).append(" - ").append(url).append(" - ")
                            .append(e.getMessage());
                }


            } catch (Exception ce) {
                // With the adapter null, the close at the end of doInBackground is skipped.
                dataAdapter = null;
                data_flag = true;
                new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH 1 - ").append(TAG).append(" - ").append(url).append(" - ")
                        .append(ce.getMessage());
            }


            try {
                if (data_flag) {
                    // Drops any partly added server names so the list holds only the database
                    // entries built below.
                    data.removeAll(data);
                    //=== Get TrainDetails
                    ArrayList<ArrayList<String>> stationId;

                    //=== Get StationId Details
                    stationId = dataAdapter
                            .get_trainstationidAndTime(dataAdapter.get_trainDetails(traincode).get(0).trim());

                    // The train's first detail value, trimmed, selects its station rows. Each
                    // row's first column is used as a station code, and the entry is written as
                    // "Name(CODE)", e.g. "Alpha(ALP)", the form the coordinate step parses.
                    for (int i = 0; i < stationId.size(); i++) {
                        //=== Get Station Name Details
                        String stationName = dataAdapter
                                .getStationnameByCode(stationId.get(i)
                                        .get(0));

                        String sitem = stationId.get(i).get(0);

                        data.add(stationName+"("+sitem+")");

                    }
                }
                //=== Match each route station to its coordinates

                ArrayList<ArrayList<String>> list = dataAdapter.get_station_names();
                ArrayList<String> stationcode = new ArrayList<String>();
                // stationcode and latlong are parallel lists over the same station rows: column 1
                // is the code and columns 2 and 3 are joined as "lat,long", so one index finds
                // both.
                for (int s = 0; s < list.size(); s++) {
                    stationcode.add(list.get(s).get(1));
                }

                ArrayList<String> latlong = new ArrayList<String>();
                for (int ll = 0; ll < list.size(); ll++) {
                    latlong.add(list.get(ll).get(2) + "," + list.get(ll).get(3));
                }

                for (int ab = 0; ab < data.size(); ab++) {

                    try {
                        // Takes the text between the parentheses, e.g. "Alpha Junction(ALJ)" gives
                        // "ALJ". An entry without them throws here and is only logged by the catch
                        // below, so one bad entry does not stop the rest.
                        String ab_stcode = data.get(ab).substring(data.get(ab).indexOf("(") + 1, data.get(ab).indexOf(")")).trim();


                        int ab_index = stationcode.indexOf(ab_stcode);

                        // Codes missing from the database are logged and skipped, so lat_long can
                        // be shorter than data.
                        if (ab_index == -1)
                            System.out.println(ab + ":.... DATA :: NOT FOUND -- " + ab_stcode);
                        else {

                            String[] abLatLong = latlong.get(ab_index).split(",");

                            ArrayList<String> subarray = new ArrayList<>();
                            subarray.add(abLatLong[0]);
                            subarray.add(abLatLong[1]);
                            // The marker title is the text before "(", e.g. "Alpha Junction".
                            subarray.add(data.get(ab).substring(0, data.get(ab).indexOf("(")));

                            lat_long.add(subarray);
                        }
                    } catch (Exception e) {
                        System.out.println(ab + ". DATA :: Data Adapter - Error Catched:: " + e.getMessage());
                    }

                }


            } catch (Exception e1) {
                new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH 2 - ").append(TAG).append(" - ").append(url).append(" - ")
                        .append(e1.getMessage());
            }
            // Closes the database whichever path ran; the task's result is not used and null is
            // returned.
            if (dataAdapter != null) {
                dataAdapter.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Nothing is drawn unless at least one station was matched.
                if (lat_long.size() != 0 && data.size() != 0) {

                    for (int ab = 0; ab < lat_long.size(); ab++) {

                        mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(
                                        Double.parseDouble(lat_long.get(ab).get(0)),
                                        Double.parseDouble(lat_long.get(ab).get(1))))
                                .title(lat_long.get(ab).get(2))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));


                        // From the second station on, a red segment of width 8 joins each station
                        // to the previous matched one, so N stations give N-1 segments in route
                        // order.
                        if (ab != 0) {

                            routePoints = new LatLng[2];
                            routePoints[0] = new LatLng(Double.parseDouble(lat_long.get(ab - 1).get(0)), Double.parseDouble(lat_long.get(ab - 1).get(1)));
                            routePoints[1] = new LatLng(Double.parseDouble(lat_long.get(ab).get(0)), Double.parseDouble(lat_long.get(ab).get(1)));
                            mMap.addPolyline(new PolylineOptions()
                                    .add(routePoints)
                                    .width(8)
                                    .color(Color.RED));

                        }

                    }

                    // The camera is fitted to a box around every marker with 50 pixels of padding,
                    // replacing the fixed start view.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (ArrayList<String> item : lat_long) {
                        builder.include(new LatLng(Double.parseDouble(item.get(0)), Double.parseDouble(item.get(1))));
                    }

                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));


                }

            } catch (Exception ce) {
                // A failure while parsing or drawing stops the remaining drawing; markers and
                // segments already added stay on the map.
                new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                new StringBuilder().append("POST CATCH - ").append(TAG).append(" - ").append(url).append(" - ")
                        .append(ce.getMessage());
            }
        }

    }

}
