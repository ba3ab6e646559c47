/*
 * Holds one product's id, picture address, title and price together with a shop id and a group
 * flag, all as strings. GoodsMsgClick.obtain copies all six fields into a chat message, while
 * GoodsMsg.obtain copies only the first four.
 */
package com.wellenor.ewangshop.message;

public class GoodsInfo {
    String goodsId;
    String goodsPicUrl;
    String goodsTitle;
    String goodsPrice;
    String isGroup; // 1群组，其余个人
    String shopId;

    /**
     * The parameters end with shopId and then isGroup, the reverse of the field order above, so
     * callers must pass them in this order; GoodsMsgClickProvider passes an empty shopId because
     * the GoodsMsg built from it never reads that field.
     */
    public GoodsInfo(String goodsId, String goodsPicUrl, String goodsTitle, String goodsPrice, String shopId,String isGroup) {
        this.goodsId = goodsId;
        this.goodsPicUrl = goodsPicUrl;
        this.goodsTitle = goodsTitle;
        this.goodsPrice = goodsPrice;
        this.shopId = shopId;
        this.isGroup = isGroup;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsPicUrl() {
        return goodsPicUrl;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public String getShopId() {
        return shopId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsPicUrl(String goodsPicUrl) {
        this.goodsPicUrl = goodsPicUrl;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
