/*
 * Fetches the scheme list with a Volley POST that carries the stored staff id, access token and
 * franchise id, and shows it in a SchemeAdapter. Each entry becomes a SchemeModel holding its own
 * SchemeTestModel tests. onCreate finds the views and calls SchemeList once, and the retry button
 * calls it again. Reply code "300" fills the list; "500" clears the saved session and restarts at
 * LoginActivity in a fresh task; any other code only toasts the server's message. The progress
 * dialog shown before the request is dismissed in both the response and error listeners.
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
import com.briritro.Adapter.SchemeAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.SchemeModel;
import com.briritro.Model.SchemeTestModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The schemes (packages) on offer, each with its tests; a row opens its detail.
 */
public class SchemeListActivity extends AppCompatActivity {

    /**
     * Found in onCreate after setContentView; SchemeList reads these views, so it must not run
     * before those lookups.
     */
    private ListView listView;
    private RelativeLayout layout_nointernet, layout_norecord;
    private Button button_retry;
    /**
     * One dialog is reused across retries; SchemeList makes it non-cancelable, so the user cannot
     * dismiss it while a request is in flight.
     */
    private ProgressDialog progressDialog;
    /**
     * Supplies the staff id, token and franchise id that getParams posts as form fields.
     */
    private AppPreference appPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schemelist);
        // Shows the up arrow, which onSupportNavigateUp answers by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Schemes");
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);

        listView = (ListView) findViewById(R.id.listview_scheme);
        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeList();
            }
        });
        // First load; the retry button repeats this same call.
        SchemeList();
    }

    private void SchemeList() {
        // Offline, it only reveals the no-internet panel and sends nothing; the retry button on
        // that panel calls back in here.
        if (!CommonActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.VISIBLE);
            return;
        }
        // Hides the panel left by an earlier offline attempt before the new request starts.
        layout_nointernet.setVisibility(View.GONE);
        progressDialog.setMessage("Waiting.....");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.packagelist_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException if "code" or "msg" is missing, which
                            // skips every branch below and lands in the catch.
                            String status = jsonObject.getString("code");
                            String message = jsonObject.getString("msg");
                            // getString also turns a numeric code into text, so both 300 and "300"
                            // in the reply match here.
                            if (status.equals("300")) {
                                // The whole list is built before the adapter is set, so a bad
                                // entry partway through throws and leaves the previous adapter on
                                // screen.
                                ArrayList<SchemeModel> arrayList = new ArrayList<>();
                                JSONArray jsonary = jsonObject.getJSONArray("packagelist");
                                for (int i = 0; i < jsonary.length(); i++) {
                                    JSONObject object = jsonary.getJSONObject(i);
                                    // Each scheme gets its own test list, filled from its
                                    // "testlist" array in array order.
                                    ArrayList<SchemeTestModel> array_test = new ArrayList<>();
                                    JSONArray testary = object.getJSONArray("testlist");
                                    for (int j = 0; j < testary.length(); j++) {
                                        JSONObject test = testary.getJSONObject(j);
                                        array_test.add(new SchemeTestModel(test.getString("testname"),
                                                test.getString("parameter"), test.getString("price")));
                                    }
                                    arrayList.add(new SchemeModel(object.getString("id"), object.getString("packagename"),
                                            object.getString("offeramount"), object.getString("totalamount"),
                                            object.getString("description"), object.getString("offerstart"),
                                            object.getString("offerend"), array_test));
                                }
                                listView.setAdapter(new SchemeAdapter(SchemeListActivity.this, arrayList));
                                // An empty "packagelist" still installs an empty adapter; 0
                                // entries shows the no-record layout and, for example, 3 entries
                                // hide it.
                                layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                            } else if (status.equals("500")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                // Code 500 ends the session: the stored preferences are cleared
                                // before login opens, so the next login starts with no old user
                                // data.
                                CommonActivity.CLEAR_SHAREDPREFERENCE(SchemeListActivity.this);
                                Intent i = new Intent(SchemeListActivity.this, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // task, so back from login cannot return to this screen.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                // With zero enter and exit animations, the switch to login is
                                // immediate.
                                overridePendingTransition(0, 0);
                                finish();
                            } else {
                                // Any other code, for example "400", leaves the list as it was and
                                // shows the server's message for longer.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after every branch and after a JSON error, so the dialog
                        // closes whether or not the reply could be parsed.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure only closes the dialog; the list and both
                        // panels stay as they were.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as the form body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };
        // A new queue is made for each call, and the listener below stops it once its single
        // request finishes, so repeated retries do not leave queues running.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Each attempt has a 12.5 s timeout, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(postRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to whatever started it.
        finish();
        return true;
    }
}
