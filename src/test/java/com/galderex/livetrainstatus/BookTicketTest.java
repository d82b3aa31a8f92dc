/*
 * Robolectric tests for the ticket booking flow. The flow runs through a form of login and journey
 * fields, then a passenger list with add and delete, then a result WebView that fills the booking
 * site's pages by script. open follows the intent the previous screen started and checks its
 * class, so each step proves which screen comes next. After adding passengers, the tests pause and
 * resume the list screen before reading its rows. A WebView subclass captures the injected
 * scripts, which are then searched as plain text.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookTicketTest {

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once if the click started a different screen than expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * gender is a spinner position; berth and ID type are fixed at position 2, which the booking
     * test expects to reach the page as 'UB' and 'PASSPORT'.
     */
    private static void addPassenger(SelectPessenger list, String name, String age, int gender, String id) {
        list.findViewById(R.id.add).performClick();
        AddPessanger add = open(list, AddPessanger.class).get();
        type(add, R.id.name, name);
        type(add, R.id.age, age);
        ((Spinner) add.findViewById(R.id.gender)).setSelection(gender);
        ((Spinner) add.findViewById(R.id.berth)).setSelection(2);
        ((Spinner) add.findViewById(R.id.id_type)).setSelection(2);
        type(add, R.id.id_number, id);
        add.findViewById(R.id.save).performClick();
        // Save should finish the add screen and return to the list.
        assertTrue(add.isFinishing());
    }

    private static View row(ListView list, int position) {
        // Rows are laid out on the main looper, so it is drained before getChildAt is read.
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position);
    }

    @Test
    public void bookingFillsLoginJourneyAndOnlyTickedPassengers() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.booktcket).performClick();
        galderex_BookTicketWebView form = open(main, galderex_BookTicketWebView.class).get();
        type(form, R.id.irctc_username, "asha");
        // The apostrophe checks that the password is backslash-escaped inside the quoted script
        // value.
        type(form, R.id.irctc_password, "it's");
        type(form, R.id.irctc_source, "NZM");
        type(form, R.id.irctc_dest, "UDZ");
        type(form, R.id.irctc_date, "12-03-2027");
        type(form, R.id.irctc_trainno, "12963");
        type(form, R.id.irctc_class, "SL");
        type(form, R.id.irctc_quota, "GN");
        form.findViewById(R.id.next).performClick();

        ActivityController<SelectPessenger> controller = open(form, SelectPessenger.class);
        SelectPessenger select = controller.get();
        addPassenger(select, "Ravi", "40", 0, "P123");
        addPassenger(select, "Meena", "35", 1, "P456");
        // Pausing and resuming makes the list screen show the passengers just added.
        controller.pause().resume();
        ListView list = select.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Meena", ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());

        // With no row ticked, submit shows a toast and starts nothing.
        select.findViewById(R.id.submit).performClick();
        assertEquals(select.getString(R.string.toast_select_passenger), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        row(list, 1).findViewById(R.id.chk).performClick();
        select.findViewById(R.id.submit).performClick();
        galderex_BookTicketResult result = open(select, galderex_BookTicketResult.class).get();
        WebView web = result.findViewById(R.id.webView1);
        String login = "https://www.irctc.co.in/eticketing/loginHome.jsf";
        assertEquals(login, shadowOf(web).getLastLoadedUrl());

        final List<String> scripts = new ArrayList<>();
        // Records every URL and script the page client would run, instead of loading anything.
        WebView page = new WebView(result) {
            @Override
            public void loadUrl(String url) {
                scripts.add(url);
            }

            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        WebViewClient client = shadowOf(web).getWebViewClient();
        // onPageFinished is called by hand with each page URL in turn, the login page first, so
        // each stage's script can be checked on its own.
        client.onPageFinished(page, login);
        String js = String.join("\n", scripts);
        assertTrue(js.contains("value = 'asha'") && js.contains("value='it\\'s'"));
        scripts.clear();
        client.onPageFinished(page, "https://www.irctc.co.in/eticketing/home");
        js = String.join("\n", scripts);
        // Every journey field typed on the form must show up in the home page's script.
        for (String value : new String[] {"'NZM'", "'UDZ'", "'12-03-2027'", "trainNUmber').value = '12963'", "'SL'", "'GN'"}) {
            assertTrue(value, js.contains(value));
        }
        scripts.clear();
        client.onPageFinished(page, "https://www.irctc.co.in/eticketing/mainpage.jsf");
        js = String.join("\n", scripts);
        // Only the ticked passenger, Meena, fills row 0 of the passenger form, with gender index 1
        // and the fixed berth and ID type.
        assertTrue(js.contains("'Meena'") && js.contains("psdetail:0:psgnAge').value = '35'")
                && js.contains("psgnGender').selectedIndex = '1'") && js.contains("'UB'")
                && js.contains("'PASSPORT'") && js.contains("idCardNumber').value = 'P456'"));
        // Ravi was not ticked, so neither his name nor a second passenger row appears.
        assertFalse(js.contains("Ravi") || js.contains("psdetail:1:"));
    }

    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }

    private static void delete(ListView list, int position) {
        row(list, position).findViewById(R.id.cross).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletedPassengerIsGoneForGoodAndTheOthersStayBookable() {
        // Opened directly, without the booking form before it.
        ActivityController<SelectPessenger> controller = Robolectric.buildActivity(SelectPessenger.class).setup();
        SelectPessenger select = controller.get();
        for (String name : new String[] {"A", "B", "C"}) {
            addPassenger(select, name, "30", 0, "X");
        }
        controller.pause().resume();
        ListView list = select.findViewById(R.id.list);
        // Ticks B and C, at positions 1 and 2.
        row(list, 1).findViewById(R.id.chk).performClick();
        row(list, 2).findViewById(R.id.chk).performClick();

        delete(list, 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("B", name(list, 0));
        // After A is deleted, C moves to position 1 and keeps its tick, so ticks follow the
        // passenger, not the row index.
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.chk)).isChecked());
        delete(list, 0);
        assertEquals("C", name(list, 0));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.chk)).isChecked());
        select.findViewById(R.id.submit).performClick();
        // The next intent carries the ticked passengers as a list of lists under 'BUNDLE' and
        // 'pessenger'; index 1 of each holds the name.
        List<?> booked = (List<?>) shadowOf(select).getNextStartedActivity()
                .getBundleExtra("BUNDLE").getSerializable("pessenger");
        assertEquals(1, booked.size());
        assertEquals("C", ((List<?>) booked.get(0)).get(1));

        // A fresh screen reads the stored list again: A and B stay deleted while C remains.
        controller = Robolectric.buildActivity(SelectPessenger.class).setup();
        select = controller.get();
        list = select.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        addPassenger(select, "D", "30", 0, "X");
        controller.pause().resume();
        // New passengers are appended after the stored ones.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("C", name(list, 0));
        assertEquals("D", name(list, 1));
    }
}
