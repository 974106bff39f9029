package com.briritro.Supervisor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.R;

/**
 * The center head's home.
 */
public class SupervisorHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_role);
        getSupportActionBar().setTitle("Center Head");
    }
}
