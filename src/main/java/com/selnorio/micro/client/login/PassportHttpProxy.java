/*
 * Serves every HTTP request from the passport SDK by sending its parameters as a GET to one fixed
 * login endpoint. The JSON reply is parsed by LoginResponseParser, and the result goes to the
 * request's callback: the LoginResponse on success, and onFailed on a network error, a null parse
 * or an exception.
 */
package com.selnorio.micro.client.login;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.IHttpProxy;
import com.iqiyi.passportsdk.model.UserInfo;
import com.selnorio.micro.client.net.ExceptionHandle;
import com.selnorio.micro.client.net.HttpCallback;
import com.selnorio.micro.client.net.NetworkHelper;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class PassportHttpProxy implements IHttpProxy {
    /**
     * Every request goes to baseUrl plus loginPath, whatever the HttpRequest itself describes.
     */
    public static String baseUrl = "https://passport.iqiyi.com/";
    public static String loginPath = "apis/user/opt_login.action";

    @Override
    public <T> void request(final HttpRequest httpRequest) {
        // Name/value pairs are flattened into a map, so a repeated name keeps only its last value.
        HashMap<String, String> params = new HashMap<>();
        if (httpRequest.getNameValuePairs() != null) {
            List<NameValuePair> nameValuePairs = httpRequest.getNameValuePairs();
            for (NameValuePair nameValuePair : nameValuePairs) {
                params.put(nameValuePair.getName(), nameValuePair.getValue());
            }
        }
        NetworkHelper.requestGet(baseUrl + loginPath, params, new HttpCallback<JSONObject>() {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {
                // Requests without a callback have their result dropped on both paths.
                if (httpRequest.getCallback() != null) {
                    httpRequest.getCallback().onFailed(responseThrowable);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (httpRequest.getCallback() != null) {
                    try {
                        // Always parsed as an opt-login reply; a null result, meaning unusable
                        // JSON or a missing login_userinfo, is reported as onFailed(null).
                        LoginResponseParser parser = new LoginResponseParser(LoginResponseParser.ACTION_OPT_LOGIN);
                        UserInfo.LoginResponse obj = parser.parse(response);
                        if (obj != null){
                            httpRequest.getCallback().onSuccess(obj);
                        } else {
                            httpRequest.getCallback().onFailed(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        httpRequest.getCallback().onFailed(null);
                    }
                }
            }
        });
    }
}
