/*
 * Tests for the home screen: banners and the copying of bundled data, the update check, tiles,
 * drawer items, login-gated items, share and exit. Each test starts from the device set-up shared
 * with LanguageTermsJobsTest and usually launches the home with its firstRun() intent. The small
 * helpers read the AlertDialog on screen and press its buttons. Each press idles the main looper,
 * so the button's effect can be asserted at once. Offline cases are made by clearing the active
 * network.
 */
package com.galnobex.mobile.app;

import static com.galnobex.mobile.app.LanguageTermsJobsTest.app;
import static com.galnobex.mobile.app.LanguageTermsJobsTest.assertScreen;
import static com.galnobex.mobile.app.LanguageTermsJobsTest.firstRun;
import static com.galnobex.mobile.app.LanguageTermsJobsTest.installedVersion;
import static com.galnobex.mobile.app.LanguageTermsJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.LoginJourney.RegistrationActivity;
import com.galnobex.mobile.app.LoginJourney.ResetPasswordActivity;
import com.galnobex.mobile.app.ativities.ApplyForNewAggrigator;
import com.galnobex.mobile.app.ativities.FAQActivity;
import com.galnobex.mobile.app.ativities.FeedbackForm;
import com.galnobex.mobile.app.ativities.FitnessActivity;
import com.galnobex.mobile.app.ativities.HowToPlayListingPage;
import com.galnobex.mobile.app.ativities.MainActivity;
import com.galnobex.mobile.app.ativities.ProfileActivity;
import com.galnobex.mobile.app.ativities.SelectLanguageActivity;
import com.galnobex.mobile.app.ativities.SettingsActivity;
import com.galnobex.mobile.app.ativities.SportsFeedsActivity;
import com.galnobex.mobile.app.ativities.WhereToPlayGpsEnableActivity;
import com.galnobex.mobile.app.ativities.WhereToPlayListActivity;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its tiles, drawer, notification badge, update check and share. */
public class HomeJobsTest extends AppRobolectric {

    @Before
    public void device() {
        // Every test starts after the same device set-up the language and terms tests use.
        LanguageTermsJobsTest.install();
    }

    static void offline() {
        // Clearing the active network makes the app see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static AlertDialog dialog() {
        Dialog shown = ShadowDialog.getLatestDialog();
        // Returns null both when the latest dialog is not an AlertDialog and when it has been
        // dismissed, so tests can assert that no dialog is showing.
        return shown instanceof AlertDialog && shown.isShowing() ? (AlertDialog) shown : null;
    }

    /** Taps a button of the dialog on screen; its listener runs from the main looper. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static String message(AlertDialog dialog) {
        // android.R.id.message is the framework view that holds an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Logs asha in from the home screen's drawer; the home screen's intent after the login. */
    static Intent logIn(MainActivity home) {
        LoginActivity login = launch(LoginActivity.class, drawer(home, R.id.nav_login));
        logIn(login, "asha", "Asha@1234");
        // Returns the intent the login screen started after logging in, which is then used to
        // launch the logged-in home.
        return next(login);
    }

    @Test
    public void homeShowsTheBannersAndCopiesTheBundledSportsData() {
        MainActivity home = launch(MainActivity.class, firstRun());
        ViewFlipper banners = home.findViewById(R.id.homeflipper1);
        PreferenceStore store = new PreferenceStore(app());
        // The flipper must hold all three banners and the bundled data must be marked as copied
        // before the rest of the test can rely on either.
        waitUntil(() -> banners.getChildCount() == 3 && store.getOrDefault("is_data_copied", false));
        assertTrue(banners.isFlipping());
        // The banners are expected to change every 5000 ms.
        assertEquals(5000, banners.getFlipInterval());
        // The slide on show holds the banner picture the backend serves.
        waitUntil(() -> {
            // Picasso hands finished pictures on in batches, 200 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) banners.getCurrentView()).getDrawable() != null;
        });

        LoginDatabaseHelper database = new LoginDatabaseHelper(app());
        // Fields 1 and 2 hold the same list in two languages, one of them Hindi, as their contents
        // show.
        assertTrue(database.getHtpListField(1).contains("\"Archery\""));
        assertTrue(database.getHtpListField(2).contains("\"तीरंदाजी\""));
        assertTrue(database.getHtpDetailField(118, 1).contains("\"nid\""));
        assertTrue(database.getHtpDetailField(118, 2).contains("\"nid\""));
        assertTrue(database.getTermsConditionsField(1).contains("privacy_policies"));
        assertTrue(database.getFilterSportsField(1).length() > 10);
        assertTrue(database.getApplyAggregatorField(1).length() > 10);

        // Offline, the next home screen shows the stored banner at once.
        offline();
        MainActivity offline = launch(MainActivity.class);
        // The offline launch is checked without waiting, so the three stored banners must be in
        // place as soon as the screen is set up.
        assertEquals(3, ((ViewFlipper) offline.findViewById(R.id.homeflipper1)).getChildCount());
    }

    @Test
    public void updateDialogShowsOnlyWhenTheServerVersionIsHigher() {
        Intent home = firstRun();
        launch(MainActivity.class, home);
        // Waits for the log entry written when the version answer arrives; idling once more lets
        // any dialog show. The versions match here, so no dialog may appear.
        waitUntil(() -> !ShadowLog.getLogsForTag("response is sam: ").isEmpty());
        idle();
        assertNull(dialog());

        // A lower installed version makes the same server answer count as newer.
        installedVersion("0.9");
        MainActivity older = launch(MainActivity.class, home);
        waitUntil(() -> dialog() != null);
        assertEquals("Newer version of app is available. Please update your app.", message(dialog()));
        // The positive button must open the app's Play Store page with a VIEW intent.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent store = started(older);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.galnobex.mobile.app", store.getDataString());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity home = launch(MainActivity.class, firstRun());
        LocationManager location = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the Where to Play tile opens the list directly, not the GPS screen.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(home, R.id.ll_how);
        assertScreen(HowToPlayListingPage.class, started(home));
        click(home, R.id.ll_where);
        assertScreen(WhereToPlayListActivity.class, started(home));
        click(home, R.id.ll_fitness);
        assertScreen(FitnessActivity.class, started(home));
        click(home, R.id.ll_news);
        assertScreen(SportsFeedsActivity.class, started(home));

        // GPS on but no location permission: the permission screen comes first.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(home, R.id.ll_where);
        Intent gps = started(home);
        assertScreen(WhereToPlayGpsEnableActivity.class, gps);
        // The "gps" extra tells the GPS screen that it is there to ask for the location
        // permission.
        assertEquals("permission", gps.getStringExtra("gps"));

        // The news and fitness tiles need a network.
        offline();
        click(home, R.id.ll_news);
        // Offline, the news tile starts no screen and shows the internet toast instead.
        assertNull(started(home));
        assertEquals(home.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        click(home, R.id.ll_fitness);
        assertNull(started(home));
        // Two toasts in total means the fitness tile was refused the same way as the news tile.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity home = launch(MainActivity.class, firstRun());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertScreen(HowToPlayListingPage.class, drawer(home, R.id.nav_how));
        assertScreen(WhereToPlayListActivity.class, drawer(home, R.id.nav_where));
        assertScreen(FitnessActivity.class, drawer(home, R.id.nav_fitness));
        assertScreen(SportsFeedsActivity.class, drawer(home, R.id.nav_news));
        assertScreen(ApplyForNewAggrigator.class, drawer(home, R.id.nav_aggregator));
        assertScreen(FAQActivity.class, drawer(home, R.id.icon_faq));
        assertScreen(LoginActivity.class, drawer(home, R.id.nav_login));
        Intent language = drawer(home, R.id.nav_language);
        assertScreen(SelectLanguageActivity.class, language);
        // The language screen opened from the drawer gets the "main" key in its intent.
        assertEquals("main", language.getStringExtra("key"));

        // The drawer of a screen built on NavigationBaseActivity hands the item to the home screen.
        WhereToPlayListActivity list = launch(WhereToPlayListActivity.class);
        // The drawer on this other screen does not open FAQ itself; it starts the home screen, and
        // the home then starts FAQ from that intent.
        Intent back = drawer(list, R.id.icon_faq);
        assertScreen(MainActivity.class, back);
        assertScreen(FAQActivity.class, started(launch(MainActivity.class, back)));
    }

    @Test
    public void loginGatedItemsAskForALoginUntilTheUserHasOne() {
        MainActivity home = launch(MainActivity.class, firstRun());
        // The notification badge stays hidden while no user is logged in.
        assertEquals(View.GONE, home.findViewById(R.id.icon_notification).getVisibility());
        for (int item : new int[]{R.id.nav_setting, R.id.feedback, R.id.report_abuse}) {
            assertNull(drawer(home, item));
            assertEquals(home.getString(R.string.this_feature_user_login), message(dialog()));
            // The positive button only dismisses the prompt; no screen is started.
            press(AlertDialog.BUTTON_POSITIVE);
        }
        drawer(home, R.id.feedback);
        press(AlertDialog.BUTTON_NEGATIVE);
        // The negative button of the login prompt leads to the login screen.
        assertScreen(LoginActivity.class, started(home));
        drawer(home, R.id.feedback);
        press(AlertDialog.BUTTON_NEUTRAL);
        // The neutral button leads to registration.
        assertScreen(RegistrationActivity.class, started(home));

        MainActivity loggedIn = launch(MainActivity.class, logIn(home));
        NavigationView nav = loggedIn.findViewById(R.id.nav_view);
        // Once logged in, the login item is retitled Logout.
        assertEquals(loggedIn.getString(R.string.logout), nav.getMenu().findItem(R.id.nav_login).getTitle().toString());
        assertScreen(ProfileActivity.class, drawer(loggedIn, R.id.nav_profile));
        assertScreen(ResetPasswordActivity.class, drawer(loggedIn, R.id.nav_reset));
        assertScreen(SettingsActivity.class, drawer(loggedIn, R.id.nav_setting));
        Intent suggestion = drawer(loggedIn, R.id.feedback);
        assertScreen(FeedbackForm.class, suggestion);
        assertEquals(0, suggestion.getIntExtra("type", -1));
        // The "type" extra selects the form variant: 0 for a suggestion, 1 for a report. The -1
        // default would expose a missing extra.
        assertEquals(1, drawer(loggedIn, R.id.report_abuse).getIntExtra("type", -1));
    }

    @Test
    public void shareTalentHuntAndExit() {
        MainActivity home = launch(MainActivity.class, firstRun());
        click(home, R.id.icon_share);
        Intent chooser = started(home);
        // The share button wraps a SEND intent in a chooser, and the shared text is only the
        // site's address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://web.playfield.example", share.getStringExtra(Intent.EXTRA_TEXT));

        share = drawer(home, R.id.share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        // The drawer's share item sends the share text followed by the Play Store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.share_app_str)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.galnobex.mobile.app"));

        Intent talent = drawer(home, R.id.nav_talent_hunt);
        // The talent hunt item opens its page with a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, talent.getAction());
        assertEquals("https://www.scouting.example/iFile/adminIndexPage", talent.getDataString());

        // Back asks before leaving; Cancel stays on the home screen.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exitmsg), message(dialog()));
        press(AlertDialog.BUTTON_NEGATIVE);
        // Cancel closes the exit dialog without finishing the home screen.
        assertNull(dialog());
        assertFalse(home.isFinishing());

        // OK closes every screen and ends the process: the exit is stopped here, the process being the test's.
        home.onBackPressed();
        SecurityManager before = System.getSecurityManager();
        // The replacement manager allows every permission check, so other code keeps working. It
        // turns System.exit into an exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // If pressing OK returns normally, no exit was attempted and the test fails.
            press(AlertDialog.BUTTON_POSITIVE);
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is put back even when the assertion fails, so later tests can
            // exit normally.
            System.setSecurityManager(before);
        }
        // The home screen was asked to finish before the exit was attempted.
        assertTrue(home.isFinishing());
    }
}
