/*
 * Logs in, opens the system message list and waits for the order notice to load. It then taps two
 * notices and checks each started intent: the order notice targets the order detail with "orderId"
 * set to 100003, and the web notice targets the web view screen with its page under "url".
 */
package com.wellenor.ewangshop.orders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.base.BaseWebViewActivity;
import com.wellenor.ewangshop.message.view.SystemMsgActivity;
import com.wellenor.ewangshop.ordermanage.view.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** System messages; an order notice opens the order, a web notice its page. */
public class SystemMsgTest extends ShopTestBase {

    @Test
    public void noticesOpenTheOrderOrThePage() {
        loginAs("13800000001", "abc123");
        SystemMsgActivity messages = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        await(() -> Screens.shows(messages, "订单号：100003"));

        Screens.tapText(messages, "订单号：100003");
        Intent order = nextStarted(messages);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("100003", order.getStringExtra("orderId"));

        // The intents are taken one per tap, so the second check sees only the web notice's
        // intent.
        Screens.tapText(messages, "新年购物节开始啦");
        Intent page = nextStarted(messages);
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.mall.example/notice/newyear", page.getStringExtra("url"));
    }
}
