/*
 * Shows a staff member's ledger for one center between two dates, with three closing-balance lines
 * above the row list. Both date fields start with the same value and the ledger loads at once.
 * Picking either date or pressing retry reloads it through BalanceList, which posts the staff,
 * center, supervisor and session values plus both dates to the ledger endpoint with Volley. The
 * response code decides the outcome: "300" fills the balances and rows, "100" shows the no-record
 * view with the server message, and "500" clears stored preferences and restarts at the login
 * screen. Each load swaps in a fresh list and a fresh adapter. Every response and error path ends
 * by dismissing the shared progress dialog.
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
import com.briritro.Model.CenterStaffLedgerModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterStaffLedgerActivity extends AppCompatActivity {

    private String str_staffid="";
    private String centerid="";
    private String centername="";
    private AppPreference appPreference;
    private EditText edit_fromdate;
    private EditText edit_todate;
    private ExpandableHeightListView listView;
    /**
     * These are set by BalanceList's response handler and read later in the same handler. status
     * holds the response "code" and message holds the "msg" text shown in toasts.
     */
    private String status, message;
    /**
     * One dialog is reused for every load. Callers show it before calling BalanceList, and the
     * response or error handler dismisses it.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout layout_nointernet;
    private RelativeLayout layout_norecord;
    private Button button_retry;
    private TextView text_balance;
    private TextView text_rangeclosing;
    private TextView text_finalclosing;
    private CenterStaffLedgerAdapter adapter;
    /**
     * This list is replaced before each load (in onCreate, on retry and on date change). That is
     * why the empty-body and code-100 branches end up binding an empty list.
     */
    private ArrayList<CenterStaffLedgerModel> arrayList;
    private static int str_datekey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_center_staff_ledger);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference=new AppPreference(CenterStaffLedgerActivity.this);
        if (getIntent().getExtras() != null) {
            str_staffid=getIntent().getStringExtra("STAFFID");
            centerid=getIntent().getStringExtra("CENTERID");
            centername=getIntent().getStringExtra("CENTERNAME");
        }
        button_retry=findViewById(R.id.button_retry);
        layout_nointernet=(RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord=(RelativeLayout) findViewById(R.id.layout_norecord);

        progressDialog=new ProgressDialog(CenterStaffLedgerActivity.this);
        edit_fromdate=findViewById(R.id.edittext_ledger_fromdate);
        edit_todate=findViewById(R.id.edittext_ledger_todate);
        listView=findViewById(R.id.listview_ledger);
        listView.setExpanded(true);
        listView.setFocusable(false);
        arrayList=new ArrayList<>();
        text_balance=findViewById(R.id.textView_staffledger_balance);
        text_rangeclosing=findViewById(R.id.textView_staffledger_rangeclosing);
        text_finalclosing=findViewById(R.id.textView_staffledger_finalclosing);

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);

        // Both fields start with the same CommonActivity.getDate() text, so the first request
        // sends equal from and to dates.
        edit_fromdate.setText(CommonActivity.getDate());
        edit_todate.setText(CommonActivity.getDate());

        edit_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // The picker opens on the device's current date, not on the date already shown in
                // the field.
                DatePickerDialog dialog = new DatePickerDialog(CenterStaffLedgerActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                        // Builds day-month-year with two-digit parts, shifting the zero-based
                        // month by one. Day 7 of month index 2 gives "07-03-" followed by the
                        // year. getParams sends this exact text as frmdate.
                        edit_fromdate.setText(checkDigit(dayOfMonth) + "-" + checkDigit(month + 1) +
                                "-" + year);

                        // Each pick reloads at once, using the current text of both date fields.
                        CALLAftetDateChange();
                    }


                }, mYear, mMonth, mDay);
                // Future days cannot be chosen. The limit is the device clock at the moment the
                // picker opens.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        edit_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(CenterStaffLedgerActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                        // Same format as the from date, and this text becomes the todate
                        // parameter.
                        edit_todate.setText(checkDigit(dayOfMonth) + "-" + checkDigit(month + 1) +
                                "-" + year);

                        CALLAftetDateChange();
                    }


                }, mYear, mMonth, mDay);
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();

            }
        });


        // Without a network no request is made. The no-internet layout with its retry button is
        // shown instead, and the dialog is never opened.
        if(CommonActivity.isNetworkAvailable(CenterStaffLedgerActivity.this))
        {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            BalanceList();
        }else{
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If there is still no network, a retry tap does nothing and the no-internet
                // layout stays visible.
                if(CommonActivity.isNetworkAvailable(CenterStaffLedgerActivity.this))
                {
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
     * Shared by both date pickers. It shows the dialog, drops the old rows and hides both overlays
     * before reloading, so an earlier no-record or no-internet view does not cover the new result.
     * Without a network it only shows the no-internet layout.
     */
    private void CALLAftetDateChange()
    {
        if(CommonActivity.isNetworkAvailable(CenterStaffLedgerActivity.this))
        {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();

            arrayList=new ArrayList<>();

            layout_norecord.setVisibility(View.GONE);
            layout_nointernet.setVisibility(View.GONE);
            BalanceList();
        }else{
            layout_nointernet.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Builds and queues one POST request. Volley delivers the response and error callbacks on the
     * main thread, so the handlers update views directly. Volley calls getParams when it sends the
     * request, so the dates are read from the fields at that moment.
     */
    private void BalanceList() {
        StringRequest request = new StringRequest(Request.Method.POST, CommonActivity.center_staff_ledger_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("response  &&&&&&  " + s);
                // A null or empty body is handled by the else branch below as a no-record result.
                if (s != null && !s.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        status = jsonObject.getString("code");
                        message = jsonObject.getString("msg");
                        // Code "300" rebuilds the rows from the ledger array. If any of
                        // lastbalance, lastdatebalance, finalclosing or ledger is missing, a
                        // JSONException goes to the catch, which only dismisses the dialog and
                        // leaves the earlier views in place.
                        if (status != null && status.equals("300")) {
                            arrayList = new ArrayList<>();

                            String last_balance=jsonObject.getString("lastbalance");
                            String last_date_balance=jsonObject.getString("lastdatebalance");
                            String final_closing=jsonObject.getString("finalclosing");
                            // These headings read the date fields when the response arrives, not
                            // when the request was sent. The first heading derives its date
                            // through CommonActivity.getPreviousDate from the from-date text.
                            text_balance.setText("CLOSING BALANCE FOR "+ CommonActivity.getPreviousDate(edit_fromdate.getText().toString())+"= ₹"+last_balance+"/-");
                            text_rangeclosing.setText("AS PER SELECTED DATE RANG CLOSING BALANCE ON "+edit_todate.getText().toString()+" IS = ₹"+last_date_balance+"/-");
                            text_finalclosing.setText("FINAL CLOSING BALANCE TO GIVE = ₹"+final_closing+"/-");

                            JSONArray jsonArray = jsonObject.getJSONArray("ledger");
                            if (jsonArray != null) {
                                // Every entry needs all six string keys. One missing key aborts
                                // the whole parse before setAdapter runs, so no rows from this
                                // response are shown.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    String particular = jsonObject1.getString("particular");
                                    String testname=jsonObject1.getString("testname");
                                    String paymentdate = jsonObject1.getString("paymentdate");
                                    String received = jsonObject1.getString("received");
                                    String paid = jsonObject1.getString("paid");
                                    String closing = jsonObject1.getString("closing");

                                    CenterStaffLedgerModel model = new CenterStaffLedgerModel(particular, testname,
                                            paymentdate,received, paid, closing);
                                    arrayList.add(model);
                                }
                                // The final-closing line appears only when at least one row came
                                // back. An empty ledger array shows the no-record view and hides
                                // that line.
                                if (arrayList != null && arrayList.size()!=0) {
                                    text_finalclosing.setVisibility(View.VISIBLE);
                                    layout_norecord.setVisibility(View.GONE);
                                    adapter = new CenterStaffLedgerAdapter(CenterStaffLedgerActivity.this, arrayList);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter = new CenterStaffLedgerAdapter(CenterStaffLedgerActivity.this, arrayList);
                                    listView.setAdapter(adapter);
                                    layout_norecord.setVisibility(View.VISIBLE);
                                    text_finalclosing.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Code "500" clears stored preferences and starts LoginActivity with
                        // NEW_TASK and CLEAR_TASK, which empties the back stack so Back cannot
                        // return here. overridePendingTransition(0, 0) removes the switch
                        // animation.
                        if (status != null && status.equals("500")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            CommonActivity.CLEAR_SHAREDPREFERENCE(CenterStaffLedgerActivity.this);
                            Intent intent = new Intent(CenterStaffLedgerActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        // This binds the list that was reset before the request, so the view is
                        // empty, and the server message is shown as a long toast.
                        if (status != null && status.equals("100")) {
                            adapter = new CenterStaffLedgerAdapter(CenterStaffLedgerActivity.this, arrayList);
                            listView.setAdapter(adapter);
                            layout_norecord.setVisibility(View.VISIBLE);
                            text_finalclosing.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                        // This runs after whichever code matched, including after finish in the
                        // "500" case. Any other code leaves the views unchanged and only closes
                        // the dialog.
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
                    // An empty body is treated like code "100" but without a toast. The bound list
                    // is the empty one reset before the request.
                    adapter = new CenterStaffLedgerAdapter(CenterStaffLedgerActivity.this, arrayList);
                    listView.setAdapter(adapter);
                    layout_norecord.setVisibility(View.VISIBLE);
                    text_finalclosing.setVisibility(View.GONE);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors and timeouts show the no-internet layout, which covers the old
                // rows and offers a retry.
                layout_nointernet.setVisibility(View.VISIBLE);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // staffid and centerid come from the launching intent and may be empty. The token,
                // franchise id and supervisor id come from AppPreference.
                params.put("staffid",str_staffid);
                params.put("accesstoken",appPreference.getToken());
                params.put("franchiseid",appPreference.getFranchiseid());
                params.put("centerid",centerid);
                params.put("supervisorid",appPreference.getUserid());
                params.put("frmdate",edit_fromdate.getText().toString());
                params.put("todate",edit_todate.getText().toString());

                return params;
            }

        };
        // A new queue is created for each load. The finished listener stops it once this single
        // request completes, so its dispatcher threads do not linger between loads.
        RequestQueue requestQueue = Volley.newRequestQueue(CenterStaffLedgerActivity.this);
        // Each attempt waits 12.5 seconds before timing out, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, matching the option screen, so the subtitle names the center again
        // after returning from another screen.
        getSupportActionBar().setTitle("Staff Ledger");
        getSupportActionBar().setSubtitle(centername);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing, such as when the screen closes
        // mid-load, from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Left-pads day and month values to two digits: 5 gives "05" and 12 stays "12". It is static
     * so the date listeners can use it without extra state.
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }
}
