/*
 * Robolectric tests for the entry screens: the authentication key gate, login into each role's
 * home, the forgotten-password form and the success screen. Each test drives the real activity
 * with clicks and typed text. It then checks field errors, toasts, the next activity started or
 * the session stored in AppPreference.
 */
package com.briritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.briritro.BusUser.BusHomeActivity;
import com.briritro.Common.AppPreference;
import com.briritro.Franchise.Activity.FranchiseHomeActivity;
import com.briritro.Supervisor.SupervisorHomeActivity;
import com.briritro.activity.AuthenticationActivity;
import com.briritro.activity.ForgotPasswordActivity;
import com.briritro.activity.HomeActivity;
import com.briritro.activity.LoginActivity;
import com.briritro.activity.SuccessfullyActivity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The launcher's gate, login into each role's home, and the forgotten password. */
public class EntryTest extends Screens {

    @Test
    public void authenticationGateOpensLoginAndIsSkippedNextTime() {
        AuthenticationActivity gate = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // An empty key is rejected on the field itself, before any request is made.
        click(gate, R.id.button_done);
        assertEquals("Enter valid authentication key", ((EditText) gate.findViewById(R.id.editText_authkey)).getError().toString());

        type(gate, R.id.editText_authkey, "WRONG");
        click(gate, R.id.button_done);
        // A wrong key shows the server's toast and starts no activity.
        waitFor(() -> "Invalid authentication key".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(gate).peekNextStartedActivity());

        type(gate, R.id.editText_authkey, "LAB2024");
        click(gate, R.id.button_done);
        assertTrue(next(gate) instanceof LoginActivity);

        // Once a valid key has been accepted, a new gate forwards to login as soon as it is
        // created, without a click.
        AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRoleLogsIntoItsHome() {
        assertTrue(login("staff", "staff123") instanceof HomeActivity);
        // Reads the same preferences the login wrote: user id "1", status "S", username and a
        // non-empty token for the staff account.
        AppPreference session = new AppPreference(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals("1", session.getUserid());
        assertEquals("S", session.getStatus());
        assertEquals("staff", session.getUsername());
        assertTrue(session.getToken().length() > 0);
        // Each login picks its home by role; the later bus login overwrites the stored status with
        // "B".
        assertTrue(login("head", "head123") instanceof SupervisorHomeActivity);
        assertTrue(login("franchise", "franchise123") instanceof FranchiseHomeActivity);
        assertTrue(login("bus", "bus123") instanceof BusHomeActivity);
        assertEquals("B", session.getStatus());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Fields are checked in order, username first and then password, each with its own error.
        click(login, R.id.button_login);
        assertEquals("Enter username", ((EditText) login.findViewById(R.id.editText_username)).getError().toString());
        type(login, R.id.editText_username, "staff");
        click(login, R.id.button_login);
        assertEquals("Enter password", ((EditText) login.findViewById(R.id.editText_password)).getError().toString());
        type(login, R.id.editText_password, "nope");
        click(login, R.id.button_login);
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A failed login stores no user id.
        assertEquals("", new AppPreference(login).getUserid());
    }

    @Test
    public void forgotPasswordLooksTheMobileUpAmongThatType() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textView_forgotpassword);
        ForgotPasswordActivity forgot = next(login);
        click(forgot, R.id.btn_reset_password);
        // A type must be chosen before the number is checked at all.
        assertEquals("Select Type", ShadowToast.getTextOfLatestToast());
        click(forgot, R.id.radioButton_center);
        // Five digits fail the 10-digit check without any request.
        type(forgot, R.id.edit_mobileno_forgot, "90000");
        click(forgot, R.id.btn_reset_password);
        assertEquals("Enter valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.edit_mobileno_forgot, "9000000001");
        click(forgot, R.id.btn_reset_password);
        // The number is looked up only within the selected type: it is not registered as a center,
        // but as staff it is found and the form closes.
        waitFor(() -> "Mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!forgot.isFinishing());
        click(forgot, R.id.radioButton_staff);
        click(forgot, R.id.btn_reset_password);
        waitFor(forgot::isFinishing);
    }

    @Test
    public void successScreenShowsItsContentAndCloses() {
        // The content reaches the screen only through this intent extra.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SuccessfullyActivity.class)
                .putExtra("CONTENT", "SUCCESSFULLY SUBMITTED !");
        SuccessfullyActivity done = Robolectric.buildActivity(SuccessfullyActivity.class, intent).setup().get();
        assertEquals("SUCCESSFULLY SUBMITTED !", ((TextView) done.findViewById(R.id.textView_content)).getText().toString());
        click(done, R.id.button_ok);
        assertTrue(done.isFinishing());
    }
}
