/*
 * Fetches and lists the receiving records for one staff member at one center between two
 * user-chosen dates, along with their total. onCreate reads the staff, center and center-name
 * extras and fills both date fields with CommonActivity.getDate(). If the network is up, it shows
 * a non-cancelable progress dialog and calls ReceivingList. The retry button and every date pick
 * run the same dialog-then-request sequence, and every listener path in ReceivingList dismisses
 * that dialog. The fields arrayList, status and message are shared with the response handler and
 * replaced on each round, and the "code" value chooses between the list, logout and empty-result
 * branches.
 */
package com.briritro.Supervisor;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.briritro.Model.MyReceivingModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceivingActivity extends AppCompatActivity {

    /**
     * These stay empty strings when the intent carries no extras. staffid and centerid go into
     * every request body, and centername becomes the action bar subtitle in onResume.
     */
    private String staffid = "",centerid = "",centername = "";
    private Button button_retry;
    private RelativeLayout layout_nointernet, layout_norecord;
    private EditText edit_fromdate, edit_todate;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    /**
     * These hold the "code" and "msg" of the latest response; each onResponse overwrites them
     * before branching.
     */
    private String message = "", status = "";
    private ExpandableHeightListView listView;
    private MyReceivingAdapter adapter;
    /**
     * Rows for the adapter. Callers replace this list with an empty one before each request, so
     * the empty-result and null-body branches show an empty list rather than rows from an earlier
     * date range.
     */
    private ArrayList<MyReceivingModel> arrayList;
    private TextView text_totalamount;
    private static int str_datekey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreceiving);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference = new AppPreference(MyReceivingActivity.this);
        progressDialog = new ProgressDialog(MyReceivingActivity.this);

        if (getIntent().getExtras() != null) {

            staffid = getIntent().getStringExtra("STAFFID");
            centerid = getIntent().getStringExtra("CENTERID");
            centername = getIntent().getStringExtra("CENTERNAME");


        }
        text_totalamount = (TextView) findViewById(R.id.textView_totalamount);
        edit_fromdate = (EditText) findViewById(R.id.edittext_ledger_fromdate);
        edit_todate = (EditText) findViewById(R.id.edittext_ledger_todate);
        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        listView = (ExpandableHeightListView) findViewById(R.id.listview_customerbalance);
        listView.setExpanded(true);
        listView.setFocusable(false);

        Calendar c = Calendar.getInstance();
        c.get(Calendar.YEAR);
        c.get(Calendar.MONTH);

        // Both fields start with the same string, so the first request sends it as both frmdate
        // and todate, in whatever format CommonActivity.getDate() returns.
        edit_fromdate.setText(CommonActivity.getDate());
        edit_todate.setText(CommonActivity.getDate());

        arrayList = new ArrayList<>();

        // Without a network no request is made and the no-internet layout is shown; the retry
        // button is the only way to load from here.
        if (CommonActivity.isNetworkAvailable(MyReceivingActivity.this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            ReceivingList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network is still down the tap does nothing visible, so the no-internet
                // layout stays up.
                if (CommonActivity.isNetworkAvailable(MyReceivingActivity.this)) {
                    // The list is reset and the no-internet layout hidden before the dialog and
                    // request, matching what CALLAftetDateChange does.
                    arrayList = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ReceivingList();
                }
            }
        });

        edit_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date every time, not on the date already in the
                // field.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(MyReceivingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1, and checkDigit pads
                                // single digits. For example, day 5 with monthOfYear 2 becomes
                                // "05-03-" followed by the year.
                                edit_fromdate.setText(checkDigit(dayOfMonth) + "-" + checkDigit(monthOfYear + 1) + "-" + year
                                );

                                // A pick reloads at once for the new range; the other date field
                                // is sent as it stands.
                                CALLAftetDateChange();

                            }
                        }, mYear, mMonth, mDay);

                // Days after the current moment cannot be chosen.
                datePickerDialog
                        .getDatePicker()
                        .setMaxDate(System.currentTimeMillis());


                datePickerDialog.show();

            }
        });


        edit_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(MyReceivingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Same formatting as the from-date picker, with the result going
                                // into the to-date field.
                                edit_todate.setText(checkDigit(dayOfMonth) + "-" + checkDigit(monthOfYear + 1) + "-" + year
                                );

                                CALLAftetDateChange();


                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog
                        .getDatePicker()
                        .setMaxDate(System.currentTimeMillis());

                datePickerDialog.show();
            }
        });


    }

    /**
     * Shared reload after a date change. It also hides the no-record layout so an earlier "no
     * records" state is not shown while the new range loads.
     */
    private void CALLAftetDateChange() {
        if (CommonActivity.isNetworkAvailable(MyReceivingActivity.this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            arrayList = new ArrayList<>();
            layout_norecord.setVisibility(View.GONE);
            layout_nointernet.setVisibility(View.GONE);
            ReceivingList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a form-encoded POST whose body comes from getParams, and queues it on a queue created
     * for this one call. Results land only in the listeners below, on the main thread, which
     * update the list, the total and the overlay layouts.
     */
    private void ReceivingList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.myreceiving_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response  &&&&&&  " + response);
                        // A null or empty body is treated as no records: the adapter is rebuilt
                        // from the current, freshly reset list and the no-record layout is shown.
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when "code" or "msg" is absent.
                                // The catch below then only dismisses the dialog, leaving the list
                                // and total as they were.
                                status = jsonObject.getString("code");
                                message = jsonObject.getString("msg");

                                if (status != null && status.equals("300")) {
                                    // The list is rebuilt here as well, so rows are never appended
                                    // to those of an earlier response.
                                    arrayList = new ArrayList<>();
                                    String totalamount = jsonObject.getString("total");
                                    // The total is shown exactly as the server sent it, after the
                                    // rupee sign.
                                    text_totalamount.setText("₹ "+totalamount);
                                    JSONArray jsonArray = jsonObject.getJSONArray("receivinglist");
                                    if (jsonArray != null) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                            String supervisorid = jsonObject1.getString("supervisorid");
                                            String staffname = jsonObject1.getString("staffname");
                                            String staffmobile = jsonObject1.getString("staffmobile");
                                            String supervisorname = jsonObject1.getString("supervisorname");
                                            String supervisorcontact = jsonObject1.getString("supervisorcontact");
                                            String receiveningamount = jsonObject1.getString("receiveningamount");
                                            String receivedate = jsonObject1.getString("receivedate");

                                            // The receiver column shows name and contact on two
                                            // lines, and the staff column below does the same.
                                            String recived_by = supervisorname +"\n"+ supervisorcontact;
                                            String details = staffname +"\n"+ staffmobile;

                                            // The argument order matters: id, receiver text, date,
                                            // staff text, amount. The adapter reads them back
                                            // through getRecieveby, getStaff, getDate and
                                            // getAmount.
                                            MyReceivingModel model = new MyReceivingModel(supervisorid, recived_by, receivedate, details, receiveningamount);
                                            arrayList.add(model);
                                        }
                                        // An empty array still installs a new adapter, which
                                        // clears rows from an earlier range, before showing the
                                        // no-record layout.
                                        if (arrayList != null && arrayList.size() != 0) {
                                            layout_norecord.setVisibility(View.GONE);
                                            adapter = new MyReceivingAdapter(MyReceivingActivity.this, arrayList);
                                            listView.setAdapter(adapter);
                                        } else {
                                            adapter = new MyReceivingAdapter(MyReceivingActivity.this, arrayList);
                                            listView.setAdapter(adapter);
                                            layout_norecord.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                                // Code 500 clears the stored preferences and starts LoginActivity
                                // in a fresh task with the old one cleared, so Back cannot return
                                // to this screen.
                                if (status != null && status.equals("500")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(MyReceivingActivity.this);
                                    Intent rmyIntent = new Intent(MyReceivingActivity.this, LoginActivity.class);
                                    rmyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(rmyIntent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }

                                // Code 100 empties the list, zeroes the total and shows the
                                // server's message; arrayList is the empty list set before the
                                // request.
                                if (status != null && status.equals("100")) {
                                    adapter = new MyReceivingAdapter(MyReceivingActivity.this, arrayList);
                                    listView.setAdapter(adapter);
                                    text_totalamount.setText("₹ 0");
                                    layout_norecord.setVisibility(View.VISIBLE);
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                }
                                // Runs after every code branch, including 500 after finish(), so
                                // the dialog never outlives the response.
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
                            adapter = new MyReceivingAdapter(MyReceivingActivity.this, arrayList);
                            listView.setAdapter(adapter);
                            layout_norecord.setVisibility(View.VISIBLE);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout shows the no-internet layout, which covers the
                // previous list and offers a retry.
                layout_nointernet.setVisibility(View.VISIBLE);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The dates are sent as the fields' text: dd-MM-yyyy after a pick, or getDate's
                // string before any pick.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("staffid", staffid);
                params.put("centerid", centerid);
                params.put("supervisorid", appPreference.getUserid());
                params.put("frmdate",edit_fromdate.getText().toString());
                params.put("todate",edit_todate.getText().toString());

                return params;
            }
        };
        // A new queue per request; the finished listener stops it once this request completes,
        // whether it succeeded or failed.
        RequestQueue requestQueue = Volley.newRequestQueue(MyReceivingActivity.this);
        // Each attempt waits 12500 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Title and subtitle are set on every resume, with centername as read from the intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("My Receiving");
        getSupportActionBar().setSubtitle(centername);
    }

    /**
     * Dismissing here keeps a dialog left open by an in-flight request from outliving the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes "07" while 12 stays "12"; date pickers only
     * pass values of 1 or more.
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }


}
