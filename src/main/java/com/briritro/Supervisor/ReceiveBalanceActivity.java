/*
 * Shows the staff of the center named by the CENTERID and CENTERNAME extras, with what each holds,
 * and records money the center head takes from one staff. onCreate reads the extras and calls
 * CallStaffList. That method checks the network, shows the shared progress dialog and has
 * StaffList post the center id together with the stored token, franchise id and user id. In the
 * reply, code 300 fills the list through ReceiveBalanceAdapter, 500 clears the stored session and
 * returns to login, and 100 shows the no-record layout. A row's receive button calls ShowDialog,
 * which checks the amount, asks for confirmation and calls AmountsReceive. A 300 reply there runs
 * CallStaffList again, so the balances refresh.
 */
package com.briritro.Supervisor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.briritro.Model.ReceiveBalanceModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The staff of one center with what each holds, and the money the center head takes from a staff.
 */
public class ReceiveBalanceActivity extends AppCompatActivity {

    /**
     * btn_done holds the done button of the latest dialog opened by ShowDialog. The callbacks of
     * AmountsReceive make that button clickable again, so it must be set before any receipt is
     * posted.
     */
    private Button button_retry, btn_done;
    private RelativeLayout layout_nointernet, layout_norecord;
    private ProgressDialog progressDialog;
    /**
     * Supplies the token, franchise id and user id sent with both requests.
     */
    private AppPreference appPreference;
    private ListView listView;
    /**
     * A new list replaces this one on each successful load. The adapter built at that time keeps
     * the list it was given.
     */
    private ArrayList<ReceiveBalanceModel> arrayList;
    /**
     * Both stay empty unless the starting intent carries extras. centerid is sent with both
     * requests and handed to each row's adapter, and centername becomes the action bar subtitle.
     */
    private String centerid = "", centername = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_balance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);
        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        listView = (ListView) findViewById(R.id.listview_stafflist);
        arrayList = new ArrayList<>();

        // If extras exist but a key is missing, getStringExtra gives null, and that null replaces
        // the empty default.
        if (getIntent().getExtras() != null) {
            centerid = getIntent().getStringExtra("CENTERID");
            centername = getIntent().getStringExtra("CENTERNAME");
        }

        // Loads at once when the screen is created. The retry button repeats the same network
        // check and load, for use after the no-internet layout has been shown.
        CallStaffList();
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallStaffList();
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
        // Because these are set in onResume, the title and subtitle are applied again each time
        // the screen comes back to the front.
        getSupportActionBar().setTitle("Receive Balance");
        getSupportActionBar().setSubtitle(centername);
    }

    /**
     * Loads the staff list, or shows the no-internet layout when offline. Also reloads the balances
     * after a receipt.
     */
    private void CallStaffList() {
        // The progress dialog is shown only when a request is really sent. It is made
        // non-cancelable, so only StaffList's callbacks close it.
        if (CommonActivity.isNetworkAvailable(ReceiveBalanceActivity.this)) {
            layout_nointernet.setVisibility(View.GONE);
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            StaffList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }
    }

    /*STAFF OF THE CENTER WITH THEIR BALANCES*/
    private void StaffList() {
        // The reply is JSON with a string code and a msg. Only the codes 300, 500 and 100 are
        // acted on.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.center_receive_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Codes are compared as strings. For example, a stafflist of three entries
                    // gives three rows and hides the no-record layout, while an empty array shows
                    // it. Any other code changes nothing, and the dialog still closes below.
                    if (code.equals("300")) {
                        arrayList = new ArrayList<>();
                        JSONArray array = jsonObject.getJSONArray("stafflist");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            arrayList.add(new ReceiveBalanceModel(data.getString("staffid"), data.getString("staffname"),
                                    data.getString("franchiseid"), data.getString("mobile"), data.getString("receive"),
                                    data.getString("balance"), data.getString("paid"), data.getString("custbalance")));
                        }
                        listView.setAdapter(new ReceiveBalanceAdapter(ReceiveBalanceActivity.this, arrayList, centerid, centername));
                        layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                    // The session has ended. Stored preferences are cleared, and login opens as a
                    // new task with every other screen cleared and no transition animation.
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        CommonActivity.CLEAR_SHAREDPREFERENCE(ReceiveBalanceActivity.this);
                        Intent intent = new Intent(ReceiveBalanceActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    if (code.equals("100")) {
                        layout_norecord.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON is only logged, and the list keeps
                    // what it showed before.
                    e.printStackTrace();
                }
                // The catch does not return, so the dialog is dismissed after every reply, parsed
                // or not.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog closes. No message is shown and the
                // no-internet layout stays hidden.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams is read when the request is sent, so it uses the token and ids stored
                // at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", centerid);
                params.put("supervisorid", appPreference.getUserid());
                return params;
            }
        };
        // A new queue is made for each request, and the listener stops it once this request
        // finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Takes an amount from one staff: empty, or above what the staff holds, is refused; otherwise
     * it is confirmed and posted.
     */
    public void ShowDialog(final String staffid, final String balance) {
        final Dialog dialog = new Dialog(ReceiveBalanceActivity.this);
        dialog.setContentView(R.layout.dialog_paidamount);
        dialog.setTitle("Enter Amount");
        final EditText et_amount = (EditText) dialog.findViewById(R.id.editText_amount);
        final EditText et_remark = (EditText) dialog.findViewById(R.id.editText_remark);
        TextView text_balance = (TextView) dialog.findViewById(R.id.text_dialog_balance);
        // Shows the balance string as the row passed it, without the rupee sign the row adds.
        text_balance.setText(balance);
        dialog.show();
        // The field is overwritten for each dialog, so the response callbacks re-enable the button
        // of the latest dialog.
        btn_done = (Button) dialog.findViewById(R.id.button_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String amount = et_amount.getText().toString();
                final String remark = et_remark.getText().toString();
                // An empty amount is checked first, so parseInt is never given an empty string.
                if (amount.length() == 0) {
                    et_amount.setError("Enter amount.");
                    et_amount.requestFocus();
                } else if (Integer.parseInt(amount) > Integer.parseInt(balance)) {
                    et_amount.setError("Paying amount is grater than balance amount.");
                    et_amount.requestFocus();
                } else {
                    // The button is disabled while the confirmation is open. It becomes clickable
                    // again through NO, the offline branch, or either response callback of
                    // AmountsReceive.
                    btn_done.setClickable(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveBalanceActivity.this);
                    builder.setMessage("Are you sure for take decision?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The network is checked again at confirm time, since it may have
                            // dropped while the dialogs were open.
                            if (CommonActivity.isNetworkAvailable(ReceiveBalanceActivity.this)) {
                                progressDialog.setMessage("Waiting....");
                                progressDialog.show();
                                AmountsReceive(staffid, amount, remark);
                                // The entry dialog closes only on the online path. When offline,
                                // the typed amount and remark stay there for another try.
                                dialog.dismiss();
                            } else {
                                btn_done.setClickable(true);
                                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface confirm, int which) {
                            btn_done.setClickable(true);
                            confirm.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /*AMOUNT RECEIVED FROM A STAFF*/
    public void AmountsReceive(final String staffid, final String amount, final String remark) {
        // Posts one receipt. A 300 reply reloads the staff list, so the staff's lowered balance
        // shows.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.receive_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog and the button are reset before parsing, so they recover even when
                // the reply is not JSON.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                btn_done.setClickable(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("300")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        // CallStaffList shows the progress dialog again and builds a new adapter
                        // from the fresh reply.
                        CallStaffList();
                    }
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        CommonActivity.CLEAR_SHAREDPREFERENCE(ReceiveBalanceActivity.this);
                        Intent intent = new Intent(ReceiveBalanceActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    // A refusal from the server is shown as a toast. The list stays as it was.
                    if (code.equals("100")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is reported to the user with the same
                    // no-connection message as a network error.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The button is re-enabled here too, although the entry dialog holding it has
                // already been dismissed.
                btn_done.setClickable(true);
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // amount and remark are sent exactly as typed, and the remark may be empty.
                params.put("amount", amount);
                params.put("remark", remark);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", centerid);
                params.put("staffid", staffid);
                params.put("supervisorid", appPreference.getUserid());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // No retry, so one receipt is never stored twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if a request is still running when the screen is destroyed, so its
        // window is not left tied to a finished activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
