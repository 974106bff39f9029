/*
 * Shows PrepaidTestModel entries as rows of test name, quantity, offer rate and remaining
 * quantity. The rows come from the list passed to the constructor and held by reference, in list
 * order.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.PrepaidTestModel;
import com.briritro.R;

import java.util.ArrayList;

public class PrepaidTestAdapter extends BaseAdapter {

    /**
     * Not copied, so edits the caller makes to this list appear in the rows when they are redrawn.
     */
    ArrayList<PrepaidTestModel> t_List;

    private Context mContext;

    public PrepaidTestAdapter(Context context, ArrayList<PrepaidTestModel> t_List) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false lets the row's layout parameters from the XML
        // apply, while the list view attaches the row itself.
        View v = inflater.inflate(R.layout.adapter_prepaidtest, viewGroup, false);

        TextView text_testname = v.findViewById(R.id.textView_prepaid_testname);
        TextView textView_qty = v.findViewById(R.id.textview_prepaid_qty);
        TextView textView_offer = v.findViewById(R.id.textview_prepaid_offerprice);
        TextView textView_remain = v.findViewById(R.id.textview_prepaid_remainqty);

        text_testname.setText(t_List.get(i).getTestname());
        // Quantity, offer rate and remaining quantity are shown as stored, without a currency sign
        // or suffix.
        textView_qty.setText(t_List.get(i).getQty());
        textView_offer.setText(t_List.get(i).getOfferrate());
        textView_remain.setText(t_List.get(i).getQtyremain());

        return v;
    }
}
