// Stand-in for the passport sign-in SDK: the signed-in user and the login reply's fields.
package com.iqiyi.passportsdk.model;

public class UserInfo {

    private LoginResponse loginResponse;

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    /** Fields filled by the app's login reply parser. */
    public static class LoginResponse {
        public String msg;
        public String code;
        public String token;
        public String newdevice_phone;
        public String newdevice_area_code;
        public boolean newDeviceBindPhone;
        public boolean need_up_msg;
        public boolean recommend_qrcode;
        public String master_device;
        public int isNeedCode;
        public int insecure_account;
        public String cookie_qencry;
        public String uname;
        public String privilege_content;
        public String choose_content;
        public String accept_notice;
        public String bind_type;
        public String phone;
        public String area_code;
        public String email;
        public String icon;
        public String accountType;
        public String edu;
        public String birthday;
        public String self_intro;
        public String gender;
        public String province;
        public String city;
        public String real_name;
        public String work;
        public String activated;
        public Vip vip;

        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /** Membership fields filled by the app's login reply parser. */
    public static class Vip {
        public String code;
        public String level;
        public String status;
        public String pay_type;
        public String name;
        public String v_type;
        public String type;
        public String deadline;
        public String surplus;
        public String channel;
        public String autoRenew;
    }
}
