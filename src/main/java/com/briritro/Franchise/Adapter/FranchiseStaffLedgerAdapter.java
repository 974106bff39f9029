/*
 * Renders a staff ledger with one row per FranchiseStaffLedgerModel, showing the patient name, the
 * date and the received, paid and closing amounts. The adapter keeps the caller's list by
 * reference; getCount returns its size and getView inflates a new row on each call. Name and date
 * are shown as given, while the three amounts are framed as currency text with a trailing "/-".
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Franchise.Model.FranchiseStaffLedgerModel;
import com.briritro.R;

import java.util.ArrayList;

public class FranchiseStaffLedgerAdapter extends BaseAdapter {
    private Context mContext;

    ArrayList<FranchiseStaffLedgerModel> t_List;

    // Constructor
    public FranchiseStaffLedgerAdapter(Context c, ArrayList<FranchiseStaffLedgerModel> t) {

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
        // A new row is inflated for every position and convertView is not used.
        grid = inflater.inflate(R.layout.adapter_staff_ledger, null);


        TextView name_text = (TextView) grid.findViewById(R.id.textview_name);
        TextView date_text = (TextView) grid.findViewById(R.id.textview_date);
        TextView received_text = (TextView) grid.findViewById(R.id.textview_received);
        TextView paid_text = (TextView) grid.findViewById(R.id.textview_paid);
        TextView balance_text = (TextView) grid.findViewById(R.id.textview_balance);


        // The name slot is filled from getPatientname.
        name_text.setText(t_List.get(position).getPatientname());
        date_text.setText(t_List.get(position).getDate());
        // Each amount is the rupee sign, a space, the value and "/-"; a closing value of 1200
        // shows as the rupee sign then " 1200/-". A null value appears as the text "null", because
        // string concatenation converts null that way.
        received_text.setText("\u20B9 " + t_List.get(position).getReceived() + "/-");
        paid_text.setText("\u20B9 " + t_List.get(position).getPaid() + "/-");
        balance_text.setText("\u20B9 " + t_List.get(position).getClosing() + "/-");


        return grid;
    }
}
