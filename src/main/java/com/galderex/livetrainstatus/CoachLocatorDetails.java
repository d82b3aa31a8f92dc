package com.galderex.livetrainstatus;

import android.os.Bundle;
import android.widget.ListView;

import com.railway.galderex_db.DataAdapter;

import java.util.ArrayList;

/**
 * Coach order of the train in the "coach_no" extra, from the engine on, read from the bundled
 * database. The toolbar shows the "coach_name" extra ("Name - Number").
 */
public class CoachLocatorDetails extends galderex_BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.galderex_coach_location, getIntent().getStringExtra("coach_name"));

        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        DataAdapter db = new DataAdapter(this).createDatabase().open();
        for (ArrayList<String> coach : db.get_coach_order(getIntent().getStringExtra("coach_no"))) {
            codes.add(coach.get(0));
            names.add(coach.get(1));
        }
        db.close();
        ((ListView) findViewById(R.id.list)).setAdapter(new galderex_CoachLocationCustomAdapter(this, names, codes));
    }
}
