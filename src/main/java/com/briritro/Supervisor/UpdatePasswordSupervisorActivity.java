/*
 * Lets the center head change the password. The button handler checks that the old and new
 * passwords are not empty and that the new one matches the confirmation. When online, it then
 * shows a non-cancelable progress dialog and calls UpdatePassword. That method posts the stored
 * user id, token and franchise id with the old and new passwords that the handler has just placed
 * in str_oldpass and str_newpass. Whatever code comes back, its msg is shown; 300 closes the
 * screen, and 500 clears the stored session and returns to login.
 */
package com.briritro.Supervisor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the center head's password: the old one, the new one and the new one again.
 */
public class UpdatePasswordSupervisorActivity extends AppCompatActivity {

    private EditText input_oldpass, input_newpass, input_confirmpass;
    /**
     * The click handler sets these and getParams reads them, so they must be filled before
     * UpdatePassword queues the request.
     */
    private String str_oldpass = "", str_newpass = "";
    private ProgressDialog progressDialog;
    private AppPreference appPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password_supervisor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Update Password");

        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);
        input_oldpass = (EditText) findViewById(R.id.editText_oldpassword);
        input_newpass = (EditText) findViewById(R.id.editText_newpassword);
        input_confirmpass = (EditText) findViewById(R.id.editText_confirmpassword);

        ((Button) findViewById(R.id.button_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_oldpass = input_oldpass.getText().toString();
                str_newpass = input_newpass.getText().toString();
                // The checks run in order, and only the first failing field gets the error and the
                // focus. For example, an empty old password with a mismatched confirmation flags
                // only the old field.
                if (str_oldpass.length() == 0) {
                    input_oldpass.setError("Enter old password");
                    input_oldpass.requestFocus();
                } else if (str_newpass.length() == 0) {
                    input_newpass.setError("Enter new password");
                    input_newpass.requestFocus();
                } else if (!str_newpass.equals(input_confirmpass.getText().toString())) {
                    input_confirmpass.setError("Password does not match");
                    input_confirmpass.requestFocus();
                } else if (CommonActivity.isNetworkAvailable(UpdatePasswordSupervisorActivity.this)) {
                    progressDialog.setMessage("Waiting....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    UpdatePassword();
                } else
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void UpdatePassword() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.upsppassword_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the reply is not
                // JSON.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // The toast is shown before any branching, so every parsed code shows its msg.
                    // Only 300 and 500 leave the screen, and any other code keeps the typed
                    // fields.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    if (code.equals("300")) {
                        finish();
                    }
                    if (code.equals("500")) {
                        CommonActivity.CLEAR_SHAREDPREFERENCE(UpdatePasswordSupervisorActivity.this);
                        Intent intent = new Intent(UpdatePasswordSupervisorActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only logged, and the screen stays with its
                    // inputs.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog closes, with no message.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The passwords are sent exactly as typed, and the confirmation field is not sent.
                params.put("supervisorid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("oldpassword", str_oldpass);
                params.put("newpassword", str_newpass);
                return params;
            }
        };
        // A new queue is made for this request and stopped once the request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation simply finishes the screen, leaving the password unchanged unless a
        // request was already sent.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the request is still running when the screen is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
