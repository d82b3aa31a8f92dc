/*
 * Lets the user pick a station from an autocomplete list and a distance in kilometres on a seek
 * bar, then registers a Play services geofence around that station so that
 * GeofenceTransitionsIntentService is started when the device enters it. Station names and
 * coordinates come from the bundled database into three parallel lists whose indexes line up. A
 * button tap checks permission, input and location providers, builds the single geofence, then
 * connects a GoogleApiClient. The connection callback registers the fence, stores the alarm in
 * SQLite on success, resets the form and disconnects. The uuid, station coordinates and radius
 * fields carry state from the tap to these async callbacks.
 */
package com.galderex.livetrainstatus;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.railway.galderex_db.DataAdapter;
import com.galderex.livetrainstatus.galderex_Utility.Constants;

import customfonts.MyTextView_Bold;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 * Also serves as the fused location listener. Updates only refresh currentLatitude and
 * currentLongitude, and the geofence is already built before any update can arrive.
 */
public class AlarmSet_Tab1 extends Fragment implements com.google.android.gms.location.LocationListener {

    AutoCompleteTextView station_name;
    /**
     * Parallel lists: index i of station, Lat and Long comes from the same database row, so one
     * indexOf on station also finds the coordinates. They are filled on a background thread in
     * onCreateView and stay empty if that load fails.
     */
    List<String> station = new ArrayList<String>();
    List<String> Lat = new ArrayList<String>();
    List<String> Long = new ArrayList<String>();
    MyTextView_Bold distance;
    SeekBar distance_seekbar;
    ButtonRectangle set_alarm;
    /**
     * Runs after mGoogleApiClient.connect() in the tap handler. At that point uuid, mGeofenceList,
     * stationRadius and the station coordinates must already be set by that handler.
     */
    private GoogleApiClient.ConnectionCallbacks connectionAddListener = new
            GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle arg0) {
                    System.out.println("onConnected");
                    // getLastLocation can return null when no fix is cached. In that case updates
                    // are requested so that onLocationChanged fills the current position. The
                    // geofence does not depend on either path, since it is centred on the station.
                    Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (location == null) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, AlarmSet_Tab1.this);
                    } else {
                        currentLatitude = location.getLatitude();
                        currentLongitude = location.getLongitude();
                    }

                    try {

                        // These extras reach the service through the geofence's PendingIntent. The
                        // radius is sent as kilometres in text form, e.g. "5", and the uuid
                        // matches the geofence request id.
                        Intent geofence = new Intent(getActivity(), GeofenceTransitionsIntentService.class);
                        geofence.putExtra("station", station_name.getText().toString().trim());
                        geofence.putExtra("kms", String.valueOf(stationRadius));
                        geofence.putExtra("uuid", uuid);
                        geofence.putExtra("stationLat", String.valueOf(stationLatitude));
                        geofence.putExtra("stationLong", String.valueOf(stationLongitude));

                        // Needs location permission at runtime. Without it the call throws a
                        // SecurityException, which is handled by the catch at the end of this
                        // method.
                        LocationServices.GeofencingApi.addGeofences(
                                mGoogleApiClient,
                                getGeofencingRequest(),
                                getGeofencePendingIntent(geofence)
                        ).setResultCallback(new ResultCallback<Status>() {

                            @Override
                            public void onResult(Status status) {

                                // Only a successful registration is saved. On failure the form
                                // keeps the user's station and distance so the tap can be retried.
                                if (status.isSuccess()) {
                                    System.out.println("Saving Geofence");

                                    boolean alarmSet = false;
                                    try {
                                        // The stored alarm uses the same uuid as the geofence
                                        // request id, which links the saved row to the registered
                                        // fence. addAlarmData returns false, or throws
                                        // JSONException, when the save does not happen, and both
                                        // cases lead to the error toast below.
                                        alarmSet = new galderex_Alarm_SQLite(getActivity()).addAlarmData
                                                (uuid,
                                                        station_name.getText().toString().trim(),
                                                        String.valueOf(stationRadius),
                                                        String.valueOf(stationLatitude),
                                                        String.valueOf(stationLongitude));

                                    } catch (JSONException e) {
                                        new HitBuilders.EventBuilder(Constants.CATEGORY, Constants
                                                .ACTION_EXCEPTION);
                                        new StringBuilder().append("CATCH - AlarmSet_Tab1 - onConnected 1 - ")
                                                .append(e.getMessage());
                                        e.printStackTrace();
                                    }
                                    if (alarmSet) {
                                        Toasty.info(getActivity(), "Alarm has been set " +
                                                "successfully.\nYou will be notified when you are " +
                                                "in " + String.valueOf(stationRadius) + " KMs " +
                                                "range " + "of " + station_name.getText().toString
                                                ().trim() + " station.", Toast.LENGTH_LONG).show();

                                    } else {
                                        Toasty.error(getActivity(),
                                                getResources().getString(R.string
                                                        .toast_alarm_not_saved), Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    // Resets the form and per-alarm state: empty text, seek bar
                                    // back to the default 5 km, zero coordinates and no uuid. The
                                    // next tap then builds a new fence and uuid through
                                    // createGeofences.
                                    station_name.getText().clear();
                                    distance_seekbar.setProgress(5);
                                    stationLatitude = 0.0;
                                    stationLongitude = 0.0;
                                    uuid = null;
                                } else {
                                    // inform about fail
                                    System.out.println("Registering Geofence failed: " + status
                                            .getStatusMessage() + " : " + status.getStatusCode());
                                    // Registration was refused by Play services. Nothing is saved
                                    // and the inputs stay as they were.
                                    Toasty.warning(getActivity(), getResources().getString(R.string
                                            .toast_alarm_not_set), Toast.LENGTH_LONG).show();
                                }
                                // Play services keeps the geofence; this tap's client and its
                                // location updates are done with.
                                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, AlarmSet_Tab1.this);
                                mGoogleApiClient.disconnect();
                            }
                        });
                    } catch (SecurityException e) {
                        // Reached when location permission is missing at the call. The result
                        // callback never runs in this case, so the client has to be disconnected
                        // here.
                        System.out.println("---------------Error");
                        Toasty.warning(getActivity(), getResources().getString(R.string
                                        .toast_alarm_not_set),
                                Toast.LENGTH_LONG).show();
                        new HitBuilders.EventBuilder(Constants.CATEGORY, Constants
                                .ACTION_EXCEPTION);
                        new StringBuilder().append("CATCH - AlarmSet_Tab1 - onConnected 2 - ")
                                .append(e.getMessage());
                        mGoogleApiClient.disconnect();
                    }
                }

                @Override
                public void onConnectionSuspended(int arg0) {
                    System.out.println("onConnectionSuspended");
                }
            };
    /**
     * Called when Play services cannot connect. The dialog's only button closes the whole hosting
     * activity, not just this tab.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            System.out.println("onConnectionFailed");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.error));
            builder.setMessage(getResources().getString(R.string.msg_error_location));
            builder.setCancelable(true);
            builder.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }

            });
            builder.show();
        }
    };

    SharedPreferences prefs;
    /**
     * Set from station coordinates at tap time and from location fixes later. Only the tap-time
     * values are passed to createGeofences.
     */
    double currentLatitude = 0;
    double currentLongitude = 0;
    PendingIntent pendingIntent;
    private List<Geofence> mGeofenceList = new ArrayList<>();
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;

    /**
     * Per-alarm state written in the tap handler and read in the async callbacks. The radius is in
     * kilometres and matches the seek bar progress.
     */
    double stationLatitude = 0;
    double stationLongitude = 0;
    int stationRadius = 1;
    String uuid = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.galderex_alarmset_fragment_tab1, container, false);
        // The form is wired up only when Play services reports SUCCESS. Otherwise the else branch
        // shows a dialog and returns the bare layout with no listeners.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            prefs = getActivity().getSharedPreferences("com.galderex.livetrainstatus", Context
                    .MODE_PRIVATE);

            station_name = (AutoCompleteTextView) rootView.findViewById(R.id.station_name);
            station_name.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of getCompoundDrawables() is the right-hand drawable. A press whose
                    // x falls within that drawable's width from the right edge clears the text and
                    // consumes the event. For example, with a width of 600 and a 48-wide icon, any
                    // x of 552 or more clears. This requires the layout to set a right drawable.
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getX() >= (station_name.getWidth() - station_name
                                .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            station_name.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Reads station rows off the main thread. onPostExecute then attaches the adapter on
            // the UI thread once the lists are full.
            new AsyncTask<Void, Void, Void>() {
                private ArrayAdapter arrayAdapter;

                @Override
                protected Void doInBackground(Void... arg0) {
                    try {
                        DataAdapter DbHelper = new DataAdapter(getActivity());
                        DbHelper.createDatabase();

                        DbHelper.open();
                        ArrayList<ArrayList<String>> myList = DbHelper.get_station_names();

                        for (int i = 0; i < myList.size(); i++) {
                            // Columns 0 and 1 are joined with " - " into the exact display string
                            // the user must pick. Columns 2 and 3 keep latitude and longitude as
                            // text, which is parsed only when an alarm is set.
                            station.add(myList.get(i).get(0) + " - " + myList.get(i).get(1));
                            Lat.add(myList.get(i).get(2));
                            Long.add(myList.get(i).get(3));
                        }
                        DbHelper.close();
                    } catch (Exception e) {
                        new HitBuilders.EventBuilder(Constants.CATEGORY, Constants
                                .ACTION_EXCEPTION);
                        new StringBuilder().append("CATCH - AlarmSEt_tab1 -doinbackground - ").append(e.getMessage());
                    }


                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try {
                        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout
                                .simple_dropdown_item_1line, station);
                        // With a threshold of 1, suggestions appear after the first typed
                        // character.
                        station_name.setThreshold(1);
                        station_name.setAdapter(arrayAdapter);
                    } catch (Exception e) {
                        new HitBuilders.EventBuilder(Constants.CATEGORY, Constants
                                .ACTION_EXCEPTION);
                        new StringBuilder().append("CATCH - AlarmSEt_tab1 -postexecute - ").append(e.getMessage());

                    }

                }

            }.execute();
            distance = (MyTextView_Bold) rootView.findViewById(R.id.distance);
            distance_seekbar = (SeekBar) rootView.findViewById(R.id.distance_seekbar);
            // Defaults to 5 km. The label is written by hand here because the listener is attached
            // only afterwards and so does not run for this value.
            distance_seekbar.setProgress(5);
            // Progress above 1 uses the plural unit string, while 0 and 1 use the singular one.
            // For example, 5 gives the kms string and 1 gives km.
            if (distance_seekbar.getProgress() > 1) {
                distance.setText(getResources().getString(R.string.alert_before) + " " +
                        distance_seekbar.getProgress() + " " + getResources().getString(R.string
                        .kms));
            } else {
                distance.setText(getResources().getString(R.string.alert_before) + " " +
                        distance_seekbar.getProgress() + " " + getResources().getString(R.string
                        .km));

            }
            distance_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress > 1) {
                        distance.setText(getResources().getString(R.string.alert_before) + " " +
                                progress + " " + getResources().getString(R.string.kms));
                    } else {
                        distance.setText(getResources().getString(R.string.alert_before) + " " +
                                progress + " " + getResources().getString(R.string.km));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // High-accuracy one-second updates, used only when onConnected finds no last known
            // location.
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000)
                    .setFastestInterval(1000);
            set_alarm = (ButtonRectangle) rootView.findViewById(R.id.set_alarm);
            set_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the host activity's flag is false, the tap only calls its callpermission
                    // and stops. The user has to tap again for an alarm to be set.
                    if (!(((galderex_AlarmActivity) getActivity()).flag)) {
                        ((galderex_AlarmActivity) getActivity()).callpermission();
                    } else {
                        // Trimmed text shorter than 3 characters is rejected before the list
                        // lookup. An empty string also fails the length test.
                        if (station_name.getText().toString().trim().isEmpty()
                                || station_name.getText().toString().trim().length() < 3) {
                            Toasty.warning(getActivity(), getResources().getString(R.string
                                    .toast_select_station), Toast.LENGTH_LONG).show();
                        } else {
                            // The text must equal a list entry exactly, as when it is chosen from
                            // the dropdown. A partly typed name gives -1 here.
                            if (station.indexOf(station_name.getText().toString().trim()) < 0) {
                                Toasty.warning(getActivity(), getResources().getString(R.string
                                        .toast_select_station_list), Toast.LENGTH_LONG).show();
                            } else {
                                boolean gps_enabled = false;
                                boolean network_enabled = false;

                                LocationManager lm = (LocationManager) getActivity()
                                        .getSystemService(Context.LOCATION_SERVICE);

                                try {
                                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                } catch (Exception ex) {
                                    new HitBuilders.EventBuilder(Constants.CATEGORY, Constants
                                            .ACTION_EXCEPTION);
                                    new StringBuilder().append("CATCH - AlarmSet_Tab1 - gps_enabled - ")
                                            .append(ex.getMessage());
                                }

                                try {
                                    network_enabled = lm.isProviderEnabled(LocationManager
                                            .NETWORK_PROVIDER);
                                } catch (Exception ex) {
                                    new HitBuilders.EventBuilder(Constants.CATEGORY, Constants
                                            .ACTION_EXCEPTION);
                                    new StringBuilder().append("CATCH - AlarmSet_Tab1 - network_enabled - ")
                                            .append(ex.getMessage());
                                }
                                // Both providers are off, so no alarm is set on this tap. The
                                // dialog only offers to open the system location settings.
                                if (!gps_enabled && !network_enabled) {
                                    // notify user
                                    AlertDialog.Builder dialog = new AlertDialog.Builder
                                            (getActivity());
                                    dialog.setTitle(getResources().getString(R.string
                                            .location_service_disabled));
                                    dialog.setMessage(getResources().getString(R.string
                                            .msg_alarm_location_service));
                                    dialog.setCancelable(true);
                                    dialog.setPositiveButton("Open Location Settings", new
                                            DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                                    Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                    getActivity().startActivity(myIntent);
                                                }
                                            });
                                    dialog.show();
                                } else {

                                    // Seek bar progress is used directly as the radius in
                                    // kilometres. A value of 0 is refused with a toast.
                                    stationRadius = distance_seekbar.getProgress();
                                    if (stationRadius == 0) {
                                        Toasty.warning(getActivity(), getResources().getString(R.string.toast_select_distance), Toast.LENGTH_LONG).show();
                                    } else {
                                        // The same index is looked up in both lists. The current
                                        // coordinates are set to the station as well, so the fence
                                        // below is centred on the station, not on the device.
                                        currentLatitude = Double.parseDouble(Lat.get(station.indexOf(station_name.getText().toString().trim())));
                                        currentLongitude = Double.parseDouble(Long.get(station.indexOf(station_name.getText().toString().trim())));
                                        stationLatitude = Double.parseDouble(Lat.get(station.indexOf(station_name.getText().toString().trim())));
                                        stationLongitude = Double.parseDouble(Long.get(station.indexOf(station_name.getText().toString().trim())));
                                        // Must run before connecting, because onConnected reads
                                        // both uuid and mGeofenceList, which this call fills.
                                        createGeofences(currentLatitude, currentLongitude, stationRadius);
                                        // A new client is built on each valid tap. It is
                                        // disconnected in the result callback or in the
                                        // SecurityException path.
                                        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                                .addApi(LocationServices.API)
                                                .addConnectionCallbacks(connectionAddListener)
                                                .addOnConnectionFailedListener(connectionFailedListener)
                                                .build();
                                        mGoogleApiClient.connect();
                                    }
                                }
                            }
                        }
                    }
                }
            });
            return rootView;
        } else {
            // Google Play services unavailable: tell the user and leave
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.gps_not_found));
            builder.setMessage(getResources().getString(R.string.msg_gps));
            builder.setCancelable(true);
            builder.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
            builder.show();
            return rootView;
        }
    }

    /**
     * Creates a fresh random uuid as the request id and a single enter-transition circle around
     * the given point. The radius is converted from kilometres to metres, e.g. 5 becomes 5000 m.
     * With NEVER_EXPIRE, the fence stays registered until it is removed.
     */
    public void createGeofences(double startLatitude, double startLongitude, int radius) {
        uuid = UUID.randomUUID().toString();
        Geofence geofence = new Geofence.Builder()
                .setRequestId(uuid)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(startLatitude, startLongitude, radius * 1000)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
        // Removing the list's own contents empties it. As a result only the latest fence is sent
        // in getGeofencingRequest.
        mGeofenceList.removeAll(mGeofenceList);
        mGeofenceList.add(geofence);
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    /**
     * Returns the cached pendingIntent if the field is set. Otherwise it makes a service
     * PendingIntent keyed by uuid.hashCode(), so uuid must be non-null. FLAG_UPDATE_CURRENT writes
     * the new extras into any existing PendingIntent that has the same code.
     */
    private PendingIntent getGeofencePendingIntent(Intent intent) {
        // Reuse the PendingIntent if we already have it.
        if (pendingIntent != null) {
            return pendingIntent;
        }
        // Each alarm gets its own request code, so a later alarm does not replace its extras.
        return PendingIntent.getService(getActivity(), uuid.hashCode(), intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // If the device is already inside the circle when the fence is added, an enter transition
        // fires right away instead of waiting for the next crossing.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }

}
