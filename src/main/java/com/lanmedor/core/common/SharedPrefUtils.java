package com.lanmedor.core.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key-value settings, kept in one SharedPreferences file. */
public class SharedPrefUtils {
    private static final String PREF_NAME = "genuin_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String key) {
        if (context == null) return null;
        return prefs(context).getString(key, null);
    }

    public static boolean getBoolPreference(Context context, String key) {
        if (context == null) return false;
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolPreference(Context context, String key, boolean value) {
        if (context == null) return;
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setLongPreference(Context context, String key, long value) {
        if (context == null) return;
        prefs(context).edit().putLong(key, value).apply();
    }
}
