package com.briritro.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.Common.ExpandableHeightListView;
import com.briritro.R;

public class BalanceStatusActivity extends AppCompatActivity {

    private ExpandableHeightListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_status);

        // The list is expanded and made non-focusable. No adapter is attached on this screen.
        listView = (ExpandableHeightListView) findViewById(R.id.listview_balancestatus);
        listView.setExpanded(true);
        listView.setFocusable(false);
    }
}
