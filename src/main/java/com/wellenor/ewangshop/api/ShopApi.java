/*
 * Declares the shop operations as RxJava Observables, each marked non-null. Reads emit a BaseBean
 * for one result or a BaseListBean for a list. Writes such as adding to the cart, updating or
 * deleting cart items, or adding an evaluation emit BaseBean<Object>, so callers get no typed
 * payload back. Queries with several inputs take an Api request bean, while single-key lookups
 * take plain strings such as goodsId, shopId or typeId.
 */
package com.wellenor.ewangshop.api;

import com.raldaro.datalib.bean.BaseBean;
import com.raldaro.datalib.bean.BaseListBean;
import com.wellenor.ewangshop.model.ClassifyBean;
import com.wellenor.ewangshop.model.ClassifyFirstBean;
import com.wellenor.ewangshop.model.ClassifyNewBean;
import com.wellenor.ewangshop.model.EvaluateBean;
import com.wellenor.ewangshop.model.GoodsListBean;
import com.wellenor.ewangshop.model.GoodsPropertyBean;
import com.wellenor.ewangshop.model.HomeBean;
import com.wellenor.ewangshop.model.ShopBean;
import com.wellenor.ewangshop.model.ShopInfoBean;
import com.wellenor.ewangshop.model.ShoppingCartGoodsBean;
import com.wellenor.ewangshop.model.api.ApiAddCartBean;
import com.wellenor.ewangshop.model.api.ApiAddEvaluateBean;
import com.wellenor.ewangshop.model.api.ApiClassifyBean;
import com.wellenor.ewangshop.model.api.ApiEvaluateListBean;
import com.wellenor.ewangshop.model.api.ApiGoodsListBean;
import com.wellenor.ewangshop.model.api.ApiPropertyBean;
import com.wellenor.ewangshop.model.api.ApiShopBean;
import com.wellenor.ewangshop.model.api.ApiShoppingCartBean;

import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;

public interface ShopApi {
    /**
     * Takes no argument, so nothing here selects whose cart is listed.
     */
    @NotNull
    Observable<BaseListBean<ShoppingCartGoodsBean>> getShoppingCart();

    @NotNull
    Observable<BaseBean<ShopBean>> getShop(@NotNull ApiShopBean apiBasebean);

    @NotNull
    Observable<BaseBean<HomeBean>> getHome();

    @NotNull
    Observable<BaseListBean<ClassifyFirstBean>> getFirstClassify();

    /**
     * Emits the same ClassifyBean list type as getClassifyList, but is keyed by a typeId string
     * rather than a request bean.
     */
    @NotNull
    Observable<BaseListBean<ClassifyBean>> getSubClassify(@NotNull String typeId);

    @NotNull
    Observable<BaseBean<ClassifyNewBean>> getNewClassify();

    @NotNull
    Observable<BaseBean<GoodsListBean>> getGoodsList(@NotNull ApiGoodsListBean apiBasebean);

    @NotNull
    Observable<BaseBean<GoodsPropertyBean>> getGoodsProperty(@NotNull String goodsId);

    /**
     * Emits a list of the same GoodsPropertyBean that getGoodsProperty returns for a single goods
     * id.
     */
    @NotNull
    Observable<BaseListBean<GoodsPropertyBean>> getPropertyList(@NotNull ApiPropertyBean apiBasebean);

    @NotNull
    Observable<BaseListBean<ClassifyBean>> getClassifyList(@NotNull ApiClassifyBean apiBasebean);

    /**
     * Emits one ShoppingCartGoodsBean, the same element type that getShoppingCart lists.
     */
    @NotNull
    Observable<BaseBean<ShoppingCartGoodsBean>> getCartGoods(@NotNull String goodsId);

    @NotNull
    Observable<BaseBean<ShopInfoBean>> getShopInfo(@NotNull String shopId);

    @NotNull
    Observable<BaseBean<EvaluateBean>> getEvaluateList(@NotNull ApiEvaluateListBean apiBasebean);

    @NotNull
    Observable<BaseListBean<String>> getKeywords();

    @NotNull
    Observable<BaseBean<Object>> addToCart(@NotNull ApiAddCartBean apiBasebean);

    /**
     * buyNum is a String, so the signature places no numeric type or range on the quantity.
     */
    @NotNull
    Observable<BaseBean<Object>> updateCartNum(@NotNull String cartId, @NotNull String buyNum);

    @NotNull
    Observable<BaseBean<Object>> updateCart(@NotNull ApiShoppingCartBean apiBasebean);

    /**
     * Several cart items go in one cartIds string, and this signature does not fix how the ids are
     * joined.
     */
    @NotNull
    Observable<BaseBean<Object>> deleteCartItems(@NotNull String cartIds);

    @NotNull
    Observable<BaseBean<Object>> addEvaluate(@NotNull ApiAddEvaluateBean apiBasebean);
}
