/*
 * Lists staff-collected customer balances from FranchiseCustomerBalanceModel, showing the
 * collector, the customer detail and the balance for each entry. getCount returns the caller's
 * list size, and getView inflates a new row per position and copies the three strings into it. The
 * balance is black for exactly "0" and red for any other string.
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Franchise.Model.FranchiseCustomerBalanceModel;
import com.briritro.R;

import java.util.ArrayList;

public class FranchiseStaffCustomerBalanceAdapter extends BaseAdapter {
    private Context mContext;


    private ArrayList<FranchiseCustomerBalanceModel> t_List;

    // Constructor
    public FranchiseStaffCustomerBalanceAdapter(Context c, ArrayList<FranchiseCustomerBalanceModel> t) {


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
        // Uses the staff layout, where only three of the model's fields are looked up and shown.
        grid = inflater.inflate(R.layout.adapter_frstaff_customer_balance, null);



        TextView collectby_text = (TextView) grid.findViewById(R.id.textView_collectby);
        TextView custdetail_text = (TextView) grid.findViewById(R.id.textView_cust_detail);
        TextView balance_text = (TextView) grid.findViewById(R.id.textView_balance);

        collectby_text.setText(t_List.get(position).getCollectby());
        custdetail_text.setText(t_List.get(position).getCust_detail());
        balance_text.setText(t_List.get(position).getBalance());


        // "0" is compared as text: a balance of "0" is black, while "0.00" or " 0" is red.
        if (!t_List.get(position).getBalance().equals("0")) {
            balance_text.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            balance_text.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return grid;
    }
}
