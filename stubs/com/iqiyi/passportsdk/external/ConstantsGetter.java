// Stand-in for the passport sign-in SDK: the constants and device values the app supplies.
package com.iqiyi.passportsdk.external;

import android.support.v4.util.Pair;

import java.util.Map;

public interface ConstantsGetter {

    String getAgentType();

    String getPlatformCode();

    String getDeviceId();

    String getLang();

    String getApp_lm();

    String getRSAModulus();

    String getDid();

    String getKey();

    String getNewDeviceId();

    String getIMEI();

    String getMacAddress();

    String getOpenUDID();

    /** Signs sigString. */
    String getQdsc(String sigString);

    String getDfp();

    String getEnvinfo();

    String getQyidv2();

    /** Latitude and longitude. */
    Pair<String, String> getGPSInfo();

    Map<String, String> getNetworkSecurityParams();
}
