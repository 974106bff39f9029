/*
 * Lets staff edit an existing patient registration and the list of tests booked on it. On start
 * the activity posts the customer and center IDs from its intent to fetch the saved details, then
 * fills the form, the title and age-type spinners, the gender buttons and the test list from the
 * reply. The delete action removes one test on the server and then from the local list. The
 * confirm button checks the form and asks for confirmation before posting every field back. All
 * three requests share the str_ fields, refbyid and one progress dialog, and a reply code of 500
 * sends the user to LoginActivity with the task cleared.
 */
package com.briritro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.SpinnerDoctorAdapter;
import com.briritro.Adapter.TRFUpdateTestListAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Model.DoctorModel;
import com.briritro.Model.TestListModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRFUpdateActivity extends AppCompatActivity {
    private RelativeLayout layout_nointernet;
    private Button button_confirm,button_retry;
    private RadioButton radiobtn_male,radiobtn_female;
    private Spinner spinner_title,spinner_agetype;
    /**
     * Form values shared by the load, confirm and update steps: PatientAuth fills them from the
     * server, the confirm click overwrites them from the editors and radio buttons, and
     * UpdateTRF's getParams reads them when the request body is built.
     */
    private String str_gender = "",str_name = "",str_mobile = "",str_age = "",str_agetype = "",
                   str_emailid = "",str_hospital = "",str_reffer = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private EditText editText_name,editText_mobile,editText_age,editText_emailid,editText_hospital,editText_reffer;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    /**
     * Fixed list of 13 titles whose index is the title spinner's position. The spinner listener
     * reads a title from it, and the load step searches it to restore a title.
     */
    private ArrayList<DoctorModel> array_title;
    /**
     * Tests on this registration as loaded from the server. The list is replaced on each
     * successful load and pruned when a delete succeeds, and it backs adapter_test.
     */
    private ArrayList<TestListModel> arrayList_select;
    private SpinnerDoctorAdapter title_adapter;
    private TRFUpdateTestListAdapter adapter_test;
    private ExpandableHeightListView listView;
    /**
     * str_id and str_centerid come from the intent and go with every request. str_title is kept in
     * step with the spinner, and refbyid is only set by a successful load and is sent back on
     * delete and update.
     */
    private String str_id = "",str_centerid = "",str_title = "",refbyid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trf_update);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appPreference = new AppPreference(TRFUpdateActivity.this);
        progressDialog = new ProgressDialog(TRFUpdateActivity.this);
        // Without extras both IDs stay empty strings and are posted that way.
        if(getIntent().getExtras() != null){
            str_id = getIntent().getStringExtra("ID");
            str_centerid = getIntent().getStringExtra("CENTERID");
        }
        button_retry = findViewById(R.id.button_retry);
        layout_nointernet = findViewById(R.id.include_nointernet);
        button_confirm = findViewById(R.id.button_confirm);
        radiobtn_male = findViewById(R.id.radioButton_male);
        radiobtn_female = findViewById(R.id.radioButton_female);
        editText_name = findViewById(R.id.edittext_trf_patientname);
        editText_mobile = findViewById(R.id.edittext_trf_mobileno);
        editText_age = findViewById(R.id.edittext_trf_age);
        editText_emailid = findViewById(R.id.edittext_trf_emailid);
        editText_reffer = findViewById(R.id.edittext_trf_refferdoctor);
        editText_hospital = findViewById(R.id.edittext_trf_hospital);
        spinner_title = findViewById(R.id.spinner_title);
        spinner_agetype = findViewById(R.id.spinner_agetype);
        listView = findViewById(R.id.listview_trftest);
        listView.setExpanded(true);
        listView.setFocusable(false);



        // The order here fixes the spinner positions. Moving an entry changes which index the load
        // step selects for a saved title.
        array_title = new ArrayList<>();
        arrayList_select = new ArrayList<>();
        array_title.add(new DoctorModel("1", "Mr."));
        array_title.add(new DoctorModel("2", "Mrs."));
        array_title.add(new DoctorModel("3", "Miss"));
        array_title.add(new DoctorModel("4", "Ms."));
        array_title.add(new DoctorModel("5", "Master"));
        array_title.add(new DoctorModel("6", "Baby"));
        array_title.add(new DoctorModel("7", "Baby of"));
        array_title.add(new DoctorModel("8", "C/o"));
        array_title.add(new DoctorModel("9", "Dr."));
        array_title.add(new DoctorModel("10", "Dr.(Mr.)"));
        array_title.add(new DoctorModel("11", "Dr.(Mrs.)"));
        array_title.add(new DoctorModel("12", "Smt."));
        array_title.add(new DoctorModel("13", "Sir"));

        title_adapter = new SpinnerDoctorAdapter(array_title, TRFUpdateActivity.this);
        spinner_title.setAdapter(title_adapter);
        // The filters also run on text set from the server reply, so name, referring doctor and
        // hospital always show in upper case.
        editText_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_reffer.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editText_hospital.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        spinner_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // setSelection in the load step also triggers this listener, so str_title is taken
                // again from array_title after a title is restored.
                str_title = array_title.get(position).getDrname();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_agetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str = parent.getItemAtPosition(position).toString();
                // Maps the shown label to the code the server uses, such as "Month" to "M". Any
                // other label leaves the previous value in place. The placeholder text is stored
                // as-is so that the confirm check can reject it.
                if (str.equals("---Select Age Type---")) {
                    str_agetype = "---Select Age Type---";
                }
                if (str.equals("Day")) {
                    str_agetype = "D";
                }
                if (str.equals("Month")) {
                    str_agetype = "M";
                }
                if (str.equals("Year")) {
                    str_agetype = "Y";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first load only starts when CommonActivity.isNetworkAvailable reports a connection.
        // Otherwise the no-internet panel is shown and its retry button restarts the load.
        if (CommonActivity.isNetworkAvailable(TRFUpdateActivity.this)) {
            progressDialog.setMessage("Waiting....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            PatientAuth();
        }
        else{
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while still offline. Once a connection is back, the panel is
                // hidden and the full load runs again.
                if (CommonActivity.isNetworkAvailable(TRFUpdateActivity.this)) {
                    arrayList_select = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    PatientAuth();
                }
            }
        });

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps while this click is handled. Each path that does not send the
                // update makes the button clickable again. On the send path UpdateTRF's response
                // or error listener restores it.
                button_confirm.setClickable(false);
                if(radiobtn_male.isChecked()){
                    str_gender = "M";
                }
                if(radiobtn_female.isChecked()){
                    str_gender = "F";
                }
                str_name = editText_name.getText().toString();
                str_mobile = editText_mobile.getText().toString();
                str_age = editText_age.getText().toString();
                str_emailid = editText_emailid.getText().toString();
                str_hospital = editText_hospital.getText().toString();
                str_reffer = editText_reffer.getText().toString();

                // Only the first failing check is reported, in this order: mobile, email, name,
                // age, age type, gender. An empty mobile passes. A non-empty one must be exactly
                // 10 characters, so "98765" is cleared and flagged.
                if (str_mobile != null && !str_mobile.equals("") && str_mobile.length() != 10) {
                    editText_mobile.setText("");
                    button_confirm.setClickable(true);
                    editText_mobile.setError("Enter valid mobile no.");
                    editText_mobile.requestFocus();
                }
                else if (str_emailid != null && !str_emailid.equals("") && !str_emailid.matches(emailPattern)) {
                    button_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Enter valid emailid", Toast.LENGTH_SHORT).show();
                }
                else if (str_name != null && str_name.equals("")) {
                    button_confirm.setClickable(true);
                    editText_name.setError("Enter Name");
                    editText_name.requestFocus();
                }
                else if (str_age != null && str_age.equals("")) {
                    button_confirm.setClickable(true);
                    editText_age.setError("Enter Age");
                    editText_age.requestFocus();
                }
                else if (str_agetype != null && str_agetype.equals("---Select Age Type---")) {
                    button_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select Age Type", Toast.LENGTH_SHORT).show();
                }
                else if (!radiobtn_male.isChecked() && !radiobtn_female.isChecked()) {
                    button_confirm.setClickable(true);
                    Toast.makeText(getApplicationContext(), "Select gender type", Toast.LENGTH_SHORT).show();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TRFUpdateActivity.this);
                    builder.setMessage("Are you sure for take decision?");
                    builder.setCancelable(false);
                    // The network is checked again here, because the connection can drop while the
                    // dialog is open.
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (CommonActivity.isNetworkAvailable(TRFUpdateActivity.this)) {
                                progressDialog.setMessage("Waiting....");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                UpdateTRF();
                            }
                            else{
                                button_confirm.setClickable(true);
                                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            button_confirm.setClickable(true);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }
    /**
     * Posts staff, customer, center, token and franchise IDs and handles the reply by its "code"
     * field. 300 fills the form and the test list, 500 sends the user to login, and 100 shows the
     * server message. The progress dialog is closed on every outcome, including parse errors, a
     * null body and Volley errors.
     */
    private void PatientAuth(){
        StringRequest request = new StringRequest(Request.Method.POST, CommonActivity.deletetestlistapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    try {
                        Log.e("RESPONSE     ", s);
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // getString throws on a missing key, so a reply with an absent field lands
                        // in the catch. Fields assigned before that key keep their new values, and
                        // the form is not filled.
                        if(code!= null && code.equals("300")){
                            str_mobile = jsonObject.getString("mobilenumber");
                            str_title = jsonObject.getString("initials");
                            str_name = jsonObject.getString("customername");
                            str_age = jsonObject.getString("age");
                            str_agetype = jsonObject.getString("agetype");
                            str_emailid = jsonObject.getString("email");
                            str_gender = jsonObject.getString("gender");
                            str_reffer = jsonObject.getString("refdocname");
                            str_hospital = jsonObject.getString("hospital");
                            refbyid = jsonObject.getString("referredbyid");
                            // A new list is built on each load, so a repeat load replaces the
                            // tests rather than appending to them.
                            arrayList_select = new ArrayList<>();
                            // getJSONArray throws when "testlist" is missing, which also goes to
                            // the catch.
                            JSONArray array_test = jsonObject.getJSONArray("testlist");
                            if(array_test != null){
                                for(int i = 0; i < array_test.length(); i++){
                                    JSONObject data = array_test.getJSONObject(i);
                                    String str_id  = data.getString("testid");
                                    String str_name  = data.getString("testname");
                                    String str_departid  = data.getString("departmentid");
                                    String str_containerid  = data.getString("containerid");

                                    // The constructor takes id, name, container ID and then
                                    // department ID, which differs from the order the fields are
                                    // read above.
                                    TestListModel testListModel = new TestListModel(str_id,str_name,str_containerid,str_departid);
                                    arrayList_select.add(testListModel);
                                }
                            }
                            adapter_test = new TRFUpdateTestListAdapter(TRFUpdateActivity.this,arrayList_select);
                            listView.setAdapter(adapter_test);

                            editText_mobile.setText(str_mobile);
                            editText_age.setText(str_age);
                            editText_name.setText(str_name);
                            editText_emailid.setText(str_emailid);
                            editText_hospital.setText(str_hospital);
                            editText_reffer.setText(str_reffer);
                            // Only "M" or "F" checks a button. Any other gender value leaves both
                            // unchecked, and the confirm check then asks for a gender.
                            if(str_gender.equals("M")){
                                radiobtn_male.setChecked(true);
                            }
                            if(str_gender.equals("F")){
                                radiobtn_female.setChecked(true);
                            }

                            // Positions 1, 2 and 3 are taken to hold the Day, Month and Year
                            // labels that the age-type listener maps back to D, M and Y.
                            if(str_agetype.equals("D")){
                                spinner_agetype.setSelection(1);
                            }
                            if(str_agetype.equals("M")){
                                spinner_agetype.setSelection(2);
                            }
                            if(str_agetype.equals("Y")){
                                spinner_agetype.setSelection(3);
                            }
                            // Selects the first title equal to the saved one. For example "Mrs."
                            // selects index 1. If no title matches, the spinner keeps its current
                            // position.
                            for (int i = 0; i < array_title.size(); i++) {
                                if (array_title.get(i).getDrname().equals(str_title)) {
                                    spinner_title.setSelection(i);
                                    break;
                                }
                            }
                        }

                        // The 300, 500 and 100 checks are separate, so only the branch for the
                        // received code runs. Any other code only closes the dialog.
                        if(code != null && code.equals("500")){
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            Intent mainIntent = new Intent(TRFUpdateActivity.this, LoginActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                            overridePendingTransition(0, 0);
                            finish();

                        }
                        if(code != null && code.equals("100")){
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Volley calls getParams when it builds the POST body, so these values are read at
                // send time. The log prints only the key names.
                map.put("staffid", appPreference.getUserid());
                map.put("customerid", str_id);
                map.put("centerid", str_centerid);
                map.put("accesstoken", appPreference.getToken());
                map.put("franchiseid", appPreference.getFranchiseid());
                System.out.println("   PARAMS%%%%  " + map.keySet());
                return map;
            }
        };
        // A new queue is created for each call, the same way as in the other two requests.
        RequestQueue queue = Volley.newRequestQueue(TRFUpdateActivity.this);
        // A stalled connection gives up after 12.5 s and reaches the error listener. The load
        // request allows one retry.
        request.setRetryPolicy(
                new DefaultRetryPolicy(12500,
                        1,
                        1.0f));

        queue.add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks up-navigation as handled after the activity is closed.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on each resume rather than once in onCreate.
        getSupportActionBar().setTitle("UPDATE DETAIL");
    }

    /**
     * Public entry point for deleting one test. It shows a waiting dialog and sends the request
     * when a connection is reported, or shows a toast and sends nothing when offline.
     */
    public void DeleteOneTest(String testID,String containerID,String departmentID){
        if (CommonActivity.isNetworkAvailable(TRFUpdateActivity.this)) {
            // A new dialog is stored in the shared field, and the delete callbacks dismiss it
            // through that field.
            progressDialog = new ProgressDialog(TRFUpdateActivity.this);
            progressDialog.setMessage("Waiting....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            DeleteTest(testID,containerID,departmentID);
        }
        else{
            Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Posts the test's ID, department and container together with the customer, referrer, staff,
     * token, franchise and center values. A successful delete is reflected in the local list. The
     * server message is then shown in an alert for any reply that parses.
     */
    public void DeleteTest(final String testID,final String containerID,final String departmentID){
        StringRequest request = new StringRequest(Request.Method.POST, CommonActivity.deletetestapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println(" response    "+ s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if(code != null && code.equals("300")){
                            // Entries are matched by test ID only, so the server result decides
                            // what leaves the list.
                            for(int i = 0; i< arrayList_select.size(); i++){
                                if(arrayList_select.get(i).getId().equals(testID)){
                                    arrayList_select.remove(i);
                                }
                            }
                            // adapter_test is created by a successful load, and the list view
                            // redraws from arrayList_select here.
                            adapter_test.notifyDataSetChanged();
                        }
                        // The alert opens before the 500 check, so it appears whatever code was
                        // received, including the one that leads to login.
                        ShowDeleteDialog(TRFUpdateActivity.this,msg);
                        if (code != null && code.equals("500")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            // On 500 the stored preferences are cleared before login opens with
                            // the task cleared, so going back does not return to this screen.
                            CommonActivity.CLEAR_SHAREDPREFERENCE(TRFUpdateActivity.this);
                            Intent mainIntent = new Intent(TRFUpdateActivity.this, LoginActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // refbyid is posted as it stood after the last successful load, or as an empty
                // string if none succeeded.
                map.put("customerid", str_id);
                map.put("testid", testID);
                map.put("departmentid", departmentID);
                map.put("containerid", containerID);
                map.put("referredbyid", refbyid);
                map.put("staffid", appPreference.getUserid());
                map.put("accesstoken", appPreference.getToken());
                map.put("franchiseid", appPreference.getFranchiseid());
                map.put("centerid", str_centerid);
                System.out.println("  DELETE PARAMS%%%%  " + map.keySet());
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(TRFUpdateActivity.this);
        // No retry is allowed, so the delete is sent once. After 12.5 s without a reply the error
        // listener closes the dialog.
        request.setRetryPolicy(
                new DefaultRetryPolicy(12500,
                        0,
                        1.0f));

        queue.add(request);
    }
    /**
     * Posts the form values that the confirm click stored, plus str_title, str_agetype and
     * refbyid, and handles the reply by code. 300 closes the screen, 500 clears preferences and
     * goes to login, and every parsed reply shows its message in a toast.
     */
    public void UpdateTRF(){
        StringRequest request = new StringRequest(Request.Method.POST, CommonActivity.updatetrfapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println(" response    "+ s);
                // The button is made clickable again before the body is examined, so a failed or
                // rejected update can be submitted again.
                button_confirm.setClickable(true);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // finish() only schedules the close, so the toast below still shows and
                        // the dialog is still dismissed.
                        if(code != null && code.equals("300")){
                            finish();
                        }
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        if (code != null && code.equals("500")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            CommonActivity.CLEAR_SHAREDPREFERENCE(TRFUpdateActivity.this);
                            Intent mainIntent = new Intent(TRFUpdateActivity.this, LoginActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                button_confirm.setClickable(true);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // These values are read when Volley builds the body, after the confirm click has
                // copied them from the form.
                map.put("customerid", str_id);
                map.put("customername", str_name);
                map.put("mobilenumber", str_mobile);
                map.put("initials", str_title);
                map.put("age", str_age);
                map.put("agetype", str_agetype);
                map.put("refdocname", str_reffer);
                map.put("hospital", str_hospital);
                map.put("email", str_emailid);
                map.put("gender", str_gender);
                map.put("referredbyid", refbyid);
                map.put("staffid", appPreference.getUserid());
                map.put("accesstoken", appPreference.getToken());
                map.put("franchiseid", appPreference.getFranchiseid());
                map.put("centerid", str_centerid);
                System.out.println("  UPDATE PARAMS%%%%  " + map.keySet());
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(TRFUpdateActivity.this);
        // Like the delete request, the update is sent once with a 12.5 s timeout and no retry.
        request.setRetryPolicy(
                new DefaultRetryPolicy(12500,
                        0,
                        1.0f));

        queue.add(request);
    }
    /**
     * Shows a titled alert with the given message and a single Dismiss button. The alert is built
     * on the passed context rather than always on this activity.
     */
    public void ShowDeleteDialog(Context _context, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Alert!");
        builder.setMessage(msg);
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id){
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
