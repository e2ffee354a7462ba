/*
 * First-run screen that asks the user to tick two checkboxes and then reports the acceptance to a
 * server before opening the intro video. onCreate inflates the layout and calls initViews, which
 * fills every field, builds the reusable snackbar, makes two parts of the terms sentence tappable
 * and wires the accept button. The button checks the network and both boxes, reads the device
 * ANDROID_ID and hands it to submitTermsAcceptance. Its POST stores a preference flag only on a
 * 200 status, while a request error still moves on to the video. The two links fetch text from one
 * endpoint and show it in DialogActivity; the language read in initViews is sent with all three
 * requests.
 */
package com.galnobex.mobile.app.ativities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;
import com.galnobex.mobile.app.model.KeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields are assigned in initViews, so no click handler or request may run before onCreate has
 * finished.
 */
public class FirstTimeTermsConditionActivity extends AppCompatActivity {

    private Button acceptButton;
    private CheckBox privacyCheckBox, affirmCheckBox;
    /**
     * Receives the is_terms_condition_dialog flag once the server confirms acceptance.
     */
    private PreferenceStore preferenceHelper;
    /**
     * One snackbar serves every inline message here; each caller replaces its text just before
     * calling show.
     */
    private Snackbar snackbar;
    private TextView acceptTermsText;
    /**
     * Read once from the lang preference with en as the default. It chooses the link offsets and
     * is sent as the lang parameter of every request.
     */
    private String language;
    private SharedPreferences preferences;
    private Tracker tracker;
    private ApplicationUtility applicationUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_terms_condition);
        // initViews must come after setContentView because it finds its views by id in that
        // layout.
        initViews();

    }

    /**
     * Posts the language and device id, then on a 200 status stores the flag and opens the intro
     * video. Any other status shows a generic error and keeps the user here.
     */
    private void submitTermsAcceptance(String androidId) {

        // Both listeners dismiss this dialog before doing anything else, so it closes even when
        // the reply cannot be parsed.
        final ProgressDialog dialog = new ProgressDialog(FirstTimeTermsConditionActivity.this);
        dialog.setMessage(getResources().getString(R.string.please_wait_string));
        dialog.show();

        String url = "https://api.portal.example/services_api/additional_routing/terms_acceptance_annonymous";
        Log.e("url is : ", url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response ", response);
                        dialog.dismiss();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // The status is read and compared as text, so only a value equal to
                            // 200 counts as success.
                            String statusCode = jsonObject.getString("status");
                            if (statusCode.equals("200")) {

                                // The flag is written before the next screen starts, so it is only
                                // set after a confirmed success.
                                preferenceHelper.put("is_terms_condition_dialog", true);
                                openIntroVideo();

                            } else {
                                snackbar.setText(getResources().getString(R.string.something_went_wrong));
                                snackbar.show();
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON or has no status ends here. It is logged,
                            // and the user stays on this screen with no message.
                            e.printStackTrace();
                            Log.e("ERRORTAG", "error");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError.getMessage() != null) {
                            Log.e("volley error is : ", volleyError.getMessage());
                        }
                        dialog.dismiss();
                        String message = null;
                        if (volleyError instanceof NetworkError) {
                            message = getResources().getString(R.string.volley_error);
                        } else if (volleyError instanceof AuthFailureError) {
                            message = getResources().getString(R.string.volley_error);
                        } else if (volleyError instanceof NoConnectionError) {
                            message = getResources().getString(R.string.volley_error);
                        } else if (volleyError instanceof TimeoutError) {
                            message = getResources().getString(R.string.volley_error);
                        }

                        // For every kind of request error the intro video still opens, but the
                        // acceptance flag is left unset.
                        openIntroVideo();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley calls this while building the POST body and sends each entry as a form
                // field. androidId is captured from the enclosing method's argument.
                Map<String, String> map = new HashMap<String, String>();
                try {
                    map.put("lang", language);
                    map.put("system_id", androidId);
                } catch (Exception e) {

                }
                return map;
            }
        };

        // With caching off, each tap sends a new POST instead of reusing an earlier reply.
        request.setShouldCache(false);
        // A new request queue is created for each call rather than shared across requests.
        Volley.newRequestQueue(FirstTimeTermsConditionActivity.this).add(request);


    }

    private void initViews() {
        // The cast needs the app to run under the ApplicationUtility application class; any other
        // class makes it throw ClassCastException.
        applicationUtility = (ApplicationUtility) getApplicationContext();
        tracker = applicationUtility.getTracker();
        preferenceHelper = new PreferenceStore(this);
        preferences = applicationUtility.getPreferences();
        language = preferences.getString("lang", "en");
        acceptButton = (Button) findViewById(R.id.accepted);
        privacyCheckBox = (CheckBox) findViewById(R.id.privace);
        affirmCheckBox = (CheckBox) findViewById(R.id.affirm_layout);
        acceptTermsText = (TextView) findViewById(R.id.accept_terms_condition);

        // The snackbar is anchored to the content root. Its first text is only a placeholder,
        // since every show sets its own text.
        snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nameerror), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.purple_color));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // setTextAlignment exists only from API 23, so older devices center the text through
        // gravity instead. Up to three lines are then allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        textView.setMaxLines(3);

        // The whole sentence comes from one string resource, and the spans below mark character
        // ranges inside it.
        SpannableString ss = new SpannableString(getResources().getString(R.string.terms_condition_text));
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                showTermsAndConditions();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overriding updateDrawState removes the underline and gives both links a fixed
                // color in place of the theme's link style.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4a74d7"));
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                showPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4a74d7"));
            }
        };


        // The offsets are character positions in the resource text. The start is inclusive and the
        // end exclusive.
        int clickStartIndex_I_affirm;
        int clickEndIndex_I_affirm;

        // Only en, in any letter case, uses the first pair of ranges; every other language value
        // takes the else branch.
        if (language.equalsIgnoreCase("en")) {
            // English example: the terms link covers characters 13 to 32, which is 20 characters,
            // and the privacy link covers 38 to 53, 16 characters. If the English text is edited
            // these numbers must move with it, and an end past the text length makes setSpan
            // throw.
            clickStartIndex_I_affirm = 13;
            clickEndIndex_I_affirm = 33;

            ss.setSpan(termsSpan, clickStartIndex_I_affirm, clickEndIndex_I_affirm, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            clickStartIndex_I_affirm = 38;
            clickEndIndex_I_affirm = 54;
            ss.setSpan(privacySpan, clickStartIndex_I_affirm, clickEndIndex_I_affirm, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {

            // One set of ranges serves every non-English translation: 23 to 38 for terms, 16
            // characters, and 43 to 55 for privacy, 13 characters. Each such translation must
            // therefore place its links at these same positions.
            clickStartIndex_I_affirm = 23;
            clickEndIndex_I_affirm = 39;

            ss.setSpan(termsSpan, clickStartIndex_I_affirm, clickEndIndex_I_affirm, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            clickStartIndex_I_affirm = 43;
            clickEndIndex_I_affirm = 56;
            ss.setSpan(privacySpan, clickStartIndex_I_affirm, clickEndIndex_I_affirm, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }


        acceptTermsText.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would do nothing.
        acceptTermsText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped range from staying tinted after the click.
        acceptTermsText.setHighlightColor(Color.TRANSPARENT);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so with no connection the user sees the
                // connection message even when both boxes are unticked.
                if (applicationUtility.isNetworkAvailable()) {
                    if (privacyCheckBox.isChecked() && affirmCheckBox.isChecked()) {
                        // ANDROID_ID is the value sent as system_id in the acceptance request.
                        String androidId = Settings.Secure.getString(FirstTimeTermsConditionActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        Log.e("android id is : ", androidId);
                        submitTermsAcceptance(androidId);
                    } else {
                        snackbar.setText(getResources().getString(R.string.i_affirm_error));
                        snackbar.show();
                    }
                } else {
                    snackbar.setText(getResources().getString(R.string.internet_connection));
                    snackbar.show();
                }
            }
        });
    }

    /**
     * The intro video is started without finishing this activity, so Back from it returns to this
     * screen.
     */
    private void openIntroVideo() {
        Intent intent = new Intent(this, IntroVideoActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches the terms text and opens it in DialogActivity. If the status is not 200, the dialog
     * closes and nothing else happens.
     */
    public void showTermsAndConditions() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading_str));
        dialog.show();

        String url = "https://api.portal.example/services_api/user_login_api/terms_and_condition";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        JSONObject jsonObject = null;
                        Log.d("responseData", response);
                        try {
                            jsonObject = new JSONObject(response);
                            String statusCode = jsonObject.getString("status");
                            if (statusCode.equals("200")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Only the first element of data is used. An empty array or a
                                // missing field throws into the catch, which logs and shows
                                // nothing.
                                String description = jsonArray.getJSONObject(0).getString("description");
                                ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
                                // DialogActivity gets a one-item list whose key is also the title,
                                // together with position 0 as the item to display.
                                list.add(new KeyValuePair(getResources().getString(R.string.terms_i_accept), description));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", list);
                                bundle.putInt("position", 0);
                                bundle.putString("title", getResources().getString(R.string.terms_i_accept));
                                Intent intent = new Intent(FirstTimeTermsConditionActivity.this, DialogActivity.class);
                                intent.putExtra("bundle", bundle);
                                // The same term flag is sent by the privacy link, so
                                // DialogActivity cannot tell the two apart by this extra.
                                intent.putExtra("flag", "term");
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            Log.e("ERRORTAG", "error");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        String message = "";
                        if (volleyError instanceof NetworkError) {
                            message = getResources().getString(R.string.volley_error);
                        } else if (volleyError instanceof AuthFailureError) {
                            message = getResources().getString(R.string.volley_error);
                        } else if (volleyError instanceof NoConnectionError) {
                            message = getResources().getString(R.string.volley_error);
                        } else if (volleyError instanceof TimeoutError) {
                            message = getResources().getString(R.string.volley_error);
                        }

                        // The message is set only for the four error types checked; for any other
                        // VolleyError the toast shows empty text.
                        Toast.makeText(FirstTimeTermsConditionActivity.this, message, Toast.LENGTH_LONG).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                try {
                    map.put("lang", language);
                } catch (Exception e) {

                }


                return map;
            }
        };
        request.setShouldCache(false);
        Volley.newRequestQueue(FirstTimeTermsConditionActivity.this).add(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // All resources of this activity, including the span text and messages, are resolved
        // through the context that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    /**
     * Hits the same endpoint as showTermsAndConditions and reads privacy_policies instead of
     * description, with the privacy title.
     */
    public void showPrivacyPolicy() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading_str));
        dialog.show();

        String url = "https://api.portal.example/services_api/user_login_api/terms_and_condition";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        JSONObject jsonObject = null;
                        Log.d("responseData", response);
                        try {
                            jsonObject = new JSONObject(response);
                            String statusCode = jsonObject.getString("status");
                            if (statusCode.equals("200")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Both link requests get the same response shape, so one endpoint
                                // supplies terms and privacy text and each method picks its own
                                // field.
                                String description = jsonArray.getJSONObject(0).getString("privacy_policies");
                                ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
                                list.add(new KeyValuePair(getResources().getString(R.string.privacy), description));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("list", list);
                                bundle.putInt("position", 0);
                                bundle.putString("title", getResources().getString(R.string.privacy));
                                Intent intent = new Intent(FirstTimeTermsConditionActivity.this, DialogActivity.class);
                                intent.putExtra("bundle", bundle);
                                intent.putExtra("flag", "term");
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            Log.e("ERRORTAG", "error");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        String message = "";
                        if (volleyError instanceof NetworkError) {
                            message = getResources().getString(R.string.volley_error);
                        } else if (volleyError instanceof AuthFailureError) {
                            message = getResources().getString(R.string.volley_error);
                        } else if (volleyError instanceof NoConnectionError) {
                            message = getResources().getString(R.string.volley_error);
                        } else if (volleyError instanceof TimeoutError) {
                            message = getResources().getString(R.string.volley_error);
                        }

                        Toast.makeText(FirstTimeTermsConditionActivity.this, message, Toast.LENGTH_LONG).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                try {
                    map.put("lang", language);
                } catch (Exception e) {

                }


                return map;
            }
        };
        // Like the other two requests, this one skips the cache and gets its own new queue.
        request.setShouldCache(false);
        Volley.newRequestQueue(FirstTimeTermsConditionActivity.this).add(request);
    }
}
