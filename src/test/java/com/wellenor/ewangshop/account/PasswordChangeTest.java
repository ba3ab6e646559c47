/*
 * Drives the change-password flow end to end on a logged-in account, starting from the account
 * security screen. The SMS code is read back from `server` once it exists and typed in with a
 * matching new password pair. A successful change must finish both screens, open
 * `LoginBeforeActivity` and store the logged-out flag, and logging in with the new password must
 * then work.
 */
package com.wellenor.ewangshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.login.view.LoginBeforeActivity;
import com.wellenor.ewangshop.mine.view.AccountSecurityActivity;
import com.wellenor.ewangshop.mine.view.ChangePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Change the login password while logged in; the user is then logged out. */
public class PasswordChangeTest extends ShopTestBase {

    @Test
    public void changedPasswordLogsOutAndReplacesTheOldOne() {
        loginAs("13800000001", "abc123");
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // The change-password row only starts `ChangePwdActivity`; the intent it started is passed
        // on unchanged so the next screen gets the same extras.
        click(security, R.id.accountsecurity_rl_changepwd);
        Intent change = nextStarted(security);
        assertEquals(ChangePwdActivity.class.getName(), change.getComponent().getClassName());

        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, change).setup().get();
        click(pwd, R.id.changepw_tv_get_code);
        // The code is sent asynchronously, so the test polls the backend until a code for this
        // phone exists before reading it.
        await(() -> server.smsCode("13800000001") != null);
        type(pwd, R.id.changepw_et_code, server.smsCode("13800000001"));
        type(pwd, R.id.changepw_et_newpw, "newpw1");
        type(pwd, R.id.changepw_et_confirm_newpw, "newpw1");
        click(pwd, R.id.changepw_btn_go);
        await(pwd::isFinishing);
        assertEquals(LoginBeforeActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());
        // The default is `true`, so this only passes if `user_is_login` was written as `false`; a
        // missing key would fail it.
        assertFalse(prefs("USER_INFO").getBoolean("user_is_login", true));
        // The security screen left underneath must close too, or a logged-out user could navigate
        // back into it.
        await(security::isFinishing);
        // Logging in with `newpw1` at the end is what shows the new password replaced `abc123`.
        loginAs("13800000001", "newpw1");
    }
}
