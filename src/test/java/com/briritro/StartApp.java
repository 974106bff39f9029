/*
 * Starts the replacement API on the port named by the api.port system property (8080 when unset),
 * publishes its URL as the api.url property, builds AuthenticationActivity under Robolectric and
 * prints each visible text view of its window to standard output, walking the view tree depth
 * first.
 */
package com.briritro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briritro.activity.AuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

/**
 * The start (see README.md): runs the replacement API, launches the launcher activity under
 * Robolectric against it, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The property is set before the activity is built, so the URL is already in place when
        // the activity is set up.
        System.setProperty("api.url", ApiServer.start(Integer.getInteger("api.port", 8080)));
        System.out.println("API at " + System.getProperty("api.url"));
        AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so text inside a gone
        // layout is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint in brackets, so a blank field still shows what
            // it asks for.
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
