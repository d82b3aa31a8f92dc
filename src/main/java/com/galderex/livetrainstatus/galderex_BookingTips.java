/*
 * Shows a fixed list of booking tips: an AsyncTask fills the shared data list on a background
 * thread, then attaches an adapter over it on the UI thread. Entries starting with the #HEADING#
 * marker open each of five groups, and the rest are bullet lines in the order they are added. The
 * list view is looked up only in onPostExecute, so the field stays null until the task finishes.
 * The toolbar's up arrow finishes the activity.
 */
package com.galderex.livetrainstatus;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.galderex.livetrainstatus.galderex_Adapters.galderex_BookingTipsCustomAdapter;

import java.util.ArrayList;

public class galderex_BookingTips extends AppCompatActivity {

	
	/**
	 * Written only by doInBackground and read by the adapter from onPostExecute; AsyncTask runs
	 * those in order, so all background writes are done before the adapter reads the list.
	 */
	ArrayList<String> data = new ArrayList<String>();
	ListView lv_booking_tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galderex_activity_booking_tips);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_qna));
		
		// From Honeycomb on, execute() runs tasks one at a time on a serial executor, so the
		// thread pool executor is named to avoid queueing behind other tasks; earlier releases use
		// plain execute(). The empty string argument is never read by doInBackground.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		     new get_data().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
		     new get_data().execute();
		}
	}
	
	@Override
	public void onBackPressed() {
	  super.onBackPressed();
	}
	
    /**
     * Only the side effect on data matters: doInBackground returns null and no progress is
     * published, so the Integer progress type is never used.
     */
    private class get_data extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			
			// Each heading line carries the #HEADING# marker and a space ahead of its text, and
			// precedes its group's bullet lines.
			data.add("#HEADING# Tips for booking Tatkal tickets through IRCTC:");
			
			data.add("• Tatkal reservations open at 10 am for AC class and at 11am for Non-AC class");
			data.add("• Logging in parallelly using different browsers and more than one credentials for logging on to IRCTC website can increase your chances of getting a ticket.");
			data.add("• Tatkal reservation normally opens 1 day in advance. It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey.");
			data.add("• You will need a valid ID card handy while making the reservation.");
			data.add("• Save some time by entering passenger details before hand. Just press the booking button once it is time.");
			data.add("• There tends to be an easier availability of berths in the 2AC compartments as compared to the 3AC compartments.");
			data.add("• Make payments using net banking as it is the fastest mode of payment.");
			data.add("• If you are not able to book Tatkal ticket for AC classes, you can try again at 11 am for Non-AC.");

			data.add("#HEADING# Points to keep in mind while booking a train ticket:");
			
			data.add("• Tatkal reservation normally opens 1 day in advance.");
			data.add("• It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey. Reservations open at 10am for AC class and at 11am for Non-AC class.");
			data.add("• If the wait alibaba_list on your desired route of travel is high, it is sometimes a good idea to start your journey 2-3 stops after the station you originally planned on boarding the train from. This way you may get confirmed tickets or a better waiting alibaba_list, owing to the quota.");
			data.add("• The IRCTC algorithm ensures that a female passenger above the age of 45 will be assigned a lower berth, even if the booking was initially in waitlist.");
			data.add("• If the train departure time exceeds 12 midnight, then you should keep in mind to put the journey date as the next day.");
			data.add("• Certain trains allow you to break your journey in half by letting you rest for up to 2 days at an intermediate station which is over 500 km away from the station where the journey originated.");
			data.add("• If your start and end station are the same and you intend to take 4 to 8 stops on the way then you can opt for a circular journey ticket. This will help reduce your fare quite a bit.");

			data.add("#HEADING# Know about train ticket and berth status:");
			
			data.add("• The advance booking for Indian train ticket opens 120 days before the date of journey.");
			data.add("• Tickets can be booked both offline at Passenger Reservation System (PRS) or online using the IRCTC website.");
			data.add("• You may also book an i-ticket wherein the ticket is booked online and then couriered to the passenger.");
			data.add("• All the tickets issued have the unique 10-digit PNR (Passenger Name Record).");
			data.add("• The ticket also contains all the other journey details like train number, journey date, travel class, origin, destination, ticket status, berth details for confirmed tickets, passenger details etc.");
			data.add("• A maximum of six passengers can travel in one ticket depending on the status of your ticket.");
			
			data.add("#HEADING# Points to keep in mind while boarding the train:");
			
			data.add("• Do not board a train unless you have a confirmed ticket and your name appears on the chart.");
			data.add("• If your train is over 3 hours late, you are entitled to cancel the ticket and avail full refund, irrespective of the booking status.");
			data.add("• It is mandatory to carry an original, valid identity proof while travelling on a train.");

			data.add("#HEADING# The following can be your ticket status:");
			
			data.add("• Waiting List (WL) : The wait alibaba_list number determines the number of people who need to cancel their ticket in order for your booking to get confirmed.");
			data.add("• Confirmed : Confirmed or available status means that your seat on the train is guaranteed and your name will appear on the final chart.");
			data.add("• Reservation Against Cancellation (RAC) : This means you are entitled to half a berth on the train if you wish to board it. There are very high chances of an RAC ticket getting confirmed when the chart is prepared.");
			data.add("• Remote Location Waiting List (RLWL) : means the ticket is issued for intermediate stations because usually these are the most important towns or cities on that particular route.");
			data.add("• Pooled Quota Waiting List (PQWL) : is shared by several small stations. Pooled Quotas normally operate only from the originating station of a route, and there is only one Pooled Quota for the entire run.");
			data.add("• Roadside Station Waiting List (RSWL) : is allotted when berths or seats are booked from the originating station for journeys up to the roadside station and distance restrictions may not apply.");
			data.add("• RQWL : If a ticket is to be booked from an intermediate station to another intermediate station, and if it is not covered by any other quota.");
			data.add("• CKWL : or Tatkal waiting alibaba_list: For Tatkal tickets, the waiting alibaba_list issued is CKWL. If Tatkal ticket goes up, it directly gets confirmed and doesn't go through RAC status.");

			// The null result reaches onPostExecute, which passes it to the superclass and
			// otherwise ignores it.
			return null;
		}

    	@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread once doInBackground has returned; the adapter receives the
			// activity as context and the filled list.
			lv_booking_tips = (ListView)findViewById(R.id.lv_booking_tips);
			galderex_BookingTipsCustomAdapter adapter;
			adapter = new galderex_BookingTipsCustomAdapter(galderex_BookingTips.this, data);
        	lv_booking_tips.setAdapter(adapter);
			
		}
		
	}
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {       
        // Only the home (up) item is handled here, closing the screen; every other item goes to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
