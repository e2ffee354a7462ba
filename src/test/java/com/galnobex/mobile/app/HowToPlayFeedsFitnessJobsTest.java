/*
 * Robolectric tests that walk the how-to-play screens, the sports news feed and the fitness videos
 * the way a user would, launching each next activity from the intent the previous screen started.
 * Most tests first wait for MainActivity to copy its bundled sports documents into the database,
 * because the listing and detail screens read that copy offline. Later steps read back database
 * state written by earlier ones, such as stored sport copies, edited copies and stored posts,
 * after the network has been turned off. Rows are tapped with real touch events, so the adapters'
 * touch-driven click handling is exercised.
 */
package com.galnobex.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.ativities.FitnessActivity;
import com.galnobex.mobile.app.ativities.GalleryActivity;
import com.galnobex.mobile.app.ativities.HowToPlayDetailNew;
import com.galnobex.mobile.app.ativities.HowToPlayListingPage;
import com.galnobex.mobile.app.ativities.MainActivity;
import com.galnobex.mobile.app.ativities.SelectLanguageActivity;
import com.galnobex.mobile.app.ativities.SportsFeedsActivity;
import com.galnobex.mobile.app.ativities.YoutubePlaying;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** How to play a sport (list, overview, photos, rules), the sports news feed, fitness videos. */
public class HowToPlayFeedsFitnessJobsTest extends AppRobolectric {

    /** The home screen once MainActivity has copied the bundled sports documents into the database. */
    private static MainActivity home() {
        MainActivity home = launch(MainActivity.class);
        PreferenceStore store = new PreferenceStore(home);
        // Returning before the flag turns true would let the listing and detail screens find no
        // local copy and ask the backend instead, which is the path the second test takes on
        // purpose.
        waitUntil(() -> store.getOrDefault("is_data_copied", false));
        return home;
    }

    private static void offline(Context context) {
        // With a null active network the ConnectivityManager reports no connection, so every later
        // connectivity check in the test takes the offline branch; nothing here turns the network
        // back on.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Taps the row at the position as a finger would: a down and an up on its middle. */
    private static void tap(RecyclerView list, int position) {
        // findViewByPosition returns null for a row that is not laid out, so the row is scrolled
        // into view and the looper idled before it is looked up.
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the RecyclerView, which is the frame dispatchTouchEvent
        // expects; for example, a row at y 200 with height 100 is touched at y 250.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and up 50 ms apart at one point make a tap rather than a long press, and they
        // reach item touch listeners that performClick on the row would bypass.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the click handler posted, such as starting the next activity, so
        // started() can see it afterwards.
        idle();
    }

    @Test
    public void howToPlayShowsASportsOverviewPhotosAndRules() {
        MainActivity home = home();
        // The test launches the listing page from the intent the tile click started, so any extras
        // the home screen set are carried through.
        click(home, R.id.ll_how);
        HowToPlayListingPage list = launch(HowToPlayListingPage.class, started(home));
        RecyclerView sports = list.findViewById(R.id.sports_recycler);
        // The bundled copy holds 18 sports, with archery in the first row.
        assertEquals(18, sports.getAdapter().getItemCount());
        assertTrue(screenText(list).contains("ARCHERY"));

        tap(sports, 0);
        HowToPlayDetailNew detail = launch(HowToPlayDetailNew.class, started(list));
        String overview = screenText(detail);
        // The expected text lists the title, the tab labels and the outdoor and individual labels
        // in this order, one per line, so it also checks their order on screen.
        assertTrue(overview, overview.contains("Archery\nPlay\nOverview\nPhotos\nHow To Play\nOutdoor Sport\nIndividual Sport"));
        assertTrue(overview, overview.contains("Archers shoot arrows at a round target"));

        ((TabLayout) detail.findViewById(R.id.htp_tabs)).getTabAt(1).select();
        // Idling lets the Photos tab lay out its image gallery before a row of it is tapped.
        idle();
        tap((RecyclerView) detail.findViewById(R.id.image_gallery), 0);
        GalleryActivity gallery = launch(GalleryActivity.class, started(detail));
        ViewPager pages = gallery.findViewById(R.id.gallery_pager);
        assertEquals(1, pages.getAdapter().getCount());
        // Glide stores its Request in the target view's tag, so the tag shows an image load was
        // started for the page without waiting for the image itself.
        assertTrue(((ImageView) pages.getChildAt(0)).getTag() instanceof Request);

        ((TabLayout) detail.findViewById(R.id.htp_tabs)).getTabAt(2).select();
        // The rules tab shows the progress layout while it loads its sections; once it is gone,
        // the accordion rows exist and can be tapped.
        waitUntil(() -> detail.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertTrue(screenText(detail).contains("Objective of the Game\nNumber of Players"));
        RecyclerView rules = detail.findViewById(R.id.accordian_recyclerview);
        tap(rules, 0);
        // Advancing the main looper by 250 ms lets the expand animation and any delayed work
        // finish before the row's WebView is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        WebView page = rules.getLayoutManager().findViewByPosition(0).findViewById(R.id.webview);
        // The section body is loaded with loadDataWithBaseURL, and the shadow records the HTML
        // passed in its last such call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Score the most points"));

        // The sport's video row follows the last section and opens the video.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Position 4 is the row after the sections. Storage permission is granted before the tap,
        // so no permission request comes between the tap and the started view intent.
        tap(rules, 4);
        assertEquals("https://www.youtube.com/watch?v=archeryRules", started(detail).getDataString());
        ViewPager videos = detail.findViewById(R.id.htp_video_pager);
        // The play button on the first page of the video pager opens the video inside the app
        // instead, passing the same address as the "video" extra.
        videos.getChildAt(0).findViewById(R.id.play_button).performClick();
        Intent player = started(detail);
        assertEquals(YoutubePlaying.class.getName(), player.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=archeryRules", player.getStringExtra("video"));
    }

    @Test
    public void howToPlayReadsTheCopyInTheChosenLanguageOrAsksTheBackend() {
        // Before MainActivity's copy the list and a sport come from the backend, and are stored.
        HowToPlayListingPage list = launch(HowToPlayListingPage.class);
        RecyclerView sports = list.findViewById(R.id.sports_recycler);
        // The count reaches 18 only after the backend has answered, because no local copy exists
        // yet.
        waitUntil(() -> sports.getAdapter().getItemCount() == 18);
        LoginDatabaseHelper database = new LoginDatabaseHelper(list);
        // The English list is stored in column 1, the same column storeArchery treats as English.
        assertNotNull(database.getHtpListField(1));
        // Row 5 is football, stored under nid 106 once its detail has been fetched.
        tap(sports, 5);
        Intent football = started(list);
        HowToPlayDetailNew detail = launch(HowToPlayDetailNew.class, football);
        // "Team Sport" appears only after the fetched detail is bound, so this waits for the
        // backend round trip before the database is checked.
        waitUntil(() -> screenText(detail).contains("Team Sport"));
        assertTrue(database.getHtpDetailField(106, 1).contains("Football"));
        // Offline, a sport with no stored copy tells so.
        offline(list);
        // The football intent with only its nid changed to "107" asks for a sport that was never
        // fetched, so offline there is no stored copy to show. The nid travels as a string extra.
        launch(HowToPlayDetailNew.class, new Intent(football).putExtra("nid", "107"));
        assertEquals(list.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());

        // Hindi chosen on the launcher screen: the copied Hindi list and sport, offline.
        SelectLanguageActivity language = launch(SelectLanguageActivity.class);
        ((View) language.findViewById(R.id.hindi_title).getParent()).performClick();
        click(language, R.id.next_button);
        // home() waits for the copy, so the Hindi list and detail that follow are read from the
        // database while the device is still offline.
        MainActivity home = home();
        click(home, R.id.ll_how);
        list = launch(HowToPlayListingPage.class, started(home));
        assertTrue(screenText(list).contains("तीरंदाजी"));
        tap((RecyclerView) list.findViewById(R.id.sports_recycler), 0);
        HowToPlayDetailNew hindi = launch(HowToPlayDetailNew.class, started(list));
        // The Hindi outdoor and individual labels are followed directly by the Hindi description
        // of archery.
        assertTrue(screenText(hindi).contains("आउटडोर\nव्यक्तिगत\nतीरंदाज एक तय दूरी से गोल निशाने पर तीर चलाते हैं।"));
    }

    @Test
    public void newsFeedLoadsMoreOnScrollingAndKeepsThePostsForOffline() {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.ll_news);
        // The feed's intent is kept so the same screen can be relaunched later, once the device is
        // offline.
        Intent news = started(home);
        SportsFeedsActivity feed = launch(SportsFeedsActivity.class, news);
        RecyclerView posts = feed.findViewById(R.id.feeds_recycler);
        waitUntil(() -> screenText(feed).contains("National athletics meet opens in Pune"));
        // Near the end the list asks for the next page (a loading row meanwhile) until the backend
        // has no more (status 334); the second page may already be asked for before the scroll.
        posts.scrollBy(0, 100000);
        // The row-11 view-type check keeps a trailing loading row from passing as the twelfth post
        // while the next page is still on its way.
        waitUntil(() -> posts.getAdapter().getItemCount() == 12 && posts.getAdapter().getItemViewType(11) == 0);
        // A second scroll to the end asks once more, but the backend has nothing further, so the
        // count stays at 12.
        posts.scrollBy(0, 100000);
        idle();
        assertTrue(screenText(feed).contains("Fit India run: join the 5 km run this Sunday"));
        LoginDatabaseHelper database = new LoginDatabaseHelper(feed);
        // queryNumEntries counts the rows in tweets_list; 12 means one stored row per post across
        // both pages, with none written twice.
        assertEquals(12, DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "tweets_list"));

        offline(feed);
        // Offline, the relaunched feed can only show what was stored, so a count of 12 shows the
        // stored posts are what it displays.
        SportsFeedsActivity stored = launch(SportsFeedsActivity.class, news);
        assertEquals(12, ((RecyclerView) stored.findViewById(R.id.feeds_recycler)).getAdapter().getItemCount());
        assertTrue(screenText(stored).contains("National athletics meet opens in Pune"));
    }

    @Test
    public void fitnessVideosPlayForALoggedInUser() {
        LoginActivity login = launch(LoginActivity.class);
        logIn(login, "asha", "Asha@1234");
        // LoginActivity finishes itself after a successful login, and the intent it started opens
        // the home screen.
        waitUntil(login::isFinishing);
        MainActivity home = launch(MainActivity.class, started(login));
        click(home, R.id.ll_fitness);
        FitnessActivity fitness = launch(FitnessActivity.class, started(home));
        RecyclerView videos = fitness.findViewById(R.id.fitness_recycler);
        // The list fills from the backend, which answers with three videos for a logged-in user.
        waitUntil(() -> videos.getAdapter().getItemCount() == 3);
        assertTrue(screenText(fitness).contains("Ten minute warm-up\nStretching for runners"));

        tap(videos, 1);
        YoutubePlaying player = launch(YoutubePlaying.class, started(fitness));
        // The player loads the embed form of the chosen video's address into its WebView, and the
        // shadow records the last URL loaded.
        assertEquals("https://www.youtube.com/embed/Fit0Stretch",
                shadowOf((WebView) player.findViewById(R.id.youtube_web_view)).getLastLoadedUrl());
    }

    /** Replaces the stored copy of archery (nid 101) in the language's column with the edited one. */
    private static void storeArchery(LoginDatabaseHelper database, int column, String... dropped) throws Exception {
        // Reads the copy already stored in that column, so home() must have copied the documents
        // first; the JSONObject constructor throws if no parsable copy is there.
        JSONObject archery = new JSONObject(database.getHtpDetailField(101, column));
        for (String field : dropped) {
            // Fields are removed from the nested "data" object; JSONObject.remove on a key that is
            // absent just returns null.
            archery.getJSONObject("data").remove(field);
        }
        ContentValues values = new ContentValues();
        values.put("nid", 101);
        // Column 1 is written to english_data and any other column to hindi_hindi, so a call with
        // column 2 replaces the Hindi copy.
        values.put(column == 1 ? "english_data" : "hindi_hindi", archery.toString());
        database.saveHtpDetail(values);
    }

    @Test
    public void aSportsCopyMissingSomeFieldsStillShowsTheRest() throws Exception {
        MainActivity home = home();
        LoginDatabaseHelper database = new LoginDatabaseHelper(home);
        // No description, and one section of rules.
        storeArchery(database, 1, "body", "field_no_of_players", "field_size_of_field_court", "field_general_rules",
                "field_participating_criteria", "field_fouls_penalty", "field_scoring_rules",
                "field_winning_lossing_parameter", "field_equipment_gears", "field_player_positioning",
                "field_substitutions_accompanying", "field_safety", "field_techniques", "field_nutrition");
        // Offline, the detail screen cannot refresh the sport from the backend, so it shows only
        // the edited copy just stored.
        offline(home);
        click(home, R.id.ll_how);
        HowToPlayListingPage list = launch(HowToPlayListingPage.class, started(home));
        tap((RecyclerView) list.findViewById(R.id.sports_recycler), 0);
        Intent archery = started(list);
        HowToPlayDetailNew detail = launch(HowToPlayDetailNew.class, archery);
        // The description is gone, yet the outdoor and individual labels are still shown.
        assertTrue(screenText(detail).contains("Outdoor Sport\nIndividual Sport"));

        // The one section opens and closes on a tap.
        ((TabLayout) detail.findViewById(R.id.htp_tabs)).getTabAt(2).select();
        waitUntil(() -> detail.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        RecyclerView rules = detail.findViewById(R.id.accordian_recyclerview);
        // Each pass taps the same single section: the first tap must expand it (VISIBLE) and the
        // second collapse it (GONE).
        for (int shown : new int[]{View.VISIBLE, View.GONE}) {
            tap(rules, 0);
            // The 250 ms looper advance lets the expand or collapse animation settle before the
            // visibility is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(shown, rules.getLayoutManager().findViewByPosition(0).findViewById(R.id.expandableLayout).getVisibility());
        }

        // In Hindi, a copy without the team or individual field.
        storeArchery(database, 2, "field_team_sport");
        SelectLanguageActivity language = launch(SelectLanguageActivity.class);
        ((View) language.findViewById(R.id.hindi_title).getParent()).performClick();
        click(language, R.id.next_button);
        // The same archery intent, relaunched after Hindi is chosen, now reads the edited Hindi
        // copy.
        HowToPlayDetailNew hindi = launch(HowToPlayDetailNew.class, archery);
        // Only the Hindi outdoor label comes before the description, since the team-or-individual
        // field was removed.
        assertTrue(screenText(hindi).contains("आउटडोर\nतीरंदाज एक तय दूरी से गोल निशाने पर तीर चलाते हैं।"));
    }
}
