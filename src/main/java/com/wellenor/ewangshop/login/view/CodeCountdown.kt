package com.wellenor.ewangshop.login.view

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.raldaro.toolslib.CountdownTimer
import com.raldaro.toolslib.RegexUtils
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import io.reactivex.disposables.Disposable

/** The 60 s wait on a "get code" button after a code was asked for, as on the login screen. */
internal object CodeCountdown {
    /** Wires a "get code" button: a valid phone from [phone] is handed to [send], then the wait starts. */
    fun bind(activity: AppBaseActivity, phone: EditText, button: TextView, send: (String) -> Unit) {
        button.setOnClickListener {
            val number = phone.text.toString().trim()
            if (checkPhone(number)) {
                send(number)
                start(activity, button)
            }
        }
    }

    fun start(activity: AppBaseActivity, button: TextView) {
        CountdownTimer().startCountdown(60, object : CountdownTimer.Listener {
            override fun onStart() {
                button.isClickable = false
                button.setTextColor(activity.resources.getColor(R.color.color_999999))
            }

            override fun onTick(time: Int) {
                button.text = "${time}秒后重新获取"
            }

            override fun onComplete() {
                button.text = "获取验证码"
                button.isClickable = true
                button.setTextColor(activity.resources.getColor(R.color.color_02af66))
            }

            override fun onSubscribe(disposable: Disposable) {
                activity.addDisposable(disposable)
            }
        })
    }
}

/** Checks a phone entered on the account screens, with the toast the login screen shows. */
internal fun checkPhone(phone: String): Boolean {
    if (TextUtils.isEmpty(phone)) {
        ToastUtils.showToast("您还未填写手机号码哦～")
        return false
    }
    if (!RegexUtils.isMobile(phone)) {
        ToastUtils.showToast("您填写的手机号码不准确哦~")
        return false
    }
    return true
}
