/*
 * Reads the channel name from the application's manifest meta-data and returns it as text, falling
 * back to a default on any failure.
 */
package com.selnorio.micro.client.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.selnorio.micro.client.utils.Logger;

public class ChannelHelper {

    /**
     * Reads the CHANNEL_ID meta-data of the application; "" when it is missing or unreadable.
     */
    public static String getChannel(Context context) {
        // Starting with the default means every failure path, whether a missing key, no meta-data
        // or an exception, returns the same value.
        String channel = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("CHANNEL_ID");
                if (value != null) {
                    // String.valueOf keeps non-string meta-data usable: a manifest value written
                    // as the number 1001 comes back as an Integer and becomes "1001".
                    channel = String.valueOf(value);
                }
            }
        } catch (Exception e) {
            // Catching Exception broadly means a NameNotFoundException or any other failure is
            // only logged.
            Logger.error("getChannel", "read channel error:" + e);
        }
        return channel;
    }
}
