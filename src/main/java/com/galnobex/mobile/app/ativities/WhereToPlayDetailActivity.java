/*
 * Shows the detail screen for one play venue, picked by a node id that comes from a deep link or
 * from a launching bundle. onCreate runs initViews, which binds the views, sets the click handlers
 * and starts a POST for the venue details. When that reply has status "200", parseStadiumDetails
 * passes its data object to bindField one field at a time. bindField fills views and stores values
 * such as the address text, coordinates, contact details, share URL, disclaimer and organizer
 * name, and the click handlers read these when tapped. Some fields build on earlier ones, so the
 * order of those calls matters. Logged-in users can post a star rating with feedback through a
 * second request.
 */
package com.galnobex.mobile.app.ativities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.squareup.picasso.Picasso;
import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.adapter.AmenitiesAdapter;
import com.galnobex.mobile.app.adapter.BookingAdapter;
import com.galnobex.mobile.app.adapter.ReviewAdapter;
import com.galnobex.mobile.app.adapter.SportsAdapter;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.model.Article;
import com.galnobex.mobile.app.model.CardText;
import com.galnobex.mobile.app.model.ContactDetails;
import com.galnobex.mobile.app.model.KeyValuePair;
import com.galnobex.mobile.app.model.MenuItem2;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, whose drawerLayout the drawer icon opens; attachBaseContext wraps the
 * context through LocaleHelper before any resource is read.
 */
public class WhereToPlayDetailActivity extends BaseActivity {
    private NestedScrollView scrollView;
    private RecyclerView sportsRecycler, amenitiesRecycler;
    /**
     * locale starts as "en" and initViews replaces it with the stored "lang" preference. It is
     * sent as the request's lang parameter and is also the key that picks the localized array
     * inside each field. shareUrl stays null until the share_by case runs.
     */
    private String title, locale = "en", latitude, longitude, languageCode, userId, shareUrl;
    private TextView stadiumNameView, mondayView, tuesdayView, wednesdayView, thursdayView, fridayView, saturdayView;
    private TextView sundayView, timingView, nameView, designationView, locationView, reviewCountView;
    private LinearLayout directionLayout, callLayout, emailLayout, nameLayout, upperLayout;
    private String email;
    private ImageView backButton, drawerIcon, arrowButton, shareButton, starImage1, starImage2, starImage3, starImage4, starImage5;
    private RelativeLayout bookingLayout, reviewButtonLayout;
    /**
     * Whether the rating card is open. Each tap on the review button flips it, and it starts false
     * to match the card that initViews hides.
     */
    private boolean reviewExpanded;
    private CardView ratingCard, reviewCard;
    private CarouselView carouselView;
    /**
     * Image URIs for the carousel, added by the field_image case in response order. The carousel's
     * page count comes from its size, and imageListener reads it by page position.
     */
    private ArrayList<String> imageUrls;
    private View star5Avg, star4Avg, star3Avg, star2Avg, star1Avg, daysView;
    private TextView titleView, totalRateView, rate5View, rate4View, rate3View, rate2View, rate1View, totalReviewView, viewRatingView;
    private LoginDatabaseHelper userDatabase;
    private SharedPreferences sharedPreferences;
    private RecyclerView feedbackRecycler;
    /**
     * Last rating read from the feedback dialog's bar, kept as a float; it is rounded and scaled
     * only when the feedback is posted.
     */
    private float userRating;
    private String feedbackText, ratingText;
    /**
     * Feedback count as text, starting at "0"; it is passed to the full feedback list when that
     * link is tapped.
     */
    private String reviewCount = "0";
    private String phoneNumber, nodeId, locationText, stadiumName;
    /**
     * Disclaimer text from the response. It is null until the disclaimer case runs, and both
     * disclaimer links pass it on as it is at tap time.
     */
    private String disclaimer = null;
    /**
     * Name of the last booking entry bound. callNumber compares it to decide whether to skip the
     * confirmation dialog, and it stays empty until make_booking is bound.
     */
    private String organizerName = "";
    /**
     * Term ids of the venue's amenities, filled by the field_amenities case. parseAmenities keeps
     * only amenities whose tid is in this list, so the list must be filled first.
     */
    private ArrayList<String> amenityIds;
    /**
     * Language read from PreferenceStore, separate from languageCode. Its only use is to choose
     * which character range of the call dialog text becomes the disclaimer link.
     */
    private String selectedLanguage = "en";

    private Tracker analyticsTracker;
    private ApplicationUtility appUtility;
    private PreferenceStore preferenceHelper;

    private String addressText = "";

    /**
     * Appends longLabelItems to actualList in place and returns that same list.
     */
    private ArrayList<MenuItem2> mergeLists(ArrayList<MenuItem2> actualList, ArrayList<MenuItem2> longLabelItems) {

        // Items are appended in their current order, so actualList [A, B] and longLabelItems [C]
        // give [A, B, C].
        for (int i = 0; i < longLabelItems.size(); i++) {
            actualList.add(longLabelItems.get(i));
        }
        return actualList;
    }

    /**
     * Opens the dialer for number. If the organizer matches either fixed name, it dials at once.
     * For any other organizer, including the empty default, it first shows a confirmation dialog
     * whose text links to the disclaimer. ACTION_DIAL fills in the dialer without placing the
     * call.
     */
    private void callNumber(final String number) {

        // organizerName holds the last booking entry's name, so which branch runs depends on
        // whether make_booking was bound before the tap.
        if (organizerName.equalsIgnoreCase("भारतीय खेल प्राधिकरण") || organizerName.equalsIgnoreCase("Sports Authority of India")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.call_now_dialog, null, false);

            TextView cancelButton = (TextView) dialogView.findViewById(R.id.cancel_button);
            TextView callNowButton = (TextView) dialogView.findViewById(R.id.call_now);
            TextView textOne = (TextView) dialogView.findViewById(R.id.text_one);


            // The whole localized dialog sentence is wrapped so that one part of it can become a
            // tappable link.
            SpannableString dialogText = new SpannableString(getResources().getString(R.string.call_now_dialog_text));
            // Tapping the linked part opens the disclaimer screen. updateDrawState turns off the
            // default underline and draws the link in a fixed blue.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    openDisclaimer();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#4a74d7"));
                }
            };

            // character range of the disclaimer link within the localized dialog text
            int start;
            int end;

            // Any language other than "en" uses the second range. If the localized string is
            // shorter than end, setSpan throws IndexOutOfBoundsException, so these numbers have to
            // match the string resources.
            if (selectedLanguage.equalsIgnoreCase("en")) {
                start = 61;
                end = 78;
            } else {
                start = 23;
                end = 37;
            }

            dialogText.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textOne.setText(dialogText);

            // LinkMovementMethod passes taps on to the ClickableSpan; without it the link shows
            // its color but does not respond. The transparent highlight hides the tap flash.
            textOne.setMovementMethod(LinkMovementMethod.getInstance());
            textOne.setHighlightColor(Color.TRANSPARENT);


            // Looked up before the dialog is shown, but its listener is attached after show() so
            // that it can close the dialog that show() returns.
            final ImageView crossButton = (ImageView) dialogView.findViewById(R.id.cross);

            builder.setView(dialogView);
            builder.setCancelable(true);
            builder.create();
            // show() creates and displays the dialog and returns it, so the three listeners below
            // all dismiss that same instance.
            final AlertDialog dialog = builder.show();

            callNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the dialer and then dismisses the dialog, so the dialog is gone when
                    // the user comes back to this screen.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            crossButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Reads the language settings and the venue id from the launching intent, binds the views,
     * starts the details request and sets the click handlers. It runs once from onCreate, after
     * setContentView, because findViewById needs the layout in place.
     */
    private void initViews() {

        // The application object is cast to ApplicationUtility, which supplies the analytics
        // tracker and the shared preferences.
        appUtility = (ApplicationUtility) getApplicationContext();
        analyticsTracker = appUtility.getTracker();

        sharedPreferences = appUtility.getPreferences();
        preferenceHelper = new PreferenceStore(this);

        // languageCode and locale get the same stored value. languageCode goes into the feedback
        // post and locale into the details request and field lookups.
        languageCode = sharedPreferences.getString("lang", "en");

        locale = languageCode;
        selectedLanguage = preferenceHelper.getOrDefault("selected_lang", "en");

        // A VIEW intent with data is a deep link. The node id is whatever follows the last "/", so
        // a link ending in "/stadium/42" gives "42", and the star display defaults to 5. A link
        // with no "/" gives the whole string, since lastIndexOf returns -1.
        if (Intent.ACTION_VIEW.equalsIgnoreCase(getIntent().getAction()) && getIntent().getDataString() != null) {
            String dataString = getIntent().getDataString();
            nodeId = dataString.substring(dataString.lastIndexOf("/") + 1, dataString.length());
            ratingText = "5";
        } else {
            // Any other launch needs a "bundle" extra holding "nid" and, if wanted, "rate".
            // Without that bundle, calling getString on null throws, and the activity fails in
            // onCreate.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            nodeId = bundle.getString("nid");
            ratingText = bundle.getString("rate");
        }

        // Local login store. When feedback is posted, the first column of its cursor is read as
        // the user id.
        userDatabase = new LoginDatabaseHelper(this);

        titleView = (TextView) findViewById(R.id.title);
        locationView = (TextView) findViewById(R.id.loc);
        mondayView = (TextView) findViewById(R.id.mon);
        tuesdayView = (TextView) findViewById(R.id.tue);
        wednesdayView = (TextView) findViewById(R.id.wed);
        thursdayView = (TextView) findViewById(R.id.thus);
        fridayView = (TextView) findViewById(R.id.fri);
        saturdayView = (TextView) findViewById(R.id.sat);
        sundayView = (TextView) findViewById(R.id.sun);
        timingView = (TextView) findViewById(R.id.timming);
        sportsRecycler = (RecyclerView) findViewById(R.id.recycler_sports);
        amenitiesRecycler = (RecyclerView) findViewById(R.id.recycler_amenities);
        nameView = (TextView) findViewById(R.id.name);
        designationView = (TextView) findViewById(R.id.desg);
        directionLayout = (LinearLayout) findViewById(R.id.directionmap);
        callLayout = (LinearLayout) findViewById(R.id.call);
        emailLayout = (LinearLayout) findViewById(R.id.email);
        stadiumNameView = (TextView) findViewById(R.id.stadiumname);
        bookingLayout = (RelativeLayout) findViewById(R.id.booking);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        reviewButtonLayout = (RelativeLayout) findViewById(R.id.reviewbutton);
        arrowButton = (ImageView) findViewById(R.id.arrow_button);
        viewRatingView = (TextView) findViewById(R.id.viewrating);
        ratingCard = (CardView) findViewById(R.id.card_review_rating);
        // The rating card starts hidden, which matches reviewExpanded being false.
        ratingCard.setVisibility(View.GONE);
        reviewCard = (CardView) findViewById(R.id.card_view_review);
        carouselView = (CarouselView) findViewById(R.id.carouselView);
        imageUrls = new ArrayList<>();
        star5Avg = findViewById(R.id.star_5_avg);
        star4Avg = findViewById(R.id.star_4_avg);
        star3Avg = findViewById(R.id.star_3_avg);
        star2Avg = findViewById(R.id.star_2_avg);
        star1Avg = findViewById(R.id.star_1_avg);
        totalRateView = (TextView) findViewById(R.id.totalrate);
        rate5View = (TextView) findViewById(R.id.rate5);
        rate4View = (TextView) findViewById(R.id.rate4);
        rate3View = (TextView) findViewById(R.id.rate3);
        rate2View = (TextView) findViewById(R.id.rate2);
        rate1View = (TextView) findViewById(R.id.rate1);
        totalReviewView = (TextView) findViewById(R.id.total_review);
        reviewCountView = (TextView) findViewById(R.id.reviewcount);
        feedbackRecycler = (RecyclerView) findViewById(R.id.feedbackrecycle);
        upperLayout = (LinearLayout) findViewById(R.id.upper);
        backButton = (ImageView) findViewById(R.id.iv_back_detail);
        drawerIcon = (ImageView) findViewById(R.id.drawer_icon);
        shareButton = (ImageView) findViewById(R.id.share_where);
        scrollView = (NestedScrollView) findViewById(R.id.scroll);
        daysView = findViewById(R.id.view_days);
        starImage1 = (ImageView) findViewById(R.id.starimg1);
        starImage2 = (ImageView) findViewById(R.id.starimg2);
        starImage3 = (ImageView) findViewById(R.id.starimg3);
        starImage4 = (ImageView) findViewById(R.id.starimg4);
        starImage5 = (ImageView) findViewById(R.id.starimg5);

        // Starts the asynchronous request. The lines after it run before any response arrives, so
        // none of them can rely on bound data. The click handlers read fields such as latitude,
        // email and shareUrl only when tapped.
        loadStadiumDetails();
        // The rate is parsed as a float and truncated, so "4.7" shows four filled stars, and a
        // missing rate shows five. A rate that is not a number throws NumberFormatException here.
        showStarRating(ratingText != null ? (int) Float.parseFloat(ratingText) : 5);
        stadiumNameView.setText(stadiumName);
        directionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a maps directions URL with latitude,longitude as the destination. Both are
                // null until the coordinate cases run, and before that the URL carries the text
                // "null".
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?&daddr=" + latitude + "," + longitude));
                startActivity(intent);
            }
        });
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SENDTO with a mailto URI narrows the chooser to mail apps; the address comes
                // from the field_email_id case.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + email));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.email_chooser_intent)));
            }
        });
        reviewButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the arrow icon, the card's visibility and the flag together, so
                // the three stay in step.
                if (!reviewExpanded) {
                    arrowButton.setImageResource(R.drawable.up_arrow);
                    ratingCard.setVisibility(View.VISIBLE);
                    reviewExpanded = true;
                } else {
                    arrowButton.setImageResource(R.drawable.arrow_down);
                    ratingCard.setVisibility(View.GONE);
                    reviewExpanded = false;
                }

                // The scroll is posted so that it runs after the visibility change has been laid
                // out; scrolling at once would use the old content height.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollView.getBottom());
                    }
                });
            }
        });


        upperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback is only asked for when a login row exists. userId is read from the
                // first column of the first row before the dialog opens, so postFeedback can send
                // it.
                if (userDatabase.isLoggedIn()) {
                    Cursor cursor = userDatabase.getLoginCursor();
                    if (cursor.moveToNext()) {
                        userId = cursor.getString(0);
                    }
                    cursor.close();
                    showFeedbackDialog();
                } else {
                    showLoginRequiredDialog();
                }
            }
        });

        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Shares shareUrl as plain text through a chooser; this is the same action as share().
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));
            }
        });
    }


    /**
     * Passes the disclaimer to DialogActivity as a one-item KeyValuePair list at position 0,
     * together with the "dis" flag. The book-now popup builds the same intent inline.
     */
    private void openDisclaimer() {
        ArrayList<KeyValuePair> disclaimerItems = new ArrayList<>();
        disclaimerItems.add(new KeyValuePair(getResources().getString(R.string.disclaimer_policy), disclaimer));
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", disclaimerItems);
        bundle.putInt("position", 0);
        bundle.putString("title", getResources().getString(R.string.disclaimer_policy));

        Intent intent = new Intent(WhereToPlayDetailActivity.this, DialogActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("flag", "dis");
        startActivity(intent);
    }

    /**
     * Builds the amenity grid from the total amenities array. Each entry becomes a MenuItem2 with
     * its tid, name and icon URI, but only tids listed in amenityIds are kept. Kept items with
     * labels of at most 30 characters come first and longer ones after, each group in response
     * order. For example, labels of length 12, 35 and 8 give the order first, third, second. A
     * JSON error stops the loop, but the items built so far are still shown.
     */
    public ArrayList<MenuItem2> parseAmenities(JSONArray amenites) {
        ArrayList<MenuItem2> longLabelItems = new ArrayList();
        ArrayList<MenuItem2> actualList = new ArrayList();

        try {
            for (int i = 0; i < amenites.length(); i++) {
                JSONObject jsonObject = amenites.getJSONObject(i);
                MenuItem2 menuItem = new MenuItem2();
                menuItem.setName(jsonObject.getString("tid"));
                menuItem.setLabel(jsonObject.getString("name"));
                menuItem.setIconUrl(jsonObject.getString("uri"));
                // amenityIds must already be set by the field_amenities case. If it is null, this
                // throws NullPointerException, which is not a JSONException, so it leaves this
                // method and the total_amenities case in bindField catches it.
                if (amenityIds.contains(jsonObject.getString("tid"))) {
                    menuItem.setEnabled(true);
                    if (menuItem.getLabel().length() <= 30) {
                        actualList.add(menuItem);
                    } else {
                        longLabelItems.add(menuItem);
                    }
                } else {
                    // Disabled items are marked but added to neither list, so they do not reach
                    // the adapter.
                    menuItem.setEnabled(false);
                }
            }
        } catch (JSONException e) {
            Log.e("ParsingError", e.toString());
        }


        actualList = mergeLists(actualList, longLabelItems);
        AmenitiesAdapter adapter = new AmenitiesAdapter(actualList, this);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        amenitiesRecycler.setLayoutManager(layoutManager);
        amenitiesRecycler.setAdapter(adapter);
        return actualList;
    }

    /**
     * Maps the field name to a case number and then binds that field's views. languageKey is the
     * language key of the localized array inside the field. Unknown names map to -1 and do
     * nothing. The method always returns null.
     */
    public HashMap<String, String> bindField(JSONObject jsonObject, String fieldName, String languageKey) {

        HashMap result = new HashMap<>();

        ArrayList<String> ratingValues = new ArrayList<>();

        int pos;

        // The first switch turns the field name into a number and the second acts on that number,
        // so a new field needs a case in both.
        switch (fieldName) {
            case "title":
                pos = 0;
                break;
            case "field_operational_timings":
                pos = 1;
                break;
            case "field_facility_timings":
                pos = 2;
                break;
            case "field_available_playfield_option":
                pos = 3;
                break;
            case "field_amenities":
                pos = 4;
                break;
            case "field_name_proprietor":
                pos = 5;
                break;
            case "field_address_line1":
                pos = 6;
                break;
            case "field_address_line2":
                pos = 7;
                break;
            case "field_pin_code":
                pos = 8;
                break;
            case "field_state":
                pos = 9;
                break;
            case "field_image":
                pos = 10;
                break;
            case "field_landmark":
                pos = 11;
                break;
            case "field_latitude":
                pos = 12;
                break;
            case "field_longitude":
                pos = 13;
                break;
            case "rating_by":
                pos = 14;
                break;
            case "share_by":
                pos = 15;
                break;
            case "total_feedback_count":
                pos = 16;
                break;
            case "field_contact_information_name":
                pos = 17;
                break;
            case "field_position":
                pos = 18;
                break;
            case "field_email_id":
                pos = 19;
                break;
            case "field_contact_no":
                pos = 20;
                break;
            case "total_amenities":
                pos = 21;
                break;
            case "feedback_and_rating":
                pos = 22;
                break;
            case "make_booking":
                pos = 23;
                break;
            case "disclaimer":
                pos = 24;
                break;
            default:
                pos = -1;
        }

        switch (pos) {
            case 0:
                try {
                    // title is also read by onResume for the analytics screen name.
                    title = jsonObject.getString(fieldName);
                    titleView.setText(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                try {
                    // Operational timings: each entry's tid marks one weekday green with white
                    // text. Days not listed keep their layout style. A malformed entry ends the
                    // loop, and the error is dropped.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    JSONArray valueArray = jsonObjectField.getJSONArray(languageKey);
                    for (int i = 0; i < valueArray.length(); i++) {
                        JSONObject valueObject = valueArray.getJSONObject(i);
                        String termId = valueObject.getString("tid");

                        // two term ids map to each weekday
                        int dayCase = -1;

                        // The tids are grouped in pairs, and the lower number of each pair falls
                        // through to the higher one below. So 348 and 352 both mark Sunday, and
                        // 383 and 381 both mark Saturday. Any tid not listed leaves dayCase at -1 and
                        // marks no day.
                        switch (termId) {
                            case "383":
                                dayCase = 13;
                                break;

                            case "381":
                                dayCase = 12;
                                break;

                            case "379":
                                dayCase = 11;
                                break;

                            case "377":
                                dayCase = 10;
                                break;

                            case "374":
                                dayCase = 9;
                                break;

                            case "371":
                                dayCase = 8;
                                break;

                            case "369":
                                dayCase = 7;
                                break;

                            case "367":
                                dayCase = 6;
                                break;

                            case "364":
                                dayCase = 5;
                                break;

                            case "362":
                                dayCase = 4;
                                break;

                            case "359":
                                dayCase = 3;
                                break;

                            case "357":
                                dayCase = 2;
                                break;

                            case "352":
                                dayCase = 1;
                                break;

                            case "348":
                                dayCase = 0;
                                break;
                        }

                        switch (dayCase) {
                            case 0:

                            case 1:
                                sundayView.setBackgroundResource(R.drawable.shap_text_green);
                                sundayView.setTextColor(getResources().getColor(R.color.colorWhite));
                                break;
                            case 2:

                            case 3:
                                mondayView.setBackgroundResource(R.drawable.shap_text_green);
                                mondayView.setTextColor(getResources().getColor(R.color.colorWhite));
                                break;

                            case 4:

                            case 5:
                                tuesdayView.setBackgroundResource(R.drawable.shap_text_green);
                                tuesdayView.setTextColor(getResources().getColor(R.color.colorWhite));
                                break;

                            case 6:

                            case 7:
                                wednesdayView.setBackgroundResource(R.drawable.shap_text_green);
                                wednesdayView.setTextColor(getResources().getColor(R.color.colorWhite));
                                break;

                            case 8:

                            case 9:
                                thursdayView.setBackgroundResource(R.drawable.shap_text_green);
                                thursdayView.setTextColor(getResources().getColor(R.color.colorWhite));
                                break;

                            case 10:

                            case 11:
                                fridayView.setBackgroundResource(R.drawable.shap_text_green);
                                fridayView.setTextColor(getResources().getColor(R.color.colorWhite));
                                break;

                            case 12:

                            case 13:
                                saturdayView.setBackgroundResource(R.drawable.shap_text_green);
                                saturdayView.setTextColor(getResources().getColor(R.color.colorWhite));
                                break;
                        }
                    }
                } catch (Exception e) {
                }
                break;

            case 2:
                try {
                    // Facility timings: only the first entry's value is shown, lower-cased, and
                    // the days row is shown with it. A missing language key or a JSON error hides
                    // both the timing and the days row.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        JSONObject valueObject = jsonArray.getJSONObject(0);
                        if (valueObject.getString("value") != null) {
                            String time = valueObject.getString("value").toLowerCase();
                            timingView.setText(time);
                            timingView.setVisibility(View.VISIBLE);
                            daysView.setVisibility(View.VISIBLE);
                        } else {
                            timingView.setVisibility(View.GONE);
                            daysView.setVisibility(View.GONE);
                        }
                    } else {
                        timingView.setVisibility(View.GONE);
                        daysView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    timingView.setVisibility(View.GONE);
                    daysView.setVisibility(View.GONE);
                }
                break;

            case 3:
                try {
                    // Playfield options: each entry becomes an enabled item with a name and an
                    // icon. The three-column sports grid is set only when there is at least one
                    // item, so an empty array leaves the recycler as it was.
                    ArrayList<MenuItem2> items = new ArrayList<>();
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            MenuItem2 menuItem = new MenuItem2();
                            menuItem.setLabel(valueObject.getString("name"));
                            menuItem.setEnabled(true);
                            menuItem.setIconUrl(valueObject.getString("uri"));
                            items.add(menuItem);
                        }
                        if (items.size() > 0) {
                            SportsAdapter sportsAdapter = new SportsAdapter(items, this);
                            sportsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                            sportsRecycler.setAdapter(sportsAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 4:
                try {
                    // A new list is made before parsing. An error partway through keeps the tids
                    // read so far, and a missing language key leaves the list empty, in which case
                    // parseAmenities keeps no amenity.
                    amenityIds = new ArrayList<>();
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            amenityIds.add(valueObject.getString("tid"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 5:
                try {
                    // Proprietor name: each non-blank value is shown in turn, so the last
                    // non-blank one stays on screen. parseStadiumDetails runs this after
                    // field_contact_information_name, so a non-blank proprietor replaces that
                    // text, without the name label.
                    if (jsonObject.has(fieldName)) {
                        JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                        if (jsonObjectField.has(languageKey)) {
                            JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject valueObject = jsonArray.getJSONObject(i);
                                String name = valueObject.getString("value");
                                if (name != null && name.trim().length() > 0) {
                                    nameView.setVisibility(View.VISIBLE);
                                    nameView.setText(name);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                try {
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        JSONObject valueObject = jsonArray.getJSONObject(0);
                        addressText = valueObject.getString("value");
                        Log.e("address 1 is : ", valueObject.getString("value"));
                        stadiumNameView.setText(addressText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                try {
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        JSONObject valueObject = jsonArray.getJSONObject(0);
                        if (!valueObject.getString("value").isEmpty() || valueObject.getString("value").length() > 0) {
                            addressText += "\n" + valueObject.getString("value");
                        }
                        stadiumNameView.setText(addressText);
                        Log.e("address 2 is : ", valueObject.getString("value"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 8:
                try {
                    // Pin code: " - " and the code are appended when the code is not blank. Then
                    // every "null" substring is removed, which clears values that arrived as that
                    // text; for example "Road\nnull - 123" becomes "Road\n - 123". The catch block
                    // runs the same clean-up, so the view still gets the cleaned text if this case
                    // fails.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        JSONObject valueObject = jsonArray.getJSONObject(0);
                        Log.e("pin code is : ", valueObject.getString("value"));
                        if (valueObject.getString("value").trim().length() > 0) {
                            addressText += " - " + valueObject.getString("value");
                        }
                        if (addressText != null) {
                            addressText = addressText.replace("null", "");
                        }
                        stadiumNameView.setText(addressText);
                    }
                } catch (Exception ex) {
                    if (addressText != null) {
                        addressText = addressText.replace("null", "");
                    }
                    stadiumNameView.setText(addressText);
                    ex.printStackTrace();
                }
                break;

            case 9:
                try {
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            // State and city: when one of them is empty, only a non-empty state is
                            // appended. When both are set, the city is appended after " \n", and
                            // the state goes on its own line only if it differs from the city,
                            // ignoring case. For example, city "Alpha" and state "Beta" append "
                            // \nAlpha\nBeta", while both "Alpha" append " \nAlpha".
                            if (valueObject.getString("state").length() == 0 || valueObject.getString("city").length() == 0) {
                                if ((valueObject.getString("state").length() != 0) && (valueObject.getString("city").length() == 0)) {
                                    addressText += "\n" + valueObject.getString("state");
                                }
                            } else {
                                if (valueObject.getString("state").toLowerCase().equalsIgnoreCase(valueObject.getString("city").toLowerCase())) {
                                    addressText += " " + "\n" + valueObject.getString("city");
                                } else {
                                    addressText += " " + "\n" + valueObject.getString("city");
                                    addressText += "\n" + valueObject.getString("state");
                                }
                            }
                            stadiumNameView.setText(addressText);

                            String city = valueObject.getString("city");

                            // A non-blank city also becomes the short location label.
                            if (city != null && city.trim().length() > 0) {
                                locationView.setText(valueObject.getString("city"));
                            }
                            Log.e("address text", addressText);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 10:
                try {
                    // Images: each entry's URI is appended to imageUrls. The page count is set
                    // after the loop, so it matches the number of URLs collected.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            imageUrls.add(valueObject.getString("uri"));
                        }
                        carouselView.setImageListener(imageListener);
                        carouselView.setPageCount(imageUrls.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 11:
                try {
                    // Landmark: each non-blank value adds a new line with the localized landmark
                    // label to whatever the view shows now, trimmed first, so the result depends
                    // on the address cases having run.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            String landmark = valueObject.getString("value");
                            try {
                                if (landmark.trim().length() > 0) {
                                    stadiumNameView.setText(stadiumNameView.getText().toString().trim() + "\n" + getResources().getString(R.string.land_mark) + ": " + landmark);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;

            case 12:
                try {
                    // The latitude keeps the last entry's value as text; its only use is in the
                    // directions URL, the same as the longitude below.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            latitude = valueObject.getString("value");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 13:
                try {
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            longitude = valueObject.getString("value");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 14:
                try {
                    // Rating summary, read from the first element of the rating_by array. For each
                    // star level, the "_rated" value is the count text, and the "_avg" value sets
                    // the bar: avg plus 10 pixels wide and 10 high, or 0 wide when avg is 0. For
                    // example, "40" gives a 50 by 10 bar. An avg that is not an integer throws,
                    // which stops at that level and leaves the lower bars and the totals
                    // untouched.
                    JSONObject valueObject = jsonObject.getJSONArray(fieldName).getJSONObject(0);
                    ratingValues.add(valueObject.getString("5_star_avg"));
                    ratingValues.add(valueObject.getString("5_star_avg_rated"));
                    rate5View.setText(valueObject.getString("5_star_avg_rated"));
                    ratingValues.add(valueObject.getString("5_star_avg_rated"));
                    LinearLayout.LayoutParams params;
                    if (Integer.parseInt(valueObject.getString("5_star_avg")) != 0) {
                        params = new LinearLayout.LayoutParams(Integer.parseInt(valueObject.getString("5_star_avg")) + 10, 10);
                        star5Avg.setLayoutParams(params);
                    } else {
                        params = new LinearLayout.LayoutParams(0, 10);
                        star5Avg.setLayoutParams(params);
                    }

                    ratingValues.add(valueObject.getString("4_star_avg"));
                    rate4View.setText(valueObject.getString("4_star_avg_rated"));
                    ratingValues.add(valueObject.getString("4_star_avg_rated"));

                    if (Integer.parseInt(valueObject.getString("4_star_avg")) != 0) {
                        params = new LinearLayout.LayoutParams(Integer.parseInt(valueObject.getString("4_star_avg")) + 10, 10);
                        star4Avg.setLayoutParams(params);
                    } else {
                        params = new LinearLayout.LayoutParams(0, 10);
                        star4Avg.setLayoutParams(params);
                    }

                    ratingValues.add(valueObject.getString("3_star_avg"));
                    rate3View.setText(valueObject.getString("3_star_avg_rated"));
                    ratingValues.add(valueObject.getString("3_star_avg_rated"));

                    if (Integer.parseInt(valueObject.getString("3_star_avg")) != 0) {
                        params = new LinearLayout.LayoutParams(Integer.parseInt(valueObject.getString("3_star_avg")) + 10, 10);
                        star3Avg.setLayoutParams(params);
                    } else {
                        params = new LinearLayout.LayoutParams(0, 10);
                        star3Avg.setLayoutParams(params);
                    }

                    ratingValues.add(valueObject.getString("2_star_avg"));
                    ratingValues.add(valueObject.getString("2_star_avg_rated"));
                    rate2View.setText(valueObject.getString("2_star_avg_rated"));

                    if (Integer.parseInt(valueObject.getString("2_star_avg")) != 0) {
                        params = new LinearLayout.LayoutParams(Integer.parseInt(valueObject.getString("2_star_avg")) + 10, 10);
                        star2Avg.setLayoutParams(params);
                    } else {
                        params = new LinearLayout.LayoutParams(0, 10);
                        star2Avg.setLayoutParams(params);
                    }

                    ratingValues.add(valueObject.getString("1_star_avg"));
                    ratingValues.add(valueObject.getString("1_star_avg_rated"));
                    rate1View.setText(valueObject.getString("1_star_avg_rated"));

                    if (Integer.parseInt(valueObject.getString("1_star_avg")) != 0) {
                        params = new LinearLayout.LayoutParams(Integer.parseInt(valueObject.getString("1_star_avg")) + 10, 10);
                        star1Avg.setLayoutParams(params);
                    } else {
                        // Only the empty 1-star bar also gets a left margin of 15.
                        params = new LinearLayout.LayoutParams(0, 10);
                        params.setMargins(15, 0, 0, 0);
                        star1Avg.setLayoutParams(params);
                    }

                    String totalRate = valueObject.getString("total_rating");
                    totalRateView.setText(totalRate);
                    ratingValues.add(valueObject.getString("total_rating"));
                    Log.i("Rating", valueObject.getString("total_rating"));
                    totalReviewView.setText(valueObject.getString("total_rated") + "  Ratings");
                    result.put(fieldName, ratingValues);
                } catch (Exception ex) {
                    Log.e("Rating", ex.toString());
                }
                break;

            case 15:
                try {
                    // Reads "share_url" from the data object rather than from the share_by value;
                    // the share button and share() send this value.
                    shareUrl = jsonObject.getString("share_url");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 16:
                try {
                    String reviews = getResources().getString(R.string.reviews);
                    // Sets the count label and keeps the raw count for the full feedback list
                    // screen.
                    reviewCountView.setText(jsonObject.getString("total_feedback_count") + " " + reviews);
                    reviewCount = jsonObject.getString("total_feedback_count");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 17:
                try {
                    // Contact name: the first entry is shown with the localized name label. The
                    // view is hidden when the name is blank, when the language key is absent or
                    // when the JSON is malformed.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        JSONObject valueObject = jsonArray.getJSONObject(0);
                        String name = valueObject.getString("value");

                        if (name != null && name.trim().length() > 0) {
                            nameView.setVisibility(View.VISIBLE);
                            nameView.setText(getResources().getString(R.string.name_wtp) + ": " + name);
                        } else {
                            nameView.setVisibility(View.GONE);
                        }

                    } else {
                        nameView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    nameView.setVisibility(View.GONE);
                }
                break;

            case 18:
                try {
                    // Designation: the same pattern with its own label. When the language key is
                    // missing, the view keeps its visibility from the layout.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        JSONObject valueObject = jsonArray.getJSONObject(0);
                        String designation = valueObject.getString("value");
                        if (designation != null && designation.trim().length() > 0) {
                            designationView.setVisibility(View.VISIBLE);
                            designationView.setText(getResources().getString(R.string.designation) + ": " + designation);
                        } else {
                            designationView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    designationView.setVisibility(View.GONE);
                }
                break;

            case 19:
                try {
                    // Email: only the first entry's "email" key is read. Without the language key,
                    // or on any error, the email row is hidden.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);
                        JSONObject valueObject = jsonArray.getJSONObject(0);
                        email = valueObject.getString("email");
                    } else {
                        emailLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    emailLayout.setVisibility(View.GONE);
                }
                break;

            case 20:
                try {
                    // Contact number: phoneNumber ends up as the last entry's value, and the call
                    // row's listener is replaced on each pass. The listener reads the field when
                    // tapped, so it dials that last number. With no entries, no call handler is
                    // set.
                    JSONObject jsonObjectField = jsonObject.getJSONObject(fieldName);
                    if (jsonObjectField.has(languageKey)) {
                        JSONArray jsonArray = jsonObjectField.getJSONArray(languageKey);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            phoneNumber = valueObject.getString("value");
                            callLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        callNumber(phoneNumber);
                                    } catch (Exception ex) {
                                        Log.i("tel", ex.toString());
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
                break;

            case 21:
                try {
                    // Needs field_amenities to have run first. Any failure here, including a null
                    // amenityIds, is dropped, and the grid stays empty.
                    JSONArray jsonArray = jsonObject.getJSONArray(fieldName);
                    parseAmenities(jsonArray);
                } catch (Exception e) {
                }
                break;

            case 22:
                ArrayList<Article> articleArrayList = new ArrayList<>();
                try {
                    // Feedback list: the review card is shown whenever the array exists, and the
                    // "view all" link is hidden when there are 0 or 1 entries. Each entry maps to
                    // an Article, and rating_by_user is stored through setUrl.
                    JSONArray jsonArray = jsonObject.getJSONArray(fieldName);
                    reviewCard.setVisibility(View.VISIBLE);
                    if (jsonArray.length() == 0) {
                        viewRatingView.setVisibility(View.GONE);
                    }
                    if (jsonArray.length() <= 1) {
                        viewRatingView.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject valueObject = jsonArray.getJSONObject(i);
                        Article article = new Article();
                        article.setName(valueObject.getString("field_first_name_value"));
                        article.setDescription(valueObject.getString("feedback"));
                        article.setUrl(valueObject.getString("rating_by_user"));
                        article.setDate(valueObject.getString("submitted"));
                        articleArrayList.add(article);
                    }
                    feedbackRecycler.setLayoutManager(new LinearLayoutManager(this));
                    ReviewAdapter adapter = new ReviewAdapter(this, articleArrayList);
                    feedbackRecycler.setAdapter(adapter);

                    // Opens the full list with the count and the node id; reviewCount is read at
                    // tap time.
                    viewRatingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WhereToPlayDetailActivity.this, FeedbackListActivity.class);
                            intent.putExtra("reviews", reviewCount);
                            intent.putExtra("nid", nodeId);
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    viewRatingView.setVisibility(View.GONE);
                }
                break;

            case 23:
                // Booking options: each entry becomes a CardText with the name as title, the link
                // as footer and the image URL as subtitle. organizerName is overwritten on each
                // pass, so callNumber sees the last entry's name.
                ArrayList<CardText> bookingCards = new ArrayList<>();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray(fieldName);

                    boolean hasBookingLink = false;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject valueObject = jsonArray.getJSONObject(i);
                        CardText card = new CardText();
                        card.setTitle(valueObject.getString("name"));
                        card.setFooter(valueObject.getString("link"));
                        card.setSubtitle(valueObject.getString("image_url"));
                        organizerName = valueObject.getString("name");

                        // One non-blank link anywhere in the array is enough to show the book row.
                        if (valueObject.getString("link").trim().length() > 0) {
                            hasBookingLink = true;
                        }

                        bookingCards.add(card);
                    }
                    if (hasBookingLink) {
                        bookingLayout.setVisibility(View.VISIBLE);
                    } else {
                        bookingLayout.setVisibility(View.GONE);
                    }
                    // Each tap builds a new popup over the same bookingCards list. Its disclaimer
                    // line opens the same screen as openDisclaimer.
                    bookingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WhereToPlayDetailActivity.this);
                            View dialogView = LayoutInflater.from(WhereToPlayDetailActivity.this).inflate(R.layout.book_now_popup, null, false);
                            TextView textView = (TextView) dialogView.findViewById(R.id.text_two);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ArrayList<KeyValuePair> disclaimerItems = new ArrayList<>();
                                    disclaimerItems.add(new KeyValuePair(getResources().getString(R.string.disclaimer_policy), disclaimer));
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("list", disclaimerItems);
                                    bundle.putInt("position", 0);
                                    bundle.putString("title", getResources().getString(R.string.disclaimer_policy));

                                    Intent intent = new Intent(WhereToPlayDetailActivity.this, DialogActivity.class);
                                    intent.putExtra("bundle", bundle);
                                    intent.putExtra("flag", "dis");
                                    startActivity(intent);
                                }
                            });
                            final ImageView crossButton = (ImageView) dialogView.findViewById(R.id.cross);
                            RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.poprecycler);

                            // Sorts bookingCards in place on each click, by upper-cased title, so case
                            // does not affect the order. A null title throws.
                            Collections.sort(bookingCards, sportComparator);
                            BookingAdapter adapter = new BookingAdapter(bookingCards, WhereToPlayDetailActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(WhereToPlayDetailActivity.this));
                            recyclerView.setAdapter(adapter);

                            builder.setView(dialogView);
                            builder.setCancelable(true);

                            // The cancel button and the cross button both close the popup.
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            });

                            // create() is used instead of show() so the cross button's listener
                            // can capture the dialog before it is displayed.
                            final AlertDialog dialog = builder.create();

                            crossButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                } catch (Exception e) {
                    // If the booking array is missing or malformed, the book row is hidden and the
                    // margins on the scroll view's current layout params are set to zero.
                    bookingLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                }
                break;

            case 24:
                try {
                    // Only stored here; it is shown when a disclaimer link is tapped, and it is
                    // null there if this key is missing.
                    disclaimer = jsonObject.getString(fieldName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    /**
     * Orders the booking popup by title.
     */
    public Comparator<CardText> sportComparator = new Comparator<CardText>() {

        public int compareTitles(CardText card1, CardText card2) {
            // Titles are upper-cased in the default locale and compared by character code, so
            // "arena" and "Bowl" sort as "ARENA" before "BOWL".
            String name1 = card1.getTitle().toUpperCase();
            String name2 = card2.getTitle().toUpperCase();
            return name1.compareTo(name2);
        }

        @Override
        public int compare(CardText card1, CardText card2) {
            return compareTitles(card1, card2);
        }
    };

    /**
     * Sends the rating and feedback for this venue as a POST form and shows the server's message
     * on status "200". rating is already on the 0-100 scale. A progress dialog covers the request
     * and is dismissed on both success and error.
     */
    public void postFeedback(final int rating) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.review_submitting));
        dialog.show();
        String url = "https://webservice.sportsportal.example/services_api/where_to_play/rating_and_feedback_v01";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("responseData", response);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other status shows nothing, and parse errors are only logged.
                    if (jsonObject.getString("status").equals("200")) {
                        String message = jsonObject.getString("message");
                        Toast.makeText(WhereToPlayDetailActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    Log.e("ERRORTAG", "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                String errorMessage = "";
                // Network, auth and no-connection errors share one message, and timeouts get
                // another. Any other error shows a toast with empty text.
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                    errorMessage = getResources().getString(R.string.volley_error);
                } else if (error instanceof TimeoutError) {
                    errorMessage = getResources().getString(R.string.volley_time_out_error);
                }
                Toast.makeText(WhereToPlayDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields are read when Volley builds the body: userId and feedbackText hold
                // the values from the last dialog use, and check is the fixed "no".
                Map<String, String> map = new HashMap<>();
                try {
                    map.put("lang", languageCode);
                    map.put("nid", nodeId);
                    map.put("feedback", feedbackText);
                    map.put("check", "no");
                    map.put("uid", userId);
                    map.put("rating", String.valueOf(rating));
                } catch (Exception ex) {
                }
                return map;
            }
        };
        // Caching is off, so responses are not stored in Volley's cache. A new request queue is
        // made on every call.
        request.setShouldCache(false);
        Volley.newRequestQueue(this).add(request);
    }


    public void parseStadiumDetails(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            bindField(data, "title", locale);
            bindField(data, "field_operational_timings", locale);
            bindField(data, "field_available_playfield_option", locale);
            bindField(data, "field_amenities", locale);
            bindField(data, "field_contact_no", locale);
            bindField(data, "field_contact_information_name", locale);
            bindField(data, "field_position", locale);
            bindField(data, "field_email_id", locale);
            bindField(data, "field_facility_timings", locale);
            bindField(data, "field_latitude", locale);
            bindField(data, "field_longitude", locale);
            bindField(data, "rating_by", locale);
            bindField(data, "share_by", locale);
            bindField(data, "total_amenities", locale);
            bindField(data, "total_feedback_count", locale);
            bindField(data, "feedback_and_rating", locale);
            bindField(data, "make_booking", locale);
            bindField(data, "field_image", locale);
            bindField(data, "disclaimer", locale);
            bindField(data, "field_name_proprietor", locale);
            bindField(data, "field_address_line1", locale);
            bindField(data, "field_address_line2", locale);
            bindField(data, "field_state", locale);
            // Pin code follows state, so the address text ends with " - " and the pin.
            bindField(data, "field_pin_code", locale);
            // The landmark goes under the address, so it is bound after every address part.
            bindField(data, "field_landmark", locale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity reads any resources, so
        // strings are loaded for the wrapped locale.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    /**
     * Fills the first value stars with the full-star drawable. Stars above value keep their layout
     * image, and a value outside 1 to 5 changes nothing.
     */
    public void showStarRating(int value) {
        switch (value) {
            case 5:
                starImage1.setImageResource(R.drawable.new_full_star);
                starImage2.setImageResource(R.drawable.new_full_star);
                starImage3.setImageResource(R.drawable.new_full_star);
                starImage4.setImageResource(R.drawable.new_full_star);
                starImage5.setImageResource(R.drawable.new_full_star);
                break;
            case 4:
                starImage1.setImageResource(R.drawable.new_full_star);
                starImage2.setImageResource(R.drawable.new_full_star);
                starImage3.setImageResource(R.drawable.new_full_star);
                starImage4.setImageResource(R.drawable.new_full_star);
                break;
            case 3:
                starImage1.setImageResource(R.drawable.new_full_star);
                starImage2.setImageResource(R.drawable.new_full_star);
                starImage3.setImageResource(R.drawable.new_full_star);
                break;
            case 2:
                starImage1.setImageResource(R.drawable.new_full_star);
                starImage2.setImageResource(R.drawable.new_full_star);
                break;
            case 1:
                starImage1.setImageResource(R.drawable.new_full_star);
                break;

        }
    }

    /**
     * Starts the details request with lang and nid, behind a progress dialog the user cannot
     * cancel. On status "200" the whole response string goes to parseStadiumDetails, which parses
     * it again. The method returns null at once, before any response arrives.
     */
    public ArrayList<ContactDetails> loadStadiumDetails() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading_str));
        dialog.setCancelable(false);
        dialog.show();
        String url = "https://webservice.sportsportal.example/services_api/where_to_play/stadium_details_listing";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        parseStadiumDetails(response);
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing status is only logged, and the screen keeps its
                    // layout defaults.
                    Log.e("ERRORTAG", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                String errorMessage = "";
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                    errorMessage = getResources().getString(R.string.volley_error);
                } else if (error instanceof TimeoutError) {
                    errorMessage = getResources().getString(R.string.volley_time_out_error);
                }
                Toast.makeText(WhereToPlayDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // nodeId is already set here, because initViews assigns it before calling this
                // method.
                Map<String, String> map = new HashMap<>();
                try {
                    map.put("lang", locale);
                    map.put("nid", nodeId);
                } catch (Exception ex) {
                    Log.e("Paramerror", ex.toString());
                }
                return map;
            }
        };

        request.setShouldCache(false);
        Volley.newRequestQueue(this).add(request);
        return null;
    }

    /**
     * Shows the feedback dialog with a text box and a rating bar. The post button checks, in
     * order, that the feedback is not empty and that the rounded rating is at least 1, and then
     * posts; for example 3.5 stars rounds to 4 and is sent as 80. The positive button closes the
     * dialog whether the check passes or not, so after an error toast the user has to open it
     * again.
     */
    public void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null, false);
        final EditText feedbackInput = (EditText) dialogView.findViewById(R.id.feedback);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rating);
        // Reads the bar's starting rating, so posting without touching the bar uses that value.
        userRating = ratingBar.getRating();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                userRating = ratingBar.getRating();

                // Each rating change reads the user id again. If a login is reported but the
                // cursor has no row, the login screen opens.
                if (userDatabase.isLoggedIn()) {
                    Cursor cursor = userDatabase.getLoginCursor();
                    if (cursor.moveToNext()) {
                        userId = cursor.getString(0);
                    } else {
                        startActivity(new Intent(WhereToPlayDetailActivity.this, LoginActivity.class));
                    }
                    cursor.close();
                }
            }
        });


        builder.setView(dialogView);
        builder.setPositiveButton(getResources().getString(R.string.post_feedback), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                feedbackText = feedbackInput.getText().toString();

                if (feedbackText.length() == 0) {
                    Toast.makeText(WhereToPlayDetailActivity.this, getResources().getString(R.string.feedback_blank_error), Toast.LENGTH_SHORT).show();
                } else if (Math.round(userRating) < 1) {
                    Toast.makeText(WhereToPlayDetailActivity.this, getResources().getString(R.string.rating_start_error), Toast.LENGTH_LONG).show();
                } else {
                    // stars are sent on a 0-100 scale
                    postFeedback(Math.round(userRating) * 20);
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews needs the layout set first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_to_play_detail);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // title is set by bindField once the details arrive; until then the screen name ends with
        // "null".
        analyticsTracker.setScreenName(getResources().getString(R.string.where_to_play_detial) + " " + title);
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The carousel calls this for each page position. Positions come from the page count set from
     * imageUrls, so they stay within the list. Picasso centre-crops the image to the view's size
     * and shows the loading drawable while loading and on failure.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(WhereToPlayDetailActivity.this).load(imageUrls.get(position)).centerCrop()
                    .error(R.drawable.loading_new)
                    .placeholder(R.drawable.loading_new)
                    .fit()
                    .into(imageView);
        }
    };

    /**
     * Shares shareUrl as plain text through a chooser titled with the app name, the same as the
     * share button; the text is null if share_by has not been bound.
     */
    public void share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareUrl);

        startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));
    }
}
