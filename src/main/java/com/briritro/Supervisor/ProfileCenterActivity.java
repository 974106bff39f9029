/*
 * Loads the logged-in user's profile and shows name, mobile, email, gender, address and franchise.
 * layout_blank covers the screen while the request runs and is hidden on every outcome. With no
 * network, the no-internet layout and its retry button are shown instead. The "code" in the
 * response picks a branch: 300 fills the text views, 500 clears preferences and returns to login,
 * 100 shows the server message. The update-password button opens UpdatePasswordSupervisorActivity
 * independently of the load.
 */
package com.briritro.Supervisor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCenterActivity extends AppCompatActivity {

    private RelativeLayout layout_blank, layout_nointernet;
    private AppPreference appPreference;
    private Button button_retry, btn_updatepass;
    private ProgressDialog progressDialog;
    private CircleImageView image_center;
    private TextView text_name, text_address, text_email, text_gender, text_mobile, text_franchise;
    private String token = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_center);
        layout_blank = (RelativeLayout) findViewById(R.id.layout_blank);
        progressDialog = new ProgressDialog(ProfileCenterActivity.this);
        appPreference = new AppPreference(this);
        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        image_center = (CircleImageView) findViewById(R.id.imageview_center_profile);
        text_name = (TextView) findViewById(R.id.textview_center_name);
        text_mobile = (TextView) findViewById(R.id.textview_center_mobile);
        text_email = (TextView) findViewById(R.id.textview_center_email);
        text_gender = (TextView) findViewById(R.id.textview_center_gender);
        text_address = (TextView) findViewById(R.id.textview_center_address);
        text_franchise = (TextView) findViewById(R.id.textview_center_franchise);
        btn_updatepass = (Button) findViewById(R.id.button_updatepass);

        // The dialog is shown before StaffProfile, whose listeners dismiss it on every path.
        if (CommonActivity.isNetworkAvailable(ProfileCenterActivity.this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            StaffProfile(ProfileCenterActivity.this);
        } else {
            // The blank overlay is hidden so the no-internet layout and retry button are visible.
            layout_blank.setVisibility(View.GONE);
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonActivity.isNetworkAvailable(ProfileCenterActivity.this)) {
                    // Retry restores the loading state, blank overlay on and no-internet layout
                    // off, before requesting again. With no network it does nothing.
                    layout_blank.setVisibility(View.VISIBLE);
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    StaffProfile(ProfileCenterActivity.this);
                }
            }
        });

        btn_updatepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileCenterActivity.this, UpdatePasswordSupervisorActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The context is used only to create the request queue; all view updates go through this
     * activity's fields. Every listener path dismisses the dialog if it is showing and hides
     * layout_blank.
     */
    public void StaffProfile(final Context context) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.profile_center_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response %%%%%% " + response);
                        // Only a null body is special-cased. An empty body makes the JSONObject
                        // constructor throw, and the catch below handles it.
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("code");
                                String message = jsonObject.getString("msg");

                                if (status != null && status.equals("300")) {
                                    // All six keys are read before any view is set, so one missing
                                    // key throws and leaves every field unfilled rather than half
                                    // filled.
                                    String gender = jsonObject.getString("gender");
                                    String supervisorname = jsonObject.getString("supervisorname");
                                    String mobilenumber = jsonObject.getString("mobilenumber");
                                    String email = jsonObject.getString("email");
                                    String address = jsonObject.getString("address");
                                    String franchisename = jsonObject.getString("franchisename");

                                    text_name.setText(supervisorname);
                                    text_mobile.setText(mobilenumber);
                                    text_email.setText(email);
                                    text_gender.setText(gender);
                                    text_address.setText(address);
                                    text_franchise.setText(franchisename);
                                }

                                // Code 500 clears stored preferences and restarts LoginActivity in
                                // a cleared task, so Back cannot return here.
                                if (status != null && status.equals("500")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(ProfileCenterActivity.this);
                                    Intent rmyIntent = new Intent(ProfileCenterActivity.this, LoginActivity.class);
                                    rmyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(rmyIntent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                                // Code 100 shows only the message; the profile views keep their
                                // layout text.
                                if (status != null && status.equals("100")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                }
                                // Dismissal and overlay hiding run after every code branch,
                                // including after finish() for 500.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                layout_blank.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                layout_blank.setVisibility(View.GONE);
                            }
                        } else {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            layout_blank.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the dialog and overlay but does not show the no-internet
                // layout, so the views keep whatever text they held.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                layout_blank.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // All three values come from stored preferences; nothing here depends on the
                // intent.
                params.put("supervisorid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());

                // Logs only the supervisor and franchise ids; the access token is left out of the
                // log line.
                Log.e("params   ", "supervisorid=" + params.get("supervisorid") + ", franchiseid=" + params.get("franchiseid"));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Each attempt gets 12.5 s, with Volley's default of one retry, as on the other center
        // head screens, so a silent server ends in the error listener rather than a dialog that
        // stays.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The per-call queue is stopped once its single request finishes, successfully or not.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from a still-running request from outliving the
        // activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the given text in a dialog titled "Message!" whose only button, Dismiss, closes it.
     */
    public void AlertMessageDialog(String Message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Message!");
        alertDialog.setMessage(Message);

        alertDialog.setNegativeButton("Dismiss",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        alertDialog.create().show();


    }
}
