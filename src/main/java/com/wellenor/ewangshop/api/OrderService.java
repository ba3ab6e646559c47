package com.wellenor.ewangshop.api;

import com.raldaro.datalib.bean.BaseBean;
import com.raldaro.datalib.bean.BaseListBean;
import com.wellenor.ewangshop.model.ConsultHistoryBean;
import com.wellenor.ewangshop.model.LogisticsBean;
import com.wellenor.ewangshop.model.LogisticsCompanyBean;
import com.wellenor.ewangshop.model.OrderBean;
import com.wellenor.ewangshop.model.OrderCountBean;
import com.wellenor.ewangshop.model.OrderListBean;
import com.wellenor.ewangshop.model.PayBean;
import com.wellenor.ewangshop.model.PreOrderBean;
import com.wellenor.ewangshop.model.RefundBean;
import com.wellenor.ewangshop.model.RefundListBean;
import com.wellenor.ewangshop.model.RefundMoneyBean;
import com.wellenor.ewangshop.model.RefundReasonBean;
import com.wellenor.ewangshop.model.UploadPicListBean;
import com.wellenor.ewangshop.model.api.ApiAddComplainBean;
import com.wellenor.ewangshop.model.api.ApiAddOrderBean;
import com.wellenor.ewangshop.model.api.ApiApplyRefundBean;
import com.wellenor.ewangshop.model.api.ApiOrderBean;
import com.wellenor.ewangshop.model.api.ApiOrderListBean;
import com.wellenor.ewangshop.model.api.ApiRefundListBean;
import com.wellenor.ewangshop.model.api.ApiReturnGoodsLogisticsBean;

import java.io.File;
import java.util.List;

import io.reactivex.w;

/* Requests for orders, refunds and logistics. */
public interface OrderService {
    w<BaseListBean<ConsultHistoryBean>> getConsultHistory(String orderGoodsId);

    w<BaseBean<RefundListBean>> getRefundList(ApiRefundListBean apiBasebean);

    w<BaseListBean<RefundReasonBean>> getRefundReasons();

    w<BaseBean<UploadPicListBean>> uploadPics(List<File> fileList);

    w<BaseBean<Object>> deleteOrder(String orderId);

    w<BaseBean<Object>> addComplain(ApiAddComplainBean apiBasebean);

    /**
     * Takes the same ApiAddOrderBean as addOrder, but yields a PreOrderBean instead of a PayBean.
     */
    w<BaseBean<PreOrderBean>> preOrder(ApiAddOrderBean apiBasebean);

    w<BaseBean<PayBean>> addOrder(ApiAddOrderBean apiBasebean);

    /**
     * Shares the RefundReasonBean type with getRefundReasons.
     */
    w<BaseListBean<RefundReasonBean>> getCancelReasons();

    w<BaseBean<Object>> submitReturnLogistics(ApiReturnGoodsLogisticsBean apiBasebean);

    w<BaseBean<Object>> updateOrderAddress(String orderId, String addressId);

    w<BaseBean<LogisticsBean>> getLogistics(String orderId);

    /**
     * Both arguments are Strings, so a swap compiles; the tracking number comes first here, while
     * other order calls take orderId first.
     */
    w<BaseBean<Object>> submitTransNo(String transNo, String orderId);

    w<BaseBean<Object>> updateOrder(ApiOrderBean apiBasebean);

    w<BaseBean<LogisticsCompanyBean>> getLogisticsCompanies();

    /**
     * Returns a list for the order, whereas getLogistics returns one LogisticsBean for the same
     * id.
     */
    w<BaseListBean<LogisticsBean>> getLogisticsList(String orderId);

    w<BaseBean<OrderListBean>> getOrderList(ApiOrderListBean apiBasebean);

    w<BaseBean<OrderBean>> getOrderDetail(String orderId);

    /**
     * Keyed by orderGoodsId, a single goods line rather than the order; getConsultHistory uses the
     * same key.
     */
    w<BaseBean<RefundMoneyBean>> getRefundMoney(String orderGoodsId);

    w<BaseBean<Object>> cancelOrder(String orderId, String cancelReason);

    w<BaseBean<RefundBean>> getRefundDetail(String returnId);

    w<BaseBean<OrderCountBean>> getOrderCount(String userId);

    w<BaseBean<Object>> applyRefund(ApiApplyRefundBean apiBasebean);

    w<BaseBean<Object>> cancelRefund(String returnId);
}
