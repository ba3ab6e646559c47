/*
 * Exposes one shared PayOrderRepository that fulfils PayService by forwarding the pay request to
 * the common API service and passing the reply through BaseTransformer.
 */
package com.wellenor.ewangshop.network

import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.api.PayService
import com.wellenor.ewangshop.model.PayOrderBean
import com.wellenor.ewangshop.model.api.ApiPayBean
import com.wellenor.ewangshop.network2.BaseService
import io.reactivex.Observable

/** The payment operation: asks the backend for the pay parameters of an order (see PayService). */
class PayOrderRepository private constructor() : BaseService(), PayService {
    companion object {
        private val INSTANCE = PayOrderRepository()

        fun getInstance(): PayOrderRepository = INSTANCE
    }

    /**
     * isOnePay is handed to the API call unchanged; BaseTransformer is composed onto the stream
     * before the caller gets it.
     */
    override fun pay(apiPayBean: ApiPayBean, isOnePay: Boolean): Observable<BaseBean<PayOrderBean>> =
        ApiHolder.getBaseApiService().pay(apiPayBean, isOnePay).compose(BaseTransformer())
}
