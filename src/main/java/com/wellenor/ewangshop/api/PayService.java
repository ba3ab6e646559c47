/*
 * Declares one payment call that takes a request bean and an isOnePay flag and yields a wrapped
 * PayOrderBean.
 */
package com.wellenor.ewangshop.api;

import com.raldaro.datalib.bean.BaseBean;
import com.wellenor.ewangshop.model.PayOrderBean;
import com.wellenor.ewangshop.model.api.ApiPayBean;

import io.reactivex.Observable;

public interface PayService {
    Observable<BaseBean<PayOrderBean>> pay(ApiPayBean apiPayBean, boolean isOnePay);
}
