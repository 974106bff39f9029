package com.briritro.BusUser;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.briritro.R;

/**
 * The bus user's home: the bus, hospital and courier sample lists as three tabs. A tab button
 * shows its fragment, made by getInstance with the tab's position.
 */
public class BusHomeActivity extends AppCompatActivity {

    private static final int[] TABS = {R.id.button_tab_bus, R.id.button_tab_hospital, R.id.button_tab_courier};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_home);
        getSupportActionBar().setTitle("Bus User");
        for (int i = 0; i < TABS.length; i++) {
            final int position = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowTab(position);
                }
            });
        }
        if (savedInstanceState == null) {
            ShowTab(0);
        }
    }

    /** Shows the tab's list in place of the last one; the tab shown has its button disabled. */
    private void ShowTab(int position) {
        Fragment fragment = position == 0 ? BusFragment.getInstance(position)
                : position == 1 ? HospitalFragment.getInstance(position) : CourierFragment.getInstance(position);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_bus_tab, fragment).commit();
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setEnabled(i != position);
        }
    }
}
