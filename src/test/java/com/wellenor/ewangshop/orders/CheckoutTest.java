/*
 * Tests checkout from buy now to pay: the buy-now preview reached through an app link, per-shop
 * remarks on the order form, choosing a platform coupon and submitting, and stock taken by a
 * submitted order. Buy-now data is an ApiAddOrderBean from Screens.buyNow. buyNowLink serializes
 * it with Gson into an eshopaction preOrder link and hands the link to UrlJumpHandler from a bare
 * host activity. The host's next started intent is the order form. Every test runs logged in
 * through the login method.
 */
package com.wellenor.ewangshop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.base.UrlJumpHandler;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.model.OrderBean;
import com.wellenor.ewangshop.model.PayBean;
import com.wellenor.ewangshop.model.api.ApiAddOrderBean;
import com.wellenor.ewangshop.ordermanage.view.PayActivity;
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** Buy now (preview), fill in the order, choose a platform coupon, submit. */
public class CheckoutTest extends ShopTestBase {

    @Before
    public void login() {
        loginAs("13800000001", "abc123");
    }

    private static Activity buyNowLink(ApiAddOrderBean bean) {
        // A plain Activity is enough as host, because the link handler starts the order form from
        // whatever activity it is given.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlJumpHandler.INSTANCE.handleUrl(host, "eshopaction://preOrder?data=" + new Gson().toJson(bean), null);
        return host;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aShopRowsRemarkStaysWithItsShopWhenTheRowIsReused() {
        ApiAddOrderBean bean = Screens.buyNow("s1", "g1", "p12", 1);
        // Combines one goods line each from shops s1 and s2 into a single order, so the form has
        // two shop rows.
        bean.setOrderAddDtos(java.util.Arrays.asList(bean.getOrderAddDtos().get(0), Screens.buyNow("s2", "g3", "p31", 1).getOrderAddDtos().get(0)));
        WriteOrderActivity checkout = Screens.checkout(bean);
        RecyclerView shops = checkout.findViewById(R.id.writeorder_rv_shops);
        await(() -> shops.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = shops.findViewHolderForAdapterPosition(0);
        TextView remarks = row.itemView.findViewById(R.id.writerorder_et_remarks);
        // The remark is typed into shop 0's row. Rebinding that same view to position 1 clears it,
        // and rebinding to 0 restores it, so remarks are kept per shop position rather than in the
        // view.
        remarks.setText("放门口");
        shops.getAdapter().bindViewHolder(row, 1);
        assertEquals("", remarks.getText().toString());
        shops.getAdapter().bindViewHolder(row, 0);
        assertEquals("放门口", remarks.getText().toString());
    }

    @Test
    public void buyNowLinkPreviewsLinesAndTotals() {
        Activity host = buyNowLink(Screens.buyNow("s1", "g1", "p12", 2));
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        WriteOrderActivity checkout = Screens.open(nextStarted(host), WriteOrderActivity.class);
        // Waits until the coupon count 1张可用 shows, then checks the preview.
        await(() -> Screens.shows(checkout, "1张可用"));
        assertTrue(Screens.shows(checkout, "烟台红富士苹果"));
        assertTrue(Screens.shows(checkout, "¥ 49.90"));
        assertTrue(Screens.shows(checkout, "-¥ 5.00"));
        assertTrue(Screens.shows(checkout, "广东省深圳市南山区科苑路1号"));
        // Two apples at 49.90 come to 99.80, and the 5.00 shown as -¥ 5.00 brings the total to
        // 94.80.
        assertEquals("¥ 94.80", text(checkout, R.id.writeorder_tv_total));
    }

    @Test
    public void submitWithAPlatformCouponCreatesTheOrderAndOpensPay() {
        WriteOrderActivity checkout = Screens.checkout(Screens.buyNow("s1", "g1", "p12", 2));
        await(() -> Screens.shows(checkout, "1张可用"));
        click(checkout, R.id.writeorder_ll_coupon);
        Screens.tapText(Screens.dialog(), "平台无门槛5元");
        // Picking the 5-yuan platform coupon takes another 5.00 off 94.80, giving 89.80.
        assertEquals("¥ 89.80", text(checkout, R.id.writeorder_tv_total));
        type(checkout, R.id.writerorder_et_remarks, "周末送货");
        click(checkout, R.id.writeorder_btn_submit);
        // Submitting finishes the form and starts the pay screen.
        await(checkout::isFinishing);

        Intent payIntent = nextStarted(checkout);
        PayBean payBean = (PayBean) payIntent.getSerializableExtra("payBean");
        // compareTo ignores scale, so 89.8 and 89.80 count as equal, where equals would not.
        assertEquals(0, new BigDecimal("89.80").compareTo(payBean.getTotalAmount()));
        // Reads the order back from the backend to check its status, its remark and the 5.00
        // platform coupon.
        OrderBean order = Screens.order(payBean.getOrderId());
        assertEquals("1", order.getOrderStatus());
        assertEquals("周末送货", order.getOrderRemark());
        assertEquals("5.00", order.getPlatformCouponMoney());
        assertTrue(Screens.shows(Screens.open(payIntent, PayActivity.class), "¥ 89.80"));
    }

    @Test
    public void submittedGoodsLeaveStockAndThePreviewRefusesMore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_rb_mine);
        // The pending-payment counter is read before checkout, so the later wait for 2 shows the
        // new order arrived.
        await(() -> Screens.shows(main, "待付款 1"));
        WriteOrderActivity checkout = Screens.checkout(Screens.buyNow("s2", "g4", "p41", 5));
        click(checkout, R.id.writeorder_btn_submit);
        await(checkout::isFinishing);
        await(() -> Screens.shows(main, "待付款 2")); // the mine tab hears of the new order
        assertEquals(PayActivity.class.getName(), nextStarted(checkout).getComponent().getClassName());

        // Ordering 5 of p41 took its stock, so buying 1 more is refused with a stock toast and no
        // form opens.
        Activity host = buyNowLink(Screens.buyNow("s2", "g4", "p41", 1));
        awaitToast("碎花连衣裙库存不足");
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
