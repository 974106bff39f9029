/*
 * Base for franchise screens that post one form and list the answer. A subclass calls CreateReport
 * from onCreate; CreateReport finds the views, seeds any date fields with
 * CommonActivity.getDate(), wires the retry button and date pickers, then calls LoadList. LoadList
 * posts the access token, franchise id, optional dates and the subclass's AddParams. The answer's
 * "code" picks the path: "300" lists ShowList's rows, "500" ends the session and returns to login,
 * and "100" shows the message over an empty list. The fields are shared by retry, date picks and
 * subclass reloads, so CreateReport must run before any LoadList.
 */
package com.briritro.Franchise.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the franchise screens that post one request and list its answer (the home, a center
 * head's ledger, a center's rate list and the reports): the progress dialog, the end of the
 * session, the no-internet and no-record layouts, and, where the layout has them, the from/to
 * dates, which reload the list when one is picked.
 */
public abstract class FranchiseReportActivity extends AppCompatActivity {

    /**
     * Created in CreateReport and null before it; read when the form is built.
     */
    protected AppPreference appPreference;
    private ProgressDialog progressDialog;
    private RelativeLayout layout_nointernet, layout_norecord;
    private EditText edit_fromdate, edit_todate;
    private ListView listView;
    /**
     * Set once in CreateReport; api is the URL posted to and title is applied in every onResume.
     */
    private String api = "", title = "";

    /** The rows of a "300" answer. */
    protected abstract ListAdapter ShowList(JSONObject jsonObject) throws JSONException;

    /** Adds the screen's own fields to the posted form. */
    protected void AddParams(Map<String, String> params) {
    }

    /** Shows the layout and loads the list from the endpoint. */
    protected void CreateReport(int layout, String title, String api) {
        // Every layout passed in must contain include_nointernet, layout_norecord, listview_report
        // and button_retry, since these are used without null checks.
        setContentView(layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.title = title;
        this.api = api;
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);
        layout_nointernet = findViewById(R.id.include_nointernet);
        layout_norecord = findViewById(R.id.layout_norecord);
        listView = findViewById(R.id.listview_report);
        // Both date fields are null when the layout lacks them. Only edit_fromdate is checked here
        // and when building the form, so a layout with the from field must also have the to field.
        edit_fromdate = findViewById(R.id.edittext_ledger_fromdate);
        edit_todate = findViewById(R.id.edittext_ledger_todate);
        if (edit_fromdate != null) {
            edit_fromdate.setText(CommonActivity.getDate());
            edit_todate.setText(CommonActivity.getDate());
            PickDate(edit_fromdate);
            PickDate(edit_todate);
        }
        findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadList();
            }
        });
        // Loads at once, so subclasses must set any fields AddParams reads before calling
        // CreateReport.
        LoadList();
    }

    private void PickDate(final EditText editText) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(FranchiseReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, hence month + 1; day 5 with month
                        // index 2 gives "05-03-" followed by the year, in the same day-month-year
                        // order the form sends.
                        editText.setText(String.format("%02d-%02d-%d", dayOfMonth, month + 1, year));
                        // Each pick reloads at once. The from and to dates are sent as picked and
                        // are not compared with each other.
                        LoadList();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Dates after today cannot be picked. The picker opens on today, not on the date
                // already in the field.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });
    }

    /** Posts the request, or shows the no-internet layout when offline. */
    protected void LoadList() {
        // When offline, only the no-internet layout changes; the current list and the no-record
        // layout keep their state.
        if (!CommonActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.VISIBLE);
            return;
        }
        layout_nointernet.setVisibility(View.GONE);
        progressDialog.setMessage("Waiting.....");
        progressDialog.setCancelable(false);
        // Not cancelable, so the screen waits until the success or error listener dismisses it.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Checked because onDestroy may already have dismissed the dialog.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both keys are required; if either is missing, the catch below only logs the
                    // error.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("300")) {
                        ListAdapter adapter = ShowList(jsonObject);
                        listView.setAdapter(adapter);
                        // A "300" answer with no rows still sets the empty adapter and shows the
                        // no-record layout.
                        layout_norecord.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    } else if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        // Ends the session: saved preferences are cleared, and login is started in
                        // a new task that clears the back stack. It opens without a transition,
                        // and this screen finishes.
                        CommonActivity.CLEAR_SHAREDPREFERENCE(FranchiseReportActivity.this);
                        Intent intent = new Intent(FranchiseReportActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    } else if (code.equals("100")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        // Clears any earlier rows, so an old list never sits under the "no record"
                        // state. Codes other than 300, 500 and 100 change nothing but the dialog.
                        listView.setAdapter(null);
                        layout_norecord.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors only close the dialog; no message is shown and the
                // list keeps its previous state.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the date fields are read
                // at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                if (edit_fromdate != null) {
                    params.put("frmdate", edit_fromdate.getText().toString());
                    params.put("todate", edit_todate.getText().toString());
                }
                // Called last, so a subclass's keys are added after the shared ones and would
                // replace any with the same name.
                AddParams(params);
                return params;
            }
        };
        // Each load gets its own queue. The finished listener stops that queue once its one
        // request completes, so its threads do not stay running.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses that set a subtitle do so after calling this, so both the title and the
        // subtitle show.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen destroyed before CreateReport created the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
