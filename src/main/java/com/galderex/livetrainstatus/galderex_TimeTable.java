package com.galderex.livetrainstatus;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.railway.galderex_db.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Timetable of the train stored under "traincode" ("Name - Number"): its stops in route order from
 * the bundled database. The database holds no halts or platforms, so both are "-".
 */
public class galderex_TimeTable extends galderex_BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String train = getSharedPreferences("com.galderex.livetrainstatus", Context.MODE_PRIVATE).getString("traincode", "");
        showScreen(R.layout.galderex_timetable, train);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new Timetable_adaptor(this, loadStops(train.substring(train.lastIndexOf("-") + 1).trim())));
    }

    /**
     * One row per stop, or none for a train number the data lacks.
     */
    private List<HashMap<String, String>> loadStops(String number) {
        List<HashMap<String, String>> stops = new ArrayList<>();
        DataAdapter db = new DataAdapter(this).createDatabase().open();
        ArrayList<String> details = db.get_trainDetails(number);
        if (!details.isEmpty()) {
            for (ArrayList<String> stop : db.get_trainstationidAndTime(details.get(0))) {
                HashMap<String, String> row = new HashMap<>();
                row.put(Timetable_adaptor.KEY_STATION, db.getStationnameByCode(stop.get(0)));
                row.put(Timetable_adaptor.KEY_ARRIVAL, stop.get(1));
                row.put(Timetable_adaptor.KEY_DAY, stop.get(2));
                row.put(Timetable_adaptor.KEY_DEPARTURE, stop.get(3));
                row.put(Timetable_adaptor.KEY_DISTANCE, stop.get(4));
                row.put(Timetable_adaptor.KEY_HALT, "-");
                row.put(Timetable_adaptor.KEY_PLATFORM, "-");
                stops.add(row);
            }
        }
        db.close();
        return stops;
    }
}
