/*
 * Loads the upcoming courier sample deliveries for the logged-in staff member from bus_visit_api,
 * selected by for=courier, and lists them with a CourierUserAdapter. onViewCreated sets up the
 * views and preferences and starts BusVisitList when a network is present. Otherwise it shows the
 * no-internet layout, whose retry button repeats the load behind a progress dialog. The response
 * handler rebuilds visit_model from scratch, maps each courier entry onto BusVisitModel, and
 * switches between the list and the no-record layout. The dialog and status layouts are state
 * shared between view setup and the async handlers.
 */
package com.briritro.BusUser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.BusUser.Adapter.CourierUserAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.BusVisitModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourierFragment extends Fragment {

    private AppPreference appPreference;
    private ProgressDialog progressDialog;
    ListView listView;
    /**
     * Replaced with a new list at the start of each non-null reply, so a reload replaces rows
     * rather than appending to them.
     */
    ArrayList<BusVisitModel> visit_model;
    private RelativeLayout layout_norecord,layout_nointernet;
    private Button button_retry;
    /**
     * Replaced by a new adapter on each successful load that has rows.
     */
    CourierUserAdapter adapter;
    /**
     * Stores position in the arguments Bundle under "pos", which the framework keeps when it
     * recreates the fragment.
     */
    public static Fragment getInstance(int position) {


        Bundle bundle = new Bundle();
        bundle.putInt("pos",position);
        CourierFragment courierFragment = new CourierFragment();
        courierFragment.setArguments(bundle);


        return courierFragment;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the bus list's layout, so the list, retry button and both status layouts share its
        // ids.
        return inflater.inflate(R.layout.fragment_user_bus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.listview_home_user);
        // Must be set before BusVisitList, since getParams reads the user id and token from it
        // when the request is sent.
        appPreference = new AppPreference(getActivity());
        button_retry=(Button)view.findViewById(R.id.button_retry);
        layout_nointernet=(RelativeLayout)view.findViewById(R.id.include_nointernet);
        layout_norecord=(RelativeLayout)view.findViewById(R.id.layout_norecord);
        progressDialog = new ProgressDialog(getActivity());
        visit_model=new ArrayList<>();

        if (CommonActivity.isNetworkAvailable(getActivity())) {
            BusVisitList();
        } else {
            // Without a network no request is made until the retry button in this layout is
            // pressed.
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonActivity.isNetworkAvailable(getActivity())) {
                    // The handler also starts from a new list on each reply, so this reset only
                    // covers the time before a reply arrives.
                    visit_model=new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);

                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    BusVisitList();
                }

            }
        });


    }




    /**
     * Code "300" rebuilds the list and "500" clears preferences and returns to login. The progress
     * dialog is dismissed on every outcome while the fragment is attached, and a failed request
     * shows the retry layout.
     */
    private void BusVisitList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.bus_visit_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that comes after the fragment has left its activity has no screen to show.
                if (getActivity() == null) {
                    return;
                }
                System.out.println("response Hospital &&&&&&  " + response);
                if (response != null) {
                    try {
                        // With a fresh list per reply, a "300" answer shows only its own rows. A
                        // reply that fails to parse leaves the previous adapter and its older list
                        // on screen.
                        visit_model=new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        String responcecode = jsonObject.getString("code");
                        String message = jsonObject.getString("msg");
                        if (responcecode != null) {
                            if (responcecode.equals("300")) {
                                // getJSONArray throws JSONException rather than returning null, so
                                // a "300" reply without this key goes to the catch and only
                                // dismisses the dialog.
                                JSONArray jsonArray = jsonObject.getJSONArray("Courier Upcoming Samples");

                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject_visit = jsonArray.getJSONObject(i);
                                        String Id = jsonObject_visit.getString("Id");
                                        // The courier person's name fills the model's bus-name
                                        // slot; no bus number is read here, so an empty string is
                                        // passed in its place below.
                                        String Bus_Name = jsonObject_visit.getString("Courier Man Name");

                                        String Mobile = jsonObject_visit.getString("Mobile");
                                        String Coming_From = jsonObject_visit.getString("Coming From");
                                        String Remark = jsonObject_visit.getString("Remark");
                                        String Lab_remark = jsonObject_visit.getString("Lab_remark");
                                        String ArrivingTo = jsonObject_visit.getString("Arriving To");
                                        String ArrivingTime = jsonObject_visit.getString("Arriving Time");


                                        final BusVisitModel busModel = new BusVisitModel(Id, Mobile, Bus_Name,"" , Coming_From, Remark, Lab_remark, ArrivingTo, ArrivingTime);
                                        // Inserting at index 0 reverses the server order: elements
                                        // A, B, C are listed as C, B, A.
                                        visit_model.add(0, busModel);
                                    }
                                    if (visit_model != null && visit_model.size() != 0) {
                                        layout_norecord.setVisibility(View.GONE);
                                        // The list is made visible here because an earlier empty
                                        // reply may have left it INVISIBLE.
                                        listView.setVisibility(View.VISIBLE);
                                        adapter = new CourierUserAdapter(getContext(), visit_model);
                                        listView.setAdapter(adapter);
                                    } else {
                                        // INVISIBLE keeps the list's space in the layout while the
                                        // no-record layout is shown.
                                        listView.setVisibility(View.INVISIBLE);

                                        layout_norecord.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if (responcecode != null) {
                                if (responcecode.equals("500")) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(getActivity());
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    // The flags clear the existing task, so Back cannot return to
                                    // a screen of the ended session.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                if (responcecode != null) {
                                    if (responcecode.equals("100")) {
                                    }
                                }
                            }
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // The no-internet layout holds the retry button, so any Volley error, timeouts
                // included, offers a reload.
                layout_nointernet.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("for", "courier");
                System.out.println("PARAM TEST  " + params.keySet().toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The first attempt waits 2500 × 5 = 12500 ms, and the one default retry with backoff 1
        // waits 25000 ms, about 37.5 s before an error reaches the listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS *5, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is built per call, so stopping it once its single request finishes, success or
        // error, ends its threads.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

}
