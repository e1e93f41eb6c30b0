// Stand-in for the passport sign-in SDK: result of asking the platform app for a token.
package com.iqiyi.passportsdk.interflow.callback;

public interface GetInterflowTokenCallback {

    void onGetInterflowToken(String interflowToken);

    void onFail();
}
