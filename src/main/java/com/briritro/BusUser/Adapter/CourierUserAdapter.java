/*
 * Lists courier visit entries and lets staff confirm one, which removes it from the list when the
 * server accepts. Rows reuse the bus layout with the bus number line hidden. Each row's button
 * opens a confirmation dialog inline; on YES, and with a network, it shows the progress dialog and
 * calls ConfirmVisit. ConfirmVisit posts to the same approve endpoint as the bus adapter but with
 * "for" set to "courier", removes the row on code "300" and shows the server message. getView
 * creates the progressDialog and appPreference fields that the dialog and the request later read.
 */
package com.briritro.BusUser.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.briritro.Model.BusVisitModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierUserAdapter extends BaseAdapter {

    private Context mContext;
    private AppPreference appPreference;
    /**
     * Held by reference, so rows removed after a confirmation also change the caller's list.
     */
    ArrayList<BusVisitModel> visit_List;

    public CourierUserAdapter(Context mContext, ArrayList<BusVisitModel> visit_List) {
        this.mContext=mContext;
        this.visit_List = visit_List;
    }

    @Override
    public int getCount() {
        return visit_List.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated fresh for each row rather than reusing convertView, so every listener captures
        // this row's own position.
        convertView= LayoutInflater.from(mContext).inflate(R.layout.adapter_bus_user,null);
        // Both fields are overwritten for each row; the YES handler and the request listeners read
        // them when they run, so they get the instances from the most recently drawn row.
        progressDialog = new ProgressDialog(mContext);
        appPreference = new AppPreference(mContext);

        TextView textView_name = (TextView)convertView.findViewById(R.id.text_bus_name);
        TextView textView_number = (TextView)convertView.findViewById(R.id.text_bus_number);
        TextView textView_mobile = (TextView)convertView.findViewById(R.id.textview_bus_mobile);
        TextView textView_from = (TextView)convertView.findViewById(R.id.textview_bus_from);
        TextView textView_location = (TextView)convertView.findViewById(R.id.textview_bus_location);
        TextView textView_remark = (TextView)convertView.findViewById(R.id.textview_bus_remark);
        TextView textView_lab_remark = (TextView)convertView.findViewById(R.id.textview_lab_remark);
        TextView textView_datetime = (TextView)convertView.findViewById(R.id.textview_bus_datetime);
        final Button textView_receive = (Button) convertView.findViewById(R.id.button_bus_receive);

        // Uses the same model getters as for buses; the name is labelled as a courier name, and
        // the bus number view is set to GONE so it takes no space in the row.
        textView_name.setText("Courier Name: "+visit_List.get(position).getBus_name());
        textView_number.setVisibility(View.GONE);
        textView_mobile.setText(visit_List.get(position).getMobileno());
        textView_from.setText("From: "+visit_List.get(position).getComing_from());
        textView_location.setText("Location: "+visit_List.get(position).getArrive_to());
        textView_datetime.setText("Reach Time: " + visit_List.get(position).getArrive_time());
        textView_remark.setText("Remark: "+visit_List.get(position).getRemark());
        textView_lab_remark.setText("Lab Remark: "+visit_List.get(position).getLab_remark());

        textView_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the bus adapter's FinalRemarkDialog, kept inside the click
                // listener; it is not cancellable, so only YES or NO closes it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setMessage("Are you sure for take decision?");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked when YES is pressed; when offline a toast appears, nothing is
                        // sent and the row stays in place.
                        if (CommonActivity.isNetworkAvailable(mContext)) {
                            progressDialog.setMessage("Waiting.....");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            ConfirmVisit(visit_List.get(position).getId(), position);
                        } else {
                            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

        return convertView;
    }

    private ProgressDialog progressDialog;

    /**
     * Each call creates its own request and queue, capturing the server id for the body and the
     * list index for removal on success.
     */
    private void ConfirmVisit(String id, final int array_position){
        final StringRequest request = new StringRequest(Request.Method.POST, CommonActivity.bus_visit_approve_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response  &&&&&&  "+response);
                if(response!=null){
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = obj.getString("code");
                        String msg = obj.getString("msg");
                        // Only "300" removes the row at array_position; for example, with entries
                        // [a, b, c], confirming index 0 leaves [b, c] and notifyDataSetChanged
                        // redraws two rows. Other codes keep the list but still show msg.
                        if (code != null && code.equals("300")) {
                            visit_List.remove(array_position);
                            notifyDataSetChanged();
                        }
                        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                    } catch (JSONException e) {
                        // Reached when the reply is not JSON or lacks "code" or "msg"; the row
                        // stays and no message is shown.
                        e.printStackTrace();

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }else{
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors and timeouts only close the dialog, so the row remains for another
                // attempt.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds the form body from this map when sending, so the stored staff id
                // and token are read at that point.
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("id", id);
                params.put("for", "courier");
                System.out.println("PARAM TEST  " + params.keySet().toString());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        // Each attempt may wait 12.5 seconds, plus Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue exists for this one request, so it is stopped once that request finishes to
        // release its threads.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }

}
