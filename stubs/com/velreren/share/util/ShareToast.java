// Stand-in for the velreren share module (another library): its toast helper.
package com.velreren.share.util;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

public class ShareToast {
    private static final String TAG = "ShareToast";

    /**
     * Shows a short toast in the current application, found through the hidden
     * ActivityThread.currentApplication(); must be called on the main thread.
     */
    public static void show(String text) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "show toast failed: " + e);
        }
    }
}
