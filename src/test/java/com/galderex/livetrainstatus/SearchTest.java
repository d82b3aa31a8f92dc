/*
 * Robolectric tests that drive four search screens through one table of Screen entries. open
 * starts a screen and waits for its autocomplete adapter, submit types text and presses the button
 * next to the field, and assertOpened pops the started intent and checks both the class and the
 * value it carries. The first test submits a suggestion twice, then checks three things: that the
 * result opens, that the suggestion is kept once in the recent list, that it survives a restart,
 * and that Clear removes it. The second test checks that empty or unlisted text gives a toast and
 * opens nothing, and that touching the field's right edge empties it.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** One search screen: its field, two typed letters, the one suggestion they give, what it opens and carries. */
    static class Screen {
        /**
         * cls is the search screen itself and result the activity a valid submit must open.
         */
        final Class<? extends Activity> cls, result;
        final int field;
        final String typed, pick, carried;
        /**
         * Reads the carried value from the started intent or, for the train screens, from the
         * "traincode" preference.
         */
        final Function<Intent, String> carries;

        Screen(Class<? extends Activity> cls, int field, String typed, String pick, Class<? extends Activity> result,
                String carried, Function<Intent, String> carries) {
            this.cls = cls; this.field = field; this.typed = typed; this.pick = pick;
            this.result = result; this.carried = carried; this.carries = carries;
        }
    }

    /**
     * Ignores its intent and reads "traincode", since the route and timetable screens pass the
     * train through that preference; the Intent parameter lets it serve as a Function method
     * reference.
     */
    static String traincode(Intent i) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.galderex.livetrainstatus", 0)
                .getString("traincode", null);
    }

    /**
     * For the coach locator, the carried value joins the "coach_no" and "coach_name" extras, so
     * "12301" and "Howrah Rajdhani - 12301" give "12301 / Howrah Rajdhani - 12301".
     */
    static final Screen[] SCREENS = {
            new Screen(RouteSchedule.class, R.id.trainname, "Me", "Mewar Express - 12963", RouteResult.class,
                    "Mewar Express - 12963", SearchTest::traincode),
            new Screen(TimeTable_Activity.class, R.id.trainname, "Mu", "Mumbai Rajdhani - 12951", galderex_TimeTable.class,
                    "Mumbai Rajdhani - 12951", SearchTest::traincode),
            new Screen(galderex_StationStatus.class, R.id.livestatus, "Ne", "New Delhi - NDLS", StationStatusResult.class,
                    "New Delhi - NDLS", i -> i.getStringExtra("src")),
            new Screen(galderex_CoachLocator.class, R.id.coach_no, "Ho", "Howrah Rajdhani - 12301", CoachLocatorDetails.class,
                    "12301 / Howrah Rajdhani - 12301", i -> i.getStringExtra("coach_no") + " / " + i.getStringExtra("coach_name")),
    };

    /** Starts the screen and waits for its suggestions to load. */
    static ActivityController<? extends Activity> open(Screen s) {
        // setup() runs the activity through create, start and resume; the adapter is set later on
        // the main thread, hence the wait.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(s.cls).setup();
        AutoCompleteTextView field = c.get().findViewById(s.field);
        TestSupport.waitFor(() -> field.getAdapter() != null);
        return c;
    }

    static void submit(Activity a, Screen s, String text) {
        AutoCompleteTextView field = a.findViewById(s.field);
        // The text is set directly, without the dropdown. The submit button must be the second
        // child of the field's parent, or the click lands on some other view or fails with a
        // NullPointerException.
        field.setText(text);
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
    }

    static void assertOpened(Activity a, Screen s) {
        // Returns null when nothing was started, so a missed start fails here with
        // NullPointerException; the bad-input test checks for null explicitly.
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(s.result.getName(), opened.getComponent().getClassName());
        assertEquals(s.carried, s.carries.apply(opened));
    }

    @Test
    public void suggestionSubmittedIsOpenedRememberedOnceAndCleared() {
        for (Screen s : SCREENS) {
            ActivityController<? extends Activity> c = open(s);
            Activity a = c.get();
            // Each screen keeps its own list: the other screens' searches are not listed here.
            assertEquals(View.GONE, a.findViewById(R.id.recent_search_ll).getVisibility());
            AutoCompleteTextView field = a.findViewById(s.field);
            field.setText(s.typed);
            // Filtering is asynchronous, so the wait lasts until the two typed letters leave
            // exactly one suggestion.
            TestSupport.waitFor(() -> field.getAdapter().getCount() == 1);
            assertEquals(s.pick, field.getAdapter().getItem(0));

            submit(a, s, s.pick);
            assertOpened(a, s);
            // The same pick is submitted a second time; the recent list below still holds one
            // entry, so repeat searches must not be added twice.
            submit(a, s, s.pick);
            assertOpened(a, s);
            // Pausing and resuming the screen makes it rebuild the recent list, which then shows.
            c.pause().resume();
            assertEquals(View.VISIBLE, a.findViewById(R.id.recent_search_ll).getVisibility());
            ListView recent = a.findViewById(R.id.recent_search_lv);
            assertEquals(1, recent.getAdapter().getCount());
            assertEquals(s.pick, recent.getAdapter().getItem(0));

            // The preference file is cleared before the tap. The carried value then has to be
            // written again from the list entry, and the recent list must come from somewhere
            // other than this file, because the restart loop below still finds it.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.galderex.livetrainstatus", 0).edit().clear().commit();
            recent.performItemClick(null, 0, 0);
            assertOpened(a, s);
        }
        // Kept across a restart, and cleared for good.
        for (Screen s : SCREENS) {
            // A fresh instance of each screen still lists that screen's one search.
            Activity again = open(s).get();
            assertEquals(1, ((ListView) again.findViewById(R.id.recent_search_lv)).getAdapter().getCount());
            again.findViewById(R.id.clear_search).performClick();
            assertEquals(View.GONE, again.findViewById(R.id.recent_search_ll).getVisibility());
            // Opening the screen yet again after Clear shows no list, so the removal persisted.
            assertEquals(View.GONE, open(s).get().findViewById(R.id.recent_search_ll).getVisibility());
        }
    }

    @Test
    public void badInputWarnsAndOpensNothingAndClearIconEmpties() {
        for (Screen s : SCREENS) {
            Activity a = open(s).get();
            // Both an empty string and a name without its " - number" part must be refused with a
            // toast and no started activity.
            for (String text : new String[] {"", "Mewar Express"}) {
                int toasts = ShadowToast.shownToastCount();
                submit(a, s, text);
                assertTrue(ShadowToast.shownToastCount() > toasts);
                assertNull(shadowOf(a).getNextStartedActivity());
            }
            AutoCompleteTextView field = a.findViewById(s.field);
            field.setText("abc");
            // A down touch at the field's right edge, where the clear icon is, must empty the
            // text.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getRight() - 1, 1, 0));
            assertEquals("", field.getText().toString());
        }
    }
}
