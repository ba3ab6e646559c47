/*
 * Applies io-to-main-thread scheduling, then checks each item as a BaseBean with BaseCodeChecker.
 */
package com.raldaro.datalib.base

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class BaseTransformer<T> :ObservableTransformer<T,T>{
    override fun apply(upstream: Observable<T>): Observable<T> {
        // unsubscribeOn moves disposal work off the main thread onto io.
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(BaseCodeChecker<T>())
    }
}
