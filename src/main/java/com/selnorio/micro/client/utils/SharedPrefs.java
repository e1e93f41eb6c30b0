/*
 * Wraps a private-mode SharedPreferences behind a static cache keyed by file name, offering only
 * string reads and writes.
 */
package com.selnorio.micro.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * One instance per preferences file name.
 */
public class SharedPrefs {
    private static final HashMap<String, SharedPrefs> instances = new HashMap<>();
    private final SharedPreferences prefs;

    private SharedPrefs(Context context, String name) {
        // Taking the application context keeps the cached wrapper from holding an activity passed
        // in.
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance(Context context, String name) {
        // The lock covers both lookup and insert, so two threads asking for a new name cannot
        // create two wrappers.
        synchronized (SharedPrefs.class) {
            SharedPrefs instance = instances.get(name);
            if (instance == null) {
                // The context is used only on first creation; later calls with the same name
                // ignore it.
                instance = new SharedPrefs(context, name);
                instances.put(name, instance);
            }
            return instance;
        }
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, while getString sees the new value at once.
        prefs.edit().putString(key, value).apply();
    }
}
