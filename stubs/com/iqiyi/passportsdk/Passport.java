// Stand-in for the passport sign-in SDK: the entry point that keeps the app context and config.
package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.external.ConstantsGetter;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.external.UserCache;
import com.iqiyi.passportsdk.http.IHttpProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the app hands over at start-up. A second init replaces the first.
 */
public final class Passport {

    private static Context context;
    private static PassportConfig config;
    private static PassportCallback callback;
    private static final List<Class<?>> httpApis = new ArrayList<>();

    private Passport() {
    }

    public static void init(Context ctx, PassportConfig cfg) {
        context = ctx;
        config = cfg;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static void setCallback(PassportCallback cb) {
        callback = cb;
    }

    /** Records an API class; the stand-in's APIs work whether or not they were added. */
    public static synchronized void addHttpApi(Class<?> apiClass) {
        if (!httpApis.contains(apiClass)) {
            httpApis.add(apiClass);
        }
    }

    /** The configured constants getter; throws if init has not run. */
    public static ConstantsGetter getGetter() {
        return requireConfig().getGetter();
    }

    /** The configured HTTP proxy; throws if init has not run. */
    public static IHttpProxy getHttpProxy() {
        return requireConfig().getHttpProxy();
    }

    /** The configured user cache; throws if init has not run. */
    public static UserCache getCache() {
        return requireConfig().getCache();
    }

    private static PassportConfig requireConfig() {
        if (config == null) {
            throw new IllegalStateException("Passport.init has not run");
        }
        return config;
    }
}
