// Stand-in for the falcon web engine SDK: result callback, not the real renderer.
package com.iqiyi.falcon.webkit;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
