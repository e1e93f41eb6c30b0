// Stand-in for WeChat's open SDK (another program): the request and response types it names.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    /** Type of a share request and of WeChat's response to it. */
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
