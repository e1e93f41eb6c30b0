/*
 * Receives the callback intents that the WeChat SDK sends back, and turns a share result into a
 * toast and a notification. Both onCreate and onNewIntent store the intent and then rebuild and
 * register the API object, whose handleIntent dispatches to onReq or onResp. onResp handles only
 * send-message responses and then finishes the activity; a failure in handleIntent finishes it
 * too.
 */
package com.selnorio.micro.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnorio.micro.client.iqibai.wwjbox.R;
import com.velreren.share.config.ShareConstants;
import com.velreren.share.util.ShareToast;
import com.velreren.share.model.ShareResultNotifier;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 *  微信分享结果回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity: ";

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Routes the launch intent through the same path as later intents.
		onNewIntent(getIntent());
	}

	private void registerWxApi() {
		wxApi = WXAPIFactory.createWXAPI(this, ShareConstants.WX_APP_ID, true);
		wxApi.registerApp(ShareConstants.WX_APP_ID);
		try {
			wxApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because registerWxApi reads getIntent() and would otherwise
		// handle the old intent.
		setIntent(intent);
		registerWxApi();
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only share responses produce a toast and a result. Every response finishes the
		// activity.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			handleShareResult(resp);
		}
		finish();
	}

	/**
	 * ERR_OK maps to success and ERR_USER_CANCEL to cancel; every other code counts as failed.
	 */
	private void handleShareResult(BaseResp resp) {
		String result;
		int toast;
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "success";
				toast = R.string.sns_share_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "cancel";
				toast = R.string.sns_share_cancel;
				break;
			default:
				result = "failed";
				toast = R.string.sns_share_fail;
				break;
		}
		ShareToast.show(getString(toast));
		ShareResultNotifier.getInstance().notifyResult(result);
	}
}
