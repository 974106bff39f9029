/*
 * Lists each unpaid order through the shared base. onCreate passes the base its layout, title and
 * endpoint, and the base posts the request. ShowList then maps each entry of the "balancelist"
 * array to one FranchiseCustomerBalanceModel and wraps the list in the adapter.
 */
package com.briritro.Franchise.Activity;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.FranchiseCustomerBalanceAdapter;
import com.briritro.Franchise.Model.FranchiseCustomerBalanceModel;
import com.briritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The franchise's customers who still owe on an order: who collected it, the customer, the tests
 * and the balance.
 */
public class FranchiseCustomerBalanceActivity extends FranchiseReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreateReport(R.layout.activity_franchise_report, "Customer Balance", CommonActivity.frcustbal_api);
    }

    @Override
    protected ListAdapter ShowList(JSONObject jsonObject) throws JSONException {
        ArrayList<FranchiseCustomerBalanceModel> arrayList = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("balancelist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            // Customer name and mobile number share one field, joined by a newline so they show on
            // two lines. The money values stay strings as the server sent them, and nothing here
            // parses or checks them. Any missing key aborts the whole list with JSONException,
            // which the base logs.
            arrayList.add(new FranchiseCustomerBalanceModel(data.getString("orderid"), data.getString("staffname"),
                    data.getString("customername") + "\n" + data.getString("mobilenumber"), data.getString("test"),
                    data.getString("totalamount"), data.getString("afterdiscount"), data.getString("paid"), data.getString("balance")));
        }
        return new FranchiseCustomerBalanceAdapter(this, arrayList);
    }
}
