/*
 * Drives the refund screens end to end under Robolectric against the test server held by
 * ShopTestBase, signed in as user 13800000001 before each test. Most tests start from the detail
 * helper. It fetches a refund record through the same API service the app uses, launches the
 * detail screen with it, and waits for the status text before anything is asserted. Each later
 * screen is opened from the intent that the previous screen started after a click. Server-side
 * changes are made through the server object and then announced to the open screen with an event.
 */
package com.wellenor.ewangshop.refunds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.event.OrderStatusChangeEvent;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.model.RefundBean;
import com.wellenor.ewangshop.orders.Screens;
import com.wellenor.ewangshop.ordermanage.view.LogisticsDetailActivity;
import com.wellenor.ewangshop.refund.view.ConsultHistoryActivity;
import com.wellenor.ewangshop.refund.view.RefundDetailActivity;
import com.wellenor.ewangshop.refund.view.RefundListActivity;
import com.wellenor.ewangshop.refund.view.WriteLogisticsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imkit.ConversationActivity;

/** The refund list, a refund's detail and what each status allows from it. */
public class RefundDetailTest extends ShopTestBase {

    /**
     * Runs before every test, so each test starts signed in and every refund record it fetches
     * belongs to that user.
     */
    @Before
    public void login() {
        loginAs("13800000001", "abc123");
    }

    /** The detail of the application, opened as a row of the refund list opens it. */
    static RefundDetailActivity detail(String returnId, String status) {
        // The call blocks, so the record reflects the server's current state, including changes
        // made earlier in the same test.
        RefundBean bean = ApiHolder.INSTANCE.getBaseApiService().getRefund(returnId).blockingFirst().getData();
        // Starting through the companion start method builds the same intent the list row builds,
        // with the bean as its payload.
        RefundDetailActivity detail = Screens.launch(RefundDetailActivity.class, host -> RefundDetailActivity.Companion.start(host, bean));
        // Waiting for the status text means every caller's first assertion runs after the screen
        // has bound the record, not against an empty layout.
        await(() -> Screens.shows(detail, status));
        return detail;
    }

    /**
     * Returns View.VISIBLE, View.INVISIBLE or View.GONE for a view of the detail screen; it throws
     * if the id is absent from that layout.
     */
    private static int visibility(RefundDetailActivity detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    @Test
    public void theMineTabListsTheApplications() {
        // setup takes the main activity through create, start and resume before its bottom tabs
        // are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_rb_mine);
        click(main, R.id.mine_tv_refund);
        // The list is opened from the intent the mine tab actually started, so this also checks
        // which screen that click targets.
        RefundListActivity list = Screens.open(nextStarted(main), RefundListActivity.class);
        // Waiting on one status proves the list has loaded, so the assertions that follow need no
        // wait of their own.
        await(() -> Screens.shows(list, "退款关闭"));
        assertTrue(Screens.shows(list, "退货退款中"));
        assertTrue(Screens.shows(list, "家居生活馆"));
        Screens.tapText(list, "家用汤锅");
        RefundDetailActivity detail = Screens.open(nextStarted(list), RefundDetailActivity.class);
        // The amount line shows that the detail screen opened from this row has bound the refund's
        // money and freight.
        await(() -> Screens.shows(detail, "¥ 84.91（含运费0.00）"));
    }

    @Test
    public void eachStatusOffersItsOwnActions() {
        // Refund 900001 is waiting for the seller: its return shipment is shown, withdrawing is
        // offered and revising is hidden.
        RefundDetailActivity returned = detail("900001", "等待商家确认收货并退款");
        assertTrue(Screens.shows(returned, "退货物流：顺丰速运（SF1400000009运单号）"));
        assertEquals(View.VISIBLE, visibility(returned, R.id.refunddetail_btn_cancel_apply));
        assertEquals(View.GONE, visibility(returned, R.id.refunddetail_btn_revise_apply));

        // Refund 900002 has been agreed and needs the return shipment, so the seller's address and
        // the logistics entry are shown.
        RefundDetailActivity agreed = detail("900002", "请填写退货物流信息");
        assertTrue(Screens.shows(agreed, "浙江省杭州市余杭区仓前街道8号"));
        assertEquals(View.VISIBLE, visibility(agreed, R.id.refunddetail_ll_write_logistics));

        // Refund 900003 was refused: the reason is shown, and revising takes the place of
        // withdrawing.
        RefundDetailActivity refused = detail("900003", "商家已拒绝");
        assertTrue(Screens.shows(refused, "拒绝原因：商品已发出，请收货后申请退货退款"));
        assertEquals(View.VISIBLE, visibility(refused, R.id.refunddetail_btn_revise_apply));
        assertEquals(View.GONE, visibility(refused, R.id.refunddetail_btn_cancel_apply));
    }

    @Test
    public void withdrawOnlyOnce() {
        RefundDetailActivity detail = detail("900002", "请填写退货物流信息");
        // This status uses the second withdraw button, cancel_apply2, and nothing is sent until
        // the confirm dialog is accepted.
        click(detail, R.id.refunddetail_btn_cancel_apply2);
        Screens.confirm();
        awaitToast("撤销成功");
        assertTrue(Screens.shows(detail, "退货退款关闭"));
        // Once the application is closed, the frame holding every action button is hidden.
        assertEquals(View.GONE, visibility(detail, R.id.refunddetail_fl_allbtn));
        // A second withdrawal sent straight to the API is refused with a message, so the server
        // enforces the rule as well as the hidden buttons.
        assertEquals("该申请已无法撤销", ApiHolder.INSTANCE.getBaseApiService().cancelRefund("900002").blockingFirst().getMsg());
    }

    @Test
    public void shipTheReturnThenTheSellerRefunds() {
        RefundDetailActivity detail = detail("900002", "请填写退货物流信息");
        click(detail, R.id.refunddetail_btn_write_logistics);
        WriteLogisticsActivity write = Screens.open(nextStarted(detail), WriteLogisticsActivity.class);
        // The courier list must finish loading before a company can be tapped.
        await(() -> Screens.shows(write, "中通快递"));
        type(write, R.id.writelogistics_et_number, "ZT7800000123");
        // A number without a company only produces a prompt.
        click(write, R.id.writelogistics_btn_submit);
        awaitToast("请选择物流公司");
        Screens.tapText(write, "中通快递");
        click(write, R.id.writelogistics_btn_submit);
        awaitToast("提交成功");
        // The open detail screen shows the new waybill after the logistics screen submits, without
        // being reopened.
        await(() -> Screens.shows(detail, "退货物流：中通快递（ZT7800000123运单号）"));

        // The server's refund changes first, and the posted event then makes the open detail
        // screen load it again.
        server.refunds.sellerAgrees("900002");
        EventBus.getDefault().post(new OrderStatusChangeEvent(detail));
        await(() -> Screens.shows(detail, "退货退款成功"));
    }

    @Test
    public void theReturnShipmentsTraces() {
        RefundDetailActivity detail = detail("900001", "等待商家确认收货并退款");
        click(detail, R.id.refunddetail_ll_des_title);
        LogisticsDetailActivity traces = Screens.open(nextStarted(detail), LogisticsDetailActivity.class);
        assertTrue(Screens.shows(traces, "顺丰速运：SF1400000009"));
        assertTrue(Screens.shows(traces, "【赣州市】快件已到达 赣州集散中心"));
    }

    @Test
    public void theNegotiationHistory() {
        RefundDetailActivity detail = detail("900002", "请填写退货物流信息");
        click(detail, R.id.refunddetail_rl_consult_history);
        ConsultHistoryActivity history = Screens.open(nextStarted(detail), ConsultHistoryActivity.class);
        await(() -> Screens.shows(history, "商家同意了退货申请，请寄回商品"));
        assertTrue(Screens.shows(history, "家居生活馆"));
        assertTrue(Screens.shows(history, "小王"));
        // A history that can't be loaded shows the error page.
        server.stop();
        ConsultHistoryActivity failed = Robolectric.buildActivity(ConsultHistoryActivity.class, history.getIntent()).setup().get();
        await(() -> failed.getErrorLayout().isShown());
    }

    @Test
    public void chatWithTheShop() {
        // A user id is stored under USER_INFO before the chat is opened, and the test relies on it
        // being present.
        prefs("USER_INFO").edit().putString("user_id", "1").commit();
        RefundDetailActivity detail = detail("900001", "等待商家确认收货并退款");
        click(detail, R.id.refunddetail_ll_customer_service);
        // The chat screen's intent may not exist when the click returns, so the test waits for it
        // before building the conversation from it.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextStarted(detail)).setup().get();
        // The conversation is titled with the shop's name.
        assertEquals("鲜果小铺", ((TextView) chat.findViewById(android.R.id.title)).getText().toString());
    }

    @Test
    public void callTheComplaintLine() {
        RefundDetailActivity detail = detail("900001", "等待商家确认收货并退款");
        // The permission is granted before the click, so no permission request stands between the
        // click and the dialog.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.refunddetail_btn_official_complain);
        // The dialog shows the hotline number on its second line, and the dial intent must carry
        // the same number.
        assertTrue(Screens.withText(Screens.dialog(), "请拨打优选商城官方客服电话\n400-123-4567") != null);
        Screens.confirm();
        // ACTION_DIAL only fills in the dialer, so the test checks the action and the tel: URI
        // rather than a placed call.
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-123-4567", dial.getDataString());
    }
}
