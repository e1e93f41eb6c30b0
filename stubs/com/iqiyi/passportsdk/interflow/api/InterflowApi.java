// Stand-in for the passport sign-in SDK: login with a token from the platform app.
package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.external.ConstantsGetter;
import com.iqiyi.passportsdk.external.UserCache;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public final class InterflowApi {

    /** Reply code of a successful login. */
    public static final String CODE_OK = "A00000";

    private InterflowApi() {
    }

    /**
     * Sends token, agenttype, ptid, device_id, qyidv2 and qd_sc (the getter's signature of the
     * others, joined as name=value&...) through the configured proxy. A reply with code A00000 is
     * saved to the configured cache before cb.onSuccess; another code gives cb.onFailed(code,
     * msg); a failed request gives cb.onNetworkError. Throws if Passport.init has not run.
     */
    public static void opt_login(String token, final RequestCallback cb) {
        ConstantsGetter getter = Passport.getGetter();
        final UserCache cache = Passport.getCache();

        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("token", orEmpty(token)));
        pairs.add(new BasicNameValuePair("agenttype", orEmpty(getter.getAgentType())));
        pairs.add(new BasicNameValuePair("ptid", orEmpty(getter.getPlatformCode())));
        pairs.add(new BasicNameValuePair("device_id", orEmpty(getter.getDeviceId())));
        pairs.add(new BasicNameValuePair("qyidv2", orEmpty(getter.getQyidv2())));
        StringBuilder sig = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (sig.length() > 0) {
                sig.append('&');
            }
            sig.append(pair.getName()).append('=').append(pair.getValue());
        }
        pairs.add(new BasicNameValuePair("qd_sc", orEmpty(getter.getQdsc(sig.toString()))));

        HttpRequest.Callback<UserInfo.LoginResponse> callback =
                new HttpRequest.Callback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        if (response == null) {
                            cb.onNetworkError();
                        } else if (CODE_OK.equals(response.code)) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setLoginResponse(response);
                            if (cache != null) {
                                cache.save(userInfo);
                            }
                            cb.onSuccess();
                        } else {
                            cb.onFailed(response.code, response.msg);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        cb.onNetworkError();
                    }
                };
        Passport.getHttpProxy().request(new HttpRequest<>(pairs, callback));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
