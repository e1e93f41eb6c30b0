/*
 * Turns a passport login JSON reply into a LoginResponse for the passport SDK. The code, message
 * and a few data fields are copied for every reply, but user and VIP details are filled only when
 * code is "A00000". The action passed to the constructor changes only one thing: for new-device
 * verification, the user data is looked up inside a nested object. PassportHttpProxy uses it with
 * ACTION_OPT_LOGIN, and a null return means the reply could not be used.
 */
package com.selnorio.micro.client.login;

import com.iqiyi.passportsdk.iface.parser.PwdLoginParser;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

/**
 * 登录返回结果的解析器
 */
public class LoginResponseParser extends PwdLoginParser {

    /**
     * Reply codes exposed for callers; parse itself tests only for "A00000".
     */
    public static final String NEWDEVICE_NEED_VERIFY_PHONE = "P00801";
    public static final String NEWDEVICE_NEED_VERIFY_H5 = "P00803";
    public static final String ACCOUNT_PROTECT_NOTINLIST = "P00908";

    public static final String MUST_VERIFY_PHONE = "P00807";
    public static final String NEED_ENTER_VCODE = "P00107";

    /**
     * Chooses the parse branch; of the action constants, only ACTION_VERIFY_NEWDEVICE changes the
     * result.
     */
    private int action = -1;

    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_VERIFY_NEWDEVICE = 1;
    public static final int ACTION_VERIFICATION_PHONE = 2;
    public static final int ACTION_OPT_LOGIN = 3;

    public LoginResponseParser(int action) {
        // The action is kept here as well as in the superclass because parse reads its own copy.
        super(action);
        this.action = action;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject resObj) {

        UserInfo.LoginResponse loginResponse = null;

        try {
            JSONObject userinfo;
            loginResponse = new UserInfo.LoginResponse();
            JSONObject data;

            String code = readString(resObj, "code");
            data = readObj(resObj, "data");
            loginResponse.msg = readString(resObj, "msg", "");
            loginResponse.code = code;
            // With no data object, the response carries only the code and message, even when the
            // code means success.
            if (data == null) {
                return loginResponse;
            }
            // These fields are read whatever the code is, so a non-success reply still carries the
            // token, phone and needcode values that follow-up verification may need.
            loginResponse.token = readString(data, "token", "");
            loginResponse.newdevice_phone = readString(data, "phone", "");
            loginResponse.newdevice_area_code = readString(data, "area_code", "");

            loginResponse.newDeviceBindPhone = readBoolean(data, "guide_to_bind_phone", false);
            loginResponse.need_up_msg = readBoolean(data, "need_up_msg", false);
            loginResponse.recommend_qrcode = readBoolean(data, "recommend_qrcode", false);
            loginResponse.master_device = readString(data, "master_device", "");
            loginResponse.isNeedCode = readInt(data, "needcode", 0);

            if ("A00000".equals(code)) {
                if (action == ACTION_VERIFY_NEWDEVICE) {
                    data = readObj(data, "login_userinfo");
                    // For new-device verification, a success reply without login_userinfo yields
                    // null rather than a partial response.
                    if (data == null) {
                        return null;
                    }
                }

                JSONObject qiyi_vip_info = readObj(data, "qiyi_vip_info");
                userinfo = readObj(data, "userinfo");
                JSONObject vip_guid = readObj(data, "guid");

                loginResponse.insecure_account = readInt(data, "insecure_account");
                // The authcookie lands in cookie_qencry, which is the field PassportUserCache.save
                // later reads as the login cookie.
                loginResponse.cookie_qencry = readString(data, "authcookie");
                loginResponse.setUserId(readString(userinfo, "uid"));
                loginResponse.uname = readString(userinfo, "nickname");
                if (vip_guid != null) {
                    loginResponse.privilege_content = readString(vip_guid, "privilege_content");
                    loginResponse.choose_content = readString(vip_guid, "choose_content");
                    loginResponse.accept_notice = readString(vip_guid, "accept_notice");
                    loginResponse.bind_type = readString(vip_guid, "bind_type");
                }
                loginResponse.phone = readString(userinfo, "phone");
                loginResponse.area_code = readString(userinfo, "area_code");

                loginResponse.email = readString(userinfo, "email");

                loginResponse.icon = readString(userinfo, "icon");
                loginResponse.accountType = readString(userinfo, "accountType");
                if (userinfo != null) {
                    // Email is read again only when the key is present, so an absent key leaves
                    // the value from the line above.
                    if (userinfo.has("email")) loginResponse.email = readString(userinfo, "email");
                }
                loginResponse.edu = readString(userinfo, "edu");
                loginResponse.birthday = readString(userinfo, "birthday");
                loginResponse.self_intro = readString(userinfo, "self_intro");
                loginResponse.gender = readString(userinfo, "gender");



                loginResponse.province = readString(userinfo, "province");
                loginResponse.city = readString(userinfo, "city");
                loginResponse.real_name = readString(userinfo, "real_name");
                loginResponse.work = readString(userinfo, "work");

                loginResponse.activated = readString(userinfo, "activated");

                /*Vip*/
                UserInfo.Vip mVip = new UserInfo.Vip();
                // The VIP record takes the reply's code, and it is attached even when there is no
                // qiyi_vip_info and all its other fields stay unset.
                mVip.code = code;
                if (qiyi_vip_info != null) {
                    mVip.level = readString(qiyi_vip_info, "level");
                    mVip.status = readString(qiyi_vip_info, "status");
                    mVip.pay_type = readString(qiyi_vip_info, "payType");
                    // The camel-case payType is tried first; a blank value, such as "NULL", falls
                    // back to the pay_type key.
                    if (isBlank(mVip.pay_type))
                        mVip.pay_type = readString(qiyi_vip_info, "pay_type");
                    mVip.name = readString(qiyi_vip_info, "name", "");
                    mVip.v_type = readString(qiyi_vip_info, "vipType");
                    mVip.type = readString(qiyi_vip_info, "type");

                    // The variable now points at the deadline object, so surplus, channel and
                    // autoRenew below are read from deadline and not from the VIP object.
                    qiyi_vip_info = readObj(qiyi_vip_info, "deadline");
                    if (qiyi_vip_info != null) {
                        mVip.deadline = readString(qiyi_vip_info, "date", "");
                    }
                    mVip.surplus = readString(qiyi_vip_info, "surplus", "");
                    mVip.channel = readString(qiyi_vip_info, "channel", "");
                    mVip.autoRenew = readString(qiyi_vip_info, "autoRenew", "");
                }
                loginResponse.vip = mVip;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading throws away the partly filled response, and null is
            // returned.
            loginResponse = null;
        }

        return loginResponse;
    }

    /**
     * Treats null, "" and "null" in any letter case as blank. For example, "Null" passes the first
     * test, but its length is 4 and equalsIgnoreCase matches, so it returns true.
     */
    private boolean isBlank(String str) {
        if (null == str || "".equals(str) || "null".equals(str)) {
            return true;
        }

        if (str.length() <= 4 && str.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }
}
