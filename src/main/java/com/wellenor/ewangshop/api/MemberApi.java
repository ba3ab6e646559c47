/*
 * Declares the member account operations as RxJava Observables: collections, delivery addresses,
 * file upload, login and trade passwords, bank cards, coupons, withdrawals, feedback, nickname,
 * logout and account cancellation. Each method returns a non-null Observable whose item is either
 * a BaseBean holding one payload or a BaseListBean holding a list. Operations with no typed result
 * use BaseBean<Object>. The interface holds no state of its own, so how and in what order calls
 * are made is left to callers and implementations.
 */
package com.wellenor.ewangshop.api;

import com.raldaro.datalib.bean.BaseBean;
import com.raldaro.datalib.bean.BaseListBean;
import com.wellenor.ewangshop.model.AddressBean;
import com.wellenor.ewangshop.model.ApiYSTBindBankBean;
import com.wellenor.ewangshop.model.BankCardBean;
import com.wellenor.ewangshop.model.ChangePasswordBean;
import com.wellenor.ewangshop.model.CollectionBean;
import com.wellenor.ewangshop.model.Coupon;
import com.wellenor.ewangshop.model.CouponBean;
import com.wellenor.ewangshop.model.SearchBanksResultBody;
import com.wellenor.ewangshop.model.TixianCon;
import com.wellenor.ewangshop.model.WithDraw;
import com.wellenor.ewangshop.model.YSTBindBankBean;
import com.wellenor.ewangshop.model.api.ApiBankBean;
import com.wellenor.ewangshop.model.api.ApiCollectionBean;
import com.wellenor.ewangshop.model.api.ApiCouponBean;
import com.wellenor.ewangshop.model.api.ApiShopCouponBean;
import com.wellenor.ewangshop.model.api.ApiTradePwdBean;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;

public interface MemberApi{
    /**
     * 会员借口
     */

    @NotNull
    Observable<BaseBean<Object>> removeCollection(@NotNull ApiCollectionBean apiCollectionBean);

    @NotNull
    Observable<BaseBean<CollectionBean>> addCollection(@NotNull ApiCollectionBean apiCollectionBean);

    @NotNull
    Observable<BaseListBean<AddressBean>> getAddressList();

    /**
     * Saving one address yields a BaseListBean of AddressBean, so the caller receives a list
     * rather than only the saved entry.
     */
    @NotNull
    Observable<BaseListBean<AddressBean>> saveAddress(@NotNull AddressBean apiAddressBean);

    @NotNull
    Observable<BaseBean<Object>> deleteAddress(@NotNull String addrId);

    /**
     * The result for the uploaded File is a String payload inside a BaseBean; its meaning is not
     * typed here.
     */
    @NotNull
    Observable<BaseBean<String>> uploadFile(@NotNull File file);

    /**
     * The mobile number, new password, repeated password and verification code are passed as four
     * separate non-null Strings, and nothing in this interface compares them.
     */
    @NotNull
    Observable<BaseBean<ChangePasswordBean>> changePassword(@NotNull String mobile, @NotNull String newPassword, @NotNull String enterPassword, @NotNull String verificationcode);

    @NotNull
    Observable<BaseBean<Object>> cancelAccount();

    @NotNull
    Observable<BaseBean<BankCardBean>> addBankCard(@NotNull ApiBankBean apiBasebean);

    @NotNull
    Observable<BaseListBean<BankCardBean>> listBankCards();

    @NotNull
    Observable<BaseBean<Object>> deleteBankCard(@NotNull String id);

    @NotNull
    Observable<BaseBean<Object>> logout();

    @NotNull
    Observable<BaseBean<Object>> submitFeedback(@NotNull String content);

    @NotNull
    Observable<BaseBean<Object>> updateNickname(@NotNull String memNickname);

    @NotNull
    Observable<BaseBean<Object>> receiveCoupon(@NotNull String couponId);

    @NotNull
    Observable<BaseListBean<Coupon>> getCoupons();

    /**
     * The order total is passed as a String rather than a number, so callers format the amount
     * before the call.
     */
    @NotNull
    Observable<BaseListBean<Coupon>> getAvailableCoupons(@NotNull String totalMoney);

    @NotNull
    Observable<BaseBean<TixianCon>> getWithdrawCondition(@NotNull String type);

    @NotNull
    Observable<BaseListBean<Coupon>> getCouponList(@NotNull ApiCouponBean couponBean);

    /**
     * Several coupons are passed together in one String rather than as a list.
     */
    @NotNull
    Observable<BaseBean<Object>> useCoupons(@NotNull String couponIds);

    @NotNull
    Observable<BaseBean<CouponBean>> exchangeCoupon(@NotNull ApiCouponBean couponBean);

    /**
     * Unlike the other list calls, these results arrive as a List inside a BaseBean instead of a
     * BaseListBean.
     */
    @NotNull
    Observable<BaseBean<List<SearchBanksResultBody>>> searchBanks(@NotNull String bankName, @NotNull String searchType);

    @NotNull
    Observable<BaseBean<Object>> withdraw(@NotNull WithDraw withDraw);

    @NotNull
    Observable<BaseListBean<Coupon>> getShopCoupons(@NotNull ApiShopCouponBean apiShopCouponBean);

    @NotNull
    Observable<BaseBean<Object>> checkGoodsCoupon(@NotNull  String categoryId,@NotNull String goodsId);


    @NotNull
    Observable<BaseBean<Object>> exchangeCouponCode(@NotNull String couponCode);

    @NotNull
    Observable<BaseBean<Object>> setTradePassword(@NotNull ApiTradePwdBean apiTradePwdBean);

    @NotNull
    Observable<BaseBean<Object>> updateTradePassword(@NotNull ApiTradePwdBean apiTradePwdBean);

    /**
     * The status comes back as a String payload rather than a boolean.
     */
    @NotNull
    Observable<BaseBean<String>> getTradePwdStatus();

    @NotNull
    Observable<BaseBean<Object>> checkTradePassword(@NotNull String dealPwd);

    @NotNull
    Observable<BaseBean<BankCardBean>> updateBankCard(@NotNull ApiBankBean apiBasebean);

    @NotNull
    Observable<BaseBean<BankCardBean>> getDefaultBankCard();

    /**
     * Takes the same ApiCollectionBean as removeCollection and also yields an untyped
     * BaseBean<Object>.
     */
    @NotNull
    Observable<BaseBean<Object>> cancelCollection(@NotNull ApiCollectionBean apiCollectionBean);


    /**
     * Uses its own request and result types rather than the ApiBankBean and BankCardBean pair used
     * by addBankCard and updateBankCard.
     */
    @NotNull
    Observable<BaseBean<YSTBindBankBean>> bindYstBankCard(@NotNull ApiYSTBindBankBean apiYSTBindBankBean);
}
