/*
 * Binds each TRFEnteriesModel in the list to an adapter_trf_enteries row showing collector,
 * customer and test details, total, amount after discount, paid, balance and ltol. getCount
 * returns the list size and getView inflates and fills a new row for the requested position. Two
 * fields get extra handling: the after-discount text gains the additional amount on a second line
 * when one is present, and the balance text is colored by whether it equals "0".
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Franchise.Model.TRFEnteriesModel;
import com.briritro.R;

import java.util.ArrayList;

public class TRFEntriesAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows are looked up by index in this list, which is kept by reference from the constructor.
     */
    private ArrayList<TRFEnteriesModel> t_List;


    public TRFEntriesAdapter(Context context, ArrayList<TRFEnteriesModel> t_List) {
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
        // Inflates a new row with no parent on each call; convertView is not reused.
        View item = LayoutInflater.from(mContext).inflate(R.layout.adapter_trf_enteries, null);
        TextView textView_collectby = item.findViewById(R.id.textView_collectby);
        TextView textView_cust_detail = item.findViewById(R.id.textView_cust_detail);
        TextView textView_test_detail = item.findViewById(R.id.textView_test_detail);
        TextView textView_total = item.findViewById(R.id.textView_total);
        TextView textView_afterdis = item.findViewById(R.id.textView_afterdis);
        TextView textView_paid = item.findViewById(R.id.textView_paid);
        TextView textView_balance = item.findViewById(R.id.textView_balance);
        TextView textView_ltol = item.findViewById(R.id.textView_ltol);


        textView_collectby.setText(t_List.get(position).getTrfby());
        textView_cust_detail.setText(t_List.get(position).getCust_detail());
        textView_test_detail.setText(t_List.get(position).getTest_detail());
        // Total, paid, balance and ltol are shown as raw strings, with no currency prefix or
        // suffix.
        textView_total.setText(t_List.get(position).getTotal());
        // A non-empty additional amount is appended after a comma and line break, so afterdis
        // "900" with additionalamount "100" shows as "900,\n100"; an empty one leaves just "900".
        // A null additional amount throws here.
        if (!t_List.get(position).getAdditionalamount().equals(""))
            textView_afterdis.setText(t_List.get(position).getAfterdis() + ",\n" + t_List.get(position).getAdditionalamount());
        else
            textView_afterdis.setText(t_List.get(position).getAfterdis());
        textView_paid.setText(t_List.get(position).getPaid());
        textView_balance.setText(t_List.get(position).getBalance());
        textView_ltol.setText(t_List.get(position).getLtol());
        // Exact string comparison: any balance other than "0", including "0.00", gets red text,
        // and "0" gets black; a null balance throws.
        if (!t_List.get(position).getBalance().equals("0")) {
            textView_balance.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            textView_balance.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return item;
    }
}
