/*
 * Drives the reminder list and create screens through Robolectric, and starts MyService directly
 * to check that it schedules its job, rings only for a reminder due at the current minute, stops
 * checking and releases its wake lock, and keeps stored reminders across a database upgrade. Each
 * test logs in through the stub API of the Screens base and opens Reminders from the home screen.
 * pickTime and add fill the create screen through its dialogs. add leaves that screen unsaved, so
 * the caller must click save. The tests read the app's local SQLite data through Sqlitedatabase
 * and reset that class's static SDC field by reflection before the service reads it.
 */
package com.briritro;

import static com.briritro.MemberTest.open;
import static com.briritro.MemberTest.pickDate;
import static com.briritro.MemberTest.row;
import static com.briritro.MemberTest.text;
import static com.briritro.MemberTest.toastAfterClick;
import static com.briritro.MemberTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.briritro.Common.Sqlitedatabase;
import com.briritro.activity.HomeActivity;
import com.briritro.activity.ReminderCreateActivity;
import com.briritro.activity.ReminderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Reminders: the list and the create screen, and MyService ringing at the reminder's minute. */
public class ReminderTest extends Screens {

    /**
     * Works only when the time field's click shows a TimePickerDialog as the latest dialog. Idling
     * the main looper after the positive button lets the dialog's listener write the field before
     * the caller reads it or saves.
     */
    static void pickTime(Activity activity, int hourOfDay, int minute) {
        click(activity, R.id.editText_select_time);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hourOfDay, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The month passes straight from Calendar, so it is zero-based, as pickDate expects. The
     * create screen comes back unsaved, and the caller decides whether to click save.
     */
    static ReminderCreateActivity add(ReminderListActivity list, String task, Calendar when) {
        click(list, R.id.button_add_reminder);
        ReminderCreateActivity create = next(list);
        type(create, R.id.edittext_task, task);
        pickDate(create, R.id.editText_select_date, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        pickTime(create, when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        return create;
    }

    /**
     * The list starts empty, so the no-record layout must be visible before anything is added.
     */
    @Test
    public void remindersAreCreatedEditedAndDeletedAndTheServiceSchedulesItsJob() {
        HomeActivity home = login("staff", "staff123");
        ReminderListActivity list = open(home, "Reminders");
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_norecord).getVisibility());

        // The screen starts MyService, which hands itself back; the screen has it schedule the job.
        Intent started = shadowOf(list).getNextStartedService();
        // startCommand(0, 1) runs the service with the intent the screen started. Idling then lets
        // posted work run before the first pending job is checked for MyService's class name.
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<JobInfo> jobs = ((JobScheduler) list.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(MyService.class.getName(), jobs.get(0).getService().getClassName());

        click(list, R.id.button_add_reminder);
        ReminderCreateActivity create = next(list);
        // Save checks the task, then the date, then the time. Each step fills one field and
        // expects the toast for the next missing one.
        toastAfterClick(create, R.id.button_save, "Enter Task");
        type(create, R.id.edittext_task, "Collect samples");
        toastAfterClick(create, R.id.button_save, "Select Date");
        // Month 2 is zero-based March, so the saved row later reads "07-03-2030".
        pickDate(create, R.id.editText_select_date, 2030, 2, 7);
        toastAfterClick(create, R.id.button_save, "Select Time");
        // Hour 0 shows as 12 in 12-hour form, giving "12:05 AM". Picking 13:07 then replaces it,
        // and the row shows "01:07 PM".
        pickTime(create, 0, 5);
        assertEquals("12:05 AM", text(create, R.id.editText_select_time));
        pickTime(create, 13, 7);
        click(create, R.id.button_save);
        assertTrue(create.isFinishing());

        ReminderListActivity second = open(home, "Reminders");
        View row = row(second.findViewById(R.id.listview_reminder), 0);
        assertEquals("Collect samples", text(row, R.id.textView_task));
        assertEquals("07-03-2030", text(row, R.id.textView_date));
        assertEquals("01:07 PM", text(row, R.id.textView_time));

        // Update asks for confirmation first. After yes() the create screen opens prefilled, and
        // saving edits the same row, so the count stays 1.
        row.findViewById(R.id.button_update).performClick();
        yes();
        ReminderCreateActivity edit = next(second);
        assertEquals("01:07 PM", text(edit, R.id.editText_select_time));
        type(edit, R.id.edittext_task, "Collect blood samples");
        click(edit, R.id.button_save);

        ReminderListActivity again = open(home, "Reminders");
        ListView edited = again.findViewById(R.id.listview_reminder);
        assertEquals(1, edited.getAdapter().getCount());
        assertEquals("Collect blood samples", text(row(edited, 0), R.id.textView_task));
        // Cancel also confirms. After yes() the same adapter is empty and no reminder is left in
        // the database for "1".
        row(edited, 0).findViewById(R.id.button_cancel).performClick();
        yes();
        assertEquals(0, edited.getAdapter().getCount());
        assertEquals(0, new Sqlitedatabase(home).getReminderList("1").size());
    }

    @Test
    public void theServiceRingsForAReminderDueNowAndNotForOneDueLater() throws Exception {
        HomeActivity home = login("staff", "staff123");
        ReminderListActivity list = open(home, "Reminders");
        // If the clock reads 10:14:55, the sleep moves the start to about 10:15:06. The reminder
        // created next then gets a minute that still has most of its seconds left.
        if (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(11000); // keep "now" within one minute of the clock
        }
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 1);
        click(add(list, "Call the lab", later), R.id.button_save);
        click(add(list, "Take medicine", Calendar.getInstance()), R.id.button_save);

        // MediaInfo(1000, 0) gives the raw sound a 1000 ms duration and no preparation delay, so
        // the shadow player can play it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.briritro/" + R.raw.bal),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // MyService keeps the database it first opened in a static; a test before this one may have
        // opened it on its own (since closed) application.
        Field shared = Sqlitedatabase.class.getDeclaredField("SDC");
        shared.setAccessible(true);
        shared.set(null, null);
        // Dialogs already shown are counted first, so the later checks count only the dialogs the
        // service opens.
        int shown = ShadowDialog.getShownDialogs().size();
        MyService service = Robolectric.buildService(MyService.class).create().get();
        // Advancing the main looper by 61 seconds lets at least one check run. Only the reminder
        // due now may ring, so exactly one dialog is added.
        service.onStartJob(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog ring = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Take medicine", shadowOf(ring).getMessage());
        assertTrue(service.mp.isPlaying());
        // The negative button must stop the player. "YES,NO" means the first listed reminder keeps
        // YES and the second is now NO.
        ring.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!service.mp.isPlaying());
        assertEquals("YES,NO", new Sqlitedatabase(home).getReminderList("1").get(0).getStatus() + ","
                + new Sqlitedatabase(home).getReminderList("1").get(1).getStatus());

        // Marked "NO", it does not ring again at the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Duration.ZERO from getNextScheduledTaskTime means nothing is queued on the main looper.
     * onStopJob must clear the checks, and onStartJob must queue them again.
     */
    @Test
    public void theServiceStopsCheckingWithItsJobAndReleasesItsWakeLock() {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        service.get().onStartJob(null);
        service.get().onStopJob(null);
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
        service.get().onStartJob(null); // rescheduled, it checks again
        assertNotEquals(Duration.ZERO, main.getNextScheduledTaskTime());
        // Destroying the service must leave no task queued and the latest wake lock released.
        service.destroy();
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * The helper is reached through the dbh field, and onUpgrade runs from version 1 to 2 on its
     * writable database. The row inserted beforehand must still be readable afterwards.
     */
    @Test
    public void anUpgradeKeepsTheStoredReminders() throws Exception {
        Sqlitedatabase db = new Sqlitedatabase(RuntimeEnvironment.getApplication());
        db.insertInREMINDERData("1", "Collect samples", "07-03-2030", "01:07 PM", "YES");
        Field helper = Sqlitedatabase.class.getDeclaredField("dbh");
        helper.setAccessible(true);
        SQLiteOpenHelper open = (SQLiteOpenHelper) helper.get(db);
        open.onUpgrade(open.getWritableDatabase(), 1, 2);
        assertEquals("Collect samples", db.getReminderList("1").get(0).getTask());
    }
}
