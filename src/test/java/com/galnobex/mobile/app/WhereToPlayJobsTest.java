/*
 * Covers the nearby-places list reached from the home tile, with location on or off, plus the city
 * picker and the filter screen. With a fix the list shows places around it on rows and map;
 * otherwise it sends the user to a prompt that picks a city. The filter writes the chosen sport,
 * amenity and city ids to preferences, and the list uses them when it resumes. openFromHome builds
 * the list through a controller, so tests can pause, resume, recreate and destroy it. @Before
 * resets the list's statics, which would otherwise carry between tests.
 */
package com.galnobex.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnobex.mobile.app.adapter.StadiumAdapter;
import com.galnobex.mobile.app.ativities.Filter;
import com.galnobex.mobile.app.ativities.MainActivity;
import com.galnobex.mobile.app.ativities.WhereToPlayDetailActivity;
import com.galnobex.mobile.app.ativities.WhereToPlayGpsEnableActivity;
import com.galnobex.mobile.app.ativities.WhereToPlayListActivity;
import com.galnobex.mobile.app.image.PreferenceStore;
import com.galnobex.mobile.app.model.ContactDetails;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Places to play near me (list and map), a city when GPS is off, the filter. */
public class WhereToPlayJobsTest extends AppRobolectric {

    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * The app's preference store. The Before step writes flags into it and tests read the filter's
     * saved ids from it.
     */
    private final PreferenceStore store = new PreferenceStore(app);

    @Before
    public void languageAndTermsChosen() {
        store.put("selected_lang", "en");
        store.put("is_terms_condition_dialog", true);
        // The list screen's statics live as long as the JVM, as they would for the app's process.
        WhereToPlayListActivity.gpsPromptShown = false;
        // Clearing the coordinates stops a previous test's position being listed again.
        WhereToPlayListActivity.latitude = 0;
        WhereToPlayListActivity.longitude = 0;
    }

    /** Location on with a fix in Karnal and the permission held (or off), then the home tile. */
    private ActivityController<WhereToPlayListActivity> openFromHome(boolean gps) {
        // Location on or off for the whole device (each screen asks its own LocationManager).
        shadowOf(locations).setLocationEnabled(gps);
        // Only the on case gets the permission and a fix. With gps false the tile still leads to
        // the list, which then starts the prompt.
        if (gps) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(29.69);
            fix.setLongitude(76.99);
            shadowOf(locations).simulateLocation(fix);
        }
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ll_where);
        Intent intent = started(main);
        assertEquals(WhereToPlayListActivity.class.getName(), intent.getComponent().getClassName());
        // Built through a controller instead of launch, keeping the lifecycle handle; setup
        // carries the activity through to resumed.
        return Robolectric.buildActivity(WhereToPlayListActivity.class, intent).setup();
    }

    private static String count(Activity list) {
        // The count label is what tests wait on as the sign a listing has been applied.
        return ((TextView) list.findViewById(R.id.count)).getText().toString();
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Waits for the list to hold rows and lays them out. */
    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView view = list(activity, id);
        // Needs at least one row, so a listing that comes back empty waits until waitUntil gives
        // up.
        waitUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() > 0);
        layout(view);
        return view;
    }

    private static void layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2000);
    }

    /** A finger tap on a row of a list that listens through RecyclerItemClickListener. */
    private static void tapRow(RecyclerView view, int position) {
        // position indexes laid-out children, which matches the adapter position only while the
        // list is unscrolled.
        View row = view.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Down and up at the same point, the up's event time 50 ms later, make a short press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the work the touch handler queued run.
        idle();
    }

    /** Ticks the checkbox of the filter row labelled text, once the list shows it. */
    private static void tick(Activity filter, String text) {
        RecyclerView view = list(filter, R.id.filterrecycle);
        // Filter options load asynchronously. The row is looked up again after the wait, because
        // each lookup lays the list out anew.
        waitUntil(() -> filterRow(view, text) != null);
        filterRow(view, text).findViewById(R.id.filtercheck).performClick();
    }

    private static View filterRow(RecyclerView view, String text) {
        // Each call lays out again to pick up rows added since. Only laid-out rows are searched,
        // so a label beyond the fixed height is never found.
        layout(view);
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (((TextView) row.findViewById(R.id.filtertext)).getText().toString().equals(text)) {
                return row;
            }
        }
        return null;
    }

    private static String rowText(RecyclerView view, int position, int id) {
        return ((TextView) view.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static GoogleMap map(Activity list) {
        // A one-slot array lets the lambda store the map. It is read right after getMapAsync, so
        // it stays null unless the callback runs before that.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) list.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void nearMeListsPlacesOnTheListAndMapAndOpensOne() throws Exception {
        WhereToPlayListActivity list = openFromHome(true).get();

        waitUntil(() -> count(list).equals("5 Places to play"));
        // started returns null when nothing was started, so no prompt was opened over the list.
        assertNull("no GPS prompt over the list while GPS is on", started(list));
        RecyclerView places = rows(list, R.id.recycle);
        assertEquals("Karnal Sports Stadium", rowText(places, 0, R.id.tv_stadium_name));
        // A marker per place (the map stand-in keeps them unseen, as the real map keeps them
        // drawn); the camera ends on the last, farthest one.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        assertEquals(5, ((List<?>) markers.get(map(list))).size());
        // Compared with a 0.001 tolerance, since the longitude is a double.
        assertEquals(73.77, map(list).getCameraPosition().target.longitude, 0.001);

        places.getChildAt(0).performClick();
        Intent details = started(list);
        assertEquals(WhereToPlayDetailActivity.class.getName(), details.getComponent().getClassName());
        // The detail screen gets the place id inside the "bundle" extra, the same shape the
        // bundle-only detail test sends.
        assertEquals("501", details.getBundleExtra("bundle").getString("nid"));
    }

    @Test
    public void gpsOffPicksACityAndListsItsPlaces() {
        ActivityController<WhereToPlayListActivity> controller = openFromHome(false);
        WhereToPlayListActivity list = controller.get();
        Intent prompt = started(list);
        // With location off the prompt carries "gps"; a missing permission sends "permission"
        // instead, as a later test checks.
        assertEquals("gps", prompt.getStringExtra("gps"));

        WhereToPlayGpsEnableActivity picker = launch(WhereToPlayGpsEnableActivity.class, prompt);
        // A typed prefix narrows the city list, and the first row is the match checked below.
        type(picker, R.id.edttxt, "pun");
        RecyclerView cities = rows(picker, R.id.city_listvw);
        assertEquals("Pune", rowText(cities, 0, R.id.city_name));
        assertEquals("Maharashtra", rowText(cities, 0, R.id.state_name));
        tapRow(cities, 0);
        // Picking a city finishes the picker.
        assertTrue(picker.isFinishing());

        // The list applies the chosen city on resume, so the count changes only after this pause
        // and resume.
        controller.pause().resume();
        waitUntil(() -> count(list).equals("1 Places to play"));
        assertEquals("Pune Sports City", rowText(rows(list, R.id.recycle), 0, R.id.tv_stadium_name));
        // filter_count is shown once a city choice is active.
        assertEquals(View.VISIBLE, list.findViewById(R.id.filter_count).getVisibility());

        // The filter shows the same choice.
        click(list, R.id.filter_button);
        Filter filter = launch(Filter.class, started(list));
        // The filter opens with the city already chosen, so its count and text match the picker's
        // choice.
        assertEquals("1", ((TextView) filter.findViewById(R.id.city_count)).getText().toString());
        assertEquals("Maharashtra, Pune", ((TextView) filter.findViewById(R.id.edttxt)).getText().toString());
    }

    @Test
    public void filterBySportAmenityAndCityNarrowsTheNextListing() {
        ActivityController<WhereToPlayListActivity> controller = openFromHome(true);
        WhereToPlayListActivity list = controller.get();
        waitUntil(() -> count(list).equals("5 Places to play"));

        click(list, R.id.filter_button);
        Filter filter = launch(Filter.class, started(list));
        tick(filter, "Football");
        // Amenities and cities are separate tabs, opened by their buttons before ticking or
        // typing.
        click(filter, R.id.amenitiesfilter);
        tick(filter, "First Aid");
        click(filter, R.id.cityfilter);
        type(filter, R.id.edttxt, "pune");
        tapRow(rows(filter, R.id.city_listvw), 0);
        click(filter, R.id.apply);
        assertTrue(filter.isFinishing());
        // Apply stores the ids of the ticked sport, amenity and city, as the server's option lists
        // give them.
        assertEquals("206", store.getOrDefault("sports_id", ""));
        assertEquals("305", store.getOrDefault("amenities_id", ""));
        assertEquals("201", store.getOrDefault("city_id", ""));

        controller.pause().resume();
        waitUntil(() -> count(list).equals("1 Places to play"));
        assertEquals("Pune Sports City", rowText(rows(list, R.id.recycle), 0, R.id.tv_stadium_name));
    }

    @Test
    public void emptyFilterIsRefusedAndAListingWithNoPlaceEmptiesTheList() {
        ActivityController<WhereToPlayListActivity> controller = openFromHome(true);
        WhereToPlayListActivity list = controller.get();
        waitUntil(() -> count(list).equals("5 Places to play"));

        click(list, R.id.filter_button);
        Filter filter = launch(Filter.class, started(list));
        click(filter, R.id.apply);
        // With nothing ticked, Apply shows a toast and the filter stays open.
        assertEquals("Please choose at least one filter", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        // No place offers archery: the backend answers 314.
        tick(filter, "Archery");
        click(filter, R.id.apply);
        controller.pause().resume();
        waitUntil(() -> count(list).equals("0 Places to play"));
        // An empty listing clears the rows shown before, not just the count.
        assertEquals(0, list(list, R.id.recycle).getAdapter().getItemCount());
    }

    @Test
    public void missingPermissionKeepsThePromptOpenUntilGranted() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ll_where);
        Intent intent = started(main);
        // With no permission held, the tile goes straight to the prompt, marked "permission".
        assertEquals("permission", intent.getStringExtra("gps"));

        WhereToPlayGpsEnableActivity prompt = launch(WhereToPlayGpsEnableActivity.class, intent);
        assertFalse(prompt.isFinishing());
        click(prompt, R.id.turn_on_location);
        // The system permission dialog shows up as a started intent with the platform's
        // request-permissions action.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(prompt).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(prompt).getAction());

        // The user allows it in the system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The test calls the result callback itself, after granting, as the system would on the
        // user's answer.
        prompt.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the prompt moves on to MainActivity.
        assertEquals(MainActivity.class.getName(), started(prompt).getComponent().getClassName());
    }

    @Test
    public void termsNotYetAcceptedOpenFirstAndNothingLoadsBehindThem() {
        // With the terms not accepted, the list opens the terms screen first.
        store.put("is_terms_condition_dialog", false);
        WhereToPlayListActivity list = openFromHome(true).get();
        assertEquals("com.galnobex.mobile.app.ativities.FirstTimeTermsConditionActivity",
                started(list).getComponent().getClassName());
        idle();
        // No dialog at all shows the listing request was never begun behind the terms.
        assertNull("no listing's progress dialog behind the terms", ShadowDialog.getLatestDialog());
    }

    @Test
    public void withNoFixYetAChosenCityIsListedAgainAfterTurningThePhoneAndClosedScreensStopListening() {
        // Location on and permission granted but no simulated fix, so the list registers for
        // updates and waits.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ll_where);
        ActivityController<WhereToPlayListActivity> controller = Robolectric.buildActivity(WhereToPlayListActivity.class, started(main)).setup();
        WhereToPlayListActivity list = controller.get();
        idle();
        // The list activity itself is the listener registered with LocationManager.
        assertTrue("waits for a fix", shadowOf(locations).getLocationUpdateListeners().contains(list));

        click(list, R.id.filter_button);
        Filter filter = launch(Filter.class, started(list));
        click(filter, R.id.cityfilter);
        type(filter, R.id.edttxt, "pune");
        tapRow(rows(filter, R.id.city_listvw), 0);
        click(filter, R.id.apply);
        controller.pause().resume();
        waitUntil(() -> count(list).equals("1 Places to play"));

        // Turning the phone makes the screen anew.
        controller.recreate();
        // recreate builds a new instance. The old one must have stopped listening, and the new one
        // lists the chosen city again without a fix.
        WhereToPlayListActivity turned = controller.get();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(list));
        waitUntil(() -> count(turned).equals("1 Places to play"));
        // A full teardown must also remove the new instance's listener.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(turned));
    }

    @Test
    public void aReusedCardOfAPlaceWithoutPhotoShowsNoEarlierPhoto() {
        WhereToPlayListActivity list = openFromHome(true).get();
        waitUntil(() -> count(list).equals("5 Places to play"));
        // The first card, holding a real photo before it is reused below.
        RecyclerView.ViewHolder card = rows(list, R.id.recycle).findViewHolderForAdapterPosition(0);
        ImageView photo = card.itemView.findViewById(R.id.iv_location);
        // Picasso hands its results on in batches a moment apart.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Ticks the clock until the photo replaces the placeholder, so the card really holds
            // an earlier photo.
            return shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.no_image;
        });

        // This place has no photo, so binding it into the same holder must swap the earlier photo
        // for the no_image placeholder and show its caption.
        ContactDetails bare = new ContactDetails();
        bare.setState("Town Ground");
        bare.setCountry("Karnal");
        bare.setMobile("0");
        bare.setName("Sector 4\nKarnal\nHaryana - 132001");
        new StadiumAdapter(new ArrayList<>(Collections.singletonList(bare)), list, null).onBindViewHolder(card, 0);
        assertEquals(R.drawable.no_image, shadowOf(photo.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.no_image_text).getVisibility());
    }
}
