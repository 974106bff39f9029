/*
 * Drives the center head's screens end to end under Robolectric against the replacement API and
 * its seeded data, and asserts what each screen shows. Most tests log in as the head, reach a
 * center's option screen through the home list, and open a screen from its tiles or from a staff
 * row. The helpers row, count and text read list rows and labels, while pick and take work the
 * date picker and the receive dialog. Loads answer asynchronously, so each check of loaded data
 * waits with waitFor before asserting. Some tests change the server's database in mid-test with
 * sql, so that later requests fail or answer differently.
 */
package com.briritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briritro.Common.CommonActivity;
import com.briritro.Supervisor.CenterOptionActivity;
import com.briritro.Supervisor.CenterStaffLedgerActivity;
import com.briritro.Supervisor.CenterStaffLedgerSummeryActivity;
import com.briritro.Supervisor.CenterSummeryActivity;
import com.briritro.Supervisor.CustomerBalanceActivity;
import com.briritro.Supervisor.MyReceivingActivity;
import com.briritro.Supervisor.ProfileCenterActivity;
import com.briritro.Supervisor.RateListActivity;
import com.briritro.Supervisor.ReceiveBalanceActivity;
import com.briritro.Supervisor.SupervisorHomeActivity;
import com.briritro.Supervisor.UpdatePasswordSupervisorActivity;
import com.briritro.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The center head's jobs from the head's home, against the replacement API and its seed
 * (stubs/sql/supervisor.sql): at City Center, Ravi Kumar took 400 (10 days ago), 300 (3), 100 (2)
 * and 150 (today) and paid the head 300 (5 days ago); Priya Singh took 200 today.
 */
public class SupervisorTest extends Screens {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * parent lacks it; either ends the test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int count(Activity activity, int list) {
        return ((ListView) activity.findViewById(list)).getCount();
    }

    /**
     * Builds the row afresh from the adapter with no recycled view, so it reflects the adapter's
     * current data even for rows off screen, and its buttons still act on the screen, as take and
     * fromRavisRow rely on.
     */
    private static View row(Activity activity, int list, int position) {
        ListView listView = activity.findViewById(list);
        return listView.getAdapter().getView(position, null, listView);
    }

    /** Picks the day so many days before today in the date field's picker. */
    private static void pick(Activity activity, int field, int daysAgo) {
        quiet();
        click(activity, field);
        // The field's click opens a DatePickerDialog, which is read back as the latest dialog
        // shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls across month and year borders, so 10 days before the 3rd of a month
        // lands in the month before.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the date to the field, and the screen reloads for the new
        // range.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Takes the amount from the staff of the row through its dialog, and confirms it. */
    private static void take(ReceiveBalanceActivity receive, int position, String amount) {
        // The row's receive button opens the amount dialog, and done then asks for confirmation in
        // an AlertDialog whose positive button sends the receipt.
        row(receive, R.id.listview_stafflist, position).findViewById(R.id.button_receive).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_amount)).setText(amount);
        // The amount must be within the staff's shown balance, or done only sets an error and no
        // confirmation appears.
        dialog.findViewById(R.id.button_done).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static <T extends Activity> T open(Activity from, int id) {
        // The clicked control must start an activity, which next then returns as the requested
        // type.
        click(from, id);
        return next(from);
    }

    /** The options of the head's first center, City Center. */
    private static CenterOptionActivity cityCenter() {
        SupervisorHomeActivity home = login("head", "head123");
        // The center list fills asynchronously, and clicking before it has a row would find
        // nothing to click.
        waitFor(() -> count(home, R.id.listview_centerlist) > 0);
        // Position 0 is City Center here; the next test shows that row 1 is Lake Road Center with
        // CENTERID 2.
        shadowOf((ListView) home.findViewById(R.id.listview_centerlist)).performItemClick(0);
        return next(home);
    }

    private static ReceiveBalanceActivity staffOfCityCenter() {
        ReceiveBalanceActivity receive = open(cityCenter(), R.id.layout_receive_balance);
        // Waits for both seeded staff, so callers can use row positions 0 and 1.
        waitFor(() -> count(receive, R.id.listview_stafflist) == 2);
        return receive;
    }

    /** Opens a screen from Ravi Kumar's row (the first) of the receive screen. */
    private static <T extends Activity> T fromRavisRow(ReceiveBalanceActivity receive, int button) {
        // Row 0 is the staff holding 650 in the seed; the clicked button must start a screen for
        // that staff.
        row(receive, R.id.listview_stafflist, 0).findViewById(button).performClick();
        return next(receive);
    }

    @Test
    public void homeListsTheHeadsOwnCentersAndOpensOneOfThem() {
        SupervisorHomeActivity home = login("head", "head123");
        // The head owns exactly two centers in the seed, and the list must show no others.
        waitFor(() -> count(home, R.id.listview_centerlist) == 2);
        assertEquals("Lake Road Center", ((TextView) row(home, R.id.listview_centerlist, 1)).getText().toString());
        shadowOf((ListView) home.findViewById(R.id.listview_centerlist)).performItemClick(1);
        CenterOptionActivity options = next(home);
        // The extra is a string, so "2" is compared, not the number 2; the subtitle carries the
        // name of the tapped center.
        assertEquals("2", options.getIntent().getStringExtra("CENTERID"));
        assertEquals("Lake Road Center", options.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void centerOptionsOpenTheirScreensForThatCenter() {
        CenterOptionActivity options = cityCenter();
        int[] tiles = {R.id.layout_receive_balance, R.id.layout_staff_summery, R.id.layout_staff_cust_balance,
                R.id.layout_myreceiving, R.id.layout_ratelist};
        Class<?>[] screens = {ReceiveBalanceActivity.class, CenterSummeryActivity.class, CustomerBalanceActivity.class,
                MyReceivingActivity.class, RateListActivity.class};
        // getNextStartedActivity removes the intent it returns, so each loop turn checks only the
        // intent started by its own tile.
        for (int i = 0; i < tiles.length; i++) {
            click(options, tiles[i]);
            Intent intent = shadowOf(options).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Every tile must pass on the same center id and name it was opened with.
            assertEquals("1", intent.getStringExtra("CENTERID"));
            assertEquals("City Center", intent.getStringExtra("CENTERNAME"));
        }
    }

    @Test
    public void takingMoneyFromAStaffLowersWhatTheStaffHoldsAndShowsInTheirScreens() {
        ReceiveBalanceActivity receive = staffOfCityCenter();
        View ravi = row(receive, R.id.listview_stafflist, 0);
        assertEquals("Ravi Kumar", text(ravi, R.id.textView_staff_name));
        // 650 is 400 + 300 + 100 + 150 taken, minus the 300 paid to the head; the second staff
        // holds the 200 taken today.
        assertEquals("₹ 650", text(ravi, R.id.textView_staff_balance));
        assertEquals("₹ 200", text(row(receive, R.id.listview_stafflist, 1), R.id.textView_staff_balance));

        take(receive, 0, "200");
        // 650 - 200 = 450; the row changes only after the server answers and the list reloads,
        // hence the wait.
        waitFor(() -> "₹ 450".equals(text(row(receive, R.id.listview_stafflist, 0), R.id.textView_staff_balance)));
        assertEquals("Amount received successfully", ShadowToast.getTextOfLatestToast());

        MyReceivingActivity receivings = fromRavisRow(receive, R.id.button_receiving);
        // The head's receipts for this staff today are just the 200 taken, shown with the head as
        // receiver and the staff as payer.
        waitFor(() -> count(receivings, R.id.listview_customerbalance) == 1);
        assertEquals("₹ 200", text(receivings.getWindow().getDecorView(), R.id.textView_totalamount));
        View receipt = row(receivings, R.id.listview_customerbalance, 0);
        assertEquals("Sunita Sharma\n9000000002", text(receipt, R.id.textview_receiveby));
        assertEquals("Ravi Kumar\n9000000001", text(receipt, R.id.textview_staffname));

        CenterStaffLedgerActivity ledger = fromRavisRow(receive, R.id.button_ledger);
        // Today's ledger has two rows, the 150 taken today and the 200 paid to the head, leaving
        // 450 to give.
        waitFor(() -> count(ledger, R.id.listview_ledger) == 2);
        assertEquals("FINAL CLOSING BALANCE TO GIVE = ₹450/-", text(ledger.getWindow().getDecorView(), R.id.textView_staffledger_finalclosing));
        assertEquals("Paid to Sunita Sharma", text(row(ledger, R.id.listview_ledger, 1), R.id.textview_name));

        CenterStaffLedgerSummeryActivity summary = fromRavisRow(receive, R.id.button_summery);
        // The summary folds today into one row: 500 carried in (400 + 300 + 100 - 300 before
        // today), plus 150 received, minus 200 paid, gives 450.
        waitFor(() -> count(summary, R.id.listview_ledger) == 1);
        View today = row(summary, R.id.listview_ledger, 0);
        assertEquals("₹ 150/-", text(today, R.id.textview_received));
        assertEquals("₹ 200/-", text(today, R.id.textview_paid));
        assertEquals("₹ 450/-", text(today, R.id.textview_balance));
    }

    @Test
    public void aReceiptMustBeGivenAndNotAboveWhatTheStaffHoldsHereOrOnTheServer() throws Exception {
        ReceiveBalanceActivity receive = staffOfCityCenter();
        // Row 1 is the staff holding 200, and the dialog shows that balance.
        row(receive, R.id.listview_stafflist, 1).findViewById(R.id.button_receive).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.editText_amount);
        assertEquals("200", ((TextView) dialog.findViewById(R.id.text_dialog_balance)).getText().toString());
        dialog.findViewById(R.id.button_done).performClick();
        // An empty amount is refused with an error before any request is sent.
        assertEquals("Enter amount.", amount.getError().toString());
        amount.setText("201");
        dialog.findViewById(R.id.button_done).performClick();
        // 201 is above the 200 shown, so the dialog stays open with an error.
        assertEquals("Paying amount is grater than balance amount.", amount.getError().toString());
        assertTrue(dialog.isShowing());

        // Meanwhile all 200 are taken on another screen: the first screen's 200 is then refused.
        ReceiveBalanceActivity other = Robolectric.buildActivity(ReceiveBalanceActivity.class, receive.getIntent()).setup().get();
        waitFor(() -> count(other, R.id.listview_stafflist) == 2);
        take(other, 1, "200");
        // The second staff's balance drops to 0 on the server, while the first screen still shows
        // 200.
        waitFor(() -> "₹ 0".equals(text(row(other, R.id.listview_stafflist, 1), R.id.textView_staff_balance)));
        amount.setText("200");
        // 200 passes the first screen's local check against its stale 200, so the refusal must
        // come from the server.
        dialog.findViewById(R.id.button_done).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Amount is more than the staff's balance".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal shows a toast and closes the dialog instead of leaving it waiting.
        assertTrue(!dialog.isShowing());

        // A receipt that the server fails to store says so instead of closing as if taken.
        sql("DROP TABLE staff_receipts");
        take(receive, 0, "100");
        waitFor(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void centerSummaryAddsUpEveryStaffOfTheCenterByDay() {
        CenterSummeryActivity summary = open(cityCenter(), R.id.layout_staff_summery);
        // The default range is today only, so the ledger has a single day row.
        waitFor(() -> count(summary, R.id.listview_ledger) == 1);
        View screen = summary.getWindow().getDecorView();
        // The opening 500 is everything before today, 400 + 300 + 100 - 300; the closing 850 adds
        // today's 350, which is 150 and 200 from the two staff.
        assertTrue(text(screen, R.id.textView_staffledger_balance).endsWith("= ₹500/-"));
        assertTrue(text(screen, R.id.textView_staffledger_rangeclosing).endsWith("IS = ₹850/-"));
        assertEquals("₹ 350/-", text(row(summary, R.id.listview_ledger, 0), R.id.textview_received));

        pick(summary, R.id.edittext_ledger_fromdate, 5);
        // From five days ago there are four day rows: 5, 3 and 2 days ago, and today.
        waitFor(() -> count(summary, R.id.listview_ledger) == 4);
        // The opening is now 400, the sale ten days ago, and the first day's 300 paid leaves 100.
        assertTrue(text(screen, R.id.textView_staffledger_balance).endsWith("= ₹400/-"));
        View first = row(summary, R.id.listview_ledger, 0);
        assertEquals("₹ 300/-", text(first, R.id.textview_paid));
        assertEquals("₹ 100/-", text(first, R.id.textview_balance));
    }

    @Test
    public void twoCenterSummariesKeepTheirOwnDatesAndAFailedLoadCoversTheOldLedger() throws Exception {
        CenterSummeryActivity first = open(cityCenter(), R.id.layout_staff_summery);
        // A second summary from the same intent, to check that picking a date on one screen does
        // not move the other's range.
        CenterSummeryActivity second = Robolectric.buildActivity(CenterSummeryActivity.class, first.getIntent()).setup().get();
        pick(first, R.id.edittext_ledger_fromdate, 5);
        waitFor(() -> count(first, R.id.listview_ledger) == 4);
        assertTrue(!CommonActivity.getDate().equals(text(first.getWindow().getDecorView(), R.id.edittext_ledger_fromdate)));
        // The second screen's from-date stays at today's date as CommonActivity.getDate formats
        // it.
        assertEquals(CommonActivity.getDate(), text(second.getWindow().getDecorView(), R.id.edittext_ledger_fromdate));

        // Dropping the receipts table makes the next load of the first screen fail.
        sql("DROP TABLE staff_receipts");
        pick(first, R.id.edittext_ledger_fromdate, 2);
        quiet();
        // The failed load must show the no-internet panel over the four-day ledger loaded before.
        assertEquals(View.VISIBLE, first.findViewById(R.id.include_nointernet).getVisibility());
    }

    @Test
    public void customerBalancesListTheCentersCustomersWhoOwe() {
        CustomerBalanceActivity balances = open(cityCenter(), R.id.layout_staff_cust_balance);
        // Two customers of the center owe money; row order puts the first staff's customer first.
        waitFor(() -> count(balances, R.id.listview_customerbalance) == 2);
        View amit = row(balances, R.id.listview_customerbalance, 0);
        assertEquals("Ravi Kumar", text(amit, R.id.textView_collectby));
        assertEquals("Amit Verma\n9800000700", text(amit, R.id.textView_cust_detail));
        // The balance shows as a bare number, without the currency sign other screens use.
        assertEquals("100", text(amit, R.id.textView_balance));
        assertEquals("Priya Singh", text(row(balances, R.id.listview_customerbalance, 1), R.id.textView_collectby));
    }

    @Test
    public void receivingsOfEveryStaffFollowTheDateRange() {
        MyReceivingActivity receivings = open(cityCenter(), R.id.layout_myreceiving);
        View screen = receivings.getWindow().getDecorView();
        // The head received nothing today, so the default range totals ₹ 0 and shows the no-record
        // layout.
        waitFor(() -> "₹ 0".equals(text(screen, R.id.textView_totalamount)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_norecord).getVisibility());
        pick(receivings, R.id.edittext_ledger_fromdate, 5);
        // From five days ago the range takes in the single 300 paid to the head.
        waitFor(() -> "₹ 300".equals(text(screen, R.id.textView_totalamount)));
        assertEquals(1, count(receivings, R.id.listview_customerbalance));
        assertEquals("₹ 300/-", text(row(receivings, R.id.listview_customerbalance, 0), R.id.textview_receivingamount));
    }

    @Test
    public void receivingsAnsweredWithNoRecordShowNothingOfTheRangeBefore() throws Exception {
        MyReceivingActivity receivings = open(cityCenter(), R.id.layout_myreceiving);
        View screen = receivings.getWindow().getDecorView();
        pick(receivings, R.id.edittext_ledger_fromdate, 5);
        waitFor(() -> "₹ 300".equals(text(screen, R.id.textView_totalamount)));
        // With supervisorid 0 the center no longer belongs to the head, so the next load is
        // refused.
        sql("UPDATE centers SET supervisorid = 0 WHERE id = 1"); // its answers are "100" now
        pick(receivings, R.id.edittext_ledger_todate, 1);
        waitFor(() -> "Center not found".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must also clear the 300 of the range shown before, leaving no rows and a
        // zero total.
        assertEquals(0, count(receivings, R.id.listview_customerbalance));
        assertEquals("₹ 0", text(screen, R.id.textView_totalamount));
    }

    @Test
    public void rateListShowsTheCentersPricesAndSearchesByName() {
        SupervisorHomeActivity home = login("head", "head123");
        waitFor(() -> count(home, R.id.listview_centerlist) == 2);
        // Row 1 is the second center, whose rate list has seven tests.
        shadowOf((ListView) home.findViewById(R.id.listview_centerlist)).performItemClick(1);
        RateListActivity rates = open(next(home), R.id.layout_ratelist);
        waitFor(() -> count(rates, R.id.listview_ratelist) == 7);
        assertEquals("Blood Sugar Fasting", text(row(rates, R.id.listview_ratelist, 0), R.id.textView_testname));

        // The search ignores case: "lipid" finds one test, "PROFILE" finds two, and an empty
        // search restores all seven.
        type(rates, R.id.editText_search, "lipid");
        assertEquals(1, count(rates, R.id.listview_ratelist));
        assertEquals("₹ 550/-", text(row(rates, R.id.listview_ratelist, 0), R.id.textView_testprice));
        type(rates, R.id.editText_search, "PROFILE");
        assertEquals(2, count(rates, R.id.listview_ratelist));
        // The second match has test id 2, so the filtered order keeps the list's own order.
        assertEquals("2", text(row(rates, R.id.listview_ratelist, 1), R.id.textView_testid));
        type(rates, R.id.editText_search, "");
        assertEquals(7, count(rates, R.id.listview_ratelist));
    }

    @Test
    public void staffLedgerCarriesItsBalancesAcrossTheRange() {
        CenterStaffLedgerActivity ledger = fromRavisRow(staffOfCityCenter(), R.id.button_ledger);
        // Only today's 150 is in the default range.
        waitFor(() -> count(ledger, R.id.listview_ledger) == 1);
        pick(ledger, R.id.edittext_ledger_fromdate, 5);
        // From five days ago there are four rows: paid 300, then 300, 100 and 150 received.
        waitFor(() -> count(ledger, R.id.listview_ledger) == 4);
        pick(ledger, R.id.edittext_ledger_todate, 2);
        // Ending two days ago drops today's 150 and leaves three rows.
        waitFor(() -> count(ledger, R.id.listview_ledger) == 3);

        View screen = ledger.getWindow().getDecorView();
        // The opening 400 is the sale ten days ago; 400 - 300 = 100, + 300 = 400, + 100 = 500
        // closes the range.
        assertTrue(text(screen, R.id.textView_staffledger_balance).endsWith("= ₹400/-"));
        assertTrue(text(screen, R.id.textView_staffledger_rangeclosing).endsWith("IS = ₹500/-"));
        // The final closing counts every entry whatever the range: 500 + today's 150 = 650.
        assertEquals("FINAL CLOSING BALANCE TO GIVE = ₹650/-", text(screen, R.id.textView_staffledger_finalclosing));
        String[][] rows = {{"Paid to Sunita Sharma", "₹ 0/-", "₹ 300/-", "₹ 100/-"},
                {"Neha Jain", "₹ 300/-", "₹ 0/-", "₹ 400/-"}, {"Amit Verma", "₹ 100/-", "₹ 0/-", "₹ 500/-"}};
        for (int i = 0; i < rows.length; i++) {
            View entry = row(ledger, R.id.listview_ledger, i);
            assertEquals(rows[i][0], text(entry, R.id.textview_name));
            assertEquals(rows[i][1], text(entry, R.id.textview_received));
            assertEquals(rows[i][2], text(entry, R.id.textview_paid));
            assertEquals(rows[i][3], text(entry, R.id.textview_balance));
        }
    }

    @Test
    public void staffLedgerSummaryHasARowPerDay() {
        CenterStaffLedgerSummeryActivity summary = fromRavisRow(staffOfCityCenter(), R.id.button_summery);
        // The default range is today only, so there is a single day row.
        waitFor(() -> count(summary, R.id.listview_ledger) == 1);
        pick(summary, R.id.edittext_ledger_fromdate, 10);
        // From ten days ago there are five days with entries: 10, 5, 3 and 2 days ago, and today.
        waitFor(() -> count(summary, R.id.listview_ledger) == 5);
        View screen = summary.getWindow().getDecorView();
        assertTrue(text(screen, R.id.textView_staffledger_balance).endsWith("= ₹0/-"));
        // Nothing comes before the range, so the opening is 0; the day balances then run 400, 100,
        // 400, 500 and 650.
        assertEquals("₹ 400/-", text(row(summary, R.id.listview_ledger, 0), R.id.textview_balance));
        assertEquals("₹ 650/-", text(row(summary, R.id.listview_ledger, 4), R.id.textview_balance));
    }

    @Test
    public void profileShowsTheHeadAndThePasswordChangeTakesEffectAtLogin() {
        SupervisorHomeActivity home = login("head", "head123");
        ProfileCenterActivity profile = open(home, R.id.button_profile);
        View screen = profile.getWindow().getDecorView();
        // The profile loads asynchronously, so the wait is for the head's name to appear.
        waitFor(() -> "Sunita Sharma".equals(text(screen, R.id.textview_center_name)));
        assertEquals("City Pathology Franchise", text(screen, R.id.textview_center_franchise));
        // The blank layout is gone once the profile has loaded.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_blank).getVisibility());

        UpdatePasswordSupervisorActivity update = open(profile, R.id.button_updatepass);
        click(update, R.id.button_update);
        // An empty old password is refused before any request.
        assertEquals("Enter old password", ((EditText) update.findViewById(R.id.editText_oldpassword)).getError().toString());
        type(update, R.id.editText_oldpassword, "wrong");
        type(update, R.id.editText_newpassword, "fresh456");
        click(update, R.id.button_update);
        // The new and confirm passwords must match, checked before the server is asked.
        assertEquals("Password does not match", ((EditText) update.findViewById(R.id.editText_confirmpassword)).getError().toString());
        type(update, R.id.editText_confirmpassword, "fresh456");
        click(update, R.id.button_update);
        // A wrong old password is refused by the server with a toast, and the screen stays open.
        waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!update.isFinishing());
        type(update, R.id.editText_oldpassword, "head123");
        click(update, R.id.button_update);
        // With the right old password the screen finishes after the server answers.
        waitFor(update::isFinishing);
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editText_username, "head");
        type(login, R.id.editText_password, "head123");
        click(login, R.id.button_login);
        // The old password no longer logs in.
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // The new password opens the head's home screen.
        assertTrue(login("head", "fresh456") instanceof SupervisorHomeActivity);
    }
}
