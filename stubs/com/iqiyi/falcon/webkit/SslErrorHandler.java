// Stand-in for the falcon web engine SDK: wraps the system SSL error handler, not the real renderer.
package com.iqiyi.falcon.webkit;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
