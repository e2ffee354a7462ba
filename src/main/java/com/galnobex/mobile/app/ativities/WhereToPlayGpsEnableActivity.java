/*
 * Runs a city search screen that also serves as a prompt to turn on GPS or grant location
 * permission. Typed text is posted to a city filter service, the matches are listed, and tapping
 * one saves its state and city to preferences and closes the screen. The "gps" extra on the
 * launching intent decides what the location button does: "gps" runs a location settings check
 * that can show the system dialog, and another value requests fine location permission. The cities
 * field is shared by the response handler, the text watcher and the click handler, which reads it
 * by adapter position. initViews must run after setContentView because it looks up every view.
 */
package com.galnobex.mobile.app.ativities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.CityAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.model.City;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;
import com.galnobex.mobile.app.image.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a city by search or turn on location. The screen closes itself whenever GPS
 * is found enabled on resume, unless it was opened to ask for the location permission.
 */
public class WhereToPlayGpsEnableActivity extends AppCompatActivity {

    /**
     * Used only as the tag for the permission result logs.
     */
    private static String logTag = "PermissionActivity";
    private EditText searchEditText;
    private RecyclerView cityList;
    private CityAdapter cityAdapter;
    /**
     * Replaced, not cleared, on each search result and on empty text, so the click handler always
     * reads whichever list was assigned last.
     */
    private ArrayList<City> cities;
    private PreferenceStore prefHelper;
    private ApplicationUtility appUtility;
    private String stateId, cityId, stateCityName;
    private SharedPreferences preferences;
    /**
     * Overwritten in initViews from the "lang" preference, with "en" as the fallback, and sent as
     * the "lang" form field.
     */
    private String language = "en";
    private Tracker tracker;
    private ImageView crossIcon;
    private RelativeLayout locationWidget;
    private Button turnOnLocationButton;

    /**
     * Posts the search text as "key" together with the current language, and rebuilds the list
     * from the reply. Without a network it only shows a toast and sends nothing.
     */
    private void loadCities(final String key) {

        if (appUtility.isNetworkAvailable()) {

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://api.example/services_api/state_city_filter/state_city_combine", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("response is : ", response);
                    // The list is replaced on every response. Each branch that sets an adapter
                    // hands it this same list, because the click handler indexes cities by adapter
                    // position. The rows of the old list are hidden; only a response with results
                    // shows the list again.
                    cities = new ArrayList<City>();
                    cityList.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The status is compared as a string. "200" fills the list, "334" installs
                        // an empty adapter, and any other status keeps the hidden list and shows a
                        // generic error toast.
                        if (jsonObject.getString("status").equalsIgnoreCase("200")) {
                            JSONArray jArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject object = jArray.getJSONObject(i);

                                // getString throws if a row lacks any of the four fields. The
                                // catch below then ends parsing, so the list stays hidden even
                                // though cities may already hold the rows read before it.
                                City city = new City(object.getString("city_id"), object.getString("state_id"), object.getString("city_name"), object.getString("state_name"));
                                cities.add(city);
                            }

                            // With zero results, the list stays hidden and the adapter is left
                            // as it was.
                            if (cities.size() > 0) {
                                cityList.setVisibility(View.VISIBLE);
                                cityAdapter = new CityAdapter(WhereToPlayGpsEnableActivity.this, cities);
                                cityList.setLayoutManager(new LinearLayoutManager(WhereToPlayGpsEnableActivity.this));
                                cityList.setAdapter(cityAdapter);
                            }

                        } else if (jsonObject.getString("status").equalsIgnoreCase("334")) {
                            // No visibility change is needed here, since the list was already
                            // hidden at the start of onResponse.
                            cities = new ArrayList<City>();
                            cityAdapter = new CityAdapter(WhereToPlayGpsEnableActivity.this, cities);
                            cityList.setLayoutManager(new LinearLayoutManager(WhereToPlayGpsEnableActivity.this));
                            cityList.setAdapter(cityAdapter);
                        } else {
                            Toast.makeText(WhereToPlayGpsEnableActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    String message = "";
                    // Network, auth and no-connection errors share one message, and a timeout gets
                    // its own.
                    if (error instanceof NetworkError) {
                        message = getResources().getString(R.string.volley_error);
                    } else if (error instanceof AuthFailureError) {
                        message = getResources().getString(R.string.volley_error);
                    } else if (error instanceof NoConnectionError) {
                        message = getResources().getString(R.string.volley_error);
                    } else if (error instanceof TimeoutError) {
                        message = getResources().getString(R.string.volley_time_out_error);

                    }
                    Toast.makeText(WhereToPlayGpsEnableActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("lang", language);
                    map.put("key", key);

                    return map;
                }
            };

            strReq.setShouldCache(false);
            // The first attempt waits 50000 ms and one retry is allowed. With a backoff multiplier
            // of 1.0, Volley adds 50000 × 1.0 to the timeout, so the retry waits 100000 ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1,
                    1.0F));
            // Each call builds a new request queue from this activity rather than reusing one.
            Volley.newRequestQueue(this).add(strReq);

        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {

        turnOnLocationButton = (Button) findViewById(R.id.turn_on_location);
        prefHelper = new PreferenceStore(this);
        appUtility = (ApplicationUtility) getApplicationContext();
        tracker = appUtility.getTracker();
        preferences = appUtility.getPreferences();
        language = preferences.getString("lang", "en");
        searchEditText = (EditText) findViewById(R.id.edttxt);
        cityList = (RecyclerView) findViewById(R.id.city_listvw);
        crossIcon = (ImageView) findViewById(R.id.cross_icon);
        // Resets a static flag on WhereToPlayListActivity each time this screen is created.
        WhereToPlayListActivity.gpsPromptShown = false;
        locationWidget = (RelativeLayout) findViewById(R.id.location_widget);
        cities = new ArrayList<City>();

        searchEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // A single character is enough to start a search, and each further keystroke sends
                // another request while the location widget stays hidden.
                if (searchEditText.getText().toString().length() >= 1) {
                    loadCities(searchEditText.getText().toString());
                    locationWidget.setVisibility(View.GONE);
                } else {
                    // Empty text, such as after the cross icon clears the field, installs an empty
                    // adapter and shows the location widget again.
                    cities = new ArrayList<City>();
                    cityAdapter = new CityAdapter(WhereToPlayGpsEnableActivity.this, cities);
                    cityList.setLayoutManager(new LinearLayoutManager(WhereToPlayGpsEnableActivity.this));
                    cityList.setAdapter(cityAdapter);
                    locationWidget.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });


        cityList.addOnItemTouchListener(new RecyclerItemClickListener(this, cityList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is an index into the adapter's list, which is the same list object as
                // cities whenever an adapter was set.
                cityId = cities.get(position).getCityId();
                stateId = cities.get(position).getStateId();
                // The two names are trimmed and compared without case to avoid repeating a name.
                // For example, state "Alpha" with city " alpha" gives "Alpha", while state "Alpha"
                // with city "Beta" gives "Alpha, Beta".
                if (cities.get(position).getStateName().trim().toLowerCase()
                        .equalsIgnoreCase(
                                cities.get(position).getCityName().trim().toLowerCase()))
                    stateCityName = cities.get(position).getStateName();
                else
                    stateCityName = cities.get(position).getStateName() + ", " + cities.get(position).getCityName();
                cityList.setVisibility(View.GONE);
                // setText fires afterTextChanged, so a search for this name is also sent before
                // finish() runs.
                searchEditText.setText(stateCityName);
                searchEditText.setSelection(searchEditText.getText().length());
                setSoftKeyboardVisible(WhereToPlayGpsEnableActivity.this, false);
                // The four values are written before finish() so that whatever screen is shown
                // next can read the chosen place.
                prefHelper.put("state_id", stateId);
                prefHelper.put("city_id", cityId);
                prefHelper.put("state_city_name", stateCityName);
                prefHelper.put("is_city_from_search_city", true);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        turnOnLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launching intent must carry a "gps" extra, because equals is called on it
                // directly.
                if (getIntent().getStringExtra("gps").equals("gps")) {
                    // Asks for high accuracy, a 10000 ms interval and a 1000 ms fastest interval.
                    // Only the settings check uses this request; no location updates are started
                    // here.
                    LocationRequest locationRequest = LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(10000L)
                            .setFastestInterval(1000L);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                    // Asks Play services to show the enable-location dialog whenever the settings
                    // do not satisfy the request.
                    builder.setAlwaysShow(true);
                    Task<LocationSettingsResponse> result =
                            LocationServices.getSettingsClient(WhereToPlayGpsEnableActivity.this).checkLocationSettings(builder.build());
                    result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {

                        @Override
                        public void onComplete(Task<LocationSettingsResponse> task) {
                            try {
                                // getResult throws the ApiException when the current settings do
                                // not satisfy the request. A successful result is not used.
                                LocationSettingsResponse response = task.getResult(ApiException.class);
                                // All location settings are satisfied. The client can initialize location
                                // requests here.
                            } catch (ApiException exception) {
                                // Only RESOLUTION_REQUIRED is handled. Other status codes end here
                                // with no action.
                                switch (exception.getStatusCode()) {
                                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                                        // The dialog uses request code 1. When it closes, onResume
                                        // runs again and finishes the screen if GPS is now on.
                                        try {
                                            // Cast to a resolvable exception.
                                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                                            // Show the dialog by calling startResolutionForResult().

                                            resolvable.startResolutionForResult(
                                                    WhereToPlayGpsEnableActivity.this,
                                                    1);
                                        } catch (IntentSender.SendIntentException e) {
                                            // Ignore the error.
                                        }
                                        break;
                                }
                            }
                        }


                    });


                } else {
                    // If fine location is already granted, the button does nothing in this mode.
                    if (!hasLocationPermission()) {
                        requestLocationPermission();
                    }
                }
            }
        });
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // Request code 101 is the one matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
    }

    public void setSoftKeyboardVisible(Activity context, boolean visible) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token. When nothing has focus, a new detached view stands
        // in, and its window token is null.
        View focusedView = context.getCurrentFocus();
        if (focusedView == null) {
            focusedView = new View(context);
        }
        if (visible) {
            // show the virtual keyboard
            inputMethodManager.showSoftInputFromInputMethod(focusedView.getWindowToken(), 0);
        } else {
            // hide the virtual keyboard
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Only the GPS provider is checked, so location from the network provider alone counts as
     * disabled.
     */
    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return true;
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity, including the toast strings and layout, goes
        // through the context returned by LocaleHelper.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen, instead of returning to
        // whatever screen was below it.
        startActivity(new Intent(WhereToPlayGpsEnableActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_to_play_gps_enable);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        switch (requestCode) {
            case 101:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    Log.i(logTag, "Permission has been granted by user");
                    // A grant leaves for MainActivity, while a denial keeps this screen open so
                    // the user can search for a city instead.
                    startActivity(new Intent(WhereToPlayGpsEnableActivity.this, MainActivity.class));
                    // Calling super.finish() here behaves like finish(), since this class does not
                    // override finish.
                    WhereToPlayGpsEnableActivity.super.finish();
                } else {
                    Log.i(logTag, "Permission has been denied by user");
                }
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when the screen first appears, so if GPS is already on the GPS prompt
        // closes at once; the permission prompt ("gps" = "permission") stays.
        if (isGpsEnabled() && getIntent().getStringExtra("gps").equals("gps")) {
          finish();
        }
    }
}
