/*
 * Shows a list of notifications fetched from a web service when the screen is created. onCreate
 * sets the layout and calls initViews, which binds the views, reads the device's ANDROID_ID and
 * calls fetchNotifications. That method posts a Volley request behind a blocking progress dialog
 * and hands a successful JSON reply to showNotifications, which fills a RecyclerView through
 * NewsAdapter. Tapping an item opens one of two detail screens chosen by its type, the share icon
 * offers a text link through a chooser, and the back icon starts MainActivity. onResume reports a
 * screen view to the analytics tracker that initViews sets up.
 */
package com.galnobex.mobile.app.ativities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.callback.ItemCallback;
import com.galnobex.mobile.app.adapter.NewsAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.model.MatchDetails;
import com.galnobex.mobile.app.image.BottomSpacingDecoration;
import com.galnobex.mobile.app.image.LocaleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the share and back icons, which onClick tells apart by view
 * id.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageView share,back;
    /**
     * Holds Settings.Secure.ANDROID_ID and is sent to the server under the "imei" key.
     */
    private String deviceId;
    private Tracker tracker;
    private ProgressDialog progressDialog;
    /**
     * A new queue is made on each fetch, and onDestroy stops the latest one.
     */
    private RequestQueue queue;

    /**
     * Passed on only as the string "3", under "rate" in the bundle for WhereToPlayDetailActivity.
     */
    int rate=3;

    /**
     * Must run after setContentView, since it looks up views from the inflated layout. It also
     * sets the tracker before onResume first uses it.
     */
    private void initViews() {

        ApplicationUtility application = (ApplicationUtility) getApplicationContext();
        tracker = application.getTracker();

        recyclerView = (RecyclerView) findViewById(R.id.not_recycler);
        share = (ImageView) findViewById(R.id.notshare);
        back = (ImageView) findViewById(R.id.iv_back_notification);
        share.setOnClickListener(this);
        back.setOnClickListener(this);

        // Read before the fetch starts because getParams reads deviceId when Volley builds the
        // request body.
        deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        fetchNotifications();
    }

    public void fetchNotifications() {


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_string));
        progressDialog.setCancelable(false);
        progressDialog.show();


        // This is a POST, so the values from getParams() go out as a form body. The
        // dialog cannot be cancelled, which is why both listeners (and onDestroy) dismiss it.
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://webservice.galnobex.gov.in/services_api/push_notification/bell_icon_notification", new Response.Listener<String>() {
            public void onResponse(String response) {

                // parse value
                progressDialog.dismiss();
                try {
                    final JSONObject jsonData = new JSONObject(response);
                    Log.e("response is ", response);
                    // The status is compared as a string, so a reply with any other status
                    // dismisses the dialog and shows nothing, with no message.
                    if (jsonData.getString("status").equals("200")) {

                        showNotifications(jsonData);
                    }
                } catch (Exception e) {
                    Log.e("ERRORTAG", "error");
                    Toast.makeText(NotificationActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            // Network and HTTP errors are only logged, so the user sees an empty list and no
            // message.
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("error", error.toString());

            }
        }) {
            // Asks for the first page of up to 20 notifications, starting at offset 0.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                try {


                    params.put("imei", deviceId);
                    params.put("start", "0");
                    params.put("limit", "20");
                    params.put("counter", "no");


                } catch (Exception e) {

                }
                return params;
            }
        };
        // Without the cache, each fetch goes to the network.
        sr.setShouldCache(false);

        queue = Volley.newRequestQueue(this);
        queue.add(sr);


    }


    /**
     * Every field is read with getString, so one item missing a key throws before setAdapter. The
     * whole list is then dropped and only the error is logged.
     */
    public void showNotifications(JSONObject json) {

        NewsAdapter adapter;
        ArrayList<MatchDetails> notifications = new ArrayList<>();

        try {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                // MatchDetails fields are reused under other names: name holds the image uri, title
                // the HTML body, sport the title, venue the nid, city the type_of, and country and
                // region the write-only changed and tids. NewsAdapter reads the same mapping.
                MatchDetails notification=new MatchDetails();
                notification.setName(jsonObject.getString("uri"));
                notification.setTitle(jsonObject.getString("body_value"));
                notification.setSport(jsonObject.getString("title"));
                notification.setVenue(jsonObject.getString("nid"));
                notification.setCountry(jsonObject.getString("changed"));
                notification.setRegion(jsonObject.getString("tids"));
                notification.setCity(jsonObject.getString("type_of"));
                notifications.add(notification);
            }

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            // Adds 30 as the spacing argument under each item.
            recyclerView.addItemDecoration(new BottomSpacingDecoration(30));
            recyclerView.setHasFixedSize(true);

            // The adapter gets the list, the tap callback and this activity as its context.
            adapter = new NewsAdapter(notifications, new ItemCallback() {
                @Override
                public void onItem(MatchDetails item) {

                    Intent intent;
                    // Only "how_to_play" opens the how-to-play screen with plain extras. Every
                    // other type opens WhereToPlayDetailActivity, with its extras nested in a
                    // Bundle under "bundle" and an action that screen reads.
                    if(item.getCity().equals("how_to_play")){
                        intent = new Intent(NotificationActivity.this, HowToPlayDetailNew.class);
                        intent.putExtra("nid", item.getVenue());
                        intent.putExtra("title", item.getSport());
                    }
                    else {
                        intent = new Intent(NotificationActivity.this, WhereToPlayDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("nid", item.getVenue());
                        bundle.putString("title", item.getSport());
                        // The int is turned into a string by concatenation, giving "3".
                        bundle.putString("rate", "" + rate);
                        bundle.putString("address", "aaaapp");
                        intent.putExtra("bundle",bundle);
                        intent.setAction(Intent.ACTION_ANSWER);
                    }

                    startActivity(intent);


                }
            },this);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            Log.e("ParseError", e.toString());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back_notification:
                // Starts MainActivity with a plain intent. This screen does not call finish here.
                startActivity(new Intent(this,MainActivity.class));

            break;
            case R.id.notshare:
                share();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Closed or rotated before the answer, the screen takes its dialog and queue threads along.
        progressDialog.dismiss();
        queue.stop();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the screen name before building the hit, so each resume sends a screen view under
        // that name.
        tracker.setScreenName(getResources().getString(R.string.notification_screen));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Offers a fixed link as plain text through a chooser titled with the app name.
     */
    public void share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "https://galnobex.gov.in";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
    }


}
