/*
 * Opens a shop screen with a shop id and a shop name passed as intent extras. It then checks that
 * the name header equals the given name, and that the goods list starts with the expected item
 * once three rows are laid out.
 */
package com.wellenor.ewangshop.browse;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.goodsshop.view.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A shop page lists the shop's goods. */
public class ShopTest extends ShopTestBase {

    @Test
    public void shopPageListsItsGoods() {
        // shopId chooses the shop whose goods load; the name header is later compared with the
        // shopName given here.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("shopId", "s2").putExtra("shopName", "衣优品旗舰店");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        RecyclerView rv = shop.findViewById(R.id.shop_rv);
        // The wait counts laid-out children, not adapter items, because the assertions below read
        // child views directly.
        await(() -> rv.getChildCount() == 3);
        assertEquals("衣优品旗舰店", ((TextView) shop.findViewById(R.id.shop_tv_name)).getText().toString());
        assertEquals("纯棉圆领T恤", ((TextView) rv.getChildAt(0).findViewById(R.id.shopgoods_tv_name)).getText().toString());
    }
}
