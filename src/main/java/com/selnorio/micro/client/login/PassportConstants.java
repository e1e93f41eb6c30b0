/*
 * Supplies the fixed values and device identifiers that the passport SDK asks for through
 * ConstantsGetter. Identifiers come from DeviceIds using the SDK's application context, so they
 * are available only after the SDK has been initialized. Several optional values are returned
 * empty, and the qdsc signature is delegated to Qidun.
 */
package com.selnorio.micro.client.login;

import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.external.ConstantsGetter;
import com.selnorio.micro.client.config.DeviceIds;
import com.velreren.qidun.Qidun;

import java.util.HashMap;
import java.util.Map;

/**
 * [常量获取类]
 */
public class PassportConstants implements ConstantsGetter {
    /**
     * 中文简体版 agentType
     */
    public final static String IQIYI_AGENT_TYPE_VAL_CN = "72";
    /**
     * PTID和PLATFORM_CODE多版本通用
     */
    public final static String PTID_VAL_CN = "02023081010000000000";
    /**
     * RSA modulus as a decimal string, returned as is by getRSAModulus.
     */
    private final static String MODULUS_IQIYI = "8983556970082806072261113298370959076142893170423488416059191100210358114802049032983889493302173157165863643606239492524847800665553743035328512591065037";

    public PassportConstants() {

    }

    @Override
    public String getAgentType() {
        return IQIYI_AGENT_TYPE_VAL_CN;
    }

    @Override
    public String getPlatformCode() {
        return PTID_VAL_CN;
    }

    @Override
    public String getDeviceId() {
        return DeviceIds.getDeviceId(Passport.getApplicationContext());
    }

    @Override
    public String getLang() {
        return "zh_CN";
    }

    @Override
    public String getApp_lm() {
        return "cn";
    }

    @Override
    public String getRSAModulus() {
        return MODULUS_IQIYI;
    }

    @Override
    public String getDid() {
        // Did, key, dfp and envinfo are all supplied as empty strings.
        return "";
    }

    @Override
    public String getKey() {
        return "";
    }

    @Override
    public String getNewDeviceId() {
        // getNewDeviceId and getQyidv2 both return the same stored device id.
        return DeviceIds.getStoredDeviceId(Passport.getApplicationContext());
    }

    @Override
    public String getIMEI() {
        return DeviceIds.getImei(Passport.getApplicationContext());
    }

    @Override
    public String getMacAddress() {
        return DeviceIds.getMacAddress(Passport.getApplicationContext());
    }

    @Override
    public String getOpenUDID() {
        return DeviceIds.getFallbackDeviceId(Passport.getApplicationContext());
    }

    @Override
    public String getQdsc(String sigString) {
        // A new Qidun instance is made on each call, and the signature string is passed with the
        // SDK context and an empty third argument.
        Qidun qidun = new Qidun();
        return qidun.qdc(Passport.getApplicationContext(), sigString, "");
    }

    @Override
    public String getDfp() {
        return "";
    }

    @Override
    public String getEnvinfo() {
        return "";
    }

    @Override
    public String getQyidv2() {
        return DeviceIds.getStoredDeviceId(Passport.getApplicationContext());
    }

    @Override
    public Pair<String, String> getGPSInfo() {
        // No location is supplied: both parts of the pair are empty strings.
        String latitude = "";
        String longitude = "";
        return Pair.create(latitude, longitude);
    }

    @Override
    public Map<String, String> getNetworkSecurityParams() {
        // A new, empty, mutable map is returned on every call.
        return new HashMap<String, String>();
    }
}
