/*
 * Shows and edits the signed-in user's profile. On creation it reads the username from the local
 * login table, posts it to fetch the profile, and fills the name, contact, email and date-of-birth
 * fields and one of three gender views from the JSON reply. Clicks on the gender views and the
 * date picker update shared fields (gender, dob, year/month/day and the selection flags), and the
 * update request later reads them. Pressing the register view copies the text fields into fields
 * and validates them, then asks for a password; updateProfile posts everything only once a
 * non-empty password is submitted.
 */
package com.galnobex.mobile.app.ativities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every registered view reports to this activity's own onClick, which switches on the view id, so
 * any view given this listener needs a matching case there.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    private EditText nameField, contactField, emailField, passwordField, dobField;
    /**
     * firstName, mobileNumber and email are assigned only when the register view is clicked, so
     * they stay null before that; dob alone starts empty and holds either "yyyy-MM-dd" or an empty
     * string.
     */
    private String firstName, lastName, mobileNumber, email, dob = "";

    private TextView maleView, femaleView, transgenderView;

    private LoginDatabaseHelper userDatabase;
    private TextView registerButton;
    private Snackbar snackbar;
    private ProgressDialog progressDialog;
    /**
     * Taken from column index 1 of the first login row; fetchProfile and updateProfile both send
     * it.
     */
    private String username = null;
    /**
     * Replaced by the stored "selected_lang" preference; it is sent as "lang", picks the JSON
     * array inside each profile field, and decides which code each gender view sets.
     */
    private String language = "en";
    private PreferenceStore preferences;
    /**
     * Holds the code of the highlighted gender view as sent in "gender"; it starts as "0" and
     * becomes "" when the highlighted view is tapped again.
     */
    private String gender = "0";
    /**
     * A click that selects one view sets its flag and clears the other two, so clicks leave at
     * most one true; tapping the selected view again clears only its own flag.
     */
    private boolean maleSelected = false, femaleSelected = false, transgenderSelected = false;
    /**
     * Month is zero-based, as Calendar and DatePickerDialog use it; year 0 means no date has been
     * loaded or picked, which makes the picker open on today.
     */
    private int year = 0, month = 0, day = 0;
    private ApplicationUtility appUtility;
    private Tracker analyticsTracker;
    private ImageView clearButton;


    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout; it wires listeners, then either starts fetchProfile or closes the screen when no
     * login row exists.
     */
    private void initViews() {
        appUtility = (ApplicationUtility) getApplicationContext();
        analyticsTracker = appUtility.getTracker();
        preferences = new PreferenceStore(this);
        language = preferences.getOrDefault("selected_lang", "en");
        backButton = (ImageView) findViewById(R.id.iv_back_profile);
        nameField = (EditText) findViewById(R.id.name);
        contactField = (EditText) findViewById(R.id.contact);
        emailField = (EditText) findViewById(R.id.email);
        dobField = (EditText) findViewById(R.id.datepicker);

        registerButton = (TextView) findViewById(R.id.reg);
        maleView = (TextView) findViewById(R.id.male);
        femaleView = (TextView) findViewById(R.id.female);
        transgenderView = (TextView) findViewById(R.id.transgender);
        clearButton = (ImageView) findViewById(R.id.clear_text);

        // Shows the clear button only while the date text has non-blank content, so it appears
        // after a date is picked or loaded and hides again once the text is emptied.
        dobField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dobField.getText().toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        transgenderView.setOnClickListener(this);
        dobField.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Built before the login row is read because fetchProfile shows it at once; it is not
        // cancelable, so only the request callbacks dismiss it.
        progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(R.string.please_wait_string));

        userDatabase = new LoginDatabaseHelper(ProfileActivity.this);
        // Only the first row is read. With no row the activity calls finish and shows a toast, but
        // finish does not return, so the rest of initViews still runs.
        Cursor cursor = userDatabase.getLoginCursor();
        if (cursor.moveToNext()) {
            username = cursor.getString(1);
            fetchProfile();
        } else {
            finish();
            Toast.makeText(this, getResources().getString(R.string.not_login_msg), Toast.LENGTH_SHORT).show();
        }
        // The cursor and helper are closed on both branches, after the username string has been
        // copied out.
        cursor.close();
        userDatabase.close();

        // Created once with the name error text and reused: validateInputs and the update response
        // each replace the text before showing it.
        snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nameerror), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.purple_color));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // From API level M the text alignment is used, and on older levels horizontal gravity;
        // both center the message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        textView.setMaxLines(3);

        // Restores the normal background once the name has non-blank text, undoing the error
        // background validateInputs sets; clearing the field does not bring the error back.
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nameField.getText().toString().trim().length() > 0) {
                    nameField.setBackground(getResources().getDrawable(R.drawable.edittext_drawable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same reset as for the name field, undoing the error background on the contact field once
        // it holds non-blank text.
        contactField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (contactField.getText().toString().trim().length() > 0) {
                    contactField.setBackground(getResources().getDrawable(R.drawable.edittext_drawable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Looked up again each time showPasswordDialog inflates a new dialog layout.
     */
    private TextInputLayout inputLayoutPassword;

    /**
     * Builds a fresh dialog on each call and rebinds passwordField to that dialog's input. On
     * submit nothing happens while the network is unavailable, and an empty password only shows a
     * toast; in both cases the dialog stays open. Otherwise the dialog closes and the untrimmed
     * text goes to updateProfile.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        LayoutInflater layoutInflater = LayoutInflater.from(ProfileActivity.this);
        View view = layoutInflater.inflate(R.layout.updated_profile_addpassword_dialog, null, false);

        inputLayoutPassword = (TextInputLayout) view.findViewById(R.id.input_layout_password);
        passwordField = (EditText) view.findViewById(R.id.input_password);
        TextView submitButton = (TextView) view.findViewById(R.id.submit);

        builder.setView(view);
        final AlertDialog passwordDialog = builder.create();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appUtility.isNetworkAvailable()) {
                    if (passwordField.getText().toString().length() == 0) {
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.password_blank_error), Toast.LENGTH_SHORT).show();
                    } else {
                        passwordDialog.dismiss();
                        updateProfile(passwordField.getText().toString());
                    }
                }
            }
        });

        passwordDialog.show();
    }

    /**
     * Each profile field is an object keyed by language that holds an array; the first element's
     * "value" (or "tid" for gender) is read, e.g. {"field_first_name":{"en":[{"value":"X"}]}} puts
     * X in the name field. A missing key or element throws and is caught, leaving that view as it
     * was.
     */
    public HashMap<String, ArrayList<String>> populateField(JSONObject jsonObject, String fieldName, String language) {
        HashMap<String, ArrayList<String>> hashMap = new HashMap<>();
        switch (fieldName) {
            case "field_mobile_number":
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject(fieldName).getJSONArray(language).getJSONObject(0);
                    contactField.setText(jsonObj.getString("value"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "field_dob":
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject(fieldName).getJSONArray(language).getJSONObject(0);
                    // Keeps the part before the first space and splits it on hyphens; for example
                    // "1990-07-15 00:00:00" gives dob "1990-07-15", year 1990, month 6 and day 15.
                    dob = jsonObj.getString("value").split(" ")[0];
                    String[] dateParts = dob.split("-");
                    year = Integer.parseInt(dateParts[0]);
                    // stored month is zero-based, like the date picker's
                    month = Integer.parseInt(dateParts[1]) - 1;
                    day = Integer.parseInt(dateParts[2]);
                    try {
                        // Parses the same date again and shows it as dd-MMM-yyyy, e.g.
                        // 15-Jul-1990, with the month name taken from the default locale.
                        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(jsonObj.getString("value").split(" ")[0]);
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                        String strDate = formatter.format(date);
                        dobField.setText(strDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // An empty dob makes validateInputs skip the age check and sends an empty
                        // "dob" on update.
                        dob = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dob = "";
                }


                break;
            case "field_first_name":
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject(fieldName).getJSONArray(language).getJSONObject(0);
                    nameField.setText(jsonObj.getString("value"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "field_gender":
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject(fieldName).getJSONArray(language).getJSONObject(0);
                    // A tid of "55" or "1308" highlights maleView, "56" or "1309" femaleView, and
                    // "417" or "1310" transgenderView. Here gender always gets the first code of
                    // the matched pair, while onClick picks the second code whenever the language
                    // is not en. Any other tid leaves the views, flags and gender unchanged.
                    if (jsonObj.getString("tid").equals("55") || jsonObj.getString("tid").equals("1308")) {

                        maleView.setTextColor(Color.parseColor("#ffffff"));
                        maleView.setBackground(getResources().getDrawable(R.drawable.gender_background_selected));
                        femaleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        femaleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        transgenderView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        transgenderView.setBackground(getResources().getDrawable(R.drawable.gender_background));

                        gender = "55";
                        maleSelected = true;
                    } else if (jsonObj.getString("tid").equals("56") || jsonObj.getString("tid").equals("1309")) {
                        maleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        maleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        femaleView.setTextColor(Color.parseColor("#ffffff"));
                        femaleView.setBackground(getResources().getDrawable(R.drawable.gender_background_selected));
                        transgenderView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        transgenderView.setBackground(getResources().getDrawable(R.drawable.gender_background));

                        gender = "56";
                        femaleSelected = true;
                    } else if (jsonObj.getString("tid").equals("417") || jsonObj.getString("tid").equals("1310")) {
                        maleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        maleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        femaleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        femaleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        transgenderView.setTextColor(Color.parseColor("#ffffff"));
                        transgenderView.setBackground(getResources().getDrawable(R.drawable.gender_background_selected));

                        gender = "417";
                        transgenderSelected = true;
                    }
                } catch (Exception e) {

                }
                break;

        }
        return hashMap;
    }


    /**
     * Sends the values captured at the register click together with the given password and the
     * stored "acc_validator" token. Each call creates its own request queue. A status of "200"
     * shows the server's "data" text and closes the screen; any other status shows the server's
     * "message" in the snackbar.
     */
    public void updateProfile(final String passwordStr) {
        progressDialog.setMessage(getResources().getString(R.string.updating_profile));
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/services_api/user_login_api/update_user_record_v02", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the progress dialog closes on every outcome, including
                // replies that fail to parse.
                progressDialog.dismiss();
                Log.e("responseData", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If the reply is not JSON, or it lacks "status", or a "200" reply lacks
                    // "data", the catch only logs and returns, and the user sees no message.
                    if (jsonObject.getString("status").equals("200")) {
                        Toast.makeText(ProfileActivity.this, jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    Log.e("ERRORTAG", "error");
                    return;
                }
                // Reached only when the reply parsed and its status was not "200"; the reply is
                // parsed again to read "message", and if that key is missing nothing is shown.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorMsg = jsonObject.getString("message");
                    snackbar.setText(errorMsg);
                    snackbar.show();
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Maps the Volley error class to a message: network, auth-failure and
                // no-connection errors share one text, and timeouts have their own; for any other
                // class msg stays empty.
                try {
                    progressDialog.dismiss();
                    String msg = "";
                    if (error instanceof NetworkError)
                        msg = getResources().getString(R.string.volley_error);
                    else if (error instanceof AuthFailureError)
                        msg = getResources().getString(R.string.volley_error);
                    else if (error instanceof NoConnectionError)
                        msg = getResources().getString(R.string.volley_error);
                    else if (error instanceof TimeoutError)
                        msg = getResources().getString(R.string.volley_time_out_error);
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();

                try {
                    data.put("lang", language);
                    data.put("mail", email);
                    data.put("mobile", mobileNumber);
                    data.put("gender", gender);
                    data.put("dob", dob);
                    data.put("first_name", firstName);
                    data.put("username", username);
                    data.put("password", passwordStr);
                    data.put("token", preferences.getOrDefault("acc_validator", ""));
                } catch (Exception e) {
                }
                return data;
            }
        };
        // Turns off Volley's response caching for this POST, so each reply comes from the server.
        stringRequest.setShouldCache(false);
        Volley.newRequestQueue(ProfileActivity.this).add(stringRequest);
    }


    /**
     * Expects the profile under "data". "mail" is read first as a plain string, so if it is
     * missing the exception skips all four populateField calls; failures inside populateField are
     * caught there and do not stop the later fields.
     */
    public void loadProfile(JSONObject jsonObject) {
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            emailField.setText(data.getString("mail"));
            populateField(data, "field_mobile_number", language);
            populateField(data, "field_first_name", language);
            populateField(data, "field_dob", language);
            populateField(data, "field_gender", language);
        } catch (Exception e) {

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one snackbar message.
     * The fields must already be copied from the inputs by the register click. Mobile must be
     * exactly 10 characters, so "12345" fails even though it is non-empty. The age check runs only
     * when a dob is set.
     */
    public boolean validateInputs() {
        View requestViewToFocus = null;

        if (firstName.length() == 0) {
            snackbar.setText(getResources().getString(R.string.nameerror));
            snackbar.show();
            requestViewToFocus = nameField;
            nameField.requestFocus();
        } else if (mobileNumber.length() == 0) {
            snackbar.setText(getResources().getString(R.string.contacterror));
            snackbar.show();
            requestViewToFocus = contactField;
            contactField.requestFocus();
        } else if (mobileNumber.length() != 10) {
            snackbar.setText(getResources().getString(R.string.vaild_mobile_error));
            snackbar.show();
            requestViewToFocus = contactField;
            contactField.requestFocus();
        } else if (email.length() == 0) {
            snackbar.setText(getResources().getString(R.string.emailerror));
            snackbar.show();
            requestViewToFocus = emailField;
            emailField.requestFocus();
        } else if (!email.matches(emailPattern)) {
            snackbar.setText(getResources().getString(R.string.invalid_email_address));
            snackbar.show();
            requestViewToFocus = emailField;
            emailField.requestFocus();
        } else if (dob.length() != 0 && !isAdult()) {
            snackbar.setText(getResources().getString(R.string.age_check));
            snackbar.show();
            requestViewToFocus = dobField;
        }


        // Null means every check passed and the caller may go on to the password dialog.
        if (requestViewToFocus == null) {
            return true;
        }

        // The failing view's id decides which field gets the error drawable; the text watchers and
        // the date picker switch name, contact and dob back to normal.
        if (requestViewToFocus.getId() == R.id.name)
            nameField.setBackground(getResources().getDrawable(R.drawable.edittext_error_drawable));
        else if (requestViewToFocus.getId() == R.id.email)
            emailField.setBackground(getResources().getDrawable(R.drawable.edittext_error_drawable));
        else if (requestViewToFocus.getId() == R.id.contact)
            contactField.setBackground(getResources().getDrawable(R.drawable.edittext_error_drawable));
        else if (requestViewToFocus.getId() == R.id.datepicker)
            dobField.setBackground(getResources().getDrawable(R.drawable.edittext_error_drawable));


        return false;
    }

    /**
     * Passes the context returned by LocaleHelper.wrapWithDefaultLocale to the superclass, so
     * every resource lookup in this activity goes through that wrapped context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, which looks up every view.
        setContentView(R.layout.fragment_profile);
        initViews();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Sends a screen-view hit on each resume, including when the user returns from another
        // activity; the tracker is set in initViews, which runs in onCreate before the first
        // onResume.
        analyticsTracker.setScreenName(getResources().getString(R.string.profile_screen));
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds the birth date from the year/month/day fields and compares it with the current moment
     * minus 18 years; the result is true when the birth date is not after that point. On the
     * eighteenth birthday itself the result is true, because the birth date is at midnight while
     * the comparison point keeps the current time of day.
     */
    public boolean isAdult() {
        GregorianCalendar birthDate = new GregorianCalendar(year, month, day);
        Calendar eighteen_years_ago = new GregorianCalendar();
        eighteen_years_ago.add(Calendar.YEAR, -18);
        return (!eighteen_years_ago.before(birthDate));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_profile:
                // Starts MainActivity without calling finish, so this screen stays on the back
                // stack.
                startActivity(new Intent(ProfileActivity.this, MainActivity.class));
                break;
            case R.id.female:
                // Tapping the highlighted view again resets its look and sets gender to "".
                // Otherwise the view is highlighted, the other two are reset and the code is "56"
                // for en (ignoring case) or "1309" for any other language. The male and
                // transgender cases follow the same pattern with their own code pairs.
                try {
                    if (femaleSelected) {
                        femaleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        femaleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        femaleSelected = false;
                        gender = "";
                    } else {
                        maleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        maleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        femaleView.setTextColor(Color.parseColor("#ffffff"));
                        femaleView.setBackground(getResources().getDrawable(R.drawable.gender_background_selected));
                        transgenderView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        transgenderView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        if (language.equalsIgnoreCase("en")) {
                            gender = "56";
                        } else {
                            gender = "1309";
                        }
                        maleSelected = false;
                        femaleSelected = true;
                        transgenderSelected = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.male:
                try {
                    if (maleSelected) {
                        maleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        maleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        maleSelected = false;
                        gender = "";
                    } else {
                        maleView.setTextColor(Color.parseColor("#ffffff"));
                        maleView.setBackground(getResources().getDrawable(R.drawable.gender_background_selected));
                        femaleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        femaleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        transgenderView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        transgenderView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        if (language.equalsIgnoreCase("en")) {
                            gender = "55";
                        } else {
                            gender = "1308";
                        }
                        maleSelected = true;
                        femaleSelected = false;
                        transgenderSelected = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.transgender:
                try {
                    if (transgenderSelected) {
                        transgenderView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        transgenderView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        transgenderSelected = false;
                        gender = "";
                    } else {
                        maleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        maleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        femaleView.setTextColor(getResources().getColor(R.color.app_theme_blue_color));
                        femaleView.setBackground(getResources().getDrawable(R.drawable.gender_background));
                        transgenderView.setTextColor(Color.parseColor("#ffffff"));
                        transgenderView.setBackground(getResources().getDrawable(R.drawable.gender_background_selected));
                        if (language.equalsIgnoreCase("en")) {
                            gender = "417";
                        } else {
                            gender = "1310";
                        }
                        maleSelected = false;
                        femaleSelected = false;
                        transgenderSelected = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.reg:
                // The text is copied untrimmed at click time; the password dialog opens only after
                // validation passes, and updateProfile runs later from that dialog.
                firstName = nameField.getText().toString();
                mobileNumber = contactField.getText().toString();
                email = emailField.getText().toString();
                if (validateInputs()) {
                    showPasswordDialog();
                }
                break;
            case R.id.datepicker:
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear;
                int mMonth;
                int mDay;
                // Opens on the stored date when one exists, and otherwise on today.
                if (year == 0) {
                    mYear = mcurrentDate.get(Calendar.YEAR);
                    mMonth = mcurrentDate.get(Calendar.MONTH);
                    mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                } else {
                    mYear = year;
                    mMonth = month;
                    mDay = day;
                }

                DatePickerDialog mDatePicker = new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Log.e("year", "" + selectedyear);
                        Log.e("month", "" + selectedmonth);
                        Log.e("day", "" + selectedday);
                        // The fields keep the picker's zero-based month, so isAdult and the next
                        // opening of the picker use the same values.
                        year = selectedyear;
                        month = selectedmonth;
                        day = selectedday;
                        // The picker's month is zero-based, so one is added and month and day are
                        // zero-padded; for example year 1990, selectedmonth 6 and day 5 give dob
                        // "1990-07-05", shown as 05-Jul-1990.
                        int newMonth = selectedmonth + 1;
                        String paddedMonth = "";
                        if (newMonth <= 9) {
                            paddedMonth = "0" + newMonth;
                        } else {
                            paddedMonth = String.valueOf(newMonth);
                        }

                        String paddedDay = "";
                        if (selectedday <= 9) {
                            paddedDay = "0" + selectedday;
                        } else {
                            paddedDay = String.valueOf(selectedday);
                        }

                        dob = selectedyear + "-" + paddedMonth + "-" + paddedDay;

                        try {
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dob);
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                            String strDate = formatter.format(date);
                            dobField.setText(strDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Clears any error background that validateInputs set on the date field.
                        dobField.setBackground(getResources().getDrawable(R.drawable.edittext_drawable));
                    }
                }, mYear, mMonth, mDay);

                // The neutral button empties dob and the text but keeps year/month/day, so the
                // picker reopens on the last chosen date.
                mDatePicker.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.clear_calender), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dob = "";
                        dobField.setText(dob);
                    }
                });

                mDatePicker.show();
                // Sets the input type only after the first click, making the field take no typed
                // text so the date comes only from the picker.
                dobField.setInputType(InputType.TYPE_NULL);
                break;

            case R.id.clear_text:
                // Same effect as the picker's clear button; the dob text watcher then hides this
                // button.
                dob = "";
                dobField.setText(dob);
                break;
        }
    }

    /**
     * Called from initViews only when a login row supplied the username. It posts lang, username
     * and "filing" set to "yes". A "200" reply goes to loadProfile; any other status, an
     * unparseable reply or a network error only dismisses the progress dialog, and no message is
     * shown.
     */
    public void fetchProfile() {
        progressDialog.setMessage(getResources().getString(R.string.getting_profile_data));
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/services_api/user_login_api/update_user_record", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response is : ", response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        loadProfile(jsonObject);
                    }
                } catch (Exception e) {
                    Log.e("ERRORTAG", "error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("lang", language);
                data.put("username", username);
                data.put("filing", "yes");
                return data;
            }
        };
        // As in updateProfile, caching is off and a new request queue is created for this one
        // request.
        stringRequest.setShouldCache(false);
        Volley.newRequestQueue(ProfileActivity.this).add(stringRequest);
    }

}
