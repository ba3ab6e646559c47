/*
 * Tests the coupon screen, exchange codes, the coupon rules link and the chat coupon card, for a
 * user who is signed in before each test. Coupon tabs are fragments told apart by their "status"
 * argument; page() finds one of them so that assertions search only that tab's views. Statuses
 * "2", "3" and "4" are the tabs checked here. coupons() reads the same list straight from the API,
 * so a test can confirm what the server now holds: three unused coupons after the refused codes,
 * four after a chat claim.
 */
package com.wellenor.ewangshop.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.base.BaseWebViewActivity;
import com.wellenor.ewangshop.coupon.view.CouponManageActivity;
import com.wellenor.ewangshop.message.template.CouponMsgClick;
import com.wellenor.ewangshop.message.template.CouponMsgClickProvider;
import com.wellenor.ewangshop.model.Coupon;
import com.wellenor.ewangshop.model.api.ApiCouponBean;
import com.wellenor.ewangshop.orders.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imkit.model.UIMessage;

/** My coupons by status, exchange codes, the coupon rules, coupon cards in chat. */
public class CouponTest extends ShopTestBase {

    @Before
    public void login() {
        loginAs("13800000001", "abc123");
    }

    /**
     * Blocks on the API call and returns the data list for the given status, without going through
     * the UI.
     */
    private static List<Coupon> coupons(String status) {
        ApiCouponBean bean = new ApiCouponBean();
        bean.setStatus(status);
        return ApiHolder.INSTANCE.getBaseApiService().getCouponList(bean).blockingFirst().getData();
    }

    /** The page of the tab whose status is given. */
    private static View page(CouponManageActivity activity, String status) {
        // A fragment counts only if its arguments carry a matching status, so every fragment in
        // the manager must have arguments. Returns null while no tab with that status exists.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (status.equals(fragment.getArguments().getString("status"))) return fragment.getView();
        }
        return null;
    }

    private static CouponManageActivity open() {
        return Robolectric.buildActivity(CouponManageActivity.class).setup().get();
    }

    @Test
    public void tabsShowUnusedUsedAndExpiredCoupons() {
        CouponManageActivity activity = open();
        await(() -> Screens.withText(page(activity, "2"), "平台无门槛5元") != null);
        // The threshold coupon must be missing from the unused tab, which shows that tabs are
        // filtered by status.
        assertNull(Screens.withText(page(activity, "2"), "平台满50减8"));
        await(() -> Screens.withText(page(activity, "3"), "平台满50减8") != null);
        ((ViewPager) activity.findViewById(R.id.coupon_viewpager)).setCurrentItem(2);
        // The status "4" page is looked up only after the pager has moved to its third item.
        await(() -> Screens.withText(page(activity, "4"), "平台满30减2") != null);
        assertTrue(Screens.shows(activity, "满30可用"));
    }

    @Test
    public void exchangeCodeAddsItsCouponToTheUnusedTab() {
        CouponManageActivity activity = open();
        await(() -> Screens.withText(page(activity, "2"), "平台无门槛5元") != null);
        // The exchange is expected to succeed despite the spaces around the code, so surrounding
        // blanks are ignored.
        type(activity, R.id.coupon_et_exchange, " NEWYEAR2027 ");
        click(activity, R.id.coupon_btn_exchange);
        awaitToast("兑换成功");
        await(() -> Screens.withText(page(activity, "2"), "平台满200减20") != null);
    }

    @Test
    public void usedUnknownAndEmptyCodesAreRefused() {
        CouponManageActivity activity = open();
        type(activity, R.id.coupon_et_exchange, "WELCOME10");
        click(activity, R.id.coupon_btn_exchange);
        awaitToast("该兑换码已被使用");
        type(activity, R.id.coupon_et_exchange, "NOSUCHCODE");
        click(activity, R.id.coupon_btn_exchange);
        awaitToast("兑换码不存在");
        // Clearing the recorded toasts lets the null check below prove that the blank entry showed
        // no toast at all.
        ShadowToast.reset();
        type(activity, R.id.coupon_et_exchange, "   ");
        click(activity, R.id.coupon_btn_exchange);
        Screens.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Three unused coupons remain, so none of the three attempts added one.
        assertEquals(3, coupons("2").size());
    }

    @Test
    public void rulesIconOpensTheCouponRulesPage() throws Exception {
        CouponManageActivity activity = open();
        activity.getToolbarHelper().getRight1Frame().performClick();
        Intent intent = nextStarted(activity);
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The extra URL must end with couponExplain; Screens.page fetches it so the heading of the
        // served page can be checked.
        assertTrue(intent.getStringExtra("url").endsWith("couponExplain"));
        assertTrue(Screens.page(intent.getStringExtra("url")).contains("<h1>优惠券说明</h1>"));
    }

    @Test
    public void couponCardInChatIsClaimedOnce() {
        // A plain Activity is enough to act as context and parent for the provider's views.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CouponMsgClickProvider provider = new CouponMsgClickProvider();
        CouponMsgClick card = new CouponMsgClick();
        card.setCouponId("k3");
        card.setAmount("3");
        card.setThreshold("30.00");
        // newView comes before bindView, as in a chat list. The card's threshold "30.00" shows up
        // as a whole number in the text checked below.
        View view = provider.newView(host, new FrameLayout(host));
        provider.bindView(view, 0, card, new UIMessage());
        assertTrue(Screens.withText(view, "满30元使用") != null);

        provider.onItemClick(view, 0, card, new UIMessage());
        awaitToast("领取成功");
        assertTrue(coupons("2").stream().anyMatch(c -> "鲜果小铺满30减3".equals(c.getName())));
        // A second tap on the same card is refused, so the unused list grows by one only, to four.
        provider.onItemClick(view, 0, card, new UIMessage());
        awaitToast("超过领取次数");
        assertEquals(4, coupons("2").size());
    }
}
