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
import io.reactivex.w

class UserService private constructor() : BaseService(), UserApi {

    companion object {
        //单利模式
        private var INSTANCE: UserService? = null

        //单例
        fun obtain(): UserService {
            // The first caller creates the instance under the class lock; every later call returns
            // that same object.
            synchronized(UserService::class.java) {
                if (INSTANCE == null) INSTANCE = UserService()
            }
            // INSTANCE is never set back to null once created, so the !! cannot fail.
            return INSTANCE!!
        }
    }

    fun loginWithWxCode(wxCode: String): w<BaseBean<UserLoginBean>> {
        return ApiHolder.getBaseApiService().loginWithWxCode(ApiWxCode(wxCode))
            .p0(BaseTransformer())
            .i5(io.reactivex.t0.a.c())
            .A3(AndroidSchedulers.mainThread())
    }

    fun bindWechatPhone(
        verificationcode: String,
        memPhone: String,
        opendId: String,
        headImgUrl: String,
        nickName: String
    ): w<BaseBean<UserLoginBean>> {
        // The WechatPhone arguments are positional and must follow its constructor order; all five
        // are strings, so a swap still compiles.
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
            .p0(
                BaseTransformer()
            )
            .i5(io.reactivex.t0.a.c())
            .A3(AndroidSchedulers.mainThread())
    }

    override fun register(
        mobile: String,
        password: String,
        enterPassword: String,
        verificationcode: String
    ): w<BaseBean<RegisterBean>> {
        // The confirmation password goes first, ahead of password and mobile. The fixed "2" and ""
        // fill their own slots on every registration. Every argument is a String, so a reordering
        // compiles without any warning.
        val bean = ApiRegisterBean(enterPassword, password, mobile, "2", "", verificationcode)
        return ApiHolder.getBaseApiService().register(bean)
            .p0(
                BaseTransformer()
            )
            .i5(io.reactivex.t0.a.c())
            .A3(AndroidSchedulers.mainThread())
    }

    override fun login(
        mobile: String,
        password: String,
        verificationcode: String
    ): w<BaseBean<UserLoginBean>> {
        val bean = ApiUserLoginBean()
        bean.memPassword = password
        bean.memPhone = mobile
        // This is the same "2" that register and changePassword pass in fourth position.
        bean.memSource = "2"
        bean.verificationcode = verificationcode
        // Device details are gathered fresh on each login and sent along with the credentials.
        val terminal = TMemberTerminal()
        terminal.uniqueIdentification = DeviceUtils.getUniqueId(GlobalContext.getContext())
        terminal.imei = DeviceUtils.getImei(GlobalContext.getContext())
        terminal.clientType = "Android"
        terminal.phoneModel = Build.MODEL
        // This is the Android SDK level string, not the app version; the app version is set
        // separately below.
        terminal.clientVersion = Build.VERSION.SDK
        terminal.appVersion = AppInfoUtils.run { GlobalContext.getContext().getAppVersion() }
        bean.memberTerminal = terminal
        return ApiHolder.getBaseApiService().login(bean)
            .p0(
                BaseTransformer()
            )
            .i5(io.reactivex.t0.a.c())
            .A3(AndroidSchedulers.mainThread())
    }

    override fun getUserInfo(): w<BaseBean<UserInfoBean>> {
        return ApiHolder.getBaseApiService().getUserInfo()
            .p0(
                BaseTransformer()
            )
            .i5(io.reactivex.t0.a.c())
            .A3(AndroidSchedulers.mainThread())
    }

    override fun sendVerificationCode(memPhone: String): w<BaseBean<Any?>> {
        return ApiHolder.getBaseApiService().sendVerificationCode(memPhone)
            .p0(
                BaseTransformer()
            )
            .i5(io.reactivex.t0.a.c())
            .A3(AndroidSchedulers.mainThread())
    }

    override fun checkMobile(mobile: String): w<BaseBean<Any?>> {
        return ApiHolder.getBaseApiService().checkMobile(mobile)
            .p0(
                BaseTransformer()
            )
            .i5(io.reactivex.t0.a.c())
            .A3(AndroidSchedulers.mainThread())
    }

    override fun changePassword(
        mobile: String,
        newPassword: String,
        enterPassword: String,
        verificationcode: String
    ): w<BaseBean<ChangePasswordBean>> {
        // enterPassword comes first and newPassword fifth, with "" in the second slot. Keep this
        // order, since every argument is a String and a swap would still compile.
        val bean =
            ApiChangePasswordBean(enterPassword, "", mobile, "2", newPassword, verificationcode)
        return ApiHolder.getBaseApiService().changePassword(bean)
            .p0(
                BaseTransformer()
            )
            .i5(io.reactivex.t0.a.c())
            .A3(AndroidSchedulers.mainThread())
    }

    override fun checkMemberPhone(memberPhone: String): w<BaseBean<Any?>> {
        return ApiHolder.getBaseApiService().checkMemberPhone(memberPhone)
            .p0(
                BaseTransformer()
            )
            .i5(io.reactivex.t0.a.c())
            .A3(AndroidSchedulers.mainThread())
    }

}
