/*
 * Sends order actions (cancel, confirm receipt, delete, change address) through the
 * OrderRepositoryImpl singleton and reports them to an OrderCommonView. Each public method hands
 * its request Observable and a success callback to send, which subscribes once and gives all four
 * the same failure path. The presenter registers itself with the view in init, so the view can
 * call back into it as soon as construction ends.
 */
package com.wellenor.ewangshop.presenter.order

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.model.api.ApiOrderBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.presenter.contract.OrderCommonContract
import io.reactivex.Observable

/** Cancels, confirms receipt of, deletes and re-addresses an order. */
class OrderCommonPresenter(view: OrderCommonContract.OrderCommonView) : OrderCommonContract.Presenter {
    private val view: OrderCommonContract.OrderCommonView? = view

    init {
        view.setPresenter(this)
    }

    override fun cancelOrder(orderId: String, reason: String) =
        send(OrderRepositoryImpl.getInstance().cancelOrder(orderId, reason)) { view?.onCancelOrderSuccess() }

    /** Confirms the receipt of the order. */
    override fun submitOrder(bean: ApiOrderBean) =
        send(OrderRepositoryImpl.getInstance().submitOrder(bean)) { view?.onConfirmReceiptSuccess() }

    override fun deleteOrder(orderId: String) =
        send(OrderRepositoryImpl.getInstance().deleteOrder(orderId)) { view?.onDeleteOrderSuccess() }

    override fun changeAddress(orderId: String, addressId: String) =
        send(OrderRepositoryImpl.getInstance().changeAddress(orderId, addressId)) { view?.onAddressChanged() }

    /**
     * Any emitted BaseBean counts as success, whatever its data holds; on failure an ApiException
     * with a non-empty errorMsg is toasted, loading is hidden and e.message, which may be null,
     * goes to onMessage.
     */
    private fun send(request: Observable<BaseBean<Any>>, onSuccess: () -> Unit) {
        request.subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
            override fun onNext(t: BaseBean<Any>) {
                onSuccess()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                    ToastUtils.show(e.errorMsg)
                }
                view?.hideLoading()
                view?.onMessage(e.message)
            }
        })
    }
}
