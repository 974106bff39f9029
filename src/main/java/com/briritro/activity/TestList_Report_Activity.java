/*
 * Lists a patient's tests with their report status. The center id, patient id and patient name
 * arrive as intent extras. When the network is available, onCreate shows a blocking progress
 * dialog and calls TESTList. TESTList posts those ids with the stored staff id, access token and
 * franchise id. It turns each row of the response into a TestListModelClass and hands the list,
 * with the patient name, to TestList_ReportAdapter. A failed request or unparsable response
 * reveals the no-internet layout, whose retry button starts the same sequence on a fresh list. An
 * empty result shows the no-record layout, and a "500" code logs the user out.
 */
package com.briritro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.TestList_ReportAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.TestListModelClass;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestList_Report_Activity extends AppCompatActivity
{
    ListView listView;
    /**
     * TESTList appends rows here, so the list must be replaced with an empty one before each new
     * request, as the retry handler does. Otherwise a second successful load would show every row
     * twice.
     */
    ArrayList<TestListModelClass> test_model;
    TestList_ReportAdapter adapter;
    private AppPreference appPreference;
    private ProgressDialog progressDialog;

    private Button button_retry;
    private RelativeLayout layout_nointernet,layout_norecord;

    /**
     * Sent to the server as centerid and patientid. The name also serves as the action bar title
     * and is passed to the adapter.
     */
    private String str_centerid="",str_pid="",str_pname="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list_report);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference=new AppPreference(TestList_Report_Activity.this);
        if (getIntent().getExtras()!=null)
        {
            str_centerid=getIntent().getStringExtra("CENTERID");
            str_pid=getIntent().getStringExtra("PID");
            str_pname=getIntent().getStringExtra("PNAME");
            getSupportActionBar().setTitle(str_pname);
        }

        button_retry =(Button) findViewById(R.id.button_retry);
        layout_nointernet=(RelativeLayout)findViewById(R.id.include_nointernet);
        layout_norecord=(RelativeLayout)findViewById(R.id.layout_norecord);
        progressDialog=new ProgressDialog(TestList_Report_Activity.this);
        listView=(ListView)findViewById(R.id.listview_testlist);
        test_model = new ArrayList<>();

        // When offline at start, no request is made and the no-internet layout waits for the retry
        // button.
        if (CommonActivity.isNetworkAvailable(TestList_Report_Activity.this))
        {
            progressDialog.setMessage("Waiting.....");
            // Non-cancelable, so back cannot dismiss it while the request runs; it stays until one
            // of TESTList's listeners dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            TESTList();
        }
        else
        {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the device is still offline the click does nothing and the no-internet
                // layout stays visible.
                if (CommonActivity.isNetworkAvailable(TestList_Report_Activity.this)) {
                    test_model = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    TESTList();
                }
            }
        });
    }
    private void TESTList()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.report_pataint_test_list_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response  &&&&&&  "+response);
                        if (response!=null)
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);

                                String status = jsonObject.getString("code");
                                String message = jsonObject.getString("msg");
                                // Only "300" carries rows. "500" and "100" are handled by the
                                // checks that follow, and any other code just dismisses the
                                // dialog.
                                if (status!=null && status.equals("300"))
                                {
                                    // The key names include spaces and must match the server's
                                    // exact spelling. A missing key throws JSONException, and the
                                    // catch block dismisses the dialog and shows the no-internet
                                    // layout with its retry.
                                    JSONArray jsonArray=jsonObject.getJSONArray("Patient Test List");
                                    if (jsonArray!=null)
                                    {
                                        for (int i =0; i <jsonArray.length();i++)
                                        {
                                            JSONObject objReg = jsonArray.getJSONObject(i);

                                            String test_id = objReg.getString("Test Id");
                                            String test_name = objReg.getString("Test name");
                                            String status_test = objReg.getString("Status");
                                            String sample_time = objReg.getString("Sample_collection_time");
                                            String receive_time = objReg.getString("Receiving_date_time");
                                            String approve_time = objReg.getString("Approval_date_time");
                                            String test_status = objReg.getString("Test_status");
                                            String report_link = objReg.getString("Report_link");

                                            // Arguments go in the order id, name, status, report
                                            // link, test status, then sample, receive and approval
                                            // times. This differs from the order in which the keys
                                            // are read above.
                                            test_model.add(new TestListModelClass(test_id,test_name,status_test,
                                                    report_link,test_status,sample_time,receive_time,approve_time));

                                        }
                                        // An empty "Patient Test List" array leaves the list empty
                                        // and shows the no-record layout. A non-empty one builds a
                                        // new adapter each time, so a retry replaces what the list
                                        // view showed before.
                                        if (test_model!=null && test_model.size()!=0)
                                        {
                                            layout_norecord.setVisibility(View.GONE);
                                            adapter=new TestList_ReportAdapter(TestList_Report_Activity.this,test_model,str_pname);
                                            listView.setAdapter(adapter);
                                        }
                                        else
                                        {
                                            layout_norecord.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                if (status!=null && status.equals("500"))
                                {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    // Stored preferences are wiped, then login opens in a fresh
                                    // task with this activity and its back stack cleared.
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(TestList_Report_Activity.this);
                                    Intent intent = new Intent(TestList_Report_Activity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                                if (status!=null && status.equals("100")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                }
                                if (progressDialog!=null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                            catch (JSONException e) {

                                e.printStackTrace();
                                if (progressDialog!=null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                                layout_nointernet.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            // A null response only dismisses the dialog; the no-internet layout is
                            // not shown.
                            if (progressDialog!=null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (progressDialog!=null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        // Timeouts and network errors expose the no-internet layout so the retry
                        // button can resend the request.
                        layout_nointernet.setVisibility(View.VISIBLE);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("patientid", str_pid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(TestList_Report_Activity.this);

        // Up to two attempts. The first times out after 12500 ms, and Volley's backoff with
        // multiplier 1 doubles the timeout to 25000 ms for the single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                1,
                1f));

        // A fresh queue is created per call. This listener stops it once its request finishes,
        // whether it succeeded, failed or was cancelled, so the queue's dispatcher threads do not
        // stay running after each load.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // finish() closes the screen, and returning true marks the up press as handled.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        // Restores the patient name as title on every resume; an empty or missing name leaves the
        // current title unchanged.
        if (str_pname!=null && !str_pname.equals(""))
        {
            getSupportActionBar().setTitle(str_pname);
        }
        super.onResume();
    }
}
