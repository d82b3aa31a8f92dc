/*
 * Builds a menu screen of tappable tiles, each of which opens another activity. The layout is
 * picked from a stored "theme" preference. The Context saved in onAttach is what onCreateView and
 * every click listener use to read preferences and build intents, so the view is only usable while
 * the fragment is attached. Each listener builds its intent, usually into the shared field i, and
 * starts the activity. Several listeners then ask the host MainActivity to show an interstitial,
 * and isOnline reports connectivity through ConnectivityManager.
 */
package com.galderex.livetrainstatus.galderex_Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galderex.livetrainstatus.MainActivity;
import com.galderex.livetrainstatus.NearestMetroStations;
import com.galderex.livetrainstatus.PlatformEnquiry;
import com.galderex.livetrainstatus.R;
import com.galderex.livetrainstatus.RailwayHelpline;
import com.galderex.livetrainstatus.RouteSchedule;
import com.galderex.livetrainstatus.SeatMap;
import com.galderex.livetrainstatus.TimeTable_Activity;
import com.galderex.livetrainstatus.TrainRescheduled;
import com.galderex.livetrainstatus.Traincancelled_pager;
import com.galderex.livetrainstatus.galderex_AlarmActivity;
import com.galderex.livetrainstatus.galderex_BookTicketWebView;
import com.galderex.livetrainstatus.galderex_CoachLocator;
import com.galderex.livetrainstatus.galderex_FareEnquiry;
import com.galderex.livetrainstatus.galderex_FindTrain;
import com.galderex.livetrainstatus.galderex_LiveStatus;
import com.galderex.livetrainstatus.galderex_PnrStatus;
import com.galderex.livetrainstatus.galderex_SearchTrain;
import com.galderex.livetrainstatus.galderex_SeatAvailablity;
import com.galderex.livetrainstatus.galderex_StationStatus;
import com.galderex.livetrainstatus.galderex_TrainDiverted;

public class FragmentLive extends Fragment {
    /**
     * Host context captured in onAttach and nulled in onDetach; onCreateView, the tile listeners
     * and isOnline all dereference it.
     */
    Context context;
    /**
     * Shared holder for the intent most recently built by a tile listener; each listener
     * overwrites it before starting its activity.
     */
    Intent i;

    LinearLayout search_train_ll;
    LinearLayout ll_livestatus;
    LinearLayout ll_timetable;
    LinearLayout ll_pnrstatus;
    LinearLayout ll_fareenquiry;
    LinearLayout ll_searchtrains;
    LinearLayout ll_seatavailability;
    LinearLayout ll_stationstatus;
    LinearLayout ll_coachlocator;
    LinearLayout ll_platformlocator;
    LinearLayout ll_traincancelled;
    LinearLayout ll_trainrescheduled;
    LinearLayout ll_traindiverted;
    LinearLayout ll_rateus;
    LinearLayout ll_clean, ll_seatmap;
    LinearLayout ll_setalarm;
    LinearLayout ll_railwayhelpline;
    LinearLayout ll_nearest_station;
    LinearLayout booktcket;
    LinearLayout ll_routeschedule;
    /**
     * Opened in onCreateView from the app's private preferences file and used there only to read
     * the theme key.
     */
    private SharedPreferences prefs;

    public static String name;
    /**
     * Set true once the view is inflated and false in onDestroy; nothing in this class reads it.
     */
    boolean isActive;

    private static String CATEGORY = "Indian Railways";
    private static String ACTION = "CLICK";

    LinearLayout ads_ll;
    FrameLayout cardView2;

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the flag already reads false while the base class
        // tears the fragment down.
        isActive = false;
        super.onDestroy();
    }

    /**
     * Creates the fragment with no arguments bundle, so the instance carries no state until it is
     * attached and its view is built.
     */
    public static FragmentLive newInstance() {
        FragmentLive fragment = new FragmentLive();
        return fragment;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attaching context, which onCreateView needs before it can read preferences or
        // inflate listeners' intents.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once detached; anything that reads context after this point
        // sees null.
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        prefs = context.getSharedPreferences("com.galderex.livetrainstatus",
                Context.MODE_PRIVATE);
        // A missing key yields "light"; any stored value other than exactly "light", for example
        // "dark" or "Light", selects the dark layout.
        String currentTheme = prefs.getString("theme", "light");
        View v = inflater.inflate(currentTheme.equals("light") ? R.layout.fragment_live_light : R.layout.fragment_live_dark, container, false);
        // Marks the view as live; onDestroy resets it.
        isActive = true;


        // Every tile id looked up below must exist in both the light and the dark layout,
        // otherwise findViewById returns null and the following setOnClickListener call throws.
        search_train_ll = (LinearLayout) v
                .findViewById(R.id.search_train_ll);
        // The interstitial is requested only after startActivity, and the cast requires the
        // hosting activity to be a MainActivity.
        search_train_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                i = new Intent(context,
                        galderex_SearchTrain.class);
                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();

            }
        });

        // The tile with id ll_timetable starts RouteSchedule, while ll_routeschedule below starts
        // TimeTable_Activity; the layout id, not the field name, decides which screen opens.
        ll_timetable = (LinearLayout) v
                .findViewById(R.id.ll_timetable);
        ll_timetable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                i = new Intent(context,
                        RouteSchedule.class);
                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();

            }
        });

        ll_routeschedule = (LinearLayout) v
                .findViewById(R.id.ll_routeschedule);
        ll_routeschedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                i = new Intent(context,
                        TimeTable_Activity.class);
                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();

            }
        });

        ll_livestatus = (LinearLayout) v
                .findViewById(R.id.ll_livestatus);
        // This tile and several others (PNR, fare, find train, coach locator, cancelled, alarm,
        // book ticket) open their screen without asking MainActivity for an interstitial.
        ll_livestatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        galderex_LiveStatus.class);
                startActivity(i);
            }
        });

        ll_pnrstatus = (LinearLayout) v
                .findViewById(R.id.ll_pnrstatus);
        ll_pnrstatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                i = new Intent(context,
                        galderex_PnrStatus.class);
                startActivity(i);

            }
        });

        ll_fareenquiry = (LinearLayout) v
                .findViewById(R.id.ll_fareenquiry);
        // Adds a from_class extra before launching; the seat availability tile sets the same key
        // the same way, so both targets receive it.
        ll_fareenquiry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        galderex_FareEnquiry.class);

                // The key is always present here with an empty value, so a target reading
                // from_class gets an empty string rather than null from this entry point.
                i.putExtra("from_class", "");

                startActivity(i);

            }
        });

        ll_searchtrains = (LinearLayout) v
                .findViewById(R.id.ll_searchtrains);
        ll_searchtrains.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        galderex_FindTrain.class);
                startActivity(i);

            }
        });

        // Same extra as the fare tile, but unlike that tile this one also triggers the
        // interstitial after launching.
        ll_seatavailability = (LinearLayout) v
                .findViewById(R.id.ll_seatavailability);
        ll_seatavailability.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        galderex_SeatAvailablity.class);

                i.putExtra("from_class", "");

                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();

            }
        });

        ll_stationstatus = (LinearLayout) v
                .findViewById(R.id.ll_stationstatus);
        ll_stationstatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        galderex_StationStatus.class);
                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();

            }
        });

        ll_platformlocator = (LinearLayout) v
                .findViewById(R.id.ll_platformlocator);
        ll_platformlocator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        PlatformEnquiry.class);
                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();

            }
        });

        ll_coachlocator = (LinearLayout) v
                .findViewById(R.id.ll_coachlocator);
        ll_coachlocator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        galderex_CoachLocator.class);
                startActivity(i);

            }
        });

        ll_traincancelled = (LinearLayout) v
                .findViewById(R.id.ll_traincancelled);
        // Launches Traincancelled_pager with no extras and no interstitial.
        ll_traincancelled.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        Traincancelled_pager.class);

                startActivity(i);

            }
        });

        ll_trainrescheduled = (LinearLayout) v
                .findViewById(R.id.ll_trainrescheduled);
        ll_trainrescheduled.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        TrainRescheduled.class);
                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();

            }
        });

        ll_traindiverted = (LinearLayout) v
                .findViewById(R.id.ll_traindiverted);
        ll_traindiverted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                i = new Intent(context,
                        galderex_TrainDiverted.class);
                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();

            }
        });

        // ll_seatmap was declared alongside ll_clean, but only ll_seatmap is wired up in this
        // method.
        ll_seatmap = (LinearLayout) v
                .findViewById(R.id.ll_seatmap);
        ll_seatmap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                i = new Intent(context,
                        SeatMap.class);
                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();
            }
        });

        // The alarm tile starts galderex_AlarmActivity directly and skips the interstitial.
        ll_setalarm = (LinearLayout) v
                .findViewById(R.id.ll_setalarm);
        ll_setalarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                i = new Intent(context,
                        galderex_AlarmActivity.class);
                startActivity(i);

            }
        });

        ll_railwayhelpline = (LinearLayout) v
                .findViewById(R.id.ll_railwayhelpline);
        ll_railwayhelpline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                i = new Intent(context,
                        RailwayHelpline.class);
                startActivity(i);
                ((MainActivity)getActivity()).showFBInterstitial();
            }
        });

        booktcket = (LinearLayout) v
                .findViewById(R.id.booktcket);
        // Builds its intent inline instead of through i, so i keeps whatever the previous tile
        // assigned.
        booktcket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, galderex_BookTicketWebView.class));
            }
        });

        ll_nearest_station = (LinearLayout) v
                .findViewById(R.id.ll_nearest_station);
        // Also builds its intent inline, then requests the interstitial, which again needs a
        // MainActivity host.
        ll_nearest_station.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, NearestMetroStations.class));
                ((MainActivity)getActivity()).showFBInterstitial();
            }
        });

        // Returns the inflated view with all tile listeners attached; container is not attached to
        // here because the fragment manager adds the view itself.
        return v;
    }


    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network getActiveNetworkInfo gives null and the result is false. Needs context, so it
     * must be called while the fragment is attached.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // The null check comes first so isConnectedOrConnecting is never called when there is no
        // active network.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
