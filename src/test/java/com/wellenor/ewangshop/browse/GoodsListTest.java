/*
 * Checks `GoodsListActivity` opened with a title and an optional keyword. Results are checked
 * through the adapter's item count, which counts loaded goods, while row text needs rendered child
 * views. Scrolling to the last loaded item must load the next page, and a keyword with no match
 * must show the empty view.
 */
package com.wellenor.ewangshop.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.goodsshop.view.GoodsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A goods list for a keyword, a category or an activity, 10 goods a page. */
public class GoodsListTest extends ShopTestBase {

    private static GoodsListActivity open(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
                .putExtra("title", "商品列表").putExtra("keyword", keyword);
        return Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
    }

    @Test
    public void keywordListsTheMatchingGoods() {
        GoodsListActivity list = open("苹果");
        RecyclerView rv = list.findViewById(R.id.goodslist_rv);
        // The keyword "苹果" matches three goods; the adapter count is checked before rows are read.
        await(() -> rv.getAdapter().getItemCount() == 3);
        // The adapter can hold items before any row view is attached, so the test waits for a
        // child before reading its title.
        await(() -> rv.getChildCount() > 0);
        assertEquals("烟台红富士苹果", ((TextView) rv.getChildAt(0).findViewById(R.id.goodslist_tv_title)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsThePageAfter() {
        // A null keyword lists all goods, which fills more than one page.
        GoodsListActivity list = open(null);
        RecyclerView rv = list.findViewById(R.id.goodslist_rv);
        await(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollToPosition(9);
        // The first page holds 10; scrolling to position 9 loads the next page, which adds one
        // goods for a total of 11.
        await(() -> rv.getAdapter().getItemCount() == 11);
    }

    @Test
    public void nothingMatchingShowsTheEmptyPage() {
        GoodsListActivity list = open("不存在的商品");
        await(() -> list.findViewById(R.id.base_empty).getVisibility() == View.VISIBLE);
        // The empty view and its "暂无相关商品" text appear when nothing matches.
        assertEquals("暂无相关商品", ((TextView) list.findViewById(R.id.base_empty_text)).getText().toString());
    }
}
