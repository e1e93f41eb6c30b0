// Stand-in for the falcon web engine SDK: wraps the system history list, not the real renderer.
package com.iqiyi.falcon.webkit;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    public WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    public int getSize() {
        return list.getSize();
    }

    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }
}
