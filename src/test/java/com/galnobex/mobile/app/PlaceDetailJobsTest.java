/*
 * Exercises the place detail screen from every entry point: a row of the nearby list, a shared
 * link resolved through the manifest, and a bare bundle. It checks what the screen shows and the
 * feedback dialog with its login gate and field checks. It also covers the full review list with
 * its rating bars and the intents for booking, directions, call and e-mail. Most tests enter
 * through openLink, which checks the link resolves to the detail activity and then waits in loaded
 * for the reviews list's adapter before reading. Lists are given a fixed layout by recycler, so
 * their rows exist as child views to click and read.
 */
package com.galnobex.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.ativities.FeedbackListActivity;
import com.galnobex.mobile.app.ativities.WhereToPlayDetailActivity;
import com.galnobex.mobile.app.ativities.WhereToPlayListActivity;
import com.galnobex.mobile.app.adapter.AmenitiesAdapter;
import com.galnobex.mobile.app.adapter.SportsAdapter;
import com.galnobex.mobile.app.model.MenuItem2;
import com.galnobex.mobile.app.image.PreferenceStore;
import com.synnapps.carouselview.CarouselView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;

/** A place's details, rating and reviews, booking, directions, call and e-mail. */
public class PlaceDetailJobsTest extends AppRobolectric {

    /**
     * Application context shared by the preference store, package manager and location service
     * lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void languageAndTermsChosen() {
        // Set before every test, so each starts with a language chosen and the terms accepted,
        // whatever earlier tests stored.
        PreferenceStore store = new PreferenceStore(app);
        store.put("selected_lang", "en");
        store.put("is_terms_condition_dialog", true);
    }

    /** The screen the activity started last, launched as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Checks that the last started intent targets the expected class, then launches with that
        // same intent so its extras and data travel along.
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    private static WhereToPlayDetailActivity loaded(WhereToPlayDetailActivity detail) {
        // Waiting on the adapter rather than a fixed time lets the asynchronous reviews load
        // finish before the screen is read.
        waitUntil(() -> recycler(detail, R.id.feedbackrecycle).getAdapter() != null);
        return detail;
    }

    /** A shared link, resolved through the manifest's intent filter. */
    private WhereToPlayDetailActivity openLink(String nid) {
        // The link's last path segment is the place id. Each id used below opens a different place
        // from the server.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.sportsapp.example/where-to-play/" + nid));
        // resolveActivity returns null when no filter matches, which would fail here with a
        // NullPointerException rather than an assert message.
        assertEquals(WhereToPlayDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return loaded(launch(WhereToPlayDetailActivity.class, link));
    }

    /** Rows of a list laid out, as on a phone screen. */
    private static RecyclerView recycler(Object holder, int id) {
        // Accepts an activity or a dialog, because the booking popup's list lives in a dialog; any
        // other holder type throws ClassCastException.
        RecyclerView view = holder instanceof Activity ? ((Activity) holder).findViewById(id)
                : ((Dialog) holder).findViewById(id);
        // Off a real screen a RecyclerView has no children until measured and laid out. Fixed 720
        // by 2000 pixel bounds give its rows a place so getChildAt and
        // findViewHolderForAdapterPosition return them.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2000);
        return view;
    }

    /**
     * Waiting for the login screen to finish is taken as success. Later launches in the same test
     * then run as the logged-in user.
     */
    private void logIn() {
        LoginActivity login = launch(LoginActivity.class);
        logIn(login, "asha", "Asha@1234");
        waitUntil(login::isFinishing);
    }

    @Test
    public void aPlaceOpensFromTheListWithItsDetails() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers on, the fine-location permission and a simulated fix let the list query
        // places near that point.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location karnal = new Location(LocationManager.NETWORK_PROVIDER);
        karnal.setLatitude(29.69);
        karnal.setLongitude(76.99);
        shadowOf(locations).simulateLocation(karnal);
        WhereToPlayListActivity list = launch(WhereToPlayListActivity.class);
        waitUntil(() -> recycler(list, R.id.recycle).getAdapter() != null);
        // Rows of this list answer a plain performClick, unlike the touch-driven lists elsewhere.
        recycler(list, R.id.recycle).getChildAt(0).performClick();

        WhereToPlayDetailActivity detail = loaded(next(list, WhereToPlayDetailActivity.class));
        String shown = screenText(detail);
        for (String text : new String[]{"Karnal Sports Stadium", "Sector 12\nNear Mini Secretariat \nKarnal\nHaryana - 132001",
                "Athletics", "Football", "Hockey", "Parking", "Floodlights", "Name: R. K. Sharma", "2 Reviews",
                "Good ground, parking fills up in the evening.", "Meena", "Book Now"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // CarouselView keeps its ViewPager as its first child. A count of 2 means both of the
        // place's photos reached the carousel.
        ViewPager photos = (ViewPager) ((CarouselView) detail.findViewById(R.id.carouselView)).getChildAt(0);
        assertEquals(2, photos.getAdapter().getCount());
        // The list's rating 4.5 shows four full stars.
        assertEquals(R.drawable.new_full_star, shadowOf(((ImageView) detail.findViewById(R.id.starimg4)).getDrawable()).getCreatedFromResId());
        // The fifth star is not full, so 4.5 is not rounded up to five stars.
        assertFalse(R.drawable.new_full_star == shadowOf(((ImageView) detail.findViewById(R.id.starimg5)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPlaceOpensFromASharedLink() {
        // A shared link skips the list, so everything shown comes from the id in the link alone.
        String shown = screenText(openLink("504"));
        assertTrue(shown, shown.contains("New Delhi Sports Complex") && shown.contains("3 Reviews"));
    }

    @Test
    public void aLoggedInUserRatesAndReviewsAPlace() {
        logIn();
        WhereToPlayDetailActivity detail = openLink("502");
        click(detail, R.id.upper);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) form.findViewById(R.id.rating)).setRating(4);
        ((EditText) form.findViewById(R.id.feedback)).setText("Mats are new, good coaching.");
        // The positive button posts stars and text. The thanks toast comes after the server's
        // reply, so it is awaited.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));

        // A new form starts with no stars: the last dialog's rating is not posted again.
        click(detail, R.id.upper);
        // A new dialog is built on every click, so the latest one is fetched again.
        form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.feedback)).setText("Sent again without stars.");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only idle, no wait: the missing-stars check fails before any request, so its toast
        // exists once the looper has run.
        idle();
        assertEquals(app.getString(R.string.rating_start_error), ShadowToast.getTextOfLatestToast());

        // Reopening the link reloads reviews from the server, so the posted review must appear
        // with the count raised.
        String shown = screenText(openLink("502"));
        assertTrue(shown, shown.contains("Mats are new, good coaching.") && shown.contains("2 Reviews"));
    }

    @Test
    public void theFeedbackFormChecksItsFieldsAndALoginComesFirst() {
        WhereToPlayDetailActivity detail = openLink("505");
        click(detail, R.id.upper);
        // Without a login the screen shows a support-library dialog, which ShadowAlertDialog does
        // not track, so it is found through ShadowDialog.
        android.support.v7.app.AlertDialog needLogin = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(needLogin.getWindow().getDecorView()).contains(app.getString(R.string.this_feature_user_login)));
        // The negative button of this dialog is the one that leads to the login screen.
        needLogin.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());

        logIn();
        detail = openLink("505");
        click(detail, R.id.upper);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.feedback)).setText("No stars given");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Text without stars fails the star check first.
        assertEquals(app.getString(R.string.rating_start_error), ShadowToast.getTextOfLatestToast());

        click(detail, R.id.upper);
        form = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) form.findViewById(R.id.rating)).setRating(5);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Stars without text then fails the text check. Each toast replaces the last, so both
        // checks are seen on their own.
        assertEquals(app.getString(R.string.feedback_blank_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allReviewsShowWithTheRatingBars() {
        WhereToPlayDetailActivity detail = openLink("504");
        click(detail, R.id.viewrating);
        // viewrating starts the full review list as a new screen.
        FeedbackListActivity reviews = next(detail, FeedbackListActivity.class);
        waitUntil(() -> recycler(reviews, R.id.feedback).getAdapter() != null);

        String shown = screenText(reviews);
        for (String text : new String[]{"Priya", "Crowded on weekends.", "Basketball court surface needs repair.",
                "3.3", "3 Ratings", "3 Reviews"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // Bar widths are set from the review counts. A rating with no share gets width zero.
        assertEquals(33 + 10, reviews.findViewById(R.id.star5).getLayoutParams().width);
        assertEquals(0, reviews.findViewById(R.id.star4).getLayoutParams().width);
    }

    @Test
    public void reviewsLoadingClosesWhenTheNetworkFails() {
        WhereToPlayDetailActivity detail = openLink("504");
        click(detail, R.id.viewrating);
        // The network goes down: every connection is refused.
        ProxySelector network = ProxySelector.getDefault();
        // The original selector is saved first and restored in finally, so later tests reach the
        // server again.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            // The list is launched only after the proxy swap, so its load meets the failure.
            next(detail, FeedbackListActivity.class);
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog is captured while the request is pending, so it can be checked as
            // dismissed after the error.
            assertTrue(loading instanceof ProgressDialog);
            waitUntil(() -> app.getString(R.string.volley_error).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(loading.isShowing());
        } finally {
            ProxySelector.setDefault(network);
        }
    }

    @Test
    public void bookNowOpensTheBookingPartnersPage() {
        WhereToPlayDetailActivity detail = openLink("504");
        click(detail, R.id.booking);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // The popup is a dialog, so its list is laid out through the Dialog branch of recycler.
        RecyclerView partners = recycler(popup, R.id.poprecycler);
        assertEquals(2, partners.getAdapter().getItemCount());
        // Each partner row has its own booking button; the first opens that partner's page as a
        // view intent.
        partners.getChildAt(0).findViewById(R.id.booking).performClick();

        Intent book = started(detail);
        assertEquals(Intent.ACTION_VIEW, book.getAction());
        assertEquals("https://courtnow.example/v/504", book.getDataString());
    }

    @Test
    public void directionsLeadToThePlacesCoordinates() {
        WhereToPlayDetailActivity detail = openLink("501");
        click(detail, R.id.directionmap);
        // The destination is built from the place's latitude and longitude.
        assertEquals("http://maps.google.com/maps?&daddr=29.6857,76.9905", started(detail).getDataString());
    }

    @Test
    public void callDialsThePlacesNumberAfterTheDisclaimer() {
        WhereToPlayDetailActivity detail = openLink("502");
        click(detail, R.id.call);
        // The first click only shows the disclaimer dialog, so no intent has been started yet.
        assertNull(started(detail));
        // call_now starts ACTION_DIAL, which opens the dialer with the number but does not place
        // the call.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.call_now).performClick();
        Intent dial = started(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0180-2660002", dial.getDataString());

        // A place booked through the Sports Authority of India is dialled at once.
        detail = openLink("505");
        // For this place the click starts the dial intent directly, with no disclaimer between.
        click(detail, R.id.call);
        assertEquals("tel:020-27290005", started(detail).getDataString());
    }

    @Test
    public void emailWritesToThePlacesAddress() {
        WhereToPlayDetailActivity detail = openLink("503");
        click(detail, R.id.email);
        // The mail intent arrives wrapped in a chooser, so the SENDTO intent is read from
        // EXTRA_INTENT.
        Intent chooser = started(detail);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:kkr.aquatics@venues.example", mail.getDataString());
        // Starting the chooser leaves the detail screen open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aPlaceOpenedWithItsBundleAloneShowsTheLandmarkUnderItsAddress() {
        // Only nid and rate are given, the same keys the list passes inside "bundle". The rest
        // must come from the server.
        Bundle place = new Bundle();
        place.putString("nid", "501");
        place.putString("rate", "4.5");
        WhereToPlayDetailActivity detail = loaded(launch(WhereToPlayDetailActivity.class,
                new Intent(app, WhereToPlayDetailActivity.class).putExtra("bundle", place)));
        String shown = screenText(detail);
        // With only the bundle, the landmark line follows the last address line.
        assertTrue(shown, shown.contains("Haryana - 132001\nLandmark: Opposite the bus stand"));
    }

    /**
     * Counts toasts before posting and waits for the count to rise. This works even when the new
     * toast repeats an earlier toast's text.
     */
    private static void review(WhereToPlayDetailActivity detail, int stars, String text) {
        int shown = ShadowToast.shownToastCount();
        click(detail, R.id.upper);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) form.findViewById(R.id.rating)).setRating(stars);
        ((EditText) form.findViewById(R.id.feedback)).setText(text);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReusedReviewRowShowsAShortReviewInFull() {
        logIn();
        WhereToPlayDetailActivity detail = openLink("503");
        // The first review is long enough to be capped at two lines with a read-more link; the
        // second fits without one.
        review(detail, 4, "Olympic size pool with eight lanes, warm water in winter and coaches for every level. "
                + "Morning batches fill fast, so book a week ahead. Changing rooms are clean, the lockers work "
                + "well and there is a small cafe by the gate.");
        review(detail, 5, "Clean pool and friendly staff.");
        // Reopening the place loads both new reviews from the server.
        detail = openLink("503");
        click(detail, R.id.viewrating);
        FeedbackListActivity reviews = next(detail, FeedbackListActivity.class);
        waitUntil(() -> recycler(reviews, R.id.feedback).getAdapter() != null);

        RecyclerView list = recycler(reviews, R.id.feedback);
        // The order of the two reviews is not fixed here, so the long one's position is found from
        // where its text sits on screen.
        int longAt = screenText(reviews).indexOf("Olympic") < screenText(reviews).indexOf("Clean pool") ? 0 : 1;
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(longAt);
        assertEquals(2, ((TextView) row.itemView.findViewById(R.id.feedback)).getMaxLines());
        // Rebinding the long review's row with the short review, as a scrolled list reuses rows,
        // checks that the two-line cap and read-more link do not carry over.
        list.getAdapter().onBindViewHolder(row, 1 - longAt);
        assertEquals("Clean pool and friendly staff.", ((TextView) row.itemView.findViewById(R.id.feedback)).getText().toString());
        assertTrue(((TextView) row.itemView.findViewById(R.id.feedback)).getMaxLines() > 2);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.readmore).getVisibility());
    }

    /** A hidden (disabled) entry, then a shown one, as a reused grid cell of the place's screen. */
    @Test
    public void aReusedSportOrAmenityCellShowsAnEnabledEntry() {
        WhereToPlayDetailActivity detail = openLink("501");
        // hidden is never enabled, and its cell is expected to be hidden.
        MenuItem2 hidden = new MenuItem2();
        hidden.setLabel("Swimming Pool");
        MenuItem2 shown = new MenuItem2();
        shown.setLabel("Parking");
        shown.setEnabled(true);
        ArrayList<MenuItem2> items = new ArrayList<>(Arrays.asList(hidden, shown));
        // Both adapters share one list. Each binds into a holder taken from the screen's own grid,
        // so the cell already holds the place's state.
        RecyclerView.Adapter[] adapters = {new AmenitiesAdapter(items, detail), new SportsAdapter(items, detail)};
        int[] grids = {R.id.recycler_amenities, R.id.recycler_sports};
        for (int i = 0; i < grids.length; i++) {
            RecyclerView.ViewHolder cell = recycler(detail, grids[i]).findViewHolderForAdapterPosition(0);
            // The hidden entry is bound first. The enabled one, bound into the same cell, must
            // bring back both text and image.
            adapters[i].onBindViewHolder(cell, 0);
            assertEquals(View.GONE, cell.itemView.findViewById(R.id.textview).getVisibility());
            adapters[i].onBindViewHolder(cell, 1);
            assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.textview).getVisibility());
            assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.imageview).getVisibility());
        }
    }
}
