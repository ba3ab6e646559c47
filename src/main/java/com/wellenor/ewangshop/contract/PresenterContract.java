package com.wellenor.ewangshop.contract;

import com.wellenor.ewangshop.base.BaseView;
import com.wellenor.ewangshop.presenter.profile.AccountPresenter;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

/**
 * 界面与回调的接口
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001:\u0002\u0002\u0003\u00a8\u0006\u0004"}, d2 = {"Lcom/wellenor/ewangshop/q/c/e;", "", "a", "b", "app_release"}, k = 1, mv = {1, 4, 0})
public interface PresenterContract {

    /**
     * 界面回调
     */
    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0014\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\t"}, d2 = {"com/wellenor/ewangshop/q/c/e$b", "Lcom/wellenor/ewangshop/base/d;", "Lcom/wellenor/ewangshop/q/d/e;", "presenter", "Lkotlin/h1;", "L", "(Lcom/wellenor/ewangshop/q/d/e;)V", "R", "()V", "app_release"}, k = 1, mv = {1, 4, 0})
    public interface ContractView extends BaseView {
        void setPresenter(@NotNull AccountPresenter presenter);

        void onDeleteAccountResult();
    }

    /**
     * 回调
     */
    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0005"}, d2 = {"com/wellenor/ewangshop/q/c/e$a", "", "Lkotlin/h1;", "a", "()V", "app_release"}, k = 1, mv = {1, 4, 0})
    public interface Callback {

        void onFinish();
    }
}
