/*
 * Feeds an Android list widget one row per SuperwiserModel, showing name, address, contact and
 * balance, and wires each row's two buttons to open other screens. getCount reports the list size,
 * and getView inflates the adapter_homefranchise layout on every call, filling it from the model
 * at that position. The list and context are kept by reference from the constructor, so both
 * methods see whatever the caller has since put in the list. The two click handlers send the same
 * extras, SUPERVISORID and SUPERVISORNAME, and differ only in the activity they start.
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briritro.Franchise.Activity.CenterListActivity;
import com.briritro.Franchise.Activity.SupervisorLedgerListActivity;
import com.briritro.Franchise.Model.SuperwiserModel;
import com.briritro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HomefranchiseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows are read from this list by position, and getCount returns its size, so it has to be
     * non-null before the widget first asks for a count.
     */
    ArrayList<SuperwiserModel> arrayList;


    /**
     * The context is used for three things here: inflating rows, looking up color resources and
     * calling startActivity from the row buttons.
     */
    public HomefranchiseAdapter(Context context, ArrayList<SuperwiserModel> t_List) {
        mContext = context;
        arrayList = t_List;

    }


    @Override
    public int getCount() {
        return arrayList.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated on each call with no parent, and convertView is not read, so every
        // row shown gets its own freshly bound views.
        View item = LayoutInflater.from(mContext).inflate(R.layout.adapter_homefranchise, null);
        TextView textView_frech_name = item.findViewById(R.id.textView_frech_name);
        TextView textView_frech_address = item.findViewById(R.id.textView_frech_address);
        TextView textView_frech_contactno = item.findViewById(R.id.textView_frech_contactno);
        TextView textView_balance = item.findViewById(R.id.textView_frech_balance);
        LinearLayout layout_frech_balance = item.findViewById(R.id.layout_frech_balance);
        Button button_receive_ledger = item.findViewById(R.id.button_receive_ledger);
        Button button_receive_view = item.findViewById(R.id.button_receive_view);
        CircleImageView imageView_center_image = item.findViewById(R.id.imageView_center_image);

        textView_frech_name.setText(arrayList.get(position).getSupervisorname());
        textView_frech_address.setText(arrayList.get(position).getAddress());
        textView_frech_contactno.setText(arrayList.get(position).getContact());
        // The balance string is shown as stored after a rupee prefix, so "250" displays as "₹
        // 250".
        textView_balance.setText("₹ " + arrayList.get(position).getBalance());
        // The check is an exact string match: "0" gives the colorPrimary background, while "150",
        // "0.00" or " 0" all give red, and a null balance throws here.
        if (arrayList.get(position).getBalance().equals("0")) {
            layout_frech_balance.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            layout_frech_balance.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        }
        // The final position is captured by the handler, so a click reads the item at that index
        // from the list as it is at click time, not as it was when the row was built.
        button_receive_ledger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SupervisorLedgerListActivity.class);
                // The supervisor's id and name go to the ledger screen as extras under the keys
                // SUPERVISORID and SUPERVISORNAME.
                intent.putExtra("SUPERVISORID", arrayList.get(position).getId());
                intent.putExtra("SUPERVISORNAME", arrayList.get(position).getSupervisorname());
                mContext.startActivity(intent);
            }
        });
        button_receive_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same two extras as the ledger button; only the target activity changes.
                Intent intent = new Intent(mContext, CenterListActivity.class);
                intent.putExtra("SUPERVISORID", arrayList.get(position).getId());
                intent.putExtra("SUPERVISORNAME", arrayList.get(position).getSupervisorname());
                mContext.startActivity(intent);
            }
        });
        return item;
    }
}
