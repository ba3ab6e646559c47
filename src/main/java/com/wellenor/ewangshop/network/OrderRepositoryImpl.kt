/*
 * Implements OrderService as one repository whose methods each forward their arguments to
 * ApiHolder.baseApiService, compose BaseTransformer (or BaseListTransformer where the result is a
 * BaseListBean), and return an Observable that subscribes on the RxJava io scheduler and delivers
 * on the Android main thread. Two list queries force the request limit to "10" before sending, and
 * uploadPics first turns files into a map of multipart bodies. Apart from the lazily created
 * instance in the companion, no state is kept between calls; callers obtain that instance through
 * getInstance.
 */
package com.wellenor.ewangshop.network

import com.raldaro.datalib.base.BaseListTransformer
import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.api.OrderService
import com.wellenor.ewangshop.network2.BaseService
import com.wellenor.ewangshop.model.ConsultHistoryBean
import com.wellenor.ewangshop.model.LogisticsBean
import com.wellenor.ewangshop.model.LogisticsCompanyBean
import com.wellenor.ewangshop.model.OrderBean
import com.wellenor.ewangshop.model.OrderCountBean
import com.wellenor.ewangshop.model.OrderListBean
import com.wellenor.ewangshop.model.PayBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.RefundBean
import com.wellenor.ewangshop.model.RefundListBean
import com.wellenor.ewangshop.model.RefundMoneyBean
import com.wellenor.ewangshop.model.RefundReasonBean
import com.wellenor.ewangshop.model.UploadPicListBean
import com.wellenor.ewangshop.model.api.ApiAddComplainBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.model.api.ApiApplyRefundBean
import com.wellenor.ewangshop.model.api.ApiOrderBean
import com.wellenor.ewangshop.model.api.ApiOrderListBean
import com.wellenor.ewangshop.model.api.ApiRefundListBean
import com.wellenor.ewangshop.model.api.ApiReturnGoodsLogisticsBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The private constructor means code outside the class can only get the object through the
 * companion's getInstance; the class holds no fields, so that single instance can serve every
 * caller.
 */
class OrderRepositoryImpl private constructor() : BaseService(), OrderService{

    /**
     * Pattern repeated by every method below: subscribeOn makes the upstream subscription, and any
     * blocking work it starts, run on an io worker thread, and observeOn hands emissions, errors
     * and completion to the Android main thread, so subscribers may update views directly.
     */
    override fun getLogistics(orderId: String): Observable<BaseBean<LogisticsBean>> {
        return ApiHolder.baseApiService.getLogistics(orderId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The payload type is Any, so callers get no typed data back, only the BaseBean wrapper; the
     * same holds for the other Any-returning calls below.
     */
    override fun changeAddress(orderId: String, addressId: String): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.changeAddress(orderId, addressId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun createPreOrder(apiBasebean: ApiAddOrderBean): Observable<BaseBean<PreOrderBean>> {
        // createPreOrder and payOrder both take an ApiAddOrderBean but yield different payloads,
        // PreOrderBean here and PayBean from payOrder.
        return ApiHolder.baseApiService.createPreOrder(apiBasebean).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun updateTransNo(transNo: String, orderId: String): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.updateTransNo(transNo, orderId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun cancelRefund(returnId: String): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.cancelRefund(returnId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getLogisticsList(orderId: String): Observable<BaseListBean<LogisticsBean>> {
        // The result is a BaseListBean, so BaseListTransformer is composed instead of
        // BaseTransformer; getConsultHistory, getRefundReasons and getReturnReasons use the same
        // pairing, and a new list call must pick the matching transformer.
        return ApiHolder.baseApiService.getLogisticsList(orderId).compose(BaseListTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun applyRefund(apiBasebean: ApiApplyRefundBean): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.applyRefund(apiBasebean).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun cancelOrder(orderId: String, cancelReason: String): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.cancelOrder(orderId, cancelReason).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun submitOrder(apiBasebean: ApiOrderBean): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.submitOrder(apiBasebean).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getLogisticsCompanies(): Observable<BaseBean<LogisticsCompanyBean>> {
        return ApiHolder.baseApiService.getLogisticsCompanies().compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getOrderList(apiBasebean: ApiOrderListBean): Observable<BaseBean<OrderListBean>> {
        // Overwrites any limit the caller set; the bean is changed in place, so after this call
        // the caller's own object also holds "10", and every order-list request goes out with that
        // value.
        apiBasebean.limit =  "10"
        return ApiHolder.baseApiService.getOrderList(apiBasebean).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getRefund(returnId: String): Observable<BaseBean<RefundBean>> {
        return ApiHolder.baseApiService.getRefund(returnId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getRefundMoney(orderGoodsId: String): Observable<BaseBean<RefundMoneyBean>> {
        return ApiHolder.baseApiService.getRefundMoney(orderGoodsId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getConsultHistory(orderGoodsId: String): Observable<BaseListBean<ConsultHistoryBean>> {
        return ApiHolder.baseApiService.getConsultHistory(orderGoodsId).compose(BaseListTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getRefundList(apiBasebean: ApiRefundListBean): Observable<BaseBean<RefundListBean>> {
        // Same forced limit as getOrderList, again written into the caller's bean; if the value
        // changes, both methods need it.
        apiBasebean.limit = "10"
        return ApiHolder.baseApiService.getRefundList(apiBasebean).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getRefundReasons(): Observable<BaseListBean<RefundReasonBean>> {
        return ApiHolder.baseApiService.getRefundReasons().compose(BaseListTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun uploadPics(fileList: List<File>): Observable<BaseBean<UploadPicListBean>> {
        // One part per file, keyed by a string built from the file name; because this is a
        // HashMap, two files sharing a name, such as /a/x.png and /b/x.png, collapse into one
        // entry holding the later file, and the map keeps no list order. An empty list sends an
        // empty map.
        val parts = HashMap<String, RequestBody>()
        // Example: a file named x.png produces the key files";filename="x.png", so only the name,
        // never the directory, reaches the key.
        fileList.forEach {
            // Every file is labelled image/png whatever its real format; the body wraps the File
            // itself, so OkHttp reads the file when the body is written, not here, and a file
            // deleted in between fails then.
            val prepareFilePart = RequestBody.create(MediaType.parse("image/png"), it)
            // the part key carries the file name so each entry is sent as a file part
            parts["files\";filename=\"${it.name}\""] = prepareFilePart
        }
        return ApiHolder.baseApiService.uploadPics(parts).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun remindDelivery(orderId: String): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.remindDelivery(orderId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun deleteOrder(orderId: String): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.deleteOrder(orderId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun addComplain(apiBasebean: ApiAddComplainBean): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.addComplain(apiBasebean).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun payOrder(apiBasebean: ApiAddOrderBean): Observable<BaseBean<PayBean>> {
        return ApiHolder.baseApiService.payOrder(apiBasebean).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getReturnReasons(): Observable<BaseListBean<RefundReasonBean>> {
        return ApiHolder.baseApiService.getReturnReasons().compose(BaseListTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun submitReturnLogistics(apiBasebean: ApiReturnGoodsLogisticsBean): Observable<BaseBean<Any>> {
        return ApiHolder.baseApiService.submitReturnLogistics(apiBasebean).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getOrderCount(userId: String): Observable<BaseBean<OrderCountBean>> {
        // Keyed by userId, unlike the other calls here, which take order, return or order-goods
        // ids or a request bean.
        return ApiHolder.baseApiService.getOrderCount(userId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }    override fun getOrder(orderId: String): Observable<BaseBean<OrderBean>> {
        return ApiHolder.baseApiService.getOrder(orderId).compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        /**
         * The backing field starts null and the custom getter fills it on first read, so reading
         * instance yields a non-null object even though the type is nullable; private set keeps
         * assignment inside the companion.
         */
        private var instance: OrderRepositoryImpl? = null
        /**
         * Renames the getter on the JVM so it does not clash with the getInstance() function
         * below, which would otherwise have the same JVM signature.
         */
        @JvmName("instanceOrCreate") get() {
            // This check-then-create is not atomic on its own; it is only guarded when reached
            // through getInstance, which holds the class lock.
            if (field == null){
                field = OrderRepositoryImpl()
            }
            return field
        }
        private set
        fun getInstance(): OrderRepositoryImpl {
            // Locking on the class object stops concurrent first calls from each passing the null
            // check in the getter and creating separate instances.
            synchronized(OrderRepositoryImpl::class.java) {
                // The getter has just created the object if the field was null, so the !! does not
                // throw here.
                return instance!!
            }
        }
    }
}
