/*
 * Shows one row per FranchiseCustomerBalanceModel with a detail taken from the model's customer
 * detail and a balance. getCount follows the list size. getView inflates a fresh row per call,
 * sets the two texts and colors the balance red unless it is exactly "0", in which case it is
 * black. The list is the caller's own and is not copied.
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

public class FranchiseCenterCustomerBalanceAdapter extends BaseAdapter {
    private Context mContext;


    private ArrayList<FranchiseCustomerBalanceModel> t_List;

    // Constructor
    public FranchiseCenterCustomerBalanceAdapter(Context c, ArrayList<FranchiseCustomerBalanceModel> t) {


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
        grid = inflater.inflate(R.layout.adapter_frcenter_customer_balance, null);



        TextView centerdetail_text = (TextView) grid.findViewById(R.id.textView_center_detail);
        TextView balance_text = (TextView) grid.findViewById(R.id.textView_balance);


        // The center detail slot is filled from getCust_detail; the collect-by and test detail
        // values of the same model type are not shown by this adapter.
        centerdetail_text.setText(t_List.get(position).getCust_detail());
        balance_text.setText(t_List.get(position).getBalance());


        // Compared as text: "0" gives black, while "0.0" or an empty string gives red.
        if (!t_List.get(position).getBalance().equals("0")) {
            balance_text.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            balance_text.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        return grid;
    }
}
