/*
 * Stand-in backend (see StubServer): the user's orders by status and page, the seller's shipping
 * of an order (sellerShips, or POST seller/ship: the seller's side, which the app has not), the
 * evaluation of a received order's goods (kept with the goods' evaluations of Browse) and the
 * pictures uploaded for it.
 */
package backend;

import backend.StubServer.Fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrders {
    private final StubServer server;
    /** The uploaded pictures by their URL. */
    final Map<String, byte[]> pictures = new HashMap<>();

    private MyOrders(StubServer server) {
        this.server = server;
    }

    static MyOrders register(StubServer server) {
        MyOrders my = new MyOrders(server);
        server.route("POST", "order/list", call -> {
            Store.User user = call.user();
            String statuses = call.optional("orderStatus");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Orders.Order order : new ArrayList<>(server.orders.orders)) {
                if (!order.memId.equals(user.memId) || order.deleted) continue;
                server.orders.order(user, order.orderId); // closes or receives it when its time is up
                if (statuses == null || statuses.isEmpty() || Arrays.asList(statuses.split(",")).contains(order.orderStatus)) {
                    rows.add(0, server.orders.orderView(order));
                }
            }
            return Browse.page(call, rows);
        });
        server.route("POST", "seller/ship", call -> {
            my.ship(call.required("orderId", "订单号为空"));
            return null;
        });
        server.route("POST", "evaluate/add", my::evaluate);
        server.route("POST", "upload/pics", my::upload);
        return my;
    }

    /** The seller ships the paid order: one parcel, and the time to confirm receipt starts. */
    public void sellerShips(String orderId) {
        synchronized (server.store) {
            ship(orderId);
        }
    }

    private void ship(String orderId) {
        for (Orders.Order order : server.orders.orders) {
            if (!order.orderId.equals(orderId) || order.deleted) continue;
            if (!"2".equals(order.orderStatus)) throw new Fail(400, "该订单无法发货");
            order.orderStatus = "3";
            order.deliveryTime = Orders.now();
            order.deadline = System.currentTimeMillis() + Orders.RECEIVE_MILLIS;
            Orders.Parcel parcel = new Orders.Parcel();
            parcel.shipperCode = "顺丰速运";
            parcel.logisticCode = "SF" + orderId;
            parcel.state = "2";
            parcel.orderStatus = "3";
            Orders.Trace trace = new Orders.Trace();
            trace.acceptTime = order.deliveryTime;
            trace.acceptStation = "商家已发货";
            trace.remark = "已发货";
            parcel.traces.add(trace);
            order.parcels.add(parcel);
            return;
        }
        throw new Fail(404, "订单不存在");
    }

    /** Evaluates each goods line of a received order alike; the order is then completed (9). */
    private Object evaluate(StubServer.Call call) {
        Store.User user = call.user();
        Orders.Order order = server.orders.order(user, call.required("orderId", "订单号为空"));
        if (!"4".equals(order.orderStatus)) throw new Fail(400, "该订单暂不能评价");
        String grade = call.required("comGrade", "请为商品打分");
        if (!grade.matches("10|[0-9]")) throw new Fail(400, "评分有误");
        String content = call.required("comContent", "请填写评价内容");
        String pictures = call.optional("commentPictures");
        for (Orders.Line line : order.goods) {
            Browse.Evaluation evaluation = new Browse.Evaluation();
            evaluation.goodsId = line.goodsId;
            evaluation.propertyId = line.goodsPropertyId;
            evaluation.comPerson = user.memNickname;
            evaluation.comGrade = grade;
            evaluation.comTime = Orders.now().substring(0, 16);
            evaluation.comContent = content;
            evaluation.commentPictures = pictures == null ? "" : pictures;
            evaluation.comReply = "";
            evaluation.memId = user.memId;
            evaluation.orderId = order.orderId;
            evaluation.goodsPic = line.picUrl;
            evaluation.goodsName = line.goodsName;
            evaluation.goodsPrice = line.price;
            evaluation.amount = String.valueOf(line.amount);
            server.browse.evaluations.add(0, evaluation);
        }
        order.orderStatus = "9";
        return null;
    }

    /** The member's own evaluations, newest first, with their goods (goods/evaluates with memberId). */
    static List<Map<String, Object>> mine(Store.User user, String memberId, List<Browse.Evaluation> evaluations) {
        if (!user.memId.equals(memberId)) throw new Fail(403, "用户信息有误");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Browse.Evaluation evaluation : evaluations) {
            if (!memberId.equals(evaluation.memId)) continue;
            Map<String, Object> row = new HashMap<>();
            row.put("comTime", evaluation.comTime);
            row.put("comContent", evaluation.comContent);
            row.put("commentPictures", evaluation.commentPictures);
            row.put("goodsId", evaluation.goodsId);
            row.put("goodsPic", evaluation.goodsPic);
            row.put("goodsName", evaluation.goodsName);
            row.put("goodsPrice", evaluation.goodsPrice);
            row.put("amount", evaluation.amount);
            rows.add(row);
        }
        return rows;
    }

    /** Keeps each file part of the multipart body; answers their URLs in order. */
    private Object upload(StubServer.Call call) {
        call.user();
        String type = call.contentType == null ? "" : call.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) throw new Fail(400, "请选择图片");
        // ISO-8859-1 keeps each byte as one char, so the parts' bytes come back unchanged.
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        List<String> urls = new ArrayList<>();
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=")) continue;
            String url = server.url() + "upload/pic/" + (pictures.size() + 1) + ".png";
            pictures.put(url, part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            urls.add(url);
        }
        if (urls.isEmpty()) throw new Fail(400, "请选择图片");
        Map<String, Object> result = new HashMap<>();
        result.put("list", urls);
        return result;
    }
}
