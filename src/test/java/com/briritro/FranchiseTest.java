/*
 * Robolectric tests for the franchise role, each starting from a logged-in home that lists the
 * expected head balance row. Helpers flatten list rows into "|"-joined text and click a button in
 * the row that starts with a given text. They also pick dates through the real date dialog, choose
 * spinner entries by name and open reports by grid position. Tests compare each report's rows and
 * totals with the seeded amounts. They then check the rules behind them: receipts capped by
 * balance, cascading spinners, late replies that must not overwrite newer ones, per-fetch queue
 * shutdown and a retry that reloads the spinner.
 */
package com.briritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Activity.CenterListActivity;
import com.briritro.Franchise.Activity.CenterLtoLActivity;
import com.briritro.Franchise.Activity.CenterWiseAllTestActivity;
import com.briritro.Franchise.Activity.FranchiseCenterCustomerBalanceActivity;
import com.briritro.Franchise.Activity.FranchiseCustomerBalanceActivity;
import com.briritro.Franchise.Activity.FranchiseHomeActivity;
import com.briritro.Franchise.Activity.FranchiseRateListActivity;
import com.briritro.Franchise.Activity.FranchiseStaffCustomerBalanceActivity;
import com.briritro.Franchise.Activity.FranchiseStaffLedgerActivity;
import com.briritro.Franchise.Activity.FranchiseStaffLedgerSummeryActivity;
import com.briritro.Franchise.Activity.ReceiveByCenterHeadActivity;
import com.briritro.Franchise.Activity.ReceivefromCenterHeadActivity;
import com.briritro.Franchise.Activity.SupervisorLedgerListActivity;
import com.briritro.Franchise.Activity.TRFEntriesActivity;
import com.briritro.Model.CenterModel;
import com.briritro.activity.LoginActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The franchise's jobs from its home, against the seed of stubs/sql/franchise.sql (the center head
 * Meena Joshi: Hill Top owes 400, River Bank 500), then the rules they rest on.
 */
public class FranchiseTest extends Screens {

    /** The date n days ago, as the app writes it. */
    static String ago(int days) {
        // Uses the device clock and default time zone and formats as dd-MM-yyyy, the form the rows
        // and date fields show; ago(0) is today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /** Each row of a list as its texts joined by "|". */
    static List<String> rows(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        // A missing adapter yields no rows; each row is inflated fresh at its position.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Walks the view tree depth-first: a TextView gives its text, a group joins its children's
     * texts in child order, and any other view gives "". Buttons are TextViews, so labels such as
     * "Ledger" appear in the row text.
     */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = text(((ViewGroup) view).getChildAt(i));
            // A separator goes only between two non-empty parts; for example, name, "" and "₹ 400"
            // read "name|₹ 400". Visibility is not checked, so hidden text still counts.
            s.append(s.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
        }
        return s.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the row that starts with the text. */
    static void clickInRow(Activity activity, int list, String start, int button) {
        ListView listView = activity.findViewById(list);
        // Matches a prefix of the whole row text and clicks in the first matching row.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            if (text(row).startsWith(start)) {
                row.findViewById(button).performClick();
                return;
            }
        }
        // With no matching row the test fails instead of silently clicking nothing.
        fail("no row " + start);
    }

    /** Picks the date n days ago in a date field, as a user does. */
    static void pickDate(Activity activity, int id, int days) {
        quiet();
        activity.findViewById(id).performClick();
        // Clicking the field opens a DatePickerDialog, which is then the latest dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] date = ago(days).split("-");
        // ago gives day, month and year in that order; DatePicker months are zero-based, hence the
        // minus one.
        dialog.updateDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
        // Confirming with the positive button is the step the screen reacts to, just as for a
        // user.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the spinner to offer the name, and picks it. */
    static void select(Activity activity, int id, String name) {
        Spinner spinner = activity.findViewById(id);
        // Spinners fill from a request, so the name may only appear after a reply.
        waitFor(() -> names(spinner).contains(name));
        quiet();
        // Selects by the name's index in the adapter as it stands now.
        spinner.setSelection(names(spinner).indexOf(name));
    }

    static List<String> names(Spinner spinner) {
        List<String> names = new ArrayList<>();
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Every item is read as a CenterModel, including the "---All Center---" and "---All
            // Staff---" entries.
            names.add(((CenterModel) adapter.getItem(i)).getName());
        }
        return names;
    }

    static FranchiseHomeActivity home() {
        FranchiseHomeActivity home = login("franchise", "franchise123");
        // The home is ready once the head's row with a ₹ 900 balance is listed, which is 400 + 500
        // across the head's two centers.
        waitFor(() -> rows(home, R.id.listview_report).contains("Meena Joshi|5 Hill Road|9000000800|Ledger|Centers|₹ 900"));
        return home;
    }

    /**
     * Grid positions follow the screen order asserted in homeListsTheHeadsAndOpensEachReport; for
     * example, 3 is received-by-head and 8 is receipts.
     */
    static <T extends Activity> T report(FranchiseHomeActivity home, int entry) {
        ((GridView) home.findViewById(R.id.gridview_home)).performItemClick(null, entry, 0);
        return next(home);
    }

    static CenterListActivity centers(FranchiseHomeActivity home) {
        clickInRow(home, R.id.listview_report, "Meena Joshi", R.id.button_receive_view);
        CenterListActivity centers = next(home);
        // Waits for both centers and their balances of 400 and 500 before a test touches a row.
        waitFor(() -> rows(centers, R.id.listview_centerlist).equals(Arrays.asList(
                "Hill Top Center|2 Hill Top|9100000800|Receive|Rate List|₹ 400",
                "River Bank Center|9 River Bank|9100000801|Receive|Rate List|₹ 500")));
        return centers;
    }

    /** Enters an amount in a center's receive dialog; answers the dialog. */
    static Dialog receive(CenterListActivity centers, String center, String amount) {
        // The row's Receive button opens the amount dialog, which is then the latest dialog.
        clickInRow(centers, R.id.listview_centerlist, center, R.id.button_receive);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_amount)).setText(amount);
        dialog.findViewById(R.id.button_done).performClick();
        return dialog;
    }

    @Test
    public void homeListsTheHeadsAndOpensEachReport() {
        FranchiseHomeActivity home = home();
        GridView grid = home.findViewById(R.id.gridview_home);
        // There is one grid entry per screen in this order, and each click must start the matching
        // activity.
        List<Class<?>> screens = Arrays.asList(CenterLtoLActivity.class, CenterWiseAllTestActivity.class,
                FranchiseStaffLedgerActivity.class, ReceiveByCenterHeadActivity.class, FranchiseCustomerBalanceActivity.class,
                FranchiseStaffCustomerBalanceActivity.class, FranchiseCenterCustomerBalanceActivity.class,
                FranchiseStaffLedgerSummeryActivity.class, ReceivefromCenterHeadActivity.class, TRFEntriesActivity.class);
        assertEquals(screens.size(), grid.getAdapter().getCount());
        for (int i = 0; i < screens.size(); i++) {
            grid.performItemClick(null, i, 0);
            assertEquals(screens.get(i).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anExpiredSessionReturnsToLogin() {
        FranchiseHomeActivity home = home();
        // The retry reload is the first request sent with the replaced token.
        new AppPreference(home).setToken("expired");
        home.findViewById(R.id.button_retry).performClick();
        assertEquals(LoginActivity.class.getName(), next(home).getClass().getName());
        assertEquals("Session expired. Please login again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headsLedgerRunsFromTheBalanceBeforeTheRange() {
        FranchiseHomeActivity home = home();
        clickInRow(home, R.id.listview_report, "Meena Joshi", R.id.button_receive_ledger);
        SupervisorLedgerListActivity ledger = next(home);
        // Before a date is picked, the ledger shows no record.
        waitFor(() -> ledger.findViewById(R.id.layout_norecord).getVisibility() == View.VISIBLE);
        pickDate(ledger, R.id.edittext_ledger_fromdate, 10);
        // From 10 days back, five entries appear in date order, and the last column runs from an
        // opening 300: + 450 = 750, − 150 = 600, + 200 = 800, + 600 = 1400, − 500 = 900, matching
        // the head's home balance.
        waitFor(() -> rows(ledger, R.id.listview_report).size() == 5);
        assertEquals(Arrays.asList(
                "Received from Karan Mehra (River Bank Center)|" + ago(9) + "|₹ 450/-|₹ 0/-|₹ 750/-",
                "Paid to franchise (River Bank Center)|" + ago(8) + "|₹ 0/-|₹ 150/-|₹ 600/-",
                "Received from Karan Mehra (River Bank Center)|" + ago(4) + "|₹ 200/-|₹ 0/-|₹ 800/-",
                "Received from Lata Das (Hill Top Center)|" + ago(2) + "|₹ 600/-|₹ 0/-|₹ 1400/-",
                "Paid to franchise (Hill Top Center)|" + ago(1) + "|₹ 0/-|₹ 500/-|₹ 900/-"), rows(ledger, R.id.listview_report));
    }

    @Test
    public void receiptLowersTheCenterAndTheHeadAndShowsInTheReceipts() {
        FranchiseHomeActivity home = home();
        CenterListActivity centers = centers(home);
        // Taking Hill Top's full 400 brings that center to ₹ 0 once confirmed.
        receive(centers, "Hill Top", "400");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(centers, R.id.listview_centerlist).get(0).endsWith("₹ 0"));
        centers.finish();
        // Pausing and resuming the home makes it reload, and the head's balance falls from 900 to
        // 500.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor(() -> rows(home, R.id.listview_report).contains("Meena Joshi|5 Hill Road|9000000800|Ledger|Centers|₹ 500"));
        ReceivefromCenterHeadActivity receipts = report(home, 8);
        // The new receipt is listed under today's date.
        waitFor(() -> rows(receipts, R.id.listview_report).contains(ago(0) + "|Meena Joshi|Hill Top Center|₹ 400/-"));
    }

    @Test
    public void receiptAboveTheBalanceIsRefused() {
        FranchiseHomeActivity home = home();
        CenterListActivity centers = centers(home);
        // This is the latest alert before receiving; the identity check below proves the local
        // refusals opened no new alert.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        Dialog dialog = receive(centers, "Hill Top", "");
        EditText amount = dialog.findViewById(R.id.editText_amount);
        // An empty amount is refused on the field.
        assertEquals("Enter amount.", amount.getError().toString());
        amount.setText("401");
        dialog.findViewById(R.id.button_done).performClick();
        // 401 is one more than the 400 shown, so it is refused without a request.
        assertEquals("Paying amount is grater than balance amount.", amount.getError().toString());
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());

        // A second screen takes the whole balance; the first, still showing 400, is refused by the server.
        CenterListActivity other = centers(home);
        receive(other, "Hill Top", "400");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(other, R.id.listview_centerlist).get(0).endsWith("₹ 0"));
        receive(centers, "Hill Top", "400");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's message carries the current balance, here 0.
        waitFor(() -> "Amount must be between 1 and the balance 0".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rateListOfACenterIsSearchedByName() {
        CenterListActivity centers = centers(home());
        clickInRow(centers, R.id.listview_centerlist, "River Bank", R.id.button_ratelist);
        FranchiseRateListActivity rates = next(centers);
        // The center has seven rates; each row reads serial, test name, then three amounts.
        waitFor(() -> rows(rates, R.id.listview_report).size() == 7);
        assertEquals("2|Complete Blood Count|300|280|240", rows(rates, R.id.listview_report).get(1));
        // The search is case-insensitive, so "liv" keeps only the liver test, and the remaining
        // rows are numbered from 1.
        type(rates, R.id.editText_search, "liv");
        assertEquals(Arrays.asList("1|Liver Function Test|700|700|560"), rows(rates, R.id.listview_report));
    }

    @Test
    public void centerLtoLTotalsTheChosenCenter() {
        CenterLtoLActivity ltol = report(home(), 0);
        select(ltol, R.id.spinner_centerlist, "Hill Top Center");
        // Columns are the center and then five amounts, where 900 − 500 paid = 400 balance; the
        // 540 also appears in its own total field.
        waitFor(() -> rows(ltol, R.id.listview_customerbalance).equals(Arrays.asList("Hill Top Center|900|900|500|400|540")));
        assertEquals("540", text(ltol, R.id.textView_ltol));
    }

    @Test
    public void testsPerCenterCountsEachTest() {
        CenterWiseAllTestActivity tests = report(home(), 1);
        pickDate(tests, R.id.edittext_ledger_fromdate, 10);
        select(tests, R.id.spinner_centerlist, "River Bank Center");
        // The range holds three tests, one of each kind.
        waitFor(() -> "3".equals(text(tests, R.id.textView_nooftest)));
        assertEquals(Arrays.asList("Complete Blood Count|1", "HbA1c|1", "Liver Function Test|1"),
                rows(tests, R.id.listview_customerbalance));
    }

    @Test
    public void staffLedgerOfTheChosenHead() {
        FranchiseStaffLedgerActivity ledger = report(home(), 2);
        pickDate(ledger, R.id.edittext_ledger_fromdate, 10);
        select(ledger, R.id.spinner_centerhead, "Meena Joshi");
        // Eight rows from 10 days back; the first receipt of 450 is paid out the next day,
        // bringing the balance back to 0.
        waitFor(() -> rows(ledger, R.id.listview_ledger).size() == 8);
        assertEquals("Dinesh Pal|" + ago(10) + "|₹ 450/-|₹ 0/-|₹ 450/-", rows(ledger, R.id.listview_ledger).get(0));
        assertEquals("Paid to Meena Joshi|" + ago(9) + "|₹ 0/-|₹ 450/-|₹ 0/-", rows(ledger, R.id.listview_ledger).get(1));
        // The opening balance is stated for the day before the range starts, here 11 days ago.
        assertEquals("CLOSING BALANCE FOR " + ago(11) + "= ₹0/-", text(ledger, R.id.textView_staffledger_balance));
        assertEquals("FINAL CLOSING BALANCE TO GIVE = ₹600/-", text(ledger, R.id.textView_staffledger_finalclosing));
    }

    @Test
    public void receivedByCenterHeadsTotalsTheChosenHead() {
        ReceiveByCenterHeadActivity received = report(home(), 3);
        pickDate(received, R.id.edittext_ledger_fromdate, 10);
        select(received, R.id.spinner_centerhead, "Meena Joshi");
        // Total over the range from 10 days back for the chosen head.
        waitFor(() -> "Total= ₹1250/-".equals(text(received, R.id.textView_total)));
        assertEquals(ago(9) + "|Meena Joshi|River Bank Center|Karan Mehra|₹ 450/-", rows(received, R.id.listview_ledger).get(0));
    }

    @Test
    public void anOlderLedgerReplyArrivingLateLeavesTheNewerOne() throws Exception {
        ReceiveByCenterHeadActivity received = report(home(), 3);
        String api = CommonActivity.recbychlist_api;
        // A loopback socket that accepts but never answers holds the first request open; it has a
        // backlog of 1 and a 15 s accept timeout.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            slow.setSoTimeout(15000);
            pickDate(received, R.id.edittext_ledger_fromdate, 10);
            // The endpoint points at the silent socket only while the from-date request is sent;
            // it is restored so the to-date request reaches the real server.
            CommonActivity.recbychlist_api = "http://127.0.0.1:" + slow.getLocalPort() + "/";
            // Idling the main looper sends the request, so accept can return.
            shadowOf(Looper.getMainLooper()).idle();
            Socket older = slow.accept();
            CommonActivity.recbychlist_api = api;
            received.findViewById(R.id.edittext_ledger_todate).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The newer request is answered first, with 1550.
            waitFor(() -> "Total= ₹1550/-".equals(text(received, R.id.textView_total)));
            // The older reply arrives last with a different total, 7, and must not replace the
            // newer one.
            String body = "{\"code\":\"300\",\"msg\":\"Receipts\",\"total\":\"7\",\"reclist\":[]}";
            // A minimal HTTP/1.1 reply written straight to the held socket; the body is ASCII, so
            // its char count equals its byte length.
            older.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes());
            quiet();
        } finally {
            // The endpoint is a static field shared with later tests, so it is restored even if
            // the test fails.
            CommonActivity.recbychlist_api = api;
        }
        assertEquals("Total= ₹1550/-", text(received, R.id.textView_total));
    }

    @Test
    public void anotherHeadDropsTheStaffPickedUnderTheFirst() {
        ReceiveByCenterHeadActivity received = report(home(), 3);
        pickDate(received, R.id.edittext_ledger_fromdate, 10);
        select(received, R.id.spinner_centerhead, "Meena Joshi");
        select(received, R.id.spinner_centerlist, "River Bank Center");
        select(received, R.id.spinner_stafflist, "Karan Mehra");
        // Head, center and staff are all picked, giving 650.
        waitFor(() -> "Total= ₹650/-".equals(text(received, R.id.textView_total)));
        String api = CommonActivity.spvcenterlist_api;
        try {
            // With an unreachable address, the new head's center list never loads.
            CommonActivity.spvcenterlist_api = "http://127.0.0.1:1/";
            select(received, R.id.spinner_centerhead, "Sunita Sharma");
            quiet();
        } finally {
            CommonActivity.spvcenterlist_api = api;
        }
        // The total falls to the new head's 300, so the staff picked under the first head was
        // dropped even though no new center list arrived.
        assertEquals("Total= ₹300/-", text(received, R.id.textView_total));
    }

    @Test
    public void eachLedgerFetchStopsItsOwnQueue() {
        ReceiveByCenterHeadActivity received = report(home(), 3);
        quiet();
        // Measured after the screen settles; once both fetches finish, the count must return to at
        // most this value.
        long before = dispatchers();
        pickDate(received, R.id.edittext_ledger_fromdate, 10);
        pickDate(received, R.id.edittext_ledger_todate, 1);
        waitFor(() -> dispatchers() <= before);
    }

    @Test
    public void reportsListTheStoredOrdersAndReceipts() {
        FranchiseHomeActivity home = home();
        FranchiseCustomerBalanceActivity balances = report(home, 4);
        // Each row flattens the staff name, the customer with the mobile on a new line, the tests
        // and the balance.
        waitFor(() -> rows(balances, R.id.listview_report).contains(
                "Karan Mehra|Asha Verma\n9200000800|Complete Blood Count, Lipid Profile|400"));
        FranchiseStaffCustomerBalanceActivity byStaff = report(home, 5);
        waitFor(() -> rows(byStaff, R.id.listview_report).contains("Karan Mehra\n9000000801|Customers: 2|1000"));
        FranchiseCenterCustomerBalanceActivity byCenter = report(home, 6);
        waitFor(() -> rows(byCenter, R.id.listview_report).contains("River Bank Center\nCustomers: 1|600"));
        FranchiseStaffLedgerSummeryActivity summary = report(home, 7);
        // A range of 40 to 39 days back covers one receipt of 300 and its payout of 300.
        pickDate(summary, R.id.edittext_ledger_fromdate, 40);
        pickDate(summary, R.id.edittext_ledger_todate, 39);
        waitFor(() -> rows(summary, R.id.listview_report).size() == 2);
        assertTrue(rows(summary, R.id.listview_report).get(0).startsWith(ago(40) + "|₹ 300/-|₹ 0/-|"));
        assertTrue(rows(summary, R.id.listview_report).get(1).startsWith(ago(39) + "|₹ 0/-|₹ 300/-|"));
        ReceivefromCenterHeadActivity receipts = report(home, 8);
        pickDate(receipts, R.id.edittext_ledger_fromdate, 8);
        // From 8 days back, both payments to the franchise appear: 150 and 500.
        waitFor(() -> rows(receipts, R.id.listview_report).containsAll(Arrays.asList(
                ago(8) + "|Meena Joshi|River Bank Center|₹ 150/-", ago(1) + "|Meena Joshi|Hill Top Center|₹ 500/-")));
        TRFEntriesActivity trf = report(home, 9);
        waitFor(() -> rows(trf, R.id.listview_report).contains(
                "Karan Mehra|Asha Verma\n9200000800|Complete Blood Count, Lipid Profile|900|900|500|400|540"));
    }

    @Test
    public void spinnersCascadeFromHeadToCenterToStaff() {
        FranchiseStaffLedgerActivity ledger = report(home(), 2);
        pickDate(ledger, R.id.edittext_ledger_fromdate, 10);
        select(ledger, R.id.spinner_centerhead, "Meena Joshi");
        Spinner center = ledger.findViewById(R.id.spinner_centerlist), staff = ledger.findViewById(R.id.spinner_stafflist);
        // The center spinner begins with its all-centers entry, followed by the head's centers.
        waitFor(() -> names(center).equals(Arrays.asList("---All Center---", "Hill Top Center", "River Bank Center")));
        select(ledger, R.id.spinner_centerlist, "Hill Top Center");
        // Hill Top has two staff and River Bank one, so switching centers replaces the staff list.
        waitFor(() -> names(staff).equals(Arrays.asList("---All Staff---", "Karan Mehra", "Lata Das")));
        select(ledger, R.id.spinner_centerlist, "River Bank Center");
        waitFor(() -> names(staff).equals(Arrays.asList("---All Staff---", "Karan Mehra")));
        select(ledger, R.id.spinner_stafflist, "Karan Mehra");
        waitFor(() -> rows(ledger, R.id.listview_ledger).size() == 5);
        // Limited to one staff member, the final closing balance drops to 100.
        assertEquals("FINAL CLOSING BALANCE TO GIVE = ₹100/-", text(ledger, R.id.textView_staffledger_finalclosing));
        select(ledger, R.id.spinner_centerhead, "Sunita Sharma");
        // Another head brings its own centers and removes the first head's centers.
        waitFor(() -> names(center).contains("City Center") && !names(center).contains("Hill Top Center"));
    }

    @Test
    public void totalsCoverBothEndsOfTheRange() {
        CenterLtoLActivity ltol = report(home(), 0);
        pickDate(ltol, R.id.edittext_ledger_fromdate, 10);
        pickDate(ltol, R.id.edittext_ledger_todate, 5);
        select(ltol, R.id.spinner_centerlist, "River Bank Center");
        // 1350 − 750 paid = 600 balance, the same rule as the 900 − 500 = 400 row for Hill Top.
        waitFor(() -> rows(ltol, R.id.listview_customerbalance).equals(Arrays.asList("River Bank Center|1430|1350|750|600|870")));
        assertEquals(Arrays.asList("1430", "1350", "750", "600", "870"), Arrays.asList(text(ltol, R.id.textView_totalamount),
                text(ltol, R.id.textView_totaldiscount), text(ltol, R.id.textView_totalpaid), text(ltol, R.id.textView_totalbalance),
                text(ltol, R.id.textView_ltol)));
        // Moving the end to 6 days back leaves 450, so the earlier range did count the entries of
        // its last day.
        pickDate(ltol, R.id.edittext_ledger_todate, 6);
        waitFor(() -> "450".equals(text(ltol, R.id.textView_totalamount)));
    }

    @Test
    public void retryReloadsTheCentersSoAPickStillCounts() {
        FranchiseHomeActivity home = home();
        CenterWiseAllTestActivity tests = report(home, 1);
        Spinner spinner = tests.findViewById(R.id.spinner_centerlist);
        waitFor(() -> spinner.getAdapter() != null);
        // Retry must install a new adapter, and a pick on it must still start the count.
        SpinnerAdapter before = spinner.getAdapter();
        tests.findViewById(R.id.button_retry).performClick();
        waitFor(() -> spinner.getAdapter() != before);
        pickDate(tests, R.id.edittext_ledger_fromdate, 10);
        select(tests, R.id.spinner_centerlist, "River Bank Center");
        waitFor(() -> "3".equals(text(tests, R.id.textView_nooftest)));

        CenterLtoLActivity ltol = report(home, 0);
        Spinner centers = ltol.findViewById(R.id.spinner_centerlist);
        waitFor(() -> centers.getAdapter() != null);
        SpinnerAdapter old = centers.getAdapter();
        ltol.findViewById(R.id.button_retry).performClick();
        waitFor(() -> centers.getAdapter() != old);
        select(ltol, R.id.spinner_centerlist, "River Bank Center");
        // After retry, the pick still starts a fetch; with no range picked, River Bank answers
        // with no record and an empty list.
        waitFor(() -> ltol.findViewById(R.id.layout_norecord).getVisibility() == View.VISIBLE);
        assertTrue(rows(ltol, R.id.listview_customerbalance).isEmpty());
    }
}
