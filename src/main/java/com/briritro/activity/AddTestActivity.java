/*
 * Shows a membership card holder's details and family members, looked up on a server by a mobile
 * number taken either from the launching intent's "MOBILENO" extra or from a scanned QR code.
 * onCreate wires the views, sends a lookup at once when the extra is present and a network is
 * available, and opens the zxing scanner when the camera permission check passes. onActivityResult
 * hands scan contents to updateText, which stores them in str_mobile and calls MemberListAuth.
 * That method posts str_mobile with the staff and franchise ids, then fills the text views and the
 * family list and records str_refno and str_profilepic. The add-family button and the photo tap
 * read those two fields, so both depend on a lookup having succeeded.
 */
package com.briritro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.SubMemberAddTestAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Common.Utility;
import com.briritro.Model.SubMemberModel;
import com.briritro.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTestActivity extends AppCompatActivity {
    private AppPreference appPreference;


    private ProgressDialog progressDialog;
    private Button btn_scan, btn_add_new_family, button_retry;
    private LinearLayout layout_scan_qrcode, layout_memberdetail;
    private SubMemberAddTestAdapter subMemberAddTestAdapter;
    private RelativeLayout layout_nointernet;
    private TextView txt_name, txt_mobile, txt_email, txt_address;
    private TextView txt_age, txt_gender, txt_bloodgroup, txt_dob, txt_issuedate, txt_enddate, txt_paid;
    private ImageView image_member;
    /**
     * Photo URL from the last successful lookup; it stays "" until one succeeds, and the image tap
     * checks for that before opening the popup.
     */
    private String str_profilepic = "";
    /**
     * Number sent as "mobilenumber" by getParams; it is set from the intent extra and overwritten
     * by each non-empty scan, and it is read only when Volley builds the request body.
     */
    private String str_mobile = "";
    /**
     * Card reference from the last successful lookup, passed on as "REFNO" to
     * AddFamilyMemberActivity; it is "" if no lookup has succeeded yet.
     */
    private String str_refno = "";
    /**
     * A single Dialog, created once in onCreate and reused for every photo popup.
     */
    Dialog myDialog;
    /**
     * Replaced by a fresh list on each successful response, so members of an earlier card are not
     * carried over.
     */
    private ArrayList<SubMemberModel> arrayList_submember;
    private ExpandableHeightListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membertest);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is handled by onSupportNavigateUp, which finishes this screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);


        listView = findViewById(R.id.listview_familymemberlist);
        listView.setExpanded(true);
        listView.setFocusable(false);
        button_retry = findViewById(R.id.button_retry);


        myDialog = new Dialog(this);


        layout_nointernet = findViewById(R.id.include_nointernet);
        layout_memberdetail = findViewById(R.id.layout_memberdetail);
        layout_scan_qrcode = findViewById(R.id.layout_scan_qrcode);
        btn_add_new_family = findViewById(R.id.button_add_new_family);
        btn_scan = findViewById(R.id.button_scan_qr);
        image_member = findViewById(R.id.imageView_agent);
        txt_name = findViewById(R.id.textView_member_name);
        txt_mobile = findViewById(R.id.textView_member_mobileno);
        txt_email = findViewById(R.id.textView_member_email);
        txt_address = findViewById(R.id.textView_member_address);

        txt_dob = findViewById(R.id.textView_member_dob);
        txt_age = findViewById(R.id.textView_member_age);
        txt_gender = findViewById(R.id.textView_member_gender);
        txt_bloodgroup = findViewById(R.id.textView_member_bloodgroup);

        txt_issuedate = findViewById(R.id.text_issuedate);
        txt_enddate = findViewById(R.id.text_enddate);
        txt_paid = findViewById(R.id.text_paid);

        arrayList_submember = new ArrayList<>();

        // Started with extras, the lookup runs at once for the MOBILENO number, behind a
        // non-cancelable progress dialog that the response and error handlers close.
        if (getIntent().getExtras() != null) {

            str_mobile = getIntent().getStringExtra("MOBILENO");
            // When offline no request is sent; only the no-internet layout is shown.
            if (CommonActivity.isNetworkAvailable(AddTestActivity.this)) {
                progressDialog.setMessage("Waiting....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                MemberListAuth();

            } else
                layout_nointernet.setVisibility(View.VISIBLE);


        }

        // This runs whether or not a lookup was started above, so a launch with MOBILENO can open
        // the scanner too. A scan then replaces str_mobile and starts a second lookup.
        if (Utility.checkCameraPermission(AddTestActivity.this)) {
            startQRScanner();
        }


        btn_add_new_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no lookup has succeeded, str_refno is still "" when it is passed on.
                Intent iMembership = new Intent(AddTestActivity.this, AddFamilyMemberActivity.class);
                iMembership.putExtra("REFNO", str_refno);
                startActivity(iMembership);
            }
        });
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rescan opens the scanner only when the permission check returns true.
                if (Utility.checkCameraPermission(AddTestActivity.this)) {
                    startQRScanner();
                }
            }
        });
        image_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picasso refuses an empty path: with no card or no photo there is nothing to show.
                if (!str_profilepic.equals("")) {
                    ShowPopup(str_profilepic);
                }
            }
        });
    }

    private void startQRScanner() {

        // IntentIntegrator starts the zxing scan; the result comes back through onActivityResult.
        IntentIntegrator intent = new IntentIntegrator(AddTestActivity.this);
        intent.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not belong to the scanner, and
        // those go to super. A cancelled scan gives a result whose contents are null, and that
        // shows the scan layout again.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                layout_scan_qrcode.setVisibility(View.VISIBLE);
            } else {
                updateText(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A non-empty scan is looked up as the card (MemberListAuth) and switches to the detail layout
     * when online, and to the no-internet layout when offline.
     */
    private void updateText(String contents) {
        // An empty scan string is treated like a cancel: the scan layout comes back and no request
        // is sent.
        if (!contents.equals("")) {
            layout_scan_qrcode.setVisibility(View.GONE);
            if (CommonActivity.isNetworkAvailable(AddTestActivity.this)) {
                // The detail layout is shown before the response arrives. A failed lookup does not
                // hide it, so it keeps whatever values it held before.
                layout_memberdetail.setVisibility(View.VISIBLE);
                // str_mobile must be set before MemberListAuth runs, because getParams reads it
                // when the request is sent.
                str_mobile = contents;
                MemberListAuth();
            } else
                layout_nointernet.setVisibility(View.VISIBLE);
        } else {
            layout_scan_qrcode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen instead of navigating to a parent activity.
        finish();
        return true;
    }

    public void ShowPopup(String imageurl) {

        // The content view is set again on every call, so the reused dialog shows only the latest
        // image.
        myDialog.setContentView(R.layout.popup_fullimage);

        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtclose);
        txtclose.setText("X");
        ImageView imageView = (ImageView) myDialog.findViewById(R.id.imageView_fullimage);
        final ProgressBar progressBar = (ProgressBar) myDialog.findViewById(R.id.progressBar_fullimageloading);
        // The bar stays visible until Picasso calls onSuccess or onError. Both hide it, and on
        // error ic_profile is shown.
        progressBar.setVisibility(View.VISIBLE);

        Picasso.with(this).load(imageurl).placeholder(R.drawable.ic_profile).error(R.drawable.ic_profile).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // A transparent window background leaves only the popup layout's own content visible.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();


    }


    private void MemberListAuth() {
        // Volley delivers both listeners on the main thread, so they can touch views directly.
        StringRequest memberRequest = new StringRequest(Request.Method.POST, CommonActivity.scanmembercard_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {

                        Log.e("RESPONSE     ", response);
                        // org.json's getString throws JSONException when a key is absent. A
                        // missing field in the success branch therefore jumps to the catch, which
                        // only closes the dialog. Fields assigned before the throw, such as
                        // str_refno, keep their new values.
                        JSONObject jsonobject = new JSONObject(response);
                        String strCode = jsonobject.getString("code");
                        String strmsg = jsonobject.getString("msg");
                        // "300" is the server's success code
                        if (strCode != null && strCode.equals("300")) {

                            String strRefNo = jsonobject.getString("refer_no");
                            String strName = jsonobject.getString("name");
                            String strMobilenumber = jsonobject.getString("mobilenumber");
                            String strAge = jsonobject.getString("age");
                            String strDob = jsonobject.getString("dob");
                            String strGender = jsonobject.getString("gender");
                            String strEmail = jsonobject.getString("email");
                            String strAddress = jsonobject.getString("address");
                            String strBloodGroup = jsonobject.getString("bg");
                            String strPaid = jsonobject.getString("paid");
                            String strIssueDate = jsonobject.getString("issuedate");
                            String strEndDate = jsonobject.getString("enddate");
                            str_refno = strRefNo;
                            str_profilepic = jsonobject.getString("photo");

                            // A fresh list per response, so members from a previous card do not
                            // pile up.
                            arrayList_submember = new ArrayList<>();
                            JSONArray jsonArray_member = jsonobject.getJSONArray("memberlist");
                            if (jsonArray_member != null) {
                                // One missing key in any entry throws and abandons the whole
                                // response; none of the text views below are updated then.
                                for (int iloop = 0; iloop < jsonArray_member.length(); iloop++) {
                                    JSONObject jsonobj = jsonArray_member.getJSONObject(iloop);
                                    String strmemberid = jsonobj.getString("memberid");
                                    String strmembername = jsonobj.getString("name");
                                    String strmembermobileno = jsonobj.getString("mobilenumber");
                                    String strmemberage = jsonobj.getString("age");
                                    String strmemberdob = jsonobj.getString("dob");
                                    String strmembergender = jsonobj.getString("gender");
                                    String strmemberemail = jsonobj.getString("email");
                                    String strmemberaddress = jsonobj.getString("address");
                                    String strmemberReminder = jsonobj.getString("reminder");
                                    String strmemberrelationid = jsonobj.getString("relationid");
                                    String strmemberrelation = jsonobj.getString("relation");
                                    String strmemberdisease = jsonobj.getString("disease");
                                    // The constructor order differs from the read order above:
                                    // email comes before gender, dob before age, and address last.
                                    // Keep the arguments matched to the constructor, not to the
                                    // JSON. Every family member takes the card holder's refer_no,
                                    // not a value from its own JSON entry.
                                    SubMemberModel memberDetails = new SubMemberModel(strmemberid,
                                            strRefNo,
                                            strmembername,
                                            strmembermobileno,
                                            strmemberemail,
                                            strmembergender,
                                            strmemberdob,
                                            strmemberage,
                                            strmemberReminder,
                                            strmemberrelationid,
                                            strmemberrelation,
                                            strmemberdisease,
                                            strmemberaddress);


                                    arrayList_submember.add(memberDetails);
                                }
                            }
                            // The text views are filled only after every member entry has parsed
                            // without error.
                            txt_name.setText(strName);
                            txt_mobile.setText(strMobilenumber);
                            txt_email.setText(strEmail);
                            txt_age.setText(strAge);
                            txt_dob.setText(strDob);
                            txt_gender.setText(strGender);
                            txt_address.setText(strAddress);
                            txt_bloodgroup.setText(strBloodGroup);
                            txt_issuedate.setText(strIssueDate);
                            txt_enddate.setText(strEndDate);
                            txt_paid.setText(strPaid);


                            // An empty memberlist leaves the adapter untouched, so the list view
                            // keeps showing the previous card's members, if any.
                            if (arrayList_submember != null && arrayList_submember.size() != 0) {
                                subMemberAddTestAdapter = new SubMemberAddTestAdapter(AddTestActivity.this, arrayList_submember);
                                listView.setAdapter(subMemberAddTestAdapter);
                            }
                            layout_memberdetail.setVisibility(View.VISIBLE);
                        } else {
                            // For a non-success code the server's msg is toasted and the detail
                            // views are left as they were.
                            Toast.makeText(getApplicationContext(), strmsg, Toast.LENGTH_LONG).show();

                        }
                        // The progress dialog is closed on every path: success, a non-success
                        // code, a JSON error, a null response and a network error.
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
                // A network error only closes the dialog; unlike AuthenticationActivity, no toast
                // is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body, so the values are read at
                // send time, not when the request object is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobilenumber", str_mobile);
                // The staff and franchise ids come from AppPreference and are sent with every
                // lookup.
                params.put("staffid", appPreference.getUserid());
                params.put("franchiseid", appPreference.getFranchiseid());

                System.out.println("   PARAMS%%%%  " + params.toString());
                return params;
            }
        };
        // Each call creates a new RequestQueue, stopped once its one request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The arguments are an initial timeout of 12500 ms, at most one retry, and a backoff
        // multiplier of 1.
        memberRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 1, 1));
        // The queue stops itself after its one request finishes, so none of these per-call queues
        // keep running.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(memberRequest);
    }


}
