/*
 * Completes a forgotten-password reset. The user enters an OTP and a new password twice, and
 * saveButton checks them in order. When all pass and a network is available,
 * sendForgotPasswordRequest posts the username, new password, OTP and language to the
 * forgot-password endpoint. The username comes from the "uname" entry of the "bundle" extra on the
 * launching intent, read once in initViews. Two eye toggles switch the password fields between
 * masked and plain text. A success status shows a fixed "updated" message and closes the screen;
 * any other status shows the server's message.
 */
package com.galnobex.mobile.app.LoginJourney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.image.LocaleHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetForgotPasswordActivity extends AppCompatActivity {
    private ApplicationUtility appUtility;
    private RequestQueue requestQueue;
    private Tracker tracker;
    private SharedPreferences prefs;
    private EditText newPasswordEditText,rePasswordEditText,otpEditText;
    private Snackbar snackbar;
    private String language,userName;
    private ImageView newPasswordToggle, reEnterPasswordToggle;

    /**
     * Each flag tracks whether its password field is shown as plain text; only its toggle listener
     * changes it.
     */
    private boolean newPasswordVisible = false, rePasswordVisible = false;




    /**
     * Must run after setContentView. The launching intent must carry a Bundle extra named
     * "bundle"; without it, getBundleExtra returns null and the getString call throws during
     * onCreate.
     */
    private void initViews(){
        otpEditText = findViewById(R.id.otp_edttext);
        newPasswordEditText=findViewById(R.id.password);
        rePasswordEditText=findViewById(R.id.repassword);

        newPasswordToggle = findViewById(R.id.view_enter_password);
        reEnterPasswordToggle = findViewById(R.id.view_reenter_password);

        newPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between HideReturnsTransformationMethod and
                // PasswordTransformationMethod, then setSelection puts the cursor at the end of
                // the text and the icon switches to match.
                if(!newPasswordVisible){
                    newPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    newPasswordVisible = true;
                    newPasswordEditText.setSelection(newPasswordEditText.getText().length());
                    newPasswordToggle.setImageResource(R.drawable.eye_selected);
                }else {
                    newPasswordEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    newPasswordVisible = false;
                    newPasswordEditText.setSelection(newPasswordEditText.getText().length());
                    newPasswordToggle.setImageResource(R.drawable.eye);
                }
            }
        });

        // Same toggle logic for the re-entry field and its flag.
        reEnterPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!rePasswordVisible){
                    rePasswordEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    rePasswordVisible = true;
                    rePasswordEditText.setSelection(rePasswordEditText.getText().length());
                    reEnterPasswordToggle.setImageResource(R.drawable.eye_selected);
                }else {
                    rePasswordEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    rePasswordVisible = false;
                    rePasswordEditText.setSelection(rePasswordEditText.getText().length());
                    reEnterPasswordToggle.setImageResource(R.drawable.eye);
                }
            }
        });
        appUtility = (ApplicationUtility) getApplicationContext();
        // One queue, made once, serves every request this screen sends.
        requestQueue = Volley.newRequestQueue(this);
        tracker = appUtility.getTracker();
        prefs=appUtility.getPreferences();
        // Defaults to "en" when no "lang" preference is stored; sent as the lang parameter.
        language=prefs.getString("lang","en");
        userName = getIntent().getBundleExtra("bundle").getString("uname");
        // A single Snackbar is reused for every validation and server message; each show() in this
        // class is preceded by setText, so the initial text is always replaced.
        snackbar=Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.nameerror), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(SetForgotPasswordActivity.this, R.color.purple_color));
    }


    @Override
    protected void attachBaseContext(Context baseContext) {
        // Runs before onCreate, so strings loaded here resolve through the context from
        // LocaleHelper.wrapWithDefaultLocale.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(baseContext));
    }

    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_forgot_passowrd);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName(getResources().getString(R.string.set_forgot_password));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Order: the OTP must not be blank; the new password must be non-empty, at least 8 characters
     * and pass isValidPassword; the re-entry must pass the same checks; then the two must match.
     * The first failure shows its message and stops. Only blankness is checked for the OTP.
     * Example: an OTP of "  " trims to empty and shows otp_blank_error.
     */
    public void saveButton(View view){
        if (otpEditText.getText().toString().trim().length() == 0) {
            snackbar.setText(this.getResources().getString(R.string.otp_blank_error));
            snackbar.show();
            otpEditText.requestFocus();
        }

        else if(newPasswordEditText.getText().toString().trim().length()==0){
            snackbar.setText(this.getResources().getString(R.string.passworderror));
            snackbar.show();
            newPasswordEditText.requestFocus();
        }

        else if(newPasswordEditText.getText().toString().trim().length()<8){
            snackbar.setText(this.getResources().getString(R.string.password_valid_err));
            snackbar.show();
            newPasswordEditText.requestFocus();

        }
        else if(!isValidPassword(newPasswordEditText.getText().toString().trim())){
            snackbar.setText(this.getResources().getString(R.string.password_valid_err));
            snackbar.show();
            newPasswordEditText.requestFocus();

        }
        else if(rePasswordEditText.getText().toString().trim().length()==0){
            snackbar.setText(this.getResources().getString(R.string.repass));
            snackbar.show();
            rePasswordEditText.requestFocus();
        }
        else if(rePasswordEditText.length()<8){
            snackbar.setText(this.getResources().getString(R.string.password_valid_err));
            snackbar.show();
            rePasswordEditText.requestFocus();
        }
        else if(!isValidPassword(rePasswordEditText.getText().toString().trim())){
            snackbar.setText(this.getResources().getString(R.string.password_valid_err));
            snackbar.show();
            rePasswordEditText.requestFocus();
        }
        else if(!newPasswordEditText.getText().toString().trim().equals(rePasswordEditText.getText().toString().trim())){
            snackbar.setText(this.getResources().getString(R.string.reentererror));
            snackbar.show();
        }
        else if(appUtility.isNetworkAvailable()){

            sendForgotPasswordRequest();


        }else {
            snackbar.setText(this.getResources().getString(R.string.internet_connection));
            snackbar.show();
        }
    }

    /**
     * Shows a progress dialog, then queues a POST. Both callbacks dismiss the dialog first, so it
     * closes on success, server rejection, parse failure or network error alike.
     */
    public void sendForgotPasswordRequest(){
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(this.getResources().getString(R.string.please_wait_string));
        progressDialog.show();
        final StringRequest forgotRequest=new StringRequest(Request.Method.POST, "https://api.sportsapp.example/services_api/user_login_api/forgot_password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response is ", response);
                progressDialog.dismiss();
                try {
                    JSONObject resObj = new JSONObject(response);
                    // Status is compared as the string "200". On success a fixed pwd_updated
                    // string is shown rather than the server's message, and the activity finishes.
                    // A malformed body throws into the catch, which only logs it.
                    if(resObj.getString("status").equals("200")){
                        Toast.makeText(SetForgotPasswordActivity.this,SetForgotPasswordActivity.this.getResources().getString(R.string.pwd_updated),Toast.LENGTH_LONG).show();
                        SetForgotPasswordActivity.this.finish();
                    }
                    else {
                        snackbar.setText(resObj.getString("message"));
                        snackbar.show();
                    }
                } catch (Exception e) {
                    Log.e("ERROR_TAG", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Shows Volley's message in a short toast and logs the full error; the screen
                // stays open with its fields filled.
                progressDialog.dismiss();
                Toast.makeText(SetForgotPasswordActivity.this,volleyError.getMessage(),Toast.LENGTH_SHORT).show();
                Log.e("error",volleyError.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", userName);
                params.put("password", newPasswordEditText.getText().toString().trim());
                params.put("otp",otpEditText.getText().toString());
                params.put("lang",language);
                return params;
            }
        };
        forgotRequest.setShouldCache(false);
        // The timeout is 50000 ms, with one retry and a multiplier of 1. The retry waits twice as
        // long, and the POST can be sent twice.
        forgotRequest.setRetryPolicy(new DefaultRetryPolicy(50000,1,1));
        requestQueue.add(forgotRequest);
    }

    // Requires at least one digit, one upper-case letter, one lower-case letter and one symbol
    private boolean isValidPassword(String userInput){
        // Each character sets at most one flag through the else-if chain. Example: "Pa55word?"
        // sets upper from P, lower from a, digit from 5 and symbol from ?, so it returns true.
        // "password1!" never sets upper, so it returns false.
        boolean upperCase=false, lowerCase=false, digit=false,symbol=false;
        for(int i=0;i<userInput.length();i++){
            char ch=userInput.charAt(i);
            if(Character.isDigit(ch))
                digit=true;
            else if(Character.isUpperCase(ch))
                upperCase=true;
            else if(Character.isLowerCase(ch))
                lowerCase=true;
            else if("~`!@#$%^&*()-_=+\\|[{]};:'\",<.>/?".contains(String.valueOf(ch))){
                symbol=true;
            }

        }
        // True only when all four classes appeared; an empty string returns false.
        return upperCase && lowerCase && digit && symbol;
    }

}
