/*
 * Serves as the center head's home screen. It loads the head's centers into a list, opens
 * CenterOptionActivity for a tapped center with its id and name, and opens ProfileCenterActivity
 * from the profile button. onCreate wires the listeners and calls CenterList when online;
 * otherwise it shows the no-internet layout, and the retry button repeats that check. CenterList
 * posts the stored user id, token and franchise id. In the reply, code 300 fills the list through
 * SpinnerCenterAdapter, 500 clears the session and returns to login, and 100 shows the no-record
 * layout.
 */
package com.briritro.Supervisor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.briritro.Franchise.Adapter.SpinnerCenterAdapter;
import com.briritro.Model.CenterModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The center head's home: the head's centers (a tap opens that center's options) and the profile.
 */
public class SupervisorHomeActivity extends AppCompatActivity {

    private AppPreference appPreference;
    private ProgressDialog progressDialog;
    private RelativeLayout layout_nointernet, layout_norecord;
    private ListView listView;
    /**
     * A new list replaces this one on each successful load, and the item click reads it by
     * position.
     */
    private ArrayList<CenterModel> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_home);
        getSupportActionBar().setTitle("Center Head");

        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        listView = (ListView) findViewById(R.id.listview_centerlist);
        arrayList = new ArrayList<>();

        // The field is read at tap time, so a position indexes the list from the latest load,
        // which is the one the adapter shows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SupervisorHomeActivity.this, CenterOptionActivity.class);
                intent.putExtra("CENTERID", arrayList.get(position).getId());
                intent.putExtra("CENTERNAME", arrayList.get(position).getName());
                startActivity(intent);
            }
        });

        ((Button) findViewById(R.id.button_profile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SupervisorHomeActivity.this, ProfileCenterActivity.class));
            }
        });

        ((Button) findViewById(R.id.button_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while still offline, and the no-internet layout stays
                // visible.
                if (CommonActivity.isNetworkAvailable(SupervisorHomeActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                    CenterList();
                }
            }
        });

        // The first load runs only when online. Otherwise the no-internet layout shows until retry
        // succeeds.
        if (CommonActivity.isNetworkAvailable(this)) {
            CenterList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /*THE HEAD'S CENTERS*/
    private void CenterList() {
        // CenterList shows the progress dialog itself, so callers only have to check the network
        // first.
        progressDialog.setMessage("Waiting.....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.spcenter_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // For example, a centerlist of two entries gives two rows and hides the
                    // no-record layout, while an empty array shows it.
                    if (code.equals("300")) {
                        arrayList = new ArrayList<>();
                        JSONArray array = jsonObject.getJSONArray("centerlist");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            arrayList.add(new CenterModel(data.getString("centerid"), data.getString("centername")));
                        }
                        listView.setAdapter(new SpinnerCenterAdapter(arrayList, SupervisorHomeActivity.this));
                        layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                    // The session has ended. Stored preferences are cleared, and login opens as a
                    // new task with every other screen cleared.
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        CommonActivity.CLEAR_SHAREDPREFERENCE(SupervisorHomeActivity.this);
                        Intent intent = new Intent(SupervisorHomeActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                    if (code.equals("100")) {
                        layout_norecord.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only logged. The dialog still closes below,
                    // because the catch does not return.
                    e.printStackTrace();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog closes. No message or layout change
                // follows.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These values are read when the request is sent, so they reflect what is stored
                // at that time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("supervisorid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };
        // A new queue is made for this request and stopped once the request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if a load is still running when the screen is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
