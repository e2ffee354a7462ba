/*
 * Lets a signed-in user change their password. Three password fields, each with an eye toggle, are
 * checked in saveButton. If all pass and a network is available, sendResetRequest posts the
 * username, current and new password, language and a stored token to the reset endpoint. initViews
 * runs from onCreate after the layout is set: it looks up the views, builds the request queue and
 * shared Snackbar, and reads the username from the first row of the local login cursor. The
 * requestInProgress flag is set before a request is queued and cleared in both Volley callbacks,
 * so taps that arrive while one is pending do nothing.
 */
package com.galnobex.mobile.app.LoginJourney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {
    private ApplicationUtility appUtility;
    private RequestQueue requestQueue;
    private Tracker tracker;
    private SharedPreferences prefs;
    private EditText oldPasswordEditText,newPasswordEditText,rePasswordEditText;
    private Snackbar snackbar;
    private String language,userName;
    private PreferenceStore tokenStore;
    private LoginDatabaseHelper dbHelper;
    private ImageView oldPasswordToggle, newPasswordToggle, reEnterPasswordToggle;
    /**
     * True from the moment saveButton queues a reset until either Volley callback runs, which
     * blocks a second submit while the progress dialog is up.
     */
    private boolean requestInProgress=false;
    /**
     * Each flag mirrors whether its field currently shows plain text; the matching toggle listener
     * flips it and swaps the eye icon to match.
     */
    private boolean oldPasswordVisible = false, newPasswordVisible = false, rePasswordVisible = false;

    /**
     * Must run after setContentView, because without the layout every findViewById here returns
     * null. It also fixes the language and username once, so later changes to either are not seen
     * by requests from this screen.
     */
    private void initViews(){
        oldPasswordEditText=findViewById(R.id.old_pwd_edttext);
        newPasswordEditText=findViewById(R.id.password);
        rePasswordEditText=findViewById(R.id.repassword);
        oldPasswordToggle = findViewById(R.id.view_old_password);
        newPasswordToggle = findViewById(R.id.view_new_password);
        reEnterPasswordToggle = findViewById(R.id.view_reenter_password);
        appUtility = (ApplicationUtility) getApplicationContext();
        // One queue, made once, serves every request this screen sends.
        requestQueue = Volley.newRequestQueue(this);
        tracker = appUtility.getTracker();
        prefs=appUtility.getPreferences();
        // Falls back to "en" when the preferences hold no "lang" entry; the value is sent as the
        // lang parameter of the reset request.
        language=prefs.getString("lang","en");
        tokenStore=new PreferenceStore(this);
        dbHelper=new LoginDatabaseHelper(this);
        Cursor cursor = dbHelper.getLoginCursor();
        // Only the first row is read, at column index 1; when the cursor has no rows, userName
        // stays null.
        if(cursor.moveToNext()){
            userName=cursor.getString(1);
        }
        // Closed right after the read so the cursor is not held open for the life of the activity.
        cursor.close();
        // One Snackbar is built here and reused for every message; in this class each show() is
        // preceded by setText, so the initial text is always replaced.
        snackbar=Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.nameerror), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(ResetPasswordActivity.this, R.color.purple_color));
        oldPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text mode uses HideReturnsTransformationMethod and masked mode uses
                // PasswordTransformationMethod; after either swap, setSelection places the cursor
                // at the end so typing continues after the last character.
                if(!oldPasswordVisible){
                    oldPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    oldPasswordVisible = true;
                    oldPasswordEditText.setSelection(oldPasswordEditText.getText().length());
                    oldPasswordToggle.setImageResource(R.drawable.eye_selected);
                }else {
                    oldPasswordEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    oldPasswordVisible = false;
                    oldPasswordEditText.setSelection(oldPasswordEditText.getText().length());
                    oldPasswordToggle.setImageResource(R.drawable.eye);
                }
            }
        });

        // Same toggle logic as for the old password, applied to the new-password field, its flag
        // and its icon.
        newPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Same toggle logic again for the re-entry field, driven by rePasswordVisible.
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
    }


    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(baseContext));
    }

    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName(getResources().getString(R.string.reset_forgot_password));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which sets the shared Snackbar
     * text, shows it and, for every check except the final match, focuses the field at fault. Text
     * is trimmed first, so "   " counts as empty. Example: old password "Abc1!" trims to 5
     * characters, so it fails the length check and shows password_valid_err before isValidPassword
     * ever runs.
     */
    public void saveButton(View view){
        if (oldPasswordEditText.getText().toString().trim().length() == 0) {
            snackbar.setText(this.getResources().getString(R.string.old_pwd_error));
            snackbar.show();
            oldPasswordEditText.requestFocus();
        } else if (oldPasswordEditText.getText().toString().trim().length() < 8) {
            snackbar.setText(this.getResources().getString(R.string.password_valid_err));
            snackbar.show();
            oldPasswordEditText.requestFocus();
        }  else if(!isValidPassword(oldPasswordEditText.getText().toString().trim())){
            snackbar.setText(this.getResources().getString(R.string.password_valid_err));
            snackbar.show();
            oldPasswordEditText.requestFocus();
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
            // Guards against sending a second request while one is pending
            if(!requestInProgress){
                requestInProgress=true;
                sendResetRequest();
            }
        }else {
            snackbar.setText(this.getResources().getString(R.string.internet_connection));
            snackbar.show();
        }
    }

    /**
     * Shows a progress dialog, then queues a POST whose body comes from getParams. Both callbacks
     * clear requestInProgress and dismiss the dialog first, so a server rejection, a parse failure
     * or a network error still leaves the user free to try again.
     */
    public void sendResetRequest(){
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(this.getResources().getString(R.string.please_wait_string));
        progressDialog.show();
        final StringRequest resetRequest=new StringRequest(Request.Method.POST, "https://api.sportsapp.example/services_api/user_login_api/reset_user_password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestInProgress=false;
                Log.e("response is ", response);
                progressDialog.dismiss();
                try {
                    JSONObject resObj = new JSONObject(response);
                    // Status is compared as the string "200". Any other value shows the server's
                    // message and leaves the screen open. A non-JSON body or a missing key throws
                    // and lands in the catch, which only logs it.
                    if(resObj.getString("status").equals("200")){
                        Toast.makeText(ResetPasswordActivity.this,resObj.getString("message"),Toast.LENGTH_LONG).show();
                        // On success the server's own message is shown as a toast and the activity
                        // closes, returning to the previous screen.
                        ResetPasswordActivity.this.finish();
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
                requestInProgress=false;
                progressDialog.dismiss();
                // Shows Volley's error message in a short toast; the fields keep their text, so
                // the user can tap save again.
                Toast.makeText(ResetPasswordActivity.this,volleyError.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", userName);
                params.put("current_password", oldPasswordEditText.getText().toString().trim());
                params.put("password", newPasswordEditText.getText().toString().trim());
                params.put("lang",language);
                params.put("token",tokenStore.getOrDefault("acc_validator",""));
                return params;
            }
        };
        resetRequest.setShouldCache(false);
        // The timeout is 50000 ms, with one retry and a backoff multiplier of 1. The retry waits
        // 100000 ms (50000 + 50000 × 1), and the POST can reach the server twice.
        resetRequest.setRetryPolicy(new DefaultRetryPolicy(50000,1,1));
        requestQueue.add(resetRequest);
    }

    // Requires at least one digit, one upper-case letter, one lower-case letter and one symbol
    private boolean isValidPassword(String userInput){
        // Because of the else-if chain, each character sets at most one flag. Characters outside
        // all four classes, such as a space, set none. Example: "Abcdefg1!" sets upper from A,
        // lower from b, digit from 1 and symbol from !, so it returns true. "Abcdefg12" never sets
        // symbol, so it returns false. Length is checked by the caller, not here.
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
        // All four flags must be set; an empty string leaves every flag false and returns false.
        return upperCase && lowerCase && digit && symbol;
    }
}
