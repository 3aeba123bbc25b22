package com.renralio.comafrica.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Objects kept as JSON in the app's default preferences.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The object stored under key, or null when there is none.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        String json = preferences.getString(key, null);
        return json == null ? null : new Gson().fromJson(json, classOfT);
    }
}
