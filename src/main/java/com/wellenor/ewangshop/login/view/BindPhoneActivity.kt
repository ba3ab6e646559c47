/*
 * Completes a WeChat login by binding a phone number. The WeChat open id, head image and nickname
 * come in as extras. The phone gets an SMS code through MemberCodePresenter, and bind sends all of
 * them to UserService. A successful bind stores the session in the USER_INFO preferences and asks
 * UserInfoPresenter for the profile. The profile answer stores its fields, posts LoginSuccessEvent
 * and closes the screen.
 */
package com.wellenor.ewangshop.login.view

import android.os.Bundle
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
import com.wellenor.ewangshop.account.contract.MemberCodeContract
import com.wellenor.ewangshop.account.contract.UserInfoContract
import com.wellenor.ewangshop.account.presenter.MemberCodePresenter
import com.wellenor.ewangshop.account.presenter.UserInfoPresenter
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.LoginSuccessEvent
import com.wellenor.ewangshop.model.UserInfoBean
import com.wellenor.ewangshop.model.UserLoginBean
import com.wellenor.ewangshop.network.UserService
import org.greenrobot.eventbus.EventBus

/**
 * 绑定手机号: a WeChat login that has no account yet binds a phone (confirmed with an SMS code)
 * and is then logged in. WXEntryActivity passes the WeChat user as extras.
 */
class BindPhoneActivity : AppBaseActivity(), MemberCodeContract.MemberCodeView, UserInfoContract.UserInfoView {

    /**
     * The preferences the session and profile are written to.
     */
    private val spUtils = SpUtils.getInstance("USER_INFO")
    private var codePresenter: MemberCodePresenter? = null
    private var userInfoPresenter: UserInfoPresenter? = null
    private var openId = ""
    private var headImgUrl = ""
    private var nickName = ""

    override fun getLayoutId() = R.layout.activity_bind_phone

    override fun readExtras(bundle: Bundle?) {
        // Missing extras become empty strings and are sent as such.
        openId = bundle?.getString("wxOpendId") ?: ""
        headImgUrl = bundle?.getString("wxHeadImgUrl") ?: ""
        nickName = bundle?.getString("wxNickName") ?: ""
    }

    override fun initPresenter() {
        MemberCodePresenter(this)
        UserInfoPresenter(this)
    }

    override fun setPresenter(presenter: MemberCodePresenter) {
        codePresenter = presenter
    }

    override fun setPresenter(presenter: UserInfoPresenter) {
        userInfoPresenter = presenter
    }

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("绑定手机号").setLeftIcon(R.drawable.ic_back)
        findViewById<TextView>(R.id.bindphone_tv_nickname).text = "微信用户：$nickName"
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
        // The typed phone is checked with checkPhone before the code is requested and the
        // countdown starts.
        CodeCountdown.bind(this, findViewById(R.id.bindphone_et_phone), findViewById(R.id.bindphone_tv_get_code)) {
            codePresenter?.sendMemberCode(it)
        }
        findViewById<Button>(R.id.bindphone_btn_go).setOnClickListener {
            val phone = text(R.id.bindphone_et_phone)
            val code = text(R.id.bindphone_et_code)
            when {
                // checkPhone shows its own toast, so nothing more is shown for a bad number.
                !checkPhone(phone) -> return@setOnClickListener
                TextUtils.isEmpty(code) -> ToastUtils.showToast("您还未填写验证码哦～")
                else -> bind(phone, code)
            }
        }
    }

    private fun bind(phone: String, code: String) {
        // On success the indicator is not hidden here; the screen finishes once the user info
        // arrives.
        showLoading()
        UserService.instance.bindWechatPhone(code, phone, openId, headImgUrl, nickName)
            .subscribe(object : ErrorHandlingObserver<BaseBean<UserLoginBean>>() {
                override fun onNext(t: BaseBean<UserLoginBean>) {
                    // The response must carry data, or the !! throws; the tokens, phone and login
                    // flag are all stored before the profile request.
                    spUtils.putString("user_token", t.data!!.token)
                    spUtils.putString("user_rongyun_token", t.data!!.ryToken)
                    spUtils.putString("user_phone", phone)
                    spUtils.putBoolean("user_is_login", true)
                    userInfoPresenter?.loadUserInfo()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // After the base observer's handling, a non-empty server message is shown as
                    // well; the indicator is hidden for every error.
                    if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                        ToastUtils.showToast(e.errorMsg)
                    }
                    hideLoading()
                }
            })
    }

    override fun showUserInfo(bean: UserInfoBean?) {
        // A null profile still completes the login, just without storing the id, portrait and
        // nickname.
        if (bean != null) {
            spUtils.putString("user_id", bean.memId)
            spUtils.putString("user_head_pic_url", bean.memPortrait)
            spUtils.putString("user_petname", bean.memNickname)
        }
        ToastUtils.showToast("登录成功")
        // Other screens learn of the login through this event.
        EventBus.getDefault().post(LoginSuccessEvent(this))
        finish()
    }

    override fun showErrorMsg(code: Int, errorMsg: String?) {
        // The session stored by bind stays; only this toast shows, and the screen stays open.
        ToastUtils.showToast("登录失败，获取用户信息异常")
    }

    /**
     * Trimmed, so spaces around the input are ignored.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()
}
