/*
 * Sets up the franchise home screen, which has two parts. The first is a fixed grid of report
 * shortcuts: AddCategory fills two parallel lists, one with the tiles and one with the Intent each
 * tile opens. The second is the center-head list, loaded through the base's request and built by
 * ShowList. onResume reads the shared CommonActivity.franchise_refreshid flag; when it is "1" it
 * resets the flag and reloads the heads.
 */
package com.briritro.Franchise.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.briritro.Adapter.CategoryAdapter;
import com.briritro.Common.CommonActivity;
import com.briritro.Franchise.Adapter.HomefranchiseAdapter;
import com.briritro.Franchise.Model.SuperwiserModel;
import com.briritro.Model.CategoryModel;
import com.briritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The franchise home: a grid of the franchise's reports, and its center heads with their balances
 * (a row opens the head's ledger or centers). The heads reload on return after a receipt
 * (CommonActivity.franchise_refreshid).
 */
public class FranchiseHomeActivity extends FranchiseReportActivity {

    /**
     * Tiles shown by the grid; index i here belongs with index i of arrayList_intent.
     */
    private ArrayList<CategoryModel> arrayList = new ArrayList<>();
    /**
     * Intent opened by each tile. It is filled only through AddCategory, so it stays the same
     * length and order as arrayList.
     */
    private ArrayList<Intent> arrayList_intent = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreateReport(R.layout.activity_franchise_home, "Franchise", CommonActivity.franchise_spvlist_api);
        // Hides the up arrow that CreateReport has just turned on. This call must come after
        // CreateReport, or that call would turn the arrow back on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        AddCategory("Center LtoL", CenterLtoLActivity.class);
        AddCategory("Tests per Center", CenterWiseAllTestActivity.class);
        AddCategory("Staff Ledger", FranchiseStaffLedgerActivity.class);
        AddCategory("Received by Center Heads", ReceiveByCenterHeadActivity.class);
        AddCategory("Customer Balance", FranchiseCustomerBalanceActivity.class);
        AddCategory("Customer Balance by Staff", FranchiseStaffCustomerBalanceActivity.class);
        AddCategory("Customer Balance by Center", FranchiseCenterCustomerBalanceActivity.class);
        AddCategory("Staff Ledger Summary", FranchiseStaffLedgerSummeryActivity.class);
        AddCategory("Received from Center Heads", ReceivefromCenterHeadActivity.class);
        AddCategory("TRF Entries", TRFEntriesActivity.class);
        GridView gridView = findViewById(R.id.gridview_home);
        gridView.setAdapter(new CategoryAdapter(this, arrayList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked position indexes the intent list directly, which relies on both
                // lists being filled in step by AddCategory.
                startActivity(arrayList_intent.get(position));
            }
        });
    }

    /**
     * Adds a tile and its target screen together, keeping the two lists aligned; every tile uses
     * the same icon.
     */
    private void AddCategory(String name, Class<?> screen) {
        arrayList.add(new CategoryModel(name, R.drawable.ic_category));
        arrayList_intent.add(new Intent(this, screen));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // equals is called on the shared flag, so it must not be null. Resetting it to "0" before
        // LoadList means each setting of the flag causes one reload.
        if (CommonActivity.franchise_refreshid.equals("1")) {
            CommonActivity.franchise_refreshid = "0";
            LoadList();
        }
    }

    @Override
    protected ListAdapter ShowList(JSONObject jsonObject) throws JSONException {
        ArrayList<SuperwiserModel> arrayList_head = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("supervisor");
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            // Each head's id, name, address, contact and balance are copied as strings. A missing
            // key in any entry aborts the list with JSONException, which the base logs.
            arrayList_head.add(new SuperwiserModel(data.getString("supervisorid"), data.getString("supervisorname"),
                    data.getString("address"), data.getString("contact"), data.getString("balance")));
        }
        return new HomefranchiseAdapter(this, arrayList_head);
    }
}
