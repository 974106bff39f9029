/*
 * Shows a franchise's staff ledger for a date range, narrowed by a center head, a center and a
 * staff member picked from three chained spinners. Each of the four loaders posts a form to its
 * endpoint with the stored access token and franchise id, parses a JSON reply keyed by "code", and
 * then fills either a spinner or the ledger list with its three balance lines. Picking a head
 * reloads the center list, picking a center reloads the staff list, and any pick or date change
 * reloads the ledger. The chosen ids live in fields that each request reads when it is sent. A
 * "500" code in any reply clears stored preferences and returns to the login screen.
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
import com.briritro.Franchise.Adapter.FranchiseStaffLedgerAdapter;
import com.briritro.Franchise.Adapter.SpinnerCenterAdapter;
import com.briritro.Franchise.Model.FranchiseStaffLedgerModel;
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
 * Volley delivers responses and errors on the main thread, which is why every callback below can
 * touch views directly.
 */
public class FranchiseStaffLedgerActivity extends AppCompatActivity {

    /**
     * status and message hold the code and text of whichever reply was parsed last; each response
     * handler writes them and then reads them in one pass. The three ids start as "" and go back
     * to "" when a parent choice changes. "" is also the id of each list's "All" entry, so an
     * empty id is what gets sent both when "All" is picked and when nothing has been picked yet.
     */
    private String status,message,str_centerid="",str_staffid="",supervisorid="";
    /**
     * Supplies the access token and franchise id that every request sends.
     */
    private AppPreference appPreference;
    private Button button_retry;
    private RelativeLayout layout_nointernet,layout_norecord;
    /**
     * One dialog is shared by every request. Each response and error path dismisses it if it is
     * showing, so whichever request finishes first hides it.
     */
    private ProgressDialog progressDialog;

    private static EditText edit_fromdate,edit_todate;
    private static int str_datekey;
    private Spinner spinner_centerhead, spinner_center, spinner_staff;
    private SpinnerCenterAdapter center_adapter, centerhead_adapter, staff_adapter;
    /**
     * After a reply with code 300, each list starts with an entry whose id is "" and whose label
     * reads "All". The server's rows follow in reply order, so a spinner position is also the list
     * index the selection listeners read.
     */
    private ArrayList<CenterModel> arrayList_center, arrayList_centerhead, arrayList_staff;
    private TextView text_balance,text_rangeclosing,text_finalclosing;
    private ExpandableHeightListView listView;
    private FranchiseStaffLedgerAdapter adapter;
    /**
     * Holds the ledger rows. It is replaced with a new list before each reload and again when a
     * code-300 reply is parsed, and the list adapter is built from it.
     */
    private ArrayList<FranchiseStaffLedgerModel> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_franchise_staff_ledger);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appPreference = new AppPreference(FranchiseStaffLedgerActivity.this);
        button_retry= findViewById(R.id.button_retry);
        layout_nointernet= findViewById(R.id.include_nointernet);
        layout_norecord= findViewById(R.id.layout_norecord);
        progressDialog=new ProgressDialog(FranchiseStaffLedgerActivity.this);
        spinner_centerhead=findViewById(R.id.spinner_centerhead);
        spinner_center= findViewById(R.id.spinner_centerlist);
        spinner_staff= findViewById(R.id.spinner_stafflist);
        edit_fromdate= findViewById(R.id.edittext_ledger_fromdate);
        edit_todate= findViewById(R.id.edittext_ledger_todate);
        listView= findViewById(R.id.listview_ledger);
        listView.setExpanded(true);
        listView.setFocusable(false);

        arrayList=new ArrayList<>();
        arrayList_center=new ArrayList<>();
        arrayList_centerhead=new ArrayList<>();
        arrayList_staff=new ArrayList<>();
        text_balance= findViewById(R.id.textView_staffledger_balance);
        text_rangeclosing= findViewById(R.id.textView_staffledger_rangeclosing);
        text_finalclosing= findViewById(R.id.textView_staffledger_finalclosing);

        Calendar mcurrentDate = Calendar.getInstance();
        final int mYear = mcurrentDate.get(Calendar.YEAR);
        final int mMonth = mcurrentDate.get(Calendar.MONTH);

        // Both fields start with the same CommonActivity.getDate() value, so the first ledger
        // request has equal from and to dates.
        edit_fromdate.setText(CommonActivity.getDate());
        edit_todate.setText(CommonActivity.getDate());

        edit_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current day, not on the date already in the field.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(FranchiseStaffLedgerActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                     // DatePicker months are zero-based, hence month + 1. Padded by checkDigit,
                     // day 5 with month index 2 gives "05-03-" followed by the year, so the field
                     // keeps a day-month-year form with a two-digit day and month.
                     edit_fromdate.setText(FranchiseStaffLedgerActivity.checkDigit(dayOfMonth)
                             + "-" + FranchiseStaffLedgerActivity.checkDigit(month + 1) + "-" + year);
                    // A new from date reloads the ledger at once, using both fields as they stand.
                    CALLAftetDateChange();
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        edit_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This works the same way as the from-date picker. The to date is also the date
                // printed in the range closing line.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(FranchiseStaffLedgerActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        edit_todate.setText(FranchiseStaffLedgerActivity.checkDigit(dayOfMonth)
                                + "-" + FranchiseStaffLedgerActivity.checkDigit(month + 1) + "-" + year);
                        // A new to date reloads the ledger at once, using both fields as they
                        // stand.
                        CALLAftetDateChange();
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        spinner_centerhead.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips the callback while the list is still empty. After a load,
                // position 0 is the "All" entry, so picking it sets supervisorid to "". An Android
                // Spinner reports its position-0 selection when a new adapter is set, so every
                // head-list load also runs this body once.
                if (arrayList_centerhead != null && arrayList_centerhead.size() != 0) {
                    supervisorid = arrayList_centerhead.get(position).getId();
                    str_centerid="";
                    str_staffid = "";
                    // The old center and staff adapters are removed before the new list loads, so
                    // a center or staff from the previous head cannot be picked meanwhile. The
                    // cleared ids are also what the ledger reload below sends.
                    spinner_center.setAdapter(null);
                    spinner_staff.setAdapter(null);
                    // CenterList sends the new supervisorid and the ledger reload runs alongside
                    // it, since neither waits for the other. When the center reply sets its
                    // adapter, the center listener fires in turn. One head change therefore ends
                    // up requesting the ledger more than once as each level settles on its "All"
                    // entry.
                    CenterList();
                    CALLAftetDateChange();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_center.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This uses the same guard as the head spinner. A center pick clears the staff id
                // and drops the staff adapter, so no staff from the previous center can be picked.
                // It then asks for the staff of this center and head, and reloads the ledger with
                // staff "".
                if (arrayList_center != null && arrayList_center.size() != 0) {
                    str_centerid = arrayList_center.get(position).getId();
                    str_staffid = "";
                    spinner_staff.setAdapter(null);
                    StaffList();
                    CALLAftetDateChange();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_staff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Staff is the last level. A pick changes only str_staffid and reloads the ledger,
                // keeping the head and center ids.
                if (arrayList_staff != null && arrayList_staff.size() != 0) {
                    str_staffid = arrayList_staff.get(position).getId();
                    CALLAftetDateChange();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The first load needs a network. Without one, only the no-internet layout shows and
        // nothing is requested until retry. With one, the head list and the ledger are requested
        // together while all three ids are still "".
        if (CommonActivity.isNetworkAvailable(FranchiseStaffLedgerActivity.this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            CenterHeadList();
            StaffLedgerList();
        } else {
           layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while there is still no network. When there is one, it
                // replaces all four lists, hides the no-internet layout and repeats the first
                // load. The chosen ids and both dates are kept, so the reloaded ledger uses them.
                if (CommonActivity.isNetworkAvailable(FranchiseStaffLedgerActivity.this)) {
                    arrayList= new ArrayList<>();
                    arrayList_center=new ArrayList<>();
                    arrayList_centerhead=new ArrayList<>();
                    arrayList_staff=new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    CenterHeadList();
                    StaffLedgerList();
                }
            }
        });


    }

    /**
     * This is the shared reload for date changes and spinner picks. Without a network it only
     * shows the no-internet layout and leaves the rows as they were. With one, it shows the
     * dialog, hides both status layouts and starts a fresh ledger request. The list is replaced
     * first, so a null or empty reply shows the no-record layout with no rows.
     */
    private void CALLAftetDateChange(){
        if (CommonActivity.isNetworkAvailable(FranchiseStaffLedgerActivity.this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            arrayList= new ArrayList<>();
            layout_norecord.setVisibility(View.GONE);
            layout_nointernet.setVisibility(View.GONE);
            StaffLedgerList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the chosen ids and date range and rebuilds the ledger view from the reply. Code "300"
     * fills the three balance lines and the rows, "500" signs out, and "100" shows the server's
     * message. Any other code only dismisses the dialog. A reply that is null or "" shows the
     * no-record layout. A malformed reply or a network error only dismisses the dialog, so the
     * rows and balances already on screen stay.
     */
    private void StaffLedgerList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.frstaffledger_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response  &&&&&&  " + response);
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // org.json's getString throws JSONException when a key is missing, so a
                        // reply without "code" or "msg" takes the catch path and changes no view.
                        // Under code 300, a missing balance key or row field stops the parse where
                        // it occurs. In that case the balance lines may already be updated while
                        // the list adapter is not.
                        status = jsonObject.getString("code");
                        message = jsonObject.getString("msg");
                        if (status!=null && status.equals("300")) {
                            arrayList = new ArrayList<>();
                            String str_lastbalance = jsonObject.getString("lastbalance");
                            String str_lastdatebalance = jsonObject.getString("lastdatebalance");
                            String str_finalclosing = jsonObject.getString("finalclosing");
                            // The opening line passes the from date through
                            // CommonActivity.getPreviousDate, while the range line prints the to
                            // date as it stands in the field. Amounts are shown exactly as the
                            // server sent them, so lastbalance "1200" gives a line ending "=
                            // ₹1200/-".
                            text_balance.setText("CLOSING BALANCE FOR "+CommonActivity.getPreviousDate(edit_fromdate.getText().toString())+"= ₹"+str_lastbalance+"/-");
                            text_rangeclosing.setText("AS PER SELECTED DATE RANG CLOSING BALANCE ON "+
                                    edit_todate.getText().toString()+" IS = ₹"+str_lastdatebalance+"/-");
                            text_finalclosing.setText("FINAL CLOSING BALANCE TO GIVE = ₹"+str_finalclosing+"/-");
                            JSONArray array = jsonObject.getJSONArray("ledger");
                            if (array != null) {
                                // Each row becomes one model with six string fields, in reply
                                // order. Amounts stay as strings and are not summed here, so every
                                // balance shown comes from the server's totals.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String str_particular = object.getString("particular");
                                    String str_testName = object.getString("testname");
                                    String str_paymentDate = object.getString("paymentdate");
                                    String str_received = object.getString("received");
                                    String str_paid = object.getString("paid");
                                    String str_closing = object.getString("closing");
                                    FranchiseStaffLedgerModel model = new FranchiseStaffLedgerModel(str_particular,
                                            str_testName,str_paymentDate,str_received,str_paid,str_closing);
                                    arrayList.add(model);
                                }
                                // The row count decides the view. With rows, the list and the
                                // final closing line show. With none, the no-record layout shows
                                // and the final closing line is hidden. An adapter is set in both
                                // cases, so rows from an earlier range do not stay on screen.
                                if(arrayList!=null && arrayList.size()!=0){
                                    text_finalclosing.setVisibility(View.VISIBLE);
                                    layout_norecord.setVisibility(View.GONE);
                                    adapter=new FranchiseStaffLedgerAdapter(FranchiseStaffLedgerActivity.this,arrayList);
                                    listView.setAdapter(adapter);
                                }else {
                                    adapter=new FranchiseStaffLedgerAdapter(FranchiseStaffLedgerActivity.this,arrayList);
                                    listView.setAdapter(adapter);
                                    layout_norecord.setVisibility(View.VISIBLE);
                                    text_finalclosing.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Clears stored preferences and opens LoginActivity in a new task that
                        // replaces the back stack, with no transition animation, then finishes
                        // this screen. The other three reply handlers repeat this block.
                        if(status!=null && status.equals("500")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                            CommonActivity.CLEAR_SHAREDPREFERENCE(FranchiseStaffLedgerActivity.this);
                            Intent intent=new Intent(FranchiseStaffLedgerActivity.this,LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(0,0);
                            finish();
                        }
                        // Code "100" only shows the server's message. The rows, balances and
                        // spinners keep what they had.
                        if(status!=null && status.equals("100")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        }
                        // Runs after every reply that parsed, whatever its code, so the dialog
                        // never stays up after a handled reply.
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    // Reached only for a null or "" reply. The current list, emptied by
                    // CALLAftetDateChange or still the initial empty list, is shown together with
                    // the no-record layout.
                    adapter=new FranchiseStaffLedgerAdapter(FranchiseStaffLedgerActivity.this,arrayList);
                    listView.setAdapter(adapter);
                    layout_norecord.setVisibility(View.VISIBLE);
                    text_finalclosing.setVisibility(View.GONE);
                    if (progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout or HTTP error only hides the dialog. No message is shown, and the
                // views keep their previous content.
                if (progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body at send time, so these
                // values are the fields as they are when the request goes out, not when it was
                // created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", str_staffid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);
                // The center-head spinner's choice ("" for all).
                params.put("supervisorid", supervisorid);
                params.put("frmdate", edit_fromdate.getText().toString());
                params.put("todate", edit_todate.getText().toString());
                // the access token is left out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("accesstoken");
                System.out.println(" PARAMS %%%%  " + logParams.toString());
                return params;
            }
        };
        // Each call makes its own queue. The finished listener stops that queue once its single
        // request completes, so the queue's dispatcher threads do not outlive it. The listener is
        // registered before the request is added, so it cannot miss the finish.
        RequestQueue requestQueue = Volley.newRequestQueue(FranchiseStaffLedgerActivity.this);
        // The first attempt times out after 12500 ms. With Volley's defaults of one retry and a
        // backoff multiplier of 1, the retry's timeout grows to 12500 + 12500 = 25000 ms. A dead
        // connection therefore reaches the error listener after about 37.5 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the center heads for the franchise and sets them on the head spinner. Replies are
     * handled as in the ledger loader, except that code 300 rebuilds the head list instead of the
     * rows.
     */
    private void CenterHeadList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.franchise_spvlist_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response  &&&&&&  " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getString("code");
                        message = jsonObject.getString("msg");
                        if (status!=null && status.equals("300")) {
                            arrayList_centerhead = new ArrayList<>();
                            // The "All" entry is added before the loop, so position 0 stands for
                            // every head and sends "" as supervisorid. It also means the list is
                            // never empty from here on.
                            arrayList_centerhead.add(new CenterModel("","---All Center Head---"));
                            JSONArray array = jsonObject.getJSONArray("supervisor");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String str_centerheadid = object.getString("supervisorid");
                                    String str_centerheadname = object.getString("supervisorname");
                                    CenterModel model = new CenterModel(str_centerheadid,
                                            str_centerheadname);
                                    arrayList_centerhead.add(model);
                                }
                                if (arrayList_centerhead!=null && arrayList_centerhead.size() !=0){
                                    System.out.println("ARRAY SIZE  "+arrayList_centerhead.size());
                                    // Setting a new adapter resets the spinner to position 0.
                                    // Through the head listener, this clears the center and staff
                                    // choices and starts the center load.
                                    centerhead_adapter=new SpinnerCenterAdapter(arrayList_centerhead,FranchiseStaffLedgerActivity.this);
                                    spinner_centerhead.setAdapter(centerhead_adapter);
                                }else {
                                    centerhead_adapter=new SpinnerCenterAdapter(arrayList_centerhead,FranchiseStaffLedgerActivity.this);
                                    spinner_centerhead.setAdapter(centerhead_adapter);
                                }
                            }
                        }
                        if(status!=null && status.equals("500")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                            CommonActivity.CLEAR_SHAREDPREFERENCE(FranchiseStaffLedgerActivity.this);
                            Intent intent=new Intent(FranchiseStaffLedgerActivity.this,LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(0,0);
                            finish();
                        }
                        if(status!=null && status.equals("100")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        }
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed head request leaves the head spinner as it was, empty on the first
                // load. No center or staff load starts until a later success.
                if (progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the current supervisorid: "" on the first load, and the last head picked
                // after a retry.
                params.put("supervisorid", supervisorid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                // the access token is left out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("accesstoken");
                System.out.println(" PARAMS %%%%  " + logParams.toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(FranchiseStaffLedgerActivity.this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the centers under the chosen head. It is called only from the head listener, after
     * supervisorid has been set and the center spinner emptied.
     */
    private void CenterList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.spvcenterlist_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response  &&&&&&  " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getString("code");
                        message = jsonObject.getString("msg");
                        if (status!=null && status.equals("300")) {
                            arrayList_center = new ArrayList<>();
                            // As with heads, the "" entry makes position 0 mean all centers. A
                            // head with no centers still gets a one-entry spinner, so the center
                            // listener still fires.
                            arrayList_center.add(new CenterModel("","---All Center---"));
                            JSONArray array = jsonObject.getJSONArray("centerlist");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String str_centerid = object.getString("centerid");
                                    String str_centername = object.getString("centername");
                                    CenterModel model = new CenterModel(str_centerid, str_centername);
                                    arrayList_center.add(model);
                                }
                                if (arrayList_center!=null && arrayList_center.size() !=0){
                                    System.out.println("ARRAY SIZE  "+arrayList_center.size());
                                    // The new adapter's position-0 selection runs the center
                                    // listener. str_centerid becomes "", the staff list loads, and
                                    // the ledger reloads again.
                                    center_adapter=new SpinnerCenterAdapter(arrayList_center,FranchiseStaffLedgerActivity.this);
                                    spinner_center.setAdapter(center_adapter);
                                }else {
                                    center_adapter=new SpinnerCenterAdapter(arrayList_center,FranchiseStaffLedgerActivity.this);
                                    spinner_center.setAdapter(center_adapter);
                                }
                            }
                        }
                        if(status!=null && status.equals("500")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                            CommonActivity.CLEAR_SHAREDPREFERENCE(FranchiseStaffLedgerActivity.this);
                            Intent intent=new Intent(FranchiseStaffLedgerActivity.this,LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(0,0);
                            finish();
                        }
                        if(status!=null && status.equals("100")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        }
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the head id and credentials are sent. The center id is not part of this
                // request.
                params.put("supervisorid", supervisorid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                // the access token is left out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("accesstoken");
                System.out.println(" PARAMS %%%%  " + logParams.toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(FranchiseStaffLedgerActivity.this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the staff for the chosen head and center, with an "All Staff" entry of id "" first. It
     * is called only from the center listener, after the staff adapter has been dropped.
     */
    private void StaffList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.stafflist_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response  &&&&&&  " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getString("code");
                        message = jsonObject.getString("msg");
                        if (status!=null && status.equals("300")) {
                            arrayList_staff = new ArrayList<>();
                            arrayList_staff.add(new CenterModel("","---All Staff---"));
                            JSONArray array = jsonObject.getJSONArray("stafflist");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String str_id = object.getString("staffid");
                                    String str_staffname = object.getString("staffname");
                                    CenterModel model = new CenterModel(str_id, str_staffname);
                                    arrayList_staff.add(model);
                                }
                                if (arrayList_staff!=null && arrayList_staff.size() !=0){
                                    System.out.println("ARRAY SIZE  "+arrayList_staff.size());
                                    // The new adapter's position-0 selection runs the staff
                                    // listener. That sets str_staffid to "" and reloads the ledger
                                    // once more.
                                    staff_adapter=new SpinnerCenterAdapter(arrayList_staff,FranchiseStaffLedgerActivity.this);
                                    spinner_staff.setAdapter(staff_adapter);
                                }else {
                                    staff_adapter=new SpinnerCenterAdapter(arrayList_staff,FranchiseStaffLedgerActivity.this);
                                    spinner_staff.setAdapter(staff_adapter);
                                }
                            }
                        }
                        if(status!=null && status.equals("500")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                            CommonActivity.CLEAR_SHAREDPREFERENCE(FranchiseStaffLedgerActivity.this);
                            Intent intent=new Intent(FranchiseStaffLedgerActivity.this,LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(0,0);
                            finish();
                        }
                        if(status!=null && status.equals("100")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        }
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends both supervisorid and str_centerid as they are at send time, so a quick
                // second pick is reflected if it lands before dispatch.
                Map<String, String> params = new HashMap<String, String>();
                params.put("supervisorid", supervisorid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);
                // the access token is left out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("accesstoken");
                System.out.println(" PARAMS %%%%  " + logParams.toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(FranchiseStaffLedgerActivity.this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow simply finishes this screen instead of navigating to a declared parent.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, so it holds even if something else changed it while
        // the screen was paused.
        getSupportActionBar().setTitle("Staff Ledger");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing avoids a leaked-window error when the screen
        // is destroyed while a request is in progress.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Pads values for the date text: 7 gives "07" and 12 gives "12". Any value of 9 or less, 0
     * included, gets a leading zero. The pickers here only pass days 1 to 31 and months 1 to 12.
     */
    public static String checkDigit(int number)
    {
        return number<=9?"0"+number:String.valueOf(number);
    }
}
