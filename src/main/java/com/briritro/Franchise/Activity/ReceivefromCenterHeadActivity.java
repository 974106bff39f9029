/*
 * Lists receipts from center heads within the chosen dates. CreateReport is given the dates layout
 * so the range is posted, and ShowList converts each "reclist" entry into a numbered
 * ReceivFromCenterHeadModel row.
 */
package com.briritro.Franchise.Activity;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.ReceivefromCenterHeadAdapter;
import com.briritro.Franchise.Model.ReceivFromCenterHeadModel;
import com.briritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the franchise received from its center heads in a date range, for which center, and when.
 */
public class ReceivefromCenterHeadActivity extends FranchiseReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the dates layout, every date pick and every retry reposts the range to this
        // endpoint.
        CreateReport(R.layout.activity_franchise_report_dates, "Received from Center Heads", CommonActivity.recfrmchlist_api);
    }

    @Override
    protected ListAdapter ShowList(JSONObject jsonObject) throws JSONException {
        ArrayList<ReceivFromCenterHeadModel> arrayList = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("reclist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            // The serial i + 1 numbers rows from 1 in the server's order. Head name, center, date
            // and amount are kept as strings.
            arrayList.add(new ReceivFromCenterHeadModel(String.valueOf(i + 1), data.getString("supervisorname"), data.getString("centername"),
                    data.getString("recdate"), data.getString("recamount")));
        }
        return new ReceivefromCenterHeadAdapter(this, arrayList);
    }
}
