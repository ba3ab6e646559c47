/*
 * Drives the group-buy screens through Robolectric against the test's backend: today's group-buy
 * list, buying a goods that sells in groups from its detail, and the my-group-buys screen with its
 * three status tabs. Each test launches a screen through Screens and uses await to wait until data
 * has arrived. It then reads views by id through text, or checks the extras of the next started
 * intent. The tabs of my group buys are reached through page, which switches the ViewPager and
 * fetches that page's fragment view. firstRow builds on page and waits for the first row.
 */
package com.wellenor.ewangshop.groupbuy;

import static com.wellenor.ewangshop.groupbuy.GroupBuyDetailTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity;
import com.wellenor.ewangshop.groupbuy.view.GroupBuyDetailActivity;
import com.wellenor.ewangshop.groupbuy.view.GroupBuyListActivity;
import com.wellenor.ewangshop.groupbuy.view.GroupBuyMeActivity;
import com.wellenor.ewangshop.orders.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Today's group buys, opening a group buy, my group buys by status. */
public class GroupBuyListsTest extends ShopTestBase {

    /** The text of the view with that id under a screen or a list row. */
    private static String text(Object root, int id) {
        // The root may be an Activity or a View, so the same helper reads whole screens and single
        // list rows. Any other object fails the cast, and so does an id whose view is not a
        // TextView.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void todaysGroupBuysListTheGoodsThatSellInGroups() {
        GroupBuyListActivity list = Screens.launch(GroupBuyListActivity.class, host -> GroupBuyListActivity.Launcher.start(host));
        RecyclerView rv = list.findViewById(R.id.groupbuylist_rv);
        // Both conditions are needed. The adapter is set before any rows are laid out, and waiting
        // for exactly two children means both goods rows exist before getChildAt is used.
        await(() -> rv.getAdapter() != null && rv.getChildCount() == 2);
        View first = rv.getChildAt(0);
        assertEquals("烟台红富士苹果", text(first, R.id.groupbuylist_tv_title));
        assertEquals("¥ 25.90", text(first, R.id.groupbuylist_tv_money));
        assertEquals("¥ 39.90", text(first, R.id.groupbuylist_tv_oldmoney));
        assertEquals("纯棉圆领T恤", text(rv.getChildAt(1), R.id.groupbuylist_tv_title));
        // Clicking a row starts the goods screen, and only its goodsId extra is checked: g1 for
        // the first row.
        first.performClick();
        assertEquals("g1", nextStarted(list).getStringExtra("goodsId"));
    }

    @Test
    public void buyingAGoodsThatSellsInGroupsOpensAGroupBuyAndOrdersIt() {
        // Buying needs a logged-in user, so the test logs in before opening goods g1.
        loginAs("13800000001", "abc123");
        GoodsDetailActivity goods = Screens.launch(GoodsDetailActivity.class, host -> GoodsDetailActivity.Companion.start(host, "g1"));
        await(() -> !text(goods, R.id.goodsdetail_tv_name).isEmpty());
        click(goods, R.id.goodsdetail_btn_buy_now);
        // The click only opens a dialog, so this waits until one exists and shows the 我要开团 text
        // before tapping inside it.
        await(() -> ShadowDialog.getLatestDialog() != null && Screens.withText(Screens.dialog(), "我要开团") != null);
        Screens.tapText(Screens.dialog(), "2.5kg装");
        // Once the 2.5kg spec is picked, the dialog's buy button opens a group buy, and its new
        // id, t5, comes back as the assembleId extra.
        Screens.dialog().findViewById(R.id.specification_btn_buy_now).performClick();
        await(() -> shadowOf(goods).peekNextStartedActivity() != null);
        assertEquals("t5", nextStarted(goods).getStringExtra("assembleId"));
        // Open, nobody has paid yet.
        GroupBuyDetailActivity opened = openDetail("t5");
        // The new group buy's detail still needs 2 persons and shows the same 25.90 price as the
        // list row.
        assertEquals("2", text(opened, R.id.groupbuydetail_tv_remaind_person));
        assertEquals("¥ 25.90", text(opened, R.id.groupbuydetail_tv_money));
    }

    /**
     * Every my-group-buys test needs the same login, and the screen opens at tab 0.
     */
    private GroupBuyMeActivity openMine() {
        loginAs("13800000001", "abc123");
        return Screens.launch(GroupBuyMeActivity.class, host -> GroupBuyMeActivity.Launcher.start(host, 0));
    }

    /** The list of the tab, once shown. */
    private static RecyclerView page(GroupBuyMeActivity me, int tab) {
        ((ViewPager) me.findViewById(R.id.ordermanage_viewpager)).setCurrentItem(tab);
        // The lookup follows settle so the fragment for the newly chosen page is in place. Its tag
        // follows FragmentPagerAdapter's android:switcher:<pager id>:<position> form, so tab 2
        // finds the fragment at position 2.
        Screens.settle();
        return (RecyclerView) me.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.ordermanage_viewpager + ":" + tab).getView();
    }

    private static View firstRow(GroupBuyMeActivity me, int tab) {
        RecyclerView rv = page(me, tab);
        // Rows load after the page appears, so this waits for at least one row before taking index
        // 0.
        await(() -> rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    @Test
    public void eachStatusListsItsGroupBuysWithTheirButtons() {
        GroupBuyMeActivity me = openMine();
        // Tab 0 holds ongoing group buys. The row shows a share button and no order-details
        // button, and its details button opens group buy t4.
        View ongoing = firstRow(me, 0);
        assertEquals("白色 L", text(ongoing, R.id.groupbuyme_tv_specification));
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.orderlist_btn_share).getVisibility());
        assertEquals(View.GONE, ongoing.findViewById(R.id.orderlist_btn_order_details).getVisibility());
        ongoing.findViewById(R.id.orderlist_btn_details).performClick();
        assertEquals("t4", nextStarted(me).getStringExtra("assembleId"));

        // Tab 1 holds a successful group buy. It has an order behind it, so order details opens
        // order 100002.
        View success = firstRow(me, 1);
        assertEquals("纯棉圆领T恤", text(success, R.id.ordergoods_tv_goods_name));
        success.findViewById(R.id.orderlist_btn_order_details).performClick();
        assertEquals("100002", nextStarted(me).getStringExtra("orderId"));

        // Tab 2 holds the failed group buy, and its row offers no cancel button.
        View failed = firstRow(me, 2);
        assertEquals("烟台红富士苹果", text(failed, R.id.ordergoods_tv_goods_name));
        assertEquals(View.GONE, failed.findViewById(R.id.orderlist_btn_cancle).getVisibility());
    }

    @Test
    public void reopeningAFailedGroupBuyOpensANewOne() {
        GroupBuyMeActivity me = openMine();
        // Reopen on the failed apple group buy starts a detail for group buy t5.
        firstRow(me, 2).findViewById(R.id.orderlist_btn_reopen).performClick();
        await(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent reopened = nextStarted(me);
        assertEquals("t5", reopened.getStringExtra("assembleId"));
        GroupBuyDetailActivity detail = Screens.open(reopened, GroupBuyDetailActivity.class);
        // The spec text is filled only after the detail loads, so this waits before the button and
        // spec are checked.
        await(() -> !text(detail, R.id.groupbuydetail_tv_goodsspecification).isEmpty());
        assertEquals("我要参团", text(detail, R.id.groupbuydetail_btn_go));
        assertEquals("5kg装", text(detail, R.id.groupbuydetail_tv_goodsspecification));
    }

    @Test
    public void leavingAnOngoingGroupBuyTakesItOffTheList() {
        GroupBuyMeActivity me = openMine();
        // Leaving is done from the first row of tab 0, which empties that tab's list.
        firstRow(me, 0).findViewById(R.id.orderlist_btn_cancle).performClick();
        // page is fetched again after the click so the wait reads the current list of tab 0.
        RecyclerView rv = page(me, 0);
        await(() -> rv.getAdapter().getItemCount() == 0);
        // Afterwards the detail of t4 shows 3 remaining persons.
        assertEquals("3", text(openDetail("t4"), R.id.groupbuydetail_tv_remaind_person));
    }
}
