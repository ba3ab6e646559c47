/*
 * Checks collecting goods and shops and sharing goods. `goods` opens a goods detail and waits
 * until its stock text loads; `text` reads any `TextView` and is also used by `CouponTest`. The
 * collect label toggles between "收藏" and "已收藏", and a freshly opened page must show the state the
 * backend kept. Sharing must start a chooser and increase the user's share count for today.
 */
package com.wellenor.ewangshop.browse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity;
import com.wellenor.ewangshop.goodsshop.view.ShopActivity;
import com.wellenor.ewangshop.login.view.LoginBeforeActivity;
import com.wellenor.ewangshop.model.api.ApiCollectionBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** Collect and un-collect from a goods or shop page, and share a goods. */
public class CollectTest extends ShopTestBase {

    static GoodsDetailActivity goods(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goodsId);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // The stock line starts with "库存" only once the detail has loaded, so it marks that the
        // page is ready to use.
        await(() -> text(detail, R.id.goodsdetail_tv_stock).startsWith("库存"));
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void collectAGoodsOnceAndUncollectIt() {
        loginAs("13800000001", "abc123");
        GoodsDetailActivity detail = goods("g1");
        assertEquals("收藏", text(detail, R.id.goodsdetail_tv_collect));
        click(detail, R.id.goodsdetail_tv_collect);
        await(() -> "已收藏".equals(text(detail, R.id.goodsdetail_tv_collect)));

        // A second page for the same goods must show it collected, so the state comes from the
        // backend rather than the first page.
        GoodsDetailActivity again = goods("g1");
        assertEquals("已收藏", text(again, R.id.goodsdetail_tv_collect));
        ApiCollectionBean bean = new ApiCollectionBean();
        bean.setGoodsId("g1");
        // Adding the same goods again through the API returns the "already collected" message, so
        // a goods can be collected only once.
        assertEquals("您已收藏过该商品", ApiHolder.INSTANCE.getBaseApiService().addCollection(bean).blockingFirst().getMsg());
        click(again, R.id.goodsdetail_tv_collect);
        await(() -> "收藏".equals(text(again, R.id.goodsdetail_tv_collect)));
        // Reopening after uncollecting shows "收藏" again, so the removal reached the backend.
        assertEquals("收藏", text(goods("g1"), R.id.goodsdetail_tv_collect));
    }

    @Test
    public void collectingAShopNeedsALogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopId", "s2");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // Tapping collect while logged out opens the login entry screen instead of collecting.
        click(shop, R.id.shop_tv_collect);
        assertEquals(LoginBeforeActivity.class.getName(), nextStarted(shop).getComponent().getClassName());

        loginAs("13800000001", "abc123");
        // A new shop page is built with the same intent, because the first one was created before
        // login.
        ShopActivity loggedIn = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // Waits for the shop name so the tap happens after the shop has loaded.
        await(() -> "衣优品旗舰店".equals(text(loggedIn, R.id.shop_tv_name)));
        click(loggedIn, R.id.shop_tv_collect);
        await(() -> "已收藏".equals(text(loggedIn, R.id.shop_tv_collect)));
    }

    @Test
    public void sharingAGoodsIsRecordedForTheCreditTask() {
        loginAs("13800000001", "abc123");
        GoodsDetailActivity detail = goods("g3");
        click(detail, R.id.goodsdetail_tv_share);
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in `EXTRA_INTENT`; its subject is the goods name
        // of "g3".
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("纯棉圆领T恤", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share is recorded against user "1" for today's date, which is what the credit task
        // counts.
        await(() -> server.offers.shares("1", LocalDate.now()) == 1);
    }
}
