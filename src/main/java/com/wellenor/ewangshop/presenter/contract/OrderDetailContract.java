/*
 * The presenter side only loads one order by id. The view's default getPresenter returns null and
 * setPresenter is abstract, so an implementer need only write the setter. showOrderDetail forwards
 * the order to onOrderLoaded, and onError does nothing unless it is overridden.
 */
package com.wellenor.ewangshop.presenter.contract;

import com.wellenor.ewangshop.base.BaseView;
import com.wellenor.ewangshop.model.OrderBean;
import com.wellenor.ewangshop.presenter.order.OrderDetailPresenter;

/**
 * An order's detail. Java, because OrderDetailPresenter assigns itself as
 * {@code view.presenter = this} while OrderDetailActivity overrides setPresenter.
 */
public interface OrderDetailContract {
    interface OrderDetailPresenterContract {
        void loadOrderDetail(String orderId);
    }

    interface OrderDetailView extends BaseView {
        default OrderDetailPresenter getPresenter() {
            return null;
        }

        void setPresenter(OrderDetailPresenter presenter);

        default void showOrderDetail(OrderBean order) {
            onOrderLoaded(order);
        }

        void onOrderLoaded(OrderBean order);

        default void onError(String msg) {
        }
    }
}
