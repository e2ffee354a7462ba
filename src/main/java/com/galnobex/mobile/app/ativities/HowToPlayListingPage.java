/*
 * Shows the list of sports, first from the list stored in the local database for the current
 * language and then, when online, from the server's answer. Both paths go through showSports,
 * which swaps the contents of the one list the adapter holds. A successful server answer is saved
 * to the database before it is shown, so the next visit starts from it.
 */
package com.galnobex.mobile.app.ativities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.HowToPlayAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.RecyclerItemClickListener;
import com.galnobex.mobile.app.model.Sport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the sports in the selected language, first from the local copy and then from the server's
 * newer one. Tapping a sport opens HowToPlayDetailNew.
 */
public class HowToPlayListingPage extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Created once in onCreate and handed to the adapter; showSports changes its contents but
     * never replaces the object, so the adapter keeps seeing it.
     */
    private ArrayList<Sport> sports;
    private LoginDatabaseHelper database;
    private ApplicationUtility application;
    private String language;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play_listing);
        application = (ApplicationUtility) getApplicationContext();
        // Not normalized here: "en" picks the English column, and any other value picks the Hindi
        // one.
        language = application.getPreferences().getString("lang", "en");
        database = new LoginDatabaseHelper(this);
        sports = new ArrayList<>();

        ImageView back = (ImageView) findViewById(R.id.iv_back_htp_list);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.sports_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HowToPlayAdapter(sports, this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Sport sport = sports.get(position);
                Intent intent = new Intent(HowToPlayListingPage.this, HowToPlayDetailNew.class);
                // The nid is passed on as the string taken from the JSON; the detail screen parses
                // it back to an int.
                intent.putExtra("nid", sport.getNid());
                intent.putExtra("title", sport.getName());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Column 1 holds the English list and column 2 the Hindi one. It is null until MainActivity
        // has copied the assets.
        String stored = database.getHtpListField(language.equals("en") ? 1 : 2);
        // A stored list is shown at once; the server request still goes out, and its answer
        // replaces the list when it arrives.
        if (stored != null) {
            showSports(stored);
        }
        // Offline with no stored list, the screen stays empty and shows no message.
        if (application.isNetworkAvailable()) {
            fetchSports();
        }
    }

    /**
     * Replaces the list with the "data" entries of the given list JSON. A parse error is logged and
     * leaves the list as it was.
     */
    private void showSports(String json) {
        try {
            JSONArray data = new JSONObject(json).getJSONArray("data");
            // Entries are built in a separate list first, so a missing field partway through
            // throws before the shown list is cleared.
            ArrayList<Sport> parsed = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                Sport sport = new Sport();
                sport.setNid(object.getString("nid"));
                sport.setName(object.getString("title"));
                sport.setImageUrl(object.getString("uri"));
                parsed.add(sport);
            }
            sports.clear();
            sports.addAll(parsed);
            // Needed because the adapter holds this same list object and is not told of changes
            // otherwise.
            recyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("Parse", e.toString());
        }
    }

    private void fetchSports() {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://webservice.sportsportal.example/services_api/how_to_play/how_to_play_listing", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only a "200" answer replaces the stored copy for this language.
                    if (new JSONObject(response).getString("status").equals("200")) {
                        ContentValues values = new ContentValues();
                        // The whole response is stored under the language's column, the one read
                        // back as column 1 or 2 in onCreate.
                        values.put(language.equals("en") ? "english_list" : "hindi_list", response);
                        database.saveHtpList(values);
                        // Called after saving, so a response that then fails to parse in
                        // showSports has still replaced the stored copy.
                        showSports(response);
                    }
                } catch (Exception e) {
                    Log.e("ERRORTAG", "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The stored list stays on screen.
                Log.e("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The language is the only parameter, and the same value chooses the storage
                // column.
                params.put("lang", language);
                return params;
            }
        };
        sr.setShouldCache(false);
        // A new queue is made for each fetch, and caching is off, so each visit asks the server.
        Volley.newRequestQueue(this).add(sr);
    }
}
