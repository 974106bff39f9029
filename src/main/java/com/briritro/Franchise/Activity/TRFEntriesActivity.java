/*
 * Lists the test request forms entered within the chosen dates. CreateReport gets the dates
 * layout, so the range is posted and each pick reloads. ShowList turns each "trflist" entry into a
 * TRFEnteriesModel for the adapter.
 */
package com.briritro.Franchise.Activity;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.TRFEntriesAdapter;
import com.briritro.Franchise.Model.TRFEnteriesModel;
import com.briritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The franchise's test request forms made in a date range: who made each, the customer, the tests,
 * the amounts and the LtoL.
 */
public class TRFEntriesActivity extends FranchiseReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Besides the base fields, only the dates go to this endpoint, since AddParams is not
        // overridden.
        CreateReport(R.layout.activity_franchise_report_dates, "TRF Entries", CommonActivity.frtrf_api);
    }

    @Override
    protected ListAdapter ShowList(JSONObject jsonObject) throws JSONException {
        ArrayList<TRFEnteriesModel> arrayList = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("trflist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            // Customer name and mobile share one field joined by a newline. The amounts and the
            // "ltol" value are copied as strings, and the last slot is filled with an empty
            // string. A missing key aborts the whole list.
            arrayList.add(new TRFEnteriesModel(data.getString("orderid"), data.getString("staffname"),
                    data.getString("customername") + "\n" + data.getString("mobilenumber"), data.getString("test"),
                    data.getString("totalamount"), data.getString("afterdiscount"), data.getString("paid"), data.getString("balance"),
                    data.getString("ltol"), ""));
        }
        return new TRFEntriesAdapter(this, arrayList);
    }
}
