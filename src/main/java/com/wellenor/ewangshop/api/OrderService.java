/*
 * Declares the asynchronous calls for orders: listing, reading, creating, paying, cancelling and
 * deleting them, tracking logistics, and applying for, reading and cancelling refunds. Each
 * returns an RxJava Observable of a response wrapper, with BaseBean for one payload and
 * BaseListBean for a list. Calls on a single record take id strings, while richer requests pass
 * request beans.
 */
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

import io.reactivex.Observable;

/* Requests for orders, refunds and logistics. */
public interface OrderService {
    /**
     * Consult history is keyed by the order goods id, not the order id, as getRefundMoney is
     * below.
     */
    Observable<BaseListBean<ConsultHistoryBean>> getConsultHistory(String orderGoodsId);

    Observable<BaseBean<RefundListBean>> getRefundList(ApiRefundListBean apiBasebean);

    Observable<BaseListBean<RefundReasonBean>> getRefundReasons();

    Observable<BaseBean<UploadPicListBean>> uploadPics(List<File> fileList);

    /**
     * Calls typed BaseBean<Object> carry no typed payload, so callers can read only the wrapper
     * itself.
     */
    Observable<BaseBean<Object>> deleteOrder(String orderId);

    Observable<BaseBean<Object>> addComplain(ApiAddComplainBean apiBasebean);

    /**
     * createPreOrder and payOrder take the same ApiAddOrderBean request type but yield different
     * payloads, PreOrderBean and PayBean.
     */
    Observable<BaseBean<PreOrderBean>> createPreOrder(ApiAddOrderBean apiBasebean);

    Observable<BaseBean<PayBean>> payOrder(ApiAddOrderBean apiBasebean);

    Observable<BaseListBean<RefundReasonBean>> getReturnReasons();

    Observable<BaseBean<Object>> submitReturnLogistics(ApiReturnGoodsLogisticsBean apiBasebean);

    Observable<BaseBean<Object>> changeAddress(String orderId, String addressId);

    Observable<BaseBean<LogisticsBean>> getLogistics(String orderId);

    /**
     * Arguments run transNo then orderId, the reverse of changeAddress and cancelOrder, which take
     * orderId first; both are Strings, so a swap still compiles.
     */
    Observable<BaseBean<Object>> updateTransNo(String transNo, String orderId);

    Observable<BaseBean<Object>> submitOrder(ApiOrderBean apiBasebean);

    Observable<BaseBean<LogisticsCompanyBean>> getLogisticsCompanies();

    /**
     * Yields a list of LogisticsBean for the order, unlike getLogistics, which wraps a single
     * LogisticsBean.
     */
    Observable<BaseListBean<LogisticsBean>> getLogisticsList(String orderId);

    Observable<BaseBean<OrderListBean>> getOrderList(ApiOrderListBean apiBasebean);

    Observable<BaseBean<OrderBean>> getOrder(String orderId);

    Observable<BaseBean<RefundMoneyBean>> getRefundMoney(String orderGoodsId);

    Observable<BaseBean<Object>> cancelOrder(String orderId, String cancelReason);

    Observable<BaseBean<RefundBean>> getRefund(String returnId);

    Observable<BaseBean<OrderCountBean>> getOrderCount(String userId);

    Observable<BaseBean<Object>> applyRefund(ApiApplyRefundBean apiBasebean);

    Observable<BaseBean<Object>> cancelRefund(String returnId);

    Observable<BaseBean<Object>> remindDelivery(String orderId);
}
