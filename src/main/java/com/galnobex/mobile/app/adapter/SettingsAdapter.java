/*
 * Shows FormField entries as a checklist in which each item's hint is its id and its value is the
 * label. Checks are kept in SharedPreferences named after the logged-in username, with one key per
 * checked id that holds the same id. The static selectedIds list mirrors those keys, and every
 * check or uncheck posts it, comma-joined, to a preference-update web service through Volley. The
 * entry with hint "1000" triggers selectAll and deselectAll. prefs is assigned only in
 * createSettingViewHolder, so selectAll, deselectAll, bindSetting and the checkbox listeners rely
 * on a holder having been created first.
 */
package com.galnobex.mobile.app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;
import com.galnobex.mobile.app.model.FormField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingsAdapter extends RecyclerView.Adapter {

    ArrayList<FormField> items;
    FormField currentItem;
    /**
     * Overwritten on each bind, so it holds the last bound row, not the row whose checkbox
     * changed.
     */
    SettingsAdapter.SettingViewHolder holder;
    /**
     * While true, every row binds as checked whatever is stored. selectAll() sets it, and any
     * uncheck or deselectAll clears it.
     */
    boolean selectAll;
    FragmentActivity fragment;
    /**
     * Static, so all instances share it. Each new adapter refills it from the stored preferences.
     */
    public static ArrayList<String> selectedIds = new ArrayList<String>();
    /**
     * Null until createSettingViewHolder assigns it.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String selectedIdsCsv, language;
    LoginDatabaseHelper dbHelper;
    String username;

    public SettingsAdapter(ArrayList<FormField> items, FragmentActivity fragment) {
        this.items = items;
        this.fragment = fragment;
        dbHelper = new LoginDatabaseHelper(fragment);
        // username comes from column 1 of the first login row; if the cursor has no rows it stays
        // null.
        Cursor loginDataCursor = dbHelper.getLoginCursor();
        if (loginDataCursor.moveToNext()) {
            this.username = loginDataCursor.getString(1);
        }
        loginDataCursor.close();
        // The ids stored as checked start the selection, so each change sends every ticked sport.
        SharedPreferences stored = fragment.getSharedPreferences(username, Context.MODE_PRIVATE);
        selectedIds.clear();
        for (FormField item : items) {
            if (stored.contains(item.getHint())) {
                selectedIds.add(item.getHint());
            }
        }

    }

    public SettingViewHolder createSettingViewHolder(ViewGroup parent, int viewType) {

        ApplicationUtility utils = (ApplicationUtility) fragment.getApplicationContext();
        // This is the same preference file the constructor reads, named after username.
        prefs = parent.getContext().getSharedPreferences(
                username, Context.MODE_PRIVATE);
        language = prefs.getString("lang", "en");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_card, parent, false);
        return new SettingsAdapter.SettingViewHolder(view);
    }

    /**
     * Checks everything by storing hint under hint for each item, with one commit per item.
     * Each hint is also listed once in selectedIds, the list that submitPreferences sends.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            if (!selectedIds.contains(items.get(i).getHint()))
                selectedIds.add(items.get(i).getHint());
            editor = prefs.edit();
            editor.putString(items.get(i).getHint(), items.get(i).getHint());
            editor.commit();
        }
        selectAll = true;
        notifyDataSetChanged();
    }

    public void submitPreferences(int lang) {
        StringBuffer strBuf = new StringBuffer("");
        for (String id : selectedIds) {
            strBuf.append(id + ",");
        }
        Log.i("setting", strBuf.toString());
        try {
            // Example: [3, 7] becomes "3,7," and then "3,7". With an empty list, substring(0, -1)
            // throws, and an empty text is sent.
            selectedIdsCsv = strBuf.toString().substring(0, strBuf.length() - 1);
        } catch (Exception e) {
            selectedIdsCsv = "";
        }
        // The dialog stays up until the response or the error listener dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(fragment);
        progressDialog.setMessage("Setting changing ....");
        progressDialog.show();

        StringRequest changePreferenceRequest = new StringRequest(Request.Method.POST,
                "https://webservice.example/services_api/user_login_api/user_preference_update_and_return",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("responseData", response);
                try {

                    JSONObject responseObject = null;

                    responseObject = new JSONObject(response);
                    String status = responseObject.getString("status");
                    // The response is only logged. A status other than "200", or a body that is
                    // not JSON, changes nothing stored locally.
                    if (status.equals("200")) {
                        Log.i("success", response);
                    } else {
                        progressDialog.dismiss();
                        Log.i("response", response);
                    }
                } catch (Exception ex) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String message = "";
                // Network, authentication and no-connection errors share one message, and a
                // timeout gets another. Any other error type leaves message empty, and the toast
                // is shown anyway.
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                    message = fragment.getResources().getString(R.string.volley_error);
                } else if (error instanceof TimeoutError) {
                    message = fragment.getResources().getString(R.string.volley_time_out_error);
                }
                Toast.makeText(fragment, message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringMap = new HashMap<>();
                try {
                    Log.i("user", username);
                    stringMap.put("username", username);
                    stringMap.put("preference", selectedIdsCsv);
                    stringMap.put("response", "no");
                    // response is always "no" and lang is always "en" for every request.
                    stringMap.put("lang", "en");
                } catch (Exception e) {
                }
                return stringMap;

            }
        };
        // Keeps Volley from caching this request's response.
        changePreferenceRequest.setShouldCache(false);
        // Each submit creates a new request queue.
        Volley.newRequestQueue(fragment).add(

                changePreferenceRequest);
    }

    public void bindSetting(SettingViewHolder holder, final int position) {
        this.holder = holder;
        this.currentItem = this.items.get(position);
        // The listener reads this tag back, so a change applies to the position this holder was
        // last bound to.
        this.holder.filterCheck.setTag(position);
        this.holder.filterText.setText(currentItem.getValue());
        // A recycled holder still carries its last row's listener, so drop it before setChecked.
        this.holder.filterCheck.setOnCheckedChangeListener(null);
        // "aaaa" is only the default for a missing key. Example: hint "7" with "7" stored under
        // "7" binds checked; with nothing stored, prefs returns "aaaa" and the row binds unchecked
        // unless selectAll is set.
        String selectedId = prefs.getString(currentItem.getHint(), "aaaa");
        Log.i("id", selectedId);
        if (selectAll || currentItem.getHint().equals(selectedId)) {
            this.holder.filterCheck.setChecked(true);
        } else {
            this.holder.filterCheck.setChecked(false);
        }

        this.holder.filterCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int pos = (Integer) holder.filterCheck.getTag();
                FormField item = items.get(pos);
                Log.i("select1", "" + pos);
                if (isChecked) {
                    // A hint already listed is not added twice, so remove below drops it.
                    if (!selectedIds.contains(item.getHint()))
                        selectedIds.add(item.getHint());
                    editor = prefs.edit();
                    editor.putString(item.getHint(), item.getHint());
                    Log.i("select", item.getHint());
                    editor.commit();
                    // "1000" is the select-all entry
                    if (item.getHint().equals("1000"))
                        selectAll();
                } else {
                    selectedIds.remove(item.getHint());
                    try {
                        editor = prefs.edit();
                        editor.remove(item.getHint());
                        editor.commit();
                        // The select-all entry stores "1000" under "1000", so while it is checked
                        // this reads "1000" and removes it from prefs and selectedIds, which
                        // leaves select-all unticked. When it is not stored, the default "0" is
                        // used instead.
                        String selectAllText = prefs.getString("1000", "0");
                        editor = prefs.edit();
                        editor.remove(selectAllText);
                        editor.commit();
                        selectedIds.remove(selectAllText);
                        selectAll = false;
                        // The redraw binds each row with its listener cleared first, so setChecked
                        // there does not call this listener again.
                        notifyDataSetChanged();
                        // Unticking the select-all entry itself goes on to clear every id, not
                        // only its own.
                        if (item.getHint().equals("1000"))
                            deselectAll();
                    } catch (Exception e) {
                    }
                }

                // Runs after every change, checked or unchecked, even if the uncheck branch above
                // threw and was caught, so the service receives the whole current list each time.
                submitPreferences(1);
            }
        });
    }

    /**
     * Clears the stored value of every item and empties selectedIds.
     */
    public void deselectAll() {
        Log.e("onClickSelectAll", "yes");
        selectedIds.clear();
        for (int i = 0; i < items.size(); i++) {
            // One edit and commit per item, as in selectAll.
            editor = prefs.edit();
            editor.remove(items.get(i).getHint());
            editor.commit();
        }
        selectAll = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        this.bindSetting((SettingsAdapter.SettingViewHolder) holder, pos);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createSettingViewHolder(parent, viewType);
    }

    class SettingViewHolder extends RecyclerView.ViewHolder {

        TextView filterText;
        CheckBox filterCheck;

        SettingViewHolder(View view) {
            super(view);
            this.filterText = (TextView) view.findViewById(R.id.filtertext);
            this.filterCheck = (CheckBox) view.findViewById(R.id.filtercheck);
        }
    }
}
