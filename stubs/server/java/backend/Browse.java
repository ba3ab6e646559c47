/*
 * Stand-in backend (see StubServer): browsing the catalogue — goods lists, a goods item's detail,
 * specifications and evaluations, shop pages — and adding goods to the cart. Evaluations are
 * seeded from browse.json.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Browse {
    /** A seeded evaluation of one specification of a goods item. */
    static class Evaluation {
        String goodsId;
        String propertyId;
        String comPerson;
        String comGrade;
        String comTime;
        String comContent;
        String commentPictures;
        String comReply;
        /** Of one written in the app (MyOrders): the member, the order and its goods line. */
        String memId, orderId, goodsPic, goodsName, goodsProperties, goodsPrice, amount;
    }

    List<Evaluation> evaluations = new ArrayList<>();

    static Browse register(StubServer server) {
        Catalog catalog = server.catalog;
        Browse data = new Gson().fromJson(StubServer.resource("browse.json"), Browse.class);
        server.route("POST", "goods/list", call -> {
            String keyword = call.optional("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Catalog.Goods goods : catalog.goods) {
                if (keyword != null && !goods.goodsName.contains(keyword)) continue;
                if (!inCategory(catalog, goods, call.optional("type"))) continue;
                if (!inCategory(catalog, goods, call.optional("uniqueFeatureId"))) continue;
                Map<String, Object> rebate = server.home.rebate(goods.goodsId);
                if ("1".equals(call.optional("isDistribute")) && rebate == null) continue;
                if ("1".equals(call.optional("groupBuy")) && goods.groupBuyNumber < 2) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                if (rebate != null) row.putAll(rebate);
                row.put("distributeMaxMoney", goods.distributeMaxMoney);
                row.put("onePic", goods.onePic);
                row.put("isPayForFake", goods.isPayForFake);
                row.put("goods", listGoods(catalog, goods));
                rows.add(row);
            }
            return page(call, rows);
        });
        server.route("GET", "goods/detail", call -> {
            Catalog.Goods goods = catalog.goods(call.required("goodsId", "商品信息有误"));
            Map<String, Object> detail = listGoods(catalog, goods);
            detail.put("onePic", goods.onePic);
            detail.put("pics", goods.pics);
            detail.put("isPayForFake", goods.isPayForFake);
            detail.put("maxPrice", maxPrice(goods));
            detail.put("stockNum", goods.totalStock());
            detail.put("isCollect", server.offers.collected(call, "goods", goods.goodsId));
            return detail;
        });
        server.route("GET", "goods/property", call -> property(catalog.goods(call.required("goodsId", "商品信息有误"))));
        server.route("POST", "goods/evaluates", call -> {
            String memberId = call.optional("memberId");
            if (memberId != null && !memberId.isEmpty()) return page(call, MyOrders.mine(call.user(), memberId, data.evaluations));
            Catalog.Goods goods = catalog.goods(call.required("goodsId", "商品信息有误"));
            Catalog.Shop shop = catalog.shop(goods.shopsId);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Evaluation evaluation : data.evaluations) {
                if (!evaluation.goodsId.equals(goods.goodsId)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("headPic", "");
                row.put("comPerson", evaluation.comPerson);
                row.put("comGrade", evaluation.comGrade);
                row.put("goodsProperties", goods.skuText(goods.sku(evaluation.propertyId)));
                row.put("comTime", evaluation.comTime);
                row.put("comContent", evaluation.comContent);
                row.put("commentPictures", evaluation.commentPictures);
                row.put("comReply", evaluation.comReply);
                row.put("shopPortrait", shop.shopsPortrait);
                row.put("shopName", shop.shopsName);
                rows.add(row);
            }
            return page(call, rows);
        });
        server.route("POST", "shop", call -> {
            Catalog.Shop shop = catalog.shop(call.required("shopId", "店铺信息有误"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Catalog.Goods goods : catalog.goods) {
                if (!goods.shopsId.equals(shop.shopsId)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("goodsId", goods.goodsId);
                row.put("goodsName", goods.goodsName);
                row.put("goodsPic", goods.onePic);
                row.put("minPrice", goods.minPrice());
                row.put("goodsPrice1", goods.goodsPrice1);
                rows.add(row);
            }
            Map<String, Object> page = page(call, rows);
            page.put("shopsId", shop.shopsId);
            page.put("shopsName", shop.shopsName);
            page.put("shopsPortrait", shop.shopsPortrait);
            page.put("isCollect", server.offers.collected(call, "shops", shop.shopsId));
            return page;
        });
        server.route("GET", "shop/info", call -> {
            Catalog.Shop shop = catalog.shop(call.required("shopId", "店铺信息有误"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("shopsName", shop.shopsName);
            info.put("shopsPortrait", shop.shopsPortrait);
            return info;
        });
        server.route("POST", "cart/add", call -> {
            Store.User user = call.user();
            Catalog.Goods goods = catalog.goods(call.required("goodsId", "商品信息有误"));
            Catalog.Sku sku = goods.sku(call.required("propertyId", "请选择商品规格"));
            if (sku == null) throw new Fail(400, "商品规格不存在");
            int num = number(call.required("buyNum", "请选择购买数量"), "购买数量有误");
            if (num < 1) throw new Fail(400, "购买数量有误");
            Cart.Line line = server.cart.line(user.memId, goods.goodsId, sku.propertyId);
            if ((line == null ? 0 : line.buyNum) + num > sku.stockNum) throw new Fail(400, "库存不足");
            server.cart.add(user.memId, goods.goodsId, sku.propertyId, num);
            return null;
        });
        return data;
    }

    /** The goods fields a goods list shows, with its shop. */
    private static Map<String, Object> listGoods(Catalog catalog, Catalog.Goods goods) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("goodsId", goods.goodsId);
        item.put("goodsName", goods.goodsName);
        item.put("minPrice", goods.minPrice());
        item.put("goodsPrice1", goods.goodsPrice1);
        item.put("groupBuyPrice", goods.skus.stream().map(sku -> new BigDecimal(sku.groupBuyPrice)).min(BigDecimal::compareTo).map(BigDecimal::toPlainString).orElse(null));
        item.put("isFreeShipping", goods.isFreeShipping);
        item.put("isSevenDay", goods.isSevenDay);
        item.put("shopId", goods.shopsId);
        item.put("shopName", catalog.shop(goods.shopsId).shopsName);
        return item;
    }

    /** The specifications, each value with the ids of its combinations, prices and stock. */
    private static Map<String, Object> property(Catalog.Goods goods) {
        List<Map<String, Object>> proDto = new ArrayList<>();
        for (Catalog.Property property : goods.properties) {
            List<Map<String, Object>> values = new ArrayList<>();
            for (Catalog.Value value : property.values) {
                Map<String, Object> child = new LinkedHashMap<>();
                child.put("proValue", value.proValue);
                child.put("proValueId", value.proValueId);
                values.add(child);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("proName", property.proName);
            group.put("valueDto", values);
            proDto.add(group);
        }
        List<Map<String, Object>> skus = new ArrayList<>();
        for (Catalog.Sku sku : goods.skus) {
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("propertyId", sku.propertyId);
            dto.put("ids", sku.ids);
            dto.put("price", sku.price);
            dto.put("groupBuyPrice", sku.groupBuyPrice);
            dto.put("stockNum", sku.stockNum);
            dto.put("groupBuyNumber", goods.groupBuyNumber);
            dto.put("picUrl", sku.picUrl);
            dto.put("exchangePrice", goods.exchangePrice);
            dto.put("exchangeIntegral", goods.exchangeIntegral);
            skus.add(dto);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("proDto", proDto.isEmpty() ? null : proDto);
        bean.put("goodsSpecsStockPriceDtos", skus);
        bean.put("goodsPic", goods.onePic);
        bean.put("proPrice", goods.minPrice());
        bean.put("totalStockNum", goods.totalStock());
        bean.put("groupBuyNumber", goods.groupBuyNumber);
        bean.put("exchangePrice", goods.exchangePrice);
        bean.put("exchangeIntegral", goods.exchangeIntegral);
        // Without specifications the goods has one combination, which stands for the goods.
        bean.put("proId", goods.properties.isEmpty() && goods.skus.size() == 1 ? goods.skus.get(0).propertyId : null);
        return bean;
    }

    private static String maxPrice(Catalog.Goods goods) {
        BigDecimal max = null;
        for (Catalog.Sku sku : goods.skus) {
            BigDecimal price = new BigDecimal(sku.price);
            if (max == null || price.compareTo(max) > 0) max = price;
        }
        return max == null ? "0.00" : max.setScale(2).toPlainString();
    }

    /** True when no category is asked for, or the goods sits in it or one of its sub-categories. */
    private static boolean inCategory(Catalog catalog, Catalog.Goods goods, String categoryId) {
        if (categoryId == null || categoryId.isEmpty()) return true;
        for (String id = goods.typeId; id != null; ) {
            if (id.equals(categoryId)) return true;
            String parent = null;
            for (Catalog.Category category : catalog.categories) if (category.id.equals(id)) parent = category.parentId;
            id = parent;
        }
        return false;
    }

    /** The page the call asks for (page from 1, limit rows), with the total. */
    static Map<String, Object> page(StubServer.Call call, List<Map<String, Object>> rows) {
        String pageText = call.optional("page");
        String limitText = call.optional("limit");
        int page = pageText == null ? 1 : number(pageText, "分页参数有误");
        int limit = limitText == null ? 10 : number(limitText, "分页参数有误");
        if (page < 1 || limit < 1) throw new Fail(400, "分页参数有误");
        int from = Math.min(rows.size(), (page - 1) * limit);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", rows.size());
        result.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit))));
        return result;
    }

    private static int number(String text, String msg) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Fail(400, msg);
        }
    }
}
