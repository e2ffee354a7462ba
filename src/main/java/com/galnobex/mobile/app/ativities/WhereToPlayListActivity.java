/*
 * Shows a map and a list of places to play near the device's location or a saved state or city
 * filter, fetched by POST from a stadium-listing service. initViews sends first-time users to
 * language selection or the terms screen, wires the buttons, starts a Google Play services client
 * and loads the map asynchronously. Once the client connects, onConnected and the LocationListener
 * callbacks set the static coordinates and call loadStadiums, whose response handler passes the
 * JSON to parseStadiums to fill the RecyclerView and drop map markers. onResume reloads after
 * connection and sends users to a GPS or permission screen when location is needed.
 */
package com.galnobex.mobile.app.ativities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.StadiumAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.callback.DataCallback;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;
import com.galnobex.mobile.app.model.ContactDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhereToPlayListActivity extends NavigationBaseActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Static, so the last coordinates outlive any one instance. Both are 0.0 until a fix arrives
     * or loadStadiums applies its fallback point, and getParams sends them as the lat and long
     * parameters.
     */
    public static double latitude;
    public static double longitude;
    /**
     * These fields are static, so they are shared by all instances and last for the life of the
     * process. The flag keeps initViews and onResume from both opening the GPS prompt;
     * WhereToPlayGpsEnableActivity clears it when it opens.
     */
    public static boolean gpsPromptShown;
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Cached fix from getLastKnownLocation. While it is null, onLocationChanged accepts updates;
     * once it is set, later updates are ignored.
     */
    private Location location;
    /**
     * Fix delivered to onLocationChanged, which updateLocation copies into location.
     */
    private Location lastLocation;
    /**
     * Scratch values rebuilt for each place in parseStadiums and stored on its ContactDetails as
     * code and name.
     */
    private String shortAddress;
    private ProgressDialog progressDialog;
    private RelativeLayout filterButton;
    private TextView count;
    private Tracker tracker;
    private PreferenceStore preferenceStore;
    private StadiumAdapter stadiumAdapter;
    /**
     * List shown by the adapter. loadStadiums replaces it with a fresh list before each request,
     * and parseStadiums clears and refills whatever list it holds at that moment.
     */
    private ArrayList<ContactDetails> stadiums = new ArrayList<>();
    private RecyclerView recyclerView;
    private ImageView backButton;
    private ImageView drawerIcon;
    private ImageView filterCount;
    private TextView titleView;
    private ImageView shareButton;
    /**
     * Offset sent as start only when no filter is saved; the filtered branch of getParams sends 0
     * instead.
     */
    private int start = 0;
    private String fullAddress = null;
    private Button suggestButton;
    private GoogleApiClient apiClient;
    /**
     * Kept so onDestroy can remove this activity as a listener; it stays null when
     * fetchLastLocation finds no location permission.
     */
    private LocationManager locationManager = null;
    /**
     * Set in onConnected. Until then onResume skips the reload, so the first load comes from
     * onConnected.
     */
    private boolean connected = false;
    private ApplicationUtility appUtility;
    private String language;
    private SharedPreferences sharedPreferences;


    /**
     * Clears every marker, including the one added in onMapReady, and centres the camera at zoom 9
     * with no marker. It is used when the service returns no places, and it relies on googleMap
     * having been set by onMapReady.
     */
    private void moveCamera(double latitude, double longitude) {
        googleMap.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(9.0F).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * True when the stored value is missing or has length 0, since the default passed in has
     * length 0.
     */
    private boolean isPrefEmpty(String key) {
        return preferenceStore.getOrDefault(key, "").length() == 0;
    }

    /**
     * Sets up views and listeners, but may leave early. If no language is stored it opens
     * SelectLanguageActivity, and if the terms flag is missing or false it opens
     * FirstTimeTermsConditionActivity. In both cases it finishes before any listener, client or
     * map callback is set up.
     */
    private void initViews(Bundle savedInstanceState) {
        preferenceStore = new PreferenceStore(this);
        appUtility = (ApplicationUtility) getApplicationContext();
        tracker = appUtility.getTracker();
        sharedPreferences = appUtility.getPreferences();
        // Falls back to en for requests and labels; the check below reads the same key with
        // another default to learn whether a language was ever chosen.
        language = preferenceStore.getOrDefault("selected_lang", "en");
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        drawerIcon = (ImageView) findViewById(R.id.drawer_icon);
        count = (TextView) findViewById(R.id.count);
        filterCount = (ImageView) findViewById(R.id.filter_count);
        shareButton = (ImageView) findViewById(R.id.whereshare);
        filterButton = (RelativeLayout) findViewById(R.id.filter_button);
        mapView = (MapView) findViewById(R.id.map);
        suggestButton = (Button) findViewById(R.id.suggest_facility);
        titleView = (TextView) findViewById(R.id.titleflag);
        titleView.setText(getResources().getString(R.string.where_to_play_title) + " ");
        // MapView needs the activity lifecycle forwarded to it: onCreate and onResume here, then
        // onResume, onPause, onLowMemory and onDestroy in the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        backButton = (ImageView) findViewById(R.id.iv_back_where);

        // Shown by loadStadiums and dismissed by each branch of its response and error handlers.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_string));

        // The sentinel default only comes back when selected_lang was never stored.
        if (preferenceStore.getOrDefault("selected_lang", "invalid").equalsIgnoreCase("invalid")) {
            Intent intent = new Intent(WhereToPlayListActivity.this, SelectLanguageActivity.class).putExtra("key", "main");
            startActivity(intent);
            finish();
            return;
        }
        /***
         * Show the terms screen until the terms have been accepted
         */
        if (preferenceStore.contains("is_terms_condition_dialog") && preferenceStore.getOrDefault("is_terms_condition_dialog", false)) {
        } else {
            Intent intent = new Intent(WhereToPlayListActivity.this, FirstTimeTermsConditionActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WhereToPlayListActivity.this, Filter.class);
                startActivity(intent);
            }
        });
        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users reach FeedbackForm with type 0; others get the login
                // dialog.
                if (session.isLoggedIn()) {
                    Intent intent = new Intent(WhereToPlayListActivity.this,
                            FeedbackForm.class).putExtra("type", 0);
                    startActivity(intent);
                } else {
                    showLoginRequiredDialog();
                }
            }
        });

        // Without Play services no client is built, so onConnected never runs and connected stays
        // false, and onResume then never loads the list. checkPlayServices may also finish the
        // activity here.
        if (checkPlayServices())
            buildApiClient();
        // A failure to initialise maps is logged, and map setup still goes on.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // googleMap is set only when this callback runs; moveCamera and parseStadiums draw on it
        // later.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;

                // Marks the current static coordinates, which are still 0.0, 0.0 on a first launch
                // before any fix.
                LatLng latLng = new LatLng(latitude, longitude);
                googleMap.addMarker(new MarkerOptions().position(latLng))
                        .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_map_icon));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(8.0F).build();
                // Either fine or coarse permission turns on the my-location layer and moves to the
                // zoom-8 view; without both, the camera is left where it is.
                if (ActivityCompat.checkSelfPermission(WhereToPlayListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(WhereToPlayListActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        });
        // This prompt opens when GPS is off, as the one in onResume does when no state or city
        // filter is saved. Both use the same flag.
        if (!isGpsEnabled() && !gpsPromptShown) {
            // Set before the prompt starts so onResume, which runs right after onCreate, does not
            // open a second one.
            gpsPromptShown = true;
            Intent intent = new Intent(WhereToPlayListActivity.this, WhereToPlayGpsEnableActivity.class);
            intent.putExtra("gps", "gps");
            startActivity(intent);
        }
    }


    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows the Play
     * services dialog with request code 1000, whose result onActivityResult does not act on; any
     * other error finishes the activity. Both failures return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        1000).show();
            } else {
                finish();
            }
            return false;
        }

        return true;
    }

    /**
     * Prefers the update from onLocationChanged over the cached fix, copies it into the static
     * coordinates and starts a reload. With no location at all, nothing changes and no request is
     * sent.
     */
    private void updateLocation() {
        if (lastLocation != null)
            location = lastLocation;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // loadStadiums returns its new list while still empty; the response handler fills it
            // later through parseStadiums.
            stadiums = loadStadiums();
        }
    }

    /**
     * Tries the cached GPS fix, then the network one. Only when both are null does it register for
     * updates from both providers, at most every 1000 ms or 1 m, delivered to onLocationChanged.
     * Without fine or coarse permission it does nothing.
     */
    private void fetchLastLocation() {
        if (ActivityCompat.checkSelfPermission(WhereToPlayListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(WhereToPlayListActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getApplicationContext()
                    .getSystemService(
                            Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {

                // Request location updates
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000, 1, this);
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 1000, 1, this);
            }
        }
    }

    /**
     * Called from the response handler with a status-200 body. It refills stadiums from the data
     * array, rebuilds the adapter whose item click opens WhereToPlayDetailActivity, then redraws
     * the markers.
     */
    public ArrayList<ContactDetails> parseStadiums(JSONObject jsonObject) {
        try {
            stadiums.clear();
            JSONArray stadiumsArray = jsonObject.getJSONArray("data");
            Log.e("size", "" + stadiumsArray.length());
            for (int i = 0; i <= stadiumsArray.length() - 1; i++) {
                // English puts the number first: 12 places give "12 " followed by places_to_play.
                // Other languages put the number between the two places_to_play_first and
                // places_to_play_second strings.
                count.setVisibility(View.VISIBLE);
                if (language.equalsIgnoreCase("en"))
                    count.setText(stadiumsArray.length() + " " + getResources().getString(R.string.places_to_play));
                else
                    count.setText(getResources().getString(R.string.places_to_play_first) + " " + stadiumsArray.length() + " " + getResources().getString(R.string.places_to_play_second));

                JSONObject stadiumObject = stadiumsArray.getJSONObject(i);
                // ContactDetails fields are reused under other names: address holds latitude, city
                // longitude, state the title, zipCode the nid, phone the uri, mobile total_rating,
                // fax total_rated, website the calculated distance and notes the phone. The map
                // loop and click handler read them back under these names.
                ContactDetails contactDetails = new ContactDetails();
                contactDetails.setAddress(stadiumObject.getString("field_latitude_value"));
                contactDetails.setCity(stadiumObject.getString("field_longitude_value"));
                contactDetails.setState(stadiumObject.getString("title"));
                contactDetails.setZipCode(stadiumObject.getString("nid"));
                contactDetails.setPhone(stadiumObject.getString("uri"));
                contactDetails.setMobile(stadiumObject.getString("total_rating"));
                contactDetails.setFax(stadiumObject.getString("total_rated"));
                contactDetails.setWebsite(stadiumObject.getString("calculated_distance"));
                contactDetails.setNotes(stadiumObject.getString("phone"));

                // shortAddress is address1 plus state and pin; fullAddress adds address2, city and
                // state on new lines. Example: address1 "A", no address2, city "C", state "S", pin
                // "1" gives short "A, S - 1" and full "A \nC\nS - 1".
                shortAddress = stadiumObject.getString("address1");
                fullAddress = shortAddress;
                JSONObject locational = stadiumObject.getJSONObject("locational");
                // A missing city leaves country empty instead of ending the parse.
                try {
                    contactDetails.setCountry(locational.getString("city"));
                } catch (JSONException e) {
                    contactDetails.setCountry("");
                }
                if (!stadiumObject.isNull("address2"))
                    fullAddress = fullAddress + "\n" + stadiumObject.getString("address2");
                // getString throws when state is absent, which ends the loop through the outer
                // catch. When city equals state, ignoring case, only the state is added, so the
                // name is not repeated.
                if (locational.getString("state").trim().length() > 0 && !locational.isNull("state")) {
                    shortAddress = shortAddress + ", " + locational.getString("state");
                    if (locational.optString("city").toLowerCase().equalsIgnoreCase(locational.getString("state").toLowerCase()))
                        fullAddress = fullAddress + "\n" + locational.getString("state");
                    else fullAddress = fullAddress + " \n" + locational.optString("city") + "\n" + locational.getString("state");
                } else fullAddress = fullAddress + " \n" + locational.optString("city");

                // With a state, the pin joins the same line after " - "; without one it starts a
                // new line.
                if (stadiumObject.getString("pin").trim().length() > 0 && !stadiumObject.isNull("pin")) {
                    shortAddress = shortAddress + " - " + stadiumObject.getString("pin");
                    if (locational.getString("state").trim().length() > 0 && !locational.isNull("state"))
                        fullAddress = fullAddress + " - " + stadiumObject.getString("pin");
                    else fullAddress = fullAddress + "\n" + stadiumObject.getString("pin");
                }
                contactDetails.setName(fullAddress);
                contactDetails.setCode(shortAddress);
                stadiums.add(contactDetails);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            stadiumAdapter = new StadiumAdapter(stadiums, this, new DataCallback() {
                @Override
                public void onData(ContactDetails contactDetails) {
                    // Only the nid and the rating reach the detail screen, read back from zipCode
                    // and mobile.
                    Bundle bundle = new Bundle();
                    bundle.putString("nid", contactDetails.getZipCode());
                    bundle.putString("rate", contactDetails.getMobile());
                    Intent intent = new Intent(WhereToPlayListActivity.this, WhereToPlayDetailActivity.class);
                    intent.putExtra("bundle", bundle);
                    intent.setAction(Intent.ACTION_ANSWER);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(stadiumAdapter);
        } catch (JSONException je) {
            je.printStackTrace();
            Log.e("ParsingError", je.toString());
        }
        // Clears the current-location marker, then adds one marker per place and moves the camera
        // to each in turn, so the view ends on the last place at zoom 9. A non-numeric coordinate
        // throws NumberFormatException, which the response handler's catch logs.
        googleMap.clear();
        for (ContactDetails contactDetails : stadiums) {
            LatLng latLng = new LatLng(Double.parseDouble(contactDetails.getAddress()), Double.parseDouble(contactDetails.getCity()));
            googleMap.addMarker(new MarkerOptions().position(latLng));
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(9.0F).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        return stadiums;
    }


    /**
     * Only logged; connected stays true and no reload happens.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.i("onConnectionSuspended", "onConnectionSuspended");
    }

    /**
     * Marks the client as connected so that later onResume calls reload the list. It loads now
     * if fetchLastLocation already found a fix, or if a state or city filter is saved and onResume
     * kept the screen open.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Runs before the test below so a cached fix is already in location when it is checked.
        fetchLastLocation();
        connected = true;
        if (location != null) {
            updateLocation();
        } else if (!isFinishing() && (!isPrefEmpty("state_id") || !isPrefEmpty("city_id"))) {
            loadStadiums();
        }

    }

    /**
     * Only logged; connected stays false, so onResume will not reload.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("onConnectionFailed", "onConnectionFailed");
    }

    /**
     * Wraps the base context through LocaleHelper before any resources are read.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    /**
     * Registers this activity for onConnected, onConnectionSuspended and onConnectionFailed, then
     * starts connecting to the location API.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        apiClient.connect();
    }

    /**
     * Sends an asynchronous POST and returns at once with a new list that is still empty; results
     * reach the screen later through the response listener and parseStadiums. When no coordinates
     * are known and GPS is off, a fixed fallback point is sent instead.
     */
    public ArrayList<ContactDetails> loadStadiums() {
        Log.e("latitude is : ", latitude + "");
        Log.e("longitude is : ", longitude + "");
        if (latitude == 0.0 && longitude == 0.0 && !isGpsEnabled()) {
            latitude = 29.1495661;
            longitude = 76.7175488;
        }
        stadiums = new ArrayList<>();
        stadiums.clear();
        // show can throw BadTokenException when the window is gone; it is caught so the request
        // still goes out.
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.sportsapp.example/services_api/where_to_play/stadium_listing",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("where to play api call", "response" + response.trim());
                            JSONObject jsonObject = new JSONObject(response);
                            String statusString = jsonObject.getString("status");
                            // Only 200 carries places; 314 and every other status show a count of
                            // 0 and empty the list.
                            if (statusString.equals("200")) {
                                stadiums = parseStadiums(jsonObject);
                                progressDialog.dismiss();
                            } else if (statusString.equals("314")) {

                                progressDialog.dismiss();
                                count.setVisibility(View.VISIBLE);
                                if (language.equalsIgnoreCase("en"))
                                    count.setText("0 " + getResources().getString(R.string.places_to_play));
                                else
                                    count.setText(getResources().getString(R.string.places_to_play_first) + " 0 " + getResources().getString(R.string.places_to_play_second));

                                // The map is recentred only when both coordinates are nonzero; if
                                // either is exactly 0, the map stays as it is.
                                if (latitude != 0 && longitude != 0) {
                                    moveCamera(latitude, longitude);
                                }

                                // Rebuilt with an empty list and no click callback only if an
                                // adapter was set before; otherwise the RecyclerView still has no
                                // adapter.
                                if (stadiumAdapter != null) {
                                    stadiums.clear();
                                    stadiums = new ArrayList<>();
                                    stadiumAdapter = new StadiumAdapter(stadiums, WhereToPlayListActivity.this, null);
                                    recyclerView.setAdapter(stadiumAdapter);
                                    stadiumAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Any status other than 200 and 314 is handled the same way as
                                // 314.
                                progressDialog.dismiss();
                                count.setVisibility(View.VISIBLE);
                                if (language.equalsIgnoreCase("en"))
                                    count.setText("0 " + getResources().getString(R.string.places_to_play));
                                else
                                    count.setText(getResources().getString(R.string.places_to_play_first) + " 0 " + getResources().getString(R.string.places_to_play_second));

                                if (latitude != 0 && longitude != 0) {
                                    moveCamera(latitude, longitude);
                                }

                                if (stadiumAdapter != null) {
                                    stadiums.clear();
                                    stadiums = new ArrayList<>();
                                    stadiumAdapter = new StadiumAdapter(stadiums, WhereToPlayListActivity.this, null);
                                    recyclerView.setAdapter(stadiumAdapter);
                                    stadiumAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors, including a bad coordinate from parseStadiums, dismiss
                            // the dialog and are logged.
                            progressDialog.dismiss();
                            Log.e("ERRORTAG", e.toString());
                            e.printStackTrace();
                        }
                        // A second dismiss is scheduled 2000 ms after every response, whichever
                        // branch ran.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, 2000);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Network, auth-failure and no-connection errors share one message, and
                    // timeouts get another. Any other error type shows a toast with an empty
                    // message.
                    progressDialog.dismiss();
                    String message = "";
                    if (error instanceof NetworkError) {
                        message = getResources().getString(R.string.volley_error);
                    } else if (error instanceof AuthFailureError) {
                        message = getResources().getString(R.string.volley_error);
                    } else if (error instanceof NoConnectionError) {
                        message = getResources().getString(R.string.volley_error);
                    } else if (error instanceof TimeoutError) {
                        message = getResources().getString(R.string.volley_time_out_error);
                    }
                    Toast.makeText(WhereToPlayListActivity.this, message, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            /**
             * Request parameters built from the saved filters; "0" stands for no filter
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    String sportsCatId, aminitiesId, city, state;
                    if (preferenceStore.getOrDefault("sports_id", "").length() == 0)
                        sportsCatId = "0";
                    else sportsCatId = preferenceStore.getOrDefault("sports_id", "");

                    if (preferenceStore.getOrDefault("amenities_id", "").length() == 0)
                        aminitiesId = "0";
                    else aminitiesId = preferenceStore.getOrDefault("amenities_id", "");

                    if (preferenceStore.getOrDefault("city_id", "").length() == 0)
                        city = "0";
                    else city = preferenceStore.getOrDefault("city_id", "");

                    if (preferenceStore.getOrDefault("state_id", "").length() == 0)
                        state = "0";
                    else state = preferenceStore.getOrDefault("state_id", "");

                    // When all four filters are empty, start comes from the field and state, city
                    // and amenities are forced to 0. Otherwise the saved ids are sent with start
                    // 0. Example: only sports_id "5" saved gives sports_category 5, state 0, city
                    // 0, amenities 0 and start 0. Both branches send lang, lat, long, limit 100
                    // and counter no.
                    if (sportsCatId.equalsIgnoreCase("0") && aminitiesId.equalsIgnoreCase("0") && state.equalsIgnoreCase("0") && city.equalsIgnoreCase("0")) {
                        params.put("lang", language);
                        params.put("sports_category", "0");
                        params.put("lat", "" + latitude);
                        params.put("long", "" + longitude);
                        params.put("start", start + "");
                        params.put("limit", "100");
                        params.put("counter", "no");
                        params.put("state", "0");
                        params.put("city", "0");
                        aminitiesId = "0";
                    } else {
                        params.put("lang", language);
                        params.put("sports_category", sportsCatId);
                        params.put("lat", "" + latitude);
                        params.put("long", "" + longitude);
                        params.put("start", "0");
                        params.put("limit", "100");
                        params.put("counter", "no");
                        params.put("state", state);
                        params.put("city", city);
                    }
                    params.put("amenities", aminitiesId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Paramerror", e.toString());
                }
                return params;
            }
        };
        // Caching is off so each load asks the service again; a new request queue is created for
        // every call.
        stringRequest.setShouldCache(false);
        Volley.newRequestQueue(this).add(stringRequest);
        return stadiums;
    }

    /**
     * Checks only the GPS provider; an enabled network provider does not count.
     */
    public boolean isGpsEnabled() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks only fine location, while fetchLastLocation and onMapReady also accept coarse. So a
     * coarse-only grant with GPS on sends onResume to the permission screen.
     */
    public boolean hasLocationPermission() {
        int locationPermission = ContextCompat.checkSelfPermission(WhereToPlayListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            Log.e("permission not granted", "permission not granted");
            return false;
        } else {
            Log.e("permission  granted", "permission  granted");
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_to_play_list);
        initViews(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the location listener only if fetchLastLocation obtained the LocationManager.
        mapView.onDestroy();
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first update after a missing cached fix is used. updateLocation copies it into
        // location, which makes this check fail for later updates, and those keep arriving until
        // onDestroy removes the listener.
        if (this.location == null) {
            if (location != null) {
                lastLocation = location;
                updateLocation();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, including back from Filter, so saved filter changes
        // take effect here.
        super.onResume();
        tracker.setScreenName(this.getResources().getString(R.string.where_to_play_list_screen));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        mapView.onResume();
        // The filter badge shows when any of the four filters is saved.
        if (isPrefEmpty("state_id") && isPrefEmpty("city_id") && isPrefEmpty("amenities_id") && isPrefEmpty("sports_id")) {
            filterCount.setVisibility(View.INVISIBLE);
        } else {
            filterCount.setVisibility(View.VISIBLE);
        }
        // With GPS off, a saved state or city lets the list load without location; with neither
        // saved, the GPS prompt opens at most once per process through the shared flag. With GPS
        // on but no fine-location permission, the permission screen replaces this activity.
        if (!isGpsEnabled() && isPrefEmpty("state_id") && isPrefEmpty("city_id")) {
            if (!gpsPromptShown) {
                gpsPromptShown = true;
                Intent intent = new Intent(WhereToPlayListActivity.this, WhereToPlayGpsEnableActivity.class);
                intent.putExtra("gps", "gps");
                startActivity(intent);
            }

        } else if (isGpsEnabled() && !hasLocationPermission()) {
            startActivity(new Intent(WhereToPlayListActivity.this, WhereToPlayGpsEnableActivity.class).putExtra("gps", "permission"));
            finish();
        } else {
            // Before onConnected has run this does nothing, since onConnected performs the first
            // load.
            if (connected)
                loadStadiums();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    /**
     * Shares a fixed web link as plain text through a chooser titled with the app name.
     */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://web.sportsapp.example/search-where-to-play");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
    }
}
