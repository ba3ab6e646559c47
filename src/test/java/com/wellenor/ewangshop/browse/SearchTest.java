/*
 * Drives the search and rebate-goods screens through Robolectric and checks what their lists show.
 * The search test waits for a suggestion to appear, shows that a blank query adds no rows, then
 * taps a suggestion and follows one result to the intent it starts. The rebate test reads the time
 * label of three rows to cover a running countdown, an open-ended offer and an ended one.
 */
package com.wellenor.ewangshop.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.orders.Screens;
import com.wellenor.ewangshop.rebate.view.RebateGoodsActivity;
import com.wellenor.ewangshop.search.view.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search goods by keyword, and rebate goods with countdowns. */
public class SearchTest extends ShopTestBase {

    @Test
    public void anEmptyKeywordIsRefusedAndAKeywordFindsItsGoods() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.search_rv);
        // Waiting for this suggestion means the screen has loaded before the search label is
        // tapped with the field still empty.
        await(() -> Screens.shows(search, "炒锅"));
        search.getToolbarHelper().getRightLabel().performClick();
        awaitToast("请输入搜索关键词");
        // The refused query leaves the adapter empty; tapping the suggestion below is what fills
        // it with two rows.
        assertEquals(0, results.getAdapter().getItemCount());
        Screens.tapText(search, "T恤");
        await(() -> results.getAdapter().getItemCount() == 2);
        Screens.tapText(results, "纯棉长袖T恤");
        // Tapping the result row must start a goods screen that carries that item's id in the
        // goodsId extra.
        assertEquals("g10", nextStarted(search).getStringExtra("goodsId"));
    }

    /**
     * Reads the time label of the row-th laid-out child; getChildAt counts only laid-out rows, so
     * row must be below getChildCount.
     */
    private static String time(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.rebatelist_tv_time)).getText().toString();
    }

    @Test
    public void rebateGoodsCountDownOrShowTheirTerms() {
        RebateGoodsActivity rebate = Robolectric.buildActivity(RebateGoodsActivity.class).setup().get();
        RecyclerView rv = rebate.findViewById(R.id.rebate_rv);
        await(() -> rv.getChildCount() == 3);
        // Only the suffix is checked because the remaining time before it changes as the countdown
        // ticks.
        await(() -> time(rv, 0).endsWith("后结束"));
        assertEquals("纯棉圆领T恤", ((TextView) rv.getChildAt(1).findViewById(R.id.rebatelist_tv_title)).getText().toString());
        assertEquals("长期有效", time(rv, 1));
        assertEquals("已结束", time(rv, 2));
        assertTrue(((TextView) rv.getChildAt(0).findViewById(R.id.rebatelist_tv_makemoney)).getText().toString().contains("3"));
    }
}
