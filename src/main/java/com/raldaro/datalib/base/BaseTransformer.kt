package com.raldaro.datalib.base

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class BaseTransformer<T> :ObservableTransformer<T,T>{
    override fun apply(tObservable: Observable<T>): Observable<T> {
        // Same chain as BaseListTransformer, but the check expects BaseBean items instead.
        return tObservable.subscribeOn(io.reactivex.t0.a_2.c())
                .unsubscribeOn(io.reactivex.t0.a_2.c())
                .observeOn(io.reactivex.l0.e.a_2.b())
                .map(BaseCodeChecker<T>())
    }
}
