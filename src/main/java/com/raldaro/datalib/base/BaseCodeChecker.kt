/*
 * Lets a BaseBean response pass only when its code equals 200.
 */
package com.raldaro.datalib.base

import com.raldaro.datalib.bean.BaseBean
import io.reactivex.functions.Function

class BaseCodeChecker<T> :Function<T,T>{
    override fun apply(response: T): T {
        // Any value that is not a BaseBean fails here with ClassCastException.
        val bean = response as BaseBean<*>
        if (bean.code != 200) {
            throw ApiException(bean.code, bean.msg)
        }
        return response
    }
}
