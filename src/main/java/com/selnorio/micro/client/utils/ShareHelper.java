/*
 * Shares a web page link to a single WeChat chat through the IWXAPI SDK and turns share events
 * into StatsReporter share reports tagged "wx". shareWeb reports the button press before sending;
 * init installs the ShareResultNotifier listener that later maps the returned result text to a
 * success, fail or cancel report. isShareSupported lets callers check for the installed client
 * first.
 */
package com.selnorio.micro.client.utils;

import android.content.Context;

import com.selnorio.micro.client.MyApp;
import com.selnorio.micro.client.config.StatsReporter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velreren.share.config.ShareConstants;
import com.velreren.share.model.ShareResultNotifier;

/**
 * Shares web pages to WeChat and reports the click and the result under share_qd "wx".
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";
    private static final String QD_WX = "wx";

    /**
     * Maps the result WXEntryActivity hands to ShareResultNotifier to a share report; any other
     * result is only logged.
     */
    public static void init() {
        ShareResultNotifier.getInstance().setListener(new ShareResultNotifier.ShareResultListener() {
            @Override
            public void onShareResult(String result) {
                Logger.debug(TAG, "share result is " + result);
                // Results are compared exactly, so "Success" or null falls through to the error
                // log and sends no report.
                if ("success".equals(result)) {
                    StatsReporter.getInstance().reportShare(MyApp.getApplication(), QD_WX, StatsReporter.SHARE_SUCCESS);
                } else if ("failed".equals(result)) {
                    StatsReporter.getInstance().reportShare(MyApp.getApplication(), QD_WX, StatsReporter.SHARE_FAIL);
                } else if ("cancel".equals(result)) {
                    StatsReporter.getInstance().reportShare(MyApp.getApplication(), QD_WX, StatsReporter.SHARE_CANCEL);
                } else {
                    Logger.error(TAG, "unknown share result " + result);
                }
            }
        });
    }

    public static void shareWeb(Context context, String title, String des, String imgUrl, String url) {
        // The press is reported before the request is built, so it is counted even when sendReq
        // fails.
        StatsReporter.getInstance().reportShare(context, QD_WX, StatsReporter.SHARE_BTN);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = des;
        msg.thumbUrl = imgUrl;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each share a transaction tag that differs from
        // earlier ones.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a single chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // A new API object is created and registered with ShareConstants.WX_APP_ID on every share;
        // the true argument turns on the SDK's signature check of the installed client.
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WX_APP_ID, true);
        api.registerApp(ShareConstants.WX_APP_ID);
        // A false return is only logged; no SHARE_FAIL report follows it.
        if (!api.sendReq(req)) {
            Logger.error(TAG, "sendReq to weixin failed");
        }
    }

    public static boolean isShareSupported() {
        // Uses the application context, so it can be called without an activity.
        return Utils.isWeixinInstalled(MyApp.getApplication());
    }
}
