/*
 * Lists the staff member's TRFs at one center and filters them by the search text. onResume calls
 * LoadList each time the screen shows, including the first time after onCreate, so onCreate starts
 * no load itself. LoadList updates the no-internet layout and calls MyTRFList. On code "300" the
 * reply replaces arrayList and a new MyTRFAdapter is built with the center id and discount
 * strings. The current search text is then applied again, so a reload keeps the filter. The search
 * watcher filters through the adapter field, which stays null until the first successful load.
 */
package com.briritro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.briritro.Adapter.MyTRFAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.MyTRFModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The staff's TRFs at one center (CENTERID), searchable by name; a row's buttons open the update
 * and add-test screens. The list loads each time the screen shows, so their changes appear.
 */
public class MyTRFActivity extends AppCompatActivity {

    private Button button_retry;
    private RelativeLayout layout_nointernet, layout_norecord;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    private ArrayList<MyTRFModel> arrayList;
    private EditText edit_search;
    private ListView listView;
    /**
     * Null until the first "300" reply, then replaced by a new adapter on each successful load.
     */
    private MyTRFAdapter adapter;
    /**
     * str_fd and str_fld keep their "0" defaults in this class and are handed to each new adapter.
     * str_centerid is replaced in onCreate.
     */
    private String str_centerid = "", str_fd = "0", str_fld = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytrf);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My TRF");
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);
        // The center id comes from the tapped row in CollectionCenterActivity and is sent with
        // every list request.
        str_centerid = getIntent().getStringExtra("CENTERID");

        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        edit_search = (EditText) findViewById(R.id.edittext_mytrf_search);
        listView = (ListView) findViewById(R.id.listview_mytrf);
        arrayList = new ArrayList<>();

        // The retry goes through LoadList, which checks the network again and hides or shows the
        // no-internet layout itself.
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadList();
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the first load has finished filters nothing, but the text is not
                // lost: it is applied to the adapter after the load.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and again after returning from the update or add-test screens, so
        // their changes are fetched again.
        LoadList();
    }

    private void LoadList() {
        if (CommonActivity.isNetworkAvailable(this)) {
            // Hidden on every load attempt, so a retry that goes online clears the earlier offline
            // state.
            layout_nointernet.setVisibility(View.GONE);
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            MyTRFList();
        } else {
            // When offline, the list and adapter from any earlier load stay as they were beneath
            // the no-internet layout.
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "300" carries the trflist array, "500" ends the session, "100" only shows msg.
     */
    private void MyTRFList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.mytrf_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("300")) {
                                // Rebuilt for each reply, so repeated resumes never duplicate
                                // rows.
                                arrayList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("trflist");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject trf = jsonArray.getJSONObject(i);
                                    arrayList.add(new MyTRFModel(trf.getString("customerid"), trf.getString("referencenumber"),
                                            trf.getString("customername"), trf.getString("mobilenumber"), trf.getString("datetime"),
                                            trf.getString("test"), trf.getString("remark"), trf.getString("totalamount"),
                                            trf.getString("customerdiscount"), trf.getString("afterdiscount"), trf.getString("paid"),
                                            trf.getString("balance"), trf.getString("status"), trf.getString("referredbyid"),
                                            trf.getString("customerdiscount")));
                                }
                                // A "300" reply with an empty trflist shows the no-record layout.
                                layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                                // Each load builds a new adapter on the new list, with the same
                                // center id and discount strings.
                                adapter = new MyTRFAdapter(MyTRFActivity.this, arrayList, str_fd, str_fld, str_centerid);
                                listView.setAdapter(adapter);
                                // For example, with "ra" in the search box, a reload on return
                                // shows only the rows that the adapter's filter matches for "ra".
                                adapter.filter(edit_search.getText().toString());
                            }
                            // Ends the session the same way as the center list: msg, cleared
                            // preferences and a fresh task at LoginActivity.
                            if (code.equals("500")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                CommonActivity.CLEAR_SHAREDPREFERENCE(MyTRFActivity.this);
                                Intent intent = new Intent(MyTRFActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                            if (code.equals("100")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A missing key or a reply that is not JSON is only logged. The
                            // previous adapter stays on the list, and the dialog is still
                            // dismissed below.
                            e.printStackTrace();
                        }
                        // This dismiss follows every branch and any parse failure.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error or timeout only closes the dialog, with no message and
                        // no no-internet layout.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The same staff credentials as the center list, plus the center id from the
                // intent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);
                return params;
            }
        };
        // A new queue per load, stopped by its finished listener once this request completes.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // One attempt with a 12,500 ms timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow finishes this screen and returns to the center list.
        finish();
        return true;
    }
}
