/*
 * Wraps the user account endpoints of the base API service behind one shared instance, covering
 * WeChat login and phone binding, registration, password login, profile, SMS codes, phone checks
 * and password change. Each method builds a request body from its arguments and calls the matching
 * method on ApiHolder's base API service. It then composes BaseTransformer, subscribes on the io
 * scheduler and observes on the Android main thread. Only login adds device details, which it
 * gathers from the global context.
 */
package com.wellenor.ewangshop.network

import android.os.Build
import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.AppInfoUtils
import com.raldaro.toolslib.DeviceUtils
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.model.ChangePasswordBean
import com.wellenor.ewangshop.model.RegisterBean
import com.wellenor.ewangshop.model.UserInfoBean
import com.wellenor.ewangshop.model.UserLoginBean
import com.wellenor.ewangshop.model.api.ApiChangePasswordBean
import com.wellenor.ewangshop.model.api.ApiRegisterBean
import com.wellenor.ewangshop.model.api.ApiUserLoginBean
import com.wellenor.ewangshop.model.api.ApiWxCode
import com.wellenor.ewangshop.model.api.TMemberTerminal
import com.wellenor.ewangshop.model.api.WechatPhone
import com.wellenor.ewangshop.network2.BaseService
import com.wellenor.ewangshop.api.UserApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class UserService private constructor() : BaseService(), UserApi {

    companion object {
        //单利模式
        private var INSTANCE: UserService? = null

        /**
         * The JvmName rename is needed because the default getter would be named getInstance() on
         * the JVM, which clashes with the function below. Each read delegates to getInstance.
         */
        @get:JvmName("instanceValue")
        val instance: UserService
            get() = getInstance()

        //单例
        fun getInstance(): UserService {
            // Locking on the class object stops threads racing on first use from each constructing
            // an instance.
            synchronized(UserService::class.java) {
                if (INSTANCE == null) INSTANCE = UserService()
            }
            return INSTANCE!!
        }
    }

    fun loginWithWxCode(wxCode: String): Observable<BaseBean<UserLoginBean>> {
        return ApiHolder.getBaseApiService().loginWithWxCode(ApiWxCode(wxCode))
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The five values go positionally into WechatPhone, so their order must match that
     * constructor. The reply has the same login type as loginWithWxCode.
     */
    fun bindWechatPhone(
        verificationcode: String,
        memPhone: String,
        opendId: String,
        headImgUrl: String,
        nickName: String
    ): Observable<BaseBean<UserLoginBean>> {
        return ApiHolder.getBaseApiService()
            .bindWechatPhone(
                WechatPhone(
                    verificationcode,
                    memPhone,
                    opendId,
                    headImgUrl,
                    nickName
                )
            )
            .compose(
                BaseTransformer()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun register(
        mobile: String,
        password: String,
        enterPassword: String,
        verificationcode: String
    ): Observable<BaseBean<RegisterBean>> {
        // ApiRegisterBean is filled positionally: the confirmation password first, then password,
        // mobile, a fixed source literal, an empty string and the code. Because all of these are
        // strings, reordering either side swaps fields without a compile error.
        val bean = ApiRegisterBean(enterPassword, password, mobile, "2", "", verificationcode)
        return ApiHolder.getBaseApiService().register(bean)
            .compose(
                BaseTransformer()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun login(
        mobile: String,
        password: String,
        verificationcode: String
    ): Observable<BaseBean<UserLoginBean>> {
        // Fields are set one by one on an empty bean, and the same fixed source literal as
        // register is used.
        val bean = ApiUserLoginBean()
        bean.memPassword = password
        bean.memPhone = mobile
        bean.memSource = "2"
        bean.verificationcode = verificationcode
        // Device details are read from the global context on every call, so each login reports the
        // current identifiers, model, OS level and app version.
        val terminal = TMemberTerminal()
        terminal.uniqueIdentification = DeviceUtils.getUniqueId(GlobalContext.getContext())
        terminal.imei = DeviceUtils.getImei(GlobalContext.getContext())
        terminal.clientType = "Android"
        terminal.phoneModel = Build.MODEL
        // Build.VERSION.SDK holds the platform API level as a string.
        terminal.clientVersion = Build.VERSION.SDK
        terminal.appVersion = AppInfoUtils.run { GlobalContext.getContext().getAppVersion() }
        bean.memberTerminal = terminal
        return ApiHolder.getBaseApiService().login(bean)
            .compose(
                BaseTransformer()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getUserInfo(): Observable<BaseBean<UserInfoBean>> {
        // The method takes no arguments, so nothing from this class identifies which user is
        // fetched.
        return ApiHolder.getBaseApiService().getUserInfo()
            .compose(
                BaseTransformer()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun sendVerificationCode(memPhone: String): Observable<BaseBean<Any>> {
        // The payload is typed Any, so callers get no typed result beyond the BaseBean wrapper.
        return ApiHolder.getBaseApiService().sendVerificationCode(memPhone)
            .compose(
                BaseTransformer()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun checkMobile(mobile: String): Observable<BaseBean<Any>> {
        return ApiHolder.getBaseApiService().checkMobile(mobile)
            .compose(
                BaseTransformer()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun changePassword(
        mobile: String,
        newPassword: String,
        enterPassword: String,
        verificationcode: String
    ): Observable<BaseBean<ChangePasswordBean>> {
        // This uses the same positional layout as registration, but the second slot is empty and
        // the new password sits fifth, after the fixed source literal.
        val bean =
            ApiChangePasswordBean(enterPassword, "", mobile, "2", newPassword, verificationcode)
        return ApiHolder.getBaseApiService().changePassword(bean)
            .compose(
                BaseTransformer()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun checkMemberPhone(memberPhone: String): Observable<BaseBean<Any>> {
        // Like checkMobile, this passes a single phone string unchanged, but to a separate
        // endpoint.
        return ApiHolder.getBaseApiService().checkMemberPhone(memberPhone)
            .compose(
                BaseTransformer()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
