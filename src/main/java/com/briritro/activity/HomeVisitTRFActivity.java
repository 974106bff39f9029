/*
 * Runs a test request form. On start it posts to the price list service and fills three things:
 * the test autocomplete, the associate doctor spinner and a master list of sample containers.
 * Staff then pick tests, enter patient details and scan a barcode for each container. Selected
 * tests live in arrayList_select. TubeVisibleList turns their container ids into
 * arrayList_tube_final, and TotalAmount turns their prices, the discount and the paid amount into
 * the amount labels; both must run after every change to the tests. The confirm button validates
 * the form, copies it into the str_ fields and, after a YES, TRFOrderList posts it. Typing a
 * ten-digit mobile number looks up earlier patients to prefill the form.
 */
package com.briritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.HomeVisitTRFTestListAdapter;
import com.briritro.Adapter.HomeVisitTubeContainerAdapter;
import com.briritro.Adapter.PateintListAdapter;
import com.briritro.Adapter.SpinnerDoctorAdapter;
import com.briritro.Adapter.TestAutoCompleteAdapter;
import com.briritro.Adapter.TRFTestListAdapter;
import com.briritro.Adapter.TubeContainerAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Common.GPSTracker;
import com.briritro.Common.Utility;
import com.briritro.Model.DoctorModel;
import com.briritro.Model.PateintListModel;
import com.briritro.Model.TRFTestListModel;
import com.briritro.Model.TubeContainerModel;
import com.briritro.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVisitTRFActivity extends Activity implements TRFTestListAdapter.Host, TubeContainerAdapter.Host {
    private AppPreference appPreference;
    private Button btn_confirm, btn_ok, button_retry;
    private TestAutoCompleteAdapter adapter;
    private HomeVisitTRFTestListAdapter  adapter_trf;
    private SpinnerDoctorAdapter dr_adapter;
    private ProgressDialog progressDialog;
    private ExpandableHeightListView listView;
    private ExpandableHeightListView listview_tubecontainer;
    /**
     * arrayList holds the whole price list from PriceListAuth and backs the autocomplete.
     * arrayList_select holds the tests chosen for this order and is the list adapter_trf shows, so
     * code that assigns a new list to it must also build a new adapter_trf.
     */
    private ArrayList<TRFTestListModel> arrayList, arrayList_select;
    private ArrayList<DoctorModel> dr_model;
    private ArrayList<PateintListModel> arrayList_pateint;
    private AutoCompleteTextView autocomplete__test;
    private EditText editText_referralcode, editText_name, editText_address, editText_reffer, editText_remark, editText_discount,
            editText_paid, editText_mobile, editText_emailid, editText_age;
    private Spinner spinner_dr, spinner_title;
    private RadioButton radiobtn_male, radiobtn_female;
    private TextView text_total_mrp, text_payable_amt, text_saving, text_remainamt, text_afterdiscount_amt;
    private RelativeLayout layout_nointernet;
    private ImageButton btnSpeak_name, btnSpeak_address, btnSpeak_reffer, btnSpeak_remark;
    private LinearLayout layout_discount;
    /**
     * str_fd and str_fld come from the intent and stay "0" without extras. In the discount checks,
     * str_fd is both the lowest allowed and the default discount, and str_fld is the highest;
     * str_fld "0" means no range is enforced. Both must be integer strings, because
     * Integer.parseInt reads them.
     */
    private String str_centerid = "", str_fd = "0", str_fld = "0", str_balance;
    /**
     * Request code for speech input, which onActivityResult matches before filling the field
     * chosen by check_btn. REQ_CODE_EDTA is the request code used when opening the location
     * settings screen.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private final int REQ_CODE_EDTA = 101;
    /**
     * arrayList_tube is the master container list from the server, each entry with an empty
     * barcode. arrayList_tube_final holds copies of the containers the selected tests need and
     * receives the scanned barcodes. arrayList_tube_select is the raw container id list,
     * duplicates included, that TubeVisibleList collects first.
     */
    private ArrayList<TubeContainerModel> arrayList_tube,arrayList_tube_final;
    private ArrayList<String> arrayList_tube_select;
    private HomeVisitTubeContainerAdapter adapter_tubecontainer;

    boolean doubleBackToExitPressedOnce = false;
    private String str_check_gender = "";
    /**
     * check_btn records which speech button was tapped: 0 name, 2 address, 3 referrer, 5 remark.
     * str_check_tube is the index into arrayList_tube_final that the next scanned barcode is
     * written to.
     */
    int check_btn = 0;
    private int str_check_tube = 0;
    Location gpsLocation;
    GPSTracker gpsTracker;
    MediaPlayer mp;
    /**
     * Snapshots of the form taken by the confirm button. TRFOrderList reads these strings, not the
     * views, when Volley asks for the request parameters.
     */
    private String str_ref_code = "", str_title = "", str_name = "", str_mobile = "", str_age = "",
                   str_emailid = "", str_address = "", str_referr_id = "", str_reffer = "", str_total = "", str_remark = "",
                   str_totamamt = "", str_disc = "", str_afterdis = "", str_paid = "";
    /**
     * Sent with the order. They are assigned only in GPSLocation and hold 0.0 until it stores a
     * fix.
     */
    private double latitude, longitude;
    LocationManager locationManager;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    boolean checkGPS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trf_homevisit);
        appPreference = new AppPreference(HomeVisitTRFActivity.this);
        progressDialog = new ProgressDialog(HomeVisitTRFActivity.this);
        // checkGPS captures the GPS state once at start; isLocationEnabled asks the location
        // manager again every time it runs.
        locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        checkGPS = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        Utility.checkLocationPermission(HomeVisitTRFActivity.this);

        text_total_mrp = (TextView) findViewById(R.id.text_trf_total_mrp);
        text_payable_amt = (TextView) findViewById(R.id.text_trf_payable_amt);

        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);

        radiobtn_male = (RadioButton)findViewById(R.id.radioButton_male);
        radiobtn_female = (RadioButton)findViewById(R.id.radioButton_female);

        spinner_dr = (Spinner) findViewById(R.id.spinner_doctor);
        spinner_title = (Spinner) findViewById(R.id.spinner_title);
        editText_referralcode = (EditText) findViewById(R.id.edittext_trf_referralcode);
        editText_name = (EditText) findViewById(R.id.edittext_trf_patientname);
        editText_mobile = (EditText) findViewById(R.id.edittext_trf_mobileno);
        editText_age = (EditText) findViewById(R.id.edittext_trf_age);
        editText_emailid = (EditText) findViewById(R.id.edittext_trf_emailid);
        editText_address = (EditText) findViewById(R.id.edittext_trf_address);
        editText_reffer = (EditText) findViewById(R.id.edittext_trf_refferdoctor);
        editText_remark = (EditText) findViewById(R.id.edittext_trf_remark);
        text_saving = (TextView) findViewById(R.id.textview_trf_saving);
        text_remainamt = (TextView) findViewById(R.id.text_trf_remainamount);
        text_afterdiscount_amt = (TextView) findViewById(R.id.text_trf_totalafterdiscount);
        editText_paid = (EditText) findViewById(R.id.editText_trf_paid);
        // Paid stays disabled until TotalAmount sees at least one selected test, so no amount can
        // be entered against an empty order.
        editText_paid.setEnabled(false);
        editText_discount = (EditText) findViewById(R.id.edittext_trf_discount);
        // Input filters also run on text set from code, so speech results and patient data filled
        // in by ViewDialog come out upper case as well.
        editText_name.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        editText_reffer.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        editText_address.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        btn_confirm = (Button) findViewById(R.id.button_confirm);
        autocomplete__test = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_test);
        // A threshold of 1 shows suggestions after the first typed character.
        autocomplete__test.setThreshold(1);

        listView = (ExpandableHeightListView) findViewById(R.id.listview_trftest);
        listView.setExpanded(true);
        listView.setFocusable(false);

        listview_tubecontainer = (ExpandableHeightListView) findViewById(R.id.listview_tubecontainer);
        listview_tubecontainer.setItemsCanFocus(true);
        listview_tubecontainer.setExpanded(true);
        listview_tubecontainer.setFocusable(false);

        arrayList_tube_select = new ArrayList<>();
        arrayList_tube = new ArrayList<>();
        arrayList_tube_final = new ArrayList<>();

        arrayList = new ArrayList<>();
        arrayList_select = new ArrayList<>();
        dr_model = new ArrayList<>();
        arrayList_pateint = new ArrayList<>();
        // This adapter starts on the still empty list; PriceListAuth installs a new one once the
        // price list arrives.
        adapter = new TestAutoCompleteAdapter(this, R.id.lbl_name, arrayList);
        autocomplete__test.setThreshold(1);
        autocomplete__test.setAdapter(adapter);

        btnSpeak_name = (ImageButton) findViewById(R.id.btnSpeak);
        btnSpeak_address = (ImageButton) findViewById(R.id.btnSpeak_address);
        btnSpeak_reffer = (ImageButton) findViewById(R.id.btnSpeak_reffer);
        btnSpeak_remark = (ImageButton) findViewById(R.id.btnSpeak_remark);
        layout_discount = (LinearLayout)findViewById(R.id.layout_discount);
        btn_ok = (Button) findViewById(R.id.button_ok);

        // The two extras pick one of three discount modes. FD "0" with FLD "0" hides the discount,
        // so TotalAmount applies none. FD "5" with FLD "0" shows 5 in a locked field. FD "5" with
        // FLD "15" shows 5 in an editable field that the focus-loss and confirm checks keep
        // between 5 and 15. Any other pair leaves the layout as inflated.
        if (getIntent().getExtras() != null) {
            str_centerid = getIntent().getStringExtra("CENTERID");
            str_fd = getIntent().getStringExtra("FD");
            str_fld = getIntent().getStringExtra("FLD");

            if (str_fd.equals("0") && str_fld.equals("0")) {
                layout_discount.setVisibility(View.GONE);
            }
            if (!str_fd.equals("0") && str_fld.equals("0")) {
                layout_discount.setVisibility(View.VISIBLE);
                editText_discount.setText(str_fd);
                editText_discount.setClickable(false);
                editText_discount.setFocusable(false);
                editText_discount.setEnabled(false);
            }
            if (!str_fd.equals("0") && !str_fld.equals("0")) {
                layout_discount.setVisibility(View.VISIBLE);
                editText_discount.setText(str_fd);
                editText_discount.setClickable(true);
                editText_discount.setFocusable(true);
                editText_discount.setEnabled(true);
            }
        }

        spinner_dr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // doctor is computed before str_referr_id is overwritten, so it says whether the
                // previous choice was a real doctor. Integer.parseInt runs on the id, so every
                // doctor id from the server must be numeric; the placeholder's id is "0".
                boolean doctor = str_referr_id != null && !str_referr_id.equals("") && Integer.parseInt(str_referr_id) > 0;
                // position indexes dr_model directly. This works because PriceListAuth builds the
                // spinner adapter from that same list, with the placeholder at index 0.
                str_referr_id = dr_model.get(position).getId();
                // Choosing a real doctor throws away the selected tests, the tube list and the
                // discount, since tests already added carry prices chosen under the previous
                // doctor. Going back from a doctor to position 0 drops them the same way, as they
                // were priced with the doctor, gives back FD and clears the referrer name.
                if (position > 0) {
                    editText_reffer.setText(dr_model.get(position).getDrname());
                    editText_discount.setText("0");
                    arrayList_select = new ArrayList<>();
                    adapter_trf = new HomeVisitTRFTestListAdapter(HomeVisitTRFActivity.this, arrayList_select);
                    listView.setAdapter(adapter_trf);
                    TubeVisibleList();
                    TotalAmount();

                    autocomplete__test.setText("");
                }else{
                    editText_reffer.setText("");
                    if (doctor) {
                        editText_discount.setText(str_fd);
                        arrayList_select = new ArrayList<>();
                        adapter_trf = new HomeVisitTRFTestListAdapter(HomeVisitTRFActivity.this, arrayList_select);
                        listView.setAdapter(adapter_trf);
                        TubeVisibleList();
                        TotalAmount();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        spinner_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen title is later placed before the name in the ptname request
                // parameter.
                str_title = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        btnSpeak_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each speech button sets check_btn before starting recognition, so that
                // onActivityResult knows which field receives the recognized text.
                check_btn = 0;
                promptSpeechInput();
            }
        });
        btnSpeak_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check_btn = 2;
                promptSpeechInput();
            }
        });
        btnSpeak_reffer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check_btn = 3;
                promptSpeechInput();
            }
        });
        btnSpeak_remark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check_btn = 5;
                promptSpeechInput();
            }
        });

        autocomplete__test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a suggestion adds a copy of it to arrayList_select. If a test with the
                // same id is already there, a dialog is shown and nothing changes.
                TRFTestListModel item = (TRFTestListModel) parent.getAdapter().getItem(position);
                if (arrayList_select != null && arrayList_select.size() != 0) {
                    for (int i = 0; i < arrayList_select.size(); i++) {
                        if (item.getId().equals(arrayList_select.get(i).getId())) {
                            AlreadyTestAddDialog(HomeVisitTRFActivity.this);
                            return;
                        }
                    }
                }
                // The seventh constructor argument is the billed customer price. With a doctor
                // chosen it gets the list price, so a test priced "800" with customer price "600"
                // is billed 800; with no doctor it is billed 600. TotalAmount compares the two
                // strings, so these copies count as list-price tests for the discount.
                if (str_referr_id != null && !str_referr_id.equals("") && Integer.parseInt(str_referr_id) > 0) {
                    arrayList_select.add(new TRFTestListModel(item.getId(), item.getTestname(), item.getPrice(), item.getTubeid(), item.getRateid(), item.getLtol(), item.getPrice(), item.getCpt(), item.isCheck(), item.getUrgent(), item.getOutsource()));
                } else {
                    arrayList_select.add(new TRFTestListModel(item.getId(), item.getTestname(), item.getPrice(), item.getTubeid(), item.getRateid(), item.getLtol(), item.getCustomerprice(), item.getCpt(), item.isCheck(), item.getUrgent(), item.getOutsource()));
                }

                // notifyDataSetChanged shows the new row because adapter_trf wraps this same
                // arrayList_select object. The tubes and amounts are then rebuilt from the updated
                // list.
                adapter_trf.notifyDataSetChanged();
                TubeVisibleList();
                TotalAmount();
                autocomplete__test.setText("");
                hideSoftKeyboard();
            }
        });

        // First pairing of the selected-test list with its adapter; later reassignments of
        // arrayList_select repeat this pairing.
        adapter_trf = new HomeVisitTRFTestListAdapter(HomeVisitTRFActivity.this, arrayList_select);
        listView.setAdapter(adapter_trf);

        editText_discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The discount is checked only when the field loses focus. With FD 5 and FLD 15,
                // typing 3 or 20 puts 5 back and shows an error, while typing 10 keeps it. An
                // empty field is reset to FD. Integer.parseInt needs a whole number, so text such
                // as "7.5" throws NumberFormatException here. Every path ends in TotalAmount, so
                // the labels follow the value.
                if (hasFocus == false) {
                    if (editText_discount.getText().toString() != null && !editText_discount.getText().toString().equals("")) {
                        str_disc = editText_discount.getText().toString();
                        if (str_disc != null && !str_disc.equals("")) {
                            int disc_value = Integer.parseInt(str_disc);
                            // When str_fld is "0", no range applies and the discount is used as
                            // typed.
                            if (!str_fld.equals("0")) {
                                if (disc_value < Integer.parseInt(str_fd)) {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    editText_discount.setError("Discount is not valid");
                                    return;
                                } else if (disc_value > Integer.parseInt(str_fld)) {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    editText_discount.setError("Discount is not valid");
                                    return;
                                }
                            }
                            TotalAmount();
                        }
                    } else {
                        editText_discount.setText(str_fd);
                        TotalAmount();
                    }
                }
            }
        });
        editText_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The lookup fires whenever a change leaves exactly ten characters, so editing a
                // ten-digit number and ending at ten again sends another request. Shorter or
                // longer text does nothing.
                if (s != null && s.length() == 10) {
                    str_mobile = editText_mobile.getText().toString();
                    if (CommonActivity.isNetworkAvailable(HomeVisitTRFActivity.this)) {
                        PateintListAuth();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        editText_paid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing paid shows the whole after-discount amount as the balance. A value of
                // "0" skips the checks below and leaves the labels as they are.
                if (s == null || s.length() == 0) {
                    text_remainamt.setText(text_afterdiscount_amt.getText().toString());
                    return;
                } else if (!editText_paid.getText().toString().equals("0")) {
                    // TotalAmount runs first to refresh the balance. Paid is then compared with
                    // the after-discount amount when the discount is shown, otherwise with the
                    // payable amount. With 1050 due, paid 1100 sets the error, while paid 1000
                    // leaves a balance of 50. Paid is read with parseInt, so it must be a whole
                    // number.
                    if (layout_discount.getVisibility() == View.VISIBLE) {
                        if (text_afterdiscount_amt.getText().toString() != null && !text_afterdiscount_amt.getText().toString().equals("")) {
                            TotalAmount();
                            if (Integer.parseInt(editText_paid.getText().toString()) > Double.valueOf(text_afterdiscount_amt.getText().toString())) {
                                editText_paid.setError("Paying amount is grater than payable amount.");
                                editText_paid.requestFocus();
                                return;
                            }
                        }
                    } else {
                        if (text_payable_amt.getText().toString() != null && !text_payable_amt.getText().toString().equals("")) {
                            TotalAmount();
                            if (Integer.parseInt(editText_paid.getText().toString()) > Double.valueOf(text_payable_amt.getText().toString())) {
                                editText_paid.setError("Paying amount is grater than payable amount.");
                                editText_paid.requestFocus();
                                return;
                            }
                        }
                    }
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The price list is loaded once at start. Without a network, the no-internet layout and
        // its retry button are shown instead.
        if (CommonActivity.isNetworkAvailable(HomeVisitTRFActivity.this)) {
            progressDialog.setMessage("Waiting....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            PriceListAuth();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry empties every list that PriceListAuth refills and binds adapter_trf to the
                // new empty selection before asking again, so tests chosen earlier are dropped.
                if (CommonActivity.isNetworkAvailable(HomeVisitTRFActivity.this)) {
                    arrayList_tube_select = new ArrayList<>();
                    arrayList_tube = new ArrayList<>();
                    arrayList_tube_final = new ArrayList<>();

                    arrayList = new ArrayList<>();
                    arrayList_select = new ArrayList<>();
                    adapter_trf = new HomeVisitTRFTestListAdapter(HomeVisitTRFActivity.this, arrayList_select);
                    listView.setAdapter(adapter_trf);
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    PriceListAuth();
                }
            }
        });

        // speakText chooses an audio clip from the current tube list.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakText();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made unclickable at once so a second tap cannot start a second
                // order. Every early stop below, the NO answer, the request's error listener and
                // its parsed replies make it clickable again.
                btn_confirm.setClickable(false);

                if (radiobtn_male.isChecked()) {
                    str_check_gender = "MALE";
                }
                if (radiobtn_female.isChecked()) {
                    str_check_gender = "FEMALE";
                }
                // The amounts are recomputed first: a discount typed into the still focused field
                // has not been applied by its focus-loss check.
                TotalAmount();
                str_ref_code = editText_referralcode.getText().toString();
                str_name = editText_name.getText().toString();
                str_mobile = editText_mobile.getText().toString();
                str_age = editText_age.getText().toString();
                str_emailid = editText_emailid.getText().toString();
                str_address = editText_address.getText().toString();
                str_reffer = editText_reffer.getText().toString();
                str_remark = editText_remark.getText().toString();
                str_totamamt = text_payable_amt.getText().toString();
                str_paid = editText_paid.getText().toString();
                str_disc = editText_discount.getText().toString();
                str_afterdis = text_afterdiscount_amt.getText().toString();
                str_balance = text_remainamt.getText().toString();

                // A discount above 0 requires a ten-digit mobile number, so discount 10 with
                // mobile "98765" stops here. An empty discount only clears focus from the mobile
                // field.
                if (str_disc != null && !str_disc.equals("")) {
                    if (Integer.parseInt(str_disc) > 0 && str_mobile.length() != 10) {
                        btn_confirm.setClickable(true);
                        editText_mobile.setError("Enter valid mobile no.");
                        editText_mobile.requestFocus();
                        return;
                    }
                } else {
                    editText_mobile.clearFocus();
                }

                // A mobile number is optional, but one that is entered must have exactly ten
                // characters; a wrong one is also cleared.
                if (str_mobile != null && !str_mobile.equals("")) {
                    if (str_mobile.length() != 10) {
                        editText_mobile.setText("");
                        btn_confirm.setClickable(true);
                        editText_mobile.setError("Enter valid mobile no.");
                        editText_mobile.requestFocus();
                        return;
                    }
                }
                if (str_emailid != null && !str_emailid.equals("")) {
                    if (!str_emailid.matches(emailPattern)) {
                        btn_confirm.setClickable(true);
                        Toast.makeText(getApplicationContext(), "Enter valid emailid", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Name, age, gender and at least one test are checked in that order, and only the
                // first missing item is reported.
                if (str_name != null && str_name.equals("")) {
                    btn_confirm.setClickable(true);
                    editText_name.setError("Enter Name");
                    editText_name.requestFocus();
                } else if (str_age != null && str_age.equals("")) {
                    btn_confirm.setClickable(true);
                    editText_age.setError("Enter Age");
                    editText_age.requestFocus();
                } else if (!radiobtn_male.isChecked() && !radiobtn_female.isChecked()) {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select gender type", Toast.LENGTH_SHORT).show();
                } else if (arrayList_select.size() == 0) {
                    btn_confirm.setClickable(true);
                    AddTestDialog(HomeVisitTRFActivity.this);
                } else {
                    // Same range rule as the focus-loss listener, applied again here because that
                    // listener may not have run for the value on screen. An out-of-range value is
                    // reset to FD and focused.
                    if (layout_discount.getVisibility() == View.VISIBLE) {
                        if (str_disc != null && !str_disc.equals("")) {
                            int disc_value = Integer.parseInt(str_disc);
                            if (!str_fld.equals("0")) {
                                if (disc_value < Integer.parseInt(str_fd)) {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    btn_confirm.setClickable(true);
                                    editText_discount.setError("Discount is not valid");
                                    editText_discount.requestFocus();
                                    return;
                                } else if (disc_value > Integer.parseInt(str_fld)) {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    btn_confirm.setClickable(true);
                                    editText_discount.setError("Discount is not valid");
                                    editText_discount.requestFocus();
                                    return;
                                }
                            }
                        }
                    }
                    // TotalAmount ran above with at least one test, so str_afterdis holds a number
                    // here, and paid may not exceed it.
                    if (str_paid != null && !str_paid.equals("")) {
                        if (Integer.parseInt(str_paid) > Double.valueOf(str_afterdis)) {
                            btn_confirm.setClickable(true);
                            editText_paid.setError("Paying amount is grater than payable amount.");
                            editText_paid.requestFocus();
                            return;
                        }
                    }
                    // Every tube needs a barcode, and no two tubes may share one. The pairwise
                    // loop compares each tube with every later one, so barcodes A1, B2, A1 stop at
                    // the pair at indexes 0 and 2.
                    if (arrayList_tube_final != null && arrayList_tube_final.size() != 0) {
                        for (int i = 0; i < arrayList_tube_final.size(); i++) {
                            if (arrayList_tube_final.get(i).getTubebarcode().equals("")) {
                                btn_confirm.setClickable(true);
                                AddBarcodeDialog(HomeVisitTRFActivity.this);
                                return;
                            }
                        }
                        for (int i = 0; i < arrayList_tube_final.size(); i++) {
                            for (int j = i + 1; j < arrayList_tube_final.size(); j++) {
                                if (arrayList_tube_final.get(i).getTubebarcode().equals(arrayList_tube_final.get(j).getTubebarcode())) {
                                    btn_confirm.setClickable(true);
                                    AlreadyDialog(HomeVisitTRFActivity.this);
                                    return;
                                }
                            }
                        }
                    } else {
                        // With no tubes there is nothing to scan, so the button is re-enabled here
                        // and the flow goes on to the paid check.
                        btn_confirm.setClickable(true);
                    }
                    // Paid must be filled in, even as "0", before the confirmation dialog appears.
                    if (str_paid != null && str_paid.equals("")) {
                        btn_confirm.setClickable(true);
                        editText_paid.setError("Enter Paid Amount");
                        editText_paid.requestFocus();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeVisitTRFActivity.this);
                        builder.setMessage("Are you sure for take decision?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The network is checked again when YES is pressed. The progress
                                // dialog stays up until TRFOrderList gets a reply or an error.
                                if (CommonActivity.isNetworkAvailable(HomeVisitTRFActivity.this)) {
                                    progressDialog.setMessage("Waiting....");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    TRFOrderList();
                                } else {
                                    btn_confirm.setClickable(true);
                                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                btn_confirm.setClickable(true);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        });
    }

    /**
     * Recomputes every amount label from arrayList_select and the discount and paid fields. A test
     * counts at its list price when its price and customer price strings are equal, otherwise at
     * its customer price, while MRP always sums list prices. Example: test A at 500/500 and test B
     * at 800/600 give payable 1100 and MRP 1300. All shown values are rounded to whole numbers
     * with Math.round.
     */
    public void TotalAmount() {
        // Both labels are reset to "0" first so they never keep a total from an earlier list.
        text_total_mrp.setText(String.valueOf(Math.round(0.00)));
        text_payable_amt.setText(String.valueOf(Math.round(0.00)));
        if (arrayList_select != null && arrayList_select.size() != 0) {
            // With at least one test, paid is enabled and the after-discount label starts equal to
            // payable.
            editText_paid.setEnabled(true);

            double total = 0;
            double totalmrp = 0;

            for (int i = 0; i < arrayList_select.size(); i++) {
                total += arrayList_select.get(i).getPrice().equals(arrayList_select.get(i).getCustomerprice()) ? Double.valueOf(arrayList_select.get(i).getPrice()) :
                        Double.valueOf(arrayList_select.get(i).getCustomerprice());
                totalmrp += Double.valueOf(arrayList_select.get(i).getPrice());
            }
            text_payable_amt.setText(String.valueOf(Math.round(total)));
            text_afterdiscount_amt.setText(String.valueOf(Math.round(total)));
            text_total_mrp.setText(String.valueOf(Math.round(totalmrp)));

            // With the discount hidden, after-discount stays equal to payable and the saving label
            // keeps whatever it showed before.
            if (layout_discount.getVisibility() == View.VISIBLE) {

                if (text_payable_amt.getText().toString() != null && !text_payable_amt.getText().toString().equals("")) {
                    if (editText_discount.getText().toString() != null && !editText_discount.getText().toString().equals("")) {

                        // the discount applies only to tests billed at their list price
                        double total_normal_test = 0;
                        // Continuing the example with discount 10: total_normal_test = 500,
                        // total_cust_test = 600, newtotal = 500 - 50 + 600 = 1050, and saving =
                        // 1100 - 1050 = 50. The discount text must be a number Double.valueOf
                        // accepts.
                        double total_cust_test = 0;
                        for (int i = 0; i < arrayList_select.size(); i++) {
                            if (arrayList_select.get(i).getPrice().equals(arrayList_select.get(i).getCustomerprice())) {
                                total_normal_test += Double.valueOf(arrayList_select.get(i).getPrice());
                            } else {
                                total_cust_test += Double.valueOf(arrayList_select.get(i).getCustomerprice());
                            }
                        }
                        double newtotal = total_normal_test - ((Double.valueOf(editText_discount.getText().toString()) * total_normal_test) / 100);
                        newtotal = newtotal + total_cust_test;
                        text_afterdiscount_amt.setText(String.valueOf(Math.round(newtotal)));
                        double saving = Double.valueOf(text_payable_amt.getText().toString()) - Double.valueOf(text_afterdiscount_amt.getText().toString());
                        text_saving.setText(String.valueOf(Math.round(saving)));
                    }
                }
            }
            // The balance is after-discount minus paid: with 1050 due and 1000 paid it shows 50.
            // With paid empty, the whole after-discount amount is the balance.
            if (!editText_paid.getText().toString().equals("")) {
                if (!text_afterdiscount_amt.getText().toString().equals("")) {
                    text_remainamt.setText(String.valueOf(Math.round(Double.valueOf(text_afterdiscount_amt.getText().toString()) - Double.valueOf(editText_paid.getText().toString()))));
                } else if (!text_payable_amt.getText().toString().equals("")) {
                    text_remainamt.setText(String.valueOf(Math.round(Double.valueOf(text_payable_amt.getText().toString()) - Double.valueOf(editText_paid.getText().toString()))));
                } else {
                    text_remainamt.setText(String.valueOf(Math.round(0.00)));
                }
            } else {
                text_remainamt.setText(String.valueOf(Math.round(Double.valueOf(text_afterdiscount_amt.getText().toString()))));
            }
        } else {
            // With no tests, paid is disabled and cleared and the other amounts are reset; payable
            // is shown as "0.0" in this branch.
            editText_paid.setEnabled(false);
            text_afterdiscount_amt.setText("");
            text_remainamt.setText("");
            editText_paid.setText("");
            text_saving.setText("0");
            text_payable_amt.setText(String.valueOf(0.00));
        }
    }

    /**
     * Removes selected tests whose test id equals strtestid, then rebuilds the tubes from the
     * tests that remain.
     */
    public void TubeRemove(String strtestid) {
        if (arrayList_select.size() != 0) {
            for (int i = 0; i < arrayList_select.size(); i++) {
                if (strtestid.equals(arrayList_select.get(i).getId())) {
                    arrayList_select.remove(i);
                }
            }
        }
        // TubeVisibleList builds new tube copies and a new tube adapter from the remaining tests,
        // so barcodes already scanned into the old tube list are not carried over.
        TubeVisibleList();
        adapter_tubecontainer.notifyDataSetChanged();
        adapter_trf.notifyDataSetChanged();
    }

    /**
     * Drops tubes whose id equals strtubeid from arrayList_tube_final only. The tests stay
     * selected, so the next TubeVisibleList run brings the tube back.
     */
    public void TubeSingleRemove(String strtubeid) {
        if(arrayList_tube_final.size()!=0){
            for(int i=0;i<arrayList_tube_final.size();i++){
                if(strtubeid.equals(arrayList_tube_final.get(i).getId())){
                    arrayList_tube_final.remove(i);
                }
            }
        }
        adapter_tubecontainer.notifyDataSetChanged();
    }

    /**
     * Rebuilds the tube list from the container ids of the selected tests. Tests with "1,3" and
     * "3, 4" split on commas and surrounding spaces into 1, 3, 3, 4, which are de-duplicated to 1,
     * 3, 4. Each id is then looked up in arrayList_tube, and tubes are added in that order; ids
     * absent from the master list add nothing. A new adapter is installed on every call, including
     * when the list is empty.
     */
    public void TubeVisibleList() {
        arrayList_tube_final = new ArrayList<>();
        arrayList_tube_select = new ArrayList<>();

        if (arrayList_select != null && arrayList_select.size() != 0) {
            for (int i = 0; i < arrayList_select.size();i++) {
                List<String> items = new ArrayList<>(Arrays.asList(arrayList_select.get(i).getTubeid().split("\\s*,\\s*")));
                for (String s: items) {
                    System.out.println(s);
                    arrayList_tube_select.add(s);
                }
            }
        }

        if (arrayList_tube_select != null && arrayList_tube_select.size() != 0) {
            System.out.println(arrayList_tube_select.toString());
            // LinkedHashSet keeps the first occurrence of each id in its original order, so tubes
            // appear in the order the tests list them.
            LinkedHashSet<String> hs = new LinkedHashSet<>(arrayList_tube_select);
            List<String> listWithoutDuplicates = new ArrayList<>(hs);
            System.out.println(listWithoutDuplicates.toString());
            System.out.println("SIZE WITHOUT   "+listWithoutDuplicates.size());

            arrayList_tube_final = new ArrayList<>();
            for (int i = 0; i < listWithoutDuplicates.size(); i++) {
                for (int j=0;j<arrayList_tube.size();j++){
                    if(listWithoutDuplicates.get(i).equals(arrayList_tube.get(j).getId())){
                        // New models are created so that barcodes scanned into the final list
                        // never reach the master list.
                        arrayList_tube_final.add(new TubeContainerModel(arrayList_tube.get(j).getId(), arrayList_tube.get(j).getName(),
                                arrayList_tube.get(j).getColorcode(), arrayList_tube.get(j).getTextcolor(), arrayList_tube.get(j).getTubebarcode()));
                        System.out.println("TUBE ID   "+listWithoutDuplicates.size());
                    }
                }
            }
            adapter_tubecontainer = new HomeVisitTubeContainerAdapter(HomeVisitTRFActivity.this, arrayList_tube_final);
            listview_tubecontainer.setAdapter(adapter_tubecontainer);
        } else {
            adapter_tubecontainer = new HomeVisitTubeContainerAdapter(HomeVisitTRFActivity.this, arrayList_tube_final);
            listview_tubecontainer.setAdapter(adapter_tubecontainer);
        }
    }

    /**
     * Starts free-form speech recognition in the device locale; the result returns to
     * onActivityResult under REQ_CODE_SPEECH_INPUT. Without a recognizer, starting it throws
     * ActivityNotFoundException and only a toast is shown.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner library returns null for request codes that are not its own, so speech and
        // settings results take the else branch. A non-null result with no contents means the scan
        // was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // A scanned code already held by another tube is refused with a dialog, and
                // nothing is stored.
                for(int i = 0; i < arrayList_tube_final.size(); i++){
                    if(!arrayList_tube_final.get(i).getTubebarcode().equals("")) {
                        if(arrayList_tube_final.get(i).getTubebarcode().equals(result.getContents())) {
                            AlreadyDialog(HomeVisitTRFActivity.this);
                            return;
                        }
                    }
                }
                System.out.println("  scan value  "+result.getContents());
                System.out.println("  str_check_tube  "+str_check_tube);
                // The code is stored on the tube picked by startQRScanner, after which the index
                // goes back to 0.
                arrayList_tube_final.get(str_check_tube).setTubebarcode(result.getContents());
                System.out.println("  str_check_tube  "+arrayList_tube_final.get(str_check_tube).getTubebarcode());
                str_check_tube=0;
                adapter_tubecontainer.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // This switch runs for every result, scanner results included, but only
        // REQ_CODE_SPEECH_INPUT is handled. The first recognition result goes into the field
        // check_btn names; any other check_btn value writes nothing.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> speech_result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (check_btn == 0) {
                        editText_name.setText(speech_result.get(0));
                    }
                    if (check_btn == 2) {
                        editText_address.setText(speech_result.get(0));
                    }
                    if (check_btn == 3) {
                        editText_reffer.setText(speech_result.get(0));
                    }
                    if (check_btn == 5) {
                        editText_remark.setText(speech_result.get(0));
                    }
                }
                break;
            }
        }
    }

    /**
     * Hides the keyboard only when some view has focus, because the window token is taken from
     * that view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Pads numbers up to 9 with a leading zero: 7 gives "07", while 12 gives "12".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Posts the staff, center, token and franchise ids as form fields and handles the reply by its
     * code. "300" rebuilds the price list, the doctor list and the container master list. "500"
     * shows the message and restarts at LoginActivity in a cleared task. "100" shows the message.
     * The progress dialog is dismissed on every reply, parse failure and error, and a Volley error
     * also shows the no-internet layout with its retry button.
     */
    private void PriceListAuth() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.testlistapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                Log.e("RESPONSE     ", response);
                                JSONObject jobj = new JSONObject(response);
                                // getString and getJSONArray throw JSONException when a key is
                                // missing. The catch then only closes the progress dialog, leaving
                                // any lists built before that point as they are.
                                String code = jobj.getString("code");
                                String msg = jobj.getString("msg");
                                if (code != null && code.equals("300")) {

                                    arrayList_tube = new ArrayList<>();
                                    arrayList = new ArrayList<>();
                                    JSONArray array = jobj.getJSONArray("pricelist");
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            // Each price entry becomes a model whose customer
                                            // price is the billed price, with false, 0 and 0 for
                                            // the last three arguments.
                                            JSONObject obj = array.getJSONObject(i);
                                            String testid = obj.getString("testid");
                                            String testname = obj.getString("testname");
                                            String testamount = obj.getString("testamount");
                                            String containerid = obj.getString("containerid");
                                            String rateid = obj.getString("rateid");
                                            String customerprice = obj.getString("customerprice");
                                            String ltol = obj.getString("ltol");
                                            String cpt = obj.getString("cpt");
                                            TRFTestListModel model = new TRFTestListModel(testid, testname, testamount, containerid, rateid, ltol, customerprice,cpt,
                                                    false, 0, 0);
                                            arrayList.add(model);
                                        }
                                    }
                                    dr_model = new ArrayList<>();
                                    // The placeholder with id "0" sits at index 0, which the
                                    // doctor spinner listener treats as no doctor chosen.
                                    DoctorModel dr_obj = new DoctorModel("0", "---Select Associate Dr.---");
                                    dr_model.add(dr_obj);
                                    JSONArray array_dr = jobj.getJSONArray("doctorlist");
                                    if (array_dr != null) {
                                        for (int i = 0; i < array_dr.length(); i++) {
                                            JSONObject obj = array_dr.getJSONObject(i);
                                            String id = obj.getString("doctorid");
                                            String drname = obj.getString("doctorname");
                                            DoctorModel model = new DoctorModel(id, drname);
                                            dr_model.add(model);
                                        }
                                    }
                                    dr_adapter = new SpinnerDoctorAdapter(dr_model, HomeVisitTRFActivity.this);
                                    spinner_dr.setAdapter(dr_adapter);
                                    arrayList_tube = new ArrayList<>();
                                    JSONArray array_tube = jobj.getJSONArray("containerlist");
                                    if (array_tube != null) {
                                        for (int i = 0; i < array_tube.length(); i++) {
                                            JSONObject obj = array_tube.getJSONObject(i);
                                            String id = obj.getString("containerid");
                                            String containername = obj.getString("containername");
                                            String containerbg =  obj.getString("bgcolor");
                                            String containertext =  obj.getString("textcolor");

                                            TubeContainerModel model = new TubeContainerModel(id,containername,
                                                    containerbg,containertext,"");
                                            arrayList_tube.add(model);
                                        }
                                    }
                                    // An empty price list keeps the old autocomplete adapter and
                                    // offers a reload through NoPriceListDialog.
                                    if (arrayList != null && arrayList.size() != 0) {
                                        adapter = new TestAutoCompleteAdapter(HomeVisitTRFActivity.this, R.id.lbl_name, arrayList);
                                        autocomplete__test.setThreshold(1);
                                        autocomplete__test.setAdapter(adapter);
                                    } else {
                                        NoPriceListDialog(HomeVisitTRFActivity.this);
                                    }

                                }
                                if (code != null && code.equals("500")) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(HomeVisitTRFActivity.this, LoginActivity.class);
                                    // The flags clear the task, so back cannot return to this
                                    // screen from the login screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();

                                }
                                if (code != null && code.equals("100")) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        layout_nointernet.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }

        };
        // Each call builds a new request queue with Volley.newRequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A stalled connection gives up after 12.5 s and reaches the error listener. One retry is
        // allowed.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }
    /**
     * Back never leaves directly; only YES in this dialog finishes the activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeVisitTRFActivity.this);
        builder.setMessage("Are you sure for exit?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * TRY AGAIN repeats the retry button's reset and reload. Touching outside does not close the
     * dialog.
     */
    public void NoPriceListDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("No Price List Found Please Try Again.");
        builder.setNegativeButton("TRY AGAIN",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        arrayList_tube_select = new ArrayList<>();
                        arrayList_tube = new ArrayList<>();
                        arrayList_tube_final = new ArrayList<>();

                        arrayList = new ArrayList<>();
                        arrayList_select = new ArrayList<>();
                        adapter_trf = new HomeVisitTRFTestListAdapter(HomeVisitTRFActivity.this, arrayList_select);
                        listView.setAdapter(adapter_trf);

                        layout_nointernet.setVisibility(View.GONE);
                        progressDialog.setMessage("Waiting.....");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        PriceListAuth();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    /**
     * Remembers which tube row the scan is for, then starts the scanner; the scanned code comes
     * back through onActivityResult.
     */
    public void startQRScanner(int position) {
        str_check_tube = position;
        IntentIntegrator integrator = new IntentIntegrator(HomeVisitTRFActivity.this);
        integrator.initiateScan();
    }
    /**
     * Shared by the scan handler and the confirm check for barcodes already in use. It is static,
     * so the caller passes the context.
     */
    public static void AlreadyDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Already use this code");
        builder.setNegativeButton("Dismiss",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Turns the selected tests and the tubes with their barcodes into JSON strings and posts them
     * together with the str_ snapshots taken by confirm. A reply with code "300" opens
     * SuccessfullyActivity and finishes this screen; any other code shows its message.
     */
    private void TRFOrderList() {
        JSONArray jsarray = new JSONArray();

        for (int i = 0; i < arrayList_select.size(); i++) {
            JSONObject object = new JSONObject();

            // A JSONException here leaves this object partly filled, but it is still appended, so
            // the array keeps one entry per test.
            try {
                object.put("testid", (arrayList_select.get(i).getId()));
                // testamount is the list price and customerprice the billed price chosen when the
                // test was added.
                object.put("testamount", (arrayList_select.get(i).getPrice()));
                object.put("ltol", (arrayList_select.get(i).getLtol()));
                // containerid is sent as the test's own container id string, commas included, not
                // the de-duplicated tube list.
                object.put("containerid", (arrayList_select.get(i).getTubeid()));
                object.put("rateid", (arrayList_select.get(i).getRateid()));
                object.put("cpt", (arrayList_select.get(i).getCpt()));
                object.put("customerprice", (arrayList_select.get(i).getCustomerprice()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsarray.put(object);
        }

        JSONArray jsarray_tube = new JSONArray();
        for (int i = 0; i < arrayList_tube_final.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("tubeid", (arrayList_tube_final.get(i).getId()));
                object.put("tubebarcode", (arrayList_tube_final.get(i).getTubebarcode()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsarray_tube.put(object);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.trforderapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                System.out.println("response   " + response);
                                JSONObject jobj = new JSONObject(response);
                                String code = jobj.getString("code");
                                String msg = jobj.getString("msg");
                                if (code != null && code.equals("300")) {
                                    Intent intent = new Intent(HomeVisitTRFActivity.this, SuccessfullyActivity.class);
                                    intent.putExtra("CONTENT", "SUCCESSFULLY SUBMITTED !");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Re-enabled after any parsed reply; on success the activity is
                                // already finishing.
                                btn_confirm.setClickable(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                btn_confirm.setClickable(true);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        btn_confirm.setClickable(true);

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // testlist and barcodelist carry the two JSON arrays built above, as strings.
                params.put("testlist", jsarray.toString());
                params.put("barcodelist", jsarray_tube.toString());
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("mobilenumber", str_mobile);
                params.put("address", str_address);
                // ptname is the title, a space, then the name; with no title chosen yet it starts
                // with a space.
                params.put("ptname", str_title + " " + str_name);
                params.put("age", str_age);
                params.put("emailid", str_emailid);
                params.put("referralcode", str_ref_code);
                params.put("referredbyid", str_referr_id);
                params.put("referredbydoctor", str_reffer);
                params.put("gender", str_check_gender);
                params.put("remark", str_remark);
                params.put("totalamount", str_totamamt);
                params.put("customerdiscount", str_disc);
                params.put("afterdiscount", str_afterdis);
                params.put("paid", str_paid);
                params.put("balance", str_balance);
                // The coordinates are sent as "0.0" until GPSLocation has stored a fix.
                params.put("lat", String.valueOf(latitude));
                params.put("lng", String.valueOf(longitude));
                System.out.println("params   ######  " + params.toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // With zero retries, Volley sends the order once and does not resend it after a timeout or
        // error. The wait is 12.5 s, as in PriceListAuth.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Reads a location only when GPS or network location is on; a null fix leaves the previous
     * coordinates in place.
     */
    public void GPSLocation() {
        if (checkLocation()) {
            gpsTracker = new GPSTracker(HomeVisitTRFActivity.this);
            gpsLocation = gpsTracker.getLocation();
            if (gpsLocation != null) {
                latitude = gpsLocation.getLatitude();
                longitude = gpsLocation.getLongitude();
            }
        }
    }
    /**
     * showAlert returns at once without waiting for the user, so the returned value is read while
     * the dialog is still open.
     */
    private boolean checkLocation() {
        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    /**
     * Either the GPS or the network provider being enabled is enough.
     */
    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens the system location settings with REQ_CODE_EDTA; onActivityResult has no branch for
     * that code.
     */
    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to " +
                        "use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(myIntent, REQ_CODE_EDTA);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Releases the last player created by speakText before the activity is torn down.
        if (mp != null)
            mp.release();
        super.onDestroy();
    }
    /**
     * Plays one clip, chosen by how many tubes are listed and whether container "1" is among them;
     * nothing plays when there are no tubes.
     */
    private void speakText() {
        if (arrayList_tube_final != null && arrayList_tube_final.size() != 0) {
            // speek_val is 1 when the container with id "1" is among the selected tubes
            int speek_val = 0;
            for (int i = 0; i < arrayList_tube_final.size(); i++) {
                if (arrayList_tube_final.get(i).getId().equals("1")) {
                    speek_val = 1;
                }
            }
            System.out.println("  SPEAK VALUE  "+String.valueOf(speek_val));
            System.out.println("  SPEAK ARRAY SIZE  "+String.valueOf(arrayList_tube_final.size()));
            // Order matters: the size-2 case is tested before size > 1. With container "1"
            // present, two tubes play three_container and three or more play five_conatainer.
            if (arrayList_tube_final.size() == 1 && speek_val == 1) {
                mp = MediaPlayer.create(HomeVisitTRFActivity.this, R.raw.strial_con);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }else if(arrayList_tube_final.size()==2 && speek_val == 1){
                mp = MediaPlayer.create(HomeVisitTRFActivity.this, R.raw.three_container);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }else if (arrayList_tube_final.size() > 1 && speek_val == 1) {
                mp = MediaPlayer.create(HomeVisitTRFActivity.this, R.raw.five_conatainer);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }else if (arrayList_tube_final.size() == 1 && speek_val == 0) {
                mp = MediaPlayer.create(HomeVisitTRFActivity.this, R.raw.threeml);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            } else if (arrayList_tube_final.size() > 1 && speek_val == 0) {
                mp = MediaPlayer.create(HomeVisitTRFActivity.this, R.raw.fiveml);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }
        }
    }
    /**
     * Posts the ten-digit mobile number with the staff, franchise and center ids. A "300" reply
     * fills arrayList_pateint, numbering entries from 1, and opens ViewDialog when any were found;
     * other codes show the message. Failures only close the progress dialog if one is showing.
     */
    private void PateintListAuth() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.mobileapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                Log.e("RESPONSE     ", response);
                                JSONObject jobj = new JSONObject(response);
                                String code = jobj.getString("code");
                                String msg = jobj.getString("msg");
                                if (code != null && code.equals("300")) {
                                    // Each successful reply replaces the previous patient list.
                                    arrayList_pateint = new ArrayList<>();

                                    JSONArray array = jobj.getJSONArray("customerlist");
                                    if (array != null) {

                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            String name = obj.getString("ptname");
                                            String mobilenumber = obj.getString("mobilenumber");
                                            String age = obj.getString("age");
                                            String hospital = obj.getString("hospitalname");
                                            String gender = obj.getString("gender");
                                            String refferby = obj.getString("referredbydoctor");

                                            PateintListModel model = new PateintListModel(String.valueOf(i + 1), name, mobilenumber, refferby, age, gender, hospital);
                                            arrayList_pateint.add(model);
                                        }
                                    }
                                    if (arrayList_pateint != null && arrayList_pateint.size() != 0) {
                                        ViewDialog();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobilenumber", str_mobile);
                params.put("staffid", appPreference.getUserid());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);
                System.out.println("   PARAMS%%%%  " + params.toString());
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Same 12.5 s timeout with one retry as the price list request.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    /**
     * Lists earlier patients for the mobile number. Tapping one fills name, age, referrer and
     * gender, and puts the hospital value into the address field; gender is set only for exactly
     * "MALE" or "FEMALE". The add-new button just closes the dialog, keeping what was typed.
     */
    public void ViewDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_pateint_list);


        Button btn_addnew = (Button) dialog.findViewById(R.id.button_add_new_record);
        final ListView lv_patient = (ListView) dialog.findViewById(R.id.listview_pateintlist);

        lv_patient.setAdapter(new PateintListAdapter(HomeVisitTRFActivity.this, arrayList_pateint));
        lv_patient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayList_pateint, the same list the adapter was given.
                editText_name.setText(arrayList_pateint.get(position).getName());
                editText_age.setText(arrayList_pateint.get(position).getAge());
                editText_address.setText(arrayList_pateint.get(position).getHospital());
                editText_reffer.setText(arrayList_pateint.get(position).getRefferby());
                if(arrayList_pateint.get(position).getGender().equals("MALE")){
                    radiobtn_male.setChecked(true);
                }
                if(arrayList_pateint.get(position).getGender().equals("FEMALE")){
                    radiobtn_female.setChecked(true);
                }
                dialog.dismiss();
            }
        });
        btn_addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown by the test autocomplete when the chosen test id is already selected.
     */
    public void AlreadyTestAddDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("This test is already added.");
        builder.setNegativeButton("Dismiss",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Shown by confirm when no test has been chosen.
     */
    public void AddTestDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Please Add Test.");
        builder.setNegativeButton("Dismiss",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Shown by confirm when any tube still has an empty barcode.
     */
    public void AddBarcodeDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Please enter or scan barcode.");
        builder.setNegativeButton("Dismiss",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
