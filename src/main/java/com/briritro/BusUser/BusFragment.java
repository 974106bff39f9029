/*
 * Loads the upcoming bus sample visits for the logged-in staff member and lists them, or shows a
 * no-record or no-internet layout instead. onViewCreated finds the views and then either starts
 * BusVisitList behind a progress dialog or shows the no-internet layout, whose retry button
 * repeats the load with a fresh list. BusVisitList posts to bus_visit_api, and its response
 * handler fills visit_model and attaches a BusUserAdapter. The list, the two status layouts and
 * the dialog are shared between the view setup and the async handlers, so onViewCreated must run
 * before any request.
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
import com.briritro.BusUser.Adapter.BusUserAdapter;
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

public class BusFragment extends Fragment {

    /**
     * Built in onViewCreated; getParams reads the user id and token from it when the request is
     * sent.
     */
    private AppPreference appPreference;
                private ProgressDialog progressDialog;
    ListView listView;
    /**
     * The response handler appends to this list; only onViewCreated and the retry button replace
     * it with an empty one.
     */
    ArrayList<BusVisitModel> visit_model;
    private RelativeLayout layout_norecord,layout_nointernet;
    private Button button_retry;
 /**
  * Replaced by a new adapter on each successful load rather than updated in place.
  */
 BusUserAdapter adapter;

    /**
     * Stores position in the arguments Bundle under "pos", which the framework keeps when it
     * recreates the fragment.
     */
    public static Fragment getInstance(int position) {


        Bundle bundle = new Bundle();
        bundle.putInt("pos",position);
        BusFragment busFragment = new BusFragment();
        busFragment.setArguments(bundle);


        return busFragment;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The courier fragment inflates this same layout, so every id looked up in onViewCreated
        // must exist in fragment_user_bus.
        return inflater.inflate(R.layout.fragment_user_bus, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.listview_home_user);
        // Created from the activity here, so BusVisitList can only run after onViewCreated has set
        // this field.
        appPreference = new AppPreference(getActivity());
        button_retry=(Button)view.findViewById(R.id.button_retry);
        layout_nointernet=(RelativeLayout)view.findViewById(R.id.include_nointernet);
        layout_norecord=(RelativeLayout)view.findViewById(R.id.layout_norecord);
        progressDialog = new ProgressDialog(getActivity());
        visit_model=new ArrayList<>();

        // The dialog is shown before the request and is dismissed by whichever handler runs while
        // the fragment is attached.
        if (CommonActivity.isNetworkAvailable(getActivity())) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            BusVisitList();
        } else {
            // Without a network no request is made; the no-internet layout holds the retry button
            // that starts the load later.
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonActivity.isNetworkAvailable(getActivity())) {
                    // A new list is needed because the handler appends, so rows kept from an
                    // earlier attempt would otherwise appear twice.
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
     * Posts staffid, accesstoken and for=bus to bus_visit_api. Code "300" fills the list from "Bus
     * Upcoming Samples", "500" logs the user out, and "100" shows the server message. The progress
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
                System.out.println("response  &&&&&&  " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String responcecode = jsonObject.getString("code");
                        String message = jsonObject.getString("msg");
                        if (responcecode != null) {
                            if (responcecode.equals("300")) {
                                // getJSONArray throws JSONException rather than returning null, so
                                // a "300" reply without this key goes to the catch, where only the
                                // dialog is dismissed.
                                JSONArray jsonArray = jsonObject.getJSONArray("Bus Upcoming Samples");

                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject_visit = jsonArray.getJSONObject(i);
                                        // All nine keys must be present in each element. One
                                        // missing key throws and abandons the rest of the array,
                                        // leaving the rows parsed so far in visit_model with no
                                        // new adapter set.
                                        String Id = jsonObject_visit.getString("Id");
                                        String Bus_Name = jsonObject_visit.getString("Bus Name");
                                        String Bus_Number = jsonObject_visit.getString("Bus Number");
                                        String Mobile = jsonObject_visit.getString("Mobile");
                                        String Coming_From = jsonObject_visit.getString("Coming From");
                                        String Remark = jsonObject_visit.getString("Remark");
                                        String Lab_remark = jsonObject_visit.getString("Lab_remark");
                                        String ArrivingTo = jsonObject_visit.getString("Arriving To");
                                        String ArrivingTime = jsonObject_visit.getString("Arriving Time");


                                        final BusVisitModel busModel = new BusVisitModel(Id, Mobile, Bus_Name, Bus_Number, Coming_From, Remark, Lab_remark, ArrivingTo, ArrivingTime);
                                        // Inserting at index 0 reverses the server order: elements
                                        // A, B, C arrive and the list shows C, B, A.
                                        visit_model.add(0, busModel);
                                    }
                                    // An empty array leaves the list empty, so the no-record
                                    // layout is shown and the previous adapter, if any, stays
                                    // attached.
                                    if (visit_model != null && visit_model.size() != 0) {
                                        layout_norecord.setVisibility(View.GONE);
                                        adapter = new BusUserAdapter(getContext(), visit_model);
                                        listView.setAdapter(adapter);
                                    } else {
                                        layout_norecord.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if (responcecode != null) {
                                if (responcecode.equals("500")) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(getActivity());
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // The flags clear the existing task, so Back cannot return to
                                    // a screen of the ended session.
                                    startActivity(intent);
                                }
                                if (responcecode != null) {
                                    if (responcecode.equals("100")) {
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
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
                // The no-internet layout carries the retry button, so any Volley error, timeouts
                // included, offers a reload.
                layout_nointernet.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("for", "bus");
                System.out.println("PARAM TEST  " + params.keySet().toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // DEFAULT_TIMEOUT_MS is 2500, so the first attempt waits 12500 ms. With the one default
        // retry and backoff multiplier 1, the retry waits 25000 ms, so a failure takes about 37.5
        // s to reach the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS * 5, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call builds its own queue, so stopping it when its only request finishes, success
        // or error, ends that queue's threads.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

}
