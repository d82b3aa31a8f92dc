/*
 * Opens the railway booking site's login page in a WebView and, as each known page finishes
 * loading, injects JavaScript that pre-fills it from stored data. The login page gets the saved
 * username and password, and focus moves to the captcha field; the logged-in home page gets
 * source, destination, date, train number, class and quota, with the quick-book tab switched into
 * view; the quick-book page gets one row of passenger fields per passenger list. onCreate must set
 * the preferences and the passenger lists before the first load, because the WebView client reads
 * both when pages finish. Free-text values from preferences and the passengers' name, age and ID
 * number pass through escapeForJsString before being spliced into quoted JavaScript literals.
 */
package com.galderex.livetrainstatus;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.galderex.livetrainstatus.galderex_Utility.Constants;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class galderex_BookTicketResult extends galderex_BaseActivity {

    WebView webView;
    AVLoadingIndicatorView progressIndicator;
	SharedPreferences prefs;
	/**
	 * One list per ticked passenger, handed on by SelectPessenger under "BUNDLE" / "pessenger".
	 * Indices 1 to 8 of each list are read as name, age, gender, food, berth, concession, ID type
	 * and ID number.
	 */
	ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Back steps through the WebView's own page history first and only leaves the screen once
	 * there is no earlier page.
	 */
	@Override
	public void onBackPressed() {
		
		boolean can_go_back = webView.canGoBack();
		if(can_go_back){
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galderex_webview);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.book_ticket));
		
		// Every key read on this screen comes from this one preferences file: the credentials
		// and journey fields.
		prefs = getSharedPreferences("com.galderex.livetrainstatus", MODE_PRIVATE);
		
		// The cast is unchecked: the extra is taken as the serialised list of passenger lists, and
		// its order decides which form row each passenger fills.
		data = (ArrayList<ArrayList<String>>) getIntent().getBundleExtra("BUNDLE").getSerializable("pessenger");
		
		
		try{
			webView = (WebView) findViewById(R.id.webView1);
			progressIndicator = (AVLoadingIndicatorView)findViewById(R.id.progressBar1);
			
			// The custom client keeps navigation inside this WebView and drives all form filling
			// from onPageFinished.
			webView.setWebViewClient(new MyWebViewClient());
			webView.setInitialScale(150);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(false);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			// JavaScript must be on for the javascript: URLs and evaluateJavascript calls that
			// onPageFinished injects.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			
			final String IRCTC_HOME = "https://www.irctc.co.in/eticketing/loginHome.jsf";

			webView.loadUrl(IRCTC_HOME);
			
			// Only onCreate shows the indicator, while every finished page load hides it.
			progressIndicator.setVisibility(View.VISIBLE);
			
			
		} catch(Exception e){
			new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
			new StringBuilder().append("CATCH - galderex_BookTicketResult - onCreateView 2 - ").append(e.getMessage());
		}
		
	}

	// Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
	private static String escapeForJsString(String value) {
		// Null stays null, so String.format writes it as the text null. Backslashes are doubled
		// before quotes are escaped; in the other order the backslash added before each quote
		// would itself be doubled and the quote left bare. Example: it's becomes it\'s, and a\b
		// becomes a\\b.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	private class MyWebViewClient extends WebViewClient{
		
		/**
		 * Runs after every page load; the URL is compared exactly against three pages, so any
		 * query string or other page falls through untouched.
		 */
		@Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            progressIndicator.setVisibility(View.GONE);
			final String IRCTC_HOME = "https://www.irctc.co.in/eticketing/loginHome.jsf";
			final String IRCTC_LOGGED_IN_HOME = "https://www.irctc.co.in/eticketing/home";
			final String IRCTC_QUICKBOOK = "https://www.irctc.co.in/eticketing/mainpage.jsf";
			
			if(url.equals(IRCTC_HOME)){
				
				String js_username = escapeForJsString(prefs.getString("username", ""));
				String js_pass = escapeForJsString(prefs.getString("password", ""));
				// Fills the username field by id and the first element carrying the password
				// class, then focuses the captcha input so the user types it and submits. Empty
				// preferences give empty fields.
				String authentication_js = "javascript:document.getElementById('usernameId').value = '"+js_username+"';" + 
						"document.getElementsByClassName('loginPassword')[0].value='"+js_pass+"';" + 
						"document.getElementsByName('j_captcha')[0].focus();";
				
				// evaluateJavascript exists from KitKat on; older releases run the same
				// javascript: URL through loadUrl instead. The callback ignores the returned
				// value.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					view.evaluateJavascript(authentication_js, new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {

				        }
				    });
				} else {
					view.loadUrl(authentication_js);
				}
				
			}
			if(url.equals(IRCTC_LOGGED_IN_HOME)){
				
				// Fills the journey-planner form's source, destination and date; the quick-book
				// form further down receives the same three preference values.
				view.loadUrl(String.format("javascript:(function()" + 
						"{" + 
						"document.getElementById('jpform:fromStation').value = '%s'})()", escapeForJsString(prefs.getString("Irctc_source", ""))));
				
				view.loadUrl(String.format("javascript:(function()" + 
						"{" + 
						"document.getElementById('jpform:toStation').value = '%s'})()", escapeForJsString(prefs.getString("Irctc_dest", ""))));

				view.loadUrl(String.format("javascript:(function()" + 
						"{" + 
						"document.getElementById('jpform:journeyDateInputDate').value = '%s'})()", escapeForJsString(prefs.getString("Irctc_date", ""))));
				
				// These six style writes make the journey-planner tab header look inactive and the
				// quick-book header look active, hiding the other header variants of each tab.
				view.loadUrl(String.format("javascript:(function()" +
						"{" + 
						"document.getElementById('jbtab:alibaba_header:inactive').style = '%s'" +
						"})()", "display: table-cell;"));
				view.loadUrl(String.format("javascript:(function()" +
						"{" + 
						"document.getElementById('jbtab:alibaba_header:active').style = '%s'" +
						"})()", "display: none;"));
				view.loadUrl(String.format("javascript:(function()" +
						"{" + 
						"document.getElementById('jbtab:alibaba_header:disabled').style = '%s'" +
						"})()", "display: none;"));
				
				view.loadUrl(String.format("javascript:(function()" +
						"{" + 
						"document.getElementById('quickbookTab:alibaba_header:inactive').style = '%s'" +
						"})()", "display: none;"));
				view.loadUrl(String.format("javascript:(function()" +
						"{" + 
						"document.getElementById('quickbookTab:alibaba_header:active').style = '%s'" +
						"})()", "display: table-cell;"));
				view.loadUrl(String.format("javascript:(function()" +
						"{" + 
						"document.getElementById('quickbookTab:alibaba_header:disabled').style = '%s'" +
						"})()", "display: none;"));
				
				String qbform_trainNumber = prefs.getString("Irctc_trainno", "");
				// Hides the journey-planner panel and shows the quick-book panel, so the fields
				// filled next are the visible ones.
				view.loadUrl(String.format("javascript:(function()" +
						"{" + 
						"document.getElementById('jbtab').style = '%s'" +
						"})()", "display: none;"));
				view.loadUrl(String.format("javascript:(function()" +
						"{" + 
						"document.getElementById('quickbookTab').style = '%s'" +
						"})()", "display: block;"));
				// Only the text after the last hyphen is used: "Express-12345" gives "12345". With
				// no hyphen, lastIndexOf returns -1, the start index becomes 0 and the whole
				// string is kept.
				view.loadUrl(String.format("javascript:(function()" + 
						"{" + 
						"document.getElementById('qbform:trainNUmber').value = '%s'})()", escapeForJsString(qbform_trainNumber.substring(qbform_trainNumber.lastIndexOf("-")+1, qbform_trainNumber.length()))));
				
				view.loadUrl(String.format("javascript:(function()" + 
						"{" + 
						"document.getElementById('qbform:fromStation').value = '%s'})()", escapeForJsString(prefs.getString("Irctc_source", ""))));
				view.loadUrl(String.format("javascript:(function()" + 
						"{" + 
						"document.getElementById('qbform:toStation').value = '%s'})()", escapeForJsString(prefs.getString("Irctc_dest", ""))));
				view.loadUrl(String.format("javascript:(function()" + 
						"{" + 
						"document.getElementById('qbform:qbJrnyDateInputDate').value = '%s'})()", escapeForJsString(prefs.getString("Irctc_date", ""))));
				
				// Picks the class option whose value equals the stored code exactly; index 0 is
				// set first, so an empty or unmatched code leaves the first option chosen. The
				// quota list below works the same way.
				view.loadUrl(String.format("javascript:(function(){ " + 
						"var sel = document.getElementById('qbform:class'); " + 
						"var val = '%s'; " + 
						"sel.selectedIndex = 0; " + 
						"for(var i = 0, j = sel.options.length; i < j; ++i) { " + 
						"if(sel.options[i].value === val) { " + 
						"sel.selectedIndex = i; " + 
						"break;" + 
						"}" + 
						"}" + 
						"})()", escapeForJsString(prefs.getString("Irctc_class", ""))));
				
				view.loadUrl(String.format("javascript:(function(){" + 
						"var sel = document.getElementById('qbform:quota'); " + 
						"var val = '%s'; " + 
						"sel.selectedIndex = 0;" + 
						"for(var i = 0, j = sel.options.length; i < j; ++i) { " + 
						"if(sel.options[i].value === val) { " + 
						"sel.selectedIndex = i; " + 
						"break;" + 
						"}" + 
						"}" + 
						"})()", escapeForJsString(prefs.getString("Irctc_quota", ""))));
			}
			if(url.equals(IRCTC_QUICKBOOK)){
				
				// Maps the berth label stored for a passenger to the option value used in the
				// page's berth list.
				Map<String, String> berth_choice = new HashMap<String, String>();
				berth_choice.put("LOWER", "LB");
				berth_choice.put("MIDDLE", "MB");
				berth_choice.put("UPPER", "UB");
				berth_choice.put("SIDE LOWER", "SL");
				berth_choice.put("SIDE UPPER", "SU");
				
				// Maps ID-type labels as the app stores them to the page's option values,
				// including the placeholder label.
				Map<String, String> idcard_choice = new HashMap<String, String>();
				idcard_choice.put("Select ID Card Type", "NULL_IDCARD");
				idcard_choice.put("Driving Licence", "DRIVING_LICENSE");
				idcard_choice.put("Passport", "PASSPORT");
				idcard_choice.put("PAN Card", "PANCARD");
				idcard_choice.put("Voter ID-Card", "VOTER_ICARD");
				idcard_choice.put("Govt Issued ID-Card", "GOVT_ICARD");
				idcard_choice.put("Student ID-Card", "STUDENT_ICARD");
				idcard_choice.put("Bank Passbook", "BANK_PASSBOOK");
				idcard_choice.put("Credit card with Photo", "CREDIT_CARD");
				idcard_choice.put("Aadhaar ID", "UNIQUE_ICARD");
				
				
				// List i fills form row i, because every element id below is built from i.
				for(int i = 0; i < data.size(); i++){
					
					// The name inputs are found by class, and the i-th one's name attribute is
					// then used as the element id to write into.
					String pname_name = String.format("document.getElementsByClassName('input-style1 psgn-name')[%d].name", i);
					
					view.loadUrl(String.format("javascript:(function(){" + 
							"var prop = %s; " + 
							"document.getElementById(prop).value = '%s'" + 
							"})()", pname_name, escapeForJsString(data.get(i).get(1))));
					
					view.loadUrl(String.format("javascript:(function(){" + 
							"document.getElementById('addPassengerForm:psdetail:%d:psgnAge').value = '%s'" + 
							"})()", i, escapeForJsString(data.get(i).get(2))));
					
					// Gender becomes an option position, compared without regard to case: Male
					// picks 2, Female 1, any other text 3.
					int index;
					if(data.get(i).get(3).equalsIgnoreCase("Male")){
						index = 2;
					} else {
						if(data.get(i).get(3).equalsIgnoreCase("Female")){
							index = 1;
						} else {
							index = 3;
						}
					}
					view.loadUrl(String.format("javascript:(function(){" + 
							"document.getElementById('addPassengerForm:psdetail:%d:psgnGender').selectedIndex = '%d'" + 
							"})()", i, index));
					
					// Veg

					if(data.get(i).get(4).equalsIgnoreCase("Veg")) {
						// Veg, in any case, picks option 1; anything else picks 2.
						index = 1;
					} else {
						index = 2;
					}
					view.loadUrl(String.format("javascript:(function(){" + 
							"document.getElementById('addPassengerForm:psdetail:%d:foodChoice').selectedIndex = '%d'" + 
							"})()", i, index));
					
					// berthChoice
					
					String js_sel_id = String.format("document.getElementById('addPassengerForm:psdetail:%d:berthChoice')", i);
					// Uses the same exact-match loop as the class list: the list is reset to
					// option 0 first, so the first option stays selected when no option value
					// matches.
					String val = berth_choice.get(data.get(i).get(5));
					String selected_berth_pref = String.format("javascript:(function(){" + 
							"var sel = %s; " + 
							"var val = '%s'; " + 
							"sel.selectedIndex = 0; " + 
							"for(var i = 0, j = sel.options.length; i < j; ++i) { " + 
							"if(sel.options[i].value === val) { " + 
							"sel.selectedIndex = i;" + 
							"break;" + 
							"}" + 
							"}" + 
							"})()", js_sel_id, val);
					
					view.loadUrl(selected_berth_pref);
					
					// concessionOpt
					
					String js_add_conc = String.format("javascript:(function(){" + 
							"document.getElementById('addPassengerForm:psdetail:%d:concessionOpt').checked = %s" + 
							"})()", i, (data.get(i).get(6).equalsIgnoreCase("yes") ? "true" : "false"));
					// The concession box is ticked only when index 6 reads yes, in any case; any
					// other text clears it.
					view.loadUrl(js_add_conc);
					
					// idCardType

					String js_sel_id_type = String.format("document.getElementById('addPassengerForm:psdetail:%d:idCardType')", i);
					// Same lookup and exact-match selection as the berth list, keyed by the
					// ID-type label at index 7.
					String val_id_type = idcard_choice.get(data.get(i).get(7));
					selected_berth_pref = String.format("javascript:(function () {" + 
							"var sel = %s; " + 
							"var val = '%s'; " + 
							"sel.selectedIndex = 0; " + 
							"for(var i = 0, j = sel.options.length; i < j; ++i) {" + 
							"if(sel.options[i].value === val) {" + 
							"sel.selectedIndex = i; break;" + 
							"}" + 
							"}" + 
							"})()", js_sel_id_type, val_id_type);
					view.loadUrl(selected_berth_pref);

					// idCardNumber
					
					String js_id_number = String.format("javascript:(function(){" + 
							"document.getElementById('addPassengerForm:psdetail:%d:idCardNumber').value = '%s'" + 
							"})()", i, escapeForJsString(data.get(i).get(8)));
					// The ID number from index 8 is written as plain text into the row's ID number
					// field.
					view.loadUrl(js_id_number);
				}
			
			}
		}
        	
    }

}
