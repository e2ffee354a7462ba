/*
 * Shows one set of contact details: name, designation, phone, email, HTML address and an optional
 * banner. When online, it POSTs the saved language and renders the JSON on status "200". It also
 * stores the raw response in the local database, in an English or a Hindi column. When offline, it
 * reads the cached JSON for that language and renders it through the same parser. Tapping the
 * phone or email row hands the value to the dialer or to an email app. A screen-view hit is sent
 * on every resume.
 */
package com.galnobex.mobile.app.ativities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForNewAggrigator extends AppCompatActivity implements View.OnClickListener {

    private TextView nameView;
    private TextView designationView;
    private TextView phoneView;
    private TextView emailView;
    private TextView addressView;
    private TextView headingView;
    private ImageView bannerView;
    /**
     * Filled in setupViews during onCreate, which runs before onResume uses it.
     */
    private Tracker tracker;
    private SharedPreferences prefs;
    /**
     * Read from the application preferences under "lang", defaulting to "en". It picks the request
     * parameter, the database column written online and the key read offline.
     */
    private String language;
    private RelativeLayout phoneLayout;
    private RelativeLayout emailLayout;
    private PreferenceStore preferenceStore;
    private ApplicationUtility app;
    private LoginDatabaseHelper database;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    public void backButton(View view) {
        onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the dialer or email chooser, so each return
        // counts as a new screen view.
        tracker.setScreenName(getResources().getString(R.string.contact_detail_screen));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_new_aggrigator);
        setupViews();
    }

    private void setupViews() {
        // The cast only works when the manifest declares ApplicationUtility as the application
        // class; otherwise it throws ClassCastException.
        app = (ApplicationUtility) getApplicationContext();
        prefs = app.getPreferences();
        language = prefs.getString("lang", "en");
        tracker = app.getTracker();
        preferenceStore = new PreferenceStore(this);
        database = new LoginDatabaseHelper(this);
        nameView = (TextView) findViewById(R.id.name);
        phoneView = (TextView) findViewById(R.id.phone);
        emailView = (TextView) findViewById(R.id.email);
        addressView = (TextView) findViewById(R.id.address);
        designationView = (TextView) findViewById(R.id.desg);
        headingView = (TextView) findViewById(R.id.heading);
        // INVISIBLE hides the heading but keeps its space in the layout, unlike GONE.
        headingView.setVisibility(View.INVISIBLE);
        bannerView = (ImageView) findViewById(R.id.banner);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        emailLayout = (RelativeLayout) findViewById(R.id.rl_email);

        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);

        if (app.isNetworkAvailable()) {
            fetchContactDetails();
        } else {
            // Offline: show the cached details for the current language
            int key;
            // Any value equal to "en" ignoring case selects key 1; every other language, such as
            // "hi", selects key 2.
            if (language.equalsIgnoreCase("en")) key = 1;
            else key = 2;
            Log.e("data is ", database.getApplyAggregatorField(key));
            showContactDetails(database.getApplyAggregatorField(key));
        }
    }

    public void fetchContactDetails() {
        // Not cancelable, so the user waits until one of the two listeners dismisses the dialog.
        final ProgressDialog progressDialog = new ProgressDialog(ApplyForNewAggrigator.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_string));
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://webservice.sportsportal.example/services_api/where_to_play/contact_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes even if the body is
                        // not valid JSON.
                        progressDialog.dismiss();
                        Log.e("ContacyDetail", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            // Status is compared as exact text, so a body whose status is "200"
                            // renders and is cached, while "201" falls to the message branch.
                            if (status.equals("200")) {
                                // The screen is filled before caching. The row id is always 1, and
                                // only the column for the current language is written, so the
                                // English and other-language copies sit side by side.
                                showContactDetails(response);
                                ContentValues values = new ContentValues();
                                values.put("id", 1);
                                if (language.equalsIgnoreCase("en"))
                                    values.put("english_detail", response);
                                else
                                    values.put("hindi_detail", response);

                                database.saveApplyAggregator(values);
                            } else
                                try {
                                    JSONObject errorJson = new JSONObject(response);
                                    String message = errorJson.getString("message");
                                    Toast.makeText(ApplyForNewAggrigator.this, message, Toast.LENGTH_SHORT).show();
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ERRORTAG", e.toString());
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Stays empty for error types not listed below, such as a server error, so the
                // toast is then shown with no text.
                String errorMessage = "";
                if (error instanceof NetworkError || error instanceof AuthFailureError
                        || error instanceof NoConnectionError)
                    errorMessage = getResources().getString(R.string.volley_error);
                else if (error instanceof TimeoutError)
                    errorMessage = getResources().getString(R.string.volley_time_out_error);
                Toast.makeText(ApplyForNewAggrigator.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("lang", language);
                } catch (Exception e) {
                }
                return params;
            }
        };
        // Volley keeps no copy of the response; the local database is what the offline branch
        // reads instead.
        strRequest.setShouldCache(false);
        // A new request queue is built on every call rather than shared.
        Volley.newRequestQueue(ApplyForNewAggrigator.this).add(strRequest);
    }

    /**
     * Expects an object "data" with keys name, designation, phone, email, address and banner. A
     * missing key throws at that field, so the views set before it keep their new text and the
     * rest stay unchanged.
     */
    private void showContactDetails(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            nameView.setText(data.getString("name"));
            designationView.setText(data.getString("designation"));
            phoneView.setText(data.getString("phone"));
            emailView.setText(data.getString("email"));
            addressView.setText(Html.fromHtml(data.getString("address")));
            String banner = data.getString("banner");
            // A blank or whitespace-only banner URL skips loading; otherwise the loader drawable
            // is shown while loading and also on failure.
            if (banner.trim().length() != 0) {
                Glide.with(ApplyForNewAggrigator.this).load(banner)
                        .apply(new RequestOptions().centerInside().placeholder(R.drawable.loader).error(R.drawable.loader).dontAnimate())
                        .into(bannerView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_phone:
                String phone = phoneView.getText().toString().trim();
                String uri = "tel:" + phone;
                // ACTION_DIAL only opens the dialer with the number filled in; the user must still
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
                break;
            case R.id.rl_email:
                // SENDTO with a mailto URI limits the choices to apps that handle email addresses;
                // the chooser lets the user pick one each time.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + emailView.getText().toString()));
                startActivity(Intent.createChooser(emailIntent, "Send feedback"));
                break;
        }

    }
}
