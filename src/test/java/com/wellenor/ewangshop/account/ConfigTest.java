/*
 * Covers the hidden configuration page: how it is unlocked, how environments and custom URLs are
 * stored in CONFIG_INFO, and its web view and download shortcuts. The page is reached by tapping a
 * row five times and then entering a password into the input dialog. Every dialog step uses
 * inDialog, which finds the most recently shown dialog, so each entry must follow the click that
 * opened that dialog.
 */
package com.wellenor.ewangshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.base.BaseWebViewActivity;
import com.wellenor.ewangshop.base.ConfigActivity;
import com.wellenor.ewangshop.login.view.LoginActivity;
import com.wellenor.ewangshop.mine.view.AboutOurActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The hidden config page, its environments, custom URLs, test web view and downloads. */
public class ConfigTest extends ShopTestBase {

    /**
     * Types into the latest input dialog and confirms it. The dialog must already be open.
     */
    private static void enter(String text) {
        ((EditText) inDialog(R.id.widget_input_edit)).setText(text);
        inDialog(R.id.widget_input_confirm).performClick();
    }

    /**
     * Clicks a view the given number of times. Five clicks on the service phone or version row
     * open the password dialog.
     */
    private static void tap(android.app.Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) click(activity, id);
    }

    @Test
    public void fiveTapsAndThePasswordOpenTheConfigPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_tv_service_tel, 5);
        enter("wrong");
        // The wrong password is refused with a toast, and a new round of five taps opens the
        // dialog again.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.login_tv_service_tel, 5);
        enter("CONFIG_PASSWORD_PLACEHOLDER");
        assertEquals(ConfigActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // The About page's version row is a second entry point to the same page.
        AboutOurActivity about = Robolectric.buildActivity(AboutOurActivity.class).setup().get();
        tap(about, R.id.aboutour_rl_version, 5);
        enter("<CONFIG_PASSWORD>");
        assertEquals(ConfigActivity.class.getName(), nextStarted(about).getComponent().getClassName());
    }

    @Test
    public void switchingTheEnvironmentStoresItsUrlsAndLogsOut() {
        // Logs in first so that the logout caused by switching environments can be seen.
        loginAs("13800000001", "abc123");
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        click(config, R.id.config_tv_uat);
        // Switching asks for confirmation; nothing is stored until it is confirmed.
        inDialog(R.id.widget_dialog_confirm).performClick();
        assertEquals("https://uatbuyerapp.mall.example/", prefs("CONFIG_INFO").getString("config_baseurl", ""));
        assertEquals("https://uath5.mall.example/", prefs("CONFIG_INFO").getString("config_url_h5", ""));
        assertEquals("UAT环境", ((android.widget.TextView) config.findViewById(R.id.config_tv_current)).getText().toString());
        assertFalse(prefs("USER_INFO").getBoolean("user_is_login", true));
        // The default "x" makes the test fail if the key was removed rather than set to an empty
        // token.
        assertEquals("", prefs("USER_INFO").getString("user_token", "x"));
    }

    @Test
    public void customUrlsWebViewAndDownloads() {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        click(config, R.id.config_tv_baseurl);
        // Uses the stub's own URL so that later requests still reach it. A base URL that matches
        // no environment shows the unknown label.
        enter(server.url());
        assertEquals(server.url(), prefs("CONFIG_INFO").getString("config_baseurl", ""));
        assertEquals("未知", ((android.widget.TextView) config.findViewById(R.id.config_tv_current)).getText().toString());

        click(config, R.id.config_tv_h5url);
        enter("http://h5.test/");
        assertEquals("http://h5.test/", prefs("CONFIG_INFO").getString("config_url_h5", ""));

        click(config, R.id.config_tv_webview);
        enter("http://page.test/a");
        Intent web = nextStarted(config);
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL entered reaches the web view under the "url" extra.
        assertEquals("http://page.test/a", web.getStringExtra("url"));

        // This button starts a VIEW intent on a fixed download address.
        click(config, R.id.config_btn1);
        Intent download = nextStarted(config);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://d.6short.com/mallclient", download.getDataString());
    }
}
