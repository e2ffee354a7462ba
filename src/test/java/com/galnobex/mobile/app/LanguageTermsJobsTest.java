/*
 * Tests the first-run journey from the launcher's language picker through the terms screen and the
 * intro video to the home screen, and what later launches show once it is done. The choices made
 * are kept in shared preferences: the language under "lang" and "selected_lang", and acceptance
 * under "is_terms_condition_dialog". Those values decide whether the picker stays open, sends the
 * user to the terms or goes straight home. The package-visible static helpers here, such as
 * firstRun, next, pick and tapLink, and HomeJobsTest's offline and drawer helpers, let the tests
 * drive the screens by their intents and assert on the screen each one starts.
 */
package com.galnobex.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.ativities.DialogActivity;
import com.galnobex.mobile.app.ativities.FirstTimeTermsConditionActivity;
import com.galnobex.mobile.app.ativities.IntroVideoActivity;
import com.galnobex.mobile.app.ativities.MainActivity;
import com.galnobex.mobile.app.ativities.SelectLanguageActivity;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Choose the language, accept the terms on first run, read the terms and the privacy policy. */
public class LanguageTermsJobsTest extends AppRobolectric {

    /**
     * Runs before every test, so no test sees the device id, and with it the backend's per-device
     * state, left by another test.
     */
    @Before
    public void device() {
        install();
    }

    /**
     * The app on a device: a fresh device id for each test (Robolectric leaves it unset; the backend
     * keeps what each device has seen).
     */
    static void install() {
        // OR-ing with Long.MIN_VALUE sets the top bit, so toHexString always gives 16 digits; for
        // example, 1 becomes 8000000000000001.
        String id = Long.toHexString(new Random().nextLong() | Long.MIN_VALUE);
        // The app reads this id when registering the device; the first test expects it to come
        // back stored under "imei".
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    static void installedVersion(String name) {
        // Changing versionName on the package info Robolectric keeps makes any later
        // PackageManager lookup by the app report the given version.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = name;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent launcherIntent() {
        // The launcher intent comes from the manifest, so the tests open the same screen a tap on
        // the app icon would.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Runs the main looper until the screen starts another one, and returns its intent. */
    static Intent next(Activity activity) {
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // found intent out of it.
        Intent[] out = new Intent[1];
        // The assignment inside the condition keeps the intent that made the condition true, so
        // the caller gets that same intent.
        waitUntil(() -> (out[0] = started(activity)) != null);
        return out[0];
    }

    static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Taps the row holding the given title on the language picker. */
    static void pick(Activity picker, int title) {
        ((View) picker.findViewById(title).getParent()).performClick();
    }

    /** Taps the link (clickable span) at the given place in a text. */
    static void tapLink(Activity activity, int id, int index) {
        TextView text = activity.findViewById(id);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[index].onClick(text);
    }

    /** The first run as a user makes it: English, both boxes ticked, accept, continue. The home screen's intent. */
    static Intent firstRun() {
        SelectLanguageActivity picker = launch(SelectLanguageActivity.class, launcherIntent());
        pick(picker, R.id.english_title);
        click(picker, R.id.next_button);
        FirstTimeTermsConditionActivity terms = launch(FirstTimeTermsConditionActivity.class, started(picker));
        // privace and affirm_layout are the two boxes the terms screen requires before accepting.
        click(terms, R.id.privace);
        click(terms, R.id.affirm_layout);
        click(terms, R.id.accepted);
        // next is used instead of started because the intro is started only after the looper has
        // run, not at the moment of the click.
        IntroVideoActivity intro = launch(IntroVideoActivity.class, next(terms));
        click(intro, R.id.intro_continue);
        return started(intro);
    }

    @Test
    public void choosingEnglishStoresItRegistersTheDeviceAndOpensTheTerms() {
        // The id is read before the picker runs, to compare with what the picker stores under
        // "imei".
        String deviceId = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        SelectLanguageActivity picker = launch(SelectLanguageActivity.class, launcherIntent());
        pick(picker, R.id.english_title);
        // The button label follows the picked language before Next is pressed.
        assertEquals("Next", ((TextView) picker.findViewById(R.id.next_button)).getText().toString());
        click(picker, R.id.next_button);

        assertScreen(FirstTimeTermsConditionActivity.class, started(picker));
        // The picker finishes after starting the terms, so Back from the terms does not return to
        // it.
        assertTrue(picker.isFinishing());
        SharedPreferences prefs = ((ApplicationUtility) app()).getPreferences();
        assertEquals("en", prefs.getString("lang", null));
        assertEquals(deviceId, prefs.getString("imei", null));
        assertEquals("en", new PreferenceStore(app()).getOrDefault("selected_lang", ""));
        // The registration answer is logged under the tag "response is : " once the backend
        // replies, so the test waits for that entry and then checks its status.
        waitUntil(() -> !ShadowLog.getLogsForTag("response is : ").isEmpty());
        String answer = ShadowLog.getLogsForTag("response is : ").get(0).msg;
        assertTrue(answer, answer.contains("\"status\":\"200\""));
    }

    @Test
    public void acceptingTheTermsOpensTheIntroThenHomeAndTheNextLaunchSkipsBoth() {
        Intent home = firstRun();
        assertScreen(MainActivity.class, home);
        // Accepting stores this flag, and the launch below is routed by it.
        assertTrue(new PreferenceStore(app()).getOrDefault("is_terms_condition_dialog", false));

        SelectLanguageActivity again = launch(SelectLanguageActivity.class, launcherIntent());
        // With a language and acceptance stored, the picker finishes at once and forwards straight
        // to home.
        assertTrue(again.isFinishing());
        assertScreen(MainActivity.class, started(again));
    }

    @Test
    public void termsScreenWantsBothBoxesAndANetwork() {
        SelectLanguageActivity picker = launch(SelectLanguageActivity.class, launcherIntent());
        click(picker, R.id.next_button); // Hindi, as preselected
        FirstTimeTermsConditionActivity terms = launch(FirstTimeTermsConditionActivity.class, started(picker));
        click(terms, R.id.privace);
        // Accept with only one box ticked shows the affirm error instead of going on.
        click(terms, R.id.accepted);
        assertTrue(screenText(terms).contains(terms.getString(R.string.i_affirm_error)));
        click(terms, R.id.affirm_layout);
        HomeJobsTest.offline();
        // With both boxes ticked but no network, accepting shows the connection message.
        click(terms, R.id.accepted);
        assertTrue(screenText(terms).contains(terms.getString(R.string.internet_connection)));
        // The flag is not written at all, not even as false, and no screen is started.
        assertFalse(new PreferenceStore(app()).contains("is_terms_condition_dialog"));
        assertNull(started(terms));

        // Without the flag the next launch still shows the terms, not the picker or home.
        SelectLanguageActivity again = launch(SelectLanguageActivity.class, launcherIntent());
        assertScreen(FirstTimeTermsConditionActivity.class, started(again));
    }

    @Test
    public void termsAndPrivacyOpenFromTheFirstRunScreenTheLoginScreenAndTheDrawer() {
        // Launched directly, without going through the picker first.
        FirstTimeTermsConditionActivity terms = launch(FirstTimeTermsConditionActivity.class);
        tapLink(terms, R.id.accept_terms_condition, 0);
        DialogActivity shown = launch(DialogActivity.class, next(terms));
        String text = screenText(shown);
        assertTrue(text, text.contains("Terms and Conditions"));
        assertTrue(text, text.contains("use its information on places to play"));

        // The second link in the same text opens the privacy policy.
        tapLink(terms, R.id.accept_terms_condition, 1);
        text = screenText(launch(DialogActivity.class, next(terms)));
        assertTrue(text, text.contains("Privacy Policy"));
        assertTrue(text, text.contains("Your location is used only to list places near you"));

        LoginActivity login = launch(LoginActivity.class);
        // The login screen's first link opens the same terms text.
        tapLink(login, R.id.accept_terms_condition, 0);
        assertTrue(screenText(launch(DialogActivity.class, next(login))).contains("use its information on places to play"));

        // The drawer shows the stored copy (first the bundled one) and refreshes it from the server.
        MainActivity home = launch(MainActivity.class, firstRun());
        waitUntil(() -> new PreferenceStore(app()).getOrDefault("is_data_copied", false));
        // The drawer item opens the privacy text; the check wants both the heading and a line from
        // the policy body.
        text = screenText(launch(DialogActivity.class, HomeJobsTest.drawer(home, R.id.nav_private_policy)));
        assertTrue(text, text.contains("Privacy Policy") && text.contains("We do not sell your details"));
        // Waits for the latest dialog, shown while the copy is refreshed, to close before the
        // terms item is opened from the drawer.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        text = screenText(launch(DialogActivity.class, HomeJobsTest.drawer(home, R.id.terms_condition)));
        assertTrue(text, text.contains("Terms and Conditions") && text.contains("use its information on places to play"));
    }

    @Test
    public void languageChangedFromTheDrawerIsUsedByTheNextScreens() {
        MainActivity home = launch(MainActivity.class, firstRun());
        SelectLanguageActivity picker = launch(SelectLanguageActivity.class, HomeJobsTest.drawer(home, R.id.nav_language));
        // Opened from the drawer, the picker stays open even though a language and acceptance are
        // stored.
        assertFalse(picker.isFinishing());
        pick(picker, R.id.hindi_title);
        // Picking Hindi changes the Next label to Hindi at once.
        assertEquals("आगे", ((TextView) picker.findViewById(R.id.next_button)).getText().toString());
        click(picker, R.id.next_button);

        MainActivity hindi = launch(MainActivity.class, started(picker));
        NavigationView nav = hindi.findViewById(R.id.nav_view);
        // The new home screen's drawer menu titles are in Hindi.
        assertEquals("लॉग इन", nav.getMenu().findItem(R.id.nav_login).getTitle().toString());
        assertEquals("hi", ((ApplicationUtility) app()).getPreferences().getString("lang", null));
        assertEquals("hi", new PreferenceStore(app()).getOrDefault("selected_lang", ""));

        // Back on the picker opened from the drawer returns home.
        picker = launch(SelectLanguageActivity.class, HomeJobsTest.drawer(hindi, R.id.nav_language));
        picker.onBackPressed();
        // Back from this picker starts the home screen rather than just closing it.
        assertScreen(MainActivity.class, started(picker));
    }
}
