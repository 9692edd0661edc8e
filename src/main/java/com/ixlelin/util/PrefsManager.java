/*
 * Gives process-wide access to the private "shayari_pref" SharedPreferences. The first getInstance
 * call fixes the context; later calls return that same instance and ignore their argument. When
 * that first context is null, prefs stays null, reads return the given defaults and writes are
 * dropped.
 */
package com.ixlelin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    private SharedPreferences prefs = null;
    private static PrefsManager instance = null;

    private PrefsManager(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("shayari_pref", Context.MODE_PRIVATE);
        }
    }

    public static PrefsManager getInstance(Context context) {
        if (null == instance) {
            instance = new PrefsManager(context);
        }

        return instance;
    }

    public String getString(String key, String defVal) {
        return prefs != null ? prefs.getString(key, defVal) : defVal;
    }

    public int getInt(String key, int defVal) {
        return prefs != null ? prefs.getInt(key, defVal) : defVal;
    }

    public Boolean getBoolean(String key, Boolean defVal) {
        return prefs != null ? prefs.getBoolean(key, defVal) : defVal;
    }

    public long getLong(String key, Long defVal) {
        return prefs != null ? prefs.getLong(key, defVal) : defVal;
    }

    public void putString(String key, String value) {
        if (prefs != null) {
            // Each put commits synchronously, so the value is saved by the time the call returns.
            prefs.edit().putString(key, value).commit();
        }
    }

    public void putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).commit();
        }
    }

    public void putBoolean(String key, Boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    public void putLong(String key, Long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).commit();
        }
    }

    /**
     * Returns null when the instance was built without a context. ConfigParser edits the
     * preferences directly through this.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }
}
