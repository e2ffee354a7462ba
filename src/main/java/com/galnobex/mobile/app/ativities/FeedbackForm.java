/*
 * Collects a suggestion or an abuse report, with up to five photos and, for suggestions, the
 * device location, and posts it as a form to one of two endpoints picked by the "type" intent
 * extra. onCreate calls initialize, which wires the views, reads the user id, sets the capture and
 * submit listeners, and starts the location chain. Photos come back through onActivityResult into
 * bitmaps, which the gallery adapter shows, and are encoded on the serial executor into
 * encodedImages. The submit click queues its Volley request on that same executor. Location runs
 * from hasLocationPermission through requestLocationSettings to startLocationUpdates, with
 * onRequestPermissionsResult and onActivityResult picking the chain back up, and refusal ends in
 * showGpsRequiredDialog.
 */
package com.galnobex.mobile.app.ativities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements LocationListener so LocationManager can hand each fix straight to onLocationChanged,
 * which overwrites the location field that the submit request reads.
 */
public class FeedbackForm extends AppCompatActivity implements LocationListener {

    private String language="en";
    /**
     * Request codes for startActivityForResult. The location permission request also uses 101, but
     * permission results arrive in onRequestPermissionsResult and not in onActivityResult, so the
     * two don't meet.
     */
    private int cameraRequestCode = 101;
    private int galleryRequestCode = 102;
    private TextView titleView;
    /**
     * Set in initialize from feedbackType, and null before that.
     */
    private String submitUrl = null;
    /**
     * 0 selects the suggestion form. Any other value selects the abuse report.
     */
    private int feedbackType = 0;
    /**
     * Index i pairs with bitmaps index i once every encoding has finished. removeImage and
     * getParams rely on that pairing.
     */
    private List<String> encodedImages;
    /**
     * The same list object is handed to ImageAdapter, so adding here and calling
     * notifyDataSetChanged is enough to refresh the gallery.
     */
    private ArrayList<Bitmap> bitmaps;
    private EditText suggestionBox;
    private LoginDatabaseHelper dbHelper;
    private RelativeLayout captureLayout;
    private RelativeLayout submitLayout;
    /**
     * Stays 0 when the login table has no row.
     */
    private int userId;
    private ImageAdapter galleryAdapter;
    private RecyclerView imageGallery;
    private ProgressDialog progressDialog;
    private ImageView backButton;
    private Tracker tracker;
    private ApplicationUtility appUtility;
    /**
     * Latest known fix, replaced by startLocationUpdates or onLocationChanged, and null until one
     * exists.
     */
    private Location location;
    /**
     * Assigned only once startLocationUpdates gets past its permission check. onDestroy uses the
     * null to know there is nothing to remove.
     */
    private LocationManager locationManager = null;
    private PreferenceStore preferences;

    /**
     * Compression and Base64 run off the UI thread, one photo after another in the order they
     * were added, and the string is appended only when they finish. Until then encodedImages
     * holds fewer entries than bitmaps; the upload is queued behind the encodings still running.
     * PNG is lossless, so the quality value 20 has no effect.
     */
    private void encodeBitmap(final Bitmap bitmap){
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 20, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                // The list is synchronized, so this append from the executor thread doesn't clash
                // with the UI thread reading or removing entries.
                encodedImages.add(encodedImage);
                Log.e("image:","encoded");
            }
        });

    }

    private void initialize() {
        Intent receivedIntent = getIntent();
        // A missing extra gives 0, so the activity then opens as the suggestion form.
        this.feedbackType = receivedIntent.getIntExtra("type", 0);
        preferences=new PreferenceStore(FeedbackForm.this);
        // Sent as the "lang" parameter of every submission.
        language=preferences.getOrDefault("selected_lang","en");

        titleView = (TextView) findViewById(R.id.titleflag);
        suggestionBox = (EditText) findViewById(R.id.suggestion_box);

        if (this.feedbackType == 0) {
            submitUrl = "https://portal.example/services_api/feedback_suggestion/add_feedback_suggestion";
            titleView.setText(getResources().getString(R.string.suggest_facility_str));

        } else {
            submitUrl = "https://portal.example/services_api/report_abuse/complaint_report_abuse";
            titleView.setText(getResources().getString(R.string.report_abuse_drawer));
            suggestionBox.setHint(getResources().getString(R.string.write_issue_here));
        }

        /* Read the user id from the local database */
        dbHelper = new LoginDatabaseHelper(FeedbackForm.this);
        // The first row's column 0 is taken as the user id. The first moveToNext on a fresh cursor
        // lands on row one, and an empty cursor leaves userId at 0.
        Cursor cursor = dbHelper.getLoginCursor();
        if (cursor.moveToNext()) {
            userId = cursor.getInt(0);
        }
        cursor.close();
        appUtility = (ApplicationUtility) getApplicationContext();
        tracker = appUtility.getTracker();

        // Wrapped as synchronized because encodeBitmap appends from a background thread.
        encodedImages = Collections.synchronizedList(new ArrayList<String>());
        bitmaps = new ArrayList<Bitmap>();
        captureLayout = (RelativeLayout) findViewById(R.id.capture_images);
        submitLayout = (RelativeLayout) findViewById(R.id.submit_button);
        imageGallery = (RecyclerView) findViewById(R.id.image_gallery);
        backButton = (ImageView) findViewById(R.id.iv_back_detail);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(FeedbackForm.this);
        progressDialog.setMessage(getResources().getString(R.string.submitting_fedback));
        progressDialog.setCancelable(false);

        // The adapter holds the bitmaps list itself and not a copy of it.
        galleryAdapter = new ImageAdapter(bitmaps, FeedbackForm.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FeedbackForm.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageGallery.setLayoutManager(layoutManager);
        imageGallery.setHasFixedSize(true);
        imageGallery.setAdapter(galleryAdapter);
        // Hidden until the first photo arrives. removeImage hides it again when the count drops to
        // zero.
        imageGallery.setVisibility(View.GONE);

        captureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only CAMERA is checked, yet the request asks for CAMERA and
                // WRITE_EXTERNAL_STORAGE under code 0. onRequestPermissionsResult looks only at
                // the first result, which is the camera's.
                int cameraPermission = ContextCompat.checkSelfPermission(FeedbackForm.this, Manifest.permission.CAMERA);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FeedbackForm.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    showPhotoOptions();
                }
            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text made only of spaces counts as blank. The snackbar wording depends on the
                // form type.
                if (suggestionBox.getText().toString().trim().length() == 0) {
                    Snackbar snackbar;
                    if(feedbackType == 0){
                        snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.blank_feedback), Snackbar.LENGTH_LONG);
                    } else {
                        snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.blank_report), Snackbar.LENGTH_LONG);
                    }

                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(FeedbackForm.this, R.color.purple_color));
                    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    // The centring call differs by API level. Below M the view's gravity is used
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    textView.setMaxLines(3);
                    snackbar.show();

                } else {
                    // Checked before the progress dialog appears, so when offline only a toast is
                    // shown.
                    if (appUtility.isNetworkAvailable()) {
                        /* Submit the form with data */
                        progressDialog.show();

                        StringRequest feedbackRequest = new StringRequest(Request.Method.POST, submitUrl, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    // JSONObject.getString turns a numeric status into its text,
                                    // so a JSON 200 also matches "200". Success shows the server's
                                    // message and closes the form.
                                    if(jsonObject.getString("status").equals("200")){
                                        Toast.makeText(FeedbackForm.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                        finish();
                                        return;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("ERRORTAG","error");
                                    // A malformed body or a missing "status" ends here with no
                                    // toast. The dialog was already dismissed above.
                                    return;
                                }
                                // Reached for any status other than "200". The body is parsed
                                // again and its "message" is shown. If "message" is missing,
                                // nothing is shown.
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    String message=jsonObject.getString("message");
                                    Toast.makeText(FeedbackForm.this,message, Toast.LENGTH_SHORT).show();
                                }catch (Exception e){

                            }
                        }
                    }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Only TimeoutError gets the time-out text. The other listed types
                                // get the generic error text, and any other type shows an empty
                                // toast.
                                String errorMessage = "";
                                if (error instanceof NetworkError) {
                                    errorMessage = getResources().getString(R.string.volley_error);
                                } else if (error instanceof AuthFailureError) {
                                    errorMessage = getResources().getString(R.string.volley_error);
                                } else if (error instanceof NoConnectionError) {
                                    errorMessage = getResources().getString(R.string.volley_error);
                                } else if (error instanceof TimeoutError) {
                                    errorMessage = getResources().getString(R.string.volley_time_out_error);
                                }
                                Toast.makeText(FeedbackForm.this, errorMessage, Toast.LENGTH_LONG).show();
                                // The dialog is dismissed on every error path, so the
                                // non-cancelable dialog never stays stuck.
                                progressDialog.dismiss();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("lang",language);
                                // The id goes out as decimal text, and "0" when no login row was
                                // found.
                                params.put("uid", "" + userId);
                                params.put("description", suggestionBox.getText().toString());

                                // Sends files[0] through files[n-1] for n from 1 to 5. With 3
                                // encodings it puts files[0], files[1] and files[2]. Zero
                                // encodings send no file fields. showPhotoOptions stops at five,
                                // so no higher count is handled.
                                if (encodedImages.size() == 1) {
                                    params.put("files[0]", encodedImages.get(0));
                                } else if (encodedImages.size() == 2) {
                                    params.put("files[0]", encodedImages.get(0));
                                    params.put("files[1]", encodedImages.get(1));
                                } else if (encodedImages.size() == 3) {
                                    params.put("files[0]", encodedImages.get(0));
                                    params.put("files[1]", encodedImages.get(1));
                                    params.put("files[2]", encodedImages.get(2));
                                } else if (encodedImages.size() == 4) {
                                    params.put("files[0]", encodedImages.get(0));
                                    params.put("files[1]", encodedImages.get(1));
                                    params.put("files[2]", encodedImages.get(2));
                                    params.put("files[3]", encodedImages.get(3));
                                } else if (encodedImages.size() == 5) {
                                    params.put("files[0]", encodedImages.get(0));
                                    params.put("files[1]", encodedImages.get(1));
                                    params.put("files[2]", encodedImages.get(2));
                                    params.put("files[3]", encodedImages.get(3));
                                    params.put("files[4]", encodedImages.get(4));
                                }
                                // Only suggestions (type 0) carry coordinates. They come from the
                                // latest value stored by startLocationUpdates or
                                // onLocationChanged, and are sent empty before any fix.
                                if (feedbackType == 0){
                                    params.put("lat", location == null ? "" : "" + location.getLatitude());
                                    params.put("long", location == null ? "" : "" + location.getLongitude());
                                }


                                return params;
                            }
                        };
                        // Caching is turned off, so each submission reaches the server.
                        feedbackRequest.setShouldCache(false);
                        // Timeout of 50000 ms with one retry. Volley grows the timeout by the
                        // backoff multiplier, so with 1.0 the retry waits 100000 ms, up to about
                        // 150 s before the error listener runs.
                        feedbackRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                        // Queued behind the photo encodings still running, so every photo
                        // shown goes with the upload.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                // A new request queue is built for each submit.
                                Volley.newRequestQueue(FeedbackForm.this).add(feedbackRequest);
                            }
                        });
                    } else {
                        Toast.makeText(FeedbackForm.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Runs on every creation, so the permission or settings prompts can appear as soon as the
        // form opens.
        if (hasLocationPermission()) {
            requestLocationSettings();
        } else {
            requestLocationPermission();
        }
    }

    private void showPhotoOptions() {
        // The limit of five matches the largest file count that getParams sends.
        if (bitmaps.size() == 5) {
            Toast.makeText(FeedbackForm.this, getResources().getString(R.string.captured_maximum_photos), Toast.LENGTH_SHORT).show();
        } else {
            final CharSequence[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_gallery), getResources().getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackForm.this);
            builder.setTitle(getResources().getString(R.string.choose_option));
            builder.setCancelable(false);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The choice is matched by label text rather than by index.
                    if (items[which].equals(getResources().getString(R.string.take_photo))) {
                        // With no output URI given, the camera app returns a small Bitmap in the
                        // "data" extra, which onActivityResult reads.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, cameraRequestCode);
                    } else if (items[which].equals(getResources().getString(R.string.choose_gallery))) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // The chooser returns a content Uri, which onActivityResult decodes into a
                        // full-size Bitmap.
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_pictures)), galleryRequestCode);
                    } else if (items[which].equals(getResources().getString(R.string.cancel))) {
                        dialogInterface.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    private void requestLocationPermission() {
        // The answer comes back in onRequestPermissionsResult under code 101.
        ActivityCompat.requestPermissions(FeedbackForm.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
    }

    private void requestLocationSettings(){
        // With GPS already on, the settings check is skipped.
        if(isGpsEnabled()){
            startLocationUpdates();
        } else {
            // This request only describes the settings to check. The actual updates come from
            // LocationManager in startLocationUpdates.
            LocationRequest locationRequest  = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000L)
                    .setFastestInterval(1000L);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            LocationServices.getSettingsClient(FeedbackForm.this)
                    .checkLocationSettings(builder.build())
                    .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                        @Override
                        public void onComplete(Task<LocationSettingsResponse> task) {
                            try {

                                // getResult throws ApiException when the settings aren't
                                // satisfied. The response itself isn't used.
                                LocationSettingsResponse response = task.getResult(ApiException.class);
                                startLocationUpdates();

                            } catch (ApiException exception) {
                                // The settings can be fixed by showing the user a dialog.
                                if (exception.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                                    try {
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        // The user's answer comes back in onActivityResult with
                                        // request code 1.
                                        resolvable.startResolutionForResult(FeedbackForm.this, 1);
                                    } catch (IntentSender.SendIntentException e) {
                                    }
                                } else {
                                    // Other failures still try startLocationUpdates with whatever
                                    // providers are available.
                                    startLocationUpdates();
                                }
                            }
                        }
                    });
        }
    }

    private void startLocationUpdates(){
        // Either fine or coarse permission lets it continue. With neither, it returns and location
        // stays null, so a suggestion is sent with empty coordinates.
        if (ActivityCompat.checkSelfPermission(FeedbackForm.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // The network provider's last fix is read only when GPS has none. Updates are requested
        // only when neither provider has a cached fix.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            // Asks for fixes at most every 5000 ms and after at least 1 m of movement. Each fix
            // goes to onLocationChanged, until onDestroy removes the updates.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, this);
        }
    }

    private void showGpsRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackForm.this);
        builder.setTitle(getResources().getString(R.string.alert));
        builder.setMessage(getResources().getString(R.string.gps_required));
        builder.setPositiveButton(getResources().getString(R.string.close_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.show();
    }

    public void removeImage(int position) {
        // An entry is removed only when the index is valid in both lists, which keeps them paired.
        // If that photo's encoding hasn't finished, encodedImages is too short and nothing is
        // removed.
        if (position >= 0 && bitmaps != null && bitmaps.size() > position && encodedImages != null && encodedImages.size() > position) {
            bitmaps.remove(position);
            encodedImages.remove(position);
            galleryAdapter.notifyDataSetChanged();
        }

        // Checked even when nothing was removed, so an empty list always hides the gallery.
        if (bitmaps.size() == 0) {
            imageGallery.setVisibility(View.GONE);
        }
    }

    public boolean isGpsEnabled() {
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        // Reports only whether the GPS provider is enabled, not whether a fix exists.
        if(!manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
            return false;
        else
            return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before any view is inflated, so every later getResources call
        // uses the locale it applies.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    /**
     * Shows each bitmap as a thumbnail with a close button that calls back into removeImage.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        private final List<Bitmap> images;
        private Context context;

        public ImageAdapter(List<Bitmap> images, final Context context) {
            this.images = images;
            this.context = context;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
            // The parent's context replaces the one given to the constructor.
            context = parent.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.feedback_image_gallery_itemview, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, final int position) {
            holder.thumbnail.setImageBitmap(images.get(position));
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at click time, not bind time, so a row still removes the
                    // right image after earlier rows were deleted. It is -1 while the list is
                    // re-laid out, and nothing is removed then.
                    removeImage(holder.getAdapterPosition());
                }
            });
        }

        public int getItemCount() {
            return images.size();
        }

        /**
         * Returning the position as the view type gives each position its own type, so a holder is
         * never reused for a different position.
         */
        public int getItemViewType(final int position) {
            return position;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private ImageView closeButton;
            public ImageViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = (ImageView) itemView.findViewById(R.id.gallery_imgvw);
                this.closeButton = (ImageView) itemView.findViewById(R.id.close_button);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the camera request from the capture click. Code 101 is the location request.
        switch(requestCode) {
            case 0:
                // A cancelled request delivers an empty grantResults array, taken as denied.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    showPhotoOptions();
                else{
                    Toast.makeText(FeedbackForm.this, getResources().getString(R.string.camera_permission_denied), Toast.LENGTH_LONG).show();
                }
                break;
            case 101:
                // An empty result array does nothing here, so neither the settings check nor the
                // closing dialog follows.
                if(grantResults.length > 0) {
                    boolean accepted = grantResults[0]== PackageManager.PERMISSION_GRANTED;
                    if (accepted) {
                        requestLocationSettings();
                    } else {
                        showGpsRequiredDialog();
                    }
                }
                break;
        }
    }

    public boolean hasLocationPermission() {
        // Only fine location counts here, although startLocationUpdates also accepts coarse.
        return ContextCompat.checkSelfPermission(FeedbackForm.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outer catch also absorbs failures such as a null data Intent or missing extras,
        // leaving the photo lists unchanged.
        try{
            if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
                // The camera's "data" extra holds a thumbnail Bitmap rather than the full-size
                // image.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmaps.add(bitmap);
                encodeBitmap(bitmap);
                galleryAdapter.notifyDataSetChanged();
                if (bitmaps.size() > 0) {
                    imageGallery.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
                Uri imageUri = data.getData();
                try {
                    // The gallery image is decoded at full size before it is compressed and
                    // encoded.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    bitmaps.add(bitmap);
                    encodeBitmap(bitmap);
                    galleryAdapter.notifyDataSetChanged();
                    if (bitmaps.size() > 0) {
                        imageGallery.setVisibility(View.VISIBLE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;

                    case Activity.RESULT_CANCELED:
                        showGpsRequiredDialog();
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);
        // initialize runs after setContentView because it looks up views from that layout.
        initialize();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the stored fix, and getParams reads it at send time.
        this.location = location;
    }

    /**
     * Required by LocationListener, with no action needed here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends a screen-view hit named after the form type.
        if(feedbackType == 0){
            tracker.setScreenName(getResources().getString(R.string.feedback_screen));
        } else {
            tracker.setScreenName(getResources().getString(R.string.report_abuse));
        }
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates startLocationUpdates asked for.
        if (locationManager != null) {
            // Stops the listener whether updates were requested or only the last known fix was
            // read.
            locationManager.removeUpdates(this);
        }
    }

}
