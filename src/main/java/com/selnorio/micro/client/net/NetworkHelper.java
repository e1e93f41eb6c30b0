/*
 * Provides two static helpers: one sends a GET request and one labels the current connection type.
 * requestGet marks the callback as not a POST, appends the parameter map to the URL with UTF-8
 * encoding, and passes both to the shared HttpRequester instance. getNetworkType reads the
 * NetworkInfo it is given, or the active one from the application's ConnectivityManager when it
 * gets null. It returns a short label: unknown, wifi, a mobile generation, or the platform's
 * subtype name.
 */
package com.selnorio.micro.client.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.selnorio.micro.client.MyApp;
import com.selnorio.micro.client.utils.Utils;

import java.util.HashMap;

public class NetworkHelper {

    /**
     * These equal the first two labels that getNetworkType returns, so callers can compare its
     * result against them.
     */
    public static final String Net_UnKnown = "unknown";
    public static final String Net_Wifi = "wifi";

    public static void requestGet(String url, HashMap<String, String> params, HttpCallback jsonHttpResponseHandler) {
        // The flag is set before the request is handed off, so the handler is already marked as a
        // GET when HttpRequester receives it.
        jsonHttpResponseHandler.isPost = false;
        url = Utils.buildUrlWithParams(url, params, "UTF-8");
        HttpRequester.getInstance().get(url, jsonHttpResponseHandler);
    }

    public static String getNetworkType(NetworkInfo networkInfo) {
        // Index 0 is the default result. It is returned when there is no application context or no
        // connection, and for any connected type other than wifi or mobile.
        String[] strArr = new String[]{"unknown", "wifi", "2G", "3G", "4G"};
        ConnectivityManager connectivityManager;
        String str = strArr[0];
        if (networkInfo == null) {
            Context applicationContext = MyApp.getApplication();
            if (applicationContext == null) {
                return str;
            }
            // A null argument means the active network is checked.
            connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected) {
            return str;
        }
        int type = networkInfo.getType();
        int subtype = networkInfo.getSubtype();
        String subtypeName = networkInfo.getSubtypeName();
        if (type == ConnectivityManager.TYPE_WIFI) {
            str = strArr[1];
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes are grouped by generation. For example, NETWORK_TYPE_HSPAP falls in
            // the second group and returns "3G". A subtype that is not listed returns the subtype
            // name from the NetworkInfo instead.
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    str = strArr[2];
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    str = strArr[3];
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    str = strArr[4];
                    break;
                default:
                    str = subtypeName;
                    break;
            }
        }
        return str;
    }

}
