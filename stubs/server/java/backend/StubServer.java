/*
 * Stand-in for the shop's backend, which cannot be had: a small HTTP server on a loopback port,
 * answering the operations of the app's ApiService with the envelope {code, msg, data}
 * (code 200 on success). Its state lives in memory, seeded from the data files in stubs/server/
 * (seed.json, catalog.json, ...); each area of operations registers its routes here (see Account).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    /** An operation: the data to send back, or a Fail for a non-200 answer. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refused request: code (not 200) and message go into the envelope. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer that is a web page (H5), sent as it is instead of in the envelope. */
    public static class Html {
        final String text;

        public Html(String text) {
            this.text = text;
        }
    }

    /** An answer that is a file, sent as it is (not in the envelope). */
    public static class Blob {
        final String type;
        final byte[] bytes;

        Blob(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its parameters, its JSON body (or raw bytes and their type) and the user that its token names. */
    public class Call {
        final Map<String, String> query;
        final JsonObject body;
        final String token;
        final byte[] raw;
        final String contentType;

        Call(Map<String, String> query, JsonObject body, String token, byte[] raw, String contentType) {
            this.query = query;
            this.body = body;
            this.token = token;
            this.raw = raw;
            this.contentType = contentType;
        }

        /** A query parameter or body field that must be present and non-empty. */
        public String required(String name, String missingMsg) {
            String value = optional(name);
            if (value == null || value.isEmpty()) throw new Fail(400, missingMsg);
            return value;
        }

        public String optional(String name) {
            if (query.containsKey(name)) return query.get(name);
            JsonElement value = body == null ? null : body.get(name);
            return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        public <T> T bodyAs(Class<T> type) {
            return gson.fromJson(body, type);
        }

        /** The logged-in user; a missing or unknown token is refused with 401. */
        public Store.User user() {
            Store.User user = store.userByToken(token);
            if (user == null) throw new Fail(401, "登录已失效，请重新登录");
            return user;
        }
    }

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final Store store;
    final Catalog catalog;
    public final Cart cart = new Cart();
    public final Orders orders;
    public final Refunds refunds;
    final Home home = Home.load();
    public final Offers offers = new Offers();
    public final GroupBuys groupBuys;
    public final Chat chat;
    public final Credits credits;
    Browse browse;
    public MyOrders myOrders;
    public final Profile profile;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;

    public StubServer() {
        store = Store.load();
        catalog = Catalog.load();
        Account.register(this);
        browse = Browse.register(this);
        orders = Orders.register(this);
        chat = Chat.register(this);
        Pages.register(this);
        myOrders = MyOrders.register(this);
        Messages.register(this);
        refunds = Refunds.register(this);
        Uploads.register(this);
        Home.register(this);
        offers.register(this);
        groupBuys = GroupBuys.register(this);
        cart.register(this);
        profile = Profile.register(this);
        credits = Credits.register(this);
        Wallet.register(this);
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " /" + path, handler);
    }

    /** Starts on 127.0.0.1 at the port (0: any free one). */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last SMS code sent to the phone, as the phone's owner would read it. */
    public String smsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** What the stand-in WeChat hands the app after its user agrees to log in with the account. */
    public String wechatAuthCode(String openId) {
        return store.issueWechatCode(openId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(exchange.getRequestMethod() + " " + path);
            if (handler == null) {
                send(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
                return;
            }
            byte[] bytes = read(exchange.getRequestBody());
            String raw = new String(bytes, StandardCharsets.UTF_8);
            JsonObject body = raw.trim().startsWith("{") ? new JsonParser().parse(raw).getAsJsonObject() : null;
            Call call = new Call(query(exchange.getRequestURI().getRawQuery()), body,
                    exchange.getRequestHeaders().getFirst("token"), bytes, exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (store) {
                    data = handler.handle(call);
                }
                if (data instanceof Html) {
                    send(exchange, 200, "text/html", ((Html) data).text);
                    return;
                }
                if (data instanceof Blob) {
                    send(exchange, ((Blob) data).type, ((Blob) data).bytes);
                    return;
                }
                envelope.put("code", 200);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (Fail fail) {
                envelope.put("code", fail.code);
                envelope.put("msg", fail.getMessage());
                envelope.put("data", null);
            }
            send(exchange, 200, gson.toJson(envelope));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json);
    }

    private static void send(HttpExchange exchange, int status, String type, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        send(exchange, 200, bytes);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone: java backend.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend at " + server.url());
    }

    static InputStreamReader resource(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        if (in == null) throw new IllegalStateException(name + " is not on the class path");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }
}
