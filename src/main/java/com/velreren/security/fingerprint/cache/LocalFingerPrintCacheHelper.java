/*
 * Keeps the Android Context passed to its constructor together with a log tag taken from the class
 * name.
 */
package com.velreren.security.fingerprint.cache;

import android.content.Context;

public class LocalFingerPrintCacheHelper
{
    private Context context;
    private static final String LOG_TAG = LocalFingerPrintCacheHelper.class
            .getSimpleName();

    public LocalFingerPrintCacheHelper(Context context)
    {
        this.context = context;
    }
}
