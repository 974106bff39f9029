/*
 * Collects a user type from two radio buttons and a mobile number, checks both, and if the device
 * is online posts them to the password-reset endpoint with Volley while a non-cancellable progress
 * dialog blocks input. The request body is built from str_mobileno and str_checkredio, which the
 * reset listener fills before ForgotUser runs. The reply is JSON with a code and a msg: the msg is
 * toasted, and code "300" also closes the screen. Every outcome, whether success, parse failure,
 * null body or network error, ends by dismissing the dialog if it is showing.
 */
package com.briritro.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Common.CommonActivity;
import com.briritro.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private Button btnReset,btnBack;
    private RadioButton radiobtn_staff,radiobtn_center;
    private EditText inputmobile;
    /**
     * Sent as usertype: "S" for the staff button, "C" for the center button; it keeps its last
     * value between taps.
     */
    private String str_checkredio = "";
    private String str_mobileno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);

        progressDialog = new ProgressDialog(this);

        radiobtn_staff = (RadioButton)findViewById(R.id.radioButton_staff);
        radiobtn_center = (RadioButton)findViewById(R.id.radioButton_center);
        inputmobile = (EditText)findViewById(R.id.edit_mobileno_forgot);
        btnReset = (Button)findViewById(R.id.btn_reset_password);
        btnBack = (Button)findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on each tap, so the request carries the text as it was at that moment.
                str_mobileno = inputmobile.getText().toString();
                if(radiobtn_staff.isChecked()){
                    str_checkredio = "S";
                }
                // Two separate ifs, so if both buttons were checked "C" would win because it is
                // assigned second.
                if(radiobtn_center.isChecked()){
                    str_checkredio = "C";
                }

                // A missing type is reported before the number: with nothing selected and "123"
                // typed, only "Select Type" appears.
                if(!radiobtn_staff.isChecked() && !radiobtn_center.isChecked()){
                    Toast.makeText(getApplicationContext(),"Select Type",Toast.LENGTH_SHORT).show();
                }
                else if(str_mobileno != null && str_mobileno.length() != 10){
                    // The test is on length alone: a 9-character entry such as "987654321" gets
                    // this toast, while a 10-character entry goes on.
                    Toast.makeText(ForgotPasswordActivity.this,"Enter valid 10 digit mobile number",Toast.LENGTH_SHORT).show();
                }
                else{
                    if (CommonActivity.isNetworkAvailable(ForgotPasswordActivity.this)) {
                        progressDialog.setMessage("Waiting....");
                        // Not cancellable, so only the response or error callbacks close it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        ForgotUser();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void ForgotUser() {
        // Volley delivers both listeners on the main thread, so they can touch the dialog and call
        // finish() directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.forgotpassapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.e("RESPONSE     ", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when code or msg is missing, which sends
                        // control to the catch below.
                        final String code = jsonObject.getString("code");
                        String message = jsonObject.getString("msg");


                        if (code != null && code.equals("300")) {
                            // finish() runs before the toast and the dismiss; the toast uses the
                            // application context, so it still shows after the screen closes. Any
                            // other code keeps the screen open for another try.
                            finish();
                        }

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A body that is not valid JSON, or lacks code or msg, gets the same toast
                        // as a network failure.
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null body only dismisses the dialog and shows no message.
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
            // Volley calls getParams when it builds the form body, so it reads both fields as the
            // reset listener last set them.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("mobilenumber", str_mobileno);
                params.put("usertype", str_checkredio);
                System.out.println("FORGOT PARAMS%%%%  " + params.toString());

                return params;
            }
        };
        // A new queue is made for each request; the finished-listener below stops it once this
        // request completes, so its threads don't stay running.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The first argument is the initial timeout in milliseconds, here 12500. Retries and the
        // backoff multiplier keep Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


}
