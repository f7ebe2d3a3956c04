/*
 * Wraps one SharedPreferences file named "session_manager", opened in private mode through the
 * application context. Companion.getInstance builds a new wrapper on each call, and all of them
 * read and write the same file.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the call-alert settings in the app's SharedPreferences.
 */
public class SessionManager {
    private static final String PREFERENCES_NAME = "session_manager";

    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static class Companion {
        public static SessionManager getInstance(Context context) {
            return new SessionManager(context);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later getBoolean sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
