/*
 * Shows, for the signed-in franchise, how many tests were run per test name over a date range,
 * optionally narrowed to one center picked from a spinner. onCreate wires the views, fills both
 * date fields with CommonActivity.getDate(), and, when online, fires CenterList and TRFList
 * together behind one progress dialog. Picking a center or a date goes through
 * CALLAftetDateChange, which reruns TRFList with the current centerid and the text of both date
 * fields. Both request methods post the stored token and franchise id and write the shared status
 * and message fields. A code of "500" in either reply clears preferences and returns to
 * LoginActivity.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Franchise.Adapter.CenterWiseAllTestAdapter;
import com.briritro.Franchise.Adapter.SpinnerCenterAdapter;
import com.briritro.Franchise.Model.CenterwiseAllTestModel;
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
 * Holds the selected center id and both lists as fields, so the listeners and the Volley
 * callbacks, which all run later, read and replace the same state.
 */
public class CenterWiseAllTestActivity extends AppCompatActivity {

    private Spinner spinner_center;
    /**
     * Both date fields are read as plain text when TRFList builds its parameters, so their
     * displayed text is exactly what the server receives.
     */
    private static EditText edit_fromdate,edit_todate;
    private AppPreference appPreference;
    private TextView text_nooftest;
    private static int str_datekey;
    private ProgressDialog progressDialog;
    /**
     * centerid starts empty and is replaced from the spinner. status and message are overwritten
     * by whichever reply is handled last, so they only describe the most recent response.
     */
    private String centerid ="",status,message;
    /**
     * Once CenterList succeeds, index 0 holds the "---All Center---" entry, so spinner positions
     * map directly onto this list.
     */
    private ArrayList<CenterModel>arrayList_center;
    private SpinnerCenterAdapter center_adapter;
    private RelativeLayout layout_nointernet,layout_norecord;
    private Button button_retry;
    /**
     * Rebuilt from scratch on each successful TRFList reply; rows keep the order in which the
     * server lists them.
     */
    private ArrayList<CenterwiseAllTestModel>arrayList;
    private CenterWiseAllTestAdapter adapter;
    private ExpandableHeightListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_alltest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appPreference=new AppPreference(this);
        progressDialog=new ProgressDialog(this);
        spinner_center=(Spinner)findViewById(R.id.spinner_centerlist);
        text_nooftest=(TextView)findViewById(R.id.textView_nooftest);
        edit_fromdate=(EditText)findViewById(R.id.edittext_ledger_fromdate);
        edit_todate=(EditText)findViewById(R.id.edittext_ledger_todate);
        button_retry=(Button)findViewById(R.id.button_retry);
        layout_nointernet=(RelativeLayout)findViewById(R.id.include_nointernet);
        layout_norecord=(RelativeLayout)findViewById(R.id.layout_norecord);

        listView=(ExpandableHeightListView)findViewById(R.id.listview_customerbalance);
        listView.setExpanded(true);
        listView.setFocusable(false);
        Calendar c = Calendar.getInstance();
        int year= c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // Both dates start as the same day, so the first request asks for a single-day range until
        // the user changes either field.
        edit_fromdate.setText(CommonActivity.getDate());
        edit_todate.setText(CommonActivity.getDate());
        arrayList_center=new ArrayList<CenterModel>();
        arrayList=new ArrayList<CenterwiseAllTestModel>();
        spinner_center.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The size check ignores selection events that arrive while the center list is
                // still empty, before CenterList has filled it or right after a retry reset.
                // Setting the adapter in CenterList usually makes the spinner report position 0,
                // so the "All Center" entry's empty id is sent and TRFList runs again right after
                // the initial load.
                if(arrayList_center!=null&&arrayList_center.size()!=0){
                    centerid=arrayList_center.get(i).getId();
                    CALLAftetDateChange();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Centers and tests are requested at the same time. Both callbacks dismiss the same
        // dialog, so it closes when the first of the two replies arrives, not when both are done.
        if(CommonActivity.isNetworkAvailable(this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            CenterList();
            TRFList();
        }else {
            // When the screen starts offline, only the no-internet layout is shown, and the retry
            // button is the way to load again.
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retry reloads the centers and the test list.
                if(CommonActivity.isNetworkAvailable(CenterWiseAllTestActivity.this)) {
                    // Both lists are emptied before the reload. Until CenterList answers, the
                    // empty center list makes the spinner listener ignore selections.
                    arrayList_center = new ArrayList<CenterModel>();
                    arrayList = new ArrayList<CenterwiseAllTestModel>();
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
                // The picker opens on today rather than on the date already in the field.
                Calendar c = Calendar.getInstance();
                final int year =c.get(Calendar. YEAR );
                int mon =c.get(Calendar. MONTH );
                int day = c.get(Calendar.DAY_OF_MONTH );
                DatePickerDialog dpd = new DatePickerDialog(CenterWiseAllTestActivity.this, new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Example: picking day 5 of the third month gives dayOfMonth 5 and month
                        // 2, since DatePicker months start at 0, so the field reads "05-03-"
                        // followed by the year. The change immediately requests new data for the
                        // current center.
                        edit_fromdate.setText(checkDigit(dayOfMonth)+"-"+checkDigit(month+1)+"-"+year);
                        CALLAftetDateChange();
                    }
                }, year, mon, day);
                // Capping the picker at the current time stops this field from holding a future
                // day.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();

            }
        });

        edit_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar c = Calendar.getInstance();
                final int year =c.get(Calendar. YEAR );
                int mon =c.get(Calendar. MONTH );
                int day = c.get(Calendar.DAY_OF_MONTH );
                DatePickerDialog dpd = new DatePickerDialog(CenterWiseAllTestActivity.this, new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Uses the same formatting as the from field; TRFList sends both fields
                        // unchanged.
                        edit_todate.setText(checkDigit(dayOfMonth)+"-"+checkDigit(month+1)+"-"+year);
                        CALLAftetDateChange();
                    }
                }, year, mon, day);
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
            }
        });


    }
    /**
     * Shared entry point for center and date changes. It shows the dialog and hides both status
     * layouts so an old message does not sit over the new result, then calls TRFList. Offline, it
     * only shows the no-internet layout and leaves the current list on screen.
     */
    private void CALLAftetDateChange() {
        if (CommonActivity.isNetworkAvailable(this)) {

            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            layout_norecord.setVisibility(View.GONE);
            layout_nointernet.setVisibility(View.GONE);
            TRFList();
        }else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the token, franchise id, centerid and both date strings to frcntwisetest_api. On code
     * "300" it replaces arrayList with the returned rows and rebinds the list view. Volley calls
     * getParams when it sends the request, so the values are those in the fields at send time.
     */
    private void TRFList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.frcntwisetest_api,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response  &&&&&&  "+response);
                        // A null or empty body skips parsing. It rebinds whatever arrayList
                        // currently holds and shows the no-record layout.
                        if(response!=null&&!response.equals("")){
                            try {
                                JSONObject js_main=new JSONObject(response);
                                status=js_main.getString("code");
                                message=js_main.getString("msg");
                                // A code other than "300", "500" or "100" changes nothing on
                                // screen apart from closing the dialog.
                                if(status!=null&&status.equals("300")){

                                    arrayList=new ArrayList<CenterwiseAllTestModel>();
                                    // The overall total comes from the top-level "totaltest" key
                                    // and is shown exactly as sent. If this key or "testlist" is
                                    // missing, a JSONException is thrown, the list view stays as
                                    // it was, and only the dialog closes.
                                    String totaltest=js_main.getString("totaltest");
                                    text_nooftest.setText(totaltest);
                                    JSONArray jsonArray=js_main.getJSONArray("testlist");
                                    if(jsonArray!=null){
                                        for(int i=0;i<jsonArray.length();i++){
                                            JSONObject js=jsonArray.getJSONObject(i);
                                            String testname =js.getString("testname");
                                            String nooftest =js.getString("totaltest");
                                            // Row numbers start at 1: the first test gets index
                                            // "1", the tenth gets "10".
                                            int d = i+1;
                                            String index = String.valueOf(d);
                                            CenterwiseAllTestModel model =new CenterwiseAllTestModel(index,testname,nooftest);

                                            arrayList.add(model);
                                        }

                                        // A "300" reply with an empty testlist still binds an
                                        // empty adapter, so the previous rows disappear and the
                                        // no-record layout takes their place.
                                        if(arrayList!=null&&arrayList.size()!=0){
                                            layout_norecord.setVisibility(View.GONE);
                                            adapter=new CenterWiseAllTestAdapter(CenterWiseAllTestActivity.this,arrayList);
                                            listView.setAdapter(adapter);

                                        }else {
                                            adapter=new CenterWiseAllTestAdapter(CenterWiseAllTestActivity.this,arrayList);
                                            listView.setAdapter(adapter);
                                            layout_norecord.setVisibility(View.VISIBLE);
                                        }


                                    }


                                }
                                // Code "500" ends the session. Stored preferences are cleared and
                                // LoginActivity starts in a fresh task, so pressing back cannot
                                // return to this screen.
                                if(status!=null&&status.equals("500")){
                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(CenterWiseAllTestActivity.this);

                                    Intent intent_login = new Intent(CenterWiseAllTestActivity.this, LoginActivity.class);
                                    intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent_login);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                                if(status!=null&&status.equals("100")){
                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                                }
                                // Closing the dialog here covers every parsed reply, whichever
                                // code it carried.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }else{
                            adapter=new CenterWiseAllTestAdapter(CenterWiseAllTestActivity.this,arrayList);
                            listView.setAdapter(adapter);
                            layout_norecord.setVisibility(View.VISIBLE);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network failures and timeouts only close the dialog. No layout or toast
                        // is shown, and the list keeps its last contents.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken",appPreference.getToken());
                params.put("franchiseid",appPreference.getFranchiseid());
                params.put("centerid",centerid);
                params.put("frmdate",edit_fromdate.getText().toString());
                params.put("todate",edit_todate.getText().toString());
                // Only the parameter names are logged, the access token stays out of the log
                System.out.println("PARAMS "+params.keySet());
                return params;
            }
        };

        // Each call builds its own queue. The finished listener stops that queue once its single
        // request completes, whether it succeeded or failed.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // 12500 ms is the initial socket timeout. DefaultRetryPolicy retries up to its default
        // count and grows the timeout by its default backoff multiplier on each retry.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Posts only the token and franchise id to frcenters_api. On code "300" it rebuilds
     * arrayList_center with the "---All Center---" entry first, followed by each returned center
     * in server order, then binds the list to the spinner.
     */
    private void CenterList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.frcenters_api,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response  &&&&&&  "+response);
                        // Only null counts as no body here. An empty string reaches the JSONObject
                        // constructor, throws JSONException, and ends with just the dialog closed.
                        if(response!=null){
                            try {
                                JSONObject js_main=new JSONObject(response);
                                status=js_main.getString("code");
                                message=js_main.getString("msg");
                                if(status!=null&&status.equals("300")){
                                    arrayList_center=new ArrayList<CenterModel>();
                                    // This first entry has an empty id, so choosing it sends an
                                    // empty centerid to TRFList.
                                    arrayList_center.add(
                                            new CenterModel("","---All Center---")
                                    );
                                    JSONArray jsonArray=js_main.getJSONArray("centerlist");
                                    if(jsonArray!=null){
                                        for(int i=0;i<jsonArray.length();i++){
                                            JSONObject js=jsonArray.getJSONObject(i);
                                            String id =js.getString("centerid");
                                            String name =js.getString("centername");
                                            CenterModel model =new CenterModel(id,name);

                                            arrayList_center.add(model);
                                        }

                                        if(arrayList_center!=null&&arrayList_center.size()!=0){
                                            System.out.println("ARRAY SIZE  "+arrayList_center.size());
                                            center_adapter=new SpinnerCenterAdapter(arrayList_center,CenterWiseAllTestActivity.this);
                                            spinner_center.setAdapter(center_adapter);

                                        }else {
                                            center_adapter=new SpinnerCenterAdapter(arrayList_center,CenterWiseAllTestActivity.this);
                                            spinner_center.setAdapter(center_adapter);
                                        }


                                    }


                                }
                                // Uses the same session-ending handling as TRFList, so either
                                // request on its own can send the user back to login.
                                if(status!=null&&status.equals("500")){
                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(CenterWiseAllTestActivity.this);

                                    Intent intent_login = new Intent(CenterWiseAllTestActivity.this, LoginActivity.class);
                                    intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent_login);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                                if(status!=null&&status.equals("100")){
                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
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
                        }else{

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A failure here leaves arrayList_center empty, so the spinner listener
                        // ignores selections and centerid stays unchanged until a retry succeeds.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken",appPreference.getToken());
                params.put("franchiseid",appPreference.getFranchiseid());


                // Only the parameter names are logged, the access token stays out of the log
                System.out.println(" PARAMS %%%%  "+   params.keySet());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Pads single digits for the day-month-year text: 7 becomes "07", and 10 stays "10".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }



    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate simply closes this screen, returning to whatever
        // started it.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the title is set in onResume, it is reapplied each time the screen comes back to
        // the foreground.
        getSupportActionBar().setTitle("ALL TEST DETAIL");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed, for example while a request is
        // pending, is closed here so it does not outlive its window. Late Volley callbacks then
        // find it not showing and skip their dismiss.
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
