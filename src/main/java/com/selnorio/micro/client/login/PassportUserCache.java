/*
 * In-memory user cache for the passport SDK that keeps only the auth cookie and user id from the
 * last saved login. PassportManager clears it before each login and reads the cookie after
 * success; nothing is persisted, and load always hands back an empty UserInfo.
 */
package com.selnorio.micro.client.login;

import com.iqiyi.passportsdk.external.UserCache;
import com.iqiyi.passportsdk.model.UserInfo;

public class PassportUserCache implements UserCache {

    static final String SHARED_PREFERENCES_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    static final String CACHED_USER_KEY = "com.iqiyi.passportsdk.CachedUser";

    private static PassportUserCache instance;

    /**
     * Both start as "" and return to "" on clear, never null after a clear.
     */
    private String cookie = "";
    private String userId = "";

    /**
     * Lazily created singleton with no locking, shared by PassportManager and the SDK config.
     */
    public static PassportUserCache getInstance() {
        if (instance == null) {
            instance = new PassportUserCache();
        }

        return instance;
    }

    private PassportUserCache() {

    }

    public void clear() {
        cookie = "";
        userId = "";
    }

    @Override
    public UserInfo load() {
        // Nothing is restored from storage; each call returns a new, empty UserInfo.
        return new UserInfo();
    }

    @Override
    public void save(UserInfo user) {
        // Assumes the user has a login response; the cookie comes from its cookie_qencry, which
        // LoginResponseParser fills from authcookie.
        cookie = user.getLoginResponse().cookie_qencry;
        userId = user.getLoginResponse().getUserId();
    }

    public String getCookie() {
        return cookie;
    }


}
