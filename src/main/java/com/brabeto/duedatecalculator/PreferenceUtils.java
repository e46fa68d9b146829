/*
 * Each call fetches the default preferences anew from the given Context; the setter uses apply(),
 * which updates memory at once and writes to disk in the background, so a later get sees the
 * value.
 */
package com.brabeto.duedatecalculator;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes flags in the app's default SharedPreferences.
 */
public class PreferenceUtils {
    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
