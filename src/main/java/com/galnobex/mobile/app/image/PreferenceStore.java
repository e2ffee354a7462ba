/*
 * Stores simple values in a private preferences file named after the package, through one shared
 * editor. Each write first removes the key and then commits synchronously, so put can commit
 * twice.
 */
package com.galnobex.mobile.app.image;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Resets the listed keys to empty strings and false through put, so each key costs its own
     * commits.
     */
    public void setDefaults() {
        put("sports_id", "");
        put("amenities_id", "");
        put("state_city_name", "");
        put("state_id", "");
        put("city_id", "");
        put("is_city_from_search_city", false);
    }

    public void remove(String key) {
        if (prefs.contains(key)) {
            editor.remove(key).commit();
        }
    }

    public void put(String key, Object data) {
        remove(key);

        if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof String) {
            editor.putString(key, ((String) data));
        } else if (data instanceof Enum) {
            // Enums are stored by toString, so reading them back yields a String, not the enum.
            editor.putString(key, data.toString());
        } else if (data == null) {
            // Do nothing, just commit & return;
        } else {
            // By this point the key has already been removed and committed, so the old value is
            // lost even though the write fails.
            throw new RuntimeException("Attempting to save non-primitive preference");
        }

        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // Reads through getAll, so the cast is unchecked. A type mismatch surfaces as
        // ClassCastException where the caller uses the value, and a missing key gives null.
        return (T) prefs.getAll().get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String key, T defValue) {
        T value = (T) prefs.getAll().get(key);
        return value == null ? defValue : value;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
