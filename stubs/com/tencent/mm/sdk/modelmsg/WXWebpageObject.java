// Stand-in for WeChat's open SDK (another program): a web page as the shared media.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
