/*
 * Robolectric tests that drive the account screens against StubServer. Each test launches a
 * screen, fills and taps its views, then follows every screen change with next. next waits for the
 * activity to start an intent, checks the target class and launches that screen with the same
 * intent, so extras such as "bundle" carry through. Results are checked in the stored LOGIN row
 * (storedUser), PreferenceStore keys, toasts, log lines and the backend log. Helpers such as
 * launch, type, click, idle, waitUntil, started, screenText and logIn are inherited from
 * AppRobolectric.
 */
package com.galnobex.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.LoginJourney.RegistrationActivity;
import com.galnobex.mobile.app.LoginJourney.VerifyOTPActivity;
import com.galnobex.mobile.app.ativities.FitnessActivity;
import com.galnobex.mobile.app.ativities.MainActivity;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Log in, register and activate with an OTP, log in with an OTP, log out. */
public class AccountJobsTest extends AppRobolectric {

    /**
     * Appended by freshName, so two names made in the same millisecond still differ.
     */
    private static int users;

    @Test
    public void logInFromTheFitnessFlowStoresTheUserAndReturnsToFitness() {
        // Logged out, the fitness item opens FitnessActivity, which is expected to start
        // LoginActivity and finish itself.
        Activity fitness = next(launch(MainActivity.class), R.id.nav_fitness, FitnessActivity.class);
        assertTrue(fitness.isFinishing());
        LoginActivity login = next(fitness, LoginActivity.class);

        logIn(login, "asha", "Asha@1234");

        // After login the flow returns to a FitnessActivity that stays open, and the user is
        // stored with uid 1.
        assertFalse(next(login, FitnessActivity.class).isFinishing());
        assertEquals("1 asha", storedUser());
        PreferenceStore store = new PreferenceStore(login);
        assertFalse(store.getOrDefault("acc_validator", "").isEmpty());
        assertEquals("asha", store.getOrDefault("login_users_list", ""));
        // Waits for the token-sending call to log its answer, then checks that the answer holds
        // the "200" status.
        waitUntil(() -> !ShadowLog.getLogsForTag("send token respons :").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("send token respons :").get(0).msg.contains("\"200\""));
        // A fresh login screen offers the remembered user name as its first suggestion.
        AutoCompleteTextView name = launch(LoginActivity.class).findViewById(R.id.userName);
        assertEquals("asha", name.getAdapter().getItem(0));
    }

    @Test
    public void logInChecksItsFieldsAndShowsTheServersRefusal() {
        LoginActivity login = next(launch(MainActivity.class), R.id.nav_login, LoginActivity.class);
        logIn(login, "", "Asha@1234");
        assertTrue(screenText(login).contains(login.getString(R.string.email_blank_error)));
        logIn(login, "asha", "");
        assertTrue(screenText(login).contains(login.getString(R.string.password_blank_error)));
        // Each checkbox is unticked on its own with the other still ticked, and either case alone
        // must give i_affirm_error.
        for (int box : new int[]{R.id.privace, R.id.affirm_layout}) {
            fill(login, "asha", "Asha@1234");
            ((CheckBox) login.findViewById(box)).setChecked(false);
            click(login, R.id.btn_login);
            assertTrue(screenText(login).contains(login.getString(R.string.i_affirm_error)));
        }
        // A wrong password must show the server's refusal, start no screen and store no login row.
        logIn(login, "asha", "Wrong@1234");
        waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(login));
        assertFalse(new LoginDatabaseHelper(login).isLoggedIn());
    }

    @Test
    public void registerFromTheHomeDialogAndActivateWithAResentOtp() {
        MainActivity home = launch(MainActivity.class);
        // Logged out, report_abuse brings up the login-required dialog; its neutral button leads
        // to registration.
        drawer(home).performIdentifierAction(R.id.report_abuse, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        String user = freshName();
        VerifyOTPActivity verify = register(next(home, RegistrationActivity.class), user);
        String first = StubServer.lastOtp(user);

        click(verify, R.id.resend_otp);
        waitUntil(() -> verify.getString(R.string.otp_resent).equals(ShadowToast.getTextOfLatestToast()));
        // The immediate second resend is expected to be refused with wait_till_otp at once,
        // without waiting for a server answer.
        click(verify, R.id.resend_otp);
        assertEquals(verify.getString(R.string.wait_till_otp), ShadowToast.getTextOfLatestToast());
        // The code sent before the resend must now be rejected; only the newest code activates the
        // account.
        type(verify, R.id.otp_text, first);
        press(verify, R.string.verify);
        waitUntil(() -> "Invalid or expired OTP".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.otp_text, StubServer.lastOtp(user));
        press(verify, R.string.verify);

        next(verify, MainActivity.class);
        // The uid a new user gets is not known in advance, so only the " user" ending is checked.
        assertTrue(storedUser(), storedUser().endsWith(" " + user));
        assertFalse(new PreferenceStore(verify).getOrDefault("acc_validator", "").isEmpty());
    }

    @Test
    public void registerFromTheLoginLinkKeepsTheFitnessFlow() {
        LoginActivity login = next(launch(FitnessActivity.class), LoginActivity.class);
        TextView link = login.findViewById(R.id.for_new_user_text);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        RegistrationActivity form = next(login, RegistrationActivity.class);
        // The theme's primary colour gives the header the app's blue under its white title.
        assertEquals(form.getColor(R.color.app_theme_blue_color),
                ((ColorDrawable) ((View) form.findViewById(R.id.reg_title).getParent()).getBackground()).getColor());

        // The checks come in order: an empty form fails the name check, "password1" fails the
        // password rule, and "asha" is refused by the server as taken.
        click(form, R.id.reg_submit);
        assertTrue(screenText(form).contains(form.getString(R.string.nameerror)));
        fillForm(form, "asha", "password1");
        click(form, R.id.reg_submit);
        assertTrue(screenText(form).contains(form.getString(R.string.password_valid_err)));
        fillForm(form, "asha", "Test@1234");
        click(form, R.id.reg_submit);
        waitUntil(() -> screenText(form).contains("This username is already taken"));

        String user = freshName();
        VerifyOTPActivity verify = register(form, user);
        // The fitness origin travels in the "bundle" extra, so after verification the flow ends on
        // FitnessActivity.
        assertEquals("fitness", verify.getIntent().getBundleExtra("bundle").getString("fromScreen"));
        type(verify, R.id.otp_text, StubServer.lastOtp(user));
        press(verify, R.string.verify);
        next(verify, FitnessActivity.class);
    }

    @Test
    public void logInWithAnOtpOnTheOtpScreen() {
        // Nothing in the app opens this screen with the "login" flag; it is opened as its
        // contract asks.
        Bundle bundle = new Bundle();
        bundle.putString("uname", "asha");
        bundle.putString("password", "Asha@1234");
        bundle.putString("flag", "login");
        bundle.putString("fromScreen", "login");
        VerifyOTPActivity verify = launch(VerifyOTPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyOTPActivity.class).putExtra("bundle", bundle));

        // Verify with an empty code must be refused on the screen before any request is sent.
        press(verify, R.string.verify);
        assertTrue(screenText(verify).contains(verify.getString(R.string.otp_blank_error)));
        click(verify, R.id.resend_otp);
        waitUntil(() -> verify.getString(R.string.otp_resent).equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.otp_text, StubServer.lastOtp("asha"));
        press(verify, R.string.verify);

        next(verify, MainActivity.class);
        assertEquals("1 asha", storedUser());
    }

    @Test
    public void logOutFromTheDrawer() {
        LoginActivity login = next(launch(MainActivity.class), R.id.nav_login, LoginActivity.class);
        logIn(login, "ravi", "Ravi@1234");
        MainActivity home = next(login, MainActivity.class);
        assertEquals(home.getString(R.string.logout), drawer(home).findItem(R.id.nav_login).getTitle());
        assertTrue(drawer(home).findItem(R.id.nav_reset).isVisible());

        // The backend log records server calls made within this block and is closed when the block
        // ends.
        try (BackendLog backend = new BackendLog()) {
            drawer(home).performIdentifierAction(R.id.nav_login, 0);
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            MainActivity fresh = next(home, MainActivity.class);
            waitUntil(() -> backend.contains("user_logout -> "));
            // Logging out must update the push correspondence and call user_logout, both answered
            // with 200.
            assertTrue(backend.contains("playfield.example/services_api/push_notification/update_correspondance -> 200"));
            assertTrue(backend.contains("user_logout -> 200"));
            assertNull(storedUser());
            assertEquals(fresh.getString(R.string.login), drawer(fresh).findItem(R.id.nav_login).getTitle());
            assertFalse(drawer(fresh).findItem(R.id.nav_profile).isVisible());
            assertFalse(drawer(fresh).findItem(R.id.nav_reset).isVisible());
        }
    }

    private static void fill(Activity login, String username, String password) {
        // Fills both fields and ticks both boxes, so a test can then untick a single box to check
        // it alone.
        type(login, R.id.userName, username);
        type(login, R.id.password, password);
        ((CheckBox) login.findViewById(R.id.privace)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.affirm_layout)).setChecked(true);
    }

    static String freshName() {
        // The digits are joined, not added: with millis 1700000123456 and users becoming 1, the
        // modulo leaves 123456 and the name is "user1234561".
        return "user" + System.currentTimeMillis() % 100000000 + (++users);
    }

    static void fillForm(Activity form, String username, String password) {
        // The password goes in twice so the confirmation matches. The email is built from the
        // username, and the mobile number is fixed.
        type(form, R.id.reg_name, "Test User");
        type(form, R.id.reg_username, username);
        type(form, R.id.reg_password, password);
        type(form, R.id.reg_repassword, password);
        type(form, R.id.reg_email, username + "@mail.example");
        type(form, R.id.reg_mobile, "9800000000");
    }

    /** Sends the filled registration form and continues on the OTP screen it opens. */
    static VerifyOTPActivity register(Activity form, String username) {
        fillForm(form, username, "Test@1234");
        click(form, R.id.reg_submit);
        return next(form, VerifyOTPActivity.class);
    }

    /** Registers username (password Test@1234) and activates it; the app is then logged in as it. */
    static void newUser(String username) {
        // Starts from a RegistrationActivity launched directly and enters the newest OTP
        // StubServer holds for the name.
        VerifyOTPActivity verify = register(launch(RegistrationActivity.class), username);
        type(verify, R.id.otp_text, StubServer.lastOtp(username));
        press(verify, R.string.verify);
        next(verify, MainActivity.class);
    }

    static Menu drawer(Activity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** "uid uname" of the stored LOGIN row, or null. */
    static String storedUser() {
        Cursor cursor = new LoginDatabaseHelper(RuntimeEnvironment.getApplication()).getLoginCursor();
        // Reads only the first row, taking column 0 as uid and column 1 as uname, e.g. "1 asha".
        String user = cursor.moveToNext() ? cursor.getString(0) + " " + cursor.getString(1) : null;
        cursor.close();
        return user;
    }

    /** Picks the drawer item on the home screen and continues on the screen it starts. */
    static <T extends Activity> T next(Activity main, int item, Class<T> screen) {
        // Invokes the item through the menu, so the drawer's listener runs just as it would for a
        // tap.
        drawer(main).performIdentifierAction(item, 0);
        idle();
        return next(main, screen);
    }

    /** Waits until the activity starts the given screen and launches it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // A one-element array is used because the lambda can only capture effectively final
        // locals, so it stores the started intent there.
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = started(from)) != null);
        // Checking the target class before launching makes a wrong screen fail here rather than at
        // a later step.
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return launch(screen, intent[0]);
    }

    /** Taps the view that shows the given text (buttons drawn as plain text views, without an id). */
    static void press(Activity activity, int text) {
        // Searches from the decor view, so dialog-free screen text and buttons are both reached;
        // Button is a TextView, so it matches too.
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull(activity.getString(text), view);
        view.performClick();
        idle();
    }

    /**
     * Depth-first, parent before children and children in order. It returns the first TextView
     * whose whole text equals the given text, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
