/*
 * Backs a ListView of visit records where each row shows a name, two remarks, a time and a receive
 * button. Tapping the button asks for confirmation. On YES with a network, it shows a progress
 * dialog and posts the row's id to the dispatched-sample approval endpoint through ConfirmVisit.
 * The adapter shares one list object with its caller, and a server code of "300" removes the
 * confirmed row from it and refreshes the view. Every getView call rewrites the progress dialog
 * and preference helper fields, and the request callbacks read them later.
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
import android.widget.LinearLayout;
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

public class HospitalUserAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so removals made in ConfirmVisit also change the list the caller passed
     * in.
     */
    ArrayList<BusVisitModel> visit_List;

    /**
     * Replaced on each getView call; the dialog shown after YES and dismissed by the request
     * callbacks is whichever instance this field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private AppPreference appPreference;



    // Custom constructor

    public HospitalUserAdapter(Context mContext, ArrayList<BusVisitModel> visit_List) {

        //Get the current context and assign from the constructor

        this.mContext = mContext;
        this.visit_List = visit_List;
    }

    // Return the size of the list

    public int getCount() {
        // The count follows the list's current size, so a removal followed by notifyDataSetChanged
        // shrinks the view; for a list of 5, after one confirmation it returns 4.
        return visit_List.size();
    }

    // No item object is exposed per row

    public Object getItem(int position) {
        return null;
    }

    // Row ids are not used

    public long getItemId(int position) {
        return 0;
    }

    // Creat view and custom list row and return row view

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = LayoutInflater.from(mContext).inflate(R.layout.adapter_bus_user, null);

        progressDialog = new ProgressDialog(mContext);
        appPreference = new AppPreference(mContext);

        TextView text_bus_name = (TextView)rowView.findViewById(R.id.text_bus_name);
        TextView text_bus_number = (TextView)rowView.findViewById(R.id.text_bus_number);
        TextView textview_bus_mobile  = (TextView)rowView.findViewById(R.id.textview_bus_mobile);
        TextView textview_bus_from  = (TextView)rowView.findViewById(R.id.textview_bus_from);
        TextView textview_bus_location  = (TextView)rowView.findViewById(R.id.textview_bus_location);
        TextView textview_bus_remark  = (TextView)rowView.findViewById(R.id.textview_bus_remark);
        TextView textview_lab_remark  = (TextView)rowView.findViewById(R.id.textview_lab_remark);
        TextView textview_bus_datetime  = (TextView)rowView.findViewById(R.id.textview_bus_datetime);
        LinearLayout layout_mobileno  = (LinearLayout)rowView.findViewById(R.id.layout_mobileno);

        // Hides the number, mobile, from and location views, so only the name, both remarks, the
        // time and the button stay visible in the row.
        text_bus_number.setVisibility(View.GONE);
        layout_mobileno.setVisibility(View.GONE);
        textview_bus_from.setVisibility(View.GONE);
        textview_bus_location.setVisibility(View.GONE);


        Button button_bus_receive = (Button)rowView.findViewById(R.id.button_bus_receive);

        String name = "Hospital Name: "+visit_List.get(position).getBus_name();
        text_bus_name.setText(name);

        String remark = "Remark: "+visit_List.get(position).getRemark();
        textview_bus_remark.setText(remark);

        String labremark = "Lab Remark: "+visit_List.get(position).getLab_remark();
        textview_lab_remark.setText(labremark);

        // The label reads "Allot By:-", but the value placed after it is the model's arrive-time
        // field.
        String allot_by = "Allot By:- "+visit_List.get(position).getArrive_time();
        textview_bus_datetime.setText(allot_by);

        button_bus_receive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Not cancelable, so the dialog closes only through YES or NO; back presses and
                // outside taps do nothing.
                builder.setMessage("Are you sure for take decision?");
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The network is checked only at confirmation time; without one,
                                // no request is sent, the row stays and only a toast appears.
                                if(CommonActivity.isNetworkAvailable(mContext)) {

                                    progressDialog.setMessage("Waiting.....");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    // position is the row index captured when this row was built;
                                    // it is passed on so that a successful response removes that
                                    // index from visit_List.
                                    ConfirmVisit(visit_List.get(position).getId(),position);

                                }else{

                                    Toast.makeText(mContext,"No Internet Connection",Toast.LENGTH_SHORT).show();

                                }

                            }
                        });

                builder.setNegativeButton(
                        "NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });




        return rowView;

    }

    /**
     * Sends one approval POST for visit_id and, on success, removes the entry at array_position.
     * Each outcome that reaches a listener dismisses the progress dialog if it is showing: a "300"
     * code, any other code, a null body, malformed JSON and a Volley error.
     */
    private void ConfirmVisit(final String visit_id,final int array_position) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                CommonActivity.bus_visit_approve_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response  &&&&&&  "+response);
                try {
                    if(response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when either key is absent; that lands in
                        // the catch below, which only dismisses the dialog, so no toast is shown.
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");

                        // Only code "300" counts as success; any other code keeps the row but
                        // still shows the server's msg. Example: with 5 rows and array_position 2,
                        // a "300" reply removes the third row and getCount drops to 4.
                        if(code!= null && code.equals("300")){

                            visit_List.remove(array_position);
                            notifyDataSetChanged();
                        }

                        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();

                        if(progressDialog!= null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                    }else{
                        if(progressDialog!= null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if(progressDialog!= null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(progressDialog!= null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the form body, so the staff id and token are
                // read from preferences at send time; unset values arrive as empty strings.
                Map<String, String> params = new HashMap<String, String>();

                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken",appPreference.getToken());
                params.put("id",visit_id);
                params.put("for","hospital");

                return params;
            }
        };

        // Each call builds its own queue, and the finished listener stops it once this single
        // request completes, so its dispatcher threads end with the request.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        // Each attempt times out after 12500 ms, with Volley's default retry count and backoff
        // multiplier applied on timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }


}
