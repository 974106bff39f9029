/*
 * Lists the tests of a saved TRF by name, with a remove control on each row. A click hands the
 * test's id, container id and department id to TRFUpdateActivity.DeleteOneTest, which does the
 * deletion; this adapter never changes the list itself.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.TestListModel;
import com.briritro.R;
import com.briritro.activity.TRFUpdateActivity;

import java.util.ArrayList;

/**
 * The tests of a saved TRF on the update screen; a row's delete control asks TRFUpdateActivity to
 * delete that test. The list is kept by reference.
 */
public class TRFUpdateTestListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TestListModel> t_List;

    public TRFUpdateTestListAdapter(Context context, ArrayList<TestListModel> t_List) {
        this.mContext = context;
        this.t_List = t_List;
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
        // Only the name is set here; the price view keeps whatever the row layout gives it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_trftest, viewGroup, false);
        ((TextView) v.findViewById(R.id.textView_test_name)).setText(t_List.get(i).getName());
        // The context is cast to TRFUpdateActivity on click, so the adapter has to be built with
        // that activity as its context; any other context fails with a ClassCastException when the
        // control is pressed. The ids are read from t_List at click time.
        v.findViewById(R.id.textView_test_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TRFUpdateActivity) mContext).DeleteOneTest(t_List.get(i).getId(), t_List.get(i).getContainerid(),
                        t_List.get(i).getDepartmentid());
            }
        });
        return v;
    }
}
