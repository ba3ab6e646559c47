/*
 * Resets a login password. The phone gets an SMS code through MobileCodePresenter, and the form is
 * checked field by field. UserService.changePassword then sends the phone, the new password, its
 * confirmation and the code. Success closes the screen with a toast; on failure a server message,
 * when present, is shown as a toast.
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
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.account.contract.VerificationCodeContract
import com.wellenor.ewangshop.account.presenter.MobileCodePresenter
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.ChangePasswordBean
import com.wellenor.ewangshop.network.UserService

/**
 * 忘记密码: a new login password for a registered phone, confirmed with an SMS code.
 */
class ForgetPasswordActivity : AppBaseActivity(), VerificationCodeContract.VerificationCodeView {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ForgetPasswordActivity::class.java))
        }
    }

    private var codePresenter: MobileCodePresenter? = null

    override fun getLayoutId() = R.layout.activity_forget_password

    override fun initPresenter() {
        MobileCodePresenter(this)
    }

    override fun setPresenter(presenter: MobileCodePresenter) {
        codePresenter = presenter
    }

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("忘记密码").setLeftIcon(R.drawable.ic_back)
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
        // The code request uses the same wiring as binding: checkPhone first, then the 60-second
        // wait on the button.
        CodeCountdown.bind(this, findViewById(R.id.forgetpw_et_phone), findViewById(R.id.forgetpw_tv_get_code)) {
            codePresenter?.sendMobileCode(it)
        }
        findViewById<Button>(R.id.forgetpw_btn_go).setOnClickListener {
            val phone = text(R.id.forgetpw_et_phone)
            val code = text(R.id.forgetpw_et_code)
            val password = text(R.id.forgetpw_et_newpw)
            val confirm = text(R.id.forgetpw_et_confirm_newpw)
            // The checks run top to bottom and the first failure shows its toast: phone, code,
            // both password fields, match, then length. Example: "abc12" typed twice passes the
            // match check and fails the length check, since 5 < 6.
            when {
                !checkPhone(phone) -> return@setOnClickListener
                TextUtils.isEmpty(code) -> ToastUtils.showToast("您还未填写验证码哦～")
                TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm) -> ToastUtils.showToast("您还未填写新密码哦～")
                password != confirm -> ToastUtils.showToast("您两次输入的密码不一致哦~")
                password.length < 6 -> ToastUtils.showToast("请填写6-16位的密码哦~")
                else -> resetPassword(phone, password, confirm, code)
            }
        }
    }

    private fun resetPassword(phone: String, password: String, confirm: String, code: String) {
        showLoading()
        // Both password fields are sent, and by now they are equal.
        UserService.instance.changePassword(phone, password, confirm, code)
            .subscribe(object : ErrorHandlingObserver<BaseBean<ChangePasswordBean>>() {
                override fun onNext(t: BaseBean<ChangePasswordBean>) {
                    hideLoading()
                    ToastUtils.showToast("密码已重置，请登录")
                    finish()
                }

                override fun onError(e: Throwable) {
                    // The base observer handles the error first; a non-empty server message is
                    // then shown, and the indicator is hidden in every error case.
                    super.onError(e)
                    if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                        ToastUtils.showToast(e.errorMsg)
                    }
                    hideLoading()
                }
            })
    }

    /**
     * Trims the input, so a password typed with surrounding spaces is checked and sent without
     * them.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()
}
