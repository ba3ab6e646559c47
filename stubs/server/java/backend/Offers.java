/*
 * Stand-in backend (see StubServer): what each member keeps while browsing — the goods and shops
 * collected, the coupons that shops offer (seeded from home.json) with the member's receipts (each
 * received coupon becomes one of the member's own, as Orders.coupons keeps them), and
 * the goods shared (one record a share, for the daily credit task of sharing goods).
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class Offers {
    static class Coupon {
        String id;
        String shopId;
        /** Set for a goods coupon (type "1"); a shop coupon (type "2") has none. */
        String goodsId;
        String type;
        String name;
        String amount;
        String threshold;
        String startime;
        String endtime;
        /** How many one member may receive; "-1": no limit. */
        String memberReceiveLimit;
        int stock;
    }

    List<Coupon> coupons = new ArrayList<>();
    /** memId → "goods" or "shops" → the ids collected, oldest first. */
    private final transient Map<String, Map<String, LinkedHashSet<String>>> collections = new HashMap<>();
    /** memId → couponId → how many received. */
    private final transient Map<String, Map<String, Integer>> received = new HashMap<>();
    private transient StubServer server;
    /** memId → the day of each share. */
    private final transient Map<String, List<LocalDate>> shares = new HashMap<>();

    void register(StubServer server) {
        Catalog catalog = server.catalog;
        this.server = server;
        coupons = new Gson().fromJson(StubServer.resource("home.json"), Offers.class).coupons;
        // Collects the goods or shop named, then answers the member's collection of that kind
        // (page and limit from the request); without a goods or shop it only answers the page.
        server.route("POST", "collection/add", call -> {
            Store.User user = call.user();
            String kind = kind(call);
            String id = id(catalog, call, kind);
            if (id != null && !ids(user.memId, kind).add(id)) {
                throw new Fail(400, kind.equals("goods") ? "您已收藏过该商品" : "您已收藏过该店铺");
            }
            List<String> ids = new ArrayList<>(ids(user.memId, kind));
            Collections.reverse(ids);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String each : ids) {
                Map<String, Object> row = new LinkedHashMap<>();
                if (kind.equals("goods")) {
                    Catalog.Goods goods = catalog.goods(each);
                    row.put("goodsId", goods.goodsId);
                    row.put("goodsName", goods.goodsName);
                    row.put("goodsPrice", goods.minPrice());
                    row.put("goodsPic", goods.onePic);
                    row.put("collStatus", "0");
                } else {
                    Catalog.Shop shop = catalog.shop(each);
                    row.put("shopsId", shop.shopsId);
                    row.put("shopsName", shop.shopsName);
                    row.put("shopsPic", shop.shopsPortrait);
                }
                rows.add(row);
            }
            return Browse.page(call, rows);
        });
        server.route("POST", "collection/remove", call -> {
            Store.User user = call.user();
            String kind = kind(call);
            String id = id(catalog, call, kind);
            if (id == null || !ids(user.memId, kind).remove(id)) throw new Fail(400, "尚未收藏");
            return null;
        });
        // The coupons of a shop (shopId), or those a goods may use: its own and its shop's (goodsId).
        server.route("POST", "coupon/shop", call -> {
            String goodsId = call.optional("goodsId");
            String shopId = empty(goodsId) ? call.required("shopId", "店铺信息有误") : catalog.goods(goodsId).shopsId;
            Store.User user = server.store.userByToken(call.token);
            List<JsonObject> rows = new ArrayList<>();
            for (Coupon coupon : coupons) {
                if (!coupon.shopId.equals(shopId) || (coupon.goodsId != null && !coupon.goodsId.equals(goodsId))) continue;
                int count = user == null ? 0 : receipts(user.memId).getOrDefault(coupon.id, 0);
                JsonObject row = server.gson.toJsonTree(coupon).getAsJsonObject();
                row.addProperty("shopName", catalog.shop(coupon.shopId).shopsName);
                row.addProperty("memberReceiveTotalCount", String.valueOf(count));
                row.addProperty("receiveStatus", count > 0 ? "已领取" : coupon.stock > 0 ? "未领取" : "已领完");
                rows.add(row);
            }
            return rows;
        });
        server.route("POST", "credit/detail", call -> {
            shares.computeIfAbsent(call.user().memId, k -> new ArrayList<>()).add(LocalDate.now());
            return null;
        });
    }

    /** Receives a coupon that a shop offers (false: no shop offers it); "coupon/receive" is Credits'. */
    boolean receive(Store.User user, String couponId) {
        Coupon coupon = null;
        for (Coupon each : coupons) if (each.id.equals(couponId)) coupon = each;
        if (coupon == null) return false;
        int count = receipts(user.memId).getOrDefault(couponId, 0);
        if (!"-1".equals(coupon.memberReceiveLimit) && count >= Integer.parseInt(coupon.memberReceiveLimit)) {
            throw new Fail(400, "您已领取过该优惠券");
        }
        if (coupon.stock <= 0) throw new Fail(400, "优惠券已领完");
        coupon.stock--;
        receipts(user.memId).put(couponId, count + 1);
        // The member's own coupon, unused, as Credits gives one for an exchange code.
        Orders.Coupon mine = new Orders.Coupon();
        mine.id = couponId + "-" + user.memId + "-" + (count + 1);
        mine.memId = user.memId;
        mine.shopsId = coupon.shopId;
        mine.shopName = server.catalog.shop(coupon.shopId).shopsName;
        mine.name = coupon.name;
        mine.amount = coupon.amount;
        mine.threshold = empty(coupon.threshold) ? "0" : coupon.threshold;
        mine.startime = coupon.startime;
        mine.endtime = coupon.endtime;
        server.orders.coupons.add(mine);
        return true;
    }

    /** True when the caller is logged in and has collected the goods or shop ("goods" / "shops"). */
    boolean collected(StubServer.Call call, String kind, String id) {
        Store.User user = server.store.userByToken(call.token);
        return user != null && ids(user.memId, kind).contains(id);
    }

    /** How many goods the member shared on the day. */
    public int shares(String memId, LocalDate day) {
        return Collections.frequency(shares.getOrDefault(memId, Collections.emptyList()), day);
    }

    /** The coupons the member received, by id, with how many of each. */
    public Map<String, Integer> receipts(String memId) {
        return received.computeIfAbsent(memId, k -> new LinkedHashMap<>());
    }

    private LinkedHashSet<String> ids(String memId, String kind) {
        return collections.computeIfAbsent(memId, k -> new HashMap<>()).computeIfAbsent(kind, k -> new LinkedHashSet<>());
    }

    /** "goods" for a goodsId or type "1" (the default), "shops" for a shopId or type "2". */
    private static String kind(StubServer.Call call) {
        if (!empty(call.optional("goodsId"))) return "goods";
        return !empty(call.optional("shopId")) || "2".equals(call.optional("type")) ? "shops" : "goods";
    }

    /** The goods or shop the request names, checked against the catalogue; null when it names none. */
    private static String id(Catalog catalog, StubServer.Call call, String kind) {
        String id = call.optional(kind.equals("goods") ? "goodsId" : "shopId");
        if (empty(id)) return null;
        return kind.equals("goods") ? catalog.goods(id).goodsId : catalog.shop(id).shopsId;
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
