/*
 * Checks the timetable screen against known trains. The rows helper stores a train code in shared
 * preferences, starts the activity, binds every adapter row into a fresh holder, and joins each
 * row's six text fields into one string that the tests compare with the expected route.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeTableTest {

    /** Opens the timetable for the train TimeTable_Activity stores, and gives its rows as station/arr/dep/halt/dist/platform. */
    static String rows(String train) {
        // The code must be stored before setupActivity, since the asserted title shows the
        // activity reads it while starting.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.galderex.livetrainstatus", 0).edit()
                .putString("traincode", train).commit();
        galderex_TimeTable a = Robolectric.setupActivity(galderex_TimeTable.class);
        assertEquals(train, a.getSupportActionBar().getTitle());
        RecyclerView list = a.findViewById(R.id.list);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder of view type 0 for each row, bound as the list would bind it on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            for (int id : new int[] {R.id.station, R.id.arr, R.id.dep, R.id.halt, R.id.dist, R.id.platform}) {
                // Fields are joined by "/" and the platform field ends the row with "|", so the
                // source row yields "Mumbai Central/SRC/17:00/-/Source/-|".
                out.append(((TextView) holder.itemView.findViewById(id)).getText()).append(id == R.id.platform ? "|" : "/");
            }
        }
        return out.toString();
    }

    @Test
    public void listsEveryStopOfTheStoredTrainInRouteOrder() {
        // The source row shows SRC as arrival and Source as distance, and the last row shows DST
        // as departure.
        assertEquals("Mumbai Central/SRC/17:00/-/Source/-|Vadodara Junction/21:06/21:16/-/392 kms/-|"
                + "Ratlam Junction/00:50/00:53/-/653 kms/-|Kota Junction/03:55/04:05/-/918 kms/-|"
                + "New Delhi/08:32/DST/-/1386 kms/-|", rows("Mumbai Rajdhani - 12951"));
        assertEquals("Howrah Junction/SRC/16:50/-/Source/-|Dhanbad Junction/20:07/20:12/-/259 kms/-|"
                + "Gaya Junction/22:22/22:25/-/458 kms/-|Pt. Deen Dayal Upadhyaya Junction/00:45/00:55/-/665 kms/-|"
                + "Prayagraj Junction/02:48/02:50/-/817 kms/-|Kanpur Central/05:00/05:05/-/1011 kms/-|"
                + "New Delhi/10:05/DST/-/1447 kms/-|", rows("Howrah Rajdhani - 12301"));
    }

    @Test
    public void trainTheDataLacksShowsAnEmptyList() {
        // An adapter with zero items skips the loop, so the string stays empty.
        assertEquals("", rows("Unknown Express - 99999"));
    }
}
