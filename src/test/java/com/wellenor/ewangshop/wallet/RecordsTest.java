/*
 * Checks the income and cash-out records and the referral team screens for seeded users, building
 * each screen straight from Robolectric after signing in. The team test signs in again as a second
 * user. It shows that a referral's own referrals appear in user 1's team but not in the other
 * user's.
 */
package com.wellenor.ewangshop.wallet;

import static com.wellenor.ewangshop.orders.Screens.shows;
import static org.junit.Assert.assertEquals;

import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.mine.view.CashOutListActivity;
import com.wellenor.ewangshop.mine.view.MyTeamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cash-out and income records, and the team of referrals. */
public class RecordsTest extends ShopTestBase {

    @Test
    public void recordsShowIncomeAndRefunds() {
        loginAs("13800000001", "abc123");
        CashOutListActivity records = Robolectric.buildActivity(CashOutListActivity.class).setup().get();
        // Waiting on one record proves the list has loaded, so the other texts can be checked at
        // once.
        await(() -> shows(records, "小李消费奖励"));
        assertEquals(true, shows(records, "+120.00") && shows(records, "小李退款") && shows(records, "-20.00"));
    }

    @Test
    public void teamShowsReferralsAndTheirReferrals() {
        loginAs("13800000001", "abc123");
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        await(() -> shows(team, "小李"));
        assertEquals(true, shows(team, "支付1笔") && shows(team, "小孙") && shows(team, "小李推荐"));
        loginAs("13800000002", "abc123");
        MyTeamActivity other = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        // The same screen class is built again after the new sign-in, so it loads the second
        // user's team.
        await(() -> shows(other, "小孙"));
        assertEquals(false, shows(other, "小李推荐"));
    }
}
