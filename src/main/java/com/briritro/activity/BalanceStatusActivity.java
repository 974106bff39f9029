/*
 * Lists the payments recorded by the signed-in staff member. onCreate checks the network and calls
 * PaidList, which posts the session fields from AppPreference and fills an
 * ExpandableHeightListView with a PaidAmountAdapter; the retry button repeats the call once the
 * network is back. Reply codes follow BalanceActivity: 300 carries paidlist, 500 clears stored
 * preferences and opens LoginActivity, and 100 shows the server message. No progress dialog is
 * shown, and network errors and malformed replies leave the screen unchanged.
 */
package com.briritro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.PaidAmountAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Model.PaidamountModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceStatusActivity extends AppCompatActivity {

    private ExpandableHeightListView listView;
    private AppPreference appPreference;
    private RelativeLayout layout_nointernet, layout_norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_status);

        // The list is expanded and made non-focusable. It shows the payments this staff has taken.
        listView = (ExpandableHeightListView) findViewById(R.id.listview_balancestatus);
        listView.setExpanded(true);
        listView.setFocusable(false);

        appPreference = new AppPreference(this);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        // Without network only the no-internet layout appears, and the list stays empty until a
        // retry succeeds.
        if (CommonActivity.isNetworkAvailable(this)) {
            PaidList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
        ((Button) findViewById(R.id.button_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does nothing while the network is still down. Otherwise it hides the
                // no-internet layout and reloads.
                if (CommonActivity.isNetworkAvailable(BalanceStatusActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                    PaidList();
                }
            }
        });
    }

    /** Lists the payments this staff has taken (my_balance_api): name, date, paid. */
    private void PaidList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.my_balance_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any missing key, even one field of a single entry, throws JSONException.
                        // The catch only prints it, so the list and layouts stay as they were.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("code");
                            String message = jsonObject.getString("msg");
                            if (status.equals("300")) {
                                ArrayList<PaidamountModel> arrayList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("paidlist");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    arrayList.add(new PaidamountModel(obj.getString("name"), obj.getString("date"), obj.getString("paid")));
                                }
                                // An empty paidlist shows layout_norecord. A new adapter is still
                                // set, so earlier rows are cleared.
                                layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                                listView.setAdapter(new PaidAmountAdapter(BalanceStatusActivity.this, arrayList));
                            }
                            // Code 500 clears stored preferences and opens LoginActivity in a new,
                            // cleared task, so back can't return here.
                            if (status.equals("500")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                CommonActivity.CLEAR_SHAREDPREFERENCE(BalanceStatusActivity.this);
                                Intent intent = new Intent(BalanceStatusActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                            if (status.equals("100")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored: no layout or message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as a form-encoded POST body. Unlike BalanceActivity, no centerid is
                // included.
                Map<String, String> params = new HashMap<>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };
        // Uses a new queue with Volley's default retry policy, unlike the single 12.5-second try
        // in BalanceActivity.
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
