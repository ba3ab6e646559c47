/*
 * Pays the unpaid seeded order 100001 from its detail screen and separates two signals. The WeChat
 * SDK's response decides only what the app shows. The backend's status, "1" before and "2" after
 * in these assertions, changes only when the fake server is told the payment provider notified.
 * payUnpaidOrder is the shared entry: it opens the detail, waits for the unpaid status and follows
 * the pay button to PayActivity.
 */
package com.wellenor.ewangshop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.ordermanage.view.OrderDetailActivity;
import com.wellenor.ewangshop.ordermanage.view.PayActivity;
import com.wellenor.ewangshop.ordermanage.view.PaySuccessActivity;
import com.wellenor.ewangshop.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Pay an order with WeChat Pay, ask for the result, see the success page. */
public class PayTest extends ShopTestBase {

    @Before
    public void login() {
        loginAs("13800000001", "abc123");
    }

    private PayActivity payUnpaidOrder() {
        OrderDetailActivity detail = Screens.launch(OrderDetailActivity.class, host -> OrderDetailActivity.Companion.start(host, "100001"));
        await(() -> Screens.shows(detail, "等待买家付款"));
        click(detail, R.id.orderdetail_btn_pay);
        return Screens.open(nextStarted(detail), PayActivity.class);
    }

    /**
     * Reads the log lines captured for the SDK's tag and looks for one beginning "sendReq failed".
     */
    private static boolean wechatSdkRefused() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed"));
    }

    @Test
    public void payRequestGoesToWechatAndTheOrderStaysUnpaidUntilTheProviderNotifies() {
        // The pay screen shows the order's amount, ¥ 59.80.
        PayActivity pay = payUnpaidOrder();
        assertTrue(Screens.shows(pay, "¥ 59.80"));
        click(pay, R.id.pay_btn_go);
        // The PayReq reached the WeChat SDK, which finds no WeChat app here.
        await(PayTest::wechatSdkRefused);
        assertEquals("1", Screens.order("100001").getOrderStatus());

        // Querying before any notification toasts that no result was found and keeps the pay
        // screen open.
        click(pay, R.id.pay_tv_query);
        awaitToast("暂未查询到支付结果");
        assertFalse(pay.isFinishing());

        server.orders.providerNotifiesPaid("100001");
        assertEquals("2", Screens.order("100001").getOrderStatus());
        // Once the backend reports "2", the same query finishes the pay screen and starts the
        // success page.
        click(pay, R.id.pay_tv_query);
        await(pay::isFinishing);
        assertEquals(PaySuccessActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
    }

    @Test
    public void wechatResultDecidesTheScreenOnly() {
        // onResp is called directly on a freshly built WXPayEntryActivity, as the SDK would
        // deliver a result. A cancel only toasts and leaves the pay screen open, while ERR_OK
        // finishes it and starts the success page.
        PayActivity pay = payUnpaidOrder();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(cancelled);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(ok);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // Only the payment provider's notification makes the backend's order paid.
        assertEquals("1", Screens.order("100001").getOrderStatus());

        PaySuccessActivity success = Screens.open(nextStarted(pay), PaySuccessActivity.class);
        // The back-home button on the success page starts the main screen.
        click(success, R.id.paysuccess_btn_backhome);
        assertEquals(MainActivity.class.getName(), nextStarted(success).getComponent().getClassName());
    }
}
