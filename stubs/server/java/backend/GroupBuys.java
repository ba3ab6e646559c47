/*
 * Stand-in backend (see StubServer): group buys, seeded from groupbuys.json. A user opens one on a
 * specification of a goods item that sells in groups; its size is the goods' groupBuyNumber and it
 * runs for a day. Paying an order that carries its assembleId joins it (Orders calls paid), up to
 * its size: full, it has succeeded; when its time runs out first, it has failed. A member may leave
 * an ongoing one, which closes the member's order. Share codes stand for group buys. Group buys
 * keep their own clock, which passTime moves on.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GroupBuys {
    private static final long RUN_MILLIS = 24 * 3600 * 1000L;

    static class Member {
        String memId, orderId;
        int num = 1;
    }

    static class GroupBuy {
        /** memId: who opened it. */
        String assembleId, goodsId, propertyId, memId;
        int size;
        /** Hours left when seeded; negative when its time has run out. */
        long hoursLeft;
        List<Member> members = new ArrayList<>();
        transient long endsAt;

        /** "0" ongoing, "1" succeeded (full), "2" failed (its time ran out first). */
        String status(long now) {
            if (members.size() >= size) return "1";
            return now < endsAt ? "0" : "2";
        }
    }

    List<GroupBuy> groupBuys = new ArrayList<>();
    private final transient Map<String, String> shareCodes = new HashMap<>();
    private transient long clockOffset;
    private transient StubServer server;

    static GroupBuys register(StubServer server) {
        GroupBuys data = new Gson().fromJson(StubServer.resource("groupbuys.json"), GroupBuys.class);
        data.server = server;
        for (GroupBuy groupBuy : data.groupBuys) {
            groupBuy.endsAt = data.now() + groupBuy.hoursLeft * 3600 * 1000;
            for (Member member : groupBuy.members) {
                for (Orders.Order order : server.orders.orders) if (order.orderId.equals(member.orderId)) order.assembleId = groupBuy.assembleId;
            }
        }
        data.routes(server);
        return data;
    }

    /** Moves the group buys' clock on, as if that much time had passed. */
    public void passTime(long millis) {
        synchronized (server.store) {
            clockOffset += millis;
        }
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private void routes(StubServer server) {
        server.route("POST", "groupbuy/open", call -> {
            Store.User user = call.user();
            Catalog.Goods goods = server.catalog.goods(call.required("goodsId", "商品信息有误"));
            if (goods.groupBuyNumber < 2) throw new Fail(400, "该商品暂不支持拼团");
            Catalog.Sku sku = goods.sku(call.required("goodsPropertyId", "请选择商品规格"));
            if (sku == null) throw new Fail(404, "商品规格不存在");
            GroupBuy groupBuy = new GroupBuy();
            groupBuy.assembleId = "t" + (groupBuys.size() + 1);
            groupBuy.goodsId = goods.goodsId;
            groupBuy.propertyId = sku.propertyId;
            groupBuy.memId = user.memId;
            groupBuy.size = goods.groupBuyNumber;
            groupBuy.endsAt = now() + RUN_MILLIS;
            groupBuys.add(groupBuy);
            Map<String, Object> opened = new LinkedHashMap<>();
            opened.put("assembleId", groupBuy.assembleId);
            return opened;
        });
        server.route("GET", "groupbuy", call -> detail(groupBuy(call.required("assembleId", "拼团信息有误"))));
        server.route("POST", "groupbuy/share", call -> {
            GroupBuy groupBuy = groupBuy(call.required("assembleId", "拼团信息有误"));
            for (Map.Entry<String, String> code : shareCodes.entrySet()) {
                if (code.getValue().equals(groupBuy.assembleId)) return share(code.getKey(), groupBuy.assembleId);
            }
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
            shareCodes.put(code, groupBuy.assembleId);
            return share(code, groupBuy.assembleId);
        });
        server.route("GET", "groupbuy/shareCode", call -> {
            String code = call.required("shareCode", "口令有误");
            if (!shareCodes.containsKey(code)) throw new Fail(404, "口令不存在或已失效");
            return share(code, shareCodes.get(code));
        });
        server.route("GET", "groupbuy/mine", call -> {
            Store.User user = call.user();
            List<Object> rows = new ArrayList<>();
            for (GroupBuy groupBuy : groupBuys) {
                Member member = member(groupBuy, user.memId);
                if (member != null && groupBuy.status(now()).equals(call.optional("assembleStatus"))) rows.add(mine(groupBuy, member));
            }
            return rows;
        });
        // A goods item as a cart line shows it: joining a group buy first checks it is still for sale.
        server.route("GET", "cart/goods", call -> {
            Catalog.Goods goods = server.catalog.goods(call.required("goodsId", "商品信息有误"));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("goodsId", goods.goodsId);
            line.put("goodsName", goods.goodsName);
            line.put("isInvalid", goods.totalStock() == 0 ? "1" : "0");
            Map<String, Object> shop = new LinkedHashMap<>();
            shop.put("shopsId", goods.shopsId);
            shop.put("shopsName", server.catalog.shop(goods.shopsId).shopsName);
            shop.put("cartGoodsDtos", Collections.singletonList(line));
            return shop;
        });
        server.route("POST", "groupbuy/cancel", call -> {
            Store.User user = call.user();
            GroupBuy groupBuy = groupBuy(call.required("assembleId", "拼团信息有误"));
            Member member = member(groupBuy, user.memId);
            if (member == null) throw new Fail(400, "您未参加该拼团");
            if (!"0".equals(groupBuy.status(now()))) throw new Fail(400, "拼团已结束，无法取消");
            groupBuy.members.remove(member);
            for (Orders.Order order : server.orders.orders) if (order.orderId.equals(member.orderId)) server.orders.close(order, "取消拼团");
            return null;
        });
    }

    /** For Orders: an order that names the group buy is previewed or submitted. */
    void checkJoinable(String assembleId, String goodsId) {
        GroupBuy groupBuy = groupBuy(assembleId);
        if (!groupBuy.goodsId.equals(goodsId)) throw new Fail(400, "商品与拼团不符");
        if (!"0".equals(groupBuy.status(now()))) throw new Fail(400, "该拼团已结束，无法参团");
    }

    /** For Orders: the order was paid; its user joins its group buy, if that is still ongoing. */
    void paid(Orders.Order order) {
        if (order.assembleId == null || order.assembleId.isEmpty()) return;
        GroupBuy groupBuy = groupBuy(order.assembleId);
        if (!"0".equals(groupBuy.status(now())) || member(groupBuy, order.memId) != null) return;
        Member member = new Member();
        member.memId = order.memId;
        member.orderId = order.orderId;
        member.num = 0;
        for (Orders.Line line : order.goods) member.num += line.amount;
        groupBuy.members.add(member);
    }

    private GroupBuy groupBuy(String assembleId) {
        for (GroupBuy groupBuy : groupBuys) if (groupBuy.assembleId.equals(assembleId)) return groupBuy;
        throw new Fail(404, "拼团不存在");
    }

    private static Member member(GroupBuy groupBuy, String memId) {
        for (Member member : groupBuy.members) if (member.memId.equals(memId)) return member;
        return null;
    }

    /** The goods fields that a detail and a row of my group buys both show. */
    private Map<String, Object> goodsView(GroupBuy groupBuy) {
        Catalog.Goods goods = server.catalog.goods(groupBuy.goodsId);
        Catalog.Sku sku = goods.sku(groupBuy.propertyId);
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("assembleStatus", groupBuy.status(now()));
        view.put("goodsId", goods.goodsId);
        view.put("goodsName", goods.goodsName);
        view.put("goodsPic", sku.picUrl == null || sku.picUrl.isEmpty() ? goods.onePic : sku.picUrl);
        view.put("skuParam", goods.skuText(sku));
        view.put("skuPrice", sku.groupBuyPrice);
        return view;
    }

    private Map<String, Object> detail(GroupBuy groupBuy) {
        Map<String, Object> view = goodsView(groupBuy);
        Catalog.Goods goods = server.catalog.goods(groupBuy.goodsId);
        Catalog.Sku sku = goods.sku(groupBuy.propertyId);
        view.put("shopsId", goods.shopsId);
        view.put("shopsName", server.catalog.shop(goods.shopsId).shopsName);
        view.put("goodsPrice", sku.price);
        view.put("assemblePrice", sku.groupBuyPrice);
        view.put("surplusNum", Math.max(0, groupBuy.size - groupBuy.members.size()));
        view.put("endTime", "0".equals(view.get("assembleStatus")) ? (groupBuy.endsAt - now()) / 1000 : 0);
        List<Object> portraits = new ArrayList<>();
        for (Member member : groupBuy.members) {
            Map<String, Object> portrait = new LinkedHashMap<>();
            portrait.put("joinId", member.memId);
            for (Store.User user : server.store.users) if (user.memId.equals(member.memId)) portrait.put("joinPortrait", user.memPortrait);
            portrait.put("isTroupe", member.memId.equals(groupBuy.memId));
            portraits.add(portrait);
        }
        view.put("joinPortraits", portraits);
        return view;
    }

    private Map<String, Object> mine(GroupBuy groupBuy, Member member) {
        Map<String, Object> view = goodsView(groupBuy);
        Catalog.Goods goods = server.catalog.goods(groupBuy.goodsId);
        view.put("assembleId", groupBuy.assembleId);
        view.put("orderId", member.orderId);
        view.put("goodsPropertyId", groupBuy.propertyId);
        view.put("shopId", goods.shopsId);
        view.put("shopName", server.catalog.shop(goods.shopsId).shopsName);
        view.put("goodsNum", String.valueOf(member.num));
        return view;
    }

    private static Map<String, Object> share(String code, String assembleId) {
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("shareCode", code);
        share.put("assembleId", assembleId);
        return share;
    }
}
