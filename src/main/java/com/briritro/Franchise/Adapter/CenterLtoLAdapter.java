/*
 * Renders one row per CenterLtoLModel showing the center, total, after-discount amount, paid,
 * balance and ltol values exactly as the model's strings hold them. getCount follows the supplied
 * list's size, and getView inflates a new row on every call. The balance text is red whenever its
 * string is anything other than "0" and black otherwise, so each row's color depends only on its
 * own data.
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Franchise.Model.CenterLtoLModel;
import com.briritro.R;

import java.util.ArrayList;

public class CenterLtoLAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The caller's list itself, not a copy; rows reflect its contents at the time getView runs.
     */
    private ArrayList<CenterLtoLModel> t_List;

    // Constructor
    public CenterLtoLAdapter(Context c, ArrayList<CenterLtoLModel> t) {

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
        grid = inflater.inflate(R.layout.adapter_center_ltol, null);

        TextView collect_text = (TextView) grid.findViewById(R.id.textView_collectby);
        TextView total_text = (TextView) grid.findViewById(R.id.textView_total);
        TextView afterdis_text = (TextView) grid.findViewById(R.id.textView_afterdis);
        TextView paid_text = (TextView) grid.findViewById(R.id.textView_paid);
        TextView balance_text = (TextView) grid.findViewById(R.id.textView_balance);
        TextView ltol_text = (TextView) grid.findViewById(R.id.textView_ltol);

        collect_text.setText(t_List.get(position).getCenter());
        // Values are shown unformatted, with no currency sign or suffix.
        total_text.setText(t_List.get(position).getTotal());
        afterdis_text.setText(t_List.get(position).getAfterdis());
        paid_text.setText(t_List.get(position).getPaid());
        balance_text.setText(t_List.get(position).getBalance());
        ltol_text.setText(t_List.get(position).getLtol());

        // The comparison is on text, so "0.00" counts as nonzero and shows red; both branches set
        // a color explicitly.
        if (!t_List.get(position).getBalance().equals("0")) {
            balance_text.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            balance_text.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return grid;
    }
}
