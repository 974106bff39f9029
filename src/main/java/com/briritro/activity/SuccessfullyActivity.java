/*
 * Shows the text passed in the "CONTENT" intent extra and finishes when OK is tapped; it keeps no
 * other state.
 */
package com.briritro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.R;

/**
 * Shows the "CONTENT" message that an order screen sends after it is submitted; OK closes it.
 */
public class SuccessfullyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successfully);
        TextView textView_content = findViewById(R.id.textView_content);
        Button button_ok = findViewById(R.id.button_ok);
        // If the extra is absent, the value is null and the TextView shows empty text.
        textView_content.setText(getIntent().getStringExtra("CONTENT"));
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
