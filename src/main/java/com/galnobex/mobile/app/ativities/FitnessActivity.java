/*
 * Guards the screen behind a login check, then shows fitness videos fetched from the server in the
 * chosen language. onCreate wires a RecyclerView to the videos list it owns and calls loadVideos,
 * whose response handler fills that same list and refreshes the adapter. A tap passes the chosen
 * video's url to YoutubePlaying.
 */
package com.galnobex.mobile.app.ativities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.VideoAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.RecyclerItemClickListener;
import com.galnobex.mobile.app.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the fitness videos for logged-in users; a tap plays the video. Without a login it opens
 * LoginActivity, which comes back here once the user has logged in.
 */
public class FitnessActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ArrayList<Video> videos = new ArrayList<>();
    private String language;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView. Without a login, the "fitness" extra tells
        // LoginActivity where to return, and the early return stops the rest of onCreate, which
        // needs the layout, from running on a finishing activity.
        if (!new LoginDatabaseHelper(this).isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("from", "fitness"));
            finish();
            return;
        }
        setContentView(R.layout.activity_fitness);
        // Read once here and sent with the request, so a screen already open keeps the language it
        // started with.
        language = ((ApplicationUtility) getApplicationContext()).getPreferences().getString("lang", "en");

        ImageView backButton = findViewById(R.id.iv_back_fitness);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.fitness_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same list object that loadVideos appends to, which is why
        // notifyDataSetChanged is enough to show new entries.
        recyclerView.setAdapter(new VideoAdapter(videos, this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the shared list directly; it stays in step with the adapter
                // because the list is only changed in Volley's response callback, which runs on
                // the main thread.
                startActivity(new Intent(FitnessActivity.this, YoutubePlaying.class).putExtra("video", videos.get(position).getUrl()));
            }

            // Long presses do nothing.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        loadVideos();
    }

    /**
     * Fetches the video list for the current language and shows it.
     */
    private void loadVideos() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_string));
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.sportsportal.example/services_api/fitness/fitness_videos",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("200")) {
                                // Entries are appended to the list. Each must have "title" and
                                // "url"; a missing field throws, so the adapter refresh below is
                                // skipped.
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    Video video = new Video();
                                    video.setTitle(data.getJSONObject(i).getString("title"));
                                    video.setUrl(data.getJSONObject(i).getString("url"));
                                    videos.add(video);
                                }
                                recyclerView.getAdapter().notifyDataSetChanged();
                            } else {
                                // Any status other than "200" shows the server's message and
                                // leaves the list empty.
                                Toast.makeText(FitnessActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Log.e("ERRORTAG", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(FitnessActivity.this, getResources().getString(R.string.volley_error), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The only parameter is the language read in onCreate.
                Map<String, String> params = new HashMap<>();
                params.put("lang", language);
                return params;
            }
        };
        request.setShouldCache(false);
        // A new request queue is created for each call, and setShouldCache(false) makes every load
        // go to the server.
        Volley.newRequestQueue(this).add(request);
    }
}
