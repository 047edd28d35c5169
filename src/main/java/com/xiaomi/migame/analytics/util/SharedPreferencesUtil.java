/*
 * Wrapper over one private shared preferences file where each read and write holds an instance
 * lock; missing keys read as false, an empty set or an empty string, and writes use apply, which
 * persists asynchronously.
 */
package com.xiaomi.migame.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtil {

    private SharedPreferences sharedPreferences;
    /**
     * Per instance only, so two wrappers over the same file do not serialize against each other.
     */
    private final Object lock = new Object();

    public SharedPreferencesUtil(Context context, String filename) {
        sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        synchronized (lock) {
            return sharedPreferences.getBoolean(key, false);
        }
    }

    public Set<String> getSet(String key) {
        synchronized (lock) {
            // The default set is new on each call, so an absent key yields a fresh empty set.
            return sharedPreferences.getStringSet(key, new HashSet<String>());
        }
    }

    public String getString(String key) {
        synchronized (lock) {
            return sharedPreferences.getString(key, "");
        }
    }

    public void putBoolean(String key, boolean value) {
        synchronized (lock) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    public void putSet(String key, Set<String> value) {
        synchronized (lock) {
            // Store a copy so a later change to the caller's set is still written
            sharedPreferences.edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
        }
    }

    public void putString(String key, String value) {
        synchronized (lock) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }
}
