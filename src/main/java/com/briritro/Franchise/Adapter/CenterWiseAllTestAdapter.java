/*
 * Lists one row per CenterwiseAllTestModel with a test name and a test count. getCount returns the
 * list size, and getView inflates a new row for each position and fills the two text views
 * straight from the model's getters.
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Franchise.Model.CenterwiseAllTestModel;
import com.briritro.R;

import java.util.ArrayList;

public class CenterWiseAllTestAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<CenterwiseAllTestModel> t_List;

    // Constructor
    public CenterWiseAllTestAdapter(Context c, ArrayList<CenterwiseAllTestModel> t) {

        mContext = c;
        t_List = t;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        grid = inflater.inflate(R.layout.adapter_centerwise_alltest, null);

        TextView center_text = (TextView) grid.findViewById(R.id.textView_centername);
        TextView nooftest_text= (TextView) grid.findViewById(R.id.textView_nooftest);

        // The view with id textView_centername receives getTestname, so that slot shows the test
        // name.
        center_text.setText(t_List.get(position).getTestname());
        nooftest_text.setText(t_List.get(position).getNooftest());

        return grid;
    }
}
