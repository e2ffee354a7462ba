/*
 * Tests for the suggestion and report-abuse form, the FAQ screen and the aggregator contact
 * screen. A logged-in home screen comes from a real pass through the login screen. Each form is
 * launched with the intent the home's drawer started, so the form receives that intent's extras.
 * Photos are added by answering the form's gallery request with a small PNG written to the cache.
 * Completion is detected by counting "image:" log entries. Connectivity is switched through the
 * ConnectivityManager shadow, and a BackendLog checks what the upload carried.
 */
package com.galnobex.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.ativities.ApplyForNewAggrigator;
import com.galnobex.mobile.app.ativities.FAQActivity;
import com.galnobex.mobile.app.ativities.FeedbackForm;
import com.galnobex.mobile.app.ativities.MainActivity;
import com.galnobex.mobile.app.ativities.SelectLanguageActivity;
import com.galnobex.mobile.app.image.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

public class FeedbackFaqAggregatorJobsTest extends AppRobolectric {

    private static Application app() {
        // Permission grants and network state set on this shared application apply to every
        // activity launched in the same test.
        return RuntimeEnvironment.getApplication();
    }

    /** Logs asha in on the login screen; the home screen it opens. */
    private static MainActivity loggedInHome() {
        LoginActivity login = launch(LoginActivity.class);
        logIn(login, "asha", "Asha@1234");
        // Waits for the login screen to finish, which marks a completed login, before reading the
        // intent it started.
        waitUntil(login::isFinishing);
        return launch(MainActivity.class, started(login));
    }

    private static void online(boolean on) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // A null active network makes the app see no connection; otherwise a connected Wi-Fi
        // network is reported.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Picks one more photo from the gallery: a small PNG written to the app's cache. */
    private static void addPhoto(FeedbackForm form) throws Exception {
        // Counts the "image:" entries before the pick and waits for exactly one more, so each call
        // returns only after its own photo has been encoded.
        int encoded = ShadowLog.getLogsForTag("image:").size();
        pickPhoto(form, 8, 8);
        waitUntil(() -> ShadowLog.getLogsForTag("image:").size() == encoded + 1);
    }

    /** Picks a width x height photo from the gallery, not waiting for its encoding. */
    private static void pickPhoto(FeedbackForm form, int width, int height) throws Exception {
        click(form, R.id.capture_images);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the source dialog was tapped; idling lets its handler start the gallery
        // request.
        idle();
        // Takes the request started for a result; its EXTRA_INTENT is the wrapped GET_CONTENT
        // request checked on the next line.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The nanoTime suffix gives each pick its own file, so several photos in one test never
        // overwrite each other.
        File png = new File(form.getCacheDir(), "photo" + System.nanoTime() + ".png");
        // The file on disk is always 8 by 8; the size the app reads comes from the hint registered
        // on the next line.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Robolectric's MediaStore reads the picture back blank, at the size given here.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(png), width, height);
        // Delivers the pick to the form's onActivityResult with the file's URI as data, just as a
        // gallery would.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void suggestFacilitySendsTextPhotoAndLocation() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity home = loggedInHome();

        // The form is started with the intent the drawer produced, so it receives the extra that
        // selects the suggestion variant.
        FeedbackForm form = launch(FeedbackForm.class, drawer(home, R.id.feedback));
        assertTrue(screenText(form).contains("Suggest a Facility"));
        click(form, R.id.submit_button);
        // The empty-text error appears in the form's own views, not as a toast.
        assertTrue(screenText(form).contains("Please write your suggestion."));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.6857);
        fix.setLongitude(76.9905);
        fix.setTime(System.currentTimeMillis());
        // The form receives this GPS fix as a registered listener before sending, so the
        // suggestion has a location to attach.
        shadowOf(locations).simulateLocation(fix);
        addPhoto(form);
        type(form, R.id.suggestion_box, "A public swimming pool near Karnal bus stand");
        click(form, R.id.submit_button);
        // The form finishing is the sign that the backend accepted the submission.
        waitUntil(form::isFinishing);
        assertEquals("Thank you for your suggestion", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportAbuseSendsTextAndPhotos() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = loggedInHome();

        FeedbackForm form = launch(FeedbackForm.class, drawer(home, R.id.report_abuse));
        assertTrue(screenText(form).contains("Report Abuse"));
        // Text made only of spaces is treated as empty and gets the same validation message.
        type(form, R.id.suggestion_box, "   ");
        click(form, R.id.submit_button);
        assertTrue(screenText(form).contains("Please write the issue."));

        addPhoto(form);
        addPhoto(form);
        type(form, R.id.suggestion_box, "Broken glass on the court at the stadium");
        click(form, R.id.submit_button);
        waitUntil(form::isFinishing);
        assertEquals("Your report has been submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsLoginTakesFivePhotosAtMostAndNeedsNetwork() throws Exception {
        MainActivity guest = launch(MainActivity.class);
        // A guest gets no started screen from the drawer, only a dialog asking for a login.
        assertNull(drawer(guest, R.id.feedback));
        String asked = String.join("\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(asked, asked.contains("Please log in to use this feature."));

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        FeedbackForm form = launch(FeedbackForm.class, drawer(loggedInHome(), R.id.report_abuse));
        // Five photos fill the limit; the sixth tap on the capture button is refused with a toast.
        for (int i = 0; i < 5; i++) {
            addPhoto(form);
        }
        click(form, R.id.capture_images);
        assertEquals("You can add up to 5 photos.", ShadowToast.getTextOfLatestToast());

        // The network check happens before sending, so with no connection the form shows a toast
        // and stays open.
        online(false);
        type(form, R.id.suggestion_box, "Lights do not work");
        click(form, R.id.submit_button);
        assertEquals("No internet connection. Please check your network.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void suggestionBeforeAnyFixIsAnsweredAndLocationUpdatesStopWithTheForm() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The controller is kept so the test can drive the form through pause, stop and destroy
        // later.
        ActivityController<FeedbackForm> opened = Robolectric.buildActivity(FeedbackForm.class,
                drawer(loggedInHome(), R.id.feedback)).setup();
        FeedbackForm form = opened.get();
        type(form, R.id.suggestion_box, "A cycling track along the canal");
        click(form, R.id.submit_button);
        // No location has been simulated, so the submit is answered with a toast rather than
        // waiting indefinitely for a fix.
        waitUntil(() -> "Location is required".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // The form itself is registered as the location listener while it is open, and destroying
        // it must unregister it.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(form));
        opened.pause().stop().destroy();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(form));
    }

    @Test
    public void photosGoWithTheUploadAndStrayTapsAreHarmless() throws Exception {
        // No camera or location permission is granted before this launch.
        FeedbackForm form = launch(FeedbackForm.class, drawer(loggedInHome(), R.id.report_abuse));
        // The form's location request is still open, so Android cancels the camera request.
        click(form, R.id.capture_images);
        // With the camera request cancelled, the form reports a denial and adds no photo.
        assertEquals("Camera permission denied.", ShadowToast.getTextOfLatestToast());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        addPhoto(form);
        RecyclerView gallery = form.findViewById(R.id.image_gallery);
        // Measuring and laying out the gallery at 720 by 200 by hand makes the RecyclerView create
        // a row view for the first photo, so its close button can be found.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 720, 200);
        View close = gallery.getChildAt(0).findViewById(R.id.close_button);
        // A phone camera's photo added and the first row's close button tapped before the list is
        // laid out again; then the form is sent while the photo is still being encoded.
        pickPhoto(form, 4000, 3000);
        close.performClick();
        // After the second pick and the tap on the stale close button, the adapter still holds two
        // entries, and the upload below must carry the same count.
        assertEquals(2, gallery.getAdapter().getItemCount());

        // The log restores System.out when the block exits, even if an assertion fails inside it.
        try (BackendLog backend = new BackendLog()) {
            type(form, R.id.suggestion_box, "Nets torn at the practice pitch");
            click(form, R.id.submit_button);
            waitUntil(form::isFinishing);
            // The backend prints one line per answered call, including the photo count and the
            // text, so this checks what was actually sent.
            assertTrue(backend.contains("with 2 photo(s): Nets torn at the practice pitch"));
        }
    }

    @Test
    public void faqAnswersInTheChosenLanguageExpandAndCollapse() {
        SelectLanguageActivity picker = launch(SelectLanguageActivity.class);
        ((View) picker.findViewById(R.id.hindi_title).getParent()).performClick();
        // The language is picked by tapping the parent of the Hindi title, then Next. The choice
        // carries over to the FAQ screen opened below.
        click(picker, R.id.next_button);

        FAQActivity faq = launch(FAQActivity.class, drawer(launch(MainActivity.class), R.id.icon_faq));
        RecyclerView list = faq.findViewById(R.id.recyclerView);
        // The adapter is set only after the FAQ data arrives; settle() then runs the layout passes
        // that create the rows.
        waitUntil(() -> list.getAdapter() != null);
        settle();
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        String shown = String.join("\n", texts(row));
        assertTrue(shown, shown.contains("प्रश्न :- मैं अपने पास खेलने की जगह कैसे खोजूँ?"));
        View answer = row.findViewById(R.id.expandableLayout);
        // A collapsed answer has zero height.
        assertEquals(0, answer.getHeight());

        row.findViewById(R.id.question_layout).performClick();
        settle();
        assertTrue(answer.getHeight() > 0);
        // Expanding also turns the arrow by 180 degrees.
        assertEquals(180f, row.findViewById(R.id.button).getRotation(), 0f);
        shown = String.join("\n", texts(answer));
        assertTrue(shown, shown.startsWith("उत्तर :- कहाँ खेलें खोलें"));

        row.findViewById(R.id.question_layout).performClick();
        settle();
        // A second tap on the same question collapses the answer back to zero height.
        assertEquals(0, answer.getHeight());
    }

    @Test
    public void aggregatorContactShownOnlineAndStoredCopyOffline() {
        MainActivity home = launch(MainActivity.class);
        // Waits until the home screen has set is_data_copied, so the bundled aggregator data is
        // available offline.
        waitUntil(() -> new PreferenceStore(home).getOrDefault("is_data_copied", false));

        online(false);
        ApplyForNewAggrigator bundled = launch(ApplyForNewAggrigator.class, drawer(home, R.id.nav_aggregator));
        // Offline, before any server answer has been stored, the screen shows the bundled contact.
        assertTrue(screenText(bundled).contains("Facility Desk"));

        online(true);
        ApplyForNewAggrigator live = launch(ApplyForNewAggrigator.class, drawer(home, R.id.nav_aggregator));
        // Online, the contact fetched from the backend replaces the bundled one.
        waitUntil(() -> screenText(live).contains("Anil Mehta"));
        assertTrue(screenText(live).contains("partners@sportsportal.example"));

        online(false);
        ApplyForNewAggrigator saved = launch(ApplyForNewAggrigator.class, drawer(home, R.id.nav_aggregator));
        // Offline again, the screen shows the stored copy of the last server answer instead of the
        // bundled data.
        assertTrue(screenText(saved).contains("Anil Mehta"));
    }

    /** Lets layout passes and the 300 ms expand animation run. */
    private static void settle() {
        // Moves the looper clock on by 500 ms, past the 300 ms animation, and runs everything that
        // becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
