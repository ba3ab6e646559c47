/*
 * Tests my orders: each status tab lists its orders, and the rows open, cancel, pay, confirm
 * receipt, remind the seller, change the address, show logistics, delete and evaluate. Results are
 * checked on screen and through the backend API or Screens.order. tab launches OrderManageActivity
 * at a tab, stores it in screen and waits until that tab shows a given shop. page then finds the
 * tab's OrderListFragment by its tab argument, so tab must run before page in each test. shows
 * settles before searching, so await can poll it. The last test reaches all orders and my
 * evaluations from the mine tab of MainActivity.
 */
package com.wellenor.ewangshop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.address.view.AddressActivity;
import com.wellenor.ewangshop.evaluate.view.AddEvaluateActivity;
import com.wellenor.ewangshop.evaluate.view.MyEvaluateActivity;
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.model.EvaluateData;
import com.wellenor.ewangshop.model.PayBean;
import com.wellenor.ewangshop.model.api.ApiAddEvaluateBean;
import com.wellenor.ewangshop.model.api.ApiEvaluateListBean;
import com.wellenor.ewangshop.ordermanage.view.LogisticsListActivity;
import com.wellenor.ewangshop.ordermanage.view.OrderDetailActivity;
import com.wellenor.ewangshop.ordermanage.view.OrderListFragment;
import com.wellenor.ewangshop.ordermanage.view.OrderManageActivity;
import com.wellenor.ewangshop.ordermanage.view.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** My orders by status tab, each row's actions, remind the seller, evaluate, my evaluations. */
@Config(qualifiers = "h1200dp") // tall enough for the rows of a tab
public class MyOrdersTest extends ShopTestBase {
    /**
     * Holds the screen opened by the latest tab call; page and nextStarted read it.
     */
    private OrderManageActivity screen;

    @Before
    public void login() {
        loginAs("13800000001", "abc123");
    }

    /** My orders opened at the tab, once the tab shows the shop. */
    private View tab(int tab, String shop) {
        // Each call launches a new screen and replaces screen, so later page calls look inside
        // this one.
        screen = Screens.launch(OrderManageActivity.class, host -> OrderManageActivity.OrderManageLauncher.start(host, tab));
        // Waiting for the shop's name means the tab's orders have loaded before the page is
        // returned.
        await(() -> shows(page(tab), shop));
        return page(tab);
    }

    private View page(int tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The fragment is matched by its tab argument, not by pager position.
            if (f instanceof OrderListFragment && f.getArguments().getInt("tab") == tab) return f.getView();
        }
        // If no page matches, the test fails with the tab number.
        throw new AssertionError("no page " + tab);
    }

    private static boolean shows(View page, String text) {
        // Settles before each search, so the result reflects data that has just arrived.
        Screens.settle();
        return Screens.withText(page, text) != null;
    }

    @Test
    public void aTabListsItsStatusAndARowOpensItsOrder() {
        View toPay = tab(1, "鲜果小铺");
        assertTrue(shows(toPay, "等待买家付款"));
        assertTrue(shows(toPay, "实付 ¥ 59.80"));
        // Tab 1 shows the unpaid order from 鲜果小铺 only, not the other shop.
        assertTrue(!shows(toPay, "衣优品旗舰店"));
        Screens.tapText(toPay, "烟台红富士苹果");
        // Tapping the goods opens the detail of order 100001.
        assertEquals("100001", Screens.open(nextStarted(screen), OrderDetailActivity.class).getIntent().getStringExtra("orderId"));
    }

    @Test
    public void aCancelledOrderLeavesItsTab() {
        View toPay = tab(1, "鲜果小铺");
        // Cancelling asks for a reason in a dialog, then asks for confirmation.
        Screens.tapText(toPay, "取消订单");
        Screens.tapText(Screens.dialog(), "不想要了");
        Screens.confirm();
        awaitToast("取消订单成功");
        // The tab's empty view appears once its only order has gone, and the backend holds status
        // 8 for it.
        await(() -> toPay.findViewById(R.id.orderlist_tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("8", Screens.order("100001").getOrderStatus());
    }

    @Test
    public void payFromARow() {
        Screens.tapText(tab(1, "鲜果小铺"), "去付款");
        // The pay screen gets order 100001 and shows its 59.80 total.
        PayActivity pay = Screens.open(nextStarted(screen), PayActivity.class);
        assertEquals("100001", ((PayBean) pay.getIntent().getSerializableExtra("payBean")).getOrderId());
        assertTrue(Screens.shows(pay, "¥ 59.80"));
    }

    @Test
    public void aReceivedOrderMovesToTheEvaluateTab() {
        View toReceive = tab(2, "家居生活馆");
        Screens.tapText(toReceive, "确认收货");
        Screens.confirm();
        awaitToast("确认收货成功");
        // After receipt is confirmed, the shop leaves tab 2 and appears on tab 3.
        await(() -> !shows(toReceive, "家居生活馆") && shows(page(3), "家居生活馆"));
    }

    @Test
    public void remindTheSellerOnceADayWhileUnshipped() {
        View toReceive = tab(2, "衣优品旗舰店");
        // The first reminder succeeds, and a second one on the same day is refused with its own
        // toast.
        Screens.tapText(toReceive, "提醒发货");
        awaitToast("已提醒卖家发货");
        Screens.tapText(toReceive, "提醒发货");
        awaitToast("您今天已提醒过卖家发货了");
        // The seller ships while the row still offers the reminder: the backend refuses it.
        server.myOrders.sellerShips("100002");
        // The row still offers the reminder, so the refusal comes from the backend's answer.
        Screens.tapText(toReceive, "提醒发货");
        awaitToast("该订单无需提醒发货");
        // Order 100002 now has status 3 on the backend.
        assertEquals("3", Screens.order("100002").getOrderStatus());
    }

    @Test
    public void changeTheAddressFromARow() {
        Screens.tapText(tab(2, "衣优品旗舰店"), "修改地址");
        AddressActivity picker = Screens.open(nextStarted(screen), AddressActivity.class);
        await(() -> Screens.shows(picker, "北京市北京市朝阳区建国路88号"));
        Screens.tapText(picker, "北京市北京市朝阳区建国路88号");
        // Choosing an address asks for confirmation in a dialog.
        inDialog(R.id.widget_dialog_confirm).performClick();
        awaitToast("修改地址成功");
        // The order's temporary address now holds the chosen street.
        assertTrue(Screens.order("100002").getTemporaryAddress().contains("建国路88号"));
    }

    @Test
    public void logisticsAndDeleteFromRows() {
        Screens.tapText(tab(2, "家居生活馆"), "查看物流");
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local. await polls until an intent has started.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted(screen)) != null);
        assertEquals(LogisticsListActivity.class.getName(), started[0].getComponent().getClassName());
        // Opens a new screen on tab 0 and waits for the closed order's row.
        View all = tab(0, "交易关闭");
        Screens.tapText(all, "删除订单");
        Screens.confirm();
        awaitToast("删除订单成功");
        // The deleted order 100005 is gone, and the API answers with code 404.
        assertEquals(404, ApiHolder.INSTANCE.getBaseApiService().getOrder("100005").blockingFirst().getCode());
    }

    @Test
    public void evaluateAReceivedOrder() throws Exception {
        View toEvaluate = tab(3, "赣南脐橙");
        Screens.tapText(toEvaluate, "评价");
        AddEvaluateActivity evaluate = Screens.open(nextStarted(screen), AddEvaluateActivity.class);
        // Submitting before any content is entered is refused with a toast.
        click(evaluate, R.id.addevaluate_btn_submit);
        awaitToast("请填写评价内容");
        ((ViewGroup) evaluate.findViewById(R.id.addevaluate_crb)).getChildAt(3).performClick();
        // The rating bar's fourth child was tapped just above; the goods' evaluation later reads
        // grade 8.
        type(evaluate, R.id.addevaluate_et_content, "橙子很甜");
        File picture = File.createTempFile("orange", ".png");
        // A temporary file with a .png name serves as the picked picture.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Permissions are granted first, so the add-picture click can start the picker.
        click(evaluate, R.id.addevaluate_tv_add_pic);
        Intent pick = shadowOf(evaluate).getNextStartedActivityForResult().intent;
        // The picker was started for a result, and feeding the file's Uri back adds one picture to
        // the list.
        shadowOf(evaluate).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(1, ((RecyclerView) evaluate.findViewById(R.id.addevaluate_rv_pic)).getAdapter().getItemCount());
        click(evaluate, R.id.addevaluate_btn_submit);
        // Submitting succeeds, the form finishes, and the order leaves tab 3 with status 9.
        awaitToast("评价成功");
        assertTrue(evaluate.isFinishing());
        await(() -> !shows(toEvaluate, "赣南脐橙"));
        assertEquals("9", Screens.order("100004").getOrderStatus());
        // The goods' evaluations show it, with its grade and picture.
        ApiEvaluateListBean bean = new ApiEvaluateListBean();
        bean.setGoodsId("g2");
        // The first evaluation of goods g2 carries grade 8 and a picture URL on the test server.
        EvaluateData first = ApiHolder.INSTANCE.getBaseApiService().getEvaluateList(bean).blockingFirst().getData().getList().get(0);
        assertEquals("8", first.getComGrade());
        assertTrue(first.getCommentPictures().startsWith(server.url()));
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsDetailActivity.class).putExtra("goodsId", "g2")).setup().get();
        // The goods detail of g2 shows the comment text.
        await(() -> Screens.shows(goods, "橙子很甜"));
    }

    @Test
    public void allOrdersAndMyEvaluationsFromTheMineTab() {
        ApiAddEvaluateBean bean = new ApiAddEvaluateBean();
        bean.setOrderId("100004");
        bean.setComGrade("10");
        bean.setComContent("橙子新鲜");
        // Order 100004 is evaluated through the API first, so an evaluated order is among the
        // user's when the counters load.
        assertEquals(200, ApiHolder.INSTANCE.getBaseApiService().addEvaluate(bean).blockingFirst().getCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_rb_mine);
        // Waits until the mine tab has stored the user id.
        await(() -> !prefs("USER_INFO").getString("user_id", "").isEmpty());
        // The counters load with an evaluated order among the user's.
        await(() -> Screens.shows(main, "待付款 1"));
        click(main, R.id.mine_tv_all_orders);
        Intent all = nextStarted(main);
        assertEquals(OrderManageActivity.class.getName(), all.getComponent().getClassName());
        // All orders opens OrderManageActivity at tab 0 through its showTab extra.
        assertEquals(0, all.getIntExtra("showTab", -1));
        click(main, R.id.mine_tv_my_evaluate);
        MyEvaluateActivity mine = Screens.open(nextStarted(main), MyEvaluateActivity.class);
        // My evaluations lists the comment and its goods.
        await(() -> Screens.shows(mine, "橙子新鲜"));
        assertTrue(Screens.shows(mine, "赣南脐橙"));
    }
}
