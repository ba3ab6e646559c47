package com.wellenor.ewangshop.presenter.contract;

import com.wellenor.ewangshop.base.BaseView;
import com.wellenor.ewangshop.model.AddressBean;
import com.wellenor.ewangshop.model.PreOrderBean;
import com.wellenor.ewangshop.model.api.ApiAddOrderBean;
import com.wellenor.ewangshop.presenter.order.PreOrderPresenter;

import java.util.List;

/**
 * The order preview and the addresses to deliver it to. Java, because PreOrderPresenter assigns
 * itself as {@code view.presenter = this}.
 */
public interface PreOrderContract {
    interface PreOrderPresenterContract {
        void previewOrder(ApiAddOrderBean apiBasebean);

        void loadAddresses();
    }

    interface PreOrderView extends BaseView {
        default PreOrderPresenter getPresenter() {
            return null;
        }

        void setPresenter(PreOrderPresenter presenter);

        void showPreOrder(PreOrderBean preOrder);

        void showAddresses(List<AddressBean> addresses);

        default void onError(String msg) {
        }
    }
}
