/*
 * Robolectric tests that walk the staff side of the app as a user would: log in, tap a home grid
 * entry, fill forms, then check toasts, dialogs, list rows and started intents. Static helpers
 * turn view lookups, dialog taps and date picking into single calls, and they build on login,
 * next, click, type, waitFor and quiet inherited from Screens. firstScheme and scanCard build the
 * starting screen that several tests reuse. Tests that save data read the stored rows back through
 * query from an in-memory H2 database named api.
 */
package com.briritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.briritro.Common.AppPreference;
import com.briritro.activity.AddFamilyMemberActivity;
import com.briritro.activity.AddTestActivity;
import com.briritro.activity.ContactusActivity;
import com.briritro.activity.HomeActivity;
import com.briritro.activity.LoginActivity;
import com.briritro.activity.PrepaidAddActivity;
import com.briritro.activity.SchemeBookActivity;
import com.briritro.activity.SchemeDetailActivity;
import com.briritro.activity.SchemeListActivity;
import com.briritro.activity.SchemeMemberListActivity;
import com.briritro.activity.SuccessfullyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

/** Schemes and their members, the member card and its family, prepaid members, contact us. */
public class MemberTest extends Screens {

    /** Taps the staff home's entry of that name and answers the screen it opens. */
    static <T extends Activity> T open(HomeActivity home, String name) {
        // Each cell is built from the adapter with a null convertView rather than taken from the
        // grid's children, so every entry is checked whatever is laid out. The first cell whose
        // label matches is clicked with its position, and next supplies the screen it opened. If
        // no label matches, the AssertionError names the missing entry.
        GridView grid = home.findViewById(R.id.gridview_home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(text(cell, R.id.textView_category))) {
                grid.performItemClick(cell, i, 0);
                return next(home);
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /**
     * The cast is unchecked, so the id must point at a TextView or a subclass. EditText is one,
     * which is how the tests read form fields back.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // The search starts at the decor view, so it covers the whole window rather than only the
        // content layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    static View row(ListView list, int position) {
        // A fresh row view is built for the position instead of taking a visible child. Clicks on
        // its inner views still run the listeners the adapter set, which the edit and cancel
        // buttons in later tests rely on.
        return list.getAdapter().getView(position, null, list);
    }

    static void yes() {
        // The most recent alert dialog is confirmed. The main looper is then idled so work posted
        // by the click runs before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickDate(Activity activity, int id, int year, int month, int day) {
        quiet();
        click(activity, id);
        // The date field must open a DatePickerDialog. The month is zero based, as in DatePicker,
        // so (1990, 0, 1) shows as 01-01-1990 and (2012, 6, 20) as 20-07-2012.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toastAfterClick(Activity activity, int id, String message) {
        click(activity, id);
        // Forms report one missing field per click, so tests call this once per field and fill the
        // fields in between.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    static String query(String sql) throws Exception {
        // Every call opens the same in-memory database. DB_CLOSE_DELAY=-1 keeps its data after the
        // last connection closes, and DATABASE_TO_LOWER folds unquoted names to lower case so
        // queries match tables such as prepaid_members.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:api;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            StringBuilder out = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Columns in a row are joined by commas and rows by semicolons; a semicolon
                    // goes in only once the output already has text. Rows (2,2,600) and (3,1,80)
                    // give "2,2,600;3,1,80", and a SQL NULL comes out as the word null.
                    out.append(i > 1 ? "," : out.length() > 0 ? ";" : "").append(rs.getString(i));
                }
            }
            return out.toString();
        }
    }

    SchemeDetailActivity firstScheme() {
        SchemeListActivity schemes = open(login("staff", "staff123"), "Schemes");
        ListView list = schemes.findViewById(R.id.listview_scheme);
        // The list gets its adapter only after loading, so the count must wait for it.
        waitFor(() -> list.getAdapter() != null);
        // The offer that has ended is not listed.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Healthy Heart", text(first, R.id.textview_name));
        assertEquals("₹ 999/-", text(first, R.id.textView_offerprice));
        assertEquals("₹ 1000/-", text(first, R.id.textView_mrp));
        // The detached row is clicked directly, and the detail opens, so the row's own click
        // listener does the navigation rather than the list's item listener.
        first.performClick();
        return next(schemes);
    }

    @Test
    public void schemeListOpensTheDetailWithItsTests() {
        SchemeDetailActivity detail = firstScheme();
        assertEquals("Healthy Heart", text(detail, R.id.textview_name));
        assertEquals("₹ 999/-", text(detail, R.id.text_adapter_offeramount));
        TextView total = detail.findViewById(R.id.text_adapter_totalamount);
        assertEquals("₹ 1000/-", total.getText().toString());
        // The MRP is shown struck through beside the offer price.
        assertTrue((total.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Only the date's shape is checked: two digits, two digits, four digits.
        assertTrue(text(detail, R.id.text_adapter_enddate).matches("\\d\\d-\\d\\d-\\d{4}"));
        ListView tests = detail.findViewById(R.id.listview_schemetest);
        assertEquals(3, tests.getAdapter().getCount());
        assertEquals("Lipid Profile", text(row(tests, 1), R.id.textview_testname));
        assertEquals("₹ 600/-", text(row(tests, 1), R.id.textview_price));
    }

    @Test
    public void bookingChecksTheFormAndTheMemberShowsInThePackagesList() {
        SchemeDetailActivity detail = firstScheme();
        click(detail, R.id.button_book_scheme);
        SchemeBookActivity book = next(detail);
        // The book button names the first missing field in this order: mobile, name, date of
        // birth, gender, address. The remark is optional and is never asked for.
        toastAfterClick(book, R.id.button_book, "Enter 10 digit mobile number");
        type(book, R.id.edittext_mobileno, "9812345678");
        toastAfterClick(book, R.id.button_book, "Enter Name");
        type(book, R.id.edittext_name, "Meena Das");
        toastAfterClick(book, R.id.button_book, "Select Date of Birth");
        pickDate(book, R.id.editText_select_dob, 1990, 0, 1);
        assertEquals("01-01-1990", text(book, R.id.editText_select_dob));
        toastAfterClick(book, R.id.button_book, "Select Gender");
        click(book, R.id.radioButton_male);
        toastAfterClick(book, R.id.button_book, "Enter Address");
        type(book, R.id.edittext_address, "2 Hill Road");
        type(book, R.id.edittext_remark, "Morning visit");
        click(book, R.id.button_book);
        // Booking needs a confirmation. After it the screen closes itself and the success toast is
        // the latest one.
        yes();
        waitFor(book::isFinishing);
        assertEquals("Member booked successfully", ShadowToast.getTextOfLatestToast());

        // The detail's menu opens the member list for this package, where the member just booked
        // is the only row.
        shadowOf(detail).clickMenuItem(R.id.viewmember);
        SchemeMemberListActivity members = next(detail);
        ListView list = members.findViewById(R.id.listview_balance);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View member = row(list, 0);
        assertEquals("Meena Das", text(member, R.id.text_adapter_membername));
        assertEquals("Male", text(member, R.id.text_adapter_gender));
        assertEquals("01-01-1990", text(member, R.id.text_adapter_dob));
        assertEquals("Morning visit", text(member, R.id.text_adapter_remark));

        // Another package has no member yet.
        Intent other = new Intent(members, SchemeMemberListActivity.class).putExtra("PACKAGEID", "2");
        SchemeMemberListActivity none = Robolectric.buildActivity(SchemeMemberListActivity.class, other).setup().get();
        // For a package with no members, the list stays empty and the no-record layout is shown.
        waitFor(() -> none.findViewById(R.id.layout_norecord).getVisibility() == View.VISIBLE);
    }

    AddTestActivity scanCard(HomeActivity home, String code) {
        AddTestActivity card = open(home, "Member Card");
        // The card screen asks for a scan result on opening. The test answers that request with a
        // SCAN_RESULT extra instead of running a scanner.
        Intent scanner = shadowOf(card).getNextStartedActivityForResult().intent;
        shadowOf(card).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return card;
    }

    @Test
    public void scannedMemberCardShowsTheMemberAndFamily() {
        // Camera permission is granted before the card screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = login("staff", "staff123");
        AddTestActivity unknown = scanCard(home, "MC999999");
        // An unknown code leaves the card empty and shows a toast.
        waitFor(() -> "Member card not found".equals(ShadowToast.getTextOfLatestToast()));
        // With no card there is no photo to enlarge.
        click(unknown, R.id.imageView_agent);

        AddTestActivity card = scanCard(home, "MC600001");
        waitFor(() -> text(card, R.id.textView_member_name).equals("Asha Verma"));
        assertEquals("B+", text(card, R.id.textView_member_bloodgroup));
        assertEquals("31-12-2026", text(card, R.id.text_enddate));
        ListView family = card.findViewById(R.id.listview_familymemberlist);
        assertEquals(1, family.getAdapter().getCount());
        assertEquals("Spouse", text(row(family, 0), R.id.text_adapter_relation));
        click(card, R.id.imageView_agent);
        // With a card loaded, tapping the photo shows it in a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(card, R.id.button_add_new_family);
        AddFamilyMemberActivity add = next(card);
        // The card number is carried to the add-family screen.
        assertEquals("MC600001", text(add, R.id.textView_refno));

        // Opened with a mobile number, the card loads without a scan.
        Intent byMobile = new Intent(home, AddTestActivity.class).putExtra("MOBILENO", "9600000001");
        AddTestActivity loaded = Robolectric.buildActivity(AddTestActivity.class, byMobile).setup().get();
        waitFor(() -> text(loaded, R.id.textView_member_name).equals("Asha Verma"));
    }

    @Test
    public void familyMembersAreCheckedListedAndSavedOnTheCard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = login("staff", "staff123");
        // A mobile number given as the scan result also finds the card.
        AddTestActivity card = scanCard(home, "9600000001");
        waitFor(() -> text(card, R.id.textView_member_name).equals("Asha Verma"));
        click(card, R.id.button_add_new_family);
        AddFamilyMemberActivity add = next(card);
        Spinner relation = add.findViewById(R.id.spinner_relation);
        waitFor(() -> relation.getAdapter() != null);
        // The relation choices load after the screen opens.
        assertEquals(6, relation.getAdapter().getCount());

        click(add, R.id.button_savedata_online);
        // Uploading with nothing added shows an alert instead of sending.
        assertEquals("No Member List Found Please Add member.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        toastAfterClick(add, R.id.button_savedata, "Enter 10 digit mobile number");
        type(add, R.id.edittext_mobileno, "9600000003");
        toastAfterClick(add, R.id.button_savedata, "Enter Name");
        type(add, R.id.edittext_name, "Kiran Verma");
        toastAfterClick(add, R.id.button_savedata, "Select Date of Birth");
        pickDate(add, R.id.editText_select_dob, 2012, 6, 20);
        toastAfterClick(add, R.id.button_savedata, "Select Gender");
        click(add, R.id.radioButton_male);
        toastAfterClick(add, R.id.button_savedata, "Enter Address");
        type(add, R.id.edittext_address, "5 Temple Road");
        // Position 2 is saved as the relation Son, as the card's family list shows later.
        relation.setSelection(2);
        waitFor(() -> relation.getSelectedItemPosition() == 2);
        click(add, R.id.radioButton_yes);
        click(add, R.id.button_savedata);
        yes();
        ListView list = add.findViewById(R.id.listview_familylist);
        assertEquals(1, list.getAdapter().getCount());
        // After a member is added to the local list, the form is emptied for the next one.
        assertEquals("", text(add, R.id.edittext_name));

        // Edit puts the row back into the form; adding it again keeps one row.
        row(list, 0).findViewById(R.id.button_update).performClick();
        // Edit takes the row out of the list and refills the form, so saving again gives one row,
        // not two.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Kiran Verma", text(add, R.id.edittext_name));
        click(add, R.id.button_savedata);
        yes();
        assertEquals(1, list.getAdapter().getCount());

        click(add, R.id.button_savedata_online);
        // Uploading sends the listed members, closes the screen and reports how many were sent.
        waitFor(add::isFinishing);
        assertEquals("1 member(s) added", ShadowToast.getTextOfLatestToast());

        AddTestActivity again = scanCard(home, "MC600001");
        ListView family = again.findViewById(R.id.listview_familymemberlist);
        // Scanning again shows the new member after the existing spouse, at position 1.
        waitFor(() -> family.getAdapter() != null && family.getAdapter().getCount() == 2);
        View kiran = row(family, 1);
        assertEquals("Kiran Verma", text(kiran, R.id.text_adapter_name));
        assertEquals("Son", text(kiran, R.id.text_adapter_relation));
        assertEquals("20-07-2012", text(kiran, R.id.text_adapter_dob));
    }

    static void chooseTest(PrepaidAddActivity prepaid, String search) {
        AutoCompleteTextView auto = prepaid.findViewById(R.id.autocomplete_test);
        auto.setText(search);
        // Filtering may finish after setText, so the wait is for exactly one match.
        waitFor(() -> auto.getAdapter().getCount() == 1);
        ListView choices = new ListView(prepaid);
        // A throwaway ListView carries the autocomplete's adapter, so the item-click listener can
        // read the chosen test at position 0 as it would from the dropdown.
        choices.setAdapter(auto.getAdapter());
        auto.getOnItemClickListener().onItemClick(choices, null, 0, 0);
    }

    @Test
    public void prepaidMemberTotalsQuantityTimesOfferRateAndIsStored() throws Exception {
        PrepaidAddActivity prepaid = open(login("staff", "staff123"), "Prepaid Member");
        AutoCompleteTextView auto = prepaid.findViewById(R.id.autocomplete_test);
        waitFor(() -> auto.getAdapter() != null);
        toastAfterClick(prepaid, R.id.button_submit, "Enter 10 digit mobile number");
        type(prepaid, R.id.edittext_mobileno, "9700000001");
        toastAfterClick(prepaid, R.id.button_submit, "Enter Name");
        type(prepaid, R.id.edittext_name, "Sita Rao");
        // Submit checks mobile, then name, then that at least one test is chosen.
        toastAfterClick(prepaid, R.id.button_submit, "Select Test");

        chooseTest(prepaid, "lipid");
        assertEquals("₹ 600/-", text(prepaid, R.id.textView_total));
        chooseTest(prepaid, "sugar");
        // Lipid alone totals 600, and adding sugar gives 700, so sugar's offer rate is 100.
        assertEquals("₹ 700/-", text(prepaid, R.id.textView_total));
        ListView list = prepaid.findViewById(R.id.listview_prepaidtest);
        ((EditText) row(list, 0).findViewById(R.id.edittext_prepaid_qty)).setText("2");
        // The total is the sum of quantity times offer rate over the rows: 2 × 600 + 1 × 100 =
        // 1300.
        assertEquals("₹ 1300/-", text(prepaid, R.id.textView_total));
        View sugar = row(list, 1);
        ((EditText) sugar.findViewById(R.id.edittext_prepaid_offerprice)).setText(".");
        assertEquals("₹ 1200/-", text(prepaid, R.id.textView_total)); // a lone point counts as 0
        ((EditText) sugar.findViewById(R.id.edittext_prepaid_offerprice)).setText("80");
        // With sugar's rate at 80 the total becomes 2 × 600 + 80 = 1280.
        assertEquals("₹ 1280/-", text(prepaid, R.id.textView_total));
        chooseTest(prepaid, "count");
        // A third test is added, then cancelled. The total is back at 1280 and two rows remain.
        row(list, 2).findViewById(R.id.textView_prepaid_cancel).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("₹ 1280/-", text(prepaid, R.id.textView_total));

        click(prepaid, R.id.button_submit);
        // Submitting stores the member and opens the success screen.
        assertTrue(next(prepaid) instanceof SuccessfullyActivity);
        assertEquals("Sita Rao,9700000001,1280", query("SELECT name, mobile, totalamount FROM prepaid_members"));
        // Each chosen test is stored with its quantity and the edited offer rate. Lipid is stored
        // as test 2 with quantity 2 at 600, and sugar as test 3 with quantity 1 at 80.
        assertEquals("2,2,600;3,1,80", query("SELECT testid, qty, offerrate FROM prepaid_member_tests ORDER BY testid"));
    }

    @Test
    public void contactUsCallsTextsAndWhatsAppsTheNumberTapped() {
        ContactusActivity contact = open(login("staff", "staff123"), "Contact Us");
        ListView staff = contact.findViewById(R.id.list_stafflist);
        assertEquals(4, staff.getAdapter().getCount());
        // The staff list is checked by its count and the first row's post.
        assertEquals("(Marketing Head)", text(row(staff, 0), R.id.textview_staff_post));

        // Tapping a director's number opens a popup menu with sms, whatsapp and call items. One
        // listener serves all three.
        click(contact, R.id.textView_director_1);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.sms));
        Intent sms = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:09000000111", sms.getDataString());

        menu.onMenuItemClick(popup.getMenu().findItem(R.id.whatsapp));
        // The started intent carries the WhatsApp intent in EXTRA_INTENT. That inner intent
        // targets the com.whatsapp package with an smsto URI.
        Intent whatsapp = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("smsto:09000000111", whatsapp.getDataString());

        // Without the permission, the tap only asks for it.
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.call));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is the only effect: no call intent with a number is started.
        assertNull(shadowOf(contact).getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, another number is tapped and its call item starts
        // ACTION_CALL with that number.
        click(contact, R.id.textView_director_555);
        PopupMenu second = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(second).getOnMenuItemClickListener().onMenuItemClick(second.getMenu().findItem(R.id.call));
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09000000555", call.getDataString());
    }

    @Test
    public void anEndedSessionSendsTheSchemeScreensBackToLogin() {
        HomeActivity home = login("staff", "staff123");
        // A token the server will not accept is stored before the scheme list loads.
        new AppPreference(home).setToken("stale");
        SchemeListActivity schemes = open(home, "Schemes");
        waitFor(() -> shadowOf(schemes).peekNextStartedActivity() != null);
        // The failed load sends the scheme screen to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(schemes).getNextStartedActivity().getComponent().getClassName());
        // The saved user id is cleared to an empty string on the way back to login.
        assertEquals("", new AppPreference(home).getUserid());
    }
}
