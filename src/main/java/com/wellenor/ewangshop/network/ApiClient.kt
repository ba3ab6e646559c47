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
import com.wellenor.ewangshop.model.api.ApiCouponBean
import com.wellenor.ewangshop.model.SearchBanksResultBody
import com.wellenor.ewangshop.model.TixianCon
import com.wellenor.ewangshop.model.WithDraw
import com.wellenor.ewangshop.model.YSTBindBankBean
import com.wellenor.ewangshop.model.api.ApiTradePwdBean
import com.wellenor.ewangshop.model.CollectionBean
import com.wellenor.ewangshop.model.api.ApiCollectionBean
import com.wellenor.ewangshop.model.api.ApiShopCouponBean
import com.wellenor.ewangshop.network2.BaseService
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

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

    fun addCollection(bean: ApiCollectionBean): Observable<BaseBean<CollectionBean>> =
        ApiHolder.getBaseApiService().addCollection(bean).compose(BaseTransformer())

    fun removeCollection(bean: ApiCollectionBean): Observable<BaseBean<Any>> =
        ApiHolder.getBaseApiService().removeCollection(bean).compose(BaseTransformer())

    fun getShopCoupons(bean: ApiShopCouponBean): Observable<BaseListBean<Coupon>> =
        ApiHolder.getBaseApiService().getShopCoupons(bean).compose(BaseListTransformer())

    fun receiveCoupon(couponId: String): Observable<BaseBean<Any>> =
        ApiHolder.getBaseApiService().receiveCoupon(couponId).compose(BaseTransformer())

    fun updateNickname(memNickname: String): Observable<BaseBean<Any?>> =
        ApiHolder.getBaseApiService().updateNickname(memNickname).compose(BaseTransformer())

    fun submitFeedback(content: String): Observable<BaseBean<Any?>> =
        ApiHolder.getBaseApiService().submitFeedback(content).compose(BaseTransformer())

    /** Sends the picture as a multipart upload; answers its URL. */
    fun uploadAvatar(file: File): Observable<BaseBean<String?>> {
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        return ApiHolder.getBaseApiService().uploadFile(MultipartBody.Part.createFormData("file", file.name, body))
            .compose(BaseTransformer())
    }

    /** The user's coupons of one status. */
    fun getCouponList(bean: ApiCouponBean): Observable<BaseListBean<Coupon>> =
        ApiHolder.getBaseApiService().getCouponList(bean).compose(BaseListTransformer())

    /** Redeems an exchange code for its coupon. */
    fun exchangeCoupon(couponCode: String): Observable<BaseBean<Any>> =
        ApiHolder.getBaseApiService().exchangeCouponCode(couponCode).compose(BaseTransformer())

    /** Banks ("1") or branches ("0") whose name holds the keyword. */
    fun searchBankList(keyword: String, searchType: String): Observable<BaseBean<List<SearchBanksResultBody>>> =
        ApiHolder.getBaseApiService().searchBanks(keyword, searchType).compose(BaseTransformer())

    /** The operations reached as `ApiClient.WalletApiClient.getInstance()`: the wallet (bank cards, the
     * withdrawal contract, withdrawals) and the claim of a coupon card. */
    class WalletApiClient private constructor() {
        companion object {
            private val INSTANCE = WalletApiClient()

            @JvmStatic
            fun getInstance(): WalletApiClient = INSTANCE
        }

        /** Claims a coupon of the kind couponId (a coupon card in chat). */
        fun exchangeCoupon(couponId: String): Observable<BaseBean<Any>> =
            ApiHolder.getBaseApiService().receiveCoupon(couponId).compose(BaseTransformer())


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
