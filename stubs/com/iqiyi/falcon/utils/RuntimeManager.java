// Stand-in for the falcon web engine SDK: reports no installed engine kernel, not the real renderer.
package com.iqiyi.falcon.utils;

import android.content.Context;

public class RuntimeManager {
    private static final RuntimeManager INSTANCE = new RuntimeManager();

    private RuntimeManager() {
    }

    public static RuntimeManager getInstanceFromApp(Context context) {
        return INSTANCE;
    }

    // 0 means no kernel is installed; the stand-in never has one.
    public int getInstalledVersionCode() {
        return 0;
    }
}
