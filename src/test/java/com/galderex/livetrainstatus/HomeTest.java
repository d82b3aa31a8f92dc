package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void lightHomeOpensRouteSchedule() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View tile = activity.findViewById(R.id.ll_timetable);
        assertNotNull(tile);
        tile.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteSchedule.class.getName(), next.getComponent().getClassName());
    }
}
