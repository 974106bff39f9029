package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.briritro.Model.TRFTestListModel;
import com.briritro.R;

import java.util.ArrayList;

/**
 * Suggestions for picking a test by name in a TRF's auto-complete field (row row_test, name in
 * lbl_name). getItem answers the TRFTestListModel shown at that position.
 */
public class TestAutoCompleteAdapter extends ArrayAdapter<TRFTestListModel> {

    private LayoutInflater layoutInflater;

    // The complete test list, searched on every filter pass.
    private ArrayList<TRFTestListModel> mTests;

    public TestAutoCompleteAdapter(Context context, int textViewResourceId, ArrayList<TRFTestListModel> mTests) {
        // super gets a copy: publishResults() calls clear(), which must not empty the caller's list.
        super(context, textViewResourceId, new ArrayList<TRFTestListModel>(mTests));
        this.mTests = new ArrayList<TRFTestListModel>(mTests);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_test, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.lbl_name);
        tv.setText(getItem(position).getTestname());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Keeps the tests whose name contains the typed text, ignoring case.
     */
    private Filter mFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((TRFTestListModel) resultValue).getTestname();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null) {
                ArrayList<TRFTestListModel> suggestionList = new ArrayList<TRFTestListModel>();
                for (TRFTestListModel test : mTests) {
                    if (test.getTestname().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestionList.add(test);
                    }
                }
                filterResults.values = suggestionList;
                filterResults.count = suggestionList.size();
            }
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            if (results != null && results.count > 0) {
                addAll((ArrayList<TRFTestListModel>) results.values);
            }
            notifyDataSetChanged();
        }
    };
}
