/*
 * Builds one ledger row per CenterHeadLedgerModel in the supplied list for a list or grid view.
 * getCount reports the list size, and getView inflates a fresh row on each call. It fills in the
 * particular and the date as given and formats the received, paid and closing amounts as currency
 * text. The adapter reads the caller's list directly, so the caller calls notifyDataSetChanged
 * after changing it.
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Franchise.Model.CenterHeadLedgerModel;
import com.briritro.R;

import java.util.ArrayList;

public class CenterHeadLedgerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied; every row is read from it by position.
     */
    ArrayList<CenterHeadLedgerModel> t_List;

    // Constructor
    public CenterHeadLedgerAdapter(Context c, ArrayList<CenterHeadLedgerModel> t) {
        mContext = c;
        t_List = t;
    }

    @Override
    public int getCount() {
        return t_List.size();
    }


    @Override
    public Object getItem(int pos) {
        return null;
    }


    @Override
    public long getItemId(int pos) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent and without reusing convertView, so every call builds a new row
        // view.
        grid = inflater.inflate(R.layout.adapter_center_head_ledger_, null);


        TextView particular_text = (TextView) grid.findViewById(R.id.textview_particular);
        TextView date_text = (TextView) grid.findViewById(R.id.textview_date);
        TextView received_text = (TextView) grid.findViewById(R.id.textview_received);
        TextView paid_text = (TextView) grid.findViewById(R.id.textview_paid);
        TextView balance_text = (TextView) grid.findViewById(R.id.textview_balance);


        particular_text.setText(t_List.get(position).getParticular());
        date_text.setText(t_List.get(position).getPaymentdate());
        // Each amount is the rupee sign, a space, the value and then "/-"; a received value of 500
        // shows as the rupee sign followed by " 500/-".
        received_text.setText("\u20B9 " + t_List.get(position).getReceived() + "/-");
        paid_text.setText("\u20B9 " + t_List.get(position).getPaid() + "/-");
        balance_text.setText("\u20B9 " + t_List.get(position).getClosing() + "/-");


        return grid;
    }
}
