/*
 * Fetches the rate list of the center passed in the Intent and shows each test with the center's
 * price and its CPL price. CallRateList checks the network, shows a blocking progress dialog and
 * calls RateList, which posts the access token, the franchise and center ids, and the stored user
 * id as supervisorid. A "300" reply builds a new PriceListAdapter, and the search box then filters
 * that adapter, so search only takes effect once a list has loaded. Code "500" clears preferences
 * and returns to login, and "100" shows the no-record view.
 */
package com.briritro.Supervisor;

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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Adapter.PriceListAdapter;
import com.briritro.Model.PriceListModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One center's rates, with a search box that narrows the list by test name.
 */
public class RateListActivity extends AppCompatActivity {

    private RelativeLayout layout_nointernet, layout_norecord;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    private ListView listView;
    private ArrayList<PriceListModel> arrayList;
    /**
     * Null until the first successful load, and replaced by a new adapter on each later success.
     */
    private PriceListAdapter adapter;
    private EditText edit_search;
    private String centerid = "", centername = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratelist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        listView = (ListView) findViewById(R.id.listview_ratelist);
        edit_search = (EditText) findViewById(R.id.editText_search);
        arrayList = new ArrayList<>();

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Guards against typing before any list has loaded, when there is no adapter to
                // filter yet.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
        });

        // Without extras both stay ""; with extras but a missing key, getStringExtra returns null
        // instead.
        if (getIntent().getExtras() != null) {
            centerid = getIntent().getStringExtra("CENTERID");
            centername = getIntent().getStringExtra("CENTERNAME");
        }

        // Loads once on creation; the retry button below calls the same entry point after an
        // offline start.
        CallRateList();
        ((Button) findViewById(R.id.button_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallRateList();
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
        getSupportActionBar().setTitle("Rate List");
        // The subtitle comes from the Intent extra and is reapplied each time the screen resumes.
        getSupportActionBar().setSubtitle(centername);
    }

    private void CallRateList() {
        // When offline, no request is made and the dialog is never shown, so there is nothing to
        // dismiss.
        if (CommonActivity.isNetworkAvailable(RateListActivity.this)) {
            layout_nointernet.setVisibility(View.GONE);
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            RateList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /*THE CENTER'S RATES*/
    private void RateList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.ratelistapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("300")) {
                        // Replaced on each success so that a retry does not add the rates a second
                        // time.
                        arrayList = new ArrayList<>();
                        JSONArray array = jsonObject.getJSONArray("ratelist");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            // The server's "testid" becomes the model id; any missing key throws
                            // before the adapter is set, leaving the earlier list in place.
                            arrayList.add(new PriceListModel(data.getString("testid"), data.getString("testname"),
                                    data.getString("price"), data.getString("cplprice")));
                        }
                        // The new adapter gets the full received list; text already in the search
                        // box is not passed to it here, only on the box's next change.
                        adapter = new PriceListAdapter(RateListActivity.this, arrayList);
                        listView.setAdapter(adapter);
                        // An empty ratelist array shows the no-record view over an empty list.
                        layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        // Saved preferences are cleared before login starts, and the flags below
                        // empty the back stack so Back can't reach this screen.
                        CommonActivity.CLEAR_SHAREDPREFERENCE(RateListActivity.this);
                        Intent intent = new Intent(RateListActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    if (code.equals("100")) {
                        // Leaves the current adapter as it is; only the no-record view and the
                        // server's message change.
                        layout_norecord.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog also closes after a parse failure or an unmatched
                // code.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog; nothing tells the user the request failed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Read when Volley sends the request, so the values come from the preferences and
                // fields at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", centerid);
                params.put("supervisorid", appPreference.getUserid());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each call builds its own queue and stops it after its one request finishes.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open dialog so it isn't left on the destroyed activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
