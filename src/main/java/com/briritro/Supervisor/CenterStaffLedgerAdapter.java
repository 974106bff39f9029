/*
 * Renders the rows for the staff ledger screen, one inflated layout per entry showing a name, a
 * date and three amounts. Amounts are wrapped as rupee text, so a received value of "250" appears
 * as "₹ 250/-". Rows are addressed only by position: getItem returns null and getItemId returns 0.
 */
package com.briritro.Supervisor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.CenterStaffLedgerModel;
import com.briritro.R;

import java.util.ArrayList;

public class CenterStaffLedgerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the activity's list, held by reference. The activity builds a new adapter for each
     * load instead of changing this list in place.
     */
    ArrayList<CenterStaffLedgerModel> t_List;

    public CenterStaffLedgerAdapter(Context t_Context, ArrayList<CenterStaffLedgerModel> t_List) {
        this.mContext = t_Context;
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

        // A new row is inflated on each call, and the passed convertView is overwritten rather
        // than reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_staff_ledger, null);
        TextView text_name= convertView.findViewById(R.id.textview_name);
        TextView text_date= convertView.findViewById(R.id.textview_date);
        TextView text_received= convertView.findViewById(R.id.textview_received);
        TextView text_paid= convertView.findViewById(R.id.textview_paid);
        TextView text_balance= convertView.findViewById(R.id.textview_balance);

        text_name.setText(t_List.get(position).getPatientname());
        text_date.setText(t_List.get(position).getDate());
        // The received, paid and closing strings are shown unchanged between the rupee sign and
        // "/-". An empty value therefore shows as "₹ /-".
        text_received.setText("₹ "+t_List.get(position).getReceived()+"/-");
        text_paid.setText("₹ "+t_List.get(position).getPaid()+"/-");
        text_balance.setText("₹ "+t_List.get(position).getClosing()+"/-");
        return convertView;
    }
}
