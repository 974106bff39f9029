/*
 * Shows a center's rate list and filters it as the user types. The center id and name come from
 * the launching Intent and are stored before CreateReport, because CreateReport starts the request
 * whose form AddParams fills with that id. ShowList keeps the adapter it builds in a field, and
 * the search box's watcher filters through that adapter.
 */
package com.briritro.Franchise.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.FranchiseRateListAdapter;
import com.briritro.Franchise.Model.RateListModel;
import com.briritro.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A center's rate list (MRP, customer price, CPL price of each test), with a box that searches it
 * by test name.
 */
public class FranchiseRateListActivity extends FranchiseReportActivity {

    private String centerid = "", centername = "";
    /**
     * Null until the first "300" answer; each reload replaces it with a new adapter.
     */
    private FranchiseRateListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        centerid = getIntent().getStringExtra("CENTERID");
        centername = getIntent().getStringExtra("CENTERNAME");
        CreateReport(R.layout.activity_franchise_ratelist, "Rate List", CommonActivity.franchiseratelist_api);
        ((EditText) findViewById(R.id.editText_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the list has loaded does nothing. Text already in the box is not
                // applied to the new adapter that a later load creates.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, which sets the title, so the center name shows under it on
        // every resume.
        getSupportActionBar().setSubtitle(centername);
    }

    @Override
    protected void AddParams(Map<String, String> params) {
        // Added after the base's shared fields, so the endpoint receives the center chosen by the
        // caller.
        params.put("centerid", centerid);
    }

    @Override
    protected ListAdapter ShowList(JSONObject jsonObject) throws JSONException {
        ArrayList<RateListModel> arrayList = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("ratelist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            arrayList.add(new RateListModel(data.getString("testid"), data.getString("testname"), data.getString("mrp"),
                    data.getString("customerprice"), data.getString("cplprice")));
        }
        // Stored before returning so the search watcher filters the adapter the list is actually
        // showing.
        adapter = new FranchiseRateListAdapter(this, arrayList);
        return adapter;
    }
}
