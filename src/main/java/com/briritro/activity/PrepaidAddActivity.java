/*
 * Builds a prepaid-member sale. onCreate loads the test catalogue into the autocomplete, and each
 * pick appends a row to arrayList_select, which adapter_select draws. TotalAmount re-sums those
 * rows into str_total. The submit button validates the form and, with a connection, shows the
 * progress dialog and calls PostMember. PostMember turns the rows into a JSON array and posts it
 * with the member's name, mobile and str_total. Both network calls send the stored staff id,
 * access token and franchise id, and pass any reply code other than "300" to ShowReply.
 */
package com.briritro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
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
import com.briritro.Adapter.PrepaidTestAutoCompleteAdapter;
import com.briritro.Adapter.PrepaidTestListAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Model.PrepaidTestListModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a prepaid member: the tests bought, each with quantity and offer rate, their total, and the
 * member's name and mobile number.
 */
public class PrepaidAddActivity extends AppCompatActivity {

    private AutoCompleteTextView autocomplete_test;
    private ExpandableHeightListView listView;
    private TextView text_total;
    private EditText edit_name, edit_mobile;
    private Button btn_submit, button_retry;
    private RelativeLayout layout_nointernet;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    /**
     * arrayList_test holds the catalogue from the last successful load and is null until then.
     * arrayList_select is the list adapter_select draws, so rows are added to it directly and the
     * adapter is then notified.
     */
    private ArrayList<PrepaidTestListModel> arrayList_test, arrayList_select;
    private PrepaidTestListAdapter adapter_select;
    /**
     * Only TotalAmount changes str_total, and it is posted as totalamount, so it stays "0" until
     * the first test is picked.
     */
    private String str_name = "", str_mobile = "", str_total = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid_add);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Prepaid Member");
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);

        autocomplete_test = findViewById(R.id.autocomplete_test);
        listView = findViewById(R.id.listview_prepaidtest);
        listView.setExpanded(true);
        // Lets focusable views inside the rows, such as the quantity and rate fields, take focus
        // and accept typing.
        listView.setItemsCanFocus(true);
        text_total = findViewById(R.id.textView_total);
        edit_name = findViewById(R.id.edittext_name);
        edit_mobile = findViewById(R.id.edittext_mobileno);
        btn_submit = findViewById(R.id.button_submit);
        button_retry = findViewById(R.id.button_retry);
        layout_nointernet = findViewById(R.id.include_nointernet);

        arrayList_select = new ArrayList<>();
        adapter_select = new PrepaidTestListAdapter(this, arrayList_select);
        listView.setAdapter(adapter_select);

        autocomplete_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the dropdown's own adapter because position indexes what
                // that adapter currently lists, not arrayList_test.
                PrepaidTestListModel obj = (PrepaidTestListModel) parent.getAdapter().getItem(position);
                // One of the test at its MRP to start with; the row edits quantity and offer rate.
                arrayList_select.add(new PrepaidTestListModel(obj.getId(), obj.getTestname(), obj.getPrice(),
                        "1", obj.getPrice(), obj.getPrice()));
                // Picking a test that is already listed adds another row for it, and both rows
                // count in the total.
                adapter_select.notifyDataSetChanged();
                TotalAmount();
                // Clearing the text empties the field for the next search.
                autocomplete_test.setText("");
            }
        });

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns the whole load, which shows the no-internet panel again if there is
                // still no connection.
                TestList();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_name = edit_name.getText().toString();
                str_mobile = edit_mobile.getText().toString();
                // Checks run in this order and only the first failing one is reported. The mobile
                // check counts characters only.
                if (str_mobile.length() != 10) {
                    Toast.makeText(getApplicationContext(), "Enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
                } else if (str_name.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
                } else if (arrayList_select.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Select Test", Toast.LENGTH_SHORT).show();
                } else if (!CommonActivity.isNetworkAvailable(PrepaidAddActivity.this)) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog can't be cancelled, so the form stays blocked until one of
                    // PostMember's listeners dismisses it.
                    progressDialog.setMessage("Waiting....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    PostMember();
                }
            }
        });

        // The catalogue loads once on creation, and the autocomplete offers nothing until it
        // arrives.
        TestList();
    }

    /**
     * Shows the sum of the chosen tests' totals. Called by the list's rows as they change, so it
     * only writes the label.
     */
    public void TotalAmount() {
        double total = 0.0;
        for (int i = 0; i < arrayList_select.size(); i++) {
            // Each row's totaloffer must parse as a number, or Double.valueOf throws.
            total = total + Double.valueOf(arrayList_select.get(i).getTotaloffer());
        }
        // The sum is rounded half up to a whole number: rows of 249.5 and 100 make 349.5, which is
        // shown and posted as "350".
        str_total = String.valueOf(Math.round(total));
        text_total.setText("₹ " + str_total + "/-");
    }

    private void TestList() {
        // Without a connection the method only shows the no-internet panel and returns without
        // sending anything.
        if (!CommonActivity.isNetworkAvailable(this)) {
            layout_nointernet.setVisibility(View.VISIBLE);
            return;
        }
        layout_nointernet.setVisibility(View.GONE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.pptestlist_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("code");
                            // On "300" the list replaces arrayList_test and a fresh autocomplete
                            // adapter is set, so a retry never appends to an old list.
                            if (status.equals("300")) {
                                arrayList_test = new ArrayList<>();
                                JSONArray jsonary = jsonObject.getJSONArray("testlist");
                                for (int i = 0; i < jsonary.length(); i++) {
                                    JSONObject object = jsonary.getJSONObject(i);
                                    // Entries have the same shape as a selected row, with quantity
                                    // "1" and the price repeated in the last two fields.
                                    arrayList_test.add(new PrepaidTestListModel(object.getString("id"), object.getString("testname"),
                                            object.getString("price"), "1", object.getString("price"), object.getString("price")));
                                }
                                autocomplete_test.setAdapter(new PrepaidTestAutoCompleteAdapter(PrepaidAddActivity.this,
                                        R.layout.row_test, arrayList_test));
                            } else {
                                ShowReply(status, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks one of these keys, ends here with
                            // only a logged stack trace.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body, so the values are read at
                // send time.
                Map<String, String> params = new HashMap<>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };
        // Each call makes its own queue, and the finished listener stops it once this single
        // request completes, so its threads don't linger.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Each attempt waits 12.5 s, with Volley's default retry count and backoff.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(postRequest);
    }

    private void PostMember() {
        // Built before the request, so the rows are captured as they stand when validation passes.
        final JSONArray jsarray = new JSONArray();
        for (int i = 0; i < arrayList_select.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                // Each entry carries the row's id, quantity, offer rate and total, all as the
                // row's strings.
                object.put("testid", arrayList_select.get(i).getId());
                object.put("qty", arrayList_select.get(i).getQty());
                object.put("offerrate", arrayList_select.get(i).getOfferrate());
                object.put("total", arrayList_select.get(i).getTotaloffer());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsarray.put(object);
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST, CommonActivity.ppmemberpost_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("code");
                            // Success opens the confirmation screen, and finish keeps Back from
                            // returning to the submitted form.
                            if (status.equals("300")) {
                                Intent intent = new Intent(PrepaidAddActivity.this, SuccessfullyActivity.class);
                                intent.putExtra("CONTENT", "SUCCESSFULLY SUBMITTED !");
                                startActivity(intent);
                                finish();
                            } else {
                                ShowReply(status, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dismiss runs after the try, so a reply that fails to parse still
                        // frees the screen.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error or timeout only dismisses the dialog, which leaves the
                        // form ready to submit again.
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
                params.put("name", str_name);
                params.put("mobilenumber", str_mobile);
                params.put("totalamount", str_total);
                // testlist travels as a JSON string inside the form fields.
                params.put("testlist", jsarray.toString());
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        // With zero retries, a timed-out post fails after 12.5 s instead of being sent again.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 1f));
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(postRequest);
    }

    /** "500": the session is over, back to login; any other code: its message. */
    private void ShowReply(String status, String message) {
        // The toast shows for every code, including "500", before the login screen opens.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        if (status.equals("500")) {
            CommonActivity.CLEAR_SHAREDPREFERENCE(this);
            Intent i = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back can't return into
            // the ended session. The zero transition skips the animation.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes the screen, and returning true marks the navigation as handled.
        finish();
        return true;
    }
}
