// Stand-in for WeChat's open SDK (another program): talks to WeChat ("com.tencent.mm") through intents.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * sendReq starts WeChat with an ACTION_SEND intent (type text/plain, package WECHAT_PACKAGE)
 * carrying the EXTRA_* request fields below. WeChat answers by starting the caller's
 * wxapi.WXEntryActivity with EXTRA_RESP_TYPE and EXTRA_RESP_ERRCODE (both ints, e.g.
 * ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX and BaseResp.ErrCode.ERR_OK); handleIntent turns those into onResp.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static final String EXTRA_APP_ID = "_wxapi_app_id";
    public static final String EXTRA_CALLER_PACKAGE = "_wxapi_caller_package";
    public static final String EXTRA_REQ_TYPE = "_wxapi_req_type";
    public static final String EXTRA_TRANSACTION = "_wxapi_transaction";
    public static final String EXTRA_SCENE = "_wxapi_scene";
    public static final String EXTRA_TITLE = "_wxapi_title";
    public static final String EXTRA_DESCRIPTION = "_wxapi_description";
    public static final String EXTRA_THUMB_URL = "_wxapi_thumb_url";
    public static final String EXTRA_WEBPAGE_URL = "_wxapi_webpage_url";

    public static final String EXTRA_RESP_TYPE = "_wxapi_resp_type";
    public static final String EXTRA_RESP_ERRCODE = "_wxapi_resp_errcode";

    /**
     * checkSignature is ignored in this stub, so it never checks WeChat's signing certificate. In
     * WeChat's open SDK, passing true makes the API verify the installed WeChat app's signature
     * before talking to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private static final String TAG = "WXApi";
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || !intent.hasExtra(EXTRA_RESP_TYPE) || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, 0);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "WeChat is not installed");
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(WECHAT_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_APP_ID, appId);
            intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
            intent.putExtra(EXTRA_REQ_TYPE, req.getType());
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                SendMessageToWX.Req sendReq = (SendMessageToWX.Req) req;
                intent.putExtra(EXTRA_SCENE, sendReq.scene);
                intent.putExtra(EXTRA_TITLE, sendReq.message.title);
                intent.putExtra(EXTRA_DESCRIPTION, sendReq.message.description);
                intent.putExtra(EXTRA_THUMB_URL, sendReq.message.thumbUrl);
                if (sendReq.message.mediaObject instanceof WXWebpageObject) {
                    intent.putExtra(EXTRA_WEBPAGE_URL, ((WXWebpageObject) sendReq.message.mediaObject).webpageUrl);
                }
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "start WeChat failed: " + e);
                return false;
            }
        }
    }
}
