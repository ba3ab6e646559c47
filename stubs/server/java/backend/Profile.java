/*
 * Stand-in backend (see StubServer): the user centre's operations: the counts of the user's orders
 * by state, nickname, avatar upload (stored here and served back from its URL), feedback, and the
 * newest version of the app for each client type, seeded from profile.json.
 */
package backend;

import backend.StubServer.Blob;
import backend.StubServer.Fail;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Profile {
    static class Version {
        int versionCode;
        String versionName, updateDes, downloadUrl;
    }

    /** The newest version of each client type ("1": Android). */
    Map<String, Version> versions = new HashMap<>();
    private final transient Map<String, List<String>> feedback = new HashMap<>();
    private transient int files;

    static Profile register(StubServer server) {
        Profile profile = new Gson().fromJson(StubServer.resource("profile.json"), Profile.class);
        profile.routes(server);
        return profile;
    }

    /** The feedback the user with this phone has sent, oldest first. */
    public List<String> feedbackOf(String phone) {
        synchronized (feedback) {
            return new ArrayList<>(feedback.getOrDefault(phone, new ArrayList<>()));
        }
    }

    private void routes(StubServer server) {
        server.route("GET", "order/count", call -> {
            Store.User user = call.user();
            if (!call.required("userId", "用户ID为空").equals(user.memId)) throw new Fail(404, "用户不存在");
            int[] counts = new int[10];
            for (Orders.Order order : new ArrayList<>(server.orders.orders)) {
                if (!order.memId.equals(user.memId) || order.deleted) continue;
                counts[Integer.parseInt(server.orders.order(user, order.orderId).orderStatus)]++;
            }
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("waitPayNum", counts[1]);
            view.put("waitDeliverNum", counts[2]);
            view.put("waitReceiveNum", counts[3]);
            view.put("finishedNum", counts[4]);
            return view;
        });
        server.route("POST", "user/nickname", call -> {
            call.user().memNickname = call.required("memNickname", "请填写昵称");
            return null;
        });
        server.route("POST", "user/feedback", call -> {
            Store.User user = call.user();
            String content = call.required("content", "请填写反馈内容");
            synchronized (feedback) {
                feedback.computeIfAbsent(user.memPhone, phone -> new ArrayList<>()).add(content);
            }
            return null;
        });
        server.route("POST", "user/avatar", call -> {
            Store.User user = call.user();
            Blob picture = filePart(call);
            String path = "files/avatar-" + user.memId + "-" + (++files);
            server.route("GET", path, get -> picture);
            user.memPortrait = server.url() + path;
            return user.memPortrait;
        });
        server.route("GET", "app/update", call -> {
            Version newest = versions.get(call.required("type", "客户端类型为空"));
            if (newest == null) throw new Fail(404, "没有该客户端的版本");
            return compare(newest.versionName, call.required("version", "版本号为空")) > 0 ? newest : null;
        });
    }

    /** The part named "file" of a multipart/form-data request, with its content type. */
    private static Blob filePart(StubServer.Call call) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(call.contentType == null ? "" : call.contentType);
        if (!boundary.find()) throw new Fail(400, "请选择图片");
        byte[] raw = call.raw;
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the bytes.
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            String headers = text.substring(start, Math.max(start, headersEnd));
            if (headersEnd > 0 && headersEnd < next && headers.contains("name=\"file\"") && next > headersEnd + 4) {
                Matcher type = Pattern.compile("(?i)Content-Type: *([^\r\n]+)").matcher(headers);
                return new Blob(type.find() ? type.group(1) : "application/octet-stream",
                        Arrays.copyOfRange(raw, headersEnd + 4, next));
            }
            start = next + 2;
        }
        throw new Fail(400, "请选择图片");
    }

    /** Compares dotted version names number by number ("1.10.0" is newer than "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "版本号有误");
        }
    }
}
