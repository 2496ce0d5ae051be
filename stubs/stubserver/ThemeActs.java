// Part of a small working replacement of the app's API server for running here: the theme ("sample room") acts:
// the public list and its filters, a theme's detail and publisher, a designer's publishing of themes and their
// review by an admin.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ThemeActs {
    private static final int PAGE_SIZE = 4;

    private final Catalog c;

    private ThemeActs(Catalog c) {
        this.c = c;
    }

    static ThemeActs register(ApiServer s) {
        ThemeActs a = new ThemeActs(Catalog.of(s));
        s.act("theme_list", a::themeList);
        s.act("get_theme_query", a::themeQuery);
        s.act("theme_detail", a::themeDetail);
        s.act("publisher_detail", a::publisherDetail);
        s.act("add_theme", a::addTheme);
        s.act("verify_theme", a::verifyTheme);
        s.act("no_verify_theme", a::noVerifyTheme);
        s.act("my_theme_list", a::myThemeList);
        s.act("delete_theme", a::deleteTheme);
        s.act("design_types_list", a::designTypes);
        s.act("areas_list", req -> Reply.ok(idNames(c(s).list("theme_areas"))));
        s.act("space_list", req -> Reply.ok(idNames(c(s).list("spaces"))));
        s.act("get_theme_goods_list", a::themeGoodsList);
        s.act("get_server_content", a::serverContent);
        s.act("edit_server_content", a::editServerContent);
        return a;
    }

    private static Catalog c(ApiServer s) {
        return Catalog.of(s);
    }

    static JsonArray idNames(List<JsonObject> items) {
        JsonArray r = new JsonArray();
        for (JsonObject o : items) {
            r.add(Json.obj("id", Json.str(o, "id"), "name", Json.str(o, "name")));
        }
        return r;
    }

    // ---- lists

    private Reply themeList(Req req) {
        User u = req.user();
        List<JsonObject> found = new ArrayList<>();
        if ("1".equals(req.param("is_verify"))) {
            // The admin's review list: themes sent for publishing.
            if (u == null || u.isAdmin != 1) {
                return Reply.error(2006, "没有权限");
            }
            for (JsonObject t : c.themes) {
                if (Catalog.num(t, "status") == 2) {
                    found.add(t);
                }
            }
        } else {
            boolean designer = u != null && u.userType == 2;
            JsonObject price = c.seedItem("theme_prices", "id", req.param("price_id"));
            for (JsonObject t : c.themes) {
                if (Catalog.num(t, "status") != 1
                        || "1".equals(Json.str(t, "just_designer")) && !designer
                        || req.has("type_id") && !req.param("type_id").equals(Json.str(t, "type_id"))
                        || req.has("area_id") && !req.param("area_id").equals(Json.str(t, "area_id"))
                        || price != null && !inBand(c.themeMoney(t), price)
                        || req.has("suppliers_id") && !hasSupplier(t, req.param("suppliers_id"))) {
                    continue;
                }
                found.add(t);
            }
        }
        found.sort((a, b) -> Long.compare((long) Json.num(b, "time", 0), (long) Json.num(a, "time", 0)));
        int page = Math.max(1, Catalog.page(req, 1));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= found.size()) {
            return Catalog.empty("暂无主题");
        }
        JsonArray items = new JsonArray();
        for (JsonObject t : Catalog.slice(found, from, PAGE_SIZE)) {
            items.add(themeItem(t));
        }
        String next = Catalog.nextPage("theme_list", from + PAGE_SIZE, found.size(), page + 1);
        return Reply.page(Json.obj("next_page", next, "theme_list", items), next);
    }

    private static boolean inBand(double value, JsonObject band) {
        return value >= Json.num(band, "min", 0) && value < Json.num(band, "max", Double.MAX_VALUE);
    }

    private boolean hasSupplier(JsonObject t, String suppliersId) {
        for (String id : c.themeGoods(t)) {
            if (Json.str(c.goods(id), "suppliers_id").equals(suppliersId)) {
                return true;
            }
        }
        return false;
    }

    private Reply themeQuery(Req req) {
        // Suppliers to filter by: those whose goods are in a published theme.
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject t : c.themes) {
            if (Catalog.num(t, "status") == 1) {
                for (String g : c.themeGoods(t)) {
                    ids.add(Json.str(c.goods(g), "suppliers_id"));
                }
            }
        }
        JsonArray suppliers = new JsonArray();
        for (JsonObject s : c.suppliers) {
            if (ids.contains(Json.str(s, "suppliers_id"))) {
                suppliers.add(Json.obj("suppliers_id", Json.str(s, "suppliers_id"),
                        "suppliers_name", Json.str(s, "suppliers_name"), "logo", Json.str(s, "logo")));
            }
        }
        return Reply.ok(Json.obj("design_type", idNames(c.list("design_types")),
                "price", idNames(c.list("theme_prices")),
                "area", idNames(c.list("theme_areas")),
                "suppliers", suppliers));
    }

    /** A theme card (ThemeItem; also the rows of my_theme_list and collected_themes). */
    JsonObject themeItem(JsonObject t) {
        int owner = Catalog.num(t, "user_id");
        return Json.obj("id", Json.str(t, "id"),
                "name", Json.str(t, "name"),
                "thumb", Json.str(t, "thumb"),
                "theme_desc", Json.str(t, "theme_desc"),
                "design_type", c.seedName("design_types", Json.str(t, "type_id")),
                "type_id", Json.str(t, "type_id"),
                "area", c.seedName("theme_areas", Json.str(t, "area_id")),
                "area_id", Json.str(t, "area_id"),
                "money", Store.money(c.themeMoney(t)),
                "click_count", String.valueOf(Catalog.num(t, "click_count")),
                "collect_count", String.valueOf(Catalog.num(t, "collect_count")),
                "designer", c.userName(owner),
                "user_id", String.valueOf(owner),
                "just_designer", Json.str(t, "just_designer"),
                "work_id", Json.str(t, "work_id"),
                "work", Catalog.textArray(Collections.singletonList(Json.str(t, "work_id"))),
                "status", Catalog.num(t, "status"),
                "memo", Json.str(t, "memo"),
                "time", Json.str(t, "time"));
    }

    // ---- detail

    private Reply themeDetail(Req req) {
        JsonObject t = c.theme(req.param("theme_id"));
        User u = req.user();
        if (t == null || Catalog.num(t, "status") != 1
                && (u == null || u.id != Catalog.num(t, "user_id") && u.isAdmin != 1)) {
            return Catalog.empty("主题不存在");
        }
        if (Catalog.num(t, "status") == 1) {
            Catalog.add(t, "click_count", 1);
        }
        JsonObject d = themeItem(t);
        int owner = Catalog.num(t, "user_id");
        d.add("publisher", Json.obj("user_id", String.valueOf(owner),
                "user_name", c.userName(owner),
                "user_thumb", c.designer(owner, "user_thumb"),
                "region_name", c.regionName(c.designer(owner, "region_id")),
                "description", c.designer(owner, "description")));
        JsonArray articles = new JsonArray();
        int pos = 0;
        for (JsonElement e : t.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            pos++;
            String space = c.spaceName(Json.str(a, "space_id"));
            JsonArray goods = new JsonArray();
            for (String id : Catalog.texts(a, "goods")) {
                JsonObject g = c.goods(id);
                if (g != null) {
                    goods.add(Json.obj("goods_id", id, "goods_name", Json.str(g, "goods_name"),
                            "goods_thumb", Json.str(g, "goods_thumb"),
                            "shop_price", Store.money(Json.num(g, "shop_price", 0)),
                            "promote_price", Json.str(g, "promote_price"),
                            "market_price", Json.str(g, "market_price"),
                            "suppliers_id", Json.str(g, "suppliers_id"), "goods_number", 1));
                }
            }
            articles.add(Json.obj("id", Catalog.num(t, "id") * 100 + pos, "space_id", Json.str(a, "space_id"),
                    "title", space, "name", space, "desc", Json.str(a, "desc"),
                    "imgs", a.getAsJsonArray("imgs").deepCopy(), "position", pos, "goods_list", goods));
        }
        d.add("article_list", articles);
        JsonArray workList = new JsonArray();
        JsonObject w = c.work(Json.str(t, "work_id"));
        if (w != null) {
            workList.add(workItem(w));
        }
        d.add("work_list", workList);
        return Reply.ok(d);
    }

    /** A work as a theme shows it: its house and its rooms with their pictures and 360° views. */
    JsonObject workItem(JsonObject w) {
        JsonObject h = c.house(Json.str(w, "house_id"));
        JsonObject cm = c.community(Json.str(h, "community_id"));
        String region = Json.str(cm, "region_id");
        JsonArray rooms = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject();
            rooms.add(Json.obj("name", c.spaceName(Json.str(r, "space_id")), "space_id", Json.str(r, "space_id"),
                    "room_thumb", Json.str(r, "room_thumb"), "_360_url", Json.str(r, "_360_url")));
        }
        return Json.obj("id", Json.str(w, "id"), "name", Json.str(w, "name"), "work_name", Json.str(w, "name"),
                "house_type", c.seedName("house_types", Json.str(h, "house_type_id")),
                "house_area", Json.str(h, "house_area"),
                "community", Json.str(cm, "community_name"),
                "region_name", c.regionName(region),
                "region", Catalog.textArray(c.regionPath(region)),
                "room_list", rooms);
    }

    private Reply publisherDetail(Req req) {
        User p = req.server().store().user(req.intParam("user_id", 0));
        if (p == null) {
            return Catalog.empty("设计师不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : c.themes) {
            if (Catalog.num(t, "user_id") == p.id && Catalog.num(t, "status") == 1) {
                list.add(Json.obj("id", Json.str(t, "id"), "name", Json.str(t, "name"), "thumb", Json.str(t, "thumb"),
                        "theme_desc", Json.str(t, "theme_desc"), "money", Store.money(c.themeMoney(t))));
            }
        }
        return Reply.ok(Json.obj("user_id", String.valueOf(p.id),
                "user_name", p.name(),
                "user_thumb", c.designer(p.id, "user_thumb"),
                "bg_img", c.designer(p.id, "bg_img"),
                "description", c.designer(p.id, "description"),
                "region_name", c.regionName(c.designer(p.id, "region_id")),
                "server_content", c.designer(p.id, "server_content"),
                "server_type", c.designer(p.id, "server_type"),
                "theme_list", list));
    }

    // ---- publishing

    /** Saves (type "0") or sends for review (type "2") a theme made from one of the designer's works. */
    private Reply addTheme(Req req) {
        User u = req.user();
        if (u == null) {
            return Catalog.notLoggedIn(req);
        }
        JsonObject t = null;
        if (req.has("theme_id") && !req.param("theme_id").isEmpty()) {
            t = c.theme(req.param("theme_id"));
            if (t == null || Catalog.num(t, "user_id") != u.id) {
                return Reply.error(2003, "主题不存在");
            }
        }
        if (c.work(req.param("work_id")) == null || req.param("title", "").trim().isEmpty()) {
            return Reply.error(2003, "参数错误");
        }
        if (t == null) {
            int id = 1;
            for (JsonObject o : c.themes) {
                id = Math.max(id, Catalog.num(o, "id") + 1);
            }
            t = Json.obj("id", id, "user_id", u.id, "click_count", 0, "collect_count", 0, "just_designer", "0");
            c.themes.add(t);
        }
        t.addProperty("work_id", req.param("work_id"));
        t.addProperty("name", req.param("title").trim());
        t.addProperty("type_id", req.param("type_id", ""));
        t.addProperty("area_id", req.param("area_id", ""));
        t.addProperty("theme_desc", req.param("description", ""));
        t.addProperty("status", "2".equals(req.param("type")) ? 2 : 0);
        t.addProperty("memo", "");
        t.addProperty("time", Store.now());
        byte[] cover = req.file("theme_img");
        if (cover != null) {
            t.addProperty("thumb", c.keepUpload("theme", cover, req.fileName("theme_img")));
        }
        // Each space: its name, text, goods ("id|id") and pictures, sent as "<name>[z]" (or space_img[i]).
        Map<String, Integer> used = new HashMap<>();
        JsonArray articles = new JsonArray();
        for (int i = 0; req.has("space_name[" + i + "]"); i++) {
            String name = req.param("space_name[" + i + "]");
            JsonObject space = Catalog.find(c.list("spaces"), "name", name);
            JsonArray imgs = new JsonArray();
            List<byte[]> files = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (int z = 0; ; z++) {
                String part = name + "[" + z + "]";
                List<byte[]> sent = req.files(part);
                int k = used.containsKey(part) ? used.get(part) : 0;
                if (k >= sent.size()) {
                    break;
                }
                used.put(part, k + 1);
                files.add(sent.get(k));
                names.add(req.fileName(part));
            }
            if (files.isEmpty() && req.file("space_img[" + i + "]") != null) {
                files.add(req.file("space_img[" + i + "]"));
                names.add(req.fileName("space_img[" + i + "]"));
            }
            for (int k = 0; k < files.size(); k++) {
                imgs.add(c.keepUpload("space", files.get(k), names.get(k)));
            }
            JsonArray goods = new JsonArray();
            for (String g : req.param("space_goods[" + i + "]", "").split("\\|")) {
                if (c.goods(g.trim()) != null) {
                    goods.add(g.trim());
                }
            }
            articles.add(Json.obj("space_id", space == null ? "0" : Json.str(space, "id"),
                    "desc", req.param("space_desc[" + i + "]", ""), "imgs", imgs, "goods", goods));
        }
        t.add("articles", articles);
        return Reply.ok(1);
    }

    private Reply verifyTheme(Req req) {
        return review(req, 1);
    }

    private Reply noVerifyTheme(Req req) {
        return review(req, -1);
    }

    /** The admin publishes (1) or turns back (-1, with the reason in memo) a theme sent for review. */
    private Reply review(Req req, int status) {
        User u = req.user();
        if (u == null) {
            return Catalog.notLoggedIn(req);
        }
        if (u.isAdmin != 1) {
            return Reply.error(2006, "没有权限");
        }
        JsonObject t = c.theme(req.param("theme_id"));
        if (t == null || Catalog.num(t, "status") != 2) {
            return Reply.error(2003, "主题不在审核中");
        }
        t.addProperty("status", status);
        t.addProperty("memo", status == 1 ? "" : req.param("memo", ""));
        t.addProperty("time", Store.now());
        return Reply.ok(1);
    }

    private Reply myThemeList(Req req) {
        User u = req.user();
        if (u == null) {
            return Catalog.notLoggedIn(req);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : c.themes) {
            if (Catalog.num(t, "user_id") == u.id
                    && (!req.has("status") || req.param("status").equals(Json.str(t, "status")))) {
                mine.add(t);
            }
        }
        if (mine.isEmpty()) {
            return Catalog.empty("暂无主题");
        }
        mine.sort((a, b) -> Long.compare((long) Json.num(b, "time", 0), (long) Json.num(a, "time", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject t : mine) {
            list.add(themeItem(t));
        }
        return Reply.ok(Json.obj("theme_list", list));
    }

    private Reply deleteTheme(Req req) {
        User u = req.user();
        if (u == null) {
            return Catalog.notLoggedIn(req);
        }
        JsonObject t = c.theme(req.param("theme_id"));
        if (t == null || Catalog.num(t, "user_id") != u.id) {
            // The app reads 2003 in result as "bad parameter".
            return Reply.ok(2003);
        }
        c.themes.remove(t);
        for (Set<String> s : c.collectedThemes.values()) {
            s.remove(Json.str(t, "id"));
        }
        return Reply.ok(1);
    }

    /** The design styles; with community_id or house_type_id, those of the works done there. */
    private Reply designTypes(Req req) {
        if (!req.has("community_id") && !req.has("house_type_id")) {
            return Reply.ok(idNames(c.list("design_types")));
        }
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject w : c.works) {
            JsonObject h = c.house(Json.str(w, "house_id"));
            if (req.has("community_id") && !req.param("community_id").equals(Json.str(h, "community_id"))
                    || req.has("house_type_id") && !req.param("house_type_id").equals(Json.str(h, "house_type_id"))) {
                continue;
            }
            used.add(Json.str(w, "design_type_id"));
        }
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject t : c.list("design_types")) {
            if (used.contains(Json.str(t, "id"))) {
                types.add(t);
            }
        }
        return types.isEmpty() ? Catalog.empty("暂无风格") : Reply.ok(idNames(types));
    }

    /** The goods placed in one space of a work, to tag in a theme. */
    private Reply themeGoodsList(Req req) {
        JsonObject w = c.work(req.param("work_id"));
        if (w == null) {
            return Reply.error(2003, "作品不存在");
        }
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : w.getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject();
            if (!req.has("space_id") || req.param("space_id").equals(Json.str(r, "space_id"))) {
                ids.addAll(Catalog.texts(r, "goods"));
            }
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject g = c.goods(id);
            list.add(Json.obj("goods_id", id, "goods_name", Json.str(g, "goods_name"),
                    "goods_thumb", Json.str(g, "goods_thumb"), "shop_price", Store.money(Json.num(g, "shop_price", 0))));
        }
        return list.size() == 0 ? Catalog.empty("该空间暂无商品") : Reply.ok(list);
    }

    // ---- a designer's service range

    private Reply serverContent(Req req) {
        User d = req.server().store().user(req.intParam("designer_id", 0));
        if (d == null) {
            return Catalog.empty("设计师不存在");
        }
        return Reply.ok(Json.obj("designer_id", String.valueOf(d.id),
                "server_content", c.designer(d.id, "server_content")));
    }

    private Reply editServerContent(Req req) {
        int id = req.intParam("designer_id", 0);
        User d = req.server().store().user(id);
        if (d == null) {
            return Reply.error(2003, "设计师不存在");
        }
        // Retrofit sends this form without the session; a session that is there must be the designer's own.
        if (req.userId() != 0 && req.userId() != id) {
            return Reply.error(2006, "没有权限");
        }
        c.designerRecord(id).addProperty("server_content", req.param("server_content", ""));
        return Reply.ok(1);
    }
}
