/*
 * Shows the progress of a test request as four stages (sample collected, received at the lab,
 * processing, reported), built from three timestamps passed as intent extras. Each non-empty
 * timestamp is shown and fills the matching circle drawable. The stage checks run independently,
 * in sample, receive, approve order, so a later stage can appear filled while an earlier one is
 * not. TRACKList posts the stored staff id, access token and franchise id with Volley. Depending
 * on the response code, it writes the returned fields into the same text views, sends the user to
 * login, or shows the server message. Both listeners dismiss the progress dialog after a response,
 * a parse failure or an error.
 */
package com.briritro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRF_Track_order_Activity extends AppCompatActivity
{
    private ProgressBar progressBar;
    private TextView txtProgress;
    private int pStatus = 0;
    private Handler handler = new Handler();
    private ImageView image_sample,image_receive,image_process,image_complete;
    private AppPreference appPreference;
    private ProgressDialog progressDialog;

    private Button button_retry;
    private RelativeLayout layout_nointernet;

    /**
     * These default to empty, so with no extras every stage check below fails and all circles stay
     * unfilled. getStringExtra returns null for an absent key, which is why the checks also test
     * for null.
     */
    private String trfname="",sample_time="",receive_time="",approve_time="";
    private TextView txt_pname,txt_sampletime,txt_labrecieve,txt_procesing,txt_complete;
    private String status,message;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trf_order_status_new);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appPreference=new AppPreference(TRF_Track_order_Activity.this);
        button_retry =(Button) findViewById(R.id.button_retry);
        layout_nointernet=(RelativeLayout)findViewById(R.id.include_nointernet);
        progressDialog=new ProgressDialog(TRF_Track_order_Activity.this);

        image_sample=(ImageView)findViewById(R.id.image_sample_time);
        image_receive=(ImageView)findViewById(R.id.image_receive_time);
        image_process=(ImageView)findViewById(R.id.image_process_time);
        image_complete=(ImageView)findViewById(R.id.image_approve_time);

        txt_pname=(TextView)findViewById(R.id.text_trf_patientname);
        txt_sampletime=(TextView)findViewById(R.id.text_trf_sample_time);
        txt_labrecieve=(TextView)findViewById(R.id.text_trf_lab_receive);
        txt_procesing=(TextView)findViewById(R.id.text_trf_processing);
        txt_complete=(TextView)findViewById(R.id.text_trf_reporting);

        if (getIntent().getExtras()!=null)
        {
            trfname=getIntent().getStringExtra("TRFNAME");
            sample_time=getIntent().getStringExtra("S_TIME");
            receive_time=getIntent().getStringExtra("R_TIME");
            approve_time=getIntent().getStringExtra("A_TIME");

            // The patient name is set only when extras exist; otherwise the layout's own text
            // stays.
            txt_pname.setText(trfname);
        }

        if (sample_time!=null && !sample_time.equals(""))
        {
            txt_sampletime.setText(sample_time);
            image_sample.setBackgroundResource(R.drawable.circle_shape_track_fill);
        }
        // Receipt at the lab also fills the processing circle and labels that stage "IN PROCESS".
        // For example, a request with sample and receive times but no approval shows three filled
        // circles and an unfilled report circle.
        if (receive_time!=null && !receive_time.equals(""))
        {
            txt_labrecieve.setText(receive_time);
            txt_procesing.setText("IN PROCESS");
            image_process.setBackgroundResource(R.drawable.circle_shape_track_fill);
            image_receive.setBackgroundResource(R.drawable.circle_shape_track_fill);
        }
        // This runs after the receive check, so "DONE" replaces "IN PROCESS". The processing
        // circle is filled only by the receive branch. An approval time with no receive time
        // therefore fills the report circle while the receive and processing circles stay empty.
        if (approve_time!=null && !approve_time.equals(""))
        {
            txt_complete.setText(approve_time);
            txt_procesing.setText("DONE");
            image_complete.setBackgroundResource(R.drawable.circle_shape_track_fill);
        }
    }

    private void TRACKList()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response  &&&&&&  "+response);
                        if (response!=null)
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);

                                // getString throws JSONException when "code" or "msg" is absent,
                                // which jumps to the catch block; that block only dismisses the
                                // dialog.
                                status = jsonObject.getString("code");
                                message = jsonObject.getString("msg");
                                // "300" carries data, "500" logs the user out and "100" shows the
                                // message. Any other code falls through to the dialog dismissal
                                // alone.
                                if (status!=null && status.equals("300"))
                                {
                                    JSONArray jsonArray=jsonObject.getJSONArray("trflist");
                                    if (jsonArray!=null)
                                    {
                                        // Every entry writes to the same five text views, so with
                                        // several entries only the last one stays visible. "trfid"
                                        // is read but its value is not kept.
                                        for (int i =0; i <jsonArray.length();i++)
                                        {
                                            JSONObject objReg = jsonArray.getJSONObject(i);

                                            objReg.getString("trfid");
                                            String pname = objReg.getString("patientname");
                                            String sample = objReg.getString("sampletime");
                                            String received = objReg.getString("labrecieve");
                                            String processing = objReg.getString("processing");
                                            String complete = objReg.getString("complete_time");

                                            txt_pname.setText(pname);
                                            txt_sampletime.setText(sample);
                                            txt_labrecieve.setText(received);
                                            txt_procesing.setText(processing);
                                            txt_complete.setText(complete);
                                        }
                                    }
                                }
                                if (status!=null && status.equals("500"))
                                {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    // Stored preferences are cleared before login starts. NEW_TASK
                                    // with CLEAR_TASK removes this screen and the rest of the
                                    // task, so back cannot return here;
                                    // overridePendingTransition(0, 0) suppresses the switch
                                    // animation.
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(TRF_Track_order_Activity.this);
                                    Intent intent = new Intent(TRF_Track_order_Activity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                                if (status!=null && status.equals("100")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                }
                                // Reached for codes 300, 500, 100 and any other alike, including
                                // after finish() has been requested in the logout branch.
                                if (progressDialog!=null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                            catch (JSONException e) {

                                e.printStackTrace();
                                if (progressDialog!=null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                        else {
                            if (progressDialog!=null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A Volley error only dismisses the dialog; the screen keeps whatever the
                        // intent extras put there.
                        if (progressDialog!=null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley reads these when it builds the form-encoded POST body, so the values come
                // from AppPreference at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };
        // A new queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(TRF_Track_order_Activity.this);

        // One attempt with a 12500 ms timeout; with zero retries the backoff multiplier of 1 never
        // applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                1f));

        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // finish() closes the screen, and returning true tells the action bar that the up press
        // was handled.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume so the title is restored each time the screen returns to the foreground.
        getSupportActionBar().setTitle("Track Report");
    }
}
