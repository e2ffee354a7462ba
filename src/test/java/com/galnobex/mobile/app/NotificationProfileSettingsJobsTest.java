/*
 * Tests for a logged-in user covering the notification bell and its list, editing the profile with
 * field checks and password confirmation, and choosing sports in the settings. Most tests start
 * through home(), which gives the device a new id, picks English and logs in, then follow the bell
 * or drawer intents from the home screen. Each backend request shows a progress dialog, so steps
 * wait for that dialog to close before they assert. The settings tests read the backend's answer
 * from the "responseData" log and depend on SettingsAdapter's static selectedIds list, which lives
 * as long as the test JVM.
 */
package com.galnobex.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.adapter.SettingsAdapter;
import com.galnobex.mobile.app.ativities.HowToPlayDetailNew;
import com.galnobex.mobile.app.ativities.MainActivity;
import com.galnobex.mobile.app.ativities.NotificationActivity;
import com.galnobex.mobile.app.ativities.ProfileActivity;
import com.galnobex.mobile.app.ativities.SelectLanguageActivity;
import com.galnobex.mobile.app.ativities.SettingsActivity;
import com.galnobex.mobile.app.ativities.WhereToPlayDetailActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The notification list, the profile and the settings of a logged-in user. */
public class NotificationProfileSettingsJobsTest extends AppRobolectric {

    /**
     * English chosen on the launcher screen of a device of its own (the backend keeps what each
     * device has seen), then a login through LoginActivity; returns the home screen it opens.
     */
    private static MainActivity home(String user, String password) {
        // nanoTime differs from call to call, so each home() call registers as a device the
        // backend has not seen.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        SelectLanguageActivity language = launch(SelectLanguageActivity.class);
        ((View) language.findViewById(R.id.english_title).getParent()).performClick();
        click(language, R.id.next_button);
        LoginActivity login = launch(LoginActivity.class);
        logIn(login, user, password);
        // LoginActivity finishes itself after a successful login, and the intent it started opens
        // the home screen.
        waitUntil(login::isFinishing);
        return launch(MainActivity.class, started(login));
    }

    private static void waitForDialogToClose() {
        // The dialog is captured before waiting, so the lambda watches this request's dialog and
        // not one a later request shows.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    private static void waitForText(Activity activity, String text) {
        waitUntil(() -> screenText(activity).contains(text));
    }

    @Test
    public void bellListsThisDevicesNotificationsAndOpensEach() {
        MainActivity home = home("asha", "Asha@1234");
        TextView badge = home.findViewById(R.id.not_count);
        // The badge becomes visible only once the counter request answers; for this device it
        // reports three.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.icon_notification).getVisibility());

        click(home, R.id.icon_notification);
        NotificationActivity list = launch(NotificationActivity.class, started(home));
        RecyclerView cards = list.findViewById(R.id.not_recycler);
        waitForText(list, "FLOODLIT COURTS OPEN AT NEW DELHI SPORTS COMPLEX");
        assertTrue(screenText(list).contains("LEARN THE RULES OF FOOTBALL"));

        // The first card, a place notification, opens the where-to-play detail for that place.
        cards.getChildAt(0).performClick();
        WhereToPlayDetailActivity place = launch(WhereToPlayDetailActivity.class, started(list));
        waitForText(place, "New Delhi Sports Complex");

        // The second card opens how-to-play for football, with the notification's title shown on
        // the detail screen.
        cards.getChildAt(1).performClick();
        HowToPlayDetailNew howToPlay = launch(HowToPlayDetailNew.class, started(list));
        waitForText(howToPlay, "Two teams kick a ball");
        assertTrue(screenText(howToPlay).contains("Learn the rules of football"));

        // The list was shown for the device the badge counts for, so a new home screen has no
        // badge once its counter has answered (Volley hands the answer on just after).
        click(list, R.id.iv_back_notification);
        // The BackendLog is closed by try-with-resources when the block ends, even if an assertion
        // fails.
        try (BackendLog backend = new BackendLog()) {
            MainActivity again = launch(MainActivity.class, started(list));
            waitUntil(() -> backend.contains("bell_icon_notification_counter -> 200"));
            // Wall-clock time is used, not the looper clock, since the answer is handed on outside
            // the main looper; 500 ms past the logged answer gives it time to reach the badge.
            long answered = System.currentTimeMillis();
            waitUntil(() -> System.currentTimeMillis() > answered + 500);
            assertEquals(View.GONE, again.findViewById(R.id.not_count).getVisibility());
        }
    }

    @Test
    public void notificationsLeftBeforeTheyArriveTakeTheirDialogAlong() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        // Resumed, with the main looper not yet run, so the answer has not been handed on.
        ActivityController<NotificationActivity> list = Robolectric.buildActivity(NotificationActivity.class)
                .create().start().resume();
        // The request's progress dialog is shown as soon as the screen resumes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        list.pause().stop().destroy();
        // Destroying the screen before the answer dismisses its dialog, so it does not stay on
        // screen after the screen is gone.
        assertFalse(progress.isShowing());
    }

    @Test
    public void profileIsShownEditedAndSaved() {
        MainActivity home = home("ravi", "Ravi@1234");
        // The drawer intent is kept so the same profile screen can be reopened after saving.
        Intent open = drawer(home, R.id.nav_profile);
        ProfileActivity profile = launch(ProfileActivity.class, open);
        TextView email = profile.findViewById(R.id.email);
        // The email field fills only after the profile request answers, so the test waits for it
        // before reading the other fields.
        waitUntil(() -> email.getText().toString().equals("ravi@mail.example"));
        assertEquals("Ravi Kumar", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("9812345678", ((TextView) profile.findViewById(R.id.contact)).getText().toString());

        type(profile, R.id.name, "Ravi K. Sharma");
        type(profile, R.id.contact, "9811122233");
        type(profile, R.id.email, "ravi.sharma@mail.example");
        click(profile, R.id.datepicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 7 is the eighth month; the reopened screen shows the
        // date in day-month-year form.
        picker.updateDate(2001, 7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(profile, R.id.male);
        // Saving with valid fields opens the password dialog instead of sending at once.
        click(profile, R.id.reg);
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.input_password)).setText("Ravi@1234");
        password.findViewById(R.id.submit).performClick();
        // The screen finishes only after the server accepts the password and the update.
        waitUntil(profile::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());

        ProfileActivity reopened = launch(ProfileActivity.class, open);
        TextView name = reopened.findViewById(R.id.name);
        waitUntil(() -> name.getText().toString().equals("Ravi K. Sharma"));
        assertEquals("9811122233", ((TextView) reopened.findViewById(R.id.contact)).getText().toString());
        assertEquals("ravi.sharma@mail.example", ((TextView) reopened.findViewById(R.id.email)).getText().toString());
        assertEquals("15-Aug-2001", ((TextView) reopened.findViewById(R.id.datepicker)).getText().toString());
        // The selected gender is drawn with white text, which is how the reopened screen shows the
        // saved choice.
        assertEquals(Color.WHITE, ((TextView) reopened.findViewById(R.id.male)).getCurrentTextColor());
    }

    @Test
    public void profileChecksEachFieldThenThePassword() {
        MainActivity home = home("asha", "Asha@1234");
        ProfileActivity profile = launch(ProfileActivity.class, drawer(home, R.id.nav_profile));
        waitUntil(() -> ((TextView) profile.findViewById(R.id.email)).length() > 0);
        // The stored date of birth is shown as soon as the profile loads.
        assertEquals("12-Apr-1995", ((TextView) profile.findViewById(R.id.datepicker)).getText().toString());

        // Each row breaks exactly one field and keeps the other two valid. Row 3, for example, has
        // a five-digit number and expects the mobile-number message.
        String[][] fields = {
                {"", "9876543210", "asha@mail.example"},
                {"Asha", "", "asha@mail.example"},
                {"Asha", "98765", "asha@mail.example"},
                {"Asha", "9876543210", ""},
                {"Asha", "9876543210", "asha@mail"}};
        // Messages are matched to rows by index, so both arrays must stay the same length and in
        // the same order.
        int[] messages = {R.string.nameerror, R.string.contacterror, R.string.vaild_mobile_error,
                R.string.emailerror, R.string.invalid_email_address};
        for (int i = 0; i < fields.length; i++) {
            // All three fields are retyped on every pass, so an error left from the previous row
            // cannot leak into this one.
            type(profile, R.id.name, fields[i][0]);
            type(profile, R.id.contact, fields[i][1]);
            type(profile, R.id.email, fields[i][2]);
            click(profile, R.id.reg);
            String message = profile.getString(messages[i]);
            assertTrue(message, screenText(profile).contains(message));
        }

        // A date of birth under 18 years ago, picked as the user would.
        type(profile, R.id.email, "asha@mail.example");
        click(profile, R.id.datepicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1 ten years before the current year is under 18 whatever today's date is.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 10, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(profile, R.id.reg);
        assertTrue(screenText(profile).contains(profile.getString(R.string.age_check)));

        // Cleared, the date is optional; then the password is asked for and checked by the server.
        click(profile, R.id.clear_text);
        click(profile, R.id.reg);
        Dialog password = ShadowDialog.getLatestDialog();
        // Submitting an empty password is rejected on the device with a toast, before anything is
        // sent.
        password.findViewById(R.id.submit).performClick();
        assertEquals(profile.getString(R.string.password_blank_error), ShadowToast.getTextOfLatestToast());
        ((TextView) password.findViewById(R.id.input_password)).setText("wrong");
        password.findViewById(R.id.submit).performClick();
        waitForText(profile, "Password is incorrect");
        // After the server rejects the password, the screen stays open for another try.
        assertFalse(profile.isFinishing());
    }

    @Test
    public void profileTakesAnEmailOnASubdomainWithDigitsHyphensAndCapitals() {
        ProfileActivity profile = launch(ProfileActivity.class, drawer(home("asha", "Asha@1234"), R.id.nav_profile));
        waitUntil(() -> ((TextView) profile.findViewById(R.id.email)).length() > 0);
        // The address has capitals, a digit, a hyphen and several dot-separated parts.
        type(profile, R.id.email, "Asha.Verma@Mail-2.Sports.example");
        click(profile, R.id.reg);
        assertFalse(screenText(profile).contains(profile.getString(R.string.invalid_email_address)));
        // No format error is shown and the password dialog appeared, so the address passed
        // validation.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.input_password));
    }

    @Test
    public void settingsKeepTickedSportsAndTheNotificationSwitch() {
        MainActivity home = home("asha", "Asha@1234");
        Intent open = drawer(home, R.id.nav_setting);
        SettingsActivity settings = launch(SettingsActivity.class, open);
        RecyclerView sports = settings.findViewById(R.id.sport);
        waitForText(settings, "Archery");
        // The 19 rows are 18 sports plus the Select All row at position 18.
        assertEquals(19, sports.getAdapter().getItemCount());
        assertTrue(screenText(settings).contains("Athletics"));

        for (int row : new int[]{0, 1}) {
            // Each tick is sent to the backend at once, so the test waits for its dialog before
            // the next tick.
            sports.getChildAt(row).findViewById(R.id.filtercheck).performClick();
            waitForDialogToClose();
        }
        Switch push = settings.findViewById(R.id.default_switch);
        assertFalse(push.isChecked());
        push.performClick();
        waitForDialogToClose();
        // No toast was shown at all while the ticks and the switch were saved.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The app's process ends before the next visit, and with it the adapter's static list.
        SettingsAdapter.selectedIds.clear();
        SettingsActivity reopened = launch(SettingsActivity.class, open);
        RecyclerView again = reopened.findViewById(R.id.sport);
        waitForText(reopened, "Archery");
        // The ticks and the switch come back from the backend, since the static list was emptied
        // before reopening.
        assertTrue(((CheckBox) again.getChildAt(0).findViewById(R.id.filtercheck)).isChecked());
        assertTrue(((CheckBox) again.getChildAt(1).findViewById(R.id.filtercheck)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.default_switch)).isChecked());

        // A further tick saves it with the ones kept, as the backend's answer says.
        ShadowLog.clear();
        CheckBox badminton = again.getChildAt(2).findViewById(R.id.filtercheck);
        assertFalse(badminton.isChecked());
        badminton.performClick();
        waitForDialogToClose();
        String answer = ShadowLog.getLogsForTag("responseData").get(0).msg;
        // Preferences are sent as comma-joined ids in row order, so ticking row 2 after rows 0 and
        // 1 sends three ids.
        assertTrue(answer, answer.contains("\"preference\":\"201,202,203\""));
    }

    /** Taps the sport's box as a finger would; the backend's answer to the change it sends. */
    private static String toggle(RecyclerView sports, int position) {
        // Scrolling and idling make sure a holder exists at the position before its box is looked
        // up.
        sports.scrollToPosition(position);
        idle();
        ShadowLog.clear();
        sports.getLayoutManager().findViewByPosition(position).findViewById(R.id.filtercheck).performClick();
        waitForDialogToClose();
        // Entry 0 is this change's answer only because the log was cleared just before the tap.
        return ShadowLog.getLogsForTag("responseData").get(0).msg;
    }

    @Test
    public void settingsSendTheSportsTickedOnScreen() {
        MainActivity home = home("ravi", "Ravi@1234");
        SettingsActivity settings = launch(SettingsActivity.class, drawer(home, R.id.nav_setting));
        RecyclerView sports = settings.findViewById(R.id.sport);
        waitForText(settings, "Archery");
        // Ticking row 0 alone sends just its id.
        assertTrue(toggle(sports, 0).contains("\"preference\":\"201\""));

        // A row's holder bound to another sport and back, as in scrolling, changes and sends nothing.
        RecyclerView.ViewHolder row = sports.findViewHolderForAdapterPosition(0);
        // Any new request would show a new dialog, so an unchanged latest dialog means nothing was
        // sent.
        Dialog sent = ShadowDialog.getLatestDialog();
        // Rebinding the holder to row 2 and back to row 0 must not fire the box's change handling.
        sports.getAdapter().onBindViewHolder(row, 2);
        sports.getAdapter().onBindViewHolder(row, 0);
        idle();
        assertEquals(sent, ShadowDialog.getLatestDialog());
        // The list still holds only row 0's id after the rebinding.
        assertEquals(Arrays.asList("201"), SettingsAdapter.selectedIds);

        // Unticking the only ticked sport, or Select All, leaves none chosen.
        assertTrue(toggle(sports, 0).contains("\"preference\":\"\""));
        // Row 0 is ticked again, Select All is ticked, then Select All is unticked, which sends an
        // empty preference.
        toggle(sports, 0);
        toggle(sports, 18);
        assertTrue(toggle(sports, 18).contains("\"preference\":\"\""));

        // Select All, one sport unticked, then Select All again: listed once.
        toggle(sports, 18);
        toggle(sports, 0);
        toggle(sports, 18);
        // The second Select All tick must not add "1000" to selectedIds a second time.
        assertEquals(1, Collections.frequency(SettingsAdapter.selectedIds, "1000"));

        // Select All, then Boxing unticked: the other 17 sports are kept.
        assertTrue(toggle(sports, 4).contains(
                "\"preference\":\"201,202,203,204,206,207,208,209,210,211,212,213,214,215,216,217,218\""));
    }
}
