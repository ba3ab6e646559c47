/*
 * Base observer that leaves onNext to subclasses and turns each failure into one EventBus event
 * and a log line. onSubscribe stores the Disposable, and onComplete and onError dispose it if it
 * is still active. ApiException posts its own code and message as ApiErrorEvent, while any other
 * failure posts a fixed message as ErrorMessageEvent.
 */
package com.raldaro.datalib.base

import com.orhanobut.logger.Logger
import com.google.gson.JsonSyntaxException
import com.raldaro.datalib.bean.ApiErrorEvent
import com.raldaro.datalib.bean.ErrorMessageEvent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException

/**
 * Posts an error event for each failure and disposes the subscription when the stream ends.
 */
abstract class ErrorHandlingObserver<T> : Observer<T> {
    /**
     * Null until onSubscribe runs, and both terminal callbacks check for null before disposing.
     */
    private var disposable: Disposable? = null

    override fun onComplete() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * The first matching exception type picks the message, and only ApiException yields
     * ApiErrorEvent.
     */
    override fun onError(e: Throwable) {
        val errorMsg: String
        if (e is ApiException) {
            errorMsg = e.errorMsg.toString()
            EventBus.getDefault().post(ApiErrorEvent(e.errorCode, e.errorMsg))
        } else if (e is ConnectException || e is UnknownHostException) {
            errorMsg = "网络服务异常，请检查网络或重新加载！"
            EventBus.getDefault().post(ErrorMessageEvent(errorMsg))
        } else if (e is TimeoutException || e is SocketTimeoutException) {
            errorMsg = "网络超时，请稍后再试！"
            EventBus.getDefault().post(ErrorMessageEvent(errorMsg))
        } else if (e is JsonSyntaxException) {
            errorMsg = "数据解析异常！"
            EventBus.getDefault().post(ErrorMessageEvent(errorMsg))
        } else if (e is HttpException) {
            // Only statuses 400, 401, 403, 404 and 500 get their own message, so 502, for example,
            // falls to the generic one.
            errorMsg = when (e.code()) {
                400 -> "请求的地址不存在或者包含不支持的参数!"
                401 -> "未授权!"
                403 -> "被禁止访问!"
                404 -> "请求的资源不存在!"
                500 -> "内部错误！"
                else -> "网络请求异常"
            }
            EventBus.getDefault().post(ErrorMessageEvent(errorMsg))
        } else {
            errorMsg = "网络请求异常！"
            EventBus.getDefault().post(ErrorMessageEvent(errorMsg))
        }
        // Logged for every failure, after exactly one event has been posted.
        Logger.e("Error:$e,Msg:$errorMsg")
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * Kept so that a terminal callback can dispose the subscription.
     */
    override fun onSubscribe(d: Disposable) {
        disposable = d
    }
}
