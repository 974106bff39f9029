package com.briritro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.briritro.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/**
 * Base of the screen tests: the replacement API runs in this JVM, fresh for each test, and the
 * app is pointed at it before CommonActivity loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    @Before
    public void startApi() throws Exception {
        System.setProperty("api.url", ApiServer.start(0));
        ApiServer.reset();
    }

    /**
     * Lets the answers still on their way reach this test's screens, so that none is delivered
     * into the next test.
     */
    @After
    public void settle() {
        quiet();
    }

    /**
     * Waits until no request is on its way or being answered, and every answer has reached the
     * screens: a user acts on what the last answer showed.
     */
    public static void quiet() {
        long end = System.currentTimeMillis() + 15000;
        // Ten calm looks in a row, 5 ms apart: a pause of this thread (a GC, a busy machine)
        // counts as one look, not as a calm stretch.
        for (int calm = 0; calm < 10; calm++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ApiServer.open.get() > 0 || volleyBusy()) {
                calm = -1;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean volleyBusy() {
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        for (Thread thread : Arrays.copyOf(threads, Thread.enumerate(threads))) {
            if ((thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)
                    && thread.getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, while Volley's threads answer. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the activity to start another, and starts that one as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Logs in through the login screen and answers the home that opens. */
    public static <T extends Activity> T login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editText_username, username);
        type(login, R.id.editText_password, password);
        click(login, R.id.button_login);
        return next(login);
    }

    /** The request threads of every Volley queue that is still running. */
    public static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Changes the replacement API's data, as another user or the lab's office would. */
    public static void sql(String statement) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:api;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE")) {
            c.createStatement().execute(statement);
        }
    }
}
