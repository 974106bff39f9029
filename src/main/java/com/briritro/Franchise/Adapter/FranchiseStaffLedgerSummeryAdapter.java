/*
 * Shows a dated staff ledger summary, one row per StaffLedgerSummeryModel, with the payment date
 * and the received, paid and closing amounts. getCount follows the caller's list, which is held by
 * reference, and getView inflates a fresh row for each position. The three amounts are formatted
 * as the rupee sign, a space, the value and "/-".
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.StaffLedgerSummeryModel;
import com.briritro.R;

import java.util.ArrayList;

public class FranchiseStaffLedgerSummeryAdapter extends BaseAdapter {
    private Context mContext;

    ArrayList<StaffLedgerSummeryModel> t_List;

    // Constructor
    public FranchiseStaffLedgerSummeryAdapter(Context c, ArrayList<StaffLedgerSummeryModel> t) {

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
        // Only the date view and the three amount views are looked up in this layout.
        grid = inflater.inflate(R.layout.adapter_center_staff_ledger_summery, null);



        TextView date_text = (TextView) grid.findViewById(R.id.textview_date);
        TextView received_text = (TextView) grid.findViewById(R.id.textview_received);
        TextView paid_text = (TextView) grid.findViewById(R.id.textview_paid);
        TextView balance_text = (TextView) grid.findViewById(R.id.textview_balance);


        date_text.setText(t_List.get(position).getPaymentdate());
        received_text.setText("\u20B9 " + t_List.get(position).getReceived() + "/-");
        paid_text.setText("\u20B9 " + t_List.get(position).getPaid() + "/-");
        // The closing balance is printed as given, and no red or black coloring is applied to it
        // here.
        balance_text.setText("\u20B9 " + t_List.get(position).getClosing() + "/-");


        return grid;
    }
}
