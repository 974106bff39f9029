/*
 * Shows one display-only row per ReceivByCenterHeadModel, writing date, center head, center
 * detail, staff detail and amount into the adapter_receivebycenterhead layout. getCount returns
 * the list size and getView binds the model at the requested position; no click handling is set.
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Franchise.Model.ReceivByCenterHeadModel;
import com.briritro.R;

import java.util.ArrayList;

public class ReceiveByCenterHeadAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference from the constructor, so getCount and getView reflect the caller's current
     * list contents.
     */
    ArrayList<ReceivByCenterHeadModel> t_List;


    public ReceiveByCenterHeadAdapter(Context context, ArrayList<ReceivByCenterHeadModel> t_List) {
        mContext = context;
        this.t_List = t_List;
    }


    @Override
    public int getCount() {
        return t_List.size();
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
        // Inflates a new row with no parent on every call; convertView is not reused.
        View item = LayoutInflater.from(mContext).inflate(R.layout.adapter_receivebycenterhead, null);
        TextView textview_date = item.findViewById(R.id.textview_date);
        TextView textview_amount = item.findViewById(R.id.textview_amount);
        TextView textview_centerhead = item.findViewById(R.id.textview_centerhead);
        TextView textview_centerdetail = item.findViewById(R.id.textview_centerdetail);
        TextView textview_staffdetail = item.findViewById(R.id.textview_staffdetail);


        textview_date.setText(t_List.get(position).getReceviedate());
        textview_centerhead.setText(t_List.get(position).getCenterhead());
        textview_centerdetail.setText(t_List.get(position).getCenterdetail());
        textview_staffdetail.setText(t_List.get(position).getStaffdetail());
        // The amount is wrapped with a rupee prefix and a "/-" suffix, so "500" shows as "₹ 500/-"
        // and an empty amount shows as "₹ /-".
        textview_amount.setText("₹ " + t_List.get(position).getAmount() + "/-");

        return item;
    }
}
