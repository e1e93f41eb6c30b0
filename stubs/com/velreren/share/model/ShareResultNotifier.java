// Stand-in for the velreren share module (another library): passes share results to one listener.
package com.velreren.share.model;

public class ShareResultNotifier {
    private static volatile ShareResultNotifier instance;
    private ShareResultListener listener;

    private ShareResultNotifier() {}

    public static ShareResultNotifier getInstance() {
        if (instance == null) {
            synchronized (ShareResultNotifier.class) {
                if (instance == null) {
                    instance = new ShareResultNotifier();
                }
            }
        }
        return instance;
    }

    public interface ShareResultListener {
        void onShareResult(String result);
    }

    public void setListener(ShareResultListener listener) {
        this.listener = listener;
    }

    public void notifyResult(String result) {
        if (listener != null) {
            listener.onShareResult(result);
        }
    }
}
