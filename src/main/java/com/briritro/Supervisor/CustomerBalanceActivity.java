/*
 * Loads and lists the customers who still have a balance at the center named in the launching
 * Intent. onCreate reads the center id and name, then CallBalanceList checks the network, shows a
 * blocking progress dialog and starts BalanceList, which posts the access token, the franchise and
 * center ids, and the stored user id as supervisorid. The reply's code picks the outcome: "300"
 * rebuilds the list, "500" clears saved preferences and returns to login, and "100" shows the
 * no-record view. The progress dialog closes after every reply or error, and the retry button
 * repeats the same path.
 */
package com.briritro.Supervisor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.CustomerBalanceModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customers of one center who still owe money, with who collected from them.
 */
public class CustomerBalanceActivity extends AppCompatActivity {

    private RelativeLayout layout_nointernet, layout_norecord;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    private ListView listView;
    private ArrayList<CustomerBalanceModel> arrayList;
    /**
     * These stay "" when the Intent has no extras; if extras exist but a key is missing,
     * getStringExtra returns null and replaces the default.
     */
    private String centerid = "", centername = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_balance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        listView = (ListView) findViewById(R.id.listview_customerbalance);
        arrayList = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            centerid = getIntent().getStringExtra("CENTERID");
            centername = getIntent().getStringExtra("CENTERNAME");
        }

        CallBalanceList();
        ((Button) findViewById(R.id.button_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallBalanceList();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume so the title and the center subtitle are reapplied whenever the screen
        // returns to the foreground.
        getSupportActionBar().setTitle("Customer Balance");
        getSupportActionBar().setSubtitle(centername);
    }

    private void CallBalanceList() {
        // When offline, only the no-internet view is shown and no request or dialog starts; the
        // retry button is the way back.
        if (CommonActivity.isNetworkAvailable(CustomerBalanceActivity.this)) {
            layout_nointernet.setVisibility(View.GONE);
            progressDialog.setMessage("Waiting.....");
            // Not cancelable, so the screen stays blocked until the response or error listener
            // dismisses the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
            BalanceList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /*CUSTOMERS WHO OWE*/
    private void BalanceList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.cust_balance_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("300")) {
                        // A fresh list on each success, so a retry replaces the earlier rows
                        // instead of appending duplicates.
                        arrayList = new ArrayList<>();
                        JSONArray array = jsonObject.getJSONArray("customerlist");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            // A missing key throws JSONException, which skips setAdapter below, so
                            // a single bad entry leaves the previous list on screen rather than
                            // showing a partial one.
                            arrayList.add(new CustomerBalanceModel(data.getString("id"), data.getString("collectby"),
                                    data.getString("cust_detail"), data.getString("total"), data.getString("afterdis"),
                                    data.getString("paid"), data.getString("balance")));
                        }
                        listView.setAdapter(new CenterCustomerBalanceAdapter(CustomerBalanceActivity.this, arrayList));
                        layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        CommonActivity.CLEAR_SHAREDPREFERENCE(CustomerBalanceActivity.this);
                        Intent intent = new Intent(CustomerBalanceActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                        // login can't return to this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    if (code.equals("100")) {
                        // Shows the no-record view over whatever list is already set; the adapter
                        // is not cleared.
                        layout_norecord.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the dialog closes even when parsing fails or the code
                // matches none of the three cases.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog closes; no message is shown and the
                // list stays as it was.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", centerid);
                params.put("supervisorid", appPreference.getUserid());
                return params;
            }
        };
        // A new queue for each call; the finished listener stops it once this single request
        // completes.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog isn't left attached to the destroyed activity's window
        // while a request is still pending.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
