/*
 * Signs a user in and sends them on to the next screen. onCreate sets the source to "fitness" or
 * "login", and initViews wires the fields, one reusable snackbar, clickable links in two localized
 * strings, a password visibility toggle and the login button. A click copies username and
 * password, runs validateInput and, if no request is pending, calls login; both of its callbacks
 * clear loginInProgress. On a "200" status the username joins a comma-separated list in
 * PreferenceStore that feeds the autocomplete, the user row goes through LoginDatabaseHelper,
 * sendPushToken posts the new userId, and FitnessActivity or MainActivity opens. The terms and
 * privacy links fetch their text and show it in DialogActivity.
 */
package com.galnobex.mobile.app.LoginJourney;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.ativities.DialogActivity;
import com.galnobex.mobile.app.ativities.FitnessActivity;
import com.galnobex.mobile.app.ativities.MainActivity;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;
import com.galnobex.mobile.app.model.KeyValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private TextView newUserText;
    private AutoCompleteTextView userNameField;
    private EditText passwordField;
    private Button loginButton;
    private CheckBox privacyCheckBox;
    private CheckBox affirmCheckBox;
    private Toolbar toolbar;
    private ImageView passwordToggle;
    private SharedPreferences prefs;
    private TextView termsText;
    /**
     * Set in onCreate to "fitness" or "login"; read after a successful login and passed on to
     * registration.
     */
    private String source = null;
    /**
     * True from the click that starts a login until either callback runs; while true, further
     * login clicks do nothing.
     */
    private boolean loginInProgress = false;
    private Tracker tracker;
    /**
     * username and password are copied from the views on each login click; getParams reads these
     * copies, not the views.
     */
    private String username;
    private String password;
    /**
     * Set from the login response before sendPushToken is called, whose parameters read it.
     */
    private String userId;
    /**
     * Read from preferences with a fixed fallback and sent with the push token request.
     */
    private String imei;
    private String language;
    private Snackbar snackbar;
    private PreferenceStore prefsHelper;
    /**
     * Tracks which transformation the password field uses; it starts masked.
     */
    private boolean passwordVisible = false;
    private ApplicationUtility appUtility;
    private RequestQueue requestQueue;

    /**
     * <p>initialise all UI Views</p>
     */
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        userNameField = (AutoCompleteTextView) findViewById(R.id.userName);
        passwordField = (EditText) findViewById(R.id.password);
        privacyCheckBox = (CheckBox) findViewById(R.id.privace);
        affirmCheckBox = (CheckBox) findViewById(R.id.affirm_layout);
        newUserText = (TextView) findViewById(R.id.for_new_user_text);

        passwordToggle = (ImageView) findViewById(R.id.view_password);

        termsText = (TextView) findViewById(R.id.accept_terms_condition);
        loginButton = (Button) findViewById(R.id.btn_login);
        appUtility = (ApplicationUtility) getApplicationContext();
        // One queue, made once, serves every request this screen sends.
        requestQueue = Volley.newRequestQueue(this);
        prefs = appUtility.getPreferences();
        imei = prefs.getString("imei", "111");
        tracker= appUtility.getTracker();
        language = prefs.getString("lang", "en");
        prefsHelper = new PreferenceStore(this);

        // One snackbar is built here and reused: validateInput replaces its text before each show.
        snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nameerror), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.purple_color));
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // Text is centred with text alignment on API 23 and above and with horizontal gravity
        // below that; up to three lines are allowed for long messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        tv.setMaxLines(3);

        // The stored list is one comma-separated string of usernames; when it is present and not
        // empty its entries become autocomplete suggestions, offered after one typed character.
        if (prefsHelper.contains("login_users_list") && prefsHelper.getOrDefault("login_users_list", "").length() != 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.auto_complete_textview, R.id.city_name, prefsHelper.getOrDefault("login_users_list", "").split(","));
            userNameField.setThreshold(1);
            userNameField.setAdapter(adapter);
        }

        SpannableString newUserTextString = new SpannableString(getResources().getString(R.string.for_newuser_text));

        // All three link spans share this style: no underline and a fixed blue colour.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openRegistration();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4a74d7")); // you can use custom color
            }
        };

        // The span offsets are fixed character positions in the localized string: "en" uses one
        // range and every other language the other, so they must change if the text of the string
        // resource changes length.
        if (language.equalsIgnoreCase("en")) {
            newUserTextString.setSpan(clickableSpan, 10, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            newUserTextString.setSpan(clickableSpan, 16, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        newUserText.setText(newUserTextString);
        // LinkMovementMethod is what makes the span respond to taps; the transparent highlight
        // hides the tap highlight.
        newUserText.setMovementMethod(LinkMovementMethod.getInstance());
        newUserText.setHighlightColor(Color.TRANSPARENT);

        SpannableString termsTextString = new SpannableString(getResources().getString(R.string.terms_condition_text));

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showTerms();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4a74d7"));
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPrivacy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4a74d7")); // you can use custom color
            }
        };
        if (language.equalsIgnoreCase("en")) {
            // One string carries two links, terms first and privacy second, each with its own
            // range per language.
            termsTextString.setSpan(termsSpan, 13, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsTextString.setSpan(privacySpan, 38, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            termsTextString.setSpan(termsSpan, 23, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsTextString.setSpan(privacySpan, 43, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        termsText.setText(termsTextString);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setHighlightColor(Color.TRANSPARENT);

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the password switches to HideReturnsTransformationMethod, and hiding it
                // switches back to the password mask; after either switch the cursor is put at the
                // end of the text and the eye icon is updated.
                if (!passwordVisible) {
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                    passwordField.setSelection(passwordField.getText().length());
                    passwordToggle.setImageResource(R.drawable.eye_selected);
                } else {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                    passwordField.setSelection(passwordField.getText().length());
                    passwordToggle.setImageResource(R.drawable.eye);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are copied before validation, so validateInput and getParams see the
                // same text.
                username = userNameField.getText().toString();
                password = passwordField.getText().toString();

                // Validation runs first, so a failed check never sets the flag.
                if (validateInput() && !loginInProgress) {
                    loginInProgress = true;
                    login();
                }
            }
        });
    }

    //==============================================================================================
    // show Terms (UI to API Call)
    //==============================================================================================

    /**
     * opens terms and condition.
     */

    private void showTerms() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading_str));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Both link handlers post to the same endpoint with only the language: terms read
        // "description" and privacy reads "privacy_policies" from the first element of the "data"
        // array.
        StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.example/services_api/user_login_api/terms_and_condition", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("responseData", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only status "200" opens the dialog; any other status, a missing key or an
                    // empty array shows nothing and is only logged.
                    if (status.equals("200")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject termJsonObject = jsonArray.getJSONObject(0);
                        String description = termJsonObject.getString("description");
                        // DialogActivity receives a one-item list of title and text, position 0
                        // and flag "term", inside the extra "bundle".
                        ArrayList<KeyValuePair> mList = new ArrayList<KeyValuePair>();
                        mList.add(new KeyValuePair(getResources().getString(R.string.terms_i_accept), description));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", mList);
                        bundle.putInt("position", 0);
                        bundle.putString("title", getResources().getString(R.string.terms_i_accept));
                        Intent intent = new Intent(LoginActivity.this, DialogActivity.class);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("flag", "term");
                        startActivity(intent);

                    }
                } catch (Exception e) {
                    Log.e("ERRORTAG", "error");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String message = "";
                // Only these four error types get the connection message; other errors show a
                // toast that keeps the initial message.
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError || error instanceof TimeoutError) {
                    message = getResources().getString(R.string.volley_error);
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }) {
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
        request.setShouldCache(false);
        // The timeout starts at 50000 ms with one retry; with multiplier 1 the retry's timeout
        // grows to 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1f));
        requestQueue.add(request);
    }

    //==============================================================================================
    // show Privacy (UI to API Call)
    //==============================================================================================
    /**
     * opens privacy and policy.
     */

    private void showPrivacy() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading_str));
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.example/services_api/user_login_api/terms_and_condition", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("responseData", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("200")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject termJsonObject = jsonArray.getJSONObject(0);
                        String description = termJsonObject.getString("privacy_policies");
                        ArrayList<KeyValuePair> mList = new ArrayList<KeyValuePair>();
                        mList.add(new KeyValuePair(getResources().getString(R.string.privacy), description));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", mList);
                        bundle.putInt("position", 0);
                        bundle.putString("title", getResources().getString(R.string.privacy));
                        Intent intent = new Intent(LoginActivity.this, DialogActivity.class);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("flag", "term");
                        startActivity(intent);

                    }
                } catch (Exception e) {
                    Log.e("ERRORTAG", "error");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String message = "";
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError || error instanceof TimeoutError) {
                    message = getResources().getString(R.string.volley_error);
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }) {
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
        request.setShouldCache(false);
        // No retry policy is set here, so this request uses Volley's default policy.
        requestQueue.add(request);
    }

    /**
     * open Registration.
     */

    public void openRegistration() {
        // Passes source as the "from" extra, the same key that onCreate reads from its own intent.
        Intent intent = new Intent(this, RegistrationActivity.class).putExtra("from", source);
        startActivity(intent);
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
     * <p>method to validate inputs</p>
     */
    public boolean validateInput() {
        // Checks run in order: username, password, privacy box, affirm box. The first failure
        // shows its text on the snackbar and returns false. Lengths are of the text as typed,
        // without trimming, and both boxes share one error text.
        boolean status = false;

        if (username.length() == 0) {
            snackbar.setText(getResources().getString(R.string.email_blank_error));
            snackbar.show();
            // The field is made focusable before requestFocus so the focus request can take
            // effect.
            userNameField.setFocusable(true);
            userNameField.setFocusableInTouchMode(true);
            status = false;
            userNameField.requestFocus();
            return status;
        }
        if (password.length() == 0) {
            snackbar.setText(getResources().getString(R.string.password_blank_error));
            snackbar.show();
            passwordField.setFocusable(true);
            passwordField.setFocusableInTouchMode(true);
            status = false;
            passwordField.requestFocus();
            return status;
        }

        if (!privacyCheckBox.isChecked()) {
            snackbar.setText(getResources().getString(R.string.i_affirm_error));
            snackbar.show();
            return status;
        }

        if (!affirmCheckBox.isChecked()) {
            snackbar.setText(getResources().getString(R.string.i_affirm_error));
            snackbar.show();
            return status;
        }
        status = true;
        return status;
    }

    /**
     * On click of back button
     */

    public void backButton(View view) {
        onBackPressed();
    }

    /**
     * <p>login API call to log in to the app</p>
     */
    public void login() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_string));
        progressDialog.show();
        // Posts username, password and language as form parameters, built in getParams at send
        // time.
        StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.example/services_api/user_login_api/login_hpv01", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The flag is cleared first, so a new attempt is possible whatever the response
                // holds.
                loginInProgress = false;
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    if (status.equals("200")) {
                        // append the username to the stored list of login users, once
                        if (prefsHelper.contains("login_users_list") && prefsHelper.getOrDefault("login_users_list", "").length() != 0) {
                            String storedUsers = prefsHelper.getOrDefault("login_users_list", "");
                            if (!Arrays.asList(storedUsers.split(",")).contains(username)) {
                                prefsHelper.put("login_users_list", storedUsers + "," + username);
                            }
                        } else {
                            prefsHelper.put("login_users_list", username);
                        }

                        // The token sits at the top level and the user fields under "data"; a
                        // missing key throws, and the catch below only logs, leaving the user on
                        // this screen with no message.
                        String token = jsonObject.getString("token");
                        JSONObject data = jsonObject.getJSONObject("data");
                        // userId must be set before sendPushToken, because that request's
                        // parameters read it when the request is sent.
                        userId = data.getString("uid");
                        String uid = data.getString("uid");
                        String uname = data.getString("name");
                        String mail = data.getString("mail");
                        LoginDatabaseHelper loginDatabaseHelper = new LoginDatabaseHelper(LoginActivity.this);
                        ContentValues cv = new ContentValues();
                        cv.put("uid", uid);
                        cv.put("uname", uname);
                        cv.put("mail", mail);
                        cv.put("token", token);
                        loginDatabaseHelper.addUser(cv);
                        prefsHelper.put("acc_validator", data.getString("AcValidator"));
                        // The push token request is only queued; the navigation below does not
                        // wait for its result.
                        sendPushToken();

                        // The fitness flow opens FitnessActivity only when a network is available.
                        // Without one it shows a toast and returns before finish, so the user
                        // stays here with the login already stored.
                        if (source.equalsIgnoreCase("fitness")) {
                            if(appUtility.isNetworkAvailable()) {
                                Intent intent = new Intent(LoginActivity.this, FitnessActivity.class);
                                startActivity(intent);
                            }else {
                                Toast.makeText(LoginActivity.this,getResources().getString(R.string.internet_connection),Toast.LENGTH_SHORT).show();
                                return ;
                            }
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                        // finish removes the login screen from the back stack after the next
                        // screen is started.
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ERRORTAG", e.toString());
                    return;
                }

                // Reached for any status other than "200": the server's "message" is shown if
                // present, and nothing is shown if it is missing.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("message");
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The flag is also cleared on failure so the user can try again.
                loginInProgress = false;
                progressDialog.dismiss();
                String message = "";
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError || error instanceof TimeoutError) {
                    message = getResources().getString(R.string.volley_error);
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("username", username);
                    params.put("password", password);
                    params.put("lang", language);

                } catch (Exception e) {
                }

                return params;
            }

        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1f));
        // The request goes to the same queue that initViews created, shared with the terms,
        // privacy and push token requests.
        requestQueue.add(request);
    }

    //==============================================================================================
    // send Push Token used to send push notification to user(UI to API Call)
    //==============================================================================================

    /**
     * <p>send push token API call</p>
     */
    public void sendPushToken() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.validating_otp));
        StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.example/services_api/push_notification/update_correspondance", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("send token respons :", response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("200")) {

                    }
                } catch (Exception e) {
                    Log.e("ERRORTAG", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // user_id comes from the latest successful login, imei from preferences, and
                    // "response" is a fixed value.
                    params.put("user_id", userId);
                    params.put("imei", imei);
                    params.put("response", "no");

                } catch (Exception e) {
                }

                return params;
            }

        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1f));
        requestQueue.add(request);
    }

    /**
     * On click of Forgot Password
     */
    public void forgotPassword(View view) {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    //==============================================================================================
    // Activity Lifecycle Methods
    //==============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_activity);

        appUtility = (ApplicationUtility) getApplicationContext();
        prefs = appUtility.getPreferences();
        tracker = appUtility.getTracker();
        language = prefs.getString("lang", "en");
        // source is "fitness" only when the intent has a "from" extra equal to "fitness", ignoring
        // case; any other or missing value gives "login".
        source = (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("fitness")) ? "fitness" : "login";
        // initViews must follow setContentView, because it looks up views from this layout.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set screen name.
        tracker.setScreenName(getResources().getString(R.string.login_screen));
        // A screen-view hit is sent on every resume, including returns from registration or the
        // dialogs.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
