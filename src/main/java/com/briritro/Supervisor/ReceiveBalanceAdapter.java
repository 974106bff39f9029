/*
 * Builds the rows of ReceiveBalanceActivity's staff list from the list and center it is given,
 * showing each staff's name, mobile and balance with a rupee sign. Each row has four buttons. The
 * receive button calls back into the hosting activity's ShowDialog with that staff's id and
 * balance. The other three go through open, which starts a screen carrying the staff id and the
 * center's id and name as extras.
 */
package com.briritro.Supervisor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briritro.Model.ReceiveBalanceModel;
import com.briritro.R;

import java.util.ArrayList;

/**
 * The staff of one center with what each holds. A row's buttons take money from that staff (the
 * ReceiveBalanceActivity's dialog) or open the staff's ledger, ledger summary and receivings.
 */
public class ReceiveBalanceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ReceiveBalanceModel> arrayList;
    private String centerid = "";
    private String centername = "";

    /**
     * Keeps a reference to the list passed in rather than copying it.
     */
    public ReceiveBalanceAdapter(Context c, ArrayList<ReceiveBalanceModel> list, String centerid, String centername) {
        mContext = c;
        arrayList = list;
        this.centerid = centerid;
        this.centername = centername;
    }

    @Override
    public int getCount() {
        return arrayList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row's
        // listeners are bound to its own position.
        View row = LayoutInflater.from(mContext).inflate(R.layout.adapter_receive_balance, null);
        TextView name_txt = (TextView) row.findViewById(R.id.textView_staff_name);
        TextView mobile_txt = (TextView) row.findViewById(R.id.textView_staff_mobile);
        TextView balance_txt = (TextView) row.findViewById(R.id.textView_staff_balance);

        name_txt.setText(arrayList.get(position).getName());
        mobile_txt.setText(arrayList.get(position).getMobile());
        // For example, a balance of "1200" shows as "₹ 1200".
        balance_txt.setText("\u20B9 " + arrayList.get(position).getBalance());

        // The context is cast to ReceiveBalanceActivity, so this adapter works only inside that
        // screen. The balance is passed as the raw string that ShowDialog compares against.
        row.findViewById(R.id.button_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ReceiveBalanceActivity) mContext).ShowDialog(arrayList.get(position).getId(), arrayList.get(position).getBalance());
            }
        });
        row.findViewById(R.id.button_ledger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(CenterStaffLedgerActivity.class, position);
            }
        });
        row.findViewById(R.id.button_summery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(CenterStaffLedgerSummeryActivity.class, position);
            }
        });
        row.findViewById(R.id.button_receiving).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(MyReceivingActivity.class, position);
            }
        });
        return row;
    }

    /**
     * The ledger, summary and receiving buttons share this method. Each passes the same three
     * extras, with STAFFID taken from the row at that position.
     */
    private void open(Class<?> screen, int position) {
        Intent intent = new Intent(mContext, screen);
        intent.putExtra("STAFFID", arrayList.get(position).getId());
        intent.putExtra("CENTERID", centerid);
        intent.putExtra("CENTERNAME", centername);
        mContext.startActivity(intent);
    }
}
