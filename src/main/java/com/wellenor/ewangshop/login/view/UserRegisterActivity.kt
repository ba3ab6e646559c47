/*
 * Registers an account from a phone number, an SMS code and a password typed twice. initPresenter
 * only constructs MobileCodePresenter and drops the reference, so the screen reaches the presenter
 * only through the codePresenter field that setPresenter fills. CodeCountdown ties the phone field
 * and the get-code view to the presenter's sendMobileCode. The register button checks the fields
 * in a fixed order and calls register only when every check passes. register posts to UserService;
 * on success it stores the phone in USER_INFO and closes the screen, and on failure it toasts an
 * ApiException's message.
 */
package com.wellenor.ewangshop.login.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.account.contract.VerificationCodeContract
import com.wellenor.ewangshop.account.presenter.MobileCodePresenter
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.RegisterBean
import com.wellenor.ewangshop.network.UserService

/**
 * 注册: a new account from the phone, an SMS code and a password. Back on the login screen the
 * phone is filled in.
 */
class UserRegisterActivity : AppBaseActivity(), VerificationCodeContract.VerificationCodeView {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserRegisterActivity::class.java))
        }
    }

    /**
     * Null until setPresenter runs, so each use goes through ?. and a call made before then is
     * skipped without an error.
     */
    private var codePresenter: MobileCodePresenter? = null

    override fun getLayoutId() = R.layout.activity_user_register

    override fun initPresenter() {
        MobileCodePresenter(this)
    }

    override fun setPresenter(presenter: MobileCodePresenter) {
        codePresenter = presenter
    }

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("注册").setLeftIcon(R.drawable.ic_back)
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
        // The lambda passes on the value that CodeCountdown hands it; while codePresenter is null,
        // no code is requested.
        CodeCountdown.bind(this, findViewById(R.id.register_et_phone), findViewById(R.id.register_tv_get_code)) {
            codePresenter?.sendMobileCode(it)
        }
        findViewById<Button>(R.id.register_btn_go).setOnClickListener {
            val phone = text(R.id.register_et_phone)
            val code = text(R.id.register_et_code)
            val password = text(R.id.register_et_password)
            val confirm = text(R.id.register_et_confirm_password)
            // The first failing check wins and later ones are not reached. For example, a valid
            // phone, a filled code and the password "abc12" stop at the length toast before the
            // two passwords are compared.
            when {
                // This branch shows nothing here and only leaves the listener, so any message
                // about the phone comes from checkPhone.
                !checkPhone(phone) -> return@setOnClickListener
                TextUtils.isEmpty(code) -> ToastUtils.showToast("您还未填写验证码哦～")
                TextUtils.isEmpty(password) -> ToastUtils.showToast("您还未填写密码哦～")
                // The length is counted after trimming, so "  12345 " counts as 5 and is rejected.
                password.length < 6 -> ToastUtils.showToast("请填写6-16位的密码哦~")
                password != confirm -> ToastUtils.showToast("您两次输入的密码不一致哦~")
                else -> register(phone, password, confirm, code)
            }
        }
    }

    private fun register(phone: String, password: String, confirm: String, code: String) {
        showLoading()
        UserService.instance.register(phone, password, confirm, code)
            .subscribe(object : ErrorHandlingObserver<BaseBean<RegisterBean>>() {
                override fun onNext(t: BaseBean<RegisterBean>) {
                    hideLoading()
                    // Written to the same USER_INFO store and key that MineFragment reads, and
                    // before finish() so the value is stored when the next screen shows.
                    SpUtils.getInstance("USER_INFO").putString("user_phone", phone)
                    ToastUtils.showToast("注册成功，请登录")
                    finish()
                }

                override fun onError(e: Throwable) {
                    // The base observer's handling runs first. hideLoading comes last so the
                    // spinner is cleared on every failure, whether or not a toast was shown.
                    super.onError(e)
                    if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                        ToastUtils.showToast(e.errorMsg)
                    }
                    hideLoading()
                }
            })
    }

    /**
     * Every field is read trimmed, so input made only of spaces counts as empty for the
     * TextUtils.isEmpty checks.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()
}

