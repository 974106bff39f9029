/*
 * Shows one row per customer balance record in a list, filling six text views straight from the
 * model's string fields. The balance text turns red unless it is exactly "0". Rows are addressed
 * only by position: getItem and getItemId return fixed values.
 */
package com.briritro.Supervisor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.CustomerBalanceModel;
import com.briritro.R;

import java.util.ArrayList;

public class CenterCustomerBalanceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference rather than a copy, and getCount reads its size on each
     * call.
     */
    private ArrayList<CustomerBalanceModel> t_List;

    public CenterCustomerBalanceAdapter(Context context, ArrayList<CustomerBalanceModel> list) {
        this.mContext = context;
        this.t_List = list;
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the incoming view argument is overwritten, not
        // reused.
        view = LayoutInflater.from(mContext).inflate(R.layout.adapter_center_customer_balance,null);
        TextView text_collectby= (TextView)view.findViewById(R.id.textView_collectby);
        TextView text_cust_detail= (TextView)view.findViewById(R.id.textView_cust_detail);
        TextView text_total= (TextView)view.findViewById(R.id.textView_total);
        TextView text_afterdis= (TextView)view.findViewById(R.id.textView_afterdis);
        TextView text_paid= (TextView)view.findViewById(R.id.textView_paid);
        TextView text_balance= (TextView)view.findViewById(R.id.textView_balance);

        text_collectby.setText(t_List.get(i).getCollectby());
        text_cust_detail.setText(t_List.get(i).getCust_detail());
        text_total.setText(t_List.get(i).getTotal());
        text_afterdis.setText(t_List.get(i).getAfterdis());
        text_paid.setText(t_List.get(i).getPaid());
        text_balance.setText(t_List.get(i).getBalance());

        // The balance is compared as text, so only the exact string "0" gets black. A value such
        // as "0.00", "-0" or a blank string takes the red branch.
        if(!t_List.get(i).getBalance().equals("0"))
        {
            text_balance.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        else
        {
            text_balance.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }
}
