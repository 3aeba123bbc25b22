/*
 * A stateless singleton over the private preferences file "comafrica". Each call opens the file
 * from the given context and reads or writes one key, and writes are applied asynchronously.
 */
package com.renralio.comafrica.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's settings: the login token, the played channel and its list position.
 */
public class SharePref {
    private static final String FILE = "comafrica";
    private static SharePref instance;

    public static synchronized SharePref getInstance() {
        if (instance == null) {
            instance = new SharePref();
        }
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void saveStringToPreferences(String key, String value, Context context) {
        // apply updates the in-memory copy at once, so a read right after it sees the new value
        // even before it reaches disk.
        preferences(context).edit().putString(key, value).apply();
    }

    public String getStringValueFromPreference(String key, String defaultValue, Context context) {
        return preferences(context).getString(key, defaultValue);
    }

    public void saveIntToPreferences(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public int getIntValueFromPreference(String key, int defaultValue, Context context) {
        return preferences(context).getInt(key, defaultValue);
    }

    /**
     * Stores the object as JSON.
     */
    public void saveClassToPreferences(String key, Object value, Context context) {
        // Objects are stored as Gson JSON in the comafrica file, not in the default preferences
        // that TinyDB reads.
        saveStringToPreferences(key, new Gson().toJson(value), context);
    }
}
