// Stand-in for the passport sign-in SDK: where signed-in user info is kept.
package com.iqiyi.passportsdk.external;

import com.iqiyi.passportsdk.model.UserInfo;

public interface UserCache {

    UserInfo load();

    void save(UserInfo user);
}
