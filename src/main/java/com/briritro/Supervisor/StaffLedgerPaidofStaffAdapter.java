/*
 * Fills a nested list with one row per payment in the list it is given, showing the staff name,
 * the payment date and the amount. The amount is framed with a rupee sign and a trailing "/-".
 */
package com.briritro.Supervisor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.StaffLedgerSubModel;
import com.briritro.R;

import java.util.ArrayList;

/**
 * The payments taken on one ledger entry, nested in its row: a row per payment with the staff
 * who took it, the date and the amount.
 */
public class StaffLedgerPaidofStaffAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list passed in is used as given, and getCount reads its size.
     */
    ArrayList<StaffLedgerSubModel> t_List;

    public StaffLedgerPaidofStaffAdapter(Context mContext, ArrayList<StaffLedgerSubModel> t_List) {
        this.mContext = mContext;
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
        // convertView is replaced by a fresh inflate, so rows are never recycled.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_staff_ledger_paid, null);
        TextView text_staffname = (TextView) convertView.findViewById(R.id.textview_staffname);
        TextView text_paymentdate = (TextView) convertView.findViewById(R.id.textview_paymentdate);
        TextView text_payingamount = (TextView) convertView.findViewById(R.id.textview_payingamount);

        text_staffname.setText(t_List.get(position).getStaffname());
        text_paymentdate.setText(t_List.get(position).getPaymentdate());
        // For example, an amount of "250" shows as "₹ 250/-".
        text_payingamount.setText("₹ " + t_List.get(position).getPayingamount() + "/-");
        return convertView;
    }
}
