/*
 * Gates the app behind a one-time authentication key. When AppPreference already holds "1" for
 * authentication, onCreate starts LoginActivity and finishes this screen. Otherwise the Done
 * button checks that the key is non-empty and that a network is available, then UserAuth posts it
 * as "authcode". A success code stores "1" before moving to login, so later launches skip this
 * screen.
 */
package com.briritro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends AppCompatActivity {
    private EditText input_authkey;
    private Button btn_done;
    private String str_authkey = "";
    private ProgressDialog progressDialog;
    private AppPreference appPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreference = new AppPreference(this);
        // finish() does not return from onCreate, so the layout and listener below are still set
        // up before the activity closes.
        if (appPreference.getAuthentication() != null && appPreference.getAuthentication().equals("1")) {
            Intent iLogin = new Intent(AuthenticationActivity.this, LoginActivity.class);

            startActivity(iLogin);
            finish();
        }

        setContentView(R.layout.activity_authentication);
        progressDialog = new ProgressDialog(this);

        input_authkey = findViewById(R.id.editText_authkey);
        btn_done = findViewById(R.id.button_done);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_authkey = input_authkey.getText().toString();
                // toString never gives null here, so only the length test matters: an empty field
                // is rejected, while a key made only of spaces is sent.
                if (str_authkey != null && str_authkey.length() == 0) {
                    input_authkey.setError("Enter valid authentication key");
                    input_authkey.requestFocus();
                } else if (CommonActivity.isNetworkAvailable(AuthenticationActivity.this)) {

                    // The dialog cannot be cancelled, which blocks further taps on Done until a
                    // response or error handler closes it.
                    progressDialog.setMessage("Waiting....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    UserAuth();

                } else
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();


            }
        });
    }


    /**
     * Posts the entered key to authenticationapi. On "300" it stores the flag and moves to login.
     * Other codes toast the server's msg. Malformed JSON or a network error closes the dialog with
     * the no-internet toast.
     */
    private void UserAuth() {
        StringRequest loginRequest = new StringRequest(Request.Method.POST, CommonActivity.authenticationapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {

                        Log.e("RESPONSE     ", response);
                        JSONObject jsonobject = new JSONObject(response);
                        String strCode = jsonobject.getString("code");
                        String strmsg = jsonobject.getString("msg");
                        // "300" is the server's success code
                        if (strCode != null && strCode.equals("300")) {

                            // The flag is stored before LoginActivity starts, so the check at the
                            // top of onCreate skips key entry on the next launch.
                            appPreference.setAuthentication("1");
                            Intent iLogin = new Intent(AuthenticationActivity.this, LoginActivity.class);

                            startActivity(iLogin);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), strmsg, Toast.LENGTH_LONG).show();
                        }

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A reply that is not valid JSON gets the same "No Internet Connection"
                        // toast as a network failure.
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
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
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads str_authkey when it builds the body; it holds the text captured by
                // the most recent Done tap.
                Map<String, String> params = new HashMap<String, String>();
                params.put("authcode", str_authkey);
                return params;
            }
        };
        // Each tap creates a new RequestQueue, stopped once its one request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A 12500 ms initial timeout, at most one retry, and a backoff multiplier of 1.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 1, 1));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(loginRequest);
    }
}
