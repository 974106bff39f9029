/*
 * Tests the staff screens against the stub API of the Screens base: the ledger, the staff's
 * balance, patient reports with their tests, test tracking, and home visits. Every test logs in as
 * staff through home(), which first grants the permissions that ordering a TRF from the home
 * screen needs. Some tests first place an order through TrfTest.order, so that a fresh row appears
 * beside the seeded ones. Expected dates are built relative to today with day() in the screens'
 * dd-MM-yyyy form. Answers arrive on Volley threads, so the tests poll with waitFor, either for an
 * adapter to be set or for the expected text.
 */
package com.briritro;

import static com.briritro.MemberTest.pickDate;
import static com.briritro.TrfTest.entry;
import static com.briritro.TrfTest.names;
import static com.briritro.TrfTest.openCenter;
import static com.briritro.TrfTest.order;
import static com.briritro.TrfTest.rowNamed;
import static com.briritro.TrfTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.briritro.activity.BalanceStatusActivity;
import com.briritro.activity.HomeActivity;
import com.briritro.activity.HomeVisitActivity;
import com.briritro.activity.ReportListActivity;
import com.briritro.activity.StaffLedgerActivity;
import com.briritro.activity.TRF_Track_order_Activity;
import com.briritro.activity.TestList_Report_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Staff: the ledger, my balance, patient reports with test status, and home visits. */
public class StaffRecordTest extends Screens {

    /**
     * For example, 7 March 2030 is "07-03-2030".
     */
    static final String DAY = "dd-MM-yyyy";

    /** The staff home, with camera and location granted so that a TRF can be ordered from it. */
    static HomeActivity home() {
        // The permissions are granted on the application before login, so every screen opened from
        // this home finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return login("staff", "staff123");
    }

    /** The staff ledger of the center, once loaded. */
    static StaffLedgerActivity ledger(HomeActivity home, String center) {
        // A non-null adapter is the sign that the center's ledger answer has arrived and been
        // shown.
        StaffLedgerActivity ledger = openCenter(entry(home, "Staff Ledger"), center);
        waitFor(() -> ((ListView) ledger.findViewById(R.id.listview_ledger)).getAdapter() != null);
        return ledger;
    }

    /**
     * The six balances the ledger prints: customers before the from date, mine before it, mine on
     * the to date, mine now, customers on the to date, customers now.
     */
    static long[] balances(Activity ledger) {
        // The ids follow the order given above. The pattern takes the amount at the very end of
        // the text, with no space after the rupee sign and an optional minus. For example, text
        // ending in "₹-150/-" gives -150. The screen text is the assertion message, so a failure
        // shows what was printed.
        int[] ids = {R.id.textView_staffledger_customerbalance, R.id.textView_staffledger_balance,
                R.id.textView_staffledger_rangeclosing, R.id.textView_staffledger_finalclosing,
                R.id.textView_customerbalance_asperdate, R.id.textView_finalcustomerbalance};
        long[] amounts = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Matcher m = Pattern.compile("₹(-?\\d+)/-$").matcher(text(ledger, ids[i]));
            assertTrue(text(ledger, ids[i]), m.find());
            amounts[i] = Long.parseLong(m.group(1));
        }
        return amounts;
    }

    /**
     * day(-2) is two days ago, formatted as dd-MM-yyyy.
     */
    static String day(int plus) {
        return LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern(DAY));
    }

    /**
     * pickDate takes a zero-based month, so March (month value 3) is passed as 2.
     */
    static void pickDay(Activity screen, int id, int plus) {
        LocalDate day = LocalDate.now().plusDays(plus);
        pickDate(screen, id, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    static ListView list(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Clicks a control of a row and answers the intent it starts (a browser is a device). */
    static Intent started(Activity screen, View row, int control) {
        // Only the intent is taken from the queue, and nothing is started. A later started() or
        // next() then sees the following intent.
        row.findViewById(control).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A patient's tests, reached as the staff does: Patient Reports, the center, the row's detail. */
    static TestList_Report_Activity tests(HomeActivity home, String center, String patient) {
        ReportListActivity reports = openCenter(entry(home, "Patient Reports"), center);
        rowNamed(list(reports, R.id.listview_report), R.id.textview_p_name, patient).findViewById(R.id.text_view_detail).performClick();
        TestList_Report_Activity tests = next(reports);
        list(tests, R.id.listview_testlist);
        return tests;
    }

    /**
     * A view with no background counts as not filled. So does one whose background came from any
     * other drawable.
     */
    static boolean filled(Activity track, int image) {
        ImageView view = track.findViewById(image);
        return view.getBackground() != null
                && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.circle_shape_track_fill;
    }

    /**
     * The stages are listed in the order sample, receive, process, approve.
     */
    static List<Boolean> stages(Activity track) {
        return Arrays.asList(filled(track, R.id.image_sample_time), filled(track, R.id.image_receive_time),
                filled(track, R.id.image_process_time), filled(track, R.id.image_approve_time));
    }

    // ---- Job 1: the staff ledger ----

    @Test
    public void ledgerShowsTodaysOrderWithItsPaymentAndMovesTheBalances() {
        // Balances are read before the order and compared after it, so the checks do not depend on
        // the seeded amounts.
        HomeActivity home = home();
        long[] before = balances(ledger(home, "City Center"));
        order(entry(home, "Collection Center"), "City Center", "Zoya Khan", "9876500501", "200", "Lipid Profile");

        StaffLedgerActivity ledger = ledger(home, "City Center");
        assertEquals(day(0), text(ledger, R.id.edittext_ledger_fromdate));
        View zoya = rowNamed(ledger.findViewById(R.id.listview_ledger), R.id.text_adapter_patientname, "ZOYA KHAN");
        assertEquals("Lipid Profile", text(zoya, R.id.text_adapter_test));
        assertEquals(day(0), text(zoya, R.id.text_adapter_datetime));
        // The order paid 200 of 600, which leaves 400 to pay.
        assertEquals("₹ 600/-", text(zoya, R.id.text_adapter_totalamount));
        assertEquals("₹ 400/-", text(zoya, R.id.text_adapter_balance));
        ListView paid = zoya.findViewById(R.id.listview_paidbalance);
        assertEquals(1, paid.getAdapter().getCount());
        View payment = paid.getAdapter().getView(0, null, paid);
        assertEquals("Ravi Kumar", text(payment, R.id.textview_staffname));
        assertEquals(day(0), text(payment, R.id.textview_paymentdate));
        assertEquals("₹ 200/-", text(payment, R.id.textview_payingamount));

        // Nothing changes before today; today the customers owe 400 more and the staff holds 200 more.
        long[] after = balances(ledger);
        // The from date is today, so the openings at indices 0 and 1 stay the same. The staff's
        // range and final closings rise by the 200 taken, and the customers' balances rise by the
        // 400 still owed.
        long[] moved = {0, 0, 200, 200, 400, 400};
        for (int i = 0; i < moved.length; i++) {
            assertEquals("balance " + i, before[i] + moved[i], after[i]);
        }
    }

    // ---- Job 2: my balance ----

    @Test
    public void myBalanceListsThePaymentsThisStaffTook() {
        // The list must keep the seeded order, include the payment amount and date, and leave out
        // a payment this staff did not take.
        BalanceStatusActivity balance = entry(home(), "My Balance");
        ListView list = list(balance, R.id.listview_balancestatus);
        List<String> names = names(list, R.id.textview_name);
        assertTrue(names.indexOf("Meera Iyer") < names.indexOf("Sanjay Patel"));
        assertFalse(names.contains("Kiran Das"));
        View sanjay = rowNamed(list, R.id.textview_name, "Sanjay Patel");
        assertEquals(day(-2), text(sanjay, R.id.textview_date));
        assertEquals("₹ 1200/-", text(sanjay, R.id.textview_paid));
    }

    // ---- Job 3: patient reports ----

    @Test
    public void patientReportsListTheCentersPatientsAndOpenTheirTests() {
        HomeActivity home = home();
        // The new order goes to Market Center so that it heads the report list. The name typed in
        // mixed case is shown upper-cased.
        order(entry(home, "Collection Center"), "Market Center", "Zoya Khan", "9876500502", "100", "Thyroid Profile");

        ReportListActivity reports = openCenter(entry(home, "Patient Reports"), "Market Center");
        ListView list = list(reports, R.id.listview_report);
        assertEquals(Arrays.asList("ZOYA KHAN", "Meera Iyer", "Sanjay Patel"),
                names(list, R.id.textview_p_name).subList(0, 3));
        View zoya = rowNamed(list, R.id.textview_p_name, "ZOYA KHAN");
        assertEquals("PENDING", text(zoya, R.id.textview_status));
        assertEquals("30 Y, M", text(zoya, R.id.textview_age_detail));
        View sanjay = rowNamed(list, R.id.textview_p_name, "Sanjay Patel");
        assertEquals("PARTLY READY", text(sanjay, R.id.textview_status));
        // The first 10 characters are the dd-MM-yyyy part of a longer date-time text.
        assertEquals(day(-2), text(sanjay, R.id.textview_date).substring(0, 10));

        // A test with no sample taken yet shows SAMPLE PENDING and hides its report link.
        zoya.findViewById(R.id.text_view_detail).performClick();
        TestList_Report_Activity tests = next(reports);
        assertEquals("ZOYA KHAN", tests.getSupportActionBar().getTitle());
        View thyroid = list(tests, R.id.listview_testlist).getAdapter().getView(0, null, null);
        assertEquals("Thyroid Profile", text(thyroid, R.id.textview_testname));
        assertEquals("SAMPLE PENDING", text(thyroid, R.id.textview_teststatus));
        assertEquals(View.GONE, thyroid.findViewById(R.id.textview_report).getVisibility());
    }

    // ---- Job 4: a patient's tests and their status ----

    @Test
    public void aPatientsTestsShowTheirStatusAndOpenTheReport() {
        TestList_Report_Activity tests = tests(home(), "Market Center", "Sanjay Patel");
        ListView list = tests.findViewById(R.id.listview_testlist);
        assertEquals(Arrays.asList("Thyroid Profile", "Liver Function Test"), names(list, R.id.textview_testname));
        View liver = rowNamed(list, R.id.textview_testname, "Liver Function Test");
        // A test still in process hides its report link. Only the REPORT READY row is expected to
        // open one.
        assertEquals("IN PROCESS", text(liver, R.id.textview_teststatus));
        assertEquals(View.GONE, liver.findViewById(R.id.textview_report).getVisibility());

        View thyroid = rowNamed(list, R.id.textview_testname, "Thyroid Profile");
        assertEquals("REPORT READY", text(thyroid, R.id.textview_teststatus));
        Intent report = started(tests, thyroid, R.id.textview_report);
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        // The report opens as an ACTION_VIEW intent on a URL, checked only by its path ending.
        assertTrue(report.getDataString(), report.getDataString().endsWith("/api/report/TRF500-4.png"));

        // Tracking passes the patient name and the three stage times as extras. For a ready
        // report, the receive and approve times are non-empty.
        Intent track = started(tests, thyroid, R.id.textview_track);
        assertEquals(TRF_Track_order_Activity.class.getName(), track.getComponent().getClassName());
        assertEquals("Sanjay Patel", track.getStringExtra("TRFNAME"));
        assertEquals(day(-2), track.getStringExtra("S_TIME").substring(0, 10));
        assertFalse(track.getStringExtra("R_TIME").isEmpty());
        assertFalse(track.getStringExtra("A_TIME").isEmpty());
    }

    // ---- Job 5: track a test ----

    @Test
    public void trackingAnApprovedTestFillsEveryStage() {
        TestList_Report_Activity tests = tests(home(), "Market Center", "Sanjay Patel");
        rowNamed(tests.findViewById(R.id.listview_testlist), R.id.textview_testname, "Thyroid Profile")
                .findViewById(R.id.textview_track).performClick();
        TRF_Track_order_Activity track = next(tests);
        assertEquals("Sanjay Patel", text(track, R.id.text_trf_patientname));
        // All four stage times are present, so every image must be filled and processing must read
        // DONE.
        assertEquals(Arrays.asList(true, true, true, true), stages(track));
        assertEquals("DONE", text(track, R.id.text_trf_processing));
        assertEquals(day(-2), text(track, R.id.text_trf_sample_time).substring(0, 10));
        assertFalse(text(track, R.id.text_trf_reporting).isEmpty());
    }

    // ---- Job 6: home visits ----

    @Test
    public void homeVisitsListTheStaffsVisitsAndApproveOne() {
        HomeActivity home = home();
        HomeVisitActivity visits = entry(home, "Home Visits");
        ListView list = list(visits, R.id.listview_homevisit);
        // Latest visit first; staff 5's visit is not here.
        assertEquals(Arrays.asList("Harish Menon", "Gita Rao", "Lata Bose", "Vivek Nair"), names(list, R.id.textview_patientname));
        View gita = rowNamed(list, R.id.textview_patientname, "Gita Rao");
        assertEquals("9800000510", text(gita, R.id.textview_mobile));
        assertEquals("5 Temple Street", text(gita, R.id.textview_address));
        assertEquals(day(1) + " 09:00", text(gita, R.id.textview_visittime));
        assertEquals("Fasting sample", text(gita, R.id.textview_remark));
        assertEquals("PENDING", text(gita, R.id.textview_visitstatus));
        View vivek = rowNamed(list, R.id.textview_patientname, "Vivek Nair");
        assertEquals("CANCELLED", text(vivek, R.id.textview_visitstatus));
        assertEquals(View.GONE, vivek.findViewById(R.id.button_approve).getVisibility());
        assertEquals(View.GONE, vivek.findViewById(R.id.button_cancel).getVisibility());

        gita.findViewById(R.id.button_approve).performClick();
        // The row is looked up again on each poll, because the adapter may redraw its views once
        // the status changes.
        waitFor(() -> "APPROVED".equals(text(rowNamed(list, R.id.textview_patientname, "Gita Rao"), R.id.textview_visitstatus)));
        assertEquals("Home visit approved", ShadowToast.getTextOfLatestToast());

        // Opening the screen again fetches fresh data, so this shows the approval was stored by
        // the API.
        ListView again = list(entry(home, "Home Visits"), R.id.listview_homevisit);
        assertEquals("APPROVED", text(rowNamed(again, R.id.textview_patientname, "Gita Rao"), R.id.textview_visitstatus));
    }

    // ---- The rules the jobs rest on ----

    @Test
    public void ledgerBalancesCarryAcrossTheRange() {
        StaffLedgerActivity ledger = ledger(home(), "City Center");
        ListView list = ledger.findViewById(R.id.listview_ledger);
        View norecord = ledger.findViewById(R.id.layout_norecord);
        // The from date starts at today (see the ledger test), so a to date of yesterday leaves an
        // empty range and shows the no-record layout.
        pickDay(ledger, R.id.edittext_ledger_todate, -1);
        waitFor(() -> norecord.getVisibility() == View.VISIBLE);
        pickDay(ledger, R.id.edittext_ledger_fromdate, -4);
        waitFor(() -> names(list, R.id.text_adapter_patientname).contains("Neha Jain"));

        // The seed of center 1: before the range staff 1's customers owed 200 of Amit's 600 and the
        // staff held 100 (400 taken, 300 handed over); within it Neha ordered and paid 300 and Amit
        // paid 100.
        assertTrue(names(list, R.id.text_adapter_patientname).contains("Amit Verma"));
        assertFalse(names(list, R.id.text_adapter_patientname).contains("Rohit Sen"));
        View amit = rowNamed(list, R.id.text_adapter_patientname, "Amit Verma");
        assertEquals(day(-10), text(amit, R.id.text_adapter_datetime));
        assertEquals("₹ 600/-", text(amit, R.id.text_adapter_totalamount));
        assertEquals("₹ 100/-", text(amit, R.id.text_adapter_balance));
        ListView paid = amit.findViewById(R.id.listview_paidbalance);
        assertEquals(1, paid.getAdapter().getCount());
        assertEquals(day(-2), text(paid.getAdapter().getView(0, null, paid), R.id.textview_paymentdate));
        // Within the range the staff took 300 plus 100, so the range closing exceeds the opening
        // by 400. The customers' balance over the range is expected to change by 300 − 400 = −100.
        long[] range = balances(ledger);
        assertEquals(300 - 400, range[4] - range[0]);
        assertEquals(400, range[2] - range[1]);
        // With a from date four days back, the opening label names the day before it (day -5), and
        // the closing label names the to date (day -1).
        assertTrue(text(ledger, R.id.textView_staffledger_customerbalance).contains(day(-5)));
        assertTrue(text(ledger, R.id.textView_staffledger_rangeclosing).contains(day(-1)));
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.textView_staffledger_rangeclosing).getVisibility());

        // From tomorrow on, everything lies before the range: no rows, the opening is the final.
        pickDay(ledger, R.id.edittext_ledger_fromdate, 1);
        waitFor(() -> norecord.getVisibility() == View.VISIBLE);
        long[] later = balances(ledger);
        assertEquals(later[5], later[0]);
        assertEquals(later[3], later[1]);
        assertEquals(View.GONE, ledger.findViewById(R.id.textView_staffledger_rangeclosing).getVisibility());
    }

    @Test
    public void ledgerReloadsLeaveNoRequestThreadsBehind() {
        StaffLedgerActivity ledger = ledger(home(), "City Center");
        // Waiting for quiet first means the count includes only the dispatchers still running
        // after the first load. Two quick reloads must end with the same count.
        quiet();
        long before = dispatchers();
        pickDay(ledger, R.id.edittext_ledger_fromdate, -1);
        pickDay(ledger, R.id.edittext_ledger_fromdate, -2);
        waitFor(() -> dispatchers() == before);
    }

    @Test
    public void searchingReportsKeepsEachRowsReceipt() {
        ReportListActivity reports = openCenter(entry(home(), "Patient Reports"), "Market Center");
        ListView list = list(reports, R.id.listview_report);
        int all = list.getAdapter().getCount();
        // The search ignores case, so "sanjay" finds the row.
        type(reports, R.id.edittext_report_search, "sanjay");
        assertEquals(Arrays.asList("Sanjay Patel"), names(list, R.id.textview_p_name));
        // Position 0 of the filtered adapter must still open its own row's receipt, which ends in
        // 500.png.
        Intent receipt = started(reports, list.getAdapter().getView(0, null, list), R.id.textview_receipt);
        assertEquals(Intent.ACTION_VIEW, receipt.getAction());
        assertTrue(receipt.getDataString(), receipt.getDataString().endsWith("/api/receipt/500.png"));

        // Searching by a date also filters, and clearing the search brings back every row.
        type(reports, R.id.edittext_report_search, day(-1));
        assertEquals(Arrays.asList("Meera Iyer"), names(list, R.id.textview_p_name));
        type(reports, R.id.edittext_report_search, "");
        assertEquals(all, list.getAdapter().getCount());
    }

    @Test
    public void theTrackShowsOnlyTheStagesThatHaveATime() {
        // The three cases are: no times, a sample time only, and sample plus receive times. A
        // receive time fills both the receive and process stages and shows IN PROCESS. Without an
        // approve time, the last stage stays empty.
        String[][] cases = {{"", "", ""}, {"01-06-2025 09:00", "", ""}, {"01-06-2025 09:00", "01-06-2025 13:00", ""}};
        List<List<Boolean>> shown = Arrays.asList(Arrays.asList(false, false, false, false),
                Arrays.asList(true, false, false, false), Arrays.asList(true, true, true, false));
        for (int i = 0; i < cases.length; i++) {
            // The intent is built directly, so the extras alone decide what the screen shows.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRF_Track_order_Activity.class)
                    .putExtra("TRFNAME", "Meera Iyer").putExtra("S_TIME", cases[i][0])
                    .putExtra("R_TIME", cases[i][1]).putExtra("A_TIME", cases[i][2]);
            TRF_Track_order_Activity track = Robolectric.buildActivity(TRF_Track_order_Activity.class, intent).setup().get();
            assertEquals(shown.get(i), stages(track));
            assertEquals(cases[i][0], text(track, R.id.text_trf_sample_time));
            assertEquals(i == 2 ? "IN PROCESS" : "", text(track, R.id.text_trf_processing));
        }
    }

    @Test
    public void anApprovedVisitIsNoLongerOfferedForApprovalButCanBeCancelled() {
        HomeVisitActivity visits = entry(home(), "Home Visits");
        ListView list = list(visits, R.id.listview_homevisit);
        View lata = rowNamed(list, R.id.textview_patientname, "Lata Bose");
        assertEquals("APPROVED", text(lata, R.id.textview_visitstatus));
        // An approved visit hides approve but still offers cancel.
        assertEquals(View.GONE, lata.findViewById(R.id.button_approve).getVisibility());
        assertEquals(View.VISIBLE, lata.findViewById(R.id.button_cancel).getVisibility());

        // A row drawn before Harish was approved still has the button: the server refuses it again.
        View stale = rowNamed(list, R.id.textview_patientname, "Harish Menon");
        // The stale view keeps its approve button after the first approval succeeds. Its second
        // click must reach the API and get the refusal toast.
        stale.findViewById(R.id.button_approve).performClick();
        waitFor(() -> "Home visit approved".equals(ShadowToast.getTextOfLatestToast()));
        View harish = rowNamed(list, R.id.textview_patientname, "Harish Menon");
        assertEquals(View.GONE, harish.findViewById(R.id.button_approve).getVisibility());
        stale.findViewById(R.id.button_approve).performClick();
        waitFor(() -> "This home visit is already approved.".equals(ShadowToast.getTextOfLatestToast()));

        harish.findViewById(R.id.button_cancel).performClick();
        waitFor(() -> "CANCELLED".equals(text(rowNamed(list, R.id.textview_patientname, "Harish Menon"), R.id.textview_visitstatus)));
        // The button on the same view is clicked again after the cancel, and the API must answer
        // with a refusal toast.
        harish.findViewById(R.id.button_cancel).performClick();
        waitFor(() -> "This home visit is cancelled.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
