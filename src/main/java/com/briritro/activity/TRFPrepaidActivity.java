/*
 * Runs one test-request form on a single screen. It gathers patient details, tests picked from a
 * server price list, the sample tubes those tests need with a barcode for each, and the amount
 * paid, then posts them as one order. On start, initialize binds the views, sets up the discount
 * row from the FD and FLD extras and calls PriceListAuth, which fills the test catalogue, the
 * doctor spinner and the container catalogue. Each test picked in the autocomplete is copied into
 * arrayList_select, after which TubeVisibleList rebuilds the tube list and TotalAmount rewrites
 * the amount views. A mobile number of ten characters triggers PateintListAuth, whose matches
 * ViewDialog offers for filling the form. Confirm validates everything, copies the form into the
 * str_ fields and, after a YES, TRFOrderList posts them; tube barcodes come from scans started in
 * startQRScanner and stored in onActivityResult.
 */
package com.briritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.util.Calendar;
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
 * Implements the Host interfaces of TRFTestListAdapter and TubeContainerAdapter, and both adapters
 * are built with this activity as their first argument. State lives in fields shared by the UI
 * listeners and the Volley response and error callbacks, which all run on the main thread.
 */
public class TRFPrepaidActivity extends Activity implements TRFTestListAdapter.Host, TubeContainerAdapter.Host {

    /**
     * Supplies the staff id, franchise id and access token sent with the requests.
     */
    private AppPreference appPreference;
    private EditText editText_name, editText_mobile, editText_age, editText_emailid, editText_address, editText_reffer,
            editText_remark, editText_paid, editText_discount;
    private TextView text_total, text_saving, text_remainamt, text_afterdiscount_amt;
    private Button button_retry, btn_confirm, btn_ok;
    private RelativeLayout layout_nointernet;
    private RadioButton radiobtn_urgent_yes, radiobtn_urgent_no, radiobtn_outs_yes, radiobtn_outs_no,
            radiobtn_male, radiobtn_female;
    /**
     * Static so the static DatePickerFragment and TimePickerFragment can write the chosen date and
     * time without a reference to the activity. They point at the views of the most recently
     * created instance of this activity.
     */
    private static EditText edit_select_date, edit_trf_time;
    private Spinner spinner_dr, spinner_title;
    private LinearLayout layout_discount;
    private ExpandableHeightListView listView, listview_tubecontainer;
    private EditText editText_referralcode;

    /**
     * arrayList is the whole test catalogue from the price list and feeds the autocomplete.
     * arrayList_select holds the tests added to this order, as copies whose customer price depends
     * on whether a doctor was chosen. adapter_trf must wrap the current arrayList_select object,
     * so any code that assigns a new list here also builds a new TRFTestListAdapter.
     */
    private ArrayList<TRFTestListModel> arrayList, arrayList_select;
    /**
     * Raw container ids split out of every selected test, duplicates included; TubeVisibleList
     * rebuilds it on each call.
     */
    private ArrayList<String> arrayList_tube_select;
    /**
     * arrayList_tube is the container catalogue, each entry with an empty barcode.
     * arrayList_tube_final holds fresh copies of the containers the selected tests need, one per
     * id, and only those copies receive barcodes. Positions in arrayList_tube_final are the
     * indexes that startQRScanner stores.
     */
    private ArrayList<TubeContainerModel> arrayList_tube, arrayList_tube_final;
    /**
     * Index 0 is a placeholder with id "0", so a spinner position maps straight to a list index
     * and position 0 means no doctor.
     */
    private ArrayList<DoctorModel> dr_model;
    private SpinnerDoctorAdapter dr_adapter;

    /**
     * Set from the CENTERID, FD and FLD extras. FD is the starting discount percentage and FLD the
     * upper limit for a typed one, and the string "0" in either switches that part off. Without
     * extras these defaults stay and the discount row keeps its layout visibility.
     */
    private String str_centerid = "", str_fd = "0", str_fld = "0";
    /**
     * One dialog is shared by the three requests. Each callback dismisses it only if it is
     * showing, so the mobile lookup, which never shows it, can still close one opened by another
     * request.
     */
    private ProgressDialog progressDialog;
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Replaced on every TubeVisibleList call and null until the first one.
     */
    private TubeContainerAdapter adapter_tubecontainer;
    /**
     * Wraps the test catalogue for the autocomplete and is replaced whenever PriceListAuth loads a
     * new catalogue.
     */
    private TestAutoCompleteAdapter adapter;
    private TRFTestListAdapter adapter_trf;

    private LinearLayout layout_reportdate, layout_reporttime;
    /**
     * Filled from the radio buttons on confirm as "MALE"/"FEMALE" and "YES"/"NO", and sent as
     * gender, outsource and urgent.
     */
    private String str_check_gender = "", str_check_outs = "", str_check_urgent = "";
    /**
     * Remembers which microphone button started speech input: 0 for name, 2 for address, 3 for
     * referring doctor and 5 for remark. onActivityResult uses it to pick the field for the
     * recognised text.
     */
    int check_btn = 0;
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private final int REQ_CODE_EDTA = 101;
    /**
     * Index into arrayList_tube_final of the tube awaiting a scan. startQRScanner sets it, and
     * onActivityResult writes the barcode there and then resets it to 0.
     */
    private int str_check_tube = 0;
    /**
     * Snapshot of the form taken on confirm. TRFOrderList's getParams reads these fields when
     * Volley builds the request body, so they must be filled before the order is queued.
     * str_mobile and str_referr_id are also written earlier, by the mobile watcher and the doctor
     * spinner.
     */
    private String str_ref_code = "", str_title = "", str_name = "", str_mobile = "", str_age = "", str_emailid = "", str_address = "",
            str_referr_id = "", str_reffer = "", str_total = "", str_date = "", str_time = "", str_remark = "", str_totamamt = "",
            str_disc = "", str_afterdis = "", str_paid = "";
    private AutoCompleteTextView autocomplete__test;

    private ArrayList<PateintListModel> arrayList_pateint;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    Location gpsLocation;
    GPSTracker gpsTracker;
    /**
     * Sent as lat and lng. They stay 0.0, sent as "0.0", unless GPSLocation obtains a fix.
     */
    private double latitude, longitude;
    private ImageButton btnSpeak_name, btnSpeak_address, btnSpeak_reffer, btnSpeak_remark;
    private String str_balance;
    /**
     * Holds the player created by the latest speakText call so onDestroy can release it.
     */
    MediaPlayer mp;
    LocationManager locationManager;
    /**
     * Read once in initialize; isLocationEnabled queries the providers again instead of using this
     * value.
     */
    boolean checkGPS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback);
        // initialize looks views up with findViewById, so it has to run after setContentView.
        initialize();
    }

    /**
     * The order of steps matters. The lists are created before any adapter wraps them, then the
     * listeners are registered. adapter_trf is built before the first autocomplete click can reach
     * notifyDataSetChanged, and only then is the price list requested.
     */
    private void initialize() {
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(TRFPrepaidActivity.this);
        arrayList_tube_select = new ArrayList<String>();
        arrayList_tube = new ArrayList<TubeContainerModel>();
        arrayList_tube_final = new ArrayList<TubeContainerModel>();
        arrayList = new ArrayList<TRFTestListModel>();
        arrayList_select = new ArrayList<TRFTestListModel>();
        dr_model = new ArrayList<DoctorModel>();
        arrayList_pateint = new ArrayList<PateintListModel>();
        //Location...
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Reads the GPS state once at start; checkLocation later asks the LocationManager
        // directly.
        checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Utility.checkLocationPermission(TRFPrepaidActivity.this);
        text_total = (TextView) findViewById(R.id.text_trf_total);
        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        radiobtn_urgent_yes = (RadioButton) findViewById(R.id.radioButton_urgent_yes);
        radiobtn_urgent_no = (RadioButton) findViewById(R.id.radioButton_urgent_no);
        radiobtn_outs_yes = (RadioButton) findViewById(R.id.radioButton_outs_yes);
        radiobtn_outs_no = (RadioButton) findViewById(R.id.radioButton_outs_no);
        radiobtn_male = (RadioButton) findViewById(R.id.radioButton_male);
        radiobtn_female = (RadioButton) findViewById(R.id.radioButton_female);
        layout_reportdate = (LinearLayout) findViewById(R.id.layout_report_date);
        layout_reporttime = (LinearLayout) findViewById(R.id.layout_report_time);
        edit_select_date = (EditText) findViewById(R.id.edittext_trf_reportdate);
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
        // The paid field stays disabled until TotalAmount sees at least one selected test and
        // enables it.
        editText_paid.setEnabled(false);
        editText_discount = (EditText) findViewById(R.id.edittext_trf_discount);
        // AllCaps also applies to text placed with setText, so speech results and lookup values
        // placed in these three fields are upper-cased too.
        editText_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_reffer.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_address.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edit_trf_time = (EditText) findViewById(R.id.edittext_trf_reporttime);
        btn_confirm = (Button) findViewById(R.id.button_confirm);
        autocomplete__test = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_test);
        // Suggestions appear from the first typed character.
        autocomplete__test.setThreshold(1);
        listView = (ExpandableHeightListView) findViewById(R.id.listview_trftest);
        listView.setExpanded(true);
        listView.setFocusable(false);
        listview_tubecontainer = (ExpandableHeightListView) findViewById(R.id.listview_tubecontainer);
        listview_tubecontainer.setItemsCanFocus(true);
        listview_tubecontainer.setExpanded(true);
        listview_tubecontainer.setFocusable(false);

        // This first adapter wraps the empty list created above. PriceListAuth assigns a new
        // catalogue list and therefore sets a new adapter once data arrives.
        adapter = new TestAutoCompleteAdapter(TRFPrepaidActivity.this, R.id.lbl_name, arrayList);
        autocomplete__test.setThreshold(1);
        autocomplete__test.setAdapter(adapter);
        btnSpeak_name = (ImageButton) findViewById(R.id.btnSpeak);
        btnSpeak_address = (ImageButton) findViewById(R.id.btnSpeak_address);
        btnSpeak_reffer = (ImageButton) findViewById(R.id.btnSpeak_reffer);
        btnSpeak_remark = (ImageButton) findViewById(R.id.btnSpeak_remark);
        layout_discount = (LinearLayout) findViewById(R.id.layout_discount);
        btn_ok = (Button) findViewById(R.id.button_ok);
        //Center ID and discount limits..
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
        //Spinner Dr Click..
        spinner_dr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Evaluated before str_referr_id is overwritten, so doctor tells whether the
                // previous selection was a real doctor. On the first call the id is still "" and
                // the flag is false.
                boolean doctor = str_referr_id != null && !str_referr_id.equals("") && Integer.parseInt(str_referr_id) > 0;
                // Position 0 yields the placeholder id "0".
                str_referr_id = dr_model.get(position).getId();
                // Choosing a real doctor changes how prices are stored. Tests already picked under
                // the other pricing are therefore dropped, the discount reset to 0, and tubes and
                // totals rebuilt from the empty list. Going back from a doctor to position 0 drops
                // them the same way, as they were priced with the doctor, and gives back FD.
                if (position > 0) {
                    // The doctor name is copied into the free-text referrer field, which is sent
                    // as referredbydoctor alongside the id.
                    editText_reffer.setText(dr_model.get(position).getDrname());
                    editText_discount.setText("0");
                    arrayList_select = new ArrayList<TRFTestListModel>();
                    adapter_trf = new TRFTestListAdapter(TRFPrepaidActivity.this, arrayList_select);
                    listView.setAdapter(adapter_trf);
                    TubeVisibleList();
                    TotalAmount();
                    autocomplete__test.setText("");
                } else {
                    // Position 0 is also reported after PriceListAuth sets a fresh spinner
                    // adapter, so a reload while a doctor was chosen takes this path as well.
                    editText_reffer.setText("");
                    if (doctor) {
                        editText_discount.setText(str_fd);
                        arrayList_select = new ArrayList<TRFTestListModel>();
                        adapter_trf = new TRFTestListAdapter(TRFPrepaidActivity.this, arrayList_select);
                        listView.setAdapter(adapter_trf);
                        TubeVisibleList();
                        TotalAmount();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Spinner Click Listener
        spinner_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                str_title = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //SPEAKER MIC CLICK....
        btnSpeak_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each microphone button only records its target in check_btn; the text arrives
                // later in onActivityResult.
                check_btn = 0;
                promptSpeechInput();
            }
        });
        btnSpeak_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_btn = 2;
                promptSpeechInput();
            }
        });
        btnSpeak_reffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_btn = 3;
                promptSpeechInput();
            }
        });
        btnSpeak_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_btn = 5;
                promptSpeechInput();
            }
        });
        //Report Date.
        edit_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment writes its result straight into the static edit_select_date.
                DialogFragment newFragment = new TRFPrepaidActivity.DatePickerFragment();
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });
        //Report Time.
        edit_trf_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTruitonTimePickerDialog(v);
            }

        });
        radiobtn_outs_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // onCheckedChanged fires both when a button is checked and when it is unchecked;
                // the isChecked test makes only the newly checked button act. Switching either way
                // clears the date, so a date picked under one choice is not sent under the other.
                if (radiobtn_outs_yes.isChecked()) {
                    layout_reportdate.setVisibility(View.VISIBLE);
                    edit_select_date.setText("");
                }
            }
        });
        radiobtn_outs_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radiobtn_outs_no.isChecked()) {
                    layout_reportdate.setVisibility(View.GONE);
                    edit_select_date.setText("");
                }
            }
        });
        radiobtn_urgent_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Urgency follows the same pattern: YES shows the time row, NO hides it, and both
                // clear any time already chosen.
                if (radiobtn_urgent_yes.isChecked()) {
                    layout_reporttime.setVisibility(View.VISIBLE);
                    edit_trf_time.setText("");
                }
            }
        });
        radiobtn_urgent_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radiobtn_urgent_no.isChecked()) {
                    layout_reporttime.setVisibility(View.GONE);
                    edit_trf_time.setText("");
                }
            }
        });

        autocomplete__test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item comes from the adapter's current, possibly filtered list, not by
                // position from arrayList.
                TRFTestListModel clickedobject = (TRFTestListModel) adapterView.getAdapter().getItem(position);
                // Tests are matched by id. A test already in the order shows a dialog and is not
                // added twice, which TubeRemove relies on.
                if (arrayList_select != null && arrayList_select.size() != 0) {
                    for (int i = 0; i < arrayList_select.size(); i++) {
                        if (clickedobject.getId().equals(arrayList_select.get(i).getId())) {
                            AlreadyTestAddDialog(TRFPrepaidActivity.this);
                            return;
                        }
                    }
                }

                // With a doctor selected, the catalogue price is stored in both price slots;
                // otherwise the catalogue customer price goes into the customer price slot. Take a
                // catalogue price of "500" and a customer price of "450". With a doctor the copy
                // holds 500/500, counts 500 and takes the percentage discount. Without one it
                // holds 500/450, counts 450 and gets no discount, because TotalAmount discounts
                // only entries whose two prices are equal.
                if (str_referr_id != null && !str_referr_id.equals("") && Integer.parseInt(str_referr_id) > 0) {
                    arrayList_select.add(new TRFTestListModel(clickedobject.getId(), clickedobject.getTestname(),
                            clickedobject.getPrice(), clickedobject.getTubeid(), clickedobject.getRateid(), clickedobject.getLtol(),
                            clickedobject.getPrice(), clickedobject.getCpt(), clickedobject.isCheck(), clickedobject.getUrgent(),
                            clickedobject.getOutsource()));
                } else {
                    arrayList_select.add(new TRFTestListModel(clickedobject.getId(), clickedobject.getTestname(),
                            clickedobject.getPrice(), clickedobject.getTubeid(), clickedobject.getRateid(), clickedobject.getLtol(),
                            clickedobject.getCustomerprice(), clickedobject.getCpt(), clickedobject.isCheck(), clickedobject.getUrgent(),
                            clickedobject.getOutsource()));

                }
                // notifyDataSetChanged works only because adapter_trf wraps this same
                // arrayList_select object.
                adapter_trf.notifyDataSetChanged();
                // Tubes are rebuilt before the totals. The rebuild makes new tube copies, so
                // barcodes already scanned for earlier tubes are cleared.
                TubeVisibleList();
                TotalAmount();
                autocomplete__test.setText("");
                hideSoftKeyboard();
            }
        });
        // Built here so the autocomplete listener registered above always finds an adapter on the
        // current list.
        adapter_trf = new TRFTestListAdapter(TRFPrepaidActivity.this, arrayList_select);
        listView.setAdapter(adapter_trf);
        editText_discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs when the discount field loses focus, and an empty field is put back to FD.
                // When FLD is not "0" the value must lie between FD and FLD inclusive. With FD 5
                // and FLD 15, 12 is kept, while 3 or 20 is replaced by 5 and flagged. With FLD "0"
                // any value is accepted as typed.
                if (!b) {
                    if (editText_discount.getText().toString() != null && !editText_discount.getText().toString().equals("")) {
                        str_disc = editText_discount.getText().toString();
                        if (str_disc != null && !str_disc.equals("")) {
                            int fdiscount = Integer.parseInt(str_disc);
                            if (!str_fld.equals("0")) {
                                if (fdiscount < Integer.parseInt(str_fd)) {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    editText_discount.setError("Discount is not valid");
                                    return;
                                } else if (fdiscount > Integer.parseInt(str_fld)) {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    editText_discount.setError("Discount is not valid");
                                    return;
                                }
                            }
                            // A rejected discount is reset to FD before the totals are
                            // refreshed, so it never reaches the displayed amounts.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires on every edit but acts only when the text reaches exactly 10 characters.
                // Deleting back to 9 and retyping the tenth digit runs the lookup again. The value
                // is stored in str_mobile because PateintListAuth reads that field.
                if (s != null && s.length() == 10) {
                    str_mobile = editText_mobile.getText().toString();
                    // Without a connection the lookup is skipped silently.
                    if (CommonActivity.isNetworkAvailable(TRFPrepaidActivity.this)) {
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-empty value other than "0" first refreshes the totals and is then compared
                // with the payable amount. That is the after-discount amount when the discount row
                // is visible, and the total otherwise. With 450 payable, a paid value of 500 shows
                // the error and returns. TotalAmount never writes editText_paid while tests are
                // selected, so calling it here does not re-trigger this watcher.
                if (s != null && s.length() != 0) {
                    if (!editText_paid.getText().toString().equals("0")) {
                        if (layout_discount.getVisibility() == View.VISIBLE) {
                            if (text_afterdiscount_amt.getText().toString() != null && !text_afterdiscount_amt.getText().toString().equals("")) {
                                TotalAmount();
                                if (Integer.parseInt(editText_paid.getText().toString()) > Double.valueOf(text_afterdiscount_amt.getText().
                                        toString())) {
                                    editText_paid.setError("Paying amount is grater than payable amount.");
                                    editText_paid.requestFocus();
                                    return;
                                }
                            }
                        } else {
                            if (text_total.getText().toString() != null && !text_total.getText().toString().equals("")) {
                                TotalAmount();
                                if (Integer.parseInt(editText_paid.getText().toString()) > Double.valueOf(text_total.getText().
                                        toString())) {
                                    editText_paid.setError("Paying amount is grater than payable amount.");
                                    editText_paid.requestFocus();
                                    return;
                                }
                            }

                        }
                    }
                } else {
                    // An emptied field shows the whole after-discount amount as remaining. A value
                    // of "0" changes nothing here, and the remaining amount stays as TotalAmount
                    // last computed it.
                    text_remainamt.setText(text_afterdiscount_amt.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The progress dialog is shown before the request, and every PriceListAuth callback path
        // dismisses it.
        if (CommonActivity.isNetworkAvailable(TRFPrepaidActivity.this)) {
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
                if (CommonActivity.isNetworkAvailable(TRFPrepaidActivity.this)) {
                    // Retry discards the catalogue, the picked tests and the tubes, and binds the
                    // test list to a new empty list before reloading.
                    arrayList_tube_select = new ArrayList<String>();
                    arrayList_tube = new ArrayList<TubeContainerModel>();
                    arrayList_tube_final = new ArrayList<TubeContainerModel>();
                    arrayList = new ArrayList<TRFTestListModel>();
                    arrayList_select = new ArrayList<TRFTestListModel>();
                    adapter_trf = new TRFTestListAdapter(TRFPrepaidActivity.this, arrayList_select);
                    listView.setAdapter(adapter_trf);
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    PriceListAuth();
                }
            }
        });
        //Speak Outtext
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays a spoken instruction chosen from the current tube list.
                speakText();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Made unclickable at once so repeated taps cannot queue two orders. Each check
                // that stops the flow makes it clickable again, and TRFOrderList's callbacks turn
                // it back on after the request.
                btn_confirm.setClickable(false);
                // If neither button of a pair is checked, the string keeps its previous value; the
                // checks further down reject that case anyway.
                if (radiobtn_outs_yes.isChecked())
                    str_check_outs = "YES";

                if (radiobtn_outs_no.isChecked())
                    str_check_outs = "NO";

                if (radiobtn_urgent_yes.isChecked())
                    str_check_urgent = "YES";

                if (radiobtn_urgent_no.isChecked())
                    str_check_urgent = "NO";
                if (radiobtn_male.isChecked())
                    str_check_gender = "MALE";
                if (radiobtn_female.isChecked())
                    str_check_gender = "FEMALE";
                // The amounts are recomputed first: a discount typed into the still focused field
                // has not been applied by its focus-loss check.
                TotalAmount();
                // Every field is copied now, before validation, so even a rejected attempt leaves
                // the str_ fields holding the values last typed.
                str_ref_code = editText_referralcode.getText().toString();
                str_name = editText_name.getText().toString();
                str_mobile = editText_mobile.getText().toString();
                str_age = editText_age.getText().toString();
                str_emailid = editText_emailid.getText().toString();
                str_address = editText_address.getText().toString();
                str_reffer = editText_reffer.getText().toString();
                str_remark = editText_remark.getText().toString();
                str_date = edit_select_date.getText().toString();
                str_time = edit_trf_time.getText().toString();
                str_totamamt = text_total.getText().toString();
                str_paid = editText_paid.getText().toString();
                str_disc = editText_discount.getText().toString();
                str_afterdis = text_afterdiscount_amt.getText().toString();
                str_balance = text_remainamt.getText().toString();
                // A positive discount makes a mobile number of exactly 10 characters mandatory, so
                // discount "5" with an empty mobile is rejected. With discount 0 the number may
                // stay blank.
                if (str_disc != null && !str_disc.equals("")) {
                    if (Integer.parseInt(str_disc) > 0) {
                        if (str_mobile.length() != 10) {
                            btn_confirm.setClickable(true);
                            editText_mobile.setError("Enter valid mobile no.");
                            editText_mobile.requestFocus();
                            return;
                        }
                    }
                } else {
                    editText_mobile.clearFocus();
                }
                // A mobile number that is given must still be exactly 10 characters; a wrong one
                // is cleared as well as flagged.
                if (str_mobile != null && !str_mobile.equals("")) {
                    if (!(str_mobile.length() == 10)) {
                        editText_mobile.setText("");
                        btn_confirm.setClickable(true);
                        editText_mobile.setError("Enter valid mobile no.");
                        editText_mobile.requestFocus();
                        return;
                    }
                }
                // Email is optional; only a non-empty value is checked against emailPattern.
                if (str_emailid != null && !str_emailid.equals("")) {
                    if (!str_emailid.matches(emailPattern)) {
                        btn_confirm.setClickable(true);
                        Toast.makeText(getApplicationContext(), "Enter valid emailid", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Required items are checked in this order, and only the first failure is
                // reported: name, age, outsourcing choice, urgency choice, gender, then at least
                // one test.
                if (str_name != null && str_name.equals("")) {
                    btn_confirm.setClickable(true);
                    editText_name.setError("Enter Name");
                    editText_name.requestFocus();
                } else if (str_age != null && str_age.equals("")) {
                    btn_confirm.setClickable(true);
                    editText_age.setError("Enter Age");
                    editText_age.requestFocus();
                } else if (!(radiobtn_outs_yes.isChecked() || radiobtn_outs_no.isChecked())) {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select outsourcing type", Toast.LENGTH_SHORT).show();
                } else if (!(radiobtn_urgent_yes.isChecked() || radiobtn_urgent_no.isChecked())) {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select urgent type", Toast.LENGTH_SHORT).show();
                } else if (!(radiobtn_male.isChecked() || radiobtn_female.isChecked())) {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select gender type", Toast.LENGTH_SHORT).show();
                } else if ((arrayList_select.size() == 0)) {
                    btn_confirm.setClickable(true);
                    AddTestDialog(TRFPrepaidActivity.this);
                } else {
                    // A report date is required only for outsourced orders and a report time only
                    // for urgent ones, matching the rows the radio buttons show.
                    if (radiobtn_outs_yes.isChecked() && str_date != null && str_date.equals("")) {
                        btn_confirm.setClickable(true);
                        edit_select_date.setError("Enter Report Date");
                        edit_select_date.requestFocus();
                        return;
                    }
                    if (radiobtn_urgent_yes.isChecked() && str_time != null && str_time.equals("")) {
                        btn_confirm.setClickable(true);
                        edit_trf_time.setError("Enter Report Time");
                        edit_trf_time.requestFocus();
                        return;
                    }
                    // Applies the same FD-to-FLD rule as the focus listener, but only when the
                    // discount row is visible and FLD is not "0".
                    if ((layout_discount.getVisibility() == View.VISIBLE) && str_disc != null && !str_disc.equals("")) {
                        int fdiscount = Integer.parseInt(str_disc);
                        if (!str_fld.equals("0")) {
                            if (fdiscount < Integer.parseInt(str_fd)) {
                                editText_discount.setText(str_fd);
                                TotalAmount();
                                btn_confirm.setClickable(true);
                                editText_discount.setError("Discount is not valid");
                                editText_discount.requestFocus();
                                return;
                            } else if (fdiscount > Integer.parseInt(str_fld)) {
                                editText_discount.setText(str_fd);
                                TotalAmount();
                                btn_confirm.setClickable(true);
                                editText_discount.setError("Discount is not valid");
                                editText_discount.requestFocus();
                                return;
                            }
                        }
                    }
                    // str_afterdis is filled even when the discount row is hidden, because
                    // TotalAmount first writes the plain total into that view, so this comparison
                    // covers both modes. With an after-discount amount of "1030", a paid value of
                    // "1100" is rejected.
                    if (str_paid != null && !str_paid.equals("")) {
                        if (Integer.parseInt(str_paid) > Double.valueOf(str_afterdis)) {
                            btn_confirm.setClickable(true);
                            editText_paid.setError("Paying amount is grater than payable amount.");
                            editText_paid.requestFocus();
                            return;
                        }
                    }
                    // Every tube must carry a barcode, and no two tubes may share one, compared
                    // pairwise. Two tubes both holding "X1" open AlreadyDialog. With no tubes
                    // these checks are skipped.
                    if(arrayList_tube_final != null && arrayList_tube_final.size()!=0){
                        for (int k = 0; k < arrayList_tube_final.size(); k++) {
                            if (arrayList_tube_final.get(k).getTubebarcode().equals("")) {
                                btn_confirm.setClickable(true);
                                AddBarcodeDialog(TRFPrepaidActivity.this);
                                return;
                            }
                        }
                        for (int i = 0; i < arrayList_tube_final.size(); i++) {
                            for (int j = i + 1; j < arrayList_tube_final.size(); j++) {
                                if (arrayList_tube_final.get(i).getTubebarcode().equals(arrayList_tube_final.get(j).getTubebarcode())) {
                                    btn_confirm.setClickable(true);
                                    AlreadyDialog(TRFPrepaidActivity.this);
                                    return;
                                }
                            }
                        }
                    }else{
                        btn_confirm.setClickable(true);
                    }
                    // Only an empty paid field is rejected, so "0" passes and the order can go out
                    // with nothing paid.
                    if (str_paid != null && str_paid.equals("")) {
                        btn_confirm.setClickable(true);
                        editText_paid.setError("Enter Paid Amount");
                        editText_paid.requestFocus();
                        return;
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TRFPrepaidActivity.this);
                        builder.setMessage("Are you sure for take decision?");
                        builder.setCancelable(false);
                        // The request starts only after YES and a second network check. NO, or a
                        // missing connection, re-enables the confirm button.
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (CommonActivity.isNetworkAvailable(TRFPrepaidActivity.this)) {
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
     * Rewrites the total, after-discount, saving and remaining views from arrayList_select and the
     * discount and paid fields, and enables or disables the paid field. Take discount 5, test A
     * priced "800"/"800" and test B priced "300"/"270". The total is 800 + 270 = 1070. Only A is
     * discountable, so the after-discount amount is 800 - 40 + 270 = 1030, with 40 saved. Paid
     * "1000" then leaves 30.
     */
    public void TotalAmount() {
        double total = 0.0, finaltotal = 0.0, lessdiscount = 0.0, amount = 0.0, custamount = 0.0;
        double discountamount = 0.0;
        // This local str_total hides the field of the same name, which this method leaves
        // untouched. The total view is set to "0" before the list is checked.
        String str_total = String.valueOf(Math.round(total));
        text_total.setText(str_total);
        if (arrayList_select != null && arrayList_select.size() != 0) {
            editText_paid.setEnabled(true);
            for (int j = 0; j < arrayList_select.size(); j++) {
                // Both branches add the same value: the price is chosen only when its string
                // equals the customer price, so the total is the sum of customer prices.
                total = total + ((arrayList_select.get(j).getPrice().equals(arrayList_select.get(j).getCustomerprice())) ?
                        Double.valueOf(arrayList_select.get(j).getPrice()) : Double.valueOf(arrayList_select.get(j).getCustomerprice()));
            }
            String string = String.valueOf(Math.round(total));
            text_total.setText(string);
            text_afterdiscount_amt.setText(string);
            // When the discount row is hidden, or the discount field is empty, the after-discount
            // view keeps the plain total written just above, and the saving view is not touched.
            if (layout_discount.getVisibility() == View.VISIBLE) {
                if (!text_total.getText().toString().equals("") && !editText_discount.getText().toString().equals("")) {
                    // Entries whose two prices are equal go to amount and receive the discount.
                    // All others go to custamount at their customer price, undiscounted.
                    for (int i = 0; i < arrayList_select.size(); i++) {
                        if (arrayList_select.get(i).getPrice().equals(arrayList_select.get(i).getCustomerprice())) {
                            amount = amount + Double.valueOf(arrayList_select.get(i).getPrice());
                        } else {
                            custamount = custamount + Double.valueOf(arrayList_select.get(i).getCustomerprice());
                        }
                    }
                    // discountamount holds a currency amount: percent × discountable amount /
                    // 100, e.g. 10 × 500 / 100 = 50.
                    discountamount = (Double.valueOf(editText_discount.getText().toString()) * amount) / 100;
                    lessdiscount = amount - discountamount;
                    finaltotal = lessdiscount + custamount;
                    String str_amt = String.valueOf(Math.round(finaltotal));
                    text_afterdiscount_amt.setText(str_amt);
                    // Saving is taken from the two rounded strings now on screen, so it is a whole
                    // number, such as 1070 - 1030 = 40.
                    text_saving.setText(String.valueOf(Math.round(Double.valueOf(text_total.getText().toString())
                            - Double.valueOf(text_afterdiscount_amt.getText().toString()))));
                }
            }
            // Remaining is the after-discount amount minus the paid amount, rounded. A paid amount
            // above the payable one gives a negative balance here, which the paid watcher and
            // confirm reject on their own.
            if (!(editText_paid.getText().toString()).equals("")) {
                if (!text_afterdiscount_amt.getText().toString().equals("")) {
                    finaltotal = Double.valueOf(text_afterdiscount_amt.getText().toString()) - Double.valueOf(editText_paid.getText().toString());
                } else if (!text_total.getText().toString().equals("")) {
                    finaltotal = Double.valueOf(text_total.getText().toString()) - Double.valueOf(editText_paid.getText().toString());
                }
                String str_remain = String.valueOf(Math.round(finaltotal));
                text_remainamt.setText(str_remain);
            } else {
                // With nothing paid, the whole after-discount amount is due.
                String str_remain = String.valueOf(Math.round(Double.valueOf(text_afterdiscount_amt.getText().toString())));
                text_remainamt.setText(str_remain);
            }
        } else {
            // With no tests, the paid field is cleared and disabled. The total shows as "0.0"
            // here, while the filled branch writes whole numbers such as "1070".
            editText_paid.setEnabled(false);
            text_afterdiscount_amt.setText("");
            text_remainamt.setText("");
            editText_paid.setText("");
            text_saving.setText(String.valueOf(0));
            text_total.setText(String.valueOf(0.0));
        }
    }

    /**
     * Removes the selected test with this id and rebuilds the tubes; the add path rejects
     * duplicate ids, so at most one entry matches. Totals are not recomputed here, and the tube
     * rebuild clears every barcode scanned so far.
     */
    public void TubeRemove(String id) {
        if (arrayList_select.size() != 0) {
            for (int i = 0; i < arrayList_select.size(); i++) {
                if (id.equals(arrayList_select.get(i).getId())) {
                    arrayList_select.remove(i);
                }
            }
        }
        // TubeVisibleList sets a new adapter_tubecontainer, so the notify after it reaches the new
        // adapter.
        TubeVisibleList();
        adapter_tubecontainer.notifyDataSetChanged();
        adapter_trf.notifyDataSetChanged();
    }

    /**
     * Maps the selected tests to the distinct containers they need, in first-seen order. Test A
     * with container ids "2,1" and test B with "1 , 4" give 2, 1, 1, 4, which become 2, 1, 4 after
     * de-duplication. If the catalogue has no container "4", the list gets two tubes. Each kept id
     * becomes a new TubeContainerModel with the catalogue's empty barcode, and a new adapter is
     * bound either way.
     */
    public void TubeVisibleList() {
        arrayList_tube_final = new ArrayList<TubeContainerModel>();
        arrayList_tube_select = new ArrayList<String>();
        if (arrayList_select != null && arrayList_select.size() != 0) {
            for (int j = 0; j < arrayList_select.size(); j++) {
                // The regex splits on commas and drops the spaces around them, so "1 , 4" yields
                // "1" and "4".
                List<String> mList = new ArrayList<String>(Arrays.asList(arrayList_select.get(j).getTubeid().split("\\s*,\\s*")));
                for (String string : mList) {
                    System.out.println(string);
                    arrayList_tube_select.add(string);
                }
            }
        }
        if (arrayList_tube_select != null && arrayList_tube_select.size() != 0) {
            System.out.println(arrayList_tube_select.toString());
            // LinkedHashSet drops repeats but keeps insertion order, so tube positions follow the
            // order in which tests were added.
            Set<String> set = new LinkedHashSet<String>(arrayList_tube_select);
            List<String> listWithoutDuplicates = new ArrayList<String>(set);
            System.out.println(listWithoutDuplicates.toString());
            System.out.println("SIZE WITHOUT   " + listWithoutDuplicates.size());
            arrayList_tube_final = new ArrayList<>();
            for (int list_value = 0; list_value < listWithoutDuplicates.size(); list_value++) {
                for (int tube_value = 0; tube_value < arrayList_tube.size(); tube_value++) {
                    if (listWithoutDuplicates.get(list_value).equals(arrayList_tube.get(tube_value).getId())) {
                        // Copies are made so that barcodes set later land on these objects, while
                        // the catalogue entries keep their empty barcode.
                        arrayList_tube_final.add(new TubeContainerModel(arrayList_tube.get(tube_value).getId(),
                                arrayList_tube.get(tube_value).getName(), arrayList_tube.get(tube_value).getColorcode(),
                                arrayList_tube.get(tube_value).getTextcolor(), arrayList_tube.get(tube_value).getTubebarcode()));
                        System.out.println("TUBE ID   " + listWithoutDuplicates.size());
                    }
                }
            }
            // The tube adapter receives str_centerid along with the tube list.
            adapter_tubecontainer = new TubeContainerAdapter(TRFPrepaidActivity.this, arrayList_tube_final, str_centerid);
            listview_tubecontainer.setAdapter(adapter_tubecontainer);
        } else {
            adapter_tubecontainer = new TubeContainerAdapter(TRFPrepaidActivity.this, arrayList_tube_final, str_centerid);
            listview_tubecontainer.setAdapter(adapter_tubecontainer);
        }
    }

    //Speak Input Method..
    private void promptSpeechInput() {
        // Asks the system recogniser for free-form speech in the device's default language; the
        // result comes back with REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        // Devices without a speech recogniser throw ActivityNotFoundException, which is shown as a
        // toast instead of ending the activity.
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
        // IntentIntegrator.parseActivityResult returns null for request codes other than its own
        // scan code. Speech results therefore skip the scan branch, go to super and are handled by
        // the switch below. A scan result also falls through to the switch, where its code matches
        // no case.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // A scanned code already stored on any tube, including the one being scanned
                // again, is refused with AlreadyDialog and not written.
                for (int j = 0; j < arrayList_tube_final.size(); j++) {
                    if (!arrayList_tube_final.get(j).getTubebarcode().equals("")) {
                        if (arrayList_tube_final.get(j).getTubebarcode().equals(result.getContents())) {
                            AlreadyDialog(TRFPrepaidActivity.this);
                            return;
                        }
                    }
                }
                System.out.println("  scan value  " + result.getContents());
                System.out.println("  str_check_tube  " + str_check_tube);
                // Writes to the tube chosen in startQRScanner; after a reset, index 0 is used.
                arrayList_tube_final.get(str_check_tube).setTubebarcode(result.getContents());
                System.out.println("  str_check_tube  " + arrayList_tube_final.get(str_check_tube).getTubebarcode());
                str_check_tube = 0;
                adapter_tubecontainer.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Only the speech request code is handled here; the code 101 used by showAlert matches no
        // case.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> speech_result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // check_btn picks the field, and the first recognition hypothesis is used.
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

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, and the keyboard is left as it
        // is.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Pads single-digit values to two digits: 7 gives "07", and 12 stays "12".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    private void PriceListAuth() {
        // Loads the price list, doctors and containers for this centre. Code "300" replaces all
        // three lists. "500" shows the message and returns to LoginActivity, and "100" only shows
        // the message. Any other code just closes the progress dialog. A network error shows the
        // no-internet layout, whose retry button calls this method again.
        StringRequest eventReq = new StringRequest(Request.Method.POST,
                CommonActivity.testlistapi, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // response
                if (response != null) {
                    try {
                        Log.e("RESPONSE     ", response);
                        JSONObject object = new JSONObject(response);
                        // code and msg are read with getString, so a response without either
                        // throws and ends in the catch.
                        String str_code = object.getString("code");
                        String str_msg = object.getString("msg");
                        if (str_code != null && str_code.equals("300")) {
                            arrayList_tube = new ArrayList<TubeContainerModel>();
                            // Fresh lists are assigned, so the adapters holding the old ones must
                            // be replaced. That is why the spinner and the autocomplete get new
                            // adapters below.
                            arrayList = new ArrayList<TRFTestListModel>();
                            JSONArray jar_pricelist = object.getJSONArray("pricelist");
                            if (jar_pricelist != null) {
                                for (int m = 0; m < jar_pricelist.length(); m++) {

                                    JSONObject userObj = jar_pricelist.getJSONObject(m);
                                    String str_testid = userObj.getString("testid");
                                    String str_testname = userObj.getString("testname");
                                    String str_price = userObj.getString("testamount");
                                    String str_tubeid = userObj.getString("containerid");
                                    String str_rateid = userObj.getString("rateid");
                                    String str_customerprice = userObj.getString("customerprice");
                                    String str_ltol = userObj.getString("ltol");
                                    String str_cpt = userObj.getString("cpt");
                                    TRFTestListModel model = new TRFTestListModel(str_testid, str_testname, str_price,
                                            str_tubeid, str_rateid, str_ltol, str_customerprice, str_cpt, false, 0, 0);
                                    arrayList.add(model);
                                }
                            }
                            dr_model = new ArrayList<DoctorModel>();
                            // The placeholder goes first, so position 0 maps to id "0", which the
                            // doctor checks read as no doctor.
                            dr_model.add(new DoctorModel("0", "---Select Associate Dr.---"));
                            JSONArray jar_doctor = object.getJSONArray("doctorlist");
                            if (jar_doctor != null) {
                                for (int m = 0; m < jar_doctor.length(); m++) {
                                    JSONObject userObj = jar_doctor.getJSONObject(m);
                                    String str_doctorid = userObj.getString("doctorid");
                                    String str_doctorname = userObj.getString("doctorname");
                                    DoctorModel model = new DoctorModel(str_doctorid, str_doctorname);
                                    dr_model.add(model);
                                }
                            }
                            // The spinner gets a new adapter on every successful load and then
                            // reports position 0 to its listener.
                            dr_adapter = new SpinnerDoctorAdapter(dr_model, TRFPrepaidActivity.this);
                            spinner_dr.setAdapter(dr_adapter);
                            arrayList_tube = new ArrayList<>();
                            JSONArray jar_container = object.getJSONArray("containerlist");
                            if (jar_container != null) {
                                for (int m = 0; m < jar_container.length(); m++) {
                                    JSONObject userObj = jar_container.getJSONObject(m);
                                    String str_cid = userObj.getString("containerid");
                                    String str_name = userObj.getString("containername");
                                    String str_colorcode = userObj.getString("bgcolor");
                                    String str_text = userObj.getString("textcolor");
                                    // Catalogue containers start with an empty barcode;
                                    // TubeVisibleList copies them for the order.
                                    TubeContainerModel model = new TubeContainerModel(str_cid, str_name, str_colorcode, str_text, "");
                                    arrayList_tube.add(model);
                                }
                            }
                            // An empty catalogue opens NoPriceListDialog, whose button reloads.
                            if (arrayList != null && arrayList.size() != 0) {
                                adapter = new TestAutoCompleteAdapter(TRFPrepaidActivity.this, R.id.lbl_name, arrayList);
                                autocomplete__test.setThreshold(1);
                                autocomplete__test.setAdapter(adapter);
                            } else {
                                NoPriceListDialog(TRFPrepaidActivity.this);
                            }
                        }
                        if (str_code != null && str_code.equals("500")) {
                            Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(TRFPrepaidActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK removes this screen and earlier ones from
                            // the task, so back cannot return to the form; finish also ends this
                            // activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        if (str_code != null && str_code.equals("100")) {
                            Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing key makes getString or getJSONArray throw. Lists assigned
                        // before that point keep whatever was parsed.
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

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // After a failed request, the no-internet layout with its retry button is shown.
                layout_nointernet.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these params when it sends the request, so it uses the value
                // str_centerid has at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };

        // Each call builds a new RequestQueue for this activity.
        RequestQueue requestQueue = Volley.newRequestQueue(TRFPrepaidActivity.this);
        // The arguments are initial timeout, retry count and backoff multiplier. One retry is
        // allowed, and a multiplier of 1.0 keeps the 12.5 s timeout unchanged for it.
        eventReq.setRetryPolicy(new DefaultRetryPolicy(12500, 1,
                1.0f));
        // add it to the RequestQueue
        requestQueue.add(eventReq);
    }

    //Back Button Click Listener...
    @Override
    public void onBackPressed() {
        // Leaving the form asks first, and only YES finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(TRFPrepaidActivity.this);
        builder.setMessage("Are you sure for exit?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                //Finish The Activity...
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shown when the catalogue comes back empty. Touches outside do not close it, but the back key
     * still can, because the builder stays cancelable.
     */
    public void NoPriceListDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("No Price List Found Please Try Again.");
        builder.setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                // Performs the same reset as the retry button before reloading.
                arrayList_tube_select = new ArrayList<String>();
                arrayList_tube = new ArrayList<TubeContainerModel>();
                arrayList_tube_final = new ArrayList<TubeContainerModel>();
                arrayList = new ArrayList<TRFTestListModel>();
                arrayList_select = new ArrayList<TRFTestListModel>();
                adapter_trf = new TRFTestListAdapter(TRFPrepaidActivity.this, arrayList_select);
                listView.setAdapter(adapter_trf);
                layout_nointernet.setVisibility(View.GONE);
                progressDialog.setMessage("Waiting.....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                PriceListAuth();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Stores the tube position the scan is for before launching the scanner; onActivityResult
     * writes the result there.
     */
    public void startQRScanner(int checkpos) {
        str_check_tube = checkpos;
        new IntentIntegrator(this).initiateScan();
    }

    //Already contain Dialog
    public static void AlreadyDialog(Context context) {
        // Static, and shared by the scan path and the confirm check for duplicate barcodes.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Already use this code");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // DatePicker Class
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        /**
         * A static nested class, so the framework can recreate the fragment without an activity
         * instance. It reaches the form only through the static date field.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * month is zero-based, hence the +1: day 5 of month 0 becomes "05-01-" followed by the
         * year.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date as dd-MM-yyyy
            edit_select_date.setText(checkDigit(day)
                    + "-" + checkDigit(month + 1) + "-" + String.valueOf(year));


        }
    }

    // Set Time
    public void showTruitonTimePickerDialog(View v) {
        // The fragment writes its result into the static edit_trf_time.
        DialogFragment newFragment = new TRFPrepaidActivity.TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");

    }

    // Get Time
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        /**
         * The dialog opens at the current time and follows the device's 12/24-hour setting, while
         * onTimeSet always produces 12-hour text.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Show the chosen time in 12-hour form with AM/PM
            Calendar datetime = Calendar.getInstance();
            // Only hour and minute are set; the date part stays today's and does not affect the
            // text.
            datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            datetime.set(Calendar.MINUTE, minute);
            String am_pm = "";
            // Calendar derives AM_PM and HOUR from HOUR_OF_DAY: 13:05 gives PM and 1, and 0:15
            // gives AM and 0.
            if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                am_pm = "AM";
            else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                am_pm = "PM";
            String hour = "";
            // HOUR is 0 for both midnight and noon and is shown as 12, so 0:15 becomes "12:15 AM"
            // and 12:30 becomes "12:30 PM".
            if (datetime.get(Calendar.HOUR) == 0)
                hour = "12";
            else
                hour = datetime.get(Calendar.HOUR) + "";
            // Minutes are padded and hours are not, so 9:05 stays "9:05 AM".
            String str_time = hour + ":" + (datetime.get(Calendar.MINUTE) < 10 ? "0" : "") + datetime.get(Calendar.MINUTE) + " "
                    + am_pm;
            edit_trf_time.setText(str_time);
        }
    }

    //Order List..
    private void TRFOrderList() {
        // Builds the order body from arrayList_select and arrayList_tube_final, then posts it with
        // the str_ snapshot taken on confirm. Code "300" opens SuccessfullyActivity and finishes.
        // Any other code shows the server message and leaves the form as it is.
        JSONArray listArray = new JSONArray();
        for (int j = 0; j < arrayList_select.size(); j++) {
            JSONObject finalObject = new JSONObject();
            try {
                finalObject.put("testid", arrayList_select.get(j).getId());
                // testamount carries the stored price and customerprice the stored customer price;
                // with a doctor the two are equal.
                finalObject.put("testamount", arrayList_select.get(j).getPrice());
                finalObject.put("ltol", arrayList_select.get(j).getLtol());
                finalObject.put("containerid", arrayList_select.get(j).getTubeid());
                finalObject.put("rateid", arrayList_select.get(j).getRateid());
                finalObject.put("cpt", arrayList_select.get(j).getCpt());
                finalObject.put("customerprice", arrayList_select.get(j).getCustomerprice());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listArray.put(finalObject);
        }

        // Adds one entry per tube with its id and barcode. The confirm checks have already made
        // the barcodes non-empty and distinct.
        JSONArray listArray_bracode = new JSONArray();
        for (int j = 0; j < arrayList_tube_final.size(); j++) {
            JSONObject finalObject = new JSONObject();
            try {
                finalObject.put("tubeid", arrayList_tube_final.get(j).getId());
                finalObject.put("tubebarcode", arrayList_tube_final.get(j).getTubebarcode());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            listArray_bracode.put(finalObject);
        }

        StringRequest eventReq = new StringRequest(Request.Method.POST,
                CommonActivity.trforderapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                if (response != null) {
                    try {
                        System.out.println("response   " + response);
                        JSONObject object = new JSONObject(response);
                        String str_code = object.getString("code");
                        String str_msg = object.getString("msg");
                        if (str_code != null && str_code.equals("300")) {
                            Intent i = new Intent(TRFPrepaidActivity.this,
                                    SuccessfullyActivity.class);
                            i.putExtra("CONTENT", "SUCCESSFULLY SUBMITTED !");
                            startActivity(i);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The button is re-enabled after success as well, even though the activity
                        // is finishing.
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

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                btn_confirm.setClickable(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("testlist", listArray.toString());
                params.put("barcodelist", listArray_bracode.toString());
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("mobilenumber", str_mobile);
                params.put("address", str_address);
                // Title and name are joined by one space, so with an empty title the value starts
                // with a space.
                params.put("ptname", str_title+" "+str_name);
                params.put("age", str_age);
                params.put("emailid", str_emailid);
                params.put("referralcode", str_ref_code);
                params.put("referredbyid", str_referr_id);
                params.put("referredbydoctor", str_reffer);
                params.put("gender", str_check_gender);
                params.put("outsource", str_check_outs);
                params.put("outsourcedate", str_date);
                params.put("urgent", str_check_urgent);
                params.put("urgenttime", str_time);
                params.put("remark", str_remark);
                params.put("totalamount", str_totamamt);
                params.put("customerdiscount", str_disc);
                params.put("afterdiscount", str_afterdis);
                params.put("paid", str_paid);
                params.put("balance", str_balance);
                // String.valueOf turns the doubles into text, giving "0.0" when no fix was taken.
                params.put("lat",String.valueOf(latitude));
                params.put("lng",String.valueOf(longitude));
                System.out.println("params   ######  " + params.toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(TRFPrepaidActivity.this);
        // With -1 no retry is attempted, the same as 0, because Volley retries only while the
        // attempt count stays at or below this number. The order is sent once, and a timeout after
        // 12.5 s goes to the error listener, which re-enables the confirm button.
        eventReq.setRetryPolicy(new DefaultRetryPolicy(12500,
                -1, 1.0f));
        // add it to the RequestQueue
        requestQueue.add(eventReq);
    }

    //GPS Location..
    public void GPSLocation() {
        // Latitude and longitude change only when location is enabled and GPSTracker returns a
        // non-null location; otherwise they keep their previous values.
        if (checkLocation()) {
            gpsTracker = new GPSTracker(TRFPrepaidActivity.this);
            gpsLocation = gpsTracker.getLocation();
            if (gpsLocation != null) {
                latitude = gpsLocation.getLatitude();
                longitude = gpsLocation.getLongitude();
            }
        }
    }

    //Check GPS is Location is ENABLE OR NOT..
    private boolean checkLocation() {
        // Shows the settings prompt when no provider is on, then returns the provider state, read
        // again.
        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    //GPS LOCATION ENABLED OR NOT..
    private boolean isLocationEnabled() {
        // Either GPS or network location counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    //Show Alert Dialog..
    private void showAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(TRFPrepaidActivity.this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 101 matches nothing handled in onActivityResult, so coming
                        // back from settings changes nothing by itself.
                        startActivityForResult(myIntent, 101);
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
        // Only the player from the latest speakText call is referenced here.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    //SPEAK OUT TEXT..
    private void speakText() {
        // flag becomes 1 when any tube has id "1". The clip depends on the tube count: one tube
        // with "1" plays strial_con, two with "1" play three_container, and three or more with "1"
        // play five_conatainer. Without "1", one tube plays threeml and two or more play fiveml.
        // An empty list plays nothing.
        int flag = 0;
        if (arrayList_tube_final != null && arrayList_tube_final.size() != 0) {
            for (int i = 0; i < arrayList_tube_final.size(); i++) {
                if (arrayList_tube_final.get(i).getId().equals("1")) {
                    flag = 1;
                }
            }
            System.out.println("  SPEAK VALUE  " + String.valueOf(flag));
            System.out.println("  SPEAK ARRAY SIZE  " + String.valueOf(arrayList_tube_final.size()));
            if ((arrayList_tube_final.size() == 1) && (flag == 1)) {
                mp = MediaPlayer.create(this, R.raw.strial_con);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50.0f, 50.0f);
                mp.start();
            } else if ((arrayList_tube_final.size() == 2) && (flag == 1)) {
                mp = MediaPlayer.create(this, R.raw.three_container);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50.0f, 50.0f);
                mp.start();
            } else if ((arrayList_tube_final.size() > 1) && (flag == 1)) {
                mp = MediaPlayer.create(this, R.raw.five_conatainer);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50.0f, 50.0f);
                mp.start();
            } else if (arrayList_tube_final.size() == 1 && flag == 0) {
                mp = MediaPlayer.create(this, R.raw.threeml);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50.0f, 50.0f);
                mp.start();
            } else if (arrayList_tube_final.size() > 1 && flag == 0) {
                mp = MediaPlayer.create(this, R.raw.fiveml);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50.0f, 50.0f);
                mp.start();
            }
        }
    }

    /**
     * Looks up earlier patients by mobile number. Code "300" rebuilds arrayList_pateint, numbering
     * entries from 1, and opens ViewDialog only if the list is non-empty. Any other code shows the
     * server message. Network errors only close the progress dialog, if one is showing.
     */
    private void PateintListAuth() {
        StringRequest eventReq = new StringRequest(Request.Method.POST,
                CommonActivity.mobileapi, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // response
                if (response != null) {
                    try {
                        Log.e("RESPONSE     ", response);
                        JSONObject object = new JSONObject(response);
                        String str_code = object.getString("code");
                        String str_msg = object.getString("msg");
                        if (str_code != null && str_code.equals("300")) {
                            arrayList_pateint = new ArrayList<PateintListModel>();
                            JSONArray jar_customer = object.getJSONArray("customerlist");
                            if (jar_customer != null) {
                                for (int m = 0; m < jar_customer.length(); m++) {

                                    JSONObject userObj = jar_customer.getJSONObject(m);
                                    String str_name = userObj.getString("ptname");
                                    String str_mobile = userObj.getString("mobilenumber");
                                    String str_age = userObj.getString("age");
                                    String str_hopsital = userObj.getString("hospitalname");
                                    String str_gender = userObj.getString("gender");
                                    String str_refferby = userObj.getString("referredbydoctor");
                                    // hospitalname goes into the hospital slot, which ViewDialog
                                    // later puts into the address field.
                                    PateintListModel model = new PateintListModel(String.valueOf(m + 1), str_name, str_mobile,
                                            str_refferby, str_age, str_gender, str_hopsital);
                                    arrayList_pateint.add(model);
                                }
                            }
                            if (arrayList_pateint != null && arrayList_pateint.size() != 0) {
                                ViewDialog();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();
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

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // str_mobile is read when Volley sends the request; the mobile watcher sets it
                // just before the call.
                params.put("mobilenumber", str_mobile);
                params.put("staffid", appPreference.getUserid());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);
                System.out.println("   PARAMS%%%%  " + params.toString());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(TRFPrepaidActivity.this);
        // Uses the same policy as the price list: a 12.5 s timeout and one retry.
        eventReq.setRetryPolicy(new DefaultRetryPolicy(12500, 1,
                1.0f));
        // add it to the RequestQueue
        requestQueue.add(eventReq);
    }

    //Patient list Dialog
    public void ViewDialog() {
        // Lists the lookup matches. Choosing one fills name, age, address and referrer and sets
        // gender, leaving mobile, title and the tests unchanged.
        Dialog dialog = new Dialog(TRFPrepaidActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_pateint_list);
        Button button_add = (Button) dialog.findViewById(R.id.button_add_new_record);
        ListView listview_pateint = (ListView) dialog.findViewById(R.id.listview_pateintlist);
        listview_pateint.setAdapter(new PateintListAdapter(TRFPrepaidActivity.this, arrayList_pateint));
        listview_pateint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                editText_name.setText(arrayList_pateint.get(i).getName());
                editText_age.setText(arrayList_pateint.get(i).getAge());
                // The address field receives the hospital name from the lookup.
                editText_address.setText(arrayList_pateint.get(i).getHospital());
                editText_reffer.setText(arrayList_pateint.get(i).getRefferby());
                // Only "MALE" and "FEMALE" check a button; any other value leaves the gender
                // radios as they were.
                if (arrayList_pateint.get(i).getGender().equals("MALE")) {
                    radiobtn_male.setChecked(true);
                }
                if (arrayList_pateint.get(i).getGender().equals("FEMALE")) {
                    radiobtn_female.setChecked(true);
                }
                dialog.dismiss();
            }
        });
        // Dismisses without changing the form, so the details are typed in as a new record.
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Already contain Dialog
    public void AlreadyTestAddDialog(Context context) {
        // Shown when an autocomplete pick repeats a test id already in the order.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("This test is already added.");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //No test added Dialog
    public void AddTestDialog(Context context) {
        // Shown by confirm when no test has been added.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Please Add Test.");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Missing barcode Dialog
    public void AddBarcodeDialog(Context context) {
        // Shown by confirm when any tube still has an empty barcode.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Please enter or scan barcode.");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
