/*
 * Collects sign-up details, validates them locally and posts them to the registration service.
 * initViews must run first, because every later method uses the fields, the shared Snackbar, the
 * request queue, and the language and imei read from preferences. The date picker writes dob and
 * the year, month and day fields, which validateInputs and the request parameters later read. A
 * tap on register runs validation, then the network check, then sendRegistration, whose success
 * path hands the credentials to VerifyOTPActivity and closes this screen.
 */
package com.galnobex.mobile.app.LoginJourney;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.image.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sign-up form. A valid form is sent to the registration service, which issues an OTP, and
 * VerifyOTPActivity then activates the account. The "from" extra ("fitness" or "login") is passed
 * on as "fromScreen".
 */
public class RegistrationActivity extends AppCompatActivity {
    /**
     * The whole trimmed address must match: letters, digits, dot, underscore or hyphen before the
     * @, then lower-case letters, one or more dots and lower-case letters. A domain with a second
     * dotted part, or with capital letters, therefore fails.
     */
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private EditText nameField, userNameField, passwordField, rePasswordField, emailField, mobileField, dobField;
    private RadioGroup genderGroup;
    private Snackbar snackbar;
    private ApplicationUtility appUtility;
    private RequestQueue requestQueue;
    private String language, imei;
    /**
     * dob is "" (no date) or yyyy-MM-dd, the form sent to the server. year is 0 until a date is
     * picked; month is zero-based, as in Calendar.
     */
    private String dob = "";
    private int year = 0, month = 0, day = 0;

    private void initViews() {
        nameField = findViewById(R.id.reg_name);
        userNameField = findViewById(R.id.reg_username);
        passwordField = findViewById(R.id.reg_password);
        rePasswordField = findViewById(R.id.reg_repassword);
        emailField = findViewById(R.id.reg_email);
        mobileField = findViewById(R.id.reg_mobile);
        dobField = findViewById(R.id.reg_dob);
        genderGroup = findViewById(R.id.reg_gender);
        appUtility = (ApplicationUtility) getApplicationContext();
        // One queue, made once, serves every request this screen sends.
        requestQueue = Volley.newRequestQueue(this);
        SharedPreferences prefs = appUtility.getPreferences();
        language = prefs.getString("lang", "en");
        // Both values come from shared preferences and are sent with the registration; the second
        // arguments are used only when nothing is stored.
        imei = prefs.getString("imei", "111");
        // A single Snackbar is made here and reused: showMessage and the response handler always
        // replace its text before showing it, so the initial string is never what appears.
        snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nameerror), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.purple_color));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initViews();
    }

    public void backButton(View view) {
        onBackPressed();
    }

    /**
     * Opens a date picker on the last picked date, or today. Its neutral button clears the date.
     */
    public void pickDate(View view) {
        Calendar today = Calendar.getInstance();
        // year == 0 is the test for "nothing picked yet"; month and day are read only once year is
        // set, so their initial 0 never reaches the dialog.
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                Calendar picked = new GregorianCalendar(year, month, day);
                // The server value uses Locale.ENGLISH so its digits stay ASCII whatever the
                // device locale, while the shown text uses the default locale; e.g. month index 0
                // and day 5 become "-01-05" in the sent value and "05-Jan-" on an English device.
                dob = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(picked.getTime());
                dobField.setText(new SimpleDateFormat("dd-MMM-yyyy").format(picked.getTime()));
            }
        }, year == 0 ? today.get(Calendar.YEAR) : year, year == 0 ? today.get(Calendar.MONTH) : month,
                year == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
        picker.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.clear_calender), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only dob is cleared; year, month and day keep the old pick, so the picker
                // reopens on it, and validateInputs skips the age check because dob is empty.
                dob = "";
                dobField.setText(dob);
            }
        });
        picker.show();
    }

    public void register(View view) {
        // Validation runs before the network check, so a form error is reported even when offline,
        // and no request is built until both pass.
        if (validateInputs()) {
            if (appUtility.isNetworkAvailable()) {
                sendRegistration();
            } else {
                showMessage(R.string.internet_connection, null);
            }
        }
    }

    /**
     * Checks run in form order and stop at the first failure, so only one message shows per tap.
     */
    private boolean validateInputs() {
        String password = passwordField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String mobile = mobileField.getText().toString().trim();
        if (nameField.getText().toString().trim().length() == 0) {
            showMessage(R.string.nameerror, nameField);
        } else if (userNameField.getText().toString().trim().length() == 0) {
            showMessage(R.string.reg_username_error, userNameField);
        } else if (password.length() == 0) {
            showMessage(R.string.passworderror, passwordField);
        } else if (password.length() < 8 || !isValidPassword(password)) {
            // The empty case was tested just above so it gets its own message; a password shorter
            // than eight characters, or one missing a character class, gets this validity message
            // instead.
            showMessage(R.string.password_valid_err, passwordField);
        } else if (rePasswordField.getText().toString().trim().length() == 0) {
            showMessage(R.string.repass, rePasswordField);
        } else if (!password.equals(rePasswordField.getText().toString().trim())) {
            showMessage(R.string.reentererror, rePasswordField);
        } else if (email.length() == 0) {
            showMessage(R.string.emailerror, emailField);
        } else if (!email.matches(emailPattern)) {
            showMessage(R.string.invalid_email_address, emailField);
        } else if (mobile.length() == 0) {
            showMessage(R.string.contacterror, mobileField);
        } else if (mobile.length() != 10) {
            // Reached for any trimmed length other than 10; the characters themselves are not
            // checked.
            showMessage(R.string.vaild_mobile_error, mobileField);
        } else if (dob.length() != 0 && !isAdult()) {
            // The date of birth is optional: with dob empty the age check is skipped and the form
            // can pass.
            showMessage(R.string.age_check, null);
        } else {
            return true;
        }
        return false;
    }

    private void showMessage(int stringId, View focusView) {
        snackbar.setText(getResources().getString(stringId));
        snackbar.show();
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    /**
     * True when the birth date is on or before today minus 18 years.
     */
    private boolean isAdult() {
        Calendar eighteenYearsAgo = new GregorianCalendar();
        // Subtracting 18 years keeps the current time of day, while the birth calendar sits at
        // midnight. So a birth date exactly eighteen years before today is not after the cut-off
        // and counts as adult, and one day later fails.
        eighteenYearsAgo.add(Calendar.YEAR, -18);
        return !eighteenYearsAgo.before(new GregorianCalendar(year, month, day));
    }

    /**
     * The gender tid as ProfileActivity sends it: the first code of each pair for "en", the second
     * otherwise, and "" when none is chosen.
     */
    private String genderTid() {
        // The stored language is compared ignoring case, so "EN" also selects the first code;
        // every other language selects the second.
        boolean english = language.equalsIgnoreCase("en");
        switch (genderGroup.getCheckedRadioButtonId()) {
            case R.id.reg_male:
                return english ? "55" : "1308";
            case R.id.reg_female:
                return english ? "56" : "1309";
            case R.id.reg_transgender:
                return english ? "417" : "1310";
            default:
                return "";
        }
    }

    /**
     * On status "200" the OTP screen opens with the user name and password, and this screen
     * closes. Any other status shows the server's message.
     */
    private void sendRegistration() {
        // Not cancelable, so the dialog covers the screen until one of the two listeners dismisses
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_string));
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://webservice.sportsapp.example/services_api/user_login_api/user_registration",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A body that is not JSON or lacks "status" throws here and is only
                            // logged; the dialog is already gone, so the user sees no message in
                            // that case.
                            if (jsonObject.getString("status").equals("200")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("uname", userNameField.getText().toString().trim());
                                bundle.putString("password", passwordField.getText().toString().trim());
                                bundle.putString("flag", "registration");
                                // VerifyOTPActivity needs a value; none is given when the home
                                // screen's dialog opened this screen, which counts as "login".
                                String from = getIntent().getStringExtra("from");
                                bundle.putString("fromScreen", from == null ? "login" : from);
                                startActivity(new Intent(RegistrationActivity.this, VerifyOTPActivity.class).putExtra("bundle", bundle));
                                // finish removes this screen from the back stack, so going back
                                // from the OTP screen does not return to the filled form.
                                finish();
                            } else {
                                snackbar.setText(jsonObject.getString("message"));
                                snackbar.show();
                            }
                        } catch (Exception e) {
                            Log.e("ERRORTAG", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network failures, timeouts and error status codes all end here with the same
                // generic message; the entered data stays in the form for another try.
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.volley_error), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the fields are read and
                // trimmed at that moment. dob is sent as "" when no date is chosen, and gender as
                // "" when no button is checked.
                Map<String, String> params = new HashMap<>();
                params.put("name", nameField.getText().toString().trim());
                params.put("username", userNameField.getText().toString().trim());
                params.put("password", passwordField.getText().toString().trim());
                params.put("mail", emailField.getText().toString().trim());
                params.put("mobile", mobileField.getText().toString().trim());
                params.put("dob", dob);
                params.put("gender", genderTid());
                params.put("lang", language);
                params.put("imei", imei);
                return params;
            }
        };
        // Registration responses are not kept in Volley's cache, so every tap reaches the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    // Requires at least one digit, one upper-case letter, one lower-case letter and one symbol,
    // the rule of SetForgotPasswordActivity and ResetPasswordActivity
    private boolean isValidPassword(String userInput) {
        boolean upperCase = false, lowerCase = false, digit = false, symbol = false;
        // Each character counts toward the first class it fits, so "Abcdef1!" sets all four flags,
        // while a space or any symbol outside the listed set sets none.
        for (int i = 0; i < userInput.length(); i++) {
            char ch = userInput.charAt(i);
            if (Character.isDigit(ch))
                digit = true;
            else if (Character.isUpperCase(ch))
                upperCase = true;
            else if (Character.isLowerCase(ch))
                lowerCase = true;
            else if ("~`!@#$%^&*()-_=+\\|[{]};:'\",<.>/?".contains(String.valueOf(ch)))
                symbol = true;
        }
        // The length rule lives in validateInputs; this method alone accepts "Aa1!" even though it
        // has four characters.
        return upperCase && lowerCase && digit && symbol;
    }
}
