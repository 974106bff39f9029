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
 * The tests chosen on a TRF form, each with its price and a remove control. The list is kept by
 * reference; removing goes through the host screen, which rebuilds its tubes and totals.
 */
public class TRFTestListAdapter extends BaseAdapter {

    /**
     * A screen that hosts this adapter (TRFActivity, TRFPrepaidActivity, CashbackActivity,
     * HomeVisitTRFActivity).
     */
    public interface Host {
        void TubeRemove(String id);

        void TotalAmount();
    }

    private Context mContext;
    private ArrayList<TRFTestListModel> t_List;

    public TRFTestListAdapter(Context context, ArrayList<TRFTestListModel> t_List) {
        this.mContext = context;
        this.t_List = t_List;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_trftest, viewGroup, false);
        TextView text_name = (TextView) v.findViewById(R.id.textView_test_name);
        TextView text_price = (TextView) v.findViewById(R.id.textView_test_price);
        TextView text_remove = (TextView) v.findViewById(R.id.textView_test_remove);

        text_name.setText(t_List.get(i).getTestname());
        text_price.setText("₹ " + t_List.get(i).getCustomerprice() + "/-");
        text_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TubeRemove does not recompute the amounts, so TotalAmount follows it.
                ((Host) mContext).TubeRemove(t_List.get(i).getId());
                ((Host) mContext).TotalAmount();
            }
        });
        return v;
    }
}
