/*
 * Takes a blood-component order for one patient, prices it, and posts it to the server. On start
 * it fetches the component list (id, name, price) using the stored staff id, token and franchise
 * id, and fills the component spinner with a placeholder first. Choosing a component sets the
 * per-unit price, and TotalAmount then fills the total and balance views from the unit and paid
 * fields. Confirm copies every field into the str_* members, validates them, rejects payments
 * above the total, and sends the order. The order request's getParams reads those members. Speech
 * buttons set check_btn before opening the recognizer, and onActivityResult puts the first result
 * into the matching field.
 */
package com.briritro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.SpinnerComponentAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.ComponentModel;
import com.briritro.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodBankTRFActivity extends AppCompatActivity {

    /**
     * Form values are copied from the views only when confirm is pressed, and getParams of the
     * order request reads them later, so they must be filled before TRFOrderList is called. The
     * title and blood group are the exceptions, because the spinner listeners keep them current.
     */
    private String str_check_gender = "";
    private String str_check_rdvd = "";
    private String str_title = "";
    private String str_name = "";
    private String str_mobile = "";
    private String str_age = "";
    private String str_referr_id = "";
    private String str_refferbydr = "";
    private String str_total = "";
    private String str_paid = "";
    private String str_unit = "";
    private String str_bloodgroup = "";
    private String str_component = "";
    private String str_componentid = "";
    private String str_hospital = "";
    private EditText editText_name, editText_mobile, editText_age, editText_referbydr, editText_paid, editText_hospital,editText_unit,editText_remark;
    private Button btn_confirm, button_retry;
    private TextView text_remainamt, text_total;
    private RelativeLayout layout_nointernet;
    private RadioButton radiobtn_male, radiobtn_female, radiobtn_rd, radiobtn_vd;
    private Spinner spinner_title,spinner_bloodgroup, spinner_component;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    /**
     * Holds the server's component list with a placeholder at index 0 whose id and price are "0".
     * Spinner positions index this list directly because the adapter is built from it.
     */
    private ArrayList<ComponentModel> component_model;
    SpinnerComponentAdapter component_adapter;
    /**
     * Per-unit price of the selected component, parsed from the server's price string. It is 0
     * while the placeholder is selected.
     */
    private int component_price = 0;
    private  ImageButton btnSpeak_name,btnSpeak_refferbydr,btnSpeak_hospital,btnSpeak_remark;
    /**
     * Request code that onActivityResult matches to recognise results coming back from the speech
     * recognizer.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    // Which field receives the speech result: 0 name, 2 referred-by doctor, 3 hospital, 4 remark
    private int  check_btn = 0;
    private String str_balance = "",str_remark = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodbank_trf);
        appPreference = new AppPreference(this);
        // One dialog is shared by both network calls, and every response and error path dismisses
        // it only if it is showing.
        progressDialog = new ProgressDialog(this);
        btn_confirm = (Button) findViewById(R.id.button_confirm);
        text_total = (TextView) findViewById(R.id.text_totalamount);
        text_remainamt = (TextView) findViewById(R.id.text_balance);
        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        radiobtn_male = (RadioButton) findViewById(R.id.radioButton_male);
        radiobtn_female = (RadioButton) findViewById(R.id.radioButton_female);
        radiobtn_rd = (RadioButton) findViewById(R.id.radioButton_rd);
        radiobtn_vd = (RadioButton) findViewById(R.id.radioButton_vd);

        spinner_bloodgroup = (Spinner) findViewById(R.id.spinner_bloodgroup);
        spinner_title = (Spinner) findViewById(R.id.spinner_title);
        spinner_component = (Spinner) findViewById(R.id.spinner_component);

        editText_referbydr = (EditText) findViewById(R.id.edittext_trf_refferdoctor);
        editText_name = (EditText) findViewById(R.id.edittext_trf_patientname);
        editText_mobile = (EditText) findViewById(R.id.edittext_trf_mobileno);
        editText_age = (EditText) findViewById(R.id.edittext_trf_age);
        editText_hospital = (EditText) findViewById(R.id.edittext_trf_hospital);
        editText_unit = (EditText) findViewById(R.id.edittext_totalunit);
        editText_paid = (EditText) findViewById(R.id.edittext_paid);
        editText_remark = (EditText) findViewById(R.id.edittext_bbtrf_remark);

        // AllCaps applies to typed text and also to text set by setText, so spoken names, doctors
        // and hospitals are uppercased as well. The remark field has no filter and keeps its case.
        editText_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_hospital.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_referbydr.setFilters((new InputFilter[]{new InputFilter.AllCaps()}));

        btnSpeak_name = (ImageButton) findViewById(R.id.btnSpeak_name);
        btnSpeak_refferbydr = (ImageButton) findViewById(R.id.btnSpeak_reffer);
        btnSpeak_hospital = (ImageButton) findViewById(R.id.btnSpeak_hospital);
        btnSpeak_remark = (ImageButton) findViewById(R.id.btnSpeak_remark);

        component_model = new ArrayList<>();

        spinner_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_title = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_bloodgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_bloodgroup = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_component.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is empty between a retry and the next response, so a selection in that
                // window is ignored instead of indexing an empty list.
                if (component_model != null && component_model.size() != 0) {
                    str_componentid = component_model.get(position).getId();
                    str_component = component_model.get(position).getCompo_name();
                    String str_price = component_model.get(position).getCompo_price();
                    // The price must be a whole number string, or parseInt throws and the
                    // selection is lost mid-update.
                    component_price = Integer.parseInt(str_price);
                    // Picking the placeholder clears total, paid and unit and shows a balance of
                    // 0. The watchers on the cleared fields skip empty text, so they do not undo
                    // this.
                    if (str_componentid != null && str_componentid.equals("0")) {
                        text_total.setText("");
                        text_remainamt.setText("0");
                        editText_paid.setText("");
                        editText_unit.setText("");
                    }
                    // Recomputes with the new price. For example, 3 units already entered at a new
                    // price of 450 give a total of 1350.
                    TotalAmount();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each speech button records its target in check_btn before launching. The recognizer
        // answers later in onActivityResult, and this value is the only link back to the field to
        // fill.
        btnSpeak_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_btn = 0;
                promptSpeechInput();
            }
        });

        btnSpeak_refferbydr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_btn = 2;
                promptSpeechInput();
            }
        });

        btnSpeak_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_btn = 3;
                promptSpeechInput();
            }
        });

        btnSpeak_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_btn = 4;
                promptSpeechInput();
            }
        });

        // The component list is requested only when a network is available. Otherwise the
        // no-internet layout with its retry button is shown and nothing is fetched.
        if (CommonActivity.isNetworkAvailable(BloodBankTRFActivity.this)) {
            progressDialog.setMessage("Waiting....");
            progressDialog.setCancelable(false);
            progressDialog.show();

            ComponentListAuth();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        // Retry does nothing while still offline. When a network is available it empties the list,
        // hides the offline layout and fetches again behind the progress dialog.
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonActivity.isNetworkAvailable(BloodBankTRFActivity.this))
                {
                    component_model = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ComponentListAuth();
                }
            }
        });

        editText_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Recalculation is skipped when the unit text is empty or exactly "0". Deleting
                // all digits therefore leaves the last total and balance on screen until the next
                // non-empty edit.
                if (s != null && s.length() != 0 && !editText_unit.getText().toString().equals("0")) {
                    TotalAmount();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editText_paid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Same rule as the unit field. An empty or "0" paid value does not trigger a
                // recalculation, so the balance keeps its previous value.
                if (s != null && s.length() != 0 && !editText_paid.getText().toString().equals("0")) {
                    TotalAmount();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputing first makes text_total and the balance match the current fields
                // before they are read into str_total and str_balance.
                TotalAmount();
                // Both gender checks run one after the other, so the female check wins if both
                // were somehow set. The same holds for RD and VD below.
                if (radiobtn_male.isChecked()) {
                    str_check_gender = "MALE";
                }
                if (radiobtn_female.isChecked())
                {
                    str_check_gender = "FEMALE";
                }

                if (radiobtn_rd.isChecked()) {
                    str_check_rdvd = "RD";
                }
                if (radiobtn_vd.isChecked()) {
                    str_check_rdvd = "VD";
                }
                str_name = editText_name.getText().toString();
                str_age = editText_age.getText().toString();
                str_mobile = editText_mobile.getText().toString();
                str_refferbydr = editText_referbydr.getText().toString();
                str_hospital = editText_hospital.getText().toString();
                str_unit = editText_unit.getText().toString();
                str_paid = editText_paid.getText().toString();
                str_total = text_total.getText().toString();
                str_balance = text_remainamt.getText().toString();
                str_remark = editText_remark.getText().toString();

                // Checks run in a fixed order. Only the first failing check shows a toast, and the
                // order is sent only when all of them pass.
                if (str_name != null && str_name.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
                } else if (str_age != null && str_age.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Age", Toast.LENGTH_SHORT).show();
                } else if (!radiobtn_male.isChecked() && !radiobtn_female.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Select gender type", Toast.LENGTH_SHORT).show();
                } else if (str_bloodgroup != null && str_bloodgroup.equals("---SELECT BLOODGROUP---")) {
                    Toast.makeText(getApplicationContext(), "Select Blood Group", Toast.LENGTH_SHORT).show();
                } else if (!radiobtn_rd.isChecked() && !radiobtn_vd.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Select RD/VD", Toast.LENGTH_SHORT).show();
                } else if (str_componentid != null && str_componentid.equals("0")) {
                    Toast.makeText(getApplicationContext(), "Select Component", Toast.LENGTH_SHORT).show();
                } else if (str_unit != null && str_unit.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Component Unit", Toast.LENGTH_SHORT).show();
                } else if (editText_paid.getText().toString() != null && editText_paid.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please paid amount", Toast.LENGTH_SHORT).show();
                } else       {
                    // This branch is reached only with a non-empty unit, so the TotalAmount call
                    // above has already written a number into text_total. For example, a total of
                    // 1350 with 1400 paid shows the dialog, while 1350 or less submits.
                    int ph_amount = Integer.parseInt(text_total.getText().toString());
                    int ph_paid = Integer.parseInt(editText_paid.getText().toString());
                    if(ph_amount < ph_paid)
                    {
                        DialogHighPaid(BloodBankTRFActivity.this);
                    }
                    else {
                        TRFOrderList();
                    }
                }
            }
        });
    }

    /**
     * Launches the platform recognizer for free-form speech in the device's default language. The
     * result returns through onActivityResult with REQ_CODE_SPEECH_INPUT.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            // Devices with no recognizer throw ActivityNotFoundException here. The catch turns
            // that into a short toast, and no field changes.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // Show the error to the user with toast or dialog
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ZXing returns a result only for its own scan request code. Any other result, including
        // speech, yields null here and is passed to the superclass before the speech handling
        // below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if(result == null)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if(requestCode == REQ_CODE_SPEECH_INPUT)
        {
            // A cancelled recognition or one with no data changes no field. Otherwise only the
            // first entry of the result list is used, and check_btn picks which EditText receives
            // it.
            if(resultCode == RESULT_OK && data != null)
            {
                ArrayList<String> readytext = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if(check_btn == 0)
                {
                    editText_name.setText(readytext.get(0));
                }

                if (check_btn == 2) {
                    editText_referbydr.setText(readytext.get(0));
                }

                if(check_btn == 3)
                {
                    editText_hospital.setText(readytext.get(0));
                }
                if(check_btn == 4)
                {
                    editText_remark.setText(readytext.get(0));
                }
            }
        }
    }

    /**
     * Posts the staff credentials and builds the component list from the "componentlist" array. A
     * placeholder is always first, then one ComponentModel per entry in server order.
     */
    private void ComponentListAuth() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.bloodcomponent_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.e("RESPONSE     ",  response);
                        JSONObject jsonObject = new JSONObject(response);
                        String str_code = jsonObject.getString("code");
                        String str_msg = jsonObject.getString("msg");
                        // Code "300" means success. The list is rebuilt from scratch here, so
                        // repeated fetches never stack entries from earlier responses.
                        if (str_code != null && str_code.equals("300")) {
                            component_model = new ArrayList<>();
                            component_model.add(new ComponentModel("0", "---Select Component---", "0"));
                            JSONArray jsonArray = jsonObject.getJSONArray("componentlist");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject_data = jsonArray.getJSONObject(i);
                                    String str_id = jsonObject_data.getString("componentid");
                                    String str_compo_name = jsonObject_data.getString("componentname");
                                    String str_compo_price = jsonObject_data.getString("price");
                                    ComponentModel componentModel = new ComponentModel(str_id, str_compo_name, str_compo_price);
                                    component_model.add(componentModel);
                                }
                            }

                            if (component_model != null && component_model.size() != 0) {
                                component_adapter = new SpinnerComponentAdapter(component_model, BloodBankTRFActivity.this);
                                spinner_component.setAdapter(component_adapter);
                            } else {
                                NoComponentListDialog(BloodBankTRFActivity.this);
                            }
                        }

                        // Code "500" shows the server message and opens the login screen with a
                        // cleared task, so no earlier screen remains on the back stack. Then this
                        // activity finishes.
                        if (str_code != null && str_code.equals("500")) {

                            Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_SHORT).show();
                            Intent in = new Intent(BloodBankTRFActivity.this, LoginActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                            overridePendingTransition(0, 0);
                            finish();
                        }

                        // Code "100" only shows the server message for longer. The form stays open
                        // with whatever list it already had.
                        if (str_code != null && str_code.equals("100")) {
                            Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();
                        }

                        // The dialog is dismissed after any parsed response, and also on a JSON
                        // error or a null body, so a bad reply cannot leave the screen blocked.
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
            // Any Volley failure, including a timeout, is treated as offline. It shows the
            // no-internet layout, whose retry button repeats the fetch.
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
                params.put("accesstoken",appPreference.getToken());
                params.put("franchiseid",appPreference.getFranchiseid());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(BloodBankTRFActivity.this);
        // Each attempt waits 12500 ms, and one retry is allowed. With the default multiplier of 1,
        // the retry's timeout grows to 12500 + 12500 = 25000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created for every call and stopped once its single request finishes, so
        // its worker threads do not outlive the fetch.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Offers another fetch: it resets the list, hides the offline layout and calls
     * ComponentListAuth behind the progress dialog. Touching outside the dialog does not dismiss
     * it.
     */
    public void NoComponentListDialog(Context activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage("No Component List Found Please Try Again.");
        alertDialog.setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                component_model = new ArrayList<>();
                layout_nointernet.setVisibility(View.GONE);
                progressDialog.setMessage("Waiting.....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                ComponentListAuth();
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Only informs the user and closes. Nothing is sent, so the user must lower the paid amount
     * and press confirm again.
     */
    public void DialogHighPaid(Context activity)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage("Your paid amount is greater than to total amount!");
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onBackPressed() {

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
        builder.show();
    }

    /**
     * Total is units times the unit price, and balance is total minus paid. For example, 3 units
     * at 450 give 1350, and with 1000 paid the balance is 350.
     */
    public void TotalAmount()
    {
        int unit = 0;
        int paid = 0;
        int amount = 0;
        int total_amt = 0;

        // Without units, total_amt stays 0 and text_total keeps its old text. The unit text must
        // be a whole number, or parseInt throws.
        if(editText_unit.getText().toString() != null && !editText_unit.getText().toString().equals(""))
        {
            unit = Integer.parseInt(editText_unit.getText().toString());
            total_amt = unit * component_price;
            text_total.setText(String.valueOf(total_amt));
        }

        // Balance is computed from this call's total_amt, not from the text shown. With no units
        // entered, paying 500 therefore shows a balance of -500. With no paid amount, the balance
        // equals the total.
        if(editText_paid.getText().toString() != null && !editText_paid.getText().toString().equals(""))
        {
            paid = Integer.parseInt(editText_paid.getText().toString());
            amount = total_amt - paid;
            text_remainamt.setText(String.valueOf(amount));
        }
        else
        {
            text_remainamt.setText(String.valueOf(total_amt));
        }

    }

    /**
     * Posts the collected order fields and reacts to the server code. "300" opens the success
     * screen, "500" clears stored preferences and returns to login, and "100" shows the server
     * message.
     */
    private void TRFOrderList() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.bloodbankorder_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        System.out.println("response   " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String str_code = jsonObject.getString("code");
                        String str_msg = jsonObject.getString("msg");
                        // On success, the success screen gets its message through the "CONTENT"
                        // extra and this activity finishes, so back does not return to the
                        // submitted form.
                        if (str_code != null && str_code.equals("300")) {
                            Intent i = new Intent(BloodBankTRFActivity.this, SuccessfullyActivity.class);
                            i.putExtra("CONTENT","SUCCESSFULLY SUBMITTED !");
                            startActivity(i);
                            finish();
                        }

                        if (str_code != null && str_code.equals("500")) {

                            Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_SHORT).show();
                            // Unlike the component fetch, this path clears the shared preferences
                            // before opening login with a fresh task.
                            CommonActivity.CLEAR_SHAREDPREFERENCE(BloodBankTRFActivity.this);
                            Intent in = new Intent(BloodBankTRFActivity.this, LoginActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                            overridePendingTransition(0, 0);
                            finish();
                        }

                        if (str_code != null && str_code.equals("100")) {
                            Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();
                        }

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The confirm button is made clickable again on every outcome: a parsed
                        // response, a JSON error or a network error. A failed submit can therefore
                        // be retried.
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
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                btn_confirm.setClickable(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the values captured at confirm time rather than reading the views again.
                // Total and balance go as the text last shown, not recomputed.
                Map<String, String> params = new HashMap<>();
                params.put("staffid", appPreference.getUserid());
                params.put("franchiseid",appPreference.getFranchiseid());
                params.put("mobilenumber",str_mobile);
                // The patient name is the selected title and the typed name joined by one space.
                params.put("ptname",str_title+" "+str_name);
                params.put("age",str_age);
                params.put("referredbydoctor",str_refferbydr);
                params.put("hospital",str_hospital);
                params.put("gender",str_check_gender);
                params.put("bloodgroup",str_bloodgroup);
                params.put("rdvd",str_check_rdvd);
                params.put("componentid",str_componentid);
                params.put("unit",str_unit);
                params.put("remark",str_remark);
                params.put("totalamount",str_total);
                params.put("paid",str_paid);
                params.put("balance",str_balance);
                System.out.println("params   ######  " + params.toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(BloodBankTRFActivity.this);
        // Each attempt waits 12500 ms. A negative retry count leaves no attempt after the first
        // failure, so the order is sent at most once per confirm.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

}
