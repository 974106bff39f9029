/*
 * Shows a staff member's ledger for one center over a chosen date range: one row per customer test
 * entry with its nested staff payments, plus six balance lines. onCreate sets both date fields to
 * today, wires two date pickers and a retry button, and starts the first load. Every load goes
 * through BalanceList, which posts the stored staff id, token and franchise id, the center id and
 * both date texts to the ledger API with Volley. A non-null response body is handed to
 * LedgerOperation, which parses the JSON off the main thread into the shared arrayList and its own
 * balance strings, then binds them to the list and labels in onPostExecute.
 */
package com.briritro.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.briritro.Adapter.StaffLedgerAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Model.StaffLedgerModel;
import com.briritro.Model.StaffLedgerSubModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffLedgerActivity extends AppCompatActivity
{

    /**
     * Text set by the pickers is day-month-year with a two-digit day and month. Both fields are
     * read when Volley builds the request body and again when results are shown, so the range sent
     * and the range printed in the labels are the field texts at those two moments.
     */
    private static EditText edit_fromdate, edit_todate;
    private StaffLedgerAdapter adapter;
    private AppPreference appPreference;
    /**
     * Stays empty when the activity is started without extras, and is then sent as an empty
     * centerid.
     */
    private String str_centerid = "";
    /**
     * Written by the background parse and read only there.
     */
    private String status, message;
    private ProgressDialog progressDialog;
    /**
     * Rows bound to the adapter. Each reload and each code-300 response replaces it with a new
     * list.
     */
    private ArrayList<StaffLedgerModel> arrayList;
    private Button button_retry;
    private ExpandableHeightListView listView;
    private RelativeLayout layout_nointernet, layout_norecord;
    private static int str_datekey = 0;
    /**
     * Six balance labels, filled only in onPostExecute.
     */
    private TextView text_rangeclosing, text_finalclosing, text_custbalance,text_balance, text_finalclosing_customer,text_asperdate_custclosing;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_ledger);

        // The up arrow is handled by onSupportNavigateUp, which just finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference = new AppPreference(this);
        if (getIntent().getExtras() != null)
        {
            // Read only when the intent carries extras.
            str_centerid = getIntent().getStringExtra("CENTERID");
        }
        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        progressDialog = new ProgressDialog(this);
        edit_fromdate = (EditText) findViewById(R.id.edittext_ledger_fromdate);
        edit_todate = (EditText) findViewById(R.id.edittext_ledger_todate);
        listView = (ExpandableHeightListView) findViewById(R.id.listview_ledger);
        listView.setExpanded(true);
        listView.setFocusable(false);
        arrayList = new ArrayList<>();
        text_custbalance=(TextView)findViewById(R.id.textView_staffledger_customerbalance);
        text_balance= (TextView) findViewById(R.id.textView_staffledger_balance);
        text_rangeclosing = (TextView) findViewById(R.id.textView_staffledger_rangeclosing);
        text_finalclosing = (TextView) findViewById(R.id.textView_staffledger_finalclosing);
        text_finalclosing_customer = (TextView) findViewById(R.id.textView_finalcustomerbalance);
        text_asperdate_custclosing=(TextView)findViewById(R.id.textView_customerbalance_asperdate);

        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);

        // Both dates start at today, so the first load covers a single day.
        edit_todate.setText(CommonActivity.getDate());
        edit_fromdate.setText(CommonActivity.getDate());
        edit_fromdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Marks the from-date picker as the last one opened; the to-date listener leaves
                // this flag as it is.
                str_datekey = 1;

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // The picker opens on today's date, not on the date already in the field.
                DatePickerDialog dateDialog = new DatePickerDialog(
                        StaffLedgerActivity.this,
                        new DatePickerDialog.OnDateSetListener()
                        {

                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth)
                            {
                                // monthOfYear is zero-based, hence the +1, and checkDigit pads
                                // both parts; for example dayOfMonth 5 with monthOfYear 2 gives
                                // "05-03-" followed by the year.
                                edit_fromdate.setText(
                                        new StringBuilder().append(checkDigit(dayOfMonth)).append("-").append(checkDigit(monthOfYear + 1)).append("-").append(year));
                                // Every pick reloads at once, using the other field's current text
                                // as the other end of the range.
                                CALLAftetDateChange();

                            }
                        }, mYear, mMonth,
                        mDay);
                dateDialog.show();
            }
        });
        edit_todate.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        StaffLedgerActivity.this,
                        new DatePickerDialog.OnDateSetListener()
                        {

                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth)
                            {
                                edit_todate.setText(
                                        new StringBuilder().append(checkDigit(dayOfMonth)).append("-").append(checkDigit(monthOfYear + 1)).append("-").append(year));
                                CALLAftetDateChange();

                            }
                        }, mYear, mMonth,
                        mDay);
                datePickerDialog.show();
            }
        });

        // With no network the first load is skipped and the no-internet layout is shown instead;
        // its retry button then starts the load.
        if (CommonActivity.isNetworkAvailable(StaffLedgerActivity.this))
        {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            BalanceList();
        } else
        {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        button_retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (CommonActivity.isNetworkAvailable(StaffLedgerActivity.this))
                {
                    // Retry resets the rows before loading. When still offline nothing happens,
                    // and the no-internet layout stays visible.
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
     * Reloads after a date change without showing the progress dialog. Both overlay layouts are
     * hidden first, so only the new outcome decides which one appears.
     */
    private void CALLAftetDateChange()
    {

        if (CommonActivity.isNetworkAvailable(StaffLedgerActivity.this))
        {
            arrayList = new ArrayList<>();
            layout_norecord.setVisibility(View.GONE);
            layout_nointernet.setVisibility(View.GONE);
            BalanceList();
        } else
        {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one POST request for the current range. A new RequestQueue is made for each call and
     * stopped once its request is done.
     */
    private void BalanceList()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.staffledgernew_api, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String s)
            {

                // A null body only closes the dialog; the list and the labels keep what they
                // showed before.
                if (s != null)
                {
                    LedgerOperation ledgerOperation = new LedgerOperation();
                    ledgerOperation.execute(s);
                } else
                {
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            // On failure the dialog is closed and the no-internet layout covers the rows of the
            // earlier range, offering a retry.
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                layout_nointernet.setVisibility(View.VISIBLE);

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls this when it builds the request body, so the date texts are those
                // in the fields at that point.
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("staffid", appPreference.getUserid());
                hashMap.put("accesstoken", appPreference.getToken());
                hashMap.put("franchiseid", appPreference.getFranchiseid());
                hashMap.put("centerid", str_centerid);
                hashMap.put("frmdate", edit_fromdate.getText().toString());
                hashMap.put("todate", edit_todate.getText().toString());

                return hashMap;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each attempt times out after 12500 ms, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call makes its own queue, so this listener stops it once its single request
        // finishes and its dispatcher threads do not keep running.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /*Parses the ledger response and fills the list and balance views*/
    private class LedgerOperation extends AsyncTask<String, Void, String>
    {
        /**
         * custbalance and lastbalance have no initial value, so on any code other than 300 they
         * appear as "null" in the labels, while the other four appear empty.
         */
        String custbalance, lastbalance, lastdatebalance = "", finalclosing = "",asperdates="",finalcustomer="";

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected void onProgressUpdate(Void... values)
        {

        }

        @Override
        protected String doInBackground(String... params)
        {

            try
            {
                String jsonResult = params[0];
                JSONObject jsonObject = new JSONObject(jsonResult);
                // A missing key throws JSONException, which skips the rest of the parse; rows
                // already added stay in arrayList, and onPostExecute still runs.
                status = jsonObject.getString("code");
                message = jsonObject.getString("msg");
                // Code 300 is the only case that fills the rows and balances. Codes 500 and 100
                // are handled by separate checks below, and any other code leaves arrayList as it
                // was before the request.
                if (status != null && status.equals("300"))
                {
                    // Starts from an empty list so only this response's rows are shown.
                    arrayList = new ArrayList<>();
                    custbalance=jsonObject.getString("customerclosing");
                    lastbalance=jsonObject.getString("lastbalance");
                    lastdatebalance=jsonObject.getString("lastdatebalance");
                    finalclosing=jsonObject.getString("finalclosing");
                    asperdates=jsonObject.getString("asperdates");
                    finalcustomer=jsonObject.getString("finalcustomer");

                    JSONArray jsonArray = jsonObject.getJSONArray("ledger");
                    StaffLedgerModel model;
                    if (jsonArray != null)
                    {
                        // Each ledger entry becomes one StaffLedgerModel that holds its own
                        // subledger list; an entry with two subledger items gives one row carrying
                        // two StaffLedgerSubModel objects.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            ArrayList<StaffLedgerSubModel> submodel = new ArrayList<>();
                            JSONObject obj = jsonArray.getJSONObject(i);

                            String customerid = obj.getString("customerid");
                            String custmoername = obj.getString("customername");
                            String testname = obj.getString("testname");
                            String transferdate = obj.getString("trfdate");
                            String totalamount = obj.getString("totalamount");
                            String afterdiscount = obj.getString("afterdiscount");
                            String balances = obj.getString("balance");
                            JSONArray subarray=obj.getJSONArray("subledger");
                            if (subarray!=null)
                            {
                                for (int j=0;j<subarray.length();j++)
                                {
                                    JSONObject subobj= subarray.getJSONObject(j);
                                    String staffid=subobj.getString("staffid");
                                    String staffname=subobj.getString("staffname");
                                    String paymentdate=subobj.getString("paymentdate");
                                    String payingamount=subobj.getString("payingamount");
                                    submodel.add(new StaffLedgerSubModel(staffid,staffname,paymentdate,payingamount));
                                }
                            }

                            model = new StaffLedgerModel(customerid, custmoername, testname, transferdate, totalamount, afterdiscount, balances,submodel);
                            arrayList.add(model);
                        }

                    }

                }
                 if (status != null && status.equals("500"))
                {
                    final String toastMessage = message;
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Code 500 clears the stored preferences and opens LoginActivity in a new task
                    // that replaces the back stack, then finish closes this screen.
                    CommonActivity.CLEAR_SHAREDPREFERENCE(StaffLedgerActivity.this);
                    Intent in = new Intent(StaffLedgerActivity.this, LoginActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                    // Passing 0 for both animations switches to the login screen without a
                    // transition.
                    overridePendingTransition(0, 0);
                    finish();
                }
                 if (status != null && status.equals("100"))
                {
                    final String toastMessage = message;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Closes the dialog on every parse path that did not throw; onPostExecute checks
                // it again before dismissing.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

            } catch (JSONException e)
            {
                // After a parse failure the dialog is still closed, so the screen does not stay
                // blocked.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
            // The returned marker is ignored; onPostExecute reads only the fields set above.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            text_custbalance.setText("CUSTOMER BALANCE FOR "+ CommonActivity.getPreviousDate(edit_fromdate.getText().toString())+"= \u20b9"+custbalance+"/-");
            text_balance.setText("MY CLOSING BALANCE FOR "+ CommonActivity.getPreviousDate(edit_fromdate.getText().toString())+"= \u20b9"+lastbalance+"/-");
            // The two range labels use the to-date text as it stands when results are shown.
            text_rangeclosing.setText("AS PER SELECTED DATE RANG MY CLOSING BALANCE ON "+edit_todate.getText().toString()+" IS = \u20b9"+lastdatebalance+"/-");
            text_finalclosing.setText("FINAL MY CLOSING BALANCE TO GIVE = \u20b9"+finalclosing+"/-");
            text_asperdate_custclosing.setText("AS PER SELECTED DATE RANG CUSTOMER CLOSING BALANCE ON "+edit_todate.getText().toString()+" IS = \u20b9"+asperdates+"/-");
            text_finalclosing_customer.setText("FINAL CUSTOMER CLOSING BALANCE TO GIVE = \u20b9"+finalcustomer+"/-");
            // A new adapter is set in both branches, so an empty result also clears the rows of
            // the earlier range. Only a non-empty result shows the range-closing line; an empty
            // one shows the no-record layout instead.
            if (arrayList != null && arrayList.size() != 0)
            {
                text_rangeclosing.setVisibility(View.VISIBLE);
                layout_norecord.setVisibility(View.GONE);
                adapter = new StaffLedgerAdapter(StaffLedgerActivity.this, arrayList);
                listView.setAdapter(adapter);
            } else
            {
                adapter = new StaffLedgerAdapter(StaffLedgerActivity.this, arrayList);
                listView.setAdapter(adapter);
                layout_norecord.setVisibility(View.VISIBLE);
                text_rangeclosing.setVisibility(View.GONE);
            }
            // No null check is needed here, because the dialog is created in onCreate before any
            // load starts.
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The title is set again on every resume.
        getSupportActionBar().setTitle("Ledger");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes a dialog that is still showing, so its window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Pads numbers up to 9 with a leading zero, so 7 gives "07" and 12 gives "12"; used for both
     * the day and the month in picked dates.
     */
    public String checkDigit(int number)
    {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }
}
