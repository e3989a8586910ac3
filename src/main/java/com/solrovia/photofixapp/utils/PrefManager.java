/*
 * Static read and write helpers over one private SharedPreferences file named by PREF_NAME. A
 * missing key reads as "" or false, so a stored empty string or false looks the same as an absent
 * key. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.solrovia.photofixapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    final static String PREF_NAME = "PhotoFixPref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String readPrefString(Context context, String key) {
        return getPref(context).getString(key, "");
    }

    public static void savePrefString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static boolean readPrefBoolean(Context context, String key) {
        return getPref(context).getBoolean(key, false);
    }

    public static void savePrefBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }
}
