/*
 * Adapts a list of string maps, one per stop, into the rows of a schedule timeline. getView
 * inflates a row layout only when no view is recycled and caches its child views in a ViewHolder
 * kept as the view's tag. It then fills them from the map keys defined below, turning raw values
 * into short display text.
 */
package com.galderex.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;

import java.util.HashMap;
import java.util.List;

public class RouteResultListData extends BaseAdapter {

    /**
     * Static, so it is shared by every instance and reassigned on each new inflation.
     */
    private static LayoutInflater inflater = null;
    static final String KEY_DAY = "day";
    static final String KEY_ARRIVAL = "arrival";
    static final String KEY_DEPARTURE = "departure";
    static final String KEY_HALT = "halt";
    static final String KEY_STATION = "station";
    static final String KEY_DISTANCE = "distance_str";
    static final String KEY_DAY_POINTER = "day_pointer";
    static final String KEY_PLATFORM = "platform";
    /**
     * Each map must hold every KEY_ value that getView reads, since each is trimmed or parsed
     * without a null check; a missing key throws.
     */
    List<HashMap<String, String>> row;
    Activity con;
    SharedPreferences prefs;


    public RouteResultListData(Activity context, List<HashMap<String, String>> row) {

        prefs = context.getSharedPreferences("com.galderex.livetrainstatus", Context.MODE_PRIVATE);
        this.row = row;
        con = context;



    }

    @Override
    public int getCount() {
        return row.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the child views of one row so a recycled view skips the findViewById lookups.
     */
    public static class ViewHolder {
        LinearLayout day_ll;
        TextView station;
        TextView arr;
        TextView dep;
        TextView halt;
        TextView dist;
        TextView platform;
        TextView days;
        RoundTimelineView timeline_img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // A null convertView means there is no view to reuse; the new view keeps its holder in the
        // tag, which the else branch reads back.
        if (convertView == null) {
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.galderex_routeresult_row, null);
            holder = new ViewHolder();

            holder.day_ll = (LinearLayout) vi.findViewById(R.id.day_ll);
            holder.station = (TextView) vi.findViewById(R.id.station);
            holder.arr = (TextView) vi.findViewById(R.id.arr);
            holder.dep = (TextView) vi.findViewById(R.id.dep);
            holder.halt = (TextView) vi.findViewById(R.id.halt);
            holder.dist = (TextView) vi.findViewById(R.id.dist);
            holder.platform = (TextView) vi.findViewById(R.id.platform);
            holder.days = (TextView) vi.findViewById(R.id.days);
            holder.timeline_img = (RoundTimelineView) vi.findViewById(R.id.timeline_img);

            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }


        if (row.size() > 0) {


            // The day must be an integer string, e.g. " 2" becomes "Day 2"; any other text throws
            // NumberFormatException out of getView.
            int i = Integer.parseInt(row.get(position).get(KEY_DAY).trim());

            holder.days.setText("Day " + String.valueOf(i));

            // The day header is shown only when the day pointer is "show", in any letter case.
            if (row.get(position).get(KEY_DAY_POINTER)
                    .trim().equalsIgnoreCase("show"))
                holder.day_ll.setVisibility(View.VISIBLE);
            else
                holder.day_ll.setVisibility(View.GONE);

            //=== Timeline Image: the last row gets a different timeline type
            if (position == row.size() - 1) {
                // The last row uses the end type and all others the line type, so the final stop
                // is drawn differently.
                holder.timeline_img.setTimelineType(RoundTimelineView.TYPE_END);

            } else {
                holder.timeline_img.setTimelineType(RoundTimelineView.TYPE_LINE);

            }

            // An arrival of "Source" and a departure of "Destination" are shortened to "SRC" and
            // "DST", ignoring case; other values are shown trimmed.
            if (row.get(position).get(KEY_ARRIVAL)
                    .trim().equalsIgnoreCase("Source"))
                holder.arr.setText("SRC");
            else
                holder.arr.setText(row.get(position).get(KEY_ARRIVAL)
                        .trim());

            if (row.get(position).get(KEY_DEPARTURE)
                    .trim().equalsIgnoreCase("Destination"))
                holder.dep.setText("DST");
            else
                holder.dep.setText(row.get(position).get(KEY_DEPARTURE)
                        .trim());

            String hlt = row.get(position).get(KEY_HALT).trim();

            // A halt of "null" or "-" shows "-". A value containing ":", "h" or "m" is shown as
            // given, e.g. "1:05", while any other value gets minutes appended, e.g. "2" becomes "2
            // m".
            if (hlt != null && !hlt.equalsIgnoreCase("null") && !hlt.equalsIgnoreCase("-")) {
                if (hlt.contains(":") || hlt.contains("h") || hlt.contains("m"))
                    holder.halt.setText(row.get(position).get(KEY_HALT).trim());
                else
                    holder.halt.setText(row.get(position).get(KEY_HALT).trim() + " m");
            } else {
                holder.halt.setText("-");
            }


            // Each non-ASCII character in the station name becomes a space.
            holder.station.setText(row.get(position).get(KEY_STATION).replaceAll("[^\\p{ASCII}]", " "));
            // "120" shows as "120 Kms".
            holder.dist.setText(row.get(position)
                    .get(KEY_DISTANCE).trim()
                    + " Kms");

            String pf = row.get(position).get(KEY_PLATFORM).trim();

            // A platform stored as the text "null" shows "PF -"; any other value, e.g. "3", shows
            // "PF 3".
            if (pf != null && !pf.equalsIgnoreCase("null")) {
                holder
                        .platform
                        .setText("PF "
                                + row.get(position).get(
                                KEY_PLATFORM).trim());
            } else {
                holder.platform.setText("PF -");
            }
        }
        return vi;
    }

}
