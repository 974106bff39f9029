/*
 * Lists the franchise centers of one supervisor and records amounts received from a center. The
 * supervisor id and name come from intent extras; onCreate, the retry button and CallCenterList
 * all fetch the list through CenterList, which parses the centers and hands them to
 * CenterListAdapter. ShowDialog checks an entered amount against the center's balance, asks for
 * confirmation and calls AmountsPaid, whose success reloads the list through CallCenterList. Both
 * requests read the reply the same way: code "300" is success, "500" clears stored preferences and
 * restarts at LoginActivity, "100" shows the server's message, and each reply handler dismisses
 * the shared progress dialog.
 */
package com.briritro.Franchise.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.CenterListAdapter;
import com.briritro.Model.SuperwiserCenterModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterListActivity extends AppCompatActivity {

    private Button button_retry,btn_done;
    private RelativeLayout layout_nointernet,layout_norecord;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    private ListView listView;
    private ArrayList<SuperwiserCenterModel> arrayList;
    private CenterListAdapter adapter;
    /**
     * Both default to an empty string and keep it when the intent carries no extras; supervisorid
     * is sent with every request and is also handed to the adapter.
     */
    private String supervisorid="",supervisorname="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centerlist);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);
        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        listView = (ListView) findViewById(R.id.listview_centerlist);

        arrayList = new ArrayList<>();

        // When extras exist but lack one of these keys, getStringExtra returns null and the field
        // becomes null instead of the empty default.
        if (getIntent().getExtras() != null) {
            supervisorid = getIntent().getStringExtra("SUPERVISORID");
            supervisorname = getIntent().getStringExtra("SUPERVISORNAME");
        }

        // The progress dialog is made non-cancelable, so it stays up until one of the reply
        // handlers dismisses it.
        if (CommonActivity.isNetworkAvailable(CenterListActivity.this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            CenterList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the retry tap does nothing and the no-internet layout stays
                // visible.
                if (CommonActivity.isNetworkAvailable(CenterListActivity.this)) {
                    arrayList = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    CenterList();
                }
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
        // Title and subtitle are set on every resume, after onCreate has read the extras, so the
        // subtitle shows the supervisor name.
        getSupportActionBar().setTitle("Center List");
        getSupportActionBar().setSubtitle(supervisorname);
    }

    /**
     * Same steps as the retry button, but also shows the no-internet layout when offline;
     * AmountsPaid calls it after a recorded payment so the balances are fetched again.
     */
    private void CallCenterList(){
        if (CommonActivity.isNetworkAvailable(CenterListActivity.this)) {
            arrayList = new ArrayList<>();
            layout_nointernet.setVisibility(View.GONE);
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            CenterList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /*LIST OF FRANCHISE CENTER*/
    private void CenterList() {
        // Sent as a form POST; the reply is a JSON object with code and msg, plus a centerlist
        // array on success.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.centerlistof_supervisor_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.e("RESPONSE     ",response);
                        // A reply that is not JSON, or lacks code or msg, throws JSONException and
                        // ends in the catch, which only dismisses the dialog.
                        JSONObject jsonObject = new JSONObject(response);

                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // The whole centerlist array is parsed before anything is shown; each
                        // entry must carry all six fields, and one missing field throws, so the
                        // list view keeps its previous adapter.
                        if (code != null && code.equals("300")) {
                            arrayList = new ArrayList<>();
                            ArrayList<SuperwiserCenterModel> arrayList_temp = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("centerlist");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject data = array.getJSONObject(i);
                                    String centerid = data.getString("centerid");
                                    String centername = data.getString("centername");
                                    String address = data.getString("address");
                                    String contactnumber = data.getString("contactnumber");
                                    String email = data.getString("email");
                                    String balance = data.getString("balance");
                                    arrayList_temp.add(new SuperwiserCenterModel(centerid,centername,"",address,contactnumber,email,balance));
                                }
                            }
                            // A fresh adapter is built from this reply's list, so a reload
                            // replaces all rows instead of appending; an empty array shows the
                            // no-record layout and leaves the old adapter in place.
                            if (arrayList_temp.size() != 0) {
                                layout_norecord.setVisibility(View.GONE);
                                adapter = new CenterListAdapter(CenterListActivity.this, arrayList_temp,supervisorid,supervisorname);
                                listView.setAdapter(adapter);
                            } else {
                                layout_norecord.setVisibility(View.VISIBLE);
                            }
                        }
                        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK makes LoginActivity
                        // the only activity in a new task, removing this screen and any below it;
                        // finish ends this one as well.
                        if (code != null && code.equals("500")) {
                            if (code != null && code.equals("500")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                CommonActivity.CLEAR_SHAREDPREFERENCE(CenterListActivity.this);
                                Intent intent = new Intent(CenterListActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        }
                        // Code 100 only shows the server message; the list stays as it was.
                        if (code != null && code.equals("100")) {
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        }
                        // Reached for every parsed reply, including codes other than the three
                        // above, so the dialog does not stay up after any of them.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP errors land here; the list keeps whatever it showed before.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Something is wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body, so the token, franchise id
                // and supervisor id are read at send time, not when the request object is made.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("supervisorid", supervisorid);
                Log.e("params   ",params.toString());
                return params;
            }
        };
        // Each call builds its own request queue, stopped once its request finishes. A stalled
        // answer fails after 12500 ms instead of holding the dialog forever.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the amount form for one center; balance is both the text shown in the form and the
     * limit the amount is checked against.
     */
    public void ShowDialog(final String centerid,final String balance) {
        final Dialog dialog = new Dialog(CenterListActivity.this);
        dialog.setContentView(R.layout.dialog_paidamount);
        dialog.setTitle("Enter Amount");
        final EditText et_amount = (EditText) dialog.findViewById(R.id.editText_amount);
        final EditText et_remark = (EditText) dialog.findViewById(R.id.editText_remark);
        TextView text_balance = (TextView) dialog.findViewById(R.id.text_dialog_balance);
        text_balance.setText(balance);
        dialog.show();
        btn_done = (Button) dialog.findViewById(R.id.button_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done button is disabled first so repeated taps cannot open more
                // confirmations; the validation errors, NO and the offline YES branch enable it
                // again, and AmountsPaid enables it after any reply.
                btn_done.setClickable(false);
                final String amount = et_amount.getText().toString();
                final String remark =  et_remark.getText().toString();
                if (amount != null && amount.length() == 0) {
                    btn_done.setClickable(true);
                    et_amount.setError("Enter amount.");
                    et_amount.requestFocus();
                } else {
                    // Both strings are compared as whole numbers: with balance "300", an amount of
                    // "500" is refused and "300" is accepted, since only a strictly larger amount
                    // fails.
                    if (Integer.parseInt(amount) > Integer.parseInt(balance)) {
                        btn_done.setClickable(true);
                        et_amount.setError("Paying amount is grater than balance amount.");
                        et_amount.requestFocus();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CenterListActivity.this);
                        builder.setMessage("Are you sure for take decision?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The network check happens at confirmation time, so when offline
                                // the form stays open with its input.
                                if (CommonActivity.isNetworkAvailable(CenterListActivity.this)) {
                                    progressDialog.setMessage("Waiting....");
                                    progressDialog.show();
                                    AmountsPaid(centerid,amount,remark);
                                    // closes the amount entry dialog
                                    dialog.dismiss();
                                } else {
                                    btn_done.setClickable(true);
                                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Here dialog is the confirmation's own DialogInterface, which
                                // shadows the amount form, so only the confirmation closes and the
                                // form stays open for another try.
                                btn_done.setClickable(true);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }

            }
        });


    }

        /*AMOUNTS PAID*/
    public void AmountsPaid(final String centerid, final String amount, final String remark) {

        // Posts one payment for the given center; it uses btn_done, the field assigned in
        // ShowDialog, so ShowDialog must have run first, and the caller has already shown the
        // progress dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.receive_frmch_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(" response    "+response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // After a recorded payment, sets the shared
                        // CommonActivity.franchise_refreshid flag to "1" and reloads the center
                        // list so the new balance appears.
                        if (code != null && code.equals("300")) {
                            CommonActivity.franchise_refreshid = "1";
                            CallCenterList();
                            }
                        if (code != null && code.equals("500")) {
                            if (code != null && code.equals("500")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                CommonActivity.CLEAR_SHAREDPREFERENCE(CenterListActivity.this);
                                Intent intent = new Intent(CenterListActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        }
                        if (code != null && code.equals("100")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        btn_done.setClickable(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        btn_done.setClickable(true);
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    btn_done.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed or timed-out payment shows no message; it only dismisses the dialog and
                // enables the button again.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                btn_done.setClickable(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The amount and remark are sent as typed; the amount has already passed the
                // balance check in ShowDialog.
                params.put("amount", amount);
                params.put("remark", remark);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", centerid);
                params.put("supervisorid",supervisorid);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Zero retries, so Volley sends a payment at most once and a slow reply cannot record the
        // same amount twice; a stalled answer fails after 12500 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 1.0f));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


}
