/*
 * Tests the cart tab of the main screen under Robolectric against the test server, mostly as user
 * 2 with the seeded lines listed on the class. cartTab signs in and switches to the tab. line,
 * tick and tickShop reach into the nested RecyclerViews by position, shop block first and goods
 * row second, after settling so the rows exist. Each test compares what the screen shows with what
 * the server's cart holds, read through serverLine. The screen values checked include the total,
 * the checkout count and the check boxes.
 */
package com.wellenor.ewangshop.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.model.PreOrderBean;
import com.wellenor.ewangshop.model.api.ApiAddOrderBean;
import com.wellenor.ewangshop.orders.Screens;
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Cart;

/**
 * The cart tab. User 2 (13800000002) has seeded lines: 鲜果小铺 g1 2.5kg装 ×2 at 29.90
 * and g7 ×1 at 45.00; 衣优品旗舰店 g4 S ×5 (its whole stock) at 189.00 and g3 黑色 L ×1 (out of
 * stock); and g11, taken off sale.
 */
public class ShoppingCartTest extends ShopTestBase {

    /**
     * Signs in first, so the main activity built next loads that user's cart.
     */
    private MainActivity cartTab(String phone) {
        loginAs(phone, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_rb_cart);
        return main;
    }

    /**
     * Works only for TextViews; any other view type throws ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A view of the line'th goods row of the shop'th block. */
    private static <T extends View> T line(MainActivity main, int shop, int line, int id) {
        // Settling lets pending layout run, since a row that is not laid out yet makes getChildAt
        // return null.
        Screens.settle();
        RecyclerView shops = main.findViewById(R.id.cart_rv_shops);
        // Positions are indexes into the attached child views, so they follow the seeded order
        // only while the rows are laid out.
        RecyclerView goods = shops.getChildAt(shop).findViewById(R.id.shoppingcart_rv_goods);
        return goods.getChildAt(line).findViewById(id);
    }

    private static void tick(MainActivity main, int shop, int line) {
        // performClick on a check box toggles it, so ticking the same line twice clears it again.
        line(main, shop, line, R.id.shoppingcart_goods_cb).performClick();
    }

    private static void tickShop(MainActivity main, int shop) {
        Screens.settle();
        RecyclerView shops = main.findViewById(R.id.cart_rv_shops);
        // The shop's own check box ticks or clears every line of that block at once.
        shops.getChildAt(shop).findViewById(R.id.shoppingcart_cb_shopgoods).performClick();
    }

    private Cart.Line serverLine(String memId, String goodsId) {
        // Scans the user's server lines and returns the first one with this goods id, or null when
        // none is left; the deletion tests rely on that null.
        for (Cart.Line line : server.cart.lines(memId)) if (line.goodsId.equals(goodsId)) return line;
        return null;
    }

    @Test
    public void cartShowsLinesByShopAndInvalidGoodsApart() {
        MainActivity main = cartTab("13800000002");
        await(() -> Screens.shows(main, "烟台红富士苹果"));
        assertTrue(Screens.shows(main, "鲜果小铺"));
        assertTrue(Screens.shows(main, "衣优品旗舰店"));
        assertTrue(Screens.shows(main, "¥ 29.90"));
        // The out-of-stock g3 line asks for a new specification instead of offering checkout.
        assertTrue(Screens.shows(main, "请重新选择商品规格"));
        // g11, taken off sale, is shown apart in the invalid section.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cart_ll_invalid).getVisibility());
        RecyclerView invalid = main.findViewById(R.id.cart_rv_invalid);
        assertEquals("陶瓷炖锅", ((TextView) invalid.getChildAt(0).findViewById(R.id.shoppingcart_goods_tv_title)).getText().toString());
        // Nothing is ticked when the cart loads, so the total starts at zero.
        assertEquals("合计：¥ 0.00", text(main, R.id.cart_tv_total));

        // An invalid line's way back to the home tab (its button is laid out INVISIBLE).
        invalid.getChildAt(0).findViewById(R.id.shoppingcart_goods_tv_invalid_btn).performClick();
        // Settling lets the tab switch caused by the click finish before the home radio button is
        // read.
        Screens.settle();
        assertTrue(((RadioButton) main.findViewById(R.id.main_rb_home)).isChecked());

        click(main, R.id.main_rb_cart);
        click(main, R.id.cart_tv_clear_invalid);
        // Lines are cleared only after the dialog's confirm button is pressed, and then the server
        // line for g11 is gone.
        inDialog(R.id.widget_dialog_confirm).performClick();
        await(() -> main.findViewById(R.id.cart_ll_invalid).getVisibility() == View.GONE);
        assertNull(serverLine("2", "g11"));
    }

    @Test
    public void totalsFollowSelectedLinesShopsAndAll() {
        MainActivity main = cartTab("13800000002");
        await(() -> Screens.shows(main, "烟台红富士苹果"));
        // Ticking g1 alone gives 2 × 29.90 = 59.80, and the checkout count is the quantity 2, not
        // the number of lines.
        tick(main, 0, 0);
        assertEquals("合计：¥ 59.80", text(main, R.id.cart_tv_total));
        assertEquals("结算(2)", text(main, R.id.cart_btn_checkout));
        // With only one of the shop's two lines ticked, the shop box stays clear.
        assertFalse(((CheckBox) main.findViewById(R.id.cart_rv_shops).findViewById(R.id.shoppingcart_cb_shopgoods)).isChecked());

        tick(main, 0, 1);
        // Adding g7 gives 59.80 + 45.00 = 104.80, and with both lines ticked the shop box becomes
        // checked.
        assertEquals("合计：¥ 104.80", text(main, R.id.cart_tv_total));
        Screens.settle();
        assertTrue(((CheckBox) main.findViewById(R.id.cart_rv_shops).findViewById(R.id.shoppingcart_cb_shopgoods)).isChecked());

        // A whole shop: the out-of-stock line is ticked with it but not counted.
        tickShop(main, 1);
        // The second shop adds g4 at 5 × 189.00 = 945.00, so 104.80 + 945.00 = 1049.80 and the
        // count is 2 + 1 + 5 = 8; g3 adds neither money nor count.
        assertEquals("合计：¥ 1049.80", text(main, R.id.cart_tv_total));
        assertEquals("结算(8)", text(main, R.id.cart_btn_checkout));
        // The all box turns on once every valid shop is ticked; g11 in the invalid section does
        // not hold it back.
        assertTrue(((CheckBox) main.findViewById(R.id.cart_cb_all)).isChecked());

        // Clicking the all box again clears every line, down to the rows inside each shop.
        click(main, R.id.cart_cb_all);
        assertEquals("合计：¥ 0.00", text(main, R.id.cart_tv_total));
        assertFalse(((CheckBox) line(main, 1, 0, R.id.shoppingcart_goods_cb)).isChecked());
    }

    @Test
    public void quantityStaysWithinStockAndAtLeastOne() {
        MainActivity main = cartTab("13800000002");
        await(() -> Screens.shows(main, "烟台红富士苹果"));
        tick(main, 0, 0);
        // g1 goes from 2 down to 1, so the total falls to 29.90; the await covers the server round
        // trip, after which the server quantity is 1.
        line(main, 0, 0, R.id.shoppingcart_goods_fl_subtract).performClick();
        await(() -> "合计：¥ 29.90".equals(text(main, R.id.cart_tv_total)));
        assertEquals(1, serverLine("2", "g1").buyNum);
        line(main, 0, 0, R.id.shoppingcart_goods_fl_subtract).performClick();
        // At 1 the quantity will not go lower, and the toast points to edit mode for deleting the
        // line.
        awaitToast("不能再少啦,点编辑可删除哦~");

        // g4 already holds its whole stock of 5, so adding is refused and the server keeps 5.
        line(main, 1, 0, R.id.shoppingcart_goods_fl_add).performClick();
        awaitToast("库存不足，不能再多啦~");
        assertEquals(5, serverLine("2", "g4").buyNum);
    }

    @Test
    public void stockSoldMeanwhileIsRefusedAndTheNumberGoesBack() {
        // User 1 gets a line for 3 of g4 before the cart loads, so the screen shows 3.
        server.cart.add("1", "g4", "p41", 3);
        MainActivity main = cartTab("13800000001");
        await(() -> Screens.shows(main, "碎花连衣裙"));
        // Buying 3 of g4 directly, outside the cart, uses stock while the cart still holds its 3;
        // from the stock of 5 that leaves 2.
        ApiAddOrderBean order = Screens.buyNow("s2", "g4", "p41", 3);
        order.setAddressId("a1");
        assertEquals(200, ApiHolder.INSTANCE.getBaseApiService().payOrder(order).blockingFirst().getCode());

        TextView num = line(main, 0, 0, R.id.shoppingcart_goods_tv_num);
        // Raising the line to 4 now exceeds the stock, so the number shown returns to 3, matching
        // the server's line.
        line(main, 0, 0, R.id.shoppingcart_goods_fl_add).performClick();
        awaitToast("库存不足");
        await(() -> "3".equals(num.getText().toString()));
        assertEquals(3, serverLine("1", "g4").buyNum);
    }

    @Test
    public void rechosenSpecificationReplacesTheLine() {
        MainActivity main = cartTab("13800000002");
        await(() -> Screens.shows(main, "重选"));
        // Row 1 of the second shop is g3, the line needing a new specification, and its button
        // opens the specification dialog.
        line(main, 1, 1, R.id.shoppingcart_goods_tv_invalid_btn).performClick();
        // The dialog's options appear only after loading, so the test waits for the colour before
        // tapping it.
        await(() -> ShadowDialog.getLatestDialog() != null && Screens.withText(Screens.dialog(), "白色") != null);
        Screens.tapText(Screens.dialog(), "白色");
        Screens.tapText(Screens.dialog(), "M");
        Screens.tapText(Screens.dialog(), "确定");
        await(() -> Screens.shows(main, "白色；M"));
        assertFalse(Screens.shows(main, "请重新选择商品规格"));
        // The server's g3 line now carries property p31.
        assertEquals("p31", serverLine("2", "g3").propertyId);
    }

    @Test
    public void editModeDeletesTheSelectedLines() {
        MainActivity main = cartTab("13800000002");
        await(() -> Screens.shows(main, "碎花连衣裙"));
        click(main, R.id.cart_tv_edit);
        assertEquals("完成", text(main, R.id.cart_tv_edit));
        click(main, R.id.cart_btn_delete);
        // Deleting with nothing selected only shows a prompt.
        awaitToast("请选择要删除的商品");

        // In edit mode the out-of-stock line can be selected too.
        tick(main, 1, 1);
        click(main, R.id.cart_btn_delete);
        inDialog(R.id.widget_dialog_confirm).performClick();
        await(() -> !Screens.shows(main, "纯棉圆领T恤"));
        assertNull(serverLine("2", "g3"));
        // The five seeded lines less g3 leave 4.
        assertEquals(4, server.cart.lines("2").size());
    }

    @Test
    public void checkoutPreviewsTheSelectedLinesAndTheOrderLeavesTheCart() {
        // User 1's cart gets g1 ×2 and g5 ×1 on the server before the tab loads.
        server.cart.add("1", "g1", "p11", 2);
        server.cart.add("1", "g5", "p51", 1);
        MainActivity main = cartTab("13800000001");
        await(() -> Screens.shows(main, "不粘炒锅"));
        click(main, R.id.cart_btn_checkout);
        // Checkout with nothing ticked only prompts, and no activity is started.
        awaitToast("请选择商品");
        assertNull(nextStarted(main));

        tick(main, 0, 0);
        click(main, R.id.cart_btn_checkout);
        // The next screen is not started at once, so the test waits for its intent.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = nextStarted(main);
        // The preview holds one block per shop, and only the g1 line is ticked, so there is a
        // single block for the first shop.
        PreOrderBean preOrder = (PreOrderBean) intent.getSerializableExtra("preOrder");
        assertEquals(1, preOrder.getPreOrderDtos().size());
        assertEquals("鲜果小铺", preOrder.getPreOrderDtos().get(0).getShopsName());
        // The cartIds extra carries only the ticked line's id, which ties the order to the lines
        // that leave the cart.
        assertEquals(serverLine("1", "g1").cartId, intent.getStringExtra("cartIds"));

        WriteOrderActivity checkout = Screens.open(intent, WriteOrderActivity.class);
        click(checkout, R.id.writeorder_btn_submit);
        // Submitting the order finishes the order screen; the cart tab then drops g1, and only g5
        // stays on the server.
        await(checkout::isFinishing);
        await(() -> !Screens.shows(main, "烟台红富士苹果"));
        List<Cart.Line> left = server.cart.lines("1");
        assertEquals(1, left.size());
        assertEquals("g5", left.get(0).goodsId);
    }

    @Test
    public void addingFromGoodsDetailShowsInTheCart() {
        MainActivity main = cartTab("13800000002");
        await(() -> Screens.shows(main, "烟台红富士苹果"));
        // The goods detail is opened directly with goodsId g9 while the cart tab stays alive to
        // pick up the change.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", "g9");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        await(() -> Screens.shows(detail, "广西砂糖橘"));
        click(detail, R.id.goodsdetail_btn_add_cart);
        // The specification dialog fills after loading, so the test waits for the option before
        // choosing it.
        await(() -> ShadowDialog.getLatestDialog() != null && Screens.withText(Screens.dialog(), "5斤装") != null);
        Screens.tapText(Screens.dialog(), "5斤装");
        Screens.tapText(Screens.dialog(), "确定");
        awaitToast("加入购物车成功");
        // The cart tab that is already open shows the new line without being rebuilt.
        await(() -> Screens.shows(main, "广西砂糖橘"));
    }
}
