/*
 * Drives the staff's screens under Robolectric against the replacement API: the collection center
 * list, the TRF order form, a center's balances, the My TRF list, updating a TRF and adding a test
 * to one. Static helpers follow the path home grid entry, center list, a center row's control,
 * then the target screen; order fills and submits a whole TRF so that later steps start from known
 * stored orders. Rows are found by the text of one TextView in freshly built views, so tests do
 * not rely on row positions. Loads answer asynchronously and are awaited with waitFor, and some
 * tests alter the server's database or point an API URL at a local HttpServer to make requests
 * fail.
 */
package com.briritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.briritro.Adapter.BalanceAdapter;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.BalanceModel;
import com.briritro.Model.TRFTestListModel;
import com.briritro.activity.BalanceActivity;
import com.briritro.activity.CollectionCenterActivity;
import com.briritro.activity.MyTRFActivity;
import com.briritro.activity.SuccessfullyActivity;
import com.briritro.activity.TRFAddTestActivity;
import com.briritro.activity.TRFUpdateActivity;
import com.briritro.activity.TRFActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Staff: collection centers, the TRF order, a center's balances, My TRF, updating a TRF, adding a test. */
public class TrfTest extends Screens {

    // ---- Helpers that issues 4 and 5 can copy: home entry -> center list -> center screen. ----

    /** Clicks the home grid's entry of that name and answers the screen it starts. */
    static <T extends Activity> T entry(Activity home, String name) {
        // Each cell is built from the grid's adapter and matched on its category label, so the
        // order of entries in the grid does not matter.
        GridView grid = home.findViewById(R.id.gridview_home);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(text(cell, R.id.textView_category))) {
                // The position doubles as the id, and the clicked entry must start a screen, which
                // next returns.
                grid.performItemClick(cell, i, i);
                return next(home);
            }
        }
        // No cell shows the name, so the test fails here rather than going on from the home
        // screen.
        throw new AssertionError("no entry " + name);
    }

    /** The row of the center of that name, once CollectionCenterActivity has loaded; its controls work. */
    static View centerRow(Activity centers, String name) {
        ListView list = centers.findViewById(R.id.listview_collectioncenter);
        // The list has no adapter until the centers load, so waiting for one keeps the row search
        // from meeting a null adapter.
        waitFor(() -> list.getAdapter() != null);
        return rowNamed(list, R.id.textView_frech_name, name);
    }

    /** Taps the center's row: with the home's "OPEN" extra, answers the screen that opens for it. */
    static <T extends Activity> T openCenter(Activity centers, String name) {
        ListView list = centers.findViewById(R.id.listview_collectioncenter);
        waitFor(() -> list.getAdapter() != null);
        int position = rowIndex(list, R.id.textView_frech_name, name);
        // The id passed is 0; which screen opens depends on the OPEN extra of the intent that
        // started the list.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return next(centers);
    }

    /** The position of the row whose TextView idName shows text. */
    static int rowIndex(ListView list, int idName, String text) {
        // Matches the text exactly and returns the first row that shows it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(text(list.getAdapter().getView(i, null, list), idName))) {
                return i;
            }
        }
        // No row shows the text, so the test fails here.
        throw new AssertionError("no row " + text);
    }

    /** What each row's TextView idName shows. */
    static List<String> names(ListView list, int idName) {
        // Built from fresh row views in adapter order, so the list compares equal only if both
        // text and order match.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), idName));
        }
        return names;
    }

    /** A fresh view of the row whose TextView idName shows text; its controls act on the screen. */
    static View rowNamed(ListView list, int idName, String text) {
        // The view is built with no recycled view, so it reflects the adapter's data at the moment
        // of the call.
        return list.getAdapter().getView(rowIndex(list, idName, text), null, list);
    }

    /**
     * Logs the staff in and opens the home's "Collection Center" entry. Camera and location are
     * granted, so that TRF screens ask for no permission (a request would show as a started intent).
     */
    static CollectionCenterActivity centers() {
        // Granted up front, so no permission request starts an activity and turns up in place of
        // the screen a test expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return entry(login("staff", "staff123"), "Collection Center");
    }

    /** Clicks a control (balance, my TRF, add patient) of the center's row and answers its screen. */
    static <T extends Activity> T rowControl(Activity centers, String center, int control) {
        centerRow(centers, center).findViewById(control).performClick();
        return next(centers);
    }

    /** Searches the screen's test box for the test and picks it. */
    static void pick(Activity screen, String test) {
        AutoCompleteTextView box = screen.findViewById(R.id.autoCompleteTextView_test);
        ListAdapter adapter = box.getAdapter();
        box.setText(test);
        // The box filters asynchronously; waiting for exactly one item with that name makes item 0
        // the test to pick, so the name must match no other test.
        waitFor(() -> adapter.getCount() == 1 && test.equals(((TRFTestListModel) adapter.getItem(0)).getTestname()));
        // A throwaway ListView holding the box's adapter is passed as the parent, so the listener
        // can reach item 0 without the dropdown being shown or tapped.
        ListView parent = new ListView(screen);
        parent.setAdapter(adapter);
        box.getOnItemClickListener().onItemClick(parent, null, 0, 0);
    }

    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling the main looper delivers the selection callback the spinner posts, so the screen
        // reacts before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tube rows of a TRF (fresh views; their controls act on the screen's tubes). */
    static View tube(Activity trf, int position) {
        ListView tubes = trf.findViewById(R.id.listview_tubecontainer);
        // The row is built with no recycled view, so its barcode field and icons act on the tube
        // at that position.
        return tubes.getAdapter().getView(position, null, tubes);
    }

    /** Opens a new TRF from the center's row ("add patient"), once its price list is loaded. */
    static TRFActivity newTrf(Activity centers, String center) {
        // The add patient control of the center's row opens the TRF screen.
        TRFActivity trf = rowControl(centers, center, R.id.textView_add_patient);
        // The test box's adapter fills once the price list loads; a pick before then would find no
        // match.
        waitFor(() -> ((AutoCompleteTextView) trf.findViewById(R.id.autoCompleteTextView_test)).getAdapter().getCount() > 0);
        return trf;
    }

    /** Opens a TRF at the center, fills a patient with the tests, types a barcode per tube and submits. */
    static void order(Activity centers, String center, String name, String mobile, String paid, String... tests) {
        TRFActivity trf = newTrf(centers, center);
        type(trf, R.id.edittext_trf_patientname, name);
        type(trf, R.id.edittext_trf_mobileno, mobile);
        type(trf, R.id.edittext_trf_age, "30");
        // Position 0 is refused on confirm as no age type chosen, so a later position is set.
        select(trf, R.id.spinner_agetype, 3);
        click(trf, R.id.radioButton_male);
        for (String test : tests) {
            pick(trf, test);
        }
        ListView tubes = trf.findViewById(R.id.listview_tubecontainer);
        // Each tube gets the name plus its index, such as USED0 and USED1 for an order named USED,
        // so orders with distinct names use distinct barcodes.
        for (int i = 0; i < tubes.getAdapter().getCount(); i++) {
            ((EditText) tube(trf, i).findViewById(R.id.edittext_tube)).setText(name + i);
        }
        type(trf, R.id.editText_trf_paid, paid);
        click(trf, R.id.button_confirm);
        // Confirm asks for confirmation, and only the positive button sends the order.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // A stored order moves on to the success screen; a refusal would leave the form and fail
        // here.
        assertTrue(next(trf) instanceof SuccessfullyActivity);
    }

    /** Hands the device screen (scanner, recognizer) that was just started its result; answers its intent. */
    static Intent answer(Activity screen, Intent result) {
        // The screen must have just started the scanner or recognizer; this takes that intent off
        // the queue.
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Delivers RESULT_OK with the given data to the screen's onActivityResult, as the device
        // screen would.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, result);
        return started;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        // A field without an error yields null, so tests can check that no error is set.
        return error == null ? null : error.toString();
    }

    static String dialogMessage() {
        // Reads the message of the most recent AlertDialog shown, whichever screen showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void clickDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs what the button's listener posts to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- Job 1: collection centers ----

    @Test
    public void collectionCentersListTheStaffsCentersWithTheirControls() {
        // Logs in without granting permissions, since this test opens no TRF screen itself.
        CollectionCenterActivity centers = entry(login("staff", "staff123"), "Collection Center");
        View lake = centerRow(centers, "Lake Road Center");
        assertEquals("22 Lake Road", text(lake, R.id.textView_frech_address));
        // Picasso loads the center's photo from the API; a center without one keeps the placeholder.
        ImageView photo = lake.findViewById(R.id.imageView_center_image);
        // Each attempt idles the main looper for 200 ms, so Picasso can deliver its batch before
        // the drawable is checked.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso batches what it loaded
            return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        ImageView none = centerRow(centers, "Market Center").findViewById(R.id.imageView_center_image);
        // A center without a photo keeps the placeholder, a plain BitmapDrawable.
        assertEquals(BitmapDrawable.class, none.getDrawable().getClass());

        lake.findViewById(R.id.textView_frech_contactno).performClick();
        // Tapping the number only asks; nothing is dialed until the positive button.
        assertEquals("Do you want to call 9100000002?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(centers).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, so no call permission is needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9100000002", dial.getDataString());

        lake.findViewById(R.id.textView_balance).performClick();
        Intent balance = shadowOf(centers).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals("2", balance.getStringExtra("CENTERID"));
        // FD 5 and FLD 15 are the bounds of the discount the center allows, checked later on the
        // TRF form.
        assertEquals("5", balance.getStringExtra("FD"));
        assertEquals("15", balance.getStringExtra("FLD"));
        lake.findViewById(R.id.textView_mytrfbalance).performClick();
        // Each control of the row starts its own screen; getNextStartedActivity removes each
        // intent it returns, so the checks do not see one another's intents.
        assertEquals(MyTRFActivity.class.getName(), shadowOf(centers).getNextStartedActivity().getComponent().getClassName());
        lake.findViewById(R.id.textView_add_patient).performClick();
        assertEquals(TRFActivity.class.getName(), shadowOf(centers).getNextStartedActivity().getComponent().getClassName());

        ListView list = centers.findViewById(R.id.listview_collectioncenter);
        // With no OPEN extra, tapping the row itself starts no screen.
        list.performItemClick(lake, 1, 0);
        assertNull(shadowOf(centers).getNextStartedActivity());
    }

    @Test
    public void aScreenTheHomeNamesOpensForTheTappedCenter() {
        login("staff", "staff123");
        // The OPEN extra names the screen a tap on a center row should open, as a home entry would
        // pass it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionCenterActivity.class)
                .putExtra("OPEN", BalanceActivity.class);
        CollectionCenterActivity centers = Robolectric.buildActivity(CollectionCenterActivity.class, intent).setup().get();
        BalanceActivity balance = openCenter(centers, "Lake Road Center");
        // The tapped center's id, discount bounds and name all reach the opened screen.
        assertEquals("2", balance.getIntent().getStringExtra("CENTERID"));
        assertEquals("5", balance.getIntent().getStringExtra("FD"));
        assertEquals("15", balance.getIntent().getStringExtra("FLD"));
        assertEquals("Lake Road Center", balance.getIntent().getStringExtra("CENTERNAME"));
    }

    // ---- Job 2: the TRF order ----

    @Test
    public void trfOrderIsPricedGivenItsTubesAndStored() {
        CollectionCenterActivity centers = centers();
        TRFActivity trf = newTrf(centers, "Lake Road Center");
        // A new TRF starts at the center's lowest discount, FD 5.
        assertEquals("5", text(trf, R.id.edittext_trf_discount));
        // Choosing a doctor switches the prices to MRP.
        select(trf, R.id.spinner_doctor, 1);

        click(trf, R.id.btnSpeak);
        // The speak control starts speech recognition, and its first result fills the patient's
        // name.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, answer(trf, new Intent().putExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("ASHA VERMA")))).getAction());
        assertEquals("ASHA VERMA", text(trf, R.id.edittext_trf_patientname));
        type(trf, R.id.edittext_trf_age, "34");
        select(trf, R.id.spinner_agetype, 3);
        click(trf, R.id.radioButton_female);

        pick(trf, "Thyroid Profile");
        pick(trf, "Complete Blood Count");
        pick(trf, "Lipid Profile");
        ListView tests = trf.findViewById(R.id.listview_trftest);
        // Removing the third test leaves the first two, so both the row count and the price drop.
        rowNamed(tests, R.id.textView_test_name, "Lipid Profile").findViewById(R.id.textView_test_remove).performClick();
        assertEquals(2, tests.getAdapter().getCount());
        // With a doctor the tests are priced at their MRP (CBC: 300, not the center's 250).
        assertEquals("800", text(trf, R.id.text_trf_payable_amt));
        // The discount needs a mobile number, and is applied when the field loses focus, hence the
        // moves of focus.
        type(trf, R.id.edittext_trf_mobileno, "9876500001");
        trf.findViewById(R.id.edittext_trf_discount).requestFocus();
        type(trf, R.id.edittext_trf_discount, "10");
        trf.findViewById(R.id.editText_trf_paid).requestFocus();
        // 10 is within 5..15: 800 less 10% is 720, and the saving is 80.
        assertEquals("720", text(trf, R.id.text_trf_totalafterdiscount));
        assertEquals("80", text(trf, R.id.textview_trf_saving));

        tube(trf, 0).findViewById(R.id.imageview_scan).performClick();
        // The scan icon starts the scanner, whose SCAN_RESULT fills the first tube.
        answer(trf, new Intent().putExtra("SCAN_RESULT", "SCAN-1"));
        tube(trf, 1).findViewById(R.id.imageview_barcode).performClick();
        // The barcode icon fills the second tube after a server round trip, so the wait is for the
        // field's text.
        waitFor(() -> text(tube(trf, 1), R.id.edittext_tube).equals("BR300001"));
        assertEquals("SCAN-1", text(tube(trf, 0), R.id.edittext_tube));

        // Two tubes, one of them container 1: the "three container" cue.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener records the shadow of each MediaPlayer the screen creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource cue = DataSource.toDataSource("android.resource://com.briritro/" + R.raw.three_container);
        // Registering MediaInfo for the cue's data source lets the shadow player prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(cue, new ShadowMediaPlayer.MediaInfo(100, 0));
        click(trf, R.id.button_ok);
        // The first player created on OK must have the three-container cue as its source.
        assertEquals(cue, players.get(0).getDataSource());

        type(trf, R.id.editText_trf_paid, "500");
        // 720 payable minus 500 paid leaves 220.
        assertEquals("220", text(trf, R.id.text_trf_remainamount));
        click(trf, R.id.button_confirm);
        assertEquals("Are you sure for take decision?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        SuccessfullyActivity done = next(trf);
        // A stored order moves on to the success screen with its message.
        assertEquals("SUCCESSFULLY SUBMITTED !", text(done, R.id.textView_content));

        BalanceActivity balance = rowControl(centers, "Lake Road Center", R.id.textView_balance);
        ListView list = balance.findViewById(R.id.listview_balance);
        waitFor(() -> list.getAdapter() != null);
        View row = rowNamed(list, R.id.text_adapter_patientname, "ASHA VERMA");
        // The stored order lists both tests with the 10% discount; its total is the 800 before
        // discount, and its balance is 220.
        assertEquals("Thyroid Profile, Complete Blood Count", text(row, R.id.text_adapter_test));
        assertEquals("10%", text(row, R.id.text_adapter_discount));
        assertEquals("₹ 800/-", text(row, R.id.text_adapter_totalamount));
        assertEquals("₹ 220/-", text(row, R.id.text_adapter_balance));
    }

    @Test
    public void trfConfirmKeepsItsChecksAndMessages() {
        CollectionCenterActivity centers = centers();
        // The first order takes barcode USED0 on the server, for the refusal checked at the end.
        order(centers, "Lake Road Center", "USED", "9876500010", "0", "Blood Sugar Fasting");
        TRFActivity trf = newTrf(centers, "Lake Road Center");
        // A discount (5% here) needs a mobile number.
        click(trf, R.id.button_confirm);
        assertEquals("Enter valid mobile no.", error(trf, R.id.edittext_trf_mobileno));
        type(trf, R.id.edittext_trf_mobileno, "9876500011");
        click(trf, R.id.button_confirm);
        assertEquals("Enter Name", error(trf, R.id.edittext_trf_patientname));
        type(trf, R.id.edittext_trf_patientname, "KIRAN");
        click(trf, R.id.button_confirm);
        assertEquals("Enter Age", error(trf, R.id.edittext_trf_age));
        type(trf, R.id.edittext_trf_age, "7");
        click(trf, R.id.button_confirm);
        // Age type and gender are reported by toast rather than as field errors.
        assertEquals("Select Age Type", ShadowToast.getTextOfLatestToast());
        select(trf, R.id.spinner_agetype, 1);
        click(trf, R.id.button_confirm);
        assertEquals("Select gender type", ShadowToast.getTextOfLatestToast());
        click(trf, R.id.radioButton_male);
        click(trf, R.id.button_confirm);
        // With no test picked, confirm shows a dialog instead of sending.
        assertEquals("Please Add Test.", dialogMessage());

        pick(trf, "HbA1c");
        pick(trf, "HbA1c");
        // Picking a test already on the form is refused with a dialog, and the list keeps one
        // copy.
        assertEquals("This test is already added.", dialogMessage());
        // Discount within FD..FLD (5..15), checked on leaving the field and on confirm.
        EditText discount = trf.findViewById(R.id.edittext_trf_discount);
        discount.requestFocus();
        discount.setText("3");
        // 3 is below FD 5: leaving the field resets it to 5 and sets an error.
        trf.findViewById(R.id.editText_trf_paid).requestFocus();
        assertEquals("5", discount.getText().toString());
        assertEquals("Discount is not valid", error(trf, R.id.edittext_trf_discount));
        discount.setError(null);
        discount.setText("20");
        // 20 is above FLD 15 and is caught on confirm too, reset to 5 in the same way.
        click(trf, R.id.button_confirm);
        assertEquals("5", discount.getText().toString());
        assertEquals("Discount is not valid", error(trf, R.id.edittext_trf_discount));
        // HbA1c 450 at 5%: 428 payable after discount.
        type(trf, R.id.editText_trf_paid, "429");
        // 429 is above the 428 payable, and the field is checked as it is typed.
        assertEquals("Paying amount is grater than payable amount.", error(trf, R.id.editText_trf_paid));
        ((EditText) trf.findViewById(R.id.editText_trf_paid)).setError(null);
        // The error was cleared by hand, so this shows confirm repeating the check.
        click(trf, R.id.button_confirm);
        assertEquals("Paying amount is grater than payable amount.", error(trf, R.id.editText_trf_paid));

        type(trf, R.id.editText_trf_paid, "428");
        click(trf, R.id.button_confirm);
        // Both tubes are still blank, so no barcode has been entered or scanned.
        assertEquals("Please enter or scan barcode.", dialogMessage());
        ((EditText) tube(trf, 0).findViewById(R.id.edittext_tube)).setText("USED0");
        ((EditText) tube(trf, 1).findViewById(R.id.edittext_tube)).setText("USED0");
        // Two tubes with the same code are refused on the form before any request.
        click(trf, R.id.button_confirm);
        assertEquals("Already use this code", dialogMessage());
        tube(trf, 1).findViewById(R.id.imageview_scan).performClick();
        answer(trf, new Intent().putExtra("SCAN_RESULT", "USED0"));
        // A scan that repeats another tube's code is refused in the same way.
        assertEquals("Already use this code", dialogMessage());
        ((EditText) tube(trf, 1).findViewById(R.id.edittext_tube)).setText("NEW1");
        // USED0 went with the first order: the server refuses it.
        click(trf, R.id.button_confirm);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Barcode USED0 is already used.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows a toast, and the form stays open for another code.
        assertTrue(!trf.isFinishing());
    }

    @Test
    public void aTenDigitMobileOffersTheEarlierPatient() {
        CollectionCenterActivity centers = centers();
        // The earlier order stores this mobile number with the patient's name, age 30 and male.
        order(centers, "City Center", "RAMESH", "9876500009", "0", "Blood Sugar Fasting");
        TRFActivity trf = newTrf(centers, "City Center");
        // Mended: reaching 10 digits now calls the lookup.
        type(trf, R.id.edittext_trf_mobileno, "9876500009");
        // The lookup answers asynchronously with a dialog holding the patients list, so the wait
        // is for that dialog to be shown and to hold the list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview_pateintlist) != null);
        ListView patients = ShadowDialog.getLatestDialog().findViewById(R.id.listview_pateintlist);
        View row = rowNamed(patients, R.id.text_adapter_patientname, "RAMESH");
        assertEquals("MALE", text(row, R.id.text_adapter_gender));
        // Picking the patient fills the form with the stored name, age and gender.
        patients.performItemClick(row, 0, 0);
        assertEquals("RAMESH", text(trf, R.id.edittext_trf_patientname));
        assertEquals("30", text(trf, R.id.edittext_trf_age));
        assertTrue(((RadioButton) trf.findViewById(R.id.radioButton_male)).isChecked());
    }

    /** Mended: after the offline panel's retry, the tests picked show in the test list. */
    @Test
    public void aTrfOpenedOfflineListsItsTestsAfterRetry() {
        CollectionCenterActivity centers = centers();
        // Waits for the center list while the network is still up.
        centerRow(centers, "Lake Road Center");
        ConnectivityManager network = (ConnectivityManager) centers.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the TRF screen skips its load and shows the offline panel.
        shadowOf(network).setActiveNetworkInfo(null);
        TRFActivity trf = rowControl(centers, "Lake Road Center", R.id.textView_add_patient);
        assertEquals(View.VISIBLE, trf.findViewById(R.id.include_nointernet).getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        // The network is back before retry, so the retry loads the price list.
        click(trf, R.id.button_retry);
        waitFor(() -> ((AutoCompleteTextView) trf.findViewById(R.id.autoCompleteTextView_test)).getAdapter().getCount() > 0);
        pick(trf, "Lipid Profile");
        // The test picked after the retry must appear in the form's list.
        assertEquals(List.of("Lipid Profile"), names(trf.findViewById(R.id.listview_trftest), R.id.textView_test_name));
    }

    /** Mended: the amounts follow a discount reset to FD, and one typed just before confirm. */
    @Test
    public void theAmountsFollowTheDiscountOnResetAndOnConfirm() throws Exception {
        TRFActivity trf = newTrf(centers(), "Lake Road Center");
        type(trf, R.id.edittext_trf_patientname, "TEN OFF");
        type(trf, R.id.edittext_trf_mobileno, "9876500012");
        type(trf, R.id.edittext_trf_age, "30");
        select(trf, R.id.spinner_agetype, 3);
        click(trf, R.id.radioButton_male);
        pick(trf, "HbA1c");
        EditText discount = trf.findViewById(R.id.edittext_trf_discount);
        // 10 is accepted when focus leaves the field; 20 is then out of bounds and resets to FD.
        for (String typed : new String[] {"10", "20"}) {
            discount.requestFocus();
            discount.setText(typed);
            trf.findViewById(R.id.editText_trf_paid).requestFocus();
        }
        // 20 is past FLD 15: back to 5%, 428 of 450.
        assertEquals("428", text(trf, R.id.text_trf_totalafterdiscount));
        ((EditText) tube(trf, 0).findViewById(R.id.edittext_tube)).setText("TEN0");
        ((EditText) tube(trf, 1).findViewById(R.id.edittext_tube)).setText("TEN1");
        type(trf, R.id.editText_trf_paid, "0");
        // 10 is typed with focus left in the field, so confirm itself must apply it.
        discount.requestFocus();
        discount.setText("10");
        click(trf, R.id.button_confirm);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next(trf) instanceof SuccessfullyActivity);
        // Stored as discount 10, 450 less 45 = 405 after discount, and a balance of 405 since
        // nothing was paid.
        assertEquals("10,405,405", MemberTest.query("SELECT customerdiscount, afterdiscount, balance FROM orders WHERE ptname = 'TEN OFF'"));
    }

    // ---- Job 3: a center's balances ----

    @Test
    public void balanceListsWhatIsDueAndTakesAPaymentWithinIt() {
        CollectionCenterActivity centers = centers();
        // Paid 100 on 300 leaves 200, Lipid Profile with nothing paid leaves its whole price, and
        // 100 on Blood Sugar Fasting leaves nothing.
        order(centers, "City Center", "RAJ KUMAR", "", "100", "Complete Blood Count");
        order(centers, "City Center", "MEENA DEVI", "", "0", "Lipid Profile");
        order(centers, "City Center", "PAID UP", "", "100", "Blood Sugar Fasting");
        BalanceActivity balance = rowControl(centers, "City Center", R.id.textView_balance);
        ListView list = balance.findViewById(R.id.listview_balance);
        waitFor(() -> list.getAdapter() != null);
        List<String> due = names(list, R.id.text_adapter_patientname);
        // A fully paid order is left out of the balances.
        assertTrue(due.contains("RAJ KUMAR") && due.contains("MEENA DEVI") && !due.contains("PAID UP"));
        // The search matches part of a name and ignores case: "mee" finds only MEENA DEVI.
        type(balance, R.id.edittext_balance_search, "mee");
        assertEquals(List.of("MEENA DEVI"), names(list, R.id.text_adapter_patientname));
        type(balance, R.id.edittext_balance_search, "");
        // Clearing the search brings back the same rows in the same order.
        assertEquals(due, names(list, R.id.text_adapter_patientname)); // mended: clearing the search notifies the list

        View raj = rowNamed(list, R.id.text_adapter_patientname, "RAJ KUMAR");
        assertEquals("₹ 200/-", text(raj, R.id.text_adapter_balance));
        raj.performClick();
        // Tapping the row opens the payment dialog with the 200 due.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("200", text(pay.getWindow().getDecorView(), R.id.text_dialog_balance));
        EditText amount = pay.findViewById(R.id.editText_amount);
        pay.findViewById(R.id.button_done).performClick();
        // An empty amount is refused before any request.
        assertEquals("Enter amount.", amount.getError().toString());
        amount.setText("201");
        pay.findViewById(R.id.button_done).performClick();
        // 201 is above the 200 due, so it is refused with an error.
        assertEquals("Paying amount is grater than balance amount.", amount.getError().toString());
        amount.setText("150");
        pay.findViewById(R.id.button_done).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the server takes 150 the list reloads: the balance is 200 - 150 = 50 and the paid
        // amount 100 + 150 = 250.
        waitFor(() -> text(rowNamed(list, R.id.text_adapter_patientname, "RAJ KUMAR"), R.id.text_adapter_balance).equals("₹ 50/-"));
        assertEquals("₹ 250/-", text(rowNamed(list, R.id.text_adapter_patientname, "RAJ KUMAR"), R.id.text_adapter_paid));
    }

    @Test
    public void aPaymentTheServerFailsOrAnswersWithoutItsMessageClosesTheWaitAndSaysSo() throws Exception {
        CollectionCenterActivity centers = centers();
        order(centers, "City Center", "RAJ KUMAR", "", "100", "Complete Blood Count");
        BalanceActivity balance = rowControl(centers, "City Center", R.id.textView_balance);
        ListView list = balance.findViewById(R.id.listview_balance);
        waitFor(() -> list.getAdapter() != null);
        // A local server on a free port answers every path with code 300 and no message.
        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbled.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"300\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbled.start();
        // The payment URL is a static field, so it is saved to be restored later.
        String api = CommonActivity.balancepaid_api;
        try {
            // With the orders table renamed, the first turn's payment fails on the server.
            sql("ALTER TABLE orders RENAME TO orders_away"); // the next test's API is built afresh
            for (String reply : new String[]{"failed", "without msg"}) {
                rowNamed(list, R.id.text_adapter_patientname, "RAJ KUMAR").performClick();
                Dialog pay = ShadowDialog.getLatestDialog();
                ((EditText) pay.findViewById(R.id.editText_amount)).setText("50");
                pay.findViewById(R.id.button_done).performClick();
                clickDialog(DialogInterface.BUTTON_POSITIVE);
                Dialog wait = ShadowDialog.getLatestDialog();
                // The wait dialog must be closed again, and the failure reported by toast, for
                // both kinds of answer.
                quiet();
                assertFalse(reply, wait.isShowing());
                assertEquals(reply, "No Internet Connection", ShadowToast.getTextOfLatestToast());
                // The toast is reset so the second turn's check cannot pass on the first turn's
                // toast.
                ShadowToast.reset();
                // The second turn sends the payment to the local server, whose answer lacks its
                // message.
                CommonActivity.balancepaid_api = "http://127.0.0.1:" + garbled.getAddress().getPort() + "/balancepaid.php";
            }
        } finally {
            // Restored in finally because the static URL would otherwise stay pointed at the local
            // server for later tests in the same run.
            CommonActivity.balancepaid_api = api;
            garbled.stop(0);
        }
    }

    @Test
    public void clearingTheBalanceAdapterSearchShowsEveryRowAgain() {
        ArrayList<BalanceModel> rows = new ArrayList<>();
        for (String name : new String[]{"RAJ KUMAR", "MEENA DEVI"}) {
            // Two rows whose names differ, so "mee" keeps one of them.
            rows.add(new BalanceModel("1", "TRF1", name, "", "", "", "", "300", "0", "300", "0", "300"));
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        BalanceAdapter adapter = new BalanceAdapter(list.getContext(), rows);
        list.setAdapter(adapter);
        // The filter is called directly on the adapter, with no screen or server involved.
        adapter.filter("mee");
        adapter.filter("");
        // Clearing the filter must bring back both rows and tell the list, so its count is 2
        // again.
        assertEquals(2, list.getCount());
    }

    // ---- Job 4: My TRF ----

    @Test
    public void myTrfListsTheCentersOrdersAndOpensTheirScreens() {
        CollectionCenterActivity centers = centers();
        order(centers, "City Center", "SITA RAM", "9876500002", "0", "Thyroid Profile");
        // An order at another center, which must not show in this center's list.
        order(centers, "Lake Road Center", "ELSEWHERE", "9876500003", "0", "Thyroid Profile");
        MyTRFActivity my = rowControl(centers, "City Center", R.id.textView_mytrfbalance);
        ListView list = my.findViewById(R.id.listview_mytrf);
        waitFor(() -> list.getAdapter() != null);
        List<String> mine = names(list, R.id.text_adapter_patientname);
        // Only the center's own orders are listed.
        assertTrue(mine.contains("SITA RAM") && !mine.contains("ELSEWHERE"));
        View row = rowNamed(list, R.id.text_adapter_patientname, "SITA RAM");
        assertEquals("Thyroid Profile", text(row, R.id.text_adapter_test));
        // Thyroid Profile at this center with nothing paid leaves its whole 500 as balance.
        assertEquals("₹ 500/-", text(row, R.id.text_adapter_balance));
        type(my, R.id.edittext_mytrf_search, "zz");
        // A search that matches no patient empties the list; clearing it brings back the same
        // rows.
        assertEquals(0, list.getCount());
        type(my, R.id.edittext_mytrf_search, "");
        assertEquals(mine, names(list, R.id.text_adapter_patientname));

        row.findViewById(R.id.button_update_detail).performClick();
        TRFUpdateActivity update = next(my);
        // The update screen gets the center's id and the order's id.
        assertEquals("1", update.getIntent().getStringExtra("CENTERID"));
        row.findViewById(R.id.button_add_test).performClick();
        TRFAddTestActivity add = next(my);
        // Both screens are opened for the same order, so their ID extras match.
        assertEquals(update.getIntent().getStringExtra("ID"), add.getIntent().getStringExtra("ID"));
        assertEquals("SITA RAM", text(add, R.id.edittext_trf_patientname));
        // The add test screen shows the order's patient and current test.
        assertEquals("Thyroid Profile", text(add, R.id.textView_trf_testname));
    }

    // ---- Job 5: updating a TRF ----

    /** Opens My TRF at the center and answers the row of that patient, once listed. */
    static View myTrfRow(Activity centers, String center, String name) {
        // My TRF is opened afresh each time, so the row reflects the latest stored state.
        MyTRFActivity my = rowControl(centers, center, R.id.textView_mytrfbalance);
        ListView list = my.findViewById(R.id.listview_mytrf);
        waitFor(() -> list.getAdapter() != null);
        return rowNamed(list, R.id.text_adapter_patientname, name);
    }

    @Test
    public void updateLoadsTheTrfDeletesATestAndSavesTheDetails() {
        CollectionCenterActivity centers = centers();
        order(centers, "City Center", "GITA", "9876500004", "0", "Thyroid Profile", "Blood Sugar Fasting");
        View row = myTrfRow(centers, "City Center", "GITA");
        row.findViewById(R.id.button_update_detail).performClick();
        // The row's context is the My TRF screen, so next reads the screen it started.
        TRFUpdateActivity update = next((Activity) row.getContext());
        // The TRF loads asynchronously, so the wait is for the stored name to appear.
        waitFor(() -> text(update, R.id.edittext_trf_patientname).equals("GITA"));
        assertEquals("9876500004", text(update, R.id.edittext_trf_mobileno));
        // Position 3 and male are as order set them.
        assertEquals(3, ((Spinner) update.findViewById(R.id.spinner_agetype)).getSelectedItemPosition());
        assertTrue(((RadioButton) update.findViewById(R.id.radioButton_male)).isChecked());

        ListView tests = update.findViewById(R.id.listview_trftest);
        // Removing a test on the update screen deletes it on the server, which answers with a
        // dialog message.
        rowNamed(tests, R.id.textView_test_name, "Blood Sugar Fasting").findViewById(R.id.textView_test_remove).performClick();
        waitFor(() -> dialogMessage().equals("Test deleted successfully"));
        // The list drops to the one remaining test.
        assertEquals(1, tests.getCount());

        type(update, R.id.edittext_trf_patientname, "GITA RANI");
        click(update, R.id.radioButton_female);
        click(update, R.id.button_confirm);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirm sends the changes, and the screen finishes once the server answers.
        waitFor(update::isFinishing);
        assertEquals("TRF updated successfully", ShadowToast.getTextOfLatestToast());

        row = myTrfRow(centers, "City Center", "GITA RANI");
        assertEquals("Thyroid Profile", text(row, R.id.text_adapter_test));
        // Only Thyroid Profile remains, so the order's balance is its 500.
        assertEquals("₹ 500/-", text(row, R.id.text_adapter_balance));
        row.findViewById(R.id.button_update_detail).performClick();
        TRFUpdateActivity again = next((Activity) row.getContext());
        waitFor(() -> text(again, R.id.edittext_trf_patientname).equals("GITA RANI"));
        // Reopening must show the gender saved by the update.
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton_female)).isChecked()); // mended: gender sent
    }

    /** Mended: the update's button is enabled again after any answer. */
    @Test
    public void updateCanBeSentAgainAfterARefusal() {
        login("staff", "staff123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRFUpdateActivity.class)
                .putExtra("ID", "999").putExtra("CENTERID", "1");
        TRFUpdateActivity update = Robolectric.buildActivity(TRFUpdateActivity.class, intent).setup().get();
        // The load's refusal shows a toast; resetting toasts lets the wait below catch the second
        // refusal.
        waitFor(() -> "No such TRF".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        type(update, R.id.edittext_trf_patientname, "NOBODY");
        type(update, R.id.edittext_trf_age, "40");
        select(update, R.id.spinner_agetype, 3);
        click(update, R.id.radioButton_male);
        click(update, R.id.button_confirm);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The update is refused in the same way by the server.
        waitFor(() -> "No such TRF".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button can be clicked again.
        assertTrue(update.findViewById(R.id.button_confirm).isClickable());
    }

    // ---- Job 6: adding a test to a TRF ----

    @Test
    public void addTestOffersTheTestsTheTrfLacksAndAddsOne() {
        CollectionCenterActivity centers = centers();
        // Another order first, so this order's id differs from the first one stored.
        order(centers, "City Center", "FIRST", "", "0", "Blood Sugar Fasting");
        order(centers, "City Center", "HARI", "", "100", "Complete Blood Count");
        View row = myTrfRow(centers, "City Center", "HARI");
        row.findViewById(R.id.button_add_test).performClick();
        TRFAddTestActivity add = next((Activity) row.getContext());
        ListAdapter rates = ((AutoCompleteTextView) add.findViewById(R.id.autoCompleteTextView_test)).getAdapter();
        // The rate list for this order offers the 7 tests less the one it already has, which makes
        // 6.
        waitFor(() -> rates.getCount() == 6); // mended: the rate list is asked for this order's id
        for (int i = 0; i < rates.getCount(); i++) {
            // The test already on the order is not offered.
            assertTrue(!((TRFTestListModel) rates.getItem(i)).getTestname().equals("Complete Blood Count"));
        }
        click(add, R.id.button_confirm);
        // Confirm with no test picked shows a dialog instead of sending.
        assertEquals("Please Add Test.", dialogMessage());
        pick(add, "Lipid Profile");
        pick(add, "HbA1c");
        // A second pick is refused, so only one test is added at a time.
        assertEquals("Only one test can be added in one time", dialogMessage());
        click(add, R.id.button_confirm);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next(add) instanceof SuccessfullyActivity);

        row = myTrfRow(centers, "City Center", "HARI");
        assertEquals("Complete Blood Count, Lipid Profile", text(row, R.id.text_adapter_test));
        // 300 for Complete Blood Count plus 600 for Lipid Profile gives 900; less the 100 paid
        // leaves 800.
        assertEquals("₹ 900/-", text(row, R.id.text_adapter_totalamount));
        assertEquals("₹ 800/-", text(row, R.id.text_adapter_balance));
    }
}
