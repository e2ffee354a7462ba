/*
 * Drives both password flows through their screens against StubServer. The first is the
 * forgotten-password path from the login screen: username, one-time code, then the new password.
 * The second is the change from the drawer: old password, then new. Each happy-path test makes its
 * own account with newUser and proves the outcome by logging in again through assertLogsIn. The
 * validation test feeds each screen bad input in turn and checks each inline error or server
 * message.
 */
package com.galnobex.mobile.app;

import static com.galnobex.mobile.app.AccountJobsTest.freshName;
import static com.galnobex.mobile.app.AccountJobsTest.logIn;
import static com.galnobex.mobile.app.AccountJobsTest.newUser;
import static com.galnobex.mobile.app.AccountJobsTest.next;
import static com.galnobex.mobile.app.AccountJobsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galnobex.mobile.app.LoginJourney.ForgotPasswordActivity;
import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.LoginJourney.ResetPasswordActivity;
import com.galnobex.mobile.app.LoginJourney.SetForgotPasswordActivity;
import com.galnobex.mobile.app.ativities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Reset a forgotten password, change the password. Each test makes its own user. */
public class PasswordJobsTest extends AppRobolectric {

    @Test
    public void resetAForgottenPasswordFromTheLoginScreen() {
        // A fresh name per test keeps one test's changed password from reaching another test's
        // login.
        String user = freshName();
        newUser(user);
        LoginActivity login = launch(LoginActivity.class);
        press(login, R.string.forgot_password);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.username, user);
        press(forgot, R.string.get_otp);
        SetForgotPasswordActivity set = next(forgot, SetForgotPasswordActivity.class);

        // The code is read back from StubServer for this user, so it must have been issued by the
        // get_otp press above.
        setPassword(set, StubServer.lastOtp(user), "Fresh#2468", "Fresh#2468");
        // Waiting for the screen to finish lets the asynchronous reply land before the toast is
        // read.
        waitUntil(set::isFinishing);
        assertEquals(set.getString(R.string.pwd_updated), ShadowToast.getTextOfLatestToast());

        // Checking that the old password is refused, not only that the new one works, shows it was
        // replaced.
        assertLogsIn(user, "Test@1234", false);
        assertLogsIn(user, "Fresh#2468", true);
    }

    @Test
    public void changeThePasswordFromTheDrawer() {
        String user = freshName();
        newUser(user);
        ResetPasswordActivity reset = next(launch(MainActivity.class), R.id.nav_reset, ResetPasswordActivity.class);

        // The old password is the one newUser sets, the same one the first test expects to be
        // refused after the reset.
        changePassword(reset, "Test@1234", "Other$1357");
        waitUntil(reset::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        assertLogsIn(user, "Other$1357", true);
    }

    @Test
    public void passwordScreensCheckTheirFieldsAndTheServersAnswer() {
        // Launched directly with an empty username, so the first press meets the screen's own
        // blank check before any request.
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class);
        press(forgot, R.string.get_otp);
        assertEquals(forgot.getString(R.string.emailerror), ((EditText) forgot.findViewById(R.id.username)).getError());
        type(forgot, R.id.username, "nobody");
        press(forgot, R.string.get_otp);
        // An unknown name is only rejected by the server, so the toast is awaited rather than read
        // at once.
        waitUntil(() -> "No account with this username".equals(ShadowToast.getTextOfLatestToast()));
        type(forgot, R.id.username, "ravi");
        press(forgot, R.string.get_otp);
        SetForgotPasswordActivity set = next(forgot, SetForgotPasswordActivity.class);
        // Blank code, weak password and mismatch fail before any request, so each error is checked
        // at once. Every call retypes all three fields.
        setPassword(set, "", "Ravi@1234", "Ravi@1234");
        assertTrue(screenText(set).contains(set.getString(R.string.otp_blank_error)));
        setPassword(set, "12345", "password1", "password1");
        assertTrue(screenText(set).contains(set.getString(R.string.password_valid_err)));
        setPassword(set, "12345", "Ravi@1234", "Ravi@4321");
        assertTrue(screenText(set).contains(set.getString(R.string.reentererror)));
        // This code passes the local checks, so its error shows only after the server answers.
        setPassword(set, "12345", "Ravi@5678", "Ravi@5678");
        waitUntil(() -> screenText(set).contains("Invalid or expired OTP"));

        LoginActivity login = next(launch(MainActivity.class), R.id.nav_login, LoginActivity.class);
        logIn(login, "asha", "Asha@1234");
        ResetPasswordActivity reset = next(next(login, MainActivity.class), R.id.nav_reset, ResetPasswordActivity.class);
        // A blank old password is caught on the screen; a wrong one only by the server, hence the
        // wait below.
        changePassword(reset, "", "Other$1357");
        assertTrue(screenText(reset).contains(reset.getString(R.string.old_pwd_error)));
        changePassword(reset, "Wrong@1234", "Other$1357");
        waitUntil(() -> screenText(reset).contains("Current password is incorrect"));
    }

    /**
     * Types the code, password and repeat, then presses Save. The password ids are shared with the
     * change screen.
     */
    private static void setPassword(Activity set, String otp, String password, String again) {
        type(set, R.id.otp_edttext, otp);
        type(set, R.id.password, password);
        type(set, R.id.repassword, again);
        press(set, R.string.save);
    }

    /**
     * The new password is typed twice, so the repeat check always passes.
     */
    private static void changePassword(Activity reset, String old, String password) {
        type(reset, R.id.old_pwd_edttext, old);
        type(reset, R.id.password, password);
        type(reset, R.id.repassword, password);
        press(reset, R.string.save);
    }

    /** Logs in on a fresh login screen; true expects home, false the server's refusal. */
    private static void assertLogsIn(String user, String password, boolean accepted) {
        // Clearing toasts first stops an earlier toast with the same text from satisfying the wait
        // below.
        ShadowToast.reset();
        LoginActivity login = launch(LoginActivity.class);
        logIn(login, user, password);
        if (accepted) {
            next(login, MainActivity.class);
        } else {
            waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
