/*
 * Shows the user's sports in a two-column grid, a notification switch and a share action. onCreate
 * reads the language and device id saved in the app's SharedPreferences, then looks up the login
 * row. With no row it opens LoginActivity; otherwise it posts the username, and parseSports builds
 * the grid from the returned sport_master array. The switch state is kept in the "isSwitch"
 * preference, and each toggle sends the new notification flag to the server. Both requests show a
 * ProgressDialog that the success or error callback dismisses.
 */
package com.galnobex.mobile.app.ativities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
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
import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.SettingsAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.model.FormField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {
    private Switch defaultSwitch;
    private RecyclerView sports;
    private ImageView backbutton, shareimage;
    private SettingsAdapter adapter;
    /**
     * language and imei come from preferences that the language screen writes; username comes from
     * column 1 of the login row.
     */
    private String language, username, imei;
    private ApplicationUtility appUtility;
    private SharedPreferences preferences;
    /**
     * One editor, created in onCreate, is reused for every switch change.
     */
    private SharedPreferences.Editor edit_data;

    /**
     * Maps each sport_master entry to a FormField, with the hint holding tid and the value holding
     * name. It then installs the list in the RecyclerView with a fresh adapter, replacing any
     * earlier one, so sports must already be bound by onCreate.
     */
    public ArrayList<FormField> parseSports(JSONObject json, String filter) {

        ArrayList<FormField> data = new ArrayList<FormField>();

        ArrayList<String> gameName = new ArrayList<String>();
        try {

            JSONArray sportsData = json.getJSONArray("sport_master");

            for (int i = 0; i < sportsData.length(); i++) {
                JSONObject jsonObject = sportsData.getJSONObject(i);
                FormField formField = new FormField();

                formField.setHint(jsonObject.getString("tid"));
                formField.setValue(jsonObject.getString("name"));
                gameName.add(jsonObject.getString("name"));

                data.add(formField);

            }
            // Appended after the loop, so the select-all entry with hint "1000" is last. Example:
            // three sports give four items. If parsing throws, this entry is skipped and the list
            // keeps only the items read so far.
            FormField formField = new FormField();
            formField.setHint("1000");
            formField.setValue(getResources().getString(R.string.select_all));
            data.add(formField);


        } catch (JSONException e) {
            Log.e("ParsingError", e.toString());
        }


        Log.i("size", data.size() + "");

        adapter = new SettingsAdapter(data, this);
        sports.setLayoutManager(new GridLayoutManager(this, 2));
        sports.setAdapter(adapter);


        return data;
    }

    // Sends the user's preferences to the server and shows the returned sports

    public void sendPreferenceUpdate() {
        // Not cancelable, so the user waits until one of the callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(getResources().getString(R.string.please_wait_string));
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://webservice.sportsportal.example/services_api/user_login_api/user_preference_update_and_return", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("kelodata", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // org.json getString also turns a numeric 200 into "200", so either form
                    // passes.
                    if (jsonObject.getString("status").equals("200")) {


                        parseSports(jsonObject, "sport");


                    } else {
                        // Any other status shows the raw response body to the user.
                        Toast.makeText(SettingsActivity.this, response, Toast.LENGTH_LONG).show();

                    }

                } catch (Exception e) {

                    // Invalid JSON or a missing status ends up here and its message is shown as a
                    // toast. Sport parsing errors are caught inside parseSports instead.
                    Log.e("ERRORTAG", e.toString());
                    Toast.makeText(SettingsActivity.this, e.toString(), Toast.LENGTH_LONG).show();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String errorMessage = "";
                // The first three error types share volley_error, and TimeoutError gets
                // volley_time_out_error. Any other type leaves the message empty, so an empty
                // toast appears.
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError)
                    errorMessage = getResources().getString(R.string.volley_error);
                else if (error instanceof TimeoutError)
                    errorMessage = getResources().getString(R.string.volley_time_out_error);
                Toast.makeText(SettingsActivity.this, errorMessage, Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                try {

                    //Add the data you'd like to send to the server.

                    params.put("lang", language);
                    params.put("username", username);
                    // preference and response are sent as fixed values; only lang and username
                    // vary.
                    params.put("preference", "0");
                    params.put("response", "yes");
                } catch (Exception e) {


                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        Volley.newRequestQueue(SettingsActivity.this).add(stringRequest);

    }


    /**
     * Posts the switch value, "1" or "0", together with the stored device id and response "no". A
     * reply is only parsed and logged, so success changes nothing on screen, while errors show a
     * toast. Unlike the dialog in sendPreferenceUpdate, this one can be cancelled.
     */
    public void sendNotificationSetting(final String allow_notification) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_string));
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://webservice.sportsportal.example/services_api/push_notification/update_correspondance", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                progressDialog.dismiss();
                Log.d("responseData", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);


                    // Reading status only checks that the reply is JSON containing that key; a
                    // failure is logged and ignored.
                    jsonObject.getString("status");


                } catch (Exception e) {

                    Log.e("ERRORTAG", e.toString());

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String errorMessage = "";
                // Same mapping from Volley error type to message as in sendPreferenceUpdate.
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError)
                    errorMessage = getResources().getString(R.string.volley_error);
                else if (error instanceof TimeoutError)
                    errorMessage = getResources().getString(R.string.volley_time_out_error);
                Toast.makeText(SettingsActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                try {

                    //Add the data you'd like to send to the server.
                    params.put("imei", imei);
                    params.put("allow_notification", allow_notification);
                    params.put("response", "no");
                } catch (Exception e) {
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        Volley.newRequestQueue(SettingsActivity.this).add(stringRequest);

    }

    /**
     * Taken from the application in onCreate and used by onResume.
     */
    private Tracker tracker;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sports = (RecyclerView) findViewById(R.id.sport);
        backbutton = (ImageView) findViewById(R.id.iv_back_setting);
        defaultSwitch = (Switch) findViewById(R.id.default_switch);
        appUtility = (ApplicationUtility) getApplicationContext();
        tracker = appUtility.getTracker();
        preferences = appUtility.getPreferences();
        edit_data = preferences.edit();
        // Falls back to "en" when no language was ever saved, and imei to "0" when the language
        // screen never stored the device id.
        language = preferences.getString("lang", "en");
        imei = preferences.getString("imei", "0");

        dbHelper = new LoginDatabaseHelper(this);

        Cursor cursor = dbHelper.getLoginCursor();
        // On a fresh cursor moveToNext moves to the first row, so false means there is no login
        // row. LoginActivity is then opened without finishing this activity, and no request is
        // sent.
        if (!cursor.moveToNext()) {
            startActivity(new Intent(this, LoginActivity.class));

        } else {

            // Always true once moveToNext has succeeded. Column 1 holds the username sent to the
            // server.
            if (cursor.getCount() > 0) {

                username = cursor.getString(1);
                sendPreferenceUpdate();
            }

        }
        cursor.close();
        // Only "Y" checks the switch; a missing key (default "aa") or "N" leaves it off.
        String isSwitch = preferences.getString("isSwitch", "aa");
        if (isSwitch.equals("Y")) {
            // Set before the listener is attached, so restoring the saved state sends no request.
            defaultSwitch.setChecked(true);

        } else {
            defaultSwitch.setChecked(false);

        }

        // Each toggle commits "Y" or "N" before the request, so the saved state follows the switch
        // even when the request fails.
        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {

                if (isChecked) {
                    edit_data.putString("isSwitch", "Y");
                    edit_data.commit();
                    sendNotificationSetting("1");
                } else {
                    edit_data.putString("isSwitch", "N");
                    edit_data.commit();
                    sendNotificationSetting("0");

                }

            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareimage = (ImageView) findViewById(R.id.settingshare);
        shareimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

    }

    /**
     * Created in onCreate and used only for the login lookup there.
     */
    private LoginDatabaseHelper dbHelper;

    @Override
    public void onResume() {


        super.onResume();
        // Reports a screen view to the analytics tracker each time the screen comes to the front.
        tracker.setScreenName(getResources().getString(R.string.setting_screen));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    /**
     * Opens the system chooser with the site address as plain text, titled with the app name.
     */
    public void share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://sportsportal.example");


        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));

    }


}
