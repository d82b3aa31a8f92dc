/*
 * Draws one row per stop of a train's route, taken from a list of string maps keyed by the KEY_
 * constants. Each bind reads the map at that position and turns missing or placeholder values into
 * "-" or short labels. Distance, arrival and departure must be present, because they are trimmed
 * without a null check. The timeline image is chosen from the row's position, giving a start,
 * middle or end marker.
 */
package com.galderex.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.galderex.livetrainstatus.galderex_Utility.Constants;

import java.util.HashMap;
import java.util.List;

public class Timetable_adaptor extends RecyclerView.Adapter<Timetable_adaptor.TimeLineViewHolder> {


    SharedPreferences prefs;
    Activity con;
    /**
     * Overwritten on each bind, so between binds these hold only the values of the row bound most
     * recently.
     */
    String arrival,departure;

    static final String KEY_STATION = "station";
    static final String KEY_DAY = "day";
    static final String KEY_PLATFORM = "platform";
    static final String KEY_DISTANCE = "distance_str";
    static final  String KEY_ARRIVAL = "arrival";
    static final  String KEY_DEPARTURE = "departure";
    static final  String KEY_HALT = "halt";

    /**
     * The list is kept by reference, so getItemCount follows whatever the caller's list holds.
     */
    List<HashMap<String, String>> row;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public Timetable_adaptor(Activity con,List<HashMap<String, String>> rowdata) {
        try{
        this.row = rowdata;
        this.con = con;
            mLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         prefs               = this.con.getSharedPreferences("com.galderex.livetrainstatus", Context.MODE_PRIVATE);

        }catch (Exception e){
            new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - TimeTable-adaptor - constructer - ").append(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        // Replaces the inflater made in the constructor with one from the RecyclerView's own
        // context.
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.galderex_timetable_row, parent, false);

        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {

        holder.station.setText(row.get(position).get(KEY_STATION));

        final String platform = row.get(position).get(KEY_PLATFORM);
        // Both a real null and the text "null", in any letter case, are shown as "-".
        if (platform != null && !platform.equalsIgnoreCase("null")) {
            holder.platform.setText( platform);
        } else {
            holder.platform.setText("-");
        }

        final String dis = row.get(position).get(KEY_DISTANCE).trim();
        // A distance of "0" marks the first stop. For example, " 12 " is trimmed and shown as "12
        // kms".
        if (dis.equalsIgnoreCase("0")) {
            holder.dist.setText("Source");
        } else {
            holder.dist.setText(dis + " kms");
        }


        arrival = row.get(position).get(KEY_ARRIVAL).trim();
        departure = row.get(position).get(KEY_DEPARTURE).trim();
        // The words "source" and "destination" are matched in any letter case and shortened to SRC
        // and DST. Any other value is shown as given.
        if (arrival.equalsIgnoreCase("source")){ holder.arr.setText("SRC");} else { holder.arr.setText(arrival); }
        if (departure.equalsIgnoreCase("destination")){ holder.dep.setText("DST");} else { holder.dep.setText(departure); }



        final String halt = row.get(position).get(KEY_HALT);
        if (halt != null && !halt.equalsIgnoreCase("null")) {
            // Values that are "-" or contain "h" are shown as they are. Those containing ":" get "
            // hr", so "1:05" shows "1:05 hr". Anything else gets " m", so "2" shows "2 m". Because
            // "h" is tested first, "1:05h" is left unchanged.
            if (halt.equalsIgnoreCase("-") || halt.contains("h"))
                holder.halt.setText( row.get(position).get(KEY_HALT)  );
            else if (halt.contains(":"))
                holder.halt.setText( row.get(position).get(KEY_HALT)  + " hr");
            else
                holder.halt.setText( row.get(position).get(KEY_HALT)  + " m");
        } else {
            holder.halt.setText("-");
        }

        // Position 0 is tested first, so a route with a single stop shows only the start image.
        if ( position == 0 ){ holder.timeline_img.setImageResource(R.drawable.route_start);}
        else if ( position == row.size()-1 ){ holder.timeline_img.setImageResource(R.drawable.route_end);}
        else  {holder.timeline_img.setImageResource(R.drawable.route_mid) ;}


    }

    @Override
    public int getItemCount() {
        return row.size();
    }


    /**
     * Looks up the row's views once, so that binds only set their text and image.
     */
    public  class TimeLineViewHolder extends RecyclerView.ViewHolder {
        TextView station,platform,dist,arr,dep,halt;
        ImageView timeline_img;

        public TimeLineViewHolder (final View itemView, int viewType) {
            super(itemView);

            station = (TextView) itemView.findViewById(R.id.station);
            arr = (TextView) itemView.findViewById(R.id.arr);
            dep = (TextView) itemView.findViewById(R.id.dep);
            halt = (TextView) itemView.findViewById(R.id.halt);
            dist = (TextView) itemView.findViewById(R.id.dist);
            platform = (TextView) itemView.findViewById(R.id.platform);
            timeline_img = (ImageView) itemView.findViewById(R.id.timeline_img);

            }


    }


}
