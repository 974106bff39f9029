/*
 * Supplies test-name suggestions for an auto-complete field from a list of PrepaidTestListModel.
 * The constructor keeps a private copy of the full list in mTests, while ArrayAdapter's own item
 * list holds the suggestions currently shown. The filter searches the copy for names containing
 * the typed text, ignoring case, and then swaps the shown items for the matches. Each suggestion
 * row shows only the test name, and that name is the text placed in the field when a suggestion is
 * picked.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.briritro.Model.PrepaidTestListModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.List;

public class PrepaidTestAutoCompleteAdapter extends ArrayAdapter<PrepaidTestListModel> {

    private LayoutInflater layoutInflater;

    // This is the complete test list
    List<PrepaidTestListModel> mTests;

    public PrepaidTestAutoCompleteAdapter(Context context, int textViewResourceId, List<PrepaidTestListModel> mTests) {
        super(context, textViewResourceId, mTests);
        // A separate copy is needed because publishResults clears the adapter's shown items;
        // searching those items would lose every test once a search had narrowed them.
        this.mTests = new ArrayList<PrepaidTestListModel>(mTests.size());
        this.mTests.addAll(mTests);

        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused when one is given; row_test is inflated only when none is.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_test, null);
        }

        // Now we can fill the layout with the right values
        TextView tv = (TextView) convertView.findViewById(R.id.lbl_name);
        // getItem reads the currently shown, filtered items, not the full mTests copy.
        PrepaidTestListModel p = getItem(position);


        tv.setText(p.getTestname());

        return convertView;

    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    private Filter mFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((PrepaidTestListModel) resultValue).getTestname();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            if (constraint != null) {
                List<PrepaidTestListModel> suggestionList = new ArrayList<PrepaidTestListModel>();

                for (PrepaidTestListModel test : mTests) {

                    // Note: change the "contains" to "startsWith" if you only want starting matches
                    if (test.getTestname().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestionList.add(test);
                    }
                }

                // Now assign the values and count to the FilterResults object
                filterResults.values = suggestionList;
                filterResults.count = suggestionList.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Old suggestions are cleared first, so they disappear even when the new search finds
            // nothing.
            clear();

            if (results != null && results.count > 0) {
                // The cast holds because performFiltering always stores an ArrayList in values.
                addAll((ArrayList<PrepaidTestListModel>) results.values);
            }

            notifyDataSetChanged();
        }
    };
}
