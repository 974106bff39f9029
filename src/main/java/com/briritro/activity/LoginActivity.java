/*
 * Signs a user in by POSTing the typed username and password, then routes to the home of the role
 * named in the reply. The click handler checks for empty fields and network availability before
 * calling UserLogin. The typed values are kept in fields that getParams sends and that the success
 * path stores. On code "300" with a known status, the session values and credentials go into
 * AppPreference and the login screen finishes. Any other reply, or an unknown status, shows the
 * server's msg. The progress dialog is dismissed after parsing, after a parse failure and after a
 * network error.
 */
package com.briritro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.briritro.BusUser.BusHomeActivity;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Activity.FranchiseHomeActivity;
import com.briritro.R;
import com.briritro.Supervisor.SupervisorHomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with username and password. On "300" the session goes into AppPreference and the home of
 * the user's role opens: "S" staff, "C" center head, "F" franchise, "B" bus user.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText input_username, input_password;
    private Button btn_login;
    private TextView text_forgot;
    /**
     * Captured on each click, before UserLogin runs. getParams reads them later, so the request
     * carries the values from the most recent click.
     */
    private String str_username = "", str_password = "";
    private ProgressDialog progressDialog;
    private AppPreference appPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);

        input_username = findViewById(R.id.editText_username);
        input_password = findViewById(R.id.editText_password);
        btn_login = findViewById(R.id.button_login);
        text_forgot = findViewById(R.id.textView_forgotpassword);

        text_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_username = input_username.getText().toString();
                str_password = input_password.getText().toString();
                // Only an empty string is rejected; text made only of spaces passes through to the
                // server.
                if (str_username.length() == 0) {
                    input_username.setError("Enter username");
                    input_username.requestFocus();
                } else if (str_password.length() == 0) {
                    input_password.setError("Enter password");
                    input_password.requestFocus();
                } else if (CommonActivity.isNetworkAvailable(LoginActivity.this)) {
                    progressDialog.setMessage("Waiting....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    UserLogin();
                } else
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void UserLogin() {
        StringRequest loginRequest = new StringRequest(Request.Method.POST, CommonActivity.loginapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The full reply is written to the log before parsing.
                    Log.e("RESPONSE     ", response);
                    JSONObject jsonobject = new JSONObject(response);
                    String strCode = jsonobject.getString("code");
                    String strmsg = jsonobject.getString("msg");
                    // Stays null for any code other than "300", or for a status outside S, C, F
                    // and B; the check below turns that into a toast.
                    Class<?> home = null;
                    if (strCode.equals("300")) {
                        // status is read only on "300"; for example, "C" selects
                        // SupervisorHomeActivity.
                        String status = jsonobject.getString("status");
                        if (status.equals("S")) {
                            home = HomeActivity.class;
                        } else if (status.equals("C")) {
                            home = SupervisorHomeActivity.class;
                        } else if (status.equals("F")) {
                            home = FranchiseHomeActivity.class;
                        } else if (status.equals("B")) {
                            home = BusHomeActivity.class;
                        }
                        // An unrecognised status stores nothing and falls through to the msg
                        // toast.
                        if (home != null) {
                            // The values are stored in this order. A missing key throws
                            // JSONException at that point and skips the remaining stores and the
                            // navigation.
                            appPreference.setUserid(jsonobject.getString("userid"));
                            appPreference.setToken(jsonobject.getString("accesstoken"));
                            appPreference.setFranchiseid(jsonobject.getString("franchiseid"));
                            appPreference.setStatus(status);
                            appPreference.setUsername(str_username);
                            appPreference.setPassword(str_password);
                            // finish() removes the login screen, so Back from the home does not
                            // return to it.
                            startActivity(new Intent(LoginActivity.this, home));
                            finish();
                        }
                    }
                    // Covers both a non-"300" code and an unknown role, since home is null in both
                    // cases.
                    if (home == null) {
                        Toast.makeText(getApplicationContext(), strmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dismiss runs after the try, so the dialog closes even when parsing failed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; no message tells the user the login
                // failed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent form-encoded as username and password, exactly as typed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", str_username);
                params.put("password", str_password);
                return params;
            }
        };
        // A queue per login; the finished listener stops it after this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // An initial timeout of 0 reaches HttpURLConnection as "no timeout" under Volley's default
        // stack. The single retry, with backoff multiplier 1, keeps it at 0 + 0 × 1 = 0.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(loginRequest);
    }
}
