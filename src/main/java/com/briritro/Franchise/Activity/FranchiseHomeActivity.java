package com.briritro.Franchise.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.R;

/**
 * The franchise home.
 */
public class FranchiseHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_role);
        getSupportActionBar().setTitle("Franchise");
    }
}
