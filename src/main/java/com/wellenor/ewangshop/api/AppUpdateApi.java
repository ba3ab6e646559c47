/*
 * Declares one no-argument call whose Observable emits a BaseBean typed with AppUpdateBean.
 */
package com.wellenor.ewangshop.api;

import com.raldaro.datalib.bean.BaseBean;
import com.wellenor.ewangshop.model.AppUpdateBean;

import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;

public interface AppUpdateApi {
    @NotNull
    Observable<BaseBean<AppUpdateBean>> getAppUpdate();
}
