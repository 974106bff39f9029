/*
 * Shows a searchable price list in which each row shows a running number, a test name and a price.
 * The constructor keeps the caller's list as the displayed list and copies its items into a master
 * list. filter rebuilds the displayed list from the master list by a case-insensitive test-name
 * match, and getCount and getView read whichever displayed list is current.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.PriceListModel;
import com.briritro.R;

import java.util.ArrayList;

public class PriceListAdapter extends BaseAdapter {

    ArrayList<PriceListModel> t_List;
    /**
     * Master copy made once at construction; every filter call searches this list, so the caller's
     * later additions are not searchable.
     */
    private ArrayList<PriceListModel> arraylist = new ArrayList<PriceListModel>();
    private ArrayList<PriceListModel> arraylist_filter = new ArrayList<PriceListModel>();

    private Context mContext;

    public PriceListAdapter(Context context, ArrayList<PriceListModel> t_List) {
        this.mContext = context;
        this.t_List = t_List;

        arraylist.addAll(t_List);
        arraylist_filter.addAll(t_List);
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
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_pricelist, null);

        TextView text_id = (TextView) v.findViewById(R.id.textView_testid);
        TextView text_testname = (TextView) v.findViewById(R.id.textView_testname);
        TextView text_testprice = (TextView) v.findViewById(R.id.textView_testprice);

        // The number shown is the position plus one, so after filtering the matches are numbered
        // from 1, e.g. the third visible row shows "3" whatever its id is.
        text_id.setText(String.format("%s", i + 1));
        text_testname.setText(t_List.get(i).getTestname());
        // The price is wrapped as a rupee figure, e.g. 120 shows as "₹ 120/-".
        text_testprice.setText("₹ " + t_List.get(i).getPrice() + "/-");

        return v;
    }

    /**
     * Empty text restores every master item; otherwise the master list is scanned in order and
     * each test whose name contains the text, ignoring case, is copied into a new displayed list,
     * e.g. "sug" keeps "Blood Sugar".
     */
    public void filter(String charText) {
        charText = charText.toString();
        arraylist_filter = new ArrayList<PriceListModel>();
        if (charText.length() == 0) {
            t_List = new ArrayList<PriceListModel>();
            t_List.addAll(arraylist);
            notifyDataSetChanged();
        } else {
            arraylist_filter.clear();
            t_List = new ArrayList<PriceListModel>();
            for (int i = 0; i < arraylist.size(); i++) {
                if (contains(arraylist.get(i).getTestname(), charText)) {
                    // Each match is a new model carrying the same id, name, price and cplprice
                    // values.
                    PriceListModel model = new PriceListModel(arraylist.get(i).getId(),
                            arraylist.get(i).getTestname(),
                            arraylist.get(i).getPrice(),
                            arraylist.get(i).getCplprice());
                    arraylist_filter.add(model);
                    t_List.add(model);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Null arguments count as empty strings, and an empty needle matches any name; both sides are
     * lower-cased before the check.
     */
    public boolean contains(String str1, String str2) {

        if (str2 == null)
            str2 = "";

        if (str1 == null)
            str1 = "";

        return str1.toLowerCase().contains(str2.toLowerCase());
    }

    /**
     * Only the displayed list is emptied; the master list is untouched, so filter("") brings every
     * item back. Before any filter call, this is the caller's own list object.
     */
    public void Cleardata() {
        t_List.clear();
    }

}
