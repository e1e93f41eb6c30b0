// Stand-in for the velreren basecore library (another library): stores device ids.
package org.velreren.basecore.utils;

import android.content.Context;

public class CommonUtils {
    private static final String PREFS_NAME = "phone_ids";

    public static void savePhoneId(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPhoneId(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
