/*
 * Retrofit turns each method into an HTTP call. The path in the annotation resolves against the
 * base URL, and since no path starts with a slash, each one extends the base URL's path instead of
 * replacing it. A @Body bean is serialised as the request body. @Query values are URL-encoded into
 * the query string, even on a POST, so a POST that has only query values goes with an empty body.
 * Every method returns an RxJava Observable, which sends its request only when subscribed and
 * sends it again on each new subscription. Single objects come back in BaseBean and most lists in
 * BaseListBean. ApiClient composes BaseTransformer or BaseListTransformer to match, and presenters
 * subscribe either through ApiClient or through other wrappers such as CreditService and
 * ShopRepository.
 */
package com.wellenor.ewangshop.network

import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.model.AppUpdateBean
import com.wellenor.ewangshop.model.ChangePasswordBean
import com.wellenor.ewangshop.model.RegisterBean
import com.wellenor.ewangshop.model.UserInfoBean
import com.wellenor.ewangshop.model.UserLoginBean
import com.wellenor.ewangshop.model.api.ApiChangePasswordBean
import com.wellenor.ewangshop.model.api.ApiRegisterBean
import com.wellenor.ewangshop.model.api.ApiTradePwdBean
import com.wellenor.ewangshop.model.api.ApiUserLoginBean
import com.wellenor.ewangshop.model.api.ApiWxCode
import com.wellenor.ewangshop.model.api.WechatPhone
import com.wellenor.ewangshop.model.ClassifyBean
import com.wellenor.ewangshop.model.ClassifyFirstBean
import com.wellenor.ewangshop.model.ClassifyNewBean
import com.wellenor.ewangshop.model.ConsultHistoryBean
import com.wellenor.ewangshop.model.CreditCouponDetailBean
import com.wellenor.ewangshop.model.CreditDetailBean
import com.wellenor.ewangshop.model.CreditDetailListBean
import com.wellenor.ewangshop.model.CreditShopListBean
import com.wellenor.ewangshop.model.DailyTasksBean
import com.wellenor.ewangshop.model.EvaluateBean
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.model.GroupBuyDetailBean
import com.wellenor.ewangshop.model.GroupBuyShareBean
import com.wellenor.ewangshop.model.HomeBean
import com.wellenor.ewangshop.model.LogisticsBean
import com.wellenor.ewangshop.model.LogisticsCompanyBean
import com.wellenor.ewangshop.model.OpenGroupBuyBean
import com.wellenor.ewangshop.model.OrderBean
import com.wellenor.ewangshop.model.OrderCountBean
import com.wellenor.ewangshop.model.OrderListBean
import com.wellenor.ewangshop.model.PayBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.RefundBean
import com.wellenor.ewangshop.model.RefundListBean
import com.wellenor.ewangshop.model.RefundMoneyBean
import com.wellenor.ewangshop.model.RefundReasonBean
import com.wellenor.ewangshop.model.ShopBean
import com.wellenor.ewangshop.model.ShopInfoBean
import com.wellenor.ewangshop.model.ShoppingCartGoodsBean
import com.wellenor.ewangshop.model.SignInBean
import com.wellenor.ewangshop.model.TodayGroupBuyBean
import com.wellenor.ewangshop.model.UploadPicListBean
import com.wellenor.ewangshop.model.api.ApiAddCartBean
import com.wellenor.ewangshop.model.api.ApiAddComplainBean
import com.wellenor.ewangshop.model.api.ApiAddEvaluateBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.model.api.ApiApplyRefundBean
import com.wellenor.ewangshop.model.api.ApiClassifyBean
import com.wellenor.ewangshop.model.api.ApiCreditDetailBean
import com.wellenor.ewangshop.model.api.ApiCreditShopListBean
import com.wellenor.ewangshop.model.api.ApiEvaluateListBean
import com.wellenor.ewangshop.model.api.ApiExchangeCouponBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.model.api.ApiGroupBuyShareBean
import com.wellenor.ewangshop.model.api.ApiOpenGroupBuyBean
import com.wellenor.ewangshop.model.api.ApiOrderBean
import com.wellenor.ewangshop.model.api.ApiOrderListBean
import com.wellenor.ewangshop.model.api.ApiPropertyBean
import com.wellenor.ewangshop.model.api.ApiRefundListBean
import com.wellenor.ewangshop.model.api.ApiReturnGoodsLogisticsBean
import com.wellenor.ewangshop.model.api.ApiShopBean
import com.wellenor.ewangshop.model.api.ApiShoppingCartBean
import com.wellenor.ewangshop.model.api.QueryMyAssemble
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.model.PayOrderBean
import com.wellenor.ewangshop.model.SystemMsgBean
import com.wellenor.ewangshop.model.api.ApiPayBean
import com.wellenor.ewangshop.model.api.ApiRyGroupBean
import com.wellenor.ewangshop.model.api.ApiSystemMsgBean
import com.wellenor.ewangshop.model.CollectionBean
import com.wellenor.ewangshop.model.api.ApiCollectionBean
import com.wellenor.ewangshop.model.api.ApiShopCouponBean
import okhttp3.MultipartBody
import com.wellenor.ewangshop.model.ApiYSTBindBankBean
import com.wellenor.ewangshop.model.BankCardBean
import com.wellenor.ewangshop.model.CashOutRecordBean
import com.wellenor.ewangshop.model.MyTeamListBean
import com.wellenor.ewangshop.model.SearchBanksResultBody
import com.wellenor.ewangshop.model.TixianCon
import com.wellenor.ewangshop.model.WithDraw
import com.wellenor.ewangshop.model.YSTBindBankBean
import com.wellenor.ewangshop.model.api.ApiBankBean
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.PartMap
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every operation of the shop's backend, relative to the base URL (CONFIG_INFO config_baseurl).
 * Reads are GET, changes are POST; a bean goes as the JSON body, a single value as a query
 * parameter. Every answer is the envelope {code, msg, data}.
 */
interface ApiService {

    // ------------------------------------------------------------------ account

    @POST("user/login")
    fun login(@Body bean: ApiUserLoginBean): Observable<BaseBean<UserLoginBean>>

    /**
     * Exchanges a WeChat authorisation code for the same UserLoginBean that a password login
     * answers.
     */
    @POST("user/wxLogin")
    fun loginWithWxCode(@Body bean: ApiWxCode): Observable<BaseBean<UserLoginBean>>

    /**
     * Sends WechatPhone's verificationcode, memPhone, opendId, headImgUrl and nickName, and
     * answers a UserLoginBean like the two logins above.
     */
    @POST("user/bindWechatPhone")
    fun bindWechatPhone(@Body bean: WechatPhone): Observable<BaseBean<UserLoginBean>>

    /**
     * ApiRegisterBean's fields default to empty strings, so any field the caller leaves unset goes
     * out as an empty string, not null.
     */
    @POST("user/register")
    fun register(@Body bean: ApiRegisterBean): Observable<BaseBean<RegisterBean>>

    /**
     * Takes no parameters, so nothing in this call itself names the user.
     */
    @GET("user/info")
    fun getUserInfo(): Observable<BaseBean<UserInfoBean>>

    /**
     * The phone goes in the query string as memPhone. The login, registration, WeChat-phone and
     * trade-password bodies each have a verificationcode field.
     */
    @POST("user/sendCode")
    fun sendVerificationCode(@Query("memPhone") memPhone: String): Observable<BaseBean<Any>>

    /**
     * Sends the number under the name mobile, whereas checkMemberPhone below sends one under
     * memberPhone to a different path.
     */
    @POST("user/checkMobile")
    fun checkMobile(@Query("mobile") mobile: String): Observable<BaseBean<Any>>

    @POST("user/checkMemberPhone")
    fun checkMemberPhone(@Query("memberPhone") memberPhone: String): Observable<BaseBean<Any>>

    /**
     * Answers a ChangePasswordBean in data rather than an untyped value.
     */
    @POST("user/changePassword")
    fun changePassword(@Body bean: ApiChangePasswordBean): Observable<BaseBean<ChangePasswordBean>>

    /**
     * A POST with no body. Its data is typed Any? because it may be null, and ApiClient.logout
     * composes BaseTransformer on it.
     */
    @POST("user/logout")
    fun logout(): Observable<BaseBean<Any?>>

    /**
     * ApiClient.deleteAccount wraps this call.
     */
    @POST("user/cancel")
    fun cancelAccount(): Observable<BaseBean<Any?>>

    /**
     * Setting and resetting send the same ApiTradePwdBean, and only the path tells them apart:
     * tradePassword against tradePassword/reset.
     */
    @POST("user/tradePassword")
    fun setTradePassword(@Body bean: ApiTradePwdBean): Observable<BaseBean<Any?>>

    @POST("user/tradePassword/reset")
    fun updateTradePassword(@Body bean: ApiTradePwdBean): Observable<BaseBean<Any?>>

    /**
     * Sends type and version as query values on a GET and answers one AppUpdateBean.
     */
    @GET("app/update")
    fun checkAppUpdate(@Query("type") type: String, @Query("version") version: String): Observable<BaseBean<AppUpdateBean>>

    // ------------------------------------------------------------------ catalogue and cart

    @POST("cart/num")
    fun updateCartNum(@Query("cartId") cartId: String, @Query("buyNum") buyNum: String): Observable<BaseBean<Any>>

    /**
     * Answers plain strings in a BaseListBean and takes no request parameters.
     */
    @GET("goods/keywords")
    fun getKeywords(): Observable<BaseListBean<String>>

    /**
     * Names the parent by typeId in the query. classify/list below takes an ApiClassifyBean body
     * and answers the same ClassifyBean type.
     */
    @GET("classify/sub")
    fun getSubClassify(@Query("typeId") typeId: String): Observable<BaseListBean<ClassifyBean>>

    @POST("classify/list")
    fun getClassifyList(@Body bean: ApiClassifyBean): Observable<BaseListBean<ClassifyBean>>

    /**
     * The first level uses its own type, ClassifyFirstBean, in a list, while classify/new answers
     * a single ClassifyNewBean.
     */
    @GET("classify/first")
    fun getFirstClassify(): Observable<BaseListBean<ClassifyFirstBean>>

    @GET("classify/new")
    fun getNewClassify(): Observable<BaseBean<ClassifyNewBean>>

    /**
     * One endpoint serves the goods lists. ApiGoodsListBean's optional flags (groupBuy,
     * isNewEnjoy, isHelpPoor, isDistribute, type, keyword, uniqueFeatureId) narrow the list, and
     * page and limit choose the slice. GroupBuyPresenter reaches this through ShopRepository.
     */
    @POST("goods/list")
    fun getGoodsList(@Body bean: ApiGoodsListBean): Observable<BaseBean<GoodsListBean>>

    @GET("home")
    fun getHome(): Observable<BaseBean<HomeBean>>

    /**
     * ApiEvaluateListBean carries goodsId or memberId, plus page and limit. The answer is one
     * EvaluateBean, not a BaseListBean.
     */
    @POST("goods/evaluates")
    fun getEvaluateList(@Body bean: ApiEvaluateListBean): Observable<BaseBean<EvaluateBean>>

    /**
     * shopId alone in the query gives the ShopInfoBean. The paged shop page goes through getShop
     * below, with its body.
     */
    @GET("shop/info")
    fun getShopInfo(@Query("shopId") shopId: String): Observable<BaseBean<ShopInfoBean>>

    @POST("shop")
    fun getShop(@Body bean: ApiShopBean): Observable<BaseBean<ShopBean>>

    /**
     * Answers one GoodsPropertyBean for a goodsId, while getPropertyList below answers a list of
     * the same type from a POST body.
     */
    @GET("goods/property")
    fun getGoodsProperty(@Query("goodsId") goodsId: String): Observable<BaseBean<GoodsPropertyBean>>

    /**
     * ApiPropertyBean declares no properties, so the body holds nothing that the app sets.
     */
    @POST("goods/properties")
    fun getPropertyList(@Body bean: ApiPropertyBean): Observable<BaseListBean<GoodsPropertyBean>>

    /**
     * Answers a single ShoppingCartGoodsBean for one goodsId, where getShoppingCart answers a list
     * of the same type.
     */
    @GET("cart/goods")
    fun getCartGoods(@Query("goodsId") goodsId: String): Observable<BaseBean<ShoppingCartGoodsBean>>

    @GET("cart")
    fun getShoppingCart(): Observable<BaseListBean<ShoppingCartGoodsBean>>

    /**
     * The answer's data is typed Any.
     */
    @POST("cart/add")
    fun addToCart(@Body bean: ApiAddCartBean): Observable<BaseBean<Any>>

    /**
     * Changes a cart line through the ApiShoppingCartBean body, which carries cartId, propertyId
     * and buyNum. updateCartNum above sends only cartId and buyNum, as query values.
     */
    @POST("cart/update")
    fun updateCart(@Body bean: ApiShoppingCartBean): Observable<BaseBean<Any>>

    /**
     * All the ids travel in the single cartIds query value.
     */
    @POST("cart/delete")
    fun deleteCartItems(@Query("cartIds") cartIds: String): Observable<BaseBean<Any>>

    @POST("evaluate/add")
    fun addEvaluate(@Body bean: ApiAddEvaluateBean): Observable<BaseBean<Any>>

    // ------------------------------------------------------------------ orders, logistics, refunds

    @GET("order/logistics")
    fun getLogistics(@Query("orderId") orderId: String): Observable<BaseBean<LogisticsBean>>

    /**
     * Both orderId and addressId go in the query string, so this POST has an empty body.
     */
    @POST("order/address")
    fun changeAddress(@Query("orderId") orderId: String, @Query("addressId") addressId: String): Observable<BaseBean<Any>>

    /**
     * The preview and payOrder (order/submit) take the same ApiAddOrderBean. The preview answers a
     * PreOrderBean and the submit answers a PayBean.
     */
    @POST("order/preview")
    fun createPreOrder(@Body bean: ApiAddOrderBean): Observable<BaseBean<PreOrderBean>>

    /**
     * Under pay/, sends transNo and orderId as query values.
     */
    @POST("pay/transNo")
    fun updateTransNo(@Query("transNo") transNo: String, @Query("orderId") orderId: String): Observable<BaseBean<Any>>

    /**
     * Withdraws an application by its returnId, the same id that RefundContract's cancelRefund
     * takes.
     */
    @POST("refund/cancel")
    fun cancelRefund(@Query("returnId") returnId: String): Observable<BaseBean<Any>>

    /**
     * Answers a list of LogisticsBean for one orderId, while getLogistics answers a single one for
     * the same parameter.
     */
    @GET("order/logisticsList")
    fun getLogisticsList(@Query("orderId") orderId: String): Observable<BaseListBean<LogisticsBean>>

    @POST("refund/apply")
    fun applyRefund(@Body bean: ApiApplyRefundBean): Observable<BaseBean<Any>>

    /**
     * cancelReason goes URL-encoded in the query string alongside orderId, not in a body.
     */
    @POST("order/cancel")
    fun cancelOrder(@Query("orderId") orderId: String, @Query("cancelReason") cancelReason: String): Observable<BaseBean<Any>>

    /**
     * Posts to order/update with an ApiOrderBean that holds only orderId. payOrder is the method
     * that posts to order/submit.
     */
    @POST("order/update")
    fun submitOrder(@Body bean: ApiOrderBean): Observable<BaseBean<Any>>

    /**
     * Answers one LogisticsCompanyBean, not a list bean, and takes no parameters.
     */
    @GET("logistics/companies")
    fun getLogisticsCompanies(): Observable<BaseBean<LogisticsCompanyBean>>

    /**
     * Answers one OrderListBean wrapper rather than a BaseListBean.
     */
    @POST("order/list")
    fun getOrderList(@Body bean: ApiOrderListBean): Observable<BaseBean<OrderListBean>>

    /**
     * RefundContract's loadRefundDetail takes the same returnId.
     */
    @GET("refund")
    fun getRefund(@Query("returnId") returnId: String): Observable<BaseBean<RefundBean>>

    /**
     * Keyed by the order's goods line (orderGoodsId), like getConsultHistory below.
     */
    @GET("refund/money")
    fun getRefundMoney(@Query("orderGoodsId") orderGoodsId: String): Observable<BaseBean<RefundMoneyBean>>

    /**
     * ConsultHistoryContract's loadConsultHistory takes the same orderGoodsId. The entries arrive
     * in a BaseListBean.
     */
    @GET("refund/consults")
    fun getConsultHistory(@Query("orderGoodsId") orderGoodsId: String): Observable<BaseListBean<ConsultHistoryBean>>

    /**
     * ApiRefundListBean carries only page and limit.
     */
    @POST("refund/list")
    fun getRefundList(@Body bean: ApiRefundListBean): Observable<BaseBean<RefundListBean>>

    /**
     * Refund reasons and return reasons come from separate paths, but both answer
     * RefundReasonBean. See getReturnReasons below.
     */
    @GET("refund/reasons")
    fun getRefundReasons(): Observable<BaseListBean<RefundReasonBean>>

    @Multipart
    @POST("upload/pics")
    fun uploadPics(@PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>): Observable<BaseBean<UploadPicListBean>>

    /**
     * deleteOrder and remindDelivery below each send only orderId, as a query value.
     */
    @POST("order/delete")
    fun deleteOrder(@Query("orderId") orderId: String): Observable<BaseBean<Any>>

    @POST("order/remind")
    fun remindDelivery(@Query("orderId") orderId: String): Observable<BaseBean<Any>>

    @POST("order/complain")
    fun addComplain(@Body bean: ApiAddComplainBean): Observable<BaseBean<Any>>

    /**
     * Submits the checkout from the same ApiAddOrderBean as the preview. The PayBean it answers is
     * a different type from the PayOrderBean that pay (pay/order) answers.
     */
    @POST("order/submit")
    fun payOrder(@Body bean: ApiAddOrderBean): Observable<BaseBean<PayBean>>

    @GET("refund/returnReasons")
    fun getReturnReasons(): Observable<BaseListBean<RefundReasonBean>>

    /**
     * Sends returnId together with shipperCode and logisticCode from ApiReturnGoodsLogisticsBean.
     */
    @POST("refund/logistics")
    fun submitReturnLogistics(@Body bean: ApiReturnGoodsLogisticsBean): Observable<BaseBean<Any>>

    /**
     * Names the user explicitly, by userId in the query, which most calls here do not.
     */
    @GET("order/count")
    fun getOrderCount(@Query("userId") userId: String): Observable<BaseBean<OrderCountBean>>

    @GET("order")
    fun getOrder(@Query("orderId") orderId: String): Observable<BaseBean<OrderBean>>

    // ------------------------------------------------------------------ credit points

    @GET("credit/coupon")
    fun getCreditCouponDetail(@Query("couponCategoryId") couponCategoryId: String): Observable<BaseBean<CreditCouponDetailBean>>

    /**
     * Spends points on a coupon through credit/exchange. ApiClient.exchangeCoupon calls
     * exchangeCouponCode instead, and WalletApiClient.exchangeCoupon calls receiveCoupon.
     */
    @POST("credit/exchange")
    fun exchangeCoupon(@Body bean: ApiExchangeCouponBean): Observable<BaseBean<Any>>

    /**
     * ApiCreditShopListBean declares no properties, so the body carries nothing that the app sets.
     */
    @POST("credit/shop")
    fun getCreditShopList(@Body bean: ApiCreditShopListBean): Observable<BaseBean<CreditShopListBean>>

    /**
     * The points history, paged by the page and limit strings of ApiCreditDetailBean.
     */
    @POST("credit/details")
    fun getCreditDetailList(@Body bean: ApiCreditDetailBean): Observable<BaseBean<CreditDetailListBean>>

    @GET("credit/tasks")
    fun getDailyTasks(): Observable<BaseBean<DailyTasksBean>>

    @GET("credit/signIn")
    fun signIn(): Observable<BaseBean<SignInBean>>

    /**
     * Takes the model-package CreditDetailBean as its body rather than a request bean from the api
     * package.
     */
    @POST("credit/detail")
    fun submitCreditDetail(@Body bean: CreditDetailBean): Observable<BaseBean<Any>>

    /**
     * The Kotlin parameter names have no effect on the request: the values go out as memNickname
     * and integralNum, URL-encoded in the query.
     */
    @POST("credit/give")
    fun giveIntegral(@Query("memNickname") mem_nickname: String, @Query("integralNum") integral_num: String): Observable<BaseBean<Any>>

    // ------------------------------------------------------------------ group buy

    @POST("groupbuy/open")
    fun openGroupBuy(@Body bean: ApiOpenGroupBuyBean): Observable<BaseBean<OpenGroupBuyBean>>

    /**
     * Posts the ApiGroupBuyShareBean fields, assembleId among them, and answers the same
     * GroupBuyShareBean type that getShareByCode fetches by code.
     */
    @POST("groupbuy/share")
    fun shareGroupBuy(@Body bean: ApiGroupBuyShareBean): Observable<BaseBean<GroupBuyShareBean>>

    /**
     * Here page and limit are query strings on a GET, unlike the body fields that getGoodsList
     * uses.
     */
    @GET("groupbuy/today")
    fun getTodayGroupBuy(@Query("page") page: String, @Query("limit") limit: String): Observable<BaseBean<TodayGroupBuyBean>>

    /**
     * The rows arrive as BaseBean<List<QueryMyAssemble>>, not in a BaseListBean, and
     * assembleStatus is the filter.
     */
    @GET("groupbuy/mine")
    fun getMyAssembles(@Query("assembleStatus") assembleStatus: String): Observable<BaseBean<List<QueryMyAssemble>>>

    /**
     * assembleId is the same id that QueryMyAssemble and OrderAddDto carry.
     */
    @GET("groupbuy")
    fun getGroupBuyDetail(@Query("assembleId") assembleId: String): Observable<BaseBean<GroupBuyDetailBean>>

    @GET("groupbuy/shareCode")
    fun getShareByCode(@Query("shareCode") shareCode: String): Observable<BaseBean<GroupBuyShareBean>>

    /**
     * Names the group buy by assembleId alone, in the query.
     */
    @POST("groupbuy/cancel")
    fun cancelGroupBuy(@Query("assembleId") assembleId: String): Observable<BaseBean<Any>>

    // ------------------------------------------------------------------ browse

    @GET("goods/detail")
    fun getGoodsDetail(@Query("goodsId") goodsId: String): Observable<BaseBean<GoodsDetailBean>>

    // ------------------------------------------------------------------ addresses, checkout, payment, messages

    @GET("address/list")
    fun getAddressList(): Observable<BaseListBean<AddressBean>>

    /** Adds the address (no id) or changes it (with its id); answers the user's addresses. */
    @POST("address/save")
    fun saveAddress(@Body bean: AddressBean): Observable<BaseListBean<AddressBean>>

    /**
     * Deletes by addrId in the query. Its data is typed Any, unlike saveAddress, which answers the
     * list.
     */
    @POST("address/delete")
    fun deleteAddress(@Query("addrId") addrId: String): Observable<BaseBean<Any>>

    /** The user's platform coupons that an order of this amount may use. */
    @GET("order/coupons")
    fun getAvailableCoupons(@Query("totalMoney") totalMoney: String): Observable<BaseListBean<Coupon>>

    /**
     * Retrofit writes isOnePay as the text true or false in the query string, next to the
     * ApiPayBean body. The answer is a PayOrderBean.
     */
    @POST("pay/order")
    fun pay(@Body bean: ApiPayBean, @Query("isOnePay") isOnePay: Boolean): Observable<BaseBean<PayOrderBean>>

    /**
     * The answer's data is a plain String.
     */
    @POST("message/group")
    fun createGroup(@Body bean: ApiRyGroupBean): Observable<BaseBean<String>>

    /**
     * notType in the body picks the kind of notice, and the messages come back in a BaseListBean.
     */
    @POST("message/system")
    fun getSystemMessages(@Body bean: ApiSystemMsgBean): Observable<BaseListBean<SystemMsgBean>>

    // ------------------------------------------------------------------ collections and shop coupons

    /** Collects the goods or shop; answers the user's collection of that kind (a page). */
    @POST("collection/add")
    fun addCollection(@Body bean: ApiCollectionBean): Observable<BaseBean<CollectionBean>>

    /**
     * Takes the same ApiCollectionBean as addCollection but does not answer a collection.
     */
    @POST("collection/remove")
    fun removeCollection(@Body bean: ApiCollectionBean): Observable<BaseBean<Any>>

    /**
     * CouponPresenter reaches this through ApiClient.getShopCoupons when it is built with an
     * ApiShopCouponBean.
     */
    @POST("coupon/shop")
    fun getShopCoupons(@Body bean: ApiShopCouponBean): Observable<BaseListBean<Coupon>>

    /**
     * Two client methods end here: ApiClient.receiveCoupon, which CouponPresenter.receiveCoupons
     * calls with its whole couponIds string, and WalletApiClient.exchangeCoupon.
     */
    @POST("coupon/receive")
    fun receiveCoupon(@Query("couponId") couponId: String): Observable<BaseBean<Any>>

    // ------------------------------------------------------------------ profile

    @POST("user/nickname")
    fun updateNickname(@Query("memNickname") memNickname: String): Observable<BaseBean<Any?>>

    /**
     * The feedback text goes URL-encoded in the query string, not in a body.
     */
    @POST("user/feedback")
    fun submitFeedback(@Query("content") content: String): Observable<BaseBean<Any?>>

    /** A picture as the "file" part; answers its URL, from then on the user's portrait. */
    @Multipart
    @POST("user/avatar")
    fun uploadFile(@Part file: MultipartBody.Part): Observable<BaseBean<String?>>

    // ------------------------------------------------------------------ coupons

    @POST("coupon/list")
    fun getCouponList(@Body bean: com.wellenor.ewangshop.model.api.ApiCouponBean): Observable<BaseListBean<Coupon>>

    /**
     * Redeems a code sent as the query value couponCode. ApiClient.exchangeCoupon wraps this call.
     */
    @POST("coupon/exchangeCode")
    fun exchangeCouponCode(@Query("couponCode") couponCode: String): Observable<BaseBean<Any>>

    // ------------------------------------------------------------------ wallet

    @GET("bank/list")
    fun listBankCards(): Observable<BaseListBean<BankCardBean>>

    /**
     * Sends an ApiBankBean body and answers a BankCardBean.
     */
    @POST("bank/update")
    fun updateBankCard(@Body bean: ApiBankBean): Observable<BaseBean<BankCardBean>>

    /** The app sends the card's number under this name. */
    @POST("bank/delete")
    fun deleteBankCard(@Query("id") id: String): Observable<BaseBean<Any>>

    /**
     * Reached through WalletApiClient.ystBindBank, which composes BaseTransformer on it.
     */
    @POST("bank/bindYst")
    fun bindYstBankCard(@Body bean: ApiYSTBindBankBean): Observable<BaseBean<YSTBindBankBean>>

    /**
     * ApiClient.searchBankList sends its keyword under the query name bankName, with searchType
     * "1" or "0".
     */
    @GET("bank/search")
    fun searchBanks(@Query("bankName") bankName: String, @Query("searchType") searchType: String): Observable<BaseBean<List<SearchBanksResultBody>>>

    /**
     * WalletApiClient.getBankCardInfo wraps this call.
     */
    @GET("bank/default")
    fun getDefaultBankCard(): Observable<BaseBean<BankCardBean>>

    /**
     * WalletApiClient.getTixianCon fills type with its userId argument, or with an empty string
     * when that argument is null.
     */
    @GET("wallet/condition")
    fun getWithdrawCondition(@Query("type") type: String): Observable<BaseBean<TixianCon>>

    /**
     * WalletApiClient.withDraw returns this Observable as it is, without BaseTransformer, so the
     * code check and main-thread delivery are left to its caller.
     */
    @POST("wallet/withdraw")
    fun withdraw(@Body withDraw: WithDraw): Observable<BaseBean<Any>>

    /** The withdrawable balance. */
    @GET("wallet/balance")
    fun getBalance(): Observable<BaseBean<String>>

    /** Withdrawals and income, newest first. */
    @GET("wallet/records")
    fun getCashOutRecords(): Observable<BaseListBean<CashOutRecordBean>>

    /**
     * Takes no parameters, like the balance and records calls above it.
     */
    @GET("wallet/team")
    fun getMyTeam(): Observable<BaseListBean<MyTeamListBean>>
}
