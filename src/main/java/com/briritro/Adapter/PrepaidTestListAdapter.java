/*
 * Lists chosen tests as rows where the quantity and the offer price can be edited. Each row's line
 * total, quantity × offer price, is kept in its model. The context is cast to PrepaidAddActivity,
 * whose TotalAmount is called after every total change and after a row is removed, so the adapter
 * must be built with that activity. Edits write straight into the model at that row's position and
 * the new total is shown at once; the cancel control removes the row and redraws the list.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.PrepaidTestListModel;
import com.briritro.R;
import com.briritro.activity.PrepaidAddActivity;

import java.util.ArrayList;

public class PrepaidTestListAdapter extends BaseAdapter {

    ArrayList<PrepaidTestListModel> t_List;

    private Context mContext;

    public PrepaidTestListAdapter(Context context, ArrayList<PrepaidTestListModel> t_List) {
        this.mContext = context;
        this.t_List = t_List;
    }

    @Override
    public int getCount() {
        return t_List.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with the parent but without attaching applies the row layout's parameters, and
        // the list view adds the row itself.
        View v = inflater.inflate(R.layout.adapter_prepaidtestlist, viewGroup, false);

        final TextView text_testname = v.findViewById(R.id.textView_prepaid_testname);
        final TextView text_price = v.findViewById(R.id.textView_prepaid_testprice);
        final TextView text_qty = v.findViewById(R.id.edittext_prepaid_qty);
        final TextView text_offerprice = v.findViewById(R.id.edittext_prepaid_offerprice);
        final TextView text_total = v.findViewById(R.id.textview_prepaid_total);
        final TextView text_cancel = v.findViewById(R.id.textView_prepaid_cancel);

        text_testname.setText(t_List.get(i).getTestname());
        text_price.setText("₹ " + t_List.get(i).getPrice());
        // The fields are filled before any watcher is attached, so these setText calls do not
        // trigger the recalculation below.
        text_qty.setText(t_List.get(i).getQty());
        text_offerprice.setText(t_List.get(i).getOfferrate());
        text_total.setText(t_List.get(i).getTotaloffer());

        // Each time a row is bound with both values present, its total is recomputed and the
        // activity's total refreshed, e.g. quantity "2" and offer "150" store "300.0".
        if(!t_List.get(i).getQty().equals("") && !t_List.get(i).getOfferrate().equals("")){

            Double dble_qty = Double.valueOf(t_List.get(i).getQty());
            Double dble_offer = Double.valueOf(t_List.get(i).getOfferrate());
            Double dble_total = dble_qty * dble_offer;

            t_List.get(i).setTotaloffer(String.valueOf(dble_total));
            ((PrepaidAddActivity)mContext).TotalAmount();
        }

        text_qty.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A cleared quantity field is stored as "0", so the line total becomes 0.0 instead
                // of keeping the old value.
                if(s != null && s.length() != 0){

                    t_List.get(i).setQty(s.toString());
                }else{

                    t_List.get(i).setQty("0");
                }

                // The quantity is never empty by this point, so in practice this check only guards
                // against an empty stored offer rate.
                if(!t_List.get(i).getQty().equals("") && !t_List.get(i).getOfferrate().equals("")){

                    Double dble_qty = Double.valueOf(t_List.get(i).getQty());
                    Double dble_offer = Double.valueOf(t_List.get(i).getOfferrate());
                    Double dble_total = dble_qty * dble_offer;

                    t_List.get(i).setTotaloffer(String.valueOf(dble_total));
                    ((PrepaidAddActivity)mContext).TotalAmount();
                }

                // The total shown is read back from the model, so it matches what TotalAmount
                // sees.
                text_total.setText(t_List.get(i).getTotaloffer());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        text_offerprice.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A cleared offer-rate field, or a lone decimal point, is stored as "0", the same as
                // for quantity.
                if(s != null && s.length() != 0 && !s.toString().equals(".")){

                    t_List.get(i).setOfferrate(s.toString());
                }else{

                    t_List.get(i).setOfferrate("0");
                }

                // For example, quantity "3" with offer "99.5" stores "298.5" and refreshes the
                // activity's total.
                if(!t_List.get(i).getQty().equals("") && !t_List.get(i).getOfferrate().equals("")){

                    Double dble_qty = Double.valueOf(t_List.get(i).getQty());
                    Double dble_offer = Double.valueOf(t_List.get(i).getOfferrate());
                    Double dble_total = dble_qty * dble_offer;

                    t_List.get(i).setTotaloffer(String.valueOf(dble_total));
                    ((PrepaidAddActivity)mContext).TotalAmount();
                }

                text_total.setText(t_List.get(i).getTotaloffer());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Removes the row at the position captured when it was bound; notifyDataSetChanged redraws
        // the list so the rows after it are bound again at their new positions, and then the
        // activity's total is recomputed without the removed line.
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                t_List.remove(i);
                notifyDataSetChanged();
                ((PrepaidAddActivity)mContext).TotalAmount();
            }
        });

        return v;
    }
}
