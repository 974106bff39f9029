/*
 * Shows the balances owed on bills for one centre and lets staff record a payment against a row.
 * onCreate reads the centre id and two extra strings from the intent. BalanceList then posts the
 * session fields from AppPreference plus the centre id, and fills arrayList and a
 * BalanceStaffAdapter from the reply. ShowDialog takes an amount and a remark and checks the
 * amount against the row's balance; after a YES confirmation, AmountsPaid posts it, and a success
 * code reloads the list through CallBalanceList. Both requests share one ProgressDialog and handle
 * the same reply codes: 300 is success, 500 clears stored preferences and returns to
 * LoginActivity, and 100 shows the server message.
 */
package com.briritro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.BalanceStaffAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.BalanceModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends AppCompatActivity {

    private Button button_retry;
    /**
     * Shown when a load fails or no network is found; layout_norecord is shown when a load returns
     * no rows.
     */
    private RelativeLayout layout_nointernet, layout_norecord;
    /**
     * One dialog instance reused by onCreate, the retry button, CallBalanceList and ShowDialog;
     * each response path dismisses it if it is showing.
     */
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    /**
     * Rows of the current load. It is replaced by a new list before each reload and at the start
     * of each parse, and the search watcher reads it to decide whether filtering can run.
     */
    private ArrayList<BalanceModel> arrayList;

    private EditText edit_search;
    private ListView listView;

    /**
     * Created only when a load returns at least one row, so it stays null until then.
     */
    private BalanceStaffAdapter adapter;

    /**
     * Code and message of the latest BalanceList reply, overwritten by each reply.
     */
    private String status, message;
    /**
     * Done button of the most recent payment dialog, kept as a field so the AmountsPaid callbacks
     * can make it clickable again once the request ends.
     */
    private Button btn_done;

    /**
     * Defaults used when the activity starts without extras. str_centerid is sent with both
     * requests, and all three values are passed to each new BalanceStaffAdapter.
     */
    private String str_centerid = "", str_fd = "0", str_fld = "0";

    private static int str_datekey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_staff);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appPreference = new AppPreference(this);

        // When the intent carries any extras, each field is replaced by its extra, which is null
        // if that key is absent. The defaults therefore hold only when no extras at all are
        // passed.
        if (getIntent().getExtras() != null) {
            str_centerid = getIntent().getStringExtra("CENTERID");
            str_fd = getIntent().getStringExtra("FD");
            str_fld = getIntent().getStringExtra("FLD");
        }

        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);

        progressDialog = new ProgressDialog(this);

        edit_search = (EditText) findViewById(R.id.edittext_balance_search);
        listView = (ListView) findViewById(R.id.listview_balance);

        arrayList = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        cal.get(Calendar.YEAR);
        cal.get(Calendar.MONTH);

        // The first load shows a non-cancelable progress dialog, so the screen can't be used until
        // BalanceList answers. Without network only the no-internet layout appears, and the retry
        // button must be used.
        if (CommonActivity.isNetworkAvailable(BalanceActivity.this)) {

            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();

            BalanceList();

        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry does nothing while the network is still down. Unlike CallBalanceList, it
                // leaves layout_norecord as it is.
                if (CommonActivity.isNetworkAvailable(BalanceActivity.this)) {

                    arrayList = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);

                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    BalanceList();
                }
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is skipped while the list is empty, which also covers the time before
                // the first non-empty load, when adapter is still null.
                if (arrayList != null && arrayList.size() != 0) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
    }

    /**
     * Reloads the list after a payment. With network it resets arrayList, hides both status
     * layouts, shows the progress dialog and calls BalanceList; without network it shows the
     * no-internet layout.
     */
    private void CallBalanceList() {

        if (CommonActivity.isNetworkAvailable(BalanceActivity.this)) {

            arrayList = new ArrayList<>();
            layout_nointernet.setVisibility(View.GONE);
            layout_norecord.setVisibility(View.GONE);

            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();

            BalanceList();

        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the session fields and centre id to balance_api and rebuilds the list from the reply,
     * building a fresh request queue on each call. The progress dialog, if showing, is dismissed
     * after the code checks, in the JSON catch, on a null reply and in the network error listener.
     * The catch and the error listener also show the no-internet layout.
     */
    private void BalanceList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                CommonActivity.balance_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response  &&&&&&  " + response);

                        if (response != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException if a key is missing. The catch
                                // below then dismisses the dialog and shows the no-internet layout
                                // with its retry.
                                status = jsonObject.getString("code");
                                message = jsonObject.getString("msg");

                                // Code 300 carries the rows in balancelist. Each entry must have
                                // all twelve keys read below, or getString throws and the whole
                                // load falls into the catch with no rows shown.
                                if (status != null && status.equals("300")) {

                                    String customerName = "", customerId = "", mobileNumber = "", dateTime = "";

                                    String totalAmount = "", remark = "", customerDiscount = "", afterDiscount = "", paid = "", balance = "";
                                    String referenceNumber = "", test = "";

                                    // Started fresh so a reload never appends to the rows of the
                                    // previous load.
                                    arrayList = new ArrayList<BalanceModel>();

                                    JSONArray billingArray = jsonObject.getJSONArray("balancelist");

                                    {
                                        if (billingArray != null) {
                                            for (int i = 0; i < billingArray.length(); i++) {

                                                JSONObject billing = billingArray.getJSONObject(i);
                                                customerId = billing.getString("customerid");
                                                referenceNumber = billing.getString("referencenumber");
                                                customerName = billing.getString("customername");
                                                mobileNumber = billing.getString("mobilenumber");
                                                test = billing.getString("test");
                                                remark = billing.getString("remark");
                                                dateTime = billing.getString("datetime");
                                                totalAmount = billing.getString("totalamount");

                                                customerDiscount = billing.getString("customerdiscount");
                                                afterDiscount = billing.getString("afterdiscount");
                                                paid = billing.getString("paid");
                                                balance = billing.getString("balance");

                                                // Values stay as the strings the server sent. The
                                                // constructor order differs from the read order:
                                                // dateTime comes before test and remark.
                                                BalanceModel model = new BalanceModel(customerId, referenceNumber, customerName, mobileNumber,
                                                        dateTime, test, remark, totalAmount, customerDiscount, afterDiscount, paid, balance);

                                                arrayList.add(model);
                                            }

                                            // A non-empty list gets a new adapter built with the
                                            // intent values. An empty balancelist only shows
                                            // layout_norecord and leaves whatever adapter the
                                            // ListView already had.
                                            if (arrayList != null && arrayList.size() != 0) {

                                                layout_norecord.setVisibility(View.GONE);
                                                adapter = new BalanceStaffAdapter(BalanceActivity.this, arrayList, str_fd, str_fld, str_centerid);
                                                listView.setAdapter(adapter);

                                            } else {
                                                layout_norecord.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }

                                // Code 500 clears the stored preferences and opens LoginActivity
                                // in a new, cleared task, so back can't return here.
                                // overridePendingTransition(0, 0) removes the switch animation.
                                if (status != null && status.equals("500")) {
                                    Toast.makeText(getApplicationContext(),
                                            message, Toast.LENGTH_SHORT).show();

                                    CommonActivity.CLEAR_SHAREDPREFERENCE(BalanceActivity.this);
                                    Intent intent = new Intent(BalanceActivity.this,
                                            LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }

                                // Code 100 only shows the server message, and the list stays as it
                                // was.
                                if (status != null && status.equals("100")) {
                                    Toast.makeText(getApplicationContext(),
                                            message, Toast.LENGTH_LONG).show();
                                }

                                // Runs after whichever code branch matched, including 500 after
                                // finish() was called, so the dialog is not left showing while the
                                // activity goes away.
                                if ((progressDialog != null)
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            } catch (JSONException e) {
                                // Reached on malformed JSON or any missing key. The failure is
                                // shown with the same no-internet layout and retry button as a
                                // network error.
                                e.printStackTrace();

                                if ((progressDialog != null)
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                layout_nointernet.setVisibility(View.VISIBLE);
                            }
                        } else {

                            // A null reply only dismisses the dialog and changes no layout.
                            if ((progressDialog != null)
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if ((progressDialog != null)
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        layout_nointernet.setVisibility(View.VISIBLE);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley sends these as a form-encoded POST body. staffid, accesstoken and
                // franchiseid are read from AppPreference when getParams runs.
                Map<String, String> params = new HashMap<String, String>();

                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);

                return params;
            }
        };

        // Each call gets a new queue. The timeout is 12.5 seconds with a retry count of 0, so the
        // request is tried only once, and the finished listener stops the queue after its one
        // request so its dispatcher threads end.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        int socketTimeout = 12500;//12.5 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * The up arrow closes this screen rather than opening a parent activity; returning true marks
     * the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, not only on create.
        getSupportActionBar().setTitle("Balance List");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog still showing when the activity is destroyed, since a showing dialog
        // would leak the activity's window.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the payment dialog for one row. balance is shown as text and also serves as the upper
     * limit for the amount; balanceid and ref_no are passed unchanged to AmountsPaid.
     */
    public void ShowDialog(final String balanceid, final String balance, final String ref_no) {

        final Dialog dialog = new Dialog(BalanceActivity.this);
        dialog.setContentView(R.layout.dialog_paidamount);
        dialog.setTitle("Enter Amount");

        final EditText et_amount = dialog.findViewById(R.id.editText_amount);
        final EditText et_remark = dialog.findViewById(R.id.editText_remark);

        TextView text_balance = dialog.findViewById(R.id.text_dialog_balance);
        text_balance.setText(balance);

        dialog.show();

        btn_done = dialog.findViewById(R.id.button_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once to block double submits. Each path that sends no request
                // enables it again, and the AmountsPaid callbacks enable it after a sent request
                // ends.
                btn_done.setClickable(false);

                final String amounts = et_amount.getText().toString();
                final String remarks = et_remark.getText().toString();

                if (amounts != null && amounts.length() == 0) {
                    btn_done.setClickable(true);
                    et_amount.setError("Enter amount.");
                    et_amount.requestFocus();
                } else if (Integer.parseInt(amounts) > Integer.parseInt(balance)) {
                    btn_done.setClickable(true);
                    et_amount.setError("Paying amount is grater than balance amount.");
                    et_amount.requestFocus();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BalanceActivity.this);
                    builder.setMessage("Are you sure for take decision?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            // The entry dialog closes only when the request is actually sent. With
                            // no network it stays open and Done is re-enabled.
                            if (CommonActivity.isNetworkAvailable(BalanceActivity.this)) {

                                progressDialog.setMessage("Waiting....");
                                progressDialog.show();

                                AmountsPaid(balanceid, amounts, ref_no, remarks);

                                dialog.dismiss();
                            } else {
                                btn_done.setClickable(true);
                                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Declining closes only the confirmation, so the entry dialog stays open with
                    // its values.
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            btn_done.setClickable(true);
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }
            }
        });
    }

    /**
     * Posts one payment for a row to balancepaid_api. Code 300 reloads the list through
     * CallBalanceList, 500 logs out as in BalanceList, and 100 shows the message; after the checks
     * the progress dialog is dismissed and Done is re-enabled.
     */
    public void AmountsPaid(final String balanceid, final String amount, final String ref_no, final String remark) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                CommonActivity.balancepaid_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println(" response    " + response);

                        if (response != null) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);

                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");

                                // A success shows no message; the reloaded list is the only sign
                                // of it.
                                if (code != null && code.equals("300")) {
                                    CallBalanceList();
                                }

                                if (code != null && code.equals("500")) {

                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                                    CommonActivity.CLEAR_SHAREDPREFERENCE(BalanceActivity.this);
                                    Intent intent = new Intent(BalanceActivity.this, LoginActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }

                                if (code != null && code.equals("100")) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                }

                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                btn_done.setClickable(true);
                            } catch (JSONException e) {
                                // A reply that is not valid JSON, or that lacks code or msg, is
                                // reported with the same no-internet toast as a network error.
                                e.printStackTrace();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                btn_done.setClickable(true);
                                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            // A null reply ends with no message, apart from dismissing the dialog
                            // and re-enabling Done.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            btn_done.setClickable(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        btn_done.setClickable(true);
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                // paidamount is the text as typed and checked in ShowDialog. The remark is not
                // validated and may be empty.
                Map<String, String> params = new HashMap<String, String>();

                params.put("balanceid", balanceid);
                params.put("referencenumber", ref_no);
                params.put("paidamount", amount);
                params.put("remark", remark);
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);

                return params;
            }
        };

        // Same single-try, 12.5-second setup as BalanceList, with the queue stopped after its
        // request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        int socketTimeout = 12500;//12.5 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Pads one-digit numbers with a leading zero: 7 gives "07" and 0 gives "00", while 10 gives
     * "10".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }
}
