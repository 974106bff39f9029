/*
 * Fills the reminder form, prefilled from the MODEL extra when the caller sends extras. The task
 * is typed, while date and time come from picker dialogs that open on tapping their fields. Save
 * checks task, date and time in that order. It then updates the row with MODEL's id when KEY is
 * "2", or inserts a new row for the logged-in user, and closes.
 */
package com.briritro.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.Common.AppPreference;
import com.briritro.Common.Sqlitedatabase;
import com.briritro.Model.ReminderModel;
import com.briritro.MyService;
import com.briritro.R;

import java.util.Calendar;

/**
 * Creates a reminder, or with KEY "2" edits the MODEL one. The date is stored as "dd-MM-yyyy" and
 * the time as "hh:mm AM"/"hh:mm PM", the forms MyService compares with the clock.
 */
public class ReminderCreateActivity extends AppCompatActivity {

    private EditText edit_task, edit_date, edit_time;
    private Button btn_save;
    /**
     * Stays "" unless the extras carry KEY. getStringExtra returns null when KEY is absent, and
     * the "2".equals check below treats both cases as a new reminder.
     */
    private String str_key = "";
    private ReminderModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_create);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reminder");

        edit_task = findViewById(R.id.edittext_task);
        edit_date = findViewById(R.id.editText_select_date);
        edit_time = findViewById(R.id.editText_select_time);
        btn_save = findViewById(R.id.button_save);

        // Any extras are taken as edit data: MODEL is read without a check, so a caller that sends
        // extras must include it.
        if (getIntent().getExtras() != null) {
            str_key = getIntent().getStringExtra("KEY");
            model = (ReminderModel) getIntent().getSerializableExtra("MODEL");
            edit_task.setText(model.getTask());
            edit_date.setText(model.getDate());
            edit_time.setText(model.getTime());
        }

        edit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the date already in the
                // field.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(ReminderCreateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months run 0 to 11, hence month + 1: a pick in March arrives
                        // as 2.
                        edit_date.setText(MyService.checkDigit(dayOfMonth) + "-" + MyService.checkDigit(month + 1) + "-" + year);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The dial starts at the current time and shows 12-hour form (the false argument),
                // but hourOfDay still arrives as 0 to 23.
                new TimePickerDialog(ReminderCreateActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // 0:05 is "12:05 AM", 13:07 is "01:07 PM", as MyService writes the clock.
                        int hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
                        edit_time.setText(MyService.checkDigit(hour) + ":" + MyService.checkDigit(minute) + (hourOfDay < 12 ? " AM" : " PM"));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_task = edit_task.getText().toString();
                String str_date = edit_date.getText().toString();
                String str_time = edit_time.getText().toString();
                // Only the first empty field is reported. The texts are saved exactly as they
                // appear in the fields.
                if (str_task.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Task", Toast.LENGTH_SHORT).show();
                } else if (str_date.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Select Date", Toast.LENGTH_SHORT).show();
                } else if (str_time.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Select Time", Toast.LENGTH_SHORT).show();
                } else {
                    Sqlitedatabase dbhelper = new Sqlitedatabase(ReminderCreateActivity.this);
                    if ("2".equals(str_key)) {
                        // An edit rewrites the row found by MODEL's id with the three texts.
                        dbhelper.updateREMINDERData(model.getId(), str_task, str_date, str_time);
                    } else {
                        // A new reminder is stored under the current user id, the same id
                        // ReminderListActivity filters by.
                        dbhelper.insertInREMINDERData(new AppPreference(ReminderCreateActivity.this).getUserid(),
                                str_task, str_date, str_time, "YES");
                    }
                    // Closing returns to the list, whose onResume reloads it.
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
