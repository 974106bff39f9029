/*
 * Builds the staff home as a grid whose labels and launch intents sit in two parallel lists,
 * filled together by AddCategory. A tap at a grid position starts the intent at the same index, so
 * entries must be added only through AddCategory to keep both lists aligned. Several entries go
 * through CollectionCenterActivity with an "OPEN" extra that names the screen to open once a
 * center is chosen; the others open their screen directly.
 */
package com.briritro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.Adapter.CategoryAdapter;
import com.briritro.Model.CategoryModel;
import com.briritro.R;

import java.util.ArrayList;

/**
 * The staff home: a grid of the staff's screens.
 */
public class HomeActivity extends AppCompatActivity {

    private GridView gridView;
    private ArrayList<CategoryModel> arrayList = new ArrayList<>();
    /**
     * Index i holds the intent for the label at index i of arrayList.
     */
    private ArrayList<Intent> arrayList_intent = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setTitle("Home");
        gridView = findViewById(R.id.gridview_home);
        // This entry has no "OPEN" extra, so the center list it opens only browses centers.
        AddCategory("Collection Center", new Intent(this, CollectionCenterActivity.class));

        // The prepaid, cashback, home-visit and blood-bank TRF orders.
        AddCategory("Prepaid TRF", new Intent(this, CollectionCenterActivity.class).putExtra("OPEN", TRFPrepaidActivity.class));
        AddCategory("Cashback TRF", new Intent(this, CollectionCenterActivity.class).putExtra("OPEN", CashbackActivity.class));
        AddCategory("Home Visit TRF", new Intent(this, CollectionCenterActivity.class).putExtra("OPEN", HomeVisitTRFActivity.class));
        // The blood-bank TRF opens directly, without first picking a center.
        AddCategory("Blood Bank TRF", new Intent(this, BloodBankTRFActivity.class));

        // Schemes, member cards, prepaid members, reminders and contact us.
        AddCategory("Schemes", new Intent(this, SchemeListActivity.class));
        AddCategory("Member Card", new Intent(this, AddTestActivity.class));
        AddCategory("Prepaid Member", new Intent(this, PrepaidAddActivity.class));
        AddCategory("Reminders", new Intent(this, ReminderListActivity.class));
        AddCategory("Contact Us", new Intent(this, ContactusActivity.class));

        // The staff ledger, my balance, patient reports and home visits.
        AddCategory("Staff Ledger", new Intent(this, CollectionCenterActivity.class).putExtra("OPEN", StaffLedgerActivity.class));
        AddCategory("My Balance", new Intent(this, BalanceStatusActivity.class));
        AddCategory("Patient Reports", new Intent(this, CollectionCenterActivity.class).putExtra("OPEN", ReportListActivity.class));
        AddCategory("Home Visits", new Intent(this, HomeVisitActivity.class));

        gridView.setAdapter(new CategoryAdapter(this, arrayList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The same Intent object is started again on every tap of that cell.
                startActivity(arrayList_intent.get(position));
            }
        });
    }

    /**
     * Appending to both lists in one place keeps positions equal. For example, "Collection Center"
     * is index 0 in each list.
     */
    private void AddCategory(String name, Intent intent) {
        arrayList.add(new CategoryModel(name, R.drawable.ic_category));
        arrayList_intent.add(intent);
    }
}
