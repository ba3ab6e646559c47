/*
 * Tests the points screens for a user who is signed in before each test and starts with 294
 * points. credit() opens the points screen and waits until both the balance and the share-task
 * counter have loaded. points() reads the balance straight from the points-shop API, so a test can
 * check the server-side result of sign-in, exchanges and refusals apart from the screen. Goods
 * exchanges go from the exchange screen through the spec dialog to the order screen. There, submit
 * either opens payment for the cash part or shows a shortage toast.
 */
package com.wellenor.ewangshop.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.base.BaseWebViewActivity;
import com.wellenor.ewangshop.coupon.view.CouponManageActivity;
import com.wellenor.ewangshop.credit.view.CreditActivity;
import com.wellenor.ewangshop.credit.view.CreditDetailActivity;
import com.wellenor.ewangshop.credit.view.CreditShopActivity;
import com.wellenor.ewangshop.credit.view.ExchangeCouponActivity;
import com.wellenor.ewangshop.credit.view.ExchangeGoodsActivity;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.model.CreditDetailBean;
import com.wellenor.ewangshop.model.OrderBean;
import com.wellenor.ewangshop.model.PayBean;
import com.wellenor.ewangshop.model.api.ApiAddOrderBean;
import com.wellenor.ewangshop.model.api.ApiCreditShopListBean;
import com.wellenor.ewangshop.ordermanage.view.OrderManageActivity;
import com.wellenor.ewangshop.ordermanage.view.PayActivity;
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity;
import com.wellenor.ewangshop.orders.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** My points, sign-in, daily tasks, points rules and history, the points shop and its exchanges. */
public class CreditTest extends ShopTestBase {

    @Before
    public void login() {
        loginAs("13800000001", "abc123");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Blocks on the points-shop list call and returns its integral count as a string, so
     * comparisons use strings such as "304".
     */
    private static String points() {
        return ApiHolder.INSTANCE.getBaseApiService().getCreditShopList(new ApiCreditShopListBean()).blockingFirst().getData().getIntegralNum();
    }

    private static CreditActivity credit() {
        CreditActivity activity = Robolectric.buildActivity(CreditActivity.class).setup().get();
        // Waiting on both the balance and the share-task text means both parts of the screen have
        // loaded; 0/5 means no shares are recorded yet.
        await(() -> "294".equals(text(activity, R.id.credit_tv_points)) && Screens.shows(activity, "分享商品（0/5）"));
        return activity;
    }

    @Test
    public void pointsSignInAndTasksAreShown() {
        CreditActivity activity = credit();
        assertEquals("签到", text(activity, R.id.credit_btn_sign_in));
        assertEquals("去完成", text(activity, R.id.credit_btn_task_2));
        assertEquals("去完成", text(activity, R.id.credit_btn_task_5));
    }

    @Test
    public void signInOnceADay() {
        CreditActivity activity = credit();
        click(activity, R.id.credit_btn_sign_in);
        awaitToast("签到成功");
        // Signing in adds 10 points, taking 294 to 304. The button then shows a one-day streak and
        // can no longer be clicked.
        await(() -> "304".equals(text(activity, R.id.credit_tv_points)));
        assertEquals("已连续签到1天", text(activity, R.id.credit_btn_sign_in));
        assertFalse(activity.findViewById(R.id.credit_btn_sign_in).isClickable());
        // A second sign-in through the API on the same day is refused with a message, and the
        // balance stays at 304.
        assertEquals("今天已经签到过了", ApiHolder.INSTANCE.getBaseApiService().giveIntegral("小王", "58").blockingFirst().getMsg());
        assertEquals("304", points());
    }

    @Test
    public void tasksFollowTodaysOrdersAndSharesAndLeadToTheirScreens() {
        // A paid order and one submitted credit detail are created through the API before the
        // screen opens. The screen must then show 1/5 shares and task 2 as completed.
        ApiAddOrderBean order = Screens.buyNow("s1", "g1", "p11", 1);
        order.setAddressId(ApiHolder.INSTANCE.getBaseApiService().getAddressList().blockingFirst().getData().get(0).getId());
        ApiHolder.INSTANCE.getBaseApiService().payOrder(order).blockingFirst();
        ApiHolder.INSTANCE.getBaseApiService().submitCreditDetail(new CreditDetailBean()).blockingFirst();
        CreditActivity activity = Robolectric.buildActivity(CreditActivity.class).setup().get();
        await(() -> Screens.shows(activity, "分享商品（1/5）") && "已完成".equals(text(activity, R.id.credit_btn_task_2)));

        // Task 5 opens order management on tab 3. Task 4 starts the main screen and finishes the
        // points screen.
        click(activity, R.id.credit_btn_task_5);
        Intent orders = nextStarted(activity);
        assertEquals(OrderManageActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(3, orders.getIntExtra("showTab", 0));
        click(activity, R.id.credit_btn_task_4);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rulesIconOpensThePointsRules() throws Exception {
        CreditActivity activity = credit();
        activity.getToolbarHelper().getRight1Frame().performClick();
        Intent intent = nextStarted(activity);
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("creditExplain"));
        assertTrue(Screens.page(intent.getStringExtra("url")).contains("<h1>积分规则</h1>"));
    }

    @Test
    public void historyShowsTenEntriesAPageNewestFirst() {
        CreditActivity credit = credit();
        click(credit, R.id.credit_tv_detail);
        CreditDetailActivity detail = Screens.open(nextStarted(credit), CreditDetailActivity.class);
        await(() -> Screens.shows(detail, "兑换优惠券：平台无门槛3元"));
        // Both a 50-point spend and a 58-point gain must appear among the loaded entries.
        assertTrue(Screens.shows(detail, "-50") && Screens.shows(detail, "+58"));
        RecyclerView list = detail.findViewById(R.id.creditdetail_rv);
        assertEquals(10, list.getAdapter().getItemCount());
        // The first page holds ten rows. Each poll scrolls to the last row so that further pages
        // load, until the registration reward appears.
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Screens.shows(detail, "新用户注册奖励");
        });
    }

    @Test
    public void shopListsCouponsAndGoodsAndExchangesACoupon() {
        CreditActivity credit = credit();
        click(credit, R.id.credit_iv_shop);
        CreditShopActivity shop = Screens.open(nextStarted(credit), CreditShopActivity.class);
        await(() -> Screens.shows(shop, "平台满200减20"));
        assertEquals("294", text(shop, R.id.creditshop_tv_points));
        // The shop shows three price forms: points only, cash plus points, and a larger
        // points-only price.
        assertTrue(Screens.shows(shop, "200积分") && Screens.shows(shop, "¥ 9.9+100积分") && Screens.shows(shop, "500积分"));

        Screens.tapText(shop, "平台满200减20");
        ExchangeCouponActivity exchange = Screens.open(nextStarted(shop), ExchangeCouponActivity.class);
        await(() -> Screens.shows(exchange, "全场满200元可用，领取后30天内有效"));
        click(exchange, R.id.exchangecoupon_btn);
        awaitToast("兑换成功");
        assertEquals(CouponManageActivity.class.getName(), nextStarted(exchange).getComponent().getClassName());
        // The 200-point coupon takes 294 down to 94. The shop screen, still open beneath, must
        // refresh to the same figure.
        assertEquals("94", points());
        await(() -> "94".equals(text(shop, R.id.creditshop_tv_points)));
    }

    @Test
    public void exchangeWithoutEnoughPointsIsRefused() {
        // Coupon k1 costs 200 points. The first exchange takes 294 to 94, so the second one lacks
        // points.
        ExchangeCouponActivity exchange = Screens.launch(ExchangeCouponActivity.class, host -> ExchangeCouponActivity.Companion.start(host, "k1"));
        await(() -> Screens.shows(exchange, "200积分"));
        click(exchange, R.id.exchangecoupon_btn);
        awaitToast("兑换成功");
        click(exchange, R.id.exchangecoupon_btn);
        awaitToast("积分不足");
        // The coupon stays shown.
        assertTrue(Screens.shows(exchange, "200积分"));
        assertEquals("94", points());
    }

    /** The order screen of a points-shop goods item, as its row in the shop opens it. */
    private static WriteOrderActivity exchangeOrder(String goodsId, String label, String spec) {
        // The order screen is opened only after the goods screen has started an activity following
        // the spec confirmation.
        ExchangeGoodsActivity goods = Screens.launch(ExchangeGoodsActivity.class, host -> ExchangeGoodsActivity.Companion.start(host, goodsId));
        await(() -> Screens.shows(goods, label));
        click(goods, R.id.exchangegoods_btn);
        Screens.tapText(Screens.dialog(), spec);
        Screens.dialog().findViewById(R.id.specification_btn_confirm).performClick();
        await(() -> shadowOf(goods).peekNextStartedActivity() != null);
        return Screens.open(nextStarted(goods), WriteOrderActivity.class);
    }

    @Test
    public void goodsExchangeTakesPointsAndLeavesTheCashUnpaid() {
        // g9 costs 9.90 cash plus 100 points. Submitting deducts the 100 points (294 to 194) and
        // opens payment for the 9.90 still due. The order is marked as a points order in status
        // "1".
        WriteOrderActivity checkout = exchangeOrder("g9", "¥ 9.9+100积分", "5斤装");
        await(() -> Screens.shows(checkout, "-100积分"));
        click(checkout, R.id.writeorder_btn_submit);
        await(checkout::isFinishing);
        Intent payIntent = nextStarted(checkout);
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        PayBean pay = (PayBean) payIntent.getSerializableExtra("payBean");
        // compareTo ignores scale, so 9.9 and 9.90 compare equal, where BigDecimal.equals would
        // not.
        assertEquals(0, new BigDecimal("9.90").compareTo(pay.getTotalAmount()));
        OrderBean order = Screens.order(pay.getOrderId());
        assertEquals("1", order.isIntegralOrder());
        assertEquals("1", order.getOrderStatus());
        assertEquals("194", points());
    }

    @Test
    public void goodsExchangeWithoutEnoughPointsIsRefused() {
        // g8 costs 500 points, more than the 294 held. Submit is refused, the screen stays open
        // and the balance is unchanged.
        WriteOrderActivity checkout = exchangeOrder("g8", "500积分", "3斤装");
        await(() -> Screens.shows(checkout, "-500积分"));
        click(checkout, R.id.writeorder_btn_submit);
        awaitToast("积分不足");
        assertFalse(checkout.isFinishing());
        assertEquals("294", points());
    }
}
