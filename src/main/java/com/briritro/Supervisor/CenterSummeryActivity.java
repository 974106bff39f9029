/*
 * Shows one center's ledger summary for a from–to date range the user picks, loading it from the
 * server with a Volley POST. onCreate reads the center id and name from the launching intent and
 * fills both date fields with CommonActivity.getDate(). It starts the first fetch if the network
 * is up, and each date pick or retry press fetches again through BalanceList. The response
 * listener reads the JSON status code and then fills the three balance labels and the ledger list,
 * shows the no-record layout, or clears the stored session and returns to login. The list, adapter
 * and progress dialog are shared by these paths, and each response or error branch dismisses the
 * dialog.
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

public class CenterSummeryActivity extends AppCompatActivity {
    /**
     * status and message hold the code and msg of the latest response; centerid and centername
     * stay empty when the activity starts without extras.
     */
    private String status, message, centerid = "", centername = "";
    private AppPreference appPreference;
    /**
     * Rows of the ledger being shown; callers replace it with a fresh list before each fetch, so
     * rows from an earlier range are never appended to.
     */
    private ArrayList<StaffLedgerSummeryModel> arrayList;
    private static int str_datekey;
    // Each instance has its own two date fields, set by its onCreate.
    private EditText edit_todate, edit_fromdate;
    /**
     * Rebuilt on every response rather than notified of changes, so it always wraps the current
     * arrayList.
     */
    private CenterStaffLedgerSummeryAdapter adapter;
    private ExpandableHeightListView listView;
    private TextView text_balance, text_rangeclosing, text_finalclosing;
    private RelativeLayout layout_norecord, layout_nointernet;
    private Button button_retry;
    /**
     * One dialog reused for every fetch; it is shown before a request and dismissed in the
     * listeners.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle saveinstancestate) {
        super.onCreate(saveinstancestate);
        setContentView(R.layout.activity_staff_ledger_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference = new AppPreference(CenterSummeryActivity.this);
        // Extras replace the empty defaults only when the intent carries a bundle at all.
        if (getIntent().getExtras() != null) {
            centerid = getIntent().getStringExtra("CENTERID");
            centername = getIntent().getStringExtra("CENTERNAME");
        }

        button_retry = findViewById(R.id.button_retry);
        layout_nointernet = findViewById(R.id.include_nointernet);
        layout_norecord = findViewById(R.id.layout_norecord);
        progressDialog = new ProgressDialog(CenterSummeryActivity.this);

        edit_fromdate = findViewById(R.id.edittext_ledger_fromdate);
        edit_todate = findViewById(R.id.edittext_ledger_todate);
        listView = findViewById(R.id.listview_ledger);
        listView.setExpanded(true);
        listView.setFocusable(false);
        arrayList = new ArrayList<>();
        text_balance = findViewById(R.id.textView_staffledger_balance);
        text_rangeclosing = findViewById(R.id.textView_staffledger_rangeclosing);
        text_finalclosing = findViewById(R.id.textView_staffledger_finalclosing);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        edit_fromdate.setText(CommonActivity.getDate());
        edit_todate.setText(CommonActivity.getDate());

        edit_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);

                // The dialog opens on today's date whatever the field currently holds.
                DatePickerDialog datePickerDialog = new DatePickerDialog(CenterSummeryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, so the month gets 1 added before
                        // padding: day 7 of month index 2 becomes "07-03-" followed by the year.
                        edit_fromdate.setText(checkDigit(day) + "-" + checkDigit(month + 1) + "-" + year);
                        // Picking a date refetches at once, so the list always matches the two
                        // fields.
                        CALLAftetDateChange();
                    }
                }, year, month, day);
                // Future days cannot be picked, which caps both ends of the range at today.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        edit_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);

                DatePickerDialog datePickerDialog = new DatePickerDialog(CenterSummeryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Same format as the from-date; nothing here compares the two dates, and
                        // the server receives them as they stand.
                        edit_todate.setText(checkDigit(day) + "-" + checkDigit(month + 1) + "-" + year);
                        CALLAftetDateChange();
                    }
                }, year, month, day);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // The first fetch needs the network; otherwise only the no-internet layout is shown, and
        // the user must press retry.
        if (CommonActivity.isNetworkAvailable(CenterSummeryActivity.this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            BalanceList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        //NETWORK CHECKING
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while still offline does nothing, and the no-internet layout stays up.
                if (CommonActivity.isNetworkAvailable(CenterSummeryActivity.this)) {
                    // Dropping the old rows before refetching keeps the next response from adding
                    // to them.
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
     * Shows the dialog before sending, and hides both overlays so a no-record or no-internet view
     * left from the last fetch does not cover the new results.
     */
    private void CALLAftetDateChange() {
        progressDialog.setMessage("Waiting.....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        arrayList = new ArrayList<>();
        layout_norecord.setVisibility(View.GONE);
        layout_nointernet.setVisibility(View.GONE);
        BalanceList();
    }

    /**
     * Sends a POST with the session, center and date fields, then updates the views from the JSON
     * reply. Each call builds its own request queue, which stops itself once this single request
     * ends. Results arrive on the main thread through the Volley listeners below.
     */
    private void BalanceList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.center_summery_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response  &&&&&&  " + response);
                // An empty or null body is treated like a range with no rows, in the else branch
                // below.
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject mainobject = new JSONObject(response);
                        status = mainobject.getString("code");
                        message = mainobject.getString("msg");

                        // Code "300" carries the balances and the ledger; a missing balance key
                        // throws and ends in the catch with the dialog dismissed.
                        if (status != null && status.equals("300")) {
                            arrayList = new ArrayList<>();
                            String lastBalance = mainobject.getString("lastbalance");
                            String lastDateBalance = mainobject.getString("lastdatebalance");
                            String finalClosing = mainobject.getString("finalclosing");

                            // The opening balance is labelled with CommonActivity.getPreviousDate
                            // applied to the from-date text, while the range closing uses the
                            // to-date text as shown.
                            text_balance.setText("CLOSING BALANCE FOR " + CommonActivity.getPreviousDate(edit_fromdate.getText().toString()) + "= ₹" + lastBalance + "/-");
                            text_rangeclosing.setText("AS PER SELECTED DATE RANG CLOSING BALANCE ON " + edit_todate.getText().toString() + " IS = ₹" + lastDateBalance + "/-");
                            text_finalclosing.setText("FINAL CLOSING BALANCE TO GIVE = ₹" + finalClosing + "/-");

                            // org.json throws rather than returning null when "ledger" is missing
                            // or not an array, so that case reaches the catch after the labels
                            // have already changed.
                            JSONArray jsonArray = mainobject.getJSONArray("ledger");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String paymentDate = jsonObject.getString("paymentdate");
                                    String received = jsonObject.getString("received");
                                    String paid = jsonObject.getString("paid");
                                    String closing = jsonObject.getString("closing");
                                    // Serial numbers start at 1, so the first row shows "1" and
                                    // the third shows "3".
                                    String serial = String.valueOf(i + 1);
                                    StaffLedgerSummeryModel model = new StaffLedgerSummeryModel(serial, paymentDate, received, paid, closing);
                                    arrayList.add(model);
                                }
                                // An empty ledger still gets an adapter, so old rows are cleared
                                // from the list, and the range-closing label is hidden with the
                                // no-record layout shown.
                                if (arrayList != null && arrayList.size() != 0) {
                                    text_rangeclosing.setVisibility(View.VISIBLE);
                                    layout_norecord.setVisibility(View.GONE);
                                    adapter = new CenterStaffLedgerSummeryAdapter(CenterSummeryActivity.this, arrayList);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter = new CenterStaffLedgerSummeryAdapter(CenterSummeryActivity.this, arrayList);
                                    listView.setAdapter(adapter);
                                    layout_norecord.setVisibility(View.VISIBLE);
                                    text_rangeclosing.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Code "500" ends the session: the server's msg is shown, stored
                        // preferences are cleared, and login opens.
                        if (status != null && status.equals("500")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            CommonActivity.CLEAR_SHAREDPREFERENCE(CenterSummeryActivity.this);
                            Intent intent = new Intent(CenterSummeryActivity.this, LoginActivity.class);
                            // These flags clear the task, so pressing back from login cannot
                            // return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        // Code "100" shows the server's msg and an empty list with the no-record
                        // layout.
                        if (status != null && status.equals("100")) {
                            adapter = new CenterStaffLedgerSummeryAdapter(CenterSummeryActivity.this, arrayList);
                            listView.setAdapter(adapter);
                            layout_norecord.setVisibility(View.VISIBLE);
                            text_rangeclosing.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                        // Any other code leaves the views as they were; only the dialog is closed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        // On a parse failure the views keep whatever the try block had already
                        // set.
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    adapter = new CenterStaffLedgerSummeryAdapter(CenterSummeryActivity.this, arrayList);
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
            public void onErrorResponse(VolleyError volleyError) {
                // The no-internet layout covers the old ledger and offers a retry.
                layout_nointernet.setVisibility(View.VISIBLE);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("accesstoken", appPreference.getToken());
                parms.put("franchiseid", appPreference.getFranchiseid());
                parms.put("centerid", centerid);
                parms.put("supervisorid", appPreference.getUserid());
                parms.put("frmdate", edit_fromdate.getText().toString());
                parms.put("todate", edit_todate.getText().toString());
                // only the parameter names are logged, never the access token
                System.out.println(" PARAMS %%%%  " + parms.keySet().toString());
                return parms;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(CenterSummeryActivity.this);
        // 12500 ms first timeout and one retry; with multiplier 1.0 Volley lets the retry wait
        // 25000 ms before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 1, 1.0f));
        // Each call makes a new queue, and stopping it once its only request finishes keeps that
        // queue from outliving its request.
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
        // Set on each resume, so the title and the center name subtitle come back after another
        // screen changes the bar.
        getSupportActionBar().setTitle("Ledger Summery");
        getSupportActionBar().setSubtitle(centername);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a dialog that is still showing before the window goes away stops Android from
        // reporting a leaked window when the activity closes during a fetch.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Pads one-digit values to two characters: 5 becomes "05", while 12 stays "12".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }
}
