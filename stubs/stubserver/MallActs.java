// Part of a small working replacement of the app's API server for running here: the mall acts: categories, ads,
// hot lists, the goods list with its filters, sorting and keyword search (kept as the user's search history), goods
// detail and variants, comments, suppliers and their stores.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class MallActs {
    private static final int GOODS_PAGE = 6;
    private static final int SUPPLIERS_PAGE = 4;
    private static final int HISTORY_SIZE = 10;

    private final Catalog c;
    /** The page each ad links to, by ad id. */
    private final Map<String, String> adPages = new HashMap<>();

    private MallActs(Catalog c) {
        this.c = c;
    }

    static void register(ApiServer s) {
        MallActs a = new MallActs(Catalog.of(s));
        a.makeAdPages();
        s.act("category_attr_list", a::categoryAttrs);
        s.act("top_ads_list", req -> a.ads(false));
        s.act("merchants_ads_list", req -> a.ads(true));
        s.act("hot_cat_list", a::hotCategories);
        s.act("hot_goods_list", a::hotGoods);
        s.act("hot_suppliers_list", a::hotSuppliers);
        s.act("goods_to_cat", a::goodsToCat);
        s.act("goods_to_type", a::goodsToType);
        s.act("goods_list", a::goodsList);
        s.act("goods_detail", a::goodsDetail);
        s.act("get_new_goods", a::newGoods);
        s.act("find_group_goods_new", a::groupGoods);
        s.act("goods_comment_list", a::comments);
        s.act("hot_keywords", a::hotKeywords);
        s.act("history_keywords", a::historyKeywords);
        s.act("del_history_keywords", a::delHistoryKeywords);
        s.act("suppliers_list", a::suppliersList);
        s.act("supplier_detail", a::supplierDetail);
        s.act("suppliers_store_list", a::storeList);
        s.act("suppliers_store_detail", a::storeDetail);
        s.act("suppliers_info", a::suppliersInfo);
    }

    // ---- categories

    /** The category tabs, each with its categories; with suppliers_id only categories that supplier sells in. */
    private Reply categoryAttrs(Req req) {
        JsonArray r = new JsonArray();
        for (JsonObject attr : c.list("category_attrs")) {
            JsonArray cats = new JsonArray();
            for (JsonObject cat : c.list("categories")) {
                if (Json.str(cat, "attr_id").equals(Json.str(attr, "id")) && sells(req.param("suppliers_id"), cat)) {
                    cats.add(category(cat));
                }
            }
            if (cats.size() > 0) {
                r.add(Json.obj("id", Json.str(attr, "id"), "name", Json.str(attr, "name"), "cat_list", cats));
            }
        }
        return r.size() == 0 ? Catalog.empty("暂无分类") : Reply.ok(r);
    }

    private boolean sells(String suppliersId, JsonObject cat) {
        for (JsonObject g : c.leaders()) {
            if (Json.str(g, "cat_id").equals(Json.str(cat, "cat_id"))
                    && (suppliersId == null || suppliersId.isEmpty() || suppliersId.equals(Json.str(g, "suppliers_id")))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject category(JsonObject cat) {
        return Json.obj("cat_id", Json.str(cat, "cat_id"), "cat_name", Json.str(cat, "cat_name"),
                "thumb", Json.str(cat, "thumb"));
    }

    private Reply hotCategories(Req req) {
        JsonArray r = new JsonArray();
        for (JsonObject cat : c.list("categories")) {
            if (Catalog.num(cat, "is_hot") == 1 && sells(req.param("suppliers_id"), cat)) {
                r.add(category(cat));
            }
        }
        return r.size() == 0 ? Catalog.empty("暂无分类") : Reply.ok(r);
    }

    private Reply goodsToCat(Req req) {
        JsonArray r = new JsonArray();
        for (JsonObject cat : c.list("categories")) {
            r.add(Json.obj("id", Json.str(cat, "cat_id"), "name", Json.str(cat, "cat_name")));
        }
        return Reply.ok(r);
    }

    /** The styles of the goods of a category and/or supplier. */
    private Reply goodsToType(Req req) {
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject g : c.leaders()) {
            if (matches(req, "cat_id", g) && matches(req, "suppliers_id", g)) {
                used.add(Json.str(g, "type_id"));
            }
        }
        JsonArray r = new JsonArray();
        for (JsonObject t : c.list("design_types")) {
            if (used.contains(Json.str(t, "id"))) {
                r.add(Json.obj("id", Json.str(t, "id"), "name", Json.str(t, "name")));
            }
        }
        return r.size() == 0 ? Catalog.empty("暂无风格") : Reply.ok(r);
    }

    private static boolean matches(Req req, String key, JsonObject o) {
        String v = req.param(key);
        return v == null || v.isEmpty() || v.equals(Json.str(o, key));
    }

    // ---- ads

    private Reply ads(boolean merchants) {
        JsonArray r = new JsonArray();
        for (JsonObject ad : c.list("ads")) {
            if ("0".equals(Json.str(ad, "suppliers_id")) != merchants) {
                r.add(Json.obj("ad_name", Json.str(ad, "ad_name"), "img", Json.str(ad, "img"),
                        "ad_link", adPages.get(Json.str(ad, "ad_id"))));
            }
        }
        return r.size() == 0 ? Catalog.empty("暂无广告") : Reply.ok(r);
    }

    /** The goods an ad shows: those on promotion, of its supplier or of its style. */
    private List<JsonObject> adGoods(JsonObject ad) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject g : c.leaders()) {
            boolean promoted = Json.num(g, "promote_price", 0) > 0;
            if (Catalog.num(ad, "promote") == 1 ? promoted
                    : !"0".equals(Json.str(ad, "suppliers_id")) ? Json.str(ad, "suppliers_id").equals(Json.str(g, "suppliers_id"))
                    : Json.str(ad, "type_id").equals(Json.str(g, "type_id"))) {
                r.add(g);
            }
        }
        return r;
    }

    /**
     * Each ad links to a small page of its goods: a link to the goods (h5_goods_detail.php?goods_id=, which the
     * app opens itself) and a buy button that calls the app's javaObj.onGoodsClick(goodsId).
     */
    private void makeAdPages() {
        for (JsonObject ad : c.list("ads")) {
            StringBuilder h = new StringBuilder();
            h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(Json.str(ad, "ad_name"))
                    .append("</title></head><body><h1>").append(Json.str(ad, "ad_name")).append("</h1>");
            for (JsonObject g : adGoods(ad)) {
                String id = Json.str(g, "goods_id");
                h.append("<div><a href=\"h5_goods_detail.php?goods_id=").append(id).append("\"><img src=\"")
                        .append(Json.str(g, "goods_thumb")).append("\" width=\"96\"><p>").append(Json.str(g, "goods_name"))
                        .append(" ￥").append(Store.money(Catalog.price(g))).append("</p></a>")
                        .append("<button onclick=\"javaObj.onGoodsClick('").append(id).append("')\">立即购买</button></div>");
            }
            h.append("</body></html>");
            adPages.put(Json.str(ad, "ad_id"),
                    c.server.putFile("ad_" + Json.str(ad, "ad_id") + ".html", h.toString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    // ---- hot lists

    private Reply hotGoods(Req req) {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject g : c.leaders()) {
            if (Catalog.num(g, "is_hot") == 1) {
                hot.add(g);
            }
        }
        hot.sort(Comparator.comparingInt((JsonObject g) -> Catalog.num(g, "sales_count")).reversed());
        JsonArray r = new JsonArray();
        for (JsonObject g : hot) {
            r.add(Json.obj("goods_id", Json.str(g, "goods_id"), "goods_thumb", Json.str(g, "goods_thumb"),
                    "goods_name", Json.str(g, "goods_name"), "shop_price", Store.money(Json.num(g, "shop_price", 0)),
                    "promote_price", Json.str(g, "promote_price")));
        }
        return r.size() == 0 ? Catalog.empty("暂无热销商品") : Reply.ok(r);
    }

    private Reply hotSuppliers(Req req) {
        JsonArray r = new JsonArray();
        for (JsonObject s : c.suppliers) {
            if (Catalog.num(s, "is_hot") == 1) {
                r.add(Json.obj("suppliers_id", Json.str(s, "suppliers_id"), "suppliers_name", Json.str(s, "suppliers_name"),
                        "logo", Json.str(s, "logo"),
                        "goods_count", String.valueOf(c.goodsCount(Json.str(s, "suppliers_id")))));
            }
        }
        return r.size() == 0 ? Catalog.empty("暂无品牌") : Reply.ok(r);
    }

    // ---- goods list and search

    private Reply goodsList(Req req) {
        String keyword = req.param("keyword", "").trim();
        JsonObject attr = req.has("attr_id") ? c.seedItem("category_attrs", "id", req.param("attr_id")) : null;
        if (req.has("attr_id") && attr == null) {
            return Catalog.empty("暂无商品");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : c.leaders()) {
            JsonObject cat = c.seedItem("categories", "cat_id", Json.str(g, "cat_id"));
            if (!matches(req, "cat_id", g) || !matches(req, "suppliers_id", g) || !matches(req, "type_id", g)
                    || attr != null && !Json.str(cat, "attr_id").equals(Json.str(attr, "id"))
                    || !keyword.isEmpty() && !hasKeyword(g, cat, keyword)) {
                continue;
            }
            found.add(g);
        }
        int page = Math.max(1, Catalog.page(req, 1));
        if (!keyword.isEmpty() && page == 1) {
            searched(req.userId(), keyword);
        }
        Comparator<JsonObject> order = Comparator.comparingInt((JsonObject g) -> -Catalog.num(g, "is_hot"))
                .thenComparingInt(g -> Catalog.num(g, "goods_id"));
        int byPrice = req.intParam("order_price", 0);
        int byIndex = req.intParam("order_index", 0);
        if (byIndex == 1) {
            order = Comparator.comparingInt((JsonObject g) -> -Catalog.num(g, "sales_count"));
        } else if (byIndex == 2) {
            order = Comparator.comparingInt((JsonObject g) -> -Catalog.num(g, "collect_count"));
        } else if (byIndex == 3) {
            order = Comparator.comparingInt((JsonObject g) -> -Catalog.num(g, "click_count"));
        }
        if (byPrice == 1) {
            order = Comparator.comparingDouble((JsonObject g) -> -Catalog.price(g)).thenComparing(order);
        } else if (byPrice == 2) {
            order = Comparator.comparingDouble(Catalog::price).thenComparing(order);
        }
        found.sort(order);
        int from = (page - 1) * GOODS_PAGE;
        if (from >= found.size()) {
            return Catalog.empty(keyword.isEmpty() ? "暂无商品" : "没有找到“" + keyword + "”相关的商品");
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : Catalog.slice(found, from, GOODS_PAGE)) {
            list.add(c.goodsRow(g));
        }
        String next = Catalog.nextPage("goods_list", from + GOODS_PAGE, found.size(), page + 1);
        return Reply.ok(Json.obj("next_page", next, "count", found.size(), "goods_list", list));
    }

    private boolean hasKeyword(JsonObject g, JsonObject cat, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        String text = (Json.str(g, "goods_name") + " " + Json.str(g, "keywords") + " " + Json.str(cat, "cat_name") + " "
                + Json.str(c.supplier(Json.str(g, "suppliers_id")), "suppliers_name") + " "
                + c.seedName("design_types", Json.str(g, "type_id"))).toLowerCase(Locale.ROOT);
        for (JsonObject v : c.variants(g)) {
            text += " " + Json.str(v, "good_color") + " " + Json.str(v, "material");
        }
        return text.contains(k);
    }

    /** Counts a search for the hot words and keeps it first in the user's history. */
    private void searched(int userId, String keyword) {
        Integer n = c.keywordCounts.get(keyword);
        c.keywordCounts.put(keyword, n == null ? 1 : n + 1);
        if (userId == 0) {
            return;
        }
        LinkedList<String> h = c.searchHistory.get(userId);
        if (h == null) {
            h = new LinkedList<>();
            c.searchHistory.put(userId, h);
        }
        h.remove(keyword);
        h.addFirst(keyword);
        while (h.size() > HISTORY_SIZE) {
            h.removeLast();
        }
    }

    private Reply hotKeywords(Req req) {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(c.keywordCounts.entrySet());
        words.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray r = new JsonArray();
        for (Map.Entry<String, Integer> w : words.subList(0, Math.min(8, words.size()))) {
            r.add(w.getKey());
        }
        return r.size() == 0 ? Catalog.empty("暂无热门搜索") : Reply.ok(r);
    }

    private Reply historyKeywords(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        LinkedList<String> h = c.searchHistory.get(user);
        return h == null || h.isEmpty() ? Catalog.empty("暂无搜索记录") : Reply.ok(Catalog.textArray(h));
    }

    private Reply delHistoryKeywords(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        c.searchHistory.remove(user);
        return Reply.ok(1);
    }

    // ---- goods detail and variants

    private Reply goodsDetail(Req req) {
        JsonObject g = c.goods(req.param("goods_id"));
        if (g == null) {
            return Catalog.empty("商品不存在");
        }
        JsonObject lead = c.leader(g);
        Catalog.add(lead, "click_count", 1);
        JsonObject s = c.supplier(Json.str(g, "suppliers_id"));
        JsonObject cat = c.seedItem("categories", "cat_id", Json.str(g, "cat_id"));
        JsonObject d = Json.obj("goods_id", Catalog.num(g, "goods_id"),
                "goods_sn", Json.str(g, "goods_sn"),
                "goods_name", Json.str(g, "goods_name"),
                "cat_id", Json.str(g, "cat_id"),
                "cat_name", Json.str(cat, "cat_name"),
                "type_id", Json.str(g, "type_id"),
                "good_color", Json.str(g, "good_color"),
                "good_size", Json.str(g, "good_size"),
                "material", Json.str(g, "material"),
                "shop_price", Json.num(g, "shop_price", 0),
                "promote_price", Json.str(g, "promote_price"),
                "market_price", Json.str(g, "market_price"),
                "designer_price", Json.num(g, "designer_price", 0),
                "goods_thumb", Json.str(g, "goods_thumb"),
                "goods_img", g.getAsJsonArray("goods_img").deepCopy(),
                "goods_desc", Json.str(g, "goods_desc"),
                "goods_content", Json.str(g, "goods_desc"),
                "keywords", Json.str(g, "keywords"),
                "goods_number", Catalog.num(g, "goods_number"),
                "click_count", Catalog.num(lead, "click_count"),
                "collect_count", Catalog.num(lead, "collect_count"),
                "comment_count", String.valueOf(comments(g).size()),
                "is_direct_deal", Json.str(g, "is_direct_deal"),
                "not_sale", 0,
                "count", 1,
                "suppliers_id", Json.str(g, "suppliers_id"),
                "suppliers_name", Json.str(s, "suppliers_name"),
                "suppliers_thumb", Json.str(s, "logo"),
                "suppliers_desc", Json.str(s, "description"),
                "share_title", Json.str(g, "goods_name"),
                "share_content", Json.str(s, "suppliers_name") + " " + Json.str(g, "goods_name") + " ￥"
                        + Store.money(Catalog.price(g)));
        JsonArray imgs = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("goods_img")) {
            imgs.add(Json.obj("img_url", e.getAsString(), "thumb_url", Json.str(g, "goods_thumb")));
        }
        d.add("goods_imgs", imgs);
        d.add("new_goods_attr", attrs(g));
        JsonArray materials = new JsonArray();
        for (String tex : Catalog.texts(g, "textures")) {
            materials.add(Json.obj("material", Json.str(g, "material"), "default_texture_id", tex));
        }
        d.add("material_arr", materials);
        return Reply.ok(d);
    }

    /** The colours, sizes and materials of a goods' variants. */
    private JsonObject attrs(JsonObject g) {
        Set<String> colors = new LinkedHashSet<>();
        Set<String> sizes = new LinkedHashSet<>();
        Set<String> materials = new LinkedHashSet<>();
        for (JsonObject v : c.variants(g)) {
            addIfAny(colors, Json.str(v, "good_color"));
            addIfAny(sizes, Json.str(v, "good_size"));
            addIfAny(materials, Json.str(v, "material"));
        }
        return Json.obj("color", Catalog.textArray(colors), "size", Catalog.textArray(sizes),
                "material", Catalog.textArray(materials));
    }

    private static void addIfAny(Set<String> s, String v) {
        if (!v.isEmpty()) {
            s.add(v);
        }
    }

    /** The variant of a goods with the chosen colour, size and material (those given). */
    private Reply newGoods(Req req) {
        JsonObject g = c.goods(req.param("goods_id"));
        if (g == null) {
            return Catalog.empty("商品不存在");
        }
        for (JsonObject v : c.variants(g)) {
            if (chosen(req, "color", v, "good_color") && chosen(req, "size", v, "good_size")
                    && chosen(req, "material", v, "material")) {
                return Reply.ok(variant(v));
            }
        }
        return Catalog.empty("商品不存在");
    }

    private static boolean chosen(Req req, String param, JsonObject v, String key) {
        String want = req.param(param);
        return want == null || want.isEmpty() || want.equals(Json.str(v, key));
    }

    private JsonObject variant(JsonObject v) {
        JsonArray img = v.getAsJsonArray("goods_img").deepCopy();
        return Json.obj("goods_id", Json.str(v, "goods_id"), "goods_name", Json.str(v, "goods_name"),
                "img", img, "goods_img", img.size() > 0 ? img.get(0).getAsString() : "",
                "goods_thumb", Json.str(v, "goods_thumb"),
                "shop_price", Store.money(Json.num(v, "shop_price", 0)), "promote_price", Json.str(v, "promote_price"),
                "market_price", Json.str(v, "market_price"),
                "good_color", Json.str(v, "good_color"), "good_size", Json.str(v, "good_size"),
                "material", Json.str(v, "material"), "goods_number", Catalog.num(v, "goods_number"));
    }

    /** A goods' group: its choices and every variant. */
    private Reply groupGoods(Req req) {
        JsonObject g = c.goods(req.param("goods_id"));
        if (g == null) {
            return Catalog.empty("商品不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : c.variants(g)) {
            list.add(variant(v));
        }
        return Reply.ok(Json.obj("goods_id", Json.str(c.leader(g), "goods_id"), "new_goods_attr", attrs(g),
                "goods_list", list));
    }

    private List<JsonObject> comments(JsonObject g) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject v : c.variants(g)) {
            if (v.has("comments")) {
                for (JsonElement e : v.getAsJsonArray("comments")) {
                    r.add(e.getAsJsonObject());
                }
            }
        }
        r.sort((a, b) -> Long.compare((long) Json.num(b, "add_time", 0), (long) Json.num(a, "add_time", 0)));
        return r;
    }

    private Reply comments(Req req) {
        JsonObject g = c.goods(req.param("goods_id"));
        List<JsonObject> list = g == null ? new ArrayList<JsonObject>() : comments(g);
        return list.isEmpty() ? Catalog.empty("暂无评价") : Reply.ok(Json.arr(list));
    }

    // ---- suppliers and stores

    private JsonObject supplierRow(JsonObject s) {
        String id = Json.str(s, "suppliers_id");
        return Json.obj("id", id, "suppliers_id", id,
                "name", Json.str(s, "suppliers_name"), "suppliers_name", Json.str(s, "suppliers_name"),
                "supplier_thumb", Json.str(s, "logo"), "logo", Json.str(s, "logo"),
                "goods_count", String.valueOf(c.goodsCount(id)),
                "description", Json.str(s, "description"));
    }

    private Reply suppliersList(Req req) {
        String keyword = req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : c.suppliers) {
            String text = (Json.str(s, "suppliers_name") + " " + Json.str(s, "description") + " "
                    + Json.str(s, "scope")).toLowerCase(Locale.ROOT);
            if (keyword.isEmpty() || text.contains(keyword)) {
                found.add(s);
            }
        }
        int page = Math.max(1, Catalog.page(req, 1));
        int from = (page - 1) * SUPPLIERS_PAGE;
        if (from >= found.size()) {
            return Catalog.empty("暂无品牌");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : Catalog.slice(found, from, SUPPLIERS_PAGE)) {
            list.add(supplierRow(s));
        }
        String next = Catalog.nextPage("suppliers_list", from + SUPPLIERS_PAGE, found.size(), page + 1);
        return Reply.page(Json.obj("next_page", next, "count", found.size(), "suppliers_list", list), next);
    }

    private Reply supplierDetail(Req req) {
        JsonObject s = c.supplier(req.param("supplier_id", req.param("suppliers_id")));
        if (s == null) {
            return Catalog.empty("品牌不存在");
        }
        JsonObject d = supplierRow(s);
        d.addProperty("content", Json.str(s, "content"));
        d.addProperty("address", Json.str(s, "address"));
        d.addProperty("scope", Json.str(s, "scope"));
        d.addProperty("service_phone", Json.str(s, "service_phone"));
        JsonArray goods = new JsonArray();
        for (JsonObject g : c.leaders()) {
            if (Json.str(g, "suppliers_id").equals(Json.str(s, "suppliers_id")) && goods.size() < 7) {
                goods.add(c.goodsRow(g));
            }
        }
        d.add("goods_list", goods);
        return Reply.ok(d);
    }

    private JsonObject store(JsonObject st) {
        String region = Json.str(st, "region_id");
        List<String> path = c.regionPath(region);
        String regionName = path.size() > 1 ? String.join("", path.subList(1, path.size())) : String.join("", path);
        return Json.obj("id", Json.str(st, "id"), "name", Json.str(st, "name"), "phone", Json.str(st, "phone"),
                "address", Json.str(st, "address"), "region_id", region, "region_name", regionName,
                "suppliers_id", Json.str(st, "suppliers_id"));
    }

    private Reply storeList(Req req) {
        JsonArray r = new JsonArray();
        for (JsonObject st : c.list("stores")) {
            if (Json.str(st, "suppliers_id").equals(req.param("suppliers_id", ""))) {
                r.add(store(st));
            }
        }
        return r.size() == 0 ? Catalog.empty("暂无门店") : Reply.ok(r);
    }

    private Reply storeDetail(Req req) {
        JsonObject st = c.seedItem("stores", "id", req.param("store_id"));
        return st == null ? Catalog.empty("门店不存在") : Reply.ok(store(st));
    }

    private Reply suppliersInfo(Req req) {
        JsonObject s = c.supplier(req.param("suppliers_id"));
        if (s == null) {
            return Catalog.empty("商家不存在");
        }
        return Reply.ok(Json.obj("suppliers_id", Json.str(s, "suppliers_id"), "suppliers_name", Json.str(s, "suppliers_name"),
                "service_phone", Json.str(s, "service_phone"), "QR_code", Json.str(s, "QR_code"),
                "wx_code", Json.str(s, "wx_code")));
    }
}
