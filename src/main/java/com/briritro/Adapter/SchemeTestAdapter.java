/*
 * Lists the tests in a scheme as read-only rows of test name, parameter and price, read by
 * position from the caller's list.
 */
package com.briritro.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.SchemeTestModel;
import com.briritro.R;

import java.util.ArrayList;

public class SchemeTestAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<SchemeTestModel> t_List;

    public SchemeTestAdapter(Context context, ArrayList<SchemeTestModel> alist) {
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
        // Inflated fresh on each call; the recycled view is not reused.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.adapter_scheme_test, null);
        TextView textview_testname = view1.findViewById(R.id.textview_testname);
        TextView textview_parameter = view1.findViewById(R.id.textview_parameter);
        TextView textview_price = view1.findViewById(R.id.textview_price);

        textview_testname.setText(t_List.get(position).getTestname());
        textview_parameter.setText(t_List.get(position).getParameter());
        // The price is concatenated as it is between the rupee sign and "/-", so 250 shows as "₹
        // 250/-", with no number formatting.
        textview_price.setText("₹ " + t_List.get(position).getPrice() + "/-");
 
        return view1;
    }
}
