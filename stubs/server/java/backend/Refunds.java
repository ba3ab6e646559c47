/*
 * Stand-in backend (see StubServer): refund and return applications for paid order lines, with
 * their negotiation history, the return shipment and complaints; seeded from refunds.json.
 * returnStatus: 1 applied, 2 agreed (the buyer ships the goods back), 3 goods returned, 4 refunded,
 * 5 closed (refused, or not shipped in time), 6 withdrawn. The seller answers through sellerAgrees
 * and sellerRefuses, which only tests call; a seller who does not answer in time agrees.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Refunds {
    private static final long DAY = 24 * 3600 * 1000L;

    static class Refund {
        String returnId, memId, orderId, orderGoodsId, returnType, returnStatus, closeType, couldReturn, returnReason,
                refuseReturnReason, returnMoney, returnTime, returnMoneyTime, handleReturnTime, returnGoodsTime;
        Orders.Parcel parcel;
        /** Seeded: the seconds left for the step that status 1, 2 or 3 waits for. */
        long remainSeconds;
        transient long deadline;
    }

    /** A step of a line's negotiation, by the shop or the buyer. */
    static class Step {
        String orderGoodsId, createTime, detail, returnPic;
        boolean seller;
    }

    List<String> companies;
    Map<String, Map<String, String>> shopAddresses;
    List<Refund> refunds;
    List<Step> steps;
    private final transient List<String[]> complaints = new ArrayList<>();
    private transient StubServer server;

    static Refunds register(StubServer server) {
        Refunds refunds = new Gson().fromJson(StubServer.resource("refunds.json"), Refunds.class);
        refunds.server = server;
        for (Refund refund : refunds.refunds) refund.deadline = System.currentTimeMillis() + refund.remainSeconds * 1000;
        refunds.routes(server);
        return refunds;
    }

    /** For tests only: the seller agrees to an application (status 1) or refunds the returned goods (3). */
    public void sellerAgrees(String returnId) {
        synchronized (server.store) {
            agree(find(returnId));
        }
    }

    /** For tests only: the seller refuses an application, which closes; it may be revised once. */
    public void sellerRefuses(String returnId, String reason) {
        synchronized (server.store) {
            Refund refund = find(returnId);
            close(refund, "2", true, "商家拒绝了申请，原因：" + reason);
            refund.refuseReturnReason = reason;
        }
    }

    /** For tests only: the complaints recorded about the order. */
    public List<String> complaints(String orderId) {
        List<String> contents = new ArrayList<>();
        for (String[] complaint : complaints) if (complaint[0].equals(orderId)) contents.add(complaint[1]);
        return contents;
    }

    private void routes(StubServer server) {
        server.route("GET", "refund/money", call -> {
            String lineId = call.required("orderGoodsId", "订单商品不存在");
            Orders.Order order = orderOf(call.user().memId, lineId);
            return Collections.singletonMap("refundMoney", text(maxMoney(order, line(order, lineId))));
        });
        server.route("POST", "refund/apply", this::apply);
        server.route("POST", "refund/list", call -> {
            Store.User user = call.user();
            int limit = Integer.parseInt(call.required("limit", "limit")), page = Integer.parseInt(call.required("page", "page"));
            List<Object> views = new ArrayList<>();
            for (int i = refunds.size() - 1; i >= 0; i--) if (refunds.get(i).memId.equals(user.memId)) views.add(view(refund(user, refunds.get(i).returnId)));
            JsonObject result = new JsonObject();
            result.addProperty("total", views.size());
            result.add("list", new Gson().toJsonTree(views.subList(Math.min(views.size(), (page - 1) * limit), Math.min(views.size(), page * limit))));
            return result;
        });
        server.route("GET", "refund", call -> view(refund(call.user(), call.required("returnId", "售后单号为空"))));
        server.route("POST", "refund/cancel", call -> {
            Refund refund = refund(call.user(), call.required("returnId", "售后单号为空"));
            if (!"123".contains(refund.returnStatus)) throw new Fail(400, "该申请已无法撤销");
            refund.returnStatus = "6";
            refund.handleReturnTime = now();
            record(refund, false, "买家撤销了申请", null);
            return null;
        });
        server.route("GET", "logistics/companies", call -> Collections.singletonMap("companies", companies));
        server.route("POST", "refund/logistics", call -> {
            Refund refund = refund(call.user(), call.required("returnId", "售后单号为空"));
            if (!"2".equals(refund.returnStatus)) throw new Fail(400, "当前状态无需填写退货物流");
            String company = call.required("shipperCode", "请选择物流公司");
            if (!companies.contains(company)) throw new Fail(400, "请选择物流公司");
            Orders.Parcel parcel = new Orders.Parcel();
            parcel.shipperCode = company;
            parcel.logisticCode = call.required("logisticCode", "请填写物流单号");
            parcel.state = "2";
            parcel.orderStatus = "3";
            Orders.Trace trace = new Orders.Trace();
            trace.acceptTime = refund.returnGoodsTime = now();
            trace.acceptStation = "买家已寄出，等待" + company + "揽收";
            parcel.traces.add(trace);
            refund.parcel = parcel;
            refund.returnStatus = "3";
            refund.deadline = System.currentTimeMillis() + 2 * DAY;
            record(refund, false, "买家已寄回商品，" + company + "：" + parcel.logisticCode, null);
            return null;
        });
        server.route("GET", "refund/consults", call -> {
            Store.User user = call.user();
            String lineId = call.required("orderGoodsId", "订单商品不存在");
            Orders.Order order = orderOf(user.memId, lineId);
            List<Object> views = new ArrayList<>();
            for (int i = steps.size() - 1; i >= 0; i--) {
                Step step = steps.get(i);
                if (!step.orderGoodsId.equals(lineId)) continue;
                JsonObject view = new Gson().toJsonTree(step).getAsJsonObject();
                view.addProperty("headPortrait", step.seller ? "" : user.memPortrait);
                view.addProperty("createPerson", step.seller ? order.shopsName : user.memNickname);
                views.add(view);
            }
            return views;
        });
        server.route("POST", "order/complain", call -> {
            Store.User user = call.user();
            String orderId = call.required("orderId", "订单号为空");
            if (server.orders.orders.stream().noneMatch(o -> o.orderId.equals(orderId) && o.memId.equals(user.memId) && !o.deleted)) {
                throw new Fail(404, "订单不存在");
            }
            complaints.add(new String[]{orderId, call.required("content", "请填写投诉内容")});
            return null;
        });
    }

    /** A new application for a line, or (with returnId) the one revision of a closed one. */
    private Object apply(StubServer.Call call) {
        Store.User user = call.user();
        String lineId = call.required("orderGoodsId", "订单商品不存在"), returnId = call.optional("returnId");
        Orders.Order order = orderOf(user.memId, lineId);
        if (!"234".contains(order.orderStatus)) throw new Fail(400, "该订单暂不能申请售后");
        String type = call.required("returnType", "请选择售后类型");
        if (!"1".equals(type) && !"2".equals(type)) throw new Fail(400, "请选择售后类型");
        if ("1".equals(type) && "2".equals(order.orderStatus)) throw new Fail(400, "商品未发货，请申请仅退款");
        String reason = call.required("returnReason", "请选择退款原因");
        BigDecimal money = money(call.required("returnMoney", "请输入退款金额")), max = maxMoney(order, line(order, lineId));
        if (money.signum() <= 0) throw new Fail(400, "请输入退款金额");
        if (money.compareTo(max) > 0) throw new Fail(400, "退款金额不能超过¥" + text(max));
        Refund refund;
        if (returnId == null) {
            for (Refund other : refunds) if (other.orderGoodsId.equals(lineId) && !"6".equals(other.returnStatus)) throw new Fail(400, "该商品已申请过售后");
            refund = new Refund();
            refund.returnId = String.valueOf(900001 + refunds.size());
            refund.memId = user.memId;
            refund.orderId = order.orderId;
            refund.orderGoodsId = lineId;
            refund.couldReturn = "1";
            refunds.add(refund);
        } else {
            refund = refund(user, returnId);
            if (!refund.orderGoodsId.equals(lineId) || !"5".equals(refund.returnStatus) || !"1".equals(refund.couldReturn)) {
                throw new Fail(400, "该申请不能修改");
            }
            refund.couldReturn = "0";
        }
        refund.returnType = type;
        refund.returnStatus = "1";
        refund.closeType = refund.refuseReturnReason = null;
        refund.returnReason = reason;
        refund.returnMoney = text(money);
        refund.returnTime = now();
        refund.deadline = System.currentTimeMillis() + 2 * DAY;
        String remark = call.optional("returnRemark");
        record(refund, false, (returnId == null ? "买家发起了" : "买家修改了") + ("2".equals(type) ? "退款" : "退货退款") + "申请，原因：" + reason
                + "，金额：¥" + refund.returnMoney + (remark == null || remark.isEmpty() ? "" : "，说明：" + remark), call.optional("returnPic"));
        return null;
    }

    private void agree(Refund refund) {
        if ("1".equals(refund.returnStatus) && "1".equals(refund.returnType)) {
            refund.returnStatus = "2";
            refund.deadline = System.currentTimeMillis() + 7 * DAY;
            record(refund, true, "商家同意了退货申请，请寄回商品", null);
        } else if ("13".contains(refund.returnStatus)) {
            refund.returnStatus = "4";
            refund.returnMoneyTime = now();
            record(refund, true, "商家已退款¥" + refund.returnMoney, null);
        } else {
            throw new Fail(400, "nothing to agree to");
        }
    }

    private void close(Refund refund, String closeType, boolean seller, String detail) {
        if (!"123".contains(refund.returnStatus)) throw new Fail(400, "nothing to close");
        refund.returnStatus = "5";
        refund.closeType = closeType;
        refund.handleReturnTime = now();
        if (!seller) refund.couldReturn = "0";
        record(refund, seller, detail, null);
    }

    /** The user's application; one waiting past its time is agreed to (1, 3) or closed (2). */
    private Refund refund(Store.User user, String returnId) {
        Refund refund = find(returnId);
        if (!refund.memId.equals(user.memId)) throw new Fail(404, "售后申请不存在");
        if (System.currentTimeMillis() >= refund.deadline && "123".contains(refund.returnStatus)) {
            if ("2".equals(refund.returnStatus)) close(refund, "1", false, "买家超时未寄回商品，申请关闭");
            else agree(refund);
        }
        return refund;
    }

    private Refund find(String returnId) {
        for (Refund refund : refunds) if (refund.returnId.equals(returnId)) return refund;
        throw new Fail(404, "售后申请不存在");
    }

    /** The member's order that holds the line. */
    private Orders.Order orderOf(String memId, String lineId) {
        for (Orders.Order order : server.orders.orders) if (order.memId.equals(memId) && !order.deleted && line(order, lineId) != null) return order;
        throw new Fail(404, "订单商品不存在");
    }

    private static Orders.Line line(Orders.Order order, String lineId) {
        for (Orders.Line line : order.goods) if (line.id.equals(lineId)) return line;
        return null;
    }

    /** What was paid for the line: its share of what the order's goods cost after coupons. */
    private static BigDecimal maxMoney(Orders.Order order, Orders.Line line) {
        BigDecimal goods = money(order.goodsMoney);
        if (goods.signum() == 0) return goods;
        return money(line.price).multiply(BigDecimal.valueOf(line.amount)).multiply(money(order.realPayNum).subtract(money(order.totalFare)))
                .divide(goods, 2, RoundingMode.DOWN);
    }

    /** An order line's view with the status of its latest application. */
    Map<String, Object> withReturnStatus(Map<String, Object> lineView) {
        for (Refund refund : refunds) if (refund.orderGoodsId.equals(lineView.get("id"))) lineView.put("returnStatus", refund.returnStatus);
        return lineView;
    }

    private JsonObject view(Refund refund) {
        Gson gson = new Gson();
        Orders.Order order = orderOf(refund.memId, refund.orderGoodsId);
        Orders.Line line = line(order, refund.orderGoodsId);
        int status = Integer.parseInt(refund.returnStatus), base = "2".equals(refund.returnType) ? 1 : 2;
        JsonObject view = gson.toJsonTree(refund).getAsJsonObject();
        view.addProperty("orderStatus", order.orderStatus);
        view.addProperty("showStatus", String.valueOf(status <= 3 ? base : status == 4 ? base + 2 : base + 4));
        view.addProperty("isGroupBuy", order.assembleId == null || order.assembleId.isEmpty() ? "0" : "1");
        view.addProperty("goodsPicture", line.picUrl);
        view.addProperty("goodsName", line.goodsName);
        view.addProperty("goodsProperties", line.goodsProperties);
        view.addProperty("price", line.price);
        view.addProperty("amount", line.amount);
        view.addProperty("shopName", order.shopsName);
        view.addProperty("shopId", order.shopsId);
        view.addProperty("buyerReceiveMoney", refund.returnMoney);
        view.addProperty("fare", "0.00");
        view.addProperty("handleReturnRemainTime", status <= 3 ? Math.max(0, (refund.deadline - System.currentTimeMillis()) / 1000) : 0);
        Map<String, String> address = shopAddresses.get(order.shopsId);
        view.addProperty("shopAddress", address == null ? null : gson.toJson(address));
        if (refund.parcel != null) view.add("model", gson.toJsonTree(Orders.parcelView(order, refund.parcel)));
        return view;
    }

    private void record(Refund refund, boolean seller, String detail, String pictures) {
        Step step = new Step();
        step.orderGoodsId = refund.orderGoodsId;
        step.seller = seller;
        step.createTime = now();
        step.detail = detail;
        step.returnPic = pictures;
        steps.add(step);
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new Fail(400, "金额有误");
        }
    }

    private static String text(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
