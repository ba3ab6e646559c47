/*
 * Drives the login screen through its password and SMS-code modes against the stub backend. A
 * successful login finishes the activity, which the tests await because the request completes on
 * another thread. Checks that run before a request show their toast at once, while the server's
 * refusal is awaited.
 */
package com.wellenor.ewangshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in with the phone and a password, or an SMS code. */
public class LoginTest extends ShopTestBase {

    /**
     * A fresh login screen, in password mode by default.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLoginStoresTheSessionAndProfile() {
        LoginActivity login = open();
        type(login, R.id.login_et_phone, "13800000001");
        type(login, R.id.login_et_password, "abc123");
        click(login, R.id.login_btn_go);
        await(login::isFinishing);
        // Once the screen has finished, the success toast is the latest one.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("USER_INFO").getBoolean("user_is_login", false));
        // The stub's seeded user for this phone has id 1 and this nickname. The password is not
        // kept in the stored profile.
        assertEquals("1", prefs("USER_INFO").getString("user_id", ""));
        assertEquals("小王", prefs("USER_INFO").getString("user_petname", ""));
        assertEquals("", prefs("USER_INFO").getString("user_password", ""));
    }

    @Test
    public void codeLoginUsesTheCodeSentToThePhone() {
        LoginActivity login = open();
        // Switches to code mode, where the code field is used instead of the password field.
        click(login, R.id.login_tv_codelogin);
        type(login, R.id.login_et_phone, "13800000002");
        click(login, R.id.login_tv_get_code);
        // Waits until the stub has recorded a code for this phone, then enters exactly that code.
        await(() -> server.smsCode("13800000002") != null);
        type(login, R.id.login_et_code, server.smsCode("13800000002"));
        click(login, R.id.login_btn_go);
        await(login::isFinishing);
        // The second phone maps to the seeded user with id 2.
        assertEquals("2", prefs("USER_INFO").getString("user_id", ""));
    }

    @Test
    public void badInputIsRefusedBeforeAndByTheServer() {
        LoginActivity login = open();
        // The local checks run in order: an empty phone, then a phone of the wrong length (seven
        // digits here), then a password shorter than six characters (three here). Each toast
        // appears synchronously.
        type(login, R.id.login_et_phone, "");
        click(login, R.id.login_btn_go);
        assertEquals("您还未填写手机号码哦～", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_et_phone, "1380000");
        click(login, R.id.login_btn_go);
        assertEquals("您填写的手机号码不准确哦~", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_et_phone, "13800000001");
        type(login, R.id.login_et_password, "abc");
        click(login, R.id.login_btn_go);
        assertEquals("请填写6-16位的密码哦~", ShadowToast.getTextOfLatestToast());

        // A non-200 answer becomes an ApiException whose message is shown.
        type(login, R.id.login_et_password, "wrong1");
        click(login, R.id.login_btn_go);
        awaitToast("密码错误");
        // After the refusal the screen stays open and no session is stored.
        assertFalse(login.isFinishing());
        assertFalse(prefs("USER_INFO").getBoolean("user_is_login", false));
        assertNotNull(login);
    }
}
