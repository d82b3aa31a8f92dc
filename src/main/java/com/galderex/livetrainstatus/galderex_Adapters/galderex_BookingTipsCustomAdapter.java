package com.galderex.livetrainstatus.galderex_Adapters;
public class galderex_BookingTipsCustomAdapter extends android.widget.ArrayAdapter<String> { public galderex_BookingTipsCustomAdapter(android.content.Context c, java.util.ArrayList<String> d) { super(c, android.R.layout.simple_list_item_1, d); } }
