/*
 * Collects a member's details for the package named in the intent. The date of birth comes from a
 * dialog that also fills the age field through getAge. Booking reads every field and checks
 * mobile, name, date of birth, gender and address in that order. It then asks for confirmation,
 * and only after that checks the connection and calls BookScheme. BookScheme posts the staff
 * credentials, the package id and all the fields, toasts the server's message for any code, closes
 * on "300" and sends the user to login on "500".
 */
package com.briritro.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a member on a scheme (package): the member's details, checked as on the family-member
 * form, posted with the package id. Closes when the server has stored it.
 */
public class SchemeBookActivity extends AppCompatActivity {

    private EditText edit_name, edit_mobile, edit_email, edit_dob, edit_age, edit_address, edit_remark;
    private RadioButton radiobtn_male, radiobtn_female;
    private Button btn_book;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    /**
     * Copied from the form on each Book tap and read by getParams when the request is sent.
     * str_packageid stays "" if the intent had no extras.
     */
    private String str_packageid = "", str_name = "", str_mobile = "", str_email = "", str_gender = "", str_dob = "",
            str_age = "", str_address = "", str_remark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_book);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);

        if (getIntent().getExtras() != null) {
            str_packageid = getIntent().getStringExtra("PACKAGEID");
            // The title is set only here, so without extras the action bar keeps its default
            // title.
            getSupportActionBar().setTitle(getIntent().getStringExtra("PACKAGENAME"));
        }

        edit_name = findViewById(R.id.edittext_name);
        edit_mobile = findViewById(R.id.edittext_mobileno);
        edit_email = findViewById(R.id.edittext_email);
        edit_dob = findViewById(R.id.editText_select_dob);
        edit_age = findViewById(R.id.edittext_age);
        edit_address = findViewById(R.id.edittext_address);
        edit_remark = findViewById(R.id.edittext_remark);
        radiobtn_male = findViewById(R.id.radioButton_male);
        radiobtn_female = findViewById(R.id.radioButton_female);
        btn_book = findViewById(R.id.button_book);

        edit_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date and sets no limits, so any date, including a
                // future one, is accepted.
                DatePickerDialog dialog = new DatePickerDialog(SchemeBookActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Months arrive as 0 to 11, hence month + 1 in the text, while getAge
                        // takes the raw month to match Calendar.
                        edit_dob.setText(AddFamilyMemberActivity.checkDigit(dayOfMonth) + "-" + AddFamilyMemberActivity.checkDigit(month + 1) + "-" + year);
                        // The age is filled in here, but it is read back from the field at booking
                        // time.
                        edit_age.setText(getAge(year, month, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        btn_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_name = edit_name.getText().toString();
                str_mobile = edit_mobile.getText().toString();
                str_email = edit_email.getText().toString();
                str_dob = edit_dob.getText().toString();
                str_age = edit_age.getText().toString();
                str_address = edit_address.getText().toString();
                str_remark = edit_remark.getText().toString();
                // The member list shows "Male" for "M" and "Female" for anything else.
                str_gender = radiobtn_male.isChecked() ? "M" : "F";

                // Email, age and remark are optional and are sent even when empty.
                if (str_mobile.length() != 10) {
                    Toast.makeText(getApplicationContext(), "Enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
                } else if (str_name.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
                } else if (str_dob.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Select Date of Birth", Toast.LENGTH_SHORT).show();
                } else if (!radiobtn_male.isChecked() && !radiobtn_female.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Select Gender", Toast.LENGTH_SHORT).show();
                } else if (str_address.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_SHORT).show();
                } else {
                    // Confirmation comes before the connection check, so a missing connection is
                    // only reported after YES.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SchemeBookActivity.this);
                    builder.setMessage("Are you sure for take decision?");
                    // The dialog can't be cancelled, so it closes only through YES or NO.
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (CommonActivity.isNetworkAvailable(SchemeBookActivity.this)) {
                                progressDialog.setMessage("Waiting....");
                                progressDialog.setCancelable(false);
                                // The progress dialog blocks the screen until one of BookScheme's
                                // listeners dismisses it.
                                progressDialog.show();
                                BookScheme();
                            } else {
                                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    private void BookScheme() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.packagebook_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("code");
                            String message = jsonObject.getString("msg");
                            // The server's message is shown for every code, success included.
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            // Success closes the screen without passing a result back to the
                            // caller.
                            if (status.equals("300")) {
                                finish();
                            } else if (status.equals("500")) {
                                CommonActivity.CLEAR_SHAREDPREFERENCE(SchemeBookActivity.this);
                                Intent i = new Intent(SchemeBookActivity.this, LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dismiss runs after the try, so a malformed reply also frees the
                        // screen.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or timeout only dismisses the dialog, with no message
                        // shown.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                // The package key is capitalised as "Package_id", unlike the other keys.
                params.put("Package_id", str_packageid);
                params.put("name", str_name);
                params.put("mobile", str_mobile);
                params.put("email", str_email);
                params.put("gender", str_gender);
                params.put("dob", str_dob);
                params.put("age", str_age);
                params.put("address", str_address);
                params.put("remark", str_remark);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        // With zero retries, a slow booking fails after 12.5 s instead of being posted twice.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 1f));
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(postRequest);
    }

    /**
     * Counts whole years between the given date and now, one less if this year's birthday hasn't
     * come yet. Born on day 20 of month 6 and checked on day 10 of month 6 thirty years later
     * gives 30 - 1 = 29.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // dob starts as now and only its date changes, so its time of day plays no part.
        dob.set(year, month, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Compares month, then day of month. A date later than today gives a negative age: exactly
        // one year ahead gives -1.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the form without booking.
        finish();
        return true;
    }
}
