/*
 * Picks an app language, saves it in the default shared preferences and returns a Context
 * configured for it. Both wrap methods prefer a saved language over their argument, then call
 * setLocale, which saves and applies it. The process-wide default Locale changes as a side effect.
 */
package com.galnobex.mobile.app.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public static Context wrapWithDefaultLocale(Context context)
    {
        String defaultLanguage = Locale.getDefault().getLanguage();
        String language = getPersistedLanguage(context, defaultLanguage);
        return setLocale(context, language);
    }

    public static Context wrapWithLocale(Context context, String language)
    {
        // Example: if "fr" was saved earlier, wrapWithLocale(context, "de") still applies "fr".
        // The argument only counts when nothing is saved yet.
        language = getPersistedLanguage(context, language);
        return setLocale(context, language);
    }

    public static Context setLocale(Context context, String language)
    {
        // The language is saved before the configuration changes. apply writes in the background,
        // so this call does not wait for the disk.
        persistLanguage(context, language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesApi24(context, language);
        } else {
            return updateResourcesLegacy(context, language);
        }
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Locale.Helper.Selected.Language", defaultLanguage);
    }

    private static void persistLanguage(Context context, String language){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResourcesApi24(Context context, String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // The configuration is changed in place, and a new context is built from it. Callers must
        // therefore use the returned context.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Before API 24, the existing resources are updated and the same context is returned.
        // Layout direction is set only from API 17, where that method exists.
        configuration.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

}
