/*
 * Shows the patients of the center passed as CENTERID for the logged-in staff member. LoadList
 * checks the connection and either shows the no-internet panel or calls PatientList. PatientList
 * posts the staff credentials and center id and builds a ReportListAdapter from the reply. Typing
 * in the search box calls the adapter's filter on every change, and each reload reapplies the
 * current search text to the new adapter. The retry button reruns LoadList.
 */
package com.briritro.activity;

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
import com.briritro.Adapter.ReportListAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.ReportListModelClass;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The staff's patients at one center (CENTERID) with their report status, searchable by name or
 * date; a row opens the patient's tests or the receipt.
 */
public class ReportListActivity extends AppCompatActivity {

    private RelativeLayout layout_nointernet, layout_norecord;
    private AppPreference appPreference;
    private EditText edit_search;
    private ListView listView;
    /**
     * Null until the first successful load, which is why the search listener checks it first.
     */
    private ReportListAdapter adapter;
    /**
     * Read once from the intent, sent with every load and handed to the adapter. It is null if the
     * intent had no CENTERID extra.
     */
    private String str_centerid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Patient Report");
        appPreference = new AppPreference(this);
        str_centerid = getIntent().getStringExtra("CENTERID");

        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        edit_search = (EditText) findViewById(R.id.edittext_report_search);
        listView = (ListView) findViewById(R.id.listview_report);

        ((Button) findViewById(R.id.button_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadList();
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke or deletion and passes the whole current text.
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
        LoadList();
    }

    private void LoadList() {
        // The no-internet panel reflects only this check.
        if (CommonActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.GONE);
            PatientList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /** "300" carries the "Patient List" array, "500" ends the session, "100" only shows msg. */
    private void PatientList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.report_pataint_list_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // msg is read before the code is checked, so a reply without it ends
                            // in the catch even when the code is "300".
                            String msg = jsonObject.getString("msg");
                            if (code.equals("300")) {
                                ArrayList<ReportListModelClass> arrayList = new ArrayList<>();
                                // The array key contains a space and must match exactly.
                                JSONArray jsonArray = jsonObject.getJSONArray("Patient List");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject patient = jsonArray.getJSONObject(i);
                                    // Every field is read with getString, so one patient missing a
                                    // key abandons the whole list.
                                    arrayList.add(new ReportListModelClass(patient.getString("Patient_Id"),
                                            patient.getString("Date_time"), patient.getString("Patient_name"),
                                            patient.getString("Report_status"), patient.getString("Age_detail"),
                                            patient.getString("Mobile"), patient.getString("Receipt")));
                                }
                                // The empty panel follows the full list, not the filtered view, so
                                // a search that matches nobody leaves it hidden.
                                layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                                adapter = new ReportListAdapter(ReportListActivity.this, arrayList, str_centerid);
                                listView.setAdapter(adapter);
                                // Reapplying the search text keeps the view filtered after a
                                // retry.
                                adapter.filter(edit_search.getText().toString());
                            }
                            // The three codes are checked separately, and any other code does
                            // nothing.
                            if (code.equals("500")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                CommonActivity.CLEAR_SHAREDPREFERENCE(ReportListActivity.this);
                                Intent intent = new Intent(ReportListActivity.this, LoginActivity.class);
                                // Clearing the task keeps Back from returning to screens of the
                                // ended session.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                            if (code.equals("100")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", str_centerid);
                return params;
            }
        };
        // No retry policy is set, so Volley's default applies, unlike the 12.5 s timeouts on the
        // posting screens. The queue stops itself after this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
