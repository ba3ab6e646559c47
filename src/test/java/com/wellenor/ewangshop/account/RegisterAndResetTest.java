/*
 * Covers registration and forgotten-password reset, both opened from `LoginActivity`. Each form
 * asks `server` for an SMS code, polls until the code exists, then submits. A mismatched password
 * pair, an already registered phone and a wrong code must each show a toast and keep the form
 * open. After a successful submit the screen finishes and `loginAs` with the new credentials must
 * work.
 */
package com.wellenor.ewangshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.login.view.ForgetPasswordActivity;
import com.wellenor.ewangshop.login.view.LoginActivity;
import com.wellenor.ewangshop.login.view.UserRegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Register and reset a forgotten password, both reached from the login screen. */
public class RegisterAndResetTest extends ShopTestBase {

    @Test
    public void loginScreenOpensRegisterAndReset() {
        // One login activity is used for both taps; each `nextStarted` call takes the next intent
        // it started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tv_register);
        assertEquals(UserRegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        click(login, R.id.login_tv_forget_pw);
        assertEquals(ForgetPasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void registeredUserCanLogIn() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.register_et_phone, "13900000009");
        click(register, R.id.register_tv_get_code);
        await(() -> server.smsCode("13900000009") != null);
        type(register, R.id.register_et_code, server.smsCode("13900000009"));
        type(register, R.id.register_et_password, "pass99");
        // The confirmation differs by one character ("pass98" vs "pass99") to trigger the mismatch
        // toast before any account is created.
        type(register, R.id.register_et_confirm_password, "pass98");
        click(register, R.id.register_btn_go);
        awaitToast("您两次输入的密码不一致哦~");
        // Only the confirmation is corrected; the other fields and the code keep their earlier
        // values for the second submit.
        type(register, R.id.register_et_confirm_password, "pass99");
        click(register, R.id.register_btn_go);
        await(register::isFinishing);
        loginAs("13900000009", "pass99");
    }

    @Test
    public void registeringAKnownPhoneIsRefused() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // This phone is the account other tests log in with, so it already exists and registration
        // must be refused.
        type(register, R.id.register_et_phone, "13800000001");
        click(register, R.id.register_tv_get_code);
        await(() -> server.smsCode("13800000001") != null);
        type(register, R.id.register_et_code, server.smsCode("13800000001"));
        type(register, R.id.register_et_password, "pass99");
        type(register, R.id.register_et_confirm_password, "pass99");
        click(register, R.id.register_btn_go);
        awaitToast("该手机号已注册");
        // Checked straight after the toast: a refused registration keeps the form open rather than
        // closing it.
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(reset, R.id.forgetpw_et_phone, "13800000001");
        click(reset, R.id.forgetpw_tv_get_code);
        await(() -> server.smsCode("13800000001") != null);
        // Types whichever of "000000" and "111111" differs from the real code, so the code is
        // wrong for sure: if the server sent "000000", "111111" is typed; otherwise "000000".
        type(reset, R.id.forgetpw_et_code, "000000".equals(server.smsCode("13800000001")) ? "111111" : "000000");
        type(reset, R.id.forgetpw_et_newpw, "newpw1");
        type(reset, R.id.forgetpw_et_confirm_newpw, "newpw1");
        click(reset, R.id.forgetpw_btn_go);
        awaitToast("验证码错误");
        // Retyping the real code into the same form shows that a rejected attempt leaves the sent
        // code usable.
        type(reset, R.id.forgetpw_et_code, server.smsCode("13800000001"));
        click(reset, R.id.forgetpw_btn_go);
        await(reset::isFinishing);
        loginAs("13800000001", "newpw1");
    }
}
