package com.briritro.BusUser;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.R;

/**
 * The bus user's home.
 */
public class BusHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_role);
        getSupportActionBar().setTitle("Bus User");
    }
}
