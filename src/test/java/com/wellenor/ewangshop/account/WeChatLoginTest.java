/*
 * Checks WeChat login by feeding `WXEntryActivity.onResp` the response the WeChat app would
 * return. `authorize` asks `server` for an auth code tied to an open id, so the backend decides
 * whether that WeChat user is already bound. A bound id logs in at once; an unbound one is sent to
 * `BindPhoneActivity`, and binding a phone finishes the login. A denied response and a device
 * without WeChat each end with a toast.
 */
package com.wellenor.ewangshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.login.view.BindPhoneActivity;
import com.wellenor.ewangshop.login.view.LoginBeforeActivity;
import com.wellenor.ewangshop.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in with WeChat; a WeChat user without an account binds a phone first. */
public class WeChatLoginTest extends ShopTestBase {

    /** What the WeChat app hands back after its user agreed. */
    private WXEntryActivity authorize(String openId) {
        // The entry activity is built directly, because under Robolectric no WeChat app exists to
        // call back into it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code comes from the backend and carries the open id, so "wx-li" and "wx-zhao" reach
        // different accounts.
        resp.code = server.wechatAuthCode(openId);
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void withoutTheWeChatAppTheUserIsTold() {
        LoginBeforeActivity before = Robolectric.buildActivity(LoginBeforeActivity.class).setup().get();
        click(before, R.id.login_wechat);
        // Robolectric has no WeChat client installed, so the tap ends in the "not installed" toast
        // instead of starting authorization.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundWeChatLogsIn() {
        WXEntryActivity entry = authorize("wx-li");
        await(entry::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // With a default of "", this fails if no user id was stored; "2" is the account bound to
        // "wx-li".
        assertEquals("2", prefs("USER_INFO").getString("user_id", ""));
    }

    @Test
    public void newWeChatBindsAPhoneAndLogsIn() {
        WXEntryActivity entry = authorize("wx-zhao");
        await(entry::isFinishing);
        // The unbound user is handed on by the intent the entry activity started, which is
        // replayed into `BindPhoneActivity` so its extras arrive.
        Intent bind = nextStarted(entry);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());

        BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        type(phone, R.id.bindphone_et_phone, "13900000003");
        click(phone, R.id.bindphone_tv_get_code);
        await(() -> server.smsCode("13900000003") != null);
        type(phone, R.id.bindphone_et_code, server.smsCode("13900000003"));
        click(phone, R.id.bindphone_btn_go);
        await(phone::isFinishing);
        assertTrue(prefs("USER_INFO").getBoolean("user_is_login", false));
        // The stored nickname is "小赵", although the user never typed one on the bind screen.
        assertEquals("小赵", prefs("USER_INFO").getString("user_petname", ""));
    }

    @Test
    public void refusedAuthorizationEndsTheLogin() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(resp);
        assertEquals("已拒绝授权", ShadowToast.getTextOfLatestToast());
        // No waiting is needed: the denied response finishes the activity within the `onResp`
        // call.
        assertTrue(entry.isFinishing());
    }
}
