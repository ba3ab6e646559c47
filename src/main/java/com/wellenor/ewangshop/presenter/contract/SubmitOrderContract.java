package com.wellenor.ewangshop.presenter.contract;

import com.wellenor.ewangshop.base.BaseView;
import com.wellenor.ewangshop.model.PayBean;
import com.wellenor.ewangshop.model.api.ApiAddOrderBean;
import com.wellenor.ewangshop.presenter.order.SubmitOrderPresenter;

/**
 * Submitting an order, which answers what is to be paid. Java, because SubmitOrderPresenter
 * assigns itself as {@code view.presenter = this}.
 */
public interface SubmitOrderContract {
    interface SubmitOrderPresenterContract {
        void submitOrder(ApiAddOrderBean apiBasebean);
    }

    interface SubmitOrderView extends BaseView {
        default SubmitOrderPresenter getPresenter() {
            return null;
        }

        void setPresenter(SubmitOrderPresenter presenter);

        void onPaySuccess(PayBean payBean);

        default void onPayError(String msg) {
        }
    }
}
