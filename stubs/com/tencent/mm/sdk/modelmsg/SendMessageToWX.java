// Stand-in for WeChat's open SDK (another program): the request that shares a message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    /**
     * Request and response type of a share; WXEntryActivity handles responses of this type.
     */
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
