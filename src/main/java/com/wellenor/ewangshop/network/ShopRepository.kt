/*
 * Exposes the shop's remote calls for goods, classifications, shops, evaluations and the cart as
 * RxJava Observables, through one lazily created shared instance. Each method gets the service
 * from AppConstant.getBaseApiService() and makes one call. It then composes BaseTransformer for
 * BaseBean results or BaseListTransformer for BaseListBean results, and finally subscribes on the
 * IO scheduler and observes on the Android main thread. The only state held here is the singleton
 * reference, though a few methods write fields of the request bean they receive before sending it.
 */
package com.wellenor.ewangshop.network

import com.raldaro.datalib.base.BaseListTransformer
import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.SpUtils
import com.wellenor.ewangshop.AppConstant
import com.wellenor.ewangshop.network2.BaseService
import com.wellenor.ewangshop.api.ShopApi
import com.wellenor.ewangshop.model.ClassifyBean
import com.wellenor.ewangshop.model.ClassifyFirstBean
import com.wellenor.ewangshop.model.ClassifyNewBean
import com.wellenor.ewangshop.model.EvaluateBean
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.model.HomeBean
import com.wellenor.ewangshop.model.ShopBean
import com.wellenor.ewangshop.model.ShopInfoBean
import com.wellenor.ewangshop.model.ShoppingCartGoodsBean
import com.wellenor.ewangshop.model.api.ApiAddCartBean
import com.wellenor.ewangshop.model.api.ApiAddEvaluateBean
import com.wellenor.ewangshop.model.api.ApiClassifyBean
import com.wellenor.ewangshop.model.api.ApiEvaluateListBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.model.api.ApiPropertyBean
import com.wellenor.ewangshop.model.api.ApiShopBean
import com.wellenor.ewangshop.model.api.ApiShoppingCartBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The private constructor leaves getInstance as the only way to get an object, and implementing
 * ShopApi lets callers depend on the interface instead.
 */
class ShopRepository private constructor() : BaseService(),ShopApi {
    companion object {
        /**
         * Null until the first getInstance call, and assigned only inside the synchronized block.
         */
        private var INSTANCE: ShopRepository? = null

        fun getInstance(): ShopRepository {
            // Locking on the class object makes the null check and the creation one atomic step,
            // so two threads calling at once both get the same object.
            synchronized(ShopRepository::class.java) {
                if (null == INSTANCE) {
                    INSTANCE = ShopRepository()
                }
            }
            // The !! cannot throw here, because the block above leaves INSTANCE non-null and
            // nothing sets it back to null.
            return INSTANCE!!
        }
    }

    /**
     * Only the cart id and quantity are sent, both as strings. The untyped BaseBean<Any> result
     * pairs with BaseTransformer.
     */
    override fun updateCartNum(cartId: String, buyNum: String): Observable<BaseBean<Any>> {
        return AppConstant.getBaseApiService().updateCartNum(cartId, buyNum)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The result is a list of plain strings, so the list transformer is used.
     */
    override fun getKeywords():Observable<BaseListBean<String>>{
        return AppConstant.getBaseApiService().getKeywords()
            .compose(BaseListTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * typeId picks the parent whose sub-classifications are returned.
     */
    override fun getSubClassify(typeId: String): Observable<BaseListBean<ClassifyBean>> {
        return AppConstant.getBaseApiService().getSubClassify(typeId)
            .compose(BaseListTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Has the same result type as getSubClassify, but the filter comes from a request bean that is
     * passed through unmodified.
     */
    override fun getClassifyList(apiBasebean: ApiClassifyBean):Observable<BaseListBean<ClassifyBean>> {
        return AppConstant.getBaseApiService().getClassifyList(apiBasebean)
            .compose(BaseListTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getFirstClassify():Observable<BaseListBean<ClassifyFirstBean>>{
        return AppConstant.getBaseApiService().getFirstClassify()
            .compose(BaseListTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike getFirstClassify, this returns one ClassifyNewBean wrapped in BaseBean, not a list.
     */
    override fun getNewClassify():Observable<BaseBean<ClassifyNewBean>>{
        return AppConstant.getBaseApiService().getNewClassify()
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getGoodsList(apiBasebean: ApiGoodsListBean): Observable<BaseBean<GoodsListBean>> {
        // The page size is fixed here and overwrites whatever the caller put in the bean. For
        // example, a caller that set limit to "20" still sends "10". Because the caller's own
        // object is changed, the new value is still visible after the call.
        apiBasebean.limit = "10"
        return AppConstant.getBaseApiService().getGoodsList(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getHome():Observable<BaseBean<HomeBean>>{
        return AppConstant.getBaseApiService().getHome()
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getEvaluateList(apiBasebean: ApiEvaluateListBean): Observable<BaseBean<EvaluateBean>> {
        // Uses the same fixed page size of ten as getGoodsList, written into the caller's bean
        // before the request.
        apiBasebean.limit = "10"
        return AppConstant.getBaseApiService().getEvaluateList(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getShopInfo(shopId: String): Observable<BaseBean<ShopInfoBean>> {
        return AppConstant.getBaseApiService().getShopInfo(shopId)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getShop(apiBasebean: ApiShopBean): Observable<BaseBean<ShopBean>> {
        // Shop list requests also get a page size of "10" by overwriting the bean's limit.
        apiBasebean.limit = "10"
        return AppConstant.getBaseApiService().getShop(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getGoodsProperty(goodsId: String): Observable<BaseBean<GoodsPropertyBean>> {
        return AppConstant.getBaseApiService().getGoodsProperty(goodsId)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * getGoodsProperty returns one property bean for a goods id, while this returns a list
     * selected by the request bean.
     */
    override fun getPropertyList(apiBasebean: ApiPropertyBean): Observable<BaseListBean<GoodsPropertyBean>> {
        return AppConstant.getBaseApiService().getPropertyList(apiBasebean)
            .compose(BaseListTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Looks up a single cart entry by goods id.
     */
    override fun getCartGoods(goodsId: String): Observable<BaseBean<ShoppingCartGoodsBean>> {
        return AppConstant.getBaseApiService().getCartGoods(goodsId)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no filter and returns the whole cart as a list.
     */
    override fun getShoppingCart(): Observable<BaseListBean<ShoppingCartGoodsBean>> {
        return AppConstant.getBaseApiService().getShoppingCart()
            .compose(BaseListTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun addToCart(apiBasebean: ApiAddCartBean): Observable<BaseBean<Any>> {
        // the cart entry belongs to the logged-in user stored in preferences
        apiBasebean.userId = SpUtils.getInstance("USER_INFO").getString("user_id")
        // userId is always overwritten before sending, so any value the caller set on the bean is
        // replaced.
        return AppConstant.getBaseApiService().addToCart(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the whole cart bean unchanged, whereas updateCartNum sends only an id and a quantity.
     */
    override fun updateCart(apiBasebean: ApiShoppingCartBean): Observable<BaseBean<Any>> {
        return AppConstant.getBaseApiService().updateCart(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * cartIds is one string passed through as is, so combining several ids into it is left to the
     * caller.
     */
    override fun deleteCartItems(cartIds: String): Observable<BaseBean<Any>> {
        return AppConstant.getBaseApiService().deleteCartItems(cartIds)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * The evaluation bean is sent unmodified; unlike addToCart, no user id is filled in here.
     */
    override fun addEvaluate(apiBasebean: ApiAddEvaluateBean): Observable<BaseBean<Any>> {
        return AppConstant.getBaseApiService().addEvaluate(apiBasebean)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** The goods detail page's data; a goods item that no longer exists is refused. */
    fun getGoodsDetail(goodsId: String): Observable<BaseBean<GoodsDetailBean>> {
        // This method has no override modifier, so it is not part of ShopApi and can only be
        // reached through a ShopRepository reference. Its response goes through BaseTransformer
        // like the others, with no extra check in this method.
        return AppConstant.getBaseApiService().getGoodsDetail(goodsId)
            .compose(BaseTransformer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
