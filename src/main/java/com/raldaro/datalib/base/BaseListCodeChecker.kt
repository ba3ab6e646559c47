/*
 * Lets a BaseListBean response pass only when its code equals 200.
 */
package com.raldaro.datalib.base

import com.raldaro.datalib.bean.BaseListBean
import io.reactivex.functions.Function

class BaseListCodeChecker<T> :Function<T,T>{
    override fun apply(response: T): T {
        val bean = response as BaseListBean<*>
        // Any other code ends the stream through onError as ApiException.
        if (bean.code != 200) {
            throw ApiException(bean.code, bean.msg)
        }
        return response
    }
}
