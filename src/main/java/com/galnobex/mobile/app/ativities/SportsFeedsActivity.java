/*
 * Shows the sports feed in pages. onCreate builds the list and adapter. When online, it requests
 * the first page at once and lets the adapter's load-more callback request each later page; when
 * offline, it lists the rows of tweets_list. Every request appends a null loading row, which
 * removeLoadingRow takes off whatever the answer is. A status 200 answer stores each post with
 * saveTweet, appends it, advances page and lets the adapter ask again. The fields tweets, page and
 * requesting are shared between loadTweets and its Volley callbacks, which Volley delivers on the
 * main thread.
 */
package com.galnobex.mobile.app.ativities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.TweetAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.callback.ActionCallback;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.model.Tweet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sports news feed, ten posts a page. Each fetched post is stored, and offline the stored
 * posts are shown instead.
 */
public class SportsFeedsActivity extends AppCompatActivity {

    /**
     * The feed's keys, which are also the tweets_list column names.
     */
    private static final String[] TWEET_FIELDS = {"created_at", "tweet_text", "tweet_id", "tweet_fav_count",
            "retweet_count", "tweeter_account_name", "tweeter_owner_name", "tweeter_screen_name", "tweeter_profile_url"};

    private RecyclerView recyclerView;
    private ArrayList<Tweet> tweets;
    private TweetAdapter adapter;
    private LoginDatabaseHelper database;
    /**
     * Read once in onCreate from the "lang" preference, defaulting to "en", and sent with every
     * page request.
     */
    private String language;
    /**
     * One-based number of the next page to request. It advances only after a status 200 answer.
     */
    private int page = 1;
    /**
     * True while a page request is out, so the first request and a scroll cannot ask twice.
     */
    private boolean requesting = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_feeds);
        // The cast requires the application class to be ApplicationUtility.
        ApplicationUtility application = (ApplicationUtility) getApplicationContext();
        language = application.getPreferences().getString("lang", "en");
        database = new LoginDatabaseHelper(this);
        // The adapter is given this same list, so every change to it below is followed by a notify
        // call.
        tweets = new ArrayList<>();

        ImageView back = (ImageView) findViewById(R.id.iv_back_feeds);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.feeds_recycler);
        // TweetAdapter reads the layout manager in its constructor.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TweetAdapter(recyclerView, tweets, this);
        recyclerView.setAdapter(adapter);

        // Network availability is checked once. The load-more listener is installed only when
        // online, so the offline list never asks for more pages.
        if (application.isNetworkAvailable()) {
            adapter.setLoadMoreListener(new ActionCallback() {
                @Override
                public void onAction() {
                    // Scroll callbacks may run inside a layout pass, where the list must not
                    // change, so the request starts afterwards.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadTweets();
                        }
                    });
                }
            });
            loadTweets();
        } else {
            showStoredTweets();
        }
    }

    /**
     * Requests the next page, with a null entry as the loading row until the answer arrives.
     */
    private void loadTweets() {
        // Drops the call while a request is out. Together with the single loading row, this keeps
        // at most one page request in flight.
        if (requesting) {
            return;
        }
        requesting = true;
        tweets.add(null);
        // The new row's position is the last index. For example, with 10 posts listed, the null is
        // added at index 10.
        adapter.notifyItemInserted(tweets.size() - 1);

        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://webservice.sportsportal.example/services_api/sports_feeds/tweets_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading row is removed before parsing, so it is cleared and requesting reset
                // even when the body is not valid JSON.
                removeLoadingRow();
                try {
                    JSONObject jsonData = new JSONObject(response);
                    // "334" means past the last page: the adapter stays blocked and asks no more.
                    if (jsonData.getString("status").equals("200")) {
                        JSONArray data = jsonData.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            ContentValues values = new ContentValues();
                            for (String field : TWEET_FIELDS) {
                                // getString throws when a key is missing, and the catch below then
                                // ends the handling of the rest of this page.
                                values.put(field, object.getString(field));
                            }
                            // Each post is written to the database before it is added to the list.
                            // This is what lets showStoredTweets show it later when offline.
                            database.saveTweet(values);
                            tweets.add(toTweet(values));
                        }
                        // A single notify is sent for the whole page, after all of its posts have
                        // been appended.
                        adapter.notifyDataSetChanged();
                        page++;
                        // This is the only call that lets the adapter ask for more, so the next
                        // page is requested only after a status 200 page.
                        adapter.resetLoading();
                    }
                } catch (Exception e) {
                    Log.e("ERRORTAG", "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                removeLoadingRow();
                Toast.makeText(SportsFeedsActivity.this, getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                // After the loading row is gone, an empty list means no page has arrived yet. A
                // failure on the first request therefore falls back to stored posts, while a later
                // failure keeps the posts already shown.
                if (tweets.isEmpty()) {
                    showStoredTweets();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these form fields when it builds the body, so page carries its
                // current value, e.g. "3" on the third request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("lang", language);
                params.put("page", "" + page);
                return params;
            }
        };
        // Caching is turned off so each page is fetched from the server.
        sr.setShouldCache(false);
        // A new request queue is created for every page request.
        Volley.newRequestQueue(this).add(sr);
    }

    /**
     * Assumes the last entry is the null added by loadTweets, which holds because posts are
     * appended only after this call. With 11 entries, index 10 is removed, leaving a size of 10,
     * and position 10 is reported as removed.
     */
    private void removeLoadingRow() {
        requesting = false;
        tweets.remove(tweets.size() - 1);
        adapter.notifyItemRemoved(tweets.size());
    }

    /**
     * Shows every stored post in the order it was first stored.
     */
    private void showStoredTweets() {
        // Reads every column of every row, ordered by the id column.
        Cursor cursor = database.getReadableDatabase().query("tweets_list", null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            // Copies each column under its column name, so toTweet reads the same keys it gets
            // from a network post.
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            tweets.add(toTweet(values));
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps one row or post onto a Tweet. tweet_id is stored but not copied, and a key with no
     * value gives null.
     */
    private Tweet toTweet(ContentValues values) {
        Tweet tweet = new Tweet();
        tweet.setTitle(values.getAsString("tweeter_owner_name"));
        tweet.setDescription(values.getAsString("tweet_text"));
        tweet.setCreatedAt(values.getAsString("created_at"));
        tweet.setImageUrl(values.getAsString("tweeter_profile_url"));
        tweet.setAccountName(values.getAsString("tweeter_account_name"));
        tweet.setScreenName(values.getAsString("tweeter_screen_name"));
        tweet.setRetweetCount(values.getAsString("retweet_count"));
        tweet.setFavoriteCount(values.getAsString("tweet_fav_count"));
        return tweet;
    }
}
