/*
 * Shows a staff ledger. Each row holds a patient's name, date and test, the total amount, the
 * amount after discount and the remaining balance, plus an inner list of payments for that entry.
 * The inner list is an ExpandableHeightListView that gets its own StaffLedgerPaidofStaffAdapter,
 * built from the row's submodel on each getView call.
 */
package com.briritro.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Model.StaffLedgerModel;
import com.briritro.R;
import com.briritro.Supervisor.StaffLedgerPaidofStaffAdapter;

import java.util.ArrayList;

public class StaffLedgerAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<StaffLedgerModel> t_List;

    public StaffLedgerAdapter(Context context, ArrayList<StaffLedgerModel> alist) {
        mContext = context;
        t_List = alist;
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflated fresh for every position; nothing is reused between rows.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.adapter_staff_ledger_new, null);
        TextView text_adapter_patientname = view1.findViewById(R.id.text_adapter_patientname);
        TextView text_adapter_datetime = view1.findViewById(R.id.text_adapter_datetime);
        TextView text_adapter_test = view1.findViewById(R.id.text_adapter_test);
        TextView text_adapter_afterdiscount = view1.findViewById(R.id.text_adapter_afterdiscount);
        TextView text_adapter_totalamount = view1.findViewById(R.id.text_adapter_totalamount);
        TextView text_adapter_balance = view1.findViewById(R.id.text_adapter_balance);
        ExpandableHeightListView listview_paidbalance = view1.findViewById(R.id.listview_paidbalance);

        text_adapter_patientname.setText(t_List.get(position).getPatientname());
        text_adapter_datetime.setText(t_List.get(position).getDate());
        text_adapter_test.setText(t_List.get(position).getTest());
        // Amounts are wrapped as "₹ " + value + "/-", so an amount of 1200 shows as "₹ 1200/-".
        text_adapter_totalamount.setText("₹ " + t_List.get(position).getAmount() + "/-");

        text_adapter_afterdiscount.setText("₹ " + t_List.get(position).getAfterdiscount() + "/-");
        text_adapter_balance.setText("₹ " + t_List.get(position).getTotalbalance() + "/-");


        // A new inner adapter is made each time the row is built, so the payments shown match that
        // entry's current submodel.
        listview_paidbalance.setAdapter(new StaffLedgerPaidofStaffAdapter(mContext, t_List.get(position).getSubmodel()));
        listview_paidbalance.setExpanded(true);
        // Keeps the nested list from taking focus away from the outer row.
        listview_paidbalance.setFocusable(false);
        return view1;
    }
}
