// Stand-in for the passport sign-in SDK: the app-supplied transport for passport requests.
package com.iqiyi.passportsdk.http;

public interface IHttpProxy {

    /**
     * Sends the request and answers through its callback. The parameter is raw to match the
     * app's implementation.
     */
    @SuppressWarnings("rawtypes")
    <T> void request(HttpRequest httpRequest);
}
