// Stand-in for the passport sign-in SDK: result of a passport request.
package com.iqiyi.passportsdk.register;

public interface RequestCallback {

    void onSuccess();

    void onFailed(String code, String failMsg);

    void onNetworkError();
}
