package com.selnorio.micro.client.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selnorio.micro.client.MyApp;
import com.selnorio.micro.client.utils.Utils;

import java.util.HashMap;

public class NetworkHelper {

    public static final String Net_UnKnown = "unknown";
    public static final String Net_Wifi = "wifi";

    /**
     * isPost is cleared before the request goes out, and params are appended to the URL as a UTF-8
     * query.
     */
    public static void requestGet(String url, HashMap<String, String> params, HttpCallback jsonHttpRespopnseHandler) {
        jsonHttpRespopnseHandler.isPost = false;
        url = Utils.buildUrlWithParams(url, params, "UTF-8");
        HttpRequester requester = HttpRequester.getInstance();
        requester.get(url, jsonHttpRespopnseHandler);
    }

    /**
     * Returns "unknown" when no info is available, nothing is connected, or the type is neither
     * Wi-Fi nor mobile.
     */
    public static String getNetworkType(NetworkInfo networkInfo) {
        String[] strArr = new String[]{"unknown", "wifi", "2G", "3G", "4G"};
        ConnectivityManager connectivityManager;
        String str = strArr[0];
        if (networkInfo == null) {
            Context applicationContext = MyApp.getApplication();
            if (applicationContext == null) {
                return str;
            }
            // "connectivity" is Context.CONNECTIVITY_SERVICE. A null argument means the active
            // network is checked.
            connectivityManager = (ConnectivityManager) applicationContext.getSystemService("connectivity");
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        boolean isConnected = (networkInfo == null || !networkInfo.isConnected()) ? false : true;
        if (!isConnected) {
            return str;
        }
        int type = networkInfo.getType();
        int subtype = networkInfo.getSubtype();
        String subtypeName = networkInfo.getSubtypeName();
        // 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE.
        if (type == 1) {
            str = strArr[1];
        } else if (type == 0) {
            // Subtypes are TelephonyManager network types. For example, 1 (GPRS) gives "2G", 8
            // (HSDPA) gives "3G" and 13 (LTE) gives "4G".
            switch (subtype) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    str = strArr[2];
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    str = strArr[3];
                    break;
                case 13:
                    str = strArr[4];
                    break;
                default:
                    // Unlisted subtypes report the system's subtype name instead of a fixed label.
                    str = subtypeName;
                    break;
            }
        }
        return str;
    }

}
