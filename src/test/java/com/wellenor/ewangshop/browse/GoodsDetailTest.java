/*
 * Checks the goods detail page: its fields, its shop link, its evaluations, a missing goods, and
 * adding a chosen specification to the cart. `addToCart` opens the specification dialog, finds the
 * option by its text with `withText`, clicks the nearest clickable view holding it and confirms.
 * Cart results are read from `server.cart` for user "1". Two refusals are told apart by their
 * toasts: one for a specification with no stock, one for a cart quantity over the stock.
 */
package com.wellenor.ewangshop.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity;
import com.wellenor.ewangshop.goodsshop.view.GoodsNonExistActivity;
import com.wellenor.ewangshop.goodsshop.view.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Cart;

/** A goods detail, its evaluations, its specifications and the cart. */
public class GoodsDetailTest extends ShopTestBase {

    /**
     * Returns as soon as the activity is set up; callers that read fields use `openLoaded`, which
     * waits for the name.
     */
    private static GoodsDetailActivity open(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goodsId);
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }

    private static String text(GoodsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static GoodsDetailActivity openLoaded(String goodsId) {
        GoodsDetailActivity detail = open(goodsId);
        await(() -> !text(detail, R.id.goodsdetail_tv_name).isEmpty());
        return detail;
    }

    /** Opens the specification dialog from the add-to-cart button, picks the value, confirms. */
    private static void addToCart(GoodsDetailActivity detail, String value) {
        click(detail, R.id.goodsdetail_btn_add_cart);
        // Both the dialog and the option text are polled, since the specifications may fill in
        // after the dialog appears.
        await(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), value) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = withText(dialog.getWindow().getDecorView(), value);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        dialog.findViewById(R.id.specification_btn_confirm).performClick();
    }

    /**
     * Depth-first search returning the first `TextView` whose whole text equals `text`, or null if
     * none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void detailShowsTheGoodsAndOpensItsShop() {
        GoodsDetailActivity detail = openLoaded("g1");
        assertEquals("烟台红富士苹果", text(detail, R.id.goodsdetail_tv_name));
        // The price is shown as a range over the goods' specifications, with the list price shown
        // separately.
        assertEquals("¥ 29.90 - 49.90", text(detail, R.id.goodsdetail_tv_price));
        assertEquals("¥ 39.90", text(detail, R.id.goodsdetail_tv_list_price));
        assertEquals("库存：150", text(detail, R.id.goodsdetail_tv_stock));
        click(detail, R.id.goodsdetail_ll_shop);
        Intent shop = nextStarted(detail);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The shop link passes the goods' shop id "s1" as the `shopId` extra.
        assertEquals("s1", shop.getStringExtra("shopId"));
    }

    @Test
    public void evaluationsShowUnderTheGoods() {
        GoodsDetailActivity detail = open("g1");
        RecyclerView rv = detail.findViewById(R.id.goodsdetail_rv_evaluate);
        // Waits for three rendered rows, which matches the count shown in the title.
        await(() -> rv.getChildCount() == 3);
        assertEquals("商品评价(3)", text(detail, R.id.goodsdetail_tv_evaluate_title));
        assertEquals("苹果很甜，个头也大", ((TextView) rv.getChildAt(0).findViewById(R.id.evaluatelist_tv_detail)).getText().toString());
        assertEquals("2.5kg装", ((TextView) rv.getChildAt(0).findViewById(R.id.evaluatelist_tv_specification)).getText().toString());
    }

    @Test
    public void goodsThatNoLongerExistsOpensTheNonExistPage() {
        GoodsDetailActivity detail = open("g404");
        // An unknown id closes the detail and opens the "no longer exists" page.
        await(detail::isFinishing);
        assertEquals(GoodsNonExistActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void chosenSpecificationGoesIntoTheCart() {
        loginAs("13800000001", "abc123");
        addToCart(openLoaded("g1"), "5kg装");
        awaitToast("加入购物车成功");
        List<Cart.Line> lines = server.cart.lines("1");
        assertEquals(1, lines.size());
        assertEquals("g1", lines.get(0).goodsId);
        // Choosing "5kg装" stores specification "p12" with quantity 1.
        assertEquals("p12", lines.get(0).propertyId);
        assertEquals(1, lines.get(0).buyNum);
    }

    @Test
    public void specificationOutOfStockIsNotAdded() {
        loginAs("13800000001", "abc123");
        addToCart(openLoaded("g2"), "10斤装");
        // This toast wording differs from the backend's "库存不足", showing the refusal happens before
        // any cart request and leaves the cart empty.
        awaitToast("该商品库存不足哦~");
        assertTrue(server.cart.lines("1").isEmpty());
    }

    @Test
    public void backendRefusesMoreThanTheStockInTheCart() {
        loginAs("13800000001", "abc123");
        // Seeds 5 of "p41" in the cart directly, so adding one more "S" goes past what the backend
        // allows.
        server.cart.add("1", "g4", "p41", 5);
        addToCart(openLoaded("g4"), "S");
        awaitToast("库存不足");
        // The refused add leaves the existing line at 5 instead of 6.
        assertEquals(5, server.cart.lines("1").get(0).buyNum);
    }
}
