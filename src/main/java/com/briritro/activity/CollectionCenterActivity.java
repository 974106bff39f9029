/*
 * Lists the staff member's collection centers, fetched with a POST to the center-list endpoint,
 * and can pass a tapped center on to another screen. onCreate reads the optional target class from
 * the launching intent and wires the list. It starts the first load only when the network is
 * reported available; otherwise it shows the no-internet layout, and the retry button repeats the
 * same steps. CenterList parses the reply in its listener, replaces arrayList and sets a new
 * adapter on it. Both of its listeners dismiss the shared progress dialog, so the dialog shown
 * before each call closes whether the reply parses, fails to parse or the request errors.
 */
package com.briritro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Adapter.CollectionCenterAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.CollectionCenterModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The staff's collection centers. A row's own controls open the center's balance, TRFs and a new
 * TRF. When the home names a screen in the extra "OPEN" (its Class), tapping a row opens that
 * screen with the center's CENTERID, FD, FLD and CENTERNAME.
 */
public class CollectionCenterActivity extends AppCompatActivity {

    private Button button_retry;
    private RelativeLayout layout_nointernet, layout_norecord;
    private ProgressDialog progressDialog;
    private AppPreference appPreference;
    private ArrayList<CollectionCenterModel> arrayList;
    private ListView listView;
    /**
     * Stays null when the launching intent has no "OPEN" extra, as with the plain "Collection
     * Center" entry on the home grid; row taps then do nothing.
     */
    private Class<?> open_screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Collection Center");
        appPreference = new AppPreference(this);
        progressDialog = new ProgressDialog(this);
        // getSerializableExtra gives null when the extra is absent. A Class put with putExtra
        // travels as a Serializable, so the cast recovers the screen the home asked for.
        open_screen = (Class<?>) getIntent().getSerializableExtra("OPEN");

        button_retry = (Button) findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) findViewById(R.id.layout_norecord);
        listView = (ListView) findViewById(R.id.listview_collectioncenter);
        // Empty until the first "300" reply; the list view has no adapter, and so no rows to tap,
        // before then.
        arrayList = new ArrayList<>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a target screen, the center list is only browsed and a tap has no
                // effect.
                if (open_screen != null) {
                    Intent intent = new Intent(CollectionCenterActivity.this, open_screen);
                    // The click listener reads the arrayList field at tap time, which is the list
                    // last handed to the adapter. The center's id and discounts go out as the
                    // strings the reply carried.
                    intent.putExtra("CENTERID", arrayList.get(position).getId());
                    intent.putExtra("FD", arrayList.get(position).getFixdiscount());
                    intent.putExtra("FLD", arrayList.get(position).getFlexidiscount());
                    intent.putExtra("CENTERNAME", arrayList.get(position).getHeading());
                    startActivity(intent);
                }
            }
        });

        // The dialog is made non-cancelable so it stays up until one of CenterList's listeners
        // dismisses it.
        if (CommonActivity.isNetworkAvailable(this)) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            CenterList();
        } else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        // When the device is still offline, the retry does nothing and the no-internet layout
        // stays visible.
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry repeats the onCreate steps and also hides the no-internet layout
                // before loading.
                if (CommonActivity.isNetworkAvailable(CollectionCenterActivity.this)) {
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    CenterList();
                }
            }
        });
    }

    /**
     * "300" carries the centerlist array, "500" ends the session, "100" only shows msg.
     */
    private void CenterList() {
        // The reply's code selects the branch. Any other code is ignored apart from dismissing the
        // dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.centerlistapi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("300")) {
                                // The field is rebuilt from scratch, so a reload never appends to
                                // centers from an earlier reply.
                                arrayList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("centerlist");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject center = jsonArray.getJSONObject(i);
                                    // Picasso refuses an empty path; null just shows the placeholder.
                                    String photo = center.getString("photo");
                                    arrayList.add(new CollectionCenterModel(center.getString("centerid"),
                                            center.getString("centername"), center.getString("address"),
                                            center.getString("contact"), photo.equals("") ? null : photo,
                                            center.getString("fixdiscount"), center.getString("flexidiscount")));
                                }
                                // A "300" reply with an empty centerlist array shows the no-record
                                // layout over an empty list.
                                layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                                listView.setAdapter(new CollectionCenterAdapter(CollectionCenterActivity.this, arrayList));
                            }
                            // The reply's msg is shown, the stored preferences are cleared, and
                            // LoginActivity opens with NEW_TASK and CLEAR_TASK. That removes this
                            // and every earlier screen from the back stack, so Back cannot return
                            // to them.
                            if (code.equals("500")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                CommonActivity.CLEAR_SHAREDPREFERENCE(CollectionCenterActivity.this);
                                Intent intent = new Intent(CollectionCenterActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                            if (code.equals("100")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dismiss sits outside the try, so the dialog also closes after a
                        // JSONException.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error or timeout only closes the dialog: no toast is shown and
                        // the no-internet layout stays hidden.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form body. The staff id, access token and
                // franchise id are read from AppPreference at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                return params;
            }
        };
        // Each call makes its own queue. The finished listener stops it once this single request
        // completes, so its threads do not outlive the request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A 12,500 ms timeout with 0 retries gives one attempt; the backoff multiplier never
        // applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Asks before dialling the center's contact number.
     */
    public void CallConfirmDialog(final Context context, final String contact) {
        // Built on the caller's context, so the dialog and the dial intent use whichever context
        // is passed in.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to call " + contact + "?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with "tel:" plus the number filled in; the
                // user still places the call.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact)));
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow closes this screen and returns to whatever started it.
        finish();
        return true;
    }
}
