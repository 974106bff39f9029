/*
 * Runs a test order form: it loads the center's tests, doctors and containers from the server,
 * lets the user pick tests by autocomplete, works out the containers those tests need, takes a
 * scanned barcode for each container, prices the order and posts it. Picks go into
 * arrayList_select. TubeVisibleList turns them into arrayList_tube_final by matching against
 * arrayList_tube. TotalAmount rewrites every amount view from the picks and from the discount and
 * paid fields. The confirm handler copies the form into the str_ fields that TRFOrderList sends.
 * Containers can be matched only after the price-list load has filled arrayList_tube.
 */
package com.briritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as host for both the test list adapter and the container adapter, and each is built with
 * this activity. All form state lives in instance fields. The listeners set up in onCreate and the
 * Volley callbacks share these fields, and all of them run on the main thread.
 */
public class CashbackActivity extends Activity implements TRFTestListAdapter.Host, TubeContainerAdapter.Host
{
    /* Widget */
    private static EditText edit_select_date;
    /**
     * Both the date and time fields are static so the static picker fragments below can write into
     * them. onCreate assigns them again, so they point at the views of the most recently created
     * instance.
     */
    private static EditText edit_trf_time;
    private TextView text_total;
    private TextView text_remainamt;
    private TextView text_saving, text_afterdiscount_amt;
    private Button btn_confirm, button_retry;
    private RadioButton radiobtn_urgent_yes, radiobtn_urgent_no;
    private RadioButton radiobtn_outs_yes, radiobtn_outs_no;
    private LinearLayout layout_reportdate, layout_reporttime;
    private Spinner spinner_dr, spinner_title;
    private AutoCompleteTextView autocomplete__test;
    private ExpandableHeightListView listView, listview_tubecontainer;
    private RelativeLayout layout_nointernet;
    private RadioButton radiobtn_male, radiobtn_female;
    private EditText editText_referralcode, editText_name, editText_age, editText_emailid, editText_address, editText_reffer, editText_remark;
    private EditText editText_mobile;
    /**
     * Holds a whole-number percentage that TotalAmount applies to tests sold at their list price.
     * When str_fld is not "0", the value must lie between str_fd and str_fld.
     */
    private EditText editText_discount;
    /**
     * Stays disabled while no test is selected. TotalAmount subtracts its value from the payable
     * amount to show the remainder.
     */
    private EditText editText_paid;
    private ImageButton btnSpeak_name, btnSpeak_address, btnSpeak_reffer, btnSpeak_remark;
    private LinearLayout layout_discount;
    private Button btn_ok;
    /* Variable */
    private AppPreference appPreference;
    private TestAutoCompleteAdapter adapter;
    private ProgressDialog progressDialog;
    private TRFTestListAdapter adapter_trf;
    /**
     * arrayList is the whole catalogue from the price-list reply. arrayList_select holds copies of
     * the tests the user added, and ids in it are unique because the autocomplete handler refuses
     * a repeat.
     */
    private ArrayList<TRFTestListModel> arrayList, arrayList_select;//0- Normal Test List, 1-Selected Test
    private TubeContainerAdapter adapter_tubecontainer;
    /**
     * arrayList_tube is the container catalogue, and each entry starts with an empty barcode.
     * TubeVisibleList rebuilds arrayList_tube_final from the selected tests; its entries receive
     * the scanned barcodes and are sent with the order.
     */
    private ArrayList<TubeContainerModel> arrayList_tube, arrayList_tube_final;
    private ArrayList<DoctorModel> dr_model;
    private SpinnerDoctorAdapter dr_adapter;
    /**
     * Collects the container ids of every selected test before duplicates are dropped, so an id
     * shared by two tests appears twice here.
     */
    private ArrayList<String> arrayList_tube_select;
    private ArrayList<PateintListModel> arrayList_pateint;
    /**
     * Center id and the two discount values from the launching intent. If the intent carries no
     * extras, none of them is replaced and the discount row keeps the visibility set in the
     * layout.
     */
    private String str_centerid = "", str_fd = "0", str_fld = "0";

    /*GPS*/
    LocationManager locationManager;
    Location gpsLocation;
    GPSTracker gpsTracker;
    /**
     * Sent as lat and lng with the order. Only GPSLocation assigns them, so they stay 0.0 until it
     * finds a location.
     */
    private double latitude, longitude;

    boolean doubleBackToExitPressedOnce = false;
    //Speech to text
    private final int REQ_CODE_SPEECH_INPUT = 100, REQ_CODE_EDTA = 101;
    /**
     * The confirm handler fills these from the radio buttons as YES/NO or MALE/FEMALE. str_balance
     * copies the text of the remaining-amount view.
     */
    private String str_check_gender = "", str_check_outs = "", str_check_urgent = "", str_balance;
    /**
     * Picks the field that receives the next speech result: 0 is the name, 2 the address, 3 the
     * referring doctor and 5 the remark.
     */
    int check_btn = 0;
    /**
     * Index into arrayList_tube_final of the container waiting for a scan. startQRScanner sets it,
     * and it goes back to 0 once a barcode is stored.
     */
    private int str_check_tube = 0;
    /**
     * Snapshot of the form, taken when confirm is pressed and read later by TRFOrderList's request
     * parameters. The mobile watcher also sets str_mobile just before a patient lookup.
     */
    private String str_ref_code = "", str_title = "", str_name = "", str_mobile = "", str_age = "", str_emailid = "",
            str_address = "", str_referr_id = "", str_reffer = "", str_total = "", str_date = "", str_time = "", str_remark = "", str_totamamt = "", str_disc = "", str_afterdis = "", str_paid = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    boolean checkGPS = false;
    /**
     * Player for the last audio prompt started by speakText; onDestroy releases it.
     */
    MediaPlayer mp;

    /**
     * Binds the views, applies the intent's discount settings, wires every listener and starts the
     * price-list load. The lists are created empty before any listener can run, so the handlers
     * find empty lists rather than null ones even when the load fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback);
        appPreference = new AppPreference(CashbackActivity.this);
        progressDialog = new ProgressDialog(CashbackActivity.this);

        /*GPS CODE*/
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Utility.checkLocationPermission(CashbackActivity.this);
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
        // The paid field stays disabled until TotalAmount finds at least one selected test.
        editText_paid.setEnabled(false);
        editText_discount = (EditText) findViewById(R.id.edittext_trf_discount);
        // AllCaps filters also run on text set by code, so speech results and patient details put
        // into these fields come out in capitals too.
        editText_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_reffer.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_address.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edit_trf_time = (EditText) findViewById(R.id.edittext_trf_reporttime);
        btn_confirm = (Button) findViewById(R.id.button_confirm);
        autocomplete__test = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_test);
        // Suggestions appear after a single typed character.
        autocomplete__test.setThreshold(1);
        listView = (ExpandableHeightListView) findViewById(R.id.listview_trftest);
        listView.setExpanded(true);
        listView.setFocusable(false);

        listview_tubecontainer = (ExpandableHeightListView) findViewById(R.id.listview_tubecontainer);
        listview_tubecontainer.setExpanded(true);
        listview_tubecontainer.setFocusable(false);

        arrayList_tube_select = new ArrayList<>();
        arrayList_tube = new ArrayList<>();
        arrayList_tube_final = new ArrayList<>();
        arrayList = new ArrayList<>();
        arrayList_select = new ArrayList<>();
        dr_model = new ArrayList<>();
        arrayList_pateint = new ArrayList<>();

        btnSpeak_name = (ImageButton) findViewById(R.id.btnSpeak);
        btnSpeak_address = (ImageButton) findViewById(R.id.btnSpeak_address);
        btnSpeak_reffer = (ImageButton) findViewById(R.id.btnSpeak_reffer);
        btnSpeak_remark = (ImageButton) findViewById(R.id.btnSpeak_remark);
        layout_discount = (LinearLayout) findViewById(R.id.layout_discount);
        btn_ok = (Button) findViewById(R.id.button_ok);

        // Three discount cases. When str_fd and str_fld are both "0", the row is hidden. A
        // non-zero str_fd with str_fld "0" shows str_fd as a fixed value. When both are non-zero,
        // str_fd is shown as an editable starting value bounded by the two. A zero str_fd with a
        // non-zero str_fld matches no branch, so the row keeps its layout visibility.
        if (getIntent().getExtras() != null)
        {
            str_centerid = getIntent().getStringExtra("CENTERID");
            str_fd = getIntent().getStringExtra("FD");
            str_fld = getIntent().getStringExtra("FLD");
            if (str_fd.equals("0") && str_fld.equals("0"))
            {
                layout_discount.setVisibility(View.GONE);
            }
            if (!str_fd.equals("0") && str_fld.equals("0"))
            {
                layout_discount.setVisibility(View.VISIBLE);
                editText_discount.setText(str_fd);
                editText_discount.setClickable(false);
                editText_discount.setFocusable(false);
                editText_discount.setEnabled(false);
            }
            if (!str_fd.equals("0") && !str_fld.equals("0"))
            {
                layout_discount.setVisibility(View.VISIBLE);
                editText_discount.setText(str_fd);
                editText_discount.setClickable(true);
                editText_discount.setFocusable(true);
                editText_discount.setEnabled(true);
            }
        }

        // Position 0 is the placeholder that PriceListAuth puts first with id "0". Choosing it
        // sets str_referr_id to "0" and clears the referring-doctor text; any other position
        // copies that doctor's name into the text.
        spinner_dr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                str_referr_id = dr_model.get(position).getId();
                if (position > 0)
                {
                    editText_reffer.setText(dr_model.get(position).getDrname());
                }
                else
                {
                    editText_reffer.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // Keeps the chosen title as text. TRFOrderList sends it joined to the name with one space
        // as ptname.
        spinner_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                str_title = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        // Each speech button sets check_btn before launching the recognizer, because
        // onActivityResult uses that value to pick the field that receives the text.
        btnSpeak_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                check_btn = 0;
                promptSpeechInput();
            }
        });
        btnSpeak_address.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                check_btn = 2;
                promptSpeechInput();
            }
        });
        btnSpeak_reffer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                check_btn = 3;
                promptSpeechInput();
            }
        });
        btnSpeak_remark.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                check_btn = 5;
                promptSpeechInput();
            }
        });
        // The fragment writes the chosen date into edit_select_date directly, through the static
        // field.
        edit_select_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });
        edit_trf_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTruitonTimePickerDialog(v);
            }
        });
        // The outsourcing and urgency pairs show or hide the report date and time rows. Each
        // change empties the field, so switching back to Yes starts with no value and confirm then
        // asks for one.
        radiobtn_outs_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (radiobtn_outs_yes.isChecked())
                {
                    layout_reportdate.setVisibility(View.VISIBLE);
                    edit_select_date.setText("");
                }
            }
        });
        radiobtn_outs_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (radiobtn_outs_no.isChecked())
                {
                    layout_reportdate.setVisibility(View.GONE);
                    edit_select_date.setText("");
                }
            }
        });
        radiobtn_urgent_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (radiobtn_urgent_yes.isChecked())
                {
                    layout_reporttime.setVisibility(View.VISIBLE);
                    edit_trf_time.setText("");
                }
            }
        });
        radiobtn_urgent_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (radiobtn_urgent_no.isChecked())
                {
                    layout_reporttime.setVisibility(View.GONE);
                    edit_trf_time.setText("");
                }
            }
        });
        // Adds the picked catalogue test unless a test with the same id is already selected, then
        // rebuilds the container list and the totals. For example, picking the same test twice
        // shows the already-added alert and leaves both lists as they were.
        autocomplete__test.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                TRFTestListModel trfTestListModel = (TRFTestListModel) parent.getAdapter().getItem(position);
                if (arrayList_select != null && arrayList_select.size() != 0)
                {
                    for (int i = 0; i < arrayList_select.size(); i++)
                    {
                        if (trfTestListModel.getId().equals(arrayList_select.get(i).getId()))
                        {
                            AlreadyTestAddDialog(CashbackActivity.this);
                            return;
                        }
                    }
                }
                // Adds a new model built from the picked model's values, so the selected entry and
                // the catalogue entry are separate objects. The flags and urgent and outsource
                // values are copied as they stand.
                arrayList_select.add(new TRFTestListModel(trfTestListModel.getId(), trfTestListModel.getTestname(), trfTestListModel.getPrice(),
                        trfTestListModel.getTubeid(), trfTestListModel.getRateid(), trfTestListModel.getLtol(),
                        trfTestListModel.getCustomerprice(), trfTestListModel.getCpt(), trfTestListModel.isCheck(),
                        trfTestListModel.getUrgent(), trfTestListModel.getOutsource()
                ));
                adapter_trf.notifyDataSetChanged();

                // TubeVisibleList rebuilds the containers from the new selection; TotalAmount then
                // prices it again and enables the paid field.
                TubeVisibleList();
                TotalAmount();
                // Clearing the input and hiding the keyboard leave the field ready for the next
                // search.
                autocomplete__test.setText("");
                hideSoftKeyboard();
            }
        });
        // The adapter holds this arrayList_select object. For that reason the retry paths that
        // replace the list also build a new adapter, since the old one would keep showing the old
        // list.
        adapter_trf = new TRFTestListAdapter(CashbackActivity.this, arrayList_select);
        listView.setAdapter(adapter_trf);

        // On leaving the discount field, "0" is replaced by FD. With FLD set, a value below FD or
        // above FLD is reset to FD and flagged; either way the totals are recomputed. Example with
        // FD 5 and FLD 15: 3 and 20 are reset to 5, and 12 is kept. An empty field is left empty,
        // and the totals are not recomputed.
        editText_discount.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (editText_discount.getText().toString() == null || editText_discount.getText().toString().equals("0"))
                    {
                        editText_discount.setText(str_fd);
                        TotalAmount();
                    }
                    else
                    {
                        str_disc = editText_discount.getText().toString();
                        if (str_disc != null && !str_disc.equals(""))
                        {
                            int currentdis = Integer.parseInt(str_disc);
                            if (!str_fld.equals("0"))
                            {
                                if (currentdis < Integer.parseInt(str_fd))
                                {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    editText_discount.setError("Discount is not valid");
                                }
                                else if (currentdis > Integer.parseInt(str_fld))
                                {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    editText_discount.setError("Discount is not valid");
                                }
                                else
                                {
                                    TotalAmount();
                                }
                            }
                            else
                            {
                                TotalAmount();
                            }
                        }
                    }
                }
            }
        });
        // Every change that leaves exactly ten characters starts a lookup, so replacing one digit
        // of a full number sends another request. Any other length sends nothing.
        editText_mobile.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s != null && s.length() == 10)
                {
                    str_mobile = editText_mobile.getText().toString();
                    PateintListAuth();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Prices the order again on each edit of the paid amount and flags a value above the
        // payable amount. The payable amount is the after-discount amount when the discount row is
        // visible, and the plain total otherwise. For example, payable 900 and paid 1000 sets the
        // error and keeps focus here. The text "0" skips all of this and leaves the remainder as
        // last computed.
        editText_paid.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s != null && s.length() != 0)
                {
                    if (!editText_paid.getText().toString().equals("0"))
                    {
                        if (layout_discount.getVisibility() == View.VISIBLE)
                        {
                            if (text_afterdiscount_amt.getText().toString() != null && !text_afterdiscount_amt.getText().toString().equals(""))
                            {
                                TotalAmount();

                                if ((Integer.parseInt(editText_paid.getText().toString()) > (Double.valueOf(text_afterdiscount_amt.getText().
                                        toString()))))
                                {
                                    editText_paid.setError("Paying amount is grater than payable amount.");
                                    editText_paid.requestFocus();
                                }
                            }
                        }
                        else
                        {
                            if (text_total.getText().toString() != null && !text_total.getText().toString().equals(""))
                            {
                                TotalAmount();
                                if (Integer.parseInt(editText_paid.getText().toString()) > (Double.valueOf(text_total.getText().toString())))
                                {

                                    editText_paid.setError("Paying amount is grater than payable amount.");
                                    editText_paid.requestFocus();
                                }

                            }

                        }

                    }
                }
                else
                {
                    // An emptied paid field shows the whole after-discount amount as the
                    // remainder.
                    text_remainamt.setText(text_afterdiscount_amt.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // The form cannot be used until the price list arrives, because the progress dialog cannot
        // be cancelled. Without a connection the no-internet layout with its retry button is shown
        // instead.
        if (CommonActivity.isNetworkAvailable(CashbackActivity.this))
        {
            progressDialog.setMessage("Waiting....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            PriceListAuth();
        }
        else
        {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        // Retry drops every list and the selection, binds a fresh test adapter for the same reason
        // as at first setup, and reloads. Without a connection the click does nothing.
        button_retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (CommonActivity.isNetworkAvailable(CashbackActivity.this))
                {
                    arrayList_tube_select = new ArrayList<>();
                    arrayList_tube = new ArrayList<>();
                    arrayList_tube_final = new ArrayList<>();
                    arrayList = new ArrayList<>();
                    arrayList_select = new ArrayList<>();
                    adapter_trf = new TRFTestListAdapter(CashbackActivity.this, arrayList_select);
                    listView.setAdapter(adapter_trf);
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    PriceListAuth();
                }
            }
        });
        // Plays the audio prompt that speakText picks from the current containers.
        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                speakText();
            }
        });
        // Confirm is made unclickable first so a second tap cannot start another submission. Every
        // path that stops on an error makes it clickable again. After YES it stays blocked until
        // the order request answers.
        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btn_confirm.setClickable(false);
                // If neither button of a pair is checked, the string keeps its earlier value, but
                // the checks below stop before anything is sent.
                if (radiobtn_outs_yes.isChecked())
                {
                    str_check_outs = "YES";
                }
                if (radiobtn_outs_no.isChecked())
                {
                    str_check_outs = "NO";
                }
                if (radiobtn_urgent_yes.isChecked())
                {
                    str_check_urgent = "YES";
                }
                if (radiobtn_urgent_no.isChecked())
                {
                    str_check_urgent = "NO";
                }
                if (radiobtn_male.isChecked())
                {
                    str_check_gender = "MALE";
                }
                if (radiobtn_female.isChecked())
                {
                    str_check_gender = "FEMALE";
                }
                // The amounts are recomputed first: a discount typed into the still focused field
                // has not been applied by its focus-loss check.
                TotalAmount();
                // The amounts sent are the texts of the views as TotalAmount just wrote them, as
                // rounded whole numbers.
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
                // A discount above zero needs a ten-digit mobile number. For example, discount 10
                // with mobile 98765 stops here and keeps the typed digits, while an empty discount
                // skips this rule.
                if (str_disc != null && !str_disc.equals(""))
                {
                    if (Integer.parseInt(str_disc) > 0)
                    {
                        if (str_mobile.length() != 10)
                        {
                            btn_confirm.setClickable(true);
                            editText_mobile.setError("Enter valid mobile no.");
                            editText_mobile.requestFocus();
                            return;
                        }
                    }
                }
                else
                {
                    editText_mobile.clearFocus();
                }

                // Any mobile number that is given must have ten characters, and a wrong one is
                // cleared. An empty number passes when no discount applies.
                if (str_mobile != null && !str_mobile.equals(""))
                {
                    if (str_mobile.length() != 10)
                    {
                        editText_mobile.setText("");
                        btn_confirm.setClickable(true);
                        editText_mobile.setError("Enter valid mobile no.");
                        editText_mobile.requestFocus();
                        return;
                    }
                }
                // Email is optional, and only a non-empty value is checked against emailPattern.
                if (str_emailid != null && !str_emailid.equals(""))
                {
                    if (!str_emailid.matches(emailPattern))
                    {
                        btn_confirm.setClickable(true);
                        Toast.makeText(getApplicationContext(), "Enter valid emailid", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The else-if chain reports only the first missing item, in this order: name, age,
                // outsourcing, urgency, gender and at least one test.
                if (str_name != null && (str_name.equals("")))
                {
                    btn_confirm.setClickable(true);
                    editText_name.setError("Enter Name");
                    editText_name.requestFocus();
                }
                else if (str_age != null && str_age.equals(""))
                {
                    btn_confirm.setClickable(true);
                    editText_age.setError("Enter Age");
                    editText_age.requestFocus();
                }
                else if (!radiobtn_outs_yes.isChecked() && !radiobtn_outs_no.isChecked())
                {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select outsourcing type", Toast.LENGTH_SHORT).show();
                }
                else if (!radiobtn_urgent_yes.isChecked() && !radiobtn_urgent_no.isChecked())
                {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select urgent type", Toast.LENGTH_SHORT).show();
                }
                else if (!radiobtn_male.isChecked() && !radiobtn_female.isChecked())
                {
                    btn_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select gender type", Toast.LENGTH_SHORT).show();
                }
                else if (arrayList_select.size() == 0)
                {
                    btn_confirm.setClickable(true);
                    AddTestDialog(CashbackActivity.this);
                }
                else
                {
                    // A report date is needed only when outsourcing is Yes, and a report time only
                    // when urgency is Yes.
                    if (radiobtn_outs_yes.isChecked() && str_date != null && str_date.equals(""))
                    {
                        btn_confirm.setClickable(true);
                        edit_select_date.setError("Enter Report Date");
                        edit_select_date.requestFocus();
                    }
                    else if (radiobtn_urgent_yes.isChecked() && str_time != null && str_time.equals(""))
                    {
                        btn_confirm.setClickable(true);
                        edit_trf_time.setError("Enter Report Time");
                        edit_trf_time.requestFocus();
                    }
                    else if (layout_discount.getVisibility() == View.VISIBLE)
                    {

                        // Applies the same str_fd to str_fld bounds as the focus-loss check,
                        // because the field may still hold focus. A value outside the range is
                        // reset to str_fd, priced again and reported, and confirm stops. With
                        // str_fld "0" no bound is checked.
                        if (str_disc != null && !str_disc.equals(""))
                        {
                            int currentdis = Integer.parseInt(str_disc);
                            if (!str_fld.equals("0"))
                            {
                                if (currentdis < Integer.parseInt(str_fd))
                                {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    btn_confirm.setClickable(true);
                                    editText_discount.setError("Discount is not valid");
                                    editText_discount.requestFocus();
                                    return;
                                }
                                else if (currentdis > Integer.parseInt(str_fld))
                                {
                                    editText_discount.setText(str_fd);
                                    TotalAmount();
                                    btn_confirm.setClickable(true);
                                    editText_discount.setError("Discount is not valid");
                                    editText_discount.requestFocus();
                                    return;
                                }
                            }
                        }

                        // Paid may not exceed the payable amount. For example, after-discount 900
                        // and paid 950 stops here, while paid 900 passes.
                        if (str_paid != null && !str_paid.equals(""))
                        {
                            if ((Integer.parseInt(str_paid) > (Double.valueOf(str_afterdis))))
                            {
                                btn_confirm.setClickable(true);
                                editText_paid.setError("Paying amount is grater than payable amount.");
                                editText_paid.requestFocus();
                                return;
                            }
                        }
                        // Every container needs a barcode, and no two may share one. For example,
                        // barcodes X1, X2 and X1 pass the first loop and fail the second when
                        // index 0 meets index 2. With no containers both checks are skipped.
                        if (arrayList_tube_final != null && arrayList_tube_final.size() != 0)
                        {
                            for (int i = 0; i < arrayList_tube_final.size(); i++)
                            {
                                if (arrayList_tube_final.get(i).getTubebarcode().equals(""))
                                {
                                    btn_confirm.setClickable(true);
                                    AddBarcodeDialog(CashbackActivity.this);
                                    return;
                                }
                            }
                            for (int i = 0; i < arrayList_tube_final.size(); i++)
                            {
                                for (int j = i + 1; j < arrayList_tube_final.size(); j++)
                                {
                                    if (arrayList_tube_final.get(i).getTubebarcode().equals(arrayList_tube_final.get(j).getTubebarcode()))
                                    {
                                        btn_confirm.setClickable(true);
                                        AlreadyDialog(CashbackActivity.this);
                                        return;
                                    }
                                }
                            }
                        }
                        else
                        {
                            btn_confirm.setClickable(true);
                        }
                        // Paid is required and is checked after the barcodes; 0 is accepted as a
                        // value.
                        if (str_paid != null && str_paid.equals(""))
                        {
                            btn_confirm.setClickable(true);
                            editText_paid.setError("Enter Paid Amount");
                            editText_paid.requestFocus();
                            return;
                        }
                        // The dialog cannot be cancelled, so only YES or NO closes it. NO, and YES
                        // without a connection, make confirm clickable again; a started request
                        // leaves that to TRFOrderList.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CashbackActivity.this);
                        builder.setMessage("Are you sure for take decision?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                if (CommonActivity.isNetworkAvailable(CashbackActivity.this))
                                {
                                    progressDialog.setMessage("Waiting....");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    TRFOrderList();
                                }
                                else
                                {
                                    btn_confirm.setClickable(true);
                                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                btn_confirm.setClickable(true);
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();

                    }
                    else
                    {
                        // Without the discount row, str_afterdis holds the undiscounted total,
                        // because TotalAmount writes the total into that view before any discount
                        // step. The rest matches the branch above, minus the discount bounds.
                        if (str_paid != null && !str_paid.equals(""))
                        {
                            if ((Integer.parseInt(str_paid) > (Double.valueOf(str_afterdis))))
                            {
                                btn_confirm.setClickable(true);
                                editText_paid.setError("Paying amount is grater than payable amount.");
                                editText_paid.requestFocus();
                                return;
                            }
                        }
                        if (arrayList_tube_final != null && arrayList_tube_final.size() != 0)
                        {
                            for (int i = 0; i < arrayList_tube_final.size(); i++)
                            {
                                if (arrayList_tube_final.get(i).getTubebarcode().equals(""))
                                {
                                    btn_confirm.setClickable(true);
                                    AddBarcodeDialog(CashbackActivity.this);
                                    return;
                                }
                            }
                            for (int i = 0; i < arrayList_tube_final.size(); i++)
                            {
                                for (int j = i + 1; j < arrayList_tube_final.size(); j++)
                                {
                                    if (arrayList_tube_final.get(i).getTubebarcode().equals(arrayList_tube_final.get(j).getTubebarcode()))
                                    {
                                        btn_confirm.setClickable(true);
                                        AlreadyDialog(CashbackActivity.this);
                                        return;
                                    }
                                }
                            }
                        }
                        else
                        {
                            btn_confirm.setClickable(true);
                        }
                        if (str_paid != null && str_paid.equals(""))
                        {
                            btn_confirm.setClickable(true);
                            editText_paid.setError("Enter Paid Amount");
                            editText_paid.requestFocus();
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(CashbackActivity.this);
                        builder.setMessage("Are you sure for take decision?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                if (CommonActivity.isNetworkAvailable(CashbackActivity.this))
                                {
                                    progressDialog.setMessage("Waiting....");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    TRFOrderList();
                                }
                                else
                                {
                                    btn_confirm.setClickable(true);
                                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                btn_confirm.setClickable(true);
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        });
    }

    /**
     * Recomputes the total, the after-discount amount, the saving and the remainder from
     * arrayList_select and the discount and paid fields, and writes each as a rounded whole
     * number. Example: test A has price 500 and customer price 500, test B has price 800 and
     * customer price 600, the discount is 10 and paid is 1000. The total is 1100, the discountable
     * 500 becomes 450, the after-discount amount is 1050, the saving is 50 and the remainder is
     * 50.
     */
    public void TotalAmount()
    {
        text_total.setText(String.valueOf(Math.round(0.00)));
        double total = 0.00, total_aftedis = 0.00, total_normal_test = 0.00, total_cust_test = 0.00, total_saving;
        if (arrayList_select != null && arrayList_select.size() != 0)
        {
            editText_paid.setEnabled(true);
            // Both branches add the customer price in effect, since when the strings match, price
            // and customer price are the same text.
            for (int i = 0; i < arrayList_select.size(); i++)
            {
                if (arrayList_select.get(i).getPrice().equals(arrayList_select.get(i).getCustomerprice()))
                {
                    total = total + (Double.valueOf(arrayList_select.get(i).getPrice()));
                }
                else
                {
                    total = total + (Double.valueOf(arrayList_select.get(i).getCustomerprice()));
                }
            }
            text_total.setText(String.valueOf(Math.round(total)));
            text_afterdiscount_amt.setText(String.valueOf(Math.round(total)));

            // Only tests whose price equals their customer price are discounted; tests with a
            // separate customer price are added at that full price. An empty discount field skips
            // this step, which leaves the after-discount amount equal to the total and text_saving
            // unchanged.
            if (layout_discount.getVisibility() == View.VISIBLE)
            {
                if (!text_total.getText().toString().equals("") && !editText_discount.getText().toString().equals(""))
                {
                    for (int i = 0; i < arrayList_select.size(); i++)
                    {
                        if (arrayList_select.get(i).getPrice().equals(arrayList_select.get(i).getCustomerprice()))
                        {
                            total_normal_test = total_normal_test + (Double.valueOf(arrayList_select.get(i).getPrice()));
                        }
                        else
                        {
                            total_cust_test = total_cust_test + (Double.valueOf(arrayList_select.get(i).getCustomerprice()));
                        }
                    }
                    // The discount is a percentage of the discountable part: 10 on 500 takes off
                    // 50.
                    total_aftedis = total_normal_test - ((Double.valueOf(editText_discount.getText().toString()) * total_normal_test) / 100);
                    text_afterdiscount_amt.setText(String.valueOf(Math.round(total_aftedis + total_cust_test)));
                    // The saving is read back from the rounded views, so it is the difference of
                    // the two whole numbers shown.
                    total_saving = (Double.valueOf(text_total.getText().toString()) - (Double.valueOf(text_afterdiscount_amt.getText().toString())));

                    text_saving.setText(String.valueOf(Math.round(total_saving)));
                }
            }
            // The remainder is the after-discount amount minus paid, and it is negative when paid
            // is larger. With an empty paid field it equals the after-discount amount.
            if (!editText_paid.getText().toString().equals(""))
            {
                double total_amt = 0.00;
                double paid = 0.00;
                if (!text_afterdiscount_amt.getText().toString().equals(""))
                {
                    total_amt = (Double.valueOf(text_afterdiscount_amt.getText().toString()));
                    paid = Double.valueOf(editText_paid.getText().toString());
                    total_amt = total_amt - paid;
                }
                else if (!text_total.getText().toString().equals(""))
                {
                    total_amt = (Double.valueOf(text_total.getText().toString()));
                    paid = Double.valueOf(editText_paid.getText().toString());
                    total_amt = total_amt - paid;
                }
                text_remainamt.setText(String.valueOf(Math.round(total_amt)));
            }
            else
            {
                text_remainamt.setText(String.valueOf(Math.round(Double.valueOf(text_afterdiscount_amt.getText().toString()))));
            }

        }
        else
        {
            // With no tests, the paid field is emptied and disabled and the amount views are
            // cleared. The total shows 0.0 here, whereas the other path writes whole numbers.
            editText_paid.setEnabled(false);
            text_afterdiscount_amt.setText("");
            text_remainamt.setText("");
            editText_paid.setText("");
            text_saving.setText("0");
            text_total.setText(String.valueOf(0.00));
        }
    }

    /**
     * Removes the selected test with the given id, then rebuilds the containers and refreshes both
     * lists. Ids are unique in arrayList_select, so at most one entry matches. Totals are not
     * recomputed here.
     */
    public void TubeRemove(String testid)
    {
        if (arrayList_select.size() != 0)
        {
            for (int j = 0; j < arrayList_select.size(); j++)
            {
                if (testid.equals(arrayList_select.get(j).getId()))
                {
                    arrayList_select.remove(j);
                }
            }
        }
        TubeVisibleList();
        adapter_tubecontainer.notifyDataSetChanged();
        adapter_trf.notifyDataSetChanged();
    }

    /**
     * Builds arrayList_tube_final from the selected tests. Each test's containerid text is split
     * at commas, the ids are deduplicated in first-seen order, and each id is matched against the
     * catalogue in arrayList_tube. Example: tests with "1, 3" and "3,4" give 1, 3, 3, 4, then 1,
     * 3, 4, and one container entry for each of those found in the catalogue. Ids missing from the
     * catalogue are skipped.
     */
    public void TubeVisibleList()
    {
        arrayList_tube_final = new ArrayList<>();
        arrayList_tube_select = new ArrayList<>();
        if (arrayList_select != null && arrayList_select.size() != 0)
        {
            for (int j = 0; j < arrayList_select.size(); j++)
            {
                // The pattern also removes spaces around each comma, so "1 , 3" yields 1 and 3.
                ArrayList<String> strings = new ArrayList<>(Arrays.asList(arrayList_select.get(j).getTubeid().split("\\s*,\\s*")));
                for (String s : strings)
                {
                    System.out.println(s);
                    arrayList_tube_select.add(s);
                }
            }
        }

        if (arrayList_tube_select != null && arrayList_tube_select.size() != 0)
        {
            System.out.println(arrayList_tube_select.toString());
            // LinkedHashSet drops repeats but keeps the order in which ids first appeared, so the
            // containers follow the order of the tests that need them.
            LinkedHashSet<String> value = new LinkedHashSet<>(arrayList_tube_select);
            List<String> newList = new ArrayList<>(value);
            System.out.println(newList.toString());
            System.out.println("SIZE WITHOUT   " + newList.size());
            arrayList_tube_final = new ArrayList<>();
            for (int j = 0; j < newList.size(); j++)
            {
                for (int i = 0; i < arrayList_tube.size(); i++)
                {
                    if (newList.get(j).equals(arrayList_tube.get(i).getId()))
                    {
                        // Each entry is a new object that takes its barcode from the catalogue
                        // entry, not from the previous arrayList_tube_final. Barcodes stored there
                        // before the rebuild are therefore not carried over.
                        arrayList_tube_final.add(new TubeContainerModel(arrayList_tube.get(i).getId(), arrayList_tube.get(i).getName(),
                                arrayList_tube.get(i).getColorcode(), arrayList_tube.get(i).getTextcolor(), arrayList_tube.get(i).getTubebarcode()));
                    }
                }
            }
            // A new adapter is bound on every rebuild and is given the center id along with the
            // list.
            adapter_tubecontainer = new TubeContainerAdapter(CashbackActivity.this, arrayList_tube_final, str_centerid);
            listview_tubecontainer.setAdapter(adapter_tubecontainer);
        }
        else
        {
            // With no selected tests, the container list is bound empty, which clears it from the
            // screen.
            adapter_tubecontainer = new TubeContainerAdapter(CashbackActivity.this, arrayList_tube_final, str_centerid);
            listview_tubecontainer.setAdapter(adapter_tubecontainer);
        }
    }

    /**
     * Speech to text
     */
    private void promptSpeechInput()
    {
        // Asks the system recognizer for free-form speech in the device language. The text comes
        // back to onActivityResult under REQ_CODE_SPEECH_INPUT; on a device without a recognizer,
        // only a toast is shown.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try
        {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        }
        catch (ActivityNotFoundException a)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles two kinds of result. IntentIntegrator.parseActivityResult returns a result only for
     * the scanner's own request code, so a scan is handled in the first block. Every other result
     * goes to super and then to the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null)
        {
            // A scan without contents is a cancelled scan, and nothing is stored.
            if (result.getContents() == null)
            {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            }
            else
            {
                // A scanned code already held by any container is refused, including by the
                // container being scanned, so rescanning a container with its own code also shows
                // the alert. For example, with containers holding X1 and an empty code, scanning
                // X1 for index 1 shows the alert and stores nothing.
                for (int i = 0; i < arrayList_tube_final.size(); i++)
                {
                    if (!arrayList_tube_final.get(i).getTubebarcode().equals(""))
                    {
                        if (arrayList_tube_final.get(i).getTubebarcode().equals(result.getContents()))
                        {
                            AlreadyDialog(CashbackActivity.this);
                            return;
                        }
                    }
                }
                System.out.println("  scan value  " + result.getContents());
                System.out.println("  str_check_tube  " + str_check_tube);
                // The code goes to the container whose index startQRScanner kept, and
                // str_check_tube then goes back to 0.
                arrayList_tube_final.get(str_check_tube).setTubebarcode(result.getContents());
                System.out.println("  str_check_tube  " + arrayList_tube_final.get(str_check_tube).getTubebarcode());
                str_check_tube = 0;
                adapter_tubecontainer.notifyDataSetChanged();
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // The switch also runs for scan results, but their request code is not
        // REQ_CODE_SPEECH_INPUT, so nothing happens there.
        switch (requestCode)
        {
            case REQ_CODE_SPEECH_INPUT:
            {
                if (resultCode == RESULT_OK && null != data)
                {
                    ArrayList<String> speech_result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first entry of the recognizer's results is used, and check_btn
                    // picks the field. Any other check_btn value changes nothing.
                    if (check_btn == 0)
                    {
                        editText_name.setText(speech_result.get(0));
                    }
                    if (check_btn == 2)
                    {
                        editText_address.setText(speech_result.get(0));
                    }
                    if (check_btn == 3)
                    {
                        editText_reffer.setText(speech_result.get(0));
                    }
                    if (check_btn == 5)
                    {
                        editText_remark.setText(speech_result.get(0));
                    }
                }
                break;
            }
        }
    }

    /**
     * Hides the keyboard through the focused view's window token; without a focused view nothing
     * happens.
     */
    public void hideSoftKeyboard()
    {
        if (getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Pads one-digit values with a leading zero, so 7 gives 07 and 12 gives 12. The date picker
     * passes days and months counted from 1.
     */
    public static String checkDigit(int number)
    {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Posts the staff, center, access token and franchise ids and fills the catalogue, doctor list
     * and container list from the reply. Code 300 is success, 500 sends the user back to login
     * with the task cleared, and 100 shows the server's message. Each reply path closes the
     * progress dialog, and a request error also shows the no-internet layout.
     */
    private void PriceListAuth()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.testlistapi,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                Log.e("RESPONSE     ", response);
                                JSONObject jsonObject = new JSONObject(response);
                                String str_code = jsonObject.getString("code");
                                String str_message = jsonObject.getString("msg");
                                // Success replaces the catalogue and container lists rather than
                                // adding to them, so a reload after a retry does not duplicate
                                // entries.
                                if (str_code != null && str_code.equals("300"))
                                {
                                    arrayList_tube = new ArrayList<>();
                                    arrayList = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("pricelist");
                                    if (jsonArray != null)
                                    {
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject jsonObject_ = jsonArray.getJSONObject(i);
                                            String str_id = jsonObject_.getString("testid");
                                            String str_testname = jsonObject_.getString("testname");
                                            String str_price = jsonObject_.getString("testamount");
                                            String str_tubeid = jsonObject_.getString("containerid");
                                            String str_ratid = jsonObject_.getString("rateid");
                                            String str_custprice = jsonObject_.getString("customerprice");
                                            String str_ltol = jsonObject_.getString("ltol");
                                            String str_cpt = jsonObject_.getString("cpt");
                                            // Catalogue entries start unchecked, with urgent and
                                            // outsource set to 0, and picks copy these values.
                                            TRFTestListModel listModel = new TRFTestListModel(str_id, str_testname, str_price, str_tubeid, str_ratid,
                                                    str_ltol, str_custprice, str_cpt, false, 0, 0);
                                            arrayList.add(listModel);
                                        }
                                    }
                                    dr_model = new ArrayList<>();
                                    // The placeholder goes first so that spinner position 0 never
                                    // names a doctor, which the spinner listener relies on.
                                    dr_model.add(new DoctorModel("0", "---Select Associate Dr.---"));
                                    JSONArray jsonArray_drname = jsonObject.getJSONArray("doctorlist");
                                    if (jsonArray_drname != null)
                                    {
                                        for (int i = 0; i < jsonArray_drname.length(); i++)
                                        {
                                            JSONObject jsonObject_ = jsonArray_drname.getJSONObject(i);
                                            String str_id = jsonObject_.getString("doctorid");
                                            String str_drname = jsonObject_.getString("doctorname");
                                            DoctorModel doctorModel = new DoctorModel(str_id, str_drname);
                                            dr_model.add(doctorModel);
                                        }
                                    }
                                    // Each load builds a new doctor adapter over the fresh list.
                                    dr_adapter = new SpinnerDoctorAdapter(dr_model, CashbackActivity.this);
                                    spinner_dr.setAdapter(dr_adapter);
                                    arrayList_tube = new ArrayList<>();
                                    JSONArray jsonArray_tube = jsonObject.getJSONArray("containerlist");
                                    if (jsonArray_tube != null)
                                    {
                                        for (int i = 0; i < jsonArray_tube.length(); i++)
                                        {
                                            JSONObject jsonObject_ = jsonArray_tube.getJSONObject(i);
                                            String str_id = jsonObject_.getString("containerid");
                                            String str_name = jsonObject_.getString("containername");
                                            String str_con = jsonObject_.getString("bgcolor");
                                            String str_text = jsonObject_.getString("textcolor");
                                            // Containers start with an empty barcode, and
                                            // TubeVisibleList copies this value into each new
                                            // entry.
                                            TubeContainerModel tubeContainerModel = new TubeContainerModel(str_id, str_name, str_con, str_text, "");
                                            arrayList_tube.add(tubeContainerModel);
                                        }
                                    }
                                    // The autocomplete gets an adapter only when the catalogue has
                                    // tests; an empty list brings up the try-again dialog instead.
                                    if (arrayList != null && arrayList.size() != 0)
                                    {
                                        adapter = new TestAutoCompleteAdapter(CashbackActivity.this, R.id.lbl_name, arrayList);
                                        autocomplete__test.setThreshold(1);
                                        autocomplete__test.setAdapter(adapter);
                                    }
                                    else
                                    {
                                        NoPriceListDialog(CashbackActivity.this);
                                    }
                                }
                                if (str_code != null && str_code.equals("500"))
                                {
                                    Toast.makeText(getApplicationContext(), str_message, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(CashbackActivity.this, LoginActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes every activity of the task
                                    // before login opens, so back cannot return here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();

                                }
                                if (str_code != null && str_code.equals("100"))
                                {
                                    Toast.makeText(getApplicationContext(), str_message, Toast.LENGTH_LONG).show();
                                }
                                // The dialog is closed after the lists are handled, whatever the
                                // code.
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                            catch (JSONException e)
                            {
                                // A malformed reply or a missing key lands here. Lists filled
                                // before the failure stay as they are, and only the progress
                                // dialog is closed.
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                        else
                        {
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                    }

                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        // Any request failure, not only a lost connection, shows the no-internet
                        // layout, whose retry button reloads.
                        layout_nointernet.setVisibility(View.VISIBLE);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the form body, so the preference values
                // are read at send time.
                Map<String, String> params = new HashMap<>();
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(CashbackActivity.this);
        // DefaultRetryPolicy takes the timeout in ms, the retry count and the backoff multiplier:
        // here a timeout of 12.5 s and one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 1, 1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Back never closes the screen directly, since super is not called. It asks first, and only
     * YES finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(CashbackActivity.this);
        builder.setMessage("Are you sure for exit?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shown when the price list is empty. TRY AGAIN resets the lists and selection the same way
     * the retry button does, then reloads. A touch outside does not close the dialog.
     */
    public void NoPriceListDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("No Price List Found Please Try Again.");
        builder.setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                arrayList_tube_select = new ArrayList<>();
                arrayList_tube = new ArrayList<>();
                arrayList_tube_final = new ArrayList<>();
                arrayList = new ArrayList<>();
                arrayList_select = new ArrayList<>();
                adapter_trf = new TRFTestListAdapter(CashbackActivity.this, arrayList_select);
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

    // Starts a barcode scan for the tube at the given position
    public void startQRScanner(int tube)
    {
        // The index is kept in a field because the scan result arrives later in onActivityResult,
        // which stores the barcode at this position of arrayList_tube_final.
        str_check_tube = tube;
        new IntentIntegrator(this).initiateScan();
    }

    /**
     * Static so that it needs only a context. It reports duplicate barcodes both when scanning and
     * at confirm.
     */
    public static void AlreadyDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Already use this code");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens on today's date and writes the picked date into the static edit_select_date as
     * day-month-year. The picker's month is zero-based, hence the +1: dayOfMonth 5 with
     * monthOfYear 2 gives 05-03 followed by the year.
     */
    public static class DatePickerFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            return new android.app.DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            edit_select_date.setText(new StringBuilder().append(checkDigit(dayOfMonth)).append("-").append((checkDigit(monthOfYear + 1))).append("-").append(String.valueOf(year)));
        }
    }

    /**
     * Opens on the current time, in 24-hour mode when the device uses it, and writes the picked
     * time into the static edit_trf_time as 12-hour text.
     */
    public static class TimePickerFragment extends DialogFragment
            implements android.app.TimePickerDialog.OnTimeSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            return new android.app.TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            // A Calendar set to the picked hour and minute supplies the AM/PM marker and the
            // 12-hour value.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            // Builds 12-hour text from Calendar. HOUR 0 shows as 12 and minutes take two digits, so
            // 14:05 becomes "2:05 PM" and 00:30 becomes "12:30 AM".
            String am_pm = (cal.get(Calendar.AM_PM) == Calendar.AM) ? "AM" : (cal.get(Calendar.AM_PM) == Calendar.PM) ? "PM" : "";
            String str_hour = (cal.get(Calendar.HOUR) == 0) ? "12" : "" + cal.get(Calendar.HOUR);
            edit_trf_time.setText(str_hour + ":" + (cal.get(Calendar.MINUTE) < 10 ? "0" : "") + cal.get(Calendar.MINUTE) + " " + am_pm);
        }
    }

    /**
     * Shows the time picker, and the fragment puts the picked time into edit_trf_time.
     */
    public void showTruitonTimePickerDialog(View v)
    {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
    }

    /**
     * Sends the order. Each selected test becomes an object in testlist, and each container with
     * its barcode becomes an object in barcodelist; both are posted as JSON text beside the form
     * fields. Code 300 opens the success screen and closes this one, and any other code shows the
     * server's message. Parsed replies, malformed replies and request errors all close the
     * progress dialog and make confirm clickable again.
     */
    private void TRFOrderList()
    {
        JSONArray jsarray = new JSONArray();
        for (int i = 0; i < arrayList_select.size(); i++)
        {
            JSONObject jobjcart = new JSONObject();
            try
            {
                jobjcart.put("testid", arrayList_select.get(i).getId());
                jobjcart.put("testamount", arrayList_select.get(i).getPrice());
                jobjcart.put("ltol", arrayList_select.get(i).getLtol());
                jobjcart.put("containerid", arrayList_select.get(i).getTubeid());
                jobjcart.put("rateid", arrayList_select.get(i).getRateid());
                jobjcart.put("cpt", arrayList_select.get(i).getCpt());
                jobjcart.put("customerprice", arrayList_select.get(i).getCustomerprice());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            jsarray.put(jobjcart);
        }
        JSONArray jsarray_tube = new JSONArray();
        for (int i = 0; i < arrayList_tube_final.size(); i++)
        {
            JSONObject jobjcart = new JSONObject();
            try
            {
                jobjcart.put("tubeid", arrayList_tube_final.get(i).getId());
                jobjcart.put("tubebarcode", arrayList_tube_final.get(i).getTubebarcode());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            jsarray_tube.put(jobjcart);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.trforderapi,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                System.out.println("response   " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                String str_code = jsonObject.getString("code");
                                String str_message = jsonObject.getString("msg");
                                if (str_code != null && str_code.equals("300"))
                                {
                                    // On success, the success screen opens with its message in
                                    // CONTENT and this activity finishes, so the filled form is
                                    // not kept.
                                    Intent intent = new Intent(CashbackActivity.this, SuccessfullyActivity.class);
                                    intent.putExtra("CONTENT", "SUCCESSFULLY SUBMITTED !");
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), str_message, Toast.LENGTH_SHORT).show();
                                }
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                                btn_confirm.setClickable(true);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                                btn_confirm.setClickable(true);
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        btn_confirm.setClickable(true);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Values come from the str_ fields that the confirm handler filled, and are read
                // when Volley builds the body.
                Map<String, String> params = new HashMap<>();
                params.put("testlist", jsarray.toString());
                params.put("barcodelist", jsarray_tube.toString());
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("mobilenumber", str_mobile);
                params.put("address", str_address);
                // Title and name are joined with one space into a single ptname value.
                params.put("ptname", str_title + " " + str_name);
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
                // The location goes as text, and is 0.0 when no fix was stored.
                params.put("lat", String.valueOf(latitude));
                params.put("lng", String.valueOf(longitude));
                System.out.println("params   ######  " + params.toString());
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(CashbackActivity.this);
        // With DefaultRetryPolicy, a retry count of -1 allows no retry. The order is posted once,
        // and a 12.5 s timeout ends the request with an error.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, -1, 1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Get GPS Location
     */
    public void GPSLocation()
    {
        // Reads a position only when a location provider is on; otherwise checkLocation has
        // already shown the settings prompt. A null location leaves the previous coordinates.
        if (checkLocation())
        {
            gpsTracker = new GPSTracker(CashbackActivity.this);
            gpsLocation = gpsTracker.getLocation();
            if (gpsLocation != null)
            {
                latitude = gpsLocation.getLatitude();
                longitude = gpsLocation.getLongitude();
            }
        }
    }

    /**
     * Location Check
     */
    private boolean checkLocation()
    {
        // Shows the settings prompt when both providers are off, then checks again. The prompt
        // does not wait for the user, so the second check runs right away.
        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    /**
     * Either the GPS provider or the network provider counts as enabled.
     */
    private boolean isLocationEnabled()
    {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Location Settings opens the system location page under REQ_CODE_EDTA; Cancel only closes the
     * prompt.
     */
    private void showAlert()
    {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to " +
                        "use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt)
                    {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(myIntent, REQ_CODE_EDTA);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt)
                    {
                        paramDialogInterface.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onDestroy()
    {
        // Releases the player of the last prompt; if it is still null, no prompt was played.
        if (mp != null)
        {
            mp.release();
        }
        super.onDestroy();
    }

    /**
     * Chooses one of five raw audio clips from the number of containers and whether any of them
     * has id "1", then plays it. The size 2 case is tested before the "more than one" case, so
     * with id "1" present, the third clip plays only for three or more containers. For example,
     * containers 1, 4 and 7 play five_conatainer, and a single container 4 plays threeml. With no
     * containers nothing plays.
     */
    private void speakText()
    {
        if (arrayList_tube_final != null && arrayList_tube_final.size() != 0)
        {
            boolean chk = false;
            for (int i = 0; i < arrayList_tube_final.size(); i++)
            {
                if (arrayList_tube_final.get(i).getId().equals("1"))
                {
                    chk = true;
                }
            }
            System.out.println("  SPEAK VALUE  " + String.valueOf(chk ? 1 : 0));
            System.out.println("  SPEAK ARRAY SIZE  " + String.valueOf(arrayList_tube_final.size()));
            if (arrayList_tube_final.size() == 1 && chk == true)
            {
                mp = MediaPlayer.create(this, R.raw.strial_con);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }
            else if ((arrayList_tube_final.size() == 2 && chk == true))
            {
                mp = MediaPlayer.create(this, R.raw.three_container);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }
            else if ((arrayList_tube_final.size() > 1) && (chk == true))
            {
                mp = MediaPlayer.create(this, R.raw.five_conatainer);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }
            else if ((arrayList_tube_final.size() == 1) && (chk == false))
            {
                mp = MediaPlayer.create(this, R.raw.threeml);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }
            else if ((arrayList_tube_final.size() > 1) && (chk == false))
            {
                mp = MediaPlayer.create(this, R.raw.fiveml);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setVolume(50, 50);
                mp.start();
            }
        }
    }

    /**
     * Looks up earlier patients by the mobile number in str_mobile for this staff member,
     * franchise and center. On code 300, each customer becomes a list entry numbered from 1, and a
     * non-empty list opens the picker dialog. Any other code shows the server's message.
     */
    private void PateintListAuth()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.mobileapi,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        if (response != null)
                        {
                            try
                            {
                                Log.e("RESPONSE     ", response);
                                JSONObject jsonObject = new JSONObject(response);
                                String str_code = jsonObject.getString("code");
                                String str_message = jsonObject.getString("msg");
                                if (str_code != null && str_code.equals("300"))
                                {
                                    arrayList_pateint = new ArrayList<>();

                                    JSONArray jsonArray = jsonObject.getJSONArray("customerlist");
                                    if (jsonArray != null)
                                    {
                                        int count = 0;
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject jsonObject_ = jsonArray.getJSONObject(i);
                                            // These str_mobile and str_age are local variables;
                                            // they hide the activity fields of the same name,
                                            // which stay unchanged.
                                            String str_ptname = jsonObject_.getString("ptname");
                                            String str_mobile = jsonObject_.getString("mobilenumber");
                                            String str_age = jsonObject_.getString("age");
                                            String str_hospital = jsonObject_.getString("hospitalname");
                                            String str_gender = jsonObject_.getString("gender");
                                            String str_refer = jsonObject_.getString("referredbydoctor");

                                            // ++count numbers the entries 1, 2, 3 in reply order,
                                            // and that number is the model's first value.
                                            PateintListModel pateintListModel = new PateintListModel(String.valueOf(++count), str_ptname, str_mobile,
                                                    str_refer, str_age, str_gender, str_hospital);
                                            arrayList_pateint.add(pateintListModel);
                                        }
                                    }
                                    if (arrayList_pateint != null && arrayList_pateint.size() != 0)
                                    {
                                        ViewDialog();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), str_message, Toast.LENGTH_LONG).show();
                                }
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                        else
                        {
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                    }

                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("mobilenumber", str_mobile);
                params.put("staffid", appPreference.getUserid());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);
                System.out.println("   PARAMS%%%%  " + params.toString());
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(CashbackActivity.this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 1, 1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Lists the patients found by the lookup. Tapping one copies its name, age, referring doctor
     * and gender into the form, with its hospital name going into the address field, then closes
     * the dialog. The add-new-record button only closes the dialog and leaves the form as typed.
     */
    public void ViewDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_pateint_list);

        Button button = (Button) dialog.findViewById(R.id.button_add_new_record);
        // This local listView hides the activity's listView field of the same name.
        ListView listView = (ListView) dialog.findViewById(R.id.listview_pateintlist);
        listView.setAdapter(new PateintListAdapter(CashbackActivity.this, arrayList_pateint));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                editText_name.setText(arrayList_pateint.get(position).getName());
                editText_age.setText(arrayList_pateint.get(position).getAge());
                editText_address.setText(arrayList_pateint.get(position).getHospital());
                editText_reffer.setText(arrayList_pateint.get(position).getRefferby());
                // Gender must be exactly MALE or FEMALE to check a button; any other value leaves
                // both buttons as they were.
                if (arrayList_pateint.get(position).getGender().equals("MALE"))
                {
                    radiobtn_male.setChecked(true);
                }
                if (arrayList_pateint.get(position).getGender().equals("FEMALE"))
                {
                    radiobtn_female.setChecked(true);
                }
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Alert for picking a test that is already selected; like the two alerts below, it only offers
     * Dismiss.
     */
    public void AlreadyTestAddDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("This test is already added.");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shown by confirm when no test is selected.
     */
    public void AddTestDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Please Add Test.");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shown by confirm when a container has no barcode yet.
     */
    public void AddBarcodeDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Please enter or scan barcode.");
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
