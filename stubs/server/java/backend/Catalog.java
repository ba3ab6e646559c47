/*
 * Stand-in backend (see StubServer): the catalogue that every area reads — shops, categories and
 * goods with their specifications, prices and stock — seeded from catalog.json.
 */
package backend;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class Catalog {
    static class Shop {
        String shopsId;
        String shopsName;
        String shopsPortrait;
    }

    /** A category; top-level ones have no parentId. */
    static class Category {
        String id;
        String name;
        String parentId;
        String icon;
    }

    /** One specification (e.g. 颜色) and its values. */
    static class Property {
        String proName;
        List<Value> values = new ArrayList<>();
    }

    static class Value {
        String proValueId;
        String proValue;
    }

    /** One combination of values: its price, group-buy price and stock. */
    static class Sku {
        String propertyId;
        List<String> ids = new ArrayList<>();
        String price;
        String groupBuyPrice;
        int stockNum;
        String picUrl;
    }

    static class Goods {
        String goodsId;
        String shopsId;
        String typeId;
        String goodsName;
        String onePic;
        List<String> pics = new ArrayList<>();
        /** The list (crossed-out) price. */
        String goodsPrice1;
        String isFreeShipping;
        String isSevenDay;
        String isPayForFake;
        int groupBuyNumber;
        String distributeMaxMoney;
        /** Taken off sale: its page and orders refuse it; the carts that hold it show it as invalid. */
        boolean offSale;
        /** In the points shop: the cash and the points it is exchanged for (null when not offered). */
        String exchangePrice, exchangeIntegral;
        List<Property> properties = new ArrayList<>();
        List<Sku> skus = new ArrayList<>();

        /** The lowest price of its specifications. */
        String minPrice() {
            BigDecimal min = null;
            for (Sku sku : skus) {
                BigDecimal price = new BigDecimal(sku.price);
                if (min == null || price.compareTo(min) < 0) min = price;
            }
            return min == null ? "0.00" : min.setScale(2).toPlainString();
        }

        int totalStock() {
            int total = 0;
            for (Sku sku : skus) total += sku.stockNum;
            return total;
        }

        /** The specification of that id, or null. */
        Sku sku(String propertyId) {
            for (Sku sku : skus) if (sku.propertyId.equals(propertyId)) return sku;
            return null;
        }

        /** The value names of a specification, e.g. "红色 L". */
        String skuText(Sku sku) {
            StringBuilder text = new StringBuilder();
            for (Property property : properties) {
                for (Value value : property.values) {
                    if (sku.ids.contains(value.proValueId)) {
                        if (text.length() > 0) text.append(' ');
                        text.append(value.proValue);
                    }
                }
            }
            return text.toString();
        }
    }

    List<Shop> shops = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Goods> goods = new ArrayList<>();

    static Catalog load() {
        return new Gson().fromJson(StubServer.resource("catalog.json"), Catalog.class);
    }

    Goods goods(String goodsId) {
        for (Goods item : goods) if (item.goodsId.equals(goodsId) && !item.offSale) return item;
        throw new StubServer.Fail(404, "商品不存在");
    }

    Shop shop(String shopsId) {
        for (Shop shop : shops) if (shop.shopsId.equals(shopsId)) return shop;
        throw new StubServer.Fail(404, "店铺不存在");
    }
}
