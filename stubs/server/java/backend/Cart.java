/*
 * Stand-in backend (see StubServer): the users' cart lines, which adding to the cart fills (see
 * Browse) and the cart operations read and change, seeded from cart.json. A line shows the price
 * and stock of its specification in the catalogue; goods taken off sale show as invalid.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cart {
    /** One goods specification in a user's cart. */
    public static class Line {
        public String cartId;
        public String memId;
        public String goodsId;
        public String propertyId;
        public int buyNum;
    }

    final List<Line> lines = new ArrayList<>();
    private int nextId = 1;

    /** The user's lines, oldest first. */
    public List<Line> lines(String memId) {
        List<Line> result = new ArrayList<>();
        for (Line line : lines) if (line.memId.equals(memId)) result.add(line);
        return result;
    }

    /** The user's line of that specification, or null. */
    public Line line(String memId, String goodsId, String propertyId) {
        for (Line line : lines(memId)) {
            if (line.goodsId.equals(goodsId) && line.propertyId.equals(propertyId)) return line;
        }
        return null;
    }

    /** Adds the number to the user's line of that specification, opening the line if need be. */
    public Line add(String memId, String goodsId, String propertyId, int num) {
        Line line = line(memId, goodsId, propertyId);
        if (line == null) {
            line = new Line();
            line.cartId = "cart" + nextId++;
            line.memId = memId;
            line.goodsId = goodsId;
            line.propertyId = propertyId;
            lines.add(line);
        }
        line.buyNum += num;
        return line;
    }

    /** Seeds the lines and answers the cart operations. */
    void register(StubServer server) {
        for (Line line : new Gson().fromJson(StubServer.resource("cart.json"), Line[].class)) {
            add(line.memId, line.goodsId, line.propertyId, line.buyNum);
        }
        Catalog catalog = server.catalog;
        server.route("GET", "cart", call -> view(catalog, call.user()));
        server.route("POST", "cart/num", call -> {
            Line line = own(call);
            line.buyNum = checked(catalog, line.goodsId, line.propertyId, call.required("buyNum", "请选择购买数量"));
            return null;
        });
        server.route("POST", "cart/update", call -> {
            Line line = own(call);
            String propertyId = call.required("propertyId", "请选择商品规格");
            int num = checked(catalog, line.goodsId, propertyId, call.required("buyNum", "请选择购买数量"));
            // A specification that has its own line already: the two lines become one.
            Line same = line(line.memId, line.goodsId, propertyId);
            if (same != null && same != line) {
                num = checked(catalog, line.goodsId, propertyId, String.valueOf(num + same.buyNum));
                lines.remove(same);
            }
            line.propertyId = propertyId;
            line.buyNum = num;
            return null;
        });
        server.route("POST", "cart/delete", call -> {
            String memId = call.user().memId;
            List<String> ids = Arrays.asList(call.required("cartIds", "请选择商品").split(","));
            lines.removeIf(line -> line.memId.equals(memId) && ids.contains(line.cartId));
            return null;
        });
    }

    /** The caller's line that cartId names. */
    private Line own(StubServer.Call call) {
        String memId = call.user().memId;
        String cartId = call.required("cartId", "购物车信息有误");
        for (Line line : lines(memId)) if (line.cartId.equals(cartId)) return line;
        throw new Fail(404, "购物车商品不存在");
    }

    /** The number, if the goods is on sale and its specification has that many in stock. */
    private static int checked(Catalog catalog, String goodsId, String propertyId, String buyNum) {
        Catalog.Sku sku = catalog.goods(goodsId).sku(propertyId);
        if (sku == null) throw new Fail(404, "商品规格不存在");
        int num;
        try {
            num = Integer.parseInt(buyNum);
        } catch (NumberFormatException e) {
            throw new Fail(400, "购买数量有误");
        }
        if (num < 1) throw new Fail(400, "购买数量有误");
        if (num > sku.stockNum) throw new Fail(400, "库存不足");
        return num;
    }

    /** The user's lines by shop, each with its specification's values, price and stock. */
    private List<Object> view(Catalog catalog, Store.User user) {
        Map<String, List<Object>> byShop = new LinkedHashMap<>();
        for (Line line : lines(user.memId)) {
            Catalog.Goods goods = null;
            for (Catalog.Goods item : catalog.goods) if (item.goodsId.equals(line.goodsId)) goods = item;
            Catalog.Sku sku = goods.sku(line.propertyId);
            Map<String, Object> property = new LinkedHashMap<>();
            property.put("propertyId", sku.propertyId);
            property.put("picUrl", sku.picUrl);
            property.put("stockNum", sku.stockNum);
            property.put("proPrice", sku.price);
            int n = 0;
            for (Catalog.Property group : goods.properties) {
                for (Catalog.Value value : group.values) if (sku.ids.contains(value.proValueId)) property.put("proValue" + ++n, value.proValue);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cartId", line.cartId);
            item.put("goodsId", goods.goodsId);
            item.put("goodsName", goods.goodsName);
            item.put("picUrl", goods.onePic);
            item.put("buyNum", line.buyNum);
            item.put("isInvalid", goods.offSale ? "1" : "0");
            item.put("goodsPrice", sku.price);
            item.put("tgoodsProperty", property);
            byShop.computeIfAbsent(goods.shopsId, id -> new ArrayList<>()).add(item);
        }
        List<Object> shops = new ArrayList<>();
        for (Map.Entry<String, List<Object>> entry : byShop.entrySet()) {
            Map<String, Object> shop = new LinkedHashMap<>();
            shop.put("shopsId", entry.getKey());
            shop.put("shopsName", catalog.shop(entry.getKey()).shopsName);
            shop.put("cartGoodsDtos", entry.getValue());
            shops.add(shop);
        }
        return shops;
    }
}
