/*
 * Lazily created singleton over SharedPrefs; every call reaches the file through
 * MyApp.getApplication, so the application must already be set there.
 */
package com.selnorio.micro.client.config;

import com.selnorio.micro.client.MyApp;
import com.selnorio.micro.client.utils.SharedPrefs;

/**
 * Keeps the uid the page reports under "uid" in "SETTING".
 */
public class UidManager {
    private static volatile UidManager instance;
    private UidManager() {}

    public static UidManager getInstance() {
        // Double-checked locking: the volatile field makes the unlocked check see a fully built
        // instance, and the second check stops two threads both creating one.
        if (instance == null) {
            synchronized (UidManager.class) {
                if (instance == null) {
                    instance = new UidManager();
                }
            }
        }
        return instance;
    }

    public void saveUid(String uid) {
        SharedPrefs.getInstance(MyApp.getApplication(), "SETTING").putString("uid", uid);
    }

    public String getUid() {
        // Reads "" when no uid has been saved, since SharedPrefs.getString defaults to it.
        return SharedPrefs.getInstance(MyApp.getApplication(), "SETTING").getString("uid");
    }
}
