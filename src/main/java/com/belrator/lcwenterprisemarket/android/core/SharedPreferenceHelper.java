/*
 * Thin static wrappers that open the same private preferences file on every call and read or write
 * one string or int key, with each write applied asynchronously.
 */
package com.belrator.lcwenterprisemarket.android.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session, the chosen store and language in one preferences file.
 */
public class SharedPreferenceHelper {
    /**
     * Renaming this file name would leave every value saved under the old name unread.
     */
    private static final String PREFERENCES_NAME = "AppStorePreferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferenceString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static int getSharedPreferenceInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setSharedPreferenceString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferenceInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void clear(Context context) {
        // Removes every key in the file, whatever it holds.
        getPreferences(context).edit().clear().apply();
    }
}
