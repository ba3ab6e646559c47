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

import io.reactivex.w;
import org.jetbrains.annotations.NotNull;

public interface ShopApi2{
    /**
     * 会员借口
     */

    @NotNull
    w<BaseBean<Object>> removeCollection(@NotNull ApiCollectionBean apiCollectionBean);

    @NotNull
    w<BaseBean<CollectionBean>> addCollection(@NotNull ApiCollectionBean apiCollectionBean);

    @NotNull
    w<BaseListBean<AddressBean>> getAddressList();

    /**
     * Saving an address yields a list of addresses, not only the saved entry.
     */
    @NotNull
    w<BaseListBean<AddressBean>> saveAddress(@NotNull AddressBean apiAddressBean);

    @NotNull
    w<BaseBean<Object>> deleteAddress(@NotNull String addrId);

    @NotNull
    w<BaseBean<String>> uploadFile(@NotNull File file);

    @NotNull
    w<BaseBean<ChangePasswordBean>> changePassword(@NotNull String mobile, @NotNull String newPassword, @NotNull String enterPassword, @NotNull String verificationcode);

    @NotNull
    w<BaseBean<Object>> cancelAccount();

    @NotNull
    w<BaseBean<BankCardBean>> addBankCard(@NotNull ApiBankBean apiBasebean);

    @NotNull
    w<BaseListBean<BankCardBean>> listBankCards();

    @NotNull
    w<BaseBean<Object>> deleteBankCard(@NotNull String id);

    @NotNull
    w<BaseBean<Object>> logout();

    @NotNull
    w<BaseBean<Object>> submitFeedback(@NotNull String content);

    @NotNull
    w<BaseBean<Object>> updateNickname(@NotNull String memNickname);

    @NotNull
    w<BaseBean<Object>> receiveCoupon(@NotNull String couponId);

    @NotNull
    w<BaseListBean<Coupon>> getCoupons();

    /**
     * The order total is passed as a String, so it is never converted or rounded on this side.
     */
    @NotNull
    w<BaseListBean<Coupon>> getAvailableCoupons(@NotNull String totalMoney);

    @NotNull
    w<BaseBean<TixianCon>> getWithdrawCondition(@NotNull String type);

    @NotNull
    w<BaseListBean<Coupon>> getCouponList(@NotNull ApiCouponBean couponBean);

    @NotNull
    w<BaseBean<Object>> useCoupons(@NotNull String couponIds);

    /**
     * This takes a coupon bean and yields a CouponBean, while exchangeCouponCode takes a bare code
     * and yields no typed payload.
     */
    @NotNull
    w<BaseBean<CouponBean>> exchangeCoupon(@NotNull ApiCouponBean couponBean);

    /**
     * Unlike the other list calls, this wraps a List in BaseBean instead of using BaseListBean, so
     * callers unwrap it differently.
     */
    @NotNull
    w<BaseBean<List<SearchBanksResultBody>>> searchBanks(@NotNull String bankName, @NotNull String searchType);

    @NotNull
    w<BaseBean<Object>> withdraw(@NotNull WithDraw withDraw);

    @NotNull
    w<BaseListBean<Coupon>> getShopCoupons(@NotNull ApiShopCouponBean apiShopCouponBean);

    @NotNull
    w<BaseBean<Object>> checkGoodsCoupon(@NotNull  String categoryId,@NotNull String goodsId);


    @NotNull
    w<BaseBean<Object>> exchangeCouponCode(@NotNull String couponCode);

    @NotNull
    w<BaseBean<Object>> setTradePassword(@NotNull ApiTradePwdBean apiCouponBean2);

    @NotNull
    w<BaseBean<Object>> updateTradePassword(@NotNull ApiTradePwdBean apiCouponBean);

    /**
     * The status comes back as a String, not a boolean.
     */
    @NotNull
    w<BaseBean<String>> getTradePwdStatus();

    @NotNull
    w<BaseBean<Object>> checkTradePassword(@NotNull String dealPwd);

    @NotNull
    w<BaseBean<BankCardBean>> updateBankCard(@NotNull ApiBankBean apiBasebean);

    @NotNull
    w<BaseBean<BankCardBean>> getDefaultBankCard();

    @NotNull
    w<BaseBean<Object>> cancelCollection(@NotNull ApiCollectionBean apiCollectionBean);


    /**
     * Binding through YST uses its own request and result beans, separate from addBankCard.
     */
    @NotNull
    w<BaseBean<YSTBindBankBean>> bindYstBankCard(@NotNull ApiYSTBindBankBean apiCollectionBean);
}
