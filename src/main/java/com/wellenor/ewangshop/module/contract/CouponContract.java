/*
 * Declares the two sides of the coupon screen: the presenter loads the coupon list and claims
 * coupons passed as one string of ids, and the view receives the list, claim success, or error
 * text through its callbacks.
 */
package com.wellenor.ewangshop.module.contract;

import com.wellenor.ewangshop.base.BaseView;
import com.wellenor.ewangshop.model.Coupon;
import com.wellenor.ewangshop.module.presenter.CouponPresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface CouponContract {
    public interface View extends BaseView {
        void showReceiveError(@Nullable String msg);

        void setPresenter(@NotNull CouponPresenter presenter);

        void onReceiveSuccess();

        void showCouponList(@Nullable List<Coupon> dataList);

        void showLoadError(@Nullable String msg);
    }

    public interface Presenter {
        void receiveCoupons(@NotNull String couponIds);

        void loadCouponList();
    }
}
