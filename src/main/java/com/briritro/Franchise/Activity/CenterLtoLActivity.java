/*
 * Shows franchise LtoL figures as overall totals and per-center rows, filtered by a center spinner
 * and a from/to date pair. onCreate wires the views and, when the network is up, starts two Volley
 * POST requests. CenterList fills the spinner, and TRFList loads the totals and rows for the
 * current centerid and the two date fields. Choosing a spinner item or picking a date goes through
 * CALLAftetDateChange, which shows the progress dialog again and reruns TRFList. Both response
 * handlers share the status and message fields and the one progress dialog: code "300" carries
 * data, "500" clears preferences and goes to LoginActivity, and "100" only shows the message.
 */
package com.briritro.Franchise.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Franchise.Adapter.CenterLtoLAdapter;
import com.briritro.Franchise.Adapter.SpinnerCenterAdapter;
import com.briritro.Franchise.Model.CenterLtoLModel;
import com.briritro.Model.CenterModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterLtoLActivity extends AppCompatActivity {

/**
 * Sent as the "centerid" request parameter. It starts empty and is replaced by the id of the
 * chosen spinner entry. The first entry CenterList adds also has an empty id, so "no selection
 * yet" and the all-centers entry send the same value.
 */
private String centerid;

private AppPreference appPreference;
private ProgressDialog progressDialog;
private ArrayList<CenterModel> arrayList_center;
private Spinner spinner_center;
private SpinnerCenterAdapter center_adapter;
private TextView text_total,text_discount,text_paid,text_balance,text_ltol;
private Button button_retry;
private RelativeLayout layout_nointernet,layout_norecord;
/**
 * These are static, so they belong to the class rather than to one screen instance. getParams
 * reads their text when a request body is built, so each request carries whatever the fields show
 * at that moment.
 */
private static EditText edit_fromdate, edit_todate;
private static int str_datekey;
/**
 * Backing list for the LtoL rows. A successful "300" response replaces it with a new list, while
 * the empty-body and null branches reuse whatever it already holds.
 */
private ArrayList<CenterLtoLModel> arrayList;
private CenterLtoLAdapter adapter;
/**
 * Written by both CenterList and TRFList responses, so each holds the values from whichever
 * response was parsed last.
 */
private String status,message;
private ExpandableHeightListView listView;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_center_ltol);
    // Enables the up arrow. onSupportNavigateUp handles it by closing the screen.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    appPreference=new AppPreference(this);
    // Empty until the spinner reports a selection, so the first TRFList started from onCreate asks
    // for all centers.
    centerid = "";
    progressDialog = new ProgressDialog(this);
    spinner_center = (Spinner) findViewById(R.id.spinner_centerlist);
    text_total = (TextView) findViewById(R.id.textView_totalamount);
    text_discount = (TextView) findViewById(R.id.textView_totaldiscount);
    text_paid = (TextView) findViewById(R.id.textView_totalpaid);
    text_balance = (TextView) findViewById(R.id.textView_totalbalance);
    text_ltol = (TextView) findViewById(R.id.textView_ltol);
    edit_fromdate = (EditText) findViewById(R.id.edittext_ledger_fromdate);
    edit_todate = (EditText) findViewById(R.id.edittext_ledger_todate);
    button_retry = (Button) findViewById(R.id.button_retry);
    layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
    layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
    listView = (ExpandableHeightListView) findViewById(R.id.listview_customerbalance);
    listView.setExpanded(true);
    listView.setFocusable(false);

    final Calendar c = Calendar.getInstance();
    final int fromyear = c.get(Calendar.YEAR);
    final int frommonth = c.get(Calendar.MONTH);
    // Both fields start with the same CommonActivity.getDate() value, so the first request spans a
    // single-day range.
    edit_fromdate.setText(CommonActivity.getDate());
    edit_todate.setText(CommonActivity.getDate());
    arrayList_center = new ArrayList<>();
    arrayList = new ArrayList<>();

    spinner_center.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Guards the lookup below: with no center list loaded, there is nothing to index by
            // position.
            if (arrayList_center == null || arrayList_center.size() == 0) {
                // Do nothing.
            } else {
                // The position indexes arrayList_center directly because the spinner adapter is
                // built on that same list. Once the adapter is set, the spinner reports its
                // initial selection (position 0, the empty-id all-centers entry), which triggers
                // one more TRFList.
                centerid = arrayList_center.get(position).getId();
                CALLAftetDateChange();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    });


    // The network is checked once here. Both requests start together under one progress dialog,
    // and whichever response arrives first dismisses it.
    if (CommonActivity.isNetworkAvailable(CenterLtoLActivity.this)) {
        progressDialog.setMessage("Waiting.....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        CenterList();
        TRFList();

    } else {
        // With no network, neither request is sent, so the spinner and list stay empty until Retry
        // succeeds.
        layout_nointernet.setVisibility(View.VISIBLE);
    }

    button_retry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry does nothing while the network is still down, and the no-internet layout stays
            // visible.
            if (CommonActivity.isNetworkAvailable(CenterLtoLActivity.this)) {
                // Retry reloads the centers and the LtoL list.
                arrayList_center = new ArrayList<>();
                arrayList = new ArrayList<>();
                // The no-internet layout is hidden before the reload so the dialog and new data
                // are not covered by it.
                layout_nointernet.setVisibility(View.GONE);

                progressDialog.setMessage("Waiting.....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                CenterList();
                TRFList();

            }
        }
    });

    edit_fromdate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The picker always opens on the current day, whatever date the field already shows.
            final Calendar cals = Calendar.getInstance();
            int year = cals.get(Calendar.YEAR);
            int month = cals.get(Calendar.MONTH);
            int day = cals.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(CenterLtoLActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int day) {
                            // DatePicker months are zero-based, hence the +1. For example, day 5
                            // and monthOfYear 0 produce "05-01-" followed by the year.
                            edit_fromdate.setText(checkDigit(day) + "-"+ checkDigit(monthOfYear + 1) + "-" + year);
                            // Each picked date reloads the list at once, using the other field's
                            // current text unchanged.
                            CALLAftetDateChange();
                        }
                    }, year, month, day);
            // Only days after the current moment are blocked. This handler does not compare the
            // from-date with the to-date.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        }
    });
    edit_todate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Calendar cals = Calendar.getInstance();
            int year = cals.get(Calendar.YEAR);
            int month = cals.get(Calendar.MONTH);
            int day = cals.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(CenterLtoLActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int day) {
                            // Same dd-MM-yyyy padding as the from-date. The zero-based month is
                            // shifted by one before padding.
                            edit_todate.setText(checkDigit(day) + "-"+ checkDigit(monthOfYear + 1) + "-" + year);
                            CALLAftetDateChange();
                        }
                    }, year, month, day);
            // Caps the to-date at the current moment, as for the from-date.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        }
    });
}

    /**
     * Shared reload path for spinner and date changes. It hides both empty-state layouts and shows
     * the dialog before TRFList. With no network, it only shows the no-internet layout, so the
     * list and totals keep their previous content.
     */
    private void CALLAftetDateChange() {
        if (CommonActivity.isNetworkAvailable(CenterLtoLActivity.this)) {

            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            layout_norecord.setVisibility(View.GONE);
            layout_nointernet.setVisibility(View.GONE);
            TRFList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Posts the token, franchise id, centerid and both dates to frcntltol_api, then fills the five
     * total fields and the row list from the reply. Every branch of the response handler dismisses
     * the progress dialog.
     */
    private void TRFList() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.frcntltol_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response  &&&&&&  " + response);
                        if (response != null ) {
                            // An empty body sets an adapter over the current arrayList, which is
                            // not cleared here, and shows the no-record layout.
                            if (response.equals("")) {
                                adapter = new CenterLtoLAdapter(CenterLtoLActivity.this, arrayList);
                                listView.setAdapter(adapter);
                                layout_norecord.setVisibility(View.VISIBLE);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                try {
                                    // org.json's getString throws JSONException when a key is
                                    // absent. A reply without "code" or "msg" therefore goes
                                    // straight to the catch, which only dismisses the dialog.
                                    JSONObject jsonobj = new JSONObject(response);
                                    status = jsonobj.getString("code");
                                    message = jsonobj.getString("msg");
                                    // Only "300" updates the screen. The totals are shown exactly
                                    // as the server's strings, with no parsing or formatting.
                                    if (status != null && status.equals("300")) {
                                        arrayList = new ArrayList<>();
                                        String totalamount = jsonobj.getString("totalamount");
                                        String discount = jsonobj.getString("afterdiscount");
                                        String paid = jsonobj.getString("paid");
                                        String balance = jsonobj.getString("balance");
                                        String ltol = jsonobj.getString("totalltol");
                                        text_total.setText(totalamount);
                                        text_discount.setText(discount);
                                        text_paid.setText(paid);
                                        text_balance.setText(balance);
                                        text_ltol.setText(ltol);
                                        // getJSONArray throws rather than returning null. If
                                        // "ltollist" is missing, the totals above are already
                                        // shown but the list is left as it was, and control passes
                                        // to the catch.
                                        JSONArray jsondetail = jsonobj.getJSONArray("ltollist");
                                        if (jsondetail != null) {
                                            for (int i = 0; i < jsondetail.length(); i++) {
                                                JSONObject jsonInner = jsondetail.getJSONObject(i);
                                                String center_name = jsonInner.getString("centername");
                                                String totalbus = jsonInner.getString("totalbusiness");
                                                String afterdiscount = jsonInner.getString("afterdiscount");
                                                String paid_amt = jsonInner.getString("paid");
                                                String bal = jsonInner.getString("balance");
                                                String ltol_amt = jsonInner.getString("ltol");
                                                // The serial number is the one-based position in the
                                                // reply, so the element at i = 2 is shown as "3".
                                                int sno = i+1;
                                                CenterLtoLModel model = new CenterLtoLModel(String.valueOf(sno), center_name, totalbus, afterdiscount, paid_amt,bal,ltol_amt);
                                                arrayList.add(model);
                                            }
                                            // arrayList was created fresh above and is never null
                                            // here. It is empty only when "ltollist" has no
                                            // elements, and then the empty adapter is shown with
                                            // the no-record layout.
                                            if (arrayList == null || arrayList.size() == 0) {
                                                adapter = new CenterLtoLAdapter(CenterLtoLActivity.this, arrayList);
                                                listView.setAdapter(adapter);
                                                layout_norecord.setVisibility(View.VISIBLE);
                                            } else {
                                                layout_norecord.setVisibility(View.GONE);
                                                adapter = new CenterLtoLAdapter(CenterLtoLActivity.this, arrayList);
                                                listView.setAdapter(adapter);
                                            }
                                        }
                                    }
                                    // "500" ends the session: it shows the message, clears stored
                                    // preferences, and opens LoginActivity with CLEAR_TASK and
                                    // NEW_TASK so no earlier screen stays on the back stack.
                                    if (status != null && status.equals("500")) {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                        CommonActivity.CLEAR_SHAREDPREFERENCE(CenterLtoLActivity.this);
                                        Intent i = new Intent(CenterLtoLActivity.this, LoginActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        // Passing 0 for both animations makes the switch to the
                                        // login screen happen without a transition.
                                        overridePendingTransition(0, 0);
                                        finish();

                                    }
                                    // "100" only shows the server message; the totals and list
                                    // keep their previous content.
                                    if (status != null && status.equals("100")) {
                                        Toast.makeText(getApplicationContext(), message,
                                                Toast.LENGTH_LONG).show();
                                    }
                                    // Runs for every parsed code, including ones none of the
                                    // checks above handle, so the dialog never stays up after a
                                    // well-formed reply.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            // A null body is handled like an empty one: the existing list is shown
                            // again under the no-record layout.
                            adapter = new CenterLtoLAdapter(CenterLtoLActivity.this, arrayList);
                            listView.setAdapter(adapter);
                            layout_norecord.setVisibility(View.VISIBLE);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors only close the dialog. No message is shown and
                        // the list keeps what it had.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken",appPreference.getToken());
                params.put("franchiseid",appPreference.getFranchiseid());
                params.put("centerid",centerid);
                params.put("frmdate",edit_fromdate.getText().toString());
                params.put("todate",edit_todate.getText().toString());
                System.out.println("PARAMS "+ params.keySet().toString());
                return params;
            }

        };

        // A new queue is created for each call rather than reusing one, and stopped once its
        // request finishes.
        RequestQueue queue = Volley.newRequestQueue(this);
        // 25000 ms timeout with one retry. Because Volley grows the timeout by timeout ×
        // multiplier, a multiplier of 1 gives the retry 50000 ms, so the worst case is about 75
        // seconds before the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1,
                Float.parseFloat("1")));
        // Each call creates its own queue. This listener stops that queue once its only request
        // finishes, so its threads do not keep running.
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(postRequest);

    }
    /**
     * Posts the token and franchise id to frcenters_api and, on "300", rebuilds the spinner from
     * "centerlist". Setting the adapter leads to the initial selection that reruns TRFList. Its
     * session and message codes are handled the same way as in TRFList.
     */
    private void CenterList() {
        StringRequest postRequests = new StringRequest(Request.Method.POST, CommonActivity.frcenters_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response  &&&&&&  " + response);
                        if (response != null ) {
                            try {
                                JSONObject jsonobj = new JSONObject(response);
                                status = jsonobj.getString("code");
                                message = jsonobj.getString("msg");
                                if (status != null && status.equals("300")) {
                                    arrayList_center = new ArrayList<>();
                                    // The first entry has an empty id, so choosing it asks TRFList
                                    // for all centers, the same as the initial centerid.
                                    CenterModel centerModel = new CenterModel("", "---All Center---");
                                    arrayList_center.add(centerModel);
                                    JSONArray jsondetail = jsonobj.getJSONArray("centerlist");
                                    if (jsondetail != null) {
                                        for (int i = 0; i < jsondetail.length(); i++) {
                                            JSONObject jsonInner = jsondetail.getJSONObject(i);
                                            String center_id = jsonInner.getString("centerid");
                                            String center_name = jsonInner.getString("centername");
                                            CenterModel model = new CenterModel(center_id, center_name);
                                            // Centers are added in reply order after the
                                            // all-centers entry, so the spinner position of a
                                            // center is its array index plus one.
                                            arrayList_center.add(model);
                                        }
                                        // The list always holds at least the all-centers entry, so
                                        // the else branch is the one that runs. Both branches
                                        // install the same adapter.
                                        if (arrayList_center == null || arrayList_center.size() == 0) {
                                            center_adapter = new SpinnerCenterAdapter(
                                                    arrayList_center, CenterLtoLActivity.this);
                                            spinner_center.setAdapter(center_adapter);
                                        } else {
                                            System.out.println("ARRAY SIZE  "+arrayList_center.size());
                                            center_adapter = new SpinnerCenterAdapter(
                                                    arrayList_center, CenterLtoLActivity.this);
                                            spinner_center.setAdapter(center_adapter);
                                        }
                                    }
                                }
                                if (status != null && status.equals("500")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(CenterLtoLActivity.this);
                                    Intent i = new Intent(CenterLtoLActivity.this, LoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                    finish();

                                }
                                if (status != null && status.equals("100")) {
                                    Toast.makeText(getApplicationContext(), message,
                                            Toast.LENGTH_LONG).show();
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            } catch (JSONException e) {
                                // A malformed reply leaves the spinner with its previous adapter,
                                // or none, so no selection event fires and centerid is unchanged.
                                e.printStackTrace();

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            }
                        } else {
                            // A null body only closes the dialog. The spinner stays as it was.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the spinner gets no adapter, so onItemSelected never runs and
                        // TRFList is not retried through it.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken",appPreference.getToken());
                params.put("franchiseid",appPreference.getFranchiseid());
                System.out.println(" PARAMS %%%%  "+params.keySet().toString());
                return params;
            }

        };

        RequestQueue queue = Volley.newRequestQueue(this);
        // Same timeout policy as TRFList: 25 s, then one retry with 50 s.
        postRequests.setRetryPolicy(new DefaultRetryPolicy(25000, 1,
                Float.parseFloat("1")));
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(postRequests);

    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored each time the screen returns to the
        // foreground.
        getSupportActionBar().setTitle("CENTER WISE LTOL");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Pads day and month numbers to two digits for the dd-MM-yyyy text. For example, 7 becomes
     * "07", 0 becomes "00", and 12 stays "12".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }
}
