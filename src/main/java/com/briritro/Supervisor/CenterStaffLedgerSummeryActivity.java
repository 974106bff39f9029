/*
 * Shows one staff member's ledger for a center between two dates, fetched from the server, with an
 * opening balance, a closing balance for the range and a final closing balance. onCreate reads the
 * staff id, center id and center name from the launching intent, sets both date fields and starts
 * the first fetch when the network is available. Picking either date or pressing retry starts
 * another fetch. BalanceList posts the ids, session values from AppPreference and both date
 * strings, then rebuilds arrayList from the reply and binds a new CenterStaffLedgerSummeryAdapter.
 * The progress dialog is shown before each fetch and dismissed once a reply or error arrives.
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
import com.briritro.Model.StaffLedgerSummeryModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterStaffLedgerSummeryActivity extends AppCompatActivity {
    private AppPreference appPreference;
    private String message, status;
    private RelativeLayout layout_norecord, layout_nointernet;
    private TextView text_balance, text_finalclosing, text_rangeclosing;
    private Button button_retry;
    private ProgressDialog progressDialog;
    private EditText edit_fromdate, edit_todate;
    private ExpandableHeightListView listView;
    private CenterStaffLedgerSummeryAdapter adapter;
    private static int str_datekey;
    /**
     * These stay empty when the intent has no extras; when extras exist but a key is absent,
     * getStringExtra gives null for that field instead.
     */
    private String str_staffid = "", centerid = "", centername = "";
    /**
     * Each caller of BalanceList replaces this with a new empty list first, and the success branch
     * replaces it again, so rows from an earlier range are never appended to.
     */
    private ArrayList<StaffLedgerSummeryModel> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_ledger_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appPreference = new AppPreference(this);
        if (getIntent().getExtras() != null) {
            str_staffid = getIntent().getStringExtra("STAFFID");
            centerid = getIntent().getStringExtra("CENTERID");
            centername = getIntent().getStringExtra("CENTERNAME");
        }
        button_retry = findViewById(R.id.button_retry);
        layout_nointernet = findViewById(R.id.include_nointernet);
        layout_norecord = findViewById(R.id.layout_norecord);
        progressDialog = new ProgressDialog(this);
        edit_fromdate = findViewById(R.id.edittext_ledger_fromdate);
        edit_todate = findViewById(R.id.edittext_ledger_todate);
        listView = findViewById(R.id.listview_ledger);
        listView.setExpanded(true);
        listView.setFocusable(false);
        arrayList = new ArrayList<>();
        text_balance = findViewById(R.id.textView_staffledger_balance);
        text_rangeclosing = findViewById(R.id.textView_staffledger_rangeclosing);
        text_finalclosing = findViewById(R.id.textView_staffledger_finalclosing);
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        // Both fields start with the same CommonActivity.getDate value, so the first request sends
        // equal from and to dates.
        edit_fromdate.setText(CommonActivity.getDate());
        edit_todate.setText(CommonActivity.getDate());
        edit_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(CenterStaffLedgerSummeryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // set day of month , month and year value in the edit text
                        edit_fromdate.setText(checkDigit(dayOfMonth) + "-"
                                + checkDigit(monthOfYear + 1) + "-" + year);
                        // A pick refetches at once, sending whatever text both fields hold at that
                        // moment.
                        CALLAftetDateChange();
                    }
                }, mYear, mMonth, mDay);
                // The upper limit is the current time, so days after today cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 0);
                datePickerDialog.show();
            }
        });
        edit_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(CenterStaffLedgerSummeryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // set day of month , month and year value in the edit text
                        edit_todate.setText(checkDigit(dayOfMonth) + "-"
                                + checkDigit(monthOfYear + 1) + "-" + year);
                        CALLAftetDateChange();
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 0);
                datePickerDialog.show();
            }
        });
        // When offline at start, only the no-internet layout is shown and no request is made until
        // retry succeeds in finding a network.
        if (CommonActivity.isNetworkAvailable(this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            BalanceList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonActivity.isNetworkAvailable(CenterStaffLedgerSummeryActivity.this)) {
                    // Retry does nothing while still offline; the no-internet layout then stays
                    // visible.
                    arrayList = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    BalanceList();
                }
            }
        });
    }

    /**
     * Runs after either date changes; stale no-record and no-internet layouts are hidden before
     * the new request so only its outcome decides what shows.
     */
    private void CALLAftetDateChange() {
        if (CommonActivity.isNetworkAvailable(CenterStaffLedgerSummeryActivity.this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            arrayList = new ArrayList<>();
            layout_norecord.setVisibility(View.GONE);
            layout_nointernet.setVisibility(View.GONE);
            BalanceList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds and sends one POST request; the listener runs on the main thread and decides between
     * rows, a no-record view, logout or the no-internet view from the reply's "code" field.
     */
    private void BalanceList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.center_staff_ledger_summery_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response  &&&&&&  " + response);
                // An empty reply shows the no-record view over the list that the caller emptied
                // before the request.
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getString("code");
                        message = jsonObject.getString("msg");
                        // Code "300" carries the three balances and the "ledger" rows.
                        if (status != null && status.equals("300")) {
                            arrayList = new ArrayList<>();
                            String lastbalance = jsonObject.getString("lastbalance");
                            String lastdatebalance = jsonObject.getString("lastdatebalance");
                            String finalclosing = jsonObject.getString("finalclosing");
                            // The labels read the date fields when the reply arrives, not the
                            // values that were sent.
                            text_balance.setText("CLOSING BALANCE FOR " + CommonActivity.getPreviousDate(edit_fromdate.getText().toString()) + "= ₹" + lastbalance + "/-");
                            text_rangeclosing.setText("AS PER SELECTED DATE RANG CLOSING BALANCE ON " + edit_todate.getText().toString() + " IS = ₹" + lastdatebalance + "/-");
                            text_finalclosing.setText("FINAL CLOSING BALANCE TO GIVE = ₹" + finalclosing + "/-");

                            // A missing "ledger" key throws JSONException, which goes to the catch
                            // below after the three balance texts have already been updated.
                            JSONArray jsonArray = jsonObject.getJSONArray("ledger");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String paymentdate = object.getString("paymentdate");
                                    String received = object.getString("received");
                                    String paid = object.getString("paid");
                                    String closing = object.getString("closing");
                                    // Rows are numbered from 1 in reply order, so the third object
                                    // gets "3".
                                    StaffLedgerSummeryModel ledgerSummeryModel = new StaffLedgerSummeryModel(String.valueOf(i + 1), paymentdate, received, paid, closing);
                                    arrayList.add(ledgerSummeryModel);
                                }
                                // The range-closing line is shown only when there is at least one
                                // row.
                                if (arrayList != null && arrayList.size() != 0) {
                                    text_rangeclosing.setVisibility(View.VISIBLE);
                                    layout_norecord.setVisibility(View.GONE);
                                    adapter = new CenterStaffLedgerSummeryAdapter(CenterStaffLedgerSummeryActivity.this, arrayList);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter = new CenterStaffLedgerSummeryAdapter(CenterStaffLedgerSummeryActivity.this, arrayList);
                                    listView.setAdapter(adapter);
                                    layout_norecord.setVisibility(View.VISIBLE);
                                    text_rangeclosing.setVisibility(View.GONE);
                                }
                            }
                        }
                        // 500: the session is no longer valid, so log the user out
                        if (status != null && status.equals("500")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            CommonActivity.CLEAR_SHAREDPREFERENCE(CenterStaffLedgerSummeryActivity.this);
                            startActivity(new Intent(CenterStaffLedgerSummeryActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        // Code "100" shows the no-record view with the empty list and the server's
                        // message; any other code leaves the screen unchanged apart from
                        // dismissing the dialog.
                        if (status != null && status.equals("100")) {
                            adapter = new CenterStaffLedgerSummeryAdapter(CenterStaffLedgerSummeryActivity.this, arrayList);
                            listView.setAdapter(adapter);
                            layout_norecord.setVisibility(View.VISIBLE);
                            text_rangeclosing.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                        // Also runs after the "500" branch, so the dialog is closed before the
                        // finishing activity goes away.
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
                    adapter = new CenterStaffLedgerSummeryAdapter(CenterStaffLedgerSummeryActivity.this, arrayList);
                    listView.setAdapter(adapter);
                    layout_norecord.setVisibility(View.VISIBLE);
                    text_rangeclosing.setVisibility(View.GONE);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On timeout or network failure the no-internet layout covers the previous
                // balances and rows and offers a retry.
                layout_nointernet.setVisibility(View.VISIBLE);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("staffid", str_staffid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", centerid);
                params.put("supervisorid", appPreference.getUserid());
                params.put("frmdate", edit_fromdate.getText().toString());
                params.put("todate", edit_todate.getText().toString());
                return params;
            }
        };
        // A new queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each attempt waits 12.5 seconds before timing out, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Stops this per-call queue once its single request finishes, so its dispatcher threads do
        // not outlive the request.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subtitle is the center name from the intent, or blank when none was passed.
        getSupportActionBar().setTitle("Staff Ledger Summery");

        getSupportActionBar().setSubtitle(centername);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from leaking its window when the activity is
        // destroyed mid-request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Pads to two digits for the picker's day (1 to 31) and month (1 to 12): 7 gives "07", 12
     * gives "12".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }
}
