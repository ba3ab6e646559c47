package com.wellenor.ewangshop.network

import com.raldaro.datalib.base.BaseListTransformer
import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.model.SystemMsgBean
import com.wellenor.ewangshop.model.api.ApiRyGroupBean
import com.wellenor.ewangshop.model.api.ApiSystemMsgBean
import com.wellenor.ewangshop.network2.BaseService
import io.reactivex.Observable

/** The message operations: chat groups with a shop and the system notices. */
class MessageRepository private constructor() : BaseService() {
    companion object {
        private val INSTANCE = MessageRepository()

        fun getInstance(): MessageRepository = INSTANCE
    }

    /** The id of the chat group of the member and the shop (created on first use). */
    fun createGroup(bean: ApiRyGroupBean): Observable<BaseBean<String>> =
        ApiHolder.getBaseApiService().createGroup(bean).compose(BaseTransformer())

    fun getSystemMessages(bean: ApiSystemMsgBean): Observable<BaseListBean<SystemMsgBean>> =
        ApiHolder.getBaseApiService().getSystemMessages(bean).compose(BaseListTransformer())
}
