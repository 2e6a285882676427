package com.almevan.mansour.goodmood.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen language ("en" or "ar") in SharedPreferences and applies it to the
 * Configuration of the context it is given.
 */
public class LocalHelper {

    private static final String PREFS = "language";
    private static final String KEY = "selected_language";

    /**
     * Applies the saved language, or the device's one when nothing is saved yet.
     */
    public static Context onAttach(Context context) {
        // setLocale saves what it is given, so after the first call the device language is stored
        // and later device changes are ignored.
        return setLocale(context, getPersisted(context, Locale.getDefault().getLanguage()));
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, getPersisted(context, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        // After any setLocale the JVM default is the last language set, so this fallback follows
        // it.
        return getPersisted(context, Locale.getDefault().getLanguage());
    }

    /**
     * Saves the language and updates the resources of the given context in place, so the same
     * context is returned.
     */
    public static Context setLocale(Context context, String language) {
        // apply() writes asynchronously; the value is readable from the same preferences at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, language).apply();
        Locale locale = new Locale(language);
        // Changes the default for the whole process, not just this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy, so the current configuration is not changed before updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Updates the shared Resources of this context in place.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    private static String getPersisted(Context context, String defaultLanguage) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getString(KEY, defaultLanguage);
    }
}
