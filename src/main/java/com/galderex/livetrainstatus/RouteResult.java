package com.galderex.livetrainstatus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The route of the train stored under "traincode" ("Name - Number"), on two pages: the stops
 * (RouteListFragment) and the map (RouteMapFragment). Both pages read the train from that pref.
 */
public class RouteResult extends galderex_BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.galderex_routeresult, getString(R.string.rs_details));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new RouteListFragment() : new RouteMapFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.route_page : R.string.map_page);
            }
        });
    }
}
