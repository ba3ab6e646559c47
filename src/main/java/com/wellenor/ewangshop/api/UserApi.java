/*
 * Declares the account calls. Each returns an Observable of BaseBean, and the calls with no typed
 * result use Object; every input is a plain String.
 */
package com.wellenor.ewangshop.api;

import com.raldaro.datalib.bean.BaseBean;
import com.wellenor.ewangshop.model.ChangePasswordBean;
import com.wellenor.ewangshop.model.RegisterBean;
import com.wellenor.ewangshop.model.UserInfoBean;
import com.wellenor.ewangshop.model.UserLoginBean;

import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;

/**
 * The account operations of the backend.
 */
public interface UserApi {
    @NotNull
    Observable<BaseBean<RegisterBean>> register(@NotNull String mobile, @NotNull String password, @NotNull String enterPassword, @NotNull String verificationcode);

    /**
     * Takes both a password and a verification code, the same three values that
     * LoginContract.Presenter.login receives.
     */
    @NotNull
    Observable<BaseBean<UserLoginBean>> login(@NotNull String mobile, @NotNull String password, @NotNull String verificationcode);

    @NotNull
    Observable<BaseBean<UserInfoBean>> getUserInfo();

    @NotNull
    Observable<BaseBean<Object>> sendVerificationCode(@NotNull String memPhone);

    @NotNull
    Observable<BaseBean<Object>> checkMobile(@NotNull String mobile);

    /**
     * MemberApi declares a changePassword with the same parameters and result type.
     */
    @NotNull
    Observable<BaseBean<ChangePasswordBean>> changePassword(@NotNull String mobile, @NotNull String newPassword, @NotNull String enterPassword, @NotNull String verificationcode);

    @NotNull
    Observable<BaseBean<Object>> checkMemberPhone(@NotNull String memberPhone);
}
