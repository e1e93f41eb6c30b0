// Stand-in for the velreren basecore library (another library): its default preferences file.
package org.velreren.basecore.utils;

import android.content.Context;

public class SharedPreferencesFactory {
    private static final String PREFS_NAME = "default_prefs";

    public static String get(Context context, String key, String def) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
    }
}
