/*
 * Shows the day-by-day staff ledger summary through the shared base. The dates layout gives
 * CreateReport from/to fields, so the range is posted with every load and each pick reloads.
 * ShowList turns the "ledger" array into numbered rows.
 */
package com.briritro.Franchise.Activity;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.FranchiseStaffLedgerSummeryAdapter;
import com.briritro.Model.StaffLedgerSummeryModel;
import com.briritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The franchise's staff ledger, day by day in a date range: what its staff received from customers,
 * what they paid to center heads, and the closing balance.
 */
public class FranchiseStaffLedgerSummeryActivity extends FranchiseReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dates layout makes the base post frmdate and todate, which are seeded with
        // CommonActivity.getDate() on first load.
        CreateReport(R.layout.activity_franchise_report_dates, "Staff Ledger Summery", CommonActivity.frstldsummary_api);
    }

    @Override
    protected ListAdapter ShowList(JSONObject jsonObject) throws JSONException {
        ArrayList<StaffLedgerSummeryModel> arrayList = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("ledger");
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            // The serial is the row's position plus one, so the first entry shows "1"; it is
            // counted here, not sent by the server.
            arrayList.add(new StaffLedgerSummeryModel(String.valueOf(i + 1), data.getString("paymentdate"), data.getString("received"),
                    data.getString("paid"), data.getString("closing")));
        }
        return new FranchiseStaffLedgerSummeryAdapter(this, arrayList);
    }
}
