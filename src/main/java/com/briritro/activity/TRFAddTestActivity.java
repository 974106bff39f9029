/*
 * Adds one test for the customer, center and referrer passed in the starting intent. onCreate
 * reads the intent extras and wires the views, then PriceListAuth posts those values and fills
 * arrayList from the returned price list, which backs the autocomplete suggestions. Picking a
 * suggestion copies it into arrayList_select, which backs the visible list through adapter_trf.
 * The confirm button lets a submit go ahead only when exactly one test is selected; after a YES,
 * TRFOrderList posts that list as JSON. A failed fetch shows the no-internet panel, and its retry
 * button, like the empty price-list dialog, clears both lists and rebuilds adapter_trf before
 * fetching again.
 */
package com.briritro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.briritro.Adapter.TRFTestList_AddTestAdapter;
import com.briritro.Adapter.TestAutoCompleteAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Model.TRFTestListModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRFAddTestActivity extends AppCompatActivity {

    private AutoCompleteTextView autocomplete__test;
    /**
     * Holds every test from the latest price list. PriceListAuth replaces the whole list on each
     * successful fetch rather than refilling it, so any adapter built over an older list no longer
     * sees new data.
     */
    private ArrayList<TRFTestListModel> arrayList;
    /**
     * Tests the user has picked and will submit. The pick handler refuses any further pick once
     * this holds one entry, and the confirm button submits only when it holds exactly one.
     */
    private ArrayList<TRFTestListModel> arrayList_select;
    /**
     * Suggestion adapter; it is rebuilt over the new arrayList each time a non-empty price list
     * arrives.
     */
    private TestAutoCompleteAdapter adapter;
    private AppPreference appPreference;
    private RelativeLayout layout_nointernet;
    private Button button_retry, btn_confirm;
    private ProgressDialog progressDialog;
    private ExpandableHeightListView listView;
    private TRFTestList_AddTestAdapter adapter_trf;
    private TextView text_mobile, text_name, text_testname;
    /**
     * These defaults hold only when the starting intent has no extras bundle at all; if a bundle
     * exists, each field takes its extra's value, whatever that is.
     */
    private String str_name = "", str_mobile = "", str_centerid = "", str_testid = "", str_fd = "0", str_fld = "0";

    boolean doubleBackToExitPressedOnce = false;
    /**
     * str_refferid is sent as referredbyid in both requests, and str_cust_disc only as
     * customerdiscount in the price list request.
     */
    private String str_refferid = "0", str_cust_disc = "", str_testname = "";

    /**
     * Builds the screen, copies the intent extras into fields for the two requests, sets up the
     * pick and confirm handlers, and starts the first price list fetch if the device reports a
     * connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trf_addtest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);

        text_mobile = findViewById(R.id.edittext_trf_mobileno);
        text_name = findViewById(R.id.edittext_trf_patientname);
        text_testname = findViewById(R.id.textView_trf_testname);
        button_retry = findViewById(R.id.button_retry);
        layout_nointernet = findViewById(R.id.include_nointernet);
        btn_confirm = findViewById(R.id.button_confirm);
        autocomplete__test = findViewById(R.id.autoCompleteTextView_test);
        // A threshold of 1 makes suggestions appear after one typed character; the same value is
        // set again below and after every fetch.
        autocomplete__test.setThreshold(1);
        listView = findViewById(R.id.listview_trftest);
        listView.setExpanded(true);
        listView.setFocusable(false);

        arrayList = new ArrayList<>();
        arrayList_select = new ArrayList<>();
        // The adapter starts over an empty list, so nothing is suggested until PriceListAuth swaps
        // in an adapter over the fetched tests.
        adapter = new TestAutoCompleteAdapter(this, R.id.lbl_name, arrayList);
        autocomplete__test.setThreshold(1);
        autocomplete__test.setAdapter(adapter);

        if (getIntent().getExtras() != null) {
            str_centerid = getIntent().getStringExtra("CENTERID");
            str_testid = getIntent().getStringExtra("ID");
            str_name = getIntent().getStringExtra("NAME");
            str_mobile = getIntent().getStringExtra("MOBILE");
            str_testname = getIntent().getStringExtra("TESTNAME");
            str_refferid = getIntent().getStringExtra("REFFERID");
            str_cust_disc = getIntent().getStringExtra("CUSTDISC");
            // The name, mobile and test name views only display what the caller passed; nothing on
            // this screen reads them back.
            text_name.setText(str_name);
            text_mobile.setText(str_mobile);
            text_testname.setText(str_testname);
        }

        autocomplete__test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is taken from the adapter at the clicked position, so it is the
                // suggestion the user tapped in the filtered dropdown.
                TRFTestListModel model = (TRFTestListModel) adapterView.getAdapter().getItem(i);
                // With one test already selected, any pick, even of a different test, only shows
                // the one-test dialog and leaves the selection unchanged.
                if (arrayList_select != null && arrayList_select.size() == 1) {
                    OneTestAddDialog(TRFAddTestActivity.this);
                    return;
                } else if (arrayList_select != null && arrayList_select.size() != 0) {
                    // A picked id that matches a selected one shows the already-added dialog
                    // instead of adding a duplicate.
                    for (int m = 0; m < arrayList_select.size(); m++) {
                        if (model.getId().equals(arrayList_select.get(m).getId())) {
                            AlreadyTestAddDialog(TRFAddTestActivity.this);
                            return;
                        }
                    }
                }
                // A new model is built from the suggestion's values, so the selected row and the
                // price-list entry are separate objects.
                arrayList_select.add(new TRFTestListModel(model.getId(), model.getTestname(), model.getPrice(), model.getTubeid(), model.getRateid(),
                        model.getLtol(), model.getCustomerprice(), model.getCpt(), model.isCheck(), model.getUrgent(), model.getOutsource()));
                // adapter_trf is assigned below, still inside onCreate, before any click can be
                // delivered; a retry reassigns it, and this listener reads the field each time, so
                // it always refreshes the adapter now on screen.
                adapter_trf.notifyDataSetChanged();
                // Clearing the text closes the query so the next search starts empty.
                autocomplete__test.setText("");
                hideSoftKeyboard();
            }
        });
        adapter_trf = new TRFTestList_AddTestAdapter(TRFAddTestActivity.this, arrayList_select);
        listView.setAdapter(adapter_trf);
        // Shows a non-cancelable progress dialog that PriceListAuth's callbacks dismiss; with no
        // connection only the no-internet panel is shown and no request is made.
        if (CommonActivity.isNetworkAvailable(TRFAddTestActivity.this)) {
            progressDialog.setMessage("Waiting....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            PriceListAuth();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonActivity.isNetworkAvailable(TRFAddTestActivity.this)) {
                    // Retry starts from scratch: both lists and the list adapter are replaced, so
                    // any earlier selection is dropped before the new fetch.
                    arrayList = new ArrayList<>();
                    arrayList_select = new ArrayList<>();
                    adapter_trf = new TRFTestList_AddTestAdapter(TRFAddTestActivity.this, arrayList_select);
                    listView.setAdapter(adapter_trf);
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    PriceListAuth();
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled at once so repeated taps cannot open several dialogs or
                // send several orders; every branch below that does not start a request re-enables
                // it, and TRFOrderList's callbacks re-enable it otherwise.
                btn_confirm.setClickable(false);
                // Zero selected tests prompts to add one, more than one shows the one-test dialog,
                // and exactly one asks for confirmation.
                if (arrayList_select.size() == 0) {
                    btn_confirm.setClickable(true);
                    AddTestDialog(TRFAddTestActivity.this);
                } else if (arrayList_select.size() > 1) {
                    btn_confirm.setClickable(true);
                    OneTestAddDialog(TRFAddTestActivity.this);
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TRFAddTestActivity.this);
                    alertDialogBuilder.setMessage("Are you sure for take decision?");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Connectivity is checked when YES is tapped, not when confirm
                                    // was pressed, so a dropped connection in between gives the
                                    // toast and re-enables the button.
                                    if (CommonActivity.isNetworkAvailable(TRFAddTestActivity.this)) {
                                        progressDialog.setMessage("Waiting....");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        TRFOrderList();
                                    } else {
                                        btn_confirm.setClickable(true);
                                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            btn_confirm.setClickable(true);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

            }
        });
    }

    /**
     * Hides the keyboard using the window token of the focused view; if nothing has focus, it does
     * nothing.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Pads to two digits when the number is at most 9, for example 7 gives "07" while 12 gives
     * "12".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Posts the staff, center, customer, referrer and discount values to the rate list endpoint
     * and handles the reply by its code field: "300" loads suggestions, "500" sends the user to
     * login, "100" shows the message as a toast.
     */
    private void PriceListAuth() {
        StringRequest volleyrequest = new StringRequest(Request.Method.POST,
                CommonActivity.addtestratelistapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        Log.e("RESPONSE     ", response);
                        JSONObject responseObj = new JSONObject(response);
                        // getString throws JSONException when code or msg is missing, which skips
                        // all branches and goes to the catch, which only dismisses the progress
                        // dialog.
                        String codestr = responseObj.getString("code");
                        String msg = responseObj.getString("msg");
                        if (codestr != null && codestr.equals("300")) {
                            arrayList = new ArrayList<>();
                            // org.json throws JSONException when pricelist is absent, so a "300"
                            // reply without it also ends in the catch with no dialog shown.
                            JSONArray jsonArray = responseObj.getJSONArray("pricelist");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                    String testid = jobj.getString("testid");
                                    String testname = jobj.getString("testname");
                                    String testamount = jobj.getString("testamount");
                                    String rateid = jobj.getString("rateid");
                                    String customerprice = jobj.getString("customerprice");
                                    String ltol = jobj.getString("ltol");
                                    String cpt = jobj.getString("cpt");
                                    // Each price-list entry starts with an empty tube id,
                                    // unchecked, and urgent and outsource both 0; those values are
                                    // copied into the selection and later sent as containerid,
                                    // urgent and outsource.
                                    TRFTestListModel model = new TRFTestListModel(testid, testname, testamount, "", rateid, ltol,
                                            customerprice, cpt, false, 0, 0);
                                    arrayList.add(model);
                                }
                            }
                            // Only a non-empty list gets a new adapter; an empty array for a "300"
                            // reply opens the dialog that offers to fetch again.
                            if (arrayList != null && arrayList.size() != 0) {
                                adapter = new TestAutoCompleteAdapter(TRFAddTestActivity.this, R.id.lbl_name, arrayList);
                                autocomplete__test.setThreshold(1);
                                autocomplete__test.setAdapter(adapter);
                            } else {
                                NoPriceListDialog(TRFAddTestActivity.this);
                            }
                        }
                        // Code "500" shows the server message, starts login with a cleared task so
                        // this screen cannot be returned to, and finishes without animation.
                        if (codestr != null && codestr.equals("500")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(TRFAddTestActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        if (codestr != null && codestr.equals("100")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                        // The progress dialog is dismissed after any parsed reply, whatever its
                        // code.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                layout_nointernet.setVisibility(View.VISIBLE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("customerid", str_testid);
                params.put("referredbyid", str_refferid);
                params.put("customerdiscount", str_cust_disc);

                // the access token is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("accesstoken");
                System.out.println("   PARAMS%%%%  " + loggedParams.toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(TRFAddTestActivity.this);
        // 12500 ms timeout with one retry; with a backoff multiplier of 1.0, Volley doubles the
        // timeout for the second attempt to 25000 ms.
        volleyrequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                1,
                1.0f));
        // Each call makes a new request queue for this single request.
        requestQueue.add(volleyrequest);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TRFAddTestActivity.this);
        alertDialogBuilder.setMessage("Are you sure for exit?");
        alertDialogBuilder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shown when a "300" reply carries no tests. Its only button clears both lists, rebuilds the
     * list adapter, hides the no-internet panel and fetches again, the same steps as the retry
     * button.
     */
    public void NoPriceListDialog(Context c) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage("No Price List Found Please Try Again.");
        alertDialog.setNegativeButton("TRY AGAIN",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        arrayList = new ArrayList<>();
                        arrayList_select = new ArrayList<>();
                        adapter_trf = new TRFTestList_AddTestAdapter(TRFAddTestActivity.this, arrayList_select);
                        listView.setAdapter(adapter_trf);
                        layout_nointernet.setVisibility(View.GONE);
                        progressDialog.setMessage("Waiting.....");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        PriceListAuth();
                    }
                });
        AlertDialog alert = alertDialog.create();
        // Touching outside does not close the dialog, so the visible way out is TRY AGAIN.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Serialises every selected test into a JSON array, then posts it with the staff, center,
     * franchise, referrer and customer values. A "300" reply opens the success screen and finishes
     * this one; any other code shows the server message in a dialog.
     */
    private void TRFOrderList() {
        final JSONArray jsarray = new JSONArray();
        for (int m = 0; m < arrayList_select.size(); m++) {
            JSONObject mainobj = new JSONObject();
            // If a put fails, the stack trace is printed and the object is still appended with
            // whatever fields were set before the failure.
            try {
                mainobj.put("testid", arrayList_select.get(m).getId());
                mainobj.put("testamount", arrayList_select.get(m).getPrice());
                mainobj.put("ltol", arrayList_select.get(m).getLtol());
                mainobj.put("containerid", arrayList_select.get(m).getTubeid());
                mainobj.put("rateid", arrayList_select.get(m).getRateid());
                mainobj.put("cpt", arrayList_select.get(m).getCpt());
                mainobj.put("customerprice", arrayList_select.get(m).getCustomerprice());
                mainobj.put("outsource", arrayList_select.get(m).getOutsource());
                mainobj.put("urgent", arrayList_select.get(m).getUrgent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsarray.put(mainobj);
        }
        StringRequest volleyrequest = new StringRequest(Request.Method.POST,
                CommonActivity.addnewtestapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        System.out.println("response   " + response);
                        JSONObject responseObj = new JSONObject(response);
                        String codestr = responseObj.getString("code");
                        String msg = responseObj.getString("msg");
                        // Success hands a fixed message to the success screen in the CONTENT extra
                        // and finishes, so back does not return to this form.
                        if (codestr != null && codestr.equals("300")) {
                            Intent intent = new Intent(TRFAddTestActivity.this, SuccessfullyActivity.class);
                            intent.putExtra("CONTENT", "SUCCESSFULLY SUBMITTED !");
                            startActivity(intent);
                            finish();
                        } else {
                            ResponseDialog(TRFAddTestActivity.this, msg);
                        }

                        // The progress dialog is dismissed and the confirm button re-enabled after
                        // any parsed reply, so a non-"300" reply lets the user try again.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        btn_confirm.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    btn_confirm.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                btn_confirm.setClickable(true);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("testlist", jsarray.toString());
                params.put("staffid", appPreference.getUserid());
                params.put("centerid", str_centerid);
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("referredbyid", str_refferid);
                // customerid is the order's "ID" intent extra, as in the price list request.
                params.put("customerid", str_testid);

                // the access token is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("accesstoken");
                System.out.println("params   ######  " + loggedParams.toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(TRFAddTestActivity.this);
        // Zero retries means a timed-out order post is not sent a second time; the error callback
        // only hides progress and re-enables confirm.
        volleyrequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                1.0f));
        requestQueue.add(volleyrequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shown by the pick handler when the chosen test's id matches one already in the selection.
     */
    public void AlreadyTestAddDialog(Context c) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage("This test is already added.");
        alertDialog.setNegativeButton("Dismiss",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Shows the server's msg text for any reply to the order post whose code is not "300".
     */
    public void ResponseDialog(Context c, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage(msg);
        alertDialog.setNegativeButton("Dismiss",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Used both when a second test is picked and when confirm finds more than one selected test.
     */
    public void OneTestAddDialog(Context c) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage("Only one test can be added in one time");
        alertDialog.setNegativeButton("Dismiss",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Shown when confirm is tapped with no test selected.
     */
    public void AddTestDialog(Context c) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage("Please Add Test.");
        alertDialog.setNegativeButton("Dismiss",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        // The action bar title is set again on every resume, not only when the screen is first
        // created.
        super.onResume();
        getSupportActionBar().setTitle("ADD TEST");
    }
}
