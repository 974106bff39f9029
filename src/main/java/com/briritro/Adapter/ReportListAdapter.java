/*
 * Lists patient reports by name, age details, date and status, and supports text search over them.
 * The constructor keeps the caller's list as the displayed list and copies it into arraylist, the
 * unfiltered source that filter searches. filter replaces report_List with a new list of matches
 * and redraws. Tapping a row's detail text opens TestList_Report_Activity for that patient and
 * center. Tapping receipt opens the receipt link in a viewer, but only when the network check
 * passes.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Common.CommonActivity;
import com.briritro.Model.ReportListModelClass;
import com.briritro.R;
import com.briritro.activity.TestList_Report_Activity;

import java.util.ArrayList;

public class ReportListAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<ReportListModelClass> report_List;
    /**
     * Snapshot taken at construction; filter never sees later changes to the caller's list.
     */
    private ArrayList<ReportListModelClass> arraylist = new ArrayList<>();
    /**
     * Filled alongside report_List while filtering, but getView reads report_List only.
     */
    private ArrayList<ReportListModelClass> arraylist_filter = new ArrayList<>();
    /**
     * Passed unchanged to the detail screen under CENTERID.
     */
    private String center_id="";

    public ReportListAdapter(Context context, ArrayList<ReportListModelClass> alist, String centerid) {
        mContext = context;
        report_List = alist;
        arraylist.addAll(report_List);
        arraylist_filter.addAll(report_List);
        center_id=centerid;
    }

    @Override
    public int getCount() {
        return report_List.size();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_reportlist, null);
        TextView textView_name=root.findViewById(R.id.textview_p_name);
        TextView textview_age=root.findViewById(R.id.textview_age_detail);
        TextView textView_date=root.findViewById(R.id.textview_date);
        TextView textView_detail=root.findViewById(R.id.text_view_detail);
        TextView textView_status=root.findViewById(R.id.textview_status);
        TextView textView_receipt=root.findViewById(R.id.textview_receipt);

        // Captured by the click handlers below, so each listener opens the report of the row it
        // was built for.
        ReportListModelClass testmodel = report_List.get(i);
        textView_name.setText(testmodel.getName());
        textview_age.setText(testmodel.getAge_detail());
        textView_date.setText(testmodel.getDatetime());
        textView_status.setText(testmodel.getReport_status());

          textView_detail.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent intent = new Intent(mContext, TestList_Report_Activity.class);
                  intent.putExtra("CENTERID", center_id);
                  intent.putExtra("PID", testmodel.getId());
                  intent.putExtra("PNAME", testmodel.getName());
                  mContext.startActivity(intent);
              }
          });


          textView_receipt.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  if (CommonActivity.isNetworkAvailable(mContext)) {
                      // The receipt string is parsed as a URI and handed to whatever activity
                      // handles ACTION_VIEW. With no network the tap does nothing.
                      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(testmodel.getReceipt()));
                      mContext.startActivity(i);
                  }
              }
          });


        return root;
    }

    public void filter(String charText) {
        charText=charText.toString();
        arraylist_filter = new ArrayList<>();
        // An empty query restores every entry from the snapshot and reuses the original objects.
        if (charText.length() == 0) {
             report_List = new ArrayList<>();
            report_List.addAll(arraylist);
            notifyDataSetChanged();
        }
        else {
            arraylist_filter.clear();
             report_List = new ArrayList<>();
            for (int i = 0; i < arraylist.size(); i++) {
                // Name and datetime are joined with no separator and compared in lower case, so a
                // match can span both fields. For example, name Asha with datetime 9am gives
                // asha9am, which the query A9 matches.
                if ((arraylist.get(i).getName()+arraylist.get(i).getDatetime())
                        .toLowerCase()
                        .contains(charText.toLowerCase())) {
                    // Each match is a new object copied field by field, so edits to displayed
                    // entries do not reach the snapshot.
                    ReportListModelClass rlmc=new ReportListModelClass(arraylist.get(i).getId(), arraylist.get(i).getDatetime(),arraylist.get(i).getName(),
                            arraylist.get(i).getReport_status(),arraylist.get(i).getAge_detail(),arraylist.get(i).getMobile(),arraylist.get(i).getReceipt());
                    arraylist_filter.add(rlmc);
                    report_List.add(rlmc);
                }
            }
           notifyDataSetChanged();

        }
    }

}
