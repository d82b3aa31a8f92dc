package com.galderex.livetrainstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.railway.galderex_db.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Adds one passenger: saved as the next "passengerN", a serialized ArrayList<String> [N, name,
 * age, gender, food, berth, concession, ID type, ID number], with "passenger_count" set to N.
 */
public class AddPessanger extends galderex_BaseActivity {

	// The record's fields after N, in order: EditTexts give their text, Spinners their label.
	private static final int[] FIELDS = {R.id.name, R.id.age, R.id.gender, R.id.food, R.id.berth,
			R.id.concession, R.id.id_type, R.id.id_number};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showScreen(R.layout.galderex_add_pessenger, getString(R.string.add_passenger));
	}

	/**
	 * The Save button: stores the passenger and returns to the list. N is one above the count, so
	 * the numbers of deleted passengers are never reused.
	 */
	public void save(View view) {
		SharedPreferences prefs = getSharedPreferences("com.galderex.livetrainstatus", Context.MODE_PRIVATE);
		int number = prefs.getInt("passenger_count", 0) + 1;
		ArrayList<String> passenger = new ArrayList<String>();
		passenger.add(String.valueOf(number));
		for (int id : FIELDS) {
			View field = findViewById(id);
			passenger.add(field instanceof Spinner ? ((Spinner) field).getSelectedItem().toString()
					: ((EditText) field).getText().toString());
		}
		try {
			prefs.edit().putString("passenger" + number, ObjectSerializer.serialize(passenger))
					.putInt("passenger_count", number).commit();
		} catch (IOException e) {
			// Serializing a list of strings in memory does not fail.
			throw new IllegalStateException(e);
		}
		finish();
	}
}
