/*
 * Tests the withdrawal screen under Robolectric against the test server as user 13800000001, from
 * choosing the card to the payout. openWithdrawal builds the screen with a given balance and keeps
 * its controller in screen. sign and setTradePassword use that controller to pause and resume the
 * screen after the contract and password screens finish. Signing comes before setting the trade
 * password, and both come before a withdrawal reaches the password dialog. balance() reads what
 * the server actually holds.
 */
package com.wellenor.ewangshop.wallet;

import static com.wellenor.ewangshop.orders.Screens.dialog;
import static com.wellenor.ewangshop.orders.Screens.open;
import static com.wellenor.ewangshop.orders.Screens.shows;
import static com.wellenor.ewangshop.orders.Screens.tapText;
import static com.wellenor.ewangshop.orders.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.bankcard.view.BankCardSelectMeActivity;
import com.wellenor.ewangshop.base.BaseWebViewActivity;
import com.wellenor.ewangshop.mine.view.CashOutListActivity;
import com.wellenor.ewangshop.mine.view.ChangePwdActivity;
import com.wellenor.ewangshop.mine.view.TixianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Choose the card, sign the contract, set the trade password, withdraw; the limits and the password. */
public class WithdrawTest extends ShopTestBase {
    /**
     * Holds the controller of the last withdrawal screen opened; each openWithdrawal replaces it,
     * so pause and resume act on that screen only.
     */
    private ActivityController<TixianActivity> screen;

    /**
     * The balance goes in the money extra and is the screen's own limit, apart from the balance
     * the server keeps.
     */
    private TixianActivity openWithdrawal(double balance) {
        loginAs("13800000001", "abc123");
        prefs("USER_INFO").edit().putString("user_id", "1").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TixianActivity.class).putExtra("money", balance);
        screen = Robolectric.buildActivity(TixianActivity.class, intent).setup();
        TixianActivity withdrawal = screen.get();
        // The screen is ready once the default card shows and the contract link has loaded,
        // because sign reads that link.
        await(() -> shows(withdrawal, "尾号3445储蓄卡") && withdrawal.getMSignUrl() != null && !withdrawal.getMSignUrl().isEmpty());
        return withdrawal;
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8, and try-with-resources closes the stream even
        // when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // Fails the test when nothing matches; otherwise returns group 1 of the first match.
        assertEquals(true, m.find());
        return m.group(1);
    }

    /** The user signs on the contract page, whose callback link reaches the web view. */
    private void sign(TixianActivity withdrawal) throws Exception {
        click(withdrawal, R.id.submit_btn);
        tapText(dialog(), "去签约");
        BaseWebViewActivity web = open(nextStarted(withdrawal), BaseWebViewActivity.class);
        String pageUrl = withdrawal.getMSignUrl();
        // Loads the contract page, takes its first href, resolves it against the page address so
        // relative links work, and loads the signed page.
        String signed = get(new URL(new URL(pageUrl), find("href=\"([^\"]+)\"", get(pageUrl))).toString());
        WebView view = web.findViewById(R.id.base_webview);
        // The link after url= on the signed page is handed to the web view client as the
        // navigation the web view would make, and that produces the success dialog.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, find("url=([^\"]+)\"", signed));
        assertNotNull(withText(dialog(), "签约成功，请返回提现页面继续提现!"));
        // Pausing and resuming passes the screen through onResume again, after which the signed
        // flag is awaited.
        screen.pause().resume();
        await(withdrawal::getMHasSign);
    }

    /** Asked at the first withdrawal, the user sets the trade password with the code sent to the phone. */
    private void setTradePassword(TixianActivity withdrawal, String pwd) {
        click(withdrawal, R.id.submit_btn);
        awaitToast("请先设置交易密码");
        ChangePwdActivity change = open(nextStarted(withdrawal), ChangePwdActivity.class);
        click(change, R.id.changepw_tv_get_code);
        // The code is read from the test server once the request has sent it.
        await(() -> server.smsCode("13800000001") != null);
        type(change, R.id.changepw_et_code, server.smsCode("13800000001"));
        type(change, R.id.changepw_et_trade_newpw, pwd);
        type(change, R.id.changepw_et_confirm_trade_newpw, pwd);
        click(change, R.id.changepw_btn_go);
        await(change::isFinishing);
        screen.pause().resume();
        await(withdrawal::getMHasPayPsw);
    }

    private static EditText enterPassword(String pwd) throws InterruptedException {
        // Sleeps longer than the 500 ms window so this input counts as a new tap.
        Thread.sleep(600); // the screen ignores taps within 500 ms of the last
        EditText input = dialog().findViewById(R.id.widget_pwd_input);
        input.setText(pwd);
        return input;
    }

    private static String balance() {
        return ApiHolder.INSTANCE.getBaseApiService().getBalance().blockingFirst().getData();
    }

    @Test
    public void signsSetsTheTradePasswordAndWithdraws() throws Exception {
        TixianActivity withdrawal = openWithdrawal(8100.0);
        sign(withdrawal);
        setTradePassword(withdrawal, "123456");
        type(withdrawal, R.id.money_et, "6000");
        awaitToast("单笔限额5000.00元");
        // 6000 is above the 5000.00 single limit, so the field is cleared.
        assertEquals("", ((EditText) withdrawal.findViewById(R.id.money_et)).getText().toString());
        type(withdrawal, R.id.money_et, "100");
        // Keeps the next click clear of the 500 ms tap window.
        Thread.sleep(600);
        click(withdrawal, R.id.submit_btn);
        EditText input = enterPassword("654321");
        awaitToast("交易密码错误");
        // A wrong password leaves the server balance at 8100.00.
        assertEquals("8100.00", balance());
        Thread.sleep(600);
        // The same dialog input takes the right password after the wrong one.
        input.setText("123456");
        awaitToast("提现到账可能会有延迟，请关注银行卡余额变化！");
        await(withdrawal::isFinishing);
        // The payout leaves 8100.00 − 100 = 8000.00.
        assertEquals("8000.00", balance());
        CashOutListActivity records = Robolectric.buildActivity(CashOutListActivity.class).setup().get();
        await(() -> shows(records, "提现处理中") && shows(records, "-100.00"));
    }

    @Test
    public void aFailedCardOrContractRequestClosesTheLoadingDialog() {
        TixianActivity withdrawal = openWithdrawal(50.0);
        server.stop();
        // With the server stopped, loading the card fails and its loading dialog must close.
        withdrawal.loadBankCard(true);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        withdrawal.loadContractStatus(true);
        // The contract request shows its loading dialog at once, then closes it when it fails too.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void amountsAboveTheBalanceAreRefused() throws Exception {
        TixianActivity withdrawal = openWithdrawal(50.0);
        type(withdrawal, R.id.money_et, "60");
        // 60 is over the 50.00 passed in, so the screen refuses it.
        awaitToast("您的可提现金额为50.00元,不能超过50.00元");
        // A screen that shows an old balance: the backend still refuses what the balance lacks.
        TixianActivity stale = openWithdrawal(9000.0);
        sign(stale);
        setTradePassword(stale, "123456");
        // 5000 is paid, leaving 8100.00 − 5000 = 3100.00; 4000 is then more than that, and the
        // server refuses it.
        for (String amount : new String[] {"5000", "4000"}) {
            type(stale, R.id.money_et, amount);
            Thread.sleep(600);
            click(stale, R.id.submit_btn);
            enterPassword("123456");
        }
        awaitToast("提现金额超出余额");
        assertEquals("3100.00", balance());
    }

    @Test
    public void choosesTheCardToWithdrawTo() {
        TixianActivity withdrawal = openWithdrawal(8100.0);
        click(withdrawal, R.id.bank_ll);
        BankCardSelectMeActivity select = open(nextStarted(withdrawal), BankCardSelectMeActivity.class);
        await(() -> shows(select, "招商银行"));
        tapText(select, "招商银行");
        await(select::isFinishing);
        Intent request = shadowOf(withdrawal).getNextStartedActivityForResult().intent;
        // As with the bank search, the chosen card's result intent is delivered to the withdrawal
        // screen by hand.
        shadowOf(withdrawal).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The card shown now ends in 5678, the card that was picked.
        await(() -> shows(withdrawal, "尾号5678储蓄卡"));
    }
}
