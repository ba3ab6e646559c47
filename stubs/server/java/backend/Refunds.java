/*
 * Stand-in backend (see StubServer): refund and return applications for the paid goods lines of
 * orders, their negotiation history, the return shipment's logistics, and complaints; seeded from
 * refunds.json. An application goes: "1" applied, "2" agreed (the buyer ships the goods back, for a
 * return), "3" goods returned, "4" refunded, "5" closed (refused, or timed out), "6" withdrawn.
 * The seller answers through sellerAgrees / sellerRefuses, which only tests call; a seller who
 * does not answer in time is taken to agree, and a buyer who does not ship in time closes it.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Refunds {
    private static final long ANSWER_MILLIS = 2L * 24 * 3600 * 1000;
    private static final long SHIP_MILLIS = 7L * 24 * 3600 * 1000;

    static class Refund {
        String returnId, memId, orderId, orderGoodsId, returnType, returnStatus, closeType, couldReturn, returnReason,
                refuseReturnReason, returnRemark, returnPic, returnMoney, returnTime, returnMoneyTime, handleReturnTime,
                returnGoodsTime;
        Orders.Parcel parcel;
        /** Seconds left, when seeded, for the step that status 1, 2 or 3 waits for. */
        long remainSeconds;
        transient long deadline;
    }

    /** One step of a line's negotiation; by the shop when seller is set. */
    static class Step {
        String orderGoodsId, createTime, detail, returnPic;
        boolean seller;
    }

    List<String> companies = new ArrayList<>();
    /** The shops' return addresses: addressee, addresseePhone, addrDetail. */
    Map<String, Map<String, String>> shopAddresses = new LinkedHashMap<>();
    List<Refund> refunds = new ArrayList<>();
    List<Step> steps = new ArrayList<>();
    private final transient List<String[]> complaints = new ArrayList<>();
    private transient StubServer server;

    static Refunds register(StubServer server) {
        Refunds refunds = new Gson().fromJson(StubServer.resource("refunds.json"), Refunds.class);
        refunds.server = server;
        long now = System.currentTimeMillis();
        for (Refund refund : refunds.refunds) refund.deadline = now + refund.remainSeconds * 1000;
        refunds.routes(server);
        return refunds;
    }

    /** For tests only: the seller agrees to an application (status 1), or to refund the returned goods (3). */
    public void sellerAgrees(String returnId) {
        synchronized (server.store) {
            agree(find(returnId));
        }
    }

    /** For tests only: the seller refuses an application; it closes, and may be revised once. */
    public void sellerRefuses(String returnId, String reason) {
        synchronized (server.store) {
            Refund refund = find(returnId);
            if (!"1".equals(refund.returnStatus) && !"3".equals(refund.returnStatus)) throw new IllegalStateException("nothing to refuse");
            refund.returnStatus = "5";
            refund.closeType = "2";
            refund.refuseReturnReason = reason;
            refund.handleReturnTime = now();
            record(refund, true, "商家拒绝了申请，原因：" + reason, null);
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
            Map<String, Object> money = new LinkedHashMap<>();
            money.put("refundMoney", text(maxMoney(line(call.user(), call.required("orderGoodsId", "订单商品不存在")))));
            return money;
        });
        server.route("POST", "refund/apply", call -> apply(call));
        server.route("POST", "refund/list", call -> {
            Store.User user = call.user();
            int page = Math.max(1, Integer.parseInt(value(call.optional("page"), "1")));
            int limit = Integer.parseInt(value(call.optional("limit"), "10"));
            List<Object> views = new ArrayList<>();
            for (int i = refunds.size() - 1; i >= 0; i--) if (refunds.get(i).memId.equals(user.memId)) views.add(view(refunds.get(i)));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total", views.size());
            result.put("list", views.subList(Math.min(views.size(), (page - 1) * limit), Math.min(views.size(), page * limit)));
            return result;
        });
        server.route("GET", "refund", call -> view(refund(call.user(), call.required("returnId", "售后单号为空"))));
        server.route("POST", "refund/cancel", call -> {
            Refund refund = refund(call.user(), call.required("returnId", "售后单号为空"));
            if (!"1".equals(refund.returnStatus) && !"2".equals(refund.returnStatus) && !"3".equals(refund.returnStatus)) {
                throw new Fail(400, "该申请已无法撤销");
            }
            refund.returnStatus = "6";
            refund.handleReturnTime = now();
            record(refund, false, "买家撤销了申请", null);
            return null;
        });
        server.route("GET", "logistics/companies", call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("companies", companies);
            return result;
        });
        server.route("POST", "refund/logistics", call -> {
            Refund refund = refund(call.user(), call.required("returnId", "售后单号为空"));
            if (!"2".equals(refund.returnStatus)) throw new Fail(400, "当前状态无需填写退货物流");
            String company = call.required("shipperCode", "请选择物流公司");
            if (!companies.contains(company)) throw new Fail(400, "请选择物流公司");
            String number = call.required("logisticCode", "请填写物流单号");
            refund.parcel = new Orders.Parcel();
            refund.parcel.shipperCode = company;
            refund.parcel.logisticCode = number;
            refund.parcel.state = "2";
            refund.parcel.orderStatus = "3";
            Orders.Trace trace = new Orders.Trace();
            trace.acceptTime = now();
            trace.acceptStation = "买家已寄出退货，等待" + company + "揽收";
            trace.remark = "已寄出";
            refund.parcel.traces.add(trace);
            refund.returnStatus = "3";
            refund.returnGoodsTime = trace.acceptTime;
            refund.deadline = System.currentTimeMillis() + ANSWER_MILLIS;
            record(refund, false, "买家已寄回商品，" + company + "：" + number, null);
            return null;
        });
        server.route("GET", "refund/consults", call -> {
            Store.User user = call.user();
            String lineId = call.required("orderGoodsId", "订单商品不存在");
            Orders.Order order = order(user, line(user, lineId));
            List<Object> views = new ArrayList<>();
            for (int i = steps.size() - 1; i >= 0; i--) {
                Step step = steps.get(i);
                if (!step.orderGoodsId.equals(lineId)) continue;
                Map<String, Object> view = new LinkedHashMap<>();
                view.put("headPortrait", step.seller ? "" : user.memPortrait);
                view.put("createPerson", step.seller ? order.shopsName : user.memNickname);
                view.put("createTime", step.createTime);
                view.put("detail", step.detail);
                view.put("returnPic", step.returnPic);
                views.add(view);
            }
            return views;
        });
        server.route("POST", "order/complain", call -> {
            Store.User user = call.user();
            String orderId = call.required("orderId", "订单号为空");
            boolean own = false;
            for (Orders.Order order : server.orders.orders) own |= order.orderId.equals(orderId) && order.memId.equals(user.memId) && !order.deleted;
            if (!own) throw new Fail(404, "订单不存在");
            complaints.add(new String[]{orderId, call.required("content", "请填写投诉内容")});
            return null;
        });
    }

    /** A new application, or (with returnId) the one revision of a closed one. */
    private Object apply(StubServer.Call call) {
        Store.User user = call.user();
        Orders.Line line = line(user, call.required("orderGoodsId", "订单商品不存在"));
        Orders.Order order = order(user, line);
        if (!"2".equals(order.orderStatus) && !"3".equals(order.orderStatus) && !"4".equals(order.orderStatus)) {
            throw new Fail(400, "该订单暂不能申请售后");
        }
        String type = call.required("returnType", "请选择售后类型");
        if (!"1".equals(type) && !"2".equals(type)) throw new Fail(400, "请选择售后类型");
        if ("1".equals(type) && "2".equals(order.orderStatus)) throw new Fail(400, "商品未发货，请申请仅退款");
        String reason = call.required("returnReason", "请选择退款原因");
        BigDecimal money = money(call.required("returnMoney", "请输入退款金额"));
        BigDecimal max = maxMoney(line);
        if (money.signum() <= 0) throw new Fail(400, "请输入退款金额");
        if (money.compareTo(max) > 0) throw new Fail(400, "退款金额不能超过¥" + text(max));
        String returnId = call.optional("returnId");
        Refund refund;
        if (returnId == null || returnId.isEmpty()) {
            for (Refund other : refunds) {
                if (other.orderGoodsId.equals(line.id) && !"6".equals(other.returnStatus)) throw new Fail(400, "该商品已申请过售后");
            }
            refund = new Refund();
            refund.returnId = String.valueOf(900000 + refunds.size() + 1);
            refund.memId = user.memId;
            refund.orderId = order.orderId;
            refund.orderGoodsId = line.id;
            refund.couldReturn = "1";
            refunds.add(refund);
        } else {
            refund = refund(user, returnId);
            if (!refund.orderGoodsId.equals(line.id) || !"5".equals(refund.returnStatus)
                    || !"1".equals(refund.couldReturn) && !"2".equals(refund.couldReturn)) {
                throw new Fail(400, "该申请不能修改");
            }
            refund.couldReturn = "0";
        }
        refund.returnType = type;
        refund.returnStatus = "1";
        refund.closeType = null;
        refund.refuseReturnReason = null;
        refund.returnReason = reason;
        refund.returnRemark = call.optional("returnRemark");
        refund.returnPic = call.optional("returnPic");
        refund.returnMoney = text(money);
        refund.returnTime = now();
        refund.deadline = System.currentTimeMillis() + ANSWER_MILLIS;
        String remark = refund.returnRemark == null || refund.returnRemark.isEmpty() ? "" : "，说明：" + refund.returnRemark;
        record(refund, false, (returnId == null || returnId.isEmpty() ? "买家发起了" : "买家修改了") + ("2".equals(type) ? "退款" : "退货退款")
                + "申请，原因：" + reason + "，金额：¥" + refund.returnMoney + remark, refund.returnPic);
        return null;
    }

    private void agree(Refund refund) {
        if ("1".equals(refund.returnStatus) && "1".equals(refund.returnType)) {
            refund.returnStatus = "2";
            refund.deadline = System.currentTimeMillis() + SHIP_MILLIS;
            record(refund, true, "商家同意了退货申请，请寄回商品", null);
        } else if ("1".equals(refund.returnStatus) || "3".equals(refund.returnStatus)) {
            refund.returnStatus = "4";
            refund.returnMoneyTime = now();
            record(refund, true, "商家同意退款，¥" + refund.returnMoney + "已退回", null);
        } else {
            throw new IllegalStateException("nothing to agree to");
        }
    }

    /** The user's application; a step past its time is taken as agreed (1, 3), or closes it (2). */
    private Refund refund(Store.User user, String returnId) {
        Refund refund = find(returnId);
        if (!refund.memId.equals(user.memId)) throw new Fail(404, "售后申请不存在");
        if (System.currentTimeMillis() >= refund.deadline) {
            if ("1".equals(refund.returnStatus) || "3".equals(refund.returnStatus)) {
                agree(refund);
            } else if ("2".equals(refund.returnStatus)) {
                refund.returnStatus = "5";
                refund.closeType = "1";
                refund.couldReturn = "0";
                refund.handleReturnTime = now();
                record(refund, false, "买家超时未寄回商品，申请已关闭", null);
            }
        }
        return refund;
    }

    private Refund find(String returnId) {
        for (Refund refund : refunds) if (refund.returnId.equals(returnId)) return refund;
        throw new Fail(404, "售后申请不存在");
    }

    private Orders.Line line(Store.User user, String orderGoodsId) {
        for (Orders.Order order : server.orders.orders) {
            if (!order.memId.equals(user.memId) || order.deleted) continue;
            for (Orders.Line line : order.goods) if (line.id.equals(orderGoodsId)) return line;
        }
        throw new Fail(404, "订单商品不存在");
    }

    private Orders.Order order(Store.User user, Orders.Line line) {
        for (Orders.Order order : server.orders.orders) if (order.memId.equals(user.memId) && order.goods.contains(line)) return order;
        throw new Fail(404, "订单不存在");
    }

    /** What was paid for the line: its share of what the order's goods were paid after coupons. */
    private BigDecimal maxMoney(Orders.Line line) {
        Orders.Order order = null;
        for (Orders.Order candidate : server.orders.orders) if (candidate.goods.contains(line)) order = candidate;
        BigDecimal goods = money(order.goodsMoney);
        if (goods.signum() == 0) return BigDecimal.ZERO;
        BigDecimal paid = money(order.realPayNum).subtract(money(order.totalFare));
        return money(line.price).multiply(BigDecimal.valueOf(line.amount)).multiply(paid).divide(goods, 2, RoundingMode.DOWN);
    }

    /** The line's view in an order, with the state of its latest application. */
    Map<String, Object> withReturnStatus(Map<String, Object> lineView) {
        for (Refund refund : refunds) if (refund.orderGoodsId.equals(lineView.get("id"))) lineView.put("returnStatus", refund.returnStatus);
        return lineView;
    }

    private Map<String, Object> view(Refund refund) {
        Orders.Order order = null;
        for (Orders.Order candidate : server.orders.orders) if (candidate.orderId.equals(refund.orderId)) order = candidate;
        Orders.Line line = null;
        for (Orders.Line candidate : order.goods) if (candidate.id.equals(refund.orderGoodsId)) line = candidate;
        int base = "2".equals(refund.returnType) ? 1 : 2;
        int status = Integer.parseInt(refund.returnStatus);
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("returnId", refund.returnId);
        view.put("orderId", refund.orderId);
        view.put("orderGoodsId", refund.orderGoodsId);
        view.put("orderStatus", order.orderStatus);
        view.put("returnType", refund.returnType);
        view.put("returnStatus", refund.returnStatus);
        view.put("showStatus", String.valueOf(status <= 3 ? base : status == 4 ? base + 2 : base + 4));
        view.put("isGroupBuy", order.assembleId == null || order.assembleId.isEmpty() ? "0" : "1");
        view.put("returnReason", refund.returnReason);
        view.put("refuseReturnReason", refund.refuseReturnReason);
        view.put("closeType", refund.closeType);
        view.put("couldReturn", refund.couldReturn);
        view.put("goodsPicture", line.picUrl);
        view.put("goodsName", line.goodsName);
        view.put("goodsProperties", line.goodsProperties);
        view.put("price", line.price);
        view.put("amount", String.valueOf(line.amount));
        view.put("shopName", order.shopsName);
        view.put("shopId", order.shopsId);
        view.put("buyerReceiveMoney", refund.returnMoney);
        view.put("fare", "0.00");
        view.put("returnTime", refund.returnTime);
        view.put("returnMoneyTime", refund.returnMoneyTime);
        view.put("handleReturnTime", refund.handleReturnTime);
        view.put("returnGoodsTime", refund.returnGoodsTime);
        view.put("handleReturnRemainTime", status <= 3 ? Math.max(0, (refund.deadline - System.currentTimeMillis()) / 1000) : 0);
        Map<String, String> address = shopAddresses.get(order.shopsId);
        view.put("shopAddress", address == null ? null : new Gson().toJson(address));
        view.put("model", refund.parcel == null ? null : Orders.parcelView(order, refund.parcel));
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

    private static String value(String text, String otherwise) {
        return text == null || text.isEmpty() ? otherwise : text;
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text == null ? "0" : text).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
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
