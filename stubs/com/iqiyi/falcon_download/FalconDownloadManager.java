// Stand-in for the falcon web engine SDK: kernel download manager that only keeps the interceptor, not the real one.
package com.iqiyi.falcon_download;

import android.content.Context;

public class FalconDownloadManager {
    private static final FalconDownloadManager INSTANCE = new FalconDownloadManager();

    private MobileDownloadInterceptor interceptor;

    private FalconDownloadManager() {
    }

    public static FalconDownloadManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setMobileDownloadInterceptor(MobileDownloadInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
