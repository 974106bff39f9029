/*
 * Shows one display-only row per ReceivFromCenterHeadModel, writing date, center head, center
 * detail and amount into the adapter_receivefromcenterlist layout. getCount returns the list size
 * and getView binds the model at the requested position; unlike the by-center-head adapter it has
 * no staff detail field.
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Franchise.Model.ReceivFromCenterHeadModel;
import com.briritro.R;

import java.util.ArrayList;

public class ReceivefromCenterHeadAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference from the constructor, so both getCount and getView read the caller's
     * current list.
     */
    ArrayList<ReceivFromCenterHeadModel> t_List;


    public ReceivefromCenterHeadAdapter(Context context, ArrayList<ReceivFromCenterHeadModel> t_List) {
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
        // Each call inflates a fresh row with no parent, without reading convertView.
        View item = LayoutInflater.from(mContext).inflate(R.layout.adapter_receivefromcenterlist, null);
        TextView textview_date = item.findViewById(R.id.textview_date);
        TextView textview_amount = item.findViewById(R.id.textview_amount);
        TextView textview_centerhead = item.findViewById(R.id.textview_centerhead);
        TextView textview_centerdetail = item.findViewById(R.id.textview_centerdetail);

        textview_date.setText(t_List.get(position).getReceviedate());
        textview_centerhead.setText(t_List.get(position).getCenterhead());
        textview_centerdetail.setText(t_List.get(position).getCenterdetail());
        // Formats the amount as a rupee prefix plus "/-", so "1200" becomes "₹ 1200/-".
        textview_amount.setText("₹ " + t_List.get(position).getAmount() + "/-");

        return item;
    }
}
