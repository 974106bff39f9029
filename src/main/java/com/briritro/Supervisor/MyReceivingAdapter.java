/*
 * Turns the MyReceivingModel rows built by MyReceivingActivity into list rows, each showing
 * receiver, staff, date and amount. It keeps the caller's list reference rather than a copy, which
 * is why the activity builds a new adapter for each result instead of changing this one.
 */
package com.briritro.Supervisor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.MyReceivingModel;
import com.briritro.R;

import java.util.ArrayList;

public class MyReceivingAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<MyReceivingModel> t_List;

    public MyReceivingAdapter(Context mContext, ArrayList<MyReceivingModel> t_List) {
        this.mContext = mContext;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // A new row view is inflated on every call and convertView is ignored, so no text from a
        // previously shown row can carry over.
        convertView = layoutInflater.inflate(R.layout.adapter_myreceiving, null);
        TextView text_receiveby = (TextView) convertView.findViewById(R.id.textview_receiveby);
        TextView text_staffname = (TextView) convertView.findViewById(R.id.textview_staffname);
        TextView text_receivingdate = (TextView) convertView.findViewById(R.id.textview_receivingdate);
        TextView text_receivingamount = (TextView) convertView.findViewById(R.id.textview_receivingamount);

        text_receiveby.setText(t_List.get(position).getRecieveby());
        text_staffname.setText(t_List.get(position).getStaff());
        text_receivingdate.setText(t_List.get(position).getDate());
        // An amount of "250" is shown as "₹ 250/-".
        text_receivingamount.setText("₹ "+t_List.get(position).getAmount()+"/-");

        return convertView;
    }

}
