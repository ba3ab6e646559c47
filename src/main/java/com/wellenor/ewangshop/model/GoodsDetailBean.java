/*
 * Mutable Java bean for one goods item, with private fields behind plain getters and setters,
 * apart from three public String flags. A bean can hold another of its own type through goods and
 * a TGoodsProperty through tgoodsProperty, so a cart line can carry both its goods and its chosen
 * specification. Prices are kept as Strings; the counts are ints and read 0 until set, and object
 * fields read null. No accessor validates or copies: each getter returns the stored value as it
 * is.
 */
package com.wellenor.ewangshop.model;

import java.util.List;

/** A goods item, as listed in goods lists, categories and the shopping cart, and as its detail page shows it. */
public class GoodsDetailBean {
    /**
     * These three flags are public, so they can be set directly as well as read through the
     * matching isX() methods; they hold text, not booleans.
     */
    public String isFreeShipping;
    public String isSevenDay;
    public String isPayForFake;
    private String onePic;
    private String goodsName;
    private String minPrice;
    private String groupBuyPrice;
    private String goodsPrice1;
    private String goodsId;
    /**
     * This Long reads 0 until set; nothing in this class counts it down, so it holds whatever
     * value was last set.
     */
    private long remainTime;
    private String longTermValid;
    private String distributeMaxMoney;
    private String picUrl;
    /**
     * Read by isCanDel() and written by setCanDel(), whose names drop the field's is- prefix.
     */
    private boolean isCanDel;
    /**
     * Read by getGoodsSelected(), which has a get- prefix even though it returns a boolean, unlike
     * isCanDel().
     */
    private boolean goodsSelected;
    private String isInvalid;
    /**
     * This int reads 0 until set; setBuyNum stores any value without a bounds check.
     */
    private int buyNum;
    private String goodsPrice;
    private String cartId;
    private TGoodsProperty tgoodsProperty;
    /**
     * A nested bean of the same type, null until setGoods is called; its own goods field can nest
     * again.
     */
    private GoodsDetailBean goods;
    private String shopId;
    private String shopName;
    /**
     * getPics and setPics pass the list reference straight through, so a change made to the list
     * on either side shows in this bean.
     */
    private List<String> pics;
    private String maxPrice;
    private int stockNum;
    /**
     * Exposed only through isCollect(); this class declares no setter for it.
     */
    private boolean isCollect;

    /**
     * Returns the public field's text as it is, or null when it is unset, so callers must compare
     * strings rather than test a boolean.
     */
    public String isFreeShipping() {
        return isFreeShipping;
    }

    public String isSevenDay() {
        return isSevenDay;
    }

    public String isPayForFake() {
        return isPayForFake;
    }

    public String getOnePic() {
        return onePic;
    }

    public void setOnePic(String onePic) {
        this.onePic = onePic;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getGroupBuyPrice() {
        return groupBuyPrice;
    }

    public void setGroupBuyPrice(String groupBuyPrice) {
        this.groupBuyPrice = groupBuyPrice;
    }

    public String getGoodsPrice1() {
        return goodsPrice1;
    }

    public void setGoodsPrice1(String goodsPrice1) {
        this.goodsPrice1 = goodsPrice1;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public String getLongTermValid() {
        return longTermValid;
    }

    public void setLongTermValid(String longTermValid) {
        this.longTermValid = longTermValid;
    }

    public String getDistributeMaxMoney() {
        return distributeMaxMoney;
    }

    public void setDistributeMaxMoney(String distributeMaxMoney) {
        this.distributeMaxMoney = distributeMaxMoney;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isCanDel() {
        return isCanDel;
    }

    public void setCanDel(boolean canDel) {
        this.isCanDel = canDel;
    }

    public boolean getGoodsSelected() {
        return goodsSelected;
    }

    public void setGoodsSelected(boolean goodsSelected) {
        this.goodsSelected = goodsSelected;
    }

    public String getIsInvalid() {
        return isInvalid;
    }

    public void setIsInvalid(String isInvalid) {
        this.isInvalid = isInvalid;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public TGoodsProperty getTgoodsProperty() {
        return tgoodsProperty;
    }

    public void setTgoodsProperty(TGoodsProperty tgoodsProperty) {
        this.tgoodsProperty = tgoodsProperty;
    }

    /**
     * Returns the nested bean or null, so callers must check for null before reading its fields.
     */
    public GoodsDetailBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsDetailBean goods) {
        this.goods = goods;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    /** Whether the logged-in user has collected the goods. */
    public boolean isCollect() {
        return isCollect;
    }

    /** The chosen specification of a goods item in the shopping cart. */
    public static class TGoodsProperty {
        /**
         * Read only through getPropertyId(); no setter is declared for it.
         */
        private String propertyId;
        private String picUrl;
        /**
         * Stock of this specification as an int, 0 until set, kept apart from the outer bean's
         * stockNum.
         */
        private int stockNum;
        /**
         * Three fixed slots for specification values, each null until set, so readers must handle
         * a missing second or third value.
         */
        private String proValue1;
        private String proValue2;
        private String proValue3;
        private String propertyName;
        /**
         * A price kept as text like the outer prices, null until set.
         */
        private String proPrice;

        public String getPropertyId() {
            return propertyId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getStockNum() {
            return stockNum;
        }

        public void setStockNum(int stockNum) {
            this.stockNum = stockNum;
        }

        public String getProValue1() {
            return proValue1;
        }

        public void setProValue1(String proValue1) {
            this.proValue1 = proValue1;
        }

        public String getProValue2() {
            return proValue2;
        }

        public void setProValue2(String proValue2) {
            this.proValue2 = proValue2;
        }

        public String getProValue3() {
            return proValue3;
        }

        public void setProValue3(String proValue3) {
            this.proValue3 = proValue3;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getProPrice() {
            return proPrice;
        }

        public void setProPrice(String proPrice) {
            this.proPrice = proPrice;
        }
    }
}
