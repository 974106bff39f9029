/*
 * Shows balance records as list rows and narrows them by patient name. The constructor keeps the
 * caller's list as the displayed list and copies it into a master list. filter() rebuilds the
 * displayed list from that master copy and refreshes the view. getView() reads the displayed list
 * both to fill each row and, later, when the row is tapped. A tap passes the record's id, balance
 * and reference numbers to the hosting BalanceActivity.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.BalanceModel;
import com.briritro.R;
import com.briritro.activity.BalanceActivity;

import java.util.ArrayList;

public class BalanceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows shown right now. It starts as the caller's own list object and is swapped for a new
     * list on every filter() call.
     */
    private ArrayList<BalanceModel> t_List;
    /**
     * Unchanging copy of the constructor's records. Every filter pass starts from it, so clearing
     * or narrowing t_List never loses data.
     */
    private ArrayList<BalanceModel> arraylist = new ArrayList<BalanceModel>();
    /**
     * Gets a fresh copy of each match during filter(), parallel to t_List.
     */
    private ArrayList<BalanceModel> arraylist_filter = new ArrayList<BalanceModel>();

    /**
     * Both copies are filled from t_List right away. Until the first filter() call, Cleardata()
     * empties the caller's own list, because t_List is still that object.
     */
    public BalanceAdapter(Context context, ArrayList<BalanceModel> t_List) {
        this.mContext = context;
        this.t_List = t_List;
        this.arraylist.addAll(t_List);
        this.arraylist_filter.addAll(t_List);
    }

    public int getCount() {
        return t_List.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A new row is inflated on every call and the recycled view argument is not reused. The row
     * always matches the current t_List entry at this position.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        View list = LayoutInflater.from(mContext).inflate(R.layout.adapter_balance, null);

        TextView text_adapter_patientname = (TextView) list.findViewById(R.id.text_adapter_patientname);
        TextView text_adapter_totalamount = (TextView) list.findViewById(R.id.text_adapter_totalamount);
        TextView text_adapter_discount = (TextView) list.findViewById(R.id.text_adapter_discount);
        TextView text_adapter_mobileno = (TextView) list.findViewById(R.id.text_adapter_mobileno);
        TextView text_adapter_datetime = (TextView) list.findViewById(R.id.text_adapter_datetime);
        TextView text_adapter_test = (TextView) list.findViewById(R.id.text_adapter_test);
        TextView text_adapter_remark = (TextView) list.findViewById(R.id.text_adapter_remark);
        TextView text_adapter_afterdiscount = (TextView) list.findViewById(R.id.text_adapter_afterdiscount);
        TextView text_adapter_paid = (TextView) list.findViewById(R.id.text_adapter_paid);
        TextView text_adapter_balance = (TextView) list.findViewById(R.id.text_adapter_balance);

        text_adapter_patientname.setText(t_List.get(position).getName());
        // Money fields are wrapped as "₹ value/-" and the discount gets a trailing percent sign.
        // For example, an amount of 500 shows as "₹ 500/-" and a discount of 10 shows as "10%".
        text_adapter_totalamount.setText("₹ " + t_List.get(position).getAmount() + "/-");
        text_adapter_discount.setText(t_List.get(position).getDiscount() + "%");
        text_adapter_mobileno.setText(t_List.get(position).getMobileno());
        text_adapter_datetime.setText(t_List.get(position).getDatetime());
        text_adapter_test.setText(t_List.get(position).getTest());
        text_adapter_remark.setText(t_List.get(position).getRemark());
        text_adapter_afterdiscount.setText("₹ " + t_List.get(position).getAfterdiscount() + "/-");
        text_adapter_paid.setText("₹ " + t_List.get(position).getPaid() + "/-");
        text_adapter_balance.setText("₹ " + t_List.get(position).getBalance() + "/-");
        // The tap reads t_List at click time, not at bind time. The cast needs the context to be a
        // BalanceActivity, or the click throws ClassCastException.
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BalanceActivity) mContext).ShowDialog(t_List.get(position).getId(), t_List.get(position).getBalance(),
                        t_List.get(position).getRef_numbers());
            }
        });

        return list;
    }

    // FILTER
    public void filter(String charText) {
        // An empty query puts all of the master list back. Otherwise a record is kept when its
        // name contains the query, ignoring case, so "ra" keeps both "Rahul" and "Kiran". A null
        // query throws at length().
        arraylist_filter = new ArrayList<BalanceModel>();
        if (charText.length() == 0) {
            t_List = new ArrayList<BalanceModel>();
            t_List.addAll(arraylist);
            notifyDataSetChanged();
        } else {
            arraylist_filter.clear();
            t_List = new ArrayList<BalanceModel>();
            for (int i = 0; i < arraylist.size(); i++) {
                if (contains(arraylist.get(i).getName(), charText)) {
                    // Each match is copied field by field, so filtered rows are separate objects
                    // from the master list entries.
                    BalanceModel model = new BalanceModel(arraylist.get(i).getId(), arraylist.get(i).getRef_numbers(), arraylist.get(i).getName(), arraylist.get(i).getMobileno(),
                            arraylist.get(i).getDatetime(), arraylist.get(i).getTest(), arraylist.get(i).getRemark(),
                            arraylist.get(i).getAmount(), arraylist.get(i).getDiscount(), arraylist.get(i).getAfterdiscount(),
                            arraylist.get(i).getPaid(), arraylist.get(i).getBalance());
                    arraylist_filter.add(model);
                    t_List.add(model);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Null values count as empty strings, and an empty search string matches every name. A null
     * name is matched only by an empty query.
     */
    public boolean contains(String str, String searchStr) {
        if (str == null) {
            str = "";
        }
        if (searchStr == null) {
            searchStr = "";
        }
        return str.toLowerCase().contains(searchStr.toLowerCase());
    }

    /**
     * Only the displayed list is emptied and the view is not notified. The master copy stays
     * whole, so filter("") brings every record back.
     */
    public void Cleardata() {
        t_List.clear();
    }


}
