/*
 * Lets the user choose Hindi or English and forwards straight to the terms screen or MainActivity
 * when a language is already saved, unless opened with the extra key "main". onCreate decides
 * whether to stay, reads the logged-in user id from LoginDatabaseHelper, highlights the stored
 * language (Hindi by default) and requests the Firebase instance token asynchronously. The two
 * layout click handlers only change the highlight and the language field. next_button persists the
 * choice to both SharedPreferences and PreferenceStore, hands it to LocaleHelper and posts the
 * token to the server. It then opens the terms screen until its flag is set, and MainActivity
 * after that.
 */
package com.galnobex.mobile.app.ativities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class SelectLanguageActivity extends AppCompatActivity {


    private ImageView hindiTick, englishTick;
    private TextView hindiTitle, englishTitle;
    /**
     * Current choice, "hi" or "en"; starts as Hindi, is overwritten by onCreate and the two click
     * handlers, and is saved only by next_button.
     */
    private String language = "hi";
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;
    /**
     * Firebase instance token, set only in the success callback registered in onCreate and sent by
     * sendTokenToServer.
     */
    private String token;
    /**
     * Holds the device's Settings.Secure ANDROID_ID, read in onCreate and stored and sent under
     * the key "imei".
     */
    private String imei;
    private TextView selectLanguageTitle, next_button;
    private LoginDatabaseHelper selectLoginDatabaseHelper;
    /**
     * Logged-in user's id as text, taken from the first column of the login row, or "0" when no
     * one is logged in.
     */
    private String user_id = "0";
    private Tracker appTracker;
    private ApplicationUtility appUtility;
    private PreferenceStore store;

    /**
     * Must run after setContentView, because findViewById returns views only from the inflated
     * layout, and before onCreate or any handler touches the ticks and titles.
     */
    private void init() {
        hindiTitle = (TextView) findViewById(R.id.hindi_title);
        englishTitle = (TextView) findViewById(R.id.english_title);
        hindiTick = (ImageView) findViewById(R.id.hindi_tick);
        englishTick = (ImageView) findViewById(R.id.english_tick);
        selectLanguageTitle = (TextView) findViewById(R.id.select_language_title);
        next_button = (TextView) findViewById(R.id.next_button);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.please_wait_string));
    }

    /**
     * Registers this device for push notifications with allow_notification fixed to "1" and
     * phone_type "1". The response and any error are only logged, so nothing on screen changes. A
     * new Volley queue is built for each call.
     */
    public void sendTokenToServer() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://webservice.sportsportal.example/services_api/push_notification/token_insert", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response is : ", response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so token, imei and user_id are
                // read at send time, not when the request object is created.
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("imei", imei);
                params.put("allow_notification", "1");
                // Reads the language that next_button stores just before calling this, falling
                // back to an empty string.
                params.put("lang", store.getOrDefault("selected_lang", ""));
                params.put("user_id", user_id);
                params.put("phone_type", "1");

                return params;
            }
        };

        // Turns off Volley's response cache for this request.
        stringRequest.setShouldCache(false);
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.wrapWithDefaultLocale before the activity
        // uses it, so resource lookups go through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    /**
     * Selects English and shows the screen texts in English.
     *
     * @param view the clicked view
     */


    public void englishLayout(View view) {
        hindiTick.setVisibility(View.INVISIBLE);
        hindiTitle.setTextColor(getResources().getColor(R.color.unselect_lang));
        englishTitle.setTextColor(getResources().getColor(R.color.select_lang));
        englishTick.setVisibility(View.VISIBLE);
        // Only the field changes here; nothing is persisted until next_button runs.
        language = "en";
        selectLanguageTitle.setText("Select your preferred language");
        next_button.setText("Next");
    }

    /**
     * Selects Hindi and shows the screen texts in Hindi.
     *
     * @param view the clicked view
     */

    public void hindiLayout(View view) {
        englishTick.setVisibility(View.INVISIBLE);
        englishTitle.setTextColor(getResources().getColor(R.color.unselect_lang));
        hindiTitle.setTextColor(getResources().getColor(R.color.select_lang));
        hindiTick.setVisibility(View.VISIBLE);
        language = "hi";
        // Text is set directly rather than from resources, so the screen changes at once without
        // recreating the activity.
        selectLanguageTitle.setText("अपनी पसंदीदा भाषा का चयन करें।");
        next_button.setText("आगे");
    }

    /**
     * Both stores must be written before the request below: onCreate and onBackPressed test the
     * SharedPreferences key "lang", while sendTokenToServer reads "selected_lang" from
     * PreferenceStore.
     */
    public void next_button(View view) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lang", language);
        // The device id is read back as "imei" by the login, OTP, home and settings screens.
        editor.putString("imei", imei);
        // commit writes synchronously, so the values are saved before the next activity starts.
        editor.commit();
        store.put("selected_lang", language);


        LocaleHelper.setLocale(SelectLanguageActivity.this, language);
        sendTokenToServer();
        // A missing is_terms_condition_dialog key and a stored false both lead to the terms
        // screen. Example: on first run the key is absent, so FirstTimeTermsConditionActivity
        // opens.
        if (!(store.contains("is_terms_condition_dialog") && store.getOrDefault("is_terms_condition_dialog", false)))
        {
            startActivity(new Intent(this, FirstTimeTermsConditionActivity.class));
            finish();
        }else {
            Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key", "start");
        startActivity(intent);
        finish();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the rest only decides whether
        // MainActivity is opened again. With no saved "lang" the default "invalid" is read and
        // nothing more happens; with key "main" MainActivity is started.
        super.onBackPressed();
        String lang = preferences.getString("lang", "invalid");
        if (lang.equalsIgnoreCase("invalid"))
            finish();
        else {
            String value = getIntent().getStringExtra("key");
            if ("main".equalsIgnoreCase(value)) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        store = new PreferenceStore(this);

        appUtility = (ApplicationUtility) getApplicationContext();
        preferences = appUtility.getPreferences();
        // Stays on this screen when opened with key "main" or when no language has been saved yet.
        // Otherwise it forwards at once. Example: a later launch with "lang"="en" and no key opens
        // MainActivity if the terms flag is true, else the terms screen.
        if ("main".equalsIgnoreCase(getIntent().getStringExtra("key")) || preferences.getString("lang", "invalid").equals("invalid")) {
        } else {
            if (store.contains("is_terms_condition_dialog") && store.getOrDefault("is_terms_condition_dialog", false)) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, FirstTimeTermsConditionActivity.class));
            }
            // finish does not return from onCreate, so the layout below is still inflated and the
            // token still requested.
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        selectLoginDatabaseHelper = new LoginDatabaseHelper(SelectLanguageActivity.this);
        user_id = "0";
        if (selectLoginDatabaseHelper.isLoggedIn()) {
            Cursor cursor = selectLoginDatabaseHelper.getLoginCursor();
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Column 0 of the login row is the id, turned into text for the token request.
                user_id = "" + cursor.getInt(0);
            }
            cursor.close();
        }
        init();

        // The default "hi" matches the field's start value. Any stored value other than "en" or
        // "hi" leaves the layout's own highlight and keeps language as "hi".
        String lang = preferences.getString("lang", "hi");
        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only the Hindi branch overwrites the title and button text.
        if (lang.equals("en")) {
            hindiTick.setVisibility(View.INVISIBLE);
            hindiTitle.setTextColor(getResources().getColor(R.color.unselect_lang));
            englishTitle.setTextColor(getResources().getColor(R.color.select_lang));
            englishTick.setVisibility(View.VISIBLE);
            language = "en";
        } else if (lang.equals("hi")) {
            englishTick.setVisibility(View.INVISIBLE);
            englishTitle.setTextColor(getResources().getColor(R.color.unselect_lang));
            hindiTitle.setTextColor(getResources().getColor(R.color.select_lang));
            hindiTick.setVisibility(View.VISIBLE);
            selectLanguageTitle.setText("अपनी पसंदीदा भाषा का चयन करें।");
            next_button.setText("आगे");
            language = "hi";
        }

        appTracker = ((ApplicationUtility) getApplication()).getTracker();
        // Passing the activity scopes the listener to it, so Firebase removes the listener when
        // the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(SelectLanguageActivity.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                token = instanceIdResult.getToken();
                Log.e("token is : ", token);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports a screen view to the analytics tracker each time the screen comes to the front.
        appTracker.setScreenName(getResources().getString(R.string.select_language_screen));
        appTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
