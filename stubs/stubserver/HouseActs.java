// Part of a small working replacement of the app's API server for running here: the DIY and 3D house acts: the
// house layouts to search by city, community and type, a user's own 3D houses (uploaded floor plans, built by the
// engineers, paid for), decoration standards, and the asset bundles the offline cache downloads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class HouseActs {
    private final Catalog c;

    private HouseActs(Catalog c) {
        this.c = c;
    }

    static void register(ApiServer s) {
        HouseActs a = new HouseActs(Catalog.of(s));
        s.act("get_community", a::communities);
        s.act("room_types_list", a::roomTypes);
        s.act("get_house_number_list", a::houseNumbers);
        s.act("get_house_ab", a::houseAb);
        s.act("my_house_list", a::myHouses);
        s.act("delete_my_house", a::deleteMyHouse);
        s.act("check_account_house", a::checkAccountHouse);
        s.act("upload_house", a::uploadHouse);
        s.act("decorate_standard_list", a::standards);
        s.act("decorate_standard_detail", a::standardDetail);
        s.act("select_decorate_standard", a::selectStandard);
        s.act("get_work_ab", a::workAb);
        s.act("get_goods_ab", a::goodsAb);
        s.act("get_ab_detail", a::abDetail);
    }

    // ---- searching house layouts

    /** The communities in a region (a city, or any region around them). */
    private Reply communities(Req req) {
        String region = req.param("region_id", "");
        JsonArray r = new JsonArray();
        for (JsonObject cm : c.list("communities")) {
            if (c.regionIn(Json.str(cm, "region_id"), region)) {
                r.add(Json.obj("community_id", Catalog.num(cm, "community_id"),
                        "community_name", Json.str(cm, "community_name"),
                        "community_img", Json.str(cm, "community_img"),
                        "region_name", c.regionName(Json.str(cm, "region_id"))));
            }
        }
        return r.size() == 0 ? Catalog.empty("该城市暂无小区") : Reply.ok(r);
    }

    /** The house types; with community_id those of that community's layouts. */
    private Reply roomTypes(Req req) {
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject h : c.list("houses")) {
            if (!req.has("community_id") || req.param("community_id").equals(Json.str(h, "community_id"))) {
                used.add(Json.str(h, "house_type_id"));
            }
        }
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject t : c.list("house_types")) {
            if (used.contains(Json.str(t, "id"))) {
                types.add(t);
            }
        }
        return types.isEmpty() ? Catalog.empty("暂无户型") : Reply.ok(ThemeActs.idNames(types));
    }

    /** The layouts in a region, narrowed by community, house type or a word of their community or type. */
    private Reply houseNumbers(Req req) {
        String region = req.param("region_id", "");
        String name = req.param("name", "").trim();
        JsonArray r = new JsonArray();
        for (JsonObject h : c.list("houses")) {
            JsonObject cm = c.community(Json.str(h, "community_id"));
            String type = c.seedName("house_types", Json.str(h, "house_type_id"));
            if (cm == null || !region.isEmpty() && !c.regionIn(Json.str(cm, "region_id"), region)
                    || req.has("community_id") && !req.param("community_id").equals(Json.str(h, "community_id"))
                    || req.has("house_type_id") && !req.param("house_type_id").equals(Json.str(h, "house_type_id"))
                    || !name.isEmpty() && !(Json.str(cm, "community_name") + " " + type).contains(name)) {
                continue;
            }
            r.add(Json.obj("id", Catalog.num(h, "id"), "region_name", c.regionName(Json.str(cm, "region_id")),
                    "community_id", Json.str(cm, "community_id"), "community_name", Json.str(cm, "community_name"),
                    "house_img", Json.str(h, "house_img"), "house_type_id", Json.str(h, "house_type_id"),
                    "house_type_name", type, "house_area", Json.str(h, "house_area"),
                    "has_3d", Catalog.num(h, "has_3d")));
        }
        return r.size() == 0 ? Catalog.empty("没有找到户型") : Reply.ok(r);
    }

    /** The catalogue layout of a house id: the layout itself, or the one a user's house was built from. */
    private JsonObject layout(String id) {
        JsonObject h = c.house(id);
        if (h == null) {
            JsonObject mine = c.userHouse(id);
            h = mine == null ? null : c.house(Json.str(mine, "house_id"));
        }
        return h;
    }

    private Reply houseAb(Req req) {
        JsonObject h = layout(req.param("house_id"));
        JsonObject b = h == null ? null : c.bundles.get(Json.str(h, "ab_id"));
        return b == null ? Catalog.empty("该户型暂无3D模型") : Reply.ok(b.deepCopy());
    }

    // ---- my 3D houses

    private JsonObject houseRow(JsonObject h) {
        String name = Json.str(h, "name");
        if (name.isEmpty()) {
            name = Json.str(h, "community_name") + " " + Json.str(h, "house_type");
        }
        return Json.obj("id", Json.str(h, "id"), "name", name, "house_type", Json.str(h, "house_type"),
                "house_img", Json.str(h, "house_img"), "community_name", Json.str(h, "community_name"),
                "region_name", c.regionName(Json.str(h, "region_id")), "house_area", Json.str(h, "house_area"),
                "status", Json.str(h, "status"),
                "is_paid", c.server.store().isHousePaid(Json.str(h, "id")) ? "1" : "0",
                "decorate_standard", Json.str(h, "decorate_standard"));
    }

    private Reply myHouses(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject h : c.userHouses) {
            if (Catalog.num(h, "user_id") == user) {
                mine.add(h);
            }
        }
        mine.sort((a, b) -> Long.compare((long) Json.num(b, "add_time", 0), (long) Json.num(a, "add_time", 0)));
        JsonArray r = new JsonArray();
        for (JsonObject h : mine) {
            r.add(houseRow(h));
        }
        return r.size() == 0 ? Catalog.empty("暂无3D户型") : Reply.ok(r);
    }

    private JsonObject myHouse(Req req, String key) {
        JsonObject h = c.userHouse(req.param(key));
        return h != null && Catalog.num(h, "user_id") == req.userId() ? h : null;
    }

    private Reply deleteMyHouse(Req req) {
        if (req.userId() == 0) {
            return Catalog.notLoggedIn(req);
        }
        JsonObject h = myHouse(req, "house_id");
        if (h == null) {
            return Reply.ok(2);
        }
        c.userHouses.remove(h);
        return Reply.ok(1);
    }

    /**
     * is_account: 1 if the user has topped up the account; is_first: 1 if the user has no paid house yet. Both 1:
     * the top-up offer gives the newest unpaid house free, and it is marked paid now.
     */
    private Reply checkAccountHouse(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        Store store = req.server().store();
        boolean toppedUp = false;
        for (Store.TopUp t : store.topUps) {
            toppedUp |= t.userId == user && t.paid;
        }
        boolean first = !store.hasPaidHouse(user);
        if (toppedUp && first) {
            JsonObject newest = null;
            for (JsonObject h : c.userHouses) {
                if (Catalog.num(h, "user_id") == user && !store.isHousePaid(Json.str(h, "id"))
                        && (newest == null || Json.num(h, "add_time", 0) >= Json.num(newest, "add_time", 0))) {
                    newest = h;
                }
            }
            if (newest != null) {
                store.setHousePaid(Json.str(newest, "id"), user);
            }
        }
        return Reply.ok(Json.obj("is_account", toppedUp ? 1 : 2, "is_first", first ? 1 : 2));
    }

    /** A new 3D house from the user's floor plan and room photos; the engineers then build it (status "1"). */
    private Reply uploadHouse(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        byte[] plan = req.file("house_img");
        if (plan == null || req.param("community_name", "").trim().isEmpty() || !req.has("region_id")) {
            return Reply.error(2003, "请上传户型图并填写小区");
        }
        int next = 1;
        for (JsonObject h : c.userHouses) {
            next = Math.max(next, Catalog.num(h, "id") + 1);
        }
        String id = String.valueOf(next);
        JsonArray spaces = new JsonArray();
        List<String> spaceIds = req.params("space_id[]");
        List<String> memos = req.params("space_memo[]");
        List<byte[]> imgs = req.files("space_img[]");
        for (int i = 0; i < imgs.size(); i++) {
            String space = i < spaceIds.size() ? spaceIds.get(i) : "";
            spaces.add(Json.obj("space_id", space, "space_name", c.spaceName(space),
                    "memo", i < memos.size() ? memos.get(i) : "",
                    "img", c.keepUpload("house_" + id + "_room", imgs.get(i), null)));
        }
        JsonObject h = Json.obj("id", id, "user_id", user,
                "house_type", req.param("house_type", ""),
                "house_img", c.keepUpload("house_" + id + "_plan", plan, req.fileName("house_img")),
                "community_name", req.param("community_name").trim(), "region_id", req.param("region_id"),
                "house_area", req.param("area", ""), "status", "1", "add_time", Store.now(),
                "is_merchants", req.param("is_merchants", "0"), "spaces", spaces);
        c.userHouses.add(h);
        return Reply.ok(Json.obj("house_id", id));
    }

    // ---- decoration standards

    private Reply standards(Req req) {
        JsonArray r = new JsonArray();
        for (JsonObject d : c.list("decorate_standards")) {
            r.add(Json.obj("id", Json.str(d, "id"), "name", Json.str(d, "name"), "thumb", Json.str(d, "thumb"),
                    "desc", Json.str(d, "desc"), "price", Json.str(d, "price")));
        }
        return r.size() == 0 ? Catalog.empty("暂无装修标准") : Reply.ok(r);
    }

    private Reply standardDetail(Req req) {
        JsonObject d = c.seedItem("decorate_standards", "id", req.param("decorate_standard_id"));
        return d == null ? Catalog.empty("装修标准不存在") : Reply.ok(d.deepCopy());
    }

    private Reply selectStandard(Req req) {
        if (req.userId() == 0) {
            return Catalog.notLoggedIn(req);
        }
        JsonObject d = c.seedItem("decorate_standards", "id", req.param("decorate_standard"));
        JsonObject h = myHouse(req, "house_id");
        if (d == null || h == null) {
            return Reply.ok(2);
        }
        h.addProperty("decorate_standard", Json.str(d, "id"));
        return Reply.ok(1);
    }

    // ---- asset bundles for the offline cache

    /**
     * The bundles of a work: its house first, then each goods with the texture bundle it depends on. Ids are
     * quoted digit strings ("AB_id":"3001"), as the app's cache reads them by pattern.
     */
    private Reply workAb(Req req) {
        JsonObject w = c.work(req.param("work_id"));
        if (w == null) {
            return Catalog.empty("作品不存在");
        }
        JsonArray goods = new JsonArray();
        for (String id : c.workGoods(w)) {
            JsonObject g = c.goods(id);
            if (g == null) {
                continue;
            }
            JsonObject item = Json.obj("AB_id", id, "goods_name", Json.str(g, "goods_name"));
            List<String> tex = Catalog.texts(g, "textures");
            if (!tex.isEmpty()) {
                item.addProperty("Dep_Bundle_Id", tex.get(0));
            }
            goods.add(item);
        }
        return Reply.ok(Json.obj("work_id", Json.str(w, "id"),
                "house", Json.obj("AB_id", Json.str(w, "house_id"), "Obj_Type", "house"),
                "goods", goods));
    }

    private Reply goodsAb(Req req) {
        JsonObject g = c.goods(req.param("goods_id"));
        if (g == null) {
            return Catalog.empty("商品没有模型");
        }
        JsonArray list = new JsonArray();
        list.add(c.bundles.get(Json.str(g, "ab_id")).deepCopy());
        for (String tex : Catalog.texts(g, "textures")) {
            list.add(c.bundles.get(tex).deepCopy());
        }
        return Reply.ok(Json.obj("goods_id", Json.str(g, "goods_id"), "ab_list", list));
    }

    /** A bundle by its id; a house or goods id stands for its model's bundle. */
    private Reply abDetail(Req req) {
        String id = req.param("ab_id", "");
        JsonObject b = c.bundles.get(id);
        if (b == null) {
            JsonObject h = layout(id);
            JsonObject g = c.goods(id);
            b = h != null ? c.bundles.get(Json.str(h, "ab_id")) : g != null ? c.bundles.get(Json.str(g, "ab_id")) : null;
        }
        return b == null ? Catalog.empty("资源不存在") : Reply.ok(b.deepCopy());
    }
}
