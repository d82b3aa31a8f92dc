/*
 * Robolectric tests for the coach order screen, given the same extras that the coach locator
 * passes. coaches renders every row through the adapter and joins position, coach code and name
 * into one string. It also checks that the first row has the start shape, the last row the end
 * shape, and the rest the middle shape.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoachTest {

    /** Opens the coach order with the extras galderex_CoachLocator sets; gives "pos coach name" rows and checks their shapes. */
    static String coaches(String number, String name) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CoachLocatorDetails.class)
                .putExtra("coach_no", number).putExtra("coach_name", name);
        CoachLocatorDetails a = Robolectric.buildActivity(CoachLocatorDetails.class, in).setup().get();
        // The action bar title is the coach_name extra unchanged.
        assertEquals(name, a.getSupportActionBar().getTitle());
        ListView list = a.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // For a single row, i == 0 is tested first, so that row must show the start shape.
            int shape = i == 0 ? R.drawable.coach_start : i == adapter.getCount() - 1 ? R.drawable.coach_end : R.drawable.coach_middle;
            assertEquals(shape, shadowOf(row.findViewById(R.id.coach_layout).getBackground()).getCreatedFromResId());
            for (int id : new int[] {R.id.pos, R.id.coach, R.id.coach_name}) {
                // Fields are separated by spaces and each row ends in '|', so the first row of
                // 12951 reads '1.  ENG Engine|'.
                out.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.coach_name ? "|" : " ");
            }
        }
        return out.toString();
    }

    @Test
    public void eachTrainShowsItsOwnCoachesFromTheEngine() {
        assertEquals("1.  ENG Engine|2.  EOG Power Car|3.  H1 First AC 1|4.  A1 AC 2 Tier 1|5.  B1 AC 3 Tier 1|"
                + "6.  PC Pantry Car|7.  EOG Power Car|", coaches("12951", "Mumbai Rajdhani - 12951"));
        assertEquals("1.  ENG Engine|2.  SLR Luggage cum Guard Van|3.  GEN General|4.  S1 Sleeper 1|5.  S2 Sleeper 2|"
                + "6.  B1 AC 3 Tier 1|7.  A1 AC 2 Tier 1|8.  GEN General|9.  SLR Luggage cum Guard Van|",
                coaches("12963", "Mewar Express - 12963"));
    }

    @Test
    public void numberTheDataLacksShowsAnEmptyList() {
        // An unknown number yields no rows, so the loop adds nothing and the string is empty.
        assertEquals("", coaches("99999", "Unknown Express - 99999"));
    }
}
