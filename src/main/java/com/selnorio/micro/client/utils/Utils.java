/*
 * Static helpers for a client that hosts web games. They add query parameters to http(s) URLs and
 * read them back, check whether two apps are installed by package name, open the game portal in a
 * browser or through an installed app's deep link, and build fixed-width dialogs. showExitDialog
 * ties several of these together: it reports each dialog event through StatsReporter with the int
 * codes declared here, may rewind the WebView's history, and calls launchGameCenter, which itself
 * relies on the install check and openGameSite. appendFromParam and appendKeyValueParam both rely
 * on hasQueryString to choose between '?' and '&'.
 */
package com.selnorio.micro.client.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.falcon.webkit.WebBackForwardList;
import com.iqiyi.falcon.webkit.WebView;
import com.selnorio.micro.client.iqibai.wwjbox.R;
import com.selnorio.micro.client.config.StatsReporter;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class Utils {
    /**
     * Event codes passed as the second argument to StatsReporter.reportExitDialog; each marks one
     * step of the exit dialog.
     */
    public static final int SHOW_EXIT_DIALOG = 1;
    public static final int CONFIRM_EXIT = 2;
    public static final int MORE_GAME = 3;
    public static final int CLOSE_EXIT_DIALOG = 4;


    //若是http(s)地址，则追加from参数
    public static String appendFromParam(String url, String from) {
        String outUrl = null;
        // Null or empty input returns null, not an empty string; any other url comes back as it is
        // unless the check below appends to it.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            outUrl = url;
        }
        if ((url.startsWith("http:") || url.startsWith("https:")) && !TextUtils.isEmpty(from)) {
            if (hasQueryString(url)) {
                outUrl = outUrl + "&";
            } else {
                outUrl = outUrl + "?";
            }
            // from is appended without URL encoding, so the caller must pass a value already fit
            // for a query string.
            outUrl = outUrl + "from=" + from;
        }
        Logger.debug("getParamsUrl", "url is " + outUrl);
        return outUrl;
    }


    public static String buildUrlWithParams(String domain, HashMap<String, String> map, String charset) {
        // Returns "" rather than null when there are no pairs or no domain.
        if (map == null || map.size() == 0 || TextUtils.isEmpty(domain)) {
            return "";
        }
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        StringBuffer sb = new StringBuffer();
        int idx = 0;
        String url = "";
        try {
            for (String key : map.keySet()) {
                if (idx > 0) {
                    sb.append("&");
                }
                sb.append(String.format("%s=%s", key, URLEncoder.encode(TextUtils.isEmpty(map.get(key)) ? "" : map.get(key), charset)));
                idx++;
            }
            // The '?' is added even if domain already carries a query.
            url = domain + "?";
            // On Android the default charset is UTF-8, so this byte round trip returns the same
            // text.
            url = url + new String(sb.toString().getBytes("UTF-8"));

        } catch (Exception e) {
            // Any failure, such as an unknown charset name, is logged and yields "".
            Logger.error("format", "format error:" + e);
            url = "";
        }
        return url;
    }


    public static String appendKeyValueParam(String url, String key, String value) {
        String outUrl = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            outUrl = url;
        }
        if ((url.startsWith("http:") || url.startsWith("https:")) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (hasQueryString(url)) {
                outUrl = outUrl + "&";
            } else {
                outUrl = outUrl + "?";
            }
            outUrl = outUrl + key + "=" + value;
        } else {
            Logger.error("getWithParamUrl", "url = " + url + "\n key = " + key + "\n value = " + value);
        }
        Logger.debug("getWithParamUrl", "url is " + outUrl);
        return outUrl;
    }


    //把url中param调出来
    public static String getUrlParam(String url, String key) {
        Logger.debug("getParam", "url is " + url + ";    key is " + key);
        // Null comes back for an empty url or key, or for a url with no '?'.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || (url.indexOf("?") < 0)) {
            return null;
        }
        String param = null;
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] paramArr = temp.split("&");
        for (String str : paramArr) {
            // Matching on the key plus '=' keeps key "a" from matching "ab=3". The first match
            // wins, and the value is returned still encoded.
            if (str.startsWith(key + "=")) {
                param = str.substring(key.length() + 1);
                break;
            }
        }
        Logger.debug("getParam", "param is " + param);
        return param;
    }

    //是不是已经有传过来的参数
    public static boolean hasQueryString(String url) {
        boolean hasParam = false;
        try {
            URL mUrl = new URL(url);
            hasParam = !TextUtils.isEmpty(mUrl.getQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasParam;
    }

    /**
     * 判断微信是否安装
     *
     * @param context
     * @return true 已安装  false 未安装
     */
    public static boolean isWeixinInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // installed false.
            packageInfo = pm.getPackageInfo("com.tencent.mm", 0);
            if (packageInfo != null) {//安装了微信
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }


    /**
     * 判断爱奇艺影音是否安装
     *
     * @param context
     * @return true 已安装  false 未安装
     */
    public static boolean isQiyiVideoInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        boolean installed = false;
        try {
            // Same lookup as isWeixinInstalled, against a different package name.
            packageInfo = pm.getPackageInfo("com.velreren.video", 0);
            if (packageInfo != null) {//安装了爱奇艺影音客户端
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }


    public class ShortCutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs each broadcast it receives.
            Logger.debug("ShortCutReceiver", "ShortCutReceiver");
        }

    }

    /**
     * 打开Web界面
     *
     */
    public static void openGameSite(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://h5.portal.example/?startfrom=h5_client");
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(content_url);
        context.startActivity(intent);

    }


    //拉起爱奇艺影音的游戏中心
    public static void launchGameCenter(Activity activity) {
        //未安装爱奇艺影音时打开网页版
        if (!isQiyiVideoInstalled(activity)) {
            // Without the app installed, the web portal opens in a browser instead and no deep
            // link is tried.
            openGameSite(activity);
            return;
        }
        try {
            // The payload is a JSON object whose biz_extend_params field is a string that carries
            // the portal URL.
            String params = "{\"biz_params\":{\"biz_sub_id\":\"3\",\"biz_extend_params\":\"{\u03b2h5url\u03b2:\u03b2" +
                    "http://h5.portal.example/?startfrom=h5_client\u03b2}\",\"biz_statistics\":\"\"}}";
            // The payload is URL-encoded twice, so a single decoding of the query still leaves
            // encoded text in pluginParams. The resulting URI is sent as an ACTION_VIEW intent.
            String url = "iqiyi://mobile/register_business/game?pluginParams=" + URLEncoder.encode(URLEncoder.encode(params, "UTF-8"), "UTF-8");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Encoding errors and a failed startActivity both land here and are only logged.
            Logger.error("lanchGameCenter", "game sdk launch gamecenter H5 game center error:" + e.getMessage());
        }

    }

    //拉起爱奇艺影音的游戏中心并打开指定H5地址
    public static void launchGameCenterH5(Context context, String h5url) {
        //未安装爱奇艺影音时打开网页版
        if (!isQiyiVideoInstalled(context)) {
            openGameSite(context);
        }
        try {
            // Same payload as launchGameCenter, with the caller's h5url in place of the fixed
            // portal URL; h5url is inserted as is, before the two encodings.
            String params = "{\"biz_params\":{\"biz_sub_id\":\"3\",\"biz_extend_params\":\"{\u03b2h5url\u03b2:\u03b2" +
                    h5url +
                    "\u03b2}\",\"biz_statistics\":\"\"}}";
            String url = "iqiyi://mobile/register_business/game?pluginParams=" + URLEncoder.encode(URLEncoder.encode(params, "UTF-8"), "UTF-8");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("lanchGameCenter", "game sdk launch gamecenter H5 game center error:" + e.getMessage());
        }
    }

    public static void  showNeedWxDialog(final Activity activity){

        View mView = activity.getLayoutInflater().inflate(R.layout.layout_need_wx,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(mView);
        final AlertDialog dialog = builder.create();
        // Not cancelable, so back presses and outside taps are ignored; only the confirm button
        // dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_4D000000);
        TextView tvConfirm = mView.findViewById(R.id.btn_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The width is set only after show(), once the window exists with its default attributes,
        // and is then written back so the dialog is 325dp wide.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        p.width = dpToPx(activity, 325);
        dialog.onWindowAttributesChanged(p);
        dialogWindow.setAttributes(p);
    }

    /**
     * Shows the exit dialog; each button reports its own event code before it acts.
     */
    public static void showExitDialog(final Activity activity, final WebView webView) {

        View mView = activity.getLayoutInflater().inflate(R.layout.layout_exit,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(mView);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_4D000000);

        ImageView iv_close = mView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only reports and dismisses; the page stays where it is.
                StatsReporter.getInstance().reportExitDialog(activity, CLOSE_EXIT_DIALOG, false);
                dialog.dismiss();
            }
        });

        TextView tv_exit = mView.findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The history check runs later on the WebView's UI thread, after the dialog has
                // been dismissed.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null && webView.canGoBack()) {
                            WebBackForwardList list = webView.copyBackForwardList();
                            if (list != null && list.getSize() > 0) {
                                // Steps back as many entries as the current index, which reaches the
                                // first page wherever in the history the current page stands.
                                webView.goBackOrForward(-list.getCurrentIndex());
                                // false is reported when the WebView rewinds to its first page,
                                // and true when there was no history to step back through.
                                StatsReporter.getInstance().reportExitDialog(activity, CONFIRM_EXIT, false);
                            } else {
                                StatsReporter.getInstance().reportExitDialog(activity, CONFIRM_EXIT, true);
                            }
                        } else {
                            StatsReporter.getInstance().reportExitDialog(activity, CONFIRM_EXIT, true);
                        }
                    }
                });

            }
        });

        TextView tv_more_game = mView.findViewById(R.id.tv_more_game);
        tv_more_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reported before launching, with true as the flag.
                StatsReporter.getInstance().reportExitDialog(activity, MORE_GAME, true);
                launchGameCenter(activity);
                // The dialog and the activity close 1000 ms later on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        activity.finish();
                    }
                }, 1000);

            }
        });
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        p.width = dpToPx(activity, 325);
        dialog.onWindowAttributesChanged(p);
        dialogWindow.setAttributes(p);
        // The show event is reported last, after the dialog is displayed and sized.
        StatsReporter.getInstance().reportExitDialog(activity, SHOW_EXIT_DIALOG, false);
    }


    public static void dismissDialog(Dialog dialog) {
        try {
            // Dismisses only a dialog that still has a window and is showing; anything thrown is
            // swallowed.
            if (dialog != null && dialog.getWindow()!=null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 325dp at density 1.5 gives
        // 487.5 + 0.5 = 488px.
        return (int) (dpValue * scale + 0.5f);
    }

}
