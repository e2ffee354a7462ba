/*
 * Shows an item's user reviews and a five-bar star-rating breakdown, fetched from a web service.
 * onCreate reads the review count and node id from the launching intent and the language from
 * shared preferences, then binds every view before calling loadFeedback. loadFeedback posts those
 * values with Volley, and its listener fills the review list, sizes the star bars and sets the
 * count labels on the main thread. onResume reports a screen view to the analytics tracker, and
 * both close and the back key finish with a fade transition.
 */
package com.galnobex.mobile.app.ativities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.adapter.ReviewAdapter;
import com.galnobex.mobile.app.model.Article;
import com.galnobex.mobile.app.image.LocaleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListActivity extends AppCompatActivity {

    /**
     * Node id taken from the intent extra "nid"; sent as the "nid" request parameter.
     */
    private String nodeId;
    /**
     * Review count text from the intent extra "reviews"; shown as the review label instead of any
     * count from the response.
     */
    String reviewsText;

    private SharedPreferences prefs;
    private Tracker tracker;
    /**
     * Language code read from preferences, "en" when unset, and sent as the "lang" parameter, so
     * it must be set before loadFeedback runs.
     */
    private String language;

    /**
     * Bars whose widths are set at runtime from the per-star values in the response; their layout
     * heights are replaced with 13 pixels.
     */
    private View star5Bar;
    private View star4Bar;
    private View star3Bar;
    private View star2Bar;
    private View star1Bar;

    private TextView reviewCountView;
    private TextView ratingCountView;
    private TextView valStar5;
    private TextView valStar4;
    private TextView valStar3;
    private TextView valStar2;
    private TextView valStar1;
    private Button avgRateButton;

    private RecyclerView feedbackList;
    private ReviewAdapter adapter;
    /**
     * Backing list handed to the adapter; parsed entries are appended to it rather than replacing
     * what it already holds.
     */
    private ArrayList<Article> feedbackItems = new ArrayList<>();

    /**
     * Posts the node id and fills the list and rating bars from the JSON reply. The progress
     * dialog is closed when a response or an error arrives.
     */
    public void loadFeedback() {


        // The dialog is local and captured by both listeners, so each path that ends the request
        // must dismiss it itself.
        final ProgressDialog progressDialog=new ProgressDialog(FeedbackListActivity.this);
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading_feedback));

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://webservice.sports-portal.example/services_api/where_to_play/feedback_rating_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        Log.d("ContacyDetail", response);
                        try {
                            JSONObject jsObj = new JSONObject(response);
                            // The status is compared as a string; any other value skips all view
                            // updates, and no notice is shown because the dialog is already gone.
                            if (jsObj.getString("status").equals("200")){
                                JSONArray feedbackArray = jsObj.getJSONArray("feedback_and_rating");
                                // Each array entry becomes one Article, with the user's rating
                                // stored through setUrl and read back from there by the adapter's
                                // row binding.
                                for (int i = 0 ; i < feedbackArray.length() ; i++){
                                    JSONObject feedbackObject = feedbackArray.getJSONObject(i);
                                    Article feedbackContent = new Article();
                                    feedbackContent.setName(feedbackObject.getString("field_first_name_value"));
                                    feedbackContent.setDate(feedbackObject.getString("submitted"));
                                    feedbackContent.setDescription(feedbackObject.getString("feedback"));
                                    feedbackContent.setUrl(feedbackObject.getString("rating_by_user"));

                                    feedbackItems.add(feedbackContent);
                                }

                                // The adapter and layout manager are attached only after every
                                // entry is parsed, so one malformed entry leaves the list without
                                // an adapter.
                                adapter = new ReviewAdapter(FeedbackListActivity.this, feedbackItems);
                                feedbackList.setLayoutManager(new LinearLayoutManager(FeedbackListActivity.this));
                                feedbackList.setAdapter(adapter);

                                JSONArray ratingArray = jsObj.getJSONArray("total_rating_details");

                                // Every entry writes to the same views, so when the array holds
                                // more than one entry the last one decides what is shown.
                                for (int i = 0 ; i < ratingArray.length(); i++){
                                    JSONObject ratingObject = ratingArray.getJSONObject(i);

                                    String star5 = ratingObject.getString("5_star_avg");
                                    // The parsed value plus 10 becomes the width in pixels. Zero
                                    // gives a width of 0 instead of a 10-pixel stub. For example,
                                    // "40" gives a 50 by 13 bar and "0" a 0 by 13 bar. A
                                    // non-integer string throws NumberFormatException, which the
                                    // catch below handles.
                                    if (Integer.parseInt(star5) != 0){
                                        star5Bar.setLayoutParams(new RelativeLayout.LayoutParams(Integer.parseInt(star5)+10, 13));
                                    } else {
                                        star5Bar.setLayoutParams(new RelativeLayout.LayoutParams(0, 13));
                                    }

                                    valStar5.setText(ratingObject.getString("5_star_avg_rated"));

                                    String star4 = ratingObject.getString("4_star_avg");
                                    if (Integer.parseInt(star4) != 0){
                                        star4Bar.setLayoutParams(new RelativeLayout.LayoutParams(Integer.parseInt(star4)+10, 13));
                                    } else {
                                        star4Bar.setLayoutParams(new RelativeLayout.LayoutParams(0, 13));
                                    }

                                    valStar4.setText(ratingObject.getString("4_star_avg_rated"));

                                    String star3 = ratingObject.getString("3_star_avg");
                                    if (Integer.parseInt(star3) != 0){
                                        star3Bar.setLayoutParams(new RelativeLayout.LayoutParams(Integer.parseInt(star3)+10, 13));
                                    } else {
                                        star3Bar.setLayoutParams(new RelativeLayout.LayoutParams(0, 13));
                                    }

                                    valStar3.setText(ratingObject.getString("3_star_avg_rated"));

                                    String star2 = ratingObject.getString("2_star_avg");
                                    if (Integer.parseInt(star2) != 0){
                                        star2Bar.setLayoutParams(new RelativeLayout.LayoutParams(Integer.parseInt(star2)+10, 13));
                                    } else {
                                        star2Bar.setLayoutParams(new RelativeLayout.LayoutParams(0, 13));
                                    }

                                    valStar2.setText(ratingObject.getString("2_star_avg_rated"));

                                    String star1 = ratingObject.getString("1_star_avg");
                                    if (Integer.parseInt(star1) != 0){
                                        star1Bar.setLayoutParams(new RelativeLayout.LayoutParams(Integer.parseInt(star1)+10, 13));
                                    } else {
                                        star1Bar.setLayoutParams(new RelativeLayout.LayoutParams(0, 13));
                                    }

                                    valStar1.setText(ratingObject.getString("1_star_avg_rated"));

                                    avgRateButton.setText(ratingObject.getString("total_rating"));

                                    // The " Ratings" and " Reviews" suffixes are fixed English
                                    // text, not localized resources.
                                    ratingCountView.setText(ratingObject.getString("total_rated")+" Ratings");
                                    reviewCountView.setText(reviewsText+" Reviews");
                                }

                            }
                        } catch (Exception e) {
                            // Any JSON or number-format error ends processing here, with a log line
                            // and a notice. Views filled before the failure keep their new values,
                            // and later ones keep their old ones.
                            Log.e("ERRORTAG", e.toString());
                            Toast.makeText(FeedbackListActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, auth-failure and no-connection errors share one message, and timeouts
                // get their own. Any other error type keeps the initial value, yet a toast is
                // still shown.
                String message = "";
                if (error instanceof NetworkError
                        || error instanceof AuthFailureError
                        || error instanceof NoConnectionError) {
                    message = getResources().getString(R.string.volley_error);
                } else if (error instanceof TimeoutError) {
                    message = getResources().getString(R.string.volley_time_out_error);
                }
                Toast.makeText(FeedbackListActivity.this, message, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }

            // Only entries 0 to 19 are requested. Nothing here asks for further pages.
            @Override
            protected Map<String, String> getParams() {
                // Paging is fixed: start 0 and limit 20.
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("lang", language);
                    params.put("nid", nodeId);
                    params.put("start", "0");
                    params.put("limit", "20");

                } catch (Exception e) {
                }
                return params;
            }
        };
        // Caching is turned off, so each call goes to the network and its reply is not stored in
        // Volley's cache.
        request.setShouldCache(false);
        // A new request queue is built for each call rather than shared across the activity.
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.wrapWithDefaultLocale before it is
        // attached, so later resource lookups, including the strings used in this class, go
        // through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    public void close(View view){
        // Sends a tap down the same path as the back key, so both end with the fade transition.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the fade animations apply to this exit instead of the
        // default one.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);

        // GET REVIEW COUNT AND NODE ID OF THE CLICKED ITEM FROM INTENT
        reviewsText = getIntent().getExtras().getString("reviews");
        // getExtras() must be non-null and carry both keys when the activity is launched.
        nodeId = getIntent().getExtras().getString("nid");

        // GET PREFERENCES AND INSTANCE OF GLOBAL ANALYTICS TRACKER
        ApplicationUtility application= (ApplicationUtility) getApplicationContext();
        prefs = application.getPreferences();
        tracker = application.getTracker();
        // Read before loadFeedback, because getParams uses it when Volley builds the request body.
        language = prefs.getString("lang", "en");


        feedbackList = (RecyclerView)findViewById(R.id.feedback);

        valStar5 = (TextView) findViewById(R.id.valstar5);
        valStar4 = (TextView) findViewById(R.id.valstar4);
        valStar3 = (TextView) findViewById(R.id.valstar3);
        valStar2 = (TextView) findViewById(R.id.valstar2);
        valStar1 = (TextView) findViewById(R.id.valstar1);

        star5Bar = findViewById(R.id.star5);
        star4Bar = findViewById(R.id.star4);
        star3Bar = findViewById(R.id.star3);
        star2Bar = findViewById(R.id.star2);
        star1Bar = findViewById(R.id.star1);

        reviewCountView = (TextView) findViewById(R.id.numreview);
        ratingCountView = (TextView) findViewById(R.id.numrating);
        avgRateButton = (Button) findViewById(R.id.avgrate);

        // Called last, because the response listener writes to the views bound above, and the
        // request needs nodeId and language.
        loadFeedback();
    }

    @Override
    public void onResume() {
        super.onResume();

        // SEND THE SCREEN IN GOOGLE ANALYTICS ON RESUMING EVENT
        tracker.setScreenName(getResources().getString(R.string.feedback_list_screen));
        // Sent on each resume, so returning to this screen is counted again.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
