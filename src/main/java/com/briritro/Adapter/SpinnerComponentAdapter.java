/*
 * Feeds a spinner from a list of ComponentModel, with one text row per component showing its name.
 * The list is read on each call, so the spinner follows changes to it after notifyDataSetChanged.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.ComponentModel;

import java.util.ArrayList;

/**
 * Spinner entries showing each blood component's name. The list is kept by reference; the
 * screen reads the selection from its own list.
 */
public class SpinnerComponentAdapter extends BaseAdapter {
    private ArrayList<ComponentModel> arrayList;
    private Context mContext;

    public SpinnerComponentAdapter(ArrayList<ComponentModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform layout's root is a single TextView, which the cast below relies on;
        // BaseAdapter's getDropDownView calls getView, so the open dropdown uses this same row.
        View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        ((TextView) view).setText(arrayList.get(position).getCompo_name());
        return view;
    }
}
