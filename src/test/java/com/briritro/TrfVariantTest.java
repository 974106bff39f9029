/*
 * Drives the staff's prepaid, cashback, home-visit and blood-bank order screens under Robolectric,
 * from login to submission, then checks both the lists the app shows and the rows written to the
 * database. Each test starts from home(). trf() opens a center's screen and waits until the test
 * price list has loaded. The helpers then fill the patient, set report date and time through the
 * platform pickers, put barcodes into tube rows by typing or by a returned scan result, and
 * confirm through the yes/no dialog. stored() and query() read the database back by the stored
 * patient name, so each order test uses its own name.
 */
package com.briritro;

import static com.briritro.MemberTest.query;
import static com.briritro.TrfTest.answer;
import static com.briritro.TrfTest.clickDialog;
import static com.briritro.TrfTest.dialogMessage;
import static com.briritro.TrfTest.entry;
import static com.briritro.TrfTest.error;
import static com.briritro.TrfTest.openCenter;
import static com.briritro.TrfTest.pick;
import static com.briritro.TrfTest.rowControl;
import static com.briritro.TrfTest.rowNamed;
import static com.briritro.TrfTest.select;
import static com.briritro.TrfTest.text;
import static com.briritro.TrfTest.tube;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.briritro.activity.BalanceActivity;
import com.briritro.activity.BloodBankTRFActivity;
import com.briritro.activity.CashbackActivity;
import com.briritro.activity.HomeActivity;
import com.briritro.activity.HomeVisitTRFActivity;
import com.briritro.activity.MyTRFActivity;
import com.briritro.activity.SuccessfullyActivity;
import com.briritro.activity.TRFPrepaidActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Staff: the prepaid, cashback, home-visit and blood-bank TRF orders. */
public class TrfVariantTest extends Screens {

    /** Logs the staff in (camera and location granted, so no permission request starts). */
    static HomeActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Uses the staff credentials; the returned home screen is where every entry() call in
        // these tests starts.
        return login("staff", "staff123");
    }

    /** Taps the center in the list the home's entry opened; answers its TRF screen once the price list is in. */
    static <T extends Activity> T trf(Activity centers, String center) {
        // T is inferred from the caller's variable, so the declared type picks the screen class,
        // and a mismatch fails at the caller's assignment.
        T screen = openCenter(centers, center);
        // A non-empty suggestion adapter means the center's price list has arrived; picking a test
        // before that would have nothing to choose from.
        waitFor(() -> ((AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView_test)).getAdapter().getCount() > 0);
        return screen;
    }

    /**
     * Age is fixed at 40 for every order built here, and gender is the id of the radio button to
     * click.
     */
    static void patient(Activity screen, String name, String mobile, int gender) {
        type(screen, R.id.edittext_trf_patientname, name);
        type(screen, R.id.edittext_trf_mobileno, mobile);
        type(screen, R.id.edittext_trf_age, "40");
        click(screen, gender);
    }

    /**
     * Writes straight into the tube row's edit field, with tube rows counted from 0, so no scan
     * activity is started.
     */
    static void barcode(Activity screen, int tube, String code) {
        ((EditText) tube(screen, tube).findViewById(R.id.edittext_tube)).setText(code);
    }

    /** Scans the code into the tube row through its scan control (the camera hands back the code). */
    static void scan(Activity screen, int tube, String code) {
        // The scan control starts another activity, and answer() hands back an Intent carrying
        // SCAN_RESULT as that activity's result, which fills the row.
        tube(screen, tube).findViewById(R.id.imageview_scan).performClick();
        answer(screen, new Intent().putExtra("SCAN_RESULT", code));
    }

    static void submit(Activity screen) {
        click(screen, R.id.button_confirm);
        // Confirm first raises a yes/no dialog; only its positive button goes on to post the
        // order, and next() then gives the started success screen.
        assertEquals("Are you sure for take decision?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("SUCCESSFULLY SUBMITTED !", text(next(screen), R.id.textView_content));
    }

    static void reportDate(Activity screen, int year, int month, int day) {
        click(screen, R.id.edittext_trf_reportdate);
        // Idling the main looper lets the click's posted work show the picker before
        // getLatestDialog() is read.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as DatePickerDialog takes it, so (2030, 0, 7) shows as
        // "07-01-2030".
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second idle lets the picker's listener write the date into the field before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void reportTime(Activity screen, int hour, int minute) {
        click(screen, R.id.edittext_trf_reporttime);
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is given in 24-hour form, and the screen shows 12-hour text: 14:30 becomes
        // "2:30 PM".
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The order's tests and barcodes as stored: "testid,..;tubeid:barcode,..". */
    static String stored(String ptname) throws Exception {
        // The name must be the stored form, including the title prefix, e.g. "Mrs. PREPAID
        // PATIENT", not the typed name.
        String id = query("SELECT id FROM orders WHERE ptname = '" + ptname + "'");
        // LISTAGG ordered by row id keeps insertion order: "4,1;1:PP-1,2:PP-2" means tests 4 then
        // 1, and tube 1 with PP-1, tube 2 with PP-2.
        return query("SELECT LISTAGG(testid, ',') WITHIN GROUP (ORDER BY id) FROM order_tests WHERE orderid = " + id)
                + ";" + query("SELECT LISTAGG(tubeid || ':' || tubebarcode, ',') WITHIN GROUP (ORDER BY id)"
                + " FROM order_barcodes WHERE orderid = " + id);
    }

    /** The My TRF row of that patient at the center, once listed. */
    static View myTrf(Activity centers, String center, String name) {
        // Opens My TRF by tapping that control in the center's row of the centers list.
        MyTRFActivity my = rowControl(centers, center, R.id.textView_mytrfbalance);
        ListView list = my.findViewById(R.id.listview_mytrf);
        // The adapter is set only once the list has loaded, so waiting on it avoids searching an
        // empty list.
        waitFor(() -> list.getAdapter() != null);
        return rowNamed(list, R.id.text_adapter_patientname, name);
    }

    // ---- Job 1: the prepaid TRF ----

    @Test
    public void prepaidOrderIsStoredWithItsReportDateAndTime() throws Exception {
        // entry() opens the centers list behind the home screen's "Prepaid TRF" entry.
        Activity centers = entry(home(), "Prepaid TRF");
        TRFPrepaidActivity prepaid = trf(centers, "City Center");
        assertEquals("City Center", prepaid.getIntent().getStringExtra("CENTERNAME"));
        patient(prepaid, "PREPAID PATIENT", "9876540001", R.id.radioButton_female);
        // Title position 1 gives the "Mrs." prefix seen in the stored name; the orders below that
        // pick no title are stored with "Mr.".
        select(prepaid, R.id.spinner_title, 1);
        // Answering yes to outsourcing is what shows the report date field that reportDate() taps.
        click(prepaid, R.id.radioButton_outs_yes);
        reportDate(prepaid, 2030, 0, 7);
        assertEquals("07-01-2030", text(prepaid, R.id.edittext_trf_reportdate));
        click(prepaid, R.id.radioButton_urgent_yes);
        reportTime(prepaid, 14, 30);
        assertEquals("2:30 PM", text(prepaid, R.id.edittext_trf_reporttime));
        pick(prepaid, "Thyroid Profile");
        pick(prepaid, "Complete Blood Count");
        // Thyroid Profile plus Complete Blood Count at City Center totals 800.
        assertEquals("800", text(prepaid, R.id.text_trf_total));
        scan(prepaid, 0, "PP-1"); // mended: the scan control crashed on this screen
        barcode(prepaid, 1, "PP-2");
        type(prepaid, R.id.editText_trf_paid, "300");
        // Remaining is total minus paid: 800 - 300 = 500, which My TRF then lists as the balance.
        assertEquals("500", text(prepaid, R.id.text_trf_remainamount));
        submit(prepaid);

        View row = myTrf(centers, "City Center", "Mrs. PREPAID PATIENT");
        assertEquals("Thyroid Profile, Complete Blood Count", text(row, R.id.text_adapter_test));
        assertEquals("₹ 500/-", text(row, R.id.text_adapter_balance));
        assertEquals("4,1;1:PP-1,2:PP-2", stored("Mrs. PREPAID PATIENT"));
        // query() joins the selected columns with commas, in select order.
        assertEquals("YES,07-01-2030,YES,2:30 PM,FEMALE", query("SELECT outsource, outsourcedate, urgent, urgenttime,"
                + " gender FROM orders WHERE ptname = 'Mrs. PREPAID PATIENT'"));
    }

    /** Runs a statement on the replacement API's database. */
    /** Mended: a failed price list offers the retry, leaving the doctor drops his prices, minutes take two digits. */
    @Test
    public void prepaidRetriesAFailedLoadAndDropsTheDoctorsPrices() throws Exception {
        Activity centers = entry(home(), "Prepaid TRF");
        // Renaming the rates table makes the price list load fail, so the no-internet panel
        // appears instead of the list.
        sql("ALTER TABLE rates RENAME TO rates_away");
        TRFPrepaidActivity prepaid = openCenter(centers, "Lake Road Center");
        waitFor(() -> prepaid.findViewById(R.id.include_nointernet).getVisibility() == View.VISIBLE);
        // The table is restored before the retry, so the retry's load succeeds.
        sql("ALTER TABLE rates_away RENAME TO rates");
        click(prepaid, R.id.button_retry);
        waitFor(() -> ((AutoCompleteTextView) prepaid.findViewById(R.id.autoCompleteTextView_test)).getAdapter().getCount() > 0);
        // Doctor position 1 brings that doctor's price: Complete Blood Count costs 300 here.
        select(prepaid, R.id.spinner_doctor, 1);
        pick(prepaid, "Complete Blood Count");
        assertEquals("300", text(prepaid, R.id.text_trf_total));
        select(prepaid, R.id.spinner_doctor, 0);
        // Going back to position 0 shows the center's 5 in the discount field.
        assertEquals("5", text(prepaid, R.id.edittext_trf_discount));
        pick(prepaid, "Complete Blood Count");
        // Picked again, Complete Blood Count counts once, at the center's 250, not the doctor's
        // 300.
        assertEquals("250", text(prepaid, R.id.text_trf_total));
        click(prepaid, R.id.radioButton_urgent_yes);
        // 9:05 checks that a one-digit minute is shown with two digits, as "9:05 AM".
        reportTime(prepaid, 9, 5);
        assertEquals("9:05 AM", text(prepaid, R.id.edittext_trf_reporttime));
    }

    // ---- Job 2: the cashback TRF ----

    @Test
    public void cashbackOrderIsDiscountedAndStored() throws Exception {
        Activity centers = entry(home(), "Cashback TRF");
        CashbackActivity cashback = trf(centers, "Lake Road Center");
        patient(cashback, "CASHBACK PATIENT", "9876540002", R.id.radioButton_male);
        select(cashback, R.id.spinner_doctor, 1);
        // Choosing a doctor in the spinner fills the referring doctor field with that doctor's
        // name.
        assertEquals("DR. A. MEHTA", text(cashback, R.id.edittext_trf_refferdoctor));
        click(cashback, R.id.radioButton_outs_no);
        click(cashback, R.id.radioButton_urgent_no);
        pick(cashback, "Thyroid Profile");
        pick(cashback, "Complete Blood Count");
        // The center's own price (CBC 250) is kept and not discounted; 5% off the Thyroid's 500.
        assertEquals("750", text(cashback, R.id.text_trf_total));
        // 750 less the 25 saved on the Thyroid's 500 gives 725.
        assertEquals("725", text(cashback, R.id.text_trf_totalafterdiscount));
        assertEquals("25", text(cashback, R.id.textview_trf_saving));
        scan(cashback, 0, "CB-1"); // mended: the scan control crashed on this screen
        scan(cashback, 1, "CB-2");
        // Paying 700 of 725 leaves the 25 that the balance list shows for this patient.
        type(cashback, R.id.editText_trf_paid, "700");
        submit(cashback);

        // The balance list opens from the center row's balance control and shows the discount, the
        // undiscounted total and the balance.
        BalanceActivity balance = rowControl(centers, "Lake Road Center", R.id.textView_balance);
        ListView list = balance.findViewById(R.id.listview_balance);
        waitFor(() -> list.getAdapter() != null);
        View row = rowNamed(list, R.id.text_adapter_patientname, "Mr. CASHBACK PATIENT");
        assertEquals("5%", text(row, R.id.text_adapter_discount));
        assertEquals("₹ 750/-", text(row, R.id.text_adapter_totalamount));
        assertEquals("₹ 25/-", text(row, R.id.text_adapter_balance));
        assertEquals("4,1;1:CB-1,2:CB-2", stored("Mr. CASHBACK PATIENT"));
        // Both no answers are stored as "NO".
        assertEquals("NO,NO", query("SELECT outsource, urgent FROM orders WHERE ptname = 'Mr. CASHBACK PATIENT'"));
    }

    // ---- Job 3: the home-visit TRF ----

    @Test
    public void homeVisitOrderTakesItsTestsAndTubesAndIsStored() throws Exception {
        Activity centers = entry(home(), "Home Visit TRF");
        HomeVisitTRFActivity visit = trf(centers, "Market Center");
        patient(visit, "VISIT PATIENT", "9876540003", R.id.radioButton_male);
        pick(visit, "HbA1c");
        pick(visit, "Blood Sugar Fasting");
        ListView tubes = visit.findViewById(R.id.listview_tubecontainer);
        // Two tests give three tube rows.
        assertEquals(3, tubes.getAdapter().getCount());
        ListView tests = visit.findViewById(R.id.listview_trftest);
        rowNamed(tests, R.id.textView_test_name, "Blood Sugar Fasting").findViewById(R.id.textView_test_remove).performClick();
        // Removing Blood Sugar Fasting also removes one tube row, leaving two.
        assertEquals(1, tests.getAdapter().getCount());
        assertEquals(2, tubes.getAdapter().getCount());
        // The fixed 10% of the center.
        assertEquals("450", text(visit, R.id.text_trf_payable_amt));
        // 10% off 450 is 45, so 405 is payable.
        assertEquals("405", text(visit, R.id.text_trf_totalafterdiscount));
        // A tube row has no barcode fetch here, but a control that drops the tube.
        View serum = tube(visit, 1);
        assertEquals(View.GONE, serum.findViewById(R.id.imageview_barcode).getVisibility());
        // Dropping the serum tube leaves the single tube row that is scanned next.
        serum.findViewById(R.id.textView_container_cancel).performClick();
        assertEquals(1, tubes.getAdapter().getCount());
        scan(visit, 0, "HV-1");
        assertEquals("HV-1", text(tube(visit, 0), R.id.edittext_tube));
        type(visit, R.id.editText_trf_paid, "405");
        // Paying the full 405 leaves 0, listed as "₹ 0/-".
        assertEquals("0", text(visit, R.id.text_trf_remainamount));
        submit(visit);

        View row = myTrf(centers, "Market Center", "Mr. VISIT PATIENT");
        assertEquals("HbA1c", text(row, R.id.text_adapter_test));
        assertEquals("₹ 0/-", text(row, R.id.text_adapter_balance));
        // Only HbA1c (test 7) and tube 2 with HV-1 are stored; the removed test and the dropped
        // tube leave no rows.
        assertEquals("7;2:HV-1", stored("Mr. VISIT PATIENT"));
    }

    // ---- Job 4: the blood-bank TRF ----

    @Test
    public void bloodBankOrderIsPricedByItsComponentAndStored() throws Exception {
        // The blood bank entry opens its order screen directly, with no center list in between.
        BloodBankTRFActivity blood = entry(home(), "Blood Bank TRF");
        Spinner components = blood.findViewById(R.id.spinner_component);
        // The component spinner is filled once its list has loaded; its five entries include the
        // placeholder at position 0.
        waitFor(() -> components.getAdapter() != null);
        assertEquals(5, components.getAdapter().getCount());
        type(blood, R.id.edittext_trf_patientname, "BLOOD PATIENT");
        type(blood, R.id.edittext_trf_mobileno, "9876540004");
        type(blood, R.id.edittext_trf_age, "52");
        click(blood, R.id.radioButton_female);
        type(blood, R.id.edittext_trf_hospital, "city hospital");
        // Blood group position 3 is stored as "B+".
        select(blood, R.id.spinner_bloodgroup, 3);
        click(blood, R.id.radioButton_vd);
        select(blood, R.id.spinner_component, 3);
        type(blood, R.id.edittext_totalunit, "3");
        // Component 3 costs 450 a unit here, so 3 units total 1350.
        assertEquals("1350", text(blood, R.id.text_totalamount));
        type(blood, R.id.edittext_paid, "1000");
        // 1350 - 1000 leaves a balance of 350.
        assertEquals("350", text(blood, R.id.text_balance));
        click(blood, R.id.button_confirm);
        assertTrue(next(blood) instanceof SuccessfullyActivity); // mended: it posted to no URL
        // The hospital is stored upper-cased, the staff id is 1, and the component id matches
        // spinner position 3.
        assertEquals("1,Mr. BLOOD PATIENT,FEMALE,CITY HOSPITAL,B+,VD,3,3,1350,1000,350", query("SELECT staffid, ptname,"
                + " gender, hospital, bloodgroup, rdvd, componentid, unit, totalamount, paid, balance FROM bloodbank_orders"));
    }

    // ---- The rules these screens add ----

    @Test
    public void prepaidAndCashbackNeedTheReportDateWhenOutsourcedAndTheTimeWhenUrgent() {
        HomeActivity home = home();
        // The same steps run on both screens at City Center, in each screen's checking order.
        for (String screen : new String[] {"Prepaid TRF", "Cashback TRF"}) {
            Activity trf = trf(entry(home, screen), "City Center");
            type(trf, R.id.edittext_trf_patientname, "RULES");
            type(trf, R.id.edittext_trf_age, "30");
            click(trf, R.id.button_confirm);
            // With only name and age typed, the first complaint is the outsourcing choice; no
            // mobile number is asked for before it.
            assertEquals("Select outsourcing type", ShadowToast.getTextOfLatestToast());
            click(trf, R.id.radioButton_outs_yes);
            assertEquals(View.VISIBLE, trf.findViewById(R.id.layout_report_date).getVisibility());
            click(trf, R.id.button_confirm);
            assertEquals("Select urgent type", ShadowToast.getTextOfLatestToast());
            click(trf, R.id.radioButton_urgent_yes);
            assertEquals(View.VISIBLE, trf.findViewById(R.id.layout_report_time).getVisibility());
            click(trf, R.id.radioButton_male);
            click(trf, R.id.button_confirm);
            // Gender is chosen before this confirm, so the next check is that at least one test
            // was added.
            assertEquals("Please Add Test.", dialogMessage());
            pick(trf, "Blood Sugar Fasting");
            click(trf, R.id.button_confirm);
            // The screen name is the assertion message, so a failure shows which screen broke the
            // rule.
            assertEquals(screen, "Enter Report Date", error(trf, R.id.edittext_trf_reportdate));
            reportDate(trf, 2030, 5, 1);
            click(trf, R.id.button_confirm);
            assertEquals(screen, "Enter Report Time", error(trf, R.id.edittext_trf_reporttime));
            // Answering NO hides the field and clears it; the order then goes on to its barcodes.
            click(trf, R.id.radioButton_outs_no);
            assertEquals(View.GONE, trf.findViewById(R.id.layout_report_date).getVisibility());
            assertEquals("", text(trf, R.id.edittext_trf_reportdate));
            click(trf, R.id.radioButton_urgent_no);
            assertEquals(View.GONE, trf.findViewById(R.id.layout_report_time).getVisibility());
            click(trf, R.id.button_confirm);
            // With the date and time rules cleared, barcodes are the last check before posting.
            assertEquals(screen, "Please enter or scan barcode.", dialogMessage());
        }
    }

    @Test
    public void bloodBankKeepsItsChecksAndMessages() throws Exception {
        BloodBankTRFActivity blood = entry(home(), "Blood Bank TRF");
        waitFor(() -> ((Spinner) blood.findViewById(R.id.spinner_component)).getAdapter() != null);
        // Each step gives the expected message, the view's id name and a value: null means click
        // it, a spinner takes a position and any other view takes text.
        String[][] steps = {
                {"Enter Name", "edittext_trf_patientname", "NO BLOOD"},
                {"Enter Age", "edittext_trf_age", "30"},
                {"Select gender type", "radioButton_male", null},
                {"Select Blood Group", "spinner_bloodgroup", "1"},
                {"Select RD/VD", "radioButton_rd", null},
                {"Select Component", "spinner_component", "1"},
                {"Enter Component Unit", "edittext_totalunit", "2"},
                {"Please paid amount", "edittext_paid", "2401"},
        };
        for (String[] step : steps) {
            click(blood, R.id.button_confirm);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            // getIdentifier turns the id name into the R id at runtime, so the table can hold
            // names.
            int id = blood.getResources().getIdentifier(step[1], "id", blood.getPackageName());
            if (step[2] == null) {
                click(blood, id);
            } else if (step[1].startsWith("spinner")) {
                select(blood, id, Integer.parseInt(step[2]));
            } else {
                type(blood, id, step[2]);
            }
        }
        // Two units of whole blood: 2400.
        click(blood, R.id.button_confirm);
        // 2401 paid against 2400 due is refused, and only by this dialog.
        assertEquals("Your paid amount is greater than to total amount!", dialogMessage());
        // The placeholder component clears the amounts.
        select(blood, R.id.spinner_component, 0);
        assertEquals("", text(blood, R.id.text_totalamount));
        assertEquals("", text(blood, R.id.edittext_paid));
        click(blood, R.id.button_confirm);
        assertEquals("Select Component", ShadowToast.getTextOfLatestToast());
        // None of the failed confirms wrote a blood bank order.
        assertEquals("0", query("SELECT COUNT(*) FROM bloodbank_orders"));
    }
}
