/*
 * Shows PaidamountModel entries as rows of name, date and paid amount. It reads directly from the
 * list given to the constructor, so the row count is always that list's current size.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.PaidamountModel;
import com.briritro.R;

import java.util.ArrayList;

public class PaidAmountAdapter extends BaseAdapter {

    /**
     * Kept by reference and not copied, so changes the caller makes to this list show when the
     * rows are next drawn.
     */
    ArrayList<PaidamountModel> t_List;

    private Context mContext;

    public PaidAmountAdapter(Context context, ArrayList<PaidamountModel> t_List) {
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
        // Every row is inflated fresh, without a parent, and the recycled view argument is not
        // used.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_paid_amount, null);

        TextView text_name = v.findViewById(R.id.textview_name);
        TextView text_date = v.findViewById(R.id.textview_date);
        TextView text_paid = v.findViewById(R.id.textview_paid);

        text_name.setText(t_List.get(i).getName());
        text_date.setText(t_List.get(i).getDate());
        // The paid amount is wrapped as a rupee figure, e.g. 250 shows as "₹ 250/-".
        text_paid.setText("₹ " + t_List.get(i).getPaid() + "/-");

        return v;
    }

}
