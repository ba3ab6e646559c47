/*
 * Stand-in backend (see StubServer): the chat group of a member with a shop (its id, for the IM
 * kit) and the member's system notices, seeded from messages.json.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Messages {
    /** notType "2": an order notice, whose notContent is the JSON of {imageUrl, name, spec, orderId}. */
    static class Notice {
        String memId, createTime, notType, notTitle, notName, notContent, notUrl, couldClick;
    }

    List<Notice> notices = new ArrayList<>();

    static void register(StubServer server) {
        Messages messages = new Gson().fromJson(StubServer.resource("messages.json"), Messages.class);
        server.route("POST", "message/group", call -> {
            Store.User user = call.user();
            String memberId = call.optional("memberId");
            if (memberId != null && !memberId.equals(user.memId)) throw new Fail(403, "用户信息有误，请重新登录");
            Catalog.Shop shop = server.catalog.shop(call.required("shopsId", "店铺信息有误，无法联系商家"));
            return server.chat.group(user.memId, shop);
        });
        server.route("POST", "message/system", call -> {
            Store.User user = call.user();
            String wanted = call.optional("notType");
            Map<String, List<Notice>> byType = new LinkedHashMap<>();
            for (Notice notice : messages.notices) {
                if (notice.memId.equals(user.memId) && (wanted == null || wanted.equals(notice.notType))) {
                    byType.computeIfAbsent(notice.notType, type -> new ArrayList<>()).add(notice);
                }
            }
            List<Object> kinds = new ArrayList<>();
            for (Map.Entry<String, List<Notice>> kind : byType.entrySet()) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("notType", kind.getKey());
                bean.put("noticeList", kind.getValue());
                kinds.add(bean);
            }
            return kinds;
        });
    }
}
