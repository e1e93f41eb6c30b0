// Stand-in for the falcon web engine SDK: wraps the system request, not the real renderer.
package com.iqiyi.falcon.webkit;

public class WebResourceRequest {
    private final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }
}
