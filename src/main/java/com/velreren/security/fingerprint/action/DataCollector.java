/*
 * Holds an Android Context given at construction, an empty string map, and fixed file-system paths
 * to su binaries and a Superuser package; none of these are read here.
 */
package com.velreren.security.fingerprint.action;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DataCollector
{

    private Context context;
    private Map<String, String> values = new HashMap();
    private static final String TAG = "DataCollector---->";
    private static final String BIN_SU_PATH = "/system/bin/su";
    private static final String XBIN_SU_PATH = "/system/xbin/su";
    private static final String SUPER_USER_APK_PATH = "/system/app/Superuser.apk";

    public DataCollector(Context context)
    {
        this.context = context;
    }
}
