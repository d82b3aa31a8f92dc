package com.galderex.livetrainstatus.galderex_Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galderex.livetrainstatus.R;

import java.util.ArrayList;

/**
 * Booking tips: entries starting with "#HEADING#" show as section headings (bold, in the primary
 * colour) without that mark, the rest as plain items.
 */
public class galderex_BookingTipsCustomAdapter extends ArrayAdapter<String> {

	private static final String HEADING = "#HEADING#";

	public galderex_BookingTipsCustomAdapter(Context context, ArrayList<String> data) {
		super(context, android.R.layout.simple_list_item_1, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) super.getView(position, convertView, parent);
		String entry = getItem(position);
		boolean heading = entry.startsWith(HEADING);
		// Rows are reused, so both kinds set every style they use.
		text.setText(heading ? entry.substring(HEADING.length()).trim() : entry);
		text.setTypeface(null, heading ? Typeface.BOLD : Typeface.NORMAL);
		text.setTextColor(heading ? ContextCompat.getColor(getContext(), R.color.primary) : Color.BLACK);
		return text;
	}
}
