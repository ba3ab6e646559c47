/*
 * Counts down whole seconds on a computation-thread interval and hands each remaining value to a
 * Listener on the Android main thread. startCountdown stores the listener and subscribes, and the
 * Disposable received in onSubscribe is kept so cancel can stop the stream. Completion and errors
 * both call cancel.
 */
package com.raldaro.toolslib

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 倒计时器，用RxJava实现，线程为计算：按秒递减，时间到时终止。
 */
class CountdownTimer {
    private var disposable: Disposable? = null
    private var listener: Listener? = null

    fun startCountdown(time: Int, listener: Listener) {
        this.listener = listener
        // A negative time is treated as 0, which still emits a single tick of 0 and then
        // completes.
        val countTime = if (time < 0) 0 else time
        // The zero initial delay makes the first tick immediate. For example, time 3 gives indexes
        // 0..3, which map to 3, 2, 1, 0, and take(4) completes after 0.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(CountdownMapper(countTime))
                .take((countTime + 1).toLong())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { this.listener!!.onStart() }
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                        // The Disposable is kept so cancel() can stop the interval.
                        disposable = d
                        this@CountdownTimer.listener!!.onSubscribe(d)
                    }

                    override fun onNext(value: Int) {
                        tick(value)
                    }

                    private fun tick(value: Int) {
                        this@CountdownTimer.listener!!.onTick(value)
                    }

                    override fun onComplete() {
                        this@CountdownTimer.listener!!.onComplete()
                        // Clears the stored Disposable once the countdown has finished.
                        cancel()
                    }

                    override fun onError(e: Throwable) {
                        cancel()
                        ToastUtils.show(e.toString())
                    }
                })
    }

    fun cancel() {
        // When no countdown is active the field is null, so the call does nothing.
        disposable?.dispose()
        disposable = null
    }

    interface Listener {
        fun onStart()
        fun onTick(time: Int)
        fun onComplete()
        fun onSubscribe(disposable: Disposable)
    }

    /**
     * Turns the interval's tick index into the seconds remaining, as start minus index.
     */
    private class CountdownMapper constructor(private val start: Int) : Function<Long, Int> {
        fun remaining(index: Long): Int {
            return start - index.toInt()
        }

        override fun apply(t: Long): Int {
            return remaining(t)
        }
    }
}
