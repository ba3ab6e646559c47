/*
 * Stand-in backend (see StubServer): the home page (banner and floors of tiles), the category
 * levels, the hot search keywords and the rebate goods' terms, seeded from home.json.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Home {
    /** A rebate goods: its offer ends some seconds after the start, or is valid long term. */
    static class Rebate {
        String goodsId;
        long seconds;
        String longTermValid;
    }

    JsonObject home;
    List<String> keywords = new ArrayList<>();
    List<Rebate> rebates = new ArrayList<>();

    private final transient long started = System.currentTimeMillis();

    static Home load() {
        return new Gson().fromJson(StubServer.resource("home.json"), Home.class);
    }

    static void register(StubServer server) {
        Catalog catalog = server.catalog;
        Home data = server.home;
        server.route("GET", "home", call -> data.home);
        server.route("GET", "goods/keywords", call -> data.keywords);
        server.route("GET", "classify/first", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Catalog.Category category : catalog.categories) {
                if (category.parentId != null) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", category.id);
                row.put("typeName", category.name);
                rows.add(row);
            }
            return rows;
        });
        // The sub-categories of a category: each with the parent's name and its own type.
        server.route("GET", "classify/sub", call -> {
            String typeId = call.required("typeId", "分类信息有误");
            Catalog.Category parent = null;
            for (Catalog.Category category : catalog.categories) if (category.id.equals(typeId)) parent = category;
            if (parent == null) throw new Fail(404, "分类不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Catalog.Category category : catalog.categories) {
                if (!typeId.equals(category.parentId)) continue;
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("id", category.id);
                type.put("typeName", category.name);
                type.put("picUrl", category.icon);
                type.put("symbol", "");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("firstTypeName", parent.name);
                row.put("secondGoodsType", type);
                rows.add(row);
            }
            return rows;
        });
    }

    /** The rebate terms of the goods, or null when it is not a rebate goods. */
    Map<String, Object> rebate(String goodsId) {
        for (Rebate rebate : rebates) {
            if (!rebate.goodsId.equals(goodsId)) continue;
            Map<String, Object> terms = new HashMap<>();
            terms.put("longTermValid", rebate.longTermValid == null ? "0" : rebate.longTermValid);
            terms.put("remainTime", Math.max(0, rebate.seconds - (System.currentTimeMillis() - started) / 1000));
            return terms;
        }
        return null;
    }
}
