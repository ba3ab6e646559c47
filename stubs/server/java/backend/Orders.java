/*
 * Stand-in backend (see StubServer): the user's addresses, checkout (order preview and submit,
 * shop and platform coupons), payment, and orders (detail, cancel, confirm receipt, delete, change
 * of address, reminder to ship) with their logistics, seeded from orders.json.
 * Payment goes through WeChat Pay, which cannot be had here: "pay/order" only prepares a WeChat
 * pay request, and an order becomes paid only when the payment provider's notification is
 * recorded, through providerNotifiesPaid, which only tests call.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class Orders {
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /** The fare of a shop's part that holds goods without free shipping. */
    private static final BigDecimal FARE = new BigDecimal("10.00");
    private static final long PAY_MILLIS = 30 * 60 * 1000L;
    static final long RECEIVE_MILLIS = 10L * 24 * 3600 * 1000;
    /** The stand-in merchant, as the app knows it (its WeChat app id) and as it signs requests. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String MCH_ID = "1900000109";
    private static final String MCH_KEY = "stand-in-merchant-key";

    static class Address {
        String id, memId, addressee, addresseePhone, provinceText, cityText, areaText, districtText, isDefault;

        String detail() {
            return provinceText + cityText + areaText + districtText;
        }
    }

    static class Coupon {
        String id, memId, shopsId, shopName, name, amount, threshold, startime, endtime;
        boolean used;
    }

    static class Line {
        String id, goodsId, goodsPropertyId, goodsName, goodsProperties, picUrl, price;
        int amount;
    }

    static class Trace {
        String acceptTime, acceptStation, remark;
    }

    /** A parcel of an order; orderStatus is its own: "2" leaving the warehouse, "3" on the way, "8" signed. */
    static class Parcel {
        String shipperCode, logisticCode, state, orderStatus;
        List<Trace> traces = new ArrayList<>();
    }

    /** Status: "1" to pay, "2" to ship, "3" shipped, "4" received, "8" closed. */
    static class Order {
        String orderId, memId, shopsId, shopsName, orderStatus, cancelReason, orderTime, payTime, deliveryTime,
                orderRemark, assembleId, goodsMoney, totalFare, shopCouponMoney, platformCouponMoney, realPayNum,
                shopCouponId, platformCouponId, integralNum;
        Address address;
        List<Line> goods = new ArrayList<>();
        List<Parcel> parcels = new ArrayList<>();
        /** Seconds left, when seeded, to pay (status 1) or until receipt is confirmed by itself (status 3). */
        long remainSeconds;
        boolean deleted;
        /** The day (yyyy-MM-dd) the user last reminded the seller to ship. */
        String remindDay;
        transient long deadline;
    }

    /** A WeChat pay request prepared for some orders. */
    static class Transaction {
        String prepayId;
        List<String> orderIds;
    }

    // Request bodies.
    static class AddOrder {
        String addressId, platformCouponId;
        List<ShopPart> orderAddDtos;
        /** Goods of the points shop, at their exchange cash and points. */
        boolean isExchangeGoods;
    }

    static class ShopPart {
        String shopId, assembleId, remarks, shopCouponId;
        List<Item> goodsDetails;
    }

    static class Item {
        String goodsId, goodsPropertyId;
        int num;
    }

    /** A shop's part priced from the catalogue. */
    private static class Priced {
        ShopPart part;
        Catalog.Shop shop;
        List<Line> lines = new ArrayList<>();
        Map<Catalog.Sku, Integer> wanted = new HashMap<>();
        BigDecimal goodsMoney = BigDecimal.ZERO;
        BigDecimal fare = BigDecimal.ZERO;
        int num, points;
    }

    List<Address> addresses = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    private final transient List<Transaction> transactions = new ArrayList<>();
    private transient StubServer server;

    static Orders register(StubServer server) {
        Orders orders = new Gson().fromJson(StubServer.resource("orders.json"), Orders.class);
        orders.server = server;
        long now = System.currentTimeMillis();
        for (Order order : orders.orders) order.deadline = now + order.remainSeconds * 1000;
        orders.routes(server);
        return orders;
    }

    /**
     * For tests only: records WeChat Pay's notification that the pay request made for this order
     * was paid, which marks every order of that request paid.
     */
    public void providerNotifiesPaid(String orderId) {
        synchronized (server.store) {
            for (Transaction transaction : transactions) {
                if (!transaction.orderIds.contains(orderId)) continue;
                for (Order order : orders) {
                    if (transaction.orderIds.contains(order.orderId) && "1".equals(order.orderStatus)) {
                        order.orderStatus = "2";
                        order.payTime = now();
                        server.groupBuys.paid(order);
                    }
                }
                return;
            }
        }
        throw new IllegalStateException("no pay request was made for order " + orderId);
    }

    private void routes(StubServer server) {
        server.route("GET", "address/list", call -> addressViews(call.user()));
        server.route("POST", "address/save", call -> saveAddress(call));
        server.route("POST", "address/delete", call -> {
            addresses.remove(address(call.user(), call.required("addrId", "地址信息有误")));
            return null;
        });
        server.route("GET", "order/coupons", call -> {
            Store.User user = call.user();
            BigDecimal total = money(call.required("totalMoney", "金额有误"));
            List<Object> views = new ArrayList<>();
            for (Coupon coupon : usableCoupons(user, null, total)) views.add(couponView(coupon));
            return views;
        });
        server.route("POST", "order/preview", call -> preview(call));
        server.route("POST", "order/submit", call -> submit(call));
        server.route("POST", "pay/order", call -> pay(call));
        server.route("POST", "pay/transNo", call -> {
            Store.User user = call.user();
            for (String id : call.required("transNo", "交易号为空").split(",")) {
                if (order(user, id).payTime == null) throw new Fail(400, "暂未查询到支付结果");
            }
            return null;
        });
        server.route("GET", "order", call -> orderView(order(call.user(), call.required("orderId", "订单号为空"))));
        server.route("POST", "order/cancel", call -> {
            Order order = order(call.user(), call.required("orderId", "订单号为空"));
            String reason = call.required("cancelReason", "请选择取消订单的原因");
            if (!"1".equals(order.orderStatus)) throw new Fail(400, "该订单已无法取消");
            close(order, reason);
            return null;
        });
        server.route("POST", "order/update", call -> {
            Order order = order(call.user(), call.required("orderId", "订单号为空"));
            if (!"3".equals(order.orderStatus)) throw new Fail(400, "该订单无法确认收货");
            order.orderStatus = "4";
            return null;
        });
        server.route("POST", "order/delete", call -> {
            Order order = order(call.user(), call.required("orderId", "订单号为空"));
            if (!"8".equals(order.orderStatus)) throw new Fail(400, "只能删除已关闭的订单");
            order.deleted = true;
            return null;
        });
        server.route("POST", "order/address", call -> {
            Store.User user = call.user();
            Order order = order(user, call.required("orderId", "订单号为空"));
            Address address = address(user, call.required("addressId", "请选择收货地址"));
            if (!"1".equals(order.orderStatus) && !"2".equals(order.orderStatus)) {
                throw new Fail(400, "订单已发货，无法修改收货地址");
            }
            order.address = copy(address);
            return null;
        });
        server.route("POST", "order/remind", call -> {
            Order order = order(call.user(), call.required("orderId", "订单号为空"));
            if (!"2".equals(order.orderStatus)) throw new Fail(400, "该订单无需提醒发货");
            String today = now().substring(0, 10);
            if (today.equals(order.remindDay)) throw new Fail(400, "您今天已提醒过卖家发货了");
            order.remindDay = today;
            return null;
        });
        server.route("GET", "order/logisticsList", call -> {
            Order order = order(call.user(), call.required("orderId", "订单号为空"));
            List<Object> views = new ArrayList<>();
            for (Parcel parcel : order.parcels) views.add(parcelView(order, parcel));
            return views;
        });
        server.route("GET", "order/logistics", call -> {
            Order order = order(call.user(), call.required("orderId", "订单号为空"));
            if (order.parcels.isEmpty()) throw new Fail(404, "暂无物流信息");
            return parcelView(order, order.parcels.get(0));
        });
    }

    // ------------------------------------------------------------------ addresses

    private Object saveAddress(StubServer.Call call) {
        Store.User user = call.user();
        String id = call.optional("id");
        Address address = id == null || id.isEmpty() ? null : address(user, id);
        String addressee = call.required("addressee", "请填写收件人");
        String phone = call.required("addresseePhone", "请填写手机号码");
        if (!MOBILE.matcher(phone).matches()) throw new Fail(400, "手机号码格式不正确");
        String province = call.required("provinceText", "请选择所在地区");
        String city = call.required("cityText", "请选择所在地区");
        String area = call.required("areaText", "请选择所在地区");
        String district = call.required("districtText", "请填写详细地址");
        if (address == null) {
            address = new Address();
            address.id = "a" + UUID.randomUUID().toString().substring(0, 8);
            address.memId = user.memId;
            addresses.add(address);
        }
        address.addressee = addressee;
        address.addresseePhone = phone;
        address.provinceText = province;
        address.cityText = city;
        address.areaText = area;
        address.districtText = district;
        address.isDefault = "1".equals(call.optional("isDefault")) ? "1" : "0";
        if ("1".equals(address.isDefault)) {
            for (Address other : addresses) {
                if (other != address && other.memId.equals(user.memId)) other.isDefault = "0";
            }
        }
        return addressViews(user);
    }

    private Address address(Store.User user, String id) {
        for (Address address : addresses) if (address.id.equals(id) && address.memId.equals(user.memId)) return address;
        throw new Fail(404, "收货地址不存在");
    }

    private List<Object> addressViews(Store.User user) {
        List<Object> views = new ArrayList<>();
        for (Address address : addresses) if (address.memId.equals(user.memId)) views.add(addressView(address));
        return views;
    }

    private static Map<String, Object> addressView(Address address) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", address.id);
        view.put("addressee", address.addressee);
        view.put("addresseePhone", address.addresseePhone);
        view.put("addrDetail", address.detail());
        view.put("provinceText", address.provinceText);
        view.put("cityText", address.cityText);
        view.put("areaText", address.areaText);
        view.put("districtText", address.districtText);
        view.put("isDefault", address.isDefault);
        return view;
    }

    private static Address copy(Address address) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(address), Address.class);
    }

    // ------------------------------------------------------------------ checkout

    /** The shops' parts priced, the usable shop coupons (the best one applied) and the address. */
    private Object preview(StubServer.Call call) {
        Store.User user = call.user();
        AddOrder request = call.bodyAs(AddOrder.class);
        List<Priced> parts = price(request);
        List<Object> dtos = new ArrayList<>();
        for (Priced part : parts) {
            List<Coupon> usable = usableCoupons(user, part.shop.shopsId, part.goodsMoney);
            Coupon best = null;
            List<Object> couponViews = new ArrayList<>();
            for (Coupon coupon : usable) {
                couponViews.add(couponView(coupon));
                if (best == null || money(coupon.amount).compareTo(money(best.amount)) > 0) best = coupon;
            }
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("shopsId", part.shop.shopsId);
            dto.put("shopsName", part.shop.shopsName);
            dto.put("fare", text(part.fare));
            dto.put("goodsNum", String.valueOf(part.num));
            dto.put("totalNum", text(part.goodsMoney.add(part.fare)));
            dto.put("maxCouponMoney", best == null ? "0.00" : text(money(best.amount)));
            dto.put("integralNum", String.valueOf(part.points));
            List<Object> lines = new ArrayList<>();
            for (Line line : part.lines) lines.add(lineView(line));
            dto.put("orderGoodsDtos", lines);
            dto.put("shopCouponCategoryList", couponViews);
            dto.put("shopCouponStatus", "0");
            dto.put("shopCouponId", best == null ? null : best.id);
            dtos.add(dto);
        }
        Address address = null;
        if (request.addressId != null && !request.addressId.isEmpty()) {
            address = address(user, request.addressId);
        } else {
            for (Address candidate : addresses) {
                if (!candidate.memId.equals(user.memId)) continue;
                if (address == null || "1".equals(candidate.isDefault) && !"1".equals(address.isDefault)) address = candidate;
            }
        }
        Map<String, Object> preOrder = new LinkedHashMap<>();
        preOrder.put("preOrderDtos", dtos);
        preOrder.put("address", address == null ? null : addressView(address));
        return preOrder;
    }

    /** Creates one unpaid order per shop, takes the goods from stock and uses the coupons. */
    private Object submit(StubServer.Call call) {
        Store.User user = call.user();
        AddOrder request = call.bodyAs(AddOrder.class);
        if (request == null || request.addressId == null || request.addressId.isEmpty()) throw new Fail(400, "请选择收货地址");
        Address address = address(user, request.addressId);
        List<Priced> parts = price(request);
        List<Coupon> shopCoupons = new ArrayList<>();
        List<BigDecimal> payable = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Priced part : parts) {
            Coupon coupon = null;
            if (part.part.shopCouponId != null && !part.part.shopCouponId.isEmpty()) {
                coupon = coupon(user, part.part.shopCouponId);
                if (!part.shop.shopsId.equals(coupon.shopsId) || shopCoupons.contains(coupon)
                        || money(coupon.threshold).compareTo(part.goodsMoney) > 0) {
                    throw new Fail(400, "店铺优惠券不可用");
                }
            }
            shopCoupons.add(coupon);
            BigDecimal due = part.goodsMoney.add(part.fare).subtract(coupon == null ? BigDecimal.ZERO : money(coupon.amount)).max(BigDecimal.ZERO);
            payable.add(due);
            total = total.add(due);
        }
        Coupon platform = null;
        if (request.platformCouponId != null && !request.platformCouponId.isEmpty()) {
            platform = coupon(user, request.platformCouponId);
            if (platform.shopsId != null || money(platform.threshold).compareTo(total) > 0) throw new Fail(400, "平台优惠券不可用");
        }
        int points = 0;
        for (Priced part : parts) points += part.points;
        if (request.isExchangeGoods) server.credits.spend(user, points, "兑换商品：" + parts.get(0).lines.get(0).goodsName);
        BigDecimal platformLeft = platform == null ? BigDecimal.ZERO : money(platform.amount);
        List<String> ids = new ArrayList<>();
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (int i = 0; i < parts.size(); i++) {
            Priced part = parts.get(i);
            Coupon shopCoupon = shopCoupons.get(i);
            BigDecimal platformCut = platformLeft.min(payable.get(i));
            platformLeft = platformLeft.subtract(platformCut);
            Order order = new Order();
            order.orderId = newOrderId();
            order.memId = user.memId;
            order.shopsId = part.shop.shopsId;
            order.shopsName = part.shop.shopsName;
            order.orderStatus = "1";
            order.orderTime = now();
            order.orderRemark = part.part.remarks;
            order.assembleId = part.part.assembleId;
            order.goodsMoney = text(part.goodsMoney);
            order.totalFare = text(part.fare);
            order.shopCouponMoney = shopCoupon == null ? "0.00" : text(money(shopCoupon.amount));
            order.shopCouponId = shopCoupon == null ? null : shopCoupon.id;
            order.platformCouponMoney = text(platformCut);
            order.platformCouponId = platformCut.signum() > 0 ? platform.id : null;
            order.realPayNum = text(payable.get(i).subtract(platformCut));
            if (request.isExchangeGoods) order.integralNum = String.valueOf(part.points);
            if (request.isExchangeGoods && money(order.realPayNum).signum() == 0) {
                order.orderStatus = "2";
                order.payTime = now();
            }
            order.address = copy(address);
            order.goods = part.lines;
            order.deadline = System.currentTimeMillis() + PAY_MILLIS;
            for (Map.Entry<Catalog.Sku, Integer> wanted : part.wanted.entrySet()) wanted.getKey().stockNum -= wanted.getValue();
            if (shopCoupon != null) shopCoupon.used = true;
            orders.add(order);
            ids.add(order.orderId);
            totalAmount = totalAmount.add(money(order.realPayNum));
        }
        if (platform != null) platform.used = true;
        Map<String, Object> payBean = new LinkedHashMap<>();
        payBean.put("orderId", String.join(",", ids));
        payBean.put("totalAmount", totalAmount);
        payBean.put("addressDetail", address.detail());
        return payBean;
    }

    /** Prices each shop's part from the catalogue; refuses unknown goods, bad counts and short stock. */
    private List<Priced> price(AddOrder request) {
        if (request == null || request.orderAddDtos == null || request.orderAddDtos.isEmpty()) throw new Fail(400, "请选择商品");
        List<Priced> parts = new ArrayList<>();
        for (ShopPart shopPart : request.orderAddDtos) {
            if (shopPart.shopId == null) throw new Fail(400, "店铺信息有误");
            if (shopPart.goodsDetails == null || shopPart.goodsDetails.isEmpty()) throw new Fail(400, "请选择商品");
            Priced part = new Priced();
            part.part = shopPart;
            part.shop = server.catalog.shop(shopPart.shopId);
            boolean freeShipping = true;
            for (Item item : shopPart.goodsDetails) {
                Catalog.Goods goods = server.catalog.goods(item.goodsId);
                if (!goods.shopsId.equals(part.shop.shopsId)) throw new Fail(400, "商品与店铺不符");
                if (shopPart.assembleId != null && !shopPart.assembleId.isEmpty()) server.groupBuys.checkJoinable(shopPart.assembleId, goods.goodsId);
                Catalog.Sku sku = goods.sku(item.goodsPropertyId);
                if (sku == null) throw new Fail(404, "商品规格不存在");
                if (item.num < 1) throw new Fail(400, "购买数量有误");
                int wanted = part.wanted.getOrDefault(sku, 0) + item.num;
                if (wanted > sku.stockNum) throw new Fail(400, goods.goodsName + "库存不足");
                part.wanted.put(sku, wanted);
                if (request.isExchangeGoods && goods.exchangeIntegral == null) throw new Fail(400, goods.goodsName + "不能用积分兑换");
                BigDecimal unit = money(request.isExchangeGoods ? goods.exchangePrice
                        : shopPart.assembleId == null || shopPart.assembleId.isEmpty() ? sku.price : sku.groupBuyPrice);
                if (request.isExchangeGoods) part.points += Integer.parseInt(goods.exchangeIntegral) * item.num;
                Line line = new Line();
                line.id = UUID.randomUUID().toString().substring(0, 8);
                line.goodsId = goods.goodsId;
                line.goodsPropertyId = sku.propertyId;
                line.goodsName = goods.goodsName;
                line.goodsProperties = goods.skuText(sku);
                line.picUrl = sku.picUrl == null || sku.picUrl.isEmpty() ? goods.onePic : sku.picUrl;
                line.price = text(unit);
                line.amount = item.num;
                part.lines.add(line);
                part.goodsMoney = part.goodsMoney.add(unit.multiply(BigDecimal.valueOf(item.num)));
                part.num += item.num;
                freeShipping &= "1".equals(goods.isFreeShipping);
            }
            part.fare = freeShipping ? BigDecimal.ZERO : FARE;
            parts.add(part);
        }
        return parts;
    }

    /** The user's unused coupons of the shop (or the platform's, for null) whose threshold the amount reaches. */
    private List<Coupon> usableCoupons(Store.User user, String shopsId, BigDecimal amount) {
        List<Coupon> usable = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (coupon.memId.equals(user.memId) && !coupon.used && !Credits.expired(coupon) && (shopsId == null ? coupon.shopsId == null : shopsId.equals(coupon.shopsId))
                    && money(coupon.threshold).compareTo(amount) <= 0) {
                usable.add(coupon);
            }
        }
        return usable;
    }

    private Coupon coupon(Store.User user, String id) {
        for (Coupon coupon : coupons) {
            if (coupon.id.equals(id) && coupon.memId.equals(user.memId)) {
                if (coupon.used) throw new Fail(400, "优惠券已使用");
                return coupon;
            }
        }
        throw new Fail(404, "优惠券不存在");
    }

    private static Map<String, Object> couponView(Coupon coupon) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", coupon.id);
        view.put("name", coupon.name);
        view.put("amount", coupon.amount);
        view.put("threshold", coupon.threshold);
        view.put("status", coupon.used ? 3 : 2);
        view.put("type", coupon.shopsId == null ? "1" : "2");
        view.put("shopName", coupon.shopName);
        view.put("startime", coupon.startime);
        view.put("endtime", coupon.endtime);
        return view;
    }

    private String newOrderId() {
        long max = 0;
        for (Order order : orders) max = Math.max(max, Long.parseLong(order.orderId));
        return String.valueOf(max + 1);
    }

    // ------------------------------------------------------------------ payment

    /** Prepares a WeChat pay request for unpaid orders of the user: its fields, as payInfo (Base64 JSON). */
    private Object pay(StubServer.Call call) {
        Store.User user = call.user();
        String orderIds = call.required("orderId", "订单号为空");
        if (!"1".equals(call.optional("payType"))) throw new Fail(400, "暂不支持该支付方式");
        List<String> ids = Arrays.asList(orderIds.split(","));
        if (Boolean.parseBoolean(call.optional("isOnePay")) && ids.size() != 1) throw new Fail(400, "订单号有误");
        for (String id : ids) {
            if (!"1".equals(order(user, id).orderStatus)) throw new Fail(400, "订单状态已变更，无法支付");
        }
        Transaction transaction = new Transaction();
        // The prepay id is made up here from a random UUID. With WeChat Pay it comes back from the
        // merchant's unified order request to WeChat, which this code never sends. So the id
        // matches no order WeChat knows of, and the signed request built below can only be checked
        // against MCH_KEY, not paid.
        transaction.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        transaction.orderIds = ids;
        transactions.add(transaction);
        Map<String, String> request = new TreeMap<>();
        request.put("appid", APP_ID);
        request.put("partnerid", MCH_ID);
        request.put("prepayid", transaction.prepayId);
        request.put("package", "Sign=WXPay");
        request.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : request.entrySet()) signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        request.put("sign", md5(signed.append("key=").append(MCH_KEY).toString()));
        Map<String, Object> payOrder = new HashMap<>();
        payOrder.put("payInfo", Base64.getEncoder().encodeToString(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8)));
        return payOrder;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ orders

    /** The user's order; an unpaid one past its time is closed, a shipped one past its time received. */
    Order order(Store.User user, String orderId) {
        for (Order order : orders) {
            if (order.orderId.equals(orderId) && order.memId.equals(user.memId) && !order.deleted) {
                if (System.currentTimeMillis() >= order.deadline) {
                    if ("1".equals(order.orderStatus)) close(order, "超时未支付");
                    else if ("3".equals(order.orderStatus)) order.orderStatus = "4";
                }
                return order;
            }
        }
        throw new Fail(404, "订单不存在");
    }

    /** Closes an unpaid order: its goods go back to stock and its coupons back to the user. */
    void close(Order order, String reason) {
        order.orderStatus = "8";
        order.cancelReason = reason;
        if (order.integralNum != null) server.credits.refund(order);
        for (Line line : order.goods) {
            Catalog.Sku sku = server.catalog.goods(line.goodsId).sku(line.goodsPropertyId);
            if (sku != null) sku.stockNum += line.amount;
        }
        for (Coupon coupon : coupons) {
            if (coupon.id.equals(order.shopCouponId) || coupon.id.equals(order.platformCouponId)) coupon.used = false;
        }
    }

    Map<String, Object> orderView(Order order) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("orderId", order.orderId);
        view.put("orderStatus", order.orderStatus);
        boolean timed = "1".equals(order.orderStatus) || "3".equals(order.orderStatus);
        view.put("handleOrderRemainTime", timed ? Math.max(0, (order.deadline - System.currentTimeMillis()) / 1000) : 0);
        view.put("cancelReason", order.cancelReason);
        view.put("temporaryAddress", new Gson().toJson(addressView(order.address)));
        view.put("shopsId", order.shopsId);
        view.put("shopsName", order.shopsName);
        view.put("goodsMoney", order.goodsMoney);
        view.put("totalFare", order.totalFare);
        view.put("isIntegralOrder", order.integralNum == null ? "0" : "1");
        view.put("realPayNum", order.realPayNum);
        view.put("integralNum", order.integralNum == null ? "0" : order.integralNum);
        view.put("platformCouponMoney", order.platformCouponMoney);
        view.put("shopCouponMoney", order.shopCouponMoney);
        view.put("orderTime", order.orderTime);
        view.put("payTime", order.payTime);
        view.put("deliveryTime", order.deliveryTime);
        view.put("orderRemark", order.orderRemark);
        view.put("assembleId", order.assembleId);
        List<Object> lines = new ArrayList<>();
        for (Line line : order.goods) lines.add(server.refunds.withReturnStatus(lineView(line)));
        view.put("torderGoodsList", lines);
        return view;
    }

    private static Map<String, Object> lineView(Line line) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", line.id);
        view.put("goodsId", line.goodsId);
        view.put("goodsPropertyId", line.goodsPropertyId);
        view.put("picUrl", line.picUrl);
        view.put("goodsName", line.goodsName);
        view.put("goodsProperties", line.goodsProperties);
        view.put("price", line.price);
        view.put("amount", String.valueOf(line.amount));
        return view;
    }

    static Map<String, Object> parcelView(Order order, Parcel parcel) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("state", parcel.state);
        view.put("orderStatus", parcel.orderStatus);
        view.put("shipperCode", parcel.shipperCode);
        view.put("logisticCode", parcel.logisticCode);
        List<Object> traces = new ArrayList<>();
        for (int i = 0; i < parcel.traces.size(); i++) {
            Trace trace = parcel.traces.get(i);
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("acceptTime", trace.acceptTime);
            step.put("acceptStation", trace.acceptStation);
            step.put("remark", trace.remark);
            step.put("isFirst", i == 0);
            step.put("isLast", i == parcel.traces.size() - 1);
            traces.add(step);
        }
        view.put("traces", traces);
        List<String> pictures = new ArrayList<>();
        for (Line line : order.goods) if (line.picUrl != null && !line.picUrl.isEmpty()) pictures.add(line.picUrl);
        view.put("goodsPictures", pictures);
        return view;
    }

    // ------------------------------------------------------------------ helpers

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text == null ? "0" : text).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            throw new Fail(400, "金额有误");
        }
    }

    private static String text(BigDecimal money) {
        return money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
