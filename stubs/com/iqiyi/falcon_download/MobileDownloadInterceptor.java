// Stand-in for the falcon web engine SDK: asks the app before a kernel download on mobile data.
package com.iqiyi.falcon_download;

public interface MobileDownloadInterceptor {
    boolean onMobileNetworkDownload(int networkType, String downloadUrl, long fileLength, DownloadDelegate delegate);

    interface DownloadDelegate {
        void continueDownload();
    }
}
