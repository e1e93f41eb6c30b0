// Stand-in for the passport sign-in SDK: sign-in through the platform app installed on the device.
package com.iqiyi.passportsdk.interflow;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;

/**
 * The platform app is another program. Whoever plays it (a run or a test) hands over its sign-in
 * token with {@link #setPlatformToken(String)}. Callbacks run at once on the calling thread.
 */
public final class InterflowSdk {

    /** Package name of the platform app. */
    public static final String PLATFORM_PACKAGE = "com.velreren.video";

    private static volatile String platformToken;

    private InterflowSdk() {
    }

    /**
     * For whoever plays the platform app: the token it hands over to getInterflowToken. Null or
     * empty means it hands over none.
     */
    public static void setPlatformToken(String token) {
        platformToken = token;
    }

    /** Registration always succeeds in the stand-in. */
    public static void gameRegisterSign(GameRegisterSignCallback callback) {
        callback.onSuccess();
    }

    /** True when the platform app's package is installed. */
    public static boolean isIqiyiSupport(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PLATFORM_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Answers with the handed-over token, or onFail when there is none. */
    public static void getInterflowToken(GetInterflowTokenCallback callback) {
        String token = platformToken;
        if (token == null || token.isEmpty()) {
            callback.onFail();
        } else {
            callback.onGetInterflowToken(token);
        }
    }
}
