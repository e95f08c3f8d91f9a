/*
 * Every method opens the same private "preference" file by name, so a value saved here is read
 * back by the matching getter under the same key.
 */
package com.alsabex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values kept in the "preference" SharedPreferences file.
 */
public class Preference {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getStringPreferences(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void saveIntPreferences(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getIntPreferences(Context context, String key, int defValue) {
        // A key stored as a String makes getInt throw ClassCastException; a missing key gives
        // defValue.
        return preferences(context).getInt(key, defValue);
    }
}
