/*
 * Supplies the fixed reason lists for cancelling an order and for refund or return requests
 * through one shared INSTANCE. Each getter builds a new list of new beans on every call, all
 * unselected, so one screen can toggle selection without touching another screen's list.
 */
package com.wellenor.ewangshop.refund;

import com.wellenor.ewangshop.model.RefundReasonBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import java.util.Arrays;

/**
 * 统一对外提供退款退货原因
 */
public final class RefundReasons {
    public static final RefundReasons INSTANCE = new RefundReasons();

    private RefundReasons()
    {
    }

    @NotNull
    public final ArrayList<RefundReasonBean> getCancelReasons()
    {
        // Seven cancel reasons in display order, ending with the catch-all 其他 (Other).
        Iterable<String> reasons = Arrays.asList(new String[]{"商品无货", "不想要了", "商品信息填写错误", "商品降价", "拍错了", "发货时间问题", "其他"});
        ArrayList<RefundReasonBean> result = new ArrayList<>();
        for (String reason : reasons) {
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
        // Seven refund reasons, also ending with 其他, so both lists share the same last option.
        Iterable<String> reasons = Arrays.asList(new String[]{"做工问题", "商品与描述不符", "质量问题", "包装破损/污渍", "假冒品牌", "卖家发错货", "其他"});
        ArrayList<RefundReasonBean> result = new ArrayList<>();
        for (String reason : reasons) {
            RefundReasonBean bean = new RefundReasonBean();
            bean.setReason(reason);
            bean.setSelected(false);
            result.add(bean);
        }
        return result;
    }
}
