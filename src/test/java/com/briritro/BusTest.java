/*
 * Robolectric tests for the bus user's home, logged in with the seeded "bus" account. Helpers tap
 * a tab and wait until the tab container holds the fragment for that position, with either a list
 * adapter or its no-record layout visible. Other helpers read one view's text from each row and
 * tap a row's receive button, returning the confirmation dialog. The tests check which fragment
 * each tab shows and the row texts of each tab. They also check that receiving a sample removes it
 * for good, that a stale second screen or an expired token is refused, and that the token stays
 * out of printed output. The last checks cover replies that arrive after the screen is destroyed
 * and the retry panel after a server failure.
 */
package com.briritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briritro.BusUser.BusFragment;
import com.briritro.BusUser.BusHomeActivity;
import com.briritro.BusUser.CourierFragment;
import com.briritro.BusUser.HospitalFragment;
import com.briritro.Common.AppPreference;
import com.briritro.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bus user's home: the bus, hospital and courier sample lists as tabs, and receiving a sample. */
public class BusTest extends Screens {

    /**
     * Indexed by tab position (0 bus, 1 hospital, 2 courier), matching the "pos" argument each tab
     * fragment carries.
     */
    private static final int[] TABS = {R.id.button_tab_bus, R.id.button_tab_hospital, R.id.button_tab_courier};

    /**
     * Returns whichever fragment currently fills the tab container, or null before the first one
     * is attached.
     */
    private static Fragment shown(BusHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.layout_bus_tab);
    }

    /** Opens the tab at the position and answers its list once the server's answer has come. */
    private static ListView open(BusHomeActivity home, int position) {
        click(home, TABS[position]);
        // Checking "pos" matters because the previous tab's fragment can still be attached right
        // after the click; without that check a test could read the old list.
        waitFor(() -> {
            Fragment tab = shown(home);
            return tab != null && tab.getArguments().getInt("pos") == position && tab.getView() != null
                    && (((ListView) tab.getView().findViewById(R.id.listview_home_user)).getAdapter() != null
                    || tab.getView().findViewById(R.id.layout_norecord).getVisibility() == View.VISIBLE);
        });
        // When the tab settles on its no-record layout, the list may have no adapter; texts treats
        // that as zero rows.
        return shown(home).getView().findViewById(R.id.listview_home_user);
    }

    /** The rows' texts of one view, in the list's order. */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty result instead of an error.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView view = adapter.getView(i, null, list).findViewById(id);
            // Hidden views count as empty text, so a column a tab does not use reads "" in every
            // row; for example, hospital rows have no "From".
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
        }
        return texts;
    }

    /** Taps the row's receive button and answers the question asked. */
    private static AlertDialog receive(ListView list, int row) {
        // Each call inflates a fresh row view for the position, so the click reaches the adapter's
        // handler for that row.
        list.getAdapter().getView(row, null, list).findViewById(R.id.button_bus_receive).performClick();
        // The confirmation is the latest dialog shown; callers answer it with its positive or
        // negative button.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure for take decision?", shadowOf(ask).getMessage().toString());
        return ask;
    }

    @Test
    public void homeShowsTheThreeListsAsTabs() {
        BusHomeActivity home = login("bus", "bus123");
        // The bus tab opens first, and the button of the tab on screen is disabled while the other
        // buttons stay enabled.
        waitFor(() -> shown(home) instanceof BusFragment);
        assertFalse(home.findViewById(R.id.button_tab_bus).isEnabled());
        open(home, 1);
        assertTrue(shown(home) instanceof HospitalFragment);
        assertFalse(home.findViewById(R.id.button_tab_hospital).isEnabled());
        assertTrue(home.findViewById(R.id.button_tab_bus).isEnabled());
        open(home, 2);
        assertTrue(shown(home) instanceof CourierFragment);
        open(home, 0);
        assertTrue(shown(home) instanceof BusFragment);
    }

    @Test
    public void eachTabListsItsSamplesNotYetReceived() {
        BusHomeActivity home = login("bus", "bus123");
        ListView bus = open(home, 0);
        // Expected texts include the label prefix each row adds and follow the adapter's row
        // order.
        assertEquals(Arrays.asList("Bus Name: Ganga Express", "Bus Name: Shivam Travels"), texts(bus, R.id.text_bus_name));
        assertEquals(Arrays.asList("Bus No: WB 41 7788", "Bus No: WB 23 4512"), texts(bus, R.id.text_bus_number));
        assertEquals(Arrays.asList("From: Durgapur", "From: Asansol"), texts(bus, R.id.textview_bus_from));
        assertEquals(Arrays.asList("Reach Time: 01:15 PM", "Reach Time: 10:30 AM"), texts(bus, R.id.textview_bus_datetime));
        assertEquals(Arrays.asList("Remark: 1 urine box", "Remark: 2 blood boxes"), texts(bus, R.id.textview_bus_remark));

        ListView hospital = open(home, 1);
        assertEquals(Arrays.asList("Hospital Name: Mission Hospital", "Hospital Name: Sadar Hospital"), texts(hospital, R.id.text_bus_name));
        assertEquals(Arrays.asList("Allot By:- Priya Singh", "Allot By:- Ravi Kumar"), texts(hospital, R.id.textview_bus_datetime));
        assertEquals(Arrays.asList("", ""), texts(hospital, R.id.textview_bus_from));

        ListView courier = open(home, 2);
        assertEquals(Arrays.asList("Courier Name: Raju Paul"), texts(courier, R.id.text_bus_name));
        assertEquals(Arrays.asList("9300000011"), texts(courier, R.id.textview_bus_mobile));
        assertEquals(Arrays.asList("Location: Main Lab"), texts(courier, R.id.textview_bus_location));
        assertEquals(Arrays.asList("Lab Remark: Fragile"), texts(courier, R.id.textview_lab_remark));
        // Courier rows have no bus number, so that view is hidden and reads as empty.
        assertEquals(Arrays.asList(""), texts(courier, R.id.text_bus_number));
    }

    @Test
    public void receivingASampleTakesItOffItsOwnListForGood() {
        BusHomeActivity home = login("bus", "bus123");
        ListView courier = open(home, 2);
        // Declining the question keeps the row, so the list still has 1 row.
        receive(courier, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, courier.getAdapter().getCount());

        receive(courier, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the row only after the reply arrives, with a toast.
        waitFor(() -> courier.getAdapter().getCount() == 0);
        assertEquals("Sample received", ShadowToast.getTextOfLatestToast());

        // A freshly built home reloads from the server, which proves the removal was stored:
        // courier is empty while bus and hospital keep 2 rows each.
        BusHomeActivity again = Robolectric.buildActivity(BusHomeActivity.class).setup().get();
        open(again, 2);
        assertEquals(View.VISIBLE, shown(again).getView().findViewById(R.id.layout_norecord).getVisibility());
        assertEquals(2, open(again, 0).getAdapter().getCount());
        assertEquals(2, open(again, 1).getAdapter().getCount());

        ListView hospital = open(again, 1);
        // Receiving hospital row 1 leaves only the first name while bus still has 2 rows, so a
        // receipt touches only its own list.
        receive(hospital, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> hospital.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Hospital Name: Mission Hospital"), texts(open(again, 1), R.id.text_bus_name));
        assertEquals(2, open(again, 0).getAdapter().getCount());
    }

    @Test
    public void aSampleIsReceivedOnceAndOnlyInAnOpenSession() {
        BusHomeActivity first = login("bus", "bus123");
        // Both screens share the stored session, and the second one loads its list before the
        // first receives anything.
        BusHomeActivity second = Robolectric.buildActivity(BusHomeActivity.class).setup().get();
        ListView mine = open(first, 0);
        ListView stale = open(second, 0);
        receive(mine, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> mine.getAdapter().getCount() == 1);

        // The stale screen's receive is refused by the server, and its list keeps both rows.
        receive(stale, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Sample not found or already received".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, stale.getAdapter().getCount());

        // After the stored token is replaced, a new home sends the user to login, shows the expiry
        // message and clears the saved user id.
        new AppPreference(first).setToken("expired");
        BusHomeActivity expired = Robolectric.buildActivity(BusHomeActivity.class).setup().get();
        waitFor(() -> shadowOf(expired).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Session expired. Please login again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", new AppPreference(first).getUserid());
    }

    @Test
    public void theLogNeverShowsTheSessionToken() {
        BusHomeActivity home = login("bus", "bus123");
        quiet();
        // System.out is swapped for a buffer around every list load and receive, and restored in
        // finally so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            open(home, 1);
            ListView courier = open(home, 2);
            receive(courier, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> courier.getAdapter().getCount() == 0);
            ListView bus = open(home, 0);
            receive(bus, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> bus.getAdapter().getCount() == 1);
        } finally {
            System.setOut(out);
        }
        // The "PARAM TEST" text shows that request parameters did reach the buffer, so the absence
        // check below means something.
        assertTrue(log.toString().contains("PARAM TEST"));
        // The stored token must not appear anywhere in the captured output.
        assertFalse(log.toString().contains(new AppPreference(home).getToken()));
    }

    @Test
    public void listsAnsweredAfterTheirScreenIsGoneLeaveItAlone() {
        BusHomeActivity home = login("bus", "bus123");
        quiet();
        // With an expired token, each tab's reply would normally send the screen to login.
        new AppPreference(home).setToken("expired");
        ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // Starting offline keeps the first load from being sent; the network is restored before
        // the tab clicks, so each tab's request goes out.
        shadowOf(net).setActiveNetworkInfo(null);
        ActivityController<BusHomeActivity> gone = Robolectric.buildActivity(BusHomeActivity.class).setup();
        shadowOf(net).setActiveNetworkInfo(online);
        // Each click, followed by running pending fragment transactions, issues that tab's
        // request; the activity is destroyed before the replies are handled.
        for (int tab : new int[] {1, 2, 0}) {
            click(gone.get(), TABS[tab]);
            gone.get().getSupportFragmentManager().executePendingTransactions();
        }
        gone.pause().stop().destroy();
        quiet();
        // No login screen was started, so the late expiry replies did not act on the destroyed
        // screen.
        assertNull(shadowOf(gone.get()).getNextStartedActivity());
    }

    @Test
    public void aListTheServerFailsOffersItsRetry() throws Exception {
        BusHomeActivity home = login("bus", "bus123");
        quiet();
        // Renaming the table makes every tab's sample query fail on the server.
        sql("ALTER TABLE dispatched_samples RENAME TO held");
        for (int tab : new int[] {2, 1, 0}) {
            click(home, TABS[tab]);
            quiet();
            // After the failure, each tab shows its no-internet panel with the retry button.
            assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.include_nointernet).getVisibility());
        }
        // Once the table is restored, retry loads the list and hides the panel again.
        sql("ALTER TABLE held RENAME TO dispatched_samples");
        shown(home).getView().findViewById(R.id.button_retry).performClick();
        waitFor(() -> ((ListView) shown(home).getView().findViewById(R.id.listview_home_user)).getAdapter() != null);
        assertEquals(View.GONE, shown(home).getView().findViewById(R.id.include_nointernet).getVisibility());
    }
}
