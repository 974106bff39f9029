/*
 * Lists a staff member's home visits and lets each pending one be approved or cancelled on the
 * server. getView fills a freshly inflated row from the HomeVisitModel at that position and wires
 * its two buttons to Decide. Decide posts the action and, when the reply's code is "300", marks
 * that same model approved or cancelled and calls notifyDataSetChanged, so getView redraws the row
 * with its new status and buttons. A "500" reply clears the stored login and starts LoginActivity
 * in a new task.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Model.HomeVisitModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The staff's home visits: a row shows the patient, mobile, address, visit time, remark and
 * whether the visit is approved or cancelled; a pending visit can be approved, and a visit not
 * cancelled yet can be cancelled (home_visit_approve_api).
 */
public class HomeVisitAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The visits shown, held by reference; Decide changes its models in place.
     */
    ArrayList<HomeVisitModel> t_List;
    /**
     * Supplies the staff id and access token sent with each decision.
     */
    private AppPreference appPreference;

    public HomeVisitAdapter(Context context, ArrayList<HomeVisitModel> alist) {
        mContext = context;
        t_List = alist;
        appPreference = new AppPreference(context);
    }

    @Override
    public int getCount() {
        return t_List.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem answers null and getItemId answers 0 for every row; getView reads t_List
        // directly instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on each call and convertView is not reused, so no state from an
        // earlier row carries over, such as a button hidden for another visit.
        View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_homevisit, null);
        TextView text_name = root.findViewById(R.id.textview_patientname);
        TextView text_mobile = root.findViewById(R.id.textview_mobile);
        TextView text_address = root.findViewById(R.id.textview_address);
        TextView text_visittime = root.findViewById(R.id.textview_visittime);
        TextView text_remark = root.findViewById(R.id.textview_remark);
        TextView text_status = root.findViewById(R.id.textview_visitstatus);
        Button button_approve = root.findViewById(R.id.button_approve);
        Button button_cancel = root.findViewById(R.id.button_cancel);

        // Final so both click listeners capture this visit and Decide updates that same object.
        final HomeVisitModel visit = t_List.get(i);
        text_name.setText(visit.getPatientName());
        text_mobile.setText(visit.getMobile());
        text_address.setText(visit.getAddress());
        text_visittime.setText(visit.getVisitDateTime());
        text_remark.setText(visit.getRemark());

        // A cancel flag of "1" outranks approval, so a visit with both flags at "1" shows
        // CANCELLED. A pending visit (neither flag "1") shows both buttons, an approved visit that
        // is not cancelled shows only Cancel, and a cancelled visit shows neither.
        boolean cancelled = visit.getIsCancel().equals("1"), approved = visit.getIsApproved().equals("1");
        text_status.setText(cancelled ? "CANCELLED" : approved ? "APPROVED" : "PENDING");
        button_approve.setVisibility(cancelled || approved ? View.GONE : View.VISIBLE);
        button_cancel.setVisibility(cancelled ? View.GONE : View.VISIBLE);

        button_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Decide(visit, "approve");
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Decide(visit, "cancel");
            }
        });
        return root;
    }

    /** Posts the decision ("approve" or "cancel") and shows the visit's new state once stored. */
    private void Decide(final HomeVisitModel visit, final String action) {
        // Without a network no request is built and the row stays as it was.
        if (!CommonActivity.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        StringRequest strRequest = new StringRequest(Request.Method.POST, CommonActivity.home_visit_approve_api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String str_code = object.getString("code");
                            String str_msg = object.getString("msg");
                            // "300" means the decision was stored: the local model gets the flag
                            // the server now holds, so the status and buttons update without
                            // reloading the list.
                            if (str_code.equals("300")) {
                                if (action.equals("approve")) {
                                    visit.setIsApproved("1");
                                } else {
                                    visit.setIsCancel("1");
                                }
                                notifyDataSetChanged();
                                Toast.makeText(mContext, str_msg, Toast.LENGTH_SHORT).show();
                            }
                            // "500" drops the saved preferences and sends the user to
                            // LoginActivity; CLEAR_TASK with NEW_TASK removes the current screens,
                            // so Back does not return here.
                            if (str_code.equals("500")) {
                                Toast.makeText(mContext, str_msg, Toast.LENGTH_SHORT).show();
                                CommonActivity.CLEAR_SHAREDPREFERENCE(mContext);
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                            // "100" only shows the server's message, for longer, and leaves the
                            // visit unchanged.
                            if (str_code.equals("100")) {
                                Toast.makeText(mContext, str_msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks "code" or "msg", ends here
                            // with no message to the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The POST's form fields are the staff id and token from AppPreference, the
                // visit's patient id, and the action word "approve" or "cancel".
                Map<String, String> param = new HashMap<>();
                param.put("staffid", appPreference.getUserid());
                param.put("accesstoken", appPreference.getToken());
                param.put("patientid", visit.getPatientId());
                param.put("action", action);
                return param;
            }
        };
        RequestQueue reqQueue = Volley.newRequestQueue(mContext);
        // A 12.5 second timeout and zero retries, so a slow approve or cancel is not posted twice.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each decision builds its own queue, and the queue is stopped once its one request
        // finishes so its threads do not stay idle.
        reqQueue.addRequestFinishedListener(request -> reqQueue.stop());
        reqQueue.add(strRequest);
    }
}
