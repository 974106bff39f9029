/*
 * Runs a test request form: it loads a test price list, a doctor list and a tube catalog from the
 * server, lets staff add tests through an autocomplete box, works out the tubes those tests need,
 * collects one barcode per tube by scan, and posts the order with the patient details. Each change
 * to the selected tests goes through TubeVisibleList, which rebuilds the tube rows, and
 * TotalAmount, which writes MRP, payable, discounted and remaining amounts into text views. The
 * confirm handler reads those text views back as numbers, so TotalAmount must run before it
 * captures them. Typing a 10-digit mobile number looks up earlier patients, who can prefill the
 * form.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.PateintListAdapter;
import com.briritro.Adapter.SpinnerDoctorAdapter;
import com.briritro.Adapter.TRFTestListAdapter;
import com.briritro.Adapter.TestAutoCompleteAdapter;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields. The selected-test list and the tube-row list are each paired
 * with an adapter built on that exact list object, so code that replaces a list must also build a
 * new adapter on it, or notifyDataSetChanged would refresh a list the view no longer shows.
 */
public class TRFActivity extends Activity implements TRFTestListAdapter.Host, TubeContainerAdapter.Host {

    /**
     * Autocomplete adapter over arrayList, the full test catalog. It starts on an empty catalog
     * and is replaced once PriceListAuth has loaded the price list.
     */
    private TestAutoCompleteAdapter adapter;
    private EditText editText_patientname, editText_mobileno, editText_age, editText_emailid, editText_address, editText_reffer,
    editText_remark, editText_referralcode, editText_discount, editText_paid;
    private TextView text_saving, text_remainamt, text_afterdiscount_amt, text_total_mrp, text_payable_amt;

    /**
     * Tube ids gathered from the selected tests with duplicates kept; TubeVisibleList clears and
     * refills it, then removes the duplicates in a separate list.
     */
    private ArrayList<String> arrayList_tube_select;
    /**
     * arrayList_tube is the tube catalog from the server, and each entry has an empty barcode.
     * arrayList_tube_final holds one new copy for each tube the selected tests need, and these
     * copies carry the scanned barcodes that are sent with the order.
     */
    private ArrayList<TubeContainerModel> arrayList_tube, arrayList_tube_final;
    private TubeContainerAdapter adapter_tubecontainer;
    private AutoCompleteTextView autocomplete__test;

    /**
     * arrayList is the test catalog from the price list. arrayList_select holds the tests on this
     * form, and the autocomplete handler keeps it free of duplicate ids.
     */
    private ArrayList<TRFTestListModel> arrayList, arrayList_select;
    private TRFTestListAdapter adapter_trf;
    private ExpandableHeightListView listView, listview_tubecontainer;

    /**
     * Center id and discount limits read from the launching intent. str_fd is the starting
     * discount percent and the lower bound, str_fld the upper bound. A str_fld of "0" turns off
     * the range check.
     */
    private String str_centerid = "", str_fd = "0", str_fld = "0";
    boolean doubleBackToExitPressedOnce = false;

    private AppPreference appPreference;
    private Button btn_ok, btn_confirm, button_retry;
    private ImageButton btnSpeak_name, btnSpeak_address, btnSpeak_reffer, btnSpeak_remark;

    /**
     * Sent with the order as lat and lng. GPSLocation is the only method that assigns them, so
     * they stay at 0.0 until it finds a location.
     */
    private double latitude, longitude;
    LocationManager locationManager;
    boolean checkGPS = false;
    GPSTracker gpsTracker;
    Location gpsLocation;
    private ProgressDialog progressDialog;
    private RelativeLayout layout_nointernet;

    private Spinner spinner_title, spinner_agetype, spinner_dr;
    private SpinnerDoctorAdapter dr_adapter;
    private RadioButton radiobtn_male, radiobtn_female;
    /**
     * Set to "M" or "F" from the radio buttons each time confirm is tapped. It is sent as the
     * gender parameter.
     */
    private String str_check_gender = "";

    /**
     * Chooses which field receives the next speech result: 0 for name, 2 for address, 3 for
     * referring doctor and 5 for remark. onActivityResult reads it.
     */
    int check_btn = 0;
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private final int REQ_CODE_EDTA = 101;
    /**
     * Row index in arrayList_tube_final that the pending scan will fill. It is set just before a
     * scan starts and reset to 0 after a scanned code is stored.
     */
    private int str_check_tube = 0;
    private LinearLayout layout_discount;
    /**
     * Doctor spinner rows. Index 0 is a placeholder with id "0", so an id above 0 means a real
     * doctor is chosen.
     */
    private ArrayList<DoctorModel> dr_model;

    /**
     * Earlier patients with the typed mobile number, filled by PateintListAuth and shown by
     * ViewDialog.
     */
    private ArrayList<PateintListModel> arrayList_pateint;

    /**
     * Last player created by speakText; onDestroy releases it.
     */
    MediaPlayer mp;
    /**
     * Form values copied from the views when confirm is tapped. The order request sends these
     * copies, so edits made after the tap are not sent.
     */
    private String str_ref_code = "", str_title = "", str_name = "", str_mobile = "", str_age = "",
            str_agetype = "", str_emailid = "", str_address = "", str_referr_id = "", str_reffer = "",
            str_total = "", str_remark = "", str_totamamt = "", str_disc = "", str_afterdis = "", str_paid = "",
            str_balance;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trf);

        appPreference = new AppPreference(this);

        progressDialog = new ProgressDialog(TRFActivity.this);

        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        Utility.checkLocationPermission(TRFActivity.this);

        text_total_mrp = findViewById(R.id.text_trf_total_mrp);
        text_payable_amt = findViewById(R.id.text_trf_payable_amt);

        button_retry = findViewById(R.id.button_retry);
        layout_nointernet = findViewById(R.id.include_nointernet);

        radiobtn_male = findViewById(R.id.radioButton_male);
        radiobtn_female = findViewById(R.id.radioButton_female);

        spinner_dr = findViewById(R.id.spinner_doctor);
        spinner_title = findViewById(R.id.spinner_title);
        spinner_agetype = findViewById(R.id.spinner_agetype);

        editText_referralcode = findViewById(R.id.edittext_trf_referralcode);
        editText_patientname = findViewById(R.id.edittext_trf_patientname);
        editText_mobileno = findViewById(R.id.edittext_trf_mobileno);
        editText_age = findViewById(R.id.edittext_trf_age);
        editText_emailid = findViewById(R.id.edittext_trf_emailid);
        editText_address = findViewById(R.id.edittext_trf_address);
        editText_reffer = findViewById(R.id.edittext_trf_refferdoctor);
        editText_remark = findViewById(R.id.edittext_trf_remark);

        text_saving = findViewById(R.id.textview_trf_saving);
        text_remainamt = findViewById(R.id.text_trf_remainamount);
        text_afterdiscount_amt = findViewById(R.id.text_trf_totalafterdiscount);
        editText_paid = findViewById(R.id.editText_trf_paid);
        // Paid stays disabled until TotalAmount finds at least one selected test. It is disabled
        // again when the selection becomes empty.
        editText_paid.setEnabled(false);
        editText_discount = findViewById(R.id.edittext_trf_discount);
        // AllCaps turns typed or pasted letters in name, referring doctor and address to upper
        // case. The later equality checks and the posted values therefore see upper-case text.
        editText_patientname.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_reffer.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_address.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        btn_confirm = findViewById(R.id.button_confirm);
        autocomplete__test = findViewById(R.id.autoCompleteTextView_test);
        // With a threshold of 1, suggestions appear after the first typed character.
        autocomplete__test.setThreshold(1);

        listView = findViewById(R.id.listview_trftest);
        listView.setExpanded(true);
        listView.setFocusable(false);

        listview_tubecontainer = findViewById(R.id.listview_tubecontainer);
        listview_tubecontainer.setItemsCanFocus(true);
        listview_tubecontainer.setExpanded(true);
        listview_tubecontainer.setFocusable(false);

        arrayList_tube_select = new ArrayList<String>();
        arrayList_tube = new ArrayList<>();
        arrayList_tube_final = new ArrayList<>();

        arrayList = new ArrayList<>();
        arrayList_select = new ArrayList<>();
        dr_model = new ArrayList<DoctorModel>();

        arrayList_pateint = new ArrayList<PateintListModel>();

        // An adapter over the still empty catalog lets the box work at once. PriceListAuth later
        // swaps in one built over the loaded list.
        adapter = new TestAutoCompleteAdapter(TRFActivity.this, R.id.lbl_name, arrayList);
        autocomplete__test.setThreshold(1);
        autocomplete__test.setAdapter(adapter);

        btnSpeak_name = findViewById(R.id.btnSpeak);
        btnSpeak_address = findViewById(R.id.btnSpeak_address);
        btnSpeak_reffer = findViewById(R.id.btnSpeak_reffer);
        btnSpeak_remark = findViewById(R.id.btnSpeak_remark);

        layout_discount = findViewById(R.id.layout_discount);
        btn_ok = findViewById(R.id.button_ok);

        // FD and FLD choose the discount mode. When FD is "0" but FLD is not, none of the three
        // blocks matches and the section keeps the visibility set in the layout file.
        if(getIntent().getExtras() != null) {
            str_centerid = getIntent().getStringExtra("CENTERID");
            str_fd = getIntent().getStringExtra("FD");
            str_fld = getIntent().getStringExtra("FLD");

            // No discount: the section is hidden, so TotalAmount skips its discount step and
            // confirm skips its range check.
            if (str_fd.equals("0") && str_fld.equals("0")) {
                layout_discount.setVisibility(View.GONE);
            }

            // Fixed discount: FD is shown and the field is locked. For example, FD "10" with FLD
            // "0" gives a 10% discount that cannot be edited.
            if (!str_fd.equals("0") && str_fld.equals("0")) {
                layout_discount.setVisibility(View.VISIBLE);
                editText_discount.setText(str_fd);
                editText_discount.setClickable(false);
                editText_discount.setFocusable(false);
                editText_discount.setEnabled(false);
            }

            // Range discount: the field starts at FD and can be edited. The focus-loss check and
            // confirm keep the value between FD and FLD.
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the placeholder doctor with id "0" added by PriceListAuth. Choosing a
                // real doctor resets the discount to 0 and empties the selection, because tests
                // added earlier were priced without a doctor. Tubes and totals are then rebuilt
                // for the empty list. Going back from a doctor to index 0 empties it the same way,
                // as those tests were priced with the doctor, and gives back the discount FD.
                boolean doctor = str_referr_id != null && !str_referr_id.equals("") && Integer.parseInt(str_referr_id) > 0;
                // doctor was worked out from the previous selection before this assignment. The
                // new id is what the test handler reads when it chooses a price, and it is sent as
                // referredbyid.
                str_referr_id = dr_model.get(i).getId();
                if (i > 0) {
                    editText_discount.setText("0");
                    arrayList_select = new ArrayList<>();
                    adapter_trf = new TRFTestListAdapter(TRFActivity.this, arrayList_select);
                    listView.setAdapter(adapter_trf);
                    TubeVisibleList();
                    TotalAmount();
                    autocomplete__test.setText("");
                } else if (doctor) {
                    editText_discount.setText(str_fd);
                    arrayList_select = new ArrayList<>();
                    adapter_trf = new TRFTestListAdapter(TRFActivity.this, arrayList_select);
                    listView.setAdapter(adapter_trf);
                    TubeVisibleList();
                    TotalAmount();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen label is sent as the "initials" parameter without change.
                str_title = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_agetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Labels become the codes "D", "M" and "Y". The placeholder is stored as its full
                // text so confirm can spot it and refuse to submit. Any other label leaves
                // str_agetype unchanged.
                String agetype = parent.getItemAtPosition(i).toString();
                if (agetype.equals("---Select Age Type---")) {
                    str_agetype = "---Select Age Type---";
                }
                if (agetype.equals("Day")) {
                    str_agetype = "D";
                }
                if (agetype.equals("Month")) {
                    str_agetype = "M";
                }
                if (agetype.equals("Year")) {
                    str_agetype = "Y";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSpeak_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each speech button only sets check_btn before it starts recognition. The result
                // is routed later in onActivityResult.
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

             // The item is read from the dropdown's own adapter, which may be filtered, so the
             // position matches the row that was tapped.
             TRFTestListModel obj = (TRFTestListModel) parent.getAdapter().getItem(position);
             boolean check = true;
             if (arrayList_select != null && arrayList_select.size() != 0) {
                 for (int k = 0; k < arrayList_select.size(); k++) {
                     if (obj.getId().equals(arrayList_select.get(k).getId())){
                         AlreadyTestAddDialog(TRFActivity.this);
                         check = false;
                         break;
                     }
                 }
             }
             if (check) {
                 // With a doctor chosen, the list price is also stored as the customer price, so
                 // TotalAmount counts the test as a normal, discountable one. Without a doctor,
                 // the catalog customer price is kept. For example, a test priced 800 with
                 // customer price 600 adds 800 with a doctor and 600 without.
                 if (str_referr_id != null && !str_referr_id.equals("") && Integer.parseInt(str_referr_id) > 0) {
                     arrayList_select.add(new TRFTestListModel(obj.getId(), obj.getTestname(), obj.getPrice(),
                             obj.getTubeid(), obj.getRateid(), obj.getLtol(),
                             obj.getPrice(), obj.getCpt(), obj.isCheck(), obj.getUrgent(), obj.getOutsource()));
                 } else {
                     arrayList_select.add(new TRFTestListModel(obj.getId(), obj.getTestname(), obj.getPrice(),
                             obj.getTubeid(), obj.getRateid(), obj.getLtol(),
                             obj.getCustomerprice(), obj.getCpt(), obj.isCheck(), obj.getUrgent(), obj.getOutsource()));
                 }
                 // adapter_trf wraps arrayList_select itself, so notifying it is enough. The tube
                 // rows and then the totals are derived from the updated list, and the text box is
                 // cleared for the next search.
                 adapter_trf.notifyDataSetChanged();
                 TubeVisibleList();
                 TotalAmount();
                 autocomplete__test.setText("");

                 hideSoftKeyboard();
             }
         }
     });

        // Pairs the test list view with arrayList_select. The spinner, retry and no-price-list
        // handlers build a new adapter the same way when they replace the list.
        adapter_trf = new TRFTestListAdapter(this, arrayList_select);
        listView.setAdapter(adapter_trf);

        editText_discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs when the discount field loses focus. Empty text falls back to FD. When FLD
                // is not "0", the value must lie between FD and FLD inclusive. For example, with
                // FD 5 and FLD 20, a value of 3 or 25 is replaced by 5 and flagged, while 12 is
                // kept. When FLD is "0", any number is accepted.
                if (!b) {
                    if (editText_discount.getText().toString() != null && !editText_discount.getText().toString().equals("")) {
                        str_disc = editText_discount.getText().toString();
                        if (str_disc != null && !str_disc.equals("")) {
                            int checkValue = Integer.parseInt(str_disc);
                            if (str_fld.equals("0")) {
                            }else {
                                if (checkValue < Integer.parseInt(str_fd)) {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    editText_discount.setError("Discount is not valid");
                                    ;
                                    return;
                                } else if (checkValue > Integer.parseInt(str_fld)) {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    editText_discount.setError("Discount is not valid");
                                    ;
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

        editText_mobileno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // At exactly 10 characters the number is captured and, when online, earlier
                // patients with it are looked up.
                if (charSequence != null && charSequence.length() == 10) {
                    str_mobile = editText_mobileno.getText().toString();
                    boolean check = CommonActivity.isNetworkAvailable(TRFActivity.this);
                    if (check) {
                        PateintListAuth();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editText_paid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // TotalAmount runs before the comparison, so the total it reads is current, and it
                // also updates the remaining amount from the new paid value. A value of "0" skips
                // all of this. For example, with 1050 payable, typing 1100 flags the field, while
                // 1000 leaves 50 remaining.
                if (charSequence != null && charSequence.length() != 0) {
                    if (!editText_paid.getText().toString().equals("0")) {
                        if (layout_discount.getVisibility() == View.VISIBLE) {
                            if (text_afterdiscount_amt.getText().toString() != null && !text_afterdiscount_amt.getText().toString().equals("")) {
                                TotalAmount();
                                double mTotal = Double.valueOf(text_afterdiscount_amt.getText().toString());
                                if (Integer.parseInt(editText_paid.getText().toString()) > mTotal) {
                                    editText_paid.setError("Paying amount is grater than payable amount.");
                                    editText_paid.requestFocus();
                                    return;
                                }
                            }
                        } else {
                            if (text_payable_amt.getText().toString() != null && !text_payable_amt.getText().toString().equals("")) {
                                TotalAmount();
                                double mTotal = Double.valueOf(text_payable_amt.getText().toString());
                                if (Integer.parseInt(editText_paid.getText().toString()) > mTotal) {
                                    editText_paid.setError("Paying amount is grater than payable amount.");
                                    editText_paid.requestFocus();
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    // When paid is cleared, the remaining amount is reset to the full
                    // after-discount total.
                    text_remainamt.setText(text_afterdiscount_amt.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The initial load shows a blocking progress dialog. The PriceListAuth handlers dismiss
        // it; without a network, the no-internet panel with its retry button is shown instead.
        boolean check = CommonActivity.isNetworkAvailable(this);
        if (check) {
            progressDialog.setMessage("Waiting....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            PriceListAuth();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = CommonActivity.isNetworkAvailable(TRFActivity.this);
                if (check) {
                    // Retry clears the catalogs, tubes and selection and pairs a new empty adapter
                    // with the list before it reloads, so no test priced from an earlier load is
                    // kept.
                    arrayList_tube_select = new ArrayList<String>();
                    arrayList_tube = new ArrayList<>();
                    arrayList_tube_final = new ArrayList<>();
                    arrayList = new ArrayList<>();
                    arrayList_select = new ArrayList<>();
                    adapter_trf = new TRFTestListAdapter(TRFActivity.this, arrayList_select);
                    listView.setAdapter(adapter_trf);
                    layout_nointernet.setVisibility(View.GONE);

                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    PriceListAuth();
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays an audio clip chosen from the current tube rows; see speakText.
                speakText();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is made unclickable for the whole check so repeated taps do not start
                // a second order. Each early return below makes it clickable again, as do the NO
                // choice and the order request's response and error handlers.
                btn_confirm.setClickable(false);

                // Gender is read here, not when the radio buttons change, so the value sent is the
                // one checked at the moment of confirm.
                if(radiobtn_male.isChecked()) {
                    str_check_gender = "M";
                }
                if(radiobtn_female.isChecked()) {
                    str_check_gender = "F";
                }

                // The amounts are recomputed first: a discount typed into the still focused field
                // has not been applied by its focus-loss check.
                TotalAmount();
                str_ref_code = editText_referralcode.getText().toString();
                str_name = editText_patientname.getText().toString();
                str_mobile = editText_mobileno.getText().toString();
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

                // A positive discount requires a 10-digit mobile number. With an empty discount,
                // the mobile field only loses focus and the checks go on.
                if (str_disc != null && !str_disc.equals("")) {
                    int discount = Integer.parseInt(str_disc);
                    if (discount > 0) {
                        if (str_mobile.length() != 10) {
                            btn_confirm.setClickable(true);
                            editText_mobileno.setError("Enter valid mobile no.");
                            editText_mobileno.requestFocus();
                            return;
                        }
                    }
                }else {
                    editText_mobileno.clearFocus();
                }

                // An optional mobile number must have exactly 10 characters. A wrong one is
                // cleared before the error is shown.
                if (str_mobile != null && !str_mobile.equals("")) {
                    if (str_mobile.length() != 10) {
                        editText_mobileno.setText("");
                        btn_confirm.setClickable(true);
                        editText_mobileno.setError("Enter valid mobile no.");
                        editText_mobileno.requestFocus();
                        return;
                    }
                }

                // Email is optional, but when given it must match emailPattern.
                if (str_emailid != null && !str_emailid.equals("")) {
                    if (!str_emailid.matches(emailPattern)) {
                        btn_confirm.setClickable(true);
                        Toast.makeText(getApplicationContext(), "Enter valid emailid", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The remaining required checks form one else-if chain. Only the first missing
                // item is reported, and the submit branch runs only when all of them pass.
                if (str_name != null && str_name.equals("")) {
                    btn_confirm.setClickable(true);
                    editText_patientname.setError("Enter Name");
                    editText_patientname.requestFocus();
                }else if (str_age != null && str_age.equals("")) {
                    btn_confirm.setClickable(true);
                    editText_age.setError("Enter Age");
                    editText_age.requestFocus();
                }else if (str_agetype != null && str_agetype.equals("---Select Age Type---")) {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select Age Type",Toast.LENGTH_SHORT).show();
                }else if (!radiobtn_male.isChecked() && !radiobtn_female.isChecked()) {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select gender type",Toast.LENGTH_SHORT).show();
                } else if (arrayList_select.size() == 0) {
                    btn_confirm.setClickable(true);
                    AddTestDialog(TRFActivity.this);
                } else {
                    // The discount range is checked again here because the field may still hold an
                    // out-of-range value, for example when it kept focus until confirm. A failing
                    // value is reset to FD and the totals are recomputed.
                    if (layout_discount.getVisibility() == View.VISIBLE) {
                        if (str_disc != null && !str_disc.equals("")) {
                            int checkValue = Integer.parseInt(str_disc);

                            if (str_fld.equals("0")) {
                            }else {
                                if (checkValue < Integer.parseInt(str_fd)) {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    btn_confirm.setClickable(true);
                                    editText_discount.setError("Discount is not valid");
                                    editText_discount.requestFocus();
                                    return;
                                } else if (checkValue > Integer.parseInt(str_fld)) {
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
                    // str_afterdis is a number here because TotalAmount ran with at least one
                    // selected test. Paid may not exceed the after-discount total.
                    if (str_paid != null && !str_paid.equals("")) {
                        double total = Double.valueOf(str_afterdis);
                        if (Integer.parseInt(str_paid) > total) {
                            btn_confirm.setClickable(true);
                            editText_paid.setError("Paying amount is grater than payable amount.");
                            editText_paid.requestFocus();
                            return;
                        }
                    }
                    // Each tube row needs a barcode, and no two rows may share one. The nested
                    // loop compares each pair once; for example, three rows are checked as (0,1),
                    // (0,2) and (1,2).
                    if (arrayList_tube_final != null && arrayList_tube_final.size() != 0) {
                        for (int k = 0; k < arrayList_tube_final.size(); k++) {
                            if (arrayList_tube_final.get(k).getTubebarcode().equals("")) {
                                btn_confirm.setClickable(true);
                                AddBarcodeDialog(TRFActivity.this);
                                return;
                            }
                        }

                        for (int k = 0; k < arrayList_tube_final.size(); k++) {
                            for (int i = k + 1; i < arrayList_tube_final.size(); i++) {
                                if ((arrayList_tube_final.get(k).getTubebarcode()).equals((arrayList_tube_final.get(i)).getTubebarcode())) {
                                    btn_confirm.setClickable(true);
                                    AlreadyDialog(TRFActivity.this);
                                    return;
                                }
                            }
                        }
                    } else {
                        btn_confirm.setClickable(true);
                    }
                    // Paid must be filled in, though "0" is accepted. This check comes after the
                    // tube checks.
                    if (str_paid != null && str_paid.equals("")) {
                        btn_confirm.setClickable(true);
                        editText_paid.setError("Enter Paid Amount");
                        ;
                        editText_paid.requestFocus();
                        return;
                    }
                    // The final YES checks the network again at the moment it is tapped and leaves
                    // the button unclickable until the order request answers.
                    AlertDialog.Builder builder = new AlertDialog.Builder(TRFActivity.this);
                    builder.setMessage("Are you sure for take decision?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            boolean check = CommonActivity.isNetworkAvailable(TRFActivity.this);
                            if (check) {
                                progressDialog.setMessage("Waiting....");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                TRFOrderList();
                            } else {
                                btn_confirm.setClickable(true);
                                Toast.makeText(TRFActivity.this.getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            btn_confirm.setClickable(true);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    /**
     * Works out all amounts from arrayList_select and writes them to text views, which other code
     * reads back as numbers. MRP is the sum of list prices. Payable adds, for each test, the list
     * price when it equals the customer price and the customer price otherwise. Example: test A at
     * 500/500 and test B at 800/600 with a 10% discount give MRP 1300 and payable 1100. The normal
     * part, 500, less 50, plus 600 gives 1050 after discount and a saving of 50. Paying 1000
     * leaves 50 remaining.
     */
    public void TotalAmount() {
        // Reset first, so an empty selection shows 0.
        text_total_mrp.setText(String.valueOf(Math.round(0.0)));
        text_payable_amt.setText(String.valueOf(Math.round(0.0)));
        if (arrayList_select != null && arrayList_select.size() != 0) {
            editText_paid.setEnabled(true);
            double total = 0.0, mTotal = 0.0;
            for (int i = 0; i < arrayList_select.size(); i++) {
                total = total + (arrayList_select.get(i).getPrice().equals(arrayList_select.get(i).getCustomerprice()) ?
                        Double.valueOf(arrayList_select.get(i).getPrice()) : Double.valueOf(arrayList_select.get(i).getCustomerprice()));
                mTotal = mTotal + Double.valueOf(arrayList_select.get(i).getPrice());
            }

            text_payable_amt.setText(String.valueOf(Math.round(total)));
            // When the discount step below does not run, the after-discount amount stays equal to
            // payable.
            text_afterdiscount_amt.setText(String.valueOf(Math.round(total)));
            text_total_mrp.setText(String.valueOf(Math.round(mTotal)));

            // The discount applies only while the discount section is visible and the field holds
            // text. Otherwise the saving view is not touched here.
            if (layout_discount.getVisibility() == View.VISIBLE) {
                if (!text_payable_amt.getText().toString().equals("")) {
                    if (!editText_discount.getText().toString().equals("")) {
                        double total_normal_test = 0.0;
                        double calamot = 0;
                        double applicable_amot = 0;
                        double total_cust_test = 0.0;
                        for (int i = 0; i < arrayList_select.size(); i++) {

                            if (arrayList_select.get(i).getPrice().equals(arrayList_select.get(i).getCustomerprice())) {
                                total_normal_test = total_normal_test + Double.valueOf(arrayList_select.get(i).getPrice());
                            }else {
                                total_cust_test = total_cust_test + Double.valueOf(arrayList_select.get(i).getCustomerprice());
                            }
                        }

                        // The discount is a percentage of total_normal_test only. total_cust_test
                        // covers tests with their own customer price and is added back without
                        // discount.
                        calamot = Double.valueOf(editText_discount.getText().toString()) * total_normal_test / 100;
                        applicable_amot = total_normal_test - calamot;
                        applicable_amot = applicable_amot + total_cust_test;
                        text_afterdiscount_amt.setText(String.valueOf(Math.round(applicable_amot)));

                        // Math.round turns each amount into a whole number before it is shown. The
                        // saving is taken from the rounded texts, so payable 1100 and
                        // after-discount 1050 give a saving of 50.
                        double payable_amt = 0.0, payamot = 0.0, total_save = 0.0;
                        payable_amt = Double.valueOf(text_payable_amt.getText().toString());
                        payamot = Double.valueOf(text_afterdiscount_amt.getText().toString());

                        total_save = payable_amt - payamot;
                        text_saving.setText(String.valueOf(Math.round(total_save)));
                    }
                }
            }
            // The remaining amount is the after-discount total minus the paid value. A negative
            // result, from paying more than is due, is shown as it is and flagged by the paid
            // watcher.
            if (!editText_paid.getText().toString().equals("")) {
                if (!text_afterdiscount_amt.getText().toString().equals("")) {
                    double remaimn = 0.0, payable_amot = 0.0, paid_amot = 0.0;

                    payable_amot = Double.valueOf(text_afterdiscount_amt.getText().toString());;
                    paid_amot = Double.valueOf(editText_paid.getText().toString());
                    remaimn = payable_amot - paid_amot;

                    text_remainamt.setText(String.valueOf(Math.round(remaimn)));
                }else if (!text_payable_amt.getText().toString().equals("")) {
                    double remaimn = 0.0, payable_amot = 0.0, paid_amot = 0.0;

                    payable_amot = Double.valueOf(text_payable_amt.getText().toString());;
                    paid_amot = Double.valueOf(editText_paid.getText().toString());
                    remaimn = payable_amot - paid_amot;

                    text_remainamt.setText(String.valueOf(Math.round(remaimn)));
                }
            }else {
                // With paid empty, the whole after-discount amount remains.
                double total_amot = Double.valueOf(text_afterdiscount_amt.getText().toString());
                text_remainamt.setText(String.valueOf(Math.round(total_amot)));
            }
        } else {
            // Empty selection. After-discount is cleared before paid, so the paid watcher, fired
            // by setText, copies an empty string into the remaining amount.
            editText_paid.setEnabled(false);
            text_afterdiscount_amt.setText("");
            text_remainamt.setText("");
            editText_paid.setText("");
            text_saving.setText("0");
            text_payable_amt.setText(String.valueOf(0.0));
        }
    }

    /**
     * Removes the selected test with this id, then rebuilds the tube rows and refreshes both
     * lists. TubeVisibleList creates a new tube adapter, so adapter_tubecontainer is already the
     * new one when it is notified.
     */
    public void TubeRemove(String str_id) {
        if (arrayList_select.size() != 0) {
            for (int k = 0; k < arrayList_select.size(); k++) {
                if (str_id.equals(arrayList_select.get(k).getId())) {
                    arrayList_select.remove(k);
                }
            }
        }
        TubeVisibleList();
        adapter_tubecontainer.notifyDataSetChanged();
        adapter_trf.notifyDataSetChanged();
    }

    /**
     * Rebuilds the needed tube rows from the selected tests. The rows are new copies that carry
     * the catalog's empty barcode, so any rebuild drops barcodes already scanned, and confirm then
     * asks for them again.
     */
    public void TubeVisibleList() {
        arrayList_tube_final = new ArrayList<TubeContainerModel>();
        arrayList_tube_select = new ArrayList<String>();
        if (arrayList_select != null && arrayList_select.size() != 0) {

            for (int k = 0; k < arrayList_select.size(); k++) {
                // A test's tube field is a comma list, split so that spaces around commas are
                // dropped. For example, "1, 3" gives "1" and "3".
                ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(arrayList_select.get(k).getTubeid().split("\\s*,\\s*")));
                for (String test : arrayList) {
                    System.out.println(test);
                    arrayList_tube_select.add(test);
                }
            }
        }
        if (arrayList_tube_select != null && arrayList_tube_select.size() != 0) {
            System.out.println(arrayList_tube_select.toString());
            // LinkedHashSet removes duplicates and keeps first-seen order. For example, tests with
            // "1,3" and "3,5" give 1, 3, 5.
            Set<String> set = new LinkedHashSet<String>(arrayList_tube_select);
            List<String> listWithoutDuplicates = new ArrayList<String>(set);
            System.out.println(listWithoutDuplicates.toString());
            System.out.println("SIZE WITHOUT   " + listWithoutDuplicates.size());
            arrayList_tube_final = new ArrayList<>();
            // Each distinct id is matched against the catalog. An id that is not in the catalog
            // produces no row, so the rows follow the deduplicated id order.
            for (int k = 0; k < listWithoutDuplicates.size(); k++) {
                for (int i = 0; i < arrayList_tube.size(); i++) {
                    if ((listWithoutDuplicates.get(k)).equals(arrayList_tube.get(i).getId())) {
                        arrayList_tube_final.add(new TubeContainerModel(arrayList_tube.get(i).getId(), arrayList_tube.get(i).getName(),
                                arrayList_tube.get(i).getColorcode(), arrayList_tube.get(i).getTextcolor(), (arrayList_tube.get(i).getTubebarcode())));
                        System.out.println("TUBE ID   " + listWithoutDuplicates.size());
                    }
                }
            }
            // A new adapter is built on the new row list together with the center id. An empty
            // selection also gets an adapter, over an empty list, so the view shows no rows.
            adapter_tubecontainer = new TubeContainerAdapter(TRFActivity.this, arrayList_tube_final, str_centerid);
            listview_tubecontainer.setAdapter(adapter_tubecontainer);
        } else {
            adapter_tubecontainer = new TubeContainerAdapter(TRFActivity.this, arrayList_tube_final, str_centerid);
            listview_tubecontainer.setAdapter(adapter_tubecontainer);
        }
    }

    /**
     * Starts free-form speech recognition in the device language. Its result returns to
     * onActivityResult with request code 100. Without a recognizer, a toast is shown and nothing
     * changes.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from its scan request, so
        // speech and settings results go to super. The speech check further down runs after this
        // for every result.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // The scanned code is rejected if any row with a barcode already holds it,
                // including the row being scanned again.
                for (int k = 0; k < arrayList_tube_final.size(); k++) {
                    if (!arrayList_tube_final.get(k).getTubebarcode().equals("")){
                        if ((arrayList_tube_final.get(k).getTubebarcode()).equals(result.getContents())) {
                            AlreadyDialog(TRFActivity.this);
                            return;
                        }
                    }
                }
                System.out.println("  scan value  " + result.getContents());
                System.out.println("  str_check_tube  " + str_check_tube);
                // Stores the code on the row chosen by startQRScanner, then resets the index and
                // refreshes the tube list.
                arrayList_tube_final.get(str_check_tube).setTubebarcode(result.getContents());
                System.out.println("  str_check_tube  " + arrayList_tube_final.get(str_check_tube).getTubebarcode());
                str_check_tube = 0;
                adapter_tubecontainer.notifyDataSetChanged();

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == REQ_CODE_SPEECH_INPUT) {
            // Only the first, most likely recognition result is used. check_btn, set by the button
            // that was tapped, chooses which field receives it.
            if (resultCode == RESULT_OK && null != intent) {
                ArrayList<String> speech_result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (check_btn == 0) {
                    editText_patientname.setText(speech_result.get(0));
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
        }
    }

    /**
     * Hides the keyboard using the focused view's window token. With nothing focused, the keyboard
     * is left as it is.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Pads 0 to 9 to two digits: 7 gives "07" and 12 gives "12".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Posts staff id, center id, access token and franchise id, then reads a JSON reply with
     * "code" and "msg". On "300" it rebuilds the test catalog, the doctor spinner and the tube
     * catalog. A missing key throws JSONException, which is caught and only closes the progress
     * dialog.
     */
    private void PriceListAuth() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.testlistapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                Log.e("RESPONSE     ", response);
                                JSONObject object = new JSONObject(response);
                                String strcode = object.getString("code");
                                String strmsg = object.getString("msg");
                                // Each price-list entry becomes a test model with its list price,
                                // customer price, comma list of tube ids, rate id, ltol and cpt.
                                // The urgent and outsource flags start at 0.
                                if (strcode != null && strcode.equals("300")) {
                                    arrayList_tube = new ArrayList<>();
                                    arrayList = new ArrayList<>();
                                    JSONArray jsArray = object.getJSONArray("pricelist");
                                    if (jsArray != null) {
                                        for (int i = 0; i < jsArray.length(); i++) {
                                            JSONObject object_ser = jsArray.getJSONObject(i);
                                            String testid = object_ser.getString("testid");
                                            String testname = object_ser.getString("testname");
                                            String tamount = object_ser.getString("testamount");
                                            String container = object_ser.getString("containerid");
                                            String rate = object_ser.getString("rateid");
                                            String cprice = object_ser.getString("customerprice");
                                            String ltol = object_ser.getString("ltol");
                                            String cpt = object_ser.getString("cpt");

                                            TRFTestListModel obj = new TRFTestListModel(testid, testname, tamount,
                                                    container, rate, ltol, cprice, cpt, false, 0, 0);
                                            arrayList.add(obj);
                                        }
                                    }

                                    dr_model = new ArrayList<>();
                                    // The placeholder goes in first, so spinner index 0 has id "0"
                                    // and index i above 0 maps to the server's doctor i-1.
                                    DoctorModel dr_obj = new DoctorModel("0", "---Select Associate Dr.---");
                                    dr_model.add(dr_obj);
                                    JSONArray doctoharrayList = object.getJSONArray("doctorlist");
                                    if (doctoharrayList != null) {
                                        for (int i = 0; i < doctoharrayList.length(); i++) {
                                            JSONObject bjdoc = doctoharrayList.getJSONObject(i);
                                            String doct_id = bjdoc.getString("doctorid");
                                            String doct_name = bjdoc.getString("doctorname");
                                            dr_obj = new DoctorModel(doct_id, doct_name);
                                            dr_model.add(dr_obj);
                                        }
                                    }
                                    // A new adapter resets the spinner to its first row, the
                                    // placeholder, so no doctor is chosen after a load.
                                    dr_adapter = new SpinnerDoctorAdapter(dr_model, TRFActivity.this);
                                    spinner_dr.setAdapter(dr_adapter);

                                    arrayList_tube = new ArrayList<TubeContainerModel>();
                                    JSONArray containerarrayList = object.getJSONArray("containerlist");
                                    if (containerarrayList != null) {
                                        for (int i = 0; i < containerarrayList.length(); i++) {
                                            JSONObject bjcont = containerarrayList.getJSONObject(i);
                                            String container_id = bjcont.getString("containerid");
                                            String container_name = bjcont.getString("containername");
                                            String bgcolor = bjcont.getString("bgcolor");
                                            String textcolor = bjcont.getString("textcolor");

                                            TubeContainerModel obj = new TubeContainerModel(container_id, container_name, bgcolor,
                                                    textcolor, "");
                                            arrayList_tube.add(obj);
                                        }
                                    }

                                    // The autocomplete adapter is swapped only when tests arrived.
                                    // An empty list opens NoPriceListDialog, which offers a
                                    // reload.
                                    if (arrayList != null && arrayList.size() != 0) {
                                        adapter = new TestAutoCompleteAdapter(TRFActivity.this, R.id.lbl_name, arrayList);
                                        autocomplete__test.setThreshold(1);
                                        autocomplete__test.setAdapter(adapter);
                                    } else {
                                        NoPriceListDialog(TRFActivity.this);
                                    }
                                }

                                // Code "500" opens the login screen in a cleared task and finishes
                                // this one. Code "100" only shows the message.
                                if (strcode != null && strcode.equals("500")) {
                                    Toast.makeText(getApplicationContext(), strmsg, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(TRFActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }else if (strcode != null && strcode.equals("100")) {
                                    Toast.makeText(TRFActivity.this.getApplicationContext(), strmsg, Toast.LENGTH_LONG).show();
                                }
                                // The progress dialog is closed on each handled outcome, including
                                // a null response and a JSON error.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A network error shows the no-internet panel, whose retry button reloads
                        // from an empty state.
                        layout_nointernet.setVisibility(View.VISIBLE);
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body. The center id is the one
                // read from the intent, and the other values come from AppPreference.
                Map<String, String> params = new HashMap();
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("accesstoken",appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(TRFActivity.this);
        // A 12.5 s initial timeout, so a stalled connection ends in the error listener.
        // Volley's default retry count applies here, unlike the order submission.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves only through YES, which finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure for exit?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void NoPriceListDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("No Price List Found Please Try Again.");
        builder.setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                // TRY AGAIN clears state and reloads exactly as the retry button does.
                arrayList_tube_select = new ArrayList<String>();
                arrayList_tube = new ArrayList<>();
                arrayList_tube_final = new ArrayList<>();
                arrayList = new ArrayList<>();
                arrayList_select = new ArrayList<>();
                adapter_trf = new TRFTestListAdapter(TRFActivity.this, arrayList_select);
                listView.setAdapter(adapter_trf);
                layout_nointernet.setVisibility(View.GONE);

                progressDialog.setMessage("Waiting.....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                PriceListAuth();
            }
        });
        final AlertDialog alertdialog = builder.create();
        // A touch outside does not close the dialog, so it can only be closed through TRY AGAIN or
        // Back.
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

    /**
     * position is a row index in arrayList_tube_final; onActivityResult writes the scanned code at
     * that position.
     */
    public void startQRScanner(int position) {
        // Saved before the scan starts because the scan result arrives later in onActivityResult,
        // which carries no row index of its own.
        str_check_tube = position;
        IntentIntegrator qrScan = new IntentIntegrator(this);
        qrScan.initiateScan();
    }

    /**
     * Static so it only needs a Context. The caller must pass an Activity, since AlertDialog needs
     * one to show. Both the scan result handler and the confirm check use it.
     */
    public static void AlreadyDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Already use this code");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // TRF ORDER LIST
    private void TRFOrderList() {
        // Each selected test becomes a JSON object with its id, list and customer prices, ltol,
        // tube id list, rate id, cpt, outsource and urgent flags. The array is sent as the
        // testlist string.
        final JSONArray jsarray = new JSONArray();
        for (int i = 0; i < arrayList_select.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("testid", arrayList_select.get(i).getId());
                object.put("testamount", arrayList_select.get(i).getPrice());
                object.put("ltol", arrayList_select.get(i).getLtol());
                object.put("containerid", arrayList_select.get(i).getTubeid());
                object.put("rateid", arrayList_select.get(i).getRateid());
                object.put("cpt", arrayList_select.get(i).getCpt());
                object.put("customerprice", arrayList_select.get(i).getCustomerprice());
                object.put("outsource", arrayList_select.get(i).getOutsource());
                object.put("urgent", arrayList_select.get(i).getUrgent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsarray.put(object);
        }

        // One object for each tube row, with its id and scanned barcode. Confirm has already made
        // sure the barcodes are present and distinct.
        final JSONArray jsarray_tube = new JSONArray();
        for (int i = 0; i < arrayList_tube_final.size(); i++) {
            JSONObject object_tube = new JSONObject();
            try {
                object_tube.put("tubeid", arrayList_tube_final.get(i).getId());
                object_tube.put("tubebarcode", arrayList_tube_final.get(i).getTubebarcode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsarray_tube.put(object_tube);
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.trforderapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                               System.out.println("response   "+response);
                                JSONObject object = new JSONObject(response);
                                String strcode = object.getString("code");
                                String strmsg = object.getString("msg");
                                // On "300" the success screen opens and this activity finishes.
                                // Any other code shows the server message and keeps the form so it
                                // can be submitted again.
                                if (strcode != null && strcode.equals("300")) {
                                    Intent intent = new Intent(TRFActivity.this, SuccessfullyActivity.class);
                                    intent.putExtra("CONTENT", "SUCCESSFULLY SUBMITTED !");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), strmsg, Toast.LENGTH_SHORT).show();
                                }
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                btn_confirm.setClickable(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                btn_confirm.setClickable(true);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        btn_confirm.setClickable(true);
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                // The patient and amount values are the copies taken when confirm was tapped. lat
                // and lng are 0.0 unless GPSLocation found a location.
                Map<String, String> params = new HashMap();
                params.put("testlist", jsarray.toString());
                params.put("barcodelist", jsarray_tube.toString());
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("mobilenumber", str_mobile);
                params.put("address", str_address);
                params.put("initials",str_title);
                params.put("ptname", str_name);
                params.put("age", str_age);
                params.put("agetype", str_agetype);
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
                params.put("lat", String.valueOf(latitude));
                params.put("lng", String.valueOf(longitude));
                System.out.println("params   ######  "+params.toString());
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(TRFActivity.this);
        // no retries: the order must not be submitted twice
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Asks for a location only when a provider is on, and keeps the old coordinates when
     * GPSTracker returns none.
     */
    public void GPSLocation() {
        if (checkLocation()) {
            gpsTracker = new GPSTracker(this);
            this.gpsLocation = gpsTracker.getLocation();
            if (gpsLocation != null) {
                latitude = gpsLocation.getLatitude();
                longitude = gpsLocation.getLongitude();
            }
        }
    }

    /**
     * Shows the settings prompt when no provider is on, then checks again. The dialog does not
     * block, so that second check still gives the state from before the user acts.
     */
    private boolean checkLocation() {
        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    private boolean isLocationEnabled() {
        // Either GPS or the network provider is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The settings screen returns with request code 101. That result is
                        // neither a scan nor speech, so onActivityResult only passes it to super.
                        startActivityForResult(myIntent, 101);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Releases the last player that speakText created.
        if(mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    private void speakText() {
        if(arrayList_tube_final != null && arrayList_tube_final.size() != 0) {
            boolean check = false;
            for (int k = 0; k < arrayList_tube_final.size(); k++) {
                // Marks whether any tube row has the id "1"; together with the row count, this
                // chooses the clip.
                if (arrayList_tube_final.get(k).getId().equals("1")) {
                    check = true;
                }
            }
            System.out.println("  SPEAK VALUE  " + String.valueOf(check ? 1 : 0));
            System.out.println("  SPEAK ARRAY SIZE  " + String.valueOf(arrayList_tube_final.size()));
            
            // The order of the branches decides the clip. With id "1" present, 1 row plays
            // strial_con, 2 rows play three_container and 3 or more play five_conatainer. Without
            // it, 1 row plays threeml and 2 or more play fiveml. With no rows, nothing plays.
            if (arrayList_tube_final.size() == 1 && check) {
                mp = MediaPlayer.create(this, R.raw.strial_con);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }else if (arrayList_tube_final.size() == 2 && check) {
                mp = MediaPlayer.create(this, R.raw.three_container);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }else if (arrayList_tube_final.size() > 1 && check) {
                mp = MediaPlayer.create(this, R.raw.five_conatainer);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }else if (arrayList_tube_final.size() == 1 && !check) {
                mp = MediaPlayer.create(this, R.raw.threeml);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }else if (arrayList_tube_final.size() > 1 && !check) {
                mp = MediaPlayer.create(this, R.raw.fiveml);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }
        }
    }

    /**
     * Posts the typed mobile number with staff, franchise and center ids. A "300" reply opens
     * ViewDialog when matches exist; any other code shows the server message as a toast.
     */
    private void PateintListAuth() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.mobileapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                Log.e("RESPONSE     ", response);
                                JSONObject object = new JSONObject(response);
                                String strcode = object.getString("code");
                                String strmsg = object.getString("msg");
                                if (strcode != null && strcode.equals("300")) {
                                    // The list is replaced on each reply, so ViewDialog shows only
                                    // the latest lookup.
                                    arrayList_pateint = new ArrayList<>();
                                   JSONArray jsonArray = object.getJSONArray("customerlist");
                                   if(jsonArray != null) {
                                       for (int i = 0; i < jsonArray.length(); i++) {
                                           JSONObject jsobj = jsonArray.getJSONObject(i);
                                           String name = jsobj.getString("ptname");
                                           String mobile = jsobj.getString("mobilenumber");
                                           String age = jsobj.getString("age");
                                           String address = jsobj.getString("hospitalname");
                                           String gender = jsobj.getString("gender");
                                           String reffer = jsobj.getString("referredbydoctor");

                                           // Rows are numbered from 1 in reply order. The server's
                                           // "hospitalname" goes into the model's last argument,
                                           // which ViewDialog reads with getHospital to fill the
                                           // address field.
                                           PateintListModel obj = new PateintListModel(String.valueOf(i + 1), name, mobile,
                                                   reffer, age, gender, address);
                                           arrayList_pateint.add(obj);
                                       }
                                   }
                                   if(arrayList_pateint != null && arrayList_pateint.size() != 0){
                                       ViewDialog();
                                   }
                                } else {
                                    Toast.makeText(getApplicationContext(), strmsg, Toast.LENGTH_LONG).show();
                                }
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("mobilenumber", str_mobile);
                params.put("staffid", appPreference.getUserid());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);
                System.out.println("   PARAMS%%%%  " + params.toString());
                return params;
            }
        };
        // Same 12.5 s timeout and default retry count as the price list load.
        RequestQueue queue = Volley.newRequestQueue(TRFActivity.this);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Shows the matches in a dialog without a title. Tapping a row copies that patient into the
     * form; the mobile number, which started the lookup, stays as typed.
     */
    public void ViewDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_pateint_list);

        Button add_new_record = dialog.findViewById(R.id.button_add_new_record);
        final ListView pateint_list = dialog.findViewById(R.id.listview_pateintlist);

        pateint_list.setAdapter(new PateintListAdapter(TRFActivity.this, arrayList_pateint));

        pateint_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText_patientname.setText(arrayList_pateint.get(position).getName());
                editText_age.setText(arrayList_pateint.get(position).getAge());
                editText_address.setText(arrayList_pateint.get(position).getHospital());
                editText_reffer.setText(arrayList_pateint.get(position).getRefferby());

                // Only the exact texts "MALE" and "FEMALE" set a radio button. Any other value
                // leaves the gender selection unchanged.
                if(arrayList_pateint.get(position).getGender().equals("MALE")) {
                    radiobtn_male.setChecked(true);
                }
                if(arrayList_pateint.get(position).getGender().equals("FEMALE")) {
                    radiobtn_female.setChecked(true);
                }

                dialog.dismiss();
            }
        });

        // "Add new record" only closes the dialog and leaves the form as the user typed it.
        add_new_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown by the autocomplete handler when the picked test id is already selected; the selection
     * is not changed.
     */
    public void AlreadyTestAddDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("This test is already added.");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown by confirm when no test is selected.
     */
    public void AddTestDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Please Add Test.");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown by confirm when any tube row is missing a barcode.
     */
    public void AddBarcodeDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Please enter or scan barcode.");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
