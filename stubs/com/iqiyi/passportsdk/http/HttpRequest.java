// Stand-in for the passport sign-in SDK: a passport request handed to the app's HTTP proxy.
package com.iqiyi.passportsdk.http;

import org.apache.http.NameValuePair;

import java.util.List;

public class HttpRequest<T> {

    /** Hears the parsed reply, or a failure (whose argument may be null). */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFailed(Object error);
    }

    private final List<NameValuePair> nameValuePairs;
    private final Callback<T> callback;

    public HttpRequest(List<NameValuePair> nameValuePairs, Callback<T> callback) {
        this.nameValuePairs = nameValuePairs;
        this.callback = callback;
    }

    public List<NameValuePair> getNameValuePairs() {
        return nameValuePairs;
    }

    public Callback<T> getCallback() {
        return callback;
    }
}
