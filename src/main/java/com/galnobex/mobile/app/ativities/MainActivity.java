/*
 * Runs the app's home screen: a drawer menu, four feature tiles, a banner slideshow, a
 * notification bell, a share action and login and logout. On create it starts a background thread
 * that copies bundled JSON assets into the local database once. It then reads the stored login row
 * to decide whether to load the notification counter, and shows cached banners while a fresh copy
 * is fetched. Every server call is a Volley POST that reads shared fields such as language, imei,
 * the token and the user id. Each resume re-checks login state, runs any drawer item forwarded
 * from another screen, and compares the app version with the server's.
 */
package com.galnobex.mobile.app.ativities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.LoginJourney.RegistrationActivity;
import com.galnobex.mobile.app.LoginJourney.ResetPasswordActivity;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.model.KeyValuePair;
import com.galnobex.mobile.app.model.SportJsonEntry;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both the home tiles (onClick) and the drawer items
 * (onNavigationItemSelected). Both paths open screens through the same helpers, such as
 * openWhereToPlay and showLoginRequiredDialog.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    Toolbar toolbar;
    ViewFlipper homeFlipper;

    /**
     * Header view inside the navigation drawer; clicking it goes through onClick and reopens this
     * activity.
     */
    RelativeLayout navHeader;
    /**
     * Local database helper used for the login row, seeded asset data and stored terms; it is also
     * reached from the data-copy thread started in onCreate.
     */
    LoginDatabaseHelper database;
    /**
     * Second column of the stored login row, set only when a login row exists.
     */
    String userRecordId;
    /**
     * Bell badge; it is only looked up when a login row exists, which is the only case in which
     * loadNotificationCounter is called to fill it.
     */
    TextView notificationCount;
    ImageView notificationBell;
    /**
     * Set to 1 when the drawer's login item opens the login screen; nothing else in this class
     * reads it.
     */
    int loginPending;
    /**
     * Device identifier read from preferences in onCreate and sent with the counter and
     * push-unregister requests.
     */
    String imei;

    SharedPreferences preferences;

    private ApplicationUtility application;
    private RelativeLayout howToPlayLayout, whereToPlayLayout, fitnessLayout, newsLayout;
    private ImageView drawerIcon;
    ImageView notificationIcon, shareIcon;
    private String language;
    /**
     * Token from column 3 of the login row; it stays empty when no one is logged in, and the
     * logout header is built from it.
     */
    private String csrfToken = "";
    /**
     * User id from column 0 of the login row; callLogoutApi Base64-encodes it into a header.
     */
    private String loggedUserId = "";
    /**
     * Key-value store that holds the cached banner response and the is_data_copied flag that
     * controls the one-time asset copy.
     */
    private PreferenceStore preferenceHelper;
    DrawerLayout drawerLayout;
    TextView navHomeLabel;
    NavigationView navigationView;

    /**
     * Fetches banner data when the network is available and always caches a status-200 response
     * under home_banner_data. With fromCache true the banners are already on screen, so the
     * response is only saved for the next launch. With fromCache false the response is also drawn
     * at once. With no network nothing is sent and nothing is drawn.
     */
    private void loadBanners(final boolean fromCache) {
        if (application.isNetworkAvailable()) {
            StringRequest sr = new StringRequest(Request.Method.POST, "https://webservice.playfield.example/services_api/master/banner_display",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                if (status == 200) {
                                    // Drawing here as well would add a second set of slides to the
                                    // flipper, which already holds the cached ones from onCreate.
                                    if (fromCache) {
                                        preferenceHelper.put("home_banner_data", response);

                                    } else {
                                        preferenceHelper.put("home_banner_data", response);
                                        showBannerImages(response);
                                    }
                                } else {
                                    // A status other than 200 leaves both the cache and the screen
                                    // unchanged.
                                    Log.e("api error", "not getting data from new terms");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String volleyError = "";
                    // All three error kinds map to the same string. An error of any other type
                    // leaves the message empty, so an empty toast is shown.
                    if (error instanceof NetworkError || error instanceof AuthFailureError) {
                        volleyError = getResources().getString(R.string.volley_error);
                    } else if (error instanceof NoConnectionError) {
                        volleyError = getResources().getString(R.string.volley_error);
                    } else if (error instanceof TimeoutError) {
                        volleyError = getResources().getString(R.string.volley_error);
                    }
                    Toast.makeText(MainActivity.this, volleyError, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    try {
                        params.put("lang", language);
                    } catch (Exception e) {

                    }
                    return params;
                }
            };
            // Each call builds a new request queue and turns off response caching, so every launch
            // asks the server again.
            sr.setShouldCache(false);
            Volley.newRequestQueue(this).add(sr);
        }
    }

    /**
     * Expects a JSON object with data.images (a list of objects, each with a uri) and
     * data.slide_time in seconds. It adds one ImageView per image to the flipper and then starts
     * auto-flipping. A parse error stops the loop, keeping any slides already added but never
     * starting the flipper.
     */
    private void showBannerImages(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            // getString turns a JSON array into its text, so this parse works whether images
            // arrives as an array or as a string that holds one.
            JSONArray imageArray = new JSONArray(data.getString("images"));
            for (int i = 0; i < imageArray.length(); i++) {
                JSONObject imageObject = imageArray.getJSONObject(i);
                final ImageView slide = new ImageView(MainActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30);
                slide.setScaleType(ImageView.ScaleType.FIT_XY);

                // The first load shows the loading drawable as a placeholder and as the error
                // image.
                Picasso.with(MainActivity.this).load(imageObject.getString("uri")).fit().centerCrop().error(R.drawable.loading_home).placeholder(R.drawable.loading_home).into(slide);

                // The second load into the same view is the one with a callback; on failure,
                // onError swaps in the same loading drawable.
                Picasso.with(MainActivity.this).load(imageObject.getString("uri")).fit().centerCrop().into(slide, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        try {

                            slide.setScaleType(null);
                            slide.setImageResource(R.drawable.loading_home);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Slides are added in array order, so the flipper shows them in the order the
                // server lists them.
                homeFlipper.addView(slide);
            }

            // The slide time is in seconds; for example, "5" gives a flip interval of 5 * 1000 =
            // 5000 ms. A value that is not an integer throws NumberFormatException, which this
            // catch block does not handle.
            homeFlipper.setFlipInterval(Integer.parseInt(data.getString("slide_time")) * 1000);
            homeFlipper.startFlipping();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a stored terms response and opens its privacy_policies text in DialogActivity. A
     * status other than "200", a missing key or unparsable input shows nothing and only logs.
     */
    private void showPrivacyPolicy(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // getString also turns a numeric 200 into "200", so the check holds whether the server
            // sends the status as a number or as a string.
            if (object.getString("status").equals("200")) {
                JSONArray array = object.getJSONArray("data");
                // Only the first element of data is read; further elements are ignored.
                JSONObject jobj = array.getJSONObject(0);
                openPrivacyPolicyDialog(jobj.getString("privacy_policies"));
            }
        } catch (Exception e) {
            Log.e("ERRORTAG", "error");
        }
    }

    /**
     * Same flow as showPrivacyPolicy, but it reads the description field of the first data element
     * and opens the terms dialog.
     */
    private void showTermsAndConditions(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("200")) {
                JSONArray array = object.getJSONArray("data");
                JSONObject jobj = array.getJSONObject(0);
                openTermsDialog(jobj.getString("description"));
            }
        } catch (Exception e) {
            Log.e("ERRORTAG", "error");
        }
    }

    /**
     * Wraps the text in a one-item list so DialogActivity can page through it starting at position
     * 0, with the privacy title. The flag is "term" in both dialog openers.
     */
    private void openPrivacyPolicyDialog(String htmlText) {
        List<KeyValuePair> terms = new ArrayList<>();
        terms.add(new KeyValuePair(getResources().getString(R.string.privacy), htmlText));
        Bundle b = new Bundle();
        // The cast is safe because ArrayList implements Serializable, which lets the list travel
        // inside the Bundle.
        b.putSerializable("list", (Serializable) terms);
        b.putInt("position", 0);
        b.putString("title", getResources().getString(R.string.privacy));
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("bundle", b);
        intent.putExtra("flag", "term");
        startActivity(intent);
    }

    /**
     * Same as openPrivacyPolicyDialog but titled with the terms string; the text is passed as
     * given, so it is shown the way DialogActivity shows HTML.
     */
    private void openTermsDialog(String htmlText) {
        List<KeyValuePair> terms = new ArrayList<>();
        terms.add(new KeyValuePair(getResources().getString(R.string.terms_i_accept), htmlText));
        Bundle b = new Bundle();
        b.putSerializable("list", (Serializable) terms);
        b.putInt("position", 0);
        b.putString("title", getResources().getString(R.string.terms_i_accept));
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("bundle", b);
        intent.putExtra("flag", "term");
        startActivity(intent);
    }

    /**
     * Runs on the thread started in onCreate. Each entry pairs an asset file with a key, and the
     * switch on the key picks the database table and column. English and Hindi sport files are
     * stored per row with their nid and language. The lists, terms and filters each go into row id
     * 1.
     */
    private void copySportsDataToDatabase() {

        List<SportJsonEntry> entries = new ArrayList<>();

        entries.add(new SportJsonEntry("sports_json/htp_list.json", "htp_eng"));
        entries.add(new SportJsonEntry("sports_json/htp_list_hindi.json", "htp_hindi"));
        entries.add(new SportJsonEntry("sports_json/archery.json", "archary"));
        entries.add(new SportJsonEntry("sports_json/athletics.json", "athletics"));
        entries.add(new SportJsonEntry("sports_json/badminton.json", "badminton"));
        entries.add(new SportJsonEntry("sports_json/basketball.json", "basketball"));
        entries.add(new SportJsonEntry("sports_json/boxing.json", "boxing"));
        entries.add(new SportJsonEntry("sports_json/football.json", "football"));
        entries.add(new SportJsonEntry("sports_json/gymnastics.json", "gymnastics"));
        entries.add(new SportJsonEntry("sports_json/hockey.json", "hockey"));
        entries.add(new SportJsonEntry("sports_json/judo.json", "judo"));
        entries.add(new SportJsonEntry("sports_json/kabaddi.json", "kabaddi"));
        entries.add(new SportJsonEntry("sports_json/kho_kho.json", "khokho"));
        entries.add(new SportJsonEntry("sports_json/lawn_tennis.json", "lawn_tennis"));
        entries.add(new SportJsonEntry("sports_json/shooting.json", "shooting"));
        entries.add(new SportJsonEntry("sports_json/swimming.json", "swimming"));
        entries.add(new SportJsonEntry("sports_json/table_tennis.json", "table_tennis"));
        entries.add(new SportJsonEntry("sports_json/volleyball.json", "volleyball"));
        entries.add(new SportJsonEntry("sports_json/weightlifting.json", "weightlifting"));
        entries.add(new SportJsonEntry("sports_json/wrestling.json", "wrestling"));

        entries.add(new SportJsonEntry("sports_json/athelatics_hindi.json", "athaletics_hindi"));
        entries.add(new SportJsonEntry("sports_json/kabaddi_hindi.json", "kabaddi_hindi"));
        entries.add(new SportJsonEntry("sports_json/wrestling_hindi.json", "kusthi_hindi"));
        entries.add(new SportJsonEntry("sports_json/kho_kho_hindi.json", "kho_kho_hindi"));
        entries.add(new SportJsonEntry("sports_json/gymnastics_hindi.json", "gymnastics_hindi"));
        entries.add(new SportJsonEntry("sports_json/judo_hindi.json", "judo_hindi"));
        entries.add(new SportJsonEntry("sports_json/table_tennis_hindi.json", "table_tennis_hindi"));
        entries.add(new SportJsonEntry("sports_json/archery_hindi.json", "archery_hindi"));
        entries.add(new SportJsonEntry("sports_json/swimming_hindi.json", "swimming_hindi"));
        entries.add(new SportJsonEntry("sports_json/shooting_hindi.json", "shooting_hindi"));
        entries.add(new SportJsonEntry("sports_json/football_hindi.json", "football_hindi"));
        entries.add(new SportJsonEntry("sports_json/basketball_hindi.json", "basketball_hindi"));
        entries.add(new SportJsonEntry("sports_json/badminton_hindi.json", "badminton_hindi"));
        entries.add(new SportJsonEntry("sports_json/weightlifting_hindi.json", "weightlifting_hindi"));
        entries.add(new SportJsonEntry("sports_json/boxing_hindi.json", "boxing_hindi"));
        entries.add(new SportJsonEntry("sports_json/lawn_tennis_hindi.json", "lawn_tennis_hindi"));
        entries.add(new SportJsonEntry("sports_json/volleyball_hindi.json", "volleyball_hindi"));
        entries.add(new SportJsonEntry("sports_json/hockey_hindi.json", "hockey_hindi"));

        entries.add(new SportJsonEntry("sports_json/apply_for_aggrigator.json", "apply_for_eng"));
        entries.add(new SportJsonEntry("sports_json/apply_for_aggrigator_hindi.json", "apply_for_hin"));
        entries.add(new SportJsonEntry("sports_json/terms_condition_english.json", "terms_english"));
        entries.add(new SportJsonEntry("sports_json/terms_condition_hindi.json", "terms_hindi"));

        entries.add(new SportJsonEntry("sports_json/filter_sports_english.json", "filter_sport_eng"));
        entries.add(new SportJsonEntry("sports_json/filter_sport_hindi.json", "filter_sport_hin"));

        entries.add(new SportJsonEntry("sports_json/filter_amenities_eng.json", "filter_amenities_eng"));
        entries.add(new SportJsonEntry("sports_json/filter_amenities_hindi.json", "filter_amenities_hin"));

        entries.add(new SportJsonEntry("sports_json/banners.json", "banners"));

        // The loop keeps going after a failed entry, because each IOException is caught inside one
        // iteration.
        for (int i = 0; i < entries.size(); i++) {
            ContentValues contentValues = new ContentValues();

            try {
                // Reads the whole asset into one buffer sized by available() and decodes it as
                // UTF-8.
                InputStream stream = getAssets().open(entries.get(i).getAssetPath());
                int size = stream.available();
                byte[] buffer = new byte[size];
                stream.read(buffer);
                stream.close();
                String json = new String(buffer, "UTF-8");

                // The key string, not the file name, picks the branch, so a new asset needs both
                // an entry above and a matching case here.
                switch (entries.get(i).getKey()) {

                    case "htp_eng":
                        contentValues.put("english_list", json);
                        database.saveHtpList(contentValues);
                        break;
                    case "htp_hindi":
                        contentValues.put("hindi_list", json);
                        database.saveHtpList(contentValues);
                        break;

                    case "archary":
                    case "athletics":
                    case "badminton":
                    case "basketball":
                    case "boxing":
                    case "football":
                    case "gymnastics":
                    case "hockey":
                    case "judo":
                    case "kabaddi":
                    case "khokho":
                    case "lawn_tennis":
                    case "shooting":
                    case "swimming":
                    case "volleyball":
                    case "table_tennis":
                    case "weightlifting":
                    case "wrestling":

                        // The detail row is keyed by data.nid from the sport JSON. If that is
                        // missing, the row is still saved, just without nid.
                        try {
                            JSONObject sportJson = new JSONObject(json);
                            JSONObject dataObj = sportJson.getJSONObject("data");
                            String nid = dataObj.getString("nid");
                            contentValues.put("nid", nid);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // English sport rows carry language "en" and the raw JSON in english_data.
                        contentValues.put("language", "en");
                        contentValues.put("english_data", json);
                        database.saveHtpDetail(contentValues);
                        break;

                    case "athaletics_hindi":
                    case "kabaddi_hindi":
                    case "kusthi_hindi":
                    case "kho_kho_hindi":
                    case "gymnastics_hindi":
                    case "judo_hindi":
                    case "table_tennis_hindi":
                    case "archery_hindi":
                    case "swimming_hindi":
                    case "shooting_hindi":
                    case "football_hindi":
                    case "basketball_hindi":
                    case "badminton_hindi":
                    case "weightlifting_hindi":
                    case "hockey_hindi":
                    case "volleyball_hindi":
                    case "boxing_hindi":
                    case "lawn_tennis_hindi":

                        try {
                            JSONObject sportJson = new JSONObject(json);
                            JSONObject dataObj = sportJson.getJSONObject("data");
                            String nid = dataObj.getString("nid");
                            contentValues.put("nid", nid);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Hindi rows carry "hi", and the JSON goes in the column named
                        // hindi_hindi.
                        contentValues.put("language", "hi");
                        contentValues.put("hindi_hindi", json);
                        database.saveHtpDetail(contentValues);
                        break;

                    // English and Hindi texts share id 1, so the two saves for one table target
                    // the same row, each filling its own language column.
                    case "apply_for_eng":
                        contentValues.put("id", 1);
                        contentValues.put("english_detail", json);
                        database.saveApplyAggregator(contentValues);
                        break;

                    case "apply_for_hin":
                        contentValues.put("id", 1);
                        contentValues.put("hindi_detail", json);
                        database.saveApplyAggregator(contentValues);
                        break;

                    case "terms_english":
                        contentValues.put("id", 1);
                        contentValues.put("terms_eng", json);
                        database.saveTermsConditions(contentValues);
                        break;
                    case "terms_hindi":
                        contentValues.put("id", 1);
                        contentValues.put("terms_hin", json);
                        database.saveTermsConditions(contentValues);
                        break;

                    case "filter_sport_eng":
                        contentValues.put("id", 1);
                        contentValues.put("sport_eng", json);
                        database.saveFilterSports(contentValues);
                        break;

                    case "filter_sport_hin":
                        contentValues.put("id", 1);
                        contentValues.put("sport_hin", json);
                        database.saveFilterSports(contentValues);
                        break;

                    case "filter_amenities_eng":
                        contentValues.put("id", 1);
                        contentValues.put("amen_eng", json);
                        database.saveFilterAmenities(contentValues);
                        break;
                    case "filter_amenities_hin":
                        contentValues.put("id", 1);
                        contentValues.put("amen_hin", json);
                        database.saveFilterAmenities(contentValues);
                        break;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The flag is set once the last index is reached, even if an earlier entry failed to
            // read. Those entries are then not retried on a later launch, because onCreate skips
            // the copy once the flag is true.
            if (i == entries.size() - 1) {
                preferenceHelper.put("is_data_copied", true);
            }
        }
    }

    /**
     * Asks the server for the latest version name. If it is newer than the installed versionName,
     * a blocking dialog sends the user to the store listing. onResume calls this, so the dialog
     * comes back on every resume while the app is out of date.
     */
    private void checkAppVersion() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://webservice.playfield.example/services_api/app_version_filter/display_app_version",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response is sam: ", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("status").equalsIgnoreCase("200")) {
                                // If the package lookup fails, pInfo stays null and the version
                                // parse below is not reached with a value.
                                PackageInfo pInfo = null;
                                try {
                                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                try {

                                    // Versions are compared part by part as whole numbers. For
                                    // example, server "1.10" against installed "1.9" shows the
                                    // dialog. A version name that does not parse throws
                                    // NumberFormatException and no dialog appears.
                                    String[] version = pInfo.versionName.split("\\.");
                                    String[] serverVersion = object.getString("data").split("\\.");
                                    int newer = 0;
                                    // A missing part counts as 0, so "1.2" against "1.2.0"
                                    // compares equal. The loop stops at the first part that
                                    // differs, so "2.0" against "1.9" decides on the first part
                                    // alone.
                                    for (int i = 0; newer == 0 && i < Math.max(version.length, serverVersion.length); i++) {
                                        newer = Integer.compare(i < serverVersion.length ? Integer.parseInt(serverVersion[i]) : 0,
                                                i < version.length ? Integer.parseInt(version[i]) : 0);
                                    }
                                    if (newer > 0) { //server version newer than current version

                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        builder.setTitle("Alert!!!");
                                        // With no cancel option and only an Update button, the
                                        // dialog stays until that button is tapped.
                                        builder
                                                .setMessage("Newer version of app is available. Please update your app.")
                                                .setCancelable(false)
                                                .setPositiveButton("Update",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                dialog.dismiss();
                                                                // The store page is opened for this fixed package
                                                                // name, not for getPackageName().
                                                                final String appPackageName = "com.galnobex.mobile.app";
                                                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                                                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                                                                startActivity(intent);

                                                            }
                                                        });
                                        builder.show();

                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String volleyError = "";
                if (error instanceof NetworkError || error instanceof AuthFailureError) {
                    volleyError = getResources().getString(R.string.volley_error);
                } else if (error instanceof NoConnectionError) {
                    volleyError = getResources().getString(R.string.volley_error);
                } else if (error instanceof TimeoutError) {
                    volleyError = getResources().getString(R.string.volley_error);
                }

                Toast.makeText(MainActivity.this, volleyError, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("os", "1");
                } catch (Exception e) {

                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        Volley.newRequestQueue(MainActivity.this).add(stringRequest);
    }

    /**
     * Shown for features that need a login. Cancel only closes the dialog, "new user" opens
     * registration and "login" opens the login screen. The labels are placed on the positive,
     * neutral and negative slots.
     */
    private void showLoginRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getResources().getString(R.string.alert));
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.this_feature_user_login));
        builder.setPositiveButton(getResources().getString(R.string.cancel), null);
        builder.setNeutralButton(getResources().getString(R.string.new_user), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(MainActivity.this, RegistrationActivity.class));
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.dialog_login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));

            }
        });

        AlertDialog ad = builder.create();
        ad.show();
        // AlertDialog.getButton returns the buttons only after the dialog is shown, so the colors
        // have to be set after show().
        ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#4285f4"));
        ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#4285f4"));
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4285f4"));
    }

    /**
     * If GPS is on and fine-location permission is granted, or if GPS is off, the list opens
     * directly. If GPS is on without permission, the GPS-enable screen opens with gps=permission
     * so it can ask for permission.
     */
    private void openWhereToPlay() {

        Intent intent;
        if (isGpsEnabled()) {
            if (hasLocationPermission()) {
                intent = new Intent(MainActivity.this, WhereToPlayListActivity.class);
            } else {
                intent = new Intent(MainActivity.this, WhereToPlayGpsEnableActivity.class).putExtra("gps", "permission");
            }
        } else {
            intent = new Intent(MainActivity.this, WhereToPlayListActivity.class);
        }

        startActivity(intent);
    }

    /**
     * Tells the server to stop push delivery for this device, showing a progress dialog until
     * either the response or the error handler dismisses it.
     */
    public void unregisterPushNotifications() {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.logout_pd_msg));
        pd.show();

        StringRequest sr = new StringRequest(Request.Method.POST, "https://webservice.playfield.example/services_api/push_notification/update_correspondance",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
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
                pd.dismiss();
                String volleyError = "";
                if (error instanceof NetworkError || error instanceof AuthFailureError) {
                    volleyError = getResources().getString(R.string.volley_error);
                } else if (error instanceof NoConnectionError) {
                    volleyError = getResources().getString(R.string.volley_error);
                } else if (error instanceof TimeoutError) {
                    volleyError = getResources().getString(R.string.volley_error);
                }
                Toast.makeText(MainActivity.this, volleyError, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    // It sends user_id "0" with the stored imei and response "no", whatever user
                    // was logged in.
                    params.put("user_id", "0");
                    params.put("imei", imei);
                    params.put("response", "no");
                } catch (Exception e) {
                }
                return params;
            }
        };
        sr.setShouldCache(false);
        Volley.newRequestQueue(this).add(sr);
    }

    /**
     * Asks the server how many unread notifications this device has and shows the badge only when
     * the count is not "0". The badge stays hidden from onCreate otherwise.
     */
    public void loadNotificationCounter(final String mImei) {

        StringRequest sr = new StringRequest(Request.Method.POST, "https://webservice.playfield.example/services_api/push_notification/bell_icon_notification_counter",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("200")) {
                                String counter = jsonObject.getString("counter");
                                // The counter is compared as text, so a value such as "00" would
                                // still show the badge.
                                if (!counter.equals("0")) {
                                    notificationCount.setVisibility(View.VISIBLE);
                                    notificationCount.setText(counter);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("ERRORTAG", "error");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String volleyError = "";
                if (error instanceof NetworkError || error instanceof AuthFailureError) {
                    volleyError = getResources().getString(R.string.volley_error);
                } else if (error instanceof NoConnectionError) {
                    volleyError = getResources().getString(R.string.volley_error);
                } else if (error instanceof TimeoutError) {
                    volleyError = getResources().getString(R.string.volley_error);
                }
                Toast.makeText(MainActivity.this, volleyError, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("imei", mImei);
                } catch (Exception e) {
                }
                return params;
            }
        };
        sr.setShouldCache(false);
        Volley.newRequestQueue(this).add(sr);
    }

    /**
     * Back first closes an open drawer. Otherwise it asks for confirmation before leaving.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.exitmsg));
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setIcon(R.drawable.notification_icon);
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finishAffinity closes every activity in this task before System.exit ends
                    // the process, so the app restarts from scratch next time.
                    finishAffinity();
                    System.exit(0);
                }
            });

            builder.show();
        }
    }

    /**
     * Handles the home tiles, the drawer header and the bell. Cases that open a screen themselves,
     * or show a toast or dialog, return early. The rest fall through to one startActivity, and the
     * default case returns so that it is never called with a null intent.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.ll_how:
                intent = new Intent(MainActivity.this, HowToPlayListingPage.class);
                break;
            case R.id.ll_where:
                // Resets the stored search defaults before the where-to-play flow, just as the
                // drawer item does.
                preferenceHelper.setDefaults();
                openWhereToPlay();
                return;
            case R.id.ll_fitness:
                if (application.isNetworkAvailable()) {
                    intent = new Intent(MainActivity.this, FitnessActivity.class);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.ll_news:
                if (application.isNetworkAvailable()) {
                    intent = new Intent(MainActivity.this, SportsFeedsActivity.class);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.nav_header:
                // Opens a new copy of this same activity on top of the current one.
                intent = new Intent(new Intent(MainActivity.this, MainActivity.class));
                break;
            case R.id.icon_notification:
                if (database.isLoggedIn()) {
                    intent = new Intent(MainActivity.this, NotificationActivity.class);
                } else {
                    showLoginRequiredDialog();
                    return;
                }
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Order matters here. The database and preference helpers must exist before the copy thread
     * and the login cursor use them. The drawer must be set up before onResume touches
     * navigationView. The banner decision comes last because it needs homeFlipper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application object is the app's ApplicationUtility subclass, which supplies the
        // shared preferences and the network check.
        application = (ApplicationUtility) getApplicationContext();
        preferences = application.getPreferences();
        language = preferences.getString("lang", "en");
        // Both values come from preferences, with "en" and a fixed default used when nothing is
        // stored.
        imei = preferences.getString("imei", "111");
        database = new LoginDatabaseHelper(this);
        preferenceHelper = new PreferenceStore(this);
        // The copy runs on its own thread, so onCreate keeps going without waiting for the asset
        // copy to finish.
        Thread dataCopyThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The copy runs when the flag is missing or false; after a full pass it is true
                // and later launches skip it.
                if (!preferenceHelper.contains("is_data_copied") || !preferenceHelper.getOrDefault("is_data_copied", false)) {
                    copySportsDataToDatabase();
                }
            }
        });
        dataCopyThread.setPriority(Thread.MAX_PRIORITY);
        dataCopyThread.start();

        // A row in the login cursor means a user is logged in. Only then are the bell views set
        // up, the token fields filled and the counter requested.
        Cursor cursor = database.getLoginCursor();

        if (cursor.moveToNext()) {
            userRecordId = cursor.getString(1);

            // notificationCount is looked up only in this branch, so any code that touches it must
            // run only when a login row exists.
            notificationCount = findViewById(R.id.not_count);
            notificationCount.setVisibility(View.GONE);
            notificationCount.setOnClickListener(this);

            notificationBell = findViewById(R.id.icon_notification);
            notificationBell.setVisibility(View.VISIBLE);

            // Column 3 holds the token and column 0 the user id. Both are kept in fields for the
            // logout request later.
            csrfToken = cursor.getString(3);
            loggedUserId = "" + cursor.getString(0);
            Log.e("token:", "userId:" + loggedUserId);

            loadNotificationCounter(imei);
        }
        // The cursor is closed once its values have been copied into fields, so nothing later
        // reads from it.
        cursor.close();
        database = new LoginDatabaseHelper(this);
        notificationBell = findViewById(R.id.icon_notification);
        drawerIcon = findViewById(R.id.drawer_icon);

        shareIcon = findViewById(R.id.icon_share);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        homeFlipper = findViewById(R.id.homeflipper1);
        toolbar = findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);
        notificationIcon = findViewById(R.id.icon_notification);
        notificationIcon.setOnClickListener(this);
        howToPlayLayout = findViewById(R.id.ll_how);
        howToPlayLayout.setOnClickListener(this);

        whereToPlayLayout = findViewById(R.id.ll_where);
        whereToPlayLayout.setOnClickListener(this);

        fitnessLayout = findViewById(R.id.ll_fitness);
        fitnessLayout.setOnClickListener(this);

        newsLayout = findViewById(R.id.ll_news);
        newsLayout.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);

        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer header belongs to the NavigationView layout, so its views are found through
        // getHeaderView and not through findViewById on the activity.
        View headerView = navigationView.getHeaderView(0);
        navHomeLabel = headerView.findViewById(R.id.nav_home);
        navHeader = headerView.findViewById(R.id.nav_header);
        navHeader.setOnClickListener(this);

        // A cached response longer than 10 characters counts as usable. It is drawn at once, and
        // loadBanners(true) only refreshes the cache for the next launch. With no usable cache the
        // first response is both saved and drawn, so for example a fresh install shows no slides
        // until the request returns.
        if (preferenceHelper.contains("home_banner_data") && preferenceHelper.getOrDefault("home_banner_data", "").length() > 10) {
            Log.e("banner data", "avaialble");
            loadBanners(true);

            showBannerImages(preferenceHelper.getOrDefault("home_banner_data", ""));

        } else {
            Log.e("banner data not", "avaialble");

            loadBanners(false);
        }

    }

    /**
     * Runs after every return to this screen, so login state changes made elsewhere, such as on
     * the login screen, show up in the drawer.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Only the logged-in case is handled; when no one is logged in, the menu keeps whatever
        // titles and visibility it last had.
        if (database.isLoggedIn()) {
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.nav_login).setTitle(getResources().getString(R.string.logout));
            nav_Menu.findItem(R.id.nav_profile).setVisible(true);
            nav_Menu.findItem(R.id.nav_reset).setVisible(true);
        }
        // A drawer item picked on a screen built on NavigationBaseActivity is handled here.
        if (getIntent().hasExtra("nav_item")) {
            onNavigationItemSelected(navigationView.getMenu().findItem(getIntent().getIntExtra("nav_item", 0)));
            // Removing the extra stops the same forwarded item from running again on the next
            // resume.
            getIntent().removeExtra("nav_item");
        }
        checkAppVersion();
    }

    /**
     * Shares a fixed text link through the system chooser, titled with the app name.
     */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://web.playfield.example");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
    }

    /**
     * Opens the screen or dialog for the picked drawer item, then always closes the drawer and
     * returns true so the item counts as handled. It is also called from onResume with a forwarded
     * item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Intent intent = null;
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_language:
                intent = new Intent(MainActivity.this, SelectLanguageActivity.class);
                intent.putExtra("key", "main");
                // new task, clearing the existing one
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            case R.id.nav_fitness:
                if (application.isNetworkAvailable()) {
                    intent = new Intent(MainActivity.this, FitnessActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.nav_news:
                if (application.isNetworkAvailable()) {
                    intent = new Intent(MainActivity.this, SportsFeedsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.nav_where:
                preferenceHelper.setDefaults();
                openWhereToPlay();
                break;

            case R.id.nav_login:
                // The item's current title encodes the state: any title other than the login
                // string means it currently reads "logout".
                if (!item.getTitle().equals(getResources().getString(R.string.login))) {
                    if (database.isLoggedIn()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(getResources().getString(R.string.logoutmsg));
                        builder.setTitle(getResources().getString(R.string.app_name_text));
                        builder.setIcon(R.drawable.notification_icon);
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setPositiveButton(getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The local login is cleared before the network calls.
                                // callLogoutApi still sends the token and user id, because it
                                // reads this activity's own fields, which were filled in onCreate.
                                database.clearLogin();
                                navigationView.getMenu().findItem(R.id.nav_login).setTitle(getResources().getString(R.string.login));
                                unregisterPushNotifications();
                                callLogoutApi();
                                // Restarting this activity rebuilds the home screen without the
                                // bell and login-only views.
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                        });

                        builder.show();
                    }
                } else {
                    // Replaces menu item id 4 with a submenu titled Update Profile, then opens the
                    // login screen.
                    navigationView.getMenu().removeItem(4);
                    navigationView.getMenu().addSubMenu(Menu.NONE, 4, 4, "Update Profile");
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    loginPending = 1;
                }
                break;
            case R.id.nav_profile:
                if (database.isLoggedIn()) {
                    intent = new Intent(MainActivity.this, ProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_how:
                intent = new Intent(MainActivity.this, HowToPlayListingPage.class);
                startActivity(intent);
                break;
            case R.id.nav_aggregator:
                intent = new Intent(MainActivity.this, ApplyForNewAggrigator.class);
                startActivity(intent);
                break;
            case R.id.terms_condition:
                // The refresh finishes later, so the dialog below shows the terms already stored:
                // English reads field 1 and any other language field 2. A new copy is used the
                // next time.
                refreshTermsAndConditions();
                String storedTerms = language.equalsIgnoreCase("en") ? database.getTermsConditionsField(1) :
                        database.getTermsConditionsField(2);

                showTermsAndConditions(storedTerms);
                break;
            case R.id.report_abuse:
                if (database.isLoggedIn()) {
                    intent = new Intent(MainActivity.this, FeedbackForm.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    showLoginRequiredDialog();
                }

                break;

            case R.id.nav_private_policy:
                // Same order as the terms item: the fetch saves in the background while the
                // privacy text is read from the terms already stored.
                fetchTermsAndConditions();
                String data = language.equalsIgnoreCase("en") ? database.getTermsConditionsField(1) :
                        database.getTermsConditionsField(2);
                showPrivacyPolicy(data);
                break;

            case R.id.nav_setting:
                if (database.isLoggedIn()) {
                    intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                } else {
                    showLoginRequiredDialog();
                }
                break;
            case R.id.feedback:
                if (database.isLoggedIn()) {
                    intent = new Intent(MainActivity.this, FeedbackForm.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    showLoginRequiredDialog();
                }
                break;
            case R.id.share_app:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The share text is the localized share string followed by the app's store link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.share_app_str) + "\n\n  https://play.google.com/store/apps/details?id=com.galnobex.mobile.app");
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.choose_app)));
                break;
            case R.id.icon_faq:
                intent = new Intent(MainActivity.this, FAQActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_reset:
                intent = new Intent(MainActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_talent_hunt:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("key", "main");
                intent.setData(Uri.parse("https://www.scouting.example/iFile/adminIndexPage"));
                startActivity(intent);
                break;
        }

        // Runs for every case, including ones with no matching id.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Resources of this activity come from the context that LocaleHelper returns, so the chosen
     * language applies to every string loaded here.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    /**
     * Tells the server to end the session. The response is ignored and errors are only logged, so
     * the local logout does not wait on this call.
     */
    public void callLogoutApi() {
        StringRequest sr = new StringRequest(Request.Method.POST, "https://webservice.playfield.example/services_api/user_login_api/user_logout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("logout error", "block");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                try {

                    // The id is Base64-encoded without line breaks and appended after "__i__"; for
                    // example, user id "42" becomes "NDI=", giving a header of token +
                    // "__i__NDI=".
                    String convertedStringForId = Base64.encodeToString(loggedUserId.getBytes(), Base64.NO_WRAP);
                    params.put("Content-Type", "application/json");
                    params.put("access-content-logout", csrfToken + "__i__" + convertedStringForId);
                    params.put("X-CSRF-Token", csrfToken);
                } catch (Exception ex) {

                }
                return params;
            }
        };
        sr.setShouldCache(false);
        Volley.newRequestQueue(this).add(sr);
    }

    /**
     * When the network is up, shows a loading dialog, requests the terms in the current language
     * and saves a status-200 response into row id 1. Callers read the table at once, so they see
     * the earlier copy. With no network nothing happens.
     */
    public void fetchTermsAndConditions() {
        if (application.isNetworkAvailable()) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getResources().getString(R.string.loading_str));
            pd.show();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://webservice.playfield.example/services_api/user_login_api/terms_and_condition",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pd.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if (status.equals("200")) {
                                    ContentValues values = new ContentValues();
                                    values.put("id", 1);
                                    // "en" fills terms_eng and "hi" fills terms_hin. Any other
                                    // language saves row 1 with only its id set.
                                    if (language.equalsIgnoreCase("en"))
                                        values.put("terms_eng", response);
                                    else if (language.equalsIgnoreCase("hi"))
                                        values.put("terms_hin", response);

                                    database.saveTermsConditions(values);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    String volleyError = "";
                    if (error instanceof NetworkError || error instanceof AuthFailureError) {
                        volleyError = getResources().getString(R.string.volley_error);
                    } else if (error instanceof NoConnectionError) {
                        volleyError = getResources().getString(R.string.volley_error);
                    } else if (error instanceof TimeoutError) {
                        volleyError = getResources().getString(R.string.volley_error);
                    }
                    Toast.makeText(MainActivity.this, volleyError, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    try {
                        params.put("lang", language);
                    } catch (Exception e) {
                    }
                    return params;
                }

            };

            sr.setShouldCache(false);
            Volley.newRequestQueue(this).add(sr);
        }
    }

    /**
     * Same request and saving as fetchTermsAndConditions. The only difference is that any
     * exception during parsing or saving is caught and logged, not just JSONException.
     */
    public void refreshTermsAndConditions() {
        if (application.isNetworkAvailable()) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getResources().getString(R.string.loading_str));
            pd.show();
            StringRequest sr = new StringRequest(Request.Method.POST, "https://webservice.playfield.example/services_api/user_login_api/terms_and_condition",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pd.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if (status.equals("200")) {
                                    ContentValues values = new ContentValues();
                                    values.put("id", 1);
                                    if (language.equalsIgnoreCase("en"))
                                        values.put("terms_eng", response);
                                    else if (language.equalsIgnoreCase("hi"))
                                        values.put("terms_hin", response);

                                    database.saveTermsConditions(values);
                                }
                            } catch (Exception e) {
                                Log.e("ERRORTAG", "error");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    String volleyError = "";
                    if (error instanceof NetworkError || error instanceof AuthFailureError) {
                        volleyError = getResources().getString(R.string.volley_error);
                    } else if (error instanceof NoConnectionError) {
                        volleyError = getResources().getString(R.string.volley_error);
                    } else if (error instanceof TimeoutError) {
                        volleyError = getResources().getString(R.string.volley_error);
                    }
                    Toast.makeText(MainActivity.this, volleyError, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    try {
                        params.put("lang", language);
                    } catch (Exception e) {
                    }
                    return params;
                }

            };

            sr.setShouldCache(false);
            Volley.newRequestQueue(this).add(sr);
        }
    }

    /**
     * Reports whether the GPS provider is enabled; other location providers are not considered.
     */
    public boolean isGpsEnabled() {

        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Checks only fine location; the coarse permission is not checked.
     */
    public boolean hasLocationPermission() {

        // support library permission check for fine location
        int permission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permission != PackageManager.PERMISSION_GRANTED) {

            Log.e("permission not granted", "permission not granted");
            return false;


        } else {
            Log.e("permission  granted", "permission  granted");
            return true;

        }

    }

}
