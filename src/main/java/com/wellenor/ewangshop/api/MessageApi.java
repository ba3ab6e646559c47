/*
 * Declares the message operations as RxJava Observables: system messages as a list or a single
 * item, group lookup and creation, and the unread count, with every method and parameter marked
 * @NotNull.
 */
package com.wellenor.ewangshop.api;

import com.raldaro.datalib.bean.BaseBean;
import com.raldaro.datalib.bean.BaseListBean;
import com.wellenor.ewangshop.model.RyGroupInfoBean;
import com.wellenor.ewangshop.model.SystemMsgBean;
import com.wellenor.ewangshop.model.SystemUnreadMessageCount;
import com.wellenor.ewangshop.model.api.ApiRyGroupBean;
import com.wellenor.ewangshop.model.api.ApiSystemMsgBean;

import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;

/**
 * 消息接口
 */
public interface MessageApi{

    @NotNull
    Observable<BaseListBean<SystemMsgBean>> getSystemMessages(@NotNull ApiSystemMsgBean apiSystemMsgBean);

    /**
     * Takes the same ApiSystemMsgBean as the list call but wraps a single SystemMsgBean in a
     * BaseBean.
     */
    @NotNull
    Observable<BaseBean<SystemMsgBean>> getSystemMessage(@NotNull ApiSystemMsgBean apiSystemMsgBean);


    @NotNull
    Observable<BaseBean<RyGroupInfoBean>> getGroupInfo(@NotNull String groupId);

    /**
     * Creation yields only a String payload, not the RyGroupInfoBean that getGroupInfo returns.
     */
    @NotNull
    Observable<BaseBean<String>> createGroup(@NotNull ApiRyGroupBean apiBasebean);

    @NotNull
    Observable<BaseBean<SystemUnreadMessageCount>> getUnreadMessageCount();

}
