/*
 * Derives device identifiers. getDeviceId tries the IMEI, then an MD5 of the wlan0 MAC address,
 * then QyIdUtils, and keeps the first non-empty result in a static cache for the life of the
 * process. getStoredDeviceId builds a separate identifier: the upper-cased MD5 of IMEI, Android ID
 * and MAC joined by "_", with "0" for any missing part. It is persisted under "deviceid" in the
 * "SETTING" preferences, so later launches reuse it without recomputing. md5 is the shared
 * lowercase-hex digest helper for both paths.
 */
package com.selnorio.micro.client.config;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selnorio.micro.client.MyApp;
import com.selnorio.micro.client.utils.Logger;
import com.selnorio.micro.client.utils.SharedPrefs;

import org.velreren.context.device.QyIdUtils;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class DeviceIds {
    /**
     * Not synchronized. If the fallback source returns an empty value, nothing is cached and the
     * whole chain runs again on the next call.
     */
    private static String cachedDeviceId;
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            // getImei is called a second time to fetch the value it has just checked, so the
            // system query runs twice.
            if (!TextUtils.isEmpty(getImei(context))) {
                cachedDeviceId = getImei(context);
            } else if (!TextUtils.isEmpty(getMacHash(context))) {
                cachedDeviceId = getMacHash(context);
            } else {
              cachedDeviceId = getFallbackDeviceId(context);
            }
        }
        return cachedDeviceId;
    }

    public static String getFallbackDeviceId(Context context) {
        return QyIdUtils.getQyId(context);
    }

    public static String getImei(Context context) {
        // A null context falls back to the application context, so the IMEI lookup can run without
        // a caller-supplied context.
        Context tmpContext = context == null ? MyApp.getApplication().getApplicationContext() : context;
        TelephonyManager telephonyManager = (TelephonyManager) tmpContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId="";
        try {
            // The catch covers exceptions such as a SecurityException when phone-state permission
            // is absent; the result then stays "". A null return from the platform passes through
            // unchanged.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getMacHash(Context context) {
        // Returning null when there is no MAC lets getDeviceId's isEmpty check move on to the
        // fallback identifier.
        return TextUtils.isEmpty(getMacAddress(context)) ? null : md5(getMacAddress(context));
    }


    public static String getAndroidId(Context context) {
        // String concatenation turns a null setting into the text "null", so this never returns
        // null or empty.
        return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        String res = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0 is used. A null hardware address ends the search,
                // leaving res null.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        break;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X on a byte prints two uppercase hex digits even for negative bytes.
                        // For example, bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon
                        // is removed below to give "0A:FF".
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    res = res1.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields null both when no address was found and when an
            // exception was caught.
            return TextUtils.isEmpty(res) ? null : res;
        }
    }

    public static String getStoredDeviceId(Context context) {
        // A previously stored id short-circuits everything below, so the value stays fixed across
        // launches even if the device inputs change.
        String deviceId = SharedPrefs.getInstance(context, "SETTING").getString("deviceid");
        if (TextUtils.isEmpty(deviceId)) {
            String imei = getImei(context);
            String android = getAndroidId(context);
            String mac = getMacAddress(context);
            imei = TextUtils.isEmpty(imei) ? "0" : imei;
            android = TextUtils.isEmpty(android) ? "0" : android;
            mac = TextUtils.isEmpty(mac) ? "0" : mac;
            // Example: no IMEI, Android ID "abc" and MAC "0A:FF" hash the text "0_abc_0A:FF"; the
            // 32 hex digits are then upper-cased.
            deviceId = md5(imei + "_" + android + "_" + mac).toUpperCase();
            SharedPrefs.getInstance(context, "SETTING").putString("deviceid", deviceId);
        }

        Logger.debug("getMd5H5DeviceId", "deviceId is " + deviceId);
        return deviceId;
    }

    public static String md5(String string) {
        String result = "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            m.update(string.getBytes()); //更新MD5计算所用的摘要信息
            byte s[] = m.digest(); //获得MD5摘要算法的byte数组
            StringBuffer messageDigest = new StringBuffer();
            for (int i = 0; i < s.length; i++) {
                // Masking with 0xff maps the signed byte to 0–255. Values up to 15 get a leading
                // zero, so 10 becomes "0a" and the digest is always 32 characters.
                int intValue = s[i] & 0xff;
                String hexString = Integer.toHexString(intValue);
                if (intValue <= 0xf) {    //针对java中转换十进制成hex进行的处理
                    hexString = "0" + hexString;
                }
                messageDigest.append(hexString);
            }
            result = messageDigest.toString(); //获得摘要信息字符串
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
