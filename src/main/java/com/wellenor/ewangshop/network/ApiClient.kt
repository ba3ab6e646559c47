package com.wellenor.ewangshop.network

import com.raldaro.datalib.base.BaseListTransformer
import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.ApiYSTBindBankBean
import com.wellenor.ewangshop.model.BankCardBean
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.model.SearchBanksResultBody
import com.wellenor.ewangshop.model.TixianCon
import com.wellenor.ewangshop.model.WithDraw
import com.wellenor.ewangshop.model.YSTBindBankBean
import com.wellenor.ewangshop.model.api.ApiTradePwdBean
import com.wellenor.ewangshop.network2.BaseService
import io.reactivex.Observable

/**
 * The profile, settings and wallet operations of the backend. Each result is checked (code 200)
 * and delivered on the main thread.
 */
class ApiClient private constructor() : BaseService() {
    companion object {
        private val INSTANCE = ApiClient()

        fun getInstance(): ApiClient = INSTANCE

        /** The same client, for the `ApiClient.getService().x()` call form. */
        fun getService(): ApiClient = INSTANCE
    }

    fun logout(): Observable<BaseBean<Any?>> = ApiHolder.getBaseApiService().logout().compose(BaseTransformer())

    fun deleteAccount(): Observable<BaseBean<Any?>> = ApiHolder.getBaseApiService().cancelAccount().compose(BaseTransformer())

    fun setTradePassword(bean: ApiTradePwdBean): Observable<BaseBean<Any?>> =
        ApiHolder.getBaseApiService().setTradePassword(bean).compose(BaseTransformer())

    fun updateTradePassword(bean: ApiTradePwdBean): Observable<BaseBean<Any?>> =
        ApiHolder.getBaseApiService().updateTradePassword(bean).compose(BaseTransformer())

    fun getAddresses(): Observable<BaseListBean<AddressBean>> =
        ApiHolder.getBaseApiService().getAddressList().compose(BaseListTransformer())

    fun saveAddress(bean: AddressBean): Observable<BaseListBean<AddressBean>> =
        ApiHolder.getBaseApiService().saveAddress(bean).compose(BaseListTransformer())

    fun deleteAddress(addrId: String): Observable<BaseBean<Any>> =
        ApiHolder.getBaseApiService().deleteAddress(addrId).compose(BaseTransformer())

    /** The platform coupons an order of totalMoney may use. */
    fun getCoupons(totalMoney: String): Observable<BaseListBean<Coupon>> =
        ApiHolder.getBaseApiService().getAvailableCoupons(totalMoney).compose(BaseListTransformer())

    /** Banks ("1") or branches ("0") whose name holds the keyword. */
    fun searchBankList(keyword: String, searchType: String): Observable<BaseBean<List<SearchBanksResultBody>>> =
        ApiHolder.getBaseApiService().searchBanks(keyword, searchType).compose(BaseTransformer())

    /** The wallet: bank cards, the withdrawal contract and withdrawals. */
    class AddressApiClient private constructor() {
        companion object {
            private val INSTANCE = AddressApiClient()

            fun getInstance(): AddressApiClient = INSTANCE
        }

        val bankCardList: Observable<BaseListBean<BankCardBean>>
            get() = ApiHolder.getBaseApiService().listBankCards().compose(BaseListTransformer())

        fun ystBindBank(bean: ApiYSTBindBankBean): Observable<BaseBean<YSTBindBankBean>> =
            ApiHolder.getBaseApiService().bindYstBankCard(bean).compose(BaseTransformer())

        /** The card in use, with the account's flags (card bound, trade password set) and the per-withdrawal limit. */
        fun getBankCardInfo(): Observable<BaseBean<BankCardBean>> =
            ApiHolder.getBaseApiService().getDefaultBankCard().compose(BaseTransformer())

        fun getTixianCon(userId: String?): Observable<BaseBean<TixianCon>> =
            ApiHolder.getBaseApiService().getWithdrawCondition(userId ?: "").compose(BaseTransformer())

        /** Not yet checked: the caller composes the transformer. */
        fun withDraw(withDraw: WithDraw): Observable<BaseBean<Any>> = ApiHolder.getBaseApiService().withdraw(withDraw)
    }
}
