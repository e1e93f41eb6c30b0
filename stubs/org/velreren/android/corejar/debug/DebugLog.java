// Stand-in for the velreren corejar library (another library): logging that joins its parts.
package org.velreren.android.corejar.debug;

import android.util.Log;

public class DebugLog {

    public static void v(String tag, Object... msg) {
        Log.v(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            for (Object part : msg) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
