/*
 * Fetches the hospital entries the server returns for the stored staff user and shows them in a
 * list, or shows a no-record or no-internet layout instead. onViewCreated binds the views and,
 * when a network is present, shows the progress dialog and calls BusVisitList; otherwise it
 * reveals the no-internet layout. That layout's retry button repeats the same steps once a network
 * is available. BusVisitList posts the staff id and token with "for" set to "hospital", parses the
 * reply into BusVisitModel entries and hands a new HospitalUserAdapter to the ListView. The
 * progressDialog and visit_model fields are shared by the start path, the retry button and the
 * response listener.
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
import com.briritro.BusUser.Adapter.HospitalUserAdapter;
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

public class HospitalFragment extends Fragment {

    ListView listView;

    /**
     * Stores the position in the arguments bundle under "pos", which the framework keeps when it
     * recreates the fragment.
     */
    public static Fragment getInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        HospitalFragment fragment = new HospitalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_bus, container, false);
    }

    private AppPreference appPreference;
    HospitalUserAdapter adapter;
    private Button button_retry;
    private RelativeLayout layout_nointernet, layout_norecord;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView =  (ListView) view.findViewById(R.id.listview_home_user);
        appPreference = new AppPreference(getActivity());
        button_retry = (Button) view.findViewById(R.id.button_retry);
        layout_nointernet = (RelativeLayout) view.findViewById(R.id.include_nointernet);
        layout_norecord = (RelativeLayout) view.findViewById(R.id.layout_norecord);
        progressDialog = new ProgressDialog(getActivity());

        // Starts empty, so the field is non-null even when no fetch runs.
        visit_model = new ArrayList<>();
        // Only the first load is automatic; without a network nothing is requested until retry is
        // pressed.
        if(CommonActivity.isNetworkAvailable(getActivity())) {
            progressDialog.setMessage("Waiting.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
            BusVisitList();
        }else {
            layout_nointernet.setVisibility(View.VISIBLE);
        }

        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When still offline, pressing retry does nothing and the no-internet layout stays
                // visible.
                if(CommonActivity.isNetworkAvailable(getActivity())) {
                    // The old list is dropped and the no-internet layout hidden before the new
                    // request, so a later error shows the layout again.
                    visit_model = new ArrayList<>();
                    layout_nointernet.setVisibility(View.GONE);
                    progressDialog.setMessage("Waiting.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    BusVisitList();
                }
            }
        });
    }

    private ProgressDialog progressDialog;
    /**
     * Replaced with a new list on every fetch and reply; the adapter receives the instance built
     * by the latest successful reply.
     */
    ArrayList<BusVisitModel> visit_model;
    /**
     * Response codes decide the outcome: "300" fills the list, "500" clears stored preferences and
     * returns to login, and "100" changes nothing. While the fragment is attached, every path ends
     * by dismissing the progress dialog.
     */
    private void BusVisitList(){
        final StringRequest bus_request = new StringRequest(Request.Method.POST, CommonActivity.bus_visit_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that comes after the fragment has left its activity has no screen to show.
                if(getActivity()==null)
                    return;
                System.out.println("response Hospital &&&&&&  "+response);
                if(response!=null){
                    try {
                        // A fresh list for each reply keeps entries from an earlier fetch from
                        // appearing twice.
                        visit_model = new ArrayList<>();
                        JSONObject obj = new JSONObject(response);
                        String code = obj.getString("code");
                        String msg = obj.getString("msg");
                        if (code != null && code.equals("300")) {
                            // getJSONArray throws when the key is missing, so a "300" reply
                            // without this array goes to the catch and the previous list stays on
                            // screen.
                            JSONArray result_array = obj.getJSONArray("Hospital Upcoming Samples");
                            if(result_array!=null){
                                for(int i=0;i<result_array.length();i++){
                                    JSONObject post_obj = result_array.getJSONObject(i);
                                    // Every key must be present in every entry: a missing one
                                    // throws and drops the whole reply, not just that entry.
                                    String id = post_obj.getString("Id");
                                    String hospital_name = post_obj.getString("Hospital Name");
                                    String remark = post_obj.getString("Remark");
                                    String lab_remark = post_obj.getString("Lab_remark");
                                    String alloted_by = post_obj.getString("Alloted by");

                                    // Only id, hospital name, remark, lab remark and alloted by
                                    // are filled; the other constructor slots get empty strings.
                                    BusVisitModel model = new BusVisitModel(id,"",hospital_name,"","",remark,lab_remark,"",alloted_by);
                                    // inserted at the front, so the list shows the entries in reverse order
                                    visit_model.add(0,model);
                                }
                                // An empty array, for example {"code":"300","msg":"ok","Hospital
                                // Upcoming Samples":[]}, hides the list and shows the no-record
                                // layout instead of setting an adapter.
                                if(visit_model!=null && visit_model.size()!=0){
                                    layout_norecord.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    adapter = new HospitalUserAdapter(getContext(), visit_model);
                                    listView.setAdapter(adapter);
                                }else{
                                    listView.setVisibility(View.INVISIBLE);
                                    layout_norecord.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if(code!=null && code.equals("500")){
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            // Code "500" wipes the stored preferences and starts LoginActivity in
                            // a new, cleared task, so back cannot return to this screen.
                            CommonActivity.CLEAR_SHAREDPREFERENCE(getActivity());
                            Intent newActivity =new Intent(getActivity(), LoginActivity.class);
                            newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(newActivity);
                        }
                        if(code!=null && code.equals("100")){

                        }

                        // Reached for every code, including "500" after the login screen was
                        // started.
                        if(progressDialog!=null && progressDialog.isShowing())
                            progressDialog.dismiss();

                    } catch (JSONException e) {
                        // Malformed JSON or a missing key only closes the dialog; neither the list
                        // nor the no-record layout changes.
                        e.printStackTrace();

                        if(progressDialog!=null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }else{
                    if(progressDialog!=null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout the dialog is closed and the retry layout shown;
                // the list keeps whatever it showed before.
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
                layout_nointernet.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No entry id is sent; the request carries only the staff id, the token and the
                // "hospital" kind.
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("staffid" , appPreference.getUserid());
                params.put("accesstoken" , appPreference.getToken());
                params.put("for" , "hospital");
                System.out.println("PARAM TEST  " + params.keySet().toString());
                return params;
            }
        };
        // A new RequestQueue is created on every call and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // Each attempt may wait 12.5 seconds, with Volley's default retry count and backoff
        // multiplier applied.
        bus_request.setRetryPolicy(new DefaultRetryPolicy(12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(bus_request);
    }


}
