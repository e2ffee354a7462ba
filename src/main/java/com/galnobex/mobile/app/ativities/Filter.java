/*
 * Lets the user choose a sports, amenities and city filter, stored in PreferenceStore under
 * sports_id, amenities_id, state_id, city_id and state_city_name. onCreate reads the stored ids
 * into the static sets, shows a count badge per tab and draws the sports list. The sports and
 * amenities lists are drawn first from JSON cached in LoginDatabaseHelper, then refreshed by a
 * POST whose reply is saved back to that cache. Typing in the city box posts the text and lists
 * matching state and city pairs; tapping one sets the ids. Apply writes the choices and closes the
 * screen, and reset clears them and closes it.
 */
package com.galnobex.mobile.app.ativities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.CityAdapter;
import com.galnobex.mobile.app.adapter.FilterAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.model.City;
import com.galnobex.mobile.app.model.FormField;
import com.galnobex.mobile.app.image.DividerItemDecoration;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;
import com.galnobex.mobile.app.image.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filter extends AppCompatActivity implements View.OnClickListener {
    private ApplicationUtility appUtility;
    private SharedPreferences sharedPreferences;
    private String languageCode;
    private LoginDatabaseHelper dbHelper;
    TextView sportsTab, amenitiesTab, cityTab;
    private RelativeLayout sportsTabBg, amenitiesTabBg, cityTabBg, cityBgLayout, amenitiesBgLayout, sportsBgLayout;
    private TextView sportsCountView, amenitiesCountView, cityCountView;
    RecyclerView filterRecycler;
    ArrayList<FormField> sportItems = new ArrayList<>();;
    TextView applyButton, resetButton;
    /**
     * These colours paint the tabs. colorDarkBlue is also the marker for the chosen tab: the
     * sports and amenities responses compare a tab's text colour with it to decide whether to
     * redraw the list.
     */
    int colorLightGray = Color.parseColor("#f1f1f1");
    int colorWhite = Color.parseColor("#ffffff");
    int colorDarkBlue = Color.parseColor("#303547");
    int colorGray = Color.parseColor("#818181");
    /**
     * These hold the chosen sport and amenity ids. They are public and static, so they outlive one
     * instance and can be reached from outside. Inside this class only onCreate adds to them.
     * Apply joins them into the stored preference, and parseFilterItems reads them to pre-select
     * rows.
     */
    public static Set<String> selectedSportIds, selectedAmenityIds;
    FrameLayout progressBarHolder, stateFrame;
    FilterAdapter filterAdapter = null;
    PreferenceStore preferenceHelper;
    private EditText citySearchEdit;
    private ImageView backIcon, clearSearchIcon;
    private String selectedCityId, selectedCityName;
    /**
     * Each new FilterAdapter gets one of these sets. They start empty in onCreate, and nothing
     * else in this class reads them.
     */
    private Set<String> sportSelectionSet, amenitySelectionSet;
    private RecyclerView cityListView;
    private ArrayList<City> cityResults;
    private CityAdapter cityAdapter;
    /**
     * This stays null until a stored location is restored, a city is tapped or the box is cleared.
     * Apply treats null the same as empty, through TextUtils.isEmpty.
     */
    private String selectedStateId = null;
    private Tracker analyticsTracker;

    /**
     * These are true only when the cached JSON parsed and drew the list. The network response then
     * only refreshes the cache and does not redraw.
     */
    private boolean amenitiesLoadedFromDb = false;
    private boolean sportsLoadedFromDb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_layout);
        // This early value is overwritten further down from the "lang" preference, which also
        // falls back to "en".
        languageCode = "en";
        sportSelectionSet = new HashSet<>();
        amenitySelectionSet = new HashSet<>();
        preferenceHelper = new PreferenceStore(Filter.this);
        selectedSportIds = new HashSet<>();
        selectedAmenityIds = new HashSet<>();
        StringTokenizer stringTokenizer;
        // StringTokenizer skips empty tokens, and the HashSet drops repeats. For example, "4,,7,4"
        // gives the set {4, 7}.
        if (preferenceHelper.getOrDefault("sports_id", "").length() != 0) {
            stringTokenizer = new StringTokenizer(preferenceHelper.getOrDefault("sports_id", ""), ",");
            while (stringTokenizer.hasMoreTokens()) {
                selectedSportIds.add(stringTokenizer.nextToken());
            }
        }
        if (preferenceHelper.getOrDefault("amenities_id", "").length() != 0) {
            stringTokenizer = new StringTokenizer(preferenceHelper.getOrDefault("amenities_id", ""), ",");
            while (stringTokenizer.hasMoreTokens()) {
                selectedAmenityIds.add(stringTokenizer.nextToken());
            }
        }
        // This cast needs the manifest's application class to be ApplicationUtility, or onCreate
        // throws ClassCastException.
        appUtility = (ApplicationUtility) getApplicationContext();
        analyticsTracker = appUtility.getTracker();
        sharedPreferences = appUtility.getPreferences();
        languageCode = sharedPreferences.getString("lang", "en");
        dbHelper = new LoginDatabaseHelper(Filter.this);
        stateFrame = (FrameLayout) findViewById(R.id.stateframe);
        stateFrame.setVisibility(View.GONE);
        filterRecycler = (RecyclerView) findViewById(R.id.filterrecycle);
        sportsTab = (TextView) findViewById(R.id.sportfilter);
        amenitiesTab = (TextView) findViewById(R.id.amenitiesfilter);
        cityTab = (TextView) findViewById(R.id.cityfilter);

        sportsBgLayout = (RelativeLayout)findViewById(R.id.sports_bg);
        amenitiesBgLayout = (RelativeLayout)findViewById(R.id.amenties_bg);
        cityBgLayout = (RelativeLayout)findViewById(R.id.city_bg);

        sportsBgLayout.setOnClickListener(this);
        amenitiesBgLayout.setOnClickListener(this);
        cityBgLayout.setOnClickListener(this);

        sportsTab.setOnClickListener(this);
        amenitiesTab.setOnClickListener(this);
        cityTab.setOnClickListener(this);

        applyButton = (TextView)findViewById(R.id.apply);

        sportsTabBg = (RelativeLayout) findViewById(R.id.sports_bg);
        amenitiesTabBg = (RelativeLayout) findViewById(R.id.amenties_bg);
        cityTabBg = (RelativeLayout) findViewById(R.id.city_bg);

        sportsCountView = (TextView) findViewById(R.id.sports_count);
        amenitiesCountView = (TextView) findViewById(R.id.amenties_count);
        cityCountView = (TextView) findViewById(R.id.city_count);

        // The badges are hidden only when all four keys are empty. Each badge below is then shown
        // on its own when its key has data.
        if (isPrefEmpty("state_id") && isPrefEmpty("city_id") && isPrefEmpty("amenities_id") && isPrefEmpty("sports_id")){
            cityCountView.setVisibility(View.INVISIBLE);
            sportsCountView.setVisibility(View.INVISIBLE);
            amenitiesCountView.setVisibility(View.INVISIBLE);
        }
        // A location is restored only when both the state id and the city id are stored. The badge
        // always reads 1, because one location can be chosen.
        if (!isPrefEmpty("state_id") && !isPrefEmpty("city_id")){
            cityCountView.setVisibility(View.VISIBLE);
            cityCountView.setText("1");
            selectedCityId = preferenceHelper.get("city_id");
            selectedStateId = preferenceHelper.get("state_id");

            //we will get city name with state
            selectedCityName = preferenceHelper.get("state_city_name");
        }
        // The count is the size of the set, not the number of tokens. A stored "3,3,5" shows 2.
        if (!isPrefEmpty("sports_id")){
            sportsCountView.setVisibility(View.VISIBLE);
            sportsCountView.setText(""+selectedSportIds.size());
        }
        if (!isPrefEmpty("amenities_id")){
            amenitiesCountView.setVisibility(View.VISIBLE);
            amenitiesCountView.setText(""+selectedAmenityIds.size());
        }

        resetButton = (TextView) findViewById(R.id.reset);
        // Reset stays disabled until a sports or amenities response comes back. Both response
        // listeners enable it, whatever the status.
        resetButton.setEnabled(false);
        applyButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);
        progressBarHolder.setVisibility(View.GONE);
        // fetchSports reads filterRecycler, languageCode and dbHelper at once, so it must run
        // after they are set above. Its async listener also uses resetButton.
        fetchSports();
        // This opening look matches the sports case in onClick, so the tab text colour marks
        // sports as chosen from the start.
        amenitiesTabBg.setBackgroundColor(colorLightGray);
        cityTabBg.setBackgroundResource(R.drawable.filter_end_gray_background);
        sportsTabBg.setBackgroundResource(R.drawable.filter_selected_bg);
        sportsTab.setTextColor(colorDarkBlue);
        sportsTab.setTypeface(null, Typeface.BOLD);
        backIcon = (ImageView) findViewById(R.id.iv_back_filter);
        backIcon.setOnClickListener(this);
        filterRecycler.setVisibility(View.VISIBLE);
        stateFrame.setVisibility(View.GONE);
        //set region input
        citySearchEdit = (EditText) findViewById(R.id.edttxt);
        cityListView = (RecyclerView) findViewById(R.id.city_listvw);
        clearSearchIcon = (ImageView) findViewById(R.id.cross_icon);
        cityResults = new ArrayList<City>();

        // The stored name is written before the watcher is attached below, so restoring it sends
        // no search.
        citySearchEdit.setText(selectedCityName);
        citySearchEdit.setSelection(citySearchEdit.getText().length());

        citySearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every non-empty edit other than the chosen city's name sends a request with the
                // whole text. Emptying the box drops the city name, state id and city id and shows
                // an empty list, so apply then stores no location.
                if(citySearchEdit.getText().toString().length() >= 1) {
                    if (!citySearchEdit.getText().toString().equals(selectedCityName))
                        searchCities(citySearchEdit.getText().toString());
                }else {
                    selectedCityName = "";
                    selectedCityId = "";
                    selectedStateId = "";
                    cityResults = new ArrayList<City>();
                    cityAdapter = new CityAdapter(Filter.this,cityResults);
                    cityListView.setLayoutManager(new LinearLayoutManager(Filter.this));
                    cityListView.setAdapter(cityAdapter);
                }
            }
        });

        // setText("") runs the empty branch of afterTextChanged, which already clears the three
        // values and binds an empty list. Clearing them here again changes nothing on that path.
        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySearchEdit.setText("");
                selectedCityName = "";
                selectedCityId = "";
                selectedStateId = "";
            }
        });

        cityListView.addOnItemTouchListener(new RecyclerItemClickListener(Filter.this, cityListView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedCityId = cityResults.get(position).getCityId();
                selectedStateId = cityResults.get(position).getStateId();
                // Both names are trimmed and compared without case, so a city named like its state
                // shows once. For example, state "North" and city " north " show "North", while
                // state "North" and city "Lake" show "North, Lake".
                if(cityResults.get(position).getStateName().trim().toLowerCase().equalsIgnoreCase(cityResults.get(position).getCityName().trim().toLowerCase())) {
                    selectedCityName = cityResults.get(position).getStateName();
                }else {
                    selectedCityName = cityResults.get(position).getStateName() +", "+cityResults.get(position).getCityName();
                }
                // The list is hidden before setText, so the chosen text never shows the old rows
                // again.
                cityListView.setVisibility(View.GONE);
                // This setText fires afterTextChanged, which sends no search for the chosen
                // display text.
                citySearchEdit.setText(selectedCityName);
                citySearchEdit.setSelection(citySearchEdit.getText().length());
                hideKeyboard(Filter.this);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    //API CALL to get cities
    private void searchCities(final String query) {

        // Without a network the box keeps the typed text and only shows a toast. The list is left
        // as it was.
        if (appUtility.isNetworkAvailable()) {
            final StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.sportsportal.example/services_api/state_city_filter/state_city_combine", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("response is : ", response);

                    // The rows shown belong to the list replaced here, so the list is hidden; only
                    // a response with results shows it again.
                    cityResults = new ArrayList<>();
                    cityListView.setVisibility(View.GONE);

                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equalsIgnoreCase("200")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each row needs all four keys. One missing key throws
                                // JSONException, which ends the loop. The catch then only logs,
                                // and the list stays hidden because it is shown again only after
                                // the loop.
                                City city = new City(jsonObject.getString("city_id"), jsonObject.getString("state_id"), jsonObject.getString("city_name"), jsonObject.getString("state_name"));
                                cityResults.add(city);

                            }
                            // With zero rows the method returns before rebinding, so the list
                            // stays hidden and no adapter is built.
                            if (cityResults.size() > 0) {
                                cityListView.setVisibility(View.VISIBLE);
                            } else {
                                return;
                            }
                            cityAdapter = new CityAdapter(Filter.this, cityResults);
                            cityListView.setLayoutManager(new LinearLayoutManager(Filter.this));
                            cityListView.setAdapter(cityAdapter);

                        } else if (object.getString("status").equalsIgnoreCase("334")) {
                            cityResults = new ArrayList<>();
                            cityAdapter = new CityAdapter(Filter.this, cityResults);
                            cityListView.setLayoutManager(new LinearLayoutManager(Filter.this));
                            cityListView.setAdapter(cityAdapter);
                        } else {
                            // Any other status keeps the list hidden and shows a fixed message.
                            Toast.makeText(Filter.this, "Something goes wrong", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network, auth and no-connection errors share one message, and timeouts get
                    // another. Any other VolleyError still shows a toast, but with an empty
                    // message.
                    String message = "";

                    if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                        message = getResources().getString(R.string.volley_error);
                    } else if (error instanceof TimeoutError) {
                        message = getResources().getString(R.string.volley_time_out_error);
                    }
                    Toast.makeText(Filter.this, message, Toast.LENGTH_LONG).show();
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    // Volley sends these as form fields of the POST body.
                    Map<String, String> params = new HashMap<>();
                    params.put("lang", languageCode);
                    params.put("key", query);
                    return params;
                }
            };

            //disable the cache
            request.setShouldCache(false);
            //retry policy for the volley request
            request.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1,
                    1.0f));
            // A new RequestQueue is created for each search rather than shared across calls.
            Volley.newRequestQueue(Filter.this).add(request);

        } else {
            Toast.makeText(Filter.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * A missing key counts as empty, because the default is "".
     */
    private boolean isPrefEmpty(String key) {
        return preferenceHelper.getOrDefault(key, "").length() == 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Apply stores all five values together and closes. If nothing is chosen it stays open
            // with a toast and stores nothing.
            case R.id.apply:
                try {
                    // HashSet has no set order, so the ids can be joined in any order. {5, 3} can
                    // become "3,5" or "5,3"; the onCreate parse accepts either.
                    String sportsRequestValue = TextUtils.join(",", selectedSportIds);
                    String amenitesRequestValue = TextUtils.join(",", selectedAmenityIds);
                    // All four must be empty to block apply. A single sport id alone, for example,
                    // is enough to save.
                    if(TextUtils.isEmpty(sportsRequestValue) && TextUtils.isEmpty(amenitesRequestValue) && TextUtils.isEmpty(selectedStateId) && TextUtils.isEmpty(selectedCityId)){
                        Toast.makeText(Filter.this, "Please choose at least one filter", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The location and its display name are written as they are, so a cleared box
                    // stores empty values next to the chosen sports.
                    preferenceHelper.put("sports_id",sportsRequestValue);
                    preferenceHelper.put("amenities_id",amenitesRequestValue);
                    preferenceHelper.put("state_id",selectedStateId);
                    preferenceHelper.put("city_id", selectedCityId);
                    preferenceHelper.put("state_city_name", selectedCityName);
                    // This calls the superclass back handling directly, so a back-press override
                    // in this class would not run here.
                    super.onBackPressed();
                    break;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    break;
                }


            // There is no break after resetFilters, so control falls into the back case and the
            // screen closes after clearing.
            case R.id.reset:
                resetFilters();
            case R.id.iv_back_filter:
                super.onBackPressed();
                break;

            // The row and the label share this case, so a tap on either picks the sports tab.
            case R.id.sports_bg:
            case R.id.sportfilter:
                amenitiesTabBg.setBackgroundColor(colorLightGray);
                amenitiesTab.setTextColor(colorGray);
                amenitiesTab.setTypeface(null, Typeface.NORMAL);

                sportsTabBg.setBackgroundResource(R.drawable.filter_selected_bg);
                sportsTab.setTextColor(colorDarkBlue);
                sportsTab.setTypeface(null, Typeface.BOLD);

                cityTabBg.setBackgroundResource(R.drawable.filter_end_gray_background);
                cityTab.setTextColor(colorGray);
                cityTab.setTypeface(null, Typeface.NORMAL);
                filterRecycler.setVisibility(View.VISIBLE);
                stateFrame.setVisibility(View.GONE);

                // Each return to this tab reloads from the cache and sends a new request.
                // Selection then comes from the static set, not from the old adapter.
                fetchSports();
                break;
            // This mirrors the sports case. The amenities tab gets the selected look and the
            // sports tab gets the starting gray background.
            case R.id.amenties_bg:
            case R.id.amenitiesfilter: {
                amenitiesTabBg.setBackgroundResource(R.drawable.filter_selected_bg);
                amenitiesTab.setTextColor(colorDarkBlue);
                amenitiesTab.setTypeface(null, Typeface.BOLD);

                sportsTabBg.setBackgroundResource(R.drawable.filter_starting_gray_background);
                sportsTab.setTextColor(colorGray);
                sportsTab.setTypeface(null, Typeface.NORMAL);

                cityTabBg.setBackgroundResource(R.drawable.filter_end_gray_background);
                cityTab.setTextColor(colorGray);
                cityTab.setTypeface(null, Typeface.NORMAL);
                filterRecycler.setVisibility(View.VISIBLE);
                stateFrame.setVisibility(View.GONE);
                fetchAmenities();
                break;
            }

            // The city tab loads nothing. It only swaps the filter list for stateFrame, which
            // holds the search box and its results.
            case R.id.city_bg:
            case R.id.cityfilter: {
                amenitiesTabBg.setBackgroundColor(colorLightGray);
                amenitiesTab.setTextColor(colorGray);
                amenitiesTab.setTypeface(null, Typeface.NORMAL);

                sportsTabBg.setBackgroundResource(R.drawable.filter_starting_gray_background);
                sportsTab.setTextColor(colorGray);
                sportsTab.setTypeface(null, Typeface.NORMAL);

                cityTabBg.setBackgroundResource(R.drawable.filter_selected_bg);
                cityTab.setTextColor(colorDarkBlue);
                cityTab.setTypeface(null, Typeface.BOLD);
                //only for city
                filterRecycler.setVisibility(View.GONE);
                stateFrame.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * This empties all five preference keys and the in-memory location. The onClick reset case
     * then closes the screen straight after.
     */
    private void resetFilters() {
        preferenceHelper.put("state_city_name", "");
        preferenceHelper.put("state_id", "");
        preferenceHelper.put("city_id", "");
        preferenceHelper.put("amenities_id", "");
        preferenceHelper.put("sports_id", "");

        selectedCityName = null;
        selectedStateId = "";
        selectedCityId = "";

        // The static sets are set to null rather than emptied.
        selectedSportIds = null;
        selectedAmenityIds = null;
    }
    /**
     * Category "amin" builds the amenities list and any other one builds the sports list. Each item
     * carries tid as hint and name as value, and is pre-selected when tid is in the matching
     * static set. A JSON error ends the loop, but the items read so far are still shown.
     */
    public ArrayList<FormField> parseFilterItems(JSONObject response, String category) {
        ArrayList<FormField> items = new ArrayList<>();

        // Only the exact string "amin" picks amenities. "sport" and any other value build the
        // sports list from selectedSportIds.
        if(category.equals("amin")) {
            try {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject formObj = data.getJSONObject(i);
                    FormField formField = new FormField();
                    formField.setHint(formObj.getString("tid"));
                    formField.setValue(formObj.getString("name"));
                    // The ids are compared as strings, so they must match the stored tokens
                    // exactly. "07" does not match "7".
                    if(selectedAmenityIds.contains(formObj.getString("tid"))) {
                        formField.setSelected(true);
                    }else {
                        formField.setSelected(false);
                    }
                    items.add(formField);
                }
            } catch (JSONException e) {
                Log.e("ParsingError", e.toString());

            }
            // A new adapter is built on every call and replaces the previous one in filterAdapter.
            filterAdapter = new FilterAdapter(items, Filter.this,amenitySelectionSet,
                    R.layout.card_filter,"amin");
        } else {
            try {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject formObj = data.getJSONObject(i);
                    FormField formField = new FormField();
                    formField.setHint(formObj.getString("tid"));
                    formField.setValue(formObj.getString("name"));
                    if(selectedSportIds.contains(formObj.getString("tid"))) {
                        formField.setSelected(true);
                    }else {
                        formField.setSelected(false);
                    }
                    items.add(formField);
                }
            } catch (JSONException e) {
                Log.e("ParsingError", e.toString());

            }
            filterAdapter = new FilterAdapter(items, Filter.this,sportSelectionSet,
                    R.layout.card_filter,"sport");
        }
        // The layout manager is replaced on each call, which is harmless since a RecyclerView
        // holds only one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(Filter.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setHasFixedSize(true);
        // The divider is added only once, because tab switches call this method again. Without the
        // check, each switch would stack another divider under every row.
        if (filterRecycler.getItemDecorationCount() == 0)
            filterRecycler.addItemDecoration(new DividerItemDecoration(Filter.this));
        filterRecycler.setAdapter(filterAdapter);

        return items;
    }

    /**
     * This draws the sports list from the cache right away, then refreshes from the server when a
     * network is available. The reply is saved as the new cache and drawn only if the cache failed
     * and the sports tab is still chosen.
     */
    public void fetchSports() {
        try  {
            JSONObject cachedJson;
            // Language "en" reads cache field 1 and any other language reads field 2. This matches
            // the column chosen when saving below.
            if(languageCode.equalsIgnoreCase("en")) {
                cachedJson  = new JSONObject(dbHelper.getFilterSportsField(1));
            }else {
                cachedJson = new JSONObject(dbHelper.getFilterSportsField(2));
            }
            parseFilterItems(cachedJson, "sport");
            sportsLoadedFromDb = true;
        } catch (JSONException e) {
            e.printStackTrace();
            sportsLoadedFromDb = false;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            sportsLoadedFromDb = false;
        }

        // With no network only the cached list is shown, and reset stays disabled unless an
        // earlier response enabled it.
        if (appUtility.isNetworkAvailable()) {
            final StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.sportsportal.example/services_api/master/games_master",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("responseData", response);

                            resetButton.setEnabled(true);
                            try {
                                JSONObject res = new JSONObject(response);
                                if (res.getString("status").equals("200")) {
                                    //save data for offline support
                                    ContentValues cv = new ContentValues();
                                    // Row id 1 is always used, so each save writes into the same
                                    // row under the language's column.
                                    cv.put("id", 1);
                                    if(languageCode.equalsIgnoreCase("en")) {
                                        cv.put("sport_eng", response);
                                    }else {
                                        cv.put("sport_hin", response);
                                    }
                                    dbHelper.saveFilterSports(cv);

                                    // When the cached list is already on screen, or another tab
                                    // is chosen, this response only refreshes the stored row and
                                    // is not redrawn.
                                    if(!sportsLoadedFromDb && sportsTab.getCurrentTextColor() == colorDarkBlue) {
                                        parseFilterItems(res, "sport");
                                    }
                                } else {
                                    // A non-200 status shows the raw response body as the toast
                                    // text and leaves the cache unchanged.
                                    Toast.makeText(Filter.this, response, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Log.e("ERRORTAG", e.toString());
                                Toast.makeText(Filter.this, e.toString(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged, so the cached list, if any, stays on screen.
                    Log.e("error", error.toString());
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Only the language is sent, and it also picks the cache column when the reply
                    // is saved.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("lang", languageCode);
                    return params;
                }
            };

            //disable the cache
            request.setShouldCache(false);

            // Like searchCities, each call creates its own RequestQueue.
            Volley.newRequestQueue(Filter.this).add(request);
        }
    }


    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 asks the system to hide the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }



    /**
     * This runs before onCreate, so the base context is wrapped by LocaleHelper before any layout
     * or string resource is loaded.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    /**
     * This has the same cache-then-network flow as fetchSports, using the amenities cache field,
     * the amenities flag and the amenities tab colour check.
     */
    public void fetchAmenities() {
        try  {
            JSONObject cachedJson;
            if(languageCode.equalsIgnoreCase("en")) {
                cachedJson  = new JSONObject(dbHelper.getFilterAmenitiesField(1));
            }else {
                cachedJson = new JSONObject(dbHelper.getFilterAmenitiesField(2));
            }
            parseFilterItems(cachedJson, "amin");
            amenitiesLoadedFromDb = true;
        } catch (JSONException e) {
            e.printStackTrace();
            amenitiesLoadedFromDb = false;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            amenitiesLoadedFromDb = false;
        }
        if (appUtility.isNetworkAvailable()) {
            final StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.sportsportal.example/services_api/master/amenities_master",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Reset is enabled as soon as any reply arrives, before its status is
                            // checked.
                            resetButton.setEnabled(true);
                            Log.d("responseData", response);

                            try {
                                JSONObject res = new JSONObject(response);
                                if (res.getString("status").equals("200")) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("id", 1);
                                    if(languageCode.equalsIgnoreCase("en")) {
                                        cv.put("amen_eng", response);
                                    }else {
                                        cv.put("amen_hin", response);
                                    }
                                    dbHelper.saveFilterAmenities(cv);

                                    // When the cached list is already on screen, or another tab
                                    // is chosen, this response only refreshes the stored row and
                                    // is not redrawn.
                                    if(!amenitiesLoadedFromDb && amenitiesTab.getCurrentTextColor() == colorDarkBlue) {
                                        parseFilterItems(res, "amin");
                                    }
                                } else {
                                    Toast.makeText(Filter.this, response, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Unlike the sports reply, an exception here is only logged and
                                // shows no toast.
                                Log.e("ERRORTAG", e.toString());
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error", error.toString());
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("lang", languageCode);
                    return params;
                }
            };

            //disable the cache
            request.setShouldCache(false);

            Volley.newRequestQueue(Filter.this).add(request);
        }
    }

    /**
     * A screen view is sent on every resume, including each return to this screen from the
     * background.
     */
    @Override
    public void onResume() {
        super.onResume();
        analyticsTracker.setScreenName(getResources().getString(R.string.filter_screen));
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



}
