/*
 * Loads a list of FAQs and shows them in a divided RecyclerView. On start, if a network is
 * available, it POSTs the language saved under "selected_lang". It turns each entry of
 * data.questions into a LabeledText of title and body_value and sets a FaqAdapter once all are
 * parsed. With no network no request is made and the list stays empty with no message.
 */
package com.galnobex.mobile.app.ativities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.FaqAdapter;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.model.LabeledText;
import com.galnobex.mobile.app.image.DividerItemDecoration;
import com.galnobex.mobile.app.image.LocaleHelper;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ImageView backIcon;
    private ProgressDialog progressDialog;
    private ArrayList<LabeledText> faqs;
    private ApplicationUtility app;
    private PreferenceStore prefs;
    private String language;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setupViews();
    }

    private void setupViews() {
        prefs = new PreferenceStore(this);
        // Read from PreferenceStore under "selected_lang", which is a different source from the
        // "lang" entry in the application preferences.
        language = prefs.getOrDefault("selected_lang", "en");
        app = (ApplicationUtility) getApplicationContext();
        faqs = new ArrayList<>();
        // Created once here and shown and dismissed by loadFaqs.
        progressDialog = new ProgressDialog(FAQActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_string));
        progressDialog.setCancelable(false);
        backIcon = (ImageView) findViewById(R.id.iv_back_how);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(FAQActivity.this));
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(FAQActivity.this);
        recyclerView.setLayoutManager(linearlayoutManager);

        // Offline, nothing is requested and no message is shown.
        if (app.isNetworkAvailable())
            loadFaqs();
    }

    private void loadFaqs() {
        progressDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                "https://webservice.sportsportal.example/services_api/faq_list/faq_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before parsing, so malformed JSON cannot leave the dialog
                        // open.
                        progressDialog.dismiss();
                        try {
                            Log.e("response is : ", response);
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only status "200" is handled; any other status is dropped silently,
                            // with no toast.
                            if (status.equalsIgnoreCase("200")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("questions");
                                // An empty questions array sets no adapter, so the list stays
                                // blank.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject question = jsonArray.getJSONObject(i);
                                        // Appends to the faqs field without clearing it;
                                        // setupViews creates a fresh list and calls this once per
                                        // onCreate.
                                        faqs.add(new LabeledText(question.getString("title"),
                                                question.getString("body_value")));
                                    }
                                    if (faqs.size() > 0) {
                                        FaqAdapter adapter = new FaqAdapter(faqs);
                                        recyclerView.setAdapter(adapter);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String errorMessage = "";
                // Timeouts share the general network message here; any other error type produces a
                // toast with empty text.
                if (error instanceof NetworkError || error instanceof AuthFailureError
                        || error instanceof NoConnectionError || error instanceof TimeoutError)
                    errorMessage = getResources().getString(R.string.volley_error);
                Toast.makeText(FAQActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                try {
                    map.put("lang", language);
                } catch (Exception e) {
                }
                return map;
            }
        };
        // Volley caching is off, so each launch fetches the list again.
        strRequest.setShouldCache(false);
        Volley.newRequestQueue(FAQActivity.this).add(strRequest);
    }
}
