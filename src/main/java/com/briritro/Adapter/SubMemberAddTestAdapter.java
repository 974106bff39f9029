/*
 * Shows one read-only row per SubMemberModel, with name, relation, mobile number, gender, date of
 * birth and age, each set straight from the model's strings. No row has a control, and the list is
 * kept by reference, so it shows changes only after notifyDataSetChanged.
 */
package com.briritro.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.SubMemberModel;
import com.briritro.R;

import java.util.ArrayList;

/**
 * Read-only list of the family members on a scanned member card.
 */
public class SubMemberAddTestAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The members shown, owned by the caller.
     */
    private ArrayList<SubMemberModel> t_List;

    public SubMemberAddTestAdapter(Context context, ArrayList<SubMemberModel> alist) {
        mContext = context;
        t_List = alist;
    }

    @Override
    public int getCount() {
        return t_List.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are not looked up through getItem or getItemId; these answer null and 0 for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The lint check for a missing view holder is silenced, because each call inflates a new row
     * and ignores the recycled view.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflated with no parent, so the row's own root layout parameters from the XML are not
        // applied.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.adapter_submember_addtest, null);
        TextView text_adapter_name = (TextView) view1.findViewById(R.id.text_adapter_name);
        TextView text_adapter_relation = (TextView) view1.findViewById(R.id.text_adapter_relation);
        TextView text_adapter_mobileno = (TextView) view1.findViewById(R.id.text_adapter_mobileno);
        TextView text_adapter_gender = (TextView) view1.findViewById(R.id.text_adapter_gender);
        TextView text_adapter_dob = (TextView) view1.findViewById(R.id.text_adapter_dob);
        TextView text_adapter_age = (TextView) view1.findViewById(R.id.text_adapter_age);

        text_adapter_name.setText(t_List.get(position).getMembername());
        text_adapter_relation.setText(t_List.get(position).getRelation());
        text_adapter_mobileno.setText(t_List.get(position).getMobileno());
        text_adapter_gender.setText(t_List.get(position).getGender());
        text_adapter_dob.setText(t_List.get(position).getDob());
        text_adapter_age.setText(t_List.get(position).getAge());
        return view1;
    }
}
