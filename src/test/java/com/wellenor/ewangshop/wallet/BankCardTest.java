/*
 * Checks the bank card list under Robolectric against the test server, covering changing the
 * default card, unbinding it and binding a new card. cards() reads the server's list through the
 * app's API service, so each screen action can be checked against stored state in the server's
 * order. The search helper drives the bank search screen. It then hands the search result back to
 * the bind screen by hand, because Robolectric records a startActivityForResult without delivering
 * a result.
 */
package com.wellenor.ewangshop.wallet;

import static com.wellenor.ewangshop.orders.Screens.dialog;
import static com.wellenor.ewangshop.orders.Screens.open;
import static com.wellenor.ewangshop.orders.Screens.settle;
import static com.wellenor.ewangshop.orders.Screens.shows;
import static com.wellenor.ewangshop.orders.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.bankcard.view.BankCardBindActivity;
import com.wellenor.ewangshop.bankcard.view.BankCardListActivity;
import com.wellenor.ewangshop.bankcard.view.SearchBankActivity;
import com.wellenor.ewangshop.model.BankCardBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/** The user's bank cards, the default card, unbinding, binding a card with its bank and branch. */
public class BankCardTest extends ShopTestBase {

    /**
     * The call blocks, and the tests rely on the server's order: index 0 is the seeded default
     * card before any change.
     */
    private static List<BankCardBean> cards() {
        return ApiHolder.INSTANCE.getBaseApiService().listBankCards().blockingFirst().getData();
    }

    /**
     * Returns once the first card's bank is shown, so callers can click rows right away.
     */
    private BankCardListActivity openList() {
        loginAs("13800000001", "abc123");
        BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        await(() -> shows(list, "中国工商银行"));
        return list;
    }

    @Test
    public void listShowsCardsAndSetsTheDefault() {
        BankCardListActivity list = openList();
        assertEquals(true, shows(list, "6222 **** **** 3445"));
        tapText(list, "中国工商银行");
        // Tapping the card already in use only shows a notice.
        awaitToast("该银行卡正在使用哦~");
        tapText(list, "招商银行");
        // Choosing another card asks for confirmation, after which the server marks that card "1"
        // and the old default "0".
        tapText(dialog(), "确认");
        awaitToast("修改成功");
        assertEquals("1", cards().get(1).getBeingUsed());
        assertEquals("0", cards().get(0).getBeingUsed());
    }

    @Test
    public void unbindingTheDefaultCardMakesAnotherTheDefault() {
        BankCardListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.bankcard_rv);
        // Settling lays out the rows, so row 0 exists before its menu view is clicked.
        settle();
        // Row 0 is the default card, and its right-hand menu view is the unbind action.
        rv.getChildAt(0).findViewById(R.id.right).performClick();
        tapText(dialog(), "确认");
        awaitToast("删除成功");
        List<BankCardBean> left = cards();
        assertEquals(1, left.size());
        assertEquals("6225880112345678", left.get(0).getBankCard());
        // With the default gone, the only card left becomes the default.
        assertEquals("1", left.get(0).getBeingUsed());
        await(() -> !shows(list, "中国工商银行"));
    }

    /** Picks the first name that the search finds for the keyword and hands it back to the bind screen. */
    private static void search(BankCardBindActivity bind, int field, String keyword, String pick) {
        click(bind, field);
        SearchBankActivity search = open(nextStarted(bind), SearchBankActivity.class);
        type(search, R.id.et_search, keyword);
        await(() -> shows(search, pick));
        tapText(search, pick);
        // Advancing the main looper by 300 ms runs work the search screen posts with a delay after
        // the tap, before the test expects it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(search::isFinishing);
        Intent request = shadowOf(bind).getNextStartedActivityForResult().intent;
        // The search screen's result intent is passed to the bind screen together with the request
        // it started.
        shadowOf(bind).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    @Test
    public void bindsACardWithItsBankAndBranch() {
        BankCardListActivity list = openList();
        list.getToolbarHelper().getRight1Frame().performClick();
        BankCardBindActivity bind = open(nextStarted(list), BankCardBindActivity.class);
        type(bind, R.id.bind_et_card, "62170000");
        type(bind, R.id.bind_et_name, "王小明");
        click(bind, R.id.bind_btn_go);
        // A card number that is too short is refused before the bank is checked.
        awaitToast("请输入正确的银行卡号");
        type(bind, R.id.bind_et_card, "6217000010002000300");
        click(bind, R.id.bind_btn_go);
        // A full-length number passes that check, and the missing bank is the next refusal.
        awaitToast("请选择开户银行");

        search(bind, R.id.bind_tv_bank, "建设", "中国建设银行");
        search(bind, R.id.bind_tv_branch, "海淀", "中国工商银行北京海淀支行");
        click(bind, R.id.bind_btn_go);
        awaitToast("绑定成功");
        await(bind::isFinishing);
        List<BankCardBean> all = cards();
        // Two seeded cards plus the new one make 3; the new card is last and does not become the
        // default.
        assertEquals(3, all.size());
        assertEquals("中国建设银行", all.get(2).getBankName());
        assertFalse("1".equals(all.get(2).getBeingUsed()));
    }
}
