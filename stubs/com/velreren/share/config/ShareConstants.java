// Stand-in for the velreren share module (another library): its WeChat settings.
package com.velreren.share.config;

public class ShareConstants {
    public static final String WX_APP_ID = "wx0000000000000000";
}
