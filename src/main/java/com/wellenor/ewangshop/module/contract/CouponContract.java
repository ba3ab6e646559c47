package com.wellenor.ewangshop.module.contract;

import com.wellenor.ewangshop.base.BaseView;
import com.wellenor.ewangshop.model.Coupon;
import com.wellenor.ewangshop.module.presenter.CouponPresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001:\u0002\u0002\u0003\u00a8\u0006\u0004", d2 = {"Lcom/wellenor/ewangshop/i/f/d;", "", "a", "b", "app_release"}, k = 1, mv = {1, 4, 0})
public interface CouponContract {
    @Metadata(bv = {1, 0, 3}, d1 = "\0(\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0007\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u001f\u0010\n\u001a\u00020\u00042\u000e\u0010\t\u001a\n\u0012\u0004\u0012\u00020\b\u0018\u00010\u0007H&\u00a2\u0006\u0004\b\n\u0010\u000bJ\u0019\u0010\u000e\u001a\u00020\u00042\b\u0010\r\u001a\u0004\u0018\u00010\fH&\u00a2\u0006\u0004\b\u000e\u0010\u000fJ\u000f\u0010\u0010\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\u0010\u0010\u0011J\u0019\u0010\u0012\u001a\u00020\u00042\b\u0010\r\u001a\u0004\u0018\u00010\fH&\u00a2\u0006\u0004\b\u0012\u0010\u000f\u00a8\u0006\u0013", d2 = {"com/wellenor/ewangshop/i/f/d$b", "Lcom/wellenor/ewangshop/base/d;", "Lcom/wellenor/ewangshop/i/g/d;", "presenter", "Lkotlin/h1;", "e1", "(Lcom/wellenor/ewangshop/i/g/d;)V", "", "Lcom/wellenor/ewangshop/model/Coupon;", "dataList", "x2", "(Ljava/util/List;)V", "", "msg", "y", "(Ljava/lang/String;)V", "r", "()V", "A1", "app_release"}, k = 1, mv = {1, 4, 0})
    public interface View extends BaseView {
        void showReceiveError(@Nullable String msg);

        void setPresenter(@NotNull CouponPresenter presenter);

        void onReceiveSuccess();

        void showCouponList(@Nullable List<Coupon> dataList);

        void showLoadError(@Nullable String msg);
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\t", d2 = {"com/wellenor/ewangshop/i/f/d$a", "", "", "couponIds", "Lkotlin/h1;", "k", "(Ljava/lang/String;)V", "r", "()V", "app_release"}, k = 1, mv = {1, 4, 0})
    public interface Presenter {
        void receiveCoupons(@NotNull String couponIds);

        void loadCouponList();
    }
}
