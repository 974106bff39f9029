/*
 * Binds PateintListModel records to rows showing patient name, age, gender, mobile number,
 * hospital and referrer. The list is held by reference: getCount returns its size and getView
 * reads the item at the requested position, so rows appear in list order and an empty list gives
 * no rows.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.PateintListModel;
import com.briritro.R;

import java.util.ArrayList;

public class PateintListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list object itself, so the caller's later edits to it appear when the
     * list is next drawn.
     */
    private ArrayList<PateintListModel> t_List;

    public PateintListAdapter(Context context, ArrayList<PateintListModel> t_List) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated without a parent on each call, and the recycled view argument is
        // left unused.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_pateintlist, null);

        TextView text_patientname = v.findViewById(R.id.text_adapter_patientname);
        TextView text_age = v.findViewById(R.id.text_adapter_age);
        TextView text_gender = v.findViewById(R.id.text_adapter_gender);
        TextView text_mobileno = v.findViewById(R.id.text_adapter_mobileno);
        TextView textView_hospital = v.findViewById(R.id.text_adapter_hospital);
        TextView textView_refferby = v.findViewById(R.id.text_adapter_refferby);

        text_patientname.setText(t_List.get(i).getName());
        // Each field is set from its getter as it stands, with no formatting or unit added.
        text_age.setText(t_List.get(i).getAge());
        text_gender.setText(t_List.get(i).getGender());
        text_mobileno.setText(t_List.get(i).getMobile());
        textView_hospital.setText(t_List.get(i).getHospital());
        textView_refferby.setText(t_List.get(i).getRefferby());

        return v;
    }
}
