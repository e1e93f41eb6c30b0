// Stand-in for the passport sign-in SDK: login state callback set by the app.
package com.iqiyi.passportsdk.external;

public interface PassportCallback {

    void onLogin();

    void onLoginUserInfoChanged();

    void onLogout();
}
