/*
 * Shows one row per tube, where staff can type, scan or fetch a barcode, and keeps each row's
 * barcode in the matching model entry. getView builds every row fresh and wires three inputs. The
 * text field writes straight back to the model, the scan icon hands the row position to the
 * hosting screen through Host, and the barcode icon calls GetBarcode to post to the barcode
 * service. A "300" reply stores the returned barcode in the model and redraws the list. The model
 * list is the constructor's own list object, not a copy, and it is the shared state that both
 * typing and fetching update.
 */
package com.briritro.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.briritro.Common.Utility;
import com.briritro.Model.TubeContainerModel;
import com.briritro.R;
import com.briritro.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TubeContainerAdapter extends BaseAdapter {

    /**
     * A screen that hosts tube rows (TRFActivity, TRFPrepaidActivity, CashbackActivity,
     * HomeVisitTRFActivity): it scans a barcode into the row at that position.
     */
    public interface Host {
        /**
         * Receives the row's index into the adapter's model list, and is called only when
         * Utility.checkCameraPermission returns true for the hosting context.
         */
        void startQRScanner(int position);
    }

    /**
     * The caller's list object itself; rows read and write its entries by position, so a change in
     * its size needs notifyDataSetChanged before the ListView redraws.
     */
    private ArrayList<TubeContainerModel> model;
    private Context mContext;
    LayoutInflater inflter;
    AppPreference appPreference;
    /**
     * Holds only the most recently inflated row's field; each row's watcher writes through its own
     * captured position rather than through this field.
     */
    EditText edit_tube;
    /**
     * Recreated on every getView call; the barcode click shows the dialog and GetBarcode's
     * handlers dismiss it, both through this field.
     */
    ProgressDialog progressDialog;
    /**
     * Sent as the centerid parameter of every barcode request.
     */
    String centerid;

    public TubeContainerAdapter(Context context, ArrayList<TubeContainerModel> model, String centerid) {
        this.mContext = context;
        this.model = model;
        this.centerid = centerid;
        inflter = (LayoutInflater.from(mContext));
    }

    @Override
    public int getCount() {
        // The row count follows the model list size, so every position passed to getView indexes a
        // live entry.
        return model.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated every time and the passed view is ignored, so no row carries a
        // TextWatcher or click listener left over from another position.
        view = inflter.inflate(R.layout.adapter_tubecontainer, parent, false);
        appPreference = new AppPreference(mContext);
        progressDialog = new ProgressDialog(mContext);

        TextView textView_tube_name = (TextView) view.findViewById(R.id.textView_tube_name);
        ImageView imageView_barcode = (ImageView) view.findViewById(R.id.imageview_barcode);
        TextView textView_container_cancel = (TextView) view.findViewById(R.id.textView_container_cancel);
        textView_container_cancel.setVisibility(View.GONE);

        edit_tube = (EditText) view.findViewById(R.id.edittext_tube);
        ImageView imageview_scan = (ImageView) view.findViewById(R.id.imageview_scan);

        textView_tube_name.setText(model.get(position).getName());
        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything else, so both color strings in each model entry
        // must be in such a form.
        textView_tube_name.setBackgroundColor(Color.parseColor(model.get(position).getColorcode()));
        textView_tube_name.setTextColor(Color.parseColor(model.get(position).getTextcolor()));

        // The text is set before the watcher below is attached, so filling the field does not fire
        // onTextChanged and rewrite the model.
        edit_tube.setText(model.get(position).getTubebarcode());
        Log.e("BARCODE  ", model.get(position).getTubebarcode());

        imageview_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The row position is handed to the scanner of the screen that hosts the rows.
                if (Utility.checkCameraPermission(mContext)) {
                    ((Host) mContext).startQRScanner(position);
                }
            }
        });

        edit_tube.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence barcode, int i, int i1, int i2) {
                // Each keystroke stores the trimmed text: typing " AB12 " leaves " AB12 " in the
                // field but "AB12" in the model, at the position captured when this row was built.
                model.get(position).setTubebarcode(barcode.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imageView_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled by the user, so it stays up until one of
                // GetBarcode's handlers dismisses it.
                progressDialog.setMessage("Waiting....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                GetBarcode(position);
            }
        });
        return view;

    }


    /**
     * Posts staff, token, franchise and center ids to getbarcode_api. Code "300" writes the
     * returned barcode into the row at positions, "500" clears preferences and returns to login,
     * and "100" shows the server message. Both the response handler and the error listener close
     * the dialog.
     */
    public void GetBarcode(final int positions) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CommonActivity.getbarcode_api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(" response    " + response);
                if (response != null) {
                    try {
                        // org.json getString throws JSONException when a key is missing, so a
                        // reply without "code" or "msg" falls to the catch below, which only
                        // dismisses the dialog.
                        JSONObject jsonObject = new JSONObject(response);
                        String responcecode = jsonObject.getString("code");
                        String message = jsonObject.getString("msg");
                        if (responcecode != null) {
                            if (responcecode.equals("300")) {
                                String barcode = jsonObject.getString("barcode");
                                // After the model is updated, notifyDataSetChanged makes getView
                                // rebuild the rows. Each rebuilt field is filled from the model
                                // before its watcher is attached, so the fetched barcode shows
                                // without being written back again.
                                model.get(positions).setTubebarcode(barcode);
                                System.out.println("BARCODE  "+barcode);
                                notifyDataSetChanged();
                            }
                            if (responcecode != null) {
                                if (responcecode.equals("500")) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                    CommonActivity.CLEAR_SHAREDPREFERENCE(mContext);
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    // CLEAR_TASK together with NEW_TASK removes the existing
                                    // activities, so Back cannot return to the screen whose
                                    // session was just cleared.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mContext.startActivity(intent);
                                }
                                if (responcecode != null) {
                                    if (responcecode.equals("100")) {
                                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            // Reached for every parsed code, including values other than 300, 500
                            // and 100, which change nothing else.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley reads getParams when it builds the request body, so these preference
                // values are the ones current when the request is sent.
                params.put("staffid", appPreference.getUserid());
                params.put("accesstoken", appPreference.getToken());
                params.put("franchiseid", appPreference.getFranchiseid());
                params.put("centerid", centerid);
                return params;
            }
        };
        // Volley.newRequestQueue creates and starts a separate queue with its own threads on every
        // call.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        // no retries; a stalled answer fails after 12500 ms rather than holding the dialog forever
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Stopping the queue once its single request finishes, on success or error, lets those
        // threads end.
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(stringRequest);

    }
}
