/*
 * Lists a patient's tests with each test's name and status. A row's track control opens
 * TRF_Track_order_Activity with the patient name and the test's sample, receive and approve times
 * as extras. Its report control opens the test's report link with ACTION_VIEW and is hidden when
 * the link is empty.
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

import com.briritro.Model.TestListModelClass;
import com.briritro.R;
import com.briritro.activity.TRF_Track_order_Activity;

import java.util.ArrayList;

/**
 * A patient's tests: a row shows the test and its status, tracks its stages, and opens its report
 * once it has a link.
 */
public class TestList_ReportAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<TestListModelClass> t_List;
    /**
     * Passed to the tracking screen as TRFNAME for every row.
     */
    private String patient_name = "";

    public TestList_ReportAdapter(Context context, ArrayList<TestListModelClass> alist, String patientName) {
        mContext = context;
        t_List = alist;
        patient_name = patientName;
    }

    @Override
    public int getCount() {
        return t_List.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem answers null and getItemId 0; getView reads t_List directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Each row is inflated new, so hiding the report control for one test cannot carry over to
        // another row, and no reset to VISIBLE is needed.
        View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_testlist_report, null);
        TextView textView_name = root.findViewById(R.id.textview_testname);
        TextView textView_status = root.findViewById(R.id.textview_teststatus);
        TextView textView_track = root.findViewById(R.id.textview_track);
        TextView textView_report = root.findViewById(R.id.textview_report);

        final TestListModelClass testmodel = t_List.get(i);
        textView_name.setText(testmodel.getName());
        textView_status.setText(testmodel.getTest_status());

        textView_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three times are passed as the model gives them, with no formatting here.
                Intent intent = new Intent(mContext, TRF_Track_order_Activity.class);
                intent.putExtra("TRFNAME", patient_name);
                intent.putExtra("S_TIME", testmodel.getSample_time());
                intent.putExtra("R_TIME", testmodel.getReceive_time());
                intent.putExtra("A_TIME", testmodel.getApprove_time());
                mContext.startActivity(intent);
            }
        });

        // An empty link hides the control; the listener below is still set but cannot be pressed
        // while the view is gone.
        if (testmodel.getReport_link().equals("")) {
            textView_report.setVisibility(View.GONE);
        }
        textView_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is opened by whichever app handles its scheme; if none does,
                // startActivity throws ActivityNotFoundException.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(testmodel.getReport_link())));
            }
        });
        return root;
    }
}
