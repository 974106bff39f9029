/*
 * Shows the test chosen to add to a saved TRF, each row with its name and the price from
 * getCustomerprice. It reuses the editable TRF row layout but hides the remove control, so the row
 * is display only.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.TRFTestListModel;
import com.briritro.R;

import java.util.ArrayList;

/**
 * The test chosen to add to a saved TRF, with its price. The list is kept by reference.
 */
public class TRFTestList_AddTestAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TRFTestListModel> t_List;

    public TRFTestList_AddTestAdapter(Context context, ArrayList<TRFTestListModel> t_List) {
        this.mContext = context;
        this.t_List = t_List;
    }

    @Override
    public int getCount() {
        return t_List.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem answers null and getItemId 0; getView reads t_List directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each row is inflated new with the list as parent but not attached; a customer price of
        // 400 shows as "₹ 400/-".
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_trftest, viewGroup, false);
        ((TextView) v.findViewById(R.id.textView_test_name)).setText(t_List.get(i).getTestname());
        ((TextView) v.findViewById(R.id.textView_test_price)).setText("₹ " + t_List.get(i).getCustomerprice() + "/-");
        // Hidden because the shared row layout carries a remove control that this list does not
        // offer.
        v.findViewById(R.id.textView_test_remove).setVisibility(View.GONE);
        return v;
    }
}
