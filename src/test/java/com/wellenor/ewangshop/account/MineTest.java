/*
 * Exercises the Mine tab: what it shows when logged out and logged in, and how logout and account
 * deletion change both the stored USER_INFO session and what the stub backend accepts. Each test
 * builds its own MainActivity and switches to the Mine tab, because the tab reads the session when
 * it is built. loginAs stores a real token from the stub, so the server-side effects can be
 * checked with direct API calls. The deletion tests wait for the order counts before deleting,
 * because that request fails once the account is gone.
 */
package com.wellenor.ewangshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.login.view.LoginBeforeActivity;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.mine.view.AccountSecurityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The mine tab, log out and delete the account. */
public class MineTest extends ShopTestBase {

    /**
     * Builds a new main screen and selects the Mine tab radio button.
     */
    private MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_rb_mine);
        return main;
    }

    /**
     * Overwrites the stored token and then asks the stub for the user profile. Code 200 means the
     * token is still valid, and the previous token stays replaced.
     */
    private static boolean acceptsToken(String token) {
        prefsToken(token);
        return ApiHolder.INSTANCE.getBaseApiService().getUserInfo().blockingFirst().getCode() == 200;
    }

    private static void prefsToken(String token) {
        prefs("USER_INFO").edit().putString("user_token", token).commit();
    }

    @Test
    public void showsTheUserOrALoginEntry() {
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_tv_login).getVisibility());
        // Logged out, account security leads to the login entry screen instead.
        click(main, R.id.mine_tv_account_security);
        assertEquals(LoginBeforeActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        loginAs("13800000001", "abc123");
        // A new screen is needed because the first one was built before the login.
        MainActivity loggedIn = mineTab();
        await(() -> "小王".contentEquals(((TextView) loggedIn.findViewById(R.id.mine_tv_nickname)).getText()));
        // The middle four digits of the phone are masked: 13800000001 becomes 138****0001.
        assertEquals("138****0001", ((TextView) loggedIn.findViewById(R.id.mine_tv_phone)).getText().toString());
        click(loggedIn, R.id.mine_tv_account_security);
        assertEquals(AccountSecurityActivity.class.getName(), nextStarted(loggedIn).getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() {
        loginAs("13800000001", "abc123");
        // Read before logout because logging out clears the stored token.
        String token = prefs("USER_INFO").getString("user_token", "");
        MainActivity main = mineTab();
        click(main, R.id.mine_tv_logout);
        inDialog(R.id.widget_dialog_confirm).performClick();
        await(() -> !prefs("USER_INFO").getBoolean("user_is_login", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_tv_login).getVisibility());
        // The server no longer accepts the old token, so the session ended on the server too.
        assertFalse(acceptsToken(token));
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() {
        loginAs("13800000001", "abc123");
        MainActivity main = mineTab();
        // The tab has loaded the user and then the order counts, whose request would fail once the account is gone.
        await(() -> "待付款 1".contentEquals(((TextView) main.findViewById(R.id.mine_tv_count_pay)).getText()));
        click(main, R.id.mine_tv_delete_account);
        inDialog(R.id.widget_dialog_confirm).performClick();
        awaitToast("账号已注销");
        assertFalse(prefs("USER_INFO").getBoolean("user_is_login", true));
        // The stub now answers a login for the deleted phone with code 404.
        assertEquals(404, ApiHolder.INSTANCE.getBaseApiService().login(loginBean()).blockingFirst().getCode());
    }

    @Test
    public void aRefusedDeletionKeepsTheAccount() {
        loginAs("13800000001", "abc123");
        MainActivity main = mineTab();
        await(() -> "待付款 1".contentEquals(((TextView) main.findViewById(R.id.mine_tv_count_pay)).getText()));
        // Replaced after the counts have loaded, so only the deletion request carries the rejected
        // token.
        prefsToken("expired");
        click(main, R.id.mine_tv_delete_account);
        inDialog(R.id.widget_dialog_confirm).performClick();
        awaitToast("登录已失效，请重新登录");
        // Because the deletion was refused, the local session is kept.
        assertTrue(prefs("USER_INFO").getBoolean("user_is_login", false));
    }

    /**
     * Login credentials of the seeded user, sent without a verification code.
     */
    private static com.wellenor.ewangshop.model.api.ApiUserLoginBean loginBean() {
        com.wellenor.ewangshop.model.api.ApiUserLoginBean bean = new com.wellenor.ewangshop.model.api.ApiUserLoginBean();
        bean.setMemPhone("13800000001");
        bean.setMemPassword("abc123");
        return bean;
    }
}
