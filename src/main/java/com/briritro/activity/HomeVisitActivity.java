/*
 * Fetches a home-visit list for the stored user id, sent as staffid, and shows it in a ListView,
 * with separate layouts for no connection and no records. onCreate loads once if the device is
 * online, and the retry button reloads into a fresh list. Both paths go through HomeVisitList,
 * which posts the id and access token with Volley. The reply's code decides the outcome: "300"
 * fills the list, "500" clears saved preferences and sends the user to LoginActivity, and "100"
 * shows the server message. The progress dialog shown before each request is dismissed in every
 * callback path.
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
import com.briritro.Adapter.HomeVisitAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.HomeVisitModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVisitActivity extends AppCompatActivity {

    ListView listView;
    HomeVisitAdapter adapter;
    /**
     * Backing list for the adapter; each load only adds to it, which is why retry makes a new list
     * before fetching.
     */
    ArrayList<HomeVisitModel> visit_model;
    private Button button_retry;
    private RelativeLayout layout_nointernet, layout_norecord;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_visit);
        // getSupportActionBar returns null when the theme has no action bar, so this line relies
        // on one being present.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appPreference = new AppPreference(HomeVisitActivity.this);
        listView = (ListView) findViewById(R.id.listview_homevisit);

        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        progressDialog = new ProgressDialog(HomeVisitActivity.this);

        visit_model = new ArrayList<>();

        // Offline, only the no-internet layout appears and nothing is requested.
        if (CommonActivity.isNetworkAvailable(HomeVisitActivity.this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            HomeVisitList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network the tap does nothing, and the no-internet layout stays visible.
                if (CommonActivity.isNetworkAvailable(HomeVisitActivity.this)) {
                    // A fresh list, so entries from an earlier or partly parsed load are not shown
                    // twice.
                    visit_model = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    HomeVisitList();
                }
            }
        });

    }

    private void HomeVisitList() {

        StringRequest strRequest = new StringRequest(Request.Method.POST, CommonActivity.home_visit_list_api,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("response  &&&&&&  " + response);
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String str_code = object.getString("code");
                                String str_msg = object.getString("msg");

                                if (str_code != null && str_code.equals("300")) {

                                    // getJSONArray throws if the key is missing. Control then goes
                                    // to the catch block, which dismisses the dialog and shows the
                                    // no-internet layout with its retry.
                                    JSONArray jArray = object.getJSONArray("Patient List");

                                    if (jArray != null) {
                                        // Each field is read with getString, so an entry missing
                                        // any of the eight keys throws and ends the load; entries
                                        // added before it stay in visit_model, but no adapter is
                                        // set.
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject visit = jArray.getJSONObject(i);

                                            String st_patientid = visit.getString("Patient_Id");
                                            String str_patientname = visit.getString("Patient_name");
                                            String str_isapproved = visit.getString("Is_approved");
                                            String str_mobile = visit.getString("Mobile");
                                            String str_address = visit.getString("Address");
                                            String str_remark = visit.getString("Remark");
                                            String str_visitdatetime = visit.getString("Visit_date_time");
                                            String str_iscancel = visit.getString("Is_cancel");

                                            HomeVisitModel hmodel = new HomeVisitModel(st_patientid, str_mobile, str_address,
                                                    str_patientname, str_visitdatetime, str_remark, str_iscancel, str_isapproved);

                                            // Inserting at index 0 reverses server order: entries
                                            // A, B, C arrive and the list shows C, B, A.
                                            visit_model.add(0, hmodel);
                                        }

                                        // An empty array leaves visit_model empty and shows the
                                        // no-record layout instead of the list.
                                        if (visit_model != null && visit_model.size() != 0) {
                                            layout_norecord.setVisibility(View.GONE);
                                            // A new adapter is built on each successful load
                                            // rather than refreshing the old one.
                                            adapter = new HomeVisitAdapter(HomeVisitActivity.this, visit_model);
                                            listView.setAdapter(adapter);
                                        } else {
                                            layout_norecord.setVisibility(View.VISIBLE);
                                        }

                                    }
                                }

                                // "500" ends the session: stored preferences are cleared and the
                                // user is sent to LoginActivity.
                                if (str_code != null && str_code.equals("500")) {
                                    Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(HomeVisitActivity.this);
                                    Intent intent = new Intent(HomeVisitActivity.this, LoginActivity.class);
                                    // CLEAR_TASK with NEW_TASK removes every activity in the task,
                                    // so Back from the login screen cannot return here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    // Passing 0 for both animations switches off the transition.
                                    overridePendingTransition(0, 0);
                                    HomeVisitActivity.this.finish();

                                }
                                // "100" only toasts the message; a code other than 300, 500 or 100
                                // just dismisses the dialog and leaves the screen unchanged.
                                if (str_code != null && str_code.equals("100")) {
                                    Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();
                                }

                                // Runs after every code branch, including after finish() for
                                // "500", so the dialog doesn't outlive the activity.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // This covers any JSONException in the block, including a missing
                                // code or msg.
                                layout_nointernet.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A null body only dismisses the dialog and leaves every layout as it
                            // was.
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
                // Timeouts, connection failures and error HTTP statuses all end here and show the
                // no-internet layout.
                layout_nointernet.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();

                // Both values are read from AppPreference when Volley builds the body, not when
                // HomeVisitList is called.
                param.put("staffid", appPreference.getUserid());
                param.put("accesstoken", appPreference.getToken());
                // the access token is kept out of the log
                System.out.println("PARAM TEST  staffid=" + param.get("staffid"));
                return param;
            }
        };

        // A new queue per load, stopped by the finished-listener once the request completes; the
        // timeout is 12500 ms with Volley's default retries and backoff.
        RequestQueue reqQueue = Volley.newRequestQueue(this);
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        reqQueue.addRequestFinishedListener(request -> reqQueue.stop());
        reqQueue.add(strRequest);

    }

    /**
     * The Up arrow closes this activity, and returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        // The title is set on every resume, before super.onResume().
        getSupportActionBar().setTitle("Home Visit");
        super.onResume();
    }
}
