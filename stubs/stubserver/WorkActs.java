// Part of a small working replacement of the app's API server for running here: the acts of works (3D designs):
// a user's works, works shared with another user by phone number, shared 360° views, the works gallery and
// designer pages, and the application to become a designer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WorkActs {
    private static final int PAGE_SIZE = 4;

    private final Catalog c;

    private WorkActs(Catalog c) {
        this.c = c;
    }

    static void register(ApiServer s) {
        WorkActs a = new WorkActs(Catalog.of(s));
        s.act("my_works_list", a::myWorks);
        s.act("delete_work", a::deleteWork);
        s.act("share_work_to_user", a::shareToUser);
        s.act("share_work_list", a::sharedWithMe);
        s.act("delete_share_work", a::deleteShared);
        s.act("work_share_list", a::panoShares);
        s.act("delete_work_share", a::deletePanoShare);
        s.act("to_be_designer", a::toBeDesigner);
        s.act("works_list", a::worksList);
        s.act("new_work_detail", a::workDetail);
        s.act("new_designer_detail", a::designerDetail);
        s.act("work_to_room", a::workToRoom);
        s.act("get_work_community", a::workCommunities);
    }

    // ---- rows

    private JsonObject houseOf(JsonObject w) {
        return c.house(Json.str(w, "house_id"));
    }

    private JsonObject communityOf(JsonObject w) {
        return c.community(Json.str(houseOf(w), "community_id"));
    }

    /** A work in the lists (DesignerWork / Product). */
    private JsonObject workRow(JsonObject w) {
        JsonObject h = houseOf(w);
        JsonObject cm = communityOf(w);
        String region = Json.str(cm, "region_id");
        int owner = Catalog.num(w, "user_id");
        JsonArray communities = new JsonArray();
        communities.add(Json.obj("name", Json.str(cm, "community_name"), "parent_name", c.cityName(region),
                "region_name", c.regionName(region)));
        return Json.obj("id", Catalog.num(w, "id"), "name", Json.str(w, "name"),
                "description", Json.str(w, "name"),
                "click_count", Catalog.num(w, "click_count"), "collect_count", Catalog.num(w, "collect_count"),
                "sv_time", (long) Json.num(w, "sv_time", 0),
                "designer_id", owner, "designer_name", c.userName(owner), "designer_thumb", c.designer(owner, "user_thumb"),
                "work_img", Json.str(w, "work_img"), "money", Store.money(c.workMoney(w)),
                "design_type", c.seedName("design_types", Json.str(w, "design_type_id")),
                "room_type", c.seedName("house_types", Json.str(h, "house_type_id")),
                "room_space", Json.str(h, "house_area"),
                "house_type", c.seedName("house_types", Json.str(h, "house_type_id")),
                "house_area", Json.str(h, "house_area"),
                "community", Json.str(cm, "community_name"),
                "community_arr", communities);
    }

    // ---- my works

    /** The user's works; all of them, or with page (from 0) one page and the link to the next. */
    private Reply myWorks(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject w : c.works) {
            if (Catalog.num(w, "user_id") == user) {
                mine.add(w);
            }
        }
        mine.sort((a, b) -> Long.compare((long) Json.num(b, "sv_time", 0), (long) Json.num(a, "sv_time", 0)));
        List<JsonObject> shown = mine;
        String next = "";
        if (req.has("page")) {
            int page = Catalog.page(req, 0);
            shown = Catalog.slice(mine, page * PAGE_SIZE, PAGE_SIZE);
            next = Catalog.nextPage("my_works_list", (page + 1) * PAGE_SIZE, mine.size(), page + 1);
        }
        if (shown.isEmpty()) {
            return Catalog.empty("暂无作品");
        }
        JsonArray list = new JsonArray();
        for (JsonObject w : shown) {
            list.add(workRow(w));
        }
        return Reply.ok(Json.obj("next_page", next, "works_list", list));
    }

    private Reply deleteWork(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        JsonObject w = c.work(req.param("work_id"));
        if (w == null || Catalog.num(w, "user_id") != user) {
            return Reply.ok(2);
        }
        c.works.remove(w);
        String id = Json.str(w, "id");
        c.workShares.removeIf(s -> Json.str(s, "work_id").equals(id));
        return Reply.ok(1);
    }

    // ---- works shared with other users

    /** Sends one of the user's works to the user with this phone number: 1 sent, 2 sent before. */
    private Reply shareToUser(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        JsonObject w = c.work(req.param("work_id"));
        if (w == null || Catalog.num(w, "user_id") != user) {
            return Reply.error(2003, "作品不存在");
        }
        User to = req.server().store().userByMobile(req.param("phone", "").trim());
        if (to == null) {
            return Catalog.empty("该手机号未注册");
        }
        for (JsonObject s : c.workShares) {
            if (Json.str(s, "work_id").equals(Json.str(w, "id")) && Catalog.num(s, "to_user") == to.id) {
                s.addProperty("time", Store.now());
                return Reply.ok(2);
            }
        }
        c.workShares.add(Json.obj("work_id", Catalog.num(w, "id"), "from_user", user, "to_user", to.id, "time", Store.now()));
        return Reply.ok(1);
    }

    private Reply sharedWithMe(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        List<JsonObject> shares = new ArrayList<>();
        for (JsonObject s : c.workShares) {
            if (Catalog.num(s, "to_user") == user && c.work(Json.str(s, "work_id")) != null) {
                shares.add(s);
            }
        }
        shares.sort((a, b) -> Long.compare((long) Json.num(b, "time", 0), (long) Json.num(a, "time", 0)));
        JsonArray r = new JsonArray();
        for (JsonObject s : shares) {
            JsonObject w = c.work(Json.str(s, "work_id"));
            JsonObject h = houseOf(w);
            int from = Catalog.num(s, "from_user");
            r.add(Json.obj("id", Json.str(w, "id"), "name", Json.str(w, "name"),
                    "community", Json.str(communityOf(w), "community_name"),
                    "house_type", c.seedName("house_types", Json.str(h, "house_type_id")),
                    "house_area", Json.str(h, "house_area"), "time", (long) Json.num(s, "time", 0),
                    "user_name", c.userName(from), "user_thumb", c.designer(from, "user_thumb")));
        }
        return r.size() == 0 ? Catalog.empty("暂无收到的作品") : Reply.ok(r);
    }

    private Reply deleteShared(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        String id = req.param("work_id", "");
        boolean removed = c.workShares.removeIf(s -> Catalog.num(s, "to_user") == user && Json.str(s, "work_id").equals(id));
        return Reply.ok(removed ? 1 : 2);
    }

    // ---- shared 360° views

    private Reply panoShares(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        JsonArray r = new JsonArray();
        for (JsonObject p : c.panoShares) {
            if (Catalog.num(p, "user_id") != user) {
                continue;
            }
            JsonObject w = c.work(Json.str(p, "work_id"));
            JsonObject h = w == null ? null : houseOf(w);
            JsonObject cm = w == null ? null : communityOf(w);
            String url = Json.str(p, "thumb");
            if (w != null) {
                for (JsonElement e : w.getAsJsonArray("rooms")) {
                    if (!Json.str(e.getAsJsonObject(), "_360_url").isEmpty()) {
                        url = Json.str(e.getAsJsonObject(), "_360_url");
                        break;
                    }
                }
            }
            r.add(Json.obj("id", Json.str(p, "id"), "name", Json.str(p, "name"), "thumb", Json.str(p, "thumb"),
                    "url", url, "city", c.cityName(Json.str(cm, "region_id")),
                    "community", Json.str(cm, "community_name"),
                    "house_type", c.seedName("house_types", Json.str(h, "house_type_id")),
                    "space", Json.str(p, "space"), "time", Json.str(p, "time")));
        }
        return r.size() == 0 ? Catalog.empty("暂无分享") : Reply.ok(r);
    }

    private Reply deletePanoShare(Req req) {
        int user = req.userId();
        if (user == 0) {
            return Catalog.notLoggedIn(req);
        }
        String id = req.param("id", "");
        boolean removed = c.panoShares.removeIf(p -> Catalog.num(p, "user_id") == user && Json.str(p, "id").equals(id));
        return removed ? Reply.ok(1) : Reply.error(2003, "分享不存在");
    }

    // ---- designer application

    /** Keeps the application and its two ID photos; the user is then under review ("-1"). */
    private Reply toBeDesigner(Req req) {
        User u = req.user();
        if (u == null) {
            return Catalog.notLoggedIn(req);
        }
        if ("1".equals(u.get("is_designer")) || u.userType == 2) {
            return Reply.ok(Json.obj("is_designer", "1"));
        }
        byte[] holding = req.file("verify_img");
        byte[] front = req.file("verify_img_1");
        if (holding == null || front == null || req.param("real_name", "").trim().isEmpty()
                || req.param("id_card", "").trim().isEmpty()) {
            return Reply.error(2003, "请填写完整的认证信息");
        }
        for (String key : new String[]{"real_name", "qq", "wx", "email", "region_id", "id_card"}) {
            u.profile.addProperty(key, req.param(key, "").trim());
        }
        u.profile.addProperty("mobile_phone", req.param("phone", u.get("mobile_phone")).trim());
        u.profile.addProperty("verify_img", c.keepUpload("verify", holding, req.fileName("verify_img")));
        u.profile.addProperty("verify_img_1", c.keepUpload("verify", front, req.fileName("verify_img_1")));
        u.profile.addProperty("is_designer", "-1");
        return Reply.ok(Json.obj("is_designer", "-1"));
    }

    // ---- the works gallery and designer pages

    private Reply worksList(Req req) {
        List<JsonObject> found = new ArrayList<>();
        String keywords = req.param("keywords", "").trim();
        for (JsonObject w : c.works) {
            User owner = c.server.store().user(Catalog.num(w, "user_id"));
            JsonObject h = houseOf(w);
            if (req.has("designer_id") ? !req.param("designer_id").equals(Json.str(w, "user_id"))
                    : owner == null || owner.userType != 2) {
                continue;
            }
            if (req.has("community_id") && !req.param("community_id").equals(Json.str(h, "community_id"))
                    || req.has("design_type_id") && !req.param("design_type_id").equals(Json.str(w, "design_type_id"))
                    || req.has("room_type_id") && !req.param("room_type_id").equals(Json.str(h, "house_type_id"))
                    || !keywords.isEmpty() && !(Json.str(w, "name") + Json.str(communityOf(w), "community_name")).contains(keywords)) {
                continue;
            }
            found.add(w);
        }
        String by = req.param("order_by", "time");
        found.sort((a, b) -> "hot".equals(by) ? Catalog.num(b, "click_count") - Catalog.num(a, "click_count")
                : "best".equals(by) ? Catalog.num(b, "collect_count") - Catalog.num(a, "collect_count")
                : Long.compare((long) Json.num(b, "sv_time", 0), (long) Json.num(a, "sv_time", 0)));
        int page = Math.max(1, Catalog.page(req, 1));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= found.size()) {
            return Catalog.empty("暂无作品");
        }
        JsonArray list = new JsonArray();
        for (JsonObject w : Catalog.slice(found, from, PAGE_SIZE)) {
            list.add(workRow(w));
        }
        String next = Catalog.nextPage("works_list", from + PAGE_SIZE, found.size(), page + 1);
        return Reply.ok(Json.obj("next_page", next, "works_list", list));
    }

    private Reply workDetail(Req req) {
        JsonObject w = c.work(req.param("work_id"));
        if (w == null) {
            return Catalog.empty("作品不存在");
        }
        Catalog.add(w, "click_count", 1);
        JsonObject d = workRow(w);
        JsonObject h = houseOf(w);
        d.addProperty("space", Json.str(h, "house_area"));
        d.addProperty("price", Store.money(c.workMoney(w)));
        d.addProperty("all_money", c.workMoney(w));
        d.addProperty("order_count", 0);
        d.addProperty("community_id", Catalog.num(h, "community_id"));
        JsonArray rooms = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject();
            JsonArray goods = new JsonArray();
            for (String id : Catalog.texts(r, "goods")) {
                JsonObject g = c.goods(id);
                if (g != null) {
                    goods.add(c.goodsRow(g));
                }
            }
            rooms.add(Json.obj("name", c.spaceName(Json.str(r, "space_id")), "description", Json.str(w, "name"),
                    "room_thumb", Json.str(r, "room_thumb"), "_360_url", Json.str(r, "_360_url"), "goodses", goods));
        }
        d.add("work_room", rooms);
        return Reply.ok(d);
    }

    private Reply designerDetail(Req req) {
        User d = req.server().store().user(req.intParam("designer_id", 0));
        if (d == null) {
            return Catalog.empty("设计师不存在");
        }
        List<JsonObject> found = new ArrayList<>();
        int clicks = 0;
        for (JsonObject w : c.works) {
            if (Catalog.num(w, "user_id") == d.id) {
                found.add(w);
                clicks += Catalog.num(w, "click_count");
            }
        }
        found.sort((a, b) -> Long.compare((long) Json.num(b, "sv_time", 0), (long) Json.num(a, "sv_time", 0)));
        int page = Math.max(1, Catalog.page(req, 1));
        int from = (page - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (JsonObject w : Catalog.slice(found, from, PAGE_SIZE)) {
            list.add(workRow(w));
        }
        return Reply.ok(Json.obj("user_name", d.name(), "user_img", c.designer(d.id, "user_thumb"),
                "region_name", c.regionName(c.designer(d.id, "region_id")),
                "description", c.designer(d.id, "description"),
                "collect_count", Catalog.num(c.designerRecord(d.id), "collect_count"),
                "click_count", clicks, "order_count", 0, "count", found.size(),
                "next_page", Catalog.nextPage("new_designer_detail", from + PAGE_SIZE, found.size(), page + 1),
                "work_list", list));
    }

    /** The house types of the works of a community and/or style. */
    private Reply workToRoom(Req req) {
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject w : c.works) {
            JsonObject h = houseOf(w);
            if (req.has("community_id") && !req.param("community_id").equals(Json.str(h, "community_id"))
                    || req.has("design_type_id") && !req.param("design_type_id").equals(Json.str(w, "design_type_id"))) {
                continue;
            }
            used.add(Json.str(h, "house_type_id"));
        }
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject t : c.list("house_types")) {
            if (used.contains(Json.str(t, "id"))) {
                types.add(t);
            }
        }
        return types.isEmpty() ? Catalog.empty("暂无户型") : Reply.ok(ThemeActs.idNames(types));
    }

    /** The communities of a city that have works, with how many. */
    private Reply workCommunities(Req req) {
        String city = req.param("city_id", "");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject w : c.works) {
            JsonObject cm = communityOf(w);
            if (cm != null && (city.isEmpty() || c.regionIn(Json.str(cm, "region_id"), city))) {
                String id = Json.str(cm, "community_id");
                counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
            }
        }
        JsonArray list = new JsonArray();
        for (Iterator<Map.Entry<String, Integer>> it = counts.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> e = it.next();
            JsonObject cm = c.community(e.getKey());
            list.add(Json.obj("community_id", Catalog.num(cm, "community_id"), "community_name", Json.str(cm, "community_name"),
                    "community_img", Json.str(cm, "community_img"), "region_name", c.regionName(Json.str(cm, "region_id")),
                    "number", e.getValue()));
        }
        return list.size() == 0 ? Catalog.empty("暂无小区") : Reply.ok(Json.obj("community_list", list));
    }
}
