/*
 * Runs the one-time-code step that follows login or registration. verifyOTP sends the typed code
 * either to the login service or to the account-activation service, chosen by the "flag" extra
 * that initViews reads. On a "200" status both paths store uid, name, mail and token through
 * LoginDatabaseHelper, save the account validator, queue updateCorrespondence, and open the
 * fitness or main screen based on "fromScreen". resendOTP asks for a fresh code and starts a
 * five-minute countdown that blocks further resends while it runs. Every handler reads fields that
 * initViews fills, so onCreate must call initViews before any of them can run.
 */
package com.galnobex.mobile.app.LoginJourney;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.ativities.FitnessActivity;
import com.galnobex.mobile.app.ativities.MainActivity;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTPActivity extends AppCompatActivity {
    /**
     * Screen-view tracker taken from the application object; onResume sends one hit each time the
     * screen comes back.
     */
    private Tracker tracker;
    /**
     * Shows the remaining resend wait as mm:ss, and is hidden again when the countdown ends.
     */
    private TextView otpCounter;
    private TextView resendOtpView;

    private EditText otpInput;
    private Snackbar snackbar;
    /**
     * userName, password and flag come from the launching bundle. A flag of "login" selects the
     * login path in verifyOTP and resendOTP, and any other value selects registration.
     */
    private String password;
    private String userName;
    private String flag;

    private ApplicationUtility appUtility;
    private RequestQueue requestQueue;
    private SharedPreferences prefs;
    /**
     * Set by a successful verification reply. It is held in a field so that updateCorrespondence's
     * params can read it later, when Volley builds that request.
     */
    private String userId;
    private String language;
    private String imei;
    /**
     * True from the countdown's first tick until onFinish. While it is true, resendOTP only shows
     * a wait message.
     */
    private boolean countingDown = false;
    private PreferenceStore preferenceStore;

    /**
     * Increases only when a verification reply arrives with a status other than "200". Network
     * errors and blank input leave it unchanged.
     */
    private int failedAttempts = 0;

    private void initViews() {
        otpCounter = (TextView) findViewById(R.id.otp_counter);
        otpInput = (EditText) findViewById(R.id.otp_text);
        resendOtpView = (TextView) findViewById(R.id.resend_otp);
        appUtility = (ApplicationUtility) getApplicationContext();
        // One queue, made once, serves every request this screen sends.
        requestQueue = Volley.newRequestQueue(this);
        tracker = appUtility.getTracker();
        prefs = appUtility.getPreferences();
        preferenceStore = new PreferenceStore(this);
        // Stored language and device id, with "en" and "111" as the fallbacks when nothing is
        // stored.
        language = prefs.getString("lang", "en");
        imei = prefs.getString("imei", "111");
        // The launching intent is expected to carry a Bundle under "bundle" holding uname,
        // password, flag and fromScreen.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        userName = bundle.getString("uname");
        password = bundle.getString("password");
        flag = bundle.getString("flag");
        fromScreen = bundle.getString("fromScreen");

        // Built once with the blank-code message and reused each time verifyOTP finds the input
        // empty.
        snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.otp_blank_error), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.purple_color));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // From API 23 the message is centred through setTextAlignment, and below that through
        // gravity. Up to three lines are shown, so a long translation is not cut to one line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        textView.setMaxLines(3);
    }

    /**
     * Activates a newly registered account by posting the typed code together with the username,
     * password and language.
     */
    private void activateAccount() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.varifying_otp));
        // A non-cancelable dialog blocks input until one of the two listeners dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://webservice.sportsapp.example/services_api/user_login_api/otp_user_activate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            // JSONObject.getString turns a numeric status into text, so both 200
                            // and "200" match here.
                            if (responseJson.getString("status").equals("200")) {
                                Toast.makeText(appUtility,
                                        getResources().getString(R.string.registration_complete), Toast.LENGTH_SHORT).show();
                                // Each of token, data, uid, name, mail and AcValidator must be
                                // present. A missing key throws JSONException, which falls to the
                                // outer catch that only logs, so the screen stays open.
                                String token = responseJson.getString("token");
                                JSONObject dataObj = responseJson.getJSONObject("data");
                                userId = dataObj.getString("uid");
                                String name = dataObj.getString("name");
                                String mail = dataObj.getString("mail");

                                LoginDatabaseHelper loginDb = new LoginDatabaseHelper(VerifyOTPActivity.this);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("uid", userId);
                                contentValues.put("uname", name);
                                contentValues.put("mail", mail);
                                contentValues.put("token", token);
                                loginDb.addUser(contentValues);
                                preferenceStore.put("acc_validator", dataObj.getString("AcValidator"));
                                // Called after userId is assigned because the request reads that
                                // field when it is sent. Nothing waits for its reply before
                                // navigation.
                                updateCorrespondence();
                                // A fromScreen of "fitness", in any case, leads to
                                // FitnessActivity, but only when the network is up. Otherwise the
                                // toast and return skip finish, so the user stays on this screen
                                // even though the account row is already stored.
                                if (fromScreen.equalsIgnoreCase("fitness")) {
                                    if (appUtility.isNetworkAvailable()) {
                                        Intent intent = new Intent(VerifyOTPActivity.this, FitnessActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(VerifyOTPActivity.this,
                                                getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else {
                                    Intent intent = new Intent(VerifyOTPActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                                // Finishing removes the code screen, so Back from the next screen
                                // does not return here.
                                finish();
                            } else {
                                try {
                                    // The count rises before the message is parsed, so a reply
                                    // without a "message" still counts as a failed attempt.
                                    failedAttempts = failedAttempts + 1;
                                    JSONObject messageJson = new JSONObject(response);
                                    String message = messageJson.getString("message");
                                    Toast.makeText(VerifyOTPActivity.this, message,
                                            Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ERRORTAG", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        try {
                            // A toast appears only if the server's error answer carries a JSON
                            // body with a "message". Without an answer (no networkResponse) or such
                            // a body, only the stack trace and log are written.
                            JSONObject errorJson = new JSONObject(new String(error.networkResponse.data));
                            String message = errorJson.getString("message");
                            Toast.makeText(VerifyOTPActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("error", error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns the superclass headers unchanged.
                return super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The activation service takes the code under "otp_code", while loginWithOtp sends
                // it as "otp".
                params.put("username", userName);
                // The field is read when Volley builds the request body, not at the moment the
                // button was pressed.
                params.put("otp_code", otpInput.getText().toString());
                params.put("password", password);
                params.put("lang", language);
                return params;
            }
        };
        postRequest.setShouldCache(false);
        // Volley passes this to the connection as both the connect and the read timeout, so a
        // stalled answer ends in the error listener. A backoff of 1f doubles it for the one retry.
        int socketTimeout = 50000; // initial timeout in milliseconds
        // With a 50000 ms start, one retry and a backoff of 1f, the retry waits 100000 ms, so a
        // silent server can hold the dialog for about 150 seconds.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    /**
     * Logs in an existing account with the code. Its success path mirrors activateAccount except
     * that it shows no completion toast and queues updateCorrespondence before saving the
     * validator.
     */
    private void loginWithOtp() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.varifying_otp));
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://webservice.sportsapp.example/services_api/user_login_api/login_hp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            JSONObject responseJson = new JSONObject(response);
                            if (responseJson.getString("status").equals("200")) {
                                String token = responseJson.getString("token");
                                JSONObject dataObj = responseJson.getJSONObject("data");
                                userId = dataObj.getString("uid");
                                String name = dataObj.getString("name");
                                Log.i("uid", userId);
                                String mail = dataObj.getString("mail");

                                LoginDatabaseHelper loginDb = new LoginDatabaseHelper(VerifyOTPActivity.this);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("uid", userId);
                                contentValues.put("uname", name);
                                contentValues.put("mail", mail);
                                contentValues.put("token", token);
                                loginDb.addUser(contentValues);
                                // The order here is reversed from activateAccount. Both steps
                                // still finish before any navigation.
                                updateCorrespondence();
                                preferenceStore.put("acc_validator", dataObj.getString("AcValidator"));
                                // Same routing as activation: without network the user stays here
                                // with a toast, and finish is skipped.
                                if (fromScreen.equalsIgnoreCase("fitness")) {
                                    if (appUtility.isNetworkAvailable()) {
                                        Intent intent = new Intent(VerifyOTPActivity.this, FitnessActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(VerifyOTPActivity.this,
                                                getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else {
                                    Intent intent = new Intent(VerifyOTPActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                try {
                                    // Same counting rule as activation: any non-200 reply counts,
                                    // even when no "message" can be read.
                                    failedAttempts = failedAttempts + 1;
                                    JSONObject messageJson = new JSONObject(response);
                                    String message = messageJson.getString("message");
                                    Toast.makeText(VerifyOTPActivity.this, message,
                                            Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ERRORTAG", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Dismissing first, inside the try, closes the dialog even when
                            // reading the error's body fails.
                            progressDialog.dismiss();
                            JSONObject errorJson = new JSONObject(new String(error.networkResponse.data));
                            String message = errorJson.getString("message");
                            Toast.makeText(VerifyOTPActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("username", userName);
                    // The login service expects the code under "otp".
                    params.put("otp", otpInput.getText().toString());
                    params.put("password", password);
                    params.put("lang", language);
                } catch (Exception e) {
                }
                return params;
            }


        };
        postRequest.setShouldCache(false);
        int socketTimeout = 50000; // initial timeout in milliseconds
        // Same policy as activateAccount: a first attempt of 50 s, then one retry of 100 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    /**
     * Posts the user id and device id with "response" set to "no". The reply is only parsed to log
     * errors, and callers navigate away right after queueing it without waiting.
     */
    public void updateCorrespondence() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.validating_otp));

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://webservice.sportsapp.example/services_api/push_notification/update_correspondance",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            if (responseJson.getString("status").equals("200")) {
                            }
                        } catch (Exception e) {
                            Log.e("ERRORTAG", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("error", error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                try {
                    // userId must already be set by the caller's success listener, because this
                    // map is built when Volley sends the request.
                    params.put("user_id", userId);
                    // Taken from preferences in initViews, or "111" when nothing was stored.
                    params.put("imei", imei);
                    params.put("response", "no");
                } catch (Exception e) {
                }
                return params;
            }
        };
        postRequest.setShouldCache(false);
        int socketTimeout = 50000; // initial timeout in milliseconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's resources are resolved through the context LocaleHelper returns, so the
        // wrapping must happen before the superclass attaches it.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    public void backButton(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initViews looks up views by id.
        setContentView(R.layout.activity_verify_otp);
        initViews();
    }

    /**
     * Filled by initViews. The two verification success listeners compare it with "fitness".
     */
    private String fromScreen = null;

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set before the hit is built, so each resume records this screen.
        tracker.setScreenName(getResources().getString(R.string.otp_varification_screen));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Requests a new code unless a countdown from an earlier successful resend is still running.
     * On the first visit countingDown is false, so a resend is allowed at once.
     */
    public void resendOTP(View view) {
        if (!countingDown) {
            final ProgressDialog progressDialog = new ProgressDialog(VerifyOTPActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait_string));
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://webservice.sportsapp.example/services_api/user_login_api/otp_sender",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response is : ", response);
                            progressDialog.dismiss();
                            // The counter becomes visible on any reply that reaches this listener,
                            // before the status is checked.
                            otpCounter.setVisibility(View.VISIBLE);
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                if (responseJson.getString("status").equalsIgnoreCase("200")) {
                                    Toast.makeText(VerifyOTPActivity.this,
                                            getResources().getString(R.string.otp_resent), Toast.LENGTH_SHORT).show();
                                    // The timer runs for 300000 ms (five minutes) and ticks every
                                    // 1000 ms. It starts only after a "200" reply.
                                    new CountDownTimer(300000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // The flag is set on each tick rather than at start.
                                            // The first tick comes right after start(), so resends
                                            // are blocked almost at once.
                                            countingDown = true;
                                            // For example, 254000 ms gives 254000/60000 = 4 and
                                            // 254 % 60 = 14, which is shown as "04:14".
                                            otpCounter.setText(String.format("%02d", millisUntilFinished / 60000) + ":" + String.format("%02d", millisUntilFinished / 1000 % 60));
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Clears the flag so the next tap sends a new request,
                                            // then hides the counter.
                                            countingDown = false;
                                            otpCounter.setText("done!");
                                            otpCounter.setVisibility(View.INVISIBLE);
                                        }
                                    }.start();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error no countdown starts, so the user can retry the
                            // resend straight away.
                            progressDialog.dismiss();
                            Log.e("error", error.toString());
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        // The login section sends the password, and the registration section sends
                        // only the username and language.
                        if (flag.equals("login")) {
                            params.put("username", userName);
                            params.put("section", "login");
                            params.put("password", password);
                            params.put("lang", language);
                        } else {
                            params.put("username", userName);
                            params.put("section", "registration");
                            params.put("lang", language);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };
            postRequest.setShouldCache(false);
            int socketTimeout = 50000; // initial timeout in milliseconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
            postRequest.setRetryPolicy(policy);
            requestQueue.add(postRequest);
        } else {
            // Shown while countingDown is true. No request is made.
            Toast.makeText(this, getResources().getString(R.string.wait_till_otp), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The checks run in order: the attempt limit first, then empty input, then the path chosen by
     * flag.
     */
    public void verifyOTP(View view) {
        // Equality is tested, not a range. After the sixth failed reply, the next tap shows the
        // limit message and leaves through onBackPressed.
        if (failedAttempts == 6) {
            Toast.makeText(this, getResources().getString(R.string.max_attempt), Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (otpInput.length() == 0) {
            snackbar.show();
        } else if (flag.equals("login")) {
            loginWithOtp();
        } else
            activateAccount();
    }
}
