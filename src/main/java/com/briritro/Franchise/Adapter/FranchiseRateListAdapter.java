/*
 * Shows a numbered rate list of RateListModel entries and supports case-insensitive filtering by
 * test name. The constructor keeps the caller's list as the displayed list and copies its entries
 * into a master list. filter rebuilds the displayed list from that master copy and calls
 * notifyDataSetChanged so the view redraws. getCount and getView read only the displayed list, so
 * row numbers restart from 1 after each filter.
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Franchise.Model.RateListModel;
import com.briritro.R;

import java.util.ArrayList;

public class FranchiseRateListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Snapshot of the entries given to the constructor; filter searches only this list, so later
     * changes to the caller's list are not seen by filtering.
     */
    private ArrayList<RateListModel> arraylist = new ArrayList<RateListModel>();
    /**
     * Rebuilt by every filter call alongside the displayed list; no other method reads it.
     */
    private ArrayList<RateListModel> arraylist_filter = new ArrayList<RateListModel>();
    /**
     * Starts as the caller's own list and is replaced by a new list on each filter call.
     */
    ArrayList<RateListModel> t_List;

    // Constructor
    public FranchiseRateListAdapter(Context c, ArrayList<RateListModel> t) {
        mContext = c;
        t_List = t;
        this.arraylist.addAll(t);
        this.arraylist_filter.addAll(t);
    }

    @Override
    public int getCount() {
        return t_List.size();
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

        View grid;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        grid = inflater.inflate(R.layout.adapter_franchiseratelist, null);


        TextView id_txt = (TextView) grid.findViewById(R.id.textView_testid);
        TextView test_txt = (TextView) grid.findViewById(R.id.textView_testname);
        TextView mrp_txt = (TextView) grid.findViewById(R.id.textView_testprice);
        TextView customerprice_txt = (TextView) grid.findViewById(R.id.textView_customerprice);
        TextView cplprice_txt = (TextView) grid.findViewById(R.id.textView_cplprice);


        // The number is position + 1 in the current displayed list, not the model's id; after a
        // filter leaves two matches, the rows show 1 and 2.
        id_txt.setText(String.valueOf(position + 1));
        test_txt.setText(t_List.get(position).getTestname());
        mrp_txt.setText(t_List.get(position).getMrp());
        customerprice_txt.setText(t_List.get(position).getCustomerprice());
        cplprice_txt.setText(t_List.get(position).getCplprice());


        return grid;
    }


    // Filters the list by test name; an empty text restores the full list
    public void filter(String charText) {
        String newText = charText.toString();
        arraylist_filter = new ArrayList<RateListModel>();
        if (newText.length() == 0) {
            t_List = new ArrayList<RateListModel>();
            t_List.addAll(arraylist);
        } else {
            arraylist_filter.clear();
            t_List = new ArrayList<RateListModel>();

            for (int j = 0; j < arraylist.size(); j++) {

                // contains lowercases both sides, so "cbc" matches "CBC Profile"; a null test name
                // is treated as empty and never matches here, because an empty query is handled by
                // the branch above.
                if (contains(arraylist.get(j).getTestname(), newText)) {

                    // Each match becomes a new RateListModel built from the five fields, so the
                    // displayed list holds copies while the master list keeps the originals.
                    RateListModel rateList = new RateListModel(arraylist.get(j).getId(), arraylist.get(j).getTestname(), arraylist.get(j).getMrp(),
                            arraylist.get(j).getCustomerprice(), arraylist.get(j).getCplprice());
                    arraylist_filter.add(rateList);
                    t_List.add(rateList);
                }
            }
        }
        // Needed after either branch, because t_List now refers to a new list whose size getCount
        // reports.
        notifyDataSetChanged();

    }

    /**
     * Null-safe, case-insensitive substring test: null on either side becomes "", and an empty
     * substring matches any string.
     */
    public boolean contains(String str, String subString) {
        str = str == null ? "" : str;
        subString = subString == null ? "" : subString;
        return str.toLowerCase().contains(subString.toLowerCase());
    }



    public void Cleardata() {


        // Clears only the displayed list. Before any filter call that list is the caller's own, so
        // the caller's list is emptied too; the master list is untouched, so filter("") brings
        // every entry back.
        t_List.clear();

    }
}
