/*
 * Robolectric tests of the two pages opened from the home's options menu: a news page and the
 * booking tips. openFromMenu clicks a menu item on a set-up MainActivity and hands back the
 * captured intent, and each test then builds the page from that intent. The news test drives the
 * page's WebChromeClient by hand to check its progress bar. The tips test waits for the list
 * adapter, which is set later on the main thread, and then checks the heading and item structure
 * row by row.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NewsTipsTest {

    /**
     * clickMenuItem returns false when no item with that id was handled, so the first assert fails
     * before a null intent could be read; the returned intent is used to build the opened page.
     */
    private static Intent openFromMenu(MainActivity main, int id, Class<?> type) {
        assertTrue(shadowOf(main).clickMenuItem(id));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void menuOpensNewsWhoseBarHidesWhenLoaded() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Menu.FIRST is the news item and Menu.FIRST + 1 the tips item, so the order of the menu's
        // ids matters to both tests.
        Alert news = Robolectric.buildActivity(Alert.class, openFromMenu(main, android.view.Menu.FIRST, Alert.class)).setup().get();
        WebView web = news.findViewById(R.id.webView1);
        assertEquals("http://www.railnews.example/railway/news/index.html", shadowOf(web).getLastLoadedUrl());
        View bar = news.findViewById(R.id.progressBar1);
        // Progress events are played by hand on the page's chrome client: at 60 the bar stays
        // visible, and at 100 it must be GONE.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        news.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(news.isFinishing());
    }

    @Test
    public void menuOpensTipsWithFiveHeadingsEachFollowedByItems() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        galderex_BookingTips tips = Robolectric.buildActivity(galderex_BookingTips.class,
                openFromMenu(main, android.view.Menu.FIRST + 1, galderex_BookingTips.class)).setup().get();
        ListView list = tips.findViewById(R.id.lv_booking_tips);
        // waitFor runs the main looper between checks, which lets the tips loader post its
        // adapter.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        int headings = 0;
        boolean previousHeading = false;
        // A row is a heading exactly when its colour is R.color.primary. Item rows must start with
        // "•" and headings must not, no row may still show the raw "#HEADING#" marker, and no two
        // headings may be next to each other.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView row = (TextView) adapter.getView(i, null, list);
            String text = row.getText().toString();
            boolean heading = row.getCurrentTextColor() == tips.getResources().getColor(R.color.primary);
            assertFalse(text, text.contains("#HEADING#"));
            assertEquals(text, heading, !text.startsWith("•"));
            assertFalse(text, heading && previousHeading);
            headings += heading ? 1 : 0;
            previousHeading = heading;
        }
        // Exactly five headings, and the last row being an item, together mean that every heading
        // has at least one item after it.
        assertEquals(5, headings);
        assertFalse(previousHeading);
        // Row 0 is the first heading, so the list must begin with a heading rather than with an
        // item.
        assertTrue(((TextView) adapter.getView(0, null, list)).getText().toString().startsWith("Tips for booking Tatkal"));
        tips.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(tips.isFinishing());
    }
}
