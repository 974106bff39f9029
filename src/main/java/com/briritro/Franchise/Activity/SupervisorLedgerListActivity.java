/*
 * Shows one center head's ledger for the chosen date range. The head's id and name arrive as
 * Intent extras and are stored before CreateReport starts the first request. AddParams adds the id
 * to the shared form, onResume shows the name as the subtitle, and ShowList maps the "ledger"
 * array into rows.
 */
package com.briritro.Franchise.Activity;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.CenterHeadLedgerAdapter;
import com.briritro.Franchise.Model.CenterHeadLedgerModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A center head's ledger toward the franchise in a date range: what the head received from staff
 * and paid to the franchise, with the closing balance after each row.
 */
public class SupervisorLedgerListActivity extends FranchiseReportActivity {

    /**
     * Both are filled from the launching Intent in onCreate; the "" defaults are replaced even
     * when an extra is missing, since getStringExtra returns null then.
     */
    private String supervisorid = "", supervisorname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before CreateReport, which starts the load whose form AddParams fills with
        // this id.
        supervisorid = getIntent().getStringExtra("SUPERVISORID");
        supervisorname = getIntent().getStringExtra("SUPERVISORNAME");
        CreateReport(R.layout.activity_franchise_report_dates, "Center Head Ledger", CommonActivity.chledger_api);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume so the head's name sits under the base title.
        getSupportActionBar().setSubtitle(supervisorname);
    }

    @Override
    protected void AddParams(Map<String, String> params) {
        // Together with the base's franchise id and dates, this selects one head's ledger.
        params.put("supervisorid", supervisorid);
    }

    @Override
    protected ListAdapter ShowList(JSONObject jsonObject) throws JSONException {
        ArrayList<CenterHeadLedgerModel> arrayList = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("ledger");
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            // The closing value is taken from the server for each row; nothing here adds up
            // received and paid to check it.
            arrayList.add(new CenterHeadLedgerModel(data.getString("particular"), data.getString("paymentdate"),
                    data.getString("received"), data.getString("paid"), data.getString("closing")));
        }
        return new CenterHeadLedgerAdapter(this, arrayList);
    }
}
