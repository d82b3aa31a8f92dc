/*
 * Fetches today's list of fully cancelled trains from a web page and shows it as a list.
 * networkconn checks connectivity and starts get_fare_details. That task posts form fields with
 * today's date to the URL stored as "link_cancelled" and parses the first matching HTML table with
 * Jsoup into maps in rowdata. Back on the UI thread, it either shows a retry dialog or hands
 * rowdata to ListData. Tapping a row's route saves the train as "name - number" under "traincode"
 * and opens RouteResult.
 */
package com.galderex.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.galderex.livetrainstatus.galderex_Utility.Constants;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TrainCancelled_Fully extends Fragment {
ListView list;
    AVLoadingIndicatorView progressBar;
    List<HashMap<String, String>> rowdata;
    LinearLayout route;
    SharedPreferences prefs;
    String created_at ;
    int i = 0 ;
    /**
     * The background parse writes these one table row at a time. A row without a first or third
     * cell keeps the previous row's trainno, source, destination or starttime.
     */
    String title,trainno,source,destination,starttime,src;
    TextView titleView;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.galderex_list_without_toolbar, container, false);

        // The month abbreviation is always English, as the server reads it, whatever the device
        // language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        // Worked out once, when the view is created, so a retry from the dialogs sends the same
        // day. The format is a two-digit day, a three-letter month and a four-digit year, joined
        // by hyphens.
        created_at = dateFormat.format(new Date());


        progressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.progressBar1);
        titleView   = (TextView) rootView.findViewById(R.id.title);

        list    = (ListView) rootView.findViewById(R.id.list);
        prefs = getActivity().getSharedPreferences("com.galderex.livetrainstatus", Context.MODE_PRIVATE);

        rowdata = new ArrayList<HashMap<String, String>>();

        // The fetch starts as soon as the view is built, with no user action.
        networkconn();

        return rootView;
    }


    @SuppressLint("NewApi")
    public void networkconn() {

        // When offline, a dialog that cannot be dismissed by tapping outside it asks the user to
        // connect. "Yes" runs this method again, which checks the connection again and may show
        // the dialog once more. "No" finishes the host activity.
        if (!isNetworkConnected(getActivity())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder
                    .setMessage(
                            "Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    networkconn();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    getActivity().finish();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            // From Honeycomb on, execute() runs tasks one after another on a single shared thread.
            // The thread pool lets this task run next to other AsyncTasks. The "" argument is
            // never read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new get_fare_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
            } else {
                new get_fare_details().execute();
            }

        }

    }


    private class get_fare_details extends AsyncTask<String, Integer, String> {
        /**
         * Set on a null response or any exception during the fetch or parse. It makes
         * onPostExecute show the error dialog instead of the list.
         */
        boolean flag = false ;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
            // Each run starts from an empty list, so a retry does not list trains twice.
            rowdata = new ArrayList<HashMap<String, String>>();

        }

        @Override
        protected String doInBackground(String... params) {
            String link = "";
            String text;

            try {

                // Defaults to an empty string when the key has never been stored.
                link = prefs.getString("link_cancelled", "");

                HashMap<String, String> param = new HashMap<>();

                // Both type fields carry the same code, and both date fields carry today's date
                // from created_at.
                param.put("cancelType", "EC");
                param.put("excpDate", created_at);
                param.put("excpDateType", created_at);
                param.put("excpType", "EC");

                text = galderex_HttpHandler.post(getActivity(), link,param);
                if (text != null) {
                    Document doc = Jsoup.parse(text);
                    // Only the first table that has all three classes is read. If there is none,
                    // get(0) throws, and the catch sets flag.
                    Elements tables = doc.select("table.table-bordered.table-condensed.table-striped");
                    // Every "tr" inside that table is read, including rows of any nested table.
                    Elements rows = tables.get(0).select("tr");

                    // First row holds the title, second row the column headers
                    int i = 0;
                    for (Element row : rows) {
                        Elements columns = row.select("td");

                        if (i == 0 ){
                            // The title row's whole text, with tags removed, becomes the heading
                            // shown above the list.
                            title = row.text();
                            i++;
                        }
                        else if (i == 1 ){i++;}
                        else {

                            HashMap<String, String> map = new HashMap<String, String>();
                            int column_no = 0;
                            for (Element column : columns) {
                                column_no++;

                                // The first cell is built into "<number> (<name>)" from its first
                                // span and first link. Its third font element is split on "-", so
                                // "AAA-BBB" gives source "AAA" and destination "BBB", and any
                                // later parts are dropped. A missing element throws and ends the
                                // whole parse with flag set.
                                if (column_no == 1 ) {

                                    Elements spans = column.select("span");
                                    trainno = spans.get(0).text();


                                    Elements links = column.select("a");
                                    trainno += " ("+ links.get(0).text()+")";


                                    Elements fonts = column.select("font");
                                    String source_destination_arr[] = fonts.get(2).text().split("-");
                                    source = source_destination_arr[0] ;
                                    destination = source_destination_arr[1] ;
                                } else if (column_no == 3){
                                    // The third cell's full text is used as the start time.
                                    starttime = column.text();
                                }

                            }

                            map.put("trainno", trainno);
                            map.put("source", source);
                            map.put("destination", destination);
                            map.put("starttime", starttime);
                            rowdata.add(map);

                        }

            }  } else {
                    flag = true;
                    new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("ELSE - JSON NULL - TrainCancelled_Fully - ").append(link);
                }

            } catch (Exception e) {
                flag = true;
                new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - TrainCancelled_Fully - ").append(link).append(" - ")
                        .append(e.getMessage());

            }
            return null;
        }


        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                progressBar.setVisibility(View.GONE);

                // "Cancel" finishes the host activity. "Retry" goes back through networkconn,
                // which checks the network again and starts a new task.
                if (flag) {
                    new android.app.AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.server_error))
                                    .setMessage(
                                            getResources().getString(R.string.msg_server_error))
                                    .setIcon(R.drawable.alert_logo)
                                    .setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    getActivity().finish();
                                                }
                                            })
                                    .setPositiveButton("Retry",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    networkconn();
                                                }
                                            }).create().show();
                } else {

                    titleView.setText(title);
                    // The adapter holds this run's list, so a later retry that replaces rowdata
                    // does not change the rows already shown.
                    list.setAdapter(new ListData(getActivity().getApplicationContext(), rowdata));

                }



            }   catch (Exception e) {

                new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - TrainCancelledFully - PostExecute - ").append(e.getMessage());

            }


        }

    }


    /**
     * Returns true only when the mobile or Wi-Fi network reports that it is connected. Other
     * network types count as offline, and a null context gives false.
     */
    public static final boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo mobileNwInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNwInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isMobileNwConnected = false;
                boolean isWifiNwConnected = false;
                if (mobileNwInfo != null)
                    isMobileNwConnected = mobileNwInfo.isConnected();
                if (wifiNwInfo != null)
                    isWifiNwConnected = wifiNwInfo.isConnected();

                if (isMobileNwConnected
                        || isWifiNwConnected)
                    isConnected = true;
            }
        }
        return isConnected;
    }




    /**
     * Lists the parsed trains in a ListView. Each row shows the four values stored per train, and
     * its route area opens that train's route.
     */
    public class ListData extends BaseAdapter {
        List<HashMap<String, String>> row;
        LayoutInflater inflater;
        Context con;
        SharedPreferences        prefs;
        public ListData(Context con, List<HashMap<String, String>> rowdata) {
            try{
                this.row = rowdata;
                this.con = con;
                inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                prefs               = this.con.getSharedPreferences("com.galderex.livetrainstatus", Context.MODE_PRIVATE);


            }catch (Exception e){
                e.printStackTrace();
                new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - TrainCancelledFully - ListData - ").append(e.getMessage());

            }
        }


        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row's map.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }



        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            // A recycled view is reused as it is, and a row is inflated only when none is
            // supplied. With a null parent, the layout parameters of the row's root are not
            // applied.
            if (v == null) {
                try {
                    v = inflater.inflate(R.layout.galderex_cancelled_row, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - TrainCancelledFully - getView - ").append(e.getMessage());
                }

            }

            TextView trainNumber = (TextView) v.findViewById(R.id.trainNumber);
            TextView Source = (TextView) v.findViewById(R.id.Source);
            TextView Destination = (TextView) v.findViewById(R.id.Destination);
            TextView starttime = (TextView) v.findViewById(R.id.starttime);
            // The listener is set again on every getView, so a recycled row opens the train at its
            // current position. The fragment's route field only ever holds the last row that was
            // bound.
            route   = (LinearLayout) v.findViewById(R.id.route);

            route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), RouteResult.class);

                    // "trainno" is "<number> (<name>)"; stored as "<name> - <number>"
                    String train_no_code = row.get(position).get("trainno").substring(0 , row.get(position).get("trainno").indexOf(" ")).trim();
                    String train_no_name = row.get(position).get("trainno").substring( row.get(position).get("trainno").indexOf(" ")+1 , row.get(position).get("trainno").length() ).replace("(","").replace(")","");

                    // commit() writes synchronously, so "traincode" is stored before RouteResult
                    // starts.
                    prefs.edit().putString("traincode", train_no_name+" - "+train_no_code).commit();
                    System.out.println("tranin;;;;;;;;;;;;;;" + train_no_name+" - "+train_no_code);
                    startActivity(i);
                }
            });


            trainNumber.setText(row.get(position).get("trainno"));
            Source.setText(row.get(position).get("source"));
            Destination.setText(row.get(position).get("destination"));
            starttime.setText(row.get(position).get("starttime"));

            return v;
        }


    }
}
