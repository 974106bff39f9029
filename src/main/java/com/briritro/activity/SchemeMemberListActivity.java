/*
 * Fetches the members of one package from the server and shows them in a ListView, with
 * swipe-to-refresh, a retry button and no-internet and no-record layouts. onCreate reads the
 * package id from the "PACKAGEID" extra, wires the refresh and retry handlers and, when a network
 * is available, shows a blocking progress dialog and calls MemberList. MemberList posts the staff
 * id, token and franchise id from AppPreference together with the package id. Its response
 * listener parses the JSON and, depending on the "code" field, rebuilds the adapter, logs the user
 * out or shows a toast. arrayList is shared between the handlers and the callback, so each caller
 * gives it a fresh list before fetching.
 */
package com.briritro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.SchemeMemberListAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.PackageMemberListModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeMemberListActivity extends AppCompatActivity {


    private ListView listView;
    /**
     * The response loop appends parsed members here, so the list is replaced before every fetch;
     * without that, a refresh would show each member twice.
     */
    private ArrayList<PackageMemberListModel> arrayList;
    private SwipeRefreshLayout swipeLayout;
    private RelativeLayout layout_nointernet,layout_norecord;
    private Button button_retry;
    private ProgressDialog progressDialog;
    /**
     * Stays empty unless the launching intent has extras, and is sent as Package_id in every
     * request.
     */
    private String str_packageid="";
    private AppPreference appPreference;
    /**
     * These hold the last response's code and msg; they are written and read only inside the
     * response callback.
     */
    private String status,message;
    private SchemeMemberListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schememeberlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference =new AppPreference(this);

        if(getIntent().getExtras()!=null){
            str_packageid=getIntent().getStringExtra("PACKAGEID");
        }

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        button_retry =(Button)findViewById(R.id.button_retry);
        layout_nointernet=(RelativeLayout)findViewById(R.id.include_nointernet);
        layout_norecord=(RelativeLayout)findViewById(R.id.layout_norecord);
        progressDialog =new ProgressDialog(this);
        listView =(ListView)findViewById(R.id.listview_balance);
        arrayList=new ArrayList<>();


        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline refresh fetches nothing and leaves the visible layouts unchanged;
                // only the spinner below is stopped.
                if(CommonActivity.isNetworkAvailable(SchemeMemberListActivity.this)){
                    arrayList=new ArrayList<>();
                    layout_norecord.setVisibility(View.GONE);
                    layout_nointernet.setVisibility(View.GONE);
                    MemberList();
                }

                // The spinner is stopped after a fixed 3000 ms whether or not the request has
                // finished, so it can disappear before the list updates.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        // Stop animation (This will be after 3 seconds)
                        swipeLayout.setRefreshing(false);
                    }
                }, 3000); // Delay in millis
            }
        });

        // The progress dialog cannot be cancelled and is dismissed only in MemberList's callbacks,
        // so every response path has to dismiss it.
        if(CommonActivity.isNetworkAvailable(SchemeMemberListActivity.this)){
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            MemberList();
        }else{
            layout_nointernet.setVisibility(View.VISIBLE);
        }


        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the network is still unavailable, retry does nothing and the no-internet
                // layout stays.
                if (CommonActivity.isNetworkAvailable(SchemeMemberListActivity.this)) {
                    arrayList=new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    MemberList();
                }
            }
        });

    }


    /**
     * Builds a form POST to packagememberlist_api and hands it to a fresh queue. All UI changes
     * happen later in the listeners, which Volley delivers on the main thread.
     */
    private void MemberList() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.packagememberlist_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response  &&&&&&  " + response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // getString throws JSONException when "code" or "msg" is missing,
                                // and the catch dismisses the dialog and shows the no-internet
                                // layout with its retry.
                                status = jsonObject.getString("code");
                                message = jsonObject.getString("msg");



                                if(status!=null) {
                                    // Only code "300" touches the list; any other code leaves the
                                    // current adapter in place.
                                    if (status.equals("300")) {

                                        JSONArray jsonary = jsonObject.getJSONArray("memberlist");
                                        if (jsonary != null) {
                                            // Each member object must carry all eleven fields. If
                                            // one is missing, getString throws and the response
                                            // ends in the catch without showing any of the members
                                            // already parsed.
                                            for (int i = 0; i < jsonary.length(); i++) {

                                                JSONObject object = jsonary.getJSONObject(i);
                                                String id = object.getString("Id");
                                                String name = object.getString("Name");
                                                String mobile= object.getString("Mobile");
                                                String email= object.getString("Email");
                                                String gender= object.getString("Gender");
                                                String dob= object.getString("DOB");
                                                String age= object.getString("Age");
                                                String address= object.getString("Address");
                                                String remark= object.getString("Remark");
                                                String createddate= object.getString("Created_date");
                                                String createdtime= object.getString("Created_time");



                                                PackageMemberListModel model = new PackageMemberListModel(id,name, mobile, email, gender,
                                                        dob, age, address, remark, createddate, createdtime);
                                                arrayList.add(model);
                                            }

                                            // An empty memberlist shows the no-record layout,
                                            // while a non-empty one replaces the adapter outright
                                            // instead of notifying the old one.
                                            if(arrayList!=null && arrayList.size()!=0) {
                                                layout_norecord.setVisibility(View.GONE);
                                                adapter=new SchemeMemberListAdapter(SchemeMemberListActivity.this,arrayList);
                                                listView.setAdapter(adapter);
                                            }else{
                                                layout_norecord.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }

                                // Code "500" clears the stored preferences and starts
                                // LoginActivity in a new cleared task, which removes this screen
                                // and those beneath it, with no transition animation.
                                if(status!=null&&status.equals("500")){
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(SchemeMemberListActivity.this);
                                    Intent i =new Intent(SchemeMemberListActivity.this,LoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }

                                // Code "100" only shows the server message, and the list and
                                // layouts stay as they were.
                                if(status!=null&&status.equals("100")){
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                }


                                // Every parsed response reaches this point, including code "500"
                                // after finish(), so the dialog is always closed.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // A malformed body is reported through the same no-internet layout
                                // as a network error, so its retry button runs the fetch again.
                                layout_nointernet.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                },




                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Timeouts and HTTP failures land here once Volley's retries are used up,
                        // and the no-internet layout then offers a retry.
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        layout_nointernet.setVisibility(View.VISIBLE);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The values are read from AppPreference when the request is sent, and viewmember
                // is always sent as "1".
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken",appPreference.getToken());
                params.put("franchiseid",appPreference.getFranchiseid());
                params.put("Package_id",str_packageid);
                params.put("viewmember", "1");

                return params;
            }
        };
        // A new RequestQueue is created on every call to MemberList, stopped once its one request
        // has finished.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Each attempt waits up to 12500 ms, and Volley's default retry count and backoff
        // multiplier apply between attempts.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(postRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As on the detail screen, the title is reapplied every time the activity resumes.
        getSupportActionBar().setTitle("Member List");
    }
}
