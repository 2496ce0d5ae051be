// Part of a small working replacement of the app's API server for running here: the catalogue's state (themes,
// goods, suppliers, works, shared works, 3D houses, collections, searches), kept in memory and started from the
// seed, with the lookups and paging the catalogue acts share.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Catalog {
    private static Catalog current;

    final ApiServer server;
    final List<JsonObject> themes;
    final List<JsonObject> goods;
    final List<JsonObject> suppliers;
    final List<JsonObject> works;
    final List<JsonObject> userHouses;
    final List<JsonObject> workShares;
    final List<JsonObject> panoShares;
    final List<JsonObject> designers;
    final Map<String, Integer> keywordCounts = new LinkedHashMap<>();
    /** Per user: collected goods, themes, works and designers, newest last. */
    final Map<Integer, Set<String>> collectedGoods = new LinkedHashMap<>();
    final Map<Integer, Set<String>> collectedThemes = new LinkedHashMap<>();
    final Map<Integer, Set<String>> collectedWorks = new LinkedHashMap<>();
    final Map<Integer, Set<String>> collectedDesigners = new LinkedHashMap<>();
    /** Per user: the keywords searched with goods_list, newest first. */
    final Map<Integer, LinkedList<String>> searchHistory = new LinkedHashMap<>();
    /** Asset bundles by ab_id: each has a file kept on the server. */
    final Map<String, JsonObject> bundles = new LinkedHashMap<>();
    private int nextId = 10000;

    private Catalog(ApiServer server) {
        this.server = server;
        themes = copy("themes");
        goods = copy("goods");
        suppliers = copy("suppliers");
        works = copy("works");
        userHouses = copy("user_houses");
        workShares = copy("work_shares");
        panoShares = copy("pano_shares");
        designers = copy("designers");
        for (JsonObject k : list("hot_keywords")) {
            keywordCounts.put(Json.str(k, "word"), (int) Json.num(k, "count", 0));
        }
        for (JsonObject h : list("search_history")) {
            LinkedList<String> words = new LinkedList<>();
            for (JsonElement w : h.getAsJsonArray("words")) {
                words.add(w.getAsString());
            }
            searchHistory.put((int) Json.num(h, "user_id", 0), words);
        }
        for (JsonObject c : list("collections")) {
            int user = (int) Json.num(c, "user_id", 0);
            collectedGoods.put(user, strings(c.getAsJsonArray("goods")));
            collectedThemes.put(user, strings(c.getAsJsonArray("themes")));
        }
        for (JsonObject h : userHouses) {
            if ("1".equals(Json.str(h, "is_paid"))) {
                server.store().setHousePaid(Json.str(h, "id"), (int) Json.num(h, "user_id", 0));
            }
        }
        makeBundles();
    }

    /** The catalogue of this server, made from its seed on first use (a server started anew starts afresh). */
    public static synchronized Catalog of(ApiServer server) {
        if (current == null || current.server != server) {
            current = new Catalog(server);
        }
        return current;
    }

    // ---- for the other acts (cart, orders, payment)

    /** A goods record of the seed's "goods" list (any variant), null if none. */
    public JsonObject goods(String goodsId) {
        return find(goods, "goods_id", goodsId);
    }

    /** A user's 3D house (my_house_list), null if none. */
    public JsonObject userHouse(String houseId) {
        return find(userHouses, "id", houseId);
    }

    /** The reply to an act that needs a signed-in user when there is none (as the account acts answer it). */
    static Reply notLoggedIn(Req req) {
        return AccountActs.notLoggedIn(req);
    }

    static Reply empty(String message) {
        return Reply.error(2004, message);
    }

    // ---- ids, images, seed

    int newId() {
        return nextId++;
    }

    String img(String name) {
        return server.url() + "files/" + name + ".png";
    }

    /** Keeps an uploaded file and returns its URL; the name ends as a PNG if it is one, else as the upload's name. */
    String keepUpload(String prefix, byte[] data, String fileName) {
        String ext = ".jpg";
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            ext = ".png";
        } else if (fileName != null && fileName.lastIndexOf('.') > 0) {
            ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
        }
        return server.putFile(prefix + "_" + newId() + ext, data);
    }

    /** The seed's array under key as objects (the seed's own objects; do not change them). */
    List<JsonObject> list(String key) {
        List<JsonObject> r = new ArrayList<>();
        JsonObject seed = server.seed();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    private List<JsonObject> copy(String key) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : list(key)) {
            r.add(o.deepCopy());
        }
        return r;
    }

    private static Set<String> strings(JsonArray a) {
        Set<String> r = new LinkedHashSet<>();
        if (a != null) {
            for (JsonElement e : a) {
                r.add(e.getAsString());
            }
        }
        return r;
    }

    static Set<String> userSet(Map<Integer, Set<String>> m, int user) {
        Set<String> s = m.get(user);
        if (s == null) {
            s = new LinkedHashSet<>();
            m.put(user, s);
        }
        return s;
    }

    /** The first object whose key, read as text, equals value; null if none or value is null. */
    static JsonObject find(List<JsonObject> items, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : items) {
            if (Json.str(o, key).equals(value.trim())) {
                return o;
            }
        }
        return null;
    }

    JsonObject seedItem(String key, String idKey, String id) {
        return find(list(key), idKey, id);
    }

    String seedName(String key, String id) {
        return Json.str(seedItem(key, "id", id), "name");
    }

    static List<String> texts(JsonObject o, String key) {
        List<String> r = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                r.add(e.getAsString());
            }
        }
        return r;
    }

    static JsonArray textArray(Iterable<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(s);
        }
        return a;
    }

    static int num(JsonObject o, String key) {
        return (int) Json.num(o, key, 0);
    }

    static void add(JsonObject o, String key, int delta) {
        o.addProperty(key, Math.max(0, num(o, key) + delta));
    }

    // ---- paging

    /**
     * The page asked for: the trailing digits of "page", def if none. The app may send a whole next_page link as
     * the page, unencoded, so the last "page" value counts.
     */
    static int page(Req req, int def) {
        List<String> all = req.params("page");
        if (all.isEmpty()) {
            return def;
        }
        String p = all.get(all.size() - 1);
        int end = p.length();
        int start = end;
        while (start > 0 && Character.isDigit(p.charAt(start - 1))) {
            start--;
        }
        return start == end ? def : Integer.parseInt(p.substring(start, end));
    }

    static <T> List<T> slice(List<T> all, int from, int size) {
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** "?act=<act>&page=<page>" when more items follow this page, else "". */
    static String nextPage(String act, int shownUpTo, int total, int page) {
        return shownUpTo < total ? "?act=" + act + "&page=" + page : "";
    }

    // ---- regions (the seed's region table)

    JsonObject region(String id) {
        return seedItem("regions", "region_id", id);
    }

    String regionName(String id) {
        return Json.str(region(id), "region_name");
    }

    /** The names from the province down to this region, e.g. 北京, 北京市, 朝阳区. */
    List<String> regionPath(String id) {
        LinkedList<String> r = new LinkedList<>();
        JsonObject reg = region(id);
        while (reg != null && num(reg, "parent_id") != 0) {
            r.addFirst(Json.str(reg, "region_name"));
            reg = region(Json.str(reg, "parent_id"));
        }
        return r;
    }

    /** The city of a region: the region itself if it is a city, else its parent. */
    String cityName(String id) {
        List<String> path = regionPath(id);
        return path.size() >= 2 ? path.get(1) : path.isEmpty() ? "" : path.get(0);
    }

    /** Whether region id lies in (or is) the region within. */
    boolean regionIn(String id, String within) {
        JsonObject reg = region(id);
        while (reg != null) {
            if (Json.str(reg, "region_id").equals(within)) {
                return true;
            }
            reg = region(Json.str(reg, "parent_id"));
        }
        return false;
    }

    // ---- goods

    static boolean isLeader(JsonObject g) {
        return Json.str(g, "goods_id").equals(Json.str(g, "group_id"));
    }

    /** The goods shown in lists: one per group of variants. */
    List<JsonObject> leaders() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject g : goods) {
            if (isLeader(g)) {
                r.add(g);
            }
        }
        return r;
    }

    List<JsonObject> variants(JsonObject g) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject v : goods) {
            if (Json.str(v, "group_id").equals(Json.str(g, "group_id"))) {
                r.add(v);
            }
        }
        return r;
    }

    JsonObject leader(JsonObject g) {
        JsonObject l = goods(Json.str(g, "group_id"));
        return l != null ? l : g;
    }

    /** What the goods costs now: the promotion price when there is one, else the shop price. */
    static double price(JsonObject g) {
        double promote = Json.num(g, "promote_price", 0);
        return promote > 0 ? promote : Json.num(g, "shop_price", 0);
    }

    JsonObject supplier(String id) {
        return find(suppliers, "suppliers_id", id);
    }

    /** A goods row of the product lists (SingleProduct). */
    JsonObject goodsRow(JsonObject g) {
        return Json.obj("goods_id", Json.str(g, "goods_id"),
                "goods_name", Json.str(g, "goods_name"),
                "name", Json.str(g, "goods_name"),
                "goods_thumb", Json.str(g, "goods_thumb"),
                "shop_price", Store.money(Json.num(g, "shop_price", 0)),
                "promote_price", Json.str(g, "promote_price"),
                "market_price", Json.str(g, "market_price"),
                "is_direct_deal", Json.str(g, "is_direct_deal"),
                "suppliers_id", Json.str(g, "suppliers_id"),
                "click_count", num(g, "click_count"),
                "collect_count", num(g, "collect_count"));
    }

    int goodsCount(String suppliersId) {
        int n = 0;
        for (JsonObject g : leaders()) {
            if (Json.str(g, "suppliers_id").equals(suppliersId)) {
                n++;
            }
        }
        return n;
    }

    // ---- themes and works

    /** A theme of the catalogue by id, null if none. */
    public JsonObject theme(String id) {
        return find(themes, "id", id);
    }

    JsonObject work(String id) {
        return find(works, "id", id);
    }

    /** The goods ids of a theme's spaces, each once. */
    List<String> themeGoods(JsonObject t) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement a : t.getAsJsonArray("articles")) {
            ids.addAll(texts(a.getAsJsonObject(), "goods"));
        }
        return new ArrayList<>(ids);
    }

    /** A theme's furniture price: the sum of its goods' shop prices. */
    double themeMoney(JsonObject t) {
        double sum = 0;
        for (String id : themeGoods(t)) {
            sum += Json.num(goods(id), "shop_price", 0);
        }
        return sum;
    }

    /** The goods ids of a work's rooms, each once. */
    List<String> workGoods(JsonObject w) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement r : w.getAsJsonArray("rooms")) {
            ids.addAll(texts(r.getAsJsonObject(), "goods"));
        }
        return new ArrayList<>(ids);
    }

    double workMoney(JsonObject w) {
        double sum = 0;
        for (String id : workGoods(w)) {
            sum += Json.num(goods(id), "shop_price", 0);
        }
        return sum;
    }

    /** The catalogue house (DIY search) a work was designed in. */
    JsonObject house(String id) {
        return seedItem("houses", "id", id);
    }

    JsonObject community(String id) {
        return seedItem("communities", "community_id", id);
    }

    String spaceName(String id) {
        return seedName("spaces", id);
    }

    String designer(int userId, String key) {
        JsonObject d = find(designers, "user_id", String.valueOf(userId));
        User u = server.store().user(userId);
        if (d != null && !Json.str(d, key).isEmpty()) {
            return Json.str(d, key);
        }
        return u == null ? "" : u.get(key);
    }

    JsonObject designerRecord(int userId) {
        JsonObject d = find(designers, "user_id", String.valueOf(userId));
        if (d == null) {
            d = Json.obj("user_id", userId);
            designers.add(d);
        }
        return d;
    }

    String userName(int userId) {
        User u = server.store().user(userId);
        return u == null ? "" : u.name();
    }

    // ---- asset bundles (offline cache)

    /** Makes the bundle records and their small files: houses, textures and one model per goods. */
    private void makeBundles() {
        List<JsonObject> all = new ArrayList<>();
        all.addAll(list("house_bundles"));
        all.addAll(list("texture_bundles"));
        for (JsonObject g : goods) {
            all.add(Json.obj("ab_id", Json.str(g, "ab_id"), "AB_Name", "goods_" + Json.str(g, "goods_id"),
                    "Obj_Name", Json.str(g, "goods_name"), "Obj_Type", "goods", "player_trans", "0,0,0",
                    "thumb", Json.str(g, "goods_thumb")));
        }
        for (JsonObject b : all) {
            String id = Json.str(b, "ab_id");
            byte[] data = ("AssetBundle " + Json.str(b, "AB_Name") + " (" + Json.str(b, "Obj_Type") + " "
                    + Json.str(b, "Obj_Name") + ")\n").getBytes(StandardCharsets.UTF_8);
            String file = server.putFile("ab_" + id + ".unity3d", data);
            // "file" comes first and is followed by more keys: the app's cache reads "file":"...", by pattern.
            JsonObject r = Json.obj("file", file, "ab_id", Integer.parseInt(id), "AB_Hash", Store.md5(data),
                    "AB_Name", Json.str(b, "AB_Name"), "Obj_Name", Json.str(b, "Obj_Name"),
                    "Obj_Type", Json.str(b, "Obj_Type"), "player_trans", Json.str(b, "player_trans"),
                    "thumb", Json.str(b, "thumb"));
            bundles.put(id, r);
        }
    }
}
