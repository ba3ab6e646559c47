package com.raldaro.datalib.base

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class BaseListTransformer<T> :ObservableTransformer<T,T>{
    override fun apply(tObservable: Observable<T>): Observable<T> {
        // The code check runs after observeOn, so a non-200 response becomes onError there.
        return tObservable.subscribeOn(io.reactivex.t0.a_2.c())
                .unsubscribeOn(io.reactivex.t0.a_2.c())
                .observeOn(io.reactivex.l0.e.a_2.b())
                .map(BaseListCodeChecker<T>())
    }
}
