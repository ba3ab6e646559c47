/*
 * Maps a card number string to an Observable of BankInfoBean, with no BaseBean layer.
 */
package com.wellenor.ewangshop.api;

import com.wellenor.ewangshop.model.BankInfoBean;

import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;

public interface BankApi {
    @NotNull
    Observable<BankInfoBean> queryBankInfo(@NotNull String cardNo);
}
