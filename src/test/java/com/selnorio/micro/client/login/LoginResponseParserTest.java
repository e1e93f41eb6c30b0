/*
 * Checks that LoginResponseParser turns a passport JSON reply into a UserInfo.LoginResponse. The
 * code 'A00000' fills the user and VIP fields, any other code keeps only the code, the message,
 * the token and the flags, and the action passed to the parser decides where the user block is
 * read. The replies are written in org.json's lenient syntax, with single-quoted strings and
 * unquoted keys.
 */
package com.selnorio.micro.client.login;

import com.iqiyi.passportsdk.model.UserInfo;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static com.selnorio.micro.client.login.LoginResponseParser.ACTION_OPT_LOGIN;
import static com.selnorio.micro.client.login.LoginResponseParser.ACTION_VERIFY_NEWDEVICE;
import static org.junit.Assert.*;

/** Passport reply parsing. */
@RunWith(RobolectricTestRunner.class)
public class LoginResponseParserTest {

    /**
     * Builds a new parser for each call, so every case chooses its own action; the action changes
     * which path the user block is read from (see verifyNewDeviceReadsLoginUserinfo).
     */
    private static UserInfo.LoginResponse parse(int action, String json) throws Exception {
        return new LoginResponseParser(action).parse(new JSONObject(json));
    }

    @Test
    public void successFillsUserAndVipWithDeadlineFields() throws Exception {
        UserInfo.LoginResponse r = parse(ACTION_OPT_LOGIN, "{code:'A00000',msg:'',data:{authcookie:'ck',insecure_account:1,"
                + "userinfo:{uid:'10001',nickname:'alice',email:'a@x.example'},guid:{bind_type:'2'},"
                + "qiyi_vip_info:{level:'5',status:'1',payType:'3',pay_type:'9',name:'gold',vipType:'1',type:'2',surplus:'no',"
                + "deadline:{date:'2030-01-01',surplus:'12',channel:'ch',autoRenew:'1'}}}}");
        // Each assertion joins several fields with "|" so one failure prints them all; String.join
        // writes a null field as the text "null".
        assertEquals("ck|10001|alice|a@x.example|2", String.join("|", r.cookie_qencry, r.getUserId(), r.uname, r.email, r.bind_type));
        assertEquals(1, r.insecure_account);
        UserInfo.Vip v = r.vip;
        // pay_type is '3', taken from payType, even though pay_type '9' is also present, so
        // payType wins when it is usable; v.code copies the reply's top-level code.
        assertEquals("A00000|5|1|3|gold|1|2", String.join("|", v.code, v.level, v.status, v.pay_type, v.name, v.v_type, v.type));
        // surplus is '12' from the deadline object, not the 'no' beside it, so the deadline fields
        // override the same names one level up.
        assertEquals("2030-01-01|12|ch|1", String.join("|", v.deadline, v.surplus, v.channel, v.autoRenew));
    }

    @Test
    public void payTypeFallsBackToPay_typeWhenNullOrMissing() throws Exception {
        // The first case sends payType as the text 'null' and the second leaves it out; both must
        // fall back to pay_type '9'.
        for (String payType : new String[] {"payType:'null',", ""}) {
            assertEquals("9", parse(ACTION_OPT_LOGIN, "{code:'A00000',data:{qiyi_vip_info:{" + payType + "pay_type:'9'}}}").vip.pay_type);
        }
    }

    @Test
    public void otherCodesKeepCodeMsgTokenAndFlags() throws Exception {
        UserInfo.LoginResponse r = parse(ACTION_OPT_LOGIN, "{code:'P00807',msg:'verify',data:{token:'t1',phone:'138',"
                + "guide_to_bind_phone:true,need_up_msg:true,needcode:1,userinfo:{uid:'10001'}}}");
        assertEquals("P00807|verify|t1|138", String.join("|", r.code, r.msg, r.token, r.newdevice_phone));
        assertTrue(r.newDeviceBindPhone && r.need_up_msg && r.isNeedCode == 1);
        // With a code other than 'A00000' the userinfo in data is ignored, so the user id and vip
        // stay null even though a uid is sent.
        assertNull(r.getUserId());
        assertNull(r.vip);

        // A reply with no data object still parses; token is left null.
        r = parse(ACTION_OPT_LOGIN, "{code:'P00100',msg:'token invalid'}");
        assertEquals("P00100|token invalid", r.code + "|" + r.msg);
        assertNull(r.token);
    }

    @Test
    public void verifyNewDeviceReadsLoginUserinfo() throws Exception {
        assertEquals("10002", parse(ACTION_VERIFY_NEWDEVICE, "{code:'A00000',data:{login_userinfo:{userinfo:{uid:'10002'}}}}").getUserId());
        // For ACTION_VERIFY_NEWDEVICE a userinfo directly under data is not accepted, and the
        // whole result is null rather than a response with an empty user.
        assertNull(parse(ACTION_VERIFY_NEWDEVICE, "{code:'A00000',data:{userinfo:{uid:'10002'}}}"));
    }

    @Test
    public void brokenReplyGivesNull() throws Exception {
        // A needcode that is not a number makes parse return null instead of throwing.
        assertNull(parse(ACTION_OPT_LOGIN, "{code:'A00000',data:{needcode:'x'}}"));
    }
}
