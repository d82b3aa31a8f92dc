/*
 * Lays out a train's coaches as a vertical run of rows, each showing a 1-based position, a coach
 * code and a coach name. The two lists passed in are parallel by index: the row count comes from
 * map, so coach_array must be at least as long. Rows are recycled through a ViewHolder kept as the
 * view's tag, and each row's background marks it as the first, a middle or the last coach.
 */
package com.galderex.livetrainstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class galderex_CoachLocationCustomAdapter extends BaseAdapter {

	private Context activity;
	ArrayList<String> map = new ArrayList<String>();
	ArrayList<String> coach_array = new ArrayList<String>();
	/**
	 * Static, so all instances share one inflater; it is fetched again each time a new row is
	 * inflated.
	 */
	private static LayoutInflater inflater = null;


	public galderex_CoachLocationCustomAdapter(Context activity,
			ArrayList<String> map, ArrayList<String> coach_array){
		this.activity=activity;
		this.map = map;
		this.coach_array = coach_array;
	}
	@Override
	public int getCount() {
		return map.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder
	{
		public TextView coach , pos, coach_name;

		public LinearLayout coach_layout, joiner;

	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// A fresh row is inflated and its child views cached in the holder; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) {
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.galderex_coach_location_list, null);
		    holder = new ViewHolder();

			holder.coach=(TextView)convertView.findViewById(R.id.coach);
			holder.pos=(TextView)convertView.findViewById(R.id.pos);
			holder.coach_name=(TextView)convertView.findViewById(R.id.coach_name);
			
			holder.coach_layout = (LinearLayout) convertView.findViewById(R.id.coach_layout);
			holder.joiner = (LinearLayout)convertView.findViewById(R.id.joiner);

			convertView.setTag(holder);
		}
		else
			holder=(ViewHolder)convertView.getTag();
		

		// Position 0 gets the start drawable with the joiner hidden, the last position the end
		// drawable, others the middle one. With three coaches: start, middle, end, numbered "1. "
		// to "3. ". With one coach, position 0 is also the last and keeps the start style.
		if(map.size()>0)
		{
			holder.pos.setText(String.valueOf(position+1)+". ");
			holder.coach.setText(coach_array.get(position));
			holder.coach_name.setText(map.get(position));
			
			if(position == 0){
				holder.coach_layout.setBackground(activity.getResources().getDrawable(R.drawable.coach_start));
				holder.joiner.setVisibility(View.GONE);
			} else {
				if(position == map.size()-1){
					holder.coach_layout.setBackground(activity.getResources().getDrawable(R.drawable.coach_end));
					holder.joiner.setVisibility(View.VISIBLE);
				} else {
					holder.coach_layout.setBackground(activity.getResources().getDrawable(R.drawable.coach_middle));
					holder.joiner.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

}
