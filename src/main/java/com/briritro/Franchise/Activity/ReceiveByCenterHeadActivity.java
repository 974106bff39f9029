/*
 * Shows a server-side list of received amounts with their total, filtered by three linked spinners
 * (center head, center, staff) and a from/to date pair. onCreate wires the date pickers and
 * spinner listeners, then, when online, loads the center-head list and the ledger. Picking a
 * center head loads its centers, picking a center loads its staff, and every filter or date change
 * resends the ledger through CALLAftetDateChange. Each load is a Volley POST whose getParams reads
 * the current filter fields when the request is sent. Each reply writes the shared status and
 * message fields and reacts to the codes "300", "500" and "100", while one shared progress dialog
 * is shown before requests and hidden when a reply or error arrives.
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

import androidx.appcompat.app.ActionBar;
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
import com.briritro.Franchise.Adapter.ReceiveByCenterHeadAdapter;
import com.briritro.Franchise.Adapter.SpinnerCenterAdapter;
import com.briritro.Franchise.Model.ReceivByCenterHeadModel;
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

/**
 * Needs a logged-in session: every request carries the token and franchise id read from
 * AppPreference, and a "500" reply to any of them ends the session and opens LoginActivity.
 */
public class ReceiveByCenterHeadActivity extends AppCompatActivity {

    /**
     * Shared by all four response handlers; each handler overwrites both from the reply's "code"
     * and "msg" before testing them, so their values only mean something inside the handler that
     * just set them.
     */
    private String status, message;
    /**
     * Static, so the picker listeners and the ledger getParams read the same two fields; the
     * pickers write two-digit day, two-digit month and year joined by hyphens, and that text is
     * sent as frmdate and todate.
     */
    private static EditText edit_fromdate, edit_todate;
    private static int str_datekey = 0;
    private RelativeLayout layout_nointernet, layout_norecord;
    private Button button_retry;
    private ExpandableHeightListView listView;
    private AppPreference appPreference;
    private ProgressDialog progressDialog;
    private ArrayList<ReceivByCenterHeadModel> arrayList;
    /**
     * Spinner backing lists; each is rebuilt with an "All" entry at index 0 whose id is empty, so
     * a spinner position maps straight to a list index in the selection listeners.
     */
    private ArrayList<CenterModel> arrayList_center, arrayList_centerhead, arrayList_staff;
    private Spinner spinner_center, spinner_centerhead, spinner_staff;
    /**
     * Current filter ids sent with the requests; they start empty, and the empty id of each
     * spinner's "All" entry puts them back to empty.
     */
    private String supervisorid = "", str_centerid = "", str_staffid = "";
    private SpinnerCenterAdapter centerhead_adapter, center_adapter, staff_adapter;
    private ReceiveByCenterHeadAdapter adapter;
    private TextView textView_total;
    /** The ledger request sent last; a newer one cancels it, so its late reply never shows. */
    private StringRequest ledgerRequest;

    /**
     * Binds views, seeds both dates, attaches the pickers and spinner listeners before any data
     * arrives, then starts the first loads; the listeners must exist first because the center-head
     * spinner's selection drives the later center, staff and ledger requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivebycenterhead);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() is null when the theme has no action bar; this screen relies on
        // one so the up arrow reaches onSupportNavigateUp.
        actionBar.setDisplayHomeAsUpEnabled(true);

        appPreference = new AppPreference(ReceiveByCenterHeadActivity.this);

        button_retry = findViewById(R.id.button_retry);
        layout_nointernet = findViewById(R.id.include_nointernet);
        layout_norecord = findViewById(R.id.layout_norecord);
        // One dialog object serves every request on this screen; each load shows it again with the
        // same message.
        progressDialog = new ProgressDialog(ReceiveByCenterHeadActivity.this);
        spinner_centerhead = findViewById(R.id.spinner_centerhead);
        spinner_center = findViewById(R.id.spinner_centerlist);
        spinner_staff = findViewById(R.id.spinner_stafflist);
        edit_fromdate =  findViewById(R.id.edittext_ledger_fromdate);
        edit_todate =  findViewById(R.id.edittext_ledger_todate);


        listView = findViewById(R.id.listview_ledger);
        //---- For Not Scrolling Listview ----
        listView.setExpanded(true);
        listView.setFocusable(false);

        // arrayList holds the ledger rows shown in listView; it is replaced, not cleared, before
        // each ledger load, so an adapter built earlier keeps pointing at its old list until a new
        // adapter is set.
        arrayList = new ArrayList<>();
        arrayList_center = new ArrayList<>();
        arrayList_centerhead = new ArrayList<>();
        arrayList_staff = new ArrayList<>();


        textView_total = findViewById(R.id.textView_total);

        //------ Code to get Current Date Starts -----
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);

        // Both dates start at the value CommonActivity.getDate() returns, so the first ledger
        // request sends the same from and to date.
        edit_fromdate.setText(CommonActivity.getDate());
        edit_todate.setText(CommonActivity.getDate());


        // Each tap opens a picker preset to today, not to the date already in the field.
        edit_fromdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                // A fresh Calendar per tap, so the picker opens on the current day even if the
                // screen stayed open across a day change.
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(ReceiveByCenterHeadActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the +1; for day 7 of month
                                // index 2 this writes "07-03-" followed by the year.
                                edit_fromdate.setText(checkDigit(dayOfMonth) + "-"
                                        + (checkDigit(monthOfYear + 1)) + "-" + year);
                                // Picking a date reloads the ledger at once with the new range and
                                // the current spinner filters.
                                CALLAftetDateChange();

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Same flow as the from-date picker, but writes edit_todate; either picker triggers the
        // same reload.
        edit_todate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(ReceiveByCenterHeadActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                edit_todate.setText(checkDigit(dayOfMonth) + "-"
                                        + (checkDigit(monthOfYear + 1)) + "-" + year);
                                CALLAftetDateChange();

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });



        // Selecting a center head cascades: it resets the center and staff filters, reloads
        // centers for the new head and reloads the ledger.
        spinner_centerhead.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The guard skips events while the list is empty; position indexes the same list
                // the adapter was built from, so position 0 is the "---All Center Head---" entry
                // with an empty id.
                if(arrayList_centerhead != null && arrayList_centerhead.size() != 0) {
                    supervisorid = arrayList_centerhead.get(position).getId();

                    // Cleared before the new center list arrives, so the ledger request fired
                    // below does not carry a center or staff from the previous center head.
                    str_centerid = "";
                    str_staffid = "";

                    // Removing the old adapters drops the previous center head's centers and staff;
                    // until CenterList answers, the center spinner shows nothing to pick.
                    spinner_center.setAdapter(null);
                    spinner_staff.setAdapter(null);

                    // CenterList's getParams reads supervisorid when Volley sends the request, so
                    // it must be set above before this call.
                    CenterList();

                    // Runs at once rather than after CenterList returns, so the ledger goes out
                    // with the new center-head id and empty center and staff ids.
                    CALLAftetDateChange();

                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        // Does for staff what the center-head listener does for centers: the head stays, the
        // center is set, staff is reset, and staff and ledger are reloaded.
        spinner_center.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if(arrayList_center != null && arrayList_center.size() != 0) {
                    // Position 0 is "---All Center---", whose empty id puts the center filter back
                    // to empty.
                    str_centerid = arrayList_center.get(position).getId();

                    // Reset before StaffList and the ledger go out, so neither carries the
                    // previous center's staff id.
                    str_staffid = "";

                    // Dropping the adapter empties the staff spinner until StaffList answers and
                    // sets a new one.
                    spinner_staff.setAdapter(null);

                    // StaffList sends the current supervisorid together with the center id set
                    // just above.
                    StaffList();

                    CALLAftetDateChange();

                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        // Only the staff filter changes here; the center-head and center ids stay as they are.
        spinner_staff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if(arrayList_staff != null && arrayList_staff.size() != 0) {
                    // Position 0 is "---All Staff---", so selecting it sends an empty staff id
                    // with the next ledger request.
                    str_staffid = arrayList_staff.get(position).getId();

                    CALLAftetDateChange();

                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {}
        });




        // With no network only the no-internet layout appears and nothing is requested; the retry
        // button is the way back.
        if (CommonActivity.isNetworkAvailable(ReceiveByCenterHeadActivity.this)) {

            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Its reply sets the center-head adapter, and Android then reports the first item as
            // selected, which runs the listener above and starts CenterList and a new ledger load.
            CenterHeadList();

            // Sent with empty head, center and staff ids and the two starting dates; if the
            // cascade from CenterHeadList resends the ledger first, the cancel in
            // SupervisorLedgerList drops this one.
            SupervisorLedgerList();

        } else {
            // No dialog is shown on this path, so nothing needs dismissing.
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        // Retry starts over only when the network is back; otherwise the tap does nothing and the
        // offline layout stays.
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonActivity.isNetworkAvailable(ReceiveByCenterHeadActivity.this)) {

                    // The selection listeners check these lists for emptiness, so replacing them
                    // with empty ones makes the spinners ignore selections until the replies
                    // refill them.
                    arrayList_center = new ArrayList<>();
                    arrayList_centerhead = new ArrayList<>();
                    arrayList_staff = new ArrayList<>();
                    arrayList = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);

                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The head reply resets the head spinner, which again cascades into center and
                    // ledger loads through its listener.
                    CenterHeadList();

                      // Goes out with whatever supervisorid is current: the last selected head, or
                      // empty if none was picked.
                      CenterList();

                       SupervisorLedgerList();

                }
            }
        });

    }

    //----------- Method call for After Date Changes ----------
    private void CALLAftetDateChange() {

        // Shared by both date pickers and all three spinners: it resets the ledger rows, hides
        // both message layouts, shows the dialog and resends the ledger, or shows the offline
        // layout when there is no network.
        if (CommonActivity.isNetworkAvailable(ReceiveByCenterHeadActivity.this)) {

            // A fresh empty list, so the empty-reply path in SupervisorLedgerList shows no stale
            // rows.
            arrayList = new ArrayList<>();
            layout_norecord.setVisibility(View.GONE);
            layout_nointernet.setVisibility(View.GONE);

            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();

            SupervisorLedgerList();

        } else {
            // The old rows stay in the list behind the offline layout and nothing is requested.
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }
    //----------- Method call for After Date Changes ----------



    //----------- Method called for Supervisor Ledger list ------------
    private void SupervisorLedgerList() {

        // Posts the current filters to recbychlist_api and rebuilds the ledger list and total from
        // the reply; only the latest ledger request can deliver, because sending one cancels the
        // one kept in ledgerRequest.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.recbychlist_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response  &&&&&&  "+response);

                        // A null or empty body skips parsing and shows an empty list with the
                        // no-record layout.
                        if(response!=null && !response.equals("")) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when "code" or "msg" is missing,
                                // landing in the catch that only hides the dialog and leaves list
                                // and total as they were.
                                status = jsonObject.getString("code");
                                message = jsonObject.getString("msg");

                                // Only "300" replaces the total and the rows; other codes leave
                                // both untouched.
                                if (status != null && status.equals("300")) {

                                    arrayList = new ArrayList<>();

                                    // Read before the rows, so a reply without "total" jumps to
                                    // the catch before any row is added or shown.
                                    String total = jsonObject.getString("total");

                                    // The server's total is shown as-is between the rupee sign and
                                    // "/-"; for "1500" the text reads "Total= ₹1500/-".
                                    textView_total.setText("Total= \u20B9"+total+"/-");

                                    //--------- GET VALUE FROM reclist ARRAY ----------
                                    JSONArray jsonArray = jsonObject.getJSONArray("reclist");

                                    // Each entry becomes one model in reply order; a missing field
                                    // in any entry throws and abandons the whole list, so no
                                    // adapter is set from a partly read array.
                                    if (jsonArray != null) {
                                        for (int m = 0; m < jsonArray.length(); m++) {
                                            JSONObject object = jsonArray.getJSONObject(m);

                                            String str_supervisor = object.getString("supervisorname");
                                            String str_center = object.getString("centername");
                                            String str_staff = object.getString("staffname");
                                            String str_date = object.getString("recdate");
                                            String str_amount = object.getString("recamount");

                                            // Serial numbers are the 1-based position in the
                                            // reply, so the third entry (m = 2) shows as "3".
                                            String serial = String.valueOf(m+1);

                                            ReceivByCenterHeadModel model = new ReceivByCenterHeadModel(serial,str_supervisor,str_center,str_staff,str_date,str_amount);
                                            arrayList.add(model);

                                        }

                                        // Both branches set a new adapter, so rows from an earlier
                                        // load disappear even when reclist is empty; only the
                                        // no-record layout differs.
                                        if(arrayList !=null && arrayList.size() !=0) {

                                            layout_norecord.setVisibility(View.GONE);

                                            adapter = new ReceiveByCenterHeadAdapter(ReceiveByCenterHeadActivity.this, arrayList);
                                            listView.setAdapter(adapter);

                                        } else {

                                            adapter = new ReceiveByCenterHeadAdapter(ReceiveByCenterHeadActivity.this, arrayList);
                                            listView.setAdapter(adapter);

                                            layout_norecord.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                // "500" clears the stored session through CLEAR_SHAREDPREFERENCE
                                // and opens LoginActivity.
                                if (status != null && status.equals("500")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(ReceiveByCenterHeadActivity.this);
                                    Intent loginIntent = new Intent(ReceiveByCenterHeadActivity.this, LoginActivity.class);
                                    // The two flags start a new task and clear the old one, so
                                    // Back cannot return to this screen; finish() closes it as
                                    // well.
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(loginIntent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }

                                // "100" only shows the server message, for longer than the "500"
                                // toast; the list keeps its previous rows.
                                if (status != null && status.equals("100")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                }

                                // Runs after the code checks for every parsed reply, including
                                // "500", so the dialog is gone before the screen closes.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                        }else {

                            // Every caller replaced arrayList with an empty list before sending,
                            // so this shows an empty ledger.
                            adapter = new ReceiveByCenterHeadAdapter(ReceiveByCenterHeadActivity.this, arrayList);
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
                // Timeouts and HTTP errors only hide the dialog; the list, total and layouts keep
                // their last state and no message is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            // Volley calls this when it builds the request body, so the ids and dates are read at
            // send time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("supervisorid", supervisorid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);
                params.put("staffid", str_staffid);
                // Dates are sent exactly as the fields show them: in the picker form, or as
                // CommonActivity.getDate() returned them if never changed.
                params.put("frmdate", edit_fromdate.getText().toString());
                params.put("todate", edit_todate.getText().toString());


                // the access token is kept out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("accesstoken");
                System.out.println(" PARAMS %%%%  " + logParams.toString());

                return params;
            }
        };

        //---- Creating request queue -----------
        RequestQueue requestQueue = Volley.newRequestQueue(ReceiveByCenterHeadActivity.this);
        // 12500 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call makes its own queue, but cancel() marks the request object itself, so Volley
        // drops the older reply whichever queue carries it; a request that has already finished is
        // unaffected.
        if (ledgerRequest != null) {
            ledgerRequest.cancel();
        }
        ledgerRequest = stringRequest;
        // This queue holds one request; the listener stops it once that request finishes or is
        // cancelled, so its dispatcher threads do not linger.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }
   //----------- Method called for Supervisor Ledger list ------------

    //---------- Call for Role Wise spv List ----------
    private void CenterHeadList() {

        // Posts to franchise_spvlist_api and rebuilds the center-head spinner from the
        // "supervisor" array, with an "---All Center Head---" entry and an empty id first.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.franchise_spvlist_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response  &&&&&&  "+ response);

                // Unlike the ledger handler, an empty body is parsed here, and new JSONObject("")
                // throws, so it ends in the catch.
                if(response != null) {


                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getString("code");
                        message = jsonObject.getString("msg");

                        // Only "300" replaces the list; the "All" entry goes in first so position
                        // 0 always means no head filter.
                        if (status != null && status.equals("300")) {

                            arrayList_centerhead = new ArrayList<>();

                            arrayList_centerhead.add(new CenterModel("", "---All Center Head---"));

                            JSONArray jsonArray = jsonObject.getJSONArray("supervisor");

                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    // Each supervisor's id and name become one spinner item; these
                                    // ids are what supervisorid later carries.
                                    String spv_id = object.getString("supervisorid");
                                    String spv_name = object.getString("supervisorname");

                                    CenterModel model = new CenterModel(spv_id, spv_name);

                                    arrayList_centerhead.add(model);
                                }

                                if (arrayList_centerhead != null && arrayList_centerhead.size() != 0) {

                                    System.out.println("ARRAY SIZE  "+arrayList_centerhead.size());
                                    //---- Call for Adapter -------
                                    centerhead_adapter = new SpinnerCenterAdapter(arrayList_centerhead, ReceiveByCenterHeadActivity.this);
                                    spinner_centerhead.setAdapter(centerhead_adapter);

                                } else {

                                    centerhead_adapter = new SpinnerCenterAdapter(arrayList_centerhead, ReceiveByCenterHeadActivity.this);
                                    spinner_centerhead.setAdapter(centerhead_adapter);
                                }
                            }

                        }

                        // Same session handling as the ledger reply: stored data is cleared and
                        // LoginActivity opens in a fresh task.
                        if (status != null && status.equals("500")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            CommonActivity.CLEAR_SHAREDPREFERENCE(ReceiveByCenterHeadActivity.this);
                            Intent loginIntent = new Intent(ReceiveByCenterHeadActivity.this, LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);
                            overridePendingTransition(0, 0);
                            finish();
                        }

                        if (status != null && status.equals("100")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }

                        // Hidden after every parsed reply, even though the ledger or center load
                        // started alongside may still be running.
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

                Map<String, String> params = new HashMap<String, String>();
                // supervisorid is sent here too; on the first load it is still empty.
                params.put("supervisorid", supervisorid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());

                // the access token is kept out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("accesstoken");
                System.out.println(" PARAMS %%%%  " + logParams.toString());

                return params;
            }
        };

        //---- Creating request queue -----------
        RequestQueue requestQueue = Volley.newRequestQueue(ReceiveByCenterHeadActivity.this);
        // Same 12500 ms timeout and defaults as the ledger request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One queue per call, stopped once its single request finishes.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }
    //---------- Call for Role Wise spv List ----------

    //---------- Call for Role Wise center List ----------
    private void CenterList() {

        // Loads the centers for the current supervisorid into spinner_center, with "---All
        // Center---" and an empty id first; setting that adapter reports a selection, which starts
        // StaffList and another ledger load through the center listener.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.spvcenterlist_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response  &&&&&&  "+ response);

                        // An empty body reaches new JSONObject and throws, so it ends in the catch
                        // with the spinner still empty.
                        if(response != null) {


                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                status = jsonObject.getString("code");
                                message = jsonObject.getString("msg");

                                if (status != null && status.equals("300")) {

                                    // A fresh list for each reply, so centers of a previously
                                    // selected head never mix with the new ones.
                                    arrayList_center = new ArrayList<>();

                                    arrayList_center.add(new CenterModel("", "---All Center---"));

                                    // getJSONArray throws when "centerlist" is missing, so the
                                    // center spinner then keeps no adapter.
                                    JSONArray jsonArray = jsonObject.getJSONArray("centerlist");

                                    if (jsonArray != null) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            String center_id = object.getString("centerid");
                                            String center_name = object.getString("centername");

                                            CenterModel model = new CenterModel(center_id, center_name);
                                            arrayList_center.add(model);
                                        }

                                        if (arrayList_center != null && arrayList_center.size() != 0) {
                                            //---- Call for Adapter -------
                                            System.out.println("ARRAY SIZE  "+arrayList_center.size());
                                            center_adapter = new SpinnerCenterAdapter(arrayList_center, ReceiveByCenterHeadActivity.this);
                                            spinner_center.setAdapter(center_adapter);

                                        } else {

                                            center_adapter = new SpinnerCenterAdapter(arrayList_center, ReceiveByCenterHeadActivity.this);
                                            spinner_center.setAdapter(center_adapter);
                                        }
                                    }

                                }

                                // Same session handling as the other replies: stored data is
                                // cleared and LoginActivity replaces this screen.
                                if (status != null && status.equals("500")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(ReceiveByCenterHeadActivity.this);
                                    Intent loginIntent = new Intent(ReceiveByCenterHeadActivity.this, LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(loginIntent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }

                                if (status != null && status.equals("100")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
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

                Map<String, String> params = new HashMap<String, String>();
                // Only the center head narrows this list; center and staff ids are not sent.
                params.put("supervisorid", supervisorid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());

                // the access token is kept out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("accesstoken");
                System.out.println(" PARAMS %%%%  " + logParams.toString());

                return params;
            }
        };

        //---- Creating request queue -----------
        RequestQueue requestQueue = Volley.newRequestQueue(ReceiveByCenterHeadActivity.this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One queue per call, stopped once its single request finishes.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }
    //---------- Call for Role Wise center List ----------

    //---------- Call for Staff List ----------
    private void StaffList() {

        // Loads the staff for the current head and center into spinner_staff, headed by "---All
        // Staff---" with an empty id; choosing an entry reloads the ledger through the staff
        // listener.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.stafflist_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response  &&&&&&  "+ response);

                        if(response != null) {


                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                status = jsonObject.getString("code");
                                message = jsonObject.getString("msg");

                                if (status != null && status.equals("300")) {

                                    arrayList_staff = new ArrayList<>();

                                    // The "All" entry keeps position 0 as the unfiltered choice,
                                    // matching the other two spinners.
                                    arrayList_staff.add(new CenterModel("", "---All Staff---"));

                                    // getJSONArray throws when "stafflist" is missing, so the
                                    // staff spinner then keeps no adapter.
                                    JSONArray jsonArray = jsonObject.getJSONArray("stafflist");

                                    if (jsonArray != null) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            String staff_id = object.getString("staffid");
                                            String staff_name = object.getString("staffname");

                                            CenterModel model = new CenterModel(staff_id, staff_name);
                                            arrayList_staff.add(model);
                                        }

                                        if (arrayList_staff != null && arrayList_staff.size() != 0) {
                                            //---- Call for Adapter -------
                                            System.out.println("ARRAY SIZE  "+arrayList_staff.size());
                                            staff_adapter = new SpinnerCenterAdapter(arrayList_staff, ReceiveByCenterHeadActivity.this);
                                            spinner_staff.setAdapter(staff_adapter);

                                        } else {

                                            staff_adapter = new SpinnerCenterAdapter(arrayList_staff, ReceiveByCenterHeadActivity.this);
                                            spinner_staff.setAdapter(staff_adapter);
                                        }
                                    }

                                }

                                // Same session handling as the other replies: stored data is
                                // cleared and LoginActivity replaces this screen.
                                if (status != null && status.equals("500")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(ReceiveByCenterHeadActivity.this);
                                    Intent loginIntent = new Intent(ReceiveByCenterHeadActivity.this, LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(loginIntent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }

                                if (status != null && status.equals("100")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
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

                Map<String, String> params = new HashMap<String, String>();
                params.put("supervisorid", supervisorid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                // str_centerid is sent as the center listener set it; with "---All Center---"
                // picked it is empty.
                params.put("centerid", str_centerid);

                // the access token is kept out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("accesstoken");
                System.out.println(" PARAMS %%%%  " + logParams.toString());

                return params;
            }
        };

        //---- Creating request queue -----------
        RequestQueue requestQueue = Volley.newRequestQueue(ReceiveByCenterHeadActivity.this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        // One queue per call, stopped once its single request finishes.
        requestQueue.add(stringRequest);
    }
    //---------- Call for Staff List ----------

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes the screen; returning true tells the support library the event was
        // handled.
        finish();
        return true;
    }


    //------ onResume of the Activity -----------
    protected void onResume(){
        super.onResume();
        // The title is set again on each resume, after the layout and action bar exist.
        getSupportActionBar().setTitle("Receive By CenterHead");
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here; replies arriving later find it not showing and skip their dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    //------- method for adding zero preceding if less then 10 ---
    public static String checkDigit(int number) {
        // Pads single-digit day and month values: 7 gives "07" and 12 stays "12"; any number up to
        // 9 gets the zero, so 0 becomes "00".
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

}
