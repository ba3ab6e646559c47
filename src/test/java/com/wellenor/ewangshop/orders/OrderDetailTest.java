/*
 * Exercises the order detail screen against seeded backend orders, where the order id picks the
 * state: 100001 is awaiting payment, 100002 awaiting shipment, 100003 shipped, 100004 completed
 * and 100005 closed. Each test logs in, opens the screen through the same static starter
 * production callers use, and waits for the status text before acting. Buttons are clicked by id
 * and two-button dialogs confirmed through Screens. Results are checked on the refreshed screen,
 * by toast, or through the API service. Screens started from the detail are followed by taking the
 * next started intent and building that activity.
 */
package com.wellenor.ewangshop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.address.view.AddressActivity;
import com.wellenor.ewangshop.ordermanage.view.LogisticsDetailActivity;
import com.wellenor.ewangshop.ordermanage.view.LogisticsListActivity;
import com.wellenor.ewangshop.ordermanage.view.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.ConversationActivity;

/** An order's detail and what can be done from it. */
public class OrderDetailTest extends ShopTestBase {

    /**
     * Runs before every test, so each case starts logged in as the same account.
     */
    @Before
    public void login() {
        loginAs("13800000001", "abc123");
    }

    /**
     * Screens.launch builds a bare host activity, lets the companion starter fire its intent, and
     * builds the screen that intent names. Waiting for the status text means the order has loaded,
     * so the buttons the test clicks next already reflect that order's state.
     */
    private OrderDetailActivity detail(String orderId, String status) {
        OrderDetailActivity detail = Screens.launch(OrderDetailActivity.class, host -> OrderDetailActivity.Companion.start(host, orderId));
        await(() -> Screens.shows(detail, status));
        return detail;
    }

    @Test
    public void detailShowsTheSeededOrder() {
        // Screens.shows matches a TextView's whole text, so the total "¥ 208.00" and the discount
        // "-¥ 10" must be rendered exactly in those forms, not merely contained in longer labels.
        OrderDetailActivity detail = detail("100003", "卖家已发货");
        assertTrue(Screens.shows(detail, "家居生活馆"));
        assertTrue(Screens.shows(detail, "不粘炒锅"));
        assertTrue(Screens.shows(detail, "北京市北京市朝阳区建国路88号"));
        assertTrue(Screens.shows(detail, "¥ 208.00"));
        assertTrue(Screens.shows(detail, "-¥ 10"));
        assertTrue(Screens.shows(detail, "100003"));
    }

    @Test
    public void cancelGivingAReason() {
        // Only the unpaid order offers cancelling. The reason is picked by its text in the open
        // dialog before confirming, and the closed screen must then show it with the "原因：" prefix.
        OrderDetailActivity detail = detail("100001", "等待买家付款");
        click(detail, R.id.orderdetail_btn_cancel_order);
        Screens.tapText(Screens.dialog(), "不想要了");
        Screens.confirm();
        awaitToast("取消订单成功");
        assertTrue(Screens.shows(detail, "交易关闭"));
        assertTrue(Screens.shows(detail, "原因：不想要了"));
    }

    @Test
    public void confirmReceipt() {
        // A shipped order is the one with a confirm-receipt button; after the confirm dialog its
        // status turns to trade succeeded.
        OrderDetailActivity detail = detail("100003", "卖家已发货");
        click(detail, R.id.orderdetail_btn_confirm_goods);
        Screens.confirm();
        awaitToast("确认收货成功");
        assertTrue(Screens.shows(detail, "交易成功"));
    }

    @Test
    public void deleteAClosedOrder() {
        OrderDetailActivity detail = detail("100005", "交易关闭");
        click(detail, R.id.orderdetail_btn_del_order);
        Screens.confirm();
        await(detail::isFinishing);
        // A 404 from the backend proves the order was removed on the server, not just that the
        // screen closed.
        assertEquals(404, ApiHolder.INSTANCE.getBaseApiService().getOrder("100005").blockingFirst().getCode());
    }

    /**
     * The change button starts the address picker, whose rows load before they can be tapped.
     * tapText climbs from the address text to the clickable row, and confirm taps the dialog that
     * follows. Whether the change is accepted depends on the order's state, so callers assert the
     * toast.
     */
    private void pickAddress(OrderDetailActivity detail, String address) {
        click(detail, R.id.orderdetail_btn_change_address);
        AddressActivity picker = Screens.open(nextStarted(detail), AddressActivity.class);
        await(() -> Screens.shows(picker, address));
        Screens.tapText(picker, address);
        Screens.confirm();
    }

    @Test
    public void changeTheAddressBeforeShipping() {
        // Before shipping, the new address is accepted and replaces the one shown.
        OrderDetailActivity detail = detail("100002", "等待卖家发货");
        pickAddress(detail, "北京市北京市朝阳区建国路88号");
        awaitToast("修改地址成功");
        assertTrue(Screens.shows(detail, "北京市北京市朝阳区建国路88号"));
    }

    @Test
    public void aShippedOrderKeepsItsAddress() {
        // After shipping, the change is refused and the original Beijing address stays on screen.
        OrderDetailActivity detail = detail("100003", "卖家已发货");
        pickAddress(detail, "广东省深圳市南山区科苑路1号");
        awaitToast("订单已发货，无法修改收货地址");
        assertTrue(Screens.shows(detail, "北京市北京市朝阳区建国路88号"));
    }

    @Test
    public void logisticsListThenTimelineAndASingleParcelStraightToItsTimeline() {
        // The shipped order has two parcels, so the logistics button opens a list first; tapping
        // one parcel's carrier and number opens its timeline. The completed order 100004, below,
        // has a single parcel and goes straight to the timeline.
        OrderDetailActivity detail = detail("100003", "卖家已发货");
        click(detail, R.id.orderdetail_btn_look_logistics);
        // The intent is only started once logistics data arrives, so the test polls for it;
        // peeking leaves it in place for nextStarted to take.
        await(() -> shadowNext(detail) != null);
        LogisticsListActivity list = Screens.open(nextStarted(detail), LogisticsListActivity.class);
        await(() -> Screens.shows(list, "中通快递：ZT7800000002"));
        assertTrue(Screens.shows(list, "出库中"));
        Screens.tapText(list, "顺丰速运：SF1400000001");
        LogisticsDetailActivity timeline = Screens.open(nextStarted(list), LogisticsDetailActivity.class);
        assertTrue(Screens.shows(timeline, "【杭州市】商家已发货"));

        OrderDetailActivity received = detail("100004", "交易成功");
        // A completed order uses a different logistics button id from a shipped one.
        click(received, R.id.orderdetail_trade_btn_look_logistics);
        await(() -> shadowNext(received) != null);
        LogisticsDetailActivity single = Screens.open(nextStarted(received), LogisticsDetailActivity.class);
        assertTrue(Screens.shows(single, "已签收"));
        assertTrue(Screens.shows(single, "【深圳市】已签收，签收人：本人"));
    }

    /**
     * Returns null until the activity starts another screen, which makes it usable as an await
     * condition.
     */
    private static Intent shadowNext(OrderDetailActivity detail) {
        return org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity();
    }

    @Test
    public void copyTheOrderNumber() {
        OrderDetailActivity detail = detail("100003", "卖家已发货");
        // The copy action must place the order number as the text of the clipboard's first item.
        click(detail, R.id.orderdetail_tv_copy);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void chatWithTheShopOpensTheConversation() {
        OrderDetailActivity detail = detail("100002", "等待卖家发货");
        // With no user id stored, the chat entry refuses and asks the user to log in again.
        click(detail, R.id.orderdetail_ll_customer_service);
        awaitToast("用户信息有误，请重新登录");

        // commit writes the preferences synchronously, so the next click already sees the user id.
        prefs("USER_INFO").edit().putString("user_id", "1").putString("user_head_pic_url", "").commit();
        connectIM();
        click(detail, R.id.orderdetail_ll_customer_service);
        await(() -> shadowNext(detail) != null);
        Intent chat = nextStarted(detail);
        // Resolving through the package manager checks which activity would handle the intent, so
        // the check holds whether or not the intent names a component.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0);
        assertEquals(ConversationActivity.class.getName(), handler.activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The conversation is titled with the shop's name; the sent message must then appear in
        // the message list.
        assertEquals("衣优品旗舰店", ((TextView) conversation.findViewById(android.R.id.title)).getText().toString());
        type(conversation, android.R.id.edit, "请问什么时候发货？");
        click(conversation, android.R.id.button1);
        await(() -> Screens.withText(conversation.findViewById(android.R.id.list), "请问什么时候发货？") != null);
    }
}
