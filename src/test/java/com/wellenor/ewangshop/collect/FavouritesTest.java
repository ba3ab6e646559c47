/*
 * Tests the collected-shops and collected-goods screens for a signed-in user. Each test first adds
 * collections straight through the API service and blocks on every call, so the screen opens on
 * known data. It then waits on the adapter row count, which rows() reads from the same
 * RecyclerView id on both screens. Removal goes through uncollect(): it long-presses the row found
 * by its text, confirms the dialog and waits for the success toast before the row count is checked
 * again.
 */
package com.wellenor.ewangshop.collect;

import static com.wellenor.ewangshop.orders.Screens.confirm;
import static com.wellenor.ewangshop.orders.Screens.launch;
import static com.wellenor.ewangshop.orders.Screens.settle;
import static com.wellenor.ewangshop.orders.Screens.shows;
import static com.wellenor.ewangshop.orders.Screens.tapText;
import static com.wellenor.ewangshop.orders.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.collect.view.CollectGoodsActivity;
import com.wellenor.ewangshop.collect.view.CollectShopActivity;
import com.wellenor.ewangshop.goodsshop.view.ShopActivity;
import com.wellenor.ewangshop.model.api.ApiCollectionBean;

import org.junit.Test;

/** The collected shops and goods, load-more and un-collecting by long-press. */
public class FavouritesTest extends ShopTestBase {

    /**
     * A non-null goodsId makes a goods collection of type "1"; a null one makes a shop collection
     * of type "2", where only shopId matters. blockingFirst makes the add finish before the screen
     * under test is launched.
     */
    private static void collect(String goodsId, String shopId) {
        ApiCollectionBean bean = new ApiCollectionBean();
        bean.setGoodsId(goodsId);
        bean.setShopId(shopId);
        bean.setType(goodsId != null ? "1" : "2");
        ApiHolder.INSTANCE.getBaseApiService().addCollection(bean).blockingFirst();
    }

    /**
     * Both collect screens are read through collectshop_rv. A null adapter counts as zero rows, so
     * a wait can start before the list is bound.
     */
    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.collectshop_rv);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Long-presses the row that shows the text and confirms the dialog. */
    private static void uncollect(Activity activity, String text) {
        // The match may be an inner text view, so the loop climbs parent by parent to the nearest
        // long-clickable ancestor, which is the row itself.
        View row = withText(activity.getWindow().getDecorView(), text);
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        confirm();
        awaitToast("取消收藏成功");
    }

    @Test
    public void collectedShopsAreListedAndOpenTheirShop() {
        loginAs("13800000001", "abc123");
        collect(null, "s1");
        collect(null, "s2");
        // The screen is opened through its own Launcher, as the app would open it.
        CollectShopActivity screen = launch(CollectShopActivity.class, CollectShopActivity.Launcher::start);
        await(() -> rows(screen) == 2);
        assertTrue(shows(screen, "鲜果小铺"));
        tapText(screen, "衣优品旗舰店");
        Intent shop = nextStarted(screen);
        // Tapping a shop row must start ShopActivity with that shop's id, s2 here.
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("s2", shop.getStringExtra("shopId"));
    }

    @Test
    public void longPressUncollectsAShop() {
        loginAs("13800000001", "abc123");
        collect(null, "s1");
        collect(null, "s3");
        CollectShopActivity screen = launch(CollectShopActivity.class, CollectShopActivity.Launcher::start);
        await(() -> rows(screen) == 2);
        settle();
        // This shop was collected second, so removing it leaves only s1's row, which is checked
        // below.
        uncollect(screen, "家居生活馆");
        await(() -> rows(screen) == 1);
        assertFalse(shows(screen, "家居生活馆"));
        assertTrue(shows(screen, "鲜果小铺"));
    }

    @Test
    public void collectedGoodsListAndLongPressUncollects() {
        loginAs("13800000001", "abc123");
        // g1 to g10: the goods on sale (g11 is off sale and can't be collected), one page of ten.
        for (int i = 1; i <= 10; i++) collect("g" + i, null);
        CollectGoodsActivity screen = launch(CollectGoodsActivity.class, CollectGoodsActivity.Launcher::start);
        // The ten inserts fill exactly one page, so ten rows means the whole first page has
        // loaded.
        await(() -> {
            settle();
            return rows(screen) == 10;
        });
        // Newest first: g10 heads the list.
        assertTrue(shows(screen, "纯棉长袖T恤"));
        uncollect(screen, "纯棉长袖T恤");
        // The drop from ten rows to nine shows that the removed goods left the list.
        await(() -> rows(screen) == 9);
        assertFalse(shows(screen, "纯棉长袖T恤"));
    }
}
