/*
 * Shows one sport's detail, either at once from the copy stored in the local database or after the
 * server answers. onCreate loads the stored JSON into the static cachedJson and clears
 * lastResponse before anything else, because showTabs and the tab fragments read those statics.
 * showTabs builds the three tabs and the video carousel. fetchDetail saves a successful answer per
 * nid and language, and calls showTabs itself only when nothing was stored.
 */
package com.galnobex.mobile.app.ativities;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.TabsPagerAdapter;
import com.galnobex.mobile.app.adapter.VideoPagerAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one sport in three tabs (overview, photos, how to play). The tabs parse the statics below:
 * cachedJson is the stored copy ("" when there is none) and lastResponse the server's answer.
 */
public class HowToPlayDetailNew extends AppCompatActivity {

    /**
     * Being static, these hold the values of the most recently opened detail screen.
     */
    public static String language;
    public static String cachedJson;
    public static String lastResponse;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LoginDatabaseHelper database;
    /**
     * Parsed from the text extra and reused for both the database lookup and the request; a
     * missing or non-numeric extra makes parseInt throw.
     */
    private int nid;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play_detail_new);
        ApplicationUtility application = (ApplicationUtility) getApplicationContext();
        database = new LoginDatabaseHelper(this);
        // The nid arrives as text, e.g. "101".
        nid = Integer.parseInt(getIntent().getStringExtra("nid"));
        // Any stored language other than exactly "en" is treated as "hi", so the value always
        // names one of the two stored columns.
        language = application.getPreferences().getString("lang", "en").equals("en") ? "en" : "hi";

        ((TextView) findViewById(R.id.htp_detail_title)).setText(getIntent().getStringExtra("title"));
        ImageView back = (ImageView) findViewById(R.id.iv_back_htp_detail);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.htp_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.htp_tabs);

        // Column 1 is english_data and 2 is hindi_hindi.
        cachedJson = database.getHtpDetailField(nid, language.equals("en") ? 1 : 2);
        // A missing row yields null, which becomes "" so the isEmpty tests here and in the
        // listeners run without a null check.
        if (cachedJson == null) {
            cachedJson = "";
        }
        // Cleared so an answer left from an earlier screen is not used for this nid.
        lastResponse = "";

        // With a stored copy the tabs show at once and the server's answer only refreshes the
        // store. Without one the tabs wait for the server.
        if (!cachedJson.isEmpty()) {
            showTabs();
            if (application.isNetworkAvailable()) {
                fetchDetail();
            }
        } else if (application.isNetworkAvailable()) {
            fetchDetail();
        } else {
            // Offline with no stored copy, the tabs are never set up and only this message shows.
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    private void showTabs() {
        // The adapter is created for 3 pages; the tab titles below can be set only after
        // setupWithViewPager has made tabs from those pages.
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), 3));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(getResources().getString(R.string.htp_tab_overview));
        tabLayout.getTabAt(1).setText(getResources().getString(R.string.htp_tab_photos));
        tabLayout.getTabAt(2).setText(getResources().getString(R.string.htp_tab_how_to_play));
        // The stored copy wins whenever it exists; lastResponse is used only on a first load,
        // where fetchDetail sets it just before calling here.
        showVideos(cachedJson.isEmpty() ? lastResponse : cachedJson);
    }

    /** The sport's videos (field_documents) as a carousel; a page opens YoutubePlaying. */
    private void showVideos(String json) {
        ArrayList<String> videos = new ArrayList<>();
        try {
            // The path is data, then field_documents, then the language key such as "en", and each
            // entry's "uri" is collected. Any missing step throws, leaving the list empty or
            // partly filled.
            JSONArray documents = new JSONObject(json).getJSONObject("data").getJSONObject("field_documents").getJSONArray(language);
            for (int i = 0; i < documents.length(); i++) {
                videos.add(documents.getJSONObject(i).getString("uri"));
            }
        } catch (Exception e) {
            Log.e("ERRORTAG", "no videos");
        }
        ViewPager videoPager = (ViewPager) findViewById(R.id.htp_video_pager);
        videoPager.setAdapter(new VideoPagerAdapter(this, videos));
        // With no videos the carousel is hidden rather than left as an empty page.
        videoPager.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void fetchDetail() {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://webservice.sportsportal.example/services_api/how_to_play/how_to_play_detail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("status").equals("200")) {
                        // Set before showTabs is called, because showTabs reads it when the cache
                        // was empty.
                        lastResponse = response;
                        ContentValues values = new ContentValues();
                        values.put("nid", nid);
                        values.put("language", language);
                        // The row is keyed by nid and language, and the answer goes into the
                        // column for that language, the one read back as column 1 or 2.
                        values.put(language.equals("en") ? "english_data" : "hindi_hindi", response);
                        database.saveHtpDetail(values);
                        // When a stored copy is already shown, the fresh answer only updates the
                        // database and appears on the next visit.
                        if (cachedJson.isEmpty()) {
                            showTabs();
                        }
                    }
                } catch (Exception e) {
                    Log.e("ERRORTAG", "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // The error toast shows only when nothing was stored, because otherwise the stored
                // tabs are already on screen.
                if (cachedJson.isEmpty()) {
                    Toast.makeText(HowToPlayDetailNew.this, getResources().getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nid", "" + nid);
                params.put("lang", language);
                return params;
            }
        };
        sr.setShouldCache(false);
        // With setShouldCache(false), Volley never answers from its own cache, so the only offline
        // copy is the one in the database.
        Volley.newRequestQueue(this).add(sr);
    }
}
