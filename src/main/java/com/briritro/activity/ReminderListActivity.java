/*
 * Lists the current user's reminders from the local database. On creation it starts MyService with
 * a Messenger wrapping handler. When the service replies, the handler gives the service this
 * screen as its UI callback and asks it to schedule job 1. onResume reloads the list from the
 * database each time the screen comes back.
 */
package com.briritro.activity;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.Adapter.ReminderListAdapter;
import com.briritro.Common.AppPreference;
import com.briritro.Common.Sqlitedatabase;
import com.briritro.Model.ReminderModel;
import com.briritro.MyService;
import com.briritro.R;

import java.util.ArrayList;

/**
 * The user's reminders, kept on the phone. Opening it starts MyService, which hands itself back
 * through the Messenger; the screen then has it schedule the job that checks the reminders.
 */
public class ReminderListActivity extends AppCompatActivity {

    private ListView listView;
    private RelativeLayout layout_norecord;
    private Button btn_add;
    private AppPreference appPreference;
    private Sqlitedatabase dbhelper;

    /**
     * Bound to the main looper, so handleMessage and the callback setup it does run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // MyService.onStartCommand answers what 2 with the service itself.
            if (msg.what == 2) {
                // msg.obj carries the service object itself, which only works while the screen and
                // the service share one process.
                MyService service = (MyService) msg.obj;
                service.setUICallback(ReminderListActivity.this);
                // Job id 1 with an override deadline of 0 runs as soon as the scheduler can,
                // without waiting on other conditions.
                service.scheduleJob(new JobInfo.Builder(1, new ComponentName(ReminderListActivity.this, MyService.class))
                        .setOverrideDeadline(0)
                        .build());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminderlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reminders");
        appPreference = new AppPreference(this);
        dbhelper = new Sqlitedatabase(this);

        listView = findViewById(R.id.listview_reminder);
        layout_norecord = findViewById(R.id.layout_norecord);
        btn_add = findViewById(R.id.button_add_reminder);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReminderListActivity.this, ReminderCreateActivity.class));
            }
        });

        Intent service = new Intent(this, MyService.class);
        // The Messenger is how the service reaches this screen's handler to send its reply.
        service.putExtra("messenger", new Messenger(handler));
        startService(service);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time, so reminders created or edited on the next screen show on return.
        ArrayList<ReminderModel> arrayList = dbhelper.getReminderList(appPreference.getUserid());
        listView.setAdapter(new ReminderListAdapter(this, arrayList));
        // The empty-state panel shows only when the user has no reminders at all.
        layout_norecord.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
