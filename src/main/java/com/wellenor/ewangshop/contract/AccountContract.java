/*
 * Pairs an account-deletion screen with its presenter. The view receives its presenter through
 * setPresenter and learns deleteAccount's outcome from onDeleteAccountResult, which carries no
 * data.
 */
package com.wellenor.ewangshop.contract;

import com.wellenor.ewangshop.base.BaseView;
import com.wellenor.ewangshop.presenter.profile.AccountPresenter;

import org.jetbrains.annotations.NotNull;

/**
 * 界面与回调的接口
 */
public interface AccountContract {

    /**
     * 界面回调
     */
    public interface IAccountView extends BaseView {
        void setPresenter(@NotNull AccountPresenter presenter);

        void onDeleteAccountResult();
    }

    /**
     * 回调
     */
    public interface IAccountPresenter {

        void deleteAccount();
    }
}
