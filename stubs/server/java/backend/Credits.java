/*
 * Stand-in backend (see StubServer): coupons and credit points, seeded from credits.json.
 * Coupon kinds (amount, threshold, days of validity, how many one member may take, the points a
 * kind costs in the points shop); exchange codes, each usable once; the coupons a member takes go
 * to the member's coupons that checkout uses (Orders.coupons): unused, used, or expired once their
 * end date has passed. Points: the balance is the sum of the member's history; a sign-in once a
 * day (its streak of up to 7 days sets the points); the daily tasks are read from the member's
 * orders, shares (those that Offers records) and evaluations of the day; exchanges take points.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Credits {
    /** The points of the 1st to the 7th day of a sign-in streak. */
    private static final int[] SIGN_IN_POINTS = {10, 8, 6, 18, 8, 6, 58};

    static class Kind {
        String id, name, amount, threshold, shopsId, shopName, integralNumber, desc;
        int days, limit;
    }

    static class Code {
        String code, kind;
        boolean used;
    }

    /** integralType "0" earned, "1" spent, "2" expired. */
    static class Entry {
        String memId, integralRemarks, createTime, integralType;
        int integralNum;
    }

    List<Kind> kinds = new ArrayList<>();
    List<Code> codes = new ArrayList<>();
    List<Orders.Coupon> coupons = new ArrayList<>();
    List<Entry> history = new ArrayList<>();
    /** The kind of each coupon taken here, by coupon id. */
    private final transient Map<String, String> kindOf = new HashMap<>();
    /** Per member: the day of the last sign-in and the streak it ended. */
    private final transient Map<String, LocalDate> lastSignIn = new HashMap<>();
    private final transient Map<String, Integer> streak = new HashMap<>();
    /** Shares, by member id + "/" + day. */
    private transient StubServer server;
    private transient int nextId = 1;

    static Credits register(StubServer server) {
        Credits credits = new Gson().fromJson(StubServer.resource("credits.json"), Credits.class);
        credits.server = server;
        server.orders.coupons.addAll(credits.coupons);
        credits.routes(server);
        return credits;
    }

    static boolean expired(Orders.Coupon coupon) {
        return coupon.endtime != null && coupon.endtime.compareTo(LocalDate.now().toString()) < 0;
    }

    private void routes(StubServer server) {
        server.route("POST", "coupon/list", call -> {
            Store.User user = call.user();
            String status = call.required("status", "状态有误");
            List<Object> views = new ArrayList<>();
            for (Orders.Coupon coupon : server.orders.coupons) {
                if (coupon.memId.equals(user.memId) && status.equals(status(coupon))) views.add(0, couponView(coupon));
            }
            return views;
        });
        server.route("POST", "coupon/exchangeCode", call -> {
            Store.User user = call.user();
            String text = call.required("couponCode", "请输入兑换码");
            for (Code code : codes) {
                if (!code.code.equalsIgnoreCase(text)) continue;
                if (code.used) throw new Fail(400, "该兑换码已被使用");
                code.used = true;
                give(user, kind(code.kind));
                return null;
            }
            throw new Fail(404, "兑换码不存在");
        });
        server.route("POST", "coupon/receive", call -> {
            Store.User user = call.user();
            String couponId = call.required("couponId", "优惠券信息有误");
            if (server.offers.receive(user, couponId)) return null;
            Kind kind = kind(couponId);
            int taken = 0;
            for (Orders.Coupon coupon : server.orders.coupons) {
                if (coupon.memId.equals(user.memId) && kind.id.equals(kindOf.get(coupon.id))) taken++;
            }
            if (kind.limit != -1 && taken >= kind.limit) throw new Fail(400, "该优惠券已超过领取次数");
            give(user, kind);
            return null;
        });
        server.route("GET", "credit/signIn", call -> {
            Store.User user = call.user();
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("integralNum", String.valueOf(balance(user)));
            view.put("signInDayNum", String.valueOf(currentStreak(user)));
            view.put("signInFlag", LocalDate.now().equals(lastSignIn.get(user.memId)));
            return view;
        });
        // The client proposes the points; the streak decides them here.
        server.route("POST", "credit/give", call -> {
            Store.User user = call.user();
            LocalDate today = LocalDate.now();
            if (today.equals(lastSignIn.get(user.memId))) throw new Fail(400, "今天已经签到过了");
            int day = currentStreak(user) % 7 + 1;
            lastSignIn.put(user.memId, today);
            streak.put(user.memId, day);
            add(user.memId, "签到", "0", SIGN_IN_POINTS[day - 1]);
            return null;
        });
        server.route("GET", "credit/tasks", call -> {
            Store.User user = call.user();
            String today = LocalDate.now().toString();
            boolean ordered = false, evaluated = false;
            for (Orders.Order order : server.orders.orders) {
                ordered |= order.memId.equals(user.memId) && order.orderTime != null && order.orderTime.startsWith(today);
            }
            for (Browse.Evaluation evaluation : server.browse.evaluations) {
                evaluated |= user.memId.equals(evaluation.memId) && evaluation.comTime.startsWith(today);
            }
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("placeOrder", ordered);
            view.put("shareGoods", Math.min(5, server.offers.shares(user.memId, LocalDate.now())));
            view.put("evaluateGoods", evaluated);
            return view;
        });
        server.route("POST", "credit/details", call -> {
            Store.User user = call.user();
            List<Entry> mine = new ArrayList<>();
            for (Entry entry : history) if (entry.memId.equals(user.memId)) mine.add(0, entry);
            int limit = Integer.parseInt(call.required("limit", "分页参数有误"));
            int from = Math.min(mine.size(), (Integer.parseInt(call.required("page", "分页参数有误")) - 1) * limit);
            List<Object> rows = new ArrayList<>();
            for (Entry entry : mine.subList(from, Math.min(mine.size(), from + limit))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("integralRemarks", entry.integralRemarks);
                row.put("createTime", entry.createTime);
                row.put("integralType", entry.integralType);
                row.put("integralNum", String.valueOf(entry.integralNum));
                rows.add(row);
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("total", mine.size());
            page.put("list", rows);
            return page;
        });
        server.route("POST", "credit/shop", call -> {
            Store.User user = call.user();
            List<Object> coupons = new ArrayList<>();
            for (Kind kind : kinds) if (kind.integralNumber != null) coupons.add(shopCoupon(kind));
            List<Object> goods = new ArrayList<>();
            for (Catalog.Goods item : server.catalog.goods) {
                if (item.exchangeIntegral == null) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("goodsId", item.goodsId);
                row.put("goodsName", item.goodsName);
                row.put("goodsPicture", item.onePic);
                row.put("exchangePrice", item.exchangePrice);
                row.put("exchangeIntegral", item.exchangeIntegral);
                row.put("goodsPrice1", item.minPrice());
                goods.add(row);
            }
            Map<String, Object> shop = new LinkedHashMap<>();
            shop.put("integralNum", String.valueOf(balance(user)));
            shop.put("couponsInfoResult", coupons);
            shop.put("pageInfoResult", goods);
            return shop;
        });
        server.route("GET", "credit/coupon", call -> {
            call.user();
            return shopCoupon(shopKind(call.required("couponCategoryId", "优惠券信息有误")));
        });
        server.route("POST", "credit/exchange", call -> {
            Store.User user = call.user();
            Kind kind = shopKind(call.required("couponCategoryId", "优惠券信息有误"));
            String numberText = call.optional("number");
            int number = numberText == null ? 1 : Integer.parseInt(numberText);
            if (number < 1) throw new Fail(400, "兑换数量有误");
            spend(user, Integer.parseInt(kind.integralNumber) * number, "兑换优惠券：" + kind.name);
            for (int i = 0; i < number; i++) give(user, kind);
            return null;
        });
    }

    /** Takes the points from the member, or refuses when the balance is short. */
    void spend(Store.User user, int points, String remarks) {
        if (balance(user) < points) throw new Fail(400, "积分不足");
        if (points > 0) add(user.memId, remarks, "1", points);
    }

    private int balance(Store.User user) {
        int balance = 0;
        for (Entry entry : history) {
            if (entry.memId.equals(user.memId)) balance += "0".equals(entry.integralType) ? entry.integralNum : -entry.integralNum;
        }
        return balance;
    }

    /** The streak that a sign-in today or yesterday keeps; 0 once a day was missed. */
    private int currentStreak(Store.User user) {
        LocalDate last = lastSignIn.get(user.memId);
        return last != null && !last.isBefore(LocalDate.now().minusDays(1)) ? streak.get(user.memId) : 0;
    }

    /** Gives back the points of a closed exchange order. */
    void refund(Orders.Order order) {
        add(order.memId, "订单关闭，退回积分", "0", Integer.parseInt(order.integralNum));
    }

    private void add(String memId, String remarks, String type, int points) {
        Entry entry = new Entry();
        entry.memId = memId;
        entry.integralRemarks = remarks;
        entry.createTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        entry.integralType = type;
        entry.integralNum = points;
        history.add(entry);
    }

    private void give(Store.User user, Kind kind) {
        Orders.Coupon coupon = new Orders.Coupon();
        coupon.id = "k" + nextId++;
        coupon.memId = user.memId;
        coupon.shopsId = kind.shopsId;
        coupon.shopName = kind.shopName;
        coupon.name = kind.name;
        coupon.amount = kind.amount;
        coupon.threshold = kind.threshold;
        coupon.startime = LocalDate.now().toString();
        coupon.endtime = LocalDate.now().plusDays(kind.days).toString();
        server.orders.coupons.add(coupon);
        kindOf.put(coupon.id, kind.id);
    }

    private Kind kind(String id) {
        for (Kind kind : kinds) if (kind.id.equals(id)) return kind;
        throw new Fail(404, "优惠券不存在");
    }

    private Kind shopKind(String id) {
        Kind kind = kind(id);
        if (kind.integralNumber == null) throw new Fail(404, "该优惠券不在积分商城中");
        return kind;
    }

    /** "2" unused, "3" used, "4" expired. */
    private static String status(Orders.Coupon coupon) {
        return coupon.used ? "3" : expired(coupon) ? "4" : "2";
    }

    private static Map<String, Object> couponView(Orders.Coupon coupon) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", coupon.id);
        view.put("flag", "1");
        view.put("name", coupon.name);
        view.put("amount", coupon.amount);
        view.put("threshold", coupon.threshold);
        view.put("status", Integer.parseInt(status(coupon)));
        view.put("shopName", coupon.shopName);
        view.put("startime", coupon.startime);
        view.put("endtime", coupon.endtime);
        return view;
    }

    private static Map<String, Object> shopCoupon(Kind kind) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("couponCategoryId", kind.id);
        view.put("couponCategoryGoodsId", kind.id);
        view.put("couponName", kind.name);
        view.put("couponDetailDesc", kind.desc);
        view.put("integralNumber", kind.integralNumber);
        view.put("integralDetailPicture", "");
        return view;
    }
}
