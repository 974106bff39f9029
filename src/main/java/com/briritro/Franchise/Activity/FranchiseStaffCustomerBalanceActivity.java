/*
 * Lists balances per staff member through the shared base. onCreate passes the layout, title and
 * endpoint, and ShowList maps the "balancelist" array into FranchiseCustomerBalanceModel rows for
 * the staff adapter.
 */
package com.briritro.Franchise.Activity;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.FranchiseStaffCustomerBalanceAdapter;
import com.briritro.Franchise.Model.FranchiseCustomerBalanceModel;
import com.briritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the franchise's customers still owe, staff by staff: each staff, how many customers owe
 * and the sum.
 */
public class FranchiseStaffCustomerBalanceActivity extends FranchiseReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreateReport(R.layout.activity_franchise_report, "Customer Balance by Staff", CommonActivity.frstcustbal_api);
    }

    @Override
    protected ListAdapter ShowList(JSONObject jsonObject) throws JSONException {
        ArrayList<FranchiseCustomerBalanceModel> arrayList = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("balancelist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            // Reuses the per-order model. The staff id goes in the id slot, name and mobile share
            // one slot split by a newline, and the customer count becomes text such as "Customers:
            // 3". The four amount slots stay empty and only the balance is filled.
            arrayList.add(new FranchiseCustomerBalanceModel(data.getString("staffid"), data.getString("staffname") + "\n" + data.getString("staffmobile"),
                    "Customers: " + data.getString("customers"), "", "", "", "", data.getString("balance")));
        }
        return new FranchiseStaffCustomerBalanceAdapter(this, arrayList);
    }
}
