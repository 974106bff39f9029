/*
 * Builds the per-center balance list on top of FranchiseReportActivity. onCreate hands the base a
 * layout, a title and an endpoint, and the base posts the request. On a "300" answer the base
 * calls ShowList, which turns the "balancelist" array into adapter rows.
 */
package com.briritro.Franchise.Activity;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.FranchiseCenterCustomerBalanceAdapter;
import com.briritro.Franchise.Model.FranchiseCustomerBalanceModel;
import com.briritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the franchise's customers still owe, center by center: each center, how many customers owe
 * and the sum.
 */
public class FranchiseCenterCustomerBalanceActivity extends FranchiseReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AddParams is not overridden, so the request carries only the fields the base adds
        // itself.
        CreateReport(R.layout.activity_franchise_report, "Customer Balance by Center", CommonActivity.frcntcustbal_api);
    }

    @Override
    protected ListAdapter ShowList(JSONObject jsonObject) throws JSONException {
        ArrayList<FranchiseCustomerBalanceModel> arrayList = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("balancelist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            // The center rows reuse the per-order model. The center id takes the id slot, and the
            // unused slots get empty strings. The name and count share one slot joined by a
            // newline, so centername "North" with customers "4" shows as "North\nCustomers: 4". A
            // missing key throws JSONException, which the base catches and logs, so the previous
            // list stays on screen.
            arrayList.add(new FranchiseCustomerBalanceModel(data.getString("centerid"), "",
                    data.getString("centername") + "\nCustomers: " + data.getString("customers"), "", "", "", "", data.getString("balance")));
        }
        return new FranchiseCenterCustomerBalanceAdapter(this, arrayList);
    }
}
