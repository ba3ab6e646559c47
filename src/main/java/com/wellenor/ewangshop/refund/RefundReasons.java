package com.wellenor.ewangshop.refund;

import com.wellenor.ewangshop.model.RefundReasonBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import java.util.Arrays;
import kotlin.Metadata;

/**
 * 统一对外提供退款退货原因
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\b\u0010\tJ\u001d\u0010\u0005\u001a\u0012\u0012\u0004\u0012\u00020\u00030\u0002j\b\u0012\u0004\u0012\u00020\u0003`\u0004\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u001d\u0010\u0007\u001a\u0012\u0012\u0004\u0012\u00020\u00030\u0002j\b\u0012\u0004\u0012\u00020\u0003`\u0004\u00a2\u0006\u0004\b\u0007\u0010\u0006\u00a8\u0006\n"}, d2 = {"Lcom/wellenor/ewangshop/t/b;", "", "Ljava/util/ArrayList;", "Lcom/wellenor/ewangshop/model/RefundReasonBean;", "Lkotlin/collections/ArrayList;", "a", "()Ljava/util/ArrayList;", "b", "<init>", "()V", "app_release"}, k = 1, mv = {1, 4, 0})
public final class RefundReasons {
    public static final RefundReasons INSTANCE = new RefundReasons();

    private RefundReasons()
    {
    }

    @NotNull
    public final ArrayList<RefundReasonBean> getCancelReasons()
    {
        Iterable reasons = Arrays.asList(new String[]{"商品无货", "不想要了", "商品信息填写错误", "商品降价", "拍错了", "发货时间问题", "其他"});
        ArrayList<RefundReasonBean> result = new ArrayList<>();
        for (Object item : reasons) {
            String reason = (String)item;

            RefundReasonBean bean = new RefundReasonBean();
            bean.setReason(reason);
            bean.setSelected(false);
            result.add(bean);
        }
        return result;
    }

    @NotNull
    public final ArrayList<RefundReasonBean> getRefundReasons()
    {
        Iterable reasons = Arrays.asList(new String[]{"做工问题", "商品与描述不符", "质量问题", "包装破损/污渍", "假冒品牌", "卖家发错货", "其他"});
        ArrayList<RefundReasonBean> result = new ArrayList<>();
        for (Object item : reasons) {
            String reason = (String)item;

            RefundReasonBean bean = new RefundReasonBean();
            bean.setReason(reason);
            bean.setSelected(false);
            result.add(bean);
        }
        return result;
    }
}
