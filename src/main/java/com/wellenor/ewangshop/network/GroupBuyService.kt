/*
 * Serves group-buy requests as the GroupBuyApi implementation: opening, sharing, listing today's
 * group buys, the user's own assembles, detail lookup, share-code lookup and cancellation. Each
 * override passes its argument to the matching call on ApiHolder's API service and composes
 * BaseTransformer onto it. It then subscribes on the io scheduler and observes on the Android main
 * thread. The only shared state is the singleton, which is created on first use under a
 * class-level lock.
 */
package com.wellenor.ewangshop.network

import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.api.GroupBuyApi
import com.wellenor.ewangshop.network2.BaseService
import com.wellenor.ewangshop.model.GroupBuyDetailBean
import com.wellenor.ewangshop.model.GroupBuyShareBean
import com.wellenor.ewangshop.model.OpenGroupBuyBean
import com.wellenor.ewangshop.model.TodayGroupBuyBean
import com.wellenor.ewangshop.model.api.ApiGroupBuyShareBean
import com.wellenor.ewangshop.model.api.ApiOpenGroupBuyBean
import com.wellenor.ewangshop.model.api.QueryMyAssemble
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupBuyService private constructor(): BaseService(),
    GroupBuyApi {
    companion object{
        private var instance:GroupBuyService ?= null
        fun getInstance():GroupBuyService{
            // The lock is taken on every call, not only the first, so two threads racing on first
            // use cannot each build an instance; later calls only pay the cost of the lock.
            synchronized(GroupBuyService::class.java){
                if(instance == null){
                    instance = GroupBuyService()
                }
            }
            // Non-null here because the block above assigns it whenever it is empty, and nothing
            // in this class resets it to null.
            return instance!!
        }
    }


    override fun openGroupBuy(apiBasebean: ApiOpenGroupBuyBean): Observable<BaseBean<OpenGroupBuyBean>> {
        return ApiHolder.getApiService().openGroupBuy(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun shareGroupBuy(apiBasebean: ApiGroupBuyShareBean): Observable<BaseBean<GroupBuyShareBean>> {
        return ApiHolder.getApiService().shareGroupBuy(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getTodayGroupBuy(page: String): Observable<BaseBean<TodayGroupBuyBean>> {
        // The page size is fixed at "10"; callers choose only the page, which is passed through
        // unchanged as a string.
        return ApiHolder.getApiService().getTodayGroupBuy(page, "10")
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The status string is passed on as-is. This is the only method here whose payload is a list,
     * of QueryMyAssemble, rather than a single bean.
     */
    override fun getMyAssembles(assembleStatus: String): Observable<BaseBean<List<QueryMyAssemble>>> {
        return ApiHolder.getApiService().getMyAssembles(assembleStatus)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getGroupBuyDetail(assembleId: String): Observable<BaseBean<GroupBuyDetailBean>> {
        return ApiHolder.getApiService().getGroupBuyDetail(assembleId)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getShareByCode(shareCode: String): Observable<BaseBean<GroupBuyShareBean>> {
        return ApiHolder.getApiService().getShareByCode(shareCode)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The payload is typed Any, so a cancellation gives callers no typed data back.
     */
    override fun cancelGroupBuy(assembleId: String): Observable<BaseBean<Any>> {
        return ApiHolder.getApiService().cancelGroupBuy(assembleId)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
