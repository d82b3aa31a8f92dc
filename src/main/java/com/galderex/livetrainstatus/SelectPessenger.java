/*
 * Lists the passengers saved in the app's preferences, lets the user tick some, delete one or open
 * the add-passenger screen, and hands the ticked ones to the booking result screen. onCreate reads
 * the stored records and builds the ListData adapter. onResume reads the records again and swaps
 * them into that same adapter. It runs after onCreate and again whenever the screen comes back, so
 * a passenger added elsewhere shows up. The adapter owns the ticked set, which the submit button
 * reads, and a delete removes the record's preference key and drops the record from both the shown
 * and the ticked lists.
 */
package com.galderex.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.Button;
import com.google.android.gms.analytics.HitBuilders;
import com.railway.galderex_db.ObjectSerializer;
import com.galderex.livetrainstatus.galderex_Utility.Constants;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class SelectPessenger extends galderex_BaseActivity {

	EditText username, password;
	SharedPreferences prefs;
	/**
	 * Created once in onCreate and then only refilled by onResume, so the ticked set it holds
	 * survives a trip to another screen and back.
	 */
	ListData bindingData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galderex_activity_select_pessenger);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.book_ticket));

		// This is the same preference file the adapter opens to delete a passenger's key.
		prefs = getSharedPreferences("com.galderex.livetrainstatus",
				Context.MODE_PRIVATE);

		ListView listview= (ListView) findViewById(R.id.list);
		try
		{
			// Passengers are stored under the keys "passenger1" to "passengerN", with N taken from
			// "passenger_count". Each value is a serialized ArrayList<String>. The loop is 1-based
			// and inclusive, so a count of 3 reads passenger1, passenger2 and passenger3. A count
			// of 0 gives an empty list. A deleted passenger's key is gone and is skipped.
			int count = prefs.getInt("passenger_count", 0);
			List<ArrayList<String>> localList = new ArrayList<ArrayList<String>>();
			for(int i=1;i<=count;i++)
			{
				ArrayList<String> temp=(ArrayList<String>)ObjectSerializer.deserialize(prefs.getString("passenger"+i, ""));
				if(temp!=null) localList.add(temp);
			}
			bindingData = new ListData(SelectPessenger.this,localList);
			listview.setAdapter(bindingData);
		}
		catch(Exception e)
		{
			new HitBuilders.EventBuilder(Constants.CATEGORY,Constants.ACTION_EXCEPTION);
			new StringBuilder().append("CATCH - SelectPassanger - onCreate - ").append(e.getMessage());
		}

		Button submit_btn=(Button)findViewById(R.id.submit);
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing ticked a warning is shown and the screen stays. Otherwise the
				// ticked records go as one list under "pessenger" inside a bundle stored as the
				// "BUNDLE" extra, so a receiver must fetch the bundle first and then the list.
				if(bindingData.getselected().size()==0)
					Toasty.warning(SelectPessenger.this,getResources().getString(R.string.toast_select_passenger),Toast.LENGTH_LONG).show();
				else {
					Intent intent = new Intent(SelectPessenger.this, galderex_BookTicketResult.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pessenger",bindingData.getselected());
					intent.putExtra("BUNDLE",bundle);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		try
		{
			// This is the same read as in onCreate, so on the first start the records are read
			// twice.
			int count = prefs.getInt("passenger_count", 0);
			List<ArrayList<String>> localList = new ArrayList<ArrayList<String>>();
			for(int i=1;i<=count;i++)
			{
				ArrayList<String> temp=(ArrayList<String>)ObjectSerializer.deserialize(prefs.getString("passenger"+i, ""));
				if(temp!=null) localList.add(temp);
			}
			// datachanged replaces the rows but keeps selectedrow. A ticked record stays ticked
			// after the reload because ArrayList.contains compares lists element by element, so a
			// freshly deserialized copy with the same strings still matches.
			bindingData.datachanged(localList);
		}
		catch(Exception e)
		{
			new HitBuilders.EventBuilder(Constants.CATEGORY,Constants.ACTION_EXCEPTION);
			new StringBuilder().append("CATCH - SelectPassanger - onResume - ").append(e.getMessage());
		}
	}
	/**
	 * Adapter over passenger records, each an ArrayList<String>. Element 0 builds the preference
	 * key on delete, and elements 1 to 3 are shown as name, age and gender. It also holds the
	 * records the user has ticked.
	 */
	public class ListData extends BaseAdapter{
		Context con;
		LayoutInflater inflater;
		List<ArrayList<String>> row = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<String>> selectedrow =new ArrayList<ArrayList<String>>();
		SharedPreferences prefs;
		public ListData(Context context,List<ArrayList<String>> str) {
			try{
				// The given records are copied into the adapter's own list, so later changes to
				// the caller's list do not reach it.
				row.addAll(str);
				this.con=context;
				inflater = (LayoutInflater) this.con
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				prefs =
						this.con.getSharedPreferences("com.galderex.livetrainstatus",
								Context.MODE_PRIVATE);
			}catch(Exception e){
				new HitBuilders.EventBuilder(Constants.CATEGORY,Constants.ACTION_EXCEPTION);
				new StringBuilder().append("CATCH - SelectPassanger - ListData - ").append(e.getMessage());
				e.printStackTrace();
			}
		}
		public void datachanged(List<ArrayList<String>> str)
		{
			// Removing all of row's own elements empties it before the new records are added.
			row.removeAll(row);
			row.addAll(str);
			notifyDataSetChanged();
		}
		/**
		 * Returns the live list rather than a copy, so later ticks or deletes change what a caller
		 * already holds.
		 */
		public ArrayList<ArrayList<String>> getselected() {
			return selectedrow;
		}
		@Override
		public int getCount() {
			return row.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View vi, ViewGroup parent) {
			try{
				if (vi == null) {
					vi = inflater.inflate(R.layout.galderex_select_pessenger_rowitem, null);
				}
			}catch(Exception e){
				new HitBuilders.EventBuilder(Constants.CATEGORY,Constants.ACTION_EXCEPTION);
				new StringBuilder().append("CATCH - SelectPassanger - getView - ").append(e.getMessage());
				e.printStackTrace();
			}

			TextView name = (TextView) vi.findViewById(R.id.name);
			TextView age = (TextView) vi.findViewById(R.id.age);
			TextView gender = (TextView) vi.findViewById(R.id.gender);
			ImageView cross = (ImageView) vi.findViewById(R.id.cross);
			AppCompatCheckBox chk = (AppCompatCheckBox) vi.findViewById(R.id.chk);
			// A reused row shows whether its record is ticked, without telling the old listener.
			chk.setOnCheckedChangeListener(null);
			chk.setChecked(selectedrow.contains(row.get(position)));
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					// position is captured when the row is bound, so the listener acts on the
					// record this view was last bound to; the next bind replaces the listener.
					if(b)
					{
						selectedrow.add(row.get(position));
					}
					else
					{
						selectedrow.remove(row.get(position));
					}
				}
			});
			cross.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Lollipop and later get the material alert theme; both branches show the same
					// dialog and delete the same way.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						new AlertDialog.Builder(SelectPessenger.this, android.R.style.Theme_Material_Dialog_Alert)
								.setTitle(getResources().getString(R.string.delete_passenger))
								.setMessage(getResources().getString(R.string.msg_delete_passenger))
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// continue with delete
										prefs.edit().remove("passenger"+row.get(position).get(0)).commit();
										// row.remove returns the removed record, which is then
										// also taken out of the ticked list, so a deleted
										// passenger cannot be submitted.
										selectedrow.remove(row.remove(position));
										notifyDataSetChanged();
										dialog.dismiss();
									}
								})
								.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// do nothing
										dialog.dismiss();
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert)
								.show();
					else
						new AlertDialog.Builder(SelectPessenger.this)
								.setTitle(getResources().getString(R.string.delete_passenger))
								.setMessage(getResources().getString(R.string.msg_delete_passenger))
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// continue with delete
										prefs.edit().remove("passenger"+row.get(position).get(0)).commit();
										selectedrow.remove(row.remove(position));
										notifyDataSetChanged();
										dialog.dismiss();
									}
								})
								.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// do nothing
										dialog.dismiss();
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert)
								.show();

				}
			});



			// Each record needs at least four strings, since elements 1 to 3 are read here.
			name.setText(row.get(position).get(1));
			age.setText(row.get(position).get(2));
			gender.setText(row.get(position).get(3));

			return vi;
		}

	}

	 /**
	  * Opens the add-passenger screen. When the user comes back, onResume reloads the records so a
	  * new one appears.
	  */
	 public void submit(View view)
	 {
		 Intent i = new Intent(this,AddPessanger.class);
		 startActivity(i);
		 
	 }
	
}
