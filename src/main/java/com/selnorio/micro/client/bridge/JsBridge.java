/*
 * Exposes native features to JavaScript in a WebView, including exit, uid saving with a cookie
 * flush, sharing, value lookup, orientation, data wiping, reload and process exit. WebView calls
 * these methods on a background thread, so anything that touches views or the activity is posted
 * to the UI thread, while the rest runs where it is called. The class holds its activity and
 * WebView for its whole life, and every bridge method reads one or both of them.
 */
package com.selnorio.micro.client.bridge;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.iqiyi.falcon.webkit.CookieManager;
import com.iqiyi.falcon.webkit.CookieSyncManager;
import com.iqiyi.falcon.webkit.WebView;
import com.selnorio.micro.client.HomeActivity;
import com.selnorio.micro.client.MyApp;
import com.selnorio.micro.client.config.ChannelHelper;
import com.selnorio.micro.client.config.UidManager;
import com.selnorio.micro.client.utils.Logger;
import com.selnorio.micro.client.utils.ShareHelper;
import com.selnorio.micro.client.utils.Utils;

import java.io.File;

public class JsBridge {

    /**
     * Log tag used by most bridge methods.
     */
    public static final String JAVA_BRIDGE = "JavaExecutor";
    Activity activity;
    WebView webView;
    public static final String KEY_CHANNEL_ID = "channelId";//渠道号
    public static final String KEY_SHARE_SUPPORT = "isShareSupport";//是否支持分享

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void finish() {
        // The exit dialog is a UI operation, so it runs on the UI thread; any exception it throws
        // is printed and swallowed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.showExitDialog(activity, webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Before Lollipop, cookies are persisted through CookieSyncManager, which must be created
     * before getInstance is used; from Lollipop on, CookieManager.flush does the same job.
     */
    private void syncCookie() {
        Logger.info(JAVA_BRIDGE, "syncCookie");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(activity);
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    @JavascriptInterface
    public void setUid(final String uid, final String mCookies) {
        /**JS调用不在UIThread中执行，切换到UIThread处理*/
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cookie argument is masked in the log; only the uid is logged in clear.
                Logger.info(JAVA_BRIDGE, uid + ";\n  mCookies = ***");
                // Saves the uid first and then flushes the cookie store, so cookies the page has
                // already set are persisted along with the new uid.
                UidManager.getInstance().saveUid(uid);
                //设置cookie
                syncCookie();

            }
        });
    }

    @JavascriptInterface
    public void share(String title, String des, String imgUrl, String url) {
        // All four values must be non-null; if any is missing, nothing is shared and only an error
        // is logged. The application context is passed, not the activity.
        if (title != null && des != null && imgUrl != null && url != null) {
            ShareHelper.shareWeb(MyApp.getApplication(), title, des, imgUrl, url);
        } else {
            Logger.error("share", "params are null!!!!!");
        }
    }

    @JavascriptInterface
    public String getNativeValue(String key) {
        Logger.info(JAVA_BRIDGE, "key = " + key);
        String value = "";
        // Switching on a null key throws NullPointerException. A key that is not recognized
        // returns "", for example "isShareSupport" gives "1" or "0", and "channelId" gives the
        // channel.
        switch (key) {
            case KEY_CHANNEL_ID:
                value = ChannelHelper.getChannel(activity);
                break;
            case KEY_SHARE_SUPPORT:
                if (ShareHelper.isShareSupported()) {
                    value = "1";
                } else {
                    value = "0";
                }
                break;
            default:
                Logger.error(JAVA_BRIDGE, key + " is not valid key, please check the version of the app!");
                break;

        }
        Logger.info(JAVA_BRIDGE, "value = " + value);
        return value;
    }

    @JavascriptInterface
    public void setOrientation(String orientation) {
        Logger.info(JAVA_BRIDGE, "oriention = " + orientation);
        if (!TextUtils.isEmpty(orientation)) {
            // Only "1" and "2" are accepted, and they map to the ints 1 and 2; -1 marks any other
            // string as rejected.
            int o = -1;
            if ("1".equals(orientation)) {
                o = 1;
            } else if ("2".equals(orientation)) {
                o = 2;
            }
            // The request is applied only when the host is a HomeActivity; other hosts and bad
            // values are only logged.
            if (o != -1 && activity != null && activity instanceof HomeActivity) {
                ((HomeActivity) activity).setOrientationFromJs(o);
            } else {
                Logger.error(JAVA_BRIDGE, "oriention is " + orientation);
            }
        } else {
            Logger.error(JAVA_BRIDGE, "oriention is null!!!!!");
        }
    }

    @JavascriptInterface
    public void clearCache() {
        if (activity != null) {
            try {
                // Deletes the app's data directory, located by package name, recursively; any
                // failure is printed and ignored.
                deleteFile(new File("data/data/" + activity.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Depth-first: children are removed before their directory, because a directory must be empty
     * to delete. listFiles returning null is treated like an empty directory, and the result of
     * each delete is ignored.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                //是文件-->删除
                file.delete();
            } else if (file.isDirectory()) {
                File[] childFile = file.listFiles();//获取子目录下的文件
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    deleteFile(f);
                }
                file.delete();
            }
        }
    }

    @JavascriptInterface
    public void reLoad() {
        if (webView != null) {
            // The reload is posted to the WebView's own thread because this method is called from
            // the JavaScript thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }
    }

    @JavascriptInterface
    public void exitApp() {
        // Ends the whole process at once with status 0, without finishing activities.
        System.exit(0);
    }
}
