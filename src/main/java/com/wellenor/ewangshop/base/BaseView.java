package com.wellenor.ewangshop.base;

/**
 * What every presenter may ask of its screen: the loading dialog around a request.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();
}
