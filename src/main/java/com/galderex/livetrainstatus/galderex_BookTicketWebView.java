package com.galderex.livetrainstatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Book ticket, first step: the booking site's login and the journey, saved to the preferences
 * that galderex_BookTicketResult fills the site with. Next opens the passengers (SelectPessenger).
 */
public class galderex_BookTicketWebView extends galderex_BaseActivity {

	// Each field's text is saved under the key at the same index.
	private static final int[] FIELDS = {R.id.irctc_username, R.id.irctc_password, R.id.irctc_source,
			R.id.irctc_dest, R.id.irctc_date, R.id.irctc_trainno, R.id.irctc_class, R.id.irctc_quota};
	private static final String[] KEYS = {"username", "password", "Irctc_source", "Irctc_dest",
			"Irctc_date", "Irctc_trainno", "Irctc_class", "Irctc_quota"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showScreen(R.layout.galderex_book_ticket_form, getString(R.string.book_ticket));
	}

	/**
	 * The Next button: saves the form and opens the passenger list.
	 */
	public void next(View view) {
		SharedPreferences.Editor editor = getSharedPreferences("com.galderex.livetrainstatus",
				Context.MODE_PRIVATE).edit();
		for (int i = 0; i < FIELDS.length; i++)
			editor.putString(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString());
		editor.commit();
		startActivity(new Intent(this, SelectPessenger.class));
	}
}
