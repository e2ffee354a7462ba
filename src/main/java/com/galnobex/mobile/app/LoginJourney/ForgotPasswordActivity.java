/*
 * Lets a user ask for a one-time password when the password is forgotten. The get-OTP click
 * handler checks that the trimmed username is not empty and that a network is available, then
 * requestOtp posts the username with the language that initViews read from preferences. A status
 * of "200" opens SetForgotPasswordActivity with the username the server returned and closes this
 * screen; any other status shows the server's message. initViews must run in onCreate before any
 * click, because the handlers use the fields it sets.
 */
package com.galnobex.mobile.app.LoginJourney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.image.LocaleHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    private EditText usernameField;
    private Tracker tracker;
    private SharedPreferences prefs;
    private String language;
    private ApplicationUtility appUtility;
    private RequestQueue requestQueue;

    /**
     * <p>initialise all UI Views</p>
     */
    private void initViews() {
        // The application object is cast to ApplicationUtility, which supplies the preferences,
        // the tracker and the network check used on this screen.
        appUtility = (ApplicationUtility) getApplicationContext();
        // One queue, made once, serves every request this screen sends.
        requestQueue = Volley.newRequestQueue(this);
        prefs = appUtility.getPreferences();
        // The language defaults to "en" when none is stored and is sent with each OTP request.
        language = prefs.getString("lang", "en");
        tracker = appUtility.getTracker();
        usernameField = (EditText) findViewById(R.id.username);
    }

    /**
     * <p>send request to generate OTP for forgot password screen</p>
     */
    public void requestOtp() {
        // The dialog is not cancelable, so the screen stays blocked until the answer or the error
        // callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.getting_otp_pd));
        progressDialog.show();
        // Volley delivers both callbacks on the main thread, so they can touch the dialog and the
        // views directly.
        StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.example/services_api/user_login_api/otp_sender", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("responseData", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Status is compared as text, so only the exact string "200" counts as
                    // success; any other value falls through to the message toast below.
                    if (status.equals("200")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String uname = data.getString("username");
                        // The next screen receives the username returned by the server, not the
                        // one typed, under key "uname" inside the extra "bundle".
                        Bundle bundle = new Bundle();
                        bundle.putString("uname", uname);
                        Intent intent = new Intent(ForgotPasswordActivity.this, SetForgotPasswordActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        // finish removes this screen, so going back from the next screen does not
                        // return here.
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    // A parse failure, such as a missing "data" or "username", is logged and
                    // shown to the user as a general error.
                    Log.e("ERRORTAG", e.toString());
                    Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached only for a status other than "200": the body is parsed again to show its
                // "message", and if that key is missing the exception is swallowed and nothing is
                // shown.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("message");
                    Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is dismissed and the error is only
                // logged; the user sees no message.
                progressDialog.dismiss();
                Log.e("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the username is read
                // from the field at send time, trimmed, and sent as a form parameter with the
                // fixed section value and the language.
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("username", usernameField.getText().toString().trim());
                    params.put("section", "forgot");
                    params.put("password", "");
                    params.put("lang", language);
                } catch (Exception e) {
                }

                return params;
            }

        };
        request.setShouldCache(false);
        // The timeout starts at 50000 ms with one retry; the multiplier of 1 adds the current
        // timeout again, so the retry waits up to 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1f));
        requestQueue.add(request);
    }

    /**
     * <p>attach base context with Locale</p>
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource string this screen loads comes through the
        // context returned by LocaleHelper.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    /**
     * On click of back button
     */
    public void backButton(View view) {
        onBackPressed();
    }

    /**
     * on click of get OTP button, request OTP
     */
    public void getOTP(View view) {
        // The text is trimmed before the check, so a username of only spaces is rejected like an
        // empty one.
        if (usernameField.getText().toString().trim().length() == 0) {
            usernameField.setError(getResources().getString(R.string.emailerror));
        } else {
            if (appUtility.isNetworkAvailable()) {
                requestOtp();
            } else {
                Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //==============================================================================================
    // Activity Lifecycle Methods
    //==============================================================================================

    /**
     * <p>lifecycle method called on activity creating</p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set screen name.
        tracker.setScreenName(getResources().getString(R.string.forgot_password_screen));
        // A screen-view hit is sent on every resume, including returns from other screens.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
