/*
 * Tests the group-buy detail screen: its state for ongoing, succeeded and failed group buys,
 * joining one through spec choice, order and payment, and share codes. login() also stores user id
 * "1" in the USER_INFO preferences. openDetail() waits until the content layout is visible, so
 * every label read sees loaded data. A join passes through the spec dialog, the order screen and
 * the pay screen, then the server's paid notification and the pay response, after which the detail
 * shows success. Sharing puts a sentence with an eight-character code on the clipboard. On resume
 * the main screen opens the matching group buy and clears the clipboard; an unknown code gives a
 * toast and plain text is left alone.
 */
package com.wellenor.ewangshop.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.groupbuy.view.GroupBuyDetailActivity;
import com.wellenor.ewangshop.groupbuy.view.GroupBuyMeActivity;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.model.PayBean;
import com.wellenor.ewangshop.orders.Screens;
import com.wellenor.ewangshop.ordermanage.view.PayActivity;
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity;
import com.wellenor.ewangshop.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A group buy's detail, joining it, inviting friends with a share code, opening one from a code. */
public class GroupBuyDetailTest extends ShopTestBase {

    @Before
    public void login() {
        loginAs("13800000001", "abc123");
        prefs("USER_INFO").edit().putString("user_id", "1").commit();
    }

    /**
     * The launcher takes the assemble id and a 0. The visible content layout marks the load as
     * done.
     */
    static GroupBuyDetailActivity openDetail(String assembleId) {
        GroupBuyDetailActivity detail = Screens.launch(GroupBuyDetailActivity.class,
                host -> GroupBuyDetailActivity.Launcher.start(host, assembleId, 0));
        await(() -> detail.getContentLayout().getVisibility() == View.VISIBLE);
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The wait covers both the dialog opening and the spec option appearing in it, so the tap
     * cannot miss.
     */
    private static void join(GroupBuyDetailActivity detail, String value) {
        click(detail, R.id.groupbuydetail_btn_go);
        await(() -> ShadowDialog.getLatestDialog() != null && Screens.withText(Screens.dialog(), value) != null);
        Screens.tapText(Screens.dialog(), value);
        Screens.dialog().findViewById(R.id.specification_btn_confirm).performClick();
    }

    @Test
    public void ongoingGroupBuyShowsCountdownMembersAndJoin() {
        GroupBuyDetailActivity detail = openDetail("t2");
        assertEquals("烟台红富士苹果", text(detail, R.id.groupbuydetail_tv_goodstitle));
        assertEquals("¥ 25.90", text(detail, R.id.groupbuydetail_tv_money));
        // For t2 the remaining-person label must read 1 and the hh label 19.
        assertEquals("1", text(detail, R.id.groupbuydetail_tv_remaind_person));
        assertEquals("19", text(detail, R.id.groupbuydetail_tv_remaind_hh));
        assertEquals("我要参团", text(detail, R.id.groupbuydetail_btn_go));
        // The opener and one empty place.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.groupbuydetail_rv)).getAdapter().getItemCount());
    }

    @Test
    public void finishedGroupBuysShowTheirState() {
        GroupBuyDetailActivity success = openDetail("t1");
        assertEquals("一键开团", text(success, R.id.groupbuydetail_btn_go));
        assertEquals(View.VISIBLE, success.findViewById(R.id.groupbuydetail_tv_success).getVisibility());
        GroupBuyDetailActivity failed = openDetail("t3");
        assertEquals(View.VISIBLE, failed.findViewById(R.id.groupbuydetail_ll_failed).getVisibility());
    }

    @Test
    public void payingTheJoinOrderFillsTheGroupBuy() {
        GroupBuyDetailActivity detail = openDetail("t2");
        join(detail, "2.5kg装");
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent writeOrder = nextStarted(detail);
        assertEquals("t2", writeOrder.getStringExtra("assembleId"));
        WriteOrderActivity checkout = Screens.open(writeOrder, WriteOrderActivity.class);
        await(() -> Screens.shows(checkout, "广东省深圳市南山区科苑路1号"));
        assertTrue(Screens.shows(checkout, "¥ 25.90"));
        click(checkout, R.id.writeorder_btn_submit);
        await(checkout::isFinishing);
        Intent payIntent = nextStarted(checkout);
        PayBean payBean = (PayBean) payIntent.getSerializableExtra("payBean");
        click(Screens.open(payIntent, PayActivity.class), R.id.pay_btn_go);
        // WeChat Pay's notification, once the pay request has reached it.
        await(() -> {
            try {
                server.orders.providerNotifiesPaid(payBean.getOrderId());
                return true;
            } catch (IllegalStateException notYet) {
                return false;
            }
        });
        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // A fresh WXPayEntryActivity receives a response with ERR_OK, which completes the payment
        // on the client side.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(ok);
        // The detail reloads: full with the second member, it has succeeded.
        await(() -> "一键开团".equals(text(detail, R.id.groupbuydetail_btn_go)));
        // The paid order must record the group buy it joined.
        assertEquals("t2", Screens.order(payBean.getOrderId()).getAssembleId());
        detail.getToolbarHelper().getRight2Frame().performClick();
        assertEquals(GroupBuyMeActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void groupBuyWhoseTimeRanOutCannotBeJoined() {
        GroupBuyDetailActivity detail = openDetail("t2");
        // Advancing time by 21 × 3600 × 1000 = 75,600,000 ms (21 hours) passes the 19 hours shown.
        // The join is then refused, no screen starts, and a reopened detail shows the failed
        // state.
        server.groupBuys.passTime(21 * 3600 * 1000L);
        join(detail, "2.5kg装");
        awaitToast("该拼团已结束，无法参团");
        assertNull(shadowOf(detail).peekNextStartedActivity());
        assertEquals(View.VISIBLE, openDetail("t2").findViewById(R.id.groupbuydetail_ll_failed).getVisibility());
    }

    @Test
    public void invitingCopiesTheShareCodeSentenceAndOpensTheShareSheet() {
        GroupBuyDetailActivity detail = openDetail("t4");
        assertEquals("邀请好友参团", text(detail, R.id.groupbuydetail_btn_go));
        click(detail, R.id.groupbuydetail_btn_go);
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String copied = clipboard();
        // The sentence embeds a code of exactly eight uppercase hex characters between ¥ marks.
        // The same text must be the chooser's shared text.
        assertTrue(copied, copied.matches("拼购【纯棉圆领T恤】，复制这句话¥[0-9A-F]{8}¥后打开【优品小站】即可查看"));
        assertEquals(copied, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aCopiedShareSentenceOpensItsGroupBuyOnTheMainScreen() {
        GroupBuyDetailActivity sharing = openDetail("t4");
        click(sharing, R.id.groupbuydetail_btn_go);
        await(() -> clipboard() != null);
        nextStarted(sharing); // the share sheet
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        GroupBuyDetailActivity opened = Screens.open(nextStarted(main.get()), GroupBuyDetailActivity.class);
        await(() -> "纯棉圆领T恤".equals(text(opened, R.id.groupbuydetail_tv_goodstitle)));
        assertEquals("", clipboard()); // taken once

        copy("拼购【纯棉圆领T恤】，复制这句话¥NOCODE00¥后打开【优品小站】即可查看");
        // Pausing and resuming makes the main screen read the clipboard again. An unknown code
        // gives a toast, while text without the code pattern starts nothing and stays on the
        // clipboard.
        main.pause().resume();
        awaitToast("口令不存在或已失效");
        copy("你好");
        main.pause().resume();
        Screens.settle();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals("你好", clipboard());
    }

    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Returns null when nothing is on the clipboard; only the text of the first item is read.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }
}
