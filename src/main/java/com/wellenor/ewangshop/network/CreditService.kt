/*
 * Wraps credit-related remote calls (coupon detail and exchange, the credit shop list, the credit
 * detail list and its submission, daily tasks, sign-in and giving integral) behind one shared
 * instance. Each method gets the API service from ApiHolder and asks it for the matching request.
 * It then composes BaseTransformer onto the request, moves subscription onto the RxJava io
 * scheduler and delivers results on the Android main thread. The only state kept between calls is
 * the singleton itself, so the methods can be called in any order.
 */
package com.wellenor.ewangshop.network

import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.network2.BaseService
import com.wellenor.ewangshop.model.CreditCouponDetailBean
import com.wellenor.ewangshop.model.CreditDetailBean
import com.wellenor.ewangshop.model.CreditDetailListBean
import com.wellenor.ewangshop.model.CreditShopListBean
import com.wellenor.ewangshop.model.DailyTasksBean
import com.wellenor.ewangshop.model.SignInBean
import com.wellenor.ewangshop.model.api.ApiCreditDetailBean
import com.wellenor.ewangshop.model.api.ApiCreditShopListBean
import com.wellenor.ewangshop.model.api.ApiExchangeCouponBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode

class CreditService private constructor():BaseService() {
    companion object{
        /**
         * Created on the first getInstance call; SYNCHRONIZED mode runs the initializer under a
         * lock, so threads that race on first use still share one CreditService.
         */
        private val lazyInstance:Lazy<CreditService> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            CreditService()
        }
        fun getInstance():CreditService{
            return lazyInstance.value
        }
    }
    /**
     * subscribeOn(io) runs the request off the main thread once it is subscribed, and
     * observeOn(mainThread) lets callers touch views in their handlers; every method below chains
     * the calls in this same order.
     */
    fun getCouponDetail(couponCategoryId: String):Observable<BaseBean<CreditCouponDetailBean>>{
        return ApiHolder.getApiService().getCreditCouponDetail(couponCategoryId)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun exchangeCoupon(apiBasebean: ApiExchangeCouponBean):Observable<BaseBean<Any>>{
       return ApiHolder.getApiService().exchangeCoupon(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getShopList(apiBasebean: ApiCreditShopListBean):Observable<BaseBean<CreditShopListBean>>{
       return ApiHolder.getApiService().getCreditShopList(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getCreditDetailList(apiBasebean: ApiCreditDetailBean):Observable<BaseBean<CreditDetailListBean>>{
        // This overwrites any limit the caller set, so each page asks for ten entries; the
        // caller's bean is changed in place and still holds "10" afterwards.
        apiBasebean.limit = "10"
       return ApiHolder.getApiService().getCreditDetailList(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getDailyTasks(): Observable<BaseBean<DailyTasksBean>> {
        return ApiHolder.getApiService().getDailyTasks()
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getSignIn(): Observable<BaseBean<SignInBean>> {
        return ApiHolder.getApiService().signIn()
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun submitCreditDetail(apiBasebean: CreditDetailBean): Observable<BaseBean<Any>> {
        return ApiHolder.getApiService().submitCreditDetail(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Both values go to the API unchanged as strings, under the parameter names mem_nickname and
     * integral_num; nothing here converts or checks them.
     */
    fun giveIntegral(memNickname:String,integralNum:String):Observable<BaseBean<Any>>{
        return ApiHolder.getApiService().giveIntegral(mem_nickname = memNickname,integral_num = integralNum)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
