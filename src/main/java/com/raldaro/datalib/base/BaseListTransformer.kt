/*
 * Subscribes and disposes on the io scheduler and delivers items on the Android main thread.
 */
package com.raldaro.datalib.base

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class BaseListTransformer<T> :ObservableTransformer<T,T>{
    override fun apply(upstream: Observable<T>): Observable<T> {
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(BaseListCodeChecker<T>())
    }
}
