// Stand-in for the passport sign-in SDK: result of registering the game's sign.
package com.iqiyi.passportsdk.interflow.callback;

public interface GameRegisterSignCallback {

    void onSuccess();

    void onFail(String reason);
}
