// Stand-in for the falcon web engine SDK: a FrameLayout around one android.webkit.WebView (its only child), not the real renderer.
package com.iqiyi.falcon.webkit;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    android.webkit.WebView systemWebView() {
        return webView;
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(webView.getSettings());
        }
        return settings;
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void reload() {
        webView.reload();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public WebBackForwardList copyBackForwardList() {
        android.webkit.WebBackForwardList list = webView.copyBackForwardList();
        return list == null ? null : new WebBackForwardList(list);
    }

    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void destroy() {
        webView.destroy();
    }

    public void setWebViewClient(final WebViewClient client) {
        final WebView view = this;
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onReceivedError(android.webkit.WebView v, android.webkit.WebResourceRequest request,
                    android.webkit.WebResourceError error) {
                client.onReceivedError(view, new WebResourceRequest(request), new WebResourceError(error));
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView v, android.webkit.WebResourceRequest request,
                    android.webkit.WebResourceResponse response) {
                client.onReceivedHttpError(view, new WebResourceRequest(request), new WebResourceResponse(response));
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler handler,
                    SslError error) {
                client.onReceivedSslError(view, new SslErrorHandler(handler), error);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, android.webkit.WebResourceRequest request) {
                Uri url = request.getUrl();
                return client.shouldOverrideUrlLoading(view, url == null ? null : url.toString());
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        final WebView view = this;
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View customView, android.webkit.WebChromeClient.CustomViewCallback callback) {
                client.onShowCustomView(customView, callback == null ? null : callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public void onCloseWindow(android.webkit.WebView window) {
                client.onCloseWindow(view);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> callback,
                    android.webkit.WebChromeClient.FileChooserParams params) {
                return client.onShowFileChooser(view, callback == null ? null : callback::onReceiveValue,
                        new WebChromeClient.FileChooserParams(params));
            }
        });
    }
}
