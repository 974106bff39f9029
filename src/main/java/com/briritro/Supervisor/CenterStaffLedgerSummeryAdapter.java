/*
 * Turns the ledger rows built by CenterStaffLedgerSummeryActivity into list rows showing date,
 * received, paid and closing amounts. It keeps the caller's list, so getCount follows that list's
 * size. getView inflates a fresh row for every position and fills its four text views from the
 * model at that index.
 */
package com.briritro.Supervisor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.StaffLedgerSummeryModel;
import com.briritro.R;

import java.util.ArrayList;

public class CenterStaffLedgerSummeryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the activity's own list, not a copy.
     */
    ArrayList<StaffLedgerSummeryModel> t_List;

    public CenterStaffLedgerSummeryAdapter(Context context,
                                           ArrayList<StaffLedgerSummeryModel> t_List) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // convertView is ignored and a new row is inflated on each call, without a parent.
        convertView = inflater.inflate(R.layout.adapter_center_staff_ledger_summery, null);

        TextView textview_date = convertView.findViewById(R.id.textview_date);
        TextView textview_received = convertView.findViewById(R.id.textview_received);
        TextView textview_paid = convertView.findViewById(R.id.textview_paid);
        TextView textview_balance = convertView.findViewById(R.id.textview_balance);

        textview_date.setText(t_List.get(position).getPaymentdate());
        // Amounts are shown as sent, wrapped in a rupee sign and "/-": received "500" shows "₹
        // 500/-".
        textview_received.setText("₹ " + t_List.get(position).getReceived() + "/-");
        textview_paid.setText("₹ " + t_List.get(position).getPaid() + "/-");
        textview_balance.setText("₹ " + t_List.get(position).getClosing() + "/-");
        return convertView;
    }
}
