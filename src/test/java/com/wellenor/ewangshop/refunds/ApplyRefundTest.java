/*
 * Covers applying for a refund from an order detail, revising a refused application from the
 * refund detail, and complaints sent straight through OrderRepositoryImpl without a screen. Seeded
 * order 100002 and refund 900003 supply the starting states. The fake server's refunds records let
 * the test make the seller refuse and read complaints back. Flows combine Screens helpers for
 * dialogs and intents with an EventBus post that makes the refund detail reload.
 */
package com.wellenor.ewangshop.refunds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.raldaro.datalib.base.ApiException;
import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.event.OrderStatusChangeEvent;
import com.wellenor.ewangshop.model.api.ApiAddComplainBean;
import com.wellenor.ewangshop.network.OrderRepositoryImpl;
import com.wellenor.ewangshop.orders.Screens;
import com.wellenor.ewangshop.ordermanage.view.OrderDetailActivity;
import com.wellenor.ewangshop.refund.view.ApplyRefundActivity;
import com.wellenor.ewangshop.refund.view.RefundDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** Apply for a refund, revise a refused one, and a complaint through the repository. */
public class ApplyRefundTest extends ShopTestBase {

    @Before
    public void login() {
        loginAs("13800000001", "abc123");
    }

    /**
     * Waits for any given text rather than a status, because the refund flows need to wait on
     * button labels such as "申请退款".
     */
    private static OrderDetailActivity order(String orderId, String shows) {
        OrderDetailActivity order = Screens.launch(OrderDetailActivity.class, host -> OrderDetailActivity.Companion.start(host, orderId));
        await(() -> Screens.shows(order, shows));
        return order;
    }

    /**
     * The reason row opens a dialog, and the reason is picked there by its exact text.
     */
    private static void pickReason(ApplyRefundActivity apply, String reason) {
        click(apply, R.id.applyrefund_tv_reason);
        Screens.tapText(Screens.dialog(), reason);
    }

    @Test
    public void applyWithAPhotoForNoMoreThanWasPaid() throws Exception {
        // Order 100002 allows refunding at most ¥59.00, and the only refund type offered is refund
        // only.
        OrderDetailActivity order = order("100002", "申请退款");
        Screens.tapText(order, "申请退款");
        ApplyRefundActivity apply = Screens.open(nextStarted(order), ApplyRefundActivity.class);
        await(() -> Screens.shows(apply, "最多可退¥59.00"));
        assertTrue(Screens.shows(apply, "仅退款"));
        pickReason(apply, "质量问题");
        // With the permissions granted, the add button starts a picker directly. Its own intent is
        // handed back with the photo's file Uri as the result.
        shadowOf(apply.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(apply, R.id.applyrefund_iv_add);
        File photo = File.createTempFile("stain", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(apply).receiveResult(nextStarted(apply), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // 59.01 is one cent over the limit and is refused with a toast. Exactly 59.00 is accepted,
        // so the limit itself is allowed.
        type(apply, R.id.applyrefund_et_money, "59.01");
        click(apply, R.id.applyrefund_btn_submit);
        awaitToast("退款金额不能超过¥59.00");
        type(apply, R.id.applyrefund_et_money, "59.00");
        click(apply, R.id.applyrefund_btn_submit);
        awaitToast("提交成功");
        assertTrue(apply.isFinishing());

        // Reopening the order shows it as refunding, and the stored return pictures end with the
        // uploaded file's name.
        order("100002", "退款中");
        String pictures = ApiHolder.INSTANCE.getBaseApiService().getConsultHistory("l2").blockingFirst().getData().get(0).getReturnPic();
        assertTrue(pictures, pictures.endsWith(photo.getName()));
    }

    @Test
    public void reviseARefusedApplicationOnce() {
        RefundDetailActivity detail = RefundDetailTest.detail("900003", "商家已拒绝");
        click(detail, R.id.refunddetail_btn_revise_apply);
        ApplyRefundActivity apply = Screens.open(nextStarted(detail), ApplyRefundActivity.class);
        // The revised application may refund at most ¥123.08.
        await(() -> Screens.shows(apply, "最多可退¥123.08"));
        assertTrue(Screens.shows(apply, "仅退款"));
        pickReason(apply, "其他");
        click(apply, R.id.applyrefund_btn_submit);
        awaitToast("提交成功");
        await(() -> Screens.shows(detail, "退款提交成功"));

        // The seller refuses a second time on the server. Posting the status event makes the
        // refund detail reload and show the reason.
        server.refunds.sellerRefuses("900003", "请收货后申请退货");
        EventBus.getDefault().post(new OrderStatusChangeEvent(detail));
        await(() -> Screens.shows(detail, "拒绝原因：请收货后申请退货"));
        assertTrue(Screens.shows(detail, "交易关闭"));
        // Once refused again, the order is closed and the revise button is hidden, so an
        // application can be revised only once.
        assertEquals(View.GONE, detail.findViewById(R.id.refunddetail_btn_revise_apply).getVisibility());
    }

    /**
     * Subscribes once and stores either the success value or the error in a one-element array,
     * which the lambdas can write although it is final. The helper waits until one arrives and
     * returns whichever it is.
     */
    private static Object complain(String orderId, String content) {
        ApiAddComplainBean bean = new ApiAddComplainBean();
        bean.setOrderId(orderId);
        bean.setContent(content);
        Object[] result = new Object[1];
        OrderRepositoryImpl.Companion.getInstance().addComplain(bean).subscribe(ok -> result[0] = ok, e -> result[0] = e);
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void aComplaintIsRecorded() {
        // Empty content is rejected, as is an unknown order id. Only the valid complaint is
        // recorded, exactly once.
        assertEquals("请填写投诉内容", ((ApiException) complain("100004", "")).getErrorMsg());
        assertEquals("订单不存在", ((ApiException) complain("999999", "商家拒不退款")).getErrorMsg());
        complain("100004", "商家拒不退款");
        assertEquals(Collections.singletonList("商家拒不退款"), server.refunds.complaints("100004"));
    }
}
