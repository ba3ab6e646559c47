/*
 * Declares the group-buy calls, each returning an Observable of BaseBean. Opening and sharing take
 * request beans and the queries take plain Strings. My group buys come back as a List inside
 * BaseBean rather than as a BaseListBean.
 */
package com.wellenor.ewangshop.api;

import com.raldaro.datalib.bean.BaseBean;
import com.wellenor.ewangshop.model.GroupBuyDetailBean;
import com.wellenor.ewangshop.model.GroupBuyShareBean;
import com.wellenor.ewangshop.model.OpenGroupBuyBean;
import com.wellenor.ewangshop.model.TodayGroupBuyBean;
import com.wellenor.ewangshop.model.api.ApiGroupBuyShareBean;
import com.wellenor.ewangshop.model.api.ApiOpenGroupBuyBean;
import com.wellenor.ewangshop.model.api.QueryMyAssemble;

import java.util.List;

import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;

/**
 * The group-buy operations of the backend.
 */
public interface GroupBuyApi {
    @NotNull
    Observable<BaseBean<OpenGroupBuyBean>> openGroupBuy(@NotNull ApiOpenGroupBuyBean apiBasebean);

    @NotNull
    Observable<BaseBean<GroupBuyShareBean>> shareGroupBuy(@NotNull ApiGroupBuyShareBean apiBasebean);

    /**
     * The page number is passed as a String.
     */
    @NotNull
    Observable<BaseBean<TodayGroupBuyBean>> getTodayGroupBuy(@NotNull String page);

    @NotNull
    Observable<BaseBean<List<QueryMyAssemble>>> getMyAssembles(@NotNull String assembleStatus);

    @NotNull
    Observable<BaseBean<GroupBuyDetailBean>> getGroupBuyDetail(@NotNull String assembleId);

    /**
     * Yields the same GroupBuyShareBean type as shareGroupBuy, but it is looked up from a share
     * code instead of built from a request bean.
     */
    @NotNull
    Observable<BaseBean<GroupBuyShareBean>> getShareByCode(@NotNull String shareCode);

    /** Leaves an ongoing group buy (the "取消拼团" of my group buys); no other operation does it. */
    @NotNull
    Observable<BaseBean<Object>> cancelGroupBuy(@NotNull String assembleId);
}
