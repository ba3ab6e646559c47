/*
 * Checks receiving coupons on a shop page and from the coupon sheet of a goods detail. Rows are
 * reached by index in the visible `RecyclerView`, and button state is checked against the
 * backend's per-user receipt counts. A shop coupon can be received once; the goods coupon can be
 * received twice, after which its button hides, and both copies show up among the user's coupons.
 */
package com.wellenor.ewangshop.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity;
import com.wellenor.ewangshop.goodsshop.view.ShopActivity;
import com.wellenor.ewangshop.model.api.ApiCouponBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Receive shop coupons on the shop page and goods coupons from the goods detail's sheet. */
public class CouponTest extends ShopTestBase {

    private static View row(RecyclerView rv, int index, int id) {
        // `getChildAt` counts attached child views, not adapter positions, which works here
        // because every row fits on screen.
        return rv.getChildAt(index).findViewById(id);
    }

    @Test
    public void aShopCouponIsReceivedOnce() {
        loginAs("13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopId", "s1");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        RecyclerView coupons = shop.findViewById(R.id.shop_rv_coupon);
        await(() -> coupons.getChildCount() == 2);
        // The second shop coupon is already exhausted and shows "已领完" before anything is tapped.
        assertEquals("已领完", ((TextView) row(coupons, 1, R.id.shopcoupon_tv_received)).getText().toString());
        row(coupons, 0, R.id.shopcoupon_tv_receive_now).performClick();
        awaitToast("领取成功");
        await(() -> row(coupons, 0, R.id.shopcoupon_tv_received).getVisibility() == View.VISIBLE);
        assertEquals("已领取", ((TextView) row(coupons, 0, R.id.shopcoupon_tv_received)).getText().toString());
        // Receiving "sc1" again through the API is refused with the "already received" message.
        assertEquals("您已领取过该优惠券",
                ApiHolder.INSTANCE.getBaseApiService().receiveCoupon("sc1").blockingFirst().getMsg());
    }

    @Test
    public void aGoodsCouponIsReceivedUpToItsLimitFromTheSheet() {
        loginAs("13800000001", "abc123");
        GoodsDetailActivity detail = CollectTest.goods("g1");
        click(detail, R.id.goodsdetail_tv_coupon);
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The sheet's list is the first child of the dialog's content view.
        RecyclerView sheet = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        await(() -> sheet.getChildCount() == 3);
        // Taps row 1 twice; after each tap it waits for the backend count of "sc2" to reach 1 and
        // then 2, so the second tap never lands before the first is stored.
        for (int i = 1; i <= 2; i++) {
            row(sheet, 1, R.id.couponreveive_btn).performClick();
            // A final copy of the loop counter, because a lambda may only capture effectively
            // final locals.
            int received = i;
            await(() -> String.valueOf(received).equals(receivedCount()));
        }
        // After two receipts the button for the limited coupon hides, while row 0's coupon can
        // still be received.
        await(() -> row(sheet, 1, R.id.couponreveive_btn).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(sheet, 0, R.id.couponreveive_btn).getVisibility());
        // Both are the member's unused coupons now.
        ApiCouponBean unused = new ApiCouponBean();
        unused.setStatus("2");
        assertEquals(2, ApiHolder.INSTANCE.getBaseApiService().getCouponList(unused).blockingFirst().getData().stream()
                .filter(c -> "红富士苹果专享券".equals(c.getName())).count());
    }

    private String receivedCount() {
        Integer count = server.offers.receipts("1").get("sc2");
        // Returns null until the user holds any "sc2", so the comparison in the loop stays false
        // until the first receipt is recorded.
        return count == null ? null : count.toString();
    }
}
