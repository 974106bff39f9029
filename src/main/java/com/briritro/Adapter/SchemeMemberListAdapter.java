/*
 * Renders the members enrolled under a package as read-only rows. Each row shows name, mobile,
 * remark, address, date with time, date of birth, age and gender. Every row is built anew from the
 * list entry at its position, and nothing in the row responds to clicks.
 */
package com.briritro.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.PackageMemberListModel;
import com.briritro.R;

import java.util.ArrayList;

public class SchemeMemberListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, held by reference; getCount follows its current size.
     */
    private ArrayList<PackageMemberListModel> t_List;

    public SchemeMemberListAdapter(Context context, ArrayList<PackageMemberListModel> alist) {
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
        // Inflated fresh for each position without reusing the passed-in view, as the lint
        // suppression above allows.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.adapter_schemememberlist, null);
        TextView text_adapter_membername = view1.findViewById(R.id.text_adapter_membername);
        TextView text_adapter_mobileno = view1.findViewById(R.id.text_adapter_mobileno);
        TextView text_adapter_datetime = view1.findViewById(R.id.text_adapter_datetime);
        TextView text_adapter_remark = view1.findViewById(R.id.text_adapter_remark);
        TextView text_adapter_address = view1.findViewById(R.id.text_adapter_address);
        TextView text_adapter_gender = view1.findViewById(R.id.text_adapter_gender);
        TextView text_adapter_dob = view1.findViewById(R.id.text_adapter_dob);
        TextView text_adapter_age = view1.findViewById(R.id.text_adapter_age);


        text_adapter_membername.setText(t_List.get(position).getMembername());
        text_adapter_mobileno.setText(t_List.get(position).getMobile());
        text_adapter_remark.setText(t_List.get(position).getRemark());
        text_adapter_address.setText(t_List.get(position).getAddress());
        // Date and time share one field with a single space between them, so date d and time 10:15
        // show as "d 10:15".
        text_adapter_datetime.setText(t_List.get(position).getDate() + " " + t_List.get(position).getTime());
        text_adapter_dob.setText(t_List.get(position).getDOB());
        text_adapter_age.setText(t_List.get(position).getAge());

        // Only the exact string "M" shows Male. Any other value, including "m" or an empty string,
        // shows Female. A null gender throws NullPointerException because equals is called on it.
        if (t_List.get(position).getGender().equals("M")) {
            text_adapter_gender.setText("Male");
        } else {
            text_adapter_gender.setText("Female");
        }

        return view1;
    }
}
