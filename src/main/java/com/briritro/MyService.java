/*
 * Checks the current user's reminders from SQLite once a minute while the job runs and sounds an
 * alarm for ones that are due. A reminder fires when its date equals CommonActivity.getDate() and
 * its time equals the current 12-hour "hh:mm AM/PM" string, and only while its status is "YES". A
 * match starts a looping sound and posts an overlay dialog. Pressing OK stops the sound and stores
 * "NO" for that reminder, so later passes skip it. onCreate takes a wake lock that onDestroy
 * releases. The shared handler carries the repeating check, and onStopJob or onDestroy cancel it.
 */
package com.briritro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.briritro.Common.AppPreference;
import com.briritro.Common.CommonActivity;
import com.briritro.Common.Sqlitedatabase;
import com.briritro.Model.ReminderModel;
import com.briritro.activity.ReminderListActivity;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class MyService extends JobService {

    /**
     * Bound to the looper of the thread that creates the service. Both stop paths clear every
     * callback on it, which ends the repeating check.
     */
    private Handler handler = new Handler();
    private PowerManager.WakeLock wakeLock;
    Sqlitedatabase dbhelper;
    NotificationCompat.Builder notification;
    NotificationManager manager;
    /**
     * Replaced each time a reminder fires. Each dialog holds its own reference to the player it
     * must stop.
     */
    MediaPlayer mp;
    ArrayList<ReminderModel> arrayList;
    AppPreference appPreference;
    StringBuilder strReturnedAddress;
    ReminderListActivity reminderListActivity;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MyService", "myService created");
        arrayList = new ArrayList<>();
        appPreference = new AppPreference(this);
        dbhelper = Sqlitedatabase.getSqliteDbController(this);
        System.out.println("   ALARMSERVICE CALL   ");
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // This partial wake lock is acquired once for each creation of the service, so the CPU can
        // stay awake while the minute-by-minute polling runs; onDestroy releases it.
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MyWakeLock");
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        wakeLock.release();
        Log.i("MyService", "myService destroyed");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("MyService", "on start job");
        int Delay = 60000; //milliseconds
        // The first check runs one minute after the job starts. After each pass the runnable posts
        // itself again on the `handler` field, so it keeps repeating every minute until the job
        // stops or the service is destroyed.
        handler.postDelayed(new Runnable() {
            public void run() {
                arrayList = new ArrayList<>();
                // The list is reloaded from the database on every pass, so reminders added or
                // switched off are noticed within a minute.
                arrayList = dbhelper.getReminderList(appPreference.getUserid());

                if (arrayList != null) {

                    if (arrayList.size() != 0) {

                        for (int i = 0; i < arrayList.size(); i++) {

                            Log.e("STARTCOMMAND DATE && ", CommonActivity.getDate());
                            // Dates are compared as exact strings, so both sides must use the same
                            // format.
                            if (CommonActivity.getDate().equals(arrayList.get(i).getDate())) {

                                String curr_time = "";
                                Calendar c = Calendar.getInstance();
                                String str_hour = "";
                                // Calendar.HOUR runs from 0 to 11, and 0 stands for 12 o'clock.
                                // For example, 00:05 gives "12:05 AM" and 13:07 gives HOUR 1,
                                // which becomes "01:07 PM".
                                if (checkDigit(c.get(Calendar.HOUR)).equals("00")) { //12
                                    str_hour = "12";
                                } else {
                                    str_hour = checkDigit(c.get(Calendar.HOUR));
                                }
                                if (c.get(Calendar.AM_PM) == Calendar.AM) { //AM
                                    curr_time = str_hour + ":" + checkDigit(c.get(Calendar.MINUTE)) + " AM";

                                } else { //PM
                                    curr_time = str_hour + ":" + checkDigit(c.get(Calendar.MINUTE)) + " PM";
                                }
                                Log.e("CURRENT TIME && ", curr_time);
                                Log.e("REMINDER TIME && ", arrayList.get(i).getTime());

                                // The stored time must match this exact text, including the zero
                                // padding and the AM or PM suffix.
                                if (curr_time.equals(arrayList.get(i).getTime())
                                        && arrayList.get(i).getStatus().equals("YES")) {

                                    Log.e("CURRENT TIME && ", "CHECK 2");
                                    // A new player is made for each match and set to loop. The
                                    // sound goes on until OK is pressed in that reminder's dialog.
                                    mp = MediaPlayer.create(MyService.this, R.raw.bal);
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mp.setVolume(50, 50);
                                    mp.start();
                                    mp.setLooping(true);
                                    ReminderDialog(MyService.this, arrayList.get(i).getTask(), arrayList.get(i).getId(), mp);
                                }
                            }

                        }
                    }
                }
                // Repeat this runnable after the same delay
                handler.postDelayed(this, Delay);
            }
        }, Delay);
        // Returning true keeps the job active after this method returns, because the work goes on
        // through the handler.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i("MyService", "on stop job");
        handler.removeCallbacksAndMessages(null);
        // Returning true asks JobScheduler to reschedule the job.
        return true;
    }

    public void setUICallback(ReminderListActivity activity) {
        reminderListActivity = activity;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent must carry a "messenger" extra. Without it, send() hits a null Messenger, and
        // only RemoteException is caught here.
        Messenger mMessenger = (Messenger) intent.getParcelableExtra("messenger");
        Message msg = Message.obtain();
        // Sends the service instance back as the message object, with what set to 2, so the
        // receiving side can identify it. START_NOT_STICKY means the system will not recreate the
        // service after killing it.
        msg.what = 2;
        msg.obj = this;

        try {
            mMessenger.send(msg);
        } catch (RemoteException e) {
            Log.e("MyService", "Error passing service object back to activity.");
        }

        return START_NOT_STICKY;
    }

    public void scheduleJob(JobInfo t) {
        Log.i("MyService", "Scheduling job");
        // The JobInfo goes straight to the system JobScheduler.
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.schedule(t);
    }


    // Show Dialog for Reminder Time
    public void ReminderDialog(final Context context, final String msg, final String id, final MediaPlayer mp) {

        // The dialog is built and shown on the main thread, whichever thread calls this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("CPLNET Reminder!");
                builder.setMessage(msg);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The status update is inside the null check, so "NO" is written only when
                        // a player was passed in.
                        if (mp != null) {
                            mp.stop();
                            dbhelper.updateREMINDEROK(id, "NO");
                        }
                    }
                });

                AlertDialog alert = builder.create();
                // Because the context is a service, the dialog needs a system-level window type.
                // Android O and later use TYPE_APPLICATION_OVERLAY; older versions use
                // TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    alert.show();
                } else {
                    alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    alert.show();
                }
            }
        });
    }

    /**
     * Pads values up to 9 with a leading zero. For example, 5 becomes "05" and 0 becomes "00",
     * which the hour check reads as 12, while 12 stays "12".
     */
    public static String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

}
