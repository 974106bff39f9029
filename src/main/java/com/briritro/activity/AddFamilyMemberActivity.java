/*
 * Collects family members one at a time into an in-memory list shown in a ListView, then posts the
 * whole list in a single request under the reference number passed in the starting Intent. On
 * entry it fetches relation types into a spinner whose first entry is a local placeholder; the
 * spinner's selection fills the relation id and name that the next added member carries. The form
 * fields are copied into the str_ fields on save, those values go into a new SubMemberModel, and
 * the form and str_ fields are then cleared for the next entry. Both network calls share one
 * progress dialog, which each response or error path dismisses. Server code "300" means success,
 * "500" sends the user to the login screen, and "100" shows the server message.
 */
package com.briritro.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.briritro.Adapter.SpinnerRelationAdapter;
import com.briritro.Adapter.SubMemberAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.RelationModel;
import com.briritro.Model.SubMemberModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen that builds a local list of family members under one reference number and posts it
 * with "save online". It loads relation choices from the server on entry.
 */
public class AddFamilyMemberActivity extends AppCompatActivity {


    private ListView listView;

    private Button btn_save, btn_save_online;
    private EditText edit_name, edit_email, edit_mobile, edit_address, edit_disease, edit_dob, edit_age, edit_reminder, edit_gender;
    private RadioButton radiobtn_male, radiobtn_female, radiobtn_yes, radiobtn_no;
    private RadioGroup radioGroup_gender, radioGroup_reminder;
    private Spinner sp_relation;

    /**
     * Members added on this screen, in the order they were added; the list adapter and the upload
     * both read this same list, so it must be changed only on the UI thread.
     */
    private ArrayList<SubMemberModel> arrayList_submember;
    private SubMemberAdapter submemberadapter;
    /**
     * Relation choices backing the spinner; index 0 is the placeholder once loaded, so a spinner
     * position maps straight to an index here.
     */
    private ArrayList<RelationModel> arrayList_relation;
    private SpinnerRelationAdapter relation_adapter;

    private ProgressDialog progressDialog;
    /**
     * Scratch copies of the form values, filled on each save click and read later by the confirm
     * dialog; they are reset to empty after each member is added.
     */
    private String str_check_gender = "", str_check_reminder = "", str_mobile = "", str_name = "", str_email = "", str_address = "", str_disease = "", str_dob = "", str_age = "", str_gender = "", str_relationid = "", str_relation = "", str_reminder = "";
    private TextView text_refno;
    /**
     * Reference number from the "REFNO" Intent extra; it stays null when the Intent carries no
     * extras.
     */
    private String str_refno;
    private AppPreference appPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfamily_member);

        progressDialog = new ProgressDialog(this);
        appPreference = new AppPreference(this);

        listView = findViewById(R.id.listview_familylist);
        btn_save = findViewById(R.id.button_savedata);
        btn_save_online = findViewById(R.id.button_savedata_online);
        edit_name = findViewById(R.id.edittext_name);
        edit_email = findViewById(R.id.edittext_email);
        edit_mobile = findViewById(R.id.edittext_mobileno);
        edit_address = findViewById(R.id.edittext_address);
        edit_age = findViewById(R.id.edittext_age);
        edit_dob = findViewById(R.id.editText_select_dob);
        radioGroup_gender = findViewById(R.id.radioGroup_gender);
        radioGroup_reminder = findViewById(R.id.radioGroup_reminder);
        radiobtn_male = findViewById(R.id.radioButton_male);
        radiobtn_female = findViewById(R.id.radioButton_female);
        radiobtn_yes = findViewById(R.id.radioButton_yes);
        radiobtn_no = findViewById(R.id.radioButton_no);
        sp_relation = findViewById(R.id.spinner_relation);
        edit_disease = findViewById(R.id.edittext_disease);
        text_refno = findViewById(R.id.textView_refno);

        // The member adapter is bound once to this list; later adds only notify it, so the list
        // object must not be replaced.
        arrayList_relation = new ArrayList<>();
        arrayList_submember = new ArrayList<>();
        submemberadapter = new SubMemberAdapter(AddFamilyMemberActivity.this, arrayList_submember);
        listView.setAdapter(submemberadapter);

        if (getIntent().getExtras() != null) {
            str_refno = getIntent().getStringExtra("REFNO");
            text_refno.setText(str_refno);
        }

        // The DOB field opens a date picker that starts on today and writes both the formatted
        // date and the derived age.
        edit_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                final int cYear = calendar.get(Calendar.YEAR);
                final int cMonth = calendar.get(Calendar.MONTH);
                final int cDay = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(AddFamilyMemberActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, so one is added for display: choosing
                        // 5 March 2001 gives month 2 and writes "05-03-2001", while getAge
                        // receives the zero-based 2 that Calendar expects.
                        edit_dob.setText(checkDigit(dayOfMonth) + "-" + checkDigit(month + 1) + "-" + year);
                        edit_age.setText(getAge(year, month, dayOfMonth));
                    }
                }, cYear, cMonth, cDay);
                dialog.show();
            }
        });

        // Reads the form, checks it, and asks for confirmation before adding one member to the
        // local list; nothing is sent to the server here.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                str_name = edit_name.getText().toString();
                str_mobile = edit_mobile.getText().toString();
                str_email = edit_email.getText().toString();
                str_address = edit_address.getText().toString();
                str_disease = edit_disease.getText().toString();
                str_dob = edit_dob.getText().toString();
                str_age = edit_age.getText().toString();

                // Gender and reminder stay empty when neither button of a pair is checked;
                // reminder is never checked by the validation below, so a member can be added with
                // an empty reminder.
                if (radiobtn_male.isChecked()) {
                    str_gender = "Male";
                }
                if (radiobtn_female.isChecked()) {
                    str_gender = "Female";
                }
                if (radiobtn_yes.isChecked()) {
                    str_reminder = "YES";
                }
                if (radiobtn_no.isChecked()) {
                    str_reminder = "NO";
                }

                // Checks run in a fixed order and only the first failing one shows a toast: mobile
                // must be exactly 10 characters, then name, date of birth, gender and address must
                // be given; email, disease, reminder and relation are optional.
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
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddFamilyMemberActivity.this);
                    builder.setMessage("Are you sure for take decision?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // A member is added to the list only if a network is available at the
                            // moment YES is pressed; otherwise nothing is added and the form keeps
                            // its values.
                            if (CommonActivity.isNetworkAvailable(AddFamilyMemberActivity.this)) {

                                // The serial is the list size plus one before the add, so the
                                // first member gets "1" and the third "3".
                                arrayList_submember.add(new SubMemberModel(String.valueOf(arrayList_submember.size() + 1), str_refno, str_name, str_mobile, str_email, str_gender, str_dob, str_age, str_reminder, str_relationid, str_relation, str_disease, str_address));
                                submemberadapter.notifyDataSetChanged();

                                // Resetting the views and the str_ fields readies the form for the
                                // next member; the spinner returns to position 0, the placeholder.
                                edit_name.setText("");
                                edit_mobile.setText("");
                                edit_email.setText("");
                                edit_dob.setText("");
                                edit_age.setText("");
                                edit_disease.setText("");
                                edit_address.setText("");
                                radiobtn_male.setChecked(false);
                                radiobtn_female.setChecked(false);
                                radiobtn_yes.setChecked(false);
                                radiobtn_no.setChecked(false);
                                sp_relation.setSelection(0);
                                radioGroup_gender.clearCheck();
                                radioGroup_reminder.clearCheck();
                                str_mobile = "";
                                str_name = "";
                                str_email = "";
                                str_address = "";
                                str_disease = "";
                                str_dob = "";
                                str_age = "";
                                str_gender = "";
                                str_relationid = "";
                                str_relation = "";
                                str_reminder = "";
                            } else {
                                btn_save.setClickable(true);
                                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            btn_save.setClickable(true);
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });


        btn_save_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list only gets a dialog; the added members are posted under REFNO.
                if (arrayList_submember.size() == 0) {
                    NoMemberListDialog(AddFamilyMemberActivity.this);
                } else if (CommonActivity.isNetworkAvailable(AddFamilyMemberActivity.this)) {
                    progressDialog.setMessage("Waiting....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AddMemberAuth();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Relations are loaded once at start-up; without a network the retry dialog is shown
        // instead and the spinner stays empty until a retry succeeds.
        if (CommonActivity.isNetworkAvailable(this)) {
            progressDialog.setMessage("Waiting....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            arrayList_relation = new ArrayList<>();
            RelationListAuth();
        } else {
            NoInternetDialog(AddFamilyMemberActivity.this);
        }

        // Position indexes arrayList_relation directly, which holds because the spinner adapter is
        // built from that same list; choosing the placeholder sets the relation id to "0".
        sp_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_relationid = arrayList_relation.get(position).getId();
                str_relation = arrayList_relation.get(position).getRelation_type();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Fetches relation types with the stored staff id, token and franchise id, and on "300"
     * rebuilds the relation list and the spinner adapter together.
     */
    private void RelationListAuth() {
        StringRequest strReq = new StringRequest(Request.Method.POST, CommonActivity.relation_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.e("RESPONSE     ", response);
                        JSONObject obj = new JSONObject(response);
                        String code = obj.getString("code");
                        String msg = obj.getString("msg");

                        // The three codes are checked independently, and the progress dialog is
                        // dismissed afterwards whatever the code was.
                        if (code != null && code.equals("300")) {
                            // A fresh list replaces the field before the adapter is made from it,
                            // so the spinner listener and the adapter always index the same list.
                            arrayList_relation = new ArrayList<>();
                            // The placeholder always occupies position 0, ahead of the server's
                            // entries, so those start at position 1.
                            arrayList_relation.add(new RelationModel("0", "---Select Relation---"));
                            JSONArray datalist = obj.getJSONArray("relationlist");
                            if (datalist != null) {
                                for (int i = 0; i < datalist.length(); i++) {
                                    JSONObject json = datalist.getJSONObject(i);
                                    String id = json.getString("Id");
                                    String relation_type = json.getString("Relation");
                                    RelationModel relationModel = new RelationModel(id, relation_type);
                                    arrayList_relation.add(relationModel);
                                }
                            }
                            if (arrayList_relation != null && arrayList_relation.size() != 0) {
                                relation_adapter = new SpinnerRelationAdapter(arrayList_relation, AddFamilyMemberActivity.this);
                                sp_relation.setAdapter(relation_adapter);
                            } else {
                                NoRelationListDialog(AddFamilyMemberActivity.this);
                            }
                        }
                        // On "500" the server message is shown and the login screen opens in a new
                        // task with the old task cleared, so Back cannot return here; unlike the
                        // member upload, stored preferences are not cleared on this path.
                        if (code != null && code.equals("500")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AddFamilyMemberActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Zero animations make the switch to the login screen immediate.
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        if (code != null && code.equals("100")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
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
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the credentials are read from
                // AppPreference at send time, not when the request object is made.
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                System.out.println("   PARAMS%%%%  " + params.keySet().toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(AddFamilyMemberActivity.this);
        // Initial timeout 0 ms, one retry and backoff multiplier 1.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        requestQueue.add(strReq);
    }


    /**
     * Posts the listed members, as a JSON array, under the card's reference number. On "300" the
     * screen closes; the member card lists them from then on.
     */
    private void AddMemberAuth() {
        // The member array is built once, before the request is queued, so members added after
        // this call are not part of this upload.
        final JSONArray jsarray = new JSONArray();
        for (int i = 0; i < arrayList_submember.size(); i++) {
            SubMemberModel member = arrayList_submember.get(i);
            // Each object carries the relation id but not the relation name, serial or reference
            // number; the reference number is sent once as its own parameter.
            JSONObject object = new JSONObject();
            try {
                object.put("name", member.getMembername());
                object.put("mobilenumber", member.getMobileno());
                object.put("email", member.getEmail());
                object.put("gender", member.getGender());
                object.put("dob", member.getDob());
                object.put("age", member.getAge());
                object.put("reminder", member.getReminder());
                object.put("relationid", member.getRelation_id());
                object.put("disease", member.getDesiese());
                object.put("address", member.getAddress());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is appended even if a put failed, so it may be sent with only the fields
            // set before the failure.
            jsarray.put(object);
        }
        StringRequest strReq = new StringRequest(Request.Method.POST, CommonActivity.addmember_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("code");
                    // The server message is shown for every code, before the code is acted on.
                    Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_LONG).show();
                    // On "300" the activity finishes; the progress dialog is still dismissed below
                    // because that step runs after the code checks.
                    if (code.equals("300")) {
                        finish();
                    }
                    // On "500" stored preferences are cleared before the login screen opens in a
                    // fresh task, so the session cannot be reused.
                    if (code.equals("500")) {
                        CommonActivity.CLEAR_SHAREDPREFERENCE(AddFamilyMemberActivity.this);
                        Intent intent = new Intent(AddFamilyMemberActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            // The refno, the array serialized as a string under "memberlist", and the three
            // credentials are sent as form fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("refno", str_refno);
                params.put("memberlist", jsarray.toString());
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(AddFamilyMemberActivity.this);
        // Timeout 12500 ms with zero retries, so Volley does not resend an upload that timed out.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 1f));
        requestQueue.add(strReq);
    }

    /**
     * Shown when "save online" is pressed with no members added; its only button closes it.
     */
    public void NoMemberListDialog(Context context) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle("Alert!");
        adb.setMessage("No Member List Found Please Add member.");
        adb.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = adb.create();
        // A touch outside the dialog does not close it; the OK button does.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Offers a fresh relation fetch; with no network at that moment it falls back to the
     * no-internet dialog.
     */
    public void NoRelationListDialog(Context context) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle("Alert!");
        adb.setMessage("No Relation List Found Please Try Again.");
        adb.setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The retry repeats the start-up steps: progress dialog, new empty list, then the
                // relation request.
                if (CommonActivity.isNetworkAvailable(AddFamilyMemberActivity.this)) {
                    progressDialog.setMessage("Waiting....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    arrayList_relation = new ArrayList<>();
                    RelationListAuth();
                } else {
                    NoInternetDialog(AddFamilyMemberActivity.this);
                }
            }
        });
        AlertDialog alertDialog = adb.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Shown when relations can't be fetched for lack of a network; each TRY AGAIN either starts
     * the fetch or shows this dialog again, so it recurs until a network is found.
     */
    public void NoInternetDialog(Context context) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle("Alert!");
        adb.setMessage("No Internet Connection Please Try Again.");
        adb.setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (CommonActivity.isNetworkAvailable(AddFamilyMemberActivity.this)) {
                    progressDialog.setMessage("Waiting....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    arrayList_relation = new ArrayList<>();
                    RelationListAuth();
                } else {
                    NoInternetDialog(AddFamilyMemberActivity.this);
                }
            }
        });
        AlertDialog alertDialog = adb.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Pads to two digits for the DOB text: 7 gives "07", 12 gives "12"; zero and negative values
     * also get a leading "0".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Takes a zero-based month, as DatePickerDialog reports it, and returns whole years between
     * that date and today as a string.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar.set leaves the time fields at the current time, so only the date part differs
        // from today and the comparison below uses month and day only.
        dob.set(year, month, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Subtract a year when today's month and day come before the birth month and day, i.e.
        // the birthday has not yet come this year. Born 10 Dec 2000 and checked on 5 Jun 2024
        // gives 2024 - 2000 - 1 = 23.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }


    /**
     * Fills the form from one member's stored values; it only sets views and does not touch the
     * str_ fields, which a later save reads from the views again.
     */
    public void ViewSubFamily(String name, String email, String mobile, String dob, String age, String gender, String reminder, String relation, String relationid, String disease, String address) {
        edit_name.setText(name);
        edit_mobile.setText(mobile);
        edit_email.setText(email);
        edit_dob.setText(dob);
        edit_age.setText(age);
        edit_disease.setText(disease);
        edit_address.setText(address);
        System.out.println("   GENDER REMINDER " + gender + "  " + reminder);

        // Any gender other than "Male", including an empty string, checks Female.
        if (gender.equals("Male")) {
            radiobtn_male.setChecked(true);
        } else {
            radiobtn_female.setChecked(true);
        }

        // Any reminder other than "YES", including the empty string saved when neither button was
        // chosen, checks No.
        if (reminder.equals("YES")) {
            radiobtn_yes.setChecked(true);
        } else {
            radiobtn_no.setChecked(true);
        }

        // The spinner is moved to the relation whose id matches; if none matches the selection is
        // left as it was, and if several match the last one wins.
        if (arrayList_relation != null) {
            for (int i = 0; i < arrayList_relation.size(); i++) {
                if (relationid.equals(arrayList_relation.get(i).getId())) {
                    sp_relation.setSelection(i);
                }
            }
        }
    }

}
