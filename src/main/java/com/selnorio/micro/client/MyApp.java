/*
 * Keeps the running Application in a static field for global lookup, then sets up sharing and the
 * passport login manager, in that order, when the process starts.
 */
package com.selnorio.micro.client;

import android.app.Application;

import com.selnorio.micro.client.login.PassportManager;
import com.selnorio.micro.client.utils.ShareHelper;

public class MyApp extends Application {

    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        this.application = this;
        ShareHelper.init();
        PassportManager.getInstance().init(this);
    }

    public static Application getApplication() {
        return application;
    }
}
