/*
 * Shows MyTRFModel records as rows with patient name, amounts, discount, mobile number, date and
 * time, tests and remark, and gives each row two buttons that open other screens with that
 * record's data. The constructor keeps the caller's list as the displayed list and copies its
 * items into a master list. filter rebuilds the displayed list from the master list by a
 * case-insensitive name match. getCount and getView read whichever displayed list is current, and
 * the fd, fld and center id strings given at construction go unchanged into the launched screens.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briritro.Model.MyTRFModel;
import com.briritro.R;
import com.briritro.activity.TRFAddTestActivity;
import com.briritro.activity.TRFUpdateActivity;

import java.util.ArrayList;

public class MyTRFAdapter extends BaseAdapter {
    /**
     * The list that getCount, getView and the click handlers read; it starts as the caller's own
     * list object, and filter replaces it with a new list.
     */
    private ArrayList<MyTRFModel> t_List;
    /**
     * Master copy filled once in the constructor; filter always searches this copy, so items added
     * to the caller's list later never appear in search results.
     */
    private ArrayList<MyTRFModel> arraylist = new ArrayList<MyTRFModel>();
    private ArrayList<MyTRFModel> arraylist_filter = new ArrayList<MyTRFModel>();

    private Context mContext;

    private String str_fd = "0";
    private String str_fld = "0";
    private String str_centerid = "";

    public MyTRFAdapter(Context context, ArrayList<MyTRFModel> t_List, String fd, String fld, String str_centerid) {
        this.mContext = context;
        this.t_List = t_List;

        arraylist.addAll(t_List);
        arraylist_filter.addAll(t_List);

        this.str_fd = fd;
        this.str_fld = fld;
        this.str_centerid = str_centerid;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is ignored, so every
        // row gets fresh views and fresh listeners.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_mytrf_staff, null);

        TextView text_patientname = (TextView) v.findViewById(R.id.text_adapter_patientname);
        TextView text_totalamount = (TextView) v.findViewById(R.id.text_adapter_totalamount);
        TextView text_discount = (TextView) v.findViewById(R.id.text_adapter_discount);
        TextView text_mobileno = (TextView) v.findViewById(R.id.text_adapter_mobileno);
        TextView textView_datetime = (TextView) v.findViewById(R.id.text_adapter_datetime);
        TextView textView_test = (TextView) v.findViewById(R.id.text_adapter_test);
        TextView textView_remark = (TextView) v.findViewById(R.id.text_adapter_remark);
        TextView textView_afterdiscount = (TextView) v.findViewById(R.id.text_adapter_afterdiscount);
        TextView textView_paid = (TextView) v.findViewById(R.id.text_adapter_paid);
        TextView textView_balance = (TextView) v.findViewById(R.id.text_adapter_balance);

        Button btn_update = (Button) v.findViewById(R.id.button_update_detail);
        Button btn_addtest = (Button) v.findViewById(R.id.button_add_test);

        text_patientname.setText(t_List.get(i).getName());
        // Money fields are wrapped the same way, e.g. an amount of 500 shows as "₹ 500/-".
        text_totalamount.setText("₹ " + t_List.get(i).getAmount() + "/-");
        // The discount gets a percent sign, e.g. 10 shows as "10%".
        text_discount.setText(t_List.get(i).getDiscount() + "%");
        text_mobileno.setText(t_List.get(i).getMobileno());
        textView_datetime.setText(t_List.get(i).getDatetime());
        textView_test.setText(t_List.get(i).getTest());
        textView_remark.setText(t_List.get(i).getRemark());
        textView_afterdiscount.setText("₹ " + t_List.get(i).getAfterdiscount() + "/-");
        textView_paid.setText("₹ " + t_List.get(i).getPaid() + "/-");
        textView_balance.setText("₹ " + t_List.get(i).getBalance() + "/-");

        // The handler keeps the row position and reads t_List only when clicked, so it uses
        // whichever list is displayed at that moment.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TRFUpdateActivity.class);
                // The record id and the center id travel under the keys "ID" and "CENTERID".
                intent.putExtra("ID", t_List.get(i).getId());
                intent.putExtra("CENTERID", str_centerid);
                mContext.startActivity(intent);
            }
        });

        btn_addtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-test screen receives the center id, the record's id, name, mobile,
                // tests, referrer and customer discount, plus the fd and fld strings from the
                // constructor.
                Intent intent = new Intent(mContext, TRFAddTestActivity.class);
                intent.putExtra("CENTERID", str_centerid);
                intent.putExtra("ID", t_List.get(i).getId());
                intent.putExtra("NAME", t_List.get(i).getName());
                intent.putExtra("MOBILE", t_List.get(i).getMobileno());
                intent.putExtra("TESTNAME", t_List.get(i).getTest());
                intent.putExtra("REFFERID", t_List.get(i).getRefferid());
                intent.putExtra("CUSTDISC", t_List.get(i).getCustomerdiscount());
                intent.putExtra("FD", str_fd);
                intent.putExtra("FLD", str_fld);
                mContext.startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Empty text restores every master item; otherwise the master list is scanned in order and
     * each item whose name contains the text, ignoring case, is copied into a new displayed list.
     * For example "RA" keeps "Ravi" and "Sara" but drops "Anil". The view is refreshed in both
     * cases.
     */
    public void filter(String charText) {
        charText = charText.toString();
        arraylist_filter = new ArrayList<MyTRFModel>();
        if (charText.length() == 0) {
            t_List = new ArrayList<MyTRFModel>();
            t_List.addAll(arraylist);
            notifyDataSetChanged();
        } else {
            arraylist_filter.clear();
            t_List = new ArrayList<MyTRFModel>();
            for (int i = 0; i < arraylist.size(); i++) {
                if (contains(arraylist.get(i).getName(), charText)) {
                    // Each match is a new model object built from the same field values, so the
                    // displayed rows and the master entries are separate objects.
                    MyTRFModel model = new MyTRFModel(arraylist.get(i).getId(),
                            arraylist.get(i).getRef_numbers(),
                            arraylist.get(i).getName(),
                            arraylist.get(i).getMobileno(),
                            arraylist.get(i).getDatetime(),
                            arraylist.get(i).getTest(),
                            arraylist.get(i).getRemark(),
                            arraylist.get(i).getAmount(),
                            arraylist.get(i).getDiscount(),
                            arraylist.get(i).getAfterdiscount(),
                            arraylist.get(i).getPaid(),
                            arraylist.get(i).getBalance(),
                            arraylist.get(i).getStatus(),
                            arraylist.get(i).getRefferid(),
                            arraylist.get(i).getCustomerdiscount());
                    arraylist_filter.add(model);
                    t_List.add(model);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Null arguments are treated as empty strings, and an empty needle matches every name; both
     * sides are lower-cased, so contains("Ravi", "AV") is true.
     */
    public boolean contains(String str1, String str2) {

        if (str2 == null)
            str2 = "";

        if (str1 == null)
            str1 = "";

        return str1.toLowerCase().contains(str2.toLowerCase());
    }

    /**
     * Only the displayed list is emptied; the master list keeps its items, so filter("") brings
     * them back. Before any filter call, this is the caller's own list object.
     */
    public void Cleardata() {
        t_List.clear();
    }
}
